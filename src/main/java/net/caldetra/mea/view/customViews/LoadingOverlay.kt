/*
 * Overlay with a progress spinner and an optional message. It is configured through property
 * setters that write straight into its children, so loText and loProgressBar must already be
 * inflated.
 */
package net.caldetra.mea.view.customViews

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout

import net.caldetra.mea.R
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class LoadingOverlay : RelativeLayout {

	private var mContext: Context = context

	/**
	 * Applies to the whole overlay, including the spinner and the text, not only to its
	 * background.
	 */
	var backgroundAlpha = 0.5f
		set(value) {
			this.alpha = value
		}

	var text: String? = ""
		set(value) {
			// null hides the label entirely; any other value, even an empty one, shows it.
			if (value == null) {
				findViewById<MeaRegularTextView>(R.id.loText).visibility = View.GONE
			} else {
				findViewById<MeaRegularTextView>(R.id.loText).visibility = View.VISIBLE
				findViewById<MeaRegularTextView>(R.id.loText).setText(value)
			}
		}

	var indicatorColor: Int = Color.LTGRAY
		set(value) {
			// SRC_ATOP tints only the pixels the drawable actually draws.
			findViewById<ProgressBar>(R.id.loProgressBar).indeterminateDrawable.setColorFilter(value, PorterDuff.Mode.SRC_ATOP)
		}

	constructor(context: Context) : super(context) {
		mContext = context
	}

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
		mContext = context
	}

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		mContext = context
	}

	fun initializeView() {
	}
}

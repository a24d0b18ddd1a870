/*
 * Checkbox that uses the app's regular typeface. Each of the three constructors sets it, so
 * instances created in code and from XML share it.
 */
package net.caldetra.mea.view.customViews

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatCheckBox

import net.caldetra.mea.util.TypeFaces

class MeaCheckbox : AppCompatCheckBox {

	private var mContext: Context = context

	/**
	 * Passes no attributes and a zero default style attribute to the superclass.
	 */
	constructor(context: Context) : super(context, null, 0) {
		mContext = context
		setTypeface(TypeFaces.regular)
	}

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
		mContext = context
		setTypeface(TypeFaces.regular)
	}

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		mContext = context
		setTypeface(TypeFaces.regular)
	}
}

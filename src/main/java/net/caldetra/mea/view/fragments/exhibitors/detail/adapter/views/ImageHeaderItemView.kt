/*
 * A header cell for a staggered-grid list that shows an optional image above a bold title. Each
 * property setter pushes its value straight into the child views or the view's own layout params
 * or background, so the setters expect the layout's child views to exist already. The background
 * starts as the lighter color in onFinishInflate and is swapped by favoriteEnabled.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.bumptech.glide.request.RequestOptions

import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.MeaGlide
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

import org.jetbrains.anko.backgroundColor

class ImageHeaderItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
):ConstraintLayout(context, attrs, defStyleAttr)
{

    var useFullSpan = false
    set(value) {
        field = value
        // When the view has no layout params yet, only the field is stored and the span is not
        // applied.
        layoutParams?.let {
            val params = it
            if (params is StaggeredGridLayoutManager.LayoutParams) {
                params.isFullSpan = value
                // Reassigning layoutParams makes the view request a new layout, so the grid picks
                // up the changed span.
                layoutParams = params
            }
        }
    }

    var imageUrl : String? = null
    set(value) {
        field = value

        // Null, empty or whitespace-only URLs hide the image instead of starting a load.
        if (value == null || value.isBlank()) {
            imageVisible = false
        } else {
            MeaGlide.with(context)
                .load(value)
                .apply(
                    RequestOptions()
                        .placeholder(R.drawable.imageplaceholder)
                        .dontAnimate()
                )
                .into(headerImage)
        }

    }

    var text: String = ""
    set(value){
        field = value
        headerTitle.text = value
    }

    var imageVisible = true
    set(value) {
        field = value
        headerImage.visibility = if(value) View.VISIBLE else View.GONE
    }

    /**
     * The lookup runs once and its result is cached, so this must not be read before the child
     * views are inflated.
     */
    private val headerImage : ImageView by lazy {
        findViewById<ImageView>(R.id.headerImage)
    }

    private val headerTitle : MeaRegularTextView by lazy {
        findViewById<MeaRegularTextView>(R.id.headerTitle)
    }
    private val colors = MeaColor.getInstance()

    override fun onFinishInflate() {
        super.onFinishInflate()
        // This default is replaced whenever favoriteEnabled is set afterwards.
        backgroundColor = colors.lighterBackgroundColor
        headerTitle.typeface = TypeFaces.bold
    }

    // highlights the header with a faint corporate color when enabled
    var favoriteEnabled = false
    set(value) {
        field = value
        // True passes the corporate background color to changeAlpha with 0.15F; false restores the
        // same lighter color set in onFinishInflate.
        backgroundColor = if (value) {
            colors.changeAlpha(colors.corporateBackgroundColor, 0.15F)
        } else {
            colors.lighterBackgroundColor
        }
    }

    companion object

}

/*
 * Draws a horizontal row of person thumbnails, fitting as many fixed-size slots as the current
 * width allows. When the list does not fit, the row ends in a tinted dots image. Assigning
 * persons, a size change and every invalidate() call rebuild all children through insertPersons.
 * That rebuild does nothing until the view has a non-zero size and a list. Glide loads the
 * thumbnails asynchronously into views inflated from item layouts.
 */
package net.caldetra.mea.view.customViews.layouts

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.request.RequestOptions

import net.caldetra.mea.R
import net.caldetra.mea.model.greenDao.Person
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.MeaGlide
import net.caldetra.mea.util.Utils

import kotlin.math.floor

class PersonTeaserLayout : LinearLayout {

    var persons: List<Person>? = null
        set(value) {
            field = value
            invalidate()
        }

    private val colors = MeaColor.getInstance()

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        orientation = HORIZONTAL
        insertPersons()
    }

    /**
     * Overridden so that any redraw request also rebuilds the children from the current list.
     */
    override fun invalidate() {
        insertPersons()
        super.invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        invalidate()
    }

    private fun insertPersons() {
        // The slot count cannot be computed before the first layout; onSizeChanged triggers the
        // rebuild once a size is known.
        if (height <= 0 || width <= 0) {
            return
        }
        val personsResult = persons ?: return
        var index = 0

        val availableImageSlots = calculateAvailableImageSlots()
        removeAllViews()
        // With 4 slots and 4 or more persons, the row shows 3 thumbnails plus the dots. With 3 or
        // fewer persons, it shows only the thumbnails.
        for (person in personsResult) {
            // The last slot is reserved for the dots that indicate more persons
            if (index < availableImageSlots - 1) {
                val personImage = createImageView(R.layout.item_persons_teaser_image)
                addView(personImage)
                MeaGlide.with(context)
                        .load(person.thumbnailPath)
                        .apply(RequestOptions()
                                .placeholder(R.drawable.profile_placeholder)
                                .dontAnimate()
                                .dontTransform()
                        )
                        .into(personImage)
                index++
            } else {
                // Add the dots behind the last image.
                val dots = createImageView(R.layout.item_persons_teaser_dot)
                dots.setBackgroundColor(colors.changeAlpha(colors.corporateBackgroundColor, 0.15f))
                // Tint the dots with the link color
                val dotsDrawable = dots.drawable
                dotsDrawable.setColorFilter(colors.corporateLinkColor, PorterDuff.Mode.SRC_ATOP)
                addView(dots)
                break
            }
        }
        postInvalidate()
    }

    private fun createImageView(layout: Int): ImageView {
        val inflater = LayoutInflater.from(context)
        // attachToRoot is false, so the view gets this layout's params without being added; the
        // caller adds it. The item layout's root must be an ImageView for the cast.
        return inflater.inflate(layout, this, false) as ImageView
    }

    private fun calculateAvailableImageSlots(): Int {
        val availableSpace = width
        // Divides the width in pixels by one slot (image plus margin) and rounds down. For
        // example, 200 px with 44 px slots gives 4.
        val availableImageSlots = floor(availableSpace / (IMAGE_WIDTH + IMAGE_MARGIN))
        return availableImageSlots.toInt()
    }

    companion object {

        /**
         * Converted from dp to pixels once, so they compare directly with width.
         */
        val IMAGE_WIDTH = Utils.convertDpToPixel(40f)
        val IMAGE_MARGIN = Utils.convertDpToPixel(4f)
    }
}

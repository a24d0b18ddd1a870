/*
 * Renders one geofencing task as a card whose look follows four Boolean properties. Each setter
 * stores its value and restyles the card at once, using highlightItem for the accented look or
 * resetItem for the default one. Several setters write the same attributes, such as card elevation
 * and checkmark colour, so the last assignment wins and the order of assignment matters. After
 * inflation the default look is applied once, and milestone also changes the card's bottom margin
 * within its RecyclerView.
 */
package net.caldetra.mea.view.fragments.geofencing.tasks.adapter.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class GeofencingTaskItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : CardView(context, attrs, defStyle) {

    // Child views are looked up on every access
    private val taskClickLayout: ConstraintLayout
        get() = findViewById(R.id.taskClickLayout)
    private val checkmark: MeaIcoMoonTextView
        get() = findViewById(R.id.checkmark)
    private val taskIcon: MeaIcoMoonTextView
        get() = findViewById(R.id.taskIcon)
    private val taskType: MeaRegularTextView
        get() = findViewById(R.id.taskType)
    private val taskName: MeaRegularTextView
        get() = findViewById(R.id.taskName)

    private var enableBottomMargin = false

    private fun setEnableBottomMargin(enableBottomMargin: Boolean){
        this.enableBottomMargin = enableBottomMargin

        // The cast requires RecyclerView.LayoutParams, so milestone must be set only after the
        // card has layout params from its RecyclerView; otherwise it throws. Assigning
        // layoutParams again makes the view apply the new margin.
        layoutParams = (layoutParams as RecyclerView.LayoutParams).apply {
            // Milestone cards get 30 dp converted to pixels below them, and all other cards get
            // none.
            bottomMargin = if(enableBottomMargin) Utils.convertDpToPixel(30f).toInt() else 0
        }
    }

    /**
     * Unavailable cards are dimmed to half opacity and lie flat, while available ones are fully
     * opaque with 2 dp elevation.
     */
    var available: Boolean = false
        set(value) {
            if (value) {
                field = true
                taskClickLayout.alpha = 1.0F
                cardElevation = Utils.convertDpToPixel(2f)
            } else {
                field = false
                taskClickLayout.alpha = 0.5F
                cardElevation = 0F
            }
        }

    /**
     * Shares cardElevation with available: setting available=true and then done=true leaves
     * elevation 0, while the reverse order leaves 2 dp.
     */
    var done: Boolean = false
        set(value) {
            if (value) {
                field = true;
                cardElevation = 0F
                // This overwrites the contrast colour that highlightItem gives the checkmark, so
                // setting done after a highlight changes the highlighted card.
                checkmark.setTextColor(context.getColor(R.color.successColor))
            } else {
                field = false
                cardElevation = Utils.convertDpToPixel(2f)
                checkmark.setTextColor(colors.lighterFontColor)
            }
        }

    /**
     * Shares the highlight helpers with milestone, so clearing either flag resets the look even if
     * the other flag is still true.
     */
    var insideFinishItem: Boolean = false
        set(value) {
            if (value) {
                field = true
                highlightItem()
            } else {
                field = false
                resetItem()
            }
        }

    var milestone: Boolean = false
        set(value) {
            if (value) {
                field = true
                highlightItem()
                setEnableBottomMargin(true)
            } else {
                field = false
                resetItem()
                setEnableBottomMargin(false)
            }
        }
    

    private val colors = MeaColor.getInstance()

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Child views exist by now, so the findViewById-backed getters resolve, and the default
        // look is set before any property is assigned.
        resetItem()
    }

    private fun highlightItem() {
        taskType.gravity = Gravity.CENTER
        taskName.gravity = Gravity.CENTER
        setCardBackgroundColor(colors.corporateBackgroundColor)
        taskIcon.setTextColor(colors.corporateContrastColor)
        taskType.setTextColor(colors.corporateContrastColor)
        taskName.setTextColor(colors.corporateContrastColor)
        checkmark.setTextColor(colors.corporateContrastColor)
    }

    private fun resetItem() {
        taskType.gravity = Gravity.START
        taskName.gravity = Gravity.START
        setCardBackgroundColor(colors.lighterBackgroundColor)
        taskIcon.setTextColor(colors.corporateLinkColor)
        taskType.setTextColor(colors.lighterFontColor)
        taskName.setTextColor(colors.fontColor)

        // Restores the checkmark colour from done, which undoes the contrast colour that
        // highlightItem applied.
        if(done){
            checkmark.setTextColor(context.getColor(R.color.successColor))
        }else{
            checkmark.setTextColor(colors.lighterFontColor)
        }
    }


    companion object {
    }
}

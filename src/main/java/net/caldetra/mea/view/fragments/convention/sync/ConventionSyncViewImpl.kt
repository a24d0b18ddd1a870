/*
 * Shows the progress of three sync stages (app structure, event data and person data), each as a
 * circular bar with a numeric label that a checkmark replaces once the stage reaches 100. It also
 * holds a spinner, a heading and a countdown line. A caller first invokes initializeView to tint,
 * label and size the layout, then pushes progress through the property setters and finally sets
 * the countdown. The view keeps no references to its children: every setter and initializeView
 * looks each child up by id on every call, so the layout must already contain all of them.
 */
package net.caldetra.mea.view.fragments.convention.sync

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.google.android.material.snackbar.Snackbar

import net.caldetra.mea.R
import net.caldetra.mea.settings.AppSettings
import net.caldetra.mea.util.AccessibilityHelper
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.CircularProgressBar
import net.caldetra.mea.view.customViews.text.MeaMediumTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class ConventionSyncViewImpl @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr),
        IConventionSyncView {

    /**
     * Every assignment also switches the heading to the sync-complete text. The number is appended
     * to the redirect text with no separator, so setting 3 shows the redirect label immediately
     * followed by 3.
     */
    override var countdown: Int = 0
        set(value) {
            field = value

            val syncLabel = findViewById<MeaRegularTextView>(R.id.syncLabel)
            syncLabel.text = L.get(LKey.GENERAL_LBL_SYNC_COMPLETE)

            val pleaseWaitLabel = findViewById<MeaRegularTextView>(R.id.pleaseWaitLabel)
            pleaseWaitLabel.text = "${L.get(LKey.GENERAL_LBL_REDIRECT)}$value"
        }

    /**
     * At 100 or more the bar is pinned at 100, the number label is hidden and the checkmark is
     * shown; below 100 the bar and label show the value as given. The lower branch changes only
     * the bar and the label text, not any visibility.
     */
    override var eventDataProgress: Int = 0
        set(value) {
            field = value

            if (value >= 100) {
                val eventProgressBar = findViewById<CircularProgressBar>(R.id.eventProgressBar)
                eventProgressBar.progress = 100F

                val eventProgressLabel = findViewById<MeaRegularTextView>(R.id.eventProgressLabel)
                eventProgressLabel.visibility = View.GONE

                val eventCheckmark = findViewById<ImageView>(R.id.eventCheckmark)
                eventCheckmark.visibility = View.VISIBLE
            } else {
                val eventProgressBar = findViewById<CircularProgressBar>(R.id.eventProgressBar)
                eventProgressBar.progress = value.toFloat()

                val eventProgressLabel = findViewById<MeaRegularTextView>(R.id.eventProgressLabel)
                eventProgressLabel.text = value.toString()
            }
        }

    /**
     * Follows the same rule as eventDataProgress, applied to the person bar, label and checkmark.
     */
    override var personDataProgress: Int = 0
        set(value) {
            field = value

            if (value >= 100) {
                val personProgressBar = findViewById<CircularProgressBar>(R.id.personProgressBar)
                personProgressBar.progress = 100F

                val personProgressLabel = findViewById<MeaRegularTextView>(R.id.personProgressLabel)
                personProgressLabel.visibility = View.GONE

                val personCheckmark = findViewById<ImageView>(R.id.personCheckmark)
                personCheckmark.visibility = View.VISIBLE
            } else {
                val personProgressBar = findViewById<CircularProgressBar>(R.id.personProgressBar)
                personProgressBar.progress = value.toFloat()

                val personProgressLabel = findViewById<MeaRegularTextView>(R.id.personProgressLabel)
                personProgressLabel.text = value.toString()
            }
        }

    /**
     * Unlike the other two stages, the bar and label receive the raw value first, even above 100;
     * for example, 120 sets the bar to 120F and the label to 120. Only afterwards does a value of
     * 100 or more hide the label and show the checkmark.
     */
    override var appStructureProgress: Int = 0
        set(value) {
            field = value

            val appStructureProgressBar = findViewById<CircularProgressBar>(R.id.appStructureProgressBar)
            appStructureProgressBar.progress = value.toFloat()

            val appStructureProgressLabel = findViewById<MeaRegularTextView>(R.id.appStructureProgressLabel)
            appStructureProgressLabel.text = value.toString()

            if (value >= 100) {
                val appStructureProgressLabel = findViewById<MeaRegularTextView>(R.id.appStructureProgressLabel)
                appStructureProgressLabel.visibility = View.GONE

                val appStructureCheckmark = findViewById<ImageView>(R.id.appStructureCheckmark)
                appStructureCheckmark.visibility = View.VISIBLE
            }
        }

    /**
     * The getter reads the spinner's real visibility instead of the backing field, so a change
     * made directly on the spinner is reported here. Setting false uses GONE rather than
     * INVISIBLE, so the spinner also gives up its layout space.
     */
    override var syncProgressVisible: Boolean = false
    get() {
        val syncProgressCircle = findViewById<ProgressBar>(R.id.syncProgressCircle)
        return syncProgressCircle.visibility == View.VISIBLE
    }
    set(value) {
        field = value
        val syncProgressCircle = findViewById<ProgressBar>(R.id.syncProgressCircle)

        val visibility = if (value) View.VISIBLE else View.GONE
        syncProgressCircle.visibility = visibility
    }

    override var viewListener: IConventionSyncView.IConventionSyncViewListener? = null


    /**
     * The shared palette instance is read once at construction and used only by initializeView for
     * tinting.
     */
    private val colors: MeaColor = MeaColor.getInstance()

    /**
     * Sets the initial heading and please-wait texts that countdown later overwrites. It tints the
     * spinner and all three stage rows. It then splits the screen height 40/60 between the top and
     * bottom layouts and places the clouds image on their border.
     */
    override fun initializeView() {
        val syncLabel = findViewById<MeaRegularTextView>(R.id.syncLabel)
        syncLabel.setTextColor(colors.corporateLinkColor)
        syncLabel.typeface = TypeFaces.bold
        syncLabel.text = L.get(LKey.GENERAL_LBL_SYNC)

        val pleaseWaitLabel = findViewById<MeaRegularTextView>(R.id.pleaseWaitLabel)
        pleaseWaitLabel.setTextColor(colors.corporateLinkColor)
        pleaseWaitLabel.typeface = TypeFaces.italic
        pleaseWaitLabel.text = L.get(LKey.GENERAL_LBL_PLEASE_WAIT)

        val syncProgressCircle = findViewById<ProgressBar>(R.id.syncProgressCircle)
        syncProgressCircle.indeterminateDrawable.setColorFilter(colors.corporateLinkColor, PorterDuff.Mode.SRC_ATOP)

        val bottomLayout = findViewById<RelativeLayout>(R.id.bottomLayout)
        bottomLayout.setBackgroundColor(colors.corporateBackgroundColor)

        val appStructureLabel = findViewById<MeaMediumTextView>(R.id.appStructureLabel)
        appStructureLabel.text = L.get(LKey.GENERAL_LBL_APP_STRUCTURE)
        appStructureLabel.setTextColor(colors.corporateContrastColor)

        val appStructureProgressBar = findViewById<CircularProgressBar>(R.id.appStructureProgressBar)
        appStructureProgressBar.progressbarColor = colors.corporateContrastColor

        val appStructureProgressLabel = findViewById<MeaRegularTextView>(R.id.appStructureProgressLabel)
        appStructureProgressLabel.setTextColor(colors.corporateContrastColor)

        val appStructureCheckmark = findViewById<ImageView>(R.id.appStructureCheckmark)
        appStructureCheckmark.setColorFilter(colors.corporateContrastColor, PorterDuff.Mode.SRC_ATOP)
        // Each checkmark's accessibility description is the literal 100, matching the numeric
        // label it replaces.
        appStructureCheckmark.contentDescription = "100"

        val eventLabel = findViewById<MeaMediumTextView>(R.id.eventLabel)
        eventLabel.text = L.get(LKey.GENERAL_LBL_EVENT_DATA)
        eventLabel.setTextColor(colors.corporateContrastColor)

        val eventProgressBar = findViewById<CircularProgressBar>(R.id.eventProgressBar)
        eventProgressBar.progressbarColor = colors.corporateContrastColor

        val eventProgressLabel = findViewById<MeaRegularTextView>(R.id.eventProgressLabel)
        eventProgressLabel.setTextColor(colors.corporateContrastColor)

        val eventCheckmark = findViewById<ImageView>(R.id.eventCheckmark)
        eventCheckmark.setColorFilter(colors.corporateContrastColor, PorterDuff.Mode.SRC_ATOP)
        eventCheckmark.contentDescription = "100"

        val personLabel = findViewById<MeaMediumTextView>(R.id.personLabel)
        personLabel.text = L.get(LKey.GENERAL_LBL_PERSON_DATA)
        personLabel.setTextColor(colors.corporateContrastColor)

        val personProgressBar = findViewById<CircularProgressBar>(R.id.personProgressBar)
        personProgressBar.progressbarColor = colors.corporateContrastColor

        val personProgressLabel = findViewById<MeaRegularTextView>(R.id.personProgressLabel)
        personProgressLabel.setTextColor(colors.corporateContrastColor)

        val personCheckmark = findViewById<ImageView>(R.id.personCheckmark)
        personCheckmark.setColorFilter(colors.corporateContrastColor, PorterDuff.Mode.SRC_ATOP)
        personCheckmark.contentDescription = "100"

        val topLayout = findViewById<RelativeLayout>(R.id.topLayout)
        // With a screenHeight of 2000, the top layout gets 800 and the bottom gets 1200. Both
        // values are written into the existing layout params objects.
        topLayout.layoutParams.height = (AppSettings.screenHeight.toDouble() * 0.4).toInt()

        val bottomLayout2 = findViewById<RelativeLayout>(R.id.bottomLayout)
        bottomLayout2.layoutParams.height = (AppSettings.screenHeight.toDouble() * 0.6).toInt()

        // Center the clouds image vertically on the border between top and bottom layout
        val cloudsImageView = findViewById<ImageView>(R.id.cloudsImageView)
        val lp = cloudsImageView.layoutParams as RelativeLayout.LayoutParams
        // Tablets use the drawable's intrinsic height directly, while phones scale it by
        // screenWidth over intrinsic width to match an image spanning the full width. Half that
        // height is subtracted from the 40% boundary so the image's middle sits on it. For
        // example, a 600x300 drawable on a 1200-wide, 2000-high phone gives a factor of 600 and a
        // topMargin of 800 - 300 = 500. In the tablet branch, intrinsicHeight / 2 is integer
        // division, so a height of 301 subtracts 150.
        if (Utils.isTablet(context)) {
            val cloudsImageView = findViewById<ImageView>(R.id.cloudsImageView)
            lp.topMargin = (AppSettings.screenHeight.toDouble() * 0.4 - cloudsImageView.drawable.intrinsicHeight / 2).toInt()
        } else {
            val cloudsImageView = findViewById<ImageView>(R.id.cloudsImageView)
            val factor = cloudsImageView.drawable.intrinsicHeight * AppSettings.screenWidth / cloudsImageView.drawable.intrinsicWidth
            lp.topMargin = (AppSettings.screenHeight.toDouble() * 0.4 - factor / 2).toInt()
        }

        val cloudsImageView2 = findViewById<ImageView>(R.id.cloudsImageView)
        // Assigning the params back through the setter makes the view request a new layout with
        // the updated top margin.
        cloudsImageView2.layoutParams = lp

        AccessibilityHelper.requestFocus(syncLabel)
    }

    /**
     * LENGTH_INDEFINITE keeps the bar on screen until it is dismissed, for example by tapping the
     * action. The tap runs actionHandler from the click listener.
     */
    override fun showSnackBar(text: String, action: String, actionHandler: () -> Unit) {
        Snackbar.make(this, text, Snackbar.LENGTH_INDEFINITE)
                .setAction(action) {
                    actionHandler()
                }
                .show()
    }

    companion object
}

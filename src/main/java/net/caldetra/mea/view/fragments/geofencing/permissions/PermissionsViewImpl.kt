/*
 * Builds a permissions screen with three rows (mobile data, GPS, push messages) and a next button.
 * The caller runs initializeView to colour and label the rows and wire each activate button to a
 * viewListener callback. It then calls the setXToActive methods as each permission is granted.
 * Each of those swaps a row's button for its active icon and reruns checkNextButton, so the
 * visibility of the three icons is the only state that decides whether the next button is enabled.
 */
package net.caldetra.mea.view.fragments.geofencing.permissions

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout

import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.customViews.MeaButton
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class PermissionsViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr), IPermissionsView {
    override var view: View? = null
    override var viewListener: IPermissionsView.IPermissionsViewListener? = null
    /**
     * This single colour source supplies every tint, stroke and background the screen sets.
     */
    private val colors = MeaColor.getInstance()

    /**
     * Each child property is a getter that calls findViewById on every read, so nothing is cached.
     * The ids must exist in this view's hierarchy before any read, or the lookup yields null into
     * a non-null type and fails at runtime.
     */
    private val permissionsHint: MeaRegularTextView get() = findViewById(R.id.permissionsHint)
    private val mobileDataIcon: MeaIcoMoonTextView get() = findViewById(R.id.mobileDataIcon)
    private val mobileDataLabel: MeaRegularTextView get() = findViewById(R.id.mobileDataLabel)
    private val mobileDataActiveButton: MeaRegularTextView get() = findViewById(R.id.mobileDataActiveButton)
    private val mobileDataActiveIcon: MeaIcoMoonTextView get() = findViewById(R.id.mobileDataActiveIcon)
    private val gpsIcon: MeaIcoMoonTextView get() = findViewById(R.id.gpsIcon)
    private val gpsLabel: MeaRegularTextView get() = findViewById(R.id.gpsLabel)
    private val gpsActiveButton: MeaRegularTextView get() = findViewById(R.id.gpsActiveButton)
    private val gpsActiveIcon: MeaIcoMoonTextView get() = findViewById(R.id.gpsActiveIcon)
    private val pushIcon: MeaIcoMoonTextView get() = findViewById(R.id.pushIcon)
    private val pushLabel: MeaRegularTextView get() = findViewById(R.id.pushLabel)
    private val pushActiveButton: MeaRegularTextView get() = findViewById(R.id.pushActiveButton)
    private val pushActiveIcon: MeaIcoMoonTextView get() = findViewById(R.id.pushActiveIcon)
    private val nextButtonBackground: LinearLayout get() = findViewById(R.id.nextButtonBackground)
    private val nextButton: MeaButton get() = findViewById(R.id.nextButton)
    private val clickToHideMoreButton: RelativeLayout get() = findViewById(R.id.clickToHideMoreButton)

    override fun initializeView() {
        setBackgroundColor(colors.backgroundColor)

        // The hint text and the row labels are fixed German strings set in code rather than taken
        // from resources.
        permissionsHint.text =
            "Um die volle Funktionalit\u00e4t nutzen zu k\u00f6nnen, m\u00fcssen Sie Ihre mobilen Daten und Ihr GPS aktivieren. Dabei k\u00f6nnen Geb\u00fchren Ihres Mobilfunkdienstleisters anfallen. Weiterhin wird eine Erlaubnis zum Versand von Push-Nachrichten vorausgesetzt, um alle Funktionen vollumf\u00e4nglich nutzen zu k\u00f6nnen."
        permissionsHint.setTextColor(colors.fontColor)

        mobileDataIcon.setTextColor(colors.corporateLinkColor)
        mobileDataLabel.text = "Mobile Daten"
        mobileDataLabel.setTextColor(colors.corporateLinkColor)
        mobileDataActiveButton.text = "Aktivieren"
        mobileDataActiveButton.setTextColor(colors.corporateLinkColor)
        // The next statement casts the button's background to GradientDrawable, so the layout must
        // give it that drawable type or a ClassCastException follows. Its border uses the link
        // colour, with a width of one dp converted to pixels and truncated to an Int.
        mobileDataActiveButton.disableColorChange()
        (mobileDataActiveButton.background as GradientDrawable).setStroke(
            Utils.convertDpToPixel(1f).toInt(), colors.corporateLinkColor
        )
        // The safe call means a click before viewListener is assigned does nothing.
        mobileDataActiveButton.setOnClickListener {
            viewListener?.onMobileDataClicked()
        }
        mobileDataActiveIcon.setTextColor(colors.corporateLinkColor)


        gpsIcon.setTextColor(colors.corporateLinkColor)
        gpsLabel.text = "GPS"
        gpsLabel.setTextColor(colors.corporateLinkColor)
        gpsActiveButton.text = "Aktivieren"
        gpsActiveButton.setTextColor(colors.corporateLinkColor)
        gpsActiveButton.disableColorChange()
        (gpsActiveButton.background as GradientDrawable).setStroke(
            Utils.convertDpToPixel(1f).toInt(), colors.corporateLinkColor
        )
        gpsActiveButton.setOnClickListener {
            viewListener?.onGpsClicked()
        }
        gpsActiveIcon.setTextColor(colors.corporateLinkColor)


        pushIcon.setTextColor(colors.corporateLinkColor)
        pushLabel.text = "Push-Nachrichten"
        pushLabel.setTextColor(colors.corporateLinkColor)
        pushActiveButton.text = "Aktivieren"
        pushActiveButton.setTextColor(colors.corporateLinkColor)
        pushActiveButton.disableColorChange()
        (pushActiveButton.background as GradientDrawable).setStroke(
                Utils.convertDpToPixel(1f).toInt(), colors.corporateLinkColor
        )
        pushActiveButton.setOnClickListener {
            viewListener?.onPushClicked()
        }
        pushActiveIcon.setTextColor(colors.corporateLinkColor)

        // The strip behind the next button takes the screen background colour, so it blends with
        // the rest of the view.
        nextButtonBackground.setBackgroundColor(colors.backgroundColor)

        nextButton.setOnClickListener {
            viewListener?.onNextClicked()
        }

        nextButton.text = "Weiter"

        // Running this last makes the next button start disabled at 0.25 alpha, unless all three
        // active icons are already visible from the layout.
        checkNextButton()
    }

    /**
     * The getter looks the container up again on each read, like the other child properties.
     */
    override val dropdown: View get() {
        return clickToHideMoreButton
    }

    /**
     * Calling this again changes nothing but reruns the check. No method here turns a row back to
     * inactive.
     */
    override fun setMobileDataToActive() {
        mobileDataActiveButton.visibility = View.GONE
        mobileDataActiveIcon.visibility = View.VISIBLE
        checkNextButton()
    }

    override fun setGpsToActive() {
        gpsActiveButton.visibility = View.GONE
        gpsActiveIcon.visibility = View.VISIBLE
        checkNextButton()
    }

    override fun setPushToActive() {
        pushActiveButton.visibility = View.GONE
        pushActiveIcon.visibility = View.VISIBLE
        checkNextButton()
    }

    // The next button is only usable once GPS, mobile data and push are all active.
    private fun checkNextButton() {
        // For example, after setGpsToActive and setMobileDataToActive alone, the push icon is
        // still not visible. The else branch then keeps the button disabled and dimmed.
        if (gpsActiveIcon.visibility == View.VISIBLE &&
            mobileDataActiveIcon.visibility == View.VISIBLE &&
            pushActiveIcon.visibility == View.VISIBLE
        ) {
            nextButton.isEnabled = true
            nextButton.alpha = 1f
        } else {
            nextButton.isEnabled = false
            nextButton.alpha = 0.25f
        }
    }

    companion object
}

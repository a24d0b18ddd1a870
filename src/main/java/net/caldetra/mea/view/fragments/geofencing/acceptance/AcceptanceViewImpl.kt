/*
 * Implements IAcceptanceView as the root layout of the acceptance screen, giving its children
 * MeaColor colours, the localized Accept label and link handling. The fragment calls
 * initializeView once after inflation and then sets acceptanceText, which renders through
 * Utils.prepareContent into the acceptance text view. A tap on Accept is passed on to
 * viewListener.
 */
package net.caldetra.mea.view.fragments.geofencing.acceptance

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout

import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.util.LinkToWebView
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.MeaButton
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class AcceptanceViewImpl @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr), IAcceptanceView {

    override var viewListener: IAcceptanceView.IAcceptanceViewListener? = null
    override var view: View? = null

    private val colors = MeaColor.getInstance()

    override var acceptanceText: String? = null
        set(value) {
            findViewById<MeaRegularTextView>(R.id.acceptance).text = Utils.prepareContent(value)
            field = value
        }

    override fun initializeView() {
        setBackgroundColor(colors.backgroundColor)
        findViewById<MeaRegularTextView>(R.id.acceptance).setTextColor(colors.fontColor)
        findViewById<LinearLayout>(R.id.acceptButtonBackground).setBackgroundColor(colors.backgroundColor)
        findViewById<MeaButton>(R.id.acceptButton).text = L.get(LKey.GENERAL_BTN_ACCEPT);
        findViewById<MeaButton>(R.id.acceptButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With no listener set, a tap does nothing.
                viewListener?.onAcceptClicked()
            }
        })



        // Installed as the text view's movement method, so taps on links in the acceptance text go
        // through LinkToWebView, configured with openUrlExtern(true).
        val linkToWebView = LinkToWebView(Controller.getInstance().currentActivity.supportFragmentManager)
        linkToWebView.openUrlExtern(true)
        findViewById<MeaRegularTextView>(R.id.acceptance).setLinkTextColor(MeaColor.getInstance().corporateLinkColor)
        findViewById<MeaRegularTextView>(R.id.acceptance).movementMethod = linkToWebView;
    }

    /**
     * The fragment passes this view to TitlebarMoreButtonHelper.generateDropdownOnboarding.
     */
    override fun getDropdown(): View {
        return findViewById<RelativeLayout>(R.id.clickToHideMoreButton)
    }

    companion object
}

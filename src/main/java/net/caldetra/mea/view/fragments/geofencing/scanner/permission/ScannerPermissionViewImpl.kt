/*
 * Custom CoordinatorLayout that serves as the root of the scanner permission layout and implements
 * IScannerPermissionView. After inflation the fragment calls initializeView, which applies the
 * MeaColor colors, fills in the info text and button label, and forwards button taps to
 * viewListener. The fragment also reads dropdown to attach the title bar dropdown.
 */
package net.caldetra.mea.view.fragments.geofencing.scanner.permission

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout

import net.caldetra.mea.R
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.view.customViews.MeaButton
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class ScannerPermissionViewImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CoordinatorLayout(context, attrs, defStyleAttr), IScannerPermissionView {

    private val colors = MeaColor.getInstance()
    override var view: View? = null
        get() = this
        set(view) {
            field = view
        }
    override var viewListener: IScannerPermissionView.IScannerPermissionViewListener? = null
    override var grantAccessText: String? = null
    /**
     * Looked up by id on every read rather than cached.
     */
    override val dropdown: View
        get() = findViewById<RelativeLayout>(R.id.clickToHideMoreButton)

    override fun initializeView() {
        setBackgroundColor(colors.backgroundColor)
        findViewById<MeaRegularTextView>(R.id.qrScannerInfo).text = "Zur Suche nach QR Codes benötigt die \nApp Zugriff auf die Kamera Ihres Gerätes."
        findViewById<MeaRegularTextView>(R.id.qrScannerInfo).setTextColor(colors.fontColor)
        findViewById<LinearLayout>(R.id.nextButtonBackground).setBackgroundColor(colors.backgroundColor)
        findViewById<MeaButton>(R.id.nextButton).text = "Zugriff erteilen"
        // A tap before the fragment sets viewListener does nothing, because the call is null-safe.
        findViewById<MeaButton>(R.id.nextButton).setOnClickListener {
            viewListener?.onGrantPermissionsClicked()
        }
    }

    companion object
}

/*
 * Shows a QR-only camera scanner screen and forwards back presses, grant-access clicks and decoded
 * results to viewListener. initializeView sets up the scanner and labels. prepareCamPermissions
 * shows a permission prompt and hides the scanner. initializeCamera hides that prompt and starts
 * the camera after a short delay. Scanner visibility doubles as the running flag: startCamera only
 * acts while the scanner is not VISIBLE, and stopCamera and prepareCamPermissions set it back to
 * GONE.
 */
package net.caldetra.mea.view.fragments.container.scanner

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.zxing.BarcodeFormat
import com.google.zxing.Result

import me.dm7.barcodescanner.zxing.ZXingScannerView

import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.ErrorbarController
import net.caldetra.mea.util.BaseColors
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.view.customViews.MeaButton
import net.caldetra.mea.view.customViews.text.MeaMediumTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class EventCodeScannerViewImpl @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(mContext, attrs, defStyleAttr), IEventCodeScannerView {

    /**
     * Handed to the scanner in both startCamera and resumeCameraPreview, so each decoded result
     * goes to whatever listener is set at that moment; with no listener the result is dropped.
     */
    private val resultHandler = object : ZXingScannerView.ResultHandler {
        override fun handleResult(rawResult: Result) {
            viewListener?.onScannerResult(rawResult)
        }
    }

    /**
     * Every callback reaches this through a safe call, so while it is null, clicks and scan
     * results have no effect.
     */
    override var viewListener: IEventCodeScannerView.IEventCodeScannerViewListener? = null

    override fun initializeView() {
        setBackgroundColor(Color.WHITE)

        // Only scan QR codes
        val formats = java.util.ArrayList<BarcodeFormat>()
        formats.add(BarcodeFormat.QR_CODE)

        findViewById<ZXingScannerView>(R.id.scannerView).setFormats(formats)
        findViewById<ZXingScannerView>(R.id.scannerView).setAutoFocus(true)
        findViewById<ZXingScannerView>(R.id.scannerView).setAspectTolerance(0.5f)

        findViewById<ImageView>(R.id.backButton).setColorFilter(BaseColors.meaBlue)
        findViewById<ImageView>(R.id.backButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@EventCodeScannerViewImpl.viewListener?.onBackPressed()
            }
        })

        findViewById<MeaRegularTextView>(R.id.title).setTypeface(TypeFaces.bold)
        // Strings are read through the controller's current activity rather than through mContext.
        findViewById<MeaRegularTextView>(R.id.title).setText(Controller.getInstance().currentActivity.resources.getString(R.string.qr_code))

        findViewById<MeaRegularTextView>(R.id.searchingLabel).setTypeface(TypeFaces.italic)
        // Tints the label's background drawable with a MULTIPLY colour filter.
        findViewById<MeaRegularTextView>(R.id.searchingLabel).background
            .setColorFilter(Color.parseColor("#99000000"), PorterDuff.Mode.MULTIPLY)
        findViewById<MeaRegularTextView>(R.id.searchingLabel).visibility = View.VISIBLE
        findViewById<MeaRegularTextView>(R.id.searchingLabel).setText(Controller.getInstance().currentActivity.resources.getString(R.string.qr_code_searching))
    }

    /**
     * Hiding the scanner here re-arms startCamera's visibility guard, so a later initializeCamera
     * can start it again.
     */
    override fun prepareCamPermissions() {
        findViewById<MeaMediumTextView>(R.id.qrscannerinfo).setText(Controller.getInstance().currentActivity.resources.getString(R.string.qr_code_request_text))
        findViewById<MeaMediumTextView>(R.id.qrscannerinfo).setVisibility(View.VISIBLE)
        findViewById<MeaButton>(R.id.giveCameraAccessButton).setText(Controller.getInstance().currentActivity.resources.getString(R.string.qr_code_grant_access))
        findViewById<MeaButton>(R.id.giveCameraAccessButton).setBackgroundColor(BaseColors.meaBlue)
        findViewById<MeaButton>(R.id.giveCameraAccessButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@EventCodeScannerViewImpl.viewListener?.onGrantAccessClicked()
            }
        })
        findViewById<MeaButton>(R.id.giveCameraAccessButton).setVisibility(View.VISIBLE)
        findViewById<ImageView>(R.id.qrcodeImage).setVisibility(View.VISIBLE)
        findViewById<ZXingScannerView>(R.id.scannerView)!!.setVisibility(View.GONE)
        findViewById<MeaRegularTextView>(R.id.searchingLabel).setVisibility(View.GONE)
    }

    /**
     * Unlike hidePermissionInfos, this also hides noAccessLayout. startCamera then runs 300 ms
     * later on a Handler bound to the calling thread's Looper.
     */
    override fun initializeCamera() {
        findViewById<MeaMediumTextView>(R.id.qrscannerinfo).setVisibility(View.GONE)
        findViewById<MeaButton>(R.id.giveCameraAccessButton).setVisibility(View.GONE)
        findViewById<ImageView>(R.id.qrcodeImage).setVisibility(View.GONE)
        findViewById<RelativeLayout>(R.id.noAccessLayout).setVisibility(View.GONE)

        val handler = Handler()
        handler.postDelayed(Runnable { startCamera() }, 300)
    }

    /**
     * Hides only the prompt views and starts nothing; the scanner and noAccessLayout keep their
     * current state.
     */
    override fun hidePermissionInfos() {
        findViewById<ImageView>(R.id.qrcodeImage).setVisibility(View.GONE)
        findViewById<MeaMediumTextView>(R.id.qrscannerinfo).setVisibility(View.GONE)
        findViewById<MeaButton>(R.id.giveCameraAccessButton).setVisibility(View.GONE)
    }

    /**
     * A second call while the scanner is already VISIBLE does nothing, for example after
     * initializeCamera's delayed call has run. It acts again only after stopCamera or
     * prepareCamPermissions sets the scanner GONE.
     */
    override fun startCamera() {
        if (findViewById<ZXingScannerView?>(R.id.scannerView) != null && findViewById<ZXingScannerView>(R.id.scannerView).getVisibility() != View.VISIBLE) {
            Log.e("TAG", "startCamera")
            findViewById<ZXingScannerView>(R.id.scannerView).setResultHandler(this@EventCodeScannerViewImpl.resultHandler)
            findViewById<ZXingScannerView>(R.id.scannerView).setVisibility(View.VISIBLE)

            findViewById<ZXingScannerView>(R.id.scannerView).startCamera()

            findViewById<MeaRegularTextView>(R.id.searchingLabel).setVisibility(View.VISIBLE)
        }
    }

    /**
     * Setting the scanner GONE after stopping it lets the next startCamera pass its guard.
     */
    override fun stopCamera() {
        if (findViewById<ZXingScannerView?>(R.id.scannerView) != null) {
            findViewById<ZXingScannerView>(R.id.scannerView).stopCamera()
            findViewById<ZXingScannerView>(R.id.scannerView).setVisibility(View.GONE)
            findViewById<MeaRegularTextView>(R.id.searchingLabel).setVisibility(View.GONE)
        }
    }

    /**
     * Restarts decoding with the same handler; unlike startCamera it checks neither null nor
     * visibility.
     */
    override fun resumeCameraPreview() {
        findViewById<ZXingScannerView>(R.id.scannerView).resumeCameraPreview(this@EventCodeScannerViewImpl.resultHandler)
    }

    /**
     * While an error bar is already showing, the call is ignored, so repeated errors don't queue
     * extra delayed resumes. Otherwise the invalid-code message appears in errorText with autohide
     * and the searching label is hidden. After 2000 ms the preview resumes and the label returns.
     */
    override fun onScannerError() {
        val ebcon = ErrorbarController.getInstance()
        if (!ebcon.isShowing()) {
            ebcon.setType(ErrorbarController.eType.error).setText(Controller.getInstance().currentActivity.resources.getString(R.string.qr_code_invalid)).setView(this@EventCodeScannerViewImpl.findViewById<MeaRegularTextView>(R.id.errorText)).setAutohide(true).show()
            findViewById<MeaRegularTextView>(R.id.searchingLabel).setVisibility(View.GONE)
            val handler = Handler()
            handler.postDelayed({
                this@EventCodeScannerViewImpl.resumeCameraPreview()
                this@EventCodeScannerViewImpl.findViewById<MeaRegularTextView>(R.id.searchingLabel).setVisibility(View.VISIBLE)
            }, 2000)
        }
    }

    companion object

}

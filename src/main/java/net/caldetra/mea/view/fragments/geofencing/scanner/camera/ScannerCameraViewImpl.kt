/*
 * Root layout of the QR scanner screen, acting as the IScannerCameraView for
 * ScannerCameraFragment. initializeView sets the background, limits the scanner to QR codes with
 * autofocus, and styles the searching label. The fragment then reaches the scanner and dropdown
 * child views through the getters.
 */
package net.caldetra.mea.view.fragments.geofencing.scanner.camera

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.google.zxing.BarcodeFormat

import kotlinx.android.synthetic.main.fragment_geofencing_scanner.view.*

import me.dm7.barcodescanner.zxing.ZXingScannerView

import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey

class ScannerCameraViewImpl @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
): RelativeLayout(context, attrs, defStyleAttr), IScannerCameraView {

    private val colors = MeaColor.getInstance()

    override var viewListener: IScannerCameraView.IScannerCameraViewListener? = null

    /**
     * Only written by setView. getView ignores it and always returns this layout.
     */
    private var storedView: View? = null

    override fun getView(): View {
        return this
    }

    override fun setView(view: View?) {
        storedView = view
    }

    override fun initializeView() {

        setBackgroundColor(colors.backgroundColor)

        // only QR codes are scanned
        val formats: MutableList<BarcodeFormat> = ArrayList()
        formats.add(BarcodeFormat.QR_CODE)

        // Limiting decoding to QR codes matches the format check in the fragment's handleResult.
        scannerView.setFormats(formats)
        scannerView.setAutoFocus(true)
        scannerView.setAspectTolerance(0.5f)

        searchingLabel.typeface = TypeFaces.italic
        // MULTIPLY with semi-transparent black darkens the label's existing background instead of
        // replacing it.
        searchingLabel.background.setColorFilter(Color.parseColor("#99000000"), PorterDuff.Mode.MULTIPLY);

        searchingLabel.text = L.get(LKey.SCANNER_LBL_SEARCHING)

    }

    /**
     * Both getters return the synthetic child views, so callers receive non-null views once the
     * layout is inflated.
     */
    override fun getDropdown(): View = clickToHideMoreButton
    override fun getScannerView(): ZXingScannerView = scannerView

    companion object

}

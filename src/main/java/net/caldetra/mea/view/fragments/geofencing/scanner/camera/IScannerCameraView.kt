/*
 * Contract between the QR scanner fragment and its camera layout: the fragment configures the
 * layout and reaches its scanner and dropdown views only through these members.
 */
package net.caldetra.mea.view.fragments.geofencing.scanner.camera

import android.view.View

import me.dm7.barcodescanner.zxing.ZXingScannerView

interface IScannerCameraView {

    var viewListener: IScannerCameraViewListener?

    fun getView(): View
    fun setView(view: View?)

    fun initializeView()

    fun getDropdown() : View?

    fun getScannerView(): ZXingScannerView?

    interface IScannerCameraViewListener {

    }

}

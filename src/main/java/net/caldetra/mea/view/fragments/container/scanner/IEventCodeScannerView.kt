/*
 * Declares the scanner view's contract: the view drives the camera and permission screens, and its
 * listener receives back presses, scan results and grant-access clicks.
 */
package net.caldetra.mea.view.fragments.container.scanner

import com.google.zxing.Result

interface IEventCodeScannerView {

    fun initializeView()

    fun startCamera()

    fun stopCamera()

    fun prepareCamPermissions()

    fun initializeCamera()

    fun hidePermissionInfos()

    var viewListener: IEventCodeScannerViewListener?

    fun resumeCameraPreview()

    fun onScannerError()

    interface IEventCodeScannerViewListener {
        fun onBackPressed()

        fun onScannerResult(rawResult: Result)

        fun onGrantAccessClicked()
    }

}

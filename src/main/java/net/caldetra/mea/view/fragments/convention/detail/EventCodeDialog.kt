/*
 * Builds and tracks a single event-code entry dialog. createDialog sets up the content view, sizes
 * the window, styles the labels, and wires the buttons: OK hands the PinView's input to the
 * caller's check callback, and Cancel cancels the dialog. The dialog is kept in one shared field
 * that dismiss and toggleError act on. The dismiss and cancel listeners reset that field to null,
 * so both calls do nothing until createDialog runs again.
 */
package net.caldetra.mea.view.fragments.convention.detail

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import net.caldetra.mea.R
import net.caldetra.mea.util.AccessibilityHelper
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.pinview.PinView
import net.caldetra.mea.view.customViews.text.MeaMediumTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

object EventCodeDialog {

    private val TAG = EventCodeDialog::class.java.simpleName
    private val colors = MeaColor.getInstance()
    /**
     * Holds the dialog from the latest createDialog call, and is null once it has been dismissed
     * or cancelled; each new createDialog call replaces it.
     */
    private var dialog: Dialog? = null

    fun createDialog(context: Context, check: (code: String) -> Unit): Dialog {
        dialog = Dialog(context)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setContentView(R.layout.dialog_convention_event_code)
        // The current window attributes are copied first so that only the width and height below
        // change, and all other window settings stay as they were.
        val lWindowParams = WindowManager.LayoutParams()
        lWindowParams.copyFrom(dialog!!.window!!.attributes)
        // Phones get a full-width dialog. Tablets get a fixed 350 dp width, converted to pixels
        // for the current screen density.
        if (!Utils.isTablet(context)) {
            lWindowParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            lWindowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            lWindowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            lWindowParams.width = Utils.convertDpToPixel(350f).toInt()
        }
        dialog!!.window!!.attributes = lWindowParams

        val codeHeadline = dialog!!.findViewById<MeaRegularTextView>(R.id.conventionCodeHeadline)
        val codeMsg = dialog!!.findViewById<MeaRegularTextView>(R.id.conventionCodeMessage)
        val okButton = dialog!!.findViewById<MeaMediumTextView>(R.id.dialogPositiveButton)
        val cancelButton = dialog!!.findViewById<MeaMediumTextView>(R.id.dialogNegativeButton)
        val errorMsg = dialog!!.findViewById<MeaRegularTextView>(R.id.conventionCodeError)
        val pinView = dialog!!.findViewById<PinView>(R.id.conventionCodeInput)

        codeHeadline.setTextColor(colors.fontColor)
        codeHeadline.typeface = TypeFaces.bold
        codeHeadline.text = L.get(LKey.EVENT_CODE_LBL_EVENT_CODE)
        AccessibilityHelper.requestFocus(codeHeadline)

        codeMsg.setTextColor(colors.lighterFontColor)
        codeMsg.text = L.get(LKey.EVENT_CODE_LBL_ENTER_CODE)

        errorMsg.setTextColor(ContextCompat.getColor(context, R.color.failColor))
        errorMsg.text = L.get(LKey.EVENT_CODE_LBL_INVALID_CODE)

        okButton.text = L.get(LKey.EVENT_CODE_BTN_CHECK_CODE)
        okButton.disableColorChange()
        okButton.setTextColor(colors.corporateLinkColor)
        // OK does not close the dialog. The callback gets the entered code, and the caller decides
        // what follows, such as calling toggleError(true) or dismiss.
        okButton.setOnClickListener({
            check(pinView.pinInput)
        })

        cancelButton.text = L.get(LKey.GENERAL_BTN_CANCEL)
        cancelButton.disableColorChange()
        cancelButton.setTextColor(colors.corporateLinkColor)
        cancelButton.setOnClickListener({
            // Cancelling runs the cancel listener below, which clears the shared reference.
            dialog!!.cancel()
        })

        pinView.requestPinFocus()

        // Android also dismisses a cancelled dialog, so both listeners reset the field and later
        // dismiss or toggleError calls become no-ops.
        dialog?.setOnDismissListener {
            dialog = null
        }

        dialog?.setOnCancelListener {
            dialog = null
        }

        // The dialog is returned without being shown, so the caller must call show() on it.
        return dialog!!

    }

    /**
     * Safe to call when no dialog is open, because the null-safe call simply skips it.
     */
    fun dismiss() {
        dialog?.dismiss()
    }

    /**
     * Does nothing when no dialog exists; after dismiss or cancel the reference is null and the
     * call is ignored.
     */
    fun toggleError(show: Boolean) {
        val errorView = dialog?.findViewById<MeaRegularTextView>(R.id.conventionCodeError) ?: return
        errorView.visibility = if (show) View.VISIBLE else View.GONE
    }

}

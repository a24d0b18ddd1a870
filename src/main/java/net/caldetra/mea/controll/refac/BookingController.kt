/*
 * Sends booking and cancellation requests for a block to the network API for the current
 * convention, then reacts to the reply. Both request methods send success to one shared handler.
 * That handler sets the locally stored block's booked and planner flags, saves it, notifies the
 * optional callback and resyncs user data. Errors go to one handler that chooses a dialog or a
 * toast from the HTTP status and the server message.
 */
package net.caldetra.mea.controll.refac

import android.widget.Toast

import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.controll.refac.user.UserDataController
import net.caldetra.mea.model.greenDao.Block
import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.model.refac.booking.BookingBlock
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.BookingDialogHelper
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey

object BookingController {

    fun bookEvent(blockId: Long, bookingHelperCb: BookingDialogHelper.BookingHelperCb?) {
        // Here the block id travels inside a BookingBlock body, while deleteBooking passes it as a
        // plain string argument.
        PCall(NetworkController.api.bookEvent(BookingBlock(blockId.toString()), GlobalPreferences.getInstance().currentConventionString)).apply {
            // Passing true makes the success handler mark the block as booked and in the planner,
            // and show the booking text.
            onSuccess { _httpStatusCode, _ -> onBookingSuccess(blockId, bookingHelperCb, true) }
            onError { _httpStatusCode, _error, _ -> onBookingError(_httpStatusCode, _error, true) }
            enqueue()
        }
    }

    fun deleteBooking(blockId: Long, bookingHelperCb: BookingDialogHelper.BookingHelperCb?) {
        PCall(NetworkController.api.deleteBooking(GlobalPreferences.getInstance().currentConventionString, blockId.toString())).apply {
            onSuccess { _httpStatusCode, _ -> onBookingSuccess(blockId, bookingHelperCb, false) }
            onError { _httpStatusCode, _error, _ -> onBookingError(_httpStatusCode, _error, false) }
            enqueue()
        }
    }

    internal fun onBookingSuccess(blockId: Long, bookingHelperCb: BookingDialogHelper.BookingHelperCb?, isBooking: Boolean) {
        val pBlock: Block = DatabaseController.getDaoSession().blockDao.load(blockId)
        val toastMsg: String? = L.get(if (isBooking) LKey.ED_LBL_BOOKING_SUCCESS else LKey.ED_LBL_CANCELLATION_SUCCESS)

        // Both flags take the same value, so booking adds the block to the planner and cancelling
        // removes it.
        pBlock.isBooked = isBooking
        pBlock.inPlaner = isBooking

        Toast.makeText(Controller.getInstance().getCurrentActivity(), toastMsg, Toast.LENGTH_LONG).show()

        // The block is saved before the callback and the user-data sync run, so anything they
        // trigger reads the new flags from the database.
        DatabaseController.getDaoSession().blockDao.update(pBlock)

        bookingHelperCb?.onBookingUpdate(pBlock)

        UserDataController.syncUserData()
    }

    internal fun onBookingError(httpStatusCode: Int, error: PError?, isBooking: Boolean) {
        // A 424 shows the stored full-booking message, and a 409 is split by the server's message
        // text. Any other status shows the generic booking-failed toast, even for a cancellation.
        when (httpStatusCode) {
            424 -> {
                BookingDialogHelper.createBookingErrorDialog(GlobalPreferences.getInstance().bookingMessageFull)
            }
            409 -> {
                // A missing error or message matches none of the cases below, so nothing is shown.
                when (error?.message ?: "") {
                    "booking at the same time" -> {
                        BookingDialogHelper.createBookingErrorDialog(GlobalPreferences.getInstance().bookingMessageMeanwhile)
                    }
                    "booking closed" -> {
                        // This is the only branch whose text depends on whether the request was a
                        // booking or a cancellation.
                        Toast.makeText(Controller.getInstance().getCurrentActivity(), L.get(if (isBooking) LKey.ED_LBL_BOOKING_FAILED else LKey.ED_LBL_CANCELLATION_FAILED), Toast.LENGTH_SHORT).show()
                    }
                    "booking disabled", "no user_id" -> {
                        Toast.makeText(Controller.getInstance().getCurrentActivity(), L.get(LKey.ED_LBL_BOOKING_FAILED), Toast.LENGTH_SHORT).show()
                    }
                    else -> {
                        // do nothing
                    }
                }
            }
            else -> {
                Toast.makeText(Controller.getInstance().getCurrentActivity(), L.get(LKey.ED_LBL_BOOKING_FAILED), Toast.LENGTH_SHORT).show()
            }
        }
    }
}

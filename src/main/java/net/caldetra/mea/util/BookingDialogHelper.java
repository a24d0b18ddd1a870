/*
 * Builds booking dialogs for a block loaded by id from the greenDAO session. createBookingDialog
 * picks one of three dialogs from the block's booked flag and booking state and takes its texts
 * from GlobalPreferences and the localization keys. The booking request itself is left to
 * BookingController, which receives the caller's callback. All dialogs are built on Controller's
 * current activity.
 */
package net.caldetra.mea.util;

import android.app.AlertDialog;

import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.refac.BookingController;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;

/**
 * Builds the dialogs for booking a session and for cancelling a booking, with the messages the
 * convention configures ("booking_messages"), and the booking error dialog.
 */
public class BookingDialogHelper {

    /**
     * Passed through unchanged to BookingController. The dialogs themselves never call it.
     */
    public interface BookingHelperCb {
        void onBookingUpdate(Block block);
    }

    /**
     * The dialog for the block's current state, not shown yet: a booked block asks to cancel the
     * booking (confirm message "booking_delete"), other blocks ask to book (message "confirm").
     * A booked block whose booking is closed can no longer be cancelled; then the dialog only
     * shows the "cancellation_not_possible" message. The callback gets the block after a
     * successful request.
     */
    public static AlertDialog createBookingDialog(final long blockId, final BookingHelperCb callback) {
        // load returns null for an unknown id. Such a block counts as not booked and gets the
        // booking dialog.
        Block block = DatabaseController.getDaoSession().getBlockDao().load(blockId);
        GlobalPreferences globalPreferences = GlobalPreferences.getInstance();

        boolean isBooked = block != null && block.getIsBooked();

        // The literal is compared first, so a null booking state simply counts as not closed. This
        // check runs before any builder is made, so the closed case returns the OK-only dialog
        // with no cancel button.
        if (isBooked && "closed".equals(block.getBooking())) {
            return buildErrorDialog(globalPreferences.getBookingMessageCancel());
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(Controller.getInstance().getCurrentActivity());
        // The negative button only dismisses, and both branches below share it.
        builder.setNegativeButton(L.get(LKey.GENERAL_BTN_CANCEL), (dialog, which) -> dialog.dismiss());

        if (isBooked) {
            builder.setTitle(L.get(LKey.ED_ALERT_TITLE_CANCEL_BOOKING));
            builder.setMessage(globalPreferences.getBookingMessageDelete());
            builder.setPositiveButton(L.get(LKey.ED_BTN_CANCEL_BOOKING),
                    (dialog, which) -> BookingController.INSTANCE.deleteBooking(blockId, callback));
        } else {
            builder.setTitle(L.get(LKey.ED_ALERT_TITLE_BOOKING));
            builder.setMessage(globalPreferences.getBookingMessageConfirm());
            builder.setPositiveButton(L.get(LKey.ED_BTN_REQUEST_BOOKING),
                    (dialog, which) -> BookingController.INSTANCE.bookEvent(blockId, callback));
        }
        // The dialog is created but not shown; the caller calls show().
        return builder.create();
    }

    /**
     * Shows a booking error message (e.g. fully booked) with an OK button.
     */
    public static void createBookingErrorDialog(String message) {
        // Unlike createBookingDialog, this method shows the dialog right away.
        buildErrorDialog(message).show();
    }

    /**
     * Shared by the closed-booking case and createBookingErrorDialog. Its single OK button just
     * dismisses.
     */
    private static AlertDialog buildErrorDialog(String message) {
        return new AlertDialog.Builder(Controller.getInstance().getCurrentActivity())
                .setTitle(L.get(LKey.ALERT_TITLE_ADVICE))
                .setMessage(message)
                .setPositiveButton(L.get(LKey.GENERAL_BTN_OK), (dialog, which) -> dialog.dismiss())
                .create();
    }
}

package net.caldetra.mea.view.fragments;

import android.content.DialogInterface;

/**
 * Dialog button listener that deliberately does nothing, so the dialog's own default dismissal is
 * all the user sees.
 */
class EventDetailsEmptyClickListener implements DialogInterface.OnClickListener {
    final EventDetailsFragment owner;

    EventDetailsEmptyClickListener(EventDetailsFragment reference) {
        owner = reference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing to do here -> simple disappear
    }
}

/*
 * Handles the confirm button of the note-delete dialog on the event details screen. It deletes the
 * event's note, syncs user data, clears the active tab and then redraws the note views.
 */
package net.caldetra.mea.view.fragments;

import android.content.DialogInterface;

import net.caldetra.mea.controll.refac.user.UserDataController;

class EventDetailsDeleteNoteListener implements DialogInterface.OnClickListener {
    final EventDetailsFragment owner;

    EventDetailsDeleteNoteListener(EventDetailsFragment reference) {
        owner = reference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NoteFragment.deleteNote(owner.mEvent);
        UserDataController.INSTANCE.syncUserData();
        owner.mActiveTab = "";
        owner.updateNoteViews();
    }
}

/*
 * Reads and writes notes attached to events in the local database through greenDAO and raw SQL.
 * getAddedNotes and getRemovedNotes split the rows still flagged NeedSync by their Deleted flag,
 * while updateMyNotes replaces a convention's notes with a given list: it deletes them through
 * resetMyNotes, then inserts each note whose event exists locally and links it back to that event.
 * One shared instance keeps the NoteDao fetched when it was created.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.model.greenDao.Note;
import net.caldetra.mea.model.greenDao.NoteDao;
import net.caldetra.mea.settings.GlobalPreferences;

import org.greenrobot.greendao.query.DeleteQuery;

public class NoteQueries extends BaseQueries{

    private static final String TAG = "NoteQueries";

    private static NoteQueries sInstance;
    /**
     * Assigned in the constructor, so it is set once getInstance has run and is then reused by the
     * count and delete queries.
     */
    private static NoteDao sNoteDao;


    public static NoteQueries getInstance() {
        if (sInstance == null){
            sInstance = new NoteQueries();
        }
        return sInstance;
    }

    private NoteQueries(){
        sNoteDao = DatabaseController.getDaoSession().getNoteDao();
    }

    /**
     * Counts notes of the current convention, or returns 0 when no convention is selected; the
     * long count is cast to int.
     */
    public int getNoteCount(){

        if (GlobalPreferences.getInstance().getCurrentConventionLong() == null) {
            return 0;
        }

        return (int) sNoteDao.queryBuilder().where(NoteDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionLong())).count();
    }

    /**
     * Returns notes of the given convention flagged NeedSync and not Deleted, each built by hand
     * from its row.
     */
    public List<Note> getAddedNotes(String iConventionID){
        String[] iArgs = new String[]{"1", "0", iConventionID};
        List<Note> lNotesList = new ArrayList<>();
        String lSQL = "SELECT * FROM Note WHERE " + NoteDao.Properties.NeedSync.columnName + " =? AND " + NoteDao.Properties.Deleted.columnName + " =?";

        lSQL = lSQL + " AND " + NoteDao.Properties.Convention_id.columnName + " =?";

        Cursor lCursor = DatabaseController.getDaoSession().getDatabase().rawQuery(lSQL, iArgs);

        if (lCursor != null && lCursor.moveToFirst()){
            do {
                Note lNote = new Note();
                // Columns are read by property ordinal, which relies on the SELECT * column order
                // matching the order of NoteDao's properties.
                lNote.setId(lCursor.getLong(NoteDao.Properties.Id.ordinal));
                lNote.setText(lCursor.getString(NoteDao.Properties.Text.ordinal));
                lNote.setTime(lCursor.getString(NoteDao.Properties.Time.ordinal));
                // Boolean columns are stored as integers; any non-zero value reads as true.
                lNote.setNeedSync(lCursor.getInt(NoteDao.Properties.NeedSync.ordinal) != 0);
                lNote.setDeleted(lCursor.getInt(NoteDao.Properties.Deleted.ordinal) != 0);
                lNote.setEvent_id(lCursor.getLong(NoteDao.Properties.Event_id.ordinal));
                lNote.setConvention_id(lCursor.getLong(NoteDao.Properties.Convention_id.ordinal));
                lNote.setModifiedUnixTS(lCursor.getLong(NoteDao.Properties.ModifiedUnixTS.ordinal));
                lNotesList.add(lNote);
            } while (lCursor.moveToNext());
        }

        if (lCursor != null && !lCursor.isClosed()){
            lCursor.close();
        }

        return lNotesList;
    }

    /**
     * Same row mapping as getAddedNotes, but selects notes flagged both NeedSync and Deleted.
     */
    public List<Note> getRemovedNotes(String iConventionID){

        String[] iArgs = new String[]{"1", "1", iConventionID};

        List<Note> lNotesList = new ArrayList<>();

        String lSQL = "SELECT * FROM Note WHERE " + NoteDao.Properties.NeedSync.columnName + " =? AND " + NoteDao.Properties.Deleted.columnName + " =? " + " AND " + NoteDao.Properties.Convention_id.columnName + " =?";

        Cursor lCursor = DatabaseController.getDaoSession().getDatabase().rawQuery(lSQL, iArgs);

        if (lCursor != null && lCursor.moveToFirst()){
            do {
                Note lNote = new Note();
                lNote.setId(lCursor.getLong(NoteDao.Properties.Id.ordinal));
                lNote.setText(lCursor.getString(NoteDao.Properties.Text.ordinal));
                lNote.setTime(lCursor.getString(NoteDao.Properties.Time.ordinal));
                lNote.setNeedSync(lCursor.getInt(NoteDao.Properties.NeedSync.ordinal) != 0);
                lNote.setDeleted(lCursor.getInt(NoteDao.Properties.Deleted.ordinal) != 0);
                lNote.setEvent_id(lCursor.getLong(NoteDao.Properties.Event_id.ordinal));
                lNote.setConvention_id(lCursor.getLong(NoteDao.Properties.Convention_id.ordinal));
                lNote.setModifiedUnixTS(lCursor.getLong(NoteDao.Properties.ModifiedUnixTS.ordinal));
                lNotesList.add(lNote);
            } while (lCursor.moveToNext());
        }

        if (lCursor != null && !lCursor.isClosed()){
            lCursor.close();
        }

        return lNotesList;
    }

    /**
     * Replaces the stored notes of iConventionId with the given list.
     */
    public void updateMyNotes(List<Note> iNoteList, long iConventionId){

        // Every stored note of the convention is removed first, so an empty or null list leaves
        // the convention with no notes.
        resetMyNotes(iConventionId);

        if (iNoteList == null || iNoteList.isEmpty()) {
            return;
        }

        NoteDao lNoteDao = DatabaseController.getDaoSession().getNoteDao();

        List<Note> lUpdateNotesList = new ArrayList<>();

        for (Note note : iNoteList) {
            // Because the convention's rows were just deleted, a match here can only be a note
            // inserted earlier in this loop for the same event id; that note is updated instead of
            // being inserted twice.
            Note old = lNoteDao.queryBuilder().where(NoteDao.Properties.Event_id.eq(note.getEvent_id()), NoteDao.Properties.Convention_id.eq(iConventionId)).unique();

            // When a modification time is given it overrides the incoming time string: the seconds
            // value is scaled to milliseconds, so 90 becomes 90000, and then formatted with
            // ORIGIN_DATE_TIME_FORMAT.
            if (note.getModifiedUnixTS() != null) {
                note.setTime(Format.ORIGIN_DATE_TIME_FORMAT.format(new Date(note.getModifiedUnixTS() * 1000L)));
            }

            if (old != null){
                // Notes stored from this list already match the given data, so they are marked as
                // not needing sync.
                old.setNeedSync(false);
                old.setTime(note.getTime());
                old.setModifiedUnixTS(note.getModifiedUnixTS());
                old.setText(note.getText());
                lUpdateNotesList.add(old);
            } else {
                Note lNewNote = new Note();

                Event lRelatedEvent = DatabaseController.getDaoSession().getEventDao().load(note.getEvent_id());
                // A note on an event that is not stored locally has no event to attach to, so it is
                // skipped.
                if (lRelatedEvent == null) {
                    continue;
                }
                lNewNote.setEvent(lRelatedEvent);
                lNewNote.setText(note.getText());
                lNewNote.setTime(note.getTime());
                lNewNote.setModifiedUnixTS(note.getModifiedUnixTS());
                lNewNote.setConvention_id(iConventionId);
                lNewNote.setNeedSync(false);
                lNewNote.setDeleted(false);

                // Inserting first gives the note its key, which setNote then records on the event;
                // insertOrReplace stores the event row with that link.
                DatabaseController.getDaoSession().getNoteDao().insert(lNewNote);

                lRelatedEvent.setNote(lNewNote);

                DatabaseController.getDaoSession().getEventDao().insertOrReplace(lRelatedEvent);

            }
        }

        // Updates collected for repeated event ids are written together in one transaction.
        if (!lUpdateNotesList.isEmpty()) {
            lNoteDao.updateInTx(lUpdateNotesList);
        }
    }

    /**
     * Deletes one convention's notes in the database; forCurrentThread returns the query bound to
     * the calling thread, and entities already loaded stay in the session.
     */
    public void resetMyNotes(long conventionId){
        DeleteQuery<Note> lQuery = sNoteDao.queryBuilder().where(NoteDao.Properties.Convention_id.eq(conventionId)).buildDelete();
        lQuery.forCurrentThread().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Removes the notes of every convention.
     */
    public void resetAllMyNotes(){
        sNoteDao.deleteAll();
    }
}

/*
 * Edits, saves, shares and soft-deletes the rich-text note attached to one event, shown either as
 * a dialog or on the fragment back stack. The constructor loads the event by id into a static
 * field. onStart then picks edit mode when a note exists that is not marked deleted, and creation
 * mode otherwise. It builds the header, the share and delete icons and the formatting toolbar, and
 * fills the editor from the static cache or the stored text. Each text change updates the cache,
 * the unsaved-changes flag and the save button. Saving, a confirmed delete and a confirmed close
 * all end in leave(), which clears the cache and dismisses the view.
 */
package net.caldetra.mea.view.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

import jp.wasabeef.richeditor.RichEditor;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.refac.user.UserDataController;
import net.caldetra.mea.interfaces.menu.MenuSetupNotifier;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.model.greenDao.Note;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.CustomFilter;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.NoteExporter;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView;
import net.caldetra.mea.view.customViews.text.MeaLightTextView;

public class NoteFragment extends MeaFragment implements MenuSetupNotifier {
    private static final String TAG = NoteFragment.class.getSimpleName();
    /**
     * Static, so the last typed html outlives this instance and a recreated fragment. onStart
     * prefers it over the stored note text, and leave() resets it to empty.
     */
    private static String cache = "";
    private boolean editMode = false;
    /**
     * The text the editor started with in edit mode. It is compared against every change to decide
     * whether there are unsaved edits.
     */
    private String origin = "";
    /**
     * True while the editor text differs from origin. It makes close() ask for confirmation and
     * keeps the save button active in edit mode.
     */
    private boolean closeWithChanges = false;
    /**
     * Static, shared by every instance. The no-argument constructor leaves whatever event an
     * earlier instance loaded in place.
     */
    private static Event event;
    private RichEditor richEditor;
    private MeaIcoMoonTextView shareIcon;
    private MeaIcoMoonTextView deleteIcon;
    /**
     * Static, so a name set on one instance is returned by all of them.
     */
    private static String mName;
    private RelativeLayout layout;
    /**
     * Colour for the save button when there is nothing to save: the corporate contrast colour
     * passed through mColors with a factor of 0.75.
     */
    private int inactiveColor = mColors.changeColorContrast(mColors.getCorporateContrastColor(), (float) 0.75);
    private int activeColor = mColors.getCorporateContrastColor();
    private DialogInterface.OnDismissListener onDismissListener;
    /**
     * Holds the human-readable date shown in edit mode. The share handler later overwrites it with
     * the export pattern.
     */
    private String noteDate;

    public NoteFragment(){

    }

    /**
     * Loads the event for this id into the shared static field and replaces any earlier one. If
     * nothing is loaded, errorHandling() runs at once, and onStart runs it again because the field
     * stays null.
     */
    public NoteFragment(long eventId){
        if(event != null){
            event = null;
        }

        event = mDaoSession.getEventDao().load(eventId);

        if(event == null){
            errorHandling();
        }
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    /**
     * Called once the main menu exists. It sets the close button again, because onStart may have
     * run before the menu could take it.
     */
    @Override
    public void menuIsCreated() {
        super.menuIsCreated();

        disableMenuButton();
        enableLeftMultiPurposeButton(R.drawable.close_icon,  new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
    }

    @Override
    public void menuSetupError() {
        super.menuSetupError();
    }

    /**
     * The listener is called by leave() just before the dialog is dismissed. It is only used when
     * the fragment is shown as a dialog.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener){
        this.onDismissListener = onDismissListener;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the editor and its toolbar
        // stay visible above it. All view setup waits for onStart.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        layout = (RelativeLayout) inflater.inflate(R.layout.note, container, false);

        return layout;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Registers for menu callbacks; leave() removes this registration again.
        if(event != null){
            MainMenuFragment.addMenuNotifier(this);
            final Note note = event.getNote();

            // Edit mode needs a note that is not flagged deleted. A soft-deleted note is treated
            // as creation mode, but saveNote still reuses its record.
            if(note != null && !note.getDeleted()) {
                editMode = true;

                // An empty cache means a fresh open, so the stored text is used. A non-empty cache
                // means the fragment is being rebuilt and keeps the unsaved edits.
                if (cache.isEmpty()) {
                    origin = event.getNote().getText();
                    cache = origin;
                } else {
                    origin = cache;
                }
            }

            Log.d(TAG, (editMode ? "Edit Mode" : "Creation mode"));
            // Reports a screen view keyed by the event id, with the event name as the title.
            mPiwikTracker.trackScreenView("note-detail/" + String.valueOf(event.getId()), event.getName(), mActivity.getApplicationContext());

            layout.findViewById(R.id.createANoteRelativeLaylout).setBackgroundColor(mColors.getBackgroundColor());
            setTitle(L.get(LKey.NOTES_DETAIL_NAV_ITEM_TITLE)).setTextColor(mColors.getCorporateContrastColor());
            disableMenuButton();
            disableBackButton();
            enableLeftMultiPurposeButton(R.drawable.close_icon,  new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    close();
                }
            });

            shareIcon = (MeaIcoMoonTextView) layout.findViewById(R.id.share);
            deleteIcon = (MeaIcoMoonTextView) layout.findViewById(R.id.delete);
            shareIcon.setTextColor(mColors.getCorporateBackgroundColor());
            deleteIcon.setTextColor(mColors.getCorporateBackgroundColor());

            shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a stored note or a date from the edit-mode display, the current
                    // time is used. Otherwise the stored note time is re-parsed into the same
                    // "yyyy-MM-dd HH:mm:ss" pattern, in the user's language, for export. Any
                    // earlier display string in noteDate is replaced either way.
                    if (note == null || !Utils.hasContent(noteDate)) {
                        noteDate = Format.createSimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    } else {
                        Locale locale = new Locale(GlobalPreferences.getInstance().getCurrentLanguage());

                        try {
                            noteDate = Format.createSimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale).format(Format.ORIGIN_DATE_TIME_FORMAT.parse(note.getTime()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    // Hides the keyboard before handing the note off to the export.
                    InputMethodManager imm = (InputMethodManager) Controller.getInstance().getCurrentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);

                    // Exports the current editor html, not the saved text, so unsaved edits are
                    // shared too.
                    NoteExporter.INSTANCE.sendNoteFromEvent(event.getName(), noteDate, richEditor.getHtml());
                }
            });

            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delete();
                }
            });

            TextView eventName = (TextView) layout.findViewById(R.id.eventName);
            eventName.setText(event.getName());
            eventName.setTextColor(mColors.getLighterFontColor());
            eventName.setTypeface(TypeFaces.bold);

            // In creation mode there is nothing to share or delete yet. The text change listener
            // shows the share icon again once text is typed.
            if(!editMode) {
                shareIcon.setVisibility(View.GONE);
                deleteIcon.setVisibility(View.GONE);
            } else {
                try {
                    Locale locale = new Locale(GlobalPreferences.getInstance().getCurrentLanguage());

                    // The "DMY" preference gives a day-first, 24-hour display (for example 14:05).
                    // Any other value gives month-first with a 12-hour clock (2:05 PM). Both parse
                    // the stored time with ORIGIN_DATE_TIME_FORMAT.
                    if(GlobalPreferences.getInstance().getDateFormat().equals("DMY")){
                        noteDate = Format.createSimpleDateFormat("EEEE, d. MMMM yyyy, HH:mm", locale).format(Format.ORIGIN_DATE_TIME_FORMAT.parse(note.getTime()));
                    } else {
                        noteDate = Format.createSimpleDateFormat("EEEE, MMMM d. yyyy, h:mm a", locale).format(Format.ORIGIN_DATE_TIME_FORMAT.parse(note.getTime()));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    // If the stored time cannot be parsed, the exception message is shown in the
                    // date field instead.
                    noteDate = e.getMessage();
                }

                TextView noteDateTextView = (TextView) layout.findViewById(R.id.noteDate);
                noteDateTextView.setText(noteDate);
                noteDateTextView.setTextColor(mColors.getLighterFontColor());
                noteDateTextView.setVisibility(View.VISIBLE);
            }

            layout.findViewById(R.id.controls).setBackgroundColor(mColors.getLighterBackgroundColor());
            richEditor = (RichEditor) layout.findViewById(net.caldetra.mea.swjobmesse.R.id.richDescription);
            richEditor.setBackgroundColor(mColors.getLighterBackgroundColor());
            richEditor.setOnInitialLoadListener(new RichEditor.AfterInitialLoadListener() {
                @Override
                public void onAfterInitialLoad(boolean isReady) {
                    // Only in dialog mode, and only once the editor has finished loading, is the
                    // save button set up and the keyboard opened with the focus in the editor.
                    if(isReady && getDialog() != null) {
                        initSendBtn();

                        InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        richEditor.focusEditor();
                    }
                }
            });

            // Edit mode loads origin, which is the cached or stored text. Creation mode starts the
            // editor with a single space.
            if(editMode && note != null){
                richEditor.setHtml(origin);
            } else {
                richEditor.setHtml(" ");
            }

            // Runs after setHtml so the toolbar presets can read the html that was just set.
            buildControlls();
        } else {
            errorHandling();
        }
    }

    /**
     * Sets up the toolbar: preset states from the html, undo/redo, style toggles, list toggles and
     * the text change listener. It must run after richEditor is assigned.
     */
    private void buildControlls() {
        final MeaIcoMoonTextView boldButton = (MeaIcoMoonTextView) layout.findViewById(net.caldetra.mea.swjobmesse.R.id.action_bold);
        final MeaIcoMoonTextView underlineButton = (MeaIcoMoonTextView) layout.findViewById(net.caldetra.mea.swjobmesse.R.id.action_underline);
        final MeaIcoMoonTextView italicButton = (MeaIcoMoonTextView) layout.findViewById(net.caldetra.mea.swjobmesse.R.id.action_italic);
        final MeaIcoMoonTextView olList = (MeaIcoMoonTextView) layout.findViewById(net.caldetra.mea.swjobmesse.R.id.action_insert_numbers);
        final MeaIcoMoonTextView ulList = (MeaIcoMoonTextView) layout.findViewById(net.caldetra.mea.swjobmesse.R.id.action_insert_bullets);

        // Every button is first reset to inactive, so only the suffix checks below can turn one
        // on.
        changeButtonState(boldButton, false);
        changeButtonState(underlineButton, false);
        changeButtonState(italicButton, false);
        changeButtonState(olList, false);
        changeButtonState(ulList, false);

        // Preset the button states from the formatting tags the html ends with.

        if((richEditor.getHtml().endsWith("</b></div>")) || (richEditor.getHtml().endsWith("</b>"))){
            // Checks only the end of the html, so only formatting that is still open at the
            // cursor's end position counts. For example, "...</i></b>" matches "</b>" here and
            // then the combined check below, so both bold and italic are turned on.
            changeButtonState(boldButton, true);
        }

        if((richEditor.getHtml().endsWith("</u></div>")) || (richEditor.getHtml().endsWith("</u>"))){
            changeButtonState(underlineButton, true);
        }

        if((richEditor.getHtml().endsWith("</i></div>")) || (richEditor.getHtml().endsWith("</i>"))){
            changeButtonState(italicButton, true);
        }

        if((richEditor.getHtml().endsWith("</i></b>")) || (richEditor.getHtml().endsWith("</b></i>"))){
            changeButtonState(italicButton, true);
            changeButtonState(boldButton, true);
        }

        if((richEditor.getHtml().endsWith("</u></b>")) || (richEditor.getHtml().endsWith("</b></u>"))){
            changeButtonState(underlineButton, true);
            changeButtonState(boldButton, true);
        }

        if((richEditor.getHtml().endsWith("</i></u>")) || (richEditor.getHtml().endsWith("</u></i>"))){
            changeButtonState(underlineButton, true);
            changeButtonState(italicButton, true);
        }

        // Turns on bullets when the html ends with a closing list tag, either directly or followed
        // by a closing b, u or i tag. Numbers below use the same rule.
        if((richEditor.getHtml().endsWith("</b></ul>")) || (richEditor.getHtml().endsWith("</ul></b>")) || (richEditor.getHtml().endsWith("</u></ul>")) || (richEditor.getHtml().endsWith("</ul></u>")) || (richEditor.getHtml().endsWith("</i></ul>")) || (richEditor.getHtml().endsWith("</ul></i>")) || (richEditor.getHtml().endsWith("</ul>"))){
                changeButtonState(ulList, true);
        }

        if((richEditor.getHtml().endsWith("</b></ol>")) || (richEditor.getHtml().endsWith("</ol></b>")) || (richEditor.getHtml().endsWith("</u></ol>")) || (richEditor.getHtml().endsWith("</ol></u>")) || (richEditor.getHtml().endsWith("</i></ol>")) || (richEditor.getHtml().endsWith("</ol></i>")) || (richEditor.getHtml().endsWith("</ol>"))) {
            changeButtonState(olList, true);
        }

        // Undo and redo are never toggles; they only get the inactive colour.
        changeButtonState(layout.findViewById(net.caldetra.mea.swjobmesse.R.id.action_undo), false);
        changeButtonState(layout.findViewById(net.caldetra.mea.swjobmesse.R.id.action_redo), false);

        layout.findViewById(net.caldetra.mea.swjobmesse.R.id.action_undo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.undo();
            }
        });

        layout.findViewById(net.caldetra.mea.swjobmesse.R.id.action_redo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.redo();
            }
        });

        boldButton.setOnClickListener(new View.OnClickListener() {

            // Read once when the listener is created, after the presets above. Each click flips
            // this local flag instead of reading the colour again.
            boolean isActive = isButtonActive(boldButton);

            @Override
            public void onClick(View view) {
                // Clicks while the editor has no focus are ignored, so the style and the button
                // colour do not change.
                if(richEditor.hasFocus()) {
                    richEditor.setBold();

                    TextView textView = (TextView) view;

                    if (!isActive) {
                        textView.setTextColor(mColors.getCorporateLinkColor());
                    } else {
                        textView.setTextColor(mColors.getLighterFontColor());
                    }

                    isActive = !isActive;
                }
            }
        });

        italicButton.setOnClickListener(new View.OnClickListener(){
            boolean isActive = isButtonActive(italicButton);

            @Override
            public void onClick(View view) {
                if(richEditor.hasFocus()) {
                    richEditor.setItalic();

                    TextView textView = (TextView) view;

                    if (!isActive) {
                        textView.setTextColor(mColors.getCorporateLinkColor());
                    } else {
                        textView.setTextColor(mColors.getLighterFontColor());
                    }

                    isActive = !isActive;
                }
            }
        });

        underlineButton.setOnClickListener(new View.OnClickListener(){
            boolean isActive = isButtonActive(underlineButton);

            @Override
            public void onClick(View view) {
                if(richEditor.hasFocus()) {
                    richEditor.setUnderline();

                    TextView textView = (TextView) view;

                    if (!isActive) {
                        textView.setTextColor(mColors.getCorporateLinkColor());
                    } else {
                        textView.setTextColor(mColors.getLighterFontColor());
                    }

                    isActive = !isActive;
                }
            }
        });

        ulList.setOnClickListener(new View.OnClickListener(){


            @Override
            public void onClick(View v) {
                if(richEditor.hasFocus()) {
                    // Unlike the style buttons, the list buttons read their state from the current
                    // colour on every click.
                    boolean isActive = isButtonActive(ulList);

                    if (richEditor.hasFocus()) {
                        richEditor.setBullets();
                        changeButtonState(ulList, !isActive);
                    }
                }
            }
        });

        olList.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(richEditor.hasFocus()) {
                    boolean isActive = isButtonActive(olList);

                    if (richEditor.hasFocus()) {
                        richEditor.setNumbers();
                        changeButtonState(olList, !isActive);
                    }
                }
            }
        });

        richEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener(){

            @Override
            public void onTextChange(String text) {
                // The listener is removed while the emoji filter runs, so that writing the
                // filtered html back does not re-enter this callback. It is attached again right
                // after.
                richEditor.setOnTextChangeListener(null);
                //Filter all emojis
                String filteredHtml = CustomFilter.filterEmoji(richEditor.getHtml());
                if(!filteredHtml.equals(richEditor.getHtml())) {
                    richEditor.setHtml(filteredHtml);
                }
                richEditor.setOnTextChangeListener(this);

                // Blank text hides the share icon. Non-blank text is compared with origin: typing
                // back to the exact original clears the unsaved flag again.
                if(text != null && !text.trim().isEmpty()){
                    if (!origin.equals(text)) {
                        closeWithChanges = true;
                    } else {
                        closeWithChanges = false;
                    }

                    cache = text;
                    shareIcon.setVisibility(View.VISIBLE);

                    // The delete icon is gone in creation mode, so the share icon gets 16dp of
                    // left padding, rounded to pixels. At density 2.0 this gives (int)(32 + 0.5) =
                    // 32.
                    if(deleteIcon.getVisibility() == View.GONE){
                        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mActivity.getResources().getDisplayMetrics());
                        shareIcon.setPadding((int) (padding + 0.5f), 0, 0, 0);
                    }
                } else {
                    shareIcon.setVisibility(View.GONE);
                }

                // The save button's enabled state depends on closeWithChanges, so it is recomputed
                // after every change.
                initSendBtn();

                // String.split drops trailing empty parts. "a</ol><div><br>b" gives 2 parts, which
                // is even, so the numbered-list button turns off. "a</ol><div><br>" gives 1 part,
                // which leaves the button unchanged.
                if(text.split("</ol><div><br>").length % 2 == 0){
                    changeButtonState(olList, false);
                }

                if(text.split("</ul><div><br>").length % 2 == 0){
                    changeButtonState(ulList, false);
                }
            }
        });
    }

    /**
     * Active is the link colour and inactive is the lighter font colour. isButtonActive reads this
     * colour back, so the colour is the state.
     */
    private void changeButtonState(View icon, boolean isActive) {
        TextView tv = (TextView) icon;

        if(isActive){
            tv.setTextColor(mColors.getCorporateLinkColor());
        } else {
            tv.setTextColor(mColors.getLighterFontColor());
        }
    }

    private boolean isButtonActive(View icon) {
        TextView tv = (TextView) icon;

        if(tv.getCurrentTextColor() ==  mColors.getCorporateLinkColor()){
            return (true);
        }

        return(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // richEditor stays null when onStart found no event, so there is nothing to restore.
        if (richEditor == null) {
            return;
        }

        // Refills an emptied editor from the cache so unsaved edits reappear after a resume.
        if(richEditor.getHtml().isEmpty() && !cache.isEmpty()){
            richEditor.setHtml(cache);
        }

        richEditor.focusEditor();
    }

    /**
     * Saves the given html and marks the note for sync and not deleted. This also revives a
     * soft-deleted note in place. The time string uses "yyyy-MM-dd HH:mm:ss" and the timestamp is
     * in seconds (12345 ms gives 12).
     */
    private void saveNote(String noteText){
        Date currentDate = new Date();
        String dateString = Format.createSimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(currentDate);
        Note note = event.getNote();

        Boolean isDeleted = false;
        Boolean needSync = true;

        if(note != null) {
            event.getNote().setText(noteText);
            event.getNote().setTime(dateString);
            event.getNote().setModifiedUnixTS(System.currentTimeMillis() / 1000);
            event.getNote().setNeedSync(needSync);
            event.getNote().setDeleted(isDeleted);

            // An existing note is updated in place through insertOrReplace on the same record.
            mDaoSession.getNoteDao().insertOrReplace(event.getNote());
        } else {
            Note newNote = new Note();
            newNote.setEvent(event);
            newNote.setText(noteText);
            newNote.setTime(dateString);
            newNote.setModifiedUnixTS(System.currentTimeMillis() / 1000);
            newNote.setConvention_id(mGlobalPreferences.getCurrentConventionLong());
            newNote.setNeedSync(needSync);
            newNote.setDeleted(isDeleted);
            newNote.setEvent_id(event.getId());

            // A new note is inserted first and then linked to the event. The event is saved again
            // so its note reference is stored.
            mDaoSession.getNoteDao().insert(newNote);

            event.setNote(newNote);
            mDaoSession.getEventDao().insertOrReplace(event);
        }

        // Cleared before leave(), so the saved state counts as no unsaved changes.
        closeWithChanges = false;
        UserDataController.INSTANCE.syncUserData();
        leave();
    }

    /**
     * Asks for confirmation. Continue soft-deletes the note and leaves; cancel only closes the
     * alert.
     */
    private void delete(){
        AlertDialog.Builder alert = new AlertDialog.Builder(Controller.getInstance().getCurrentActivity());
        alert.setTitle(L.get(LKey.ALERT_TITLE_ADVICE));
        alert.setMessage(L.get(LKey.ALERT_MSG_CONFIRM_DELETE))
                .setPositiveButton(L.get(LKey.GENERAL_BTN_CONTINUE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteNote(event);
                        leave();
                    }
                })
                .setNegativeButton(L.get(LKey.GENERAL_BTN_CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //do nothing
                    }
                });
        alert.create().show();
    }

    /**
     * With unsaved changes, asks before discarding them. Continue leaves without saving; otherwise
     * it leaves at once.
     */
    private void close() {

        if(closeWithChanges){
            AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
            alert.setTitle(L.get(LKey.ALERT_TITLE_ADVICE));
            alert.setMessage(L.get(LKey.ALERT_MSG_UNSAVED_CHANGES))
                    .setPositiveButton(L.get(LKey.GENERAL_BTN_CONTINUE), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            leave();
                        }
                    })
                    .setNegativeButton(L.get(LKey.GENERAL_BTN_CANCEL), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //do nothing
                        }
                    });
            alert.create().show();
        } else {
            leave();
        }
    }

    /**
     * The shared exit path: clears the cache so the next open reads from the database, unregisters
     * from menu callbacks and hides the keyboard. It then closes either the dialog or this back
     * stack entry.
     */
    private void leave() {
        cache = "";
        MainMenuFragment.removeMenuNotifier(this);
        InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        if(getDialog() != null) {
            // The dismiss listener is notified with the dialog before the dialog is dismissed.
            if (onDismissListener != null) {
                onDismissListener.onDismiss(getDialog());
            }

            getDialog().dismiss();
        } else {
            mActivity.getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Static soft delete usable without an instance. The event must have a note, because the first
     * setter is called on it directly. The note is marked deleted and needs-sync, its time is
     * refreshed, both rows are written and a sync is started.
     */
    public static void deleteNote(Event event){
        Date currentDate = new Date();
        String dateString = Format.createSimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(currentDate);
        Note note = event.getNote();
        note.setDeleted(true);
        note.setNeedSync(true);
        note.setTime(dateString);
        note.setModifiedUnixTS(System.currentTimeMillis() / 1000);

        event.setNote(note);

        DatabaseController.getDaoSession().getNoteDao().insertOrReplace(note);
        DatabaseController.getDaoSession().getEventDao().insertOrReplace(event);
        UserDataController.INSTANCE.syncUserData();
    }

    /**
     * The save button is inactive when the editor or its html is missing, or when the html is
     * empty in creation mode. It is also inactive in edit mode when the html is non-empty but
     * unchanged. Otherwise it saves the current html; for example, clearing all text in edit mode
     * leaves save active.
     */
    private void initSendBtn(){
        int color = activeColor;

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveNote(richEditor.getHtml());
            }
        };

        if(richEditor == null || richEditor.getHtml() == null || (richEditor.getHtml().isEmpty() && !editMode) || (!richEditor.getHtml().isEmpty() && editMode && !closeWithChanges)){
            color = inactiveColor;
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Do nothing
                }
            };
        }

        MeaLightTextView btn = enableRightMultiPurposeButtonWithTextColor(L.get(LKey.GENERAL_BTN_SAVE), color, listener);

        // The menu call may return no button, so the bold typeface is only applied when one
        // exists.
        if(btn != null) {
            btn.setTypeface(TypeFaces.bold);
        }
    }
}

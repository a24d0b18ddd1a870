/*
 * Builds an HTML summary of notes and offers it through an ACTION_SEND chooser. sendNote and
 * sendNoteFromEvent each wrap a single note, the second building a temporary Note and Event from
 * plain strings. Both funnel into sendNotices, which formats each note's time using the current
 * language and the date-format preference.
 */
package net.caldetra.mea.util

import android.content.ActivityNotFoundException
import android.content.Intent
import android.text.Html
import net.caldetra.mea.constants.Format
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.model.greenDao.Event
import net.caldetra.mea.model.greenDao.Note
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import java.text.ParseException
import java.util.Locale

object NoteExporter {
    fun sendNote(currentNote: Note ) {
        val noteList = ArrayList<Note>()
        noteList.add(currentNote)

        sendNotices(noteList)
    }


    /**
     * The Event carries only a name, and eventDate must match what ORIGIN_DATE_TIME_FORMAT parses,
     * otherwise the error text appears in place of the date.
     */
    fun sendNoteFromEvent(eventName: String, eventDate: String, note: String) {
        val realNote = Note()
        val event = Event()

        event.setName(eventName)
        realNote.setEvent(event)
        realNote.setTime(eventDate)
        realNote.setText( note )

        val noteList = ArrayList<Note>()
        noteList.add(realNote)

        sendNotices(noteList)
    }

    fun sendNotices(noticeList: List<Note>) {
        val sendString = StringBuilder()

        for (note in noticeList) {
            var dateString = ""
            val event = note.getEvent()
            val eventName = event.getName()


            val noteText = note.getText()

            try {
                val currentLanguage = GlobalPreferences.getInstance().getCurrentLanguage()
                val currentDateFormatLocale = Locale(currentLanguage)

                // "DMY" gives day before month with a 24-hour time; any other value gives month
                // before day with a 12-hour time and am/pm.
                if(GlobalPreferences.getInstance().getDateFormat() == "DMY"){
                    dateString = Format.createSimpleDateFormat("EEEE, d. MMMM yyyy, HH:mm", currentDateFormatLocale).format(Format.ORIGIN_DATE_TIME_FORMAT.parse(note.getTime()))
                }else{
                    dateString = Format.createSimpleDateFormat("EEEE, MMMM d. yyyy, h:mm a", currentDateFormatLocale).format(Format.ORIGIN_DATE_TIME_FORMAT.parse(note.getTime()))
                }

            } catch (e: ParseException) {
                // When parsing fails, the exception message replaces the date so the export still
                // goes ahead.
                e.printStackTrace()
                dateString = e.message.toString()
            }

            // Each note becomes one paragraph: the bold event name, a line break, the note text in
            // small type, then the date right after the small tag.
            sendString.append("<p>")
            sendString.append("<b>")
            sendString.append(eventName)
            sendString.append("</b>")
            sendString.append("<small>")
            sendString.append("<br/>")
            sendString.append(noteText)

            sendString.append("</small>")
            sendString.append(dateString)


            sendString.append("</p><br/>")
        }

        // The footer is added once, after all notes, and only when the branding preference is on.
        if (GlobalPreferences.getInstance().getBrandingMeaFooter()) {
            sendString.append("<small>")
            sendString.append("<p>")
            sendString.append(L.get(LKey.MAIL_LBL_DEFAULT_MEA_FOOTER))
            sendString.append("</p>")
            sendString.append("</small>")
        }

        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, L.get(LKey.NOTES_LBL_MAIL_SUBJECT))
        // Html.fromHtml turns the markup into styled text, so EXTRA_TEXT carries formatted text
        // rather than raw tags.
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(sendString.toString()))
        emailIntent.type = "text/html"

        // If no app can handle the chooser, the failure is only logged and the user sees nothing.
        try {
            Controller.getInstance().getCurrentActivity().startActivity(Intent.createChooser(emailIntent, L.get(LKey.GENERAL_BTN_SEND)))
        } catch (ex: ActivityNotFoundException) {
            Log.d("NoteExporter", "There is no email client installed.")
        }

    }
}

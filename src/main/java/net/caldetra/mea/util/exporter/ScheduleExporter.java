/*
 * Turns an ordered list of schedule entries into an HTML email body and hands it to a mail app
 * chooser. A date header is written each time the day id changes, so the list should arrive sorted
 * by day to get one header per day. Each entry gets its title, and non-custom entries also get
 * categories and speakers, followed by localized date, time and room lines. Static helpers build
 * the format strings from localized labels.
 */
package net.caldetra.mea.util.exporter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

import java.util.List;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.model.dataStructures.EventData;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;

public class ScheduleExporter {

    private static final String TAG = ScheduleExporter.class.getSimpleName();

    private Activity mActivity;

    // *********************************************************************************************
    //          Public
    // *********************************************************************************************
    public ScheduleExporter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Builds the body and sends it as a side effect; the returned string is always empty.
     */
    public String prepareEmailContent(List<EventData> eventDataList) {
        StringBuilder emailBuilder = new StringBuilder();



        // Id of the day whose header was last written; it is null until the first entry, so that
        // entry always opens a header.
        Long day_id = null;

        // The separator logic after each entry looks one index ahead, so the list order decides
        // the layout.
        for (int i = 0; i < eventDataList.size(); i++) {
            String eventString = "";

            EventData eventData = eventDataList.get(i);

            // Stays empty unless this entry starts a new day; in that case it carries the ruled
            // date header.
            String currentDayString = "";

            /**
             * Check if this is a new day
             */
            if (day_id == null || eventData.mDay.getId() != day_id.longValue()) {

                /**
                 * Update day id so next iteration can check
                 * if currentDayString should be set again
                 */
                day_id = eventData.mDay.getId();

                /**
                 * add line above
                 */
                currentDayString += "______________________________" + "<br><br>";

                /**
                 * append date
                 */
                currentDayString += String.format("%s", Format.convertDayFormat(eventData.mDay.getDay_date()));

                currentDayString += "<br>" + "______________________________" + "<br><br>";
            }

            /**
             * append currentDayString to event text
             */
            eventString += currentDayString;

            boolean hasEnd = Utils.hasContent(eventData.mEndTime);

            /**
             * append event title
             */
            eventString += String.format(getEventTitleFormat(), eventData.mEvent.getName());

            /**
             * check if this is not a custom event
             */
            if (eventData.mIsCustomEvent == false) {

                /**
                 * check if block has categories
                 */
                if (Utils.hasContent(eventData.blockCategoriesString)) {

                    /**
                     * append categories (localize: x categories / alternative category)
                     */
                    eventString += String.format(getCategoriesFormat(eventData.blockCategories.size()), eventData.blockCategoriesString);
                }

                /**
                 * check if block has speaker
                 */
                if (Utils.hasContent(eventData.speakerStringExport)) {
                    eventString += String.format(getSpeakerFormat(eventData.speakerListSize), eventData.speakerStringExport);
                }
            }

            /**
             * add line break
             */
            eventString += "<br>";

            /**
             * append localized date
             */
            eventString += "<br>" + L.get(LKey.SCHEDULE_LBL_EXPORT_DATE) +
                    ": " + String.format("%s",
                    Format.convertDayFormat(eventData.mDay.getDay_date()));

            /**
             * append localized times
             */
            eventString += String.format(getEventTimeFormat(hasEnd),
                    Format.convert(eventData.mStartTime, Format.eDateTimeFormats.time),
                    hasEnd ? Format.convert(eventData.mEndTime, Format.eDateTimeFormats.time) : "");

            /**
             * append localized location if exists
             */
            if (eventData.mIsCustomEvent == false && Utils.hasContent(eventData.mRoom)) {

                // Custom entries never show a room, even when one is set.
                eventString += String.format(getEventLocationFormat(), eventData.mRoom);
            }

            eventString += "<br>";

            // When the next entry is on the same day, a ruled line closes this one so that entries
            // within a day are separated.
            if (i + 1 < eventDataList.size() && (eventDataList.get(i + 1).mDay.getId() == day_id.longValue())){
                eventString += "______________________________";
                eventString += "<br><br>";
            }
            else if (i + 1 < eventDataList.size() && (eventDataList.get(i + 1).mDay.getId() != day_id.longValue())) {
                // When the next entry is on another day, one break is enough, because that entry
                // writes its own ruled header.
                eventString += "<br>";
            }
            else if(i == eventDataList.size()-1){
                // The last entry gets two breaks, which leave space before the optional footer.
                eventString += "<br>";
                eventString += "<br>";
            }

            /**
             * append eventString to emailBuilder
             */
            emailBuilder.append(eventString);
        }

        /**
         * Add the footer if the branding enables it
         */
        if (GlobalPreferences.getInstance().getBrandingMeaFooter()) {

            // The footer appears after all entries, and only when the branding preference enables
            // it.
            emailBuilder.append(L.get(LKey.MAIL_LBL_DEFAULT_MEA_FOOTER) + "<br>");
        }

        sendMail(emailBuilder.toString());

        return "";
    }

    // *********************************************************************************************
    //          Private
    // *********************************************************************************************
    private void sendMail(String htmlContent) {
        // A send intent with an HTML type; the body goes through Html.fromHtml, so mail apps
        // receive styled text.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/html");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, L.get(LKey.PLANNER_LBL_MAIL_SUBJECT));
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(htmlContent));

        try {
            mActivity.startActivity(Intent.createChooser(emailIntent, L.get(LKey.GENERAL_BTN_SEND)));
        } catch (ActivityNotFoundException ex) {

            // When no app can handle the intent, the failure is only logged and nothing is sent.
            Log.d(TAG, "There is no email client installed.");
        }
    }

    /**
     * Builds the time line. With an end it reads as the label, then the start, a dash and the end,
     * so 09:00 to 10:30 gives the label followed by "09:00 - 10:30". Without an end it reads as
     * the label, then the from-label, then the start.
     */
    private static String getEventTimeFormat(boolean hasEnd) {
        String timeFormat = "<br>" + L.get(LKey.SCHEDULE_LBL_EXPORT_TIME) + ": ";

        if (hasEnd == false) {

            timeFormat += L.get(LKey.PLANNER_LBL_MAIL_FROM) + " ";
        }

        timeFormat += "%s";

        if (hasEnd) {

            timeFormat += " - %s";
        } else {

            // Two placeholders remain in both cases, so callers always pass two arguments; here
            // the second one receives an empty string.
            timeFormat += "%s";
        }
        return timeFormat;
    }

    private static String getEventLocationFormat() {
        return "<br>" + L.get(LKey.SCHEDULE_LBL_EXPORT_ROOM) + ": %s";
    }

    private static String getEventTitleFormat() {
        return "<style=\"font-size:0.75rem;\">%s</style>";
    }

    /**
     * Chooses the plural speaker label only for counts above one; zero and one both get the
     * singular label.
     */
    private static String getSpeakerFormat(int speakerCount) {

        if (speakerCount > 1) {

            return "<br>" + L.get(LKey.SCHEDULE_LBL_EXPORT_SPEAKERS) + ": %s";
        }
        return "<br>" + L.get(LKey.SCHEDULE_LBL_EXPORT_SPEAKER) + ": %s";
    }

    /**
     * Categories follow the same rule, with the count taken from the block category list: 2 gives
     * the plural label.
     */
    private static String getCategoriesFormat(int categoryCount) {

        if (categoryCount > 1) {

            return "<br>" + L.get(LKey.SCHEDULE_LBL_EXPORT_CATEGORIES) + ": %s";
        }
        return "<br>" + L.get(LKey.SCHEDULE_LBL_EXPORT_CATEGORY) + ": %s";
    }
}

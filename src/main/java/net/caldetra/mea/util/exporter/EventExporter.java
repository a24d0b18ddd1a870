/*
 * Opens the device's calendar insert screen through a chooser, prefilled with one schedule entry's
 * title, room, begin time and end time. The day date and the times are joined and parsed as
 * yyyy-MM-dd HH:mm text into dates, which then become millisecond extras. A single static intent
 * is shared by all calls, so each export overwrites the extras of the previous one.
 */
package net.caldetra.mea.util.exporter;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.model.dataStructures.EventData;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;

public class EventExporter {

    private static final String TAG = EventExporter.class.getSimpleName();

    /**
     * Built once when the class loads and reused by every export; the static block below points it
     * at the calendar events table.
     */
    private static Intent calIntent = new Intent(Intent.ACTION_INSERT);

    static {
        calIntent.setData(CalendarContract.Events.CONTENT_URI);
    }

    public static void export(Activity activity, EventData eventData) {

        String eventDayString = eventData.mDay.getDay_date();

        // A day date in yyyy-MM-dd form, then a space, then "09:30" yields the text the parser
        // expects.
        String plannerStartDateString = eventDayString + " " + eventData.mStartTime;

        String plannerEndDateString = null;

        /**
         * Add end time
         */
        if (Utils.hasContent(eventData.mEndTime))
            plannerEndDateString = eventDayString + " " + eventData.mEndTime;

        Date plannerStartDateObject = null;
        Date plannerEndDateObject = null;

        /**
         * convert strings to date objects
         */
        try {

            // If parsing the start fails, the failure is logged and the export is abandoned.
            plannerStartDateObject = Format.createSimpleDateFormat("yyyy-MM-dd HH:mm").parse(plannerStartDateString);

            if (plannerEndDateString != null)
                plannerEndDateObject = Format.createSimpleDateFormat("yyyy-MM-dd HH:mm").parse(plannerEndDateString);
        } catch (ParseException e) {

            Log.ee(TAG, "error while parsing timings of event during event export");
            // Export continues only when the end time fails to parse: the start stays set, and the
            // end falls back to the next midnight below.
            if (plannerStartDateObject == null) return;
        }


        calIntent.putExtra(CalendarContract.Events.TITLE, eventData.mEvent.getName());
        calIntent.putExtra(CalendarContract.Events.EVENT_LOCATION, eventData.mBlock.getRoom());
        calIntent.putExtra(CalendarContract.Events.ALL_DAY, false);

        GregorianCalendar startCalendar = new GregorianCalendar();
        startCalendar.setTimeZone(TimeZone.getTimeZone(Format.getConventionTimeZone()));
        startCalendar.setTime(plannerStartDateObject);

        calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startCalendar.getTimeInMillis());

        if (plannerEndDateObject != null) {

            GregorianCalendar endCalendar = new GregorianCalendar();

            endCalendar.setTime(plannerEndDateObject);
            calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endCalendar.getTimeInMillis());
        } else {

            // With no end time the entry runs until the midnight that starts the following day, so
            // a 14:30 start ends at 00:00 the next day.
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(plannerStartDateObject);
            endCalendar.add(Calendar.DAY_OF_MONTH, 1);
            endCalendar.set(Calendar.HOUR, 0);
            endCalendar.set(Calendar.MINUTE, 0);
            endCalendar.set(Calendar.SECOND, 0);
            endCalendar.set(Calendar.HOUR_OF_DAY, 0);

            GregorianCalendar finalEndCalendar = new GregorianCalendar();
            finalEndCalendar.setTime(endCalendar.getTime());

            calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, finalEndCalendar.getTimeInMillis());
        }

        // The chooser lets the user pick which calendar app receives the entry, and its title uses
        // the localized send label.
        activity.startActivity(Intent.createChooser(calIntent, L.get(LKey.GENERAL_BTN_SEND)));
    }
}

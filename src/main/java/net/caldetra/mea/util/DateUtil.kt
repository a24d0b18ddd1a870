/*
 * Turns stored day strings into Date objects and formats month abbreviations, taking the pattern
 * choice and locale from global preferences.
 */
package net.caldetra.mea.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import net.caldetra.mea.constants.Format
import net.caldetra.mea.model.greenDao.Day
import net.caldetra.mea.settings.GlobalPreferences

object DateUtil {

    fun getDateFromDay(day: Day, dateFormat: String): Date? {
        var date: Date? = null

        // Only the exact value "DMY" selects Format.DAY_FORMAT_DE; any other value uses
        // Format.DAY_FORMAT_EN.
        val dayFormat: SimpleDateFormat = if (dateFormat == "DMY") Format.DAY_FORMAT_DE else Format.DAY_FORMAT_EN

        try {
            date = dayFormat.parse(day.day_date)
        } catch (e: ParseException) {}
        return date
    }



    fun getShortMonthByNumber(date: Date): String {
        val prefs = GlobalPreferences.getInstance()

        // The abbreviation is localized by the language code stored in preferences.
        val locale = Locale(prefs.currentLanguage)

        return if (GlobalPreferences.getInstance().dateFormat == "DMY")
            Format.createSimpleDateFormat("MMM", locale).format(date)
        else
            Format.createSimpleDateFormat("MMM", locale).format(date)
    }
}

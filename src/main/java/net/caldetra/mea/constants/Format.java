/*
 * Converts date and time strings and timestamps between the server forms ("yyyy-MM-dd", "HH:mm",
 * "yyyy-MM-dd HH:mm:ss") and display forms. The display form depends on the user's date order (DMY
 * or otherwise) and hour setting (H24 or otherwise). A background run of initialize copies those
 * settings, the UI locale and the current convention's time zone into volatile static fields. It
 * then puts that zone on every public SimpleDateFormat constant marked with TimezoneToSet. The
 * convert methods read those fields at call time, and the factory methods build fresh formatters
 * and calendars carrying the same zone or an explicit one.
 */
package net.caldetra.mea.constants;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.caldetra.mea.controll.ConventionController;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.database.customQueries.ConventionQueries;
import net.caldetra.mea.interfaces.ConventionListener;
import net.caldetra.mea.model.greenDao.Convention;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;

public class Format {

    @Deprecated
    public static final String CHAT_DATE = "yyyy-MM-dd HH:mm:ss";

    /**
     * Language codes compared case-insensitively with the stored language in initialize to pick
     * currentLocale.
     */
    public final static String DE = "DE";
    public final static String EN = "EN";

    static {
        // Starts initialize as soon as the class loads, so the settings begin loading on the
        // worker thread before the first conversion.
        initialize();
    }

    /**
     * True from the start of initialize until its worker finishes; reInitialize checks it so that
     * a second run is not started.
     */
    private volatile static boolean initializing = false;

    /**
     * Set only when the stored language is EN or DE; any other language keeps the previous value,
     * and null makes the factories use the device default locale.
     */
    private volatile static java.util.Locale currentLocale = null;

    // TimeZone
    private volatile static Long currentConvention = null;
    /**
     * Zone id applied to all marked formatters and to the factories without an explicit zone;
     * starts as the device zone and is replaced by the convention's zone once initialize has
     * loaded it.
     */
    private volatile static String conventionTimeZone = TimeZone.getDefault().getID();
    /**
     * Copied from preferences by initialize and null until then; compared with DMY and H24
     * respectively.
     */
    private volatile static String conventionDateFormat = null;
    private volatile static String conventionTimeFormat = null;

    /**
     * Hour-setting values; only H24 is tested, so any other value, H12 included, yields 12-hour
     * output.
     */
    public static final String H12 = "12";
    public static final String H24 = "24";

    private static final String TAG = Format.class.getSimpleName();

    /**
     * Date-order values; only DMY is tested, so MDY and any other value give month-first output.
     */
    public static final String MDY = "MDY";
    public static final String DMY = "DMY";

    /**
     * Last worker started by initialize, kept so that a new call can interrupt it before replacing
     * it.
     */
    private static Thread mThread;

    /**
     * Registered with ConventionController near the end of a worker run that finds it not yet
     * registered, so convention switches trigger initialize again.
     */
    private volatile static ConventionListener.ConventionState conventionStateListener;

    static {
        conventionStateListener = new ConventionListener.ConventionState() {
            @Override
            public void onConventionStateChanged(Long previousId, Long conventionId) {
                // Reloads the formats for the new convention only when that convention's config
                // sync is enabled in preferences; otherwise the old zone and settings stay.
                if (GlobalPreferences.getInstance().isConventionConfigSync(String.valueOf(conventionId))) {
                    initialize();
                }
            }
        };
    }

    /**
     * Parsers for server strings. Because the parser and the display formatter carry the same
     * zone, the displayed wall-clock time equals the input, e.g. "14:05" stays 14:05 or becomes
     * 2:05 PM.
     */
    @TimezoneToSet
    public final static SimpleDateFormat ORIGIN_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    @TimezoneToSet
    public final static SimpleDateFormat ORIGIN_DATE_TIME_FORMAT2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    @TimezoneToSet
    public final static SimpleDateFormat ORIGIN_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    @TimezoneToSet
    public final static SimpleDateFormat ORIGIN_TIME_FORMAT = new SimpleDateFormat("HH:mm");
    
    @TimezoneToSet
    public final static SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Without a locale argument this formatter takes weekday and month names from the device
     * default locale; convertDayFormat uses it for DMY.
     */
    @TimezoneToSet
    public final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEEE, d. MMMM yyyy");
    @TimezoneToSet
    public final static SimpleDateFormat DAY_FORMAT_EN = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    @TimezoneToSet
    public final static SimpleDateFormat DATE_FORMAT_EN = new SimpleDateFormat("EEEE, d. MMMM yyyy", Locale.ENGLISH);
    @TimezoneToSet
    public final static SimpleDateFormat DAY_FORMAT_DE = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMAN);
    /**
     * The locale is fixed from the stored language when the class loads; later language changes do
     * not reach this instance, and only its zone is updated.
     */
    @TimezoneToSet
    public final static SimpleDateFormat DAY_FORMAT_DYNAMIC = new SimpleDateFormat("yyyy-MM-dd", new Locale(GlobalPreferences.getInstance().getCurrentLanguage()));
    @TimezoneToSet
    public final static SimpleDateFormat DATE_FORMAT_DE = new SimpleDateFormat("EEEE, d. MMMM yyyy", Locale.GERMAN);

    @TimezoneToSet
    public final static SimpleDateFormat DATE_TIME_ENG = new SimpleDateFormat("MM/dd/yyyy h:mm a", Locale.ENGLISH);
    @TimezoneToSet
    public final static SimpleDateFormat DATE_TIME_GER = new SimpleDateFormat("d.M.yyyy HH:mm", Locale.GERMAN);

    @TimezoneToSet
    public final static SimpleDateFormat DATE_FORMAT_ENG = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
    /**
     * Large month-first date with a numeric month: 2015-06-19 becomes "6 19, 2015".
     */
    @TimezoneToSet
    public final static SimpleDateFormat DATE_FORMAT_ENG_L = new SimpleDateFormat("M dd, yyyy", Locale.ENGLISH);
    @TimezoneToSet
    public final static SimpleDateFormat DATE_FORMAT_ENG_S = new SimpleDateFormat("MM/dd", Locale.ENGLISH);
    @TimezoneToSet
    public final static SimpleDateFormat DATE_FORMAT_GER = new SimpleDateFormat("d.M.yyyy", Locale.GERMAN);
    /**
     * Large DMY date: 2015-06-19 becomes "19.6 2015".
     */
    @TimezoneToSet
    public final static SimpleDateFormat DATE_FORMAT_GER_L = new SimpleDateFormat("d.M yyyy", Locale.GERMAN);
    /**
     * Short DMY date ending in a dot: 2015-06-19 becomes "19.6.".
     */
    @TimezoneToSet
    public final static SimpleDateFormat DATE_FORMAT_GER_S = new SimpleDateFormat("d.M.", Locale.GERMAN);
    @TimezoneToSet
    public final static SimpleDateFormat TIME_FORMAT_GER = new SimpleDateFormat("HH:mm", Locale.GERMAN);
    @TimezoneToSet
    public final static SimpleDateFormat TIME_FORMAT_ENG = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
    @TimezoneToSet
    public final static SimpleDateFormat TIME_FORMAT_ENG_FULL_H = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
    /**
     * Used by the news type; for DMY with H24, "2015-06-19 14:05:00" becomes "19. Juni 2015
     * 14:05".
     */
    @TimezoneToSet
    public final static SimpleDateFormat DATE_TIME_GER_24_L = new SimpleDateFormat("d. MMMM yyyy HH:mm", Locale.GERMAN);
    @TimezoneToSet
    public final static SimpleDateFormat DATE_TIME_GER_12_L = new SimpleDateFormat("d. MMMM yyyy h:mm a", Locale.GERMAN);
    @TimezoneToSet
    public final static SimpleDateFormat DATE_TIME_ENG_24_L = new SimpleDateFormat("MMMM dd, yyyy HH:mm", Locale.ENGLISH);
    /**
     * 12-hour counterpart of DATE_TIME_ENG_24_L for English news output.
     */
    @TimezoneToSet
    public final static SimpleDateFormat DATE_TIME_ENG_12_L = new SimpleDateFormat("MMMM dd, yyyy h:mm a", Locale.ENGLISH);

    /**
     * Private constructor, since every member is static.
     */
    private Format(){
    }

    /**
     * init the formats with the data from the db, runs in different Thread
     */
    public static void initialize(){

        // Set before the worker starts, so isInitializing and reInitialize see a run in progress
        // immediately.
        initializing = true;

        if(mThread != null) {
            mThread.interrupt();
        }
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // config
                currentConvention = GlobalPreferences.getInstance().getCurrentConventionLong();
                conventionDateFormat = GlobalPreferences.getInstance().getDateFormat();
                conventionTimeFormat = GlobalPreferences.getInstance().getTimeFormat();

                if (!GlobalPreferences.getInstance().getCurrentLanguage().isEmpty()) {

                    String currentLanguage = GlobalPreferences.getInstance().getCurrentLanguage();

                    // EN maps to Locale.ENGLISH and DE to Locale.GERMANY; other values leave
                    // currentLocale as it was.
                    if (currentLanguage.equalsIgnoreCase(EN)) {
                        currentLocale = Locale.ENGLISH;
                    } else if (currentLanguage.equalsIgnoreCase(DE)) {
                        currentLocale = Locale.GERMANY;
                    }
                }

                // timezone
                if (currentConvention != null){
                    // Loads the convention row by id through the greenDao session; its getTimezone
                    // value is used as a zone id string.
                    Convention convention = DatabaseController.getDaoSession().getConventionDao().load(currentConvention);
                    // A missing row falls back to the device zone.
                    conventionTimeZone = convention != null ? convention.getTimezone() : TimeZone.getDefault().getID();
                } else {
                    // With no selected convention the device zone is used.
                    conventionTimeZone = TimeZone.getDefault().getID();
                }

                // set timezone
                for (Field field : Format.class.getFields()){
                    field.setAccessible(true);
                    try {
                        // Field.get ignores its object argument for static fields, so the value
                        // read is the constant itself.
                        if (field.get(field) instanceof SimpleDateFormat && field.getAnnotation(TimezoneToSet.class) != null) {
                            ((SimpleDateFormat) field.get(field)).setTimeZone(TimeZone.getTimeZone(conventionTimeZone));
                        }

                    } catch (IllegalAccessException e) {
                    }
                    field.setAccessible(false);
                }

                // Checking the registration first means repeated runs add the listener only once.
                if (conventionStateListener != null && !ConventionController.hasConventionStateListener(conventionStateListener)){
                    ConventionController.addConventionStateListener(conventionStateListener);
                }

                // Cleared last, so while it is true the formatters may still carry the old zone.
                initializing = false;

            }
        });
        mThread.start();
    }

    /**
     * Selects the target layout for the two-argument convert; dateTime and news expect "yyyy-MM-dd
     * HH:mm:ss" input, date layouts expect "yyyy-MM-dd" and time expects "HH:mm".
     */
    public enum eDateTimeFormats {
        dateTime,
        dateLarge,
        date,
        dateShort,
        time,
        news
    }

    /**
     * converts a date ("yyyy-MM-dd") or, if isDate is false, a time ("HH:mm") to the convention format;
     * large and small must not both be set
     */
    public static String convert(String dateString, SimpleDateFormat format, boolean large, boolean small, boolean isDate) {

        // Null or empty input and a request for both large and small are logged and returned
        // unchanged.
        if (dateString == null || dateString.isEmpty() || (small && large)) {
            Log.e(TAG, "invalid parameters");
            return dateString;
        }

        // Any exception, including a parse failure or a setting still null before the first
        // initialize run, is caught below and the input is returned as is.
        try {
            if (isDate) {
                // For DMY, "2015-06-19" becomes "19.6 2015" when large, "19.6." when small, or
                // else "19.6.2015".
                if (conventionDateFormat.equals(DMY)) {
                    return large ? Format.DATE_FORMAT_GER_L.format(Format.ORIGIN_DATE_FORMAT.parse(dateString)) :
                            small ? Format.DATE_FORMAT_GER_S.format(Format.ORIGIN_DATE_FORMAT.parse(dateString)) :
                                    Format.DATE_FORMAT_GER.format(Format.ORIGIN_DATE_FORMAT.parse(dateString));
                }
                // Otherwise the same date becomes "6 19, 2015", "06/19" or "06/19/2015".
                return large ? Format.DATE_FORMAT_ENG_L.format(Format.ORIGIN_DATE_FORMAT.parse(dateString)) :
                        small ? Format.DATE_FORMAT_ENG_S.format(Format.ORIGIN_DATE_FORMAT.parse(dateString)) :
                                Format.DATE_FORMAT_ENG.format(Format.ORIGIN_DATE_FORMAT.parse(dateString));
            }
            // Time branch: "14:05" stays "14:05" under H24 and becomes "2:05 PM" otherwise.
            return conventionTimeFormat.equals(H24) ? Format.TIME_FORMAT_GER.format(Format.ORIGIN_TIME_FORMAT.parse(dateString)) : Format.TIME_FORMAT_ENG.format(Format.ORIGIN_TIME_FORMAT.parse(dateString));
        } catch (Exception e) {
            Log.e(TAG, "error while converting string");
            return dateString;
        }
    }

    /**
     * Converts a server string to the layout named by type, using the current date order and hour
     * setting; on empty input or any exception the input comes back unchanged.
     */
    public static String convert(String dateString, Format.eDateTimeFormats type) {

        if (dateString == null || dateString.isEmpty()) {
            Log.e(TAG, "invalid parameters");
            return dateString;
        }

        // Starts as the input, so the default branch returns the input unchanged.
        String converterString = dateString;

        try{

            switch (type) {

                case date:
                    converterString = conventionDateFormat.equals(DMY) ? Format.DATE_FORMAT_GER.format(Format.ORIGIN_DATE_FORMAT.parse(dateString)) : Format.DATE_FORMAT_ENG.format(Format.ORIGIN_DATE_FORMAT.parse(dateString));
                    break;
                case dateLarge:
                    converterString = conventionDateFormat.equals(DMY) ? Format.DATE_FORMAT_GER_L.format(Format.ORIGIN_DATE_FORMAT.parse(dateString)) : Format.DATE_FORMAT_ENG_L.format(Format.ORIGIN_DATE_FORMAT.parse(dateString));
                    break;
                case dateShort:
                    converterString = conventionDateFormat.equals(DMY) ? Format.DATE_FORMAT_GER_S.format(Format.ORIGIN_DATE_FORMAT.parse(dateString)) : Format.DATE_FORMAT_ENG_S.format(Format.ORIGIN_DATE_FORMAT.parse(dateString));
                    break;
                case time:
                    converterString = conventionTimeFormat.equals(H24) ? Format.TIME_FORMAT_GER.format(Format.ORIGIN_TIME_FORMAT.parse(dateString)) : Format.TIME_FORMAT_ENG.format(Format.ORIGIN_TIME_FORMAT.parse(dateString));
                    break;
                // For "2015-06-19 14:05:00", DMY with H24 gives "19.6.2015 14:05", month-first
                // with H24 gives "06/19/2015 14:05", and month-first 12-hour gives "06/19/2015
                // 2:05 PM". The two mixed cases build a formatter on each call through
                // createSimpleDateFormat, which carries the convention zone.
                case dateTime:
                    // dateTime follows both the date order and the hour setting.
                    converterString = conventionDateFormat.equals(DMY) ? conventionTimeFormat.equals(H24) ?
                                                                         Format.DATE_TIME_GER.format(Format.ORIGIN_DATE_TIME_FORMAT.parse(dateString)) :
                                                                         Format.createSimpleDateFormat("d.M.yyyy h:mm a", Locale.GERMAN).format(Format.ORIGIN_DATE_TIME_FORMAT.parse(dateString)) :
                                                                             conventionTimeFormat.equals(H24) ?
                                                                             Format.createSimpleDateFormat("MM/dd/yyyy HH:mm", Locale.ENGLISH).format(Format.ORIGIN_DATE_TIME_FORMAT.parse(dateString)) :
                                                                             Format.DATE_TIME_ENG.format(Format.ORIGIN_DATE_TIME_FORMAT.parse(dateString));

                    break;
                // Long month names; month-first 12-hour output turns "2015-06-19 14:05:00" into
                // "June 19, 2015 2:05 PM".
                case news:
                    converterString = conventionDateFormat.equals(DMY) ? conventionTimeFormat.equals(H24) ?
                                                                         Format.DATE_TIME_GER_24_L.format(Format.ORIGIN_DATE_TIME_FORMAT.parse(dateString)) :
                                                                         Format.DATE_TIME_GER_12_L.format(Format.ORIGIN_DATE_TIME_FORMAT.parse(dateString)) :
                                                                             conventionTimeFormat.equals(H24) ?
                                                                             Format.DATE_TIME_ENG_24_L.format(Format.ORIGIN_DATE_TIME_FORMAT.parse(dateString)) :
                                                                             Format.DATE_TIME_ENG_12_L.format(Format.ORIGIN_DATE_TIME_FORMAT.parse(dateString));
                    break;
                // Reached only for an enum constant without a case; a null type throws inside the
                // try instead and returns the input.
                default:
                    Log.e(TAG, "no match for given type-format");
            }

            return converterString;

        } catch(Exception e){
            Log.e(TAG, "error while converting string");
            return dateString;
        }
    }

    /**
     * Formats a "yyyy-MM-dd" day with the weekday and full month name; month-first output turns
     * "2015-06-19" into "Friday, 19. June 2015".
     */
    public static String convertDayFormat(String dateString){

        // If parsing fails, the exception is swallowed and this current moment is formatted
        // instead of the input.
        Date date = new Date();
        try{
            date = DMY.equals(conventionDateFormat) ? Format.DAY_FORMAT.parse(dateString) : Format.DAY_FORMAT_EN.parse(dateString);
        }catch (Exception e){

        }
        // DMY output uses DATE_FORMAT, whose names follow the device default locale; any other
        // order uses English names.
        if(DMY.equals(conventionDateFormat)) {

            return DATE_FORMAT.format(date);
        }else {
            return DATE_FORMAT_EN.format(date);
        }
    }

    /**
     * main convert method
     * convert a unix time timestamp to a human readable format
     *
     * e.g. 1434714480000, "MM/dd/yyyy", "en_US" => 06/19/2015
     *
     * @param unix the timestamp
     * @param pattern custom pattern
     * @param locale custom locale
     * @return the converted datetime
     */
    public static String convert(final long unix, final String pattern, final java.util.Locale locale){
        // Formats in the zone held by conventionTimeZone, so the same timestamp can show a
        // different wall-clock date for another convention.
        final Date date = new Date(unix);
        final SimpleDateFormat format = createSimpleDateFormat(pattern, locale);
        return format.format(date);
    }

    /**
     * Parses and re-formats with one pattern, normalising e.g. "6/9/2015" with "MM/dd/yyyy" to
     * "06/09/2015"; a parse failure prints the trace and returns null.
     */
    public static String convert(final String dateString, final String pattern, final java.util.Locale locale){
        final SimpleDateFormat format = createSimpleDateFormat(pattern, locale);
        try {
            return format.format(format.parse(dateString));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The round trip through the pattern drops every field the pattern lacks: with "yyyy-MM-dd"
     * the result is midnight of that day in the convention zone. Returns null if the formatted
     * text cannot be parsed back.
     */
    public static Date convertToDate(final long unix, final String pattern, final java.util.Locale locale){
        final Date date = new Date(unix);
        final SimpleDateFormat format = createSimpleDateFormat(pattern, locale);
        try {
            return format.parse(format.format(date));
        } catch (ParseException ex) {
            return null;
        }

    }

    /**
     * Uses the given zone instead of conventionTimeZone, and currentLocale when it is set; returns
     * null on a parse failure.
     */
    public static Date convertToDate(String dateString, String pattern, String timezone) {
        final SimpleDateFormat format = createSimpleDateFormat(pattern, timezone);
        try {
            return format.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses with currentLocale and the convention zone through createSimpleDateFormat(pattern); a
     * parse failure leaves the result at -1.
     */
    public static long convertToUnix(final String dateString, final String pattern){
        Date date;
        long unix = -1;

        try {
            date = createSimpleDateFormat(pattern).parse(dateString);
            unix = date.getTime();
        } catch (ParseException e) {
        }

        return unix;
    }

    /**
     * async initialize
     */
    public static void reInitialize(){
        // Skips the call while a run is in progress, so a request made during a run is not started
        // separately.
        if(!initializing){
            initialize();
        }
    }

    /**
     * {@link Format#initializing}
     * @return {@link Boolean}
     */
    public static boolean isInitializing(){
        return initializing;
    }

    /**
     * These getters return values written by the worker; before its first run they hold the device
     * zone and null formats.
     */
    public static String getConventionTimeZone(){
        return conventionTimeZone;
    }

    public static String getConventionDateFormat(){
        return conventionDateFormat;
    }

    public static String getConventionTimeFormat(){
        return conventionTimeFormat;
    }

    // util
    public static SimpleDateFormat createSimpleDateFormat(String pattern){
        // A null currentLocale means no EN or DE language has been seen, so the device default
        // locale is used.
        SimpleDateFormat format = currentLocale == null ? new SimpleDateFormat(pattern) : new SimpleDateFormat(pattern, currentLocale);
        // The zone is read at call time; TimeZone.getTimeZone turns an unrecognised id into GMT.
        format.setTimeZone(TimeZone.getTimeZone(conventionTimeZone));
        return format;
    }

    public static SimpleDateFormat createSimpleDateFormat(String pattern, Locale locale){
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        format.setTimeZone(TimeZone.getTimeZone(conventionTimeZone));
        return format;
    }

    /**
     * Explicit-zone overload; the locale still follows currentLocale.
     */
    public static SimpleDateFormat createSimpleDateFormat(String pattern, String timezone){
        SimpleDateFormat format = currentLocale != null ? new SimpleDateFormat(pattern, currentLocale) : new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone(timezone));
        return format;
    }

    public static SimpleDateFormat createSimpleDateFormat(String pattern, Locale locale, String timezone){
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        format.setTimeZone(TimeZone.getTimeZone(timezone));
        return format;
    }

    public static Calendar createCalendarInstance(){
        // These calendars take their zone from ConventionQueries at each call, not from
        // conventionTimeZone.
        return currentLocale == null ?
                Calendar.getInstance(TimeZone.getTimeZone(ConventionQueries.getInstance().getConventionTimezone())) :
                Calendar.getInstance(TimeZone.getTimeZone(ConventionQueries.getInstance().getConventionTimezone()), currentLocale);
    }

    public static Calendar createCalendarInstance(Locale locale){
        return Calendar.getInstance(TimeZone.getTimeZone(ConventionQueries.getInstance().getConventionTimezone()), locale);
    }

    /**
     * The explicit-zone overloads do not consult ConventionQueries.
     */
    public static Calendar createCalendarInstance(String timezone){
        return currentLocale == null ? Calendar.getInstance(TimeZone.getTimeZone(timezone)) :
                Calendar.getInstance(TimeZone.getTimeZone(timezone), currentLocale);
    }

    public static Calendar createCalendarInstance(Locale locale, String timezone){
        return Calendar.getInstance(TimeZone.getTimeZone(timezone), locale);
    }

    // annotations
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    private @interface TimezoneToSet{}

}

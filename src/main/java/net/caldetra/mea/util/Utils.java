/*
 * Static helpers grouped by region: unit and number conversion, string checks and localized time
 * texts, collection diffs, thread hops, device state, keyboard, dialogs and popups, resource
 * lookups, files and images, and Base64 object serialisation. hasContent is the shared string
 * test, and the validators, alert and changeTimeformatForToday all build on it.
 * changeTimeformatForToday combines the Format helpers, the localized texts from L, isSameDay and
 * fillPlaceholders. The only mutable static state is the image-selection flag and one Random
 * shared by generateLong.
 */
package net.caldetra.mea.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import org.json.JSONArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.Normalizer;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;

import net.caldetra.mea.Main;
import net.caldetra.mea.R;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;

/**
 * Static helpers shared across the app: unit conversion, string checks, keyboard and dialog
 * helpers, device state and small file/serialisation tools.
 */
public class Utils {

    private static final String TAG = Utils.class.getSimpleName();

    /**
     * Placeholder used by the localized texts for a value to fill in.
     */
    private static final String PLACEHOLDER = "%@";

    /**
     * Set while the post screen picks, crops or decodes an image.
     */
    private static boolean mSelectingImg = false;

    private static final Random mRandom = new Random();

    /**
     * A private constructor, because the class has only static members.
     */
    private Utils() {
    }

    //#region Nested types

    /**
     * Runs an animation backwards: the interpolated value goes from 1 to 0.
     */
    public static class ReverseInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            // For example, input 0.25 gives 0.75.
            return 1f - input;
        }
    }

    /**
     * Typed list checks.
     */
    public static class Lists<T> {
        /**
         * A null list and an empty list both count as having no content; an instance is needed,
         * e.g. new Utils.Lists<Long>().hasContent(ids).
         */
        public boolean hasContent(List<T> list) {
            return list != null && !list.isEmpty();
        }
    }

    //#endregion

    //#region Units

    public static float convertDpToPixel(float dp) {
        // Uses the system display density rather than an activity's, e.g. 24 dp at density 2.0
        // gives 48 px.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static float convertPixelsToDp(float px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }

    public static double calKelvinToCelsius(double kelvin) {
        // For example, 273.15 K gives 0.0 °C.
        return kelvin - 273.15;
    }

    public static double calKelvinToFahrenheit(double kelvin) {
        // For example, 273.15 K × 9 / 5 = 491.67, minus 459.67 gives 32.0 °F.
        return kelvin * 9.0 / 5.0 - 459.67;
    }

    /**
     * Formats a number in the device locale with the given range of fraction digits, e.g.
     * (21.6, 0, 0) gives "22".
     */
    public static String convertNumberToString(double number, int minFractionDigits, int maxFractionDigits) {
        // The default-locale instance decides the separators, e.g. 1234.5 with (1, 1) gives
        // "1,234.5" in English and "1.234,5" in German. Rounding is half-even, so 0.5 with (0, 0)
        // gives "0".
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMinimumFractionDigits(minFractionDigits);
        numberFormat.setMaximumFractionDigits(maxFractionDigits);
        return numberFormat.format(number);
    }

    /**
     * Wraps an angle in degrees onto 0..359, e.g. -90 gives 270 and 360 gives 0.
     */
    public static int getRotationOnCircle(int degrees) {
        // Java's % keeps the dividend's sign, so -90 % 360 is -90. Adding 360 lifts it to 270, and
        // the outer % folds values that are already positive, e.g. 450 → 90 → 450 → 90.
        return ((degrees % 360) + 360) % 360;
    }

    //#endregion

    //#region Strings and values

    public static boolean hasContent(String text) {
        // Whitespace-only text and exactly "null" count as empty. " null " and "NULL" do count as
        // content, because only the exact text is compared.
        return text != null && !text.trim().isEmpty() && !text.equals("null");
    }

    public static boolean intToBool(int value) {
        return value != 0;
    }

    /**
     * The backend writes flags as "yes"/"no".
     */
    public static String booleanToString(boolean value) {
        return value ? "yes" : "no";
    }

    public static boolean stringToBoolean(String value) {
        // Accepts "yes" or "true" in any case, and exactly "1". Null, "no" and everything else
        // give false, so booleanToString's output reads back correctly.
        return value != null && (value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("true") || value.equals("1"));
    }

    /**
     * Null-safe equality: two nulls are equal, a null and a value are not.
     */
    public static boolean strEq(String first, String second) {
        return Objects.equals(first, second);
    }

    public static boolean intEq(Integer first, Integer second) {
        return Objects.equals(first, second);
    }

    public static boolean isDigit(String text) {
        // hasContent rules out null and blank text first. Surrounding spaces pass hasContent but
        // fail the digit check, so " 12" gives false.
        return hasContent(text) && TextUtils.isDigitsOnly(text);
    }

    /**
     * Looks up the enum constant whose name matches the text, ignoring case ("leave" gives LEAVE).
     * Returns null for null or unknown text.
     */
    public static <T extends Enum<T>> T getEnumFromString(Class<T> enumClass, String text) {
        // Text is trimmed before comparing, so " Leave " also finds LEAVE. A null class or null
        // text reaches the log line below as well.
        if (enumClass != null && text != null) {
            for (T constant : enumClass.getEnumConstants()) {
                if (constant.name().equalsIgnoreCase(text.trim())) {
                    return constant;
                }
            }
        }
        Log.e(TAG, "no enum constant of " + enumClass + " for " + text);
        return null;
    }

    /**
     * Replaces every "%@" placeholder of a localized format with the replacement.
     */
    public static String replaceInFormat(String format, String replacement) {
        return replaceInFormat(format, PLACEHOLDER, replacement);
    }

    /**
     * String.replace works on literal text, so every occurrence is replaced and "$" in the
     * replacement has no special meaning. A null replacement deletes the target, and a null format
     * gives null.
     */
    public static String replaceInFormat(String format, String target, String replacement) {
        if (format == null) {
            return null;
        }
        return format.replace(target, replacement == null ? "" : replacement);
    }

    /**
     * Name form used for sorting: accents are dropped and "ß" becomes "ss", so "Ölmann" sorts as
     * "Olmann".
     */
    public static String replaceNameForSorting(String name) {
        if (name == null) {
            return "";
        }
        // "ß" is replaced first because NFD has no decomposition for it. NFD splits "Ö" into "O"
        // plus a combining mark, and \p{M} then removes every mark.
        String normalized = Normalizer.normalize(name.replace("ß", "ss"), Normalizer.Form.NFD);
        return normalized.replaceAll("\\p{M}", "");
    }

    /**
     * Line breaks of a plain message become HTML breaks, so Html.fromHtml keeps them.
     */
    public static String transformHtmlTags(String message) {
        if (message == null) {
            return "";
        }
        // "\r\n" must be replaced before "\n"; in the other order "\r\n" would become "\r<br>" and
        // leave a stray carriage return.
        return message.replace("\r\n", "<br>").replace("\n", "<br>");
    }

    /**
     * Turns HTML text into styled text for a TextView, without the trailing blank lines that
     * paragraphs leave.
     */
    public static CharSequence prepareContent(String content) {
        return prepareContent(content, null);
    }

    /**
     * Same as prepareContent(String); the context (an id or a description of where the content
     * comes from) is only written to the log when the content cannot be prepared.
     */
    public static CharSequence prepareContent(String content, Object context) {
        if (content == null) {
            return "";
        }
        try {
            // The loop walks back from the end past every whitespace character, e.g. "Hi\n\n" of
            // length 4 keeps its first 2 characters. subSequence keeps the styling spans.
            SpannableStringBuilder spanned = new SpannableStringBuilder(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
            int end = spanned.length();
            while (end > 0 && Character.isWhitespace(spanned.charAt(end - 1))) {
                end--;
            }
            return spanned.subSequence(0, end);
        } catch (Exception e) {
            Log.logError(TAG, "prepareContent failed" + (context != null ? " (" + context + ")" : "") + ": " + e.getMessage());
            // On failure the raw content is returned, tags included, so the caller still has text
            // to show.
            return content;
        }
    }

    public static boolean validateEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * A user name is at least one character without whitespace.
     */
    public static boolean validateUsername(String username) {
        // matches() must cover the whole string, so "a b" and "" fail while "a.b" passes.
        return username != null && username.matches("\\S+");
    }

    /**
     * A name input is valid when it has content; with allowEmpty an empty input is valid too.
     */
    public static boolean validateInput(String input, boolean allowEmpty) {
        // With allowEmpty the input is not examined at all.
        return allowEmpty || hasContent(input);
    }

    /**
     * Turns a Unix timestamp (seconds, isUnix true) or a "yyyy-MM-dd HH:mm:ss" date into a text
     * relative to now: "just now", minutes or hours ago for today, "yesterday at" with the time,
     * and date "at" time for anything else. Empty or unreadable input is returned as it is.
     */
    public static String changeTimeformatForToday(String timestamp, boolean isUnix) {
        if (!hasContent(timestamp)) {
            return timestamp;
        }

        Date date;
        try {
            // Unix seconds are multiplied by 1000 for Date's milliseconds, e.g. "60" gives 60000
            // ms. A bad number and a parse error both land in the catch.
            date = isUnix ? new Date(Long.parseLong(timestamp.trim()) * 1000L) : Format.ORIGIN_DATE_TIME_FORMAT.parse(timestamp);
        } catch (Exception e) {
            Log.e(TAG, "changeTimeformatForToday: cannot read " + timestamp);
            return timestamp;
        }

        // The time text is built once and used by the yesterday branch and the final date-and-time
        // branch.
        String time = Format.convert(Format.ORIGIN_TIME_FORMAT.format(date), Format.eDateTimeFormats.time);
        // Both calendars use the convention's time zone, so the same-day and yesterday checks
        // compare calendar days in that zone.
        Calendar now = Format.createCalendarInstance(Format.getConventionTimeZone());
        Calendar then = Format.createCalendarInstance(Format.getConventionTimeZone());
        then.setTime(date);

        // Integer division truncates, e.g. 119999 ms gives 1 minute. A time in the future gives a
        // negative count, skips both relative branches and ends in the date-and-time text.
        long minutesAgo = (now.getTimeInMillis() - then.getTimeInMillis()) / 60000L;

        // Example: 135 minutes gives hours 2 and minutes 15, which ends in HOURS_AGO_AND_MINS
        // filled with 2, then 15. 61 minutes gives HOUR_AGO_AND_MIN, which has no values to fill.
        if (minutesAgo >= 0 && isSameDay(now, then)) {
            if (minutesAgo < 1) {
                return L.get(LKey.GENERAL_LBL_JUST_NOW);
            }
            if (minutesAgo == 1) {
                return L.get(LKey.GENERAL_LBL_MINUTE_AGO);
            }
            if (minutesAgo < 60) {
                return fillPlaceholders(L.get(LKey.GENERAL_LBL_MINUTES_AGO), minutesAgo);
            }
            long hours = minutesAgo / 60;
            long minutes = minutesAgo % 60;
            if (hours == 1) {
                if (minutes == 0) {
                    return L.get(LKey.GENERAL_LBL_HOUR_AGO);
                }
                if (minutes == 1) {
                    return L.get(LKey.GENERAL_LBL_HOUR_AGO_AND_MIN);
                }
                return fillPlaceholders(L.get(LKey.GENERAL_LBL_HOUR_AGO_AND_MINS), minutes);
            }
            if (minutes == 0) {
                return fillPlaceholders(L.get(LKey.GENERAL_LBL_HOURS_AGO), hours);
            }
            if (minutes == 1) {
                return fillPlaceholders(L.get(LKey.GENERAL_LBL_HOURS_AGO_AND_MIN), hours);
            }
            return fillPlaceholders(L.get(LKey.GENERAL_LBL_HOURS_AGO_AND_MINS), hours, minutes);
        }

        // The clone leaves then unchanged. If then plus one day falls on today, the time was
        // yesterday. Calendar.add carries into the year, so the last day of a year plus one still
        // matches the first day of the next.
        Calendar dayAfter = (Calendar) then.clone();
        dayAfter.add(Calendar.DAY_OF_YEAR, 1);
        if (minutesAgo >= 0 && isSameDay(now, dayAfter)) {
            return L.get(LKey.GENERAL_LBL_YESTERDAY_AT) + " " + time;
        }

        String day = Format.convert(Format.ORIGIN_DATE_FORMAT.format(date), Format.eDateTimeFormats.date);
        return day + " " + L.get(LKey.GENERAL_LBL_AT) + " " + time;
    }

    private static boolean isSameDay(Calendar first, Calendar second) {
        // YEAR is compared as well as DAY_OF_YEAR, so the same day number in different years does
        // not match.
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Fills the "%@" placeholders of a localized text one after the other with the values.
     */
    private static String fillPlaceholders(String text, Object... values) {
        String result = text == null ? "" : text;
        for (Object value : values) {
            // replaceFirst takes a regex, and "%@" has no special characters in one.
            // quoteReplacement makes "$" and "\" in a value literal. Values beyond the
            // placeholders change nothing, and placeholders beyond the values stay as "%@".
            result = result.replaceFirst("%@", Matcher.quoteReplacement(String.valueOf(value)));
        }
        return result;
    }

    /**
     * Returns 0 when now is after the end, 1 while now is between start and end, 2 when the start
     * is still to come and -1 when a date is missing or the end lies before the start.
     */
    public static int isInTime(Date start, Date end) {
        // A start equal to the end is accepted. Because after() and before() are strict, a now
        // exactly at start or end gives 1.
        if (start == null || end == null || end.before(start)) {
            return -1;
        }
        Date now = new Date();
        if (now.after(end)) {
            return 0;
        }
        if (now.before(start)) {
            return 2;
        }
        return 1;
    }

    /**
     * A deep link into the current convention, e.g. "agenda/all" gives
     * "<custom_schema>://<conventionId>/agenda/all".
     */
    public static String generateDeeplink(String path) {
        // The scheme and the current convention are read on every call, so links follow a
        // convention switch.
        return Controller.getInstance().getCurrentApplication().getResources().getString(R.string.custom_schema)
                + "://" + GlobalPreferences.getInstance().getCurrentConventionString() + "/" + path;
    }

    /**
     * A random positive id for entries that have no id from the server yet.
     */
    public static long generateLong() {
        // Clearing the sign bit maps the result into 0 to Long.MAX_VALUE.
        return mRandom.nextLong() & Long.MAX_VALUE;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOS() {
        return Build.VERSION.RELEASE;
    }

    //#endregion

    //#region Collections

    /**
     * The ids found in only one of the two collections; the tag names the table in the log.
     * Callers pass the stored ids and the ids still present (in either order) and delete the
     * result.
     */
    public static List<Long> getDifferencesListLong(Collection<Long> first, Collection<Long> second, String tag) {
        return getDifferences(first, second, tag);
    }

    public static List<String> getDifferencesListString(Collection<String> first, Collection<String> second, String tag) {
        return getDifferences(first, second, tag);
    }

    private static <T> List<T> getDifferences(Collection<T> first, Collection<T> second, String tag) {
        // Copying into HashSets drops duplicates and makes contains fast, and a null collection
        // counts as empty. For example, {1, 2, 3} and {2, 4} give 1, 3 and 4: items only in the
        // first come before items only in the second, each group in hash-set order.
        Set<T> firstSet = first == null ? new HashSet<T>() : new HashSet<T>(first);
        Set<T> secondSet = second == null ? new HashSet<T>() : new HashSet<T>(second);

        List<T> differences = new ArrayList<>();
        for (T item : firstSet) {
            if (!secondSet.contains(item)) {
                differences.add(item);
            }
        }
        for (T item : secondSet) {
            if (!firstSet.contains(item)) {
                differences.add(item);
            }
        }
        Log.d(TAG, tag + ": " + differences.size() + " differences");
        return differences;
    }

    public static void addWithoutDuplicates(Long item, List<Long> list) {
        // contains compares with equals, so Long values match by value. The list must not be null.
        if (!list.contains(item)) {
            list.add(item);
        }
    }

    /**
     * All entries of the first array followed by the entries of the second that the first does
     * not hold yet.
     */
    public static JSONArray mergeArrays(JSONArray first, JSONArray second) {
        JSONArray merged = new JSONArray();
        Set<String> seen = new HashSet<>();
        // Entries are deduplicated by String.valueOf, so the number 1 and the string "1" count as
        // one entry and the first one kept wins. Duplicates inside the first array are dropped
        // too, and a null array is skipped.
        for (JSONArray array : new JSONArray[]{first, second}) {
            if (array == null) {
                continue;
            }
            for (int i = 0; i < array.length(); i++) {
                Object value = array.opt(i);
                if (seen.add(String.valueOf(value))) {
                    merged.put(value);
                }
            }
        }
        return merged;
    }

    //#endregion

    //#region Threads

    public static boolean isUiThread() {
        // A thread without a looper gets null here, which never equals the main looper, so the
        // result is false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs at once on the UI thread, otherwise posts to it.
     */
    public static void runInUiThread(Runnable runnable) {
        // On the main thread the runnable finishes before this method returns. From any other
        // thread it is queued and runs later.
        if (isUiThread()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    //#endregion

    //#region Device and app state

    public static boolean isTablet(Context context) {
        // smallestScreenWidthDp does not change with orientation, so a device counts as a tablet
        // in portrait and in landscape alike.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * True while this app's process is the foreground process.
     */
    public static boolean isInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null list counts as not in the foreground. Only the process named exactly like the
        // package counts, so a process with a ":name" suffix never matches.
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isScreenLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardLocked();
    }

    /**
     * True when there is a current activity that is neither finishing nor destroyed.
     */
    public static boolean isActivityActive() {
        Activity activity = Controller.getInstance().getCurrentActivity();
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(Main.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void setSelectingImg(boolean selectingImg) {
        mSelectingImg = selectingImg;
    }

    //#endregion

    //#region Keyboard

    public static void hideKeyboard(View view, Context context) {
        // Flags 0 means no hide flags.
        hideKeyboard(view, context, 0);
    }

    /**
     * Hides the soft keyboard shown for the view's window; nothing happens without a view.
     */
    public static void hideKeyboard(View view, Context context, int flags) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view supplies only its window token, so any view in that window works.
        imm.hideSoftInputFromWindow(view.getWindowToken(), flags);
    }

    public static void showKeyboard(View view) {
        // Focus comes first so the input method shows the keyboard for this view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Flags as for InputMethodManager.toggleSoftInput, e.g. (1, 0) shows and (0, 1) hides.
     */
    public static void toggleKeyboard(int showFlags, int hideFlags, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(showFlags, hideFlags);
    }

    public static boolean isKeyboardVisible(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.isAcceptingText();
    }

    //#endregion

    //#region Dialogs and messages

    public static void alert(String message, String button, DialogInterface.OnClickListener listener, Activity activity) {
        // The empty title fails hasContent, so the dialog has no title.
        alert("", message, null, button, null, listener, activity);
    }

    public static void alert(String title, String message, String button, DialogInterface.OnClickListener listener, Activity activity) {
        alert(title, message, null, button, null, listener, activity);
    }

    /**
     * An alert with a negative and a positive button; a button without text is left out.
     */
    public static void alert(String title, String message, String negativeButton, String positiveButton,
                             DialogInterface.OnClickListener negativeListener,
                             DialogInterface.OnClickListener positiveListener, Activity activity) {
        // A button text that is null, blank or "null" leaves that button out even when a listener
        // is given.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (hasContent(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        if (hasContent(negativeButton)) {
            builder.setNegativeButton(negativeButton, negativeListener);
        }
        if (hasContent(positiveButton)) {
            builder.setPositiveButton(positiveButton, positiveListener);
        }
        // The dialog is not returned, so callers cannot dismiss it themselves.
        builder.show();
    }

    public static void showToastMessage(String message, Activity activity) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shown when an intent finds no app to handle it.
     */
    public static void showNoActivityFound() {
        // The application context is used, so this works without a current activity.
        Toast.makeText(Main.getContext(), R.string.no_activity_found, Toast.LENGTH_SHORT).show();
    }

    /**
     * A small centred popup with an icon above a text that closes itself after the duration (ms).
     * With animateIcon the icon pops up from half its size.
     */
    public static void showPopupWithIcon(Activity activity, String text, int iconResource, long duration, boolean animateIcon) {
        // 24 dp of padding on every side, and half of it (12 dp) between the icon and the label.
        int padding = (int) convertDpToPixel(24);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // Alpha 204 of 255 is 80 % opaque black.
        background.setColor(Color.argb(204, 0, 0, 0));
        background.setCornerRadius(convertDpToPixel(8));
        content.setBackground(background);

        ImageView icon = new ImageView(activity);
        icon.setImageResource(iconResource);
        content.addView(icon);

        TextView label = new TextView(activity);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setPadding(0, padding / 2, 0, 0);
        content.addView(label);

        final Dialog popup = new Dialog(activity);
        popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popup.setContentView(content);
        if (popup.getWindow() != null) {
            // A transparent window background lets only the rounded background drawable show.
            popup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        popup.show();

        if (animateIcon) {
            // Scales from half size to full size around the icon's centre (pivots 0.5 relative to
            // itself).
            ScaleAnimation pop = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            // The animation lasts at most 300 ms and never longer than the popup, e.g. a duration
            // of 200 gives 200 ms.
            pop.setDuration(Math.min(300L, duration));
            icon.startAnimation(pop);
        }

        // The isShowing check skips the dismiss when the popup is already closed.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (popup.isShowing()) {
                popup.dismiss();
            }
        }, duration);
    }

    //#endregion

    //#region Resources

    /**
     * The flag drawable of a language code, named "flag_<code>"; 0 when there is none.
     */
    public static int getFlagDrawableFromName(String languageCode) {
        Context context = Main.getContext();
        if (languageCode == null) {
            return 0;
        }
        // The code is lower-cased, e.g. "DE" looks up "flag_de". getIdentifier returns 0 when no
        // such drawable exists.
        return context.getResources().getIdentifier("flag_" + languageCode.toLowerCase(), "drawable", context.getPackageName());
    }

    /**
     * The drawable with the given resource name, or null when there is none.
     */
    public static Drawable getResourceDrawable(String name) {
        Context context = Main.getContext();
        int resourceId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        // getIdentifier returns 0 for an unknown name, which is mapped to null.
        return resourceId != 0 ? ContextCompat.getDrawable(context, resourceId) : null;
    }

    /**
     * Inflates a drawable kept as an XML resource (res/xml).
     */
    public static Drawable loadDrawableResource(int xmlResource, Context context) {
        try {
            // Any error opening or parsing the XML is caught, and the method returns null.
            return Drawable.createFromXml(context.getResources(), context.getResources().getXml(xmlResource));
        } catch (Exception e) {
            Log.e(TAG, "cannot load drawable " + xmlResource + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * The id of a framework view inside a platform widget, e.g. "search_src_text" of a SearchView.
     */
    public static int getAndroidResId(View view, String name) {
        // Passing the "android" package looks up framework ids rather than this app's ids.
        return view.getContext().getResources().getIdentifier(name, "id", "android");
    }

    //#endregion

    //#region Files and images

    public static byte[] fileToByteArray(String path) throws IOException {
        FileInputStream inputStream = new FileInputStream(path);
        try {
            return inputStreamToByteArray(inputStream);
        } finally {
            // The stream is closed in finally, even when reading fails.
            inputStream.close();
        }
    }

    public static byte[] inputStreamToByteArray(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        // read returns -1 at the end, and only the bytes actually read are copied, so a short last
        // read adds no stale buffer bytes.
        while ((read = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, read);
        }
        return outputStream.toByteArray();
    }

    /**
     * The file path behind a content or file uri, e.g. of an image picked in the gallery.
     */
    public static String realFile(Uri uri) {
        // File uris give their path directly. For other uris the DATA column is queried, and
        // without a cursor or a row the uri's own path is returned.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = Main.getContext().getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path != null ? path : uri.getPath();
    }

    /**
     * Turns the bitmap upright after the orientation its image file records. Returns null when
     * the file needs no rotation or cannot be read.
     */
    public static Bitmap rotateImage(String path, Bitmap bitmap) {
        if (path == null || bitmap == null) {
            return null;
        }
        int degrees;
        try {
            ExifInterface exif = new ExifInterface(path);
            // Only the three rotations are handled. NORMAL, a missing tag and mirrored
            // orientations return null, so the caller keeps its bitmap.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    return null;
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot read orientation of " + path);
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // filter true smooths the rotated pixels. The result is a new bitmap, and the one passed
        // in is left as it is.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    //#endregion

    //#region Serialisation

    /**
     * A serialisable object as Base64 text, e.g. to keep it in the preferences.
     */
    public static String serialiseToString(Serializable object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(object);
        // Closing before toByteArray flushes the ObjectOutputStream's buffer; reading the bytes
        // earlier could miss data.
        out.close();
        // NO_WRAP gives one line without line breaks, and deSerialiseFromString decodes with the
        // same flag.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    @SuppressWarnings("unchecked")
    public static <T> T deSerialiseFromString(String serialised) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(serialised, Base64.NO_WRAP)));
        try {
            // The cast is unchecked, so a wrong T only fails at the caller's assignment with a
            // ClassCastException.
            return (T) in.readObject();
        } finally {
            in.close();
        }
    }

    //#endregion
}

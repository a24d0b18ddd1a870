/*
 * Opens a mail chooser for a support message to the localized support address. The message body is
 * pre-filled with app and device details. It reads the package name and version, Build fields, and
 * the screen size and density from app settings. These are combined into an HTML body with line
 * breaks, followed by a prompt to describe the problem. The body is converted with Html.fromHtml
 * and sent as an ACTION_SEND intent. If no app can handle the intent, the failure is only logged.
 * A missing package lookup is passed on to the caller.
 */
package net.caldetra.mea.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;

import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;

public class SupportMailer {
    private static final String TAG = "SupportMailer";

    public static void sendMail(Activity activity) throws PackageManager.NameNotFoundException {

        String appVersion = String.valueOf(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
        String appPackage = String.valueOf(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).packageName);
        String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
        String manufacturer = Build.MANUFACTURER;
        String device = Build.DEVICE;
        String model = Build.MODEL;
        String product = Build.PRODUCT;
        // The display line reads, for example, "1080x2340 (@2.75)": width, height and density.
        String pixels = AppSettings.screenWidth + "x" + AppSettings.screenHeight + " (@" + AppSettings.density + ")";

        String manufacturerText = "<br/>Manufacturer: " + manufacturer;
        String identifierText = "<br/>Identifier: " + appPackage;
        String versionText = "<br/>Version: " + appVersion;
        String deviceText = "<br/>Device: " + device;
        String modelText = "<br/>Model: " + model;
        String productText = "<br/>Product: " + product;
        String displayText = "<br/>Display: " + pixels;
        String platformText = "<br/>Platform: " + "Android";
        String APIText = "<br/>API: " + sdkVersion;
        // The localized prompt is upper-cased and ends with a colon, leaving room below for the
        // user's own text.
        String descripeProblem = "<br/><br/>" + L.get(LKey.SUPPORT_DESCRIBE_PROBLEM).toUpperCase() + ":";

        String[] recipients = new String[]{L.get(LKey.SUPPORT_MAIL)};

        // setType on the next line clears the data URI given here, so the recipient reaches the
        // mail app through EXTRA_EMAIL.
        Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:" + L.get(LKey.SUPPORT_MAIL)));
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, L.get(LKey.SUPPORT_SUBJECT));
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        // Each "<br/>" becomes a line break after Html.fromHtml, so every detail lands on its own
        // line in the mail body.
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(
                "APP-INFORMATION" +
                        identifierText +
                        versionText +
                        "<br/>" +
                        "<br/>DEVICE-INFORMATION" +
                        manufacturerText +
                        deviceText +
                        modelText +
                        productText +
                        displayText +
                        platformText +
                        APIText +
                        "<br/>__________________________" +
                        descripeProblem +
                        "<br/>-"));

        try {
            // The chooser asks the user to pick a mail app each time. Without any matching app,
            // ActivityNotFoundException is caught and only logged.
            activity.startActivity(Intent.createChooser(intent, "Contact App-Support"));
            Log.d(TAG, "Finished sending email...");
        } catch (ActivityNotFoundException ex) {
            Log.d(TAG, "There is no email client installed.");
        }
    }
}

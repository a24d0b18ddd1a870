/*
 * Exercises the QR scanner with three codes and no real camera. scan waits until the fragment's
 * static ZXingScannerView has a result handler, hands it a QR_CODE Result carrying the given text,
 * and idles. The test feeds an unknown code, then a participant's badge, then a booth link, and
 * after each checks what sBackend recorded and the score it stored. Finally it logs out and in
 * again to show that the location visit comes back through the account's user data into the local
 * LOCATIONS table, and that the menu's points and rank show up.
 */
package net.caldetra.mea.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import net.caldetra.mea.R;
import net.caldetra.mea.view.fragments.PersonsDetailsFragment;
import net.caldetra.mea.view.fragments.QRCodeScannerFragment;
import net.caldetra.stubs.server.RecordedCall;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * E6 Scanners: the QR scanner reads a participant's badge (person scan), a booth code (location
 * visit, which the account's user data keeps) and an unknown code. The camera is the test's part:
 * it hands the scanner view the result its decoder would give.
 */
public class ScannerTest extends InteractiveTestBase {

    /** The camera shows a QR code; the scanner view's decoder hands its text to the app. */
    private void scan(String text) {
        // The handler field is set only once the view waits for a code, so the wait checks both
        // the static view and its mResultHandler before either is used.
        waitUntil("the scanner to wait for a code", () -> scannerView() != null
                && ReflectionHelpers.getField(scannerView(), "mResultHandler") != null);
        ZXingScannerView.ResultHandler handler = ReflectionHelpers.getField(scannerView(), "mResultHandler");
        // Only the text and the QR_CODE format are set; the raw bytes and result points stay null.
        handler.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        idle();
    }

    private ZXingScannerView scannerView() {
        // mScannerView is a static field of QRCodeScannerFragment, so it is read without the
        // fragment instance.
        return ReflectionHelpers.getStaticField(QRCodeScannerFragment.class, "mScannerView");
    }

    @Test
    public void theScannerReadsBadgesAndBoothCodesAndRefusesUnknownCodes() throws Exception {
        enterConventionLoggedIn();
        // the phone plays the app's scan sound (Robolectric's media player knows no sound until told)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // the user allowed the camera
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openMenuEntry("Scanner");
        clickText("Continue");

        // an unknown code: the error bar, nothing sent
        scan("not-a-badge-4711");
        waitForText("Invalid code");
        // An invalid code must not lead to any personscan POST.
        assertEquals(0, sBackend.requests("POST", "personscan/1/header-auth").size());
        letTimePass(java.time.Duration.ofSeconds(3));

        // a participant's badge: the scan reaches the stand-in, the participant's detail opens
        scan("m-1");
        waitForScreen(PersonsDetailsFragment.class);
        waitForText("Lena Fischer");
        RecordedCall personScan = sBackend.awaitRequest("POST", "personscan/1/header-auth", 5000);
        assertEquals("m-1", personScan.json().getAsJsonObject().get("scanned_person").getAsString());
        // The badge scan earns 5 points, stored for the scanning user p-1001.
        assertEquals(5, sBackend.store().score(sBackend.store().convention(1), "p-1001"));

        // a booth code (a link to a location of the convention): the first visit is sent
        mActivity.onBackPressed();
        waitForScreen(net.caldetra.mea.view.fragments.ScannerOverviewFragment.class);
        // The link names convention 1 and location 1401. The visit post's body is an array, and
        // its first entry must carry that location id.
        scan("net.caldetra.mea.swjobmesse://1/location/1401");
        RecordedCall visit = sBackend.awaitRequest("POST", "location-visit/1/header-auth", 5000);
        assertNotNull("no location visit was sent", visit);
        JsonObject visited = visit.json().getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(1401, visited.get("location_id").getAsLong());
        // the info desk's 5 points count in the ranking
        assertEquals(10, sBackend.store().score(sBackend.store().convention(1), "p-1001"));

        // the visit stays with the account: logged out and in again, the user data brings it back, and the menu shows the points and place
        logOutAndIn(USER, PASSWORD);
        // hasRow queries the local database, where the visit timestamp can reappear only from the
        // user data fetched after the new login.
        waitUntil("the visit in the imported user data", () -> hasRow("SELECT VISITED_TS FROM LOCATIONS WHERE _id = 1401 AND VISITED_TS IS NOT NULL"));
        openMenu();
        assertEquals("10", ((TextView) mActivity.findViewById(R.id.gamifictionPointsSmall)).getText().toString());
        // The expected rank is taken from the store, not fixed, so the menu must match whatever
        // place sBackend computes for p-1001.
        assertEquals(String.valueOf(sBackend.store().rank(sBackend.store().convention(1), "p-1001")),
                ((TextView) mActivity.findViewById(R.id.gamifictionRankSmall)).getText().toString());
    }
}

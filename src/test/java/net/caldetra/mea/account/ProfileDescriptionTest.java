/*
 * Edits the convention profile and first checks that a malformed graduation year keeps Save
 * disabled. It then writes the description in its rich editor and saves. The editor's page can't
 * run, so the test delivers the text through the editor's callback URL as the page would. The
 * saved request is then searched by field id for the study field and the description.
 */
package net.caldetra.mea.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import jp.wasabeef.richeditor.RichEditor;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.R;
import net.caldetra.mea.view.fragments.profile.description.ProfileDescriptionFragment;
import net.caldetra.mea.view.fragments.profile.overview.ProfileOverviewFragment;
import net.caldetra.mea.view.fragments.profile.setup.ProfileFragment;

import org.junit.Test;

import java.net.URLEncoder;

/** A9: the profile of a convention: its own fields; the description is written in its editor. */
public class ProfileDescriptionTest extends AppTestBase {

    @Test
    public void writesTheDescription() throws Exception {
        logInAndEnterConvention("jobseeker", "Welcome2027");
        openMenu();
        clickText("Jana Sommer");
        waitForScreen(ProfileOverviewFragment.class);
        clickText("Profile");
        waitForText("Field of study");
        typeInto("Graduation year", "20");
        typeInto("Field of study", "Computer science");
        // checked: a graduation year against its pattern (four digits) keeps Save off, also after another field is filled in
        assertFalse(findShownView(R.id.nextButton).isEnabled());
        // The year is cleared before leaving the form, so it doesn't hold Save back when the form
        // is saved below.
        clearField("Graduation year");
        clickField("About me");
        waitForScreen(ProfileDescriptionFragment.class);
        // the editor is a web page (JavaScript Robolectric doesn't run): the page reports the typed text as it does on a phone
        RichEditor editor = mActivity.findViewById(R.id.richDescription);
        // The URL goes to the editor's WebViewClient as a navigation would; URLEncoder turns
        // spaces into +, so the replace gives I%20build%20route%20planners. as encodeURI would.
        shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor,
                "re-callback://" + URLEncoder.encode("I build route planners.", "UTF-8").replace("+", "%20")); // the page escapes as encodeURI does
        // Back returns to the profile form, which must now show both the study field and the new
        // description.
        mActivity.onBackPressed();
        waitForScreen(ProfileFragment.class);
        waitForText("Computer science");
        waitForText("I build route planners.");
        clickButton("Save");
        waitForScreen(ProfileOverviewFragment.class);

        JsonObject saved = sBackend.lastRequest("POST", "me/profile/header-auth/1").json().getAsJsonObject();
        // In the meta array, field 1 carries the study field and field 3 the description.
        assertEquals("Computer science", meta(saved, 1));
        assertEquals("I build route planners.", meta(saved, 3));
    }

    /**
     * Scans the meta array for the entry whose field_id equals fieldId and returns its field_value
     * as a string, or null when no entry has that id, which fails the assertion.
     */
    private static String meta(JsonObject profile, long fieldId) {
        for (JsonElement meta : profile.getAsJsonArray("meta")) {
            if (meta.getAsJsonObject().get("field_id").getAsLong() == fieldId) {
                return meta.getAsJsonObject().get("field_value").getAsString();
            }
        }
        return null;
    }
}

/*
 * Turns on showing the e-mail address in the convention profile's privacy settings, then checks
 * for the yes flag in the request and in the stored profile. textIn looks for the Yes option
 * inside the e-mail toggle only, so the click lands within that toggle rather than on the first
 * Yes anywhere on the screen.
 */
package net.caldetra.mea.account;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.R;
import net.caldetra.mea.view.fragments.profile.overview.ProfileOverviewFragment;
import net.caldetra.mea.view.fragments.profile.privacy.PrivacyFragment;

import org.junit.Test;

/** A9: the privacy settings of the convention profile. */
public class PrivacyTest extends AppTestBase {

    @Test
    public void showsTheEmailAddressToOthers() {
        logInAndEnterConvention("jobseeker", "Welcome2027");
        openMenu();
        clickText("Jana Sommer");
        waitForScreen(ProfileOverviewFragment.class);
        clickText("Privacy");
        waitForScreen(PrivacyFragment.class);
        click(textIn(mActivity.findViewById(R.id.emailToggle), "Yes")); // "Show my e-mail address": Yes
        clickButton("Save");
        waitForScreen(ProfileOverviewFragment.class);

        assertEquals("yes", sBackend.lastRequest("POST", "me/profile/header-auth/1").json().getAsJsonObject().get("person_email_flag").getAsString());
        assertEquals("yes", sBackend.store().accountByLogin("jobseeker").conventions.get(1L).emailFlag);
    }

    /**
     * Depth-first search: the view itself is tested before its children, and the children in index
     * order, so the first match in layout order wins.
     */
    private static View textIn(View view, String text) {
        // contentEquals compares the label as a CharSequence, so a styled text matches too; a view
        // that is not a TextView never matches itself.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = textIn(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returned for a leaf that doesn't match and for a group with no matching child, letting
        // the caller go on to the next sibling.
        return null;
    }
}

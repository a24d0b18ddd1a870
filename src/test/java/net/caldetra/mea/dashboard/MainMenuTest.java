/*
 * Logs in and checks the menu header's layout by measuring views in window coordinates. It then
 * opens each main menu entry type in order and waits until its screen shows, tapping away any hint
 * and closing the settings overlay before the next entry. Last, it checks that the external link
 * entry hands its URL to a browser as ACTION_VIEW. Native graphics mode makes text measurements
 * real, so the height and width checks compare actual values.
 */
package net.caldetra.mea.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.R;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.view.fragments.GalleryFragment;
import net.caldetra.mea.view.fragments.GenericCustomPageFragment;
import net.caldetra.mea.view.fragments.MyNotesFragment;
import net.caldetra.mea.view.fragments.PoiOverviewFragment;
import net.caldetra.mea.view.fragments.QuizOverviewFragment;
import net.caldetra.mea.view.fragments.ScheduleFragment;
import net.caldetra.mea.view.fragments.SettingsFragment;
import net.caldetra.mea.view.fragments.SponsorsFragment;
import net.caldetra.mea.view.fragments.WOIFragment;
import net.caldetra.mea.view.fragments.convention.overview.ConventionOverviewFragment;
import net.caldetra.mea.view.fragments.dev.DevToolsFragment;
import net.caldetra.mea.view.fragments.documents.DocumentsFragment;
import net.caldetra.mea.view.fragments.exhibitors.overview.ExhibitorsFragment;
import net.caldetra.mea.view.fragments.matchmaking.overview.MatchMakingOverviewFragment;
import net.caldetra.mea.view.fragments.persons.PersonListFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * B2: each type of main menu entry (the stand-in's menu has one of each) opens its screen: here only
 * that the screen opens; the screens' own jobs have their tests. The gallery comes last: leaving it
 * still fails until the app's Glide module is applied (MeaGlideModule.clearGlideMemCache).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn: the menu header's rows take their real heights
public class MainMenuTest extends AppTestBase {

    @Test
    public void eachMenuEntryTypeOpensItsScreen() {
        logInAndEnterConvention("jobseeker", "Welcome2027");
        // the menu header: 'Leave event' shows its whole line above the profile row, the row ends above the entries, Edit's arrow follows the word
        openMenu();
        TextView leave = findShownView(R.id.menuChangeEvent);
        View row = findShownView(R.id.menuPersonLayout);
        View menu = mActivity.findViewById(R.id.menuItemContainer);
        // 'Leave event' must start inside the window, be at least as tall as its laid-out text and
        // end above the profile row. A view shorter than its layout would cut off lines.
        assertTrue("'Leave event' is cut", top(leave) >= 0 && leave.getHeight() >= leave.getLayout().getHeight() && top(leave) + leave.getHeight() <= top(row));
        // The profile row must end at or above the top of the Home entry, or it would overlap the
        // first entry.
        assertTrue("the profile row covers Home", top(row) + row.getHeight() <= top(findText(menu, "Home")));
        TextView edit = findShownView(R.id.menuEditProfile);
        // Edit may be no wider than its first line's width, rounded up, plus its total paddings,
        // which include the drawable. For example, a 40.2 px line with 4 px and 20 px paddings
        // allows at most 65 px, which keeps the arrow right after the word.
        assertTrue("Edit's arrow is apart from Edit", edit.getWidth() <= Math.ceil(edit.getLayout().getLineWidth(0)) + edit.getTotalPaddingLeft() + edit.getTotalPaddingRight());
        // a finger on the band right of Edit stays in the menu (the event image lies under the band)
        int[] at = new int[2];
        edit.getLocationInWindow(at);
        // The touch lands 8 dp right of Edit's end, converted to pixels by the display density, at
        // Edit's vertical middle.
        touch(edit, at[0] + edit.getWidth() + 8 * edit.getResources().getDisplayMetrics().density, at[1] + edit.getHeight() / 2f);
        // An empty current convention would mean the touch reached the event image underneath and
        // left the event.
        assertFalse("the touch on the band left the event", GlobalPreferences.getInstance().getCurrentConventionString().isEmpty());
        touch(findText(menu, "Agenda"));
        waitForScreen(ScheduleFragment.class);

        // LinkedHashMap keeps insertion order, so the entries open as listed, with the gallery
        // last. The trailing comments give each entry's menu type.
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("My notes", MyNotesFragment.class);                  // feature
        screens.put("Agenda", ScheduleFragment.class);                   // agenda
        screens.put("Exhibitors", ExhibitorsFragment.class);             // exhibitors
        screens.put("Participants", PersonListFragment.class);           // person_list
        screens.put("Matchmaking", MatchMakingOverviewFragment.class);   // matchmaking-list
        screens.put("Documents", DocumentsFragment.class);               // documents
        screens.put("Sponsors", SponsorsFragment.class);                 // sponsors
        screens.put("Ask the recruiters", WOIFragment.class);            // wall_of_idea
        screens.put("Quiz", QuizOverviewFragment.class);                 // quiz
        screens.put("Site map", PoiOverviewFragment.class);              // poi
        screens.put("About the fair", GenericCustomPageFragment.class);  // page
        screens.put("Dev tools", DevToolsFragment.class);                // dev-tools
        screens.put("Settings", SettingsFragment.class);                 // settings
        screens.put("Other events", ConventionOverviewFragment.class);   // convention-list
        screens.put("Gallery", GalleryFragment.class);                   // gallery
        for (Map.Entry<String, Class<?>> entry : screens.entrySet()) {
            openMenuEntry(entry.getKey());
            waitUntil(entry.getValue().getSimpleName(), () -> shows(entry.getValue()));
            dismissScreenHints();
            // The settings show over the current screen, so they are closed before the next entry
            // is opened.
            if (entry.getValue() == SettingsFragment.class) {
                click(findShownView(R.id.leftMultiPurposeLayout)); // the settings (over the screen) close with their close button
                waitUntil("the settings to close", () -> !shows(SettingsFragment.class));
            }
        }

        // link: an external one opens the phone's browser
        openMenu();
        clickText("Website");
        Intent browser = shadowOf(mActivity).getNextStartedActivity();
        assertNotNull("the browser was asked to open the link", browser);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://cms.example/jobfair?lang=en", browser.getDataString());
    }

    /**
     * Returns the view's y position in window coordinates, which is the second element filled by
     * getLocationInWindow.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /** What a screen shows over itself on opening (an info or tutorial) the user taps away. */
    private void dismissScreenHints() {
        // idle() lets any hint dialog appear first. OK and Continue are each tapped only if shown,
        // so screens without hints pass untouched.
        idle();
        for (String button : new String[] {"OK", "Continue"}) {
            if (findShownText(button) != null) {
                clickText(button);
            }
        }
    }

    /** The screen shows: the fragment in the main view, or one shown over it (the settings). */
    private boolean shows(Class<?> screen) {
        // A screen counts as shown if the view controller's current fragment is of its class, or
        // if any visible fragment in the activity's manager is. The second check covers the
        // settings shown over the main view.
        if (screen.isInstance(ViewController.getCurrentFragment())) {
            return true;
        }
        for (Fragment fragment : mActivity.getSupportFragmentManager().getFragments()) {
            if (screen.isInstance(fragment) && fragment.isVisible()) {
                return true;
            }
        }
        return false;
    }
}

/*
 * As a guest, opens a participant's details, checks one profile field, and marks the person as a
 * favourite, watching the button text flip. Share is checked through Robolectric's shadow of the
 * activity, which records the started intent instead of opening a contacts app. The favourite mark
 * is finally verified in the list's Favourites filter.
 */
package net.caldetra.mea.people;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.view.fragments.PersonsDetailsFragment;
import net.caldetra.mea.view.fragments.persons.PersonListFragment;

import org.junit.Test;

/** Persons: a participant's details, marked favourite, handed to the phone's contacts app. */
public class PersonDetailTest extends AppTestBase {

    @Test
    public void openAParticipantMarkFavouriteAndAddToContacts() {
        enterConventionAsGuest();
        openFromMenu("Participants");
        clickText("Lena Fischer");
        waitForScreen(PersonsDetailsFragment.class);
        waitForText("Field of study");
        waitForText("Computer science");

        clickText("Add to favourites");
        waitForText("Remove from favourites");

        // the contacts app is the phone's: the app hands it the person to add or merge
        clickDescribed("Share");
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        waitUntil("the contacts app to be asked", () -> shadowOf(mActivity).peekNextStartedActivity() != null);
        Intent contact = shadowOf(mActivity).getNextStartedActivity();
        // ACTION_INSERT_OR_EDIT with the contact item type and the NAME extra lets the contacts
        // app either add a new contact or merge into an existing one.
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, contact.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_ITEM_TYPE, contact.getType());
        assertEquals("Lena Fischer", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));

        mActivity.onBackPressed();
        waitForScreen(PersonListFragment.class);
        clickText("Filter");
        clickText("Favourites");
        clickText("Apply filter");
        // The wait needs the two non-favourites gone, since the favourite was listed before
        // filtering too.
        waitUntil("only the favourite", () -> findShownText("Tom Richter") == null && findShownText("Max Hofmann") == null);
        waitForText("Lena Fischer");
    }
}

/*
 * Enters as a guest, opens the news, checks the title bar's layout and that an older item has no
 * unread mark. It then adds a news item to the backend store and bumps the offline version, and
 * goes Home and back to News so the app syncs. It checks the new item shows as unread, opens its
 * details, and checks the mark is gone after returning.
 */
package net.caldetra.mea.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.view.fragments.NewsDetailsFragment;
import net.caldetra.mea.view.fragments.NewsFragment;
import net.caldetra.stubs.server.Store;

import org.junit.Test;

/**
 * D1: the news list and a news item's details. News older than the first sync counts as read; news
 * published later comes with the next sync (the dashboard checks the versions) as unread and is
 * read once its details were shown.
 */
public class NewsTest extends InfoTestBase {

    @Test
    public void readNews() {
        enterConventionAsGuest();
        openFromMenu("News");
        waitForText("Registration is open");
        assertTrue(visibleTexts().contains("Free shuttle bus"));
        // the title bar is 56 dp high, "Menu" and the title set apart
        View titleBar = ViewController.getCurrentFragment().getView().findViewById(R.id.titleBar);
        float dp = titleBar.getResources().getDisplayMetrics().density;
        // At density 2 this is 112 px, give or take one.
        assertEquals(56 * dp, titleBar.getHeight(), 1);
        int[] menu = new int[2];
        int[] title = new int[2];
        titleBar.findViewById(R.id.menuLayout).getLocationInWindow(menu);
        titleBar.findViewById(R.id.titleTextView).getLocationInWindow(title);
        // Both positions are in window coordinates; at density 2, with a menu 100 px wide at x=0,
        // the title must begin beyond 116 px.
        assertTrue(title[0] > menu[0] + titleBar.findViewById(R.id.menuLayout).getWidth() + 8 * dp);
        assertEquals(View.GONE, unreadMark("Free shuttle bus"));

        publishNews(804, "Doors open at 9", "<p>Hall A opens at 9:00.</p>");
        // Going Home lets the dashboard compare versions and fetch the new offline data, which
        // News then lists when reopened.
        openFromMenu("Home");
        openFromMenu("News");
        waitForText("Doors open at 9");
        assertEquals(View.VISIBLE, unreadMark("Doors open at 9"));

        clickText("Doors open at 9");
        waitForScreen(NewsDetailsFragment.class);
        waitForText("Hall A opens at 9:00.");
        assertTrue(visibleTexts().contains("Author: Fair team"));

        tapBackArrow();
        waitForScreen(NewsFragment.class);
        waitForText("Doors open at 9");
        assertEquals(View.GONE, unreadMark("Doors open at 9"));
    }

    /** The fair team publishes a news item now: the convention's offline data gets a new version. */
    private static void publishNews(long id, String title, String text) {
        Store store = sBackend.store();
        // Holds the store's lock, so any reader that also locks it sees the news item and the new
        // version together.
        synchronized (store) {
            JsonObject news = new JsonObject();
            news.addProperty("news_id", id);
            news.addProperty("news_unix_ts", Store.now());
            news.addProperty("news_title", title);
            news.addProperty("news_teaser", "");
            news.addProperty("news_text", text);
            news.addProperty("news_sticky", "0");
            news.addProperty("news_author", "Fair team");
            news.addProperty("news_photo_title", "");
            news.addProperty("news_photo", "");
            news.addProperty("news_thumbnail", "");
            news.addProperty("news_source", "");
            news.add("news_groups", new com.google.gson.JsonArray());
            Store.Convention convention = store.convention(1);
            convention.content.getAsJsonArray("news").add(news);
            // The version bump is what makes the app refetch; without it, the added item would not
            // reach the phone.
            convention.offlineVersion++;
        }
    }
}

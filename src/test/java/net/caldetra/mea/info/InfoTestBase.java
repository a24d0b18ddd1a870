/*
 * Helpers the information tests share on top of AppTestBase. They wait for or check partial texts,
 * find a row's unread mark by walking up from the row's text, and look up a view inside the
 * current screen's fragment.
 */
package net.caldetra.mea.info;

import android.view.View;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.R;
import net.caldetra.mea.controll.ViewController;

/** Steps the information jobs share: rows with an unread mark, the title bar's right button. */
public abstract class InfoTestBase extends AppTestBase {

    /** Waits until a shown text contains the part (list rows show title and message in one text). */
    protected void waitForTextContaining(String part) {
        waitUntil("a text containing '" + part + "'", () -> showsTextContaining(part));
    }

    protected boolean showsTextContaining(String part) {
        return visibleTexts().stream().anyMatch(text -> text.contains(part));
    }

    /** The visibility of the unread mark of the list row showing the text. */
    protected int unreadMark(String rowText) {
        // Shown texts that contain rowText are tried in turn; if one has no unread icon anywhere
        // above it, the next match is tried before the method fails.
        for (String text : visibleTexts()) {
            if (text.contains(rowText)) {
                View view = findShownText(text);
                while (view.getParent() instanceof View) {
                    view = (View) view.getParent();
                    // findViewById searches the ancestor's whole subtree, so the nearest ancestor
                    // holding any unread icon decides.
                    View mark = view.findViewById(R.id.unreadIcon);
                    if (mark != null) {
                        return mark.getVisibility();
                    }
                }
            }
        }
        throw new AssertionError("no row showing '" + rowText + "': " + visibleTexts());
    }

    /** The view of the screen shown (the fragment in the main view) with the id. */
    protected View onScreen(int id) {
        return ViewController.getCurrentFragment().getView().findViewById(id);
    }
}

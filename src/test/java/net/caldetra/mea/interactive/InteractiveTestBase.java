/*
 * Gives interaction tests user-level steps on top of AppTestBase. Login uses a fixed account. Taps
 * reach list rows through their list, and waits cover partial texts or elapsed time. Fields are
 * found by hint and text inside a given view class, searching every window root so dialogs count
 * too. A scheme link is opened by running the handler activity and restarting MainActivity from
 * the intent it starts, which replaces mController and mActivity for later steps.
 */
package net.caldetra.mea.interactive;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.List;

import net.caldetra.mea.AppTestBase;

import org.robolectric.RuntimeEnvironment;

/** Steps of the interaction jobs. */
public abstract class InteractiveTestBase extends AppTestBase {

    /** The stand-in's account of a visitor. */
    protected static final String USER = "jobseeker";
    /**
     * Password for the USER account; enterConventionLoggedIn passes both to enterConventionAs.
     */
    protected static final String PASSWORD = "Welcome2027";

    /**
     * Into the public convention as a guest, then "To login" in the menu (back to the login
     * mask, its "To login"), logged in with the stand-in's visitor and the convention chosen again:
     * its dashboard shows for the logged-in user.
     */
    protected void enterConventionLoggedIn() {
        enterConventionAs(USER, PASSWORD);
    }

    /**
     * A tap on the view: it reaches the view or the nearest parent that takes taps; a row of a list
     * (ListView, GridView) that takes no taps itself reaches the list as a tap on that row.
     */
    @Override
    protected void click(View view) {
        // Walks from the view up towards the root and stops at the first view that takes taps; in
        // that case the inherited click handles the original view.
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.isClickable()) {
                break;
            }
            // A row inside an AdapterView gets its tap through performItemClick, so the list's
            // item-click listener runs with the row's position and id.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                // Runs queued work so the effects show before returning; returning here skips
                // super.click, so the tap is not delivered twice.
                idle();
                return;
            }
        }
        super.click(view);
    }

    /** Waits until a shown text contains the part (texts the app builds from several pieces). */
    protected void waitForTextContaining(String part) {
        waitUntil("a text with '" + part + "'", () -> visibleTexts().stream().anyMatch(t -> t.contains(part)));
    }

    /** The user looks at the screen while the phone's clock moves on by the time (animations run, timers fire). */
    protected void watchFor(java.time.Duration duration) {
        // Polls the uptime clock through waitUntil instead of jumping it forward in one idleFor
        // step, as letTimePass does.
        long end = android.os.SystemClock.uptimeMillis() + duration.toMillis();
        waitUntil(duration.toMillis() + " ms to pass", () -> android.os.SystemClock.uptimeMillis() >= end);
    }

    /** The phone lies still while the time passes (timers fire; nothing is drawn). */
    protected void letTimePass(java.time.Duration duration) {
        // idleFor advances the main looper's clock by the duration and runs every task that falls
        // due within it.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(duration);
    }


    /** Taps into the shown input field with this hint and types the text. */
    protected void typeIntoField(String hint, String text) {
        waitUntil("a field '" + hint + "'", () -> fieldWithHint(hint) != null);
        android.widget.EditText field = fieldWithHint(hint);
        field.requestFocus();
        for (char c : text.toCharArray()) {
            // Appends one character at a time with idle in between, so text watchers see each step
            // as they would during typing.
            field.append(String.valueOf(c));
            idle();
        }
    }

    private android.widget.EditText fieldWithHint(String hint) {
        List<View> roots = windows();
        // Searches from the end of the window list, so a later window wins over an earlier one
        // that has a field with the same hint.
        for (int i = roots.size() - 1; i >= 0; i--) {
            android.widget.EditText found = fieldWithHint(roots.get(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static android.widget.EditText fieldWithHint(View view, String hint) {
        if (!view.isShown()) {
            return null;
        }
        // A null hint is ruled out first; contentEquals then compares the hint's characters
        // whatever CharSequence type it is.
        if (view instanceof android.widget.EditText && ((android.widget.EditText) view).getHint() != null
                && hint.contentEquals(((android.widget.EditText) view).getHint())) {
            return (android.widget.EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.EditText found = fieldWithHint(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the toast the app showed last; null when none. */
    protected static String lastToast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }


    /** Taps the text inside the first shown view of the class (a dashboard tile, a list row ...). */
    protected void clickTextIn(Class<? extends View> container, String text) {
        // Waits for the text to appear and then for loading to end, and looks the view up again,
        // since the one found during the wait may have been replaced.
        waitUntil("'" + text + "' in a " + container.getSimpleName(), () -> findText(container, text) != null);
        waitWhileLoading();
        click(findText(container, text));
    }

    private View findText(Class<? extends View> container, String text) {
        for (View root : windows()) {
            View found = textInContainer(root, container, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View textInContainer(View view, Class<? extends View> container, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (container.isInstance(view)) {
            // Within a matching container, findText does the search; a null result lets the walk
            // go on to the container's siblings.
            return findText(view, text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = textInContainer(((ViewGroup) view).getChildAt(i), container, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }


    /**
     * The user opens a link of the app's scheme (from a mail, a poster): Android hands it to
     * CustomSchemeHandler, which starts MainActivity with it; the running MainActivity goes.
     */
    protected void openLink(String link) {
        // Builds the handler activity with the view intent and runs its setup; the intent it
        // starts is then taken from the application's queue of started activities.
        android.content.Intent view = new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(link));
        org.robolectric.Robolectric.buildActivity(net.caldetra.mea.view.activities.CustomSchemeHandler.class, view).setup();
        android.content.Intent main = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The current MainActivity goes through pause, stop and destroy unless it is already
        // destroyed, so only the new one stays live.
        if (mController != null && !mActivity.isDestroyed()) {
            mController.pause().stop().destroy();
        }
        mController = org.robolectric.Robolectric.buildActivity(net.caldetra.mea.view.activities.MainActivity.class, main).setup();
        mActivity = mController.get();
        idle();
    }

}

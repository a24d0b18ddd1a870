/*
 * With GPS faked, enters as a guest and opens the directions page. The map's tap layer is found by
 * walking the view tree and is clicked. The main container must then hold a MapFragment showing
 * the place's name. mapOnThePage starts findTapLayer's depth-first search at R.id.mainView and
 * fails the test with the visible texts if nothing is found.
 */
package net.caldetra.mea.place;

import static org.junit.Assert.fail;

import android.view.View;
import android.view.ViewGroup;

import net.caldetra.mea.R;
import net.caldetra.mea.view.fragments.MapFragment;

import org.junit.Test;

/** Map: the directions page shows the fair's place on a map; a tap opens the map full screen. */
public class DirectionsMapTest extends PlaceTestBase {

    @Test
    public void theDirectionsMapOpensFullScreen() {
        phoneWithGps();
        enterConventionAsGuest();
        openMenu();
        clickText("Directions");
        waitForText("Tram 4 to Messe, or the free shuttle bus.");

        click(mapOnThePage());
        waitUntil("the full-screen map", () ->
                mActivity.getSupportFragmentManager().findFragmentById(R.id.mainView) instanceof MapFragment);
        waitForText("Messe Freiburg");
    }

    /** The page's map: the layer over it that takes the taps. */
    private View mapOnThePage() {
        View found = findTapLayer(mActivity.findViewById(R.id.mainView));
        if (found == null) {
            // The failure message lists the visible texts, which shows which page was open instead
            // of the map.
            fail("no map on the page: " + visibleTexts());
        }
        return found;
    }

    private static View findTapLayer(View view) {
        // A tap layer is a shown, fully transparent view with a click listener; the first such
        // view in depth-first order is returned.
        if (view.isShown() && view.getAlpha() == 0f && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findTapLayer(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * As a guest, opens the canvas from the developer tools and enters a four-digit pin into PinView,
 * checking the pin's input and its completion flag. Back must then remove the pin view and show
 * the tools list again.
 */
package net.caldetra.mea.place;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.view.customViews.pinview.PinView;
import net.caldetra.mea.view.fragments.dev.CanvasFragment;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The developer tools open the canvas, where the pin view takes a pin digit by digit; Back leads to the tools again. */
public class DevCanvasTest extends AppTestBase {

    @Test
    public void theCanvasTakesAPin() {
        enterConventionAsGuest();
        openMenu();
        clickText("Dev tools");
        clickText("Canvas");
        waitUntil("the canvas", () -> mActivity.findViewById(net.caldetra.mea.R.id.pinCodeNumbers) != null);

        PinView pin = mActivity.findViewById(net.caldetra.mea.R.id.pinCodeNumbers);
        // The first digit box is clicked and pin focus requested, so the typed digits go into the
        // pin view.
        click(pin.getChildAt(0));
        pin.requestPinFocus();
        type("2027");
        waitForText("2");
        assertEquals("2027", pin.getPinInput());
        assertEquals(true, pin.isPinComplete());

        mActivity.onBackPressed();
        // Both conditions are needed: the pin view must be gone and the tools' Canvas entry must
        // be shown.
        waitUntil("the dev tools", () -> mActivity.findViewById(net.caldetra.mea.R.id.pinCodeNumbers) == null && findShownText("Canvas") != null);
    }
}

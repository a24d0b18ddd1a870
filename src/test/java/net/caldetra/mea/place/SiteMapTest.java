package net.caldetra.mea.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.caldetra.mea.view.activities.ImageActivity;
import net.caldetra.mea.view.fragments.PoiOverviewFragment;
import net.caldetra.mea.view.fragments.exhibitors.detail.ExhibitorDetailFragment;
import net.caldetra.stubs.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The site map shows the hall plan with its points of interest; a point opens its exhibitor,
 * and turning the phone sideways shows the plan full screen until it is turned back.
 */
public class SiteMapTest extends PlaceTestBase {

    @Test
    public void thePlansPointOpensItsExhibitorAndTurnsFullScreen() {
        // the fair has a second layer; the menu's site map shows only the hall plan
        Store.Convention fair = sBackend.store().convention(1);
        for (JsonElement entry : fair.config.getAsJsonObject("menu").getAsJsonArray("entries")) {
            if ("poi".equals(entry.getAsJsonObject().get("type").getAsString())) {
                entry.getAsJsonObject().addProperty("ids", "[1301]");
            }
        }
        JsonObject outdoor = fair.content.getAsJsonArray("poi_layer").get(0).getAsJsonObject().deepCopy();
        outdoor.addProperty("layer_id", 1302);
        outdoor.addProperty("layer_position", 2);
        fair.content.getAsJsonArray("poi_layer").add(outdoor);
        enterConventionAsGuest();
        openMenu();
        // held back long enough that the legend is tapped before it arrives, also on a busy machine
        answerNextGetLate("/files/images/hall-plan.png", 15_000, null);
        clickText("Site map");
        waitForText("How the site map works");
        clickText("Continue");
        // a legend row tapped while the hall plan still downloads does nothing
        waitForText("Hall A stage");
        click(findShownText("Hall A stage"));
        waitUntil("the hall plan to be fetched", () -> planFetches() > 0);
        waitWhileLoading();

        // the legend lists the points; the booth's marker opens to its name and link
        waitForText("Hall A stage");
        waitForText("Info desk");
        clickText("12");
        waitForText("Open exhibitor");

        // sideways the plan opens full screen
        RuntimeEnvironment.setQualifiers("+land");
        mController.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        idle();
        Intent fullScreen = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), fullScreen.getComponent().getClassName());
        ActivityController<ImageActivity> plan = Robolectric.buildActivity(ImageActivity.class, fullScreen).setup();
        ImageView image = plan.get().findViewById(net.caldetra.mea.R.id.landscapeImage);
        waitUntil("the plan full screen", () -> planFetches() > 1);
        RuntimeEnvironment.setQualifiers("+port");
        plan.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        assertTrue(plan.get().isFinishing());
        mController.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        idle();

        clickText("Open exhibitor");
        waitForScreen(ExhibitorDetailFragment.class);
        waitForText("Caldera Works GmbH");

        // the system recreates the screen (the phone's language changes): the site map still shows only the hall plan
        tapBackArrow();
        waitForScreen(PoiOverviewFragment.class);
        mController.recreate();
        mActivity = mController.get();
        waitForScreen(PoiOverviewFragment.class);
        waitForText("Hall A stage");
        assertEquals(1, ((ViewPager) mActivity.findViewById(net.caldetra.mea.R.id.layerViewPager)).getAdapter().getCount());
    }

    private long planFetches() {
        return sBackend.requests().stream().filter(call -> call.path().endsWith("/files/images/hall-plan.png")).count();
    }
}

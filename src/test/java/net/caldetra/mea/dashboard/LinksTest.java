/*
 * Opens links of the app's own scheme from outside and checks that each lands on its screen. An
 * agenda link with a block id opens that session, and an event link with an id the agenda lacks
 * shows the error screen.
 */
package net.caldetra.mea.dashboard;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.view.fragments.ErrorFragment;
import net.caldetra.mea.view.fragments.EventDetailsFragment;

import org.junit.Test;

/**
 * B2 links: a link of the app's scheme (net.caldetra.mea.swjobmesse://...) opened from outside goes
 * through CustomSchemeHandler to its screen: agenda/<block> opens that session (the link's id used to
 * be dropped); an event link to a session the agenda doesn't have shows the error screen.
 */
public class LinksTest extends AppTestBase {

    @Test
    public void schemeLinksOpenTheirScreens() {
        galleryTileWithoutPhotos();
        enterConventionAsGuest();

        // Block 302 is the CV clinic session, so its title and description must both show.
        openLink("net.caldetra.mea.swjobmesse://1/agenda/302");
        waitForScreen(EventDetailsFragment.class);
        waitForText("CV clinic");
        waitForText("Bring your CV and get feedback from recruiters.");

        openLink("net.caldetra.mea.swjobmesse://1/event/999");
        waitForScreen(ErrorFragment.class);
    }
}

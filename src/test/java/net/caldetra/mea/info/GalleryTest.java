/*
 * Enters as a guest with the gallery tile emptied and opens the gallery, checking the album tab's
 * name and count. It waits for an album picture to load, taps it, and checks the picture screen's
 * caption, position and album name.
 */
package net.caldetra.mea.info;

import static org.junit.Assert.assertTrue;

import net.caldetra.mea.view.fragments.GalleryFragment;
import net.caldetra.mea.view.fragments.PictureFragment;

import org.junit.Test;

/** D6: the gallery's albums (one tab each, with the number of pictures) and a picture of an album. */
public class GalleryTest extends InfoTestBase {

    @Test
    public void browseAnAlbum() {
        galleryTileWithoutPhotos(); // the album's pictures are then fetched by the album alone
        enterConventionAsGuest();
        openFromMenu("Gallery");
        waitForScreen(GalleryFragment.class);
        waitForTextContaining("Job Fair 2026");
        assertTrue(showsTextContaining("2 pictures"));
        assertTrue(showsTextContaining("The venue"));

        // The pictures arrive with a separate album fetch, so the test waits for one described as
        // "picture" before tapping.
        waitUntil("the album's pictures", () -> findShownDescription("picture") != null);
        waitForPicture("files/images/photo-903.png");
        click(findShownDescription("picture"));
        waitForScreen(PictureFragment.class);
        waitForText("Panel 2026");
        // The position is one-based, out of the album's two pictures.
        assertTrue(visibleTexts().contains("1 of 2"));
        assertTrue(visibleTexts().contains("Job Fair 2026"));
    }
}

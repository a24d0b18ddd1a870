/*
 * Posts an idea with a photo to wall 1, then a text-only idea whose Post button is tapped twice,
 * with the test playing the camera app and the crop screen. writePhoto renders a 400 x 300 PNG
 * into the file an intent names, so the app reads a real image, and NATIVE graphics gives the
 * bitmap real pixels. post looks up a wall-1 post in sBackend's store by exact text and returns
 * null while none exists, which the waits poll.
 */
package net.caldetra.mea.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import net.caldetra.mea.R;
import net.caldetra.mea.view.fragments.WOIFragment;
import net.caldetra.stubs.server.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;

/** E3 Wall of ideas: a post with a photo taken with the camera (the test plays the camera and the crop screen). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallOfIdeasPostTest extends InteractiveTestBase {

    /** The camera app or the crop screen writes a picture (400 x 300) to the file the app named. */
    private static void writePhoto(Uri output) throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // A solid colour is enough, since the test checks only that an image arrives and how wide
        // it is.
        photo.eraseColor(Color.rgb(50, 140, 193));
        // The Uri's path is opened as a plain file path, so the Uri must point to a file.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void aPostWithAPhotoReachesTheWall() throws Exception {
        enterConventionLoggedIn();
        openMenuEntry("Ask the recruiters");
        clickText("OK");
        waitForText("Which entry routes are there without a degree?");
        clickText("Post");
        typeIntoField("Write your idea", "Our booth team says hello!");

        // the user allowed the camera before; the camera app takes the photo
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(mActivity.findViewById(R.id.cameraButton));
        ShadowActivity activity = shadowOf(mActivity);
        // The camera button starts a chooser. Its first initial intent is the camera intent, and
        // the photo must be in that intent's EXTRA_OUTPUT file before the result is delivered.
        ShadowActivity.IntentForResult chooser = activity.getNextStartedActivityForResult();
        Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        writePhoto(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The result is OK with no data, so the app must read the photo from the output file it
        // named.
        activity.receiveResult(chooser.intent, Activity.RESULT_OK, null);

        // the crop screen opens with the photo; the user keeps it as it is
        waitUntil("the crop screen", () -> activity.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult crop = activity.getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        // The crop is started for result with code 69, and the image goes to the file named by
        // uCrop's OutputUri extra.
        writePhoto(crop.intent.getParcelableExtra("com.yalantis.ucrop.OutputUri"));
        activity.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        waitUntil("the photo in the post", () -> mActivity.findViewById(R.id.selectedImage).isShown());
        clickText("Post");

        waitUntil("the post at the stand-in", () -> post("Our booth team says hello!") != null);
        Store.WallPost post = post("Our booth team says hello!");
        assertNotNull(post.image);
        // The stored width matches the 400 px written above.
        assertEquals(Integer.valueOf(400), post.imageWidth);
        assertEquals("p-1001", post.personId);
        waitForText("Our booth team says hello!");

        // a text alone, Post tapped twice quickly (both taps land before the confirmation): the idea goes out once
        waitForScreen(WOIFragment.class);
        clickText("Post");
        typeIntoField("Write your idea", "Is there parking at the fair?");
        View postButton = findShownText("Post");
        // Both taps go to the same button view, and afterwards the store must hold exactly one
        // post with this text.
        click(postButton);
        click(postButton);
        waitForScreen(WOIFragment.class);
        waitForText("Is there parking at the fair?");
        assertEquals(1, sBackend.store().wallPosts(sBackend.store().convention(1), 1).stream()
                .filter(p -> p.text.equals("Is there parking at the fair?")).count());
    }

    private Store.WallPost post(String text) {
        // Scans wall 1 of convention 1 and returns the first exact text match.
        for (Store.WallPost post : sBackend.store().wallPosts(sBackend.store().convention(1), 1)) {
            if (post.text.equals(text)) {
                return post;
            }
        }
        return null;
    }
}

// Stand-in for a phone's shell as RootBeer asks it (a device part Robolectric lacks: under
// Robolectric `which su` runs on the build host). Not RootBeer: its other checks run unchanged;
// `which su` answers as a phone's shell does, from the phone's binary directories.
// Installed by the test base (AppTestBase's @Config).
package net.caldetra.stubs.device;

import com.scottyab.rootbeer.RootBeer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(value = RootBeer.class, isInAndroidSdk = false)
public class ShadowRootBeer {

    /** `which su` on the phone: found when one of the phone's binary directories holds `su`. */
    @Implementation
    protected boolean checkSuExists() throws ClassNotFoundException {
        // RootBeer runs `which su` as a process; this only looks for a file named su.
        for (String path : ShadowRootBeerConst.getPaths()) {
            if (new File(path, "su").exists()) {
                return true;
            }
        }
        return false;
    }
}

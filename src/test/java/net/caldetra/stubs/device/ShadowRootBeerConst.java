// Stand-in for a phone's file system as RootBeer sees it (a device part Robolectric lacks: under
// Robolectric the "device" is the build host, whose PATH holds the host's own `su`). Not RootBeer:
// its checks still run; only the directories it searches are the phone's own list, without the
// host's PATH. Installed by the test base (AppTestBase's @Config).
package net.caldetra.stubs.device;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(className = "com.scottyab.rootbeer.Const", isInAndroidSdk = false)
public class ShadowRootBeerConst {

    static final String CONST = "com.scottyab.rootbeer.Const";

    /** The binary directories of a phone: RootBeer's fixed list (a phone's PATH lies within it). */
    @Implementation
    protected static String[] getPaths() throws ClassNotFoundException {
        // RootBeer's getPaths also adds PATH directories that suPaths lacks; here it gives suPaths
        // alone.
        String[] paths = ReflectionHelpers.getStaticField(Class.forName(CONST), "suPaths");
        return paths.clone();
    }
}

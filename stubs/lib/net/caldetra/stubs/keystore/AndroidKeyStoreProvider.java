// Stand-in for the phone's "AndroidKeyStore" JCA provider (a device part Robolectric lacks), not the
// real keystore: RSA key pairs are generated with the JVM's own RSA and kept in memory for the
// life of the process. The start and the test setup call install() before the app runs, as a
// phone has the provider installed before any app starts.
package net.caldetra.stubs.keystore;

import java.security.Provider;
import java.security.Security;

public final class AndroidKeyStoreProvider extends Provider {

    public static final String NAME = "AndroidKeyStore";

    public AndroidKeyStoreProvider() {
        super(NAME, "1.0", "Stand-in for the Android keystore: RSA key pairs kept in memory");
        put("KeyStore." + NAME, InMemoryKeyStoreSpi.class.getName());
        // This stub registers only the keystore and RSA key pairs. The phone's AndroidKeyStore
        // provider also offers others, such as EC key pairs and AES keys.
        put("KeyPairGenerator.RSA", RsaKeyPairGeneratorSpi.class.getName());
    }

    /**
     * Registers this provider under "AndroidKeyStore", replacing any other provider of that name
     * (android-all's own one cannot reach a keystore daemon on the JVM). It goes last in the list,
     * as on a phone, so plain KeyPairGenerator.getInstance("RSA") calls keep the JVM's providers.
     */
    public static synchronized void install() {
        Provider present = Security.getProvider(NAME);
        if (present instanceof AndroidKeyStoreProvider) {
            return;
        }
        if (present != null) {
            Security.removeProvider(NAME);
        }
        Security.addProvider(new AndroidKeyStoreProvider());
    }
}

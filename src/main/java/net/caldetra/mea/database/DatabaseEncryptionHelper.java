/*
 * Provides the database encryption key, creating a random 256-bit AES key on first use and storing
 * it in preferences in the form produced by KeyStoreHelper's encryption.
 */
package net.caldetra.mea.database;

import android.util.Base64;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.KeyStoreHelper;

public class DatabaseEncryptionHelper {
    private static final String TAG = DatabaseEncryptionHelper.class.getSimpleName();

    private static final int DEFAULT_KEY_LENGTH = 256;

    /**
     * The stored value is decrypted first; when that value is empty, a new key is generated,
     * encrypted and saved, and the new key is returned instead.
     */
    public static String getKey() {
        String key;

        key = KeyStoreHelper.decryptString(
                GlobalPreferences.getInstance().getDatabaseKey());

        if (GlobalPreferences.getInstance().getDatabaseKey().equals("")) {
            key = generateKey();
            GlobalPreferences.getInstance().setDatabaseKey(KeyStoreHelper.encryptString(key));
        }

        return key;
    }

    private static String generateKey() {
        try {
            // Returns the raw key bytes as single-line Base64, or null if AES is unavailable.
            return Base64.encodeToString(internalGenerateKey().getEncoded(), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static SecretKey internalGenerateKey() throws NoSuchAlgorithmException {
        KeyStoreHelper.createKey();
        SecureRandom sr = new SecureRandom();
        KeyGenerator kGen = KeyGenerator.getInstance("AES");
        kGen.init(DEFAULT_KEY_LENGTH, sr);
        return kGen.generateKey();
    }
}

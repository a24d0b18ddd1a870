/*
 * Holds one Keyczar crypter for byte arrays, built lazily on the first encrypt or decrypt. Its key
 * is either generated fresh or rebuilt from JSON kept in GlobalPreferences, whose aesKeyString
 * field is wrapped by KeyStoreHelper's RSA key. readerFromKeyczar then re-wraps that field, stores
 * the JSON and hands Keyczar an in-memory reader over the key versions. So the RSA key must be
 * usable before the key can be saved or restored.
 */
package net.caldetra.mea.util;

import java.util.HashMap;
import java.util.Map;

import net.caldetra.mea.settings.GlobalPreferences;

import org.json.JSONException;
import org.json.JSONObject;
import org.keyczar.Crypter;
import org.keyczar.DefaultKeyType;
import org.keyczar.GenericKeyczar;
import org.keyczar.KeyMetadata;
import org.keyczar.KeyVersion;
import org.keyczar.KeyczarKey;
import org.keyczar.enums.KeyPurpose;
import org.keyczar.enums.KeyStatus;
import org.keyczar.enums.RsaPadding;
import org.keyczar.interfaces.KeyczarReader;
import org.keyczar.keyparams.RsaKeyParameters;

public class KeyczarHelper {

    private static final int DEFAULT_KEY_LENGTH = 256;

    /**
     * Null until the first createKey. Both byte-array methods build it on demand, and createKey
     * replaces it.
     */
    private static Crypter mCrypter;

    /**
     * Each call writes the key back into preferences again, after re-encrypting its AES string;
     * when the re-encryption fails, the stored key is kept.
     */
    public static void createKey() throws org.keyczar.exceptions.KeyczarException {
        mCrypter = new Crypter(generateKeyczarReader(
                DefaultKeyType.AES,
                KeyPurpose.DECRYPT_AND_ENCRYPT,
                DEFAULT_KEY_LENGTH));
    }

    /**
     * A failing createKey passes its KeyczarException to the caller, and mCrypter stays null.
     */
    public static byte[] getEncryptedByteArray(byte[] input) throws org.keyczar.exceptions.KeyczarException {
        if(mCrypter == null) {
            createKey();
        }

        return mCrypter.encrypt(input);
    }

    public static byte[] getDecryptedByteArray(byte[] input) throws org.keyczar.exceptions.KeyczarException {
        if(mCrypter == null) {
            createKey();
        }

        return mCrypter.decrypt(input);
    }

    /**
     * Takes one of two paths, chosen by whether preferences hold a stored key. Malformed stored
     * JSON makes it return null.
     */
    private static GenericKeyczar createKey(
            DefaultKeyType type, KeyPurpose purpose, final int size) throws org.keyczar.exceptions.KeyczarException {
        KeyMetadata metadata = new KeyMetadata("Key", purpose, type);
        if(GlobalPreferences.getInstance().getKeyczarKey().isEmpty()) {
            // The reader starts without a key map. addVersion then creates the primary version in
            // memory.
            GenericKeyczar keyczar = new GenericKeyczar(new MemoryKeyReader(metadata, null));
            keyczar.addVersion(KeyStatus.PRIMARY, new RsaKeyParameters() {
                @Override
                public RsaPadding getRsaPadding() {
                    return RsaPadding.OAEP;
                }

                @Override
                public int getKeySize() {
                    return size;
                }
            });
            return keyczar;
        }else {

            try {
                JSONObject jsonObject = new JSONObject(GlobalPreferences.getInstance().getKeyczarKey());
                // Expects the shape written by readerFromKeyczar:
                // {"Key":{...,"aesKeyString":...},"MetaData":{...}}. The field is unwrapped in
                // place before the JSON is handed to DBJsonReader.
                String encryptedText = jsonObject.getJSONObject("Key").getString("aesKeyString");
                String decryptedText = KeyStoreHelper.decryptString(encryptedText);
                jsonObject.getJSONObject("Key").put("aesKeyString", decryptedText);
                DBJsonReader jsonReader = new DBJsonReader(jsonObject.toString());
                return new GenericKeyczar(jsonReader);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    private static KeyczarReader generateKeyczarReader(
            DefaultKeyType type, KeyPurpose purpose, final int size) throws org.keyczar.exceptions.KeyczarException {
        return readerFromKeyczar(createKey(type, purpose, size));
    }

    /**
     * Builds the JSON by concatenation, with one "Key" member per version and the metadata last.
     * It also fills a version-number map for the returned reader.
     */
    private static KeyczarReader readerFromKeyczar(final GenericKeyczar keyczar){
        Map<Integer, KeyczarKey> map = new HashMap<>();
        String finalKey = "{";
        for (KeyVersion version : keyczar.getVersions()) {
            map.put(version.getVersionNumber(), keyczar.getKey(version));
            finalKey += "\"Key\":" + keyczar.getKey(version) + ",";
        }
        finalKey += "\"MetaData\":" + keyczar.getMetadata().toString() + "}";

        try {
            JSONObject jsonObject = new JSONObject(finalKey);
            String plainText = jsonObject.getJSONObject("Key").getString("aesKeyString");
            // An empty result from encryptString is a failure; the stored key is then kept as it is.
            String encryptedText = KeyStoreHelper.encryptString(plainText);
            // The field is replaced before the emptiness check, but the JSON is only saved when
            // wrapping produced text.
            jsonObject.getJSONObject("Key").put("aesKeyString", encryptedText);
            if (!encryptedText.isEmpty()) {
                GlobalPreferences.getInstance().setKeyczarKey(jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reader serves the unwrapped keys from memory, whether or not the preferences were
        // updated.
        return new MemoryKeyReader(keyczar.getMetadata(), map);
    }

    /**
     * Serves metadata and keys from memory. The no-argument getKey looks up the primary version's
     * number in the map.
     */
    private static final class MemoryKeyReader implements KeyczarReader {

        private final KeyMetadata metadata;
        private final Map<Integer, KeyczarKey> keys;

        private MemoryKeyReader(KeyMetadata metadata, Map<Integer, KeyczarKey> keys) {
            this.metadata = metadata;
            this.keys = keys;
        }

        @Override
        public String getKey(int versionNumber) {
            return keys.get(versionNumber).toString();
        }

        @Override
        public String getKey() throws org.keyczar.exceptions.KeyczarException {
            return keys.get(metadata.getPrimaryVersion().getVersionNumber()).toString();
        }

        @Override
        public String getMetadata() {
            return metadata.toString();
        }
    }
}

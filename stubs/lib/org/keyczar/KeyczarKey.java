// Stand-in for Keyczar (org.keyczar), not the real library: one AES key version. Its JSON (toString) holds the AES key and
// the HMAC key in web-safe Base64: {"aesKeyString":..,"hmacKeyString":..,"mode":"CBC","size":256}.
// Ciphertext: version byte 0, 4-byte key hash, 16-byte IV, AES/CBC/PKCS5 data, HMAC-SHA256 of all
// that came before.
package org.keyczar;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;
import org.keyczar.exceptions.KeyczarException;

public class KeyczarKey {
    static final int HEADER_SIZE = 5;
    private static final int IV_SIZE = 16;
    private static final int MAC_SIZE = 32;

    private final byte[] mAesKey;
    private final byte[] mHmacKey;
    final byte[] mHash;

    private KeyczarKey(byte[] aesKey, byte[] hmacKey) throws KeyczarException {
        mAesKey = aesKey;
        mHmacKey = hmacKey;
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(aesKey);
            // Hashes the two keys back to back with no length before each, where Keyczar puts each
            // key's length ahead of it, so the 4-byte hashes differ from Keyczar's.
            mHash = Arrays.copyOf(sha1.digest(hmacKey), 4);
        } catch (GeneralSecurityException e) {
            throw new KeyczarException("cannot hash key", e);
        }
    }

    static KeyczarKey generate(int size) throws KeyczarException {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(size);
            byte[] hmacKey = new byte[32];
            new SecureRandom().nextBytes(hmacKey);
            return new KeyczarKey(generator.generateKey().getEncoded(), hmacKey);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new KeyczarException("cannot generate an AES key of " + size + " bits", e);
        }
    }

    static KeyczarKey read(String json) throws KeyczarException {
        try {
            JSONObject object = new JSONObject(json);
            byte[] aesKey = Base64.getUrlDecoder().decode(object.getString("aesKeyString"));
            // The HMAC key is read from a top-level hmacKeyString, where Keyczar's AES key JSON
            // nests it in an hmacKey object with its own size, so Keyczar key files fail to read
            // here.
            byte[] hmacKey = Base64.getUrlDecoder().decode(object.getString("hmacKeyString"));
            int size = object.getInt("size");
            if (aesKey.length * 8 != size || (size != 128 && size != 192 && size != 256) || hmacKey.length == 0) {
                throw new KeyczarException("invalid AES key");
            }
            return new KeyczarKey(aesKey, hmacKey);
        } catch (JSONException | IllegalArgumentException e) {
            throw new KeyczarException("unreadable AES key", e);
        }
    }

    byte[] encrypt(byte[] input) throws KeyczarException {
        try {
            byte[] iv = new byte[IV_SIZE];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(mAesKey, "AES"), new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(input);
            byte[] output = new byte[HEADER_SIZE + IV_SIZE + data.length + MAC_SIZE];
            System.arraycopy(mHash, 0, output, 1, 4);
            System.arraycopy(iv, 0, output, HEADER_SIZE, IV_SIZE);
            System.arraycopy(data, 0, output, HEADER_SIZE + IV_SIZE, data.length);
            byte[] mac = mac(output, output.length - MAC_SIZE);
            System.arraycopy(mac, 0, output, output.length - MAC_SIZE, MAC_SIZE);
            return output;
        } catch (GeneralSecurityException e) {
            throw new KeyczarException("encryption failed", e);
        }
    }

    byte[] decrypt(byte[] input) throws KeyczarException {
        if (input.length < HEADER_SIZE + IV_SIZE + MAC_SIZE) {
            throw new KeyczarException("ciphertext too short");
        }
        try {
            int macStart = input.length - MAC_SIZE;
            if (!MessageDigest.isEqual(mac(input, macStart), Arrays.copyOfRange(input, macStart, input.length))) {
                throw new KeyczarException("ciphertext signature does not match");
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(mAesKey, "AES"),
                    new IvParameterSpec(input, HEADER_SIZE, IV_SIZE));
            return cipher.doFinal(input, HEADER_SIZE + IV_SIZE, macStart - HEADER_SIZE - IV_SIZE);
        } catch (GeneralSecurityException e) {
            throw new KeyczarException("decryption failed", e);
        }
    }

    private byte[] mac(byte[] data, int length) throws GeneralSecurityException {
        // The tag is a 32-byte HMAC-SHA256, where Keyczar's AES ciphertexts carry a 20-byte
        // HMAC-SHA1 tag, so Keyczar ciphertexts fail the check in decrypt.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(mHmacKey, "HmacSHA256"));
        mac.update(data, 0, length);
        return mac.doFinal();
    }

    @Override
    public String toString() {
        try {
            return new JSONObject()
                    .put("aesKeyString", Base64.getUrlEncoder().withoutPadding().encodeToString(mAesKey))
                    .put("hmacKeyString", Base64.getUrlEncoder().withoutPadding().encodeToString(mHmacKey))
                    .put("mode", "CBC")
                    .put("size", mAesKey.length * 8)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

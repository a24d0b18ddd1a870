/*
 * Encrypts and decrypts strings with a Base64-encoded AES key and creates such keys. encodeString
 * Base64-encodes the UTF-8 text, encrypts those bytes and Base64-encodes the ciphertext.
 * decodeString undoes the three steps in reverse order, so only output of encodeString with the
 * same key decodes back. The singleton holds no state.
 */
package net.caldetra.mea.util;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Singleton class to encode and decode strings.
 */

public class AESEncryption {

    private static AESEncryption sInstance = null;

    /**
     * Created on first call without locking. Instances carry no state, so any instance behaves the
     * same.
     */
    public static AESEncryption getInstance() {
        if (sInstance == null){
            sInstance = new AESEncryption();
        }
        return sInstance;
    }

    private AESEncryption() { }


    /**
     * Returns null on any failure, including a key that does not decode to 16, 24 or 32 bytes. The
     * exception is dropped without being reported.
     */
    private byte[] encodeData(byte[] bytes, String key) {
        byte[] result = null;

        try {
            byte[] byteKey = Base64.decode(key, Base64.DEFAULT);
            SecretKeySpec keySpec = new SecretKeySpec(byteKey, "AES");

            // decodeData must use this same "AES" transformation string, or the two will not
            // match.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);

            result = cipher.doFinal(bytes);
        } catch (Exception e) {
        }

        return result;
    }

    public String encodeString(String data, String key) {
        String result = null;
        try {
            // Example: "hi" becomes its UTF-8 bytes, then the Base64 text "aGk=" with a trailing
            // newline as bytes, then ciphertext, then Base64 text.
            byte[] inputBytes = data.getBytes("UTF-8");
            byte[] base64Bytes = Base64.encode(inputBytes, Base64.DEFAULT);
            result = Base64.encodeToString(
                    AESEncryption.getInstance().encodeData(base64Bytes, key),
                    Base64.DEFAULT);
        } catch (Exception e ) {
        }

        return result;
    }

    private byte[] decodeData(byte[] bytes, String key) {
        byte[] result = null;

        try {
            byte[] byteKey = Base64.decode(key, Base64.DEFAULT);
            SecretKeySpec keySpec = new SecretKeySpec(byteKey, "AES");

            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);

            result = cipher.doFinal(bytes);
        } catch (Exception e) {
        }

        return result;
    }

    public String decodeString(String data, String key) {
        // Each Base64 step here mirrors one in encodeString. decodeData yields null when the key
        // or the data does not fit.
        byte[] decodeBase64Bytes = Base64.decode(data, Base64.DEFAULT);
        byte[] decodeData = decodeData(decodeBase64Bytes, key);
        byte[] base64Bytes = Base64.decode(decodeData, Base64.DEFAULT);
        return new String(base64Bytes);
    }

    /**
     * Makes a random 128-bit (16-byte) key and returns it as 24 Base64 characters plus a newline.
     * Returns null if an algorithm is unavailable.
     */
    public String generateAESKey() {
        String result = null;

        try {
            final SecureRandom SECURE_RANDOM = SecureRandom.getInstance("SHA1PRNG");
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(128, SECURE_RANDOM);
            SecretKey secretKey = keyGenerator.generateKey();
            byte[] rawSecKey = secretKey.getEncoded();

            result = Base64.encodeToString(rawSecKey, Base64.DEFAULT);
        } catch (Exception e) {

        }

        return result;
    }
}

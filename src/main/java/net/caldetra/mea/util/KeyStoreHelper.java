/*
 * Keeps one RSA key pair in the Android keystore under a fixed alias and uses it to wrap short
 * strings. createKey generates the pair when the alias is absent, encryptString encrypts with the
 * certificate's public key and Base64-encodes the result, and decryptString reverses this with the
 * private key. The three share the static mKeyStore and reload it before use. A failed decryption
 * either deletes and regenerates the key after setting a keystore-failed preference, or goes
 * through doCleanUpAndRestart, which offers to wipe app data and relaunch. getActivity finds the
 * foreground activity for that dialog by reflection.
 */
package net.caldetra.mea.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.security.keystore.UserNotAuthenticatedException;
import android.util.Base64;

import com.joshdholtz.sentry.Sentry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.spec.MGF1ParameterSpec;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.security.auth.x500.X500Principal;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;

public class KeyStoreHelper {

    private static final String ANDROID_KEYSTORE = "AndroidKeyStore";

    private static final String MEA_ALIAS = "MeaCredentials";

    private static final String TAG = KeyStoreHelper.class.getSimpleName();

    private final static int KEYSIZE = 4096;

    /**
     * Seconds in 30 days: 60 * 60 * 24 * 30 = 2,592,000. This is how long the key stays usable
     * after the user last authenticated on the device.
     */
    private static final int LAST_UNLOCK_DURATION = 60 * 60 * 24 * 30;

    /**
     * Shared by createKey, encryptString and decryptString; createKey replaces it, and the other
     * two create it only when it is null. deleteKey uses its own local instance instead.
     */
    private static KeyStore mKeyStore;

    private static boolean SECOND_TRY = false;

    /**
     * Generates the pair only when the alias is missing, then runs a round-trip self-check. The
     * keystore-enabled preference is set whenever the alias lookup succeeds, even if the key
     * already existed. Every exception is printed and swallowed, so callers get no failure signal.
     */
    public static void createKey(){
        try{
            mKeyStore = KeyStore.getInstance(ANDROID_KEYSTORE);
            mKeyStore.load(null);
            if(!mKeyStore.containsAlias(MEA_ALIAS)){

                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();

                // The validity window starts 26 hours in the past, so the key is valid at once: a
                // key made at noon is valid from 10:00 the previous day.
                start.add(Calendar.HOUR_OF_DAY, -26);
                // Valid until this year plus 10
                end.add(Calendar.YEAR, 10);

                KeyPairGenerator kpg = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, ANDROID_KEYSTORE);
                KeyguardManager keyguardManager = (KeyguardManager) Controller.getInstance().getCurrentApplication().getSystemService(Context.KEYGUARD_SERVICE);

                // Below API 23 the older KeyPairGeneratorSpec is used, with no padding, digest or
                // key size set. From API 23 the spec pins OAEP, the SHA-256 and SHA-512 digests
                // and a 4096-bit size, which must match the cipher set up in encryptString and
                // decryptString.
                if (Build.VERSION.SDK_INT < 23) {
                    KeyPairGeneratorSpec.Builder builder = new KeyPairGeneratorSpec.Builder(Controller.getInstance().getCurrentApplication());
                    builder.setAlias(MEA_ALIAS)
                            .setSubject(new X500Principal("CN=Example Org, O=Mobile Event App"))
                            .setSerialNumber(BigInteger.ONE)
                            .setStartDate(start.getTime())
                            .setEndDate(end.getTime());

                    // Key encryption at rest is requested only when the lock screen is secured.
                    if (keyguardManager != null && keyguardManager.isKeyguardSecure()) {
                        builder.setEncryptionRequired();
                    }

                    kpg.initialize(builder.build());
                } else {
                    KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(MEA_ALIAS,
                                                                                          KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setCertificateSubject(new X500Principal("CN=Example Org, O=Mobile Event App"))
                            .setCertificateSerialNumber(BigInteger.ONE)
                            .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                            .setKeyValidityStart(start.getTime())
                            .setKeyValidityEnd(end.getTime())
                            .setKeySize(KEYSIZE)
                            .setRandomizedEncryptionRequired(true);

                    // After decryptString has set the keystore-failed flag, regenerated keys no
                    // longer require user authentication. Until then, authentication is required
                    // only on a secured device and lasts LAST_UNLOCK_DURATION after unlock.
                    if(!GlobalPreferences.getInstance().isKeystoreFailed()){
                        builder.setUserAuthenticationRequired(keyguardManager.isDeviceSecure())
                               .setUserAuthenticationValidityDurationSeconds(LAST_UNLOCK_DURATION);
                    }

                    kpg.initialize(builder.build());
                }

                kpg.generateKeyPair();

                // Runs only right after generation. It goes through decryptString, so a failure
                // here can itself trigger key regeneration or the wipe dialog.
                checkKeystoreFunctionality();

            }

            GlobalPreferences.getInstance().setKeystoreEnabled(true);

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns Base64 ciphertext, or "" when the input is empty or any step throws. Callers must
     * treat "" as failure, as KeyczarHelper does. A missing alias makes getEntry return null, and
     * the resulting exception also ends in "".
     */
    public static String encryptString(String stringToEncrypt){
        try{
            if(mKeyStore == null) {
                mKeyStore = KeyStore.getInstance(ANDROID_KEYSTORE);
            }

            mKeyStore.load(null);

            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) mKeyStore.getEntry(MEA_ALIAS, null);

            if(stringToEncrypt.isEmpty()){
                Log.e(TAG, "Error: textToEncrypt is empty");
                return "";
            }

            Cipher inCipher;            OAEPParameterSpec spec = null;

            if(Build.VERSION.SDK_INT < 23) {
                inCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            }else{
                inCipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
                spec = new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT);
            }

            // On API 23 and higher an explicit OAEP spec is passed: SHA-256 as main digest, SHA-1 for MGF1
            if (spec != null) {
                inCipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey(), spec);
            } else {
                inCipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());
            }

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The plaintext must fit in one RSA block. With the 4096-bit OAEP SHA-256 key that is
            // 512 - 2*32 - 2 = 446 bytes of UTF-8.
            CipherOutputStream cipherOutputStream = new CipherOutputStream(byteArrayOutputStream, inCipher);
            cipherOutputStream.write(stringToEncrypt.getBytes("UTF-8"));
            // close() runs the cipher's final step. Without it the RSA output would never be
            // written to the byte stream.
            cipherOutputStream.close();
            byte[] vals = byteArrayOutputStream.toByteArray();

            // DEFAULT flags insert line breaks. decryptString decodes with the same flags.
            return Base64.encodeToString(vals, Base64.DEFAULT);
        }catch(Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reverses encryptString with the same API-level padding choice and returns the UTF-8 text, or
     * "" when no entry exists. Every failure also returns "", but first starts one of two recovery
     * paths in the catch block.
     */
    public static String decryptString(String stringToDecrypt){
        try{
            if(mKeyStore == null) {
                mKeyStore = KeyStore.getInstance(ANDROID_KEYSTORE);
            }
            mKeyStore.load(null);

            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) mKeyStore.getEntry(MEA_ALIAS, null);
            OAEPParameterSpec spec = null;

            Cipher output;

            if(Build.VERSION.SDK_INT < 23) {
                output = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            }else{
                output = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
                spec = new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT);
            }

            // The input "EXCEPTION" forces the error handling below
            if(stringToDecrypt.equals("EXCEPTION")){
                throw new KeyStoreException();
            }

            // A null entry means the alias is absent. Then "" is returned without reading the
            // input.
            if(privateKeyEntry != null) {
                if (spec != null) {
                    output.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey(), spec);
                } else {
                    output.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());
                }
                // Convert string to byte array, produced by Base64.encodeToString
                CipherInputStream cipherInputStream = new CipherInputStream(new ByteArrayInputStream(Base64.decode(stringToDecrypt, Base64.DEFAULT)), output);
                // Decrypted bytes are collected one at a time and then copied into an array. This
                // is only cheap because one RSA block holds the whole plaintext.
                ArrayList<Byte> values = new ArrayList<>();
                int nextByte;
                while ((nextByte = cipherInputStream.read()) != -1) {
                    values.add((byte) nextByte);
                }

                byte[] bytes = new byte[values.size()];
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = values.get(i);
                }

                return new String(bytes, 0, bytes.length, "UTF-8");
            }else{
                return "";
            }
        }catch(Exception e){
            // UserNotAuthenticatedException is a subclass of InvalidKeyException, so it always
            // takes the regeneration branch. Any other InvalidKeyException takes that branch only
            // while the keystore-failed flag is unset. Every other exception, and an
            // InvalidKeyException once the flag is set, is reported to Sentry and leads to the
            // wipe dialog.
            Sentry.addBreadcrumb("KeyStore", e.getMessage());
            if(!(e instanceof UserNotAuthenticatedException)
                    && (!(e instanceof InvalidKeyException) || GlobalPreferences.getInstance().isKeystoreFailed())) {
                Sentry.addBreadcrumb("KeyStore", "Do CleanUp and Restart!");
                Sentry.captureEvent(new Sentry.SentryEventBuilder()
                                            .setMessage(e.getMessage())
                                            .setTimestamp(System.currentTimeMillis())
                                            .setException(e.fillInStackTrace())
                                            .setLevel(Sentry.SentryEventLevel.ERROR));

                // Only shows the dialog, so "" is returned at once. The wipe and relaunch wait for
                // the button press.
                doCleanUpAndRestart();
                return "";
            }else{
                Log.e(TAG, "UserNotAuthenticatedException: " + e.getMessage());
                // The flag is set before createKey so the new key is built without the
                // authentication requirement. Anything encrypted under the old key cannot be
                // decrypted with the new one.
                GlobalPreferences.getInstance().setKeystoreFailed(true);
                deleteKey();
                createKey();
                return "";
            }
        }
    }

    /**
     * Shows a non-cancelable dialog over the current foreground activity; does nothing if none is
     * found. The button schedules a relaunch of the launcher intent 100 ms later, clears the app's
     * data and then exits the process.
     */
    public static void doCleanUpAndRestart() {
        final Context context = Controller.getInstance().getCurrentApplication();

        try {
            if (context != null) {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    final Intent mStartActivity = pm.getLaunchIntentForPackage(context.getPackageName());
                    if (mStartActivity != null) {

                        // When no unpaused activity is found, nothing is shown and nothing is
                        // logged.
                        if(getActivity() != null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle(context.getString(R.string.decryption_error_title));
                            builder.setMessage(context.getString(R.string.decryption_error_text));
                            builder.setCancelable(false);
                            builder.setPositiveButton(context.getString(R.string.decryption_error_btn), (dialog, which) -> {
                                    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                    int mPendingIntentId = 223344;
                                    // FLAG_CANCEL_CURRENT drops any earlier pending intent with
                                    // the same request code, so only this relaunch is scheduled.
                                    PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);

                                    AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                                    // The RTC alarm fires 100 ms later, after the process has
                                    // exited, and starts the launcher activity again.
                                    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                                    // Clears the data before System.exit, which does not return.
                                    ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData(); // note: it has a return value!

                                    System.exit(2);
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();

                        }

                    } else {
                        Log.e(TAG, "Was not able to restart application, mStartActivity null");
                    }
                } else {
                    Log.e(TAG, "Was not able to restart application, PM null");
                }
            } else {
                Log.e(TAG, "Was not able to restart application, Context null");
            }
        } catch (Exception e) {
            Log.e(TAG, "Was not able to restart application");
            e.printStackTrace();
        }
    }

    /**
     * Reads the framework's activity records by reflection and returns the activity of the first
     * record whose paused field is false. It returns null when the map is null, no record is
     * unpaused or a reflective lookup fails. Only those checked reflection exceptions are caught.
     */
    public static Activity getActivity() {
        Class activityThreadClass;
        try {
            activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(activityThread);
            if (activities == null)
                return null;
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The standard user is selected before the entry is removed. A failed delete is only logged,
     * so a following createKey may find the old alias still present and keep it.
     */
    public static void deleteKey(){
        // Switch to the standard user before the key is deleted
        UserManager.INSTANCE.switchUser("standardUser");
        try {
            KeyStore keyStore = KeyStore.getInstance(ANDROID_KEYSTORE);
            keyStore.load(null);
            keyStore.deleteEntry(MEA_ALIAS);
        }catch(Exception e){
            Log.e(TAG, "delete Key failed");
            e.printStackTrace();
        }
    }

    /**
     * Encrypts and decrypts a fixed string and only logs whether the text matches. Nothing is
     * returned or stored.
     */
    private static void checkKeystoreFunctionality(){
        Log.d(TAG, "checkKeystoreFunctionality(): " + MEA_ALIAS);
        String encryptedText = encryptString("MobileEventApp");
        String text = decryptString(encryptedText);
        if(text.equals("MobileEventApp")){
            Log.d(TAG, "--> passed");
        }else{
            Log.e(TAG, "--> failed");
        }
    }

}

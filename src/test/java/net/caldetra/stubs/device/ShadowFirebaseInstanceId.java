/*
 * Replaces FirebaseInstanceId.getInstanceId in tests with a Task that is already finished. While
 * sToken is null the task fails with an IOException; otherwise it holds an InstanceIdResult with a
 * fixed id and that token. Tests set sToken to play the token the device issued.
 */
package net.caldetra.stubs.device;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

/**
 * Stand-in for the phone's push token service (Play services issue the token on a phone; there are
 * none here): getInstanceId answers with the token the test has the device issue, or fails as
 * without Play services while none was issued.
 */
@Implements(FirebaseInstanceId.class)
public class ShadowFirebaseInstanceId {

    /** The token the device issued (set by the test, as Play services would). */
    public static volatile String sToken;

    @Implementation
    protected Task<InstanceIdResult> getInstanceId() {
        // Read once, so the check and the result's token use the same value even if a test changes
        // sToken in between.
        String token = sToken;
        if (token == null) {
            // A completed, failed task: failure listeners run, and getResult throws.
            return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        }
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                // The same id for every token.
                return "stand-in-device";
            }

            @Override
            public String getToken() {
                return token;
            }
        });
    }
}

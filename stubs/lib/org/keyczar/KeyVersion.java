// Stand-in for Keyczar (org.keyczar), not the real library: one numbered version of a key set and its status.
package org.keyczar;

import org.keyczar.enums.KeyStatus;

public class KeyVersion {
    private final int mVersionNumber;
    KeyStatus mStatus;

    KeyVersion(int versionNumber, KeyStatus status) {
        mVersionNumber = versionNumber;
        mStatus = status;
    }

    public int getVersionNumber() {
        return mVersionNumber;
    }
}

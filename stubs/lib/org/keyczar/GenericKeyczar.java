// Stand-in for Keyczar (org.keyczar), not the real library: a key set that can be read and given new key versions.
package org.keyczar;

import java.util.Set;

import org.keyczar.enums.KeyStatus;
import org.keyczar.exceptions.KeyczarException;
import org.keyczar.interfaces.KeyczarReader;
import org.keyczar.keyparams.RsaKeyParameters;

public class GenericKeyczar extends Keyczar {

    public GenericKeyczar(KeyczarReader reader) throws KeyczarException {
        super(reader);
    }

    /**
     * Generates a key of the set's type (AES) with the given key size as the next version. A new
     * PRIMARY version turns the former primary into an ACTIVE one.
     */
    public void addVersion(KeyStatus status, RsaKeyParameters parameters) throws KeyczarException {
        KeyczarKey key = KeyczarKey.generate(parameters.getKeySize());
        int number = 1;
        for (KeyVersion version : mMetadata.mVersions) {
            number = Math.max(number, version.getVersionNumber() + 1);
            if (status == KeyStatus.PRIMARY && version.mStatus == KeyStatus.PRIMARY) {
                version.mStatus = KeyStatus.ACTIVE;
            }
        }
        KeyVersion version = new KeyVersion(number, status);
        mMetadata.mVersions.add(version);
        mKeys.put(version, key);
    }

    public Set<KeyVersion> getVersions() {
        return mKeys.keySet();
    }

    public KeyczarKey getKey(KeyVersion version) {
        return mKeys.get(version);
    }

    public KeyMetadata getMetadata() {
        return mMetadata;
    }
}

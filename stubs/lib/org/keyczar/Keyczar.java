// Stand-in for Keyczar (org.keyczar), not the real library: the key set read from a KeyczarReader (metadata, then the key
// of each version), shared by Crypter and GenericKeyczar.
package org.keyczar;

import java.util.LinkedHashMap;
import java.util.Map;

import org.keyczar.exceptions.KeyczarException;
import org.keyczar.interfaces.KeyczarReader;

public abstract class Keyczar {
    final KeyMetadata mMetadata;
    final Map<KeyVersion, KeyczarKey> mKeys = new LinkedHashMap<>();

    Keyczar(KeyczarReader reader) throws KeyczarException {
        mMetadata = KeyMetadata.read(reader.getMetadata());
        for (KeyVersion version : mMetadata.mVersions) {
            mKeys.put(version, KeyczarKey.read(reader.getKey(version.getVersionNumber())));
        }
    }
}

// Stand-in for Keyczar (org.keyczar), not the real library: where a key set comes from: its metadata JSON and the JSON of
// each key version.
package org.keyczar.interfaces;

import org.keyczar.exceptions.KeyczarException;

public interface KeyczarReader {
    String getKey(int version) throws KeyczarException;

    /** The primary version's key. */
    String getKey() throws KeyczarException;

    String getMetadata() throws KeyczarException;
}

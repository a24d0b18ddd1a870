// Stand-in for Keyczar (org.keyczar), not the real library: encrypts with the primary key version and decrypts with the
// version whose hash the ciphertext names.
package org.keyczar;

import org.keyczar.exceptions.KeyczarException;
import org.keyczar.interfaces.KeyczarReader;

public class Crypter extends Keyczar {

    public Crypter(KeyczarReader reader) throws KeyczarException {
        super(reader);
    }

    public byte[] encrypt(byte[] input) throws KeyczarException {
        return mKeys.get(mMetadata.getPrimaryVersion()).encrypt(input);
    }

    public byte[] decrypt(byte[] input) throws KeyczarException {
        if (input.length < KeyczarKey.HEADER_SIZE || input[0] != 0) {
            throw new KeyczarException("not a ciphertext of this format");
        }
        for (KeyczarKey key : mKeys.values()) {
            if (key.mHash[0] == input[1] && key.mHash[1] == input[2] && key.mHash[2] == input[3] && key.mHash[3] == input[4]) {
                return key.decrypt(input);
            }
        }
        throw new KeyczarException("no key version matches the ciphertext");
    }
}

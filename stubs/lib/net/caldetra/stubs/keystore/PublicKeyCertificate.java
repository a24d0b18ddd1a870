// Stand-in for the phone's "AndroidKeyStore" (a device part Robolectric lacks), not the real
// keystore: the certificate of a generated key pair. It carries only the public key (the phone's
// is a self-signed X.509 certificate); its encoding is the public key's.
package net.caldetra.stubs.keystore;

import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.Certificate;

public class PublicKeyCertificate extends Certificate {

    private final PublicKey mPublicKey;

    PublicKeyCertificate(PublicKey publicKey) {
        super("AndroidKeyStore");
        mPublicKey = publicKey;
    }

    @Override
    public byte[] getEncoded() {
        return mPublicKey.getEncoded();
    }

    /** Self-issued: only its own public key verifies it. */
    @Override
    public void verify(PublicKey key) throws SignatureException {
        // Compares the keys for equality and checks no signature, where a real certificate's
        // verify checks a signature made with the issuer's key.
        if (!mPublicKey.equals(key)) {
            throw new SignatureException("not issued by this key");
        }
    }

    @Override
    public void verify(PublicKey key, String sigProvider) throws SignatureException {
        verify(key);
    }

    @Override
    public PublicKey getPublicKey() {
        return mPublicKey;
    }

    @Override
    public String toString() {
        return "AndroidKeyStore certificate for " + mPublicKey.getAlgorithm() + " key";
    }
}

// Stand-in for the phone's "AndroidKeyStore" (a device part Robolectric lacks), not the real
// keystore: generates an RSA key pair of the size and under the alias of the KeyGenParameterSpec
// (or the older KeyPairGeneratorSpec) and keeps it in InMemoryKeyStoreSpi.
package net.caldetra.stubs.keystore;

import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;

public class RsaKeyPairGeneratorSpi extends KeyPairGeneratorSpi {

    private static final int DEFAULT_KEY_SIZE = 2048;

    private String mAlias;
    private int mKeySize;
    private SecureRandom mRandom;

    @Override
    public void initialize(int keysize, SecureRandom random) {
        throw new InvalidParameterException("the Android keystore needs a KeyGenParameterSpec that names the alias");
    }

    @Override
    public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
        int keySize;
        if (params instanceof KeyGenParameterSpec) {
            // Only the alias and key size are read from either spec; the purposes, digests, public
            // exponent and certificate fields that the phone's keystore applies are ignored.
            mAlias = ((KeyGenParameterSpec) params).getKeystoreAlias();
            keySize = ((KeyGenParameterSpec) params).getKeySize();
        } else if (params instanceof KeyPairGeneratorSpec) {
            mAlias = ((KeyPairGeneratorSpec) params).getKeystoreAlias();
            keySize = ((KeyPairGeneratorSpec) params).getKeySize();
        } else {
            throw new InvalidAlgorithmParameterException("expected a KeyGenParameterSpec or KeyPairGeneratorSpec, got " + params);
        }
        mKeySize = keySize > 0 ? keySize : DEFAULT_KEY_SIZE;
        mRandom = random;
    }

    @Override
    public KeyPair generateKeyPair() {
        if (mAlias == null) {
            throw new IllegalStateException("not initialized with a KeyGenParameterSpec");
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            if (mRandom != null) {
                generator.initialize(mKeySize, mRandom);
            } else {
                generator.initialize(mKeySize);
            }
            // The private key is a plain software RSA key whose getEncoded gives its bytes, where
            // a key from the phone's keystore gives null.
            KeyPair pair = generator.generateKeyPair();
            InMemoryKeyStoreSpi.store(mAlias, new KeyStore.PrivateKeyEntry(pair.getPrivate(),
                    new Certificate[]{new PublicKeyCertificate(pair.getPublic())}));
            return pair;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

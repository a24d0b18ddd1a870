// Stand-in for the phone's "AndroidKeyStore" (a device part Robolectric lacks), not the real
// keystore: the key entries that RsaKeyPairGeneratorSpi made, held in memory under their aliases.
// Like the phone's keystore it needs no password and loads from nothing; entries are only made by
// generating a key pair.
package net.caldetra.stubs.keystore;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InMemoryKeyStoreSpi extends KeyStoreSpi {

    private static final Map<String, KeyStore.PrivateKeyEntry> ENTRIES = new ConcurrentHashMap<>();
    private static final Map<String, Date> CREATED = new ConcurrentHashMap<>();

    static void store(String alias, KeyStore.PrivateKeyEntry entry) {
        ENTRIES.put(alias, entry);
        CREATED.put(alias, new Date());
    }

    @Override
    public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protParam) {
        return ENTRIES.get(alias);
    }

    @Override
    public Key engineGetKey(String alias, char[] password) {
        KeyStore.PrivateKeyEntry entry = ENTRIES.get(alias);
        return entry == null ? null : entry.getPrivateKey();
    }

    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
        KeyStore.PrivateKeyEntry entry = ENTRIES.get(alias);
        return entry == null ? null : entry.getCertificateChain();
    }

    @Override
    public Certificate engineGetCertificate(String alias) {
        KeyStore.PrivateKeyEntry entry = ENTRIES.get(alias);
        return entry == null ? null : entry.getCertificate();
    }

    @Override
    public Date engineGetCreationDate(String alias) {
        return CREATED.get(alias);
    }

    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
        // The phone's keystore accepts imported keys and certificates, for example through
        // setEntry with KeyProtection. This stub refuses every import.
        throw new KeyStoreException("keys are made in this keystore by generating them, not imported");
    }

    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
        throw new KeyStoreException("keys are made in this keystore by generating them, not imported");
    }

    @Override
    public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
        throw new KeyStoreException("keys are made in this keystore by generating them, not imported");
    }

    @Override
    public void engineDeleteEntry(String alias) {
        ENTRIES.remove(alias);
        CREATED.remove(alias);
    }

    @Override
    public Enumeration<String> engineAliases() {
        return Collections.enumeration(ENTRIES.keySet());
    }

    @Override
    public boolean engineContainsAlias(String alias) {
        return ENTRIES.containsKey(alias);
    }

    @Override
    public int engineSize() {
        return ENTRIES.size();
    }

    @Override
    public boolean engineIsKeyEntry(String alias) {
        return ENTRIES.containsKey(alias);
    }

    @Override
    public boolean engineIsCertificateEntry(String alias) {
        return false;
    }

    @Override
    public String engineGetCertificateAlias(Certificate cert) {
        for (Map.Entry<String, KeyStore.PrivateKeyEntry> entry : ENTRIES.entrySet()) {
            if (entry.getValue().getCertificate().equals(cert)) {
                return entry.getKey();
            }
        }
        return null;
    }

    @Override
    public void engineStore(OutputStream stream, char[] password) {
        throw new UnsupportedOperationException("the keystore lives in memory; there is nothing to store to");
    }

    /**
     * This stub ignores the stream, while the phone's keystore rejects a non-null stream with
     * IllegalArgumentException.
     */
    @Override
    public void engineLoad(InputStream stream, char[] password) {
        // Nothing to load: the entries live in memory from the moment they are generated.
    }
}

// Stand-in for SQLCipher for Android (net.sqlcipher), not the real library: a plain cursor over
// Android's own SQLite, for greenDAO's EncryptedDatabase on the JVM where SQLCipher's native
// library can't load. Nothing is encrypted.
package net.sqlcipher;

/**
 * The cursor type greenDAO's EncryptedDatabase gets back from rawQuery; it is an Android cursor.
 */
public interface Cursor extends android.database.Cursor {
}

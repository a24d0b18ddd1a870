// Stand-in for SQLCipher for Android (net.sqlcipher), not the real library: a plain compiled
// statement over Android's own SQLite, for greenDAO's EncryptedDatabaseStatement on the JVM where
// SQLCipher's native library can't load. Nothing is encrypted.
package net.sqlcipher.database;

/**
 * Wraps an Android SQLiteStatement and offers the calls greenDAO's EncryptedDatabaseStatement makes.
 */
public class SQLiteStatement {

    private final android.database.sqlite.SQLiteStatement mStatement;

    SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
        mStatement = statement;
    }

    public void execute() {
        mStatement.execute();
    }

    public long executeInsert() {
        return mStatement.executeInsert();
    }

    public long simpleQueryForLong() {
        return mStatement.simpleQueryForLong();
    }

    public void bindNull(int index) {
        mStatement.bindNull(index);
    }

    public void bindLong(int index, long value) {
        mStatement.bindLong(index, value);
    }

    public void bindDouble(int index, double value) {
        mStatement.bindDouble(index, value);
    }

    public void bindString(int index, String value) {
        mStatement.bindString(index, value);
    }

    public void bindBlob(int index, byte[] value) {
        mStatement.bindBlob(index, value);
    }

    public void clearBindings() {
        mStatement.clearBindings();
    }

    public void close() {
        mStatement.close();
    }
}

// Stand-in for SQLCipher for Android (net.sqlcipher), not the real library: a plain database over
// Android's own SQLite, for greenDAO's EncryptedDatabase on the JVM where SQLCipher's native
// library can't load. Nothing is encrypted; the password given to the open helper is ignored.
package net.sqlcipher.database;

import android.content.Context;
import android.database.CursorWrapper;
import android.database.SQLException;

/**
 * Wraps an Android SQLiteDatabase and offers the calls greenDAO's EncryptedDatabase makes.
 */
public class SQLiteDatabase {

    /** Factory type of the open helper's constructor; the stand-in opens no custom cursors. */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase mDatabase;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        mDatabase = database;
    }

    android.database.sqlite.SQLiteDatabase raw() {
        return mDatabase;
    }

    /** SQLCipher loads its native libraries here; Android's SQLite needs none. */
    public static void loadLibs(Context context) {
    }

    public net.sqlcipher.Cursor rawQuery(String sql, String[] selectionArgs) {
        return new PlainCursor(mDatabase.rawQuery(sql, selectionArgs));
    }

    public void execSQL(String sql) throws SQLException {
        mDatabase.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) throws SQLException {
        mDatabase.execSQL(sql, bindArgs);
    }

    public void beginTransaction() {
        mDatabase.beginTransaction();
    }

    public void endTransaction() {
        mDatabase.endTransaction();
    }

    public boolean inTransaction() {
        return mDatabase.inTransaction();
    }

    public void setTransactionSuccessful() {
        mDatabase.setTransactionSuccessful();
    }

    public SQLiteStatement compileStatement(String sql) throws SQLException {
        return new SQLiteStatement(mDatabase.compileStatement(sql));
    }

    public boolean isDbLockedByCurrentThread() {
        return mDatabase.isDbLockedByCurrentThread();
    }

    public boolean isOpen() {
        return mDatabase.isOpen();
    }

    public void close() {
        mDatabase.close();
    }

    /** An Android cursor seen as a SQLCipher cursor. */
    private static class PlainCursor extends CursorWrapper implements net.sqlcipher.Cursor {
        PlainCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}

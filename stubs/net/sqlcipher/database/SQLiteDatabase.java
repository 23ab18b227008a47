// Stand-in for SQLCipher for Android (net.sqlcipher.database.SQLiteDatabase): the served AAR only works with its
// native libsqlcipher.so, which a desktop JVM cannot load. Implemented over android.database.sqlite so that greenDAO
// 3.3.0's SqlCipherEncryptedHelper/EncryptedDatabase run (e.g. under Robolectric). The data is NOT encrypted: the
// password is accepted and ignored.
package net.sqlcipher.database;

import android.content.Context;
import android.database.SQLException;

import net.sqlcipher.Cursor;
import net.sqlcipher.CursorWrapper;

/** A database handle; delegates to the platform SQLiteDatabase. */
public class SQLiteDatabase {
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** Loads the native SQLCipher libraries in the real SDK; the platform SQLite needs none. */
    public static synchronized void loadLibs(Context context) {
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return new CursorWrapper(db.rawQuery(sql, selectionArgs));
    }

    public void execSQL(String sql) throws SQLException {
        db.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) throws SQLException {
        db.execSQL(sql, bindArgs);
    }

    public SQLiteStatement compileStatement(String sql) throws SQLException {
        return new SQLiteStatement(db.compileStatement(sql));
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public boolean inTransaction() {
        return db.inTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public boolean isDbLockedByCurrentThread() {
        return db.isDbLockedByCurrentThread();
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public void close() {
        db.close();
    }
}

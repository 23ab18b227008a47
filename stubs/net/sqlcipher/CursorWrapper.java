// Stand-in for SQLCipher for Android (net.sqlcipher.CursorWrapper): the served AAR only works with its
// native libsqlcipher.so, which a desktop JVM cannot load. Implemented over android.database.sqlite so that greenDAO
// 3.3.0's SqlCipherEncryptedHelper/EncryptedDatabase run (e.g. under Robolectric). The data is NOT encrypted: the
// password is accepted and ignored.
package net.sqlcipher;

/** Presents a platform cursor as a SQLCipher cursor. */
public class CursorWrapper extends android.database.CursorWrapper implements Cursor {
    public CursorWrapper(android.database.Cursor cursor) {
        super(cursor);
    }
}

// Stand-in for SQLCipher for Android (net.sqlcipher.Cursor): the served AAR only works with its
// native libsqlcipher.so, which a desktop JVM cannot load. Implemented over android.database.sqlite so that greenDAO
// 3.3.0's SqlCipherEncryptedHelper/EncryptedDatabase run (e.g. under Robolectric). The data is NOT encrypted: the
// password is accepted and ignored.
package net.sqlcipher;

/** SQLCipher's cursor type; an android.database.Cursor. */
public interface Cursor extends android.database.Cursor {
}

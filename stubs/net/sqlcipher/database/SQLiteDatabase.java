// Stand-in for SQLCipher's SQLiteDatabase. The served SQLCipher AAR ships native libraries built
// for Android only, which the JVM under Robolectric cannot load; this replacement hands every call
// on to android.database.sqlite. It does NOT encrypt: the passphrase is ignored.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;

import net.sqlcipher.Cursor;

/**
 * Offers only these calls; SQLCipher's class also has query, update, delete and transactions.
 */
public class SQLiteDatabase {

    private final android.database.sqlite.SQLiteDatabase database;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * SQLCipher loads its native libraries here; android.database.sqlite needs none.
     */
    public static void loadLibs(Context context) {
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        database.execSQL(sql, bindArgs);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return database.insert(table, nullColumnHack, values);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return new Cursor(database.rawQuery(sql, selectionArgs));
    }

    /**
     * Package-private, unlike SQLCipher's public getVersion and setVersion.
     */
    int getVersion() {
        return database.getVersion();
    }

    void setVersion(int version) {
        database.setVersion(version);
    }

    public void close() {
        database.close();
    }
}

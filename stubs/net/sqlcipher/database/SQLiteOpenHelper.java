// Stand-in for SQLCipher's SQLiteOpenHelper. The served SQLCipher AAR ships native libraries built
// for Android only, which the JVM under Robolectric cannot load; this replacement opens the file
// with android.database.sqlite, creating its folder as needed. It does NOT encrypt: the passphrase
// is ignored.
package net.sqlcipher.database;

import android.content.Context;

import java.io.File;

public abstract class SQLiteOpenHelper {

    private final String path;
    private final android.database.sqlite.SQLiteDatabase.CursorFactory factory;
    private final int version;

    /**
     * name is the database file's absolute path.
     */
    public SQLiteOpenHelper(Context context, String name, android.database.sqlite.SQLiteDatabase.CursorFactory factory, int version) {
        // Used as given, while SQLCipher resolves a bare name through the context's database
        // folder.
        this.path = name;
        this.factory = factory;
        this.version = version;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public SQLiteDatabase getWritableDatabase(String password) {
        return open();
    }

    public SQLiteDatabase getReadableDatabase(String password) {
        return open();
    }

    /**
     * Opens a new connection on each call, while SQLCipher reuses one open database.
     */
    private synchronized SQLiteDatabase open() {
        File folder = new File(path).getParentFile();
        if (folder != null) {
            folder.mkdirs();
        }
        SQLiteDatabase db = new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(path, factory));
        int oldVersion = db.getVersion();
        if (oldVersion == 0) {
            onCreate(db);
            db.setVersion(version);
        } else if (oldVersion < version) {
            onUpgrade(db, oldVersion, version);
            db.setVersion(version);
        }
        return db;
    }
}

// Stand-in for SQLCipher's Cursor. The served SQLCipher AAR ships native libraries built for
// Android only, which the JVM under Robolectric cannot load; this replacement wraps a cursor of
// android.database.sqlite.
package net.sqlcipher;

import android.database.CursorWrapper;

public class Cursor extends CursorWrapper {
    public Cursor(android.database.Cursor cursor) {
        super(cursor);
    }
}

package unnamed;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the device's MediaStore provider (authority "media"), which Robolectric does not
 * have: rows of _id and _data in an in-memory SQLite table, whatever the uri's media kind. The
 * launcher and the tests register it with Robolectric.setupContentProvider.
 */
public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // Only _id and _data exist here, unlike the device's MediaStore, which has many more
        // columns.
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    /** A uri that ends in an id deletes that row; any other deletes the rows the selection picks. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            return db.delete("files", "_id = ?", new String[]{last});
        }
        return db.delete("files", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("files", values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Returns null for every uri, where the device's MediaStore returns a MIME type for its
        // media uris.
        return null;
    }
}

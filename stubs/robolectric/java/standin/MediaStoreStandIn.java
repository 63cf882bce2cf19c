package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * Stand-in for the device's MediaStore as an app of the app's target SDK (22) sees it: videos are
 * rows of a table where each file path (_data) is there once, whatever its case; an insert gives
 * the row's content://media/external/video/media/ID Uri, or null for a path already there.
 * Robolectric's own MediaStore refuses _data, as it is for apps of SDK 29 and later.
 */
public final class MediaStoreStandIn extends ContentProvider {

    private SQLiteDatabase database;

    public static void install() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT UNIQUE COLLATE NOCASE,"
                + " _display_name TEXT, title TEXT, mime_type TEXT, date_added INTEGER, datetaken INTEGER, _size INTEGER)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = database.insert("video", null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.getLastPathSegment().matches("\\d+")) {
            return database.query("video", projection, "_id = ?", new String[] {uri.getLastPathSegment()}, null, null, sortOrder);
        }
        return database.query("video", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Unlike the device's MediaStore, update and delete ignore the Uri. On .../media/ID with
        // no selection, they reach every row.
        return database.update("video", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return database.delete("video", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return "video/mp4";
    }
}

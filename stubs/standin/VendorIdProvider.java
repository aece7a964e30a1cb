/*
 * The query ignores its uri, projection and selection and always returns one "value" row, and call
 * always answers code 0, whereas ContentProvider.call returns null by default.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for a device's ID content provider (Vivo, Meizu, Nubia): a query answers a "value"
 * column, a call answers code 0 and "id". A run registers it with
 * Robolectric.setupContentProvider under the vendor's authority.
 */
public final class VendorIdProvider extends ContentProvider {
    public volatile String oaid;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
        cursor.addRow(new Object[]{oaid});
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle bundle = new Bundle();
        bundle.putInt("code", 0);
        bundle.putString("id", oaid);
        return bundle;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

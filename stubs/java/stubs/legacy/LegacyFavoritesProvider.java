// Stands in for the content provider of the older gowns app, another program on the phone: the
// provider behind the authority that com.torrovo.lookbook.model.Legacy queries. It holds the ids of
// the favourites saved in that app and answers every query with them, one row each in an "id"
// column. Under Robolectric a test registers it for that authority.
package stubs.legacy;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class LegacyFavoritesProvider extends ContentProvider {

    /** The favourites kept by the older app: two wedding gowns and a bridal shop. */
    public static final String[] IDS = {"wg-0003", "wg-0004", "shop-ny-02"};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"id"});
        for (String id : IDS) {
            cursor.addRow(new Object[]{id});
        }
        return cursor;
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

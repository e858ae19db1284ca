package com.torrovo.lookbook.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONArray;

public class Legacy {
	private static final String COLUMN_NAME_ID = "id";
	private static final String CONTENT_URI_STRING = "content://com.theknot.gowns.odb.favoriteSearch";
	private static final String AUTHORITY = "com.theknot.gowns.odb.favoriteSearch";
	private static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_STRING);

	/**
	 * Reads the favorite ids from the legacy app's content provider,
	 * unless the preferences already mark the legacy data as present.
	 * @param context the context
	 * @return array of ids, or null if nothing was read
	 */
	public static JSONArray getLegacyDatas(Context context)
	{
		JSONArray mJsonArr = null;
		boolean hasLegacy = SharedPreferencesManager.getInstance().getBoolean(context, "has_legacy", false);
		if (!hasLegacy)
		{
			// The provider is queried only while "has_legacy" is false. This method never sets
			// that flag.
			Cursor cur = context.getContentResolver().query(CONTENT_URI, null, null, null, null);
			if(cur!=null){
				Bundle bundle = cur.getExtras();
				// Rows are read only when the cursor carries extras. Without them, the result
				// stays null.
				if(bundle!=null){
					bundle.getParcelable(COLUMN_NAME_ID);

					mJsonArr = new JSONArray();
					// Reads the "id" column of every row as a string, in cursor order. A cursor
					// with no rows gives an empty array, not null.
					cur.moveToFirst();
					for (int i=0; i<cur.getCount();i++){
						cur.getColumnIndex(COLUMN_NAME_ID);
						String id = cur.getString(cur.getColumnIndex(COLUMN_NAME_ID));
						mJsonArr.put(id);
						cur.moveToNext();
					}
					cur.close();
				}
			}
		}
		return mJsonArr;
	}
}

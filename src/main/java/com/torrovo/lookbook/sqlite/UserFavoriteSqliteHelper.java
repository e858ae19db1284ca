/*
 * Keeps a local SQLite copy of one user's favorites in a single table, with one row per favorite.
 * Each row is tagged with the id of the UserProfile passed to the constructor, and every write and
 * read is limited to that id. getContentValues flattens a favorite, including its item serialized
 * to a delimited string, into a row. fetchUserFavorites rebuilds favorites and picks the item
 * class from the stored entity type. updateUserFavorites replaces the user's whole set, while
 * addUserFavorite adds one row.
 */
package com.torrovo.lookbook.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.model.SearchableItem;
import com.torrovo.lookbook.model.ShopProfile;
import com.torrovo.lookbook.model.UserFavorite;
import com.torrovo.lookbook.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserFavoriteSqliteHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "LookBookDB";

    private static final int DATABASE_VERSION = 1;

    private static final String SQL_TABLE_NAME_USER_FAVORITES = "user_favorites";

    private static final String SQL_COLUMN_NAME_USER_FAVORITES_FAVORITE_ID = "favorite_id";

    private static final String SQL_COLUMN_NAME_USER_FAVORITES_USER_ID = "user_id";

    private static final String SQL_COLUMN_NAME_USER_FAVORITES_FAVORITE_PATH = "favorite_path";

    private static final String SQL_COLUMN_NAME_USER_FAVORITES_FAVORITE_FULL_PATH = "favorite_full_path";

    private static final String SQL_COLUMN_NAME_USER_FAVORITES_IS_DELETED = "favorite_is_deleted";

    private static final String SQL_COLUMN_NAME_USER_FAVORITES_ENTITY_TYPE = "entity_type";

    private static final String SQL_COLUMN_NAME_USER_FAVORITES_ENTITY_DETAILS = "entity_details";

    private static final String SQL_COLUMN_NAME_USER_FAVORITES_UPDATE_DATE = "update_date";

    /**
     * favorite_id is the primary key across all users, so a second insert with the same id is
     * rejected. update_date fills itself on insert and is the read order.
     */
    private static final String SQL_CREATE_TABLE_USER_FAVORITES = String.format(
            "CREATE TABLE %s ( %s TEXT PRIMARY KEY, %s TEXT, %s TEXT, %s TEXT, %s INTEGER, %s TEXT, %s TEXT, %s TIMESTAMP DEFAULT CURRENT_TIMESTAMP)",
            SQL_TABLE_NAME_USER_FAVORITES, SQL_COLUMN_NAME_USER_FAVORITES_FAVORITE_ID, SQL_COLUMN_NAME_USER_FAVORITES_USER_ID,
            SQL_COLUMN_NAME_USER_FAVORITES_FAVORITE_PATH, SQL_COLUMN_NAME_USER_FAVORITES_FAVORITE_FULL_PATH,
            SQL_COLUMN_NAME_USER_FAVORITES_IS_DELETED, SQL_COLUMN_NAME_USER_FAVORITES_ENTITY_TYPE, SQL_COLUMN_NAME_USER_FAVORITES_ENTITY_DETAILS,
            SQL_COLUMN_NAME_USER_FAVORITES_UPDATE_DATE);

    /**
     * Owner of every row this helper writes or reads. The constructor guarantees it is non-null.
     */
    private UserProfile mUserProfile;

    private Logger logger = LoggerFactory.getLogger(UserFavoriteSqliteHelper.class);

    public UserFavoriteSqliteHelper(Context context, UserProfile userProfile) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        mUserProfile = userProfile;

        // Checked after super(), so a null profile fails before any database is opened.
        if (mUserProfile == null) {
            throw new IllegalArgumentException("Missing user profile information");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqliteDb) {
        // Create table for favorite database.
        sqliteDb.execSQL(SQL_CREATE_TABLE_USER_FAVORITES);
    }
    
    /**
     * An upgrade discards every stored favorite and recreates an empty table. Local data returns
     * only after the next call to updateUserFavorites.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqliteDb, int oldVersion, int newVersion) {
        // Delete obsolete tables when new database version is available.
        
        // Delete existing user favorite table in local sqlite database.
        sqliteDb.execSQL(String.format("DROP TABLE IF EXISTS %s", SQL_TABLE_NAME_USER_FAVORITES));
        
        // Create all tables again.
        onCreate(sqliteDb);
    }
    
    /**
     * Only exactly 1 reads as true. 0 gives false, and so does any other stored value, such as 2.
     */
    private boolean getSQLiteBooleanValue(int intValue) {
        return intValue == 1;
    }
    
    private int getSQLiteBooleanValue(boolean booleanValue) {
        return booleanValue ? 1 : 0;
    }
    
    /**
     * user_id always comes from this helper's profile, never from the favorite. When the item is
     * null, the two entity columns are left out and stored as NULL. Any exception is printed and
     * swallowed, so the returned values may hold only the columns put before the failure.
     */
    private ContentValues getContentValues(UserFavorite userFavorite) {
        ContentValues contentValues = new ContentValues();
        
        try {
            
            contentValues.put(SQL_COLUMN_NAME_USER_FAVORITES_FAVORITE_ID, userFavorite.getId());
            contentValues.put(SQL_COLUMN_NAME_USER_FAVORITES_USER_ID, mUserProfile.getId());
            contentValues.put(SQL_COLUMN_NAME_USER_FAVORITES_FAVORITE_PATH, userFavorite.getPath());
            contentValues.put(SQL_COLUMN_NAME_USER_FAVORITES_FAVORITE_FULL_PATH, userFavorite.getFullPath());
            contentValues.put(SQL_COLUMN_NAME_USER_FAVORITES_IS_DELETED, getSQLiteBooleanValue(userFavorite.isDeleted()));
            
            // Item is part of user favorite.
            
            SearchableItem item = userFavorite.getItem();
            
            if (item != null) {
                contentValues.put(SQL_COLUMN_NAME_USER_FAVORITES_ENTITY_TYPE, item.getType());
                contentValues.put(SQL_COLUMN_NAME_USER_FAVORITES_ENTITY_DETAILS, item.toDelimitedFormat());
            }
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return contentValues;
    }
    
    /**
     * Add user favorite to local sqlite database.
     * 
     * @param userFavorite
     */
    public void addUserFavorite(UserFavorite userFavorite) {
        SQLiteDatabase sqliteDb = getWritableDatabase();
        
        // SQLiteDatabase.insert returns -1 on a constraint failure instead of throwing, so a
        // duplicate favorite id is silently not stored.
        sqliteDb.insert(SQL_TABLE_NAME_USER_FAVORITES, null, getContentValues(userFavorite));
    }
    
    /**
     * Deletes every row of the current user, then inserts the given list. A null or empty list
     * leaves that user with no local favorites. Each statement runs on its own, with no enclosing
     * transaction.
     */
    public void updateUserFavorites(List<UserFavorite> userFavorites) {
        SQLiteDatabase sqliteDb = getWritableDatabase();

        sqliteDb.delete(SQL_TABLE_NAME_USER_FAVORITES, SQL_COLUMN_NAME_USER_FAVORITES_USER_ID + " = ?",
                new String[] { String.valueOf(mUserProfile.getId()) });

        if (userFavorites != null) {

            for (UserFavorite userFavorite : userFavorites) {
                sqliteDb.insert(SQL_TABLE_NAME_USER_FAVORITES, null, getContentValues(userFavorite));
            }
        }
    }

    /**
     * Fetch favorites of the current user from local sqlite database.
     * 
     * @return
     */
    public List<UserFavorite> fetchUserFavorites() {
        // An empty list is returned, not null, when the user has no rows.
        List<UserFavorite> userFavorites = new ArrayList<UserFavorite>();
        
        SQLiteDatabase sqliteDb = getReadableDatabase();

        // ORDER BY update_date sorts ascending, so the oldest insert comes first. update_date is
        // not in the select list and is used only for sorting.
        String sqlQuery = String.format("SELECT %s, %s, %s, %s, %s, %s FROM %s WHERE %s = ? ORDER BY %s", SQL_COLUMN_NAME_USER_FAVORITES_FAVORITE_ID,
                SQL_COLUMN_NAME_USER_FAVORITES_FAVORITE_PATH, SQL_COLUMN_NAME_USER_FAVORITES_FAVORITE_FULL_PATH,
                SQL_COLUMN_NAME_USER_FAVORITES_IS_DELETED, SQL_COLUMN_NAME_USER_FAVORITES_ENTITY_TYPE, SQL_COLUMN_NAME_USER_FAVORITES_ENTITY_DETAILS,
                SQL_TABLE_NAME_USER_FAVORITES, SQL_COLUMN_NAME_USER_FAVORITES_USER_ID,
                SQL_COLUMN_NAME_USER_FAVORITES_UPDATE_DATE);

        Cursor sqlCursor = sqliteDb.rawQuery(sqlQuery, new String[] { String.valueOf(mUserProfile.getId()) });

        if (sqlCursor != null && sqlCursor.moveToFirst()) {

            do {
                String entityType = sqlCursor.getString(sqlCursor.getColumnIndex(SQL_COLUMN_NAME_USER_FAVORITES_ENTITY_TYPE));
                
                UserFavorite userFavorite = new UserFavorite();
                userFavorite.setId(sqlCursor.getString(sqlCursor.getColumnIndex(SQL_COLUMN_NAME_USER_FAVORITES_FAVORITE_ID)));
                userFavorite.setPath(sqlCursor.getString(sqlCursor.getColumnIndex(SQL_COLUMN_NAME_USER_FAVORITES_FAVORITE_PATH)));
                userFavorite.setFullPath(sqlCursor.getString(sqlCursor.getColumnIndex(SQL_COLUMN_NAME_USER_FAVORITES_FAVORITE_FULL_PATH)));
                userFavorite.setDeleted(
                        getSQLiteBooleanValue(sqlCursor.getInt(sqlCursor.getColumnIndex(SQL_COLUMN_NAME_USER_FAVORITES_IS_DELETED))));

                String entityDetails = sqlCursor.getString(sqlCursor.getColumnIndex(SQL_COLUMN_NAME_USER_FAVORITES_ENTITY_DETAILS));

                // "dress" and "ring" rebuild a Product, and "vendor" rebuilds a ShopProfile. Any
                // other type, including NULL from a favorite saved without an item, leaves the
                // item unset, but the favorite is still added.
                if ("dress".equals(entityType)
                 || "ring".equals(entityType)) {
                    userFavorite.setItem(Product.fromDelimitedFormat(entityDetails));
                } else if ("vendor".equals(entityType)) {
                    userFavorite.setItem(ShopProfile.fromDelimtedFormat(entityDetails));
                }

                userFavorites.add(userFavorite);
            } while (sqlCursor.moveToNext());

        } else {
                logger.debug("UserFavoriteSqliteHelper.fetchUserFavorites()", "local favorite data not found");
        }

        // The cursor is closed on both the found and not-found paths.
        if (sqlCursor != null) {
            sqlCursor.close();
        }
        
        return userFavorites;
    }
}

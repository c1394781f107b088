/*
 * Keeps a local SQLite store of favourite tracks and played tracks, and mirrors each successful
 * insert or delete into the in-memory maps that Utils hands out. Text with an apostrophe is stored
 * with each apostrophe replaced by "/-/", and the read methods turn "/-/" back into an apostrophe,
 * so every write and lookup must use the same encoding to match stored rows. The read methods
 * rebuild whole maps keyed by decoded category. The insert and delete methods do not reread the
 * tables; they patch the maps returned by Utils in place. Schema changes go through onUpgrade,
 * which drops both tables and recreates them.
 */
package com.lorbetor.shakespeare.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorbetor.shakespeare.constants.Utils;
import com.lorbetor.shakespeare.models.FavouriteModel;
import com.lorbetor.shakespeare.models.PlayedModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opened by name and version through SQLiteOpenHelper, which calls onCreate when the database file
 * does not exist yet and onUpgrade when the stored version is lower than DATABASE_VERSION.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "Dickens";

    // Table names
    private static final String TABLE_FAVOURITE = "TableFavouriteBook";
    private static final String TABLE_PLAYED = "TablePlayedSong";

    // Favourite column names
    private static final String KEY_FAVOURITE_ID = "Id";
    /**
     * The column order in the create statement fixes the cursor indexes that getFavouriteList
     * reads: 0 Id, 1 category, 2 title, 3 URL.
     */
    private static final String KEY_FAVOURITE_CATEGORY = "FavouriteCategory";
    private static final String KEY_FAVOURITE_TITLE = "FavouriteName";
    private static final String KEY_FAVOURITE_URL = "FavouriteUrl";

    // Played column names
    private static final String KEY_PLAYED_ID = "Id";
    /**
     * getPlayedSongList reads cursor indexes in this order: 0 Id, 1 category, 2 subcategory, 3
     * subcategory child, 4 title.
     */
    private static final String KEY_PLAYED_CATEGORY = "PlayedCategory";
    private static final String KEY_PLAYED_SUBCATEGORY = "PlayedSubCategory";
    private static final String KEY_PLAYED_SUBCATEGORY_CHILD = "PlayedSubCategoryChild";
    private static final String KEY_PLAYED_TITLE = "PlayedTitle";

    // Favourite table create statement
    private static final String CREATE_FAVOURITE_TABLE_CATEGORY = "CREATE TABLE " + TABLE_FAVOURITE + "("
            + KEY_FAVOURITE_ID + " INTEGER PRIMARY KEY," +
            KEY_FAVOURITE_CATEGORY + " TEXT," + KEY_FAVOURITE_TITLE + " TEXT,"
            + KEY_FAVOURITE_URL + " TEXT" + ")";

    // Played table create statement
    private static final String CREATE_PLAYED_TABLE_CATEGORY = "CREATE TABLE " + TABLE_PLAYED + "("
            + KEY_PLAYED_ID + " INTEGER PRIMARY KEY," + KEY_PLAYED_CATEGORY + " TEXT,"
            + KEY_PLAYED_SUBCATEGORY + " TEXT," + KEY_PLAYED_SUBCATEGORY_CHILD + " TEXT,"
            + KEY_PLAYED_TITLE + " TEXT" + ")";


    /**
     * Only registers the name and version; SQLiteOpenHelper opens or creates the file on the first
     * getWritableDatabase or getReadableDatabase call.
     */
    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void close() {
        super.close();
    }

    /**
     * Runs when the database file is first created, and again from onUpgrade after both tables
     * have been dropped.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Utils.v("DataBaseHelper OnCreate Called");
        //creating required table
        db.execSQL(CREATE_FAVOURITE_TABLE_CATEGORY);
        db.execSQL(CREATE_PLAYED_TABLE_CATEGORY);
    }

    /**
     * Keeps no data across versions, whatever oldVersion and newVersion are: both tables are
     * dropped, then onCreate recreates them empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVOURITE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PLAYED);
        // create new tables
        onCreate(db);
    }

    /**
     * Returns the new row id. It returns 0 when a row with the same encoded category and title
     * already exists, and -1 if SQLiteDatabase.insert fails. Only a positive id also adds a
     * FavouriteModel to the Utils favourite map. The URL is stored as given and plays no part in
     * the duplicate check.
     */
    public long insertFavouriteSong(String tempCategoryTitleString, String tempSongName, String tempFavouriteUrl) {
        String categoryTitleString = tempCategoryTitleString;
        String songName = tempSongName;
        String favouriteUrl = tempFavouriteUrl;
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Apostrophes are encoded before both the stored value and the duplicate query. For
        // example, "It's Over" becomes "It/-/s Over", so the single-quoted literal in the SELECT
        // below is not cut short.
        if(categoryTitleString.contains("'")) {
            categoryTitleString = categoryTitleString.replace("'","/-/");
        }
        values.put(KEY_FAVOURITE_CATEGORY, categoryTitleString);

        if(songName.contains("'")) {
            songName = songName.replace("'","/-/");
        }
        values.put(KEY_FAVOURITE_TITLE, songName);

        values.put(KEY_FAVOURITE_URL, favouriteUrl);

        // check whether the favourite already exists
        String selectString = "SELECT  * FROM " + TABLE_FAVOURITE + " WHERE "
                + KEY_FAVOURITE_CATEGORY + " = '" + categoryTitleString.trim() + "' AND "
                + KEY_FAVOURITE_TITLE + " = '" + songName.trim() + "'";

        // The query text already holds the values, so no selection arguments are passed.
        Cursor cursor = db.rawQuery(selectString, null);

        // Any matching row counts as a duplicate; the cursor is closed on both paths before
        // returning.
        if (cursor.getCount() > 0) {
            cursor.close();
            return 0;
        }
        cursor.close();
        // insert row
        long rowInserted = db.insert(TABLE_FAVOURITE, null, values);

        if (rowInserted > 0) {
            Utils.v("TABLE_FAVOURITE added sucessfully.");

            // The map key and the model use the decoded category and title, the same form
            // getFavouriteList uses.
            if (categoryTitleString.contains("/-/")) {
                categoryTitleString = categoryTitleString.replace("/-/", "'");
            }
            // The model's category was decoded just above, and its title is the caller's original
            // tempSongName, which still has its apostrophes.
            FavouriteModel sourceModel = new FavouriteModel((int) rowInserted, categoryTitleString, tempSongName, favouriteUrl);

            Map<String, List<FavouriteModel>> favouriteMap = Utils.getFavouriteMap();
            // A new category gets a one-element list; an existing category gets the model appended
            // to its list, so the list order follows insertion order.
            if(favouriteMap!=null && favouriteMap.size()>0) {
                if (favouriteMap.containsKey(categoryTitleString)) {
                    favouriteMap.get(categoryTitleString).add(sourceModel);
                } else {
                    List<FavouriteModel> tempList = new ArrayList<>();
                    tempList.add(sourceModel);
                    favouriteMap.put(categoryTitleString, tempList);
                }

            } else {
                List<FavouriteModel> tempList = new ArrayList<>();
                tempList.add(sourceModel);
                favouriteMap.put(categoryTitleString, tempList);
            }
        }

        return rowInserted;
    }

    /**
     * Encodes apostrophes the same way insertFavouriteSong stored them, deletes by category and
     * title using bound arguments, and returns the number of rows removed. When that number is
     * positive, it also removes the first model in the category's Utils list whose title equals
     * the caller's unencoded songTitle.
     */
    public int deleteFavoriteSong(String categoryTitle, String songTitle) {
        String categoryTitleString = categoryTitle;
        String songName = songTitle;

        SQLiteDatabase db = this.getWritableDatabase();
        if(songName.contains("'")) {
            songName= songName.replace("'","/-/");
        }
        if(categoryTitleString.contains("'")) {
            categoryTitleString= categoryTitleString.replace("'","/-/");
        }

        // deleting favourite by category and song name
        int recordsDeleted = db.delete(TABLE_FAVOURITE,
                KEY_FAVOURITE_CATEGORY + " = ? AND "
                        + KEY_FAVOURITE_TITLE + " = ? ",
                new String[]{categoryTitleString, songName});

        Utils.v("Deleted No of Phrase : " + recordsDeleted);


        // The cached map is touched only when the database actually lost a row, so a miss leaves
        // both the table and the map unchanged.
        if (recordsDeleted > 0) {
            Map<String, List<FavouriteModel>> favouriteMap = Utils.getFavouriteMap();
            // The map is keyed by decoded category, so the encoded value used for the delete is
            // turned back before the lookup.
            if (categoryTitleString.contains("/-/")) {
                categoryTitleString = categoryTitleString.replace("/-/", "'");
            }
            if (favouriteMap != null && favouriteMap.size() > 0) {
                if (favouriteMap != null && categoryTitleString != null && favouriteMap.containsKey(categoryTitleString)) {
                    List<FavouriteModel> favouriteModelList = favouriteMap.get(categoryTitleString);
                    if (favouriteModelList != null) {
                        for (FavouriteModel model : favouriteModelList) {
                            if(songTitle.equals(model.getFavouriteTitle())) {
                                // The break right after the removal ends the for-each; letting the
                                // loop go on over a list it has just modified would throw
                                // ConcurrentModificationException.
                                favouriteModelList.remove(model);
                                break;
                            }
                        }
                    }
                }
            }
        }
        return recordsDeleted;
    }

    /*
     * getting all favourites grouped by category
     */
    public Map<String, List<FavouriteModel>> getFavouriteList(Context context) {
        // Builds a fresh HashMap from every row, so the order of categories is not defined, while
        // the models within a category follow cursor order. An empty table yields an empty map.
        Map<String, List<FavouriteModel>> favouriteMap = new HashMap<>();

        String selectQuery = "SELECT  * FROM " + TABLE_FAVOURITE;

        Utils.v("getFavouriteList Query : " + selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                int id = c.getInt(0);
                String favouriteCategory = c.getString(1);
                String favouriteTitle = c.getString(2);
                String favouriteUrl = c.getString(3);

                // Reverses the encoding done on insert, so callers get back the apostrophes they
                // passed in.
                if (favouriteCategory.contains("/-/")) {
                    favouriteCategory = favouriteCategory.replace("/-/","'");
                }
                if (favouriteTitle.contains("/-/")) {
                    favouriteTitle = favouriteTitle.replace("/-/","'");
                }
                FavouriteModel model = new FavouriteModel(id, favouriteCategory, favouriteTitle, favouriteUrl);

                // Groups by decoded category, the same key form that insertFavouriteSong and
                // deleteFavoriteSong use on the Utils map.
                if (favouriteMap.containsKey(favouriteCategory)) {
                    favouriteMap.get(favouriteCategory).add(model);
                } else {
                    List<FavouriteModel> tempList = new ArrayList<>();
                    tempList.add(model);
                    favouriteMap.put(favouriteCategory, tempList);

                }
            } while (c.moveToNext());
        }
        c.close();

        return favouriteMap;
    }

    /**
     * Follows the same flow as insertFavouriteSong for the played table. It encodes apostrophes in
     * all four fields and returns 0 if an identical row exists. Otherwise it inserts and returns
     * the row id, or -1 on failure. In the duplicate check the category is compared untrimmed,
     * while the other three fields are trimmed.
     */
    public long insertPlayedSong(String tempPlayedCategory, String tempPlayedSubCategory,
                                 String tempPlayedSubCategoryChild, String tempPlayedTitle) {
        String playedCategory = tempPlayedCategory;
        String playedSubCategory = tempPlayedSubCategory;
        String playedSubCategoryChild = tempPlayedSubCategoryChild;
        String playedTitle = tempPlayedTitle;
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Both branches put the value; the branch only decides whether it is encoded first.
        if(playedCategory.contains("'")) {
            playedCategory = tempPlayedCategory.replace("'","/-/");
            values.put(KEY_PLAYED_CATEGORY, playedCategory);
        } else {
            values.put(KEY_PLAYED_CATEGORY, playedCategory);
        }

        if(playedSubCategory.contains("'")) {
            playedSubCategory = tempPlayedSubCategory.replace("'","/-/");
            values.put(KEY_PLAYED_SUBCATEGORY, playedSubCategory);
        } else {
            values.put(KEY_PLAYED_SUBCATEGORY, playedSubCategory);
        }

        if(playedSubCategoryChild.contains("'")) {
            playedSubCategoryChild = tempPlayedSubCategoryChild.replace("'","/-/");
            values.put(KEY_PLAYED_SUBCATEGORY_CHILD, playedSubCategoryChild);
        } else {
            values.put(KEY_PLAYED_SUBCATEGORY_CHILD, playedSubCategoryChild);
        }

        if(playedTitle.contains("'")) {
            playedTitle = tempPlayedTitle.replace("'","/-/");
            values.put(KEY_PLAYED_TITLE, playedTitle);
        } else {
            values.put(KEY_PLAYED_TITLE, playedTitle);
        }

        // check whether the played song already exists
        String selectString = "SELECT  * FROM " + TABLE_PLAYED
                + " WHERE "
                + KEY_PLAYED_CATEGORY + " = '" + playedCategory + "' AND "
        + KEY_PLAYED_SUBCATEGORY + " = '" + playedSubCategory.trim() + "' AND "
                        + KEY_PLAYED_SUBCATEGORY_CHILD + " = '" + playedSubCategoryChild.trim() + "' AND "
                                + KEY_PLAYED_TITLE + " = '" + playedTitle.trim() + "'";

        Cursor cursor = db.rawQuery(selectString, null);

        // A duplicate needs all four encoded fields to match; the cursor is closed on both paths.
        if (cursor.getCount() > 0) {
            cursor.close();
            return 0;
        }
        cursor.close();
        // insert row
        long rowInserted = db.insert(TABLE_PLAYED, null, values);

        if (rowInserted > 0) {
            Utils.v("TABLE_PLAYED added sucessfully.");

            // The map key and the model use the decoded values, the same form getPlayedSongList
            // uses.
            if (playedCategory.contains("/-/")) {
                playedCategory = playedCategory.replace("/-/", "'");
            }
            // Only the category was decoded. The subcategory, child and title come from the
            // caller's original arguments, which still hold their apostrophes.
            PlayedModel sourceModel = new PlayedModel((int) rowInserted, playedCategory,
                    tempPlayedSubCategory, tempPlayedSubCategoryChild, tempPlayedTitle);

            Map<String, List<PlayedModel>> playedSongMap = Utils.getPlayedSongMap();
            if(playedSongMap!=null && playedSongMap.size()>0) {
                if (playedSongMap.containsKey(playedCategory)) {
                    playedSongMap.get(playedCategory).add(sourceModel);
                } else {
                    List<PlayedModel> tempList = new ArrayList<>();
                    tempList.add(sourceModel);
                    playedSongMap.put(playedCategory, tempList);
                }

            } else {
                List<PlayedModel> tempList = new ArrayList<>();
                tempList.add(sourceModel);
                playedSongMap.put(playedCategory, tempList);
            }
        }

        return rowInserted;
    }

    /*
     * getting all PlayedList
     */
    public Map<String, List<PlayedModel>> getPlayedSongList(Context context) {
        // Rebuilds the played map from all rows, grouped by decoded category, and decodes all four
        // text columns. An empty table yields an empty map.
        Map<String, List<PlayedModel>> playedSongMap = new HashMap<>();

        String selectQuery = "SELECT  * FROM " + TABLE_PLAYED;

        Utils.v("getPlayedSongList Query : " + selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                int id = c.getInt(0);
                String playedCategory = c.getString(1);
                String playedSubCategory = c.getString(2);
                String playedSubCategoryChild = c.getString(3);
                String playedTitle = c.getString(4);

                if (playedCategory.contains("/-/")) {
                    playedCategory = playedCategory.replace("/-/","'");

                }

                if (playedSubCategory.contains("/-/")) {
                    playedSubCategory = playedSubCategory.replace("/-/","'");
                }

                if (playedSubCategoryChild.contains("/-/")) {
                    playedSubCategoryChild = playedSubCategoryChild.replace("/-/","'");
                }

                if (playedTitle.contains("/-/")) {
                    playedTitle = playedTitle.replace("/-/","'");
                }

                PlayedModel model = new PlayedModel(id, playedCategory,
                        playedSubCategory, playedSubCategoryChild, playedTitle);

                // The same category string always maps to one list, so rows with the same category
                // collect in cursor order.
                if (playedSongMap.containsKey(playedCategory)) {
                    playedSongMap.get(playedCategory).add(model);
                } else {
                    List<PlayedModel> tempList = new ArrayList<>();
                    tempList.add(model);
                    playedSongMap.put(playedCategory, tempList);

                }
            } while (c.moveToNext());
        }
        c.close();

        return playedSongMap;
    }

}

/*
 * Wraps the favourites table behind the helper's SQLite database. open() must run first, because
 * it creates the helper and the writable handle that every query here uses; close() releases them
 * through the helper. In practice tunes are keyed by path: insert skips a path already stored, and
 * delete first confirms through fetch that the path exists. getAllData reads every row into
 * RingModel objects and returns them reversed from the order the query yields.
 */
package com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.RingModel;

import java.util.ArrayList;
import java.util.Collections;

public class FavouriteDBManager {

    private FavouriteDatabaseHelper dbHelper;
    private Context context;
    private SQLiteDatabase database;

    /**
     * Only stores the context; no database exists until open() is called.
     */
    public FavouriteDBManager(Context c) {

        context = c;
    }

    public FavouriteDBManager open() throws SQLException {
        dbHelper = new FavouriteDatabaseHelper(context);
        // getWritableDatabase creates the database file and runs the helper's onCreate on first
        // use.
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    public void insert(String name, String path, String duration) {

        // The duplicate check means inserting the same path twice leaves a single row.
        if (!fetch(path)) {
            ContentValues contentValue = new ContentValues();
            contentValue.put(FavouriteDatabaseHelper.TuneName, name);
            contentValue.put(FavouriteDatabaseHelper.TunePath, path);
            contentValue.put(FavouriteDatabaseHelper.TuneDuration, duration);
            database.insert(FavouriteDatabaseHelper.TABLE_NAME, null, contentValue);


        }

    }

    public boolean fetch(String mypath) {
        boolean b = false;
        // The path is passed as a bound argument, not spliced into the SQL; String.valueOf turns a
        // null path into the text "null".
        Cursor cursor = database.rawQuery("SELECT * FROM " + FavouriteDatabaseHelper.TABLE_NAME + " WHERE " + FavouriteDatabaseHelper.TunePath + "=?", new String[]{String.valueOf(mypath)});
        if (cursor.moveToFirst()) {       //data found

            b = true;
        }
        cursor.close();
        return b;
    }

    /**
     * Renames the row with this ID and returns how many rows changed, which is 0 when no row has
     * that ID.
     */
    public int update(long _id, String title) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(FavouriteDatabaseHelper.TuneName, title);
        return database.update(FavouriteDatabaseHelper.TABLE_NAME, contentValues, FavouriteDatabaseHelper.ID + " = " + _id, null);
    }

    public boolean delete(String mytunePath) {
        if (fetch(mytunePath)) {
            // Removes every row with this path; the method returns true once fetch has found at
            // least one.
            database.delete(FavouriteDatabaseHelper.TABLE_NAME, FavouriteDatabaseHelper.TunePath + "=?", new String[]{String.valueOf(mytunePath)});
            return true;
        }

        return false;
    }

    public ArrayList<RingModel> getAllData() {
        ArrayList<RingModel> ringModels = new ArrayList<>();
        // Replaces the stored handle with a readable one, which later calls then keep using.
        database = dbHelper.getReadableDatabase();
        Cursor c = database.rawQuery("select * from Favorite", null);

        while (c.moveToNext()) {
            RingModel model = new RingModel();
            // Indexes 1 to 3 follow the column order in CREATE_TABLE (ID is 0), so reordering the
            // columns there would shift these reads.
            model.setRingName(c.getString(1));
            model.setRingPath(c.getString(2));
            model.setRingDuration(c.getString(3));

            ringModels.add(model);
            Log.e("ids", "ids" + ringModels);
        }
        c.close();

        // Reverses the query order, so the last row read comes first.
        Collections.reverse(ringModels);
        return ringModels;
    }

}

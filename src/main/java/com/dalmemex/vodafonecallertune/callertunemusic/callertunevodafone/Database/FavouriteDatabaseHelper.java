/*
 * Defines the Favorite table in Favourite.DB and lets SQLiteOpenHelper create it when the database
 * is first opened. A change of version drops the table and builds it again.
 */
package com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FavouriteDatabaseHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "Favorite";
    public static final String ID = "ID";
    public static final String TuneName = "TuneName";
    public static final String TunePath = "TunePath";
    public static final String TuneDuration = "TuneDuration";


    static final String DB_NAME = "Favourite.DB";
    /**
     * Raising this value makes the next open run onUpgrade, which drops the table and every stored
     * favourite before recreating it.
     */
    static final int DB_VERSION = 1;// first version of database

    /**
     * The column order ID, name, path, duration is relied on by the index reads in
     * FavouriteDBManager.getAllData.
     */
    private static final String CREATE_TABLE = "create table " + TABLE_NAME + "(" + ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + TuneName + " TEXT, " +
            TunePath + " TEXT, " + TuneDuration + " TEXT);";


    public FavouriteDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL( "DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }


}

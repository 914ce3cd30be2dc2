/*
 * Defines the name, table and columns of the local location cache. It creates the single table the
 * first time the database is opened, at schema version 1.
 */
package com.galdario.volunteerservice.tools.commondb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "cache.db";
    public static final String TABLE_NAME = "cache";
    public static final String USERID = "userId";
    public static final String LONGTITUDE = "longitude";
    public static final String LATITUDE = "latitude";

    public DbOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // userId autoincrements, so each row gets an increasing key. Both coordinates are kept as
        // text, exactly as DataBaseDao receives them.
        String sql = "create table " + TABLE_NAME + " ( " +
                USERID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                LONGTITUDE + " text, " +
                LATITUDE + " text)";
        db.execSQL(sql);
    }
}

/*
 * Stores and reads location pairs in the SQLite table that DbOpenHelper defines. The constructor
 * opens one writable database, and every method reuses it, so an instance must exist before any
 * call and the connection stays open for as long as the instance lives. addData adds rows, upData
 * rewrites them, selectData reads them back as a list of JSON strings, lastId gives the newest
 * row's key, and deleteData wipes the table or, given a key, the rows up to it.
 */
package com.galdario.volunteerservice.tools.commondb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.galdario.volunteerservice.bean.LocationBean;

import java.util.ArrayList;
import java.util.List;

public class DataBaseDao {
    public DbOpenHelper helper;
    public SQLiteDatabase db;
    public StringBuffer buffer;
    private Gson gson;

    public DataBaseDao(Context context) {
        helper = new DbOpenHelper(context);
        buffer = new StringBuffer();
        gson = new Gson();
        // On first use, getWritableDatabase creates cache.db and its table through
        // DbOpenHelper.onCreate.
        db = helper.getWritableDatabase();
    }

    /**
     * 添加信息
     */
    public void addData(String longitude, String latitude) {
        String sql = "insert into " + DbOpenHelper.TABLE_NAME + " ( " +
                DbOpenHelper.LONGTITUDE + " , " + DbOpenHelper.LATITUDE +
                " ) values (?,?)";
        Log.i("addData", "addData-------77-------" + sql);

        // The values are bound as parameters, so quotes inside the strings need no escaping. The
        // table's autoincrement fills in userId.
        db.execSQL(sql, new String[]{longitude, latitude});

    }

    /**
     * 查询表中信息
     */
    public String selectData() {
        List list = new ArrayList<String>();
        String sql = "select * from " + DbOpenHelper.TABLE_NAME;
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToPrevious();
        buffer.delete(0, buffer.length());
        try {
            while (cursor.moveToNext()) {
                LocationBean locationBean = LocationBean.loadLoc(cursor);
                // Each row becomes its own JSON string. list.toString then joins them as "[{...},
                // {...}]", or gives "[]" for an empty table.
                String locationBeanJson = gson.toJson(locationBean, LocationBean.class);
                list.add(locationBeanJson);
            }
        } finally {
            // Any error while reading ends the query; the rows read so far are returned
            cursor.close();
            Log.i("Json", "finally--------" + list.toString());
            return list.toString();
        }
    }

    /**
     * 更新信息
     */
    public void upData(String longitude, String latitude) {
        // Sets the longitude on every row whose latitude equals the second argument. If no row
        // matches, nothing changes.
        String sql = "update " + DbOpenHelper.TABLE_NAME + " set " +
                DbOpenHelper.LONGTITUDE + " = ? where " + DbOpenHelper.LATITUDE + " = ?";

        db.execSQL(sql, new String[]{longitude, latitude});
    }

    /**
     * 删除信息
     */
    public void deleteData() {
        String sql = "DELETE FROM " + DbOpenHelper.TABLE_NAME;

        db.execSQL(sql);
    }

    /**
     * 最新一条信息的id，表为空时为0
     */
    public int lastId() {
        Cursor cursor = db.rawQuery("select max(" + DbOpenHelper.USERID + ") from " + DbOpenHelper.TABLE_NAME, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * 删除id不大于lastId的信息
     */
    public void deleteData(int lastId) {
        String sql = "DELETE FROM " + DbOpenHelper.TABLE_NAME + " WHERE " + DbOpenHelper.USERID + " <= ?";

        db.execSQL(sql, new Object[]{lastId});
    }
}

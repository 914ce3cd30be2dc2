package com.galdario.volunteerservice.bean;

import android.database.Cursor;

import com.galdario.volunteerservice.tools.commondb.DbOpenHelper;

/**
 * One stored location point.
 */
public class LocationBean {
    public String longitude;
    public String latitude;

    public static LocationBean loadLoc(Cursor cursor) {
        LocationBean bean = new LocationBean();
        bean.longitude = cursor.getString(cursor.getColumnIndex(DbOpenHelper.LONGTITUDE));
        bean.latitude = cursor.getString(cursor.getColumnIndex(DbOpenHelper.LATITUDE));
        return bean;
    }
}

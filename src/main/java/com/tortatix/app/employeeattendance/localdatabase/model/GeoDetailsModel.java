/*
 * Holds one geofence row for an employee and the SQL that creates and drops its table in a given
 * database.
 */
package com.tortatix.app.employeeattendance.localdatabase.model;

import android.database.sqlite.SQLiteDatabase;

public class GeoDetailsModel
{
    public static final String TABLE_NAME = "GeoDetailsModel";
    /**
     * The Fk_ columns tie each row to an employee and a geofence by id only. The schema declares
     * no FOREIGN KEY, so the link is not enforced.
     */
    public static String KEY_EMPLOYEE_ID = "Fk_EmpId";
    public static String KEY_GEOID = "Fk_GeoId";
    public static String KEY_GEONAME = "GeofenceName";
    public static String KEY_LAT = "Lat";
    public static String KEY_LONG = "Lng";
    public static String KEY_RADIUS = "Radius";

    int empId;
    int geoId;
    String geofenceName;
    /**
     * Latitude, longitude and radius are kept as strings to match their text columns; nothing here
     * parses them as numbers.
     */
    String lat;
    String lng;
    String radius;

    /**
     * Each row pairs an employee id with a geofence id, name, latitude, longitude and radius. No
     * column is a key, so one employee can have several geofences and identical rows are allowed.
     */
    public static void creteTable(SQLiteDatabase db)
    {
        String sql = "create table "+ TABLE_NAME +" (" +
                KEY_EMPLOYEE_ID + " INTEGER, " +
                KEY_GEOID + " INTEGER, " +
                KEY_GEONAME + " text, " +
                KEY_LAT + " text, " +
                KEY_LONG + " text, " +
                KEY_RADIUS + " text " +
                ")";
        db.execSQL(sql);
    }

    public static void dropTable(SQLiteDatabase db)
    {
        // IF EXISTS lets this run even when the table was never created.
        db.execSQL("DROP TABLE IF EXISTS "+ TABLE_NAME);
    }

    public int getEmpId()
    {
        return empId;
    }

    public void setEmpId(int empId)
    {
        this.empId = empId;
    }

    public int getGeoId()
    {
        return geoId;
    }

    public void setGeoId(int geoId)
    {
        this.geoId = geoId;
    }

    public String getGeofenceName()
    {
        return geofenceName;
    }

    public void setGeofenceName(String geofenceName)
    {
        this.geofenceName = geofenceName;
    }

    public String getLat()
    {
        return lat;
    }

    public void setLat(String lat)
    {
        this.lat = lat;
    }

    public String getLng()
    {
        return lng;
    }

    public void setLng(String lng)
    {
        this.lng = lng;
    }

    public String getRadius()
    {
        return radius;
    }

    public void setRadius(String radius)
    {
        this.radius = radius;
    }
}

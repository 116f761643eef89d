/*
 * Holds the geofence rows assigned to employees in the shared local database, each with a name and
 * with latitude, longitude and radius kept as given. insertGeoDetail adds rows, getGeofenceDetails
 * returns one employee's rows as model objects, and deleteById drops every row that does not
 * belong to the employee id held in SaveData. checklalitute and checkLong each look for a matching
 * row and, on success, store its geofence id in SaveData for other code to read.
 */
package com.tortatix.app.employeeattendance.localdatabase.datahelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tortatix.app.employeeattendance.localdatabase.DataManager;
import com.tortatix.app.employeeattendance.localdatabase.model.GeoDetailsModel;
import com.tortatix.app.employeeattendance.savedata.SaveData;

import java.util.ArrayList;

public class GeoDetailsDataHelper {

    Context cx;
    private DataManager dm;
    /**
     * Each constructor call overwrites this; getInstance returns the last helper built, or null
     * before the first one.
     */
    private static GeoDetailsDataHelper instance;
    private SQLiteDatabase db;

    public GeoDetailsDataHelper(Context cx) {
        instance = this;
        this.cx = cx;
        this.dm = new DataManager(cx, DataManager.DATABASE_NAME, null,
                DataManager.DATABASE_VERSION);
    }

    public static GeoDetailsDataHelper getInstance() {
        return GeoDetailsDataHelper.instance;
    }

    public void open() {
        this.db = dm.getWritableDatabase();
    }

    public void close() {
        this.db.close();
    }

    public void read() {
        this.db = dm.getReadableDatabase();
    }

    public void write() {
        this.db = dm.getWritableDatabase();
    }

    /**
     * Keeps only the rows whose FK_EmpId equals the employee id saved in SaveData.
     */
    public void deleteById() {
        this.open();
        db.delete("GeoDetailsModel", " FK_EmpId != ?", new String[]{String.valueOf(SaveData.getEmpId(cx))});
        this.close();
    }

    public void delete() {
        this.open();
        db.delete("GeoDetailsModel", null, null);
        this.close();
    }

    /**
     * Precondition: db must be open. A row matches only when both the employee id and the geofence
     * id match.
     */
    public boolean isExist(GeoDetailsModel geoDetailsModel) {
        Cursor myCursor = db.rawQuery("SELECT * FROM GeoDetailsModel WHERE FK_EmpId = ? and Fk_GeoId = ?",
                new String[]{String.valueOf(geoDetailsModel.getEmpId()),
                        String.valueOf(geoDetailsModel.getGeoId())});
        boolean exists = (myCursor.getCount() > 0);
        myCursor.close();
        return exists;
    }

    /**
     * Adds a row without checking isExist, so the same employee and geofence pair can be stored
     * more than once if the schema allows it.
     */
    public void insertGeoDetail(GeoDetailsModel geoDetailsModel) {
        this.open();
        ContentValues cv = new ContentValues();
        cv.put(GeoDetailsModel.KEY_EMPLOYEE_ID, geoDetailsModel.getEmpId());
        cv.put(GeoDetailsModel.KEY_GEOID, geoDetailsModel.getGeoId());
        cv.put(GeoDetailsModel.KEY_GEONAME, geoDetailsModel.getGeofenceName());
        cv.put(GeoDetailsModel.KEY_LAT, geoDetailsModel.getLat());
        cv.put(GeoDetailsModel.KEY_LONG, geoDetailsModel.getLng());
        cv.put(GeoDetailsModel.KEY_RADIUS, geoDetailsModel.getRadius());
        db.insert("GeoDetailsModel", null, cv);
        this.close();
    }

    public ArrayList<GeoDetailsModel> getGeofenceDetails(int empId) {
        // empId is an int, so the WHERE clause is built from its digits; for example, empId 42
        // gives a clause ending in "= 42".
        String selectQuery = "SELECT * FROM GeoDetailsModel WHERE "
                + GeoDetailsModel.KEY_EMPLOYEE_ID + " = " + empId;

        Log.d("selectQuery", "selectQuery = " + selectQuery);
        ArrayList<GeoDetailsModel> geofenceDetails = new ArrayList<GeoDetailsModel>();
        GeoDetailsModel geoDetailsModel;

        this.read();
        Cursor cursor = null;
        // Any exception while reading is printed and swallowed. The method then returns whatever
        // rows it collected before the exception, which may be an empty list.
        try {
            cursor = this.db.rawQuery(selectQuery, null);
            Log.d("cursor", "cursor_count = " + cursor.getCount());
            // looping through all rows and adding to list
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    geoDetailsModel = new GeoDetailsModel();
                    geoDetailsModel.setEmpId(cursor.getInt(cursor.getColumnIndex(GeoDetailsModel.KEY_EMPLOYEE_ID)));
                    geoDetailsModel.setGeoId(cursor.getInt(cursor.getColumnIndex(GeoDetailsModel.KEY_GEOID)));
                    geoDetailsModel.setGeofenceName(cursor.getString(cursor.getColumnIndex(GeoDetailsModel.KEY_GEONAME)));
                    // Latitude, longitude and radius are read back as strings and not parsed.
                    geoDetailsModel.setLat(cursor.getString(cursor.getColumnIndex(GeoDetailsModel.KEY_LAT)));
                    geoDetailsModel.setLng(cursor.getString(cursor.getColumnIndex(GeoDetailsModel.KEY_LONG)));
                    geoDetailsModel.setRadius(cursor.getString(cursor.getColumnIndex(GeoDetailsModel.KEY_RADIUS)));
                    // Adding geofence to list
                    geofenceDetails.add(geoDetailsModel);
                } while (cursor.moveToNext());
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        this.close();
        Log.d("geofenceDetails##", "geofenceDetails_size## = " + geofenceDetails.size());
        // return geofence list
        return geofenceDetails;
    }

    /**
     * Gets a writable connection twice in a row, first through open() and then through write();
     * the second call simply reassigns db. The query text appends the decimal string form of lat,
     * so 12.5 gives '12.5', and compares it with the Radius column. On a match, the first row's
     * geofence id goes to SaveData. This method does not call close().
     */
    public boolean checklalitute(Double lat) {
        this.open();
        this.write();
        Cursor c = db.rawQuery("SELECT * FROM GeoDetailsModel WHERE Radius >= '" + lat + "'", null);
        c.moveToFirst();
        if (c.getCount() > 0) {

            Log.e("checkUserDetail", "sam......" + c.getString(c.getColumnIndex(GeoDetailsModel.KEY_GEOID)));
            SaveData.setGeoFenceId(cx,c.getString(c.getColumnIndex(GeoDetailsModel.KEY_GEOID)));
            c.close();
            return true;
        }
        c.close();
        return false;
    }

    /**
     * Matches the Lng column by exact text equality, so "77.5" does not match a stored "77.50". On
     * a match, the first row's geofence id is written to SaveData and the method returns true;
     * otherwise it returns false. Like checklalitute, it leaves the connection open.
     */
    public boolean checkLong(String lng) {
        Log.e("long123", "" + lng);
        this.open();
        this.write();
        Cursor c = db.rawQuery("SELECT * FROM GeoDetailsModel WHERE Lng = ?",
                new String[]{String.valueOf(lng)});
        c.moveToFirst();
        if (c.getCount() > 0) {

            Log.e("checkUserDetail", "sam14......" + c.getString(c.getColumnIndex(GeoDetailsModel.KEY_GEOID)));
            SaveData.setGeoFenceId(cx,c.getString(c.getColumnIndex(GeoDetailsModel.KEY_GEOID)));
            c.close();
            return true;
        }
        c.close();
        return false;
    }
}

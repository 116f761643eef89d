/*
 * Stores and queries district rows, each tied to a state, in the shared local database. Public
 * operations get a connection through the DataManager, run one query or write, and close it again.
 * isExist relies on a connection that another method has already opened. Lookups read the selected
 * state from SaveData and write a chosen district id back to it, so these methods share state with
 * the rest of the app through SaveData.
 */
package com.tortatix.app.employeeattendance.localdatabase.datahelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tortatix.app.employeeattendance.localdatabase.DataManager;
import com.tortatix.app.employeeattendance.localdatabase.model.DistictDetailsModel;
import com.tortatix.app.employeeattendance.savedata.SaveData;
import com.tortatix.app.employeeattendance.volley.M;

import java.util.ArrayList;

public class DistricDeatailsDataHelper {

    Context cx;
    private DataManager dm;
    /**
     * Each constructor call sets this, so getInstance returns the most recently built helper, or
     * null before any is built.
     */
    private static DistricDeatailsDataHelper instance;
    private SQLiteDatabase db;

    public DistricDeatailsDataHelper (Context cx) {
        instance = this;
        this.cx = cx;
        this.dm = new DataManager(cx, DataManager.DATABASE_NAME, null,
                DataManager.DATABASE_VERSION);
    }

    public static DistricDeatailsDataHelper getInstance() {
        return DistricDeatailsDataHelper.instance;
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

    public void delete() {
        this.open();
        db.delete("DistictDetailsModel",null,null);
        this.close();
    }

    /**
     * Precondition: db must already be open; in this class it is called inside insertClientDetail
     * after open().
     */
    public boolean isExist(String disId) {
        Cursor myCursor = db.rawQuery("SELECT * FROM DistictDetailsModel WHERE DisID = ?",
                new String[]{String.valueOf(disId)});
        boolean exists = (myCursor.getCount() > 0);
        myCursor.close();
        return exists;
    }

    /**
     * Upserts by DisID. The first call for a given id inserts a row, and a later call with the
     * same id overwrites that row's state id and name in place, so writes through this method keep
     * at most one row per DisID.
     */
    public void insertClientDetail(DistictDetailsModel distictDetailsModel) {
        this.open();
        ContentValues cv = new ContentValues();
        cv.put(DistictDetailsModel.KEY_STATE_ID, distictDetailsModel.getStateId());
        cv.put(DistictDetailsModel.KEY_DISTIC_ID, distictDetailsModel.getDisId());
        cv.put(DistictDetailsModel.KEY_DISTRIC_NAME, distictDetailsModel.getDistricName());
        if (!isExist(distictDetailsModel.getDisId())) {
            M.E("database is exist");
            db.insert("DistictDetailsModel", null, cv);
        } else {
            M.E("database update");
            db.update("DistictDetailsModel", cv, " DisID = ?",
                    new String[]{String.valueOf(distictDetailsModel.getDisId())});
        }
        this.close();
    }

    /**
     * Returns, in cursor order, the districts whose StateID equals the state id saved in SaveData,
     * or an empty list when none match.
     */
    public ArrayList<DistictDetailsModel> getGeoInfo() {
        ArrayList<DistictDetailsModel> distic = new ArrayList<>();
        DistictDetailsModel distictDetailsModel;

        this.read();
        Cursor mCursor = this.db.rawQuery("SELECT * FROM DistictDetailsModel WHERE StateID = ?",
                new String[]{String.valueOf(SaveData.getStateId(cx))});

        if (mCursor != null && mCursor.getCount() > 0) {

            mCursor.moveToFirst();
            do {
                distictDetailsModel = new DistictDetailsModel();
                distictDetailsModel.setDisId(mCursor.getString(mCursor.getColumnIndex(DistictDetailsModel.KEY_DISTIC_ID)));
                distictDetailsModel.setDistricName(mCursor.getString(mCursor.getColumnIndex(DistictDetailsModel.KEY_DISTRIC_NAME)));
                distictDetailsModel.setStateId(mCursor.getString(mCursor.getColumnIndex(DistictDetailsModel.KEY_STATE_ID)));
                distic.add(distictDetailsModel);
            } while (mCursor.moveToNext());

        }
        mCursor.close();
        this.close();
        return distic;
    }

    /**
     * Looks up a district by its exact name, passed as tag. On a match it saves that row's DisID
     * in SaveData and returns true; otherwise it returns false and leaves SaveData unchanged. If
     * several rows share the name, the first row the cursor returns is used.
     */
    public boolean getdislist(String tag) {
        Log.e("start", "" + tag);
        db = dm.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM DistictDetailsModel WHERE DisName = ?",
                new String[]{String.valueOf(tag)});
        c.moveToFirst();
        if (c.getCount() > 0) {
            Log.e("checkUserDetail", "......" + c.getString(c.getColumnIndex(DistictDetailsModel.KEY_DISTIC_ID)));
            SaveData.setDist(cx,c.getString(c.getColumnIndex(DistictDetailsModel.KEY_DISTIC_ID)));
            c.close();
            this.close();
            return true;
        } else {
            c.close();
            this.close();
            return false;
        }
    }
}

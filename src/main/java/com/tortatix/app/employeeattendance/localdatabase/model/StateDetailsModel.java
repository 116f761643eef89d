/*
 * Holds one state row and the SQL that creates and drops the state table in a given database.
 */
package com.tortatix.app.employeeattendance.localdatabase.model;

import android.database.sqlite.SQLiteDatabase;

public class StateDetailsModel {

    public static final String TABLE_NAME = "StateDetailsModel";
    /**
     * StateDetailsDataHelper.addAndUpdateState writes the state id into this column, which lets
     * its INSERT OR REPLACE find the row to replace.
     */
    public static final String KEY_ID = "_id";
    public static String KEY_STATE_ID = "StateID";
    public static String  KEY_STATE_NAME = "StateName";

    String stateid;
    String Statename;

    public  static  void creteTable(SQLiteDatabase db)
     {
         // StateID has no UNIQUE clause. StateDetailsDataHelper keeps one row per id, either by
         // checking isExist or by keying _id on the id.
         String sql = "create table "+ TABLE_NAME +" (" +
                 KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                 KEY_STATE_ID + " text, " +
                 KEY_STATE_NAME + " text " +
                 ")";
         db.execSQL(sql);
     }

    public static void dropTable(SQLiteDatabase db)
    {
        db.execSQL("DROP TABLE IF EXISTS "+ TABLE_NAME);
    }

    public String getStateid()
    {
        return stateid;
    }

    public void setStateid(String stateid)
    {
        this.stateid = stateid;
    }

    public String getStatename()
    {
        return Statename;
    }

    public void setStatename(String statename)
    {
        Statename = statename;
    }
}

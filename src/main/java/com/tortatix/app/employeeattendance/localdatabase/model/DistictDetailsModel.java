/*
 * Describes one district row (district id, state id and name) and holds the SQL that creates and
 * drops its table in a given database.
 */
package com.tortatix.app.employeeattendance.localdatabase.model;

import android.database.sqlite.SQLiteDatabase;

public class DistictDetailsModel
{
    public static final String TABLE_NAME = "DistictDetailsModel";
    public static final String KEY_ID = "_id";
    public static String KEY_DISTIC_ID = "DisID";
    public static String KEY_STATE_ID = "StateID";
    public static String KEY_DISTRIC_NAME = "DisName";

    /**
     * These fields hold one row's values; the model has no field for the _id column.
     */
    String DisId;
    String StateId;
    String DistricName;


    /**
     * The _id column autoincrements as the key. The district and state id columns are plain text
     * with no UNIQUE clause, so the schema allows repeated district ids.
     */
    public static void creteTable(SQLiteDatabase db)
    {
        String sql = "create table "+ TABLE_NAME +" (" +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                KEY_DISTIC_ID + " text, " +
                KEY_STATE_ID + " text, " +
                KEY_DISTRIC_NAME + " text " +
                ")";
        db.execSQL(sql);
    }

    public static void dropTable(SQLiteDatabase db)
    {
        // IF EXISTS makes this a no-op when the table is absent.
        db.execSQL("DROP TABLE IF EXISTS "+ TABLE_NAME);
    }

    public String getDisId()
    {
        return DisId;
    }

    public void setDisId(String disId)
    {
        DisId = disId;
    }

    public String getStateId()
    {
        return StateId;
    }

    public void setStateId(String stateId)
    {
        StateId = stateId;
    }

    public String getDistricName()
    {
        return DistricName;
    }

    public void setDistricName(String districName)
    {
        DistricName = districName;
    }
}

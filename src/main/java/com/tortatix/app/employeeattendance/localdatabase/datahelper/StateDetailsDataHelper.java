/*
 * Keeps a local SQLite table of states, each a state id and a name, in the database that
 * DataManager opens, and offers a single-row upsert, a batch upsert, a full listing, a lookup by
 * name and a wipe. The db field is shared: open(), read() or write() set it and close() releases
 * it. Any method that uses db without opening it, such as isExist, relies on the caller having
 * opened it first. insertClientDetail, getSateInfo and delete open and close around their own
 * work, while addAndUpdateState uses its own local handle inside a transaction. A successful
 * getlistid lookup also writes the matching state id into SaveData.
 */
package com.tortatix.app.employeeattendance.localdatabase.datahelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.tortatix.app.employeeattendance.localdatabase.DataManager;
import com.tortatix.app.employeeattendance.localdatabase.model.StateDetailsModel;
import com.tortatix.app.employeeattendance.savedata.SaveData;
import com.tortatix.app.employeeattendance.volley.M;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the StateDetailsModel table in the DataManager database; callers pick open(), read() or
 * write() before using db directly.
 */
public class StateDetailsDataHelper
{
    /**
     * Built in the constructor and used as the source of every database handle this class gets.
     */
    private DataManager dm;
    /**
     * Shared handle, null until open(), read() or write() runs; close() does not reset it.
     */
    private SQLiteDatabase db;
    private static StateDetailsDataHelper instance;
    Context cx;

    public StateDetailsDataHelper(Context cx)
    {
        // Each construction overwrites the static, so getInstance returns the most recently built
        // helper, or null if none has been built yet.
        instance = this;
        this.cx = cx;
        dm = new DataManager(cx, DataManager.DATABASE_NAME, null, DataManager.DATABASE_VERSION);
    }

    public static StateDetailsDataHelper getInstance()
    {
        return instance;
    }

    public void open()
    {
        db = dm.getWritableDatabase();
    }

    public void close()
    {
        // Needs a prior open(), read() or write(), because db is only assigned there.
        db.close();
    }

    public void read()
    {
        db =dm.getReadableDatabase();
    }

    /**
     * Same call as open(); read() differs only in asking DataManager for a readable handle.
     */
    public void write()
    {
        db = dm.getWritableDatabase();
    }

    /**
     * A null where clause matches every row, so this empties the table and then closes the handle
     * it opened.
     */
    public void delete()
    {
        open();
        db.delete(StateDetailsModel.TABLE_NAME, null, null);
        close();
    }
    
    /**
     * Counts rows whose StateID equals the given id, using db as it stands. A null id goes through
     * String.valueOf and is matched as the text "null".
     */
    public boolean isExist(String stateid)
    {
        Cursor cursor = db.rawQuery("SELECT * FROM " + StateDetailsModel.TABLE_NAME + " WHERE " + StateDetailsModel.KEY_STATE_ID + " = ?", new String[]{String.valueOf(stateid)});
        boolean flag = cursor.getCount() > 0;
        cursor.close();

        return flag;
    }
    
    /**
     * Upserts one state keyed on StateID. If no row has that id, a new row is inserted and the
     * table assigns _id. Otherwise every row with that id gets the new name. For example, saving
     * id 7 with name A and then with name B leaves one row, named B.
     */
    public void insertClientDetail(StateDetailsModel stateDetailsModel)
    {
        open();
        ContentValues values = new ContentValues();
        values.put(StateDetailsModel.KEY_STATE_ID, stateDetailsModel.getStateid());
        values.put(StateDetailsModel.KEY_STATE_NAME, stateDetailsModel.getStatename());
        if (!isExist(stateDetailsModel.getStateid()))
        {
            M.E("database is exist");
            db.insert(StateDetailsModel.TABLE_NAME, null, values);
        }
        else
        {
            M.E("database update");
            db.update(StateDetailsModel.TABLE_NAME, values, " " + StateDetailsModel.KEY_STATE_ID + " = ?", new String[]{String.valueOf(stateDetailsModel.getStateid())});
        }
        close();
    }

    /**
     * Writes the whole list in one transaction with one compiled statement. If any row throws,
     * endTransaction runs without setTransactionSuccessful, so the whole batch rolls back and the
     * exception propagates.
     */
    public void addAndUpdateState(List<StateDetailsModel> stateDetailsModel)
    {
        SQLiteDatabase db = dm.getWritableDatabase();
        // The placeholders follow the column order _id, StateID, StateName. The state id therefore
        // fills both _id and StateID, and a repeated id replaces the earlier row through the
        // primary key.
        SQLiteStatement stmt = db.compileStatement("INSERT OR REPLACE INTO " + StateDetailsModel.TABLE_NAME + " VALUES(?, ?, ?)");
        db.beginTransaction();
        try
        {
            for (int i = 0; i < stateDetailsModel.size(); i++)
            {
                // Drops the previous row's values before the next row is bound.
                stmt.clearBindings();
                // bindString rejects null, so a model with a null id or name throws here and the
                // batch is rolled back.
                stmt.bindString(1, stateDetailsModel.get(i).getStateid());
                stmt.bindString(2, stateDetailsModel.get(i).getStateid());
                stmt.bindString(3, stateDetailsModel.get(i).getStatename());
                stmt.execute();
            }
            db.setTransactionSuccessful();
        }
        finally
        {
            // Runs on failure too, so the transaction is always ended and the statement released.
            db.endTransaction();
            stmt.close();
        }
    }


    /**
     * Opens read access itself, copies only StateID and StateName into each model (not _id), and
     * closes the shared handle before returning.
     */
    public ArrayList<StateDetailsModel> getSateInfo()
    {
        ArrayList<StateDetailsModel> getListInfo = new ArrayList<StateDetailsModel>();
        read();
        Cursor cursor = db.rawQuery("select * from "+ StateDetailsModel.TABLE_NAME,null);
        // An empty table gives back an empty list.
        if (cursor!=null && cursor.getCount()>0)
        {
            // The do-while reads the current row before advancing, so the cursor must be placed on
            // the first row here. The count check above keeps the loop off an empty cursor.
            cursor.moveToFirst();
            do
            {
                StateDetailsModel stateDetailsModel = new StateDetailsModel();
                stateDetailsModel.setStateid(cursor.getString(cursor.getColumnIndex(StateDetailsModel.KEY_STATE_ID)));
                stateDetailsModel.setStatename(cursor.getString(cursor.getColumnIndex(StateDetailsModel.KEY_STATE_NAME)));
                getListInfo.add(stateDetailsModel);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return  getListInfo;
    }

    /**
     * Finds a state by name and returns true if any row matches. On a match, the StateID of the
     * first matching row is stored through SaveData.setStateId; on no match nothing is saved. The
     * shared handle is left open on return.
     */
    public boolean getlistid(String StateName)
    {
        open();
        write();
        boolean userIsExists = false;
        Cursor cursor = db.rawQuery("SELECT * FROM " + StateDetailsModel.TABLE_NAME + " WHERE " + StateDetailsModel.KEY_STATE_NAME + " =?", new String[]{String.valueOf(StateName)});

        // Places the cursor on the first match so the getString calls below read it.
        cursor.moveToFirst();

        if(cursor.getCount() > 0)
        {

            userIsExists = true;
            Log.e("checkUserDetail", ".statecheck....." + cursor.getString(cursor.getColumnIndex(StateDetailsModel.KEY_STATE_ID)));
            SaveData.setStateId(cx,cursor.getString(cursor.getColumnIndex(StateDetailsModel.KEY_STATE_ID)));
        }
        cursor.close();
        return userIsExists;
    }
}

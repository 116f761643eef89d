/*
 * Opens and versions the local SQLite database that holds the employee, shift, geofence, state and
 * district tables, leaving each table's schema to its model class. Every helper below builds one
 * with DATABASE_NAME and DATABASE_VERSION, so they all work on the same database file.
 */
package com.tortatix.app.employeeattendance.localdatabase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tortatix.app.employeeattendance.localdatabase.model.EmpDetailsModel;
import com.tortatix.app.employeeattendance.localdatabase.model.GeoDetailsModel;
import com.tortatix.app.employeeattendance.localdatabase.model.ShiftDetailsModel;
import com.tortatix.app.employeeattendance.localdatabase.model.StateDetailsModel;
import com.tortatix.app.employeeattendance.localdatabase.model.DistictDetailsModel;

public class DataManager extends SQLiteOpenHelper {
	public final static String DATABASE_NAME = "Emp_Attendance";
	/**
	 * Raising this number makes onUpgrade run on devices that hold a file of an older version, and
	 * that discards every stored row.
	 */
	public final static int DATABASE_VERSION = 3;

	public DataManager(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		EmpDetailsModel.creteTable(db);
		ShiftDetailsModel.creteTable(db);
		GeoDetailsModel.creteTable(db);
		StateDetailsModel.creteTable(db);
		DistictDetailsModel.creteTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		EmpDetailsModel.dropTable(db);
		ShiftDetailsModel.dropTable(db);
		GeoDetailsModel.dropTable(db);
		StateDetailsModel.dropTable(db);
		DistictDetailsModel.dropTable(db);
		// Every table is dropped first, so onCreate builds them all afresh.
		onCreate(db);
	}
}

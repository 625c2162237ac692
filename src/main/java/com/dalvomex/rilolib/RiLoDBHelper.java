/*
 * Creates and versions the SQLite database behind the phone-number list. The table and column
 * names are exposed as public constants for the DAO to use. onCreate builds the single table on
 * first open, and onUpgrade drops it and rebuilds it empty.
 */
package com.dalvomex.rilolib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class RiLoDBHelper extends SQLiteOpenHelper {

	public static final String TABLE_NAME = "phoneNumbers";
	public static final String COL_ID = "id";
	public static final String COL_NUMBER = "number";
	public static final String COL_TYPE = "type";
	public static final String COL_VALID = "valid";
	public static final String COL_VIBRATE = "vibrate";
	public static final String COL_ATTEMPT = "attempts";
	
	public static final String COL_ATTEMPT_COUNTER = "attemptCounter";
	public static final String COL_FIRST_ATTEMPT_TIME = "firstAttemptTime";
	
	/**
	 * Five spare text columns, matched by the Extra1 to Extra5 fields of RiLoDBPhoneNumber.
	 */
	public static final String COL_EXTRA_COL1 =  "extraCol1";
	public static final String COL_EXTRA_COL2  = "extraCol2";
	public static final String COL_EXTRA_COL3  = "extraCol3";
	public static final String COL_EXTRA_COL4  = "extraCol4";
	public static final String COL_EXTRA_COL5  = "extraCol5";
	
	private static final String DATABASE_NAME = "dalvomex.rilo.db";
	/**
	 * Raising this makes onUpgrade delete every stored number. In the create statement below,
	 * SQLite gives the declared type "long" NUMERIC affinity, since it is not one of its standard
	 * type names.
	 */
	private static final int DATABASE_VERSION = 1;
	
	// Database creation sql statement
	private static final String DATABASE_CREATE = "create table "
		      + TABLE_NAME + "(" 
			  + COL_ID + " integer primary key autoincrement, "
		      + COL_NUMBER + " text not null, " 
			  + COL_TYPE + " long, "
			  + COL_VALID + " long, "
			  + COL_VIBRATE + " long, "
			  + COL_ATTEMPT + " long, "
			  + COL_ATTEMPT_COUNTER + " long, "
			  + COL_FIRST_ATTEMPT_TIME + " long, "
			  + COL_EXTRA_COL1 + " text, "
			  + COL_EXTRA_COL2 + " text, "
			  + COL_EXTRA_COL3 + " text, "
			  + COL_EXTRA_COL4 + " text, "
			  + COL_EXTRA_COL5 + " text);";


	public RiLoDBHelper(Context context) {
	    // The null argument selects the default cursor factory.
	    super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase database) {
		// Runs only when the database file does not exist yet.
		database.execSQL(DATABASE_CREATE);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The upgrade path keeps no data: the old table is dropped and recreated from the current
		// schema.
		Log.w(RiLoDBHelper.class.getName(),
		        "Upgrading database from version " + oldVersion + " to "
		            + newVersion + ", which will destroy all old data");
		    db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		    onCreate(db);
	}

}

/*
 * Stores phone number entries in a SQLite table through RiLoDBHelper and turns rows into
 * RiLoDBPhoneNumber objects. Each public method opens the database, runs one query, insert, update
 * or delete, and then closes it, so the shared database field is only valid inside a single call.
 * Every read goes through cursorToPhoneNumber, which maps columns by their position in allColumns.
 * On construction, the first number kept in the older preference settings is copied into the table
 * once, guarded by a flag in RiLoSettings. SQLite errors are logged and swallowed, so callers get
 * null, an empty or partial list, or no change.
 */
package com.dalvomex.rilolib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class RiLoDBPhoneNumberDAO {
	static String MY_TAG = "com.dalvomex";
	static Integer MY_TOAST_TIME = 3;
	static long NUMBER_TYPE_PHONE = 1;
	static long NUMBER_TYPE_SMS = 2;

	private Context mContext;
	/**
	 * Reassigned by each OpenDB call and only usable until the matching CloseDB, so no method
	 * should keep using it after closing.
	 */
	private SQLiteDatabase database;
	private RiLoDBHelper dbHelper;
	/**
	 * The order here fixes the indexes 0 to 12 read in cursorToPhoneNumber; adding or moving a
	 * column means changing both places together.
	 */
	private String[] allColumns = { 
		RiLoDBHelper.COL_ID,
		RiLoDBHelper.COL_NUMBER,
		RiLoDBHelper.COL_TYPE,
		RiLoDBHelper.COL_VALID,
		RiLoDBHelper.COL_VIBRATE,
		RiLoDBHelper.COL_ATTEMPT,
		RiLoDBHelper.COL_ATTEMPT_COUNTER,
		RiLoDBHelper.COL_FIRST_ATTEMPT_TIME,
		RiLoDBHelper.COL_EXTRA_COL1,
		RiLoDBHelper.COL_EXTRA_COL2,
		RiLoDBHelper.COL_EXTRA_COL3,
		RiLoDBHelper.COL_EXTRA_COL4,
		RiLoDBHelper.COL_EXTRA_COL5
		};
		
    public RiLoDBPhoneNumberDAO(Context context) {
		try {
			mContext = context;
			dbHelper = new RiLoDBHelper(mContext);
			// Runs after dbHelper is assigned because the import inserts through AddPhoneNumber,
			// which opens the database via the helper.
			ImportOldSettingsToDatabase(mContext); //This is to import old values to database
		} catch (SQLiteException ex){
    		Log.v(MY_TAG, "RiLo error(1): " + ex.getMessage());
		}
  	}

    // Find a specifc phone number in database
    public RiLoDBPhoneNumber FindPhoneNumber(String phoneNumber) {
    	RiLoDBPhoneNumber newPhoneNumber = null;
    	
    	// A missing number never matches a stored entry
    	if (phoneNumber == null) {
    		return newPhoneNumber;
    	}
    	
    	try {
    		// Example: for a given "+15551234567" (12 chars) and a stored "5551234567" (10 chars),
    		// substr starts at 12-10+1 = 3 and yields "5551234567", a match. A stored number
    		// longer than the given one cannot match, since substr returns at most the given
    		// length. Only the first matching row is returned.
    		OpenDB();
    		
    		// **************** Perform search in database here ****************
    		// Matches stored numbers that equal the trailing part of the given number
    		Cursor cursor = database.query(RiLoDBHelper.TABLE_NAME, allColumns, 
    			"number = substr(?, length(?)-length(number)+1)", 
    			new String[] { phoneNumber, phoneNumber },
    			null, null, null);
    		// *****************************************************************
    		
    		if (cursor.moveToFirst())
    		{
    			// Found phone number in database
    			newPhoneNumber = cursorToPhoneNumber(cursor);
    		}
	    	cursor.close();
	    	CloseDB();
    	} catch (SQLiteException ex){
    		Log.v(MY_TAG, "RiLo error(2): " + ex.getMessage());
		}
    	
    	return newPhoneNumber;
    }
    
    // Add a new phone number to database.
    public RiLoDBPhoneNumber AddPhoneNumber(String phoneNumber, long vibrate, long attempts) {
    	RiLoDBPhoneNumber newPhoneNumber = null;
    
    	try {
	    	ContentValues values = new ContentValues();
	    	values.put(RiLoDBHelper.COL_NUMBER, phoneNumber);
	    	values.put(RiLoDBHelper.COL_TYPE, NUMBER_TYPE_PHONE);
	    	values.put(RiLoDBHelper.COL_VALID, 1); // 1 = valid
	    	values.put(RiLoDBHelper.COL_VIBRATE, vibrate);
	    	values.put(RiLoDBHelper.COL_ATTEMPT, attempts);
	    	// A new entry starts with no attempts counted and no first-attempt time.
	    	values.put(RiLoDBHelper.COL_ATTEMPT_COUNTER, 0);
	    	values.put(RiLoDBHelper.COL_FIRST_ATTEMPT_TIME, 0);
	    	
	    	OpenDB();
	    	// insert returns the new row id, and the row is then read back so the returned object
	    	// carries the database-assigned id and the stored values of the columns not set here.
	    	long insertId = database.insert(RiLoDBHelper.TABLE_NAME, null, values);
	    	Cursor cursor = database.query(RiLoDBHelper.TABLE_NAME,
	    			allColumns, "id = " + insertId, null, null, null, null);
	    	cursor.moveToFirst();
	    	newPhoneNumber = cursorToPhoneNumber(cursor);
	    	cursor.close();
	    	CloseDB();
    	} catch (SQLiteException ex){
    		Log.v(MY_TAG, "RiLo error(3): " + ex.getMessage());
		}
    	
    	return newPhoneNumber;
    }

    // Delete phone number from database
    public void DeletePhoneNumber(RiLoDBPhoneNumber phoneNumber) {
        
    	// Delete phone entry from database
    	try {
    		OpenDB(); 
	    	// Only the id is used; the other fields of the passed object are ignored, and an id
	    	// with no matching row deletes nothing.
	    	long id = phoneNumber.GetID();
	    	database.delete(RiLoDBHelper.TABLE_NAME, RiLoDBHelper.COL_ID
	    		      + " = " + id, null);
	    	CloseDB();
    	} catch (SQLiteException ex){
    		Log.v(MY_TAG, "RiLo error(4): " + ex.getMessage());
		}
    }

    // Edit phone number
    public void EditPhoneNumber(RiLoDBPhoneNumber phoneNumber){
    	try {
	    	// Normalize the phone number before storing it
	    	String editedNumber = CommonContactCls.GetNormalizedPhoneNumber(phoneNumber.GetNumber());

	    	// Set fields in database
	    	ContentValues values = new ContentValues();
	    	// The normalized form is stored rather than the number as held in the object, so later
	    	// FindPhoneNumber calls compare against that form.
	    	values.put(RiLoDBHelper.COL_NUMBER, editedNumber);
	    	values.put(RiLoDBHelper.COL_TYPE, phoneNumber.GetType());
	    	values.put(RiLoDBHelper.COL_VALID, phoneNumber.GetValid());
	    	values.put(RiLoDBHelper.COL_VIBRATE, phoneNumber.GetVibrate());
	    	values.put(RiLoDBHelper.COL_ATTEMPT, phoneNumber.GetAttempts());
	    	values.put(RiLoDBHelper.COL_ATTEMPT_COUNTER, phoneNumber.GetAttemptCounter());
	    	values.put(RiLoDBHelper.COL_FIRST_ATTEMPT_TIME, phoneNumber.GetFirstAttemptTime());
	    	
	    	values.put(RiLoDBHelper.COL_EXTRA_COL1, phoneNumber.GetExtra1());
	    	values.put(RiLoDBHelper.COL_EXTRA_COL2, phoneNumber.GetExtra2());
	    	values.put(RiLoDBHelper.COL_EXTRA_COL3, phoneNumber.GetExtra3());
	    	values.put(RiLoDBHelper.COL_EXTRA_COL4, phoneNumber.GetExtra4());
	    	values.put(RiLoDBHelper.COL_EXTRA_COL5, phoneNumber.GetExtra5());
	    
	    	OpenDB();
	    	// Every column except id is overwritten from the object, so any field the caller left
	    	// unset is written exactly as it stands in the object.
	    	database.update(RiLoDBHelper.TABLE_NAME, values, "id = " + phoneNumber.GetID(), null);
	    	CloseDB();
    	} catch (SQLiteException ex){
    		Log.v(MY_TAG, "RiLo error(5): " + ex.getMessage());
		}
    }
    
    public List<RiLoDBPhoneNumber> GetAllPhoneNumbers() {
		List<RiLoDBPhoneNumber> phoneNumbers = new ArrayList<RiLoDBPhoneNumber>();

		try {
			OpenDB();
			// Rows come back sorted by the number column; on an empty table the loop never runs
			// and an empty list is returned.
			Cursor cursor = database.query(RiLoDBHelper.TABLE_NAME,
					allColumns, null, null, null, null, RiLoDBHelper.COL_NUMBER);

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				RiLoDBPhoneNumber pPhoneNumber = cursorToPhoneNumber(cursor);
				phoneNumbers.add(pPhoneNumber);
				cursor.moveToNext();
			}
			// make sure to close the cursor
			cursor.close();
			CloseDB();
		} catch (SQLiteException ex) {
			// On failure, the list built up to that point is returned.
			Log.v(MY_TAG, "RiLo error(6): " + ex.getMessage());
		}

		return phoneNumbers;
	}
    
    private void OpenDB() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }
    
    private void CloseDB() {
        // Closing the helper closes the database it opened, so the next call must go through
        // OpenDB again.
        dbHelper.close();
    }
    
    /**
     * Reads the cursor's current row, so the caller must already have moved the cursor onto a row.
     */
    private RiLoDBPhoneNumber cursorToPhoneNumber(Cursor cursor) {
        RiLoDBPhoneNumber phoneNumber = new RiLoDBPhoneNumber();
    	
    	phoneNumber.SetContext(this.mContext);
        phoneNumber.SetID(cursor.getLong(0));                   
        phoneNumber.SetNumber(cursor.getString(1));                   
        phoneNumber.SetType(cursor.getLong(2));                   
        phoneNumber.SetValid(cursor.getLong(3));                   
        phoneNumber.SetVibrate(cursor.getLong(4));                   
        phoneNumber.SetAttempts(cursor.getLong(5));                   
        phoneNumber.SetAttemptCounter(cursor.getLong(6));                   
        phoneNumber.SetFirstAttemptTime(cursor.getLong(7));                   
        phoneNumber.SetExtra1(cursor.getString(8));                   
        phoneNumber.SetExtra2(cursor.getString(9));                   
        phoneNumber.SetExtra3(cursor.getString(10));                   
        phoneNumber.SetExtra4(cursor.getString(11));                   
        phoneNumber.SetExtra5(cursor.getString(12));

        return phoneNumber;
    }

    private void ImportOldSettingsToDatabase(Context mContext){
    	RiLoSettings mRiLoSettingsObj = new RiLoSettings(mContext);
    	
    	// The flag is set even when no valid old number exists, so once it is stored, later
    	// constructions skip the import entirely.
    	if (mRiLoSettingsObj.GetImported() == 0) // old values have not yet been imported
    	{
    		// Only the first old slot is imported; index 1 maps to the unsuffixed preference keys
    		// in RiLoSettings.
    		if (mRiLoSettingsObj.GetValid(1) == 1) // check if old # exists and is valid
    		{
    			String sPhoneNumber = mRiLoSettingsObj.GetPhoneNumber(1,true);
    			Integer iVibrate = mRiLoSettingsObj.GetVibrate(1); 
    			Integer iAttempts = mRiLoSettingsObj.GetUserAttempts(1); 
    			
    			// The Integer values are unboxed and widened to long for AddPhoneNumber.
    			AddPhoneNumber(sPhoneNumber, iVibrate, iAttempts);
    			Log.v(MY_TAG, "Imported previous data (Number: " + sPhoneNumber + ", Vibrate: " + iVibrate + ", Attempts: " + iAttempts + ")");
    		}
    		mRiLoSettingsObj.SetImported();
    	}
    }
}

/*
 * Static helpers over the Android contacts provider: reading the number chosen in a picker result,
 * finding a contact's name and photo by phone number, and reducing a number to at most ten digits.
 * Each query closes its cursor. A missing contact gives an empty string or null, not an exception.
 */
package com.dalvomex.rilolib;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import java.io.InputStream;

public class CommonContactCls {

	/**
	 * data must be non-null. Its URI is queried for the phone DATA column, and only the first row
	 * is used. The result is "" when the URI is null or no row comes back.
	 */
	public static String GetPhoneNumberFromIntent(Context appContext, Intent data)
	{
		String phoneNumber = "";
		Uri uri = data.getData();

		if (uri != null ) {
			ContentResolver resolver = appContext.getContentResolver();
			Cursor c = resolver.query(uri, new String[]{ ContactsContract.CommonDataKinds.Phone.DATA }, null, null, null );

			if (c != null && c.moveToFirst()) {
				phoneNumber = c.getString(0);
			}		
			if (c != null) {
				c.close();
			}
		}
		
		return phoneNumber;
	}
	
	/**
	 * Looks the number up through PhoneLookup's filter URI, encoding the number as one path
	 * segment. A match yields "<display name> (<type label>)". No match or any error yields "".
	 */
	public static String GetContactNameFromNumber(Context appContext, String givenPhoneNumber)
	{
		String contactName = "";
		
		try
		{
			Uri uriLookup = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(givenPhoneNumber));
			ContentResolver resolver = appContext.getContentResolver();
			Cursor c1 = resolver.query(uriLookup, new String[]{ ContactsContract.PhoneLookup._ID, 
								ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.TYPE }, null, null, null );
			
			if (c1 != null && c1.moveToFirst()) 
			{
				try
				{
					// TYPE comes back as a string and is parsed to an int for getTypeLabel. If the
					// parse fails, for example on a null type, the name is returned without a
					// label.
					String strType = (String)ContactsContract.CommonDataKinds.Phone.getTypeLabel(
							appContext.getResources(), Integer.parseInt(c1.getString(2)), "");
					contactName = c1.getString(1) + " (" + strType + ")";                            
				}
				catch(Exception ex)
				{
					contactName = c1.getString(1);
				}
			}
			if (c1 != null) {
				c1.close();
			}
		}
		catch(Exception ex)
		{
			Log.v(RiLoActions.MY_TAG, ex.getMessage());
		}
		
		return contactName;
	}
	
	/**
	 * Finds the first contact matching the number, builds that contact's URI from its _ID, and
	 * decodes its photo stream. Returns null if there is no match, no photo or any error. The
	 * finally block closes the cursor on every path.
	 */
	public static Bitmap GetContactPictureFromNumber(Context appContext, String givenPhoneNumber)
	{
		Bitmap contactPicture = null;
		Cursor c1 = null;
		
		try
		{
			Uri uriLookup = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(givenPhoneNumber));
			ContentResolver resolver = appContext.getContentResolver();
			c1 = resolver.query(uriLookup, new String[]{ ContactsContract.PhoneLookup._ID }, null, null, null );
			
			if (c1 != null && c1.moveToFirst()) 
			{
				String idStr = c1.getString(0);
				Uri uriPhoto = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(idStr));
				InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(appContext.getContentResolver(), uriPhoto);
				// A null stream means the contact has no photo.
				if (input != null)
     			{
					contactPicture = BitmapFactory.decodeStream(input);
					input.close();
				}
			}
		}
		catch(Exception ex)
		{
			Log.v(RiLoActions.MY_TAG, ex.getMessage());
		}
		finally
		{
			if (c1 != null) {
				c1.close();
			}
		}

		return contactPicture;
	}

	/**
	 * Keeps only the characters '0' to '9', then the last ten of them. Example: "+1 (234)
	 * 567-8901" becomes "12345678901" (11 digits), then "2345678901". Input with no digits gives
	 * "".
	 */
	public static String GetNormalizedPhoneNumber(String givenNumber)
	{
		String formattedNumber = "";
		int len = givenNumber.length();
		for (int i=0; i<len; i++)
		{
			if ((givenNumber.charAt(i) >= '0') && (givenNumber.charAt(i) <= '9'))
			{
				formattedNumber = formattedNumber + givenNumber.charAt(i);
			}

		}
		
		//Pick the last 10 digits only.
		if(formattedNumber.length() > 10)
		{
			formattedNumber = formattedNumber.substring(formattedNumber.length() - 10);
		}
		
		return formattedNumber;
	}
}

/*
 * Wraps the app's default shared preferences. Getters read per-slot number settings whose keys are
 * built from a base name plus an index suffix, and a flag records whether those old values were
 * moved into the database. StoreCurrentSettings snapshots the ringer mode, ring volume and ringer
 * vibrate setting along with a flag. RestorePreviousSettings applies that snapshot through
 * AudioManager and clears the flag, so the two are meant to be called as a pair.
 */
package com.dalvomex.rilolib;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.util.Log;

public class RiLoSettings {
    private Context mContext;
	static String MY_TAG = "com.dalvomex";
    SharedPreferences mAppPreferences;
    
    public RiLoSettings(Context appContext)
    {
    	mContext = appContext;
       	mAppPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }
    
    public Integer GetImported()
    {
    	// 0 means not yet imported; SetImported writes 1, and nothing here resets it.
    	return mAppPreferences.getInt("wasImported", 0);
    }
    
    public boolean SetImported()
    {
    	SharedPreferences.Editor editor = mAppPreferences.edit();
    	editor.putInt("wasImported", 1);
    	// commit writes synchronously and returns whether the write succeeded.
    	return editor.commit();
    }

    public String GetMarketLink()
    {
		return "market://search?q=pub:Example Publisher";
    }
    
    public String GetPhoneNumber(Integer index, Boolean noEmptyStr)
    {
    	// Index 1 reads the key "phoneNumber", while index 3 reads "phoneNumber3".
    	String mPrefName = "phoneNumber" + GetCorrectedIndex(index);
    	
    	// When the key is missing, this yields "Click here" if noEmptyStr is true, otherwise an
    	// empty string.
    	return mAppPreferences.getString(mPrefName, 
    			(noEmptyStr == true ? "Click here" : ""));
    }

    public Integer GetValid(Integer index)
    {
    	String mPrefName = "valid" + GetCorrectedIndex(index);
    	// A missing key gives 0 here, while the vibrate and attempts getters below fall back to -1
    	// and 1.
    	return mAppPreferences.getInt(mPrefName, 0);
    }

    public Integer GetVibrate(Integer index)
    {
    	String mPrefName = "vibrate" + GetCorrectedIndex(index);
    	return mAppPreferences.getInt(mPrefName, -1);
    }

    public Integer GetUserAttempts(Integer index)
    {
    	String mPrefName = "userSelectedAttemptCounter" + GetCorrectedIndex(index);
    	return mAppPreferences.getInt(mPrefName, 1);
    }
    
    public void StoreCurrentSettings()
    {
    	SharedPreferences.Editor editor = mAppPreferences.edit();
		
		AudioManager am =  (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

		int previousRingerMode = am.getRingerMode();
		int previousRingVolume = am.getStreamVolume(AudioManager.STREAM_RING);
		int previousVibrateSettings = am.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
		
		editor.putInt("RingerOldMode", previousRingerMode);
		editor.putInt("RingerOldVolume", previousRingVolume);
		editor.putInt("VibrateOldSettings", previousVibrateSettings);
		// The flag tells RestorePreviousSettings that a snapshot exists; storing again overwrites
		// the earlier snapshot.
		editor.putInt("HasOldRingerSettings", 1);
		editor.commit();
    
		Log.v(MY_TAG, "Stored old settings (Mode:" + previousRingerMode + 
				", Vol:" + previousRingVolume + 
				", Vibrate:" + previousVibrateSettings + ")");
    }
    
    boolean RestorePreviousSettings(){
    	int previousRingerMode, previousRingVolume, previousVibrateSettings;
    	previousRingerMode = previousRingVolume = previousVibrateSettings = 0;
    
    	boolean retVal = false;
    	
    	// Returns false and leaves every audio setting untouched when no snapshot is flagged.
    	if (mAppPreferences.getInt("HasOldRingerSettings", 0) == 1)
    	{
    		retVal = true;
    		// Any key missing despite the flag falls back to 0.
    		previousRingerMode = mAppPreferences.getInt("RingerOldMode", previousRingerMode);
    		previousRingVolume = mAppPreferences.getInt("RingerOldVolume", previousRingVolume);
    		previousVibrateSettings = mAppPreferences.getInt("VibrateOldSettings", previousVibrateSettings);
    	
    		AudioManager am =  (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    		am.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, previousVibrateSettings);
            am.setStreamVolume(AudioManager.STREAM_RING, previousRingVolume, 0);
            am.setRingerMode(previousRingerMode);
            
            SharedPreferences.Editor editor = mAppPreferences.edit();
            // Clearing the flag makes a second restore do nothing until StoreCurrentSettings runs
            // again.
            editor.putInt("HasOldRingerSettings", 0);
            editor.commit();
            
            Log.v(MY_TAG, "Restored previous settings back (Mode:" + previousRingerMode + 
            		", Vol:" + previousRingVolume + 
            		", Vibrate:" + previousVibrateSettings + ")");
    	}
    	
    	return retVal;
    }
    
    private String GetCorrectedIndex(Integer pNumberIndex)
    {
    	String mIndex = "";
    	// An index of 1 or below gives an empty suffix, so slot 1 uses the bare key names, while 2
    	// gives "2".
    	if (pNumberIndex > 1)
    		mIndex = Integer.toString(pNumberIndex);
    	
    	return mIndex;
    }
}

/*
 * Decides, for an incoming number, whether to force the phone's ringer to full volume, and later
 * puts the previous audio settings back. A number qualifies only if it is stored, has valid set to
 * 1, and has been called the chosen number of times within a three-minute window. The window state
 * lives in the stored row and is written back through the shared DAO. RiLoSettings saves the
 * current settings before any change so RestoreBackSettings can undo them.
 */
package com.dalvomex.rilolib;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;

public class RiLoActions {

	/**
	 * One DAO per instance, used for both the lookup and the write-back of attempt counts.
	 */
	private RiLoDBPhoneNumberDAO mDataSource;
	static String MY_TAG = "com.dalvomex";
	int PRESET_TIME_FRAME = 180000;  //3 minutes

	private Context mContext;
	
	public RiLoActions(Context appContext)
	{
		mContext = appContext;
		mDataSource = new RiLoDBPhoneNumberDAO(mContext);
	}
	
	/**
	 * context supplies the AudioManager, while mContext backs the DAO, settings and analytics.
	 * Nothing happens for unknown numbers or numbers whose valid field is not 1.
	 */
	public void TakeActionForThisNumber(Context context, String phoneNumber)
	{
		RiLoDBPhoneNumber numberFound = mDataSource.FindPhoneNumber(phoneNumber);
		if ((numberFound != null) && (numberFound.GetValid() == 1))
		{
			if (NeedToTakeAction(numberFound))
			{
				boolean vibrateRinger = false;
				if (numberFound.GetVibrate() == 1)
					vibrateRinger = true;

				// Settings are stored before the audio changes below so the restore returns to the
				// user's values, not the forced ones.
				RiLoSettings mRiLoSettingsObj = new RiLoSettings(mContext); 
				//Save the current settings
				mRiLoSettingsObj.StoreCurrentSettings();

				Log.v(MY_TAG, "Turning Ringer to max for " + numberFound.GetNumber() + " With " + (vibrateRinger ? "vibrate" : "No vibrate"));

				AudioManager am = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

				// The ringer mode is forced to normal first so the maximum ring volume set next is
				// actually heard.
				am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				am.setStreamVolume(AudioManager.STREAM_RING, 
						am.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
				am.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, 
						(vibrateRinger == true) ? AudioManager.VIBRATE_SETTING_ON : AudioManager.VIBRATE_SETTING_OFF);

				//Make entry into google analytics
				EasyTracker.getInstance().setContext(mContext);
				EasyTracker.getTracker().sendView("TakeActionForThisNumber");
			}
		}
	}

	/**
	 * The restore is reported to analytics only when RestorePreviousSettings reports success.
	 */
	public void RestoreBackSettings()
	{
		RiLoSettings mRiLoSettingsObj = new RiLoSettings(mContext);
		
		if (mRiLoSettingsObj.RestorePreviousSettings())
		{
			//Make entry into google analytics
			EasyTracker.getInstance().setContext(mContext);
			EasyTracker.getTracker().sendView("RestoreBackSettings");
		}
	}

	/**
	 * attempts is the number of calls required, attemptCounter is the calls counted so far, and
	 * firstAttemptTime is the window start in ms. Trace with attempts 3: a call after an expired
	 * window resets to 1 and returns false; a call at +60 s makes 2, which is ignored; a call at
	 * +120 s makes 3 and returns true, restarting the window. Later calls inside the window also
	 * return true, since the counter is not reset.
	 */
	private boolean NeedToTakeAction(RiLoDBPhoneNumber numberFound)
	{
		boolean retVal = false;
				
		long userSelectedAttemptCounter = numberFound.GetAttempts();
		
		// A required count of 1 acts on every call and never touches the stored counters.
		if (userSelectedAttemptCounter == 1)
		{
			retVal = true;
		}
		else
		{
			long curVal = System.currentTimeMillis();
			long firstAttemptTime = numberFound.GetFirstAttemptTime();
			
			//Frist case: check the time, if more than preset time. Reset counter and attempts.
			if ((curVal - firstAttemptTime) > PRESET_TIME_FRAME)
			{
				//reset attempts and time.
				numberFound.SetAttemptCounter(1);
				// The expired-window call counts as the first attempt of a new window and returns
				// false.
				numberFound.SetFirstAttemptTime(curVal);
				
				//write it back to DB
				mDataSource.EditPhoneNumber(numberFound);
				Log.v(MY_TAG, "Resset attempts and time");
			}
			else
			{
				long attemptCounter = numberFound.GetAttemptCounter();
				
				attemptCounter += 1;
				numberFound.SetAttemptCounter(attemptCounter);
				
				String msg = "Attempt " + attemptCounter  + "/" + userSelectedAttemptCounter;
				
				if (attemptCounter >= userSelectedAttemptCounter)
				{
					//set the time and let action be invoked.
					numberFound.SetFirstAttemptTime(curVal);
					retVal = true;
				}
				else
				{
					msg += " ignored";
				}
				
				// The row is saved in both branches so the counter persists between calls.
				mDataSource.EditPhoneNumber(numberFound);
				
				Log.v(MY_TAG, msg);
			}
		}
		
		return retVal;
	}
	
}

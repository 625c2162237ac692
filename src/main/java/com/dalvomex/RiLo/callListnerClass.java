/*
 * Handles broadcasts that carry a telephony state extra while holding a partial wake lock. When
 * the phone is ringing, the incoming number goes to RiLoActions.TakeActionForThisNumber. For any
 * other state, RiLoActions.RestoreBackSettings is called. Intents without extras are ignored.
 * Exceptions from either action are sent to analytics, and the lock is released at the end of
 * onReceive.
 */
package com.dalvomex.RiLo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.dalvomex.rilolib.RiLoActions;

public class callListnerClass extends BroadcastReceiver 
{
	static String MY_TAG = "com.dalvomex";
	int PRESET_TIME_FRAME=180000;
	
    @Override
    public void onReceive(Context context, Intent intent) 
    {
        Bundle bundle = intent.getExtras();
        
        if (bundle!=null)
        {
        	HoldWakeLock mLockObj = new HoldWakeLock();
        	
        	// The lock is taken before any work so the device keeps running until ReleaseWakeLock
        	// at the end of this block.
        	mLockObj.GetWakeLock(context);
	    		
	    		//String to track all the states of the phone such as ringing, silencing etc.
	            String state = bundle.getString(TelephonyManager.EXTRA_STATE);
	            
	            //check if the state of the phone is ringing.
	            if(state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING))
	            {				            	
	            	//Getting the incoming number from the bundle using the key EXTRA_INCOMING_NUMBER and storing it in a string.            	
	            	String phoneNumber = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
	            	
	            	// A ringing broadcast may carry no number; a null or empty one leads to no
	            	// action.
	            	if (phoneNumber!=null)
	            	{
		            	if (phoneNumber.length()>0)
		            	{
		            		Log.v(MY_TAG , "Incoming Number: " + phoneNumber);
		            					            		
		            		try
		            		{				            			
		            			// A new RiLoActions is built for each broadcast, so this receiver
		            			// keeps no state between calls.
		            			RiLoActions mRiloActionsObj = new RiLoActions(context);
		            					            			
		            			mRiloActionsObj.TakeActionForThisNumber(context, phoneNumber);
		            		}
		            		catch (Exception ex)
		            		{
		            			EasyTracker.getInstance().setContext(context);
		            		    EasyTracker.getTracker().sendView("TakeActionForThisNumber:" + ex.getMessage());
		            		}				            			            	
		            	}
	            	}
	            }
	            else
	            {			            		
	            	try
                	{			            			            		
	            		RiLoActions mRiloActionsObj = new RiLoActions(context);
	            			            		
	            		// Every non-ringing state, such as off-hook or idle, leads here.
	            		mRiloActionsObj.RestoreBackSettings();
                	}
                	catch (Exception ex)
                	{
                		EasyTracker.getInstance().setContext(context);
            		    EasyTracker.getTracker().sendView("RestoreBackSettings:" + ex.getMessage());
                	}			            		        
	            }

	        mLockObj.ReleaseWakeLock();
        }	        
    }
}

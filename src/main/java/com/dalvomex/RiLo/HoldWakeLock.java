/*
 * Acquires a partial wake lock, which keeps the CPU running while the screen may be off, and
 * releases it later; GetWakeLock must run before ReleaseWakeLock, which uses the stored lock.
 */
package com.dalvomex.RiLo;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

public class HoldWakeLock 
{
	static String MY_TAG = "com.dalvomex";
	
	private PowerManager.WakeLock wl;  

	public void GetWakeLock(Context context)
	{
	    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);		     
	    wl=pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "HoldWakeLock");
	    Log.v(MY_TAG,"Got WakeLock");
	    wl.acquire();
	}
	
	public void ReleaseWakeLock()
	{
		Log.v(MY_TAG,"Released WakeLock");
		wl.release();
	}
}

/*
 * Checks how the app answers calls, end to end. Each test lists a number through the main screen,
 * using MainScreenTest's helpers, which store it in the RiLoDBPhoneNumberDAO database. It then
 * sends TelephonyManager phone-state broadcasts through the application and reads the ringer back
 * from AudioManager. Every broadcast is followed by a main-looper idle, so the receiver has
 * finished before anything is asserted.
 */
package com.dalvomex.RiLo;

import static com.dalvomex.RiLo.MainScreenTest.addByHand;
import static com.dalvomex.RiLo.MainScreenTest.click;
import static com.dalvomex.RiLo.MainScreenTest.idle;
import static com.dalvomex.RiLo.MainScreenTest.list;
import static com.dalvomex.RiLo.MainScreenTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.dalvomex.rilolib.RiLoDBPhoneNumber;
import com.dalvomex.rilolib.RiLoDBPhoneNumberDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * The call jobs: PHONE_STATE broadcasts reach the receiver that the manifest registers.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

	private Application app;
	private AudioManager audio;

	/**
	 * Sets a known baseline of silent mode and ring volume 2, so a raise to normal mode at full
	 * volume, or a restore, shows up as a difference.
	 */
	@Before
	public void quietRinger() {
		app = RuntimeEnvironment.getApplication();
		audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		audio.setStreamVolume(AudioManager.STREAM_RING, 2, 0);
	}

	/**
	 * The incoming-number extra is left off when number is null, which is how the missing-extra
	 * case is sent; idle() then runs the queued receiver.
	 */
	private void phoneState(String state, String number) {
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
		if (number != null) {
			intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		}
		app.sendBroadcast(intent);
		idle();
	}

	private void assertRinger(int mode, int volume) {
		assertEquals(mode, audio.getRingerMode());
		assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_RING));
	}

	/**
	 * A newly added number becomes the selected spinner entry, so the radio click sets how many
	 * calls that number needs.
	 */
	private void listNumber(String number, int callsNeededRadio) {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		addByHand(main, number);
		click(main, callsNeededRadio);
	}

	@Test
	public void aListedNumberRaisesTheRinger() {
		listNumber("5551234567", R.id.RingOnFirstAttempt);

		// The number carries a +1 prefix, yet it still matches the stored 10-digit entry.
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+15551234567");

		assertRinger(AudioManager.RINGER_MODE_NORMAL, audio.getStreamMaxVolume(AudioManager.STREAM_RING));
		// The receiver must have created a wake lock and released it again by the time the looper
		// is idle.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertNotNull(lock);
		assertFalse(lock.isHeld());
	}

	@Test
	public void theCallEndingRestoresTheSettingsOnce() {
		listNumber("5551234567", R.id.RingOnFirstAttempt);
		// An IDLE state with no triggering call before it has nothing to restore and must leave
		// the baseline alone.
		phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertRinger(AudioManager.RINGER_MODE_SILENT, 2);

		phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234567");
		// A listed call raised the ringer; answering it (OFFHOOK) already puts back the silent
		// mode and volume 2 that were saved when it rang.
		phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		assertRinger(AudioManager.RINGER_MODE_SILENT, 2);

		// The user changes the ringer after the call was answered; the following IDLE must keep
		// that change, so the saved settings are applied only once.
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertRinger(AudioManager.RINGER_MODE_VIBRATE, 5);
	}

	@Test
	public void theNthCallWithinThreeMinutesTriggers() {
		listNumber("5551234567", R.id.RingOnThirdAttempt);

		// Two rings out of the three needed are counted, but the ringer stays untouched.
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234567");
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234567");
		assertEquals(2, stored("5551234567").GetAttemptCounter());
		assertRinger(AudioManager.RINGER_MODE_SILENT, 2);

		RiLoDBPhoneNumber record = stored("5551234567");
		// Moving the first attempt 4 minutes into the past puts it outside the three-minute
		// window. The next ring therefore restarts the count at 1 instead of reaching 3.
		record.SetFirstAttemptTime(record.GetFirstAttemptTime() - 4 * 60 * 1000);
		new RiLoDBPhoneNumberDAO(app).EditPhoneNumber(record);
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234567");
		assertEquals(1, stored("5551234567").GetAttemptCounter());
		assertRinger(AudioManager.RINGER_MODE_SILENT, 2);

		// Two more rings inside the new window bring the count to 3, which triggers the raise.
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234567");
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234567");
		assertEquals(3, stored("5551234567").GetAttemptCounter());
		assertRinger(AudioManager.RINGER_MODE_NORMAL, audio.getStreamMaxVolume(AudioManager.STREAM_RING));
	}

	@Test
	public void unlistedOrMissingNumbersChangeNothing() {
		listNumber("5551234567", R.id.RingOnFirstAttempt);

		// None of these matches the listed entry: a different number with a country code, a
		// shorter number, an empty string and a missing extra.
		for (String number : new String[] { "+15559999999", "1234567", "", null }) {
			phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
			assertRinger(AudioManager.RINGER_MODE_SILENT, 2);
		}
	}

	@Test
	public void theOldSingleNumberIsImportedOnce() {
		// These are the settings that held a single number before the list existed; the first
		// launch turns them into one list entry with vibrate and calls-needed carried over.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("phoneNumber", "5551234567")
				.putInt("valid", 1).putInt("vibrate", 1).putInt("userSelectedAttemptCounter", 3).commit();

		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals(1, list(main).getCount());
		assertEquals("(555) 123-4567", list(main).getSelectedItem().toString());
		assertEquals(1, stored("5551234567").GetVibrate());
		assertEquals(3, stored("5551234567").GetAttempts());

		// A second launch must not import the same number again.
		assertEquals(1, list(Robolectric.setupActivity(MainActivity.class)).getCount());
	}
}

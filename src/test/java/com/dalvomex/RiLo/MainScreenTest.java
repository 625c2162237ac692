package com.dalvomex.RiLo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void startShowsTheMainScreen() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		assertEquals(0, ((Spinner) activity.findViewById(R.id.phoneListSpinner)).getCount());
		for (int id : new int[] { R.id.imageViewContect, R.id.addNum, R.id.editNum, R.id.deleteNum, R.id.checkBoxVibrate }) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
		assertTrue(((RadioButton) activity.findViewById(R.id.RingOnFirstAttempt)).isChecked());
	}
}

/*
 * Adds a MainFragment to the window's content area on a fresh start only; on restore the fragment
 * manager re-adds the saved one, and adding again would stack two.
 */
package com.dalvomex.RiLo;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * The launcher: shows MainFragment, which holds the whole main screen.
 */
public class MainActivity extends FragmentActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// A restored activity gets its fragment back from the saved state.
		if (savedInstanceState == null)
		{
			getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, MainFragment.newInstance()).commit();
		}
	}
}

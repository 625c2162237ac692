/*
 * A dialog-style screen for editing one phone number. The number arrives in the launching intent's
 * "paramPhoneNumber" extra and goes back under the same key. Each text change runs
 * ValidatePhoneNumber, which returns whether save should be enabled. The same call also rewrites
 * the status message and the ten-character preview box, so the views must be looked up before it
 * first runs. Save returns the text with RESULT_OK, and cancel returns RESULT_CANCELED with no
 * data. onStart and onStop report the screen to EasyTracker.
 */
package com.dalvomex.RiLo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

public class numberEdit extends Activity{
	
	private EditText numberEditText;
	private Button saveButton;
	private Button cancelButton;
	private TextView validationText;
	private TextView boxToChange;
	
	static String MY_TAG = "com.dalvomex";
	/**
	 * Lower length bound used by ValidatePhoneNumber; the upper bound of 10 is written directly in
	 * that method.
	 */
	private static int MIN_NUMBER_LENGTH = 4;

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
		
	}
	
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			
			// The Holo dialog theme is set before setContentView so the newer layout is inflated
			// with it; older API levels get the plain layout.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
				setTheme(android.R.style.Theme_Holo_Light_Dialog);
				setContentView(R.layout.number_edit_new);
			}
			else
				setContentView(R.layout.number_edit);
			
			Intent myIntent = getIntent();
			// The intent must carry extras; if it has none, the exception lands in the catch below
			// and no handlers get attached.
			String givenPhoneNumber = myIntent.getExtras().getString("paramPhoneNumber");
			saveButton = (Button)findViewById(R.id.Button011);
			cancelButton = (Button)findViewById(R.id.Button012);
			numberEditText = (EditText)findViewById(R.id.editTextPhoneNumber);
			validationText = (TextView)findViewById(R.id.textValid);
			boxToChange = (TextView)findViewById(R.id.textbox);
			numberEditText.setText(givenPhoneNumber);
			// Validating the starting number disables save for a bad one and fills in the message
			// and preview before the user types.
			if (ValidatePhoneNumber(givenPhoneNumber) == false)
			{
				saveButton.setEnabled(false);
			}
			
			
			//***********Add handlers to all controls.********************
			
			//event handler for edit text
			numberEditText.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					//nothing to be done here.
				}
				
			
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					//nothing to be done here.
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Every edit re-runs the full validation, so the save button always reflects
					// the current text.
					String phoneNumber = numberEditText.getText().toString();
					if (ValidatePhoneNumber(phoneNumber))
					{
						saveButton.setEnabled(true);
					}
					else
					{
						saveButton.setEnabled(false);
					}
				}
			});
			
			//event handler for the save button
			saveButton.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					String phoneNumber = numberEditText.getText().toString();
					Intent returnIntent = new Intent();
					// Same key as the input extra, so the caller reads the result the way it
					// passed the number in.
					returnIntent.putExtra("paramPhoneNumber", phoneNumber);
					setResult(RESULT_OK, returnIntent);
					finish();
				}	
			});
			
			//event handler for the cancel button
			cancelButton.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Log.v(MY_TAG, "OnCancel()");
					setResult(RESULT_CANCELED);
					finish();
				}	
			});
		
		}
		catch (Exception ex)
		{
			// Setup errors are only logged; the screen stays open with whatever was set up before
			// the failure.
			Log.e(MY_TAG, "Activity::onCreate():Exception: " + ex.getMessage());
		}
	}

	/**
	 * Returns true only for 4 to 10 characters that are all ASCII digits. It also writes a red or
	 * green message to validationText and may refresh boxToChange. Examples: "12a" has length 3
	 * and a bad character, giving "Invalid character"; "12345678901" has length 11, giving "Extra
	 * digits/char"; "12345" gives the ready message and true.
	 */
	public boolean ValidatePhoneNumber(String phoneNumber)
	{
		boolean retVal = false;
		boolean validChar = true;
		
		int len = phoneNumber.length();
		
		//Validate for the usual characters
		for(int i=0; i<len; i++)
		{
			if (phoneNumber.charAt(i) < '0' || phoneNumber.charAt(i) > '9')
			{
				validChar = false;
				break;
			}
		}
		
		//Validate for length
		if (len < MIN_NUMBER_LENGTH)
		{
			if (validChar == false)
			{
				validationText.setText("Error: Invalid character");
				validationText.setTextColor(Color.rgb(255, 68, 68)); //red
			}
			else
			{
				validationText.setText("Error: Less digits");
				validationText.setTextColor(Color.rgb(255, 68, 68)); //red
			}
		}
		else if (len > 10)
		{
			validationText.setText("Error: Extra digits/char");
			validationText.setTextColor(Color.rgb(255, 68, 68)); //red
			// Clearing validChar here also skips the preview below, whose ten-slot array cannot
			// hold more than ten characters.
			validChar = false;
		}
		else //check if other characters also available when length is valid.
		{
			if (validChar == true)
			{
				validationText.setText("RiLo is ready now!");
				validationText.setTextColor(Color.rgb(153, 204, 0)); //green
				retVal = true;
			}
			else
			{
				validationText.setText("Error: Invalid character");
				validationText.setTextColor(Color.rgb(255, 68, 68)); //red
			}
		}
		
		//Update the text box
		if (validChar == true)
		{
			String toDisplay = "**********";
			char [] previewChars = toDisplay.toCharArray();
			for(int x=0; x<len; x++)
			{
				// Right-aligns the number into the stars: x=0 puts the last digit in slot 9. For
				// "1234" the result is "******1234".
				previewChars[9 - x] = phoneNumber.charAt(len-x-1);
			}
			
			// Empty input passes the digit loop, so it reaches here and shows a sample instead of
			// ten stars.
			if (len == 0)
				boxToChange.setText("Ex: 1234567890");
			else
				boxToChange.setText(String.valueOf(previewChars));
		}
		
		return retVal;
	}
}

/*
 * Shows the stored phone numbers in a spinner and lets the user add, edit or delete an entry, set
 * its vibrate flag and pick an attempt count from one to five. Each change is written through the
 * RiLoDBPhoneNumberDAO data source and the list is then reloaded from it. ShowPhoneNumber copies
 * the selected record into the checkbox, the radio buttons and the contact picture. Adding or
 * editing starts another activity for a result, and onActivityResult tells the cases apart by
 * request code and by mAddingNewNumber. mSelectedPhoneNumber is shared state that the spinner
 * listener keeps in step with the current selection.
 */
package com.dalvomex.RiLo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.analytics.tracking.android.EasyTracker;
import com.dalvomex.rilolib.CommonContactCls;
import com.dalvomex.rilolib.RiLoDBPhoneNumber;
import com.dalvomex.rilolib.RiLoDBPhoneNumberDAO;

import java.util.List;

public class MainFragment extends Fragment
{
	static String MY_TAG = "com.dalvomex";
	
	/**
	 * Request codes that onActivityResult uses to tell which started activity returned; manual
	 * entry and editing share this one, and the contact picker uses the other.
	 */
	static int MY_REQUEST_CODE_MANUALLY_ENTERED = 111;
	static int MY_REQUEST_CODE_PICKED_NUMBER = 201;
	
	ViewGroup root;
	
	/**
	 * Created in onCreateView; every read and write of stored numbers in this fragment goes
	 * through it.
	 */
	private RiLoDBPhoneNumberDAO mDataSource;
	
	/**
	 * The record whose settings the controls show; null when the spinner has no selection, so each
	 * button handler checks it before acting.
	 */
	private RiLoDBPhoneNumber mSelectedPhoneNumber;
	
	private Spinner phoneNumberListSpinner;
	private CheckBox vibrateButton;
	private ImageView add;
	private ImageView edit;
	private ImageView delete;
	private ImageView contactPicture;
	
	private RadioButton radioAttempt1;
	private RadioButton radioAttempt2;
	private RadioButton radioAttempt3;
	private RadioButton radioAttempt4;
	private RadioButton radioAttempt5;
	
	/**
	 * Set true by the add button and false by the edit button; since both start the manual-entry
	 * activity with the same request code, onActivityResult reads this flag to choose between
	 * inserting a new record and updating the selected one.
	 */
	private boolean mAddingNewNumber;
	
	@Override
	public void onStart(){
		super.onStart();
		// Analytics tracking is started here and stopped in onStop, so the pair brackets the time
		// the fragment is visible.
		EasyTracker.getInstance().activityStart(getActivity());
	}

	@Override
	public void onStop(){
		super.onStop();
		EasyTracker.getInstance().activityStop(getActivity());
	}		
	
	public static Fragment newInstance() 
	{
		return new MainFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// root is kept because later methods take their Context from it.
		root = (ViewGroup) inflater.inflate(R.layout.main_layout, null);
		
		mDataSource = new RiLoDBPhoneNumberDAO(root.getContext());		
		
			
		phoneNumberListSpinner = (Spinner) root.findViewById( R.id.phoneListSpinner );
		vibrateButton = (CheckBox) root.findViewById( R.id.checkBoxVibrate );
		edit = (ImageView) root.findViewById(R.id.editNum);
		add = (ImageView) root.findViewById(R.id.addNum);
		delete = (ImageView) root.findViewById(R.id.deleteNum);
		contactPicture = (ImageView) root.findViewById(R.id.imageViewContect);
		
		radioAttempt1 = (RadioButton) root.findViewById(R.id.RingOnFirstAttempt);
		radioAttempt2 = (RadioButton) root.findViewById(R.id.RingOnSecondAttempt);
		radioAttempt3 = (RadioButton) root.findViewById(R.id.RingOnThirdAttempt);
		radioAttempt4 = (RadioButton) root.findViewById(R.id.RingOnFourthAttempt);
		radioAttempt5 = (RadioButton) root.findViewById(R.id.RingOnFifthAttempt);
		
		// Cleared before the refresh, which sets it again from whatever the spinner selects first.
		mSelectedPhoneNumber = null;	
		
		RefreshPhoneNumberList();
		
		add.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				final CharSequence[] items = {"From Contacts","Enter Manually"}; 
				// The controls are reset to defaults, with vibrate off and the first attempt
				// chosen, while the user picks how to add a number.
				mAddingNewNumber = true;
				
				vibrateButton.setChecked(false);
				radioAttempt1.setChecked(true);			
				
				AlertDialog.Builder builder = new AlertDialog.Builder(MainFragment.this.getActivity());
				builder.setTitle("Add Number");
				builder.setItems(items, new DialogInterface.OnClickListener() 
				{					
					@Override
					public void onClick(DialogInterface dialogInterface, int position) 
					{						
						// Position 0 is "From Contacts" and position 1 is "Enter Manually",
						// following the items array.
						if (position==0)
						{							
							// Fall back to manual entry when no contact picker is available
							if (RunContactActivityToPickANumber()==false)
							{
								RunOurOwnActivityToManuallyEnterANumber();
							}
						}
						else
						{
							RunOurOwnActivityToManuallyEnterANumber();
						}					
					}
				});  
				AlertDialog alert_for_add = builder.create();  
				alert_for_add.show(); 				
			}
		});
		
		edit.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				if (mSelectedPhoneNumber != null)
				{							
					mAddingNewNumber = false;
					
					// The current number is passed in so numberEdit can prefill it; the result
					// comes back under the manual-entry request code.
					Intent myIntent = new Intent(root.getContext(), numberEdit.class);
					myIntent.putExtra("paramPhoneNumber", mSelectedPhoneNumber.GetNumber());
					startActivityForResult(myIntent,MY_REQUEST_CODE_MANUALLY_ENTERED);                		
				}
			}
		});    	
		
		delete.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				if (mSelectedPhoneNumber != null)
				{
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainFragment.this.getActivity());	      
					alertDialog.setTitle("Delete?");
					// The record is appended through its toString so the user sees which entry
					// will be removed.
					alertDialog.setMessage("Are you sure you want delete this?\n\n" + mSelectedPhoneNumber);
					alertDialog.setIcon(R.drawable.ic_menu_delete);	      
					alertDialog.setPositiveButton(R.string.dialog_yes ,new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int id) 
						{		          	         	
							// After deleting, the list is reloaded, which also updates
							// mSelectedPhoneNumber to the spinner's new selection.
							mDataSource.DeletePhoneNumber(mSelectedPhoneNumber);
							RefreshPhoneNumberList();
						}
					});			      
					alertDialog.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() 
					{
						// Cancel does nothing beyond closing the dialog.
						public void onClick(DialogInterface dialog, int id) 
						{
						}
					});			      
					alertDialog.show();
				}
			}
		});
		
		vibrateButton.setOnClickListener(new View.OnClickListener() 
    	{
			public void onClick(View v) 
			{
				if (mSelectedPhoneNumber != null)
				{
					// The checkbox state is stored as 1 or 0 and written to the data source at
					// once.
					mSelectedPhoneNumber.SetVibrate(vibrateButton.isChecked()==true?1:0);
					mDataSource.EditPhoneNumber(mSelectedPhoneNumber);            		
				}				
			}
		});        	  
        	
  	
    	// Each of the five radio buttons saves its own attempt count, 1 to 5, through
    	// SetUserSelectedAttempts.
    	radioAttempt1.setOnClickListener(new View.OnClickListener() 
        {		        	
			public void onClick(View v) 
			{					
				RadioButton rb = (RadioButton) v;
				rb.setChecked(true);
				
				SetUserSelectedAttempts(1);			
			}
		});   	
    	 
        radioAttempt2.setOnClickListener(new View.OnClickListener() 
        {		        	
			public void onClick(View v) 
			{
				RadioButton rb = (RadioButton) v;
				rb.setChecked(true);
				
				SetUserSelectedAttempts(2);
			}
		});    	  
        	
        radioAttempt3.setOnClickListener(new View.OnClickListener() 
        {		        	
			public void onClick(View v) 
			{
				RadioButton rb = (RadioButton) v;
				rb.setChecked(true);
				
				SetUserSelectedAttempts(3);
			}
		});           	   		  	
        	
        radioAttempt4.setOnClickListener(new View.OnClickListener() 
        {		        	
			public void onClick(View v) 
			{
				RadioButton rb = (RadioButton) v;
				rb.setChecked(true);
				
				SetUserSelectedAttempts(4);
			}
		});        	
        
        radioAttempt5.setOnClickListener(new View.OnClickListener() 
        {
			public void onClick(View v) {
				RadioButton rb = (RadioButton) v;
				rb.setChecked(true);

				SetUserSelectedAttempts(5);
			}
		});     

    	phoneNumberListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
    	{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) 
			{
				// The record is read back from the spinner rather than looked up by position, so
				// it is the object the adapter holds.
				mSelectedPhoneNumber = (RiLoDBPhoneNumber)phoneNumberListSpinner.getSelectedItem();
				ShowPhoneNumber();				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{
				// With no selection the controls fall back to their defaults.
				mSelectedPhoneNumber = null;				
				ShowPhoneNumber();
			}
			
		});
        
    	return root;
	}
	
	/**
	 * Returns false when starting the picker throws, for example when no installed activity
	 * handles the intent; the add dialog then falls back to manual entry. The error is logged and
	 * sent to analytics.
	 */
	boolean RunContactActivityToPickANumber()
    {
    	boolean retVal=true;
    	
    	try
    	{
	    	Intent intent = new Intent(Intent.ACTION_GET_CONTENT);    	    		
	    	// Asks for a phone entry from contacts; onActivityResult reads it back with
	    	// CommonContactCls.GetPhoneNumberFromIntent.
	    	intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
	    	startActivityForResult(intent, MY_REQUEST_CODE_PICKED_NUMBER);
    	}
    	catch (Exception ex)
    	{
    		EasyTracker.getInstance().setContext(root.getContext());
    		EasyTracker.getTracker().sendView("RunContactActivityToPickANumber: " + ex.getMessage());
    		Log.v(MY_TAG , "RunContactActivityToPickANumber: " + ex.getMessage());
    		
    		retVal=false;
    	}    	    
    	
    	return (retVal);
    }
    
    /**
     * An empty number is passed so the editor starts blank for a new entry; returns false and logs
     * if the start fails.
     */
    boolean RunOurOwnActivityToManuallyEnterANumber()
    {
    	boolean retVal=true;
    	
    	try
    	{
	    	Intent myIntent = new Intent(root.getContext(), numberEdit.class);
	        myIntent.putExtra("paramPhoneNumber", "");
	        startActivityForResult(myIntent,MY_REQUEST_CODE_MANUALLY_ENTERED); 
    	}
    	catch (Exception ex)
    	{
    		EasyTracker.getInstance().setContext(root.getContext());
    		EasyTracker.getTracker().sendView("RunOurOwnActivityToManuallyEnterANumber: " + ex.getMessage());
    		Log.v(MY_TAG , "RunOurOwnActivityToManuallyEnterANumber: " + ex.getMessage());
    		
    		retVal=false;
    	}

    	return (retVal);
    }
    	
    /**
     * Builds a new adapter from all stored numbers, which resets the spinner selection, so
     * mSelectedPhoneNumber is read again and the controls are redrawn. With an empty list
     * getSelectedItem gives null and the defaults are shown.
     */
    public void RefreshPhoneNumberList()
    {   
    	List<RiLoDBPhoneNumber> values = mDataSource.GetAllPhoneNumbers();
    	ArrayAdapter<RiLoDBPhoneNumber> adapter = new ArrayAdapter<RiLoDBPhoneNumber>(root.getContext(), android.R.layout.simple_list_item_1, values);

    	phoneNumberListSpinner.setAdapter(adapter);
    	
    	mSelectedPhoneNumber = (RiLoDBPhoneNumber)phoneNumberListSpinner.getSelectedItem();
		ShowPhoneNumber();
    }
    
    /**
     * Scans the spinner items in order and selects the first whose GetID matches. An unmatched ID
     * leaves the selection unchanged, and so does a null argument, because the exception it raises
     * is swallowed.
     */
    public void SetSelectedPhoneNumber(RiLoDBPhoneNumber numberToSelect)
    {    	
    	try
    	{
	    	for (int k=0;k<phoneNumberListSpinner.getCount();k++)
	    	{
	    		RiLoDBPhoneNumber itemAtPosition = (RiLoDBPhoneNumber) phoneNumberListSpinner.getItemAtPosition(k);
	    		
	    		if (itemAtPosition.GetID() == numberToSelect.GetID())
	    		{
					phoneNumberListSpinner.setSelection(k);
					break;
	    		}    		
	    	}
    	}
    	catch (Exception ex)
    	{}
    }
    
    /**
     * Along with the new count, the stored attempt counter and first-attempt time are zeroed
     * before the record is saved; without a selection nothing is written.
     */
    void SetUserSelectedAttempts(int attempts)
    {
    	if (mSelectedPhoneNumber != null)
    	{
    		mSelectedPhoneNumber.SetAttempts(attempts);
    		mSelectedPhoneNumber.SetAttemptCounter(0);
    		mSelectedPhoneNumber.SetFirstAttemptTime(0);
    		mDataSource.EditPhoneNumber(mSelectedPhoneNumber);
    	}
    }
    
    void ShowPhoneNumber()
    {
    	Bitmap contactPic = null;
    	
    	if (mSelectedPhoneNumber != null)
    	{    		
    		String givenPhoneNumber = mSelectedPhoneNumber.GetNumber();
    		
    		Log.v(MY_TAG , "SelectedNumber: " + givenPhoneNumber);
    		
    		// The checkbox is cleared first and checked only for a stored value of 1, so any other
    		// value shows unchecked.
    		vibrateButton.setChecked(false);
        	if (mSelectedPhoneNumber.GetVibrate()==1)
        	{
        		vibrateButton.setChecked(true);
        	}
        	
        	// A stored count outside 1 to 5 matches no button, leaving the radio buttons as they
        	// were.
        	long userSelectedAttemptCounter = mSelectedPhoneNumber.GetAttempts();	    	
	    	if (userSelectedAttemptCounter==1) radioAttempt1.setChecked(true);
	    	if (userSelectedAttemptCounter==2) radioAttempt2.setChecked(true);
	    	if (userSelectedAttemptCounter==3) radioAttempt3.setChecked(true);
	    	if (userSelectedAttemptCounter==4) radioAttempt4.setChecked(true);		    
	    	if (userSelectedAttemptCounter==5) radioAttempt5.setChecked(true);
	    	
	    	// Looked up from the number itself; a null result falls through to the default contact
	    	// drawable below.
	    	contactPic = CommonContactCls.GetContactPictureFromNumber(root.getContext(), givenPhoneNumber);		    	
    	}
    	else
    	{
    		vibrateButton.setChecked(false);
    		radioAttempt1.setChecked(true);
    	}
    	
    	if (contactPic!=null)
    	{
    		contactPicture.setImageBitmap(contactPic);
    	}
    	else
    	{
    		contactPicture.setImageResource(R.drawable.ic_contact_picture);
    	}	    	
    }
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {    	
    	String originalPhoneNumber;
    	String givenPhoneNumber;
    	
    	RiLoDBPhoneNumber editedPhoneNumber;
    		
    	// Covers both adding and editing, because both start numberEdit with this code.
    	if (requestCode == MY_REQUEST_CODE_MANUALLY_ENTERED)
    	{    		
	    	switch (resultCode)
	    	{
		        case Activity.RESULT_OK:
		        		// Defaults the record to reselect to the current selection. On a duplicate
		        		// add it stays that way, so the earlier selection is restored after the
		        		// refresh.
		        		editedPhoneNumber = mSelectedPhoneNumber;
		        		
		        		givenPhoneNumber = data.getStringExtra("paramPhoneNumber");
		        		
		        		if (mAddingNewNumber)
		        		{
		        			//Check for duplicate number first
			        		if (IsDuplicateNumber(givenPhoneNumber)==false)
			        		{    						        		
			        			// AddPhoneNumber returns the new record, which is then reselected
			        			// by ID once the list is reloaded.
			        			editedPhoneNumber = mDataSource.AddPhoneNumber(givenPhoneNumber, 0, 1);
			        		}
		        		}
		        		else
		        		{
		        			//Just editing a number, so we don't check for duplicates. And don't need to create a new record.
		        			mSelectedPhoneNumber.SetNumber(givenPhoneNumber);
		        			mDataSource.EditPhoneNumber(mSelectedPhoneNumber);		        			
		        		}
		        		// The order matters: the refresh replaces the adapter and resets the
		        		// selection, then the edited or new record is found again by ID and
		        		// displayed.
		        		RefreshPhoneNumberList();			    		
		        		SetSelectedPhoneNumber(editedPhoneNumber);
		        		ShowPhoneNumber();			    		
		        		
			    	break;		    	
			    	
		        case Activity.RESULT_CANCELED:
		        	// On cancel nothing is stored; the controls are just redrawn from the current
		        	// selection, undoing the defaults set by the add button.
		        	ShowPhoneNumber();
		    	break;
			}
		}
    	else if (requestCode == MY_REQUEST_CODE_PICKED_NUMBER)
	    	{
		    	switch (resultCode)
		    	{
			        case Activity.RESULT_OK:
			        		editedPhoneNumber = mSelectedPhoneNumber;
			        		
			        		// The raw contact number is normalized. An empty result counts as
			        		// invalid, and the raw text is shown in the alert.
			        		originalPhoneNumber = CommonContactCls.GetPhoneNumberFromIntent(root.getContext(), data);
			        		givenPhoneNumber = CommonContactCls.GetNormalizedPhoneNumber(originalPhoneNumber);
			        		
			        		if (givenPhoneNumber.length()>0)
			        		{    		        		
		        				//Check for duplicate number first
				        		if (IsDuplicateNumber(givenPhoneNumber)==false)
				        		{			        			
				        			editedPhoneNumber = mDataSource.AddPhoneNumber(givenPhoneNumber, 0, 1);
				        			// Reloading and reselecting happen only after an insert; on a
				        			// duplicate, IsDuplicateNumber has already selected the
				        			// existing record.
				        			RefreshPhoneNumberList();			    		
				        			SetSelectedPhoneNumber(editedPhoneNumber);
				        		}
				        		
				        		ShowPhoneNumber();
			        		}
			        		else
			        		{    			        					    			
			        			AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainFragment.this.getActivity());	      
		    					alertDialog.setTitle("Invalid number");
		    					alertDialog.setMessage("The selected number is not valid.\n\n\t\t" + originalPhoneNumber);		  					      
		    					alertDialog.setNegativeButton(R.string.dialog_cancel, null);			      
		    					alertDialog.show();
			        		}   		        				        		
		        	
			        	break;
			        	
			        case Activity.RESULT_CANCELED:			        	
			        		ShowPhoneNumber();
			        	break;
				}
		}    	
    }
    
    /**
     * Looks the number up through FindPhoneNumber. On a hit it selects and shows the existing
     * record, alerts the user and returns true. A failure in the lookup is logged and reported and
     * yields false, so the caller goes on to insert.
     */
    boolean IsDuplicateNumber(String givenPhoneNumber)
    {
    	RiLoDBPhoneNumber numberFound;
    	
    	boolean retVal=false;
    	
    	try
    	{
	    	numberFound = mDataSource.FindPhoneNumber(givenPhoneNumber);
			if (numberFound!=null)
			{
				retVal=true;
				
				SetSelectedPhoneNumber(numberFound);
				ShowPhoneNumber();
				
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainFragment.this.getActivity());	      
				alertDialog.setTitle("Duplicate number");
				alertDialog.setMessage("The selected number is already configured.\n\n\t\t" + numberFound.toString());		  					      
				alertDialog.setNegativeButton(R.string.dialog_cancel, null);			      
				alertDialog.show();
			}
    	}
    	catch (Exception ex)
    	{
    		EasyTracker.getInstance().setContext(root.getContext());
    		EasyTracker.getTracker().sendView("IsDuplicateNumber: " + ex.getMessage());
    		Log.v(MY_TAG , "IsDuplicateNumber: " + ex.getMessage());    		
    	}
    	
    	return (retVal);
    }
}

/*
 * One row of the phoneNumbers table held in memory, with a field for each column plus a Context.
 * The Context is used only when the object is turned into text. toString shows the matching
 * contact's name, or the number laid out as "(AAA) EEE-NNNN" with star padding.
 */
package com.dalvomex.rilolib;

import android.content.Context;

public class RiLoDBPhoneNumber {

	private long mId;
	private String mNumber;
	/**
	 * RiLoActions acts only when this is 1.
	 */
	private long mValid;
	private long mType;
	/**
	 * 1 turns ringer vibration on when the number triggers; any other value turns it off.
	 */
	private long mVibrate;
	/**
	 * Calls required within the three-minute window; 1 means act on every call.
	 */
	private long mAttempts;
	/**
	 * Calls counted in the current window, raised by RiLoActions.
	 */
	private long mAttemptCounter;
	/**
	 * Window start as System.currentTimeMillis() ms.
	 */
	private long mFirstAttemptTime;
	private String mExtraCol1;
	private String mExtraCol2;
	private String mExtraCol3;
	private String mExtraCol4;
	private String mExtraCol5;
	/**
	 * Must be set before toString, which needs it for the contact lookup.
	 */
	private Context mContext;
	
	public Context GetContext() {
		return mContext;
	}
	public void SetContext(Context pContext){
		mContext = pContext;
	}
	public long GetID() {
		return mId;
	}
	public void SetID(long pId){
		mId = pId;
	}
	
	public String GetNumber() {
		return mNumber;
	}
	public void SetNumber(String pNumber) { 
		mNumber = pNumber;
	}
	public long GetType() {
		return mType;
	}
	public void SetType(long pType){ 
		mType = pType;
	}
	public long GetValid() {
		return mValid;
	}
	public void SetValid(long pValid){ 
		mValid = pValid;
	}
	public long GetVibrate() {
		return mVibrate;
	}
	public void SetVibrate(long pVibrate){ 
		mVibrate = pVibrate;
	}
	
	public long GetAttempts() {
		return mAttempts;
	}
	public void SetAttempts(long pAttempts){ 
		mAttempts = pAttempts;
	}
	public long GetAttemptCounter() {
		return mAttemptCounter;
	}
	public void SetAttemptCounter(long pAttemptCounter){
		mAttemptCounter = pAttemptCounter;
	}
	public long GetFirstAttemptTime() {
		return mFirstAttemptTime;
	}
	public void SetFirstAttemptTime(long pFirstAttemptTime){
		mFirstAttemptTime = pFirstAttemptTime;
	}
	
	public String GetExtra1() {
		return mExtraCol1;
	}
	public void SetExtra1(String pExtra1){
		mExtraCol1 = pExtra1;
	}
	public String GetExtra2() {
		return mExtraCol2;
	}
	public void SetExtra2(String pExtra2){ 
		mExtraCol2 = pExtra2;
	}
	public String GetExtra3() {
		return mExtraCol3;
	}
	public void SetExtra3(String pExtra3){ 
		mExtraCol3 = pExtra3;
	}
	public String GetExtra4() {
		return mExtraCol4;
	}
	public void SetExtra4(String pExtra4){ 
		mExtraCol4 = pExtra4;
	}
	public String GetExtra5() {
		return mExtraCol5;
	}
	public void SetExtra5(String pExtra5){ 
		mExtraCol5 = pExtra5;
	}
	
	@Override
	public String toString(){
		return FormatPhoneNumber(this.mNumber);
	}
	
	/**
	 * Example: "5551234567" with no contact match becomes "(555) 123-4567". Input longer than ten
	 * characters keeps only its first ten.
	 */
	private String FormatPhoneNumber(String givenPhoneNumber)
	{
		String contactName = CommonContactCls.GetContactNameFromNumber(mContext, givenPhoneNumber);
		if (contactName.length() > 0)
		{
			return contactName;
		}
		
		//Pad short numbers with leading stars up to 10 characters
		if(givenPhoneNumber.length() < 10)
		{
			int lenOfNum = givenPhoneNumber.length();
			String stars = "**********";
			// Pads to exactly ten characters: "1234" becomes "******1234", displayed as "(***)
			// ***-1234".
			String toAdd = stars.substring(0, (10 - lenOfNum));
			givenPhoneNumber = toAdd + givenPhoneNumber;
		}
		
		String areaCode = givenPhoneNumber.substring(0, 3);
		String exchangeCode = givenPhoneNumber.substring(3, 6);
		String number = givenPhoneNumber.substring(6, 10);
		contactName = "(" + areaCode + ") " + exchangeCode + "-" + number;

		return contactName;
	}
}

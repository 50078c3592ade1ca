/*
 * Holds one SCORM activity's stored state: the SCO, book and user IDs, the device type, device ID
 * and class ID, the page ID and activity name, the cmi core data as a JSONObject, and a sync flag.
 * The constructor takes only a Context. Every other field keeps its Java default (0, false or
 * null) until its own setter is called.
 */
package com.rentalio.database.datamodel;

import android.content.Context;

import org.json.JSONObject;

public class ScormVO {

	private Context mContext;
	private long mSCO_ID, mBOOK_ID;
	private String mDEVICE_TYPE, mCLASS_ID, mDEVICE_ID;
	/**
	 * Held by reference, so changes made to the JSONObject after setmCMICORE are seen by later
	 * getmCMICORE calls.
	 */
	private JSONObject mCMICORE;
	private String mPageID, mActivityName;
	/**
	 * Stays false until setmIsSync(true) is called.
	 */
	private boolean mIsSync;
	private long mUser_ID;

	
	
	public ScormVO(Context mContext) {
		super();
		this.mContext = mContext;
	}
	
	
	
	
	
	public long getmUser_ID() {
		return mUser_ID;
	}

	public void setmUser_ID(long mUser_ID) {
		this.mUser_ID = mUser_ID;
	}

	public boolean ismIsSync() {
		return mIsSync;
	}




	public void setmIsSync(boolean mIsSync) {
		this.mIsSync = mIsSync;
	}




	public long getmSCO_ID() {
		return mSCO_ID;
	}




	public void setmSCO_ID(long mSCO_ID) {
		this.mSCO_ID = mSCO_ID;
	}




	public long getmBOOK_ID() {
		return mBOOK_ID;
	}




	public void setmBOOK_ID(long mBOOK_ID) {
		this.mBOOK_ID = mBOOK_ID;
	}




	public String getmDEVICE_TYPE() {
		return mDEVICE_TYPE;
	}




	public void setmDEVICE_TYPE(String mDEVICE_TYPE) {
		this.mDEVICE_TYPE = mDEVICE_TYPE;
	}




	public String getmDEVICE_ID() {
		return mDEVICE_ID;
	}




	public void setmDEVICE_ID(String mDEVICE_ID) {
		this.mDEVICE_ID = mDEVICE_ID;
	}




	public String getmCLASS_ID() {
		return mCLASS_ID;
	}




	public void setmCLASS_ID(String mCLASS_ID) {
		this.mCLASS_ID = mCLASS_ID;
	}




	public JSONObject getmCMICORE() {
		return mCMICORE;
	}




	public void setmCMICORE(JSONObject mCMICORE) {
		this.mCMICORE = mCMICORE;
	}


	
	




	public String getmPageID() {
		return mPageID;
	}




	public void setmPageID(String mPageID) {
		this.mPageID = mPageID;
	}




	public String getmActivityName() {
		return mActivityName;
	}
	
	public void setmActivityName(String mActivityName) {
		this.mActivityName = mActivityName;
	}

	
}

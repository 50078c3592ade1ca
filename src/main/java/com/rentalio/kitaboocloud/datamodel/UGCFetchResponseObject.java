/*
 * Plain holder for one fetched UGC record: every field is a String except the submitted flag, and
 * each has a getter/setter pair with no checks or conversion.
 */
package com.rentalio.kitaboocloud.datamodel;

//This Class is Used for Fetch UGC Response Object
public class UGCFetchResponseObject {
    /**
     * All eleven text fields start null until set, so callers must handle null; no defaults are
     * given.
     */
    private String mUgcID,mLocalID,mUgcData,mType,mCreatedOn,mMetaData,mPageID,mStatus,mImportant,mTimestamp,mFolioID;
    /**
     * Starts false, so a record counts as not submitted until setsubmited(true) is called.
     */
    private boolean mIssubmited=false;

    public boolean issubmited() {
        return mIssubmited;
    }

    public void setsubmited(boolean submited) {
        this.mIssubmited = submited;
    }

    public String getUGCID(){
        return mUgcID;
    }
    public void setUGCID(String ID){
        this.mUgcID=ID;
    }

    public String getLocalID(){
        return mLocalID;
    }
    public void setLocalID(String LocalID){
        this.mLocalID=LocalID;
    }

    public String getUGCData(){
        return mUgcData;
    }
    public void setUGCData(String Data){
        this.mUgcData=Data;
    }

    public String getType() {
        return mType;
    }
    public void setType(String Type){
        this.mType=Type;
    }

    public String getCreatedOn() {
        return mCreatedOn;
    }
    /**
     * The date is stored as the given text without parsing; the timestamp field is handled the
     * same way.
     */
    public void setCreatedOn(String Date){
        this.mCreatedOn=Date;
    }

    public String getMetaData() {
        return mMetaData;
    }
    public void setMetaData(String Metadata){
        this.mMetaData=Metadata;
    }

    public String getPageID() {
        return mPageID;
    }

    public void setPageID(String PageID) {
        this.mPageID=PageID;
    }

    public String getStatus() {
        return mStatus;
    }
    public void setStatus(String Status){
        this.mStatus=Status;
    }

    /**
     * Kept as a String rather than a boolean, so any text is accepted.
     */
    public String getImportant() {
        return mImportant;
    }

    public void setImportant(String Important) {
        this.mImportant=Important;
    }

    public String getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(String Timestamp) {
        this.mTimestamp=Timestamp;
    }

    public String getFolioID() {
        return mFolioID;
    }

    public void setFolioID(String FolioID) {
        this.mFolioID=FolioID;
    }
}

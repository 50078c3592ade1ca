/*
 * Holds one user's profile fields together with reading-analytics counters and a class name and
 * id, so one object can answer both the IUser and IAnalytics views. Values arrive through setters
 * or through a Parcel, and getUserColl can hold nested instances of the same type that are
 * parceled recursively. The Parcel constructor and writeToParcel must handle the same fields in
 * the same order, because a Parcel stores no field names, only values in sequence.
 */
package com.rentalio.kitaboocloud.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.rentalio.kitaboocloud.interfaces.IAnalytics;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.kitaboocloud.listeners.UserUpdatedListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class AnalyticsDataVo implements IUser,IAnalytics, Parcelable {

    //region Properties
    private String mUserName;
    private String mPassword;
    private long mUserID;
    private String mFirstName;
    private String mLastName;
    private String mEmail;
    private String mClientId;
    private String mDisplayName;
    private String mColorCode;
    private String mLogoUrl;
    private String mProfilePic;
    /**
     * Default role for objects built with the no-arg constructor; unparceling replaces it with
     * whatever was written, including null.
     */
    private String mRoleName ="LEARNER";
    private String mToken;
    private boolean mActionTaken=false;
    private boolean mHighlightSharedWithUser=false;
    private boolean mHighlightRecieveWithUser=false;

    /**
     * Child entries of the same type; they are written and read through CREATOR, so a nested tree
     * is flattened into the parcel depth-first.
     */
    private ArrayList<AnalyticsDataVo> mUserColl;

    /**
     * Backing fields for the IAnalytics getName/setName and getID/setID pairs.
     */
    private String mClassname;
    private String mClassID;

    /**
     * Most analytics counters are kept as text as given to the setters; only mTotalTime and
     * mAvgSessionTime are ints.
     */
    private String mTotalPages;
    private String mBookOpened;
    private String mBookAssigned;
    private String mTotalSession;
    private String mNoteCreated;
    private String mNoteShared;
    private int mTotalTime;
    private int mAvgSessionTime;
    private String mHighLightCreated;
    private String mHighLightShared;
    private String mPagesRead;
    private String mAvgPageReadPerSession;
    private String mResourcesViewed;
    private String mResourcesCreated;

    private boolean mIsSync;


    private String mClientAuth;

    private String mStartdate;
    private String mExpiryDate;
    private String mDistrictID;
    //endregion


    public AnalyticsDataVo() {

    }

    /**
     * Rebuilds an instance from a Parcel; each read must match writeToParcel in type and position.
     * Adding a field means adding it at the same position in both methods, otherwise every later
     * field is read from the wrong offset.
     */
    protected AnalyticsDataVo(Parcel in) {
        mUserName = in.readString();
        mPassword = in.readString();
        mUserID = in.readLong();
        mFirstName = in.readString();
        mLastName = in.readString();
        mEmail = in.readString();
        mClientId = in.readString();
        mDisplayName = in.readString();
        mColorCode = in.readString();
        mLogoUrl = in.readString();
        mProfilePic = in.readString();
        mRoleName = in.readString();
        mToken = in.readString();
        // Booleans come back from single bytes: 1 gives true, 0 gives false, and any other nonzero
        // byte also gives true.
        mActionTaken = in.readByte() != 0;
        mHighlightSharedWithUser = in.readByte() != 0;
        mHighlightRecieveWithUser = in.readByte() != 0;
        // Reads a count and then each child through CREATOR; a null list written by writeTypedList
        // comes back as null, not as an empty list.
        mUserColl = in.createTypedArrayList(AnalyticsDataVo.CREATOR);
        mClassname = in.readString();
        mClassID = in.readString();
        mTotalPages = in.readString();
        mBookOpened = in.readString();
        mBookAssigned = in.readString();
        mTotalSession = in.readString();
        mNoteCreated = in.readString();
        mNoteShared = in.readString();
        mTotalTime  = in.readInt();
        mAvgSessionTime  = in.readInt();
        mHighLightCreated = in.readString();
        mHighLightShared = in.readString();
        mPagesRead = in.readString();
        mAvgPageReadPerSession = in.readString();
        mResourcesViewed = in.readString();
        mResourcesCreated = in.readString();
        mIsSync = in.readByte() != 0;
        mClientAuth = in.readString();
        mStartdate = in.readString();
        mExpiryDate = in.readString();
        mDistrictID = in.readString();

    }

    /**
     * Factory required by the Android Parcelable contract; the framework calls it to rebuild
     * instances and arrays, and the Parcel constructor also uses it for child lists.
     */
    public static final Creator<AnalyticsDataVo> CREATOR = new Creator<AnalyticsDataVo>() {
        @Override
        public AnalyticsDataVo createFromParcel(Parcel in) {
            return new AnalyticsDataVo(in);
        }

        @Override
        public AnalyticsDataVo[] newArray(int size) {
            return new AnalyticsDataVo[size];
        }
    };




    @Override
    public void updateUserFromService(JSONObject jsonUserObject, boolean sendDelegate) {

    }

    @Override
    public String getTotalPages() {
        return mTotalPages;
    }

    public void setTotalPages(String mTotalPages) {
        this.mTotalPages = mTotalPages;
    }



    @Override
    public boolean isSync() {
        return mIsSync;
    }

    @Override
    public void setSync(boolean isSync) {
        this.mIsSync=isSync;
    }

    @Override
    public boolean isRegisteredFromServer() {
        return false;
    }

    @Override
    public void setRegisteredFromServer(boolean isRegisteredFromServer) {

    }

    @Override
    public long getUserServerID() {
        return 0;
    }

    @Override
    public void setUserServerID(Long userServerID) {

    }

    @Override
    public long getUserID() {
        return mUserID;
    }

    public void setUserId(long mUserID) {
        this.mUserID = mUserID;
    }

    @Override
    public String getFirstName() {
        return mFirstName;
    }

    @Override
    public String getLastName() {
        return mLastName;
    }

    @Override
    public String getEMail() {
        return mEmail;
    }

    @Override
    public String getClientUserType() {
        return null;
    }

    @Override
    public void setClientUserType(String clientUserType) {

    }

    @Override
    public String getDisplayName() {
        return mDisplayName;
    }

    @Override
    public String getUserName() {
        return mUserName;
    }

    @Override
    public String getPassword() {
        return mPassword;
    }

    @Override
    public String getToken() {

        return mToken;
    }

    @Override
    public void setToken(String token) {
        mToken = token;
    }

    @Override
    public String getClientID() {

        return mClientId;
    }

    @Override
    public String getUserPartnerID() {
        return null;
    }

    @Override
    public String getRoleName() {
        return mRoleName;
    }

    @Override
    public String getLogoUrl() {
        return mLogoUrl;
    }

    @Override
    public String getColor() {
        return mColorCode;
    }

    @Override
    public String getProfilePic() {
        return mProfilePic;
    }

    @Override
    public boolean isActionTaken() {
        return mActionTaken;
    }



    @Override
    public boolean ishighlightSharedWithUser() {
        return mHighlightSharedWithUser;
    }

    @Override
    public void sethighlightSharedWithUser(boolean shareHighlight) {
        mHighlightSharedWithUser=shareHighlight;
    }

    @Override
    public boolean isUserSubscriptionStatus() {
        return false;
    }

    @Override
    public void setUserSubscriptionStatus(boolean userSubscriptionStatus) {

    }

    @Override
    public void setUserPartnerID(String UserPartnerID) {

    }

    @Override
    public String getClientAuth() {
        return mClientAuth;
    }

    @Override
    public boolean ishighlightRecieveWithUser() {
        return mHighlightRecieveWithUser;
    }

    @Override
    public void sethighlightRecieveWithUser(boolean shareHighlight) {
        mHighlightRecieveWithUser = shareHighlight;
    }
    @Override
    public void addUserUpdatedDelegate(SoftReference<UserUpdatedListener> newDelegate) {

    }

    @Override
    public void removeUserUpdatedDelegate(SoftReference<UserUpdatedListener> newDelegate) {

    }

    @Override
    public void logout() {

    }

    @Override
    public String getExpiryDate() {
        return mExpiryDate;
    }

    @Override
    public String getStartDate() {return mStartdate;    }

    @Override
    public String getUserDistrictid() {return mDistrictID;}

    public void setExpiryDate(String mExpiryDate) {
        this.mExpiryDate = mExpiryDate;
    }

    public void setStartdate(String mStartdate) {
        this.mStartdate = mStartdate;
    }


    /**
     * The IAnalytics name maps to the class name field, not to the user's display name.
     */
    @Override
    public String getName() {
        return mClassname;
    }

    @Override
    public void setName(String s) {
        mClassname=s;
    }

    @Override
    public String getID() {
        return mClassID;
    }

    @Override
    public void setID(String ID) {
        mClassID=ID;
    }

    /**
     * Returns the stored list itself, so changes made by the caller affect this object and what it
     * later writes to a Parcel.
     */
    @Override
    public ArrayList<AnalyticsDataVo> getUserColl() {
        return mUserColl;
    }

    public void setUserColl(ArrayList<AnalyticsDataVo> mUserColl) {
        this.mUserColl = mUserColl;
    }

    @Override
    public String getbookOpened() {
        return mBookOpened;
    }

    public void setbookOpened(String bookOpened) {
        mBookOpened=bookOpened;
    }

    @Override
    public String getbookAssigned() {
        return mBookAssigned;
    }

    public void setbookAssigned(String bookAssigned) {
        mBookAssigned=bookAssigned;
    }

    @Override
    public String gettotalSession() {
        return mTotalSession;
    }

    public void settotalSession(String totalSession) {
        mTotalSession=totalSession;
    }

    @Override
    public String getnoteCreated() {
        return mNoteCreated;
    }

    public void setnoteCreated(String mNoteCreated) {
        this.mNoteCreated=mNoteCreated;
    }

    @Override
    public String getnoteShared() {
        return mNoteShared;
    }

    public void setnoteShared(String mNoteShared) {
        this.mNoteShared=mNoteShared;
    }

    /**
     * Stored and parceled as an int, unlike the string counters around it.
     */
    @Override
    public int gettotalTime() {
        return mTotalTime;
    }

    public void settotalTime(int mTotalTime) {
        this.mTotalTime=mTotalTime;
    }

    @Override
    public int getavgSessionTime() {
        return mAvgSessionTime;
    }

    public void setavgSessionTime(int mAvgSessionTime) {
         this.mAvgSessionTime=mAvgSessionTime;
    }

    @Override
    public String gethighLightCreated() {
        return mHighLightCreated;
    }

    public void sethighLightCreated(String mHighLightCreated) {
        this.mHighLightCreated=mHighLightCreated;
    }

    @Override
    public String gethighLightShared() {
        return mHighLightShared;
    }

    public void sethighLightShared(String mHighLightShared) {
        this.mHighLightShared=mHighLightShared;
    }

    @Override
    public String getpagesRead() {
        return mPagesRead;
    }

    public void setpagesRead(String mPagesRead) {
        this.mPagesRead=mPagesRead;
    }

    @Override
    public String getavgPageReadPerSession() {
        return mAvgPageReadPerSession;
    }

    public void setavgPageReadPerSession(String mAvgPageReadPerSession) {
         this.mAvgPageReadPerSession=mAvgPageReadPerSession;
    }

    @Override
    public String getresourcesViewed() {
        return mResourcesViewed;
    }

    public void setresourcesViewed(String mResourcesViewed) {
        this.mResourcesViewed=mResourcesViewed;
    }

    @Override
    public String getresourcesCreated() {
        return mResourcesCreated;
    }

    public void setresourcesCreated(String mResourcesCreated) {
        this.mResourcesCreated=mResourcesCreated;
    }


    /**
     * Returns 0 because no file descriptors are written, so no special content flags apply.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in exactly the order the Parcel constructor reads them; flags is not
     * consulted. Each boolean goes out as one byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUserName);
        dest.writeString(mPassword);
        dest.writeLong(mUserID);
        dest.writeString(mFirstName);
        dest.writeString(mLastName);
        dest.writeString(mEmail);
        dest.writeString(mClientId);
        dest.writeString(mDisplayName);
        dest.writeString(mColorCode);
        dest.writeString(mLogoUrl);
        dest.writeString(mProfilePic);
        dest.writeString(mRoleName);
        dest.writeString(mToken);
        dest.writeByte((byte) (mActionTaken ? 1 : 0));
        dest.writeByte((byte) (mHighlightSharedWithUser ? 1 : 0));
        dest.writeByte((byte) (mHighlightRecieveWithUser? 1 : 0));
        // Writes the child count, or -1 for a null list, followed by each child's own
        // writeToParcel, recursing through nested lists.
        dest.writeTypedList(mUserColl);
        dest.writeString(mClassname);
        dest.writeString(mClassID);
        dest.writeString(mTotalPages);
        dest.writeString(mBookOpened);
        dest.writeString(mBookAssigned);
        dest.writeString(mTotalSession);
        dest.writeString(mNoteCreated);
        dest.writeString(mNoteShared);
        dest.writeInt(mTotalTime);
        dest.writeInt(mAvgSessionTime);
        dest.writeString(mHighLightCreated);
        dest.writeString(mHighLightShared);
        dest.writeString(mPagesRead);
        dest.writeString(mAvgPageReadPerSession);
        dest.writeString(mResourcesViewed);
        dest.writeString(mResourcesCreated);
        dest.writeByte((byte) (mIsSync ? 1 : 0));
        dest.writeString(mClientAuth);
        dest.writeString(mStartdate);
        dest.writeString(mExpiryDate);
        dest.writeString(mDistrictID);

    }
}

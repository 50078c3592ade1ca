/*
 * Holds one class's data for a user: name and ID, role, last page and suspend data, six note and
 * highlight sharing flags, reading statistics kept mostly as strings, and lists of users and
 * analytics records. Instances cross Android component boundaries as a Parcelable. writeToParcel
 * writes the scalar fields in a fixed order, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order. The collections are not parceled, so a copy rebuilt from a
 * Parcel starts with every collection null. destroy empties and nulls the shared-user sets, the
 * analytics records and the student list.
 */
package com.rentalio.kitaboocloud.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IDestroyable;
import com.rentalio.kitaboocloud.interfaces.IUser;

import java.util.ArrayList;
import java.util.HashSet;

public class UserClassVO implements IClass, IDestroyable, Parcelable
{
    /**
     * Starts both user-ID sets empty so their getters return a usable set right away. The lists
     * stay null until they are set or, for the student and learner lists, until they are first
     * requested.
     */
    public UserClassVO()
    {
        mShareUserList = new HashSet<>();
        mRecieveUserList = new HashSet<>();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on one side only shifts every later read, for example reading a String
     * where an int was written. Only scalar fields are restored, and the sets created in the
     * default constructor are not, so getShareUserList and getRecieveUserList return null on this
     * copy until they are set.
     */
    protected UserClassVO(Parcel in)
    {
        // Each boolean comes back from one byte and counts as true for any nonzero value.
        mIsSelected = in.readByte() != 0;
        mClassname = in.readString();
        mClassID = in.readString();
        mIsSync = in.readByte() != 0;
        mTotalPages = in.readString();
        mBookOpened = in.readString();
        mBookAssigned = in.readString();
        mTotalSession = in.readString();
        mNoteCreated = in.readString();
        mNoteShared = in.readString();
        // The two time values are the only ints in the stream. They must be read with readInt at
        // this position, after mNoteShared and before mHighLightCreated.
        mTotalTime = in.readInt();
        mAvgSessionTime = in.readInt();
        mHighLightCreated = in.readString();
        mHighLightShared = in.readString();
        mPagesRead = in.readString();
        mAvgPageReadPerSession = in.readString();
        mResourcesViewed = in.readString();
        mResourcesCreated = in.readString();
        mRoleID = in.readString();
        mRoleName = in.readString();
        mLastPageID = in.readString();
        mSuspenData = in.readString();
        mNoteStudentTeacherSharing = in.readByte() != 0;
        mNoteStudentStudentSharing = in.readByte() != 0;
        mNoteTeacherStudentSharing = in.readByte() != 0;
        mHighLightStudentTeacherSharing = in.readByte() != 0;
        mHighLightStudentStudentSharing = in.readByte() != 0;
        mHighLightTeacherStudentSharing = in.readByte() != 0;
    }

    /**
     * Writes the same 28 values the Parcel constructor reads. Each boolean becomes a byte of 1 or
     * 0, so a selected and synced class starts the stream with 1, then the name, then the ID, then
     * 1. String fields may be null, which Parcel's string encoding carries through and readString
     * returns as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeByte((byte) (mIsSelected ? 1 : 0));
        dest.writeString(mClassname);
        dest.writeString(mClassID);
        dest.writeByte((byte) (mIsSync ? 1 : 0));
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
        dest.writeString(mRoleID);
        dest.writeString(mRoleName);
        dest.writeString(mLastPageID);
        dest.writeString(mSuspenData);
        dest.writeByte((byte) (mNoteStudentTeacherSharing ? 1 : 0));
        dest.writeByte((byte) (mNoteStudentStudentSharing ? 1 : 0));
        dest.writeByte((byte) (mNoteTeacherStudentSharing ? 1 : 0));
        dest.writeByte((byte) (mHighLightStudentTeacherSharing ? 1 : 0));
        dest.writeByte((byte) (mHighLightStudentStudentSharing ? 1 : 0));
        dest.writeByte((byte) (mHighLightTeacherStudentSharing ? 1 : 0));
    }

    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public String getName()
    {
        return mClassname;
    }

    @Override
    public void setName(String classname)
    {
        this.mClassname = classname;
    }

    @Override
    public String getID()
    {
        return mClassID;
    }

    @Override
    public void setID(String classID)
    {
        this.mClassID = classID;
    }

    /**
     * Returns the stored list itself, which is null if it was never set or after destroy.
     */
    @Override
    public ArrayList<AnalyticsDataVo> getUserColl()
    {
        return mUserColl;
    }

    public void setUserColl(ArrayList<AnalyticsDataVo> mUserColl)
    {
        this.mUserColl = mUserColl;
    }

    @Override
    public boolean isSync()
    {
        return mIsSync;
    }

    @Override
    public void setSync(boolean sync)
    {
        this.mIsSync = sync;
    }

    /**
     * Creates an empty list on the first call when none is set, so callers can add students
     * straight to the result. Later calls return that same list. After destroy nulls it, the next
     * call starts a fresh empty one.
     */
    @Override
    public ArrayList<IUser> getStudentList()
    {
        if(mStudentList == null)
            mStudentList = new ArrayList<>();

        return mStudentList;
    }

    /**
     * Uses the same lazy creation as getStudentList, and callers fill the list through the
     * returned reference.
     */
    @Override
    public ArrayList<IUser> getLearnerList() {
       if(mLearnerList == null)
           mLearnerList = new ArrayList<>();
        return mLearnerList;
    }

    /**
     * Keeps the caller's list by reference, so the clear inside destroy also empties the list the
     * caller still holds.
     */
    public void setStudentList(ArrayList<IUser> studentList)
    {
        mStudentList = studentList;
    }

    @Override
    public boolean isSelected()
    {
        return mIsSelected;
    }

    @Override
    public String getRoleID()
    {
        return mRoleID;
    }

    @Override
    public String getRoleName()
    {
        return mRoleName;
    }

    @Override
    public String getLastPageSync()
    {
        // Returns the value stored by setLastPageSyncID, which is parceled as mLastPageID.
        return mLastPageID;
    }

    @Override
    public String getSuspendData()
    {
        return mSuspenData;
    }

    @Override
    public void setRoleID(String roleId)
    {
        this.mRoleID = roleId;
    }

    @Override
    public void setRoleName(String roleName)
    {
        this.mRoleName = roleName;
    }

    @Override
    public void setLastPageSyncID(String pageId)
    {
        this.mLastPageID = pageId;
    }

    @Override
    public void setSuspendData(String data)
    {
        this.mSuspenData = data;
    }

    @Override
    public void setNoteStudentTeacherSharing(boolean isEnable)
    {
        mNoteStudentTeacherSharing = isEnable;
    }

    @Override
    public void setNoteStudentStudentSharing(boolean isEnable)
    {
        mNoteStudentStudentSharing = isEnable;
    }

    @Override
    public void setNoteTeacherStudentSharing(boolean isEnable)
    {
        mNoteTeacherStudentSharing = isEnable;
    }

    @Override
    public boolean isNoteStudentTeacherSharing()
    {
        return mNoteStudentTeacherSharing;
    }

    @Override
    public boolean isNoteStudentStudentSharing()
    {
        return mNoteStudentStudentSharing;
    }

    @Override
    public boolean isNoteTeacherStudentSharing()
    {
        return mNoteTeacherStudentSharing;
    }

    @Override
    public void setHighLightStudentTeacherSharing(boolean isEnable)
    {
        mHighLightStudentTeacherSharing = isEnable;
    }

    @Override
    public void setHighLightStudentStudentSharing(boolean isEnable)
    {
        mHighLightStudentStudentSharing = isEnable;
    }

    @Override
    public void setHighLightTeacherStudentSharing(boolean isEnable)
    {
        mHighLightTeacherStudentSharing = isEnable;
    }

    @Override
    public boolean isHighLightStudentTeacherSharing()
    {
        return mHighLightStudentTeacherSharing;
    }

    @Override
    public boolean isHighLightStudentStudentSharing()
    {
        return mHighLightStudentStudentSharing;
    }

    @Override
    public boolean isHighLightTeacherStudentSharing()
    {
        return mHighLightTeacherStudentSharing;
    }

    /**
     * This overload of isSelected is chosen by its boolean argument. It stores the flag that
     * isSelected() returns, which is also the first byte written to the Parcel.
     */
    public void isSelected(boolean isSelected) {
        this.mIsSelected = isSelected;
    }

    /**
     * Empties and drops the collections. Each one is checked for null first, so calling this
     * twice, after passing null to either setter, or on an unparceled copy is safe.
     */
    @Override
    public void destroy()
    {
        // Each collection is cleared before its reference is dropped. Any holder that got it
        // through a getter or setter therefore sees it empty as well.
        if(mShareUserList != null)
        {
            mShareUserList.clear();
            mShareUserList = null;
        }
        if(mRecieveUserList != null)
        {
            mRecieveUserList.clear();
            mRecieveUserList = null;
        }
        if(mUserColl != null)
        {
            mUserColl.clear();
            mUserColl = null;
        }

        if(mStudentList != null)
        {
            mStudentList.clear();
            mStudentList = null;
        }
    }

    /**
     * Returns the live set rather than a copy. It is null after destroy, or on an object rebuilt
     * from a Parcel until setShareUserList is called.
     */
    public HashSet<Integer> getShareUserList()
    {
        return mShareUserList;
    }

    public void setShareUserList(HashSet<Integer> shareUserList)
    {
        mShareUserList = shareUserList;
    }

    public HashSet<Integer> getRecieveUserList()
    {
        return mRecieveUserList;
    }

    public void setRecieveUserList(HashSet<Integer> recieveUserList)
    {
        mRecieveUserList = recieveUserList;
    }

    /**
     * The six sharing flags default to false and are parceled as the last six bytes, in this
     * declaration order.
     */
    private boolean mNoteStudentTeacherSharing = false;
    private boolean mNoteStudentStudentSharing = false;
    private boolean mNoteTeacherStudentSharing = false;
    private boolean mHighLightStudentTeacherSharing = false;
    private boolean mHighLightStudentStudentSharing = false;
    private boolean mHighLightTeacherStudentSharing = false;

    private ArrayList<AnalyticsDataVo>  mUserColl;
    private ArrayList<IUser> mStudentList;
    private ArrayList<IUser> mLearnerList;
    /**
     * Unlike the student and learner lists, this list is never created lazily, so
     * getInstructorsList returns null until setInstructorsList is called.
     */
    private ArrayList<IUser> mInstructorsList;
    private HashSet<Integer> mShareUserList;
    private HashSet<Integer> mRecieveUserList;

    private boolean mIsSelected;
    private String mClassname;
    private String mClassID;
    private boolean mIsSync;
    private String mTotalPages;             //getTotalPages
    private String mBookOpened;             //getbookOpened
    private String mBookAssigned;           //getbookAssigned
    private String mTotalSession;           //gettotalSession
    private String mNoteCreated;            //getnoteCreated
    private String mNoteShared;             //getnoteShared
    /**
     * Unlike the other statistics this is an int, so it is parceled with writeInt and reads as 0
     * when never set rather than null.
     */
    private int mTotalTime;                //gettotalTime
    private int mAvgSessionTime;           //getavgSessionTime
    private String mHighLightCreated;       //gethighLightCreated
    private String mHighLightShared;        //gethighLightShared
    private String mPagesRead;              //getpagesRead
    private String mAvgPageReadPerSession;  //getavgPageReadPerSession
    private String mResourcesViewed;        //getresourcesViewed
    private String mResourcesCreated;        //getresourcesCreated

    private String mRoleID;
    private String mRoleName;
    private String mLastPageID;
    private String mSuspenData;


    @Override
    public String getbookOpened() {
        return mBookOpened;
    }

    public void setbookOpened(String bookOpened) {
        mBookOpened = bookOpened;
    }

    @Override
    public String getbookAssigned() {
        return mBookAssigned;
    }

    public void setbookAssigned(String bookAssigned) {
        mBookAssigned = bookAssigned;
    }

    @Override
    public String gettotalSession() {
        return mTotalSession;
    }

    public void settotalSession(String totalSession) {
        mTotalSession = totalSession;
    }

    @Override
    public String getnoteCreated() {
        return mNoteCreated;
    }

    public void setnoteCreated(String noteCreated) {
        mNoteCreated = noteCreated;
    }

    @Override
    public String getnoteShared() {
        return mNoteShared;
    }

    /**
     * Takes a String and stores it in mNoteShared, which the no-argument getnoteShared returns.
     * Only the parameter list tells the two methods apart.
     */
    public void getnoteShared(String noteShared) {
        mNoteShared = noteShared;
    }

    @Override
    public int gettotalTime() {
        return mTotalTime;
    }

    public void settotalTime(int totalTime) {
        mTotalTime = totalTime;
    }

    @Override
    public int getavgSessionTime() {
        return mAvgSessionTime;
    }

    public void setavgSessionTime(int avgSessionTime) {
        mAvgSessionTime = avgSessionTime;
    }

    @Override
    public String gethighLightCreated() {
        return mHighLightCreated;
    }

    public void sethighLightCreated(String highLightCreated) {
        mHighLightCreated = highLightCreated;
    }

    @Override
    public String gethighLightShared() {
        return mHighLightShared;
    }

    public void sethighLightShared(String highLightShared) {
        mHighLightShared = highLightShared;
    }

    @Override
    public String getpagesRead() {
        return mPagesRead;
    }

    public void setpagesRead(String pagesRead) {
        mPagesRead = pagesRead;
    }

    @Override
    public String getavgPageReadPerSession() {
        return mAvgPageReadPerSession;
    }

    /**
     * Takes a String and stores it in mAvgPageReadPerSession. The no-argument overload above reads
     * it back.
     */
    public void getavgPageReadPerSession(String avgPageReadPerSession) {
        mAvgPageReadPerSession = avgPageReadPerSession;
    }

    @Override
    public String getresourcesViewed() {
        return mResourcesViewed;
    }

    public void setresourcesViewed(String resourcesViewed) {
        mResourcesViewed = resourcesViewed;
    }

    @Override
    public String getresourcesCreated() {
        return mResourcesCreated;
    }

    public void setresourcesCreated(String resourcesCreated) {
        mResourcesCreated = resourcesCreated;
    }

    @Override
    public String getTotalPages() {
        return mTotalPages;
    }

    public void setTotalPages(String totalPages) {
        mTotalPages = totalPages;
    }

    /**
     * Returns the stored reference, possibly null. This list is not written to the Parcel, so
     * copies never carry it.
     */
    public ArrayList<IUser> getInstructorsList() {
        return mInstructorsList;
    }

    public void setInstructorsList(ArrayList<IUser> mInstructorsList) {
        this.mInstructorsList = mInstructorsList;
    }

    /**
     * Android's Parcelable mechanism reads this static field to rebuild objects. createFromParcel
     * delegates to the Parcel constructor, and newArray returns an array of the given size filled
     * with nulls.
     */
    public static final Creator<UserClassVO> CREATOR = new Creator<UserClassVO>()
    {
        @Override
        public UserClassVO createFromParcel(Parcel in)
        {
            return new UserClassVO(in);
        }

        @Override
        public UserClassVO[] newArray(int size)
        {
            return new UserClassVO[size];
        }
    };
}

/*
 * Plain fields with getters and setters hold the user. Most strings start empty rather than null,
 * though the bulk setter stores whatever it is given. setUserInformationFromDB copies a whole row
 * at once, and updateUserFromService merges only the keys the sign-in JSON contains and can then
 * call every live UserUpdatedListener. notifyProfilePicStatus passes an upload result to each
 * ProfilePicStatus listener. Both listener lists are transient and created lazily, because they
 * come back null after deserialization, and every method that touches them checks for that.
 */
package com.rentalio.kitaboocloud.datamodel;

import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.kitaboocloud.listeners.UserUpdatedListener;

import org.json.JSONObject;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * The signed-in user (UserController keeps the one instance) as the sign-in services and the
 * bookshelf database give it: identity, token, client and partner, role, profile picture, the
 * sign-in, start and expiry dates and the sharing flags. Screens register to hear when the user
 * changes or a new profile picture has been uploaded. Serializable to travel in intents; the
 * listeners are not carried along.
 */
public class UserVO implements IUser, Serializable {

    /**
     * Kept fixed so a UserVO serialized into an intent reads back as the same class; changing it
     * makes old serialized objects fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Two ids are kept. mUserID is set by the database copy and by the "userID" key of the service
     * JSON. mUserServerID is set by setUserServerID and by the bulk setter, and stays 0 otherwise.
     */
    private long mUserID;
    private long mUserServerID;
    private String mFirstName = "";
    private String mLastName = "";
    private String mEmail = "";
    private String mUserName = "";
    private String mPassword = "";
    private String mRoleID = "";
    private String mRoleName = "";
    private String mRoleDesc = "";
    private String mClientID = "";
    private String mToken = "";
    private String mColor = "";
    private String mLogoUrl = "";
    private String mProfilePic = "";
    private String mDisplayName = "";
    private long mLoginTime;
    private String mClientUserType = "";
    private String mClientAuth = "";
    private String mStartDate = "";
    private String mExpiryDate = "";
    private String mUserPartnerID = "";
    private String mUserDistrictid = "";
    private boolean mActionTaken;
    private boolean mUserSubscriptionStatus;
    private boolean mHighlightSharedWithUser;
    private boolean mHighlightRecieveWithUser;
    private boolean mSync;
    private boolean mRegisteredFromServer;

    /**
     * Listeners are held through SoftReference, so a registered screen can still be collected.
     * Cleared references are skipped on notify and pruned on remove. Being transient, the list is
     * null after deserialization until addUserUpdatedDelegate recreates it.
     */
    private transient ArrayList<SoftReference<UserUpdatedListener>> mUserUpdatedDelegates = new ArrayList<>();
    /**
     * Holds listeners strongly, so each stays until unRegisterProfilePicStatus removes it. Being
     * transient, the list is null after deserialization until registerProfilePicStatus recreates
     * it.
     */
    private transient ArrayList<ProfilePicStatus> mProfilePicStatusListeners = new ArrayList<>();

    @Override
    public long getUserID() {
        return mUserID;
    }

    public void setUserID(long value) {
        mUserID = value;
    }

    @Override
    public long getUserServerID() {
        return mUserServerID;
    }

    @Override
    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String value) {
        mFirstName = value;
    }

    @Override
    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String value) {
        mLastName = value;
    }

    @Override
    public String getEMail() {
        return mEmail;
    }

    /**
     * getEmail and getEMail, like setEmail and setEMail, read and write the same field.
     */
    public String getEmail() {
        return mEmail;
    }

    public void setEMail(String value) {
        mEmail = value;
    }

    public void setEmail(String value) {
        mEmail = value;
    }

    @Override
    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String value) {
        mUserName = value;
    }

    @Override
    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String value) {
        mPassword = value;
    }

    /**
     * Writes the same field as setPassword.
     */
    public void setUserPassword(String value) {
        mPassword = value;
    }

    public String getRoleID() {
        return mRoleID;
    }

    public void setRoleID(String value) {
        mRoleID = value;
    }

    @Override
    public String getRoleName() {
        return mRoleName;
    }

    public void setRoleName(String value) {
        mRoleName = value;
    }

    public String getRoleDesc() {
        return mRoleDesc;
    }

    public void setRoleDesc(String value) {
        mRoleDesc = value;
    }

    @Override
    public String getClientID() {
        return mClientID;
    }

    public void setClientID(String value) {
        mClientID = value;
    }

    @Override
    public String getToken() {
        return mToken;
    }

    @Override
    public void setToken(String value) {
        mToken = value;
    }

    @Override
    public String getColor() {
        return mColor;
    }

    public void setColor(String value) {
        mColor = value;
    }

    @Override
    public String getLogoUrl() {
        return mLogoUrl;
    }

    public void setLogoUrl(String value) {
        mLogoUrl = value;
    }

    @Override
    public String getProfilePic() {
        return mProfilePic;
    }

    public void setProfilePic(String value) {
        mProfilePic = value;
    }

    public void setDisplayName(String value) {
        mDisplayName = value;
    }

    public long getLoginTime() {
        return mLoginTime;
    }

    public void setLoginTime(long value) {
        mLoginTime = value;
    }

    @Override
    public String getClientUserType() {
        return mClientUserType;
    }

    @Override
    public void setClientUserType(String value) {
        mClientUserType = value;
    }

    @Override
    public String getClientAuth() {
        return mClientAuth;
    }

    /**
     * Stores into mClientAuth, which getClientAuth returns.
     */
    public void setClientAuthToken(String value) {
        mClientAuth = value;
    }

    @Override
    public String getStartDate() {
        return mStartDate;
    }

    /**
     * Stores the value getStartDate returns.
     */
    public void setStartdate(String value) {
        mStartDate = value;
    }

    @Override
    public String getExpiryDate() {
        return mExpiryDate;
    }

    public void setExpiryDate(String value) {
        mExpiryDate = value;
    }

    @Override
    public String getUserPartnerID() {
        return mUserPartnerID;
    }

    @Override
    public void setUserPartnerID(String value) {
        mUserPartnerID = value;
    }

    @Override
    public String getUserDistrictid() {
        return mUserDistrictid;
    }

    public void setUserDistrictid(String value) {
        mUserDistrictid = value;
    }

    @Override
    public boolean isActionTaken() {
        return mActionTaken;
    }

    public void setActionTaken(boolean value) {
        mActionTaken = value;
    }

    @Override
    public boolean isUserSubscriptionStatus() {
        return mUserSubscriptionStatus;
    }

    @Override
    public void setUserSubscriptionStatus(boolean value) {
        mUserSubscriptionStatus = value;
    }

    @Override
    public boolean ishighlightSharedWithUser() {
        return mHighlightSharedWithUser;
    }

    @Override
    public void sethighlightSharedWithUser(boolean value) {
        mHighlightSharedWithUser = value;
    }

    @Override
    public boolean ishighlightRecieveWithUser() {
        return mHighlightRecieveWithUser;
    }

    @Override
    public void sethighlightRecieveWithUser(boolean value) {
        mHighlightRecieveWithUser = value;
    }

    @Override
    public boolean isSync() {
        return mSync;
    }

    @Override
    public void setSync(boolean value) {
        mSync = value;
    }

    @Override
    public boolean isRegisteredFromServer() {
        return mRegisteredFromServer;
    }

    @Override
    public void setRegisteredFromServer(boolean value) {
        mRegisteredFromServer = value;
    }

    @Override
    public void setUserServerID(Long userServerID) {
        // A null id becomes 0 instead of failing on unboxing.
        mUserServerID = userServerID == null ? 0L : userServerID;
    }

    /** The name to show: the display name, else "first last", else the user name. */
    @Override
    public String getDisplayName() {
        // A display name of only spaces counts as missing.
        if (mDisplayName != null && !mDisplayName.trim().isEmpty()) {
            return mDisplayName;
        }
        // Example: display name "  ", first "Ann", last null gives "Ann " trimmed to "Ann". With
        // both names empty the user name is returned, which may itself be empty.
        String name = ((mFirstName == null ? "" : mFirstName) + " " + (mLastName == null ? "" : mLastName)).trim();
        return name.isEmpty() ? mUserName : name;
    }

    /** Copies the user as read from the bookshelf database (or from a sign-in response). */
    public void setUserInformationFromDB(long userID, String firstName, String lastName, String email, String userName,
                                         String password, String roleID, String roleName, String roleDesc,
                                         String clientID, String token, String color, String logoUrl,
                                         String profilePic, long loginTime, String clientUserType, String clientAuth,
                                         String startDate, String expiryDate, String userPartnerID,
                                         long userServerID, boolean subscriptionStatus) {
        // Sets every field except the display name, mUserDistrictid and the boolean flags other
        // than the subscription status, so those keep their earlier values. Nulls passed in are
        // stored as null.
        mUserID = userID;
        mFirstName = firstName;
        mLastName = lastName;
        mEmail = email;
        mUserName = userName;
        mPassword = password;
        mRoleID = roleID;
        mRoleName = roleName;
        mRoleDesc = roleDesc;
        mClientID = clientID;
        mToken = token;
        mColor = color;
        mLogoUrl = logoUrl;
        mProfilePic = profilePic;
        mLoginTime = loginTime;
        mClientUserType = clientUserType;
        mClientAuth = clientAuth;
        mStartDate = startDate;
        mExpiryDate = expiryDate;
        mUserPartnerID = userPartnerID;
        mUserServerID = userServerID;
        mUserSubscriptionStatus = subscriptionStatus;
    }

    /**
     * Takes the fields the sign-in service returned (the keys present in the object) and, when
     * asked, tells the registered screens; a null object means the sign-in failed.
     */
    @Override
    public void updateUserFromService(JSONObject user, boolean sendDelegate) {
        if (user != null) {
            // Each optString falls back to the current value, so a missing key leaves that field
            // unchanged.
            mFirstName = user.optString("firstName", mFirstName);
            mLastName = user.optString("lastName", mLastName);
            // Two key spellings are tried in turn, "email" and then "emailid", before the current
            // value is kept; the token and client id follow the same pattern.
            mEmail = user.optString("email", user.optString("emailid", mEmail));
            mUserName = user.optString("userName", mUserName);
            mToken = user.optString("token", user.optString("userToken", mToken));
            mClientID = user.optString("clientID", user.optString("clientId", mClientID));
            mRoleName = user.optString("roleName", mRoleName);
            mProfilePic = user.optString("profilePic", mProfilePic);
            mDisplayName = user.optString("displayName", mDisplayName);
            // Besides the has check, optLong falls back to the current id when the value cannot be
            // read as a number.
            if (user.has("userID")) {
                mUserID = user.optLong("userID", mUserID);
            }
        }
        // Listeners hear isLogin as false when the object was null, so a failed sign-in is still
        // reported.
        if (sendDelegate) {
            notifyUserUpdated(user != null);
        }
    }

    private void notifyUserUpdated(boolean isLogin) {
        if (mUserUpdatedDelegates == null) {
            return;
        }
        // Loops over a copy, so a listener that adds or removes delegates inside its callback does
        // not break the loop. The second argument is always true.
        for (SoftReference<UserUpdatedListener> reference : new ArrayList<>(mUserUpdatedDelegates)) {
            UserUpdatedListener listener = reference.get();
            if (listener != null) {
                listener.userUpdated(isLogin, true);
            }
        }
    }

    @Override
    public void addUserUpdatedDelegate(SoftReference<UserUpdatedListener> delegate) {
        if (mUserUpdatedDelegates == null) {
            mUserUpdatedDelegates = new ArrayList<>();
        }
        // There is no duplicate check, so adding the same listener twice makes it hear each update
        // twice.
        mUserUpdatedDelegates.add(delegate);
    }

    @Override
    public void removeUserUpdatedDelegate(SoftReference<UserUpdatedListener> delegate) {
        if (mUserUpdatedDelegates == null) {
            return;
        }
        // Walks backwards, so a removal does not shift entries still to be visited. Entries are
        // matched by the listener they hold, not by the SoftReference object, and cleared entries
        // are dropped on the way. If the given reference has itself been cleared, only cleared
        // entries go.
        for (int i = mUserUpdatedDelegates.size() - 1; i >= 0; i--) {
            UserUpdatedListener listener = mUserUpdatedDelegates.get(i).get();
            if (listener == null || listener == delegate.get()) {
                mUserUpdatedDelegates.remove(i);
            }
        }
    }

    public void clearUserUpdatedDelegate() {
        if (mUserUpdatedDelegates != null) {
            mUserUpdatedDelegates.clear();
        }
    }

    public void registerProfilePicStatus(ProfilePicStatus listener) {
        if (mProfilePicStatusListeners == null) {
            mProfilePicStatusListeners = new ArrayList<>();
        }
        // Unlike the user-updated list, duplicates are refused, judged by the listener's equals.
        if (!mProfilePicStatusListeners.contains(listener)) {
            mProfilePicStatusListeners.add(listener);
        }
    }

    public void unRegisterProfilePicStatus(ProfilePicStatus listener) {
        if (mProfilePicStatusListeners != null) {
            mProfilePicStatusListeners.remove(listener);
        }
    }

    /** Tells the registered screens how the profile picture upload ended (ProfilePicUploadService). */
    public void notifyProfilePicStatus(boolean isUploaded, java.util.Map.Entry<String, Integer> additionalInfo) {
        if (mProfilePicStatusListeners != null) {
            // Loops over a copy, so a listener may unregister itself inside its callback.
            for (ProfilePicStatus listener : new ArrayList<>(mProfilePicStatusListeners)) {
                listener.profilePicUploadStatus(isUploaded, additionalInfo);
            }
        }
    }

    /** Forgets the user's session (sign-out). */
    @Override
    public void logout() {
        // Only the token, the client auth, the login time and the action flag are reset; identity,
        // names, profile and both listener lists stay.
        mToken = "";
        mClientAuth = "";
        mLoginTime = 0;
        mActionTaken = false;
    }
}

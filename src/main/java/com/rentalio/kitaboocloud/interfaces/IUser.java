/*
 * Combines data read from an org.json JSONObject in updateUserFromService with local flags such as
 * sync and server registration. Observers are registered through SoftReference, so one not held
 * strongly elsewhere may be cleared when memory runs low. A new wrapper around the same listener
 * doesn't equal the registered one, because SoftReference keeps Object's equals.
 */
package com.rentalio.kitaboocloud.interfaces;

import com.rentalio.kitaboocloud.listeners.UserUpdatedListener;

import org.json.JSONObject;

import java.lang.ref.SoftReference;

/**
 * A user as the bookshelf and the database keep it: identity, sign-in token, partner and sharing flags.
 */
public interface IUser {

    void updateUserFromService(JSONObject jsonUserObject, boolean sendDelegate);

    boolean isSync();

    void setSync(boolean isSync);

    boolean isRegisteredFromServer();

    void setRegisteredFromServer(boolean isRegisteredFromServer);

    long getUserServerID();

    /**
     * Takes a boxed Long, while getUserServerID returns a primitive long.
     */
    void setUserServerID(Long userServerID);

    long getUserID();

    String getFirstName();

    String getLastName();

    String getEMail();

    String getClientUserType();

    void setClientUserType(String clientUserType);

    String getDisplayName();

    String getUserName();

    String getPassword();

    String getToken();

    void setToken(String token);

    String getClientID();

    String getUserPartnerID();

    String getRoleName();

    String getLogoUrl();

    String getColor();

    String getProfilePic();

    boolean isActionTaken();

    /**
     * Sharing and receiving highlights are separate boolean pairs, with lower-case names after the
     * is and set prefixes.
     */
    boolean ishighlightSharedWithUser();

    void sethighlightSharedWithUser(boolean shareHighlight);

    boolean isUserSubscriptionStatus();

    void setUserSubscriptionStatus(boolean userSubscriptionStatus);

    void setUserPartnerID(String UserPartnerID);

    String getClientAuth();

    boolean ishighlightRecieveWithUser();

    void sethighlightRecieveWithUser(boolean shareHighlight);

    void addUserUpdatedDelegate(SoftReference<UserUpdatedListener> newDelegate);

    void removeUserUpdatedDelegate(SoftReference<UserUpdatedListener> newDelegate);

    void logout();

    String getExpiryDate();

    String getStartDate();

    String getUserDistrictid();
}

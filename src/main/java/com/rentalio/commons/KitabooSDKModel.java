/*
 * A process-wide holder for the signed-in user's identity and client data. getInstance creates it
 * lazily under a lock, so every caller shares one object. Until they are set, the string fields
 * read as empty and userID reads 0. Setters store exactly what they are given, null included. The
 * theme is not kept here but fetched from SDKManager on every call.
 */
package com.rentalio.commons;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;

/**
 * The signed-in user and client the reader works for: set by the shelf before a book opens and
 * read by the reader screens and their requests.
 */
public class KitabooSDKModel {

    private static KitabooSDKModel instance;

    private long userID;
    private String userToken = "";
    private String authUserToken = "";
    private String roleName = "";
    private String clientID = "";
    private String appVr = "";

    private KitabooSDKModel() {
    }

    /**
     * Synchronized, so two threads calling it for the first time still get the same instance.
     */
    public static synchronized KitabooSDKModel getInstance() {
        if (instance == null) {
            instance = new KitabooSDKModel();
        }
        return instance;
    }

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getAuthUserToken() {
        return authUserToken;
    }

    public void setAuthUserToken(String authUserToken) {
        this.authUserToken = authUserToken;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getAppVr() {
        return appVr;
    }

    public void setAppVr(String appVr) {
        this.appVr = appVr;
    }

    /**
     * The reader theme is the one the SDK manager holds for the open book.
     */
    public ThemeUserSettingVo getThemeUserSettingVo() {
        // Not stored on this object: each call asks SDKManager, so it always reflects the theme
        // SDKManager holds at that moment.
        return SDKManager.getInstance().getmThemeUserSettingVo();
    }
}

/*
 * Holds the signed-in user's data, settings, book manager and selected book for the whole process.
 * getInstance creates the instance on first use, and service callbacks feed login responses or
 * errors into the UserVO. The fill methods copy fields into the existing UserVO and settings
 * objects rather than replacing them, so references held elsewhere see the new values. destroy
 * releases everything and resets the singleton, unless the is_voyger_client flag is set.
 */
package com.rentalio.kitaboocloud.controller;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDestroyable;
import com.rentalio.userlib.R;

import org.json.JSONObject;

/**
 * This class is register to send the request to the server and notify the user has been successfully login or not.
 */
//TODO need to add synchronization in all the fields
public class UserController implements IDestroyable {
    private UserVO _user;
    private UserSettingVO _settings;
    private Context _context;
    private static UserController _instance;
    private UserBookManager _bookManager;
    private IBook book;

    private UserController(Context context) {
        _context = context;

        _bookManager = new UserBookManager();
        _user = new UserVO();
        _settings = new UserSettingVO();
    }

    public static UserController getInstance(Context context) {
        // Later calls return the same instance whatever context they pass, until destroy clears
        // it.
        if (_instance == null)
            _instance = new UserController(context);

        return _instance;
    }

    public UserBookManager getBookManager() {
        return _bookManager;
    }

    public UserVO getUserVO() {
        return _user;
    }

    public UserSettingVO getUserSettings() {
        // After destroy, _settings is null and a fresh UserSettingVO is returned that is never
        // stored, so changes made to it are lost.
        return _settings == null ? new UserSettingVO() : _settings;
    }

    public void fillUserVOFromDB(UserVO userFromDB) {
        // Copies each field into the existing _user instead of replacing the object.
        _user.setUserInformationFromDB(userFromDB.getUserID(), userFromDB.getFirstName(), userFromDB.getLastName(), userFromDB.getEMail(),
                userFromDB.getUserName(), userFromDB.getPassword(), userFromDB.getRoleID(), userFromDB.getRoleName(), userFromDB.getRoleDesc(),
                userFromDB.getClientID(), userFromDB.getToken(), userFromDB.getColor(), userFromDB.getLogoUrl(), userFromDB.getProfilePic(), userFromDB.getLoginTime()
                , userFromDB.getClientUserType(), userFromDB.getClientAuth(), userFromDB.getStartDate(), userFromDB.getExpiryDate(), userFromDB.getUserPartnerID(), userFromDB.getUserServerID(), userFromDB.isUserSubscriptionStatus());
    }

    public void fillUserVOFromResponse(UserVO userFromResponse) {
        // Same copy as fillUserVOFromDB; both go through setUserInformationFromDB.
        _user.setUserInformationFromDB(userFromResponse.getUserID(), userFromResponse.getFirstName(), userFromResponse.getLastName(), userFromResponse.getEMail(),
                userFromResponse.getUserName(), userFromResponse.getPassword(), userFromResponse.getRoleID(), userFromResponse.getRoleName(), userFromResponse.getRoleDesc(),
                userFromResponse.getClientID(), userFromResponse.getToken(), userFromResponse.getColor(), userFromResponse.getLogoUrl(), userFromResponse.getProfilePic(), userFromResponse.getLoginTime()
                , userFromResponse.getClientUserType(), userFromResponse.getClientAuth(), userFromResponse.getStartDate(), userFromResponse.getExpiryDate(), userFromResponse.getUserPartnerID(), userFromResponse.getUserServerID(), userFromResponse.isUserSubscriptionStatus());
    }

    public void requestErrorFromResponse(Constants.SERVICETYPES serviceType) {
        // A login failure passes a null response to updateUserFromService, as requestErrorOccured
        // does.
        if (serviceType.equals(Constants.SERVICETYPES.LOGINREQUEST))
            _user.updateUserFromService(null, true);
    }

    public void fillUserSettingsFromDB(UserSettingVO userSettingsVO, boolean isTablet) {
        _settings.updateSettingsFromService(userSettingsVO, isTablet);
    }

    @Override
    public void destroy() {
        if (_context != null) {
            // When the is_voyger_client resource is true, nothing is released and the singleton
            // survives; otherwise every field is dropped.
            if (!_context.getResources().getBoolean(R.bool.is_voyger_client)) {
                if (_user != null) {
                    // Listeners on the user are cleared before the reference is dropped.
                    _user.clearUserUpdatedDelegate();
                    _user = null;
                }

                if (_settings != null) {
                    _settings = null;
                }
                if (_bookManager != null) {
                    _bookManager = null;
                }
                // With _instance null, the next getInstance builds a new user, settings and book
                // manager; code still holding this object sees null fields.
                _instance = null;
            }
        } else {
            // Without a context the resource flag cannot be read, so everything is released.
            if (_user != null) {
                _user.clearUserUpdatedDelegate();
                _user = null;
            }

            if (_settings != null) {
                _settings = null;
            }
            if (_bookManager != null) {
                _bookManager = null;
            }
            _instance = null;
        }
    }

    public void requestCompleted(Constants.SERVICETYPES type, JSONObject response) {

        if (type.equals(Constants.SERVICETYPES.LOGINREQUEST)) {

            // Only login responses are handled; other service types are ignored.
            _user.updateUserFromService(response, true);
        }
    }


    public void requestErrorOccured(Constants.SERVICETYPES type, Exception e) {
        if (type.equals(Constants.SERVICETYPES.LOGINREQUEST)) {

            _user.updateUserFromService(null, true);
        }
    }

    public void setSelectedBook(IBook bookFromToc) {
        book = bookFromToc;
    }

    public IBook getSelectedBook() {
        return book;
    }
}

package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import com.rentalio.Analytics.KitabooAnalytics;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.CameraGalleryController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.UserAnalyticsReportResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewProfileSetting extends AppCompatActivity implements ProfileCalls, View.OnClickListener,
        ProfilePicStatus, CameraGalleryController, IServiceResponseListener, AdapterView.OnItemSelectedListener {
    private RelativeLayout mMainContainer, mLogOutcontainer;
    private ProgressBar userDataProgress;
    private TextView mBack, mTxtProfile, mchangeCoverpic, mDisplaynametxt, mLastnametxtUser, tv_signin, tv_registernow,
            mProfilesettingUser, mVersiontxt, mAboutUs, mSupportlibrary, mAcepSupport, mTermsAndCondition, mPrivacyPolicy,
            mEmailIdtxt, mChangepassword, mResetPassword, mLastnametxt,
            mPreview, instituteName, mCamera, mUpdateProfilepic, mEditProfileEmailtxt, mTxtfirstName, mManageDeviceStatus, mTxtlastName,
            tvHelpTour, userGeneratedReport;
    private EditText mProfileSettingChangePasswordCurrent, mProfileSettingChangePasswordNew, mProfileSettingChangePasswordConfirmNew, mFirstnameEdttxt, mLastnameEdttxt;
    private Button mCancel, mSaveButton, mEditprofilecancel, mEditprofilesave;
    private TextView mNameDisplayText;
    private Context mContext;
    private LinearLayout mprofilesetting;
    private RelativeLayout mTopContainer;

    private DownloadPdfTask downloadPdfTask;

    private void generateUserReport() {

        if (Utils.isOnline(mContext)) {
            userDataProgress.setVisibility(View.VISIBLE);
            // Disabling the button while the request is in flight keeps a second tap from starting
            // a parallel report.
            userGeneratedReport.setEnabled(false);


            // Each id in this list drives one analytics lookup below; the same user id is passed
            // to every DatabaseManager call so rows from other users are never mixed into the
            // report.
            ArrayList<String> bookIdArrayList = DatabaseManager.getInstance(mContext).getUserALlAnalytics(
                    UserController.getInstance(mContext).getUserVO().getUserID()
            );

            JSONObject bodyObj = new JSONObject();

            // Headers must be written before "data" is added, since the server reads "datakeys" to
            // map each analytics field to a column.
            anaylticsPDFHeaders(bodyObj);

            // The role is set and data sharing turned off before building the analytics objects,
            // which are created after this point and may read these SDK settings.
            com.rentalio.commons.sdkDatamodel.SDKManager.getInstance().setRoleName(UserController.getInstance(mContext).getUserVO().getRoleName());
            com.rentalio.commons.sdkDatamodel.SDKManager.getInstance().setAnyStudentHvPermissionToShareData(false);

            JSONArray jArray = new JSONArray();

            if (bookIdArrayList.size() > 0) {
                for (String bookId : bookIdArrayList) {
                    JSONObject json = new JSONObject();

                    String pageNo = DatabaseManager.getInstance(mContext).getUserAnalytics(UserController.getInstance(mContext).getUserVO().getUserID()
                            , bookId);

                    String bookTitle = DatabaseManager.getInstance(mContext).getUserBookTitleAnalytics(UserController.getInstance(mContext).getUserVO().getUserID()
                            , bookId);

                    // The two "0" arguments are passed as fixed strings; only the title, page and
                    // email vary per book.
                    JSONObject analyticsObj = new KitabooAnalytics().getKitabooAnalytics(bookTitle
                            , pageNo, "0", "0", mContext, UserController.getInstance(mContext).getUserVO().getEMail());

                    try {
                        // The server is told to treat time_spent as the checksum column, so any
                        // entry whose time_spent parses to zero or less is dropped here rather
                        // than sent; a non-numeric value throws NumberFormatException, which is
                        // not caught by the JSONException handler.
                        long time_spent = Long.parseLong(String.valueOf(analyticsObj.get("time_spent")));
                        if (time_spent > 0) {
                            jArray.put(analyticsObj);
                        }
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

                }

                // An empty array after filtering gets the same "no data" alert as having no books
                // at all, so the request is only made when at least one entry carries positive
                // time.
                if (jArray.length() > 0) {
                    try {
                        bodyObj.put("data", jArray);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

                    ServiceHandler serviceHandler = new ServiceHandler(this, getResources().getString(R.string.clientid));
                    serviceHandler.userAnalyticsReportRequest(bodyObj.toString(), new com.rentalio.service.Interface.IServiceResponseListener() {
                        @Override

                        public void requestCompleted(IServiceResponse paramAnonymousIServiceResponse) {
                            // The cast assumes the handler for this request always returns a
                            // UserAnalyticsReportResponse; any other response type fails with
                            // ClassCastException before the progress bar is hidden.
                            UserAnalyticsReportResponse userAnalyticsReportResponse = (UserAnalyticsReportResponse) paramAnonymousIServiceResponse;
                            // A new task is created on every success because an AsyncTask-style
                            // task can only be executed once.
                            downloadPdfTask = new DownloadPdfTask();
                            downloadPdfTask.execute(userAnalyticsReportResponse.getURL());

                            // The button is re-enabled only here, in the error path or in the
                            // no-data branches, so every exit of the request must restore it or
                            // the report cannot be asked for again.
                            userDataProgress.setVisibility(View.GONE);
                            userGeneratedReport.setEnabled(true);

                        }

                        @Override
                        public void requestErrorOccured(ServiceException paramAnonymousServiceException) {
                            userDataProgress.setVisibility(View.GONE);
                            userGeneratedReport.setEnabled(true);
                            Toast.makeText(mContext, "Something went Worng", Toast.LENGTH_SHORT).show();
                        }
                    });

                }else {
                    userGeneratedReport.setEnabled(true);
                    userDataProgress.setVisibility(View.GONE);
                    DialogUtils.showOKAlert(userGeneratedReport, 1, mContext, mContext.getResources().getString(R.string.alert_title),
                            mContext.getResources().getString(R.string.alert_no_data), null);
                }

            }else {
                userGeneratedReport.setEnabled(true);
                userDataProgress.setVisibility(View.GONE);
                DialogUtils.showOKAlert(userGeneratedReport, 1, mContext, mContext.getResources().getString(R.string.alert_title),
                        mContext.getResources().getString(R.string.alert_no_data), null);
            }
        }else {
            userGeneratedReport.setEnabled(true);
            userDataProgress.setVisibility(View.GONE);
            DialogUtils.displayToast(mContext, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    private void openPdf(File file) {
        Intent target = new Intent(Intent.ACTION_VIEW);
        // FLAG_GRANT_READ_URI_PERMISSION lets the external viewer read the content URI, and
        // FLAG_ACTIVITY_NO_HISTORY keeps that viewer out of the back stack after it is left.
        target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // A FileProvider URI is used instead of a file URI; the authority string must match the
        // provider declared for the app, or getUriForFile throws IllegalArgumentException.
        Uri pdfUri = FileProvider.getUriForFile(mContext
                , getResources().getString(R.string.account_provider), file);

        target.setDataAndType(pdfUri, "application/pdf");
        try {
            startActivity(target);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, "No application available to view PDF", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the report layout sent with the analytics data: three preamble lines, the column
     * titles, and the JSON keys read from each data entry.
     */
    private void anaylticsPDFHeaders(JSONObject bodyObj) {

        String deviceId = "Device Identifier: " + com.rentalio.epubreader.Utility.Utils.getDeviceId(mContext);
        String appVersion = "App Version: " + mContext.getResources().getString(R.string.app_version_name);
        String generatedDate = "Report Generated: " + com.rentalio.kitaboo.constants.utils.Utils.getDateTimeTillSec();

        JSONArray para = new JSONArray(new String[]{deviceId, appVersion, generatedDate});
        // The headers and datakeys arrays are matched by position, so "Total Time (Seconds)" is
        // filled from time_spent; both must keep the same length and order when a column is added
        // or moved.
        JSONArray headers = new JSONArray(new String[]{"User Email",
                "Book ID", "Title", "From (Time)", "To (Time)", "Total Time (Seconds)", "Page Number"});

        JSONArray datakeys = new JSONArray(new String[]{"useremail",
                "bookid", "title", "bookOpenTimestamp", "accessTimestamp", "time_spent", "page_number"});

        try {
            bodyObj.put("identifier", UserController.getInstance(mContext).getUserVO().getEMail());
            bodyObj.put("paralines", para);
            bodyObj.put("headers", headers);
            bodyObj.put("datakeys", datakeys);
            // "time_spent" must stay one of the entries in datakeys, since it is also the field
            // filtered on before sending.
            bodyObj.put("checksumkey", "time_spent");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

    }


    /**
     * Both links open the same web login page with the user's token; they differ only in the
     * status parameter, login or register.
     */
    private void handlingClicks() {
        tv_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens on tap unless a user is logged in, because the URL needs that
                // user's token.
                if (com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().isUserLoggedIn()) {
                    String loginUrl = "https://collective.example/#!/login?userValidate=" + UserController.getInstance(mContext).getUserVO().getToken() + "&trialUser=true&status=login";
                    Intent intent = new Intent(mContext, com.rentalio.kitaboocloud.WebViewlogin.class);
                    intent.putExtra("path", loginUrl);
                    mContext.startActivity(intent);
                }

            }
        });

        tv_registernow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().isUserLoggedIn()) {
                    String url = "https://collective.example/#!/login?userValidate=" + UserController.getInstance(mContext).getUserVO().getToken() + "&trialUser=true&status=register";
                    Intent intent = new Intent(mContext, com.rentalio.kitaboocloud.WebViewlogin.class);
                    intent.putExtra("path", url);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /***
     * Shows the stored partner name,
     * or the "no partner" text when none is stored.
     * ***/
    private void setInstituteName() {

        // The key is scoped by the user's server id, so each user on a shared device sees only
        // their own partner name; an empty default falls through to the "no partner" text.
        String inst_name = com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(mContext, "partnerName",
                  UserController.getInstance(mContext).getUserVO().getUserServerID() + "_partnerNameId", "");
        if (!TextUtils.isEmpty(inst_name)) {
            instituteName.setText(inst_name);

        } else {
            instituteName.setText(getResources().getString(R.string.no_partner));
            // Only the fallback text is aligned to the start; a real partner name keeps the
            // layout's gravity.
            instituteName.setGravity(Gravity.START);
        }
    }


    /**
     * Applies theme colours to the profile views. Every value goes through Color.parseColor, so
     * one missing or badly formed colour throws and the catch below skips every later assignment,
     * leaving those views on their layout colours.
     */
    private void setTheme() {


        try {
            // Top Container
            mTopContainer.setBackgroundColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getBackground()));

            mProfileSettingChangePasswordNew.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getInputTextColor()));
            mProfileSettingChangePasswordNew.setHintTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getHintTextColor()));
            mVersiontxt.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getProfileEditPopup().getTextColor()));
            mBack.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getProfileBorder()));
            mTxtProfile.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileName()));

            // NFHS clients take a fixed resource colour for the cover-picture link, castle clients
            // the link colour, and everyone else the icon colour.
            if (getResources().getBoolean(R.bool.is_NFHS_client))
                mchangeCoverpic.setTextColor(this.getResources().getColor(R.color.kitaboo_main_color));
            else if (getResources().getBoolean(R.bool.is_castle_client))
                mchangeCoverpic.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
            else
                mchangeCoverpic.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getIconsColor()));

            mChangepassword.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getChangePasswordLinkTextColor()));
            // Change password, manage devices and reset password share one link colour so these
            // account actions look alike.
            mManageDeviceStatus.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getChangePasswordLinkTextColor()));
            mResetPassword.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getChangePasswordLinkTextColor()));

            mDisplaynametxt.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileName()));
            mLastnametxt.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileName()));
            mLastnametxtUser.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileName()));

            mNameDisplayText.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileName()));

            mEmailIdtxt.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileMailid().getTextColor()));
            mProfilesettingUser.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileMailid().getTextColor()));

            mAboutUs.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
            mPrivacyPolicy.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));

            mTermsAndCondition.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
            mAcepSupport.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
            mSupportlibrary.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
            tvHelpTour.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));

            // The same colour is passed as fill and as the 2-width border, and all eight corner
            // radii are zero, so the result is a plain square-cornered block.
            mLogOutcontainer.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getSignout().getBackground()),
                    new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 2, Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getSignout().getBackground())));

            mprofilesetting.setBackgroundColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getBackgroundBottom()));

            mCamera.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getProfileImageEdit().getIconsColor()));
            mUpdateProfilepic.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getProfileImageEdit().getTextColor()));
            mEditProfileEmailtxt.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getProfileMailid().getTextColor()));
            mTxtfirstName.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getHintTextColor()));
            mFirstnameEdttxt.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getInputTextColor()));
            mFirstnameEdttxt.setHintTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getHintTextColor()));
            mTxtlastName.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getHintTextColor()));
            mLastnameEdttxt.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getInputTextColor()));
            mLastnameEdttxt.setHintTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getHintTextColor()));

            mEditprofilesave.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getActionButton().getBackground()),
                    new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 2, Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getActionButton().getBackground())));
            mEditprofilesave.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getActionButton().getTextColor()));
            // The password save button is styled like the edit-profile save button so both action
            // buttons match.
            mSaveButton.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getActionButton().getBackground()),
                    new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 2, Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getActionButton().getBackground())));
            mSaveButton.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getActionButton().getTextColor()));


            mProfileSettingChangePasswordCurrent.setHintTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getHintTextColor()));
            mProfileSettingChangePasswordCurrent.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getInputTextColor()));


            mCancel.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getProfileMailid().getTextColor()));
            mEditprofilecancel.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getProfileMailid().getTextColor()));
            mPreview.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getIconsColor()));

            mProfileSettingChangePasswordConfirmNew.setHintTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getHintTextColor()));
            mProfileSettingChangePasswordConfirmNew.setTextColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getInputTextColor()));
            mMainContainer.setBackgroundColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getBackgroundTop()));

        } catch (Exception e) {
        }
    }

    /**
     * <p>Returns the app's version name, or an empty string when it cannot be read.</p>
     */
    private String getVersionCode() {
        // Starting from an empty string means any failure to read the package info returns ""
        // rather than null.
        String result = "";
        try {
            result = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * <p>
     * Enables or disables the password save button and sets its alpha.
     * </p>
     * @param _enable
     */
    private void disablePasswordDone(boolean _enable, float result) {
        mSaveButton.setEnabled(_enable);
        mSaveButton.setAlpha(result);
    }


}

package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.views.CircleImageView;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.CameraGalleryController;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class NewProfileSetting extends AppCompatActivity implements ProfileCalls, View.OnClickListener, ProfilePicStatus, CameraGalleryController, IServiceResponseListener, AdapterView.OnItemSelectedListener {

    File file;
    private EditText mProfileSettingChangePasswordNew;
    private Button mSaveButton;
    private CircleImageView mProfileSettingPic;
    private CircleImageView mNewprofilepic;

    // Right-to-left layout for Arabic, Divehi, Urdu and Farsi locales
    private void setProfileDataDirection(CircleImageView setCoverpicButton, CircleImageView mProfileSettingPic) {

        String language = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");

        if (!language.equalsIgnoreCase("ar") && !language.equalsIgnoreCase("dr") && !language.equalsIgnoreCase("ur") && !language.equalsIgnoreCase("fa")) {
            getWindow().getDecorView().setLayoutDirection(0);
        } else {
            getWindow().getDecorView().setLayoutDirection(1);
        }
    }

    private Context mContext;
    private Handler idleCheckHandler;
    private Runnable idleCheckRunnable;
    private int backgroundCount;
    // Schedules a delayed refresh of the profile picture
    private void initHandler() {
        backgroundCount=0;
        idleCheckHandler = new Handler(Looper.getMainLooper());
        idleCheckRunnable = this::profilePicSetting;
        stopHandler();
        startHandler();

    }

    public void stopHandler() {
        if(idleCheckHandler!=null&&idleCheckRunnable!=null)
            idleCheckHandler.removeCallbacks(idleCheckRunnable);
    }

    public void startHandler() {
        if(backgroundCount<=9) {
            backgroundCount=backgroundCount+1;
            if(idleCheckHandler!=null&&idleCheckRunnable!=null)
                idleCheckHandler.postDelayed(idleCheckRunnable, 10 * 1000);
        }else stopHandler();
    }

    private void profilePicSetting(){
        Log.e("TAG", "Profile Pic: " + UserController.getInstance(this).getUserVO().getProfilePic() + " & backgroundCount: " + backgroundCount);
        if (!UserController.getInstance(this).getUserVO().getProfilePic().isEmpty()) {
            mProfileSettingPic.setImageResource(android.R.color.transparent);
            mProfileSettingPic.setImage(UserController.getInstance(this).getUserVO().getProfilePic(), "" + UserController.getInstance(this).getUserVO().getUserID(),true);
        } else {
            mProfileSettingPic.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.docket_default_user));
        }
        mNewprofilepic.setBorderColor(Color.parseColor(com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileBorder()));
        mNewprofilepic.setImage(UserController.getInstance(this).getUserVO().getProfilePic(), "" + UserController.getInstance(this).getUserVO().getUserID(),true);
    }

    private void setBackgroundDrawable() {

    }

    private void toggleProfileChangeButton(boolean toggle_urdu) { }

    @Override
    public void setUserName() {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void initializeTypeface(Typeface pRobotoFontRegular) {

    }

    @Override
    public void setImage(CircleImageView v) {
    }

    @Override
    public void setCoverPic(Bitmap pBitmap) {

    }

    @Override
    public void onPassWordChangedCompleted() {

    }

    class DownloadPdfTask extends AsyncTask<String, Void, File> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected File doInBackground(String... params) {
            String pdfUrl = params[0];

            try {
                URL url = new URL(pdfUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                InputStream inputStream = connection.getInputStream();
                File file = new File(Utils.getProfilePicFolderPathCompat(mContext) + "Analytics_Report.pdf");

                FileOutputStream fileOutputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, bytesRead);
                }
                inputStream.close();
                fileOutputStream.close();
                return file;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            if (file != null) {
                openPdf(file);
            }
        }
    }




        private class ChangePassword extends AsyncTask<String, Void, Void> implements com.rentalio.service.Interface.IServiceResponseListener {

            ProgressDialog progressDialog = null;
            String password = "";

            @Override
            protected void onPreExecute() {
                progressDialog = new ProgressDialog(NewProfileSetting.this);
                progressDialog.setMessage(getText(R.string.toast_rest_password_in_progress));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }


            @Override
            protected Void doInBackground(String... params) {
                password = params[0].trim();
                new com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler(NewProfileSetting.this, getResources().getString(R.string.clientid)).changePasswordOfUser(UserController.getInstance(NewProfileSetting.this).getUserVO().getToken(),
                        UserController.getInstance(NewProfileSetting.this).getUserVO().getUserName(), UserController.getInstance(NewProfileSetting.this).getUserVO().getPassword(), params[0].trim(), this);
                return null;
            }

            @Override
            public void requestCompleted(IServiceResponse responseObj) {
                if (responseObj.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                    RefreshUserTokenResponse RefreshResponse = (RefreshUserTokenResponse) responseObj;
                    KitabooSDKModel.getInstance().setUserToken(RefreshResponse.getUserVO().getToken());
                    DBController.getInstance(getBaseContext()).getManager().updateUserToken(RefreshResponse.getUserVO());
                    new com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler(NewProfileSetting.this, getResources().getString(R.string.clientid)).changePasswordOfUser(UserController.getInstance(NewProfileSetting.this).getUserVO().getToken(),
                            UserController.getInstance(NewProfileSetting.this).getUserVO().getUserName(), UserController.getInstance(NewProfileSetting.this).getUserVO().getPassword(), password, this);

                } else {
                    progressDialog.dismiss();
                    UserController.getInstance(NewProfileSetting.this).getUserVO().setUserPassword(mProfileSettingChangePasswordNew.getText().toString());
                    DBController.getInstance(getApplicationContext()).getManager().updateUser(UserController.getInstance(getApplicationContext()).getUserVO());
                    Toast.makeText(NewProfileSetting.this, getResources().getString(R.string.toast_rest_password_success), Toast.LENGTH_LONG).show();
                    toggleChangePassword();
                    mSaveButton.setEnabled(true);
                    mSaveButton.setAlpha(1.0f);
                    mSaveButton.setEnabled(true);
                    mSaveButton.setAlpha(1.0f);
                    onPassWordChangedCompleted();
                }
            }


            @Override
            public void requestErrorOccured(ServiceException exception) {
                if (exception != null) {
                    Map.Entry<String, Integer> entry = exception.getInvalidFields().entrySet().iterator().next();
                    if (!exception.getInvalidFields().isEmpty()) {
                        // 103: expired user token
                        if (UserController.getInstance(getBaseContext()).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                            showSessionExpiredAlert();
                        } else if (entry.getValue() == 103 && !exception.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                            new com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler(NewProfileSetting.this, getResources().getString(R.string.clientid)).refreshUserToken(UserController.getInstance(getBaseContext()).getUserVO().getToken(), exception.getResponseRequestType().toString(), this);
                        } else {
                            progressDialog.dismiss();
                            mSaveButton.setEnabled(true);
                            mSaveButton.setAlpha(1.0f);
                            DialogUtils.displayToast(NewProfileSetting.this, Utils.getMessageForError(NewProfileSetting.this, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                    }
                }
            }
        }
    }

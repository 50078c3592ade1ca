package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import com.rentalio.kitaboo.camera.CropImageIntentBuilder;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.views.CircleImageView;
import com.rentalio.kitaboocloud.InstituteListActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.dialogs.CameraGallery;
import com.rentalio.kitaboocloud.interfaces.CameraGalleryController;
import com.rentalio.kitaboocloud.views.AboutUs;
import com.rentalio.services.background.ProfilePicUploadService;
import com.rentalio.services.kitaboo.response.FetchInstituteListResponse;
import com.rentalio.services.kitaboo.response.SaveAppLanguageResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import org.json.JSONException;

/**
 * Screen for profile details, profile and cover pictures, password change and institute lookup.
 * Picture changes run as a chain of activity results: camera or gallery, then crop, then save and
 * upload.
 */
public class NewProfileSetting extends AppCompatActivity implements ProfileCalls, View.OnClickListener, ProfilePicStatus, CameraGalleryController, IServiceResponseListener, AdapterView.OnItemSelectedListener {

    /**
     * Static, so its value is shared by every instance and outlives this activity. defaultPicture
     * sets it to false.
     */
    public static boolean toggleStatus = true;
    private DownloadPdfTask downloadPdfTask;
    private Handler idleCheckHandler;
    private Runnable idleCheckRunnable;
    private CameraGallery mCameraGallery;
    private EditText mFirstnameEdttxt;
    private TextView msaveclick;
    private LinearLayout mprofilesetting;
    private CircleImageView mNewprofilepic;
    private Button mSaveButton;
    private Context mContext;
    private TextView mchangeCover;
    private static final int REQUEST_CAMERA = 1004;
    private static final int SELECT_FILE = 1005;
    private ScrollView mChangepasswordMainContainer;
    private RelativeLayout mProfileSettingChangePasswordContainer;
    private TextView mDisplaynametxt, mLastnametxt, mEmailIdtxt,mchangeCoverpic;
    private EditText mProfileSettingChangePasswordCurrent, mProfileSettingChangePasswordNew, mProfileSettingChangePasswordConfirmNew;
    private TextView mCameraIcon;
    private static final int FILE_NAME = 1007;
    private RelativeLayout mUserdetailslayout,mMainContainer;
    private CircleImageView mProfileSettingPic, mProfileSettingPic_1;

    /**
     * Only asks for confirmation. languageChangeDialog must already be built before OK is pressed,
     * because the positive click calls show() on it directly.
     */
    public void showLanguageChangeAlertDialog() {
        DialogUtils.showOKCancelAlert(new View(this), this, "",
                getResources().getString(R.string.language_change_alert_dialog_title), getResources().getString(R.string.ok),
                getResources().getString(R.string.cancel), new OnDialogYesNoActionListner() {
                    @Override
                    public void onPostiveClick(Object object) {
                        languageChangeDialog.show();

                    }

                    @Override
                    public void onNegativeClick(Object object) {

                    }
                });
    }

    private AlertDialog languageChangeDialog;
    private String password;

    // to press the save button to reset the password
    public void clickResetPassSaveBtn(EditText oldPass, EditText newPass, EditText conform_password) {
        // The network check comes before validation, so no field errors are shown while offline.
        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)) {
            if (isInputValid(oldPass, newPass, conform_password)) {
                Utils.hideKeyboard(NewProfileSetting.this);
                password = newPass.getText().toString();
                new ChangePassword().execute(password);
                mSaveButton.setEnabled(false);
                mSaveButton.setAlpha(0.5f);
            }
        } else {
            DialogUtils.displayToast(this, getResources().getString(R.string.network_error), Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }

    //to get call camera gallery dailog
    public void callForCapturingImage(boolean clickCoverPic) {
        // This flag decides which file every later camera, gallery and crop result is written to:
        // the cover picture or the profile picture. It stays set until a crop result for the cover
        // picture clears it.
        mClickonCoverpicChange = clickCoverPic;
        mCameraGallery = new CameraGallery(this, this);
        mCameraGallery.show();
        mCameraGallery.setCanceledOnTouchOutside(true);
        mCameraGallery.setCancelable(true);
    }

    //To show an ok dialog
    public void showOkDialog() {
        TextView titleDialog;
        final Dialog dialog;
        dialog = new Dialog(NewProfileSetting.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alertdialog_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        TextView titleMessage = (TextView) dialog.findViewById(R.id.title_message);
        // The title message is hidden only when the is_sadan_publishing flag is set. The empty
        // branch leaves it as the layout defines it.
        if (!mContext.getResources().getBoolean(R.bool.is_sadan_publishing)) {
        }else {
            titleMessage.setVisibility(View.GONE);
        }
        TextView okButton = (TextView) dialog.findViewById(R.id.btnok);
        titleDialog = (TextView) dialog.findViewById(R.id.title_dialog);
        String locale = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "");
        // These locale codes get a right-to-left layout. Every other locale, including an empty
        // stored value, gets left-to-right text.
        if (locale.equalsIgnoreCase("ar") || locale.equalsIgnoreCase("hb") || locale.equalsIgnoreCase("dr") || locale.equalsIgnoreCase("ur") || locale.equalsIgnoreCase("fa")) {
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            titleMessage.setTextDirection(View.TEXT_DIRECTION_RTL);
            titleDialog.setTextDirection(View.TEXT_DIRECTION_RTL);
        } else {
            titleMessage.setTextDirection(View.TEXT_DIRECTION_LTR);
            titleDialog.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private boolean isInstituteAvailable, isOnlyOneInstituteAvailable;

    @Override
    public void defaultPicture() {
        com.rentalio.kitaboocloud.utils.Utils.backupPreviousProfilePic(this);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.docket_default_user);
        com.rentalio.kitaboocloud.utils.Utils.saveBitmap(bitmap, this);
        mProfileSettingPic.setImage(UserController.getInstance(this).getUserVO().getProfilePic(), UserController.getInstance(this).getUserVO().getUserID()+"", false);
        mProfileSettingPic_1.setImage(UserController.getInstance(this).getUserVO().getProfilePic(), UserController.getInstance(this).getUserVO().getUserID()+"", false);
        String encodedData = com.rentalio.kitaboocloud.utils.Utils.bitMapToString(bitmap);
        Intent intent = new Intent(this, new ProfilePicUploadService().getClass());
        intent.putExtra("profilePicData", encodedData);
        intent.putExtra("profilePicMessage", getResources().getString(R.string.profile_pic_upload_failed));
        intent.putExtra("firstName", "");
        intent.putExtra("lastName", "");
        startService(intent);
        // Cleared before toggleProfileChangeButton so the shared flag already matches the button
        // state.
        toggleStatus = false;
        toggleProfileChangeButton(false);
        setImage(mProfileSettingPic);
        setImage(mProfileSettingPic_1);
    }

    @Override
    public void cameraPicture() {
        callCamera();
    }

    Uri imageUri;
    File imgFile;

    /**
     * Calls the camera to capture image. The result has to be received in onActivityResult .
     */
    private void callCamera() {
        try {
            com.rentalio.kitaboocloud.utils.Utils.backupPreviousProfilePic(NewProfileSetting.this);
            String path = UserController.getInstance(NewProfileSetting.this).getUserVO().getUserID() + ".jpg";
            File root = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + path);
            imgFile = root;
            File f = new File(String.valueOf(root));
            // Any earlier capture is deleted and an empty file is created, so the camera writes
            // into a fresh file at a path that is known in advance.
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
            f.setWritable(true, false);
            final ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, f.getAbsolutePath());// file path
            values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
            // A FileProvider content URI is needed to give the camera app write access to a file
            // inside this app's storage. The authority must match the provider declared under the
            // account_provider string.
            imageUri = FileProvider.getUriForFile(NewProfileSetting.this, this.getResources().getString(R.string.account_provider), f);

            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            String dir = (getExternalFilesDir("") + com.rentalio.kitaboo.constants.Constants.getROOTFOLDER());
            // These front-camera extras are only hints. Camera apps that do not read them open
            // their default lens.
            intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
            intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            // Without this check, a device with no camera app would throw when the activity is
            // started. Here it shows a toast instead.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, REQUEST_CAMERA);
            } else {
                DialogUtils.displayToast(NewProfileSetting.this, getResources().getString(R.string.device_not_supported), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void galleryPicture() {
        callGallery();
    }

    /**
     * Calls the gallery to select image. The result has to be received in onActivityResult .
     */
    private void callGallery() {
        com.rentalio.kitaboocloud.utils.Utils.backupPreviousProfilePic(NewProfileSetting.this);
        Intent galleryintent = new Intent(Intent.ACTION_GET_CONTENT, null);
        galleryintent.setType("image/*");
        if (galleryintent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(galleryintent, SELECT_FILE);
        } else {
            DialogUtils.displayToast(NewProfileSetting.this, getResources().getString(R.string.device_not_supported), Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    private Uri getURL() {
        return Uri.fromFile(getFile());
    }

    /**
     * Get the profile picture file inside the ProfilePics folder, creating the folder if needed
     */
    private File getFile() {
        File folder = new File(this.getExternalFilesDir(null) + "/" + Constants.ROOTFOLDER + "ProfilePics");

        if (!folder.exists()) {
            folder.mkdirs();
        }
        File imageFile = new File(folder, UserController.getInstance(NewProfileSetting.this).getUserVO().getUserID() + ".jpg");
        return imageFile;
    }

    private Bitmap uriToBitmap(Uri selectedFileUri) {

        Bitmap image = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass sets inJustDecodeBounds, so it reads only the width and height and
        // allocates no pixels. The stream is then closed and opened again because a consumed
        // stream cannot be rewound.
        options.inJustDecodeBounds = true;
        ContentResolver resolver = getContentResolver();

        try {
            InputStream input = resolver.openInputStream(selectedFileUri);
            BitmapFactory.decodeStream(input, null, options);
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;


        try {
            InputStream input = resolver.openInputStream(selectedFileUri);
            image = BitmapFactory.decodeStream(input);

            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Returns a rotated copy and recycles the source. Callers must replace their reference with
     * the result and must never draw the old bitmap again.
     */
    private static Bitmap rotateImage(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // The width and height swap for 90 and 270 degrees. For example, 4000x3000 becomes
        // 3000x4000. The final true turns on filtering for a smoother result.
        Bitmap bmp = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        source.recycle();
        return bmp;
    }

    File file;

    /**
     * Writes the bitmap as a JPEG at quality 100 and also adds a copy to the system media store. A
     * null file returns without writing. A null bitmap leaves the file created but empty.
     */
    private void saveImageToFile(Bitmap bitmap, File file) {
        this.file = file;

        if (this.file == null) {
            return;
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(this.file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (out != null && bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            try {
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, this.file.getName(), null);
        }
    }

    @Override
    protected void onResume() {
        // The institute name is refreshed on every resume, so changes made in
        // InstituteListActivity show up on return.
        setInstituteName();
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(this, mFirstnameEdttxt);
        // Any cancelled or failed result removes the profile picture file. The backup taken before
        // capture or picking is what stays available.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                if (null != this.imageUri) {
                    // Camera results come back through the stored imageUri, not the data intent.
                    // ACTION_IMAGE_CAPTURE with EXTRA_OUTPUT writes to that file and may return no
                    // data.
                    Uri selectedFileUri = imageUri;
                    Bitmap capturedImage = uriToBitmap(selectedFileUri);
                    try {
                        // Many cameras save pixels unrotated and record the turn in the EXIF
                        // orientation tag. Rotating here makes the saved copy upright before
                        // cropping. If the tag cannot be read, the image is kept as decoded.
                        ExifInterface exif = new ExifInterface(selectedFileUri.getPath());
                        int orientation = exif.getAttributeInt(
                                ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL);
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                capturedImage = rotateImage(capturedImage, 90);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                capturedImage = rotateImage(capturedImage, 180);
                                break;

                            case ExifInterface.ORIENTATION_ROTATE_270:
                                capturedImage = rotateImage(capturedImage, 270);
                                break;

                            case ExifInterface.ORIENTATION_NORMAL:
                            default:
                                break;
                        }

                    } catch (Exception e) {

                    }
                    if (mClickonCoverpicChange) {
                        saveImageToFile(capturedImage, getCoverPicFile());
                    } else {
                        saveImageToFile(capturedImage, getFile());
                    }
                    // The temporary capture is deleted only after it has been copied to the target
                    // file, which is what the crop step reads.
                    if (imgFile.exists()) {
                        imgFile.delete();
                    }
                    if (mClickonCoverpicChange) {
                        callCrop(getURL(getCoverPicFile()));
                    } else {
                        callCrop(getURL(getFile()));
                    }
                }
            } else if (requestCode == SELECT_FILE) {
                // Some pickers return OK with no intent. There is nothing to crop then, so the
                // flow stops quietly.
                if (data == null) //Check for data received
                    return;

                Uri selectedImageUri = data.getData();
                callCrop(selectedImageUri);

            } else if (requestCode == FILE_NAME) {
                //Get the cropped Bitmap from the output file
                if (mClickonCoverpicChange) {
                    setCoverPic(BitmapFactory.decodeFile(getCoverPicFile().getAbsolutePath()));
                    // The flag is cleared here, so the next picture flow defaults to the profile
                    // picture unless callForCapturingImage sets it again.
                    mClickonCoverpicChange = false;
                } else {
                    boolean bundle = data.hasExtra("data");
                    Bitmap bitmap = null;
                    // If decoding fails, nothing is uploaded. setImage still refreshes both views
                    // from whatever is stored.
                    bitmap = BitmapFactory.decodeFile(getFile().getAbsolutePath());
                    if (bitmap != null) {
                        com.rentalio.kitaboocloud.utils.Utils.saveBitmap(bitmap, this);
                        String encodedData = com.rentalio.kitaboocloud.utils.Utils.bitMapToString(bitmap);
                        Intent intent = new Intent(this, ProfilePicUploadService.class);
                        intent.putExtra("profilePicData", encodedData);
                        intent.putExtra("profilePicMessage", getResources().getString(R.string.profile_pic_upload_failed));
                        intent.putExtra("firstName", "");
                        intent.putExtra("lastName", "");
                        startService(intent);
                        mNewprofilepic.setImageBitmap(bitmap);
                        mProfileSettingPic.setImageBitmap(bitmap);
                        mProfileSettingPic_1.setImageBitmap(bitmap);
                    }
                    setImage(mProfileSettingPic);
                    setImage(mProfileSettingPic_1);
                }
            }

        } else {
            com.rentalio.kitaboocloud.utils.Utils.deleteProfilePic(NewProfileSetting.this, true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the cover picture file for the current user, named with the user ID plus
     * "coverpic.jpg", and creates it empty if it is missing. The path is still returned when
     * creation fails. It is null only if building the File itself throws.
     */
    private File getCoverPicFile() {
        File coverPic = null;
        try {
            File pictureDirectory = new File(Utils.getProfilePicFolderPathCompat(), UserController.getInstance(NewProfileSetting.this).getUserVO().getUserID() + "coverpic.jpg");
            coverPic = pictureDirectory;
            if (!pictureDirectory.exists()) {
                pictureDirectory.createNewFile();
            }
        } catch (Exception e) {

        }
        return coverPic;
    }

    /**
     * Call the crop activity of picture to upload
     *
     * @param originalUri , selected image uri that needs to be saved
     */
    private void callCrop(Uri originalUri) {
        Uri url = mClickonCoverpicChange ? getURL(getCoverPicFile()) : getURL(getFile());
        CropImageIntentBuilder cropImage = new CropImageIntentBuilder(200, 200, url);

        cropImage.setOutlineColor(Color.WHITE);
        cropImage.setSourceImage(originalUri);
        cropImage.setDoFaceDetection(false);
        this.startActivityForResult(cropImage.getIntent(this), FILE_NAME);
    }

    private Uri getURL(File file) {
        return Uri.fromFile(file);
    }

    public void setParams() {
        // Sizing applies only to the mobile bookshelf type. Other types keep the width set in the
        // layout.
        String bookshelfType = Utils.getSharedPreferenceStringValue(NewProfileSetting.this, "myPrefs", Constants.BOOKSHELF_TYPE, "");
        if (bookshelfType.equalsIgnoreCase(KitabooBookShelfType.MOBILE.toString())) {
            int screenWidth = 0;
            ViewGroup.LayoutParams params;
            params = mMainContainer.getLayoutParams();
            if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(NewProfileSetting.this) == Configuration.ORIENTATION_PORTRAIT) {
                // Leaves a 24-pixel margin on each side, for example 1080 - 48 = 1032. In
                // landscape the height is used, so the container keeps roughly its portrait width
                // instead of stretching.
                screenWidth = getResources().getDisplayMetrics().widthPixels - (2 * 24);
            } else {
                screenWidth = getResources().getDisplayMetrics().heightPixels - (2 * 24);
            }
            params.width = screenWidth;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mMainContainer.setLayoutParams(params);

        }
    }

    private Boolean mClickonCoverpicChange = false;


    private boolean isInputValid(EditText oldPass, EditText newPass, EditText confirmPass) {

        boolean result = false;
        if (UserController.getInstance(NewProfileSetting.this).getUserVO().getPassword().equals(oldPass.getText().toString().trim())) {
            if (newPass.getText().toString().trim().length() == 0) {
                newPass.setText("");
                newPass.setError(getResources().getString(R.string.alert_empty_password));
                newPass.requestFocus();
            } else if (newPass.getText().toString().trim().length() < 1 || 64 < newPass.getText().toString().trim().length()) {
                newPass.setError(getResources().getString(R.string.alert_password_character_limit));
                newPass.requestFocus();
            } else if (oldPass.getText().toString().trim().equals(newPass.getText().toString().trim())) {
                newPass.setError(getResources().getString(R.string.password_not_match));
                newPass.requestFocus();
            } else if (!newPass.getText().toString().trim().equals(confirmPass.getText().toString().trim()) || newPass.getText().toString().length() != confirmPass.getText().toString().length()) {
                confirmPass.setError(getResources().getString(R.string.confirmpassword_and_newpassword_mismatch));
                confirmPass.requestFocus();
            } else {
                result = true;
            }
        } else {
            oldPass.setError(getResources().getString(R.string.wrong_password));
            oldPass.requestFocus();
        }
        return result;
    }

    private void toggleChangePassword() {

        clearALLPassword();
    }

    //clear all password field
    private void clearALLPassword() {
        mProfileSettingChangePasswordNew.setText("");
        mProfileSettingChangePasswordCurrent.setText("");
        mProfileSettingChangePasswordConfirmNew.setText("");
    }

    public void aboutUs(View view) {
        startActivity(new Intent(NewProfileSetting.this, AboutUs.class));
    }

    @Override
    public void onBackPressed() {
        //on back pressed of password setting dailog
        if(getResources().getBoolean(R.bool.pofile_edit_option) && (getResources().getBoolean(R.bool.show_edit_profile_option))){
            mchangeCoverpic.setVisibility(View.VISIBLE);
        }
      if (com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().isUserLoggedIn()) {
            mchangeCoverpic.setVisibility(View.GONE);
        }
        // Back first closes the password panel or the user details panel. The activity finishes
        // only when the main settings panel is the one showing. In any other state, back does
        // nothing.
        if (mProfileSettingChangePasswordContainer.getVisibility() == View.VISIBLE) {
            mprofilesetting.setVisibility(View.VISIBLE);
            mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
            mChangepasswordMainContainer.setVisibility(View.GONE);
            mUserdetailslayout.setVisibility(View.GONE);
            mchangeCover.setVisibility(View.GONE);
            msaveclick.setVisibility(View.GONE);
            //to go back from user details dailog
        }else if (mUserdetailslayout.getVisibility() == View.VISIBLE) {
            mprofilesetting.setVisibility(View.VISIBLE);
            mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
            mChangepasswordMainContainer.setVisibility(View.GONE);
            mUserdetailslayout.setVisibility(View.GONE);
            mProfileSettingPic.setVisibility(View.VISIBLE);
            mProfileSettingPic_1.setVisibility(View.VISIBLE);
            mEmailIdtxt.setVisibility(View.VISIBLE);
            mchangeCoverpic.setVisibility(View.VISIBLE);
            mDisplaynametxt.setVisibility(View.VISIBLE);
            mLastnametxt.setVisibility(View.VISIBLE);
            msaveclick.setVisibility(View.GONE);
            mCameraIcon.setVisibility(View.GONE);
            mchangeCover.setVisibility(View.GONE);
        } else
            //To display profile setting dailog
            if (mprofilesetting.getVisibility() == View.VISIBLE) {
                super.onBackPressed();

            }

    }

    @Override
    public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) throws JSONException {
       // The language-save result is read but causes no screen change.
       if (response.getResponseRequestType().equals(Constants.SERVICETYPES.APP_LANGUAGE_SAVE)) {
            SaveAppLanguageResponse responses = (SaveAppLanguageResponse) response;
            responses.isSuccess();
        }
        if (response.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_INSTITUTE_REQUEST)) {
            FetchInstituteListResponse responses = (FetchInstituteListResponse) response;
            // A null list ends processing with no message. An empty list falls through to the "no
            // institute" alert.
            if (responses.getInstituteList() == null) return;
            isInstituteAvailable = true;
            // The flags are never reset, so a later fetch on the same screen still treats the user
            // as having only one institute if that was true before.
            if (responses.getInstituteList().size() == 1) {
                isOnlyOneInstituteAvailable = true;
            }

            if (isInstituteAvailable && !isOnlyOneInstituteAvailable) {
                Intent intent = new Intent(NewProfileSetting.this, InstituteListActivity.class);
                intent.putExtra("isFromSignIn",false);
                startActivity(intent);
            } else if (isOnlyOneInstituteAvailable && !((FetchInstituteListResponse.data) responses.getInstituteList().get(0)).getPartnerReferenceId().isEmpty()) {
                DialogUtils.showOKAlert(new View(this), 1, this, "", getResources().getString(R.string.no_more_institute_available), new OnDialogOkActionListner() {
                    @Override
                    public void onOKClick(View view) {

                    }
                });
            } else {
                DialogUtils.showOKAlert(new View(this), 1, this, "", getResources().getString(R.string.no_institute_available), new OnDialogOkActionListner() {
                    @Override
                    public void onOKClick(View view) {

                    }
                });
            }
        }
    }

    @Override
    public void requestErrorOccured(com.rentalio.services.exception.ServiceException error) {
        if (error == null) return;
        if (error.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_INSTITUTE_REQUEST)) {
            // HTTP 401 means the session is no longer accepted, so the session-expired alert is
            // shown instead of a generic error.
            if (error.getCode() == 401) {
                showSessionExpiredAlert();
            } else {
                Toast.makeText(this, mContext.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The profile-picture callback is unregistered so the shared user object does not keep a
        // reference to a destroyed activity. The idle handler and any running PDF task are stopped
        // for the same reason.
        UserController.getInstance(NewProfileSetting.this).getUserVO().unRegisterProfilePicStatus(this);
        stopHandler();
        idleCheckHandler = null;
        idleCheckRunnable = null;
        if (downloadPdfTask != null) {
            downloadPdfTask.cancel(true);
        }
        super.onDestroy();

    }

}

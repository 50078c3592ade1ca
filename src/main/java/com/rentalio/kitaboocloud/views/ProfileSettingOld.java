/*
 * Displays the signed-in user's profile (picture, welcome text, email) and lets the user change
 * the password, replace the profile picture and, on phone layouts, sign out. onCreate picks a
 * layout by device type, and initView binds the views before the text watchers and input filter
 * are attached to the three password fields. A picture change opens the CameraGallery dialog,
 * which calls back into cameraPicture, galleryPicture or defaultPicture; camera and gallery
 * results arrive in onActivityResult under codes 1004 and 1005, go through a crop step under 1007,
 * and the cropped file is then Base64-encoded and handed to ProfilePicUploadService. A password
 * change runs the ChangePassword task, whose service callbacks may refresh the user token and send
 * the request again. The static toggleStatus locks the picture container from the start of an
 * upload until profilePicUploadStatus is called back.
 */
package com.rentalio.kitaboocloud.views;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.kitaboo.camera.CropImageIntentBuilder;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.ThemeColorConstant;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboo.views.CircleImageView;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.dialogs.CameraGallery;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.interfaces.CameraGalleryController;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.background.ProfilePicUploadService;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * Acts as the click handler for every interactive view, as the controller the CameraGallery dialog
 * reports to, and as the ProfilePicStatus listener registered on the user object in setUpListener.
 */
public class ProfileSettingOld extends AppCompatActivity implements View.OnClickListener, CameraGalleryController,
        ProfilePicStatus
{
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = { Manifest.permission.CAMERA, Manifest.permission.WRITE_SETTINGS };
    /**
     * Upper bound on the trimmed new-password length, checked only in isInputValid and shown in
     * its error message.
     */
    private final int PASSWORD_CHARACTER_UPER_LIMIT = 200;
    /**
     * Defaults to 4, and initView replaces it with the minimum_password_limit resource when that
     * resource is non-zero; the three text watchers and isInputValid all read this value.
     */
    private int PASSWORD_CHARACTER_LOWER_LIMIT = 4;

    // Back To Book-Shelf TextView
    private TextView mBackToBookShelf;

    private LinearLayout mMainContainer;
    private LinearLayout mProfileContainer;
    private CircleImageView mProfileSettingPic;
    private TextView mProfileSettingPicChange;
    private TextView mProfileSettingUserName;
    private TextView mProfileSettingEmail;
    private Button mProfileSettingChangePassword;
    private Button mProfileSettingChangePasswordCancel;
    private Button mProfileSettingChangePasswordDone;
    private LinearLayout mProfileSettingChangePasswordContainer;
    private EditText mProfileSettingChangePasswordCurrent;
    private EditText mProfileSettingChangePasswordNew;
    private EditText mProfileSettingChangePasswordConfirmNew;
    private TextView mProfileSettingTitle;
    private Button mProfileSettingAccountManager;
    private Button mProfileSettingDeviceManager;
    private UserSettingVO mUserSettingVO;
    private Intent previourIntent;
    private String password;
    private TextView mkitabooLogo;
    private TextView mtvPowerByID;
    private Button mBtnSignout;
    private View seperater;
    private Typeface mTypeface;
    private Typeface customTypeFace;
    private CameraGallery mCameraGallery;
    String mMakePhotoUri;

    static private boolean DiplaynameEditmode;
    /**
     * Static, so its value is shared by every instance of the screen; it is false from the moment
     * a picture upload starts until profilePicUploadStatus runs, and onCreate applies it so a
     * newly opened screen stays locked while an upload is still pending.
     */
    public static boolean toggleStatus = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        // Window features are requested before super.onCreate and setContentView, because a window
        // rejects feature requests once its content has been set.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        getWindow().setAllowEnterTransitionOverlap(true);
        super.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        Utils.setSecureWindowFlags(this);

        super.onCreate(savedInstanceState);

        // Phone and tablet get different layouts; only the phone layout's button is bound to
        // mBtnSignout later, which is why initView, setUpListener and onClick repeat the same
        // device check.
        if (com.rentalio.kitaboo.constants.utils.Utils.IsDeviceTypeMobile(ProfileSettingOld.this))
        {
            setContentView(R.layout.profile_setting);
        }
        else
        {
            setContentView(R.layout.old_profile_setting);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // A missing preference gives the empty default, which fails the MOBILE comparison, so
        // orientation stays unlocked; setParams reads the same preference.
        String mShelfType = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(
                ProfileSettingOld.this, "myPrefs", Constants.BOOKSHELF_TYPE, "");

        if (mShelfType.equalsIgnoreCase(KitabooBookShelfType.MOBILE.toString()))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        // Kept so that finish() can return the launching intent as the result data, and so that
        // sign-out can add its extra to that intent before finishing.
        previourIntent = getIntent();

        // Initializing Views
        initView();

        // The listeners below dereference fields that initView assigns, so initView must run
        // first. This watcher enables Done only when the current field is non-empty and both
        // new-password fields reach the lower limit; with a limit of 4, current "a", new "abcd"
        // and confirm "abcd" enable it, while confirm "abc" leaves it dimmed at alpha 0.5.
        mProfileSettingChangePasswordCurrent.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (s.length() > 0)
                {
                    if (mProfileSettingChangePasswordNew.getText().toString().length() >= PASSWORD_CHARACTER_LOWER_LIMIT
                            && mProfileSettingChangePasswordConfirmNew.getText().toString().length() >= PASSWORD_CHARACTER_LOWER_LIMIT)
                    {
                        disablePasswordDone(true, 1);
                    }
                    else
                    {
                        disablePasswordDone(false, 0.5f);
                    }
                }
                else
                {
                    disablePasswordDone(false, 0.5f);
                    // Emptying the field (also done by clearALLPassword) removes any error popup
                    // left over from isInputValid.
                    mProfileSettingChangePasswordCurrent.setError(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        // Strips whitespace from password input
        InputFilter filter = new InputFilter()
        {
            boolean canEnterSpace = false;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {
                if (mProfileSettingChangePasswordNew.getText().toString().equals(""))
                {
                    canEnterSpace = false;
                }

                StringBuilder builder = new StringBuilder();

                // Only the inserted range start..end of source is examined; text already in the
                // field (dest) is never changed here.
                for (int i = start; i < end; i++)
                {
                    char currentChar = source.charAt(i);
                    if (!Character.isWhitespace(currentChar))
                    {
                        builder.append(currentChar);
                    }
                }
                // Returning a CharSequence, even one equal to the input, tells the framework to
                // insert it in place of the original input, so whitespace never reaches the field.
                return builder.toString();
            }
        };

        // One filter instance serves all three fields; setFilters replaces any filters set earlier
        // on these fields, so this becomes their only input filter.
        mProfileSettingChangePasswordCurrent.setFilters(new InputFilter[] { filter });
        mProfileSettingChangePasswordNew.setFilters(new InputFilter[] { filter });
        mProfileSettingChangePasswordConfirmNew.setFilters(new InputFilter[] { filter });

        // Mirrors the rule for the new-password field: Done is enabled only when this text and the
        // confirmation both reach the lower limit and the current password is non-empty.
        mProfileSettingChangePasswordNew.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (s.length() > 0)
                {
                    // The check uses the new content s, since the field's own text may not reflect
                    // the edit yet.
                    if (s.length() >= PASSWORD_CHARACTER_LOWER_LIMIT)
                    {
                        if (mProfileSettingChangePasswordConfirmNew.getText().toString().length() >= PASSWORD_CHARACTER_LOWER_LIMIT
                                && !mProfileSettingChangePasswordCurrent.getText().toString().isEmpty())
                        {
                            disablePasswordDone(true, 1);
                        }
                        else
                        {
                            disablePasswordDone(false, 0.5f);
                        }
                    }
                    else
                    {
                        disablePasswordDone(false, 0.5f);
                    }
                }
                else
                {
                    disablePasswordDone(false, 0.5f);
                    mProfileSettingChangePasswordNew.setError(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        // Same rule from the confirmation field's side: it and the new password must reach the
        // lower limit, and the current password must be non-empty, before Done is enabled.
        mProfileSettingChangePasswordConfirmNew.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (s.length() > 0)
                {
                    if (s.length() >= PASSWORD_CHARACTER_LOWER_LIMIT)
                    {
                        if (mProfileSettingChangePasswordNew.getText().toString().length() >= PASSWORD_CHARACTER_LOWER_LIMIT
                                && !mProfileSettingChangePasswordCurrent.getText().toString().isEmpty())
                        {
                            disablePasswordDone(true, 1);
                        }
                        else
                        {
                            disablePasswordDone(false, 0.5f);
                        }
                    }
                    else
                    {
                        disablePasswordDone(false, 0.5f);
                    }
                }
                else
                {
                    disablePasswordDone(false, 0.5f);
                    mProfileSettingChangePasswordConfirmNew.setError(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        // Applies the shared upload lock, so the picture container opens disabled when an upload
        // started earlier has not reported back yet.
        toggleProfileChangeButton(toggleStatus);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Leaving through the home item uses the transition exit, which ends in the
                // overridden finish() and therefore sets the result.
                finishAfterTransition();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // The default back handling is replaced by the transition exit; it still ends in finish(),
        // so RESULT_OK with the launching intent is delivered.
        finishAfterTransition();
    }

    /**
     * Despite its name this both enables and disables Done; callers pair true with alpha 1 and
     * false with alpha 0.5, so the dimming always matches the state.
     */
    private void disablePasswordDone(boolean isEnable, float transprancy)
    {
        mProfileSettingChangePasswordDone.setEnabled(isEnable);
        mProfileSettingChangePasswordDone.setAlpha(transprancy);
    }

    @SuppressLint("InflateParams")
    private void setupActionBar()
    {
        Toolbar mytoolbar = findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(mytoolbar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        // Inflated without a parent and then added with explicit MATCH_PARENT params, so the
        // custom bar fills the toolbar.
        View actionbarView = getLayoutInflater().inflate(R.layout.actionbar, null);
        mytoolbar.addView(actionbarView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // Show Top Bar data
        ((Toolbar)actionbarView.getParent()).setContentInsetsAbsolute(0, 0);
        mBackToBookShelf = actionbarView.findViewById(R.id.arrow_back);
        Typeface mTypeface = Typefaces.get(ProfileSettingOld.this, ProfileSettingOld.this.getResources()
                .getString(R.string.kitabooreader_font_file_name));
        mBackToBookShelf.setTypeface(mTypeface);
        mBackToBookShelf.setAllCaps(false);
        // The text is a glyph drawn with the icon font set just above, not a readable label.
        mBackToBookShelf.setText(ShelfUIConstants.SHELF_LOGIN_BACK_IC_TEXT);
        mBackToBookShelf.setTextColor(Color.parseColor(UserController.getInstance(ProfileSettingOld.this).getUserSettings()
                .getBookShelfIconsColor()));
        mBackToBookShelf.setBackgroundColor(Color.TRANSPARENT);
        // mProfileSettingTitle is assigned only here, so setCustomTypeFace must not run before
        // this method.
        mProfileSettingTitle = actionbarView.findViewById(R.id.profile_settings);
        mProfileSettingTitle.setText(getResources().getString(R.string.profile_setting_button_text));
        mProfileSettingTitle.setTextColor(Color.parseColor(UserController.getInstance(ProfileSettingOld.this).getUserSettings()
                .getBookShelfIconsColor()));
        // Clicks on the back glyph reach onClick, which calls finish().
        mBackToBookShelf.setOnClickListener(this);
    }

    /**
     * Opens a link in LinkWebViewPlayer, passing the URL as "path" and an unlocked orientation
     * flag.
     */
    private void openWebViewLink(String url)
    {
        Intent intent = new Intent(ProfileSettingOld.this, LinkWebViewPlayer.class);
        Bundle bundle = new Bundle();

        bundle.putBoolean("isOriantationLocked", false);
        bundle.putString("path", url);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void initView()
    {

        Typefaces.get(ProfileSettingOld.this,
                ProfileSettingOld.this.getResources().getString(R.string.kitabooreader_font_file_name));
        // Read once; later used only to decide whether the header font is applied.
        mUserSettingVO = UserController.getInstance(this).getUserSettings();
        mMainContainer = findViewById(R.id.mailContainer);
        seperater = findViewById(R.id.dottedline);

        mProfileSettingPic = findViewById(R.id.profile_setting_pic);
        mProfileSettingPicChange = findViewById(R.id.profile_setting_pic_change);

        mProfileSettingUserName = findViewById(R.id.profile_setting_username);
        mProfileSettingEmail = findViewById(R.id.profile_setting_email);
        mProfileSettingChangePassword = findViewById(R.id.profile_setting_change_password);
        mProfileSettingAccountManager = findViewById(R.id.profile_setting_account_manager);
        mProfileSettingDeviceManager = findViewById(R.id.profile_setting_device_manager);

        mProfileSettingChangePasswordContainer = findViewById(R.id.profile_setting_change_password_container);
        mProfileSettingChangePasswordCurrent = findViewById(R.id.profile_setting_change_password_old);
        mProfileSettingChangePasswordNew = findViewById(R.id.profile_setting_change_password_new);
        mProfileSettingChangePasswordConfirmNew = findViewById(R.id.profile_setting_change_password_renew);
        mProfileSettingChangePasswordDone = findViewById(R.id.profile_setting_change_password_container_button_done);
        mProfileSettingChangePasswordCancel = findViewById(R.id.profile_setting_change_password_container_button_cancel);
        mProfileContainer = findViewById(R.id.profile_container);

        //Set Password EditText background color
        mProfileSettingChangePasswordCurrent.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils
                .getRectAngleDrawable(Color.parseColor(ThemeColorConstant.BOOKSHELF_CAROUSEL_COLOR),
                        new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, 1,
                        Color.parseColor(ThemeColorConstant.READER_BOOKMARK_COLOR)));
        mProfileSettingChangePasswordNew.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils
                .getRectAngleDrawable(Color.parseColor(ThemeColorConstant.BOOKSHELF_CAROUSEL_COLOR),
                        new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, 1,
                        Color.parseColor(ThemeColorConstant.READER_BOOKMARK_COLOR)));
        mProfileSettingChangePasswordConfirmNew.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils
                .getRectAngleDrawable(Color.parseColor(ThemeColorConstant.BOOKSHELF_CAROUSEL_COLOR),
                        new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, 1,
                        Color.parseColor(ThemeColorConstant.READER_BOOKMARK_COLOR)));
        // The password fields take the change-password button's typeface so they match it;
        // setCustomTypeFace may override this afterwards.
        mProfileSettingChangePasswordCurrent.setTypeface(mProfileSettingChangePassword.getTypeface());
        mProfileSettingChangePasswordNew.setTypeface(mProfileSettingChangePassword.getTypeface());
        mProfileSettingChangePasswordConfirmNew.setTypeface(mProfileSettingChangePassword.getTypeface());
        // Removing the transformation method drops the buttons' default all-caps transformation,
        // so their text shows as written.
        mProfileSettingChangePassword.setTransformationMethod(null);
        mProfileSettingChangePasswordDone.setTransformationMethod(null);
        mProfileSettingChangePasswordCancel.setTransformationMethod(null);

        // On other devices mBtnSignout stays null; the identity comparison in onClick then never
        // matches it, since v is never null.
        if ((com.rentalio.kitaboo.constants.utils.Utils.IsDeviceTypeMobile(ProfileSettingOld.this)))
            mBtnSignout = findViewById(R.id.btnSignOut);

        // A zero resource keeps the default of 4; a resource of 8 would make the watchers,
        // isInputValid and its error message all require 8 characters.
        if (ProfileSettingOld.this.getResources().getInteger(R.integer.minimum_password_limit) != 0)
        {
            PASSWORD_CHARACTER_LOWER_LIMIT = ProfileSettingOld.this.getResources().getInteger(R.integer.minimum_password_limit);
        }

        // Sets the cursor drawable through a private TextView field by reflection; any failure,
        // such as the field not existing on a platform version or access being refused, leaves the
        // default cursor in place.
        try
        {
            // Get the @DrawableRes field
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            // Update its accessibility
            field.setAccessible(true);
            // Load the drawable from R.drawable.
            field.set(mProfileSettingChangePasswordCurrent, R.drawable.cursor);
            field.set(mProfileSettingChangePasswordNew, R.drawable.cursor);
            field.set(mProfileSettingChangePasswordConfirmNew, R.drawable.cursor);
        }
        catch (Exception e)
        {
            // Ignored: keep the default cursor drawable
        }

        // setUpListener runs setupConfig, which may hide the separator with GONE; setClientConfig
        // runs afterwards and, for one client ID, sets it INVISIBLE, so the later call decides the
        // final state.
        setUpListener();
        setClientConfig();
        setupActionBar();

        // Loaded every time but applied only when the user settings name a header font.
        customTypeFace = Typefaces.get(ProfileSettingOld.this,
                ProfileSettingOld.this.getResources().getString(R.string.text_font_file));
        if (!mUserSettingVO.getLoginHeaderFontFace().isEmpty())
        {
            setCustomTypeFace();
        }
    }

    // Setting the CustomeFont face
    private void setCustomTypeFace()
    {
        mProfileSettingTitle.setTypeface(customTypeFace);
        mProfileSettingUserName.setTypeface(customTypeFace);
        mProfileSettingEmail.setTypeface(customTypeFace);
        mProfileSettingChangePassword.setTypeface(customTypeFace);
        mProfileSettingChangePasswordDone.setTypeface(customTypeFace);
        mProfileSettingChangePasswordCancel.setTypeface(customTypeFace);
        mProfileSettingChangePasswordCurrent.setTypeface(customTypeFace);
        mProfileSettingChangePasswordNew.setTypeface(customTypeFace);
        mProfileSettingChangePasswordConfirmNew.setTypeface(customTypeFace);
        mProfileSettingAccountManager.setTypeface(customTypeFace);
        mProfileSettingDeviceManager.setTypeface(customTypeFace);

    }

    private void setUpListener()
    {
        if ((com.rentalio.kitaboo.constants.utils.Utils.IsDeviceTypeMobile(ProfileSettingOld.this)))
            mBtnSignout.setOnClickListener(this);

        mMainContainer.setOnClickListener(this);
        mProfileSettingUserName.setOnClickListener(this);
        mProfileSettingEmail.setOnClickListener(this);
        mProfileSettingChangePassword.setOnClickListener(this);
        mProfileSettingChangePasswordContainer.setOnClickListener(this);
        mProfileSettingChangePasswordDone.setOnClickListener(this);
        mProfileSettingChangePasswordCancel.setOnClickListener(this);
        // When the resource disables picture changes, the container gets no click listener and the
        // "change" label is removed from the layout.
        if (getResources().getBoolean(R.bool.change_profile_pic))
            mProfileContainer.setOnClickListener(this);
        else
            mProfileSettingPicChange.setVisibility(View.GONE);
        mProfileSettingAccountManager.setOnClickListener(this);
        mProfileSettingDeviceManager.setOnClickListener(this);
        // Makes this activity receive upload results; onDestroy unregisters it, so the user object
        // does not keep calling a destroyed screen.
        UserController.getInstance(this).getUserVO().registerProfilePicStatus(this);
        setupConfig();
        setParams();
    }

    private void setupConfig()
    {

        Typeface mTypeface = Typefaces.get(ProfileSettingOld.this, ProfileSettingOld.this.getResources()
                .getString(R.string.kitabooreader_font_file_name));
        // The user ID is turned into a string by concatenation with the empty string before being
        // passed to setImage.
        mProfileSettingPic.setImage(UserController.getInstance(this).getUserVO().getProfilePic(),
                "" + UserController.getInstance(this).getUserVO().getUserID(), false);

        // Display Username
        String mDisplayname = String.format(ProfileSettingOld.this.getResources().getString(
                R.string.profile_setting_welcome_text), UserController.getInstance(this).getUserVO().getDisplayName());

        // Display email-id
        String mEmail = UserController.getInstance(this).getUserVO().getEMail();

        // Set Buttons Backgroundcolor
        mProfileSettingAccountManager.setBackgroundColor(Color.parseColor(UserController.getInstance(ProfileSettingOld.this)
                .getUserSettings().get_bookshelf_btnLaunch_background()));
        mProfileSettingChangePassword.setBackgroundColor(Color.parseColor(UserController.getInstance(ProfileSettingOld.this)
                .getUserSettings().getProfileButtonBackground()));
        mProfileSettingDeviceManager.setBackgroundColor(Color.parseColor(UserController.getInstance(ProfileSettingOld.this)
                .getUserSettings().get_bookshelf_btnLaunch_background()));

        // Set Done button backgroundcolor
        mProfileSettingChangePasswordDone.setBackgroundColor(Color.parseColor(UserController.getInstance(ProfileSettingOld.this)
                .getUserSettings().get_bookshelf_btnLaunch_background()));

        // Set Buttons text color
        mProfileSettingAccountManager.setTextColor(Color.parseColor(UserController.getInstance(ProfileSettingOld.this)
                .getUserSettings().get_bookshelf_btnLaunch_color()));
        mProfileSettingChangePassword.setTextColor(Color.parseColor(UserController.getInstance(ProfileSettingOld.this)
                .getUserSettings().getProfileButtonColor()));
        mProfileSettingDeviceManager.setTextColor(Color.parseColor(UserController.getInstance(ProfileSettingOld.this)
                .getUserSettings().get_bookshelf_btnLaunch_color()));
        // Set Done button text color
        mProfileSettingChangePasswordDone.setTextColor(Color.parseColor(UserController.getInstance(ProfileSettingOld.this)
                .getUserSettings().get_bookshelf_btnLaunch_color()));

        // Set username and email test
        if (mEmail != null && mDisplayname != null)
        {
            Spanned spanned = Html.fromHtml(mEmail);
            mProfileSettingUserName.setText(mDisplayname);
            mProfileSettingEmail.setText(this.getResources().getString(R.string.profile_setting_email_text) + " " + spanned);
        }

        // One specific client ID gets the email coloured with the reader bookmark default colour
        // from user settings.
        if (com.rentalio.kitaboo.constants.utils.Utils.clientIDCheck(ProfileSettingOld.this).equalsIgnoreCase("porto"))
        {
            mProfileSettingEmail.setTextColor(Color.parseColor(UserController.getInstance(ProfileSettingOld.this).getUserSettings()
                    .get_reader_bookmark_default_color()));
        }

        // Done button always disable on before assign focus
        mProfileSettingChangePasswordDone.setEnabled(false);
        // Done starts disabled at half opacity; only the text watchers enable it.
        mProfileSettingChangePasswordDone.setAlpha(0.5f);

        // When the resource turns password change off, the button and the separator are both
        // removed from the layout.
        if (!ProfileSettingOld.this.getResources().getBoolean(R.bool.show_change_password))
        {
            mProfileSettingChangePassword.setVisibility(View.GONE);
            seperater.setVisibility(View.GONE);
        }

    }

    /**
     * Clears all three error popups; called when the password form is cancelled.
     */
    private void removeError()
    {
        mProfileSettingChangePasswordCurrent.setError(null);
        mProfileSettingChangePasswordNew.setError(null);
        mProfileSettingChangePasswordConfirmNew.setError(null);
    }

    /**
     * Keeps the dialog in a field so onRequestPermissionsResult can forward permission results to
     * it; the dialog reports back through defaultPicture, cameraPicture or galleryPicture.
     */
    private void callForCapturingImage()
    {
        mCameraGallery = new CameraGallery(ProfileSettingOld.this, this);
        mCameraGallery.show();
    }

    @Override
    public void profilePicUploadStatus(boolean status, Map.Entry<String, Integer> profilePicValue)
    {
        mProfileSettingPic.setImage(UserController.getInstance(this).getUserVO().getProfilePic(),
                "" + UserController.getInstance(this).getUserVO().getUserID(), false);
        toggleStatus = true;
        toggleProfileChangeButton(toggleStatus);
    }

    @Override
    public void defaultPicture()
    {
        com.rentalio.kitaboocloud.utils.Utils.backupPreviousProfilePic(ProfileSettingOld.this);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_icon);
        com.rentalio.kitaboocloud.utils.Utils.saveBitmap(bitmap, ProfileSettingOld.this);
        mProfileSettingPic.setImage(UserController.getInstance(this).getUserVO().getProfilePic(),
                "" + UserController.getInstance(this).getUserVO().getUserID(), false);
        String base64Pic = com.rentalio.kitaboocloud.utils.Utils.bitMapToString(bitmap);
        Intent mService = new Intent(ProfileSettingOld.this, ProfilePicUploadService.class);
        mService.putExtra("profilePicData", base64Pic);
        mService.putExtra("profilePicMessage", getResources().getString(R.string.profile_pic_upload_failed));
        mService.putExtra("firstName", "");
        mService.putExtra("lastName", "");
        startService(mService);
        // The picture container stays disabled until profilePicUploadStatus reports that the
        // upload finished.
        toggleStatus = false;
        toggleProfileChangeButton(toggleStatus);
    }

    @Override
    public void cameraPicture()
    {
        callCamera();
    }

    @Override
    public void galleryPicture()
    {
        callGallery();
    }

    /**
     * Set by callCamera and read back under request code 1004 when the camera result carries no
     * URI of its own.
     */
    Uri imageUri = null;

    /**
     * Launches the camera under request code 1004. The camera intent writes to imageUri, and
     * onActivityResult reads the image from the returned data or, if none, from imageUri.
     */
    private void callCamera()
    {
        try
        {
            // The previous picture is backed up before anything is written, ahead of the camera
            // being launched.
            com.rentalio.kitaboocloud.utils.Utils.backupPreviousProfilePic(ProfileSettingOld.this);
            String filename = UserController.getInstance(this).getUserVO().getUserID() + ".jpg";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, filename);
            values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
            // Inserting the values creates a new media-store entry and returns its content URI,
            // which the camera app fills through EXTRA_OUTPUT.
            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // resolveActivity returns null when no app handles the capture intent; a toast is
            // shown instead of starting anything.
            if (cameraIntent.resolveActivity(getPackageManager()) != null)
            {
                startActivityForResult(cameraIntent, 1004);
            }
            else
            {
                DialogUtils.displayToast(ProfileSettingOld.this, getResources().getString(R.string.device_not_supported),
                        android.widget.Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
        catch (Exception e)
        {
            // Any exception while preparing the capture, for example from the media-store insert,
            // is only logged and no camera is started.
            e.printStackTrace();
        }
    }

    private void callGallery()
    {
        com.rentalio.kitaboocloud.utils.Utils.backupPreviousProfilePic(ProfileSettingOld.this);
        Intent selectPictureIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
        selectPictureIntent.setType("image/*");
        if (selectPictureIntent.resolveActivity(getPackageManager()) != null)
        {
            startActivityForResult(selectPictureIntent, 1005);
        }
        else
        {
            DialogUtils.displayToast(ProfileSettingOld.this, getResources().getString(R.string.device_not_supported),
                    android.widget.Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    private Uri getURL()
    {
        return Uri.fromFile(getFile());
    }

    private File getFile()
    {
        String mUserId = UserController.getInstance(this).getUserVO().getUserID() + ".jpg";
        return new File(com.rentalio.kitaboo.constants.utils.Utils.getProfilePicFolderPathCompat(), mUserId);
    }

    /**
     * Returns null if the URI cannot be opened or holds no image; the caller then stops without
     * cropping.
     */
    private Bitmap uriToBitmap(Uri selectedFileUri)
    {
        Bitmap image = null;
        try
        {
            // Opened read-only; FileNotFoundException is an IOException and is caught below, and
            // decodeFileDescriptor returns null when the data is not a decodable image.
            ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(selectedFileUri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            image = android.graphics.BitmapFactory.decodeFileDescriptor(fileDescriptor);
            parcelFileDescriptor.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return image;
    }

    private static Bitmap rotateImage(Bitmap source, int angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        source.recycle();
        return bitmap;
    }

    private void saveImageToFile(Bitmap bitmap)
    {
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = getFile();
        OutputStream outStream = null;
        try
        {
            outStream = new FileOutputStream(myDir);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
        try
        {
            outStream.flush();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        try
        {
            outStream.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, myDir.getName(), myDir.getName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == RESULT_OK)
        {
            if (requestCode == 1004)
            {
                // The early returns here and under 1005 leave before super.onActivityResult is
                // reached.
                if (data == null && imageUri == null)
                {
                    return;
                }
                // A URI returned by the camera app takes precedence; otherwise the media-store URI
                // passed as EXTRA_OUTPUT is used.
                Uri cameraImageURI = (data != null && data.getData() != null) ? data.getData() : imageUri;
                if (cameraImageURI != null)
                {
                    Bitmap imageBitmap = uriToBitmap(cameraImageURI);
                    if (imageBitmap == null)
                    {
                        // An image that could not be decoded removes the profile picture and stops
                        // without cropping.
                        com.rentalio.kitaboocloud.utils.Utils.deleteProfilePic(ProfileSettingOld.this, true);
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    }
                    Bitmap rotated = null;
                    // The capture is always rotated by a fixed 90 degrees; no orientation metadata
                    // is read.
                    rotated = rotateImage(imageBitmap, 90);
                    // The rotated image is saved to the local profile file, and the crop step then
                    // reads and overwrites that same file.
                    saveImageToFile(rotated);
                    Uri path = getURL();
                    callCrop(path);
                }
            }
            else if (requestCode == 1005)
            {
                if (data == null)
                {
                    return;
                }
                Uri galleryImageURI = data.getData();
                // A gallery image is cropped straight from its content URI into the local profile
                // file.
                callCrop(galleryImageURI);
            }
            else if (requestCode == 1007)
            {
                // The crop wrote its result to getFile(), so it is decoded from there and
                // Base64-encoded for ProfilePicUploadService.
                Bitmap profilePic = BitmapFactory.decodeFile(getFile().getAbsolutePath());
                String base64Pic = com.rentalio.kitaboocloud.utils.Utils.bitMapToString(profilePic);
                Intent mService = new Intent(ProfileSettingOld.this, ProfilePicUploadService.class);
                mService.putExtra("profilePicData", base64Pic);
                mService.putExtra("profilePicMessage", getResources().getString(R.string.profile_pic_upload_failed));
                mService.putExtra("firstName", "");
                mService.putExtra("lastName", "");
                // The container is locked before the upload service starts; profilePicUploadStatus
                // unlocks it.
                toggleStatus = false;
                toggleProfileChangeButton(toggleStatus);
                startService(mService);
                // The picture is saved and shown locally at once, without waiting for the upload
                // to finish.
                com.rentalio.kitaboocloud.utils.Utils.saveBitmap(profilePic, ProfileSettingOld.this);
                mProfileSettingPic.setImageBitmap(profilePic);
            }
        }
        else
        {
            com.rentalio.kitaboocloud.utils.Utils.deleteProfilePic(ProfileSettingOld.this, true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Calls the cropper intent for the image.
     *
     * @param picUri source image to crop
     */
    private void callCrop(Uri picUri)
    {
        // The crop is fixed at 200x200 and written to the local profile file; 0xFFFFFFFF is opaque
        // white for the outline, and the result returns under request code 1007.
        CropImageIntentBuilder cropImage = new CropImageIntentBuilder(200, 200,
                getURL());
        cropImage.setOutlineColor(0xFFFFFFFF);
        cropImage.setSourceImage(picUri);
        cropImage.setDoFaceDetection(false);
        startActivityForResult(cropImage.getIntent(ProfileSettingOld.this), 1007);
    }

    public void setParams()
    {
        String mShelfType = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(
                ProfileSettingOld.this, "myPrefs", Constants.BOOKSHELF_TYPE, "");

        if (mShelfType.equalsIgnoreCase(KitabooBookShelfType.MOBILE.toString()))
        {
            ViewGroup.LayoutParams params = mMainContainer.getLayoutParams();

            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                // The 48 is raw pixels, not dp. On a 1080x2340 screen, portrait gives 1080 - 48 =
                // 1032 px, and landscape, where heightPixels is 1080, also gives 1032, so the
                // width stays the same across rotation.
                params.width = this.getResources().getDisplayMetrics().widthPixels - 48;
            }
            else
            {
                params.width = this.getResources().getDisplayMetrics().heightPixels - 48;
            }

            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mMainContainer.setLayoutParams(params);
        }
    }

    @Override
    public void finish()
    {

        // This later setResult replaces the data-less one made on sign-out, which is how the
        // "signout" extra reaches the caller.
        setResult(RESULT_OK, previourIntent);
        super.finish();
    }

    private void toggleChangePassword()
    {
        clearALLPassword();
        if (mProfileSettingChangePasswordContainer.getVisibility() == View.VISIBLE)
        {
            mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
            mProfileSettingChangePassword.setVisibility(View.VISIBLE);
        }
        else if (mProfileSettingChangePasswordContainer.getVisibility() == View.GONE)
        {
            mProfileSettingChangePasswordContainer.setVisibility(View.VISIBLE);
            mProfileSettingChangePassword.setVisibility(View.GONE);
        }
    }

    private void clearALLPassword()
    {
        mProfileSettingChangePasswordNew.setText("");
        mProfileSettingChangePasswordCurrent.setText("");
        mProfileSettingChangePasswordConfirmNew.setText("");
    }

    private void setClientConfig()
    {

        if (!com.rentalio.kitaboo.constants.utils.Utils.clientIDCheck(ProfileSettingOld.this).equals("porto"))
        {
            mProfileSettingAccountManager.setVisibility(View.GONE);
            mProfileSettingDeviceManager.setVisibility(View.GONE);
            mProfileSettingPicChange.setPaintFlags(mProfileSettingPicChange.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        else
        {
            seperater.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v == mProfileContainer)
        {
            // Changing the picture requires a connection, because every path through it ends in an
            // upload.
            if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(ProfileSettingOld.this))
            {
                callForCapturingImage();
            }
            else
            {
                DialogUtils.displayToast(ProfileSettingOld.this, getResources().getString(R.string.network_not_available_msg),
                        Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
        else if (v == mBackToBookShelf)
        {
            finish();
        }
        else if (v == mProfileSettingChangePasswordDone)
        {
            boolean status;
            status = com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(ProfileSettingOld.this);
            if (status)
            {
                if (isInputValid())
                {
                    com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(ProfileSettingOld.this);
                    // Stored in the field so that the token-refresh retry in ChangePassword can
                    // send the same new password again.
                    password = mProfileSettingChangePasswordNew.getText().toString();
                    new ChangePassword().execute(password);
                    // Done is disabled so the request cannot be submitted twice; the
                    // ChangePassword callbacks re-enable it on success and on most errors.
                    mProfileSettingChangePasswordDone.setEnabled(false);
                    mProfileSettingChangePasswordDone.setAlpha(0.5f);
                }
            }
            else
            {
                DialogUtils.displayToast(ProfileSettingOld.this, getResources().getString(R.string.network_error), 1, Gravity.CENTER);
            }

        }
        else if (v == mProfileSettingChangePassword)
        {
            // Re-checks the resource flag, although setupConfig already hides the button when it
            // is off.
            if (getResources().getBoolean(R.bool.show_change_password))
            {
                toggleChangePassword();
                // The button stays dimmed while the form is open, and is re-enabled by cancel or
                // by a successful change.
                mProfileSettingChangePassword.setEnabled(false);
                mProfileSettingChangePassword.setAlpha(0.5f);
            }
        }
        else if (v == mProfileSettingChangePasswordCancel)
        {
            com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(ProfileSettingOld.this);
            // toggleChangePassword clears the fields before the form is hidden, and removeError
            // then clears any error popups left on them.
            toggleChangePassword();
            removeError();
            mProfileSettingChangePassword.setEnabled(true);
            mProfileSettingChangePassword.setAlpha(1.0f);
        }
        else if (v == mBtnSignout)
        {
            // Downloads are stopped as soon as sign-out is tapped, before the confirmation dialog
            // is answered.
            if (DownloadController.getInstance(ProfileSettingOld.this).getDownloadManager().isRunning())
            {
                DownloadController.getInstance(ProfileSettingOld.this).getDownloadAllManager().clearDownloadAllQueue();
                DownloadController.getInstance(ProfileSettingOld.this).getDownloadManager().stopAllDownloads();
            }

            DialogUtils.showYesNoAlert(mBtnSignout, mBtnSignout.getContext(), mBtnSignout.getContext().getResources()
                            .getString(R.string.alert_signout_title),
                    ProfileSettingOld.this.getApplicationContext().getResources().getString(R.string.alert_signout_message), new OnDialogYesNoActionListner()
                    {

                        @Override
                        public void onPostiveClick(Object obj)
                        {
                            // The extra goes into the launching intent, and finish() returns that
                            // intent as the result data, overriding the data-less setResult on the
                            // next line.
                            previourIntent.putExtra("signout", "SignOut");
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onNegativeClick(Object obj)
                        {

                        }
                    });
        }
    }

    private String getWebURL()
    {
        boolean isPorto = getResources().getBoolean(R.bool.isPortoProduction);
        return "";
    }

    private boolean isInputValid()
    {
        boolean result;
        result = true;
        // The typed current password is compared with the password held on the user object, not
        // checked against the server.
        if (!UserController.getInstance(ProfileSettingOld.this).getUserVO().getPassword()
                .equals(mProfileSettingChangePasswordCurrent.getText().toString().trim()))
        {
            mProfileSettingChangePasswordCurrent.setError(getResources().getString(R.string.wrong_password));
            mProfileSettingChangePasswordCurrent.requestFocus();
            result = false;
        }
        else if (mProfileSettingChangePasswordNew.getText().toString().trim().length() == 0)
        {
            mProfileSettingChangePasswordNew.setText("");
            mProfileSettingChangePasswordNew.setError(getResources().getString(R.string.alert_empty_password));
            mProfileSettingChangePasswordNew.requestFocus();
            result = false;
        }
        else if ((mProfileSettingChangePasswordNew.getText().toString().trim().length() < PASSWORD_CHARACTER_LOWER_LIMIT || PASSWORD_CHARACTER_UPER_LIMIT < mProfileSettingChangePasswordNew
                .getText().toString().trim().length()))
        {
            mProfileSettingChangePasswordNew.setError(String.format(getResources()
                    .getString(R.string.alert_password_character_limit), PASSWORD_CHARACTER_LOWER_LIMIT, PASSWORD_CHARACTER_UPER_LIMIT));
            mProfileSettingChangePasswordNew.requestFocus();
            result = false;
        }
        else if (mProfileSettingChangePasswordCurrent.getText().toString().trim()
                .equals(mProfileSettingChangePasswordNew.getText().toString().trim()))
        {
            mProfileSettingChangePasswordNew.setError(getResources().getString(R.string.password_not_match));
            mProfileSettingChangePasswordNew.requestFocus();
            result = false;
        }
        else if (!(mProfileSettingChangePasswordNew.getText().toString().trim().equals(mProfileSettingChangePasswordConfirmNew.getText()
                .toString().trim())
                && (mProfileSettingChangePasswordNew.getText().toString().length() == mProfileSettingChangePasswordConfirmNew.getText()
                .toString().length())))
        {
            mProfileSettingChangePasswordConfirmNew.setError(getResources().getString(
                    R.string.confirmpassword_and_newpassword_mismatch));
            mProfileSettingChangePasswordConfirmNew.requestFocus();
            result = false;
        }

        return result;
    }

    private void toggleProfileChangeButton(boolean val)
    {
        if (val)
        {
            mProfileContainer.setEnabled(true);
            mProfileContainer.setAlpha(1.0f);
        }
        else
        {
            mProfileContainer.setEnabled(false);
            mProfileContainer.setAlpha(0.5f);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Pairs with the registration in setUpListener, so upload results no longer reach this
        // activity after it is destroyed.
        UserController.getInstance(this).getUserVO().unRegisterProfilePicStatus(this);
        super.onDestroy();

    }

    /**
     * doInBackground only sends the request with this task as listener; the outcome arrives
     * through requestCompleted or requestErrorOccured, which are the only places the progress
     * dialog is dismissed.
     */
    private class ChangePassword extends AsyncTask<String, Void, Void> implements IServiceResponseListener
    {

        ProgressDialog progressDialog = null;

        @Override
        protected void onPreExecute()
        {
            progressDialog = new ProgressDialog(ProfileSettingOld.this);
            progressDialog.setMessage(ProfileSettingOld.this.getText(R.string.toast_rest_password_in_progress).toString());
            progressDialog.setIndeterminate(true);
            // Not cancelable, so the user cannot dismiss the progress dialog while the request is
            // pending.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... password)
        {
            // Sends the token, the user name, the stored old password and the trimmed new
            // password; password[0] is the value passed to execute in onClick.
            KitabooServiceAPI
                    .getObject()
                    .getServiceAdapter()
                    .changePasswordOfUser(UserController.getInstance(ProfileSettingOld.this).getUserVO().getToken(),
                            UserController.getInstance(ProfileSettingOld.this).getUserVO().getUserName(),
                            UserController.getInstance(ProfileSettingOld.this).getUserVO().getPassword(), password[0].trim(), this);
            return null;
        }

        @Override
        public void requestCompleted(IServiceResponse response)
        {
            // A token-refresh response stores the new token through the database manager, then
            // sends the change request again using the new password kept in the activity's field.
            if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
            {
                RefreshUserTokenResponse objRefreshUserTokenResponse = (RefreshUserTokenResponse) response;
                DBController.getInstance(ProfileSettingOld.this).getManager().updateUserToken(objRefreshUserTokenResponse.getUserVO());
                KitabooServiceAPI
                        .getObject()
                        .getServiceAdapter()
                        .changePasswordOfUser(UserController.getInstance(ProfileSettingOld.this).getUserVO().getToken(),
                                UserController.getInstance(ProfileSettingOld.this).getUserVO().getUserName(),
                                UserController.getInstance(ProfileSettingOld.this).getUserVO().getPassword(),
                                password.trim(), this);
            }
            else
            {
                // Any response other than a token refresh is treated as success: the new password
                // is set on the user object and persisted, a toast is shown, the form is closed
                // and both buttons are re-enabled.
                progressDialog.dismiss();

                // Set User Object Password
                UserController.getInstance(ProfileSettingOld.this).getUserVO()
                        .setUserPassword(mProfileSettingChangePasswordNew.getText().toString());
                DBController.getInstance(ProfileSettingOld.this.getApplicationContext()).getManager()
                        .updateUser(UserController.getInstance(ProfileSettingOld.this.getApplicationContext()).getUserVO());
                Toast.makeText(ProfileSettingOld.this, ProfileSettingOld.this.getResources().getString(R.string.toast_rest_password_success),
                        Toast.LENGTH_LONG).show();
                toggleChangePassword();
                mProfileSettingChangePasswordDone.setEnabled(true);
                mProfileSettingChangePasswordDone.setAlpha(1.0f);
                mProfileSettingChangePassword.setEnabled(true);
                mProfileSettingChangePassword.setAlpha(1.0f);
            }

        }

        @Override
        public void requestErrorOccured(ServiceException serviceException)
        {
            // With no invalid fields the request simply fails: the dialog is dismissed and Done is
            // re-enabled so the user can try again.
            if (null != serviceException && null != serviceException.getInvalidFields() && !serviceException.getInvalidFields().isEmpty())
            {
                if (null != serviceException.getInvalidFields() && !serviceException.getInvalidFields().isEmpty())
                {
                    // Only the first entry of the invalid-fields map is examined.
                    Map.Entry<String, Integer> e = serviceException.getInvalidFields().entrySet().iterator().next();
                    // With auto log-off enabled, a session-expired code only shows a toast;
                    // otherwise a session-expired code from any request but the refresh itself
                    // triggers a token refresh, whose response comes back to requestCompleted and
                    // resends the change.
                    if (UserController.getInstance(ProfileSettingOld.this).getUserSettings().getIsAutoLogOffEnabled()
                            && e.getValue() == Constants.SESSION_EXPIRE_ERRORCODE)
                    {
                        progressDialog.dismiss();
                        DialogUtils.displayToast(ProfileSettingOld.this,
                                getResources().getString(R.string.alert_session_expired), 0, Gravity.CENTER);
                    }
                    else if (e.getValue() == Constants.SESSION_EXPIRE_ERRORCODE
                            && !serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
                    {
                        KitabooServiceAPI
                                .getObject()
                                .getServiceAdapter()
                                .refreshUserToken(
                                        UserController.getInstance(ProfileSettingOld.this).getUserVO().getToken(),
                                        serviceException.getResponseRequestType().toString(), this);
                    }
                    else
                    {
                        progressDialog.dismiss();
                        mProfileSettingChangePasswordDone.setEnabled(true);
                        mProfileSettingChangePasswordDone.setAlpha(1.0f);
                    }
                }
            }
            else
            {
                progressDialog.dismiss();
                mProfileSettingChangePasswordDone.setEnabled(true);
                mProfileSettingChangePasswordDone.setAlpha(1.0f);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded to the CameraGallery dialog, which is created only once
        // the picture container has been tapped.
        mCameraGallery.updatePermissionInPreview(requestCode, permissions, grantResults);
    }
}

package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Objects;

public class BookShelfActivity extends BookShelfBaseActivity implements TabLayout.OnTabSelectedListener,
        View.OnClickListener, PopUpVisibilityListener, TextView.OnEditorActionListener, IServiceResponseListener,
        RadioGroup.OnCheckedChangeListener, ProfilePicStatus, AdapterView.OnItemSelectedListener {

    private TextView mTextAboutUS,mTextprivacyPolicy,mTextTers,mTxtviewUserName,mEmailText,mAccountsPage,mProfileText,mVersionTex;

    private PopupWindow mSignOutShowPopup;

    private RelativeLayout mAboutUsLayout, mClientLayout, mUserLayout, mPopup;
    private EditText etSearchBox;
    private Button mBtnSignout;
    private Typeface typeFace;
    private TextView mHelpIcon;
    private FrameLayout mainLayout;
    private ViewPagerAdapter adapter;

    /**
     * Toggles the profile popup. A second tap on the anchor while it is showing dismisses it and
     * drops the reference, so the next tap builds a new popup with freshly inflated views.
     */
    private void showSighOutPopup(final View anchorView) {
        if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
            mSignOutShowPopup.dismiss();
            mSignOutShowPopup = null;
        } else {
            // The density is cut to an int, so a density of 1.5 counts as 1 and keeps the narrow
            // width. Only densities of 2 and above pass the "> 1" test.
            int density = (int) getResources().getDisplayMetrics().density;

            LayoutInflater signInInflator = LayoutInflater.from(this);
            View signOutView = signInInflator.inflate(R.layout.new_profilesetting_popup, null);

            // Width is in raw pixels, not dp. It is 415 unless the device is on mobile data or the
            // int density is above 1, and then it is 830.
            int width = 415;
            if (com.rentalio.kitaboo.constants.utils.Utils.isMobileData(this)) {
                width = 830;
            }else {
                if (density > 1) {
                    width = 830;
                }
            }

            mSignOutShowPopup = new PopupWindow(signOutView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
            mSignOutShowPopup.setOutsideTouchable(true);
            mSignOutShowPopup.setBackgroundDrawable(new BitmapDrawable());

            mSignOutShowPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                }
            });

            // Any failure while placing the popup is only logged. The popup may then stay hidden,
            // while the view setup below still runs.
            try {
                int location[] = new int[2];
                anchorView.getLocationOnScreen(location);

                // Centres the popup under the anchor using half of fib_pop_width. For example,
                // with the anchor at x=500 and 100 wide and fib_pop_width at 300, xPosition is 500
                // - (150 - 50) = 400.
                int xPosition = location[0] - ((int)getResources().getDimension(R.dimen.fib_pop_width)/2 - anchorView.getWidth()/2);
                Display display = getWindowManager().getDefaultDisplay();
                int screenwidth = display.getWidth();
                int popUpWidth = xPosition + (int)getResources().getDimension(R.dimen.seekbar_thumb_size_dimen);
                int popUpHeight = (int)getResources().getDimension(R.dimen.seekbar_thumb_size_dimen);

                // Keeps the popup on screen. If the right edge would pass the screen width, it
                // shifts left by the overflow. If xPosition is negative, it shifts by -xPosition.
                // Otherwise it drops straight under the anchor with a gravity of 5.
                if (popUpWidth > screenwidth){
                    mSignOutShowPopup.showAsDropDown(anchorView, -(popUpWidth-screenwidth), (int)getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
                }else if(xPosition < 0){
                    mSignOutShowPopup.showAsDropDown(anchorView, -xPosition, (int)getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
                }else{
                    mSignOutShowPopup.showAsDropDown(anchorView, 0, (int)getResources().getDimension(R.dimen.seekbar_thumb_size_dimen), 5);
                }
                mSignOutShowPopup.setOutsideTouchable(true);
                mSignOutShowPopup.setBackgroundDrawable(new BitmapDrawable());

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Views are looked up on every open because the popup layout is inflated again each
            // time. The fields only point at the views of the popup that is currently open.
            typeFace = Typefaces.get(this,getResources().getString(R.string.kitaboo_bookshelf_font_file_name));

            mUserLayout = signOutView.findViewById(R.id.userLayout);
            mClientLayout = signOutView.findViewById(R.id.clientLayout);
            mAboutUsLayout = (RelativeLayout) signOutView.findViewById(R.id.aboutuslayout);
            mPopup = signOutView.findViewById(R.id.mainHeaderPopup);
            mTxtviewUserName = signOutView.findViewById(R.id.txtviewUserName);
            mEmailText = signOutView.findViewById(R.id.txtviewEmail);
            mAccountsPage = signOutView.findViewById(R.id.accountspage);
            mProfileText = signOutView.findViewById(R.id.profileSetting);
            mTextAboutUS = signOutView.findViewById(R.id.aboutUs);
            mTextprivacyPolicy = signOutView.findViewById(R.id.privacypolicy);
            mTextTers = signOutView.findViewById(R.id.termsAndConditions);
            mVersionTex = signOutView.findViewById(R.id.version);
            mBtnSignout = (Button) signOutView.findViewById(R.id.btnSignOut);

            // All eight values are 2, so every corner of the popup header gets the same small
            // radius. The border width is 3.
            float radii800[] = {2,2,2,2,2,2,2,2};
            // Color.parseColor throws on a missing or badly formed theme value. That would stop
            // the popup setup here, outside the try block above.
            mPopup.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getBackgroundTop()),radii800,3,Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileBorder())));
            mBtnSignout.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getSignout().getIconsColor()));
            mBtnSignout.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getSignout().getBackground()));

            mTxtviewUserName.setText(UserController.getInstance(this).getUserVO().getFirstName());
            mEmailText.setText(UserController.getInstance(this).getUserVO().getEMail());
            mAccountsPage.setText(getResources().getString(R.string.accounts_page));
            mProfileText.setText(getResources().getString(R.string.profile_setting));
            mTextAboutUS.setText(getResources().getString(R.string.AboutUs));
            mTextprivacyPolicy.setText(getResources().getString(R.string.privacy_policy));
            mTextTers.setText(getResources().getString(R.string.terms_conditions));
            mVersionTex.setText("Version " + getResources().getString(R.string.app_version_name));

            mAccountsPage.setOnClickListener(this);
            mProfileText.setOnClickListener(this);
            mTextAboutUS.setOnClickListener(this);
            mTextprivacyPolicy.setOnClickListener(this);
            mTextTers.setOnClickListener(this);
            mHelpIcon.setOnClickListener(this);

            mTxtviewUserName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileName()));
            mEmailText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileMailid().getTextColor()));
            mEmailText.setAlpha(Float.parseFloat(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileMailid().getOpacity()));
            mAccountsPage.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
            mProfileText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
            mTextAboutUS.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
            mTextprivacyPolicy.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
            mTextTers.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
            // The user name colour is set twice, and this second call with getTextColor replaces
            // the getProfileName colour set earlier.
            mTxtviewUserName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getTextColor()));

            mBtnSignout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Stops running downloads and empties the download-all queue before sign-out
                    // is even confirmed. Cancelling the dialog does not bring them back.
                    if (DownloadController.getInstance(BookShelfActivity.this).getDownloadManager().isRunning()) {
                        DownloadController.getInstance(BookShelfActivity.this).getDownloadAllManager().clearDownloadAllQueue();
                        DownloadController.getInstance(BookShelfActivity.this).getDownloadManager().stopAllDownloads();
                    }
                    closePopUp();
                    // Picks the sync warning dialog when data is syncing or there is no
                    // connection. Only a live connection with no sync running gets the plain
                    // sign-out prompt.
                    if (Constants.DATASYNCING) {
                        showdilogsync();
                    } else {
                        if (!com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(getApplicationContext())) {
                            showdilogsync();
                        } else {
                            showdilog();
                        }
                    }
                    GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
                }
            });

        }

    }

    private void showdilogsync() {

        DialogUtils.showYesNoAlert(mBtnSignout, BookShelfActivity.this, mBtnSignout.getContext().getResources().getString(R.string.alert_signout_title_while_data_sync_going), getApplicationContext().getResources().getString(R.string.alert_signout_message_data_syncing), new OnDialogYesNoActionListner() {
            @Override
            public void onPostiveClick(Object param) {
                // On confirmation, the steps run in order: mark the sign-out as app-initiated,
                // load the logout page in a throwaway WebView, log the user out in the local
                // database, then sign out and clear stored book positions. An exception at any
                // step skips all the later ones.
                try {
                    GlobalDataManager.getInstance().setSignedOutFromApp(true);
                        WebView webView = new WebView(getApplicationContext());
                        webView.loadUrl("https://staging.bookstore.example/logout/mobile");
                    DBController.getInstance(getApplicationContext()).getManager().logoutUserByID(UserController.getInstance(getApplicationContext()).getUserVO().getUserServerID());
                    onSignOut();
                    GlobalBookPositionManager.getInstance().clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNegativeClick(Object param) {

            }
        });

    }

    /**
     * Same sign-out steps as showdilogsync. Only the dialog title and message differ, so changes
     * to the steps must be made in both places.
     */
    private void showdilog() {
        DialogUtils.showYesNoAlert(mBtnSignout, BookShelfActivity.this, mBtnSignout.getContext().getResources().getString(R.string.alert_signout_title), getApplicationContext().getResources().getString(R.string.alert_signout_message), new OnDialogYesNoActionListner() {
            @Override
            public void onPostiveClick(Object param) {
                try {
                    GlobalDataManager.getInstance().setSignedOutFromApp(true);
                    WebView webView = new WebView(getApplicationContext());
                    webView.loadUrl("https://staging.bookstore.example/logout/mobile");
                    DBController.getInstance(getApplicationContext()).getManager().logoutUserByID(UserController.getInstance(getApplicationContext()).getUserVO().getUserServerID());
                    onSignOut();
                    GlobalBookPositionManager.getInstance().clear();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNegativeClick(Object param) {

            }
        });
    }

    @Override
    public void closePopUp() {
        if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
            mSignOutShowPopup.dismiss();
            mSignOutShowPopup = null;
        }
    }

    View view;

    /**
     * The content view may still be null here, and any size or position must be set by the caller
     * before showing.
     */
    public PopupWindow popupDisplay() {
        final PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(view);
        return popupWindow;
    }

    private View SortPopupView;

    public PopupWindow SortPopupDisplay() {
        final PopupWindow mSortPopupWindow = new PopupWindow(this);
        mSortPopupWindow.setFocusable(true);
        mSortPopupWindow.setContentView(SortPopupView);
        return mSortPopupWindow;
    }

    private View CategorySortPopupView;

    public PopupWindow CategorySortByPopUpDisplay() {
        final PopupWindow mCategorySortPopupWindow = new PopupWindow(this);
        mCategorySortPopupWindow.getAnimationStyle();
        mCategorySortPopupWindow.setFocusable(true);
        mCategorySortPopupWindow.setContentView(CategorySortPopupView);
        return mCategorySortPopupWindow;
    }


    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The data extras are only looked at when data is non-null. A result with no intent skips
        // the help screen, the layout reset and all data-based handling below.
        if(data != null) {
            if(data!=null && data.getExtras() !=null &&data.getExtras().get("SHOW_HELP_SCREEN")!=null &&  data.getExtras().get("SHOW_HELP_SCREEN").toString().equalsIgnoreCase("SHOW")){
                launchBookShelfHelpScreen();
            }
        }

        // The cast to Boolean throws if "closeMainLayout" holds a value of another type.
        if (data != null && data.getExtras() != null && data.getExtras().get("closeMainLayout") != null && (Boolean)data.getExtras().get("closeMainLayout")) {

            mainLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            syncHelpScreenData();
        }

        if (getResources().getBoolean(R.bool.is_multi_lang_support) && com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(this, "LangChange", false)){
            if (getResources().getBoolean(R.bool.is_islamic_publication)){
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPlayerRunningLangChanged(false);
            }
            String lang = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");
            setLocale(lang);
            // recreate() restarts the activity, so the preferences write below still runs in this
            // call and clears the "LangChange" flag. Without that clear, every later result would
            // reload the locale and recreate the screen again.
            recreate();
            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(this, "LangChange", false);
        }

        switch (requestCode) {
            case 1002:
                if (getResources().getBoolean(R.bool.is_Brainspring_client)){
                    if(data != null && data.hasExtra("isMedia")){
                        Log.e("savePageTrackingData", "on Activity Result");
                    }

                    if(adapter != null){
                        adapter.refreshCurrentTabFragment();
                        BookShelfTabFragment fragment = adapter.getCurrentFragment();
                        if (fragment == null) {
                            // refresh all tabs
                            adapter.refreshTabs();
                        } else {
                            // refresh current tab contents
                            fragment.refreshAdapters();
                        }


                    }


                    if(data!=null&&data.hasExtra("bookID")){
                        long bookId=data.getLongExtra("bookID",0);
                        Log.e("BookId",""+bookId);

                    }

                    // The delay lets the tab refresh above settle before moving to the
                    // all-category tab. The move happens only when an LMS custom book ID is set.
                    if(getResources().getBoolean(R.bool.is_Brainspring_client)) {
                        final Runnable r = new Runnable() {
                            public void run() {
                                if (!TextUtils.isEmpty(GlobalDataManager.getInstance().getLmsCustomBookID())) {

                                    // Tab index 0 is the all-category tab.
                                    Constants.SELECTED_TAB = 0;//moving to all category
                                    adapter.moveToAllCategory("");
                                }

                            }
                        };
                        Handler handler = new Handler();
                        handler.postDelayed(r, 200);
                    }
                }
                break;
            case 1009:
                if(getResources().getBoolean(R.bool.is_nanoq_greenland) || getResources().getBoolean(R.bool.is_ESE_client)){
                    String lang = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");
                    setLocale(lang);
                }
                Log.e("ProfilePicUrl call","called");

                break;

            case 133:
                // Only a successful speech result is handled. The first recognised phrase is
                // appended to the existing search text with a space, or used alone when the box is
                // empty, and then the search runs. Other result codes fall out of the switch
                // without doing anything.
                if (requestCode == 133 && resultCode == RESULT_OK) {
                    ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    String txt = thingsYouSaid.get(0);

                    String _txt = Objects.requireNonNull(etSearchBox.getText()).toString();

                    if(_txt.isEmpty()){
                        etSearchBox.setText(txt);
                    }else{
                        etSearchBox.setText(_txt+" "+txt);
                    }
                    searchWord();

                    break;
                }
        }
    }

}

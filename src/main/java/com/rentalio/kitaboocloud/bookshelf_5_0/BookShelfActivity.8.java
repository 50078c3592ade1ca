package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.tabs.TabLayout;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboocloud.LoginActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.BrainspringLogin;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.NewProfileSetting;
import com.rentalio.kitaboocloud.bookshelf_5_0.search.BookshelfSearchAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.search.EnhancedSearchAdapter;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.WorldbookElasticSearchFragment;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.AboutUs;
import com.rentalio.service.Interface.IServiceResponseListener;

import java.io.File;
import java.util.ArrayList;

public class BookShelfActivity extends BookShelfBaseActivity implements TabLayout.OnTabSelectedListener,
        View.OnClickListener, PopUpVisibilityListener, TextView.OnEditorActionListener, IServiceResponseListener,
        RadioGroup.OnCheckedChangeListener, ProfilePicStatus, AdapterView.OnItemSelectedListener {
    private ViewPagerAdapter adapter;
    private EnhancedSearchAdapter bookshelfEnhancedSearchAdapter;
    private BookshelfSearchAdapter bookshelfSearchAdapter;
    private CustomViewPager categoryPager;
    private PopupWindow category_sort_layout_popup;
    private TextView enhancedSearchFilter;
    private EditText etSearchBox;
    private ArrayList<UserBookVO> filteredDataForSearch;
    private boolean isEnhancedSearchIconClicked;
    private BookCollectionCategoryExpandableAdapter mCategoryExpandableAdapter;
    private ImageView mImgLogo;
    private TextView mProfilePicIcon;
    private String mSearchquery;
    PopupWindow popupwindow_obj;
    private PopupWindow sort_layout_popup;
    private WorldbookElasticSearchFragment worldbookElasticSearchFragment;
    private int mSelectedCategoryPosition = 0;
    private int count = 0;
    private UserCategoryVO othersCategoryVO = null;
    String mWebURL = "";
    private boolean isFromEnhancedSearched;
    
    @Override
    public void onSignOut() {
        mSelectedCategoryPosition = 0;
        count = 0;
        othersCategoryVO = null;
        FLAG_BOOK_NOT_AVAILABLE = false;
        mIsLogin = false;
        userSetting(false);
        // The adapter is emptied and its selection set to -1 so that no rows or highlight from the
        // signed-out account remain.
        if (mCategoryExpandableAdapter != null) {
            mCategoryExpandableAdapter.setData(new ArrayList<>(), this);
            mCategoryExpandableAdapter.setSelectedPosition(-1, null);
            mCategoryExpandableAdapter.notifyDataSetChanged();
        }
        if (mSignOutPopup != null) {
            mSignOutPopup.dismiss();
        }
        // Must run after the adapter reset and before openLoginActivity; the logo goes back to the
        // bundled drawable and the cached client logo file is removed.
        resetlogo();
        openLoginActivity();
    }

    private void resetlogo() {
        mImgLogo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
        File f = new File(Constants.CLIENT_LOGO_PATH);
        if (f.exists()) {
            f.delete();
        }
    }
    
    private void openLoginActivity() {
        Intent intent = null;
        // LoginScreen_V2 selects the newer login screens; within those, is_Brainspring_client
        // picks the client-specific one. Exactly one branch always sets intent, so it is never
        // null when the flags are added.
        if (getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2)) {
            if (getResources().getBoolean(R.bool.is_Brainspring_client))
                intent = new Intent(this, BrainspringLogin.class);
            else
                intent = new Intent(this, NewLoginScreen.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        // CLEAR_TASK together with NEW_TASK ends every activity in the task, so Back from the
        // login screen cannot return to the signed-out bookshelf.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


    @Override
    public void downloadCompleted(IDownloadable iDownloadable, boolean isToBeOpened,IBook result) {
        adapter.downloadCompleted(result);
        Log.e("downlaod","complete");
        if (getResources().getBoolean(R.bool.is_enhanced_required)) {
            if (GlobalDataManager.getInstance().isSearchItemClicked()) {
                if (bookshelfEnhancedSearchAdapter != null) {
                    bookshelfEnhancedSearchAdapter.downloadCompleted(result);
                }
            }
        } else if (GlobalDataManager.getInstance().isSearchItemClicked()) {
            if (bookshelfSearchAdapter != null) {
                bookshelfSearchAdapter.downloadCompleted(result);
            }
        }
    }

    @Override
    public void downloadIntrrupted(IDownloadable iDownloadable) {
        // This path checks adapter for null, unlike downloadCompleted, which calls adapter
        // directly.
        if (adapter != null)
            adapter.downloadIntrrupted(iDownloadable);

        if (getResources().getBoolean(R.bool.is_enhanced_required)) {
            if (GlobalDataManager.getInstance().isSearchItemClicked()) {
                if (bookshelfEnhancedSearchAdapter != null) {
                    bookshelfEnhancedSearchAdapter.searchMoreInfoDownloadIntrrupted(iDownloadable);
                }
            }
        } else if (GlobalDataManager.getInstance().isSearchItemClicked()) {
            if (bookshelfSearchAdapter != null) {
                bookshelfSearchAdapter.searchMoreInfoDownloadIntrrupted(iDownloadable);
            }
        }
    }

    /**
     * Only refreshes a search result's more-info view after a delete; the main shelf is not
     * updated here.
     */
    public void bookDeleted() {
        if (getResources().getBoolean(R.bool.is_enhanced_required)) {
            if (GlobalDataManager.getInstance().isSearchItemClicked()) {
                if (bookshelfEnhancedSearchAdapter != null) {
                    bookshelfEnhancedSearchAdapter.bookFromSearchMoreInfoDeleted();
                }
            }
        } else if (GlobalDataManager.getInstance().isSearchItemClicked()) {
            if (bookshelfSearchAdapter != null) {
                bookshelfSearchAdapter.bookFromSearchMoreInfoDeleted();
            }
        }
    }
    
    public void openBookFromSearch(UserBookVO userBookVO){
        if (GlobalDataManager.getInstance().isSearchItemClicked()) {
            if (adapter != null) {
                adapter.openBookFromSearch(userBookVO);
            }
        }
    }

    
    @Override
    public void onClick(View view) {
        final int id = view.getId();
        String clientName = mProfilePicIcon.getText().toString();
        if (id == R.id.profile_pic_icon && !clientName.equalsIgnoreCase("\u013e")) {
            if (getResources().getBoolean(R.bool.is_ltpm_client)) {
                showSighOutPopup(view);

            } else {
                // The icon is disabled before the activity for request code 1009 starts, which
                // blocks a second tap from starting it again.
                mProfilePicIcon.setEnabled(false);
                Intent intentNP = new Intent(BookShelfActivity.this, NewProfileSetting.class);
                intentNP.putExtra("fromBookshelf", true);
                intentNP.putExtra("trialUser", true);
                startActivityForResult(intentNP, 1009);
            }
        } else if (id == R.id.profile_pic_icon && clientName.equalsIgnoreCase("\u013e")) {
            // The offsets 15 and 100 are pixels from the top-right corner of the window.
            popupwindow_obj.showAtLocation(view, Gravity.TOP|Gravity.RIGHT, 15, 100);
        } else if (id == R.id.profile_setting_container) {
            if (popupwindow_obj != null){
                popupwindow_obj.dismiss();
            }
            Intent intentNP = new Intent(BookShelfActivity.this, NewProfileSetting.class);
            intentNP.putExtra("fromBookshelf", true);
            startActivityForResult(intentNP, 1009);

            Bundle bundle = new Bundle();
            bundle.putString("profile", etSearchBox.getText().toString());
            FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("profile_view_live", bundle);
        } else if (id == R.id.search_icon) {
            // Search works in two modes picked by is_enhanced_required. Each branch below must
            // call the matching visibility method for that mode.
            isEnhancedSearchIconClicked = true;
            if (getResources().getBoolean(R.bool.is_enhanced_required)) {
                setMainBookshelfViewVisibleEnhancedSearch(false);
            } else {
                setMainBookshelfViewVisible(false);
            }
            setEditTextDirection(etSearchBox);

            Bundle bundle = new Bundle();
            bundle.putString("searchedText", etSearchBox.getText().toString());
            FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("bookshelf_search_performed_live", bundle);

            // The filter is shown only when the previous search was an enhanced one. The flag is
            // then cleared so this happens only once per entry.
            if(isFromEnhancedSearched){
                enhancedSearchFilter.setVisibility(View.VISIBLE);
            }else {
                enhancedSearchFilter.setVisibility(View.GONE);
            }
            isFromEnhancedSearched = false;

        } else if (id == R.id.search_back) {
            isEnhancedSearchIconClicked = false;
            if (adapter != null) {
                // Going back re-selects the current pager page so the shelf content is refreshed.
                // After that, the advanced-search flags in SDKManager are reset.
                adapter.onPageSelected(categoryPager.getCurrentItem());
                advancedSearchChanges();
            }
            if (getResources().getBoolean(R.bool.is_enhanced_required)) {
                setMainBookshelfViewVisibleEnhancedSearch(true);
            } else {
                setMainBookshelfViewVisible(true);
            }

        } else if (id == R.id.btn_search_cancel) {
            // Cancel clears the results but keeps the search view open: false means the main shelf
            // stays hidden.
            if (getResources().getBoolean(R.bool.is_enhanced_required)) {
                clearEnhancedSearchAdapter();
                setMainBookshelfViewVisibleEnhancedSearch(false);
                enhancedSearchFilter.setVisibility(View.GONE);
            } else {
                clearSearchAdapter();
                setMainBookshelfViewVisible(false);
            }

        }
		else if (id == R.id.btn_Dropdown_Arrow) {
			worldbookElasticSearchFragment = new WorldbookElasticSearchFragment();
			Bundle args = new Bundle();
			// The args bundle is attached first and filled afterwards. The Bundle object is
			// shared, so the later list still reaches the fragment before show() is called.
			args.putString("SEARCH_TEXT", mSearchquery);
			worldbookElasticSearchFragment.setArguments(args);
			args.putSerializable("ARRAY_LIST", this.filteredDataForSearch);
			worldbookElasticSearchFragment.show(getFragmentManager(), "Worldbook");
		}
        else if (id == R.id.accountspage) {
            openWebViewLink("https://staging.music-portal.example/account?mobile=true");
        }
        else if (id == R.id.profileSetting) {
            openWebViewLink("https://staging.music-portal.example/profile?mobile=true");
        }
        else if (id == R.id.imglogo || id == R.id.nv_PoweredBy_layout) {
            if (getResources().getBoolean(R.bool.is_concord_client)) {
                mWebURL = "https://www.theatre-client.example/resources/who-we-are";
                // The URL is stored in mWebURL and read by the View overload of openWebViewLink,
                // not passed as an argument.
                openWebViewLink(view);
            }
        } else if (id == R.id.aboutUs) {
            startActivity(new Intent(this, AboutUs.class));
        } else if (id == R.id.privacypolicy) {
            openWebViewLink("https://platform-vendor.example/privacy-policy/");
        } else if (id == R.id.termsAndConditions) {
            openWebViewLink("https://platform-vendor.example/terms-and-conditions/");
        } else if (id == R.id.help_icon) {
            openWebViewLink("https://staging.music-portal.example/help");
        } else if (id == R.id.access_code) {
            // Access codes can only be redeemed while no download is running; otherwise a toast is
            // shown instead.
            if (!DownloadController.getInstance(this).getDownloadManager().isRunning())
                showAccessCodeDialog();
            else {
                DialogUtils.displayToast(this, getResources().getString(R.string.msg_progress_when_downloading), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        } else if (id == R.id.sortBy_icon_tab || id == R.id.sortBy_container || id == R.id.enhanced_search_filter) {
            // The profile popup is dismissed first so the two popups are never shown at the same
            // time.
            if (popupwindow_obj != null){
                popupwindow_obj.dismiss();
            }
            sort_layout_popup.showAtLocation(view, Gravity.CENTER, 0, 0);
        } else if (id == R.id.category_sortBy_icon_tab || id == R.id.category_sortby_container) {
            if (popupwindow_obj != null){
                popupwindow_obj.dismiss();
            }
            category_sort_layout_popup.showAtLocation(view, Gravity.CENTER, 0, 0);
        } else if(id == R.id.voice_search){
            openVoiceDialog();
        }
    }

    private void openVoiceDialog(){
        // The result comes back to onActivityResult with request code 133.
        Intent speechRecognitionIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechRecognitionIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        startActivityForResult(speechRecognitionIntent, 133);
    }

    /**
     * Puts every advanced-search filter in SDKManager back to unchecked and the selected item back
     * to 0, so the next search starts with no filters.
     */
    private void advancedSearchChanges() {
        SDKManager.getInstance().setGradleSpinnerClicked(false);
        SDKManager.getInstance().setAuthorChecked(false);
        SDKManager.getInstance().setBookTitleChecked(false);
        SDKManager.getInstance().setBookContentChecked(false);
        SDKManager.getInstance().setSubjectChecked(false);
        SDKManager.getInstance().setSeriesTitleChecked(false);
        SDKManager.getInstance().setPublisherChecked(false);
        SDKManager.getInstance().setISBNChecked(false);
        SDKManager.getInstance().setCategoryChecked(false);
        SDKManager.getInstance().setSelectedItemPosition(0);
    }
    private void openWebViewLink(String url) {
        Intent intent = new Intent(BookShelfActivity.this, LinkWebViewPlayer.class);
        Bundle bundle = new Bundle();
        // Passing false leaves the web view free to rotate.
        bundle.putBoolean("isOriantationLocked", false);
        bundle.putString("path", url);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}

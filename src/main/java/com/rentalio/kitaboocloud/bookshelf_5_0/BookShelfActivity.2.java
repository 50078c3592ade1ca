package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.common.HelpVo;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.helpscreen.ActionbarUtils;
import com.rentalio.kitaboocloud.helpscreen.HelpScreenActivity;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.renderer.utility.Utility;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.BookShelfStateResponse;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class BookShelfActivity extends BookShelfBaseActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener, PopUpVisibilityListener, TextView.OnEditorActionListener, IServiceResponseListener, RadioGroup.OnCheckedChangeListener, ProfilePicStatus ,AdapterView.OnItemSelectedListener{


    private Context mContext;
    private ViewPagerAdapter adapter;
    private String notificationData;
    private String notificationBookId;
    private boolean isNotificationcall;
    private boolean isFromAccessCode;
    private TextView mProfilePicIcon;

    /**
     * HelpScreen code
     */
    private FrameLayout mainLayout;
    private ArrayList<HelpVo> _collOfHelp;
    String mLogindate,mStartdate;
    String mExpireddate,mExpireddateTime;
    int Starttime, Expiredtime;

    private boolean needBookshelfRefresh;

    /**
     * method for calling HelpScree Activity
     */

    private void launchHelpScreen() {
        if(com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)) {
            ServiceHandler sh = new ServiceHandler(this, KitabooSDKModel.getInstance().getClientID());
            sh.getBookShelfStateData(this, UserController.getInstance(this).getUserVO().getToken(),//token
                                     Utils.getDeviceId(mContext), new IServiceResponseListener() {
                        @Override
                        public void requestCompleted(IServiceResponse responce) {
                            BookShelfStateResponse bookShelfStateResponse = (BookShelfStateResponse) responce;
                            if (bookShelfStateResponse.isSuccess()) {
                                // With a successful response but no user, the help layout is
                                // hidden and the preference is left untouched.
                                if (bookShelfStateResponse.getUser() != null) {
                                    // Any state string containing "false" or "False" counts as not
                                    // seen. Only then is "bookplayerfirsttime" set true and the
                                    // help screen launched.
                                    if (!bookShelfStateResponse.getUser().getUser1().getState().contains("false") && !bookShelfStateResponse.getUser().getUser1().getState().contains("False")) {
                                        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", false);
                                        mainLayout.setVisibility(View.GONE);
                                        Log.e("HelpScreen", "requestCompleted: BookShelf`false");
                                    } else {
                                        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", true);
                                        callHelpScreenToLaunch();
                                        Log.e("HelpScreen", "requestCompleted: BookShelf`true");
                                    }
                                } else {
                                    mainLayout.setVisibility(View.GONE);
                                }
                            } else {
                                // an unsuccessful response still shows the help screen
                                callHelpScreenToLaunch();
                            }
                        }

                        @Override
                        public void requestErrorOccured(ServiceException exception) {

                            // On a service error both first-time flags are forced true before any
                            // launch decision. The exception == null check below then always finds
                            // "bookplayerfirsttime" true.
                            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(), "playerhelpscreen", true);
                            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", true);
                            Log.e("HelpScreen", "requestCompleted: Player`true");
                            Log.e("HelpScreen", "requestCompleted: BookShelf`true");
                            mainLayout.setVisibility(View.GONE);
                            // For these client flags the help screen is requested on error. If the
                            // exception is null, the check below can call callHelpScreenToLaunch a
                            // second time.
                            if (getResources().getBoolean(R.bool.is_eAssistclient) || getResources().getBoolean(R.bool.is_change_companies) || getResources().getBoolean(R.bool.is_sherpacoaching) || getResources().getBoolean(R.bool.is_helpmesee) || getResources().getBoolean(R.bool.is_IFSTA_client)) {
                                callHelpScreenToLaunch();
                            }
                            if (exception == null) {
                                if (com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", false)) {
                                    callHelpScreenToLaunch();
                                }
                            }
                        }
                    });
        }
        else{
            // Offline, the decision falls back to the last stored "bookplayerfirsttime" value,
            // defaulting to false, which hides the help layout.
            if (com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", false)) {
                callHelpScreenToLaunch();
            } else {
                mainLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the help screen unless it has already been seen or is disabled
     */
    private void callHelpScreenToLaunch() {
        Log.d("TAG", "callHelpScreenToLaunch: ");
        if (getResources().getBoolean(R.bool.isHelpvisible) && !GlobalDataManager.getInstance().isLMS()) {

            // A help screen already recorded as seen for this user is skipped only when the
            // first-time flag is false. A true flag shows it again.
            if (DBController.getInstance(this).getManager().isBookShelfHelpScreenSeen(UserController.getInstance(this).getUserVO().getUserServerID()) && !com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", false)) {
                mainLayout.setVisibility(View.GONE);
            } else {
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        showHelpScreenNew();
                } else {// landscape mode
                    if (!Utility.isDeviceTypeMobile(BookShelfActivity.this)) {
                        showHelpScreenNewLandScape();
                    }
                }
            }
        } else {
            mainLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mProfilePicIcon.setEnabled(true);
        showProgress(false);
        // The refresh only runs when the adapter and its current fragment exist, the global
        // refresh flag is set, and one of these two client flags applies. Those clients also clear
        // the adapter refresh flag first.
        if(adapter!=null && adapter.getCurrentFragment()!=null && GlobalDataManager.getInstance().isBookshelfNeedRefresh()){
            if(getResources().getBoolean(R.bool.is_vivlia) || getResources().getBoolean(R.bool.is_BH365_client)) {
                GlobalDataManager.getInstance().setRefreshBookshelfAdapter(false);
                adapter.getCurrentFragment().refreshAdapters();
            }
        }
    }


    void updateLocale() {
        String lang = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");
        setLocale(lang);
        // recreate() rebuilds the activity with the new locale. The "LangChange" flag is cleared
        // right afterwards, so it does not trigger another locale update.
        recreate();
        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(this, "LangChange", false);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent is assumed to carry extras, because getExtras() is dereferenced without a
        // check. If "IsAccessCode" is absent, the previous isFromAccessCode value is kept.
        if(intent.getExtras().get("IsAccessCode")!=null) {
            isFromAccessCode = (boolean) intent.getExtras().get("IsAccessCode");
        }
            // setIntent must come before getIntent() so the bundle below is read from the new
            // intent and not the one that first launched the activity.
            setIntent(intent);
        Bundle bundle = getIntent().getExtras();
        needBookshelfRefresh = bundle.get("needBookshelfRefresh") != null && bundle.getBoolean("needBookshelfRefresh");

        if (!isFromAccessCode) {
            /**getting book id from fcm notification data*/
            notificationData = bundle.get("Noti_Data") == null ? "" : (String) bundle.get("Noti_Data");
            isNotificationcall = (bundle.get("isNotificationcall") != null && bundle.get("isNotificationcall").toString().equalsIgnoreCase("true"));
            notificationBookId = bundle.get("Noti_BookID") != null ? (String) bundle.get("Noti_BookID") : "";
            Log.d("TAG", "onNewIntent: Notification" + notificationBookId + ":" + notificationData + ":" + isNotificationcall);
            Log.d("TAG", "onNewIntent: needBookshelfRefresh " + needBookshelfRefresh);
            // A notification book id together with a refresh request switches the bookshelf to LMS
            // mode for that book. Every other notification path turns LMS mode off.
            if (!notificationBookId.isEmpty() && needBookshelfRefresh) {
                GlobalDataManager.getInstance().setLMS(true);
                Log.e("TAG", "onNewIntent: setLMS onNewIntent");
                GlobalDataManager.getInstance().setLmsCustomBookID(notificationBookId);
                Log.d("TAG", "onNewIntent: setLMS(true) " + notificationBookId);
                if (adapter != null) {
                    adapter.moveToAllCategory(getResources().getString(R.string.all_tab));
                    // This cast assumes the current fragment is a BookShelfTabFragment after
                    // moving to the "all" tab.
                    BookShelfTabFragment tabFragment = (BookShelfTabFragment) adapter.getCurrentFragment();
                    tabFragment.onRefresh();
                    tabFragment.refreshAdapters();
                    Log.d("TAG", "onNewIntent: refreshAdapters" + notificationBookId);

                }
            } else {
                GlobalDataManager.getInstance().setLMS(false);
                Log.d("TAG", "onNewIntent: setLMS(false) " + notificationBookId);
            }
        } else {
            refreshTabs();
        }
        if(adapter!=null && isFromAccessCode && needBookshelfRefresh ){
            adapter.moveToAllCategory(getResources().getString(R.string.all_tab));
            final BookShelfTabFragment tabFragment = (BookShelfTabFragment) adapter.getCurrentFragment();
            tabFragment.firstTimeCall(true);
            // The one-second delay lets the tab switch and firstTimeCall settle before refreshing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabFragment.onRefresh();
                }
            },1000);
        }
        // If an access code arrives before the adapter exists, bookshelf initialization is
        // completed directly, using the user's category count.
        if(adapter == null && isFromAccessCode){
            onInitializationOfBookshelfCompleted(null,DBController.getInstance(getApplicationContext()).getManager().getCategoriesForUser(UserController.getInstance(getApplicationContext()).getUserVO().getUserID(),UserController.getInstance(getApplicationContext()).getUserVO().getClientUserType()).size());
        }
    }


    @Override
    protected void onStart() {
        ActionbarUtils.INSTANCE.setBackPressed(false);
        // The session check runs before super.onStart, so an expired-session alert is raised
        // before the rest of start-up.
        if (getResources().getBoolean(R.bool.is_voyger_client)){
            checksessionexpired();
        }
        super.onStart();
    }

    private void insertUpdatedData() {
        if (getResources().getBoolean(R.bool.is_sorting_enable) && !getResources().getBoolean(R.bool.is_AAO)) {

            String userCurrentSortedBooksList = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(BookShelfActivity.this,
                    "myPrefs", UserController.getInstance(BookShelfActivity.this).getUserVO().getUserID() + "_sortBy", "");

            String userCurrentSortedCategoryList = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(BookShelfActivity.this,
                    "myPrefs", UserController.getInstance(BookShelfActivity.this).getUserVO().getUserID() + "_Category_sortBy", "");

            Log.e("TAG", "currentSortedCategoryList userCurrentSortedBooksList: " + userCurrentSortedBooksList +
                    " &userCurrentSortedCategoryList: " + userCurrentSortedCategoryList);

            // A stored per-user sort order is copied into the shared "sortBy" key. For willo labs
            // without one, A-to-Z becomes the default in both the per-user and shared keys.
            if (!TextUtils.isEmpty(userCurrentSortedBooksList)) {
                com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(BookShelfActivity.this,
                        "myPrefs", "sortBy", userCurrentSortedBooksList);
            } else if (getResources().getBoolean(R.bool.is_willo_labs)) {
                com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(BookShelfActivity.this,
                        "myPrefs", "sortBy",
                        getResources().getString(R.string.title_sort_a_to_z));
                com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(BookShelfActivity.this,
                        "myPrefs", UserController.getInstance(this).getUserVO().getUserID() + "_sortBy",
                        getResources().getString(R.string.title_sort_a_to_z));
            }

            if (!TextUtils.isEmpty(userCurrentSortedCategoryList)) {
                com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(BookShelfActivity.this,
                        "myPrefs", "Category_sortBy", userCurrentSortedCategoryList);
            }
        }
    }

    /**
     * check if session expired or not
     */
    private void checksessionexpired() {
        if (UserController.getInstance(this).getUserVO().getStartDate() != null) {
            if(UserController.getInstance(this).getUserVO().getExpiryDate() != null) {
                mStartdate = UserController.getInstance(this).getUserVO().getStartDate();
                mExpireddate = UserController.getInstance(this).getUserVO().getExpiryDate();
                // Strips separators so the date digits parse as a single int, e.g. "2024-01-31"
                // becomes 20240131. A time part would add digits and can push the value past the
                // int range, so Integer.parseInt would throw.
                mLogindate = mStartdate.replaceAll("[-+.^:,]", "");
                Starttime = Integer.parseInt(mLogindate);
                // Unlike the start date, spaces are also stripped here, so a value like
                // "2024-01-31 10:00" becomes "202401311000". That has twelve digits, which exceeds
                // the int range and makes Integer.parseInt throw.
                mExpireddateTime = mExpireddate.replaceAll("[-+ .^:,]", "");
                Expiredtime = Integer.parseInt(mExpireddateTime);
            }
        }

        long currentDayTime = System.currentTimeMillis();
        // The current date is formatted in UTC as yyyy-MM-dd. After stripping the dashes it
        // becomes an eight-digit int that is directly comparable to the stored dates.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String currentDate = dateFormat.format(new Date(currentDayTime));
        String gettimecurrentday = currentDate.replaceAll("[-+.^:,]", "");
        int converteddate_in_secs = Integer.parseInt(gettimecurrentday);
        if (!com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)) {
            // This compares yyyyMMdd integers, so it is a day-level check. If either date was
            // missing, Starttime and Expiredtime stay 0, any current date is >= 0, and the alert
            // is shown. The check only runs offline.
            if (converteddate_in_secs >= Expiredtime || converteddate_in_secs < Starttime) {
                showSessionExpiredAlert();
            }
        }
    }

    /**
     * open help screen Activity
     */
    private void startHelpScreenActivity() {
        // The help screen is not opened once the session has expired. Request code 777 identifies
        // the help screen result.
        if(!GlobalDataManager.getInstance().isSessionExpired()) {
            Log.d("TAG", "startHelpScreenActivity: ");
            Intent getHelp = new Intent(this, HelpScreenActivity.class);
            HashMap<Integer, ArrayList<HelpVo>> maps = new HashMap<Integer, ArrayList<HelpVo>>();
            // The help items are wrapped under key 0 so they can be passed as one serializable
            // extra.
            maps.put(0, _collOfHelp);
            Bundle bundle = new Bundle();
            bundle.putSerializable("coll", maps);
            getHelp.putExtra("HELPSCREEN_TYPE", "BookShelf");
            getHelp.putExtras(bundle);
            startActivityForResult(getHelp, 777);
        }
    }
}

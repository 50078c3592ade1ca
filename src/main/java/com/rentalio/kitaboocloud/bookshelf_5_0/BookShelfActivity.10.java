package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboocloud.LoginActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.BrainspringLogin;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.bookshelf_5_0.search.EnhancedSearchAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.request.BookShelfStateRequestModel;
import com.rentalio.service.request.CurrentUserEmail;
import com.rentalio.service.request.User;
import com.rentalio.service.request.User1;
import com.rentalio.service.request.User2;

import java.io.File;
import java.util.ArrayList;

public class BookShelfActivity extends BookShelfBaseActivity implements TabLayout.OnTabSelectedListener,
        View.OnClickListener,
        PopUpVisibilityListener,
        TextView.OnEditorActionListener,
        IServiceResponseListener,
        RadioGroup.OnCheckedChangeListener, ProfilePicStatus,AdapterView.OnItemSelectedListener {
    private ViewPagerAdapter adapter;
    private EnhancedSearchAdapter bookshelfEnhancedSearchAdapter;
    private CustomViewPager categoryPager;
    private PopupWindow category_sort_layout_popup;
    private boolean isEnhancedSearchIconClicked;
    private ProgressBar loader;
    private Spinner mCatSpinner;
    private Context mContext;

    private ProgressBar mProgressBar;

    private ConnectivityManager manager;

    private PopupWindow sort_layout_popup;

    View view;
    String mWebURL = "";

    private int notificationBarHeight = 0;

    String mCatName;
    private String selectedSort;
    private String orderOn;
    private String orderBy;
    private final ConnectivityManager.NetworkCallback networkCallback;

    private void syncHelpScreenData() {
        if (getResources().getBoolean(R.bool.is_helpmesee)) {
            // The sync_bookshelf flag stays true until the server call succeeds, so a failed save
            // is retried on a later call; a success clears it.
            if (com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(this, "sync_bookshelf", false)) {
                new ServiceHandler(BookShelfActivity.this, this.getResources().getString(R.string.clientid)).
                        saveBookShelfStateData(this, UserController.getInstance(this).getUserVO().getToken(),
                                new BookShelfStateRequestModel(new User(new User1("BookShelfTrue"),
                                        com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(),
                                                "bookplayerfirsttime", false) ? new User2("ReaderFalse") : new User2("ReaderTrue"),
                                        new CurrentUserEmail(UserController.getInstance(this).getUserVO().getEMail()), "true")),
                                new IServiceResponseListener() {
                                    @Override
                                    public void requestCompleted(IServiceResponse response) {
                                        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(),
                                                "sync_bookshelf", false);
                                    }

                                    @Override
                                    public void requestErrorOccured(ServiceException e) {
                                        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(),
                                                "sync_bookshelf", true);
                                    }
                                });
            }
        } else if (getResources().getBoolean(R.bool.is_eAssistclient) || getResources().getBoolean(R.bool.is_sherpacoaching) || getResources().getBoolean(R.bool.is_change_companies)) {
            if (com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(this, "sync_bookshelf", false)) {
                new ServiceHandler(BookShelfActivity.this, this.getResources().getString(R.string.clientid)).
                        saveBookShelfStateData(this, UserController.getInstance(this).getUserVO().getToken(),
                                new BookShelfStateRequestModel(new User(new User1("BookShelfTrue"), new User2("ReaderFalse"),
                                        new CurrentUserEmail(UserController.getInstance(this).getUserVO().getEMail()))),
                                new IServiceResponseListener() {
                                    @Override
                                    public void requestCompleted(IServiceResponse response) {
                                        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(),
                                                "sync_bookshelf", false);
                                    }

                                    @Override
                                    public void requestErrorOccured(ServiceException e) {
                                        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(),
                                                "sync_bookshelf", true);
                                    }
                                });
            }
        } else {
            if (com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(this, "sync_bookshelf", false)) {
                // After a player help screen the state is sent as ReaderFalse, and that flag is
                // cleared right after the request starts, not when it finishes, so it is used only
                // once.
                if (com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(this, "playerhelpscreen", false)) {
                    new ServiceHandler(BookShelfActivity.this, this.getResources().getString(R.string.clientid)).
                            saveBookShelfStateData(this, UserController.getInstance(this).getUserVO().getToken(),
                                    new BookShelfStateRequestModel(new User(new User1("BookShelfTrue"), new User2("ReaderFalse"),
                                            new CurrentUserEmail(UserController.getInstance(this).getUserVO().getEMail()))),
                                    new IServiceResponseListener() {
                                        @Override
                                        public void requestCompleted(IServiceResponse response) {
                                            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(),
                                                    "sync_bookshelf", false);
                                        }

                                        @Override
                                        public void requestErrorOccured(ServiceException e) {
                                            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(),
                                                    "sync_bookshelf", true);
                                        }
                                    });
                    com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(this, "playerhelpscreen", false);
                } else {
                    new ServiceHandler(BookShelfActivity.this, this.getResources().getString(R.string.clientid)).
                            saveBookShelfStateData(this, UserController.getInstance(this).getUserVO().getToken(),
                                    new BookShelfStateRequestModel(new User(new User1("BookShelfTrue"),
                                            com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", false)
                                                    ? new User2("ReaderFalse") : new User2("ReaderTrue"),
                                            new CurrentUserEmail(UserController.getInstance(this).getUserVO().getEMail()))),
                                    new IServiceResponseListener() {
                                        @Override
                                        public void requestCompleted(IServiceResponse response) {
                                            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(),
                                                    "sync_bookshelf", false);
                                        }

                                        @Override
                                        public void requestErrorOccured(ServiceException e) {
                                            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(),
                                                    "sync_bookshelf", true);
                                        }
                                    });
                }
            }
        }
    }

    private void launchBookShelfHelpScreen() {
        // The flag is set before the help screen opens, so a state sync made after this reports
        // the reader as ReaderFalse.
        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", true);
        callHelpScreenToLaunch();
    }

    private void getFileFromLocal() {
        Bitmap myBitmap = null;
        File imgFile = new File(com.rentalio.kitaboo.constants.utils.Utils.getProfilePicFolderPathCompat() +
                UserController.getInstance(mContext).getUserVO().getUserID() + ".jpg");

        if (imgFile.exists()) {
            String picpath = imgFile.getAbsolutePath();
            myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
        }
    }
    @Override
    protected void jumpToBookForBookId(Intent intent) {
        // Only a non-zero book id takes effect; a missing extra and an explicit 0 are both
        // ignored.
        if (intent != null && intent.hasExtra("bookIdForJumpToBook")) {
            long bookId = intent.getLongExtra("bookIdForJumpToBook",0);
            if (bookId != 0) {
                IBook jumpToBook = null;
                jumpToBook = DBController.getInstance(BookShelfActivity.this).getManager().getBooksByUserAndBookID(
                        UserController.getInstance(this).getUserVO().getUserID(), bookId);
                Handler handlerJumpToBook = new Handler();
                final IBook finalJumpToBook = jumpToBook;
                // The book opens after a 700 ms delay, and only if the adapter exists by then and
                // the lookup found a book for this user.
                handlerJumpToBook.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (adapter != null && finalJumpToBook != null)
                            adapter.openBookFromJumpToBook((UserBookVO) finalJumpToBook);
                    }


                }, 700);
            }
        }
    }
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // The id given by RadioGroup can be -1 when the check is cleared; findViewById then
        // returns null and the null check below skips the step.
        RadioButton rb = (RadioButton) radioGroup.findViewById(i);

        // isPressed limits this to a real tap; a check set from code, for instance when restoring
        // a saved sort, fails this test and changes nothing.
        if (rb != null && rb.isPressed()) {
            // The key joins the radio button's tag with its label, so the same label under
            // different tags gives distinct sort keys that must match the category or book sort
            // strings in resources.
            selectedSort = rb.getTag().toString() + rb.getText();
            orderOn = rb.getTag().toString();
            orderBy = rb.getText().toString();

            if (null != rb && i > -1 && !selectedSort.isEmpty()) {
                // Only the two category sort strings go to the category keys; every other value is
                // treated as a book sort and stored under the book keys.
                if (selectedSort.equals(getResources().getString(R.string.category_sort_a_to_z))
                        || selectedSort.equals(getResources().getString(R.string.category_sort_z_to_a))) {
                    // Each choice is written twice, under a shared key and under a key prefixed
                    // with the user id, so the last choice is kept for each user.
                    com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(this, "myPrefs", "Category_sortBy", selectedSort);
                    com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(this, "myPrefs", UserController.getInstance(this).getUserVO().getUserID() + "_Category_sortBy", selectedSort);
                    if (adapter != null) {
                        adapter.sortAllCategories();
                    }
                } else {
                    com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(this, "myPrefs", "sortBy", selectedSort);
                    com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(this, "myPrefs", UserController.getInstance(this).getUserVO().getUserID() + "_sortBy", selectedSort);

                    // While enhanced search is open, the new order goes to the search adapter and
                    // the shelf pages stay in their current order.
                    if (isEnhancedSearchIconClicked) {
                        bookshelfEnhancedSearchAdapter.setSortingOrder(selectedSort);
                        bookshelfEnhancedSearchAdapter.notifyDataSetChanged();
                    } else if (adapter != null) {
                        adapter.sortAllBooks();
                    }
                }
                // Runs only after a valid choice; the popups close after a short delay.
                dissmissPopup();
            }
            // Runs on every tapped button, even when no sort was applied.
            setupTabBookshelfFont();
        }

    }
    public void dissmissPopup() {
        // Both popups are closed together 300 ms later, whichever of the two was showing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sort_layout_popup.dismiss();
                category_sort_layout_popup.dismiss();
            }
        }, 300);

    }
    private int statusBarHeight(Resources res) {

        int result = 0;
        // Looks up the platform status bar dimen by name; an id of 0 means the resource was not
        // found.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (Build.MODEL.equalsIgnoreCase("HD1901") || Build.MODEL.equalsIgnoreCase("Pixel 3 XL") || Build.MODEL.equalsIgnoreCase("SM-M307F")
                && resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
            notificationBarHeight = result;
        } else if (Build.MODEL.equalsIgnoreCase("HD1901") || Build.MODEL.equalsIgnoreCase("Pixel 3 XL") || Build.MODEL.equalsIgnoreCase("SM-M307F")
                && resourceId == 0) {
            // no dimen resource: fall back to the default status bar height in dp
            int dpValue = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? 24 : 25;
            // The dp fallback is turned into pixels and rounded up; at density 2.75, 24 dp gives
            // ceil(66.0) = 66 px.
            int statusBarHeight = (int) Math.ceil(dpValue * res.getDisplayMetrics().density);
            notificationBarHeight = statusBarHeight;
        }

        // Returns the stored field, so a model that matches neither branch gets the last height
        // set, or 0 at first.
        return notificationBarHeight;
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (adapter != null) {
            // The adapter state and the current page are stored under separate keys; each is
            // written only if its object exists.
            outState.putParcelable("Adapter", adapter.saveState());
        }
        if (categoryPager != null) {
            outState.putInt("AdapterPos", categoryPager.getCurrentItem());
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            if (categoryPager != null) {

                Handler mHandler = new Handler();
                // Restoring is put off by 100 ms so the pager adapter is in place first; a missing
                // AdapterPos key reads as page 0.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (adapter != null) {
                            adapter.refreshAdapter(savedInstanceState.getInt("AdapterPos"));
                        }

                    }
                }, 100);

            }

        }
    }

    @Override
    protected void onDestroy() {
        // The session-expired flag and the first-time reader flag are reset on every destroy,
        // including rotation.
        GlobalDataManager.getInstance().setSessionExpired(false);
        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", false);

        // On exit the sort keys without a user prefix go back to defaults; the per-user keys keep
        // the user's last choice.
        if(getResources().getBoolean(R.bool.is_sorting_enable)||getResources().getBoolean(R.bool.is_AAO)){
            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(this, "myPrefs", "Category_sortBy",
                    getResources().getString(R.string.category_sort_a_to_z));
            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(this, "myPrefs", "sortBy",
                    getResources().getString(R.string.published_date_old_to_new));
            // When sorting is enabled, the title A to Z default replaces the published date
            // default written just above.
            if(getResources().getBoolean(R.bool.is_sorting_enable)){
                com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(this, "myPrefs", "sortBy",
                        getResources().getString(R.string.title_sort_a_to_z));
            }
        }
        super.onDestroy();

        // Download notifications are all cancelled once the shelf is destroyed.
        if(DownloadController.getInstance(this.getApplicationContext()).getDownloadManager().getNotificationManager() != null){
            DownloadController.getInstance(this.getApplicationContext()).getDownloadManager().getNotificationManager().cancelAll();
        }

        // The network callback is released here; it is expected to have been registered before
        // this runs.
        manager.unregisterNetworkCallback(networkCallback);

        com.rentalio.kitaboocloud.utils.DialogUtils.dismissAlertDialogInstance();
        DialogUtils.dismissAlertDialogInstanceDialog();
    }

    @Override
    public void onUserExpired() {

        // The only button logs the user out, so an expired user cannot stay on the shelf.
        DialogUtils.showOKAlert(new View(this),
                1,
                BookShelfActivity.this,
                getResources().getString(R.string.alert_title),
                getString(R.string.user_has_expired),
                new OnDialogOkActionListner() {
                    @Override
                    public void onOKClick(View view) {
                        logOutFunctionality();
                    }
                });
    }

    private void logOutFunctionality() {

        // Running downloads are stopped and the download-all queue emptied before the user record
        // is logged out.
        if (DownloadController.getInstance(mContext).getDownloadManager().isRunning()) {
            // stop any running downloads before logging out
            DownloadController.getInstance(mContext).getDownloadAllManager().clearDownloadAllQueue();
            DownloadController.getInstance(mContext).getDownloadManager().stopAllDownloads();
            GlobalDataManager.getInstance().getCollectionbookdownloading().clear();
            GlobalDataManager.getInstance().setDownloadAllClicked(false);
        }

        // Local data is cleared in order: the user is marked logged out in the database, then the
        // in-memory book list and user are dropped, then the category list if it exists.
        DBController.getInstance(getApplicationContext()).getManager().logoutUserByID(
                UserController.getInstance(getApplicationContext()).getUserVO().getUserServerID());
        UserController.getInstance(getApplicationContext()).getBookManager().getBookCollection().clear();
        UserController.getInstance(getApplicationContext()).destroy();
        if (null != GlobalDataManager.getInstance().getCateList()) {
            GlobalDataManager.getInstance().getCateList().clear();
        }

        Intent intent;
        // The login screen depends on resource flags: the V2 screens, with a separate one for
        // Brainspring clients, or else the older LoginActivity.
        if (getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2)) {
            if (getResources().getBoolean(R.bool.is_Brainspring_client)) {
                intent = new Intent(BookShelfActivity.this,
                        BrainspringLogin.class);
            } else {
                intent = new Intent(
                        getApplicationContext(),
                        NewLoginScreen.class);
            }
        } else {
            intent = new Intent(
                    getApplicationContext(),
                    LoginActivity.class);
        }
        intent.putExtra("tab", 0);
        // These flags start a new task and clear the old back stack, so Back from the login screen
        // cannot return to the shelf.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is required.
        getApplicationContext().startActivity(intent);
        GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Any touch or key restarts the inactivity timer.
        stopHandler();
        startHandler();
    }

    @Override
    public void showHelpScreen() {

    }

    @Override
    public void onHelp() {
    }

    @Override
    public void setBookShelfLogo() {
    }

    @Override
    public void onTabReselected(TabLayout.Tab arg0) {

    }

    public void notifyCategoryExpandableAdapter() {
    }

    @Override
    public void exitBookshelfSearchEditMode() {
    }

    @Override
    protected void refreshAdapters() {
    }

    @Override
    protected void activitysetting() {
    }

    @Override
    protected void userSetting(boolean b) {
    }

    @Override
    protected void updateBookAccordingToCategoryMapping() {
    }

    @Override
    public void onShelfUpdatedDelegate() {
    }

    @Override
    public void setDeletedCollectionBook(ArrayList<IBook> bookArrayList, boolean isOneBook) {
    }

    @Override
    public void setRootBook(IBook book) {
    }

    @Override
    public void setInnerBook(IBook book) {
    }

    @Override
    public void refreshBooksInUnDownloadAdapter() {
    }

    private void showProgress(boolean show) {
        // With no window the flags cannot be changed, so the bar is just hidden.
        if (getWindow() == null) {
            mProgressBar.setVisibility(View.GONE);
            return;
        }
        if (show) {
            mProgressBar.setVisibility(View.VISIBLE);
            // Touches are blocked for the whole window while the progress bar is shown; they come
            // back only through the hide branch.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void openWebViewLink(View view) {
        // Opens the page at mWebURL, which starts empty, in the link player without locking
        // orientation.
        Intent intent = new Intent(this, LinkWebViewPlayer.class);
        final Bundle extras = new Bundle();
        extras.putBoolean("isOriantationLocked", false);
        extras.putString("path", mWebURL);
        intent.putExtras(extras);
        startActivity(intent);
    }

    public void showLoader() {
        // Each call toggles the loader, so calls must come in pairs to show it and then hide it.
        if (loader.getVisibility() != View.VISIBLE) {
            loader.setVisibility(View.VISIBLE);
        } else {
            loader.setVisibility(View.GONE);
        }
    }

    private void setEditTextDirection(EditText editText) {

        String language = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");

        // These saved locale codes switch the field to right-to-left; an empty or unknown locale
        // falls through to left-to-right.
        if (language.equalsIgnoreCase("ar") || language.equalsIgnoreCase("ur") || language.equalsIgnoreCase("fa") || language.equalsIgnoreCase("dr") || language.equalsIgnoreCase("hb")) {
            editText.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
            editText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            editText.setGravity(Gravity.END);

        } else {

            // This client also centers the text vertically; otherwise both branches are the same.
            if (getResources().getBoolean(R.bool.is_Indiannica_client)) {
                editText.setTextDirection(View.TEXT_DIRECTION_LTR);
                editText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

            } else {
                editText.setTextDirection(View.TEXT_DIRECTION_LTR);
                editText.setGravity(Gravity.START);

            }
        }

    }
    public void setDirection() {
        // An empty string is passed when no locale has been saved.
        SDKManager.getInstance().setSelectedLanguage(com.rentalio.kitaboo.constants.utils.Utils.
                getSharedPreferenceStringValue(BookShelfActivity.this, "myPrefs", "locale", ""));
    }

    @Override
    public void onProfilePicUploadStatus() {

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        mCatSpinner.setSelection(position);
        // Keeps the label of the chosen spinner entry as the current category name.
        mCatName = adapterView.getItemAtPosition(position).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

}

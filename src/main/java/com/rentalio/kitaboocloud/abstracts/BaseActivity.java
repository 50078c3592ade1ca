/*
 * A screen calls init after super.onCreate and then initView, which sets the layout, runs the
 * subclass hooks in a fixed order and fills the shelf. Books flow from the book manager into
 * mDownlodablebookColl through booksUpdated. updateShelf then groups that list into
 * mUsercategoriesColl by category id before the subclass redraws. A network refresh runs
 * updatebookShelf, then requestCompleted or requestErrorOccured with this screen as listener, and
 * the static isReaderOpen is shared by every screen.
 */
package com.rentalio.kitaboocloud.abstracts;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.dialogs.AccessCodeDialog;
import com.rentalio.kitaboocloud.dialogs.SignoutDialog;
import com.rentalio.kitaboocloud.helpscreen.HelpScreenActivity;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.listeners.BookUpdatedListener;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.SettingUpdateListener;
import com.rentalio.kitaboocloud.listeners.UserUpdatedListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.BookListServiceResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * The base of the bookshelf screens: the older shelves (KitabooCorporate, KitabooMobileActivity,
 * KitabooBookCollectionActivity) and, through BookShelfBaseActivity, BookShelfActivity. It holds
 * the user's categories and books loaded from the database, the start-up order (init, then
 * initView with the layout), the sign-out popup, the access-code dialog, the session-expired alert,
 * and the flag every bookshelf view checks before opening a book.
 */
public abstract class BaseActivity extends AppCompatActivity implements UserUpdatedListener, BookUpdatedListener,
        SettingUpdateListener, IServiceResponseListener, AccessCodeDialog.AccessCodeListner,
        NewLoginScreen.LoginListner, SignoutDialog.SignOutListner, DownloadCompleteListener, OnDialogOkActionListner {

    /** True while a reader is being opened or is open, so that a second tap opens nothing. */
    public static boolean isReaderOpen = false;

    /**
     * Set to this in init; null until then.
     */
    protected Context mContext;
    /**
     * Kept in step with UserController: computed in init, then updated by userUpdated and by a
     * successful login.
     */
    protected boolean mIsLogin = false;
    /** Set when the server answered that the user has no books, so the shelf says so instead of "loading". */
    public boolean FLAG_BOOK_NOT_AVAILABLE = false;
    /**
     * Built lazily on the first showSignoutPopup and reused after that.
     */
    protected SignoutDialog mSignOutPopup;
    protected SignoutDialog mQuickAction;
    /**
     * Rebuilt from the database by updateShelf; each category object carries its own book list.
     */
    protected ArrayList<UserCategoryVO> mUsercategoriesColl = new ArrayList<UserCategoryVO>();
    /**
     * Replaced as a whole by booksUpdated. updateShelf only reads it, so it groups whatever books
     * the last booksUpdated left here.
     */
    protected ArrayList<IBook> mDownlodablebookColl = new ArrayList<IBook>();

    /**
     * Called by the screen right after super.onCreate, before its layout is set.
     */
    protected void init() {
        mContext = this;
        // Decided before initView runs, since initView passes it to userSetting and uses it to
        // decide whether to fill the shelf.
        mIsLogin = UserController.getInstance(this).getUserVO() != null;
        DBController.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared whenever any screen comes to the front, so returning from a reader lets books
        // open again.
        isReaderOpen = false;
    }

    /**
     * Sets the layout, lets the screen find its views and apply its theme, registers the screen for
     * user, book and setting updates and fills the shelf from the database.
     */
    public void initView(Intent intent, int orientation, int layoutId) {
        // The layout is set before any hook, so every hook, starting with initialization, runs
        // with the views of layoutId in place.
        setContentView(layoutId);
        initialization();
        setListeners();
        setThemeColor();
        setUpIconFonts();
        setBookShelfLogo();
        userSetting(mIsLogin);
        activitysetting();
        UserVO user = UserController.getInstance(this).getUserVO();
        if (user != null) {
            // Each delegate list gets this screen wrapped in a SoftReference, so the list holds it
            // only softly.
            user.addUserUpdatedDelegate(new SoftReference<UserUpdatedListener>(this));
        }
        if (UserController.getInstance(this).getBookManager() != null) {
            UserController.getInstance(this).getBookManager()
                    .addBookUpdatedDelegate(new SoftReference<BookUpdatedListener>(this));
        }
        if (UserController.getInstance(this).getUserSettings() != null) {
            UserController.getInstance(this).getUserSettings()
                    .addSettingsUpdatedDelegate(new SoftReference<SettingUpdateListener>(this));
        }
        // booksUpdated must come before updateShelf, because it loads the book list that
        // updateShelf sorts into categories.
        if (mIsLogin) {
            booksUpdated(false);
            updateShelf();
        }
    }

    /**
     * Reloads the signed-in user's categories from the database, puts each book of the shelf into
     * its category, and lets the screen redraw.
     */
    public void updateShelf() {
        UserVO user = UserController.getInstance(this).getUserVO();
        if (user == null) {
            return;
        }
        // Categories are looked up by both user id and client user type.
        ArrayList<IUserCategory> categories = DBController.getInstance(this).getManager()
                .getCategoriesForUser(user.getUserID(), user.getClientUserType());
        mUsercategoriesColl.clear();
        for (IUserCategory category : categories) {
            // The casts assume the manager returns UserCategoryVO and that the book list holds
            // UserBookVO; any other type throws ClassCastException here.
            UserCategoryVO categoryVO = (UserCategoryVO) category;
            ArrayList<UserBookVO> books = new ArrayList<UserBookVO>();
            for (IBook book : mDownlodablebookColl) {
                // Grouping is by equal category id. Example: books in categories 3, 3 and 5 with
                // database categories 3 and 4 give category 3 two books and category 4 an empty
                // list, and the book in 5 appears under no category.
                if (book.getCategoryID() == categoryVO.getCategoryId()) {
                    books.add((UserBookVO) book);
                }
            }
            categoryVO.setCategoryBooks(books);
            mUsercategoriesColl.add(categoryVO);
        }
        // Called only after the whole list has been rebuilt.
        onShelfUpdatedDelegate();
    }

    /**
     * Asks the server for the user's book list; the answer comes back through the book manager
     * as booksUpdated. Offline, a toast says so.
     */
    public void updatebookShelf(boolean showProgress) {
        UserVO user = UserController.getInstance(this).getUserVO();
        if (user == null) {
            return;
        }
        // When offline, the method returns before any request is made. Neither requestCompleted
        // nor requestErrorOccured follows, so the shelf is not redrawn.
        if (!Utils.isOnline(this)) {
            DialogUtils.displayToast(this, getResources().getString(R.string.network_error),
                    android.widget.Toast.LENGTH_SHORT, android.view.Gravity.CENTER);
            return;
        }
        if (showProgress) {
            DialogUtils.displayToast(this, getResources().getString(R.string.loading),
                    android.widget.Toast.LENGTH_SHORT, android.view.Gravity.CENTER);
        }
        // This screen is the listener, so the reply arrives in requestCompleted or
        // requestErrorOccured.
        KitabooServiceAPI.getObject().getServiceAdapter().getUserBookList(user.getToken(), this, true);
    }

    @Override
    public void userUpdated(boolean isLogin, boolean newLog) {
        mIsLogin = isLogin;
        userSetting(isLogin);
        // Only a new sign-in fetches books; other user updates just pass the state to userSetting.
        if (isLogin && newLog) {
            updatebookShelf(false);
        }
    }

    /**
     * The book manager has new books: the shelf list is taken from it and the categories the
     * database maps them to are applied.
     */
    @Override
    public void booksUpdated(boolean status) {
        if (UserController.getInstance(this).getBookManager() == null) {
            return;
        }
        ArrayList<IBook> books = UserController.getInstance(this).getBookManager().getBookCollection();
        mDownlodablebookColl.clear();
        if (books != null) {
            mDownlodablebookColl.addAll(books);
        }
        // An empty or missing list sets the flag, and any book clears it.
        FLAG_BOOK_NOT_AVAILABLE = mDownlodablebookColl.isEmpty();
        updateBookAccordingToCategoryMapping();
    }

    @Override
    public void themeUpdated(boolean isCanceled) {
        // A cancelled theme change redraws nothing. Otherwise the adapters refresh last, so they
        // draw with the colours, icons and logo just set.
        if (!isCanceled) {
            setThemeColor();
            setUpIconFonts();
            setBookShelfLogo();
            refreshAdapters();
        }
    }

    /**
     * Opens the dialog that redeems an access code (or an ISBN); on success onAcccessCodeSuccess
     * runs.
     */
    protected void showAccessCodeDialog() {
        AccessCodeDialog accessCodeDialog = new AccessCodeDialog(this, R.style.Theme_Dialog);
        accessCodeDialog.setListner(this);
        accessCodeDialog.setParams();
        accessCodeDialog.show();
    }

    /** A redeemed code adds books: the book list is fetched again. */
    @Override
    public void onAcccessCodeSuccess(String serialKey) {
        updatebookShelf(true);
    }

    @Override
    public void onLoginListnerCodeSuccess(String accessCode, boolean isloginListner) {
        // When the code came from the login screen, the login state is read again first; either
        // way the list is then fetched with a progress toast.
        if (isloginListner) {
            mIsLogin = UserController.getInstance(this).getUserVO() != null;
            userSetting(mIsLogin);
        }
        updatebookShelf(true);
    }

    /** Back from a login started over the shelf leaves the shelf too. */
    @Override
    public void onBackPressedFromLogin() {
        finish();
    }

    /** Shows the download box, then runs the given refresh of its list. */
    protected void enableDownload(View downloadContainer, Runnable onShown) {
        downloadContainer.setVisibility(View.VISIBLE);
        if (onShown != null) {
            // post queues the refresh on the main thread, so it runs after this visibility change
            // rather than inside it.
            downloadContainer.post(onShown);
        }
    }

    /** Hides the download box. */
    protected void disableDownload(View downloadContainer) {
        downloadContainer.setVisibility(View.GONE);
    }

    /** Shows the user's popup (sign out, profile, help) under the given button. */
    protected void showSignoutPopup(Button anchor) {
        if (mSignOutPopup == null) {
            mSignOutPopup = new SignoutDialog(this);
            mSignOutPopup.initView();
            mSignOutPopup.setOnSignOut(this);
        }
        // A second press on the button closes the popup instead of showing it again.
        if (mSignOutPopup.isShowing()) {
            mSignOutPopup.dismiss();
        } else {
            mSignOutPopup.showHidePopup(anchor);
        }
    }

    protected void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no view there is no window token, so nothing is hidden.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showSessionExpiredAlert() {
        // The global session-expired flag is set as soon as the alert appears, before the user
        // answers.
        GlobalDataManager.getInstance().setSessionExpired(true);
        DialogUtils.showOKAlert(new View(this), 1, this,
                getResources().getString(R.string.alert_title),
                getResources().getString(R.string.alert_session_expired),
                new OnDialogOkActionListner() {
                    @Override
                    public void onOKClick(View view) {
                        // On OK the user is logged out in the database by server id, and the
                        // launcher screen is started.
                        DBController.getInstance(BaseActivity.this).getManager().logoutUserByID(
                                UserController.getInstance(BaseActivity.this).getUserVO().getUserServerID());
                        Utils.startLauncherActivity(BaseActivity.this);
                        GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
                    }
                });
    }

    protected void startHelpActivity() {
        startActivity(new Intent(this, HelpScreenActivity.class));
    }

    /**
     * The book list the shelf asked for: handed to the book manager, which stores it and calls
     * booksUpdated.
     */
    @Override
    public void requestCompleted(IServiceResponse response) {
        // Only book-list replies are handled; a null reply and other reply types are ignored.
        if (response != null && response.getResponseRequestType() == Constants.SERVICETYPES.BOOKLISTREQUEST) {
            ArrayList<IBook> books = ((BookListServiceResponse) response).getUserBooksVo();
            // A null list skips the book manager and redraws at once, while an empty but non-null
            // list still goes to the manager.
            FLAG_BOOK_NOT_AVAILABLE = books == null || books.isEmpty();
            if (books != null) {
                UserController.getInstance(this).getBookManager().updateBooksFromService(books, this);
            } else {
                onShelfUpdatedDelegate();
            }
        }
    }

    @Override
    public void requestErrorOccured(ServiceException exception) {
        // On failure the shelf redraws from the lists as they stand, and FLAG_BOOK_NOT_AVAILABLE
        // keeps its last value.
        onShelfUpdatedDelegate();
    }

    /**
     * The OK of the plain alerts raised with the screen as listener (no network, download refused):
     * the alert closes and the screen stays as it is.
     */
    @Override
    public void onOKClick(View view) {
    }

    /** Stops the update callbacks to this screen. */
    public void destroy() {
        // Nothing in this class calls destroy. It removes the same three delegates that initView
        // added, passing a fresh SoftReference for each.
        UserVO user = UserController.getInstance(this).getUserVO();
        if (user != null) {
            user.removeUserUpdatedDelegate(new SoftReference<UserUpdatedListener>(this));
        }
        if (UserController.getInstance(this).getBookManager() != null) {
            UserController.getInstance(this).getBookManager()
                    .removeBookUpdatedDelegate(new SoftReference<BookUpdatedListener>(this));
        }
        if (UserController.getInstance(this).getUserSettings() != null) {
            UserController.getInstance(this).getUserSettings()
                    .removeSettingsUpdatedDelegate(new SoftReference<SettingUpdateListener>(this));
        }
    }

    /**
     * The first hook that initView runs after setting the layout.
     */
    public abstract void initialization();

    protected abstract void setListeners();

    public abstract void setThemeColor();

    public abstract void setUpIconFonts();

    public abstract void setBookShelfLogo();

    protected abstract void activitysetting();

    /**
     * Receives the login state from initView, userUpdated and onLoginListnerCodeSuccess.
     */
    protected abstract void userSetting(boolean isLogin);

    /**
     * Called here only after a theme change that was not cancelled.
     */
    protected abstract void refreshAdapters();

    /**
     * Runs at the end of every booksUpdated that finds a book manager.
     */
    protected abstract void updateBookAccordingToCategoryMapping();

    /**
     * Called after updateShelf rebuilds the categories, after a book-list reply with no list, and
     * after a failed request.
     */
    public abstract void onShelfUpdatedDelegate();

    public abstract void onProfilePicUploadStatus();

    public abstract void exitBookshelfSearchEditMode();

    protected abstract void setRootBook(IBook book);

    protected abstract void setInnerBook(IBook book);

    public abstract void refreshBooksInUnDownloadAdapter();

    @Override
    public abstract void onSignOut();

    @Override
    public abstract void onHelp();

    public abstract void showHelpScreen();

    @Override
    public abstract void downloadCompleted(IDownloadable downloadable, boolean isSuccess, IBook book);

    @Override
    public abstract void downloadIntrrupted(IDownloadable downloadable);
}

/*
 * Holds the start-up sequence and timers shared by the bookshelf screen, leaving views, data and
 * actions to abstract hooks. A subclass calls invokeParent after setting its layout. invokeParent
 * runs the hooks in a fixed order and counts the user's categories. It then starts the expiry and
 * idle timers and finally opens any book the intent names. Both timers post to main-thread
 * Handlers and are cancelled in onDestroy. A redeemed access code brings BookShelfActivity to the
 * top of the stack with refresh extras.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.dialogs.AccessCodeDialog;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * The base of the bookshelf screen (BookShelfActivity): the shared start-up order (init, then
 * invokeParent once the layout is set), the hooks the screen fills in, what a redeemed access code
 * does, the user-expiry timer and the idle timer that refreshes the profile picture (the access code
 * dialog and the session-expired alert are BaseActivity's).
 */
public abstract class BookShelfBaseActivity extends BaseActivity implements ProfilePicStatus, DownloadCompleteListener,
		OnDialogOkActionListner {

	protected TextView mProfilePicIconView;
	private Handler idleCheckHandler;
	private Runnable idleCheckRunnable;
	/**
	 * Counts how many idle refreshes have been posted; once ten have been counted, startHandler
	 * only cancels.
	 */
	private int backgroundCount = 0;
	/**
	 * Bound to the main looper so onUserExpired runs on the UI thread.
	 */
	private final Handler userExpiryHandler = new Handler(Looper.getMainLooper());
	private final Runnable userExpiryRunnable = new Runnable() {
		@Override
		public void run() {
			onUserExpired();
		}
	};

	/**
	 * Called by the screen once its layout is set: finds the views and sets listeners, theme and
	 * fonts through the screen's hooks, then builds the tabs from the user's categories in the
	 * database and opens the book the intent names, if any.
	 */
	protected void invokeParent(Intent intent, int firstTime, int layoutId, Bundle savedInstanceState, TextView profilePicIcon) {
		mProfilePicIconView = profilePicIcon;
		// initialization runs before the other hooks, so they can use whatever it sets up.
		initialization();
		setListeners();
		setThemeColor();
		setUpIconFonts();
		setBookShelfLogo();
		userSetting(mIsLogin);
		activitysetting();
		int totalCategory = 0;
		UserVO user = UserController.getInstance(this).getUserVO();
		// With no signed-in user, the category count stays 0.
		if (user != null) {
			totalCategory = DBController.getInstance(this).getManager()
					.getCategoriesForUser(user.getUserID(), user.getClientUserType()).size();
		}
		onInitializationOfBookshelfCompleted(savedInstanceState, totalCategory);
		// The timers start only after the shelf is built, and the intent's book is opened last.
		setAlarmManagerForUserExpiry();
		initHandler();
		jumpToBookForBookId(intent);
	}

	/**
	 * Runs onUserExpired when the signed-in user's expiry date is reached (at once when it has
	 * passed already). Users without an expiry date are not timed.
	 */
	public void setAlarmManagerForUserExpiry() {
		// Any earlier expiry timer is cleared first, so repeated calls leave only one pending.
		userExpiryHandler.removeCallbacks(userExpiryRunnable);
		UserVO user = UserController.getInstance(this).getUserVO();
		if (user == null || user.getExpiryDate() == null || user.getExpiryDate().trim().isEmpty()) {
			return;
		}
		Date expiry = parseDate(user.getExpiryDate().trim());
		if (expiry == null) {
			return;
		}
		// Parsing uses the device's default time zone. For example, an expiry one hour ahead gives
		// a delay of 3,600,000 ms, while an expiry already past gives a delay of zero or less and
		// runs at once.
		long delay = expiry.getTime() - System.currentTimeMillis();
		if (delay <= 0) {
			userExpiryHandler.post(userExpiryRunnable);
		} else {
			userExpiryHandler.postDelayed(userExpiryRunnable, delay);
		}
	}

	private static Date parseDate(String value) {
		// The longest pattern is tried first because parse(String) ignores trailing text; a
		// date-only pattern tried first would also accept a full timestamp and drop its time.
		for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
			try {
				return new SimpleDateFormat(pattern, Locale.US).parse(value);
			} catch (ParseException e) {
				// try the next form
			}
		}
		// A value no pattern reads returns null, and then no timer is set.
		return null;
	}

	// Refreshes the profile picture while the user is idle
	private void initHandler() {
		// The count restarts each time the idle timer is set up.
		backgroundCount = 0;
		idleCheckHandler = new Handler(Looper.getMainLooper());
		idleCheckRunnable = new Runnable() {
			@Override
			public void run() {
				onProfilePicUploadStatus();
			}
		};
		// Cancelling before starting leaves exactly one refresh pending.
		stopHandler();
		startHandler();
	}

	public void stopHandler() {
		if (idleCheckHandler != null && idleCheckRunnable != null)
			idleCheckHandler.removeCallbacks(idleCheckRunnable);
	}

	public void startHandler() {
		// Each call posts one refresh 10 seconds later and adds one to the count. Calls made while
		// the count is 0 to 9 post; a call that finds 10 cancels instead.
		if (backgroundCount <= 9) {
			backgroundCount = backgroundCount + 1;
			if (idleCheckHandler != null && idleCheckRunnable != null)
				idleCheckHandler.postDelayed(idleCheckRunnable, 10 * 1000);
		} else stopHandler();
	}

	/**
	 * A redeemed access code (or ISBN) brings the bookshelf back with the access-code refresh
	 * extras; the dialog itself is opened by BaseActivity.showAccessCodeDialog.
	 */
	@Override
	public void onAcccessCodeSuccess(String sucess) {
		// With SINGLE_TOP and CLEAR_TOP, an existing BookShelfActivity in the task is brought
		// forward, the activities above it are closed, and it receives the refresh extras through
		// onNewIntent rather than being recreated.
		Intent intent = new Intent(BookShelfBaseActivity.this, BookShelfActivity.class);
		intent.putExtra("IsAccessCode", true);
		intent.putExtra("needBookshelfRefresh", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void profilePicUploadStatus(boolean isUploaded, Map.Entry<String, Integer> additionalInfo) {
		// Every upload status, successful or not, triggers the same refresh; the extra info is not
		// read.
		onProfilePicUploadStatus();
	}

	@Override
	protected void onDestroy() {
		// Removes pending callbacks so neither timer runs after this activity is destroyed.
		userExpiryHandler.removeCallbacks(userExpiryRunnable);
		stopHandler();
		super.onDestroy();
	}

	/**
	 * Runs for each idle refresh and for each profile picture upload status.
	 */
	public abstract void onProfilePicUploadStatus();

	public abstract void initialization();

	protected abstract void setListeners();

	public abstract void setThemeColor();

	public abstract void setUpIconFonts();

	public abstract void setBookShelfLogo();

	protected abstract void activitysetting();

	protected abstract void userSetting(boolean isLogin);

	protected abstract void refreshAdapters();

	protected abstract void updateBookAccordingToCategoryMapping();

	/**
	 * Called last in invokeParent, with the intent passed to it.
	 */
	protected abstract void jumpToBookForBookId(Intent intent);

	/**
	 * Receives the saved state and the user's category count from the database (0 when no user is
	 * signed in).
	 */
	public abstract void onInitializationOfBookshelfCompleted(Bundle savedInstanceState, int totalCategory);

	public abstract void onSignOut();

	/**
	 * Run on the main thread by the expiry timer, possibly at once if the date has passed.
	 */
	public abstract void onUserExpired();

	public abstract void showHelpScreen();

	public abstract void onHelp();

	public abstract void exitBookshelfSearchEditMode();

	public abstract void onShelfUpdatedDelegate();

	public abstract void setDeletedCollectionBook(ArrayList<IBook> bookArrayList, boolean isOneBook);

	public abstract void setRootBook(IBook book);

	public abstract void setInnerBook(IBook book);

	public abstract void refreshBooksInUnDownloadAdapter();

	@Override
	public abstract void downloadCompleted(IDownloadable downloadable, boolean isSuccess, IBook book);

	@Override
	public abstract void downloadIntrrupted(IDownloadable downloadable);
}

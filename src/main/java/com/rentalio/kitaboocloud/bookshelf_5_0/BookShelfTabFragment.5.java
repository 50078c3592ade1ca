package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.views.CircleImageView;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BaseViewStubFragment;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.BookshelfEditSerach;
import com.rentalio.kitaboocloud.views.DrawableClickListener;
import com.rentalio.kitaboocloud.views.ProfileSetting;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class BookShelfTabFragment extends BaseViewStubFragment implements PopUpVisibilityListener, DrawableClickListener, View.OnClickListener, TextView.OnEditorActionListener, SwipeRefreshLayout.OnRefreshListener, IServiceResponseListener, AbsListView.OnScrollListener {

	private int position;
	private DrawerLayout mDrawerLayout;
	private ExpandableListView mExpandedList;
	private TextView mSettingIcon;
	private TextView mTxtviewUserName;
	private TextView mTxtRedeemCode;
	private CircleImageView mUserProfilePic;
	private RelativeLayout mainHeaderPopUp;
	private RelativeLayout mEditSearchLayout;
	private Button mcircleImageView1, mBtnSignout, mBtnLoginAndAccessCode;
	private PopupWindow mSignOutShowPopup;
	private UserSettingVO mUserSettingVO;
	private static int currentTabosition = 0;
	private Typeface customTypeFace;
	private Button mBtnSearch, mRefreshButton;

	protected boolean isBookshelfRefreshing;
	private boolean isNotificationcall;
	private String notificationBookId;
	private boolean ignoreUpdateShelf = false;
	public boolean mIsLogin;


	private BookCollectionCategoryExpandableAdapter mCategoryExpandableAdapter;
	private BookshelfEditSerach mSearchBox;
	
	private Context 		mContext;

	/**
	 * The category fetch uses the current user's token, and this fragment receives the response.
	 */
	private void CallFetchCategory() {
		KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(UserController.getInstance(getContext()).getUserVO().getToken(), this);
	}

	public void refreshBookShelf(boolean isNotifationcall, boolean needToRefreshCategories) {
		Log.d("refreshBookShelf", "refresh");
		// notificationBookId must be a non-null numeric string whenever isNotifationcall is true.
		// Otherwise isEmpty or Long.parseLong throws. Both notification fields are reset
		// afterwards, so a notification is handled only once.
		if (isNotifationcall && !notificationBookId.isEmpty()) {
			// The lookup result is dereferenced directly, so the book must already exist for the
			// current user.
			String bookID = String.valueOf(DBController.getInstance(getContext()).getManager().getBooksByUserAndeBookID(UserController.getInstance(getContext()).getUserVO().getUserID(), Long.parseLong(notificationBookId)).getBookID());

			GlobalDataManager.getInstance().setLMS_Notification(true);
			GlobalDataManager.getInstance().setLms_NotificationCustomBookID(bookID);
			Log.d("KitabooSDK", "refreshBookShelf: Notification" + bookID);

			isNotificationcall = false;
			notificationBookId = "";
		}

		if (needToRefreshCategories) {
			// This cast assumes the fragment is attached to a BookShelfActivity. A null category
			// list leaves the adapter unchanged.
			ArrayList<UserCategoryVO> lstUserCategory = ((BookShelfActivity) getActivity()).getUserCategoryVoListAsPerCurrentTab();
			if (lstUserCategory != null) {
				refreshCategoryAdapter(lstUserCategory);
			}
		}
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		if (v == mcircleImageView1) {

			int color = Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_icon_color());

			mcircleImageView1.setBackgroundDrawable(Utils.getRectAngleDrawable(color, new float[]{2, 2, 2, 2, 2, 2, 2, 2}, 3, Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_icon_color())));
			mcircleImageView1.setTextColor(Color.WHITE);

			mDrawerLayout.closeDrawers();

			if (mSearchBox.getVisibility() == View.VISIBLE) {
				mSearchBox.setVisibility(View.GONE);
				mBtnSearch.setBackgroundColor(Color.TRANSPARENT);
				mBtnSearch.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
				mBtnSearch.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().getBookShelfIconsColor()));
			}

			// The same button toggles the profile popup. A second click dismisses it and clears
			// the reference, so the next click builds a fresh popup.
			if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
				mSignOutShowPopup.dismiss();
				mSignOutShowPopup = null;
			} else {
				int density = (int) getResources().getDisplayMetrics().density;
				LayoutInflater inflater = LayoutInflater.from(mContext);
				// Inflate the custom popup layout
				final View inflatedView = inflater.inflate(R.layout.profilesetting_popup, null, false);
				// Creating the PopupWindow
				int width = Utils.isMobileData(mContext) || density > 1 ? 600 : 300;
				mSignOutShowPopup = new PopupWindow(inflatedView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
				mSignOutShowPopup.setOutsideTouchable(true);

				Utils.hideKeyboard(mContext, mBtnSearch);

				// An empty BitmapDrawable background lets the PopupWindow dismiss on an outside
				// touch. Without a background, setOutsideTouchable has no effect on older platform
				// versions.
				mSignOutShowPopup.setBackgroundDrawable(new BitmapDrawable());

				// The dismiss listener restores the profile button's transparent look. This covers
				// both outside touches and explicit dismiss calls.
				mSignOutShowPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						mcircleImageView1.setBackgroundDrawable(null);
						mcircleImageView1.setBackgroundColor(Color.TRANSPARENT);
						mcircleImageView1.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().getBookShelfIconsColor()));
					}
				});

				mSettingIcon = (TextView) inflatedView.findViewById(R.id.settingsign);

				if (getResources().getBoolean(R.bool.show_profile_setting)) {
					mSettingIcon.setVisibility(View.VISIBLE);
				} else {
					mSettingIcon.setVisibility(View.GONE);
				}

				mainHeaderPopUp = (RelativeLayout) inflatedView.findViewById(R.id.mainHeaderPopup);
				mUserProfilePic = (CircleImageView) inflatedView.findViewById(R.id.circleImageInPopup);
				mUserProfilePic.setImage(UserController.getInstance(mContext).getUserVO().getProfilePic(), UserController.getInstance(mContext).getUserVO().getUserID() + "", true);
				mainHeaderPopUp.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.WHITE, new float[]{40, 40, 40, 40, 40, 40, 40, 40}, 2, Color.parseColor(UserController.getInstance(mContext).getUserSettings().getBookShelfIconsColor())));
				// The second setTextColor call overrides this one. The parse still runs, so an
				// invalid colour string from the settings would throw here.
				mSettingIcon.setTextColor(Color.parseColor(mUserSettingVO.getSideMenuProfileSettingIconColor()));
				mSettingIcon.setTextColor(getResources().getColor(R.color.analytics_component_heading_color));
				mSettingIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, ProfileSetting.class);
						startActivity(intent);
						closePopUp();
					}
				});

				mTxtviewUserName = (TextView) inflatedView.findViewById(R.id.txtviewUserName);
				mTxtviewUserName.setTypeface(customTypeFace);

				mTxtRedeemCode = (TextView) inflatedView.findViewById(R.id.txtRedeemCode);

				mSettingIcon.setVisibility(getResources().getBoolean(R.bool.show_profile_setting) ? View.VISIBLE : View.GONE);

				mTxtRedeemCode.setVisibility(getResources().getBoolean(R.bool.show_bookshelf_access_code) ? View.VISIBLE : View.GONE);
				mTxtviewUserName.setText(UserController.getInstance(mContext).getUserVO().getDisplayName());
				mTxtviewUserName.setTextColor(Color.parseColor(mUserSettingVO.getSideMenuHeaderTitleColor()));

				mTxtRedeemCode.setTextColor(getResources().getColor(R.color.analytics_component_heading_color));

				mTxtRedeemCode.setOnClickListener(this);


				try {

					// Keep the popup within the screen bounds
					int[] xy = new int[2];
					v.getLocationOnScreen(xy);
					// x is where the popup's left edge would fall if it were centred under the
					// clicked view. For a view at 500 that is 100 wide, with a popup 400 wide, x =
					// 500 - (200 - 50) = 350.
					int x = xy[0] - ((int) getResources().getDimension(R.dimen.fib_pop_width) / 2 - v.getWidth() / 2);
					int screen = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
					int total = (x + (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
					// If the right edge would pass the screen width, the popup shifts left by the
					// overflow. If x is negative, the offset is -(x), a positive value. Otherwise
					// the popup drops down with no horizontal offset and gravity 5.
					if (total > screen) {
						mSignOutShowPopup.showAsDropDown(v, -(total - screen), (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
					} else if (x < 0) {
						mSignOutShowPopup.showAsDropDown(v, -(x), (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
					} else {
						mSignOutShowPopup.showAsDropDown(v, 0, (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen), 5);
					}

					mSignOutShowPopup.setOutsideTouchable(true);
					mSignOutShowPopup.setBackgroundDrawable(new BitmapDrawable());

				} catch (Exception e) {
					e.printStackTrace();
				}
				mBtnSignout = (Button) inflatedView.findViewById(R.id.btnSignOut);
				mBtnSignout.setTextColor(Color.parseColor(mUserSettingVO.getSideMenuSignOutColor()));
				mBtnSignout.setTypeface(customTypeFace);
				mBtnSignout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Running downloads are stopped and the download-all queue is cleared
						// before sign-out is offered. This happens even if the user then cancels
						// the dialog.
						if (DownloadController.getInstance(mContext).getDownloadManager().isRunning()) {
							DownloadController.getInstance(mContext).getDownloadAllManager().clearDownloadAllQueue();
							DownloadController.getInstance(mContext).getDownloadManager().stopAllDownloads();
						}
						closePopUp();

						// The sync dialog is shown instead of the sign-out confirmation while data
						// is syncing or when there is no internet connection.
						if (Constants.DATASYNCING) {
							showdilogsync();
						} else if (!com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
							showdilogsync();
						} else {
							showdilog();
						}
					}


				});
			}
		} else if (v == mRefreshButton) {

			if (Utils.isOnline(mContext)) {
				// The refresh button is disabled and dimmed until the shelf update finishes, which
				// prevents overlapping refreshes. Offline, only a toast is shown and the button
				// stays enabled.
				mRefreshButton.setEnabled(false);
				mRefreshButton.setAlpha(0.5f);
				updatebookShelf(true);
			} else {

				DialogUtils.displayToast(mContext, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
			}
		} else if (v == mBtnSearch) {
			// The drawer is closed only when isVisible(0) returns 0.
			if (isVisible(0) == 0) {
				mDrawerLayout.closeDrawers();
			}
			
			if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
				mSignOutShowPopup.dismiss();
			}
			// Closing the search restores the full shelf through onShelfUpdatedDelegate and hides
			// any open preview before hiding the box.
			if (mSearchBox.getVisibility() == View.VISIBLE) {
				onShelfUpdatedDelegate();
				mCategoryExpandableAdapter.hidePreviewLayout();
				mSearchBox.setVisibility(View.INVISIBLE);
				mEditSearchLayout.setVisibility(View.GONE);
				Utils.hideKeyboard(mContext, mBtnSearch);
				mBtnSearch.setBackgroundColor(Color.TRANSPARENT);
				mBtnSearch.setBackgroundColor(Color.TRANSPARENT);
				mBtnSearch.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
				mBtnSearch.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().getBookShelfIconsColor()));
			} else {
				// Search cannot be opened while the bookshelf is refreshing.
				if (isBookshelfRefreshing) {
					DialogUtils.displayToast(mContext, "Please wait while bookshelf is re-loading ", Toast.LENGTH_SHORT, Gravity.BOTTOM);
					return;
				}
				mEditSearchLayout.setVisibility(View.VISIBLE);
				mSearchBox.setVisibility(View.VISIBLE);
				mSearchBox.setFocusable(true);
				mSearchBox.requestFocusFromTouch();

				// Reset the search text without triggering a shelf update
				ignoreUpdateShelf = true;
				// Setting a single space and then the empty string forces two text changes, so any
				// text watcher sees the field go non-empty and then empty. The ignoreUpdateShelf
				// flag is set around both calls, so neither change should start a shelf update.
				mSearchBox.setText(" ");
				mSearchBox.setText("");
				ignoreUpdateShelf = false;

				Utils.showKeyboard(mContext, mSearchBox);
				
				int color = Color.parseColor(UserController.getInstance(mContext).getUserSettings().getBookShelfIconsColor());
				mBtnSearch.setBackgroundDrawable(Utils.getRectAngleDrawable(color, new float[]{2, 2, 2, 2, 2, 2, 2, 2}, 3, Color.parseColor(UserController.getInstance(mContext).getUserSettings().getBookShelfIconsColor())));
				mBtnSearch.setTextColor(Color.WHITE);

				// Apply the custom cursor drawable via reflection
				try {
					// The cursor drawable is set by writing the private TextView field
					// "mCursorDrawableRes". If the field is missing or can't be written, the
					// exception is swallowed and the default cursor stays.
					Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
					f.setAccessible(true);
					try {
						f.set(mSearchBox, R.drawable.cursor);
					} catch (Exception e) {
					}
				} catch (Exception e) {
				}
			}

		} else if (id == R.id.btnaccesscode) {
			// The button text decides the action. The login text shows the sign-out popup, but
			// only for a logged-in user with no download running. Any other text opens the
			// access-code dialog. Both paths are blocked while a download is running.
			if (((Button) v).getText().toString().equals(ShelfUIConstants.SHELF_LOGIN_IC_ENABLE_TEXT)) {
				if (mIsLogin) {
					if (DownloadController.getInstance(mContext).getDownloadManager().isRunning() == false) {
						showSignoutPopup(mBtnLoginAndAccessCode);
					} else {
						String string = getResources().getString(R.string.msg_progress_when_downloading);
						DialogUtils.displayToast(mContext, string, Toast.LENGTH_SHORT, Gravity.CENTER);
					}
				}
			} else {
				mDrawerLayout.closeDrawers();
				if (DownloadController.getInstance(mContext).getDownloadManager().isRunning() == false) {
					showAccessCodeDialog();
					refreshAdapters();
				} else {
					String string = getResources().getString(R.string.msg_progress_when_downloading);
					DialogUtils.displayToast(mContext, string, Toast.LENGTH_SHORT, Gravity.CENTER);
				}
			}
		}

		// This check is not part of the chain above, so it runs for the redeem-code view inside
		// the popup. Afterwards the popup is dismissed and its reference cleared.
		if (id == R.id.txtRedeemCode) {
			if (((TextView) v).getText().toString().equals(ShelfUIConstants.SHELF_LOGIN_IC_ENABLE_TEXT)) {
				if (mIsLogin) {
					if (DownloadController.getInstance(mContext).getDownloadManager().isRunning() == false) {
						showSignoutPopup(mBtnLoginAndAccessCode);
					} else {
						String string = getResources().getString(R.string.msg_progress_when_downloading);
						DialogUtils.displayToast(mContext, string, Toast.LENGTH_SHORT, Gravity.CENTER);
					}
				}
			} else {
				mDrawerLayout.closeDrawers();
				if (DownloadController.getInstance(mContext).getDownloadManager().isRunning() == false) {
					showAccessCodeDialog();
					refreshAdapters();
				} else {
					String string = getResources().getString(R.string.msg_progress_when_downloading);
					DialogUtils.displayToast(mContext, string, Toast.LENGTH_SHORT, Gravity.CENTER);
				}
			}

			if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
				mSignOutShowPopup.dismiss();
				mSignOutShowPopup = null;
			}
		}
	}

	private void showdilog() {
		DialogUtils.showYesNoAlert(mBtnSignout, mContext, mBtnSignout.getResources().getString(R.string.alert_signout_title),
				mContext.getResources().getString(R.string.alert_signout_message), new OnDialogYesNoActionListner() {
					@Override
					public void onPostiveClick(final Object pData) {
						try {
							// The user is logged out in the database before onSignOut runs and
							// stored book positions are cleared. An exception at any step is only
							// printed, so the later steps are skipped.
							DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserServerID());
							onSignOut();
							GlobalBookPositionManager.getInstance().clear();
						} catch (Exception icException) {
							icException.printStackTrace();
						}
					}

					@Override
					public void onNegativeClick(final Object pData) {
						//no-op
					}
				});
	}

	public void refrashAdapterAfterChangingBookList(ArrayList<UserCategoryVO> lstUserCategory) {
		Log.e("refreshBookList", "refresh");
		// Passing -1 clears the adapter's selection before the list redraws.
		mCategoryExpandableAdapter.setSelectedPosition(-1, null);
		mCategoryExpandableAdapter.notifyDataSetChanged();

	}

	public void invalidatePreviewLayout(String cateogryOrTagName) {
		if (mCategoryExpandableAdapter != null) {
			mCategoryExpandableAdapter.invalidatePreviewLayout(cateogryOrTagName);
		}
	}

	public void refreshAdapters() {
		Log.e("refreshAdapters()", "refresh");

		if (mExpandedList != null) {
			mExpandedList.invalidate();
		}
		if (mCategoryExpandableAdapter != null) {
			mCategoryExpandableAdapter.setSelectedPosition(-1, null);
			mCategoryExpandableAdapter.notifyDataSetChanged();
		}
	}

	public void refreshAdaptersWithGroupPosition(Context context) {

		// Categories are reloaded from the database only when the static tab index is 0.
		if (currentTabosition == 0) {
			Log.e("refreshGroupPosition", "refresh");
			refreshCategoryAdapterAfterUpdate(BookShelfFragmentController.getInstance(getActivity()).getAllCategory(context, DBController.getInstance(context).getManager().getCategoriesForUser(UserController.getInstance(context).getUserVO().getUserID(),
					UserController.getInstance(context).getUserVO().getClientUserType())));
		}
	}

	public void refreshCategoryAdapter(ArrayList<UserCategoryVO> lstUserCategory) {
		Log.e("refreshCategoryAdapter", "refresh");
		// The fetch-all-books flag is cleared even when the adapter is null.
		GlobalDataManager.getInstance().setFetchAllBookRequired(false);

		if (mCategoryExpandableAdapter != null) {
			mCategoryExpandableAdapter.setData(lstUserCategory, mContext);
			mCategoryExpandableAdapter.notifyDataSetChanged();
		}
		if (null != lstUserCategory) {
			// The empty-state visibility is updated only for tab positions 1 or 3, checked on both
			// the instance position and the static currentTabosition.
			if (position == 1 || position == 3 || currentTabosition == 1 || currentTabosition == 3) {
				setVisiblity(lstUserCategory.isEmpty());
			}
		}
	}

}

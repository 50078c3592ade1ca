package com.rentalio.kitaboocloud.views;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDestroyable;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.HtmlActivityPlayer;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.model.BookDataItem;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.listener.IServiceResponseListener;

public class BookCollectionBookView extends FrameLayout implements IDestroyable, DownloadListener, View.OnClickListener, OnDialogYesNoActionListner, IServiceResponseListener, BookShelfViewHelper.OnDeleteFinishListener, MoreInfoDialogFragment.BookViewActionListener
{
	private final Context mContext;
	private RelativeLayout mDownloadIconContainer;
	private TextView mDownloadprogressbaritem;
	private LinearLayout mRootlayoutbookview;

	private UserBookVO mBookDao;
	private IBook mBook;
	MobileCircularProgressButton mCircularProgress;
	private TextView mTvTitle;
	private TextView mBookType;
	private TextView mTvProgress;
	private final BookShelfTabFragment tabBookShelfFragmentListner;
	View view;
	long currentTime;

	private void openHtmlBook(UserBookVO book)
	{
		// "na", an empty string and "0" all mean the book never expires, so it opens without any
		// time checks.
		if (book.getExpiryDate().equalsIgnoreCase("na") || book.getExpiryDate().equalsIgnoreCase("") || book.getExpiryDate().equalsIgnoreCase("0"))
		{
			openHtmlBookFunctionality(book);
		}
		else
		{
			// Reads the expiry from mBook while the "no expiry" test above reads it from book, so
			// both must describe the same title.
			long expDate = BookExpiryUtils.gmtToLocalDate(mBook.getExpiryDate());

			BookDataItem bookExpiryDataItem = BookExpiryUtils.getBookExpiryData(mContext, book.getBookID());
			long downloadTime = 0;
			// The stored download time is a string of epoch milliseconds; "0" means none was
			// recorded and downloadTime stays 0.
			if (!bookExpiryDataItem.getDownloadTime().equalsIgnoreCase("0"))
			{
				downloadTime = Long.parseLong(bookExpiryDataItem.getDownloadTime());
			}

			// get the current time, preferring the saved online time when connected
			if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext))
			{
				long onlineTime = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(mContext, "kitabooSDKPreference", "ONLINE_LOCAL_TIME", 0);
				boolean gotTime = com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(mContext, "GOT_TIME", false);

				// The saved online time is used only when it is non-zero and the GOT_TIME flag is
				// set; otherwise the device clock is the fallback.
				if (onlineTime != 0 && gotTime)
				{
					currentTime = onlineTime;
				}
				else
				{
					currentTime = System.currentTimeMillis();
				}
			}
			else
			{
				// Offline, only the device clock is available, so the expiry test depends on it
				// being correct.
				currentTime = System.currentTimeMillis();

			}

			// Expired only when now is past both the expiry date and the recorded download time; a
			// download time of 0 ("0" in storage) leaves the expiry date alone to decide. E.g.
			// expDate 1000, downloadTime 1500, now 1200 still opens the book.
			if (currentTime > expDate && currentTime > downloadTime)
			{
				com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert(new View(mContext), 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.book_has_expired), new OnDialogOkActionListner()
				{
					@Override
					public void onOKClick(View v)
					{
						// The fragment may be absent, in which case the expired book is not
						// deleted and the alert only closes.
						if(tabBookShelfFragmentListner!=null) {
							tabBookShelfFragmentListner.deleteExpiredBookAndRefresh(mBook);
						}
					}
				});

				// Clears the launch-in-progress flag so another book can be selected after the
				// expiry alert, since no player is started on this path.
				GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
			}
			else
			{
				openHtmlBookFunctionality(book);
			}

		}
	}

	private void openHtmlBookFunctionality(UserBookVO book)
	{
		String path = "file://" + Utils.getBookFolderPathCompat(book.getBookID() + "", book.getBookISBN(), book.isBookDownloaded()) + "/index.html";
		Bundle mBundle = new Bundle();
		mBundle.putBoolean("isOriantationLocked", false);
		mBundle.putString("path", path);
		mBundle.putString("bookID", book.getBookID() + "");
		mBundle.putString("bookTitle", book.getBookTitle());
		mBundle.putString("expiryDate", book.getExpiryDate());
		// Passes the same time used for the expiry decision, so the player works from that value
		// rather than reading the clock again.
		mBundle.putLong("currentTime", currentTime);

		Intent mIntent = new Intent(mContext, HtmlActivityPlayer.class);
		mIntent.putExtras(mBundle);

		// mContext must be able to start activities; no new-task flag is set on the intent.
		mContext.startActivity(mIntent);
	}

    public TextView getmDownloadprogressbaritem() {
        return mDownloadprogressbaritem;
    }

    public MobileCircularProgressButton getmCircularProgress() {
        return mCircularProgress;
    }

    public RelativeLayout getmDownloadIconContainer() {
        return mDownloadIconContainer;
    }

    public TextView getmTvProgress() {
        return mTvProgress;
    }



	private void onUnzipping()
	{
	}

	@Override
	public void destroy()
	{
	}



    private class openPreviewAsyncTask  extends AsyncTask<String,Void,String>{
		private Context context;
		private boolean isMobile;
		private View mview;
		private UserBookVO userbookVo;
		private IBook book;
		public openPreviewAsyncTask(Context context, boolean isMobile, View mview, UserBookVO userbookVo, IBook book) {

			 this.context=context;
			 this.isMobile=isMobile;
			 this.mview=mview;
			 this.userbookVo=userbookVo;
			 this.book=book;

		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
		}

		@Override
		protected String doInBackground(String... strings) {
			// Only the moreInfo view on an OUP or GreatBooks client opens the preview screen;
			// every other case falls through to initiatePreview().
			if(mview.getId() == R.id.moreInfo && (mContext.getResources().getBoolean(R.bool.is_Oup_client) || mContext.getResources().getBoolean(com.rentalio.database.R.bool.is_GreatBooks_Client))) {
				// The collection flag needs both the GROUP_COLLECTION type and one of the same
				// client flags.
				boolean isOupCollection = mBookDao.getBookCollectionType().equalsIgnoreCase(
						"GROUP_COLLECTION") && (mContext.getResources().getBoolean(R.bool.is_Oup_client) || mContext.getResources().getBoolean(com.rentalio.database.R.bool.is_GreatBooks_Client));
				//Launch oup previewActivity;
				Intent intent = new Intent(mContext, MobilePreviewActivity.class);
				intent.putExtra("bookID", mBook.getBookID());
				intent.putExtra("isOupCollection", isOupCollection);
				// The book manager is given the book before the activity starts, so the preview
				// screen can read it from there.
				UserController.getInstance(getContext()).getBookManager().setBookFromCategoryToPreview(mBook);
				((BookShelfActivity) mContext).startActivityForResult(intent, 1002);
			}else{
				initiatePreview();

			}
			return "";
		}
	}
    private void openBookTalkBack()
	{
		if (Utils.isAccessibilityEnabled(getContext()))
		{
			mRootlayoutbookview.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
			mRootlayoutbookview.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
			ViewCompat.setAccessibilityDelegate(mRootlayoutbookview,
					new AccessibilityDelegateCompat()
					{
						@Override
						public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info)
						{
							super.onInitializeAccessibilityNodeInfo(host, info);
							// Removing the default action.
							info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
							info.setClickable(false);
							// Adding the new action.
							info.addAction(AccessibilityNodeInfoCompat.ACTION_FOCUS);
							// The description is rebuilt each time the node info is requested, so
							// it follows the current title and type text.
							mRootlayoutbookview.setContentDescription(mContext.getString(R.string.bookshelf_book_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());
						}
					});

		}
	}
	private void afterDownloadTalkBack()
	{
		if (Utils.isAccessibilityEnabled(getContext()))
		{
			mBookType.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
			mBookType.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
			ViewCompat.setAccessibilityDelegate(mBookType,
					new AccessibilityDelegateCompat()
					{
						@Override
						public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info)
						{
							super.onInitializeAccessibilityNodeInfo(host, info);
							// Removing the default action.
							info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
							info.setClickable(false);
							// Adding the new action.
							info.addAction(AccessibilityNodeInfoCompat.ACTION_FOCUS);
						}
					});

		}
	}
	private void aboutBookTalksBack(){
		if (Utils.isAccessibilityEnabled(getContext()))
		{
			// On non-mobile devices the root layout is hidden from accessibility instead of
			// receiving a custom description.
			if(Utils.isMobile(mContext)) {
				ViewCompat.setAccessibilityDelegate(mRootlayoutbookview,
						new AccessibilityDelegateCompat() {
							@Override
							public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
								super.onInitializeAccessibilityNodeInfo(host, info);
								// Removing the default action.
								info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
								info.setClickable(false);
								// Adding the new action.
								info.addAction(AccessibilityNodeInfoCompat.ACTION_FOCUS);
								mRootlayoutbookview.setContentDescription(mContext.getResources().getString(R.string.about_book_bookshelf_talk_back) + "." + mTvTitle.getText() + "," + mBookType.getText());
							}
						});
			}else {
				mRootlayoutbookview.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
			}

		}
	}
}

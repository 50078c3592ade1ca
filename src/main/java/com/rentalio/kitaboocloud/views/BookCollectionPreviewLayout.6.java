package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookDataItem;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;

public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener, DownloadListener,
        OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, AbsHListView.OnScrollListener
 {

    private IBook mCurrBookSelected;

    private MoreInfoDialogActionListener mListener;

    private Context mContext;
    private String videoUrl;
    private final BookShelfTabFragment mBookShelfFragmentListner;
    long currentTime;


    public interface MoreInfoDialogActionListener {
        void downloadInBookshelfSearchCompleted(IBook book);

        void onMoreInfoDialogBookStatus();

        void bookFromSearchMoreInfoDeleted();

        void onBookOpen();

        void onBookThumbnailClicked();

        void favouriteBookStatus(String favouriteMsg);

        void changeBookFavouriteState();

        void searchMoreInfoDownloadIntrrupted(IDownloadable downloadable);
    }

    /**
     * Clears videoUrl and shows the fragment's progress bar before the download-with-permission
     * flow; the selected book must be a UserBookVO or the cast throws.
     */
    private void openLiveVideoBook(){
        videoUrl="";
        if(mBookShelfFragmentListner !=null){
            mBookShelfFragmentListner.setProgressBar(true) ;
        }
        if (mListener != null) {
            mListener.onBookThumbnailClicked();
        }
        downloadBookwithPermission((UserBookVO) mCurrBookSelected);
    }
    private void openBook() {
        boolean isOupAppClient = getResources().getBoolean(R.bool.is_Oup_client);
        // For this client build, the remembered bookshelf positions are reset to -1 before
        // opening.
        if (isOupAppClient) {
            GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
            GlobalBookPositionManager.getInstance().setLastThumbnailGroupClickPosition(-1);
            GlobalBookPositionManager.getInstance().setLastThumbnailClickPosition(-1);
        }
        // Expiry values "na", empty and "0" (case-insensitive) mean no expiry, so the book opens
        // without the time check; getExpiryDate() must not return null here.
        if (!mCurrBookSelected.getExpiryDate().equalsIgnoreCase("na") && !(mCurrBookSelected.getExpiryDate().equalsIgnoreCase("")) && !(mCurrBookSelected.getExpiryDate().equalsIgnoreCase("0"))) {
            setAlarmManagerForBookExpiryExpiry();
        } else {
            openBookFunctionality();
        }
    }

    /**
     * Decides whether the selected book has expired and either shows the expiry alert or opens it.
     */
    private void setAlarmManagerForBookExpiryExpiry() {

        BookDataItem bookExpiryBook = BookExpiryUtils.getBookExpiryData(mContext, mCurrBookSelected.getBookID());
        boolean isInternetConnected = com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext);
        if (isInternetConnected) {
            // Prefer the stored network time when it was obtained, so the device clock cannot be used to extend access
            long onlineNetworkTime = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(mContext, "kitabooSDKPreference", "ONLINE_LOCAL_TIME", 0);
            boolean onlineTimeStatus =  com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(mContext, "GOT_TIME", false);

            // Falls back to the device clock when no network time was stored (value 0) or the
            // "GOT_TIME" flag is unset.
            if (onlineNetworkTime == 0 || !onlineTimeStatus) {
                currentTime = System.currentTimeMillis();
            } else {
                currentTime = onlineNetworkTime;
            }
        } else {
            // Offline, only the device clock is available, so the stored network time is not
            // consulted.
            currentTime = System.currentTimeMillis();
        }
        long expiryTime = BookExpiryUtils.gmtToLocalDate(mCurrBookSelected.getExpiryDate());
        long downloadTime = 0;
        // A missing expiry record, a null download time or "0" leaves downloadTime at 0, so only
        // the expiry time decides.
        if (bookExpiryBook != null && bookExpiryBook.getDownloadTime() !=null && !bookExpiryBook.getDownloadTime().equalsIgnoreCase("0")) {
            downloadTime = Long.parseLong(bookExpiryBook.getDownloadTime());
        }
        // A book counts as expired only when the current time is past both the expiry time and the
        // recorded download time; a book downloaded after its expiry date stays open until the
        // clock passes the download time too.
        if (currentTime > expiryTime && currentTime > downloadTime) {
            DialogUtils.showOKAlert(new View(mContext), 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.book_has_expired), new OnDialogOkActionListner() {
                @Override
                public void onOKClick(View view) {
                    // Deletion happens only after the user acknowledges the alert, through the
                    // fragment given at construction.
                    mBookShelfFragmentListner.deleteExpiredBookAndRefresh(mCurrBookSelected);
                }
            });
            // Clears the launch flag so the expired book is not treated as being opened.
            GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
        } else {
            openBookFunctionality();
        }

    }


}

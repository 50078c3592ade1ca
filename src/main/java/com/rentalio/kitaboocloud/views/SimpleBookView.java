/*
 * Draws one book tile on the shelf and runs that book's download-and-open cycle. setData binds a
 * book, registers the view as the book's download-state listener and picks the status icon. A
 * thumbnail tap either opens the book in a video player, streaming activity, HTML viewer or
 * reader, or calls onBookClicked, which fetches a download URL, may ask the user to confirm the
 * size, and queues the book. Queue events come back through stateUpdated, which drives the
 * progress ring, percentage text and mask. downloadCompleted then consumes the licence, stamps the
 * new version and refreshes shelf data. Token errors are retried through refreshUserToken with
 * this view as listener, and the static BaseActivity.isReaderOpen flag blocks a second open while
 * one is in progress.
 */
package com.rentalio.kitaboocloud.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.KitabooCorporate;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.SafeAsyncTask;
import com.rentalio.kitaboocloud.YoutubeViewActivity;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfFragmentController;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.CalculateSizeCompleteListener;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IDestroyable;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.kitaboocloud.task.CalculateFileSize;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.BookDownloadServiceResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * One instance is passed as the listener for download queueing, service responses, delete
 * completion and dialogs, so the service callbacks below work out what they are answering from the
 * response's request type rather than from which call was made.
 */
public class SimpleBookView extends RelativeLayout implements IDestroyable , View.OnClickListener , DownloadCompleteListener , OnDialogOkActionListner , IServiceResponseListener, BookShelfViewHelper.OnDeleteFinishListener, DownloadListener{


    private ImageView mBookThumbImage;
    private UserBookVO mBookDao;
    private int mPosition;
    private Typeface typeFace,customTypeFace;
    private UserSettingVO mUserSettingVO;
    private BookShelfViewHelper mShelfmodel;
    private LinearLayout  mLinearLayout;
    private FrameLayout  mMaskOverlay;
    private View mArrowSelector;
    private ProgressDialog mDialog;
    private TextView mMoreInfo,mIconToIdentify,mTvProgress,mUpdateBookTV;
    private RelativeLayout   mMoreInfoLayout;
    private TextView mBookTitle;
    private FrameLayout mFramLayout;
    LrImageLoader mLrImageLoader;
    /**
     * Cache folder for shelf thumbnails under the all-books root; setData builds a "<bookID>.png"
     * name inside it.
     */
    private String extractFolder = Constants.ALLBOOKROOTPATH + File.separator + "thumbnailcache";
    /**
     * Created lazily on the first download that passes the storage-permission check, then reused
     * by later downloads from this view.
     */
    File rootDir=null;
    /**
     * Circular progress control shown over the thumbnail; the state handlers switch it between
     * indeterminate spinning, a numeric percentage, hidden and invisible.
     */
    MobileCircularProgressButton mDownloadprogressbarBtn;
    private PerformPostDownloadTask mPerformPostDownloadTask;
    /**
     * Adapter that owns this tile; a more-info tap writes this tile's position into its
     * lastClickedItem and asks it to redraw.
     */
    private KitabooCorporate.BookAdapter mBookAdapter;
    private CalculateFileSize mCalculateFileSize;
    /**
     * Must be the hosting shelf activity: the code casts it to Activity to launch readers and
     * request permissions, and to the shelf activity class for preview callbacks.
     */
    private Context mContext;

    /**
     * Builds the tile straight away; setData must be called before a tap does anything, because
     * the click handlers read the bound book.
     */
    public SimpleBookView(Context context,KitabooCorporate.BookAdapter bookAdapter) {
        super(context);
        mContext = context;
        mBookAdapter = bookAdapter;
        init();
    }

    private void init() {
        // Inflation has to come first, because every findViewById below searches the children this
        // call attaches to the view.
        LayoutInflater.from(getContext()).inflate(R.layout.book_layout_simple, this);
        set_bookThumbImage((ImageView) findViewById(R.id.bookThumbImage));
        // Settings are read once here and reused by setData for the title colour, so a later
        // change to the settings is not picked up by this tile.
        mUserSettingVO =  UserController.getInstance(mContext).getUserSettings();
        mUpdateBookTV =findViewById(R.id.bookUpdateTV);
        mBookTitle  = findViewById(R.id.bookTitle);
        mTvProgress = findViewById(R.id.tvProgress);
        mFramLayout = findViewById(R.id.maincontainer);
        mLinearLayout = findViewById(R.id.rootlayoutbookview);
        mMoreInfoLayout = findViewById(R.id.moreInfo_layout);
        mMoreInfo = findViewById(R.id.moreInfo);

        // The stored icon colour must be a string that Color.parseColor accepts, such as
        // "#RRGGBB", or construction throws IllegalArgumentException.
        mMoreInfoLayout.setBackgroundColor(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().getBookShelfIconsColor()));
        mIconToIdentify = findViewById(R.id.icontoidentify);
        mMaskOverlay = findViewById(R.id.maskOverlay);

        setArrowSelector(findViewById(R.id.arrowSelector));
        mDownloadprogressbarBtn =findViewById(R.id.circularProgress);


        // Needs mUpdateBookTV and mIconToIdentify, so it runs only after both have been looked up
        // above.
        setUpIconFonts();
        // Used only by onDeleteClick, to remove the last mapping of a book from its category.
        mShelfmodel = new BookShelfViewHelper();
        mMoreInfoLayout.setOnClickListener(this);
        // Both the more-info strip and the thumbnail send their taps to onClick, which tells them
        // apart by the view it receives.
        mBookThumbImage.setOnClickListener (this);

        // The title font is loaded from the string resource; it is applied only when the login
        // header font face setting is non-empty, and that getter must not return null.
        customTypeFace=Typefaces.get(mContext,mContext.getResources().getString(R.string.text_font_file));
        if(!mUserSettingVO.getLoginHeaderFontFace().isEmpty()){
            setCustomTypeFace();
        }
    }
    private void setCustomTypeFace() {
        mBookTitle.setTypeface(customTypeFace);
    }
    private void setUpIconFonts() {

        // Icon glyphs come from the configured font file; when the path is null or empty, a
        // bundled default font file is used instead.
        String fontfile = com.rentalio.commons.utils.Utils.getFontFilePath();
        if(fontfile!=null && !fontfile.isEmpty())
            typeFace = Typefaces.get(mContext,fontfile);
        else
            typeFace = Typefaces.get(mContext,"kitabooread.ttf");

        mUpdateBookTV.setTypeface(typeFace);
        mUpdateBookTV.setAllCaps(false);
        // The status view shows the update glyph by default; setData replaces this text per book.
        mUpdateBookTV.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
        mUpdateBookTV.setTextColor(ShelfUIConstants.SHELF_BOOK_UPDATE_IC__TEXTCOLOR);

        mIconToIdentify.setTypeface(typeFace);
        mIconToIdentify.setAllCaps(false);
        // Category glyph used for ordinary books; setData swaps it for the video link glyph when
        // the asset type is video.
        mIconToIdentify.setText(ShelfUIConstants.SHELF_DRAWER_CATEGROY_IC_TEXT);


    }

    /**
     * A null book leaves the tile unchanged, still showing whatever it held before.
     */
    public void setData(IBook book,int position) {
        if(book==null)
            return;
        // Only UserBookVO instances are accepted; any other IBook implementation fails this cast
        // with ClassCastException.
        mBookDao = (UserBookVO)book;
        // Registers this view as the book's state listener, so download progress for the bound
        // book arrives in stateUpdated.
        mBookDao.setDownloadStateListener(this);
        // Resets the thumbnail first, so an image left over from a book this view showed earlier
        // does not stay visible while the new one loads.
        get_bookThumbImage().setImageResource(R.drawable.placeholder);
        // A version change is a case-insensitive mismatch between the stored previous version and
        // the server's updated version: "1.0" against "1.1" gives true, "2.0" against "2.0" gives
        // false.
        boolean ispVersionUpdate = !mBookDao.getPreviousBookVersion().equalsIgnoreCase(mBookDao.getUpdatedBookVersion())? true :false;
        mUpdateBookTV.setVisibility(GONE);
        mBookTitle.setTextColor(Color.parseColor(mUserSettingVO.getBookShelfUsertxt()));
        mBookTitle.setText(mBookDao.getBookTitle());
        // Status icon priority: a video asset always shows the "L" text and the video glyph;
        // otherwise a downloaded book with a newer version shows the update glyph; an undownloaded
        // book shows the download glyph; and only a current, downloaded book hides both the icon
        // and the mask.
        if(mBookDao.getBookAssetType() !=null && mBookDao.getBookAssetType().equals(EBookType.VIDEO.toString())){
            mUpdateBookTV.setVisibility(VISIBLE);
            mUpdateBookTV.setText("L");
            mIconToIdentify.setText(PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT);
        }
        else if((ispVersionUpdate && mBookDao.isBookDownloaded())){
            mUpdateBookTV.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
            mUpdateBookTV.setVisibility(VISIBLE);
        }else if(!mBookDao.isBookDownloaded()){
            mUpdateBookTV.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
            mUpdateBookTV.setVisibility(VISIBLE);
        }
        else{
            mUpdateBookTV.setVisibility(GONE);
            mMaskOverlay.setVisibility(GONE);
        }
        // Stored so a more-info tap can report this tile's adapter position back to the adapter
        // and the preview.
        mPosition = position;
        File targetFile;
        try{
            targetFile = new File(extractFolder ,mBookDao.getBookID()+".png");
            // Start downloading
            mLrImageLoader = new LrImageLoader(mContext);
            // A null or empty thumbnail URI leaves the placeholder set above in place.
            if(!(mBookDao.getThumbURI()==null || mBookDao.getThumbURI().isEmpty())){
                // The URI is stored as the view's tag before the load starts.
                get_bookThumbImage().setTag(mBookDao.getThumbURI());
                mLrImageLoader.display(mBookDao.getBookID(),mBookDao.getThumbURI(),get_bookThumbImage(), R.drawable.placeholder);
            }
        }catch (Exception e){
            get_bookThumbImage().setImageResource(R.drawable.placeholder);
        }
        // INVISIBLE rather than GONE keeps the tile's space in the layout while its book is being
        // dragged.
        if(mBookDao.isDragging()){
            setVisibility(INVISIBLE);

        }
        else {
            setVisibility(VISIBLE);

        }
    }
    public IBook  getData() {
        return mBookDao;
    }
    public ImageView get_bookThumbImage() {
        return mBookThumbImage;
    }
    public void set_bookThumbImage(ImageView _bookThumbImage) {
        this.mBookThumbImage = _bookThumbImage;
    }
    public View getArrowSelector() {
        return mArrowSelector;
    }
    public FrameLayout  getFramLayout() {
        return mFramLayout;
    }
    public LinearLayout getLinearLayout() {
        return mLinearLayout;
    }
    public void setArrowSelector(View mArrowSelector) {
        this.mArrowSelector = mArrowSelector;
    }
    public void setRefreshRunnable(Runnable mRefreshRunnable) {

    }
    @Override
    public void onClick(final View v) {
        // Compared by reference, since the more-info layout is one fixed child of this tile.
        if(mMoreInfoLayout == v){
            // The adapter's highlight is updated and redrawn before the preview opens, so the
            // selected tile is marked when the preview appears.
            mBookAdapter.lastClickedItem = mPosition;
            mBookAdapter.notifyDataSetChanged();
            ((KitabooCorporate) mContext).initiatePreviewOpen(mPosition,mBookDao);
        }
        else if (v.equals(get_bookThumbImage())) {
            // The static isReaderOpen flag is shared across tiles, so while it is set, taps on any
            // tile are ignored; openBook sets it.
            if ( mBookDao != null && !BaseActivity.isReaderOpen) {
                /* if book is already downloaded just open that book */
                boolean happyScenario = true;
                // An online-mode video needs no local package, so it opens at once and skips the
                // download checks below.
                if(mBookDao.getBookAssetType() !=null && mBookDao.getBookMode()!=null){
                    if(mBookDao.getBookAssetType().equals(EBookType.VIDEO.toString()) && mBookDao.getBookMode().equalsIgnoreCase("Online"))
                    {
                        openBook();
                        happyScenario = false;


                    }
                }
                // Opens directly only when the book is downloaded and its versions match; a
                // version mismatch or a missing download goes to onBookClicked instead.
                if(happyScenario && (mBookDao.getPreviousBookVersion().equalsIgnoreCase(mBookDao.getUpdatedBookVersion()) && mBookDao.isBookDownloaded()) ){
                    openBook();
                }
                else if(happyScenario){
                    onBookClicked();
                }

            }
        }
    }



    /**
     * Decides what a tap on a book that is not ready should do: finish a book whose package is
     * already on disk, stop an active download, or start a new one. The same method is re-entered
     * after a token refresh, after a delete, and from the open-failure dialog.
     */
    private void onBookClicked() {

        // Switches the tile into its indeterminate spinning state before the outcome is known; the
        // state callbacks replace it later.
        mTvProgress.setText("");
        mDownloadprogressbarBtn.setVisibility(VISIBLE);
        mDownloadprogressbarBtn.setIndeterminateProgressMode(true);
        mUpdateBookTV.setVisibility(GONE);

        long bookId = mBookDao.getBookID();
        String isbn = mBookDao.getBookISBN();
        boolean isEpubBook = mBookDao.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString());
        boolean isVideoBook = mBookDao.getBookAssetType().equals(EBookType.VIDEO.toString());
        boolean isAudioBook = mBookDao.getBookAssetType().equals(EBookType.AUDIO.toString());
        boolean isBookDownloaded = mBookDao.isBookDownloaded();
        // Checks the book's package on disk, based on its ID, ISBN, asset type and downloaded
        // flag.
        boolean isPhysicalPackageMissing = com.rentalio.kitaboo.constants.utils.Utils.isPhysicalPackageMissing(bookId, isbn, isEpubBook, isVideoBook, isAudioBook, isBookDownloaded);
        boolean ispVersionUpdate = !mBookDao.getPreviousBookVersion().equalsIgnoreCase(mBookDao.getUpdatedBookVersion()) ? true : false;

        // A package that is present and current is treated as a finished download:
        // downloadCompleted with isRemoveFromQue true consumes the licence and runs the
        // post-download steps without fetching anything.
        if (!isPhysicalPackageMissing && !ispVersionUpdate) {
            downloadCompleted(mBookDao, true, mBookDao);
        }
        else if (mBookDao.getCurrentState() != BookState.NOT_STARTED && mBookDao.getCurrentState() != BookState.PAUSED && mBookDao.getCurrentState() != BookState.DOWNLOAD_ERROR && mBookDao.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE) {
            /* downloading of the book is started , pause the downloading */
            if(mBookDao.getCurrentState() != BookState.NOT_STARTED && mBookDao.getCurrentState()!=BookState.WAITING_TO_BE_IN_QUEUE )
                DownloadController.getInstance(getContext()).getDownloadManager().stopDownload(mBookDao);
        } else {

            // When offline, no state is changed and only an alert is shown.
            if(com.rentalio.kitaboo.constants.utils.Utils.isOnline(getContext())){
                // INITIALIZE marks the book as starting; downloadBookwithPermission replaces it
                // with WAITING_TO_BE_IN_QUEUE.
                mBookDao.setCurrentState(BookState.INITIALIZE);
                if(!mBookDao.isBookDownloaded() || ispVersionUpdate){
                    // The download goes ahead if either the legacy or the API 33 storage
                    // permission at index 1 is granted; when both are refused, the state is set
                    // back so a later tap can try again.
                    if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE_API33[1]) != PackageManager.PERMISSION_GRANTED) {
                        mBookDao.setCurrentState(BookState.NOT_STARTED);
                        // Asks for whichever permission set matches the running SDK level, using
                        // request code 1; the download is not started from here.
                        ActivityCompat.requestPermissions((Activity) mContext, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Constants.PERMISSIONS_STORAGE_API33 : Constants.PERMISSIONS_STORAGE, 1);
                    } else {
                        if(rootDir == null) {
                            // Books are stored under the app's external files directory, in the
                            // configured root folder, created once if it does not exist.
                            rootDir = new File(mContext.getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
                            if (!rootDir.exists())
                                rootDir.mkdirs();
                        }
                        // Passing true makes the size prompt subtract any partly downloaded
                        // archive already on disk.
                        downloadBookwithPermission(true,mBookDao);
                    }
                }
            }else{
                // The alert is anchored on the progress text view, with no listener.
                DialogUtils.showOKAlert(mTvProgress, 1,mContext,getResources().getString(R.string.alert_title),getResources().getString(R.string.no_internet), null);
            }
        }
    }

    /**
     * Puts a book back to its not-downloaded state, both in the database and in memory. It is
     * called from the open-failure dialog before an optional re-download, and mirrors the reset
     * steps in onDeleteClick.
     */
    public void restoreBookState(IBook bookDao){
        UserBookVO tmpBook = (UserBookVO)bookDao;
        // User and book IDs are narrowed to int for this call, and the last visited page goes back
        // to 1.
        DBController.getInstance(mContext).getManager().setLastVisitedPageID(1,(int)UserController.getInstance(mContext).getUserVO().getUserID(),(int)tmpBook.getBookID());
        DBController.getInstance(mContext).getManager().setBookDownloaded(tmpBook.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID(), false);
        // The category mapping is removed using the category ID the book held, so the in-memory
        // reset to 0 has to come after this call.
        DBController.getInstance(mContext).getManager().deleteBookFromCategoryBookMappingTable(tmpBook.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID(), tmpBook.getCategoryID());

        tmpBook.setBookDownloaded(false);
        tmpBook.setisBookDownloading(false);
        tmpBook.setCurrentState(BookState.NOT_STARTED);
        tmpBook.setCategoryID(0);
        tmpBook.setPhysicalPackageAvailable(false);
        // Annotations and other user data for the book are removed last, keyed by the current
        // user's ID.
        DBController.getInstance(mContext).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(mContext).getUserVO().getUserID(),tmpBook.getBookID());
    }

    /**
     * Asks the service for the book's download URL and, if the size setting calls for it, gets the
     * user's approval before queueing the book with the download manager. zipDwnld controls
     * whether the size shown excludes bytes already on disk.
     */
    private void downloadBookwithPermission(boolean zipDwnld, final UserBookVO tmpBook) {


        final String erorString = getResources().getString(R.string.error_in_api_hash1);
        // The state and the manager's running flag are set before the network call, so the tile
        // shows a waiting state while the URL is fetched; both are reset in requestErrorOccured.
        tmpBook.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
        DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(true);
        ServiceHandler serviceHandler = new ServiceHandler(mContext,mContext.getResources().getString(R.string.clientid));
        // A book type of "DEFAULT" (any case) is sent to the service as the platform name
        // "ANDROID"; any other type is sent by its own name.
        serviceHandler.getUserBookDownload(tmpBook.getBookID(), UserController.getInstance(mContext).getUserVO().getToken(), mBookDao.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : mBookDao.getBookType().toString(),new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse response) {

                // A null response shows an error alert, and the book stays in
                // WAITING_TO_BE_IN_QUEUE.
                if(response == null){
                    DialogUtils.showAlert ( mTvProgress,1,mContext,getResources().getString(R.string.book_error_hash),erorString, null);
                }else{
                    final BookDownloadServiceResponse responseObj = (BookDownloadServiceResponse) response;
                    // The size confirmation dialog needs the user setting and the resource flag
                    // both on. It also needs a non-empty file size. If the setting is on but
                    // either of the other two checks fails, no dialog appears and the download is
                    // queued directly.
                    if (UserController.getInstance(getContext()).getUserSettings().ismBookDownloadSizePopup()) {
                        if (responseObj.getFileSize() != null && !responseObj.getFileSize().isEmpty() && getResources().getBoolean(R.bool.show_download_file_size)) {
                            // Subtracts the size of the archive already on disk from the server's
                            // size. For video the archive extension is ".zip" unless the URL
                            // contains ".tar"; for other books it is ".tar" unless the URL
                            // contains ".zip". For example, 30.5 reported and 10.25 on disk gives
                            // 20.25.
                            String fileSize = "";
                            // On mobile data the message warns about the connection, otherwise a
                            // Wi-Fi message is used; within each, video is checked first, then the
                            // two client resource flags, then the generic text. Only the video
                            // branch rounds the size with DecimalFormat "##.##".
                            if (com.rentalio.kitaboo.constants.utils.Utils.isMobileData(mContext))
                                fileSize = mBookDao.getBookAssetType().equals(EBookType.VIDEO.toString()) ?
                                        String.format(getResources().getString(R.string.video_download_alert), zipDwnld ? (new DecimalFormat("##.##").format((Double.parseDouble(responseObj.getFileSize())) - com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize ("" + tmpBook.getBookID(), tmpBook.getBookISBN(), !responseObj.getBookURL().contains(".tar") ? ".zip" : ".tar"))) : responseObj.getFileSize()) :
                                        getResources().getBoolean(R.bool.is_willo_labs) ?
                                                String.format(getResources().getString(R.string.book_download_alert_mobile_data), zipDwnld ? (Double.parseDouble(responseObj.getFileSize())) - com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize ("" + tmpBook.getBookID(), tmpBook.getBookISBN(), !responseObj.getBookURL().contains(".zip") ? ".tar" : ".zip") : responseObj.getFileSize())
                                                :
                                                getResources().getBoolean(R.bool.is_Navneet_Client) ?
                                                        String.format(getResources().getString(R.string.navneet_book_download_alert), zipDwnld ? (Double.parseDouble(responseObj.getFileSize())) - com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize ("" + tmpBook.getBookID(), tmpBook.getBookISBN(), !responseObj.getBookURL().contains(".zip") ? ".tar" : ".zip") : responseObj.getFileSize())
                                                        :
                                                        String.format(getResources().getString(R.string.book_download_alert), zipDwnld ? (Double.parseDouble(responseObj.getFileSize())) - com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize ("" + tmpBook.getBookID(), tmpBook.getBookISBN(), !responseObj.getBookURL().contains(".zip") ? ".tar" : ".zip") : responseObj.getFileSize());
                            else
                                fileSize = mBookDao.getBookAssetType().equals(EBookType.VIDEO.toString()) ?
                                        String.format(getResources().getString(R.string.video_download_alert_wifi), zipDwnld ? (new DecimalFormat("##.##").format((Double.parseDouble(responseObj.getFileSize())) - com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize ("" + tmpBook.getBookID(), tmpBook.getBookISBN(), !responseObj.getBookURL().contains(".tar") ? ".zip" : ".tar"))) : responseObj.getFileSize()) :
                                        getResources().getBoolean(R.bool.is_willo_labs) ?
                                                String.format(getResources().getString(R.string.book_download_alert_wifi_willo), zipDwnld ? (Double.parseDouble(responseObj.getFileSize())) - com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize ("" + tmpBook.getBookID(), tmpBook.getBookISBN(), !responseObj.getBookURL().contains(".zip") ? ".tar" : ".zip") : responseObj.getFileSize()) :
                                                mContext.getResources().getBoolean(R.bool.is_Navneet_Client) ?
                                                        String.format(getResources().getString(R.string.navneet_book_download_alert_wifi), zipDwnld ? (Double.parseDouble(responseObj.getFileSize())) - com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize ("" + tmpBook.getBookID(), tmpBook.getBookISBN(), !responseObj.getBookURL().contains(".zip") ? ".tar" : ".zip") : responseObj.getFileSize()) :
                                                        String.format(getResources().getString(R.string.book_download_alert_wifi), zipDwnld ? (Double.parseDouble(responseObj.getFileSize())) - com.rentalio.kitaboo.constants.utils.Utils.getDownloadedZipFileSize ("" + tmpBook.getBookID(), tmpBook.getBookISBN(), !responseObj.getBookURL().contains(".zip") ? ".tar" : ".zip") : responseObj.getFileSize());
                            final String finalString = fileSize;
                            // A fresh detached View serves as the dialog anchor, and the title is
                            // left empty.
                            DialogUtils.showYesNoAlert(new View(mContext), mContext, "", finalString, new OnDialogYesNoActionListner() {
                                @Override
                                public void onPostiveClick(Object object) {
                                    proceedDownloadBook(responseObj);
                                }

                                @Override
                                public void onNegativeClick(Object object) {
                                    // Declining only resets the state; no download is queued, and
                                    // the tile is not redrawn here.
                                    tmpBook.setCurrentState(BookState.NOT_STARTED);
                                }
                            });
                        } else {
                            proceedDownloadBook(responseObj);
                        }
                    } else {
                        proceedDownloadBook(responseObj);
                    }
                }
            }
            // Stores the server URL on the book and queues it for the current user, registering
            // this view for the manager's callbacks.
            private void proceedDownloadBook(BookDownloadServiceResponse responseObj){
                tmpBook.setDownloadURI(responseObj.getBookURL());
                DownloadController.getInstance(mContext).getDownloadManager().addToQue(tmpBook, UserController.getInstance(mContext).getUserVO().getUserID(), SimpleBookView.this);
            }
            @Override
            public void requestErrorOccured(ServiceException error) {
                // Both resets undo the two steps taken before the request, so the book can be
                // tapped again.
                tmpBook.setCurrentState(BookState.NOT_STARTED);
                DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);
                try {
                    if(error.getInvalidFields()!= null && !error.getInvalidFields().isEmpty()){
                        // Only the first entry of the invalid-field map is checked, and which
                        // entry that is depends on the map's iteration order.
                        Map.Entry<String,Integer>   entry  =  error.getInvalidFields().entrySet().iterator().next();
                        // With auto log-off enabled, code 103 ends the session through the alert;
                        // otherwise 103 triggers a token refresh, and requestCompleted later
                        // retries the download.
                        if(UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103){
                            showSessionExpiredAlert();
                        }else if(entry.getValue() == 103){
                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(),error.getResponseRequestType().toString(), SimpleBookView.this);
                        }else if (error.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            DialogUtils.displayToast(mContext,getResources().getString(R.string.alert_session_expired), 0,Gravity.CENTER);
                        }else{
                            // Any other code is turned into a user message by the shared
                            // error-code lookup.
                            DialogUtils.displayToast(mContext,(com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(mContext, entry.getValue())), 1,  Gravity.CENTER);

                        }
                    }else  {
                        DialogUtils.displayToast(mContext,error.getMessage(), 0,  Gravity.CENTER);
                    }
                } catch (Exception e) {
                    // Any exception while handling the error, such as a null request type, ends in
                    // a generic unavailable toast chosen by asset type.
                    if(mBookDao.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                        DialogUtils.displayToast(mContext,   getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), 0,  Gravity.CENTER);
                    } else {

                        DialogUtils.displayToast(mContext,   getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), 0,  Gravity.CENTER);
                    } if (Constants.IS_DEBUG_ENABLED) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }
    /**
     * Shows the session-expired alert; OK logs out the user by server ID and restarts the launcher
     * activity, and no other path is attached to the alert.
     */
    private void showSessionExpiredAlert() {
        DialogUtils.showOKAlert(new View(mContext), 1,mContext,getResources().getString(R.string.alert_title), getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
            @Override
            public void onOKClick(View view) {
                DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserServerID());
                com.rentalio.kitaboo.constants.utils.Utils.startLauncherActivity(mContext);

            }
        });
    }


    @Override
    public void stateUpdated(BookState state, IBook bookDao) {
        // A null state is ignored.
        if(state==null)
            return;
        // Events for a book other than the one bound to this tile are ignored, which matters when
        // a view is rebound to another book while an earlier book is still downloading.
        if(!bookDao.equals(mBookDao))
            return;
        // Each state has its own handler below; INITIALIZE and any other value not listed leave
        // the tile as it is.
        switch (state) {
            case COMPLETED:
                onDownloadCompleted();
                break;
            case DOWNLOADED:
                onDownloaded();
                break;

            case DOWNLOADING :
                onDownloading();
                break;
            case DOWNLOAD_ERROR:
                onDownloadingError();
                break;
            case IN_QUEUE:
                onInQueue();
                break;
            case NOT_STARTED :
                onDownloadingNotStarted();
                break;
            case STARTED:
                onDownloadingStarted();
                break;
            case UNZIPPED:
                onUnzipped();
                break;
            case UNZIPPING:
                onUnzipping();
                break;
            case UNZIP_ERROR:
                onUnzippingError();
                break;
            case WAITING_TO_BE_IN_QUEUE:
                onWaitingToBeInQueue();
                break;
            case PAUSED:
                onDownloadingPause();
                break;


        }
    }

    /**
     * Converts bytes done into a percentage for the ring and shows or hides the percentage text;
     * other methods pass small negative values to mark special states.
     */
    public void setProgress(float curSize, float totalSize){
        // For example, 30 of 120 gives 25.0; a negative curSize gives a negative result that hides
        // the text.
        float progress = (curSize)/(totalSize)*100;

        // An online video has nothing to download, so its progress is forced to 100, which hides
        // the ring below.
        if(mBookDao.getBookAssetType() !=null && mBookDao.getBookMode()!=null){
            if(mBookDao.getBookAssetType().equals(EBookType.VIDEO.toString()) && mBookDao.getBookMode().equalsIgnoreCase("Online"))
            {
                progress = 100f;
            }
        }

        // The value is passed on without clamping.
        mDownloadprogressbarBtn.setProgress(progress);
        // Zero or below hides the percentage text, and any positive value shows it; the text
        // itself is set in onDownloading.
        if(progress<=0.0){
            mTvProgress.setVisibility(GONE);
        }
        else if(progress >0.0) {
            mTvProgress.setVisibility(VISIBLE);
        }
        else{
            mTvProgress.setText(""+progress);
        }
        // Only an exact 100, such as 120 of 120 or the forced online value, ends the progress
        // display.
        if(progress==100){

            if(mBookDao.getBookAssetType() !=null && mBookDao.getBookAssetType().equals(EBookType.VIDEO.toString())){
                if(mBookDao.getBookMode()!=null){
                    if ( mBookDao.getBookMode().equalsIgnoreCase("Online")) {

                    }
                }

            }

            mTvProgress.setVisibility(GONE);
            // INVISIBLE rather than GONE keeps the ring's space in the layout.
            mDownloadprogressbarBtn.setVisibility(INVISIBLE);
        }

    }
    /**
     * While waiting for a queue slot, the ring spins without a number and the text view is shown.
     */
    private void onWaitingToBeInQueue() {
        mTvProgress.setVisibility(VISIBLE);
        mDownloadprogressbarBtn.setIndeterminateProgressMode(true);
    }
    private void onInQueue() {
        // The old percentage is cleared so a queued book does not show the number from an earlier
        // attempt.
        mTvProgress.setText("");
        mTvProgress.setVisibility(VISIBLE);
        mDownloadprogressbarBtn.setIndeterminateProgressMode(true);
    }
    /**
     * The mask is removed once the download finishes; the ring stops spinning but stays where it
     * was.
     */
    private void onDownloadCompleted() {
        mTvProgress.setVisibility(VISIBLE);
        mDownloadprogressbarBtn.setIndeterminateProgressMode(false);
        mMaskOverlay.setVisibility(GONE);

    }
    private void onDownloading() {
        // The status icon is hidden while the percentage is shown.
        mUpdateBookTV.setVisibility(GONE);
        // Sizes stay 0 when no book is bound, and 0/0 then passes NaN to the ring.
        float currsize=0,totalsize=0;
        if(mBookDao != null){
            currsize = mBookDao.getCurrSize();
            totalsize = mBookDao.getTotalSize();
        }
        mDownloadprogressbarBtn.setVisibility(VISIBLE);
        mDownloadprogressbarBtn.invalidate();
        mDownloadprogressbarBtn.requestFocus();
        mDownloadprogressbarBtn.setProgress((currsize)/(totalsize)*100);
        if(currsize>0){
            // 50 of 200 shows "25%"; "%.0f" rounds half up, so 37.5 shows "38%". With no bytes yet
            // the text keeps whatever it held.
            mTvProgress.setText(String.format("%.0f", ((currsize)/(totalsize)*100)) +"%");

        }
        mDownloadprogressbarBtn.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(VISIBLE);
    }
    /**
     * Puts back the mask and status icon so the tile looks undownloaded, then tells the user the
     * download was interrupted.
     */
    private void onDownloadingError() {
        mDownloadprogressbarBtn.setIndeterminateProgressMode(false);
        mDownloadprogressbarBtn.setVisibility(GONE);
        mTvProgress.setVisibility(GONE);
        mMaskOverlay.setVisibility(VISIBLE);
        mUpdateBookTV.setVisibility(VISIBLE);
        DialogUtils.showOKAlert(mTvProgress, 1,mContext,getResources().getString(R.string.alert_title),getResources().getString(R.string.alert_download_intrupt),null);

    }
    private void onDownloaded() {
        mDownloadprogressbarBtn.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(VISIBLE);
    }
    /**
     * Brings back the undownloaded look, then sends a marker value to setProgress: -3 for a
     * downloaded book with a newer version, -2 when a physical package is available, and 0
     * otherwise. All three hide the percentage text.
     */
    private void onDownloadingNotStarted() {
        mDownloadprogressbarBtn.setIndeterminateProgressMode(false);
        mDownloadprogressbarBtn.setVisibility(GONE);
        mTvProgress.setVisibility(GONE);
        mMaskOverlay.setVisibility(VISIBLE);
        mUpdateBookTV.setVisibility(VISIBLE);
        if(!mBookDao.getPreviousBookVersion().equalsIgnoreCase(mBookDao.getUpdatedBookVersion()) && mBookDao.isBookDownloaded())
            setProgress(-3,100);
        else if(mBookDao.IsPhysicalPackageAvailable()){
            setProgress(-2,100);
        }else {
            setProgress(0,100);
        }

    }
    private void onDownloadingStarted() {
        mDownloadprogressbarBtn.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(VISIBLE);
    }
    /**
     * -2 is passed to the ring, and the status icon switches to the pause glyph so the next tap
     * resumes through onBookClicked.
     */
    private void onDownloadingPause() {
        mDownloadprogressbarBtn.setIndeterminateProgressMode(false);
        mDownloadprogressbarBtn.setVisibility(GONE);
        mTvProgress.setVisibility(GONE);
        mDownloadprogressbarBtn.setProgress(-2);
        mMaskOverlay.setVisibility(VISIBLE);
        mUpdateBookTV.setVisibility(VISIBLE);
        mUpdateBookTV.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);

    }
    /**
     * The ring and text are hidden while the archive is extracted.
     */
    private void onUnzipping() {
        mDownloadprogressbarBtn.setIndeterminateProgressMode(false);
        mDownloadprogressbarBtn.setVisibility(GONE);
        mTvProgress.setVisibility(GONE);
    }
    /**
     * setProgress(100,100) hits the exact-100 case and makes the ring invisible, so the unzipped
     * book shows a plain thumbnail.
     */
    private void onUnzipped() {
        mDownloadprogressbarBtn.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(GONE);
        mMaskOverlay.setVisibility(GONE);
        mDownloadprogressbarBtn.setVisibility(VISIBLE);
        setProgress(100,100);


    }
    private void onUnzippingError() {
        mDownloadprogressbarBtn.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(GONE);

    }
    /**
     * Opens the bound book without checking the download: a video goes to a player chosen by mode
     * and source, and any other book goes to the reader, or, if its folder is missing, to a dialog
     * offering a reset.
     */
    private void openBook(){
        // Set before any launch, so further taps on the shelf are ignored; the reader branch
        // clears it again just before starting its activity.
        BaseActivity.isReaderOpen = true;
        if(mBookDao.getBookAssetType() !=null && mBookDao.getBookAssetType().equals(EBookType.VIDEO.toString())){
            Intent videoIntent = new Intent(mContext, LinkVideoPlayer.class);
            Bundle params = new Bundle();
            // These flags go to every video launch; each source adds its own path and stream type.
            params.putBoolean("isOriantationLocked", false);
            params.putBoolean("isBookshelfLaunch", true);
            params.putBoolean("isInline", false);
            params.putBoolean("isPlaying", true);
            params.putLong("bookID", mBookDao.getBookID());


            // For online videos, the first class's ID becomes the classID extra.
            String classID= null;
            if(mBookDao.getBookMode()!=null &&  mBookDao.getBookMode().equalsIgnoreCase("Online") ){
                // Only the first class is used. An empty class ID is sent as "0"; with no class it
                // stays null.
                if(mBookDao.getClassList()!=null && !mBookDao.getClassList().isEmpty() && mBookDao.getClassList().get(0) != null){
                    classID = ((IClass) mBookDao.getClassList().get(0)).getID();
                    if(classID == null || classID.isEmpty()){
                        classID = "0";
                    }
                }
                if(mBookDao.getBookSource()!= null  && mBookDao.getBookSource().equalsIgnoreCase("Youtube")){
                    // The lookbehind takes the text after "watch?v=", "/videos/" or "embed/" up to
                    // the next "#", "&" or "?": a path containing "watch?v=abc12&t=5" gives
                    // "abc12".
                    String regexStr = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
                    Pattern p = Pattern.compile(regexStr);
                    Matcher matcher = p.matcher(mBookDao.getBookFilePath());
                    // If the path does not match, nothing is launched.
                    if(matcher.find()) {
                        Intent ytVideoIntent = new Intent(mContext, YoutubeViewActivity.class);
                        ytVideoIntent.putExtra("VideoID", matcher.group());

                        ytVideoIntent.putExtra("classID", classID);
                        ytVideoIntent.putExtra("bookID",mBookDao.getBookID());
                        ytVideoIntent.putExtras(params);
                        mContext.startActivity(ytVideoIntent);
                    }
                }
                else if(mBookDao.getBookSource()!= null  && mBookDao.getBookSource().equalsIgnoreCase("Kaltura")){
                    // The stored file path is passed through unchanged as the stream location.
                    params.putString("videopath", mBookDao.getBookFilePath());
                    params.putBoolean("isOnline", true);
                    params.putString("streamType", LinkVO.LinkType.KALTURASTREAMING.toString());
                    params.putString("classID", classID);
                    videoIntent.putExtras(params);
                    ((Activity)mContext).startActivityForResult(videoIntent,1);
                }
                else if(mBookDao.getBookSource()!= null  && mBookDao.getBookSource().equalsIgnoreCase("Vimeo")){
                    // Only the last path segment is kept, with a slash in front: "video/12345"
                    // becomes "/12345".
                    params.putString("videopath", "/"+new Uri.Builder().path(mBookDao.getBookFilePath()).build().getLastPathSegment());
                    params.putBoolean("isOnline", true);
                    params.putString("streamType", LinkVO.LinkType.VIMEO_VIDEO.toString());
                    params.putString("classID", classID);
                    videoIntent.putExtras(params);
                    ((Activity)mContext).startActivityForResult(videoIntent,1);
                }
            }
            else {
                // An offline video is played from the downloaded folder.
                String videopath = "";
                String filePath = com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat("" + mBookDao.getBookID(), mBookDao.getBookISBN(), mBookDao.isBookDownloaded());
                // The first file whose MIME type contains "video" is used, in whatever order
                // listFiles returns.
                for (File f : new File(filePath).listFiles()) {
                    String filePat = f.getAbsolutePath();
                    String mimeType = com.rentalio.kitaboo.constants.utils.Utils.getMimeType(filePat);
                    if(mimeType.contains("video")){
                        videopath = f.getAbsolutePath();
                        break;
                    }
                }
                // With no video file found, neither videopath nor isOnline is set, and the player
                // starts without them.
                if(!videopath.isEmpty()){
                    params.putString("videopath", videopath);
                    params.putBoolean("isOnline", false);
                }
                params.putString("streamType", LinkVO.LinkType.VIDEO.toString());
                videoIntent.putExtras(params);
                mContext.startActivity(videoIntent);
            }

        }
        else{
            // The folder path depends on the downloaded flag, and the same path is used for the
            // existence check and for the reader.
            final String path =com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(""+mBookDao.getBookID(),mBookDao.getBookISBN(),mBookDao.isBookDownloaded());
            // The book type is read from the package's eBook.xml before the reader starts.
            com.rentalio.kitaboocloud.utils.Utils.readBookTypeFromXMLFile(path + "/assets/xml-bin/eBook.xml");
            // A background sync is started only for an existing folder that is not EPUB and not a
            // prepacked book.
            if(new File(path).exists() && !mBookDao.getBookAssetType().equalsIgnoreCase("EPUB") && !mBookDao.IsPrepackedBook()){
                KitabooServiceAPI.getObject().getServiceAdapter().backgroundSync(mBookDao.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID());
            }
            // Run directly on the calling thread at the end of this method, not posted, so it
            // finishes before openBook returns.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Rect rec = new Rect();
                    if(new File(path).exists()) {
                        // The flag is cleared before launching, so returning to the shelf accepts
                        // taps again.
                        BaseActivity.isReaderOpen = false;
                        Intent intent = new Intent(mContext, PlayerActivity.class);
                        intent.putExtra("media_path", path);
                        // These extras carry the book, the user and the encryption details the
                        // reader needs; the token is read fresh from the user record.
                        intent.putExtra("reflow_print", mBookDao.getIsReflowPrintEnable());
                        intent.putExtra("fixed_epub_printlist", mBookDao.getPrintPageList());
                        intent.putExtra("isEncrypt",mBookDao.isBookEncrypt());
                        intent.putExtra("encryptionType",mBookDao.getEpubEncryptionType());
                        intent.putExtra("bookDict",mBookDao.getDictionaryId());
                        intent.putExtra ("token", UserController.getInstance(mContext).getUserVO().getToken());
                        intent.putExtra("book_id",mBookDao.getBookID());
                        intent.putExtra("ISBN",mBookDao.getBookISBN());
                        intent.putExtra("UserID",UserController.getInstance(mContext).getUserVO().getUserID());
                        intent.putExtra("version",mBookDao.getUpdatedBookVersion());
                        intent.putExtra("Rolename",UserController.getInstance(mContext).getUserVO().getRoleName());
                        intent.putExtra("classAssociated",mBookDao.IsClassAssociated());
                        // The first class's ID and last-page sync are left out when the book has
                        // no class.
                        if(mBookDao.getClassList()!=null && !mBookDao.getClassList().isEmpty()){
                            intent.putExtra("classID",((IClass) mBookDao.getClassList().get(0)).getID());
                            intent.putExtra("lastPageSync",((IClass) mBookDao.getClassList().get(0)).getLastPageSync());
                        }
                        intent.putExtra("cloudUserName",UserController.getInstance(mContext).getUserVO().getEMail());
                        intent.putExtra("cloudFirstName",UserController.getInstance(mContext).getUserVO().getFirstName());
                        intent.putExtra("cloudLastName",UserController.getInstance(mContext).getUserVO().getLastName());
                        intent.putExtra("cloudProfilePic",UserController.getInstance(mContext).getUserVO().getProfilePic());

                        // An "htmlwrap" book (any case) goes through openHtmlBook with the same
                        // intent; both routes use request code 1002 and no transition animation.
                        if (!mBookDao.getBookAssetType().equalsIgnoreCase("htmlwrap")) {
                            ((Activity)mContext).startActivityForResult(intent,1002);
                            ((Activity)mContext).overridePendingTransition(0, 0);
                        } else {
                            openHtmlBook(mBookDao, intent);
                        }
                        // Read here but not used afterwards.
                        int orientation = getResources().getConfiguration().orientation;
                    }
                    else{
                        // A missing folder cancels the selected-book launch and offers a reset;
                        // the only difference between the two dialogs is the message resource
                        // picked by the client flag.
                        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                        if(mContext.getResources().getBoolean(R.bool.is_Navneet_Client)) {
                            DialogUtils.showYesNoAlert(mBookDao,mContext,mContext.getResources().getString(R.string.book_error),mContext.getResources().getString(R.string.navneet_error_in_open_book), new OnDialogYesNoActionListner() {
                                @Override
                                public void onPostiveClick(Object object) {
                                    // Yes resets the book and starts a fresh download through
                                    // onBookClicked.
                                    IBook selectedBook=(IBook)object;
                                    BaseActivity.isReaderOpen = false;
                                    restoreBookState(selectedBook);
                                    onBookClicked();
                                }

                                @Override
                                public void onNegativeClick(Object object) {
                                    // No resets the book without downloading it again, leaving the
                                    // tile showing the book as not downloaded.
                                    IBook selectedBook=(IBook)object;
                                    BaseActivity.isReaderOpen = false;
                                    restoreBookState(selectedBook);
                                }
                            });
                        }
                        else{
                            DialogUtils.showYesNoAlert(mBookDao,mContext,mContext.getResources().getString(R.string.book_error),mContext.getResources().getString(R.string.error_in_open_book), new OnDialogYesNoActionListner() {
                                @Override
                                public void onPostiveClick(Object object) {
                                    // The dialog passes back the book it was given, which is the
                                    // bound book.
                                    IBook selectedBook=(IBook)object;
                                    BaseActivity.isReaderOpen = false;
                                    restoreBookState(selectedBook);
                                    onBookClicked();
                                }
                                @Override
                                public void onNegativeClick(Object object) {
                                    // Same reset as the Yes path, only without the re-download.
                                    IBook selectedBook=(IBook)object;
                                    BaseActivity.isReaderOpen = false;
                                    restoreBookState(selectedBook);
                                }
                            });
                        }
                    }
                }
            };
            runnable.run();
        }
    }
    /**
     * Finishes a download or an already-present package. With isRemoveFromQue true, the licence is
     * consumed on the server first; both paths then copy the new version into the stored one, mark
     * the book downloaded, and recompute its size for the shelf.
     */
    @Override
    public void downloadCompleted(IDownloadable trackingData, boolean isRemoveFromQue,IBook book) {
        // The downloadable must be a UserBookVO; the book argument is not used.
        final UserBookVO tmpBook = (UserBookVO)trackingData;
        if(isRemoveFromQue){
            // When offline, no licence call or post-download step runs, and the book keeps its
            // current state until the next tap.
            if (!com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext)) {
                DialogUtils.showOKAlert(new View(mContext), 1,mContext,getResources().getString(R.string.alert_title),getResources().getString(R.string.no_internet),this);
            }
            else
            {
                // The same "DEFAULT" to "ANDROID" platform mapping as the download request is used
                // here.
                KitabooServiceAPI.getObject().getServiceAdapter().bookLicenceConsumed(UserController.getInstance(mContext).getUserVO().getToken(), tmpBook.getBookID(),tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT")? "ANDROID": tmpBook.getBookType().toString(), new IServiceResponseListener() {
                    @Override
                    public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) {
                        // UNZIPPED is set before the post-download task starts, so its version
                        // copy runs because the state is not DOWNLOAD_ERROR.
                        tmpBook.setCurrentState(BookState.UNZIPPED);
                        mPerformPostDownloadTask = new PerformPostDownloadTask();
                        mPerformPostDownloadTask.execute(tmpBook);
                        // The size result feeds the shelf controller; ebook IDs are refreshed both
                        // across the global list and on this book before the book row is saved.
                        mCalculateFileSize = new CalculateFileSize(mContext, new CalculateSizeCompleteListener() {
                            @Override
                            public void filesSizeCalculated(String sourceSize) {

                                updateEbookIdInGlobalCategoryList();
                                tmpBook.setEbookID(DBController.getInstance(mContext).getManager().getEBookIdForBook(tmpBook.getBookID()));
                                BookShelfFragmentController.getInstance(mContext).updateDownloadStatus(tmpBook,true,sourceSize);
                                DBController.getInstance(mContext).getManager().updateBookInfo(tmpBook);
                                mMaskOverlay.setVisibility(GONE);
                            }
                        });
                        mCalculateFileSize.execute(tmpBook);
                        // If the licence call was answered by a token refresh, the new token is
                        // saved.
                        if(response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse)response;
                            DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                        }
                    }
                    @Override
                    public void requestErrorOccured(com.rentalio.services.exception.ServiceException error){
                        // A failed licence call still finishes the download locally, but this size
                        // listener only removes the mask, without updating the shelf or the
                        // database.
                        tmpBook.setCurrentState(BookState.UNZIPPED);
                        mPerformPostDownloadTask = new PerformPostDownloadTask();
                        mPerformPostDownloadTask.execute(tmpBook);
                        mCalculateFileSize = new CalculateFileSize(mContext, new CalculateSizeCompleteListener() {
                            @Override
                            public void filesSizeCalculated(String sourceSize) {
                                mMaskOverlay.setVisibility(GONE);
                            }
                        });
                        mCalculateFileSize.execute(tmpBook);
                        if (error != null && error.getInvalidFields() != null && !error.getInvalidFields().isEmpty()) {
                            Map.Entry<String, Integer> entry = error.getInvalidFields().entrySet().iterator().next();
                            // Uses the same 103 handling as the download request, except that a
                            // refresh-request error is not refreshed again.
                            if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                                showSessionExpiredAlert();
                            } else if (entry.getValue() == 103 && !error.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), error.getResponseRequestType().toString(), new IServiceResponseListener() {
                                    @Override
                                    public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) throws JSONException {
                                        RefreshUserTokenResponse tokenResponse = (RefreshUserTokenResponse)response;
                                        // The new token is saved to the SDK model and the database
                                        // before the licence call is retried with it.
                                        KitabooSDKModel.getInstance().setUserToken(tokenResponse.getUserVO().getToken());
                                        DBController.getInstance(mContext).getManager().updateUserToken(tokenResponse.getUserVO());
                                        KitabooServiceAPI.getObject().getServiceAdapter().bookLicenceConsumed(UserController.getInstance(mContext).getUserVO().getToken(), tmpBook.getBookID(),tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT")? "ANDROID": tmpBook.getBookType().toString(), this);
                                    }
                                    @Override
                                    public void requestErrorOccured(com.rentalio.services.exception.ServiceException e) {}
                                });
                            } else if (entry.getValue() == 911) {
                                // Code 911 marks the book as downloaded in memory without any
                                // message.
                                tmpBook.setCurrentState(BookState.DOWNLOADED);
                                tmpBook.setBookDownloaded(true);

                            } else {
                                DialogUtils.displayToast(mContext, com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(mContext, entry.getValue()), 1, Gravity.CENTER);
                            }
                        }
                    }
                });
            }
        } else {
            // With no queue removal, the licence call is skipped and only the local post-download
            // steps run.
            mPerformPostDownloadTask = new PerformPostDownloadTask();
            mPerformPostDownloadTask.execute(tmpBook);
            mCalculateFileSize = new CalculateFileSize(mContext, new CalculateSizeCompleteListener() {
                @Override
                public void filesSizeCalculated(String sourceSize) {
                    updateEbookIdInGlobalCategoryList();
                    tmpBook.setEbookID(DBController.getInstance(mContext).getManager().getEBookIdForBook(tmpBook.getBookID()));
                    BookShelfFragmentController.getInstance(mContext).updateDownloadStatus(tmpBook,true,sourceSize);
                    DBController.getInstance(mContext).getManager().updateBookInfo(tmpBook);
                    mMaskOverlay.setVisibility(GONE);
                }
            });
            mCalculateFileSize.execute(tmpBook);
        }
    }

    /**
     * Refreshes the ebook IDs of all books (and their collection books) in the global category list from the database.
     */
    private void updateEbookIdInGlobalCategoryList() {
        // Posted to the main looper, so it runs after the current callback returns; the database
        // lookups inside run on that thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.e("refresh", "updateEbookIdInGlobalCategoryList: Started");
                for (UserCategoryVO userCategoryVO : GlobalDataManager.getInstance().getCateList()) {
                    for (UserBookVO bookVO : userCategoryVO.getCategoryBooks()) {
                        // A book with collections has only its collection members refreshed; a
                        // book without collections has its own ebook ID refreshed.
                        if(bookVO.getBookCollections()!=null && !bookVO.getBookCollections().isEmpty())
                            for (int i = 0; i < bookVO.getBookCollections().size(); i++) {
                                UserBookVO bookCollectionVO = (UserBookVO) bookVO.getBookCollections().get(i);
                                bookCollectionVO.setEbookID(DBController.getInstance(mContext).getManager().getEBookIdForBook(bookCollectionVO.getBookID()));
                            }
                        else
                            bookVO.setEbookID(DBController.getInstance(mContext).getManager().getEBookIdForBook(bookVO.getBookID()));
                    }
                }
                Log.e("refresh", "updateEbookIdInGlobalCategoryList: Done");
            }
        });
    }

    @Override
    public void downloadIntrrupted(IDownloadable trackingData) {
    }
    @Override
    public void onOKClick(View view) {
    }

    /**
     * Handles answers to the refresh requests this view starts: a new token is saved, and if the
     * refresh was made for a download request, onBookClicked is called again.
     */
    @Override
    public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse iServiceResponse) {
        if(iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
            RefreshUserTokenResponse tokenResponse = (RefreshUserTokenResponse)iServiceResponse;
            KitabooSDKModel.getInstance().setUserToken(tokenResponse.getUserVO().getToken());
            DBController.getInstance(mContext).getManager().updateUserToken(tokenResponse.getUserVO());
            if(tokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.DOWNLOADREQUEST.toString())) {
                onBookClicked();
            }
        }
        else if(iServiceResponse.isSuccess()) {
            UserBookVO tmpBook = mBookDao;
            onDeleteClick(tmpBook);

        }

    }

    @Override
    public void requestErrorOccured(com.rentalio.services.exception.ServiceException error) {
        // Errors without invalid fields are ignored.
        if (error != null && error.getInvalidFields() != null && !error.getInvalidFields().isEmpty()) {
            Map.Entry<String, Integer> entry = error.getInvalidFields().entrySet().iterator().next();
            if(UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103){
                showSessionExpiredAlert();
            }else {
                // Starts a token refresh with this view as listener unless the failed request was
                // itself a refresh, so a failing refresh does not trigger another one.
                if(entry.getValue() == 103 && error.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN){
                    KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(),error.getResponseRequestType().toString(), this);
                }
                // A failed refresh produces only a toast.
                if (error.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                    DialogUtils.displayToast(mContext,getResources().getString(R.string.alert_session_expired), 0,Gravity.CENTER);
                }
            }
        }
    }
    @Override
    public void destroy(){
    }

    /**
     * Clears the book's downloaded state, then either removes it from its category (when it is the
     * last mapping) or goes straight back to onBookClicked, so the book downloads again either
     * way.
     */
    private void onDeleteClick(IBook book) {
        UserBookVO tmpBook = (UserBookVO)book;

        // The mapping count is read before the mapping row is deleted below, so a count of 1 means
        // this category held the last reference.
        int mappedCount = DBController.getInstance(mContext).getManager().getBookMapingCount(tmpBook.getBookID());

        DBController.getInstance(mContext).getManager().setLastVisitedPageID(1,(int)UserController.getInstance(mContext).getUserVO().getUserID(),(int)tmpBook.getBookID());
        DBController.getInstance(mContext).getManager().setBookDownloaded(tmpBook.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID(), false);
        DBController.getInstance(mContext).getManager().deleteBookFromCategoryBookMappingTable(tmpBook.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID(), tmpBook.getCategoryID());
        tmpBook.setBookDownloaded(false);
        tmpBook.setisBookDownloading(false);
        tmpBook.setCurrentState(BookState.NOT_STARTED);
        tmpBook.setCategoryID(0L);
        tmpBook.setPhysicalPackageAvailable(false);

        // User data is deleted after the flags are reset, keyed by the current user's ID.
        DBController.getInstance(mContext).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(mContext).getUserVO().getUserID(),tmpBook.getBookID());

                /* since last book is left delete it from bookshelf */
        if(mappedCount <= 1){
            // A blocking, non-cancellable spinner covers the category delete until
            // onDeleteFinish(IBook) dismisses it.
            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage( mContext.getResources().getString(R.string.please_wait));
            mDialog.setCancelable(false);
            mDialog.setIndeterminate(true);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.show();
            // The helper calls back into onDeleteFinish(IBook) on this view when it is done.
            mShelfmodel.deleteBookFromCategory(tmpBook, this);
        }
        else {
            // tmpBook is declared as UserBookVO, so Java picks the private overload below, which
            // does not update the shelf controller.
            onDeleteFinish(tmpBook);
        }


    }

    private void onDeleteFinish(UserBookVO tmpBook) {

        // A dialog from an earlier delete may still be held here, so it is dismissed if one
        // exists.
        if(mDialog != null)
            mDialog.dismiss();
        onBookClicked();
    }
    @Override
    public void onDeleteFinish(IBook book) {
        if(mDialog != null)
            mDialog.dismiss();
        UserBookVO tmpBook = (UserBookVO)book;
        // The shelf is told the book is no longer downloaded, with an empty size, before the
        // download starts again.
        BookShelfFragmentController.getInstance(mContext).updateDownloadStatus(tmpBook,false,"");
        onBookClicked();
    }

    private void openHtmlBook(IBook book, Intent intent) {
        String path = com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(""+book.getBookID(),book.getBookISBN(),book.isBookDownloaded());
        path = "file://"+path+"/index.html";

        intent.putExtra("isOriantationLocked", false);
        intent.putExtra("path", path);
        // The book ID is sent as a String here, while the reader and video paths send a long.
        intent.putExtra("bookID", ""+book.getBookID());
        intent.putExtra("bookTitle", book.getBookTitle());
        intent.putExtra("expiryDate", book.getExpiryDate());
        ((Activity)mContext).startActivityForResult(intent,1002);
        ((Activity)mContext).overridePendingTransition(0, 0);
    }


    /**
     * Finalises a finished book: the background step copies the version, and the main-thread step
     * marks the book downloaded in the database and refreshes the shelf activity's preview.
     */
    private class PerformPostDownloadTask extends SafeAsyncTask<UserBookVO, Void, UserBookVO> {

        @Override
        protected UserBookVO doInBackground(UserBookVO ... tempArry) {
            // Skipped after a download error, so a failed update keeps its old version and setData
            // still shows the update glyph.
            if(tempArry[0].getCurrentState() != BookState.DOWNLOAD_ERROR){
                // After the copy the two versions match, so a later tap opens the book instead of
                // downloading it again.
                tempArry[0].setPreviousBookVersion(tempArry[0].getUpdatedBookVersion());
            }
            return tempArry[0];
        }

        @Override
        protected void onPostExecute(UserBookVO tempArry) {
            super.onPostExecute(tempArry);

            // The downloaded flag is saved for the current user on the main thread once the
            // background step returns.
            DBController.getInstance(mContext).getManager().setBookDownloaded(tempArry.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID(), true);

            ((KitabooCorporate)mContext).updateSelectionPreview(tempArry);
        }

        @Override
        public int getPriority() {
            return 1;
        }
    }
}

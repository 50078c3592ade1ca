package com.rentalio.kitaboocloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.YoutubeViewActivity;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.DownloadReceiver;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioBookActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.MediaBookItem;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Bookshelf preview screen for a collection. It launches the right player or reader for the
 * selected book and resets a book's local state when its content cannot be opened.
 */
public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements
        DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner,
        BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener,
        DownloadCompleteListener, View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, OnDialogOkActionListner, TextView.OnEditorActionListener,
        View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener,
        DownloadReceiver.DownloadStateListenerForBooksWithSameEBookId{

    private boolean activityWillClose;
    private View view;
    private Context mContext;
    private IBook mCurrBookSelected;
    private IBook book;
    private boolean startDownload = false;
    private ViewPager mStackImages;
    long currentTime;

    /**
     * Routes mCurrBookSelected to a video player, the audio player or the book reader. The choice
     * depends on asset type, book mode, source, network state and whether the book folder holds a
     * time-index.json file.
     */
    private void openBookFunctionality() {

        activityWillClose = true;

        UserController.getInstance(this.mContext).setSelectedBook(mCurrBookSelected);

        Bundle mediaBundle = new Bundle();

        // If permissions are not granted, check permissions
        if (ContextCompat.checkSelfPermission(mContext,
                     Constants.PERMISSIONS_STORAGE[1]) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext,
                     Constants.PERMISSIONS_STORAGE_API33[1]) != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    this,
                    Constants.PERMISSIONS_STORAGE,
                    2
            );
        } else {

            // The same folder path helper is used later for the video file scan and for the reader
            // path, so all three resolve to the same location.
            File fBookDirectory = new File(com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded()));
            File file2 = new File(fBookDirectory.getAbsolutePath() + "/time-index.json");
            // A time-index.json file in the book folder marks interactive audio. This flag decides
            // between the audio and reader branches below.
            boolean isInteractiveAudio = file2.exists();
            // Set before routing. The reader branch sets it back to false both when launching and
            // when the folder is missing.
            BaseActivity.isReaderOpen = true;
           setBookAsRecentlyViewedBook(mCurrBookSelected);

            if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())){

                Intent intent = new Intent(mContext, LinkVideoPlayer.class);
                Bundle bundle = new Bundle();

                bundle.putBoolean("isOriantationLocked", false);
                bundle.putBoolean("isBookshelfLaunch", true);
                bundle.putBoolean("isInline", false);
                bundle.putBoolean("isPlaying", true);

                // A null book mode counts as offline. Only the exact value "Online" streams;
                // anything else plays a local file.
                if(mCurrBookSelected.getBookMode() ==null || !mCurrBookSelected.getBookMode().equals("Online")){
                    File bookLoc = new File(com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded()));
                    File[] filesArr = bookLoc.listFiles();
                    File videoPath = null;

                    // Uses the first file whose MIME type contains "video"; later video files are
                    // ignored. The loop expects listFiles() to return an array.
                    for (File file:filesArr){
                        String mimeType = com.rentalio.kitaboo.constants.utils.Utils.getMimeType(file.getAbsolutePath());
                        if (mimeType.contains("video")){
                            videoPath = file;
                            break;
                        }
                    }
                    // If no video file is found, "videopath" and "isOnline" are left out, but the
                    // player is still started.
                    if(videoPath != null){
                        bundle.putString("videopath", videoPath.getAbsolutePath());
                        bundle.putBoolean("isOnline", false);
                    }
                    bundle.putString("streamType", LinkVO.LinkType.VIDEO.toString());

                    intent.putExtras(bundle);
                    startActivity(intent);

                } else {
                    // classID stays null when there is no class list. It becomes "0" when the
                    // first class has a null or empty ID.
                    String classID = null;
                    if (mCurrBookSelected.getClassList() != null && mCurrBookSelected.getClassList().get(0)!= null){
                        IClass aIClass = mCurrBookSelected.getClassList().get(0);
                        classID = aIClass.getID();
                        if (classID == null || classID.isEmpty()){
                            classID = "0";
                        }
                    }
                    if(mCurrBookSelected.getBookSource()!=null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Youtube")) {
                        // The lookbehind keeps the prefix out of the match, so group() is the bare
                        // video ID. For example, "…/watch?v=abc123&t=5" yields "abc123", because
                        // the match stops at '#', '&' or '?'.
                        String thisPattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
                        CharSequence youtubeUrl = mCurrBookSelected.getBookFilePath();
                        Matcher m = Pattern.compile(thisPattern).matcher(youtubeUrl);
                        // If the URL does not match, nothing is launched for a Youtube source.
                        if (m.find()) {
                            Intent rawVideoIntent = new Intent(mContext, YoutubeViewActivity.class);
                            rawVideoIntent.putExtra("VideoID", m.group());
                            rawVideoIntent.putExtra("classID", classID);
                            rawVideoIntent.putExtras(bundle);
                            mContext.startActivity(rawVideoIntent);
                        }
                    } else if(mCurrBookSelected.getBookSource()!=null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Kaltura")) {
                        bundle.putString("videopath", mCurrBookSelected.getBookFilePath());
                        bundle.putBoolean("isOnline", true);
                        bundle.putString("streamType", LinkVO.LinkType.KALTURASTREAMING.toString());
                        bundle.putString("classID", classID);

                        intent.putExtras(bundle);

                        startActivityForResult(intent, 1);

                    } else if(mCurrBookSelected.getBookSource()!=null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Vimeo")) {
                        // Only the last path segment is sent, with a leading slash. For example, a
                        // file path ending in "a/b/12345" becomes "/12345".
                        Uri uri = new Uri.Builder()
                                .path(mCurrBookSelected.getBookFilePath())
                                .build();
                        bundle.putString("videopath", "/"+uri.getLastPathSegment());
                        bundle.putBoolean("isOnline", true);
                        bundle.putString("streamType", LinkVO.LinkType.VIMEO_VIDEO.toString());
                        bundle.putString("classID", classID);

                        intent.putExtras(bundle);

                        startActivityForResult(intent, 1);

                    }

                }
            }
            else {
                // Streaming media path: the device is online, the book is not downloaded, and the
                // asset type is exactly VIDEO or AUDIO (case-sensitive here).
                if(com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext) && !mCurrBookSelected.isBookDownloaded() && mCurrBookSelected.getBookAssetType()!=null &&
                        (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
                        || mCurrBookSelected.getBookAssetType().equals(EBookType.AUDIO.toString()))
                ) {

                    // Both sides of this branch build the same playlist and start
                    // AudioBookActivity with request code 1002. The only difference is where
                    // "bookPageNumber" is first put on the intent.
                    if(!isInteractiveAudio) {

                        Intent i1 = new Intent(mContext, AudioBookActivity.class);
                        // The playlist contains every book of the same category and asset type for
                        // the current user. The selected book is its starting item.
                        ArrayList<IBook> mSelectedCatBooks = DBController.getInstance(mContext).getManager().getBookByCategoryID(
                                UserController.getInstance(mContext).getUserVO().getUserID(),
                                mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookAssetType()
                        );

                        ArrayList<MediaBookItem> mediaPlayList = new ArrayList<MediaBookItem>();
                        int mediaBookSelectedPosition = 0;

                        for (int i = 0; i < mSelectedCatBooks.size(); i++) {
                            IBook aBook = mSelectedCatBooks.get(i);
                            // Position stays 0 if the selected book is not in the list. If the ID
                            // appears more than once, the last match wins.
                            if (aBook.getBookID() == mCurrBookSelected.getBookID()) {
                                mediaBookSelectedPosition = i;
                            }

                            MediaBookItem mediaBookItem = new MediaBookItem(
                                    aBook.getBookID(), aBook.getBookTitle(), aBook.getPreviousBookVersion(),
                                    aBook.getBookISBN(), aBook.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString()), aBook.getThumbURI());

                            mediaPlayList.add(mediaBookItem);
                        }

                        mediaBundle.putParcelableArrayList("MediaPlayList", mediaPlayList);


                        mediaBundle.putInt("MediaPosition", mediaBookSelectedPosition);

                        // The page number goes both into the bundle and directly onto the intent.
                        // Both carry the same value under the same key.
                        mediaBundle.putString("bookPageNumber", GlobalDataManager.getInstance().getLmsCustomBookPageNumber());
                        i1.putExtra("bookPageNumber", GlobalDataManager.getInstance().getLmsCustomBookPageNumber());
                        i1.putExtras(mediaBundle);
                        ((Activity) mContext).startActivityForResult(i1, 1002);

                    } else {
                        Intent intent = new Intent(mContext, AudioBookActivity.class);
                        intent.putExtra("bookPageNumber", GlobalDataManager.getInstance().getLmsCustomBookPageNumber());

                        ArrayList<IBook> mSelectedCatBooks = DBController.getInstance(mContext).getManager().getBookByCategoryID(
                                UserController.getInstance(mContext).getUserVO().getUserID(),
                                mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookAssetType()
                        );

                        ArrayList<MediaBookItem> mediaPlayList = new ArrayList<MediaBookItem>();
                        int mediaBookSelectedPosition = 0;

                        for (int i = 0; i < mSelectedCatBooks.size(); i++) {
                            IBook aBook = mSelectedCatBooks.get(i);
                            if (aBook.getBookID() == mCurrBookSelected.getBookID()) {
                                mediaBookSelectedPosition = i;
                            }

                            MediaBookItem mediaBookItem = new MediaBookItem(
                                    aBook.getBookID(), aBook.getBookTitle(), aBook.getPreviousBookVersion(),
                                    aBook.getBookISBN(), aBook.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString()), aBook.getThumbURI());

                            mediaPlayList.add(mediaBookItem);
                        }

                        mediaBundle.putParcelableArrayList("MediaPlayList", mediaPlayList);
                        mediaBundle.putInt("MediaPosition", mediaBookSelectedPosition);
                        mediaBundle.putString("bookPageNumber", GlobalDataManager.getInstance().getLmsCustomBookPageNumber());
                        intent.putExtras(mediaBundle);
                        ((Activity) mContext).startActivityForResult(intent, 1002);

                    }

                }else if((mCurrBookSelected.getBookAssetType().equalsIgnoreCase(EBookType.VIDEO.toString()) || mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio")) && isInteractiveAudio){

                        Intent intent = new Intent(mContext, AudioBookActivity.class);
                        intent.putExtra("bookPageNumber", GlobalDataManager.getInstance().getLmsCustomBookPageNumber());

                        ArrayList<IBook> mSelectedCatBooks = DBController.getInstance(mContext).getManager().getBookByCategoryID(
                                UserController.getInstance(mContext).getUserVO().getUserID(),
                                mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookAssetType()
                        );

                        ArrayList<MediaBookItem> mediaPlayList = new ArrayList<MediaBookItem>();
                        int mediaBookSelectedPosition = 0;

                        for (int i = 0; i < mSelectedCatBooks.size(); i++) {
                            IBook aBook = mSelectedCatBooks.get(i);
                            if (aBook.getBookID() == mCurrBookSelected.getBookID()) {
                                mediaBookSelectedPosition = i;
                            }

                            MediaBookItem mediaBookItem = new MediaBookItem(
                                    aBook.getBookID(), aBook.getBookTitle(), aBook.getPreviousBookVersion(),
                                    aBook.getBookISBN(), aBook.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString()), aBook.getThumbURI());

                            mediaPlayList.add(mediaBookItem);
                        }

                        mediaBundle.putParcelableArrayList("MediaPlayList", mediaPlayList);
                        mediaBundle.putInt("MediaPosition", mediaBookSelectedPosition);
                        mediaBundle.putString("bookPageNumber", GlobalDataManager.getInstance().getLmsCustomBookPageNumber());
                        intent.putExtras(mediaBundle);
                        ((Activity) mContext).startActivityForResult(intent, 1002);
                } else {
                    // Reader path. The book type is read from assets/xml-bin/eBook.xml inside the
                    // book folder, and that value is later sent as "booktype".
                    String path = com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded());
                    final String book_type_path = path + File.separator + "assets/xml-bin" + File.separator + "eBook.xml";
                    EBookType bookType =com.rentalio.kitaboocloud.utils.Utils.readBookTypeFromXMLFile(book_type_path);
                    File objFile = new File(path);
                    final String bookPath = path;
                    // A background sync for this book and user runs only when the folder exists
                    // and the book is neither EPUB nor prepacked.
                    if (objFile.exists() ){
                        if(!mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB") && !mCurrBookSelected.IsPrepackedBook()) {
                            KitabooServiceAPI.getObject().getServiceAdapter().backgroundSync(mCurrBookSelected.getBookID(), UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID());
                        }
                    }

                    // The Runnable runs synchronously on the calling thread through run(), so
                    // everything inside completes before this method returns.
                    new Runnable() {
                        @Override
                        public void run() {
                            Rect coordinates = new Rect();
                            // The tag "stack_" plus the current pager index finds the visible
                            // cell. If it is not found, the pager's own rectangle is used instead.
                            View cell = mStackImages.findViewWithTag("stack_"+mStackImages.getCurrentItem());
                            if(cell == null) {
                                mStackImages.getGlobalVisibleRect(coordinates);
                            } else {
                                cell.getGlobalVisibleRect(coordinates);
                            }

                            // Folder existence is checked again here. Only an existing folder
                            // leads to the reader; otherwise the user is offered a reset.
                            if(new File(path).exists()) {
                                BaseActivity.isReaderOpen = false;
                                // SDK model credentials are set before the reader starts so it
                                // sees the current user's role, ID and tokens.
                                KitabooSDKModel.getInstance().setRoleName(UserController.getInstance(mContext).getUserVO().getRoleName());
                                KitabooSDKModel.getInstance().setUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                KitabooSDKModel.getInstance().setUserToken(UserController.getInstance(mContext).getUserVO().getToken());
                                KitabooSDKModel.getInstance().setAuthUserToken(UserController.getInstance(mContext).getUserVO().getClientAuth());
                                Intent intent = new Intent(mContext, PlayerActivity.class);
                                intent.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                                Log.e("expiryDate", "" + mCurrBookSelected.getExpiryDate());
                                intent.putExtra("currentTime", currentTime);
                                Log.e("expiryDate", "" + currentTime);
                                intent.putExtra("media_path", bookPath);
                                intent.putExtra("reflow_print", mCurrBookSelected.getIsReflowPrintEnable());
                                intent.putExtra("fixed_epub_printlist", mCurrBookSelected.getPrintPageList());
                                intent.putExtra("bookDict", mCurrBookSelected.getDictionaryId());
                                intent.putExtra("isEncrypt", mCurrBookSelected.isBookEncrypt());
                                intent.putExtra("booktype", bookType.toString());
                                intent.putExtra("book_id", mCurrBookSelected.getBookID());
                                intent.putExtra("token",UserController.getInstance(mContext).getUserVO().getToken());
                                intent.putExtra("encryptionType", mCurrBookSelected.getEpubEncryptionType());
                                intent.putExtra("mathkeyboardenable", mCurrBookSelected.getMathkeyboardEnable());
                                intent.putExtra("protractorenable", mCurrBookSelected.getProtractorEnable());
                                intent.putExtra("ISBN", mCurrBookSelected.getBookISBN());
                                intent.putExtra("UserID", UserController.getInstance(mContext).getUserVO().getUserID());
                                intent.putExtra("version", mCurrBookSelected.getUpdatedBookVersion());
                                intent.putExtra("Rolename",UserController.getInstance(mContext).getUserVO().getRoleName());
                                intent.putExtra("classAssociated",mCurrBookSelected.IsClassAssociated());
                                // Both "classID" and "lastPageSync" come from the first class in
                                // the list. This path requires a non-empty class list.
                                intent.putExtra("classID",mCurrBookSelected.getClassList().get(0).getID());
                                intent.putExtra("lastPageSync",mCurrBookSelected.getClassList().get(0).getLastPageSync());
                                intent.putExtra("cloudUserName",UserController.getInstance(mContext).getUserVO().getEMail());
                                intent.putExtra("cloudFirstName",UserController.getInstance(mContext).getUserVO().getFirstName());
                                intent.putExtra("cloudLastName", UserController.getInstance(mContext).getUserVO().getLastName());
                                intent.putExtra("cloudProfilePic", UserController.getInstance(mContext).getUserVO().getProfilePic());
                                intent.putExtra("bookTitle", mCurrBookSelected.getBookTitle());
                                // "DEFAULT" is sent when the asset type is null. The htmlwrap
                                // check below still dereferences the asset type.
                                intent.putExtra("asset_type", mCurrBookSelected.getBookAssetType() == null?"DEFAULT":mCurrBookSelected.getBookAssetType());
                                // Html-wrapped books are handed to openHtmlBook with the prepared
                                // intent instead of being started here.
                                if(mCurrBookSelected.getBookAssetType().equalsIgnoreCase("htmlwrap")) {
                                    openHtmlBook(mCurrBookSelected, intent);
                                } else {
                                    ((Activity)mContext).startActivityForResult(intent, 1002);
                                    ((Activity)mContext).overridePendingTransition(0, 0);
                                }
                                // The launch flag is true only after a reader start has been
                                // issued. Both dialog outcomes set it to false.
                                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);
                            } else {
                                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                                // The dialog passes mCurrBookSelected back as data. The positive
                                // action resets the book, runs the delete-finish handling and
                                // marks startDownload; the negative action only resets it.
                                DialogUtils.showYesNoAlert(mCurrBookSelected, BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.book_error),
                                        getResources().getString(R.string.error_in_open_book), new OnDialogYesNoActionListner() {
                                            @Override
                                            public void onPostiveClick(Object data) {
                                                IBook iBook = (IBook) data;
                                                BaseActivity.isReaderOpen = false;
                                                startDownload = true;
                                                restoreBookState(iBook);
                                                onDeleteFinish(iBook);
                                                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                                            }

                                            @Override
                                            public void onNegativeClick(Object data) {
                                                IBook iBook = (IBook) data;
                                            BaseActivity.isReaderOpen = false;
                                            restoreBookState(iBook);
                                            GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                                            }
                            });
                        }
                        }
                    }.run();
                }
            }
        }
    }


    /**
     * Returns a book to its not-downloaded state, both in the database and in memory, and deletes
     * the user's UGC data for it. The caller must pass a UserBookVO, or the cast throws.
     */
    public void restoreBookState(IBook book) {
        UserBookVO bookVO = (UserBookVO) book;
        // The last visited page is reset to 1. The user and book IDs are narrowed to int for this
        // call only; the other calls here use the original values.
        DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().setLastVisitedPageID(1, (int)UserController.getInstance(this).getUserVO().getUserID(), (int)bookVO.getBookID());
        DBController.getInstance(this).getManager().setBookDownloaded(bookVO.getBookID(), UserController.getInstance(this).getUserVO().getUserID(), false);
        bookVO.setBookDownloaded(false);
        bookVO.setisBookDownloading(false);
        bookVO.setCurrentState(BookState.NOT_STARTED);
        // Category ID 0 and physical package false are part of the reset, alongside the
        // NOT_STARTED state and the cleared download flags.
        bookVO.setCategoryID(0L);
        bookVO.setPhysicalPackageAvailable(false);
        DBController.getInstance(this).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(this).getUserVO().getUserID(),bookVO.getBookID());
      
    }

}

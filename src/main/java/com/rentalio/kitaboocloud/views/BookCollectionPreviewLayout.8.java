package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel;
import com.rentalio.bookreader.views.audiobook.model.TocItem;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.HtmlActivityPlayer;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookDataItem;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.service.response.ToCTimeIndexResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Widget to display view for collection view. It can hold only 1 book
 *
 */
public class BookCollectionPreviewLayout extends FrameLayout implements
        View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner,
        View.OnClickListener, DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner,
        BookShelfViewHelper.OnDeleteFinishListener,
        DownloadCompleteListener, AbsHListView.OnScrollListener, IServiceResponseListener {

    private final BookShelfTabFragment mBookShelfFragmentListner;
    private Context mContext;

    private CircularProgressButton mBtnOpenDownload;

    private BookShelfActivity mKitabooCorporateListener;

    private IBook mCurrBookSelected;
    private TextView mTvProgress;
    private TextView mBtnArchive;

    File rootDir = null;
    private boolean isBookClicked = false;

    private String videoUrl;

    long currentTime;
    private HDAudioBookModel hdAudioBookModel;

    private String contentServerUrl;


    /**
     * Copies only kitabooscormplayer.html from the asset root into rootDir, overwriting any
     * existing copy. The scan stops at the first match.
     */
    private void copyAssets(File rootDir) {
        AssetManager assetManager = mContext.getAssets();
        String[] files = null;

        OutputStream out = null;
        try {
            files = assetManager.list("");
        } catch (IOException e) {
        }

        for (String filename : files) {
            InputStream in = null;
            if (filename.equals("kitabooscormplayer.html")) {
                if (rootDir.exists()) {
                    try {

                        File file = new File(rootDir, filename);
                        if (!file.exists()) {
                            file.createNewFile();
                        }

                        out = new FileOutputStream(file);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    in = assetManager.open("kitabooscormplayer.html");
                    copyFile(in, out);
                    in.close();
                    out.flush();
                    out.close();
                } catch (IOException e) {}
                break;
            }

        }
    }

    /**
     * Copies the input in 1 KB chunks until end of stream. The caller closes both streams.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }


    private void openHtmlBook(IBook book) {
        // An expiry of "na" or "0" means the book has no end date, so no time check is made.
        if (book.getExpiryDate().equalsIgnoreCase("na") ||
                book.getExpiryDate().equalsIgnoreCase("0") ||
                book.getExpiryDate().equalsIgnoreCase("0")) {
            openHtmlBookFunctionality(book);
        } else {
            setAlarmManagerForHtmlBookExpiryExpiry(book);
        }
    }


    /**
     * Checks expiry for a dated HTML book. It either opens the book or shows an alert and deletes
     * the expired copy. The chosen time is kept in currentTime and handed to the player.
     */
    private void setAlarmManagerForHtmlBookExpiryExpiry(IBook book) {


        BookDataItem bookDataItem = BookExpiryUtils.getBookExpiryData(mContext,
                mCurrBookSelected.getBookID());


        // Online, a stored network time is preferred so that changing the device clock cannot
        // extend access. It is used only when it is non-zero and GOT_TIME is set. Offline, or
        // without a network time, the device clock is used.
        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
            long onLineTimeStamp = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(mContext,
                    "kitabooSDKPreference", "ONLINE_LOCAL_TIME", 0L);
            boolean isNetworkTimeReceived = com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(mContext,
                    "GOT_TIME", false);
            if (onLineTimeStamp  != 0  &&  isNetworkTimeReceived) {
                currentTime = onLineTimeStamp;
            } else {
                currentTime = System.currentTimeMillis();
            }
        } else {
            currentTime = System.currentTimeMillis();
            Log.e("taken ", "system  time" +currentTime);
        }

        String currentBookGMTDate = mCurrBookSelected.getExpiryDate();
        long currentBookGMTDateInLong = BookExpiryUtils.gmtToLocalDateMillis(currentBookGMTDate);

        long bookStartDate = 0;
        // A download time of "0" leaves the start at 0, so only the expiry date decides.
        if (!bookDataItem.getDownloadTime().equalsIgnoreCase("0")) {
            bookStartDate = Long.parseLong(bookDataItem.getDownloadTime());
        }

        // The book counts as expired only when the current time is past both the expiry and the
        // recorded download time. For example, with expiry 1000 and download time 1500, a current
        // time of 1200 still opens the book.
        if ((currentTime > currentBookGMTDateInLong) && (currentTime > bookStartDate)) {
            DialogUtils.showOKAlert(new View(mContext), 1, mContext,
                    getResources().getString(R.string.alert_title), "Book is expired", this);
            GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
            mBookShelfFragmentListner.deleteExpiredBookAndRefresh(book);
        } else {
            openHtmlBookFunctionality(book);
        }
    }


    private void openHtmlBookFunctionality(IBook book) {
        String bookFolderPathCompat = Utils.getBookFolderPathCompat("" + book.getBookID(), book.getBookISBN(),
                mCurrBookSelected.isBookDownloaded());
        String filePath = "file://" + bookFolderPathCompat + "/index.html";
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOriantationLocked", false);
        bundle.putString("path", filePath);
        bundle.putString("bookID", "" + book.getBookID());
        bundle.putString("bookTitle", book.getBookTitle());
        bundle.putString("expiryDate", book.getExpiryDate());
        // The player receives the same time value that the expiry check used.
        bundle.putLong("currentTime", currentTime);
        Intent intent = new Intent(mContext, HtmlActivityPlayer.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }


    /**
     * Handles a tap on the book. Depending on the package, version and download state, it starts,
     * stops or skips a download, or opens the book. The locale is applied first so that the
     * strings used in alerts match the saved language.
     */
    public void onBookClicked() {
        try {
            if(this.getRootView().getId() == mBtnOpenDownload.getId())
            {
                Log.e("TAG", "Download Button Click");
            }
            mTvProgress.setText("");

            UserBookVO userBook = (UserBookVO) mCurrBookSelected;

            if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {

                setLocale(Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", ""));

            }

            if (getResources().getBoolean(R.bool.is_multi_lang_support))
                setLocale(Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", ""));

            boolean isPhysicalPackageMissing = Utils.isPhysicalPackageMissing(
                    userBook.getBookID(),
                    userBook.getBookISBN(),
                    userBook.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()),
                    userBook.getBookAssetType().equals(EBookType.VIDEO.toString()),
                    userBook.getBookAssetType().equals(EBookType.AUDIO.toString()),
                    userBook.isBookDownloaded());

            boolean isBookVersionMismatch = !DBController.getInstance(this.getContext()).getManager()
                    .getAllBooksByUserIDAndBookId(UserController.getInstance(this.getContext()).getUserVO()
                            .getUserID(), userBook.getBookID())
                    .getPreviousBookVersion()
                    .equalsIgnoreCase(userBook.getUpdatedBookVersion());


            // A download is needed when the package is missing on disk or the stored version
            // differs from the updated one. Otherwise the book opens directly.
            if (isPhysicalPackageMissing || isBookVersionMismatch) {

                // Prefer the instance already tracked by the download manager
                if (DownloadController.getInstance(mContext).getDownloadManager()
                        .getBookWithSameEBookId(userBook.getEbookID()) != null) {
                    userBook = DownloadController.getInstance(mContext).getDownloadManager()
                            .getBookWithSameEBookId(userBook.getEbookID());
                }

                // These states can start or resume a download.
                if (userBook.getCurrentState() == BookState.NOT_STARTED ||
                        userBook.getCurrentState() == BookState.PAUSED ||
                        userBook.getCurrentState() == BookState.DOWNLOAD_ERROR
                        || userBook.getCurrentState() == BookState.UNZIP_ERROR
                        ||
                        userBook.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {


                    if (!Utils.isOnline(mKitabooCorporateListener)) {

                        DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener,
                                getResources().getString(R.string.alert_title),
                                getResources().getString(R.string.no_internet),
                                mKitabooCorporateListener);
                    } else {

                        isBookClicked = true;

                        if (!userBook.isBookDownloaded() || isBookVersionMismatch) {
                            // Downloading is refused only when both the legacy and the API 33
                            // storage permissions are denied. Either one is enough.
                            if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1])
                                    != PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE_API33[1])
                                    != PackageManager.PERMISSION_GRANTED) {
                                DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener,
                                        getResources().getString(R.string.permission_request),
                                        getResources().getString(R.string.storage_permission_not_granted), null);
                            } else {
                                // The root folder is created once and reused on later clicks.
                                if (rootDir == null) {
                                    rootDir = new File(mContext.getExternalFilesDir("") + "/"
                                            + Constants.getROOTFOLDER());
                                    if (!rootDir.exists()) {
                                        rootDir.mkdirs();
                                    }
                                }
                                // Remove any leftover package before downloading again
                                String bookPath = Constants.ALLBOOKROOTPATH + File.separator
                                        + mCurrBookSelected.getBookISBN();
                                File bookDir = new File(bookPath);
                                // A stale or partial package is removed so the new download does
                                // not merge with old files.
                                if (bookDir.exists()) {
                                    try {
                                        delete(bookDir);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                downloadBookwithPermission(true, userBook);
                            }
                        }

                    }
                } else if (userBook.getCurrentState() == BookState.NOT_STARTED ||
                        userBook.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE
                        ||
                        userBook.getCurrentState() == BookState.UNZIPPING) {

                } else {
                    // In any other state, such as an active download, a click stops the download.
                    DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager()
                            .stopDownload(userBook);
                }
            } else {
                // V2-encrypted books run the hashing step before the book is opened.
                if (userBook.isBookEncrypt()) {
                    if (userBook.getEpubEncryptionType().equals("V2")) {
                        onUnzippedForHashing();
                    }
                }
                if (GlobalDataManager.getInstance().isLMS) {
                    GlobalDataManager.getInstance().setLMS(false);
                }
                mKitabooCorporateListener.downloadCompleted(userBook, true, (UserBookVO) mCurrBookSelected);
                openBook();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setLocale(String lang) {
        Locale myLocale;
        // "zh_TW" needs the predefined locale, because new Locale("zh_TW") would treat the whole
        // string as a language code.
        if (lang.equals("zh_TW"))
            myLocale = Locale.TRADITIONAL_CHINESE;
        else
            myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        onConfigurationChanged(conf);
        // The language is saved only after it has been applied, so the preference matches the
        // active configuration.
        Utils.insertSharedPrefernceStringValues(mContext, "myPrefs", "locale", lang);
    }

    /**
     * Deletes recursively. A directory is removed once its last child is gone. If a child cannot
     * be deleted, its parent directory remains.
     */
    public void delete(File f)  {
        if (f.isDirectory()) {
            if (f.list().length == 0) {
                f.delete();

            } else {
                for (File c : f.listFiles()) {
                    delete(c);

                    if (f.list().length == 0)
                        f.delete();
                    else
                        continue;

                }
            }
        } else {
            f.delete();
        }
    }


    public void updatePermissionInPreview(int requestCode, String permissions[], int[] grantResults) {
        // Request code 1 resumes a pending click and the queued download, code 3 repeats the
        // archive action, and code 2 opens the book. Each code requires both storage permissions
        // to be granted, so grantResults must hold at least two entries.
        if (requestCode == 1) {
            if ((grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {

                if (isBookClicked)
                    onBookClicked();
                downloadNextBook();
            } else {
                // When no rationale may be shown, the system dialog will not reappear, so the user
                // is told through an alert instead.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE[1])) {

                    /*Show PopUp Once again */
                    DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener,
                            getResources().getString(R.string.permission_request),
                            getResources().getString(R.string.storage_permission_not_granted), null);
                }
            }
        } else if (requestCode == 3) {
            if ((grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1]
                    == PackageManager.PERMISSION_GRANTED)) {

                onClick(mBtnArchive);

            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE[1])) {

                    /*Show PopUp Once again */
                    DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener,
                            getResources().getString(R.string.permission_request),
                            getResources().getString(R.string.storage_permission_not_granted), null);
                }
            }

        } else if (requestCode == 2) {
            if ((grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1]
                    == PackageManager.PERMISSION_GRANTED)) {
                openBook();
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE[1])) {

                    /*Show PopUp Once again */
                    DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener,
                            getResources().getString(R.string.permission_request),
                            getResources().getString(R.string.storage_permission_not_granted), null);
                }
            }

        }
    }


    /**
     * Requests an online HTML5 download URL for the book. It then authenticates with the content
     * server and loads the TOC and time index before opening. Every failure path clears the
     * fragment's progress bar.
     */
    private void downloadBookwithPermission(UserBookVO userbookVo) {

        ServiceHandler mServiceHandler = new ServiceHandler(mContext, getResources().getString(R.string.clientid));
        mServiceHandler.getUserBookDownload(userbookVo.getBookID(), UserController.getInstance(getContext()).getUserVO().getToken(), "html5", "online", new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse iServiceResponse) {
                BookDownloadServiceResponse repsonse = (BookDownloadServiceResponse) iServiceResponse;
                if (repsonse != null && !TextUtils.isEmpty(repsonse.getBookURL())) {
                    // The last path segment of the book URL is used as the ebook id for
                    // content-server auth. It must be numeric, or parseLong throws. For example,
                    // ".../ebooks/4521" gives ebookId 4521, videoUrl ".../ebooks/4521/index.m3u8",
                    // and tocUrl ".../ebooks/4521/toc.json".
                    String bookID = repsonse.getBookURL().substring(repsonse.getBookURL().lastIndexOf("/") + 1);
                    long ebookId = Long.parseLong(bookID);
                    contentServerUrl = repsonse.getBookURL();
                    videoUrl = repsonse.getBookURL() + "/index.m3u8";
                    String timeIndexUrl = repsonse.getBookURL() + "/time-index.json";
                    String tocUrl = repsonse.getBookURL() + "/toc.json";
                    // Stored cookies are cleared so the content-server session comes only from the
                    // authContentServer call below.
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCookieManager().getCookieStore().removeAll();
                    ServiceHandler mServiceHandler = new ServiceHandler(mContext, getResources().getString(R.string.clientid));
                    mServiceHandler.authContentServer(ebookId, UserController.getInstance(getContext()).getUserVO().getToken(), new com.rentalio.service.Interface.IServiceResponseListener() {
                        @Override
                        public void requestCompleted(com.rentalio.service.Interface.IServiceResponse iServiceResponse) {
                            fetchTocAndTimeIndex(userbookVo.getBookAssetType().equalsIgnoreCase("audio"), tocUrl, timeIndexUrl, true);
                        }

                        @Override
                        public void requestErrorOccured(com.rentalio.service.exception.ServiceException serviceException) {
                            if (mBookShelfFragmentListner != null) {
                                mBookShelfFragmentListner.setProgressBar(false);
                            }

                        }
                    });
                } else {
                    Toast.makeText(mContext, "Error loading book", Toast.LENGTH_SHORT).show();
                    if (mBookShelfFragmentListner != null) {
                        mBookShelfFragmentListner.setProgressBar(false);
                    }
                }

            }

            @Override
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException serviceException) {
                try {
                    if (mBookShelfFragmentListner != null) {
                        mBookShelfFragmentListner.setProgressBar(false);
                    }
                    if (serviceException == null) {
                        return;
                    }

                    // Only the first entry of the invalid-field map decides the handling. Any
                    // other entries are ignored.
                    if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                        Set<Map.Entry<String, Integer>> entrySet = serviceException.getInvalidFields().entrySet();
                        Iterator<Map.Entry<String, Integer>> iterator = entrySet.iterator();
                        Map.Entry<String, Integer> entry = iterator.next();
                        // Error 103 logs the user out when auto log-off is on. Otherwise it
                        // refreshes the token, with this layout receiving the result.
                        if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled()
                                && entry.getValue().intValue() == 103) {
                            showSessionExpiredAlert();
                        } else if (entry.getValue().intValue() == 103) {
                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(),
                                    serviceException.getResponseRequestType().toString(), BookCollectionPreviewLayout.this);
                        } else if (entry.getValue().intValue() == 911) {
                            userbookVo.setCurrentState(BookState.DOWNLOADED);
                            userbookVo.setBookDownloaded(true);
                        } else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
                            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired),
                                    Toast.LENGTH_SHORT, Gravity.CENTER);
                        else {
                            DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue().intValue()),
                                    Toast.LENGTH_LONG, Gravity.CENTER);
                        }


                    } else {
                        DialogUtils.displayToast(mContext, serviceException.getMessage(), Toast.LENGTH_SHORT,
                                Gravity.CENTER);
                    }
                } catch (Exception ex) {
                    if (Constants.IS_DEBUG_ENABLED)
                        ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches one JSON document from the content server. With isToc true it fetches and parses the
     * TOC, then calls itself with isToc false to fetch the time index. Any failure only hides the
     * progress bar, so the book is not opened.
     */
    private void fetchTocAndTimeIndex(boolean isAudio, String tocUrl, String timeIndexUrl, boolean isToc) {
        ServiceHandler mServiceHandler = new ServiceHandler(mContext, getResources().getString(R.string.clientid));
        mServiceHandler.tocTimeIndexRequest((isToc) ? tocUrl : timeIndexUrl, new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse iServiceResponse) {
                ToCTimeIndexResponse response = (ToCTimeIndexResponse) iServiceResponse;
                if (isToc) {
                    parseMediaBook(isAudio, response.getData());
                    if (isAudio) {
                        TocItem tocItem = (TocItem) hdAudioBookModel.getToc().get(0);
                        String tempUrl = tocItem.getUrl();
                        // Audio books play the first TOC entry instead of the whole-book stream.
                        // Its URL is cut at the first '#', so the entry must contain one. For
                        // example, "part1.m3u8#t=0" becomes contentServerUrl + "/part1.m3u8".
                        videoUrl = contentServerUrl + "/" + tempUrl.substring(0, tempUrl.indexOf("#"));
                    }
                    // The two requests run in order: the TOC first, then this call fetches the
                    // time index. The book opens only after both have been parsed.
                    fetchTocAndTimeIndex(isAudio, tocUrl, timeIndexUrl, false);
                } else {
                    parseTimeIndex(response.getData());

                    // The book is not opened a second time while a reader is already in front.
                    if (!BaseActivity.isReaderOpen)
                        openBook();

                }
                Log.e("url", "response" + response.getData());
            }

            @Override
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException serviceException) {
                if (mBookShelfFragmentListner != null) {
                    mBookShelfFragmentListner.setProgressBar(false);
                }
                if (serviceException != null) {
                    Log.e("url", "response" + serviceException.getMessage());
                }
            }
        });
    }

}

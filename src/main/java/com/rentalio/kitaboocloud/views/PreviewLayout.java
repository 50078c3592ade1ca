/*
 * Shows the title, author, description, on-disk size, cover or preview pages, and the open,
 * download and delete controls for one selected book, and reacts to that book's download, preview
 * and service events. A host activity builds the view, calls initView once, and then calls
 * selectBookForInfo for each book. Every other method reads the mCurrBookSelected that
 * selectBookForInfo sets. A button press or tap goes through openOrDownload or the tap listener
 * either to openBook, which launches a reader, player or slideshow, or to onBookClicked, which
 * checks storage access and connectivity and asks the server for a download URL before queuing the
 * book. Download progress comes back through stateUpdated and preview pages through
 * downloadPreviewCompleted. Deletion runs as licence release, then onDeleteClick, then
 * onDeleteFinish.
 */
package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.viewpager.widget.ViewPager;

import com.rentalio.bookreader.views.link.CirclePageIndicator;
import com.rentalio.bookreader.views.link.LinkSlideShowActivity;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooPlayerType;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.KitabooCorporate;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.YoutubeViewActivity;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.adapters.LruStackAdapter;
import com.rentalio.kitaboocloud.adapters.StackAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.model.ThumbTuple;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.FileUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The view is its own listener for download state, preview downloads, yes/no dialogs, shelf
 * deletes, service replies and clicks. The managers, dialogs, shelf helper and service adapter all
 * call back into this one object. Several of these callbacks first compare the book they receive
 * with mCurrBookSelected and ignore events for any other book.
 */
public class PreviewLayout extends FrameLayout implements
        DownloadPreviewListener,
        DownloadListener,
        OnDialogYesNoActionListner,
        BookShelfViewHelper.OnDeleteFinishListener,
        IServiceResponseListener,
        View.OnClickListener {
    /**
     * Cleared while openOrDownload runs and restored when it returns, matching the enabled state
     * it gives mBtnOpenDownload over the same span.
     */
    boolean isDownloadbtnClickable = true;
    /**
     * The host activity passed to initView. It receives permission requests, activity launches,
     * alerts and shelf refresh calls, so it must be set before any click or callback arrives.
     */
    private KitabooCorporate mKitabooCorporateListener;
    /**
     * The book on display. selectBookForInfo and checkForBookPreviews replace it, and most methods
     * dereference it without a null check, so a book must be selected before any click, tap or
     * state callback is handled.
     */
    private IBook mCurrBookSelected;
    private TextView mTxtBookTitle,
            mTextUnzipping,
            mTxtBookDescription,
            mTextBookFileSize;
    private LruStackAdapter mLruStackAdapter;
    private CircularProgressButton mBtnOpenDownload;
    private ViewPager mStackImages;
    private TextView mTextBookAuthorName;
    private TextView mTvProgress;
    private ProgressBar mProgressPreview;
    private Button mBtnArchive;
    private Button mBtnStatistics;
    private Context mContext;
    private CirclePageIndicator mPreviewIndicator;
    private BookShelfViewHelper mShelfmodel;
    private GestureDetectorCompat mTapGestureDetector;
    private TextView mTxtErrorMessage;
    /**
     * Built from a parsed pages.xml in checkForBookPreviews. It stays null until a preview file
     * has been read, and openBookPreview takes its page list from this adapter.
     */
    StackAdapter mAdapter;
    RelativeLayout mShadowContainer;

    private Typeface customTypeFace;
    private UserSettingVO mUserSettingVO;
    /**
     * Passed to the slideshow as its starting page in openBookPreview. As an int field it starts
     * at 0.
     */
    int mSelectedPos;
    TextView mUpdateBookTv;
    /**
     * Keeps the latest size calculation so that selectBookForInfo can cancel one still running
     * before it starts a task for the newly selected book.
     */
    CalculateFileSizeTask mCalculateFileSizeTask;
    /**
     * When true, onDeleteFinish runs openOrDownload once after the delete finishes and then resets
     * the flag to false.
     */
    private boolean startDownload = false;
    /**
     * Spinner shown while the shelf helper deletes a book mapped to at most one category.
     * onDeleteFinish dismisses it.
     */
    private ProgressDialog mDialog;


    /**
     * Root folder under the app's external files directory. onBookClicked creates it, missing
     * parents included, on the first download attempt and reuses it afterwards.
     */
    File rootDir = null;

    /**
     * Each constructor keeps the context and inflates the same layout into this view. The child
     * views are looked up only in initView, so initView must be called before any other method.
     */
    public PreviewLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        LayoutInflater.from(getContext()).inflate(R.layout.activity_corporate_previewlayout, this);
    }

    /**
     * Same inflation as the three-argument constructor, for code that creates the view without XML
     * attributes.
     */
    public PreviewLayout(@NonNull Context context) {
        super(context);
        this.mContext = context;
        LayoutInflater.from(getContext()).inflate(R.layout.activity_corporate_previewlayout, this);
    }

    /**
     * Used when the view is inflated from XML without a default style attribute. It inflates the
     * same layout.
     */
    public PreviewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater.from(getContext()).inflate(R.layout.activity_corporate_previewlayout, this);
    }

    /**
     * Wires the panel. It stores the host, creates the shelf helper, looks up the child views,
     * applies fonts and colors, creates the tap detector and registers this view as click listener
     * for the three buttons. It must run once, after construction and before selectBookForInfo,
     * because nearly every other method dereferences the fields it sets.
     */
    public void initView(KitabooCorporate kitabooCorporate) {
        mKitabooCorporateListener = kitabooCorporate;
        // One helper serves the whole lifetime of the view. onDeleteClick hands it books to remove
        // from their category.
        mShelfmodel = new BookShelfViewHelper();
        mTxtBookTitle = this.findViewById(R.id.txtBookTitle);
        mTextUnzipping = this.findViewById(R.id.tvUnzipping);
        mBtnOpenDownload = this.findViewById(R.id.btnOpenDownload);
        mBtnArchive = this.findViewById(R.id.btnArchive);
        mBtnStatistics = this.findViewById(R.id.btnstatics);
        mTxtBookDescription = this.findViewById(R.id.txtBookDescription);
        mTextBookFileSize = this.findViewById(R.id.txtBookFileSize);
        mTextBookAuthorName = this.findViewById(R.id.txtBookAuthorName);
        mStackImages = this.findViewById(R.id.stackImages);
        mPreviewIndicator = this.findViewById(R.id.previewIndicator);
        mTvProgress = this.findViewById(R.id.tvProgress);
        mProgressPreview = this.findViewById(R.id.progressPreview);
        mTxtErrorMessage = this.findViewById(R.id.txtErrorMessage);
        // Lets a long description scroll inside its own text view instead of growing the panel.
        mTxtBookDescription.setMovementMethod(new ScrollingMovementMethod());
        mUpdateBookTv = findViewById(R.id.bookUpdateTV);
        mShadowContainer = this.findViewById(R.id.shadowContainer);
        mBtnArchive.setAllCaps(false);
        mBtnOpenDownload.setAllCaps(false);
        mBtnStatistics.setAllCaps(false);
        // Read once here. selectBookForInfo later checks its login header font face to decide
        // whether to apply customTypeFace.
        mUserSettingVO = UserController.getInstance(mContext).getUserSettings();
        customTypeFace = Typefaces.get(mContext, mContext.getResources().getString(R.string.text_font_file));
        // Uses mUpdateBookTv, mTxtBookTitle and mTxtBookDescription, so this call must stay after
        // the findViewById calls above.
        setUpIconFonts();
        // The pager's touch listener, installed in checkForBookPreviews, feeds this detector, and
        // confirmed single taps reach TapGestureListener.
        mTapGestureDetector = new GestureDetectorCompat(getContext(), new TapGestureListener());

        mBtnArchive.setOnClickListener(this);
        mBtnStatistics.setOnClickListener(this);
        mBtnOpenDownload.setOnClickListener(this);
        // Raises the percentage text above the circular button so it is drawn on top of it.
        mTvProgress.setZ(5f);

    }

    /**
     * Gives the update badge its icon font, text and colors. It tints the title and description
     * with the shelf detail color from the user settings. Color.parseColor throws
     * IllegalArgumentException if that setting is not a valid color string.
     */
    private void setUpIconFonts() {
        Typeface mTypeFaceKitabooReader = Typefaces.get(mContext,mContext.getResources().getString(R.string.kitabooreader_font_file_name));
        mUpdateBookTv.setTypeface(mTypeFaceKitabooReader);
        mUpdateBookTv.setAllCaps(false);
        mUpdateBookTv.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
        mUpdateBookTv.setTextColor(ShelfUIConstants.SHELF_BOOK_UPDATE_IC__TEXTCOLOR);
        mUpdateBookTv.setBackgroundColor(ShelfUIConstants.SHELF_BOOK_UPDATE_IC__BGCOLOR);

        mTxtBookTitle.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_bookshelf_book_detail_color()));
        mTxtBookDescription.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_bookshelf_book_detail_color()));
    }


    /**
     * Launches the viewer for mCurrBookSelected once storage access is available. Video assets go
     * to the video player or, for an online Youtube source, to the Youtube activity. Every other
     * asset goes to the book player. If neither storage permission is held, the method asks for
     * them with request code 2 and does nothing else. updatePermissionInPreview calls it again
     * after both results are granted.
     */
    private void openBook() {
        // Access counts as present when either the older storage permission or the API 33 variant
        // is held. The request is made only when both are missing.
        if (ContextCompat.checkSelfPermission(mContext,
                Constants.PERMISSIONS_STORAGE[1])
                != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mContext,
                Constants.PERMISSIONS_STORAGE_API33[1])
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    mKitabooCorporateListener,
                    Constants.PERMISSIONS_STORAGE,
                    2);

        } else {

            // Set before any launch so that openOrDownload and the tap listener ignore further
            // presses while a viewer is open. The EPUB path inside the Runnable clears it again.
            BaseActivity.isReaderOpen = true;
            if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {

                // The online and local video branches share this intent and bundle. Each branch
                // adds its own path, stream type and online flag before launching with request
                // code 1.
                Intent intent = new Intent(mContext, LinkVideoPlayer.class);
                Bundle data = new Bundle();
                data.putBoolean("isOriantationLocked", false);
                data.putBoolean("isBookshelfLaunch", true);
                data.putBoolean("isInline", false);
                data.putBoolean("isPlaying", true);
                // The Youtube branch sends the book ID twice: once as an explicit extra and once
                // inside this bundle, which it merges in afterwards.
                data.putLong("bookID", mCurrBookSelected.getBookID());

                String classID = null;
                // Only the first class of the list supplies classID. An empty ID becomes "0", and
                // a null or empty class list leaves it null.
                if (mCurrBookSelected.getClassList() != null && !mCurrBookSelected.getClassList().isEmpty() && mCurrBookSelected.getClassList().get(0) != null) {
                    classID = mCurrBookSelected.getClassList().get(0).getID();
                    if (classID == null || classID.isEmpty()) {
                        classID = "0";
                    }
                }

                // In online mode the book source is matched against three names, ignoring case. A
                // source that matches none of them launches nothing, although isReaderOpen is
                // already set.
                if (mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                    if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Youtube")) {
                        // Captures the text after "watch?v=", "/videos/" or "embed/" up to the
                        // first '#', '&' or '?'. For example, ".../watch?v=abc123&t=5" yields
                        // "abc123". A path without any of these markers fails find(), and no
                        // activity starts.
                        Pattern youtubePattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
                        Matcher matcher = youtubePattern.matcher(mCurrBookSelected.getBookFilePath());
                        if (matcher.find()) {
                            Intent youtubeIntent = new Intent(mContext, YoutubeViewActivity.class);
                            youtubeIntent.putExtra("VideoID", matcher.group());
                            youtubeIntent.putExtra("classID", classID);
                            youtubeIntent.putExtra("bookID", mCurrBookSelected.getBookID());
                            youtubeIntent.putExtras(data);
                            mKitabooCorporateListener.startActivityForResult(youtubeIntent, 1);
                        }

                    } else if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Kaltura")) {
                        // The file path goes to the player unchanged, with isOnline set and the
                        // streaming link type as the stream type.
                        data.putString("videopath", mCurrBookSelected.getBookFilePath());
                        data.putBoolean("isOnline", true);
                        data.putString("streamType", LinkVO.LinkType.KALTURASTREAMING.toString());
                        data.putString("classID", classID);
                        intent.putExtras(data);
                        mKitabooCorporateListener.startActivityForResult(intent, 1);
                    } else if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Vimeo")) {
                        // Builds a Uri from the file path only to take its last path segment,
                        // which is sent with a leading slash. For example, a path "/video/12345"
                        // gives "/12345".
                        Uri.Builder builder = new Uri.Builder().path(mCurrBookSelected.getBookFilePath());
                        data.putString("videopath","/" +  builder.build().getLastPathSegment());
                        data.putBoolean("isOnline", true);
                        data.putString("streamType", LinkVO.LinkType.VIMEO_VIDEO.toString());
                        data.putString("classID", classID);
                        intent.putExtras(data);
                        mKitabooCorporateListener.startActivityForResult(intent, 1);
                    }
                } else {
                    // For a local video, the first file in the book folder whose MIME type
                    // contains "video" is used. If none matches, the player is still launched, but
                    // without the videopath and isOnline extras.
                    File localVideoFilePath = null;
                    File bookFolderPath = new File(Utils.getBookFolderPathCompat("" + mCurrBookSelected.getBookID(), mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded()));
                    for (File filePath : bookFolderPath.listFiles()) {
                        if (Utils.getMimeType(filePath.getAbsolutePath()).contains("video")) {
                            localVideoFilePath = filePath;
                            break;
                        }
                    }
                    if (localVideoFilePath != null) {
                        data.putString("videopath", localVideoFilePath.getAbsolutePath());
                        data.putBoolean("isOnline", false);
                    }
                    data.putString("streamType", LinkVO.LinkType.VIDEO.toString());
                    intent.putExtras(data);
                    mKitabooCorporateListener.startActivityForResult(intent, 1);
                }
            } else {
                // The folder comes from the book ID, ISBN and downloaded flag. The book type is
                // read from the package's assets/xml-bin/eBook.xml rather than from the book
                // record, so the same record can open as whatever type its package declares.
                String strBookfilePath = Utils.getBookFolderPathCompat("" + mCurrBookSelected.getBookID(), mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded());
                EBookType bookTypeFromFile = null;
                bookTypeFromFile = com.rentalio.kitaboocloud.utils.Utils.readBookTypeFromXMLFile(strBookfilePath + "/assets/xml-bin/eBook.xml");

                // Background sync runs only for an existing folder of a book that is neither EPUB
                // nor prepacked. The empty branch covers all other cases. getBookAssetType must
                // not be null here.
                if (!new File(strBookfilePath).exists() || mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB") || mCurrBookSelected.IsPrepackedBook()) {

                } else {
                    KitabooServiceAPI.getObject().getServiceAdapter().backgroundSync(mCurrBookSelected.getBookID(), UserController.getInstance(getContext()).getUserVO().getUserID());
                }
                // Copied into a final local so that the anonymous Runnable can read it.
                final EBookType finalBookType = bookTypeFromFile;

                // run() is called directly, so the intent is built and the player is started
                // synchronously on the calling thread, not posted to a queue.
                new Runnable() {
                    @Override
                    public void run() {

                        Intent intentBookOpen = new Intent(mContext, PlayerActivity.class);

                        Rect startingPoint = new Rect();
                        // Measures the on-screen rectangle of the current pager page, which is
                        // tagged "stack_<index>". If that page view is not found, it measures the
                        // whole pager.
                        View stackViewObj = mStackImages.findViewWithTag("stack_" + mStackImages.getCurrentItem());
                        if (stackViewObj != null) {
                            stackViewObj.getGlobalVisibleRect(startingPoint);
                        } else {
                            mStackImages.getGlobalVisibleRect(startingPoint);
                        }


                        String bookAssetSource = "";
                        // Maps the stored player type to its enum name, ignoring case. A missing
                        // or unknown preference leaves the value empty.
                        String playerType = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", Constants.PLAYER_TYPE, "");
                        if (playerType.equalsIgnoreCase(KitabooPlayerType.MOBILE.toString())) {
                            bookAssetSource = KitabooPlayerType.MOBILE.toString();
                        } else if (playerType.equalsIgnoreCase(KitabooPlayerType.TAB_ENTERPRISE.toString())) {
                            bookAssetSource = KitabooPlayerType.TAB_ENTERPRISE.toString();
                        } else if (playerType.equalsIgnoreCase(KitabooPlayerType.TAB_OLD.toString())) {
                            bookAssetSource = KitabooPlayerType.TAB_OLD.toString();
                        }
                        // EPUB books clear the reader-open flag and receive the user token. All
                        // other books receive the current screen orientation instead.
                        if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB")) {
                            BaseActivity.isReaderOpen = false;
                            intentBookOpen.putExtra("userToken", UserController.getInstance(mContext).getUserVO().getToken());

                        } else {
                            intentBookOpen.putExtra(".orientation", com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext));
                        }
                        intentBookOpen.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                        intentBookOpen.putExtra("media_path", strBookfilePath);
                        intentBookOpen.putExtra("booktype", finalBookType.toString());
                        intentBookOpen.putExtra("isEncrypt", mCurrBookSelected.isBookEncrypt());
                        intentBookOpen.putExtra("encryptionType", mCurrBookSelected.getEpubEncryptionType());
                        intentBookOpen.putExtra("token", UserController.getInstance(mContext).getUserVO().getToken());
                        intentBookOpen.putExtra("book_id", mCurrBookSelected.getBookID());
                        intentBookOpen.putExtra("ISBN", mCurrBookSelected.getBookISBN());
                        intentBookOpen.putExtra("UserID", UserController.getInstance(mContext).getUserVO().getUserID());
                        intentBookOpen.putExtra("Rolename", UserController.getInstance(mContext).getUserVO().getRoleName());
                        intentBookOpen.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                        intentBookOpen.putExtra("searchQuery", mCurrBookSelected.getBookshelfSearchText());
                        intentBookOpen.putExtra("cloudUserName", UserController.getInstance(mContext).getUserVO().getEMail());
                        // A null asset type is sent as "DEFAULT".
                        intentBookOpen.putExtra("asset_type", mCurrBookSelected.getBookAssetType() == null ? "DEFAULT" : mCurrBookSelected.getBookAssetType());
                        // The player's result returns to the host under request code 1002, which
                        // keeps it apart from the code 1 used for video launches.
                        mKitabooCorporateListener.startActivityForResult(intentBookOpen, 1002);
                    }
                }.run();
            }
        }
    }

    /**
     * Decides what a press does for a book that cannot simply be opened. If the package is on disk
     * and there is no version change, it reports completion to the host. Otherwise, in one of four
     * startable states, it checks connectivity and storage access, removes any old folder and
     * starts the download request. In any other state it stops the running download. Storage
     * access is requested with code 1, using the API 33 permission set from that release on.
     */
    public void onBookClicked() {

        // Clears the percentage left over from any earlier download before the new state is shown.
        mTvProgress.setText("");
        // The cast requires mCurrBookSelected to be a UserBookVO. Any other IBook throws
        // ClassCastException here.
        UserBookVO mSelectedBook = (UserBookVO) mCurrBookSelected;

        // The missing-package check receives EPUB, video and audio flags derived from the asset
        // type, so a null asset type throws at this point.
        boolean isPackageMissing = Utils.isPhysicalPackageMissing(mSelectedBook.getBookID(), mSelectedBook.getBookISBN(), mSelectedBook.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()), mSelectedBook.getBookAssetType().equals(EBookType.VIDEO.toString()), mSelectedBook.getBookAssetType().equals(EBookType.AUDIO.toString()), mSelectedBook.isBookDownloaded());
        // An update is available when the previous and updated version strings differ, ignoring
        // case. For example, "1.0" against "1.1" gives true, and "1.0" against "1.0" gives false.
        boolean isBookUpdateAvailable = !mSelectedBook.getPreviousBookVersion().equalsIgnoreCase(mSelectedBook.getUpdatedBookVersion());
        if (!isPackageMissing && !isBookUpdateAvailable) {
            mKitabooCorporateListener.downloadCompleted(mSelectedBook, true, mSelectedBook);
        } else {
            // Only these four states can start a download. Any other state falls through to the
            // branch that stops the download.
            if (mSelectedBook.getCurrentState() == BookState.NOT_STARTED || mSelectedBook.getCurrentState() == BookState.PAUSED || mSelectedBook.getCurrentState() == BookState.DOWNLOAD_ERROR || mSelectedBook.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {
                if (Utils.isOnline(mKitabooCorporateListener)) {
                    if (mSelectedBook.isBookDownloaded() && !isBookUpdateAvailable) {
                        //Nothing to do for the current book, version is updated and files all are there
                    } else {

                        if (ContextCompat.checkSelfPermission(mContext,
                                Constants.PERMISSIONS_STORAGE[1])
                                != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mContext,
                                Constants.PERMISSIONS_STORAGE_API33[1])
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(
                                    mKitabooCorporateListener,
                                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Constants.PERMISSIONS_STORAGE_API33 : Constants.PERMISSIONS_STORAGE,
                                    1);
                        } else {

                            // The root folder is created once per view instance. mkdirs creates
                            // any missing parents, and its result is not checked.
                            if (rootDir == null) {

                                rootDir = new File(mContext.getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
                                if (!rootDir.exists()) {
                                    rootDir.mkdirs();
                                }
                            }
                            // Removes any leftover folder for this book ID before downloading so
                            // the new package does not mix with old files. A failure is only
                            // printed.
                            String path = Constants.ALLBOOKROOTPATH + File.separator + mCurrBookSelected.getBookID();

                            File file = new File(path);
                            if (file.exists()) {
                                try {
                                    delete(file);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // isResume is true here, so the size prompt subtracts the part of the
                            // package already on disk from the server's size.
                            downloadBookwithPermission(true, mSelectedBook);
                        }
                    }
                } else {
                    // With no connection, an alert is shown and the book's state is left
                    // unchanged.
                    DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), mKitabooCorporateListener);
                }

            } else if (mSelectedBook.getCurrentState() != BookState.NOT_STARTED && mSelectedBook.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE) {
                // Every state not accepted above, for example an active download, is stopped
                // through the shared download manager.
                DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().stopDownload(mSelectedBook);
            }
        }
    }

    /**
     * Deletes a file or a whole directory tree, depth first. An empty directory is removed at
     * once. Otherwise each child is deleted first, and the directory is removed only if it ends up
     * empty, so a child that cannot be deleted keeps all its parents in place. The results of
     * File.delete are ignored.
     */
    public void delete(File f) {
        if (f.isDirectory()) {
            if (f.list().length == 0) {
                f.delete();
            } else {
                for (String file : f.list()) {
                    File temp = new File(f, file);
                    delete(temp);
                }
                if (f.list().length == 0) {
                    f.delete();
                }
            }
        } else {
            f.delete();
        }
    }

    /**
     * Moves the book to WAITING_TO_BE_IN_QUEUE, marks the download manager as running and asks the
     * server for the book's download details. The reply queues the book either at once or, when
     * the size prompt applies, after the user confirms. A failure resets the book to NOT_STARTED,
     * clears the running flag and reacts to the server's error code.
     */
    private void downloadBookwithPermission(final boolean isResume, final UserBookVO mSelectedBook) {
        // Loaded before the request so the callback can show it if the service returns no
        // response.
        final String erorString = getResources().getString(R.string.error_in_api_hash1);
        // INITIALIZE is set and immediately replaced by WAITING_TO_BE_IN_QUEUE. The book keeps
        // that state until the server answers.
        mSelectedBook.setCurrentState(BookState.INITIALIZE);
        mSelectedBook.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
        DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(true);
        ServiceHandler userServiceHandler = new ServiceHandler(mContext, mContext.getResources().getString(R.string.clientid));
        // A book type of "DEFAULT", compared ignoring case, is sent as "ANDROID". Any other type
        // is sent under its own name.
        userServiceHandler.getUserBookDownload(mSelectedBook.getBookID(), UserController.getInstance(getContext()).getUserVO().getToken(), mCurrBookSelected.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : mCurrBookSelected.getBookType().toString(), new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse response) {
                // A null response only shows the error alert, and nothing is queued.
                if (response == null) {
                    DialogUtils.showAlert(mTvProgress, 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);
                } else {

                    // The reply is cast to BookDownloadServiceResponse. Its URL and file size
                    // drive everything below.
                    final BookDownloadServiceResponse bookDownloadResponse = (BookDownloadServiceResponse) response;
                    // The size confirmation appears only when the user setting, the resource flag
                    // and a non-empty size from the server all allow it. If the setting is on but
                    // the size is empty, no dialog is shown and the download is queued directly.
                    if (UserController.getInstance(getContext()).getUserSettings().ismBookDownloadSizePopup()) {
                        if (bookDownloadResponse.getFileSize() != null && !bookDownloadResponse.getFileSize().isEmpty() && getResources().getBoolean(R.bool.show_download_file_size)) {

                            String message;
                            // The partial download is looked up as a .tar file when the download
                            // URL contains ".tar", and as .zip otherwise.
                            String extn = ".zip";
                            // The message depends on whether mobile data is in use, whether the
                            // asset is a video, and two client-specific resource flags. With
                            // isResume true, every variant shows the server size minus the size
                            // already on disk, with at most two decimals: "120.5" minus 20.25
                            // gives "100.25". A size that is not a number makes Double.parseDouble
                            // throw NumberFormatException.
                            if (Utils.isMobileData(mContext)) {
                                if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {

                                    message = String.format(getResources().getString(R.string.video_download_alert), isResume ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownloadResponse.getFileSize()) - Utils.getDownloadedZipFileSize("" + mSelectedBook.getBookID(), mSelectedBook.getBookISBN(), (bookDownloadResponse.getBookURL().contains(".tar") ? ".tar" : extn))) : bookDownloadResponse.getFileSize());
                                } else {
                                    if (getResources().getBoolean(R.bool.is_willo_labs)) {

                                        message = String.format(getResources().getString(R.string.book_download_alert_mobile_data), isResume ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownloadResponse.getFileSize()) - Utils.getDownloadedZipFileSize("" + mSelectedBook.getBookID(), mSelectedBook.getBookISBN(), (bookDownloadResponse.getBookURL().contains(".tar") ? ".tar" : extn))) : bookDownloadResponse.getFileSize());

                                    } else if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
                                        message = String.format(getResources().getString(R.string.navneet_book_download_alert), isResume ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownloadResponse.getFileSize()) - Utils.getDownloadedZipFileSize("" + mSelectedBook.getBookID(), mSelectedBook.getBookISBN(), (bookDownloadResponse.getBookURL().contains(".tar") ? ".tar" : extn))) : bookDownloadResponse.getFileSize());
                                    } else {
                                        message = String.format(getResources().getString(R.string.book_download_alert), isResume ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownloadResponse.getFileSize()) - Utils.getDownloadedZipFileSize("" + mSelectedBook.getBookID(), mSelectedBook.getBookISBN(), (bookDownloadResponse.getBookURL().contains(".tar") ? ".tar" : extn))) : bookDownloadResponse.getFileSize());
                                    }
                                }
                            } else {
                                if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                                    message = String.format(getResources().getString(R.string.video_download_alert_wifi), isResume ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownloadResponse.getFileSize()) - Utils.getDownloadedZipFileSize("" + mSelectedBook.getBookID(), mSelectedBook.getBookISBN(), (bookDownloadResponse.getBookURL().contains(".tar") ? ".tar" : extn))) : bookDownloadResponse.getFileSize());
                                } else {
                                    if (getResources().getBoolean(R.bool.is_willo_labs)) {
                                        message = String.format(getResources().getString(R.string.book_download_alert_wifi_willo), isResume ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownloadResponse.getFileSize()) - Utils.getDownloadedZipFileSize("" + mSelectedBook.getBookID(), mSelectedBook.getBookISBN(), (bookDownloadResponse.getBookURL().contains(".tar") ? ".tar" : extn))) : bookDownloadResponse.getFileSize());
                                    } else if (mContext.getResources().getBoolean(R.bool.is_Navneet_Client)) {
                                        message = String.format(getResources().getString(R.string.navneet_book_download_alert_wifi), isResume ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownloadResponse.getFileSize()) - Utils.getDownloadedZipFileSize("" + mSelectedBook.getBookID(), mSelectedBook.getBookISBN(), (bookDownloadResponse.getBookURL().contains(".tar") ? ".tar" : extn))) : bookDownloadResponse.getFileSize());
                                    } else {
                                        message = String.format(getResources().getString(R.string.book_download_alert_wifi), isResume ? new DecimalFormat("##.##").format(Double.parseDouble(bookDownloadResponse.getFileSize()) - Utils.getDownloadedZipFileSize("" + mSelectedBook.getBookID(), mSelectedBook.getBookISBN(), (bookDownloadResponse.getBookURL().contains(".tar") ? ".tar" : extn))) : bookDownloadResponse.getFileSize());
                                    }
                                }
                            }
                            // Yes queues the book, and No returns it to NOT_STARTED so a later
                            // press can start again. The dialog is anchored to a new View that is
                            // not attached to any layout.
                            DialogUtils.showYesNoAlert(new View(mContext), mContext, "", message, new OnDialogYesNoActionListner() {

                                @Override
                                public void onPostiveClick(Object item) {
                                    proceedDownloadBook(bookDownloadResponse);
                                }

                                @Override
                                public void onNegativeClick(Object item) {
                                    mSelectedBook.setCurrentState(BookState.NOT_STARTED);
                                }
                            });
                        } else {
                            proceedDownloadBook(bookDownloadResponse);
                        }
                    } else {
                        proceedDownloadBook(bookDownloadResponse);
                    }
                }

            }

            // Stores the URL from the response on the book, then adds the book to the download
            // queue for the current user, with the host activity as its listener.
            private void proceedDownloadBook(BookDownloadServiceResponse bookDownloadResponse) {
                mSelectedBook.setDownloadURI(bookDownloadResponse.getBookURL());
                DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().addToQue(mSelectedBook, UserController.getInstance(mContext).getUserVO().getUserID(), mKitabooCorporateListener);
            }

            // Every failure first returns the book to NOT_STARTED, clears the manager's running
            // flag and refreshes the host's list of books not yet downloaded. Only the first entry
            // of the invalid-fields map is examined. Code 103 either shows the session alert, when
            // auto log-off is on, or requests a token refresh. Code 911 marks the book downloaded.
            // Any exception while handling the error shows an unavailable toast for a video or a
            // book instead.
            @Override
            public void requestErrorOccured(ServiceException e) {
                mSelectedBook.setCurrentState(BookState.NOT_STARTED);
                DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(false);
                mKitabooCorporateListener.refreshBooksInUnDownloadAdapter();
                try {
                    if (e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
                        Map.Entry<String, Integer> entry = e.getInvalidFields().entrySet().iterator().next();
                        if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                            showSessionExpiredAlert();
                        } else if (entry.getValue() == 103) {
                            // This view is the refresh listener, so the outcome arrives at its own
                            // requestCompleted or requestErrorOccured.
                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), e.getResponseRequestType().toString(), PreviewLayout.this);
                        } else if (entry.getValue() == 911) {
                            // Code 911 switches the button to the launch label and marks the book
                            // downloaded without queuing anything.
                            mBtnOpenDownload.setText(getResources().getString(R.string.preview_launch_button));
                            mSelectedBook.setCurrentState(BookState.DOWNLOADED);
                            mSelectedBook.setBookDownloaded(true);
                        } else if (e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                        } else {
                            DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                    }
                } catch (Exception ex) {
                    // Falls back to a generic unavailable message, worded for a video or for a
                    // book. getBookAssetType must not be null here.
                    if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                        DialogUtils.displayToast(getContext(), getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                    } else {
                        DialogUtils.displayToast(getContext(), getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                    if (Constants.IS_DEBUG_ENABLED) {
                        ex.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Routes permission results by request code: 1 retries onBookClicked, 2 retries openBook, and
     * 3 replays the archive button through onClick. The first two results must both be granted, so
     * grantResults must hold at least two entries. After a denial,
     * shouldShowRequestPermissionRationale returns false when the user asked not to be asked
     * again, and the method then shows a permission alert. Any other denial is silent.
     */
    public void updatePermissionInPreview(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                onBookClicked();
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE[1])) {
                    DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener, getResources().getString(R.string.permission_request), getResources().getString(R.string.storage_permission_not_granted), null);
                }
            }
        }else if (requestCode == 3) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                onClick(mBtnArchive);
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE[1])) {
                    DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener, getResources().getString(R.string.permission_request), getResources().getString(R.string.storage_permission_not_granted), null);
                }
            }
        }else if (requestCode == 2) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                openBook();
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE[1])) {
                    DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener, getResources().getString(R.string.permission_request), getResources().getString(R.string.storage_permission_not_granted), null);
                }
            }
        }
    }

    /**
     * Returns GONE when the analytics resource flag is off, and otherwise passes the requested
     * visibility through unchanged.
     */
    private int isStatsticsVisible(int visibility) {
        if (!getResources().getBoolean(R.bool.show_analytics)) {
            return View.GONE;
        } else {
            return visibility;
        }
    }

    public void setVisibilityFalse() {
        mBtnOpenDownload.setVisibility(View.GONE);
    }

    /**
     * Makes selectedBook the current book and rebuilds the panel. It refills the texts, starts the
     * on-disk size task when enabled, shows the archive and statistics buttons, picks the video
     * badge, adjusts the state of a book with a pending update, registers this view with the book,
     * sets the progress code and loads the preview pages.
     */
    public void selectBookForInfo(IBook selectedBook) {
        mCurrBookSelected = selectedBook;
        // Old values are cleared first so that nothing from the previous book stays visible while
        // the size task runs or when a field is hidden.
        mTextBookFileSize.setText("");
        mTextBookAuthorName.setText("");
        mTxtBookDescription.setText("");
        mTxtBookTitle.setText("");
        mTxtBookTitle.setText(selectedBook.getBookTitle());

        // The size line appears only when the resource flag allows it and the book is downloaded.
        // The size is computed on a background task and filled in later.
        if (getResources().getBoolean(R.bool.show_file_size_ondisk)) {
            if (selectedBook.isBookDownloaded()) {
                mTextBookFileSize.setVisibility(View.VISIBLE);
                // Cancels a size task still running for an earlier book, because the new task
                // reports into the same text view.
                if (mCalculateFileSizeTask != null && mCalculateFileSizeTask.getStatus() == AsyncTask.Status.RUNNING) {
                    mCalculateFileSizeTask.cancel(true);
                }
                mCalculateFileSizeTask = new CalculateFileSizeTask(selectedBook);
                mCalculateFileSizeTask.execute();
            } else {
                mTextBookFileSize.setVisibility(View.GONE);
            }
        }
        // getAuthorName must not return null. An empty name hides the author line.
        if (!selectedBook.getAuthorName().isEmpty()) {
            mTextBookAuthorName.setText(getResources().getString(R.string.author_name) + " " + selectedBook.getAuthorName());
            mTextBookAuthorName.setVisibility(View.VISIBLE);
        } else {
            mTextBookAuthorName.setVisibility(View.GONE);
        }
        mTxtBookDescription.setText(selectedBook.getDescription());

        // The archive button is shown here, but the setProgress call below still hides it for any
        // percentage other than 100.
        mBtnArchive.setVisibility(View.VISIBLE);
        mShadowContainer.setVisibility(View.VISIBLE);
        if (getResources().getBoolean(R.bool.show_analytics)) {
            boolean isEnable = UserController.getInstance(getContext()).getUserSettings().getIsAnalyticsEnabled();
            // Statistics appears only when the analytics resource flag, the user's analytics
            // setting and the book's class association are all true.
            if (isEnable && mCurrBookSelected.IsClassAssociated())
                mBtnStatistics.setVisibility(View.VISIBLE);
        }
        // True when the previous and updated versions differ, meaning an update is pending.
        boolean isPreviouysVersion = !selectedBook.getPreviousBookVersion().equalsIgnoreCase(selectedBook.getUpdatedBookVersion());
        mUpdateBookTv.setVisibility(View.GONE);
        // Video books show the badge with the text "L" in the icon font from setUpIconFonts, sized
        // from a dimension resource.
        if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
            mUpdateBookTv.setVisibility(View.VISIBLE);
            mUpdateBookTv.setText("L");
            mUpdateBookTv.setTextSize(mContext.getResources().getDimension(R.dimen.bookshelf_preview_video_play_icon_size));
        } else if (isPreviouysVersion && selectedBook.isBookDownloaded()) {
            mUpdateBookTv.setVisibility(View.GONE);
            if ((mCurrBookSelected).getCurrentState() == BookState.DOWNLOADING) {
                mCurrBookSelected.setCurrentState(BookState.DOWNLOADING);
            } else {
                mCurrBookSelected.setCurrentState(BookState.NOT_STARTED);
            }
        } else {
            mUpdateBookTv.setVisibility(View.GONE);
        }

        // Hands this view to the book as its listener. stateUpdated ignores events for any book
        // other than mCurrBookSelected.
        mCurrBookSelected.setDownloadPreviewStateListener(this);
        // Codes passed to setProgress: 100 means ready to open, -2 a package on disk that is not
        // current, -3 a downloaded book with an update but no package, and 0 nothing downloaded.
        // Zero and negative codes all take setProgress's branch that hides the percentage and the
        // archive button.
        if (selectedBook.isBookDownloaded()) {
            if (!isPreviouysVersion) {
                setProgress(100, 100);
            } else {
                if (selectedBook.IsPhysicalPackageAvailable()) {
                    setProgress(-2, 100);
                } else {
                    if (isPreviouysVersion) {
                        setProgress(-3, 100);
                    } else setProgress(0, 100);
                }
            }
        } else if (selectedBook.IsPhysicalPackageAvailable()) {
            setProgress(-2, 100);
        } else {
            setProgress(0, 100);
        }

        // An IOException while reading pages.xml is caught here and printed only in debug builds,
        // so the font step below still runs.
        try {
            checkForBookPreviews(selectedBook);
        } catch (IOException e) {
            if (Constants.IS_DEBUG_ENABLED) {
                e.printStackTrace();
            }
        }
        // The custom font is applied only when a login header font face is configured.
        // getLoginHeaderFontFace must not return null.
        if (!mUserSettingVO.getLoginHeaderFontFace().isEmpty()) {
            setCustomTypeFace();
        }
    }

    /**
     * Applies the typeface loaded in initView to the detail texts, buttons and progress label. The
     * title keeps its own font.
     */
    private void setCustomTypeFace() {
        mTextBookAuthorName.setTypeface(customTypeFace);
        mTxtBookDescription.setTypeface(customTypeFace);
        mTextBookFileSize.setTypeface(customTypeFace);
        mBtnOpenDownload.setTypeface(customTypeFace);
        mBtnArchive.setTypeface(customTypeFace);
        mBtnStatistics.setTypeface(customTypeFace);
        mTvProgress.setTypeface(customTypeFace);
    }

    /**
     * Turns a progress and size pair into a percentage and updates the button and labels. For
     * example, (50, 100) gives 50 and (-2, 100) gives -2. Online videos are forced to 100 because
     * nothing is downloaded for them. At 0 or below, the percentage text and archive button are
     * hidden. At exactly 100, the archive button shows a delete or archive label and the button
     * texts switch to launch. Values in between hide the archive button.
     */
    public void setProgress(float progress, float size) {
        float currentProgress;
        currentProgress = (progress / size) * 100;
        if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
            currentProgress = 100;
        }
        // The circular button receives the raw percentage, including the negative codes used for
        // paused or update states.
        mBtnOpenDownload.setProgress(currentProgress);
        if (currentProgress <= 0) {
            mTvProgress.setVisibility(GONE);
            mBtnArchive.setVisibility(GONE);
        } else if (currentProgress == 100) {
            mBtnOpenDownload.setVisibility(GONE);

            // Online videos have nothing stored, so they get no archive button. Local videos get
            // the video delete label instead of the archive label.
            if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                if (mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                    mBtnArchive.setVisibility(GONE);
                } else {
                    mBtnArchive.setVisibility(View.VISIBLE);
                    mBtnArchive.setText(getResources().getString(R.string.preview_video_delete_button));
                }
                // The complete text is set along with the plain text so that the button shows the
                // launch label in its completed state as well.
                mBtnOpenDownload.setText(getResources().getString(R.string.preview_video_launch_button));
                mBtnOpenDownload.setCompleteText(getResources().getString(R.string.preview_video_launch_button));
            } else {
                mBtnArchive.setVisibility(VISIBLE);
                mBtnArchive.setText(getResources().getString(R.string.preview_archive_button));
                mBtnOpenDownload.setText(getResources().getString(R.string.preview_launch_button));
                mBtnOpenDownload.setCompleteText(getResources().getString(R.string.preview_launch_button));
            }

            mTvProgress.setVisibility(View.GONE);
        } else {
            mBtnArchive.setVisibility(GONE);
        }

        mBtnOpenDownload.setVisibility(View.GONE);

    }


    /**
     * Handles the open/download button. The button is disabled while this method runs, and every
     * path below returns synchronously, so it is enabled again at the end. Nothing happens while a
     * reader is flagged open. Online videos and downloaded, current books are opened, and every
     * other case goes through onBookClicked.
     */
    private void openOrDownload() {

        isDownloadbtnClickable = false;
        mBtnOpenDownload.setEnabled(false);
        if (!BaseActivity.isReaderOpen) {
            if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                openBook();
            } else {
                // A book opens directly only if it is downloaded and its previous and updated
                // versions match. A pending update sends it to onBookClicked, which downloads it
                // again.
                if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded()) {
                    openBook();
                } else {
                    onBookClicked();
                }
            }
        }
        isDownloadbtnClickable = true;
        mBtnOpenDownload.setEnabled(true);
    }

    /**
     * Dispatches the three buttons. The archive button needs a network connection, because
     * deletion first releases the licence on the server. Prepacked books are ignored, and storage
     * access is requested with code 3 when both permissions are missing. The statistics button
     * only shows a toast when offline.
     */
    @Override
    public void onClick(View v) {
        if (v == mBtnOpenDownload) {
            openOrDownload();
        } else if (v == mBtnArchive) {
            if (Utils.isOnline(getContext())) {
                if (!mCurrBookSelected.IsPrepackedBook()) {
                    if (ContextCompat.checkSelfPermission(mContext,
                            Constants.PERMISSIONS_STORAGE[1])
                            != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mContext,
                            Constants.PERMISSIONS_STORAGE_API33[1])
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(
                                mKitabooCorporateListener,
                                Constants.PERMISSIONS_STORAGE,
                                3);

                    } else {
                        String title, message;
                        if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
                            title = getContext().getResources().getString(R.string.navneet_al_book_delete_title);
                            message = getResources().getString(R.string.navneet_alert_book_delete);

                        } else {
                            title = getContext().getResources().getString(R.string.al_book_delete_title);
                            message = getResources().getString(R.string.alert_book_delete);
                        }

                        // The video title and message replace the client-specific text chosen
                        // above.
                        if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                            title = getContext().getResources().getString(R.string.al_video_delete_title);
                            message = getResources().getString(R.string.alert_video_delete);
                        }
                        // The book itself is the dialog item, so onPostiveClick receives it and
                        // starts the licence release. onNegativeClick does nothing.
                        DialogUtils.showYesNoAlert(mCurrBookSelected, getContext(), title, message, this);
                    }
                }
            } else {
                DialogUtils.displayToast(getContext(), getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);

            }
        } else if (v == mBtnStatistics) {
            if (!Utils.isOnline(mContext)) {
                DialogUtils.displayToast(getContext(), getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }

    /**
     * Re-renders only when the updated book has the current book's ID. mCurrBookSelected must
     * already be set.
     */
    public void updateSelectionPreview(IBook selectedBook) {
        if (selectedBook.getBookID() == mCurrBookSelected.getBookID()) {
            selectBookForInfo(selectedBook);
        }
    }


    /**
     * First sets the pager adapter to the book's thumbnail. Then, if the book has a preview URI,
     * it replaces that adapter with pages from a cached pages.xml, or queues a preview download
     * when the cache folder is missing. Each page element supplies a thumbnail path and a url
     * path, both relative to the book's preview folder. If the folder exists but has no pages.xml,
     * the thumbnail adapter stays.
     */
    public void checkForBookPreviews(IBook selectedBook) throws IOException {
        mCurrBookSelected = selectedBook;
        // A new thumbnail adapter is created on every call, so each selection starts from the
        // cover even when previews were loaded before.
        mLruStackAdapter = new LruStackAdapter(mCurrBookSelected.getBookID(), mCurrBookSelected.getThumbURI(), getContext());

        boolean isPreviouysVersion = !selectedBook.getPreviousBookVersion().equalsIgnoreCase(selectedBook.getUpdatedBookVersion());
        // Both branches set the same thumbnail adapter. The only difference is that a book that is
        // not downloaded, or has an update, hides the page indicator until its previews load.
        if (mCurrBookSelected.isBookDownloaded() && !isPreviouysVersion) {
            //If book downloaded then load the downloaded thumb
            mStackImages.setAdapter(mLruStackAdapter);
        } else {
            //Load the stackplace holder here
            mStackImages.setAdapter(mLruStackAdapter);
            mPreviewIndicator.setVisibility(INVISIBLE);
        }

        mStackImages.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch feeds the tap detector. The event is consumed only for downloaded,
                // current books, which stops the pager from swiping, while other books can still
                // be paged.
                mTapGestureDetector.onTouchEvent(event);
                return mCurrBookSelected.isBookDownloaded() && !isPreviouysVersion;
            }

        });
        // Previews are stored in thumbnailcache/preview/<bookID> under the root books path, for
        // example .../thumbnailcache/preview/42.
        String strPackagePath = Constants.ALLBOOKROOTPATH + "thumbnailcache" + File.separator + "preview";
        File bookDirectory = new File(strPackagePath, "" + selectedBook.getBookID());
        ArrayList<ThumbTuple> list = new ArrayList<ThumbTuple>();
        // An empty or null preview URI skips all preview handling, so the pager keeps only the
        // thumbnail.
        boolean isPreviewAvailable = mCurrBookSelected.getPreviewUri() != null && !mCurrBookSelected.getPreviewUri().isEmpty();
        if (isPreviewAvailable) {
            if (bookDirectory.exists()) { //Show previews
                // The indicator, with radius 6, appears only while the preview pages are what the
                // pager shows: the book is not downloaded, or an update is pending.
                if (!mCurrBookSelected.isBookDownloaded() || isPreviouysVersion) { //Previews are there but book is not downloaded or has an update
                    mPreviewIndicator.setViewPager(mStackImages);
                    mPreviewIndicator.setRadius(6);
                    mPreviewIndicator.setVisibility(VISIBLE);

                }
                list.clear();
                final String pageXMLPath = bookDirectory + File.separator + "pages.xml";
                File file = new File(pageXMLPath);
                if (file.exists()) {
                    FileInputStream fis = new FileInputStream(file);
                    // getDocument returns null on a parse failure, so a malformed pages.xml shows
                    // no pages.
                    Document doc = getDocument(fis);
                    fis.close();
                    if (doc == null) {
                        return;
                    }


                    // Pages appear in the order their page elements occur in the document.
                    NodeList nodes = doc.getElementsByTagName("page");

                    // loop throughout all child node
                    for (int i = 0; i < nodes.getLength(); i++) {
                        // get element
                        Element element = (Element) nodes.item(i);

                        // A missing thumbnail or url child yields "", so the path becomes just the
                        // folder followed by a separator.
                        String thumbUrl = bookDirectory + File.separator + getValue(element, "thumbnail");
                        String actualURL = bookDirectory + File.separator + getValue(element, "url");
                        list.add(new ThumbTuple(thumbUrl, actualURL, false));


                    }
                    // The preview adapter replaces the thumbnail adapter, and openBookPreview
                    // later reads its page list.
                    mAdapter = new StackAdapter(list, getContext());
                    mStackImages.setAdapter(mAdapter);

                    mAdapter.notifyDataSetChanged();

                    // Hides the spinner that was shown when the preview download was queued.
                    mProgressPreview.setVisibility(GONE);
                    mTxtErrorMessage.setVisibility(GONE);
                }

            } else {//Download the pages from server
                // A preview download is queued only for books not yet downloaded. The spinner
                // stays until downloadPreviewCompleted or downloadPreviewError.
                if (!mCurrBookSelected.isBookDownloaded() && !TextUtils.isEmpty(mCurrBookSelected.getPreviewUri())) {

                    mProgressPreview.setVisibility(VISIBLE);
                    mTxtErrorMessage.setVisibility(GONE);
                    DownloadController.getInstance(getContext()).getDownloadPreviewManager().addToQue(mCurrBookSelected, this);
                }
            }


        }
    }

    /**
     * Reloads the previews when the finished download belongs to the book still on display, so
     * that checkForBookPreviews can read the downloaded pages. A download for a book the user has
     * already left is ignored.
     */
    @Override
    public void downloadPreviewCompleted(IPreviewDownloadable book) {
        if (mCurrBookSelected.getBookID() == book.getBookID()) {

            try {
                checkForBookPreviews(mCurrBookSelected);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Handles a single tap on the pager, confirmed only after the double-tap timeout has passed.
     * Online videos and downloaded, current books open. A downloaded book with an update, or a
     * book not yet downloaded, opens the preview slideshow instead. Returning false leaves the tap
     * unconsumed.
     */
    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (!BaseActivity.isReaderOpen) {
                if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
                    openBook();
                } else {
                    if (mCurrBookSelected.isBookDownloaded()) {
                        if (!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())) { //Book is downloaded but an update is available
                            openBookPreview();
                        } else {
                            openBook();
                        }
                    } else {
                        openBookPreview();
                    }
                }
            }
            return false;
        }

    }

    /**
     * Returns the text of the first descendant element with the given tag, or "" when there is
     * none.
     */
    public String getValue(Element item, String str) {
        NodeList n = item.getElementsByTagName(str);
        return this.getTextNodeValue(n.item(0));
    }

    /**
     * Scans the node's children in order and returns the value of the first text node. A null
     * node, a node without children or one without text yields "". Only that single text node is
     * read, so text broken up by a comment or a CDATA section is cut short.
     */
    private final String getTextNodeValue(Node elem) {
        Node kid;
        if (elem != null) {
            if (elem.hasChildNodes()) {
                for (kid = elem.getFirstChild(); kid != null; kid = kid.getNextSibling()) {
                    if (kid.getNodeType() == Node.TEXT_NODE) {
                        return kid.getNodeValue();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Hides both the spinner and the error text, so a failed preview download leaves the thumbnail
     * adapter on screen without a message.
     */
    @Override
    public void downloadPreviewError(IPreviewDownloadable book) {
        mProgressPreview.setVisibility(GONE);
        mTxtErrorMessage.setVisibility(GONE);
    }

    /**
     * Parses an XML stream into a DOM Document and refuses DOCTYPE declarations. Any
     * configuration, parse or read failure returns null and is logged only in debug builds. The
     * caller owns the stream and closes it.
     */
    public Document getDocument(final InputStream xml) {
        DocumentBuilderFactory factory = DocumentBuilderFactory
                .newInstance();
        try {
            // Refuse DOCTYPE declarations so no external entity can be resolved
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // If the parser does not support that feature, entity reference expansion is turned
            // off instead.
            factory.setExpandEntityReferences(false);
        }
        Document doc = null;
        DocumentBuilder builder = null;
        try {
            builder = factory.newDocumentBuilder();

            InputSource is = new InputSource(xml);
            doc = builder.parse(is);
        } catch (ParserConfigurationException e) {
            if (Constants.IS_DEBUG_ENABLED) {
                Log.e("Error: ", e.getMessage(), e);
            }
            return null;
        } catch (SAXException e) {
            if (Constants.IS_DEBUG_ENABLED) {
                Log.e("Error: ", e.getMessage(), e);
            }
            return null;
        } catch (IOException e) {
            if (Constants.IS_DEBUG_ENABLED) {
                Log.e("Error: ", e.getMessage(), e);
            }
            return null;
        }
        return doc;
    }

    /**
     * Routes a state change for the current book to its handler. A null status, or an event for
     * another book, is ignored. States without a case, such as INITIALIZE, change nothing here.
     */
    @Override
    public void stateUpdated(BookState status, IBook book) {
        if (status == null) {
            return;
        }
        if (!book.equals(mCurrBookSelected)) {
            return;
        }
        switch (status) {
            case COMPLETED:
                onDownloadCompleted();
                break;
            case DOWNLOADED:
                onDownloaded();
                break;
            case DOWNLOADING:
                onDownloading();
                break;
            case DOWNLOAD_ERROR:
                onDownloadingError();
                break;
            case IN_QUEUE:
                onInQueue();
                break;
            case NOT_STARTED:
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
     * While the book waits for a queue slot, the button shows an indeterminate spinner and the
     * percentage label becomes visible.
     */
    private void onWaitingToBeInQueue() {
        mTvProgress.setVisibility(VISIBLE);
        mBtnOpenDownload.setIndeterminateProgressMode(true);
    }

    /**
     * Clears the old percentage so the spinner appears without a stale number.
     */
    private void onInQueue() {
        mTvProgress.setText("");
        mTvProgress.setVisibility(VISIBLE);
        mBtnOpenDownload.setIndeterminateProgressMode(true);
    }

    /**
     * Download finished: the button and percentage are hidden, and the panel waits for the unzip
     * states to update it.
     */
    private void onDownloadCompleted() {
        mTvProgress.setVisibility(GONE);
        mBtnOpenDownload.setVisibility(GONE);
        mBtnOpenDownload.setIndeterminateProgressMode(false);

    }

    /**
     * Computes the percentage from the book's current and total size. For example, 30 of 120 gives
     * 25, shown as "25%". Nothing is drawn while the current size is 0 or no book is selected. The
     * label is formatted without decimals, so 12.5 shows as "13%". The cast requires a UserBookVO.
     */
    private void onDownloading() {
        float currSize = 0, totalSize = 0, progress = 0;
        if (mCurrBookSelected != null) {
            currSize = ((UserBookVO) mCurrBookSelected).getCurrSize();
            totalSize = ((UserBookVO) mCurrBookSelected).getTotalSize();
        }
        if (currSize > 0) {
            progress = (currSize / totalSize) * 100;
            if (progress > 0) {
                mBtnOpenDownload.setProgress(progress);
                mTvProgress.setText(String.format("%.0f", progress) + "%");
            }
        }

        mBtnOpenDownload.setIndeterminateProgressMode(false);
    }


    /**
     * Drops the spinner and shows an interruption alert. The book's state is not changed here.
     */
    private void onDownloadingError() {
        mBtnOpenDownload.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(View.INVISIBLE);
        DialogUtils.showOKAlert(mTvProgress, 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.alert_download_intrupt), null);
    }

    /**
     * Only stops the spinner. The labels change later, on the unzip states.
     */
    private void onDownloaded() {
        mBtnOpenDownload.setIndeterminateProgressMode(false);
    }

    /**
     * Restores the idle look and picks the progress code: -3 for a downloaded book with an update,
     * -2 when a package is on disk, and 0 otherwise.
     */
    private void onDownloadingNotStarted() {
        mBtnOpenDownload.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(View.INVISIBLE);
        if (!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded()) {
            setProgress(-3, 100);
        } else if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
            setProgress(-2, 100);
        } else setProgress(0, 100);
    }

    /**
     * Switches the spinner to determinate progress and shows the percentage label for
     * onDownloading to fill.
     */
    private void onDownloadingStarted() {
        mBtnOpenDownload.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(VISIBLE);

    }


    /**
     * Sets the raw progress to -2 directly instead of going through setProgress, so the labels and
     * archive button keep their last state.
     */
    private void onDownloadingPause() {
        mBtnOpenDownload.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(View.INVISIBLE);
        mBtnOpenDownload.setProgress(-2);

    }

    /**
     * Hides the button and the percentage while the package is being unpacked.
     */
    private void onUnzipping() {
        mBtnOpenDownload.setIndeterminateProgressMode(false);
        mBtnOpenDownload.setVisibility(View.GONE);
        mTvProgress.setVisibility(View.INVISIBLE);

    }

    /**
     * Unzip finished: hides the unzip label and calls setProgress(100, 100), which shows the
     * launch label and the archive or delete button.
     */
    private void onUnzipped() {
        mBtnOpenDownload.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(View.INVISIBLE);
        mTextUnzipping.setVisibility(GONE);
        setProgress(100, 100);

    }

    /**
     * Only stops the spinner and hides the percentage. No message is shown for an unzip failure.
     */
    private void onUnzippingError() {
        mBtnOpenDownload.setIndeterminateProgressMode(false);
        mTvProgress.setVisibility(View.INVISIBLE);

    }

    /**
     * Confirmation from the archive dialog. It asks the server to release this book's licence,
     * mapping "DEFAULT" to "ANDROID" as the download request does. The local delete happens only
     * after requestCompleted reports a successful release.
     */
    @Override
    public void onPostiveClick(Object item) {
        IBook selectedBook = (IBook) item;
        callBookLicenceReleaseService(selectedBook.getBookID(), selectedBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : selectedBook.getBookType().toString());

    }

    /**
     * Clears local data for a released book. In the database it resets the last visited page to 1,
     * marks the book not downloaded and removes its category mapping and user-generated data. It
     * also resets the in-memory book and tells the host to update its shelf. The category count is
     * read before the mapping is deleted.
     */
    public void onDeleteClick(IBook selectedBook) {
        UserBookVO bookVO = (UserBookVO) selectedBook;
        int categoryCount = DBController.getInstance(getContext()).getManager().getBookMapingCount(bookVO.getBookID());
        // The int casts require the user and book IDs to fit in an int.
        DBController.getInstance(getContext()).getManager().setLastVisitedPageID(1, (int) UserController.getInstance(getContext()).getUserVO().getUserID(), (int) bookVO.getBookID());
        DBController.getInstance(getContext()).getManager().setBookDownloaded(bookVO.getBookID(), UserController.getInstance(getContext()).getUserVO().getUserID(), false);
        DBController.getInstance(getContext()).getManager().deleteBookFromCategoryBookMappingTable(bookVO.getBookID(), UserController.getInstance(getContext()).getUserVO().getUserID(), bookVO.getCategoryID());
        mKitabooCorporateListener.updateUIAfterDownloadComplete(selectedBook);
        bookVO.setBookDownloaded(false);
        bookVO.setCurrentState(BookState.NOT_STARTED);
        bookVO.setCategoryID(0);
        bookVO.setPhysicalPackageAvailable(false);
        DBController.getInstance(getContext()).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(getContext()).getUserVO().getUserID(), bookVO.getBookID());
        // With one category or none, the shelf helper removes the book behind a blocking spinner
        // and calls onDeleteFinish when it is done. Otherwise onDeleteFinish runs at once.
        if (categoryCount <= 1) {
            mDialog = new ProgressDialog(getContext());
            mDialog.setMessage(getContext().getResources().getString(R.string.please_wait));
            mDialog.setCancelable(false);
            mDialog.setIndeterminate(true);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.show();

            mShelfmodel.deleteBookFromCategory(bookVO, this);
        } else {
            onDeleteFinish(bookVO);
        }
    }


    @Override
    public void onNegativeClick(Object item) {

    }

    /**
     * Closes the spinner if one was shown, and re-renders the panel if the deleted book is still
     * selected. If startDownload is set, openOrDownload then runs once.
     */
    @Override
    public void onDeleteFinish(IBook selectedBook) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (selectedBook.equals(mCurrBookSelected)) {
            selectBookForInfo(selectedBook);
        }
        if (startDownload) {
            openOrDownload();
            startDownload = false;
        }
    }


    /**
     * Disables the button and the pager so that no open, download or tap can start while the
     * release is pending. A disabled pager also stops its touch listener from receiving events.
     * requestCompleted enables both again.
     */
    private void callBookLicenceReleaseService(long bookID, String bookType) {
        mBtnOpenDownload.setEnabled(false);
        mStackImages.setEnabled(false);
        KitabooServiceAPI.getObject().getServiceAdapter().BookLicenceRelease(UserController.getInstance(mContext).getUserVO().getToken(), bookID, bookType, this);
    }

    /**
     * Opens the preview slideshow with the high-resolution image of every page in mAdapter,
     * starting at mSelectedPos. It sets the reader-open flag first so that further taps and
     * presses are ignored.
     */
    private void openBookPreview() {
        if (mCurrBookSelected.getPreviewUri() != null && !mCurrBookSelected.getPreviewUri().isEmpty()) {
            // No adapter (the pages are not loaded yet) or a single dummy entry, the placeholder
            // shown before any preview exists, leaves nothing to open.
            if (mAdapter != null && !(mAdapter.getCollection().size() == 1 && mAdapter.getCollection().get(0).isDummy())) {
                BaseActivity.isReaderOpen = true;
                Intent intent = new Intent(getContext(), LinkSlideShowActivity.class);
                String[] pageRes = new String[mAdapter.getCollection().size()];
                for (int i = 0; i < mAdapter.getCollection().size(); i++) {
                    pageRes[i] = mAdapter.getCollection().get(i).getHighResThumb();
                }
                intent.putExtra("position", mSelectedPos);
                intent.putExtra("imagelist", pageRes);
                intent.putExtra("isFullUrl", true);
                intent.putExtra("isPreviewPages", true);
                getContext().startActivity(intent);
            }
        }
    }

    /**
     * Enables the controls that callBookLicenceReleaseService disabled. The same listener also
     * receives token refreshes requested from this view.
     */
    @Override
    public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) {
        mBtnOpenDownload.setEnabled(true);
        mStackImages.setEnabled(true);
        // This listener also receives token refreshes. Only a successful licence release deletes
        // the selected book.
        if (response.isSuccess() && response.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST)) {
            onDeleteClick(mCurrBookSelected);
        }
        // A token refresh stores the new token both in the SDK model and in the local user record,
        // so later requests use it.
        if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
            RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
            KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
            DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());

        }
    }

    /**
     * Handles failures of the licence release and the token refresh. Only the first invalid field
     * is read. Code 103 with auto log-off shows the session alert. Otherwise, 103 triggers a
     * refresh unless the failing request was itself a refresh, which keeps a failed refresh from
     * starting another one, and a failed refresh shows a session-expired toast. Other codes, and
     * errors without fields, show nothing.
     */
    @Override
    public void requestErrorOccured(com.rentalio.services.exception.ServiceException exception) {
        if (exception != null && exception.getInvalidFields() != null
                && !exception.getInvalidFields().isEmpty()) {

            Map.Entry<String, Integer> error = exception.getInvalidFields().entrySet().iterator().next();

            if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && error.getValue() == 103) {
                showSessionExpiredAlert();
            } else {
                if (error.getValue() == 103 && exception.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                    KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exception.getResponseRequestType().toString(), this);
                }
                if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                    DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            }
        }
    }

    /**
     * Re-renders the panel when bookId matches the current book. Before any book is selected it
     * does nothing.
     */
    public void refresh(long bookId) {
        if (mCurrBookSelected != null && mCurrBookSelected.getBookID() == bookId) {
            selectBookForInfo(mCurrBookSelected);
        }
    }

    /**
     * Shows a session-expired alert. Pressing OK logs the user out by server ID and starts the
     * launcher activity.
     */
    public void showSessionExpiredAlert() {
        DialogUtils.showOKAlert(new View(mContext),
                1,
                mContext,
                getResources().getString(R.string.alert_title), getResources().getString(R.string.alert_session_expired),
                new OnDialogOkActionListner() {
                    @Override
                    public void onOKClick(View v) {
                        DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserServerID());
                        Utils.startLauncherActivity(mContext);
                    }
                });

    }


    /**
     * Computes the downloaded package size off the UI thread. The folder's bytes are divided by
     * 1,048,576 to get MB and passed to Utils.round with 2 places, so 5,242,880 bytes gives 5.0. A
     * missing folder yields 0.0, which hides the size line.
     */
    private class CalculateFileSizeTask extends AsyncTask<IBook, String, Double> {
        /**
         * The book the task was created for. It is compared with the current selection when the
         * task finishes.
         */
        IBook mIbookVo;

        public CalculateFileSizeTask(IBook bookVo) {
            mIbookVo = bookVo;
        }

        @Override
        protected Double doInBackground(IBook... params) {
            //Calculate the file size here to show it on UI
            File temp;
            // The folder path is built from mCurrBookSelected as it stands when the background
            // work runs.
            String bookFolderPath = Utils.getBookFolderPathCompat("" + mCurrBookSelected.getBookID(), mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded());
            temp = new File(bookFolderPath);
            if (temp.exists()) {
                final double fileSizeInMB = FileUtils.sizeOfDirectory(new File(bookFolderPath)) / 1048576D;
                return Utils.round(fileSizeInMB, 2);
            }
            return 0.0D;
        }

        @Override
        protected void onPostExecute(Double result) {

            // The result is shown only if the book captured at creation is still selected, so a
            // late result for an earlier book is dropped.
            if (mIbookVo.getBookID() == mCurrBookSelected.getBookID()) {
                if (result == 0) {
                    mTextBookFileSize.setVisibility(View.GONE);
                } else {
                    // The size is inserted into the file-size resource text, for example 5.0 for a
                    // five-megabyte package.
                    mTextBookFileSize.setText(String.format(getResources().getString(R.string.download_package_filesize), result));
                }
            }
        }
    }

}

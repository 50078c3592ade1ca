/*
 * Hosts one of three reader fragments and acts as their activity. onCreate reads the launch
 * extras, stops at a dialog for an expired book, picks the reader class from the book folder,
 * fills the shared singletons (KitabooSDKModel, SDKManager, GlobalDataManager, GlobalDataHolder),
 * adds the action bar and asks the server for the last page; either answer then adds the reader by
 * class name. The host reaches the reader through EventBus posts and by casting the fragment
 * tagged READER_TAG; the reader calls back through the listener interfaces. Menu actions wait for
 * onBookLoaded, and marks go to the local databases.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.Sentence;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.BrivatecVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.BoomarkActionListner;
import com.rentalio.customui.interfaces.ISharingSettingListner;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.mydata.MyDataFragment;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.customui.views.DragRectView;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.reflowableViewPager.ReflowablePlayerFragment;
import com.rentalio.epubreader.reflowableViewPager.ReflowablePlayerViewpager;
import com.rentalio.epubreader.views.SideBookMarkView;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.interfaces.IDBManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.model.BookDataItem;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.bus.EventBus;
import app.reader.model.BookLaunchData;
import app.reader.model.BookmarkViewHolder;
import app.reader.model.OpenBookAction;
import app.reader.model.HighlightActionHolder;
import app.reader.model.HighlightHolder;
import app.reader.model.HighlightRef;
import app.reader.model.HighlightStyle;
import app.reader.model.PageLinkInfo;
import app.stickynote.StickyNoteFactory;
import notelistener.NoteActionListener;
import com.rentalio.customui.gtranslator.GtranslateDialogFragment;
import com.rentalio.customui.mydata.UGCBaseDataFragment;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.popup.HighlightActionItem;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.toc.TOCEnterpriseView;
import com.rentalio.customui.toc.TOCEnterpriseViewEpub;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.customui.toc.TocView;
import com.rentalio.customui.interfaces.TocListner;
import com.rentalio.renderer.utility.Utility;

/**
 * The reader host. The bookshelf's previews start it with the downloaded book's folder
 * (media_path) and what the reader needs to know of the book and the user (book_id, ISBN, token,
 * isEncrypt, encryptionType, expiryDate, currentTime, classID, reflow_print ...).
 * It refuses a book whose expiry date has passed, sets up the reader's shared state for the user
 * and the book, asks the server for the last page read, and then hosts the reader fragment for the
 * book's kind: reflowable EPUB, fixed-layout EPUB (pre-paginated in its package) or fixed-page
 * book (an eBook.xml package under assets/xml-bin). Once the reader has attached it is told which
 * book to open; when the reader closes, the chapter or page shown is saved as the last page read.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener, BoomarkActionListner, AudioPlayerTTSCallback,
        DragEventEventListner, AddTextAnnotationEventListener, AddProtractorEventListener, AudioAutoPlayControlListener,
        OnMarkupIconClicked, ISharingSettingListner, AddFixedEpubStickyNoteCallback,
        HighlightActionView.OnActionItemClickListener, NoteActionListener, UGCBaseDataFragment.MydataitemClickListner,
        TocListner, TOCEnterpriseView.TocItemClickListener, com.rentalio.customui.interfaces.PrintPageActionListner,
        com.rentalio.customui.interfaces.AssesmentControlListener, com.rentalio.customui.interfaces.FIBCallbackListener {

    /**
     * These class names are used twice: showReader instantiates the fragment from them by
     * reflection, and the rest of the class compares readerClassName against them to choose
     * behaviour, so a renamed or moved fragment breaks both.
     */
    public static final String REFLOWABLE_EPUB_READER = "com.rentalio.epubreader.reflowableViewPager.ReflowablePlayerFragment";
    public static final String FIXED_EPUB_READER = "app.epub.FixedEpubFragment";
    public static final String FIXED_PAGE_READER = "app.fixedlayout.FixedLayoutFragment";
    /**
     * The reader fragment is added under this tag, and getReaderFragment finds it by the same tag
     * for the calls handed on to it.
     */
    public static final String READER_TAG = "reader";

    private String mediaPath;
    private long bookId;
    private String isbn;
    private String token;
    private boolean isEncrypt;
    private String encryptionType;
    private String expiryDate;
    /**
     * The time the preview passed in; 0 (the default) makes isBookExpired use the device clock
     * instead.
     */
    private long currentTime;
    private long userId;
    private String bookTitle;
    private String assetType;
    /**
     * One of the three reader constants, set once in onCreate; it stays null for a refused book,
     * so every comparison with it is false then.
     */
    private String readerClassName;
    private ClientBookInfoInterface bookInfo;
    private ServiceHandler serviceHandler;
    /**
     * The id of the frame that holds the reader; the print icon, the teacher's review bar and the
     * phone's thumbnail grid are added into the same frame.
     */
    private int containerId;
    /**
     * Set when showReader first runs, so the reader is added at most once; onPause also reads it
     * so a reflowable position is saved only after a reader exists.
     */
    private boolean readerShown;
    /**
     * Set by refuseExpiredBook; finish then leaves the RESULT_CANCELED result in place instead of
     * replacing it with RESULT_OK.
     */
    private boolean bookExpired;
    /**
     * Becomes true in onBookLoaded; until then runMenuAction ignores every menu entry and action
     * bar item.
     */
    private boolean bookLoaded;
    private boolean printEnabled;
    private TTSAudioPlayer ttsPlayer;
    private SideBookMarkView bookmarkButton;
    private ArrayList<String> readAloudSentences = new ArrayList<String>();
    /**
     * The index of the next sentence to speak, so the sentence last started is readAloudIndex - 1;
     * for example, after sentence 0 has started the index is 1.
     */
    private int readAloudIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extras Bundle is replaced by an empty one, so each read below falls back to
        // its default.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        mediaPath = extras.getString("media_path", "");
        bookId = extras.getLong("book_id", 0L);
        isbn = extras.getString("ISBN", "");
        token = extras.getString("token", "");
        isEncrypt = extras.getBoolean("isEncrypt", false);
        encryptionType = extras.getString("encryptionType", "");
        expiryDate = extras.getString("expiryDate");
        currentTime = extras.getLong("currentTime", 0L);
        // Without a UserID extra the user id already held by KitabooSDKModel is kept.
        userId = extras.getLong("UserID", KitabooSDKModel.getInstance().getUserID());
        bookTitle = extras.getString("bookTitle", "");
        assetType = extras.getString("asset_type", "");
        // text annotations are kept for one reading: those of a book read before go
        SDKManager.getInstance().getAnnotationVOByFolioID().clear();
        SDKManager.getInstance().getAnnotationList().clear();

        // The reader's container is created in code and given a generated id, which is where
        // showReader later places the fragment.
        FrameLayout container = new FrameLayout(this);
        // a generated id above the action bar's item ids (the MENU_* values), so findViewById finds the container
        do {
            // Menu.FIRST is 1, so MENU_TEACHER_REPORT is 22 and any generated id from 1 to 22 is
            // drawn again; the action bar items take the MENU_ ids as their view ids
            // (addActionItem), and a clash would make findViewById(containerId) return an action
            // item.
            containerId = View.generateViewId();
        } while (containerId <= MENU_TEACHER_REPORT);
        container.setId(containerId);
        // the action bar goes above the reader once the reading session says whose it is
        android.widget.LinearLayout root = new android.widget.LinearLayout(this);
        root.setOrientation(android.widget.LinearLayout.VERTICAL);
        // Height 0 with weight 1: the container gets whatever height the action bar, inserted
        // above it at index 0 later, leaves.
        root.addView(container, new android.widget.LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        // There is no support action bar when the activity's theme has none, hence the check
        // before setting the title.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(bookTitle);
        }

        // The expiry check runs before any shared state is touched or the server is called; after
        // a refusal readerClassName, bookInfo and serviceHandler all stay null.
        if (isBookExpired()) {
            refuseExpiredBook();
            return;
        }

        // The reader class must be known before buildActionbar, because menuEntries picks entries
        // by it.
        readerClassName = readerForBook(mediaPath, assetType);
        bookInfo = new BookInfo(mediaPath, bookId, isbn, isEncrypt, encryptionType);
        setUpReaderSession();
        // Added after setUpReaderSession because menuEntries asks isInstructor, which reads the
        // user that setUpReaderSession stores in GlobalDataManager; index 0 puts the bar above the
        // reader's container.
        root.addView(buildActionbar(), 0);
        // The handler must exist before bookClasses and fetchLastPageRead, which both send
        // requests through it.
        serviceHandler = new ServiceHandler(this, getString(R.string.clientid));
        // a book taught in classes: the note dialogs offer sharing with the members of its classes
        GlobalDataHolder.getInstance().setClassAssociated(getIntent().getBooleanExtra("classAssociated", false));
        // and its learner's sync fetches the teacher's review marks (SyncAdapter reads it under this name)
        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(this, "isClassAsscocoated",
                getIntent().getBooleanExtra("classAssociated", false));
        // The list returned here is not kept; its answer fills GlobalDataHolder's classes of the
        // book when it arrives.
        bookClasses();
        // This runs last: the reader is added only from this request's success or error callback.
        fetchLastPageRead();
    }

    /**
     * The book's expiry date as the bookshelf decides it: none, or "na", never expires; otherwise
     * the book is refused once the time the preview passed (or the clock, when it passed none) is
     * past both the expiry date and the time the book was downloaded.
     */
    public boolean isBookExpired() {
        // A null, blank or "na" expiry date (any case) means the book never expires.
        if (expiryDate == null || expiryDate.trim().isEmpty() || expiryDate.equalsIgnoreCase("na")) {
            return false;
        }
        // A positive currentTime from the preview is used; 0 or less falls back to
        // System.currentTimeMillis().
        long now = currentTime > 0 ? currentTime : System.currentTimeMillis();
        long expiry = BookExpiryUtils.gmtToLocalDate(expiryDate);
        long downloadTime = 0;
        BookDataItem item = BookExpiryUtils.getBookExpiryData(this, bookId);
        // A missing download time, the text "0", or one that fails to parse as a long all count as
        // 0, which leaves only the expiry date to decide.
        if (item != null && item.getDownloadTime() != null && !item.getDownloadTime().equalsIgnoreCase("0")) {
            try {
                downloadTime = Long.parseLong(item.getDownloadTime());
            } catch (NumberFormatException e) {
                downloadTime = 0;
            }
        }
        // Both limits must be passed: with expiry 1000 and download time 1500, now 1200 is not
        // expired (not past the download), while now 1600 is.
        return now > expiry && now > downloadTime;
    }

    private void refuseExpiredBook() {
        // Set before the dialog so finish, however it is reached, keeps the RESULT_CANCELED
        // result.
        bookExpired = true;
        setResult(Activity.RESULT_CANCELED);
        // The dialog cannot be cancelled, so only its OK button closes it, and that button ends
        // the activity.
        new AlertDialog.Builder(this)
                .setTitle(R.string.alert_title)
                .setMessage(R.string.book_has_expired)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    public boolean isBookRefused() {
        return bookExpired;
    }

    /**
     * The reader closes: the screen that opened it hears which book was read (RESULT_OK with its
     * bookID, as the previews' onActivityResult reads it), and the shelf and previews may open a
     * book again (their launch flag, set when they started the reader, is cleared).
     */
    @Override
    public void finish() {
        // For a refused book the RESULT_CANCELED set in refuseExpiredBook stays; every other close
        // reports RESULT_OK with the book id.
        if (!bookExpired) {
            setResult(Activity.RESULT_OK, new android.content.Intent().putExtra("bookID", bookId));
        }
        // This runs on every way the activity ends, including the expiry and error dialogs, which
        // all call finish.
        com.rentalio.kitaboocloud.notifier.GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
        super.finish();
    }

    /**
     * The reader for the book in the folder: a package with assets/xml-bin/eBook.xml is a
     * fixed-page book; an EPUB (META-INF/container.xml) is fixed-layout when its package says
     * pre-paginated, else reflowable.
     */
    public static String readerForBook(String bookPath, String assetType) {
        File folder = new File(bookPath);
        File container = new File(folder, "META-INF/container.xml");
        // A folder counts as an EPUB when it has META-INF/container.xml or when the asset type is
        // "EPUB" in any case.
        boolean epub = container.exists() || "EPUB".equalsIgnoreCase(assetType);
        // Examples: a folder with both container.xml and assets/xml-bin/eBook.xml gets the
        // fixed-page reader; a folder with neither and asset type "PDF" does too; asset type
        // "EPUB" without container.xml goes on to isPrePaginated, whose parse fails, so it gets
        // the reflowable reader.
        if (!epub || new File(folder, "assets/xml-bin/eBook.xml").exists()) {
            return FIXED_PAGE_READER;
        }
        return isPrePaginated(folder, container) ? FIXED_EPUB_READER : REFLOWABLE_EPUB_READER;
    }

    /** Whether the EPUB's package document declares rendition:layout pre-paginated. */
    private static boolean isPrePaginated(File folder, File container) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Namespace awareness lets getElementsByTagNameNS("*", ...) match the elements
            // whatever prefix the file gives them.
            factory.setNamespaceAware(true);
            Document containerDoc = factory.newDocumentBuilder().parse(container);
            NodeList rootFiles = containerDoc.getElementsByTagNameNS("*", "rootfile");
            // A container with no rootfile counts as reflowable; only the first rootfile is read
            // when there are several.
            if (rootFiles.getLength() == 0) {
                return false;
            }
            // full-path is relative to the book folder; a missing attribute gives an empty path,
            // whose parse fails and lands in the catch.
            String opfPath = ((Element) rootFiles.item(0)).getAttribute("full-path");
            Document opf = factory.newDocumentBuilder().parse(new File(folder, opfPath));
            NodeList metas = opf.getElementsByTagNameNS("*", "meta");
            for (int i = 0; i < metas.getLength(); i++) {
                Element meta = (Element) metas.item(i);
                // The property must be exactly "rendition:layout" and the trimmed text exactly
                // "pre-paginated"; the first such meta decides.
                if ("rendition:layout".equals(meta.getAttribute("property"))
                        && "pre-paginated".equals(meta.getTextContent().trim())) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Any parse or file error, including a missing package file, is printed and the book
            // is treated as reflowable.
            e.printStackTrace();
        }
        return false;
    }

    public String getReaderClassName() {
        return readerClassName;
    }

    /**
     * The shared state every reader reads: who reads (user id and tokens), and which book (its id,
     * ISBN, folder and encryption).
     */
    private void setUpReaderSession() {
        KitabooSDKModel.getInstance().setUserID(userId);
        // An empty token leaves whatever token KitabooSDKModel already held.
        if (!token.isEmpty()) {
            KitabooSDKModel.getInstance().setUserToken(token);
        }
        UserVO user = new UserVO();
        user.setUserID(userId);
        // the user's role in the book's classes, as the preview passes it (the sharing settings list by it)
        String role = getIntent().getStringExtra("Rolename");
        // The role comes from the "Rolename" extra, else from the model; writing it back keeps the
        // model and the user object in agreement, and isInstructor later reads it from the user.
        user.setRoleName(role != null ? role : KitabooSDKModel.getInstance().getRoleName());
        KitabooSDKModel.getInstance().setRoleName(user.getRoleName());
        // The same UserVO instance goes to all three holders, so a change through one is seen
        // through the others.
        GlobalDataHolder.getInstance().setUserVO(user);
        // the note dialogs check the note's author against this user; the readers mark new marks with it
        GlobalDataHolder.getInstance().setUser(user);
        GlobalDataManager.getInstance().setUserVO(user);

        // The BookVO carries only the book id and whether the book is encrypted.
        BookVO book = new BookVO();
        book.setBookID(bookId);
        book.setEncrypt(isEncrypt);
        GlobalDataHolder.getInstance().setBookVO(book);

        KitabooFixedBook localBook = new KitabooFixedBook();
        localBook.setBookID(bookId);
        localBook.setIsbnNO(isbn);
        // When the title is still empty after the lookup it stays "", and onBookLoaded and the
        // action bar then keep whatever title the reader's book has.
        if (bookTitle.isEmpty()) {
            // the preview passes no title: the shelf's record of the book has it
            com.rentalio.kitaboocloud.interfaces.IBook shelved = DBController.getInstance(this).getManager().getBooksByUserAndBookID(userId, bookId);
            bookTitle = shelved != null && shelved.getBookTitle() != null ? shelved.getBookTitle() : "";
        }
        localBook.setBookTitle(bookTitle);
        SDKManager.getInstance().setGetLocalBookData(localBook);
        SDKManager.getInstance().setBookPath(mediaPath);
        SDKManager.getInstance().setCurrentBookISBN(isbn);
        SDKManager.getInstance().setEpubEncryptionType(encryptionType);
        // a phone's chapter pages carry the phone's MathJax bundle, a tablet's the tablet's
        SDKManager.getInstance().setIsmobile(isMobile());
        // the page layout the book's eBook.xml asks for (booktype: PORTRAIT, LANDSCAPE_ONE_PAGE, DEFAULT)
        SDKManager.getInstance().setBookMode(getIntent().getStringExtra("booktype"));
        // The previous book's last page is cleared here; fetchLastPageRead puts this book's page
        // back when the server answers.
        GlobalDataManager.getInstance().setLastVisitedPageVO(null);
        GlobalDataManager.getInstance().setLastVisitedFolioID(null);
        // the chapters the teacher's report lists are those of the book open (set when it opens)
        SDKManager.getInstance().setTocdata(null);
        // The panels (note popup, My Data, TOC, translation) read the reader's theme colours.
        SDKManager.getInstance().setmThemeUserSettingVo(new ThemeUserSettingVo());
        // buildHighlightActionView also stores the popup in highlightActionView, which
        // onReaderAttached hands over again once the reader listens.
        SDKManager.getInstance().setCustomHighlightView(buildHighlightActionView());
        // the fixed-page reader draws highlights (and the words read aloud) as filled boxes, the way the popup colours them
        GlobalDataManager.getInstance().setHighlightType(com.rentalio.commons.Constants.Constants.HIGHLIGHT_RECT);
    }

    /**
     * The server's last page read for this book goes to GlobalDataManager, where the reader looks
     * for it when it starts; the reader starts either way.
     */
    private void fetchLastPageRead() {
        serviceHandler.fetchBookLastVisitedFolio(new IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse response) {
                // Only a successful answer of the expected type is stored; any other answer still
                // opens the reader, just without a saved page.
                if (response instanceof FetchBookLastVisitedFolioResponce && response.isSuccess()) {
                    GlobalDataManager.getInstance().setLastVisitedPageVO((FetchBookLastVisitedFolioResponce) response);
                }
                showReader();
            }

            @Override
            public void requestErrorOccured(ServiceException exception) {
                showReader();
            }
        }, token, bookId);
    }

    private void showReader() {
        // The request may answer after the activity has begun finishing, and readerShown stops a
        // second answer from adding a second reader.
        if (readerShown || isFinishing() || isDestroyed()) {
            return;
        }
        readerShown = true;
        try {
            // The fragment is created by class name through the fragment factory; a name with no
            // matching class throws InstantiationException, which ends in the error dialog.
            Fragment reader = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), readerClassName);
            // commitAllowingStateLoss lets a server answer that arrives after the activity's state
            // was saved still add the reader without throwing.
            getSupportFragmentManager().beginTransaction()
                    .replace(containerId, reader, READER_TAG)
                    .commitAllowingStateLoss();
        } catch (Fragment.InstantiationException e) {
            e.printStackTrace();
            new AlertDialog.Builder(this)
                    .setTitle(R.string.alert_title)
                    .setMessage(R.string.book_open_error_msg)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
        }
    }

    public Fragment getReaderFragment() {
        return getSupportFragmentManager().findFragmentByTag(READER_TAG);
    }

    /** The reader has subscribed to the reader events: tell it which book to open. */
    @Override
    public void onReaderAttached() {
        // The popup was set before the reader existed; it is set again and posted so the newly
        // attached reader receives it.
        if (highlightActionView != null) {
            SDKManager.getInstance().setCustomHighlightView(highlightActionView);
            EventBus.getInstance().post(new HighlightActionHolder(highlightActionView));
        }
        // The fixed-page book's links are put into SDKManager before the open event below, so each
        // page finds them when it first draws.
        if (FIXED_PAGE_READER.equals(readerClassName)) {
            handLinksToPages();
            // the equation editor's button, which a fill-in-the-blank takes on when it is tapped (shown for a math keyboard)
            com.rentalio.customui.iconify.IconButton equationButton = new com.rentalio.customui.iconify.IconButton(this);
            equationButton.setText(com.rentalio.commons.Constants.PlayerUIConstants.EQUATION_IC_TEXT);
            // INVISIBLE keeps the button out of sight until a fill-in-the-blank shows it.
            equationButton.setVisibility(View.INVISIBLE);
            addContentView(equationButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM | android.view.Gravity.END));
            EventBus.getInstance().post(new app.reader.model.IconButtonHolder(equationButton));
        }
        // the book's opening is recorded (BOOKOPEN), from which the user report names the book read
        new app.bridge.ReaderEventBridge(this).openBookWithTracking(bookInfo, false);
        // The fixed-layout EPUB reader opens on OpenBookAction, the other two readers on
        // BookLaunchData, both built from the same bookInfo.
        if (FIXED_EPUB_READER.equals(readerClassName)) {
            EventBus.getInstance().post(new OpenBookAction(bookInfo));
        } else {
            EventBus.getInstance().post(new BookLaunchData(bookInfo, false));
        }
    }

    /** The fixed-page book's links, page by page as its page database holds them: each page draws its own from SDKManager. */
    private void handLinksToPages() {
        // The page database sits inside the book at assets/xml-bin/xml.sqlite.
        app.bookdb.BookDatabase db = app.bookdb.BookDatabase.getInstance(this, mediaPath + "/assets/xml-bin/xml.sqlite");
        boolean teacherExclusive = com.rentalio.commons.utils.Utils.getTeacherExclusiveSupported(mediaPath + "/assets/web.xml");
        ArrayList<com.rentalio.commons.datamodel.PDFPage> pages = db.getPages();
        // A null page list makes the loop do nothing, leaving no markups set.
        for (int i = 0; pages != null && i < pages.size(); i++) {
            String folio = pages.get(i).getFolioID();
            // Each page's markups are filtered by the teacher-exclusive flag from assets/web.xml
            // and by the user's role, then stored under the page's folio.
            SDKManager.getInstance().setAllMarkupsVO(folio, db.getMarkups(folio, teacherExclusive, SDKManager.getInstance().getRoleName(), bookId));
        }
    }

    /** A fill-in-the-blank or drop-down answer is kept with its link, which the page shows again with it. */
    @Override
    public void onSavingTheUserAnswer(LinkVO linkVo, String answer, boolean save) {
        linkVo.setUserAnswer(answer);
    }

    @Override
    public void setOnDropDownItemSelected(int position, long id, LinkVO link, String[] options) {
        // The answer kept is the option text at the selected position, so position must index into
        // options.
        onSavingTheUserAnswer(link, options[position], true);
    }

    @Override
    public void onBookLoaded(IBook book) {
        // From here on the menu entries and action bar items run their actions.
        bookLoaded = true;
        // the panels read the type of the reader open (My Data leaves the page label off a reflowable book's rows)
        SDKManager.getInstance().setReaderType(book != null ? book.getReaderType() : null);
        if (shownPages == null && REFLOWABLE_EPUB_READER.equals(readerClassName) && GlobalDataHolder.getInstance().getCurrentPageVO() != null) {
            // the chapter the reflowable reader opens on, shown since its pages were made, until it reports another
            shownPages = new IPage[] {GlobalDataHolder.getInstance().getCurrentPageVO()};
        }
        // attachBookmarkButton returns at once for the two fixed readers, so only the reflowable
        // reader gets the button.
        attachBookmarkButton();
        searchOnOpen();
        if (book != null && (book.getBookTitle() == null || book.getBookTitle().isEmpty())) {
            // the fixed readers' books carry no title of their own: they are given the host's
            book.setBookTitle(bookTitle);
        }
        // The folio is read once into a final local so the posted lambda can use it.
        final String lastFolio = GlobalDataManager.getInstance().getLastVisitedFolioID();
        if (!REFLOWABLE_EPUB_READER.equals(readerClassName) && lastFolio != null && !lastFolio.isEmpty()) {
            // the page the server kept as last read (the folio a fixed reader saved): the reader
            // turns to it once it has set up its pages
            findViewById(containerId).post(() -> EventBus.getInstance().post(new app.reader.model.FolioIdHolder(lastFolio)));
        }
        // The title shown is the book's own when it has one, else the host's title set onto it
        // just above.
        if (getSupportActionBar() != null && book != null && book.getBookTitle() != null && !book.getBookTitle().isEmpty()) {
            getSupportActionBar().setTitle(book.getBookTitle());
        }
    }

    public boolean isBookLoaded() {
        return bookLoaded;
    }

    @Override
    public void onBookLoadingFailed(Exception e) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.alert_title)
                .setMessage(R.string.book_open_error_msg)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void saveLastVisitedPage(IPage page) {
        if (page != null) {
            // A null page is ignored; otherwise its folio is sent as the last page read.
            saveLastPageRead(page.getFolioID());
        }
    }

    /** The preview passes whether this book may be printed (reflow_print). */
    @Override
    public void isReflowPrintIconEnable(IPage[] pages) {
        // The flag is read from the launch extra on every call, so the icon's visibility follows
        // it each time the pages change.
        printEnabled = getIntent().getBooleanExtra("reflow_print", false);
        // The icon is created only once, the first time printing is allowed, and added at the top
        // end of the reader's container.
        if (printEnabled && printIcon == null) {
            printIcon = new com.rentalio.customui.printPage.PrintPageIconView(this);
            printIcon.setUpIconFonts(null);
            printIcon.setlistner(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP | android.view.Gravity.END);
            ((FrameLayout) findViewById(containerId)).addView(printIcon, params);
        }
        if (printIcon != null) {
            // The icon holds the first page shown, or null when none is shown.
            printIcon.setData(pages != null && pages.length > 0 ? pages[0] : null);
            printIcon.setVisibility(printEnabled ? View.VISIBLE : View.GONE);
        }
    }

    private com.rentalio.customui.printPage.PrintPageIconView printIcon;

    public com.rentalio.customui.printPage.PrintPageIconView getPrintIcon() {
        return printIcon;
    }

    /** The print icon prints the chapter shown, marked with the reader's name. */
    @Override
    public void onPrintPageTap(com.rentalio.customui.printPage.PrintPageIconView view) {
        String watermark = getIntent().getStringExtra("cloudUserName");
        // With no cloudUserName extra the watermark is an empty string.
        EventBus.getInstance().post(new app.reader.model.PrintWatermarkHolder(view, watermark == null ? "" : watermark));
    }

    public boolean isPrintEnabled() {
        return getIntent().getBooleanExtra("reflow_print", false);
    }

    @Override
    public void onPageChanged(int pageId, IPage[] pages, boolean isSettling) {
        // the time on the pages shown until now (the fixed-layout EPUB reader records its own on a page turn)
        if (shownPages != null && !FIXED_EPUB_READER.equals(readerClassName)) {
            savePageTrackingData(shownPages);
        }
        shownPages = pages;
        // Each new page is stamped with the current time, which savePageTrackingData later
        // measures from; pages must not be null, since both loops walk it.
        for (IPage page : pages) {
            if (page != null) {
                page.setOpenTimeStamp(com.rentalio.epubreader.Utility.Utils.getDateTime());
            }
        }
        // This does nothing unless the reflowable reader's bookmark button exists.
        showBookmarkOf(pageId);
        // the fixed pages shown, which the text annotations on them look up
        ArrayList<com.rentalio.commons.datamodel.PDFPage> shown = new ArrayList<>();
        for (IPage page : pages) {
            if (page instanceof com.rentalio.commons.datamodel.PDFPage) {
                shown.add((com.rentalio.commons.datamodel.PDFPage) page);
            }
        }
        // Only fixed pages are kept, so a reflowable chapter leaves this list empty.
        SDKManager.getInstance().setCurrentActivatedPageList(shown);
    }

    /** The folio of the page last touched (the fixed-page reader tells it). */
    private String folioTouched;

    @Override
    public void onPageIdChanged(String folioId, boolean isLoaded) {
        folioTouched = folioId;
    }

    /** The page the fixed readers show: of two side by side, the one last touched. */
    private IPage pageShown() {
        // Of two pages shown, the one whose folio was last touched wins, else the first; for
        // example, with pages "12" and "13" and folioTouched "13" the second is returned, and with
        // folioTouched null the first; no pages gives null.
        for (IPage page : shownPages != null ? shownPages : new IPage[0]) {
            if (page != null && page.getFolioID() != null && page.getFolioID().equals(folioTouched)) {
                return page;
            }
        }
        return shownPages != null && shownPages.length > 0 ? shownPages[0] : null;
    }

    @Override
    public void onPageLoadingStart(IPage page) {
    }

    @Override
    public void onPageLoadingCompleted(IPage page) {
        // the user's stored pen marks of the page, which the reader draws on it
        if (page != null && page.getFolioID() != null) {
            // The page's pen marks are read from the database each time it loads and replace its
            // entry in SDKManager.
            ArrayList<BrivatecVO> pens = DatabaseManager.getInstance(this).getAllPenMarkersByPage(userId, page.getFolioID(), bookId);
            SDKManager.getInstance().setAllPenMarkerVO(page.getFolioID(), pens);
            if (page instanceof com.rentalio.commons.datamodel.PDFPage) {
                ((com.rentalio.commons.datamodel.PDFPage) page).setPenColl(pens);
                // and its stored highlights and sticky notes, which the page draws: a highlight over its words
                // (the page's words of its range, as the page lays out a new one), a note as an icon at its place
                ArrayList<HighlightVO> highlights = DatabaseManager.getInstance(this).getPageHighlights(bookId, userId, page.getFolioID());
                app.highlight.PageLoadTask words = new app.highlight.PageLoadTask(this, null);
                // Each stored highlight gets the rectangles of the page's words from its start
                // word id to its end word id, so it is drawn over the words.
                for (HighlightVO highlight : highlights) {
                    highlight.setWordRectVos(words.getWordRects(
                            ((com.rentalio.commons.datamodel.PDFPage) page).getWordColl(), highlight.getStartWordId(), highlight.getEndWordId()));
                }
                SDKManager.getInstance().setAllHighlightVO(page.getFolioID(), highlights);
                ((com.rentalio.commons.datamodel.PDFPage) page).setHighlightColl(highlights);
            }
            // Only the fixed-page reader is asked to redraw its canvas for the page.
            if (FIXED_PAGE_READER.equals(readerClassName)) {
                // the fixed page loads what it draws over itself: the marks and the links handed to SDKManager
                EventBus.getInstance().post(new app.reader.model.AssetFolioHolder(
                        com.rentalio.commons.renderClient.bus.AssetType.RefreshCanvas, page.getFolioID()));
            }
        }
    }

    @Override
    public void onPageFinished(IPage page) {
    }

    @Override
    public void savePageTrackingData(IPage[] pages) {
        // as LinkSlideShowActivity does: one TIMESPENTON_PAGE event per page shown, in seconds since it opened
        if (pages == null) {
            return;
        }
        for (IPage page : pages) {
            // Pages without a folio are skipped, as the event is keyed by the folio.
            if (page == null || page.getFolioID() == null || page.getFolioID().isEmpty()) {
                continue;
            }
            // The seconds from the page's open stamp to now.
            int seconds = (int) com.rentalio.epubreader.Utility.Utils.getTimeSpentInSecond(page.getOpenTimeStamp(), com.rentalio.epubreader.Utility.Utils.getDateTime());
            // On a tablet showing two pages, each gets half the time, so the pair adds up to the
            // time spent: 60 seconds on a spread gives 30 to each page. A phone, or a spread whose
            // second page is null, keeps the full time.
            if (pages.length == 2 && !com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(this) && pages[1] != null) {
                seconds = seconds / 2;
            }
            JSONObject info = new JSONObject();
            try {
                info.put("accessTimeStamp", com.rentalio.epubreader.Utility.Utils.getDateTime());
                info.put("timeSpent", seconds);
                info.put("chapterID", page.getChapterID());
                info.put("chapterName", page.getChapterID());
                info.put("bookId", bookId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Each event gets a fresh random UUID.
            com.rentalio.Analytics.AnalyticsManager.getInstance(this).TrackEvent(com.rentalio.Analytics.EventName.TIMESPENTON_PAGE.toString(),
                    java.util.UUID.randomUUID().toString(), page.getFolioID(), info.toString());
        }
    }

    @Override
    public int getPageNo(String folioId) {
        return 0;
    }

    @Override
    public void onBitMapReady(ArrayList<Bitmap> bitmaps) {
    }

    /** A tap on a highlight that carries a note opens the note; otherwise nothing is to be shown. */
    @Override
    public void onHighlightTaped(HighlightVO highlight) {
        // A highlight without note text does nothing when tapped.
        if (highlight != null && highlight.getNoteData() != null && !highlight.getNoteData().isEmpty()) {
            openNote(highlight);
        }
    }

    /**
     * The reader has drawn a highlight: a new one is stored in the book's data, a known one is
     * written back; the reader is then given the stored highlight.
     */
    @Override
    public void onHighlightDrawComplete(HighlightVO highlight) {
        if (highlight == null) {
            return;
        }
        // An existing date is kept; only a missing or empty one is filled with now.
        if (highlight.getDateTime() == null || highlight.getDateTime().isEmpty()) {
            highlight.setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());
        }
        // A local id of -1 marks a highlight not yet stored: it is inserted with mode N. A stored
        // one is written back as M, unless it is still marked N, which stays N.
        if (highlight.getLocalID() == -1) {
            highlight.setMode("N");
            DatabaseManager.getInstance(this).insertHighlight(highlight, bookId, userId);
            if (FIXED_PAGE_READER.equals(readerClassName)
                    && !SDKManager.getInstance().getAllHighlightVO(highlight.getFolioID()).contains(highlight)) {
                // a sticky note placed here is not yet among its page's highlights, which the page draws its note icons from
                SDKManager.getInstance().getAllHighlightVO(highlight.getFolioID()).add(highlight);
            }
        } else {
            if (!"N".equals(highlight.getMode())) {
                highlight.setMode("M");
            }
            DatabaseManager.getInstance(this).updateHighlight(highlight, userId);
        }
        // The reader is told of the highlight only after it has been stored or updated.
        EventBus.getInstance().post(new HighlightHolder(highlight));
    }

    @Override
    public void onNoteClick(HighlightVO highlight) {
        openNote(highlight);
    }

    @Override
    public void onTapofBookRenderer(MotionEvent event) {
    }

    @Override
    public void onPageTextSelected(Rect rect, String selection) {
    }

    @Override
    public void onPenDrawCompleted(BrivatecVO brivatecVO) {
        // a review stroke goes to the student with the review (submit), not among the user's own marks
        if (brivatecVO == null || brivatecVO.isSubmitted()) {
            return;
        }
        // a new stroke is added to the book's pen marks, a stroke already stored is written back
        if (brivatecVO.getLocalID() <= 0) {
            DatabaseManager.getInstance(this).addPenMarkers(brivatecVO, bookId, userId, false);
        } else {
            DatabaseManager.getInstance(this).updatePenMarkers(brivatecVO, userId, bookId, false);
        }
    }

    /** A stroke the eraser selected is deleted from the book's pen marks. */
    @Override
    public void onPenSelectedForDeletion(BrivatecVO brivatecVO) {
        // A stroke that was never stored (local id 0 or less) is ignored; a stored one is marked D
        // and deleted.
        if (brivatecVO != null && brivatecVO.getLocalID() > 0) {
            brivatecVO.setMode("D");
            DatabaseManager.getInstance(this).deletePenMarkers(brivatecVO, userId);
        }
    }

    /** Undo takes the last stroke away: it is deleted as the eraser deletes it. */
    @Override
    public void onPenUndoCompleted(BrivatecVO brivatecVO) {
        onPenSelectedForDeletion(brivatecVO);
    }

    @Override
    public void onRectDrawCompleted(DragRectView dragRectView) {
    }

    @Override
    public void openGroupSelectionNote(ArrayList<LinkVO> selectedLinks) {
    }

    @Override
    public void onScaleChanged(float scaleFactor) {
    }

    @Override
    public void onSearchListAdded(ArrayList<SearchItemVO> searchItems) {
        // The reader's own list is not used: the dialog opens on the whole book's pages, with the
        // search text from the launch extra.
        openSearchDialog(getIntent().getStringExtra("searchQuery"), bookPages());
    }

    /**
     * The text of every page of the book, which the search dialog looks each word typed up in: the
     * fixed-page book's pages as its reader read them, an EPUB's from its search data.
     */
    private ArrayList<SearchItemVO> bookPages() {
        // The fixed-page book's pages come from the book data its reader loaded; an EPUB's come
        // from the database's search list for this book.
        if (FIXED_PAGE_READER.equals(readerClassName)) {
            return GlobalDataManager.getInstance().getLocalBookData().getSearchlist();
        }
        return DatabaseManager.getInstance(this).getAllSearchList(bookId);
    }

    /**
     * A book opened from a search on the bookshelf (the preview's searchQuery) opens with that
     * search: the reader looks the text up in the book and answers with onSearchListAdded.
     */
    private void searchOnOpen() {
        String query = getIntent().getStringExtra("searchQuery");
        // A missing or blank query opens nothing; otherwise it is sent trimmed.
        if (query != null && !query.trim().isEmpty()) {
            EventBus.getInstance().post(new app.reader.model.SearchQuery(query.trim()));
        }
    }

    /**
     * The in-book search box over the pages found (items) for text: a page chosen turns the
     * reader to it and marks the words found there; clearing the text clears the marks.
     */
    public void openSearchDialog(String text, ArrayList<SearchItemVO> items) {
        com.rentalio.customui.playerTheme.ThemeUserSettingVo theme = SDKManager.getInstance().getmThemeUserSettingVo();
        // When no theme was set, a new one is created and kept in SDKManager so later panels share
        // it.
        if (theme == null) {
            theme = new com.rentalio.customui.playerTheme.ThemeUserSettingVo();
            SDKManager.getInstance().setmThemeUserSettingVo(theme);
        }
        boolean isMobile = com.rentalio.commons.utils.Utils.IsDeviceTypeMobile(this);
        final com.rentalio.customui.search.SearchDialog dialog = com.rentalio.customui.search.SearchDialog
                .newInstance(text != null ? text : "", findViewById(containerId), items, isMobile, theme);
        // A phone gets a full-screen dialog; a tablet gets a square two fifths of the screen
        // width, so 1200 px wide gives 480 by 480.
        int size = isMobile ? FrameLayout.LayoutParams.MATCH_PARENT : getResources().getDisplayMetrics().widthPixels * 2 / 5;
        dialog.setParams(size, size);
        dialog.setSearchText(text != null ? text.trim() : "");
        dialog.setListener(new com.rentalio.customui.search.SearchDialog.SearchListener() {
            @Override
            public void onSearchItemClick(String searchText, SearchItemVO result, Boolean isThumbnailVisible,
                                          Boolean isBookMarkVisible, Boolean isSummaryVisible) {
                dialog.dismissAllowingStateLoss();
                if (!FIXED_PAGE_READER.equals(readerClassName)) {
                    // the EPUB readers go to the page (chapter) found and mark the words there
                    EventBus.getInstance().post(new app.reader.model.SearchParams(searchText, result, false, false, true));
                    return;
                }
                // The fixed-page reader first turns to the found page by its display number and
                // then marks the words, so the marks land on the page now shown.
                EventBus.getInstance().post(new app.reader.model.FolioIdHolder(result.get_displayNumber()));
                EventBus.getInstance().post(new app.reader.model.SearchResultParams(searchText, result, false, false, true));
            }

            @Override
            public void onDialogBackpressed() {
                dialog.dismissAllowingStateLoss();
            }

            @Override
            public void onClearSearchText() {
                // An empty text with no result tells the reader to clear the marks it drew.
                EventBus.getInstance().post(new app.reader.model.SearchResultParams("", null, false, false, false));
            }
        });
        dialog.show(getSupportFragmentManager(), "search");
    }

    /** A long press on a sticky note opens it. */
    @Override
    public void onStickynoteLongpress(View view) {
        // Only a view whose tag is a HighlightVO opens a note; any other view is ignored.
        if (view != null && view.getTag() instanceof HighlightVO) {
            openNote((HighlightVO) view.getTag());
        }
    }

    @Override
    public void closeDictionaryView() {
    }

    /**
     * In sticky-note mode the user tapped the page: a new sticky note is placed there, on the
     * page shown, and its dialog opens; saving it stores it.
     */
    @Override
    public void closeStickyNoteOverLay(float x, float y) {
        HighlightVO stickyNote = new HighlightVO();
        stickyNote.setX(x);
        stickyNote.setY(y);
        // The reflowable pager's chapter, or 0 without a pager, is the default chapter, page and
        // folio for the note; a fixed reader's page below replaces them.
        int page = currentChapter();
        stickyNote.setChapterId(page);
        stickyNote.setPageID(page);
        stickyNote.setFolioID(String.valueOf(page));
        // The reflowable reader never takes a page from pageShown, so its notes keep the chapter
        // index and may get its title further down.
        IPage shown = REFLOWABLE_EPUB_READER.equals(readerClassName) ? null : pageShown();
        if (shown != null) {
            // a fixed reader's note lies on the page shown, in its chapter
            stickyNote.setChapterId(shown.getChapterID());
            stickyNote.setPageID(shown.getPageID());
            stickyNote.setFolioID(shown.getFolioID());
            stickyNote.setChapterName(shown.getChapterName());
            if (FIXED_PAGE_READER.equals(readerClassName)) {
                // a fixed page lays its notes out at their place in page points (times its zoom): the tap is in its pixels
                float zoom = zoomOf(getWindow().getDecorView(), shown);
                // For example, with zoom 2 a tap at (300, 400) is stored as (150, 200) in page
                // points.
                stickyNote.setX(x / zoom);
                stickyNote.setY(y / zoom);
            }
        }
        TableOfContent toc = SDKManager.getInstance().getReflowableTOC();
        // The chapter title is looked up only when the chapter index lies within the spine list.
        if (shown == null && toc != null && page >= 0 && page < toc.getSpines().size()) {
            // notes name their chapter by its title in the contents, as the reader looks it up
            stickyNote.setChapterName(toc.chapterTitle(toc.getSpines().get(page)));
        }
        stickyNote.setColor(SDKManager.getInstance().getmThemeUserSettingVo().getmReaderNoteColor());
        stickyNote.setCreatedByUserVO(GlobalDataManager.getInstance().getUserVO());
        // The player returns to navigation, so the next tap turns or selects rather than placing
        // another note.
        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
        openNote(stickyNote);
    }

    /** The pixels a page point takes on the fixed page (its layer's zoom), looked up among the views under view. */
    private float zoomOf(View view, IPage page) {
        // The renderer is matched by the identity of its data with the page, not by equality.
        if (view instanceof com.rentalio.bookreader.renderer.PageRenderer && ((com.rentalio.bookreader.renderer.PageRenderer) view).getData() == page) {
            return ((com.rentalio.bookreader.renderer.PageRenderer) view).getAssetsViewGroup().getCurrZoom();
        }
        float zoom = 0;
        // The search is depth first and stops at the first non-zero zoom; no matching renderer
        // gives 0.
        for (int i = 0; zoom == 0 && view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            zoom = zoomOf(((android.view.ViewGroup) view).getChildAt(i), page);
        }
        return zoom;
    }

    @Override
    public void onAudioSyncTap(String text) {
    }

    @Override
    public void onFixedEpubMarkupClick(LinkVO linkVO) {
    }

    @Override
    public void setFixedePubViewScale(int width, int height) {
    }

    @Override
    public void getFirstCFIOnCurrentPage(String firstVisibleCFI) {
    }

    @Override
    public void onCfidReceived(ArrayList<String> selectedWordCFIInfo, String action) {
    }

    @Override
    public void onPageScrollPercentage(int percent) {
    }

    @Override
    public void onPageScrollVirtualPageCount(int currentPage, int totalPages, int pageInChapter, int pagesInChapter) {
    }

    @Override
    public void searchStringNotFound() {
    }

    @Override
    public void addCorrectIncorrectFib(LinkVO linkVO) {
    }

    @Override
    public void addNoteForSelectedFib(LinkVO linkVO) {
    }

    /** Saves the given folio (a chapter index of a reflowable book, a page id of the others) as the last page read. */
    public void saveLastPageRead(String folioId) {
        // A refused book has no service handler, and a null folio is not sent.
        if (serviceHandler == null || folioId == null) {
            return;
        }
        // The folio is escaped before it is sent; the answer, success or error, is ignored.
        serviceHandler.saveLastPageAccessed(token, com.rentalio.epubreader.Utility.Utils.escapeString(folioId), bookId, new IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse response) {
            }

            @Override
            public void requestErrorOccured(ServiceException exception) {
            }
        });
    }

    /**
     * A tap on the page's bookmark button bookmarks the chapter shown, or removes its bookmark
     * when it has one.
     */
    @Override
    public void onBookmarkTap(View bookmarkView) {
        if (bookmarkButton == null || bookmarkButton.getData() == null) {
            return;
        }
        BookMarkVO shown = bookmarkButton.getData();
        IDBManager db = DBController.getInstance(this).getManager();
        // A title on the shown bookmark means it is stored, and the tap removes it; without a
        // title a bookmark is added, named after the chapter's title in the contents.
        if (shown.getBookmarkTitle() != null && !shown.getBookmarkTitle().isEmpty()) {
            db.deleteBookMark(shown, userId, bookId);
        } else {
            shown.setTitle(chapterTitle(shown.getChaptername()));
            shown.setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());
            db.addBookMark(shown, userId, bookId);
        }
        // The button is refreshed from the database so it shows the new state.
        showBookmarkOf(shown.getChapterID());
    }

    /** Puts the bookmark button on the reader's page once the book is loaded. */
    private void attachBookmarkButton() {
        // The button is made only once, and only for the reflowable reader.
        if (bookmarkButton != null || !REFLOWABLE_EPUB_READER.equals(readerClassName)) {
            return;
        }
        bookmarkButton = new SideBookMarkView(this);
        bookmarkButton.setlistner(this);
        int chapter = currentChapter();
        // The reader receives the button with the chapter index as text, and places it.
        EventBus.getInstance().post(new BookmarkViewHolder(bookmarkButton, String.valueOf(chapter)));
        showBookmarkOf(chapter);
    }

    /** The title the book's contents give the chapter file (spine); else the file. */
    private String chapterTitle(String spine) {
        TableOfContent toc = SDKManager.getInstance().getReflowableTOC();
        // Without a reflowable table of contents the spine file name itself is the title.
        return toc != null ? toc.chapterTitle(spine) : spine;
    }

    private int currentChapter() {
        // The reflowable fragment's pager is read statically; with no pager the chapter is 0.
        ReflowablePlayerViewpager pager = ReflowablePlayerFragment.getReflowPager();
        return pager != null ? pager.getCurrentItem() : 0;
    }

    /** Shows on the bookmark button whether the chapter has a bookmark. */
    private void showBookmarkOf(int chapter) {
        if (bookmarkButton == null) {
            return;
        }
        // A new VO is built each time, keyed by the chapter index as its folio, page and chapter
        // id.
        BookMarkVO shown = new BookMarkVO();
        shown.setFolioID(String.valueOf(chapter));
        shown.setPageID(chapter);
        shown.setChapterID(chapter);
        TableOfContent toc = SDKManager.getInstance().getReflowableTOC();
        // The chapter name is the spine file at that index, set only when the index lies within
        // the spines.
        if (toc != null && chapter >= 0 && chapter < toc.getSpines().size()) {
            shown.setChapterName(toc.getSpines().get(chapter));
        }
        // Fields of a stored bookmark found for the chapter are copied over, so the next tap finds
        // it stored and can delete it.
        com.rentalio.database.datamodel.BookMarkVO stored =
                DBController.getInstance(this).getManager().getBookMarkOnPage(userId, String.valueOf(chapter), bookId);
        if (stored != null) {
            shown.setLocalID(stored.getLocalID());
            shown.setTitle(stored.getTitle());
            shown.setDateTime(stored.getDateTime());
            shown.setUGCID(stored.getUGCID());
            shown.setMode(stored.getMode());
        }
        bookmarkButton.setData(shown);
    }

    public SideBookMarkView getBookmarkButton() {
        return bookmarkButton;
    }

    @Override
    public void bookmarkAccessibility(View bookmarkView) {
        if (bookmarkView != null) {
            // Only a non-null view is marked important for accessibility.
            bookmarkView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    /** The pages the reader shows, since the time each carries (the host records the time spent on them). */
    private IPage[] shownPages;

    @Override
    protected void onPause() {
        super.onPause();
        // The open page's time is sent once, when the activity is finishing, and the pages are
        // cleared so the time is not sent again.
        if (isFinishing() && shownPages != null) {
            // the reader closes: the time on the page still open
            savePageTrackingData(shownPages);
            shownPages = null;
        }
        // The reflowable reader's position is saved on every pause, not only on close, once the
        // reader has been added and its pager has an adapter.
        if (readerShown && REFLOWABLE_EPUB_READER.equals(readerClassName)) {
            ReflowablePlayerViewpager pager = ReflowablePlayerFragment.getReflowPager();
            if (pager != null && pager.getAdapter() != null) {
                // The server keeps a reflowable book's last page as the chapter and page shown,
                // the form FetchBookLastVisitedFolioRequest reads back.
                try {
                    JSONObject lastPage = new JSONObject();
                    // For chapter 3 this sends {"chapterid":3,"page":"3","positionIdentifier":""}:
                    // the chapter as a number and the page as text.
                    lastPage.put("chapterid", pager.getCurrentItem());
                    lastPage.put("page", String.valueOf(pager.getCurrentItem()));
                    lastPage.put("positionIdentifier", "");
                    saveLastPageRead(lastPage.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the chapter shown aloud, sentence by sentence, with the device's text-to-speech in
     * the read-aloud player.
     */
    public TTSAudioPlayer startReadAloud() {
        // The sentences are taken once, when reading aloud starts, and reading begins again at the
        // first.
        readAloudSentences = sentencesOfCurrentChapter();
        readAloudIndex = 0;
        // Each start makes a new player, so nothing is spoken until play is pressed.
        ttsPlayer = new TTSAudioPlayer(this, EBookType.REFLOWEPUB, false);
        ttsPlayer.setListeners(this);
        return ttsPlayer;
    }

    /** The sentences of the chapter the reflowable reader shows, from the page html it loaded. */
    ArrayList<String> sentencesOfCurrentChapter() {
        ArrayList<String> sentences = new ArrayList<String>();
        ReflowablePlayerViewpager pager = ReflowablePlayerFragment.getReflowPager();
        TableOfContent toc = SDKManager.getInstance().getReflowableTOC();
        // No pager, no table of contents, or a chapter index past the spines gives an empty list.
        if (pager == null || toc == null || pager.getCurrentItem() >= toc.getSpines().size()) {
            return sentences;
        }
        // The chapter's html is the one the reader loaded, looked up by its spine file; null when
        // that chapter is not loaded.
        String html = SDKManager.getInstance().getLoadedFileMap().get(toc.getSpines().get(pager.getCurrentItem()));
        if (html == null) {
            return sentences;
        }
        // Only the text before the first "BASE_PATH" is parsed.
        org.jsoup.nodes.Element body = Jsoup.parse(html.split("BASE_PATH")[0]).body();
        // a heading is a sentence of its own, ending with its block whether or not it has a full stop
        body.select("h1, h2, h3, h4, h5, h6").append("\u2029");
        // For "<h1>Intro</h1><p>It rains. Go!</p>" the text splits after the heading's mark and
        // after the full stop into "Intro", "It rains." and "Go!".
        for (String sentence : body.text().split("(?<=[.!?])\\s+|\u2029")) {
            // Empty pieces between marks are dropped, and each sentence is kept trimmed.
            if (!sentence.trim().isEmpty()) {
                sentences.add(sentence.trim());
            }
        }
        return sentences;
    }

    public ArrayList<String> getReadAloudSentences() {
        return readAloudSentences;
    }

    private void speakSentence(int index) {
        if (ttsPlayer == null) {
            return;
        }
        // Past either end the player pauses and the index returns to 0: with three sentences,
        // index 3 pauses and the next play starts at the first again.
        if (index < 0 || index >= readAloudSentences.size()) {
            ttsPlayer.pauseAudio();
            readAloudIndex = 0;
            return;
        }
        // The index moves past the sentence before it is spoken, so a call during speech already
        // points at the next one.
        readAloudIndex = index + 1;
        ttsPlayer.speakAudio(new Sentence(readAloudSentences.get(index)));
    }

    /** Play pressed, or the last sentence was spoken: the next one is spoken. */
    @Override
    public void onPlayButtonClicked(boolean isPlaying) {
        speakSentence(readAloudIndex);
    }

    @Override
    public void playNextSentence() {
        speakSentence(readAloudIndex);
    }

    @Override
    public void playPreviousSentence() {
        // With readAloudIndex 5 (sentence 4 last started) this speaks sentence 3; near the start
        // it stays at sentence 0.
        speakSentence(Math.max(0, readAloudIndex - 2));
    }

    /** The sentence last started is spoken again. */
    @Override
    public void playCurrentTTSPosition(boolean isPlaying) {
        // With readAloudIndex 5 this speaks sentence 4 again.
        speakSentence(Math.max(0, readAloudIndex - 1));
    }

    @Override
    public void onAudioPause(boolean isPaused) {
    }

    @Override
    public void onStopTTSPlay() {
        // After a stop, the next play starts at the first sentence.
        readAloudIndex = 0;
    }

    @Override
    public void showBottomMenu() {
    }

    /*
     * The readers and their views call back on their activity (the fixed-page reader casts it to
     * the listeners below); what a reader itself handles is handed on to it, what belongs to the
     * host (storing the user's marks) is done here.
     */

    @Override
    public void onRectFinished(Rect rect, DragRectView dragRectView) {
        // Every forwarding method below follows this pattern: the call goes to the reader only
        // when the reader implements the interface, and otherwise nothing happens unless a
        // fallback follows.
        Fragment reader = getReaderFragment();
        if (reader instanceof DragEventEventListner) {
            ((DragEventEventListner) reader).onRectFinished(rect, dragRectView);
        }
    }

    /**
     * A text annotation placed on a page is kept with the book's (the lists its page shows again
     * when it is drawn anew); its text follows the typing into those lists.
     */
    @Override
    public void onAnnotationDrawCompleted(ScalableEditText annotationView) {
        Fragment reader = getReaderFragment();
        if (reader instanceof AddTextAnnotationEventListener) {
            ((AddTextAnnotationEventListener) reader).onAnnotationDrawCompleted(annotationView);
        } else if (annotationView.getLocalID() <= 0) {
            SDKManager sdk = SDKManager.getInstance();
            // The id is one past the count of annotations: with two kept, the new one is 3, and
            // its key on folio "12" is "12_3".
            annotationView.setLocalID(sdk.getAnnotationList().size() + 1);
            annotationView.setViewKey(annotationView.getFolioID() + "_" + annotationView.getLocalID());
            sdk.setAnnotionInList(annotationView.getViewKey(), annotationView);
            // The folio's list is created the first time an annotation is placed on it.
            if (sdk.getAnnotationVOByFolioID().get(annotationView.getFolioID()) == null) {
                sdk.setAnnotationVOByFolioID(annotationView.getFolioID(), new ArrayList<ScalableEditText>());
            }
            sdk.getAnnotationVOByFolioID().get(annotationView.getFolioID()).add(annotationView);
            sdk.setActivatedAnnotationVO(annotationView);
        }
    }

    @Override
    public void removeActiveEmptyAnnotation() {
        Fragment reader = getReaderFragment();
        if (reader instanceof AddTextAnnotationEventListener) {
            ((AddTextAnnotationEventListener) reader).removeActiveEmptyAnnotation();
        }
    }

    @Override
    public void drawAnnotationAfterRemoveEmptyView() {
        Fragment reader = getReaderFragment();
        if (reader instanceof AddTextAnnotationEventListener) {
            ((AddTextAnnotationEventListener) reader).drawAnnotationAfterRemoveEmptyView();
        }
    }

    @Override
    public void refreshPageAfterDragAnnotaion() {
        Fragment reader = getReaderFragment();
        if (reader instanceof AddTextAnnotationEventListener) {
            ((AddTextAnnotationEventListener) reader).refreshPageAfterDragAnnotaion();
        }
    }

    @Override
    public void onProtractorCloseClicked() {
    }

    /** A protractor drawing the user finished is stored as a new pen mark of the book. */
    @Override
    public void onProtractorDoneClicekd(BrivatecVO brivatecVO) {
        // The drawing is always added as new, with the user and book ids.
        DatabaseManager.getInstance(this).addPenMarkers(brivatecVO, bookId, userId, false);
    }

    /** A stored protractor drawing the user moved or changed is written back. */
    public void onProtractorUpdate(BrivatecVO brivatecVO) {
        DatabaseManager.getInstance(this).updatePenMarkers(brivatecVO, userId, bookId, false);
    }

    @Override
    public void onProtractorDelete(BrivatecVO brivatecVO) {
        // The drawing is marked D before it is deleted.
        brivatecVO.setMode("D");
        DatabaseManager.getInstance(this).deletePenMarkers(brivatecVO, userId);
    }

    @Override
    public void playSmartBokNextAudio() {
        Fragment reader = getReaderFragment();
        if (reader instanceof AudioAutoPlayControlListener) {
            ((AudioAutoPlayControlListener) reader).playSmartBokNextAudio();
        }
    }

    @Override
    public void noAudiosFoundForThePage() {
        Fragment reader = getReaderFragment();
        if (reader instanceof AudioAutoPlayControlListener) {
            ((AudioAutoPlayControlListener) reader).noAudiosFoundForThePage();
        }
    }

    @Override
    public void closeReadAloudMarkup() {
        Fragment reader = getReaderFragment();
        if (reader instanceof AudioAutoPlayControlListener) {
            ((AudioAutoPlayControlListener) reader).closeReadAloudMarkup();
        }
    }

    @Override
    public void playNextAudio() {
        Fragment reader = getReaderFragment();
        if (reader instanceof AudioAutoPlayControlListener) {
            ((AudioAutoPlayControlListener) reader).playNextAudio();
        }
    }

    @Override
    public void highlightAudioText(String folioId) {
        Fragment reader = getReaderFragment();
        if (reader instanceof AudioAutoPlayControlListener) {
            ((AudioAutoPlayControlListener) reader).highlightAudioText(folioId);
        }
    }

    @Override
    public void AudioStateChanged(View linkView) {
        Fragment reader = getReaderFragment();
        if (reader instanceof AudioAutoPlayControlListener) {
            ((AudioAutoPlayControlListener) reader).AudioStateChanged(linkView);
        }
    }

    /** The audio links of the page being read aloud, as the reader listed them for it. */
    @Override
    public ArrayList<LinkVO> getCurrentPageAudioSyncList(String folioId) {
        Fragment reader = getReaderFragment();
        if (reader instanceof AudioAutoPlayControlListener) {
            return ((AudioAutoPlayControlListener) reader).getCurrentPageAudioSyncList(folioId);
        }
        // Without a reader that lists them, the page's audio links come from SDKManager.
        return SDKManager.getInstance().getCurrentPageAudioSyncList();
    }

    @Override
    public void setProgress() {
        Fragment reader = getReaderFragment();
        if (reader instanceof AudioAutoPlayControlListener) {
            ((AudioAutoPlayControlListener) reader).setProgress();
        }
    }

    @Override
    public void OnMarkupClick(LinkVO link, View view) {
        Fragment reader = getReaderFragment();
        // A reader that handles markup clicks takes them all; otherwise the view's type decides,
        // and a view of any other type is ignored.
        if (reader instanceof OnMarkupIconClicked) {
            ((OnMarkupIconClicked) reader).OnMarkupClick(link, view);
        } else if (view instanceof com.rentalio.bookreader.views.link.InlineVideoPlayer) {
            // an inline video's play button: the clip of the book plays in its place on the page
            ((com.rentalio.bookreader.views.link.InlineVideoPlayer) view).playdefaultVideo(link, bookId, isbn, 0, true);
        } else if (view instanceof com.rentalio.bookreader.views.link.InlineVideoAnimationPlayer) {
            ((com.rentalio.bookreader.views.link.InlineVideoAnimationPlayer) view).openWebView();
        } else if (view instanceof com.rentalio.bookreader.views.link.GlossaryView) {
            // an entry of a glossary word's pop-up (its audio, video, picture or web page) opens as a link of the page
            // does, by its hot spot (the picture and slide show screens take a view to open from)
            com.rentalio.bookreader.views.link.LinkView hotSpot = new com.rentalio.bookreader.views.link.LinkView(this);
            hotSpot.setBookInfo(GlobalDataManager.getInstance().getLocalBookData());
            hotSpot.setData(link, false);
            // The hot spot handles the click itself, as though it had been tapped.
            hotSpot.onClick(hotSpot);
        }
    }

    @Override
    public void syncUserForHighlightSettingService(ArrayList<IClass> classes, IServiceResponseListener listener) {
        // the sharing settings screen's choice goes to the server; its answer goes back to the screen
        serviceHandler.submitHighlightSettingRequest(token, bookId, classes, listener);
    }

    @Override
    public void saveMydataHiglightedNotetoDatabase(HighlightVO highlight, UserClassVO selectedClass, MyDataFragment myDataFragment) {
        Fragment reader = getReaderFragment();
        if (reader instanceof ISharingSettingListner) {
            ((ISharingSettingListner) reader).saveMydataHiglightedNotetoDatabase(highlight, selectedClass, myDataFragment);
        } else if (highlight != null) {
            // Without a reader that handles it, the highlight is only written back to the
            // database.
            DatabaseManager.getInstance(this).updateHighlight(highlight, userId);
        }
    }

    /** A sticky note dragged on a fixed-layout EPUB page keeps its new place. */
    @Override
    public void onStickyNoteDragged(HighlightVO highlight) {
        DatabaseManager.getInstance(this).updateHighlight(highlight, userId);
    }

    /*
     * The reader's panels: the popup shown on a selection (highlight colours, note, delete,
     * translate), the note dialog, My Data, and the table of contents.
     */

    public static final int ACTION_HIGHLIGHT_NORMAL = 1;
    /**
     * Action ids of the popup's items, which onItemClick receives as actionId.
     */
    public static final int ACTION_HIGHLIGHT_IMPORTANT = 2;
    public static final int ACTION_HIGHLIGHT_DEFAULT = 3;
    public static final int ACTION_NOTE = 4;
    public static final int ACTION_DELETE = 5;
    public static final int ACTION_TRANSLATE = 6;
    /**
     * Menu.FIRST is 1, so contents, My Data, read aloud, thumbnails, pen, eraser and text
     * annotation are 1 to 7, search and sticky note 11 and 12, review and report 21 and 22. These
     * ids are also the action bar items' view ids.
     */
    public static final int MENU_CONTENTS = android.view.Menu.FIRST;
    public static final int MENU_MYDATA = android.view.Menu.FIRST + 1;
    public static final int MENU_READ_ALOUD = android.view.Menu.FIRST + 2;
    public static final int MENU_THUMBNAILS = android.view.Menu.FIRST + 3;

    private HighlightActionView highlightActionView;
    /**
     * The highlight or sticky note whose dialog is open; every note callback acts on it, and
     * dismissNote clears it.
     */
    private HighlightVO noteHighlight;
    private android.app.Dialog noteDialog;
    private MyDataFragment myDataFragment;
    private TocView tocView;

    /** The popup the readers show on a selection, with its colours and actions. */
    private HighlightActionView buildHighlightActionView() {
        // Three colour items and three text items are added in a fixed order, each with an action
        // id that onItemClick switches on.
        highlightActionView = new HighlightActionView(this);
        highlightActionView.addHighlightActionItem(new HighlightActionItem(ACTION_HIGHLIGHT_NORMAL,
                new android.graphics.drawable.ColorDrawable(getResources().getColor(R.color.highlight_normal_color))));
        highlightActionView.addHighlightActionItem(new HighlightActionItem(ACTION_HIGHLIGHT_IMPORTANT,
                new android.graphics.drawable.ColorDrawable(getResources().getColor(R.color.highlight_impotant_color))));
        highlightActionView.addHighlightActionItem(new HighlightActionItem(ACTION_HIGHLIGHT_DEFAULT,
                new android.graphics.drawable.ColorDrawable(android.graphics.Color.parseColor(com.rentalio.commons.Constants.PlayerUIConstants.HIGHLIGHT_DEFAULT_COLOR))));
        highlightActionView.addHighlightActionItem(new HighlightActionItem(ACTION_NOTE, getString(R.string.hl_menu_note)));
        highlightActionView.addHighlightActionItem(new HighlightActionItem(ACTION_DELETE, getString(R.string.hl_menu_delete)));
        highlightActionView.addHighlightActionItem(new HighlightActionItem(ACTION_TRANSLATE, getString(R.string.host_menu_translate)));
        highlightActionView.addOnActionItemClickListener(this);
        return highlightActionView;
    }

    public HighlightActionView getHighlightActionView() {
        return highlightActionView;
    }

    private boolean isMobile() {
        return Utility.isDeviceTypeMobile(this);
    }

    /** The panels open under the action bar. */
    private View panelAnchor() {
        // Null until buildActionbar has run.
        return actionbar;
    }

    /**
     * A colour restyles the selection (the reader draws it and reports it drawn, when it is
     * stored); note opens the note dialog, delete removes the highlight, translate opens the
     * translation of the selected text.
     */
    @Override
    public void onItemClick(HighlightActionView source, int pos, int actionId, HighlightVO obj, View itemview) {
        if (obj == null) {
            return;
        }
        switch (actionId) {
            case ACTION_HIGHLIGHT_NORMAL:
            case ACTION_HIGHLIGHT_IMPORTANT:
            case ACTION_HIGHLIGHT_DEFAULT:
                // The colour is the hex string highlightColor gives for the chosen action, and
                // only the important colour marks the highlight important.
                obj.setColor(highlightColor(actionId));
                obj.setImportant(actionId == ACTION_HIGHLIGHT_IMPORTANT);
                GlobalDataManager.getInstance().setHighlightItemClicked(true);
                // the reflowable reader has its page apply the popup's action (PageActionEvent)
                EventBus.getInstance().post(REFLOWABLE_EPUB_READER.equals(readerClassName) ? new event.PageActionEvent() : new HighlightStyle(obj));
                if (FIXED_PAGE_READER.equals(readerClassName)) {
                    // the fixed-page reader ends the edit (stores the highlight) when it clears its selections
                    EventBus.getInstance().post(new app.reader.model.BookmarkEvent());
                }
                break;
            case ACTION_NOTE:
                // A selection that gets a note before any colour is given the normal colour.
                if (obj.getColor() == null || obj.getColor().isEmpty()) {
                    obj.setColor(highlightColor(ACTION_HIGHLIGHT_NORMAL));
                }
                openNote(obj);
                break;
            case ACTION_DELETE:
                obj.setMode("D");
                // A stored highlight is written back marked D; one never stored is only taken off
                // the page by the event.
                if (obj.getLocalID() != -1) {
                    DatabaseManager.getInstance(this).updateHighlight(obj, userId);
                }
                EventBus.getInstance().post(new app.reader.model.DeletedHighlightHolder(obj));
                break;
            case ACTION_TRANSLATE:
                openTranslation(obj.getHighlightedText());
                break;
            default:
                break;
        }
    }

    private String highlightColor(int actionId) {
        if (actionId == ACTION_HIGHLIGHT_IMPORTANT) {
            // The mask drops the alpha byte: a colour of 0xFFFFEB3B becomes "#FFEB3B".
            return String.format("#%06X", 0xFFFFFF & getResources().getColor(R.color.highlight_impotant_color));
        } else if (actionId == ACTION_HIGHLIGHT_DEFAULT) {
            return com.rentalio.commons.Constants.PlayerUIConstants.HIGHLIGHT_DEFAULT_COLOR;
        }
        return String.format("#%06X", 0xFFFFFF & getResources().getColor(R.color.highlight_normal_color));
    }

    /** Opens the note dialog of a highlight or sticky note. */
    public android.app.Dialog openNote(HighlightVO highlight) {
        if (highlight == null) {
            return null;
        }
        // Opening a note replaces noteHighlight and noteDialog with the new ones.
        noteHighlight = highlight;
        noteDialog = new StickyNoteFactory().createDialog(this, R.style.CustomDialogFragment, this, highlight, true, false);
        noteDialog.show();
        return noteDialog;
    }

    /** The note is stored with its highlight (a new one added, a known one written back). */
    @Override
    public void onSaveNote(String text, boolean isImportant) {
        if (noteHighlight == null) {
            return;
        }
        noteHighlight.setNoteData(text);
        noteHighlight.setImportant(isImportant);
        noteHighlight.setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());
        // Saving goes through onHighlightDrawComplete, which inserts a new highlight or updates a
        // stored one and hands it to the reader.
        onHighlightDrawComplete(noteHighlight);
        dismissNote();
    }

    /** Deleting the note of a highlight keeps the highlight; a sticky note goes altogether. */
    @Override
    public void onDeleteNote() {
        if (noteHighlight == null) {
            return;
        }
        noteHighlight.setNoteData("");
        // A highlight with no highlighted text is a sticky note: deleting its note deletes the
        // note itself.
        if (noteHighlight.getHighlightedText() == null || noteHighlight.getHighlightedText().isEmpty()) {
            noteHighlight.setMode("D");
            if (noteHighlight.getLocalID() != -1) {
                DatabaseManager.getInstance(this).updateHighlight(noteHighlight, userId);
            }
            EventBus.getInstance().post(new app.reader.model.DeletedHighlightHolder(noteHighlight));
        } else if (noteHighlight.getLocalID() != -1) {
            onHighlightDrawComplete(noteHighlight);
        }
        dismissNote();
    }

    /**
     * The note's share button: the members of the book's classes are listed in the dialog's sharing
     * area (NoteSharePopup); those chosen are kept with the note, and the book's sync sends the
     * note and then its collaboration data (whom the user's notes are shared with), under the id the
     * server gave the note.
     */
    @Override
    public void onShareNote(String note, final android.widget.RelativeLayout sharingContainer) {
        // Nothing happens for a blank note or when the book has no classes.
        if (noteHighlight == null || note.trim().isEmpty() || GlobalDataHolder.getInstance().getClassList().isEmpty()) {
            return;
        }
        noteHighlight.setNoteData(note);
        sharingContainer.removeAllViews();
        // When the members are picked, the note is marked unsynced with changed sharing, saved,
        // and the book's background sync is started.
        sharingContainer.addView(new app.stickynote.NoteSharePopup(this, new callback.SlideshowCallback() {
            @Override
            public void onPrepared() {
                sharingContainer.setVisibility(View.GONE);
            }

            @Override
            public void onReset() {
                noteHighlight.setSyncStatus(false);
                noteHighlight.setSharedDataChanged(true);
                onSaveNote(noteHighlight.getNoteData(), noteHighlight.isImportant());
                com.rentalio.services.adapter.KitabooServiceAPI.getObject().getServiceAdapter().backgroundSync(bookId, userId);
            }
        }, noteHighlight));
        sharingContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCancelNote() {
        dismissNote();
    }

    private void dismissNote() {
        if (noteDialog != null && noteDialog.isShowing()) {
            noteDialog.dismiss();
        }
        // Both are cleared, so note callbacks after the dialog closes do nothing.
        noteDialog = null;
        noteHighlight = null;
    }

    public android.app.Dialog getNoteDialog() {
        return noteDialog;
    }

    /** My Data: the user's highlights and notes of the book; a tap jumps back to one. */
    /**
     * The classes a class-associated book is taught in, as the server lists them: filled when its
     * answer comes, so My Data's sharing screens list their members.
     */
    private ArrayList<IClass> bookClasses() {
        // The list is returned empty at once and filled in place when the server answers, so a
        // holder of it sees the classes arrive later; a book with no classes keeps it empty.
        final ArrayList<IClass> classes = new ArrayList<IClass>();
        if (getIntent().getBooleanExtra("classAssociated", false)) {
            serviceHandler.getClassesOfBook(userId, bookId, token, new IServiceResponseListener() {
                @Override
                public void requestCompleted(IServiceResponse response) {
                    if (response instanceof com.rentalio.service.response.FetchbookClassesServieResponse && response.isSuccess()
                            && ((com.rentalio.service.response.FetchbookClassesServieResponse) response).getClassesList() != null) {
                        classes.addAll(((com.rentalio.service.response.FetchbookClassesServieResponse) response).getClassesList());
                        GlobalDataHolder.getInstance().setClassesOfBook(classes);
                    }
                }

                @Override
                public void requestErrorOccured(ServiceException exception) {
                }
            });
        }
        return classes;
    }

    public MyDataFragment openMyData() {
        myDataFragment = MyDataFragment.newInstance("mydata", panelAnchor(), isMobile());
        // The highlights are read from the database when My Data opens and are not refreshed while
        // it is open.
        myDataFragment.setData(DatabaseManager.getInstance(this).getBookHighlights(bookId, userId));
        myDataFragment.setClasses(bookClasses());
        myDataFragment.setListener(this);
        myDataFragment.show(getSupportFragmentManager(), "mydata");
        return myDataFragment;
    }

    @Override
    public void onMydataItemClick(HighlightVO vo) {
        if (myDataFragment != null) {
            myDataFragment.dismissAllowingStateLoss();
        }
        if (!FIXED_EPUB_READER.equals(readerClassName)) {
            // the reflowable and fixed-page readers turn to the highlight's or sticky note's page
            EventBus.getInstance().post(new HighlightRef(vo));
        } else {
            EventBus.getInstance().post(new app.reader.model.GoToHighlightAction(vo));
        }
    }

    @Override
    public void onSettingbtnClick() {
    }

    @Override
    public void onSharebtnClick(HighlightVO vo) {
    }

    /** The table of contents of the book, a tab of chapters (and one of resources); a tap moves the reader there. */
    public TocView openToc() {
        View anchor = panelAnchor();
        tocView = TocView.newInstance("toc", anchor, EBookType.REFLOWEPUB, isMobile());
        java.util.HashMap<String, ArrayList<TableOfContentVO>> tocData = new java.util.HashMap<String, ArrayList<TableOfContentVO>>();
        tocData.put(getString(R.string.host_toc_chapters_tab), tocItems());
        // The resources tab gets an empty list here; returnTabView builds its view from
        // SDKManager's resources.
        if (SDKManager.getInstance().getInternalResources() != null && !SDKManager.getInstance().getInternalResources().isEmpty()) {
            // the fixed books' table of resources, as their readers gathered it: a tab of its own
            tocData.put(getString(R.string.host_toc_resources_tab), new ArrayList<TableOfContentVO>());
        }
        tocView.setData(tocData);
        tocView.setThemeColor(SDKManager.getInstance().getmThemeUserSettingVo());
        tocView.setviewlistner(this);
        tocView.setitemclickListener(this);
        // The panel is as wide as the action bar and as tall as the reader's container.
        tocView.setParams(anchor.getWidth(), findViewById(containerId).getHeight());
        tocView.show(getSupportFragmentManager(), "toc");
        return tocView;
    }

    /** The book's contents entries, each with the chapter file and anchor it leads to. */
    private ArrayList<TableOfContentVO> tocItems() {
        ArrayList<TableOfContentVO> items = new ArrayList<TableOfContentVO>();
        if (FIXED_EPUB_READER.equals(readerClassName)) {
            // the fixed-layout reader's own contents, as it read them from the book's nav file
            ArrayList<TableOfContentVO> own = GlobalDataHolder.getInstance().getTableOfContents();
            return own != null ? own : items;
        }
        TableOfContent toc = SDKManager.getInstance().getReflowableTOC();
        if (toc == null) {
            return items;
        }
        // An href with "#" is split at the first one, and its fragment replaces the chapter's
        // anchor: "ch2.xhtml#sec3" gives file "ch2.xhtml" and anchor "sec3". Page ids count from
        // 1.
        for (int i = 0; i < toc.getChapterList().size(); i++) {
            TableOfContent.Chapter chapter = toc.getChapterList().get(i);
            String href = chapter.getHref() != null ? chapter.getHref() : "";
            String anchor = chapter.getAnchor() != null ? chapter.getAnchor() : "";
            if (href.contains("#")) {
                anchor = href.substring(href.indexOf('#') + 1);
                href = href.substring(0, href.indexOf('#'));
            }
            TableOfContentVO item = new TableOfContentVO();
            item.setTitle(chapter.getTitle());
            item.setPageid(i + 1);
            item.setFolioID(href);
            item.setmBaseUrl(href);
            item.setmAnchor(anchor);
            items.add(item);
        }
        return items;
    }

    @Override
    public void onTocitemClick(String pageItem, String htmlPageId, String anchorName, boolean openInPlace, int pageId) {
        if (tocView != null) {
            tocView.dismissAllowingStateLoss();
        }
        // The EPUB readers move to the page and anchor; the fixed-page reader turns to pageItem's
        // folio, or htmlPageId when pageItem is empty.
        if (!FIXED_PAGE_READER.equals(readerClassName)) {
            EventBus.getInstance().post(new PageLinkInfo(pageId, htmlPageId, anchorName == null ? "" : anchorName, isMobile(), false));
        } else {
            EventBus.getInstance().post(new app.reader.model.FolioIdHolder(pageItem.isEmpty() ? htmlPageId : pageItem));
        }
    }

    @Override
    public void setTocLayout(View view) {
    }

    @Override
    public void onDialogBackpressed() {
        if (tocView != null) {
            tocView.dismissAllowingStateLoss();
        }
    }

    @Override
    public void initialiseTabHost(android.widget.TabHost tabHost) {
    }

    @Override
    public View returnTabView(String tag, TOCEnterpriseView.TocItemClickListener itemClickListener) {
        // The tab is recognised by its title text, the same string openToc used for the key.
        if (getString(R.string.host_toc_resources_tab).equals(tag)) {
            return new com.rentalio.customui.toc.tor.TORView(this, SDKManager.getInstance().getInternalResources(), itemClickListener,
                    SDKManager.getInstance().getmThemeUserSettingVo());
        }
        if (FIXED_PAGE_READER.equals(readerClassName)) {
            // the fixed-page book's contents tree, as its reader built it from the book's ToC table
            return new TOCEnterpriseView(this, GlobalDataManager.getInstance().getLocalBookData().getTocdata(), itemClickListener,
                    true, SDKManager.getInstance().getmThemeUserSettingVo());
        }
        return new TOCEnterpriseViewEpub(this, tocItems(), itemClickListener, true, SDKManager.getInstance().getmThemeUserSettingVo());
    }

    @Override
    public void setDialogPosition(android.app.Dialog dialog) {
    }

    /** The translation of the selected text; the dialog identifies the text's language. */
    public GtranslateDialogFragment openTranslation(String text) {
        GtranslateDialogFragment translate = GtranslateDialogFragment.newInstance("translate", panelAnchor(), isMobile());
        translate.setThemeColor(SDKManager.getInstance().getmThemeUserSettingVo());
        translate.setHighlightedText(text == null ? "" : text);
        translate.show(getSupportFragmentManager(), "translate");
        return translate;
    }

    /**
     * The fixed-page book's page thumbnails, from the page lists its reader built: a strip of chapters and
     * pages on a tablet, a grid of pages over the reader on a phone. A tap moves the reader to the page.
     */
    public Fragment openThumbnails() {
        final KitabooFixedBook book = GlobalDataManager.getInstance().getLocalBookData();
        ThemeUserSettingVo theme = SDKManager.getInstance().getmThemeUserSettingVo();
        // A negative page index counts as the first page.
        int current = Math.max(SDKManager.getInstance().getCurrentPageIndex(), 0);
        // A one-element array lets the listener, created before the fragment, reach it later to
        // dismiss it.
        final Fragment[] shown = new Fragment[1];
        com.rentalio.customui.thumbnails.ThumbnailsListner listener = new com.rentalio.customui.thumbnails.ThumbnailsListner() {
            @Override
            public void ThumbnailpageNavigation(int pageId) {
                if (shown[0] instanceof androidx.fragment.app.DialogFragment) {
                    ((androidx.fragment.app.DialogFragment) shown[0]).dismissAllowingStateLoss();
                }
                // Both layouts turn pages through the phone's thumbnail list, matching page id to
                // folio.
                for (com.rentalio.customui.thumbnails.ThumbnailVO page : book.getmThumbnailCollformobile()) {
                    if (page.getPageID() == pageId) {
                        EventBus.getInstance().post(new app.reader.model.FolioIdHolder(page.getFolioID()));
                    }
                }
            }

            @Override
            public void onGotoClick(String pageNumber) {
                // the page number typed is the page's folio, as the book labels its pages
                for (com.rentalio.customui.thumbnails.ThumbnailVO page : book.getmThumbnailCollformobile()) {
                    // The typed number must equal the folio ignoring case, so "iv" finds the page
                    // labelled "IV".
                    if (pageNumber.equalsIgnoreCase(page.getFolioID())) {
                        ThumbnailpageNavigation(page.getPageID());
                    }
                }
            }

            @Override
            public void NavigatePreviousPage() {
            }

            @Override
            public void NavigateNextPage() {
            }

            @Override
            public void onPageHistoryButtonsCreated(android.widget.Button nextButton, android.widget.Button previousButton) {
            }

            @Override
            public void onSeekbarViewCreated(android.widget.SeekBar seekBar) {
            }

            @Override
            public void onThumbnailViewCreated(View thumbnailView) {
            }
        };
        if (isMobile()) {
            com.rentalio.customui.thumbnails.MobileThumbFragment grid = new com.rentalio.customui.thumbnails.MobileThumbFragment(
                    "thumbnail", book.getmThumbnailCollformobile(), current, theme);
            grid.setThumbListener(listener);
            shown[0] = grid;
            // On a phone the grid is added into the reader's container at once, over the reader.
            getSupportFragmentManager().beginTransaction().add(containerId, grid, "thumbnails").commitNow();
            return grid;
        }
        com.rentalio.customui.thumbnails.TabThumbnailFragment strip = com.rentalio.customui.thumbnails.TabThumbnailFragment
                .newInstance("thumbnail", book.getmThumbnailColl(), mediaPath, current, current, current + 1);
        strip.setThemeColor(theme);
        strip.setThumbListener(listener);
        shown[0] = strip;
        strip.show(getSupportFragmentManager(), "thumbnails");
        return strip;
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        ArrayList<int[]> entries = menuEntries();
        for (int i = 0; i < entries.size(); i++) {
            // Each entry's position in the list becomes its order in the menu.
            menu.add(0, entries.get(i)[0], i, entries.get(i)[1]);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /** The reader's menu entries (id, title) in their order: the options menu and the action bar list the same. */
    private ArrayList<int[]> menuEntries() {
        ArrayList<int[]> entries = new ArrayList<>();
        entries.add(new int[] {MENU_CONTENTS, R.string.host_menu_contents});
        entries.add(new int[] {MENU_MYDATA, R.string.host_menu_mydata});
        if (REFLOWABLE_EPUB_READER.equals(readerClassName)) {
            // the reflowable reader's chapter is read aloud; the other readers' pages are not
            entries.add(new int[] {MENU_READ_ALOUD, R.string.hl_menu_read_aloud});
        }
        entries.add(new int[] {MENU_THUMBNAILS, R.string.host_menu_thumbnails});
        entries.add(new int[] {MENU_SEARCH, R.string.host_menu_search});
        if (!REFLOWABLE_EPUB_READER.equals(readerClassName)) {
            // the fixed readers place a sticky note where the page is tapped in sticky-note mode
            entries.add(new int[] {MENU_STICKY_NOTE, R.string.host_menu_sticky_note});
        }
        if (isInstructor()) {
            entries.add(new int[] {MENU_TEACHER_REVIEW, R.string.host_menu_teacher_review});
            entries.add(new int[] {MENU_TEACHER_REPORT, R.string.host_menu_teacher_report});
        }
        entries.add(new int[] {MENU_PEN, R.string.host_menu_pen});
        entries.add(new int[] {MENU_ERASER, R.string.host_menu_eraser});
        entries.add(new int[] {MENU_TEXT_ANNOTATION, R.string.host_menu_text_annotation});
        return entries;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Ids this host does not run, or any id before the book has loaded, go on to the default
        // handling.
        return runMenuAction(item.getItemId()) || super.onOptionsItemSelected(item);
    }

    private com.rentalio.customui.actionbar.KitabooActionbar actionbar;

    /** The reader's action bar: an item for each entry of the options menu, running the same action. */
    private com.rentalio.customui.actionbar.KitabooActionbar buildActionbar() {
        actionbar = new com.rentalio.customui.actionbar.KitabooActionbar(this,
                new com.rentalio.customui.actionbar.KitabooActionbarBuilder.KitabooActionBarMenuClick() {
                    @Override
                    public void onMenuItemClick(View view) {
                        // The item's view id is its menu id, so the bar and the options menu run
                        // the same action.
                        runMenuAction(view.getId());
                    }
                }, android.graphics.Typeface.DEFAULT);
        for (int[] entry : menuEntries()) {
            addActionItem(entry[0], entry[1]);
        }
        return actionbar.build();
    }

    private void addActionItem(int id, int title) {
        com.rentalio.customui.actionbar.KitabooActionItemView item = new com.rentalio.customui.actionbar.KitabooActionItemView(this);
        item.setId(id, item);
        // the title is the item's text, which an overflow row draws too: no unique name, which the row draws beside it
        item.setCharatorManningChar(getString(title));
        // the bar gives each item its minimum width and moves what does not fit into its overflow: that width
        // is the title's on one line (the button style's 88dp cut and wrapped the longer titles)
        item.setAllCaps(false);
        item.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        // Measuring with zero specs (unspecified, size 0) gives the width the title needs on one
        // line, which becomes the item's minimum width.
        item.measure(0, 0);
        item.setMinimumWidth(item.getMeasuredWidth());
        actionbar.addActionItem(item, android.view.Gravity.LEFT);
    }

    /** The action of an options menu entry or action bar item, once the book is open; false when there is none. */
    private boolean runMenuAction(int id) {
        // Before onBookLoaded every id returns false, so nothing opens on a reader that is not
        // ready.
        if (!bookLoaded) {
            return false;
        }
        if (id == MENU_CONTENTS) {
            openToc();
            return true;
        } else if (id == MENU_MYDATA) {
            openMyData();
            return true;
        } else if (id == MENU_TEACHER_REVIEW) {
            openTeacherReview();
            return true;
        } else if (id == MENU_TEACHER_REPORT) {
            // the report over the book's chapters and the students of the class picked in the review bar
            SDKManager.getInstance().setTocdata(bookChapters());
            startActivity(new android.content.Intent(this, com.rentalio.kitaboocloud.views.TeacherReviewGenerateReport.class));
            return true;
        } else if (id == MENU_THUMBNAILS && FIXED_PAGE_READER.equals(readerClassName)) {
            openThumbnails();
            return true;
        } else if (id == MENU_SEARCH) {
            openSearchDialog("", bookPages());
            return true;
        } else if (id == MENU_STICKY_NOTE) {
            // on, or off again when it is on: the reader switches its mode
            EventBus.getInstance().post(new app.reader.model.StickyNoteModeState(
                    GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.STICKYNOTE));
            return true;
        } else if (id == MENU_READ_ALOUD && REFLOWABLE_EPUB_READER.equals(readerClassName)) {
            startReadAloud();
            return true;
        } else if ((id == MENU_PEN || id == MENU_ERASER || id == MENU_TEXT_ANNOTATION) && FIXED_PAGE_READER.equals(readerClassName)) {
            pickTool(id);
            return true;
        }
        return false;
    }

    public static final int MENU_SEARCH = android.view.Menu.FIRST + 10;
    public static final int MENU_STICKY_NOTE = android.view.Menu.FIRST + 11;

    /** The chapters of the book open, as its reader read them in (the fixed-page book's contents, else the EPUB's). */
    private ArrayList<TableOfContentVO> bookChapters() {
        if (FIXED_PAGE_READER.equals(readerClassName)) {
            return GlobalDataManager.getInstance().getLocalBookData().getTocdata();
        }
        return tocItems();
    }

    public static final int MENU_PEN = android.view.Menu.FIRST + 4;
    public static final int MENU_ERASER = android.view.Menu.FIRST + 5;
    public static final int MENU_TEXT_ANNOTATION = android.view.Menu.FIRST + 6;

    /**
     * The fixed-page reader's tools: the pen, its eraser and text annotation. Picking the tool in
     * use again puts it away; the text annotations are left read-only when their tool is put away.
     */
    private void pickTool(int id) {
        GlobalDataManager data = GlobalDataManager.getInstance();
        boolean textOn = data.getCurrMode() == GlobalDataManager.PlayerState.MODE_TEXT_ANNOTATION;
        // The eraser counts as in use only with the pen on in delete mode, the pen only with it on
        // outside delete mode: with the pen drawing, picking the eraser switches to erasing, while
        // picking the pen again puts the pen away.
        boolean inUse = id == MENU_TEXT_ANNOTATION ? textOn
                : data.getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE && data.isInPenDeleteMode() == (id == MENU_ERASER);
        // Text annotation is switched off before any tool change, so at most one tool is on.
        if (textOn) {
            EventBus.getInstance().post(new app.reader.model.SwitchState(false));
        }
        // Eraser mode is turned on only when the eraser is being picked up; every other pick turns
        // it off.
        new com.rentalio.customui.brivatec.BrivatecHelper(this, SDKManager.getInstance().getmThemeUserSettingVo())
                .setEraserMode(!inUse && id == MENU_ERASER, userId, SDKManager.getInstance().getCurrentFolioId(), bookId);
        if (inUse) {
            data.setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
        } else if (id == MENU_TEXT_ANNOTATION) {
            EventBus.getInstance().post(new app.reader.model.SwitchState(true));
        } else {
            data.setCurrMode(GlobalDataManager.PlayerState.PEN_ENABLE);
        }
    }

    public static final int MENU_TEACHER_REVIEW = android.view.Menu.FIRST + 20;
    public static final int MENU_TEACHER_REPORT = android.view.Menu.FIRST + 21;
    private com.rentalio.customui.teacherassesment.TeacherAssessmentFragment teacherReview;

    /** An instructor of the book's classes reviews a student's marks in the book and adds his own. */
    private boolean isInstructor() {
        // no user when the book was refused before the reading session was set up
        com.rentalio.kitaboocloud.datamodel.UserVO user = GlobalDataManager.getInstance().getUserVO();
        return user != null && "INSTRUCTOR".equalsIgnoreCase(user.getRoleName());
    }

    /** The teacher's review bar over the reader: it asks for the book's classes, then a student's marks. */
    public com.rentalio.customui.teacherassesment.TeacherAssessmentFragment openTeacherReview() {
        // The review bar is made once and kept in the reader's container; each opening turns
        // review mode on again.
        if (teacherReview == null) {
            teacherReview = new com.rentalio.customui.teacherassesment.TeacherAssessmentFragment(this,
                    SDKManager.getInstance().getmThemeUserSettingVo());
            ((FrameLayout) findViewById(containerId)).addView(teacherReview, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            teacherReview.setlistner(this);
        }
        SDKManager.getInstance().setReviewMode(true);
        teacherReview.open();
        return teacherReview;
    }

    private com.rentalio.service.adapter.KitabooServiceAdapter reviewAdapter() {
        // A new service adapter is made for each review request.
        return new com.rentalio.service.adapter.KitabooServiceAdapter(this, getString(R.string.clientid));
    }

    @Override
    public void sendRequestForStudentList(IServiceResponseListener listener) {
        reviewAdapter().getClassesOfBook(userId, bookId, token, listener);
    }

    @Override
    public void sendRequestForUserData(long studentId, IServiceResponseListener listener) {
        // The book version comes from the launch extra and is null when the preview passed none.
        reviewAdapter().getStudentAnnotation(token, studentId, bookId, getIntent().getStringExtra("version"), listener);
    }

    /** Turns the reader to the student's page and has the page reload in review with the student's pen marks. */
    @Override
    public void loadReviewdataToPage(com.rentalio.database.datamodel.UserPageVO page, boolean isFirstLoad) {
        // The student's pen marks are stored for the page before the reader turns to it and
        // reloads it, so the reload draws them.
        SDKManager.getInstance().setAllPenMarkerVO(page.getFolioID(), page.getPenColl());
        EventBus.getInstance().post(new app.reader.model.FolioIdHolder(page.getFolioID()));
        EventBus.getInstance().post(new app.reader.model.AssetReviewHolder(
                com.rentalio.commons.renderClient.bus.AssetTypeForReview.PEN, page.getFolioID()));
        GlobalDataManager.getInstance().refreshAssestOnPage();
    }

    @Override
    public void sendTeacherDataForSyncing(long studentId, ArrayList<BrivatecVO> penData, ArrayList<LinkVO> linkData, IServiceResponseListener listener) {
        reviewAdapter().submitTeacherAnnotation(this, SDKManager.getInstance().getGetLocalBookData(), token, bookId, studentId,
                getIntent().getStringExtra("version"), penData, linkData, listener);
    }

    @Override
    public void closeTeacherAssesmentbar(ArrayList<com.rentalio.database.datamodel.UserPageVO> userPages) {
        // Review mode is turned off and the readers are told to refresh, so they redraw the user's
        // own marks.
        SDKManager.getInstance().setReviewMode(false);
        GlobalDataManager.getInstance().broadcastRefresh();
    }

    /** The book the reader opens, from the extras the preview passed. */
    static class BookInfo implements ClientBookInfoInterface {
        /**
         * The values come from the launch extras and do not change after construction.
         */
        private final String bookPath;
        private final long bookID;
        private final String isbn;
        private final boolean encrypt;
        private final String encryptType;

        BookInfo(String bookPath, long bookID, String isbn, boolean encrypt, String encryptType) {
            this.bookPath = bookPath;
            this.bookID = bookID;
            this.isbn = isbn;
            this.encrypt = encrypt;
            this.encryptType = encryptType;
        }

        @Override
        public String getBookPath() {
            return bookPath;
        }

        @Override
        public long getBookID() {
            return bookID;
        }

        @Override
        public String getBookISBN() {
            return isbn;
        }

        @Override
        public boolean isEncrypt() {
            return encrypt;
        }

        @Override
        public String encryptType() {
            return encryptType;
        }
    }
}

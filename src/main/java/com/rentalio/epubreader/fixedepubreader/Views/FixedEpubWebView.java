/*
 * A WebView that shows one fixed-layout EPUB page and decrypts the book's media on request. It
 * also carries highlight, selection, search and audio events between the page's JavaScript and
 * native code. Native requests go out as JsCommand objects through the JsEngine built in
 * initJsBridge. Script events come back through the JsBridge registered as "ptr", which calls the
 * ReaderCallback methods here. Editing state (currentHighlight, the word ids, noteData, important,
 * highlightJson) is shared between those callbacks and messageHandler, which turns numeric codes
 * into script commands. Set the page data, the listener and both progress views before a page
 * loads, because the WebViewClient and tap callbacks dereference them.
 */
package com.rentalio.epubreader.fixedepubreader.Views;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.JsCommand;
import com.rentalio.epubreader.JsEngine;
import com.rentalio.epubreader.WebEngineFactory;
import com.rentalio.epubreader.customview.HighlightMenuView;
import com.rentalio.pulltorefresh.ReaderCallback;

import model.PageData;

import app.crypto.ResourceDecryptor;
import app.highlight2.JsBridge;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Timer;

import audio.AudioHighlightManager;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view acts as the ReaderCallback for its own JsBridge, so script events arrive in the on*
 * methods below. Many of those methods are left empty and ignore their event.
 */
public class FixedEpubWebView extends WebView implements ReaderCallback {

    private Context context;
    private PopupWindow popupWindow;
    private ProgressBar progressBar;
    private String highlightJson;
    private String currentFolioId = "";
    private ScrollView progressScrollView;
    private boolean pageLoaded = false;
    float density = 0;
    private String lastText = "";
    // web view height and width
    private float webHeight = 0;
    private float webWidth = 0;
    /**
     * Filled by initBookKey only when an ISBN is available, and passed as the key argument for V3
     * decryption in interceptEncryptedResource.
     */
    private String bookKey = "";
    boolean highlightMode = false;
    private final String actionAdd = "add";
    private final String actionDeleted = "deleted";
    private final String actionShared = "shared";

    /**
     * Built by WebEngineFactory in initJsBridge; every command method here checks it for null
     * before sending.
     */
    private JsEngine engine;
    private JsBridge jsBridge;


    /**
     * Metadata of the displayed page, read by the WebViewClient, the tap callbacks,
     * getHighlightObj and getScalableEditTextObj without a null check.
     */
    private PageData currentPageInfo;

    /**
     * Bound to the main looper, so callbacks that may arrive on another thread can post WebView
     * work to the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private int popupX;
    private int popupY;

    private float scale = 1.0f;

    /**
     * Receives render, highlight-display and markup requests; it is called without null checks, so
     * setListener must run before any page loads or taps.
     */
    private app.highlight2.ReaderCallback highlightListener;

    private HighlightMenuView highlightMenuView;

    /**
     * Holds the highlight text between showHighlight or prepareHighlight and the point where it is
     * copied onto currentHighlight.
     */
    private String highlightedText = "";
    private ProgressBar loadingBar = null;
    private boolean initialized = false;
    /**
     * Word-id range of the highlight being edited, with -1 meaning no range; case 403 and
     * resetHighlight set both back to -1 once used.
     */
    private int startWordId = -1;
    private int endWordId = -1;
    /**
     * Consumed by case 403 to choose the "importantHighlight" or "normalHighlight" key, then reset
     * to false.
     */
    private boolean important = false;
    private String noteData = "";
    /**
     * Built as "start_end" by case 403 and reused by case 404 to clear that same highlight.
     */
    private String highlightKey;


    /**
     * The highlight currently being created, edited or tapped; showHighlight, prepareHighlight,
     * onTextSelected, the tap callbacks and resetHighlight all replace it.
     */
    private HighlightVO currentHighlight = null;
    private Timer timer = new Timer();

    private boolean editMode = false;
    private boolean navigationEnabled = true;

    /**
     * onTouchEvent consults this detector first; the handlers that return a value return false, so
     * those events still reach the WebView's own touch handling.
     */
    GestureDetector gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap anywhere dismisses highlight UI through the listener, then tells the audio
            // page-load listener, when one is registered, that the renderer was tapped.
            highlightListener.clearHighlights();
            if (AudioHighlightManager.getInstance().getPageLoadListener() != null) {
                AudioHighlightManager.getInstance().getPageLoadListener().onRendererTap();
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // A long press clears any script-side selection; clearSelection skips the command when
            // no engine exists.
            clearSelection();
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    });

    /**
     * Both constructors run the same three steps. The book key is read only here, so a view built
     * before the current book's ISBN is set keeps no key.
     */
    public FixedEpubWebView(Context context) {
        super(context);
        this.context = context;
        initBookKey();
        configureSettings(context);
        initJsBridge();
    }

    public FixedEpubWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initBookKey();
        configureSettings(context);
        initJsBridge();
    }

    // Key for V3 encrypted books: prefix plus the last four characters of the ISBN
    private void initBookKey() {
        if (SDKManager.getInstance().getCurrentBookISBN() != null
                && !SDKManager.getInstance().getCurrentBookISBN().isEmpty()) {
            // For an ISBN of 9781234567890 the substring starts at 13 minus 4 = 9 and yields 7890;
            // an ISBN shorter than four characters makes substring throw.
            bookKey = "wook" + SDKManager.getInstance().getCurrentBookISBN()
                    .substring(SDKManager.getInstance().getCurrentBookISBN().length() - 4);
        }
    }

    private void configureSettings(Context context) {
        // An initial scale of 1 together with a wide viewport and overview mode lets the page lay
        // out at its own width. Zoom is disabled, so page size is set by the
        // scaleContentToContainerSize call in onPageFinished.
        setInitialScale(1);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        getSettings().setDomStorageEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setAllowFileAccessFromFileURLs(false);
        getSettings().setAllowUniversalAccessFromFileURLs(false);
        getSettings().setLoadsImagesAutomatically(true);
        setHapticFeedbackEnabled(false);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setUseWideViewPort(true);
        getSettings().setBuiltInZoomControls(false);
        getSettings().setDisplayZoomControls(false);
        getSettings().setSupportZoom(false);
        setScrollContainer(false);

        // This switch is static and applies to every WebView in the process; it is on only when
        // the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView web, String url) {

                ((FixedEpubWebView) web).getProgressScrollView().setVisibility(GONE);
                ((FixedEpubWebView) web).getmProgressBar().setVisibility(GONE);
                web.setVisibility(View.VISIBLE);
                FixedEpubWebView wView = (FixedEpubWebView) web;
                highlightListener.renderPage(wView.getCurrentpageVO(), web);
                Animation animation1 = new AlphaAnimation(0.2f, 1.0f);
                animation1.setDuration(500);
                web.setAlpha(1.0f);
                web.startAnimation(animation1);
                if (GlobalDataManager.getInstance().getpHeight() != 0) {
                    GlobalDataManager.getInstance().getpWidth();
                }
                // Posting defers the call until after the current layout pass, so the parent
                // FrameLayout reports a measured size. Height is sent first, then width, both as
                // floats.
                web.post(() -> {

                    if(((FrameLayout) web.getParent()) != null) {
                        wView.getEngine().execute(JsCommand.create("scaleContentToContainerSize", (((FrameLayout) web.getParent()).getHeight() / 1.0f), (((FrameLayout) web.getParent()).getWidth() / 1.0f)));
                    }

                });

                FixedEpubWebView mFixedViewHolder = ((FixedEpubWebView) web);
                // The selection colour is sent on every load because each new document starts with
                // fresh script state; an empty colour skips the command.
                if(mFixedViewHolder.getEngine() != null && !SDKManager.getInstance().getmSelectionRangeColor().isEmpty())
                    mFixedViewHolder.getEngine().execute(JsCommand.create("updateSelectionRule", SDKManager.getInstance().getmSelectionRangeColor()));

            }
            @Override
            public void onPageStarted(WebView web, String url, Bitmap favicon) {
                web.setAlpha(0.0f);
                web.setVisibility(View.VISIBLE);
                super.onPageStarted(web, url, favicon);
                highlightListener.showPage(((FixedEpubWebView) web).getCurrentpageVO(), web);
                GlobalDataManager.getInstance().setPagesLoading(true);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    if (URLUtil.isValidUrl(request.getUrl().toString())) {
                        if (GlobalDataHolder.getInstance().getBookVO().isEncrypt()) {
                            return interceptEncryptedResource(request.getUrl().toString());
                        } else
                            return super.shouldInterceptRequest(view, request);
                    } else {
                        return null;
                    }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (URLUtil.isValidUrl(url)) {
                    if (GlobalDataHolder.getInstance().getBookVO().isEncrypt()) {
                        return interceptEncryptedResource(url);
                    } else
                        return super.shouldInterceptRequest(view, url);
                } else
                    return null;
            }
        });
    }

    /**
     * Builds an ActionMode whose methods do nothing and whose getters return null.
     */
    public ActionMode createEmptyActionMode() {
        ActionMode emptyActionMode = new ActionMode() {

            @Override
            public void setTitle(CharSequence title) {}
            @Override
            public void setTitle(int resId) {}
            @Override
            public void setSubtitle(CharSequence subtitle) {}
            @Override
            public void setSubtitle(int resId) {}
            @Override
            public void setCustomView(View view) {}
            @Override
            public void invalidate() {}
            @Override
            public void finish() {}
            @Override
            public Menu getMenu() {return null;}
            @Override
            public CharSequence getTitle() {return null;}
            @Override
            public CharSequence getSubtitle() {return null;}
            @Override
            public View getCustomView() {return null;}
            @Override
            public MenuInflater getMenuInflater() {return null;}
        };
        return emptyActionMode;
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        return createEmptyActionMode();
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        return createEmptyActionMode();
    }

    public void setListener(app.highlight2.ReaderCallback highlightListener) {
        this.highlightListener = highlightListener;
    }
    public WebResourceResponse interceptEncryptedResource(String path) {
        if (path.toLowerCase(Locale.getDefault()).endsWith(".png") || path.toLowerCase(Locale.getDefault()).endsWith(".jpg") || path.toLowerCase(Locale.getDefault()).endsWith(".jpeg") || path.toLowerCase(Locale.getDefault()).endsWith(".bmp") || path.toLowerCase(Locale.getDefault()).endsWith(".gif")) {
            try {
                URL url = new URL(path);
                File localPath = new File(url.getFile());
                File parentPath = new File("");
                // Image and SVG decryption are cast to a File, which is read fully into memory;
                // the media branches are cast to a path String and streamed from that file.
                File filePath = (GlobalDataHolder.getInstance().getBookVO().getEpubEncryptionType().equals("V3")) ? (File) ResourceDecryptor.loadResource(context, localPath.getAbsolutePath(), 4, bookKey) : (File) ResourceDecryptor.loadResource(context, localPath.getAbsolutePath(), 4, localPath.getName());
                InputStream inputStream;
                inputStream = new ByteArrayInputStream(FileUtils.readFileToByteArray(filePath));
                return new WebResourceResponse(getMimeType(path), "UTF-8", inputStream);
            } catch (Exception ex) {
                return null;
            }
        }else if (path.toLowerCase(Locale.getDefault()).endsWith(".mp3") || path.toLowerCase(Locale.getDefault()).endsWith(".mpeg") || path.toLowerCase(Locale.getDefault()).endsWith(".aac") || path.toLowerCase(Locale.getDefault()).endsWith(".ogg")) {
            try {
                URL url = new URL(path);
                File localPath = new File(url.getFile());
                String tempFilePath = (GlobalDataHolder.getInstance().getBookVO().getEpubEncryptionType().equals("V3")) ? (String) ResourceDecryptor.loadResource(context, localPath.getAbsolutePath(), 0, bookKey) : (String) ResourceDecryptor.loadResource(context, localPath.getAbsolutePath(), 0, localPath.getName());

                FileInputStream inputStream = new FileInputStream(new File(tempFilePath));
                return new WebResourceResponse(getMimeType(path), "UTF-8", inputStream);
            } catch (Exception ex) {
                return null;
            }
        }else if (path.toLowerCase(Locale.getDefault()).endsWith(".mp4") || path.toLowerCase(Locale.getDefault()).endsWith(".wmv") || path.toLowerCase(Locale.getDefault()).endsWith(".webm") || path.toLowerCase(Locale.getDefault()).endsWith(".avi") || path.toLowerCase(Locale.getDefault()).endsWith(".mov")) {
            try {
                URL url = new URL(path);
                File localPath = new File(url.getFile());
                String tempFilePath = (GlobalDataHolder.getInstance().getBookVO().getEpubEncryptionType().equals("V3")) ? (String) ResourceDecryptor.loadResource(context, localPath.getAbsolutePath(), 1, bookKey) : (String) ResourceDecryptor.loadResource(context, localPath.getAbsolutePath(), 1, localPath.getName());
                InputStream inputStream = new FileInputStream(new File(tempFilePath));
                return new WebResourceResponse(getMimeType(path), "UTF-8", inputStream);
            } catch (Exception ex) {
                return null;
            }
        }else if (path.toLowerCase(Locale.getDefault()).endsWith(".svg")) {
            try {
                URL url = new URL(path);
                File localPath = new File(url.getFile());
                File parentPath = new File("");
                File filePath = (GlobalDataHolder.getInstance().getBookVO().getEpubEncryptionType().equals("V3")) ? (File) ResourceDecryptor.loadResource(context, localPath.getAbsolutePath(), 5, bookKey) : (File) ResourceDecryptor.loadResource(context, localPath.getAbsolutePath(), 5, localPath.getName());
                InputStream inputStream = new ByteArrayInputStream(FileUtils.readFileToByteArray(filePath));
                // The MIME type is fixed here instead of coming from getMimeType.
                return new WebResourceResponse("image/svg+xml", "UTF-8", inputStream);
            } catch (Exception ex) {
                return null;
            }
        }
        return null;
    }


    /**
     * Text is taken from the previous currentHighlight if one exists, otherwise from the argument.
     * If either word id is set, the ids, importance and note are copied into fields and message
     * 403 redraws the highlight. Otherwise the highlight goes to the dialog and 407 asks the
     * script for a note range; onSelectionRangeForNote then stores the ids and sends 400 to add
     * it.
     */
    public void showHighlight(HighlightVO highlightVO) {
        try {
            if (currentHighlight != null)
                highlightedText = currentHighlight.getHighlightedText();
            else {
                highlightedText = highlightVO.getHighlightedText();
            }

            currentHighlight = highlightVO;
            if (currentHighlight != null && (highlightVO.getStartWordId() != -1 || currentHighlight.getEndWordId() != -1)) {

                startWordId = currentHighlight.getStartWordId();
                endWordId = currentHighlight.getEndWordId();
                important = highlightVO.isImportant();
                noteData = currentHighlight.getNoteData();
                // Shared notes always get the fixed colour shown, overriding the argument's
                // colour.
                if (currentHighlight.isNoteShared()) {
                    currentHighlight.setColor("#479CC3");
                } else
                    currentHighlight.setColor(highlightVO.getColor());
                messageHandler.sendEmptyMessage(403);
            } else {
                currentHighlight = highlightVO;
                important = highlightVO.isImportant();
                noteData = currentHighlight.getNoteData();
                currentHighlight.setHighlightedText(highlightedText);
                currentHighlight.setColor(highlightVO.getColor());
                getDialog().setHighlightObj(currentHighlight);
                messageHandler.sendEmptyMessage(407);
            }
            // Both paths mark the highlight as a first note; any exception in this method is
            // swallowed silently.
            currentHighlight.setFirstHighlightNote(true);

        } catch (Exception e) {

        }
    }

    public void clearHighlight(String key) {
        // The key must match the "start_end" form built by case 403 and resetHighlight.
        if (engine != null) engine.execute(JsCommand.create("clearHighlight", key));
    }

    public void clearSelection() {
        if (engine != null) engine.execute(JsCommand.create("clearSelection"));
    }

    /**
     * Falls back to a fixed colour when highlightData has no backgroundColor. The script also gets
     * two false flags and whether the device is a phone in portrait.
     */
    public void editCustomHighlight(JSONObject highlightData, boolean hasNote, String isImportant, boolean fullScreen, boolean newHighlight) {
        if(engine != null) {
            String highlighted_text_color = "#D17D00";

            try {
                if (highlightData.has("backgroundColor")) {
                    highlighted_text_color = highlightData.get("backgroundColor").toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only SCREEN_ORIENTATION_PORTRAIT counts as portrait here; any other orientation
            // value is sent as false.
            boolean isPortrait = com.rentalio.commons.utils.Utils.getScreenOrientation(context) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            engine.execute(JsCommand.create("editCustomHighlightCurrent", highlightData, hasNote, highlighted_text_color, false, false, Utils.isDeviceTypeMobile(context), isPortrait));
        }
    }

    public HighlightVO getCurrHighlightObj() {
        return currentHighlight;
    }

    public void setCurrentFolioId(String folioId) {
        this.currentFolioId = folioId;
    }

    public String getCurrentFolioId() {
        return currentFolioId;
    }

    public ScrollView getProgressScrollView() {

        return progressScrollView;
    }

    public void setProgressScrollView(ScrollView progressScrollView) {
        this.progressScrollView = progressScrollView;
    }

    public float getWebheight() {
        return webHeight;
    }

    public void setWebheight(float webheight) {
        this.webHeight = webheight;
    }

    public float getWebwidth() {
        return webWidth;
    }

    public void setWebwidth(float webwidth) {
        this.webWidth = webwidth;
    }

    /**
     * Returns null when the URL has no extension or MimeTypeMap does not know it; for .../a.png
     * the extension "png" maps to image/png.
     */
    public String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Differs from showHighlight in three ways: the existing currentHighlight is kept when it
     * already has a range, there is no shared-note colour, and the no-range path sends 408. That
     * message reaches onSelectionRange, which fills the ids and text and sends 400 to add the
     * highlight. Exceptions are logged.
     */
    public void prepareHighlight(HighlightVO highlightObj) {

        try {
            if (currentHighlight != null)
                highlightedText = currentHighlight.getHighlightedText();
            else {
                highlightedText = highlightObj.getHighlightedText();
            }
            if (currentHighlight != null && (currentHighlight.getStartWordId() != -1 || currentHighlight.getEndWordId() != -1)) {

                startWordId = currentHighlight.getStartWordId();
                endWordId = currentHighlight.getEndWordId();
                important = highlightObj.isImportant();
                noteData = currentHighlight.getNoteData();
                currentHighlight.setColor(highlightObj.getColor());
                messageHandler.sendEmptyMessage(403);
            } else {
                currentHighlight = highlightObj;
                currentHighlight.setColor(highlightObj.getColor());
                currentHighlight.setHighlightedText(highlightedText);
                getDialog().setHighlightObj(currentHighlight);
                messageHandler.sendEmptyMessage(408);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onContentLoaded(String numPages) {
        // The page count argument is ignored; the script is asked again from the main thread,
        // since WebView calls must run there.
        mainHandler.post(this::getPageCount);
    }

    @Override
    public void onWordTapped(String text) {

    }

    @Override
    public void onSelectedText(String text) {
        // Assumes a current highlight exists; the trimmed text replaces its stored text.
        currentHighlight.setHighlightedText(text.trim());
    }

    @Override
    public void onSpeechText(String text) {

    }

    @Override
    public void onSelectionTextReceived(String text) {
        currentHighlight.setHighlightedText(text.trim());
    }

    @Override
    public void onHighlightTextReceived(String text) {
        // The menu text and the redraw both need a current highlight; 403 redraws with whatever
        // ids, note and importance the fields hold when the message is handled.
        if(currentHighlight != null && highlightMenuView != null)
            highlightMenuView.setHighlightedText(text.trim());
        if(currentHighlight != null)
            messageHandler.sendEmptyMessage(403);
    }

    @Override
    public void onHighlightDrawn() {
        highlightListener.highlightDrawCompleted(currentHighlight);
    }

    @Override
    public void onSearchText(String text) {

    }

    @Override
    public void onClearHighlightTapped() {
    }

    @Override
    public void onDocumentReady() {

    }

    @Override
    public void onHelperTapped() {
    }

    @Override
    public void onMediaSource(String src) {

    }

    @Override
    public void onPageNumber(String num) {
    }

    @Override
    public void onCopyText(String text) {
    }

    public void addHighlight(String object) {
        // Receives the raw range JSON stored by onSelectionRange or onSelectionRangeForNote.
        if(engine != null) engine.execute(JsCommand.create("addHighlight", object));
    }

    public void renderAllHighlight(String highlightsData, boolean reset, boolean fullscreen) {
        // reset is forwarded to the script; case 412 passes true.
        if (engine != null) engine.execute(JsCommand.create("renderAllHighlight", highlightsData, reset));
    }

    public void renderAllHighlight(String highlightsData, JsEngine jsEngine) {
        // This overload targets a given engine instead of this view's own, and never resets.
        if (jsEngine != null)
            jsEngine.execute(JsCommand.create("renderAllHighlight", highlightsData, false));
    }

    @Override
    public void onSearchCleared() {

    }

    public void getPageCount() {
        if(engine != null) engine.execute(JsCommand.create("getPageCount"));
    }

    public void getSelectionRange() {
        if(engine != null) engine.execute(JsCommand.create("getSelectionRange"));
    }

    @Override
    public void onPageLoaded(int pageIndex, int pageCount) {
        // Runs a pending audio search once the page has settled
        mainHandler.postDelayed(() -> {
            if(AudioHighlightManager.getInstance().hasPendingSearch()) {
                String text = AudioHighlightManager.getInstance().getSearchText();
                String folioId = AudioHighlightManager.getInstance().getSearchFolioId();
                doSearch(text, folioId);
            }
        }, 2000);
    }

    @Override
    public void onHighlightTapped(String text, String startId, String endId, int x, int y, int width, int height, int pageWidth, int pageHeight) {

        // Requires current page data. The first stored highlight with exactly these word ids
        // becomes current; with no match, currentHighlight keeps its earlier value and is still
        // shown if not null.
        highlightedText = text;
        lastText = text;
        PageData pageVO = getCurrentpageVO();
        ArrayList<HighlightVO> list = findHighlightsByWords(startId, endId, pageVO.getFolioID());

        if (list.size() > 0) {
            if (list.size() > 1) {
                currentHighlight = findHighlightsByWords(startId, endId, pageVO.getFolioID()).get(0);
            } else {
                currentHighlight = findHighlightsByWords(startId, endId, pageVO.getFolioID()).get(0);

            }
        }
        if (currentHighlight == null)
            return;
        currentHighlight.setHighlightedText(highlightedText);
        getDialog().setHighlightObj(currentHighlight);
        highlightListener.showHighlightRect(currentHighlight, x, y, width, height);
    }

    @Override
    public void onSelectionRange(String range, String text) {
        // The range must be JSON with numeric "start" and "end"; {"start":"12","end":"19"} gives
        // ids 12 and 19. getString also turns number values into strings before parsing. Message
        // 400 then adds the highlight from the raw JSON.
        highlightJson = range;
        try {
            JSONObject rangeObject = new JSONObject(range);
            startWordId = Integer.parseInt(rangeObject.getString("start"));
            endWordId = Integer.parseInt(rangeObject.getString("end"));
            currentHighlight.setStartWordId(startWordId);
            currentHighlight.setEndWordId(endWordId);
            currentHighlight.setHighlightedText(text);
            messageHandler.sendEmptyMessage(400);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSelectionRangeForNote(String range) {
        // Same parsing as onSelectionRange, but the highlight text is left as it is.
        highlightJson = range;
        try {
            JSONObject rangeObject = new JSONObject(range);
            startWordId = Integer.parseInt(rangeObject.getString("start"));
            endWordId = Integer.parseInt(rangeObject.getString("end"));
            currentHighlight.setStartWordId(startWordId);
            currentHighlight.setEndWordId(endWordId);
            messageHandler.sendEmptyMessage(400);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNoteTapped(String startId, String endId) {
        // With one match the first is used; with two or more the second is used. The listener is
        // called through runOnUiThread, so context must be an Activity.
        ArrayList<HighlightVO> list = findHighlightsByWords(startId, endId, getCurrentpageVO().getFolioID());
        if (list.size() > 0) {
            currentHighlight = list.get(0);
            if (list.size() > 1) {
                currentHighlight = list.get(1);
            }
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    highlightListener.showHighlight(currentHighlight);
                }
            });
        }
    }

    @Override
    public void onTextSelected(String text, float width, float height, float screenWidth, float screenHeight, float left, float top) {
        float ratio = getResources().getDisplayMetrics().density;
        float zoomFactor = getResources().getDisplayMetrics().density;
        // A new highlight is built from the current page, replacing any previous one, and the SDK
        // is switched into highlight mode before the listener positions its selection UI.
        currentHighlight = getHighlightObj();
        currentHighlight.setHighlightedText(text);
        getDialog().setHighlightObj(currentHighlight);
        SDKManager.getInstance().setHighLightMode(true);

        highlightListener.highlightSelection(text, width, height, screenWidth, screenHeight, left, top);
    }

    @Override
    public void onMarkup(String text, String annotationType, String action) {
        // Forwarded unchanged; the same holds for onTextHighlighted and onAudioSearchResult below.
        highlightListener.handleMarkup(text, annotationType, action);
    }

    @Override
    public void onTextHighlighted(String text) {
        highlightListener.highlightText(text);
    }

    @Override
    public void onAudioSearchResult(boolean found, String text) {
        AudioHighlightManager.getInstance().setSearchResult(found, text);
    }

    @Override
    public void onSearchResultFound(String text, int index, int count) {
    }

    @Override
    public void onAudioTimestamp(boolean playing, long timeStamp) {
    }

    @Override
    public void onSelectionCleared() {
    }

    @Override
    public void onPagePosition(int x, int y) {
    }

    @Override
    public void onLinkClicked(String link) {
    }

    @Override
    public void onPageInfo(String info) {
    }

    @Override
    public void onImageClicked(String src) {
    }

    @Override
    public void onJsError(String message) {
    }

    @Override
    public void onSelectionStarted() {
    }

    @Override
    public void onSelectionEnded() {
    }

    @Override
    public void onAudioText(String text) {
    }

    /**
     * Does a linear scan of the folio's stored highlights and keeps exact start and end matches
     * only, so overlapping ranges are not returned. Both ids are parsed for each element, so an
     * empty list returns without parsing and non-numeric ids throw otherwise.
     */
    private ArrayList<HighlightVO> findHighlightsByWords(String startWordId, String endWordId, String folioId) {
        ArrayList<HighlightVO> filteredList = new ArrayList<>();
        ArrayList<HighlightVO> tempVO = SDKManager.getInstance().getAllHighlightVO(folioId);
        ListIterator<HighlightVO> rangeHigliter = tempVO.listIterator();
        while (rangeHigliter.hasNext()) {
            HighlightVO vo = rangeHigliter.next();
            if (vo.getStartWordId() == Integer.parseInt(startWordId) && vo.getEndWordId() == Integer.parseInt(endWordId)) {
                filteredList.add(vo);
            }
        }
        return filteredList;

    }

    public PageData getCurrentpageVO() {
        return this.currentPageInfo;
    }

    public void setCurrentPageVO(PageData pageInfo) {
        this.currentPageInfo = pageInfo;
    }

    /**
     * Creates a fresh highlight tied to the current page. It is unsynced, has mode "N", is owned
     * by the current user and has an empty comment list; the folio id is concatenated with "" to
     * store it as a String.
     */
    public HighlightVO getHighlightObj() {

        HighlightVO ho = new HighlightVO();
        ho.setPageID(getCurrentpageVO().getPageID());
        ho.setChapterId(getCurrentpageVO().getChapterID());
        ho.setChapterName(getCurrentpageVO().getChaptertittle());
        ho.setFolioID(getCurrentpageVO().getFolioID() + "");
        ho.setDateTime(Utils.getDateTime());
        ho.setMode("N");
        ho.setSyncStatus(false);
        ho.setCreatedByUserVO(GlobalDataHolder.getInstance().getUserVO());
        ho.setCommentVos(new ArrayList<>());
        ho.setActionTakenStatus("Y");
        ho.setSharedDataChanged(false);
        return ho;

    }

    /**
     * Fills an edit text with the same page identity, time, mode and action status as
     * getHighlightObj.
     */
    public ScalableEditText getScalableEditTextObj() {
        ScalableEditText editText = new ScalableEditText(context);
        editText.setPageID(getCurrentpageVO().getPageID());
        editText.setChapterId(getCurrentpageVO().getChapterID());
        editText.setChapterName(getCurrentpageVO().getChaptertittle());
        editText.setFolioID(getCurrentpageVO().getFolioID() + "");
        editText.setDateTime(Utils.getDateTime());
        editText.setMode("N");

        editText.setActionTakenStatus("Y");
        return editText;


    }

    /**
     * Runs on the given engine, which may belong to another view, and does nothing when it is
     * null.
     */
    public void highlightAudioWord(JsEngine jsEngine, String textToHighlight, boolean isSentenceWiseHighlight,
                                      boolean isWordFuzzy, boolean locallyPerformWordSearch, String highlightId) {
        if (jsEngine != null)
            jsEngine.execute(JsCommand.create("highlightAudioElement", textToHighlight, isSentenceWiseHighlight, isWordFuzzy, locallyPerformWordSearch, highlightId));
    }

    public void removeHighlightAudioElement(JsEngine jsEngine) {
        if (jsEngine != null)
            jsEngine.execute(JsCommand.create("removeHighlightAudioElement"));
    }

    public void doSearch(String searchString, String folioId) {
        // A colour resource without a "#" gets one added, so FFCC00 becomes #FFCC00.
        String highlightColor = (context != null && context.getResources().getString(R.string.search_color).contains("#")) ? context.getResources().getString(R.string.search_color) : "#" + context.getResources().getString(R.string.search_color);
        String textColor = "#000000";
        JSONObject highlightObject = new JSONObject();

        try {
            highlightObject.put("textColor", textColor);
            highlightObject.put("backgroundColor", highlightColor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (engine != null)
            engine.execute(JsCommand.create("doSearch", folioId, searchString, highlightColor));

        // Switching to NAVIGATION mode lets onTouchEvent handle touches again.
        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
    }

    public void highlightSearch(String searchString, String folioId, int index) {
        String elasticSearchColor = (context != null &&  context.getResources().getString(R.string.elastic_search_color).contains("#")) ? context.getResources().getString(R.string.elastic_search_color) : "#" + context.getResources().getString(R.string.elastic_search_color);
        String textColor = "#000000";
        JSONObject highlightObject = new JSONObject();
        try {
            highlightObject.put("textColor", textColor);
            highlightObject.put("backgroundColor", elasticSearchColor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (engine != null)
            engine.execute(JsCommand.create("highlightSearchResult", searchString, "#FFFF00", elasticSearchColor, index));

        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
    }

    public void clearSearch(JsEngine jsEngine) {
        if (jsEngine != null)
            jsEngine.execute(JsCommand.create("clearSearch"));
    }

    /**
     * Shows the page again from its loaded content, without the search marks.
     */
    public void refresh(JsEngine jsEngine) {
        // The clear command goes out before reload, so it reaches the current document; the reload
        // then runs onPageStarted and onPageFinished again.
        clearSearch(jsEngine);
        reload();
    }

    public void reload(JsEngine jsEngine) {
        reload();
    }

    public void clearAllElasticSearchResult() {
        if (engine != null)
            engine.execute(JsCommand.create("clearAllElasticSearchResult"));
    }

    public void clearSelection(JsEngine jsEngine) {
        if (jsEngine != null)
            jsEngine.execute(JsCommand.create("clearSelection"));
    }

    public void getSelectionRangeForNote() {
        if (engine != null)
            engine.execute(JsCommand.create("getSelectionRangeForNote"));
    }

    public void requestHighlightedText(String object) {
        if (engine != null)
            engine.execute(JsCommand.create("getHighlightedText", object));
    }

    public ProgressBar getmProgressBar() {
        return progressBar;
    }

    public void setmProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public JsEngine getEngine() {
        return engine;
    }

    private void initJsBridge() {
        // The bridge is exposed to page script as "ptr" and reports back to this view; the engine
        // is created afterwards to send commands the other way.
        jsBridge = new JsBridge();
        jsBridge.setCallback(this);
        addJavascriptInterface(jsBridge, "ptr");
        engine = WebEngineFactory.create(this);
    }

    /**
     * For ids 12 and 19 the key is 12_19, and that highlight is cleared in the page.
     * currentHighlight is then dropped and both ids reset to -1; a null argument only sets
     * currentHighlight to null.
     */
    public void resetHighlight(com.rentalio.customui.datamodel.HighlightVO highlight) {
        this.currentHighlight = highlight;
        if (highlight != null) {

            startWordId = highlight.getStartWordId();
            endWordId = this.currentHighlight.getEndWordId();
            String highlightKey = startWordId + "_" + endWordId;
            clearHighlight(highlightKey);
            currentHighlight = null;
            startWordId = -1;
            endWordId = -1;
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    @Override
    protected void onLayout (boolean changed, int left, int top, int right, int bottom) {
        // The laid-out size is published globally on every layout pass, before the superclass lays
        // out its children.
        int pWidth = right - left;
        int pHeight = bottom - top;

        GlobalDataManager.getInstance().setPWidth(pWidth);
        GlobalDataManager.getInstance().setPHeight(pHeight);

        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside NAVIGATION mode touches are not consumed and never reach the WebView. In that
        // mode every event is consumed, and the WebView sees it unless the detector reports it
        // handled.
        if(GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.NAVIGATION)
            return false;
        if(!gestureDetector.onTouchEvent(event))
            super.onTouchEvent(event);
        return true;
    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds the view. Messages
     * queue, so each case reads the shared fields as they are when it runs, not when the message
     * was sent.
     */
    Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 409:

                    try{
                        // Code 409 updates the highlight menu: both actions are on when there is
                        // no current highlight; the popup is repositioned when showing and the pen
                        // reflects importance.
                        editMode = false;
                        highlightMenuView.setOnEditMode(editMode);
                        if(currentHighlight != null)
                            highlightMenuView.updateActions(true, false);
                        else
                            highlightMenuView.updateActions(true, true);

                        if (!popupWindow.isShowing()) {
                            highlightMenuView.setPenUISelection(currentHighlight != null ? currentHighlight.isImportant() : false);
                        } else {
                            popupWindow.update(popupX / (int) scale, popupY / (int) scale, -1, -1);
                            highlightMenuView.setPenUISelection(currentHighlight != null ? currentHighlight.isImportant() : false);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    break;


                case 400:
                    // Adds the range saved by the last onSelectionRange or
                    // onSelectionRangeForNote.
                    addHighlight(highlightJson);
                    break;
                case 403: // Edit the highlight
                    // Uses the ids, note and importance set by showHighlight or prepareHighlight,
                    // then clears them so the next edit cannot reuse stale values.
                    highlightKey = startWordId + "_" + endWordId;
                    boolean hasNote = !noteData.isEmpty();
                    String key = important ? "importantHighlight" : "normalHighlight";
                    JSONObject highlightObject = new JSONObject();
                    try {
                        highlightObject.put("textColor",  currentHighlight.getTextColor());
                        highlightObject.put("backgroundColor", currentHighlight.getColor());
                        highlightObject.put("name", highlightKey);
                        highlightObject.put("hasNote", hasNote);
                        highlightObject.put("impcolor", key);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    editCustomHighlight(highlightObject, hasNote, key, true, true);
                    startWordId = -1;
                    endWordId = -1;
                    noteData = "";
                    important = false;
                    break;
                case 404: // Clear highlight
                    // Relies on highlightKey from the most recent 403.
                    clearHighlight(highlightKey);
                    break;
                case 405:
                    requestHighlightedText(highlightJson);
                    break;
                case 407:
                    getSelectionRangeForNote();
                    break;
                case 408:
                    getSelectionRange();
                    break;
                case 412: // draw all highlight of page
                    // The bundle must carry "HighlightString"; this local shadows the highlightKey
                    // field, and an empty list "[]" is not sent.
                    String highlightKey = msg.getData().getString("HighlightString");
                    if (!highlightKey.equalsIgnoreCase("[]"))
                        renderAllHighlight(highlightKey, true, false);
                    break;
            }
        }
    };


    /**
     * The dialog lives in SDKManager, so all views share one instance.
     */
    private HighlightActionView getDialog() {
        return SDKManager.getInstance().getHighlightView();

    }

    private void setHighlightCreateCalulation(PageData pageInfo) {
        if (currentHighlight.isImportant()) {
            pageInfo.setZoom(pageInfo.getZoom() + 1);
        } else {
            pageInfo.setScrollX(pageInfo.getScrollX() + 1);
        }
        if(GlobalDataHolder.getInstance().getClassList() != null && GlobalDataHolder.getInstance().getClassList().size() > 0 && !GlobalDataHolder.getInstance().getClassList().get(0).getHiddenIds().isEmpty()) {
            if (currentHighlight.isImportant()) {
                pageInfo.setPageHeight(pageInfo.getPageHeight() + 1);
            } else {
                pageInfo.setFontSize(pageInfo.getFontSize() + 1);
            }
        }
    }
}

/*
 * Runs a reflowable EPUB reader: a directional pager of per-chapter PageFragment pages, a bottom
 * bar with page counts and reading time, a side bookmark view and a book-wide scroll seekbar.
 * Loading runs from a BookLaunchData event to loadBookInfo, then EpubLoadTask calls onReady, which
 * starts LoadBookTask, which calls loadBook. loadBook either restores a stored per-chapter offset
 * map for the current font size and direction or measures the chapters one by one in a hidden
 * WebView. That measuring loop runs parseSpine, PageLoader, onWebviewParsed, loadParsedPage,
 * onPageFinished or loadNextChapter, calculateSpineHeight and goToNextSpine, and ends in
 * restorePageScroll. The cumulative ranges in that map drive the seekbar percentage, seeking and
 * virtual page counts. Settings and navigation arrive as EventBus objects handled on the main
 * thread by handleEvent, and static fields share the pager, adapter, bookmark view and seekbar.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.views.SideBookMarkView;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.interfaces.BoomarkActionListner;
import com.rentalio.customui.interfaces.IPageScrollSeekbarListner;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.pagescrollseekbar.PageScrollSeekbar;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.EpubLoadTask;
import com.rentalio.epubreader.EpubLoadTask.OnBookReadyListener;
import com.rentalio.epubreader.JsCommand;
import com.rentalio.epubreader.JsEngine;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.WebEngineFactory;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce;

import app.bus.EventBus;
import epub.content.BookContentReader;
import app.reader.model.AlignState;
import app.reader.model.BackgroundToggle;
import app.reader.model.BackgroundToggleHolder;
import app.reader.model.BookLaunchData;
import app.reader.model.BookmarkHolder;
import app.reader.model.BookmarkList;
import app.reader.model.BookmarkViewHolder;
import app.reader.model.DismissAction;
import app.reader.model.ActiveState;
import app.reader.model.HighlightFirstAudioTextAction;
import app.reader.model.EnabledState;
import app.reader.model.FontSizeHolder;
import app.reader.model.HighlightRef;
import event.HighlightViewEvent;
import app.reader.model.PageForwardAction;
import app.reader.model.MarginState;
import event.PageActionEvent;
import app.reader.model.PageLinkInfo;
import event.PageReloadEvent;
import app.reader.model.PositionHolder;
import app.reader.model.PrintWatermarkHolder;
import app.reader.model.ReaderMode;
import app.reader.model.ScrollTopAction;
import app.reader.model.BookmarkCollection;
import app.reader.model.SearchParams;
import app.reader.model.SeekbarHolder;
import app.reader.model.SpaceState;
import app.reader.model.TimeLeftHolder;
import app.reader.model.ToggleHolder;
import app.reader.model.VisibilityState;
import app.reader.model.WatermarkData;
import app.reader.model.WatermarkPair;
import loader.ContentLoader;
import logging.AppLogger;
import model.HighlightData;
import model.PageData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Acts as the listener for the book-wide scroll bar, as the parse listener for PageLoader and as
 * the OnBookReadyListener handed to EpubLoadTask. The same instance is passed to every
 * ReflowablePagerAdapter it builds. It is also registered as a JavaScript bridge on the hidden
 * measuring WebView.
 */
public class ReflowablePlayerFragment extends Fragment implements OnBookReadyListener, SeekBar.OnSeekBarChangeListener,IPageScrollSeekbarListner, PageFileListener, WebviewParseListener {
    /**
     * Static so that other classes reach the pager through getReflowPager(). initViews reassigns
     * it from the inflated layout each time the view is created, so a value read before
     * onViewCreated belongs to the previous view.
     */
    private static ReflowablePlayerViewpager reflowPager;
    /**
     * seekToPosition sets this to false. updateSeekbarForChapter puts the thumb at the chapter end
     * only when this is true and the move is upward.
     */
    public static boolean reverseScroll;
    /**
     * Static and replaced whole by every adapter rebuild (configuration change, direction toggle,
     * chapter navigation). Code that needs the visible page asks this adapter for the item at the
     * pager's current index.
     */
    private static ReflowablePagerAdapter pagerAdapter;
    /**
     * attachBookmarkView sets this only while it is null, and onDestroy clears it. A later
     * BookmarkViewHolder event can therefore attach a new view only after the fragment is
     * destroyed.
     */
    private static SideBookMarkView bookMarkView;
    /**
     * The book-wide scroll bar, bound in bindSeekbarView. Its max is totalContentHeight, and its
     * progress is a position within the chapter heights laid end to end.
     */
    private static AppCompatSeekBar pageScrollSeekBar;
    /**
     * Scroll distance inside the target chapter chosen on the seekbar; -1 means none is pending.
     * seekToPosition sets it, and updateSeekbarForChapter adds it to the chapter start while
     * scrollSource is seekBarScroll. scrollToChapterOffset sets it back to -1 once the page
     * fragment has scrolled.
     */
    public static float seekBarOffset = -1.0f;
    /**
     * Records what moved the reader last: seekToPosition writes seekBarScroll and onWebPageScroll
     * writes webViewScroll. Only the seekBarScroll value changes how updateSeekbarForChapter
     * places the thumb.
     */
    public static String scrollSource = "";
    /**
     * Static flag written by setPanelOpen and read by both isPanelOpen and isPanelOpenState.
     */
    private static boolean panelOpen;

    /**
     * Script runner bound to the hidden dummyWebView in initViews. onDocLoaded sends the font size
     * and horizontal layout commands through it.
     */
    private JsEngine jsExecutor;
    private LinearLayout pageScrollLayout;
    /**
     * Receives the chapter title and number while the seekbar moves; a SeekbarHolder event sets
     * it.
     */
    private ISliderChangeListner sliderListener;
    /**
     * Pager position from the last onPageSelected. updateSeekbarForChapter compares it with 0 and
     * with the last page index to treat short first and last chapters specially.
     */
    private int currentPageIndex;
    /**
     * Spine names in reading order, filled by LoadBookTask. notifySliderProgress turns a spine
     * name into a 1-based chapter number by its index here.
     */
    private ArrayList<String> spineList;
    /**
     * Server record of the last visited chapter, read in onViewCreated. onReady prefers it over
     * the locally stored position when its chapter id is 0 or more and the SDK reports that the
     * fetch succeeded.
     */
    private FetchBookLastVisitedFolioResponce lastVisitedResponse;
    /**
     * restoreSavedOffsets sets this when offsets are known before any page is current. The next
     * onPageSelected then syncs the seekbar once and clears it.
     */
    private boolean isRestoringPosition;
    private ProgressBar loadingBar;
    private AsyncTask<String, Void, String> parseTask;
    TextView pageDetailsText;
    private TextView pageReadTimeView;
    private LinearLayout bottomBar;
    /**
     * True while a chapter is queued for measuring. restorePageScroll clears it once a complete
     * offset map is in use.
     */
    private boolean isParseInProgress;
    private int screenOrientation;
    boolean isPortrait;
    /**
     * Several methods recompute this from direction before they use it, so between those calls it
     * can lag behind a direction change.
     */
    private boolean isHorizontalMode;
    /**
     * Phone rather than tablet, set by Utils in onAttach. Together with isPortrait it decides
     * whether page counts describe one page or a two-page spread.
     */
    boolean isMobileDevice;
    /**
     * Copied from the flow argument of the page counter updates. While it is true,
     * updatePageNumbers skips its book-level computation.
     */
    private boolean isLoadingPage;
    /**
     * Holds the EventBus subscription made in onCreate so that onDestroy can drop it with clear().
     */
    private CompositeDisposable disposables;
    private EventBus bookSession;
    private Context context;
    /**
     * List of HighlightData arrays handed to the book's page viewer collection. LoadBookTask adds
     * one array with an entry for each spine.
     */
    private ArrayList<HighlightData[]> pageCollections;
    /**
     * The measure still pending from scheduleMeasure, kept so that a newer request can cancel it.
     */
    private DelayedAction delayedRender;
    private BookVO bookVO;
    TableOfContent toc;
    OnPlayerEventsListener playerListener;
    private ContentLoader contentLoader;
    /**
     * One PageData per spine, built by LoadBookTask. Its index equals the pager position, which
     * onPageScrolled and onPageSelected rely on to pick currentPage.
     */
    private ArrayList<PageData> pageList;
    /**
     * Per-spine HighlightData whose start page and end page are both the spine index.
     */
    private ArrayList<HighlightData> pageIndexList;
    PageData currentPage;
    /**
     * Last pager position seen. onReady seeds it with the restored chapter, and the page listeners
     * compare it with the new position to tell forward moves from backward ones. Adapter rebuilds
     * return to it.
     */
    private int lastPageIndex;
    /**
     * The last PageLinkInfo event; navigateToChapter is called with its base URL and anchor.
     */
    private PageLinkInfo tocNavigationEvent;
    private LinearLayout bookmarkLayout;
    private LinearLayout pageScrollContainer;
    private ArrayList<BookMarkVO> bookmarks;
    WebView dummyWebView;
    /**
     * HORIZONTAL until initViews or loadBookInfo reads the stored scroll mode, whose default is
     * VERTICAL.
     */
    private ReflowablePlayerViewpager.ReflowDirection direction = ReflowablePlayerViewpager.ReflowDirection.HORIZONTAL;
    /**
     * Lets loadBookInfo start EpubLoadTask only once per fragment life; onDestroy sets it back to
     * true.
     */
    private boolean isBookInfoPending = true;
    /**
     * Index of the next spine whose parsed html loadParsedPage puts into the measuring WebView. It
     * is incremented after each load and reset to 0 by resetState.
     */
    private int parsedSpineCount = 0;
    /**
     * Spine whose measured size calculateSpineHeight or PageHeightBridge.resize stores next.
     * goToNextSpine moves it on after each measurement.
     */
    private int spineIndex = 0;
    /**
     * Sum of all chapter sizes, equal to the end of the last spine's range once measuring is
     * complete. It is the seekbar max and the denominator of the scroll percentage.
     */
    private float totalContentHeight = 0.0F;
    /**
     * Running end position used by calculateSpineHeight: each new range starts here, and the
     * measured size is then added to it.
     */
    private float accumulatedHeight = 0.0f;
    /**
     * Maps each spine name to the start and end of its chapter within the whole book, measured as
     * scroll height. Entries are inserted in spine order, so iterating walks the book from front
     * to back. The map counts as complete only when its size equals the spine count.
     */
    private LinkedHashMap<String, PageOffsetRange> verticalOffsets = null;
    /**
     * Same layout as verticalOffsets, but built from scroll widths in horizontal mode and stored
     * under a key that ends with horizontalModeSuffix.
     */
    private LinkedHashMap<String, PageOffsetRange> horizontalOffsets = null;
    /**
     * Spine name to chapter title, filled by LoadBookTask and read by notifySliderProgress.
     */
    private Map<String, String> chapterTitles = null;
    private TextView pageScrollPercentView = null;
    private boolean isChapterRestored = false;
    /**
     * Chapter-level current and total page numbers as text; updatePageNumbers treats an empty
     * value as 0.
     */
    String totalPageCount = "", currentPageCount = "";
    /**
     * Book-level page count as text: totalContentHeight divided by the view height.
     */
    private String maxPageCount = "";
    /**
     * Book-level number of the current page as text.
     */
    private String pageInChapter = "";
    /**
     * Set by restorePageScroll. Until then updatePageCounter reports only chapter-level numbers
     * and passes 0 for the book-level ones.
     */
    private boolean isPageCountReady = false;
    /**
     * Appended to the font-size storage key so that horizontal and vertical offset maps for the
     * same book and font size are stored under different keys.
     */
    private final String horizontalModeSuffix;
    /**
     * Visible width read from window.innerWidth in the measuring WebView; 0 means it has not been
     * read yet. Horizontal page counts are derived from it.
     */
    int innerWidth;
    /**
     * Last scrollWidth text read from the measuring WebView, used for horizontal page counts.
     */
    String scrollWidth;
    /**
     * Full spine path chosen by navigateToChapter or findSpineIndex, handed to the page fragment
     * so that it loads that file.
     */
    private String currentSpineName;
    /**
     * Spine index that goToNextSpine had reached when it last queued a parse.
     */
    private int lastSpineIndex;

    /**
     * Sets only the fields that have no initialiser at their declaration. The view, book and
     * offset state are filled in later by onAttach, initViews and onReady.
     */
    public ReflowablePlayerFragment() {
        horizontalModeSuffix = "Hrmode;";
        innerWidth = 0;
        scrollWidth = "";
        currentSpineName = "";
        lastSpineIndex = -1;
    }

    /**
     * Prepares a fresh measuring pass. It empties the vertical map in place, zeroes the spine
     * counters and height totals, and blanks the page count strings. It also shows the loading
     * label at a small size, rewinds the seekbar and drops every cached parsed chapter. loadBook
     * calls it just before it either restores a stored map or starts parsing the first spine.
     */
    private void resetState() {
        if (verticalOffsets != null) {
            verticalOffsets.clear();
        }

        parsedSpineCount = 0;
        spineIndex = 0;
        accumulatedHeight = 0;
        totalContentHeight = 0;
        totalPageCount = "";
        currentPageCount = "";
        if (pageScrollPercentView != null) {
            pageScrollPercentView.setTextSize(8);
            pageScrollPercentView.setText(getString(R.string.loading));
        }
        if (pageDetailsText != null && SDKManager.getInstance().isVirtualPageCountEnable() && SDKManager.getInstance().isCLevelPageCountEnabled()) {
            if (!TextUtils.isEmpty(currentPageCount) && !TextUtils.isEmpty(totalPageCount)) {
                String finalizedPagevalue = getString(R.string.page) + " \t " + currentPageCount + "\t" + getString(R.string.page_of) + "\t" + totalPageCount;
                pageDetailsText.setText(finalizedPagevalue);
            }
        }
        isPageCountReady = false;

        if (pageScrollSeekBar != null) {
            pageScrollSeekBar.setProgress(0);
        }

        // Dropping the cached parsed chapters means the pass that follows parses every spine again
        // instead of reusing html from an earlier pass.
        if (!(SDKManager.getInstance().getParseWebview() == null)) {
            SDKManager.getInstance().getParseWebview().clear();
        }
    }

    /**
     * Once the page of the spine being measured has loaded, its stored html is blanked. The parse
     * cache keeps one entry per measured spine, which goToNextSpine checks, without holding the
     * markup. An index outside the spine list is ignored.
     */
    private void resetParsedSpine() {
        if (spineIndex >= 0 && spineIndex < toc.getSpines().size()) {
            if (!(SDKManager.getInstance().getParseWebview() == null) && !(SDKManager.getInstance().getParseWebview().get(toc.getSpines().get(spineIndex)) == null)) {
                SDKManager.getInstance().getParseWebview().get(toc.getSpines().get(spineIndex)).setHtmlData("");
            }
        }
    }

    /**
     * Puts a complete offset map to use. In vertical mode it shows the seekbar container, sets
     * totalContentHeight to the end of the last spine's range and makes that the seekbar max, then
     * moves the thumb to the current chapter. In horizontal mode it only takes the total. Example:
     * ranges [0,1200], [1200,3000] and [3000,3500] give a total and max of 3500. It then marks the
     * page counts ready and refreshes them.
     */
    private void restorePageScroll() {

        // Derived again from direction because a toggle event may have changed direction since the
        // flag was last written.
        isHorizontalMode = !direction.equals(ReflowablePlayerViewpager.ReflowDirection.VERTICAL);

        if (direction.equals(ReflowablePlayerViewpager.ReflowDirection.VERTICAL) && pageScrollContainer != null) {
            pageScrollContainer.setVisibility(View.VISIBLE);
        }
        if (verticalOffsets != null && toc != null && verticalOffsets.size() == toc.getSpines().size() && direction.equals(ReflowablePlayerViewpager.ReflowDirection.VERTICAL)) {

            String lastSpine = toc.getSpines().get(toc.getSpines().size() - 1);
            totalContentHeight = verticalOffsets.get(lastSpine).getEnd();
            if (pageScrollSeekBar != null) {
                pageScrollSeekBar.setMax((int) totalContentHeight);
            }
            if (currentPage != null && verticalOffsets.get(currentPage.getChapterName()) != null) {
                PageOffsetRange offset = verticalOffsets.get(currentPage.getChapterName());
                // A scroll of 0 places the thumb at the start of the current chapter's range.
                onWebPageScroll(0, currentPage.getChapterName());
            } else {
                if (pageScrollSeekBar != null) {
                    pageScrollSeekBar.setProgress(0);
                }
            }
            isParseInProgress = false;

        } else if (horizontalOffsets != null && toc != null && horizontalOffsets.size() == toc.getSpines().size() && isHorizontalMode) {
            String lastSpine = toc.getSpines().get(toc.getSpines().size() - 1);
            totalContentHeight = horizontalOffsets.get(lastSpine).getEnd();
            if (currentPage != null && horizontalOffsets.get(currentPage.getChapterName()) != null) {
                PageOffsetRange offset = horizontalOffsets.get(currentPage.getChapterName());
            }
            isParseInProgress = false;

        }

        // This runs even when the map is incomplete; updateSeekbarForChapter returns early if the
        // chapter has no range.
        if (direction.equals(ReflowablePlayerViewpager.ReflowDirection.VERTICAL) && currentPage != null) {
            updateSeekbarForChapter(currentPage.getChapterName(), "");

        }
        isPageCountReady = true;
        updatePageNumbers(totalContentHeight);
    }

    /**
     * Resolves a spine name to its pager index. It compares ignoring case with either the whole
     * spine path or the part after its last slash. Example: with spines text/ch1.xhtml and
     * text/ch2.xhtml, the input ch2.xhtml returns 1 and sets currentSpineName to text/ch2.xhtml.
     * An unknown name returns 0, the first chapter, and leaves currentSpineName as the raw input.
     */
    private int findSpineIndex(String spineName) {
        this.currentSpineName = spineName;
        if (toc != null && toc.getSpines() != null && toc.getSpines().size() > 0) {
            for (int i = 0; i < toc.getSpines().size(); i++) {
                String spine = toc.getSpines().get(i);

                if (spine.equalsIgnoreCase(spineName) ||
                        (spine.contains("/") && spine.substring(spine.lastIndexOf("/") + 1).equalsIgnoreCase(spineName))) {
                    currentSpineName = toc.getSpines().get(i);
                    return i;
                }
            }
        }
        return 0;
    }

    public static ReflowablePlayerViewpager getReflowPager() {
        return reflowPager;
    }

    public static SideBookMarkView getBookMarkView(){
        return bookMarkView;
    }

    public static boolean isPanelOpen() {
        return panelOpen;
    }

    /**
     * Colours the bottom bar and its two labels for the stored reader mode. Matching ignores case,
     * so the stored values Night and Sepia select the dark and sepia colours. Anything else, Day
     * included, falls back to the white bar.
     */
    private void applyReaderTheme(String theme) {
        if(theme.equalsIgnoreCase("sepia")) {
            bottomBar.setBackgroundColor(Color.parseColor("#FAF3E8"));
            pageDetailsText.setTextColor(Color.parseColor("#666666"));
            pageReadTimeView.setTextColor(Color.parseColor("#666666"));
        } else if(theme.equalsIgnoreCase("night")) {
            bottomBar.setBackgroundColor(Color.parseColor("#222222"));
            pageDetailsText.setTextColor(Color.parseColor("#e6e6e6"));
            pageReadTimeView.setTextColor(Color.parseColor("#e6e6e6"));
        } else {
            bottomBar.setBackgroundColor(Color.parseColor("#ffffff"));
            pageDetailsText.setTextColor(Color.parseColor("#666666"));
            pageReadTimeView.setTextColor(Color.parseColor("#666666"));
        }
    }

    /**
     * observeOn moves each event to the main thread, which handleEvent needs because it changes
     * views and the pager directly.
     */
    private void subscribeEvents() {
        disposables.add(bookSession.getObservable().observeOn(AndroidSchedulers.mainThread()).subscribeWith(createEventObserver()));
    }

    public void setPlayerListener(OnPlayerEventsListener context) {
        this.playerListener = context;
    }

    /**
     * Forwards the first CFI on screen to the host listener; nothing happens before onAttach has
     * set the listener.
     */
    public void notifyFirstCfi(String firstVisibleCFI) {
        if (this.playerListener != null) {
            this.playerListener.getFirstCFIOnCurrentPage(firstVisibleCFI);
        }
    }

    /**
     * Forwards the CFIs of a selection, with its action name, to the host; nothing happens without
     * a listener.
     */
    public void notifyCfidReceived(ArrayList<String> selectedWordCFIInfo, String actionEve) {
        if (this.playerListener != null) {
            this.playerListener.onCfidReceived(selectedWordCFIInfo, actionEve);
        }
    }

    /**
     * Removes this fragment manager's fragments when the SDK flag asks for it, before a new
     * adapter is built. All remove() calls, except for this fragment itself, share one
     * transaction, which is then committed.
     */
    private void clearFragments() {
        if(SDKManager.getInstance().isCleanUnusedFragments()) {
            if (getFragmentManager() != null && !getFragmentManager().getFragments().isEmpty()) {
                Log.e("TAG", "fragmentList size before : " + getFragmentManager().getFragments().size());

                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                for (Fragment fragment : getFragmentManager().getFragments()) {
                    if (fragment != null && fragment != this) {
                        transaction.remove(fragment);
                    }

                }
                // commitAllowingStateLoss lets the removal go through even after the host has
                // saved its state. The cost is that this change is lost if that saved state is
                // restored.
                transaction.commitAllowingStateLoss();
                // commit only schedules the transaction, so this count can still include the
                // fragments just removed.
                Log.e("TAG", "fragmentList size aftr: " + getFragmentManager().getFragments().size());

            }
            Log.e("TAG", "fragmentList size aftr: " + getFragmentManager().getFragments().size());
        }
    }

    /**
     * Fills two SDKManager maps on a one-off background thread: spine name to the text before
     * .xhtml, and that text back to the spine name. Example: text/ch1.xhtml maps to text/ch1, and
     * text/ch1 maps back. A name without .xhtml maps to itself. The length guard skips a name that
     * is exactly .xhtml, whose split returns no elements.
     */
    private void buildSpineMap() {

        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (toc !=null && toc.getSpines().size() > 0){
                    for (String spine : toc.getSpines()) {
                        String items = spine;
                        if (!items.isEmpty()  && items.split("\\.xhtml").length>0){
                            SDKManager.getInstance().getChapMap().put(items,items.split("\\.xhtml")[0]);
                            SDKManager.getInstance().getBaseUrlMap().put(items.split("\\.xhtml")[0],items);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns an observer that hands every bus event to handleEvent; errors and completion are not
     * acted on.
     */
    public DisposableObserver<Object> createEventObserver() {
        DisposableObserver<Object> observer = new DisposableObserver<Object>() {

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object event) {
                handleEvent(event);
            }
        };

        return observer;
    }

    /**
     * Stores the reading position on the main thread under userId_bookId_last_page_reflowable in
     * setting_panel_pref. After a table-of-contents click the stored value is emptied. Otherwise
     * it is a JSON object with chapter_id (the pager's current index), page and
     * positionIdentifier. onReady reads chapter_id back to choose the start chapter, so a saved
     * chapter_id of 4 reopens the fifth spine.
     */
    public void saveLastPage(String pageIndex, String cfi) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String lastPageKey = KitabooSDKModel.getInstance().getUserID()
                        + "_" +
                        SDKManager.getInstance().getGetLocalBookData().getBookID() +
                        "_last_page_reflowable";

                if (GlobalDataManager.getInstance().isClickedFromTOCItem()) {

                    Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", lastPageKey, "");
                } else {
                    try {
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("chapter_id", getReflowPager().getCurrentItem());
                        jSONObject.put("page", pageIndex);
                        jSONObject.put("positionIdentifier", cfi);
                        Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", lastPageKey, jSONObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Called from page script through the ReflowablePlayerView bridge; the argument is stored with
     * setScrollX. After a 300 ms delay it reads the measuring WebView's scrollWidth and keeps it
     * in the horizontal height map under the WebView's tag, the spine being measured. It then
     * passes the width to calculateSpineHeight, which records the chapter's range and moves on to
     * the next spine.
     */
    @JavascriptInterface
    public void loadNextChapter(String pageHeight) {
        Log.i("pageHeightAmit", "pageHeight" + pageHeight);
        SDKManager.getInstance().setScrollX(pageHeight);

        new Handler().post(() -> {

            if (dummyWebView != null) {
                dummyWebView.postDelayed(() -> {
                    // onDestroyView can null the WebView during the delay, so it is checked again
                    // before use.
                    if (dummyWebView == null) return;
                    /*Use this for getting page height*/
                    dummyWebView.evaluateJavascript("document.documentElement.scrollWidth", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String scrollWidth) {
                            Log.i("pageHeightAmit1", "pageHeight" + scrollWidth);
                            // evaluateJavascript returns the text null when the script yields
                            // nothing. That result and empty results are skipped, so no range is
                            // recorded.
                            if (!(scrollWidth == null || scrollWidth.isEmpty() || scrollWidth.equalsIgnoreCase("null"))) {
                                SDKManager.getInstance().getUpdatedPageHeightHoriZontal().put(dummyWebView.getTag().toString(), Float.parseFloat(scrollWidth));
                                // Without a context the width is saved in the height map, but the
                                // measuring pass does not advance.
                                if (getContext() != null) {
                                    calculateSpineHeight(Float.parseFloat(scrollWidth), dummyWebView);
                                }
                            }
                        }
                    });

                }, 300);
            }
        });
    }

    /**
     * Captures the context, orientation and device type. The host must implement
     * OnPlayerEventsListener; otherwise the cast here throws ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        screenOrientation = com.rentalio.commons.utils.Utils.getScreenOrientation(context);
        isPortrait = screenOrientation == Configuration.ORIENTATION_PORTRAIT;
        setPlayerListener((OnPlayerEventsListener) context);
        isMobileDevice = Utils.isDeviceTypeMobile(this.context);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    /**
     * Rebuilds the pager after a configuration change such as rotation. Page counts show the
     * loading text, the reading time is hidden and the bar returns to the day colours until the
     * next count update reapplies the theme. A new adapter is created only once the table of
     * contents is loaded, and the pager then returns to lastPageIndex.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (SDKManager.getInstance().isVirtualPageCountEnable()) {
            pageDetailsText.setText(getString(R.string.loading));
            pageDetailsText.setTextColor(Color.parseColor("#666666"));
        }
        pageReadTimeView.setVisibility(View.INVISIBLE);
        bottomBar.setBackgroundColor(Color.parseColor("#ffffff"));
        GlobalDataManager.getInstance().setStartOrientation(true);
        SDKManager.getInstance().setOnTobitemclick(false);

        SDKManager.getInstance().setmIsReaderModeChanged(Boolean.FALSE);
        reflowPager.setDirection(direction);

        if (toc != null) {
            clearFragments();
            pagerAdapter = new ReflowablePagerAdapter(getFragmentManager(), toc.getSpines(), SDKManager.getInstance().getBaseUrlReflowableEpub(), bookVO.getBookID(), this);

        }
        // Clearing the adapter first makes the pager drop its existing pages, so the new adapter
        // creates fresh ones for the new layout.
        reflowPager.setAdapter(null);
        reflowPager.setAdapter(pagerAdapter);
        reflowPager.setCurrentItem(lastPageIndex);
    }

    /**
     * Subscribes before any view exists, so the subscription lives from here until onDestroy
     * clears it.
     */
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        disposables = new CompositeDisposable();

        bookSession = EventBus.getInstance();

        subscribeEvents();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        return inflater.inflate(R.layout.reflow_player_view, container, false);
    }

    /**
     * Tears down in this order: the measuring WebView (only while page scroll is on), the current
     * page's resources, the subscription, the SDK and global holders, the bookmark view, then any
     * parse task. It ends with a garbage collection request.
     */
    @Override
    public void onDestroy() {

        if (SDKManager.getInstance().isPageScrollFeatureOn() && dummyWebView != null) {
            verticalOffsets = null;
            chapterTitles = null;

            spineIndex = 0;
            dummyWebView.removeAllViews();
            dummyWebView.destroy();
        }

        if (pagerAdapter != null && reflowPager != null) {
            PageFragment fragment = (PageFragment) pagerAdapter.getItem(reflowPager.getCurrentItem());
            if (fragment != null) fragment.releaseResources();
        }
        // Allows the next BookLaunchData event to start loading again.
        isBookInfoPending = true;
        disposables.clear();
        SDKManager.getInstance().setCustomHighlightView(null);
        SDKManager.getInstance().setmIsReaderModeChanged(Boolean.FALSE);

        GlobalDataHolder.getInstance().destroy();
        bookMarkView = null;
        bookmarkLayout.removeAllViews();
        if (parseTask != null) {
            parseTask.cancel(true);
            parseTask = null;
        }
        runGc();
        super.onDestroy();
    }

    /**
     * Nulls the measuring WebView so that delayed and posted callbacks which check it stop working
     * on a dead view. It then saves the position, but only when both the page range and the CFI
     * are known.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("TAG", "Tracking PlayerView onDestroyView: ");
        dummyWebView = null;

       if(!TextUtils.isEmpty(SDKManager.getInstance().getCurrentPageRange()) && !TextUtils.isEmpty(SDKManager.getInstance().getCurrentPageCFI())){

           saveLastPage(SDKManager.getInstance().getCurrentPageRange(), SDKManager.getInstance().getCurrentPageCFI());
       }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Called from page script through the ReflowablePlayerView bridge when a document has loaded
     * in the measuring WebView. On the main thread it sends the stored font size (default
     * textSizeOne) to the page and records it in the SDK. In horizontal mode it then sends
     * initHorizontalDirectionUpdate with the orientation, device type, cover flag and stored
     * margin.
     */
    @JavascriptInterface
    public void onDocLoaded() {

       new Handler(Looper.getMainLooper()).post(new Runnable() {
           @Override
           public void run() {

               if (direction.equals(ReflowablePlayerViewpager.ReflowDirection.HORIZONTAL)) {
                   isHorizontalMode = true;
               }

               // The current chapter counts as a cover when its href contains cover.xhtml,
               // cover.html or title.html. The index is checked against the chapter list first, so
               // an out-of-range pager index gives false rather than an exception.
               boolean isCoverPage = (toc.getChapterList().size() > reflowPager.getCurrentItem()) && (reflowPager.getCurrentItem() != -1) && (toc.getChapterList().get(reflowPager.getCurrentItem()).getHref().contains("cover.xhtml") || toc.getChapterList().get(reflowPager.getCurrentItem()).getHref().contains("cover.html") || toc.getChapterList().get(reflowPager.getCurrentItem()).getHref().contains("title.html"));

               String fontSizeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size";
               String fontSizeValue;
               fontSizeValue = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", fontSizeKey, "textSizeOne");

               new Handler().post(new Runnable() {

                   @Override
                   public void run() {
                       jsExecutor.execute(JsCommand.create("setFontSizeonDummyWebview", fontSizeValue));

                   }

               });
               SDKManager.getInstance().setCurrentFontSize(fontSizeValue);
               String pageMarginKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_page_margin";
               // The value 25 survives only when there is no context; otherwise the stored margin,
               // with default 0, replaces it.
               String pageMargin = "25";
               if (context != null) {
                   pageMargin = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", pageMarginKey, "0");
               }
               if (direction.equals(ReflowablePlayerViewpager.ReflowDirection.HORIZONTAL) && jsExecutor != null) {

                   String finalPageMargin = pageMargin;
                   boolean finalIsCoverPage = isCoverPage;
                   new Handler().post(new Runnable() {

                       @Override
                       public void run() {
                           // Author reflow books ignore the stored page margin
                           if (!SDKManager.getInstance().isAuthorReflow() && !TextUtils.isEmpty(finalPageMargin)) {
                               // The margin is stored as text and parsed here, so the stored value
                               // has to be a whole number.
                               jsExecutor.execute(JsCommand.create("initHorizontalDirectionUpdate", isPortrait, isMobileDevice, Boolean.FALSE, finalIsCoverPage, Integer.parseInt(finalPageMargin), null, SDKManager.getInstance().isTwoPageLineEnabled()));
                           } else {
                               jsExecutor.execute(JsCommand.create("initHorizontalDirectionUpdate", isPortrait, isMobileDevice, Boolean.FALSE, finalIsCoverPage, 0, null, SDKManager.getInstance().isTwoPageLineEnabled()));
                           }

                       }
                   });

               }
           }
       });

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Turns seekbar progress into a percentage and, depending on the SDK's touch-motion value,
     * into navigation. Until the vertical offset map covers every spine, the bar is pinned at 0
     * and shows the loading label. Motion value 1 jumps to the chosen position through
     * seekToPosition, value 2 only reports the chapter under the thumb, and value 3 navigates
     * nowhere. The value is set to 3 at the end so that the next progress change made by code does
     * not navigate.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if (!isAdded())
            return;
        if (verticalOffsets == null || toc == null || verticalOffsets.size() != toc.getSpines().size()) {
            pageScrollPercentView.setTextSize(8);
            pageScrollPercentView.setText(getString(R.string.loading));
            seekBar.setProgress(0);
            SDKManager.getInstance().setSeekbarTouchMotion(3);
            return;
        }

        pageScrollPercentView.setTextSize(12);
        // The max is set again on every change because the map, and so the total, may have been
        // replaced since the bar was bound.
        pageScrollSeekBar.setMax((int) totalContentHeight);

        seekBar.getThumb().mutate().setAlpha(255);

        if (SDKManager.getInstance().getSeekbarTouchMotion() == 2) {
            // With motion value 2, the progress is reduced by one before the percentage and the
            // chapter lookup.
            progress -= 1;
        }

        if (pageScrollPercentView != null && totalContentHeight > 0) {
            // progress * 100 is an int, which is divided by the float total and then truncated:
            // progress 1750 of a total of 3500 gives 50.
            int percent = (int) (progress * 100 / totalContentHeight);
            // With motion value 2, a result of 98 or more is reported as 100, so dragging to the
            // end reads as complete.
            if (SDKManager.getInstance().getSeekbarTouchMotion() == 2 && percent >= 98) {
                percent = 100;
            }
            if (percent <= 100) {

                pageScrollPercentView.setText("" + formatPageCount(String.valueOf(percent), " % "));
            }
            if (playerListener != null)
                playerListener.onPageScrollPercentage(percent);
        }

        if (SDKManager.getInstance().getSeekbarTouchMotion() == 3)
            return;

        // Positions outside the range 0 to the total are not navigated.
        if (progress < 0 || progress > (int) totalContentHeight)
            return;

        if (SDKManager.getInstance().getSeekbarTouchMotion() == 1 && verticalOffsets != null && verticalOffsets.size() > 0&&totalContentHeight!=0) {
            SDKManager.getInstance().setSeekbarTouchMotion(3);
            seekToPosition(progress);

        } else if (SDKManager.getInstance().getSeekbarTouchMotion() == 2 ) {
            if (verticalOffsets != null && verticalOffsets.size() > 0&& totalContentHeight!=0) {
                // The first range whose end is at or past the progress is the chapter under the
                // thumb, because the map iterates in spine order. Example: with ranges [0,1200]
                // and [1200,3000], progress 1200 reports the first spine and 1201 the second. A
                // missing range ends the method without resetting the motion value.
                for (Map.Entry<String, PageOffsetRange> item : verticalOffsets.entrySet()) {
                    PageOffsetRange offset = item.getValue();
                    if (offset == null)
                        return;
                    if (progress <= offset.getEnd()) {
                        notifySliderProgress(item.getKey());
                        break;
                    }
                }
            }

        }

        SDKManager.getInstance().setSeekbarTouchMotion(3);
    }

    /**
     * Finds the chapter whose range contains progress, keeps the distance into that chapter in
     * seekBarOffset and asks scrollToChapterOffset to go there. Example: progress 2000 in a range
     * [1200,3000] gives an offset of 800. Neighbouring ranges share end points, so a boundary
     * value matches the earlier chapter. The slider is then told the chapter; when nothing
     * matched, it receives null.
     */
    private void seekToPosition(int progress) {

        seekBarOffset = 0.0f;
        String spineName = null;
        for (Map.Entry<String, PageOffsetRange> entry : verticalOffsets.entrySet()) {
            PageOffsetRange offset = entry.getValue();
            if (offset == null)
                return;
            if (offset.getStart() <= progress && progress <= offset.getEnd())
            {
                spineName = entry.getKey();
                seekBarOffset = progress - offset.getStart();
                reverseScroll = false;
                scrollSource = "seekBarScroll";
                scrollToChapterOffset(spineName, null, seekBarOffset);
                break;
            }
        }
        notifySliderProgress(spineName);

    }

    /**
     * Opens the spine named by path, optionally at an anchor, in one of three ways. For another
     * chapter it rebuilds the adapter, moves the pager, reloads the page and jumps to the anchor
     * after 4000 ms. For the current chapter with an anchor it jumps and highlights in place. For
     * the current chapter without one it rebuilds and reloads. anchor must not be null, because
     * isEmpty is called on it.
     */
    public void navigateToChapter(String path, String anchor) {
        this.currentSpineName = path;

        // findSpineIndex replaces currentSpineName with the full spine path when one matches.
        int index = findSpineIndex(path);

        if (!anchor.isEmpty()) {
            // Stored globally so that the page can jump to the anchor when it loads.
            GlobalDataHolder.getInstance().setJumpToTOCAnchor(anchor);
        }
        if (index != reflowPager.getCurrentItem()) {
            reflowPager.setDirection(direction);
            clearFragments();
            pagerAdapter = new ReflowablePagerAdapter(getFragmentManager(), toc.getSpines(), SDKManager.getInstance().getBaseUrlReflowableEpub(), bookVO.getBookID(), this);

            reflowPager.setAdapter(null);
            reflowPager.setAdapter(pagerAdapter);
            reflowPager.setCurrentItem(index);

            if (pagerAdapter != null && reflowPager != null) {
                PageFragment pageFragment = (PageFragment) pagerAdapter.getItem(reflowPager.getCurrentItem());
                if (!currentSpineName.isEmpty()) {
                    pageFragment.setSpineName(currentSpineName);
                }
                if (pageFragment != null) {
                    pageFragment.reloadPage();
                }
            }

            // The delay gives the new page time to load before the jump. The adapter and pager are
            // read again at that point because a later rebuild may have replaced them.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (anchor != null && !anchor.isEmpty() && pagerAdapter != null && reflowPager != null) {
                        PageFragment fragment = (PageFragment) pagerAdapter.getItem(reflowPager.getCurrentItem());
                        if (fragment != null)
                            fragment.jumpToAnchorOnLoad(anchor, fragment.getJsEngine());
                    }
                }
            }, 4000);

        } else if (!anchor.isEmpty()) {
            if (pagerAdapter != null && reflowPager != null) {
                PageFragment fragment = (PageFragment) pagerAdapter.getItem(reflowPager.getCurrentItem());
                if (fragment != null) {
                    fragment.jumpToAnchor(anchor, fragment.getJsEngine());
                    fragment.highlightAnchor();
                }
            }
        } else if (index == reflowPager.getCurrentItem()) {
            reflowPager.setDirection(direction);
            clearFragments();
            pagerAdapter = new ReflowablePagerAdapter(getFragmentManager(), toc.getSpines(), SDKManager.getInstance().getBaseUrlReflowableEpub(), bookVO.getBookID(), this);

            reflowPager.setAdapter(pagerAdapter);
            reflowPager.setCurrentItem(index);

            if (pagerAdapter != null && reflowPager != null) {
                PageFragment pageFragment = (PageFragment) pagerAdapter.getItem(reflowPager.getCurrentItem());
                if (!currentSpineName.isEmpty()) {
                    pageFragment.setSpineName(currentSpineName);
                }
                if (pageFragment != null) {
                    pageFragment.reloadPage();
                }

            }
        }
    }

    /**
     * Finds a display name for a spine. It tries the SDK's base-URL-to-chapter map by the exact
     * value, then the same value with xhtml/ removed. Failing both, a spine equal to the value
     * gives the text before .xhtml. Example: xhtml/ch1.xhtml, when not found as given, is tried as
     * ch1.xhtml. An empty string is returned when nothing applies.
     */
    private String getSpineForTitle(String title) {
        String replaceData=title.replace("xhtml/","");
        if(SDKManager.getInstance().getBaseUrlChapter()!=null&& SDKManager.getInstance().getBaseUrlChapter().get(title)!=null){
            return SDKManager.getInstance().getBaseUrlChapter().get(title);
        }else if(!(SDKManager.getInstance().getBaseUrlChapter()==null)&&!(SDKManager.getInstance().getBaseUrlChapter().get(replaceData)==null)){
            return SDKManager.getInstance().getBaseUrlChapter().get(replaceData);
        }else if (toc != null && toc.getSpines() != null && toc.getSpines().size() > 0) {
            for (int i = 0; i < toc.getSpines().size(); i++) {
                if (toc.getSpines().get(i).equalsIgnoreCase(toc.getSpines().get(i))) {
                    if (toc.getSpines().get(i).equalsIgnoreCase(title)) {
                        if (toc.getSpines().get(i).contains(".xhtml")&&toc.getSpines().get(i).split("\\.xhtml").length>0)
                            return toc.getSpines().get(i).split("\\.xhtml")[0];
                    }
                }
            }
        }
        return "";
    }

    /**
     * Maps a chapter reference to a spine base URL. It tries, in order, the SDK's TOC map, its
     * base URL map, its chapter map, and finally the first TOC entry whose title contains the
     * value. It returns an empty string when none match; findSpineIndex resolves an unmatched
     * value to index 0.
     */
    public String resolveBaseUrl(String anchor){

        if(!(SDKManager.getInstance().getMaptocdata()==null)&& SDKManager.getInstance().getMaptocdata().size()>0&&!(SDKManager.getInstance().getMaptocdata().get(anchor)==null)){
            return SDKManager.getInstance().getMaptocdata().get(anchor).getmBaseUrl();
        }else if(!(SDKManager.getInstance().getBaseUrlMap()==null)&& SDKManager.getInstance().getBaseUrlMap().size()>0&& SDKManager.getInstance().getBaseUrlMap().get(anchor)!=null){
            return SDKManager.getInstance().getBaseUrlMap().get(anchor);
        }else if(!(SDKManager.getInstance().getChapMap()==null)&& SDKManager.getInstance().getChapMap().size()>0&& SDKManager.getInstance().getChapMap().get(anchor)!=null){
            return SDKManager.getInstance().getChapMap().get(anchor);
        }else if(!(SDKManager.getInstance().getTocdata()==null)) {
            for (int i = 0; i < SDKManager.getInstance().getTocdata().size(); i++) {
                if (SDKManager.getInstance().getTocdata().get(i).getTitle().contains(anchor)) {
                    return SDKManager.getInstance().getTocdata().get(i).getmBaseUrl();
                }
            }
        }
        return "";
    }

    /**
     * Finds a chapter title for a spine. When the SDK holds a TOC list, only that list is
     * searched, by base URL. Otherwise the SDK TOC map is used when there is no local chapter
     * list, and the local chapter list is matched by href when there is one. An empty string means
     * no match, and LoadBookTask then falls back to getSpineForTitle.
     */
    private String getChapterTitle(String spine) {

        if (!(SDKManager.getInstance().getTocdata() == null) && !SDKManager.getInstance().getTocdata().isEmpty()) {
            for (TableOfContentVO tocItem : SDKManager.getInstance().getTocdata()){
               if(tocItem.getmBaseUrl().equalsIgnoreCase(spine)){
                   return tocItem.getTitle();
               }
            }
        }else if (toc == null || toc.getChapterList() == null || toc.getChapterList().size() <= 0) {

            if(!(SDKManager.getInstance().getMaptocdata()==null) && SDKManager.getInstance().getMaptocdata().get(spine) != null){
                return SDKManager.getInstance().getMaptocdata().get(spine).getTitle();
            }
        }else {
           for (TableOfContent.Chapter chapterList : toc.getChapterList()) {
                    if (chapterList.getHref().equalsIgnoreCase(spine))
                        return chapterList.getTitle();
            }
        }
        return "";
    }

    /**
     * Returns the href of the first chapter whose title equals the given one, ignoring case.
     * Titles that are null, or empty once newlines are removed, are skipped. An empty result makes
     * the HighlightRef handler try resolveBaseUrl instead.
     */
    private String getHrefForTitle(String title) {
        if (toc != null && toc.getChapterList() != null && toc.getChapterList().size() > 0) {
            for (TableOfContent.Chapter chapterList : toc.getChapterList()) {
                if (chapterList.getTitle() != null && !chapterList.getTitle().replace("\n", "").isEmpty() && chapterList.getTitle().equalsIgnoreCase(title)) {
                    return chapterList.getHref();
                }
            }
        }
        return "";
    }

    /**
     * Lets the page in view resume when the fragment returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (pagerAdapter != null && reflowPager != null) {
            PageFragment fragment = (PageFragment) pagerAdapter.getItem(reflowPager.getCurrentItem());
            if (fragment != null)
                fragment.resumePage();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * initViews runs before the host is told through onReaderAttached, so the pager and views
     * exist by then. The last visited chapter is read here so that onReady can use it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isPortrait = screenOrientation == Configuration.ORIENTATION_PORTRAIT;
        initViews(view);
        playerListener.onReaderAttached();
        lastVisitedResponse = GlobalDataManager.getInstance().getLastVisitedPageVO();
    }

    /**
     * Maps a scroll position inside the current chapter to a book-wide seekbar position. When the
     * in-memory vertical map is incomplete, it tries the stored map for the current font size.
     * With a complete map and a matching chapter, progress is the chapter's start plus the scroll.
     * Example: a chapter [1200,3000] scrolled by 600 gives progress 1800 of 3500, shown as 51 %.
     */
    @Override
    public void onWebPageScroll(float webViewContentHeight, String spinPath) {

        if (spinPath != null && webViewContentHeight != -1f) {
            if(!(SDKManager.getInstance().getGetLocalBookData() ==null)) {
                if (verticalOffsets != null && (toc != null && toc.getSpines() != null) && !(verticalOffsets.size() == toc.getSpines().size())) {
                    String fontSizeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size";
                    String fontSizeValue = "";
                    if (getContext() != null) {
                        fontSizeValue = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", fontSizeKey, "textSizeOne");
                    }

                    LinkedHashMap<String, PageOffsetRange> savedVerticalOffsets = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSizeValue);
                    if (savedVerticalOffsets != null && savedVerticalOffsets.size() > 0 && toc != null) {
                        this.verticalOffsets = savedVerticalOffsets;
                    }
                }
            }
            if (getContext() != null  && verticalOffsets != null && toc != null && verticalOffsets.size() == toc.getSpines().size()) {

                scrollSource = "webViewScroll";

                File file = new File(spinPath);

                if (file.getName() == null)
                    return;

                // Removing any tmp_ prefix lets a temporary copy of the chapter match its spine
                // name.
                String fileName = file.getName().replace("tmp_", "");

                // A position is applied only when the path belongs to the page the pager is
                // showing; reports for any other chapter are ignored.
                if ((currentPage != null) && (spinPath.contains(currentPage.getChapterName()) || currentPage.getChapterName().contains(fileName))) {
                    if (verticalOffsets == null || verticalOffsets.size() < 0 || currentPage == null || pageScrollSeekBar == null)
                        return;

                    PageOffsetRange offset = verticalOffsets.get(currentPage.getChapterName());
                    if (offset == null)
                        return;

                    if (toc != null) {
                        String lastSpine = toc.getSpines().get((toc.getSpines().size() - 1));
                        totalContentHeight = verticalOffsets.get(lastSpine).getEnd();
                    }

                    pageScrollSeekBar.setMax((int) totalContentHeight);

                    // The last chapter is measured to its bottom edge
                    if (toc.getSpines().get(toc.getSpines().size() - 1).equalsIgnoreCase(currentPage.getChapterName())) {
                        // For the last chapter the view height is added, so the bottom of the book
                        // reaches the end of the bar; a chapter no taller than the view uses the
                        // view height alone. Example: last range [3000,5000], view height 800 and
                        // a scroll of 1200 give 2000 and progress 5000, which is 100 %.
                        if (offset.getEnd() - offset.getStart() > SDKManager.getInstance().getInnerheight()) {
                            webViewContentHeight = webViewContentHeight + SDKManager.getInstance().getInnerheight();

                        } else {
                            webViewContentHeight = SDKManager.getInstance().getInnerheight();
                        }

                    }
                    int progress = (int) (offset.getStart() + webViewContentHeight);

                    // Positions outside the chapter's own range are dropped rather than clamped.
                    if (!(offset.getStart() <= progress && progress <= offset.getEnd())) {
                        return;
                    }
                    // The percentage is floored, but anything above 99.95 % shows as 100 so that
                    // the last position reads as complete.
                    int percent = (int) Math.floor(progress / totalContentHeight * 100);
                    if (progress / totalContentHeight * 100 > 99.95) {
                        percent = 100;
                    }

                    if (percent > 100) {
                        return;
                    }

                    if (pageScrollPercentView != null) {

                        if (pageScrollPercentView != null)
                            pageScrollPercentView.setText("" + formatPageCount(String.valueOf(percent), " % "));

                        pageScrollSeekBar.setProgress(progress);
                        if (pageScrollSeekBar instanceof PageScrollSeekbar) {
                            pageScrollSeekBar.postInvalidate();
                            ((PageScrollSeekbar) pageScrollSeekBar).updateThumb();
                        }
                    }
                    if (pageScrollPercentView != null)
                        pageScrollPercentView.setText("" + formatPageCount(String.valueOf(percent), " % "));
                    int finalPercent = percent;
                    // Posted so that the thumb is redrawn, and the listener told, after the
                    // progress change has been applied. The listener hears about it only when the
                    // bar is a PageScrollSeekbar.
                    pageScrollSeekBar.post(new Runnable() {
                        @Override
                        public void run() {
                            if (pageScrollSeekBar instanceof PageScrollSeekbar) {
                                pageScrollSeekBar.postInvalidate();
                                ((PageScrollSeekbar) pageScrollSeekBar).updateThumb();
                                if (playerListener != null)
                                    playerListener.onPageScrollPercentage(finalPercent);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Binds the views and the hidden measuring WebView, applies right-to-left layout for the
     * languages ar and hb, and reads the stored scroll direction.
     */
    private void initViews(View view) {
        loadingBar = view.findViewById(R.id.progressBar);
        pageDetailsText = view.findViewById(R.id.pageDetails);
        // 2 is View.IMPORTANT_FOR_ACCESSIBILITY_NO, so screen readers skip the page count text.
        pageDetailsText.setImportantForAccessibility(2);
        // For ar and hb the text runs right to left and is aligned to the end; other languages get
        // left-to-right text aligned to the start.
        if (SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar")||SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("hb")) {
            pageDetailsText.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
            pageDetailsText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            pageDetailsText.setGravity(Gravity.END);
        } else {
            pageDetailsText.setTextDirection(View.TEXT_DIRECTION_LTR);
            pageDetailsText.setGravity(Gravity.START);
        }
        // Shown only when virtual page counts are enabled.
        pageDetailsText.setVisibility(View.GONE);
        if(SDKManager.getInstance().isVirtualPageCountEnable()){
            pageDetailsText.setVisibility(View.VISIBLE);
        }
        pageReadTimeView = view.findViewById(R.id.pageReadTimeDetails);
        bottomBar = view.findViewById(R.id.readerDetailBottomBar);
        if (SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar")||SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("hb")) {
            bottomBar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            bottomBar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        loadingBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.grey), PorterDuff.Mode.MULTIPLY);
        loadingBar.setVisibility(View.VISIBLE);
        reflowPager = view.findViewById(R.id.directional_pager);
        if (SDKManager.getInstance().isReflowBookmarkTopMarginRequied()) {
            // Converts 50 dp to pixels for the current density; this is applied as top and bottom
            // margin when the SDK asks for room for the bookmark.
            int marginInDp = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    50,
                    getResources().getDisplayMetrics()
            );

            if (reflowPager.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) reflowPager.getLayoutParams();
                marginParams.setMargins(0, marginInDp, 0, marginInDp);
                reflowPager.requestLayout();
            }
        }

        // Right-to-left languages use the left bookmark container, mirrored with scaleX -1.
        if (SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar")||SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("hb")) {
            bookmarkLayout =  view.findViewById(R.id.bookmarkviewlayout_left);
            bookmarkLayout.setScaleX(-1);
        } else {
            bookmarkLayout =  view.findViewById(R.id.bookmarkviewlayout);
        }

        dummyWebView = view.findViewById(R.id.dummy_web_view);

        if (SDKManager.getInstance().getSelectedLanguage()!=null) {
            if (SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar")||SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("hb")) {
                pageScrollContainer = view.findViewById(R.id.ll_page_scroll_seekbar_arebic);
                // Rotating the pager 180 degrees about the Y axis mirrors the page order for
                // right-to-left reading.
                reflowPager.setRotationY(180);
            } else {
                pageScrollContainer = view.findViewById(R.id.ll_page_scroll_seekbar);
                reflowPager.setRotationY(0);
            }
        }
        // 1 is View.IMPORTANT_FOR_ACCESSIBILITY_YES.
        pageScrollContainer.setImportantForAccessibility(1);
        dummyWebView.getSettings().setDomStorageEnabled(true);
        dummyWebView.getSettings().setLoadsImagesAutomatically(true);
        dummyWebView.setWebChromeClient(new WebChromeClient());
        // The measuring WebView never serves chapters from its cache, so each measurement lays out
        // the current html.
        dummyWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Two bridges are added. AndroidFunction exposes PageHeightBridge.resize, and
        // ReflowablePlayerView exposes this fragment's annotated methods, onDocLoaded and
        // loadNextChapter.
        dummyWebView.addJavascriptInterface(new ReflowablePlayerFragment.PageHeightBridge(), "AndroidFunction");
        dummyWebView.addJavascriptInterface(this, "ReflowablePlayerView");
        dummyWebView.setWebViewClient(new PageWebViewClient());
        dummyWebView.getSettings().setJavaScriptEnabled(true);
        jsExecutor = WebEngineFactory.create(dummyWebView);
        if (SDKManager.getInstance().isBookmarkEnable()) {
            bookmarkLayout.setVisibility(View.VISIBLE);
        } else {
            bookmarkLayout.setVisibility(View.GONE);
        }
        // Scroll mode is stored per user and book. The default VERTICAL turns the page-scroll
        // seekbar feature on; HORIZONTAL turns it off.
        String scrollModeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_scroll_mode_H_V";
        String  orientationMode =Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", scrollModeKey, "VERTICAL");
        if (orientationMode.equalsIgnoreCase("HORIZONTAL")) {
            direction = ReflowablePlayerViewpager.ReflowDirection.HORIZONTAL;
            SDKManager.getInstance().setPageScrollFeatureOn(false);
            isHorizontalMode=true;

        } else {
            direction = ReflowablePlayerViewpager.ReflowDirection.VERTICAL;
            SDKManager.getInstance().setPageScrollFeatureOn(true);

        }
        // The SDK keeps the direction's name as text.
        SDKManager.getInstance().setReflowableEpubDirection(direction.toString());
    }

    /**
     * Starts or restores the chapter offset map once the book's pages are built. It reads the map
     * stored under the book id plus the current font size, with horizontalModeSuffix added in
     * horizontal mode. A map with one range per spine goes straight to restorePageScroll. Anything
     * else is cleared, and measuring starts from the first spine.
     */
    private void loadBook() {
        Log.i("callForBookParse","callForBookParse called here ");
        Log.i("mToc.getSpines","mToc.getSpines() "+ toc.getSpines().size());
        String fontSizeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size";
        String fontSizeValue="";
        if (getContext() != null) {
            fontSizeValue = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", fontSizeKey, "textSizeOne");
        }
        LinkedHashMap<String, PageOffsetRange> savedVerticalOffsets = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSizeValue);

        resetState();
        if (direction.equals(ReflowablePlayerViewpager.ReflowDirection.HORIZONTAL)) {
            LinkedHashMap<String, PageOffsetRange> savedHorizontalOffsets = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSizeValue + horizontalModeSuffix);
            // The field may become null here; calculateSpineHeight then starts a new map at the
            // first measured spine.
            horizontalOffsets=savedHorizontalOffsets;
            if (savedHorizontalOffsets != null && savedHorizontalOffsets.size() == toc.getSpines().size()) {
                restorePageScroll();
                return;

            } else if (savedHorizontalOffsets == null || savedHorizontalOffsets.size() != toc.getSpines().size()) {
                if (horizontalOffsets != null) horizontalOffsets.clear();
                parseSpine(toc.getSpines().get(0));
            } else if (savedHorizontalOffsets.size() < toc.getSpines().size()) {
                if (horizontalOffsets != null) horizontalOffsets.clear();
                parseSpine(toc.getSpines().get(0));
            } else {
                if (horizontalOffsets != null) horizontalOffsets.clear();
                parseSpine(toc.getSpines().get(0));
            }

        } else { // For vertical mode

            verticalOffsets = savedVerticalOffsets;
            if (savedVerticalOffsets != null && savedVerticalOffsets.size() == toc.getSpines().size()) {
                restorePageScroll();
                return;

            } else if (savedVerticalOffsets == null || savedVerticalOffsets.size() != toc.getSpines().size()) {
                if (verticalOffsets != null) verticalOffsets.clear();
                parseSpine(toc.getSpines().get(0));
            } else if (savedVerticalOffsets.size() < toc.getSpines().size()) {
                if (verticalOffsets != null) verticalOffsets.clear();
                parseSpine(toc.getSpines().get(0));
            } else {
                if (verticalOffsets != null) verticalOffsets.clear();
                parseSpine(toc.getSpines().get(0));
            }

        }
    }

    /**
     * Returns the pager index of the spine whose name equals chapterName ignoring case, or 0 when
     * none does. Unlike findSpineIndex, it does not match on the file name alone.
     */
    private int indexOfSpine(String chapterName) {
        if (toc != null && toc.getSpines() != null && toc.getSpines().size() > 0) {
            for (int i = 0; i < toc.getSpines().size(); i++) {
                if (toc.getSpines().get(i).equalsIgnoreCase(toc.getSpines().get(i))) {
                    if (toc.getSpines().get(i).equalsIgnoreCase(chapterName)) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Tells the slider listener which chapter the thumb is on, as a title and a 1-based chapter
     * number. The title comes from chapterTitles, or from the spine name when no title is known,
     * with .xhtml removed. Example: spine ch3.xhtml at index 2 with no title gives ch3 and 3. An
     * unknown spine gives 0, and nothing is sent before LoadBookTask has built chapterTitles.
     */
    private void notifySliderProgress(String spineName){
        if (chapterTitles != null) {
            int pageNumber = 0;
            if (spineList != null)
                pageNumber = spineList.indexOf(spineName) + 1;

            String chapterTitle = chapterTitles.get(spineName);
            if (chapterTitle == null || chapterTitle.isEmpty()) {
                if (spineName != null) {
                    chapterTitle = spineName.replace(".xhtml", "");
                } else {
                    chapterTitle = "";
                }
            } else {
                chapterTitle = chapterTitle.replace(".xhtml", "");
            }

            String pageNumberString = "" + pageNumber;
            if (sliderListener != null)
                sliderListener.pageScrollSeekBarProgresChanged(chapterTitle, pageNumberString, SDKManager.getInstance().getSeekbarTouchMotion() );

        }
    }

    /**
     * Object exposed to page script as AndroidFunction in the measuring WebView.
     */
    public class PageHeightBridge {

        /**
         * Appends the spine at spineIndex to the vertical map, with a range from the current total
         * to the total plus the reported height, then moves on through goToNextSpine. Example: a
         * total of 1200 and a height of 1800 give [1200,3000] and a new total of 3000. The work is
         * posted to the main thread because script bridge methods are not called on it.
         */
        @JavascriptInterface
        public void resize(double width, float webViewContentHeight,String bookScrollValue,int page) {
            new Handler(Looper.getMainLooper()).post(() -> {

            if(spineIndex>=0 && spineIndex <toc.getSpines().size()) {
                System.out.println("resize current chap : " + toc.getSpines().get(spineIndex) + " webViewContentHeight " + webViewContentHeight);
            }

            if (verticalOffsets == null) {
                verticalOffsets = new LinkedHashMap<>();
            }
            PageOffsetRange offset = new PageOffsetRange();
            offset.setStart(totalContentHeight);
            totalContentHeight = totalContentHeight + webViewContentHeight;
            offset.setEnd(totalContentHeight);

            if (spineIndex >= 0 && spineIndex < toc.getSpines().size()) {
                verticalOffsets.put(toc.getSpines().get(spineIndex), offset);
            }

            goToNextSpine(totalContentHeight, toc);
            });

        }
    }

    /**
     * Builds the per-spine page models off the main thread, then starts offset loading back on it.
     */
    private class LoadBookTask extends AsyncTask<Void, Void, Void> {
        /**
         * Runs on the calling thread when the task is created, so the lists are fresh before
         * doInBackground fills them.
         */
        public LoadBookTask() {
            pageList = new ArrayList<>();
            pageIndexList = new ArrayList<>();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Creates one PageData per spine, using the spine's index as its chapter, page, folio and
         * page index. Each page gets a title from the TOC or the spine and that folio's bookmarks
         * from the database. It also records the spine name, its title and a HighlightData
         * covering just that spine, and stores the results in GlobalDataHolder and the book. An
         * exception is printed and swallowed, so onPostExecute still runs with whatever was built.
         */
        @Override
        protected Void doInBackground(Void... unused) {
            try {
                contentLoader = new ContentLoader(getActivity());
                spineList=new ArrayList<>();
                chapterTitles=new LinkedHashMap<>();
                contentLoader.load(bookVO);

                // load chapters
                for (int i = 0; i < toc.getSpines().size(); i++) {
                    PageData page = new PageData();
                    page.setChapterID(i);

                    if (!getChapterTitle(toc.getSpines().get(i)).isEmpty()) {
                        page.setChapterTittle(getChapterTitle(toc.getSpines().get(i)));
                    }else {
                        page.setChapterTittle(getSpineForTitle(toc.getSpines().get(i)));
                    }

                    page.setPageID(i);
                    page.setFolioID(""+i);
                    page.setChapterName(toc.getSpines().get(i));
                    page.setOpenTimeStamp(Utils.getDateTime());
                    page.setBookmarkList(DatabaseManager.getInstance(getActivity()).getBookMarkOnPage(GlobalDataHolder.getInstance().getUserVO().getUserID(), "" + i, GlobalDataHolder.getInstance().getBookVO().getBookID()));
                    page.setPageIndex(i);
                    pageList.add(page);
                    spineList.add(toc.getSpines().get(i));

                    HighlightData highlightData = new HighlightData();
                    highlightData.setStartPage(i);
                    highlightData.setEndPage(i);
                    pageIndexList.add(highlightData);
                    chapterTitles.put(toc.getSpines().get(i),page.getChaptertittle());

                }

                HighlightData[] collection = new HighlightData[pageIndexList.size()];
                HighlightData[] collectionArray = pageIndexList.toArray(collection);
                // All spines go into a single array, which is appended to pageCollections.
                pageCollections.add(collectionArray);
                GlobalDataHolder.getInstance().setPageCollection(pageList);
                GlobalDataHolder.getInstance().getBookVO().setPageViewerPageColl(pageCollections);
                GlobalDataHolder.getInstance().setSearchText("");
                // currentPage becomes the model at the pager's current index.
                currentPage = pageList.get(reflowPager.getCurrentItem());
                GlobalDataHolder.getInstance().setCurrentPageVO(currentPage);
                bookVO.setAllPageColl(pageList);
                GlobalDataHolder.getInstance().setBookVO(bookVO);
                AppLogger.getInstance().log("KitabooSDK", getResources().getString(R.string.openbook_msg_tag) + getResources().getString(R.string.epub_loaded_msg));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Back on the main thread the host learns that the book is loaded, and loadBook then
         * restores or measures the offsets.
         */
        @Override
        protected void onPostExecute(Void res) {
            if (playerListener != null)
                playerListener.onBookLoaded(bookVO);
            loadBook();

        }
    }

    /**
     * Debounces measuring: each call cancels the measure still pending, so calls less than 100 ms
     * apart measure only once. Example: calls at 0 ms and 60 ms produce a single measure at 160
     * ms, using the second WebView.
     */
    protected void scheduleMeasure(WebView webView) {
        if (delayedRender != null) {
            delayedRender.cancel();
        }
        delayedRender = new ReflowablePlayerFragment.DelayedAction(() -> {
            measurePageHeight(webView);
        }, 100);
    }

    /**
     * Re-measures the chapter shown in a page WebView and keeps a complete offset map in step with
     * it. After 50 ms (horizontal) or 150 ms (vertical) it reads scrollWidth or scrollHeight. If
     * that differs from the height saved for the WebView's tag, the saved height is replaced. Once
     * every spine has a height and the in-memory map is complete, the ranges are rebuilt, stored
     * under the font-size key and read back.
     */
    protected void measurePageHeight(WebView dummyWebview) {

        isHorizontalMode = !direction.equals(ReflowablePlayerViewpager.ReflowDirection.VERTICAL);

        int disBalanceTime = isHorizontalMode ? 50 : 150;
        String javascriptCode = isHorizontalMode ? "document.documentElement.scrollWidth" : "document.body.scrollHeight";

        dummyWebview.postDelayed(() -> {
            if (dummyWebview != null) {

                dummyWebview.post(() -> {
                    dummyWebview.evaluateJavascript("window.innerHeight", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String screenHeight) {
                            // window.innerHeight becomes the SDK's view height. It is the page
                            // unit for vertical counts and the last-chapter adjustment in
                            // onWebPageScroll, and only a positive value is kept.
                            int screenHeightInt = Integer.parseInt(screenHeight);
                            if (screenHeightInt > 0) {
                                SDKManager.getInstance().setInnerheight(screenHeightInt);
                            }

                        }
                    });
                });
                String fontSizePrefKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size";
                String fontSizeValue="";
                if (getContext() != null) {
                    fontSizeValue = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", fontSizePrefKey, "textSizeOne");
                }
                Utils.getMapObjFromSP(getContext(), "fontPrefs",bookVO.getBookID() + fontSizeValue);
                LinkedHashMap<String, PageOffsetRange> savedOffsets;
                if (isHorizontalMode) {
                    savedOffsets = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSizeValue + horizontalModeSuffix);
                } else {
                    savedOffsets = Utils.getMapObjFromSP(getContext(), "fontPrefs",bookVO.getBookID() + fontSizeValue);

                }

                // Nothing is re-measured until the stored map covers every spine; before that, the
                // sequential measuring pass owns the maps.
                if (savedOffsets != null && toc != null && savedOffsets.size() == toc.getSpines().size()) {

                    dummyWebview.post(() -> {
                        dummyWebview.evaluateJavascript(javascriptCode, scrollHeightValue -> {
                            if (scrollHeightValue == null || scrollHeightValue.isEmpty() || scrollHeightValue.equalsIgnoreCase("null"))
                                return;
                            float spineHeight = 0.0f;
                            if (!scrollHeightValue.isEmpty()) {
                                spineHeight = Float.parseFloat(scrollHeightValue);

                            }
                            LinkedHashMap<String, Float> savedPageHeight;

                            // Heights are kept separately for each direction, keyed by the
                            // WebView's tag.
                            if (isHorizontalMode) {
                                savedPageHeight = SDKManager.getInstance().getUpdatedPageHeightHoriZontal();
                                if (savedPageHeight == null) {
                                    SDKManager.getInstance().getUpdatedPageHeightHoriZontal().put(dummyWebview.getTag().toString(), spineHeight);

                                }
                            } else {
                                savedPageHeight = SDKManager.getInstance().getUpdatedPageHeightVert();
                                if (savedPageHeight == null) {
                                    SDKManager.getInstance().getUpdatedPageHeightVert().put(dummyWebview.getTag().toString(), spineHeight);
                                }
                            }

                            float savedHeight = 0.0f;
                            if (savedPageHeight != null && savedPageHeight.get(dummyWebview.getTag().toString()) != null) {
                                savedHeight = savedPageHeight.get(dummyWebview.getTag().toString());
                            }

                            // A changed positive height replaces the saved one. The ranges are
                            // rebuilt only when both the heights and the in-memory ranges cover
                            // every spine.
                            if (savedPageHeight != null && spineHeight > 0 && spineHeight != savedHeight) {
                                savedPageHeight.put(dummyWebview.getTag().toString(), spineHeight);
                                String fontSizeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size";
                                String currentFontSize="";
                                if (getContext() != null) {
                                    currentFontSize = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", fontSizeKey, "textSizeOne");
                                }
                                if (verticalOffsets != null && toc!=null && verticalOffsets.size() == toc.getSpines().size() && savedPageHeight.size() == toc.getSpines().size() && !isHorizontalMode) {

                                   if (context != null)
                                       Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + currentFontSize, buildOffsetMap(verticalOffsets));
                                   if (bookVO != null) {
                                       verticalOffsets =  Utils.getMapObjFromSP(getContext(), "fontPrefs",bookVO.getBookID() + currentFontSize);
                                   }

                                } else if (horizontalOffsets != null && toc!=null && horizontalOffsets.size() == toc.getSpines().size() && savedPageHeight.size() == toc.getSpines().size() && isHorizontalMode) {

                                    if (context != null) {
                                        Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + currentFontSize + horizontalModeSuffix, buildOffsetMap(horizontalOffsets));
                                    }
                                    if (bookVO != null) {
                                        horizontalOffsets = Utils.getMapObjFromSP(getContext(), "fontPrefs",bookVO.getBookID() + currentFontSize + horizontalModeSuffix);

                                    }
                                }
                            }
                            else if (savedPageHeight != null && spineHeight > 0 && spineHeight == savedHeight && savedPageHeight.size() == toc.getSpines().size()) {
                                savedPageHeight.put(dummyWebview.getTag().toString(), spineHeight);
                                String fontSizeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size";
                                String currentFontSize="";
                                if (getContext() != null) {
                                    currentFontSize = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", fontSizeKey, "textSizeOne");
                                }
                                if (verticalOffsets != null && toc!=null && verticalOffsets.size() == toc.getSpines().size() && !isHorizontalMode) {

                                    if (context != null)
                                        Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + currentFontSize, buildOffsetMap(verticalOffsets));
                                    if (bookVO != null) {
                                        verticalOffsets =  Utils.getMapObjFromSP(getContext(), "fontPrefs",bookVO.getBookID() + currentFontSize);
                                    }

                                } else if (horizontalOffsets != null && toc!=null && horizontalOffsets.size() == toc.getSpines().size() && isHorizontalMode) {

                                    if (context != null) {
                                        Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + currentFontSize + horizontalModeSuffix, buildOffsetMap(horizontalOffsets));
                                    }
                                    if (bookVO != null) {
                                        horizontalOffsets = Utils.getMapObjFromSP(getContext(), "fontPrefs",bookVO.getBookID() + currentFontSize + horizontalModeSuffix);

                                    }
                                }
                            }
                        });
                    });
                }
            }
            // Runs when the delay ends, without waiting for the script results requested above.
            if (pagerAdapter != null && reflowPager != null) {
                PageFragment fragment = (PageFragment) pagerAdapter.getItem(reflowPager.getCurrentItem());
                if (fragment != null) fragment.onPageHeightMeasured();
            }

        }, disBalanceTime);

    }

    @Override
    public void onPageFileSelected(String pageFile,String pageHint) {

    }

    /**
     * Strips the file:/ prefix and accepts the URL only when the file exists and its file name is
     * a key of the SDK's manifest ID map.
     */
    private boolean isCachedSpineFile(String spineName) {
        spineName = spineName.replace("file:/", "");

        File file = new File(spineName);
        return file.exists() && (SDKManager.getInstance().getManifestIDsMap() != null && SDKManager.getInstance().getManifestIDsMap().size() > 0 && SDKManager.getInstance().getManifestIDsMap().get(file.getName()) != null);
    }

    /**
     * Queues one spine for html parsing by PageLoader, which reports back to onWebviewParsed
     * because this fragment is passed as its listener. With the heap nearly full, a daemon thread
     * waits first, requesting collection every 3 seconds until usage drops. It then messages a
     * Handler on the calling thread's looper, which starts the loader there. Without a context
     * nothing happens, and exceptions are printed.
     */
    private void parseSpine(String spineName) {
        if (getContext() != null) {
            try {
                Handler myHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        isParseInProgress = true;
                        ReflowablePage reflowablePage = new ReflowablePage(dummyWebView, spineName);
                        new PageLoader(getContext(), ReflowablePlayerFragment.this, SDKManager.getInstance().getCurrentBookISBN()).execute(new ReflowablePage[]{reflowablePage});
                        super.handleMessage(msg);
                    }
                };
                // Waits until enough memory is free before parsing
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (isLowMemory()) {
                            System.gc();
                            try {
                                Thread.sleep(3000);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        myHandler.sendEmptyMessage(100);
                    }
                });
                thread.setDaemon(true);
                if (isLowMemory()) {
                    thread.start();
                } else {

                    ReflowablePage page = new ReflowablePage(dummyWebView, spineName);
                    Log.i("parseWebview","parseWebview called here ");
                    new PageLoader(getContext(), this, SDKManager.getInstance().getCurrentBookISBN()).execute(new ReflowablePage[]{page});

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True when used heap exceeds 95 % of the maximum heap, with both rounded down to whole
     * megabytes. Example: a 512 MB maximum gives a limit of 486.4 MB, so 487 MB used counts as low
     * memory.
     */
    public boolean isLowMemory() {
        Runtime rt = Runtime.getRuntime();
        long maxIMemory = rt.maxMemory() / 1024 / 1024;
        long iMemory = (rt.totalMemory() - rt.freeMemory()) / 1024 / 1024;
        return iMemory > maxIMemory * 0.95;
    }

    /**
     * Records one measured chapter size for the spine at spineIndex, with a range that starts
     * where the previous one ended. The whole map is written to fontPrefs under the book id plus
     * font size, with horizontalModeSuffix in horizontal mode, and goToNextSpine then picks the
     * next spine. Example: accumulatedHeight 1200 and a size of 1800 store [1200,3000] and leave
     * 3000. The first range of a new map starts at 0 and resets the running total.
     */
    public void calculateSpineHeight(float spineHeight, WebView webView) {
        Log.i("calculateSize", "calculateSize called");

        String fontSizeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size";
        String fontSizeValue = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", fontSizeKey, "textSizeOne");

        LinkedHashMap<String, PageOffsetRange> savedVerticalOffsets = null;
        LinkedHashMap<String, PageOffsetRange> savedHorizontalOffsets;

        if(direction.equals(ReflowablePlayerViewpager.ReflowDirection.HORIZONTAL)){
            if (getContext() != null) {
                fontSizeValue = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", fontSizeKey, "textSizeOne");
            }
            savedHorizontalOffsets = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSizeValue + horizontalModeSuffix);

        }else if (getContext() != null) {
            savedVerticalOffsets = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSizeValue);
            savedHorizontalOffsets = null;
        } else {
            savedHorizontalOffsets = null;
        }

        // At spine 0, with a stored vertical map and none in memory, the stored map is adopted and
        // measuring resumes after its last spine instead of at the start.
        if (spineIndex == 0 && savedVerticalOffsets != null && savedVerticalOffsets.size() > 0) {
            if (verticalOffsets == null && !isHorizontalMode) {
                verticalOffsets = savedVerticalOffsets;
                spineIndex = savedVerticalOffsets.size();
            } else if (horizontalOffsets == null && isHorizontalMode) {
                horizontalOffsets = savedHorizontalOffsets;
                spineIndex = savedHorizontalOffsets.size();
            }
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float density = getResources().getDisplayMetrics().density;

        if (!direction.equals(ReflowablePlayerViewpager.ReflowDirection.HORIZONTAL)) {

            if (verticalOffsets == null) {
                verticalOffsets = new LinkedHashMap<>();

                PageOffsetRange offset = new PageOffsetRange();

                offset.setStart(0);
                offset.setEnd(spineHeight);
                accumulatedHeight = spineHeight;
                if (spineIndex >= 0 && spineIndex < toc.getSpines().size()) {
                    verticalOffsets.put(toc.getSpines().get(spineIndex), offset);
                }

            } else {
                PageOffsetRange  offset = new PageOffsetRange();
                offset.setStart(accumulatedHeight);
                offset.setEnd(accumulatedHeight + spineHeight);
                accumulatedHeight += spineHeight;
                if (spineIndex >= 0 && spineIndex < toc.getSpines().size()) {
                    verticalOffsets.put(toc.getSpines().get(spineIndex), offset);
                }
            }

            if (verticalOffsets != null) {
                Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSizeValue, verticalOffsets);
            }

        }  else {
            if (horizontalOffsets == null) {
                horizontalOffsets = new LinkedHashMap<>();

                PageOffsetRange offset = new PageOffsetRange();

                offset.setStart(0);
                offset.setEnd(spineHeight);
                accumulatedHeight = spineHeight;
                if (spineIndex >= 0 && spineIndex < toc.getSpines().size()) {
                    horizontalOffsets.put(toc.getSpines().get(spineIndex), offset);
                }

            } else {
                PageOffsetRange  offset = new PageOffsetRange();
                offset.setStart(accumulatedHeight);
                offset.setEnd(accumulatedHeight + spineHeight);
                accumulatedHeight += spineHeight;
                if (spineIndex >= 0 && spineIndex < toc.getSpines().size()) {
                    horizontalOffsets.put(toc.getSpines().get(spineIndex), offset);
                }
            }

            if (horizontalOffsets != null && direction.equals(ReflowablePlayerViewpager.ReflowDirection.HORIZONTAL)) {
                Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSizeValue + horizontalModeSuffix, horizontalOffsets);
            }
        }

        goToNextSpine(totalContentHeight, toc);
    }

    /**
     * Chooses what follows one measurement. The next spine is the vertical map's size when it has
     * ranges (n ranges means index n is next); otherwise it is spineIndex plus one. If that
     * spine's parsed html is cached, it is loaded into the measuring WebView; if not, the spine at
     * parsedSpineCount is parsed. Past the last spine, or with an empty parse cache, the map is
     * stored and restorePageScroll finishes the pass.
     */
    private void goToNextSpine(float spineHeight, TableOfContent toc) {

        if (verticalOffsets != null && verticalOffsets.size() > 0) {
            spineIndex=((verticalOffsets.size()-1)+1);
        } else {
            spineIndex++;
        }

        if (spineIndex >= 0 && spineIndex < toc.getSpines().size() && !(SDKManager.getInstance().getParseWebview() == null) && SDKManager.getInstance().getParseWebview().size() > 0 && SDKManager.getInstance().getParseWebview().get(toc.getSpines().get(spineIndex)) != null) {
            Log.i("serialSpineCount++", "serialSpineCount" + spineIndex);

            try {
                if (dummyWebView != null) {
                    dummyWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (dummyWebView == null) return;
                            dummyWebView.clearCache(true);
                            // The tag names the spine whose height the page-finished and bridge
                            // callbacks will store.
                            dummyWebView.setTag(toc.getSpines().get(spineIndex));

                            if (!SDKManager.getInstance().getParseWebview().isEmpty() && !(SDKManager.getInstance().getParseWebview().get(toc.getSpines().get(spineIndex)) == null) && !(SDKManager.getInstance().getParseWebview().get(toc.getSpines().get(spineIndex)).getHtmlData() == null)) {
                                String htmlData = SDKManager.getInstance().getParseWebview().get(toc.getSpines().get(spineIndex)).getHtmlData();
                                if (!(htmlData == null) && htmlData.contains("BASE_PATH")) {
                                    dummyWebView.loadDataWithBaseURL("file://" + htmlData.split("BASE_PATH")[1], htmlData.split("BASE_PATH")[0], "text/html", "UTF-8", null);

                                }
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (spineIndex >= 0 && spineIndex < toc.getSpines().size() && !(SDKManager.getInstance().getParseWebview() == null) && SDKManager.getInstance().getParseWebview().size() > 0 && SDKManager.getInstance().getParseWebview().get(toc.getSpines().get(spineIndex)) == null) {

            if (verticalOffsets == null) {
                String fontSizeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size";
                String fontSizeValue = "";
                if (getContext() != null) {
                    fontSizeValue = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", fontSizeKey, "textSizeOne");
                }
                verticalOffsets = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSizeValue);
                // Whether reloaded from storage or taken from memory, spineIndex is set to the
                // last spine that has a range.
                spineIndex = verticalOffsets.size() - 1;
            } else if (verticalOffsets != null) {
                spineIndex = verticalOffsets.size() - 1;

            }
            Log.i("serialSpineCount", "serialSpineCount" + spineIndex);
            // Posted with no delay, so parsing starts after the current callback returns.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i("Parse", "goForNextViewHeightCalculateOrLoadTotalHeight: " + (parsedSpineCount-1) + "1:" + toc.getSpines().get(parsedSpineCount-1+1));
                    parseSpine(toc.getSpines().get(parsedSpineCount-1+1));
                    lastSpineIndex=spineIndex;
                }
            }, 0);

        } else if (pageScrollSeekBar != null) {
            if (!direction.equals(ReflowablePlayerViewpager.ReflowDirection.HORIZONTAL)) {
                String fontSizeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size";
                String fontSizeValue = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", fontSizeKey, "textSizeOne");
                Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSizeValue, verticalOffsets);
            } else if (direction.equals(ReflowablePlayerViewpager.ReflowDirection.HORIZONTAL)) {
                String fontSizeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size";
                String fontSizeValue = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", fontSizeKey, "textSizeOne");
                Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSizeValue + horizontalModeSuffix, horizontalOffsets);
            }

            restorePageScroll();
        } else if (direction.equals(ReflowablePlayerViewpager.ReflowDirection.HORIZONTAL)) {
            String fontSizeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size";
            String fontSizeValue = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", fontSizeKey, "textSizeOne");
            Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSizeValue + horizontalModeSuffix, horizontalOffsets);
            restorePageScroll();
        } else {
            // Vertical mode with no bound seekbar: the pass is marked restored, and the SDK's
            // seekbar view, if any, is bound first so that restorePageScroll has a bar to fill.
            isChapterRestored = true;
            if (SDKManager.getInstance().getParentpageScrollSeekbarView() != null) {
                bindSeekbarView(SDKManager.getInstance().getParentpageScrollSeekbarView());
            }
            if (pageScrollSeekBar != null) {
                pageScrollSeekBar.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pageScrollSeekBar != null) {
                            if (!direction.equals(ReflowablePlayerViewpager.ReflowDirection.HORIZONTAL)) {
                                String fontSizeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size";
                                String fontSizeValue = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", fontSizeKey, "textSizeOne");
                                Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSizeValue, verticalOffsets);
                            } else if (direction.equals(ReflowablePlayerViewpager.ReflowDirection.HORIZONTAL)) {
                                String fontSizeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size";
                                String fontSizeValue = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", fontSizeKey, "textSizeOne");
                                Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSizeValue + horizontalModeSuffix, horizontalOffsets);
                            }

                            restorePageScroll();
                        } else if (direction.equals(ReflowablePlayerViewpager.ReflowDirection.HORIZONTAL)) {
                            String fontSizeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size";
                            String fontSizeValue = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", fontSizeKey, "textSizeOne");
                            Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSizeValue + horizontalModeSuffix, horizontalOffsets);
                            restorePageScroll();
                        }
                    }
                });
            } else {
                if (!direction.equals(ReflowablePlayerViewpager.ReflowDirection.HORIZONTAL)) {
                    String fontSizeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size";
                    String fontSizeValue = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", fontSizeKey, "textSizeOne");
                    Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSizeValue, verticalOffsets);
                } else if (direction.equals(ReflowablePlayerViewpager.ReflowDirection.HORIZONTAL)) {
                    String fontSizeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size";
                    String fontSizeValue = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", fontSizeKey, "textSizeOne");
                    Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSizeValue + horizontalModeSuffix, horizontalOffsets);
                }

                restorePageScroll();
            }
        }

    }

    /**
     * Builds the page-count text. While no page load is pending and both the total and the view
     * height are positive, book-level numbers come from the vertical ranges. Otherwise, in
     * horizontal mode, they come from the stored horizontal ranges and the page width. Example for
     * the first case: a total of 12000 and a view height of 800 give 15 pages, and a chapter
     * starting at 4000, on its page 2, gives page 7.
     */
    private void updatePageNumbers(float totalContentHeight) {

        isHorizontalMode = !direction.equals(ReflowablePlayerViewpager.ReflowDirection.VERTICAL);

        if (!isLoadingPage && totalContentHeight > 0 && SDKManager.getInstance().getInnerheight() > 0) {
            int innerHeight = SDKManager.getInstance().getInnerheight();
            maxPageCount = String.valueOf(Math.round(totalContentHeight / innerHeight));
            // When the chapter page number is not known yet, the same computation is retried once
            // after 2000 ms.
            if (SDKManager.getInstance().getCurrentChapterPageNo() != 0 && currentPage != null && verticalOffsets != null && verticalOffsets.get(currentPage.getChapterName()) != null) {
                int pagevalue = (int) verticalOffsets.get(currentPage.getChapterName()).getStart() / innerHeight + SDKManager.getInstance().getCurrentChapterPageNo();
                if (pagevalue != 0) {
                    pageInChapter = String.valueOf(pagevalue);
                }else{
                    pageInChapter = String.valueOf(1);
                }
                String finalizedPagevalue="";
                if(SDKManager.getInstance().isCLevelPageCountEnabled()){

                    finalizedPagevalue = getString(R.string.page) + " \t " + SDKManager.getInstance().getCurrentChapterPageNo() + "\t" + getString(R.string.page_of) + "\t" + SDKManager.getInstance().getCurrentChapterTotalPages();
                }

                if (SDKManager.getInstance().isBLevelPageCountEnable()) {
                    finalizedPagevalue = finalizedPagevalue + "  |  " + pageInChapter + " / " + maxPageCount;
                }
                // Cover pages show no count.
                if (currentPage.getChaptertittle().equalsIgnoreCase("cover")) {
                    finalizedPagevalue = "";
                }
                if (SDKManager.getInstance().isVirtualPageCountEnable()) {
                    pageDetailsText.setText(toLocalDigits(finalizedPagevalue));
                }
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (SDKManager.getInstance().getCurrentChapterPageNo() != 0 && currentPage != null && verticalOffsets != null && verticalOffsets.get(currentPage.getChapterName()) != null) {
                            if (innerHeight <= 0) {
                                return;
                            }
                            int pagevalue = (int) verticalOffsets.get(currentPage.getChapterName()).getStart() / innerHeight + SDKManager.getInstance().getCurrentChapterPageNo();
                            pageInChapter = String.valueOf(pagevalue);
                            String finalizedPagevalue="";
                            if(SDKManager.getInstance().isCLevelPageCountEnabled()){
                                finalizedPagevalue = getString(R.string.page) + " \t " + SDKManager.getInstance().getCurrentChapterPageNo() + "\t" + getString(R.string.page_of) + "\t" + SDKManager.getInstance().getCurrentChapterTotalPages();
                            }

                            if (SDKManager.getInstance().isBLevelPageCountEnable()) {
                                finalizedPagevalue = finalizedPagevalue + "  |  " + pageInChapter + " / " + maxPageCount;
                            }
                            if (currentPage.getChaptertittle().equalsIgnoreCase("cover")) {
                                finalizedPagevalue = "";
                            }
                            if (SDKManager.getInstance().isVirtualPageCountEnable()) {
                                pageDetailsText.setText(toLocalDigits(finalizedPagevalue));
                            }
                        }
                    }
                }, 2000);
            }

        } else if (currentPage != null && isHorizontalMode) {
            // Empty counts are treated as 0.
            if (currentPageCount.isEmpty()) {
                currentPageCount = "0";
            }

            if (totalPageCount.isEmpty()) {
                totalPageCount = "0";
            }
            String fontSizeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size";
            String fontSizeValue = "";
            if (getContext() != null) {
                fontSizeValue = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", fontSizeKey, "textSizeOne");
            }
            LinkedHashMap<String, PageOffsetRange> horizontalVerticalOffsets = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSizeValue + horizontalModeSuffix);

                // On a tablet in landscape a page is half the view width, because two pages show
                // side by side.
                int pageWidth = innerWidth;
                if (!isPortrait && !isMobileDevice) {
                    pageWidth = innerWidth / 2;
                }

                int totalPageCountInt;
                // A chapter page of 0 triggers a fresh scrollWidth read and hands the count to
                // PageCountTask with the stored horizontal map; the book-level numbers are not
                // computed on this call.
                if (currentPageCount.equalsIgnoreCase("0")) {
                    if(dummyWebView==null){return;}
                    dummyWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (dummyWebView == null) return;
                            dummyWebView.evaluateJavascript("document.documentElement.scrollWidth", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String scrollWidth) {
                                    if (!(scrollWidth == null || scrollWidth.isEmpty() || scrollWidth.equalsIgnoreCase("null"))) {
                                        ReflowablePlayerFragment.this.scrollWidth = scrollWidth;
                                    }
                                }
                            });
                        }
                    });

                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new PageCountTask(ReflowablePlayerFragment.this, horizontalVerticalOffsets));

                } else {
                    // When the view width is unknown it is requested asynchronously; the result is
                    // used on a later call.
                    if(innerWidth==0){
                        if(dummyWebView==null){return;}
                        dummyWebView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (dummyWebView == null) return;
                                dummyWebView.evaluateJavascript("window.innerWidth", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String scrollWidth) {
                                        if (!(scrollWidth == null || scrollWidth.isEmpty() || scrollWidth.equalsIgnoreCase("null"))) {
                                            innerWidth = (int) Float.parseFloat(scrollWidth);
                                        }
                                    }
                                });
                            }
                        });
                    }
                    totalPageCountInt = 0;
                    int currentPageCountInt = 0;
                    if(!(horizontalVerticalOffsets==null) &&!(toc==null)&& !(toc.getSpines()==null)&&!(horizontalVerticalOffsets.get(toc.getSpines().get(toc.getSpines().size() - 1))==null)){
                        // Book-level numbers: the total is the end of the last spine's range
                        // divided by the page width, and the current page is the chapter's start
                        // divided by the page width plus the chapter page. Example: a width of
                        // 800, a last end of 40000 and a chapter start of 8000 on chapter page 3
                        // give 50 and 13.
                        totalPageCountInt = (int) (horizontalVerticalOffsets.get(toc.getSpines().get(toc.getSpines().size() - 1)).getEnd() / pageWidth) ;
                    }
                    if (!(horizontalVerticalOffsets==null) && !(currentPage == null)&& !(currentPage.getChapterName() == null)&& !(horizontalVerticalOffsets.get(currentPage.getChapterName()) ==null)) {
                        currentPageCountInt = (int) (horizontalVerticalOffsets.get(currentPage.getChapterName()).getStart() / pageWidth);
                    }
                    currentPageCountInt=currentPageCountInt+Integer.parseInt(currentPageCount);
                // A chapter total of 0 is replaced by scrollWidth divided by the page width,
                // rounded.
                if (totalPageCount.equalsIgnoreCase("0") ){
                    totalPageCount=""+Math.round(Float.parseFloat(scrollWidth) / pageWidth);
                }

                if(!TextUtils.isEmpty(currentPageCount)){
                    // Current numbers are capped at their totals.
                    if(Float.parseFloat(currentPageCount)>Float.parseFloat(totalPageCount)){
                        currentPageCount = totalPageCount;
                    }
                    if(currentPageCountInt>totalPageCountInt){
                        currentPageCountInt = totalPageCountInt;
                    }

                    String finalizedPagevalue = "";

                    int numberFormatCurrentPageCount = Integer.parseInt(currentPageCount) + 1;
                    int numberFormatCurrentPageCountInt = currentPageCountInt + 1;
                    // Phones and portrait views show single pages; tablets in landscape show a
                    // spread such as 13-14 / 50.
                    if(isMobileDevice||isPortrait) {
                        if (SDKManager.getInstance().isCLevelPageCountEnabled()) {

                            finalizedPagevalue = getString(R.string.page) + "\t" + currentPageCount + "\t" + getString(R.string.page_of) + "\t" + totalPageCount;
                        }

                        if (SDKManager.getInstance().isBLevelPageCountEnable()) {
                            finalizedPagevalue = finalizedPagevalue + "  |  " + currentPageCountInt + "/" + totalPageCountInt;
                        }
                        playerListener.onPageScrollVirtualPageCount(Integer.parseInt(currentPageCount), Integer.parseInt(totalPageCount), currentPageCountInt, totalPageCountInt);
                        Log.e("TAG", "Log_3");

                    }else {

                        if(SDKManager.getInstance().isCLevelPageCountEnabled()){

                            finalizedPagevalue = getString(R.string.page) + "\t" + currentPageCount + "," + numberFormatCurrentPageCount + "\t" + getString(R.string.page_of) + "\t" + totalPageCount;
                        }

                        if (SDKManager.getInstance().isBLevelPageCountEnable()) {
                            finalizedPagevalue = finalizedPagevalue + "  |  " + currentPageCountInt + "-" + numberFormatCurrentPageCountInt + " / " + totalPageCountInt;
                        }

                        playerListener.onPageScrollVirtualPageCount(Integer.parseInt(currentPageCount), Integer.parseInt(totalPageCount), currentPageCountInt, totalPageCountInt);
                        Log.e("TAG", "Log_4");
                    }

                    if (currentPage.getChaptertittle().equalsIgnoreCase("cover")) {
                        finalizedPagevalue = "";
                    }

                    if (SDKManager.getInstance().isVirtualPageCountEnable()) {
                        pageDetailsText.setText(toLocalDigits(finalizedPagevalue));

                    }
                }
            }
        }
    }

    /**
     * Adds a unit to a number for display. For ar the unit comes first and the digits 0 to 9 are
     * replaced with Arabic-Indic digits, so 45 with ' % ' becomes ' % ٤٥'. Other languages, hb
     * included, get the number followed by the unit.
     */
    public static String formatPageCount(String countPage, String pageText) {

        if (!SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar")) {
            return countPage + pageText;
        } else {
            String formattedText = countPage.replace("1", "١")
                    .replace("2", "٢")
                    .replace("3", "٣")
                    .replace("4", "٤")
                    .replace("5", "٥")
                    .replace("6", "٦")
                    .replace("7", "٧")
                    .replace("8", "٨")
                    .replace("9", "٩")
                    .replace("0", "٠");
            return pageText + formattedText;
        }
    }

    /**
     * Replaces the digits 0 to 9 with Arabic-Indic digits for ar and hb; other languages get the
     * input back unchanged.
     */
    public static String toLocalDigits(String input) {
        if (!SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar")&& !SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("hb")) return input;

        return input.replace("1", "١").replace("2", "٢").replace("3", "٣").replace("4", "٤").replace("5", "٥").replace("6", "٦").replace("7", "٧").replace("8", "٨").replace("9", "٩").replace("0", "٠");
    }

    /**
     * Records the page position reported for the current chapter and refreshes the count text and
     * theme. With flow false, the stored vertical map is adopted when it covers every spine. The
     * book page is then the chapter start divided by the view height, rounded, plus the chapter
     * page, kept between 1 and the book page count. Example: start 4000, view height 800, chapter
     * page 3 and total 12000 give page 8 of 15. With flow true the stored map becomes
     * horizontalOffsets and no text changes. pageNumber must not be null when flow is false.
     */
    public void updatePageCounter(int startPosition, int currentCount, IPage pageNumber, boolean flow) {
        SDKManager.getInstance().setCurrentBookPageNumber(startPosition);
        String fontSize = "";
        String fontSizeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size";
        if(getContext()!=null){
            fontSize = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", fontSizeKey, "textSizeOne");
        }

        LinkedHashMap<String, PageOffsetRange> savedVerticalOffsets = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSize);
        if (savedVerticalOffsets != null && toc != null && savedVerticalOffsets.size() == toc.getSpines().size()) {
            if(!flow) {
                verticalOffsets = savedVerticalOffsets;
                String lastSpine = toc.getSpines().get(toc.getSpines().size() - 1);
                totalContentHeight = verticalOffsets.get(lastSpine).getEnd();
            }else {
                horizontalOffsets=savedVerticalOffsets;
            }

        }
        isLoadingPage = flow;
        if (!flow) {
            String finalizedPagevalue="";
            totalPageCount = Integer.toString(currentCount);

            currentPageCount = Integer.toString(startPosition);
            SDKManager.getInstance().setPageNoCurrentChapter(startPosition);
            SDKManager.getInstance().setTotalPagesCurrentChapter(currentCount);
            int innerHeight = SDKManager.getInstance().getInnerheight();
            if (pageNumber != null && verticalOffsets != null && verticalOffsets.get(pageNumber.getChapterName()) != null) {

                int pagevalue = Math.round(verticalOffsets.get(pageNumber.getChapterName()).getStart() / innerHeight) + Integer.parseInt(currentPageCount);
                if (pagevalue == 0) {
                    pagevalue = 1;
                }
                int pageCount = Math.round(totalContentHeight / innerHeight);
                if (pagevalue > pageCount) {

                    pagevalue = pageCount;
                }
                maxPageCount = String.valueOf(pageCount);
                pageInChapter = String.valueOf(pagevalue);
            }

            // Until isPageCountReady is set, only the chapter numbers are sent, and the book-level
            // ones are passed as 0.
            if (!pageNumber.getChaptertittle().equalsIgnoreCase("cover")) {

                if(!isPageCountReady) {
                    if(SDKManager.getInstance().isCLevelPageCountEnabled()) {
                        finalizedPagevalue = getString(R.string.page) + "\t" + currentPageCount + "\t" + getString(R.string.page_of) + "\t" + totalPageCount;
                    }
                    playerListener.onPageScrollVirtualPageCount(Integer.parseInt(currentPageCount), Integer.parseInt(totalPageCount), 0, 0);
                    Log.e("TAG", "Log_5");
                }else {
                    if(SDKManager.getInstance().isCLevelPageCountEnabled()) {
                        finalizedPagevalue = getString(R.string.page) + "\t" + currentPageCount + "\t" + getString(R.string.page_of) + "\t" + totalPageCount;
                    }

                    if (SDKManager.getInstance().isBLevelPageCountEnable()) {
                        finalizedPagevalue = finalizedPagevalue + "  |  " + pageInChapter + " / " + maxPageCount;
                    }
                    playerListener.onPageScrollVirtualPageCount(Integer.parseInt(currentPageCount), Integer.parseInt(totalPageCount), Integer.parseInt(pageInChapter), Integer.parseInt(maxPageCount));
                    Log.e("TAG", "Log_6");

                }
            }

            if (SDKManager.getInstance().isVirtualPageCountEnable()) {
                pageDetailsText.setText(toLocalDigits(finalizedPagevalue));
            }

        }

        // The theme is reapplied because onConfigurationChanged resets the bar to the day colours.
        String dayNightModeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_day_night_mode";
        String dayNightMode = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", dayNightModeKey, "Day");

        applyReaderTheme(dayNightMode);

    }

    /**
     * Page count update driven entirely by its arguments. After an elastic-search jump to a
     * non-zero start position, it adds book-level numbers and reports a percentage using integer
     * division. On a tablet spread that is start plus one over the total; otherwise it is start
     * over the total. Example: start 9 of 50 on a spread gives 20 %. In all other cases only
     * chapter numbers are shown; covers show nothing, and the stored theme is reapplied.
     */
    public void updatePageCounterDetailed(int startPosition, int totalPageCount, IPage pageNumber, boolean flow, boolean isMobile, boolean portrait, int currentCount, int totalCountCombined, boolean elasticSearchNavigated) {
        this.isLoadingPage = flow;
        this.isPortrait = portrait;
        String finalizedPagevalue="";
        int currnetPageCount=currentCount+1;
        int currentPagePosition=startPosition+1;
        if (!pageNumber.getChaptertittle().equalsIgnoreCase("cover")) {
            if (elasticSearchNavigated && startPosition != 0) {

                if (!isMobile && !portrait) {
                    if (SDKManager.getInstance().isCLevelPageCountEnabled()) {
                        finalizedPagevalue = getString(R.string.page) + "\t" + currentCount + "," + currnetPageCount + "\t" + getString(R.string.page_of) + "\t" + totalCountCombined;
                    }
                    if (SDKManager.getInstance().isBLevelPageCountEnable()) {
                        finalizedPagevalue = finalizedPagevalue + "  |  " + startPosition + "-" + currentPagePosition + " / " + totalPageCount;
                    }
                    if (playerListener !=null){

                        playerListener.onPageScrollVirtualPageCount(currentCount, totalCountCombined, startPosition, totalPageCount );
                        playerListener.onPageScrollPercentage((currentPagePosition * 100) / totalPageCount);
                    }
                    Log.e("TAG", "Log_8");

                } else {
                    if (SDKManager.getInstance().isCLevelPageCountEnabled()) {
                        finalizedPagevalue = getString(R.string.page) + "\t" + currentCount + "\t" + getString(R.string.page_of) + "\t" + totalCountCombined;
                    }

                    if (SDKManager.getInstance().isBLevelPageCountEnable()) {
                        finalizedPagevalue = finalizedPagevalue + "  |  " + startPosition + " / " + totalPageCount;
                    }
                    if (playerListener != null) {

                        playerListener.onPageScrollVirtualPageCount(currentCount, totalCountCombined, startPosition, totalPageCount);
                        playerListener.onPageScrollPercentage((startPosition * 100) / totalPageCount);
                    }
                    Log.e("TAG", "Log_7");
                }

            } else {
                if (SDKManager.getInstance().isCLevelPageCountEnabled() ) {
                    finalizedPagevalue = getString(R.string.page) + "\t" + currentCount + "\t" + getString(R.string.page_of) + "\t" + totalCountCombined;
                }
            }

        }

        if (SDKManager.getInstance().isVirtualPageCountEnable()) {
            pageDetailsText.setText(toLocalDigits(finalizedPagevalue));

        }
        String dayNightModeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_day_night_mode";
        String dayNightMode = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", dayNightModeKey, "Day");

        applyReaderTheme(dayNightMode);
    }

    public void setPanelOpen(boolean panelOpen) {
        ReflowablePlayerFragment.panelOpen = panelOpen;
    }

    /**
     * Rebuilds all ranges from the per-spine heights saved for the current direction, in spine
     * order, each starting where the previous one ended. Example: heights 1200, 1800 and 500 give
     * [0,1200], [1200,3000] and [3000,3500]. Every spine needs a saved height, because each Float
     * is unboxed. The returned map is new, and the map passed in is emptied; the result is null
     * when there are no spines.
     */
    private synchronized LinkedHashMap<String, PageOffsetRange> buildOffsetMap(LinkedHashMap<String, PageOffsetRange> verticalOffsets) {
        if (toc != null && toc.getSpines() != null && toc.getSpines().size() > 0) {
            isHorizontalMode = !direction.equals(ReflowablePlayerViewpager.ReflowDirection.VERTICAL);
            LinkedHashMap<String, PageOffsetRange> tempOffsets = new LinkedHashMap<>();
            float webViewContentHeight = 0.0f;

            for (String spine : toc.getSpines()) {
                PageOffsetRange offset = new PageOffsetRange();
                offset.setStart(webViewContentHeight);

                float pageHeight = isHorizontalMode ?
                        SDKManager.getInstance().getUpdatedPageHeightHoriZontal().get(spine) :
                        SDKManager.getInstance().getUpdatedPageHeightVert().get(spine);

                webViewContentHeight += pageHeight;

                offset.setEnd(webViewContentHeight);
                tempOffsets.put(spine, offset);

                if (tempOffsets.size() == toc.getSpines().size()) {
                    if (verticalOffsets != null) verticalOffsets.clear();
                    return tempOffsets;
                }
            }
        }
        return null;
    }

    /**
     * Has the same effect as setFontSizeIndex; both go through applyFontSize.
     */
    public void onFontSizeChanged(int size) {
        applyFontSize(size);
    }

    /**
     * Asks the runtime for finalization and garbage collection. These are only requests, so
     * nothing is guaranteed to be freed.
     */
    public static void runGc()
    {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Places the seekbar thumb inside the range of the chapter named by the first argument. After
     * a seekbar jump it goes to the start plus seekBarOffset. A first or last page shorter than
     * PageFragment.PAGE_HEIGHT_THRESHOLD goes to its start or its end, and an upward move while
     * reverseScroll is set goes to the end. Everything else goes to the start. Example: range
     * [1200,3000] with seekBarOffset 800 gives 2000. A target outside the range, or an unknown
     * chapter, changes nothing.
     */
    private void updateSeekbarForChapter(String spineIndex, String positionIdentifier) {

        if (SDKManager.getInstance().isPageScrollFeatureOn() && pageScrollSeekBar != null && verticalOffsets != null && !spineIndex.isEmpty()) {
            PageOffsetRange offset = verticalOffsets.get(spineIndex);

            if (offset == null)
                return;

            float innerHeight = offset.getEnd() - offset.getStart();

            if (scrollSource.equalsIgnoreCase("seekBarScroll")) {
                innerHeight = seekBarOffset + offset.getStart();

            } else if (currentPageIndex == 0 && innerHeight < PageFragment.PAGE_HEIGHT_THRESHOLD) {
                innerHeight = offset.getStart();

            } else if (currentPageIndex == pageList.size() - 1 && innerHeight < PageFragment.PAGE_HEIGHT_THRESHOLD) {
                innerHeight = offset.getEnd();

            } else if (positionIdentifier.equalsIgnoreCase("move_upward") && reverseScroll) {
                innerHeight = offset.getEnd();

            } else {
                innerHeight = offset.getStart();
            }

            if (!(offset.getStart() <= innerHeight && innerHeight <= offset.getEnd()))
                return;

            pageScrollSeekBar.setProgress((int) innerHeight);

            // Posted so that the custom thumb is refreshed after the new progress has been
            // applied.
            pageScrollSeekBar.post(new Runnable() {
                @Override
                public void run() {
                    if (pageScrollSeekBar instanceof PageScrollSeekbar) {
                        ((PageScrollSeekbar) pageScrollSeekBar).updateThumb();
                    }
                }
            });

        }
    }

    /**
     * Loads the parsed html of the spine at parsedSpineCount into the measuring WebView on the UI
     * thread, tagging the view with that spine first. It then advances parsedSpineCount, whether
     * or not html was found, and the page-finished callback measures the result.
     */
    private void loadParsedPage(){
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(dummyWebView==null){return;}
                dummyWebView.clearCache(true);
                dummyWebView.setTag(toc.getSpines().get(parsedSpineCount));
                Log.i("loadParseWebview","loadParseWebview called here ");
                if(!SDKManager.getInstance().getParseWebview().isEmpty()&&  !(SDKManager.getInstance().getParseWebview().get(toc.getSpines().get(parsedSpineCount))==null)&&!(SDKManager.getInstance().getParseWebview().get(toc.getSpines().get(parsedSpineCount)).getHtmlData()==null)){
                    String htmlData =  SDKManager.getInstance().getParseWebview().get(toc.getSpines().get(parsedSpineCount)).getHtmlData();
                    if(!(htmlData==null)&&htmlData.contains("BASE_PATH")){
                        dummyWebView.loadDataWithBaseURL("file://"+htmlData.split("BASE_PATH")[1],htmlData.split("BASE_PATH")[0],
                                "text/html", "UTF-8", null);
                        Log.i("Parse","loadDataWithBaseURL ");
                    }
                }

                parsedSpineCount++;
                Log.i("Parse","pageParseCount "+parsedSpineCount);
            }
        });

    }

    public void setFontSizeIndex(int size) {
        applyFontSize(size);
    }

    /**
     * Adopts the seekbar layout supplied by the SDK, in which child 0 is the seekbar and child 1
     * the percentage label. The layout is moved into the container for the current language and
     * hidden. Its bar becomes pageScrollSeekBar, with this fragment as its listener. A restored
     * map fills the bar at once; otherwise its max stays 0. Binding is skipped when a bar is
     * already bound and the container has children.
     */
    private void bindSeekbarView(View view) {

        Log.i("setPageScroll", "setPageScroll" + view);
        if (pageScrollSeekBar == null || pageScrollContainer.getChildCount()==0) {
            pageScrollLayout = (LinearLayout) view;
            if (pageScrollLayout.getChildCount() >= 1) {
                pageScrollPercentView = (TextView) pageScrollLayout.getChildAt(1);
                pageScrollPercentView.setTextSize(8);

                if (currentPage != null) {
                    if (verticalOffsets != null && toc != null && verticalOffsets.size() == toc.getSpines().size()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onWebPageScroll(0,currentPage.getChapterName());
                            }
                        },500);

                    } else {
                        pageScrollPercentView.setText(getString(R.string.loading));
                    }
                }
            }
            if (pageScrollLayout.getChildAt(0) instanceof AppCompatSeekBar) {
                AppCompatSeekBar seekBar = (AppCompatSeekBar) pageScrollLayout.getChildAt(0);

                if (seekBar != null) {
                    seekBar.setThumb(context.getResources().getDrawable(R.drawable.scrollbar_thumb));
                }

                if (pageScrollContainer != null) {

                    pageScrollContainer.removeAllViews();
                    pageScrollContainer.addView(view);
                    pageScrollContainer.setVisibility(View.GONE);

                }

                pageScrollSeekBar = seekBar;
                seekBar.setOnSeekBarChangeListener(this);
                if(isChapterRestored){

                    restorePageScroll();
                }else {
                    pageScrollSeekBar.setMax(0);
                }

                if(totalContentHeight!=0&& currentPage!=null){
                    updateSeekbarForChapter(currentPage.getChapterName(),"");
                }

            }

        }
        // In vertical mode the container is shown once the bar has a non-zero max. Otherwise the
        // map in memory is stored, restoreSavedOffsets runs, and visibility is checked again after
        // 2000 ms. Horizontal mode hides the bar.
        if (direction.equals(ReflowablePlayerViewpager.ReflowDirection.VERTICAL)) {
            if(pageScrollSeekBar!=null && !(pageScrollSeekBar.getMax()==0)&&!(pageScrollSeekBar.getMax()==0)){
                pageScrollContainer.setVisibility(View.VISIBLE);
            }else {
                if (verticalOffsets != null) {
                    String fontSizeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size";
                    String fontSizeValue = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", fontSizeKey, "textSizeOne");

                    Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSizeValue, verticalOffsets);

                }
                restoreSavedOffsets();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if(pageScrollSeekBar!=null && !(pageScrollSeekBar.getMax()==0)&&!(pageScrollSeekBar.getMax()==0)){
                            pageScrollContainer.setVisibility(View.VISIBLE);
                        }
                    }
                },2000);
            }

        } else if (direction.equals(ReflowablePlayerViewpager.ReflowDirection.HORIZONTAL)) {
            pageScrollContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Runs when EpubLoadTask reports the book ready. It builds the table of contents, the spine
     * maps and the base URL, restores stored offsets and starts LoadBookTask. It then wires the
     * pager listeners, attaches a new adapter and picks the start chapter. Any exception is
     * printed, and the rest of the setup is skipped.
     */
    @Override
    public void onReady() {

        try {
            loadingBar.setVisibility(View.GONE);

            bookVO = new BookVO();
            toc = new TableOfContent();
            pageCollections = new ArrayList<>();
            // The BookVO created above is replaced by the shared one.
            bookVO = GlobalDataHolder.getInstance().getBookVO();

            GlobalDataHolder.getInstance().setPagesContainerWidth(getResources().getDisplayMetrics().widthPixels);
            GlobalDataHolder.getInstance().setPagesContainerHeight(getResources().getDisplayMetrics().heightPixels);
            GlobalDataHolder.getInstance().setScreenOrientation(Utils.getDeviceOrientation(getActivity()));
            GlobalDataHolder.getInstance().setOpenTimeStamp(Utils.getDateTime());

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int screenWidth = size.x;
            int screenHeight = size.y;
            // BookContentReader receives the screen height and width before the table of contents
            // is loaded.
            BookContentReader.getInstance().setBookIndex(screenHeight);
            BookContentReader.getInstance().setCurrentIndex(screenWidth);
            BookContentReader.getInstance().setBookUrl(bookVO.getBookType().toString());
            // The earlier book type is passed on as text before the type is set to EPUB.
            bookVO.setBookType(BOOK_TYPE.EPUB);

            toc = BookContentReader.getInstance().loadTableOfContents(bookVO, context);
            buildSpineMap();
            SharedPreferences prefs = context.getSharedPreferences("EpubPlayer", Context.MODE_PRIVATE);
            // The stored base URL for this book, kept under bookId plus baseUrl in the EpubPlayer
            // preferences, is set before any adapter is built because each adapter receives it.
            if (prefs.contains(bookVO.getBookID() + "baseUrl")) {
                SDKManager.getInstance().setBaseUrlReflowableEpub(prefs.getString(bookVO.getBookID() + "baseUrl", ""));
            }
            // Stored offsets are applied before LoadBookTask runs, so the seekbar can show them
            // once the pages exist.
            restoreSavedOffsets();
            SDKManager.getInstance().setReflowableTOC(toc);
            new ReflowablePlayerFragment.LoadBookTask().execute();
            reflowPager.setDirection(direction);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                reflowPager.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    }

                });
            }

            reflowPager.setOnPageChangeListener(new ReflowablePlayerViewpager.OnPageChangeListener() {

                // Keeps currentPage on the model at the pager position, lets that page react, and
                // reports backward moves. Position 0 is also passed through onPageSelected from
                // here.
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    if (pageList != null && pageList.size() > 0 && pageList.size() > position) {
                        SDKManager.getInstance().isTTSSpeaking();
                        currentPage = pageList.get(position);
                        GlobalDataHolder.getInstance().setCurrentPageVO(currentPage);
                        Log.e("Reflow page no :", ""+position);
                        PageFragment pageFragment = ((PageFragment) pagerAdapter.getItem(position));
                        if(pageFragment!=null){
                            pageFragment.onPageScrolledIn();
                            // A position lower than the last one means the reader went back.
                            if (lastPageIndex>position){
                                pageFragment.onScrolledBackward();
                            }
                        }
                        lastPageIndex = position;
                        if (position == 0) {
                            onPageSelected(0);
                        }
                    }
                }

                // Updates currentPage and the seekbar for the selected chapter, using
                // lastPageIndex to tell the direction. It then tells the host about the page and
                // refreshes the page fragment's selection mode, settings and info.
                @Override
                public void onPageSelected(int position) {

                    if (pageList != null && pageList.size() > position) {
                        currentPage = pageList.get(position);
                    }
                    // Restores the thumb once, for the page shown after offsets were loaded before
                    // any page was current.
                    if (isRestoringPosition && currentPage != null) {
                        onWebPageScroll(0, currentPage.getChapterName());
                        isRestoringPosition = false;
                    }

                    currentPageIndex = position;
                    if (currentPage != null) {
                        if (lastPageIndex < position) {
                            updateSeekbarForChapter(currentPage.getChapterName(), "move_downword");
                        } else {
                            updateSeekbarForChapter(currentPage.getChapterName(), "move_upward");
                        }
                    }

                    GlobalDataHolder.getInstance().setCurrentPageVO(currentPage);
                    lastPageIndex = position;
                    if (playerListener != null) {

                        // The SDK's current page model is taken from the shared collection when
                        // the collection has that index.
                        if (GlobalDataHolder.getInstance().getPageCollection() != null && GlobalDataHolder.getInstance().getPageCollection().size() > position) {
                            SDKManager.getInstance().setCurrentPageVO(GlobalDataHolder.getInstance().getPageCollection().get(position));

                        }
                        IPage[] iPages = {GlobalDataHolder.getInstance().getCurrentPageVO()};

                        playerListener.onPageChanged(position, iPages, false);
                        playerListener.isReflowPrintIconEnable(iPages);
                        PageFragment currentPageFragment = ((PageFragment) pagerAdapter.getItem(reflowPager.getCurrentItem()));
                        if (currentPageFragment != null) {

                            currentPageFragment.setSelectionMode(false);
                            currentPageFragment.applyReaderSettings(currentPageFragment.getJsEngine());
                            currentPageFragment.refreshPageState();
                            currentPageFragment.updatePageInfo();
                        }
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

            });

            SharedPreferences prefs1 = context.getSharedPreferences("EpubPlayer", Context.MODE_PRIVATE);
            if (prefs1.contains(bookVO.getBookID() + "baseUrl")) {
                SDKManager.getInstance().setBaseUrlReflowableEpub(prefs1.getString(bookVO.getBookID() + "baseUrl", ""));
            }

            // When the SDK flag asks for it, old pages are removed before the first adapter is
            // attached.
            clearFragments();
            pagerAdapter = new ReflowablePagerAdapter(getFragmentManager(), toc.getSpines(), SDKManager.getInstance().getBaseUrlReflowableEpub(), bookVO.getBookID(), this);

            reflowPager.setAdapter(pagerAdapter);

            String lastPageKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_last_page_reflowable";

            String lastPage="";
            if (getContext() != null) {
                lastPage = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", lastPageKey, "");
            }
            // The start chapter comes from the server's last visited record when that fetch
            // succeeded, otherwise from the locally saved JSON, and otherwise stays at
            // lastPageIndex. Example: a saved value with chapter_id 4 opens the fifth spine.
            if (lastVisitedResponse != null && lastVisitedResponse.getmChapterid() >= 0 && SDKManager.getInstance().isBookLastVisitedSuccess()) {
                lastPageIndex = lastVisitedResponse.getmChapterid();
            } else if (!lastPage.isEmpty()) {
                JSONObject jSONObject = new JSONObject(lastPage);
                lastPageIndex =  Integer.parseInt(jSONObject.getString("chapter_id"));
            }

            // Posting setCurrentItem defers it until the adapter is in place. An elastic-search
            // launch opens the first chapter instead, unless the start-orientation flag set by
            // onConfigurationChanged is on.
            if (GlobalDataManager.getInstance().isElasticSearchActive() && GlobalDataManager.getInstance().isStartOrientation()) {
                int pageIndex = lastPageIndex;
                reflowPager.post(() -> reflowPager.setCurrentItem(pageIndex));

            } else if (GlobalDataManager.getInstance().isElasticSearchActive()) {
                reflowPager.setCurrentItem(0);
            } else {
                int pageIndex = lastPageIndex;
                reflowPager.post(() -> reflowPager.setCurrentItem(pageIndex));

            }
            // An LMS launch replaces the start position with its own page reference and clears the
            // flag, so this applies only once.
            if(GlobalDataManager.getInstance().isLMS) {
                Log.d("xyz", "ReflowablePlayerView: "+GlobalDataManager.getInstance().getLmsCustomBookPageNumber());
                navigateToChapter(GlobalDataManager.getInstance().getLmsCustomBookPageNumber(), "");
                GlobalDataManager.getInstance().setLMS(false);
            }

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Maps indexes 0 to 4 to textSizeOne through textSizeFive; any other value means textSizeOne.
     * The size is stored per user and book, applied to the current page after 200 ms and to every
     * page after 2000 ms. The font size is part of the offset map's storage key, so a new size
     * selects a different stored map.
     */
    private void applyFontSize(final int size) {

        String fontSize = "textSizeOne";
        switch (size) {
            case (0):
               fontSize = "textSizeOne";
                break;

            case (1):
                fontSize = "textSizeTwo";
                break;

            case (2):
                fontSize = "textSizeThree";
                break;

            case (3):
                fontSize = "textSizeFour";
                break;

            case(4):
                fontSize = "textSizeFive";
                break;

        }

        String fontSizeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size";
        Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", fontSizeKey, fontSize);
        SDKManager.getInstance().setCurrentFontSize(fontSize);
        Log.e("TAG", "ReflowFontCheck Start");
        Log.e("TAG", "ReflowFontCheck StarEnd 1 "+pagerAdapter.getCount());
        PageFragment fragment = (PageFragment) pagerAdapter.getItem(reflowPager.getCurrentItem());
        String selectedFontSize = fontSize;
        if (fragment != null) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {

                    fragment.applyFontSize(fragment.getJsEngine(), selectedFontSize, fragment.getFileKey(), true);

                }
            }, 200);

        }

        new Handler().postDelayed(() -> {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                PageFragment pageFragment = (PageFragment) pagerAdapter.getItem(i);
                if (pageFragment != null)
                    pageFragment.applyFontSize(pageFragment.getJsEngine(), selectedFontSize, pageFragment.getFileKey(), false);

            }

        }, 2000);

    }

    /**
     * Dispatches one bus event by its type. Settings changes are stored and pushed to the current
     * page and then to all pages. Navigation events move the pager or call navigateToChapter, and
     * search events step through results across chapters. Types not listed are ignored.
     */
    private void handleEvent(Object event) {
        if (event instanceof PageForwardAction) {
            reflowPager.setCurrentItem(reflowPager.getCurrentItem() + 1);
        } else if (event instanceof HighlightFirstAudioTextAction) {

            if(pagerAdapter != null && reflowPager != null) {

                PageFragment fragment = (PageFragment) pagerAdapter.getItem(reflowPager.getCurrentItem());
                if (fragment != null)
                    fragment.highlightFirstAudioText();
            }
        } else if (event instanceof BookLaunchData) {
            BookLaunchData launchData = (BookLaunchData) event;
            if (launchData.getBook() != null) {
                // BookLaunchData is what starts loading, and loadBookInfo acts only the first
                // time.
                loadBookInfo(launchData.getBook());
            }
        } else if (event instanceof ToggleHolder) {
            // On selects vertical scrolling with the page-scroll bar; off selects horizontal
            // paging. The choice is stored, the adapter is rebuilt at the last position, and
            // loadBook runs after 3000 ms to restore or measure offsets for the new direction.
            SDKManager.getInstance().setSetttingPanelClicked(true);
            String scrollModeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_scroll_mode_H_V";
            if (((ToggleHolder) event).getOn()) {
                if(SDKManager.getInstance().isPageScrollFeatureOn()){
                    if (pageScrollSeekBar != null && pageScrollSeekBar.getMax() != 0) {
                        pageScrollContainer.setVisibility(View.VISIBLE);
                    }
                }

                direction = ReflowablePlayerViewpager.ReflowDirection.VERTICAL;
                Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", scrollModeKey, "VERTICAL");
                SDKManager.getInstance().setReflowableEpubDirection("VERTICAL");
                SDKManager.getInstance().setPageScrollFeatureOn(true);
            } else {
                if(SDKManager.getInstance().isPageScrollFeatureOn()){
                    pageScrollContainer.setVisibility(View.GONE);
                }
                direction = ReflowablePlayerViewpager.ReflowDirection.HORIZONTAL;
                Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", scrollModeKey, "HORIZONTAL");
                SDKManager.getInstance().setReflowableEpubDirection("HORIZONTAL");
                SDKManager.getInstance().setPageScrollFeatureOn(false);

            }
            reflowPager.setDirection(direction);
            clearFragments();
            pagerAdapter = new ReflowablePagerAdapter(getFragmentManager(), toc.getSpines(), SDKManager.getInstance().getBaseUrlReflowableEpub(), bookVO.getBookID(), this);
            reflowPager.setAdapter(null);
            reflowPager.setAdapter(pagerAdapter);
            int pageIndex = lastPageIndex;
            reflowPager.post(() -> reflowPager.setCurrentItem(pageIndex));
            new Handler(Looper.getMainLooper()).postDelayed(this::loadBook, 3000);
        } else if (event instanceof HighlightViewEvent) {
            if (SDKManager.getInstance().getHighlightView() == null) {
                SDKManager.getInstance().setCustomHighlightView(((HighlightViewEvent) event).getView());
            }
        } else if (event instanceof BookmarkCollection) {
            setBookmarks(((BookmarkCollection) event).getBookmarkdata());
        } else if (event instanceof PageReloadEvent) {
            PageFragment fragment = (PageFragment) pagerAdapter.getItem(reflowPager.getCurrentItem());
            if (fragment != null)
                fragment.reloadContent(fragment.getJsEngine());
        } else if (event instanceof FontSizeHolder) {
            applyFontSize(((FontSizeHolder) event).getFontSize());
        } else if (event instanceof HighlightRef) {
            HighlightRef highlightRef = (HighlightRef) event;
            // The anchor is the highlight's start and end word ids joined by an underscore. The
            // chapter comes from a TOC title match, or else from resolveBaseUrl.
            String ref = highlightRef.getHighlightObj().getStartWordId() + "_" + highlightRef.getHighlightObj().getEndWordId();
            String baseUrl = getHrefForTitle(highlightRef.getHighlightObj().getChapterName());
            if(baseUrl.isEmpty()){
                baseUrl= resolveBaseUrl(highlightRef.getHighlightObj().getChapterName());
            }

            navigateToChapter(baseUrl, ref);
            GlobalDataHolder.getInstance().setHighlightJumpPageIndex(baseUrl);
            GlobalDataHolder.getInstance().setHighlightJumpAnchor(ref);

        } else if(event instanceof SearchParams) {
            try {
                SearchParams searchParams = (SearchParams) event;
                // The search item's index plus one is stored, and the pager moves only when the
                // hit is in another chapter.
                GlobalDataManager.getInstance().setElasticSearchActive(searchParams.isFromElasticSearch());
                if(searchParams.getSearchItemVO()!=null) {
                    GlobalDataManager.getInstance().setCurrentElasticSearchPositionReflow(searchParams.getSearchItemVO().getSearchIndex() + 1);
                }
                if(!(searchParams.getSearchItemVO()==null)&&!searchParams.getSearchText().isEmpty()) {
                    if (!searchParams.isFromElasticSearch()) {
                        // Text and page data are stored only for searches that do not come from
                        // elastic search.
                        GlobalDataManager.getInstance().setSearchText(searchParams.getSearchText());
                        GlobalDataManager.getInstance().setSearchInput(searchParams.getSearchItemVO().get_pageTextData());
                    }

                    int updatedIndex = findSpineIndex(searchParams.getSearchItemVO().getChapterName());

                    if (updatedIndex != reflowPager.getCurrentItem())
                        reflowPager.setCurrentItemForSearch(updatedIndex);

                }

            }catch (Exception ex){
                ex.printStackTrace();
            }

        } else if (event instanceof PageLinkInfo) {
            tocNavigationEvent = (PageLinkInfo) event;
            SDKManager.getInstance().setmIsReaderModeChanged(Boolean.FALSE);
            navigateToChapter(tocNavigationEvent.getBaseUrl(), tocNavigationEvent.getAnchor());
        } else if (event instanceof BackgroundToggle) {
            BackgroundToggle toggle = (BackgroundToggle) event;
            String dayNightModeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_day_night_mode";
            String str = "Day";
            // Night when on and Day when off; the stored value is what applyReaderTheme and later
            // count updates read.
            if (toggle.getOn()) {
                Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", dayNightModeKey, "Night");
                str = "Night";
            } else {
                Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", dayNightModeKey, "Day");
            }
            applyReaderTheme(str);
            SDKManager.getInstance().setCurrentReaderMode(str);
            reflowPager.setDirection(direction);
            // The current page gets the mode first, and then every page gets it, the current one
            // again included.
            PageFragment fragment = (PageFragment) pagerAdapter.getItem(reflowPager.getCurrentItem());
            fragment.applyReaderMode(fragment.getJsEngine(), str);
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                PageFragment pageFragment = (PageFragment) pagerAdapter.getItem(i);
                if (pageFragment != null) pageFragment.applyReaderMode(pageFragment.getJsEngine(), str);
            }
        } else if (event instanceof BookmarkViewHolder) {
            BookmarkViewHolder holder = (BookmarkViewHolder) event;
            attachBookmarkView(holder.getBookmarkview(), holder.getFolioid());
        } else if (event instanceof SeekbarHolder) {
            SeekbarHolder holder = (SeekbarHolder) event;
            sliderListener = holder.getISliderChangeListner();
            bindSeekbarView(holder.getPageScrollSeekbar());
        } else if (event instanceof BookmarkList) {
            setBookmarks(((BookmarkList) event).getBookmarkdata());
        } else if (event instanceof BookmarkHolder) {
            BookmarkHolder holder = (BookmarkHolder) event;
            // A bookmark's folio ID is its chapter index as text, since LoadBookTask sets each
            // folio to the index. A different folio moves the pager and leaves the bookmark for
            // the new page to handle; the same folio navigates in place.
            if (!holder.getTobtObj().getFolioID().equalsIgnoreCase(String.valueOf(getReflowPager().getCurrentItem()))) {
                try {
                    GlobalDataHolder.getInstance().setBookmarkToNavigate(holder.getTobtObj());
                    reflowPager.setCurrentItem(Integer.parseInt(holder.getTobtObj().getFolioID()));
                    PageFragment fragment = (PageFragment) pagerAdapter.getItem(reflowPager.getCurrentItem());

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                PageFragment fragment = (PageFragment) pagerAdapter.getItem(reflowPager.getCurrentItem());
                if (fragment != null)
                    fragment.navigateToBookmark(holder, true);
            }
        } else if (event instanceof AlignState) {
            AlignState alignState = (AlignState) event;
            String textAlignmentKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_text_alignment_mode";
            Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", textAlignmentKey, alignState.getAlignValue());
            // The current page is aligned after 400 ms, and every page after 2000 ms.
            new Handler().postDelayed(() -> {
                PageFragment fragment = (PageFragment) pagerAdapter.getItem(reflowPager.getCurrentItem());
                fragment.applyTextAlignment(fragment.getJsEngine(), alignState.getAlignValue(), fragment.getFileKey());
            }, 400);
            new Handler().postDelayed(() -> {
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    PageFragment pageFragment = (PageFragment) pagerAdapter.getItem(i);
                    if (pageFragment != null)
                        pageFragment.applyTextAlignment(pageFragment.getJsEngine(), alignState.getAlignValue(), pageFragment.getFileKey());
                }

            }, 2000);
        } else if (event instanceof BackgroundToggleHolder) {
            String dayNightModeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_day_night_mode";
            String str = "Day";
            // Sepia when on and Day when off.
            if (((BackgroundToggleHolder) event).getOn()) {
                str = "Sepia";
                Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", dayNightModeKey, "Sepia");

            } else {
                Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", dayNightModeKey, "Day");

            }

            SDKManager.getInstance().setCurrentReaderMode(str);
            reflowPager.setDirection(direction);
            applyReaderTheme(str);
            PageFragment fragment = (PageFragment) pagerAdapter.getItem(reflowPager.getCurrentItem());
            fragment.applyReaderMode(fragment.getJsEngine(), str);
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                PageFragment pageFragment = (PageFragment) pagerAdapter.getItem(i);
                if (pageFragment != null)
                    pageFragment.applyReaderMode(pageFragment.getJsEngine(), str);
            }

        }else if (event instanceof EnabledState){
            // Shows the next search hit. When the current chapter's hits are used up, it scans
            // forward for the first spine with an entry in the SDK search map and moves there.
            // Example: on chapter 2 with hits only in chapter 5, it moves to chapter 5. If no
            // later spine has hits, or the reader is on the last chapter and it has no hits, the
            // host is told that the string was not found.
            try {
                PageFragment fragment=(PageFragment) pagerAdapter.getItem(reflowPager.getCurrentItem());
                if(fragment.getCurrentSearchIndex()+1>fragment.getSearchResultCount()){
                    int currentPageIndex=reflowPager.getCurrentItem()+1;
                    if(currentPageIndex<reflowPager.getAdapter().getCount())
                    {
                        // Find the next chapter that has search hits
                        if(!(toc==null)&&!(toc.getSpines()==null)&&toc.getSpines().size()>0){
                            int currentPageIndexDummy = currentPageIndex;
                            for(int i=currentPageIndex; i< toc.getSpines().size(); i++){
                                String spineName=toc.getSpines().get(i);
                                if(SDKManager.getInstance().getSearchMap().get(spineName)!=null){
                                    break;
                                }
                                currentPageIndexDummy=currentPageIndexDummy+1;
                            }
                            currentPageIndex=currentPageIndexDummy;

                        }
                        if(reflowPager.getCurrentItem()!=currentPageIndex&&(currentPageIndex<=toc.getSpines().size()-1)){
                            reflowPager.setCurrentItem(currentPageIndex);
                        }else playerListener.searchStringNotFound();
                    }else {
                        if(fragment.getSearchResultCount()==0){
                            playerListener.searchStringNotFound();
                        }
                    }
                }else {
                    fragment.showNextSearchResult();
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }else if (event instanceof ScrollTopAction) {
            // Shows the previous search hit. When the current search index minus one is 0, it
            // scans backward from the previous chapter for a spine with search-map entries. It
            // moves there and, after 100 ms, shows that chapter's hit at its result count.
            // Example: on chapter 5 with hits in chapter 2, it moves to chapter 2 and shows its
            // last hit. On the first chapter nothing happens.
            try {
                PageFragment fragment=(PageFragment) pagerAdapter.getItem(reflowPager.getCurrentItem());
                if(fragment.getCurrentSearchIndex()-1==0){
                    int currentPageIndex= reflowPager.getCurrentItem()-1;
                    if(currentPageIndex>=0){
                        // Find the previous chapter that has search hits
                        if(!(toc==null)&&!(toc.getSpines()==null)&&toc.getSpines().size()>0&&currentPageIndex>=0){
                            boolean isFound = false;
                            if(currentPageIndex>=0){
                                int previousIndex = currentPageIndex;
                                while (previousIndex != -1) {
                                    String spineName=toc.getSpines().get(currentPageIndex);

                                    if(SDKManager.getInstance().getSearchMap().get(spineName)!=null){
                                        isFound = true;
                                        break;
                                    }
                                    currentPageIndex--;
                                    previousIndex--;
                                }
                            }
                            if (!isFound) {
                                currentPageIndex=-1;
                            }

                        }

                        if(reflowPager.getCurrentItem()!=currentPageIndex&&currentPageIndex>=0){
                            PageFragment fragmentLocal=(PageFragment) pagerAdapter.getItem(currentPageIndex);
                            if(fragmentLocal!=null){
                                reflowPager.setCurrentItem(currentPageIndex);
                                new Handler().postDelayed(()->{
                                    fragmentLocal.showSearchResult(fragmentLocal.getSearchResultCount());
                                },100);
                            }

                        }else playerListener.searchStringNotFound();
                    }
                }else {
                    fragment.showPreviousSearchResult();
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }else if (event instanceof DismissAction) {
            // Every page fragment the adapter holds closes its popups.
            for (Fragment fragment : pagerAdapter.getFragments()) {
                if (fragment != null)
                    ((PageFragment) fragment).dismissPopups();
            }

        }else if(event instanceof PositionHolder){
            int currentPosition = ((PositionHolder) event).getPosition();
            ((PageFragment) pagerAdapter.getItem(reflowPager.getCurrentItem())).scrollToPosition(currentPosition);

        }else if(event instanceof ActiveState){
            GlobalDataManager.getInstance().setElasticSearchActive (((ActiveState) event).isActive());

        }else if(event instanceof ReaderMode){
            ReaderMode readerMode = (ReaderMode) event;
            if(readerMode.getMode()!=null) {
                PageFragment currentPageFragment = ((PageFragment) pagerAdapter.getItem(reflowPager.getCurrentItem()));
                currentPageFragment.applyReaderStyle(currentPageFragment.getJsEngine(),readerMode.getMode());
            }

        }else if(event instanceof MarginState){
            MarginState margin=(MarginState) event;
            if(margin.getMargin()!=null) {
                PageFragment fragmentCurrent = ((PageFragment) pagerAdapter.getItem(reflowPager.getCurrentItem()));
                // The current page gets the margin and its full settings; every other page whose
                // engine differs gets the margin only.
                fragmentCurrent.applyMargin(fragmentCurrent.getJsEngine(),margin.getMargin());
                fragmentCurrent.applyReaderSettings(fragmentCurrent.getJsEngine());
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    PageFragment pageFragment = (PageFragment) pagerAdapter.getItem(i);
                    if (pageFragment != null){
                        if(!fragmentCurrent.getJsEngine().equals(pageFragment.getJsEngine())){
                            pageFragment.applyMargin(pageFragment.getJsEngine(),margin.getMargin());
                        }
                    }
                }

            }

        }else if(event instanceof SpaceState){
            SpaceState space=(SpaceState)event;
            if(space.getSpace()!=null) {
                PageFragment fragmentCurrent = ((PageFragment) pagerAdapter.getItem(reflowPager.getCurrentItem()));
                // Line spacing goes to the current page with its full settings, and then to every
                // page.
                fragmentCurrent.applyLineSpacing(fragmentCurrent.getJsEngine(), space.getSpace());
                fragmentCurrent.applyReaderSettings(fragmentCurrent.getJsEngine());
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    PageFragment pageFragment = (PageFragment) pagerAdapter.getItem(i);
                    if (pageFragment != null)
                        pageFragment.applyLineSpacing(pageFragment.getJsEngine(), space.getSpace());
                }
            }

        }else if(event instanceof TimeLeftHolder){
            TimeLeftHolder pageTile= (TimeLeftHolder) event;
            // The reading-time label appears only once a value arrives.
            if(pageTile.getMTimeLeftShowing()!=null) {
                pageReadTimeView.setVisibility(View.VISIBLE);
                pageReadTimeView.setText(pageTile.getMTimeLeftShowing());
            }

        }else if(event instanceof VisibilityState){
            if(((VisibilityState)event).isVisible()) {
                bottomBar.setVisibility(View.VISIBLE);
            }else {
                bottomBar.setVisibility(View.GONE);
            }
        }else if(event instanceof PrintWatermarkHolder){
            PrintWatermarkHolder printWatermark= (PrintWatermarkHolder)event;
            if(pagerAdapter != null && reflowPager != null) {
                PageFragment fragment = (PageFragment) pagerAdapter.getItem(reflowPager.getCurrentItem());

                if(fragment != null)
                    fragment.applyPrintWatermark(printWatermark.getWatermarktext());
            }
        }else if(event instanceof WatermarkData){
            WatermarkData printWatermark=(WatermarkData)event;
            if(pagerAdapter != null && reflowPager != null) {
                PageFragment fragment = (PageFragment) pagerAdapter.getItem(reflowPager.getCurrentItem());

                if(fragment != null)
                    fragment.applyWatermark(printWatermark.getWatermarkText(),printWatermark.getData());
            }
        }else if(event instanceof WatermarkPair){
            WatermarkPair watermarkPair=(WatermarkPair)event;
            if(pagerAdapter != null && reflowPager != null) {
                PageFragment pageFragment = (PageFragment) pagerAdapter.getItem(reflowPager.getCurrentItem());
                // Builds printable html from the page's loaded file: everything from <body up to
                // the first </body> is wrapped with an empty head and closing tags. An empty query
                // prints the current page; otherwise the query is passed along with the html. The
                // loaded html must contain <body, because the part after it is read. Both cases
                // run after 200 ms.
                pageFragment.setPrintWatermark(watermarkPair.getWatermarkText());
                if (watermarkPair.getQuery().isEmpty()) {
                    Handler watermarkHandler=new Handler(Looper.getMainLooper());
                    watermarkHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if(pageFragment.getJsEngine()!=null){
                                String loadedData=    SDKManager.getInstance().getLoadedFileMap().get(pageFragment.getFileKey());
                                String[] stringFilter = loadedData.split("<body");
                                String joinString = "<html><head></head><body" + stringFilter[1];
                                String[] replaceList = joinString.split("</body>");
                                String  localString = replaceList[0] + " </body> </html>";
                                pageFragment.getJsEngine().execute(JsCommand.create("printCurrentPage",isHorizontalMode, localString));
                            }
                        }
                    }, 200);
                } else {
                    Handler watermarkHandler=new Handler(Looper.getMainLooper());
                    watermarkHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if(pageFragment.getJsEngine()!=null){
                                String loadedData=    SDKManager.getInstance().getLoadedFileMap().get(pageFragment.getFileKey());
                                String[] stringFilter = loadedData.split("<body");
                                String joinString = "<html><head></head><body" + stringFilter[1];
                                String[] replaceList = joinString.split("</body>");
                                String  localString = replaceList[0] + " </body> </html>";
                                pageFragment.getJsEngine().execute(JsCommand.create("printableReflowEpubString", watermarkPair.getQuery(), localString));

                            }
                        }
                    }, 200);

                }

            }
        }
        else if(event instanceof PageActionEvent){
            if(pagerAdapter != null && reflowPager != null) {
                PageFragment fragment = (PageFragment) pagerAdapter.getItem(reflowPager.getCurrentItem());
                if(fragment != null)
                    fragment.handlePageAction();
            }
        }
    }

    /**
     * Keeps the latest list from either bookmark event.
     */
    private void setBookmarks(ArrayList<BookMarkVO> bookmarks) {
        this.bookmarks = bookmarks;
    }

    /**
     * Adds the bookmark view to the bookmark container only the first time. The host context must
     * implement BoomarkActionListner, which sets up accessibility for the view.
     */
    private void attachBookmarkView(View view, String folioID) {

        if (bookMarkView == null) {

            bookmarkLayout.addView(view);
            bookMarkView = (SideBookMarkView) view;
            ((BoomarkActionListner) Objects.requireNonNull(getContext())).bookmarkAccessibility(bookMarkView);
        }

    }

    /**
     * Moves to a spine at a scroll offset. For another chapter it only switches page, creating an
     * adapter if none exists, and leaves seekBarOffset set for the thumb. In the current chapter
     * it places the thumb, scrolls the page fragment to the offset within the total and sets
     * seekBarOffset back to -1.
     */
    public void scrollToChapterOffset(String chapterHref, String originalRef, float customSrcollOffset) {

        final int currentSpineIndex = indexOfSpine(chapterHref);

        if (currentSpineIndex != reflowPager.getCurrentItem()) {

            reflowPager.setDirection(direction);
            if (pagerAdapter == null) {
                clearFragments();
                pagerAdapter = new ReflowablePagerAdapter(getFragmentManager(), toc.getSpines(), SDKManager.getInstance().getBaseUrlReflowableEpub(), bookVO.getBookID(), this);

                reflowPager.setAdapter(null);
                reflowPager.setAdapter(pagerAdapter);
            }

            reflowPager.setCurrentItem(currentSpineIndex);

        } else {
            updateSeekbarForChapter(chapterHref, "");
            PageFragment fragment = (PageFragment) pagerAdapter.getItem(reflowPager.getCurrentItem());
            if (fragment != null) {
                fragment.scrollToOffset(customSrcollOffset, totalContentHeight);
                seekBarOffset = -1f;
            }
        }

    }

    /**
     * Handles the first BookLaunchData: it copies the encryption settings and the book id into the
     * shared holders, then starts EpubLoadTask with this fragment as its ready listener. It also
     * reads the stored scroll direction (default VERTICAL), which sets the page-scroll feature
     * too.
     */
    private void loadBookInfo(ClientBookInfoInterface bookInfo) {
        if (isBookInfoPending) {
            GlobalDataHolder.getInstance().getBookVO().setEncrypt(bookInfo.isEncrypt());
            GlobalDataHolder.getInstance().getBookVO().setEpubEncryptionType(bookInfo.encryptType());
            SDKManager.getInstance().setEpubEncryptionType(bookInfo.encryptType());
            SDKManager.getInstance().getGetLocalBookData().setBookID(bookInfo.getBookID());
            new EpubLoadTask(context, this, bookInfo.getBookID(), bookInfo.getBookPath(), bookInfo.isEncrypt()).execute();
            isBookInfoPending = false;
            String scrollModeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_scroll_mode_H_V";
            if (Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", scrollModeKey, "VERTICAL").equalsIgnoreCase("HORIZONTAL")) {
                direction = ReflowablePlayerViewpager.ReflowDirection.HORIZONTAL;
                SDKManager.getInstance().setPageScrollFeatureOn(false);
            } else {
                direction = ReflowablePlayerViewpager.ReflowDirection.VERTICAL;
                SDKManager.getInstance().setPageScrollFeatureOn(true);
            }
            SDKManager.getInstance().setReflowableEpubDirection(direction.toString());
        }
    }

    /**
     * Applies the stored offset map for the current direction and font size, provided its last
     * spine has a range. With a current page the scroll UI is updated at once; without one the
     * total is taken now, and onPageSelected finishes the job. A missing map, or a missing last
     * range, falls back to restoreFontPrefs. The seekbar container is hidden first.
     */
    private void restoreSavedOffsets() {

        if (direction.equals(ReflowablePlayerViewpager.ReflowDirection.VERTICAL)) {
            isChapterRestored = false;
            if (pageScrollContainer != null) {
                pageScrollContainer.setVisibility(View.GONE);
            }
            String fontSizeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size";
            String fontSizeValue = "";
            if (getContext() != null) {
                fontSizeValue = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", fontSizeKey, "textSizeOne");
            }

            LinkedHashMap<String, PageOffsetRange> savedVerticalOffsets = null;
            // bookVO is null before onReady, so this branch reads nothing at that stage.
            if(!(bookVO==null)) {
                savedVerticalOffsets = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSizeValue);
            }

            if (savedVerticalOffsets != null && savedVerticalOffsets.size() > 0 && toc != null) {
                verticalOffsets = savedVerticalOffsets;

                String lastSpine = toc.getSpines().get(toc.getSpines().size() - 1);
                PageOffsetRange offset = savedVerticalOffsets.get(lastSpine);

                if (offset == null) {
                    restoreFontPrefs();
                    return;
                }
                isChapterRestored = true;

                if (currentPage != null) {
                    updateScrollUi();
                } else {
                    isRestoringPosition = true;
                    totalContentHeight = offset.getEnd();
                }

            } else {
                restoreFontPrefs();
            }

        } else {
            // Horizontal mode
            isChapterRestored = false;
            if (pageScrollContainer != null) {
                pageScrollContainer.setVisibility(View.GONE);
            }
            String fontSizeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size";
            String fontSizeValue = "";
            if (getContext() != null) {
                fontSizeValue = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", fontSizeKey, "textSizeOne");
            }
            LinkedHashMap<String, PageOffsetRange> savedHorizontalOffsets = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSizeValue + horizontalModeSuffix);

            if (savedHorizontalOffsets != null && savedHorizontalOffsets.size() > 0 && toc != null) {
                horizontalOffsets = savedHorizontalOffsets;

                String lastSpine = toc.getSpines().get(toc.getSpines().size() - 1);
                PageOffsetRange offset = savedHorizontalOffsets.get(lastSpine);

                if (offset == null) {

                    restoreFontPrefs();
                    return;
                }
                isChapterRestored = true;

                if (currentPage != null) {
                    updateScrollUi();
                } else {
                    isRestoringPosition = true;
                    totalContentHeight = offset.getEnd();
                }

            } else {
                restoreFontPrefs();
            }

        }

    }

    /**
     * Fallback when the stored map lacks the last spine: it adopts whatever partial map is stored
     * and shows or hides the container by direction. With page scroll on, spineIndex is moved up
     * to the number of stored vertical ranges and the total is zeroed, so measuring continues
     * after them. It branches on isHorizontalMode rather than on direction.
     */
    private void restoreFontPrefs()
    {
       if(!isHorizontalMode) {
           String fontSizeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size";
           String fontSizeValue = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", fontSizeKey, "textSizeOne");

           LinkedHashMap<String, PageOffsetRange> savedVerticalOffsets = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSizeValue);
           if (savedVerticalOffsets != null && savedVerticalOffsets.size() > 0 && toc != null) {
               verticalOffsets = savedVerticalOffsets;
           }

           isChapterRestored = false;
           if (pageScrollContainer != null) {
               pageScrollContainer.setVisibility(View.VISIBLE);
           }

           if ((SDKManager.getInstance().isPageScrollFeatureOn())) {
               if (verticalOffsets != null && spineIndex < verticalOffsets.size()) {
                   spineIndex = verticalOffsets.size();
               }
               totalContentHeight = 0;
           }

       }else {
           String fontSizeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size";
           String fontSizeValue = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", fontSizeKey, "textSizeOne");

           LinkedHashMap<String, PageOffsetRange> savedHorizontalOffsets = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + fontSizeValue+horizontalModeSuffix);
           if (savedHorizontalOffsets != null && savedHorizontalOffsets.size() > 0 && toc != null) {
               horizontalOffsets = savedHorizontalOffsets;
           }

           isChapterRestored = false;
           if (pageScrollContainer != null) {
               pageScrollContainer.setVisibility(View.GONE);
           }

           if ((SDKManager.getInstance().isPageScrollFeatureOn())) {
               if (horizontalOffsets != null && spineIndex < horizontalOffsets.size()) {
                   spineIndex = verticalOffsets.size();
               }
               totalContentHeight = 0;
           }

       }
    }

    /**
     * In vertical mode it shows the bar, sets its max to the end of the last range and puts the
     * thumb in the current chapter. Horizontal mode hides the bar and only takes the total. In
     * both modes the total is taken only from a map that covers every spine.
     */
    private void updateScrollUi() {

        if (direction.equals(ReflowablePlayerViewpager.ReflowDirection.VERTICAL)) {
            pageScrollContainer.setVisibility(View.VISIBLE);

            if (verticalOffsets != null && toc != null && verticalOffsets.size() == toc.getSpines().size()) {
                String lastSpine = toc.getSpines().get(toc.getSpines().size() - 1);
                totalContentHeight = verticalOffsets.get(lastSpine).getEnd();
                if (pageScrollSeekBar != null) {
                    pageScrollSeekBar.setMax((int) totalContentHeight);
                }
            }

            if (currentPage != null) {
                updateSeekbarForChapter(currentPage.getChapterName(), "");
            }

        } else {
            pageScrollContainer.setVisibility(View.GONE);

            if (horizontalOffsets != null && toc != null && horizontalOffsets.size() == toc.getSpines().size()) {
                String lastSpine = toc.getSpines().get(toc.getSpines().size() - 1);
                totalContentHeight = horizontalOffsets.get(lastSpine).getEnd();

            }

        }

    }

    // Callback of PageLoader that provides the parsed chapter html to load in the dummy webview
    @Override
    public void onWebviewParsed(ReflowablePage page) {
        if(!(dummyWebView==null)){
            // The parsed page is cached by spine name first, so that loadParsedPage and
            // goToNextSpine can find it. Nothing is stored once the WebView is gone.
            SDKManager.getInstance().getParseWebview().put(page.getSpineName(),page);
            if(!(SDKManager.getInstance().getParseWebview()==null)&&SDKManager.getInstance().getParseWebview().size()>0){
                Log.i("Parse","onParseFinished: ");
                loadParsedPage();
            }
        }

    }

    public boolean isPanelOpenState() {
        return panelOpen;
    }

    /**
     * Posts the action on the main looper as soon as it is created; cancel removes it if it has
     * not run yet.
     */
    public class DelayedAction {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable action;

        public DelayedAction(Runnable action, long delayMillis) {
            this.action = action;
            this.handler.postDelayed(action, delayMillis);
        }

        public void cancel() {
            if (handler != null && action != null) {
                handler.removeCallbacks(action);
            }
        }
    }

    /**
     * WebView client of the measuring WebView: it measures vertical chapters after they load and
     * serves encrypted book files.
     */
    private class PageWebViewClient extends WebViewClient {

        /**
         * After a chapter loads, this clears that spine's parsed html and reads window.innerWidth
         * once. In vertical mode it also reads document.body.scrollHeight, saves it under the
         * view's tag and passes it to calculateSpineHeight. In horizontal mode with a script
         * engine nothing is measured here; horizontal sizes come from loadNextChapter instead.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            view.post(() -> {

                resetParsedSpine();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                int height = displayMetrics.heightPixels;
                if(innerWidth==0){
                    view.post(()->{
                        view.evaluateJavascript("window.innerWidth", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String scrollWidth) {
                                innerWidth= Integer.parseInt(scrollWidth);
                            }
                        });

                    });
                }

                if (direction.equals(ReflowablePlayerViewpager.ReflowDirection.HORIZONTAL)) {
                    isHorizontalMode = true;
                }

                boolean isCoverPage = (toc.getChapterList().size() > reflowPager.getCurrentItem()) && (reflowPager.getCurrentItem() != -1) && (toc.getChapterList().get(reflowPager.getCurrentItem()).getHref().contains("cover.xhtml") || toc.getChapterList().get(reflowPager.getCurrentItem()).getHref().contains("cover.html") || toc.getChapterList().get(reflowPager.getCurrentItem()).getHref().contains("title.html"));

                String fontSizeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size";
                String fontSizeValue = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", fontSizeKey, "textSizeOne");

                SDKManager.getInstance().setCurrentFontSize(fontSizeValue);
                String pageMarginKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_page_margin";
                if (context != null) {
                    Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", pageMarginKey, "0");
                }
                // Vertical mode measures the chapter height here
                if (!isHorizontalMode || jsExecutor == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if(view!=null){
                                view.post(() -> {
                                    view.evaluateJavascript("document.body.scrollHeight", new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String scrollHeight) {
                                            if (scrollHeight == null || (scrollHeight.isEmpty() || scrollHeight.equalsIgnoreCase("null")))
                                                return;
                                            SDKManager.getInstance().getUpdatedPageHeightVert().put(view.getTag().toString(), Float.parseFloat(scrollHeight));
                                            if (getContext() != null) {
                                                calculateSpineHeight(Float.parseFloat(scrollHeight), view);
                                            }

                                        }
                                    });
                                });
                            }

                        }
                    });

                }
            });
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        /**
         * For encrypted books with a manifest ID list, spine files accepted by isCachedSpineFile
         * and URLs containing cover are served by BookResourceInterceptor. Other valid URLs load
         * normally. An invalid URL returns null, which also lets the WebView load it itself.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (URLUtil.isValidUrl(url)) {
                if (GlobalDataHolder.getInstance().getBookVO().isEncrypt() && url != null && context != null && !(SDKManager.getInstance().getManifestIDsList() == null) && SDKManager.getInstance().getManifestIDsList().size() > 0) {
                    if (isCachedSpineFile(url) || url.contains("cover")) {
                        return BookResourceInterceptor.INSTANCE.interceptRequest(url, getContext());
                    } else {
                        return super.shouldInterceptRequest(view, url);
                    }
                }
            } else {
                return null;
            }
            return super.shouldInterceptRequest(view, url);

        }

        /**
         * Returns true, which keeps the WebView from navigating, for empty URLs and for anything
         * that is not a local file under the app-data storage prefix containing htm. Such local
         * chapter files load in place.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.isEmpty()) {
                return true;
            } else {
                return (url.isEmpty() || !(url.contains("file:///storage/emulated/0/Android/data") && url.contains("html") ||
                        (url.contains("file:///storage/emulated/0/Android/data") && url.contains("htm"))));
            }
        }

        /**
         * Applies the same rules as the string overload to the request-object form of the
         * callback.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (URLUtil.isValidUrl(request.getUrl().toString())) {
                if (GlobalDataHolder.getInstance().getBookVO().isEncrypt() && request.getUrl() != null && context != null && !(SDKManager.getInstance().getManifestIDsList() == null) && SDKManager.getInstance().getManifestIDsList().size() > 0) {
                    if (isCachedSpineFile(request.getUrl().toString()) || request.getUrl().toString().contains("cover")) {
                        return BookResourceInterceptor.INSTANCE.interceptRequest(request.getUrl().toString(), context);
                    } else {
                        return super.shouldInterceptRequest(view, request);
                    }
                }
            } else {
                return null;
            }

            return super.shouldInterceptRequest(view, request);
        }
    }

}

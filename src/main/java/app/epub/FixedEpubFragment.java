/*
 * Runs a fixed-layout EPUB reader inside a ViewPager. An OpenBookAction from the app event bus
 * reaches openBook, which scans the book folder, checks storage permission, decrypts V2 files and
 * hands the folder to BookLoader. BookLoader's onLoadStarted and onBookLoaded callbacks then set
 * up the pager and build the pages, spreads, table of contents and adapter. Later bus events
 * arrive on the main thread in handleEvent, which turns a folio number into a pager position and
 * passes highlights, notes, bookmarks, pen strokes, print icons and searches to the matching
 * DualPageView and its FixedEpubWebView children. On a tablet in landscape each pager item is a
 * two-page spread, so folio numbers are halved; otherwise one item is one page. Page changes, taps
 * and pen events go back to the host through OnPlayerEventsListener, and shared state lives in the
 * GlobalDataManager, GlobalDataHolder, SDKManager and AudioHighlightManager singletons.
 */
package app.epub;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.rentalio.bookreader.renderer.PageSizeTask;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.HighlightManagerListener;
import com.rentalio.commons.listener.PenMarkerEventListner;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.BrivatecVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.customui.printPage.PrintPageIconView;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.customui.toc.ThumbListVO;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.fixedepubreader.Views.CustomViewPagerFixedEpub;
import com.rentalio.epubreader.fixedepubreader.Views.FixedEpubWebView;
import com.rentalio.epubreader.reflowableViewPager.AudioWordListener;
import com.rentalio.epubreader.reflowableViewPager.AudioWordLoadTask;
import com.rentalio.epubreader.reflowableViewPager.WebViewPrintActivity;
import com.rentalio.renderer.utility.Utility;

import app.highlight2.BookLoadListener;
import app.highlight2.LinkClickListener;
import app.highlight2.PageLoadListener;
import app.highlight2.ReaderCallback;
import app.bus.EventBus;
import app.crypto.FileCipher;
import app.reader.model.AnnotationHolder;
import app.reader.model.AssetFolioHolder;
import app.reader.model.BookmarkHolder;
import app.reader.model.BookmarkList;
import app.reader.model.BookmarkViewHolder;
import app.reader.model.ClearSelectionsAction;
import app.reader.model.FolioIdHolder;
import app.reader.model.GoToHighlightAction;
import app.reader.model.HighlightActionHolder;
import app.reader.model.HighlightHolder;
import app.reader.model.DeletedHighlightHolder;
import app.reader.model.HighlightStyle;
import app.reader.model.IndexHolder;
import app.reader.model.NoteEvent;
import app.reader.model.OpenBookAction;
import app.reader.model.OpenNoteAction;
import app.reader.model.PageHolder;
import app.reader.model.PageLinkInfo;
import app.reader.model.PenColorState;
import app.reader.model.PenSizeState;
import app.reader.model.Placeholder;
import app.reader.model.PrintPageInfo;
import app.reader.model.PrintWatermarkHolder;
import app.reader.model.RefreshAction;
import app.reader.model.SaveStateAction;
import app.reader.model.SearchEvent;
import app.reader.model.SelectionEvent;
import app.reader.model.StickyNoteModeState;
import app.reader.model.HighlightModeState;
import epub.content.HighlightJsonTask;
import epub.parser.BookLoader;
import epub.parser.TocParser;
import layout.PageOrientation;
import logging.AppLogger;
import model.PageData;
import overlay.OverlayView;
import page.PageGroup;
import page.SpreadPages;
import pager.FixedPagerAdapter;
import listener.AudioHighlightListener;
import render.RenderCallback;
import audio.AudioHighlightManager;
import host.AlertDialogHelper;
import support.ExecutorPool;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

/**
 * The host activity must implement OnPlayerEventsListener, AddFixedEpubStickyNoteCallback and
 * AddTextAnnotationEventListener, because onAttach casts the context to all three. Most reader
 * callbacks from the implemented interfaces are forwarded to the player listener only after a null
 * check, because onDestroy sets that listener to null while delayed work may still be pending.
 */
public class FixedEpubFragment extends Fragment implements DialogInterface.OnDismissListener, PageLoadListener, ReaderCallback, BookLoadListener, HighlightManagerListener,ViewTreeObserver.OnTouchModeChangeListener, View.OnClickListener, PenMarkerEventListner, LinkClickListener, AudioHighlightListener, AudioWordListener  {

    /**
     * Last popup position in pixels, computed by showPopupAtRect and passed on to the custom
     * highlight view's showPopup.
     */
    private int popupY;
    private int popupX;
    /**
     * Layout from the inflated root that is handed to the highlight popup as its parent, so popups
     * are placed inside the reader's own view tree.
     */
    private RelativeLayout popupParent;
    private OnPlayerEventsListener playerListener;
    private Context context;
    private String fontPath="";
    private String fontName="";
    private ProgressBar progressBar;
    private String searchText = "";
    private Typeface typeface;
    /**
     * Layout mode handed to the adapter. It is derived from the display width and height, not from
     * the Configuration object, and is set again on every rotation in onConfigurationChanged.
     */
    private PageOrientation orientation;
    /**
     * Recomputed from the display metrics at the top of most methods. Width greater than height
     * means landscape, and a square display counts as portrait. The value is therefore only
     * current right after such a recomputation, and the delayed runnables read whatever value it
     * holds when they run.
     */
    private boolean isPortrait;
    private FixedPagerAdapter pagerAdapter;
    /**
     * Stays true until a RefreshAction arrives. While it is true, onLoadStarted registers this
     * fragment as AudioHighlightManager's page load listener.
     */
    private boolean firstLoad = true;
    /**
     * Static, so every instance of this fragment shares one pager reference. The reference is
     * replaced each time setupViewPager runs for a newly inflated layout.
     */
    private static CustomViewPagerFixedEpub viewPager;
    private View rootView;
    private SharedPreferences prefs;
    /**
     * Application event bus. Its observable feeds handleEvent through the subscription that
     * onCreate makes.
     */
    private EventBus sessionHolder;
    /**
     * Holds the bus subscription. It is cleared in onDestroy so that no event reaches a destroyed
     * fragment.
     */
    private CompositeDisposable disposables;
    private final int storagePermissionRequestCode = 2001;
    /**
     * Set only when requestStoragePermission actually asks. This lets onResume tell a refused
     * request apart from one that was never made.
     */
    private boolean storagePermissionRequested = false;
   /**
    * Set by openBook before loading starts. onBookLoaded unboxes it for the TOC parser, so it must
    * be non-null by the time the loader calls back.
    */
   private Long bookId;
    /**
     * Page group built from the loaded book. It is handed to the adapter again after each rotation
     * so that the adapter can rebuild its items.
     */
    private PageGroup pageInfos;
    /**
     * Two-page spreads that serve as pager items on a tablet in landscape. A spread's second page
     * may be null, for example for a last odd page, and every reader of spreads checks for that.
     */
    private ArrayList<SpreadPages> spreadList = new ArrayList<>();
    /**
     * Book record created in openBook and stored in GlobalDataHolder. onBookLoaded fills in its
     * TOC, search list and pages before passing it to the host. The parsed book that the loader
     * hands back is kept separately in bookVO.
     */
    private BookVO bookData;
    private FixedPageList pageList;
    private BookVO bookVO;
    private BookLoader bookLoader=new BookLoader();
    /**
     * One entry per page in reading order. Its index is the portrait pager position, the thumbnail
     * value, and the value that chapterIndexOf returns.
     */
    private ArrayList<PageData> pageDataList=new ArrayList<>();
    /**
     * Page treated as current for open-time stamps and page tracking. onPageSelected saves
     * tracking data for it before moving on.
     */
    private PageData currentPage;
    private AddFixedEpubStickyNoteCallback stickyNoteCallback;
    /**
     * Folio of the last note passed to the host, recorded by onNoteTaped and showHighlight.
     */
    private String lastNoteFolioId="";
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ArrayList<TableOfContentVO> tocEntries = new ArrayList<>();
    /**
     * Created by the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment. Search highlighting uses it with 100 ms delays.
     */
    private Handler uiHandler = new Handler();
    private AddTextAnnotationEventListener annotationListener;
    /**
     * Spread on screen in landscape. When the user leaves it, onPageSelected saves its tracking
     * data and then replaces it with the new spread.
     */
    private SpreadPages spreadPages;
    /**
     * Text of the file that decryptBookFiles read last.
     */
    private String fileContent;
    /**
     * highlightText cancels and replaces pendingTask on each call, so within 100 ms only the last
     * tap runs. audioTask holds the 300 ms step scheduled by highlightFirstAudioText.
     */
    private DelayedTask pendingTask;
    private DelayedTask audioTask;
    /**
     * Reset to -1 on every rotation.
     */
    private int pendingPageIndex = -1;
    public FixedEpubFragment() {
        // Required empty constructor
    }


    /**
     * Set by onFling: true for horizontal flings and false for vertical ones.
     */
    private boolean swipeForward = true;
    private float touchDownX = 0, touchDownY = 0;
    /**
     * Static, so one callback is shared by every instance. setRenderCallback may invoke it at
     * once.
     */
    private static RenderCallback renderCallback;
    private SearchTask searchTask;
    /**
     * Link built by handleMarkup for the most recent markup tap.
     */
    private LinkVO linkVO;
    @Override
    public void onClick(View v)
    {
    }

    /**
     * onDown records where a touch started. onScroll consumes scrolls only while pen mode is on,
     * so that a stroke is not taken as a swipe. onFling decides by axis and threshold whether the
     * fling is consumed.
     */
    GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            touchDownX = e.getX();
            touchDownY = e.getY();
            // Returning false leaves the down event unconsumed, so the touch still reaches the
            // views below.
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE;
        }

        @Override
        public boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX, float velocityY) {
            // The detector can report a fling without a start event, and no distance can be
            // measured then, so the fling is declined.
            if (endEvent == null || startEvent == null) return false;

            float deltaX = endEvent.getX() - startEvent.getX();
            float deltaY = endEvent.getY() - startEvent.getY();
            boolean moveScreenFlag = false;

            // The axis with the larger travel decides the direction. A fling counts only when both
            // the travel and the speed on that axis are above 80. For example, deltaX -120 at
            // velocityX -900 is a left fling, while deltaX 60 is ignored and returns false.
            if (Math.abs(deltaX) > Math.abs(deltaY)) {
                if (Math.abs(deltaX) > 80 && Math.abs(velocityX) > 80) {
                    // Horizontal flings return false, so the pager still turns the page. Only
                    // vertical flings over the threshold are consumed and return true.
                    if (deltaX > 0) {
                        // Fling Right
                        swipeForward = true;
                        moveScreenFlag = false;
                    } else {
                        // Fling Left
                        swipeForward = true;
                        moveScreenFlag = false;
                    }
                }
            } else {
                if (Math.abs(deltaY) > 80 && Math.abs(velocityY) > 80) {
                    if (deltaY > 0) {
                        // Fling Down
                        swipeForward = false;

                        moveScreenFlag = true;
                    } else {
                        // Fling Up
                        swipeForward = false;

                        moveScreenFlag = true;
                    }
                }
            }
            return moveScreenFlag;
        }

        @Override
        public void onLongPress(MotionEvent e) {}
        @Override
        public void onShowPress(MotionEvent e) {}
        @Override
        public boolean onSingleTapUp(MotionEvent e) { return false; }
    });

    /**
     * Stores the host callback. onAttach calls this with the context cast to
     * OnPlayerEventsListener.
     */
    public void setPlayerListener(OnPlayerEventsListener listener) {
        this.playerListener = listener;
    }


    /**
     * Runs from onLoadStarted, before onBookLoaded uses viewPager, prefs and typeface. It finds
     * the pager in rootView, so onCreateView must already have inflated the layout.
     */
    private void setupViewPager() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (metrics.widthPixels > metrics.heightPixels) {
            //landscape
            isPortrait = false;
        } else {
            isPortrait = true;
        }
        // The shared font path wins when it is non-null and non-empty. Otherwise the bundled font
        // file named below is loaded through Typefaces.
        String fontPath = com.rentalio.commons.utils.Utils.getFontFilePath();
        if (fontPath != null && (!fontPath.isEmpty())) {
            typeface = Typefaces.get(context, fontPath);
        } else {
            typeface = Typefaces.get(context, "" + "kitabooread.ttf");
        }


        prefs = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());


        viewPager = (CustomViewPagerFixedEpub) rootView.findViewById(R.id.viewpager);
        // ViewPager raises a limit below 1 to its default of 1 and logs a warning. One
        // neighbouring item on each side is therefore still created and kept.
        viewPager.setOffscreenPageLimit(0);
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
        // The support action bar's home and up affordances are turned off. A missing action bar is
        // skipped.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }
        if (isPortrait)
            orientation = PageOrientation.PORTRAIT;
        else
            orientation = PageOrientation.LANDSCAPE;

        // Phones tell AudioHighlightManager to use the mobile layout. Tablets leave the manager's
        // setting untouched.
        if (Utils.isDeviceTypeMobile(getActivity())) {
            AudioHighlightManager.getInstance().setMobileLayout(true);
        }
    }

    /**
     * Either permission alone counts as granted here. requestStoragePermission, by contrast, asks
     * unless both are granted.
     */
    private boolean hasStoragePermission() {
        return (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_IMAGES)
                == PackageManager.PERMISSION_GRANTED);
    }

    private void subscribeEvents() {


        // observeOn hands each bus event to the main thread. handleEvent may therefore touch views
        // directly.
        disposables.add(sessionHolder.getObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(createEventObserver()));
    }


    /**
     * onError and onComplete do nothing. In RxJava either one ends the subscription, and no later
     * bus event is delivered to handleEvent after that.
     */
    public DisposableObserver<Object> createEventObserver() {
        return new DisposableObserver<Object>() {
            @Override
            public void onNext(Object event) {
                handleEvent(event);
            }

            @Override
            public void onError(Throwable error) {

            }

            @Override
            public void onComplete() {

            }
        };
    }

    private void updatePageNumber() {
        if (Utils.isDeviceTypeMobile(getActivity())) {
            String.format(getResources().getString(
                    R.string.bottom_page_no_fixed), (viewPager
                    .getCurrentItem() + 1),
                    pageInfos.getPages().size());

        } else {


            if (orientation == PageOrientation.PORTRAIT) {
                String.format(getResources().getString(
                        R.string.bottom_page_no_fixed), (viewPager
                        .getCurrentItem() + 1),
                        pageInfos.getPages().size());
            } else {

                int selectedPageGroupIndex = 0;

                if (viewPager.getCurrentItem()
                        <= AudioHighlightManager.getInstance().getSpreadList().size()) {

                    selectedPageGroupIndex = viewPager
                            .getCurrentItem();
                } else {

                    selectedPageGroupIndex = viewPager
                            .getCurrentItem() / 2;
                }

                if (AudioHighlightManager.getInstance().getSpreadList().get(selectedPageGroupIndex).getSecondPage() == null) {
                    String.format(getResources().getString(
                            R.string.bottom_page_no_fixed),
                            ((viewPager.getCurrentItem() *2) + 1),
                            pageInfos.getPages().size());
                } else {
                    String.format(getResources()
                                    .getString(R.string.bottom_page_no_fixed_landscape),
                            ((viewPager.getCurrentItem() *2) + 1), (viewPager.getCurrentItem() *2) + 2, pageInfos.getPages().size());
                }
            }
        }

    }


    public void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);

        }
    }

    /**
     * Resets the search flag, search text and search page text kept in AudioHighlightManager.
     * Reloads and rotation use it before redrawing a page.
     */
    private void clearSelectionState() {
        AudioHighlightManager.getInstance().setSearchActive(false);
        AudioHighlightManager.getInstance().setSearchText("");
        AudioHighlightManager.getInstance().setSearchPageText("");
    }

    /**
     * Takes a folio-based page index. On a phone or in portrait the index is used as the pager
     * position directly. On a tablet in landscape it becomes a spread index: 0 and 1 give 0, 2 and
     * 3 give 1, and 7 gives 3.
     */
    private void goToPage(int index) {

        DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (metrics.widthPixels > metrics.heightPixels) {
            //landscape
            isPortrait = false;
        } else {
            isPortrait = true;
        }

        // Any text selection on the current item is cleared before the pager moves.
        clearPageSelection();
        if (Utils.isDeviceTypeMobile(getContext()) || isPortrait) {
            viewPager.setCurrentItem(index);
        } else {
            index = index == 1 ? 0 : index;
            index = (index == 0 || index == 1) ? index : index / 2;
            viewPager.setCurrentItem(index);
        }
    }
/**
 * Dispatches one bus event by its class. The first matching instanceof branch wins, and types with
 * no branch are ignored. Orientation is recomputed first because several branches convert folio
 * ids using isPortrait.
 */
private void handleEvent(Object eventype) {



    DisplayMetrics metrics = new DisplayMetrics();
    ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
    if (metrics.widthPixels > metrics.heightPixels) {
        isPortrait = false;
    } else {
        isPortrait = true;
    }


    if (eventype instanceof OpenBookAction) {
            OpenBookAction openBookAction = (OpenBookAction) eventype;

            // An OpenBookAction without a book is ignored.
            if (openBookAction.getBook() != null)
                openBook(openBookAction.getBook());
        } else if (eventype instanceof RefreshAction) {
            // A RefreshAction turns off first-load handling, so a later onLoadStarted does not
            // register the page load listener again.
            disableFirstLoad();
        } else if (eventype instanceof IndexHolder) {
            IndexHolder setColorAction = (IndexHolder) eventype;
            // The index carried by IndexHolder is used as a color for the progress spinner.
            setProgressColor(setColorAction.getIndex());

        } else if (eventype instanceof HighlightActionHolder) {
            HighlightActionHolder highlightActionHolder = (HighlightActionHolder) eventype;
            // The custom highlight action view is stored in SDKManager, where showPopupAtRect
            // later fetches it to show the popup.
            SDKManager.getInstance().setCustomHighlightView(highlightActionHolder.getHighlightActionView());

        } else if (eventype instanceof HighlightStyle) {
            HighlightStyle updateHighlight = (HighlightStyle) eventype;
            redrawHighlight(updateHighlight.getHighlightVo());

        } else if (eventype instanceof HighlightHolder) {
            HighlightHolder addHighlight = (HighlightHolder) eventype;
            showHighlightOnPage(addHighlight.getHighlightObj());

        } else if (eventype instanceof DeletedHighlightHolder) {
            DeletedHighlightHolder refreshHighlight = (DeletedHighlightHolder) eventype;
            // A deleted highlight with empty highlighted text is handled as a note, so only its
            // page's note overlay is refreshed. Otherwise the page web view redraws its
            // highlights.
            if(refreshHighlight.getHighlight().getHighlightedText().isEmpty()){
                showNoteForHighlight(refreshHighlight.getHighlight());
            } else {
                refreshHighlightOnPage(refreshHighlight.getHighlight());
            }

        } else if (eventype instanceof AnnotationHolder) {
            AnnotationHolder addText = (AnnotationHolder) eventype;
            addTextAnnotation(addText.getAnnotationView());
            // The host is told that drawing is finished right after the annotation view is added
            // to its page overlay.
            annotationListener.onAnnotationDrawCompleted(addText.getAnnotationView());

        } else if (eventype instanceof BookmarkList) {
            BookmarkList addBookmark = (BookmarkList) eventype;
            // Only the first bookmark of the list is drawn on its page.
            showBookmark(addBookmark.getBookmarks().get(0));

        } else if (eventype instanceof PageHolder) {
            PageHolder addNote = (PageHolder) eventype;
            addNoteToPage(addNote.getPage());

        } else if (eventype instanceof PrintWatermarkHolder) {
            PrintWatermarkHolder printWatermarkHolder = (PrintWatermarkHolder) eventype;
            launchPrintPage(printWatermarkHolder.getPrintView(), printWatermarkHolder.getWatermarkText());

        } else if (eventype instanceof PageLinkInfo) {
            PageLinkInfo fixedeEpubPageLinks = (PageLinkInfo) eventype;
            // An empty base URL is ignored. Otherwise the chapter name is matched against
            // pageDataList, and an unknown name falls back to page 0.
            if(!fixedeEpubPageLinks.getBaseUrl().toString().isEmpty())
            goToPageAdjusted(chapterIndexOf(fixedeEpubPageLinks.getBaseUrl()), fixedeEpubPageLinks.isMobile());

        } else if (eventype instanceof app.reader.model.SearchParams) {
            app.reader.model.SearchParams searchData = (app.reader.model.SearchParams) eventype;
            // A non-empty text starts a search, either a local one or an elastic one. An empty
            // text ends the search: the elastic case returns to navigation mode and clears the
            // page marks, and both cases reset the stored search text and state.
            if(!searchData.getSearchText().isEmpty()) {
                if (!searchData.isFromElasticSearch()) {
                    // A local search stores the text globally and goes straight to the result's
                    // chapter through gotoChapter.
                    GlobalDataManager.getInstance().setSearchText(searchData.getSearchText());
                    searchHighlight(searchData.getSearchText(), searchData.getSearchItem());
                } else {
                    // An elastic search switches to ELASTIC mode and remembers the text. After 100
                    // ms it builds SearchParams and hands them to SearchTask, which applies the
                    // highlight on the main thread.
                    GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.ELASTIC);
                    searchText = searchData.getSearchText();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The arguments fill searchText, searchItem, chapterMatch (the elastic
                            // flag), searchPosition (the sequential search index), isForward (the
                            // previous-button flag) and isWholeWord (the index-highlight flag), in
                            // that order.
                            SearchParams searchParams = new SearchParams(searchData.getSearchText(), searchData.getSearchItem(), searchData.isFromElasticSearch(), SDKManager.getInstance().getSearchSequentialIndexEpub(), searchData.isPrevButtonClicked(), searchData.isIndexHighlightRequired());

                            // When the result names a chapter, its page index is looked up and
                            // stored in the parameters.
                            if (searchData.isFromElasticSearch() && !searchParams.getSearchItem().getChapterName().isEmpty()) {
                                int resultIndex = chapterIndexOf(searchParams.getSearchItem().getChapterName());
                                searchParams.setResultIndex(resultIndex);
                            }

                            searchTask = new SearchTask();
                            // The task runs on the shared pool, and its onPostExecute applies the
                            // highlight.
                            searchTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, searchParams);
                        }
                    }, 100);
                }
            } else {
                if (searchData.isFromElasticSearch()) {
                    GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
                    clearSearchHighlights();
                }
                GlobalDataHolder.getInstance().setSearchText("");
            AudioHighlightManager.getInstance().setSearchActive(false);
            AudioHighlightManager.getInstance().setSearchPageText("");
            }



        } else if (eventype instanceof GoToHighlightAction) {
            GoToHighlightAction goToHighlightAction = (GoToHighlightAction) eventype;
            // goToHighlight moves the pager to the highlight's folio, halving it for tablet
            // spreads.
            goToHighlight(goToHighlightAction.getHighlight());

        } else if (eventype instanceof FolioIdHolder) {
            FolioIdHolder addNote = (FolioIdHolder) eventype;
            // The folio id must parse as an integer, or parseInt throws. On a tablet in landscape
            // it is halved into a spread index: folio 1 gives 0 and folio 5 gives 2.
            int pageIndex = Integer.parseInt(addNote.getFolioId());
            if (!Utils.isDeviceTypeMobile(getActivity()) && !isPortrait) {
                pageIndex = pageIndex == 1 ? 0 : pageIndex;
                pageIndex = (pageIndex == 0 || pageIndex == 1) ? pageIndex : pageIndex / 2;
            }
            clearPageSelection();
            viewPager.setCurrentItem(pageIndex);

        } else if (eventype instanceof AssetFolioHolder) {
            AssetFolioHolder addText = (AssetFolioHolder) eventype;
            // The asset type picks the action. A HighlightNote reloads highlight data, a
            // RefreshCanvas redraws pen strokes, an AddCanvas does nothing, and an undo or delete
            // of pen strokes refreshes the page's pen data.
            if (addText.getAssetType().equals(AssetType.HighlightNote)) {

                handleAssetRefresh(addText.getAssetType(), addText.getFolioId());
            } else if (addText.getAssetType().equals(AssetType.RefreshCanvas)) {
                refreshPenCanvas(addText.getAssetType(), addText.getFolioId());
            } else if (addText.getAssetType().equals(AssetType.AddCanvas)) {

            } else if (addText.getAssetType().equals(AssetType.BrivatecUndoAndDelete)) {
                // In tablet landscape the folio is halved, with folio 0 kept at 0. For example,
                // folio 5 gives spread item 2, whose page view then reloads its pen data.
                int pageIndex = Integer.parseInt(addText.getFolioId());
                if (!Utils.isDeviceTypeMobile(getActivity()) && !isPortrait && pageIndex != 0) {
                    pageIndex = Integer.parseInt(addText.getFolioId()) / 2;
                }
                DualPageView pageView = pagerAdapter.getPageView(pageIndex);
                pageView.refreshPenData(pageView, addText.getFolioId());
            }


        } else if (eventype instanceof BookmarkHolder) {
            BookmarkHolder gotoBookmark = (BookmarkHolder) eventype;
            // Bookmark navigation goes through gotoBookmark, which finds the page by chapter name.
            gotoBookmark(gotoBookmark.getBookmark());

        } else if (eventype instanceof BookmarkViewHolder) {
            BookmarkViewHolder addOverlayBookMark = (BookmarkViewHolder) eventype;
            // The bookmark view is attached to the page that holds the folio, found with the same
            // spread conversion as elsewhere.
            addOverlayView(addOverlayBookMark.getBookmarkView(), addOverlayBookMark.getFolioId());
        } else if (eventype instanceof PrintPageInfo) {
            PrintPageInfo printPage = (PrintPageInfo) eventype;
            // The print icon view is attached to the page that holds the folio.
            showViewOnPage(printPage.getPrintPageView(), printPage.getFolioId());

        } else if (eventype instanceof HighlightModeState) {
            HighlightModeState highlightText = (HighlightModeState) eventype;

            // The mode switch is followed by a reload of the current page, so its web views pick
            // up the new mode.
            if (highlightText.isEnabled()) {
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState
                        .HIGHLIGHT);
            } else {
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState
                        .NAVIGATION);
            }
            reloadCurrentPage();

        } else if (eventype instanceof OpenNoteAction) {

            pagerAdapter.getPageView(viewPager.getCurrentItem());
            if (!isPortrait) {
                Utils.isDeviceTypeMobile(context);
            }
            // Note mode switches the reader into pen mode, resets the done flag and registers this
            // fragment for pen draw, delete and undo callbacks.
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.PEN_ENABLE);
            GlobalDataManager.getInstance().setDoneClicked(false);
            GlobalDataManager.getInstance().setPenMarkerEventListner(this);

        } else if (eventype instanceof PenColorState) {

            PenColorState colorData = (PenColorState) eventype;
            // The pen color and the pen size below are stored globally and are read when the next
            // strokes are drawn.
            GlobalDataManager.getInstance().setPenColor(colorData.getPenColor());
        } else if (eventype instanceof PenSizeState) {

            PenSizeState penSize = (PenSizeState) eventype;
            GlobalDataManager.getInstance().setPenSize(penSize.getPenSize());
        } else if (eventype instanceof ClearSelectionsAction) {

            // Clearing selections only returns the reader to navigation mode.
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
        } else if (eventype instanceof StickyNoteModeState) {


            StickyNoteModeState toggleAction = (StickyNoteModeState) eventype;

            // The sticky-note toggle switches between sticky-note placement mode and navigation
            // mode.
            if (toggleAction.isEnabled()) {
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.STICKYNOTE);

            } else {
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
            }

        } else if (eventype instanceof Placeholder) {
        } else if (eventype instanceof NoteEvent) {
            // A NoteEvent reapplies the current search result's highlight after 100 ms, in ELASTIC
            // mode.
            scheduleSearchHighlight();
        } else if (eventype instanceof SelectionEvent) {
            // A SelectionEvent removes search marks from the first pager child's web views.
            clearSearchHighlights();
        } else if (eventype instanceof SaveStateAction) {
            // A SaveStateAction reloads both web views of the current item.
            reloadPageWebViews();
        }


    }


        /**
         * The chapter id indexes pageDataList directly, so it must be a valid 0-based page position.
         */
        private void gotoBookmark(BookMarkVO bookmark) {
        int spineNumber = bookmark.getChapterID();
        String chapterName = pageDataList.get(spineNumber).getChapterName();
        // The chapter name at that position is looked up again with chapterIndexOf, which returns
        // the first page with that name ignoring case. An empty name leaves the pager where it is.
        if (!chapterName.isEmpty()) {
            int resultIndex = chapterIndexOf(pageDataList.get(spineNumber).getChapterName());
            goToPageAdjusted(resultIndex, Utils.isDeviceTypeMobile(getActivity()));
        }
    }

    /**
     * The flag skips the halving. Callers pass whether the device is a phone, or the link's mobile
     * flag, so only tablets in landscape convert: page 9 gives spread 4, and pages 0 and 1 give
     * spread 0.
     */
    private void goToPageAdjusted(int index, Boolean isFixedEpubPageLinks) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (metrics.widthPixels > metrics.heightPixels) {
            //landscape
            isPortrait = false;
        } else {
            isPortrait = true;
        }
        clearPageSelection();
        if (!isPortrait && !isFixedEpubPageLinks) {
            index = index == 0 || index == 1 ? 0 : index / 2;
        }
        viewPager.setCurrentItem(index);
    }


    /**
     * Starts the print activity in a new task. The page's chapter name goes as the path, together
     * with the watermark text and an orientation lock that is always false.
     */
    private void launchPrintPage(PrintPageIconView printPageView, String watermarkText) {
        Intent intent = new Intent(context, WebViewPrintActivity.class);
        Bundle bundle = new Bundle();
        boolean isOriantationLocked = false;
        bundle.putBoolean("isOriantationLocked", isOriantationLocked);
        String path = printPageView.getPageDetail().getChapterName();
        bundle.putString("path", path);
        bundle.putString("readerType", "fixedePub");
        bundle.putString("watermarktext", watermarkText);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    /**
     * Refreshes the current item's web views in the current mode. The first web view is refreshed
     * at once, and the second one only on a tablet in landscape, 100 ms later.
     */
    public void reloadCurrentPage() {


        DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (metrics.widthPixels > metrics.heightPixels) {
            //landscape
            isPortrait = false;
        } else {
            isPortrait = true;
        }

        clearSelectionState();
        // The adapter is used without a null check, so this must run only after onBookLoaded has
        // created it.
        DualPageView pageView = pagerAdapter.getPageView(viewPager.getCurrentItem());
        if (pageView != null) {
            FixedEpubWebView firstEpubWebView = pageView.getmFirstEpubPageView();
            if (firstEpubWebView != null) {
                firstEpubWebView.refresh(firstEpubWebView.getEngine());
            }
            if (!Utils.isDeviceTypeMobile(getActivity()) && !isPortrait) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pageView != null) {
                            FixedEpubWebView secondEpubWebView = pageView.getmSecondEpubPageView();
                            if (secondEpubWebView != null) {
                                secondEpubWebView.refresh(secondEpubWebView.getEngine());
                            }
                        }
                    }
                }, 100);

            }
        }
    }

    /**
     * This returns the page view whose position equals the current pager item. It overrides
     * Fragment.getView, so callers get a page view here; before a page view is shown, it returns
     * the inflated root, which the fragment manager needs while it adds the reader.
     */
    @Override
    public View getView() {
        DualPageView selectedFirstEpubView = null;
        if (viewPager != null) {
            // Pager children are not kept in position order, so each child's stored page position
            // is compared with the current item instead of using its child index. Every child is
            // cast to DualPageView.
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                DualPageView pageView = (DualPageView) viewPager.getChildAt(i);
                viewPager.getAdapter().getItemPosition(i);
                if (viewPager.getCurrentItem() == pageView.getPagePosition()) {
                    selectedFirstEpubView = pageView;
                }
            }
        }
        return selectedFirstEpubView != null ? selectedFirstEpubView : super.getView();
    }

    /**
     * Unlike reloadCurrentPage, this calls reload rather than refresh. The second web view is
     * reloaded 100 ms later whatever the device or orientation, and a missing second view is
     * skipped.
     */
    public void reloadPageWebViews() {
        DualPageView pageView = pagerAdapter.getPageView(viewPager.getCurrentItem());
        if (pageView != null) {
            FixedEpubWebView firstEpubWebView = pageView.getmFirstEpubPageView();
            if (firstEpubWebView != null) {
                firstEpubWebView.reload(firstEpubWebView.getEngine());

            }

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pageView != null) {
                        FixedEpubWebView secondEpubWebView = pageView.getmSecondEpubPageView();
                        if (secondEpubWebView != null) {
                            secondEpubWebView.reload(secondEpubWebView.getEngine());
                        }
                    }
                }
            }, 100);
        }
    }




    /**
     * MULTIPLY tints the indeterminate spinner with the given color. The progress bar must already
     * be inflated.
     */
    private void setProgressColor(int color) {
        progressBar.getIndeterminateDrawable().setColorFilter(color,
                PorterDuff.Mode.MULTIPLY);

    }

    /**
     * Walks the book folder depth-first, skipping directories whose path contains images, CSS, js
     * or fonts. The counter restarts at zero in each recursive call. Each entry whose path
     * contains audio stores the running count for its own directory in SDKManager.
     */
    void scanBookFiles(File f, String bookVo) {
        File[] files = f.listFiles();
        int Audiocount = 0;
        for (File file : files) {

            if (file.isDirectory() && !file.getPath().contains("images") && !file.getPath().contains("CSS")
                    && !file.getPath().contains("js") && !file.getPath().contains("fonts")) {
                scanBookFiles(file, bookVo);

            } else if (file.getPath().contains("audio")) {
                Audiocount += 1;

                SDKManager.getInstance().setAudioCount(Audiocount);
            }
        }
    }


    /**
     * Walks the same directories as scanBookFiles and hands every file that is not excluded by
     * name or extension to FileCipher.decrypt, together with a key derived from the ISBN. Each
     * file has its own try block, so a failure on one file does not stop the walk.
     */
    public void decryptBookFiles(File f, String ISBN) {
        File[] files = f.listFiles();
        for (File file : files) {
            if (file.isDirectory() && !file.getPath().contains("images") && !file.getPath().contains("CSS")
                    && !file.getPath().contains("js") && !file.getPath().contains("fonts")) {

                decryptBookFiles(file, ISBN);

            } else {

                try {
                    FileInputStream fis;
                    String ISBN2;
                    String ISBN1;

                    // The last four characters move to the front. For example, "9781234567890"
                    // splits into "978123456" and "7890", which gives "7890978123456". The V3 key
                    // instead joins a fixed prefix with those four characters. An ISBN shorter
                    // than four characters throws and is caught below for each file.
                    ISBN2 = ISBN.substring(0, ISBN.length() - 4);
                    ISBN1 = ISBN.substring(ISBN.length() - 4);

                    String rotatedIsbn = ISBN1 + ISBN2;

                    String wookIsbn = "wook" + ISBN1;


                    fis = new FileInputStream(new File(file.getPath()));

                    // Only files whose paths match none of these names or extensions are read and
                    // decrypted. Package metadata, styles, images, fonts, media, navigation files,
                    // XML and the last-visited image are left as they are.
                    if (!file.getPath().contains("lastvisited_page.png")) {
                        if (!file.isDirectory()) {
                            if (!file.getPath().contains(".opf")) {
                                if (!file.getPath().contains(".css")) {
                                    if (!file.getPath().contains(".ncx")) {
                                        if (!file.getPath().contains(".json")) {
                                            if (!file.getPath().contains(".jpg")) {
                                                if (!file.getPath().contains(".xpgt")) {
                                                    if (!file.getPath().contains("mimetype")) {
                                                        if (!file.getPath().contains(".woff")) {
                                                            if (!file.getPath().contains(".ttc")) {
                                                                if (!file.getPath().contains(".mp4")) {
                                                                    if (!file.getPath().contains(".webm")) {
                                                                        if (!file.getPath().contains(".xml")) {

                                                                            if (!file.getPath().contains(".smil")) {
                                                                                if (!file.getPath().contains(".mp3")) {
                                                                                    if (!file.getPath().contains("nav.xhtml")) {
                                                                                        if (!file.getPath().contains("toc.xhtml")) {
                                                                                            if (!file.getPath().contains(".ogg")) {
                                                                                                if (!file.getPath().contains(".ttf")) {

                                                                                                    fileContent = "";


                                                                                                    // The file is read completely as text, with lines
                                                                                                    // joined by newlines, before it is passed on with
                                                                                                    // its own path.
                                                                                                    fileContent = readStreamToString(fis);

                                                                                                    // The key depends on the encryption type of the book
                                                                                                    // in GlobalDataHolder. openBook sets that type first
                                                                                                    // and calls this method only for V2 books, so from
                                                                                                    // there the rotated ISBN key is used.
                                                                                                    if (GlobalDataHolder.getInstance().getBookVO().getEpubEncryptionType().equals("V3")){

                                                                                                        FileCipher.decrypt(fileContent, wookIsbn, file.getPath());

                                                                                                    }
                                                                                                    else {

                                                                                                        FileCipher.decrypt(fileContent, rotatedIsbn, file.getPath());
                                                                                                    }



                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }

                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }


                } catch (Exception e) {
                    // Any failure for this file is printed and the loop moves on to the next
                    // entry.
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Reads the stream with the platform's default charset and appends "\n" after every line.
     * "a\r\nb" therefore becomes "a\nb\n", and a final line without a newline still gets one. The
     * reader is closed only when the loop finishes without an exception.
     */
    public String readStreamToString(InputStream inputStream) throws Exception {
        StringBuilder result = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        while ((line = reader.readLine()) != null) {
            result.append(line).append("\n");
        }

        reader.close();
        return result.toString();
    }

    /**
     * Keeps the context for the display-metric checks throughout the fragment. The three casts
     * throw ClassCastException if the host lacks any of the listener interfaces.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        setPlayerListener((OnPlayerEventsListener) context);
        stickyNoteCallback = (AddFixedEpubStickyNoteCallback)context;
        annotationListener = (AddTextAnnotationEventListener)context;
    }

    /**
     * Rebuilds the pager for the new orientation. It records the orientation, resets zoom,
     * highlight and search state, feeds the same page data to the adapter with the new layout
     * mode, and clears cached web views and page holders. After 300 ms it restores the position
     * saved before the rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (metrics.widthPixels > metrics.heightPixels) {
            //landscape
            GlobalDataHolder.getInstance().setScreenOrientation(Configuration.ORIENTATION_LANDSCAPE);
            isPortrait = false;
        } else {
            GlobalDataHolder.getInstance().setScreenOrientation(Configuration.ORIENTATION_PORTRAIT);
            isPortrait = true;
        }
        super.onConfigurationChanged(newConfig);
        // This is the pager item recorded before the rotation, so it is a spread index if the
        // device was in landscape and a page index if it was in portrait.
        int pagePosition = GlobalDataHolder.getInstance().getCurrentPagePosition();
        GlobalDataManager.getInstance().setOrientationChanged(true);
        GlobalDataManager.getInstance().setZoomInProgress(false);
        SDKManager.getInstance().setHighLightMode(false);
        if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE) {
            GlobalDataManager.getInstance().setOrientationchanged(true);
        }
        pendingPageIndex = -1;
        clearSelectionState();
        hideProgressBar();
        // The page container takes the new full display size from the resources.
        GlobalDataHolder.getInstance().setPagesContainerWidth(getResources().getDisplayMetrics().widthPixels);
        GlobalDataHolder.getInstance().setPagesContainerHeight(getResources().getDisplayMetrics().heightPixels);
        if (isPortrait) {
            orientation = PageOrientation.PORTRAIT;
            pagerAdapter.setOrientation(orientation);
        } else {
            pagerAdapter.setOrientation(PageOrientation.LANDSCAPE);
            orientation = PageOrientation.LANDSCAPE;
        }
        ((FixedPagerAdapter) viewPager.getAdapter()).setData(pageInfos, spreadList, pageDataList, bookId, bookVO);
        ((FixedPagerAdapter) viewPager.getAdapter()).preparePages();
        ((FixedPagerAdapter) viewPager.getAdapter()).notifyDataSetChanged();
        updatePageNumber();
        // The cached web views and page holders belong to the old layout and are cleared, because
        // the adapter creates new ones.
        GlobalDataManager.getInstance().getWebViews().clear();
        GlobalDataManager.getInstance().getPageHolder().clear();
        // The delay lets the pager lay out its new items first. On a tablet turned to landscape,
        // goToPage halves the old page item (6 gives spread 3). Turned to portrait, spread 3
        // becomes page item 6. Phones restore the item unchanged.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!Utils.isDeviceTypeMobile(getActivity())) {
                    if (GlobalDataHolder.getInstance().getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                        goToPage(pagePosition);
                    } else {
                        viewPager.setCurrentItem(pagePosition * 2);
                    }
                } else {
                    viewPager.setCurrentItem(pagePosition);
                }
            }
        }, 300);
    }

    /**
     * The bus subscription starts here, before any view exists. This fragment also becomes the
     * global highlight manager listener, so highlight callbacks reach it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposables = new CompositeDisposable();
        sessionHolder = EventBus.getInstance();
        subscribeEvents();
        GlobalDataManager.getInstance().setHighlightmanagerListener(FixedEpubFragment.this);



    }


    /**
     * Stores a user object holding the current user id in both global holders and registers for
     * pen events. It inflates the reader layout and finds the popup parent and progress bar. Only
     * then does it tell the host that the reader is attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        UserVO userVO = new UserVO();
        userVO.setUserID(KitabooSDKModel.getInstance().getUserID());
        GlobalDataHolder.getInstance().setUserVO(userVO);
        GlobalDataManager.getInstance().setUserVO(userVO);

        GlobalDataManager.getInstance().setPenMarkerEventListner(this);
        rootView = inflater.inflate(R.layout.epub_fixed_layout, container, false);
        int height = rootView.getLayoutParams().height;
        int width = rootView.getLayoutParams().width;
        popupParent = (RelativeLayout)rootView.findViewById(R.id.assetlayout);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pageprogress);
        playerListener.onReaderAttached();
        return rootView;
    }

    /**
     * Only the first pager child is searched. Each FrameLayout under it holds a FixedEpubWebView
     * as its first child, and that view's search marks are cleared.
     */
    public void clearSearchHighlights() {

        if (viewPager.getChildCount() > 0) {
            ViewGroup relativeLayout = (ViewGroup)viewPager.getChildAt(0);
            if(relativeLayout.getChildCount() > 0){
                for (int i = 0; i < relativeLayout.getChildCount(); i++) {
                    if(relativeLayout.getChildAt(i) instanceof FrameLayout){
                        FixedEpubWebView fixedEpubWebView = (FixedEpubWebView)((FrameLayout) relativeLayout.getChildAt(i)).getChildAt(0);
                        if (fixedEpubWebView != null) {
                            fixedEpubWebView.clearSearch(fixedEpubWebView.getEngine());
                        }


                    }
                }

            }

        }
    }

    /**
     * Switches to ELASTIC mode and, after 100 ms, highlights the current search result on
     * whichever of the first child's two pages shows the result's chapter. The occurrence index
     * passed is the stored search index plus one.
     */
    private void scheduleSearchHighlight() {

        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.ELASTIC);

        // The child count is read now, before the delay, and the runnable trusts that count even
        // if the pager changes meanwhile.
        int childCount = viewPager.getChildCount();
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FixedEpubWebView fixedEpubWebView = null;
                if(childCount > 0){
                    ViewGroup relativeLayout = (ViewGroup)viewPager.getChildAt(0);
                    int subChildCount = relativeLayout.getChildCount();
                    if(subChildCount > 0 && relativeLayout.getChildAt(0) instanceof FrameLayout){

                        FrameLayout frameLayout = (FrameLayout)relativeLayout.getChildAt(0);
                        fixedEpubWebView = (FixedEpubWebView)frameLayout.getChildAt(0);

                        if (fixedEpubWebView != null)
                        {
                                if (fixedEpubWebView.getCurrentpageVO().chapterName.equals(SDKManager.getInstance().getSearchAllData().get(SDKManager.getInstance().getSearchIndexEpub()).getChapterName())) {

                                    fixedEpubWebView.highlightSearch(searchText, "", SDKManager.getInstance().getSearchAllData().get(SDKManager.getInstance().getSearchIndexEpub()).getSearchIndex() + 1);

                                } else {
                                    // The second frame is tried only when the first page's chapter
                                    // does not match, which covers a result on the right-hand page
                                    // of a spread.
                                    if(relativeLayout.getChildAt(1) instanceof FrameLayout) {
                                        fixedEpubWebView = (FixedEpubWebView) ((FrameLayout) relativeLayout.getChildAt(1)).getChildAt(0);

                                        if (fixedEpubWebView != null) {

                                            if (fixedEpubWebView.getCurrentpageVO().chapterName.equals(SDKManager.getInstance().getSearchAllData().get(SDKManager.getInstance().getSearchIndexEpub()).getChapterName())) {

                                                fixedEpubWebView.highlightSearch(searchText, "", SDKManager.getInstance().getSearchAllData().get(SDKManager.getInstance().getSearchIndexEpub()).getSearchIndex() + 1);
                                            }
                                        }
                                    }

                                }
                            }

                        }

                }
            }
        }, 100);

    }
    /**
     * Finds the page view that holds the folio, halving it for tablet spreads, and attaches the
     * print icon to it. A folio whose page is not currently created is skipped.
     */
    private synchronized void showViewOnPage(View printPageView, String folioId) {
        if (viewPager != null) {

            DualPageView pageView = null;
            DisplayMetrics metrics = new DisplayMetrics();
            ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            if (metrics.widthPixels > metrics.heightPixels) {
                //landscape
                isPortrait = false;
            } else {
                isPortrait = true;
            }
            if (!Utils.isDeviceTypeMobile(getActivity()) && !isPortrait) {
                int pageIndex = 0;
                if (Integer.parseInt(folioId) != 0) {
                    pageIndex = Integer.parseInt(folioId) / 2;

                } else {
                    pageIndex = Integer.parseInt(folioId);
                }
                pageView = pagerAdapter.getPageView(pageIndex);
            } else {
                pageView = pagerAdapter.getPageView(Integer.parseInt(folioId));
            }
            if (pageView != null) {
                pageView.attachPrintIcon(printPageView, folioId, pageView);
            }

        }
    }

    @Override
    public void onPause() {
        AppLogger.getInstance().logInfo("KitabooSDK", getResources().getString(R.string.activity_paused_msg));
        super.onPause();
        pauseMedia();
        super.onPause();
    }

    private void pauseMedia() {
    }

    @Override
    public void onStop() {
        AppLogger.getInstance().logInfo("KitabooSDK", getResources().getString(R.string.activity_stopped_msg));
        super.onStop();
    }

    @Override
    public void onLoadFailed(final Exception e) {
        // A loading failure goes to the host when one is set.
        if(playerListener != null)
        playerListener.onBookLoadingFailed(e);
    }

    public void hideProgressIndicator() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);

    }

    /**
     * Runs when BookLoader has parsed the book. It builds the TOC, search data, page list, spreads
     * and thumbnails, creates the adapter, stamps the first page's open time, registers
     * page-change handling and moves to page 0. Any exception here is reported as a loading
     * failure.
     */
    @Override
    public void onBookLoaded(BookVO book) {

        try {

            GlobalDataManager.getInstance().addAudioHighlightListeners(this);

            bookVO = book;

            String NewEPubFixedBaseUrl = GlobalDataHolder.getInstance().getNewEPubFixedBaseUrl();
            SDKManager.getInstance().setNewEPubFixedBaseUrl(NewEPubFixedBaseUrl);
            String tocPath;
            // V3 books always use the package's nav file. Other books prefer toc.ncx and fall back
            // to the nav file only when the ncx file is missing on disk. A null base URL is treated
            // as empty, so the paths become relative.
            if(GlobalDataHolder.getInstance().getBookVO().getEpubEncryptionType().equals("V3"))
            {
                if(NewEPubFixedBaseUrl == null){
                    NewEPubFixedBaseUrl = "";
                }
                tocPath  = NewEPubFixedBaseUrl + bookVO.getNavHref();
            }
            else
            {
                if(NewEPubFixedBaseUrl == null){
                    NewEPubFixedBaseUrl = "";
                }


                tocPath  = NewEPubFixedBaseUrl + "toc.ncx";

                File tocFile = new File(tocPath);

                if(!tocFile.exists()){
                    tocPath  = NewEPubFixedBaseUrl + bookVO.getNavHref();
                }
            }
            // The TOC parser receives the book id, the chosen TOC file and the spine list, and its
            // entries go to both the global holder and bookData.
            tocEntries = TocParser.parseToc(bookId.longValue(), tocPath, bookVO.getSpineList());

           // The search index, the markup script and the internal resource list are loaded from
           // fixed paths under the book's base URL.
           String searchFilePath = GlobalDataHolder.getInstance().getNewEPubFixedBaseUrl()+"/search.json";

            bookLoader.loadSearchData(searchFilePath);

            String highlightFilePath = GlobalDataHolder.getInstance().getNewEPubFixedBaseUrl()+"js/markup.js";

            bookLoader.loadMarkup(highlightFilePath);

            String path2 = GlobalDataHolder.getInstance().getNewEPubFixedBaseUrl()+"/toc.xml";
            // The entries parsed from toc.xml become bookData's internal resources, which are also
            // shared through SDKManager.
            bookData.setTorUserVoList(bookLoader.parseTocXml(path2));
            SDKManager.getInstance().setInternalResources(bookData.getBookTorUserVoList());

            // Saved search entries are read from the database for the book id held in
            // GlobalDataHolder.
            bookData.setSearchlist(DatabaseManager.getInstance(getActivity()).getAllSearchList(GlobalDataHolder.getInstance().getBookVO().getBookID()));
            GlobalDataHolder.getInstance().setTableOfContents(tocEntries);
            bookData.setTocdata(tocEntries);
            bookData.setTocChapterTitleMap(SDKManager.getInstance().getTocChapterTitleMap());
            bookData.setTocPagelistMap(SDKManager.getInstance().gettocPageListMap());
            book.setBookID(bookId);
            // The page group, page list, spreads and page data all come from the same loader state
            // and must be built in this order, because spreads and pages are derived from
            // pageList.
            pageInfos = bookLoader.createPageGroup(bookVO);
            pageList = bookLoader.getPageList();
            // Spreads are built from the same page list as pageDataList. In landscape, pager position
            // n is spreadList[n], and in portrait it is pageDataList[n].
            spreadList = bookLoader.createSpreads(pageList);

            pageDataList = bookLoader.createPages(pageList);




            bookData.setAllPageColl(pageDataList);


            // Thumbnails are built only when the SDK list exists and is empty, so a second load of
            // the same session does not append duplicates.
            if (SDKManager.getInstance().getThumnailPage() != null && SDKManager.getInstance().getThumnailPage().size() == 0) {
                if (SDKManager.getInstance().getThumnailPage() != null && SDKManager.getInstance().getThumnailPage().size() == 0) {
                    for (int i = 0; i < pageList.getPageHrefs().size(); i++) {
                        String pageNtxt = pageList.getPageHrefs().get(i);
                        ThumbListVO vo = new ThumbListVO();
                        String title = null;
                        if (pageNtxt.contains("xhtml")) {
                            // "p1.xhtml" gives "p1".
                            title = pageNtxt.split("\\.xhtml")[0];
                        } else if (pageNtxt.contains("html")) {
                            // "ch2.html" gives "ch2". A name with neither extension gets empty
                            // text.
                            title = pageNtxt.split("\\.html")[0];
                        }
                        vo.setText(title != null ? title : "");
                        // The thumbnail value is the 0-based page position written as a string,
                        // and it lines up with pageDataList indices.
                        vo.setValue(i + "");
                        vo.setSrc(pageNtxt);
                        SDKManager.getInstance().getThumnailPage().add(vo);
                    }
                }
                // Any manifest item with a media overlay turns on media-overlay mode in
                // SDKManager.
                for (BookVO.Manifest manifest : bookVO.getManifestList()) {
                    if (manifest != null) {
                        if (manifest.mediaOverlay != null) {
                            SDKManager.getInstance().setMediaOverlay(true);
                            SDKManager.getInstance().getMediaOverlayMap().get(manifest.mediaOverlay);
                        }
                    }

                }

            }

            // The host receives bookData only after its TOC, search list, internal resources and
            // page collection are filled in.
            if(playerListener != null)
                playerListener.onBookLoaded(bookData);


            // Link taps from AudioHighlightManager come back to onLinkClick.
            AudioHighlightManager.getInstance().setLinkClickListener(FixedEpubFragment.this);

            // The page container size starts as the full display size in pixels.
            GlobalDataHolder.getInstance().setPagesContainerWidth(getResources().getDisplayMetrics().widthPixels);
            GlobalDataHolder.getInstance().setPagesContainerHeight(getResources().getDisplayMetrics().heightPixels);

            DisplayMetrics metrics = new DisplayMetrics();
            ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            if (metrics.widthPixels > metrics.heightPixels) {
                //landscape
                GlobalDataHolder.getInstance().setScreenOrientation(Configuration.ORIENTATION_LANDSCAPE);
            } else {
                //portrait
                GlobalDataHolder.getInstance().setScreenOrientation(Configuration.ORIENTATION_PORTRAIT);
            }


            if (GlobalDataHolder.getInstance().getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape the first spread is stamped as opened before the adapter exists.
                // A first spread with no second page stamps only its first leaf.
                spreadPages = spreadList.get(0);
                IPage firstLeaf = spreadPages.getFirstPage();
                firstLeaf.setOpenTimeStamp(Utils.getDateTime());
                IPage secondLeaf = spreadPages.getSecondPage();
                if (secondLeaf != null)
                    secondLeaf.setOpenTimeStamp(Utils.getDateTime());
                AudioHighlightManager.getInstance().setCurrentSpread(spreadPages);
            }

            if (bookVO != null) // the adapter is only set up for a loaded book
            {

                // The adapter gets this fragment as its page listener, receives the book data and
                // builds its pages before the pager uses it.
                pagerAdapter = new FixedPagerAdapter(getActivity());
                pagerAdapter.setPageListener(this);
                pagerAdapter.setData(pageInfos,spreadList,pageDataList,bookId,bookVO);
                pagerAdapter.preparePages();

                viewPager.setAdapter(pagerAdapter);

            }

            // A newly set adapter starts at item 0, so the first current page is pageDataList[0].
            GlobalDataHolder.getInstance().setCurrentPagePosition(viewPager.getCurrentItem());


            currentPage = pageDataList.get(viewPager.getCurrentItem());

            AudioHighlightManager.getInstance().setPageList(pageDataList);
            AudioHighlightManager.getInstance().setSpreadList(spreadList);

            // The first page's open time is stamped so that page tracking has a start time for it.
            currentPage.setOpenTimeStamp(Utils.getDateTime());
            GlobalDataHolder.getInstance().setCurrentPageVOFixedEpub(currentPage);
            currentPage = pageDataList.get(viewPager.getCurrentItem());

            SDKManager.getInstance().setCurrentPageVO(currentPage);

            // Every page whose chapter has a media overlay entry is added to the read-aloud folio
            // list by its folio id.
            if (SDKManager.getInstance().getMediaOverlayMap() != null) {
                for (PageData pageData : pageDataList) {
                    if (SDKManager.getInstance().getMediaOverlayMap().get(pageData.chapterName) != null) {
                        SDKManager.getInstance().getReadAloudFolio().add(pageData.getFolioID());

                    }
                }
            }

            // Right-to-left languages mirror the pager
            if (SDKManager.getInstance().getSelectedLanguage() != null) {
                // Only "ar" and "hb", compared ignoring case, mirror the pager by rotating it 180
                // degrees about its vertical axis. Any other language resets the rotation to 0,
                // and a null language leaves the rotation unchanged.
                if (!SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar")
                        && !SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("hb")) {
                    viewPager.setRotationY(0.0F);
                } else {
                    viewPager.setRotationY(180.0F);
                }
            }

            updatePageNumber();

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                int mScrollState = 0;

                @Override
                public void onPageScrollStateChanged(int state) {
                    mScrollState = state;
                }

                // ViewPager calls this on every frame of a drag, with position set to the leftmost
                // visible item. The host therefore gets onPageChanged for that item many times
                // during one swipe.
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    DualPageView pageView = null;
                    DisplayMetrics metrics = new DisplayMetrics();
                    ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    if (metrics.widthPixels > metrics.heightPixels) {
                        //landscape
                        isPortrait = false;
                    } else {
                        isPortrait = true;
                    }

                    if (playerListener != null) {
                        if (!Utils.isDeviceTypeMobile(getActivity()) && !isPortrait) {
                            pageView = pagerAdapter.getPageView(position);

                        } else {
                            pageView = pagerAdapter.getPageView(position);
                        }
                        if (pageView != null) {
                            pageView.getmFirstEpubPageView().getCurrentpageVO();
                            IPage[] pageVOs;
                            // On a tablet in landscape both pages of the spread are reported.
                            // Otherwise only the first web view's page is reported.
                            if(!Utils.isDeviceTypeMobile(context)&& !isPortrait)
                            {
                                IPage currentpageVO = pageView.getmFirstEpubPageView().getCurrentpageVO();
                                IPage secondCurrentpageVO = pageView.getmSecondEpubPageView().getCurrentpageVO();
                                pageVOs = new IPage[]{currentpageVO, secondCurrentpageVO};
                            } else {
                                pageVOs = new IPage[1];
                                IPage currentpageVO = pageView.getmFirstEpubPageView().getCurrentpageVO();
                                pageVOs[0] = currentpageVO;
                            }

                            // The history index is computed in a posted runnable so that it reads
                            // the pager's current item after this callback returns.
                            viewPager.post(() -> {
                                int pageIndex = viewPager.getCurrentItem();
                                if (context != null && !Utils.isDeviceTypeMobile(getActivity()) && !isPortrait) {
                                    // In landscape the history index is the folio of the spread's first page
                                    if (pageIndex != 0) {
                                        // For example, spread 3 gives 7, while spread 0 skips the
                                        // doubling and gives 1.
                                        pageIndex = pageIndex * 2;
                                    }
                                    pageIndex++;
                                }
                                SDKManager.getInstance().setHistoryPageIndex(pageIndex);
                            });

                            if (pageView.getmFirstEpubPageView() != null && pageView.getmFirstEpubPageView().getCurrentpageVO() != null) {

                                Log.e("TAG", "FetchBookLastVisitedFolioResponse page change 21st:  NoOfPage :" + pageView.getmFirstEpubPageView().getCurrentpageVO().getPageID());

                                playerListener.onPageChanged(pageView.getmFirstEpubPageView().getCurrentpageVO().getPageID(), pageVOs,false);
                                GlobalDataManager.getInstance().setZoomInProgress(false);
                                SDKManager.getInstance().setHighLightMode(false);
                            }
                        }
                    }
                    // After each scroll frame the SDK's current page is set back to the fragment's
                    // currentPage.
                    SDKManager.getInstance().setCurrentPageVO(FixedEpubFragment.this.currentPage);

                }


                @Override
                public void onPageSelected(int position) {
                    DualPageView pageView = null;

                    DisplayMetrics metrics = new DisplayMetrics();
                    ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    if (metrics.widthPixels > metrics.heightPixels) {
                        //landscape
                        isPortrait = false;
                    } else {
                        isPortrait = true;
                    }
                    pauseMedia();

                    updatePageNumber();

                    if (!Utils.isDeviceTypeMobile(getActivity()) && GlobalDataHolder.getInstance().getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                        if (spreadPages != null) {
                            IPage firstLeaf = spreadPages.getFirstPage();
                            IPage secondLeaf = spreadPages.getSecondPage();
                            IPage[] pageVO = {firstLeaf, secondLeaf};
                            // After a rotation the spread being left is stamped again before its
                            // tracking data is saved, so the saved data starts from the new
                            // layout.
                            if (GlobalDataHolder.getInstance().isOrientationChanged()) {

                                firstLeaf.setOpenTimeStamp(Utils.getDateTime());
                                if (secondLeaf != null)
                                    secondLeaf.setOpenTimeStamp(Utils.getDateTime());
                                Log.e("pagetrackdata","called");
                            }
                            playerListener.savePageTrackingData(pageVO);

                        }


                        // The new spread is taken by pager position. Both of its pages are
                        // stamped, the second only when it exists, and it becomes
                        // AudioHighlightManager's current spread.
                        spreadPages = spreadList.get(position);
                        IPage firstLeaf = spreadPages.getFirstPage();
                        firstLeaf.setOpenTimeStamp(Utils.getDateTime());
                        if(spreadPages.getSecondPage()!=null) {
                            IPage secondLeaf = spreadPages.getSecondPage();
                            secondLeaf.setOpenTimeStamp(Utils.getDateTime());
                        }
                        AudioHighlightManager.getInstance().setCurrentSpread(spreadPages);
                    } else {


                            // In portrait or on a phone, the page being left is saved before
                            // currentPage moves to the selected position and receives its open
                            // time.
                            if (pageDataList != null) {
                                IPage[] pageVO = {currentPage};
                                playerListener.savePageTrackingData(pageVO);
                            }



                        currentPage = pageDataList.get(position);
                        currentPage.setOpenTimeStamp(Utils.getDateTime());
                        GlobalDataHolder.getInstance().setCurrentPageVOFixedEpub(currentPage);
                    }

                    GlobalDataHolder.getInstance().setCurrentPagePosition(viewPager.getCurrentItem());

                    // currentPage always ends up as pageDataList[current item], including in
                    // landscape where the item is a spread index. In landscape it therefore names
                    // the page with the spread's index, not the spread's first page.
                    currentPage = pageDataList.get(viewPager.getCurrentItem());
                    SDKManager.getInstance().setCurrentPageVO(currentPage);


                    // The progress bar is hidden once a page is selected.
                    hideProgressBar();

                    if (playerListener != null) {
                        if (!Utils.isDeviceTypeMobile(getActivity()) && !isPortrait) {
                            // In landscape on a tablet, the page view is looked up by the spread
                            // index, as the adapter holds spreads.
                            pageView = pagerAdapter.getPageView(viewPager.getCurrentItem());
                        } else {
                            int pageIndex = viewPager.getCurrentItem();

                            pageView = pagerAdapter.getPageView(pageIndex);
                        }

                        if (pageView != null) {
                            pageView.getmFirstEpubPageView().getCurrentpageVO();

                            IPage[] pageVOs;
                            if(!Utils.isDeviceTypeMobile(context)&& !isPortrait)
                            {
                                IPage currentpageVO = pageView.getmFirstEpubPageView().getCurrentpageVO();
                                IPage secondCurrentpageVO = pageView.getmSecondEpubPageView().getCurrentpageVO();
                                pageVOs = new IPage[]{currentpageVO, secondCurrentpageVO};
                            } else {
                                pageVOs = new IPage[1];
                                IPage currentpageVO = pageView.getmFirstEpubPageView().getCurrentpageVO();
                                pageVOs[0] = currentpageVO;
                            }

                            viewPager.post(() -> {
                                int pageEvent = viewPager.getCurrentItem();
                                if (context != null && !Utils.isDeviceTypeMobile(getActivity()) && !isPortrait) {
                                    // In landscape the history index is the folio of the spread's first page
                                    if (pageEvent != 0) {
                                        pageEvent = pageEvent * 2;
                                    }
                                    pageEvent++;
                                }
                                SDKManager.getInstance().setHistoryPageIndex(pageEvent);
                            });
                            Log.e("TAG", "FetchBookLastVisitedFolioResponse page change 31st:  NoOfPage :" + pageView.getmFirstEpubPageView().getCurrentpageVO().getPageID());

                            playerListener.onPageChanged(pageView.getmFirstEpubPageView().getCurrentpageVO().getPageID(), pageVOs,false);


                            Log.e("openTime epub",pageView.getmFirstEpubPageView().getCurrentpageVO().getFolioID() +"  "+Utils.getDateTime());
                            GlobalDataManager.getInstance().setZoomInProgress(false);
                            SDKManager.getInstance().setHighLightMode(false);

                        }

                    }
                }

            });


            // A render callback with an empty onReady is installed, and it runs at once unless
            // AudioHighlightManager is still loading.
            setRenderCallback(new RenderCallback() {
                @Override
                public void onReady() {
                }
            });

            // Loading ends on the first page. goToPage(0) leaves the pager at item 0 in either
            // orientation.
            goToPage(0);

        } catch (Exception e) {
            playerListener.onBookLoadingFailed(e);
        }


    }

    /**
     * Gives the page to save as last visited. On a tablet in landscape it is the first page of the
     * current spread; otherwise it is the current page in GlobalDataHolder. It returns null when
     * neither is set.
     */
    private IPage currentPageData(){
        IPage currentPageVO = null;
        if(!Utils.isDeviceTypeMobile(getActivity()) && GlobalDataHolder.getInstance().getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE){
            if(AudioHighlightManager.getInstance().getCurrentSpread() != null && AudioHighlightManager.getInstance().getCurrentSpread().getFirstPage() != null) {
                currentPageVO = AudioHighlightManager.getInstance().getCurrentSpread().getFirstPage();
            }
        } else {
            if (GlobalDataHolder.getInstance().getCurrentPageVOFixedEpub() != null) {
                currentPageVO = GlobalDataHolder.getInstance().getCurrentPageVOFixedEpub();
            }
        }
        return currentPageVO;
    }


    @Override
    public void closeDictionary()
    {
    }

    /**
     * Clears text selection in the current item's web views on the main thread. SDKManager's
     * first-web-view flag decides which view counts as primary, and the other view is cleared only
     * when the primary one exists.
     */
    @Override
    public void clearHighlights()
    {
        if(pagerAdapter!=null && viewPager!=null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    FixedEpubWebView firstEpubWebView = null;
                    FixedEpubWebView secondEpubWebView = null;
                    DualPageView pageView = pagerAdapter.getPageView(viewPager.getCurrentItem());
                    if (pageView != null) {
                        // When the flag is off, the second web view becomes the primary one and
                        // the first web view is cleared second.
                        if (SDKManager.getInstance().isFirstwWebView()) {
                            firstEpubWebView = pageView.getmFirstEpubPageView();
                            if(pageView.getmSecondEpubPageView()!=null) {
                                secondEpubWebView = pageView.getmSecondEpubPageView();
                            } else {
                                secondEpubWebView = null;
                            }
                        } else {
                            if(pageView.getmSecondEpubPageView()!=null) {
                                firstEpubWebView = pageView.getmSecondEpubPageView();
                            } else {
                                firstEpubWebView = null;
                            }
                            if(pageView.getmFirstEpubPageView()!=null) {
                                secondEpubWebView = pageView.getmFirstEpubPageView();
                            } else {
                                secondEpubWebView = null;
                            }
                        }
                    }

                    if(firstEpubWebView != null ) {
                        firstEpubWebView.clearSelection(firstEpubWebView.getEngine());
                        if(secondEpubWebView != null) {
                            secondEpubWebView.clearSelection(secondEpubWebView.getEngine());
                        }
                    }
                }
            });
        }


    }

   @Override
   public void onPagetextSelected(Rect selectedRect, String textMarkup)
    {
    }

    /**
     * Places the highlight popup near a selection. The incoming coordinates are scaled by display
     * density, and the popup is placed on the half of the screen away from the selection, 100
     * pixels below it. The popup is shown on the UI thread.
     */
    private void showPopupAtRect(float h, float x2, float left, float y) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (metrics.widthPixels > metrics.heightPixels) {
            //landscape
            isPortrait = false;
        } else {
            isPortrait = true;
        }

        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics metrics = FixedEpubFragment.this.getResources().getDisplayMetrics();
                int pageWidth = metrics.widthPixels;
                int pageHeight = metrics.heightPixels;
                Rect rect = new Rect();
                // Only left and top are scaled to pixels. The half-screen tests use the scaled
                // left, but several popupX formulas use the unscaled left.
                rect.left = (int) (left * FixedEpubFragment.this.getResources().getDisplayMetrics().density);
                rect.top = (int) (y * FixedEpubFragment.this.getResources().getDisplayMetrics().density);
             popupY = rect.top + 100;

             // In tablet landscape, when the tap came from the second web view, popupX is the
             // unscaled left plus half the width if the scaled left is in the left half, and half
             // the width otherwise. For a tap from the first web view it is the unscaled left, or
             // a quarter of the width.
             if(!Utils.isDeviceTypeMobile(getActivity()) && !isPortrait) { // in landscape
                 if (GlobalDataManager.getInstance().isSecondwebview()) {
                        if (rect.left < (pageWidth / 2)) {
                            popupX = (int) (left + (pageWidth / 2));
                        } else {
                            popupX = pageWidth / 2;
                        }
                    } else {
                        if (rect.left < (pageWidth / 2)) {//it adds popup on left side
                            popupX = (int) (left);
                        } else {//it adds popup on right side
                            popupX = (pageWidth / 2) - (pageWidth / 4);
                        }
                    }
                } else { // in portrait
                    // For example, with pageWidth 1200, left 100 and density 2, rect.left is 200,
                    // which is under 600, so popupX is 100 + 300 = 400. A selection on the right
                    // half puts the popup at 600.
                    if (rect.left < (pageWidth / 2)) {//it adds popup on left side
                        popupX = (int) (left + (pageWidth / 4) );

                    } else {//it adds popup on right side

                        popupX = pageWidth / 2;

                    }


                }
                // For example, with pageHeight 1920 and rect.top 1850, popupY is 1950, which is
                // past the bottom, so it is pulled back to 1850.
                if (popupY > pageHeight) {


                    popupY = popupY - 100;
                }

                // The popup is drawn by the custom highlight view stored in SDKManager, which a
                // HighlightActionHolder event sets.
                SDKManager.getInstance().getHighlightView().showPopup(popupParent, popupX, popupY, (int) h, (int)x2);
            }
         });
    }



    @Override
    public void onPenDrawCompleted(BrivatecVO brivatecVO)
    {
        // The pen callbacks here and below come from GlobalDataManager, which registers this
        // fragment in onCreateView and on OpenNoteAction. Each one is forwarded unchanged to the
        // host when a listener is set.
        if(playerListener != null)
            playerListener.onPenDrawCompleted(brivatecVO);
    }

    @Override
    public void onPenSelectedForDeletion(BrivatecVO  brivatecVO)
    {
        if(playerListener != null)
            playerListener.onPenSelectedForDeletion(brivatecVO);

    }

    @Override
    public void onPenUndoCompleted(BrivatecVO brivatecVO)
    {
        if(playerListener != null)
            playerListener.onPenUndoCompleted(brivatecVO);
    }


    /**
     * Called when text is selected. Any earlier selection on the page is cleared, the host
     * receives the rectangle and the selected range, and the popup is placed near the selection.
     */
    @Override
    public void highlightSelection(String selectedRangeRect, float selectionRect_x, float selectionRect_y, float selectionRect_width, float selectionRect_height,
                                   float finalSelectionRect_Height, float finalSelectionRect_Width) {
        clearPageSelection();

        // Rect takes left, top, right and bottom, so frameRect.width() is selectionRect_width
        // minus selectionRect_x, and height() is selectionRect_height minus selectionRect_y.
        Rect frameRect = new Rect((int) selectionRect_x, (int) selectionRect_y, (int) selectionRect_width,
                (int) selectionRect_height);

        if(playerListener != null)
            playerListener.onPageTextSelected(frameRect,
                    selectedRangeRect);

        showPopupAtRect(frameRect.height(),
                frameRect.width(), selectionRect_x, selectionRect_y);

    }

    /**
     * Sends a tap to the current page view, which is how an open selection is dropped. It does
     * nothing before the adapter or pager exists, or when the current item has no page view.
     */
    private void clearPageSelection() {
        DualPageView pageView = null;

        if (pagerAdapter != null) {
            if (viewPager != null) {
                pageView = pagerAdapter.getPageView(viewPager.getCurrentItem());
            }
            if (pageView != null) {
                pageView.sendTapEvent();
            }
        }
    }

    /**
     * Hit-tests the point against the current item and adds a note there. It returns null when the
     * point misses the page. The adapter and the current page view must exist.
     */
    public ScalableEditText getAnnotationAt(Point pt) {
        ScalableEditText annotation = null;
        DualPageView pageView = null;
        pageView = pagerAdapter.getPageView(viewPager.getCurrentItem());

        pageView.setView(pageView);
        boolean isHit = pageView.hitTestPage(pt);
        if (isHit)
            annotation = pageView.addNoteAt(pt);
        return annotation;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Saves the last visited page before the global holders are destroyed, because currentPageData
     * reads them. Then it drops the host, the bus subscription and the shared search state.
     */
    @Override
    public void onDestroy() {
        SDKManager.getInstance().setLastVisitedSuccess(false);
        bookLoader.release();
        IPage currentpageData = null;
        currentpageData = currentPageData();
        if(playerListener != null) {
            playerListener.saveLastVisitedPage(currentpageData);
        }
        playerListener = null;
        disposables.clear();
        GlobalDataManager.getInstance().destroy();
        GlobalDataHolder.getInstance().destroy();
        SDKManager.getInstance().setCustomHighlightView(null);
        // The search data list is cleared whether or not it has entries.
        if (SDKManager.getInstance().getSearchData() != null && SDKManager.getInstance().getSearchData().size() > 0) {
            SDKManager.getInstance().getSearchData().clear();
        }
        SDKManager.getInstance().getSearchData().clear();

        super.onDestroy();
    }

    @Override
    public void onStickynoteLongpress(View view) {
        // A sticky-note long press is passed to the host unchanged.
        if (playerListener != null)
            playerListener.onStickynoteLongpress(view);
    }

    @Override
    public void onHighlightTaped(HighlightVO compareData) {

    }

    @Override
    public void onNoteTaped(HighlightVO compareData) {

        // The folio is remembered only when a host is set. showHighlight records it either way.
        if(playerListener != null) {
            playerListener.onNoteClick(compareData);
            lastNoteFolioId = compareData.getFolioID();
        }
    }

    /**
     * Tells the sticky-note callback about the drag, then redraws the note overlay of the page
     * that holds the note's folio, halving the folio on a tablet in landscape.
     */
    @Override
    public void onNoteDragged(HighlightVO highlight) {
        if (stickyNoteCallback != null)
            stickyNoteCallback.onStickyNoteDragged(highlight);

        DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (metrics.widthPixels > metrics.heightPixels) {
            //landscape
            isPortrait = false;
        } else {
            isPortrait = true;
        }
        DualPageView currentPage;
       if(!Utils.isDeviceTypeMobile(getActivity()) && !isPortrait){
            int pageIndex = 0;
           if(Integer.parseInt(highlight.getFolioID())!=0) {
               pageIndex =Integer.parseInt(highlight.getFolioID())/2;
           }else{
            pageIndex=Integer.parseInt(highlight.getFolioID());
           }
            currentPage= pagerAdapter.getPageView(pageIndex);
        }
        else
        {
            currentPage =  pagerAdapter.getPageView(Integer.parseInt(highlight.getFolioID()));
        }
        if(currentPage != null) {
            currentPage.refreshRenderer(currentPage, highlight.getFolioID());
        }

    }

    @Override
    public void onTouchModeChanged(boolean b) {

    }

    /**
     * Called when a page's web view finishes rendering. It hides the spinner, tells the host the
     * page finished and reports the web view's size so the host can scale its overlays.
     */
    @Override
    public void renderPage(IPage pageData, WebView webview) {
        hideProgressIndicator();

        if(playerListener != null)
        {

            // A page shown from a thumbnail tap marks that page history is required.
            if (SDKManager.getInstance().isPageThumbPressed()) {
                SDKManager.getInstance().setIspageHistoryRequired(true);
            }

            playerListener.onPageFinished(pageData);
            int width = webview.getWidth();
            int height = webview.getHeight();
            playerListener.setFixedePubViewScale(width, height);
        }

    }

    @Override
    public void onRendererTap() {
        SDKManager.getInstance().setHighLightMode(false);
        if (playerListener != null)
            playerListener.onTapofBookRenderer(null);
    }

    /**
     * The incoming isFixedEpubPageLinks flag is not used. The move passes the phone flag instead,
     * so only tablets in landscape halve the index. An empty href, or a detached fragment, is
     * ignored.
     */
    @Override
    public void onLinkClick(final boolean isFixedEpubPageLinks, final String href) {
        if(this.getActivity() != null) {
            if (TextUtils.isEmpty(href))
                return;

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the part after the last slash is matched. "OEBPS/xhtml/p12.xhtml" gives
                    // "p12.xhtml", and a href without a slash is used whole, since lastIndexOf
                    // returns -1.
                    String chapterName = href.substring(href.lastIndexOf("/") + 1, href.length());
                    int resultIndex = chapterIndexOf(chapterName);
                    goToPageAdjusted(resultIndex, Utils.isDeviceTypeMobile(getActivity()));
                }
            });
        }

    }

    /**
     * Debounces taps on read-aloud text. Each call cancels the pending one, and after 100 ms the
     * last tap either seeks the audio or pauses it. No new step is scheduled while a tap is
     * already in progress.
     */
    @Override
    public void highlightText(final String text) {
        if(!SDKManager.getInstance().isTapInProgress()) {
            if (pendingTask != null)
                pendingTask.cancel();

            pendingTask = new DelayedTask(() -> {
                SDKManager.getInstance().setTapInProgress(true);
                // Seeking happens only while read-aloud is playing and the reader is not in
                // highlight mode. In every other case audio is paused.
                if (SDKManager.getInstance().isReadAloudPlaying() &&
                        GlobalDataManager.getInstance().getCurrMode() !=
                                GlobalDataManager.PlayerState.HIGHLIGHT) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (playerListener != null && GlobalDataManager.getInstance().getCurrMode() !=
                                    GlobalDataManager.PlayerState.HIGHLIGHT) {
                                // A tap that was already handled as a link only resets the link
                                // flag, so the link is not also treated as an audio seek.
                                if(SDKManager.getInstance().isLinkedClicked()) {
                                    SDKManager.getInstance().setLinkClicked(false);
                                }else {
                                    Log.i("onAudioSyncTap", "highlightFirstVisibleAudioText");
                                    // Text containing "page" or "cls", in any case, is not sent to
                                    // the host as an audio seek.
                                    if (!SDKManager.getInstance().isReadAloudPlaying() || text.toLowerCase().contains("page") || text.toLowerCase().contains("cls")) {

                                    } else {
                                        playerListener.onAudioSyncTap(text);
                                    }
                                }

                            } else {
                                GlobalDataManager.getInstance().pauseAudio(false);
                            }
                        }
                    }, 100);
                } else {
                    GlobalDataManager.getInstance().pauseAudio(false);
                }
            }, 100);
        }
    }

    /**
     * The tapped highlight is handled only when it was created by the current user. The host is
     * told, and the popup is placed using the same Rect arithmetic as highlightSelection.
     */
    @Override
    public void showHighlightRect(HighlightVO htObj, float x, float y, float w, float h) {
        if (playerListener != null && htObj.getCreatedByUserVO().getUserID() == KitabooSDKModel.getInstance().getUserID()) {
            playerListener.onHighlightTaped(htObj);
            Rect frameRect = new Rect((int) x, (int) y, (int)w, (int)h);
            showPopupAtRect(frameRect.height(), frameRect.width(), x, y);

        }
    }



    @Override
    public void showHighlight(HighlightVO compareData) {
        if (playerListener != null) {
            playerListener.onNoteClick(compareData);
        }
        lastNoteFolioId = compareData.getFolioID();
    }

    /**
     * The host is told that a page has started loading.
     */
    @Override
    public void showPage(IPage pageData, WebView webview) {

        if(playerListener != null)
        playerListener.onPageLoadingStart(pageData);
    }

    /**
     * Builds a link from a markup tap and passes it to the host. The link id must parse as a long,
     * or parseLong throws. A leading "./" is removed from the url, so "./media/a.mp4" becomes
     * "media/a.mp4".
     */
    @Override
    public void handleMarkup(String linkId, String type, String url) {
        if (playerListener != null) {
            linkVO = new LinkVO();
            linkVO.setType(type);
            linkVO.setFolioID("");
            linkVO.setProperties("");
            linkVO.setUrl(url.replace("./",""));
            linkVO.setIconUrl("");
            linkVO.setPageID(0);
            linkVO.setLinkID(Long.parseLong(linkId));
            // A url counts as external when it contains "http" or "Http".
            linkVO.setmIsExternal(url.contains("http") || url.contains("Http"));

            playerListener.onFixedEpubMarkupClick(linkVO);
        }


    }

    /**
     * After 300 ms, audio word data is loaded with AudioWordLoadTask when none is cached, or when
     * the placeholder word list is empty. Otherwise the cached words are passed straight to
     * onAudioWordsLoaded.
     */
    @Override
    public void highlightFirstAudioText() {
        audioTask = new DelayedTask(new Runnable() {
            @Override
            public void run() {
                if(SDKManager.getInstance().getAllAudioWord().isEmpty()) {
                    new AudioWordLoadTask(FixedEpubFragment.this).execute();
                } else {
                    if (!SDKManager.getInstance().getDummyAudioWord().isEmpty()) {
                        onAudioWordsLoaded(SDKManager.getInstance().getAllAudioWord());
                    } else {
                        new AudioWordLoadTask(FixedEpubFragment.this).execute();
                    }
                }

            }
        }, 300);
    }

    @Override
    public void onAudioWordsLoaded(String id) {}
    /**
     * Hit-tests the point against the current item and returns the highlight there. It returns
     * null on a miss. The adapter and the current page view must exist.
     */
    public HighlightVO getHighlightAt(Point pt) {
        HighlightVO highlight = null;
        DualPageView pageView = pagerAdapter.getPageView(viewPager.getCurrentItem());
        pageView.setView(pageView);
        boolean isHit = pageView.hitTestPage(pt);
        if (isHit)
            highlight = pageView.findHighlight(pt);
        return highlight;
    }

    /**
     * Reloads the stored pen strokes for one folio and redraws the pen layer of whichever web view
     * shows that folio. The folio is halved for tablet spreads, and any exception is printed
     * instead of propagated.
     */
    private synchronized void refreshPenCanvas(AssetType assetType, String folioid) {
        if (viewPager != null) {

            DualPageView pageView = null;
            DisplayMetrics metrics = new DisplayMetrics();
            ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            if (metrics.widthPixels > metrics.heightPixels) {
                //landscape
                isPortrait = false;
            } else {
                isPortrait = true;
            }
            if (!Utils.isDeviceTypeMobile(getActivity()) && !isPortrait) {
                int pageIndex = 0;
                if (Integer.parseInt(folioid) != 0) {
                    pageIndex = Integer.parseInt(folioid) / 2;

                } else {
                    pageIndex = Integer.parseInt(folioid);
                }
                pageView = pagerAdapter.getPageView(pageIndex);
                if (pageView != null) {
                    try {
                        ArrayList<BrivatecVO> brivatecVOS = null;

                        brivatecVOS = SDKManager.getInstance().getAllPenMarkerVO(folioid);

                        // The strokes go to the first page's pen view when its folio matches, or
                        // to the second page's when that one matches. If neither matches, nothing
                        // is redrawn.
                        if (pageView.getmFirstEpubPageView() != null && pageView.getmFirstEpubPageView().getCurrentpageVO() != null && pageView.getmFirstEpubPageView().getCurrentpageVO().getFolioID().equals(folioid)) {

                            pageView.setBrivatecDataFirstPage(brivatecVOS);
                            pageView.firstPenView.invalidate();

                        } else if (pageView.getmSecondEpubPageView() != null && pageView.getmSecondEpubPageView().getCurrentpageVO() != null && pageView.getmSecondEpubPageView().getCurrentpageVO().getFolioID().equals(folioid)) {
                            pageView.setBrivatecDataSecondPage(brivatecVOS);
                            pageView.secondPenView.invalidate();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else {
                pageView = pagerAdapter.getPageView(Integer.parseInt(folioid));
                if (pageView != null) {
                    try {
                        ArrayList<BrivatecVO> brivatecVOS = null;

                        brivatecVOS = SDKManager.getInstance().getAllPenMarkerVO(folioid);

                        if (pageView.getmFirstEpubPageView() != null && pageView.getmFirstEpubPageView().getCurrentpageVO() != null && pageView.getmFirstEpubPageView().getCurrentpageVO().getFolioID().equals(folioid)) {

                            pageView.setBrivatecDataFirstPage(brivatecVOS);
                            pageView.firstPenView.invalidate();

                        } else if (pageView.getmSecondEpubPageView() != null && pageView.getmSecondEpubPageView().getCurrentpageVO() != null && pageView.getmSecondEpubPageView().getCurrentpageVO().getFolioID().equals(folioid)) {
                            pageView.setBrivatecDataSecondPage(brivatecVOS);
                            pageView.secondPenView.invalidate();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Shows a bookmark on the page view that holds its folio, halving the folio for tablet
     * spreads. A page that is not currently created is skipped.
     */
    private synchronized void showBookmark(BookMarkVO bookmark) {
        if (viewPager != null) {
            DualPageView pageView;
            DisplayMetrics metrics = new DisplayMetrics();
            ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            if (metrics.widthPixels > metrics.heightPixels) {
                //landscape
                isPortrait = false;
            } else {
                isPortrait = true;
            }
            if (!Utils.isDeviceTypeMobile(getActivity()) && !isPortrait) {
                int pageIndex = 0;
                if (Integer.parseInt(bookmark.getFolioID()) != 0) {
                    pageIndex = Integer.parseInt(bookmark.getFolioID()) / 2;

                } else {
                    pageIndex = Integer.parseInt(bookmark.getFolioID());
                }
                pageView = pagerAdapter.getPageView(pageIndex);
            } else {
                pageView = pagerAdapter.getPageView(Integer.parseInt(bookmark.getFolioID()));
            }
            if (pageView != null) {
                pageView.showBookmark(bookmark, pageView);
            }
        }
    }

    /**
     * Highlights the current read-aloud word in the primary web view. A new word that differs from
     * the last one is highlighted unless the page is scrolling. If there is no last word, any
     * current word is highlighted. A word equal to the last one is not highlighted again.
     */
    @Override
    public void highlightAudioText(String id) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (metrics.widthPixels > metrics.heightPixels) {
            //landscape
            isPortrait = false;
        } else {
            isPortrait = true;
        }
        if (!SDKManager.getInstance().getLastWordId().isEmpty() && !SDKManager.getInstance().getWordId().equalsIgnoreCase(SDKManager.getInstance().getLastWordId())) {

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // While the page scrolls, this word is skipped, although the last word id has
                    // already been updated, so the same word is not retried.
                    if(!SDKManager.getInstance().isPageInScroll()){
                        SDKManager.getInstance().setlastElement(SDKManager.getInstance().getWordId());
                        FixedEpubWebView richSnippetView = null;
                        DualPageView pageView = pagerAdapter.getPageView(viewPager.getCurrentItem());
                        if (pageView != null) {
                            if(SDKManager.getInstance().isFirstwWebView()){
                                richSnippetView = pageView.getmFirstEpubPageView();
                            }
                            else
                            {
                                if(pageView.getmSecondEpubPageView()!=null){
                                    richSnippetView = pageView.getmSecondEpubPageView();
                                }
                            }

                        }
                        if (richSnippetView != null) {
                            richSnippetView.highlightAudioWord(richSnippetView.getEngine(),SDKManager.getInstance().getWordId(),false, Utils.isDeviceTypeMobile(context),isPortrait,GlobalDataManager.getInstance().getCurrentAScolor());

                        }
                    }

                }
            });
            // The last word id is updated now, before the posted highlight runs.
            SDKManager.getInstance().setLastWordId(SDKManager.getInstance().getWordId());

        } else if(SDKManager.getInstance().getLastWordId().isEmpty() && !SDKManager.getInstance().getWordId().isEmpty()){
            // This path highlights without the scroll check and leaves the last word id unchanged,
            // so every call for the same word highlights it again until the id is recorded.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    SDKManager.getInstance().setlastElement(SDKManager.getInstance().getWordId());
                    FixedEpubWebView richSnippetView = null;
                    DualPageView pageView = pagerAdapter.getPageView(viewPager.getCurrentItem());
                    if (pageView != null) {
                        if(SDKManager.getInstance().isFirstwWebView()){
                            richSnippetView = pageView.getmFirstEpubPageView();
                        }
                        else
                        {
                            if(pageView.getmSecondEpubPageView()!=null){
                                richSnippetView = pageView.getmSecondEpubPageView();
                            }

                        }

                    }
                    if (richSnippetView != null) {
                        richSnippetView.highlightAudioWord(richSnippetView.getEngine(),SDKManager.getInstance().getWordId(),false, Utils.isDeviceTypeMobile(context),isPortrait,GlobalDataManager.getInstance().getCurrentAScolor());               }
                }
            });
        }
    }


    /**
     * A finished highlight drawing leaves highlight mode and is passed to the host.
     */
    @Override
    public void highlightDrawCompleted(HighlightVO compareData) {
        GlobalDataManager.getInstance().getCurrMode();
        SDKManager.getInstance().setHighLightMode(false);
        if(playerListener != null)
            playerListener.onHighlightDrawComplete(compareData);

    }

    @Override
    public void closeStickyNoteOverLay(float x, float y) {
        if(playerListener != null)
        playerListener.closeStickyNoteOverLay(x, y);

    }
    /**
     * Stores the shared callback and calls onReady at once unless AudioHighlightManager reports
     * that it is still loading.
     */
    public static void setRenderCallback(RenderCallback callback) {
        renderCallback = callback;

        if (!AudioHighlightManager.getInstance().isLoading()) {
            if (renderCallback != null) {
                renderCallback.onReady();
            }

        }

    }
    private void disableFirstLoad() {
        firstLoad = false;

    }


    /**
     * Goes to the search result's chapter and asks its web view to search for the text within the
     * given page text.
     */
    public void searchHighlight(String searchText, SearchItemVO searchItem) {

        gotoChapter(searchItem.getChapterName(), searchText, searchItem.get_pageTextData());
}

    /**
     * Returns the index of the first page whose chapter name matches, ignoring case. An unknown
     * name gives 0, so a failed lookup lands on the first page.
     */
    private int chapterIndexOf(String chapterName) {
        for (int i = 0; i < pageDataList.size(); ++i) {
            if (pageDataList.get(i).getChapterName().equalsIgnoreCase(chapterName)) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Moves to a chapter's page and starts a search on the web view that shows it. On a tablet in
     * landscape the page index is halved into a spread index. The search runs at once, or 100 ms
     * later when the pager already shows that item.
     */
    private void gotoChapter(String chapterName, String searchText, String pageText) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        if (width > height) {
            isPortrait = false;
        } else {
            isPortrait = true;
        }

        if (!chapterName.isEmpty()) {
            int chapterIndex = chapterIndexOf(chapterName);
            int resultIndex = chapterIndex;

            if (!Utils.isDeviceTypeMobile(getActivity()) && !isPortrait) {
                resultIndex = resultIndex == 1 ? 0 : resultIndex;
                resultIndex = (resultIndex == 0 || resultIndex == 1) ? resultIndex : resultIndex / 2;
            }

            clearPageSelection();
            viewPager.setCurrentItem(resultIndex);
            // The page view is fetched by the pager position, while the matching web view is
            // chosen by comparing its folio with the unhalved page index, so either page of a
            // spread can match.
            DualPageView currentPage = pagerAdapter.getPageView(Integer.parseInt(String.valueOf(resultIndex)));
            FixedEpubWebView fixedEpubWebView=null;
            if(currentPage!=null)
            {
                if(currentPage.getmFirstEpubPageView().getCurrentpageVO().getFolioID().equals(chapterIndex+"")){
                    fixedEpubWebView = currentPage.getmFirstEpubPageView();
                    if (fixedEpubWebView != null) {
                        fixedEpubWebView.refresh(fixedEpubWebView.getEngine());
                    }
                } else if (currentPage.getmSecondEpubPageView()!=null && (currentPage.getmSecondEpubPageView().getCurrentpageVO().getFolioID().equals(chapterIndex+""))) {
                    fixedEpubWebView = currentPage.getmSecondEpubPageView();
                    if (fixedEpubWebView != null) {
                        fixedEpubWebView.refresh(fixedEpubWebView.getEngine());
                    }
                }

                // AudioHighlightManager keeps the search state in both cases, so pages loaded
                // later can apply it. Only when the item is already current is the search delayed,
                // giving the refresh time to run first.
                if(viewPager.getCurrentItem() != resultIndex) {
                    AudioHighlightManager.getInstance().setSearchActive(true);
                    AudioHighlightManager.getInstance().setSearchText(searchText);
                    AudioHighlightManager.getInstance().setSearchPageText(pageText);

                    if (fixedEpubWebView != null) {
                        fixedEpubWebView.doSearch(searchText, pageText);
                    }
                }else{
                    AudioHighlightManager.getInstance().setSearchActive(true);
                    AudioHighlightManager.getInstance().setSearchText(searchText);
                    AudioHighlightManager.getInstance().setSearchPageText(pageText);
                    FixedEpubWebView finalFixedEpubWebView = fixedEpubWebView;
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (finalFixedEpubWebView != null) {
                                finalFixedEpubWebView.doSearch(searchText, pageText);
                            }
                        }
                    }, 100);

                }
            }
        }
    }

    /**
     * Moves to the page or spread that holds a highlight. The pager is moved only when that item
     * is not already current. On a tablet in landscape, folio 5 gives spread 2.
     */
    private void goToHighlight(HighlightVO highlight) {
        clearPageSelection();
        highlight.getStartWordId();
        highlight.getEndWordId();
        int pageIndex = Integer.parseInt(highlight.getFolioID());
        // This reads the stored screen orientation rather than measuring the display.
        if (!Utils.isDeviceTypeMobile(getActivity()) && GlobalDataHolder.getInstance().getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            pageIndex = pageIndex == 1 ? 0 : pageIndex;
            pageIndex = (pageIndex == 0 || pageIndex == 1) ? pageIndex : pageIndex / 2;
        }
        if (viewPager.getCurrentItem() != pageIndex) {
            viewPager.setCurrentItem(pageIndex);
        }
    }

    /**
     * Redraws one highlight on the web view whose folio matches it. The pager item is found by
     * halving the folio on a tablet in landscape. A page view that is not currently created is
     * skipped.
     */
    private void redrawHighlight(HighlightVO annotation) {
        if (pagerAdapter != null) {
            DualPageView currentPage;
            DisplayMetrics metrics = new DisplayMetrics();
            ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            if (metrics.widthPixels > metrics.heightPixels) {
                //landscape
                isPortrait = false;
            } else {
                isPortrait = true;
            }
            if(!Utils.isDeviceTypeMobile(getActivity()) && !isPortrait){
                int pageIndex = 0;
                if(Integer.parseInt(annotation.getFolioID())!=0) {
                    pageIndex =Integer.parseInt(annotation.getFolioID())/2;
                }else{
                    pageIndex=Integer.parseInt(annotation.getFolioID());
                }
                currentPage= pagerAdapter.getPageView(pageIndex);
            }
            else
            {
                currentPage =  pagerAdapter.getPageView(Integer.parseInt(annotation.getFolioID()));
            }
            if (currentPage != null && currentPage.firstWebView.getCurrentpageVO() != null) {
                if(currentPage.firstWebView.getCurrentpageVO().getFolioID().equals(annotation.getFolioID())) {
                    currentPage.firstWebView.prepareHighlight(annotation);
                } else if (currentPage.secondWebView.getCurrentpageVO() != null && currentPage.secondWebView.getCurrentpageVO().getFolioID().equals(annotation.getFolioID())) {
                    currentPage.secondWebView.prepareHighlight(annotation);
                }
            }
        }
    }

    /**
     * Adds a text annotation to the overlay of the page that shows its folio. Annotations with an
     * empty folio are ignored, because the folio has to be parsed to find the page view.
     */
    private void addTextAnnotation(ScalableEditText annotationView) {

        if (!annotationView.getFolioID().isEmpty()) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            if (metrics.widthPixels > metrics.heightPixels) {
                //landscape
                isPortrait = false;
            } else {
                isPortrait = true;
            }
            DualPageView currentPage;
            if(!Utils.isDeviceTypeMobile(getActivity()) && !isPortrait){
                int pageIndex = 0;
                if(Integer.parseInt(annotationView.getFolioID())!=0) {
                    pageIndex =Integer.parseInt(annotationView.getFolioID())/2;
                }else{
                    pageIndex=Integer.parseInt(annotationView.getFolioID());
                }
                currentPage= pagerAdapter.getPageView(pageIndex);
            }
            else
            {
                currentPage =  pagerAdapter.getPageView(Integer.parseInt(annotationView.getFolioID()));
            }
            if(currentPage != null) {
                FixedEpubWebView firstEpubWebView = currentPage.firstWebView;
                if (firstEpubWebView != null && firstEpubWebView.getCurrentpageVO().getFolioID().equals(annotationView.getFolioID())) {
                    OverlayView pagerenderer = currentPage.firstPageRenderer;
                    if (pagerenderer != null) {
                        // The overlay takes the current zoom scale before the annotation is added,
                        // so the new view is laid out at the page's scale.
                        pagerenderer.setScale(AudioHighlightManager.getInstance().getScale());
                        pagerenderer.postInvalidate();
                        pagerenderer.requestLayout();
                        pagerenderer.addView(annotationView);
                    }
                } else {
                    FixedEpubWebView secondEpubWebView = currentPage.secondWebView;
                    if (secondEpubWebView != null && secondEpubWebView.getCurrentpageVO().getFolioID().equals(annotationView.getFolioID() )) {
                        OverlayView pagerenderer = currentPage.secondPageRenderer;
                        if (pagerenderer != null) {
                            pagerenderer.setScale(AudioHighlightManager.getInstance().getScale());
                            pagerenderer.postInvalidate();
                            pagerenderer.requestLayout();
                            pagerenderer.addView(annotationView);
                        }
                    }
                }

            }
        }
    }

    /**
     * Shows the print icon for a page on the page view that holds its folio, halving the folio for
     * tablet spreads.
     */
    private synchronized void addNoteToPage(IPage pageData) {
        if (viewPager != null) {
            DualPageView currentPage;
            DisplayMetrics metrics = new DisplayMetrics();
            ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            if (metrics.widthPixels > metrics.heightPixels) {
                //landscape
                isPortrait = false;
            } else {
                isPortrait = true;
            }
            if(!Utils.isDeviceTypeMobile(getActivity()) && !isPortrait){
                int pageIndex = 0;
                if(Integer.parseInt(pageData.getFolioID())!=0) {
                    pageIndex =Integer.parseInt(pageData.getFolioID())/2;
                }else{
                    pageIndex=Integer.parseInt(pageData.getFolioID());
                }
                currentPage= pagerAdapter.getPageView(pageIndex);
            }
            else
            {
                currentPage =  pagerAdapter.getPageView(Integer.parseInt(pageData.getFolioID()));
            }
            if (currentPage != null) {
                currentPage.showPrintIcon(pageData, currentPage);

            }

        }
    }

    /**
     * A highlight with no text but with note data is drawn as a note. Any other highlight is shown
     * by the web view whose folio matches it. The adapter must exist for the second path.
     */
    private void showHighlightOnPage(HighlightVO annotation) {
        DualPageView currentPage;
        DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (metrics.widthPixels > metrics.heightPixels) {
            //landscape
            isPortrait = false;
        } else {
            isPortrait = true;
        }
            if(annotation.getHighlightedText().isEmpty() && !annotation.getNoteData().isEmpty()){
                showNoteForHighlight(annotation);
            } else {
                if (pagerAdapter != null) {
                     if(!Utils.isDeviceTypeMobile(getActivity()) && !isPortrait){
                    int pageIndex = 0;
                    if(Integer.parseInt(annotation.getFolioID())!=0) {
                        pageIndex =Integer.parseInt(annotation.getFolioID())/2;
                    }else{
                        pageIndex=Integer.parseInt(annotation.getFolioID());
                    }
                    currentPage= pagerAdapter.getPageView(pageIndex);
                }
                else
                {
                    currentPage =  pagerAdapter.getPageView(Integer.parseInt(annotation.getFolioID()));
                }
                if (currentPage != null) {
                    if (currentPage.firstWebView.getCurrentpageVO() != null ) {
                        if(currentPage.firstWebView.getCurrentpageVO().getFolioID().equals(annotation.getFolioID())) {
                            currentPage.firstWebView.showHighlight(annotation);
                        } else if (currentPage.secondWebView.getCurrentpageVO()  != null && currentPage.secondWebView.getCurrentpageVO().getFolioID().equals(annotation.getFolioID())) {
                            currentPage.secondWebView.showHighlight(annotation);
                        }
                    }
                }

            }
        }
    }

    /**
     * Redraws a highlight that changed, on the web view whose folio matches it. The first web view
     * wins when both match.
     */
    private void refreshHighlightOnPage(HighlightVO annotation) {
        DualPageView currentPage;
        DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (metrics.widthPixels > metrics.heightPixels) {
            //landscape
            isPortrait = false;
        } else {
            isPortrait = true;
        }
                 if(!Utils.isDeviceTypeMobile(getActivity()) && !isPortrait){
                int pageIndex = 0;
                if(Integer.parseInt(annotation.getFolioID())!=0) {
                    pageIndex =Integer.parseInt(annotation.getFolioID())/2;
                }else{
                    pageIndex=Integer.parseInt(annotation.getFolioID());
                }
                currentPage= pagerAdapter.getPageView(pageIndex);
            }
            else
            {
                currentPage =  pagerAdapter.getPageView(Integer.parseInt(annotation.getFolioID()));
            }
            if (currentPage != null) {
                if (currentPage.firstWebView != null && currentPage.firstWebView.getCurrentpageVO().getFolioID().equals(annotation.getFolioID())) {
                    FixedEpubWebView firstEpubWebView = currentPage.firstWebView;
                    if (firstEpubWebView != null && firstEpubWebView.getCurrentpageVO() != null && currentPage.firstWebView.getCurrentpageVO().getFolioID().equals(annotation.getFolioID())) {
                        currentPage.firstWebView.showHighlight(annotation);
                    }
                } else if (currentPage.secondWebView != null && currentPage.secondWebView.getCurrentpageVO().getFolioID().equals(annotation.getFolioID())) {
                    FixedEpubWebView secondEpubWebView = currentPage.secondWebView;
                    if (secondEpubWebView != null && secondEpubWebView.getCurrentpageVO() != null && currentPage.secondWebView.getCurrentpageVO().getFolioID().equals(annotation.getFolioID())) {
                        currentPage.secondWebView.showHighlight(annotation);
                    }
                }

            }
    }

    /**
     * Refreshes the note overlay of the page that shows the highlight's folio. The overlay takes
     * the current scale before its notes are refreshed. An empty folio is ignored.
     */
    private void showNoteForHighlight(HighlightVO annotation)
    {
        DualPageView currentPage = null;
        if (!annotation.getFolioID().isEmpty()) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            if (metrics.widthPixels > metrics.heightPixels) {
                //landscape
                isPortrait = false;
            } else {
                isPortrait = true;
            }
            if(!Utils.isDeviceTypeMobile(getActivity()) && !isPortrait){
                int pageIndex = 0;
                if(Integer.parseInt(annotation.getFolioID())!=0) {
                    pageIndex =Integer.parseInt(annotation.getFolioID())/2;
                }else{
                    pageIndex=Integer.parseInt(annotation.getFolioID());
                }
                currentPage= pagerAdapter.getPageView(pageIndex);
            }
            else
            {
                currentPage =  pagerAdapter.getPageView(Integer.parseInt(annotation.getFolioID()));
            }
            if(currentPage != null) {
                FixedEpubWebView firstEpubWebView = currentPage.firstWebView;
                if (firstEpubWebView != null && firstEpubWebView.getCurrentpageVO().getFolioID().equals(annotation.getFolioID())) {
                    OverlayView pagerenderer = currentPage.firstPageRenderer;
                    if (pagerenderer != null) {
                        pagerenderer.setScale(AudioHighlightManager.getInstance().getScale());
                        pagerenderer.refreshNotes(annotation.getFolioID(), false, pagerenderer);
                    }
                } else {
                    FixedEpubWebView secondEpubWebView = currentPage.secondWebView;
                    if (secondEpubWebView != null && secondEpubWebView.getCurrentpageVO().getFolioID().equals(annotation.getFolioID() )) {
                        OverlayView pagerenderer = currentPage.secondPageRenderer;
                        if (pagerenderer != null) {
                            pagerenderer.setScale(AudioHighlightManager.getInstance().getScale());
                            pagerenderer.refreshNotes(annotation.getFolioID(), false, pagerenderer);
                        }
                    }
                }

            }
        }
    }
    /**
     * Runs on the shared pool only to return its parameters unchanged. The search highlight itself
     * is applied in onPostExecute on the main thread. The task reports priority 4.
     */
    private  class SearchTask extends PageSizeTask<SearchParams, Void, SearchParams> {

        @Override
        protected SearchParams doInBackground(SearchParams... searchParams) {
            return searchParams[0];
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(SearchParams searchParams) {
            applySearchHighlight(searchParams.getSearchItem().getChapterName(), searchParams.getSearchText(), searchParams.getSearchItem().get_pageTextData(), searchParams.getSearchPosition(), searchParams.isForward(), searchParams.isWholeWord());
            super.onPostExecute(searchParams);
        }

        @Override
        public int getPriority() {
            return 4;
        }
    }

    /**
     * Carries one elastic search request. The search position selects the occurrence to highlight
     * when the whole-word flag is set.
     */
    public class SearchParams {
        String searchText;
        SearchItemVO searchItem;
        boolean chapterMatch;
        int searchPosition;
        boolean  isForward;
        boolean isWholeWord;
        int searchIndex;
        public SearchParams(String searchText, SearchItemVO searchItem, boolean chapterMatch, int searchPosition, boolean isForward, boolean isWholeWord) {
            this.searchText = searchText;
            this.searchItem = searchItem;
            this.chapterMatch = chapterMatch;
            this.searchPosition = searchPosition;
            this.isForward = isForward;
            this.isWholeWord = isWholeWord;
        }

        public int getSearchPosition() {
            return searchPosition;
        }

        public String getSearchText() {
            return searchText;
        }

        public SearchItemVO getSearchItem() {
            return searchItem;
        }

        public boolean isWholeWord() {
            return isWholeWord;
        }

        public boolean isForward() {
            return  isForward;
        }

        /**
         * Stores the chapter page index found by chapterIndexOf in searchIndex.
         */
        public void setResultIndex(int chapterIndexOf) {
            searchIndex = chapterIndexOf;
        }
    }
    /**
     * Applies search marks after 100 ms. In portrait and on phones, only the first page view is
     * marked. On a tablet in landscape, every page of the first pager child is marked, and only
     * the page showing the current result's chapter gets that result's occurrence index.
     */
    private synchronized void applySearchHighlight(String chapterName, String searchText, String pageText, int position, boolean isForward, boolean isWholeWord) {
        // The child count is read before the delay, and the runnable trusts it even if the pager
        // changes meanwhile.
        int childCount = viewPager.getChildCount();

        DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (metrics.widthPixels > metrics.heightPixels) {
            isPortrait = false;
        } else {
            isPortrait = true;
        }
        if(isPortrait) {

            if (!chapterName.isEmpty()) {

                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FixedEpubWebView fixedEpubWebView = null;
                        if (childCount > 0) {
                            ViewGroup relativeLayout = (ViewGroup) viewPager.getChildAt(0);
                            if(relativeLayout != null) {
                                if (relativeLayout.getChildCount() > 0 && relativeLayout.getChildAt(0) instanceof FrameLayout) {
                                    FrameLayout frameLayout = (FrameLayout) relativeLayout.getChildAt(0);
                                    fixedEpubWebView = (FixedEpubWebView) frameLayout.getChildAt(0);
                                    if (fixedEpubWebView != null) {
                                        // With the whole-word flag, the given position selects the
                                        // occurrence. Otherwise -1 is passed.
                                        if(isWholeWord) {
                                            fixedEpubWebView.highlightSearch(searchText, pageText, position);
                                        }else{
                                            fixedEpubWebView.highlightSearch(searchText, pageText, -1);
                                        }

                                    }
                                }
                            }

                        }
                    }
                }, 100);
            }
        } else if(Utility.isDeviceTypeMobile(context)){
            // A phone in landscape still shows one page per item, so it is handled like portrait.
            if (!chapterName.isEmpty()) {

                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FixedEpubWebView fixedEpubWebView = null;
                        if(childCount > 0){
                        ViewGroup relativeLayout = (ViewGroup)viewPager.getChildAt(0);
                        if(relativeLayout != null) {
                            if ( relativeLayout.getChildCount() > 0 && relativeLayout.getChildAt(0) instanceof FrameLayout) {
                                FrameLayout frameLayout = (FrameLayout) relativeLayout.getChildAt(0);
                                fixedEpubWebView = (FixedEpubWebView) frameLayout.getChildAt(0);
                                if (fixedEpubWebView != null) {
                                    if(isWholeWord) {
                                        fixedEpubWebView.highlightSearch(searchText, pageText, position);
                                    }else{
                                        fixedEpubWebView.highlightSearch(searchText, pageText, -1);
                                    }

                                }
                            }
                        }
                        }
                    }
                }, 100);

            }
        }
        else {
            // An empty chapter name skips highlighting in every branch.
            if (!chapterName.isEmpty()) {

                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FixedEpubWebView fixedEpubWebView = null;
                        if (childCount > 0) {
                            ViewGroup relativeLayout = (ViewGroup) viewPager.getChildAt(0);
                            if (relativeLayout.getChildCount() > 0) {
                                for (int i = 0; i < relativeLayout.getChildCount(); i++) {
                                    if (relativeLayout.getChildAt(i) instanceof FrameLayout) {
                                        FrameLayout frameLayout = (FrameLayout) relativeLayout.getChildAt(i);
                                        fixedEpubWebView = (FixedEpubWebView) frameLayout.getChildAt(0);
                                        if (fixedEpubWebView != null) {

                                            if (fixedEpubWebView.getCurrentpageVO().chapterName.equals(SDKManager.getInstance().getSearchAllData().get(SDKManager.getInstance().getSearchIndexEpub()).getChapterName())) {

                                                // The matched page is given the 1-based occurrence
                                                // index of the current result.
                                                fixedEpubWebView.highlightSearch(searchText, pageText, SDKManager.getInstance().getSearchAllData().get(SDKManager.getInstance().getSearchIndexEpub()).getSearchIndex() + 1);

                                            } else {
                                                // A page that does not show the result's chapter
                                                // still gets the text marked, with -1 as the index.
                                                fixedEpubWebView.highlightSearch(searchText, pageText, -1);
                                            }

                                        }
                                    }
                                }

                            }

                        }
                    }
                }, 100);

            }
        }

    }

    /**
     * Reloads the highlight data for a folio, evaluates it in the page's web views, refreshes the
     * note overlays and redraws the pen strokes on the web view that shows the folio.
     */
    private synchronized void handleAssetRefresh(AssetType assetType, String hrefFolio) {
        if (viewPager != null) {

            DualPageView pageView = null;
            DisplayMetrics metrics = new DisplayMetrics();
            ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            if (metrics.widthPixels > metrics.heightPixels) {
                //landscape
                isPortrait = false;
            } else {
                isPortrait = true;
            }
            if (!Utils.isDeviceTypeMobile(getActivity()) && !isPortrait) {
                int pageIndex = 0;
                if (Integer.parseInt(hrefFolio) != 0) {
                    pageIndex = Integer.parseInt(hrefFolio) / 2;

                } else {
                    pageIndex = Integer.parseInt(hrefFolio);
                }
                pageView = pagerAdapter.getPageView(pageIndex);
                if (pageView != null) {

                    try {
                        // get() waits for the highlight JSON task to finish on the calling thread,
                        // which is the main thread for bus events. Evaluation therefore always
                        // sees the finished result.
                        String str = new HighlightJsonTask(getActivity()).executeOnExecutor(ExecutorPool.EXECUTOR, hrefFolio).get();
                        pageView.evaluateScript(str, hrefFolio, pageView.getmFirstEpubPageView(), pageView.getmSecondEpubPageView());
                        pageView.refreshRenderer(pageView, hrefFolio);
                        ArrayList<BrivatecVO> brivatecVOS = null;

                        brivatecVOS = SDKManager.getInstance().getAllPenMarkerVO(hrefFolio);

                        if (pageView.getmFirstEpubPageView() != null && pageView.getmFirstEpubPageView().getCurrentpageVO() != null && pageView.getmFirstEpubPageView().getCurrentpageVO().getFolioID().equals(hrefFolio)) {
                            pageView.setBrivatecDataFirstPage(brivatecVOS);
                            // postInvalidate schedules the redraw through the view's handler, so
                            // it can be called from any thread.
                            pageView.firstPenView.postInvalidate();
                        } else if (pageView.getmSecondEpubPageView() != null && pageView.getmSecondEpubPageView().getCurrentpageVO() != null && pageView.getmSecondEpubPageView().getCurrentpageVO().getFolioID().equals(hrefFolio)) {
                            pageView.setBrivatecDataSecondPage(brivatecVOS);
                            pageView.secondPenView.postInvalidate();
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }

            } else {
                pageView = pagerAdapter.getPageView(Integer.parseInt(hrefFolio));
                if (pageView != null) {
                    try {
                        String str = new HighlightJsonTask(getActivity()).executeOnExecutor(ExecutorPool.EXECUTOR, hrefFolio).get();
                        pageView.evaluateScript(str, hrefFolio, pageView.getmFirstEpubPageView(), pageView.getmSecondEpubPageView());
                        pageView.refreshRenderer(pageView, hrefFolio);
                        ArrayList<BrivatecVO> brivatecVOS = null;

                        brivatecVOS = SDKManager.getInstance().getAllPenMarkerVO(hrefFolio);

                        if (pageView.getmFirstEpubPageView() != null && pageView.getmFirstEpubPageView().getCurrentpageVO() != null && pageView.getmFirstEpubPageView().getCurrentpageVO().getFolioID().equals(hrefFolio)) {
                            pageView.setBrivatecDataFirstPage(brivatecVOS);
                            pageView.firstPenView.invalidate();


                        } else if (pageView.getmSecondEpubPageView() != null && pageView.getmSecondEpubPageView().getCurrentpageVO() != null && pageView.getmSecondEpubPageView().getCurrentpageVO().getFolioID().equals(hrefFolio)) {
                            pageView.setBrivatecDataSecondPage(brivatecVOS);
                            pageView.secondPenView.invalidate();


                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }


            }
        }
    }

    /**
     * Attaches a bookmark view to the page view that holds the folio, halving the folio for tablet
     * spreads. A page that is not currently created is skipped.
     */
    private synchronized void addOverlayView(View bookmark, String folioId) {
        if (viewPager != null) {

            DualPageView pageView = null;
            DisplayMetrics metrics = new DisplayMetrics();
            ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            if (metrics.widthPixels > metrics.heightPixels) {
                //landscape
                isPortrait = false;
            } else {
                isPortrait = true;
            }
            if (!Utils.isDeviceTypeMobile(getActivity()) && !isPortrait) {
                int pageIndex = 0;
                if (Integer.parseInt(folioId) != 0) {
                    pageIndex = Integer.parseInt(folioId) / 2;

                } else {
                    pageIndex = Integer.parseInt(folioId);
                }
                pageView = pagerAdapter.getPageView(pageIndex);
            } else {
                pageView = pagerAdapter.getPageView(Integer.parseInt(folioId));
            }
            if (pageView != null) {
                pageView.attachBookmark(bookmark, folioId, pageView);

            }
        }


    }


    @Override
    public void onDismiss(DialogInterface dialogInterface) {

    }

    /**
     * Called by BookLoader when loading starts. It sets up the pager first, registers this
     * fragment as page load listener while first-load handling is on, and then shows the spinner.
     */
    @Override
    public void onLoadStarted() {
        setupViewPager();


        if (firstLoad) {
            AudioHighlightManager.getInstance().setPageLoadListener(this);
            // The spinner is hidden here but shown again right below, so it stays visible until a
            // page renders or is selected.
            hideProgressBar();

        }
        if(progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // A grant needs no further action in this method. An empty result array, which means the
        // request was cancelled, is handled like a denial.
        switch (requestCode) {
            case storagePermissionRequestCode: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                    // A denial shows an OK alert explaining that storage permission was not
                    // granted.
                    DialogUtils.showOKAlert(new View(getActivity()), 1, getActivity(),
                            getResources().getString(R.string.permission_request),
                            getResources().getString(R.string.storage_permission_not_granted), null);
                }
            }
        }
    }

    private void requestStoragePermission() {


        // The request is skipped only when both permissions are granted. Otherwise the image
        // permission on Android 13 and newer, or the read and write permissions before that, are
        // requested under this fragment's request code.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED&&ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {

        } else {
            storagePermissionRequested = true;
            requestPermissions(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
                    : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    storagePermissionRequestCode);

        }
    }

    @Override
    public void onResume() {
        // When storage was requested, is still missing and the system will no longer ask for it,
        // the reader finishes instead of continuing without storage.
        String storagePermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (storagePermissionRequested && !hasStoragePermission()
                && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), storagePermission)) {
            Toast.makeText(getActivity(), getResources().getString(R.string.permission_never_ask_msg), Toast.LENGTH_LONG).show();
            getActivity().finish();

        }
        super.onResume();
    }

    /**
     * Starts opening a book. It stores the book id and encryption type, scans the folder for
     * audio, and then either asks for storage permission or loads the book. V2 books are decrypted
     * first and rejected if tampering is detected.
     */
    private void openBook(final ClientBookInfoInterface clientBookInfo) {

        AppLogger.getInstance().logDebug("KitabooSDK", "playBook :" + clientBookInfo.getBookPath() + " " + clientBookInfo.getBookISBN() + " " + clientBookInfo.getBookID());

        AppLogger.getInstance().logDebug("KitabooSDK", "playBook :" + getResources().getString(R.string.book_open_msg));

        SDKManager.getInstance().getGetLocalBookData().setBookID(clientBookInfo.getBookID());
        GlobalDataHolder.getInstance().getBookVO().setEpubEncryptionType(clientBookInfo.encryptType());
        SDKManager.getInstance().setEpubEncryptionType(clientBookInfo.encryptType());
        // The folder is scanned before the permission check, so the audio count is set even when
        // loading stops here.
        scanBookFiles(new File(clientBookInfo.getBookPath()), SDKManager.getInstance().getCurrentBookISBN());
        // When storage permission is missing on Marshmallow or newer, the request is made and
        // nothing is loaded in this call.
        if (Utils.checkForM() && !hasStoragePermission())
            requestStoragePermission();
        else if (clientBookInfo.isEncrypt() && clientBookInfo.encryptType().equals("V2")) {

            decryptBookFiles(new File(clientBookInfo.getBookPath()), SDKManager.getInstance().getCurrentBookISBN());
            // After decryption, the SDK's tamper flag decides whether the book loads or the
            // activity shows an error.
            if (!SDKManager.getInstance().isTampered()) {
                bookId = clientBookInfo.getBookID();

                bookData = new BookVO();
                bookData.setBookID(bookId);
                bookData.setEncrypt(clientBookInfo.isEncrypt());
                bookData.setEpubEncryptionType(clientBookInfo.encryptType());

                GlobalDataHolder.getInstance().setBookVO(bookData);
                bookLoader.setBookLoadListener(this);
                bookLoader.loadBook(getActivity(), clientBookInfo.getBookPath());
                bookData.seteBooktype(EBookType.FIXEDEPUB);
            } else {

                // The alert's OK button resets the tamper flag and finishes the host activity.
                AlertDialogHelper.showAlert(new View(context), 1, context, context.getResources().getString(R.string.Book_launch_failed), context.getResources().getString(R.string.Something_has_gone_wrong), new AlertDialogHelper.OkClickListener() {
                    @Override
                    public void onOKClick(View view) {
                        SDKManager.getInstance().setTampered(false);
                        if (context != null) {
                            ((Activity)context).finish();
                        }
                    }
                });

            }

        } else if (clientBookInfo.isEncrypt() && clientBookInfo.encryptType().equals("V3")) {
            // V3 books skip decryption here and load directly.
            bookId = clientBookInfo.getBookID();

            bookData = new BookVO();
            bookData.setBookID(bookId);
            bookData.setEncrypt(clientBookInfo.isEncrypt());
            bookData.setEpubEncryptionType(clientBookInfo.encryptType());

            GlobalDataHolder.getInstance().setBookVO(bookData);
            bookLoader.setBookLoadListener(this);
            bookLoader.loadBook(getActivity(), clientBookInfo.getBookPath());
            bookData.seteBooktype(EBookType.FIXEDEPUB);
        }
        else {

            // Unencrypted books, and any type other than V2 or V3, load directly. The book record
            // is stored in GlobalDataHolder before loading starts.
            bookId = clientBookInfo.getBookID();

            bookData = new BookVO();
            bookData.setBookID(bookId);
            bookData.setEncrypt(clientBookInfo.isEncrypt());
            bookData.setEpubEncryptionType(clientBookInfo.encryptType());

            GlobalDataHolder.getInstance().setBookVO(bookData);
            bookLoader.setBookLoadListener(this);
            bookLoader.loadBook(getActivity(), clientBookInfo.getBookPath());
            bookData.seteBooktype(EBookType.FIXEDEPUB);
        }


    }

    public class EmptyHolder {


    }
    /**
     * Runs a runnable once on the main looper after a delay, and can be cancelled before it runs.
     * Posting starts in the constructor, so creating the object schedules the task.
     */
    public class DelayedTask
{

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable task;

    public DelayedTask(Runnable task, long delay) {
        this.task = task;
        handler.postDelayed(task, delay);
    }

    /**
     * Removing the callback has no effect once the runnable has already run.
     */
    public void cancel() {
        if(handler != null && task != null)
        handler.removeCallbacks(task);
    }
}
}

/*
 * Shows one or two fixed-layout book pages side by side in a pair of FixedEpubWebView instances,
 * and layers freehand pen strokes, overlay renderers, bookmark ribbons and print icons over them.
 * Construction picks a layout from device type and orientation and registers this view as the
 * listener of both web views. It then queues background page loads; their results come back
 * through onBookOpenData and are loaded into the web views. Two inner touch views capture pen
 * strokes, convert them to page units with scaleX and scaleY, store them per page and redraw them
 * scaled back to pixels. Listener callbacks such as showPage and renderPage go to the listener
 * given at construction, while folio-matching methods send a bookmark, icon, script or refresh to
 * whichever page currently shows the given folio ID.
 */
package app.epub;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import app.highlight2.PageListener;
import app.highlight2.ReaderCallback;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.notifier.GlobalDataManager.PlayerState;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.views.SideBookMarkView;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.BrivatecVO;
import com.rentalio.customui.printPage.PrintPageIconView;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.fixedepubreader.Views.FixedEpubWebView;

import brivatec.BrivaTecData;
import host.AlertDialogHelper;
import overlay.OverlayView;
import page.PageGroup;
import model.PageData;
import audio.AudioHighlightManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One spread. The first web view is the left page, or the only page on phones and in portrait, and
 * the second is the right page in tablet landscape. Several public methods take another
 * DualPageView and act on that view's web views while still reading some of this instance's own
 * fields.
 */
public class DualPageView extends BaseSpreadView implements ReaderCallback, PageListener {

    /**
     * Spreads handed to setPageData; each call appends, so the list grows rather than being
     * replaced.
     */
    private final ArrayList<PageGroup> pageDataList = new ArrayList<>();
    PrintPageIconView leftPrintIcon = null;
    PrintPageIconView rightPrintIcon = null;
    /**
     * Pixels of the first web view per page unit: scaleX and scaleY per axis, and scale the
     * smaller of the two so a page fits both ways. getScale, attachPrintIcon and attachBookmark
     * recompute them, and the pen views use them to convert touches to page units and back.
     */
    float scale = 0;
    float scaleX = 0;
    float scaleY = 0;
    public FirstPagePenView firstPenView;

    public SecondPagePenView secondPenView;

    private View activeWebView;

    public OverlayView firstPageRenderer;
    public OverlayView secondPageRenderer;
    public View penOverlay;
    /**
     * Handler bound to the thread that builds the view. Each message steps strokeCycle and then
     * redraws penOverlay when one is set. From 0 the first check sets 4 and the chain moves it on
     * to 8 in the same message, so the values run 0, 8, 12, 0.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(strokeCycle ==0){
                strokeCycle = 4;
            }
            if(strokeCycle==4){
                strokeCycle = 8;
            }else if(strokeCycle ==8 ){
                strokeCycle = 12;
            }else if(strokeCycle ==12 ){
                strokeCycle = 0;
            }
            if(penOverlay != null) {
                penOverlay.invalidate();
            }
        }
    };
    private final Context context;
    private ReaderCallback listener;
    private boolean isPortrait;
    LinearLayout leftBookmarkLayout;

    LinearLayout rightBookmarkLayout;

    SideBookMarkView leftBookmark = null;

    SideBookMarkView rightBookmark = null;

    /**
     * Folio descriptors for this spread. Index 0 belongs to the first web view and index 1, when
     * present, to the second, and the pen views stamp new strokes with these IDs.
     */
    private PageData[] folioInfos;
    private FrameLayout firstPageContainer, secondPageContainer;
    public FixedEpubWebView firstWebView, secondWebView;
    private int pageIndex;
    /**
     * firstPageBrivatec and secondPageBrivatec hold each page's stroke collection for drawing;
     * currentBrivatec is the stroke being drawn and is what broadcastCurrentPen sends.
     */
    private BrivatecVO firstPageBrivatec, secondPageBrivatec,currentBrivatec;
    private long bookId;
    private long userId;
    private static int firstWebViewId;
    /**
     * Page size in page units, taken from the last page loaded by onBookOpenData and -1 until
     * then. The fields are static, so every instance shares them and a load in one spread changes
     * the scale computed in another.
     */
    private static float pageWidthBase = -1;
    private static float pageHeightBase = -1;
    private HighlightVO currentHighlight;
    private ScalableEditText currentNote;
    /**
     * Kept between calls. placeNote and placeHighlight only refresh it when the touch lies more
     * than half an icon from both the top and left edges; otherwise they reuse the previous
     * result.
     */
    private boolean pointInPage;
    /**
     * Holds only the most recently started load task, so in a spread the left page task is no
     * longer referenced once the right page task starts.
     */
    private AsyncTask<BookOpenAsyncData, Void, BookOpenAsyncData> pageLoadTask;
    private LinearLayout leftPrintLayout;
    private LinearLayout rightPrintLayout;
    private int pagePosition;

    private float zoomFactor = 1.5f;
    private float strokeCycle = 0;
    /**
     * Defaults for new strokes; each pen ACTION_DOWN overwrites both from GlobalDataManager
     * through setColor and setSize.
     */
    private int penThickness = 24;
    private String penColor = "010002";
    private  int defaultColor =0xffff0000;
    /**
     * Folio ID of the page the latest stroke was started on; review-mode selection runs only while
     * currentBrivatec belongs to this folio.
     */
    private String currentFolioId="";

    private BookVO bookVO;

    public static int getFirstWebViewId() {
        return firstWebViewId;
    }
    /**
     * Recomputes the page-to-pixel factors from the first web view, publishes scale to
     * GlobalDataManager and the axis factors to AudioHighlightManager, and returns scale. Example:
     * an 800 by 1200 view over a 1000 by 1600 page gives scaleX 0.8, scaleY 0.75 and scale 0.75.
     */
    private float getScale() {
        if (firstWebView.getHeight() > 0
                && firstWebView.getWidth() > 0) {
            scaleX = (firstWebView.getWidth() * 1.0f) / (pageWidthBase * 1.0f);
            scaleY = (firstWebView.getHeight() * 1.0f) / (pageHeightBase * 1.0f);
            scale = Math.min(firstWebView.getWidth() / (pageWidthBase * 1.0f),
                    firstWebView.getHeight() / (pageHeightBase * 1.0f));

            GlobalDataManager.getInstance().setScale(scale);
            AudioHighlightManager.getInstance().setScaleX(scaleX);
            AudioHighlightManager.getInstance().setScaleY(scaleY);
        }
        else {
            return 1;
        }
        return scale;
    }

    /**
     * Constructor to create a DualPageView based on a Context and a Page
     *
     * @param context
     *            The current Context the DualPageView objects running in.
     * @param spineList
     *            ArrayList<PageGroup>
     * @param parent
     *            ViewGroup
     * @param pageData
     *            The Page object contains all information to display a
     *            two-page spread.
     */
    public DualPageView(final Context context,
                        ReaderCallback listener, ViewGroup parent,
                        ArrayList<PageGroup> spineList, PageData[] folioInfos, int pageIndex,
                        PageGroup pageData) {
        super(context);
        this.context = context;

        this.listener = listener;

        // Stored first. folioInfos is read later by the pen views when a stroke begins, and bookVO
        // is left null here.
        setPageData(pageData, pageIndex, folioInfos,null);

        // The spine list passed here, not the stored pageDataList, decides which pages load.
        inflateLayout(parent, spineList, folioInfos, pageIndex);
    }

    /**
     * Inflates the layout for the current device type and orientation and caches its child views.
     * It stacks a pen view, an overlay renderer and a progress indicator in each page container,
     * attaches the tree to this view and starts page loading. The context must be an
     * AppCompatActivity, and GlobalDataHolder must already hold a BookVO.
     */
    private void inflateLayout(ViewGroup parent,
                               ArrayList<PageGroup> spineList, PageData[] folioInfos,
                               int pageIndex) {

        View itemView;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        AppCompatActivity activity = ((AppCompatActivity) context);

        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);

        // Orientation comes from display size in pixels: wider than tall is landscape, and a
        // square display counts as portrait.
        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            isPortrait = false;
        } else {
            isPortrait = true;
        }

        // Phone landscape, phone portrait, tablet portrait and tablet landscape each get their own
        // layout resource.
        if (!isPortrait && Utils.isDeviceTypeMobile(context)) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.landscape_webview, parent, false);
        } else if (Utils.isDeviceTypeMobile(context)) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.vertical_webview, parent, false);
        } else if (!Utils.isDeviceTypeMobile(context) && isPortrait) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.vertical_webview_tab, parent, false);
        } else if (!isPortrait && !Utils.isDeviceTypeMobile(context)) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.fixedlay_webview_landscape, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.fixedlay_webview, parent, false);
        }

        LinearLayout mainContainer = (LinearLayout) itemView.findViewById(R.id.main_container);
        // Any touch on the container clears highlights through the listener. Returning false lets
        // the touch continue to the child views.
        mainContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(listener!=null) {
                    listener.clearHighlights();
                }
                return false;
            }
        });

        FixedEpubWebView firstWebView = (FixedEpubWebView) itemView.findViewById(R.id.firstEpubWebView);
        // Remote debugging of web content is switched on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        firstWebView.setListener(this);
        this.firstWebView = firstWebView;

        FixedEpubWebView secondWebView = (FixedEpubWebView) itemView.findViewById(R.id.secondEpubWebView);
        WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        secondWebView.setListener(this);
        this.secondWebView = secondWebView;

        // For the language codes ar and hb, the alternative bookmark containers are used and
        // mirrored horizontally with a scale of -1.
        if (SDKManager.getInstance().getSelectedLanguage()
                .equalsIgnoreCase("ar")
                || SDKManager.getInstance().getSelectedLanguage()
                .equalsIgnoreCase("hb")) {
            leftBookmarkLayout = itemView.findViewById(R.id.leftbookmarklayout_left);
            leftBookmarkLayout.setScaleX(-1f);
        } else {
            leftBookmarkLayout = itemView.findViewById(R.id.leftbookmarklayout);
        }
        if (SDKManager.getInstance().getSelectedLanguage()
                .equalsIgnoreCase("ar")
                || SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("hb")) {
            rightBookmarkLayout = itemView.findViewById(R.id.rightbookmarklayout_left);
            rightBookmarkLayout.setScaleX(-1f);
        } else {
            rightBookmarkLayout = itemView.findViewById(R.id.rightbookmarklayout);
        }

        leftPrintLayout = itemView.findViewById(R.id.leftprintlayout);
        rightPrintLayout = itemView.findViewById(R.id.rightprintlayout);

        firstPageContainer = itemView.findViewById(R.id.firstpage);
        // The pen view is added first, so the overlay renderer and any progress indicator added
        // later draw above it in the FrameLayout.
        addFirstPenView("", firstPageContainer);

        firstPageRenderer = new OverlayView(context);
        firstPageContainer.addView(firstPageRenderer);
        firstPageContainer.setVisibility(View.VISIBLE);

        secondPageContainer = (FrameLayout) itemView.findViewById(R.id.secondPage);
        addSecondPenView("", secondPageContainer);

        secondPageRenderer = new OverlayView(context);
        secondPageContainer.addView(secondPageRenderer);
        secondPageContainer.setVisibility(View.VISIBLE);

        // Both web views stay invisible while their page content loads.
        firstWebView.setVisibility(View.INVISIBLE);
        secondWebView.setVisibility(View.INVISIBLE);

        // The same two language codes flip both page containers around the Y axis; other languages
        // reset the rotation to 0.
        if (SDKManager.getInstance().getSelectedLanguage() != null) {
            if (SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar")
                    || SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("hb")) {
                firstPageContainer.setRotationY(180);
                secondPageContainer.setRotationY(180);
            } else {
                firstPageContainer.setRotationY(0);
                secondPageContainer.setRotationY(0);
            }
        }

        // Tablet landscape shows two pages, so the second page gets its own centred progress
        // indicator; the next block gives the first page one in every layout.
        if ((!Utils.isDeviceTypeMobile(context)) && (!isPortrait)) {
            ScrollView progressScrollView = new ScrollView(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            progressScrollView.setLayoutParams(layoutParams);
            progressScrollView.setFillViewport(true);
            progressScrollView.setBackgroundColor(Color.TRANSPARENT);

            ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            progressBar.setLayoutParams(layoutParams1);
            progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.grey),
                    PorterDuff.Mode.MULTIPLY);

            RelativeLayout relativeLayout = new RelativeLayout(context);

            RelativeLayout.LayoutParams relativeLayoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            relativeLayoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);

            relativeLayout.addView(progressBar, relativeLayoutparams);

            progressScrollView.addView(relativeLayout);
            secondWebView.setmProgressBar(progressBar);
            secondWebView.setProgressScrollView(progressScrollView);
            secondPageContainer.addView(progressScrollView);

        }
        if ((!Utils.isDeviceTypeMobile(context)) && (!isPortrait)) {

            ScrollView progressScrollView = new ScrollView(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            progressScrollView.setLayoutParams(layoutParams);
            progressScrollView.setFillViewport(true);
            progressScrollView.setBackgroundColor(Color.TRANSPARENT);

            ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            progressBar.setLayoutParams(layoutParams1);
            progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.grey),
                    PorterDuff.Mode.MULTIPLY);

            RelativeLayout relativeLayout = new RelativeLayout(context);

            RelativeLayout.LayoutParams relativeLayoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            relativeLayoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);

            relativeLayout.addView(progressBar, relativeLayoutparams);

            progressScrollView.addView(relativeLayout);
            firstWebView.setmProgressBar(progressBar);
            firstWebView.setProgressScrollView(progressScrollView);
            firstPageContainer.addView(progressScrollView);
            progressBar.setVisibility(View.VISIBLE);
        } else if (!isPortrait && Utils.isDeviceTypeMobile(context)) {
            ScrollView progressScrollView = new ScrollView(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            progressScrollView.setLayoutParams(layoutParams);
            progressScrollView.setFillViewport(true);
            progressScrollView.setBackgroundColor(Color.TRANSPARENT);

            ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            progressBar.setLayoutParams(layoutParams1);
            progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.grey),
                    PorterDuff.Mode.MULTIPLY);

            RelativeLayout relativeLayout = new RelativeLayout(context);

            RelativeLayout.LayoutParams relativeLayoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            relativeLayoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);

            relativeLayout.addView(progressBar, relativeLayoutparams);

            progressScrollView.addView(relativeLayout);
            firstWebView.setmProgressBar(progressBar);
            firstWebView.setProgressScrollView(progressScrollView);
            firstPageContainer.addView(progressScrollView);
            secondPageContainer.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            secondWebView.setVisibility(View.INVISIBLE);
        } else {

            // Portrait layouts also show one page, so only the first page container gets a
            // progress indicator.
            ScrollView progressScrollView = new ScrollView(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            progressScrollView.setLayoutParams(layoutParams);
            progressScrollView.setFillViewport(true);
            progressScrollView.setBackgroundColor(Color.TRANSPARENT);
            ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            progressBar.setLayoutParams(layoutParams1);
            progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.grey),
                    PorterDuff.Mode.MULTIPLY);

            RelativeLayout relativeLayout = new RelativeLayout(context);

            RelativeLayout.LayoutParams relativeLayoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            relativeLayoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);

            relativeLayout.addView(progressBar, relativeLayoutparams);

            progressScrollView.addView(relativeLayout);
            firstWebView.setmProgressBar(progressBar);
            firstWebView.setProgressScrollView(progressScrollView);
            firstPageContainer.addView(progressScrollView);
            progressBar.setVisibility(View.VISIBLE);

            if (Utils.isDeviceTypeMobile(context)) {
                secondPageContainer.setVisibility(View.VISIBLE);
            } else {
                secondPageContainer.setVisibility(View.VISIBLE);
            }
            secondWebView.setVisibility(View.INVISIBLE);
        }

        addView(itemView);

        // Starts the background loads. Failures inside loadPages are caught and printed, so
        // construction still completes, though no load is started.
        loadPages(firstWebView, secondWebView, spineList, folioInfos,
                pageIndex);

        // Book and user IDs are read once here from the global holders.
        bookId = GlobalDataHolder.getInstance().getBookVO().getBookID();

        userId = KitabooSDKModel.getInstance().getUserID();

        // Tags record each web view's page position. Only the two-page tablet landscape layout
        // tags the second web view, with the next position.
        if (isPortrait || Utils.isDeviceTypeMobile(context)) {
            firstWebView.setTag(pagePosition);
        } else {
            firstWebView.setTag(pagePosition);
            secondWebView.setTag(pagePosition + 1);
        }

    }

    /**
     * Adds a print icon to the left or right print container of dualView, whichever page currently
     * shows folioId. It first pushes scale factors to AudioHighlightManager so later drawing uses
     * the current size. Each side takes at most one icon: once leftPrintIcon or rightPrintIcon is
     * set, further calls leave that side unchanged.
     */
    public void attachPrintIcon(View parent, String folioId,
                                DualPageView dualView) {
        // scaleX and scaleY come from this view's first web view and scale from dualView's. When
        // dualView has no size yet, the previous values are pushed unchanged.
        if ((dualView.getmFirstEpubPageView().getHeight() > 0)
                && (dualView.getmFirstEpubPageView().getWidth() > 0)) {
            scaleX = (firstWebView.getWidth() * 1.0f)
                    / (pageWidthBase * 1.0f);
            scaleY = (firstWebView.getHeight() * 1.0f)
                    / (pageHeightBase * 1.0f);
            scale = Math.min(dualView.getmFirstEpubPageView().getWidth()
                            / (pageWidthBase * 1.0f),
                    dualView.getmFirstEpubPageView().getHeight()
                            / (pageHeightBase * 1.0f));

            GlobalDataManager.getInstance().setScale(scale);
        }
        AudioHighlightManager.getInstance().setScaleX(scaleX);
        AudioHighlightManager.getInstance().setScaleY(scaleY);
        AudioHighlightManager.getInstance().setScale(scale);
        AudioHighlightManager.getInstance().setPageTop(dualView.getmFirstEpubPageView().getTop());

        // The first page is checked first, so if both pages show the same folio only the left side
        // gets the icon. parent must be a PrintPageIconView, since it is cast after being added.
        if ((dualView.getmFirstEpubPageView().getCurrentpageVO() != null)
                && dualView.getmFirstEpubPageView().getCurrentpageVO()
                .getFolioID().equals(folioId)) {
            if (dualView.leftPrintIcon == null
                    && dualView.leftPrintLayout != null) {
                dualView.leftPrintLayout.addView(parent);
                dualView.leftPrintIcon = (PrintPageIconView) parent;
            }
        } else {
            if ((dualView.getmSecondEpubPageView().getCurrentpageVO() != null)
                    && dualView.getmSecondEpubPageView().getCurrentpageVO()
                    .getFolioID().equals(folioId)) {
                if (dualView.rightPrintIcon == null
                        && dualView.rightPrintLayout != null) {
                    dualView.rightPrintLayout.addView(parent);
                    dualView.rightPrintIcon = (PrintPageIconView) parent;
                }

            }
        }
    }

    /**
     * Delegates to placeHighlight with the same touch point.
     */
    public HighlightVO findHighlight(Point point) {
        return placeHighlight(point);
    }

    public ScalableEditText addNoteAt(Point point) {
        return placeNote(point);
    }

    /**
     * Places a new sticky note at a touch point on the active page and returns it with its anchor
     * converted to page units. Points near an edge are pushed inward by half an icon. The result
     * is marked with mode N, action status Y and the current time.
     */
    public ScalableEditText placeNote(Point point) {
        float proportion = context.getResources()
                .getDisplayMetrics().densityDpi;
        // The icon size in pixels scales the resource value by densityDpi relative to BASE_DPI.
        // For example, a density of twice BASE_DPI and a resource value of 30 gives 60. Width and
        // height use the same formula, so the icon is square.
        int bookmarkIconSize = (int) (((proportion * 1.0f) * context.getResources()
                .getInteger(R.integer.note_highlight_ic_size)) / (PlayerUIConstants.BASE_DPI * 1.0f));
        int bookmarkIconSizeheight = (int) (((proportion * 1.0f) * context.getResources()
                .getInteger(R.integer.note_highlight_ic_size)) / (PlayerUIConstants.BASE_DPI * 1.0f));

        DisplayMetrics displayMetrics = new DisplayMetrics();
        AppCompatActivity activity = ((AppCompatActivity) context);

        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);

        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            isPortrait = false;
        } else {
            isPortrait = true;
        }

        // Example: with a 60-pixel icon, the hit test runs only when both x and y are above 30.
        if ((point.x > (bookmarkIconSize / 2))
                && (point.y > (bookmarkIconSizeheight / 2))) {

            pointInPage = isWithinPage(point);
        }

        // Only the two-page layout has to choose a side: an x position past half the device width,
        // or exactly 1.0, selects the right page. In other layouts activeWebView stays as last set
        // by a pen view touch or setView, and it must already be set here.
        if ((!Utils.isDeviceTypeMobile(context)) && (!isPortrait)) {
            if ((SDKManager.getInstance().getmXpos() > (com.rentalio.commons.utils.Utils
                    .getDeviceWidth(context) / 2))
                    || (SDKManager.getInstance().getmXpos() == 1.0f)) {
                activeWebView = secondWebView;
            } else {
                activeWebView = firstWebView;
            }
        }
        // The note object comes from the active web view, so the side chosen above decides which
        // page's note is configured and returned.
        currentNote = ((FixedEpubWebView) activeWebView)
                .getScalableEditTextObj();

        // isWithinPage passes only when the point plus one icon size still lies inside the page,
        // so here the touch itself becomes the anchor.
        if (pointInPage) {
            currentNote.setX1(point.x);
            currentNote.setY1(point.y);
        } else {
            // The eight branches cover four corners and four edge bands; each moves the note half
            // an icon away from the edges it is near. Example on an 800-pixel-wide page with a
            // 60-pixel icon: x 780, y 500 falls in the right band, so x becomes 750 and y stays
            // 500. A point exactly on a threshold matches no branch, and the note keeps its
            // earlier position.
            if ((point.x < bookmarkIconSize) && (point.y < bookmarkIconSizeheight)) {
                currentNote.setX(point.x + (bookmarkIconSize / 2));
                currentNote.setY(point.y + (bookmarkIconSizeheight / 2));
            } else if ((point.x > (activeWebView.getWidth() - bookmarkIconSize))
                    && (point.y < bookmarkIconSizeheight)) {
                currentNote.setX(point.x - (bookmarkIconSize / 2));
                currentNote.setY(point.y + (bookmarkIconSizeheight / 2));
            } else if ((point.x > (activeWebView.getWidth() - bookmarkIconSize))
                    && (point.y > (activeWebView.getHeight() - bookmarkIconSizeheight))) {
                currentNote.setX(point.x - (bookmarkIconSize / 2));
                currentNote.setY(point.y - (bookmarkIconSizeheight / 2));
            } else if ((point.x < bookmarkIconSize)
                    && (point.y > (activeWebView.getHeight() - bookmarkIconSizeheight))) {
                currentNote.setX(point.x + (bookmarkIconSize / 2));
                currentNote.setY(point.y - (bookmarkIconSizeheight / 2));
            } else if ((point.x < bookmarkIconSize) && (point.y > bookmarkIconSizeheight) && (point.y < (activeWebView.getHeight() - bookmarkIconSizeheight))) {
                currentNote.setX(point.x + (bookmarkIconSize / 2));
                currentNote.setY(point.y);
            } else if ((point.x > bookmarkIconSize) && (point.y < bookmarkIconSizeheight) && (point.x < (activeWebView.getWidth() - bookmarkIconSize))) {
                currentNote.setX(point.x);
                currentNote.setY(point.y + (bookmarkIconSizeheight / 2));
            } else if ((point.x > (activeWebView.getWidth() - bookmarkIconSize)) && (point.y > bookmarkIconSizeheight) && (point.y < (activeWebView.getHeight() - bookmarkIconSizeheight))) {
                currentNote.setX(point.x - (bookmarkIconSize / 2));
                currentNote.setY(point.y);
            } else if ((point.x > bookmarkIconSize) && (point.y > (activeWebView.getHeight() - bookmarkIconSizeheight)) && (point.x < (activeWebView.getWidth() - bookmarkIconSize))) {
                currentNote.setX(point.x);
                currentNote.setY(point.y - (bookmarkIconSizeheight / 2));
            }
            // In the near-edge case, the adjusted position becomes the anchor X1/Y1.
            currentNote.setX1(currentNote.getX());
            currentNote.setY1(currentNote.getY());

        }
        currentNote.setMode("N");
        currentNote.setActionTakenStatus("Y");
        // Divides by AudioHighlightManager's axis factors to store page units. Continuing the
        // example, 750 with a scaleX of 0.8 becomes 937.5.
        currentNote.setX1(currentNote.getX1()
                / AudioHighlightManager.getInstance().getScaleX());
        currentNote.setY1(currentNote.getY1()
                / AudioHighlightManager.getInstance().getScaleY());

        currentNote.setDateTime(com.rentalio.commons.utils.Utils.getDateTime());

        return currentNote;
    }

    /**
     * Uses the same placement rules as placeNote, but for a highlight object taken from the active
     * web view. It also records the creating user and the first highlight colour from resources.
     * It converts with this instance's own scaleX and scaleY rather than AudioHighlightManager's.
     */
    public HighlightVO placeHighlight(Point point) {

        float proportion = context.getResources()
                .getDisplayMetrics().densityDpi;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        AppCompatActivity activity = ((AppCompatActivity) context);

        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);

        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            isPortrait = false;
        } else {
            isPortrait = true;
        }

        int bookmarkIconSize = (int) (((proportion * 1.0f) * context.getResources()
                .getInteger(R.integer.note_highlight_ic_size)) / (PlayerUIConstants.BASE_DPI * 1.0f));
        int bookmarkIconSizeheight = (int) (((proportion * 1.0f) * context.getResources()
                .getInteger(R.integer.note_highlight_ic_size)) / (PlayerUIConstants.BASE_DPI * 1.0f));

        if ((point.x > (bookmarkIconSize / 2))
                && (point.y > (bookmarkIconSizeheight / 2))) {
            pointInPage = isWithinPage(point);
        }

        if ((!Utils.isDeviceTypeMobile(context)) && (!isPortrait)) {
            if ((SDKManager.getInstance().getmXpos() > (com.rentalio.commons.utils.Utils
                    .getDeviceWidth(context) / 2))
                    || (SDKManager.getInstance().getmXpos() == 1.0f)) {
                activeWebView = secondWebView;
            } else {
                activeWebView = firstWebView;
            }
        }
        // The highlight object comes from the active web view, so the side chosen above decides
        // which page it belongs to.
        currentHighlight = ((FixedEpubWebView) activeWebView).getHighlightObj();
        // Unlike placeNote, both the inside and the near-edge cases write X and Y directly; there
        // is no separate anchor.
        if (pointInPage) {

            currentHighlight.setX(point.x);
            currentHighlight.setY(point.y);
        } else {
            if ((point.x < bookmarkIconSize) && (point.y < bookmarkIconSizeheight)) {
                currentHighlight.setX(point.x + (bookmarkIconSize / 2));
                currentHighlight.setY(point.y + (bookmarkIconSizeheight / 2));
            } else if ((point.x > (activeWebView.getWidth() - bookmarkIconSize))
                    && (point.y < bookmarkIconSizeheight)) {
                currentHighlight.setX(point.x - (bookmarkIconSize / 2));
                currentHighlight.setY(point.y + (bookmarkIconSizeheight / 2));
            } else if ((point.x > (activeWebView.getWidth() - bookmarkIconSize))
                    && (point.y > (activeWebView.getHeight() - bookmarkIconSizeheight))) {
                currentHighlight.setX(point.x - (bookmarkIconSize / 2));
                currentHighlight.setY(point.y - (bookmarkIconSizeheight / 2));
            } else if ((point.x < bookmarkIconSize)
                    && (point.y > (activeWebView.getHeight() - bookmarkIconSizeheight))) {
                currentHighlight.setX(point.x + (bookmarkIconSize / 2));
                currentHighlight.setY(point.y - (bookmarkIconSizeheight / 2));
            } else if ((point.x < bookmarkIconSize) && (point.y > bookmarkIconSizeheight) && (point.y < (activeWebView.getHeight() - bookmarkIconSizeheight))) {
                currentHighlight.setX(point.x + (bookmarkIconSize / 2));
                currentHighlight.setY(point.y);
            } else if ((point.x > bookmarkIconSize) && (point.y < bookmarkIconSizeheight) && (point.x < (activeWebView.getWidth() - bookmarkIconSize))) {
                currentHighlight.setX(point.x);
                currentHighlight.setY(point.y + (bookmarkIconSizeheight / 2));
            } else if ((point.x > (activeWebView.getWidth() - bookmarkIconSize)) && (point.y > bookmarkIconSizeheight) && (point.y < (activeWebView.getHeight() - bookmarkIconSizeheight))) {
                currentHighlight.setX(point.x - (bookmarkIconSize / 2));
                currentHighlight.setY(point.y);
            } else if ((point.x > bookmarkIconSize) && (point.y > (activeWebView.getHeight() - bookmarkIconSizeheight)) && (point.x < (activeWebView.getWidth() - bookmarkIconSize))) {
                currentHighlight.setX(point.x);
                currentHighlight.setY(point.y - (bookmarkIconSizeheight / 2));
            }

        }

        // Each placement stamps the current global user as creator.
        currentHighlight.setCreatedByUserVO(GlobalDataManager.getInstance().getUserVO());

        currentHighlight.setMode("N");
        currentHighlight.setActionTakenStatus("Y");

        // Converts to page units; scaleX and scaleY must already be computed by getScale,
        // attachPrintIcon or attachBookmark.
        currentHighlight.setX(currentHighlight.getX() / scaleX);
        currentHighlight.setY(currentHighlight.getY() / scaleY);

        currentHighlight.setDateTime(com.rentalio.commons.utils.Utils.getDateTime());
        // The colour is the resource string with a leading hash added.
        currentHighlight.setColor("#" + context.getResources().getString(R.string.highlight_color_1));
        return currentHighlight;

    }

    public View getCurrentActiveView() {
        return activeWebView;
    }

    public SideBookMarkView getLeftBookmark() {
        return leftBookmark;
    }

    public int getPagePosition() {
        return pagePosition;
    }

    public SideBookMarkView getRightBookmark() {
        return rightBookmark;
    }

    public FixedEpubWebView getmFirstEpubPageView() {
        return firstWebView;

    }

    public FixedEpubWebView getmSecondEpubPageView() {
        return secondWebView;

    }

    @Override
    public void highlightDrawCompleted(HighlightVO parameter) {
        if (listener != null) {
            listener.highlightDrawCompleted(parameter);
        }
    }

    /**
     * The pen views call this on every ACTION_DOWN, so a new stroke always takes the current
     * global pen colour.
     */
    public void setColor(String color) {
        this.penColor = color;
    }

    public void setPagePosition(int position) {
        this.pagePosition = position;
    }

    public synchronized void setBrivatec(BrivaTecData selectedItem) {
        if (currentBrivatec != null) {
            currentBrivatec.getPointarray().clear();
        }
        applyBrivatec(selectedItem);
        GlobalDataManager.getInstance().setPagesLoading(false);
    }

    /**
     * Replaces the first page's stroke collection, creating the holder on first use. The first pen
     * view draws it on its next redraw, which this method does not request.
     */
    public void setBrivatecDataFirstPage(ArrayList<BrivatecVO> penMarkVOs) {
        if(firstPageBrivatec==null){
            firstPageBrivatec = new BrivatecVO();
        }
        firstPageBrivatec.setPenColl(penMarkVOs);
    }

    public void setBrivatecDataSecondPage(ArrayList<BrivatecVO> penMarkVOs) {
        if(secondPageBrivatec ==null){
            secondPageBrivatec = new BrivatecVO();
        }

        secondPageBrivatec.setPenColl(penMarkVOs);
    }

    public void setScale(float scale) {
        this.zoomFactor = scale;
    }

    public void setSize(int stroke) {
        this.penThickness = stroke;
    }

    /**
     * Makes the first web view of pageView active when it exists, otherwise its second.
     */
    public void setView(DualPageView pageView) {
        if (pageView.getmFirstEpubPageView() != null) {
            activeWebView = pageView.getmFirstEpubPageView();
        } else if (pageView.getmSecondEpubPageView() != null) {
            activeWebView = pageView.getmSecondEpubPageView();
        }
    }

    /**
     * Builds an ACTION_DOWN at this view's top-left corner in screen coordinates and passes it to
     * the base class tap dispatch.
     */
    public void sendTapEvent() {
        int xPoint, yPoint;

        int location[] = new int[2];
        this.getLocationOnScreen(location);
        xPoint = location[0];
        yPoint = location[1];
        MotionEvent motionEvent = MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN,
                xPoint,
                yPoint,
                0
        );
        super.dispatchTapEvent(motionEvent);
    }

    @Override
    public void showHighlight(HighlightVO parameter) {
        // Forwards without a null check, so this method and highlightSelection need a listener.
        listener.showHighlight(parameter);
    }

    @Override
    public void highlightSelection(String selectedText, float top,
                                   float left, float width, float height, float i, float fontLineHeight) {
        listener.highlightSelection(selectedText, top, left, width, height, i, fontLineHeight);
    }

    /**
     * Creates the right page's pen view and adds it to the given container, beneath any overlay
     * added afterwards.
     */
    public void addSecondPenView(String folioId,FrameLayout pageContainer){
        secondPenView = new SecondPagePenView(context,folioId);
        pageContainer.addView(secondPenView);
    }

    public boolean hitTestPage(Point point) {
        return isWithinPage(point);
    }

    @Override
    public void renderPage(IPage folioInfo, WebView webView) {
        if (listener != null) {
            listener.renderPage(folioInfo, webView);
        }
    }

    @Override
    public void clearHighlights() {
        if (listener != null) {
            listener.clearHighlights();
        }
    }


    /**
     * Reloads, from SDKManager, the stroke collection of whichever page of spreadView shows
     * folioId, resets a pending clear-all flag and asks that page's pen view to redraw. It updates
     * this instance's stroke holders, and only those that already exist, but redraws spreadView's
     * pen views. Both web views must have a current page.
     */
    public synchronized void refreshPenData(DualPageView spreadView, String folioId) {
        if(spreadView!=null) {
            if (spreadView.firstWebView.getCurrentpageVO().getFolioID().equals(folioId)) {
                if (firstPageBrivatec != null) {
                    firstPageBrivatec.setPenColl(SDKManager.getInstance().getAllPenMarkerVO(folioId));
                }

                // The clear-all flag is reset once the reload has consumed it.
                if (SDKManager.getInstance().isClearAllClicked()) {
                    SDKManager.getInstance().setClearAllClicked(false);
                }
                // postInvalidate lets this run from a thread other than the UI thread.
                spreadView.firstPenView.postInvalidate();
            } else if (spreadView.secondWebView.getCurrentpageVO().getFolioID().equals(folioId)) {
                if (secondPageBrivatec != null) {
                    secondPageBrivatec.setPenColl(SDKManager.getInstance().getAllPenMarkerVO(folioId));
                }
                if (SDKManager.getInstance().isClearAllClicked()) {
                    SDKManager.getInstance().setClearAllClicked(false);
                }
                spreadView.secondPenView.postInvalidate();
            }
        }
    }

    /**
     * Uses the same scale refresh and side matching as attachPrintIcon, but adds a side bookmark
     * view. parent must be a SideBookMarkView, and each side keeps only the first bookmark
     * attached.
     */
    public void attachBookmark(View parent, String folioId, DualPageView dualView) {
        if ((dualView.getmFirstEpubPageView().getHeight() > 0)
                && (dualView.getmFirstEpubPageView().getWidth() > 0)) {
            scaleX = (firstWebView.getWidth() * 1.0f)
                    / (pageWidthBase * 1.0f);
            scaleY = (firstWebView.getHeight() * 1.0f)
                    / (pageHeightBase * 1.0f);
            scale = Math.min(dualView.getmFirstEpubPageView().getWidth()
                            / (pageWidthBase * 1.0f),
                    dualView.getmFirstEpubPageView().getHeight()
                            / (pageHeightBase * 1.0f));


            GlobalDataManager.getInstance().setScale(scale);
        }
        AudioHighlightManager.getInstance().setScaleX(scaleX);
        AudioHighlightManager.getInstance().setScaleY(scaleY);
        AudioHighlightManager.getInstance().setScale(scale);
        AudioHighlightManager.getInstance().setPageTop(dualView.getmFirstEpubPageView().getTop());

        if ((dualView.getmFirstEpubPageView().getCurrentpageVO() != null)
                && dualView.getmFirstEpubPageView().getCurrentpageVO()
                .getFolioID().equals(folioId)) {
            if (dualView.leftBookmark == null && dualView.leftBookmarkLayout != null) {
                dualView.leftBookmarkLayout.addView(parent);
                dualView.leftBookmark = (SideBookMarkView) parent;
            }
        } else {
            if ((dualView.getmSecondEpubPageView().getCurrentpageVO() != null)
                    && dualView.getmSecondEpubPageView().getCurrentpageVO()
                    .getFolioID().equals(folioId)) {
                if (dualView.rightBookmark == null && dualView.rightBookmarkLayout != null) {
                    dualView.rightBookmarkLayout.addView(parent);
                    dualView.rightBookmark = (SideBookMarkView) parent;
                }
            }
        }
    }

    /**
     * Runs the highlight script on the first of the two web views whose current page shows
     * folioId; null views and views with no current page are skipped.
     */
    public void evaluateScript(String script, String folioId,
                               FixedEpubWebView webView1, FixedEpubWebView webView2) {
        if (webView1 != null && webView1.getCurrentpageVO() != null && webView1.getCurrentpageVO()
                .getFolioID().equals(folioId)) {
            webView1.renderAllHighlight(script, webView1.getEngine());
        } else if (webView2 != null && webView2.getCurrentpageVO() != null && webView2.getCurrentpageVO()
                .getFolioID().equals(folioId)) {
            webView2.renderAllHighlight(script, webView2.getEngine());
        }
    }

    /**
     * Fills and shows this instance's bookmark view on the side of dualView whose page matches the
     * bookmark's folio. Nothing happens if that side has no bookmark view attached yet.
     */
    public void showBookmark(BookMarkVO data, DualPageView dualView) {
        if ((dualView.getmFirstEpubPageView().getCurrentpageVO() != null)
                && leftBookmark != null
                && dualView.getmFirstEpubPageView().getCurrentpageVO()
                .getFolioID().equals(data.getFolioID())) {
            leftBookmark.setData(data);
            leftBookmark.setVisibility(VISIBLE);
        } else if ((dualView.getmSecondEpubPageView().getCurrentpageVO() != null)
                && rightBookmark != null
                && dualView.getmSecondEpubPageView().getCurrentpageVO()
                .getFolioID().equals(data.getFolioID())) {
            rightBookmark.setData(data);
            rightBookmark.setVisibility(VISIBLE);
        }
    }

    /**
     * Same matching rules as showBookmark, applied to the print icons.
     */
    public void showPrintIcon(IPage printData, DualPageView dualView) {
        if ((dualView.getmFirstEpubPageView().getCurrentpageVO() != null)
                && leftPrintIcon != null
                && dualView.getmFirstEpubPageView().getCurrentpageVO()
                .getFolioID().equals(printData.getFolioID())) {
            leftPrintIcon.setData(printData);
            leftPrintIcon.setVisibility(VISIBLE);
        } else {
            if ((dualView.getmSecondEpubPageView().getCurrentpageVO() != null)
                    && rightPrintIcon != null
                    && dualView.getmSecondEpubPageView().getCurrentpageVO()
                    .getFolioID().equals(printData.getFolioID())) {
                rightPrintIcon.setData(printData);
                rightPrintIcon.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Appends the spread and replaces the index, folio array and book data.
     */
    public void setPageData(PageGroup pageDataSpread, int pageIndex,
                            PageData[] folioInfos, BookVO bookVO) {
        this.pageDataList.add(pageDataSpread);
        this.pageIndex = pageIndex;
        this.folioInfos = folioInfos;
        this.bookVO = bookVO;
    }

    /**
     * On phones and in portrait, loads one page into the first web view; in tablet landscape,
     * loads the left and right pages of a spread into both web views. Pages come from the first
     * element of the given list at pageIndex. Each load runs on AsyncTask's serial executor, so
     * loads run one at a time in submission order.
     */
    public void loadPages(FixedEpubWebView firstWebView,
                          FixedEpubWebView secondWebView, ArrayList<PageGroup> pageDataList,
                          PageData[] folioInfos, int pageIndex) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        AppCompatActivity activity = ((AppCompatActivity) context);

        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);

        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            isPortrait = false;
        } else {
            isPortrait = true;
        }

        if ((Utils.isDeviceTypeMobile(context)) || (isPortrait)) {
            try {

                // Phone landscape stretches the single web view to fill its container.
                if (Utils.isDeviceTypeMobile(context) && !isPortrait) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) firstWebView
                            .getLayoutParams();

                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;

                    firstWebView.setLayoutParams(params);
                }

                // A missing page leaves the web view empty. An index outside the list throws and
                // is caught below, so nothing loads.
                if (pageDataList.get(0).getSingleEntries().get(pageIndex).getPage() != null) {
                    firstWebView.setCurrentPageVO(folioInfos[0]);

                    // This view and the target web view travel with the task; onBookOpenData then
                    // loads the returned content into that web view.
                    pageLoadTask = new PageLoadTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                            new BookOpenAsyncData(
                                    context,
                                    this,
                                    firstWebView,
                                    pageDataList.get(0).getSingleEntries().get(pageIndex).getPage(), 0,0, ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // In a spread, both web views size to their content width at full height.
            try {

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) firstWebView
                        .getLayoutParams();

                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                firstWebView.setLayoutParams(params);

                FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) secondWebView
                        .getLayoutParams();

                params1.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params1.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                secondWebView.setLayoutParams(params1);

                if (pageDataList.get(0).getSpreadEntries().get(pageIndex).getLeftPage() != null) {
                    firstWebView.setCurrentPageVO(folioInfos[0]);
                    pageLoadTask = new PageLoadTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                            new BookOpenAsyncData(
                                    context,
                                    this,
                                    firstWebView,
                                    pageDataList.get(0).getSpreadEntries().get(pageIndex).getLeftPage(), 0,0, ""));
                }
                // The right page always uses folioInfos[1], so a spread with a right page needs a
                // folio array of at least two entries.
                if (pageDataList.get(0).getSpreadEntries().get(pageIndex).getRightPage() != null) {
                    secondWebView.setCurrentPageVO(folioInfos[1]);
                    pageLoadTask = new PageLoadTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                            new BookOpenAsyncData(
                                    context,
                                    this,
                                    secondWebView,
                                    pageDataList.get(0).getSpreadEntries().get(pageIndex).getRightPage(), 0,0, ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Cancels pageView's latest load task only while it is running; a task still waiting on the
     * serial executor, or already finished, is left alone.
     */
    public void cancelPageLoad(DualPageView pageView) {
        if (pageView != null && pageView.pageLoadTask != null) {
            if (pageView.pageLoadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                pageView.pageLoadTask.cancel(true);
            }
        }
    }

    /**
     * Creates the left page's pen view and adds it to the given container, beneath any overlay
     * added afterwards.
     */
    public void addFirstPenView(String folioId,FrameLayout pageContainer){
        firstPenView = new FirstPagePenView(context,folioId);
        pageContainer.addView(firstPenView);

    }

    /**
     * Reports whether the point, shifted right and down by one icon size, still falls inside the
     * active web view's bounds. Example with an 800 by 1000 view and a 60-pixel icon: x 700 gives
     * 760 and passes, while x 750 gives 810 and fails. Rect.contains excludes the right and bottom
     * edges, and activeWebView must be set.
     */
    public boolean isWithinPage(Point point) {
        int x = point.x;
        int y = point.y;
        float proportion = context.getResources()
                .getDisplayMetrics().densityDpi;

        int bookmarkIconSize = (int) (((proportion * 1.0f) * context.getResources()
                .getInteger(R.integer.note_highlight_ic_size)) / (PlayerUIConstants.BASE_DPI * 1.0f));
        int bookmarkIconSizeheight = (int) (((proportion * 1.0f) * context.getResources()
                .getInteger(R.integer.note_highlight_ic_size)) / (PlayerUIConstants.BASE_DPI * 1.0f));

        return ((new Rect(0, 0,
                activeWebView.getWidth(),
                activeWebView.getHeight())).contains((x + bookmarkIconSize),
                (y + bookmarkIconSizeheight)));
    }

    /**
     * Rescales and refreshes the overlay renderer of whichever page of dualView shows folioId,
     * using AudioHighlightManager's scale, so that scale should be current before calling. Both
     * web views must have a current page.
     */
    public void refreshRenderer(DualPageView dualView, String folioId) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        AppCompatActivity activity = ((AppCompatActivity) context);

        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);

        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            isPortrait = false;
        } else {
            isPortrait = true;
        }

        // The first page is matched first; if neither page shows folioId, nothing is refreshed.
        if (dualView.firstWebView.getCurrentpageVO().getFolioID().equals(folioId)) {
            if(dualView.firstPageRenderer !=null) {
                int xOffsetScroll;
                if ((!isPortrait) && (!Utils.isDeviceTypeMobile(context))) {
                    xOffsetScroll = dualView.getWidth() / 2;

                } else {
                    xOffsetScroll = dualView.getWidth();

                }
                dualView.firstPageRenderer.setScale(AudioHighlightManager.getInstance().getScale());
                dualView.firstPageRenderer.refresh(folioId, false, dualView.firstPageRenderer);
            }
        } else if (dualView.secondWebView.getCurrentpageVO().getFolioID().equals(folioId)) {
            if(dualView.secondPageRenderer!=null) {
                int xOffsetScroll;
                if ((!isPortrait) && (!Utils.isDeviceTypeMobile(context))) {
                    xOffsetScroll = dualView.getWidth() / 2;
                } else {
                    xOffsetScroll = dualView.getWidth();

                }
                dualView.secondPageRenderer.setScale(AudioHighlightManager.getInstance().getScale());
                dualView.secondPageRenderer.refresh(folioId, false, dualView.secondPageRenderer);
            }
        }
    }

    @Override
    public void showPage(IPage pageData, WebView webView) {
        if (listener != null) {
            listener.showPage(pageData, webView);
        }
    }

    /**
     * Receives a finished page load. It records the file's HTML under its name in SDKManager and
     * takes the page size as the shared base for scaling. It then loads the content into the web
     * view the load was made for.
     */
    @Override
    public void onBookOpenData(BookOpenAsyncData bookOpenData) {
        // The book folder path plus a trailing slash is removed from the file path, so what
        // remains is relative to the book root.
        String pathvalue = com.rentalio.commons.utils.Utils.getBookFolderPathCompat(GlobalDataManager.getInstance()
                .getLocalBookData().getBookID()
                + "", GlobalDataManager.getInstance().getLocalBookData().getBookISBN())
                + "/";
        // Example: a relative path a/b.xhtml splits into a and b.xhtml, and the second segment
        // keys the map. A file directly in the book root gives one segment and is not recorded.
        List<String> listUrl = Arrays.asList(bookOpenData.getFilePath().replace(pathvalue, "").split("/"));

        if (listUrl.size() > 1) {
            SDKManager.getInstance().setLoadedFileMap(listUrl.get(1), bookOpenData.getHtmlContent());

        }
        String html = bookOpenData.getHtmlContent();
        pageWidthBase = bookOpenData.getPageWidth();
        pageHeightBase = bookOpenData.getPageHeight();

        // the content comes first, followed by its base path after the BASE_PATH marker
        String split_val[] = html.split("BASE_PATH");
        // The marker must be present; without it the split yields a single element and this index
        // throws.
        String basePath = split_val[1];
        basePath = "file://" + basePath;

        String content = split_val[0];

        // Using the base path as base URL lets relative links in the page resolve against the book
        // files on disk.
        bookOpenData.getWebView().loadDataWithBaseURL(basePath, content, "text/html",
                "UTF-8", null);
    }

    /**
     * Sends the finished stroke to the pen draw listeners. It is synchronized with the other
     * stroke methods, and exceptions from listeners are printed instead of rethrown.
     */
    public synchronized void broadcastCurrentPen() {
        try {
            if (currentBrivatec != null) {
                GlobalDataManager.getInstance().broadcastPenDrawListner(currentBrivatec);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void highlightText(String highlight) {
        if (listener != null) {
            listener.highlightText(highlight);
        }
    }

    @Override
    public void handleMarkup(String event, String selectionText, String range) {
        if (listener != null) {
            listener.handleMarkup(event, selectionText, range);
        }

    }

    @Override
    public void showHighlightRect(HighlightVO highlightVO,
                                  float fixedPageYTop, float fixedPageXLeft,
                                  float fixedPageXRight, float fixedPageYBottom) {
        if (listener != null) {
            listener.showHighlightRect(highlightVO, fixedPageYTop,
                    fixedPageXLeft, fixedPageXRight, fixedPageYBottom);

        }
    }

    public synchronized void applyBrivatec(BrivaTecData selectedItem) {
        throw new NullPointerException();
    }


    /**
     * Transparent view over the right page that draws its stored strokes. In pen mode on tablets
     * it also records new strokes or selects existing ones for deletion. Strokes are kept in page
     * units and converted with the outer view's scaleX and scaleY in both directions.
     */
    public class SecondPagePenView extends View {
        Context context;

        public SecondPagePenView(Context context,String folioId) {
            super(context);
            this.context = context;

        }

        /**
         * Draws every stroke in secondPageBrivatec except those in mode D.
         */
        @Override
        synchronized protected void onDraw(Canvas canvas) {
            if (canvas != null) {
                if (secondPageBrivatec != null
                        && secondPageBrivatec.getPenColl() != null) {
                    for (int counter = 0; counter < secondPageBrivatec
                            .getPenColl().size(); counter++) {
                        BrivatecVO penPath = secondPageBrivatec.getPenColl().get(
                                counter);
                        if (!"D".equals(penPath.getMode())) {
                            Path path = penPath.arrayToPath(penPath
                                    .getPointarray());
                            Path pathModified = new Path();
                            // The stored points are in page units, and the matrix scales them back
                            // to view pixels. Example: a point at 500, 400 with scaleX 0.8 and
                            // scaleY 0.75 draws at 400, 300.
                            Matrix scalingMatrix = new Matrix();
                            scalingMatrix.setScale(scaleX, scaleY);
                            pathModified.addPath(path, scalingMatrix);

                            RectF bounds = new RectF();
                            pathModified.computeBounds(bounds, true);

                            Paint paintBrush = new Paint();
                            paintBrush.setStyle(Paint.Style.STROKE);
                            paintBrush.setStrokeJoin(Paint.Join.ROUND);
                            paintBrush.setStrokeCap(Paint.Cap.ROUND);
                            paintBrush.setAntiAlias(true);
                            paintBrush.setDither(true);
                            // Thickness is applied in pixels and is not scaled with the page.
                            paintBrush.setStrokeWidth(penPath.getThickness());

                            // Colours may be stored with or without a leading hash. An unparseable
                            // colour falls back to the fixed default instead of failing the whole
                            // draw.
                            try {
                                if (penPath.getColor().contains("#")) {
                                    paintBrush.setColor(Color.parseColor(penPath
                                            .getColor()));
                                } else {
                                    paintBrush.setColor(Color.parseColor("#"
                                            + penPath.getColor()));
                                }
                            } catch (Exception e) {
                                paintBrush.setColor(Color.parseColor("#"
                                        + "010002"));
                            }

                            canvas.drawPath(pathModified, paintBrush);

                        }
                    }
                }
            }
        }

        @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
        }

        /**
         * Any touch here first makes the right page active and records that in GlobalDataManager,
         * whatever the mode.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            activeWebView = secondWebView;
            GlobalDataManager.getInstance().setSecondwebview(true);
            // Returning false in navigation mode or on phones lets the touch reach the view below.
            if (GlobalDataManager.getInstance().getCurrMode() == PlayerState.NAVIGATION) {
                return false;
            } else if (Utils.isDeviceTypeMobile(context)) {
                return false;
            }
            // In sticky note mode the overlay is closed with y measured from the first web view's
            // top. The event is still refused below unless pen mode is on.
            if (GlobalDataManager.getInstance().getCurrMode() == PlayerState.STICKYNOTE) {
                int yPos = Math.abs(Math.round(event.getY() - firstWebView.getTop()));

                GlobalDataManager.getInstance().closeStickyNoteOverLay(event.getX(), yPos);
            }
            if (GlobalDataManager.getInstance().getCurrMode() != PlayerState.PEN_ENABLE) {
                return false;
            }

            Point point = new Point();
            if (GlobalDataManager.getInstance().getCurrMode() == PlayerState.PEN_ENABLE) {
                int eventAction = event.getAction();
                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:
                        // Colour and size are refreshed only at the start of each gesture, so a
                        // change mid-stroke applies to the next stroke.
                        setColor(GlobalDataManager.getInstance().getPenColor());
                        setSize(GlobalDataManager.getInstance().getPenSize());
                        // In delete mode a touch selects strokes instead of drawing.
                        if (GlobalDataManager.getInstance().isInPenDeleteMode()) {
                            // The right page's collection becomes the selection list when it
                            // exists; otherwise the existing selection list is scanned.
                            if (secondPageBrivatec != null
                                    && secondPageBrivatec.getPenColl() != null
                                    && GlobalDataManager.getInstance().isInPenDeleteMode()) {
                                GlobalDataManager.getInstance().setSelectedPenPathVos(
                                        secondPageBrivatec.getPenColl());
                            }
                            for (int counter = 0; counter < GlobalDataManager.getInstance()
                                    .getSelectedPenPathVos().size(); counter++) {
                                BrivatecVO penPath = GlobalDataManager.getInstance()
                                        .getSelectedPenPathVos().get(counter);
                                // In review mode, strokes are toggled in or out of the selection,
                                // and only while the current stroke belongs to currentFolioId. The
                                // touch is divided by getScale, a single factor for both axes.
                                if (GlobalDataManager.getInstance().isReviewMode()) {
                                    if (currentBrivatec != null && currentBrivatec.getFolioID().equals(currentFolioId)) {
                                        Path path = penPath.arrayToPath(penPath.getPointarray());
                                        RectF bounds = new RectF();
                                        Point point1 = new Point((int) (event.getX() / getScale()),
                                                (int) (event.getY() / getScale()));
                                        path.computeBounds(bounds, true);
                                        if (bounds.contains(point1.x, point1.y)) {
                                            if (!GlobalDataManager.getInstance()
                                                    .getSelectedPenPathVos().contains(
                                                            penPath)) {
                                                GlobalDataManager.getInstance()
                                                        .getSelectedPenPathVos().add(penPath);

                                            } else {
                                                GlobalDataManager.getInstance()
                                                        .getSelectedPenPathVos().remove(penPath);

                                            }
                                            // Only the first stroke whose bounds contain the touch
                                            // is handled.
                                            break;
                                        }
                                    }
                                } else {
                                    // Outside review mode, only strokes made by this user and not
                                    // marked D can be picked. The touch is converted with separate
                                    // scaleX and scaleY.
                                    if ((penPath != null) && (penPath.getMode() != null) && !penPath.getMode().equals("D") && penPath.isCreatedbyME()) {
                                        Path path = penPath.arrayToPath(penPath
                                                .getPointarray());
                                        RectF bounds = new RectF();
                                        point.set((int) (event.getX() / scaleX),
                                                (int) (event.getY() / scaleY));
                                        path.computeBounds(bounds, true);

                                        if (bounds.contains(point.x, point.y)) {

                                            boolean class_associated = GlobalDataManager.getInstance().isClassAssociated();

                                            // A submitted stroke cannot be picked while the
                                            // class-association flag is set, and an alert is
                                            // shown; otherwise it joins the selection.
                                            if (penPath.isSubmitted()) {
                                                if (class_associated) {
                                                    View view = new View(context);
                                                    AlertDialogHelper.showAlert(view,
                                                            0, context, "",
                                                            context.getString(
                                                                    R.string.submitted_brivatec_error), null);
                                                } else {
                                                    GlobalDataManager
                                                            .getInstance()
                                                            .getSelectedPenPathVos()
                                                            .add(penPath);
                                                }
                                            } else {
                                                // A resource flag decides whether picking an
                                                // unsubmitted stroke also notifies the selection
                                                // listeners at once.
                                                if (context.getResources().getBoolean(R.bool.brivatec_delete_automatically)) {
                                                    GlobalDataManager
                                                            .getInstance()
                                                            .getSelectedPenPathVos()
                                                            .add(penPath);
                                                    GlobalDataManager.getInstance().broadcastPenSelectedListner(penPath);
                                                } else {
                                                    GlobalDataManager
                                                            .getInstance()
                                                            .getSelectedPenPathVos()
                                                            .add(penPath);
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {

                            // Draw mode starts a fresh stroke whose own collection contains
                            // itself, with the touch in page units as its first point.
                            currentBrivatec = new BrivatecVO();

                            if (currentBrivatec.getPenColl() == null) {
                                currentBrivatec.setPenColl(new ArrayList<BrivatecVO>());
                            }
                            // Strokes made in review mode are marked as submitted.
                            if (GlobalDataManager.getInstance().isReviewMode()) {
                                currentBrivatec.setIsSubmitted(true);
                            } else {

                                currentBrivatec.setIsSubmitted(false);
                            }
                            currentBrivatec.setCreatedbyME(true);

                            // Example: a touch at 400, 300 with scaleX 0.8 and scaleY 0.75 is
                            // stored as 500, 400.
                            point.set((int) (event.getX() / scaleX),
                                    (int) (event.getY() / scaleY));
                            currentBrivatec.addPointsToPointArray(point);
                            // Folio, colour, thickness and page ID are set only when the spread
                            // has a second folio; with a single folio they stay unset.
                            if (folioInfos.length > 1) {
                                currentFolioId = folioInfos[1].getFolioID();
                                firstWebView.setCurrentFolioId(currentFolioId);
                                currentBrivatec.setColor(penColor);
                                currentBrivatec.setThickness(penThickness);
                                currentBrivatec.setPageId(folioInfos[1].getFolioID()+ "");
                                currentBrivatec.setFolioID(folioInfos[1].getFolioID());
                                currentBrivatec.getPenColl().add(currentBrivatec);
                            }
                            if (secondPageBrivatec == null) {

                                secondPageBrivatec = new BrivatecVO();
                                secondPageBrivatec.setPenColl(new ArrayList<BrivatecVO>());
                            }
                            if (secondPageBrivatec.getPenColl() == null) {

                                secondPageBrivatec.setPenColl(new ArrayList<BrivatecVO>());
                            }
                            // Adding the stroke to the page collection is what lets onDraw show it
                            // while it is being drawn.
                            secondPageBrivatec.getPenColl().add(currentBrivatec);

                        }
                        // Returning true on ACTION_DOWN keeps the rest of the gesture coming to
                        // this view.
                        return true;
                    // Each move extends the current stroke, which ACTION_DOWN must have created,
                    // and redraws.
                    case MotionEvent.ACTION_MOVE:

                        if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
                            point = new Point();
                            point.set((int) (event.getX() / scaleX),
                                    (int) (event.getY() / scaleY));
                            currentBrivatec.addPointsToPointArray(point);
                            postInvalidate();
                        }
                        break;
                    // The last point completes the stroke, and its bounding-box area is stored. A
                    // stroke is broadcast only when it has more than four points, so a tap with
                    // just down and up gives two points and is not sent.
                    case MotionEvent.ACTION_UP:
                        if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
                            point = new Point();
                            point.set((int) (event.getX() / scaleX),
                                    (int) (event.getY() / scaleY));
                            currentBrivatec.addPointsToPointArray(point);
                            postInvalidate();
                            Path path = currentBrivatec.arrayToPath(currentBrivatec
                                    .getPointarray());
                            RectF bounds = new RectF();
                            path.computeBounds(bounds, true);

                            currentBrivatec.setBrivatecPathArea(bounds.width()
                                    * bounds.height());
                            if (currentBrivatec != null && currentBrivatec.getPointarray().size() > 4) {
                                broadcastCurrentPen();
                            }


                        }
                        break;
                }
            }
            // Move and up events redraw once more here and are consumed.
            postInvalidate();
            return true;
        }
    }
    /**
     * Left-page counterpart of SecondPagePenView, with the same drawing and stroke rules; the
     * differences are in its touch handling.
     */
    public class FirstPagePenView extends View {
        Context context;

        public FirstPagePenView(Context context,String folioId) {
            super(context);
            this.context = context;

        }

        /**
         * Draws firstPageBrivatec the same way the right view draws its collection.
         */
        @Override
        synchronized protected void onDraw(Canvas canvas) {
            if (canvas != null) {
                if (firstPageBrivatec != null
                        && firstPageBrivatec.getPenColl() != null) {
                    for (int counter = 0; counter < firstPageBrivatec
                            .getPenColl().size(); counter++) {
                        BrivatecVO penPath = firstPageBrivatec.getPenColl().get(
                                counter);
                        if (!"D".equals(penPath.getMode())) {
                            Path path = penPath.arrayToPath(penPath
                                    .getPointarray());
                            Path pathModified = new Path();
                            Matrix scalingMatrix = new Matrix();
                            scalingMatrix.setScale(scaleX, scaleY);
                            pathModified.addPath(path, scalingMatrix);
                            RectF bounds = new RectF();
                            pathModified.computeBounds(bounds, true);

                            Paint paintBrush = new Paint();
                            paintBrush.setStyle(Paint.Style.STROKE);
                            paintBrush.setStrokeJoin(Paint.Join.ROUND);
                            paintBrush.setStrokeCap(Paint.Cap.ROUND);
                            paintBrush.setAntiAlias(true);
                            paintBrush.setDither(true);
                            paintBrush.setStrokeWidth(penPath.getThickness());

                            try {
                                if (penPath.getColor().contains("#")) {
                                    paintBrush.setColor(Color.parseColor(penPath
                                            .getColor()));

                                } else {
                                    paintBrush.setColor(Color.parseColor("#"
                                            + penPath.getColor()));
                                }
                            } catch (Exception e) {
                                paintBrush.setColor(Color.parseColor("#"
                                        + "010002"));
                            }
                            canvas.drawPath(pathModified, paintBrush);

                        }
                    }

                }

            }
        }

        @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
        }

        /**
         * Unlike the right view, this one also records strokes on phones, since it refuses only
         * navigation mode and modes other than pen.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            activeWebView = firstWebView;
            GlobalDataManager.getInstance().setSecondwebview(false);
            if (GlobalDataManager.getInstance().getCurrMode() == PlayerState.NAVIGATION) {
                return false;
            }
            if (GlobalDataManager.getInstance().getCurrMode() == PlayerState.STICKYNOTE) {
                int yPos = Math.abs(Math.round(event.getY() - firstWebView.getTop()));
                // Here the overlay is closed with the raw touch coordinates.
                GlobalDataManager.getInstance().closeStickyNoteOverLay((int) event.getX(), (int) (event.getY()));
            }
            if (GlobalDataManager.getInstance().getCurrMode() != PlayerState.PEN_ENABLE) {
                return false;
            }

            Point point = new Point();
            if (GlobalDataManager.getInstance().getCurrMode() == PlayerState.PEN_ENABLE) {
                int eventAction = event.getAction();
                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:
                        setColor(GlobalDataManager.getInstance().getPenColor());
                        setSize(GlobalDataManager.getInstance().getPenSize());
                        if (GlobalDataManager.getInstance().isInPenDeleteMode()) {
                            if (firstPageBrivatec != null
                                    && firstPageBrivatec.getPenColl() != null
                                    && GlobalDataManager.getInstance().isInPenDeleteMode()) {
                                // The first page's collection is used when it exists.
                                GlobalDataManager.getInstance().setSelectedPenPathVos(
                                        firstPageBrivatec.getPenColl());
                            }
                            for (int counter = 0; counter < GlobalDataManager.getInstance()
                                    .getSelectedPenPathVos().size(); counter++) {
                                BrivatecVO penPath = GlobalDataManager.getInstance()
                                        .getSelectedPenPathVos().get(counter);

                                if (GlobalDataManager.getInstance().isReviewMode()) {
                                    if (currentBrivatec != null && currentBrivatec.getFolioID().equals(currentFolioId)) {


                                        Path path = penPath.arrayToPath(penPath.getPointarray());
                                        RectF bounds = new RectF();
                                        Point point1 = new Point((int) (event.getX() / getScale()),
                                                (int) (event.getY() / getScale()));
                                        path.computeBounds(bounds, true);
                                        if (bounds.contains(point1.x, point1.y)) {
                                            if (!GlobalDataManager.getInstance()
                                                    .getSelectedPenPathVos().contains(
                                                            penPath)) {
                                                GlobalDataManager.getInstance()
                                                        .getSelectedPenPathVos().add(penPath);

                                            } else {
                                                GlobalDataManager.getInstance()
                                                        .getSelectedPenPathVos().remove(penPath);

                                            }
                                            break;
                                        }
                                    }
                                } else {
                                    // An error while testing a stroke is printed, and the loop
                                    // moves on to the next stroke.
                                    try {
                                        if ((penPath != null) && (penPath.getMode() != null) &&
                                                !penPath.getMode().equals("D") && penPath.isCreatedbyME()) {
                                            Path path = penPath.arrayToPath(penPath
                                                    .getPointarray());
                                            RectF bounds = new RectF();
                                            // Touches map to page units through scaleX and scaleY
                                            // separately.
                                            point.set((int) (event.getX() / scaleX),
                                                    (int) (event.getY() / scaleY));
                                            path.computeBounds(bounds, true);
                                            if (bounds.contains(point.x, point.y)) {
                                                boolean class_associated = GlobalDataManager.getInstance().isClassAssociated();
                                                if (penPath.isSubmitted()) {

                                                    if (class_associated) {
                                                        View view = new View(context);
                                                        AlertDialogHelper.showAlert(view,
                                                                0, context, "",
                                                                context.getString(
                                                                        R.string.submitted_brivatec_error), null);


                                                    } else {
                                                        GlobalDataManager.getInstance()
                                                                .getSelectedPenPathVos().add(penPath);

                                                    }

                                                } else {
                                                    if (context.getResources().getBoolean(R.bool.brivatec_delete_automatically)) {
                                                        GlobalDataManager.getInstance()
                                                                .getSelectedPenPathVos().add(penPath);
                                                        GlobalDataManager.getInstance().broadcastPenSelectedListner(penPath);
                                                    } else {
                                                        GlobalDataManager.getInstance()
                                                                .getSelectedPenPathVos().add(penPath);
                                                    }
                                                }

                                                break;
                                            }


                                        }
                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }
                                }

                            }
                            // Redraws after a delete-mode touch so selection changes show.
                            postInvalidate();
                        } else {
                            currentBrivatec = new BrivatecVO();

                            if (currentBrivatec.getPenColl() == null) {
                                currentBrivatec.setPenColl(new ArrayList<BrivatecVO>());
                            }
                            if (GlobalDataManager.getInstance().isReviewMode()) {
                                currentBrivatec.setIsSubmitted(true);
                            } else {

                                currentBrivatec.setIsSubmitted(false);
                            }
                            currentBrivatec.setCreatedbyME(true);

                            point.set((int) (event.getX() / scaleX),
                                    (int) (event.getY() / scaleY));
                            currentBrivatec.addPointsToPointArray(point);
                            // New strokes always take folioInfos[0], which must exist, and the
                            // folio is also recorded on the first web view.
                            currentFolioId = folioInfos[0].getFolioID();
                            firstWebView.setCurrentFolioId(currentFolioId);
                            currentBrivatec.setColor(penColor);
                            currentBrivatec.setThickness(penThickness);
                            currentBrivatec.setPageId(folioInfos[0].getFolioID()+"");
                            currentBrivatec.setFolioID(folioInfos[0].getFolioID());
                            currentBrivatec.getPenColl().add(currentBrivatec);

                            if (firstPageBrivatec == null) {

                                firstPageBrivatec = new BrivatecVO();
                                firstPageBrivatec.setPenColl(new ArrayList<BrivatecVO>());
                            }
                            if (firstPageBrivatec.getPenColl() == null) {

                                firstPageBrivatec.setPenColl(new ArrayList<BrivatecVO>());
                            }
                            firstPageBrivatec.getPenColl().add(currentBrivatec);

                        }
                        // Leaves the switch and reaches the final return true, which keeps the
                        // gesture coming just as the right view's early return does.
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
                            point = new Point();
                            point.set((int) (event.getX() / scaleX),
                                    (int) (event.getY() / scaleY));
                            currentBrivatec.addPointsToPointArray(point);
                            postInvalidate();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
                            point = new Point();
                            point.set((int) (event.getX() / scaleX),
                                    (int) (event.getY() / scaleY));
                            currentBrivatec.addPointsToPointArray(point);

                            Path path = currentBrivatec.arrayToPath(currentBrivatec
                                    .getPointarray());
                            RectF bounds = new RectF();
                            path.computeBounds(bounds, true);

                            currentBrivatec.setBrivatecPathArea(bounds.width()
                                    * bounds.height());
                            // Same broadcast threshold of more than four points as on the right
                            // page.
                            if (currentBrivatec != null && currentBrivatec.getPointarray().size() > 4) {
                                broadcastCurrentPen();
                            }
                            postInvalidate();
                        }
                        break;
                }
            }
            return true;
        }
    }
}

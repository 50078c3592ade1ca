/*
 * Hosts a fixed-layout book reader: a pager of rendered pages linked to a host activity and to a
 * shared event bus. Bus events arrive on the main thread in dispatchEvent, which checks the
 * event's class and either changes the shared player mode in GlobalDataManager or walks the
 * pager's page views to find the PageRenderer whose folio or page ID matches, then acts on it.
 * Callbacks from renderers, pen, highlight, protractor and drag tools come in through the
 * implemented interfaces and are mostly passed on to the host's OnPlayerEventsListener. Page
 * changes reach handlePageChange through PageChangeListener, which reloads markups and linked
 * objects for the new spread, stamps open times and refreshes the side bookmark views from a cache
 * keyed by folio. onAttach casts the host activity to several listener types, so it must implement
 * all of them, and loadBook must run before any path built from bookPath is used.
 */
package app.fixedlayout;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.rentalio.bookreader.EquationEditor.AddEquationEditorCallback;
import com.rentalio.bookreader.custom_package.ControlledViewPager;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.protractor.ProtractorView;
import com.rentalio.bookreader.renderer.PageRenderer;
import com.rentalio.bookreader.renderer.PageSizeTask;
import com.rentalio.bookreader.views.ZoomablePage;
import com.rentalio.bookreader.views.link.LinkDropDownViewer;
import com.rentalio.bookreader.views.link.LinkEditFIBView;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.commons.listener.AudioSyncListener;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.HighlightManagerListener;
import com.rentalio.commons.listener.PenMarkerEventListner;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.renderClient.bus.AssetTypeForReview;
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.commons.utils.AlphanumComparator;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.BrivatecVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.database.datamodel.WordRectVO;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.BoomarkActionListner;
import com.rentalio.customui.interfaces.TextAnnotationCallback;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton;
import com.rentalio.customui.views.DragRectView;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.database.dbmanager.SdkDatabaseManager;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.views.SideBookMarkView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import host.AlertDialogHelper;
import app.bus.EventBus;
import app.bookdb.BookDatabase;
import app.reader.model.ActiveState;
import app.reader.model.AnnotationEditState;
import app.reader.model.AnnotationHolder;
import app.reader.model.AssetFolioHolder;
import app.reader.model.AssetReviewHolder;
import app.reader.model.BookLaunchData;
import app.reader.model.BookmarkEvent;
import app.reader.model.BookmarkList;
import app.reader.model.BookmarkViewHolder;
import app.reader.model.ProtractorModeState;
import app.reader.model.ClearSelectionsAction;
import app.reader.model.CurrentItemHolder;
import app.reader.model.CurrentItemIndex;
import app.reader.model.CurrentItemState;
import app.reader.model.DrawViewHolder;
import app.reader.model.RedrawSearchRectsAction;
import events.FloatingButtonHolder;
import app.reader.model.FolioIdCache;
import app.reader.model.FolioIdHolder;
import app.reader.model.FolioAudioPlayEvent;
import app.reader.model.FolioIdRef;
import app.reader.model.FolioListHolder;
import app.reader.model.HighlightActionHolder;
import app.reader.model.HighlightHolder;
import app.reader.model.DeletedHighlightHolder;
import app.reader.model.HighlightPointHolder;
import app.reader.model.HighlightRef;
import app.reader.model.HighlightStyle;
import app.reader.model.IconButtonHolder;
import app.reader.model.IndexHolder;
import app.reader.model.PageForwardAction;
import app.reader.model.NoteEvent;
import app.reader.model.OpenNoteAction;
import app.reader.model.PageLinkInfo;
import app.reader.model.PageTurnEvent;
import app.reader.model.PenColorState;
import app.reader.model.PenSizeState;
import app.reader.model.PrintPageInfo;
import app.reader.model.RefreshAction;
import app.reader.model.SearchParams;
import app.reader.model.SearchQuery;
import app.reader.model.SearchResultParams;
import events.SearchTextHolder;
import app.reader.model.SwitchState;
import app.reader.model.ToggleState;
import app.reader.model.StickyNoteModeState;
import app.reader.model.ViewRef;
import app.reader.model.ViewWrapper;
import app.reader.model.HighlightModeState;
import app.reader.model.ZoomState;
import reader.fixedpages.FixedPageAdapter;
import app.highlight.NoteIconButton;
import logging.AppLogger;
import navigation.PageNavigator;
import app.brivatec.BrivatecListener;
import brivatec.ProtractorActionListener;
import brivatec.ProtractorBridge;
import reader.ReaderCallback;
import reader.ReaderPageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The interface list is what lets this fragment be registered as a listener: onCreateView and
 * onViewCreated hand it to GlobalDataManager for highlights, audio sync, pen, protractor,
 * rectangle drawing and the equation editor, and the drag overlay uses it as its drag listener.
 */
public class FixedLayoutFragment extends Fragment implements ReaderCallback, ProtractorActionListener, HighlightManagerListener, ReaderPageListener, PenMarkerEventListner, TextAnnotationCallback,
        View.OnDragListener, BrivatecListener, AddEquationEditorCallback, DragEventEventListner,
        AudioSyncListener {
    /**
     * Loaded in onAttach by loadTypeface and applied to the four text buttons of the answer popup,
     * whose one-character labels are drawn in this font.
     */
    Typeface typeface;
    /**
     * Bound in onViewCreated. Nearly every helper below reaches page views through it, so those
     * helpers assume the view already exists.
     */
    private ControlledViewPager pageViewPager;
    private OnPlayerEventsListener playerListener;
    private AudioAutoPlayControlListener audioAutoPlayListener;
    /**
     * Word rectangles of the latest search, set by searchTextOnPage or searchWordOnPage.
     * onPageLoaded, the redraw event and reapplySearchHighlights draw them again while the list is
     * not empty.
     */
    ArrayList<WordRectVO> searchRects;
    private ViewPager.SimpleOnPageChangeListener pageChangeListener;
    /**
     * Cache from folio ID to bookmark. updateBookmarkViews fills it from the database while it is
     * empty, and showBookmark adds to it. A later bookmark for the same folio replaces the earlier
     * one.
     */
    private HashMap<String, BookMarkVO> bookmarkMap;
    /**
     * Holds the bus subscription made in subscribeToEvents. onDestroy clears it, and from then on
     * dispatchEvent receives nothing.
     */
    private CompositeDisposable disposables;
    private EventBus eventSource;
    private ClientBookInfoInterface bookInfo;
    private View rootView;
    /**
     * Page index from an IndexHolder event. When it is not 0, loadBook opens the book at that page
     * instead of the default start.
     */
    private int startPage;
    public ProtractorBridge protractorBridge;
    public Dialog protractorDialog;
    public ProtractorView protractorView;
    private AddProtractorEventListener protractorListener;
    private Context fragmentContext;
    private Context activityContext;
    SideBookMarkView topLeftBookmark;
    SideBookMarkView topRightBookmark;
    private View.DragShadowBuilder dragShadow;
    private AddTextAnnotationEventListener annotationListener;
    LinearLayout dragParentLayout;
    private SearchItemVO searchItem;
    /**
     * Must stay equal to the 2001 case in onRequestPermissionsResult, or a denied storage request
     * would raise no alert.
     */
    private final int requestCode = 2001;
    private int lastPosition = -1;
    /**
     * Bound to the looper of the thread that constructs the fragment. The search-highlight
     * runnables posted to it touch views, so the fragment has to be built on the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Root folder of the open book, set by loadBook. The sqlite and web.xml paths built from it in
     * the page, search and audio helpers are only valid after that call.
     */
    private String bookPath;
    /**
     * Replaced by the current date-time on every page change and stamped onto each page of the
     * spread.
     */
    private String openTimeStamp = "1970-01-01 00:00:01";
    /**
     * Compared case-insensitively with SDKManager's book mode. This value locks the screen to
     * landscape and makes landscape tablets show one page per item; portraitBookMode locks
     * portrait.
     */
    private String landscapeBookMode = "landscape_one_page";
    private String portraitBookMode = "portrait";
    /**
     * Rebuilt on each page change: pageLinkList holds the links of one page from the database, and
     * pageMpoList gathers them for the whole spread.
     */
    private ArrayList<LinkVO> pageLinkList, pageMpoList;
    /**
     * Audio-sync links: sortedLinkList holds the database result, and audioSyncList holds the part
     * published to SDKManager for playback.
     */
    private ArrayList<LinkVO> sortedLinkList, audioSyncList;
    /**
     * Linked objects of every page in the current spread. Each page change replaces the list
     * rather than adding to it.
     */
    public ArrayList<LinkVO> currentMpoList = new ArrayList<>();
    private float zoomScale;
    FrameLayout topRightBookmarkParent;
    PageSearchTask searchTask;
    WordSearchTask wordSearchTask;
    /**
     * Last page mode from a CurrentItemHolder event. onConfigurationChanged reads it to map the
     * saved position when a tablet turns back to portrait.
     */
    private int pageModeFlag = 0;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them. State
     * arrives later through setters and bus events.
     */
    public FixedLayoutFragment() {

    }

    /**
     * Each event goes to dispatchEvent. onError does nothing, and RxJava ends a subscription after
     * an error, so later events would not arrive until subscribeToEvents runs again.
     */
    public DisposableObserver<Object> createEventObserver() {
        return new DisposableObserver<Object>() {
            @Override
            public void onNext(Object event) {
                dispatchEvent(event);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
    }

    @Override
    public void removeView() {
        // Handled by the host activity, which onAttach cast to the text annotation listener.
        annotationListener.removeActiveEmptyAnnotation();
    }


    @Override
    public void onAnnotationLongPressed(final ScalableEditText view) {
        // The overlay must be visible before the drag starts. On tablets it is the view registered
        // for drag events, and onDrag hides it again after the drop.
        dragParentLayout.setVisibility(View.VISIBLE);
        startAnnotationDrag(view);
    }

    @Override
    public void onRectFinished(Rect rect, DragRectView dragRectView) {

        // Works out which side of a landscape spread the drawn rectangle belongs to. It then
        // gathers that page's answered interactive links lying fully inside the rectangle and
        // offers a correct, wrong and comment popup for them.
        int[] finalPoints = new int[2];
        dragRectView.getLocationInWindow(finalPoints);

        dragRectView.getX();
        dragRectView.getY();
        IPage[] iPages;
        // page indexes into the current spread: 0 for the left or only page, 1 for the right page.
        // In portrait it stays 0.
        int page = 0;
        if (Utils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE) {
            // Each pager page view holds a container as its first child, and that container's
            // children include one PageRenderer per visible page. The same walk recurs across this
            // class.
            for (ZoomablePage mChildView : ((FixedPageAdapter) pageViewPager.getAdapter()).getPageViews()) {
                if (mChildView != null) {
                    ViewGroup children = (ViewGroup) mChildView.getChildAt(0);
                    try {
                        for (int i = 0; i < children.getChildCount(); i++) {
                            View child = children.getChildAt(i);
                            if (child.getClass() == PageRenderer.class) {
                                PageRenderer renderer = (PageRenderer) children.getChildAt(i);
                                if (renderer.getData().getFolioID().equals(dragRectView.getFolioID())) {

                                    // The side is chosen by the parity of the folio's page number:
                                    // page 4 gives 0 (left) and page 5 gives 1 (right). A failure
                                    // inside the walk is logged and the next page view is tried.
                                    page = playerListener.getPageNo(dragRectView.getFolioID());
                                    if (page % 2 == 0) {
                                        page = 0;
                                    } else {
                                        page = 1;
                                    }
                                    Log.e("PageNo", page + "");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        // Pages of the spread now showing. page must be a valid index into it; otherwise the
        // rectangle is just cleared in the else branch.
        iPages = ((FixedPageAdapter) pageViewPager.getAdapter())
                .getPagesForSpread(pageViewPager.getCurrentItem());
        if (iPages != null && page < iPages.length) {
            ArrayList<LinkVO> linkVOArrayList = ((PDFPage) iPages[page])
                    .getLinkCollection();
            ArrayList<LinkVO> selectedLinklist = new ArrayList<>();
            GlobalDataManager.getInstance().getScale();

            if (linkVOArrayList != null) {
                for (int j = 0; j < linkVOArrayList.size(); j++) {
                    LinkVO linkVO = linkVOArrayList.get(j);
                    Log.e("TAG", "Type: " + linkVO.getType() + " getUserAnswer:" + linkVO.getUserAnswer());
                    // A link qualifies only when it has a user answer and is either an activity
                    // injection or an injection of type "dropdown".
                    if (!TextUtils.isEmpty(linkVO.getUserAnswer()) && (linkVO.getType() == LinkVO.LinkType.ACTIVITY_INJECTION || linkVO.getActivityInjectionType().equalsIgnoreCase("dropdown"))) {

                        linkVO.getX();
                        linkVO.getY();

                        // The box is stored as "x;y;width;height" in page units. Each part is cut
                        // to a whole number before scaling, so "10.7;20;30;40" gives 10, 20, 30
                        // and 40.
                        String[] boxArray = linkVO.getBox().split(";");
                        float boxX = (int) (Float.parseFloat(boxArray[0]));
                        float boxY = (int) (Float.parseFloat(boxArray[1]));

                        float boxWidth = (int) (Float.parseFloat(boxArray[2]));
                        float boxHeight = (int) (Float.parseFloat(boxArray[3]));

                        // A link is kept only when it lies entirely inside the rectangle after
                        // scaling, with strict edges. At scale 2 that box spans x 20..80 and y
                        // 40..120, so a rectangle from 15,35 to 90,130 keeps it, but one whose
                        // left edge is 20 does not.
                        if ((boxX * GlobalDataManager.getInstance().getScale()) > rect.left
                                && (boxX + boxWidth) * GlobalDataManager.getInstance().getScale() < rect.right &&
                                (boxY * GlobalDataManager.getInstance().getScale()) > rect.top
                                && (boxY + boxHeight) * GlobalDataManager.getInstance().getScale() < rect.bottom
                        ) {
                            selectedLinklist.add(linkVO);

                        }
                    }
                }
            }
            try {
                // With no link inside, no popup appears: the global invalidate flag is raised and
                // the drag rectangle view is invalidated.
                if (selectedLinklist.size() > 0) {
                    showAnswerPopup((View) dragRectView, rect.left, rect.top, rect.right, rect.bottom, rect, selectedLinklist, page);
                } else {
                    GlobalDataManager.getInstance().setisInvalidate(true);
                    dragRectView.invalidateView();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            GlobalDataManager.getInstance().setisInvalidate(true);
            dragRectView.invalidateView();
        }

    }

    PopupWindow answerPopup;
    View popupView;
    TextView correctText, wrongText, commentText, answerMessageText;

    /**
     * Shows a focusable popup with correct, wrong and comment buttons for the selected links,
     * placed near the drawn rectangle. Only one popup is shown at a time.
     */
    private void showAnswerPopup(View v, int left, int top, int right, int bottom, Rect rect, ArrayList<LinkVO> selectedLinkArray, int page) throws Exception {
        // A second rectangle finished while the popup is up is ignored. The dismiss listener sets
        // the field to null so the next popup can open.
        if (answerPopup != null && answerPopup.isShowing()) {
            return;
        }

        LayoutInflater inflaterService = (LayoutInflater) getContext().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
        popupView = inflaterService.inflate(R.layout.feedback_button_popup, null);
        // Layout direction follows the app locale: language "ar" lays the popup out right to left,
        // and every other language left to right.
        String currentLanguage = getResources().getConfiguration().locale.getLanguage();
        if (currentLanguage.equalsIgnoreCase("ar")) {
            popupView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            popupView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        popupView.setBackgroundColor(Color.WHITE);
        // The final argument makes the popup focusable, so it takes focus away from the page while
        // it is open.
        answerPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ScrollView parentScroll = (ScrollView) popupView.findViewById(R.id.answerPopup);
        correctText = (TextView) popupView.findViewById(R.id.txtalertcorrect);
        correctText.setContentDescription(activityContext.getResources().getString(R.string.correct_talk_back));
        wrongText = (TextView) popupView.findViewById(R.id.txtWrong);
        wrongText.setContentDescription(activityContext.getResources().getString(R.string.wrong_talk_back));
        commentText = (TextView) popupView.findViewById(R.id.txtpersonComment);
        commentText.setContentDescription(activityContext.getResources().getString(R.string.comment_talk_back));
        answerMessageText = (TextView) popupView.findViewById(R.id.txtAnswermsg);
        answerMessageText.setVisibility(View.GONE);
        correctText.setTypeface(typeface);
        wrongText.setTypeface(typeface);
        commentText.setTypeface(typeface);
        answerMessageText.setTypeface(typeface);
        // The wrong and correct buttons get fixed text colours. The four labels below are drawn in
        // the typeface set above.
        wrongText.setTextColor(Color.parseColor("#cd2026"));
        correctText.setTextColor(Color.parseColor("#2e8540"));
        correctText.setText("F");
        wrongText.setText("2");
        commentText.setText("É");
        answerMessageText.setText("Đ");
        // Every button first dismisses the popup and clears the rectangle. Correct and wrong then
        // colour the matching link views through markLinkAnswers; comment hands all selected links
        // to the host to open one note for the group.
        correctText.setOnClickListener(clickedView -> {
            answerPopup.dismiss();
            GlobalDataManager.getInstance().setisInvalidate(true);
            ((DragRectView) v).invalidateView();

            markLinkAnswers(selectedLinkArray, true);
        });
        wrongText.setOnClickListener(clickedView -> {
            answerPopup.dismiss();
            GlobalDataManager.getInstance().setisInvalidate(true);
            ((DragRectView) v).invalidateView();
            markLinkAnswers(selectedLinkArray, false);
        });
        commentText.setOnClickListener(clickedView -> {
            answerPopup.dismiss();
            GlobalDataManager.getInstance().setisInvalidate(true);
            ((DragRectView) v).invalidateView();
            playerListener.openGroupSelectionNote(selectedLinkArray);
        });
        // Runs on every dismissal, including the ones the buttons cause, so the rectangle is
        // always cleared and the field reset.
        answerPopup.setOnDismissListener(() -> {
            GlobalDataManager.getInstance().setisInvalidate(true);
            ((DragRectView) v).invalidateView();
            answerPopup.dismiss();
            answerPopup = null;
        });
        try {
            int location[] = new int[2];
            v.getLocationOnScreen(location);
            int popupWidth1 = answerPopup.getWidth() / 2;
            int viewWidth1 = v.getWidth() / 2;
            final int screenwidth;
            final int screenHeight;
            // Display size is used only to push a right-page popup half a screen to the right and
            // to test whether there is room below the rectangle.
            screenwidth = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getWidth();
            screenHeight = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getHeight();
            final int width = v.getWidth();
            // Phones get a 420 px wide list, shown with a y offset of the rectangle's top plus
            // 320. Tablets get 240 px and choose a placement from the rectangle's height on screen
            // and its page side.
            if (Utils.IsDeviceTypeMobile(getActivity())) {
                ViewGroup.LayoutParams paramsMax = parentScroll.getLayoutParams();
                paramsMax.width = 420;
                parentScroll.setLayoutParams(paramsMax);
                answerPopup.showAsDropDown(v, left, top + 320);
            } else {
                ViewGroup.LayoutParams paramsMax = parentScroll.getLayoutParams();
                paramsMax.width = 240;
                parentScroll.setLayoutParams(paramsMax);
                // A rectangle starting lower than 50 px gets a popup offset from its top edge. A
                // right-page popup also moves half the screen width to the right: left 100 on a
                // 2000 px screen gives an x offset of 1100.
                if (top > 50)
                    if (page == 0) {
                        answerPopup.showAsDropDown(v, left, top + 60);

                    } else {
                        answerPopup.showAsDropDown(v, left + screenwidth / 2, top - 30);

                    }
                else {
                    // Near the top of the screen, checks whether a popup placed below the
                    // rectangle would pass the screen height less 70. With height 800, bottom 700
                    // gives 770 > 730, so the popup is offset from the top; bottom 300 gives 370,
                    // so it goes below the bottom edge.
                    int remaining = screenHeight - 70;
                    int height = bottom + 70;
                    if (remaining < height && top < 50) {
                        if (page == 0) {
                            answerPopup.showAsDropDown(v, left, top + 70);
                        } else {
                            answerPopup.showAsDropDown(v, left + screenwidth / 2, top - 35);
                        }

                    } else {
                        if (page == 0) {
                            answerPopup.showAsDropDown(v, left, bottom + 70);

                        } else {
                            answerPopup.showAsDropDown(v, left + screenwidth / 2, bottom + 17);
                            Log.e("eYpos", "" + bottom);
                        }
                    }

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        activityContext = context;
        Log.e("TAG", "Context: " + activityContext + " act: " + getActivity());
        playerListener = (OnPlayerEventsListener) context;
        setPlayerListener(playerListener);
        // Registers the host and this fragment with the GlobalDataManager singleton so tools
        // elsewhere can reach them.
        GlobalDataManager.getInstance().addEventListener((OnPlayerEventsListener) context);
        GlobalDataManager.getInstance().addDragEventListener((DragEventEventListner) context);
        GlobalDataManager.getInstance().addTextAnnotationListener(this);
        annotationListener = (AddTextAnnotationEventListener) context;
        protractorListener = (AddProtractorEventListener) context;
        audioAutoPlayListener = (AudioAutoPlayControlListener) context;
        // Must come after activityContext is set, because loadTypeface reads it.
        loadTypeface();
    }

    @Override
    public void onBitMapReady(ArrayList<Bitmap> bitmaps) {
        playerListener.onBitMapReady(bitmaps);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Before the new configuration applies, the pager is prepared, any protractor dialog or
        // SDK protractor popup is dismissed, and the page position that the remap below starts
        // from is captured.
        pageViewPager.prepareForConfigurationChange();
        if (protractorDialog != null)
            protractorDialog.dismiss();
        SDKManager.getInstance().callOnConfigChanged();
        if (SDKManager.getInstance().getActiveProtractPopup1() != null) {
            SDKManager.getInstance().getActiveProtractPopup1().dismiss();
        }
        if (SDKManager.getInstance().getActiveProtractPopup2() != null) {
            SDKManager.getInstance().getActiveProtractPopup2().dismiss();
        }
        int pagePosProtract = GlobalDataManager.getInstance().getCurrentPagePosition();
        SDKManager.getInstance().setConfigchanged(true);

        // Rotation drops the player back to navigation mode unless pen, sticky-note or
        // text-annotation mode is active; those three modes survive the change.
        if (GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.PEN_ENABLE &&
                GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.STICKYNOTE
                && GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.MODE_TEXT_ANNOTATION) {
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
        }

        super.onConfigurationChanged(newConfig);
        // The adapter learns the new orientation before any item is set, so the item indices below
        // refer to the new layout.
        if (pageViewPager.getAdapter() != null)
            ((FixedPageAdapter) pageViewPager.getAdapter()).setOrientation(newConfig.orientation);
        // Phones keep the same item index in both orientations and only refresh the pager's size.
        if (Utils.IsDeviceTypeMobile(getActivity())) {
            pageViewPager.setCurrentItem(pageViewPager.getCurrentItem());

            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);

            pageViewPager.setLayoutParams(layoutParams);
        } else {
            // Tablets remap between single pages and spreads 300 ms later on the pager's queue,
            // using the position captured before the change.
            pageViewPager.postDelayed(() -> {
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    int currentItem = pagePosProtract;
                    // Landscape maps a page index to a spread index, rounding odd indices up: 4
                    // gives 2, 5 gives 3 and 0 gives 0.
                    double a = currentItem % 2 == 0 ? Math.round(currentItem / 2) : Math.round(currentItem / 2) + 1;
                    a = Math.round(a * 1) / 1;

                    pageViewPager.setCurrentItem((int) a);

                    final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);

                    pageViewPager.setLayoutParams(layoutParams);
                } else {

                    // In portrait, a playing read-aloud or audio sync takes priority and jumps to
                    // its page. Otherwise spread n maps to page 2n-1, so spread 3 gives 5.
                    if (SDKManager.getInstance().isReadAloudPlaying() || SDKManager.getInstance().isAudioSyncPlaying()) {
                        pageViewPager.setCurrentItem(SDKManager.getInstance().getPageIndexforAudioSync());
                    } else {
                        if (pageModeFlag == 0) {
                            pageViewPager.setCurrentItem(pagePosProtract * 2 - 1);
                        } else if (pageModeFlag == 2) {
                            pageViewPager.setCurrentItem(pagePosProtract * 2 - 1);
                        } else {
                            // Any other page mode keeps the index unchanged and resets the page
                            // mode to 0, both here and in SDKManager.
                            pageViewPager.setCurrentItem(pagePosProtract);
                            pageModeFlag = 0;
                            SDKManager.getInstance().setPageMode(0);
                        }
                    }
                    final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);

                    pageViewPager.setLayoutParams(layoutParams);
                }

            }, 300);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The bus subscription starts here and lasts until onDestroy clears disposables, so it
        // outlives any recreation of the view.
        super.onCreate(savedInstanceState);
        disposables = new CompositeDisposable();
        eventSource = EventBus.getInstance();
        subscribeToEvents();
        pageChangeListener = new PageChangeListener();
        // Only created when missing, so bookmarks cached on this instance are kept.
        if (bookmarkMap == null) {
            bookmarkMap = new HashMap<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.kitaboo_fixedlayout_view, container, false);
        // Tells the host the reader is attached, records the current user, resets the mode to
        // navigation and registers this fragment as listener for highlights, audio sync, pen
        // marks, protractor updates and rectangle drawing.
        playerListener.onReaderAttached();
        UserVO userVO = new UserVO();
        userVO.setUserID(KitabooSDKModel.getInstance().getUserID());
        GlobalDataManager.getInstance().setUserVO(userVO);
        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
        GlobalDataManager.getInstance().setHighlightmanagerListener(this);
        GlobalDataManager.getInstance().setAudioSyncListener(this);
        GlobalDataManager.getInstance().setPenMarkerEventListner(this);
        GlobalDataManager.getInstance().setProtractorUpdateDeleteListener(this);
        GlobalDataManager.getInstance().setRectDrawEventListner(this);

        // The book mode can lock orientation: the one-page landscape mode forces sensor landscape,
        // "portrait" forces sensor portrait, and any other mode leaves rotation free.
        if (SDKManager.getInstance().getBookMode().equalsIgnoreCase(landscapeBookMode)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (SDKManager.getInstance().getBookMode().equalsIgnoreCase(portraitBookMode)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        return rootView;

    }

    @Override
    public void onDestroy() {

        // Clears the custom highlight view, then picks the page to save as last visited from the
        // spread at the current page position.
        SDKManager.getInstance().setCustomHighlightView(null);
        final IPage leftPage;
        if (pageViewPager == null || (FixedPageAdapter) pageViewPager.getAdapter() == null) {
            leftPage = null;
        } else {
            if (((FixedPageAdapter) pageViewPager.getAdapter()).getPagesForSpread(GlobalDataManager.getInstance().getCurrentPagePosition()) == null) {
                leftPage = null;
            } else {
                final IPage[] pages = ((FixedPageAdapter) pageViewPager
                        .getAdapter()).getPagesForSpread(GlobalDataManager.getInstance()
                        .getCurrentPagePosition());
                // With two pages in the spread the second one is saved, otherwise the only one. No
                // spread or an empty one means nothing is saved.
                if (pages == null || pages.length == 0)
                    leftPage = null;
                else if (pages.length > 1)
                    leftPage = pages[1];
                else
                    leftPage = pages[0];
            }
            ((FixedPageAdapter) pageViewPager.getAdapter()).releaseResources();
            // The pager is released and stops reporting page changes before the save below, which
            // still reads the adapter for setLastVisitedPage.
            pageViewPager.release();
            pageViewPager
                    .removeOnPageChangeListener(pageChangeListener);

            // The per-page info list in GlobalDataManager is emptied because its pages are gone.
            if (GlobalDataManager.getInstance().getPagePdfuimInfos() != null)
                GlobalDataManager.getInstance().getPagePdfuimInfos().clear();
        }

        if (leftPage != null) {
            playerListener.saveLastVisitedPage(leftPage);
            ((FixedPageAdapter) pageViewPager.getAdapter())
                    .setLastVisitedPage(leftPage.getPageID());
        }

        // Once these run, callbacks that check playerListener for null do nothing, and the bus no
        // longer reaches dispatchEvent.
        pageChangeListener = null;
        eventSource.clearIfDisposed(disposables);
        playerListener = null;

        disposables.clear();
        SDKManager.getInstance().destroy();
        super.onDestroy();
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Drag listener of the overlay on tablets. Only the plain-text drags started by
        // startAnnotationDrag are accepted.
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                // Returning true only for plain-text clips is what lets this view receive the
                // later drop. Returning false opts the view out of the rest of that drag.
                if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    return true;
                } else
                    return false;
            case DragEvent.ACTION_DRAG_ENTERED:
                return true;
            case DragEvent.ACTION_DRAG_EXITED:
                return true;
            case DragEvent.ACTION_DRAG_LOCATION:
                return true;
            case DragEvent.ACTION_DRAG_ENDED:
                return true;
            case DragEvent.ACTION_DROP:
                String clipData = event.getClipData().getItemAt(0).getText().toString();
                // Drop coordinates are relative to the overlay view.
                int x_cord = (int) event.getX();
                int y_cord = (int) event.getY();
                // The target page defaults to 0, the left or only page.
                GlobalDataManager.getInstance().setCurrentTouchedPagePosition(0);
                // In a two-page landscape spread on a tablet, a drop right of centre belongs to
                // page 1 and x is made relative to that page: with a width of 2000, x 1300 gives
                // page 1 and x 300.
                if (Utils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE && SDKManager.getInstance().getActivatedAnnotationVO() != null) {
                    if (!com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(getContext()) && !SDKManager.getInstance().getBookMode().equalsIgnoreCase(landscapeBookMode)) {
                        if (x_cord > Utils.getDeviceWidth(getContext()) / 2) {
                            GlobalDataManager.getInstance().setCurrentTouchedPagePosition(1);
                            x_cord = x_cord - Utils.getDeviceWidth(getContext()) / 2;
                        }
                    }
                }

                if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.MODE_TEXT_ANNOTATION && Utils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE && SDKManager.getInstance().getActivatedAnnotationVO() != null) {
                    if (!com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(getContext()) && !SDKManager.getInstance().getBookMode().equalsIgnoreCase(landscapeBookMode)) {
                        // The annotation is moved only when it lands on a page other than its own.
                        // Its folio, chapter and page IDs are copied from the target page, and its
                        // origin is stored in page units.
                        if (!SDKManager.getInstance().getActivatedAnnotationVO().getFolioID().equalsIgnoreCase(SDKManager.getInstance().getCurrentActivatedPageList().get(GlobalDataManager.getInstance().getCurrentTouchedPagePosition()).getFolioID())) {
                            PDFPage pdfPage = SDKManager.getInstance().getCurrentActivatedPageList().get(GlobalDataManager.getInstance().getCurrentTouchedPagePosition());
                            SDKManager.getInstance().getActivatedAnnotationVO().setFolioID(pdfPage.getFolioID());
                            SDKManager.getInstance().getActivatedAnnotationVO().setChapterName(pdfPage.getChapterName());
                            SDKManager.getInstance().getActivatedAnnotationVO().setPageID(pdfPage.getPageID());
                            SDKManager.getInstance().getActivatedAnnotationVO().setChapterId(pdfPage.getChapterID());
                            // For the left page, SDKManager's width-to-be-reduced is subtracted
                            // first. The result is divided by the current scale, so x 300 at scale
                            // 1.5 becomes 200.
                            int draggedViewPosition = x_cord;
                            if (GlobalDataManager.getInstance().getCurrentTouchedPagePosition() == 0) {
                                draggedViewPosition = x_cord - (SDKManager.getInstance().getWidthToBeReduced());
                            }
                            SDKManager.getInstance().getActivatedAnnotationVO().setX1(draggedViewPosition / SDKManager.getInstance().getCurrentScale());
                            SDKManager.getInstance().getActivatedAnnotationVO().setY1(y_cord / SDKManager.getInstance().getCurrentScale());
                        }
                    }
                }
                // The drop ends with the overlay hidden and the host asked to refresh the page
                // after the drag.
                v.setVisibility(View.VISIBLE);
                dragParentLayout.setVisibility(View.INVISIBLE);
                annotationListener.refreshPageAfterDragAnnotaion();
                return true;
            default:
                return false;
        }

    }

    @Override
    public void onHighlightTaped(HighlightVO highlightVO) {
        // Taps on highlights created by other users are ignored; only the current user's
        // highlights reach the host.
        if (highlightVO != null && highlightVO.getCreatedByUserVO().getUserID() == KitabooSDKModel.getInstance().getUserID()) {
            playerListener.onHighlightTaped(highlightVO);
        }
    }

    @Override
    public void onRendererTapped() {

        playerListener.onTapofBookRenderer(null);
    }

    @Override
    public void onRendererTouched(MotionEvent event) {

        // Any active highlight selection on the current page is cleared before the host sees the
        // touch.
        clearActiveHighlightSelection();
        if (playerListener != null) {
            playerListener.onTapofBookRenderer(event);
        }
    }

    @Override
    public void onSelectionCancelled() {
        clearActiveHighlightSelection();
    }


    @Override
    public void onNoteTaped(HighlightVO highlightVO) {
        playerListener.onNoteClick(highlightVO);
    }

    @Override
    public void onNoteDragged(HighlightVO highlightVO) {
    }

    @Override
    public void onPageIdChanged(String folioId, boolean isLoaded) {
        if (playerListener != null) {
            playerListener.onPageIdChanged(folioId, isLoaded);
        }
    }

    @Override
    public void onPagetextSelected(Rect rect, String SearchResult) {

        playerListener.onPageTextSelected(rect, SearchResult);

    }

    @Override
    public void onPenDrawCompleted(BrivatecVO brivatecVo) {
        playerListener.onPenDrawCompleted(brivatecVo);
    }

    @Override
    public void onPenSelectedForDeletion(BrivatecVO brivatecVO) {
        playerListener.onPenSelectedForDeletion(brivatecVO);
    }

    @Override
    public void onPenUndoCompleted(BrivatecVO brivatecVO) {
        playerListener.onPenUndoCompleted(brivatecVO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only the storage request made by requestStoragePermission is handled. An empty
            // result, as when the request is interrupted, counts as a denial.
            case 2001: {
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    AlertDialogHelper.showAlertDialog(new View(getActivity()), 1,
                            getActivity(),
                            getResources().getString(R.string.permission_request),
                            getResources().getString(
                                    R.string.storage_permission_not_granted), null);
                }
                break;
            }
        }
    }

    @Override
    public void onRectDrawCompleted(DragRectView dragRectView) {
        playerListener.onRectDrawCompleted(dragRectView);
    }

    @Override
    public void onScaleChanged(float mScaleFactor) {
        if (playerListener != null) {
            playerListener.onScaleChanged(mScaleFactor);
        }
    }

    @Override
    public void onStickynoteLongpress(View view) {
        playerListener.onStickynoteLongpress(view);

    }

    /**
     * In text-annotation mode, a touch on the page places a new text annotation there (the overlay
     * leaves the touch to its parent, so a press is all it sees of it).
     */
    @Override
    public void touchEventCalled(MotionEvent ev) {
        // Only ACTION_DOWN is acted on. The annotation created at the point is posted to the bus,
        // and the AnnotationHolder case of dispatchEvent adds it to the page and notifies the
        // host.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            ScalableEditText annotation = getAnnotationAtPoint(new Point((int) ev.getX(), (int) ev.getY()));
            if (annotation != null) {
                // the page's overlay sizes a text box by its custom size, in page units as x1 and y1 are
                annotation.setCustomWidth(340 / SDKManager.getInstance().getCurrentScale());
                annotation.setCustomHeight(180 / SDKManager.getInstance().getCurrentScale());
                // At scale 2 the box becomes 170 by 90. Delivery goes through observeOn on the
                // main thread, so the box joins the page after this method has returned.
                EventBus.getInstance().post(new AnnotationHolder(annotation));
            }
        }
    }

    @Override
    public void onUpdateKeyboardButtonVisibility(int i) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("TAG", "Context: " + getContext() + " act: " + getActivity());
        // Binds the pager and the side bookmark views. The host context is cast to the bookmark
        // listener, so it must implement that interface as well.
        pageViewPager = (ControlledViewPager) view.findViewById(R.id.book_reader);
        // The zoom scale must be set through setZoomScale before the view is created. Until then
        // it is 0.
        pageViewPager.setZoomScale(zoomScale);
        topLeftBookmark = (SideBookMarkView) view.findViewById(R.id.topLeftBookMark);
        topRightBookmark = (SideBookMarkView) view.findViewById(R.id.topRightBookMark);
        topRightBookmarkParent = (FrameLayout) view.findViewById(R.id.par_topRightBookMark);

        topLeftBookmark.setlistner((BoomarkActionListner) getContext());
        topRightBookmark.setlistner((BoomarkActionListner) getContext());
        ((BoomarkActionListner) Objects.requireNonNull(getContext())).bookmarkAccessibility(topRightBookmark);
        dragParentLayout = (LinearLayout) view.findViewById(R.id.drag_parent);
        // The left bookmark is only used for tablet landscape spreads; portrait and phones hide
        // it.
        if (Utils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_PORTRAIT || com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(getContext())) {
            topLeftBookmark.setVisibility(View.GONE);
        }
        if (SDKManager.getInstance().getSelectedLanguage() != null) {
            // Right-to-left books (the SDK flag, or language "ar" or "hb") mirror the pager with a
            // 180 degree Y rotation. The right bookmark is moved to the left with a small negative
            // margin and rotated the same way.
            if (SDKManager.getInstance().isThisRTLLayout() || SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar") || SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("hb")) {
                pageViewPager.setRotationY(180);
                final FrameLayout.LayoutParams bookParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                bookParams.setMargins(-10, 0, 0, 0);
                bookParams.gravity = Gravity.LEFT;
                topRightBookmark.setLayoutParams(bookParams);
                topRightBookmark.setRotationY(180);
            } else {
                pageViewPager.setRotationY(0);
                topRightBookmark.setGravity(Gravity.RIGHT);
            }
        }
        pageViewPager.setZoomScale(zoomScale);

        // The drag overlay listens for drops only on tablets, so text annotations can only be
        // dragged there.
        if (!com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(getContext())) {
            dragParentLayout.setOnDragListener(FixedLayoutFragment.this);
        }
        pageViewPager.setCallBackEvent(this);
        // Keeps one page on each side of the current item alive.
        pageViewPager.setOffscreenPageLimit(1);
        pageViewPager.addOnPageChangeListener(pageChangeListener);
        pageViewPager.setVisibility(View.VISIBLE);
        GlobalDataManager.getInstance().setHighlightmanagerListener(this);
        GlobalDataManager.getInstance().setEquationEditCall(this);
        // The side_bookmark resource flag turns on the right bookmark. The left one also needs
        // tablet landscape and an item past the first.
        if (getContext().getResources().getBoolean(R.bool.side_bookmark)) {
            topRightBookmark.setVisibility(View.VISIBLE);
        }
        if (getContext().getResources().getBoolean(R.bool.side_bookmark)) {
            if (!Utils.IsDeviceTypeMobile(getActivity()) && Utils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE && topLeftBookmark != null && pageViewPager.getCurrentItem() > 0) {
                topLeftBookmark.setVisibility(View.VISIBLE);
            }
        }

    }

    private void subscribeToEvents() {
        // If the bus already has subscribers, clearIfDisposed runs first with this fragment's
        // container. The new observer is then added to disposables so onDestroy can end it, and
        // its events arrive on the main thread.
        if (eventSource.hasSubscribers()) {
            eventSource.clearIfDisposed(disposables);
        }
        disposables.add(eventSource.getObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(createEventObserver()));
    }

    /**
     * Opens the protractor tool, a web page from the app assets, in a dialog the size of a PDF
     * page that a tap outside or the back key cannot cancel. The page reports back through
     * ProtractorBridge, which its scripts see as "android".
     */
    public void showProtractorDialog() {
        protractorBridge = new ProtractorBridge();

        protractorDialog = new Dialog(getContext(), R.style.Theme_Dialog);
        protractorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        protractorDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        protractorDialog.setContentView(R.layout.protator_view);
        protractorDialog.getWindow().setLayout(SDKManager.getInstance().getPdfPageWidth(), SDKManager.getInstance().getPdfPageHeight());
        protractorView = protractorDialog.findViewById(R.id.webview);
        protractorBridge.setListener(this);
        protractorView.clearCache(true);

        protractorView.loadUrl("file:///android_asset/protractor-tool/index.html");
        protractorView.getSettings().setJavaScriptEnabled(true);
        protractorView.getSettings().setLoadWithOverviewMode(true);
        protractorView.getSettings().setUseWideViewPort(true);
        protractorView.setBackgroundColor(0x00000000);

        protractorView.addJavascriptInterface(protractorBridge, "android");

        protractorDialog.setTitle(null);

        protractorDialog.setCancelable(false);
        protractorDialog.setCanceledOnTouchOutside(false);
        protractorDialog.show();

        // After the page loads, reads the canvas size from it to get the screen-per-canvas scale
        // factors that parseProtractorPoints uses.
        protractorView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(protractorView, url);
                protractorView.getMeasuredHeight();
                protractorView.getMeasuredWidth();
                protractorView.evaluateJavascript("javascript:document.getElementById('protractorCanvas').width",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                if (!s.equalsIgnoreCase("null")) {
                                    // The script result is the string "null" when the canvas or
                                    // value is missing. Otherwise scalex is the global view's
                                    // width divided by the canvas width, so 1200 / 600 gives 2;
                                    // scaley below is worked out the same way from heights.
                                    GlobalDataManager.getInstance().setScalex(GlobalDataManager.getInstance().getView().getWidth() / (Float.parseFloat(s)));
                                }

                            }

                        });

                protractorView.evaluateJavascript("javascript:document.getElementById('protractorCanvas').height",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                if (!s.equalsIgnoreCase("null"))
                                    GlobalDataManager.getInstance().setScaley(GlobalDataManager.getInstance().getView().getHeight() / (Float.parseFloat(s)));
                            }

                        });

            }
        });

        protractorView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webview = (WebView) v;

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (!webview.canGoBack()) {
                                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
                            }
                    }
                }
                return true;
            }
        });

    }

    @Override
    public void onProtractorClosed() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                protractorDialog.dismiss();
                protractorListener.onProtractorCloseClicked();
            }
        });
    }

    @Override
    public void onBrivatecSelected(BrivatecVO vo) {

        protractorListener.onProtractorDelete(vo);
    }

    @Override
    public void onProtractorDone(String
                                         value) {
        try {
            // The value from the page is unescaped, then parsed as JSON holding "PathPoints" (an
            // array of point arrays) and "toolData" (kept as a string).
            String decodedString = com.rentalio.epubreader.Utility.Utils.unescapeString(value);

            BrivatecVO brivatecVO = new BrivatecVO();

            JSONObject jsn = new JSONObject(decodedString);
            brivatecVO.setDateTime(Utils.getDateTime());
            // The new shape gets a fixed mode value, the current folio and the page ID of the
            // first activated page.
            brivatecVO.setMode("N");
            brivatecVO.setFolioID(SDKManager.getInstance().getCurrentFolioId());
            brivatecVO.setPointarray(parseProtractorPoints(new JSONArray(jsn.getString("PathPoints"))));
            brivatecVO.setmBrivatec(false);
            brivatecVO.setPageId(String.valueOf(SDKManager.getInstance().getCurrentActivatedPageList().get(0).getPageID()));
            brivatecVO.setmToolData(jsn.getString("toolData"));

            // Dismissal comes after parsing, so malformed input is only logged and the dialog
            // stays open.
            protractorDialog.dismiss();
            protractorListener.onProtractorDoneClicekd(brivatecVO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flattens the nested point arrays into one list in order, scaling canvas coordinates to the
     * screen: x 100 with scalex 2 and source scale 1.25 becomes 160, cut to an int.
     */
    public ArrayList<Point> parseProtractorPoints(JSONArray jPoints) {

        ArrayList<Point> points = new ArrayList<Point>();

        try {
            for (int i = 0; i < jPoints.length(); i++) {

                for (int j = 0; j < jPoints.getJSONArray(i).length(); j++) {
                    Point p1 = new Point();
                    p1.set((int) (jPoints.getJSONArray(i).getJSONObject(j).getInt("x") * GlobalDataManager.getInstance().getScalex() / GlobalDataManager.getInstance().getSourceScale()),
                            (int) (jPoints.getJSONArray(i).getJSONObject(j).getInt("y") * GlobalDataManager.getInstance().getScaley() / GlobalDataManager.getInstance().getSourceScale()));
                    points.add(p1);
                }
            }

        } catch (Exception e) {

        }

        // A parse error stops the loop, but the points read so far are still returned.
        return points;
    }

    @Override
    public void onBrivatecDeselected(BrivatecVO brivatecVO) {

        protractorListener.onProtractorUpdate(brivatecVO);
    }

    @Override
    public void closeDictionary() {
        playerListener.closeDictionaryView();
    }

    @Override
    public void closeStickyNoteOverLay(float xPos, float yPos) {
        playerListener.closeStickyNoteOverLay(xPos, yPos);
    }

    @Override
    public void highlightDrawCompleted(HighlightVO highlightVO) {
        if (playerListener != null) {
            playerListener.onHighlightDrawComplete(highlightVO);
        }
    }

    private void loadTypeface() {

        // Uses the font file from Utils when one is configured, otherwise the bundled default font
        // asset.
        String fontPath = Utils.getFontFilePath();
        if (fontPath != null && !fontPath.isEmpty()) {
            typeface = Typefaces.get(activityContext, fontPath);
        } else
            typeface = Typefaces.get(activityContext, "kitabooread.ttf");
    }

    /**
     * Function to mark the selected links as correct or wrong.
     *
     * @param inputLinkList - Selected Links which is to be marked
     * @param answer        - Show answer based on correct or wrong button click.
     */

    public void markLinkAnswers(ArrayList<LinkVO> inputLinkList, boolean answer) {


        // Scans every live page view for the renderer of the links' folio, taken from the first
        // link, so all the links should share one folio. An empty list just fails inside the try
        // and changes nothing.
        for (ZoomablePage mChildView : ((FixedPageAdapter) pageViewPager.getAdapter()).getPageViews()) {
            if (mChildView != null) {

                ViewGroup children = (ViewGroup) mChildView.getChildAt(0);
                try {
                    for (int i = 0; i < children.getChildCount(); i++) {
                        View child = children.getChildAt(i);
                        if (child.getClass() == PageRenderer.class) {
                            PageRenderer renderer = (PageRenderer) children.getChildAt(i);
                            if (renderer.getData().getFolioID().equals(inputLinkList.get(0).getFolioID())) {
                                for (int k = 0; k < renderer.getAssetsViewGroup().getChildCount(); k++) {

                                    View childView = renderer.getAssetsViewGroup().getChildAt(k);
                                    // Only fill-in-blank edit views and dropdown views carry
                                    // answers. Each one whose link ID is in the input list turns
                                    // green for correct or red for wrong.
                                    if (childView instanceof LinkEditFIBView) {
                                        LinkEditFIBView linkEditView = (LinkEditFIBView) renderer.getAssetsViewGroup().getChildAt(k);
                                        if (containsEditLink(linkEditView, inputLinkList)) {
                                            if (answer) {
                                                linkEditView.setBackGroundGreen(linkEditView.getLinkObject());
                                            } else {
                                                linkEditView.setBackGroundRed(linkEditView.getLinkObject());
                                            }
                                        }
                                    } else if (childView instanceof LinkDropDownViewer) {
                                        LinkDropDownViewer linkDropDownViewer = (LinkDropDownViewer) renderer.getAssetsViewGroup().getChildAt(k);
                                        if (containsDropDownLink(linkDropDownViewer, inputLinkList)) {
                                            if (answer) {
                                                linkDropDownViewer.setBackGroundGreen(linkDropDownViewer.getLinkObject());
                                            } else {
                                                linkDropDownViewer.setBackGroundRed(linkDropDownViewer.getLinkObject());
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                }

            }
        }

    }

    /**
     * Linear scan that stops at the first link with the same ID; an empty list gives false.
     */
    private boolean containsEditLink(LinkEditFIBView linkEditView, ArrayList<LinkVO> inputLinkList) {
        boolean contains = false;
        for (LinkVO linkVO : inputLinkList) {
            if (linkVO.getLinkID() == linkEditView.getData().getLinkID()) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Same check as containsEditLink, for dropdown views.
     */
    private boolean containsDropDownLink(LinkDropDownViewer linkDropDownViewer, ArrayList<LinkVO> inputLinkList) {
        boolean contains = false;
        for (LinkVO linkVO : inputLinkList) {
            if (linkVO.getLinkID() == linkDropDownViewer.getData().getLinkID()) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Shared handling of a new spread at pager item pos, reached from either scroll path of
     * PageChangeListener. isSettling is passed to the host unchanged.
     */
    private void handlePageChange(int pos, IPage[] pages, boolean isSettling) {

        if (pages != null) {
            pageMpoList = new ArrayList<>();
            pageLinkList = new ArrayList<>();
            // Paths inside the open book, so bookPath must have been set by loadBook.
            String sqlitePath = bookPath + "/assets/xml-bin" + "/xml.sqlite";
            String webXmlPath = bookPath + "/assets/web.xml";
            // Teacher-exclusive support is read from web.xml on every change and passed, with the
            // role name and book ID, to the markup query.
            SDKManager.getInstance().setTeacherExclusive(Utils.getTeacherExclusiveSupported(webXmlPath));
            // Each page has its markups reloaded. Linked objects of every page go into a fresh
            // list, so a two-page spread publishes the links of both pages.
            for (int m = 0; m < pages.length; m++) {
                if (getContext() != null) {
                    pages[m].setMarkupsList(BookDatabase.getInstance(getContext(), sqlitePath)
                            .getMarkups(pages[m].getFolioID(), Utils.getTeacherExclusiveSupported(webXmlPath), SDKManager.getInstance().getRoleName(),
                                    GlobalDataManager.getInstance().getLocalBookData().getBookID()));

                    pageLinkList = BookDatabase.getInstance(getContext(), sqlitePath)
                            .getMpoLinks(pages[m].getFolioID(), GlobalDataManager.getInstance().getLocalBookData().getBookID());
                    pageMpoList.addAll(pageLinkList);
                }
            }
            // The public field and SDKManager are given the same list object.
            currentMpoList = pageMpoList;
            SDKManager.getInstance().setCurrentPageMpoList(pageMpoList);
        }

        // One timestamp serves every page of the spread, so both pages record the same open time.
        openTimeStamp = com.rentalio.epubreader.Utility.Utils.getDateTime();

        if (com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(activityContext)
                && GlobalDataHolder.getInstance().isOrientationChanged() && playerListener != null) {
            SDKManager.getInstance().IsThumbClicked();
        }
        if (pages != null)
        for (IPage mpage : pages) {
            mpage.setOpenTimeStamp(openTimeStamp);
            Log.e("savePageTrackingData", "FixedLayoutView onPageCall setOpenTimeStamp:   " + mpage.getOpenTimeStamp());


        }
        // SDKManager tracks the pager item, not the folio index.
        if (pageViewPager != null) {
            SDKManager.getInstance().setcurrentPageIndex(pageViewPager.getCurrentItem());
        }
        Log.e("TAG", "FetchBookLastVisitedFolioResponse page change 11st:  NoOfPage :" + pos);

        // The host is told after markups and timestamps are set, so it sees the updated pages.
        playerListener.onPageChanged(pos, pages, isSettling);


        // The page position is recorded only for two-page spreads whose second page exists.
        if (pages != null && pages.length > 1 && (pages[1] != null)) {
            GlobalDataManager.getInstance().setPagePos(pos);
        }

        // The left bookmark shows only on tablet landscape past the first item; phones, portrait
        // and the first item hide it.
        if (pageViewPager != null && pageViewPager.getCurrentItem() != 0 && !Utils.IsDeviceTypeMobile(getActivity()) && Utils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE && topLeftBookmark != null) {
            topLeftBookmark.setVisibility(View.VISIBLE);
        } else if (topLeftBookmark != null) {
            topLeftBookmark.setVisibility(View.GONE);
        }
        updateBookmarkViews(pages);

    }

    /**
     * Zooms the current page about the screen centre: on a 1080 x 1920 screen the pivot is (540,
     * 960). trxType 1 zooms in, any other value zooms out, and scale is passed through.
     */
    private void zoomToCenter(int trxType, int scale) {
        ViewGroup root = (ViewGroup) pageViewPager.getPageView(pageViewPager.getCurrentItem());
        if (root != null) {
            ViewGroup children = (ViewGroup) root.getChildAt(0);
            try {
                // Fling is turned off and the zoom is flagged as running before the pager's zoom
                // call.
                GlobalDataManager.getInstance().setFlingEnabled(false);
                GlobalDataManager.getInstance().setZoomInProgress(true);
                View child = children.getChildAt(0);
                // Only the first child is checked, so the zoom happens only when that child is a
                // PageRenderer.
                if (child.getClass() == PageRenderer.class) {
                    PageRenderer renderer = (PageRenderer) children.getChildAt(0);
                    if (trxType == 1) {// Zoom In action.
                        if (Utils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE) {
                            pageViewPager.zoomInLandscape(Utils.getDeviceWidth(getContext()) / 2, Utils.getDeviceHeight(getContext()) / 2, scale);
                        } else {
                            pageViewPager.zoomInPortrait(Utils.getDeviceWidth(getContext()) / 2, Utils.getDeviceHeight(getContext()) / 2, scale);
                        }
                    } else {// Zoom out action.
                        if (Utils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE) {
                            pageViewPager.zoomOutLandscape(Utils.getDeviceWidth(getContext()) / 2, Utils.getDeviceHeight(getContext()) / 2, scale);
                        } else {
                            pageViewPager.zoomOutPortrait(Utils.getDeviceWidth(getContext()) / 2, Utils.getDeviceHeight(getContext()) / 2, scale);
                        }
                    }

                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * onAttach calls this with the host activity.
     */
    public void setPlayerListener(OnPlayerEventsListener playerListener) {
        this.playerListener = playerListener;
    }

    /**
     * Single entry point for all bus events, run on the main thread. The chain tests the event's
     * class in order and the first match wins. Most cases either set the shared player mode or act
     * on the renderer of one folio or page.
     */
    private void dispatchEvent(Object event) {
        if (event instanceof BookmarkEvent) {
            // A bookmark event ends the tap state of every highlight manager on the current page.
            clearHighlights();
        } else if (event instanceof IconButtonHolder) {
            IconButtonHolder clickIconButtonHolder = (IconButtonHolder) event;
            GlobalDataManager.getInstance().setEqEditorButton(clickIconButtonHolder.getButton());
        } else if (event instanceof PageTurnEvent) {
            // A page-turn event opens the protractor tool.
            showProtractorDialog();
        } else if (event instanceof ProtractorModeState) {
            if (((ProtractorModeState) event).isEnabled()) {
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.PROTRACTOR);

            } else {
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
            }
        } else if (event instanceof SearchParams) {
            SearchParams searchParams = (SearchParams) event;
            // An empty query clears the search highlights instead of searching. Otherwise the page
            // search task runs on the shared thread pool.
            if (!searchParams.getSearchText().isEmpty()) {
                SearchRequest request = new SearchRequest(searchParams.getSearchText(),
                        searchParams.getSearchItem(), searchParams.isFromElasticSearch(), searchParams.isPrevButtonClicked());
                searchTask = new PageSearchTask();
                searchTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR,
                        request);
            } else {
                clearSearchHighlightsDelayed();
            }

        } else if (event instanceof PageForwardAction) {

        } else if (event instanceof HighlightActionHolder) {
            HighlightActionHolder holder = (HighlightActionHolder) event;
            // The host-supplied view for highlight actions is kept in SDKManager; onDestroy clears
            // it.
            SDKManager.getInstance().setCustomHighlightView(holder.getHighlightActionView());
        } else if (event instanceof RedrawSearchRectsAction) {
            // Redraws only when an earlier search left rectangles.
            if (searchRects != null && searchRects.size() > 0)
                highlightWordRectsDelayed();

        } else if (event instanceof BookmarkViewHolder) {
            BookmarkViewHolder bookmarkViewHolder = (BookmarkViewHolder) event;
            // The view is attached to every live page view whose renderer shows that folio.
            attachViewToFolio(bookmarkViewHolder.getBookmarkView(), bookmarkViewHolder.getFolioId());
            bookmarkViewHolder.getBookmarkView().getLayoutParams();

        } else if (event instanceof PrintPageInfo) {

            PrintPageInfo printPageInfo = (PrintPageInfo) event;
            addViewToFolio(printPageInfo.getPrintPageView(), printPageInfo.getFolioId());
        } else if (event instanceof FolioListHolder) {
            FolioListHolder foliolistHolder = (FolioListHolder) event;
            pageViewPager.setFolioList(foliolistHolder.getFolioList());
        } else if (event instanceof HighlightStyle) {
            HighlightStyle holder = (HighlightStyle) event;
            refreshHighlight(holder.getHighlightVo());
        } else if (event instanceof SearchTextHolder) {
            SearchTextHolder searchTextholder = (SearchTextHolder) event;
        } else if (event instanceof BookLaunchData) {
            BookLaunchData holder = (BookLaunchData) event;
            if (holder.getBook() != null) {
                // Loading starts only when the event carries a book.
                loadBook(holder.getBook(), holder.isJumpToBookInNative());
            }
        } else if (event instanceof HighlightHolder) {
            HighlightHolder holder = (HighlightHolder) event;
            updateHighlightForFolio(holder.getHighlightObj());
        } else if (event instanceof RefreshAction) {
        } else if (event instanceof IndexHolder) {
            IndexHolder holder = (IndexHolder) event;
            setStartPage(holder.getIndex());
        } else if (event instanceof DeletedHighlightHolder) {
            DeletedHighlightHolder holder = (DeletedHighlightHolder) event;
            // A deleted highlight with empty text goes through the review-mode path, which cancels
            // or finishes the renderer task; any other deleted highlight just has its folio's task
            // cancelled.
            if (holder.getHighlight().getHighlightedText().isEmpty()) {
                updateHighlightReviewMode(holder.getHighlight());
            } else {
                clearHighlightsForFolio(holder.getHighlight());
            }
        } else if (event instanceof BookmarkList) {
            BookmarkList bookmarkList = (BookmarkList) event;
            ArrayList<BookMarkVO> bookmarks = bookmarkList.getBookmarks();
            // Only the first bookmark of the list is shown.
            if (bookmarks.size() > 0) {
                showBookmark(bookmarks.get(0));
            }

        } else if (event instanceof PageLinkInfo) {
            PageLinkInfo pageLinkInfo = (PageLinkInfo) event;
            // IDs flagged as pager indices go straight to the pager; others are folio indices that
            // goToPageIndex converts. Fling is re-enabled either way.
            if (pageLinkInfo.isPageIndex()) {
                pageViewPager.setCurrentItem(pageLinkInfo.getPageId());
                GlobalDataManager.getInstance().setFlingEnabled(true);
            } else {
                goToPageIndex(pageLinkInfo.getPageId(), pageLinkInfo.isMobile());
                GlobalDataManager.getInstance().setFlingEnabled(true);
            }
        } else if (event instanceof HighlightRef) {
            HighlightRef highlightRef = (HighlightRef) event;
            navigateToHighlightPage(highlightRef.getHighlightObj());
            GlobalDataManager.getInstance().setFlingEnabled(true);
        } else if (event instanceof FolioIdHolder) {
            FolioIdHolder folioIdHolder = (FolioIdHolder) event;
            goToPageIndex(((FixedPageAdapter) pageViewPager.getAdapter())
                    .getFolioIndex(folioIdHolder.getFolioId()), Utils.IsDeviceTypeMobile(getActivity()));
            GlobalDataManager.getInstance().setFlingEnabled(true);
        } else if (event instanceof ViewWrapper) {
            ViewWrapper holder = (ViewWrapper) event;
            startHighlightMode(holder.getView());
        } else if (event instanceof AssetFolioHolder) {
            // The pen listener is registered again before the renderer tasks for that folio are
            // cancelled; the review case below finishes them instead.
            GlobalDataManager.getInstance().setPenMarkerEventListner(this);
            AssetFolioHolder holder = (AssetFolioHolder) event;
            cancelTasksForAsset(holder.getAssetType(), holder.getFolioId());
        } else if (event instanceof AssetReviewHolder) {
            GlobalDataManager.getInstance().setPenMarkerEventListner(this);
            AssetReviewHolder holder = (AssetReviewHolder) event;
            finishTasksForReview(holder.getAssetType(), holder.getFolioId());
        } else if (event instanceof HighlightPointHolder) {
            HighlightPointHolder holder = (HighlightPointHolder) event;
            // The result is written back into the holder object itself.
            HighlightVO highlightVO = getHighlightAtPoint(holder.getPoint());
            holder.setHighlight(highlightVO);
        } else if (event instanceof OpenNoteAction) {
            // Opening a note switches the player to pen mode and makes this fragment the pen
            // listener.
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.PEN_ENABLE);
            GlobalDataManager.getInstance().setPenMarkerEventListner(this);
        } else if (event instanceof ClearSelectionsAction) {
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);

        } else if (event instanceof PenColorState) {

            PenColorState holder = (PenColorState) event;
            GlobalDataManager.getInstance().setPenColor(holder.getPenColor());

        } else if (event instanceof PenSizeState) {
            PenSizeState holder = (PenSizeState) event;
            GlobalDataManager.getInstance().setPenSize(holder.getPenSize());
        } else if (event instanceof ToggleState) {
            ToggleState holder = (ToggleState) event;
            // Only an enabled toggle changes the mode, back to navigation.
            if (holder.isEnabled()) {
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
            }
        } else if (event instanceof StickyNoteModeState) {
            StickyNoteModeState holder = (StickyNoteModeState) event;
            if (holder.isEnabled()) {
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.STICKYNOTE);
            } else {
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
            }

        } else if (event instanceof HighlightModeState) {
            HighlightModeState holder = (HighlightModeState) event;
            if (holder.isEnabled()) {
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.HIGHLIGHT);
            } else {
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
                // Leaving highlight mode also clears any unfinished selection.
                clearActiveHighlightSelection();
            }

        } else if (event instanceof SwitchState) {
            SwitchState switchState = (SwitchState) event;
            if (switchState.isEnabled()) {
                // Text-annotation mode enables the annotation edit views of the current page.
                // Leaving it disables them and resets the touched page to 0.
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.MODE_TEXT_ANNOTATION);
                enableTextAnnotations();
            } else {
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
                disableTextAnnotations();
                GlobalDataManager.getInstance().setCurrentTouchedPagePosition(0);
            }
        } else if (event instanceof CurrentItemState) {
            CurrentItemState holder = (CurrentItemState) event;
            pageViewPager.setCurrentItem(holder.getCurrentItem());
            GlobalDataManager.getInstance().setFlingEnabled(true);
        } else if (event instanceof AnnotationHolder) {
            AnnotationHolder holder = (AnnotationHolder) event;
            // The new annotation view is added to its folio's page, then reported to the host as
            // drawn.
            addAnnotationToPage(holder.getAnnotationView());
            annotationListener.onAnnotationDrawCompleted(holder.getAnnotationView());
        } else if (event instanceof AnnotationEditState) {
            AnnotationEditState holder = (AnnotationEditState) event;
            // Editing ends by removing the view and clearing the activated annotation. Unless the
            // Done button ended it, the host redraws afterwards.
            removeAnnotationFromPage(holder.getAnnotationView());
            SDKManager.getInstance().setActivatedAnnotationVO(null);
            if (!holder.isFromDoneButton()) {
                annotationListener.drawAnnotationAfterRemoveEmptyView();
            }
        } else if (event instanceof ViewRef) {
            ViewRef viewRef = (ViewRef) event;
        } else if (event instanceof FloatingButtonHolder) {
            FloatingButtonHolder floatingButtonHolder = (FloatingButtonHolder) event;
            addButtonToFolio(floatingButtonHolder.getButton(), floatingButtonHolder.getFolioId());
        } else if (event instanceof NoteEvent) {
            NoteEvent holder = (NoteEvent) event;
            reapplySearchHighlights();
        } else if (event instanceof FolioAudioPlayEvent) {
            FolioAudioPlayEvent folioIdHolder = (FolioAudioPlayEvent) event;
            playAudioForFolio(folioIdHolder.getFolioId());
        } else if (event instanceof FolioIdCache) {
            FolioIdCache folioIdHolder = (FolioIdCache) event;
            loadAudioSyncForFolio(folioIdHolder.getFolioId());
        } else if (event instanceof FolioIdRef) {
            FolioIdRef folioIdHolder = (FolioIdRef) event;
            loadAllAudioSync(folioIdHolder.getFolioId());
        } else if (event instanceof CurrentItemIndex) {
            // Marks the move as an audio-sync auto scroll before the item is set.
            SDKManager.getInstance().setAutoScrollPageForAudioSync(true);
            CurrentItemIndex holder = (CurrentItemIndex) event;
            pageViewPager.setCurrentItem(holder.getCurrentItem());
            GlobalDataManager.getInstance().setFlingEnabled(true);
        } else if (event instanceof CurrentItemHolder) {
            CurrentItemHolder holder = (CurrentItemHolder) event;
            // On a page-mode change, the flag is kept for onConfigurationChanged, the adapter
            // switches mode first, and 300 ms later the item is remapped from the position read
            // now.
            pageModeFlag = holder.getCurrentItem();
            int pagePosFixed = GlobalDataManager.getInstance().getCurrentPagePosition();
            ((FixedPageAdapter) pageViewPager.getAdapter()).setPageMode(holder.getCurrentItem(), Utils.getScreenOrientation(getActivity()));
            pageViewPager.postDelayed(() -> {
                if (holder.getCurrentItem() == 2) {
                    int currentItem = pagePosFixed;
                    // Mode 2 maps a page to a spread, rounding odd indices up (5 gives 3). Other
                    // modes follow read-aloud's page if it is playing, or else map spread n to
                    // page 2n-1 (3 gives 5).
                    double a = currentItem % 2 == 0 ? Math.round(currentItem / 2) : Math.round(currentItem / 2) + 1;
                    a = Math.round(a * 1) / 1;

                    pageViewPager.setCurrentItem((int) a);
                } else {
                    if (SDKManager.getInstance().isReadAloudPlaying()) {
                        pageViewPager.setCurrentItem(SDKManager.getInstance().getPageIndexforAudioSync());
                    } else {
                        pageViewPager.setCurrentItem(pagePosFixed * 2 - 1);
                    }

                }

            }, 300);

        } else if (event instanceof ZoomState) {
            ZoomState holder = (ZoomState) event;
            zoomToCenter(holder.getZoomType(), holder.getZoomLevel());
        } else if (event instanceof DrawViewHolder) {
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.ENABLE_GROUP_SELECTION);
            // Switches to group-selection mode and registers this fragment for rectangle drawing
            // events.
            GlobalDataManager.getInstance().setRectDrawEventListner(this);
        } else if (event instanceof SearchQuery) {
            SearchQuery holder = (SearchQuery) event;
            if (!holder.getSearchQuery().isEmpty()) {
                String sqlitePath = bookPath + "/assets/xml-bin" + "/xml.sqlite";
                // The full-text query runs within this call on the main thread, and the hits go to
                // the host.
                ArrayList<SearchItemVO> searchItemArrayList = BookDatabase.getInstance(activityContext, sqlitePath).searchText(holder.getSearchQuery());
                playerListener.onSearchListAdded(searchItemArrayList);
            }
        } else if (event instanceof SearchResultParams) {
            SearchResultParams searchParams = (SearchResultParams) event;
            // Same as the SearchParams case, but runs the word search task.
            if (!searchParams.getSearchText().isEmpty()) {
                SearchRequest request = new SearchRequest(searchParams.getSearchText(),
                        searchParams.getSearchItem(), searchParams.isFromElasticSearch(), searchParams.isPrevButtonClicked());
                wordSearchTask = new WordSearchTask();
                wordSearchTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR,
                        request);
            } else {
                clearSearchHighlightsDelayed();
            }
        } else if (event instanceof ActiveState) {
            ActiveState holder = (ActiveState) event;
            holder.isActive();
        }
    }

    /**
     * Stores the book, caches its linked objects and their distinct folio IDs in SDKManager and
     * points PageNavigator at this fragment. It then loads pages into the pager unless storage
     * permission has to be asked for first.
     */
    private void loadBook(ClientBookInfoInterface clientBookInfo,
                          boolean isJumptToBookmark) {

        try {
            bookInfo = clientBookInfo;
            bookPath = clientBookInfo.getBookPath();
            String sqlitePath = bookPath + "/assets/xml-bin" + "/xml.sqlite";
            ArrayList<LinkVO> mpoList = BookDatabase.getInstance(getContext(), sqlitePath).getBookMpoList();
            ArrayList<String> folioIdList = new ArrayList<>();
            // Distinct folio IDs in first-seen order: folios A, A, B, A give [A, B].
            for (int i = 0; i < mpoList.size(); i++) {
                if (!folioIdList.contains(mpoList.get(i).getFolioID())) {
                    folioIdList.add(mpoList.get(i).getFolioID());
                }
            }
            SDKManager.getInstance().setBookMpoList(mpoList);
            SDKManager.getInstance().setBookMPOFolioList(folioIdList);
            AppLogger.getInstance().info("KitabooSDK", "playBook :" + clientBookInfo.getBookPath() + " " + clientBookInfo.getBookISBN() + " " + clientBookInfo.getBookID());
            AppLogger.getInstance().info("KitabooSDK", "playBook :" + getResources().getString(R.string.book_open_msg));
            registerBookEvents(clientBookInfo);

            // When Utils.checkForM holds and storage access is missing, permission is requested
            // and the pager is not loaded in this call; the host is still told the book loaded.
            if (Utils.checkForM() && !hasStoragePermission(getActivity())) {
                requestStoragePermission();
            } else {
                // A start page from an IndexHolder event opens the book there; 0 means the default
                // start.
                if (startPage != 0) {
                    pageViewPager.loadBookAtPage(getActivity(), clientBookInfo.getBookPath(), clientBookInfo.getBookISBN(), clientBookInfo.getBookID(), startPage, isJumptToBookmark);
                } else {
                    pageViewPager.loadBook(getActivity(), clientBookInfo.getBookPath(), clientBookInfo.getBookISBN(), clientBookInfo.getBookID(), isJumptToBookmark);
                }

                ((FixedPageAdapter) pageViewPager.getAdapter()).setOrientation(Utils.getScreenOrientation(getActivity()));
            }

            playerListener.onBookLoaded(GlobalDataManager.getInstance()
                    .getLocalBookData());

        } catch (Exception e) {
            playerListener.onBookLoadingFailed(e);
        }
    }

    private void registerBookEvents(ClientBookInfoInterface bookInfo) {
        PageNavigator.getInstance().setTarget(this);
    }

    /**
     * Either permission is enough: READ_EXTERNAL_STORAGE on older platforms or READ_MEDIA_IMAGES
     * on newer ones.
     */
    private boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
    }


    private void requestStoragePermission() {
        if (ContextCompat
                .checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat
                .checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
            // API 33 and later ask only for READ_MEDIA_IMAGES. Earlier versions ask for read and
            // write external storage, under request code 2001.
            requestPermissions(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
                    : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        }
    }

    public void startAnnotationDrag(ScalableEditText view) {
        try {
            // The clip carries the annotation's local ID as plain text, which passes the MIME
            // check in onDrag. The view itself travels as the local state.
            ClipData.Item dragElement = new ClipData.Item("" + view.getLocalID());
            String[] mimeTypes = {ClipDescription.MIMETYPE_TEXT_PLAIN};
            ClipData dragData = new ClipData("" + view.getLocalID(), mimeTypes, dragElement);
            dragShadow = new View.DragShadowBuilder(view);
            // startDragAndDrop exists from API 24; older devices use startDrag.
            if (Build.VERSION.SDK_INT >= 24)
                view.startDragAndDrop(dragData, dragShadow, view, 0);
            else
                view.startDrag(dragData, dragShadow, view, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Function to populate all the page words with highlighted color
     */
    private void highlightWordRectsDelayed() {
        // Waits one second, then gives the stored search rectangles to the renderer on the current
        // item whose page ID equals the searched page number, and sets that page ID on its
        // highlight manager. Failures, such as no search having run yet, are swallowed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup root = (ViewGroup) pageViewPager.getPageView(pageViewPager.getCurrentItem());
                if (root != null) {
                    ViewGroup children = (ViewGroup) root.getChildAt(0);
                    try {
                        for (int i = 0; i < children.getChildCount(); i++) {
                            View child = children.getChildAt(i);
                            if (child.getClass() == PageRenderer.class) {
                                PageRenderer renderer = (PageRenderer) children
                                        .getChildAt(i);
                                if (renderer
                                        .getData()
                                        .getPageID() == Integer.parseInt(searchItem.get_pageNumber())) {
                                    renderer.setSearchHighlightRects(searchRects);
                                    if (renderer.getAssetsViewGroup()
                                            .getHighlightManager() != null) {
                                        renderer.getAssetsViewGroup()
                                                .getHighlightManager()
                                                .setPageId(Integer.parseInt(searchItem.get_pageNumber()));
                                    }

                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }, 1000);
    }

    /**
     * Publishes the folio's audio-sync links to SDKManager, then asks the host to play the next
     * audio or reports that the page has none.
     */
    private void loadAudioSyncForFolio(String folioId) {
        audioSyncList = new ArrayList<>();
        String sqlitePath = bookPath + "/assets/xml-bin" + "/xml.sqlite";
        sortedLinkList = BookDatabase.getInstance(getContext(), sqlitePath).getAudioSyncLinks(folioId);
        audioSyncList.addAll(sortedLinkList);
        SDKManager.getInstance().setCurrentPageAudioSyncList(audioSyncList);
        if (audioSyncList != null && audioSyncList.size() > 0) {
            audioAutoPlayListener.playSmartBokNextAudio();
        } else {
            audioAutoPlayListener.noAudiosFoundForThePage();
        }
    }

    /**
     * Publishes every audio-sync link of the book and does not start playback.
     */
    private void loadAllAudioSync(String folioId) {
        audioSyncList = new ArrayList<>();
        String sqlitePath = bookPath + "/assets/xml-bin" + "/xml.sqlite";
        sortedLinkList = BookDatabase.getInstance(getContext(), sqlitePath).getAllAudioSyncLinks();
        audioSyncList.addAll(sortedLinkList);
        SDKManager.getInstance().setCurrentPageAudioSyncList(audioSyncList);
    }

    /**
     * Numbers all audio-sync links of the book by their order after sorting on folio ID, publishes
     * the links of the given folio, and starts playback from the first of them.
     */
    private void playAudioForFolio(String folioId) {
        audioSyncList = new ArrayList<>();
        String sqlitePath = bookPath + "/assets/xml-bin" + "/xml.sqlite";
        sortedLinkList = BookDatabase.getInstance(getContext(), sqlitePath).getAllAudioSyncLinks();
        if (sortedLinkList != null && sortedLinkList.size() > 0) {
            // Folio IDs are compared with AlphanumComparator. Each link's sequence becomes its
            // position in that order, so with folios f1, f1, f2 the f2 link gets sequence 2.
            Collections.sort(sortedLinkList, new AlphanumComparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return super.compare(((LinkVO) o1).getFolioID(), ((LinkVO) o2).getFolioID());
                }
            });
            for (int i = 0; i < sortedLinkList.size(); i++) {
                sortedLinkList.get(i).setLinkSequence(i);
                if (sortedLinkList.get(i).getFolioID().equalsIgnoreCase(folioId)) {
                    audioSyncList.add(sortedLinkList.get(i));
                }
            }
        }

        SDKManager.getInstance().setCurrentPageAudioSyncList(audioSyncList);
        if (audioSyncList != null && audioSyncList.size() > 0) {
            // SDKManager's link sequence is set to that of the folio's first link.
            SDKManager.getInstance().setLinkSequence(audioSyncList.get(0).getLinkSequence());
        }

        if (audioSyncList != null && audioSyncList.size() > 0 && audioSyncList.get(0).getLinkSequence() <= sortedLinkList.size() - 1) {
            // While audio sync plays without read-aloud, the read-aloud markup is closed instead
            // of the next audio being played.
            if (SDKManager.getInstance().isAudioSyncPlaying() && !SDKManager.getInstance().isReadAloudPlaying()) {
                audioAutoPlayListener.closeReadAloudMarkup();
            } else
                audioAutoPlayListener.playNextAudio();
        } else {
            audioAutoPlayListener.noAudiosFoundForThePage();
        }
    }

    private void setStartPage(int index) {
        startPage = index;
    }

    @Override
    public void onPageLoaded(IPage page) {
        if (getActivity() == null) {
            return;
        }
        String sqlitePath = bookPath + "/assets/xml-bin" + "/xml.sqlite";
        String webXmlPath = bookPath + "/assets/web.xml";
        SDKManager.getInstance().setTeacherExclusive(Utils.getTeacherExclusiveSupported(webXmlPath));
        if (getContext() != null) {
            page.setMarkupsList(BookDatabase.getInstance(getContext(), sqlitePath)
                    .getMarkups(page.getFolioID(), Utils.getTeacherExclusiveSupported(webXmlPath)
                            , SDKManager.getInstance().getRoleName(),
                            GlobalDataManager.getInstance().getLocalBookData().getBookID()));
            if (playerListener != null) {
                playerListener.onPageLoadingCompleted(page);
            }
            if (searchRects != null && searchRects.size() > 0) {
                highlightWordRectsDelayed();
            }
        }

        if (pageViewPager != null && pageViewPager.getCurrentItem() != 0 && !Utils.IsDeviceTypeMobile(getActivity()) && Utils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE && topLeftBookmark != null) {
            topLeftBookmark.setVisibility(View.VISIBLE);
        } else {
            if (pageViewPager != null && pageViewPager.getCurrentItem() == 0 && topLeftBookmark != null) {
                topLeftBookmark.setVisibility(View.GONE);
            }
        }
        if (playerListener != null && pageViewPager != null) {
            updateBookmarkViews(((FixedPageAdapter) pageViewPager.getAdapter()).getPagesForSpread(pageViewPager.getCurrentItem()));
        }
    }

    /**
     * Runs one SearchRequest on GlobalThreadPool's executor. doInBackground fills the request's
     * page ID and rectangles through searchTextOnPage, and onPostExecute draws them a second
     * later.
     */
    private class PageSearchTask extends PageSizeTask<SearchRequest, Void, SearchRequest> {

        @Override
        protected SearchRequest doInBackground(SearchRequest... params) {

            SearchRequest request = params[0];
            if (request != null) {
                searchTextOnPage(request.getText(), params[0].getSearchItem(),
                        params[0].isHighlightAll(), params[0].isGroupSearch(), params[0]);
            }
            return params[0];

        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(SearchRequest result) {
            highlightSearchRectsDelayed(result);
            super.onPostExecute(result);
        }

        @Override
        public int getPriority() {
            return 4;
        }

    }

    /**
     * Like highlightWordRectsDelayed, but takes the page ID and rectangles from the request, so
     * each task draws its own results rather than the shared field.
     */
    private void highlightSearchRectsDelayed(final SearchRequest request) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup root = (ViewGroup) pageViewPager.getPageView(pageViewPager.getCurrentItem());
                if (root != null) {
                    ViewGroup children = (ViewGroup) root.getChildAt(0);
                    try {
                        for (int i = 0; i < children.getChildCount(); i++) {
                            View child = children.getChildAt(i);
                            if (child.getClass() == PageRenderer.class) {
                                PageRenderer renderer = (PageRenderer) children
                                        .getChildAt(i);
                                if (renderer
                                        .getData()
                                        .getPageID() == request.getPageId()) {
                                    renderer.setSearchHighlightRects(request.getSearchRects());
                                    if (renderer.getAssetsViewGroup()
                                            .getHighlightManager() != null) {
                                        renderer.getAssetsViewGroup()
                                                .getHighlightManager()
                                                .setPageId(request.getPageId());
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }, 1000);
    }

    /**
     * Enables every text annotation edit view on the renderers of the current page;
     * disableTextAnnotations below does the reverse.
     */
    private void enableTextAnnotations() {
        ViewGroup currentPage = (ViewGroup) pageViewPager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
        if (currentPage != null) {
            ViewGroup children = (ViewGroup) currentPage.getChildAt(0);
            try {
                for (int i = 0; i < children.getChildCount(); i++) {
                    View child = children.getChildAt(i);
                    if (child.getClass() == PageRenderer.class) {
                        PageRenderer renderer = (PageRenderer) children
                                .getChildAt(i);
                        for (int j = 0; j < renderer.getAssetsViewGroup().getChildCount(); j++) {
                            View view = renderer.getAssetsViewGroup().getChildAt(j);

                            if (view instanceof ScalableEditText) {
                                renderer.getAssetsViewGroup().getChildAt(j).setEnabled(true);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private void disableTextAnnotations() {
        ViewGroup currentPage = (ViewGroup) pageViewPager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
        if (currentPage != null) {
            ViewGroup children = (ViewGroup) currentPage.getChildAt(0);
            try {
                for (int i = 0; i < children.getChildCount(); i++) {
                    View child = children.getChildAt(i);
                    if (child.getClass() == PageRenderer.class) {
                        PageRenderer renderer = (PageRenderer) children
                                .getChildAt(i);
                        for (int j = 0; j < renderer.getAssetsViewGroup().getChildCount(); j++) {
                            View view = renderer.getAssetsViewGroup().getChildAt(j);

                            if (view instanceof ScalableEditText) {
                                renderer.getAssetsViewGroup().getChildAt(j).setEnabled(false);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sets a highlight on the current page's renderer for its folio, then cancels that renderer's
     * task outside review mode or finishes it in review mode.
     */
    private void updateHighlightForFolio(HighlightVO highlightvo) {
        ViewGroup root = (ViewGroup) pageViewPager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
        if (root != null) {
            ViewGroup children = (ViewGroup) root.getChildAt(0);
            try {
                for (int i = 0; i < children.getChildCount(); i++) {
                    View child = children.getChildAt(i);
                    if (child.getClass() == PageRenderer.class) {
                        PageRenderer renderer = (PageRenderer) children
                                .getChildAt(i);

                        if (renderer
                                .getData()
                                .getFolioID()
                                .equals(highlightvo.getFolioID())) {
                            if (renderer.getAssetsViewGroup().getHighlightManager() != null) {
                                renderer.getAssetsViewGroup().getHighlightManager().setHighlight(highlightvo);
                                if (!SDKManager.getInstance().isReviewMode()) {
                                    renderer.cancelTask();

                                } else {
                                    renderer.finishTask();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Cancels the task of the current page's renderer for the highlight's folio, if it has a
     * highlight manager.
     */
    private void clearHighlightsForFolio(HighlightVO highlightvo) {
        ViewGroup root = (ViewGroup) pageViewPager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
        if (root != null) {
            ViewGroup children = (ViewGroup) root.getChildAt(0);
            try {
                for (int i = 0; i < children.getChildCount(); i++) {
                    View child = children.getChildAt(i);
                    if (child.getClass() == PageRenderer.class) {
                        PageRenderer renderer = (PageRenderer) children
                                .getChildAt(i);

                        if (renderer
                                .getData()
                                .getFolioID()
                                .equals(highlightvo.getFolioID())) {
                            if (renderer.getAssetsViewGroup().getHighlightManager() != null) {
                                renderer.cancelTask();
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Converts the highlight's folio index to a pager item with computePageIndex and jumps there.
     */
    private void navigateToHighlightPage(HighlightVO highlighObj) {
        int folioIndex = ((FixedPageAdapter) pageViewPager.getAdapter())
                .getFolioIndex(highlighObj.getFolioID());
        int nextCurrentItem = computePageIndex(folioIndex, Utils.IsDeviceTypeMobile(getActivity()));
        pageViewPager.setCurrentItem(nextCurrentItem);
    }

    /**
     * Enters highlight mode and starts dragging the given note view on each renderer of the
     * current page. A view that is not a NoteIconButton fails the cast, and the catch swallows it.
     */
    private void startHighlightMode(View highlightView) {
        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.HIGHLIGHT);
        ViewGroup root = (ViewGroup) pageViewPager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
        if (root != null) {
            ViewGroup children = (ViewGroup) root.getChildAt(0);
            try {
                for (int i = 0; i < children.getChildCount(); i++) {
                    View child = children.getChildAt(i);
                    if (child.getClass() == PageRenderer.class) {
                        PageRenderer renderer = (PageRenderer) children
                                .getChildAt(i);
                        if (renderer.getAssetsViewGroup() != null && renderer.getAssetsViewGroup().getHighlightManager() != null) {
                            renderer.getAssetsViewGroup().getHighlightManager().startNoteDrag((NoteIconButton) highlightView);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns each highlight manager on the current page to navigation mode, with no triggering
     * event.
     */
    private void clearActiveHighlightSelection() {
        // Finds the page by GlobalDataManager's current page position, which onPageSelected copies
        // from the pager, not by the pager's current item as the search helpers do.
        ViewGroup root = (ViewGroup) pageViewPager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
        if (root != null) {
            ViewGroup children = (ViewGroup) root.getChildAt(0);
            try {
                for (int i = 0; i < children.getChildCount(); i++) {
                    View child = children.getChildAt(i);
                    if (child.getClass() == PageRenderer.class) {
                        PageRenderer renderer = (PageRenderer) children
                                .getChildAt(i);
                        if (renderer.getAssetsViewGroup().getHighlightManager() != null) {
                            renderer.getAssetsViewGroup().getHighlightManager().setNavigationMode((MotionEvent) null);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Unlike the current-page helpers, walks every live page view and cancels the task of each
     * renderer that shows the folio.
     */
    private void cancelTasksForAsset(AssetType assetType, String folioId) {
        for (ZoomablePage mChildView : ((FixedPageAdapter) pageViewPager.getAdapter()).getPageViews()) {
            if (mChildView != null) {
                ViewGroup children = (ViewGroup) mChildView.getChildAt(0);
                try {
                    for (int i = 0; i < children.getChildCount(); i++) {
                        View child = children.getChildAt(i);
                        if (child.getClass() == PageRenderer.class) {
                            PageRenderer renderer = (PageRenderer) children
                                    .getChildAt(i);
                            if (renderer.getData().getFolioID().equals(folioId)) {
                                renderer.cancelTask();
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Same walk as cancelTasksForAsset, but finishes the task, and errors are printed instead of
     * dropped.
     */
    private void finishTasksForReview(AssetTypeForReview assetType, String folioId) {
        for (ZoomablePage mChildView : ((FixedPageAdapter) pageViewPager.getAdapter()).getPageViews()) {
            if (mChildView != null) {
                ViewGroup children = (ViewGroup) mChildView.getChildAt(0);
                try {
                    for (int i = 0; i < children.getChildCount(); i++) {
                        View child = children.getChildAt(i);
                        if (child.getClass() == PageRenderer.class) {
                            PageRenderer renderer = (PageRenderer) children
                                    .getChildAt(i);
                            if (renderer.getData().getFolioID().equals(folioId)) {
                                renderer.finishTask();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Attaches the view to each live renderer of the folio.
     */
    private void attachViewToFolio(View returnedView, String folioId) {
        for (ZoomablePage mChildView : ((FixedPageAdapter) pageViewPager.getAdapter()).getPageViews()) {
            if (mChildView != null) {
                ViewGroup children = (ViewGroup) mChildView.getChildAt(0);
                try {
                    for (int i = 0; i < children.getChildCount(); i++) {
                        View child = children.getChildAt(i);
                        if (child.getClass() == PageRenderer.class) {
                            PageRenderer renderer = (PageRenderer) children.getChildAt(i);
                            if (renderer.getData().getFolioID().equals(folioId)) {
                                renderer.attachView(returnedView);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Adds the floating button to the current page's renderer for that folio, but only when that
     * renderer has a highlight manager.
     */
    private void addButtonToFolio(CustomFloatingActionButton danglingButton, String folioId) {
        ViewGroup root = (ViewGroup) pageViewPager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
        if (root != null) {
            ViewGroup children = (ViewGroup) root.getChildAt(0);
            try {
                for (int i = 0; i < children.getChildCount(); i++) {
                    View child = children.getChildAt(i);
                    if (child.getClass() == PageRenderer.class) {
                        PageRenderer renderer = (PageRenderer) children
                                .getChildAt(i);

                        if (renderer
                                .getData()
                                .getFolioID()
                                .equals(folioId)) {
                            if (renderer.getAssetsViewGroup().getHighlightManager() != null) {
                                renderer.getAssetsViewGroup().addView(danglingButton);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Print-page variant: the view and its folio ID go through attachViewWithText on every live
     * renderer of the folio.
     */
    private void addViewToFolio(View printPageView, String folioId) {
        for (ZoomablePage mChildView : ((FixedPageAdapter) pageViewPager.getAdapter()).getPageViews()) {
            if (mChildView != null) {
                ViewGroup children = (ViewGroup) mChildView.getChildAt(0);
                try {
                    for (int i = 0; i < children.getChildCount(); i++) {
                        View child = children.getChildAt(i);
                        if (child.getClass() == PageRenderer.class) {
                            PageRenderer renderer = (PageRenderer) children
                                    .getChildAt(i);
                            if (renderer.getData().getFolioID().equals(folioId)) {
                                renderer.attachViewWithText(printPageView, folioId);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Hides all the highlights on the current page.
     */
    private void clearHighlights() {
        // Calls onTapCompleted on each highlight manager of the current page.
        ViewGroup root = (ViewGroup) pageViewPager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
        if (root != null) {
            ViewGroup children = (ViewGroup) root.getChildAt(0);
            try {
                for (int i = 0; i < children.getChildCount(); i++) {
                    View child = children.getChildAt(i);
                    if (child.getClass() == PageRenderer.class) {
                        PageRenderer renderer = (PageRenderer) children
                                .getChildAt(i);
                        if (renderer.getAssetsViewGroup().getHighlightManager() != null) {
                            renderer.getAssetsViewGroup().getHighlightManager()
                                    .onTapCompleted();
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Clears the search highlights on the searched page.
     */
    private void clearSearchHighlightsDelayed() {
        // Posted with no delay, so it runs after the current event. Each matching manager's page
        // ID is reset to -1.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup root = (ViewGroup) pageViewPager.getPageView(pageViewPager.getCurrentItem());
                if (root != null) {
                    ViewGroup children = (ViewGroup) root.getChildAt(0);
                    try {
                        for (int i = 0; i < children.getChildCount(); i++) {
                            View child = children.getChildAt(i);
                            if (child.getClass() == PageRenderer.class) {
                                PageRenderer renderer = (PageRenderer) children
                                        .getChildAt(i);
                                if (renderer
                                        .getData()
                                        .getPageID() == Integer.parseInt(searchItem.get_pageNumber())) {
                                    renderer.clearSearchHighlights();
                                    if (renderer.getAssetsViewGroup()
                                            .getHighlightManager() != null) {
                                        renderer.getAssetsViewGroup()
                                                .getHighlightManager()
                                                .setPageId(-1);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });

    }

    /**
     * Adds the edit view to the current page's renderer for the view's folio when that renderer
     * has a highlight manager; removeAnnotationFromPage does the reverse.
     */
    private void addAnnotationToPage(ScalableEditText mainEditText) {
        ViewGroup root = (ViewGroup) pageViewPager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
        if (root != null) {
            ViewGroup children = (ViewGroup) root.getChildAt(0);
            try {
                for (int i = 0; i < children.getChildCount(); i++) {
                    View child = children.getChildAt(i);
                    if (child.getClass() == PageRenderer.class) {
                        PageRenderer renderer = (PageRenderer) children
                                .getChildAt(i);

                        if (renderer
                                .getData()
                                .getFolioID()
                                .equals(mainEditText.getFolioID())) {
                            if (renderer.getAssetsViewGroup().getHighlightManager() != null) {
                                renderer.getAssetsViewGroup().addView(mainEditText);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

    }

    private void removeAnnotationFromPage(ScalableEditText mainEditText) {
        ViewGroup root = (ViewGroup) pageViewPager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
        if (root != null) {
            ViewGroup children = (ViewGroup) root.getChildAt(0);
            try {
                for (int i = 0; i < children.getChildCount(); i++) {
                    View child = children.getChildAt(i);
                    if (child.getClass() == PageRenderer.class) {
                        PageRenderer renderer = (PageRenderer) children
                                .getChildAt(i);

                        if (renderer
                                .getData()
                                .getFolioID()
                                .equals(mainEditText.getFolioID())) {
                            if (renderer.getAssetsViewGroup().getHighlightManager() != null) {
                                renderer.getAssetsViewGroup().removeView(mainEditText);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Called for NoteEvent; draws the stored rectangles without the one-second wait.
     */
    public void reapplySearchHighlights() {
        highlightSearchResults();
    }

    private void highlightSearchResults() {
        ViewGroup root = (ViewGroup) pageViewPager.getPageView(pageViewPager.getCurrentItem());
        if (root != null) {
            ViewGroup children = (ViewGroup) root.getChildAt(0);
            try {
                for (int i = 0; i < children.getChildCount(); i++) {
                    View child = children.getChildAt(i);
                    if (child.getClass() == PageRenderer.class) {
                        PageRenderer renderer = (PageRenderer) children
                                .getChildAt(i);
                        if (renderer
                                .getData()
                                .getPageID() == Integer.parseInt(searchItem.get_pageNumber())) {
                            renderer.setSearchHighlightRects(searchRects);
                            if (renderer.getAssetsViewGroup()
                                    .getHighlightManager() != null) {
                                renderer.getAssetsViewGroup()
                                        .getHighlightManager()
                                        .setPageId(Integer.parseInt(searchItem.get_pageNumber()));
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Creates a text note at the point on one renderer of the current page: index 1 for tablet
     * landscape spreads, otherwise 0. Returns null when that child is not a renderer, has no
     * highlight manager, or anything fails.
     */
    public ScalableEditText getAnnotationAtPoint(Point point) {
        int page = 0;
        ViewGroup root = (ViewGroup) pageViewPager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
        if (root != null) {
            ViewGroup children = (ViewGroup) root.getChildAt(0);
            try {
                if (Utils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE) {
                    if (!com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(getContext()) && !SDKManager.getInstance().getBookMode().equalsIgnoreCase(landscapeBookMode))
                        page = 1;
                }
                View child = children.getChildAt(page);
                if (child.getClass() == PageRenderer.class) {
                    PageRenderer renderer = (PageRenderer) children.getChildAt(page);
                    if (renderer.getAssetsViewGroup().getHighlightManager() != null) {
                        renderer.getAssetsViewGroup().getHighlightManager().isNoteInBounds(point);
                        return renderer.getAssetsViewGroup()
                                .getHighlightManager().createNote(point);
                    }
                }
            } catch (Exception e) {
            }
        }
        return null;

    }


    /**
     * Finds which page of the spread the point falls on and asks that page's highlight manager to
     * create a highlight there when the point lies inside its view; otherwise returns null. The
     * caller's Point may be shifted in place.
     */
    public HighlightVO getHighlightAtPoint(Point point) {

        int page = 0;
        ViewGroup root = (ViewGroup) pageViewPager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
        if (root != null) {
            ViewGroup children = (ViewGroup) root.getChildAt(0);
            try {
                // In double-page sticky-note move mode, page 1 is chosen when the second activated
                // page has a folio ID.
                if (SDKManager.getInstance().isStickyNoteDoublePageMoveEnable()) {
                    if (SDKManager.getInstance().getCurrentActivatedPageList().size() == 2) {
                        SDKManager.getInstance().getCurrentActivatedPageList().get(0).getFolioID().isEmpty();
                        if (!SDKManager.getInstance().getCurrentActivatedPageList().get(1).getFolioID().isEmpty())
                            page = 1;
                    }
                } else {
                    if (Utils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE) {
                        if (!SDKManager.getInstance().getBookMode().equalsIgnoreCase(landscapeBookMode) && !Utils.IsDeviceTypeMobile(getContext())) {
                            // Otherwise, on tablet two-page landscape, SDKManager's stored x picks
                            // the side. For the left page the gap between the centre and the page
                            // width is taken off x: centre 1000 and page width 900 turn x 450 into
                            // 350.
                            int center = Utils.getDeviceWidth(getActivity()) / 2;
                            if (SDKManager.getInstance().getmXpos() <= center) {
                                page = 0;
                                PageRenderer renderer = (PageRenderer) children
                                        .getChildAt(page);
                                int difference = center - renderer.getAssetsViewGroup().getWidth();
                                point.set(point.x - difference, point.y);

                            } else {
                                page = 1;
                                point.set(point.x, point.y);
                            }
                        }
                    }
                }

                View child = children.getChildAt(page);
                if (child.getClass() == PageRenderer.class) {
                    PageRenderer renderer = (PageRenderer) children.getChildAt(page);


                    if (renderer.getAssetsViewGroup().getHighlightManager() != null) {
                        if (renderer.getAssetsViewGroup().getHighlightManager().isPointInView(point)) {
                            return renderer.getAssetsViewGroup()
                                    .getHighlightManager().createHighlight(point);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Runs inside the search task. Unless the item is the "noSearchResult" marker, it stores the
     * item, loads the query's word rectangles for the item's page number, and records them in the
     * request, the SDK database list and searchRects.
     */
    public void searchTextOnPage(String query, SearchItemVO searchItem, boolean highlightCurrentResult,
                                 boolean isGroupSearch, SearchRequest request) {
        if (!searchItem.get_pageNumber().equals(
                "noSearchResult")) {
            this.searchItem = searchItem;
            int nextCurrentItem = computePageIndex(((FixedPageAdapter) pageViewPager.getAdapter())
                    .getFolioIndex(searchItem.get_displayNumber()), Utils.IsDeviceTypeMobile(getActivity()));
            String sqlitePath = bookPath + "/assets/xml-bin" + "/xml.sqlite";

            searchRects = BookDatabase.getInstance(getContext(), sqlitePath).getWordRects(
                    query.toString().trim(),
                    Integer.parseInt(this.searchItem
                            .get_pageNumber()));
            // A group search stores the hit count as the position; a single search stores the
            // item's own index.
            if (isGroupSearch) {
                SDKManager.getInstance().setCurrentPositionOfPageSearchData(searchRects.size());
            } else {
                SDKManager.getInstance().setCurrentPositionOfPageSearchData(this.searchItem.getSearchIndex());
            }
            // The shared current-page list is refilled, not appended to.
            SdkDatabaseManager.getInstance(getContext()).getSearchHightlightRectsForCurrentPage().clear();
            SdkDatabaseManager.getInstance(getContext()).getSearchHightlightRectsForCurrentPage().addAll(searchRects);
            request.setPageId(Integer.parseInt(searchItem
                    .get_pageNumber()));
            request.setSearchRects(searchRects);
            pageViewPager.getCurrentItem();

        } else {
            // For the marker, a toast says the resource is not available, if the fragment is still
            // attached.
            if (getActivity() != null) {
                AlertDialogHelper.showToast(getActivity(), getResources()
                        .getString(R.string.resource_not_available), 1, Gravity.CENTER);
            }
        }
    }

    /**
     * Same flow as searchTextOnPage but with word-level rectangles from getWordRects.
     */
    public void searchWordOnPage(String query, SearchItemVO searchItem, boolean highlightCurrentResult,
                                 boolean isGroupSearch, SearchRequest request) {
        if (!searchItem.get_pageNumber().equals(
                "noSearchResult")) {
            this.searchItem = searchItem;
            String sqlitePath = bookPath + "/assets/xml-bin" + "/xml.sqlite";
            int nextCurrentItem = computePageIndex(((FixedPageAdapter) pageViewPager.getAdapter())
                    .getFolioIndex(searchItem.get_displayNumber()), Utils.IsDeviceTypeMobile(getActivity()));

            searchRects = BookDatabase.getInstance(getContext(), sqlitePath).getWordRects(
                    query.toString().trim(),
                    Integer.parseInt(this.searchItem
                            .get_pageNumber()));
            // Position rules are the same as in searchTextOnPage.
            if (isGroupSearch) {
                SDKManager.getInstance().setCurrentPositionOfPageSearchData(searchRects.size());
            } else {
                SDKManager.getInstance().setCurrentPositionOfPageSearchData(this.searchItem.getSearchIndex());
            }
            SdkDatabaseManager.getInstance(getContext()).getSearchHightlightRectsForCurrentPage().clear();
            SdkDatabaseManager.getInstance(getContext()).getSearchHightlightRectsForCurrentPage().addAll(searchRects);
            request.setPageId(Integer.parseInt(searchItem
                    .get_pageNumber()));
            request.setSearchRects(searchRects);
            pageViewPager.getCurrentItem();

        } else {
            if (getActivity() != null) {
                AlertDialogHelper.showToast(getActivity(), getResources()
                        .getString(R.string.resource_not_available), 1, Gravity.CENTER);
            }
        }
    }

    /**
     * Applies a restyled highlight to the current page's renderer for its folio. Unlike
     * updateHighlightForFolio, it leaves renderer tasks alone.
     */
    private void refreshHighlight(HighlightVO highlightvo) {
        ViewGroup root = (ViewGroup) pageViewPager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
        if (root != null) {
            ViewGroup children = (ViewGroup) root.getChildAt(0);
            try {
                for (int i = 0; i < children.getChildCount(); i++) {
                    View child = children.getChildAt(i);
                    if (child.getClass() == PageRenderer.class) {
                        PageRenderer renderer = (PageRenderer) children
                                .getChildAt(i);

                        if (renderer
                                .getData()
                                .getFolioID()
                                .equals(highlightvo.getFolioID())) {
                            if (renderer.getAssetsViewGroup().getHighlightManager() != null) {
                                renderer.getAssetsViewGroup().getHighlightManager().setHighlight(highlightvo);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The task half of updateHighlightForFolio, without setting a highlight.
     */
    private void updateHighlightReviewMode(HighlightVO highlightvo) {
        ViewGroup root = (ViewGroup) pageViewPager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
        if (root != null) {
            ViewGroup children = (ViewGroup) root.getChildAt(0);
            try {
                for (int i = 0; i < children.getChildCount(); i++) {
                    View child = children.getChildAt(i);
                    if (child.getClass() == PageRenderer.class) {
                        PageRenderer renderer = (PageRenderer) children
                                .getChildAt(i);
                        if (renderer.getData().getFolioID().equals(highlightvo.getFolioID())) {
                            if (renderer.getAssetsViewGroup().getHighlightManager() != null) {
                                if (!SDKManager.getInstance().isReviewMode()) {
                                    renderer.cancelTask();

                                } else {
                                    renderer.finishTask();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Moves the pager and returns the item it chose.
     */
    private int goToPageIndex(int folioIndex, Boolean isMobile) {

        int nextCurrentItem = computePageIndex(folioIndex, isMobile);
        pageViewPager.setCurrentItem(nextCurrentItem);
        return nextCurrentItem;
    }

    /**
     * Turns a folio index into a pager item. Portrait: index n > 0 becomes n-1 (5 gives 4). Tablet
     * landscape: one-page mode gives n-1; spread mode gives n/2, with 0 and 1 both giving 0 (5
     * gives 2). Phone landscape gives n-1.
     */
    private int computePageIndex(int folioIndex, Boolean isMobile) {

        if (folioIndex != 0 && Utils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_PORTRAIT)

            folioIndex = folioIndex - 1;

        if (Utils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE && !isMobile) {
            if (SDKManager.getInstance().getBookMode().equalsIgnoreCase(landscapeBookMode)) {
                folioIndex = folioIndex - 1;
            } else {
                if (folioIndex == 0 || folioIndex == 1) {
                    folioIndex = 0;
                } else {
                    folioIndex = folioIndex / 2;
                }
            }

        }
        if (Utils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE && isMobile) {
            folioIndex = folioIndex - 1;
        }
        return folioIndex;
    }

    /**
     * Shows the bookmark on each live renderer of its folio and caches it, then refreshes the side
     * bookmark views for the current spread.
     */
    private void showBookmark(BookMarkVO bookMarkVO) {

        for (ZoomablePage mChildView : ((FixedPageAdapter) pageViewPager.getAdapter()).getPageViews()) {
            if (mChildView != null) {
                ViewGroup children = (ViewGroup) mChildView.getChildAt(0);
                try {
                    for (int i = 0; i < children.getChildCount(); i++) {
                        View child = children.getChildAt(i);
                        if (child.getClass() == PageRenderer.class) {
                            PageRenderer renderer = (PageRenderer) children.getChildAt(i);
                            if (renderer.getData().getFolioID().equals(bookMarkVO.getFolioID())) {
                                renderer.showBookmark(bookMarkVO);
                                if (bookmarkMap != null) {
                                    bookmarkMap.put(renderer.getData().getFolioID(), bookMarkVO);
                                }
                            }
                        }
                    }
                    IPage[] pages = ((FixedPageAdapter) pageViewPager.getAdapter())
                            .getPagesForSpread(pageViewPager.getCurrentItem());
                    // On tablet landscape past the first item with two pages, the left view shows
                    // page 0's bookmark and the right view page 1's. Otherwise the right view
                    // shows the first page's, or the second page's when the first has no folio ID.
                    if (!Utils.IsDeviceTypeMobile(getActivity()) && Utils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE && topLeftBookmark != null && pageViewPager.getCurrentItem() > 0 && pages.length > 1) {
                        if (bookmarkMap.get(pages[0].getFolioID()) != null)
                            topLeftBookmark.setData(bookmarkMap.get(pages[0].getFolioID()));
                        if (bookmarkMap.get(pages[1].getFolioID()) != null)
                            topRightBookmark.setData(bookmarkMap.get(pages[1].getFolioID()));
                    } else {
                        if (!pages[0].getFolioID().isEmpty()) {
                            if (bookmarkMap.get(pages[0].getFolioID()) != null)
                                topRightBookmark.setData(bookmarkMap.get(pages[0].getFolioID()));
                        } else {
                            if (pages.length > 0)
                                if (bookmarkMap.get(pages[1].getFolioID()) != null)
                                    topRightBookmark.setData(bookmarkMap.get(pages[1].getFolioID()));
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Fills the bookmark cache from the database while it is empty, then sets the side views for
     * the given spread as showBookmark does, except that a single view always follows page 0.
     */
    private void updateBookmarkViews(IPage[] pages) {


        if (pages != null) {


            // An empty database result leaves the cache empty, so the query runs again on each
            // call while the user has no bookmarks.
            if (bookmarkMap != null && bookmarkMap.size() == 0) {
                ArrayList<BookMarkVO> bookmarkList = DatabaseManager.getInstance(getContext()).getAllBookMarkForToc(KitabooSDKModel.getInstance().getUserID(), GlobalDataManager.getInstance().getLocalBookData().getBookID());

                if (bookmarkList != null && bookmarkList.size() > 0) {
                    for (BookMarkVO bookmarkVO : bookmarkList) {
                        if (bookmarkMap != null) {
                            bookmarkMap.put(bookmarkVO.getFolioID(), bookmarkVO);
                        }

                    }
                }
            }


            if (!Utils.IsDeviceTypeMobile(getActivity()) && Utils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE && topLeftBookmark != null && pageViewPager.getCurrentItem() > 0 && pages.length > 1) {
                if (bookmarkMap.get(pages[0].getFolioID()) != null)
                    topLeftBookmark.setData(bookmarkMap.get(pages[0].getFolioID()));
                if (bookmarkMap.get(pages[1].getFolioID()) != null)
                    topRightBookmark.setData(bookmarkMap.get(pages[1].getFolioID()));
            } else {

                if (bookmarkMap.get(pages[0].getFolioID()) != null)
                    topRightBookmark.setData(bookmarkMap.get(pages[0].getFolioID()));

            }

        }
    }

    public void setZoomScale(float changedDensityFactor) {
        zoomScale = changedDensityFactor;
    }

    /**
     * Same as PageSearchTask, but calls searchWordOnPage.
     */
    private class WordSearchTask extends
            PageSizeTask<SearchRequest, Void, SearchRequest> {

        @Override
        protected SearchRequest doInBackground(SearchRequest... params) {
            SearchRequest request = params[0];
            if (request != null) {
                searchWordOnPage(request.getText(), params[0].getSearchItem(),
                        params[0].isHighlightAll(), params[0].isGroupSearch(), params[0]);
            }
            return params[0];

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(SearchRequest result) {
            highlightSearchRectsDelayed(result);
            super.onPostExecute(result);
        }

        @Override
        public int getPriority() {

            return 4;
        }
    }

    /**
     * Sends pager changes to handlePageChange along two paths, one for scroll reports while idle
     * and one for selections during a swipe, and keeps the side bookmarks in step with the scroll
     * state.
     */
    public class PageChangeListener extends
            ViewPager.SimpleOnPageChangeListener {

        /**
         * Pages of the last handled spread, reused when scrolling stops.
         */
        IPage[] pages;
        int scrollState = 0;

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            super.onPageScrollStateChanged(state);
            if (pages != null && (FixedPageAdapter) pageViewPager.getAdapter() != null) {
                pages[0].getFolioID()
                        .equalsIgnoreCase(
                                ((FixedPageAdapter) pageViewPager
                                        .getAdapter()).getCurrentPages()[0]
                                        .getFolioID());
            }
            // When scrolling stops, the side bookmarks are set from the cached pages. While
            // dragging or settling, both are blanked with an empty bookmark.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {

                if (!Utils.IsDeviceTypeMobile(getActivity()) && Utils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE && topLeftBookmark != null && pageViewPager.getCurrentItem() > 0 && pages.length > 1) {
                    if (bookmarkMap.get(pages[0].getFolioID()) != null)
                        topLeftBookmark.setData(bookmarkMap.get(pages[0].getFolioID()));
                    if (bookmarkMap.get(pages[1].getFolioID()) != null)
                        topRightBookmark.setData(bookmarkMap.get(pages[1].getFolioID()));
                } else {
                    if (!pages[0].getFolioID().isEmpty()) {
                        if (bookmarkMap.get(pages[0].getFolioID()) != null)
                            topRightBookmark.setData(bookmarkMap.get(pages[0].getFolioID()));
                    } else {
                        if (pages.length > 1 && bookmarkMap.get(pages[1].getFolioID()) != null)
                            topRightBookmark.setData(bookmarkMap.get(pages[1].getFolioID()));
                    }
                }

            } else {
                if (topRightBookmark != null) {
                    topRightBookmark.setBookMarkVO(new BookMarkVO());
                }
                if (topLeftBookmark != null) {
                    topLeftBookmark.setBookMarkVO(new BookMarkVO());
                }
            }


        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);


            // Only scroll reports made while idle are handled here, with isSettling false; during
            // a swipe onPageSelected handles the change instead.
            if (playerListener != null && scrollState == ViewPager.SCROLL_STATE_IDLE) {
                pages = ((FixedPageAdapter) pageViewPager.getAdapter())
                        .getPagesForSpread(position);
                handlePageChange(position, pages, false);
            }

        }

        @Override
        public void onPageSelected(int position) {

            // The current page position is recorded for every selection, before the swipe check,
            // so helpers that use it see the new item.
            GlobalDataManager.getInstance().setCurrentPagePosition(pageViewPager.getCurrentItem());
            if (playerListener != null && scrollState != ViewPager.SCROLL_STATE_IDLE) {
                pages = ((FixedPageAdapter) pageViewPager.getAdapter())
                        .getPagesForSpread(position);
                handlePageChange(position, pages, true);
                // A swipe also sets the zoom-required flag.
                GlobalDataManager.getInstance().setZoomRequired(true);
            }
        }
    }

    /**
     * Carries one search through its task: text, item and group flag go in, the search method
     * fills in the page ID and rectangles, and onPostExecute reads them back.
     */
    class SearchRequest {
        String text;
        SearchItemVO searchItem;
        boolean highlightAll;
        boolean groupSearch;
        private ArrayList<WordRectVO> searchRects;
        private int pageId;

        public SearchRequest(String text, SearchItemVO searchItem,
                             boolean highlightAll, boolean isGroupSearch) {
            this.text = text;
            this.searchItem = searchItem;
            this.highlightAll = true;
            this.groupSearch = isGroupSearch;

        }

        public void setSearchRects(ArrayList<WordRectVO> searchRects) {
            this.searchRects = searchRects;
        }

        public ArrayList<WordRectVO> getSearchRects() {
            return searchRects;
        }

        /**
         * @return the text
         */
        public String getText() {
            return text;
        }

        /**
         * @return the searchItem
         */
        public SearchItemVO getSearchItem() {
            return searchItem;
        }

        /**
         * @return the highlightAll
         */
        public boolean isHighlightAll() {
            return highlightAll;
        }

        /**
         * @return the isGroupSearch
         */
        public boolean isGroupSearch() {
            return groupSearch;
        }

        /**
         * @param pageId the pageId to set
         */
        public void setPageId(int pageId) {
            this.pageId = pageId;
        }

        /**
         * @return the pageId
         */
        public int getPageId() {
            return pageId;
        }

    }
}

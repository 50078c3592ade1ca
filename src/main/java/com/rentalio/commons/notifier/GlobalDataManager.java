/*
 * Holds one process-wide store of reader state (page geometry, PDF handles, the current mode, page
 * history, annotation and assessment data, search and audio-sync values) and relays events between
 * reader components through stored listeners. getInstance builds the single instance lazily and,
 * at that same moment, creates the static page, web view and settings maps, so those statics stay
 * null until the first call. Listener lists hold SoftReferences and skip cleared ones: audio,
 * scroll and audio highlight dispatches reach only the first registered listener, while refresh,
 * page state and brivatec dispatches loop over all of them. Single-slot listeners are replaced by
 * each setter and checked for null before use, except the text annotation callback. destroy and
 * reset drop the singleton so the next getInstance starts with a fresh object.
 */
package com.rentalio.commons.notifier;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import popup.EquationButtonListener;

import com.rentalio.bookreader.EquationEditor.AddEquationEditorCallback;
import com.rentalio.bookreader.renderer.PdfCore;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.database.datamodel.UserPageVO;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.commons.listener.AudioSyncListener;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.HighlightManagerListener;
import com.rentalio.commons.listener.PenMarkerEventListner;
import com.rentalio.commons.listener.BrivatecControlListener;
import com.rentalio.commons.listener.PlayerStateChangedListener;
import com.rentalio.commons.listener.RefreshListener;
import com.rentalio.commons.listener.YoutubeChangeListener;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.BrivatecVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.customui.iconify.IconButton;
import com.rentalio.customui.interfaces.IScrollBarVisibilty;
import com.rentalio.customui.interfaces.NavigationAndRefreshListener;
import com.rentalio.customui.interfaces.TextAnnotationCallback;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.customui.views.DragRectView;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import model.PageData;

import app.brivatec.BrivatecListener;

import listener.AudioHighlightListener;
import listener.PageScrollListener;

import java.lang.ref.SoftReference;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import app.epub.DualPageView;

/**
 * destroy, required by IDestroyable, is the teardown path for this store; reset is a lighter
 * variant that only drops the singleton reference.
 */
public class GlobalDataManager implements IDestroyable {

	/**
	 * Static although it is written through an instance setter, so the value outlives destroy and
	 * reset and is seen by any later instance.
	 */
	private static String accountType;
	/**
	 * Written only by getInstance, reset and destroy in this class; being public, other code can
	 * also read or overwrite it directly.
	 */
	public static GlobalDataManager mInstance;
	/**
	 * These static collections are allocated only inside getInstance when a new instance is built,
	 * and each new instance replaces them with empty ones.
	 */
	private static HashMap<Integer, PageData> pageData;
	private static HashMap<String, WebView> pageHolder;
	private static ArrayList<WebView> webViews;
	private static HashMap<Integer, DualPageView> pageViews;
	private static HashMap<String, DualPageView> pageViewCollectionFixedEpub;
	private static HashMap<String, String> defaultSettingsMap;
	private static HashMap<Integer, Boolean> pageStatus;

	private boolean firstWebview;
	private ArrayList<TableOfContentVO> epubFixedTocData;
	private NavigationAndRefreshListener navigationListener;
	private boolean linkDataNeeded;
	private int currentPagePosition;
	private HashMap<String, String> userReviewFolioIds;
	private boolean nextCountRequired;
	private SearchItemVO searchItemVo;
	private PenMarkerEventListner penMarkerListener;
	private DragEventEventListner dragEventListener;
	/**
	 * Kept apart from pageHeight and pageWidth; only setPWidth and setPHeight write these, so the
	 * PDF size cache never touches them.
	 */
	private int pHeight;
	private int pWidth;
	private boolean brivatecBarOpen;
	private float zoomLevel;
	private boolean noteStudentEnable;
	private boolean zoomInProgress;
	private boolean isNoteTeacherStudentEnable;
	private boolean highlightStudentEnable;
	private PdfCore renderer;
	private boolean highlightTeacherStudentEnable;
	private OnPlayerEventsListener mEventListener;
	private boolean playerRunningLangChanged;
	private int pagePos;
	private int lastSelectedPenColor;
	private int highlightType;
	private TextAnnotationCallback callback;
	private boolean doneClicked;
	private ViewPager recyclerView;
	/**
	 * Doubles as the cache for getPdfuimDocHeight: zero means no height has been read or set yet.
	 */
	private int pageHeight;
	/**
	 * Doubles as the cache for getPdfuimDocWidth in the same way, with zero meaning not yet known.
	 */
	private int pageWidth;
	private int pagesContainerWidth;
	private PdfDocument pdfDocument;
	private int pagesContainerHeight;
	private float scalex;
	private PdfiumCore pdfiumCore;
	private KitabooFixedBook mLocalBookData;
	private float scaley;
	private ArrayList<Object> pagePdfuimInfos;
	private float sourceScale;
	private int currentTouchedPagePosition;
	/**
	 * Number of history entries up to and including the current page, that is the current index
	 * plus one; getPreviousHistoryPage and getNextHistoryPage both rely on this meaning.
	 */
	private int historyStackPosition;
	private boolean secondWebview;
	private boolean clickedFromTocItem;
	private boolean penDeleteMode;
	private boolean scrollRequired;
	private Pair<Long, RectF> currAudioSyncRect;
	private boolean highlightItemClicked;
	private MotionEvent currentTouchedPoint;
	private String searchInput;
	private String lastVisitedFolioId;
	private boolean startOrientation;
	private int currentElasticSearchPositionReflow;
	private boolean elasticSearchActive;
	private boolean orientationChaned;
	private View view;
	private int screenOrientation;
	private View dragView;
	private YoutubeChangeListener youtubeChangeListener;
	private boolean protractorAreaAvailable;
	private BrivatecListener protractorListener;
	private LinkVO lastClickedLinkVo;
	private FetchBookLastVisitedFolioResponce lastVisitedPageVo;
	private LinkVO mCurrentLinkVo;
	private int fibTopHeight;
	private UserVO userVo;
	private AddEquationEditorCallback callonUpdateEq;
	private HighlightManagerListener highlightManagerListener;
	private EquationButtonListener eqButtonListener;
	private AudioSyncListener audioSyncListener;
	private IconButton eqEditorButton;
	private ArrayList<TableOfContentVO> pdfTocData;
	private boolean newTeacherReviewModeOn = false;
	/**
	 * Created on first use by getLinkMargin, so code must read it through that getter rather than
	 * the field.
	 */
	private HashMap<Long, Integer> linkMargin = null;
	/**
	 * Created on first use by getCookieManager; setCookieManager may replace it or set it back to
	 * null.
	 */
	private CookieManager cookieManager = null;
	private boolean zoomRequired = true;
	private boolean penAnnotationSelected = false;
	private String immersiveToken = "";
	private boolean flingEnabled = true;
	private boolean reviewMode = false;
	private long tocSelectLinkId = 0l;
	private boolean autoPlay = false;
	private float scale = 1.0f;
	private boolean autoFling = false;
	private boolean popupVisible = false;
	public int i = 0;
	private boolean historyNavigationRecordRequired = true;
	private EBookType bookType = EBookType.DEFAULT;
	private int medium_penSize = 12;
	private int penSize = 3;
	private boolean correctAnswer = true;
	private boolean classAssociated = false;
	private boolean anyLinkClicked = false;
	private boolean pagesLoading = false;
	private boolean orientationChanged = false;
	private String currentAScolor = "#E8BD7F";
	private String currentASMenucolor = "";
	public String lmsCustomBookPageNumber = "";
	public boolean isLMS = false;
	/**
	 * Created in the constructor, so getmLinkFIBWith never returns null for a live instance;
	 * destroy does not clear it.
	 */
	private HashMap<Long, View> linkFibWith = null;
	private String penColor = "010002";
	public boolean isInvalidate = false;
	private boolean resumeTtsOnConfigChange = false;
	private boolean ttsPlayOnNavigation = false;
	/**
	 * Starts in NAVIGATION, which is the only state isInDefaultMode reports as default.
	 */
	private PlayerState currMode = PlayerState.NAVIGATION;
	/**
	 * Page numbers visited in order; historyStackPosition marks where the current page sits in it.
	 */
	private LinkedList<Integer> historyStack = new LinkedList<Integer>();
	private ArrayList<BrivatecVO> selectedPenPathVos = new ArrayList<BrivatecVO>();
	/**
	 * Entries are caller-supplied SoftReferences, so a listener with no other strong reference may
	 * be cleared and then silently skipped.
	 */
	private final ArrayList<SoftReference<PlayerStateChangedListener>> pageStateListeners = new ArrayList<>();
	private final ArrayList<SoftReference<IScrollBarVisibilty>> scrollBarListeners = new ArrayList<>();
	private ArrayList<SoftReference<BrivatecControlListener>> brivatecListeners = new ArrayList<>();
	private ArrayList<UserPageVO> assessmentPenMarks = new ArrayList<UserPageVO>();
	private final LinkedList<SoftReference<RefreshListener>> refreshListeners = new LinkedList<SoftReference<RefreshListener>>();
	private final LinkedList<SoftReference<IAudioEndListner>> audioEndListeners = new LinkedList<SoftReference<IAudioEndListner>>();
	private final LinkedList<SoftReference<PageScrollListener>> pageScrollListeners = new LinkedList<SoftReference<PageScrollListener>>();
	private final LinkedList<SoftReference<AudioHighlightListener>> audioHighlightListeners = new LinkedList<SoftReference<AudioHighlightListener>>();
	private String searchText = "";
	/**
	 * Keyed by page index; a page that was never set maps to null, not to an empty list.
	 */
	private final HashMap<Integer, ArrayList<BrivatecVO>> newlyAddedPenMarkersList = new HashMap<Integer, ArrayList<BrivatecVO>>();
	/**
	 * Keyed by an index chosen by the caller; destroy clears the map, but the Bitmap objects are
	 * only dropped from it, not recycled here.
	 */
	private final Map<Integer, Bitmap> bitmapList = new HashMap<Integer, Bitmap>();
	private final ArrayList<BrivatecVO> teacherReviewNewlyAdded = new ArrayList<BrivatecVO>();
	/**
	 * Replaced wholesale by sentenceCurrAudioSyncRect, so getSentenceAsRectList returns whatever
	 * list the last caller handed in.
	 */
	private ArrayList<Pair<Long, RectF>> sentenceRects = new ArrayList<Pair<Long, RectF>>();

	/**
	 * Private so that instances only come from getInstance; linkFibWith is the one per-instance
	 * map built eagerly.
	 */
	private GlobalDataManager() {
		linkFibWith = new HashMap<Long, View>();
	}

	/**
	 * Returns null if called before the first getInstance, since the map is only created there.
	 */
	public static HashMap<String, String> getDefaultSettingsMap() {
		return defaultSettingsMap;
	}

	/**
	 * On the first call, or the first call after reset or destroy, creates the instance plus fresh
	 * empty static maps, discarding any maps left from an earlier instance; otherwise returns the
	 * existing object untouched. No lock is taken here.
	 */
	public static GlobalDataManager getInstance() {
		if (mInstance == null) {
			mInstance = new GlobalDataManager();
			pageStatus = new HashMap<Integer, Boolean>();
			pageData = new HashMap<Integer, PageData>();
			pageHolder = new HashMap<String, WebView>();
			webViews = new ArrayList<WebView>();
			pageViews = new HashMap<Integer, DualPageView>();
			pageViewCollectionFixedEpub = new HashMap<String, DualPageView>();
			defaultSettingsMap = new HashMap<String, String>();
		}
		return mInstance;
	}

	public static HashMap<Integer, DualPageView> getPageViews() {
		return pageViews;
	}

	public static ArrayList<WebView> getWebViews() {
		return webViews;
	}

	/**
	 * Read through getCurrMode and written through setCurrMode, which also notifies every page
	 * state listener.
	 */
	public enum PlayerState {
		MATHVIEW, NAVIGATION, HIGHLIGHT, PEN_ENABLE, BOOKMARK, ASSESSMENT, PEN_DISABLE, STICKYNOTE, SEARCH, AUDIOMODE, MODE_TEXT_ANNOTATION, ELASTIC, PROTRACTOR, ENABLE_GROUP_SELECTION, DISABLE_GROUP_SELECTION
	}

	/**
	 * Never returns null: a missing book object is replaced by a new empty KitabooFixedBook that
	 * is stored for later calls.
	 */
	public KitabooFixedBook getLocalBookData() {
		if (mLocalBookData == null) {
			mLocalBookData = new KitabooFixedBook();
		}
		return mLocalBookData;
	}

	public void setLocalBookData(KitabooFixedBook LocalBookData) {
		this.mLocalBookData = LocalBookData;
	}

	public EBookType getBookType() {
		return bookType;
	}

	public void setBookType(EBookType bookType) {
		this.bookType = bookType;
	}

	public int getHistoryStackPosition() {
		return historyStackPosition;
	}

	public void setHistoryStackPosition(int historyStackPosition) {
		this.historyStackPosition = historyStackPosition;
	}

	public LinkedList<Integer> getHistoryStack() {
		return historyStack;
	}

	public boolean isHistoryNavigationRecordRequired() {
		return historyNavigationRecordRequired;
	}

	public void setHistoryNavigationRecordRequired(
			boolean historyNavigationRecordRequired) {
		this.historyNavigationRecordRequired = historyNavigationRecordRequired;
	}

	/**
	 * Fans out to every live page state listener as playerHighlightRefresh.
	 */
	public void refreshHighLightOnPage() {
		notifyHighlightRefresh();
	}

	/**
	 * Every refresh listener whose reference is still live gets refresh(); cleared references are
	 * skipped but stay in the list. An exception from one listener ends the loop, so listeners
	 * after it are not called, and the exception is only printed.
	 */
	public void broadcastRefresh() {
		try {
			for (int i = 0; i < refreshListeners.size(); i++) {
				if (refreshListeners.get(i).get() != null) {
					refreshListeners.get(i).get().refresh();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getScale() {
		return scale;
	}

	public boolean isAutoFling() {
		return autoFling;
	}

	public void setAutoFling(boolean autoFling) {
		this.autoFling = autoFling;
	}

	public void setAnyPopupVisible(boolean isVisible) {
		this.popupVisible = isVisible;
	}

	public boolean IsAnyPopupVisible() {
		return popupVisible;
	}

	public boolean IsAnyLinkClicked() {
		return anyLinkClicked;
	}

	public void setAnyLinkClicked(boolean anyLinkClicked) {
		this.anyLinkClicked = anyLinkClicked;
	}

	public String getCurrentASMenucolor() {
		return currentASMenucolor;
	}

	public void setCurrentASMenucolor(String currentASMenucolor) {
		this.currentASMenucolor = currentASMenucolor;
	}

	public boolean arePagesLoading() {
		return pagesLoading;
	}

	public void setPagesLoading(boolean areLoading) {
		this.pagesLoading = areLoading;
	}

	public Pair<Long, RectF> getCurrAudioSyncRect() {
		return currAudioSyncRect;
	}

	/**
	 * The field is written before broadcastRefresh so that listeners reading getCurrAudioSyncRect
	 * during refresh see the new rectangle.
	 */
	public void setCurrAudioSyncRect(Pair<Long, RectF> currAudioSyncRect) {
		try {
			this.currAudioSyncRect = currAudioSyncRect;
			broadcastRefresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ArrayList<TableOfContentVO> getPdfTocdata() {
		return pdfTocData;
	}

	public void setPdfTocdata(ArrayList<TableOfContentVO> pdfTocdata) {
		this.pdfTocData = pdfTocdata;
	}

	public boolean isTTSResumeOnConfigChange() {
		return resumeTtsOnConfigChange;
	}

	public void setResumeTTSOnConfigChange(boolean resumeTTSRequiredOnConfigChange) {
		this.resumeTtsOnConfigChange = resumeTTSRequiredOnConfigChange;
	}

	public boolean isTTSPlayOnNavigation() {
		return ttsPlayOnNavigation;
	}

	public void setTTSPlayOnNavigation(boolean ttspPayOnNavigation) {
		this.ttsPlayOnNavigation = ttspPayOnNavigation;
	}

	public String getLmsCustomBookPageNumber() {
		return lmsCustomBookPageNumber;
	}

	public void setLmsCustomBookPageNumber(String lmsCustomBookPageNumber) {
		this.lmsCustomBookPageNumber = lmsCustomBookPageNumber;
	}

	public boolean isLMS() {
		return isLMS;
	}

	public void setLMS(boolean isLMS) {
		this.isLMS = isLMS;
	}

	public int getFibTopHeight() {
		return fibTopHeight;
	}

	public void setFibTopHeight(int fibTopHeight) {
		this.fibTopHeight = fibTopHeight;
	}

	public HashMap<Long, View> getmLinkFIBWith() {
		return linkFibWith;
	}

	/**
	 * A second call with the same link id replaces the stored view for that id.
	 */
	public void setLinkFIBEdittext(long linkid, View et) {
		linkFibWith.put(linkid, et);
	}

	public String getPenColor() {
		return penColor;
	}

	public void setPenColor(String penColor) {
		this.penColor = penColor;
	}

	public boolean getisInvalidate() {
		return isInvalidate;
	}

	public void setisInvalidate(boolean isInvalidate) {
		this.isInvalidate = isInvalidate;
	}

	public int getPagePos() {
		return pagePos;
	}

	public void setPagePos(int pagePos) {
		this.pagePos = pagePos;
	}

	public int getPageHeight() {
		return pageHeight;
	}

	public void setPageHeight(int pageHeight) {
		this.pageHeight = pageHeight;
	}

	public PdfCore getRenderer() {
		return renderer;
	}

	/**
	 * pageStatus is static, so these entries are shared across the process and survive destroy
	 * until a new instance replaces the map.
	 */
	public void setPageStatus(int key, boolean flag) {
		pageStatus.put(key, flag);
	}

	public HashMap<Integer, Boolean> getPageStatus() {
		return pageStatus;
	}

	public HashMap<Integer, PageData> getPageData() {
		return pageData;
	}

	public HashMap<String, DualPageView> getPageViewCollectionFixedEpub() {
		return pageViewCollectionFixedEpub;
	}

	public HashMap<String, String> getUserReviewFolioId() {
		return userReviewFolioIds;
	}

	public void setUserFolioId(HashMap<String, String> folioid) {
		this.userReviewFolioIds = folioid;
	}

	public View getView() {
		return view;
	}

	public void setView(View pageContainer) {
		this.view = pageContainer;
	}

	public int getPageWidth() {
		return pageWidth;
	}

	public int getpWidth() {

		return pWidth;
	}

	public void setPWidth(int temp_pWidth) {

		pWidth = temp_pWidth;
	}

	public void setPHeight(int temp_pHeight) {

		pHeight = temp_pHeight;
	}

	public int getpHeight() {

		return pHeight;
	}

	public void setPageWidth(int pageWidth) {
		this.pageWidth = pageWidth;
	}

	public ArrayList<Object> getPagePdfuimInfos() {
		return pagePdfuimInfos;
	}

	public void setPDFCore(PdfCore renderer) {
		this.renderer = renderer;
	}

	public void setPdfuimDoc(PdfDocument pdfDocument, PdfiumCore pdfiumCore) {
		this.pdfDocument = pdfDocument;
		this.pdfiumCore = pdfiumCore;
	}

	public void setPagePdfuimInfos(ArrayList<Object> pagePdfuimInfos) {
		this.pagePdfuimInfos = pagePdfuimInfos;
	}

	// The first page size read is cached and reused for later calls.
	public int getPdfuimDocHeight(int pageNumber) {
		// Stays 0 while no pdfium document or core is set, and the cached height is not touched in
		// that case.
		int returnVal = 0;
		if (pdfiumCore != null && pdfDocument != null) {
			// A height stored through setPageHeight also counts as cached, so in that case the
			// document is not opened or read at all.
			if (pageHeight == 0) {
				pdfiumCore.openPage(pdfDocument, pageNumber);
			}
			if (pageHeight == 0) {
				pageHeight = pdfiumCore.getPageHeightPoint(pdfDocument,
						pageNumber);
			}
			returnVal = pageHeight;
		}
		return returnVal;
	}

	/**
	 * Mirrors getPdfuimDocHeight for the width. Example: with pageWidth 0 and a document set, a
	 * call for page 4 opens page 4, reads its width, say 612, and stores it; a later call for page
	 * 9 returns 612 without reading the document.
	 */
	public int getPdfuimDocWidth(int pageNumber) {
		int returnVal = 0;
		if (pdfiumCore != null && pdfDocument != null) {
			if (pageWidth == 0) {
				pdfiumCore.openPage(pdfDocument, pageNumber);
			}
			if (pageWidth == 0) {
				pageWidth = pdfiumCore.getPageWidthPoint(pdfDocument,
						pageNumber);
			}
			returnVal = pageWidth;
		}
		return returnVal;
	}

	/**
	 * After this, getPdfuim returns false and the size getters return 0. pageHeight and pageWidth
	 * are kept, so a later document reuses those cached sizes unless the setters reset them.
	 */
	public void clearPdfPageData() {
		if (pdfDocument != null) {
			pdfDocument = null;
		}
		if (pdfiumCore != null) {
			pdfiumCore = null;
		}
		if (pagePdfuimInfos != null) {
			pagePdfuimInfos.clear();
		}
	}

	/**
	 * True only when both the document and the core are set; getPageSize uses this to decide
	 * whether to read sizes at all.
	 */
	public boolean getPdfuim() {
		if (pdfDocument != null && pdfiumCore != null)
			return true;
		else
			return false;
	}

	/**
	 * Does nothing when either handle is missing, for example after clearPdfPageData.
	 */
	public void closePage(int pageNumber) {
		if (pdfiumCore != null && pdfDocument != null) {
			pdfiumCore.closePage(pdfDocument, pageNumber);
		}
	}

	public HashMap<String, WebView> getPageHolder() {
		return pageHolder;
	}

	/**
	 * Index -1 is mapped to page 0. Because the size getters cache their first result, the
	 * returned size is the cached one for any index; with a cached width 612 and height 792 the
	 * result is (612, 792).
	 */
	public PointF getPageSize(int pageIndex) {
		if (pageIndex == -1) {
			pageIndex = 0;
		}

		PointF pointF;
		try {

			// Reads through getInstance(), the current singleton, which after reset or destroy is
			// a different object from this one.
			if (getInstance().getPdfuim()) {

				pointF = new PointF(getInstance().getPdfuimDocWidth(pageIndex),
						getInstance().getPdfuimDocHeight(pageIndex));
				return pointF;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returned when no document is loaded or a size lookup throws; the result is (0, 0).
		return new PointF();
	}

	public float getSourceScale() {
		return sourceScale;
	}

	public void setSourceScale(float sourceScale) {
		this.sourceScale = sourceScale;
	}

	public boolean isZoomInProgress() {
		return zoomInProgress;
	}

	public void setZoomInProgress(boolean zoomInProgress) {
		this.zoomInProgress = zoomInProgress;
	}

	public boolean getBrivatecBarOpen() {
		return brivatecBarOpen;
	}

	/**
	 * Only the first registered audio end listener is told; with an empty list nothing happens.
	 * The sibling methods below follow the same first-listener rule with a different callback.
	 */
	public void audioEnded() {
		try {
			if (audioEndListeners != null && !audioEndListeners.isEmpty()) {
				if (audioEndListeners.get(0).get() != null) {
					audioEndListeners.get(0).get().onAudioSyncEnd();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always passes false to onChapterAudioSyncEnd.
	 */
	public void chapterAudioEnded() {
		try {
			if (audioEndListeners != null && !audioEndListeners.isEmpty()) {
				if (audioEndListeners.get(0).get() != null) {
					audioEndListeners.get(0).get().onChapterAudioSyncEnd(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void audioPageChanged() {
		try {
			if (audioEndListeners != null && !audioEndListeners.isEmpty()) {
				if (audioEndListeners.get(0).get() != null) {
					audioEndListeners.get(0).get().onAudioPageChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void audioStarted() {
		try {
			if (audioEndListeners != null && !audioEndListeners.isEmpty()) {
				if (audioEndListeners.get(0).get() != null) {
					audioEndListeners.get(0).get().onAudioStart();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The pause flag is passed through unchanged, so true and false both go to the same callback.
	 */
	public void pauseAudio(boolean isPause) {
		try {
			if (audioEndListeners != null && !audioEndListeners.isEmpty()) {
				if (audioEndListeners.get(0).get() != null) {
					audioEndListeners.get(0).get().pauseAudio(isPause);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopAudio() {
		try {
			if (audioEndListeners != null && !audioEndListeners.isEmpty()) {
				if (audioEndListeners.get(0).get() != null) {
					audioEndListeners.get(0).get().onAudioStop();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void audioSpeedChanged(LinkAudioView.AudioSpeed selectedSpeed) {
		try {
			if (audioEndListeners != null && !audioEndListeners.isEmpty()) {
				if (audioEndListeners.get(0).get() != null) {
					audioEndListeners.get(0).get()
							.onAudioSpeedChanged(selectedSpeed);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void closeAudio() {
		try {
			if (audioEndListeners != null && !audioEndListeners.isEmpty()) {
				if (audioEndListeners.get(0).get() != null) {
					audioEndListeners.get(0).get().onAudioClose();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the first page scroll listener is asked to scroll.
	 */
	public void pageScrollReq() {
		try {
			if (pageScrollListeners != null && !pageScrollListeners.isEmpty()) {
				if (pageScrollListeners.get(0).get() != null) {
					pageScrollListeners.get(0).get().onPageScrollRequested();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the audio highlight list, not the audio end list used by the neighbouring audio
	 * methods.
	 */
	public void closeAudioSync() {
		try {
			if (audioHighlightListeners != null
					&& !audioHighlightListeners.isEmpty()) {
				if (audioHighlightListeners.get(0).get() != null) {
					audioHighlightListeners.get(0).get().closeAudioSync();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Goes to the first audio end listener, like audioEnded and stopAudio.
	 */
	public void resumeAudioSync() {
		try {
			if (audioEndListeners != null && !audioEndListeners.isEmpty()) {
				if (audioEndListeners.get(0).get() != null) {
					audioEndListeners.get(0).get().onResumeAudioSync();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * There is no emptiness check: with no scroll bar listener registered, get(0) throws
	 * IndexOutOfBoundsException, which is caught and printed.
	 */
	public void makeScrollBarVisible() {
		try {
			if (scrollBarListeners.get(0).get() != null) {
				scrollBarListeners.get(0).get().makeVisible();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes only the first live entry that is the same object, then stops; a listener added
	 * twice needs two calls, and cleared references are never removed here.
	 */
	public void removeRefreshListeners(RefreshListener mListener) {
		try {
			for (int i = 0; i < refreshListeners.size(); i++) {
				if (refreshListeners.get(i).get() != null && refreshListeners.get(i).get() == mListener) {
					refreshListeners.remove(i);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The add methods do not check for duplicates, so adding the same listener twice gives two
	 * entries and the looping broadcasts call it twice.
	 */
	public void addScrollBarListeners(IScrollBarVisibilty mScrollBarListner) {
		scrollBarListeners.add(new SoftReference<IScrollBarVisibilty>(
				mScrollBarListner));
	}

	public void addAudioSyncListeners(IAudioEndListner mListner) {
		audioEndListeners.add(new SoftReference<IAudioEndListner>(mListner));
	}

	/**
	 * Same first-match identity removal as removeRefreshListeners, applied to the audio end list,
	 * which decides who receives the first-listener audio callbacks.
	 */
	public void removeAudioSyncListeners(IAudioEndListner mListner) {
		try {
			for (int i = 0; i < audioEndListeners.size(); i++) {
				if (audioEndListeners.get(i).get() != null && audioEndListeners.get(i).get() == mListner) {
					audioEndListeners.remove(i);
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addRefreshListeners(RefreshListener mListner) {
		refreshListeners.add(new SoftReference<RefreshListener>(mListner));
	}

	public void addPageScrollListeners(PageScrollListener mListner) {
		pageScrollListeners.add(new SoftReference<PageScrollListener>(mListner));
	}

	/**
	 * Same empty-list behaviour as makeScrollBarVisible: with no audio highlight listener, the
	 * get(0) exception is caught and printed.
	 */
	public void highlightAudioText(String audioText) {
		try {
			if (audioHighlightListeners.get(0).get() != null) {
				audioHighlightListeners.get(0).get()
						.highlightAudioText(audioText);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addAudioHighlightListeners(AudioHighlightListener mListner) {
		audioHighlightListeners.add(new SoftReference<AudioHighlightListener>(
				mListner));
	}

	/**
	 * Empties the refresh, audio end, audio highlight and page scroll listener lists. Page state,
	 * scroll bar and brivatec listeners are kept. The refresh list is cleared twice, and the second
	 * clear has no further effect.
	 */
	public void clearAudioSyncData() {
		if (refreshListeners != null) {
			refreshListeners.clear();
		}
		if (audioEndListeners != null) {
			audioEndListeners.clear();
		}
		if (audioHighlightListeners != null) {
			audioHighlightListeners.clear();
		}
		if (refreshListeners != null) {
			refreshListeners.clear();
		}
		if (pageScrollListeners != null) {
			pageScrollListeners.clear();
		}
	}

	public ArrayList<BrivatecVO> getSelectedPenPathVos() {
		return selectedPenPathVos;
	}

	/**
	 * Replaces the list reference; destroy later clears whichever list is held at that time,
	 * including one the caller still uses.
	 */
	public void setSelectedPenPathVos(ArrayList<BrivatecVO> selectedPenPathVos1) {
		selectedPenPathVos = selectedPenPathVos1;
	}

	public ArrayList<Pair<Long, RectF>> getSentenceAsRectList() {
		return sentenceRects;
	}

	public PlayerState getCurrMode() {
		return currMode;
	}

	/**
	 * The mode is stored before notifying, so listeners reading getCurrMode see the new value;
	 * listeners are notified even when the mode did not change.
	 */
	public void setCurrMode(PlayerState currMode) {
		this.currMode = currMode;

		notifyPlayerStateChanged();
	}

	public boolean isInDefaultMode() {
		return currMode == PlayerState.NAVIGATION;
	}

	public ArrayList<UserPageVO> getAssessmentPenMarks() {
		return assessmentPenMarks;
	}

	/**
	 * Linear search by folio ID. On a miss it returns a new empty UserPageVO that is not added to
	 * assessmentPenMarks, so changes to it are not kept here; a null folioId never matches.
	 */
	public UserPageVO getAssessment(String folioId) {
		for (UserPageVO userPageVO : assessmentPenMarks) {
			if (userPageVO.getFolioID().equals(folioId)) {
				return userPageVO;
			}
		}
		return new UserPageVO();
	}

	/**
	 * Gives the same result as getAssessment, using an index loop instead of a for-each.
	 */
	public UserPageVO getAssessmentPenMark(String folioId) {
		for (int i = 0; i < this.assessmentPenMarks.size(); i++) {
			if (this.assessmentPenMarks.get(i).getFolioID().equals(folioId)) {
				return this.assessmentPenMarks.get(i);
			}
		}
		return new UserPageVO();
	}

	/**
	 * Replaces the list reference; destroy later clears the list held at that time.
	 */
	public void setAssessmentData(ArrayList<UserPageVO> assessmentPenMarks) {
		this.assessmentPenMarks = assessmentPenMarks;
	}

	/**
	 * Appends without checking duplicates; this list is not cleared by destroy or
	 * clearAudioSyncData.
	 */
	public void setTeacherReviewNewlyAddedBrivatecVos(BrivatecVO brivatecVO) {
		teacherReviewNewlyAdded.add(brivatecVO);
	}

	public ArrayList<BrivatecVO> getTeacherReviewNewlyAddedBrivatecVos() {
		return teacherReviewNewlyAdded;
	}

	/**
	 * Returns null for a page index that was never set.
	 */
	public ArrayList<BrivatecVO> getNewlyAddedPenMarkersList(int pageIndex) {
		return newlyAddedPenMarkersList.get(pageIndex);
	}

	/**
	 * Replaces any earlier list stored for the same page index.
	 */
	public void setNewlyAddedPenMarkersList(int pageIndex, ArrayList<BrivatecVO> penMarkers) {
		newlyAddedPenMarkersList.put(pageIndex, penMarkers);
	}

	public Map<Integer, Bitmap> getBitmapList() {
		return bitmapList;
	}

	/**
	 * A second bitmap for the same index replaces the first in the map; the replaced bitmap is not
	 * recycled here.
	 */
	public void setBitMap(int index, Bitmap bitmap) {
		bitmapList.put(index, bitmap);
	}

	public int getHighlightType() {
		return highlightType;
	}

	public void setHighlightType(int mHighlightType) {
		this.highlightType = mHighlightType;
	}

	public int getLastSelectedPenColor() {
		return lastSelectedPenColor;
	}

	public void setLastSelectedPenColor(int lastSelectedPenColor) {
		this.lastSelectedPenColor = lastSelectedPenColor;
	}

	public void setScrollRequired(boolean scrollRequired) {
		this.scrollRequired = scrollRequired;
	}

	public boolean isScrollRequired() {
		return scrollRequired;
	}

	public ArrayList<SoftReference<IScrollBarVisibilty>> getScrollBarVisibility() {
		return scrollBarListeners;
	}

	public LinkedList<SoftReference<IAudioEndListner>> getmAudioEndListner() {
		return audioEndListeners;
	}

	public long getTocSelectLinkId() {
		return tocSelectLinkId;
	}

	public void setTocSelectLinkId(long tocSelectLinkId) {
		this.tocSelectLinkId = tocSelectLinkId;
	}

	public void refreshAssestOnPage() {
		notifyPlayerPageRefresh();
	}

	public boolean isFirstWebview() {
		return firstWebview;
	}

	public void setFirstWebview(boolean firstWebview) {
		this.firstWebview = firstWebview;
	}

	public boolean isSecondwebview() {
		return secondWebview;
	}

	public void setSecondwebview(boolean secondWebview) {
		this.secondWebview = secondWebview;
	}

	/**
	 * Every page state listener gets AddViews; the flag is not passed on.
	 */
	public void addViews(boolean isRemove_teacher) {
		notifyViewsAdded(isRemove_teacher);
	}

	/**
	 * The flag is not passed on to AddSmartBokViews either.
	 */
	public void AddSmartBokViews(boolean isRemove_teacher) {
		notifyAddSmartBokViews(isRemove_teacher);
	}

	/**
	 * Unlike addViews, the flag reaches the listeners through AudioSyncPageRefresh.
	 */
	public void playNextAudioSync(boolean isRemove_teacher) {
		notifyAudioSyncPageRefresh(isRemove_teacher);
	}

	/**
	 * The flag reaches the listeners through AudioPageRefresh.
	 */
	public void playNextAudio(boolean isRemove_teacher) {
		notifyAudioPageRefresh(isRemove_teacher);
	}

	/**
	 * Only the single stored YouTube listener is called, and only when one has been set.
	 */
	public void notifyCloseYoutubeChange() {
		if (youtubeChangeListener != null) {
			youtubeChangeListener.closeYoutubePlayer();
		}
	}

	/**
	 * Replaces any earlier listener; there is one slot, not a list.
	 */
	public void addCloseYoutubeChangeListener(YoutubeChangeListener mYoutubechangeListener) {
		this.youtubeChangeListener = mYoutubechangeListener;
	}

	/**
	 * Both the listener and the pen value must be non-null or the event is dropped.
	 */
	public void broadcastPenDrawListner(BrivatecVO penVo) {
		if (penMarkerListener != null && penVo != null) {
			penMarkerListener.onPenDrawCompleted(penVo);
		}
	}

	public void broadcastPenUndoListner(BrivatecVO penVo) {
		if (penMarkerListener != null && penVo != null) {
			penMarkerListener.onPenUndoCompleted(penVo);
		}
	}

	/**
	 * Forwards to onBrivatecDeselected. deleteProtractor below forwards to onBrivatecSelected. The
	 * listener has to interpret the calls in that mapping.
	 */
	public void updateProtractor(BrivatecVO penVo) {

		if (protractorListener != null) {
			protractorListener.onBrivatecDeselected(penVo);
		}
	}

	public void deleteProtractor(BrivatecVO penVo) {

		if (protractorListener != null) {
			protractorListener.onBrivatecSelected(penVo);
		}
	}

	/**
	 * Same null rule as the other pen broadcasts; forwards to onPenSelectedForDeletion.
	 */
	public void broadcastPenSelectedListner(BrivatecVO penVo) {
		if (penMarkerListener != null && penVo != null) {
			penMarkerListener.onPenSelectedForDeletion(penVo);
		}
	}

	public void setPenMarkerEventListner(PenMarkerEventListner listner) {
		this.penMarkerListener = listner;
	}

	public DragEventEventListner getmDragRectListener() {
		return dragEventListener;
	}

	/**
	 * Writes the same field as addDragEventListener, so whichever of the two is called last wins.
	 */
	public void setRectDrawEventListner(
			DragEventEventListner rectDrawEventListner) {
		dragEventListener = rectDrawEventListner;
	}

	/**
	 * The event is dropped when either the listener or the drawn view is null.
	 */
	public void broadcastRectDrawListner(DragRectView drawnRect) {
		if (dragEventListener != null && drawnRect != null) {
			dragEventListener.onRectDrawCompleted(drawnRect);
		}
	}

	/**
	 * Stores the caller's list itself, then broadcasts a refresh so listeners redraw with the new
	 * sentence rectangles.
	 */
	public void sentenceCurrAudioSyncRect(
			ArrayList<Pair<Long, RectF>> currAudioSyncRect) {
		try {
			sentenceRects = currAudioSyncRect;
			broadcastRefresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The caller wraps the listener in its own SoftReference, unlike the other add methods, which
	 * wrap it here.
	 */
	public void addPageStateChangedListener(
			SoftReference<PlayerStateChangedListener> highListener) {
		pageStateListeners.add(highListener);
	}

	/**
	 * Compares by identity without a null check on the reference, so a null argument matches, and
	 * removes, the first cleared entry.
	 */
	public void removePageStateChangedListener(
			PlayerStateChangedListener highListener) {
		try {
			for (int i = 0; i < pageStateListeners.size(); i++) {
				if (pageStateListeners.get(i).get() == highListener) {
					pageStateListeners.remove(i);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each notify helper below loops over all page state listeners and skips cleared ones; an
	 * exception from one listener ends the loop and is only printed.
	 */
	private void notifyAddSmartBokViews(boolean isRemove_teacher) {
		try {
			for (int i = 0; i < pageStateListeners.size(); i++) {
				PlayerStateChangedListener cStateListener = pageStateListeners.get(i).get();
				if (cStateListener != null) {
					cStateListener.AddSmartBokViews();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void notifyAudioPageRefresh(boolean isRemove_teacher) {
		try {
			for (int i = 0; i < pageStateListeners.size(); i++) {
				PlayerStateChangedListener cStateListener = pageStateListeners.get(i).get();
				if (cStateListener != null) {
					cStateListener.AudioPageRefresh(isRemove_teacher);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void notifyAudioSyncPageRefresh(boolean isRemove_teacher) {
		try {
			for (int i = 0; i < pageStateListeners.size(); i++) {
				PlayerStateChangedListener cStateListener = pageStateListeners.get(i).get();
				if (cStateListener != null) {
					cStateListener.AudioSyncPageRefresh(isRemove_teacher);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void notifyViewsAdded(boolean isRemove_teacher) {
		try {
			for (int i = 0; i < pageStateListeners.size(); i++) {
				PlayerStateChangedListener cStateListener = pageStateListeners.get(i).get();
				if (cStateListener != null) {
					cStateListener.AddViews();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void notifyPlayerPageRefresh() {
		try {
			for (int i = 0; i < pageStateListeners.size(); i++) {
				PlayerStateChangedListener cStateListener = pageStateListeners.get(i).get();
				if (cStateListener != null) {
					cStateListener.playerPageRefresh();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void notifyHighlightRefresh() {
		try {
			for (int i = 0; i < pageStateListeners.size(); i++) {
				PlayerStateChangedListener cStateListener = pageStateListeners.get(i).get();
				if (cStateListener != null) {
					cStateListener.playerHighlightRefresh();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forwards both the audio sync id and the flag unchanged.
	 */
	private void notifyAudioSyncRefresh(String audioSyncid, boolean isRemove_teacher) {
		try {
			for (int i = 0; i < pageStateListeners.size(); i++) {
				PlayerStateChangedListener cStateListener = pageStateListeners.get(i).get();
				if (cStateListener != null) {
					cStateListener.playerAudioSyncRefresh(audioSyncid, isRemove_teacher);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void notifyAudioSyncAdded(LinkVO linkVo) {
		try {
			for (int i = 0; i < pageStateListeners.size(); i++) {
				PlayerStateChangedListener cStateListener = pageStateListeners.get(i).get();
				if (cStateListener != null) {
					cStateListener.playerAudioSyncAdd(linkVo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Backs setCurrMode; listeners receive no argument and must read the new mode from the
	 * manager.
	 */
	private void notifyPlayerStateChanged() {
		try {
			for (int i = 0; i < pageStateListeners.size(); i++) {
				PlayerStateChangedListener cStateListener = pageStateListeners.get(i).get();
				if (cStateListener != null) {
					cStateListener.playerStateChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void notifyReviewPageRefresh() {
		try {
			for (int i = 0; i < pageStateListeners.size(); i++) {
				PlayerStateChangedListener cStateListener = pageStateListeners.get(i).get();
				if (cStateListener != null) {
					cStateListener.refreshReviewPage();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void notifyAudioSyncsRemoved() {
		try {
			for (int i = 0; i < pageStateListeners.size(); i++) {
				PlayerStateChangedListener cStateListener = pageStateListeners.get(i).get();
				if (cStateListener != null) {
					cStateListener.RemoveAudioSyncsFromPage();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void notifyMarkupsRemoved() {
		try {
			for (int i = 0; i < pageStateListeners.size(); i++) {
				PlayerStateChangedListener cStateListener = pageStateListeners.get(i).get();
				if (cStateListener != null) {
					cStateListener.RemoveMarkupsFromPage();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeAudioSyncsFromPage() {
		notifyAudioSyncsRemoved();
	}

	public void removeMarkupsFromPage() {
		notifyMarkupsRemoved();
	}

	public void refreshTeacherReviewPage() {
		notifyReviewPageRefresh();
	}

	public void removeAudioSyncIconsFromPage(String audioSyncid, boolean isRemove_teacher) {
		notifyAudioSyncRefresh(audioSyncid, isRemove_teacher);
	}

	public void addCurrentAudioSync(LinkVO vo) {
		notifyAudioSyncAdded(vo);
	}

	/**
	 * Writes into the static settings map, replacing any earlier value for the same key; destroy
	 * clears this map.
	 */
	public void setReaderDefaultSettings(String settingsKey, String value) {
		defaultSettingsMap.put(settingsKey, value);
	}

	public boolean isReviewMode() {
		return reviewMode;
	}

	public void setisReviewMode(boolean isReviewMode) {
		this.reviewMode = isReviewMode;
	}

	public int getPagesContainerHeight() {
		return pagesContainerHeight;
	}

	public void setPagesContainerHeight(int pagesContainerHeight) {
		this.pagesContainerHeight = pagesContainerHeight;
	}

	public String getAccountType() {
		return accountType;
	}

	/**
	 * Writes the static field, so the value persists across instances.
	 */
	public void setAccountType(String accountType) {
		GlobalDataManager.accountType = accountType;
	}

	public UserVO getUserVO() {
		return userVo;
	}

	public void setUserVO(UserVO userVo) {
		this.userVo = userVo;
	}

	public boolean isStartOrientation() {
		return startOrientation;
	}

	public void setStartOrientation(boolean startOrientation) {
		this.startOrientation = startOrientation;
	}

	public int getCurrentPagePosition() {
		return currentPagePosition;
	}

	/**
	 * Every call also writes an error-level log line with the new position.
	 */
	public void setCurrentPagePosition(int currentPagePosition) {
		this.currentPagePosition = currentPagePosition;
		Log.e("TAG", "FetchBookLastVisitedFolioResponse mCurrentPagePosition" + currentPagePosition);
	}

	public ViewPager getRecyclerView() {
		return recyclerView;
	}

	public void setRecyclerView(ViewPager recyclerView) {
		this.recyclerView = recyclerView;
	}

	public NavigationAndRefreshListener getmListener() {
		return navigationListener;
	}

	public void setmListener(NavigationAndRefreshListener highlightNoteListener) {
		this.navigationListener = highlightNoteListener;
	}

	public ArrayList<TableOfContentVO> getEpubFixedTocdata() {
		return epubFixedTocData;
	}

	public void setEpubFixedTocdata(ArrayList<TableOfContentVO> epubFixedTocdata) {
		this.epubFixedTocData = epubFixedTocdata;
	}

	public int getCurrentElasticSearchPositionReflow() {
		return currentElasticSearchPositionReflow;
	}

	public void setCurrentElasticSearchPositionReflow(int page) {
		this.currentElasticSearchPositionReflow = page;
	}

	public boolean isElasticSearchActive() {
		return elasticSearchActive;
	}

	public void setElasticSearchActive(boolean elasticSearchActive) {
		this.elasticSearchActive = elasticSearchActive;
	}

	public int getMediumPenSize() {
		return medium_penSize;
	}

	public void setMediumPenSize(int medium_penSize) {
		this.medium_penSize = medium_penSize;
	}

	public int getPenSize() {
		return penSize;
	}

	public void setPenSize(int penSize) {
		this.penSize = penSize;
	}

	public IconButton getEqEditorButton() {
		return eqEditorButton;
	}

	public void setEqEditorButton(IconButton eqEditorButton) {
		this.eqEditorButton = eqEditorButton;
	}

	public View getDragView() {
		return dragView;
	}

	public void setDragView(View dragView) {
		this.dragView = dragView;
	}

	public void setHighlightmanagerListener(
			HighlightManagerListener hightlightManagerListener) {
		this.highlightManagerListener = hightlightManagerListener;

	}

	public SearchItemVO getSearchItemVO() {
		return searchItemVo;
	}

	public void setSearchItemVO(SearchItemVO searchItemVo) {
		this.searchItemVo = searchItemVo;
	}

	public String getSearchInput() {
		return searchInput;
	}

	public void setSearchInput(String searchInput) {
		this.searchInput = searchInput;
	}

	public String getSearchText() {
		return searchText;
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}

	/**
	 * The highlight manager listener is a single slot; each broadcast here is dropped when it is
	 * unset.
	 */
	public void broadcastNotetaped(HighlightVO mhighlight) {
		if (highlightManagerListener != null) {
			highlightManagerListener.onNoteTaped(mhighlight);
		}
	}

	public void broadcastLongpressNotetaped(View mhighlight) {
		if (highlightManagerListener != null) {
			highlightManagerListener.onStickynoteLongpress(mhighlight);
		}
	}

	public void broadcastHighlighttaped(HighlightVO mhighlight) {
		if (highlightManagerListener != null) {
			highlightManagerListener.onHighlightTaped(mhighlight);
		}
	}

	public boolean isAutoPlay() {
		return this.autoPlay;
	}

	public void setAutoPlay(boolean autoPlayFlag) {
		this.autoPlay = autoPlayFlag;
	}

	/**
	 * Reads the entry before the current one. Example: stack [3, 7, 9] with position 3 (current
	 * page 9) returns 7 and sets position 2. At position 1 the index is -1, the get throws, -1 is
	 * returned and the position is left unchanged.
	 */
	public int getPreviousHistoryPage() {
		try {
			int pageno = historyStack.get(historyStackPosition - 2);
			historyStackPosition--;
			return pageno;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Reads the entry after the current one. Example: stack [3, 7, 9] with position 2 (current
	 * page 7) returns 9 and sets position 3; at position 3 the get throws and -1 is returned with
	 * the position unchanged.
	 */
	public int getNextHistoryPage() {
		try {
			int pageno = historyStack.get(historyStackPosition);
			historyStackPosition++;
			return pageno;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * First drops every entry after the current one. Example: stack [3, 7, 9] at position 2 trims
	 * to [3, 7], then appends 12, giving [3, 7, 12]. historyStackPosition is not changed here.
	 */
	public void updatePageHistory(int page_no) {
		while (historyStackPosition != historyStack.size()) {
			historyStack.removeLast();
		}

		// The page is added only when it differs from the last entry, so recording the same page
		// twice in a row keeps one entry.
		if (historyStack.size() != 0) {
			if (historyStack.get(historyStack.size() - 1) != page_no)
				historyStack.add(page_no);
		} else
			historyStack.add(page_no);
	}

	public float getScalex() {
		return scalex;
	}

	public void setScalex(float scale) {
		this.scalex = scale;
	}

	public float getScaley() {
		return scaley;
	}

	public void setScaley(float scale) {
		this.scaley = scale;
	}

	public MotionEvent getCurrentTouchedPoint() {
		return currentTouchedPoint;
	}

	public void setCurrentTouchedPoint(MotionEvent currentTouchedPoint) {
		this.currentTouchedPoint = currentTouchedPoint;
	}

	public int getPagesContainerWidth() {
		return pagesContainerWidth;
	}

	public void setPagesContainerWidth(int pagesContainerWidth) {
		this.pagesContainerWidth = pagesContainerWidth;
	}

	/**
	 * Forwards the finished rectangle when a drag listener is set and the rect is non-null;
	 * drawnRect may be null.
	 */
	public void setVo(Rect rect, DragRectView drawnRect) {

		if (dragEventListener != null && rect != null) {
			dragEventListener.onRectFinished(rect, drawnRect);
		}
	}

	public void setProtractorUpdateDeleteListener(
			BrivatecListener protractorUpdateListener) {
		this.protractorListener = protractorUpdateListener;

	}

	public boolean ismProtractorAreaAvailable() {
		return protractorAreaAvailable;
	}

	public void setmProtractorAreaAvailable(boolean protractorAreaAvailable) {
		this.protractorAreaAvailable = protractorAreaAvailable;
	}

	/**
	 * Always returns true, independent of zoomRequired and setZoomLevel.
	 */
	public boolean isZoomEnabled() {
		return true;
	}

	public void setZoomLevel(float zoomLevel2) {
		zoomLevel = zoomLevel2;
	}

	/**
	 * Returns the value last passed to setZoomLevel, 0 until then.
	 */
	public float getSmoothZoom() {
		return zoomLevel;
	}

	public void addDragEventListener(DragEventEventListner mDragRectlistner) {
		this.dragEventListener = mDragRectlistner;

	}

	public void setNewTeacherReviewModeOn(
			boolean isNewTeacherReviewModeOn) {
		this.newTeacherReviewModeOn = isNewTeacherReviewModeOn;
	}

	public boolean isNewTeacherReviewModeOn() {
		return newTeacherReviewModeOn;
	}

	public HashMap<Long, Integer> getLinkMargin() {
		if (linkMargin == null) {
			linkMargin = new HashMap<Long, Integer>();
		}
		return linkMargin;
	}

	/**
	 * Creates a java.net CookieManager on first use; after setCookieManager(null) the next call
	 * creates a new one.
	 */
	public CookieManager getCookieManager() {
		if (cookieManager == null) {
			cookieManager = new CookieManager();
		}
		return cookieManager;
	}

	public void setCookieManager(CookieManager cookieManager) {
		this.cookieManager = cookieManager;

	}

	/**
	 * The four student and teacher highlight and note flags below are plain booleans, each with
	 * its own accessors; they do not affect one another.
	 */
	public boolean is_isHighlightStudentStudentEnable() {
		return highlightStudentEnable;
	}

	public void set_isHighlightStudentStudentEnable(
			boolean isHighlightStudentStudentEnable) {
		this.highlightStudentEnable = isHighlightStudentStudentEnable;
	}

	public boolean is_isHighlightTeacherStudentEnable() {
		return highlightTeacherStudentEnable;
	}

	public void set_isHighlightTeacherStudentEnable(
			boolean isHighlightTeacherStudentEnable) {
		this.highlightTeacherStudentEnable = isHighlightTeacherStudentEnable;
	}

	public boolean is_isNoteTeacherStudentEnable() {
		return isNoteTeacherStudentEnable;
	}

	public void set_isNoteTeacherStudentEnable(boolean isNoteTeacherStudentEnable) {
		this.isNoteTeacherStudentEnable = isNoteTeacherStudentEnable;
	}

	public boolean is_NoteStudentStudentEnable() {
		return noteStudentEnable;
	}

	public void set_NoteStudentStudentEnable(boolean noteStudentStudentEnable) {
		this.noteStudentEnable = noteStudentStudentEnable;
	}

	public void broadcastPagetextselectedListner(Rect p, String text) {
		if (highlightManagerListener != null) {
			highlightManagerListener
					.onPagetextSelected(p, text);
		}
	}

	public boolean isPlayerRunningLangChanged() {
		return playerRunningLangChanged;

	}

	public void setPlayerRunningLangChanged(boolean isPlayerRunningChanged) {
		this.playerRunningLangChanged = isPlayerRunningChanged;

	}

	/**
	 * Same first-listener rule and empty-list behaviour as highlightAudioText.
	 */
	public void highlightFirstAudioText() {
		try {
			if (audioHighlightListeners.get(0).get() != null) {
				audioHighlightListeners.get(0).get()
						.highlightFirstAudioText();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setZoomRequired(boolean zoomRequired) {
		this.zoomRequired = zoomRequired;

	}

	public boolean isZoomRequired() {
		return zoomRequired;
	}

	public int getCurrentTouchedPagePosition() {
		return currentTouchedPagePosition;
	}

	public void setCurrentTouchedPagePosition(int currentEventPagePosition) {
		this.currentTouchedPagePosition = currentEventPagePosition;

	}

	/**
	 * Assumes addTextAnnotationListener was called first, since callback is used without a null
	 * check.
	 */
	public void removeView() {
		callback.removeView();
	}

	public void setClassAssociated(boolean b) {
		this.classAssociated = b;

	}

	public boolean isClassAssociated() {
		return classAssociated;
	}

	public boolean isDoneClicked() {
		return doneClicked;
	}

	public void setDoneClicked(boolean doneClicked) {
		this.doneClicked = doneClicked;
	}

	/**
	 * Both the page id and the flag go unchanged to the audio sync listener when one is set.
	 */
	public void broadcastOnPageIdChanged(String currentAudiosyncPageId ,
			boolean is) {
		if (audioSyncListener != null) {
			audioSyncListener.onPageIdChanged(currentAudiosyncPageId, is);
		}
	}

	public void broadcastOnScaleChanged(float temp_scale) {
		if(audioSyncListener!=null)
		audioSyncListener.onScaleChanged(temp_scale);
	}
	public void broadcastOnNoteDragListener(HighlightVO mhighlight) {
		if (highlightManagerListener != null) {
			highlightManagerListener.onNoteDragged(mhighlight);
		}
	}
	public void broadcastHighlightDrawListner(HighlightVO highlightvo) {
		if (highlightManagerListener != null) {
			highlightManagerListener.highlightDrawCompleted(highlightvo);
		}
	}


	public void setAudioSyncListener(AudioSyncListener audioSyncListener) {
		this.audioSyncListener = audioSyncListener;

	}

	/**
	 * Also uses callback without a null check, so addTextAnnotationListener must come first.
	 */
	public void callAnnotationTouchEvent(MotionEvent touchEvent) {
		callback.touchEventCalled(touchEvent);

	}

	public String getmImmersiveToken() {
		return immersiveToken;

	}

	public void setImmersiveReaderToken(String reader_token) {
		this.immersiveToken =reader_token;

	}

	public String getLastVisitedFolioID() {
		return lastVisitedFolioId;
	}

	public void setLastVisitedFolioID(String lastVisitedFolioId) {
		this.lastVisitedFolioId = lastVisitedFolioId;
	}

	public void setLastVisitedPageVO(FetchBookLastVisitedFolioResponce mPageVo) {
		this.lastVisitedPageVo = mPageVo;

	}

	public FetchBookLastVisitedFolioResponce getLastVisitedPageVO() {
		return lastVisitedPageVo ;

	}

	/**
	 * Duplicates are kept, so a listener added twice receives each toggle twice.
	 */
	public void addBrivatecListener(BrivatecControlListener brivatecListner) {
		brivatecListeners.add(new SoftReference<BrivatecControlListener>(brivatecListner));
	}

	/**
	 * Tells every live brivatec listener the current bar state. Unlike the other notify methods
	 * there is no try/catch, so an exception from a listener reaches the caller of
	 * setBrivatecBarOpen.
	 */
	void notifyBrivatecBarToggled() {
		for (int i = 0; i < brivatecListeners.size(); i++) {
			BrivatecControlListener cStateListener = brivatecListeners.get(i).get();
			if (cStateListener != null) {
				if (brivatecBarOpen)
					cStateListener.openPentoolbar();
				else
					cStateListener.closePentoolbar();
			}
		}
	}

	/**
	 * The field is set before notifying, because the notification reads brivatecBarOpen to pick
	 * open or close.
	 */
	public void setBrivatecBarOpen(boolean brivatecBarOpen) {

		this.brivatecBarOpen = brivatecBarOpen;
		notifyBrivatecBarToggled();
	}

	/**
	 * orientationChanged and orientationChaned are two separate flags with their own accessors;
	 * setting one leaves the other as it was.
	 */
	public void setOrientationChanged(boolean orientationChanged) {
		this.orientationChanged = orientationChanged;
	}

	public boolean isOrientationChanged() {
		return orientationChanged;
	}

	public boolean isPenAnnotationSelected() {
		return penAnnotationSelected;
	}

	public void setPenAnnotationSelected(boolean isEquationSelectedToEdit) {
		this.penAnnotationSelected = isEquationSelectedToEdit;
	}

	public boolean isInPenDeleteMode() {
		return penDeleteMode;
	}

	public void setPenDeleteMode(boolean penDeleteMode) {
		this.penDeleteMode = penDeleteMode;
	}

	/**
	 * Replaces any earlier callback; removeView, callAnnotationTouchEvent and
	 * onAnnotationLongPressed all go to this one object.
	 */
	public void addTextAnnotationListener(TextAnnotationCallback callback) {

		this.callback =callback;
	}

	public void onAnnotationLongPressed(ScalableEditText scalableEditText) {
		callback.onAnnotationLongPressed(scalableEditText);
	}

	public void setEquationEditCall(AddEquationEditorCallback equationEditorCallback) {
		this.callonUpdateEq =equationEditorCallback;

	}

	/**
	 * The visibility value reaches the equation editor callback unchanged, and only when that
	 * callback is set.
	 */
	public void onUpdateEqButton(int visibility) {
		if (callonUpdateEq != null) {
			callonUpdateEq.onUpdateKeyboardButtonVisibility(visibility);
		}

	}

	public void callOnClickEqButton() {
		if(eqButtonListener!=null) {
			eqButtonListener.onClickEqButton();
		}

	}

	public void setEqButtonClickListener(
			EquationButtonListener equationButtonListener) {
		this.eqButtonListener = equationButtonListener;

	}

	public void closeStickyNoteOverLay(float x, float y) {
		if (highlightManagerListener != null) {
			highlightManagerListener.closeStickyNoteOverLay(x,y);
		}
	}

	public void closeDictionary() {
		if (highlightManagerListener != null) {
			highlightManagerListener.closeDictionary();
		}
	}

	public void setCurrentAScolor(String currentAScolor) {
	 this.	currentAScolor =currentAScolor;

	}

	public String getCurrentAScolor() {
		return currentAScolor;
	}

	public boolean isOrientationchanged() {
		return orientationChaned;
	}

	public void setOrientationchanged(boolean orientationChaned) {
		this.orientationChaned =orientationChaned;

	}

	/**
	 * Replaces any earlier listener and writes an error-level log line with the new one.
	 */
	public void addEventListener(
			OnPlayerEventsListener eventListener) {
		Log.e("TAG", "Con addEventListener : " + eventListener);
		mEventListener =eventListener;

	}

	public OnPlayerEventsListener getEventListner() {

		return mEventListener;
	}

	public void setNextCountRequired(boolean nextCountRequired) {
		this.nextCountRequired=nextCountRequired;
	}
	public boolean isNextCountRequired() {
		return nextCountRequired;
	}

	public boolean isCorrectAnswer() {
		return correctAnswer;
	}

	public void setCorrectAnswer(boolean correctAnswer) {
		this.correctAnswer=correctAnswer;
	}
	public boolean isClickedFromTOCItem() {

		return clickedFromTocItem;
	}

	public void setClickedFromTOCItem(boolean clickedFromTOCItem) {
		this.clickedFromTocItem=clickedFromTOCItem;

	}

	public LinkVO getLastClickedLinkVo() {

		return lastClickedLinkVo;
	}

	public void setLastClickedLinkVo(LinkVO lastClickedLinkVo) {
		this.lastClickedLinkVo =lastClickedLinkVo;

	}

	public LinkVO getmCurrentLinkVo() {
		return mCurrentLinkVo;
	}

	public void setmCurrentLinkVo(LinkVO currentLinkVo) {
		this.mCurrentLinkVo = currentLinkVo;
	}

	public boolean isHighlightItemClicked() {

		return highlightItemClicked;
	}

	public void setHighlightItemClicked(boolean highlightItemClicked) {
		this.highlightItemClicked=highlightItemClicked;

	}

	public boolean isLinkDataNeeded() {
		return linkDataNeeded;
	}

	public void setLinkDataNeeded(boolean linkDataNeeded) {
		this.linkDataNeeded =linkDataNeeded;
	}

	public void setScreenOrientation(int screenOrientation) {
		this.screenOrientation =screenOrientation;
	}
	public int getScreenOrientation() {
		return screenOrientation;
	}

	public boolean isFlingEnabled() {
		return flingEnabled;
	}

	public void setFlingEnabled(boolean flingEnabled) {
		this.flingEnabled = flingEnabled;
	}

	/**
	 * The argument is not read, and nothing is cleared; only the singleton reference is dropped,
	 * so the next getInstance builds a new object and new static maps.
	 */
	public void reset(GlobalDataManager manager) {
		mInstance = null;
	}

	/**
	 * Clears the per-instance lists, the bitmap map and the static default settings map, then
	 * drops the singleton. pageStatus, pageData, pageHolder, webViews and the page view maps are
	 * left as they are; the next getInstance() replaces them. The scroll bar and brivatec listener
	 * lists are also left untouched.
	 */
	@Override
	public void destroy() {
		// These clears act on the lists themselves, so any caller still holding a reference from a
		// getter sees them emptied.
		if (selectedPenPathVos != null) {
			selectedPenPathVos.clear();
		}
		if (pageStateListeners != null) {
			pageStateListeners.clear();
		}
		if (assessmentPenMarks != null) {
			assessmentPenMarks.clear();
		}
		if (refreshListeners != null) {
			refreshListeners.clear();
		}
		if (defaultSettingsMap != null) {
			defaultSettingsMap.clear();
		}
		if (audioEndListeners != null) {
			audioEndListeners.clear();
		}
		if (audioHighlightListeners != null) {
			audioHighlightListeners.clear();
		}
		if (refreshListeners != null) {
			refreshListeners.clear();
		}
		if (pageScrollListeners != null) {
			pageScrollListeners.clear();
		}
		if (bitmapList != null) {
			bitmapList.clear();
		}
		// The history stack is set to null rather than cleared, so getHistoryStack on this object
		// returns null afterwards; a new instance from getInstance starts with its own empty
		// stack.
		historyStack = null;
		// Dropping the reference last makes the next getInstance create a new object and new
		// static maps.
		mInstance = null;
	}

}

package com.rentalio.commons.sdkDatamodel;

import android.content.Context;
import android.graphics.RectF;
import android.util.Pair;
import android.view.View;

import popup.HighlightListener;

import com.rentalio.bookreader.views.link.GlossaryView;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.bookreader.views.link.LinkVideoView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.AudioSyncWordInfo;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.datamodel.Sentence;
import com.rentalio.database.datamodel.TableOfResourceVo;
import com.rentalio.database.datamodel.UserChapterVO;
import com.rentalio.database.datamodel.UserPageVO;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.customui.Standard.TableOfExternalResourcesVo;
import com.rentalio.customui.bookreaderview.QuickAction;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.BrivatecVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.customui.pagescrollseekbar.ParentPageScrollSeekbarView;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.customui.toc.ThumbListVO;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.datamodel.AudioVO;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.reflowableViewPager.ReflowablePage;
import com.rentalio.epubreader.reflowableViewPager.ReflowablePlayerFragment;

import model.PageData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements IDestroyable so the owning screen can empty the cached collections through destroy();
 * the constructor is private, so getInstance() is the only way to obtain the object.
 */
public class SDKManager implements IDestroyable
{
    /**
     * Set on the first getInstance() call and never reset here, not even by destroy(), so every
     * later caller works with the same object and whatever state earlier callers left in it.
     */
    private static SDKManager instance = null;
    /**
     * A boxed Boolean with no initial value, so IsThumbClicked returns null until
     * setIsThumbClicked is called; unboxing that result into a boolean before then throws
     * NullPointerException.
     */
    private Boolean thumbClicked;
    /**
     * Chooses the history mode in updatePageHistory: 0 records plain page indexes, while any other
     * value on a device where ismobile() is false records spread indexes through
     * pushSpreadHistoryPage.
     */
    private int pagehistoryorientation = 0;

    /**
     * Returns the live list held in the final field decrFileList, so callers add and remove files
     * on it directly; destroy() does not empty this list.
     */
    public ArrayList<File> getDecrFileList()
    {
        return decrFileList;
    }

    public boolean isConfigchanged()
    {
        return configchanged;
    }

    public void setConfigchanged(boolean configchanged)
    {
        this.configchanged = configchanged;
    }

    public HighlightActionView getHighlightView()
    {
        return highlightView;
    }

    /**
     * The only writer of highlightView besides destroy(), which sets it back to null; after a
     * destroy the view must be set again before getHighlightView returns anything usable.
     */
    public void setCustomHighlightView(HighlightActionView customView)
    {
		this.highlightView = customView;
	}

    private boolean autoFling = false;
    private HighlightActionView highlightView;

    /**
     * Cursor into historyStack, where -1 means no entry has been recorded yet. It is static and
     * public, so it is shared across the process and can be moved from outside; the private
     * constructor resets it to -1, and the push and next or previous history methods keep it
     * between 0 and size minus 1 once the stack has entries.
     */
    public static int mCurserPosition = -1;

    public void setHorizontalY(float horizontalY) {
        this.horizontalY = horizontalY;
    }

    public float getHorizontalY() {
        return horizontalY;
    }

    /**
     * Starts at 0.0f and is only stored here; nothing in this class computes it from other fields.
     */
    private float horizontalY=0.0f;


    public boolean isAutoFling() {
        return autoFling;
    }

    public void setAutoFling(boolean autoFling) {
        this.autoFling = autoFling;
    }

    /**
     * Answers from GlobalDataManager rather than from the reviewMode field, so a review state set
     * on GlobalDataManager by other code is what callers see here.
     */
    public boolean isReviewMode()
    {
        return GlobalDataManager.getInstance().isReviewMode();
    }

    /**
     * Stores the flag locally, pushes it to GlobalDataManager, and also calls
     * setNewTeacherReviewModeOn through the singleton, which pushes the same value into
     * GlobalDataManager's teacher-review flag; switching review mode on or off therefore switches
     * newTeacherReviewModeOn with it.
     */
    public void setReviewMode(boolean reviewMode)
    {
        this.reviewMode = reviewMode;
        // Must run before the line below only in the sense that both globals end up with the same
        // value; the order does not change the outcome because both take the same argument.
        GlobalDataManager.getInstance().setisReviewMode(this.reviewMode);
        SDKManager.getInstance().setNewTeacherReviewModeOn(reviewMode);
    }

    private boolean reviewMode;

    /**
     * Defaults to the string "0" until setPageID is called, so callers never get null here unless
     * null is passed in.
     */
    public String getPageID()
    {
        return pageId;
    }

    public void setPageID(String pageid)
    {
        pageId = pageid;
    }
    public String getHtmlData()
    {
        return htmlData;
    }
    public void setHtmlData(String htmldata)
    {
        htmlData = htmldata;
    }
    /**
     * Stores into a boxed Boolean that starts false; passing null makes
     * isAnimationBottomCloseEnable return null, which throws where a caller unboxes it.
     */
    public void animationBottomCloseEnable(Boolean enable)
    {
        animationBottomCloseEnable = enable;
    }

    public Boolean isAnimationBottomCloseEnable()
    {
        return animationBottomCloseEnable;
    }
    public int getHistoryPageIndex()
    {
        return historyPageIndex;
    }
    public void setHistoryPageIndex(int pageIndex)
    {
        this.historyPageIndex = pageIndex;
    }

    /**
     * Defaults to false; updatePageHistory does not check this flag, so callers decide whether to
     * record history before calling it.
     */
    public boolean isPageHistoryRequired() {
        return pageHistoryRequired;
    }
    public void setIspageHistoryRequired(boolean status){
        this.pageHistoryRequired=status;
    }

    public boolean isPageThumbPressed() {
        return pageThumbPressed;
    }
    public void setIspageThumbPressed(boolean pageThumbPressed){
        this.pageThumbPressed=pageThumbPressed;
    }

    public boolean ismobile()
    {
        return mobile;
    }
    public void setIsmobile(boolean mobile)
    {
        this.mobile=mobile;
    }


    /**
     * Plain flag, false by default; no method here changes layout or history on its own when it is
     * set.
     */
    public boolean isArabic() {
        return arabic;
    }

    public void setArabic(boolean arabic) {
        this.arabic = arabic;
    }
    public boolean isReflowBookmarkTopMarginRequied()
    {
        return reflowBookmarkTopMarginRequired;
    }
    public void setReflowBookmarkTopMarginRequied(boolean flag)
    {
        reflowBookmarkTopMarginRequired=flag;
    }


    /**
     * Both PDF page dimensions start at 0 and are stored as given; a caller that divides by them
     * must make sure they were set first.
     */
    public int getPdfPageWidth() {
        return pdfPageWidth;
    }

    public void setPdfPageWidth(int pdfPageWidth) {
        this.pdfPageWidth = pdfPageWidth;
    }

    public int getPdfPageHeight() {
        return pdfPageHeight;
    }

    public void setPdfPageHeight(int pdfPageHeight) {
        this.pdfPageHeight = pdfPageHeight;
    }
    public void setInnerheight(int innerheight)
    {
        this.innerheight=innerheight;
    }
    public int getInnerheight()
    {
        return innerheight;
    }
    public int getInnerwidth()
    {
        return innerwidth;
    }
    public void setInnerwidth(int innerwidth)
    {
        this.innerwidth=innerwidth;
    }
    /**
     * Plain flag read and written by the paging code; nothing in this class sets it automatically.
     */
    public boolean isPageInScroll()
    {
        return pageInScroll;
    }
    public void setPageInScroll(boolean flag)
    {
        pageInScroll=flag;
    }
    /**
     * Held as a String rather than a number and null until setScrollX is called, so callers must
     * parse it and handle null themselves.
     */
    public String getScrollX()
    {
        return scrollX;
    }
    public void setScrollX(String scrollX)
    {
        this.scrollX=scrollX;
    }


    public boolean isResetPressed() {
        return resetPressed;
    }

    public void setResetPressed(boolean resetPressed) {
        this.resetPressed = resetPressed;
    }

    private boolean resetPressed;

    /**
     * Getter and setter keep the spelling Glosaary; the field behind them is
     * glossaryMarkupRequired, false by default.
     */
    public boolean isGlosaaryMarkupRequired() {
        return glossaryMarkupRequired;
    }

    public void setIsGlosaaryMarkupRequired(boolean glossaryMarkupRequired)
    {
        this.glossaryMarkupRequired = glossaryMarkupRequired;
    }

    private boolean glossaryMarkupRequired;

    public String getBaseUrlReflowableEpub() {
        return baseUrlReflowableEpub;
    }

    public void setBaseUrlReflowableEpub(String baseUrlReflowableEpub)
    {
        this.baseUrlReflowableEpub = baseUrlReflowableEpub;
    }

    private String baseUrlReflowableEpub;

    /**
     * Returns the boxed flag, true by default; passing null to setIsBookmarkEnable makes this
     * return null, which throws NullPointerException where a caller unboxes it.
     */
    public Boolean isBookmarkEnable() {
        return bookmarkEnable;
    }

    public void setIsBookmarkEnable(Boolean isBookmarkEnable) {
        this.bookmarkEnable = isBookmarkEnable;
    }

    private Boolean bookmarkEnable = true;

    /**
     * Boxed like isBookmarkEnable and true by default; the same null rule applies if
     * setisThumbnailRequired receives null.
     */
    public Boolean isThumbnailRequired() {
        return thumbnailRequired;
    }

    public void setisThumbnailRequired(Boolean isThumbnailRequired) {
        this.thumbnailRequired = isThumbnailRequired;
    }

    private Boolean thumbnailRequired = true;

    /**
     * Starts as the empty string, declared near the end of the class, so callers get "" rather
     * than null before setUserType is called.
     */
    public String getUserType()
    {
        return userType;
    }
    public void setUserType(String userType)
    {
        this.userType=userType;
    }


    /**
     * Writes the field read by isAudioSyncClicked, which is declared much further down the class.
     */
    public void setAudioSyncClicked(boolean audioSyncClicked)
    {
        this.audioSyncClicked=audioSyncClicked;
    }


    /**
     * Writes setttingPanelClicked, read back by isSetttingPanelClicked near the end of the class.
     */
    public void setSetttingPanelClicked(boolean setttingPanelClicked)
    {
        this.setttingPanelClicked=setttingPanelClicked;
    }



    public boolean getGradleSpinnerClicked()
    {
        return gradleSpinnerClicked;
    }
    public void setGradleSpinnerClicked(boolean gradleSpinnerClicked)
    {
        this.gradleSpinnerClicked=gradleSpinnerClicked;
    }

    public boolean isTeacherExclusive() {
        return teacherExclusive;
    }

    public void setTeacherExclusive(boolean teacherExclusive) {
        this.teacherExclusive = teacherExclusive;
    }

    public boolean isSubmittedClicked()
    {
        return submittedClicked;
    }
    public void setSubmittedClicked(boolean submittedClicked)
    {
        this.submittedClicked=submittedClicked;
    }
    public boolean isDoneClicked()
    {
        return doneClicked;
    }
    public void setDoneClicked(boolean doneClicked)
    {
        this.doneClicked=doneClicked;
    }

    /**
     * Boxed flag, true by default and read by isHighlightEnable; it is separate from
     * highLightActive, highlightModeOn and highlightVisible, each of which has its own setter.
     */
    public void setisHighlightEnable(Boolean highlightEnable) {
        this.highlightEnable = highlightEnable;
    }

    private Boolean highlightEnable = true;

    public boolean isBookLastVisitedSuccess() {
        return bookLastVisitedSuccess;
    }

    public void setBookLastVisitedSuccess(boolean bookLastVisitedSuccess) {
        this.bookLastVisitedSuccess = bookLastVisitedSuccess;
    }
    /**
     * xpos starts at 1 rather than 0, so a caller reading it before any setmXpos call gets 1.0f.
     */
    public float getmXpos() {
        return xpos;
    }

    public void setmXpos(float pos) {
        this.xpos = pos;
    }
    private float xpos = 1;

    private String pageId = "0";
    private String htmlData = "";
    private Boolean animationBottomCloseEnable=false;
    /**
     * Position used while iterating search results page by page; starts at 0 and is only stored
     * here.
     */
    public int getSearchPageWiseIterationPosition()
    {
        return searchPageIterationPosition;
    }
    public void setSearchPageWiseIterationPosition(int potition)
    {
        searchPageIterationPosition=potition;
    }

    /**
     * Returns the public boxed field pageHistoryPosition, which starts at 0; because the field is
     * public, code can also assign null to it directly, and unboxing this result would then throw.
     */
    public Integer getPageHistoryPosition()
    {
        return pageHistoryPosition;
    }
    public void setPageHistoryPosition(int position)
    {
        pageHistoryPosition=position;
    }

    public Integer pageHistoryPosition = 0;

    /**
     * Returns the live list built in the constructor, or whatever list setSearchAllData last
     * stored, including null if null was passed.
     */
    public ArrayList<SearchItemVO> getSearchAllData() {
        return searchAllData;
    }

    private int searchPageIterationPosition=0;
    public void setSearchAllData(ArrayList<SearchItemVO> searchAllData) {
        this.searchAllData = searchAllData;
    }

    private ArrayList<SearchItemVO> searchAllData = null;

    /**
     * There is no setter, so this always returns the list created in the constructor; callers fill
     * and clear it in place.
     */
    public ArrayList<SearchItemVO> getSearchData() {
        return searchData;
    }
    private ArrayList<SearchItemVO> searchData = null;
    /**
     * Starts at -1 before any search position is stored; code that indexes searchData with it must
     * handle that value.
     */
    private int currentPositionOfPageSearch=-1;
    private boolean isModalPopupOpen;
    public int getCurrentPositionOfPageSearchData()
    {
        return currentPositionOfPageSearch;
    }
    public void setCurrentPositionOfPageSearchData(int position)
    {
        currentPositionOfPageSearch=position;
    }
    /**
     * Both bookmark colour strings start empty rather than null, so string calls on them are valid
     * before any setter runs.
     */
    public String getBookmarkIconColor() {
        return bookmarkIconColor;
    }

    public void setBookmarkIconColor(String bookmarkIconColor) {
        this.bookmarkIconColor = bookmarkIconColor;
    }

    public String getDefaultBookmarkIconColor() {
        return defaultBookmarkIconColor;
    }

    public void setDefaultBookmarkIconColor(String defaultBookmarkIconColor) {
        this.defaultBookmarkIconColor = defaultBookmarkIconColor;
    }

    /**
     * The clear-all flag and clearAllWaitReq are independent booleans; setting one does not change
     * the other.
     */
    private boolean isClearAllClicked;
    private String bookmarkIconColor="";
    private String defaultBookmarkIconColor="";
    private boolean clearAllWaitReq = false;


    public boolean isClearAllClicked() {
        return isClearAllClicked;
    }

    public void setClearAllClicked(boolean isClearAllClicked) {
        this.isClearAllClicked = isClearAllClicked;
    }

    public boolean isClearAllWaitReq() {
        return clearAllWaitReq;
    }

    public void setClearAllWaitReq(boolean clearAllWaitReq) {
        this.clearAllWaitReq = clearAllWaitReq;
    }





    /**
     * searchIndexEpub and searchSequentialIndexEpub are two separate counters, both starting at 0;
     * nothing here keeps them in step.
     */
    public int getSearchIndexEpub()
    {
        return searchIndexEpub;
    }
    public void setSearchIndexEpub(int searchIndexEpub)
    {
        this.searchIndexEpub = searchIndexEpub;
    }

    private int searchIndexEpub=0;


    public int getSearchSequentialIndexEpub()
    {
        return searchSequentialIndexEpub;
    }

    public void setSearchSequentialIndexEpub(int searchSequentialIndexEpub)
    {
        this.searchSequentialIndexEpub = searchSequentialIndexEpub;
    }

    private int searchSequentialIndexEpub =0;

    public boolean isPageTouched()
    {
        return pageTouched;
    }

    public void setPageTouched(boolean pageTouched)
    {
        this.pageTouched = pageTouched;
    }

    private boolean pageTouched;

    /**
     * Returns the boxed highlightEnable field declared above; it is true unless
     * setisHighlightEnable stored false or null.
     */
    public Boolean isHighlightEnable() {
        return highlightEnable;
    }


    /**
     * mIsReaderModeChanged has no initial value, so this returns null until
     * setmIsReaderModeChanged is called.
     */
    public Boolean getmIsReaderModeChanged() {
        return mIsReaderModeChanged;
    }

    public void setmIsReaderModeChanged(Boolean mIsReaderModeChanged) {
        this.mIsReaderModeChanged = mIsReaderModeChanged;
    }

    private Boolean mIsReaderModeChanged;

    private boolean bookLastVisitedSuccess;

    private boolean anyPopVisible;
    private boolean pageHistoryRequired = false;
    private boolean pageThumbPressed = false;
    private boolean mobile = false;
    private boolean arabic = false;
    private boolean reflowBookmarkTopMarginRequired = false;


    private int pdfPageWidth;
    private int pdfPageHeight;

    /**
     * Read and written only through getLinkSequence and setLinkSequence further down; it starts at
     * 0.
     */
    private int linkSequence;

    private String scrollX;
    private boolean pageInScroll;
    private int innerheight=0;
    private int innerwidth =0;

    public boolean isAudioSyncEnable() {
        return this.audioSyncEnable;
    }

    public void setAudioSyncEnable(boolean audioSyncEnable) {
        this.audioSyncEnable = audioSyncEnable;
    }

    private boolean audioSyncEnable;

    /**
     * pagecollsize is the upper bound checked by pushSpreadHistoryPage; it is not derived from
     * thumbnailColl, so it must be set on its own whenever the page collection changes.
     */
    public int getPagecollsize() {
        return pagecollsize;
    }

    public void setPagecollsize(int pagecollsize) {
        this.pagecollsize = pagecollsize;
    }

    private int pagecollsize = 0;

    public ArrayList<ThumbnailVO> getmThumbnailColl() {
        return thumbnailColl;
    }

    private ArrayList<ThumbnailVO> thumbnailColl;

    /**
     * Stores the thumbnail list read by getmThumbnailColl but leaves pagecollsize untouched, so
     * callers set both when the collection changes.
     */
    public void setPagecoll(ArrayList<ThumbnailVO> thumbnailColl) {
        this.thumbnailColl = thumbnailColl;
    }
    /**
     * Text annotation start flag, false by default; the annotation colours below are stored
     * separately and stay null until set.
     */
    public boolean isTextAnnotationStarted()
    {
        return textAnnotationStarted;
    }

    public void setTextAnnotationStarted(boolean textAnnotationStarted)
    {
        this.textAnnotationStarted = textAnnotationStarted;
    }

    private boolean textAnnotationStarted=false;

    public String getCurrentTextColorOfTextAnnotation()
    {
        return currentTextColorOfTextAnnotation;
    }

    public void setCurrentTextColorOfTextAnnotation(String currentTextColorOfTextAnnotation)
    {
        this.currentTextColorOfTextAnnotation = currentTextColorOfTextAnnotation;
    }

    public String getCurrentBackgroundColorOfTextAnnotation()
    {
        return currentBackgroundColorOfTextAnnotation;
    }

    public void setCurrentBackgroundColorOfTextAnnotation(String currentBackgroundColorOfTextAnnotation)
    {
        this.currentBackgroundColorOfTextAnnotation = currentBackgroundColorOfTextAnnotation;
    }

    private String currentTextColorOfTextAnnotation;
    private String currentBackgroundColorOfTextAnnotation;

    private boolean submittedClicked = false;


    /**
     * Encryption mode and type for EPUB content are stored as given; epubEncryptionType stays null
     * until setEpubEncryptionType is called.
     */
    public boolean isEpubEncryptionMode() {
        return this.epubEncryptionMode;
    }

    public void setEpubEncryptionMode(boolean epubEncryptionMode) {
        this.epubEncryptionMode = epubEncryptionMode;
    }

    public String getEpubEncryptionType() {
        return this.epubEncryptionType;
    }

    public void setEpubEncryptionType(String epubEncryptionType) {
        this.epubEncryptionType = epubEncryptionType;
    }

    private String epubEncryptionType;
    private boolean epubEncryptionMode;

    public void setNavigationModeActivate(boolean navigationModeActivate) {
        this.navigationModeActivate = navigationModeActivate;
    }

    private boolean navigationModeActivate=true;

    /**
     * Creates the list on first use, so this never returns null; later calls return that same
     * list, which callers add to and clear directly.
     */
    public ArrayList<LinkVideoView> getClickedAudioSyncList()
    {
        if(clickedAudioSyncList == null)
            clickedAudioSyncList = new ArrayList<>();
        return clickedAudioSyncList;
    }

    private ArrayList<LinkVideoView> clickedAudioSyncList;

    /**
     * The audio view is held by reference under the name audioManager and set through
     * setAudioManger; it stays null until set and destroy() does not clear it.
     */
    public LinkAudioView getAudioManager()
    {
        return audioManager;
    }

    public void setAudioManger(LinkAudioView audioManager)
    {
        this.audioManager = audioManager;
    }

    private LinkAudioView audioManager;

    /**
     * Returns the live final list; callers append sources to it and destroy() empties it.
     */
    public LinkedList<String> getAllaudioSrcList()
    {
        return allAudioSrcList;
    }

    private final LinkedList<String> allAudioSrcList = new LinkedList<>();

    /**
     * Returns the live final map from string keys to word lists; callers fill it and destroy()
     * clears it.
     */
    public HashMap<String, LinkedList<AudioSyncWordInfo>> getAudioSyncSrcMap()
    {
        return audioSyncSrcMap;
    }

    private final HashMap<String , LinkedList<AudioSyncWordInfo>> audioSyncSrcMap = new HashMap<>();

    /**
     * A plain counter stored as given; nothing here derives it from audioSyncSrcMap or
     * allAudioSrcList.
     */
    public int getAudioSyncSrcCount()
    {
        return audioSyncSrcCount;
    }

    public void setAudioSyncSrcCount(int audioSyncSrcCount)
    {
        this.audioSyncSrcCount = audioSyncSrcCount;
    }

    private int audioSyncSrcCount = 0;

    /**
     * Unlike the final collections above, this list is replaced wholesale by setAudioSyncSrcList,
     * starts as null, and is not touched by destroy().
     */
    public LinkedList<AudioSyncWordInfo> getAudioSyncSrcList()
    {
        return audioSyncSrcList;
    }

    public void setAudioSyncSrcList(LinkedList<AudioSyncWordInfo> audioSyncSrcList)
    {
        this.audioSyncSrcList = audioSyncSrcList;
    }

    private LinkedList<AudioSyncWordInfo> audioSyncSrcList;

    /**
     * Despite the event-style name, this only returns the stored flag written by setOnLinkClick.
     */
    public boolean onLinkClick()
    {
        return onLinkClick;
    }

    public void setOnLinkClick(boolean onLinkClick)
    {
        this.onLinkClick = onLinkClick;
    }

    private boolean onLinkClick;

    /**
     * Defaults to 1.0f, so a reader that restores the last speed before any playback gets normal
     * speed.
     */
    public float getLastAudioSpeed() {
        return lastAudioSpeed;
    }

    public void setLastAudioSpeed(float lastAudioSpeed)
    {
        this.lastAudioSpeed = lastAudioSpeed;
    }

    private float lastAudioSpeed = 1.0f;

    public boolean isLastSwipeAudioInProgress() {
        return lastSwipeAudioInProgress;
    }

    public void setLastSwipeAudioInProgress(boolean lastSwipeAudioInProgress) {
        this.lastSwipeAudioInProgress = lastSwipeAudioInProgress;
    }

    private boolean lastSwipeAudioInProgress;

    public int getAudioCount() {
        return audioCount;
    }

    public void setAudioCount(int audioCount) {
        this.audioCount = audioCount;
    }

    private int audioCount = 0;

    /**
     * Read by getAudioElementState and written by setAudioElemntState, the setter name being
     * spelled without the second e.
     */
    public boolean getAudioElementState() {
        return audioElementState;
    }

    public void setAudioElemntState(boolean audioElementState) {
        this.audioElementState = audioElementState;
    }

    private boolean audioElementState = false;

    /**
     * Returns the live final list of AudioVO entries, emptied by destroy().
     */
    public LinkedList<AudioVO> getAudioVOS() {
        return audioVos;
    }

    private final LinkedList<AudioVO> audioVos = new LinkedList<>();

    /**
     * Returns the live final list of word timing entries, emptied by destroy().
     */
    public LinkedList<AudioSyncWordInfo> getAudioSyncWordInfosList()
    {
        return audioSyncWordInfosList;
    }

    private final LinkedList<AudioSyncWordInfo> audioSyncWordInfosList = new LinkedList<>();

    public int getAudioSyncCount() {
        return audioSyncCount;
    }

    public void setAudioSyncCount(int audioSyncCount) {
        this.audioSyncCount = audioSyncCount;
    }

    private int audioSyncCount = 0;

    public String getWordId() {
        return wordId;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }

    /**
     * wordId starts as the empty string rather than null.
     */
    private String wordId = "";

    public boolean isMarkUpAudioPlaying() {
        return markUpAudioPlaying;
    }

    public void setMarkUpAudioPlaying(boolean markUpAudioPlaying) {
        this.markUpAudioPlaying = markUpAudioPlaying;
    }

    private boolean markUpAudioPlaying;

    private boolean newTeacherReviewModeOn = false;

    public boolean isNewTeacherReviewModeOn()
    {
        return newTeacherReviewModeOn;
    }

    /**
     * Stores the flag and mirrors it to GlobalDataManager; isNewTeacherReviewModeOn reads the
     * local copy, which matches the global one as long as the value is changed through this method
     * or through setReviewMode.
     */
    public void setNewTeacherReviewModeOn(boolean newTeacherReviewModeOn)
    {
        this.newTeacherReviewModeOn = newTeacherReviewModeOn;
        GlobalDataManager.getInstance().setNewTeacherReviewModeOn(this.newTeacherReviewModeOn);
    }

    public long getTotalTimeSpend() {
        return totalTimeSpend;
    }

    public void setTotalTimeSpend(long totalTimeSpend) {
        this.totalTimeSpend = totalTimeSpend;
    }

    private long totalTimeSpend;


    /**
     * The four sharing flags that follow all work the same way: each getter reads
     * GlobalDataManager and each setter writes a local field and then GlobalDataManager, so the
     * global value decides what the getters return.
     */
    public boolean is_NoteStudentStudentEnable() {
        return GlobalDataManager.getInstance().is_NoteStudentStudentEnable();
    }

    public void set_NoteStudentStudentEnable(boolean noteStudentStudentEnable) {
        this.noteStudentStudentEnable = noteStudentStudentEnable;
        GlobalDataManager.getInstance().set_NoteStudentStudentEnable(this.noteStudentStudentEnable);
    }

    public boolean is_isHighlightStudentStudentEnable() {
        return GlobalDataManager.getInstance().is_isHighlightStudentStudentEnable();
    }

    public void set_isHighlightStudentStudentEnable(boolean highlightStudentStudentEnable) {
        this.highlightStudentStudentEnable = highlightStudentStudentEnable;
        GlobalDataManager.getInstance().set_isHighlightStudentStudentEnable(this.highlightStudentStudentEnable);
    }

    public boolean is_isHighlightTeacherStudentEnable() {
        return GlobalDataManager.getInstance().is_isHighlightTeacherStudentEnable();
    }

    public void set_isHighlightTeacherStudentEnable(boolean highlightTeacherStudentEnable) {
        this.highlightTeacherStudentEnable = highlightTeacherStudentEnable;
        GlobalDataManager.getInstance().set_isHighlightTeacherStudentEnable(this.highlightTeacherStudentEnable);
    }

    public boolean is_isNoteTeacherStudentEnable() {
        return GlobalDataManager.getInstance().is_isNoteTeacherStudentEnable();
    }

    public void set_isNoteTeacherStudentEnable(boolean noteTeacherStudentEnable) {
        this.noteTeacherStudentEnable = noteTeacherStudentEnable;
        GlobalDataManager.getInstance().set_isNoteTeacherStudentEnable(this.noteTeacherStudentEnable);
    }

    /**
     * Unlike the four sharing flags above, this one is kept only locally and is not mirrored to
     * GlobalDataManager.
     */
    public boolean isAnyStudentHvPermissionToShareData()
    {
        return anyStudentHvPermission;
    }

    public void setAnyStudentHvPermissionToShareData(boolean anyStudentHvPermission)
    {
        this.anyStudentHvPermission = anyStudentHvPermission;
    }

    private boolean anyStudentHvPermission = false;

    private boolean noteStudentStudentEnable;
    private boolean highlightStudentStudentEnable;
    private boolean highlightTeacherStudentEnable;
    private boolean noteTeacherStudentEnable;
    /**
     * True by default, unlike most flags here; read by isVirtualPageCountEnable further down.
     */
    private boolean virtualPageCountEnable = true;

    public boolean isHighlightVisible()
    {
        return highlightVisible;
    }

    public void setHighlightVisibility(boolean highlightVisible) {
        this.highlightVisible = highlightVisible;

    }

    /**
     * True by default and independent of highlightEnable, highLightActive and highlightModeOn.
     */
    private boolean highlightVisible = true;

    public boolean isProtractorEnable()
    {
        return protractorEnable;
    }

    public void setProtractorEnable(boolean protractorEnable)
    {
        this.protractorEnable = protractorEnable;
    }

    /**
     * Starts false; protractor shapes themselves are kept per page in protractorMap.
     */
    private boolean protractorEnable = false;

    /**
     * The reading metrics that follow are stored as given; nothing in this class computes one from
     * another.
     */
    public int getTotalNumberOfCFI() {
        return totalNumberOfCfi;
    }

    public void setTotalNumberOfCFI(int totalNumberOfCfi) {
        this.totalNumberOfCfi = totalNumberOfCfi;
    }

    private int totalNumberOfCfi = 0;

    public double getTotalTimeSpent() {
        return totalTimeSpent;
    }

    public void setTotalTimeSpent(double totalTimeSpent) {
        this.totalTimeSpent = totalTimeSpent;
    }

    private double totalTimeSpent = 0;

    /**
     * Stored as given; nothing here derives it from totalTimeSpent or numberOfCfidRead, so the
     * code that computes the average must also set it.
     */
    public double getCalculatedAverageTime() {
        return calculatedAverageTime;
    }

    public void setCalculatedAverageTime(double calculatedAverageTime) {
        this.calculatedAverageTime = calculatedAverageTime;
    }

    private double calculatedAverageTime = 0;

    /**
     * Server value kept as long while the local totals are doubles; converting between them is
     * left to the caller.
     */
    public long getAverageTimeFromServer() {
        return averageTimeFromServer;
    }

    public void setAverageTimeFromServer(long averageTimeFromServer) {
        this.averageTimeFromServer = averageTimeFromServer;
    }

    private long averageTimeFromServer = 0;

    /**
     * Starts at 0 as a default long and is only stored here.
     */
    public long getCurrentPlayLinkId()
    {
        return currentPlayLinkId;
    }

    public void setCurrentPlayLinkId(long currentPlayLinkId)
    {
        this.currentPlayLinkId = currentPlayLinkId;
    }

    private long currentPlayLinkId;

    public long getNumberOfPagesRead() {
        return numberOfPagesRead;
    }

    public void setNumberOfPagesRead(long numberOfPagesRead) {
        this.numberOfPagesRead = numberOfPagesRead;
    }

    private long numberOfPagesRead = 0;

    public double getNumberOfCFIDRead()
    {
        return numberOfCfidRead;
    }

    public void setNumberOfCFIDRead(double numberOfCfidRead)
    {
        this.numberOfCfidRead = numberOfCfidRead;
    }

    private double numberOfCfidRead = 0;

    public boolean isAudioSyncCompleted() {
        return audioSyncCompleted;
    }

    public void setAudioSyncCompleted(boolean audioSyncCompleted) {
        this.audioSyncCompleted = audioSyncCompleted;
    }

    private boolean audioSyncCompleted;

    /**
     * Instance field initializers, including searchData = null, searchAllData = null and searchMap
     * = null, run before this body, so the null checks always pass here and the collections
     * created below are the values the fields hold afterwards.
     */
    private SDKManager()
    {
        // Resets the static history cursor, so a freshly created instance starts with no current
        // entry in historyStack.
        mCurserPosition = -1;
        if (searchData == null) {
            searchData = new ArrayList<SearchItemVO>();
        }
        if (searchAllData == null) {
            searchAllData = new ArrayList<SearchItemVO>();
        }

        // currentPageAudioLinkList is final, so this is its only assignment; its getter always
        // returns this same list.
        currentPageAudioLinkList = new ArrayList<>();
        currentPageAudioSyncList = new ArrayList<>();
        maptocdata = new HashMap<String,TableOfContentVO>();
        chapMap = new HashMap<>();
        baseUrlMap = new HashMap<>();
        baseUrlChapter = new HashMap<>();
        pageCountDetails = new HashMap<>();
        parseWebview = new HashMap<>();
        manifestIdsMap = new HashMap<>();
        manifestIdsList = new ArrayList<>();
        // Replaces the null set by searchMap's declaration, so getSearchMap returns an empty map
        // rather than null on a fresh instance.
        searchMap = new HashMap<>();
        markupLinkVOList = new ArrayList<>();
    }



    /**
     * Creates the instance on the first call and returns the stored one afterwards; there is no
     * lock, so the first call is expected to come from a single thread.
     */
    public static SDKManager getInstance()
    {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    public Boolean IsThumbClicked(){

        return this.thumbClicked;
    }
    public void setIsThumbClicked(Boolean thumbClicked){
        this.thumbClicked=thumbClicked;
    }

    /**
     * setHighLightMode writes highLightActive, which is separate from highlightModeOn set through
     * setIshighlightModeOn; the two flags do not affect each other.
     */
    public void setHighLightMode(boolean mode) {
        this.highLightActive = mode;
    }

    public boolean isHighLightActive() {
        return this.highLightActive;
    }

    private boolean highLightActive;
    private boolean doneClicked = false;

    public boolean ismAuthorChecked() {
        return authorChecked;
    }

    /**
     * Writes authorChecked only; publisherChecked is a separate field changed through
     * setPublisherChecked.
     */
    public void setAuthorChecked(boolean mPublisherChecked) {
        this.authorChecked = mPublisherChecked;
    }

    private boolean authorChecked;

    /**
     * The filter-checked flags below (content, title, category, ISBN, publisher, series, subject)
     * are independent booleans, all false until set.
     */
    public boolean isBookContentChecked() {
        return bookContentChecked;
    }

    public void setBookContentChecked(boolean bookContentChecked) {
        this.bookContentChecked = bookContentChecked;
    }

    private boolean bookContentChecked;

    public boolean isBookTitleChecked() {
        return bookTitleChecked;
    }

    public void setBookTitleChecked(boolean bookTitleChecked) {
        this.bookTitleChecked = bookTitleChecked;
    }

    private boolean bookTitleChecked;

    public boolean isCategoryChecked() {
        return categoryChecked;
    }

    public void setCategoryChecked(boolean categoryChecked) {
        this.categoryChecked = categoryChecked;
    }

    private boolean categoryChecked;

    public boolean isISBNChecked() {
        return isbnChecked;
    }

    public void setISBNChecked(boolean isbnChecked) {
        this.isbnChecked = isbnChecked;
    }

    private boolean isbnChecked;

    public boolean isPublisherChecked() {
        return publisherChecked;
    }

    public void setPublisherChecked(boolean publisherChecked) {
        this.publisherChecked = publisherChecked;
    }

    private boolean publisherChecked;

    public boolean isSeriesTitleChecked() {
        return seriesTitleChecked;
    }

    public void setSeriesTitleChecked(boolean seriesTitleChecked) {
        this.seriesTitleChecked = seriesTitleChecked;
    }

    private boolean seriesTitleChecked;

    public boolean isSubjectChecked() {
        return subjectChecked;
    }

    public void setSubjectChecked(boolean subjectChecked) {
        this.subjectChecked = subjectChecked;
    }

    private boolean subjectChecked;

    /**
     * Looks up the live list for the folio id, returning null when no list was stored for it.
     */
    public ArrayList<HighlightVO> getAllHighlightVO(String folioId) {
        return highlightMap.get(folioId);
    }

    /**
     * Replaces any list already stored for the folio rather than merging into it.
     */
    public void setAllHighlightVO(String folioId, ArrayList<HighlightVO> highlightList) {
        this.highlightMap.put(folioId, highlightList);
    }

    /**
     * Calls clear on whatever list is stored for folioId, so that id must already have an entry;
     * the list is emptied in place, so every holder of it sees it empty, and the return value is
     * the separate highlightVoList field.
     */
    public ArrayList<HighlightVO> clearHighlightVO(String folioId) {
        highlightMap.get(folioId).clear();
        return highlightVoList;
    }

    private ArrayList<HighlightVO> highlightVoList = new ArrayList<>();

    /**
     * Markups are kept per folio id and returned live, with null when the folio has no entry; the
     * setter replaces any earlier list.
     */
    public ArrayList<LinkVO> getAllMarkupsVO(String folioId) {
        return markupMap.get(folioId);
    }

    public void setAllMarkupsVO(String folioId, ArrayList<LinkVO> markupList) {
        this.markupMap.put(folioId, markupList);
    }

    /**
     * Pen marker lists are keyed by page id; like the other maps, a lookup with no entry returns
     * null.
     */
    public ArrayList<BrivatecVO> getAllPenMarkerVO(String pageID) {
        return penMarkerMap.get(pageID);
    }

    public void setAllPenMarkerVO(String pageID, ArrayList<BrivatecVO> markupList) {
        this.penMarkerMap.put(pageID, markupList);
    }

    /**
     * Empties every page's pen markers at once, leaving the final map in place for later use.
     */
    public void clearPenMarkerVO() {
        if (penMarkerMap != null && penMarkerMap.size() > 0) {
            penMarkerMap.clear();
        }
    }

    private final HashMap<String, ArrayList<HighlightVO>> highlightMap = new HashMap<String, ArrayList<HighlightVO>>();

    /**
     * Returns the live map from page id to a stored list size; setmMyDataListSize overwrites the
     * size for a page id that is already present.
     */
    public HashMap<String, Integer> getmMyDataListSize() {
        return myDataListSize;
    }

    private final HashMap<String, Integer> myDataListSize = new HashMap<>();

    public void setmMyDataListSize(String pageId, int listSize) {

        myDataListSize.put(pageId, listSize);
    }

    /**
     * Keyed by Integer chapter id, so an int argument is boxed before lookup; returns null when no
     * list was stored for that chapter.
     */
    public ArrayList<BookMarkVO> getmBookmarktList(Integer chapterID) {

        return this.bookmarkMap.get(chapterID);
    }

    public void setmBookmarktList(Integer chapterID, ArrayList<BookMarkVO> mBookmarkList) {
        this.bookmarkMap.put(chapterID, mBookmarkList);
    }

    /**
     * Paired with setTextSelectionDefaultColor, which writes the same selectionRangeColor field;
     * it starts as the empty string.
     */
    public String getmSelectionRangeColor() {
        return selectionRangeColor;
    }

    public void setTextSelectionDefaultColor(String selectionRangeColor) {
        this.selectionRangeColor = selectionRangeColor;
    }

    private String selectionRangeColor = "";

    private final HashMap<Integer, ArrayList<BookMarkVO>> bookmarkMap = new HashMap<Integer, ArrayList<BookMarkVO>>();

    /**
     * Page entries for the back and forward history, walked using the static cursor
     * mCurserPosition; destroy() does not empty it.
     */
    private final ArrayList<Integer> historyStack = new ArrayList<Integer>();
    private boolean configchanged=false;
    public ArrayList<Integer> getHistoryStack()
    {
        return historyStack;
    }
    public int getHistoryStackPosition()
    {
        return mCurserPosition;
    }
    /**
     * Read by getmSearchQuerylength and written by setSearchedWordLenght; starts at 0.
     */
    private int searchedWordLength = 0;
    public int getmSearchQuerylength() {

        return this.searchedWordLength;
    }

    public void setSearchedWordLenght(int value) {
        this.searchedWordLength = value;
    }

    /**
     * annotationList and annotationMap hold the same ScalableEditText views, the list in insertion
     * order and the map by key; they are kept in step only through setAnnotionInList and
     * removeAnnotationView.
     */
    private final ArrayList<ScalableEditText> annotationList = new ArrayList<ScalableEditText>();
    private final LinkedHashMap<String, ScalableEditText> annotationMap = new LinkedHashMap<String, ScalableEditText>();

    /**
     * Synchronized on this instance, but the lock covers only the return; callers that iterate or
     * change the returned list do so outside it.
     */
    public synchronized ArrayList<ScalableEditText> getAnnotationList()
    {

        return annotationList;

    }

    /**
     * Adds the view to both the list and the map under one lock; adding under a key that is
     * already present replaces the map entry while the earlier view stays in the list.
     */
    public synchronized void setAnnotionInList(String key, ScalableEditText vo)
    {
        annotationList.add(vo);
        annotationMap.put(key, vo);
    }

    private int zoomLevel = 0;

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    /**
     * Looks up the view by key, removes that object from the list, then drops the key; for a key
     * that is not present, the map returns null and no view is removed from the list.
     */
    public synchronized void removeAnnotationView(String key)
    {
        if (annotationMap != null && !annotationMap.isEmpty()) {
            annotationList.remove(annotationMap.get(key));
            annotationMap.remove(key);
        }

    }

    private final LinkedHashMap<String, ArrayList<ScalableEditText>> annotationByFolioId = new LinkedHashMap<String, ArrayList<ScalableEditText>>();//grouping of annotationList by folioid

    /**
     * Same locking pattern as getAnnotationList: the lock covers only the return of the live
     * LinkedHashMap, whose iteration follows the order in which folio ids were first added.
     */
    public synchronized LinkedHashMap<String, ArrayList<ScalableEditText>> getAnnotationVOByFolioID()
    {

        return annotationByFolioId;

    }

    /**
     * Replaces any list stored for the folio; putting an existing key again keeps that key's
     * original position in the LinkedHashMap order.
     */
    public synchronized void setAnnotationVOByFolioID(String folioId, ArrayList<ScalableEditText> vos)
    {
        annotationByFolioId.put(folioId, vos);
    }

    /**
     * Bookmarks grouped by folio id; this map is separate from bookmarkMap, which groups by
     * chapter id, and destroy() does not empty it.
     */
    private final HashMap<String, ArrayList<BookMarkVO>> bookmarkByFolio = new HashMap<String, ArrayList<BookMarkVO>>();
    public HashMap<String, ArrayList<BookMarkVO>> getmListOfBookMarkByFolio() {
        return bookmarkByFolio;
    }
    public void setBookmarkByFolioid(String folioId, ArrayList<BookMarkVO> bookmarklist)
    {
        bookmarkByFolio.put(folioId, bookmarklist);
    }

    private final HashMap<String, CustomFloatingActionButton> textAnnotationDeleteButton = new HashMap<String, CustomFloatingActionButton>();
    public HashMap<String, CustomFloatingActionButton> getTextAnnotationDeleteButton()
    {
        return textAnnotationDeleteButton;
    }

    /**
     * Takes the button first and the folio id second, opposite to most setters here; a second
     * button for the same folio replaces the first.
     */
    public void setTextAnnotationDeleteButton(CustomFloatingActionButton deleteBtn, String folioId)
    {
        textAnnotationDeleteButton.put(folioId, deleteBtn);
    }

    /**
     * The delete button's bounds are held as a single RectF shared by all folios, null until set.
     */
    private RectF textAnnotationDeleteRect;
    public RectF getTextAnnotationDelteButtonRect()
    {
        return textAnnotationDeleteRect;
    }
    public void setTextAnnotationDelteButtonRect(RectF deleteRect)
    {
        textAnnotationDeleteRect = deleteRect;
    }

    private String defaultTextColorOfAnnotation;
    public String getDefaultTextColorOfAnnoation()
    {
        return defaultTextColorOfAnnotation;
    }

    public void setDefaultTextColorOfAnnoation(String defaultTextColor)
    {
        this.defaultTextColorOfAnnotation = defaultTextColor;
    }

    private String defaultBackgroundColorOfTextAnnotation;
    public String getDefaultBackgroundColorOfTextAnnotation()
    {
        return defaultBackgroundColorOfTextAnnotation;
    }
    public void setDefaultBackgroundColorOfTextAnnotation(String selectionRangeColor)
    {
        this.defaultBackgroundColorOfTextAnnotation = selectionRangeColor;
    }

    /**
     * Chooses between plain and spread history: a tablet (ismobile() false) with a nonzero
     * orientation records pageIndex * 2, anything else records pageIndex as given. For example
     * pageIndex 4 on a tablet with orientation 1 records 8, while the same call on a phone records
     * 4.
     */
    public void updatePageHistory(int pageIndex) {
        try {
            if(!ismobile() && getPagehistoryorientation()!=0)
                pushSpreadHistoryPage(pageIndex);
            else
                pushHistoryPage(pageIndex);
        } catch (Exception e) {
            // Any exception from the push is printed and swallowed, leaving historyStack and the
            // cursor as they were before the failing step.
            e.printStackTrace();
        }
    }
    /**
     * Inserts after the cursor instead of appending: with stack [4, 9, 12] and cursor 0, pushing
     * 20 gives [4, 20, 9, 12] with cursor 1, so entries ahead of the cursor are shifted rather
     * than dropped.
     */
    private void pushHistoryPage(final int pageIndex) {
        if (historyStack.size() != 0) {

            if (historyStack.size() > 0) {
                // Integer values from the list are unboxed for ==, so this compares page numbers
                // rather than object identity; pushing the page already at the end of the stack is
                // ignored, for example pushing 12 onto [4, 9, 12].
                if (historyStack.get(historyStack.size()-1) == pageIndex) {
                    return;
                }
                // Also ignores a push of the page the cursor is on, so revisiting the current
                // history entry does not add a duplicate next to it.
                if (historyStack.get(mCurserPosition) == pageIndex) {
                    return;
                }

            } else {
                return;
            }

        }

        // Pre-increments the cursor so the new entry lands just after the current one and the
        // cursor then points at it; on an empty stack this moves from -1 to 0 and inserts at index
        // 0.
        historyStack.add(++mCurserPosition, pageIndex);

    }
    // Records history by spread index (pageIndex * 2)
    private void pushSpreadHistoryPage(final int pageIndex) {
        // For pageIndex 3 this gives spread index 6, which is the value stored and compared below.
        int spreadIndex=pageIndex*2;
        if (historyStack.size() != 0) {

            if (historyStack.size() > 0) {
                // Drops spread indexes above pagecollsize, for example 6 when pagecollsize is 5;
                // this bound is only checked once the stack already holds an entry, so the first
                // push is always recorded.
                if(spreadIndex>getPagecollsize()){
                    return;
                }
                if (historyStack.get(historyStack.size()-1) == spreadIndex) {
                    return;
                }
                // Same duplicate rules as pushHistoryPage, applied to the spread index: a value
                // equal to the last entry or to the entry at the cursor is not recorded.
                if (historyStack.get(mCurserPosition) == spreadIndex) {
                    return;
                }

            } else {
                return;
            }

        }

        historyStack.add(++mCurserPosition, spreadIndex);

    }
    public int getPagehistoryorientation() {
        return pagehistoryorientation;
    }

    public void setPagehistoryorientation(int pagehistoryorientation) {
        this.pagehistoryorientation = pagehistoryorientation;
    }

    /**
     * Moves forward one step when an entry exists after the cursor. With stack [4, 9, 12] and
     * cursor 1 this returns 12 and leaves the cursor at 2; called again it returns 0 and does not
     * move the cursor.
     */
    public int getNextHistoryPage() {
        int pageIndex = -1;
        try {
            if (mCurserPosition < historyStack.size() - 1) {
                pageIndex = historyStack.get(++mCurserPosition);
            } else {

                // Returns 0 at the forward end, which is also a valid page index, so callers
                // cannot tell from the value alone whether a forward step happened.
                pageIndex = 0;
            }

        } catch (Exception e) {
        }
        return pageIndex;
    }

    /**
     * Moves back one step while the cursor is above 0. With stack [4, 9, 12] and cursor 2 this
     * returns 9 and sets the cursor to 1; at cursor 0 it returns 0 without moving.
     */
    public int getPreviousHistoryPage() {
        int pageIndex = -1;
        try {
            if (mCurserPosition > 0) {
                pageIndex = historyStack.get(--mCurserPosition);
            } else {

                pageIndex = 0;
            }

        } catch (Exception e) {
        }
        return pageIndex;
    }

    /**
     * Stores the flag locally and mirrors it to GlobalDataManager; isSetFlingEnabled reads the
     * local copy.
     */
    public void setSetFlingEnabled(boolean setFlingEnabled) {
        this.setFlingEnabled = setFlingEnabled;
        GlobalDataManager.getInstance().setFlingEnabled(setFlingEnabled);
    }

    public boolean isSetFlingEnabled() {
        return setFlingEnabled;
    }

    /**
     * Public, so code can assign setFlingEnabled directly, which changes isSetFlingEnabled without
     * updating GlobalDataManager; the setter keeps both in step.
     */
    public boolean setFlingEnabled = false;


    public int getLinkSequence()
    {
        return linkSequence;
    }

    public void setLinkSequence(int linkSequence)
    {
        this.linkSequence = linkSequence;
    }
    /**
     * currentReaderMode and roleName are stored as given and stay null until set.
     */
    public String getCurrentReaderMode() {
        return currentReaderMode;
    }
    public void setCurrentReaderMode(String currentReaderMode) {
        this.currentReaderMode = currentReaderMode;
    }
    private String currentReaderMode;
    private String roleName;

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public boolean isLinkedClicked() {
        return linkClicked;
    }

    public void setLinkClicked(boolean select) {
        this.linkClicked = select;
    }

    private boolean linkClicked;

    // Returns 0 when the history count is past the end, -1 when it is negative or on error
    public int getNextPage() {
        int pageIndex = -1;

        try {

            // Reads pageHistory at historyCount itself, not historyCount minus 1: with pageHistory
            // [2, 5, 8] and historyCount 1 this returns 5.
            if (historyCount <= pageHistory.size()) {
                // The lower bound keeps historyCount -1 from being used as an index; in that case
                // the result stays -1.
                if (historyCount > -1 && historyCount <= pageHistory.size()) {
                    pageIndex = (pageHistory.get(historyCount));
                }
            } else {
                pageIndex = 0;
            }

        } catch (Exception e) {
        }
        return pageIndex;
    }

    /**
     * Reads the entry just before historyCount and, when historyCount equals the list size, steps
     * back one more. With [2, 5, 8] and historyCount 3 it reads 8, then lowers historyCount to 2
     * and returns 5; with historyCount 2 it returns 5 and leaves the count alone.
     */
    public int getPreviousPage() {
        int pageIndex = -1;

        try {

            // This first read happens before the range check, so historyCount 0 or below reaches
            // get with a negative index, and the catch returns -1 for it.
            pageIndex = pageHistory.get((historyCount - 1));
            if (historyCount > -1 && historyCount <= pageHistory.size()) {
                // Only this case changes historyCount; at any other position the caller moves the
                // count itself through updateBackHistory or updateNextHistory.
                if (historyCount == pageHistory.size()) {
                    historyCount--;
                    pageIndex = pageHistory.get((historyCount - 1));
                }
            } else {
                pageIndex = -1;
            }

        } catch (Exception e) {
        }
        return pageIndex;
    }

    /**
     * Appends pageIndex unless it is already the last entry or appears anywhere in pageHistory,
     * then points historyCount at the end. For example, [2, 5] plus 8 gives [2, 5, 8] with
     * historyCount 3, while adding 5 again leaves the list as is and still sets historyCount to 3.
     */
    public void updateHistory(int pageIndex) {
        if (pageHistory.size() == 0) {
            pageHistory.add(pageIndex);
            // The very first entry returns here, before historyCount is assigned, so after that
            // call historyCount keeps its prior value, -1 on a fresh instance.
            return;
        } else if (pageHistory.size() > 0) {
            if (pageHistory.getLast() == pageIndex) {
                // already the latest entry
            } else {
                // Uses contains, so a page visited earlier is never added twice; going back to an
                // old page leaves the list order unchanged.
                if (pageHistory.contains(pageIndex) == false) {
                    pageHistory.add(pageIndex);
                }
            }
        }
        // Sets historyCount to the size, one past the last index, which is the position
        // getPreviousPage treats as the end of the list.
        if (pageHistory.size() >= 1) {
            historyCount = pageHistory.size();
        }
    }

    /**
     * Applies the same append and duplicate rules as updateHistory but never touches historyCount,
     * so the caller's current position in pageHistory is kept.
     */
    public void updateHistoryPrevious(int i) {

        if (pageHistory.size() == 0) {
            pageHistory.add(i);
            return;
        } else if (pageHistory.size() > 0) {
            if (pageHistory.getLast() == i) {
                // already the latest entry
            } else {
                if (pageHistory.contains(i) == false) {
                    pageHistory.add(i);

                }
            }
        }
    }

    /**
     * Thumbnail entries returned live by getThumnailPage; destroy() empties the list.
     */
    private final ArrayList<ThumbListVO> thumbnailPage = new ArrayList<ThumbListVO>();

    public ArrayList<ThumbListVO> getThumnailPage() {

        return thumbnailPage;
    }

    /**
     * pageHistory is read by getNextPage and getPreviousPage; backHistory is separate and changed
     * only through removeBackHistory or by callers holding the list returned from getBackHistory.
     */
    private final LinkedList<Integer> pageHistory = new LinkedList<Integer>();
    private final LinkedList<Integer> backHistory = new LinkedList<Integer>();

    public LinkedList<Integer> getPageHistory() {
        return pageHistory;
    }

    public LinkedList<Integer> getBackHistory() {
        return backHistory;
    }

    /**
     * Removes the first entry equal to k unless k is the last entry in backHistory. For example,
     * with [3, 7, 9], k 7 gives [3, 9] while k 9 leaves the list unchanged.
     */
    public void removeBackHistory(int k) {
        if (backHistory.size() > 0) {
            if (backHistory.getLast() == k) {
                // keep the latest entry
            } else if (backHistory.contains(k) == true) {
                // Integer.valueOf makes this call remove(Object), which removes by value; passing
                // the int k directly would pick remove(int) and remove by position instead.
                backHistory.remove(Integer.valueOf(k));
            }
        }
    }

    /**
     * Moves historyCount one step with no bounds check, so repeated calls can take it below 0 or
     * above the list size; getNextPage and getPreviousPage then return -1 or 0 for those values.
     */
    public void updateBackHistory() {
        historyCount--;

    }

    public void updateNextHistory() {
        historyCount++;

    }

    public int getHistoryCount() {
        return historyCount;
    }

    public void setHistoryCount(int historyCount) {
        this.historyCount = historyCount;
    }

    /**
     * historyCount starts at -1, which getNextPage treats as no current entry; currentPageIndex
     * also starts at -1 until setcurrentPageIndex is called.
     */
    private int historyCount = -1;
    private int currentPageIndex = -1;
    private int searchIndex;

    public int getSearchIndex() {
        return searchIndex;
    }

    public void setSearchIndex(int searchIndex) {
        this.searchIndex = searchIndex;
    }
    public boolean isNavigationModeActivate() {
        return navigationModeActivate;
    }
    private String userType = "";
    public void setcurrentPageIndex(int currentIndex) {
        currentPageIndex = currentIndex;
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    /**
     * Page heights keyed by string, kept in separate maps for vertical and horizontal layouts; the
     * LinkedHashMap keeps keys in the order they were first added.
     */
    private final LinkedHashMap<String, Float> updatedPageHeightVert = new LinkedHashMap<String, Float>();
    public LinkedHashMap<String, Float> getUpdatedPageHeightVert()
    {
        return updatedPageHeightVert;
    }

    private final LinkedHashMap<String, Float> updatedPageHeightHoriz = new LinkedHashMap<String, Float>();
    public LinkedHashMap<String, Float> getUpdatedPageHeightHoriZontal()
    {
        return updatedPageHeightHoriz;
    }

    /* BOOK MODE */
    private String bookMode;
    public String getBookMode()
    {
        return bookMode;
    }
    public void setBookMode(String mode)
    {
        bookMode = mode;
    }

	    /* END BOOK MODE */


	    /* LANGUAGE */
    private String selectedLanguage;

    public String getSelectedLanguage() {
        return selectedLanguage;
    }

    public void setSelectedLanguage(String language) {
        selectedLanguage = language;
    }




	    /* PAGE MODE */

    public int getPageMode() {
        return pageMode;
    }

    public void setPageMode(int pageMode) {
        this.pageMode = pageMode;
    }

    /**
     * Starts at 0 and is only stored here; no method in this class switches behaviour on its
     * value.
     */
    private int pageMode = 0;

    public void setBookCreator(String creator) {
        this.bookCreator = creator;
    }

    public String getBookCreator() {
        return this.bookCreator;
    }

    private String bookCreator;

    public String getClientUserType() {
        return clientUserType;
    }

    public void setClientUserType(String clientUserType) {
        this.clientUserType = clientUserType;
    }

    private String clientUserType;

    public String getBookPath() {
        return bookPath;
    }

    public void setBookPath(String bookPath) {
        this.bookPath = bookPath;
    }

    private String bookPath;

    public QuickAction getActiveProtractPopup1() {
        return activeProtractPopup1;
    }

    public void setActiveProtractPopup1(QuickAction activeProtractPopup1) {
        this.activeProtractPopup1 = activeProtractPopup1;
    }

    public QuickAction getActiveProtractPopup2() {
        return activeProtractPopup2;
    }

    public void setActiveProtractPopup2(QuickAction activeProtractPopup2)
    {

        this.activeProtractPopup2 = activeProtractPopup2;
    }

    /**
     * Two protractor popups are kept in separate fields so both can be referenced at once; each is
     * null until set.
     */
    private QuickAction activeProtractPopup1, activeProtractPopup2;

    public ArrayList<GlossaryView> getGlossaryViewList()
    {
        return glossaryViewList;
    }

    public void setGlossaryViewList(ArrayList<GlossaryView> list)
    {
        glossaryViewList = list;
    }

    /**
     * Null until setGlossaryViewList is called, and the setter stores the caller's list itself, so
     * later changes by the caller show through here.
     */
    private ArrayList<GlossaryView> glossaryViewList = null;

    /**
     * Boxes the int index for the lookup and returns null when nothing was added for that page
     * yet.
     */
    public ArrayList<BrivatecVO> getNewlyAddedPenMarkersList(int pageIndex) {

        return newlyAddedPenMarkers.get(pageIndex);
    }

    /**
     * Appends one marker to the page's list, creating the list when the page has none; for page 2
     * with one stored marker, adding another leaves a two-item list under key 2.
     */
    public void setNewlyAddedPenMarkersList(int pageIndex, BrivatecVO penToolvo) {
        ArrayList<BrivatecVO> list;
        if (newlyAddedPenMarkers.containsKey(pageIndex)) {
            list = getNewlyAddedPenMarkersList(pageIndex);
            list.add(penToolvo);
            // Puts back the same list object it just appended to, so the map entry does not change
            // identity.
            newlyAddedPenMarkers.put(pageIndex, list);
        } else {
            list = new ArrayList<BrivatecVO>();
            list.add(penToolvo);
            newlyAddedPenMarkers.put(pageIndex, list);
        }
        // Passes the same list object to GlobalDataManager after each append, so both stores refer
        // to one list for that page.
        GlobalDataManager.getInstance().setNewlyAddedPenMarkersList(pageIndex, list);

    }

    private final HashMap<Integer, ArrayList<BrivatecVO>> newlyAddedPenMarkers = new HashMap<Integer, ArrayList<BrivatecVO>>();

    /**
     * Protractor data per page id, returned live with null when the page has none; the setter
     * replaces any earlier list.
     */
    public ArrayList<BrivatecVO> getAllProtractorData(String pageID) {
        return protractorMap.get(pageID);
    }

    public void setAllProtractorData(String pageID, ArrayList<BrivatecVO> brivatecVOList) {
        this.protractorMap.put(pageID, brivatecVOList);
    }

    private final HashMap<String, ArrayList<BrivatecVO>> penMarkerMap = new HashMap<String, ArrayList<BrivatecVO>>();

    private final HashMap<String, ArrayList<LinkVO>> markupMap = new HashMap<String, ArrayList<LinkVO>>();

    private final HashMap<String, ArrayList<BrivatecVO>> protractorMap = new HashMap<String, ArrayList<BrivatecVO>>();

    /**
     * Local copy written by setmLastClickedLinkVo; getmLastClickedLinkVo answers from
     * GlobalDataManager instead.
     */
    private LinkVO lastClickedLinkVo = null;

    public LinkVO getmLastClickedLinkVo() {
        return GlobalDataManager.getInstance().getLastClickedLinkVo();
    }

    /**
     * Stores locally and in GlobalDataManager, which is where getmLastClickedLinkVo reads from.
     */
    public void setmLastClickedLinkVo(LinkVO lastClickedLinkVo) {
        this.lastClickedLinkVo = lastClickedLinkVo;
        GlobalDataManager.getInstance().setLastClickedLinkVo(lastClickedLinkVo);
    }

    /**
     * Both reductions start at 0 and are stored as given; nothing here applies them to a width or
     * height.
     */
    private int heightToBeReduced;
    private int widthToBeReduced;

    public int getHeightToBeReduced() {
        return heightToBeReduced;
    }

    public void setHeightToBeReduced(int heightToBeReduced) {
        this.heightToBeReduced = heightToBeReduced;
    }

    public int getWidthToBeReduced() {
        return widthToBeReduced;
    }

    public void setWidthToBeReduced(int widthToBeReduced) {
        this.widthToBeReduced = widthToBeReduced;
    }



    private ArrayList<String> bookMpoFolioList;

    public boolean getIshighlightModeOn() {
        return highlightModeOn;
    }

    public void setIshighlightModeOn(boolean ishighlightModeOn) {
        this.highlightModeOn = ishighlightModeOn;
    }

    private boolean highlightModeOn = false;
    public ParentPageScrollSeekbarView getParentpageScrollSeekbarView()
    {
        return seekbarScrollView;
    }

    public void setSeekbarScrollView(ParentPageScrollSeekbarView seekbarScrollView)
    {

        this.seekbarScrollView = seekbarScrollView;
    }

    private ParentPageScrollSeekbarView seekbarScrollView;


    public boolean isFromUserTouch()
    {
        return fromUserTouch;
    }

    public void setFromUserTouch(boolean fromUserTouch)
    {
        this.fromUserTouch = fromUserTouch;
    }

    private boolean fromUserTouch;

    /**
     * True by default, unlike most flags here; updatePageHistory does not check it, so callers
     * decide whether to record.
     */
    private boolean historyNavigationRecordRequired = true;

    public boolean isHistoryNavigationRecordRequired() {
        return historyNavigationRecordRequired;
    }

    public void setHistoryNavigationRecordRequired(boolean historyNavigationRecordRequired) {
        this.historyNavigationRecordRequired = historyNavigationRecordRequired;
    }

    /**
     * Reads from GlobalDataManager, so only setCurrAudioSyncRect changes what this returns;
     * setmCurrAudioSyncRect writes the local field instead.
     */
    public Pair<Long, RectF> getmCurrAudioSyncRect() {
        return GlobalDataManager.getInstance().getCurrAudioSyncRect();
    }

    /**
     * Writes only the local currAudioSyncRect field and does not reach GlobalDataManager.
     */
    public void setmCurrAudioSyncRect(Pair<Long, RectF> currAudioSyncRect) {
        this.currAudioSyncRect = currAudioSyncRect;
    }

    /**
     * The setter that updates the GlobalDataManager copy read by getmCurrAudioSyncRect.
     */
    public void setCurrAudioSyncRect(Pair<Long, RectF> currAudioSyncRect) {
        GlobalDataManager.getInstance().setCurrAudioSyncRect(currAudioSyncRect);
    }

    private Pair<Long, RectF> currAudioSyncRect;

    /**
     * Local copies of the container size; the getters below read GlobalDataManager, and the
     * setters keep both in step.
     */
    private int containerHeight = 0, containerWidth = 0;

    /**
     * Reads the pages container height from GlobalDataManager; setmContainerHeight writes the same
     * value there.
     */
    public int getmContainerHeight() {
        return GlobalDataManager.getInstance().getPagesContainerHeight();
    }

    public void setmContainerHeight(int containerHeight) {
        this.containerHeight = containerHeight;
        GlobalDataManager.getInstance().setPagesContainerHeight(containerHeight);
    }

    public int getmContainerWidth() {
        return GlobalDataManager.getInstance().getPagesContainerWidth();
    }

    public void setmContainerWidth(int containerWidth) {
        this.containerWidth = containerWidth;
        GlobalDataManager.getInstance().setPagesContainerWidth(containerWidth);
    }

    /**
     * Both refresh calls only forward to GlobalDataManager; this class keeps no state about them.
     */
    public void refreshHighLightOnPage()
    {
        GlobalDataManager.getInstance().refreshHighLightOnPage();
    }
    public void refreshReviewPage()
    {
        GlobalDataManager.getInstance().refreshTeacherReviewPage();
    }

    public void setConfigCallback(HighlightListener configCallback)
    {
        this.configCallback = configCallback;
    }

    /**
     * Asks the registered listener to dismiss its popups and does nothing when no listener was set
     * through setConfigCallback.
     */
    public void callOnConfigChanged()
    {
        if (configCallback != null) {
            configCallback.dismissPopups();
        }
    }

    private HighlightListener configCallback;



    private boolean gradleSpinnerClicked;

    private boolean profileSettingClicked;

    /**
     * isModalPopupOpen is a local flag; it is separate from isAnyPopVisible, which answers from
     * GlobalDataManager.
     */
    public boolean isModalPopupOpen()
    {
        return isModalPopupOpen;
    }

    public void setIsModalPopupOpen(boolean isModalPopupOpen)
    {
        this.isModalPopupOpen = isModalPopupOpen;
    }
    public boolean isProfileSettingClicked()
    {
        return profileSettingClicked;
    }
    public void setIsProfileSettingClicked(boolean profileSettingClicked)
    {
        this.profileSettingClicked = profileSettingClicked;
    }
    public TableOfContent getReflowableTOC() {
        return reflowableTOC;
    }

    public void setReflowableTOC(TableOfContent reflowableTOC) {
        this.reflowableTOC = reflowableTOC;
    }

    private TableOfContent reflowableTOC;

    public boolean isTwoPageLineEnabled()
    {
        return twoPageLineEnabled;
    }

    public void setTwoPageLineEnabled(boolean twoPageLineEnabled)
    {
        this.twoPageLineEnabled = twoPageLineEnabled;
    }

    private boolean twoPageLineEnabled;

    public boolean isOnTobitemclick()
    {
        return onTobitemclick;
    }

    public void setOnTobitemclick(boolean onTobitemclick)
    {
        this.onTobitemclick = onTobitemclick;
    }

    private boolean onTobitemclick;

    public boolean isDocToStringEnableForEpub() {
        return docToStringEnableForEpub;
    }

    public void setDocToStringEnableForEpub(boolean docToStringEnableForEpub) {
        this.docToStringEnableForEpub = docToStringEnableForEpub;
    }

    private boolean docToStringEnableForEpub = false;


    /**
     * firstWebView is true by default and only changes through setFirstwWebView.
     */
    public boolean isFirstwWebView() {
        return firstWebView;
    }

    public void setFirstwWebView(boolean firstWebView) {
        this.firstWebView = firstWebView;
    }

    private boolean firstWebView = true;

    /**
     * Both strings have built-in defaults, so their getters return these values until a setter
     * replaces them.
     */
    private String packageName = "com.rentalio.kitaboo.cloudreader";
    private String mediaClassNameWithPackage = "com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioBookActivity";

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setMediaClassNameWithPackage(String mediaClassNameWithPackage)
    {
        this.mediaClassNameWithPackage = mediaClassNameWithPackage;
    }

    public String getMediaClassNameWithPackage()
    {
        return mediaClassNameWithPackage;
    }

    public boolean isVirtualPageCountEnable() {
        return virtualPageCountEnable;
    }

    public void setVirtualPageCountEnable(boolean virtualPageCountEnable) {
        this.virtualPageCountEnable = virtualPageCountEnable;
    }

    /**
     * Reads lastVisitedSuccess, which is separate from bookLastVisitedSuccess read by
     * isBookLastVisitedSuccess; each has its own setter.
     */
    public boolean isIslastvisited() {
        return lastVisitedSuccess;
    }

    public void setLastVisitedSuccess(boolean lastVisitedSuccess) {
        this.lastVisitedSuccess = lastVisitedSuccess;
    }

    private boolean lastVisitedSuccess;

    public boolean isSecurityEnabled() {
        return securityEnabled;
    }

    public void setSecurityEnabled(boolean securityEnabled) {
        this.securityEnabled = securityEnabled;
    }
    /**
     * True by default, so isSecurityEnabled reports true until setSecurityEnabled(false) is
     * called.
     */
    private boolean securityEnabled=true;

    /**
     * Internal and external resource lists are stored as given and are null until set; the setters
     * keep the caller's lists.
     */
    public ArrayList<UserChapterVO> getInternalResources() {
        return internalResources;
    }

    public void setInternalResources(ArrayList<UserChapterVO> internalResources) {
        this.internalResources = internalResources;
    }

    private ArrayList<UserChapterVO> internalResources;

    public ArrayList<TableOfExternalResourcesVo> getExternalResourcesCollection()
    {
        return externalResourcesCollection;
    }

    public void setExternalResourcesCollection(ArrayList<TableOfExternalResourcesVo> externalResourcesCollection)
    {
        this.externalResourcesCollection = externalResourcesCollection;
    }

    private ArrayList<TableOfExternalResourcesVo> externalResourcesCollection;



    /**
     * classObj is stored by reference through setClassObj and is null until then.
     */
    public IClass getClassObj() {
        return classObj;
    }

    public boolean isAddShowing() {
        return addShowing;
    }

    public void setAddShowing(boolean addShowing) {
        this.addShowing = addShowing;
    }

    private boolean addShowing;

    public void setClassObj(IClass classObj) {
        this.classObj = classObj;
    }

    private IClass classObj;

    public ThemeUserSettingVo getmThemeUserSettingVo() {
        return themeUserSettingVo;
    }

    public void setmThemeUserSettingVo(ThemeUserSettingVo themeUserSettingVo) {
        this.themeUserSettingVo = themeUserSettingVo;
    }

    private ThemeUserSettingVo themeUserSettingVo;

    /**
     * Stores the caller's map itself, so later changes to it show through getUserHashmap; null
     * until set.
     */
    public void setUserDataMap(HashMap<String, UserPageVO> userMap)
    {
        userDataMap = userMap;
    }

    public HashMap<String, UserPageVO> getUserHashmap()
    {
        return userDataMap;
    }

    private HashMap<String, UserPageVO> userDataMap;

    public boolean ismIsVideoMarkupClicked() {
        return mIsVideoMarkupClicked;
    }

    public void setmIsVideoMarkupClicked(boolean mIsVideoMarkupClicked) {
        this.mIsVideoMarkupClicked = mIsVideoMarkupClicked;
    }

    /**
     * Public fields, so they can be changed without the setter; mIsFullScreenClicked has no
     * accessor at all and is only reachable as a field.
     */
    public boolean mIsVideoMarkupClicked = false;
    public boolean mIsFullScreenClicked=false;

    public float getCurrScale() {
        return currScale;
    }

    public void setCurrScale(float currScale) {
        this.currScale = currScale;
    }

    /**
     * currScale starts at 1 and is separate from currentScale further down, which starts at 0.
     */
    private float currScale=1;

    /**
     * isEncrypt reads the local copy while getIsEncrypt reads the BookVO held by GlobalDataHolder;
     * setIsEncrypt writes both.
     */
    public boolean isEncrypt() {
        return this.encrypt;
    }

    public boolean getIsEncrypt() {
        return GlobalDataHolder.getInstance().getBookVO().isEncrypt();
    }

    /**
     * Needs GlobalDataHolder to already hold a BookVO, since the second line calls setEncrypt on
     * what getBookVO returns.
     */
    public void setIsEncrypt(boolean isEncrypt) {
        this.encrypt = isEncrypt;
        GlobalDataHolder.getInstance().getBookVO().setEncrypt(isEncrypt);
    }

    /**
     * Answers from GlobalDataManager, so writing the public field getLocalBookData directly does
     * not change what this returns.
     */
    public KitabooFixedBook getGetLocalBookData() {
        return GlobalDataManager.getInstance().getLocalBookData();
    }

    /**
     * Stores locally and in GlobalDataManager; getPageCollection depends on the global copy being
     * set this way first.
     */
    public void setGetLocalBookData(KitabooFixedBook getLocalBookData) {
        this.getLocalBookData = getLocalBookData;
        GlobalDataManager.getInstance().setLocalBookData(getLocalBookData);
    }

    public KitabooFixedBook getLocalBookData;
    private boolean encrypt;
    private boolean passwordEncrypted;

    public boolean isPasswordEncrypted() {
        return passwordEncrypted;
    }

    public void setPasswordEncrypted(boolean passwordEncrypted) {
        this.passwordEncrypted = passwordEncrypted;
    }

    public int getCurrentBookPageNumber() {
        return currentBookPageNumber;
    }

    public void setCurrentBookPageNumber(int currentBookPageNumber) {
        this.currentBookPageNumber = currentBookPageNumber;
    }

    private int currentBookPageNumber = 0;

    /**
     * The activated annotation is read and written under the same lock as the annotation list
     * methods above.
     */
    public synchronized ScalableEditText getActivatedAnnotationVO() {
        return activatedAnnotationVo;
    }

    public synchronized void setActivatedAnnotationVO(ScalableEditText vo) {
        activatedAnnotationVo = vo;
    }

    private ScalableEditText activatedAnnotationVo;

    public String getTtsLocale() {
        return ttsLocale;
    }

    /**
     * Stores the locale string as given; it starts empty, not null.
     */
    public void setTTsLocale(String bcp47Locale) {
        this.ttsLocale = bcp47Locale;
    }

    private String ttsLocale = "";

    /**
     * onScrollCalled is a plain flag set by the scrolling code and read back through
     * isOnScrollCalled.
     */
    private boolean onScrollCalled = false;

    public boolean isOnScrollCalled() {
        return onScrollCalled;
    }

    public void setOnScrollCalled(boolean onScrollCalled) {
        this.onScrollCalled = onScrollCalled;
    }


    /**
     * The current page position fields below (CFI, font size, range, page data) are plain stored
     * values, null until set.
     */
    public String getCurrentPageCFI()
    {
        return currentPageCfi;
    }

    public void setCurrentPageCFI(String cfi)
    {
        this.currentPageCfi = cfi;
    }

    private String currentPageCfi;

    public String getCurrentFontSize() {
        return currentFontSize;
    }

    public void setCurrentFontSize(String currentFontSize) {
        this.currentFontSize = currentFontSize;
    }

    private String currentFontSize;

    public String getCurrentPageRange() {
        return currentPageRange;
    }

    public void setCurrentPageRange(String currentPageRange) {
        this.currentPageRange = currentPageRange;
    }

    private String currentPageRange;

    public PageData getCurrentPageVO() {
        return currentPageVo;
    }

    public void setCurrentPageVO(PageData currentPageVo) {
        this.currentPageVo = currentPageVo;
    }

    private PageData currentPageVo;

    public String getCurrentChapterPlaying() {
        return currentChapterPlaying;
    }

    public void setCurrentChapterPlaying(String currentChapterPlaying) {
        this.currentChapterPlaying = currentChapterPlaying;
    }

    /**
     * currentChapterPlaying starts empty rather than null, unlike most string fields here.
     */
    private String currentChapterPlaying = "";

    public IPage getCurrentTTSAudioPlayingFolioID() {
        return currentTtsAudioPage;
    }

    public void setCurrentTTSAudioPlayingFolioID(IPage currentTtsAudioPageFolioID) {
        this.currentTtsAudioPage = currentTtsAudioPageFolioID;
    }

    private IPage currentTtsAudioPage;

    public LinkVO getCurrentMPOLinkVO() {
        return currentMpoLinkVo;
    }

    public void setCurrentMPOLinkVO(LinkVO currentMpoLinkVo) {
        this.currentMpoLinkVo = currentMpoLinkVo;
    }

    private LinkVO currentMpoLinkVo;

    /**
     * Stores the caller's list itself, so later changes to it show through getCurrentPageMpoList;
     * null until set.
     */
    public ArrayList<LinkVO> getCurrentPageMpoList() {
        return currentPageMpoList;
    }

    public void setCurrentPageMpoList(ArrayList<LinkVO> currentPageMpoList) {
        this.currentPageMpoList = currentPageMpoList;
    }

    private ArrayList<LinkVO> currentPageMpoList;

    public View getCurrentMPOLinkView() {
        return currentMpoLinkView;
    }

    public void setCurrentMPOLinkView(View currentMpoLinkView) {
        this.currentMpoLinkView = currentMpoLinkView;
    }

    private View currentMpoLinkView;

    /**
     * Creates the list on first use, so this never returns null; later calls return that same
     * list.
     */
    public ArrayList<LinkVideoView> getClickedMPOList() {
        if (clickedMpoList == null)
            clickedMpoList = new ArrayList<LinkVideoView>();
        return clickedMpoList;
    }

    private ArrayList<LinkVideoView> clickedMpoList;

    private boolean isHintToBeShown;

    public boolean isHintToBeShown() {
        return isHintToBeShown;
    }

    public void setHintToBeShown(boolean isHintToBeShown) {
        this.isHintToBeShown = isHintToBeShown;
    }

    /**
     * bookMpoFolioList is declared earlier in the class and stays null until setBookMPOFolioList
     * is called.
     */
    public ArrayList<String> getBookMPOFolioList() {
        return bookMpoFolioList;
    }

    public void setBookMPOFolioList(ArrayList<String> bookMpoFolioList) {
        this.bookMpoFolioList = bookMpoFolioList;
    }

    public ArrayList<LinkVO> getBookMpoList() {
        return bookMpoList;
    }

    public void setBookMpoList(ArrayList<LinkVO> bookMpoList) {
        this.bookMpoList = bookMpoList;
    }

    private ArrayList<LinkVO> bookMpoList;

    public ArrayList<String> getReadAloudFolio() {
        return readAloudFolio;
    }

    /**
     * Created empty and has no setter, so callers fill it through getReadAloudFolio; destroy()
     * does not empty it.
     */
    private ArrayList<String> readAloudFolio = new ArrayList<>();

    private final ArrayList<File> decrFileList = new ArrayList<File>();

    public boolean isElasticSearchActive() {
        return elasticSearchActive;
    }

    /**
     * Stores locally and mirrors to GlobalDataManager; isElasticSearchActive reads the local copy.
     */
    public void setElasticSearchActive(boolean elasticSearchActive) {
        this.elasticSearchActive = elasticSearchActive;
        GlobalDataManager.getInstance().setElasticSearchActive(elasticSearchActive);
    }

    private boolean elasticSearchActive;

    public ArrayList<IUser> getSelectedClassStudentList() {
        return selectedClassStudentList;
    }

    public void setSelectedClassStudentList(ArrayList<IUser> selectedClassStudentList) {
        this.selectedClassStudentList = selectedClassStudentList;
    }

    private ArrayList<IUser> selectedClassStudentList=null;

    /**
     * Reads from GlobalDataManager; setCorrecAnswer writes both the local field and the global
     * value.
     */
    public boolean isCorrecAnswer() {
        return GlobalDataManager.getInstance().isCorrectAnswer();
    }

    public void setCorrecAnswer(boolean isCorrecAnswer) {
        this.isCorrecAnswer = isCorrecAnswer;
        GlobalDataManager.getInstance().setCorrectAnswer(this.isCorrecAnswer);
    }

    private boolean isCorrecAnswer = false;

    public boolean isPrevClicked() {
        return prevClicked;
    }

    public void setPrevClicked(boolean prevClicked) {
        this.prevClicked = prevClicked;
    }

    private boolean prevClicked = false;

    public boolean isPageScrollFeatureOn() {
        return pageScrollFeatureOn;
    }

    public void setPageScrollFeatureOn(boolean pageScrollFeatureOn) {
        this.pageScrollFeatureOn = pageScrollFeatureOn;
    }

    private boolean pageScrollFeatureOn = false;

    public Sentence getSentence() {
        return sentence;
    }

    public void setSentence(Sentence sentence) {
        this.sentence = sentence;
    }

    private Sentence sentence;
    /**
     * The TTS position fields here are stored as given; nothing in this class advances them while
     * speech plays.
     */
    private int currentTtsPageIndex;

    public int getCurrentTTSPageIndex() {
        return currentTtsPageIndex;
    }

    public void setCurrentTTSPageIndex(int currentTtsPageIndex) {
        this.currentTtsPageIndex = currentTtsPageIndex;
    }

    private int ttsPlayingPosition;
    private IPage ttsPlayingPage;

    public boolean isTTSSpeaking() {
        return ttsSpeaking;
    }

    public void setTTSSpeaking(boolean ttsSpeaking) {
        this.ttsSpeaking = ttsSpeaking;
    }

    private boolean ttsSpeaking = false;

    public IPage getTTSPlayingPage() {
        return ttsPlayingPage;
    }

    public void setTTSPlayingPage(IPage ttsPlayingPage) {
        this.ttsPlayingPage = ttsPlayingPage;
    }

    public boolean isVerticallScrollbarScrolled() {
        return verticalScrollbarScrolled;
    }

    public void setVerticalbarScrolled(boolean verticalbarScrolled)
    {
        this.verticalScrollbarScrolled = verticalbarScrolled;
    }

    private boolean verticalScrollbarScrolled = false;

    public int getTTSPlayingPosition() {
        return ttsPlayingPosition;
    }

    public void setTTSPlayingPosition(int ttsPlayingPosition) {
        this.ttsPlayingPosition = ttsPlayingPosition;
    }

    private boolean pageQuota;

    public boolean isPageQuota() {
        return pageQuota;
    }

    public void setPageQuota(boolean pageQuota) {
        this.pageQuota = pageQuota;
    }

    private boolean sadanClient;

    public boolean isSadanClient() {
        return sadanClient;
    }

    public void setSadanClient(boolean sadanClient) {
        this.sadanClient = sadanClient;
    }

    /**
     * Reads the current page VO from GlobalDataHolder on each call, so that VO must already be
     * set; nothing is cached here.
     */
    public String getmBookMarkPath()
    {
        return GlobalDataHolder.getInstance().getCurrentPageVO().getBookmarkPath();
    }

    public IPage[] getMcurrentPageData() {
        return mcurrentPageData;
    }

    public void setMcurrentPageData(IPage[] mcurrentPageData) {
        this.mcurrentPageData = mcurrentPageData;
    }

    private IPage[] mcurrentPageData;

    /**
     * Asks the pager held by ReflowablePlayerFragment for its current item on each call, so the
     * reflowable player must have created its pager first.
     */
    public int getCurrentReflowEpubPagePos()
    {
        return ReflowablePlayerFragment.getReflowPager().getCurrentItem();
    }

    public ArrayList<LinkVO> getCurrentPageAudioSyncList() {
        return currentPageAudioSyncList;
    }

    public void setCurrentPageAudioSyncList(ArrayList<LinkVO> currentPageAudioSyncList) {
        this.currentPageAudioSyncList = currentPageAudioSyncList;
    }

    private ArrayList<LinkVO> currentPageAudioSyncList;

    /**
     * Created in the constructor and emptied by destroy(), so it is never null between those
     * points.
     */
    private HashMap<String,TableOfContentVO> maptocdata;

    public HashMap<String,TableOfContentVO> getMaptocdata() {
        return maptocdata;
    }

    /**
     * tocdata has no initial list and stays null until setTocdata is called.
     */
    public ArrayList<TableOfContentVO> getTocdata() {
        return tocdata;
    }

    public void setTocdata(ArrayList<TableOfContentVO> tocdata) {
        this.tocdata = tocdata;
    }

    private ArrayList<TableOfContentVO> tocdata;

    public void setTocChapterTitleMap(String chapterId, String chapterTitle)
    {
        tocChapterTitleMap.put(chapterId, chapterTitle);
    }

    public HashMap<String, String> getTocChapterTitleMap()
    {
        return tocChapterTitleMap;
    }

    /**
     * Declared as HashMap but created as LinkedHashMap, so iterating it follows the order in which
     * chapter ids were first added; tocPageListMap below works the same way.
     */
    private final HashMap<String, String> tocChapterTitleMap = new LinkedHashMap<String, String>();


    public void setPageListMap(String key,String value)
    {
        tocPageListMap.put(key, value);
    }

    public HashMap<String, String> gettocPageListMap() {
        return tocPageListMap;
    }

    private final HashMap<String, String> tocPageListMap = new LinkedHashMap<String, String>();

    /**
     * The current chapter's page number and total pages are stored as given and both start at 0.
     */
    public int getCurrentChapterPageNo() {
        return currentChapterPageNo;
    }

    public void setPageNoCurrentChapter(int currentChapterPageNo) {
        this.currentChapterPageNo = currentChapterPageNo;
    }

    private int currentChapterPageNo =0;

    public int getCurrentChapterTotalPages() {
        return currentChapterTotalPages;
    }

    public void setTotalPagesCurrentChapter(int currentChapterTotalPages) {
        this.currentChapterTotalPages = currentChapterTotalPages;
    }

    private int currentChapterTotalPages=0;

    public boolean isAudioRectVisible()
    {
        return audioRectVisible;
    }

    public void setAudioRectVisible(boolean audioRectVisible)
    {
        this.audioRectVisible = audioRectVisible;
    }

    private boolean audioRectVisible = false;

    /**
     * chapMap, baseUrlMap and baseUrlChapter are created in the constructor, returned live and
     * emptied by destroy().
     */
    public HashMap<String , String> getChapMap() {
        return chapMap;
    }

    private HashMap<String , String > chapMap;

    /**
     * Like getmBookMarkPath, reads GlobalDataHolder's current page VO on each call.
     */
    public int getChapterID()
    {
        return GlobalDataHolder.getInstance().getCurrentPageVO().getChapterID();
    }

    public HashMap<String, String> getBaseUrlMap() {
        return baseUrlMap;
    }
    private HashMap<String , String> baseUrlMap;

    public HashMap<String, String> getBaseUrlChapter() { return baseUrlChapter;}

    private HashMap<String, String> baseUrlChapter;

    public HashMap<String, Integer> getPageCountDetails()
    {
        return pageCountDetails;
    }

    /**
     * Overwrites the count for a key already present; the map is emptied by destroy().
     */
    public void setPageCountDetails(String key , int pageCntDetails) {
        pageCountDetails.put(key, pageCntDetails);
    }

    private HashMap<String, Integer> pageCountDetails;

    /**
     * Records a file name per key in the final map, which destroy() empties.
     */
    public void setLoadedFileMap(String key, String fileName) {
        loadedFileMap.put(key, fileName);
    }

    public HashMap<String, String> getLoadedFileMap() {
        return loadedFileMap;
    }

    private final HashMap<String, String> loadedFileMap = new HashMap<>();


    public String getCurrentAudioPlayingFolioID() {
        return currentAudioPlayingFolioId;
    }

    public void setCurrentAudioPlayingFolioID(String currentAudioPlayingFolioId) {
        this.currentAudioPlayingFolioId = currentAudioPlayingFolioId;
    }

    private String currentAudioPlayingFolioId;

    private int historyPageIndex ;
    private boolean teacherExclusive;

    /**
     * Created in the constructor with no setter, so callers fill it through this getter; destroy()
     * does not empty it.
     */
    public HashMap<String, String> getManifestIDsMap() {
        return manifestIdsMap;
    }

    private HashMap<String, String> manifestIdsMap;

    public ArrayList<String> getActiveLandscapePages() {
        return activeLandscapePages;
    }

    public void setActiveLandscapePages(ArrayList<String> activeLandscapePages) {
        this.activeLandscapePages = activeLandscapePages;
    }

    private ArrayList<String> activeLandscapePages;

    public PageData getCurrentReflowablePageVO()
    {
        return currentReflowablePageVo;
    }

    public void setCurrentReflowablePageVO(PageData currentReflowablePageVO)
    {
        this.currentReflowablePageVo = currentReflowablePageVO;
    }

    private PageData currentReflowablePageVo;
    private boolean authorReflow;

    public boolean isAuthorReflow() {
        return authorReflow;
    }

    public void setAuthorReflow(boolean authorReflow)
    {
        this.authorReflow = authorReflow;
    }

    /**
     * Returns defaultReaderSettingsPath, which starts empty and goes back to "" in destroy().
     */
    public String getmReaderSettingsPath()
    {
        return defaultReaderSettingsPath;
    }

    public void setDefaultReaderSettingsPath(String defaultReaderSettingsPath)
    {
        this.defaultReaderSettingsPath = defaultReaderSettingsPath;
    }

    public String getReflowableEpubDirection()
    {
        return reflowableEpubDirection;
    }

    public void setReflowableEpubDirection(String reflowableEpubDirection)
    {
        this.reflowableEpubDirection = reflowableEpubDirection;
    }

    private String reflowableEpubDirection;
    /**
     * Empty by default and reset to empty by destroy(), so callers never read null from it unless
     * null was stored.
     */
    private String defaultReaderSettingsPath ="";

    public boolean isPageBreakAvailable() {
        return pageBreakAvailable;
    }

    public void setPageBreakAvailable(boolean pageBreakAvailable) {
        this.pageBreakAvailable = pageBreakAvailable;
    }

    private boolean pageBreakAvailable;

    public String getAccountProvider() {
        return accountProvider;
    }

    public void setAccountProvider(String accountProvider)
    {
        this.accountProvider = accountProvider;
    }

    /**
     * accountProvider starts empty rather than null.
     */
    private String accountProvider = "";

    public int getCurrentCFIDCount() {
        return currentCfidCount;
    }

    public void setCurrentCFIDCount(int currentCfidCount) {
        this.currentCfidCount = currentCfidCount;
    }

    private int currentCfidCount;

    public boolean isMediaOverlay() {
        return this.mediaOverlay;
    }

    public void setMediaOverlay(boolean mediaOverlay) {
        this.mediaOverlay = mediaOverlay;
    }

    private boolean mediaOverlay;

    public boolean isGoogleTTSRequired() {
        return this.googleTtsRequired;
    }

    public void setGoogleTTSRequired(boolean googleTtsRequired) {
        this.googleTtsRequired = googleTtsRequired;
    }

    private boolean googleTtsRequired;

    public String getAllAudioWord()
    {
        return this.allAudioWord;
    }

    public void setAllAudioWord(String allAudioWord)
    {
        this.allAudioWord = allAudioWord;
    }

    private String allAudioWord = "";

    public String getLastWordId() {
        return lastWordId;
    }

    public void setLastWordId(String lastWordId) {
        this.lastWordId = lastWordId;
    }

    public String getDummyAudioWord() {
        return dummyAudioWord;
    }

    public void setDummyAudioWord(String dummyAudioWord)
    {
        this.dummyAudioWord = dummyAudioWord;
    }

    /**
     * Public and also exposed through getLastAudioSrc and setLastAudioSrc, so both direct writes
     * and the setter change the same value.
     */
    public String lastAudioSrc = "";
    private String lastWordId = "";
    private String dummyAudioWord = "";

    public boolean isCleanUnusedFragments() {
        return cleanUnusedFragments;
    }

    public void setCleanUnusedFragments(boolean cleanUnusedFragments)
    {
        this.cleanUnusedFragments = cleanUnusedFragments;
    }

    public String getLastAudioSrc() {
        return lastAudioSrc;
    }

    public void setLastAudioSrc(String lastAudioSrc) {
        this.lastAudioSrc = lastAudioSrc;
    }

    public int getTtsPos() {
        return ttsPos;
    }

    public void setTtsPos(int ttsPos) {
        this.ttsPos = ttsPos;
    }

    /**
     * ttsPos starts at 0 and is separate from ttsPlayingPosition and
     * ttsPositionOnOrientationChanged, each with its own accessors.
     */
    private int ttsPos = 0;

    public boolean isTTSPause() {
        return ttsPause;
    }

    public void setTTSPause(boolean ttsPause)
    {
        this.ttsPause = ttsPause;
    }

    private boolean ttsPause = false;

    public boolean isReadAloudPlaying() {
        return readAloudPlaying;
    }

    public void setReadAloudPlaying(boolean readAloudPlaying)
    {
        this.readAloudPlaying = readAloudPlaying;
    }

    private boolean readAloudPlaying;

    public boolean isAudioPlaying()
    {
        return audioPlaying;
    }

    public void setAudioPlaying(boolean audioPlaying)
    {
        this.audioPlaying = audioPlaying;
    }

    private boolean audioPlaying;

    public boolean isMathequationRequiredNewIcon() {
        return mathequationRequiredNewIcon;
    }

    public void setMathequationRequiredNewIcon(boolean mathequationRequiredNewIcon)
    {
        this.mathequationRequiredNewIcon = mathequationRequiredNewIcon;
    }

    private boolean mathequationRequiredNewIcon;

    public int getPageIndexforAudioSync() {
        return pageIndexForAudioSync;
    }

    public void setPageIndexforAudioSync(int pageIndexForAudioSync)
    {
        this.pageIndexForAudioSync = pageIndexForAudioSync;
    }

    public int getPageIDForAudioSync() {
        return pageIdForAudioSync;
    }

    /**
     * The audio-sync page id and page index are two separate ints, both 0 until set.
     */
    private int pageIdForAudioSync;
    private int pageIndexForAudioSync;

    public void setPageIDForAudioSync(int audioSyncPageId)
    {
        this.pageIdForAudioSync = audioSyncPageId;
    }

    public boolean isReadAloudModeReqOnNavigation() {
        return isReadAloudModeReqOnNavigation;
    }

    public void setIsReadAloudModeReqOnNavigation(boolean isReadAloudModeReqOnNavigation) {
        this.isReadAloudModeReqOnNavigation = isReadAloudModeReqOnNavigation;
    }

    private boolean isReadAloudModeReqOnNavigation;

    private boolean tampered;

    public boolean isTampered() {
        return tampered;
    }

    public void setTampered(boolean tampered) {
        this.tampered = tampered;
    }

    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    public void setFirstLaunch(boolean firstLaunch) {
        this.firstLaunch = firstLaunch;
    }

    private boolean firstLaunch;
    /**
     * True by default, unlike most flags here, and only changed through setReadFirstElementReq.
     */
    private boolean readFirstElementReq = true;

    public boolean isReadFirstElementReq()
    {
        return readFirstElementReq;
    }
    public void setReadFirstElementReq(boolean value)
    {
        readFirstElementReq = value;
    }

    public boolean isCLevelPageCountEnabled() {
        return cLevelPageCountEnabled;
    }

    public void setCLevelPageCountEnabled(boolean cLevelPageCountEnabled) {
        this.cLevelPageCountEnabled = cLevelPageCountEnabled;
    }

    private boolean cLevelPageCountEnabled;

    public boolean isAutoScrollPageForAudioSync() {
        return autoScrollPageForAudioSync;
    }

    public void setAutoScrollPageForAudioSync(boolean autoScrollPageForAudioSync) {
        this.autoScrollPageForAudioSync = autoScrollPageForAudioSync;
    }

    private boolean autoScrollPageForAudioSync;

    public boolean isSetttingPanelClicked() {
        return setttingPanelClicked;
    }


    private boolean setttingPanelClicked;

    private boolean cleanUnusedFragments;

    public boolean isAllFileLoadedForAudioSync() {
        return allFileLoadedForAudioSync;
    }

    public void setAllFileLoadedForAudioSync(boolean allFileLoadedForAudioSync) {
        this.allFileLoadedForAudioSync = allFileLoadedForAudioSync;
    }

    private boolean allFileLoadedForAudioSync;

    public String getLastElement() {
        return lastElement;
    }

    public void setlastElement(String lastElement)
    {
        this.lastElement = lastElement;
    }

    /**
     * lastElement starts empty and is written by setlastElement.
     */
    private String lastElement = "";



    private boolean qrCodeScanned;

    public boolean isQRCodeScanned() {
        return qrCodeScanned;
    }

    public void setQRCodeScanned(boolean qrCodeScanned) {
        this.qrCodeScanned = qrCodeScanned;
    }


    public ArrayList<PDFPage> getCurrentActivatedPageList() {
        return currentActivatedPageList;
    }

    public void setCurrentActivatedPageList(ArrayList<PDFPage> currentActivatedPageList) {
        this.currentActivatedPageList = currentActivatedPageList;
    }

    /**
     * Stores the caller's list itself and stays null until set.
     */
    private ArrayList<PDFPage> currentActivatedPageList;

    public boolean isOnOrientationAudioPlaying() {
        return isOnOrientationAudioPlaying;
    }

    public void setisOnOrientationAudioPlaying(boolean isOnOrientationAudioPlaying) {
        this.isOnOrientationAudioPlaying = isOnOrientationAudioPlaying;
    }

    private boolean isOnOrientationAudioPlaying;

    public boolean isTTSOrientationChanged() {
        return ttsOrientationChanged;
    }

    public void setTTSOrientationChanged(boolean ttsOrientationChanged) {
        this.ttsOrientationChanged = ttsOrientationChanged;
    }

    private boolean ttsOrientationChanged;

    public int getTTSPositionOnOrientationChanged() {
        return ttsPositionOnOrientationChanged;
    }

    public void setTTSPositionOnOrientationChanged(int ttsPositionOnOrientationChanged) {
        this.ttsPositionOnOrientationChanged = ttsPositionOnOrientationChanged;
    }

    /**
     * Separate from ttsPos and ttsPlayingPosition; holds the position to restore after an
     * orientation change, as set by the caller.
     */
    private int ttsPositionOnOrientationChanged;

    public boolean isClosedTTSOnConfigChange() {
        return closedTtsOnConfigChange;
    }

    public void setClosedTTSOnConfigChange(boolean closedTTSOnConfigChange) {
        this.closedTtsOnConfigChange = closedTTSOnConfigChange;
    }

    private boolean closedTtsOnConfigChange;

    public String getCFIBookMarkPath() {
        return cfiBookMarkPath;
    }

    public void setCFIBookMarkPath(String cfiBookMarkPath) {
        this.cfiBookMarkPath = cfiBookMarkPath;
    }

    private String cfiBookMarkPath;

    public String getOpenTimeStampOfCFID() {
        return openTimeStampOfCfid;
    }

    public void setOpenTimeStampOfCFID(String openTimeStampOfCfid) {
        this.openTimeStampOfCfid = openTimeStampOfCfid;
    }

    private String openTimeStampOfCfid;

    public boolean isAudioTextTapped() {
        return audioTextTapped;
    }

    public void setAudioTextTapped(boolean audioTextTapped) {
        this.audioTextTapped = audioTextTapped;
    }

    private boolean audioTextTapped;

    public boolean isBH365Client() {
        return isBH365Client;
    }

    public void setBH365Client(boolean isBH365Client) {
        this.isBH365Client = isBH365Client;
    }

    private boolean isBH365Client;

    /**
     * Writes currentPageMargin, which getCurrentPageMargin returns; there is no separate default
     * margin field.
     */
    public void setDefaultPageMargin(String mDefaultPageMargin) {
        this.currentPageMargin = mDefaultPageMargin;
    }

    public String getCurrentPageMargin() {
        return currentPageMargin;
    }

    private String currentPageMargin;

    public boolean isAudioSyncPlaying() {
        return audioSyncPlaying;
    }

    public void setAudioSyncPlaying(boolean audioSyncPlaying) {
        this.audioSyncPlaying = audioSyncPlaying;
    }

    private boolean audioSyncPlaying;
    public LinkVO getMarkupLinkVO() {
        return markupLinkVo;
    }

    public void setMarkupLinkVO(LinkVO markupLinkVo) {
        this.markupLinkVo = markupLinkVo;
    }

    private LinkVO markupLinkVo;

    public int getElementIdWithNonEmptyText() {
        return elementIdWithNonEmptyText;
    }

    public void setElementIdWithNonEmptyText(int elementIdWithNonEmptyText) {
        this.elementIdWithNonEmptyText = elementIdWithNonEmptyText;
    }

    /**
     * Starts at -1 before any element id is stored.
     */
    private int elementIdWithNonEmptyText = -1;
    private boolean audioIconClicked;

    public boolean isAudioIconClicked() {
        return audioIconClicked;
    }

    public void setAudioIconClicked(boolean audioIconClicked) {
        this.audioIconClicked = audioIconClicked;
    }

    public HashMap<String, ReflowablePage> getParseWebview() {
        return parseWebview;
    }

    /**
     * Created in the constructor with no setter, so callers fill it through getParseWebview;
     * destroy() does not empty it.
     */
    private HashMap<String, ReflowablePage> parseWebview;

    public boolean isAudioSyncClicked() {
        return audioSyncClicked;
    }

    private boolean audioSyncClicked;

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    private boolean autoPlay;

    public ArrayList<BookVO.Manifest> getManifestIDsList() {
        return manifestIdsList;
    }

    /**
     * Created in the constructor and filled through getManifestIDsList; destroy() does not empty
     * it.
     */
    private ArrayList<BookVO.Manifest> manifestIdsList;

    public long getTocSelectLinkId() {
        return tocSelectLinkId;
    }
    public void setTocSelectLinkId(long tocSelectLinkId)
    {
        this.tocSelectLinkId = tocSelectLinkId;
    }
    /**
     * tocSelectLinkId starts at 0 and is only stored here.
     */
    private long tocSelectLinkId=0;

    /**
     * Public, so code can also assign the count directly without going through the setter.
     */
    public int mCurrentPageAudioPlayedLinkCount=0;
   /**
    * Counts played audio links on the current page: true adds one, false resets to 0. Three calls
    * with true then getCurrentPageAudioPlayedLinkCount give 3, and one call with false brings it
    * back to 0.
    */
   public void setCurrentPageAudioPlayedLinkCount(boolean tag)
   {
       if(tag)
           mCurrentPageAudioPlayedLinkCount++;
       else
           mCurrentPageAudioPlayedLinkCount = 0;
   }

    public int getCurrentPageAudioPlayedLinkCount() {
        return mCurrentPageAudioPlayedLinkCount;
    }

    public boolean isEnableJumptobookInLoad() {
        return enableJumptobookInLoad;
    }

    public void setEnableJumptobookInLoad(boolean isEnableJumptobookInLoad)
    {
        enableJumptobookInLoad=isEnableJumptobookInLoad;
    }

    private boolean  enableJumptobookInLoad;

    public ArrayList<LinkVO> getCurrentPageAudioLinkList()
    {
        return currentPageAudioLinkList;
    }

    /**
     * Final and assigned once in the constructor, so getCurrentPageAudioLinkList always returns
     * the same list; destroy() does not empty it.
     */
    private final ArrayList<LinkVO> currentPageAudioLinkList;

    public boolean isStickyNoteDoublePageMoveEnable() {
        return stickyNoteDoublePageMoveEnable;
    }

    public void setIsStickyNoteDoublePageMoveEnable(boolean stickyNoteDoublePageMoveEnable){
        this.stickyNoteDoublePageMoveEnable=stickyNoteDoublePageMoveEnable;
    }

    private boolean stickyNoteDoublePageMoveEnable;

    public void broadcastRefresh() {
        GlobalDataManager.getInstance().broadcastRefresh();
    }

    /**
     * Empties the caches listed below and nulls highlightView, but keeps the singleton itself, and
     * leaves historyStack, pageHistory, backHistory, the annotation collections, bookmarkByFolio
     * and searchData with their contents.
     */
    @Override
    public void destroy() {
        highlightView = null;
        if (highlightMap != null) {
            highlightMap.clear();
        }
        if (myDataListSize != null) {
            myDataListSize.clear();
        }
        if (highlightVoList != null) {
            highlightVoList.clear();
        }
        if (penMarkerMap != null) {
            penMarkerMap.clear();
        }
        if (bookmarkMap != null) {
            bookmarkMap.clear();
        }
        if (markupMap != null) {
            markupMap.clear();
        }
        if (loadedFileMap != null) {
            loadedFileMap.clear();
        }
        if (protractorMap != null) {
            protractorMap.clear();
        }
        // Only the list currently held is cleared; if setCurrentPageAudioSyncList had stored a
        // caller's list, that caller's list is emptied too.
        if (currentPageAudioSyncList != null) {
            currentPageAudioSyncList.clear();
        }
        if (maptocdata != null) {
            maptocdata.clear();
        }
        if (tocChapterTitleMap != null) {
            tocChapterTitleMap.clear();
        }
        if (tocPageListMap != null) {
            tocPageListMap.clear();
        }
        if (baseUrlMap != null) {
            baseUrlMap.clear();
        }
        if (chapMap != null) {
            chapMap.clear();
        }
        if (baseUrlChapter != null) {
            baseUrlChapter.clear();
        }
        if (pageCountDetails != null) {
            pageCountDetails.clear();
        }
        if (thumbnailPage != null) {
            thumbnailPage.clear();
        }
        if (mediaOverlayMap != null) {
            mediaOverlayMap.clear();
        }
        if (audioVos != null) {
            audioVos.clear();
        }
        if (audioSyncWordInfosList != null) {
            audioSyncWordInfosList.clear();
        }
        if (audioSyncSrcMap != null) {
            audioSyncSrcMap.clear();
        }
        if (allAudioSrcList != null) {
            allAudioSrcList.clear();
        }
        if (webviewMap != null) {
            webviewMap.clear();
        }
        if (webviewList != null) {
            webviewList.clear();
        }
        // Resets these two fields to their declared defaults; other scalar flags keep whatever
        // values they held.
        authorReflow = false;
        defaultReaderSettingsPath = "";
    }

    public String getActiveMPOToolTip() {
        return activeMpoToolTip;
    }

    public void setActiveMPOToolTip(String activeMpoToolTip) {
        this.activeMpoToolTip = activeMpoToolTip;
    }

    private String activeMpoToolTip;

    public List<Long> getBookIdListForMultiCategory() {
        return bookIdListForMultiCategory;
    }

    public void setBookIdListForMultiCategory(List<Long> bookIdListForMultiCategory) {
        this.bookIdListForMultiCategory = bookIdListForMultiCategory;
    }

    /**
     * Starts as an empty list; the setter replaces it with the caller's list, which may be null.
     */
    private List<Long> bookIdListForMultiCategory = new ArrayList<Long>();

    public String getCurrentBookISBN() {
        return currentBookIsbn;
    }

    public void setCurrentBookISBN(String currentBookIsbn) {
        this.currentBookIsbn = currentBookIsbn;
    }

    private String currentBookIsbn;

    public String getCurrentFolioId() {
        return currentFolioId;
    }

    public void setCurrentFolioId(String currentFolioId) {
        this.currentFolioId = currentFolioId;
    }

    private String currentFolioId;

    public float getCurrentScale() {
        return currentScale;
    }

    public void setCurrentScale(float currentScale) {
        this.currentScale = currentScale;
    }

    private float currentScale;

    public float getMinimumScale() {
        return minimumScale;
    }

    public void setMinimumScale(float minimumScale) {
        this.minimumScale = minimumScale;
    }

    private float minimumScale;

    public String getIsMathkeyboardenable() {
        return mathKeyboardEnable;
    }

    public void setMathkeyboardenable(String mathKeyboardEnable) {
        this.mathKeyboardEnable = mathKeyboardEnable;
    }

    /**
     * Held as a String even though the getter's name reads like a flag; starts empty.
     */
    private String mathKeyboardEnable = "";

    /**
     * Reads the pen colour from GlobalDataManager each time; nothing here stores it.
     */
    public int getLastSelectedPenColor() {
        return GlobalDataManager.getInstance().getLastSelectedPenColor();
    }

    public Context getMainContext() {
        return mainContext;
    }

    public void setMainContext(Context mainContext) {
        this.mainContext = mainContext;
    }

    /**
     * Held by reference and null until setMainContext is called; destroy() does not clear it.
     */
    private Context mainContext;

    public ArrayList<TableOfResourceVo> getMarkupLinkVOList() {
        return markupLinkVOList;
    }

    public void setMarkupLinkVOList(ArrayList<TableOfResourceVo> markupLinkVOList) {
        this.markupLinkVOList = markupLinkVOList;
    }

    /**
     * Created in the constructor and replaced wholesale by setMarkupLinkVOList, which may store
     * null.
     */
    private ArrayList<TableOfResourceVo> markupLinkVOList;

    public String getMarkupRefID() {
        return markupRefId;
    }

    public void setMarkupRefID(String markupRefId) {
        this.markupRefId = markupRefId;
    }

    private String markupRefId;

    public HashMap<String, BookVO.Manifest> getMediaOverlayMap() {
        return mediaOverlayMap;
    }

    /**
     * Final and created at declaration; returned live and emptied by destroy().
     */
    private final HashMap<String, BookVO.Manifest> mediaOverlayMap = new HashMap<>();

    public String getNewEPubFixedBaseUrl() {
        return newEPubFixedBaseUrl;
    }

    public void setNewEPubFixedBaseUrl(String newEPubFixedBaseUrl) {
        this.newEPubFixedBaseUrl = newEPubFixedBaseUrl;
    }

    private String newEPubFixedBaseUrl;

    /**
     * Needs GlobalDataManager to hold local book data, for example set through
     * setGetLocalBookData, since getAllPageColl is called on what getLocalBookData returns.
     */
    public ArrayList<? extends IPage> getPageCollection() {
        return GlobalDataManager.getInstance().getLocalBookData().getAllPageColl();
    }

    public float getParentTouchEventX() {
        return parentTouchEventX;
    }

    public void setParentTouchEventX(float parentTouchEventX) {
        this.parentTouchEventX = parentTouchEventX;
    }

    public float getParentTouchEventY() {
        return parentTouchEventY;
    }

    public void setParentTouchEventY(float parentTouchEventY) {
        this.parentTouchEventY = parentTouchEventY;
    }

    private float parentTouchEventX;
    private float parentTouchEventY;

    public KitabooFixedBook.ReadAloudType getReadAloudType() {
        return readAloudType;
    }

    public void setReadAloudType(KitabooFixedBook.ReadAloudType readAloudType) {
        this.readAloudType = readAloudType;
    }

    private KitabooFixedBook.ReadAloudType readAloudType;

    public EBookType getReaderType() {
        return readerType;
    }

    public void setReaderType(EBookType readerType) {
        this.readerType = readerType;
    }

    private EBookType readerType;

    public HashMap<String, SearchItemVO> getSearchMap() {
        return searchMap;
    }

    /**
     * The null here is replaced in the constructor, so getSearchMap returns a live map; destroy()
     * does not empty it.
     */
    private HashMap<String, SearchItemVO> searchMap = null;

    public int getSeekbarTouchMotion() {
        return seekbarTouchMotion;
    }

    public void setSeekbarTouchMotion(int seekbarTouchMotion) {
        this.seekbarTouchMotion = seekbarTouchMotion;
    }

    private int seekbarTouchMotion;

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    public void setSelectedItemPosition(int selectedItemPosition) {
        this.selectedItemPosition = selectedItemPosition;
    }

    private int selectedItemPosition;

    /**
     * Both methods only forward to GlobalDataManager; the list of new review items is not kept in
     * this class.
     */
    public ArrayList<BrivatecVO> getTeacherReviewNewlyAddedBrivatecVos() {
        return GlobalDataManager.getInstance().getTeacherReviewNewlyAddedBrivatecVos();
    }

    public void setTeacherReviewNewlyAddedBrivatecVos(BrivatecVO brivatecVo) {
        GlobalDataManager.getInstance().setTeacherReviewNewlyAddedBrivatecVos(brivatecVo);
    }

    public ArrayList<String> getWebviewList() {
        return webviewList;
    }

    public HashMap<String, Boolean> getWebviewMap() {
        return webviewMap;
    }

    /**
     * Both are final and emptied by destroy(); callers fill them through getWebviewMap and
     * getWebviewList.
     */
    private final HashMap<String, Boolean> webviewMap = new HashMap<>();
    private final ArrayList<String> webviewList = new ArrayList<>();

    public boolean isAddCountStart() {
        return addCountStart;
    }

    public void setAddCountStart(boolean addCountStart) {
        this.addCountStart = addCountStart;
    }

    private boolean addCountStart;

    public boolean isAddRemoveMarkups() {
        return addRemoveMarkups;
    }

    public void setAddRemoveMarkups(boolean addRemoveMarkups) {
        this.addRemoveMarkups = addRemoveMarkups;
    }

    private boolean addRemoveMarkups;

    /**
     * Reads popup visibility from GlobalDataManager; setAnyPopVisible writes the local field and
     * the global value together.
     */
    public boolean isAnyPopVisible() {
        return GlobalDataManager.getInstance().IsAnyPopupVisible();
    }

    public void setAnyPopVisible(boolean anyPopVisible) {
        this.anyPopVisible = anyPopVisible;
        GlobalDataManager.getInstance().setAnyPopupVisible(this.anyPopVisible);
    }

    public boolean isAutoChapterChanged() {
        return autoChapterChanged;
    }

    public void setAutoChapterChanged(boolean autoChapterChanged) {
        this.autoChapterChanged = autoChapterChanged;
    }

    private boolean autoChapterChanged;

    public boolean isBLevelPageCountEnable() {
        return bLevelPageCountEnable;
    }

    public void setBLevelPageCountEnable(boolean bLevelPageCountEnable) {
        this.bLevelPageCountEnable = bLevelPageCountEnable;
    }

    private boolean bLevelPageCountEnable;

    /**
     * Reports true if either the local flag or GlobalDataManager's flag is set, so clearing the
     * local flag alone does not turn it false when the global one is still true.
     */
    public boolean isClassAssociated() {
        return classAssociated || GlobalDataManager.getInstance().isClassAssociated();
    }

    /**
     * Stores locally and in GlobalDataManager, so calling this with false clears both sources read
     * by isClassAssociated.
     */
    public void setClassAssociated(boolean classAssociated) {
        this.classAssociated = classAssociated;
        GlobalDataManager.getInstance().setClassAssociated(this.classAssociated);
    }

    private boolean classAssociated;

    public boolean isTapInProgress() {
        return tapInProgress;
    }

    public void setTapInProgress(boolean tapInProgress) {
        this.tapInProgress = tapInProgress;
    }

    private boolean tapInProgress;

    public boolean isTextAnnotationEnable() {
        return textAnnotationEnable;
    }

    public void setTextAnnotationEnable(boolean textAnnotationEnable) {
        this.textAnnotationEnable = textAnnotationEnable;
    }

    private boolean textAnnotationEnable;

    public boolean isThisRTLLayout() {
        return thisRtlLayout;
    }

    public void setThisRTLLayout(boolean thisRtlLayout) {
        this.thisRtlLayout = thisRtlLayout;
    }

    private boolean thisRtlLayout;

    public void setActivateTextAnnotationCallback(AddActivateTextAnnotationOnTouchListener activateTextAnnotationCallback) {
        this.activateTextAnnotationCallback = activateTextAnnotationCallback;
    }

    /**
     * Calls the listener registered through setActivateTextAnnotationCallback and does nothing
     * when none is set; showTextAnnotationDeletePopup below follows the same rule.
     */
    public void setActivateTextAnnotationMode() {
        if (activateTextAnnotationCallback != null) {
            activateTextAnnotationCallback.onActivateTextAnnotationOnTouch();
        }
    }

    public void showTextAnnotationDeletePopup() {
        if (activateTextAnnotationCallback != null) {
            activateTextAnnotationCallback.onShowTextAnnotationDeletePopup();
        }
    }

    private AddActivateTextAnnotationOnTouchListener activateTextAnnotationCallback;

    /**
     * Forwards the player state to GlobalDataManager's current mode; no copy is kept here.
     */
    public void setmState(GlobalDataManager.PlayerState state) {
        GlobalDataManager.getInstance().setCurrMode(state);
    }
}

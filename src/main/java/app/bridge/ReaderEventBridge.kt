/*
 * Turns reader commands from UI and host code into typed event objects and posts them on a private
 * EventBus that consumers reach through events. Each method follows one shape: it wraps its
 * arguments in a single model or event class, then posts it only if bus.hasSubscribers() is true.
 * A call made before anyone subscribes therefore posts nothing, and the bridge keeps no copy to
 * replay later. The two book-open methods that take a ClientBookInfoInterface first send a
 * BOOKOPEN analytics event through AnalyticsManager, and that tracking runs whether or not anyone
 * is subscribed. Subscribers tell events apart by their class, so the wrapper each method picks is
 * what the receiving side depends on.
 */
package app.bridge

import android.content.Context
import android.view.View

import com.rentalio.Analytics.AnalyticsManager
import com.rentalio.Analytics.EventName
import com.rentalio.commons.datamodel.IPage
import com.rentalio.commons.renderClient.bus.AssetType
import com.rentalio.commons.renderClient.bus.AssetTypeForReview
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface
import com.rentalio.commons.utils.Utils
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.customui.datamodel.HighlightVO
import com.rentalio.customui.datamodel.SearchItemVO
import com.rentalio.customui.iconify.IconButton
import com.rentalio.customui.interfaces.ISliderChangeListner
import com.rentalio.customui.popup.HighlightActionView
import com.rentalio.customui.printPage.PrintPageIconView
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton
import com.rentalio.customui.views.DragRectView
import com.rentalio.customui.views.ScalableEditText

import app.bus.EventBus
import io.reactivex.Observable

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

import app.reader.model.AnnotationEditState
import app.reader.model.AnnotationHolder
import app.reader.model.AssetFolioHolder
import app.reader.model.AssetReviewHolder
import events.AutoScrollState
import app.reader.model.BookLaunchData
import app.reader.model.BookmarkCollection
import app.reader.model.BookmarkHolder
import app.reader.model.BookmarkList
import app.reader.model.BookmarkViewHolder
import events.CancelAction
import app.reader.model.ClearSelectionAction
import app.reader.model.ClearSelectionsAction
import events.CloseNoteAction
import app.reader.model.ColorEvent
import app.reader.model.CurrentFolio
import app.reader.model.CurrentItemIndex
import app.reader.model.CurrentItemState
import app.reader.model.DismissAction
import events.DoublePageState
import app.reader.model.DrawViewHolder
import app.reader.model.FolioIdHolder
import events.FolioJumpEvent
import app.reader.model.FolioListHolder
import events.FolioLoadEvent
import events.FolioOpenEvent
import app.reader.model.FolioTextViewHolder
import app.reader.model.FontNameHolder
import app.reader.model.FontSizeHolder
import events.FullscreenState
import events.HideNavigationAction
import app.reader.model.HighlightActionHolder
import app.reader.model.HighlightHolder
import app.reader.model.HighlightRef
import app.reader.model.HighlightStyle
import events.HighlightUpdate
import events.HorizontalScrollState
import app.reader.model.IconButtonHolder
import events.InitAction
import app.reader.model.MarginState
import events.NextPageEvent
import events.NightModeState
import app.reader.model.OpenNoteAction
import app.reader.model.PageHolder
import app.reader.model.PageLinkInfo
import app.reader.model.PageModeHolder
import events.PageModeIndex
import events.PageNumberState
import app.reader.model.PenColorState
import app.reader.model.PenSizeState
import app.reader.model.PositionHolder
import events.PreviousPageEvent
import app.reader.model.PrintPageInfo
import app.reader.model.PrintWatermarkHolder
import app.reader.model.ReaderMode
import events.RedrawAction
import app.reader.model.RefreshAction
import events.RefreshPageEvent
import events.ReloadAction
import events.ResetFontAction
import events.ResetStateAction
import events.ResetViewAction
import app.reader.model.SaveStateAction
import events.ScrollEnabledState
import app.reader.model.ScrollTopAction
import app.reader.model.SearchHighlightState
import app.reader.model.SearchParams
import app.reader.model.SearchQuery
import app.reader.model.SearchResultParams
import app.reader.model.SeekbarHolder
import events.SepiaModeState
import app.reader.model.SpaceState
import events.TextSelectionState
import events.TextValueHolder
import app.reader.model.TimeLeftHolder
import events.TocVisibilityState
import events.TtsState
import events.UndoAction
import events.UpdateAction
import events.VerticalScrollState
import app.reader.model.ViewRef
import app.reader.model.ViewWrapper
import app.reader.model.VisibilityState
import app.reader.model.WatermarkData
import app.reader.model.WatermarkPair
import app.reader.model.ZoomState

/**
 * Posts reader events to the bus; each event is only posted while the bus has subscribers.
 */
class ReaderEventBridge(private val context: Context) {

    /**
     * Each bridge instance owns its own bus, so a subscriber registered on one instance's events
     * never sees posts made through another instance. Host and reader must share the same bridge.
     */
    private val bus = EventBus.create()

    /** This bridge's events, for a subscriber to register on; posting stays with the bridge. */
    val events: Observable<Any> get() = bus.observable

    // ─── State / Init Events ──────────────────────────────────────────────────
    fun init() {
        // InitAction carries no payload. Like every method below, the subscriber check turns this
        // into a no-op when nobody listens yet, so a caller that needs the event delivered must
        // subscribe before calling.
        if (bus.hasSubscribers()) bus.post(InitAction())
    }

    // ─── Lifecycle / Book ─────────────────────────────────────────────────────
    fun openBookWithToken(path: String, bookId: Long, usertoken: String) {
        // This builds the same BookLaunchData class as openBook, with the user token added as a
        // third argument, so subscribers receive both kinds of launch through one event type.
        if (bus.hasSubscribers()) bus.post(BookLaunchData(path, bookId, usertoken))
    }

    fun openBook(path: String, bookId: Long) {
        // This is the two-argument BookLaunchData form, carrying only the path and the book id.
        if (bus.hasSubscribers()) bus.post(BookLaunchData(path, bookId))
    }

    fun openBookWithTracking(book: ClientBookInfoInterface, isJumpToBookInNative: Boolean) {
        // The analytics payload holds the open time from Utils.getDateTime() and a constant
        // SuspendData string.
        val assetInfo = JSONObject()
        try {
            assetInfo.put("bookOpenTimestamp", Utils.getDateTime())
            assetInfo.put("SuspendData", "0")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Tracking runs before and apart from the subscriber check, so BOOKOPEN is recorded even
        // when no one receives the launch event. The book id is sent as text and the third
        // argument is an empty string.
        AnalyticsManager.getInstance(context).TrackEvent(
                EventName.BOOKOPEN.toString(), book.bookID.toString(), "", assetInfo.toString()
        )
        // This is the BookLaunchData form built from the book object and the caller's jump flag.
        if (bus.hasSubscribers()) bus.post(BookLaunchData(book, isJumpToBookInNative))
    }

    /**
     * The steps and payload match openBookWithTracking, except that the launch is always posted
     * with the jump flag set to false.
     */
    fun openBookTracked(book: ClientBookInfoInterface) {
        val assetInfo = JSONObject()
        try {
            assetInfo.put("bookOpenTimestamp", Utils.getDateTime())
            assetInfo.put("SuspendData", "0")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        AnalyticsManager.getInstance(context).TrackEvent(
                EventName.BOOKOPEN.toString(), book.bookID.toString(), "", assetInfo.toString()
        )
        if (bus.hasSubscribers()) bus.post(BookLaunchData(book, false))
    }

    // ─── Navigation ───────────────────────────────────────────────────────────
    fun nextPage() {
        // Each call posts a new NextPageEvent with no arguments; PreviousPageEvent below works the
        // same way.
        if (bus.hasSubscribers()) bus.post(NextPageEvent())
    }

    fun previousPage() {
        if (bus.hasSubscribers()) bus.post(PreviousPageEvent())
    }

    fun setCurrentItemIndex(currentItem: Int) {
        // CurrentItemIndex here and CurrentItemState in setCurrentItem are separate classes, so a
        // subscriber listening for one gets nothing from calls made through the other, even though
        // both wrap an Int.
        if (bus.hasSubscribers()) bus.post(CurrentItemIndex(currentItem))
    }

    fun goToItem(position: Int) {
        // The position goes into PositionHolder, a third class distinct from both current-item
        // events.
        if (bus.hasSubscribers()) bus.post(PositionHolder(position))
    }

    fun setCurrentFolio(currentFolioID: String) {
        // Each folio-id method posts its own class: CurrentFolio, FolioOpenEvent, FolioJumpEvent,
        // FolioIdHolder or FolioLoadEvent. The id string is not checked here, so an empty id
        // reaches subscribers unchanged.
        if (bus.hasSubscribers()) bus.post(CurrentFolio(currentFolioID))
    }

    fun openFolio(mFolioId: String) {
        if (bus.hasSubscribers()) bus.post(FolioOpenEvent(mFolioId))
    }

    fun jumpToFolio(mFolioId: String) {
        if (bus.hasSubscribers()) bus.post(FolioJumpEvent(mFolioId))
    }

    fun gotoFolio(folioid: String) {
        if (bus.hasSubscribers()) bus.post(FolioIdHolder(folioid))
    }

    fun loadFolio(mFolioId: String) {
        if (bus.hasSubscribers()) bus.post(FolioLoadEvent(mFolioId))
    }

    fun setFolioOrder(folioList: ArrayList<String>) {
        // The caller's ArrayList becomes the payload of FolioListHolder. The order of its entries
        // is whatever the caller built.
        if (bus.hasSubscribers()) bus.post(FolioListHolder(folioList))
    }

    fun openPageLink(pageid: Int, baseUrl: String, anchor: String, ismobile: Boolean, pagehistory: Boolean) {
        // All five arguments go into one PageLinkInfo in parameter order, so both flags travel
        // alongside the link rather than as separate events.
        if (bus.hasSubscribers()) bus.post(PageLinkInfo(pageid, baseUrl, anchor, ismobile, pagehistory))
    }

    fun scrollToTop() {
        if (bus.hasSubscribers()) bus.post(ScrollTopAction())
    }

    fun setCurrentItem(currentItem: Int) {
        if (bus.hasSubscribers()) bus.post(CurrentItemState(currentItem))
    }

    fun setPageMode(currentPageMode: Int) {
        // setPageMode posts a numeric PageModeIndex, while setViewMode posts a string
        // PageModeHolder. These are two different events, not two forms of one.
        if (bus.hasSubscribers()) bus.post(PageModeIndex(currentPageMode))
    }

    fun refreshPage() {
        // refreshPage, refresh and reload post three different payload-free classes:
        // RefreshPageEvent, RefreshAction and ReloadAction.
        if (bus.hasSubscribers()) bus.post(RefreshPageEvent())
    }

    fun refresh() {
        if (bus.hasSubscribers()) bus.post(RefreshAction())
    }

    fun reload() {
        if (bus.hasSubscribers()) bus.post(ReloadAction())
    }

    // ─── View Mode ────────────────────────────────────────────────────────────
    fun setMode(mode: String) {
        // The mode string is posted as ReaderMode without validation; setViewMode below uses a
        // different class for its string.
        if (bus.hasSubscribers()) bus.post(ReaderMode(mode))
    }

    fun setViewMode(mode: String) {
        if (bus.hasSubscribers()) bus.post(PageModeHolder(mode))
    }

    /**
     * Each boolean setter in this group posts the flag as given, in its own state class. The
     * bridge stores no previous value, so posting the same value twice sends two events.
     */
    fun setVerticalScroll(on: Boolean) {
        if (bus.hasSubscribers()) bus.post(VerticalScrollState(on))
    }

    fun setHorizontalScroll(on: Boolean) {
        if (bus.hasSubscribers()) bus.post(HorizontalScrollState(on))
    }

    fun setDoublePage(on: Boolean) {
        if (bus.hasSubscribers()) bus.post(DoublePageState(on))
    }

    fun setTocVisible(on: Boolean) {
        if (bus.hasSubscribers()) bus.post(TocVisibilityState(on))
    }

    fun setVisibility(visibility: Boolean) {
        if (bus.hasSubscribers()) bus.post(VisibilityState(visibility))
    }

    fun setFullscreen(on: Boolean) {
        if (bus.hasSubscribers()) bus.post(FullscreenState(on))
    }

    fun setAutoScroll(value: Boolean) {
        if (bus.hasSubscribers()) bus.post(AutoScrollState(value))
    }

    fun setScrollEnabled(value: Boolean) {
        if (bus.hasSubscribers()) bus.post(ScrollEnabledState(value))
    }

    // ─── Page Model ───────────────────────────────────────────────────────────
    fun setPage(pageVo: IPage) {
        // The page object is wrapped in PageHolder as passed.
        if (bus.hasSubscribers()) bus.post(PageHolder(pageVo))
    }

    fun attachView(view: View) {
        // A subscriber that keeps the ViewWrapper also keeps the View alive for as long as it
        // holds the event.
        if (bus.hasSubscribers()) bus.post(ViewWrapper(view))
    }

    fun resetView() {
        if (bus.hasSubscribers()) bus.post(ResetViewAction())
    }

    // ─── Appearance ───────────────────────────────────────────────────────────
    fun setFontSize(fontSize: Int) {
        // The size is not range-checked, so zero or negative values reach subscribers unchanged.
        if (bus.hasSubscribers()) bus.post(FontSizeHolder(fontSize))
    }

    fun resetFont() {
        if (bus.hasSubscribers()) bus.post(ResetFontAction())
    }

    fun setFontFamily(fontFamilyName: String) {
        if (bus.hasSubscribers()) bus.post(FontNameHolder(fontFamilyName))
    }

    fun setParagraphSpacing(space: String) {
        // Paragraph spacing and margin below both travel as strings, not numbers.
        if (bus.hasSubscribers()) bus.post(SpaceState(space))
    }

    fun setMargin(margin: String) {
        if (bus.hasSubscribers()) bus.post(MarginState(margin))
    }

    fun setZoom(zoomType: Int, zoomLevel: Int) {
        // Type and level are posted together in one ZoomState, so a subscriber never sees one
        // without the other.
        if (bus.hasSubscribers()) bus.post(ZoomState(zoomType, zoomLevel))
    }

    fun setBackgroundColor(backgroundColor: String) {
        // setBackgroundColor, setTheme and highlight all post HighlightStyle, built from one
        // color, from a text and background color pair, or from a HighlightVO. A subscriber
        // filtering on HighlightStyle receives all three and must tell them apart by their
        // contents.
        if (bus.hasSubscribers()) bus.post(HighlightStyle(backgroundColor))
    }

    fun setTheme(textColor: String, backgroundColor: String) {
        if (bus.hasSubscribers()) bus.post(HighlightStyle(textColor, backgroundColor))
    }

    fun setSepiaMode(on: Boolean, sepiaModeColor: String) {
        // The flag and its color are sent together; night mode below has the same shape but posts
        // NightModeState instead.
        if (bus.hasSubscribers()) bus.post(SepiaModeState(on, sepiaModeColor))
    }

    fun setNightMode(on: Boolean, nightModeColor: String) {
        if (bus.hasSubscribers()) bus.post(NightModeState(on, nightModeColor))
    }

    fun setShowPageNumber(value: Boolean) {
        if (bus.hasSubscribers()) bus.post(PageNumberState(value))
    }

    fun setTtsEnabled(value: Boolean) {
        if (bus.hasSubscribers()) bus.post(TtsState(value))
    }

    // ─── Selection / Text ─────────────────────────────────────────────────────
    fun setTextSelection(value: Boolean) {
        // TextSelectionState, ClearSelectionAction and ClearSelectionsAction are three separate
        // classes, so clearSelection and clearSelections reach different handlers.
        if (bus.hasSubscribers()) bus.post(TextSelectionState(value))
    }

    fun clearSelection() {
        if (bus.hasSubscribers()) bus.post(ClearSelectionAction())
    }

    fun clearSelections() {
        if (bus.hasSubscribers()) bus.post(ClearSelectionsAction())
    }

    fun setTextValue(v: String) {
        if (bus.hasSubscribers()) bus.post(TextValueHolder(v))
    }

    // ─── Drawing ──────────────────────────────────────────────────────────────
    fun setPenSize(selectedPenSize: Int) {
        // The pen size is an Int, while setPenColor sends its color as a String.
        if (bus.hasSubscribers()) bus.post(PenSizeState(selectedPenSize))
    }

    fun setPenColor(selectedPenColor: String) {
        if (bus.hasSubscribers()) bus.post(PenColorState(selectedPenColor))
    }

    fun attachDragRect(drawView: DragRectView) {
        // The DragRectView reference is posted inside DrawViewHolder for whichever subscriber
        // draws on it.
        if (bus.hasSubscribers()) bus.post(DrawViewHolder(drawView))
    }

    fun undo() {
        if (bus.hasSubscribers()) bus.post(UndoAction())
    }

    fun redraw() {
        if (bus.hasSubscribers()) bus.post(RedrawAction())
    }

    // ─── Highlight ────────────────────────────────────────────────────────────
    fun highlight(highlightObj: HighlightVO) {
        if (bus.hasSubscribers()) bus.post(HighlightStyle(highlightObj))
    }

    fun addHighlight(highlightObj: HighlightVO) {
        // Adding, updating and removing a highlight post HighlightHolder, HighlightUpdate and
        // HighlightRef respectively. Each carries the same HighlightVO type, so the operation is
        // known only from the class.
        if (bus.hasSubscribers()) bus.post(HighlightHolder(highlightObj))
    }

    fun updateHighlight(highlightObj: HighlightVO) {
        if (bus.hasSubscribers()) bus.post(HighlightUpdate(highlightObj))
    }

    fun removeHighlight(vo: HighlightVO) {
        if (bus.hasSubscribers()) bus.post(HighlightRef(vo))
    }

    fun setColor(color: Int) {
        // The color is an Int here, unlike the string colors used by the theme and pen setters.
        if (bus.hasSubscribers()) bus.post(ColorEvent(color))
    }

    fun showHighlightActions(highlightActionView: HighlightActionView) {
        // The popup view itself is the payload, wrapped in HighlightActionHolder.
        if (bus.hasSubscribers()) bus.post(HighlightActionHolder(highlightActionView))
    }

    fun hideNavigation() {
        if (bus.hasSubscribers()) bus.post(HideNavigationAction())
    }

    fun dismiss() {
        if (bus.hasSubscribers()) bus.post(DismissAction())
    }

    // ─── Bookmarks ────────────────────────────────────────────────────────────
    fun setBookmarks(bookmarkVos: ArrayList<BookMarkVO>) {
        // setBookmarks and addBookmarks take the same list type but post BookmarkCollection and
        // BookmarkList respectively. addBookmark sends a single BookMarkVO in BookmarkHolder.
        if (bus.hasSubscribers()) bus.post(BookmarkCollection(bookmarkVos))
    }

    fun addBookmarks(bookmarkVos: ArrayList<BookMarkVO>) {
        if (bus.hasSubscribers()) bus.post(BookmarkList(bookmarkVos))
    }

    fun addBookmark(vo: BookMarkVO) {
        if (bus.hasSubscribers()) bus.post(BookmarkHolder(vo))
    }

    fun attachBookmark(bookmarkview: View, folioid: String) {
        // The view and folio id travel together so a subscriber can tie the bookmark view to its
        // folio.
        if (bus.hasSubscribers()) bus.post(BookmarkViewHolder(bookmarkview, folioid))
    }

    // ─── Annotation ───────────────────────────────────────────────────────────
    fun setTimeLeft(mTimeLeftShowing: String) {
        // The time-left text is posted as a ready-made string.
        if (bus.hasSubscribers()) bus.post(TimeLeftHolder(mTimeLeftShowing))
    }

    fun addAnnotation(annotationText: ScalableEditText) {
        if (bus.hasSubscribers()) bus.post(AnnotationHolder(annotationText))
    }

    fun saveState() {
        if (bus.hasSubscribers()) bus.post(SaveStateAction())
    }

    fun finishAnnotation(vo: ScalableEditText, isFromDoneButton: Boolean) {
        // The edit field is posted with isFromDoneButton so a subscriber can tell whether the
        // finish came from the done button or some other path.
        if (bus.hasSubscribers()) bus.post(AnnotationEditState(vo, isFromDoneButton))
    }

    fun showAnnotationButton(textView: CustomFloatingActionButton, folioId: String) {
        // The button and folio id travel together in FolioTextViewHolder.
        if (bus.hasSubscribers()) bus.post(FolioTextViewHolder(textView, folioId))
    }

    fun openNote() {
        if (bus.hasSubscribers()) bus.post(OpenNoteAction())
    }

    fun closeNote() {
        if (bus.hasSubscribers()) bus.post(CloseNoteAction())
    }

    fun resetState() {
        if (bus.hasSubscribers()) bus.post(ResetStateAction())
    }

    fun bindIconButton(button: IconButton) {
        if (bus.hasSubscribers()) bus.post(IconButtonHolder(button))
    }

    fun setWatermark(data: String, waterMarktext: String) {
        // WatermarkData takes the data string first and the watermark text second, in parameter
        // order.
        if (bus.hasSubscribers()) bus.post(WatermarkData(data, waterMarktext))
    }

    fun printPage(printPageView: View, folioid: String) {
        if (bus.hasSubscribers()) bus.post(PrintPageInfo(printPageView, folioid))
    }

    fun printPageWithWatermark(printview: PrintPageIconView?, watermarktext: String) {
        // printview may be null and is posted inside PrintWatermarkHolder without a check, so
        // subscribers must handle a null view.
        if (bus.hasSubscribers()) bus.post(PrintWatermarkHolder(printview, watermarktext))
    }

    fun bindSeekbar(
            pageScrollSeekbar: View,
            iSliderChangeListner: ISliderChangeListner
    ) {
        // The seekbar view and its listener are posted together, so a subscriber receives the
        // listener along with the view it belongs to.
        if (bus.hasSubscribers()) bus.post(SeekbarHolder(pageScrollSeekbar, iSliderChangeListner))
    }

    // ─── Search ───────────────────────────────────────────────────────────────
    fun openAsset(type: AssetType, folioId: String) {
        // The AssetType and AssetTypeForReview variants post different holder classes, even for
        // the same folio id.
        if (bus.hasSubscribers()) bus.post(AssetFolioHolder(type, folioId))
    }

    fun openReviewAsset(type: AssetTypeForReview, folioId: String) {
        if (bus.hasSubscribers()) bus.post(AssetReviewHolder(type, folioId))
    }

    fun highlightSearchWord(
            searchWord: String,
            tmpBackgroundColor: String,
            searchHighlightedColor: String,
            searchHighlightPosition: Int
    ) {
        // All four search-highlight values go into one SearchHighlightState in parameter order.
        if (bus.hasSubscribers()) bus.post(
            SearchHighlightState(
                searchWord,
                tmpBackgroundColor,
                searchHighlightedColor,
                searchHighlightPosition
            )
        )
    }

    fun searchText(searchQuery: String) {
        if (bus.hasSubscribers()) bus.post(SearchQuery(searchQuery))
    }

    fun searchWithWatermark(query: String, watermarktext: String) {
        // WatermarkPair takes the query first and the watermark text second.
        if (bus.hasSubscribers()) bus.post(WatermarkPair(query, watermarktext))
    }

    fun searchItem(
            searchQuery: String,
            searchItemVO: SearchItemVO?,
            isFromElasticSearch: Boolean,
            isPrevButtonClicked: Boolean,
            isIndexHighlightRequired: Boolean
    ) {
        // searchItem and search take identical parameters and differ only in the class posted:
        // SearchResultParams here, SearchParams below. searchItemVO may be null and is passed on
        // without a check.
        if (bus.hasSubscribers())
            bus.post(SearchResultParams(searchQuery, searchItemVO, isFromElasticSearch, isPrevButtonClicked, isIndexHighlightRequired))
    }

    fun search(
            searchQuery: String,
            searchItemVO: SearchItemVO?,
            isFromElasticSearch: Boolean,
            isPrevButtonClicked: Boolean,
            isIndexHighlightRequired: Boolean
    ) {
        if (bus.hasSubscribers())
            bus.post(SearchParams(searchQuery, searchItemVO, isFromElasticSearch, isPrevButtonClicked, isIndexHighlightRequired))
    }

    // ─── Misc ─────────────────────────────────────────────────────────────────
    fun attachFloatingView(view: View) {
        // The floating view is posted inside ViewRef, another view wrapper distinct from
        // ViewWrapper.
        if (bus.hasSubscribers()) bus.post(ViewRef(view))
    }

    fun update() {
        // UpdateAction and CancelAction carry no payload, so each call only signals that the
        // action happened.
        if (bus.hasSubscribers()) bus.post(UpdateAction())
    }

    fun cancel() {
        if (bus.hasSubscribers()) bus.post(CancelAction())
    }
}

/*
 * Declares what a book rendering engine offers to the reader UI. It is set up once through create
 * with a context, a book path and zoom and text-selection options. After that the UI drives it for
 * asset loading, page navigation, annotations and highlights, search, printing, read-aloud audio
 * and display settings. Most calls return nothing, so results reach the UI through the views,
 * listeners and observables handed in through the setters here.
 */
package com.rentalio.commons.renderClient

import android.content.Context
import android.graphics.Point
import android.view.View
import app.reader.model.FontFamily
import app.reader.model.ReaderTextAlignment
import com.rentalio.commons.datamodel.IPage
import com.rentalio.commons.renderClient.action.FONT_STYLE
import com.rentalio.commons.renderClient.bus.AssetType
import com.rentalio.commons.renderClient.bus.AssetTypeForReview
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface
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
import io.reactivex.Observable
import java.util.ArrayList

interface Renderer {

    // rendering
    fun create(
        context: Context,
        path: String,
        maxZoomScale: Float,
        isReflowTextSelectionRequired: Boolean
    )

    fun loadAsset(type: AssetType, folioID: String)

    fun setCurrentThumbnailForReflow()

    /**
     * The target is a page id plus a base URL and an anchor, so a spot inside one page's content
     * can be reached. The two booleans carry the caller's mobile and page-index choices.
     */
    fun navigatePage(
        pageid: Int,
        baseUrl: String,
        anchor: String,
        ismobile: Boolean,
        pageindex: Boolean
    )


    fun startDragView(view: View)

    fun startDragAnnotation(view: View)

    fun removeAnnotationView(vo: ScalableEditText, isFromDoneButton: Boolean)


    fun addTextAnnotationDeleteButton(
        textview: CustomFloatingActionButton,
        folio: String
    )

    fun onEqButtonClicked()

    fun setEqEditorButton(button: IconButton)

    // highlight

    fun setHighlightActionView(highlightActionView: HighlightActionView)

    /**
     * The nullable result lets the caller tell a hit on a highlight from a miss. isTouchPointValid
     * below follows the same pattern for text annotations.
     */
    fun isPointValid(point: Point): HighlightVO?

    fun disableTextSelectionPopup()

    fun enableTextSelectionPopup()

    fun onStickyNoteCancelClick()

    fun changeReaderFontSize(size: Int)

    fun setEpubPagecountVisibility(visibility: Boolean)

    fun onPreviousClickElasticSearch()

    fun onNextClickElasticSearch()

    fun isElasticSearchActive(value: Boolean)

    fun setTTSAudioPause(value: Boolean)

    fun onTTSAudioPlayButtonClicked(value: Boolean)

    fun pageMode(currentPageMode: Int)

    fun zoomLevel(zoomType: Int, zoomLevel: Int)

    fun isProtractorActive(value: Boolean)

    fun onDualPageModeClicked(pageMode: String)

    fun highlightFirstAudioText()

    fun highlightAudioText(currentFoliId: String)

    fun removeTTSHighlightTag()

    fun drawNote(vo: HighlightVO)

    fun printMultiplePages(query: String, watermarktext: String)

    fun printCurrentChapter(view: PrintPageIconView,
                            waterMarktext: String
    )

    fun printReflowData(data: String, waterMarktext: String)

    fun setCurrentItem(currentItem: Int)

    fun setGetFolioList(folioList: ArrayList<String>)

    fun openProtractor()

    fun pageSwipeOff()

    fun pageSwipeOn()

    fun setPenSize(selectedPenSize: Int)

    fun setPenColor(selectedPenColor: String)

    fun drawSequesntialSearchHighlight()

    fun highlightSearchText()

    fun drawScaleDrag(vo: DragRectView)

    /**
     * Same shape as loadAsset, but the asset is chosen from AssetTypeForReview instead of
     * AssetType.
     */
    fun loadAssetForReview(type: AssetTypeForReview, folioID: String)

    fun setDefaultLoaderColor(color: Int)

    fun setBookmarkView(bookmarkview: View, folioid: String)

    fun setPrintPageView(printPageView: View, folioid: String)

    fun setReadingTimeLeft(mTimeLeftShowing: String)

    fun setPrintPageData(pageVo: IPage)

    fun setOnTouchlistener(listener: View.OnTouchListener)

    /**
     * Matches come back as an Observable, so the caller must subscribe to get them. Each emission
     * is a whole list of SearchItemVO.
     */
    fun searchText(searchText: String): Observable<List<SearchItemVO>>

    fun searchlist(mSearchlist: String)

    /**
     * Same parameters as highlightSearchText below. The booleans say whether the request comes
     * from elastic search, whether the previous button triggered it, and whether the index entry
     * is highlighted too.
     */
    fun highlightCaseSensitiveSearchText(searchQuery: String, searchItemVO: SearchItemVO, isFromElasticSearch:Boolean,isPrevButtonClicked:Boolean,isIndexHighlightRequired:Boolean)

    fun highlightSearchText(searchQuery: String, searchItemVO: SearchItemVO, isFromElasticSearch:Boolean,isPrevButtonClicked:Boolean,isIndexHighlightRequired:Boolean)

    fun mydataNavigatePage(vo: HighlightVO)

    fun tobNavigatePage(vo: BookMarkVO)

    fun navigateToNextPage()

    fun highlightTempElasticSearch(searchWord: String, tmpBackgroundColor: String, searchHighlightedColor: String, searchHighlightPosition: Int)

    /**
     * This overload sets only the background; the next one also sets the text color.
     */
    fun setSearchHighlightColor(backgroundColor: String)

    fun setSearchHighlightColor(textColor: String,backgroundColor: String)

    fun highlightAtPosition(position: Int)

    fun autoPageChange(currentItem: Int)

    /**
     * Returns Unit, so the current CFI has to reach the caller by another channel.
     */
    fun getcurrentVisibleCFI()

    fun loadLastVisitedPage(folioID: String)

    fun isHighlightActive(mode: Boolean)

    fun isPenMarkerActive(mode: Boolean)

    fun isTextAnnotationActive(mode: Boolean)

    fun isStickyNoteActive(mode: Boolean)

    /**
     * Unlike the mode setters above, these two report state back as a Boolean.
     */
    fun isAnnotationActive(): Boolean

    fun isPenActive(): Boolean

    fun hightlightItemClicked(value: Boolean)

    fun deleteHighlight(highlightObj: HighlightVO)

    fun highlightText(highlightObj: HighlightVO)

    /**
     * These color-only overloads take no HighlightVO, so the text they apply to must come from
     * state the implementation already holds.
     */
    fun highlightText(backgroundColor: String)

    fun highlightText(textColor: String, backgroundColor: String)

    fun openDefaultFontSettingsPopup()

    fun resetFontSettings()

    fun setFontFamily(fontFamilyName: String)

    fun setFontStyle(style: FONT_STYLE)

    fun onSettingPanelScrollSwitchClicked(mode: Boolean)

    fun onSettingPanelSeekBarClicked(fontSize: Int)

    fun onSettingPanelNightSwitchClicked(mode: Boolean, nightModeColor: String)

    fun onSettingPanelSepiaModeClicked(mode: Boolean, sepiaModeColor: String)

    fun clearSearchHighlight()

    fun clearAllElasticSearchData()

    /**
     * Both bookmark setters take a full list of BookMarkVO rather than one entry.
     */
    fun setBookmarkData(bookmarkvo: ArrayList<BookMarkVO>)

    fun setNewBookmarkData(bookmarkvo: ArrayList<BookMarkVO>)

    /**
     * The listener passed in with the seek bar view is how slider changes get back to the caller.
     */
    fun setPageScrollSeekbarView(
        pageScrollSeekbar: View,
        iSliderChangeListner: ISliderChangeListner
    )

    fun hideDefaultLoader()

    fun clearAllHighlights()

    fun removeHighLightSticks()

    fun closeHighLight()

    fun setPageTextAlignment(value: String)

    fun setPageLineSpacing(space: String)

    fun setPageFontFamily(mod: String)

    fun setPageMargin(magin: String)

    fun drawTextAnnotation(vo: ScalableEditText)

    fun isTouchPointValid(point: Point): ScalableEditText?

    fun setReaderFontFamily(font: FontFamily)

    fun setReaderFontColor(color: String)

    fun setReaderBackgroundColor(color: String)


    fun setReaderTextAlignment(alignment: ReaderTextAlignment)

    fun changeReaderMode(mode: String)

    /**
     * These three take a folio id and return Unit, so the sync list they fetch reaches the caller
     * some other way.
     */
    fun getCurrentPageAudioSyncList(mFolioId:String)
    fun getCurrentPageAudioSyncListReadAloud(mFolioId:String)
    fun getSmartBokCurrentPageAudioSyncList(mFolioId:String)
    fun hideDefaultActionButtons()

    /**
     * Playback has four overloads: from a ClientBookInfoInterface with or without the jump flag,
     * or from a path and book id with or without a user token.
     */
    fun playBook(book: ClientBookInfoInterface)

    fun playBook(book: ClientBookInfoInterface, isJumpToBookInNative: Boolean)

    fun playBook(path: String, bookId: Long, usertoken: String)

    fun playCurrentTTSPosition(value: Boolean)

    fun playNextSentence()

    fun playPreviousSentence()

    fun playBook(path: String, bookId: Long)
}

package com.rentalio.commons.renderClient;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.datamodel.BrivatecVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.views.DragRectView;

import java.util.ArrayList;

/**
 * Implemented by the reader's host activity: told what happens in the book's renderer (the book
 * loaded or failed, pages changed, loaded and tracked, highlights, notes, pen marks, selections,
 * scale and scroll changes) and asked for a folio's page number.
 */
public interface OnPlayerEventsListener {

    void onReaderAttached();

    void onBookLoaded(IBook book);

    void onBookLoadingFailed(Exception e);

    void onPageChanged(int pageId, IPage[] pages, boolean isSettling);

    void onPageIdChanged(String folioId, boolean isLoaded);

    void onPageLoadingStart(IPage page);

    void onPageLoadingCompleted(IPage page);

    void onPageFinished(IPage page);

    void saveLastVisitedPage(IPage page);

    void savePageTrackingData(IPage[] pages);

    int getPageNo(String folioId);

    void onBitMapReady(ArrayList<Bitmap> bitmaps);

    void onHighlightTaped(HighlightVO highlight);

    void onHighlightDrawComplete(HighlightVO highlight);

    void onNoteClick(HighlightVO highlight);

    void onTapofBookRenderer(MotionEvent event);

    void onPageTextSelected(Rect rect, String selection);

    void onPenDrawCompleted(BrivatecVO brivatecVO);

    void onPenSelectedForDeletion(BrivatecVO brivatecVO);

    void onPenUndoCompleted(BrivatecVO brivatecVO);

    void onRectDrawCompleted(DragRectView dragRectView);

    void openGroupSelectionNote(ArrayList<LinkVO> selectedLinks);

    void onScaleChanged(float scaleFactor);

    void onSearchListAdded(ArrayList<SearchItemVO> searchItems);

    void onStickynoteLongpress(View view);

    void closeDictionaryView();

    void closeStickyNoteOverLay(float x, float y);

    void onAudioSyncTap(String text);

    void onFixedEpubMarkupClick(LinkVO linkVO);

    void setFixedePubViewScale(int width, int height);

    void getFirstCFIOnCurrentPage(String firstVisibleCFI);

    void onCfidReceived(ArrayList<String> selectedWordCFIInfo, String action);

    void onPageScrollPercentage(int percent);

    void onPageScrollVirtualPageCount(int currentPage, int totalPages, int pageInChapter, int pagesInChapter);

    void isReflowPrintIconEnable(IPage[] pages);

    void searchStringNotFound();

    /** A fill-in-the-blank answer was marked right or wrong (its answer holds which). */
    void addCorrectIncorrectFib(LinkVO linkVO);

    /** A note is to be added to the fill-in-the-blank answer. */
    void addNoteForSelectedFib(LinkVO linkVO);
}

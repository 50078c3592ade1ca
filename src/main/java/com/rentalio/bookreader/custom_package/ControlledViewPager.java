/*
 * A ViewPager that remembers the view made for each item, so it can zoom or reset the page on
 * screen, and that refuses page-turn gestures in some states. loadBookAtPage builds a new
 * FixedPageAdapter for the book and jumps to the requested item. The adapter reports each page
 * view through registerPage, and the zoom methods and canTurnPage look up the current item's view
 * there. setCallBackEvent must come before loading, because the callback is handed to the adapter
 * when the adapter is made.
 */
package com.rentalio.bookreader.custom_package;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;

import java.util.ArrayList;

import overlay.PageContainer;
import reader.ReaderCallback;
import reader.fixedpages.FixedPageAdapter;

/**
 * The fixed-page reader's pager (kitaboo_fixedlayout_view's book_reader): one item a page or a
 * two-page spread, each a zoomable page. It opens the book's pages, zooms the page shown and does
 * not turn pages while that page is zoomed in, fling is switched off or a drawing tool is on.
 */
public class ControlledViewPager extends ViewPager {

    /**
     * Views by item position; an entry counts only while its view is still a child of this pager.
     */
    private final SparseArray<View> pageViews = new SparseArray<>();
    private ReaderCallback readerCallback;
    private float zoomScale;
    private ArrayList<String> folioList = new ArrayList<>();

    public ControlledViewPager(Context context) {
        super(context);
    }

    public ControlledViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBackEvent(ReaderCallback readerCallback) {
        this.readerCallback = readerCallback;
    }

    public void setZoomScale(float zoomScale) {
        this.zoomScale = zoomScale;
    }

    public void setFolioList(ArrayList<String> folioList) {
        this.folioList = folioList;
    }

    /** Opens the book in bookPath (assets/xml-bin/eBook.xml, xml.sqlite and the PDF) at its first page. */
    public void loadBook(Activity activity, String bookPath, String isbn, long bookId, boolean isJumpToBookmark) {
        loadBookAtPage(activity, bookPath, isbn, bookId, 0, isJumpToBookmark);
    }

    /** Opens the book at pager item page; an instructor gets the teacher's resources. */
    public void loadBookAtPage(Activity activity, String bookPath, String isbn, long bookId, int page,
                               boolean isJumpToBookmark) {
        String role = SDKManager.getInstance().getRoleName();
        // The role is compared ignoring case; a missing role means the user is not an instructor.
        boolean isTeacher = role != null && role.equalsIgnoreCase("INSTRUCTOR");
        // Old views are dropped before the new adapter registers its own.
        pageViews.clear();
        FixedPageAdapter adapter = new FixedPageAdapter(activity, bookPath, isbn, bookId, readerCallback, isTeacher);
        adapter.setSelectedPage(page);
        setAdapter(adapter);
        // Passing false jumps to the item without the scroll animation.
        setCurrentItem(page, false);
    }

    /** Called by the adapter for each page view it makes. */
    public void registerPage(View pageView, int position) {
        pageViews.put(position, pageView);
    }

    /** The page view of pager item position, null when it is not made. */
    public View getPageView(int position) {
        View view = pageViews.get(position);
        // A view the pager has removed keeps its entry here but is no longer returned.
        return view != null && view.getParent() == this ? view : null;
    }

    public void zoomInLandscape(int focusX, int focusY, int scale) {
        zoom(focusX, focusY, scale);
    }

    public void zoomInPortrait(int focusX, int focusY, int scale) {
        zoom(focusX, focusY, scale);
    }

    public void zoomOutLandscape(int focusX, int focusY, int scale) {
        // For example, scale 2 gives factor 0.5; a scale below 1 is treated as 1, which leaves the
        // zoom unchanged.
        zoom(focusX, focusY, 1f / Math.max(1, scale));
    }

    public void zoomOutPortrait(int focusX, int focusY, int scale) {
        zoom(focusX, focusY, 1f / Math.max(1, scale));
    }

    /**
     * Does nothing when the current item's view is missing or is not a PageContainer.
     */
    private void zoom(int focusX, int focusY, float factor) {
        View page = getPageView(getCurrentItem());
        if (page instanceof PageContainer) {
            ((PageContainer) page).zoomBy(focusX, focusY, factor);
        }
    }

    /** Puts the page shown back to its unzoomed size before the screen turns. */
    public void prepareForConfigurationChange() {
        View page = getPageView(getCurrentItem());
        if (page instanceof PageContainer) {
            ((PageContainer) page).resetZoom();
        }
    }

    public void release() {
        pageViews.clear();
        readerCallback = null;
    }

    private boolean canTurnPage() {
        View page = getPageView(getCurrentItem());
        // A page counts as zoomed only above scale 1.
        boolean zoomed = page instanceof PageContainer && ((PageContainer) page).getmScale() > 1f;
        // with a drawing tool on (pen, its eraser or text), a stroke is the page's
        GlobalDataManager.PlayerState mode = GlobalDataManager.getInstance().getCurrMode();
        return !zoomed && GlobalDataManager.getInstance().isFlingEnabled()
                && mode != GlobalDataManager.PlayerState.PEN_ENABLE && mode != GlobalDataManager.PlayerState.MODE_TEXT_ANNOTATION;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets the touch reach the page, so a zoomed page can be panned or a
        // stroke drawn instead of turning the page.
        return canTurnPage() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Refusing here too means that once turning is blocked, the rest of a drag is not passed
        // to the pager's own handling.
        return canTurnPage() && super.onTouchEvent(ev);
    }
}

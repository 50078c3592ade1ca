/*
 * Shows one spread of fixed-layout book pages in a zoomable container and relays reader and
 * media-player events to each page. addPages adds a single LinearLayout as the first child and
 * fills it with one PageRenderer per page. Every callback afterwards walks that layout's children,
 * picks those whose class is exactly PageRenderer, and calls one method on each. Page sizes are
 * cached by zero-based page index; a page whose size is missing is measured on a background
 * executor and rendered when the result arrives. The callbacks cast getChildAt(0) without a null
 * check, so they assume addPages has already run.
 */
package com.rentalio.bookreader.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rentalio.bookreader.renderer.PageRenderer;
import com.rentalio.bookreader.renderer.PageSizeTask;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.listener.PlayerStateChangedListener;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.threadpool.GlobalThreadPool;

import reader.ReaderCallback;

import util.PageDataSource;

import overlay.PageContainer;

public class ZoomablePage extends PageContainer implements PlayerStateChangedListener {
    /**
     * Shared by all renderers created here and filled from background results in onPostExecute,
     * including zero sizes from failed lookups.
     */
    private final SparseArray<PointF> pageSizes = new SparseArray<>();
    /**
     * Set by addPages just before each createPageView call, which reads it to set up the new
     * renderer, so afterwards it holds the last page of the spread.
     */
    public PDFPage currentPage;
    private PageRenderer pageView;
    private int loaderColor;
    private KitabooFixedBook book;

    public ZoomablePage(Context context, ReaderCallback readerCallback) {
        super(context, readerCallback);
    }

    public ZoomablePage(Context context, AttributeSet attrs, ReaderCallback readerCallback) {
        super(context, attrs, readerCallback);
    }

    public ZoomablePage(Context context, AttributeSet attrs, int defStyleAttr,
                        ReaderCallback readerCallback) {
        super(context, attrs, defStyleAttr, readerCallback);
    }

    /**
     * Stops the task of every page renderer in the spread; subclasses of PageRenderer are skipped
     * because the class is compared exactly.
     */
    @Override
    public void AddSmartBokViews() {

        for (int i = 0; i < ((ViewGroup) this.getChildAt(0)).getChildCount(); i++) {

            if (((ViewGroup) this.getChildAt(0)).getChildAt(i).getClass() == PageRenderer.class) {

                PageRenderer page = (PageRenderer) ((ViewGroup) this.getChildAt(0)).getChildAt(i);

                if (page != null) {
                    page.stopTask();
                }
            }
        }
    }

    /**
     * Starts the task of every page renderer in the spread, the counterpart of AddSmartBokViews.
     */
    @Override
    public void AddViews() {
        for (int i = 0; i < ((ViewGroup) this.getChildAt(0)).getChildCount(); i++) {
            if (((ViewGroup) this.getChildAt(0)).getChildAt(i).getClass() == PageRenderer.class) {
                PageRenderer page = (PageRenderer) ((ViewGroup) this.getChildAt(0)).getChildAt(i);
                if (page != null) {
                    page.startTask();
                }
            }
        }
    }

    /**
     * Builds the spread: a full-size LinearLayout is added to this container, and one renderer per
     * pageInfo entry is added to it with equal weight, so two pages each get half the row. Calling
     * this again adds a second layout that the callbacks never reach, because they use only the
     * first child.
     */
    public void addPages(Context context, int page, final PDFPage[] pageInfo,
                         final PageDataSource callback, KitabooFixedBook book,
                         boolean optmizedBitmapUsage) {

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                                                            LayoutParams.MATCH_PARENT);

        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setLayoutParams(frameParams);

        ZoomablePage.this.addView(mainLayout);
        this.book = book;
        // Freshly allocated, so every entry is null; createPageView therefore gets false for the
        // optimized flag and a null bitmap, whatever optmizedBitmapUsage is.
        Bitmap[] allPages = new Bitmap[pageInfo.length];

        for (int i = 0; i < pageInfo.length; i++) {
            try {
                // Must be set before createPageView, which reads currentPage to set up the
                // renderer.
                currentPage = pageInfo[i];

                // The page ID is reduced by one, so ID 5 becomes index 4, and that index keys both
                // the size cache and the size lookup.
                PageRenderer accessibilityView = createPageView(context,
                                                                pageInfo[i].getPageID() - 1,
                                                                pageInfo.length,
                                                                optmizedBitmapUsage && allPages[i] != null,
                                                                allPages[i],
                                                                callback);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                                                                 LayoutParams.MATCH_PARENT,
                                                                                 1.0f);

                accessibilityView.setLayoutParams(params);

                mainLayout.addView(accessibilityView);

                // Mirror the page layout for right-to-left languages
                if (SDKManager.getInstance().getSelectedLanguage() != null) {
                    // The RTL flag or the "ar" and "hb" language codes turn the whole layout 180
                    // degrees about its vertical axis. The check repeats for every page with the
                    // same outcome, and when no language is selected the rotation is left
                    // untouched.
                    if (SDKManager.getInstance().isThisRTLLayout() ||
                            SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar") || SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("hb")) {
                        mainLayout.setRotationY(180.0f);
                    } else {
                        mainLayout.setRotationY(0.0f);
                    }
                }

            } catch (Exception err) {
                // A page that fails is skipped and the loop goes on to the next one.
                err.printStackTrace();
            }
        }
    }

    /**
     * Creates a renderer for pageNumber and renders it at once when its size is cached; otherwise
     * rendering waits until the size has been fetched in the background.
     */
    private PageRenderer createPageView(final Context context, final int pageNumber,
                                        final int count, final boolean useOptimizedBitmap,
                                        final Bitmap bitmap, final PageDataSource callback) {

        final PageRenderer accessibilityView = new PageRenderer(context, callback);
        accessibilityView.setupPage(currentPage, book);
        PointF defaultSize = pageSizes.get(pageNumber);
        accessibilityView.setPage(pageNumber);
        if (defaultSize == null) {
            // Page size not cached yet: load it in the background, then render
            PageSizeTask<Void, Void, PointF> task = new PageSizeTask<Void, Void, PointF>() {
                @Override
                protected PointF doInBackground(Void... params) {
                    PointF pointSize;
                    try {
                        // A failed lookup yields a 0 × 0 size, which is cached like a real one, so
                        // later renderers of this page reuse it without asking again.
                        pointSize = GlobalDataManager.getInstance().getPageSize(pageNumber);
                    } catch (Exception err) {
                        pointSize = new PointF();
                    }

                    return pointSize;
                }

                @Override
                protected void onPostExecute(PointF point) {
                    super.onPostExecute(point);
                    pageSizes.put(pageNumber, point);
                    // Renders only while the view's page still equals pageNumber, so a result
                    // arriving after the view was set to another page is cached but not drawn.
                    if (accessibilityView.getPage() == pageNumber) {
                        accessibilityView.renderPage(pageNumber,
                                                     point,
                                                     count,
                                                     useOptimizedBitmap,
                                                     bitmap);
                    }
                }

                @Override
                public int getPriority() {
                    return 3;
                }
            };

            accessibilityView.setSizingTask(task);

            // Runs on the urgent pool; onPostExecute then caches the size and renders.
            task.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR_URGENT,
                                   new Void[]{null});

        } else {
            accessibilityView.renderPage(pageNumber,
                                         defaultSize,
                                         count,
                                         useOptimizedBitmap,
                                         bitmap);
        }
        return accessibilityView;
    }

    /**
     * Forwards refresh to each renderer as its visibility flag.
     */
    @Override
    public void AudioPageRefresh(boolean refresh) {
        for (int i = 0; i < ((ViewGroup) this.getChildAt(0)).getChildCount(); i++) {
            if (((ViewGroup) this.getChildAt(0)).getChildAt(i).getClass() == PageRenderer.class) {
                PageRenderer page = (PageRenderer) ((ViewGroup) this.getChildAt(0)).getChildAt(i);
                if (page != null) {
                    page.setVisible(refresh);
                }
            }
        }
    }

    /**
     * Forwards refresh to each renderer's setTaskEnabled.
     */
    @Override
    public void AudioSyncPageRefresh(boolean refresh) {
        for (int i = 0; i < ((ViewGroup) this.getChildAt(0)).getChildCount(); i++) {
            if (((ViewGroup) this.getChildAt(0)).getChildAt(i).getClass() == PageRenderer.class) {
                PageRenderer page = (PageRenderer) ((ViewGroup) this.getChildAt(0)).getChildAt(i);
                if (page != null) {
                    page.setTaskEnabled(refresh);
                }
            }
        }
    }

    public void releaseRenderer() {
        if (pageView != null) {
            pageView.release();
        }
    }

    /**
     * Pauses each renderer's task; RemoveMarkupsFromPage below resumes them.
     */
    @Override
    public void RemoveAudioSyncsFromPage() {
        for (int i = 0; i < ((ViewGroup) this.getChildAt(0)).getChildCount(); i++) {
            if (((ViewGroup) this.getChildAt(0)).getChildAt(i).getClass() == PageRenderer.class) {
                PageRenderer page = (PageRenderer) ((ViewGroup) this.getChildAt(0)).getChildAt(i);
                if (page != null) {
                    page.pauseTask();
                }
            }
        }
    }

    /**
     * Resumes each renderer's task.
     */
    @Override
    public void RemoveMarkupsFromPage() {
        for (int i = 0; i < ((ViewGroup) this.getChildAt(0)).getChildCount(); i++) {
            if (((ViewGroup) this.getChildAt(0)).getChildAt(i).getClass() == PageRenderer.class) {
                PageRenderer page = (PageRenderer) ((ViewGroup) this.getChildAt(0)).getChildAt(i);
                if (page != null) {
                    page.resumeTask();
                }
            }
        }
    }

    /**
     * Called with the zoomed container; pushes the current scale from getmScale to each of its
     * renderers.
     */
    @Override
    protected void applyScale(View pageContainer) {
        ViewGroup container = (ViewGroup) pageContainer;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getClass() == PageRenderer.class) {
                PageRenderer page = (PageRenderer) container.getChildAt(i);
                if (page != null) {
                    page.setScaleInfo(getmScale());
                }
            }
        }
    }

    @Override
    protected void updateHighQualityRects(View pageContainer) {
        // The zoom-in-progress flag is cleared first. Each renderer then gets the container's
        // bounds, in its parent's coordinates, as its high-quality area, and postInvalidate
        // requests a redraw that may be issued off the UI thread.
        GlobalDataManager.getInstance().setZoomInProgress(false);
        ViewGroup container = (ViewGroup) pageContainer;
        if (container != null) {
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i).getClass() == PageRenderer.class) {
                    PageRenderer page = (PageRenderer) container.getChildAt(i);
                    if (page != null) {
                        page.setHQ(new Rect(pageContainer.getLeft(),
                                            pageContainer.getTop(),
                                            pageContainer.getRight(),
                                            pageContainer.getBottom()));
                        page.postInvalidate();

                    }
                }
            }
        }
    }

    /**
     * Every renderer in the spread receives the same link.
     */
    @Override
    public void playerAudioSyncAdd(LinkVO link) {
        for (int i = 0; i < ((ViewGroup) this.getChildAt(0)).getChildCount(); i++) {
            if (((ViewGroup) this.getChildAt(0)).getChildAt(i).getClass() == PageRenderer.class) {
                PageRenderer page = (PageRenderer) ((ViewGroup) this.getChildAt(0)).getChildAt(i);
                if (page != null) {
                    page.handleLink(link);
                }
            }
        }
    }

    /**
     * Passes the word and the phrase flag to every renderer's showText.
     */
    @Override
    public void playerAudioSyncRefresh(String word, boolean phrase) {
        for (int i = 0; i < ((ViewGroup) this.getChildAt(0)).getChildCount(); i++) {
            if (((ViewGroup) this.getChildAt(0)).getChildAt(i).getClass() == PageRenderer.class) {
                PageRenderer page = (PageRenderer) ((ViewGroup) this.getChildAt(0)).getChildAt(i);
                if (page != null) {
                    page.showText(word, phrase);
                }
            }
        }
    }

    /**
     * Cancels each renderer's task.
     */
    @Override
    public void playerHighlightRefresh() {
        for (int i = 0; i < ((ViewGroup) this.getChildAt(0)).getChildCount(); i++) {
            if (((ViewGroup) this.getChildAt(0)).getChildAt(i).getClass() == PageRenderer.class) {
                PageRenderer page = (PageRenderer) ((ViewGroup) this.getChildAt(0)).getChildAt(i);
                if (page != null) {
                    page.cancelTask();
                }
            }
        }
    }

    /**
     * Asks each renderer to refresh its task.
     */
    @Override
    public void playerPageRefresh() {
        for (int i = 0; i < ((ViewGroup) this.getChildAt(0)).getChildCount(); i++) {
            if (((ViewGroup) this.getChildAt(0)).getChildAt(i).getClass() == PageRenderer.class) {
                PageRenderer page = (PageRenderer) ((ViewGroup) this.getChildAt(0)).getChildAt(i);
                if (page != null) {
                    page.refreshTask();
                }
            }
        }
    }

    /**
     * Refreshes the highlight views of each renderer; the null checks skip renderers without an
     * assets group or highlight manager.
     */
    @Override
    public void playerStateChanged() {
        for (int i = 0; i < ((ViewGroup) this.getChildAt(0)).getChildCount(); i++) {
            if (((ViewGroup) this.getChildAt(0)).getChildAt(i).getClass() == PageRenderer.class) {
                PageRenderer page = (PageRenderer) ((ViewGroup) this.getChildAt(0)).getChildAt(i);
                if (page != null && page.getAssetsViewGroup() != null &&
                        page.getAssetsViewGroup().getHighlightManager() != null) {
                    page.getAssetsViewGroup().getHighlightManager().refreshViews();
                }
            }
        }
    }

    /**
     * Finishes each renderer's task.
     */
    @Override
    public void refreshReviewPage() {
        for (int i = 0; i < ((ViewGroup) this.getChildAt(0)).getChildCount(); i++) {
            if (((ViewGroup) this.getChildAt(0)).getChildAt(i).getClass() == PageRenderer.class) {
                PageRenderer page = (PageRenderer) ((ViewGroup) this.getChildAt(0)).getChildAt(i);
                if (page != null) {
                    page.finishTask();
                }
            }
        }
    }

    public void setLoaderColor(int loaderColor) {
        this.loaderColor = loaderColor;
    }
}

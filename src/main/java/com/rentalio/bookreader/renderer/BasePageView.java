/*
 * Builds one page as a frame of stacked children: the fitted page image, a patch image for the
 * zoomed view, the overlay for marks and links, and the bookmark ribbon on top. renderPage must
 * run first: it stores the page size, waits for layout if the view has no size yet, creates the
 * overlay once, computes the fit scale and sizes the image and overlay to it. setScaleInfo then
 * tells the page its zoom, and setHQ uses that zoom and the fit scale to draw the patch. recycle
 * and release drop the images.
 */
package com.rentalio.bookreader.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rentalio.customui.datamodel.BookMarkVO;

import overlay.ReaderOverlayView;

/**
 * One page of a fixed-page book on screen: the page image drawn from the PDF fitted into the view,
 * a sharper image of the part shown once the page is zoomed (setHQ), the overlay with the page's
 * highlights, links and notes, and the page's bookmark ribbon. Subclasses draw the bitmaps and set
 * up the overlays.
 */
public abstract class BasePageView extends FrameLayout {

    /** A link area on the page, in page points. */
    public static class LinkInfo {
        public final RectF rect;

        public LinkInfo(RectF rect) {
            this.rect = rect;
        }
    }

    /** The bookmark ribbon shown in the page's top right corner. */
    public static class BookmarkRibbon extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private BookMarkVO data;

        public BookmarkRibbon(Context context) {
            super(context);
            paint.setColor(Color.rgb(0xd3, 0x2f, 0x2f));
        }

        public void setData(BookMarkVO data) {
            this.data = data;
            invalidate();
        }

        public BookMarkVO getData() {
            return data;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The outline is a band with a V notch cut into its bottom edge, the notch tip at
            // three quarters of the height; a 96 px tall ribbon has its tip 72 px down.
            Path ribbon = new Path();
            ribbon.moveTo(0, 0);
            ribbon.lineTo(getWidth(), 0);
            ribbon.lineTo(getWidth(), getHeight());
            ribbon.lineTo(getWidth() / 2f, getHeight() * 0.75f);
            ribbon.lineTo(0, getHeight());
            ribbon.close();
            canvas.drawPath(ribbon, paint);
        }
    }

    /**
     * Stays -1 until a page is set or rendered.
     */
    protected int pageNumber = -1;
    protected ReaderOverlayView overlayView;
    protected BookmarkRibbon bookmarkView;
    private final ImageView pageImage;
    private final ImageView patchImage;
    private PointF pageSize;
    /**
     * Pixels per page point of the fitted image, set by renderPage.
     */
    private float fitScale = 1f;
    /**
     * The container's zoom over the fitted image; 1 means not zoomed.
     */
    private float scaleInfo = 1f;

    public BasePageView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        pageImage = new ImageView(context);
        pageImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // Centred, so a page narrower or shorter than the view sits in its middle.
        addView(pageImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        patchImage = new ImageView(context);
        patchImage.setScaleType(ImageView.ScaleType.FIT_XY);
        patchImage.setVisibility(View.GONE);
        // No gravity: the patch sits at the top left until setHQ moves it onto the page image.
        addView(patchImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        bookmarkView = new BookmarkRibbon(context);
        bookmarkView.setVisibility(View.GONE);
        // The ribbon is 24 dp wide and twice as high, for example 48 by 96 pixels at density 2.
        int ribbon = (int) (24 * context.getResources().getDisplayMetrics().density);
        addView(bookmarkView, new LayoutParams(ribbon, ribbon * 2, Gravity.TOP | Gravity.END));
    }

    protected abstract Bitmap renderBitmap(int origWidth, int origHeight, int srcX, int srcY, int pageX, int pageY, float zoom);

    protected abstract Bitmap renderBitmap(int origWidth, int origHeight, int srcX, int srcY, int pageX, int pageY, float zoom,
                                           boolean renderAnnot);

    public abstract void updateBusyIndicator(boolean isBusy, ImageView imageView, BitmapDrawable image1);

    protected abstract LinkInfo[] getLinkInfo();

    /** Sets up the overlay's managers for the page. */
    protected abstract void initOverlays();

    /** Runs once the page is shown. */
    protected abstract void cleanUp();

    protected abstract PdfCore getRendererPdfium();

    public void setPage(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPage() {
        return pageNumber;
    }

    /**
     * Shows page pageNumber (0-based) of size pageSize (points) fitted into this view: bitmap when the
     * caller has it already, else the page drawn from the PDF. count is the number of pages side by
     * side in the spread.
     */
    public void renderPage(int pageNumber, PointF pageSize, int count, boolean useOptimizedBitmap, Bitmap bitmap) {
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        // The number and size are stored even when the size is unusable; the page on screen is
        // then left as it was.
        if (pageSize == null || pageSize.x <= 0 || pageSize.y <= 0) {
            return;
        }
        if (getWidth() == 0 || getHeight() == 0) {
            // The fit needs the view's size, so before the first layout the call is retried once
            // the view has been laid out.
            post(() -> renderPage(pageNumber, pageSize, count, useOptimizedBitmap, bitmap));
            return;
        }
        if (overlayView == null) {
            overlayView = new ReaderOverlayView(getContext());
            // the overlay paints the page's pen strokes and highlights in its onDraw
            overlayView.setWillNotDraw(false);
            // initOverlays runs only when the overlay is first made, before the overlay is added.
            initOverlays();
            // Inserted at the ribbon's index, so the overlay lies above both images and below the
            // ribbon.
            addView(overlayView, indexOfChild(bookmarkView), new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        // For example, a 1080 by 1600 view and a 612 by 792 page give min(1.765, 2.020) = 1.765,
        // so the image is 1080 by 1398 and centred vertically.
        fitScale = Math.min(getWidth() / pageSize.x, getHeight() / pageSize.y);
        // At least 1 pixel each way, so a tiny page never asks for a zero-sized bitmap.
        int width = Math.max(1, Math.round(pageSize.x * fitScale));
        int height = Math.max(1, Math.round(pageSize.y * fitScale));
        // A bitmap from the caller is used only when useOptimizedBitmap is set; otherwise the
        // whole page is drawn from the PDF at the fit scale.
        Bitmap page = useOptimizedBitmap && bitmap != null ? bitmap
                : renderBitmap(width, height, 0, 0, width, height, fitScale);
        updateBusyIndicator(false, pageImage, new BitmapDrawable(getResources(), page));
        pageImage.setImageBitmap(page);
        setSize(pageImage, width, height);
        // The overlay gets the image's size and the fit scale, so its marks line up with the page.
        setSize(overlayView, width, height);
        overlayView.setScale(fitScale);
        // the scale text boxes convert their size by, between the overlay's pixels and page units
        com.rentalio.commons.sdkDatamodel.SDKManager.getInstance().setCurrentScale(fitScale);
        cleanUp();
    }

    private static void setSize(View view, int width, int height) {
        // Assumes the view already has this frame's layout params, as every child added in this
        // class does.
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /** The scale the page's container shows it at (1 when not zoomed). */
    public void setScaleInfo(float scale) {
        this.scaleInfo = scale;
        // At or below 1 the fitted image is sharp enough, so the patch is hidden; above 1 it stays
        // until the next setHQ.
        if (scale <= 1f) {
            patchImage.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the part of the page inside visible (this view's rectangle in its container) sharp at
     * the current zoom, over the fitted image.
     */
    public void setHQ(Rect visible) {
        // There is nothing to sharpen when not zoomed, before renderPage, without a renderer, or
        // before the image is laid out.
        if (scaleInfo <= 1f || pageSize == null || getRendererPdfium() == null || pageImage.getWidth() == 0) {
            patchImage.setVisibility(View.GONE);
            return;
        }
        // The size of the whole page at the zoom; for example, a 1080 by 1398 image at scale 2
        // gives 2160 by 2796.
        int pageX = Math.round(pageImage.getWidth() * scaleInfo);
        int pageY = Math.round(pageImage.getHeight() * scaleInfo);
        // The patch is no larger than the visible rectangle at the zoom, nor than the zoomed page.
        // For example, a 1080 by 1600 visible rectangle at scale 2 gives 2160 by 2796, because its
        // 3200 height is capped.
        int width = Math.min(pageX, Math.round(visible.width() * scaleInfo));
        int height = Math.min(pageY, Math.round(visible.height() * scaleInfo));
        // Rendered at the total zoom, the fit scale times the container zoom, with annotations
        // drawn in.
        Bitmap patch = renderBitmap(width, height, 0, 0, pageX, pageY, fitScale * scaleInfo, true);
        patchImage.setImageBitmap(patch);
        // The patch is stretched to the fitted image's size and placed exactly over it, so the
        // container's zoom enlarges both alike.
        setSize(patchImage, pageImage.getWidth(), pageImage.getHeight());
        patchImage.setX(pageImage.getX());
        patchImage.setY(pageImage.getY());
        patchImage.setVisibility(View.VISIBLE);
    }

    public void setScale(float scale) {
        if (overlayView != null) {
            overlayView.setScale(scale);
        }
    }

    /** Redraws the overlay (highlights, search hits, notes). */
    public void refresh() {
        if (overlayView != null) {
            overlayView.postInvalidate();
        }
    }

    protected void addAssetView(View view) {
        if (overlayView != null) {
            overlayView.addView(view);
        }
    }

    protected void addAssetView(View view, String linkText) {
        view.setContentDescription(linkText);
        addAssetView(view);
    }

    /** Drops the page images. */
    public void recycle() {
        pageImage.setImageBitmap(null);
        patchImage.setImageBitmap(null);
        patchImage.setVisibility(View.GONE);
    }

    public void release() {
        recycle();
        // Without a page size, setHQ does nothing until renderPage runs again.
        pageSize = null;
    }
}

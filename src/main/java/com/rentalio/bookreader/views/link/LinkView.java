/*
 * A small clickable square that stands for one link on a page. The overlay gives it its item, book
 * and zoom through HighlightDisplay. A tap builds a LinkManager with the stored book and passes it
 * the LinkVO, so setBookInfo and setData must come before any tap. A change in zoom asks for a new
 * layout, which lets the overlay resize the square.
 */
package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.rentalio.commons.Constants.PlayerUIConstants;

import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;

import display.HighlightDisplay;
import model.HighlightItem;

/**
 * The hot spot of a link on a page: the link's icon, a translucent square that the page overlay
 * lays out from the link's box and that opens the link (through {@link LinkManager}) when tapped.
 */
public class LinkView extends View implements HighlightDisplay, View.OnClickListener {

    private HighlightItem data;
    private KitabooFixedBook book;
    private boolean zoomable;
    private float zoomScale = 1f;

    /**
     * Each view is its own click listener, and the starting layout params make it square.
     */
    public LinkView(Context context) {
        super(context);
        setOnClickListener(this);
        // the link's icon on the page: a square of the link icon size (R.integer.link_ic_size at the base density)
        int size = Math.round(getResources().getInteger(com.rentalio.epubreader.R.integer.link_ic_size)
                * getResources().getDisplayMetrics().densityDpi / PlayerUIConstants.BASE_DPI);
        // For example, an icon size of 30 on a screen whose densityDpi is twice BASE_DPI gives a
        // 60 by 60 pixel square.
        setLayoutParams(new ViewGroup.LayoutParams(size, size));
        setBackgroundColor(0x803F51B5);
    }

    @Override
    public void onClick(View view) {
        // Items that are not LinkVO are kept but do nothing on a tap. A fresh LinkManager is made
        // on every tap and given the book stored at that moment.
        if (data instanceof LinkVO) {
            LinkManager linkManager = new LinkManager(getContext());
            linkManager.setBookInfo(book);
            linkManager.handleClickByType((LinkVO) data, this, 0);
        }
    }

    @Override
    public void setBookInfo(KitabooFixedBook book) {
        this.book = book;
    }

    public KitabooFixedBook getBookInfo() {
        return book;
    }

    @Override
    public boolean isZoomable() {
        return zoomable;
    }

    @Override
    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    @Override
    public void setZoomScale(float scaleFactor) {
        // the page overlay hands its zoom on at each layout: a layout asked for then would run for ever
        if (scaleFactor != zoomScale) {
            this.zoomScale = scaleFactor;
            requestLayout();
        }
    }

    public float getZoomScale() {
        return zoomScale;
    }

    /**
     * The link's type becomes the content description that screen readers announce. For a non-link
     * item, or a null type, the last description set stays.
     */
    @Override
    public void setData(HighlightItem data, boolean flag) {
        this.data = data;
        if (data instanceof LinkVO) {
            LinkVO link = (LinkVO) data;
            setContentDescription(link.getType() != null ? link.getType().toString() : null);
        }
    }

    @Override
    public HighlightItem getData() {
        return data;
    }
}

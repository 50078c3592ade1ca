/*
 * Page numbers and directions arrive as text, as the overlay page sends them; the other calls
 * carry no data.
 */
package com.rentalio.bookreader.interfaces;

/**
 * What the multi-page overlay (MPO) page asks of the screen that hosts it: previous/next page,
 * jump to a page, grow or shrink the overlay, close it.
 */
public interface MPOLayoutSizeChangeCallback {

    void onPrevNextCall(String direction);

    void onJumpToPage(String pageNo);

    void onLayoutSizeIncrease();

    void onLayoutSizeDecrease();

    void onMPOClose();
}

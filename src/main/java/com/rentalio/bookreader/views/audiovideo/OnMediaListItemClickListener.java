/*
 * Callback that MediaMarkupAdapter calls with the clicked row's Content.
 */
package com.rentalio.bookreader.views.audiovideo;

/**
 * A chapter row of a media book's list was clicked: the player seeks to its start.
 */
public interface OnMediaListItemClickListener {

    void changeProgressOnMediaItemClick(Content content);
}

package com.rentalio.commons.listener;

/**
 * Asked to close the YouTube player.
 */
public interface YoutubeChangeListener {

    void closeYoutubePlayer();
}

/*
 * A host implements all six: three set the player's size and layout, one switches full screen, and
 * the rest close, pause or start playback.
 */
package com.rentalio.bookreader.interfaces;

/**
 * Callbacks from the custom audio/video player views to the screen that hosts them.
 */
public interface AVPlayerlistner {

    void resizeVideoPlayer();

    void setLayoutParamsToVideoPlayer();

    void enterFullScreen(boolean isFullScreen);

    void onCloseAVPlayer();

    void pausePlayingVideo();

    void startPlayingVideo();
}

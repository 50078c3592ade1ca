package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import com.rentalio.bookreader.views.link.LinkVideoPlayer;

/**
 * The player of a downloaded video book without a time index: plays the book's media file
 * ("mediapath") with its chapter list, as {@link LinkVideoPlayer} does.
 */
public class VideoMediaPlayer extends LinkVideoPlayer {
}

/*
 * Wrapper that hands the player's pop-ups one shared PopUpAudioVideo, created with default
 * colours.
 */
package com.rentalio.bookreader.views.audiobook.theme;

/**
 * The colours shared by the audio/video book player's pop-ups.
 */
public class AllPopups {

    private PopUpAudioVideo popup = new PopUpAudioVideo();

    public PopUpAudioVideo getPopup() {
        return popup;
    }
}

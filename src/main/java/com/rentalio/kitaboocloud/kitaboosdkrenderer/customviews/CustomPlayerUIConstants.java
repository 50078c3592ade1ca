/*
 * Holds the glyph strings for the app's own read-aloud and preview sound buttons, each copied once
 * from PlayerUIConstants when this class loads.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import com.rentalio.commons.Constants.PlayerUIConstants;

/**
 * The app's icon-font glyphs for its own player controls: the read-aloud play and pause buttons
 * and the preview's sound toggle, the same glyphs the reader's PlayerUIConstants use.
 */
public class CustomPlayerUIConstants {
    /**
     * These fields are public and not final, so assigning one changes the glyph for every later
     * reader of it.
     */
    public static String READ_PLAY = PlayerUIConstants.AUDIO_PLAY;
    public static String READ_PAUSE = PlayerUIConstants.AUDIO_PAUSE;
    public static String SOUND_ON = PlayerUIConstants.SOUND_ON;
    public static String SOUND_OFF = PlayerUIConstants.SOUND_OFF;
}

/*
 * Lazily created singleton holding the current AudioVideoBookThemeVo. Readers such as
 * HDAudioTOCController fetch the theme on every call, so views built after the theme is replaced
 * see the new one.
 */
package com.rentalio.bookreader.views.audiobook.theme;

import android.content.Context;

/**
 * Holds the theme the audio/video book player colours itself with; until a theme is set it is the
 * player's default theme.
 */
public class AudioVideoBookThemeController {

    private static AudioVideoBookThemeController instance;
    private AudioVideoBookThemeVo audioVideoBookPlayerTheme = new AudioVideoBookThemeVo();

    private AudioVideoBookThemeController() {
    }

    /**
     * The context is not used; the method is synchronized so two first calls can't create two
     * instances.
     */
    public static synchronized AudioVideoBookThemeController getInstance(Context context) {
        if (instance == null) {
            instance = new AudioVideoBookThemeController();
        }
        return instance;
    }

    public AudioVideoBookThemeVo getAudioVideoBookPlayerTheme() {
        return audioVideoBookPlayerTheme;
    }

    public void setAudioVideoBookPlayerTheme(AudioVideoBookThemeVo theme) {
        this.audioVideoBookPlayerTheme = theme;
    }
}

/*
 * Tree of theme objects: the root holds an AudioVideoBookPlayer, which holds the pop-up, on-video
 * and side panel colours. Each part is built with its defaults at construction, so the getter
 * chain returns non-null objects unless a setter replaces a part.
 */
package com.rentalio.bookreader.views.audiobook.theme;

/**
 * The colours of the audio/video book player (colours as "#RRGGBB" text, as the views parse them).
 * A new instance holds the player's default colours.
 */
public class AudioVideoBookThemeVo {

    private AudioVideoBookPlayer audioVideoBookPlayer = new AudioVideoBookPlayer();

    public AudioVideoBookPlayer getAudioVideoBookPlayer() {
        return audioVideoBookPlayer;
    }

    public void setAudioVideoBookPlayer(AudioVideoBookPlayer audioVideoBookPlayer) {
        this.audioVideoBookPlayer = audioVideoBookPlayer;
    }

    /**
     * Groups the player's three colour areas; only the root theme can swap this group as a whole.
     */
    public static class AudioVideoBookPlayer {
        private AllPopups allPopups = new AllPopups();
        private OnVideoPlayer onVideoPlayer = new OnVideoPlayer();
        private Sidepanel sidepanel = new Sidepanel();

        public AllPopups getAllPopups() {
            return allPopups;
        }

        public OnVideoPlayer getOnVideoPlayer() {
            return onVideoPlayer;
        }

        public Sidepanel getSidepanel() {
            return sidepanel;
        }
    }

    /** Icons and texts drawn over the video. */
    public static class OnVideoPlayer {
        /**
         * Both icons and text default to the same value.
         */
        private String iconsColor = "#FFFFFF";
        private String textColor = "#FFFFFF";

        public String getIconsColor() {
            return iconsColor;
        }

        public String getTextColor() {
            return textColor;
        }
    }
}

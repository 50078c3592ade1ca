/*
 * Default colours for the chapter and bookmark lists, read only through getters.
 * HDAudioTOCController.getTheme hands the current instance to AudioBookChaptersAdapter, and
 * SelectedChapter nests the colours for the playing chapter's row.
 */
package com.rentalio.bookreader.views.audiobook.theme;

/**
 * Colours of the chapter and bookmark lists of the audio/video book player.
 */
public class Sidepanel {

    private String background = "#FFFFFF";
    private String titleColor = "#333333";
    private String timeColor = "#777777";
    private String iconsColor = "#0A7BC1";
    private String deleteIconColor = "#D0021B";
    private SelectedChapter selectedChapter = new SelectedChapter();

    public String getBackground() {
        return background;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getTimeColor() {
        return timeColor;
    }

    public String getIconsColor() {
        return iconsColor;
    }

    public String getDeleteIconColor() {
        return deleteIconColor;
    }

    public SelectedChapter getSelectedChapter() {
        return selectedChapter;
    }

    /** Colours of the row of the chapter that is playing. */
    public static class SelectedChapter {
        /**
         * The selected row's title, time and icon all default to the same value as iconsColor, set
         * apart by their own background.
         */
        private String background = "#E6F1F9";
        private String titleColor = "#0A7BC1";
        private String chapterTimeColor = "#0A7BC1";
        private String iconColor = "#0A7BC1";

        public String getBackground() {
            return background;
        }

        public String getTitleColor() {
            return titleColor;
        }

        public String getChapterTimeColor() {
            return chapterTimeColor;
        }

        public String getIconColor() {
            return iconColor;
        }
    }
}

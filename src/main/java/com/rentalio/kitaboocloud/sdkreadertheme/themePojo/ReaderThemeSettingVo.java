/*
 * Nested holders mirror the path reader, dayMode, then myData, tableofcontents or thumbnailSlider.
 * Each holder is created eagerly with fixed default colours, so a chain such as
 * getReader().getDayMode().getTableofcontents().getSelectedToc().getTitleColor() meets no null on
 * a freshly built object. Colours are hex strings of the form #RRGGBB. No setters are declared, so
 * a colour differs from its default only if its field is filled by something other than these
 * methods.
 */
package com.rentalio.kitaboocloud.sdkreadertheme.themePojo;

/**
 * The reader's theme colours for the panels that read them (read-aloud player, table of
 * contents, thumbnail slider), in the shape of the reader theme JSON: reader / dayMode / panel.
 * A colour the theme does not give keeps the reader's default.
 */
public class ReaderThemeSettingVo {
    /**
     * Built up front, like every nested holder below, so the getters have a value from
     * construction on.
     */
    private Reader reader = new Reader();

    public Reader getReader() {
        return reader;
    }

    public static class Reader {
        private DayMode dayMode = new DayMode();

        public DayMode getDayMode() {
            return dayMode;
        }
    }

    public static class DayMode {
        private MyData myData = new MyData();
        private Tableofcontents tableofcontents = new Tableofcontents();
        private ThumbnailSlider thumbnailSlider = new ThumbnailSlider();

        public MyData getMyData() {
            return myData;
        }

        public Tableofcontents getTableofcontents() {
            return tableofcontents;
        }

        public ThumbnailSlider getThumbnailSlider() {
            return thumbnailSlider;
        }
    }

    public static class MyData {
        private FilterPopup filterPopup = new FilterPopup();

        public FilterPopup getFilterPopup() {
            return filterPopup;
        }
    }

    public static class FilterPopup {
        /**
         * Same default string as the table of contents' more icon, the selected entry's side tab
         * and title, and the slider fill.
         */
        private String actionTextColor = "#1E88E5";

        public String getActionTextColor() {
            return actionTextColor;
        }
    }

    public static class Tableofcontents {
        private String moreIconColor = "#1E88E5";
        private String popupBackground = "#FFFFFF";
        /**
         * Title colour for the ordinary rows. The selected entry has its own titleColor in
         * SelectedToc.
         */
        private String titleColor = "#212121";
        private SelectedToc selectedToc = new SelectedToc();

        public String getMoreIconColor() {
            return moreIconColor;
        }

        public String getPopupBackground() {
            return popupBackground;
        }

        public String getTitleColor() {
            return titleColor;
        }

        public SelectedToc getSelectedToc() {
            return selectedToc;
        }
    }

    /**
     * Colours for the selected table-of-contents entry: its row background, description text, side
     * tab and title.
     */
    public static class SelectedToc {
        private String background = "#E3F2FD";
        private String descriptionColor = "#616161";
        private String sideTabBackground = "#1E88E5";
        private String titleColor = "#1E88E5";

        public String getBackground() {
            return background;
        }

        public String getDescriptionColor() {
            return descriptionColor;
        }

        public String getSideTabBackground() {
            return sideTabBackground;
        }

        public String getTitleColor() {
            return titleColor;
        }
    }

    public static class ThumbnailSlider {
        /**
         * Colour of the filled part of the thumbnail slider's track.
         */
        private String sliderFilledColor = "#1E88E5";

        public String getSliderFilledColor() {
            return sliderFilledColor;
        }
    }
}

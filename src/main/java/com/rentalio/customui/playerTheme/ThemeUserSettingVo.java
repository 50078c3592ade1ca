/*
 * Extends UserSettingVO with six reader-panel colours held as colour strings, each starting from a
 * ThemeColorConstant default except the note colour, which starts from a literal. The getters and
 * setters keep the m prefix in their names and store values as given, with no check. A string that
 * is not a colour therefore fails only where it is parsed; TextAnnotationTextColorPickerDialog,
 * for one, passes getmKitabooMainColor to Color.parseColor for the ring of the selected swatch.
 */
package com.rentalio.customui.playerTheme;

import com.rentalio.kitaboo.constants.utils.ThemeColorConstant;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;

/**
 * The reader's theme: the user's theme colours, font sizes and faces (held by UserSettingVO) plus
 * the colours only the reader panels use (main colour, TOC tabs, notes).
 */
public class ThemeUserSettingVo extends UserSettingVO {

    /**
     * Read by the colour pickers as the ring colour of the selected swatch, so it must stay a
     * string Color.parseColor accepts.
     */
    private String mKitabooMainColor = ThemeColorConstant.KITABOO_LOGO_COLOR;
    private String mTocSelectedTabColor = ThemeColorConstant.READER_ICON_BACKGROUND;
    private String mTocUnSelectedTabColor = ThemeColorConstant.READER_TAB_COLOR;
    private String mTocSelectedTabBackground = ThemeColorConstant.READER_TAB_BACKGROUND;
    private String mTocUnSelectedTabBackground = ThemeColorConstant.READER_DEFAULT_PANEL_BACKGROUND;
    /**
     * The only default not taken from ThemeColorConstant.
     */
    private String mReaderNoteColor = "#FFF59D";

    public String getmKitabooMainColor() {
        return mKitabooMainColor;
    }

    public void setmKitabooMainColor(String kitabooMainColor) {
        mKitabooMainColor = kitabooMainColor;
    }

    public String getmTocSelectedTabColor() {
        return mTocSelectedTabColor;
    }

    public void setmTocSelectedTabColor(String tocSelectedTabColor) {
        mTocSelectedTabColor = tocSelectedTabColor;
    }

    public String getmTocUnSelectedTabColor() {
        return mTocUnSelectedTabColor;
    }

    public void setmTocUnSelectedTabColor(String tocUnSelectedTabColor) {
        mTocUnSelectedTabColor = tocUnSelectedTabColor;
    }

    public String getmTocSelectedTabBackground() {
        return mTocSelectedTabBackground;
    }

    public void setmTocSelectedTabBackground(String tocSelectedTabBackground) {
        mTocSelectedTabBackground = tocSelectedTabBackground;
    }

    public String getmTocUnSelectedTabBackground() {
        return mTocUnSelectedTabBackground;
    }

    public void setmTocUnSelectedTabBackground(String tocUnSelectedTabBackground) {
        mTocUnSelectedTabBackground = tocUnSelectedTabBackground;
    }

    public String getmReaderNoteColor() {
        return mReaderNoteColor;
    }

    public void setmReaderNoteColor(String readerNoteColor) {
        mReaderNoteColor = readerNoteColor;
    }
}

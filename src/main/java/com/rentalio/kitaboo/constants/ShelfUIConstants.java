/*
 * Holds the bookshelf's icon characters and colours as plain public statics that are read wherever
 * a view is drawn. Nothing here is final, so a value changed at run time affects every later read.
 */
package com.rentalio.kitaboo.constants;

/**
 * Icon glyphs (characters of the app's icon font) and colours of the bookshelf and account screens.
 * Like PlayerUIConstants, every value is a public static that a theme may change at run time;
 * colours are ARGB ints.
 */
public class ShelfUIConstants {
    /**
     * Each string is one character of the icon font. Every lower-case letter, most upper-case
     * letters and four escaped characters are each used by one field only, so two fields never
     * draw the same glyph unless a theme sets them so.
     */
    public static String ACEP_FAVOURITE_ICON = "a";
    public static String ACEP_UNFAVOURITE_ICON = "b";
    public static String ACEP_VIEW_BOOK_ICON = "c";
    public static String BOOKSHELF_SEARCH_CANCEL = "d";
    public static String BOOKSHELF_SEARCH_MAGNIFIER = "e";
    /**
     * The alpha byte is 0, so the download icon has no visible background until a theme sets one.
     */
    public static int DOWNLOAD_IC_BG_COLOR = 0x00000000;
    public static String DOWNLOAD_IC_TEXT = "s";
    public static String DOWNLOAD_PAUSE_IC_TEXT = "K";
    /**
     * A Unicode escape still yields a one-character string, like the letters.
     */
    public static String ONLINE_VIDIEO_PLAY_IC_TEXT = "\u1eb7";
    public static String POWEREDBY_LOGO_IC_TEXT = "f";
    public static String POWEREDBY_LOGO_IC_TEXT_FOR_ACEP = "g";
    public static String PROFILE_CAMERA_IC_TEXT = "h";
    public static String PROFILE_EDITPIC_IC_TEXT = "i";
    public static String PROFILE_PASS_PREVIEW_IC_TEXT = "j";
    public static String PROFILE_SIGNOUT_IC_TEXT = "k";
    public static String READALOUD_CLOSE_IC_TEXT = "l";
    public static String SHELF_ACADEMICS_PROFILE_ICON = "m";
    /**
     * Opaque (alpha 0xFF). The same value is repeated in four other fields below, each a separate
     * static, so a theme must set every one of them to change them all.
     */
    public static int SHELF_ACCESS_CODE_BACKGROUND_COLOR = 0xFF4BAF7B;
    public static String SHELF_ACCESS_CODE_IC_ENABLE_TEXT = "n";
    public static String SHELF_ADD_REFRESH_IC_ENABLE_TEXT = "o";
    public static String SHELF_ADD_SEARCH_IC_ENABLE_TEXT = "p";
    public static String SHELF_BOOK_ANALYTICS_IC_TEXT = "q";
    public static String SHELF_BOOK_COLLECTION_IC_TEXT = "r";
    public static String SHELF_BOOK_DELETE_IC_TEXT = "t";
    public static String SHELF_BOOK_MOREINFO_IC_TEXT = "u";
    public static String SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT = "v";
    public static String SHELF_BOOK_UPDATE_IC_TEXT = "\u0136";
    public static int SHELF_BOOK_UPDATE_IC__BGCOLOR = 0xFF4BAF7B;
    public static int SHELF_BOOK_UPDATE_IC__TEXTCOLOR = 0xFFFFFFFF;
    public static String SHELF_BOOK_fAVOURITE_IC_TEXT = "w";
    public static String SHELF_CATEGORY_SORT_BY_IC_TEXT = "x";
    public static String SHELF_CLOSE_SEARCH = "y";
    public static String SHELF_DEFAULT_IC_TEXT = "z";
    public static String SHELF_DELETE_IC_TEXT = "A";
    /**
     * Opaque, like every colour here except the download background.
     */
    public static int SHELF_DELETE_IC_TEXTCOLOR = 0xFFD32F2F;
    public static String SHELF_DQB_IC_ENABLE_TEXT = "B";
    public static String SHELF_DRAWER_CATEGROY_IC_TEXT = "C";
    public static String SHELF_GO_IC_ENABLE_TEXT = "\u00a4";
    public static String SHELF_LOGIN_BACK_IC_TEXT = "G";
    public static int SHELF_LOGIN_BACK_IC__TEXTCOLOR = 0xFF4BAF7B;
    public static String SHELF_LOGIN_IC_ENABLE_TEXT = "D";
    public static String SHELF_LOGIN_PREVIEW_IC_DISABLE_TEXT = "E";
    public static String SHELF_LOGIN_PREVIEW_IC_ENABLE_TEXT = "F";
    public static String SHELF_LTPM_HELP_TEXT = "H";
    public static String SHELF_MORE_OPTION_ICON = "\u013e";
    public static String SHELF_PROFILE_CHANGE_OK_IC_TEXT = "J";
    public static String SHELF_PROFILE_EDIT_IC_TEXT = "L";
    public static String SHELF_SEARCH_BACK_ENABLE_TEXT = "M";
    public static String SHELF_SETTINGS_IC_ENABLE_TEXT = "N";
    /**
     * Both shift icons use the same value when disabled and the same value when enabled, so up and
     * down look alike apart from their glyphs.
     */
    public static int SHELF_SHIFT_DOWN_IC_DISABLE_TEXTCOLOR = 0xFFBDBDBD;
    public static String SHELF_SHIFT_DOWN_IC_ENABLE_TEXT = "O";
    public static int SHELF_SHIFT_DOWN_IC_ENABLE_TEXTCOLOR = 0xFF4BAF7B;
    public static int SHELF_SHIFT_UP_IC_DISABLE_TEXTCOLOR = 0xFFBDBDBD;
    public static String SHELF_SHIFT_UP_IC_ENABLE_TEXT = "P";
    public static int SHELF_SHIFT_UP_IC_ENABLE_TEXTCOLOR = 0xFF4BAF7B;
    public static String SHELF_SORT_BY_IC_TEXT = "Q";
    public static String TTS_AUDIO_ICON = "R";
    public static String TTS_AUDIO_MUTE_ICON = "S";
    public static String TTS_DRAG_DIALOG_ICON = "T";
    public static String TTS_FORWARD_ICON = "U";
    public static String TTS_REWIND_ICON = "V";
    public static String VOICE_SEARCH_ICON_TEXT = "W";
}

/*
 * Holds the look of the reader's on-screen controls as shared static values: ARGB colour ints in
 * the android.graphics.Color format, one-character label strings, a few word labels, some sizes
 * and a density base. Nothing here computes or draws. Values are grouped by name prefix, most
 * often as a label string plus colours for selected and unselected states, with some groups adding
 * bottom-strip, disabled, important or read-only variants. Every field is public static and none
 * is final, so any code can reassign one at runtime and every later reader sees the new value. A
 * few fields are initialised from other fields, which copies the value once when the class is
 * first initialised.
 */
package com.rentalio.commons.Constants;

import android.graphics.Color;

/**
 * Declares no constructor or method, so Java supplies a default public one; an instance holds no
 * state of its own, and every value lives in class-level fields shared across the app. Colours use
 * Android's 0xAARRGGBB layout. The top byte is alpha, so 0xFF... is opaque and 0x00... draws
 * nothing whatever the colour bytes hold. Color.TRANSPARENT is 0x00000000, Color.WHITE is
 * 0xFFFFFFFF and Color.BLACK is 0xFF000000.
 */
public class PlayerUIConstants {



    /**************
     * Tabbar Bar
     ************/
    public static int BD_TABBAR_BGC = Color.TRANSPARENT;
    /**
     * First of four tab entries built to one pattern: a label, selected and unselected background
     * and text colours, and selected and unselected bottom-strip colours. All four tabs hold the
     * same colour values, but each value is its own field. Recolouring every tab therefore means
     * assigning the matching field in each of the four groups. The bar background declared above
     * is Color.TRANSPARENT.
     */
    public static String BD_TABBAR_TOC_IC_TEXT = "Contents";
    public static int BD_TABBAR_TOC_IC_SELECTED_BGC = Color.TRANSPARENT;
    /**
     * 0xFFB0CF51 is opaque and is the one accent shared by the selected text and the selected
     * strip of every tab in this bar. Unselected tabs fall back to white text on a transparent
     * ground.
     */
    public static int BD_TABBAR_TOC_IC_SELECTED_FC = 0xFFB0CF51;
    public static int BD_TABBAR_TOC_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static int BD_TABBAR_TOC_IC_UNSELECTED_FC = Color.WHITE;
    /**
     * The two strip states differ only in colour, 0xFFB0CF51 against transparent. A strip drawn in
     * the unselected colour therefore shows nothing.
     */
    public static int BD_TABBAR_TOC_IC_BOTTOM_STRIP_SELECTED_BGC = 0xFFB0CF51;
    public static int BD_TABBAR_TOC_IC_BOTTOM_STRIP_UNSELECTED_BGC = Color.TRANSPARENT;

    /**
     * Unlike most *_IC_TEXT fields in this class, which hold a single character, the tab labels
     * are whole words, so their width varies with the word.
     */
    public static String BD_TABBAR_INDEX_IC_TEXT = "Index";
    public static int BD_TABBAR_INDEX_IC_SELECTED_BGC = Color.TRANSPARENT;
    public static int BD_TABBAR_INDEX_IC_SELECTED_FC = 0xFFB0CF51;
    public static int BD_TABBAR_INDEX_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static int BD_TABBAR_INDEX_IC_UNSELECTED_FC = Color.WHITE;
    public static int BD_TABBAR_INDEX_IC_BOTTOM_STRIP_SELECTED_BGC = 0xFFB0CF51;
    public static int BD_TABBAR_INDEX_IC_BOTTOM_STRIP_UNSELECTED_BGC = Color.TRANSPARENT;


    public static String BD_TABBAR_RESOURCES_IC_TEXT = "Resources";
    public static int BD_TABBAR_RESOURCES_IC_SELECTED_BGC = Color.TRANSPARENT;
    public static int BD_TABBAR_RESOURCES_IC_SELECTED_FC = 0xFFB0CF51;
    public static int BD_TABBAR_RESOURCES_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static int BD_TABBAR_RESOURCES_IC_UNSELECTED_FC = Color.WHITE;
    public static int BD_TABBAR_RESOURCES_IC_BOTTOM_STRIP_SELECTED_BGC = 0xFFB0CF51;
    public static int BD_TABBAR_RESOURCES_IC_BOTTOM_STRIP_UNSELECTED_BGC = Color.TRANSPARENT;


    /**
     * The same word is held again in UD_TABBAR_BOOKMARKS_IC_TEXT. The two are separate fields, so
     * changing this label leaves the other one as it was.
     */
    public static String BD_TABBAR_BOOKMARKS_IC_TEXT = "Bookmarks";
    public static int BD_TABBAR_BOOKMARKS_IC_SELECTED_BGC = Color.TRANSPARENT;
    public static int BD_TABBAR_BOOKMARKS_IC_SELECTED_FC = 0xFFB0CF51;
    public static int BD_TABBAR_BOOKMARKS_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static int BD_TABBAR_BOOKMARKS_IC_UNSELECTED_FC = Color.WHITE;
    public static int BD_TABBAR_BOOKMARKS_IC_BOTTOM_STRIP_SELECTED_BGC = 0xFFB0CF51;
    public static int BD_TABBAR_BOOKMARKS_IC_BOTTOM_STRIP_UNSELECTED_BGC = Color.TRANSPARENT;





    /**************
     * Book Details View
     ************/
    public static int BD_BGC = 0x8026565E;
    /**
     * The section's background, BD_BGC, is 0x8026565E. Its alpha byte 0x80 is 128 of 255, about
     * 50%, so whatever lies behind shows through. The left panel value 0xFF000000 is fully opaque
     * and equals Color.BLACK, written here as a literal.
     */
    public static int BD_TOC_LEFT_PANEL_BGC = 0xFF000000;
    /**
     * Alpha 0xEE is 238 of 255, about 93% opaque. The same 0xEE124C57 also serves as
     * BD_TOC_RIGHT_PANEL_BGC, so the selected left item and the right panel share one colour.
     */
    public static int BD_TOC_LEFT_ITEM_SELECTED_BGC = 0xEE124C57;
    public static int BD_TOC_LEFT_ITEM_UNSELECTED_BGC = Color.TRANSPARENT;
    public static int BD_TOC_RIGHT_PANEL_BGC = 0xEE124C57;
    /**
     * Selected and unselected right items, and BD_TOC_BGC below, all hold 0xEE031217. These fields
     * alone therefore give the selected right item no background contrast.
     */
    public static int BD_TOC_RIGHT_ITEM_SELECTED_BGC = 0xEE031217;
    public static int BD_TOC_RIGHT_ITEM_UNSELECTED_BGC = 0xEE031217;

    public static int BD_TOC_BGC = 0xEE031217;

    /**
     * Both list arrows use the label "H", as do BD_RESOURCES_ARROW_IC_TEXT and
     * NOTE_SHARE_ARROW_IC_TEXT. Only the colours differ: 0xFF2FA2E3 here and 0xFF5E98A3 for the
     * index arrow. Each is its own field, so changing one label does not change the others.
     */
    public static String BD_TOC_ARROW_IC_TEXT = "H";
    public static int BD_TOC_ARROW_IC_FC = 0xFF2FA2E3;

    public static String BD_INDEX_ARROW_IC_TEXT = "H";
    public static int BD_INDEX_ARROW_IC_FC = 0xFF5E98A3;


    /***************************************
     * Book Resources / Bookmarks
     ***************************************/
    public static int BD_RESOURCES_LEFT_PANEL_BGC = 0xFF000000;
    /**
     * Mirrors the contents-panel set with one swap. Here the right panel is 0xEE031217 and the
     * right list is 0xEE124C57, whereas the contents set uses 0xEE124C57 for its right panel. The
     * left panel declared above is opaque black.
     */
    public static int BD_RESOURCES_LEFT_ITEM_SELECTED_BGC = 0xEE124C57;
    public static int BD_RESOURCES_LEFT_ITEM_UNSELECTED_BGC = Color.TRANSPARENT;
    public static int BD_RESOURCES_RIGHT_PANEL_BGC = 0xEE031217;
    public static int BD_RESOURCES_RIGHT_ITEM_SELECTED_BGC = 0xEE031217;
    public static int BD_RESOURCES_RIGHT_ITEM_UNSELECTED_BGC = 0xEE031217;

    public static int BD_RESOURCES_LEFT_LIST_BGC = Color.TRANSPARENT;
    /**
     * The left list is transparent, so the left panel colour shows through it. The right list
     * takes the semi-opaque 0xEE124C57.
     */
    public static int BD_RESOURCES_RIGHT_LIST_BGC = 0xEE124C57;

    public static String BD_RESOURCES_ARROW_IC_TEXT = "H";
    /**
     * Holds the same label and colour as BD_TOC_ARROW_IC_TEXT and BD_TOC_ARROW_IC_FC, but as
     * copies rather than references.
     */
    public static int BD_RESOURCES_ARROW_IC_FC = 0xFF2FA2E3;


    public static String BD_RESOURCES_DOCUMENT_IC_TEXT = "h";
    public static int BD_RESOURCES_DOCUMENT_IC_UNSELECTED_FC = Color.WHITE;
    public static int BD_RESOURCES_DOCUMENT_IC_UNSELECTED_BGC = Color.TRANSPARENT;

    public static String BD_RESOURCES_AUDIO_IC_TEXT = "i";
    public static int BD_RESOURCES_AUDIO_IC_UNSELECTED_FC = Color.WHITE;
    public static int BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC = Color.TRANSPARENT;

    /**
     * "j" is shared with three later *_VIDEO_IC_TEXT entries in this group, as well as with
     * TG_FILTER_VIDEO_IC_TEXT and OS_LINK_IC_VIDEO_TEXT. All of these render the same label string
     * and the same colours.
     */
    public static String BD_RESOURCES_VIDEO_IC_TEXT = "j";
    public static int BD_RESOURCES_VIDEO_IC_UNSELECTED_FC = Color.WHITE;
    public static int BD_RESOURCES_VIDEO_IC_UNSELECTED_BGC = Color.TRANSPARENT;

    public static String BD_RESOURCES_INTERACTIVE_IC_TEXT = "l";
    public static int BD_RESOURCES_INTERACTIVE_IC_UNSELECTED_FC = Color.WHITE;
    public static int BD_RESOURCES_INTERACTIVE_IC_UNSELECTED_BGC = Color.TRANSPARENT;

    public static String BD_RESOURCES_ACTIVITY_IC_TEXT = "]";
    public static int BD_RESOURCES_ACTIVITY_IC_UNSELECTED_FC = Color.WHITE;
    public static int BD_RESOURCES_ACTIVITY_IC_UNSELECTED_BGC = Color.TRANSPARENT;

    /**
     * Its background field is named BD_RESOURCES_JUMP_TO_BOOK_UNSELECTED_BGC, without the _IC_
     * segment its siblings carry. A search built on the usual pattern will miss it.
     */
    public static String BD_RESOURCES_JUMP_TO_BOOK_IC_TEXT = "\u0259";
    public static int BD_RESOURCES_JUMP_TO_BOOK_IC_UNSELECTED_FC = Color.WHITE;
    public static int BD_RESOURCES_JUMP_TO_BOOK_UNSELECTED_BGC = Color.TRANSPARENT;

    public static String BD_RESOURCES_TOC_IC_TEXT = "o";
    public static int BD_RESOURCES_TOC_IC_UNSELECTED_FC = Color.WHITE;
    public static int BD_RESOURCES_TOC_IC_UNSELECTED_BGC = Color.TRANSPARENT;

    /**
     * TOC and TOCGOTO share the label "o" and identical colours, so nothing in these fields tells
     * the two entries apart.
     */
    public static String BD_RESOURCES_TOCGOTO_IC_TEXT = "o";
    public static int BD_RESOURCES_TOCGOTO_IC_UNSELECTED_FC = Color.WHITE;
    public static int BD_RESOURCES_TOCGOTO_IC_UNSELECTED_BGC = Color.TRANSPARENT;

    public static String BD_RESOURCES_IMAGE_IC_TEXT = "k";
    public static int BD_RESOURCES_IMAGE_IC_UNSELECTED_FC = Color.WHITE;
    public static int BD_RESOURCES_IMAGE_IC_UNSELECTED_BGC = Color.TRANSPARENT;

    public static String BD_RESOURCES_FIB_DROPDOWN_IC_TEXT = "\u00ed";
    public static int BD_RESOURCES_FIB_DROPDOWN_IC_UNSELECTED_FC = Color.WHITE;
    public static int BD_RESOURCES_FIB_DROPDOWN_IC_UNSELECTED_BGC = Color.TRANSPARENT;

    public static String BD_RESOURCES_FIB_INPUT_IC_TEXT = "\u00ee";
    public static int BD_RESOURCES_FIB_INPUT_IC_UNSELECTED_FC = Color.WHITE;
    public static int BD_RESOURCES_FIB_INPUT_IC_UNSELECTED_BGC = Color.TRANSPARENT;

    public static String BD_RESOURCES_WEBLINK_IC_TEXT = "\u024f";
    public static int BD_RESOURCES_WEBLINK_IC_UNSELECTED_FC = Color.WHITE;
    public static int BD_RESOURCES_WEBLINK_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    /**
     * These three fields have no _IC_ segment in their names. "@" matches
     * OS_LINK_IC_MULTILINK_TEXT.
     */
    public static String BD_RESOURCES_MULTI_LINK_TEXT = "@";
    public static int BD_RESOURCES_MULTI_LINK_UNSELECTED_FC = Color.WHITE;
    public static int BD_RESOURCES_MULTI_LINK_UNSELECTED_BGC = Color.TRANSPARENT;

    /**
     * The mixed-case segment "Standalone_Instruction" is part of the name as written, and the
     * matching link-icon fields use it the same way.
     */
    public static String BD_RESOURCES_Standalone_Instruction_IC_TEXT = "\u0101";
    public static int BD_RESOURCES_Standalone_Instruction_IC_UNSELECTED_FC = Color.WHITE;
    public static int BD_RESOURCES_Standalone_Instruction_IC_UNSELECTED_BGC = Color.TRANSPARENT;


    /**
     * Unlike its neighbours, this entry has a label only; no FC or BGC fields exist for it.
     */
    public static String BD_RESOURCES_SURVEY_IC_TEXT = "\u01ff";

    public static String BD_RESOURCES_VIMEO_VIDEO_IC_TEXT = "j";
    public static int BD_RESOURCES_VIMEO_VIDEO_IC_UNSELECTED_FC = Color.WHITE;
    public static int BD_RESOURCES_VIMEO_VIDEO_IC_UNSELECTED_BGC = Color.TRANSPARENT;

    public static String BD_RESOURCES_KITABOO_ACTIVITY_IC_TEXT = "\u00d8";
    public static int BD_RESOURCES_KITABOO_ACTIVITY_IC_UNSELECTED_FC = Color.WHITE;
    public static int BD_RESOURCES_KITABOO_ACTIVITY_IC_UNSELECTED_BGC = Color.TRANSPARENT;


    public static String BD_RESOURCES_KALTURA_VIDEO_IC_TEXT = "j";
    public static int BD_RESOURCES_KALTURA_VIDEO_IC_UNSELECTED_FC = Color.WHITE;
    public static int BD_RESOURCES_KALTURA_VIDEO_IC_UNSELECTED_BGC = Color.TRANSPARENT;

    public static String BD_RESOURCES_YOUTUBE_VIDEO_IC_TEXT = "j";
    public static int BD_RESOURCES_YOUTUBE_VIDEO_IC_UNSELECTED_FC = Color.WHITE;
    public static int BD_RESOURCES_YOUTUBE_VIDEO_IC_UNSELECTED_BGC = Color.TRANSPARENT;



    /**********************************************
     * Bottom Layout (Left / Right / Prev / Next)
     ***********************************************/
    public static float BASE_DPI = 160.0f;
    /**
     * The section opens with BASE_DPI = 160.0f, which equals Android's baseline density,
     * DisplayMetrics.DENSITY_DEFAULT. FOOTERHEIGHT and FooterBasicHeight both start at 42 but are
     * independent fields. Assigning 50 to one leaves the other at 42.
     */
    public static int FOOTERHEIGHT = 42;
    public static int FooterBasicHeight = 42;
    /**
     * 0xFFE8E8E8 is opaque with equal red, green and blue bytes, so it renders as a grey.
     */
    public static int FOOTER_PANEL_BG_COLOR = 0xFFE8E8E8;

    /**************************
     * SearchView Icons
     *************************/
    public static String SEARCHVIEW_BACK_IC_TEXT = "G";
    /**
     * The back label "G", declared just above, is also held by NOTE_SHARE_BACK_ARROW_IC_TEXT,
     * SHELF_LOGIN_BACK_IC_TEXT and the two UD share back fields. "4" appears nowhere else in this
     * class.
     */
    public static String SEARCHVIEW_CLOSE_IC_TEXT = "4";

    /**************************
     * Video Bookmark
     *************************/
    public static String BM_IC_TEXT = "q";
    /**
     * The bookmark icon has two labels: BM_IC_TEXT ("q") and BM_IC_ADDED_TEXT ("p"), the latter
     * named for the added state.
     */
    public static String BM_IC_ADDED_TEXT = "p";
    /**
     * The icon box is 48 and its font 38, leaving 10 units of margin. The SN icon pair below is 48
     * and 28.
     */
    public static int BM_IC_SIZE = 48;
    public static int BM_IC_FONT_SIZE = 38;
    /**
     * 0x00000000 is the same value as Color.TRANSPARENT. Only an unselected text colour, the
     * opaque 0xFFA7A4A6, is declared; there is no selected text colour.
     */
    public static int BM_IC_SELECTED_BGC = 0x00000000;
    public static int BM_IC_UNSELECTED_BGC = 0x00000000;
    public static int BM_IC_UNSELECTED_FC = 0xFFA7A4A6;




    /***************************
     * Popup
     **************************/
    public static int TG_FILTERSTHUMBSDEVIDER_BG_COLOR = 0xFFB3CE4D;
    /**
     * 0xFFB3CE4D, used by the divider declared above and by the filter strips, is close to but not
     * equal to 0xFFB0CF51, which is used here and by both tab bars. The bytes differ: B3/CE/4D
     * against B0/CF/51. Swapping one for the other is a visible change.
     */
    public static int THUMBNAIL_GALLERY_SELECTED_ITEM_BOARDER_COLOR = 0xFFB0CF51;
    /**
     * This is an int, separate from the float BASE_DPI even though both hold 160. Changing either
     * leaves the other unchanged.
     */
    public static int THUMBNAIL_GALLERY_IMAGE_HEIGHT = 160;
    /**
     * There are eight filters: ALL, AUDIO, VIDEO, IMAGE, TOCGOTO, INTERACT, DOC and WEB. Each has
     * a selected strip here, an unselected strip in the next block, and a label with four colours
     * further down. Adding a filter means adding fields in all three places.
     */
    public static int TG_FILTER_ALL_BOTTOM_STRIP_IC_SELECTED_COLOR = 0xFFB3CE4D;
    public static int TG_FILTER_AUDIO_BOTTOM_STRIP_IC_SELECTED_COLOR = 0xFFB3CE4D;
    public static int TG_FILTER_VIDEO_BOTTOM_STRIP_IC_SELECTED_COLOR = 0xFFB3CE4D;
    public static int TG_FILTER_IMAGE_BOTTOM_STRIP_IC_SELECTED_COLOR = 0xFFB3CE4D;
    public static int TG_FILTER_TOCGOTO_BOTTOM_STRIP_IC_SELECTED_COLOR = 0xFFB3CE4D;
    public static int TG_FILTER_INTERACT_BOTTOM_STRIP_IC_SELECTED_COLOR = 0xFFB3CE4D;
    public static int TG_FILTER_DOC_BOTTOM_STRIP_IC_SELECTED_COLOR = 0xFFB3CE4D;
    public static int TG_FILTER_WEB_BOTTOM_STRIP_IC_SELECTED_COLOR = 0xFFB3CE4D;


    public static int TG_FILTER_ALL_BOTTOM_STRIP_IC_UNSELECTED_COLOR = Color.TRANSPARENT;
    public static int TG_FILTER_AUDIO_BOTTOM_STRIP_IC_UNSELECTED_COLOR = Color.TRANSPARENT;
    public static int TG_FILTER_VIDEO_BOTTOM_STRIP_IC_UNSELECTED_COLOR = Color.TRANSPARENT;
    public static int TG_FILTER_IMAGE_BOTTOM_STRIP_IC_UNSELECTED_COLOR = Color.TRANSPARENT;
    public static int TG_FILTER_TOCGOTO_BOTTOM_STRIP_IC_UNSELECTED_COLOR = Color.TRANSPARENT;
    public static int TG_FILTER_INTERACT_BOTTOM_STRIP_IC_UNSELECTED_COLOR = Color.TRANSPARENT;
    public static int TG_FILTER_DOC_BOTTOM_STRIP_IC_UNSELECTED_COLOR = Color.TRANSPARENT;
    public static int TG_FILTER_WEB_BOTTOM_STRIP_IC_UNSELECTED_COLOR = Color.TRANSPARENT;

    public static String TG_FILTER_ALL_IC_TEXT = "All";
    public static int TG_FILTER_ALL_IC_SELECTED_BGC = Color.TRANSPARENT;
    public static int TG_FILTER_ALL_IC_SELECTED_FC = 0xFFB3CE4D;
    public static int TG_FILTER_ALL_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static int TG_FILTER_ALL_IC_UNSELECTED_FC = Color.WHITE;

    public static String TG_FILTER_AUDIO_IC_TEXT = "i";
    public static int TG_FILTER_AUDIO_IC_SELECTED_BGC = Color.TRANSPARENT;
    public static int TG_FILTER_AUDIO_IC_SELECTED_FC = 0xFFB3CE4D;
    public static int TG_FILTER_AUDIO_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static int TG_FILTER_AUDIO_IC_UNSELECTED_FC = Color.WHITE;

    public static String TG_FILTER_DOC_IC_TEXT = "h";
    public static int TG_FILTER_DOC_IC_SELECTED_BGC = Color.TRANSPARENT;
    public static int TG_FILTER_DOC_IC_SELECTED_FC = 0xFFB3CE4D;
    public static int TG_FILTER_DOC_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static int TG_FILTER_DOC_IC_UNSELECTED_FC = Color.WHITE;

    public static String TG_FILTER_IMAGE_IC_TEXT = "k";
    public static int TG_FILTER_IMAGE_IC_SELECTED_BGC = Color.TRANSPARENT;
    public static int TG_FILTER_IMAGE_IC_SELECTED_FC = 0xFFB3CE4D;
    public static int TG_FILTER_IMAGE_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static int TG_FILTER_IMAGE_IC_UNSELECTED_FC = Color.WHITE;

    public static String TG_FILTER_INTERACT_IC_TEXT = "l";
    public static int TG_FILTER_INTERACT_IC_SELECTED_BGC = Color.TRANSPARENT;
    public static int TG_FILTER_INTERACT_IC_SELECTED_FC = 0xFFB3CE4D;
    public static int TG_FILTER_INTERACT_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static int TG_FILTER_INTERACT_IC_UNSELECTED_FC = Color.WHITE;

    public static String TG_FILTER_TOCGOTO_IC_TEXT = "o";
    public static int TG_FILTER_TOCGOTO_IC_SELECTED_BGC = Color.TRANSPARENT;
    public static int TG_FILTER_TOCGOTO_IC_SELECTED_FC = 0xFFB3CE4D;
    public static int TG_FILTER_TOCGOTO_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static int TG_FILTER_TOCGOTO_IC_UNSELECTED_FC = Color.WHITE;

    public static String TG_FILTER_VIDEO_IC_TEXT = "j";
    public static int TG_FILTER_VIDEO_IC_SELECTED_BGC = Color.TRANSPARENT;
    public static int TG_FILTER_VIDEO_IC_SELECTED_FC = 0xFFB3CE4D;
    public static int TG_FILTER_VIDEO_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static int TG_FILTER_VIDEO_IC_UNSELECTED_FC = Color.WHITE;

    public static String TG_FILTER_WEB_IC_TEXT = "n";
    public static int TG_FILTER_WEB_IC_SELECTED_BGC = Color.TRANSPARENT;
    public static int TG_FILTER_WEB_IC_SELECTED_FC = 0xFFB3CE4D;
    public static int TG_FILTER_WEB_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static int TG_FILTER_WEB_IC_UNSELECTED_FC = Color.WHITE;

    /**
     * This is the only button in this group with an opaque unselected background, Color.BLACK. The
     * label "2" is also used by ONLINE_VIDEO_STOP_IC_TEXT, HC_CLOSE_IC_TEXT,
     * UGC_NOTE_SHARE_REJECT_IC_TEXT and IF_FEEBBACK_STATUS_INCORRECT_IC_TEXT.
     */
    public static String TG_CLOSE_IC_TEXT = "2";
    public static int TG_CLOSE_IC_UNSELECTED_BGC = Color.BLACK;
    public static int TG_CLOSE_IC_UNSELECTED_FC = Color.WHITE;

    public static String TG_GO_ARROW_IC_TEXT = "\u00a4";
    public static int TG_GO_ARROW_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static int TG_GO_ARROW_IC_UNSELECTED_FC = Color.WHITE;

    /**
     * Next uses "J" and previous uses "I". Both draw white on transparent, so only the label tells
     * them apart.
     */
    public static String TG_HISTORY_NEXT_IC_TEXT = "J";
    public static int TG_HISTORY_NEXT_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static int TG_HISTORY_NEXT_IC_UNSELECTED_FC = Color.WHITE;

    public static String TG_HISTORY_PREV_IC_TEXT = "I";
    public static int TG_HISTORY_PREV_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static int TG_HISTORY_PREV_IC_UNSELECTED_FC = Color.WHITE;

    /**
     * 0xEE192426 is about 93% opaque. The seek-bar and controls dividers both hold the opaque
     * 0xFF335354, but as two fields that can drift apart if only one is reassigned.
     */
    public static int TG_PANEL_BG_COLOR = 0xEE192426;
    public static int TG_SEEKBARTHUMBSDEVIDER_BG_COLOR = 0xFF335354;
    public static int TG_CONTROLSTHUMBSDEVIDER_BG_COLOR = 0xFF335354;

    /**
     * The name is spelled COLOUR, unlike the COLOR used elsewhere here, so a search for COLOR
     * misses it.
     */
    public static int NOTE_HIGHLIGHT_TEXT_COLOUR = 0xFFB89256;


    /**************
     * Audio Player
     * ***************/
    public static int AUDIO_PLAY_IC_DISABLED_FC = 0x80FFFFFF;
    /**
     * AUDIO_PLAY_IC_DISABLED_FC, declared above, is 0x80FFFFFF: white at alpha 128, about 50%. The
     * same value is held by HC_CLOSE_IC_DISABLED_FC and HC_DELETE_IC_DISABLED_FC. "L" also sits in
     * AUDIO_PLAY_IC_TEXT, and "K" in AUDIO_PAUSE_IC_TEXT and DOWNLOAD_PAUSE_IC_TEXT, so a label
     * change has to be made in each copy.
     */
    public static String AUDIO_PLAY = "L";
    public static String AUDIO_PAUSE = "K";
    /**
     * Selected and unselected colours are identical, white on transparent, so these fields give
     * the play control no state contrast.
     */
    public static int AUDIO_PLAY_IC_SELECTED_FC = Color.WHITE;
    public static int AUDIO_PLAY_IC_SELECTED_BGC = Color.TRANSPARENT;
    public static int AUDIO_PLAY_IC_UNSELECTED_FC = Color.WHITE;
    public static int AUDIO_PLAY_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    /**
     * Each of the four chapter and seek labels is a single character given by an escape.
     */
    public static String AUDIO_BOOK_NEXT_CHAPTER = "\u1ef0";
    public static String AUDIO_BOOK_PREV_CHAPTER = "\u1ee1";
    public static String FORWARD = "\u00ac";
    public static String REVERSE = "\u00af";
    public static String AUDIO_PLAY_IC_TEXT = "L";
    public static String AUDIO_PAUSE_IC_TEXT = "K";
    /**
     * The name is spelled VIDIEO while its stop partner is spelled VIDEO, which matters when
     * searching.
     */
    public static String ONLINE_VIDIEO_PLAY_IC_TEXT = "\u1eb7";
    public static String ONLINE_VIDEO_STOP_IC_TEXT = "2";

    /**************
     * Video List
     * ***************/
    public static String ONLINE_VIDEO_CC_IC_TEXT = "\uab3c";
    public static String PREV_VIDEO_PLAY_IC_TEXT = "\u0466";
    public static String NEXT_VIDEO_PLAY_IC_TEXT = "\u0468";
    public static String CC_SUBTITLE_VIDEO_IC_TEXT = "\uab3c";
    /**
     * Two further caption labels follow: a _FILL variant and CC_SUBTITLE__1_VIDEO_IC_TEXT, whose
     * name has a double underscore.
     */
    public static String CC_SUBTITLE_VIDEO_IC_TEXT_FILL = "\u046a";
    public static String CC_SUBTITLE__1_VIDEO_IC_TEXT = "\u0142";
    public static String QUALITY_VIDEO_IC_TEXT = "\u0243";
    public static String VIDEO_PLAY_TEXT = "\u027c";
    public static String FULL_SCREEN = "\u1eab";
    /**
     * SOUND_OFF and SOUND_ON are two single-character labels, named for the two states of one
     * control.
     */
    public static String SOUND_OFF = "\u1eac";
    public static String SOUND_ON = "\u25ca";

    /**
     * NOTE_DELETE_IC_NORMAL is the literal 0xFFFFFFFF, the same value as Color.WHITE. Its label
     * "C" is shared with HC_DELETE_IC_TEXT, PT_DISCARD_IC_TEXT and TEXT_ANNOTATION_DELETE_TEXT.
     */
    public static String DOWNLOAD_IC_TEXT = "s";
    public static String DOWNLOAD_PAUSE_IC_TEXT = "K";
    public static int DOWNLOAD_PAUSE_IC_TEXTCOLOR = Color.WHITE;
    public static int DOWNLOAD_PAUSE_IC_BG_COLOR = Color.TRANSPARENT;
    public static int NOTE_DELETE_IC_NORMAL = 0xFFFFFFFF;
    public static String NOTE_DELETE_IC_TEXT = "C";
    public static String UNDO_BRIVATEC_TEXT = "<";

    /**
     * Up uses "6" and down uses "7". Both draw white on transparent.
     */
    public static String UP_ARROW_IC_TEXT = "6";
    public static int UP_ARROW_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static int UP_ARROW_IC_UNSELECTED_FC = Color.WHITE;
    public static String DOWN_ARROW_IC_TEXT = "7";
    public static int DOWN_ARROW_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static int DOWN_ARROW_IC_UNSELECTED_FC = Color.WHITE;

    /**
     * Two distinct equation labels are kept side by side, one with NEW in its name.
     * LANGUAGE_IC_TEXT stands alone.
     */
    public static String EQUATION_IC_TEXT = "\u1ec7";
    public static String EQUATION_NEW_IC_TEXT = "\u253c";
    public static String LANGUAGE_IC_TEXT = "\u00dc";

    /**************
     * Slide Show
     * ************/
    public static String SINGLE_PAGE_MODE = "R";
    /**
     * SINGLE_PAGE_MODE, declared above, is "R" and this one is "S". Both are one-character strings
     * like the icon labels, not numeric mode codes.
     */
    public static String DOUBLE_PAGE_MODE = "S";

    /*****************
     * Construct icon
     * *****************/
    public static String PP_IC_TEXT = "A";
    /**
     * PP_IC_TEXT, declared above, is "A". This block has labels only, with no colour fields.
     * RESOURCE_AUDIO repeats the "i" used by every audio label in this class.
     */
    public static String RESOURCE_AUDIO = "i";
    public static String RESOURCE_PDF = "\u0239";
    public static String RESOURCE_ANSWER_KEYS = "\u00dd";
    public static String TEACHER_ICON = "\u011a";
    public static String RESOURCE_ANIMATION = "\u00d7";
    public static String RESOURCE_APPENDICES = "\u00de";
    public static String RESOURCE_WORKSHEET = "\u0250";
    public static String RESOURCE_INTERACTIVITY = "\u022a";
    public static String RESOURCE_CUSTOMIZED_DOUCUMENT = "\u0102";
    public static String RESOURCE_COMPREHENSIVE_LESSON_PLAN = "\u00e3";
    public static String RESOURCE_TEST_GENERATOR = "\u0243";
    public static String RESOURCE_TOOL = "\u0249";
    public static String RESOURCE_TEST_PAPER = "\u0245";
    public static String RESOURCE_PRONUNCIATION = "\u023b";
    public static String RESOURCE_EXERCISE = "\u00e5";
    public static String RESOURCE_VIDEO = "\u024e";
    public static String RESOURCE_GAME = "\u0222";
    public static String RESOURCE_GLOSSARY = "\u0227";
    public static String RESOURCE_PROSE_AUDIO = "\u023c";
    public static String RESOURCE_POEM_AUDIO = "\u023a";
    public static String RESOURCE_LESSON_PLAN = "\u0238";
    public static String RESOURCE_LEARNING_NUGGETS = "\u022b";
    public static String RESOURCE_SUMMARY_LESSON_PLAN = "\u0241";
    public static String RESOURCE_STUDENT_ANSWER_KEYS = "\u023f";
    public static String RESOURCE_ABACUS = "\u00ce";
    public static String RESOURCE_ADDITIONAL_RESOURCES = "\u00cf";
    public static String RESOURCE_ADDITIONAL_RHYMES = "\u00d2";
    public static String RESOURCE_AUDIO_OUP = "\u00e2";
    public static String RESOURCE_EMBEDDED_INTERACTIVITY = "\u00e4";
    public static String RESOURCE_GEOMETRY_BOX = "\u0226";
    public static String RESOURCE_GEOME_TOOL = "\u0224";
    public static String RESOURCE_SLIDE_SHOW = "\u023e";
    public static String RESOURCE_STUDENT_WORK_SHEET = "\u0240";
    /**
     * This equals BD_RESOURCES_WEBLINK_IC_TEXT. RESOURCE_TEST_GENERATOR above equals
     * QUALITY_VIDEO_IC_TEXT.
     */
    public static String RESOURCE_WEB_LINK = "\u024f";
    /**
     * The prefix is spelled RESORCE, so a search for RESOURCE_ misses this field.
     */
    public static String RESORCE_CUSTOMIZED_AUDIO_SYNC = "\u0104";


    /**
     * The four pen colours BLACK, BLUE, WHITE and YELLOW all use the label "M". They differ only
     * in text colour, which is the same for selected and unselected. The selected state shows
     * through the shared background 0xFF0E668C, which HC_YELLOW and HC_RED also use when selected.
     */
    public static int PT_BLACK_IC_SELECTED_BGC = 0xFF0E668C;
    public static int PT_BLACK_IC_SELECTED_FC = Color.BLACK;
    public static int PT_BLACK_IC_UNSELECTED_FC = Color.BLACK;
    public static int PT_BLACK_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static String PT_BLACK_IC_TEXT = "M";
    public static int PT_BLUE_IC_SELECTED_BGC = 0xFF0E668C;
    public static int PT_BLUE_IC_SELECTED_FC = 0xFF00A9FD;
    public static int PT_BLUE_IC_UNSELECTED_FC = 0xFF00A9FD;
    public static int PT_BLUE_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static String PT_BLUE_IC_TEXT = "M";

    public static int PT_WHITE_IC_SELECTED_BGC = 0xFF0E668C;
    public static int PT_WHITE_IC_SELECTED_FC = Color.WHITE;
    public static int PT_WHITE_IC_UNSELECTED_FC = Color.WHITE;
    public static int PT_WHITE_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static String PT_WHITE_IC_TEXT = "M";

    public static int PT_YELLOW_IC_SELECTED_BGC = 0xFF0E668C;
    public static int PT_YELLOW_IC_SELECTED_FC = 0xFFF8B400;
    public static int PT_YELLOW_IC_UNSELECTED_FC = 0xFFF8B400;
    public static int PT_YELLOW_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static String PT_YELLOW_IC_TEXT = "M";

    /**
     * SMALL, MED and BIG hold the same label and the same four colours, so nothing in these fields
     * tells them apart. The label is also held by the two ASSESSMENTS pen-size fields and by
     * ANNOTATION_TEXT_COLOR_POPUP_IC_TEXT.
     */
    public static int PT_THICKNESS_SMALL_IC_SELECTED_BGC = 0xFF0E668C;
    public static int PT_THICKNESS_SMALL_IC_SELECTED_FC = Color.BLACK;
    public static int PT_THICKNESS_SMALL_IC_UNSELECTED_FC = Color.BLACK;
    public static int PT_THICKNESS_SMALL_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static String PT_THICKNESS_SMALL_IC_TEXT = "\"";

    public static int PT_THICKNESS_MED_IC_SELECTED_BGC = 0xFF0E668C;
    public static int PT_THICKNESS_MED_IC_SELECTED_FC = Color.BLACK;
    public static int PT_THICKNESS_MED_IC_UNSELECTED_FC = Color.BLACK;
    public static int PT_THICKNESS_MED_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static String PT_THICKNESS_MED_IC_TEXT = "\"";

    public static int PT_THICKNESS_BIG_IC_SELECTED_BGC = 0xFF0E668C;
    public static int PT_THICKNESS_BIG_IC_SELECTED_FC = Color.BLACK;
    public static int PT_THICKNESS_BIG_IC_UNSELECTED_FC = Color.BLACK;
    public static int PT_THICKNESS_BIG_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static String PT_THICKNESS_BIG_IC_TEXT = "\"";

    /**
     * Drag shows 0xFF595B58 text in both states. Its label "3" is also TB_HOME_IC_TEXT.
     */
    public static int PT_DRAG_IC_SELECTED_BGC = 0xFF0E668C;
    public static int PT_DRAG_IC_SELECTED_FC = 0xFF595B58;
    public static int PT_DRAG_IC_UNSELECTED_FC = 0xFF595B58;
    public static int PT_DRAG_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static String PT_DRAG_IC_TEXT = "3";

    /**
     * Default and eraser use a black selected background with 0xFFFFF071 text, unlike the
     * 0xFF0E668C selected background of the other pen entries. The label "f" is also
     * TB_PEN_IC_TEXT and ASSESSMENTS_PEN_DEFAULT_IC_TEXT.
     */
    public static int PT_DEFAULT_IC_SELECTED_BGC = Color.BLACK;
    public static int PT_DEFAULT_IC_SELECTED_FC = 0xFFFFF071;
    public static int PT_DEFAULT_IC_UNSELECTED_FC = Color.WHITE;
    public static int PT_DEFAULT_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static String PT_DEFAULT_IC_TEXT = "f";

    public static int PT_ERASER_IC_SELECTED_BGC = Color.BLACK;
    public static int PT_ERASER_IC_SELECTED_FC = 0xFFFFF071;
    public static int PT_ERASER_IC_UNSELECTED_FC = Color.WHITE;
    public static int PT_ERASER_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static String PT_ERASER_IC_TEXT = "$";

    /**
     * Discard is selected as white on 0xFF0E668C and unselected as 0xFF7A7A7A on transparent.
     */
    public static int PT_DISCARD_IC_SELECTED_FC = Color.WHITE;
    public static int PT_DISCARD_IC_SELECTED_BGC = 0xFF0E668C;
    public static int PT_DISCARD_IC_UNSELECTED_FC = 0xFF7A7A7A;
    public static int PT_DISCARD_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static String PT_DISCARD_IC_TEXT = "C";

    /**
     * The selected text colour is 0xFF90DC0E. The label "#" also serves
     * IF_FEEBBACK_ANSWER_IC_TEXT.
     */
    public static int PT_CLOSE_IC_SELECTED_FC = 0xFF90DC0E;
    public static int PT_CLOSE_IC_SELECTED_BGC = 0xFF0E668C;
    public static int PT_CLOSE_IC_UNSELECTED_FC = Color.WHITE;
    public static int PT_CLOSE_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static String PT_CLOSE_IC_TEXT = "#";

    /**************
     * Assessments
     ************/
    public static int ASSESSMENTS_BIG_PEN_DEFAULT_IC_SELECTED_BGC = Color.WHITE;
    /**
     * For every assessment entry the unselected text and background are both Color.TRANSPARENT, so
     * nothing shows through these fields when unselected. The selected state draws on white. The
     * group opens with ASSESSMENTS_BIG_PEN_DEFAULT_IC_SELECTED_BGC, declared above.
     */
    public static int ASSESSMENTS_BIG_PEN_DEFAULT_IC_SELECTED_FC = 0xFFFFB900;
    public static int ASSESSMENTS_BIG_PEN_DEFAULT_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static int ASSESSMENTS_BIG_PEN_DEFAULT_IC_UNSELECTED_FC = Color.TRANSPARENT;
    public static String ASSESSMENTS_BIG_PEN_DEFAULT_IC_TEXT = "\"";

    public static int ASSESSMENTS_SMALL_PEN_DEFAULT_IC_SELECTED_BGC = Color.WHITE;
    /**
     * This name lacks the DEFAULT segment that its three siblings carry.
     */
    public static int ASSESSMENTS_SMALL_PEN_IC_SELECTED_FC = 0xFFFFB900;
    public static int ASSESSMENTS_SMALL_PEN_DEFAULT_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static int ASSESSMENTS_SMALL_PEN_DEFAULT_IC_UNSELECTED_FC = Color.TRANSPARENT;
    public static String ASSESSMENTS_SMALL_PEN_DEFAULT_IC_TEXT = "\"";

    public static int ASSESSMENTS_GREEN_DEFAULT_IC_SELECTED_BGC = Color.WHITE;
    /**
     * Green uses 0xFF93C50C and red uses 0xFFC31200. Both reuse the pen label "M".
     */
    public static int ASSESSMENTS_GREEN_DEFAULT_IC_SELECTED_FC = 0xFF93C50C;
    public static int ASSESSMENTS_GREEN_DEFAULT_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static int ASSESSMENTS_GREEN_DEFAULT_IC_UNSELECTED_FC = Color.TRANSPARENT;
    public static String ASSESSMENTS_GREEN_DEFAULT_IC_TEXT = "M";

    public static int ASSESSMENTS_RED_DEFAULT_IC_SELECTED_BGC = Color.WHITE;
    public static int ASSESSMENTS_RED_DEFAULT_IC_SELECTED_FC = 0xFFC31200;
    public static int ASSESSMENTS_RED_DEFAULT_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static int ASSESSMENTS_RED_DEFAULT_IC_UNSELECTED_FC = Color.TRANSPARENT;
    public static String ASSESSMENTS_RED_DEFAULT_IC_TEXT = "M";

    public static int ASSESSMENTS_PEN_DEFAULT_IC_SELECTED_BGC = Color.WHITE;
    public static int ASSESSMENTS_PEN_DEFAULT_IC_SELECTED_FC = Color.WHITE;
    public static int ASSESSMENTS_PEN_DEFAULT_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static int ASSESSMENTS_PEN_DEFAULT_IC_UNSELECTED_FC = Color.TRANSPARENT;
    public static String ASSESSMENTS_PEN_DEFAULT_IC_TEXT = "f";

    /**
     * Only a selected text colour is declared for submit: 0xFF808080, with every colour byte 0x80,
     * which gives a mid grey. The label "F" is also the checkbox label, TEXT_DONE_TEXT_ANNOTATION
     * and the correct-status label.
     */
    public static String ASSESSMENTS_SUMBIT_DEFAULT_IC_TEXT = "F";
    public static int ASSESSMENTS_SUMBIT_IC_SELECTED_FC = 0xFF808080;

    /**
     * Close, search, glossary, note and delete each hold identical selected and unselected pairs,
     * white on transparent, so a state change shows nothing through these fields. Only close and
     * delete declare a disabled colour, 0x80FFFFFF.
     */
    public static int HC_CLOSE_IC_SELECTED_FC = Color.WHITE;
    public static int HC_CLOSE_IC_SELECTED_BGC = Color.TRANSPARENT;
    public static int HC_CLOSE_IC_UNSELECTED_FC = Color.WHITE;
    public static int HC_CLOSE_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static int HC_CLOSE_IC_DISABLED_FC = 0x80FFFFFF;
    public static String HC_CLOSE_IC_TEXT = "2";

    public static int HC_SEARCH_IC_SELECTED_FC = Color.WHITE;
    public static int HC_SEARCH_IC_SELECTED_BGC = Color.TRANSPARENT;
    public static int HC_SEARCH_IC_UNSELECTED_FC = Color.WHITE;
    public static int HC_SEARCH_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static String HC_SEARCH_IC_TEXT = "d";

    public static int HC_GLOSSARY_IC_SELECTED_FC = Color.WHITE;
    public static int HC_GLOSSARY_IC_SELECTED_BGC = Color.TRANSPARENT;
    public static int HC_GLOSSARY_IC_UNSELECTED_FC = Color.WHITE;
    public static int HC_GLOSSARY_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static String HC_GLOSSARY_IC_TEXT = "\u00c4";

    public static int HC_GLOSSARY_POP_IC_UNSELECTED_FC = Color.WHITE;
    public static String HC_GLOSSARY_POP_IC_TEXT = "\u00c4";

    public static String HC_GTRANSLATOR_IC_TEXT = "\u043c";

    /**
     * "e" is also HC_YELLOW_IC_TEXT and HC_RED_IC_TEXT.
     */
    public static String HC_IC_TEXT = "e";

    public static int HC_NOTE_IC_SELECTED_FC = Color.WHITE;
    public static int HC_NOTE_IC_SELECTED_BGC = Color.TRANSPARENT;
    public static int HC_NOTE_IC_UNSELECTED_FC = Color.WHITE;
    public static int HC_NOTE_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static String HC_NOTE_IC_TEXT = "u";

    public static int HC_DELETE_IC_SELECTED_FC = Color.WHITE;
    public static int HC_DELETE_IC_SELECTED_BGC = Color.TRANSPARENT;
    public static int HC_DELETE_IC_UNSELECTED_FC = Color.WHITE;
    public static int HC_DELETE_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static int HC_DELETE_IC_DISABLED_FC = 0x80FFFFFF;
    public static String HC_DELETE_IC_TEXT = "C";

    /**
     * Yellow and red keep the same text colour in both states and change only the background, to
     * 0xFF0E668C when selected. 0xFFFFF261 recurs as UD_H_IC_NORMAL_FC, and 0xFFFF7061 as
     * SN_TEXT_IC_IMPORTANT_BGC and UD_H_IC_IMP_FC, each as a separate literal.
     */
    public static int HC_YELLOW_IC_SELECTED_FC = 0xFFFFF261;
    public static int HC_YELLOW_IC_SELECTED_BGC = 0xFF0E668C;
    public static int HC_YELLOW_IC_UNSELECTED_FC = 0xFFFFF261;
    public static int HC_YELLOW_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static String HC_YELLOW_IC_TEXT = "e";

    public static int HC_RED_IC_SELECTED_FC = 0xFFFF7061;
    public static int HC_RED_IC_SELECTED_BGC = 0xFF0E668C;
    public static int HC_RED_IC_UNSELECTED_FC = 0xFFFF7061;
    public static int HC_RED_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static String HC_RED_IC_TEXT = "e";


//  Highlighter Default Color
    public static String HIGHLIGHT_DEFAULT_COLOR = "#479CC3";


    /**
     * HIGHLIGHT_DEFAULT_COLOR, declared above, is a string. Color.parseColor("#479CC3") gives
     * 0xFF479CC3, because the six-digit form takes alpha 0xFF, and that equals
     * SN_TEXT_IC_READ_ONLY_BGC and UD_H_IC_READ_ONLY_FC. The string and the ints are stored apart,
     * so editing one leaves the others unchanged.
     */
    public static int SN_TEXT_IC_NORMAL_FC = 0xFF51514F;
    public static int SN_TEXT_IC_NORMAL_BGC = 0xFFF4DE09;
    /**
     * The value is copied from SN_TEXT_IC_NORMAL_FC once, at class initialisation, so a later
     * runtime assignment to NORMAL_FC does not reach it. Java rejects reading a static field by
     * simple name in an initialiser placed before that field's declaration, so the SN_TEXT_* base
     * fields must stay above their readers.
     */
    public static int SN_TEXT_IC_IMPORTANT_FC = SN_TEXT_IC_NORMAL_FC;
    public static int SN_TEXT_IC_IMPORTANT_BGC = 0xFFFF7061;
    public static int SN_TEXT_IC_READ_ONLY_FC = SN_TEXT_IC_NORMAL_FC;
    public static int SN_TEXT_IC_READ_ONLY_BGC = 0xFF479CC3;
    public static String SN_TEXT_IC_TEXT = "V";
    /**
     * This teacher-comment label has no colour fields of its own.
     */
    public static String SN_TEXT_IC_TEACHERCOMMENT_TEXT = "\u1ede";
    /**
     * The video, image and audio sets copy the text set. Every text colour is 0xFF51514F, and the
     * backgrounds are 0xFFF4DE09, 0xFFFF7061 and 0xFF479CC3 for normal, important and read-only.
     * Only the labels differ: "W", "U" and "T", against "V" for text.
     */
    public static int SN_VIDEO_IC_NORMAL_FC = SN_TEXT_IC_NORMAL_FC;
    public static int SN_VIDEO_IC_NORMAL_BGC = SN_TEXT_IC_NORMAL_BGC;
    public static int SN_VIDEO_IC_IMPORTANT_FC = SN_TEXT_IC_NORMAL_FC;
    public static int SN_VIDEO_IC_IMPORTANT_BGC = SN_TEXT_IC_IMPORTANT_BGC;
    public static int SN_VIDEO_IC_READ_ONLY_FC = SN_TEXT_IC_NORMAL_FC;
    public static int SN_VIDEO_IC_READ_ONLY_BGC = SN_TEXT_IC_READ_ONLY_BGC;
    public static String SN_VIDEO_IC_TEXT = "W";
    public static int SN_IMAGE_IC_NORMAL_FC = SN_TEXT_IC_NORMAL_FC;
    public static int SN_IMAGE_IC_NORMAL_BGC = SN_TEXT_IC_NORMAL_BGC;
    public static int SN_IMAGE_IC_IMPORTANT_FC = SN_TEXT_IC_NORMAL_FC;
    public static int SN_IMAGE_IC_IMPORTANT_BGC = SN_TEXT_IC_IMPORTANT_BGC;
    public static int SN_IMAGE_IC_READ_ONLY_FC = SN_TEXT_IC_NORMAL_FC;
    public static int SN_IMAGE_IC_READ_ONLY_BGC = SN_TEXT_IC_READ_ONLY_BGC;
    public static String SN_IMAGE_IC_TEXT = "U";

    public static int SN_AUDIO_IC_NORMAL_FC = SN_TEXT_IC_NORMAL_FC;
    public static int SN_AUDIO_IC_NORMAL_BGC = SN_TEXT_IC_NORMAL_BGC;
    public static int SN_AUDIO_IC_IMPORTANT_FC = SN_TEXT_IC_NORMAL_FC;
    public static int SN_AUDIO_IC_IMPORTANT_BGC = SN_TEXT_IC_IMPORTANT_BGC;
    public static int SN_AUDIO_IC_READ_ONLY_FC = SN_TEXT_IC_NORMAL_FC;
    public static int SN_AUDIO_IC_READ_ONLY_BGC = SN_TEXT_IC_READ_ONLY_BGC;
    public static String SN_AUDIO_IC_TEXT = "T";

    /**
     * A 48 box with a 28 font leaves 20 units of margin, against 10 for the bookmark icon.
     */
    public static int SN_IC_SIZE = 48;
    public static int SN_IC_FONT_SIZE = 28;

    /**
     * Important is black on transparent in both states. Its label is "D".
     */
    public static int NOTE_IMPORTANT_IC_SELECTED_FC = Color.BLACK;
    public static int NOTE_IMPORTANT_IC_SELECTED_BGC = Color.TRANSPARENT;
    public static int NOTE_IMPORTANT_IC_UNSELECTED_FC = Color.BLACK;
    public static int NOTE_IMPORTANT_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static String NOTE_IMPORTANT_IC_TEXT = "D";

    /**
     * The note arrow uses "{". The share arrow reuses "H" in 0xFFC2CDC6, and the back arrow reuses
     * "G" in opaque white.
     */
    public static String NOTE_ARROW_IC_TEXT = "{";

    public static int NOTE_SHARE_ARROW_IC_FC = 0xFFC2CDC6;
    public static String NOTE_SHARE_ARROW_IC_TEXT = "H";

    public static int NOTE_SHARE_BACK_ARROW_IC_FC = 0xFFFFFFFF;
    public static String NOTE_SHARE_BACK_ARROW_IC_TEXT = "G";

    /**
     * Reject uses "2" and accept uses "8". Accept keeps 0xFFB3CE4D as its background in both
     * states and switches its text from white to black when selected. Reject shows black on white
     * when selected.
     */
    public static int UGC_NOTE_SHARE_REJECT_IC_SELECTED_FC = Color.BLACK;
    public static int UGC_NOTE_SHARE_REJECT_IC_SELECTED_BGC = Color.WHITE;
    public static int UGC_NOTE_SHARE_REJECT_IC_UNSELECTED_FC = Color.WHITE;
    public static int UGC_NOTE_SHARE_REJECT_IC_UNSELECTED_BGC = Color.WHITE;
    public static String UGC_NOTE_SHARE_REJECT_IC_TEXT = "2";

    public static int UGC_NOTE_SHARE_ACCEPT_IC_SELECTED_FC = Color.BLACK;
    public static int UGC_NOTE_SHARE_ACCEPT_IC_SELECTED_BGC = 0xFFB3CE4D;
    public static int UGC_NOTE_SHARE_ACCEPT_IC_UNSELECTED_FC = Color.WHITE;
    public static int UGC_NOTE_SHARE_ACCEPT_IC_UNSELECTED_BGC = 0xFFB3CE4D;
    public static String UGC_NOTE_SHARE_ACCEPT_IC_TEXT = "8";

    /**
     * These groups declare text colours only, with no label or background fields. Every one is
     * 0xFF6F6F6F in both states.
     */
    public static int HC_N_CLOSE_IC_UNSELECTED_FC = 0xFF6F6F6F;
    public static int HC_N_CLOSE_IC_SELECTED_FC = 0xFF6F6F6F;

    public static int HC_N_SEARCH_IC_SELECTED_FC = 0xFF6F6F6F;
    public static int HC_N_SEARCH_IC_UNSELECTED_FC = 0xFF6F6F6F;

    public static int HC_N_NOTE_IC_SELECTED_FC = 0xFF6F6F6F;
    public static int HC_N_NOTE_IC_UNSELECTED_FC = 0xFF6F6F6F;

    public static int HC_N_DELETE_IC_SELECTED_FC = 0xFF6F6F6F;
    public static int HC_N_DELETE_IC_UNSELECTED_FC = 0xFF6F6F6F;

    /* Mobile */

    public static int MOB_HC_SEARCH_IC_SELECTED_BGC = 0xFF000000;
    /**
     * Search, yellow and red switch their background from 0xFF484848 to 0xFF000000 when selected.
     * Close, note and delete keep 0xFF484848 in both states. MOB_HC_SEARCH_IC_SELECTED_BGC is
     * declared above.
     */
    public static int MOB_HC_SEARCH_IC_UNSELECTED_BGC = 0xFF484848;
    public static int MOB_HC_CLOSE_IC_SELECTED_BGC = 0xFF484848;
    public static int MOB_HC_CLOSE_IC_UNSELECTED_BGC = 0xFF484848;
    public static int MOB_HC_NOTE_IC_SELECTED_BGC = 0xFF484848;
    public static int MOB_HC_NOTE_IC_UNSELECTED_BGC = 0xFF484848;
    public static int MOB_HC_DELETE_IC_SELECTED_BGC = 0xFF484848;
    public static int MOB_HC_DELETE_IC_UNSELECTED_BGC = 0xFF484848;
    public static int MOB_HC_YELLOW_IC_SELECTED_BGC = 0xFF000000;
    public static int MOB_HC_YELLOW_IC_UNSELECTED_BGC = 0xFF484848;
    public static int MOB_HC_RED_IC_SELECTED_BGC = 0xFF000000;
    public static int MOB_HC_RED_IC_UNSELECTED_BGC = 0xFF484848;

    /**
     * Every value here is 0xFFEBEBEB except the selected yellow and red, which are 0xFF6F6F6F, the
     * same value as the HC_N_* text colours. Unlike the MOB_HC set, search does not change when
     * selected.
     */
    public static int MOB_N_HC_SEARCH_IC_SELECTED_BGC = 0xFFEBEBEB;
    public static int MOB_N_HC_SEARCH_IC_UNSELECTED_BGC = 0xFFEBEBEB;
    public static int MOB_N_HC_CLOSE_IC_SELECTED_BGC = 0xFFEBEBEB;
    public static int MOB_N_HC_CLOSE_IC_UNSELECTED_BGC = 0xFFEBEBEB;
    public static int MOB_N_HC_NOTE_IC_SELECTED_BGC = 0xFFEBEBEB;
    public static int MOB_N_HC_NOTE_IC_UNSELECTED_BGC = 0xFFEBEBEB;
    public static int MOB_N_HC_DELETE_IC_SELECTED_BGC = 0xFFEBEBEB;
    public static int MOB_N_HC_DELETE_IC_UNSELECTED_BGC = 0xFFEBEBEB;
    public static int MOB_N_HC_YELLOW_IC_SELECTED_BGC = 0xFF6F6F6F;
    public static int MOB_N_HC_YELLOW_IC_UNSELECTED_BGC = 0xFFEBEBEB;
    public static int MOB_N_HC_RED_IC_SELECTED_BGC = 0xFF6F6F6F;
    public static int MOB_N_HC_RED_IC_UNSELECTED_BGC = 0xFFEBEBEB;

    /* Mobile End */

    /***************
     * TEACHERS GUIDE
     **************/
    public static String TB_STICKYNOTE_IC_TEXT = "\u00b8";

    public static String TB_HOME_IC_TEXT = "3";
    public static String TB_TEACHER_IC_TEXT = "/";
    public static String TB_STUDENT_IC_TEXT = ":";

    /***************
     * Toolbar
     **************/
    public static String TB_ANALAYSTICS_IC_TEXT = "Z";
    /**
     * The section opens with TB_ANALAYSTICS_IC_TEXT ("Z"). Expand and collapse use "%" and "&",
     * which differ from the "5" and "X" held by AN_CLASS_EXPAND_IC_TEXT and
     * AN_CLASS_COLAPSE_IC_TEXT.
     */
    public static String TB_ANALAYSTICS_IC_EXPAND_TEXT = "%";
    public static String TB_ANALAYSTICS_IC_COLAPSE_TEXT = "&";
    /**
     * Despite the TEXT suffix, this is an int colour, 0xFF13A2A2, and takes an ARGB value rather
     * than a string.
     */
    public static int TB_ANALAYSTICS_IC_BG_TEXT = 0xFF13A2A2;
    /**
     * 0xFF010101 is opaque and close to black but not equal to Color.BLACK, so comparing it with
     * Color.BLACK gives false.
     */
    public static int TB_ANALAYSTICS_IC_SELECTED_BGC = 0xFF010101;
    public static int TB_ANALAYSTICS_IC_SELECTED_FC = 0xFFFEE50C;
    public static int TB_ANALAYSTICS_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static int TB_ANALAYSTICS_IC_UNSELECTED_FC = 0xFFEFEFEF;
    public static String TB_BOOK_DATA_IC_TEXT = "b";
    public static String TB_CLEAR_FIB_TEXT = "\u010d";
    public static String TB_MENU_ICON = "\u013e";
    public static String TB_MPO_PLAYER_TEXT = "\u00fe";
    public static String TB_MY_DATA_IC_TEXT = "0";
    public static String TB_OVERFLOW_IC_TEXT = "\u013e";
    public static String TB_PEN_IC_TEXT = "f";
    public static String TB_PROTRACTOR_IC_TEXT = "\u1ecd";
    /**
     * "d" matches HC_SEARCH_IC_TEXT. The thumbnails label has a separate phone variant, "9",
     * alongside "g".
     */
    public static String TB_SEARCH_IC_TEXT = "d";
    public static String TB_SEND_ARROW_IC_TEXT = "\u00a4";
    public static String TB_SETTING_ICON = "=";
    public static String TB_SETTING_IC_TEXT = "B";
    public static String TB_SHARE_IC_TEXT = "\u01bd";
    public static String TB_THUMBNAILS_IC_TEXT = "g";
    public static String TB_THUMBNAILS_PHONE_IC_TEXT = "9";

    /***************
     * Share View
     **************/
    public static String TB_BACK_CIRCLE_IC_TEXT = "\u00d0";
    public static String TB_BACK_TO_SHELF_IC_TEXT = "a";
    /**
     * The TEXT_ANNOTATION_* align fields repeat these strings as copies, and
     * TEXT_ALIGNMENT_TEXT_ANNOTATION equals LEFT_ALIGN. TXT_JUSTIFY has no annotation counterpart.
     */
    public static String CENTRE_ALIGN = "\u0428";
    public static String RIGHT_ALIGN = "\u0429";
    public static String LEFT_ALIGN = "\u0426";
    public static String TXT_JUSTIFY = "\uab54";



    /**
     * Only the text colours are visible here, since every background is transparent. Important
     * 0xFFFF7061 and normal 0xFFFFF261 match the HC_RED and HC_YELLOW text colours, and read-only
     * matches the parsed HIGHLIGHT_DEFAULT_COLOR.
     */
    public static int UD_H_IC_IMP_FC = 0xFFFF7061;
    public static int UD_H_IC_IMP_BGC = Color.TRANSPARENT;
    public static int UD_H_IC_READ_ONLY_FC = 0xFF479CC3;
    public static int UD_H_IC_READ_ONLY_BGC = Color.TRANSPARENT;
    public static int UD_H_IC_NORMAL_FC = 0xFFFFF261;
    public static int UD_H_IC_NORMAL_BGC = Color.TRANSPARENT;

    /**
     * Comment and share switch their text colour from 0xFFBBBBBB to 0xFF8FD5E1 when selected. They
     * declare no background.
     */
    public static int UD_COMMENT_IC_SELECTED_FC = 0xFF8FD5E1;
    public static int UD_COMMENT_IC_UNSELECTED_FC = 0xFFBBBBBB;
    public static String UD_COMMENT_IC_TEXT = "\u00c9";

    public static int UD_SHARE_IC_SELECTED_FC = 0xFF8FD5E1;
    public static int UD_SHARE_IC_UNSELECTED_FC = 0xFFBBBBBB;
    public static String UD_SHARE_IC_TEXT = "\u00c6";

    /**
     * The settings and share checkboxes each hold their own "F" and white. The two back arrows
     * below do the same with "G".
     */
    public static int UD_SETTINGS_ITEM_CHECKBOX_FC = Color.WHITE;
    public static String UD_SETTINGS_ITEM_CHECKBOX_TEXT = "F";

    public static int UD_SHARE_SETTINGS_BACK_IC_FC = Color.WHITE;
    public static String UD_SHARE_SETTINGS_BACK_IC_TEXT = "G";

    public static int UD_SHARE_UGC_ITEM_BACK_IC_FC = Color.WHITE;
    public static String UD_SHARE_UGC_ITEM_BACK_IC_TEXT = "G";

    public static int UD_SHARE_ITEM_CHECKBOX_FC = Color.WHITE;
    public static String UD_SHARE_ITEM_CHECKBOX_TEXT = "F";

    /**
     * This tab bar follows the same value pattern as the first one, with the label placed last in
     * each group. Its "All" label equals TG_FILTER_ALL_IC_TEXT.
     */
    public static int UD_TABBAR_NOTES_IC_SELECTED_BGC = Color.TRANSPARENT;
    public static int UD_TABBAR_NOTES_IC_SELECTED_FC = 0xFFB0CF51;
    public static int UD_TABBAR_NOTES_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static int UD_TABBAR_NOTES_IC_UNSELECTED_FC = Color.WHITE;
    public static int UD_TABBAR_NOTES_IC_BOTTOM_STRIP_SELECTED_BGC = 0xFFB0CF51;
    public static int UD_TABBAR_NOTES_IC_BOTTOM_STRIP_UNSELECTED_BGC = Color.TRANSPARENT;
    public static String UD_TABBAR_NOTES_IC_TEXT = "Notes";

    public static int UD_TABBAR_HIGHLIGHTS_IC_SELECTED_BGC = Color.TRANSPARENT;
    public static int UD_TABBAR_HIGHLIGHTS_IC_SELECTED_FC = 0xFFB0CF51;
    public static int UD_TABBAR_HIGHLIGHTS_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static int UD_TABBAR_HIGHLIGHTS_IC_UNSELECTED_FC = Color.WHITE;
    public static int UD_TABBAR_HIGHLIGHTS_IC_BOTTOM_STRIP_SELECTED_BGC = 0xFFB0CF51;
    public static int UD_TABBAR_HIGHLIGHTS_IC_BOTTOM_STRIP_UNSELECTED_BGC = Color.TRANSPARENT;
    public static String UD_TABBAR_HIGHLIGHTS_IC_TEXT = "Highlights";

    public static int UD_TABBAR_BOOKMARKS_IC_SELECTED_BGC = Color.TRANSPARENT;
    public static int UD_TABBAR_BOOKMARKS_IC_SELECTED_FC = 0xFFB0CF51;
    public static int UD_TABBAR_BOOKMARKS_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static int UD_TABBAR_BOOKMARKS_IC_UNSELECTED_FC = Color.WHITE;
    public static int UD_TABBAR_BOOKMARKS_IC_BOTTOM_STRIP_SELECTED_BGC = 0xFFB0CF51;
    public static int UD_TABBAR_BOOKMARKS_IC_BOTTOM_STRIP_UNSELECTED_BGC = Color.TRANSPARENT;
    public static String UD_TABBAR_BOOKMARKS_IC_TEXT = "Bookmarks";

    public static int UD_TABBAR_ALL_IC_SELECTED_BGC = Color.TRANSPARENT;
    public static int UD_TABBAR_ALL_IC_SELECTED_FC = 0xFFB0CF51;
    public static int UD_TABBAR_ALL_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static int UD_TABBAR_ALL_IC_UNSELECTED_FC = Color.WHITE;
    public static int UD_TABBAR_ALL_IC_BOTTOM_STRIP_SELECTED_BGC = 0xFFB0CF51;
    public static int UD_TABBAR_ALL_IC_BOTTOM_STRIP_UNSELECTED_BGC = Color.TRANSPARENT;
    public static String UD_TABBAR_ALL_IC_TEXT = "All";

    public static int UD_MOBILE_SHARE_SETTINGS_BACK_IC_COLOR = Color.WHITE;
    /**
     * The mobile back label is "a", not the "G" used by the other UD back arrows.
     */
    public static String UD_MOBILE_SHARE_SETTINGS_BACK_IC_TEXT = "a";


    /**
     * Alpha 0x66 is 102 of 255, so this is black at 40% opacity. The drag and minimize labels
     * follow.
     */
    public static int HTML_WINDOW_IC_SELECTED_TEXT_COLOR = 0x66000000;
    public static String HTML_WINDOW_DRAG_IC_TEXT = "\u010f";
    public static String HTML_WINDOW_MINIMIZE_IC_TEXT = "\u01a9";

    /***************
     * Shelf
     **************/
    public static String SHELF_BOOK_UPDATE_IC_TEXT = "\u0136";
    public static String SHELF_GO_IC_ENABLE_TEXT = "\u00a4";
    public static int SHELF_GO_IC_ENABLE_TEXTCOLOR = 0xFF4BAF7B;
    public static String SHELF_LOGIN_BACK_IC_TEXT = "G";
    public static int SHELF_LOGIN_BACK_IC__TEXTCOLOR = 0xFF4BAF7B;

    /***************
     * Link Icons
     **************/
    public static int OS_IC_FONT_SIZE = 20;

    /**
     * OS_IC_FONT_SIZE, declared above, is 20. Every 0x000000FF in this block has alpha 0x00, so as
     * an ARGB colour it draws nothing. In each link group only the unselected text colour, opaque
     * white, is visible. "]" matches the resource activity label.
     */
    public static String OS_LINK_IC_ACTIVITY_TEXT = "]";
    public static int OS_LINK_IC_ACTIVITY_SELECTED_BGC = 0x000000FF;
    public static int OS_LINK_IC_ACTIVITY_SELECTED_FC = 0x000000FF;
    public static int OS_LINK_IC_ACTIVITY_UNSELECTED_BGC = 0x000000FF;
    public static int OS_LINK_IC_ACTIVITY_UNSELECTED_FC = Color.WHITE;

    public static String OS_LINK_IC_AUDIO_TEXT = "i";
    public static int OS_LINK_IC_AUDIO_SELECTED_BGC = 0x000000FF;
    public static int OS_LINK_IC_AUDIO_SELECTED_FC = 0x000000FF;
    public static int OS_LINK_IC_AUDIO_UNSELECTED_BGC = 0x000000FF;
    public static int OS_LINK_IC_AUDIO_UNSELECTED_FC = Color.WHITE;

    /**
     * The comment label "[" appears only here among the link labels.
     */
    public static String OS_LINK_IC_COMMENT_TEXT = "[";
    public static int OS_LINK_IC_COMMENT_SELECTED_BGC = 0x000000FF;
    public static int OS_LINK_IC_COMMENT_SELECTED_FC = 0x000000FF;
    public static int OS_LINK_IC_COMMENT_UNSELECTED_BGC = 0x000000FF;
    public static int OS_LINK_IC_COMMENT_UNSELECTED_FC = Color.WHITE;

    public static String OS_LINK_IC_DOCUMENT_TEXT = "h";
    public static int OS_LINK_IC_DOCUMENT_SELECTED_BGC = 0x000000FF;
    public static int OS_LINK_IC_DOCUMENT_SELECTED_FC = 0x000000FF;
    public static int OS_LINK_IC_DOCUMENT_UNSELECTED_BGC = 0x000000FF;
    public static int OS_LINK_IC_DOCUMENT_UNSELECTED_FC = Color.WHITE;

    /**
     * The four glossary groups declare only an unselected text colour, Color.BLACK, with no labels
     * or backgrounds.
     */
    public static int OS_LINK_IC_GLOSSARY_AUDIO_UNSELECTED_FC = Color.BLACK;
    public static int OS_LINK_IC_GLOSSARY_IMAGE_UNSELECTED_FC = Color.BLACK;
    public static int OS_LINK_IC_GLOSSARY_VIDEO_UNSELECTED_FC = Color.BLACK;
    public static int OS_LINK_IC_GLOSSARY_WEBLINK_UNSELECTED_FC = Color.BLACK;

    public static String OS_LINK_IC_IMAGE_TEXT = "k";
    public static int OS_LINK_IC_IMAGE_SELECTED_BGC = 0x000000FF;
    public static int OS_LINK_IC_IMAGE_SELECTED_FC = 0x000000FF;
    public static int OS_LINK_IC_IMAGE_UNSELECTED_BGC = 0x000000FF;
    public static int OS_LINK_IC_IMAGE_UNSELECTED_FC = Color.WHITE;

    public static String OS_LINK_IC_INTERACTIVE_TEXT = "l";
    public static int OS_LINK_IC_INTERACTIVE_SELECTED_BGC = 0x000000FF;
    public static int OS_LINK_IC_INTERACTIVE_SELECTED_FC = 0x000000FF;
    public static int OS_LINK_IC_INTERACTIVE_UNSELECTED_BGC = 0x000000FF;
    public static int OS_LINK_IC_INTERACTIVE_UNSELECTED_FC = Color.WHITE;

    public static String OS_LINK_IC_JUMP_TO_BOOK_TEXT = "\u0259";
    public static int OS_LINK_IC_JUMP_TO_BOOK_SELECTED_BGC = 0x000000FF;
    public static int OS_LINK_IC_JUMP_TO_BOOK_SELECTED_FC = 0x000000FF;
    public static int OS_LINK_IC_JUMP_TO_BOOK_UNSELECTED_BGC = 0x000000FF;
    public static int OS_LINK_IC_JUMP_TO_BOOK_UNSELECTED_FC = Color.WHITE;

    public static String OS_LINK_IC_KITABOO_ACTIVITY_TEXT = "\u00d8";
    public static int OS_LINK_IC_KITABOO_ACTIVITY_SELECTED_BGC = 0x000000FF;
    public static int OS_LINK_IC_KITABOO_ACTIVITY_SELECTED_FC = 0x000000FF;
    public static int OS_LINK_IC_KITABOO_ACTIVITY_UNSELECTED_BGC = 0x000000FF;
    public static int OS_LINK_IC_KITABOO_ACTIVITY_UNSELECTED_FC = Color.WHITE;

    public static String OS_LINK_IC_MULTILINK_TEXT = "@";
    public static int OS_LINK_IC_MULTILINK_SELECTED_BGC = 0x000000FF;
    public static int OS_LINK_IC_MULTILINK_SELECTED_FC = 0x000000FF;
    public static int OS_LINK_IC_MULTILINK_UNSELECTED_BGC = 0x000000FF;
    public static int OS_LINK_IC_MULTILINK_UNSELECTED_FC = Color.WHITE;

    public static String OS_LINK_IC_SLIDESHOW_TEXT = "\u00c3";
    public static int OS_LINK_IC_SLIDESHOW_SELECTED_BGC = 0x000000FF;
    public static int OS_LINK_IC_SLIDESHOW_SELECTED_FC = 0x000000FF;
    public static int OS_LINK_IC_SLIDESHOW_UNSELECTED_BGC = 0x000000FF;
    public static int OS_LINK_IC_SLIDESHOW_UNSELECTED_FC = Color.WHITE;

    public static String OS_LINK_IC_Standalone_Instruction_TEXT = "\u0101";
    public static int OS_LINK_IC_Standalone_Instruction_SELECTED_BGC = 0x000000FF;
    public static int OS_LINK_IC_Standalone_Instruction_SELECTED_FC = 0x000000FF;
    public static int OS_LINK_IC_Standalone_Instruction_UNSELECTED_BGC = 0x000000FF;
    public static int OS_LINK_IC_Standalone_Instruction_UNSELECTED_FC = Color.WHITE;

    public static String OS_LINK_IC_TOCGOTO_TEXT = "o";
    public static int OS_LINK_IC_TOCGOTO_SELECTED_BGC = 0x000000FF;
    public static int OS_LINK_IC_TOCGOTO_SELECTED_FC = 0x000000FF;
    public static int OS_LINK_IC_TOCGOTO_UNSELECTED_BGC = 0x000000FF;
    public static int OS_LINK_IC_TOCGOTO_UNSELECTED_FC = Color.WHITE;

    public static String OS_LINK_IC_VIDEO_TEXT = "j";
    public static int OS_LINK_IC_VIDEO_SELECTED_BGC = 0x000000FF;
    public static int OS_LINK_IC_VIDEO_SELECTED_FC = 0x000000FF;
    public static int OS_LINK_IC_VIDEO_UNSELECTED_BGC = 0x000000FF;
    public static int OS_LINK_IC_VIDEO_UNSELECTED_FC = Color.WHITE;

    /**
     * The link web label is "n", matching TG_FILTER_WEB_IC_TEXT rather than
     * BD_RESOURCES_WEBLINK_IC_TEXT.
     */
    public static String OS_LINK_IC_WEBLINK_TEXT = "n";
    public static int OS_LINK_IC_WEBLINK_SELECTED_BGC = 0x000000FF;
    public static int OS_LINK_IC_WEBLINK_SELECTED_FC = 0x000000FF;
    public static int OS_LINK_IC_WEBLINK_UNSELECTED_BGC = 0x000000FF;
    public static int OS_LINK_IC_WEBLINK_UNSELECTED_FC = Color.WHITE;

    /**
     * This is a label only, with no colour fields.
     */
    public static String OS_LINK_IC_ZOOMIMAGE_TEXT = "\u011c";


    public static String HC_IMMERSIVE_IC_TEXT = "\u1ea6";
    public static String TEXT_ANNOTATION_LEFT_ALIGN_TEXT = "\u0426";
    public static String TEXT_ANNOTATION_DELETE_TEXT = "C";
    public static String TEXT_ANNOTATION_RIGHT_ALIGN_TEXT = "\u0429";
    public static String TEXT_ANNOTATION_CENTRE_ALIGN_TEXT = "\u0428";
    /**
     * The keyboard down and up labels are two distinct strings.
     */
    public static String TEXT_KEYBOARD_DOWN_TEXT_ANNOTATION = "\u01bb";
    public static String TEXT_KEYBOARD_UP_TEXT_ANNOTATION = "\u01a6";
    public static String ANNOTATION_TEXT_COLOR_POPUP_IC_TEXT = "\"";
    public static String TEXT_DONE_TEXT_ANNOTATION = "F";
    /**
     * Despite its name, TEXT_ANNOTATION_BACKGROUND_COLOR is a one-character label string, not an
     * ARGB int. TEXT_COLOR_TEXT_ANNOTATION is likewise a label.
     */
    public static String TEXT_ANNOTATION_BACKGROUND_COLOR = "\u01ba";
    public static String TEXT_COLOR_TEXT_ANNOTATION = "\u1e54";
    /**
     * This label differs from TB_CLEAR_FIB_TEXT.
     */
    public static String TEXT_CLEAR_TEXT_ANNOTATION = "\u221e";
    public static String TEXT_ALIGNMENT_TEXT_ANNOTATION = "\u0426";

    /**
     * "5" and "X" are the expand and collapse labels for this group.
     */
    public static String TEXT_ADD_ANNOTATION = "\u01b8";
    public static String AN_CLASS_EXPAND_IC_TEXT = "5";
    public static String AN_CLASS_COLAPSE_IC_TEXT = "X";


    /**
     * Correct, incorrect and answer all use opaque white as the selected background, with text
     * colours 0xFF239B08, 0xFFE40A06 and 0xFF536E76. When unselected, both text and background are
     * transparent, so nothing shows through these fields.
     */
    public static String IF_FEEBBACK_STATUS_CORRECT_IC_TEXT = "F";
    public static int IF_FEEBBACK_STATUS_CORRECT_IC_SELECTED_FC = 0xFF239B08;
    public static int IF_FEEBBACK_STATUS_CORRECT_IC_SELECTED_BGC = 0xFFFFFFFF;
    public static int IF_FEEBBACK_STATUS_CORRECT_IC_UNSELECTED_FC = Color.TRANSPARENT;
    public static int IF_FEEBBACK_STATUS_CORRECT_IC_UNSELECTED_BGC = Color.TRANSPARENT;

    public static String IF_FEEBBACK_STATUS_INCORRECT_IC_TEXT = "2";
    public static int IF_FEEBBACK_STATUS_INCORRECT_IC_SELECTED_FC = 0xFFE40A06;
    public static int IF_FEEBBACK_STATUS_INCORRECT_IC_SELECTED_BGC = 0xFFFFFFFF;
    public static int IF_FEEBBACK_STATUS_INCORRECT_IC_UNSELECTED_FC = Color.TRANSPARENT;
    public static int IF_FEEBBACK_STATUS_INCORRECT_IC_UNSELECTED_BGC = Color.TRANSPARENT;

    public static String IF_FEEBBACK_ANSWER_IC_TEXT = "#";
    public static int IF_FEEBBACK_ANSWER_IC_SELECTED_FC = 0xFF536E76;
    public static int IF_FEEBBACK_ANSWER_IC_SELECTED_BGC = 0xFFFFFFFF;
    public static int IF_FEEBBACK_ANSWER_IC_UNSELECTED_FC = Color.TRANSPARENT;
    public static int IF_FEEBBACK_ANSWER_IC_UNSELECTED_BGC = Color.TRANSPARENT;


}

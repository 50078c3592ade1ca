/*
 * Holds the reader screens' styling as one flat table of public static fields: one-character or
 * word strings for each icon or tab, 32-bit int values for each element's _FC and _BGC in
 * selected, unselected and, for a few, disabled states, and a handful of unitless sizes. The class
 * has no methods, so every use is a direct field read by name. All fields except the final String
 * icons are writable, so an assignment at runtime changes what later reads return. Fields declared
 * without a value start at 0, the Java default, which is the same number as the explicit 0 given
 * to many of their neighbours.
 */
package com.rentalio.kitaboo.constants;

/**
 * Declares no constructor, methods or instance fields, so the implicit public constructor exists
 * but an instance adds nothing; every member is reached as PlayerUIConstants.NAME.
 */
public class PlayerUIConstants {
    /**
     * Declared float with a .0F literal so that division by it stays fractional: 240 / BASE_DPI
     * gives 1.5, whereas dividing by an int 160 would give 1.
     */
    public static float BASE_DPI = 160.0F;
    /**
     * Holds the same number as every selected _FC and bottom strip of the BD_TABBAR and UD_TABBAR
     * entries below; each is its own field, so reassigning one leaves the others at -5189807.
     */
    public static int THUMBNAIL_GALLERY_SELECTED_ITEM_BOARDER_COLOR = -5189807;
    /**
     * A plain int with no unit in the code; it equals BASE_DPI numerically, but the two fields are
     * independent and changing one does not move the other.
     */
    public static int THUMBNAIL_GALLERY_IMAGE_HEIGHT = 160;
    /**
     * Negative because its top bit is set: as a 32-bit pattern -300342234 is 0xEE192426, so its
     * highest byte is 0xEE rather than the 0xFF of values such as -1.
     */
    public static int TG_PANEL_BG_COLOR = -300342234;
    /**
     * The divider fields are separate even where they share -13413804, so one divider can be given
     * a new value without touching the other.
     */
    public static int TG_CONTROLSTHUMBSDEVIDER_BG_COLOR = -13413804;
    public static int TG_SEEKBARTHUMBSDEVIDER_BG_COLOR = -13413804;
    /**
     * -4993459 recurs as every TG filter's selected _FC and every TG bottom strip's selected
     * colour below; each copy is independent, so changing the accent means assigning each field.
     */
    public static int TG_FILTERSTHUMBSDEVIDER_BG_COLOR = -4993459;
    /**
     * The same one-character string "2" is used by HC_CLOSE_IC_TEXT, SEARCHVIEW_CLOSE_IC_TEXT and
     * IF_FEEBBACK_STATUS_INCORRECT_IC_TEXT, so changing this text means updating each field
     * separately.
     */
    public static String TG_CLOSE_IC_TEXT = "2";
    /**
     * -1 is 0xFFFFFFFF with all 32 bits set, and -16777216 below is 0xFF000000, so these two share
     * the top byte and differ only in the low three bytes.
     */
    public static int TG_CLOSE_IC_UNSELECTED_FC = -1;
    public static int TG_CLOSE_IC_UNSELECTED_BGC = -16777216;
    /**
     * History prev and next each have only an unselected _FC and _BGC pair; no selected state
     * fields exist for them.
     */
    public static String TG_HISTORY_PREV_IC_TEXT = "I";
    /**
     * An explicit 0 here and a missing initializer elsewhere give the same value, because Java
     * zero-initialises static int fields before the class is first used.
     */
    public static int TG_HISTORY_PREV_IC_UNSELECTED_BGC = 0;
    public static int TG_HISTORY_PREV_IC_UNSELECTED_FC = -1;
    public static String TG_HISTORY_NEXT_IC_TEXT = "J";
    public static int TG_HISTORY_NEXT_IC_UNSELECTED_BGC = 0;
    public static int TG_HISTORY_NEXT_IC_UNSELECTED_FC = -1;
    /**
     * The only TG filter text longer than one character; the other filters use single-character
     * strings.
     */
    public static String TG_FILTER_ALL_IC_TEXT = "All";
    public static int TG_FILTER_ALL_IC_SELECTED_BGC = 0;
    /**
     * For every TG filter, selection changes only the _FC: the selected and unselected _BGC are
     * both 0, whether written out or left to the default.
     */
    public static int TG_FILTER_ALL_IC_SELECTED_FC = -4993459;
    public static int TG_FILTER_ALL_IC_UNSELECTED_BGC = 0;
    public static int TG_FILTER_ALL_IC_UNSELECTED_FC = -1;
    /**
     * The TG filter texts reuse the resource-type texts: "i", "h", "k", "l", "o", "j" and "n"
     * match the BD_RESOURCES and OS_LINK entries of the same type, but as separate fields they
     * only stay equal if each is edited.
     */
    public static String TG_FILTER_AUDIO_IC_TEXT = "i";
    public static int TG_FILTER_AUDIO_IC_SELECTED_BGC = 0;
    public static int TG_FILTER_AUDIO_IC_SELECTED_FC = -4993459;
    public static int TG_FILTER_AUDIO_IC_UNSELECTED_BGC = 0;
    public static int TG_FILTER_AUDIO_IC_UNSELECTED_FC = -1;
    public static String TG_FILTER_DOC_IC_TEXT = "h";
    public static int TG_FILTER_DOC_IC_SELECTED_BGC = 0;
    public static int TG_FILTER_DOC_IC_SELECTED_FC = -4993459;
    /**
     * First of many int fields with no initializer; each reads as 0 until some code assigns it,
     * the same as the explicit 0 on TG_FILTER_DOC_IC_SELECTED_BGC above.
     */
    public static int TG_FILTER_DOC_IC_UNSELECTED_BGC;
    public static int TG_FILTER_DOC_IC_UNSELECTED_FC = -1;
    public static String TG_FILTER_IMAGE_IC_TEXT = "k";
    public static int TG_FILTER_IMAGE_IC_SELECTED_BGC;
    public static int TG_FILTER_IMAGE_IC_SELECTED_FC = -4993459;
    public static int TG_FILTER_IMAGE_IC_UNSELECTED_BGC;
    public static int TG_FILTER_IMAGE_IC_UNSELECTED_FC = -1;
    public static String TG_FILTER_INTERACT_IC_TEXT = "l";
    public static int TG_FILTER_INTERACT_IC_SELECTED_BGC;
    public static int TG_FILTER_INTERACT_IC_SELECTED_FC = -4993459;
    public static int TG_FILTER_INTERACT_IC_UNSELECTED_BGC;
    public static int TG_FILTER_INTERACT_IC_UNSELECTED_FC = -1;
    public static String TG_FILTER_TOCGOTO_IC_TEXT = "o";
    public static int TG_FILTER_TOCGOTO_IC_SELECTED_BGC;
    public static int TG_FILTER_TOCGOTO_IC_SELECTED_FC = -4993459;
    public static int TG_FILTER_TOCGOTO_IC_UNSELECTED_BGC;
    public static int TG_FILTER_TOCGOTO_IC_UNSELECTED_FC = -1;
    public static String TG_FILTER_VIDEO_IC_TEXT = "j";
    public static int TG_FILTER_VIDEO_IC_SELECTED_BGC;
    public static int TG_FILTER_VIDEO_IC_SELECTED_FC = -4993459;
    public static int TG_FILTER_VIDEO_IC_UNSELECTED_BGC;
    public static int TG_FILTER_VIDEO_IC_UNSELECTED_FC = -1;
    public static String TG_FILTER_WEB_IC_TEXT = "n";
    public static int TG_FILTER_WEB_IC_SELECTED_BGC;
    public static int TG_FILTER_WEB_IC_SELECTED_FC = -4993459;
    public static int TG_FILTER_WEB_IC_UNSELECTED_BGC;
    public static int TG_FILTER_WEB_IC_UNSELECTED_FC = -1;
    /**
     * A non-ASCII literal; javac reads it correctly only when the source encoding it is compiled
     * with matches the encoding the file was saved in, otherwise the stored character changes.
     */
    public static String TG_GO_ARROW_IC_TEXT = "¤";
    public static int TG_GO_ARROW_IC_UNSELECTED_BGC;
    public static int TG_GO_ARROW_IC_UNSELECTED_FC = -1;
    /**
     * Bottom-strip fields come in selected and unselected pairs per filter; every unselected half
     * has no initializer, so each reads as 0 unless assigned.
     */
    public static int TG_FILTER_ALL_BOTTOM_STRIP_IC_SELECTED_COLOR = -4993459;
    public static int TG_FILTER_ALL_BOTTOM_STRIP_IC_UNSELECTED_COLOR;
    public static int TG_FILTER_AUDIO_BOTTOM_STRIP_IC_SELECTED_COLOR = -4993459;
    public static int TG_FILTER_AUDIO_BOTTOM_STRIP_IC_UNSELECTED_COLOR;
    public static int TG_FILTER_DOC_BOTTOM_STRIP_IC_SELECTED_COLOR = -4993459;
    public static int TG_FILTER_DOC_BOTTOM_STRIP_IC_UNSELECTED_COLOR;
    public static int TG_FILTER_IMAGE_BOTTOM_STRIP_IC_SELECTED_COLOR = -4993459;
    public static int TG_FILTER_IMAGE_BOTTOM_STRIP_IC_UNSELECTED_COLOR;
    public static int TG_FILTER_INTERACT_BOTTOM_STRIP_IC_SELECTED_COLOR = -4993459;
    public static int TG_FILTER_INTERACT_BOTTOM_STRIP_IC_UNSELECTED_COLOR;
    public static int TG_FILTER_TOCGOTO_BOTTOM_STRIP_IC_SELECTED_COLOR = -4993459;
    public static int TG_FILTER_TOCGOTO_BOTTOM_STRIP_IC_UNSELECTED_COLOR;
    public static int TG_FILTER_VIDEO_BOTTOM_STRIP_IC_SELECTED_COLOR = -4993459;
    public static int TG_FILTER_VIDEO_BOTTOM_STRIP_IC_UNSELECTED_COLOR;
    public static int TG_FILTER_WEB_BOTTOM_STRIP_IC_SELECTED_COLOR = -4993459;
    public static int TG_FILTER_WEB_BOTTOM_STRIP_IC_UNSELECTED_COLOR;
    /**
     * Has no initializer and so reads 0; the tab _BGC fields that follow are likewise 0 by
     * default.
     */
    public static int BD_TABBAR_BGC;
    /**
     * Tab labels are whole words held in mutable fields, so an assignment replaces the label for
     * any later read; the same words also appear in separate UD_TABBAR fields.
     */
    public static String BD_TABBAR_TOC_IC_TEXT = "Contents";
    public static int BD_TABBAR_TOC_IC_SELECTED_BGC;
    public static int BD_TABBAR_TOC_IC_SELECTED_FC = -5189807;
    public static int BD_TABBAR_TOC_IC_UNSELECTED_BGC;
    public static int BD_TABBAR_TOC_IC_UNSELECTED_FC = -1;
    public static String BD_TABBAR_BOOKMARKS_IC_TEXT = "Bookmarks";
    public static int BD_TABBAR_BOOKMARKS_IC_SELECTED_BGC;
    public static int BD_TABBAR_BOOKMARKS_IC_SELECTED_FC = -5189807;
    public static int BD_TABBAR_BOOKMARKS_IC_UNSELECTED_BGC;
    public static int BD_TABBAR_BOOKMARKS_IC_UNSELECTED_FC = -1;
    public static String BD_TABBAR_RESOURCES_IC_TEXT = "Resources";
    public static int BD_TABBAR_RESOURCES_IC_SELECTED_BGC;
    public static int BD_TABBAR_RESOURCES_IC_SELECTED_FC = -5189807;
    public static int BD_TABBAR_RESOURCES_IC_UNSELECTED_BGC;
    public static int BD_TABBAR_RESOURCES_IC_UNSELECTED_FC = -1;
    public static String BD_TABBAR_INDEX_IC_TEXT = "Index";
    public static int BD_TABBAR_INDEX_IC_SELECTED_BGC;
    public static int BD_TABBAR_INDEX_IC_SELECTED_FC = -5189807;
    public static int BD_TABBAR_INDEX_IC_UNSELECTED_BGC;
    public static int BD_TABBAR_INDEX_IC_UNSELECTED_FC = -1;
    public static int BD_TOC_LEFT_ITEM_UNSELECTED_BGC;
    /**
     * Selected and unselected right items carry the same number, -301788649, which is also
     * BD_TOC_BGC and the BD_RESOURCES right-item states.
     */
    public static int BD_TOC_RIGHT_ITEM_SELECTED_BGC = -301788649;
    public static int BD_TOC_RIGHT_ITEM_UNSELECTED_BGC = -301788649;
    /**
     * -13655325 is shared with BD_RESOURCES_ARROW_IC_FC; the TOC, resources and index arrows all
     * use the text "H", as does NOTE_SHARE_ARROW_IC_TEXT.
     */
    public static int BD_TOC_ARROW_IC_FC = -13655325;
    public static String BD_TOC_ARROW_IC_TEXT = "H";
    /**
     * Each BD tab's bottom strip pairs -5189807 when selected with an explicit 0 when not,
     * matching the tab's selected _FC.
     */
    public static int BD_TABBAR_TOC_IC_BOTTOM_STRIP_SELECTED_BGC = -5189807;
    public static int BD_TABBAR_TOC_IC_BOTTOM_STRIP_UNSELECTED_BGC = 0;
    public static int BD_TABBAR_BOOKMARKS_IC_BOTTOM_STRIP_SELECTED_BGC = -5189807;
    public static int BD_TABBAR_BOOKMARKS_IC_BOTTOM_STRIP_UNSELECTED_BGC = 0;
    public static int BD_TABBAR_RESOURCES_IC_BOTTOM_STRIP_SELECTED_BGC = -5189807;
    public static int BD_TABBAR_RESOURCES_IC_BOTTOM_STRIP_UNSELECTED_BGC = 0;
    public static int BD_TABBAR_INDEX_IC_BOTTOM_STRIP_SELECTED_BGC = -5189807;
    public static int BD_TABBAR_INDEX_IC_BOTTOM_STRIP_UNSELECTED_BGC = 0;
    /**
     * -300790697 is also held by BD_TOC_RIGHT_PANEL_BGC, BD_RESOURCES_LEFT_ITEM_SELECTED_BGC and
     * BD_RESOURCES_RIGHT_LIST_BGC.
     */
    public static int BD_TOC_LEFT_ITEM_SELECTED_BGC = -300790697;
    /**
     * -16777216 (0xFF000000) is also TG_CLOSE_IC_UNSELECTED_BGC and BD_RESOURCES_LEFT_PANEL_BGC.
     */
    public static int BD_TOC_LEFT_PANEL_BGC = -16777216;
    public static int BD_TOC_RIGHT_PANEL_BGC = -300790697;
    public static int BD_TOC_BGC = -301788649;
    /**
     * Resource types each get an _FC, a _BGC and a text; in this block every _FC is -1 and every
     * _BGC is 0, so the fields of one type differ from another's only in text.
     */
    public static int BD_RESOURCES_JUMP_TO_BOOK_IC_UNSELECTED_FC = -1;
    public static int BD_RESOURCES_JUMP_TO_BOOK_UNSELECTED_BGC = 0;
    public static String BD_RESOURCES_JUMP_TO_BOOK_IC_TEXT = "ə";
    public static int BD_RESOURCES_TOC_IC_UNSELECTED_FC = -1;
    public static int BD_RESOURCES_TOC_IC_UNSELECTED_BGC = 0;
    public static String BD_RESOURCES_TOC_IC_TEXT = "o";
    public static int BD_RESOURCES_Standalone_Instruction_IC_UNSELECTED_FC = -1;
    public static int BD_RESOURCES_Standalone_Instruction_IC_UNSELECTED_BGC = 0;
    public static String BD_RESOURCES_Standalone_Instruction_IC_TEXT = "ā";
    public static int BD_RESOURCES_VIDEO_IC_UNSELECTED_FC = -1;
    public static int BD_RESOURCES_VIDEO_IC_UNSELECTED_BGC = 0;
    /**
     * The four video entries all use "j", the same string as TG_FILTER_VIDEO_IC_TEXT and
     * OS_LINK_IC_VIDEO_TEXT, so these video kinds share one text.
     */
    public static String BD_RESOURCES_VIDEO_IC_TEXT = "j";
    public static int BD_RESOURCES_YOUTUBE_VIDEO_IC_UNSELECTED_FC = -1;
    public static int BD_RESOURCES_YOUTUBE_VIDEO_IC_UNSELECTED_BGC = 0;
    public static String BD_RESOURCES_YOUTUBE_VIDEO_IC_TEXT = "j";
    public static int BD_RESOURCES_VIMEO_VIDEO_IC_UNSELECTED_FC = -1;
    public static int BD_RESOURCES_VIMEO_VIDEO_IC_UNSELECTED_BGC = 0;
    public static String BD_RESOURCES_VIMEO_VIDEO_IC_TEXT = "j";
    public static int BD_RESOURCES_KALTURA_VIDEO_IC_UNSELECTED_FC = -1;
    public static int BD_RESOURCES_KALTURA_VIDEO_IC_UNSELECTED_BGC = 0;
    public static String BD_RESOURCES_KALTURA_VIDEO_IC_TEXT = "j";
    /**
     * The two FIB entries use different texts, unlike the four video entries above.
     */
    public static String BD_RESOURCES_FIB_INPUT_IC_TEXT = "î";
    public static int BD_RESOURCES_FIB_INPUT_IC_UNSELECTED_FC = -1;
    public static int BD_RESOURCES_FIB_INPUT_IC_UNSELECTED_BGC = 0;
    public static String BD_RESOURCES_FIB_DROPDOWN_IC_TEXT = "í";
    public static int BD_RESOURCES_FIB_DROPDOWN_IC_UNSELECTED_FC = -1;
    public static int BD_RESOURCES_FIB_DROPDOWN_IC_UNSELECTED_BGC = 0;
    public static String BD_RESOURCES_ACTIVITY_IC_TEXT = "]";
    public static int BD_RESOURCES_ACTIVITY_IC_UNSELECTED_FC = -1;
    public static int BD_RESOURCES_ACTIVITY_IC_UNSELECTED_BGC = 0;
    public static String BD_RESOURCES_DOCUMENT_IC_TEXT = "h";
    public static int BD_RESOURCES_DOCUMENT_IC_UNSELECTED_FC = -1;
    public static int BD_RESOURCES_DOCUMENT_IC_UNSELECTED_BGC = 0;
    /**
     * MULTI_LINK drops the _IC_ part used by its neighbours, so a search for names ending in
     * _IC_TEXT does not find it.
     */
    public static String BD_RESOURCES_MULTI_LINK_TEXT = "@";
    public static int BD_RESOURCES_MULTI_LINK_UNSELECTED_FC = -1;
    public static int BD_RESOURCES_MULTI_LINK_UNSELECTED_BGC = 0;
    /**
     * TOCGOTO repeats BD_RESOURCES_TOC exactly: the same "o" text, -1 _FC and 0 _BGC, held in
     * separate fields.
     */
    public static String BD_RESOURCES_TOCGOTO_IC_TEXT = "o";
    public static int BD_RESOURCES_TOCGOTO_IC_UNSELECTED_FC = -1;
    public static int BD_RESOURCES_TOCGOTO_IC_UNSELECTED_BGC = 0;
    public static String BD_RESOURCES_KITABOO_ACTIVITY_IC_TEXT = "Ø";
    public static int BD_RESOURCES_KITABOO_ACTIVITY_IC_UNSELECTED_FC = -1;
    public static int BD_RESOURCES_KITABOO_ACTIVITY_IC_UNSELECTED_BGC = 0;
    public static String BD_RESOURCES_IMAGE_IC_TEXT = "k";
    public static int BD_RESOURCES_IMAGE_IC_UNSELECTED_FC = -1;
    public static int BD_RESOURCES_IMAGE_IC_UNSELECTED_BGC = 0;
    public static String BD_RESOURCES_AUDIO_IC_TEXT = "i";
    public static int BD_RESOURCES_AUDIO_IC_UNSELECTED_FC = -1;
    public static int BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC = 0;
    public static String BD_RESOURCES_INTERACTIVE_IC_TEXT = "l";
    public static int BD_RESOURCES_INTERACTIVE_IC_UNSELECTED_FC = -1;
    public static int BD_RESOURCES_INTERACTIVE_IC_UNSELECTED_BGC = 0;
    public static String BD_RESOURCES_WEBLINK_IC_TEXT = "n";
    public static int BD_RESOURCES_WEBLINK_IC_UNSELECTED_FC = -1;
    public static int BD_RESOURCES_WEBLINK_IC_UNSELECTED_BGC = 0;
    /**
     * The survey entry has text only; no _FC or _BGC fields exist for it.
     */
    public static String BD_RESOURCES_SURVEY_IC_TEXT = "ǿ";
    /**
     * -2144971170 is 0x8026565E as a bit pattern; its top byte 0x80 matches that of the
     * DISABLED_FC values such as HC_DELETE_IC_DISABLED_FC.
     */
    public static int BD_BGC = -2144971170;
    public static int BD_RESOURCES_LEFT_ITEM_SELECTED_BGC = -300790697;
    /**
     * The left unselected item and the left list background have no initializer, so both read 0.
     */
    public static int BD_RESOURCES_LEFT_ITEM_UNSELECTED_BGC;
    public static int BD_RESOURCES_LEFT_LIST_BGC;
    public static int BD_RESOURCES_ARROW_IC_FC = -13655325;
    public static String BD_RESOURCES_ARROW_IC_TEXT = "H";
    public static int BD_RESOURCES_RIGHT_ITEM_SELECTED_BGC = -301788649;
    public static int BD_RESOURCES_RIGHT_ITEM_UNSELECTED_BGC = -301788649;
    public static int BD_RESOURCES_RIGHT_LIST_BGC = -300790697;
    public static int BD_RESOURCES_LEFT_PANEL_BGC = -16777216;
    public static int BD_RESOURCES_RIGHT_PANEL_BGC = -301788649;
    /**
     * The index arrow keeps its own number, -10577757, rather than the -13655325 of the TOC and
     * resources arrows.
     */
    public static int BD_INDEX_ARROW_IC_FC = -10577757;
    public static String BD_INDEX_ARROW_IC_TEXT = "H";
    /**
     * Up and down arrows set only an unselected _FC of -1; their _BGC fields have no initializer
     * and read 0.
     */
    public static String UP_ARROW_IC_TEXT = "6";
    public static int UP_ARROW_IC_UNSELECTED_FC = -1;
    public static int UP_ARROW_IC_UNSELECTED_BGC;
    public static String DOWN_ARROW_IC_TEXT = "7";
    public static int DOWN_ARROW_IC_UNSELECTED_FC = -1;
    public static int DOWN_ARROW_IC_UNSELECTED_BGC;
    /**
     * Note, search and glossary icons use -1 for both selected and unselected _FC and leave both
     * _BGC fields at 0, so their two states hold identical numbers.
     */
    public static String HC_NOTE_IC_TEXT = "u";
    public static int HC_NOTE_IC_SELECTED_FC = -1;
    public static int HC_NOTE_IC_SELECTED_BGC;
    public static int HC_NOTE_IC_UNSELECTED_FC = -1;
    public static int HC_NOTE_IC_UNSELECTED_BGC;
    /**
     * "d" is also TB_SEARCH_IC_TEXT; the two search fields are separate, so a new search text has
     * to be assigned to both.
     */
    public static String HC_SEARCH_IC_TEXT = "d";
    public static int HC_SEARCH_IC_SELECTED_FC = -1;
    public static int HC_SEARCH_IC_SELECTED_BGC;
    public static int HC_SEARCH_IC_UNSELECTED_FC = -1;
    public static int HC_SEARCH_IC_UNSELECTED_BGC;
    public static String HC_GLOSSARY_IC_TEXT = "ƣ";
    public static int HC_GLOSSARY_IC_SELECTED_FC = -1;
    public static int HC_GLOSSARY_IC_SELECTED_BGC;
    public static int HC_GLOSSARY_IC_UNSELECTED_FC = -1;
    public static int HC_GLOSSARY_IC_UNSELECTED_BGC;
    /**
     * Glossary pop has only text and an unselected _FC; no selected pair or _BGC exists for it.
     */
    public static String HC_GLOSSARY_POP_IC_TEXT = "Ä";
    public static int HC_GLOSSARY_POP_IC_UNSELECTED_FC = -1;
    /**
     * Red and yellow fields are interleaved: each has a selected _BGC of -15833460, an explicit 0
     * unselected _BGC, and the same _FC in both states (-36767 for red, -3487 for yellow).
     */
    public static String HC_RED_IC_TEXT = "e";
    public static int HC_RED_IC_SELECTED_FC = -36767;
    public static int HC_RED_IC_SELECTED_BGC = -15833460;
    public static int HC_YELLOW_IC_UNSELECTED_BGC = 0;
    /**
     * Red and yellow share the text "e", so the _FC value is all that separates them.
     */
    public static String HC_YELLOW_IC_TEXT = "e";
    public static int HC_YELLOW_IC_SELECTED_FC = -3487;
    public static int HC_YELLOW_IC_SELECTED_BGC = -15833460;
    public static int HC_YELLOW_IC_UNSELECTED_FC = -3487;
    public static int HC_RED_IC_UNSELECTED_BGC = 0;
    public static int HC_RED_IC_UNSELECTED_FC = -36767;
    public static String HC_DELETE_IC_TEXT = "C";
    public static int HC_DELETE_IC_SELECTED_FC = -1;
    public static int HC_DELETE_IC_SELECTED_BGC;
    public static int HC_DELETE_IC_UNSELECTED_FC = -1;
    public static int HC_DELETE_IC_UNSELECTED_BGC;
    /**
     * -2130706433 is 0x80FFFFFF: the same low three bytes as the -1 (0xFFFFFFFF) of the enabled
     * states, with 0x80 in place of 0xFF in the top byte. HC_CLOSE and AUDIO_PLAY disabled fields
     * repeat it.
     */
    public static int HC_DELETE_IC_DISABLED_FC = -2130706433;
    public static String HC_CLOSE_IC_TEXT = "2";
    public static int HC_CLOSE_IC_SELECTED_FC = -1;
    public static int HC_CLOSE_IC_SELECTED_BGC;
    public static int HC_CLOSE_IC_UNSELECTED_FC = -1;
    public static int HC_CLOSE_IC_UNSELECTED_BGC;
    public static int HC_CLOSE_IC_DISABLED_FC = -2130706433;
    /**
     * Named ICON rather than IC_TEXT and has no state fields alongside it.
     */
    public static String HC_COPY_PASTE_ICON = "Ȣ";
    public static String NOTE_ARROW_IC_TEXT = "{";
    /**
     * Each feedback entry sets a selected _FC and a selected _BGC of -1, leaving both unselected
     * fields without initializers, so they read 0.
     */
    public static int IF_FEEBBACK_STATUS_CORRECT_IC_SELECTED_FC = -14443768;
    public static int IF_FEEBBACK_STATUS_CORRECT_IC_SELECTED_BGC = -1;
    public static int IF_FEEBBACK_STATUS_CORRECT_IC_UNSELECTED_FC;
    public static int IF_FEEBBACK_STATUS_CORRECT_IC_UNSELECTED_BGC;
    public static String IF_FEEBBACK_STATUS_CORRECT_IC_TEXT = "F";
    public static int IF_FEEBBACK_STATUS_INCORRECT_IC_SELECTED_FC = -1832442;
    public static int IF_FEEBBACK_STATUS_INCORRECT_IC_SELECTED_BGC = -1;
    public static int IF_FEEBBACK_STATUS_INCORRECT_IC_UNSELECTED_FC;
    public static int IF_FEEBBACK_STATUS_INCORRECT_IC_UNSELECTED_BGC;
    /**
     * "2" is also the close text of TG_CLOSE, HC_CLOSE and SEARCHVIEW_CLOSE.
     */
    public static String IF_FEEBBACK_STATUS_INCORRECT_IC_TEXT = "2";
    public static int IF_FEEBBACK_ANSWER_IC_SELECTED_FC = -11309450;
    public static int IF_FEEBBACK_ANSWER_IC_SELECTED_BGC = -1;
    public static int IF_FEEBBACK_ANSWER_IC_UNSELECTED_FC;
    public static int IF_FEEBBACK_ANSWER_IC_UNSELECTED_BGC;
    /**
     * "#" is also PT_CLOSE_IC_TEXT.
     */
    public static String IF_FEEBBACK_ANSWER_IC_TEXT = "#";
    /**
     * The SN block repeats one scheme for text, audio, video and image: IMPORTANT, READ_ONLY and
     * NORMAL each have their own _BGC, but every _FC is -11447985, so only the _BGC and the text
     * separate states and kinds.
     */
    public static int SN_TEXT_IC_IMPORTANT_BGC = -36767;
    public static int SN_TEXT_IC_IMPORTANT_FC = -11447985;
    /**
     * -12084029 and -36767 reappear as UD_H_IC_READ_ONLY_FC and UD_H_IC_IMP_FC, where they are _FC
     * values rather than _BGC.
     */
    public static int SN_TEXT_IC_READ_ONLY_BGC = -12084029;
    public static int SN_TEXT_IC_READ_ONLY_FC = -11447985;
    public static int SN_TEXT_IC_NORMAL_BGC = -729591;
    public static int SN_TEXT_IC_NORMAL_FC = -11447985;
    public static String SN_TEXT_IC_TEXT = "V";
    public static int SN_AUDIO_IC_IMPORTANT_BGC = -36767;
    public static int SN_AUDIO_IC_IMPORTANT_FC = -11447985;
    public static int SN_AUDIO_IC_READ_ONLY_BGC = -12084029;
    public static int SN_AUDIO_IC_READ_ONLY_FC = -11447985;
    public static int SN_AUDIO_IC_NORMAL_BGC = -729591;
    public static int SN_AUDIO_IC_NORMAL_FC = -11447985;
    public static String SN_AUDIO_IC_TEXT = "T";
    public static int SN_VIDEO_IC_IMPORTANT_BGC = -36767;
    public static int SN_VIDEO_IC_IMPORTANT_FC = -11447985;
    public static int SN_VIDEO_IC_READ_ONLY_BGC = -12084029;
    public static int SN_VIDEO_IC_READ_ONLY_FC = -11447985;
    public static int SN_VIDEO_IC_NORMAL_BGC = -729591;
    public static int SN_VIDEO_IC_NORMAL_FC = -11447985;
    public static String SN_VIDEO_IC_TEXT = "W";
    public static int SN_IMAGE_IC_IMPORTANT_BGC = -36767;
    public static int SN_IMAGE_IC_IMPORTANT_FC = -11447985;
    public static int SN_IMAGE_IC_READ_ONLY_BGC = -12084029;
    public static int SN_IMAGE_IC_READ_ONLY_FC = -11447985;
    public static int SN_IMAGE_IC_NORMAL_BGC = -729591;
    public static int SN_IMAGE_IC_NORMAL_FC = -11447985;
    public static String SN_IMAGE_IC_TEXT = "U";
    /**
     * These sizes carry no unit in the code; 48 equals BM_IC_SIZE, yet each field is changed
     * independently.
     */
    public static int SN_IC_SIZE = 48;
    public static int SN_IC_FONT_SIZE = 28;
    /**
     * Spelled COLOUR, unlike the COLOR fields elsewhere, so a search on one spelling misses the
     * other.
     */
    public static int NOTE_HIGHLIGHT_TEXT_COLOUR = -4681130;
    /**
     * The important-note _FC is -16777216 (0xFF000000) in both states, and both _BGC fields are
     * left at 0.
     */
    public static int NOTE_IMPORTANT_IC_SELECTED_FC = -16777216;
    public static int NOTE_IMPORTANT_IC_SELECTED_BGC;
    public static int NOTE_IMPORTANT_IC_UNSELECTED_FC = -16777216;
    public static int NOTE_IMPORTANT_IC_UNSELECTED_BGC;
    public static String NOTE_IMPORTANT_IC_TEXT = "D";
    /**
     * The only state field of the note-delete icon; its text "C" is shared with HC_DELETE_IC_TEXT
     * and PT_DISCARD_IC_TEXT.
     */
    public static int NOTE_DELETE_IC_NORMAL = -1;
    public static String NOTE_DELETE_IC_TEXT = "C";
    public static int NOTE_SHARE_ARROW_IC_FC = -4010554;
    public static String NOTE_SHARE_ARROW_IC_TEXT = "H";
    public static int NOTE_SHARE_BACK_ARROW_IC_FC = -1;
    /**
     * "G" recurs as the back text of UD_SHARE_UGC_ITEM_BACK, UD_SHARE_SETTINGS_BACK and
     * SEARCHVIEW_BACK, while the mobile share-settings back uses "a", the same as
     * TB_BACK_TO_BOOKSHELF_IC_TEXT.
     */
    public static String NOTE_SHARE_BACK_ARROW_IC_TEXT = "G";
    public static String AUDIO_PLAY_IC_TEXT = "L";
    public static int AUDIO_PLAY_IC_SELECTED_FC = -1;
    public static int AUDIO_PLAY_IC_SELECTED_BGC;
    public static int AUDIO_PLAY_IC_UNSELECTED_FC = -1;
    public static int AUDIO_PLAY_IC_UNSELECTED_BGC;
    public static int AUDIO_PLAY_IC_DISABLED_FC = -2130706433;
    /**
     * Pause has only a text; the state fields above belong to play.
     */
    public static String AUDIO_PAUSE_IC_TEXT = "K";
    /**
     * Each UD tab follows one order: selected _FC -5189807, selected _BGC 0 by default, unselected
     * _FC -1, unselected _BGC 0 by default, text, then a bottom strip of -5189807 selected and
     * explicit 0 unselected.
     */
    public static int UD_TABBAR_NOTES_IC_SELECTED_FC = -5189807;
    public static int UD_TABBAR_NOTES_IC_SELECTED_BGC;
    public static int UD_TABBAR_NOTES_IC_UNSELECTED_FC = -1;
    public static int UD_TABBAR_NOTES_IC_UNSELECTED_BGC;
    public static String UD_TABBAR_NOTES_IC_TEXT = "Notes";
    public static int UD_TABBAR_NOTES_IC_BOTTOM_STRIP_SELECTED_BGC = -5189807;
    public static int UD_TABBAR_NOTES_IC_BOTTOM_STRIP_UNSELECTED_BGC = 0;
    public static int UD_TABBAR_BOOKMARKS_IC_SELECTED_FC = -5189807;
    public static int UD_TABBAR_BOOKMARKS_IC_SELECTED_BGC;
    public static int UD_TABBAR_BOOKMARKS_IC_UNSELECTED_FC = -1;
    public static int UD_TABBAR_BOOKMARKS_IC_UNSELECTED_BGC;
    /**
     * Same word as BD_TABBAR_BOOKMARKS_IC_TEXT, but a separate field, so the two labels can differ
     * after an assignment.
     */
    public static String UD_TABBAR_BOOKMARKS_IC_TEXT = "Bookmarks";
    public static int UD_TABBAR_BOOKMARKS_IC_BOTTOM_STRIP_SELECTED_BGC = -5189807;
    public static int UD_TABBAR_BOOKMARKS_IC_BOTTOM_STRIP_UNSELECTED_BGC = 0;
    public static int UD_TABBAR_HIGHLIGHTS_IC_SELECTED_FC = -5189807;
    public static int UD_TABBAR_HIGHLIGHTS_IC_SELECTED_BGC;
    public static int UD_TABBAR_HIGHLIGHTS_IC_UNSELECTED_FC = -1;
    public static int UD_TABBAR_HIGHLIGHTS_IC_UNSELECTED_BGC;
    public static String UD_TABBAR_HIGHLIGHTS_IC_TEXT = "Highlights";
    public static int UD_TABBAR_HIGHLIGHTS_IC_BOTTOM_STRIP_SELECTED_BGC = -5189807;
    public static int UD_TABBAR_HIGHLIGHTS_IC_BOTTOM_STRIP_UNSELECTED_BGC = 0;
    public static int UD_TABBAR_ALL_IC_SELECTED_FC = -5189807;
    public static int UD_TABBAR_ALL_IC_SELECTED_BGC;
    public static int UD_TABBAR_ALL_IC_UNSELECTED_FC = -1;
    public static int UD_TABBAR_ALL_IC_UNSELECTED_BGC;
    public static String UD_TABBAR_ALL_IC_TEXT = "All";
    public static int UD_TABBAR_ALL_IC_BOTTOM_STRIP_SELECTED_BGC = -5189807;
    public static int UD_TABBAR_ALL_IC_BOTTOM_STRIP_UNSELECTED_BGC = 0;
    /**
     * Share and comment use -7350815 when selected and -4473925 when not; neither has _BGC fields.
     */
    public static String UD_SHARE_IC_TEXT = "Æ";
    public static int UD_SHARE_IC_SELECTED_FC = -7350815;
    public static int UD_SHARE_IC_UNSELECTED_FC = -4473925;
    public static String UD_COMMENT_IC_TEXT = "É";
    public static int UD_COMMENT_IC_SELECTED_FC = -7350815;
    public static int UD_COMMENT_IC_UNSELECTED_FC = -4473925;
    public static String UD_SHARE_UGC_ITEM_BACK_IC_TEXT = "G";
    public static int UD_SHARE_UGC_ITEM_BACK_IC_FC = -1;
    public static String UD_SHARE_SETTINGS_BACK_IC_TEXT = "G";
    public static int UD_SHARE_SETTINGS_BACK_IC_FC = -1;
    public static String UD_MOBILE_SHARE_SETTINGS_BACK_IC_TEXT = "a";
    public static int UD_MOBILE_SHARE_SETTINGS_BACK_IC_COLOR = -1;
    /**
     * Both checkbox texts are "F", the same as IF_FEEBBACK_STATUS_CORRECT_IC_TEXT and
     * ASSESSMENTS_SUMBIT_DEFAULT_IC_TEXT.
     */
    public static int UD_SHARE_ITEM_CHECKBOX_FC = -1;
    public static String UD_SHARE_ITEM_CHECKBOX_TEXT = "F";
    public static int UD_SETTINGS_ITEM_CHECKBOX_FC = -1;
    public static String UD_SETTINGS_ITEM_CHECKBOX_TEXT = "F";
    /**
     * The UD_H fields set every _BGC to an explicit 0; -3487 for NORMAL matches the HC_YELLOW _FC
     * and -36767 for IMP matches the HC_RED _FC.
     */
    public static int UD_H_IC_READ_ONLY_FC = -12084029;
    public static int UD_H_IC_READ_ONLY_BGC = 0;
    public static int UD_H_IC_IMP_FC = -36767;
    public static int UD_H_IC_IMP_BGC = 0;
    public static int UD_H_IC_NORMAL_FC = -3487;
    public static int UD_H_IC_NORMAL_BGC = 0;
    public static String SEARCHVIEW_BACK_IC_TEXT = "G";
    public static String SEARCHVIEW_CLOSE_IC_TEXT = "2";
    /**
     * Static final String fields initialised with literals are compile-time constants, so javac
     * copies the value into each class that reads them; changing one needs those readers rebuilt,
     * unlike the non-final fields read at runtime.
     */
    public static final String KITABOO_LOGO = "Ù";
    public static final String RESOURCE_ICON = "ả";
    /**
     * Sits among the final icons but is not final, so it is read at runtime and can be reassigned.
     */
    public static String TEACHER_ICON = "Ě";
    public static final String BACK_ARROW = "Ọ";
    public static final String PAGE_READ_ICON = "Ą";
    public static final String AVG_READ_ICON = "¨";
    public static final String AVG_SESSION_ICON = "¦";
    public static final String AVG_TIME_ICON = "¨";
    public static final String AVG_PAGE_ICON = "ª";
    public static final String BOOK_ASSIGN_ICON = "Ş";
    public static final String AVG_NOTES_ICON = "ṋ";
    public static final String AVG_HIGH_ICON = "Ḫ";
    public static final String BOOK_TYPE_ICON = "Ἕ";
    /**
     * The font size 50 exceeds the icon size 48 here, whereas the SN pair puts font size 28 in
     * size 48.
     */
    public static int BM_IC_SIZE = 48;
    public static int BM_IC_FONT_SIZE = 50;
    /**
     * Two texts for one bookmark icon, this one and BM_IC_ADDED_TEXT; only the unselected _FC is
     * set, and both _BGC fields read 0.
     */
    public static String BM_IC_TEXT = "q";
    public static int BM_IC_UNSELECTED_FC = -5790554;
    public static int BM_IC_UNSELECTED_BGC;
    public static int BM_IC_SELECTED_BGC;
    public static String BM_IC_ADDED_TEXT = "p";
    /**
     * TB_BACK_TO_SHELF_IC_TEXT and TB_BACK_TO_BOOKSHELF_IC_TEXT are separate fields holding
     * different strings despite their similar names.
     */
    public static String TB_BACK_TO_SHELF_IC_TEXT = "Ð";
    public static String TB_SETTING_IC_TEXT = "B";
    public static String TB_PEN_IC_TEXT = "f";
    public static String TB_MY_DATA_IC_TEXT = "0";
    public static String TB_PROTRACTOR_IC_TEXT = "ọ";
    public static String TB_THUMBNAILS_IC_TEXT = "g";
    /**
     * A second thumbnails text named for phones; nothing in these fields chooses between it and
     * TB_THUMBNAILS_IC_TEXT.
     */
    public static String TB_THUMBNAILS_PHONE_IC_TEXT = "9";
    public static String TB_SEARCH_IC_TEXT = "d";
    public static String TB_STICKYNOTE_IC_TEXT = "¸";
    public static String TB_BOOK_DATA_IC_TEXT = "b";
    public static String TB_BACK_TO_BOOKSHELF_IC_TEXT = "a";
    public static String TB_CLEAR_FIB_TEXT = "č";
    public static String TB_OVERFLOW_IC_TEXT = "ľ";
    public static String TB_TEACHER_IC_TEXT = "/";
    public static String TB_STUDENT_IC_TEXT = ":";
    /**
     * The only TB entry with state fields: its unselected _BGC has no initializer and reads 0,
     * while the selected pair is set explicitly.
     */
    public static String TB_ANALAYSTICS_IC_TEXT = "Z";
    public static int TB_ANALAYSTICS_IC_UNSELECTED_FC = -1052689;
    public static int TB_ANALAYSTICS_IC_UNSELECTED_BGC;
    public static int TB_ANALAYSTICS_IC_SELECTED_FC = -72436;
    public static int TB_ANALAYSTICS_IC_SELECTED_BGC = -16711423;
    public static String TB_ANALAYSTICS_IC_EXPAND_TEXT = "%";
    public static String TB_ANALAYSTICS_IC_COLAPSE_TEXT = "&";
    /**
     * An int despite the TEXT ending of its name, so it cannot stand in for the String texts
     * around it.
     */
    public static int TB_ANALAYSTICS_IC_BG_TEXT = -15490398;
    /**
     * Positive, unlike most colour-like values here: 1711276032 is 0x66000000, so its top bit is
     * clear and its low three bytes are zero.
     */
    public static int HTML_WINDOW_IC_SELECTED_TEXT_COLOR = 1711276032;
    public static String HTML_WINDOW_DRAG_IC_TEXT = "ď";
    public static String HTML_WINDOW_MINIMIZE_IC_TEXT = "Ʃ";
    public static String PP_IC_TEXT = "A";
    /**
     * Each PT tool has a text plus selected and unselected _FC and _BGC, with every unselected
     * _BGC an explicit 0; default and eraser use -16777216 for the selected _BGC where the others
     * use -15833460.
     */
    public static int PT_DEFAULT_IC_SELECTED_BGC = -16777216;
    public static int PT_DEFAULT_IC_SELECTED_FC = -3983;
    public static int PT_DEFAULT_IC_UNSELECTED_FC = -1;
    public static int PT_DEFAULT_IC_UNSELECTED_BGC = 0;
    public static String PT_DEFAULT_IC_TEXT = "f";
    public static int PT_DISCARD_IC_SELECTED_BGC = -15833460;
    public static int PT_DISCARD_IC_SELECTED_FC = -1;
    public static int PT_DISCARD_IC_UNSELECTED_FC = -8750470;
    public static int PT_DISCARD_IC_UNSELECTED_BGC = 0;
    public static String PT_DISCARD_IC_TEXT = "C";
    /**
     * Text only, with no state fields.
     */
    public static String UNDO_BRIVATEC_TEXT = "<";
    public static String PT_ERASER_IC_TEXT = "$";
    public static int PT_ERASER_IC_SELECTED_BGC = -16777216;
    public static int PT_ERASER_IC_SELECTED_FC = -3983;
    public static int PT_ERASER_IC_UNSELECTED_FC = -1;
    public static int PT_ERASER_IC_UNSELECTED_BGC = 0;
    /**
     * The literal "\"" escapes a double quote, giving a one-character string; all three thickness
     * entries use it with identical numbers, so nothing in these fields sets one thickness apart
     * from another.
     */
    public static String PT_THICKNESS_SMALL_IC_TEXT = "\"";
    public static int PT_THICKNESS_SMALL_IC_SELECTED_BGC = -15833460;
    public static int PT_THICKNESS_SMALL_IC_SELECTED_FC = -16777216;
    public static int PT_THICKNESS_SMALL_IC_UNSELECTED_FC = -16777216;
    public static int PT_THICKNESS_SMALL_IC_UNSELECTED_BGC = 0;
    public static String PT_THICKNESS_MED_IC_TEXT = "\"";
    public static int PT_THICKNESS_MED_IC_SELECTED_BGC = -15833460;
    public static int PT_THICKNESS_MED_IC_SELECTED_FC = -16777216;
    public static int PT_THICKNESS_MED_IC_UNSELECTED_FC = -16777216;
    public static int PT_THICKNESS_MED_IC_UNSELECTED_BGC = 0;
    public static String PT_THICKNESS_BIG_IC_TEXT = "\"";
    public static int PT_THICKNESS_BIG_IC_SELECTED_BGC = -15833460;
    public static int PT_THICKNESS_BIG_IC_SELECTED_FC = -16777216;
    public static int PT_THICKNESS_BIG_IC_UNSELECTED_FC = -16777216;
    public static int PT_THICKNESS_BIG_IC_UNSELECTED_BGC = 0;
    public static String PT_DRAG_IC_TEXT = "3";
    public static int PT_DRAG_IC_SELECTED_BGC = -15833460;
    public static int PT_DRAG_IC_SELECTED_FC = -10921128;
    public static int PT_DRAG_IC_UNSELECTED_FC = -10921128;
    public static int PT_DRAG_IC_UNSELECTED_BGC = 0;
    public static String PT_CLOSE_IC_TEXT = "#";
    public static int PT_CLOSE_IC_SELECTED_BGC = -15833460;
    public static int PT_CLOSE_IC_SELECTED_FC = -7283698;
    public static int PT_CLOSE_IC_UNSELECTED_FC = -1;
    public static int PT_CLOSE_IC_UNSELECTED_BGC = 0;
    /**
     * The yellow, white, blue and black swatches all use text "M" and a selected _BGC of
     * -15833460, with the same _FC in both states, so _FC is what distinguishes them.
     */
    public static int PT_YELLOW_IC_SELECTED_BGC = -15833460;
    public static int PT_YELLOW_IC_SELECTED_FC = -478208;
    public static int PT_YELLOW_IC_UNSELECTED_FC = -478208;
    public static int PT_YELLOW_IC_UNSELECTED_BGC = 0;
    public static String PT_YELLOW_IC_TEXT = "M";
    public static int PT_WHITE_IC_SELECTED_BGC = -15833460;
    public static int PT_WHITE_IC_SELECTED_FC = -1;
    public static int PT_WHITE_IC_UNSELECTED_FC = -1;
    public static int PT_WHITE_IC_UNSELECTED_BGC = 0;
    public static String PT_WHITE_IC_TEXT = "M";
    public static int PT_BLUE_IC_SELECTED_BGC = -15833460;
    public static int PT_BLUE_IC_SELECTED_FC = -16733699;
    public static int PT_BLUE_IC_UNSELECTED_FC = -16733699;
    public static int PT_BLUE_IC_UNSELECTED_BGC = 0;
    public static String PT_BLUE_IC_TEXT = "M";
    public static int PT_BLACK_IC_SELECTED_BGC = -15833460;
    public static int PT_BLACK_IC_SELECTED_FC = -16777216;
    public static int PT_BLACK_IC_UNSELECTED_FC = -16777216;
    public static int PT_BLACK_IC_UNSELECTED_BGC = 0;
    public static String PT_BLACK_IC_TEXT = "M";
    /**
     * A unitless font size of 20, against 28 for SN_IC_FONT_SIZE.
     */
    public static int OS_IC_FONT_SIZE = 20;
    public static String OS_LINK_IC_ACTIVITY_TEXT = "]";
    /**
     * Each OS link type repeats 255 for selected _BGC, selected _FC and unselected _BGC, with -1
     * for unselected _FC; 255 is 0x000000FF, so its top three bytes are zero, unlike -1 which has
     * every bit set.
     */
    public static int OS_LINK_IC_ACTIVITY_SELECTED_BGC = 255;
    public static int OS_LINK_IC_ACTIVITY_SELECTED_FC = 255;
    public static int OS_LINK_IC_ACTIVITY_UNSELECTED_FC = -1;
    public static int OS_LINK_IC_ACTIVITY_UNSELECTED_BGC = 255;
    public static String OS_LINK_IC_AUDIO_TEXT = "i";
    public static int OS_LINK_IC_AUDIO_SELECTED_BGC = 255;
    public static int OS_LINK_IC_AUDIO_SELECTED_FC = 255;
    public static int OS_LINK_IC_AUDIO_UNSELECTED_FC = -1;
    public static int OS_LINK_IC_AUDIO_UNSELECTED_BGC = 255;
    /**
     * The comment type has no BD_RESOURCES counterpart, and its text "[" appears nowhere else in
     * this class.
     */
    public static String OS_LINK_IC_COMMENT_TEXT = "[";
    public static int OS_LINK_IC_COMMENT_SELECTED_BGC = 255;
    public static int OS_LINK_IC_COMMENT_SELECTED_FC = 255;
    public static int OS_LINK_IC_COMMENT_UNSELECTED_FC = -1;
    public static int OS_LINK_IC_COMMENT_UNSELECTED_BGC = 255;
    public static String OS_LINK_IC_DOCUMENT_TEXT = "h";
    public static int OS_LINK_IC_DOCUMENT_SELECTED_BGC = 255;
    public static int OS_LINK_IC_DOCUMENT_SELECTED_FC = 255;
    public static int OS_LINK_IC_DOCUMENT_UNSELECTED_FC = -1;
    public static int OS_LINK_IC_DOCUMENT_UNSELECTED_BGC = 255;
    public static String OS_LINK_IC_IMAGE_TEXT = "k";
    public static int OS_LINK_IC_IMAGE_SELECTED_BGC = 255;
    public static int OS_LINK_IC_IMAGE_SELECTED_FC = 255;
    public static int OS_LINK_IC_IMAGE_UNSELECTED_FC = -1;
    public static int OS_LINK_IC_IMAGE_UNSELECTED_BGC = 255;
    public static String OS_LINK_IC_INTERACTIVE_TEXT = "l";
    public static int OS_LINK_IC_INTERACTIVE_SELECTED_BGC = 255;
    public static int OS_LINK_IC_INTERACTIVE_SELECTED_FC = 255;
    public static int OS_LINK_IC_INTERACTIVE_UNSELECTED_FC = -1;
    public static int OS_LINK_IC_INTERACTIVE_UNSELECTED_BGC = 255;
    public static String OS_LINK_IC_Standalone_Instruction_TEXT = "ā";
    public static int OS_LINK_IC_Standalone_Instruction_SELECTED_BGC = 255;
    public static int OS_LINK_IC_Standalone_Instruction_SELECTED_FC = 255;
    public static int OS_LINK_IC_Standalone_Instruction_UNSELECTED_FC = -1;
    public static int OS_LINK_IC_Standalone_Instruction_UNSELECTED_BGC = 255;
    public static String OS_LINK_IC_TOCGOTO_TEXT = "o";
    public static int OS_LINK_IC_TOCGOTO_SELECTED_BGC = 255;
    public static int OS_LINK_IC_TOCGOTO_SELECTED_FC = 255;
    public static int OS_LINK_IC_TOCGOTO_UNSELECTED_FC = -1;
    public static int OS_LINK_IC_TOCGOTO_UNSELECTED_BGC = 255;
    public static String OS_LINK_IC_JUMP_TO_BOOK_TEXT = "ə";
    public static int OS_LINK_IC_JUMP_TO_BOOK_SELECTED_BGC = 255;
    public static int OS_LINK_IC_JUMP_TO_BOOK_SELECTED_FC = 255;
    public static int OS_LINK_IC_JUMP_TO_BOOK_UNSELECTED_FC = -1;
    public static int OS_LINK_IC_JUMP_TO_BOOK_UNSELECTED_BGC = 255;
    public static String OS_LINK_IC_KITABOO_ACTIVITY_TEXT = "Ø";
    public static int OS_LINK_IC_KITABOO_ACTIVITY_SELECTED_BGC = 255;
    public static int OS_LINK_IC_KITABOO_ACTIVITY_SELECTED_FC = 255;
    public static int OS_LINK_IC_KITABOO_ACTIVITY_UNSELECTED_FC = -1;
    public static int OS_LINK_IC_KITABOO_ACTIVITY_UNSELECTED_BGC = 255;
    public static String OS_LINK_IC_MULTILINK_TEXT = "@";
    public static int OS_LINK_IC_MULTILINK_SELECTED_BGC = 255;
    public static int OS_LINK_IC_MULTILINK_SELECTED_FC = 255;
    public static int OS_LINK_IC_MULTILINK_UNSELECTED_FC = -1;
    public static int OS_LINK_IC_MULTILINK_UNSELECTED_BGC = 255;
    public static String OS_LINK_IC_WEBLINK_TEXT = "n";
    public static int OS_LINK_IC_WEBLINK_SELECTED_BGC = 255;
    public static int OS_LINK_IC_WEBLINK_SELECTED_FC = 255;
    public static int OS_LINK_IC_WEBLINK_UNSELECTED_FC = -1;
    public static int OS_LINK_IC_WEBLINK_UNSELECTED_BGC = 255;
    public static String OS_LINK_IC_VIDEO_TEXT = "j";
    public static int OS_LINK_IC_VIDEO_SELECTED_BGC = 255;
    public static int OS_LINK_IC_VIDEO_SELECTED_FC = 255;
    public static int OS_LINK_IC_VIDEO_UNSELECTED_FC = -1;
    public static int OS_LINK_IC_VIDEO_UNSELECTED_BGC = 255;
    /**
     * Slideshow and zoom image have no BD_RESOURCES counterpart; zoom image has text only.
     */
    public static String OS_LINK_IC_SLIDESHOW_TEXT = "Ã";
    public static int OS_LINK_IC_SLIDESHOW_SELECTED_BGC = 255;
    public static int OS_LINK_IC_SLIDESHOW_SELECTED_FC = 255;
    public static int OS_LINK_IC_SLIDESHOW_UNSELECTED_FC = -1;
    public static int OS_LINK_IC_SLIDESHOW_UNSELECTED_BGC = 255;
    public static String OS_LINK_IC_ZOOMIMAGE_TEXT = "Ĝ";
    /**
     * The four glossary link fields set only an unselected _FC, all -16777216, and have no text
     * fields of their own.
     */
    public static int OS_LINK_IC_GLOSSARY_IMAGE_UNSELECTED_FC = -16777216;
    public static int OS_LINK_IC_GLOSSARY_VIDEO_UNSELECTED_FC = -16777216;
    public static int OS_LINK_IC_GLOSSARY_AUDIO_UNSELECTED_FC = -16777216;
    public static int OS_LINK_IC_GLOSSARY_WEBLINK_UNSELECTED_FC = -16777216;
    /**
     * Both heights start at 42 but are separate fields, so reassigning one leaves the other at 42.
     */
    public static int FooterBasicHeight = 42;
    public static int FOOTERHEIGHT = 42;
    public static int FOOTER_PANEL_BG_COLOR = -1513240;
    /**
     * Has no initializer and reads 0, beside a text colour of -1.
     */
    public static int DOWNLOAD_PAUSE_IC_BG_COLOR;
    public static int DOWNLOAD_PAUSE_IC_TEXTCOLOR = -1;
    /**
     * These expand and collapse texts, "5" and "X", differ from the TB_ANALAYSTICS pair "%" and
     * "&".
     */
    public static String AN_CLASS_EXPAND_IC_TEXT = "5";
    public static String AN_CLASS_COLAPSE_IC_TEXT = "X";
    /**
     * Each assessment pen and colour entry puts -1 in its selected _BGC and an explicit 0 in its
     * unselected _FC and _BGC, so the selected _FC carries the distinguishing value.
     */
    public static String ASSESSMENTS_BIG_PEN_DEFAULT_IC_TEXT = "\"";
    public static int ASSESSMENTS_BIG_PEN_DEFAULT_IC_SELECTED_BGC = -1;
    public static int ASSESSMENTS_BIG_PEN_DEFAULT_IC_SELECTED_FC = -18176;
    public static int ASSESSMENTS_BIG_PEN_DEFAULT_IC_UNSELECTED_FC = 0;
    public static int ASSESSMENTS_BIG_PEN_DEFAULT_IC_UNSELECTED_BGC = 0;
    public static String ASSESSMENTS_SMALL_PEN_DEFAULT_IC_TEXT = "\"";
    public static int ASSESSMENTS_SMALL_PEN_DEFAULT_IC_SELECTED_BGC = -1;
    /**
     * Omits DEFAULT from its name, unlike the other small-pen fields, so names built from the
     * ASSESSMENTS_SMALL_PEN_DEFAULT_IC_ prefix do not reach it.
     */
    public static int ASSESSMENTS_SMALL_PEN_IC_SELECTED_FC = -18176;
    public static int ASSESSMENTS_SMALL_PEN_DEFAULT_IC_UNSELECTED_FC = 0;
    public static int ASSESSMENTS_SMALL_PEN_DEFAULT_IC_UNSELECTED_BGC = 0;
    /**
     * Green and red share the text "M" with the PT swatches; red's selected _FC, -65536, is
     * 0xFFFF0000.
     */
    public static String ASSESSMENTS_GREEN_DEFAULT_IC_TEXT = "M";
    public static int ASSESSMENTS_GREEN_DEFAULT_IC_SELECTED_BGC = -1;
    public static int ASSESSMENTS_GREEN_DEFAULT_IC_SELECTED_FC = -7092980;
    public static int ASSESSMENTS_GREEN_DEFAULT_IC_UNSELECTED_FC = 0;
    public static int ASSESSMENTS_GREEN_DEFAULT_IC_UNSELECTED_BGC = 0;
    public static String ASSESSMENTS_RED_DEFAULT_IC_TEXT = "M";
    public static int ASSESSMENTS_RED_DEFAULT_IC_SELECTED_BGC = -1;
    public static int ASSESSMENTS_RED_DEFAULT_IC_SELECTED_FC = -65536;
    public static int ASSESSMENTS_RED_DEFAULT_IC_UNSELECTED_FC = 0;
    public static int ASSESSMENTS_RED_DEFAULT_IC_UNSELECTED_BGC = 0;
    /**
     * Selected _FC and _BGC are both -1 here, so in the selected state the two fields hold the
     * same number.
     */
    public static String ASSESSMENTS_PEN_DEFAULT_IC_TEXT = "f";
    public static int ASSESSMENTS_PEN_DEFAULT_IC_SELECTED_BGC = -1;
    public static int ASSESSMENTS_PEN_DEFAULT_IC_SELECTED_FC = -1;
    public static int ASSESSMENTS_PEN_DEFAULT_IC_UNSELECTED_FC = 0;
    public static int ASSESSMENTS_PEN_DEFAULT_IC_UNSELECTED_BGC = 0;
    /**
     * Only a text and a selected _FC exist for submit; -8355712 is 0xFF808080, and no _BGC or
     * unselected fields follow.
     */
    public static String ASSESSMENTS_SUMBIT_DEFAULT_IC_TEXT = "F";
    public static int ASSESSMENTS_SUMBIT_IC_SELECTED_FC = -8355712;
}

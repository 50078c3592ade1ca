/*
 * Holds one user's reader and bookshelf configuration: boolean feature toggles, plus theme
 * colours, font sizes and font faces kept as strings and mostly seeded from ThemeColorConstant,
 * plus a few URLs, checksums and int limits. Nearly every member is a plain getter and setter pair
 * with no validation, so whatever string a caller stores, null included, is handed back unchanged.
 * The one flow with logic is updateSettingsFromService. It reads a second instance through its
 * public getters and copies the logo URLs, the theme and font JSON URLs and checksums, every
 * boolean flag and the pen colours onto this object, then calls broadcastChangeToListeners.
 * Listeners are kept as SoftReference entries in one ArrayList that add, remove and broadcast all
 * share, and an entry whose referent has been cleared is skipped but stays in the list.
 */
package com.rentalio.kitaboocloud.datamodel;

import com.rentalio.kitaboo.constants.utils.ThemeColorConstant;
import com.rentalio.kitaboocloud.interfaces.IDestroyable;
import com.rentalio.kitaboocloud.interfaces.ISetting;
import com.rentalio.kitaboocloud.listeners.SettingUpdateListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.json.JSONArray;

public class UserSettingVO implements ISetting, IDestroyable {

    /**
     * Stored exactly as given, with no date parsing or format check. It starts null, and
     * updateSettingsFromService does not copy it, so only setBookExpiry changes it.
     */
    private String bookExpiry;
    /**
     * Sharing, notes, highlights, the four student/teacher note and highlight variants, pen,
     * search and both review flags default to true. An instance that never receives a service
     * update therefore reports these features as on. fillReaderSetting overwrites each of them
     * from the incoming object, with no merge against the local value.
     */
    private boolean mIsUgcShareEnabled = true;
    private boolean mIsNoteEnabled = true;
    private boolean mIsHighlightEnabled = true;
    /**
     * These four flags have is-prefixed getters and setters that drop the Is, such as
     * isHighlightStudentStudentEnable and setHighlightStudentStudentEnable, unlike the getIs...
     * style of the flags around them. fillReaderSetting reads the incoming values through these
     * is-getters, so renaming one means changing that copy step too.
     */
    private boolean mIsHighlightStudentStudentEnable = true;
    private boolean mIsHighlightTeacherStudentEnable = true;
    private boolean mIsNoteStudentStudentEnable = true;
    private boolean mIsNoteTeacherStudentEnable = true;
    private boolean mIsPenEnabled = true;
    private boolean mIsSearchEnabled = true;
    private boolean mIsTeacherBrivaTecReviewEnabled = true;
    /**
     * Exposed through getIsStudentReviewEnabled and setIsStudentReviewEnabled, whose names do not
     * match this field. fillReaderSetting copies it through that getter, so source and target
     * refer to the same field despite the different wording.
     */
    private boolean mIsTeachStudentReviewEnabled = true;
    /**
     * Analytics and automatic log-off start as false, the reverse of the flags above. An instance
     * that is never updated from the service reports both as disabled until a setter or
     * fillReaderSetting changes them.
     */
    private boolean mIsAnalyticsEnabled = false;
    private boolean mIsAutoLogOffEnabled = false;

    /**
     * Bookmark, the two bookshelf variants and the download-size popup all start false. Their
     * accessors use the getIsm..., ism... and setm... forms declared just below, and
     * fillReaderSetting copies all four from the incoming object through those getters.
     */
    private boolean mBookmarkEnable = false;
    private boolean mNewBookShelfEnable = false;
    private boolean mOldBookShelfEnable = false;
    private boolean mBookDownloadSizePopup = false;


    //AudioMute
    private String mIsAudioMute;

    /**
     * fillReaderSetting calls this getter on the incoming object, so its unusual ism prefix is
     * part of the copy path and cannot be renamed on its own.
     */
    public boolean ismBookDownloadSizePopup() {
        return mBookDownloadSizePopup;
    }

    public void setmBookDownloadSizePopup(boolean mBookDownloadSizePopup) {
        this.mBookDownloadSizePopup = mBookDownloadSizePopup;
    }

    /**
     * Nothing in this class ties this flag to mOldBookShelfEnable. Both can be true, or both
     * false, at once, because each is set and copied independently.
     */
    public boolean getIsmNewBookShelfEnable() {
        return mNewBookShelfEnable;
    }

    public void setmNewBookShelfEnable(boolean mNewBookShelfEnable) {
        this.mNewBookShelfEnable = mNewBookShelfEnable;
    }

    public boolean getIsmBookmarkEnable() {
        return mBookmarkEnable;
    }

    public void setmBookmarkEnable(boolean mBookmarkEnable) {
        this.mBookmarkEnable = mBookmarkEnable;
    }

    public boolean getIsmOldBookShelfEnable() {
        return mOldBookShelfEnable;
    }

    public void setmOldBookShelfEnable(boolean mOldBookShelfEnable) {
        this.mOldBookShelfEnable = mOldBookShelfEnable;
    }

    /**
     * Both logo URLs start null. updateSettingsFromService copies the client logo URL as its very
     * first step, and the institute logo URL is copied next, inside fillInstituteSettings. The
     * getters getBookshelfClientLogoUrl and getBookshelfInstituteLogoUrl drop the doubled B of
     * these field names.
     */
    private String mBbookshelfClientlogoUrl;
    private String mBbookshelfInstituteLogoUrl;

    // Book shelf apparance
    private String mBookShelBack;
    /**
     * This field, mBookShelBack above it and mBookShelfSubHeader below it have no initializer, so
     * their getters return null until a setter runs. Code that turns these into colours has to
     * handle null, unlike the ThemeColorConstant-seeded fields that follow.
     */
    private String mBookShelfFontColor;
    private String mBookShelfSubHeader;

    /**
     * From here on, most appearance fields take their default from ThemeColorConstant, so each new
     * instance carries the built-in palette. A setter replaces one entry at a time.
     * updateSettingsFromService assigns none of these colour or font fields, so a value set
     * earlier survives a service update.
     */
    private String mBookShelfHeader = ThemeColorConstant.BOOKSHELF_HEADER_BACKGROUND;

    private String mBookShelfDownloadedArea = ThemeColorConstant.BOOKSHELF_CAROUSEL_BACKGROUND;

    private String mBookShelfFooter = ThemeColorConstant.BOOKSHELF_FOOTER_BACKGROUND;

    /**
     * Field names and constants are paired crosswise here. The icons colour takes
     * BOOKSHELF_HEADER_COLOR, the user text field takes BOOKSHELF_CAROUSEL_COLOR and the next
     * field takes BOOKSHELF_FOOTER_COLOR. Changing one of those constants moves the default of the
     * field it is assigned to, not of the field whose name looks similar.
     */
    private String mBookShelfIconsColor = ThemeColorConstant.BOOKSHELF_HEADER_COLOR;

    private String mBookShelfUsertxt = ThemeColorConstant.BOOKSHELF_CAROUSEL_COLOR;
    private String mBookShelfPoweredByKitaboo = ThemeColorConstant.BOOKSHELF_FOOTER_COLOR;

    /**
     * The book-selection, book-detail and button colours are reached through snake_case accessors
     * such as get_bookshelf_book_selection_background. Those setters take a plain background or
     * color parameter, and each pair reads and writes exactly one field.
     */
    private String mBookshelfBookSelectionBackground = ThemeColorConstant.BOOKSHELF_SELECTED_BOOK_BACKGROUND;

    private String mBookshelfBookSelectionColor = ThemeColorConstant.BOOKSHELF_SELECTED_BOOK_COLOR;
    private String mBookshelfBookDetailBackground = ThemeColorConstant.BOOKSHELF_BOOK_DETAILS_BACKGROUND;
    private String mBookshelfBookDetailColor = ThemeColorConstant.BOOKSHELF_BOOK_DETAILS_COLOR;
    private String mBookshelfBtnLaunchBackground = ThemeColorConstant.BOOKSHELF_BUTTON_LAUNCH_BACKGROUND;
    private String mBookshelfBtnLaunchColor = ThemeColorConstant.BOOKSHELF_BUTTON_LAUNCH_COLOR;
    /**
     * The delete-button pair starts from the BOOKSHELF_BUTTON_ARCHIVE constants, so its default
     * look is the archive button's. The accessors keep the btnDelete spelling, as in
     * get_bookshelf_btnDelete_background.
     */
    private String mBookshelfBtnDeleteBackground = ThemeColorConstant.BOOKSHELF_BUTTON_ARCHIVE_BACKGROUND;
    private String mBookshelfBtnDeleteColor = ThemeColorConstant.BOOKSHELF_BUTTON_ARCHIVE_COLOR;
    private String mBookshelfBtnStatisticsBackground = ThemeColorConstant.BOOKSHELF_BUTTON_STATISTIC_BACKGROUND;
    private String mBookshelfBtnStatisticsColor = ThemeColorConstant.BOOKSHELF_BUTTON_STATISTIC_COLOR;


    //Reader Color
    private String mReaderHeader = ThemeColorConstant.READER_HEADER_BACKGROUND;
    /**
     * Reader colours follow the same pattern: a ThemeColorConstant default and snake_case
     * get_reader_ and set_reader_ accessors. The one exception is the highlight-data field, whose
     * accessors use getm and setm naming instead.
     */
    private String mReaderIconBackground = ThemeColorConstant.READER_ICON_BACKGROUND;
    private String mReaderIconColor = ThemeColorConstant.READER_ICON_COLOR;
    private String mReaderIconSelectedBackground =ThemeColorConstant.READER_ICON_SELECTED_BACKGROUND;
    private String mReaderIconSelectedColor = ThemeColorConstant.READER_ICON_SELECTED_COLOR;
    private String mReaderDefaultPanelBackground = ThemeColorConstant.READER_DEFAULT_PANEL_BACKGROUND;
    private String mReaderDefaultPanelColor = ThemeColorConstant.READER_DEFAULT_PANEL_COLOR;
    private String mReaderDefaultPanelDivider = ThemeColorConstant.READER_DEFAULT_PANEL_DIVIDER;
    private String mReaderDefaultPanelMetadata = ThemeColorConstant.READER_DEFAULT_PANEL_METADATA;
    private String mReaderDefaultPanelHighlightData = ThemeColorConstant.READER_DEFAULT_PANEL_HIGHLIGHT_DATA;
    private String mReaderDefaultPanelActions = ThemeColorConstant.READER_DEFAULT_PANEL_ACTION;
    /**
     * Declared without the m prefix, like ReaderBookmarkSelectedColor and
     * ReaderThumbnailPanelSelection below. Each is read and written only by its snake_case
     * accessor pair, such as get_reader_tab_background, so the field spelling has no effect
     * outside this class.
     */
    private String ReaderTabBackground = ThemeColorConstant.READER_TAB_BACKGROUND;
    private String mReaderTabColor = ThemeColorConstant.READER_TAB_COLOR;
    private String mReaderBookmarkDefaultColor = ThemeColorConstant.READER_BOOKMARK_COLOR;
    private String ReaderBookmarkSelectedColor = ThemeColorConstant.READER_BOOKMARK_SELECTED_COLOR;
    private String mReaderThumbnailPanelBackground = ThemeColorConstant.READER_THUMBNAIL_PANEL_BACKGROUND;
    private String mReaderThumbnailPanelColor = ThemeColorConstant.READER_THUMBNAIL_PANEL_COLOR;
    private String ReaderThumbnailPanelSelection = ThemeColorConstant.READER_THUMBNAIL_PANEL_SELECTION;

    //Reader Brivatec
    private String mReaderBrivatecSelection = ThemeColorConstant.READER_BRIVATEC_SELECTION;
    private String mReaderBrivatecBackground = ThemeColorConstant.READER_BRIVATEC_BACKGROUND;
    /**
     * The reader menu and panel fields from here to mReaderMenuIconBackground have no initializer,
     * except mReaderFont and mReaderFooter, so the rest read back as null until set. No service
     * copy fills them.
     */
    private String mReaderMenuNote;
    private String mReaderPanelSelection;

    private String mReaderPanelColumn2;


    private String mReaderMenuSelection;
    private String mReaderPanelHeader;


    private String mReaderMenuIconsColor;

    private String mReaderTabSelection;

    /**
     * A literal hex colour string rather than a ThemeColorConstant entry, so changing the shared
     * palette constants does not move this default.
     */
    private String mReaderFont = "#000000";

    private String mReaderSecondColoumn;

    /**
     * Seeded from READER_FOOTER_BACKGROUND, unlike the uninitialised reader menu fields around it,
     * so getReaderFooter returns a non-null value on a fresh instance.
     */
    private String mReaderFooter = ThemeColorConstant.READER_FOOTER_BACKGROUND;

    private String mReaderPoweredByKitaboo;

    private String mReaderMenuIconSelect;

    private String mReaderMenuIconBackground;

    /**
     * Null until set. fillReaderSetting assigns the incoming object's JSONArray reference, so
     * after an update this instance and the source share one array, and a change made through
     * either getPenColors shows in both.
     */
    private JSONArray penColors;

    /**
     * Defaults to 0. No range check is made, and updateSettingsFromService does not copy it, so
     * only setReLoginTime changes it.
     */
    private int reLoginTime;

    /**
     * Starts at 600 and takes any int through its setter, including zero or negative values, since
     * nothing here bounds it. It is not part of the service copy.
     */
    private int mReaderAnalyticsTimespentUpperLimit = 600;

    /**
     * Listeners are held through SoftReference, so this list alone does not keep them reachable.
     * An entry whose referent has been cleared stays in the list, is skipped by
     * broadcastChangeToListeners and cannot be matched by removeSettingsUpdatedDelegate. ArrayList
     * is not synchronized, so registering and broadcasting from several threads needs outside
     * locking.
     */
    private ArrayList<SoftReference<SettingUpdateListener>> mListeners = new ArrayList<>();

    /**
     * Theme and font JSON checksums and URLs start null. Along with the client logo URL, they are
     * the fields updateSettingsFromService copies itself before it hands off to
     * fillInstituteSettings.
     */
    private String mThemeJsonCheckSum;
    private String mFontJsonCheckSum;
    private String mThemeJsonUrl;
    private String mFontJsonUrl;


    /************************************ Image Caption Color ******************************/
    private String mImageCaptionTextColor = ThemeColorConstant.READER_IMAGE_CAPTION_COLOR;
    /**
     * The background field takes the _IMAGE_BACKGROUND caption constant, while the main background
     * field below takes the plain READER_IMAGE_CAPTION_BACKGROUND one.
     */
    private String mImageCaptionBackgroundColor = ThemeColorConstant.READER_IMAGE_CAPTION_IMAGE_BACKGROUND;
    private String mImageCaptionMainBackgroundColor = ThemeColorConstant.READER_IMAGE_CAPTION_BACKGROUND;

    /*************************** Profile Setting Color ************************************/
    private String mProfileSettingBackgroundColor = ThemeColorConstant.BOOKSHELF_SIDE_MENU_BACKGROUND;
    /**
     * These profile-setting colours start from the BOOKSHELF_SIDE_MENU constants, not the PROFILE
     * ones. By default they match the bookshelf side menu and are independent of the profile page
     * fields further down.
     */
    private String mProfileIconColor = ThemeColorConstant.BOOKSHELF_SIDE_MENU_ICON_COLOR;
    private String mProfileSettingColor = ThemeColorConstant.BOOKSHELF_SIDE_MENU_COLOR;

    /************************** Book Collection Color ***********************************/
    private String mBookCollectionBackground = ThemeColorConstant.BOOK_COLLECTION_BACKGROUND;
    /**
     * Seeded from BOOK_COLLECTION_BACKGROUND_COLOR, a different constant from the one used for the
     * collection background above it.
     */
    private String mBookCollectionColor = ThemeColorConstant.BOOK_COLLECTION_BACKGROUND_COLOR;

    /************************** Book Shelf Font ***********************************/
    private String mBookShelfFontSize = ThemeColorConstant.BOOKSHELF_CAROUSEL_FONT_SIZE;
    /**
     * Font sizes are stored as strings, like colours. Any numeric use needs a conversion by
     * whoever reads the value, and a non-numeric string is accepted here without complaint.
     */
    private String mBookShelfHeaderFontSize = ThemeColorConstant.BOOKSHELF_CAROUSEL_HEADER_FONT_SIZE;
    /**
     * Every font-face field, and every RAM font-file field, is initialised from the same
     * DEFAULT_FONT_FACE constant. Changing that constant moves all their defaults together, while
     * each setter changes only its own field.
     */
    private String mBookShelfHeaderFontFace = ThemeColorConstant.DEFAULT_FONT_FACE;

    /***************************** Download Color ******************************************/
    private String mDownloadColor = ThemeColorConstant.DOWNLOAD_ALL_COLOR;
    /**
     * The download font size is a string default from DOWNLOAD_ALL_FONT_SIZE, paired with the
     * DOWNLOAD_ALL_COLOR default above. Neither is touched by the service copy.
     */
    private String mDownloadFontSize = ThemeColorConstant.DOWNLOAD_ALL_FONT_SIZE;

    /****************************** Side Menu ***************************************/
    private String mSideMenuBackground = ThemeColorConstant.SIDE_MENU_ITEM_BACKGROUND;
    /**
     * The side menu fields form blocks for the header title, category item, profile setting and
     * sign-out entries. Each block holds a background, colour, font size and font face. The last
     * three blocks add an icon colour, and the category item block also has a selected background.
     */
    private String mSideMenuDottedLine = ThemeColorConstant.SIDE_MENU_ITEM_DOTTED_LINE;

    private String mSideMenuHeaderTitleBackground = ThemeColorConstant.SIDE_MENU_ITEM_HEADER_TITLE_BACKGROUND;
    private String mSideMenuHeaderTitleColor = ThemeColorConstant.SIDE_MENU_ITEM_HEADER_TITLE_COLOR;
    private String mSideMenuHeaderTitleFontSize = ThemeColorConstant.SIDE_MENU_ITEM_HEADER_TITLE_FONT_SIZE;
    private String mSideMenuHeaderTitleFontFace = ThemeColorConstant.DEFAULT_FONT_FACE;

    private String mSideMenuCategoryItemBackground = ThemeColorConstant.SIDE_MENU_ITEM_CATEGORY_ITEM_BACKGROUND;
    private String mSideMenuCategoryItemSelectedBackground = ThemeColorConstant.SIDE_MENU_ITEM_CATEGORY_ITEM_SELECTED_BACKGROUND;
    private String mSideMenuCategoryItemIconColor = ThemeColorConstant.SIDE_MENU_ITEM_CATEGORY_ITEM_ICON_COLOR;
    private String mSideMenuCategoryItemColor = ThemeColorConstant.SIDE_MENU_ITEM_CATEGORY_ITEM_COLOR;
    private String mSideMenuCategoryItemFontSize = ThemeColorConstant.SIDE_MENU_ITEM_CATEGORY_ITEM_FONT_SIZE;
    private String mSideMenuCategoryItemFontFace = ThemeColorConstant.DEFAULT_FONT_FACE;

    private String mSideMenuProfileSettingBackground = ThemeColorConstant.SIDE_MENU_ITEM_PROFILE_SETTING_BACKGROUND;
    private String mSideMenuProfileSettingIconColor = ThemeColorConstant.SIDE_MENU_ITEM_PROFILE_SETTING_ICON_COLOR;
    private String mSideMenuProfileSettingColor = ThemeColorConstant.SIDE_MENU_ITEM_PROFILE_SETTING_COLOR;
    private String mSideMenuProfileSettingFontSize = ThemeColorConstant.SIDE_MENU_ITEM_PROFILE_SETTING_FONT_SIZE;
    private String mSideMenuProfileSettingFontFace = ThemeColorConstant.DEFAULT_FONT_FACE;

    private String mSideMenuSignOutBackground = ThemeColorConstant.SIDE_MENU_ITEM_SIGN_OUT_BACKGROUND;
    private String mSideMenuSignOutIconColor = ThemeColorConstant.SIDE_MENU_ITEM_SIGN_OUT_ICON_COLOR;
    private String mSideMenuSignOutColor = ThemeColorConstant.SIDE_MENU_ITEM_SIGN_OUT_COLOR;
    private String mSideMenuSignOutFontSize = ThemeColorConstant.SIDE_MENU_ITEM_SIGN_OUT_FONT_SIZE;
    private String mSideMenuSignOutFontFace = ThemeColorConstant.DEFAULT_FONT_FACE;

    /********************************* RAM Popup Color *******************************/
    private String mRAMBGBackground = ThemeColorConstant.RAM_BG_BACKGROUND;
    /**
     * In the RAM popup, the title, close and option-text blocks each pair a background, colour and
     * font size with a font file. The three button blocks add border, icon and icon-border
     * colours.
     */
    private String mRAMBGBorderColor = ThemeColorConstant.RAM_BG_BORDER_COLOR;

    /**
     * The title colour is seeded from RAM_BG_ITEM_HEADER_TITLE_COLOR, whose name breaks the
     * RAM_BG_HEADER_TITLE pattern of its neighbours. Check that constant when changing the title
     * colour default.
     */
    private String mRAMTitleBackground = ThemeColorConstant.RAM_BG_HEADER_TITLE_BACKGROUND;
    private String mRAMTitleColor = ThemeColorConstant.RAM_BG_ITEM_HEADER_TITLE_COLOR;
    private String mRAMTitleFontSize = ThemeColorConstant.RAM_BG_HEADER_TITLE_FONT_SIZE;
    /**
     * Named FontFile but seeded from DEFAULT_FONT_FACE, so getRAMTitleFontFile returns the same
     * default string as the font-face getters elsewhere in the class.
     */
    private String mRAMTitleFontFile = ThemeColorConstant.DEFAULT_FONT_FACE;

    private String mRAMCloseBackground = ThemeColorConstant.RAM_CLOSE_BACKGROUND;
    private String mRAMCloseColor = ThemeColorConstant.RAM_CLOSE_COLOR;
    private String mRAMCloseFontSize = ThemeColorConstant.RAM_CLOSE_SIZE;
    private String mRAMCloseFontFile = ThemeColorConstant.DEFAULT_FONT_FACE;

    private String mRAMOptionTextBackground = ThemeColorConstant.RAM_OPTION_TEXT_BACKGROUND;
    private String mRAMOptionTextColor = ThemeColorConstant.RAM_OPTION_TEXT_COLOR;
    private String mRAMOptionTextFontSize = ThemeColorConstant.RAM_OPTION_TEXT_FONT_SIZE;
    private String mRAMOptionTextFontFile = ThemeColorConstant.DEFAULT_FONT_FACE;

    /**
     * The LMR, AutoPlay and RTM button blocks have the same shape of seven fields each. Their
     * background, colour, font size and font file accessors come first. The icon, border and
     * icon-border accessors are declared separately, later in the class.
     */
    private String mRAMButtonLMRBackground = ThemeColorConstant.RAM_BUTTON_LMR_BACKGROUND;
    private String mRAMButtonLMRBorderColor = ThemeColorConstant.RAM_BUTTON_LMR_BORDER_COLOR;
    private String mRAMButtonLMRIconColor = ThemeColorConstant.RAM_BUTTON_LMR_ICON_COLOR;
    private String mRAMButtonLMRIconBorderColor = ThemeColorConstant.RAM_BUTTON_LMR_ICON_BORDER_COLOR;
    private String mRAMButtonLMRColor = ThemeColorConstant.RAM_BUTTON_LMR_COLOR;
    private String mRAMButtonLMRFontSize = ThemeColorConstant.RAM_BUTTON_LMR_FONT_SIZE;
    private String mRAMButtonLMRFontFile = ThemeColorConstant.DEFAULT_FONT_FACE;

    private String mRAMButtonAutoPlayBackground = ThemeColorConstant.RAM_BUTTON_AUTO_PLAY_BACKGROUND;
    private String mRAMButtonAutoPlayBorderColor = ThemeColorConstant.RAM_BUTTON_AUTO_PLAY_BORDER_COLOR;
    private String mRAMButtonAutoPlayIconColor = ThemeColorConstant.RAM_BUTTON_AUTO_PLAY_ICON_COLOR;
    private String mRAMButtonAutoPlayIconBorderColor = ThemeColorConstant.RAM_BUTTON_AUTO_PLAY_ICON_BORDER_COLOR;
    private String mRAMButtonAutoPlayColor = ThemeColorConstant.RAM_BUTTON_AUTO_PLAY_COLOR;
    private String mRAMButtonAutoPlayFontSize = ThemeColorConstant.RAM_BUTTON_AUTO_PLAY_FONT_SIZE;
    private String mRAMButtonAutoPlayFontFile = ThemeColorConstant.DEFAULT_FONT_FACE;

    private String mRAMButtonRTMBackground = ThemeColorConstant.RAM_BUTTON_RTM_BACKGROUND;
    private String mRAMButtonRTMBorderColor = ThemeColorConstant.RAM_BUTTON_RTM_BORDER_COLOR;
    private String mRAMButtonRTMIconColor = ThemeColorConstant.RAM_BUTTON_RTM_ICON_COLOR;
    private String mRAMButtonRTMIconBorderColor = ThemeColorConstant.RAM_BUTTON_RTM_ICON_BORDER_COLOR;
    private String mRAMButtonRTMColor = ThemeColorConstant.RAM_BUTTON_RTM_COLOR;
    private String mRAMButtonRTMFontSize = ThemeColorConstant.RAM_BUTTON_RTM_FONT_SIZE;
    private String mRAMButtonRTMFontFile = ThemeColorConstant.DEFAULT_FONT_FACE;

    /*************************** Default Panel font Size ******************************************/
    private String mDefaultPanelHeaderFontSize = ThemeColorConstant.DEFAULT_PANEL_HEADER_FONT_SIZE;
    /**
     * The default panel's header, chapter and page sizes are separate string fields but share one
     * font face field.
     */
    private String mDefaultPanelChapterFontSize = ThemeColorConstant.DEFAULT_PANEL_CHAPTER_FONT_SIZE;
    private String mDefaultPanelPageFontSize = ThemeColorConstant.DEFAULT_PANEL_PAGE_FONT_SIZE;
    private String mDefaultPanelFontFace = ThemeColorConstant.DEFAULT_FONT_FACE;

    /*************************** Thumbnail Panel font Size ******************************************/
    private String mThumbnailPanelFontSize = ThemeColorConstant.TUMNAIL_PANEL_FONT_SIZE;
    /**
     * TUMNAIL_PANEL_FONT_SIZE is the constant's own spelling, while the field and its accessors
     * use Thumbnail. Search for both when tracing this default.
     */
    private String mThumbnailPanelFontFace = ThemeColorConstant.DEFAULT_FONT_FACE;

    /*************************** Login Page Apearance ******************************************/
    private String mLoginBackground = ThemeColorConstant.LOGIN_BACKGROUND;

    /**
     * The login page blocks are header, input, forgot-password link, other links and button. Each
     * holds a colour, font size and font face, plus a background, except the input block, which
     * has a border colour in its place.
     */
    private String mLoginHeaderBackground = ThemeColorConstant.LOGIN_HEADER_BACKGROUND;
    private String mLoginHeaderColor = ThemeColorConstant.LOGIN_HEADER_COLOR;
    private String mLoginHeaderFontSize = ThemeColorConstant.LOGIN_HEADER_FONT_SIZE;
    private String mLoginHeaderFontFace = ThemeColorConstant.DEFAULT_FONT_FACE;

    private String mLoginInputBorderColor = ThemeColorConstant.LOGIN_INPUT_BORDER_COLOR;
    private String mLoginInputColor = ThemeColorConstant.LOGIN_INPUT_COLOR;
    private String mLoginInputFontSize = ThemeColorConstant.LOGIN_INPUT_FONT_SIZE;
    private String mLoginInputFontFace = ThemeColorConstant.DEFAULT_FONT_FACE;

    private String mLoginForgotPasswordBackground = ThemeColorConstant.LOGIN_FORGOT_PASSWORD_BACKGROUND;
    private String mLoginForgotPasswordColor = ThemeColorConstant.LOGIN_FORGOT_PASSWORD_COLOR;
    private String mLoginForgotPasswordFontSize = ThemeColorConstant.LOGIN_FORGOT_PASSWORD_FONT_SIZE;
    private String mLoginForgotPasswordFontFace = ThemeColorConstant.DEFAULT_FONT_FACE;

    private String mLoginOtherLinkBackground = ThemeColorConstant.LOGIN_OTHER_LINK_BACKGROUND;
    private String mLoginOtherLinkColor = ThemeColorConstant.LOGIN_OTHER_LINK_COLOR;
    private String mLoginOtherLinkFontSize = ThemeColorConstant.LOGIN_OTHER_LINK_FONT_SIZE;
    private String mLoginOtherLinkFontFace = ThemeColorConstant.DEFAULT_FONT_FACE;

    private String mLoginButtonBackground = ThemeColorConstant.LOGIN_BUTTON_BACKGROUND;
    private String mLoginButtonColor = ThemeColorConstant.LOGIN_BUTTON_COLOR;
    private String mLoginButtonFontSize = ThemeColorConstant.LOGIN_BUTTON_FONT_SIZE;
    private String mLoginButtonFontFace = ThemeColorConstant.DEFAULT_FONT_FACE;

    /***************************** Login Icons Color******************************************/
    private String mToggleIconColor = ThemeColorConstant.TOGGLE_ICON_COLOR;
    /**
     * Login icon colours. Their accessors keep the m in the name, as in getmToggleIconColor and
     * setmToggleIconColor, and are declared between the login button colour and login button font
     * size accessors.
     */
    private String mKitabooLogoColor = ThemeColorConstant.KITABOO_LOGO_COLOR;
    private String mKitabooTextColor = ThemeColorConstant.KITABOO_TEXT_COLOR;

    /***************************** Profile Page******************************************/
    private String mProfileBackground = ThemeColorConstant.PROFILE_BACKGROUND;

    /**
     * The profile page blocks are header, username, email link and button. Each holds a
     * background, colour, font size and font face, and they are separate from the profile-setting
     * fields seeded from the side menu constants.
     */
    private String mProfileHeaderBackground = ThemeColorConstant.PROFILE_HEADER_BACKGROUND;
    private String mProfileHeaderColor = ThemeColorConstant.PROFILE_HEADER_COLOR;
    private String mProfileHeaderFontSize = ThemeColorConstant.PROFILE_HEADER_FONT_SIZE;
    private String mProfileHeaderFontFace = ThemeColorConstant.DEFAULT_FONT_FACE;

    private String mProfileUsernameBackground = ThemeColorConstant.PROFILE_USERNAME_BACKGROUND;
    private String mProfileUsernameColor = ThemeColorConstant.PROFILE_USERNAME_COLOR;
    private String mProfileUsernameFontSize = ThemeColorConstant.PROFILE_USERNAME_FONT_SIZE;
    private String mProfileUsernameFontFace = ThemeColorConstant.DEFAULT_FONT_FACE;

    private String mProfileEmailLinkBackground = ThemeColorConstant.PROFILE_EMAIL_LINK_BACKGROUND;
    private String mProfileEmailLinkColor = ThemeColorConstant.PROFILE_EMAIL_LINK_COLOR;
    private String mProfileEmailLinkFontSize = ThemeColorConstant.PROFILE_EMAIL_LINK_FONT_SIZE;
    private String mProfileEmailLinkFontFace = ThemeColorConstant.DEFAULT_FONT_FACE;

    private String mProfileButtonBackground = ThemeColorConstant.PROFILE_BUTTON_BACKGROUND;
    private String mProfileButtonColor = ThemeColorConstant.PROFILE_BUTTON_COLOR;
    private String mProfileButtonFontSize = ThemeColorConstant.PROFILE_BUTTON_FONT_SIZE;
    private String mProfileButtonFontFace = ThemeColorConstant.DEFAULT_FONT_FACE;


    /**
     * The book border colours come from the INNER_UNSELECTED_BACKGROUND_COLOR and
     * INNER_SELECTED_BACKGROUND_COLOR constants, and the chapter name colour from
     * DEFAULT_CHAPTER_NAME_COLOR_VALUE. Their accessors drop the m prefix.
     */
    private String mBookUnselectedBorderColor = ThemeColorConstant.INNER_UNSELECTED_BACKGROUND_COLOR;
    private String mBookSelectedBorderColor = ThemeColorConstant.INNER_SELECTED_BACKGROUND_COLOR;
    private String mDefaultChapterNameColor = ThemeColorConstant.DEFAULT_CHAPTER_NAME_COLOR_VALUE;

    /************************** Terms and conditions
     * and privacy policy link **********************/

    private String mPrivacyPolicyLinkUrl;
    /**
     * Both link URLs start null and are not copied by the service update. Their setters are
     * declared before their getters, and the getters keep the m, as getmTermsAndConditionsLinkUrl
     * and getmPrivacyPolicyLinkUrl.
     */
    private String mTermsAndConditionsLinkUrl;

    /**
     * Returns the DEFAULT_CHAPTER_NAME_COLOR_VALUE default until setDefaultChapterNameColor stores
     * another string. No format check is applied in either direction.
     */
    public String getDefaultChapterNameColor() {
        return mDefaultChapterNameColor;
    }

    public void setDefaultChapterNameColor(String mDefaultChapterNameColor) {
        this.mDefaultChapterNameColor = mDefaultChapterNameColor;
    }

    public String getBookUnselectedBorderColor() {
        return mBookUnselectedBorderColor;
    }

    public void setBookUnselectedBorderColor(String mBookUnselectedBorderColor) {
        this.mBookUnselectedBorderColor = mBookUnselectedBorderColor;
    }

    public String getBookSelectedBorderColor() {
        return mBookSelectedBorderColor;
    }

    public void setBookSelectedBorderColor(String mBookSelectedBorderColor) {
        this.mBookSelectedBorderColor = mBookSelectedBorderColor;
    }

    /**
     * This category-item icon colour pair is declared apart from the other category-item accessors
     * further down, but it reads the same block of side menu fields.
     */
    public String getSideMenuCategoryItemIconColor() {
        return mSideMenuCategoryItemIconColor;
    }

    public void setSideMenuCategoryItemIconColor(String mSideMenuCategoryItemIconColor) {
        this.mSideMenuCategoryItemIconColor = mSideMenuCategoryItemIconColor;
    }


    public String getBookCollectionBackground() {
        return mBookCollectionBackground;
    }

    public void setBookCollectionBackground(String mBookCollectionBackground) {
        this.mBookCollectionBackground = mBookCollectionBackground;
    }

    public String getBookCollectionColor() {
        return mBookCollectionColor;
    }

    public void setBookCollectionColor(String mBookCollectionColor) {
        this.mBookCollectionColor = mBookCollectionColor;
    }

    /**
     * Returns the stored size string as is. A caller that needs a number must convert it and
     * handle a value that does not parse.
     */
    public String getBookShelfFontSize() {
        return mBookShelfFontSize;
    }

    public void setBookShelfFontSize(String mBookShelfFontSize) {
        this.mBookShelfFontSize = mBookShelfFontSize;
    }


    public String getBookShelfHeaderFontSize() {
        return mBookShelfHeaderFontSize;
    }

    public void setBookShelfHeaderFontSize(String mBookShelfHeaderFontSize) {
        this.mBookShelfHeaderFontSize = mBookShelfHeaderFontSize;
    }


    public String getBookShelfHeaderFontFace() {
        return mBookShelfHeaderFontFace;
    }

    public void setBookShelfHeaderFontFace(String mBookShelfHeaderFontFace) {
        this.mBookShelfHeaderFontFace = mBookShelfHeaderFontFace;
    }


    /**
     * Download colour and size accessors read fields seeded from the DOWNLOAD_ALL constants. They
     * are independent of the bookshelf font fields above.
     */
    public String getDownloadColor() {
        return mDownloadColor;
    }

    public void setDownloadColor(String mDownloadColor) {
        this.mDownloadColor = mDownloadColor;
    }

    public String getDownloadFontSize() {
        return mDownloadFontSize;
    }

    public void setDownloadFontSize(String mDownloadFontSize) {
        this.mDownloadFontSize = mDownloadFontSize;
    }


    /**
     * The side menu accessors start here with the background and dotted-line pair, then run
     * backwards through each block, from font face to background. Each pair reads and writes one
     * field with no checks.
     */
    public String getSideMenuBackground() {
        return mSideMenuBackground;
    }

    public void setSideMenuBackground(String mSideMenuBackground) {
        this.mSideMenuBackground = mSideMenuBackground;
    }

    public String getSideMenuDottedLine() {
        return mSideMenuDottedLine;
    }

    public void setSideMenuDottedLine(String mSideMenuDottedLine) {
        this.mSideMenuDottedLine = mSideMenuDottedLine;
    }


    public String getSideMenuSignOutFontFace() {
        return mSideMenuSignOutFontFace;
    }

    public void setSideMenuSignOutFontFace(String mSideMenuSignOutFontFace) {
        this.mSideMenuSignOutFontFace = mSideMenuSignOutFontFace;
    }


    public String getSideMenuSignOutFontSize() {
        return mSideMenuSignOutFontSize;
    }

    public void setSideMenuSignOutFontSize(String mSideMenuSignOutFontSize) {
        this.mSideMenuSignOutFontSize = mSideMenuSignOutFontSize;
    }


    public String getSideMenuSignOutColor() {
        return mSideMenuSignOutColor;
    }

    public void setSideMenuSignOutColor(String mSideMenuSignOutColor) {
        this.mSideMenuSignOutColor = mSideMenuSignOutColor;
    }

    public String getSideMenuSignOutIconColor() {
        return mSideMenuSignOutIconColor;
    }

    public void setSideMenuSignOutIconColor(String mSideMenuSignOutIconColor) {
        this.mSideMenuSignOutIconColor = mSideMenuSignOutIconColor;
    }

    public String getSideMenuSignOutBackground() {
        return mSideMenuSignOutBackground;
    }

    public void setSideMenuSignOutBackground(String mSideMenuSignOutBackground) {
        this.mSideMenuSignOutBackground = mSideMenuSignOutBackground;
    }


    public String getSideMenuProfileSettingFontFace() {
        return mSideMenuProfileSettingFontFace;
    }

    public void setSideMenuProfileSettingFontFace(String mSideMenuProfileSettingFontFace) {
        this.mSideMenuProfileSettingFontFace = mSideMenuProfileSettingFontFace;
    }


    public String getSideMenuProfileSettingFontSize() {
        return mSideMenuProfileSettingFontSize;
    }

    public void setSideMenuProfileSettingFontSize(String mSideMenuProfileSettingFontSize) {
        this.mSideMenuProfileSettingFontSize = mSideMenuProfileSettingFontSize;
    }

    public String getSideMenuProfileSettingColor() {
        return mSideMenuProfileSettingColor;
    }

    public void setSideMenuProfileSettingColor(String mSideMenuProfileSettingColor) {
        this.mSideMenuProfileSettingColor = mSideMenuProfileSettingColor;
    }

    public String getSideMenuProfileSettingIconColor() {
        return mSideMenuProfileSettingIconColor;
    }

    public void setSideMenuProfileSettingIconColor(String mSideMenuProfileSettingIconColor) {
        this.mSideMenuProfileSettingIconColor = mSideMenuProfileSettingIconColor;
    }

    public String getSideMenuProfileSettingBackground() {
        return mSideMenuProfileSettingBackground;
    }

    public void setSideMenuProfileSettingBackground(String mSideMenuProfileSettingBackground) {
        this.mSideMenuProfileSettingBackground = mSideMenuProfileSettingBackground;
    }

    public String getSideMenuCategoryItemFontFace() {
        return mSideMenuCategoryItemFontFace;
    }

    public void setSideMenuCategoryItemFontFace(String mSideMenuCategoryItemFontFace) {
        this.mSideMenuCategoryItemFontFace = mSideMenuCategoryItemFontFace;
    }

    public String getSideMenuCategoryItemFontSize() {
        return mSideMenuCategoryItemFontSize;
    }

    public void setSideMenuCategoryItemFontSize(String mSideMenuCategoryItemFontSize) {
        this.mSideMenuCategoryItemFontSize = mSideMenuCategoryItemFontSize;
    }

    public String getSideMenuCategoryItemColor() {
        return mSideMenuCategoryItemColor;
    }

    public void setSideMenuCategoryItemColor(String mSideMenuCategoryItemColor) {
        this.mSideMenuCategoryItemColor = mSideMenuCategoryItemColor;
    }

    public String getSideMenuCategoryItemSelectedBackground() {
        return mSideMenuCategoryItemSelectedBackground;
    }

    public void setSideMenuCategoryItemSelectedBackground(String mSideMenuCategoryItemSelectedBackground) {
        this.mSideMenuCategoryItemSelectedBackground = mSideMenuCategoryItemSelectedBackground;
    }

    public String getSideMenuCategoryItemBackground() {
        return mSideMenuCategoryItemBackground;
    }

    public void setSideMenuCategoryItemBackground(String mSideMenuCategoryItemBackground) {
        this.mSideMenuCategoryItemBackground = mSideMenuCategoryItemBackground;
    }

    public String getSideMenuHeaderTitleFontFace() {
        return mSideMenuHeaderTitleFontFace;
    }

    public void setSideMenuHeaderTitleFontFace(String mSideMenuHeaderTitleFontFace) {
        this.mSideMenuHeaderTitleFontFace = mSideMenuHeaderTitleFontFace;
    }

    public String getSideMenuHeaderTitleFontSize() {
        return mSideMenuHeaderTitleFontSize;
    }

    public void setSideMenuHeaderTitleFontSize(String mSideMenuHeaderTitleFontSize) {
        this.mSideMenuHeaderTitleFontSize = mSideMenuHeaderTitleFontSize;
    }

    public String getSideMenuHeaderTitleColor() {
        return mSideMenuHeaderTitleColor;
    }

    public void setSideMenuHeaderTitleColor(String mSideMenuHeaderTitleColor) {
        this.mSideMenuHeaderTitleColor = mSideMenuHeaderTitleColor;
    }

    public String getSideMenuHeaderTitleBackground() {
        return mSideMenuHeaderTitleBackground;
    }

    public void setSideMenuHeaderTitleBackground(String mSideMenuHeaderTitleBackground) {
        this.mSideMenuHeaderTitleBackground = mSideMenuHeaderTitleBackground;
    }


    /**
     * The RAM popup accessors are grouped by block: background and border, then title, close,
     * option text and the three buttons. The button icon and border accessors come later in the
     * class.
     */
    public String getRAMBGBackground() {
        return mRAMBGBackground;
    }

    public void setRAMBGBackground(String mRAMBGBackground) {
        this.mRAMBGBackground = mRAMBGBackground;
    }

    public String getRAMBGBorderColor() {
        return mRAMBGBorderColor;
    }

    public void setRAMBGBorderColor(String mRAMBGBorderColor) {
        this.mRAMBGBorderColor = mRAMBGBorderColor;
    }

    public String getRAMTitleBackground() {
        return mRAMTitleBackground;
    }

    public void setRAMTitleBackground(String mRAMTitleBackground) {
        this.mRAMTitleBackground = mRAMTitleBackground;
    }

    public String getRAMTitleColor() {
        return mRAMTitleColor;
    }

    public void setRAMTitleColor(String mRAMTitleColor) {
        this.mRAMTitleColor = mRAMTitleColor;
    }

    public String getRAMTitleFontSize() {
        return mRAMTitleFontSize;
    }

    public void setRAMTitleFontSize(String mRAMTitleFontSize) {
        this.mRAMTitleFontSize = mRAMTitleFontSize;
    }

    public String getRAMTitleFontFile() {
        return mRAMTitleFontFile;
    }

    public void setRAMTitleFontFile(String mRAMTitleFontFile) {
        this.mRAMTitleFontFile = mRAMTitleFontFile;
    }

    public String getRAMCloseBackground() {
        return mRAMCloseBackground;
    }

    public void setRAMCloseBackground(String mRAMCloseBackground) {
        this.mRAMCloseBackground = mRAMCloseBackground;
    }

    public String getRAMCloseColor() {
        return mRAMCloseColor;
    }

    public void setRAMCloseColor(String mRAMCloseColor) {
        this.mRAMCloseColor = mRAMCloseColor;
    }

    public String getRAMCloseFontSize() {
        return mRAMCloseFontSize;
    }

    public void setRAMCloseFontSize(String mRAMCloseFontSize) {
        this.mRAMCloseFontSize = mRAMCloseFontSize;
    }

    public String getRAMCloseFontFile() {
        return mRAMCloseFontFile;
    }

    public void setRAMCloseFontFile(String mRAMCloseFontFile) {
        this.mRAMCloseFontFile = mRAMCloseFontFile;
    }

    public String getRAMOptionTextBackground() {
        return mRAMOptionTextBackground;
    }

    public void setRAMOptionTextBackground(String mRAMOptionTextBackground) {
        this.mRAMOptionTextBackground = mRAMOptionTextBackground;
    }

    public String getRAMOptionTextColor() {
        return mRAMOptionTextColor;
    }

    public void setRAMOptionTextColor(String mRAMOptionTextColor) {
        this.mRAMOptionTextColor = mRAMOptionTextColor;
    }

    public String getRAMOptionTextFontSize() {
        return mRAMOptionTextFontSize;
    }

    public void setRAMOptionTextFontSize(String mRAMOptionTextFontSize) {
        this.mRAMOptionTextFontSize = mRAMOptionTextFontSize;
    }

    public String getRAMOptionTextFontFile() {
        return mRAMOptionTextFontFile;
    }

    public void setRAMOptionTextFontFile(String mRAMOptionTextFontFile) {
        this.mRAMOptionTextFontFile = mRAMOptionTextFontFile;
    }

    public String getRAMButtonLMRBackground() {
        return mRAMButtonLMRBackground;
    }

    public void setRAMButtonLMRBackground(String mRAMButtonLMRBackground) {
        this.mRAMButtonLMRBackground = mRAMButtonLMRBackground;
    }

    public String getRAMButtonLMRColor() {
        return mRAMButtonLMRColor;
    }

    public void setRAMButtonLMRColor(String mRAMButtonLMRColor) {
        this.mRAMButtonLMRColor = mRAMButtonLMRColor;
    }

    public String getRAMButtonLMRFontSize() {
        return mRAMButtonLMRFontSize;
    }

    public void setRAMButtonLMRFontSize(String mRAMButtonLMRFontSize) {
        this.mRAMButtonLMRFontSize = mRAMButtonLMRFontSize;
    }

    public String getRAMButtonLMRFontFile() {
        return mRAMButtonLMRFontFile;
    }

    public void setRAMButtonLMRFontFile(String mRAMButtonLMRFontFile) {
        this.mRAMButtonLMRFontFile = mRAMButtonLMRFontFile;
    }

    public String getRAMButtonAutoPlayBackground() {
        return mRAMButtonAutoPlayBackground;
    }

    public void setRAMButtonAutoPlayBackground(String mRAMButtonAutoPlayBackground) {
        this.mRAMButtonAutoPlayBackground = mRAMButtonAutoPlayBackground;
    }

    public String getRAMButtonAutoPlayColor() {
        return mRAMButtonAutoPlayColor;
    }

    public void setRAMButtonAutoPlayColor(String mRAMButtonAutoPlayColor) {
        this.mRAMButtonAutoPlayColor = mRAMButtonAutoPlayColor;
    }

    public String getRAMButtonAutoPlayFontSize() {
        return mRAMButtonAutoPlayFontSize;
    }

    public void setRAMButtonAutoPlayFontSize(String mRAMButtonAutoPlayFontSize) {
        this.mRAMButtonAutoPlayFontSize = mRAMButtonAutoPlayFontSize;
    }

    public String getRAMButtonAutoPlayFontFile() {
        return mRAMButtonAutoPlayFontFile;
    }

    public void setRAMButtonAutoPlayFontFile(String mRAMButtonAutoPlayFontFile) {
        this.mRAMButtonAutoPlayFontFile = mRAMButtonAutoPlayFontFile;
    }

    public String getRAMButtonRTMBackground() {
        return mRAMButtonRTMBackground;
    }

    public void setRAMButtonRTMBackground(String mRAMButtonRTMBackground) {
        this.mRAMButtonRTMBackground = mRAMButtonRTMBackground;
    }

    public String getRAMButtonRTMColor() {
        return mRAMButtonRTMColor;
    }

    public void setRAMButtonRTMColor(String mRAMButtonRTMColor) {
        this.mRAMButtonRTMColor = mRAMButtonRTMColor;
    }

    public String getRAMButtonRTMFontSize() {
        return mRAMButtonRTMFontSize;
    }

    public void setRAMButtonRTMFontSize(String mRAMButtonRTMFontSize) {
        this.mRAMButtonRTMFontSize = mRAMButtonRTMFontSize;
    }

    public String getRAMButtonRTMFontFile() {
        return mRAMButtonRTMFontFile;
    }

    public void setRAMButtonRTMFontFile(String mRAMButtonRTMFontFile) {
        this.mRAMButtonRTMFontFile = mRAMButtonRTMFontFile;
    }


    /**
     * The default panel and thumbnail panel accessors return string sizes and faces exactly as
     * stored, starting from their ThemeColorConstant and DEFAULT_FONT_FACE defaults.
     */
    public String getDefaultPanelHeaderFontSize() {
        return mDefaultPanelHeaderFontSize;
    }

    public void setDefaultPanelHeaderFontSize(String mDefaultPanelHeaderFontSize) {
        this.mDefaultPanelHeaderFontSize = mDefaultPanelHeaderFontSize;
    }

    public String getDefaultPanelChapterFontSize() {
        return mDefaultPanelChapterFontSize;
    }

    public void setDefaultPanelChapterFontSize(String mDefaultPanelChapterFontSize) {
        this.mDefaultPanelChapterFontSize = mDefaultPanelChapterFontSize;
    }

    public String getDefaultPanelPageFontSize() {
        return mDefaultPanelPageFontSize;
    }

    public void setDefaultPanelPageFontSize(String mDefaultPanelPageFontSize) {
        this.mDefaultPanelPageFontSize = mDefaultPanelPageFontSize;
    }

    public String getDefaultPanelFontFace() {
        return mDefaultPanelFontFace;
    }

    public void setDefaultPanelFontFace(String mDefaultPanelFontFace) {
        this.mDefaultPanelFontFace = mDefaultPanelFontFace;
    }

    public String getThumbnailPanelFontSize() {
        return mThumbnailPanelFontSize;
    }

    public void setThumbnailPanelFontSize(String mThumbnailPanelFontSize) {
        this.mThumbnailPanelFontSize = mThumbnailPanelFontSize;
    }

    public String getThumbnailPanelFontFace() {
        return mThumbnailPanelFontFace;
    }

    public void setThumbnailPanelFontFace(String mThumbnailPanelFontFace) {
        this.mThumbnailPanelFontFace = mThumbnailPanelFontFace;
    }

    /**
     * The login accessors follow the field blocks in order: page background, header, input, forgot
     * password, other links and button. The button font size and face pair is placed after the
     * login icon accessors.
     */
    public String getLoginBackground() {
        return mLoginBackground;
    }

    public void setLoginBackground(String mLoginBackground) {
        this.mLoginBackground = mLoginBackground;
    }

    public String getLoginHeaderBackground() {
        return mLoginHeaderBackground;
    }

    public void setLoginHeaderBackground(String mLoginHeaderBackground) {
        this.mLoginHeaderBackground = mLoginHeaderBackground;
    }

    public String getLoginHeaderColor() {
        return mLoginHeaderColor;
    }

    public void setLoginHeaderColor(String mLoginHeaderColor) {
        this.mLoginHeaderColor = mLoginHeaderColor;
    }

    public String getLoginHeaderFontSize() {
        return mLoginHeaderFontSize;
    }

    public void setLoginHeaderFontSize(String mLoginHeaderFontSize) {
        this.mLoginHeaderFontSize = mLoginHeaderFontSize;
    }

    public String getLoginHeaderFontFace() {
        return mLoginHeaderFontFace;
    }

    public void setLoginHeaderFontFace(String mLoginHeaderFontFace) {
        this.mLoginHeaderFontFace = mLoginHeaderFontFace;
    }


    public String getLoginInputBorderColor() {
        return mLoginInputBorderColor;
    }

    public void setLoginInputBorderColor(String mLoginInputBorderColor) {
        this.mLoginInputBorderColor = mLoginInputBorderColor;
    }


    public String getLoginInputColor() {
        return mLoginInputColor;
    }

    public void setLoginInputColor(String mLoginInputColor) {
        this.mLoginInputColor = mLoginInputColor;
    }


    public String getLoginInputFontSize() {
        return mLoginInputFontSize;
    }

    public void setLoginInputFontSize(String mLoginInputFontSize) {
        this.mLoginInputFontSize = mLoginInputFontSize;
    }

    public String getLoginInputFontFace() {
        return mLoginInputFontFace;
    }

    public void setLoginInputFontFace(String mLoginInputFontFace) {
        this.mLoginInputFontFace = mLoginInputFontFace;
    }



    public String getLoginForgotPasswordBackground() {
        return mLoginForgotPasswordBackground;
    }

    public void setLoginForgotPasswordBackground(String mLoginForgotPasswordBackground) {
        this.mLoginForgotPasswordBackground = mLoginForgotPasswordBackground;
    }

    public String getLoginForgotPasswordColor() {
        return mLoginForgotPasswordColor;
    }

    public void setLoginForgotPasswordColor(String mLoginForgotPasswordColor) {
        this.mLoginForgotPasswordColor = mLoginForgotPasswordColor;
    }

    public String getLoginForgotPasswordFontSize() {
        return mLoginForgotPasswordFontSize;
    }

    public void setLoginForgotPasswordFontSize(String mLoginForgotPasswordFontSize) {
        this.mLoginForgotPasswordFontSize = mLoginForgotPasswordFontSize;
    }

    public String getLoginForgotPasswordFontFace() {
        return mLoginForgotPasswordFontFace;
    }

    public void setLoginForgotPasswordFontFace(String mLoginForgotPasswordFontFace) {
        this.mLoginForgotPasswordFontFace = mLoginForgotPasswordFontFace;
    }


    public String getLoginOtherLinkBackground() {
        return mLoginOtherLinkBackground;
    }

    public void setLoginOtherLinkBackground(String mLoginOtherLinkBackground) {
        this.mLoginOtherLinkBackground = mLoginOtherLinkBackground;
    }


    public String getLoginOtherLinkColor() {
        return mLoginOtherLinkColor;
    }

    public void setLoginOtherLinkColor(String mLoginOtherLinkColor) {
        this.mLoginOtherLinkColor = mLoginOtherLinkColor;
    }

    public String getLoginOtherLinkFontSize() {
        return mLoginOtherLinkFontSize;
    }

    public void setLoginOtherLinkFontSize(String mLoginOtherLinkFontSize) {
        this.mLoginOtherLinkFontSize = mLoginOtherLinkFontSize;
    }


    public String getLoginOtherLinkFontFace() {
        return mLoginOtherLinkFontFace;
    }

    public void setLoginOtherLinkFontFace(String mLoginOtherLinkFontFace) {
        this.mLoginOtherLinkFontFace = mLoginOtherLinkFontFace;
    }


    public String getLoginButtonBackground() {
        return mLoginButtonBackground;
    }

    public void setLoginButtonBackground(String mLoginButtonBackground) {
        this.mLoginButtonBackground = mLoginButtonBackground;
    }

    public String getLoginButtonColor() {
        return mLoginButtonColor;
    }

    public void setLoginButtonColor(String mLoginButtonColor) {
        this.mLoginButtonColor = mLoginButtonColor;
    }

    /**
     * The m-prefixed name comes from the field. It is one of three login icon accessor pairs with
     * the same getm/setm style.
     */
    public String getmToggleIconColor() {
        return mToggleIconColor;
    }

    public void setmToggleIconColor(String mToggleIconColor) {
        this.mToggleIconColor = mToggleIconColor;
    }

    public String getmKitabooLogoColor() {
        return mKitabooLogoColor;
    }

    public void setmKitabooLogoColor(String mKitabooLogoColor) {
        this.mKitabooLogoColor = mKitabooLogoColor;
    }

    public String getmKitabooTextColor() {
        return mKitabooTextColor;
    }

    public void setmKitabooTextColor(String mKitabooTextColor) {
        this.mKitabooTextColor = mKitabooTextColor;
    }


    public String getLoginButtonFontSize() {
        return mLoginButtonFontSize;
    }

    public void setLoginButtonFontSize(String mLoginButtonFontSize) {
        this.mLoginButtonFontSize = mLoginButtonFontSize;
    }


    public String getLoginButtonFontFace() {
        return mLoginButtonFontFace;
    }

    public void setLoginButtonFontFace(String mLoginButtonFontFace) {
        this.mLoginButtonFontFace = mLoginButtonFontFace;
    }

    /**
     * Profile page accessors read the PROFILE-seeded fields. They are different from
     * getProfileSettingColor and its siblings near the end of the class, which read the
     * side-menu-seeded fields.
     */
    public String getProfileBackground() {
        return mProfileBackground;
    }

    public void setProfileBackground(String mProfileBackground) {
        this.mProfileBackground = mProfileBackground;
    }

    public String getProfileHeaderBackground() {
        return mProfileHeaderBackground;
    }

    public void setProfileHeaderBackground(String mProfileHeaderBackground) {
        this.mProfileHeaderBackground = mProfileHeaderBackground;
    }

    public String getProfileHeaderColor() {
        return mProfileHeaderColor;
    }

    public void setProfileHeaderColor(String mProfileHeaderColor) {
        this.mProfileHeaderColor = mProfileHeaderColor;
    }

    public String getProfileHeaderFontSize() {
        return mProfileHeaderFontSize;
    }

    public void setProfileHeaderFontSize(String mProfileHeaderFontSize) {
        this.mProfileHeaderFontSize = mProfileHeaderFontSize;
    }

    public String getProfileHeaderFontFace() {
        return mProfileHeaderFontFace;
    }

    public void setProfileHeaderFontFace(String mProfileHeaderFontFace) {
        this.mProfileHeaderFontFace = mProfileHeaderFontFace;
    }


    public String getProfileUsernameBackground() {
        return mProfileUsernameBackground;
    }

    public void setProfileUsernameBackground(String mProfileUsernameBackground) {
        this.mProfileUsernameBackground = mProfileUsernameBackground;
    }

    public String getProfileUsernameColor() {
        return mProfileUsernameColor;
    }

    public void setProfileUsernameColor(String mProfileUsernameColor) {
        this.mProfileUsernameColor = mProfileUsernameColor;
    }

    public String getProfileUsernameFontSize() {
        return mProfileUsernameFontSize;
    }

    public void setProfileUsernameFontSize(String mProfileUsernameFontSize) {
        this.mProfileUsernameFontSize = mProfileUsernameFontSize;
    }

    public String getProfileUsernameFontFace() {
        return mProfileUsernameFontFace;
    }

    public void setProfileUsernameFontFace(String mProfileUsernameFontFace) {
        this.mProfileUsernameFontFace = mProfileUsernameFontFace;
    }


    public String getProfileEmailLinkBackground() {
        return mProfileEmailLinkBackground;
    }

    public void setProfileEmailLinkBackground(String mProfileEmailLinkBackground) {
        this.mProfileEmailLinkBackground = mProfileEmailLinkBackground;
    }

    public String getProfileEmailLinkColor() {
        return mProfileEmailLinkColor;
    }

    public void setProfileEmailLinkColor(String mProfileEmailLinkColor) {
        this.mProfileEmailLinkColor = mProfileEmailLinkColor;
    }


    public String getProfileEmailLinkFontSize() {
        return mProfileEmailLinkFontSize;
    }

    public void setProfileEmailLinkFontSize(String mProfileEmailLinkFontSize) {
        this.mProfileEmailLinkFontSize = mProfileEmailLinkFontSize;
    }

    public String getProfileEmailLinkFontFace() {
        return mProfileEmailLinkFontFace;
    }

    public void setProfileEmailLinkFontFace(String mProfileEmailLinkFontFace) {
        this.mProfileEmailLinkFontFace = mProfileEmailLinkFontFace;
    }


    public String getProfileButtonBackground() {
        return mProfileButtonBackground;
    }

    public void setProfileButtonBackground(String mProfileButtonBackground) {
        this.mProfileButtonBackground = mProfileButtonBackground;
    }

    public String getProfileButtonColor() {
        return mProfileButtonColor;
    }

    public void setProfileButtonColor(String mProfileButtonColor) {
        this.mProfileButtonColor = mProfileButtonColor;
    }

    public String getProfileButtonFontSize() {
        return mProfileButtonFontSize;
    }

    public void setProfileButtonFontSize(String mProfileButtonFontSize) {
        this.mProfileButtonFontSize = mProfileButtonFontSize;
    }

    public String getProfileButtonFontFace() {
        return mProfileButtonFontFace;
    }

    public void setProfileButtonFontFace(String mProfileButtonFontFace) {
        this.mProfileButtonFontFace = mProfileButtonFontFace;
    }


    /**
     * The icon colour accessors for the LMR, AutoPlay and RTM buttons are split off from the rest
     * of their blocks. The border and icon-border accessors follow just below.
     */
    public String getRAMButtonLMRIconColor() {
        return mRAMButtonLMRIconColor;
    }

    public void setRAMButtonLMRIconColor(String mRAMButtonLMRIconColor) {
        this.mRAMButtonLMRIconColor = mRAMButtonLMRIconColor;
    }

    public String getRAMButtonAutoPlayIconColor() {
        return mRAMButtonAutoPlayIconColor;
    }

    public void setRAMButtonAutoPlayIconColor(String mRAMButtonAutoPlayIconColor) {
        this.mRAMButtonAutoPlayIconColor = mRAMButtonAutoPlayIconColor;
    }

    public String getRAMButtonRTMIconColor() {
        return mRAMButtonRTMIconColor;
    }

    public void setRAMButtonRTMIconColor(String mRAMButtonRTMIconColor) {
        this.mRAMButtonRTMIconColor = mRAMButtonRTMIconColor;
    }



    /**
     * The border and icon-border accessors for the three popup buttons complete the seven-field
     * blocks. Every pair stores the string unchanged.
     */
    public String getRAMButtonLMRBorderColor() {
        return mRAMButtonLMRBorderColor;
    }

    public void setRAMButtonLMRBorderColor(String mRAMButtonLMRBorderColor) {
        this.mRAMButtonLMRBorderColor = mRAMButtonLMRBorderColor;
    }

    public String getRAMButtonLMRIconBorderColor() {
        return mRAMButtonLMRIconBorderColor;
    }

    public void setRAMButtonLMRIconBorderColor(String mRAMButtonLMRIconBorderColor) {
        this.mRAMButtonLMRIconBorderColor = mRAMButtonLMRIconBorderColor;
    }

    public String getRAMButtonAutoPlayBorderColor() {
        return mRAMButtonAutoPlayBorderColor;
    }

    public void setRAMButtonAutoPlayBorderColor(String mRAMButtonAutoPlayBorderColor) {
        this.mRAMButtonAutoPlayBorderColor = mRAMButtonAutoPlayBorderColor;
    }

    public String getRAMButtonAutoPlayIconBorderColor() {
        return mRAMButtonAutoPlayIconBorderColor;
    }

    public void setRAMButtonAutoPlayIconBorderColor(String mRAMButtonAutoPlayIconBorderColor) {
        this.mRAMButtonAutoPlayIconBorderColor = mRAMButtonAutoPlayIconBorderColor;
    }


    public String getRAMButtonRTMIconBorderColor() {
        return mRAMButtonRTMIconBorderColor;
    }

    public void setRAMButtonRTMIconBorderColor(String mRAMButtonRTMIconBorderColor) {
        this.mRAMButtonRTMIconBorderColor = mRAMButtonRTMIconBorderColor;
    }

    public String getRAMButtonRTMBorderColor() {
        return mRAMButtonRTMBorderColor;
    }

    public void setRAMButtonRTMBorderColor(String mRAMButtonRTMBorderColor) {
        this.mRAMButtonRTMBorderColor = mRAMButtonRTMBorderColor;
    }



    /**
     * Appends without a duplicate check. Registering the same SoftReference twice, or two
     * references to one listener, makes broadcastChangeToListeners call that listener twice per
     * update. A null argument is accepted by ArrayList but later makes broadcastChangeToListeners
     * throw NullPointerException when it calls get() on that entry.
     */
    @Override
    public void addSettingsUpdatedDelegate(SoftReference<SettingUpdateListener> delegate) {
        mListeners.add(delegate);
    }

    /**
     * Removes at most one entry: the first whose live referent equals the given reference's
     * referent. Matching is by listener equality, not by which SoftReference object was
     * registered. For example, with [A, B, A] and a new reference wrapping A, the list becomes [B,
     * A], and a second call is needed to remove the other A.
     */
    @Override
    public void removeSettingsUpdatedDelegate(SoftReference<SettingUpdateListener> delegate) {
        for (SoftReference<SettingUpdateListener> thisDelegate : mListeners) {
            // Nothing matches if either referent has been cleared. A delegate whose listener is
            // already gone removes nothing, and cleared entries are stepped over, not pruned. A
            // null delegate argument throws NullPointerException once an entry with a live
            // referent is reached. With an empty list, or only cleared entries, the method returns
            // quietly.
            if (thisDelegate.get() != null && delegate.get() != null) {
                if (thisDelegate.get().equals(delegate.get())) {
                    mListeners.remove(thisDelegate);
                    // The break keeps this for-each loop valid. Removing from an ArrayList while
                    // its iterator is still in use would make the next iterator step throw
                    // ConcurrentModificationException, so the loop has to stop right after the one
                    // removal.
                    break;
                }
            }
        }
    }

    /**
     * Copies selected values from userSetting onto this instance, then notifies listeners, passing
     * isThemeUpdate through unchanged. The order is: client logo URL, font checksum and URL, theme
     * checksum and URL, then fillInstituteSettings for the institute logo, every boolean flag and
     * the pen colours. Colours, fonts, links, expiry, re-login time and the analytics limit are
     * not assigned. Passing this instance as userSetting rewrites each field with its own value
     * and only broadcasts.
     */
    @Override
    public void updateSettingsFromService(UserSettingVO userSetting, boolean isThemeUpdate) {
        // Any exception is caught and discarded, including the NullPointerException a null
        // userSetting raises on the first getter call. Fields assigned before the failure keep
        // their new values, later ones keep their old values, and the broadcast is skipped. An
        // exception thrown by a listener inside themeUpdated is swallowed the same way and stops
        // notification of the listeners after it.
        try {

            mBbookshelfClientlogoUrl = userSetting.getBookshelfClientLogoUrl();
            mFontJsonCheckSum = userSetting.getFontJsonCheckSum();
            mFontJsonUrl = userSetting.getFontJsonUrl();
            mThemeJsonCheckSum = userSetting.getThemeJsonCheckSum();
            mThemeJsonUrl = userSetting.getThemeJsonUrl();
            // Runs before the broadcast, so a listener that reads flags from this object inside
            // themeUpdated already sees the copied values.
            fillInstituteSettings(userSetting);
            // Reached only after every copy step has returned normally. Moving this call earlier
            // would let listeners read a mix of old and new values.
            broadcastChangeToListeners(isThemeUpdate);
        } catch (Exception e) {
        }
    }


    /**
     * Runs three steps in order: copy the institute logo URL, copy the reader flags and pen
     * colours, then call fillTheme. userSetting must be non-null. Any exception propagates to
     * updateSettingsFromService, which swallows it.
     */
    private void fillInstituteSettings(UserSettingVO userSetting) {

        mBbookshelfInstituteLogoUrl = userSetting.getBookshelfInstituteLogoUrl();
        fillReaderSetting(userSetting);
        fillTheme(userSetting);
    }

    /**
     * Copies every boolean feature flag and the pen colour array from userSetting through its
     * public getters, replacing this object's values even if they were set locally. There is no
     * merge: for example, a fresh instance has mIsPenEnabled true, and if
     * userSetting.getIsPenEnabled() returns false, mIsPenEnabled becomes false.
     */
    private void fillReaderSetting(UserSettingVO userSetting) {

        mIsNoteEnabled = userSetting.getIsNoteEnabled();
        mIsHighlightEnabled = userSetting.getIsHighlightEnabled();
        mIsUgcShareEnabled = userSetting.getIsUgcShareEnabled();

        mIsHighlightStudentStudentEnable = userSetting.isHighlightStudentStudentEnable();
        mIsHighlightTeacherStudentEnable = userSetting.isHighlightTeacherStudentEnable();
        mIsNoteStudentStudentEnable = userSetting.isNoteStudentStudentEnable();
        mIsNoteTeacherStudentEnable = userSetting.isNoteTeacherStudentEnable();
        mIsPenEnabled = userSetting.getIsPenEnabled();
        mIsSearchEnabled = userSetting.getIsSearchEnabled();
        // Assigns the source's reference, so a null there becomes null here, and a non-null array
        // is shared between both objects from now on.
        penColors = userSetting.getPenColors();

        mBookDownloadSizePopup = userSetting.ismBookDownloadSizePopup();
        mIsTeacherBrivaTecReviewEnabled = userSetting.getIsTeacherBrivaTecReviewEnabled();
        // Reads through getIsStudentReviewEnabled, the accessor for mIsTeachStudentReviewEnabled,
        // so source and target hold the same logical flag despite the different names.
        mIsTeachStudentReviewEnabled = userSetting.getIsStudentReviewEnabled();
        mIsAnalyticsEnabled = userSetting.getIsAnalyticsEnabled();
        mIsAutoLogOffEnabled = userSetting.getIsAutoLogOffEnabled();

        // The bookmark and bookshelf flags are read through the getIsm... accessors. The old and
        // new bookshelf flags are copied independently, so both keep whatever the source holds.
        mBookmarkEnable = userSetting.getIsmBookmarkEnable();
        mNewBookShelfEnable = userSetting.getIsmNewBookShelfEnable();
        mOldBookShelfEnable = userSetting.getIsmOldBookShelfEnable();
    }

    private void fillTheme(UserSettingVO userSetting) {
        fillBookShelfTheme(userSetting);
        fillReaderTheme(userSetting);
    }

    private void fillReaderTheme(UserSettingVO userSetting) {

    }

    private void fillBookShelfTheme(UserSettingVO userSetting) {

    }


    /**
     * Calls themeUpdated with the same isThemeUpdate on each listener whose SoftReference still
     * holds a referent, in registration order, and skips cleared entries without removing them.
     * With an empty list nothing happens. The list is iterated directly, so a listener that adds
     * or removes delegates from inside themeUpdated changes the list under the running iterator,
     * and the iterator can then throw ConcurrentModificationException.
     */
    public void broadcastChangeToListeners(boolean isThemeUpdate) {
        for (SoftReference<SettingUpdateListener> softRefListener : mListeners) {
            // get() is read once into a local, so the null check and the call use the same
            // referent. Calling get() twice could return null the second time if the referent were
            // cleared in between.
            SettingUpdateListener listener = softRefListener.get();
            if (listener != null) {
                listener.themeUpdated(isThemeUpdate);
            }
        }

    }

    /**
     * Returns the live list, not a copy. A caller that adds, removes or clears entries directly
     * changes which listeners broadcastChangeToListeners notifies.
     */
    public ArrayList<SoftReference<SettingUpdateListener>> getListeners() {
        return mListeners;
    }

    /**
     * Replaces the list object, so registrations in the old list are no longer notified. The given
     * list is used directly, so later changes the caller makes to it affect notifications. Passing
     * null makes the next add, remove or broadcast throw NullPointerException.
     */
    public void setListeners(ArrayList<SoftReference<SettingUpdateListener>> listeners) {
        mListeners = listeners;
    }


    // getting bookshelf setting
    public String getBookShelfHeader() {
        // This and the following bookshelf accessors return their field as is. The
        // ThemeColorConstant-seeded ones return their constant until a setter runs, and the
        // uninitialised ones return null.
        return mBookShelfHeader;
    }

    public void setBookShelfHeader(String mBookShelfHeader) {
        this.mBookShelfHeader = mBookShelfHeader;
    }

    public String getBookShelfDownloadedArea() {
        return mBookShelfDownloadedArea;
    }

    public void setBookShelfDownloadedArea(String mBookShelfDownloadedArea) {
        this.mBookShelfDownloadedArea = mBookShelfDownloadedArea;
    }

    /**
     * These four is-getters are the ones fillReaderSetting calls on its source object. Their
     * setters drop the Is from the name.
     */
    public boolean isHighlightStudentStudentEnable() {
        return mIsHighlightStudentStudentEnable;
    }

    public void setHighlightStudentStudentEnable(boolean highlightStudentStudentEnable) {
        mIsHighlightStudentStudentEnable = highlightStudentStudentEnable;
    }

    public boolean isHighlightTeacherStudentEnable() {
        return mIsHighlightTeacherStudentEnable;
    }

    public void setHighlightTeacherStudentEnable(boolean highlightTeacherStudentEnable) {
        mIsHighlightTeacherStudentEnable = highlightTeacherStudentEnable;
    }

    public boolean isNoteStudentStudentEnable() {
        return mIsNoteStudentStudentEnable;
    }

    public void setNoteStudentStudentEnable(boolean noteStudentStudentEnable) {
        mIsNoteStudentStudentEnable = noteStudentStudentEnable;
    }

    public boolean isNoteTeacherStudentEnable() {
        return mIsNoteTeacherStudentEnable;
    }

    public void setNoteTeacherStudentEnable(boolean noteTeacherStudentEnable) {
        mIsNoteTeacherStudentEnable = noteTeacherStudentEnable;
    }

    /**
     * Reads and writes mBookShelBack, whose name lacks the f. This pair is the only code that
     * touches that field, and it returns null until set.
     */
    public String getBookShelfBookshelfBack() {
        return mBookShelBack;
    }

    public void setBookShelfBookshelfBack(String mBookshelfBack) {
        this.mBookShelBack = mBookshelfBack;
    }

    public String getBookShelfFooter() {
        return mBookShelfFooter;
    }

    public void setBookShelfFooter(String mBookShelfFooter) {
        this.mBookShelfFooter = mBookShelfFooter;
    }

    public String getBookShelfFontColor() {
        return mBookShelfFontColor;
    }

    public void setBookShelfFontColor(String mBookShelfFontColor) {
        this.mBookShelfFontColor = mBookShelfFontColor;
    }

    public String getBookShelfIconsColor() {
        return mBookShelfIconsColor;
    }

    public void setBookShelfIconsColor(String mBookShelfIconsColor) {
        this.mBookShelfIconsColor = mBookShelfIconsColor;
    }

    public String getBookShelfSubHeader() {
        return mBookShelfSubHeader;
    }

    public void setBookShelfSubHeader(String mBookShelfSubHeader) {
        this.mBookShelfSubHeader = mBookShelfSubHeader;
    }

    public String getBookShelfUsertxt() {
        return mBookShelfUsertxt;
    }

    public void setBookShelfUsertxt(String mBookShelfUsertxt) {
        this.mBookShelfUsertxt = mBookShelfUsertxt;
    }

    public String getBookShelfPoweredByKitaboo() {
        return mBookShelfPoweredByKitaboo;
    }

    public void setBookShelfPoweredByKitaboo(String mBookShelfPoweredByKitaboo) {
        this.mBookShelfPoweredByKitaboo = mBookShelfPoweredByKitaboo;
    }

    public String getReaderMenuNote() {
        return mReaderMenuNote;
    }

    public void setReaderMenuNote(String mReaderMenuNote) {
        this.mReaderMenuNote = mReaderMenuNote;
    }

    public String getReaderPanelSelection() {
        return mReaderPanelSelection;
    }

    public void setReaderPanelSelection(String mReaderPanelSelection) {
        this.mReaderPanelSelection = mReaderPanelSelection;
    }

    public String getReaderPanelColumn2() {
        return mReaderPanelColumn2;
    }

    public void setReaderPanelColumn2(String mReaderPanelColumn2) {
        this.mReaderPanelColumn2 = mReaderPanelColumn2;
    }

    public String getReaderMenuSelection() {
        return mReaderMenuSelection;
    }

    public void setReaderMenuSelection(String mReaderMenuSelection) {
        this.mReaderMenuSelection = mReaderMenuSelection;
    }

    public String getReaderPanelHeader() {
        return mReaderPanelHeader;
    }

    public void setReaderPanelHeader(String mReaderPanelHeader) {
        this.mReaderPanelHeader = mReaderPanelHeader;
    }

    public String getReaderMenuIconsColor() {
        return mReaderMenuIconsColor;
    }

    public void setReaderMenuIconsColor(String mReaderMenuIconsColor) {
        this.mReaderMenuIconsColor = mReaderMenuIconsColor;
    }

    public String getReaderTabSelection() {
        return mReaderTabSelection;
    }

    public void setReaderTabSelection(String mReaderTabSelection) {
        this.mReaderTabSelection = mReaderTabSelection;
    }

    public String getReaderFont() {
        return mReaderFont;
    }

    public void setReaderFont(String mReaderFont) {
        this.mReaderFont = mReaderFont;
    }

    public String getReaderSecondColoumn() {
        return mReaderSecondColoumn;
    }

    public void setReaderSecondColoumn(String mReaderSecondColoumn) {
        this.mReaderSecondColoumn = mReaderSecondColoumn;
    }

    public String getReaderFooter() {
        return mReaderFooter;
    }

    public void setReaderFooter(String mReaderFooter) {
        this.mReaderFooter = mReaderFooter;
    }

    public String getReaderPoweredByKitaboo() {
        return mReaderPoweredByKitaboo;
    }

    public void setReaderPoweredByKitaboo(String mReaderPoweredByKitaboo) {
        this.mReaderPoweredByKitaboo = mReaderPoweredByKitaboo;
    }

    public String getReaderMenuIconSelect() {
        return mReaderMenuIconSelect;
    }

    public void setReaderMenuIconSelect(String mReaderMenuIconSelect) {
        this.mReaderMenuIconSelect = mReaderMenuIconSelect;
    }

    public String getReaderMenuIconBackground() {
        return mReaderMenuIconBackground;
    }

    public void setReaderMenuIconBackground(String mReaderMenuIconBackground) {
        this.mReaderMenuIconBackground = mReaderMenuIconBackground;
    }

    /**
     * updateSettingsFromService calls this getter on its source as its first step, before any
     * other copy, so a failure here leaves this object entirely unchanged.
     */
    public String getBookshelfClientLogoUrl() {
        return mBbookshelfClientlogoUrl;

    }

    public void setBookshelfClientLogoUrl(String mBbookshelfClientlogoUrl) {
        this.mBbookshelfClientlogoUrl = mBbookshelfClientlogoUrl;
    }

    public String getBookshelfInstituteLogoUrl() {
        return mBbookshelfInstituteLogoUrl;
    }

    public void setBookshelfInstituteLogoUrl(String mBbookshelfInstituteLogoUrl) {
        this.mBbookshelfInstituteLogoUrl = mBbookshelfInstituteLogoUrl;
    }


    public String getBookExpiry() {
        return bookExpiry;
    }

    public void setBookExpiry(String bookExpiry) {
        this.bookExpiry = bookExpiry;
    }


    /**
     * The getIs... flag accessors from here return the current boolean. fillReaderSetting calls
     * them on its source object, and each setter here only writes its own field.
     */
    public boolean getIsUgcShareEnabled() {
        return mIsUgcShareEnabled;
    }

    public void setIsUgcShareEnabled(boolean mIsUgcShareEnabled) {
        this.mIsUgcShareEnabled = mIsUgcShareEnabled;
    }

    public boolean getIsAnalyticsEnabled() {
        return mIsAnalyticsEnabled;
    }

    public void setIsAnalyticsEnabled(boolean mIsAnalyticsEnabled) {
        this.mIsAnalyticsEnabled = mIsAnalyticsEnabled;
    }

    public boolean getIsStudentReviewEnabled() {
        return mIsTeachStudentReviewEnabled;
    }

    public void setIsStudentReviewEnabled(boolean mIsStudentReviewEnabled) {
        this.mIsTeachStudentReviewEnabled = mIsStudentReviewEnabled;
    }


    public boolean getIsTeacherBrivaTecReviewEnabled() {
        return mIsTeacherBrivaTecReviewEnabled;
    }

    public void setIsTeacherBrivaTecReviewEnabled(boolean mIsTeacherBrivaTecReviewEnabled) {
        this.mIsTeacherBrivaTecReviewEnabled = mIsTeacherBrivaTecReviewEnabled;
    }


    public boolean getIsNoteEnabled() {
        return mIsNoteEnabled;
    }

    public void setIsNoteEnabled(boolean mIsNoteEnabled) {
        this.mIsNoteEnabled = mIsNoteEnabled;
    }


    public boolean getIsHighlightEnabled() {
        return mIsHighlightEnabled;
    }

    public void setIsHighlightEnabled(boolean mIsHighlightEnabled) {
        this.mIsHighlightEnabled = mIsHighlightEnabled;
    }


    public boolean getIsPenEnabled() {
        return mIsPenEnabled;
    }

    public void setIsPenEnabled(boolean mIsPenEnabled) {
        this.mIsPenEnabled = mIsPenEnabled;
    }


    public boolean getIsSearchEnabled() {
        return mIsSearchEnabled;
    }

    public void setIsSearchEnabled(boolean mIsSearchEnabled) {
        this.mIsSearchEnabled = mIsSearchEnabled;
    }

    public boolean getIsAutoLogOffEnabled() {
        return mIsAutoLogOffEnabled;
    }

    public void setIsAutoLogOffEnabled(boolean mIsAutoLogOffEnabled) {
        this.mIsAutoLogOffEnabled = mIsAutoLogOffEnabled;
    }


    public int getReaderAnalyticsTimespentUpperLimit() {
        return mReaderAnalyticsTimespentUpperLimit;
    }

    public void setReaderAnalyticsTimespentUpperLimit(int mReaderAnalyticsTimespentUpperLimit) {
        this.mReaderAnalyticsTimespentUpperLimit = mReaderAnalyticsTimespentUpperLimit;
    }


    /**
     * The bookshelf snake_case accessors read and write one field each, with no validation, so a
     * null or malformed colour string is stored and returned as given.
     */
    public String get_bookshelf_book_selection_background() {
        return mBookshelfBookSelectionBackground;
    }

    public void set_bookshelf_book_selection_background(String background) {
        this.mBookshelfBookSelectionBackground = background;
    }

    public String get_bookshelf_book_selection_color() {
        return mBookshelfBookSelectionColor;
    }

    public void set_bookshelf_book_selection_color(String color) {
        this.mBookshelfBookSelectionColor = color;
    }


    public String get_bookshelf_book_detail_background() {
        return mBookshelfBookDetailBackground;
    }

    public void set_bookshelf_book_detail_background(String background) {
        this.mBookshelfBookDetailBackground = background;
    }

    public String get_bookshelf_book_detail_color() {
        return mBookshelfBookDetailColor;
    }

    public void set_bookshelf_book_detail_color(String color) {
        this.mBookshelfBookDetailColor = color;
    }

    public String get_bookshelf_btnLaunch_background() {
        return mBookshelfBtnLaunchBackground;
    }

    public void set_bookshelf_btnLaunch_background(String background) {
        this.mBookshelfBtnLaunchBackground = background;
    }

    public String get_bookshelf_btnLaunch_color() {
        return mBookshelfBtnLaunchColor;
    }

    public void set_bookshelf_btnLaunch_color(String color) {
        this.mBookshelfBtnLaunchColor = color;
    }

    public String get_bookshelf_btnDelete_background() {
        return mBookshelfBtnDeleteBackground;
    }

    public void set_bookshelf_btnDelete_background(String background) {
        this.mBookshelfBtnDeleteBackground = background;
    }

    public String get_bookshelf_btnDelete_color() {
        return mBookshelfBtnDeleteColor;
    }

    public void set_bookshelf_btnDelete_color(String color) {
        this.mBookshelfBtnDeleteColor = color;
    }

    public String get_bookshelf_btnStatistics_background() {
        return mBookshelfBtnStatisticsBackground;
    }

    public void set_bookshelf_btnStatistics_background(String background) {
        this.mBookshelfBtnStatisticsBackground = background;
    }

    public String get_bookshelf_btnStatistics_color() {
        return mBookshelfBtnStatisticsColor;
    }

    public void set_bookshelf_btnStatistics_color(String color) {
        this.mBookshelfBtnStatisticsColor = color;
    }

    /**
     * The reader accessors from here map one to one onto the reader colour fields. The tab
     * background, bookmark selected colour and thumbnail selection accessors read the fields that
     * lack the m prefix.
     */
    public String get_reader_header() {
        return mReaderHeader;
    }

    public void set_reader_header(String header) {
        this.mReaderHeader = header;
    }

    public String get_reader_icon_background() {
        return mReaderIconBackground;
    }

    public void set_reader_icon_background(String background) {
        this.mReaderIconBackground = background;
    }

    public String get_reader_icon_color() {
        return mReaderIconColor;
    }

    public void set_reader_icon_color(String color) {
        this.mReaderIconColor = color;
    }

    public String get_reader_icon_selected_background() {
        return mReaderIconSelectedBackground;
    }

    public void set_reader_icon_selected_background(String background) {
        this.mReaderIconSelectedBackground = background;
    }

    public String get_reader_icon_selected_color() {
        return mReaderIconSelectedColor;
    }

    public void set_reader_icon_selected_color(String color) {
        this.mReaderIconSelectedColor = color;
    }

    public String get_reader_default_panel_background() {
        return mReaderDefaultPanelBackground;
    }

    public void set_reader_default_panel_background(String background) {
        this.mReaderDefaultPanelBackground = background;
    }

    public String get_reader_default_panel_color() {
        return mReaderDefaultPanelColor;
    }

    public void set_reader_default_panel_color(String color) {
        this.mReaderDefaultPanelColor = color;
    }

    public String get_reader_default_panel_divider() {
        return mReaderDefaultPanelDivider;
    }

    public void set_reader_default_panel_divider(String divider) {
        this.mReaderDefaultPanelDivider = divider;
    }

    public String get_reader_default_panel_metadata() {
        return mReaderDefaultPanelMetadata;
    }

    public void set_reader_default_panel_metadata(String metadata) {
        this.mReaderDefaultPanelMetadata = metadata;
    }

    /**
     * Breaks the snake_case pattern of its neighbours with getm and setm names, so a search for
     * get_reader_default_panel_ misses this pair.
     */
    public String getmReaderDefaultPanelHighlightData() {
        return mReaderDefaultPanelHighlightData;
    }

    public void setmReaderDefaultPanelHighlightData(String readerDefaultPanelHighlightData) {
        mReaderDefaultPanelHighlightData = readerDefaultPanelHighlightData;
    }


    public String get_reader_default_panel_actions() {
        return mReaderDefaultPanelActions;
    }

    public void set_reader_default_panel_actions(String actions) {
        this.mReaderDefaultPanelActions = actions;
    }

    public String get_reader_tab_background() {
        return ReaderTabBackground;
    }

    public void set_reader_tab_background(String reader_tab_background) {
        this.ReaderTabBackground = reader_tab_background;
    }

    public String get_reader_tab_color() {
        return mReaderTabColor;
    }

    public void set_reader_tab_color(String color) {
        this.mReaderTabColor = color;
    }

    public String get_reader_bookmark_default_color() {
        return mReaderBookmarkDefaultColor;
    }

    public void set_reader_bookmark_default_color(String default_color) {
        this.mReaderBookmarkDefaultColor = default_color;
    }

    public String get_reader_bookmark_selected_color() {
        return ReaderBookmarkSelectedColor;
    }

    public void set_reader_bookmark_selected_color(String color) {
        this.ReaderBookmarkSelectedColor = color;
    }

    public String get_reader_thumbnail_panel_background() {
        return mReaderThumbnailPanelBackground;
    }

    public void set_reader_thumbnail_panel_background(String background) {
        this.mReaderThumbnailPanelBackground = background;
    }

    public String get_reader_thumbnail_panel_color() {
        return mReaderThumbnailPanelColor;
    }

    public void set_reader_thumbnail_panel_color(String color) {
        this.mReaderThumbnailPanelColor = color;
    }

    public String get_reader_thumbnail_panel_selection() {
        return ReaderThumbnailPanelSelection;
    }

    public void set_reader_thumbnail_panel_selection(String selection) {
        this.ReaderThumbnailPanelSelection = selection;
    }


    /**
     * updateSettingsFromService calls all four checksum and URL getters on its source object, so
     * they are part of the service copy path together with the two logo URL getters.
     */
    public String getThemeJsonCheckSum() {
        return mThemeJsonCheckSum;
    }

    public void setThemeJsonCheckSum(String mThemeJsonCheckSum) {
        this.mThemeJsonCheckSum = mThemeJsonCheckSum;
    }

    public String getFontJsonCheckSum() {
        return mFontJsonCheckSum;
    }

    public void setFontJsonCheckSum(String mFontJsonCheckSum) {
        this.mFontJsonCheckSum = mFontJsonCheckSum;
    }

    public String getThemeJsonUrl() {
        return mThemeJsonUrl;
    }

    public void setThemeJsonUrl(String mThemeJsonUrl) {
        this.mThemeJsonUrl = mThemeJsonUrl;
    }

    public String getFontJsonUrl() {
        return mFontJsonUrl;
    }

    public void setFontJsonUrl(String mFontJsonUrl) {
        this.mFontJsonUrl = mFontJsonUrl;
    }


    /**
     * The setter is declared before its getter. The int is stored as is and no bound is applied.
     */
    public void setReLoginTime(int reLoginTime) {
        this.reLoginTime = reLoginTime;
    }

    public int getReLoginTime() {
        return reLoginTime;
    }


    @Override
    public void destroy() {

    }

    /**
     * Image caption accessors return the READER_IMAGE_CAPTION defaults until set. They are not
     * part of the service copy.
     */
    public String getImageCaptionTextColor() {
        return mImageCaptionTextColor;
    }

    public void setImageCaptionTextColor(String mImageCaptionTextColor) {
        this.mImageCaptionTextColor = mImageCaptionTextColor;
    }

    public String getImageCaptionBackgroundColor() {
        return mImageCaptionBackgroundColor;
    }

    public void setImageCaptionBackgroundColor(String mImageCaptionBackgroundColor) {
        this.mImageCaptionBackgroundColor = mImageCaptionBackgroundColor;
    }

    public String getImageCaptionMainBackgroundColor() {
        return mImageCaptionMainBackgroundColor;
    }

    public void setImageCaptionMainBackgroundColor(String mImageCaptionMainBackgroundColor) {
        this.mImageCaptionMainBackgroundColor = mImageCaptionMainBackgroundColor;
    }

    /**
     * These read the profile-setting fields that default to BOOKSHELF_SIDE_MENU colours, not the
     * profile page fields behind the similarly named getProfileHeader... and getProfileButton...
     * accessors.
     */
    public String getProfileSettingBackgroundColor() {
        return mProfileSettingBackgroundColor;
    }

    public void setProfileSettingBackgroundColor(String mProfileSettingBackgroundColor) {
        this.mProfileSettingBackgroundColor = mProfileSettingBackgroundColor;
    }

    public String getProfileSettingColor() {
        return mProfileSettingColor;
    }

    public void setProfileSettingColor(String mProfileSettingColor) {
        this.mProfileSettingColor = mProfileSettingColor;
    }

    public String getProfileIconColor() {
        return mProfileIconColor;
    }

    public void setProfileIconColor(String mProfileIconColor) {
        this.mProfileIconColor = mProfileIconColor;
    }

    /**
     * This selection and background pair starts from its READER_ constants, and neither field is
     * assigned by the service copy.
     */
    public String getReaderBrivatecSelection() {
        return mReaderBrivatecSelection;
    }

    public void setReaderBrivatecSelection(String mReaderBrivatecSelection) {
        this.mReaderBrivatecSelection = mReaderBrivatecSelection;
    }

    public String getReaderBrivatecBackground() {
        return mReaderBrivatecBackground;
    }

    public void setReaderBrivatecBackground(String mReaderBrivatecBackground) {
        this.mReaderBrivatecBackground = mReaderBrivatecBackground;
    }

    /**
     * Returns the stored JSONArray reference itself. A caller that modifies the array changes this
     * object's pen colours and, after an update, the source object's as well.
     */
    public JSONArray getPenColors() {
        return penColors;
    }

    /**
     * Stores the given reference without copying, and null clears the pen colours.
     * fillReaderSetting assigns the same field directly rather than through this setter.
     */
    public void setPenColors(JSONArray penColors) {
        this.penColors = penColors;
    }


    /**
     * The setters for the two policy links come before their getters. Both values start null, and
     * no service copy fills them.
     */
    public void setTermsAndConditionsLinkUrl(String mTermsAndConditionsLinkUrl) {
        this.mTermsAndConditionsLinkUrl = mTermsAndConditionsLinkUrl;
    }

    public void setPrivacyPolicyLinkUrl(String mPrivacyPolicyLinkUrl) {
        this.mPrivacyPolicyLinkUrl = mPrivacyPolicyLinkUrl;
    }

    public String getmTermsAndConditionsLinkUrl() {
        return mTermsAndConditionsLinkUrl;
    }

    public String getmPrivacyPolicyLinkUrl() {
        return mPrivacyPolicyLinkUrl;
    }

    /**
     * Audio mute is kept as a String, not a boolean, and starts null. Callers interpret its text
     * themselves, and no service copy sets it.
     */
    public String getIsAudioMute() {
        return mIsAudioMute;
    }

    public void setIsAudioMute(String mIsAudioMute) {
        this.mIsAudioMute = mIsAudioMute;
    }
}

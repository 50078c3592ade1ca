/*
 * Holds one set of reader, bookshelf, login, profile and side-menu display settings and tells
 * registered PdfiumRenderer objects when a new set has been applied. The settings are colour,
 * font-size and font-face strings, feature flags, pen colours, two ints, and theme and font JSON
 * URLs with their checksums. Most fields start from ThemeStrings constants and are read and
 * written through plain getters and setters. updateSettingsFromService takes a second
 * UserSettingVO and copies the URL and checksum fields, then runs copyCoreSettings for the
 * institute logo, feature flags and pen colours, and only then broadcasts to listeners. Listeners
 * are kept as SoftReference objects in one ArrayList, so a renderer the collector reclaims is
 * skipped rather than kept alive by this object.
 */
package com.rentalio.database.datamodels;

import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.commons.utils.ThemeStrings;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.json.JSONArray;

import renderer.PdfiumRenderer;

/**
 * A fresh instance already carries a full default theme, so callers can read it before any server
 * copy arrives. Only the fields with no initializer differ: those strings and penColors start as
 * null and reLoginTime starts at 0. Every getter hands back the field as stored, and every setter
 * stores its argument as given. Neither adds a fallback to the ThemeStrings default, so a null
 * written in stays null.
 */
public class UserSettingVO implements IDestroyable {

	/**
	 * Written by its setter or by updateSettingsFromService, which overwrites it with whatever the
	 * source holds, null included.
	 */
	private String bookshelfClientLogoUrl;
	/**
	 * The two checksum and URL pairs start as null and are always replaced together in
	 * updateSettingsFromService. No code here compares a checksum with the content at its URL;
	 * these fields only carry the values for other code to use.
	 */
	private String fontJsonCheckSum;
	private String fontJsonUrl;
	private String themeJsonCheckSum;
	private String themeJsonUrl;
	/**
	 * Header and footer start from constants, but the reader fields declared between them have no
	 * initializer. Those stay null until a setter or copy fills them, so code that reads them has
	 * to handle null. The getter and setter for this field are get_reader_header and
	 * set_reader_header, not the usual bean names.
	 */
	private String readerHeader = ThemeStrings.READER_HEADER;
	private String readerPanelHeader;
	private String readerMenuIconsColor;
	private String readerTabSelection;
	private String readerPanelSelection;
	private String readerFooter = ThemeStrings.READER_FOOTER;
	private String readerMenuIconSelect;
	private String readerMenuNote;
	private String readerSecondColoumn;
	private String readerPanelColumn2;
	private String readerMenuSelection;
	private String readerMenuIconBackground;
	/**
	 * Both fields start from constants and are read through getReaderBrivatecBackground and
	 * getReaderBrivatecSelection.
	 */
	private String readerBrivatecSelection = ThemeStrings.READER_BRIVATEC_SELECTION;
	private String readerBrivatecBackground = ThemeStrings.READER_BRIVATEC_BACKGROUND;
	/**
	 * The bookshelf variant gets a constant default, while readerPoweredByKitaboo below has none
	 * and starts as null.
	 */
	private String bookShelfPoweredByKitaboo = ThemeStrings.BOOKSHELF_POWERED_BY_KITABOO;
	private String readerPoweredByKitaboo;
	/**
	 * Copied in copyCoreSettings rather than beside the client logo URL, which
	 * updateSettingsFromService copies directly. Both still end up with the source's values after
	 * one update.
	 */
	private String bookshelfInstituteLogoUrl;
	/**
	 * Of the bookshelf fields, bookShelfSubHeader, bookShelfFontColor and bookShelfBookshelfBack
	 * have no default and read as null until set.
	 */
	private String bookShelfHeader = ThemeStrings.BOOKSHELF_HEADER;
	private String bookShelfSubHeader;
	private String bookShelfDownloadedArea = ThemeStrings.BOOKSHELF_DOWNLOADED_AREA;
	private String bookShelfIconsColor = ThemeStrings.BOOKSHELF_ICONS_COLOR;
	private String bookShelfFontColor;
	private String bookShelfUsertxt = ThemeStrings.BOOKSHELF_USER_TEXT;
	private String bookShelfFooter = ThemeStrings.BOOKSHELF_FOOTER;
	private String bookUnselectedBorderColor = ThemeStrings.BOOK_UNSELECTED_BORDER_COLOR;
	private String bookSelectedBorderColor = ThemeStrings.BOOK_SELECTED_BORDER_COLOR;
	private String bookShelfBookshelfBack;
	/**
	 * Unlike its neighbours, this default is a literal hex colour string for black rather than a
	 * ThemeStrings constant.
	 */
	private String readerFont = "#000000";
	/**
	 * Starts as null. copyFeatureFlags and setPenColors store the caller's JSONArray reference
	 * itself, so this object and the source share one array afterwards. Any element change made
	 * through either one is seen by both.
	 */
	private JSONArray penColors;
	private String defaultChapterNameColor = ThemeStrings.DEFAULT_CHAPTER_NAME_COLOR;
	private String imageCaptionTextColor = ThemeStrings.IMAGE_CAPTION_TEXT_COLOR;
	private String imageCaptionBackgroundColor = ThemeStrings.IMAGE_CAPTION_BACKGROUND_COLOR;
	private String imageCaptionMainBackgroundColor = ThemeStrings.IMAGE_CAPTION_MAIN_BACKGROUND_COLOR;
	private String profileSettingBackgroundColor = ThemeStrings.PROFILE_SETTING_BACKGROUND_COLOR;
	private String profileIconColor = ThemeStrings.PROFILE_ICON_COLOR;
	private String profileSettingColor = ThemeStrings.PROFILE_SETTING_COLOR;
	private String bookCollectionBackground = ThemeStrings.BOOK_COLLECTION_BACKGROUND;
	private String bookCollectionColor = ThemeStrings.BOOK_COLLECTION_COLOR;
	/**
	 * Font sizes are kept as strings, like the colours. No parsing or range check happens here, so
	 * any text a setter receives is stored and returned unchanged.
	 */
	private String bookShelfFontSize = ThemeStrings.BOOKSHELF_FONT_SIZE;
	private String bookShelfHeaderFontSize = ThemeStrings.BOOKSHELF_HEADER_FONT_SIZE;
	/**
	 * Every font-face field in the class starts from the same DEFAULT_FONT_FACE constant, so a
	 * change to that constant changes all face defaults at once. Each field can still be set on
	 * its own afterwards.
	 */
	private String bookShelfHeaderFontFace = ThemeStrings.DEFAULT_FONT_FACE;
	private String downloadColor = ThemeStrings.DOWNLOAD_COLOR;
	private String downloadFontSize = ThemeStrings.DOWNLOAD_FONT_SIZE;
	/**
	 * Side-menu settings come in groups for the header title, category item, profile setting and
	 * sign out. Each group has background and colour strings plus a font size and font face, and
	 * most also have an icon colour.
	 */
	private String sideMenuBackground = ThemeStrings.SIDE_MENU_BACKGROUND;
	private String sideMenuDottedLine = ThemeStrings.SIDE_MENU_DOTTED_LINE;
	private String sideMenuHeaderTitleBackground = ThemeStrings.SIDE_MENU_HEADER_TITLE_BACKGROUND;
	private String sideMenuHeaderTitleColor = ThemeStrings.SIDE_MENU_HEADER_TITLE_COLOR;
	private String sideMenuHeaderTitleFontSize = ThemeStrings.SIDE_MENU_HEADER_TITLE_FONT_SIZE;
	private String sideMenuHeaderTitleFontFace = ThemeStrings.DEFAULT_FONT_FACE;
	private String sideMenuCategoryItemBackground = ThemeStrings.SIDE_MENU_CATEGORY_ITEM_BACKGROUND;
	private String sideMenuCategoryItemSelectedBackground = ThemeStrings.SIDE_MENU_CATEGORY_ITEM_SELECTED_BACKGROUND;
	private String sideMenuCategoryItemIconColor = ThemeStrings.SIDE_MENU_CATEGORY_ITEM_ICON_COLOR;
	private String sideMenuCategoryItemColor = ThemeStrings.SIDE_MENU_CATEGORY_ITEM_COLOR;
	private String sideMenuCategoryItemFontSize = ThemeStrings.SIDE_MENU_CATEGORY_ITEM_FONT_SIZE;
	private String sideMenuCategoryItemFontFace = ThemeStrings.DEFAULT_FONT_FACE;
	private String sideMenuProfileSettingBackground = ThemeStrings.SIDE_MENU_PROFILE_SETTING_BACKGROUND;
	private String sideMenuProfileSettingIconColor = ThemeStrings.SIDE_MENU_PROFILE_SETTING_ICON_COLOR;
	private String sideMenuProfileSettingColor = ThemeStrings.SIDE_MENU_PROFILE_SETTING_COLOR;
	private String sideMenuProfileSettingFontSize = ThemeStrings.SIDE_MENU_PROFILE_SETTING_FONT_SIZE;
	private String sideMenuProfileSettingFontFace = ThemeStrings.DEFAULT_FONT_FACE;
	private String sideMenuSignOutBackground = ThemeStrings.SIDE_MENU_SIGN_OUT_BACKGROUND;
	private String sideMenuSignOutIconColor = ThemeStrings.SIDE_MENU_SIGN_OUT_ICON_COLOR;
	private String sideMenuSignOutColor = ThemeStrings.SIDE_MENU_SIGN_OUT_COLOR;
	private String sideMenuSignOutFontSize = ThemeStrings.SIDE_MENU_SIGN_OUT_FONT_SIZE;
	private String sideMenuSignOutFontFace = ThemeStrings.DEFAULT_FONT_FACE;
	/**
	 * The ram fields follow one pattern per element: background, border colour, icon colours, text
	 * colour, font size and a FontFile field. Their getters and setters use an upper-case RAM
	 * prefix, for example getRAMBGBackground reads ramBgBackground. Each FontFile field starts
	 * from DEFAULT_FONT_FACE, like the FontFace fields elsewhere.
	 */
	private String ramBgBackground = ThemeStrings.RAM_BG_BACKGROUND;
	private String ramBgBorderColor = ThemeStrings.RAM_BG_BORDER_COLOR;
	private String ramTitleBackground = ThemeStrings.RAM_TITLE_BACKGROUND;
	private String ramTitleColor = ThemeStrings.RAM_TITLE_COLOR;
	private String ramTitleFontSize = ThemeStrings.RAM_TITLE_FONT_SIZE;
	private String ramTitleFontFile = ThemeStrings.DEFAULT_FONT_FACE;
	private String ramCloseBackground = ThemeStrings.RAM_CLOSE_BACKGROUND;
	/**
	 * These nine flags start as true. copyFeatureFlags overwrites each one from the source on
	 * every update, so a source object that was never configured passes its own defaults on.
	 */
	private boolean noteEnabled = true;
	private boolean highlightEnabled = true;
	private boolean ugcShareEnabled = true;
	private boolean highlightStudentStudentEnable = true;
	private boolean highlightTeacherStudentEnable = true;
	private boolean noteStudentStudentEnable = true;
	private boolean noteTeacherStudentEnable = true;
	private boolean penEnabled = true;
	private boolean searchEnabled = true;

	/**
	 * The ram block resumes after the flags. Field initializers run in declaration order, but none
	 * of them reads another field, so the split in the listing has no effect on the values.
	 */
	private String ramCloseColor = ThemeStrings.RAM_CLOSE_COLOR;
	private String ramCloseFontSize = ThemeStrings.RAM_CLOSE_FONT_SIZE;
	private String ramCloseFontFile = ThemeStrings.DEFAULT_FONT_FACE;
	private String ramOptionTextBackground = ThemeStrings.RAM_OPTION_TEXT_BACKGROUND;
	private String ramOptionTextColor = ThemeStrings.RAM_OPTION_TEXT_COLOR;
	private String ramOptionTextFontSize = ThemeStrings.RAM_OPTION_TEXT_FONT_SIZE;
	private String ramOptionTextFontFile = ThemeStrings.DEFAULT_FONT_FACE;
	/**
	 * LMR, AutoPlay and RTM are three button styles with the same seven fields each. Keep the
	 * three sets of getters and setters matched when adding a property to one of them.
	 */
	private String ramButtonLMRBackground = ThemeStrings.RAM_BUTTON_LMR_BACKGROUND;
	private String ramButtonLMRBorderColor = ThemeStrings.RAM_BUTTON_LMR_BORDER_COLOR;
	private String ramButtonLMRIconColor = ThemeStrings.RAM_BUTTON_LMR_ICON_COLOR;
	private String ramButtonLMRIconBorderColor = ThemeStrings.RAM_BUTTON_LMR_ICON_BORDER_COLOR;
	private String ramButtonLMRColor = ThemeStrings.RAM_BUTTON_LMR_COLOR;
	private String ramButtonLMRFontSize = ThemeStrings.RAM_BUTTON_LMR_FONT_SIZE;
	private String ramButtonLMRFontFile = ThemeStrings.DEFAULT_FONT_FACE;
	private String ramButtonAutoPlayBackground = ThemeStrings.RAM_BUTTON_AUTO_PLAY_BACKGROUND;
	private String ramButtonAutoPlayBorderColor = ThemeStrings.RAM_BUTTON_AUTO_PLAY_BORDER_COLOR;
	private String ramButtonAutoPlayIconColor = ThemeStrings.RAM_BUTTON_AUTO_PLAY_ICON_COLOR;
	private String ramButtonAutoPlayIconBorderColor = ThemeStrings.RAM_BUTTON_AUTO_PLAY_ICON_BORDER_COLOR;
	private String ramButtonAutoPlayColor = ThemeStrings.RAM_BUTTON_AUTO_PLAY_COLOR;
	private String ramButtonAutoPlayFontSize = ThemeStrings.RAM_BUTTON_AUTO_PLAY_FONT_SIZE;
	private String ramButtonAutoPlayFontFile = ThemeStrings.DEFAULT_FONT_FACE;
	private String ramButtonRTMBackground = ThemeStrings.RAM_BUTTON_RTM_BACKGROUND;
	private String ramButtonRTMBorderColor = ThemeStrings.RAM_BUTTON_RTM_BORDER_COLOR;
	private String ramButtonRTMIconColor = ThemeStrings.RAM_BUTTON_RTM_ICON_COLOR;
	private String ramButtonRTMIconBorderColor = ThemeStrings.RAM_BUTTON_RTM_ICON_BORDER_COLOR;
	private String ramButtonRTMColor = ThemeStrings.RAM_BUTTON_RTM_COLOR;
	private String ramButtonRTMFontSize = ThemeStrings.RAM_BUTTON_RTM_FONT_SIZE;
	private String ramButtonRTMFontFile = ThemeStrings.DEFAULT_FONT_FACE;
	/**
	 * Default-panel and thumbnail-panel font sizes and faces sit apart from the reader colour
	 * fields further down, although both feed the same reader panels through their getters.
	 */
	private String defaultPanelHeaderFontSize = ThemeStrings.DEFAULT_PANEL_HEADER_FONT_SIZE;
	private String defaultPanelChapterFontSize = ThemeStrings.DEFAULT_PANEL_CHAPTER_FONT_SIZE;
	private String defaultPanelPageFontSize = ThemeStrings.DEFAULT_PANEL_PAGE_FONT_SIZE;
	private String defaultPanelFontFace = ThemeStrings.DEFAULT_FONT_FACE;
	private String thumbnailPanelFontSize = ThemeStrings.THUMBNAIL_PANEL_FONT_SIZE;
	private String thumbnailPanelFontFace = ThemeStrings.DEFAULT_FONT_FACE;
	/**
	 * Login screen settings come in groups for the header, input, forgot-password link, other
	 * links and button. Each group has colour, font-size and font-face strings, and most groups
	 * also have a background.
	 */
	private String loginBackground = ThemeStrings.LOGIN_BACKGROUND;
	private String loginHeaderBackground = ThemeStrings.LOGIN_HEADER_BACKGROUND;
	private String loginHeaderColor = ThemeStrings.LOGIN_HEADER_COLOR;
	private String loginHeaderFontSize = ThemeStrings.LOGIN_HEADER_FONT_SIZE;
	private String loginHeaderFontFace = ThemeStrings.DEFAULT_FONT_FACE;
	private String loginInputBorderColor = ThemeStrings.LOGIN_INPUT_BORDER_COLOR;
	private String loginInputColor = ThemeStrings.LOGIN_INPUT_COLOR;
	private String loginInputFontSize = ThemeStrings.LOGIN_INPUT_FONT_SIZE;
	private String loginInputFontFace = ThemeStrings.DEFAULT_FONT_FACE;
	private String loginForgotPasswordBackground = ThemeStrings.LOGIN_FORGOT_PASSWORD_BACKGROUND;
	private String loginForgotPasswordColor = ThemeStrings.LOGIN_FORGOT_PASSWORD_COLOR;
	private String loginForgotPasswordFontSize = ThemeStrings.LOGIN_FORGOT_PASSWORD_FONT_SIZE;
	private String loginForgotPasswordFontFace = ThemeStrings.DEFAULT_FONT_FACE;
	private String loginOtherLinkBackground = ThemeStrings.LOGIN_OTHER_LINK_BACKGROUND;
	private String loginOtherLinkColor = ThemeStrings.LOGIN_OTHER_LINK_COLOR;
	private String loginOtherLinkFontSize = ThemeStrings.LOGIN_OTHER_LINK_FONT_SIZE;
	private String loginOtherLinkFontFace = ThemeStrings.DEFAULT_FONT_FACE;
	private String loginButtonBackground = ThemeStrings.LOGIN_BUTTON_BACKGROUND;
	private String loginButtonColor = ThemeStrings.LOGIN_BUTTON_COLOR;
	private String loginButtonFontSize = ThemeStrings.LOGIN_BUTTON_FONT_SIZE;
	private String loginButtonFontFace = ThemeStrings.DEFAULT_FONT_FACE;
	/**
	 * Read and written through getmToggleIconColor and setmToggleIconColor.
	 */
	private String toggleIconColor = ThemeStrings.TOGGLE_ICON_COLOR;
	/**
	 * These two review flags start as true, and copyFeatureFlags copies both from the source.
	 */
	private boolean teacherBrivaTecReviewEnabled = true;
	private boolean studentReviewEnabled = true;
	/**
	 * Holds a single string from ThemeStrings. Its getter and setter carry an extra m in their
	 * names (getmReaderDefaultPanelHighlightData).
	 */
	private String readerDefaultPanelHighlightData = ThemeStrings.READER_DEFAULT_PANEL_HIGHLIGHT_DATA;
	/**
	 * These six flags start as false, the opposite of the flags above. After an update they hold
	 * whatever the source object held, because copyFeatureFlags copies each of them.
	 */
	private boolean analyticsEnabled = false;
	private boolean autoLogOffEnabled = false;
	private boolean bookmarkEnable = false;
	private boolean newBookShelfEnable = false;
	private boolean oldBookShelfEnable = false;
	private boolean ismBookDownloadSizePopup = false;
	/**
	 * Read through getmKitabooTextColor and getmKitabooLogoColor, whose names differ from the
	 * fields.
	 */
	private String kitabooTextColor = ThemeStrings.KITABOO_TEXT_COLOR;
	private String kitabooLogoColor = ThemeStrings.KITABOO_LOGO_COLOR;
	/**
	 * Profile screen settings use the same grouping as the login block: header, username, email
	 * link and button, each with background, colour, size and face.
	 */
	private String profileBackground = ThemeStrings.PROFILE_BACKGROUND;
	private String profileHeaderBackground = ThemeStrings.PROFILE_HEADER_BACKGROUND;
	private String profileHeaderColor = ThemeStrings.PROFILE_HEADER_COLOR;
	private String profileHeaderFontSize = ThemeStrings.PROFILE_HEADER_FONT_SIZE;
	private String profileHeaderFontFace = ThemeStrings.DEFAULT_FONT_FACE;
	private String profileUsernameBackground = ThemeStrings.PROFILE_USERNAME_BACKGROUND;
	private String profileUsernameColor = ThemeStrings.PROFILE_USERNAME_COLOR;
	private String profileUsernameFontSize = ThemeStrings.PROFILE_USERNAME_FONT_SIZE;
	private String profileUsernameFontFace = ThemeStrings.DEFAULT_FONT_FACE;
	private String profileEmailLinkBackground = ThemeStrings.PROFILE_EMAIL_LINK_BACKGROUND;
	private String profileEmailLinkColor = ThemeStrings.PROFILE_EMAIL_LINK_COLOR;
	private String profileEmailLinkFontSize = ThemeStrings.PROFILE_EMAIL_LINK_FONT_SIZE;
	private String profileEmailLinkFontFace = ThemeStrings.DEFAULT_FONT_FACE;
	private String profileButtonBackground = ThemeStrings.PROFILE_BUTTON_BACKGROUND;
	private String profileButtonColor = ThemeStrings.PROFILE_BUTTON_COLOR;
	private String profileButtonFontSize = ThemeStrings.PROFILE_BUTTON_FONT_SIZE;
	private String profileButtonFontFace = ThemeStrings.DEFAULT_FONT_FACE;
	/**
	 * The reader tab, bookshelf detail, button, icon, panel, bookmark and thumbnail fields are
	 * reached through underscore-style accessors such as get_reader_tab_background. Search by
	 * field name rather than by accessor name when tracing a use.
	 */
	private String readerTabBackground = ThemeStrings.READER_TAB_BACKGROUND;
	private String readerTabColor = ThemeStrings.READER_TAB_COLOR;
	private String bookshelfBookSelectionBackground = ThemeStrings.BOOKSHELF_BOOK_SELECTION_BACKGROUND;
	private String bookshelfBookSelectionColor = ThemeStrings.BOOKSHELF_BOOK_SELECTION_COLOR;
	private String bookshelfBookDetailBackground = ThemeStrings.BOOKSHELF_BOOK_DETAIL_BACKGROUND;
	private String bookshelfBookDetailColor = ThemeStrings.BOOKSHELF_BOOK_DETAIL_COLOR;
	private String bookshelfBtnLaunchBackground = ThemeStrings.BOOKSHELF_BTN_LAUNCH_BACKGROUND;
	private String bookshelfBtnLaunchColor = ThemeStrings.BOOKSHELF_BTN_LAUNCH_COLOR;
	private String bookshelfBtnDeleteBackground = ThemeStrings.BOOKSHELF_BTN_DELETE_BACKGROUND;
	private String bookshelfBtnDeleteColor = ThemeStrings.BOOKSHELF_BTN_DELETE_COLOR;
	private String bookshelfBtnStatisticsBackground = ThemeStrings.BOOKSHELF_BTN_STATISTICS_BACKGROUND;
	private String bookshelfBtnStatisticsColor = ThemeStrings.BOOKSHELF_BTN_STATISTICS_COLOR;
	private String readerIconBackground = ThemeStrings.READER_ICON_BACKGROUND;
	private String readerIconColor = ThemeStrings.READER_ICON_COLOR;
	private String readerIconSelectedBackground = ThemeStrings.READER_ICON_SELECTED_BACKGROUND;
	private String readerIconSelectedColor = ThemeStrings.READER_ICON_SELECTED_COLOR;
	private String readerDefaultPanelBackground = ThemeStrings.READER_DEFAULT_PANEL_BACKGROUND;
	private String readerDefaultPanelColor = ThemeStrings.READER_DEFAULT_PANEL_COLOR;
	private String readerDefaultPanelDivider = ThemeStrings.READER_DEFAULT_PANEL_DIVIDER;
	private String readerDefaultPanelMetadata = ThemeStrings.READER_DEFAULT_PANEL_METADATA;
	private String readerDefaultPanelActions = ThemeStrings.READER_DEFAULT_PANEL_ACTIONS;
	private String readerBookmarkDefaultColor = ThemeStrings.READER_BOOKMARK_DEFAULT_COLOR;
	private String readerBookmarkSelectedColor = ThemeStrings.READER_BOOKMARK_SELECTED_COLOR;
	private String readerThumbnailPanelBackground = ThemeStrings.READER_THUMBNAIL_PANEL_BACKGROUND;
	private String readerThumbnailPanelColor = ThemeStrings.READER_THUMBNAIL_PANEL_COLOR;
	private String readerThumbnailPanelSelection = ThemeStrings.READER_THUMBNAIL_PANEL_SELECTION;
	/**
	 * No initializer, so it starts at 0. Neither updateSettingsFromService nor the copy helpers it
	 * calls assign it, so only setReLoginTime changes it.
	 */
	private int reLoginTime;
	/**
	 * Starts at 600. Like reLoginTime, it is changed only through its setter and not by the update
	 * copy.
	 */
	private int readerAnalyticsTimespentUpperLimit = 600;
	/**
	 * Each renderer is wrapped in a SoftReference, so this list does not on its own stop the
	 * collector from reclaiming it. Cleared entries stay in the list, and
	 * broadcastChangeToListeners skips them.
	 */
	private ArrayList<SoftReference<PdfiumRenderer>> listeners = new ArrayList<SoftReference<PdfiumRenderer>>();

	/**
	 * Copies the institute logo URL and the feature flags from the incoming object
	 *
	 * @param p_objUSerSettings
	 *            Object of UserSettingsVO containing the latest values
	 */
	private void copyCoreSettings(final UserSettingVO p_objUSerSettings) {
		// Runs in three steps: logo, then flags, then the remaining settings. No step reads a
		// field another writes, so the order does not change the result. An exception in an
		// earlier step does stop the later ones, and updateSettingsFromService catches it.
		this.bookshelfInstituteLogoUrl = p_objUSerSettings.getBookshelfInstituteLogoUrl();
		copyFeatureFlags(p_objUSerSettings);
		copyRemainingSettings(p_objUSerSettings);
	}

	/**
	 * Copy all boolean values and the pen colors
	 */
	private void copyFeatureFlags(final UserSettingVO p_objUSerSettings) {
		// Each boolean is copied by value, so later changes to the source's flags do not reach
		// this object. penColors, copied below, is the one shared reference in this method.
		this.noteEnabled = p_objUSerSettings.getIsNoteEnabled();
		this.highlightEnabled = p_objUSerSettings.getIsHighlightEnabled();
		this.ugcShareEnabled = p_objUSerSettings.getIsUgcShareEnabled();

		// The four role-pairing flags are read through is-prefixed getters, while the flags above
		// use getIs-prefixed ones. Both kinds simply return the source field.
		this.highlightStudentStudentEnable = p_objUSerSettings.isHighlightStudentStudentEnable();
		this.highlightTeacherStudentEnable = p_objUSerSettings.isHighlightTeacherStudentEnable();
		this.noteStudentStudentEnable = p_objUSerSettings.isNoteStudentStudentEnable();
		this.noteTeacherStudentEnable = p_objUSerSettings.isNoteTeacherStudentEnable();

		this.penEnabled = p_objUSerSettings.getIsPenEnabled();
		this.searchEnabled = p_objUSerSettings.getIsSearchEnabled();
		// A null array on the source replaces any array held here with null. The reference is
		// shared, not duplicated.
		this.penColors = p_objUSerSettings.getPenColors();

		// Read through the source method with the same name as the field. The matching setter is
		// setmBookDownloadSizePopup.
		this.ismBookDownloadSizePopup = p_objUSerSettings.ismBookDownloadSizePopup();
		this.teacherBrivaTecReviewEnabled = p_objUSerSettings.getIsTeacherBrivaTecReviewEnabled();
		this.studentReviewEnabled = p_objUSerSettings.getIsStudentReviewEnabled();
		this.analyticsEnabled = p_objUSerSettings.getIsAnalyticsEnabled();
		this.autoLogOffEnabled = p_objUSerSettings.getIsAutoLogOffEnabled();

		// These three flags use getIsm getters on the source, and setmBookmarkEnable,
		// setmNewBookShelfEnable and setmOldBookShelfEnable when set directly.
		this.bookmarkEnable = p_objUSerSettings.getIsmBookmarkEnable();
		this.newBookShelfEnable = p_objUSerSettings.getIsmNewBookShelfEnable();
		this.oldBookShelfEnable = p_objUSerSettings.getIsmOldBookShelfEnable();
	}

	private void copyRemainingSettings(final UserSettingVO p_userSettings) {
		copyLegacySettings(p_userSettings);
		copyOtherSettings(p_userSettings);
	}

	private void copyOtherSettings(final UserSettingVO p_userSettings) {

	}

	private void copyLegacySettings(final UserSettingVO p_userSettings) {

	}

	/**
	 * @param p_listener
	 *            SoftReference object to add
	 */
	public void addSettingsUpdatedDelegate(final SoftReference<PdfiumRenderer> p_listener) {
		// No duplicate or null check is done. The same renderer registered twice is notified twice
		// per broadcast. A null reference must not be added, because broadcastChangeToListeners
		// calls get() on every entry.
		this.listeners.add(p_listener);
	}

	/**
	 * @param p_isUpdatedFromServer
	 *            - Information whether it is updated from server or not.
	 */
	public void broadcastChangeToListeners(final boolean p_isUpdatedFromServer) {
		// Listeners are visited in insertion order. A listener must not add or remove entries from
		// inside onSettingsUpdated: the ArrayList iterator would then throw
		// ConcurrentModificationException on its next step. An exception from any listener also
		// stops the loop, so later listeners are not told.
		for (final SoftReference<PdfiumRenderer> listener : this.listeners) {
			// get() is called once and held in a local. A referent cleared between the null check
			// and the call therefore cannot cause a NullPointerException. The strong local also
			// keeps the renderer reachable for the duration of the callback.
			final PdfiumRenderer lis = listener.get();

			if (null != lis) {
				// The flag passes through unchanged. updateSettingsFromService forwards its own
				// p_bIsUpdatedFromServer here, so renderers can tell a server-driven update from a
				// local one.
				lis.onSettingsUpdated(p_isUpdatedFromServer);
			}
		}
	}

	/**
	 * Getters from here on return the stored field directly, with no copy and no default
	 * substitution. A field set to null comes back as null rather than as its ThemeStrings
	 * default.
	 */
	public String getBookCollectionBackground() {
		return this.bookCollectionBackground;
	}

	public String getBookCollectionColor() {
		return this.bookCollectionColor;
	}

	public String getBookSelectedBorderColor() {
		return this.bookSelectedBorderColor;
	}

	/**
	 * This field and bookShelfFontColor and bookShelfSubHeader have no initializer, so these
	 * getters return null until a setter assigns them.
	 */
	public String getBookShelfBookshelfBack() {
		return bookShelfBookshelfBack;
	}

	public String getBookShelfDownloadedArea() {
		return bookShelfDownloadedArea;
	}

	public String getBookShelfFontColor() {
		return bookShelfFontColor;
	}

	public String getBookShelfFontSize() {
		return this.bookShelfFontSize;
	}

	public String getBookShelfFooter() {
		return bookShelfFooter;
	}

	public String getBookShelfHeader() {
		return bookShelfHeader;
	}

	public String getBookShelfHeaderFontFace() {
		return this.bookShelfHeaderFontFace;
	}

	public String getBookShelfHeaderFontSize() {
		return this.bookShelfHeaderFontSize;
	}

	public String getBookShelfIconsColor() {
		return bookShelfIconsColor;
	}

	public String getBookShelfPoweredByKitaboo() {
		return bookShelfPoweredByKitaboo;
	}

	public String getBookShelfSubHeader() {
		return bookShelfSubHeader;
	}

	public String getBookShelfUsertxt() {
		return bookShelfUsertxt;
	}

	public String getBookUnselectedBorderColor() {
		return bookUnselectedBorderColor;
	}

	/**
	 * updateSettingsFromService calls this on the source object, so whatever it returns, null
	 * included, replaces the client logo URL on the target.
	 */
	public String getBookshelfClientLogoUrl() {
		return bookshelfClientLogoUrl;
	}

	/**
	 * Called on the source by copyCoreSettings. The value then overwrites
	 * bookshelfInstituteLogoUrl on the target.
	 */
	public String getBookshelfInstituteLogoUrl() {
		return bookshelfInstituteLogoUrl;
	}

	public String getDefaultChapterNameColor() {
		return this.defaultChapterNameColor;
	}

	public String getDefaultPanelChapterFontSize() {
		return defaultPanelChapterFontSize;
	}

	public String getDefaultPanelFontFace() {
		return this.defaultPanelFontFace;
	}

	public String getDefaultPanelHeaderFontSize() {
		return this.defaultPanelHeaderFontSize;
	}

	public String getDefaultPanelPageFontSize() {
		return this.defaultPanelPageFontSize;
	}

	public String getDownloadColor() {
		return this.downloadColor;
	}

	public String getDownloadFontSize() {
		return this.downloadFontSize;
	}

	/**
	 * Read on the source by updateSettingsFromService together with the other checksum and URL
	 * getters. Until a setter runs, all four return null.
	 */
	public String getFontJsonCheckSum() {
		return this.fontJsonCheckSum;
	}

	public String getFontJsonUrl() {
		return this.fontJsonUrl;
	}

	public String getImageCaptionBackgroundColor() {
		return this.imageCaptionBackgroundColor;
	}

	public String getImageCaptionMainBackgroundColor() {
		return this.imageCaptionMainBackgroundColor;
	}

	public String getImageCaptionTextColor() {
		return this.imageCaptionTextColor;
	}

	/**
	 * The getIs getters below are the ones copyFeatureFlags calls on the source. Changing what one
	 * returns changes what every update transfers, not only what direct callers see.
	 */
	public boolean getIsAnalyticsEnabled() {
		return this.analyticsEnabled;
	}

	public boolean getIsAutoLogOffEnabled() {
		return this.autoLogOffEnabled;
	}

	public boolean getIsHighlightEnabled() {
		return this.highlightEnabled;
	}

	public boolean getIsNoteEnabled() {
		return this.noteEnabled;
	}

	public boolean getIsPenEnabled() {
		return this.penEnabled;
	}

	public boolean getIsSearchEnabled() {
		return this.searchEnabled;
	}

	public boolean getIsStudentReviewEnabled() {
		return this.studentReviewEnabled;
	}

	public boolean getIsTeacherBrivaTecReviewEnabled() {
		return this.teacherBrivaTecReviewEnabled;
	}

	public boolean getIsUgcShareEnabled() {
		return this.ugcShareEnabled;
	}

	/**
	 * These three getIsm getters feed copyFeatureFlags in the same way as the getIs getters above.
	 */
	public boolean getIsmBookmarkEnable() {
		return bookmarkEnable;
	}

	public boolean getIsmNewBookShelfEnable() {
		return newBookShelfEnable;
	}

	public boolean getIsmOldBookShelfEnable() {
		return oldBookShelfEnable;
	}

	/**
	 * Returns the live list, not a copy. Adding or removing entries through it changes who
	 * broadcastChangeToListeners notifies, just as the add and remove methods do.
	 */
	public ArrayList<SoftReference<PdfiumRenderer>> getListeners() {
		return this.listeners;
	}

	public String getLoginBackground() {
		return this.loginBackground;
	}

	public String getLoginButtonBackground() {
		return this.loginButtonBackground;
	}

	public String getLoginButtonColor() {
		return this.loginButtonColor;
	}

	public String getLoginButtonFontFace() {
		return this.loginButtonFontFace;
	}

	public String getLoginButtonFontSize() {
		return this.loginButtonFontSize;
	}

	public String getLoginForgotPasswordBackground() {
		return this.loginForgotPasswordBackground;
	}

	public String getLoginForgotPasswordColor() {
		return this.loginForgotPasswordColor;
	}

	public String getLoginForgotPasswordFontFace() {
		return this.loginForgotPasswordFontFace;
	}

	public String getLoginForgotPasswordFontSize() {
		return this.loginForgotPasswordFontSize;
	}

	public String getLoginHeaderBackground() {
		return this.loginHeaderBackground;
	}

	public String getLoginHeaderColor() {
		return this.loginHeaderColor;
	}

	public String getLoginHeaderFontFace() {
		return this.loginHeaderFontFace;
	}

	public String getLoginHeaderFontSize() {
		return this.loginHeaderFontSize;
	}

	public String getLoginInputBorderColor() {
		return this.loginInputBorderColor;
	}

	public String getLoginInputColor() {
		return this.loginInputColor;
	}

	public String getLoginInputFontFace() {
		return this.loginInputFontFace;
	}

	public String getLoginInputFontSize() {
		return this.loginInputFontSize;
	}

	public String getLoginOtherLinkBackground() {
		return this.loginOtherLinkBackground;
	}

	public String getLoginOtherLinkColor() {
		return this.loginOtherLinkColor;
	}

	public String getLoginOtherLinkFontFace() {
		return this.loginOtherLinkFontFace;
	}

	public String getLoginOtherLinkFontSize() {
		return this.loginOtherLinkFontSize;
	}

	/**
	 * Returns the shared JSONArray, or null before any pen colours are set. copyFeatureFlags
	 * passes this same reference on to the target.
	 */
	public JSONArray getPenColors() {
		return penColors;
	}

	public String getProfileBackground() {
		return this.profileBackground;
	}

	public String getProfileButtonBackground() {
		return this.profileButtonBackground;
	}

	public String getProfileButtonColor() {
		return this.profileButtonColor;
	}

	public String getProfileButtonFontFace() {
		return this.profileButtonFontFace;
	}

	public String getProfileButtonFontSize() {
		return this.profileButtonFontSize;
	}

	public String getProfileEmailLinkBackground() {
		return this.profileEmailLinkBackground;
	}

	public String getProfileEmailLinkColor() {
		return this.profileEmailLinkColor;
	}

	public String getProfileEmailLinkFontFace() {
		return this.profileEmailLinkFontFace;
	}

	public String getProfileEmailLinkFontSize() {
		return this.profileEmailLinkFontSize;
	}

	public String getProfileHeaderBackground() {
		return this.profileHeaderBackground;
	}

	public String getProfileHeaderColor() {
		return this.profileHeaderColor;
	}

	public String getProfileHeaderFontFace() {
		return this.profileHeaderFontFace;
	}

	public String getProfileHeaderFontSize() {
		return this.profileHeaderFontSize;
	}

	public String getProfileIconColor() {
		return this.profileIconColor;
	}

	public String getProfileSettingBackgroundColor() {
		return this.profileSettingBackgroundColor;
	}

	public String getProfileSettingColor() {
		return this.profileSettingColor;
	}

	public String getProfileUsernameBackground() {
		return this.profileUsernameBackground;
	}

	public String getProfileUsernameColor() {
		return this.profileUsernameColor;
	}

	public String getProfileUsernameFontFace() {
		return this.profileUsernameFontFace;
	}

	public String getProfileUsernameFontSize() {
		return this.profileUsernameFontSize;
	}

	/**
	 * The RAM getters read the lower-case ram fields. For example, getRAMBGBackground returns
	 * ramBgBackground, starting from RAM_BG_BACKGROUND.
	 */
	public String getRAMBGBackground() {
		return this.ramBgBackground;
	}

	public String getRAMBGBorderColor() {
		return this.ramBgBorderColor;
	}

	public String getRAMButtonAutoPlayBackground() {
		return this.ramButtonAutoPlayBackground;
	}

	public String getRAMButtonAutoPlayBorderColor() {
		return this.ramButtonAutoPlayBorderColor;
	}

	public String getRAMButtonAutoPlayColor() {
		return this.ramButtonAutoPlayColor;
	}

	public String getRAMButtonAutoPlayFontFile() {
		return this.ramButtonAutoPlayFontFile;
	}

	public String getRAMButtonAutoPlayFontSize() {
		return this.ramButtonAutoPlayFontSize;
	}

	public String getRAMButtonAutoPlayIconBorderColor() {
		return this.ramButtonAutoPlayIconBorderColor;
	}

	public String getRAMButtonAutoPlayIconColor() {
		return this.ramButtonAutoPlayIconColor;
	}

	public String getRAMButtonLMRBackground() {
		return this.ramButtonLMRBackground;
	}

	public String getRAMButtonLMRBorderColor() {
		return this.ramButtonLMRBorderColor;
	}

	public String getRAMButtonLMRColor() {
		return this.ramButtonLMRColor;
	}

	public String getRAMButtonLMRFontFile() {
		return this.ramButtonLMRFontFile;
	}

	public String getRAMButtonLMRFontSize() {
		return this.ramButtonLMRFontSize;
	}

	public String getRAMButtonLMRIconBorderColor() {
		return this.ramButtonLMRIconBorderColor;
	}

	public String getRAMButtonLMRIconColor() {
		return this.ramButtonLMRIconColor;
	}

	public String getRAMButtonRTMBackground() {
		return this.ramButtonRTMBackground;
	}

	public String getRAMButtonRTMBorderColor() {
		return this.ramButtonRTMBorderColor;
	}

	public String getRAMButtonRTMColor() {
		return this.ramButtonRTMColor;
	}

	public String getRAMButtonRTMFontFile() {
		return this.ramButtonRTMFontFile;
	}

	public String getRAMButtonRTMFontSize() {
		return this.ramButtonRTMFontSize;
	}

	public String getRAMButtonRTMIconBorderColor() {
		return this.ramButtonRTMIconBorderColor;
	}

	public String getRAMButtonRTMIconColor() {
		return this.ramButtonRTMIconColor;
	}

	public String getRAMCloseBackground() {
		return this.ramCloseBackground;
	}

	public String getRAMCloseColor() {
		return this.ramCloseColor;
	}

	public String getRAMCloseFontFile() {
		return this.ramCloseFontFile;
	}

	public String getRAMCloseFontSize() {
		return this.ramCloseFontSize;
	}

	public String getRAMOptionTextBackground() {
		return this.ramOptionTextBackground;
	}

	public String getRAMOptionTextColor() {
		return this.ramOptionTextColor;
	}

	public String getRAMOptionTextFontFile() {
		return this.ramOptionTextFontFile;
	}

	public String getRAMOptionTextFontSize() {
		return this.ramOptionTextFontSize;
	}

	public String getRAMTitleBackground() {
		return this.ramTitleBackground;
	}

	public String getRAMTitleColor() {
		return this.ramTitleColor;
	}

	public String getRAMTitleFontFile() {
		return this.ramTitleFontFile;
	}

	public String getRAMTitleFontSize() {
		return this.ramTitleFontSize;
	}

	/**
	 * Returns 0 unless setReLoginTime has been called, because the update copy never assigns this
	 * field.
	 */
	public int getReLoginTime() {
		return reLoginTime;
	}

	/**
	 * Returns 600 until setReaderAnalyticsTimespentUpperLimit changes it.
	 */
	public int getReaderAnalyticsTimespentUpperLimit() {
		return readerAnalyticsTimespentUpperLimit;
	}

	/**
	 * Returns the literal black default, or the last value passed to setReaderFont.
	 */
	public String getReaderFont() {
		return readerFont;
	}

	public String getReaderFooter() {
		return readerFooter;
	}

	/**
	 * Like the other reader menu and panel getters here without a constant default, this one
	 * returns null until its setter runs.
	 */
	public String getReaderMenuIconBackground() {
		return readerMenuIconBackground;
	}

	public String getReaderMenuIconSelect() {
		return readerMenuIconSelect;
	}

	public String getReaderMenuIconsColor() {
		return readerMenuIconsColor;
	}

	public String getReaderMenuNote() {
		return readerMenuNote;
	}

	public String getReaderMenuSelection() {
		return readerMenuSelection;
	}

	public String getReaderPanelColumn2() {
		return readerPanelColumn2;
	}

	public String getReaderPanelHeader() {
		return readerPanelHeader;
	}

	public String getReaderPanelSelection() {
		return readerPanelSelection;
	}

	/**
	 * Both Brivatec getters return their ThemeStrings defaults until set.
	 */
	public String getReaderBrivatecBackground() {
		return readerBrivatecBackground;
	}

	public String getReaderBrivatecSelection() {
		return readerBrivatecSelection;
	}

	/**
	 * Returns null until set, unlike getBookShelfPoweredByKitaboo, which starts from a constant.
	 */
	public String getReaderPoweredByKitaboo() {
		return readerPoweredByKitaboo;
	}

	public String getReaderSecondColoumn() {
		return readerSecondColoumn;
	}

	public String getReaderTabSelection() {
		return readerTabSelection;
	}

	public String getSideMenuBackground() {
		return this.sideMenuBackground;
	}

	public String getSideMenuCategoryItemBackground() {
		return this.sideMenuCategoryItemBackground;
	}

	public String getSideMenuCategoryItemColor() {
		return this.sideMenuCategoryItemColor;
	}

	public String getSideMenuCategoryItemFontFace() {
		return this.sideMenuCategoryItemFontFace;
	}

	public String getSideMenuCategoryItemFontSize() {
		return this.sideMenuCategoryItemFontSize;
	}

	public String getSideMenuCategoryItemIconColor() {
		return this.sideMenuCategoryItemIconColor;
	}

	public String getSideMenuCategoryItemSelectedBackground() {
		return this.sideMenuCategoryItemSelectedBackground;
	}

	public String getSideMenuDottedLine() {
		return this.sideMenuDottedLine;
	}

	public String getSideMenuHeaderTitleBackground() {
		return this.sideMenuHeaderTitleBackground;
	}

	public String getSideMenuHeaderTitleColor() {
		return this.sideMenuHeaderTitleColor;
	}

	public String getSideMenuHeaderTitleFontFace() {
		return this.sideMenuHeaderTitleFontFace;
	}

	public String getSideMenuHeaderTitleFontSize() {
		return this.sideMenuHeaderTitleFontSize;
	}

	public String getSideMenuProfileSettingBackground() {
		return this.sideMenuProfileSettingBackground;
	}

	public String getSideMenuProfileSettingColor() {
		return this.sideMenuProfileSettingColor;
	}

	public String getSideMenuProfileSettingFontFace() {
		return this.sideMenuProfileSettingFontFace;
	}

	public String getSideMenuProfileSettingFontSize() {
		return this.sideMenuProfileSettingFontSize;
	}

	public String getSideMenuProfileSettingIconColor() {
		return this.sideMenuProfileSettingIconColor;
	}

	public String getSideMenuSignOutBackground() {
		return this.sideMenuSignOutBackground;
	}

	public String getSideMenuSignOutColor() {
		return this.sideMenuSignOutColor;
	}

	public String getSideMenuSignOutFontFace() {
		return this.sideMenuSignOutFontFace;
	}

	public String getSideMenuSignOutFontSize() {
		return this.sideMenuSignOutFontSize;
	}

	public String getSideMenuSignOutIconColor() {
		return this.sideMenuSignOutIconColor;
	}

	public String getThemeJsonCheckSum() {
		return this.themeJsonCheckSum;
	}

	public String getThemeJsonUrl() {
		return this.themeJsonUrl;
	}

	public String getThumbnailPanelFontFace() {
		return this.thumbnailPanelFontFace;
	}

	public String getThumbnailPanelFontSize() {
		return this.thumbnailPanelFontSize;
	}

	/**
	 * The underscore getters here read the camel-case fields, for example
	 * get_bookshelf_book_detail_background returns bookshelfBookDetailBackground.
	 */
	public String get_bookshelf_book_detail_background() {
		return this.bookshelfBookDetailBackground;
	}

	public String get_bookshelf_book_detail_color() {
		return bookshelfBookDetailColor;
	}

	public String get_bookshelf_book_selection_background() {
		return bookshelfBookSelectionBackground;
	}

	public String get_bookshelf_book_selection_color() {
		return bookshelfBookSelectionColor;
	}

	public String get_bookshelf_btnDelete_background() {
		return bookshelfBtnDeleteBackground;
	}

	public String get_bookshelf_btnDelete_color() {
		return bookshelfBtnDeleteColor;
	}

	public String get_bookshelf_btnLaunch_background() {
		return bookshelfBtnLaunchBackground;
	}

	public String get_bookshelf_btnLaunch_color() {
		return bookshelfBtnLaunchColor;
	}

	public String get_bookshelf_btnStatistics_background() {
		return bookshelfBtnStatisticsBackground;
	}

	public String get_bookshelf_btnStatistics_color() {
		return bookshelfBtnStatisticsColor;
	}

	public String get_reader_bookmark_default_color() {
		return this.readerBookmarkDefaultColor;
	}

	public String get_reader_bookmark_selected_color() {
		return this.readerBookmarkSelectedColor;
	}

	public String get_reader_default_panel_actions() {
		return readerDefaultPanelActions;
	}

	public String get_reader_default_panel_background() {
		return this.readerDefaultPanelBackground;
	}

	public String get_reader_default_panel_color() {
		return this.readerDefaultPanelColor;
	}

	public String get_reader_default_panel_divider() {
		return this.readerDefaultPanelDivider;
	}

	public String get_reader_default_panel_metadata() {
		return this.readerDefaultPanelMetadata;
	}

	/**
	 * Returns readerHeader, which starts from READER_HEADER.
	 */
	public String get_reader_header() {
		return readerHeader;
	}

	public String get_reader_icon_background() {
		return this.readerIconBackground;
	}

	public String get_reader_icon_color() {
		return this.readerIconColor;
	}

	public String get_reader_icon_selected_background() {
		return this.readerIconSelectedBackground;
	}

	public String get_reader_icon_selected_color() {
		return this.readerIconSelectedColor;
	}

	public String get_reader_tab_background() {
		return this.readerTabBackground;
	}

	public String get_reader_tab_color() {
		return this.readerTabColor;
	}

	public String get_reader_thumbnail_panel_background() {
		return this.readerThumbnailPanelBackground;
	}

	public String get_reader_thumbnail_panel_color() {
		return this.readerThumbnailPanelColor;
	}

	public String get_reader_thumbnail_panel_selection() {
		return this.readerThumbnailPanelSelection;
	}

	/**
	 * The getm getters read fields without the m, for example getmKitabooLogoColor returns
	 * kitabooLogoColor.
	 */
	public String getmKitabooLogoColor() {
		return kitabooLogoColor;
	}

	public String getmKitabooTextColor() {
		return kitabooTextColor;
	}

	public String getmReaderDefaultPanelHighlightData() {
		return readerDefaultPanelHighlightData;
	}

	public String getmToggleIconColor() {
		return toggleIconColor;
	}

	/**
	 * These four is-prefixed getters are called on the source by copyFeatureFlags for the
	 * role-pairing flags.
	 */
	public boolean isHighlightStudentStudentEnable() {
		return highlightStudentStudentEnable;
	}

	public boolean isHighlightTeacherStudentEnable() {
		return highlightTeacherStudentEnable;
	}

	public boolean isNoteStudentStudentEnable() {
		return noteStudentStudentEnable;
	}

	public boolean isNoteTeacherStudentEnable() {
		return noteTeacherStudentEnable;
	}

	/**
	 * Shares its name with the field it returns. copyFeatureFlags calls it on the source.
	 */
	public boolean ismBookDownloadSizePopup() {
		return ismBookDownloadSizePopup;
	}

	/**
	 * @param listener
	 *            SoftReference object to remove
	 */
	public void removeSettingsUpdatedDelegate(final SoftReference<PdfiumRenderer> listener) {
		// Matching uses the renderer each reference points to, not the SoftReference object. For
		// example, new SoftReference<>(r) removes an entry that was stored as a different
		// SoftReference to the same r. Only the first match is removed, so a renderer added twice
		// keeps one registration.
		for (final SoftReference<PdfiumRenderer> lis : this.listeners) {
			// Both referents must still be live. If either has been collected, that entry cannot
			// match, and passing a reference that is already cleared removes nothing. equals is
			// then applied to the two renderers.
			if (lis.get() != null
					&& listener.get() != null
					&& lis.get().equals(listener.get())) {
				// break follows the remove straight away, so the for-each iterator is never
				// advanced after the list has changed. Continuing the loop would throw
				// ConcurrentModificationException.
				this.listeners.remove(lis);
				break;
			}
		}
	}

	/**
	 * Setters from here on store the argument as given, null or any string format, with no
	 * validation. None of them notifies listeners, so a caller that changes settings this way must
	 * call broadcastChangeToListeners for renderers to react.
	 */
	public void setBookCollectionBackground(final String bookCollectionBackground) {
		this.bookCollectionBackground = bookCollectionBackground;
	}

	public void setBookCollectionColor(final String bookCollectionColor) {
		this.bookCollectionColor = bookCollectionColor;
	}

	public void setBookSelectedBorderColor(final String bookSelectedBorderColor) {
		this.bookSelectedBorderColor = bookSelectedBorderColor;
	}

	public void setBookShelfBookshelfBack(final String bookShelfBookshelfBack) {
		this.bookShelfBookshelfBack = bookShelfBookshelfBack;
	}

	public void setBookShelfDownloadedArea(final String bookShelfDownloadedArea) {
		this.bookShelfDownloadedArea = bookShelfDownloadedArea;
	}

	public void setBookShelfFontColor(final String bookShelfFontColor) {
		this.bookShelfFontColor = bookShelfFontColor;
	}

	public void setBookShelfFontSize(final String bookShelfFontSize) {
		this.bookShelfFontSize = bookShelfFontSize;
	}

	public void setBookShelfFooter(final String bookShelfFooter) {
		this.bookShelfFooter = bookShelfFooter;
	}

	public void setBookShelfHeader(final String bookShelfHeader) {
		this.bookShelfHeader = bookShelfHeader;
	}

	public void setBookShelfHeaderFontFace(final String bookShelfHeaderFontFace) {
		this.bookShelfHeaderFontFace = bookShelfHeaderFontFace;
	}

	public void setBookShelfHeaderFontSize(final String bookShelfHeaderFontSize) {
		this.bookShelfHeaderFontSize = bookShelfHeaderFontSize;
	}

	public void setBookShelfIconsColor(final String bookShelfIconsColor) {
		this.bookShelfIconsColor = bookShelfIconsColor;
	}

	public void setBookShelfPoweredByKitaboo(final String bookShelfPoweredByKitaboo) {
		this.bookShelfPoweredByKitaboo = bookShelfPoweredByKitaboo;
	}

	public void setBookShelfSubHeader(final String bookShelfSubHeader) {
		this.bookShelfSubHeader = bookShelfSubHeader;
	}

	public void setBookShelfUsertxt(final String bookShelfUsertxt) {
		this.bookShelfUsertxt = bookShelfUsertxt;
	}

	public void setBookUnselectedBorderColor(final String bookUnselectedBorderColor) {
		this.bookUnselectedBorderColor = bookUnselectedBorderColor;
	}

	/**
	 * The parameter name uses bookShelf while the field uses bookshelf. Both refer to the same
	 * client logo value.
	 */
	public void setBookshelfClientLogoUrl(final String bookShelfClientLogoUrl) {
		this.bookshelfClientLogoUrl = bookShelfClientLogoUrl;
	}

	/**
	 * Assigning here has the same effect as the copy in copyCoreSettings, minus the broadcast that
	 * updateSettingsFromService adds.
	 */
	public void setBookshelfInstituteLogoUrl(final String bookShelfInstituteLogoUrl) {
		this.bookshelfInstituteLogoUrl = bookShelfInstituteLogoUrl;
	}

	public void setDefaultChapterNameColor(final String defaultChapterNameColor) {
		this.defaultChapterNameColor = defaultChapterNameColor;
	}

	public void setDefaultPanelChapterFontSize(final String defaultPanelChapterFontSize) {
		this.defaultPanelChapterFontSize = defaultPanelChapterFontSize;
	}

	public void setDefaultPanelFontFace(final String defaultPanelFontFace) {
		this.defaultPanelFontFace = defaultPanelFontFace;
	}

	public void setDefaultPanelHeaderFontSize(final String defaultPanelHeaderFontSize) {
		this.defaultPanelHeaderFontSize = defaultPanelHeaderFontSize;
	}

	public void setDefaultPanelPageFontSize(final String defaultPanelPageFontSize) {
		this.defaultPanelPageFontSize = defaultPanelPageFontSize;
	}

	public void setDownloadColor(final String downloadColor) {
		this.downloadColor = downloadColor;
	}

	public void setDownloadFontSize(final String downloadFontSize) {
		this.downloadFontSize = downloadFontSize;
	}

	public void setFontJsonCheckSum(final String fontJsonCheckSum) {
		this.fontJsonCheckSum = fontJsonCheckSum;
	}

	public void setFontJsonUrl(final String fontJsonUrl) {
		this.fontJsonUrl = fontJsonUrl;
	}

	/**
	 * The four role-pairing setters write the fields that copyFeatureFlags overwrites on the next
	 * update. A value set here lasts only until then.
	 */
	public void setHighlightStudentStudentEnable(final boolean highlightStudentStudentEnable) {
		this.highlightStudentStudentEnable = highlightStudentStudentEnable;
	}

	public void setHighlightTeacherStudentEnable(final boolean highlightTeacherStudentEnable) {
		this.highlightTeacherStudentEnable = highlightTeacherStudentEnable;
	}

	public void setImageCaptionBackgroundColor(final String imageCaptionBackgroundColor) {
		this.imageCaptionBackgroundColor = imageCaptionBackgroundColor;
	}

	public void setImageCaptionMainBackgroundColor(final String imageCaptionMainBackgroundColor) {
		this.imageCaptionMainBackgroundColor = imageCaptionMainBackgroundColor;
	}

	public void setImageCaptionTextColor(final String imageCaptionTextColor) {
		this.imageCaptionTextColor = imageCaptionTextColor;
	}

	/**
	 * The setIs setters write the feature flags directly. Like the other setters, they leave
	 * listeners untold until broadcastChangeToListeners is called.
	 */
	public void setIsAnalyticsEnabled(final boolean enableAnalytics) {
		this.analyticsEnabled = enableAnalytics;
	}

	public void setIsAutoLogOffEnabled(final boolean autoLogOffEnabled) {
		this.autoLogOffEnabled = autoLogOffEnabled;
	}

	public void setIsHighlightEnabled(final boolean enableHighlight) {
		this.highlightEnabled = enableHighlight;
	}

	public void setIsNoteEnabled(final boolean enableNote) {
		this.noteEnabled = enableNote;
	}

	public void setIsPenEnabled(final boolean enablePen) {
		this.penEnabled = enablePen;
	}

	public void setIsSearchEnabled(final boolean enableSearch) {
		this.searchEnabled = enableSearch;
	}

	public void setIsStudentReviewEnabled(final boolean isStudentReviewEnabled) {
		this.studentReviewEnabled = isStudentReviewEnabled;
	}

	public void setIsTeacherBrivaTecReviewEnabled(final boolean isTeacherBrivaTecReviewEnabled) {
		this.teacherBrivaTecReviewEnabled = isTeacherBrivaTecReviewEnabled;
	}

	public void setIsUgcShareEnabled(final boolean enableUGCShare) {
		this.ugcShareEnabled = enableUGCShare;
	}

	/**
	 * Replaces the whole list, so every earlier registration is dropped at once. The given list is
	 * used as is, so the caller's later changes to it affect broadcasts. Passing null makes later
	 * add, broadcast or remove calls throw NullPointerException.
	 */
	public void setListeners(final ArrayList<SoftReference<PdfiumRenderer>> listeners) {
		this.listeners = listeners;
	}

	public void setLoginBackground(final String loginBackground) {
		this.loginBackground = loginBackground;
	}

	public void setLoginButtonBackground(final String loginButtonBackground) {
		this.loginButtonBackground = loginButtonBackground;
	}

	public void setLoginButtonColor(final String loginButtonColor) {
		this.loginButtonColor = loginButtonColor;
	}

	public void setLoginButtonFontFace(final String loginButtonFontFace) {
		this.loginButtonFontFace = loginButtonFontFace;
	}

	public void setLoginButtonFontSize(final String loginButtonFontSize) {
		this.loginButtonFontSize = loginButtonFontSize;
	}

	public void setLoginForgotPasswordBackground(final String loginForgotPasswordBackground) {
		this.loginForgotPasswordBackground = loginForgotPasswordBackground;
	}

	public void setLoginForgotPasswordColor(final String loginForgotPasswordColor) {
		this.loginForgotPasswordColor = loginForgotPasswordColor;
	}

	public void setLoginForgotPasswordFontFace(final String loginForgotPasswordFontFace) {
		this.loginForgotPasswordFontFace = loginForgotPasswordFontFace;
	}

	public void setLoginForgotPasswordFontSize(final String loginForgotPasswordFontSize) {
		this.loginForgotPasswordFontSize = loginForgotPasswordFontSize;
	}

	public void setLoginHeaderBackground(final String loginHeaderBackground) {
		this.loginHeaderBackground = loginHeaderBackground;
	}

	public void setLoginHeaderColor(final String loginHeaderColor) {
		this.loginHeaderColor = loginHeaderColor;
	}

	public void setLoginHeaderFontFace(final String loginHeaderFontFace) {
		this.loginHeaderFontFace = loginHeaderFontFace;
	}

	public void setLoginHeaderFontSize(final String loginHeaderFontSize) {
		this.loginHeaderFontSize = loginHeaderFontSize;
	}

	public void setLoginInputBorderColor(final String loginInputBorderColor) {
		this.loginInputBorderColor = loginInputBorderColor;
	}

	public void setLoginInputColor(final String loginInputColor) {
		this.loginInputColor = loginInputColor;
	}

	public void setLoginInputFontFace(final String loginInputFontFace) {
		this.loginInputFontFace = loginInputFontFace;
	}

	public void setLoginInputFontSize(final String loginInputFontSize) {
		this.loginInputFontSize = loginInputFontSize;
	}

	public void setLoginOtherLinkBackground(final String loginOtherLinkBackground) {
		this.loginOtherLinkBackground = loginOtherLinkBackground;
	}

	public void setLoginOtherLinkColor(final String loginOtherLinkColor) {
		this.loginOtherLinkColor = loginOtherLinkColor;
	}

	public void setLoginOtherLinkFontFace(final String loginOtherLinkFontFace) {
		this.loginOtherLinkFontFace = loginOtherLinkFontFace;
	}

	public void setLoginOtherLinkFontSize(final String loginOtherLinkFontSize) {
		this.loginOtherLinkFontSize = loginOtherLinkFontSize;
	}

	public void setNoteStudentStudentEnable(final boolean noteStudentStudentEnable) {
		this.noteStudentStudentEnable = noteStudentStudentEnable;
	}

	public void setNoteTeacherStudentEnable(final boolean noteTeacherStudentEnable) {
		this.noteTeacherStudentEnable = noteTeacherStudentEnable;
	}

	/**
	 * Stores the caller's array reference. Later changes the caller makes to that array are
	 * visible through getPenColors.
	 */
	public void setPenColors(final JSONArray penColors) {
		this.penColors = penColors;
	}

	public void setProfileBackground(final String profileBackground) {
		this.profileBackground = profileBackground;
	}

	public void setProfileButtonBackground(final String profileButtonBackground) {
		this.profileButtonBackground = profileButtonBackground;
	}

	public void setProfileButtonColor(final String profileButtonColor) {
		this.profileButtonColor = profileButtonColor;
	}

	public void setProfileButtonFontFace(final String profileButtonFontFace) {
		this.profileButtonFontFace = profileButtonFontFace;
	}

	public void setProfileButtonFontSize(final String profileButtonFontSize) {
		this.profileButtonFontSize = profileButtonFontSize;
	}

	public void setProfileEmailLinkBackground(final String profileEmailLinkBackground) {
		this.profileEmailLinkBackground = profileEmailLinkBackground;
	}

	public void setProfileEmailLinkColor(final String profileEmailLinkColor) {
		this.profileEmailLinkColor = profileEmailLinkColor;
	}

	public void setProfileEmailLinkFontFace(final String profileEmailLinkFontFace) {
		this.profileEmailLinkFontFace = profileEmailLinkFontFace;
	}

	public void setProfileEmailLinkFontSize(final String profileEmailLinkFontSize) {
		this.profileEmailLinkFontSize = profileEmailLinkFontSize;
	}

	public void setProfileHeaderBackground(final String profileHeaderBackground) {
		this.profileHeaderBackground = profileHeaderBackground;
	}

	public void setProfileHeaderColor(final String profileHeaderColor) {
		this.profileHeaderColor = profileHeaderColor;
	}

	public void setProfileHeaderFontFace(final String profileHeaderFontFace) {
		this.profileHeaderFontFace = profileHeaderFontFace;
	}

	public void setProfileHeaderFontSize(final String profileHeaderFontSize) {
		this.profileHeaderFontSize = profileHeaderFontSize;
	}

	public void setProfileIconColor(final String profileIconColor) {
		this.profileIconColor = profileIconColor;
	}

	public void setProfileSettingBackgroundColor(final String profileSettingBackgroundColor) {
		this.profileSettingBackgroundColor = profileSettingBackgroundColor;
	}

	public void setProfileSettingColor(final String profileSettingColor) {
		this.profileSettingColor = profileSettingColor;
	}

	public void setProfileUsernameBackground(final String profileUsernameBackground) {
		this.profileUsernameBackground = profileUsernameBackground;
	}

	public void setProfileUsernameColor(final String profileUsernameColor) {
		this.profileUsernameColor = profileUsernameColor;
	}

	public void setProfileUsernameFontFace(final String profileUsernameFontFace) {
		this.profileUsernameFontFace = profileUsernameFontFace;
	}

	public void setProfileUsernameFontSize(final String profileUsernameFontSize) {
		this.profileUsernameFontSize = profileUsernameFontSize;
	}

	/**
	 * The RAM setters write the lower-case ram fields, for example setRAMBGBackground sets
	 * ramBgBackground.
	 */
	public void setRAMBGBackground(final String rambgBackground) {
		this.ramBgBackground = rambgBackground;
	}

	public void setRAMBGBorderColor(final String rambgBorderColor) {
		this.ramBgBorderColor = rambgBorderColor;
	}

	public void setRAMButtonAutoPlayBackground(final String ramButtonAutoPlayBackground) {
		this.ramButtonAutoPlayBackground = ramButtonAutoPlayBackground;
	}

	public void setRAMButtonAutoPlayBorderColor(final String ramButtonAutoPlayBorderColor) {
		this.ramButtonAutoPlayBorderColor = ramButtonAutoPlayBorderColor;
	}

	public void setRAMButtonAutoPlayColor(final String ramButtonAutoPlayColor) {
		this.ramButtonAutoPlayColor = ramButtonAutoPlayColor;
	}

	public void setRAMButtonAutoPlayFontFile(final String ramButtonAutoPlayFontFile) {
		this.ramButtonAutoPlayFontFile = ramButtonAutoPlayFontFile;
	}

	public void setRAMButtonAutoPlayFontSize(final String ramButtonAutoPlayFontSize) {
		this.ramButtonAutoPlayFontSize = ramButtonAutoPlayFontSize;
	}

	public void setRAMButtonAutoPlayIconBorderColor(final String ramButtonAutoPlayIconBorderColor) {
		this.ramButtonAutoPlayIconBorderColor = ramButtonAutoPlayIconBorderColor;
	}

	public void setRAMButtonAutoPlayIconColor(final String ramButtonAutoPlayIconColor) {
		this.ramButtonAutoPlayIconColor = ramButtonAutoPlayIconColor;
	}

	public void setRAMButtonLMRBackground(final String ramButtonLMRBackground) {
		this.ramButtonLMRBackground = ramButtonLMRBackground;
	}

	public void setRAMButtonLMRBorderColor(final String ramButtonLMRBorderColor) {
		this.ramButtonLMRBorderColor = ramButtonLMRBorderColor;
	}

	public void setRAMButtonLMRColor(final String ramButtonLMRColor) {
		this.ramButtonLMRColor = ramButtonLMRColor;
	}

	public void setRAMButtonLMRFontFile(final String ramButtonLMRFontFile) {
		this.ramButtonLMRFontFile = ramButtonLMRFontFile;
	}

	public void setRAMButtonLMRFontSize(final String ramButtonLMRFontSize) {
		this.ramButtonLMRFontSize = ramButtonLMRFontSize;
	}

	public void setRAMButtonLMRIconBorderColor(final String ramButtonLMRIconBorderColor) {
		this.ramButtonLMRIconBorderColor = ramButtonLMRIconBorderColor;
	}

	public void setRAMButtonLMRIconColor(final String ramButtonLMRIconColor) {
		this.ramButtonLMRIconColor = ramButtonLMRIconColor;
	}

	public void setRAMButtonRTMBackground(final String ramButtonRTMBackground) {
		this.ramButtonRTMBackground = ramButtonRTMBackground;
	}

	public void setRAMButtonRTMBorderColor(final String ramButtonRTMBorderColor) {
		this.ramButtonRTMBorderColor = ramButtonRTMBorderColor;
	}

	public void setRAMButtonRTMColor(final String ramButtonRTMColor) {
		this.ramButtonRTMColor = ramButtonRTMColor;
	}

	public void setRAMButtonRTMFontFile(final String ramButtonRTMFontFile) {
		this.ramButtonRTMFontFile = ramButtonRTMFontFile;
	}

	public void setRAMButtonRTMFontSize(final String ramButtonRTMFontSize) {
		this.ramButtonRTMFontSize = ramButtonRTMFontSize;
	}

	public void setRAMButtonRTMIconBorderColor(final String ramButtonRTMIconBorderColor) {
		this.ramButtonRTMIconBorderColor = ramButtonRTMIconBorderColor;
	}

	public void setRAMButtonRTMIconColor(final String ramButtonRTMIconColor) {
		this.ramButtonRTMIconColor = ramButtonRTMIconColor;
	}

	public void setRAMCloseBackground(final String ramCloseBackground) {
		this.ramCloseBackground = ramCloseBackground;
	}

	public void setRAMCloseColor(final String ramCloseColor) {
		this.ramCloseColor = ramCloseColor;
	}

	public void setRAMCloseFontFile(final String ramCloseFontFile) {
		this.ramCloseFontFile = ramCloseFontFile;
	}

	public void setRAMCloseFontSize(final String ramCloseFontSize) {
		this.ramCloseFontSize = ramCloseFontSize;
	}

	public void setRAMOptionTextBackground(final String ramOptionTextBackground) {
		this.ramOptionTextBackground = ramOptionTextBackground;
	}

	public void setRAMOptionTextColor(final String ramOptionTextColor) {
		this.ramOptionTextColor = ramOptionTextColor;
	}

	public void setRAMOptionTextFontFile(final String ramOptionTextFontFile) {
		this.ramOptionTextFontFile = ramOptionTextFontFile;
	}

	public void setRAMOptionTextFontSize(final String ramOptionTextFontSize) {
		this.ramOptionTextFontSize = ramOptionTextFontSize;
	}

	public void setRAMTitleBackground(final String ramTitleBackground) {
		this.ramTitleBackground = ramTitleBackground;
	}

	public void setRAMTitleColor(final String ramTitleColor) {
		this.ramTitleColor = ramTitleColor;
	}

	public void setRAMTitleFontFile(final String ramTitleFontFile) {
		this.ramTitleFontFile = ramTitleFontFile;
	}

	public void setRAMTitleFontSize(final String ramTitleFontSize) {
		this.ramTitleFontSize = ramTitleFontSize;
	}

	/**
	 * Any int is accepted, including 0 and negative values. No range check is applied here.
	 */
	public void setReLoginTime(final int reLoginTime) {
		this.reLoginTime = reLoginTime;
	}

	/**
	 * Any int is accepted, replacing the 600 default.
	 */
	public void setReaderAnalyticsTimespentUpperLimit(final int readerAnalyticsTimespentUpperLimit) {
		this.readerAnalyticsTimespentUpperLimit = readerAnalyticsTimespentUpperLimit;
	}

	/**
	 * Replaces the literal black default with the given string as is.
	 */
	public void setReaderFont(final String readerFont) {
		this.readerFont = readerFont;
	}

	public void setReaderFooter(final String readerFooter) {
		this.readerFooter = readerFooter;
	}

	public void setReaderMenuIconBackground(final String readerMenuIconBackground) {
		this.readerMenuIconBackground = readerMenuIconBackground;
	}

	public void setReaderMenuIconSelect(final String readerMenuIconSelect) {
		this.readerMenuIconSelect = readerMenuIconSelect;
	}

	public void setReaderMenuIconsColor(final String readerMenuIconsColor) {
		this.readerMenuIconsColor = readerMenuIconsColor;
	}

	public void setReaderMenuNote(final String readerMenuNote) {
		this.readerMenuNote = readerMenuNote;
	}

	public void setReaderMenuSelection(final String readerMenuSelection) {
		this.readerMenuSelection = readerMenuSelection;
	}

	public void setReaderPanelColumn2(final String readerPanelColumn2) {
		this.readerPanelColumn2 = readerPanelColumn2;
	}

	public void setReaderPanelHeader(final String readerPanelHeader) {
		this.readerPanelHeader = readerPanelHeader;
	}

	public void setReaderPanelSelection(final String readerPanelSelection) {
		this.readerPanelSelection = readerPanelSelection;
	}

	/**
	 * Both Brivatec setters overwrite their ThemeStrings defaults. Passing null leaves the getter
	 * returning null.
	 */
	public void setReaderBrivatecBackground(final String readerBrivatecBackground) {
		this.readerBrivatecBackground = readerBrivatecBackground;
	}

	public void setReaderBrivatecSelection(final String readerBrivatecSelection) {
		this.readerBrivatecSelection = readerBrivatecSelection;
	}

	public void setReaderPoweredByKitaboo(final String readerPoweredByKitaboo) {
		this.readerPoweredByKitaboo = readerPoweredByKitaboo;
	}

	public void setReaderSecondColoumn(final String readerSecondColoumn) {
		this.readerSecondColoumn = readerSecondColoumn;
	}

	public void setReaderTabSelection(final String readerTabSelection) {
		this.readerTabSelection = readerTabSelection;
	}

	public void setSideMenuBackground(final String sideMenuBackground) {
		this.sideMenuBackground = sideMenuBackground;
	}

	public void setSideMenuCategoryItemBackground(final String sideMenuCategoryItemBackground) {
		this.sideMenuCategoryItemBackground = sideMenuCategoryItemBackground;
	}

	public void setSideMenuCategoryItemColor(final String sideMenuCategoryItemColor) {
		this.sideMenuCategoryItemColor = sideMenuCategoryItemColor;
	}

	public void setSideMenuCategoryItemFontFace(final String sideMenuCategoryItemFontFace) {
		this.sideMenuCategoryItemFontFace = sideMenuCategoryItemFontFace;
	}

	public void setSideMenuCategoryItemFontSize(final String sideMenuCategoryItemFontSize) {
		this.sideMenuCategoryItemFontSize = sideMenuCategoryItemFontSize;
	}

	public void setSideMenuCategoryItemIconColor(final String sideMenuCategoryItemIconColor) {
		this.sideMenuCategoryItemIconColor = sideMenuCategoryItemIconColor;
	}

	public void setSideMenuCategoryItemSelectedBackground(final String sideMenuCategoryItemSelectedBackground) {
		this.sideMenuCategoryItemSelectedBackground = sideMenuCategoryItemSelectedBackground;
	}

	public void setSideMenuDottedLine(final String sideMenuDottedLine) {
		this.sideMenuDottedLine = sideMenuDottedLine;
	}

	public void setSideMenuHeaderTitleBackground(final String sideMenuHeaderTitleBackground) {
		this.sideMenuHeaderTitleBackground = sideMenuHeaderTitleBackground;
	}

	public void setSideMenuHeaderTitleColor(final String sideMenuHeaderTitleColor) {
		this.sideMenuHeaderTitleColor = sideMenuHeaderTitleColor;
	}

	public void setSideMenuHeaderTitleFontFace(final String sideMenuHeaderTitleFontFace) {
		this.sideMenuHeaderTitleFontFace = sideMenuHeaderTitleFontFace;
	}

	public void setSideMenuHeaderTitleFontSize(final String sideMenuHeaderTitleFontSize) {
		this.sideMenuHeaderTitleFontSize = sideMenuHeaderTitleFontSize;
	}

	public void setSideMenuProfileSettingBackground(final String sideMenuProfileSettingBackground) {
		this.sideMenuProfileSettingBackground = sideMenuProfileSettingBackground;
	}

	public void setSideMenuProfileSettingColor(final String sideMenuProfileSettingColor) {
		this.sideMenuProfileSettingColor = sideMenuProfileSettingColor;
	}

	public void setSideMenuProfileSettingFontFace(final String sideMenuProfileSettingFontFace) {
		this.sideMenuProfileSettingFontFace = sideMenuProfileSettingFontFace;
	}

	public void setSideMenuProfileSettingFontSize(final String sideMenuProfileSettingFontSize) {
		this.sideMenuProfileSettingFontSize = sideMenuProfileSettingFontSize;
	}

	public void setSideMenuProfileSettingIconColor(final String sideMenuProfileSettingIconColor) {
		this.sideMenuProfileSettingIconColor = sideMenuProfileSettingIconColor;
	}

	public void setSideMenuSignOutBackground(final String sideMenuSignOutBackground) {
		this.sideMenuSignOutBackground = sideMenuSignOutBackground;
	}

	public void setSideMenuSignOutColor(final String sideMenuSignOutColor) {
		this.sideMenuSignOutColor = sideMenuSignOutColor;
	}

	public void setSideMenuSignOutFontFace(final String sideMenuSignOutFontFace) {
		this.sideMenuSignOutFontFace = sideMenuSignOutFontFace;
	}

	public void setSideMenuSignOutFontSize(final String sideMenuSignOutFontSize) {
		this.sideMenuSignOutFontSize = sideMenuSignOutFontSize;
	}

	public void setSideMenuSignOutIconColor(final String sideMenuSignOutIconColor) {
		this.sideMenuSignOutIconColor = sideMenuSignOutIconColor;
	}

	public void setThemeJsonCheckSum(final String themeJsonCheckSum) {
		this.themeJsonCheckSum = themeJsonCheckSum;
	}

	public void setThemeJsonUrl(final String themeJsonUrl) {
		this.themeJsonUrl = themeJsonUrl;
	}

	public void setThumbnailPanelFontFace(final String thumbnailPanelFontFace) {
		this.thumbnailPanelFontFace = thumbnailPanelFontFace;
	}

	public void setThumbnailPanelFontSize(final String thumbnailPanelFontSize) {
		this.thumbnailPanelFontSize = thumbnailPanelFontSize;
	}

	/**
	 * The underscore setters write the camel-case fields. Some take parameters named without the
	 * bookshelf prefix, such as bookDetailBackground.
	 */
	public void set_bookshelf_book_detail_background(final String bookDetailBackground) {
		this.bookshelfBookDetailBackground = bookDetailBackground;
	}

	public void set_bookshelf_book_detail_color(final String bookshelfBookDetailColor) {
		this.bookshelfBookDetailColor = bookshelfBookDetailColor;
	}

	public void set_bookshelf_book_selection_background(final String bookSelectionBackground) {
		this.bookshelfBookSelectionBackground = bookSelectionBackground;
	}

	public void set_bookshelf_book_selection_color(final String bookshelfBookSelectionColor) {
		this.bookshelfBookSelectionColor = bookshelfBookSelectionColor;
	}

	public void set_bookshelf_btnDelete_background(final String btnDeleteBackground) {
		this.bookshelfBtnDeleteBackground = btnDeleteBackground;
	}

	public void set_bookshelf_btnDelete_color(final String bookshelfBtnDeleteColor) {
		this.bookshelfBtnDeleteColor = bookshelfBtnDeleteColor;
	}

	public void set_bookshelf_btnLaunch_background(final String btnLaunchBackground) {
		this.bookshelfBtnLaunchBackground = btnLaunchBackground;
	}

	public void set_bookshelf_btnLaunch_color(final String bookshelfBtnLaunchColor) {
		this.bookshelfBtnLaunchColor = bookshelfBtnLaunchColor;
	}

	public void set_bookshelf_btnStatistics_background(final String btnStatisticsBackground) {
		this.bookshelfBtnStatisticsBackground = btnStatisticsBackground;
	}

	public void set_bookshelf_btnStatistics_color(final String bookshelfBtnStatisticsColor) {
		this.bookshelfBtnStatisticsColor = bookshelfBtnStatisticsColor;
	}

	public void set_reader_bookmark_default_color(final String readerBookmarkDefaultColor) {
		this.readerBookmarkDefaultColor = readerBookmarkDefaultColor;
	}

	public void set_reader_bookmark_selected_color(final String readerBookmarkSelectedColor) {
		this.readerBookmarkSelectedColor = readerBookmarkSelectedColor;
	}

	public void set_reader_default_panel_actions(final String readerDefaultPanelActions) {
		this.readerDefaultPanelActions = readerDefaultPanelActions;
	}

	public void set_reader_default_panel_background(final String readerDefaultPanelBackground) {
		this.readerDefaultPanelBackground = readerDefaultPanelBackground;
	}

	public void set_reader_default_panel_color(final String readerDefaultPanelColor) {
		this.readerDefaultPanelColor = readerDefaultPanelColor;
	}

	public void set_reader_default_panel_divider(final String readerDefaultPanelDivider) {
		this.readerDefaultPanelDivider = readerDefaultPanelDivider;
	}

	public void set_reader_default_panel_metadata(final String readerDefaultPanelMetadata) {
		this.readerDefaultPanelMetadata = readerDefaultPanelMetadata;
	}

	/**
	 * Writes readerHeader, replacing its READER_HEADER default.
	 */
	public void set_reader_header(final String readerHeader) {
		this.readerHeader = readerHeader;
	}

	public void set_reader_icon_background(final String readerIconBackground) {
		this.readerIconBackground = readerIconBackground;
	}

	public void set_reader_icon_color(final String readerIconColor) {
		this.readerIconColor = readerIconColor;
	}

	public void set_reader_icon_selected_background(final String readerIconSelectedBackground) {
		this.readerIconSelectedBackground = readerIconSelectedBackground;
	}

	public void set_reader_icon_selected_color(final String readerIconSelectedColor) {
		this.readerIconSelectedColor = readerIconSelectedColor;
	}

	public void set_reader_tab_background(final String readerTabBackground) {
		this.readerTabBackground = readerTabBackground;
	}

	public void set_reader_tab_color(final String readerTabColor) {
		this.readerTabColor = readerTabColor;
	}

	public void set_reader_thumbnail_panel_background(final String readerThumbnailPanelBackground) {
		this.readerThumbnailPanelBackground = readerThumbnailPanelBackground;
	}

	public void set_reader_thumbnail_panel_color(final String readerThumbnailPanelColor) {
		this.readerThumbnailPanelColor = readerThumbnailPanelColor;
	}

	public void set_reader_thumbnail_panel_selection(final String readerThumbnailPanelSelection) {
		this.readerThumbnailPanelSelection = readerThumbnailPanelSelection;
	}

	/**
	 * The setm setters drop the m when writing, for example setmBookmarkEnable sets
	 * bookmarkEnable. The three bookshelf and bookmark flags set here are also overwritten by the
	 * next update.
	 */
	public void setmBookDownloadSizePopup(final boolean ismBookDownloadSizePopup) {
		this.ismBookDownloadSizePopup = ismBookDownloadSizePopup;
	}

	public void setmBookmarkEnable(final boolean mBookmarkEnable) {
		this.bookmarkEnable = mBookmarkEnable;
	}

	public void setmKitabooLogoColor(final String p_kitabooLogoColor) {
		this.kitabooLogoColor = p_kitabooLogoColor;
	}

	public void setmKitabooTextColor(final String p_kitabooTextColor) {
		this.kitabooTextColor = p_kitabooTextColor;
	}

	public void setmNewBookShelfEnable(final boolean mNewBookShelfEnable) {
		this.newBookShelfEnable = mNewBookShelfEnable;
	}

	public void setmOldBookShelfEnable(final boolean mOldBookShelfEnable) {
		this.oldBookShelfEnable = mOldBookShelfEnable;
	}

	public void setmReaderDefaultPanelHighlightData(final String readerDefaultPanelHighlightData) {
		this.readerDefaultPanelHighlightData = readerDefaultPanelHighlightData;
	}

	public void setmToggleIconColor(final String p_toggleIconColor) {
		this.toggleIconColor = p_toggleIconColor;
	}

	@Override
	public void destroy() {

	}

	/**
	 * Copies the server-side settings object into this one and then notifies listeners. Fields
	 * these steps do not assign, such as reLoginTime, keep their current values. Calling it with
	 * this same object as the argument reassigns each field to itself and still broadcasts.
	 */
	public void updateSettingsFromService(final UserSettingVO p_objUserSettings, final boolean p_bIsUpdatedFromServer) {
		// Any exception ends the method quietly. If p_objUserSettings is null, the first getter
		// throws, nothing changes and no listener is told. If a later step throws, fields already
		// copied keep their new values, the rest keep their old ones, and the broadcast is
		// skipped.
		try {
			// These five fields are copied here before copyCoreSettings. An exception from
			// copyCoreSettings cannot undo them.
			this.bookshelfClientLogoUrl = p_objUserSettings.getBookshelfClientLogoUrl();
			this.fontJsonCheckSum = p_objUserSettings.getFontJsonCheckSum();
			this.fontJsonUrl = p_objUserSettings.getFontJsonUrl();
			this.themeJsonCheckSum = p_objUserSettings.getThemeJsonCheckSum();
			this.themeJsonUrl = p_objUserSettings.getThemeJsonUrl();

			// Runs the logo, flag and pen-colour copy, then the remaining steps, in that order.
			copyCoreSettings(p_objUserSettings);

			// Runs only after every copy step has finished, so each renderer sees the new values
			// when called. The flag passes through unchanged.
			broadcastChangeToListeners(p_bIsUpdatedFromServer);
		} catch (final Exception e) {

		}
	}

}

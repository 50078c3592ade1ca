/*
 * Holds one process-wide set of theme defaults: thirteen boolean feature flags followed by a long
 * run of color and font strings, each set by a field initializer when the single instance is
 * built. getInstance() creates that instance on its first call and returns the same object
 * afterwards, so every caller reads one shared set of values. Most strings come from per-field
 * ThemeStrings constants, several from one shared generic default and one from a literal. Only
 * five values have getters here: primary, background, title, menu text and sidebar color.
 */
package com.rentalio.commons.utils;

public class ThemeConfig {
    /**
     * The single shared instance. It stays null until the first getInstance() call, which builds
     * it and runs every field initializer below.
     */
    private static ThemeConfig instance;

    /**
     * Blur, debug and tracing start off and the other ten flags start on. No method in this class
     * reads or writes them, so they keep these initial values.
     */
    private boolean enableShadow = true;
    private boolean enableBlur = false;
    private boolean enableAnimation = true;
    private boolean enableSound = true;
    private boolean enableVibration = true;
    private boolean enableNotifications = true;
    private boolean enableAutoSave = true;
    private boolean enableSync = true;
    private boolean enableHints = true;
    private boolean enableTips = true;
    private boolean enableShortcuts = true;
    private boolean enableDebug = false;
    private boolean enableTracing = false;

    /**
     * Each color is a string taken from the matching ThemeStrings constant when the instance is
     * built. Editing a constant changes the default without touching this class, and the string
     * format is whatever ThemeStrings defines.
     */
    private String primaryColor = ThemeStrings.DEFAULT_PRIMARY_COLOR;
    private String secondaryColor = ThemeStrings.DEFAULT_SECONDARY_COLOR;
    private String accentColor = ThemeStrings.DEFAULT_ACCENT_COLOR;
    private String textColor = ThemeStrings.DEFAULT_TEXT_COLOR;
    private String borderColor = ThemeStrings.DEFAULT_BORDER_COLOR;
    private String highlightColor = ThemeStrings.DEFAULT_HIGHLIGHT_COLOR;
    private String linkColor = ThemeStrings.DEFAULT_LINK_COLOR;
    private String dividerColor = ThemeStrings.DEFAULT_DIVIDER_COLOR;
    private String errorColor = ThemeStrings.DEFAULT_ERROR_COLOR;
    private String warningColor = ThemeStrings.DEFAULT_WARNING_COLOR;
    private String successColor = ThemeStrings.DEFAULT_SUCCESS_COLOR;
    private String infoColor = ThemeStrings.DEFAULT_INFO_COLOR;
    private String hintColor = ThemeStrings.DEFAULT_HINT_COLOR;
    private String disabledColor = ThemeStrings.DEFAULT_DISABLED_COLOR;
    private String iconColor = ThemeStrings.DEFAULT_ICON_COLOR;
    private String shadowColor = ThemeStrings.DEFAULT_SHADOW_COLOR;
    private String overlayColor = ThemeStrings.DEFAULT_OVERLAY_COLOR;
    private String buttonColor = ThemeStrings.DEFAULT_BUTTON_COLOR;
    private String buttonTextColor = ThemeStrings.DEFAULT_BUTTON_TEXT_COLOR;

    /**
     * Header, footer and tab colors follow the same pattern of one ThemeStrings constant per
     * field.
     */
    private String headerColor = ThemeStrings.DEFAULT_HEADER_COLOR;
    private String footerColor = ThemeStrings.DEFAULT_FOOTER_COLOR;
    private String tabColor = ThemeStrings.DEFAULT_TAB_COLOR;
    private String tabTextColor = ThemeStrings.DEFAULT_TAB_TEXT_COLOR;

    /**
     * Navigation, sidebar, menu and toolbar each pair a surface color with a text color. Of these,
     * only sidebarColor and menuTextColor have getters below.
     */
    private String navColor = ThemeStrings.DEFAULT_NAV_COLOR;
    private String navTextColor = ThemeStrings.DEFAULT_NAV_TEXT_COLOR;
    private String sidebarColor = ThemeStrings.DEFAULT_SIDEBAR_COLOR;
    private String sidebarTextColor = ThemeStrings.DEFAULT_SIDEBAR_TEXT_COLOR;
    private String menuColor = ThemeStrings.DEFAULT_MENU_COLOR;
    private String menuTextColor = ThemeStrings.DEFAULT_MENU_TEXT_COLOR;
    private String toolbarColor = ThemeStrings.DEFAULT_TOOLBAR_COLOR;
    private String toolbarTextColor = ThemeStrings.DEFAULT_TOOLBAR_TEXT_COLOR;

    /**
     * Component colors also come from per-field constants, apart from the exceptions noted below.
     */
    private String dialogColor = ThemeStrings.DEFAULT_DIALOG_COLOR;
    private String dialogTextColor = ThemeStrings.DEFAULT_DIALOG_TEXT_COLOR;
    private String cardColor = ThemeStrings.DEFAULT_CARD_COLOR;
    private String cardTextColor = ThemeStrings.DEFAULT_CARD_TEXT_COLOR;
    private String titleColor = ThemeStrings.DEFAULT_TITLE_COLOR;
    private String subtitleColor = ThemeStrings.DEFAULT_SUBTITLE_COLOR;
    private String captionColor = ThemeStrings.DEFAULT_CAPTION_COLOR;
    private String placeholderColor = ThemeStrings.DEFAULT_PLACEHOLDER_COLOR;
    private String selectionColor = ThemeStrings.DEFAULT_SELECTION_COLOR;
    /**
     * Unlike its neighbours, backgroundColor is a literal rather than a ThemeStrings constant.
     * getBackgroundColor() therefore returns "#000000" whatever the constants hold, and changing
     * the default background means editing this line.
     */
    private String backgroundColor = "#000000";
    private String rippleColor = ThemeStrings.DEFAULT_RIPPLE_COLOR;
    private String progressColor = ThemeStrings.DEFAULT_PROGRESS_COLOR;
    private String sliderColor = ThemeStrings.DEFAULT_SLIDER_COLOR;
    private String switchColor = ThemeStrings.DEFAULT_SWITCH_COLOR;
    private String checkColor = ThemeStrings.DEFAULT_CHECK_COLOR;
    private String radioColor = ThemeStrings.DEFAULT_RADIO_COLOR;
    private String chipColor = ThemeStrings.DEFAULT_CHIP_COLOR;
    private String badgeColor = ThemeStrings.DEFAULT_BADGE_COLOR;
    private String tagColor = ThemeStrings.DEFAULT_TAG_COLOR;
    private String avatarColor = ThemeStrings.DEFAULT_AVATAR_COLOR;
    private String logoColor = ThemeStrings.DEFAULT_LOGO_COLOR;
    /**
     * bannerColor shares the single ThemeStrings.DEFAULT_VALUE with pageTextColor, searchColor,
     * sepiaColor, menuDividerColor, popupTextColor, seekTextColor and spinnerTextColor. Changing
     * that one constant changes all of them at once, together with the font fields below that use
     * it.
     */
    private String bannerColor = ThemeStrings.DEFAULT_VALUE;
    private String splashColor = ThemeStrings.DEFAULT_SPLASH_COLOR;
    private String groupColor = ThemeStrings.DEFAULT_GROUP_COLOR;
    private String listColor = ThemeStrings.DEFAULT_LIST_COLOR;
    private String listTextColor = ThemeStrings.DEFAULT_LIST_TEXT_COLOR;
    private String gridColor = ThemeStrings.DEFAULT_GRID_COLOR;
    private String gridTextColor = ThemeStrings.DEFAULT_GRID_TEXT_COLOR;
    private String pageColor = ThemeStrings.DEFAULT_PAGE_COLOR;
    private String pageTextColor = ThemeStrings.DEFAULT_VALUE;
    private String panelColor = ThemeStrings.DEFAULT_PANEL_COLOR;
    private String panelTextColor = ThemeStrings.DEFAULT_PANEL_TEXT_COLOR;
    private String noteColor = ThemeStrings.DEFAULT_NOTE_COLOR;
    private String noteTextColor = ThemeStrings.DEFAULT_NOTE_TEXT_COLOR;
    private String bookmarkColor = ThemeStrings.DEFAULT_BOOKMARK_COLOR;
    private String searchColor = ThemeStrings.DEFAULT_VALUE;
    private String highlightTextColor = ThemeStrings.DEFAULT_HIGHLIGHT_TEXT_COLOR;
    private String selectionTextColor = ThemeStrings.DEFAULT_SELECTION_TEXT_COLOR;
    private String underlineColor = ThemeStrings.DEFAULT_UNDERLINE_COLOR;
    private String strikeColor = ThemeStrings.DEFAULT_STRIKE_COLOR;
    private String sepiaColor = ThemeStrings.DEFAULT_VALUE;
    private String nightColor = ThemeStrings.DEFAULT_NIGHT_COLOR;
    private String dayColor = ThemeStrings.DEFAULT_DAY_COLOR;
    private String menuIconColor = ThemeStrings.DEFAULT_MENU_ICON_COLOR;
    private String menuItemColor = ThemeStrings.DEFAULT_MENU_ITEM_COLOR;
    private String menuDividerColor = ThemeStrings.DEFAULT_VALUE;
    private String menuHeaderColor = ThemeStrings.DEFAULT_MENU_HEADER_COLOR;
    private String menuFooterColor = ThemeStrings.DEFAULT_MENU_FOOTER_COLOR;
    private String overflowColor = ThemeStrings.DEFAULT_OVERFLOW_COLOR;
    private String overflowTextColor = ThemeStrings.DEFAULT_OVERFLOW_TEXT_COLOR;
    private String popupColor = ThemeStrings.DEFAULT_POPUP_COLOR;
    private String popupTextColor = ThemeStrings.DEFAULT_VALUE;
    private String tooltipColor = ThemeStrings.DEFAULT_TOOLTIP_COLOR;
    private String tooltipTextColor = ThemeStrings.DEFAULT_TOOLTIP_TEXT_COLOR;
    private String seekColor = ThemeStrings.DEFAULT_SEEK_COLOR;
    private String seekTextColor = ThemeStrings.DEFAULT_VALUE;
    private String statusColor = ThemeStrings.DEFAULT_STATUS_COLOR;
    private String statusTextColor = ThemeStrings.DEFAULT_STATUS_TEXT_COLOR;
    private String spinnerColor = ThemeStrings.DEFAULT_SPINNER_COLOR;
    private String spinnerTextColor = ThemeStrings.DEFAULT_VALUE;
    private String pickerColor = ThemeStrings.DEFAULT_PICKER_COLOR;
    private String pickerTextColor = ThemeStrings.DEFAULT_PICKER_TEXT_COLOR;
    private String calloutColor = ThemeStrings.DEFAULT_CALLOUT_COLOR;
    private String calloutTextColor = ThemeStrings.DEFAULT_CALLOUT_TEXT_COLOR;
    private String badgeTextColor = ThemeStrings.DEFAULT_BADGE_TEXT_COLOR;
    private String chipTextColor = ThemeStrings.DEFAULT_CHIP_TEXT_COLOR;

    /**
     * Font settings are strings too. fontFamilyName and several of the font fields below take the
     * shared DEFAULT_VALUE instead of a dedicated constant.
     */
    private String fontFamilyName = ThemeStrings.DEFAULT_VALUE;
    private String fontSizeLarge = ThemeStrings.DEFAULT_FONT_SIZE_LARGE;
    private String fontSizeSmall = ThemeStrings.DEFAULT_FONT_SIZE_SMALL;
    private String fontWeightBold = ThemeStrings.DEFAULT_FONT_WEIGHT_BOLD;
    private String fontStyleItalic = ThemeStrings.DEFAULT_FONT_STYLE_ITALIC;
    private String fontAlignment = ThemeStrings.DEFAULT_FONT_ALIGNMENT;
    private String fontSpacing = ThemeStrings.DEFAULT_FONT_SPACING;
    private String fontOutline = ThemeStrings.DEFAULT_VALUE;
    private String fontShadow = ThemeStrings.DEFAULT_FONT_SHADOW;
    private String fontCaption = ThemeStrings.DEFAULT_FONT_CAPTION;
    private String fontHeading = ThemeStrings.DEFAULT_FONT_HEADING;
    private String fontBody = ThemeStrings.DEFAULT_FONT_BODY;
    private String fontMenu = ThemeStrings.DEFAULT_FONT_MENU;
    private String fontButton = ThemeStrings.DEFAULT_FONT_BUTTON;
    private String fontTitle = ThemeStrings.DEFAULT_VALUE;
    private String fontSubtitle = ThemeStrings.DEFAULT_FONT_SUBTITLE;
    private String fontNote = ThemeStrings.DEFAULT_FONT_NOTE;
    private String fontLabel = ThemeStrings.DEFAULT_FONT_LABEL;
    private String fontHint = ThemeStrings.DEFAULT_VALUE;
    private String fontFooter = ThemeStrings.DEFAULT_FONT_FOOTER;
    private String fontHeader = ThemeStrings.DEFAULT_VALUE;
    private String fontDialog = ThemeStrings.DEFAULT_FONT_DIALOG;
    private String fontTooltip = ThemeStrings.DEFAULT_FONT_TOOLTIP;
    private String fontPopup = ThemeStrings.DEFAULT_FONT_POPUP;
    private String fontSearch = ThemeStrings.DEFAULT_FONT_SEARCH;
    private String fontTab = ThemeStrings.DEFAULT_VALUE;
    private String fontCard = ThemeStrings.DEFAULT_FONT_CARD;
    private String fontBadge = ThemeStrings.DEFAULT_FONT_BADGE;
    private String fontChip = ThemeStrings.DEFAULT_FONT_CHIP;
    private String fontSpinner = ThemeStrings.DEFAULT_VALUE;
    private String fontPicker = ThemeStrings.DEFAULT_FONT_PICKER;
    private String fontCallout = ThemeStrings.DEFAULT_FONT_CALLOUT;
    private String fontSeek = ThemeStrings.DEFAULT_FONT_SEEK;
    private String fontStatus = ThemeStrings.DEFAULT_VALUE;
    private String fontPrompt = ThemeStrings.DEFAULT_FONT_PROMPT;
    private String fontMessage = ThemeStrings.DEFAULT_FONT_MESSAGE;
    private String fontQuote = ThemeStrings.DEFAULT_FONT_QUOTE;
    private String fontCode = ThemeStrings.DEFAULT_VALUE;
    private String fontLink = ThemeStrings.DEFAULT_FONT_LINK;
    private String fontEmphasis = ThemeStrings.DEFAULT_FONT_EMPHASIS;
    private String fontSymbol = ThemeStrings.DEFAULT_FONT_SYMBOL;
    private String fontNumber = ThemeStrings.DEFAULT_VALUE;
    private String fontLegend = ThemeStrings.DEFAULT_FONT_LEGEND;
    private String fontIndex = ThemeStrings.DEFAULT_FONT_INDEX;
    private String fontRuby = ThemeStrings.DEFAULT_FONT_RUBY;
    private String fontDropCap = ThemeStrings.DEFAULT_FONT_DROP_CAP;
    private String fontTheme = ThemeStrings.DEFAULT_VALUE;
    private String fontNavigation = ThemeStrings.DEFAULT_FONT_NAVIGATION;
    private String fontSettings = ThemeStrings.DEFAULT_FONT_SETTINGS;
    private String fontToolbar = ThemeStrings.DEFAULT_FONT_TOOLBAR;
    private String fontStatusBar = ThemeStrings.DEFAULT_VALUE;
    private String fontLogo = ThemeStrings.DEFAULT_FONT_LOGO;
    private String fontBanner = ThemeStrings.DEFAULT_FONT_BANNER;
    private String fontSplash = ThemeStrings.DEFAULT_FONT_SPLASH;
    private String fontGroup = ThemeStrings.DEFAULT_VALUE;
    private String fontList = ThemeStrings.DEFAULT_FONT_LIST;
    private String fontGrid = ThemeStrings.DEFAULT_FONT_GRID;
    private String fontPage = ThemeStrings.DEFAULT_FONT_PAGE;
    private String fontPanel = ThemeStrings.DEFAULT_VALUE;
    /**
     * fontNote2 is a separate field from fontNote with its own constant, so the two can hold
     * different values.
     */
    private String fontNote2 = ThemeStrings.DEFAULT_FONT_NOTE2;
    private String fontBookmark = ThemeStrings.DEFAULT_FONT_BOOKMARK;
    /**
     * The fallback family has its own constant, independent of fontFamilyName, which uses the
     * generic default.
     */
    private String fontFamilyFallback = ThemeStrings.DEFAULT_FONT_FAMILY_FALLBACK;

    /**
     * Builds the instance only while the field is null and returns the stored object on every
     * later call. Once set, the field is never cleared here, so later calls skip construction.
     */
    public static ThemeConfig getInstance() {
        if (instance == null) {
            instance = new ThemeConfig();
        }
        return instance;
    }

    /**
     * The constructor is private so that getInstance() is the only way to obtain an instance. Its
     * body is empty because Java runs all the field initializers above before it.
     */
    private ThemeConfig() {
    }

    /**
     * Each getter returns the stored string as is. With no setters in this class, that is the
     * default assigned at declaration.
     */
    public String getPrimaryColor() {
        return primaryColor;
    }

    /**
     * Returns the literal from the field declaration, not a ThemeStrings default.
     */
    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getMenuTextColor() {
        return menuTextColor;
    }

    public String getSidebarColor() {
        return sidebarColor;
    }
}

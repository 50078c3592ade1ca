/*
 * Gson fills these classes by reflection: it builds each nested class through its implicit
 * no-argument constructor and writes the private fields whose names match the JSON keys. That is
 * why there are no setters, and every value is read afterwards through the getters. The class tree
 * mirrors the nesting of the JSON objects: the root holds four sections, and each section holds
 * colour texts or further objects. A key missing from the file leaves its field null, whole
 * sections included, so a caller that chains getters must check each level. Keys in the file that
 * match no field are skipped.
 */
package com.rentalio.kitaboocloud.ThemeParser;

/**
 * The bookshelf theme read from bookshelftheme.json (by ThemeParserAsyncTask, with Gson): the
 * colours, as "#RRGGBB" texts, of the sign-in, bookshelf and profile screens. The field names are
 * the keys of the JSON file.
 */
public class ThemeParent {

    /**
     * The four root fields match the top-level keys. No field carries a different serialized name,
     * so renaming any field, here or in a nested class, stops Gson from filling it.
     */
    private Bookshelf bookshelf;
    private Login login;
    private Profile profile;
    private ProfilePopup profilePopup;

    /**
     * Returns null until Gson has filled it, and also when the file lacks the key; the same holds
     * for every getter in this file.
     */
    public Bookshelf getBookshelf() {
        return bookshelf;
    }

    public Login getLogin() {
        return login;
    }

    public Profile getProfile() {
        return profile;
    }

    public ProfilePopup getProfilePopup() {
        return profilePopup;
    }

    /**
     * The bookshelf section holds the shelf's own colours as plain texts plus nested objects for
     * the parts of the shelf screen. A nested object is null when its key is missing, even when
     * the section itself is present.
     */
    public static class Bookshelf {

        /**
         * Kept exactly as written in the file. Nothing in these classes checks that a colour text
         * is well formed, so a bad value shows up only where it is used.
         */
        private String background;
        private BottomPanel bottomPanel;
        private Card card;
        private Collection collection;
        private String linkTextColor;
        private Moreinfo moreinfo;
        private OtherPopups otherPopups;
        private Search search;
        private SearchResult searchResult;
        private String shelfCategoryTextColor;
        private TopPanel topPanel;

        public String getBackground() {
            return background;
        }

        public BottomPanel getBottomPanel() {
            return bottomPanel;
        }

        public Card getCard() {
            return card;
        }

        public Collection getCollection() {
            return collection;
        }

        public String getLinkTextColor() {
            return linkTextColor;
        }

        public Moreinfo getMoreinfo() {
            return moreinfo;
        }

        public OtherPopups getOtherPopups() {
            return otherPopups;
        }

        public Search getSearch() {
            return search;
        }

        public SearchResult getSearchResult() {
            return searchResult;
        }

        public String getShelfCategoryTextColor() {
            return shelfCategoryTextColor;
        }

        public TopPanel getTopPanel() {
            return topPanel;
        }
    }

    /**
     * Colours of the bottom panel, one level deep, holding only text values.
     */
    public static class BottomPanel {

        private String background;
        private String iconsColor;
        private String textColor;

        public String getBackground() {
            return background;
        }

        public String getIconsColor() {
            return iconsColor;
        }

        public String getTextColor() {
            return textColor;
        }
    }

    /**
     * Colours of a book card on the shelf, each filled from the key of the same name.
     */
    public static class Card {

        private String background;
        private String iconsColor;
        private String titleTextColor;
        private String typeTextColor;

        public String getBackground() {
            return background;
        }

        public String getIconsColor() {
            return iconsColor;
        }

        public String getTitleTextColor() {
            return titleTextColor;
        }

        public String getTypeTextColor() {
            return typeTextColor;
        }
    }

    /**
     * Inside ThemeParent this nested Collection hides java.util.Collection, so code added to this
     * file that needs the library interface must name it in full.
     */
    public static class Collection {

        private String background;
        private String dividerColor;
        private String iconsColor;
        private String itemsTextColor;
        /**
         * The activated and download link colours are two separate keys, read independently.
         */
        private String linkTextColorActivated;
        private String linkTextColorDownload;
        private String titleTextColor;

        public String getBackground() {
            return background;
        }

        public String getDividerColor() {
            return dividerColor;
        }

        public String getIconsColor() {
            return iconsColor;
        }

        public String getItemsTextColor() {
            return itemsTextColor;
        }

        public String getLinkTextColorActivated() {
            return linkTextColorActivated;
        }

        public String getLinkTextColorDownload() {
            return linkTextColorDownload;
        }

        public String getTitleTextColor() {
            return titleTextColor;
        }
    }

    /**
     * Holds only the popup object, so getMoreinfo().getPopup() can be null at either step and
     * needs both checks.
     */
    public static class Moreinfo {

        private Popup popup;

        public Popup getPopup() {
            return popup;
        }
    }

    /**
     * This class is reached only through Moreinfo in this tree, and all seven of its keys are leaf
     * colour texts.
     */
    public static class Popup {

        private String background;
        private String buttonTextColor;
        private String descriptionTextColor;
        private String metadataTextColor;
        private String moreinfoTextColor;
        private String titleTextColor;
        private String typeTextColor;

        public String getBackground() {
            return background;
        }

        public String getButtonTextColor() {
            return buttonTextColor;
        }

        public String getDescriptionTextColor() {
            return descriptionTextColor;
        }

        public String getMetadataTextColor() {
            return metadataTextColor;
        }

        public String getMoreinfoTextColor() {
            return moreinfoTextColor;
        }

        public String getTitleTextColor() {
            return titleTextColor;
        }

        public String getTypeTextColor() {
            return typeTextColor;
        }
    }

    /**
     * The background key is popupBackground here rather than background, so the JSON must use that
     * exact key.
     */
    public static class OtherPopups {

        private String actionButtonTextColor;
        private String buttonTextColor;
        private String popupBackground;

        public String getActionButtonTextColor() {
            return actionButtonTextColor;
        }

        public String getButtonTextColor() {
            return buttonTextColor;
        }

        public String getPopupBackground() {
            return popupBackground;
        }
    }

    /**
     * The input panel background is a separate key from the screen background.
     */
    public static class Search {

        private String background;
        private String closeIconColor;
        private String hintTextColor;
        private String iconsColor;
        private String inputPanelBackground;
        private String inputTextColor;
        private String instancesTextColor;

        public String getBackground() {
            return background;
        }

        public String getCloseIconColor() {
            return closeIconColor;
        }

        public String getHintTextColor() {
            return hintTextColor;
        }

        public String getIconsColor() {
            return iconsColor;
        }

        public String getInputPanelBackground() {
            return inputPanelBackground;
        }

        public String getInputTextColor() {
            return inputTextColor;
        }

        public String getInstancesTextColor() {
            return instancesTextColor;
        }
    }

    /**
     * Holds two text colours and a nested card object, so it is both a leaf holder and a parent.
     */
    public static class SearchResult {

        private String resultTextColor;
        private SearchResultCard searchResultCard;
        private String textColor;

        public String getResultTextColor() {
            return resultTextColor;
        }

        public SearchResultCard getSearchResultCard() {
            return searchResultCard;
        }

        public String getTextColor() {
            return textColor;
        }
    }

    /**
     * Reached as getBookshelf().getSearchResult().getSearchResultCard(), three nested levels, any
     * of which may be null.
     */
    public static class SearchResultCard {

        private String descriptionTextColor;
        private String metadataTextColor;
        private String titleTextColor;

        public String getDescriptionTextColor() {
            return descriptionTextColor;
        }

        public String getMetadataTextColor() {
            return metadataTextColor;
        }

        public String getTitleTextColor() {
            return titleTextColor;
        }
    }

    /**
     * categoriesTextSelectedBar and categoriesTextSelectedColor are distinct keys, both read as
     * colour texts.
     */
    public static class TopPanel {

        private String background;
        private String categoriesTextColor;
        private String categoriesTextSelectedBar;
        private String categoriesTextSelectedColor;
        private String iconsColor;

        public String getBackground() {
            return background;
        }

        public String getCategoriesTextColor() {
            return categoriesTextColor;
        }

        public String getCategoriesTextSelectedBar() {
            return categoriesTextSelectedBar;
        }

        public String getCategoriesTextSelectedColor() {
            return categoriesTextSelectedColor;
        }

        public String getIconsColor() {
            return iconsColor;
        }
    }

    /**
     * The login section has two screen objects and no colour of its own.
     */
    public static class Login {

        private ForgotPassword forgotPassword;
        private LoginScreen loginScreen;

        public ForgotPassword getForgotPassword() {
            return forgotPassword;
        }

        public LoginScreen getLoginScreen() {
            return loginScreen;
        }
    }

    /**
     * Has eleven keys: ten colour texts and the inputPanel object. The selected-state colours sit
     * beside the normal ones as separate keys.
     */
    public static class ForgotPassword {

        private String buttonColor;
        private String buttonTextColor;
        private String cancelButtonColor;
        private String cancelButtonTextColor;
        private String descriptionTextColor;
        private String hintTextColor;
        private InputPanel inputPanel;
        private String inputPanelSelected;
        private String inputTextColorSelected;
        private String lineColor;
        private String titleTextColor;

        public String getButtonColor() {
            return buttonColor;
        }

        public String getButtonTextColor() {
            return buttonTextColor;
        }

        public String getCancelButtonColor() {
            return cancelButtonColor;
        }

        public String getCancelButtonTextColor() {
            return cancelButtonTextColor;
        }

        public String getDescriptionTextColor() {
            return descriptionTextColor;
        }

        public String getHintTextColor() {
            return hintTextColor;
        }

        public InputPanel getInputPanel() {
            return inputPanel;
        }

        public String getInputPanelSelected() {
            return inputPanelSelected;
        }

        public String getInputTextColorSelected() {
            return inputTextColorSelected;
        }

        public String getLineColor() {
            return lineColor;
        }

        public String getTitleTextColor() {
            return titleTextColor;
        }
    }

    /**
     * Used by both ForgotPassword and LoginScreen, so a change here alters the mapping of both
     * screens. opacity is a String: Gson's string reading also accepts a JSON number or boolean
     * and keeps it as text, so callers must convert it themselves.
     */
    public static class InputPanel {

        private String background;
        private String opacity;

        public String getBackground() {
            return background;
        }

        public String getOpacity() {
            return opacity;
        }
    }

    /**
     * buttonTextColor comes after the alphabetical run of fields. Field order does not matter to
     * Gson when reading; only the names do.
     */
    public static class LoginScreen {

        private Bottom bottom;
        private String buttonColor;
        private String descriptionTextColor;
        private String hintTextColor;
        private InputPanel inputPanel;
        private String inputPanelSelected;
        private String inputTextColorSelected;
        private String lineColor;
        private String tabSelected;
        private String titleDeselected;
        private String titleSelected;
        private String buttonTextColor;

        public Bottom getBottom() {
            return bottom;
        }

        public String getButtonColor() {
            return buttonColor;
        }

        public String getDescriptionTextColor() {
            return descriptionTextColor;
        }

        public String getHintTextColor() {
            return hintTextColor;
        }

        public InputPanel getInputPanel() {
            return inputPanel;
        }

        public String getInputPanelSelected() {
            return inputPanelSelected;
        }

        public String getInputTextColorSelected() {
            return inputTextColorSelected;
        }

        public String getLineColor() {
            return lineColor;
        }

        public String getTabSelected() {
            return tabSelected;
        }

        public String getTitleDeselected() {
            return titleDeselected;
        }

        public String getTitleSelected() {
            return titleSelected;
        }

        public String getButtonTextColor() {
            return buttonTextColor;
        }
    }

    /**
     * Bottom and Panel form a two-level chain to a single colour:
     * getLogin().getLoginScreen().getBottom().getPanel().getTextColor().
     */
    public static class Bottom {

        private Panel panel;

        public Panel getPanel() {
            return panel;
        }
    }

    public static class Panel {

        private String textColor;

        public String getTextColor() {
            return textColor;
        }
    }

    /**
     * The profile section has three screen objects and no colour of its own.
     */
    public static class Profile {

        private ChangePassword changePassword;
        private ProfileEdit profileEdit;
        private ProfileEditPopup profileEditPopup;

        public ChangePassword getChangePassword() {
            return changePassword;
        }

        public ProfileEdit getProfileEdit() {
            return profileEdit;
        }

        public ProfileEditPopup getProfileEditPopup() {
            return profileEditPopup;
        }
    }

    /**
     * ChangePassword, ProfileEdit and ProfilePopup all reference the same ProfileMailid class.
     */
    public static class ChangePassword {

        private String background;
        private String hintTextColor;
        private String iconsColor;
        private String inputTextColor;
        private ProfileMailid profileMailid;

        public String getBackground() {
            return background;
        }

        public String getHintTextColor() {
            return hintTextColor;
        }

        public String getIconsColor() {
            return iconsColor;
        }

        public String getInputTextColor() {
            return inputTextColor;
        }

        public ProfileMailid getProfileMailid() {
            return profileMailid;
        }
    }

    /**
     * Shared by three screens, so its keys must be the same in every place the file uses it. As in
     * InputPanel, opacity is kept as text.
     */
    public static class ProfileMailid {

        private String textColor;
        private String opacity;

        public String getTextColor() {
            return textColor;
        }

        public String getOpacity() {
            return opacity;
        }
    }

    /**
     * profileBorder here and profileBorder in ProfilePopup are independent keys in different
     * sections.
     */
    public static class ProfileEdit {

        private ActionButton actionButton;
        private String background;
        private String hintTextColor;
        private String inputTextColor;
        private String profileBorder;
        private ProfileImageEdit profileImageEdit;
        private ProfileMailid profileMailid;

        public ActionButton getActionButton() {
            return actionButton;
        }

        public String getBackground() {
            return background;
        }

        public String getHintTextColor() {
            return hintTextColor;
        }

        public String getInputTextColor() {
            return inputTextColor;
        }

        public String getProfileBorder() {
            return profileBorder;
        }

        public ProfileImageEdit getProfileImageEdit() {
            return profileImageEdit;
        }

        public ProfileMailid getProfileMailid() {
            return profileMailid;
        }
    }

    public static class ActionButton {

        private String background;
        private String textColor;

        public String getBackground() {
            return background;
        }

        public String getTextColor() {
            return textColor;
        }
    }

    public static class ProfileImageEdit {

        private String iconsColor;
        private String textColor;

        public String getIconsColor() {
            return iconsColor;
        }

        public String getTextColor() {
            return textColor;
        }
    }

    /**
     * This section needs only a single text colour.
     */
    public static class ProfileEditPopup {

        private String textColor;

        public String getTextColor() {
            return textColor;
        }
    }

    /**
     * Read from the root's profilePopup key, not from inside profile. The top and bottom
     * backgrounds are separate keys, and profileName is read as text like the colours.
     */
    public static class ProfilePopup {

        private String backgroundBottom;
        private String backgroundTop;
        private String changePasswordLinkTextColor;
        private String iconsColor;
        private String linkTextColor;
        private String profileBorder;
        private ProfileMailid profileMailid;
        private String profileName;
        private Signout signout;
        private String textColor;

        public String getBackgroundBottom() {
            return backgroundBottom;
        }

        public String getBackgroundTop() {
            return backgroundTop;
        }

        public String getChangePasswordLinkTextColor() {
            return changePasswordLinkTextColor;
        }

        public String getIconsColor() {
            return iconsColor;
        }

        public String getLinkTextColor() {
            return linkTextColor;
        }

        public String getProfileBorder() {
            return profileBorder;
        }

        public ProfileMailid getProfileMailid() {
            return profileMailid;
        }

        public String getProfileName() {
            return profileName;
        }

        public Signout getSignout() {
            return signout;
        }

        public String getTextColor() {
            return textColor;
        }
    }

    /**
     * Background and icon colours of the sign-out entry, nested under profilePopup.
     */
    public static class Signout {

        private String background;
        private String iconsColor;

        public String getBackground() {
            return background;
        }

        public String getIconsColor() {
            return iconsColor;
        }
    }
}

/*
 * Holds the choices from the search filter screen as plain fields: one flag for each book field to
 * search in, plus the chosen interest level as text. Only setters are shown, and each stores its
 * argument unchanged. Every flag starts false, and the interest level starts null until it is set.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

/**
 * The search filter chosen on the search filter screen: which book fields the search looks in and
 * whether an interest level is chosen.
 */
public class WorldbookSearchItemPOJO {

    private boolean isAuthorChecked;
    private boolean isBookTitleChecked;
    private boolean isBookContentChecked;
    private boolean isSubjectChecked;
    private boolean isSeriesTitleChecked;
    private boolean isPublisherChecked;
    private boolean isISBNChecked;
    private boolean isCategoryChecked;
    private String interestLevelSelected;

    public void setIsAuthorChecked(boolean checked) {
        isAuthorChecked = checked;
    }

    public void setIsBookTitleChecked(boolean checked) {
        isBookTitleChecked = checked;
    }

    public void setIsBookContentChecked(boolean checked) {
        isBookContentChecked = checked;
    }

    public void setIsSubjectChecked(boolean checked) {
        isSubjectChecked = checked;
    }

    public void setIsSeriesTitleChecked(boolean checked) {
        isSeriesTitleChecked = checked;
    }

    public void setIsPublisherChecked(boolean checked) {
        isPublisherChecked = checked;
    }

    public void setIsISBNChecked(boolean checked) {
        isISBNChecked = checked;
    }

    /**
     * Unlike the other flag setters, this one has no "Is" in its name.
     */
    public void setCategoryChecked(boolean checked) {
        isCategoryChecked = checked;
    }

    /**
     * Takes the level itself rather than a flag; null and empty strings are stored as given.
     */
    public void setIsInterestLevelSelected(String interestLevel) {
        interestLevelSelected = interestLevel;
    }
}

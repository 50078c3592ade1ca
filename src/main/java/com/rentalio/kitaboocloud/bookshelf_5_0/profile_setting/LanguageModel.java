/*
 * An immutable pair of a language code and the title shown for it; both are set once in the
 * constructor and are only read after that.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting;

/**
 * One language of the language pickers (sign-in screen, profile settings): its code and the title shown.
 */
public class LanguageModel {

    private final String languageCode;
    private final String languageTitle;

    public LanguageModel(String languageCode, String languageTitle) {
        this.languageCode = languageCode;
        this.languageTitle = languageTitle;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getLanguageTitle() {
        return languageTitle;
    }
}

/*
 * Deserialization target for the settings file; both fields are read-only and are filled by field
 * name.
 */
package com.rentalio.epubreader;

/**
 * A book's reader settings file (the package's "readersettingsjson" item), as Gson reads it:
 * whether the book is laid out by its author, and the reader's starting font settings.
 */
public class ReaderSettings {
    private boolean kitabooauthor;
    /**
     * Null when the file has no such object, so callers check it before reading the font settings.
     */
    private DefaultReaderFontSetting defaultReaderFontSetting;

    public boolean getKitabooauthor() {
        return kitabooauthor;
    }

    public DefaultReaderFontSetting getDefaultReaderFontSetting() {
        return defaultReaderFontSetting;
    }
}

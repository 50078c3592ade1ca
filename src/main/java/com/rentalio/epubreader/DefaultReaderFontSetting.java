/*
 * Read-only value holder for a book's starting typography; it has no setters, so its values come
 * from deserialization and are then read through the getters.
 */
package com.rentalio.epubreader;

/**
 * The reader settings a book starts with (ReaderSettings.defaultReaderFontSetting): font, font
 * size, alignment, line spacing, margin, reading mode and whether pages scroll. A setting the file
 * leaves out is "" (scrolling: off).
 */
public class DefaultReaderFontSetting {
    private String font = "";
    private String fontSize = "";
    private String align = "";
    private String lineSpacing = "";
    private String margin = "";
    private String mode = "";
    /**
     * The field and its getter are both spelled srollEnabled, and a deserializer that matches keys
     * to field names fills it only from a key spelled the same way.
     */
    private boolean srollEnabled;

    public String getFont() {
        return font;
    }

    public String getFontSize() {
        return fontSize;
    }

    public String getAlign() {
        return align;
    }

    public String getLineSpacing() {
        return lineSpacing;
    }

    public String getMargin() {
        return margin;
    }

    public String getMode() {
        return mode;
    }

    public boolean getSrollEnabled() {
        return srollEnabled;
    }
}

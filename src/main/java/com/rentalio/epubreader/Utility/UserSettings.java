/*
 * Mutable holder of one JSON string, stored as given without parsing; null until setExtra is
 * called.
 */
package com.rentalio.epubreader.Utility;

/**
 * The reader's user settings that class data is checked against; extra holds the settings the
 * server sends beyond the standard ones (for example the class sharing setting), as JSON.
 */
public class UserSettings {
    private String extra;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}

/*
 * Its one callback says, through isThemeUpdate, whether the theme changed as well.
 */
package com.rentalio.kitaboocloud.listeners;

/**
 * Told when the user settings (and possibly the theme) have been updated from the service.
 */
public interface SettingUpdateListener {

    void themeUpdated(boolean isThemeUpdate);
}

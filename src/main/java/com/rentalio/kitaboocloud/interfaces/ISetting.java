/*
 * Observers are registered as SoftReference wrappers, so a listener reachable only through one may
 * be cleared by the garbage collector when memory runs low. Callers keep their own strong
 * reference to it.
 */
package com.rentalio.kitaboocloud.interfaces;

import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.listeners.SettingUpdateListener;

import java.lang.ref.SoftReference;

/**
 * User settings that can be refreshed from the service and observed.
 */
public interface ISetting {

    void addSettingsUpdatedDelegate(SoftReference<SettingUpdateListener> delegate);

    void removeSettingsUpdatedDelegate(SoftReference<SettingUpdateListener> delegate);

    void updateSettingsFromService(UserSettingVO userSetting, boolean isThemeUpdate);
}

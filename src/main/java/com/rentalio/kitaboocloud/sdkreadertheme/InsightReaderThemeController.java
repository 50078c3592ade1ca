/*
 * Keeps one process-wide reader theme. getInstance creates the single controller on its first
 * call, under the class lock, and returns that same instance afterwards. Panels read the theme
 * through the getter. It starts as a ReaderThemeSettingVo holding its default colours until the
 * setter replaces it.
 */
package com.rentalio.kitaboocloud.sdkreadertheme;

import android.content.Context;

import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

/**
 * Holds the reader theme the reader's panels colour themselves with; until a theme is set it is
 * the reader's default theme.
 */
public class InsightReaderThemeController {
    private static InsightReaderThemeController instance;
    private ReaderThemeSettingVo readerThemeUserSettingVo = new ReaderThemeSettingVo();

    private InsightReaderThemeController() {
    }

    /**
     * The context argument is not used here.
     */
    public static synchronized InsightReaderThemeController getInstance(Context context) {
        if (instance == null) {
            instance = new InsightReaderThemeController();
        }
        return instance;
    }

    public ReaderThemeSettingVo getReaderThemeUserSettingVo() {
        return readerThemeUserSettingVo;
    }

    public void setReaderThemeUserSettingVo(ReaderThemeSettingVo readerThemeUserSettingVo) {
        // Passing null stores null, and the getter then hands null to every panel that reads
        // colours.
        this.readerThemeUserSettingVo = readerThemeUserSettingVo;
    }
}

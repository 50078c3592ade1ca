/*
 * Behaves exactly as TextAnnotationTextColorPickerDialog: same swatch grid, ring colour, listener
 * and dismiss on pick, with nothing added. newInstance only returns this type instead. As a
 * subclass, it can be used wherever the text colour popup is expected.
 */
package com.rentalio.customui.textAnnotation;

import android.content.Context;

import com.rentalio.customui.playerTheme.ThemeUserSettingVo;

/**
 * The popup in which the background colour of a text annotation is picked from the given colours.
 */
public class TextAnnotationBackgroundColorPickerDialog extends TextAnnotationTextColorPickerDialog {

    protected TextAnnotationBackgroundColorPickerDialog(Context context, int titleResId, int[] colors,
                                                       int selectedColor, int columns, ThemeUserSettingVo theme) {
        super(context, titleResId, colors, selectedColor, columns, theme);
    }

    public static TextAnnotationBackgroundColorPickerDialog newInstance(Context context, int titleResId, int[] colors,
                                                                        int selectedColor, int columns,
                                                                        ThemeUserSettingVo theme) {
        return new TextAnnotationBackgroundColorPickerDialog(context, titleResId, colors, selectedColor, columns, theme);
    }
}

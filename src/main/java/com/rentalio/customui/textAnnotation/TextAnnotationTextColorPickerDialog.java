/*
 * A PopupWindow whose content is a ColorSwatchGrid built once in the constructor. A swatch tap
 * passes the colour to the listener set with setOnColorSelectedListener, then dismisses the popup.
 * The grid only holds a callback into this popup, so the listener may be set after construction,
 * any time before the tap. Instances come from newInstance; the constructor is protected for the
 * background-colour subclass.
 */
package com.rentalio.customui.textAnnotation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.rentalio.customui.playerTheme.ThemeUserSettingVo;

/**
 * The popup in which the text colour of a text annotation is picked from the given colours.
 */
public class TextAnnotationTextColorPickerDialog extends PopupWindow {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);

        void onDismiss();
    }

    private OnColorSelectedListener onColorSelectedListener;

    protected TextAnnotationTextColorPickerDialog(Context context, int titleResId, int[] colors, int selectedColor,
                                                 int columns, ThemeUserSettingVo theme) {
        super(context);
        // Without a theme, a fixed colour string is used. Color.parseColor throws
        // IllegalArgumentException if the theme's string is not a colour it can parse.
        int ringColor = Color.parseColor(theme != null ? theme.getmKitabooMainColor() : "#1E88E5");
        setContentView(new ColorSwatchGrid(context, titleResId, colors, selectedColor, columns, ringColor,
                new ColorSwatchGrid.OnSwatchClickListener() {
                    @Override
                    public void onSwatchClicked(int color) {
                        if (onColorSelectedListener != null) {
                            onColorSelectedListener.onColorSelected(color);
                        }
                        // Listener first, then dismiss, so the pick is reported before the popup
                        // closes.
                        dismiss();
                    }
                }));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent window background leaves only the grid's own white panel visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public static TextAnnotationTextColorPickerDialog newInstance(Context context, int titleResId, int[] colors,
                                                                  int selectedColor, int columns,
                                                                  ThemeUserSettingVo theme) {
        return new TextAnnotationTextColorPickerDialog(context, titleResId, colors, selectedColor, columns, theme);
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.onColorSelectedListener = listener;
    }
}

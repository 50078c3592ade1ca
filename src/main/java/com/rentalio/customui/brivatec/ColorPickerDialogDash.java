package com.rentalio.customui.brivatec;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.textAnnotation.ColorSwatchGrid;

/**
 * The popup in which the pen colour is picked from the given colours.
 */
public class ColorPickerDialogDash extends PopupWindow {

    public interface OnColorSelectedListener {
        void onColorSelected(int color, boolean isPenColor);

        void onDismiss();
    }

    private OnColorSelectedListener onColorSelectedListener;

    private ColorPickerDialogDash(Context context, int titleResId, int[] colors, int selectedColor, int columns,
                                  ThemeUserSettingVo theme) {
        super(context);
        int ringColor = Color.parseColor(theme != null ? theme.getmKitabooMainColor() : "#1E88E5");
        setContentView(new ColorSwatchGrid(context, titleResId, colors, selectedColor, columns, ringColor,
                new ColorSwatchGrid.OnSwatchClickListener() {
                    @Override
                    public void onSwatchClicked(int color) {
                        if (onColorSelectedListener != null) {
                            onColorSelectedListener.onColorSelected(color, true);
                        }
                        dismiss();
                    }
                }));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public static ColorPickerDialogDash newInstance(Context context, int titleResId, int[] colors, int selectedColor,
                                                    int columns, ThemeUserSettingVo theme) {
        return new ColorPickerDialogDash(context, titleResId, colors, selectedColor, columns, theme);
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.onColorSelectedListener = listener;
    }
}

/*
 * Builds the whole picker in the constructor: a centred title, then swatches placed row by row,
 * each a 32 dp circle with 4 dp margins. The grid keeps no state after that. A tap reports the
 * swatch's own colour to the listener, and what happens next, such as dismissing, is left to the
 * caller.
 */
package com.rentalio.customui.textAnnotation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The content of the colour pickers: a title over rows of round colour swatches, the selected
 * colour ringed in the theme's main colour. A tap on a swatch goes to the listener.
 */
public class ColorSwatchGrid extends LinearLayout {

    public interface OnSwatchClickListener {
        void onSwatchClicked(int color);
    }

    public ColorSwatchGrid(Context context, int titleResId, int[] colors, int selectedColor, int columns,
                           int ringColor, final OnSwatchClickListener listener) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int pad = dp(8);
        setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText(titleResId);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 0, 0, pad);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // A columns value of 0 or less puts every colour in one row; otherwise 7 colours with 3
        // columns give rows of 3, 3 and 1.
        int perRow = columns > 0 ? columns : Math.max(1, colors.length);
        LinearLayout row = null;
        for (int i = 0; i < colors.length; i++) {
            // A new row starts at index 0 and at every perRow-th index, so row is set before the
            // first swatch is added.
            if (i % perRow == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                row.setGravity(Gravity.CENTER);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            final int color = colors[i];
            View swatch = new View(context);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(color);
            // The match is by exact int, alpha included. The selected swatch gets a 3 dp ring in
            // ringColor; all others get a 1 dp light grey one.
            circle.setStroke(dp(color == selectedColor ? 3 : 1), color == selectedColor ? ringColor : Color.LTGRAY);
            swatch.setBackground(circle);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener leaves the swatches inert.
                    if (listener != null) {
                        listener.onSwatchClicked(color);
                    }
                }
            });
            LayoutParams lp = new LayoutParams(dp(32), dp(32));
            lp.setMargins(dp(4), dp(4), dp(4), dp(4));
            row.addView(swatch, lp);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}

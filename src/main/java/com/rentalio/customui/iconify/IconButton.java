/*
 * Each constructor calls init after the superclass has set up the view, so the icon typeface
 * replaces any font from XML attributes or styles. In the layout editor the font is skipped, and
 * if the load returns null the default typeface stays.
 */
package com.rentalio.customui.iconify;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button whose text is a glyph of the reader's icon font (kitabooread.ttf).
 */
public class IconButton extends AppCompatButton {

    public IconButton(Context context) {
        super(context);
        init();
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IconButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (isInEditMode()) {
            return;
        }
        Typeface typeface = Typefaces.get(getContext(), "kitabooread.ttf");
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}

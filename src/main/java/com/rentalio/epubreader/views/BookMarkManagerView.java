/*
 * Provides a bookmark button drawn as an icon-font glyph. Every constructor runs init, which
 * creates an empty BookMarkVO, registers the view as its own click listener and applies the style.
 * The typeface comes from the configured font path or the bundled kitabooread.ttf. The colors and
 * size come from PlayerUIConstants and ThemeConfig. The click, configuration and visibility
 * overrides add nothing to the base behavior.
 */
package com.rentalio.epubreader.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.commons.utils.ThemeConfig;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.BookMarkVO;

public class BookMarkManagerView extends AppCompatButton implements View.OnClickListener {
    Context mContext;
    BookMarkVO bookMarkVO;

    public BookMarkManagerView(Context context) {
        super(context);
        init(context);
    }

    public BookMarkManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BookMarkManagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // Each view gets its own BookMarkVO, and getBookMarkVO returns that same instance so
        // callers can fill it in.
        bookMarkVO = new BookMarkVO();
        setAllCaps(false);
        // A later setOnClickListener call from outside replaces this view as the listener.
        setOnClickListener(this);
        applyStyle();


    }

    public BookMarkVO getBookMarkVO() {
        return bookMarkVO;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

    }

    private void applyStyle() {
        Typeface iconTypeface;
        String fontFilePath = Utils.getFontFilePath();
        // A null or empty configured path falls back to the bundled font file.
        if (fontFilePath != null && !fontFilePath.isEmpty()) {
            iconTypeface = Typefaces.get(mContext, fontFilePath);
        } else {
            iconTypeface = Typefaces.get(mContext, "kitabooread.ttf");
        }

        this.setAllCaps(false);
        this.setTypeface(iconTypeface);
        // The drawable background is cleared first; the setBackgroundColor call below then
        // supplies a plain color background.
        this.setBackgroundDrawable(null);
        this.setPadding(0, 0, 0, 0);
        this.setText(PlayerUIConstants.BM_IC_TEXT);
        // Color.parseColor throws IllegalArgumentException if the theme's title color is not a
        // parsable color string.
        this.setTextColor(Color.parseColor(ThemeConfig.getInstance().getTitleColor()));
        this.setBackgroundColor(PlayerUIConstants.BM_IC_UNSELECTED_BGC);
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, PlayerUIConstants.BM_IC_FONT_SIZE);
        // Raising Z above the default of 0 draws the button over siblings that share its parent.
        this.setZ(1.0f);
    }

    @Override
    public void onClick(View view) {

    }
}

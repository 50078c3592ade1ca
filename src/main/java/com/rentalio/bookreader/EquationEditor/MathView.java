/*
 * A transparent web view that shows its text as an HTML page in the chosen colour. Each change of
 * text or colour reloads the page, so the two setters can be called in either order.
 */
package com.rentalio.bookreader.EquationEditor;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Shows the equation (LaTeX text) a learner entered with the equation editor in a fill-in-the-blank
 * answer box, in the answer's text colour.
 */
public class MathView extends WebView {

    private String displayText = "";
    private int textColor = Color.BLACK;

    public MathView(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public MathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setDisplayText(String latex) {
        // Null is stored as empty text, so getDisplayText never returns null.
        displayText = latex == null ? "" : latex;
        render();
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setTextColor(int color) {
        textColor = color;
        render();
    }

    private void render() {
        // The text is HTML-escaped and shown as written, not typeset. The colour's alpha is
        // dropped: for example, 0xFF336699 gives #336699.
        String html = "<html><body style=\"margin:0;background:transparent;color:"
                + String.format("#%06X", 0xFFFFFF & textColor) + "\">" + TextUtils.htmlEncode(displayText)
                + "</body></html>";
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}

/*
 * Stand-in for katex.hourglass.in.mathlib.MathView of the KaTeX Android library (a web view that
 * typesets TeX with KaTeX), which Maven Central does not serve.
 * Written from the app's callers: a web view showing a TeX text, with a text colour and size.
 * The KaTeX scripts are not bundled, so the TeX source is shown as text.
 */
package katex.hourglass.in.mathlib;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Each setter reloads the page; unlike the library's MathView, the two-argument constructor
 * ignores the XML attributes that set text, colour and size.
 */
public class MathView extends WebView {

    private String displayText = "";
    private int textColor = Color.BLACK;
    private int textSize = 16;

    public MathView(Context context) {
        super(context);
        render();
    }

    public MathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        render();
    }

    public void setDisplayText(String text) {
        displayText = text == null ? "" : text;
        render();
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setTextColor(int color) {
        textColor = color;
        render();
    }

    public void setTextSize(int size) {
        textSize = size;
        render();
    }

    private void render() {
        String html = "<html><body style=\"margin:0;color:" + String.format("#%06X", 0xFFFFFF & textColor)
                + ";font-size:" + textSize + "px\">" + TextUtils.htmlEncode(displayText) + "</body></html>";
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}

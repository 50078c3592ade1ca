/*
 * Holds one spine's WebView, its name and its html text; the WebView and the name are fixed at
 * construction, while the html is set later and may be replaced.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.webkit.WebView;

/**
 * One spine of a reflowable book on its way to the measuring WebView: PageLoader fills its html
 * from the chapter file (getChapterPath, relative to the book's base url) and the fragment keeps it
 * in SDKManager.getParseWebview() under its spine name until it has been loaded and measured.
 */
public class ReflowablePage {
    private final WebView webView;
    private final String spineName;
    /**
     * Null until a setter runs; setContent and setHtmlData write this same field, so the two
     * getter and setter pairs are interchangeable.
     */
    private String htmlData;

    public ReflowablePage(WebView webView, String spineName) {
        this.webView = webView;
        this.spineName = spineName;
    }

    public WebView getWebView() {
        return webView;
    }

    public String getSpineName() {
        return spineName;
    }

    /**
     * Returns the spine name unchanged, so the name itself serves as the chapter path.
     */
    public String getChapterPath() {
        return spineName;
    }

    public String getHtmlData() {
        return htmlData;
    }

    public void setHtmlData(String htmlData) {
        this.htmlData = htmlData;
    }

    public String getContent() {
        return htmlData;
    }

    public void setContent(String content) {
        this.htmlData = content;
    }
}

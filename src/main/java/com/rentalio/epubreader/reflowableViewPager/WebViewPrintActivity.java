/*
 * Shows one book page in a WebView and sends it to the system print service once it has loaded.
 * onCreate takes the page from the SDK's loaded-file map and merges it with the shared HTML data.
 * It then injects a MathJax script and the user's reader-setting classes, and loads the result
 * with the book folder as base URL. While the page loads, PrintWebViewClient limits navigation and
 * serves encrypted images, media and book resources through decrypting interceptors. When the page
 * finishes, a script adds a watermark; 400 ms later, fixed-layout pages print as a watermarked
 * bitmap and reflowable pages print through a WebView print adapter.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.print.PrintHelper;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.JsEngine;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.WebEngineFactory;
import app.crypto.ResourceDecryptor;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class WebViewPrintActivity extends Activity implements View.OnClickListener {
    /**
     * The page view; the print paths read it from here, either through its drawing cache or
     * through its print document adapter.
     */
    WebView webView;
    /**
     * Intent extras, kept so onPause can clear them and onResume can finish the activity once they
     * are empty.
     */
    private Bundle extras;
    /**
     * Key into the SDK's loaded-file map that selects the page to load.
     */
    private String path;
    /**
     * Text drawn as the watermark, both by the injected script and onto the printed bitmap.
     */
    private String watermarkText;
    private ProgressBar progressBar;
    /**
     * Either "fixedePub" or another reader type; it picks the layout, the WebView setup, the
     * navigation rules, the resource interception and the print path.
     */
    private String readerType;
    private JsEngine readerHelper;
    private boolean isMobileDevice;
    private WebViewPrintActivity activity;
    /**
     * Shared page HTML from the SDK; when it is empty, the raw page content from the loaded-file
     * map is loaded instead.
     */
    private String htmlData = "";
    String pageHtml = new String();
    /**
     * Set only when the orientation helper returns 1; with a fixed-layout book, false selects the
     * landscape layout.
     */
    private boolean isPortrait = false;


    /**
     * Reads a text asset from the "Engine" folder line by line and joins the lines with "\n". If
     * an IOException occurs partway, the text read so far is still returned, and any other
     * exception gives "".
     */
    private static String readAssetText(Context context, String fileName) {
        try {
            StringBuilder sb = new StringBuilder();

            try (InputStream is = context.getAssets().open("Engine/" + fileName);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Looks up the MIME type from the URL's extension, for example "image/png" for "a.png". It
     * returns null when the extension is unknown, and WebResourceResponse is given that null as
     * is.
     */
    public String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Serves a local fixed-layout resource through ResourceDecryptor, chosen by file extension:
     * images, audio, video or SVG. The URL's file part is the on-disk path. Unless the book's
     * encryption type is "V3", the decrypted copy is read and returned as the response body. Any
     * exception, and any extension not listed, ends in null, which lets the WebView load the URL
     * itself.
     */
    public WebResourceResponse interceptEncryptedResource(String url) {

        if (url.toLowerCase(Locale.getDefault()).endsWith(".png") || url.toLowerCase(Locale.getDefault()).endsWith(".jpg") || url.toLowerCase(Locale.getDefault()).endsWith(".jpeg") || url.toLowerCase(Locale.getDefault()).endsWith(".bmp") || url.toLowerCase(Locale.getDefault()).endsWith(".gif")) {
            try {
                URL myUrl = new URL(url);
                File imageFile = new File(myUrl.getFile());
                File destinationPath = new File("");
                // For "V3" this step is skipped, and the read below uses the empty path it was
                // given.
                if (!GlobalDataHolder.getInstance().getBookVO().getEpubEncryptionType().equals("V3")) {
                    destinationPath = (File) ResourceDecryptor.loadResource(activity, imageFile.getAbsolutePath(), 4, imageFile.getName());
                }
                ByteArrayInputStream inputStream = new ByteArrayInputStream(FileUtils.readFileToByteArray(destinationPath));
                return new WebResourceResponse(getMimeType(url), "UTF-8", inputStream);

            } catch (Exception e) {

            }
        } else if (url.toLowerCase(Locale.getDefault()).endsWith(".mp3") || url.toLowerCase(Locale.getDefault()).endsWith(".mpeg") || url.toLowerCase(Locale.getDefault()).endsWith(".aac") || url.toLowerCase(Locale.getDefault()).endsWith(".ogg")) {
            try {
                URL aUrl = new URL(url);
                File mp3File = new File(aUrl.getFile());
                String destinationPath = "";
                if (!GlobalDataHolder.getInstance().getBookVO().getEpubEncryptionType().equals("V3")) {
                    // For audio the decryptor's result is used as a path string and streamed from
                    // disk, not read fully into memory.
                    destinationPath = (String) ResourceDecryptor.loadResource(activity, mp3File.getAbsolutePath(), 0, mp3File.getName());
                }
                FileInputStream fis = new FileInputStream(new File(destinationPath));
                return new WebResourceResponse(getMimeType(url), "UTF-8", fis);

            } catch (Exception e) {

            }
        } else if (url.toLowerCase(Locale.getDefault()).endsWith(".mp4") || url.toLowerCase(Locale.getDefault()).endsWith(".wmv") || url.toLowerCase(Locale.getDefault()).endsWith(".webm") || url.toLowerCase(Locale.getDefault()).endsWith(".avi") || url.toLowerCase(Locale.getDefault()).endsWith(".mov")) {
            try {
                URL aUrl = new URL(url);
                File videoFile = new File(aUrl.getFile());
                String destinationPath = "";
                if (!GlobalDataHolder.getInstance().getBookVO().getEpubEncryptionType().equals("V3")) {
                    destinationPath = (String) ResourceDecryptor.loadResource(activity, videoFile.getAbsolutePath(), 1, videoFile.getName());
                }
                ByteArrayInputStream inputStream = new ByteArrayInputStream(FileUtils.readFileToByteArray(new File(destinationPath)));
                return new WebResourceResponse(getMimeType(url), "UTF-8", inputStream);

            } catch (Exception e) {
            }
        } else if (url.toLowerCase(Locale.getDefault()).endsWith(".svg")) {
            try {
                URL aUrl = new URL(url);
                File svgFile = new File(aUrl.getFile());
                File destinationPath = new File("");
                if (!GlobalDataHolder.getInstance().getBookVO().getEpubEncryptionType().equals("V3")) {
                    destinationPath = (File) ResourceDecryptor.loadResource(activity, svgFile.getAbsolutePath(), 5, svgFile.getName());
                }

                ByteArrayInputStream inputStream = new ByteArrayInputStream(FileUtils.readFileToByteArray(destinationPath));
                // The SVG type is fixed here, so the response does not depend on the lookup in
                // getMimeType.
                return new WebResourceResponse("image/svg+xml", "UTF-8", inputStream);

            } catch (Exception e) {

            }

        }
        return null;
    }

    /**
     * Inlines the whole MathJax bundle as a script just before "</head>". Mobile devices get the
     * phone build and other devices the tablet build. HTML without "</head>" comes back unchanged.
     */
    public String injectMathJax(String html) {
        // MathJax script content from the bundled assets
        String jsFileContent = SDKManager.getInstance().ismobile() ? readAssetText(activity, "tex-mml-chtml.js") : readAssetText(activity, "tex-mml-chtml-tab.js");
        String mathJaxScript = "<script>" + jsFileContent + "</script>";
        // Inject it before the closing head tag
        return html.replace("</head>", mathJaxScript + "\n</head>");
    }

    /**
     * Rewrites the page with Jsoup and then adds the user's saved reader settings as classes on
     * the html tag. Each setting is read from the "setting_panel_pref" store under the key
     * userID_bookID_suffix.
     */
    public String applyReaderSettings(String html) {
        Document doc = Jsoup.parse(html);
        Elements scripts = doc.getElementsByTag("script");
        Elements spans = doc.getElementsByTag("span");
        // Only the first script tag is checked. If its src contains "http", src and type are
        // removed, so the tag no longer loads a remote file. Jsoup returns "" for a missing
        // attribute, so contains() is safe here.
        if (scripts.size() > 0) {
            Attributes scriptAttributes = scripts.get(0).attributes();
            if (scriptAttributes.get("src").contains("http")) {
                scriptAttributes.remove("src");
                scriptAttributes.remove("type");

            }
        }


        // When thumbnails are required, each pagebreak span that has a non-empty title gets a
        // styling class and a child span holding that title as visible text. The "ar" and "hb"
        // languages get the AR variant of the class.
        if (SDKManager.getInstance().isThumbnailRequired() && spans.size() > 0) {
            int i = 0;
            while (i < spans.size()) {

                if (spans.get(i).attributes().get("title") != null && !spans.get(i).attributes().get("title").isEmpty() && spans.get(i).attributes().get("epub:type") != null && spans.get(i).attributes().get("epub:type").equalsIgnoreCase("pagebreak")) {

                    if (SDKManager.getInstance().getSelectedLanguage() != null && (SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar") || SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("hb")))
                        spans.get(i).addClass("reflowSingleScrollViewAR");
                    else {
                        spans.get(i).addClass("reflowSingleScrollView");

                    }
                    spans.get(i).appendElement("span").appendText(spans.get(i).attributes().get("title"));
                }
                i = i + 1;
            }
        }

        String htmlString = doc.toString();
        String nightModePreferenceKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_"
                + "day_night_mode";
        String currentMode = Utils.getSharedPreferenceStringValue(activity, "setting_panel_pref", nightModePreferenceKey, "Day");
        // "night" maps to " nightMode" and "Sepia" to " sepiaMode"; the default "Day" and any
        // other value add no theme class.
        String themeClass = currentMode.equalsIgnoreCase("night") ? " nightMode" : currentMode.equalsIgnoreCase("Sepia") ? " sepiaMode" : "";

        String fontSizeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "font_size";
        String fontSize = Utils.getSharedPreferenceStringValue(activity, "setting_panel_pref", fontSizeKey, "textSizeOne");

        String textAlignmentKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "text_alignment_mode";
        String textAlignment = Utils.getSharedPreferenceStringValue(activity, "setting_panel_pref", textAlignmentKey, "0");
        // Stored codes "1" to "4" map to left, center, right and justify; the default "0" adds no
        // alignment class.
        String textAlignmentStyle = textAlignment.equalsIgnoreCase("1") ? "alignLeft" : textAlignment.equalsIgnoreCase("2") ? "alignCenter" : textAlignment.equalsIgnoreCase("3") ? "alignRight" : textAlignment.equalsIgnoreCase("4") ? "alignJustify" : "";

        String lineSpacingKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "line_spacing";
        String lineSpacing = Utils.getSharedPreferenceStringValue(activity, "setting_panel_pref", lineSpacingKey, "1");
        String lineSpacingStyle = "";
        // String.valueOf(1.4) is "1.4", so only the stored strings "1.4", "1.6" and "1.8" match.
        // The default "1" leaves lineSpacingStyle empty.
        if (lineSpacing.equals(String.valueOf(1.4))) {
            lineSpacingStyle = "heightLevel1";
        } else if (lineSpacing.equals(String.valueOf(1.6))) {
            lineSpacingStyle = "heightLevel2";
        } else if (lineSpacing.equals(String.valueOf(1.8))) {
            lineSpacingStyle = "heightLevel3";
        }

        String fontFamilyKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "font_family";
        String selectedFont = Utils.getSharedPreferenceStringValue(activity, "setting_panel_pref", fontFamilyKey, "Default");

        // Known font keys map to CSS class names, and "sans" becomes "osans". An unknown key keeps
        // "Default".
        String fontFamilyStyle = "Default";
        if (selectedFont.equals("Default")) {
            fontFamilyStyle = "Default";
        } else if (selectedFont.equals("sans")) {
            fontFamilyStyle = "osans";
        } else if (selectedFont.equals("georgia")) {
            fontFamilyStyle = "georgia";
        } else if (selectedFont.equals("noto")) {
            fontFamilyStyle = "noto";
        } else if (selectedFont.equals("times")) {
            fontFamilyStyle = "times";
        } else if (selectedFont.equals("arial")) {
            fontFamilyStyle = "arial";
        }


        // For example, night, sans, alignment "2", spacing "1.6" and "textSizeOne" give ` class="
        // nightMode osans alignCenter heightLevel2  textSizeOne" `.
        String readerClasses = " class=\""
                + themeClass
                + " " + fontFamilyStyle
                + " "
                + textAlignmentStyle + " "
                + lineSpacingStyle
                + "  "
                + fontSize + "\" ";
        // This matches only "<html " with a trailing space. Jsoup writes that form only when the
        // html tag has attributes, so a bare "<html>" gets no setting classes.
        htmlString = htmlString.replace("<html ", "<html" + readerClasses);

        return htmlString;
    }


    @Override
    public void onClick(View v) {
        // The done button prints the current page on demand, through the same path used after
        // loading.
        if (v.getId() == R.id.webviewdonebtnID) {
            printWebView(webView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Secure flags are applied before any content is set, so the printed page is covered from
        // the start.
        Utils.setSecureWindowFlags(this);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        extras = getIntent().getExtras();
        activity = WebViewPrintActivity.this;
        // readerType is read before the null check on extras further down, so the intent is
        // expected to carry extras.
        readerType = extras.getString("readerType");

        if (com.rentalio.commons.utils.Utils.getScreenOrientation(activity) == 1) {
            isPortrait = true;
        }
        // Only fixed-layout books shown in landscape use the landscape print layout; every other
        // case uses the standard one.
        if (readerType.equalsIgnoreCase("fixedePub") && !isPortrait) {
            setContentView(R.layout.fixed_land_webview_print_activity);
        } else {
            setContentView(R.layout.webview_print_activity);
        }
        isMobileDevice = Utils.isDeviceTypeMobile(WebViewPrintActivity.this);

        webView = findViewById(R.id.linkwebviewID);
        progressBar = findViewById(R.id.progresbar);
        webView.getSettings().setJavaScriptEnabled(true);
        // Several settings are set more than once below; the last call wins, so the cache mode
        // ends as LOAD_CACHE_ELSE_NETWORK.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webView.getSettings().setDomStorageEnabled(true); // enabling it
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setHapticFeedbackEnabled(false);

        // The drawing cache and whole-document drawing are turned on only for fixed-layout books,
        // whose print path captures view.getDrawingCache() as a bitmap. Initial scale 1 with
        // overview mode and a wide viewport makes the whole page fit the view.
        if (readerType.equalsIgnoreCase("fixedePub")) {
            webView.setDrawingCacheEnabled(true);
            WebView.enableSlowWholeDocumentDraw();
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);

            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

            webView.setInitialScale(1);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
        }

        // WebView remote debugging is enabled only in debuggable builds.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        readerHelper = WebEngineFactory.createEngine(WebViewPrintActivity.this.webView);
        // The client must be attached before any load call below, so navigation rules and resource
        // interception apply from the first request.
        webView.setWebViewClient(new PrintWebViewClient());

        if (extras != null) {
            try {
                path = extras.getString("path");
                watermarkText = extras.getString("watermarktext");
                htmlData = SDKManager.getInstance().getHtmlData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (SDKManager.getInstance().getLoadedFileMap() != null && !SDKManager.getInstance().getLoadedFileMap().isEmpty()) {
            String filerctbase = SDKManager.getInstance().getLoadedFileMap().get(path);
            if (!htmlData.isEmpty()) {
                try {
                    // The head of the stored page, with MathJax inlined, replaces the empty
                    // "<html><head></head>" in the shared HTML. If the shared HTML lacks that
                    // exact text, it stays without a head.
                    String htmlHeaderWithMathJax = injectMathJax(filerctbase.split("</head>")[0] + "</head>");
                    String finalHtml = htmlData.replace("<html><head></head>", htmlHeaderWithMathJax);
                    finalHtml = applyReaderSettings(finalHtml);
                    webView.loadDataWithBaseURL("file://" + filerctbase.split("BASE_PATH")[1], finalHtml, "text/html", "UTF-8", null);
                } catch (Exception e) {
                    // If merging or applying settings throws, the unmodified shared HTML is loaded
                    // against the same base URL.
                    webView.loadDataWithBaseURL("file://" + filerctbase.split("BASE_PATH")[1], SDKManager.getInstance().getHtmlData(), "text/html", "UTF-8", null);
                }
            } else {
                // With no shared HTML, the raw stored page is loaded, but only when the map entry
                // exists and carries the "BASE_PATH" marker.
                if (filerctbase != null && filerctbase.contains("BASE_PATH"))
                    webView.loadDataWithBaseURL("file://" + filerctbase.split("BASE_PATH")[1], filerctbase.split("BASE_PATH")[0], "text/html", "UTF-8", null);
            }
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Opening the print dialog pauses the activity. Clearing extras here makes the next
        // onResume finish the activity, so it closes once printing is done or cancelled.
        progressBar.setVisibility(View.GONE);
        if (extras != null) {
            extras.clear();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first start the extras still hold the launch values, so the activity stays open; any
        // resume after a pause finds them empty and finishes.
        if (extras.isEmpty()) {
            finish();
        }
    }

    /**
     * Controls navigation, adds the watermark and starts printing after load, and routes resource
     * requests to the decrypting interceptors.
     */
    private class PrintWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true blocks the load. Fixed-layout pages block only empty URLs.
            if (readerType.equalsIgnoreCase("fixedePub")) {
                if (url.isEmpty()) {
                    return true;
                } else
                    return false;
            } else {
                // Only local book pages may load inside the view
                if (url.isEmpty()) {
                    return true;
                } else if (url.isEmpty()) {
                    return true;
                } else if (url.contains("file:///storage/emulated/0/Android/data") && url.contains("html")) {
                    return false;
                } else if (url.contains("file:///storage/emulated/0/Android/data") && url.contains("htm")) {
                    return false;
                } else {
                    return true;
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            String text = watermarkText;
            // The watermark div is centered, rotated by -45 degrees and semi-transparent, with
            // pointer events off so it does not block the page. JSONObject.quote escapes the text
            // into a safe JS string literal, and a null watermark becomes "null".
            String script = "var watermark = document.createElement('div');" +
                    "watermark.style.position = 'fixed';" +
                    "watermark.style.top = '50%';" +
                    "watermark.style.left = '50%';" +
                    "watermark.style.transform = 'translate(-50%, -50%) rotate(-45deg)';" +
                    "watermark.style.fontSize = '24px';" +
                    "watermark.style.color = '#668A96';" +
                    "watermark.style.opacity = '0.5';" +
                    "watermark.style.pointerEvents = 'none';" +
                    "watermark.innerText = " + JSONObject.quote(String.valueOf(watermarkText)) + ";" +
                    "document.body.appendChild(watermark);";

            view.evaluateJavascript(script, null);
            // Printing runs on the main thread 400 ms after the page finishes, once the watermark
            // script has been queued.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (readerType.equalsIgnoreCase("fixedePub")) {
                        // Fixed-layout pages are copied from the drawing cache, which onCreate
                        // enabled for this type only. The copy is watermarked and printed scaled
                        // to fit the paper.
                        Bitmap b = Bitmap.createBitmap(view.getDrawingCache());
                        PrintHelper photoPrinter = new PrintHelper(WebViewPrintActivity.this);
                        photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                        b = addWatermark(b, watermarkText, new Point(0, 500), Color.parseColor("#668A96"), 70, 70, true);
                        photoPrinter.printBitmap("jobTest", b);
                    } else
                        printWebView(WebViewPrintActivity.this.activity.webView);
                }
            }, 400);
        }

        /**
         * Older string-URL overload; it follows the same rules as the request-based overload
         * below. Invalid URLs get null, meaning default loading.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (readerType.equalsIgnoreCase("fixedePub")) {
                if (URLUtil.isValidUrl(url)) {
                    // For fixed layout, every valid URL of an encrypted book goes through
                    // interceptEncryptedResource, which returns null for types it does not handle.
                    if (GlobalDataHolder.getInstance().getBookVO().isEncrypt()) {
                        return interceptEncryptedResource(url);
                    } else {
                        return super.shouldInterceptRequest(view, url);
                    }
                } else {
                    return null;
                }
            } else {
                if (URLUtil.isValidUrl(url)) {
                    // Reflowable books are intercepted only when encrypted and when a manifest ID
                    // list is present. Then only files listed in the manifest map, or URLs
                    // containing "cover", go to BookResourceInterceptor.
                    if ((GlobalDataHolder.getInstance().getBookVO().isEncrypt()) && (url != null && (SDKManager.getInstance().getManifestIDsList() != null && SDKManager.getInstance().getManifestIDsList().size() > 0))) {

                        if (isManifestResource(url) || url.contains("cover"))
                            return BookResourceInterceptor.INSTANCE.interceptRequest(url, getApplicationContext());
                        else
                            return super.shouldInterceptRequest(view, url);

                    } else {
                        return super.shouldInterceptRequest(view, url);
                    }
                } else {
                    return null;
                }
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Request-based overload, with the same decisions keyed on
            // request.getUrl().toString().
            if (readerType.equalsIgnoreCase("fixedePub")) {
                if (URLUtil.isValidUrl(request.getUrl().toString())) {
                    if (GlobalDataHolder.getInstance().getBookVO().isEncrypt()) {
                        return interceptEncryptedResource(request.getUrl().toString());
                    } else {
                        return super.shouldInterceptRequest(view, request);
                    }
                } else {
                    return null;
                }
            } else {
                if (URLUtil.isValidUrl(request.getUrl().toString())) {

                    if ((GlobalDataHolder.getInstance().getBookVO().isEncrypt()) && (request.getUrl() != null && (SDKManager.getInstance().getManifestIDsList() != null && SDKManager.getInstance().getManifestIDsList().size() > 0))) {

                        if (isManifestResource(request.getUrl().toString()) || request.getUrl().toString().contains("cover"))
                            return BookResourceInterceptor.INSTANCE.interceptRequest(request.getUrl().toString(), getApplicationContext());
                        else
                            return super.shouldInterceptRequest(view, request);

                    } else {
                        return super.shouldInterceptRequest(view, request);
                    }
                } else {
                    return null;
                }
            }
        }
    }


    /**
     * Starts a system print job from the WebView's print adapter with default attributes. It then
     * clears the shared HTML, so a later print activity without fresh data loads the raw page
     * instead. Exceptions are ignored.
     */
    private void printWebView(WebView webView) {
        try {
            PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
            printManager.print(" My Print Job", webView.createPrintDocumentAdapter("MyDocument"), new PrintAttributes.Builder().build());
            SDKManager.getInstance().setHtmlData("");
        } catch (Exception e) {

        }
    }

    /**
     * Back does nothing; the activity closes only through the pause and resume check on its
     * extras.
     */
    @Override
    public void onBackPressed() {
    }

    private boolean isManifestResource(String manifestId) {
        manifestId = manifestId.replace("file:/", "");
        File file = new File(manifestId);
        return (file.exists() && (SDKManager.getInstance().getManifestIDsMap() != null && SDKManager.getInstance().getManifestIDsMap().size() > 0) && SDKManager.getInstance().getManifestIDsMap().get(file.getName()) != null);
    }

    /**
     * Draws the source bitmap onto a new bitmap of the same size and config, then draws the text
     * on top, rotated -45 degrees. The text is 14 dp, wrapped to the canvas width minus 16 dp, and
     * centered across the width.
     */
    public Bitmap addWatermark(Bitmap src, String watermark, Point location, int color, int alpha, int size, boolean underline) {
        int w = src.getWidth();
        int h = src.getHeight();
        float dp = getResources().getDisplayMetrics().density;
        Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);
        TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(color);
        mTextPaint.setTextSize((int) (14 * dp));
        // At density 2 on a 1000 px wide bitmap, the wrap width is 1000 - 32 = 968, and x below is
        // (1000 - 968) / 2 = 16.
        int textWidth = canvas.getWidth() - (int) (16 * dp);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.LEFT);

        StaticLayout mTextLayout = new StaticLayout(watermark, mTextPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        float angle = -45;
        int textHeight = mTextLayout.getHeight();
        // Both subtractions are integer divisions before the result is widened to float, so odd
        // remainders are dropped.
        float x = (src.getWidth() - textWidth) / 2;
        float y =  (src.getHeight() - textHeight) / 2;
        // save and restore keep the rotation and translation from affecting anything else drawn on
        // the canvas.
        canvas.save();
        canvas.rotate(angle, w/2,  y);
        canvas.translate(x, y);
        mTextLayout.draw(canvas);
        canvas.restore();

        return result;
    }

}

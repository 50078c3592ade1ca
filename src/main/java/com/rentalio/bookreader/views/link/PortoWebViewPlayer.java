/*
 * Shows a local page in a WebView and decrypts, while it loads, the resources named in the
 * encryption.xml beside that page. onCreate reads the page path from the intent extras and parses
 * encryption.xml into a list of (type, value) entries. It then loads the page through a
 * WebViewClient that checks every request against that list. A URL containing an entry's value
 * takes that entry's type, "full" or "header". getResource then reads the file from disk, decrypts
 * it with a password made of the current book's ISBN plus the file name, and returns the bytes
 * with a MIME type taken from the extension. The list must be built before loadContent, or no
 * request matches. Any URL that matches nothing returns null, and the WebView loads it unchanged.
 */
package com.rentalio.bookreader.views.link;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.bookreader.encryption.EncryptionManager;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.customui.datamodel.EncryptionVO;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;

/**
 * Shows local web content in a WebView, decrypting the resources listed in the
 * content's encryption.xml while they are loaded.
 */
public class PortoWebViewPlayer extends Activity implements View.OnClickListener {

    WebView mWebView;

    /**
     * Stream type from the "streamType" extra; loadContent compares it, ignoring case, with the
     * label of SECURE_URL_TYPE_CLIENT_SECURE.
     */
    String mStreamType;

    RelativeLayout mButtonContainer;

    RelativeLayout mWebViewContainer;

    Button mDoneButton;

    private TextView mMessageView;

    ProgressBar mProgressbar;

    /**
     * Read from the extras; when true, any configuration change reaching onConfigurationChanged
     * closes the activity instead of laying the WebView out again.
     */
    boolean isOriantationLocked = false;
    /**
     * Null until onCreate parses encryption.xml, and it stays null if parsing throws;
     * findTypeForUrl then returns "" for every URL, so nothing is decrypted.
     */
    private ArrayList<EncryptionVO> encryptionList;

    /**
     * Path of the page to show, from the "path" extra; its parent folder must hold encryption.xml.
     */
    String path = "";

    /**
     * Each constant carries a label, and toString returns that label, so the "streamType" extra is
     * matched against "Client Secured" rather than the constant name.
     */
    public enum SecureUrlType {
        SECURE_URL_TYPE_NONE("none"),
        SECURE_URL_TYPE_CLIENT_SECURE("Client Secured");

        private String label;

        SecureUrlType(String label) {

            this.label = label;

        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * To bind details of Xml with the java object
     **/
    private void bindViews() {
        // Must run after setContentView, because these lookups search the inflated layout and
        // return null before it exists.
        mWebView = findViewById(R.id.linkwebviewID);
        mButtonContainer = findViewById(R.id.buttonContainerID);
        mDoneButton = findViewById(R.id.buttonDone);
        mWebViewContainer = findViewById(R.id.webViewContainerID);
        mProgressbar = findViewById(R.id.webVIewProgressBar);
        mMessageView = findViewById(R.id.tv_webview_message);
    }


    private class ReaderWebViewClient extends WebViewClient {

        /**
         * Handles only URLs that match an encryption.xml entry and returns null for every other
         * URL, so the WebView loads it itself; the repeated isFinishing checks stop file reads and
         * decryption once the activity is closing.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {


            if (!isFinishing()){
                if (URLUtil.isValidUrl(request.getUrl().toString())) {
                    String resourceType = null;
                    if (!isFinishing()){
                        resourceType = findTypeForUrl(request.getUrl().toString());
                    }
                    // findTypeForUrl returns "" when nothing matches, so both the null and the
                    // empty case fall through to the null return.
                    if (resourceType != null && !resourceType.isEmpty() && !isFinishing()) {
                        return getResource(resourceType, request.getUrl().toString());
                    }
                }
            }



            return null;

        }

        /**
         * The older string callback passes an empty type, which matches neither "full" nor
         * "header" in getResource, so this path always returns null and the WebView loads the URL
         * unchanged.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (URLUtil.isValidUrl(url) && !isFinishing()) {
                return getResource("", url);
            }

            return null;

        }


    }

    /**
     * To decrypt the header of an encrypted file
     **/

    private byte[] decryptHeaderFile(File encyptedFile) {
        // The password is the ISBN of the book in GlobalDataManager followed by the file name,
        // e.g. "book.xhtml" gives ISBN + "book.xhtml"; the file's absolute path goes to
        // EncryptionManager.decryptHeaderToByte. Any exception is logged and null is returned, and
        // getResource relies on that null.
        try {
            if (!isFinishing()){
                String isbn = GlobalDataManager.getInstance().getLocalBookData().getIsbnNO();
                String password = isbn + encyptedFile.getName();
                byte[] encBytes = new byte[(int) encyptedFile.length()];
                FileInputStream fis = new FileInputStream(encyptedFile);
                fis.read(encBytes);
                fis.close();

                byte[] decoded = EncryptionManager.decryptHeaderToByte(this, encyptedFile.getAbsolutePath(), password, 128);
                return decoded;

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("e",e+" file"+encyptedFile);
        }
        return null;
    }


    private void setClickListeners() {
        mDoneButton.setOnClickListener(this);
    }


    /**
     * <h1>createMap</h1>
     * <p>
     * This method is used to read the node from the xml
     * and retreive its conent and return as arraylist
     * </p>
     */
    public static ArrayList<EncryptionVO> createMap(String xmlPath, org.w3c.dom.Node w3cDocument) {
        // Builds one entry per direct child of the given node, text nodes included, so whitespace
        // between elements gives entries with neither type nor value; findTypeForUrl skips entries
        // whose value is null.
        ArrayList<EncryptionVO> tempModelList = new ArrayList<EncryptionVO>();
        // create mapping for the element all elements can be fetched throw this
        // mapping now
        org.w3c.dom.NodeList nodes = w3cDocument.getChildNodes();
        for (int index = 0; index < nodes.getLength(); index++) {
            org.w3c.dom.Node node = nodes.item(index);
            EncryptionVO model = new EncryptionVO();

            if (node.hasAttributes()) {
                // Only the first attribute in the node's attribute map becomes the type, and
                // getResource acts only on "full" or "header".
                model.setmType(node.getAttributes().item(0).getTextContent());
            }
            if (node.getFirstChild() != null) {
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    // The value is the text of the first child, e.g. an element holding the text
                    // "OEBPS/a.css" gets that path as its value, which is then matched as a
                    // substring of request URLs.
                    model.setmValue(node.getFirstChild().getTextContent());
                }
            }
            tempModelList.add(model);
        }
        return tempModelList;
    }

    public ArrayList<EncryptionVO> convertNodesFromXml(String xmlFilePath) throws Exception {

        // Parse errors and a missing file leave this method as exceptions; onCreate catches them
        // and loads the page without a list.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        DocumentBuilder db = dbf.newDocumentBuilder();

        org.w3c.dom.Document w3cDocument = db.parse(xmlFilePath);
        org.w3c.dom.Element rootElement = w3cDocument.getDocumentElement();

        return createMap(xmlFilePath, rootElement);
    }

    /**
     * Maps the extension of the URL to a MIME type, e.g. ".../style.css" gives "css" and then
     * "text/css"; it returns null when the activity is finishing or no mapping is known.
     */
    public String getMimeType(String url) {
        String type = null;
        if (!isFinishing()) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            if (extension != null) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }

        }
        return type;
    }


    /**
     * The first entry whose value occurs anywhere in the URL wins, so order in encryption.xml
     * matters: with values "a.css" then "data.css", a request for ".../data.css" takes the type of
     * "a.css".
     */
    private String findTypeForUrl(String url) {
        if (encryptionList != null) {
            for (EncryptionVO encryptionVO : encryptionList) {
                if (encryptionVO.getmValue() != null && url.contains(encryptionVO.getmValue())) {
                    return encryptionVO.getmType();
                }
            }
        }
        return "";
    }

    /**
     * To decrypt a fully encrypted file
     **/

    private byte[] decryptFile(File encyptedFile) {
        // Reads the whole file into a buffer sized from its length, then decrypts those bytes with
        // the same ISBN-plus-file-name password as decryptHeaderFile; it returns null on any
        // exception or while finishing.
        try {
            if (!isFinishing()){
                String isbn = GlobalDataManager.getInstance().getLocalBookData().getIsbnNO();
                String password = isbn + encyptedFile.getName();
                byte[] encBytes = new byte[(int) encyptedFile.length()];
                FileInputStream fis = new FileInputStream(encyptedFile);
                fis.read(encBytes);
                fis.close();
                byte[] decoded = EncryptionManager.decrypt(encBytes, password, 128);

                return decoded;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("e",e+" file"+encyptedFile);
        }
        return null;
    }

    /**
     * To build a decrypted response for an encrypted local resource
     **/
    public WebResourceResponse getResource(String type, String url) {
        // Returns null unless the type is "full" or "header" and decryption gives bytes; a null
        // return hands loading back to the WebView.
        ByteArrayInputStream contentStream = null;
        WebResourceResponse webResourceResponse = null;
        byte[] decoded = null;
        File htmlEncryptedFile = null;

        if (!isFinishing()) {

            String resourceUrl = url;
            if (url.contains("?r")) {
                resourceUrl = url.substring(0, url.indexOf("?r"));
            }


            if (type.equalsIgnoreCase("full")) {

                try {

                    htmlEncryptedFile = new File(resourceUrl.replace("file://", ""));
                    decoded = decryptFile(htmlEncryptedFile);

                    // If decryption gave null, this constructor throws, the catch leaves the
                    // response null, and the WebView loads the file as stored.
                    contentStream = new ByteArrayInputStream(decoded);

                    // The charset is declared as UTF-8 for every resource, whatever its MIME type.
                    webResourceResponse = new WebResourceResponse(getMimeType(resourceUrl), "UTF-8", contentStream);

                } catch (Exception e) {
                }
            } else if (type.equalsIgnoreCase("header")) {

                try {

                    htmlEncryptedFile = new File(resourceUrl.replace("file://", ""));
                    decoded = decryptHeaderFile(htmlEncryptedFile);

                    contentStream = new ByteArrayInputStream(decoded);

                    webResourceResponse = new WebResourceResponse(getMimeType(resourceUrl), "UTF-8", contentStream);

                } catch (Exception e) {
                    Log.e("e",e+" url"+url);

                }
            }
        }
        return webResourceResponse;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window flags are applied before the layout is set, so the first frame is already drawn
        // with them.
        Utils.setSecureWindowFlags(this);

        Bundle extras = getIntent().getExtras();

        setContentView(R.layout.webviewplayer);
        getWindow().getAttributes().dimAmount = 0.75f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bindViews();

        setClickListeners();


        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);


        mWebView.getSettings().setAllowFileAccessFromFileURLs(true);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

        mWebView.getSettings().getJavaScriptCanOpenWindowsAutomatically();
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);

        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setScrollbarFadingEnabled(false);

        mWebView.getSettings().setSupportMultipleWindows(true);

        // The client must be set before loadContent so that the first page request is already
        // checked for decryption.
        mWebView.setWebViewClient(new ReaderWebViewClient());

        // Without extras nothing is loaded and the WebView stays empty.
        if (extras != null) {

            try {
                isOriantationLocked = extras.getBoolean("isOriantationLocked");
                path = extras.getString("path");
                mStreamType = extras.getString("streamType");
                File file = new File(path);
                // The list file lives in the page's own folder, e.g. path "/b/OEBPS/ch1.xhtml"
                // reads "/b/OEBPS/encryption.xml"; this must finish before loadContent.
                encryptionList = convertNodesFromXml(file.getParent() + "/encryption.xml");
                loadContent(path);
                resizeWebView();

            } catch (Exception e) {
                    // On any failure here, usually a missing or unreadable encryption.xml, the
                    // page is still loaded, but with no list nothing is decrypted.
                    loadContent(path);
                resizeWebView();
                e.printStackTrace();
            }


        }


        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage cmsg) {
                return super.onConsoleMessage(cmsg);
            }

        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // clearCache(true) also deletes the disk cache; the field is nulled so later callbacks
        // find no destroyed WebView to use.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.clearCache(true);
            mWebView.destroy();
        }

        mWebView = null;

    }

    /**
     * To handle click event of Done Button..
     **/

    private void handleDone() {


    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // handleDone has an empty body, so Done only closes the activity.
        if (id == R.id.buttonDone) {
            handleDone();
            finish();

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // With a locked orientation, a rotation closes the player; otherwise the layout is applied
        // again for the new size.
        if (isOriantationLocked) {
            finish();
        } else {
            resizeWebView();
        }
    }


    /**
     * On pause it requests transient audio focus for the music stream, which usually makes other
     * apps pause or lower their playback; the listener ignores every focus change.
     */
    protected void onPause() {

        super.onPause();
        AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // Request audio focus for playback
        int result = audioManager.requestAudioFocus(new AudioManager.OnAudioFocusChangeListener() {

            @Override
            public void onAudioFocusChange(int focusChange) {

            }

        }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);


    }


    /**
     * Makes the button bar visible and fits the WebView container to the parent below that bar,
     * with no margins, no padding and a transparent background.
     */
    public void resizeWebView() {

        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mButtonContainer.setVisibility(View.VISIBLE);

        containerParams.setMargins(0, 0, 0, 0);
        containerParams.addRule(RelativeLayout.BELOW, R.id.buttonContainerID);

        mWebViewContainer.setPadding(0, 0, 0, 0);

        mWebViewContainer.setLayoutParams(containerParams);
        mWebViewContainer.setBackgroundColor(0x00000000);


    }

    /**
     * To load the content in the WebView; client secured streams only show the progress bar.
     *
     * @param streamType path or url of the content to load.
     */
    private void loadContent(String streamType) {
        // For a "Client Secured" stream only the progress bar is shown and no URL is loaded; every
        // other stream type loads the given path directly.
        if (mStreamType != null && mStreamType.equalsIgnoreCase(SecureUrlType.SECURE_URL_TYPE_CLIENT_SECURE.toString())) {
            mProgressbar.setVisibility(View.VISIBLE);
        } else {

            Log.d("TEST", "Path: " + streamType);
            mWebView.loadUrl(streamType);
        }
    }



}

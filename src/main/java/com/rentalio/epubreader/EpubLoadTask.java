/*
 * Opens an EPUB book on a background thread and prepares everything the reader needs before it is
 * shown. loadBook first reads META-INF/container.xml and the package file to find the rendition
 * layout. It then takes one of two paths. If the database already holds the book, it only rebuilds
 * the shared manifest maps and applies reader settings on the main thread. On a first open,
 * openBook parses the book with EpubEngine, imports search data and settings, and writes spine,
 * TOC, resources and glossary rows. Both paths end by sending what 1 to messageHandler. The
 * handler then loads the table of contents from the file path stored in preferences, reads the
 * book row back, publishes it to GlobalDataHolder, and lets finishBookSetup decrypt, check for
 * tampering and call the listener.
 */
package com.rentalio.epubreader;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.customui.toc.ThumbListVO;
import com.rentalio.epubreader.Utility.EpubConstants;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;

import app.crypto.DecryptException;
import app.crypto.FileCipher;
import epub.content.ChapterHtmlBuilder;
import epub.content.EpubEngine;
import epub.content.EpubPageBuilder;
import host.AlertDialogHelper;
import host.DebugConfig;
import logging.AppLogger;
import model.NoteRecord;
import model.Resource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.select.Elements;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Runs loadBook off the main thread through doInBackground. The task result type is Void, so
 * callers learn the outcome only through the listener and the shared singletons.
 */
public class EpubLoadTask extends AsyncTask<Void, Void, Void> implements EpubConstants {
    private OnBookReadyListener listener;
    private Context context;
    private String bookPath;
    private boolean initialized = true;
    private DatabaseManager databaseManager;
    /**
     * Holds container.xml first and is then overwritten with the package document once the
     * rootfile path is known.
     */
    private Document containerDoc;
    private DocumentBuilderFactory docBuilderFactory;
    private DocumentBuilder docBuilder;
    private NodeList xpathNodes;
    private XPath xPath;
    private long bookId = 0;
    /**
     * Filled by loadTocData from the NCX or the HTML nav parser. It stays null when no TOC path is
     * recorded or parsing fails, and the handler attaches it to the BookVO as it is.
     */
    ArrayList<TableOfContentVO> tocList;
    private BookVO bookInfo;
    BookVO currentBook;
    /**
     * Scratch buffer that decryptFiles overwrites with the text of each file it reads.
     */
    private String fileContent;
    private int lastPage = 0;
    private int currentPage=0;

    /**
     * Copied onto the BookVO read from the database in the handler's ready step.
     */
    private boolean encrypted;

    /**
     * Set from the metadata element carrying the rendition:layout attribute. finishBookSetup
     * treats only pre-paginated as fixed layout; null or any other value counts as reflowable.
     */
    private String renditionLayout;


    /**
     * Writes the per-user, per-book preference only while the book is not yet in the database. A
     * first open therefore seeds the settings panel, and later opens keep whatever the user chose.
     * The global default is updated on every call.
     */
    private void saveAlignment(String align) {
        if (!databaseManager.isBookInited(bookPath)) {
            // Key example: user ID u1 and book ID 42 give u1_42_text_alignment_mode in the
            // setting_panel_pref file.
            String spAlignKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_text_alignment_mode";
            Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", spAlignKey, align);
        }
        GlobalDataManager.getInstance().setReaderDefaultSettings("Alignment", align);
    }

    /**
     * Same pattern as saveAlignment with the _font_family suffix, except that the preference write
     * is skipped when context is null.
     */
    private void saveFontFamily(String fontFamilyClass) {
        if (!databaseManager.isBookInited(bookPath)) {
            String spfontFamilykey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_family";
            if (context != null) Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", spfontFamilykey, fontFamilyClass);
        }
        GlobalDataManager.getInstance().setReaderDefaultSettings("fontStyle", fontFamilyClass);
    }

    /**
     * Same pattern with the _font_size suffix. The stored value is one of the textSizeOne to
     * textSizeFive classes chosen in applyReaderSettings.
     */
    private void saveFontSize(String textSizeClass) {
        if (!databaseManager.isBookInited(bookPath)) {
            String spfontSizeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size";
            Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", spfontSizeKey, textSizeClass);
        }
        GlobalDataManager.getInstance().setReaderDefaultSettings("fontSize", textSizeClass);
    }

    /**
     * Same pattern with the _line_spacing suffix, guarded against a null context like
     * saveFontFamily.
     */
    private void saveLineSpacing(String lineSpacing) {
        if (!databaseManager.isBookInited(bookPath)) {
            String spLineSpacingKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_line_spacing";
            if (context != null) Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", spLineSpacingKey, lineSpacing);
        }
        GlobalDataManager.getInstance().setReaderDefaultSettings("LineSpacing", lineSpacing);
    }

    /**
     * Same pattern with the _page_margin suffix. The value is a numeric string or empty.
     */
    private void saveMargin(String margin) {
        if (!databaseManager.isBookInited(bookPath)) {
            String spfontFamilykey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_page_margin";
            Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", spfontFamilykey, margin);
        }
        GlobalDataManager.getInstance().setReaderDefaultSettings("Margin", margin);
    }

    /**
     * Same pattern with the _day_night_mode suffix. The global default is stored under the Reader
     * Mode key.
     */
    private void saveDayNightMode(String mode) {
        if (!databaseManager.isBookInited(bookPath)) {
            String spDayNightKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_day_night_mode";
            Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", spDayNightKey, mode);
        }
        GlobalDataManager.getInstance().setReaderDefaultSettings("Reader Mode", mode);
    }

    /**
     * Only stores the arguments and looks up the database manager; no loading starts until the
     * task is executed.
     */
    public EpubLoadTask(Context context, OnBookReadyListener listener, Long bookId, String bookPath, boolean encrypted) {
        this.listener = listener;
        this.context = context;
        this.databaseManager = DatabaseManager.getInstance(context);
        // The Long argument is unboxed into a primitive long, so passing null throws a
        // NullPointerException here.
        this.bookId = bookId;
        this.bookPath = bookPath;
        this.encrypted = encrypted;
    }

    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that constructs this task. what 0 is a no-op progress mark, 1 completes setup and 2 reports
     * a failed open.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    // Runs first so that tocList is ready to attach to the book read back below.
                    loadTocData();
                    // Reads the row that openBook inserted on a first open, or the existing row
                    // for a book already imported.
                    bookInfo = databaseManager.getBookInfo(bookPath);
                    bookInfo.setEncrypt(encrypted);
                    bookInfo.setSearchlist(DatabaseManager.getInstance(context).getAllSearchList(bookInfo.getBookID()));

                    // Always marked reflowable here; the fixed-layout flag is set separately in
                    // finishBookSetup from renditionLayout.
                    bookInfo.seteBooktype(EBookType.REFLOWEPUB);
                    bookInfo.setTocdata(tocList);

                    // Replaces the placeholder BookVO that loadBook published before parsing.
                    GlobalDataHolder.getInstance().setBookVO(bookInfo);

                    finishBookSetup(bookInfo);
                    break;
                case 2:
                    // Reached when manifest registration or openBook throws DecryptException.
                    showToast(context.getResources().getString(R.string.book_open_error_msg));
                    break;
            }
        }
    };

    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Reads the whole stream line by line and appends a newline after each line. A file without a
     * trailing newline therefore gains one, and CRLF endings become LF. Uses the platform default
     * charset and closes the stream through the reader.
     */
    public String readStream(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Runs on the worker thread. It publishes a placeholder BookVO and the current user so their
     * IDs are available early, reads the layout from the package metadata, then branches on
     * whether the database already holds this book path.
     */
    protected void loadBook() {
        currentBook = new BookVO();
        currentBook.setBookID(bookId);
        GlobalDataHolder.getInstance().setBookVO(currentBook);

        UserVO uservo = new UserVO();
        uservo.setUserID(KitabooSDKModel.getInstance().getUserID());
        // the user's role in the book's classes (the note sharing lists by it)
        uservo.setRoleName(KitabooSDKModel.getInstance().getRoleName());
        GlobalDataHolder.getInstance().setUserVO(uservo);

        // EPUB entry file that names the package (OPF) document relative to the book root.
        String webhtmlparentfolerpath = bookPath + "/META-INF/container.xml";

        try {
            File xmlFile = new File(webhtmlparentfolerpath);
            docBuilderFactory = DocumentBuilderFactory.newInstance();
            docBuilder = docBuilderFactory.newDocumentBuilder();
            containerDoc = docBuilder.parse(xmlFile);
            containerDoc.getDocumentElement().normalize();
            xPath = XPathFactory.newInstance().newXPath();
            String expression = "/container/rootfiles";
            // For each rootfiles element, the first attribute of its first rootfile child is used
            // as the package path.
            xpathNodes = (NodeList) xPath.compile(expression).evaluate(containerDoc, XPathConstants.NODESET);

            for (int idx = 0; idx < xpathNodes.getLength(); idx++) {
                Element rootfiles = (Element) xpathNodes.item(idx);
                Node opfNodes = rootfiles.getElementsByTagName("rootfile").item(0);
                NamedNodeMap manifestattributes = opfNodes.getAttributes();
                String rootFile = manifestattributes.item(0).getTextContent();

                // Example: a rootfile value of OEBPS/content.opf resolves to
                // bookPath/OEBPS/content.opf.
                String opfPath = bookPath + "/" + rootFile;
                File opffile = new File(opfPath);
                containerDoc = docBuilder.parse(opffile);
                containerDoc.getDocumentElement().normalize();
                // The same DocumentBuilder and XPath are reused for the package document.
                xpathNodes = (NodeList) xPath.compile("/package").evaluate(containerDoc, XPathConstants.NODESET);

                for (int i = 0; i < xpathNodes.getLength(); i++) {
                    Element rootfile = (Element) xpathNodes.item(idx);
                    if (rootfile.getElementsByTagName("metadata").getLength() > 0) {
                        int mainparentchildcount = rootfile.getElementsByTagName("metadata").item(i).getChildNodes().getLength();
                        for (int j = 0; j < mainparentchildcount; j++) {
                            Node metachild = rootfile.getElementsByTagName("metadata").item(i).getChildNodes().item(j);
                            if (metachild.getNodeType() == Node.ELEMENT_NODE) {
                                Element metadata = (Element) metachild;
                                int attributeCount = metadata.getAttributes().getLength();

                                for (int k = 0; k < attributeCount; k++) {
                                    String value = metadata.getAttributes().item(k).getNodeValue();

                                    // Matches any attribute whose value is rendition:layout,
                                    // typically the property of a meta element. The inner loop
                                    // keeps the last child's value, so a single text child such as
                                    // pre-paginated becomes the layout.
                                    if (value.equals("rendition:layout")) {
                                        int innercount = metadata.getChildNodes().getLength();
                                            for (int z = 0; z < innercount; z++) {
                                                renditionLayout = metadata.getChildNodes().item(z).getNodeValue();
                                            }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // A parse failure is only logged. Loading continues with renditionLayout left as it
            // was, null on a fresh task, which finishBookSetup treats as reflowable.
            AppLogger.getInstance().logError("KitabooSDK", context.getResources().getString(R.string.wrong_book_data_msg), ex);
        }

        // An already imported book needs only its manifest maps rebuilt and settings applied.
        // Posting to the main looper runs that work on the UI thread while this background call
        // returns.
        if (databaseManager.isBookInited(bookPath)) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Used only on the failure path; success sends a fresh message.
                    Message message =  new Message();
                    try {
                        registerManifest(bookPath);
                        // The book is inited here, so the save helpers skip their preference
                        // writes and only refresh global defaults, preserving the user's own
                        // choices.
                        applyReaderSettings(SDKManager.getInstance().getmReaderSettingsPath());

                        Message msg = new Message();
                        msg.what = 1;
                        messageHandler.sendMessage(msg);
                    } catch (DecryptException e) {
                        message.what = 2;
                        messageHandler.sendMessage(message);
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // The runnable is invoked directly with run(), so openBook and the database import run
            // synchronously on the worker thread. Only the messages go to messageHandler's looper.
            new Runnable() {
                @Override
                public void run() {
                    Message msg;
                    try {
                        msg = new Message();
                        // what 0 is ignored by the handler.
                        msg.what = 0;
                        messageHandler.sendMessage(msg);

                        openBook(bookPath);
                        msg = new Message();
                        // Sent only after openBook has stored the book, so the handler can read it
                        // back from the database.
                        msg.what = 1;
                        messageHandler.sendMessage(msg);
                    } catch (DecryptException e) {
                        msg = new Message();
                        msg.what = 2;
                        messageHandler.sendMessage(msg);
                        e.printStackTrace();
                    }
                }
            }.run();
        }
    }

    /**
     * Reads the reader settings JSON with Gson and maps each option onto the value strings the
     * settings panel stores. A missing file does nothing. Any exception, including a null option
     * string, is printed, and the options after that point are not applied, because the mappings
     * run in a fixed order.
     */
    public synchronized void applyReaderSettings(String path){
        try {
            File file = new File(path);
            if (file.exists()) {
                    Gson gson = new Gson();
                    JsonReader reader = new JsonReader(new FileReader(path));
                    ReaderSettings readerSettings = gson.fromJson(reader, ReaderSettings.class);
                    DefaultReaderFontSetting readerFontSetting = readerSettings.getDefaultReaderFontSetting();

                    // Only a true flag changes author reflow; false leaves the current setting
                    // untouched.
                    if(readerSettings.getKitabooauthor())
                        SDKManager.getInstance().setAuthorReflow(true);

                    if(readerFontSetting != null) {
                        //font family
                        if (readerFontSetting.getFont().equalsIgnoreCase("openSans")) {
                            saveFontFamily("sans");
                        } else if (readerFontSetting.getFont().equalsIgnoreCase("georgia")) {
                            saveFontFamily("georgia");
                        } else if (readerFontSetting.getFont().equalsIgnoreCase("notoSerif")) {
                            saveFontFamily("noto");
                        } else {
                            saveFontFamily("default");
                        }

                        // font size
                        if (readerFontSetting.getFontSize().equalsIgnoreCase("small")) {
                            saveFontSize("textSizeOne");
                        } else if (readerFontSetting.getFontSize().equalsIgnoreCase("medium")) {
                            saveFontSize("textSizeTwo");
                        } else if (readerFontSetting.getFontSize().equalsIgnoreCase("large")) {
                            saveFontSize("textSizeThree");
                        } else if (readerFontSetting.getFontSize().equalsIgnoreCase("x_large")) {
                            saveFontSize("textSizeFour");
                        } else if (readerFontSetting.getFontSize().equalsIgnoreCase("x_x_large")) {
                            saveFontSize("textSizeFive");
                        } else {
                            saveFontSize("textSizeOne");
                        }

                        // text alignment
                        if (readerFontSetting.getAlign().equalsIgnoreCase("left")){
                            saveAlignment("1");
                        } else if (readerFontSetting.getAlign().equalsIgnoreCase("center")) {
                            saveAlignment("2");

                        } else if (readerFontSetting.getAlign().equalsIgnoreCase("right")) {
                            saveAlignment("3");

                        } else if (readerFontSetting.getAlign().equalsIgnoreCase("justify")) {
                            saveAlignment("4");

                        } else {
                            saveAlignment("");
                        }

                        // line spacing
                        if (readerFontSetting.getLineSpacing().equalsIgnoreCase("small")) {
                            saveLineSpacing("1.4");
                        } else if (readerFontSetting.getLineSpacing().equalsIgnoreCase("medium")) {
                            saveLineSpacing("1.6");
                        } else if (readerFontSetting.getLineSpacing().equalsIgnoreCase("large")) {
                            saveLineSpacing("1.8");
                        } else {
                            saveLineSpacing("");
                        }

                        // Margin
                        if (readerFontSetting.getMargin().equalsIgnoreCase("narrow")) {
                            saveMargin("15");
                        } else if (readerFontSetting.getMargin().equalsIgnoreCase("moderate")) {
                            saveMargin("20");
                        } else if (readerFontSetting.getMargin().equalsIgnoreCase("wide")) {
                            saveMargin("25");
                        } else {
                            saveMargin("");
                        }

                        // Reader mode
                        if (readerFontSetting.getMode().equalsIgnoreCase("night")) {
                            saveDayNightMode("Night");
                        } else if (readerFontSetting.getMode().equalsIgnoreCase("day")) {
                            saveDayNightMode("Day");
                        } else if (readerFontSetting.getMode().equalsIgnoreCase("sepia")) {
                            saveDayNightMode("Sepia");
                        } else {
                            saveDayNightMode("Day");
                        }

                        // scroll mode
                        if (readerFontSetting.getSrollEnabled()) {
                            saveScrollMode(true);
                        } else {
                            saveScrollMode(false);
                        }
                    }
                }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads search.json, an array of objects with toctitle, pagename and textData, into
     * SearchItemVO rows. The rows are inserted under the book ID in GlobalDataHolder, which
     * loadBook sets before openBook calls this. A missing file does nothing. A missing key makes
     * getString throw, and nothing is inserted because the insert comes after the loop.
     */
    public void importSearchData(String path){
        try {
            File fileSearch = new File(path);
            if (fileSearch.exists()) {
                FileInputStream mis = new FileInputStream(fileSearch);
                String sResult = readStream(mis);
                JSONArray arrySearcheData = new JSONArray(sResult);
                mis.close();
                ArrayList<SearchItemVO> dataList = new ArrayList<>(arrySearcheData.length());
                for (int i = 0; i < arrySearcheData.length(); i++) {
                    JSONObject searchOBJ = arrySearcheData.getJSONObject(i);

                    SearchItemVO searchmodel = new SearchItemVO();
                    searchmodel.setTocTitle(searchOBJ.getString("toctitle"));
                    searchmodel.setChapterName(searchOBJ.getString("pagename"));
                    searchmodel.set_pageTextData(searchOBJ.getString("textData"));
                    dataList.add(searchmodel);
                }
                DatabaseManager.getInstance(context).insertEncryptedSearch(GlobalDataHolder.getInstance().getBookVO().getBookID(), dataList);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other save helpers, this also sets the reflowable direction and the page-scroll
     * flag on SDKManager, and only on a first open. Later opens change only the global default.
     */
    private void saveScrollMode(boolean scrollMode) {
        if (!databaseManager.isBookInited(bookPath)){
            String spScrollModeHV = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_scroll_mode_H_V";
            if (scrollMode) {
                Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", spScrollModeHV, "VERTICAL");
                SDKManager.getInstance().setReflowableEpubDirection("VERTICAL");
                SDKManager.getInstance().setPageScrollFeatureOn(true);
            } else {
                Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", spScrollModeHV, "HORIZONTAL");
                SDKManager.getInstance().setReflowableEpubDirection("HORIZONTAL");
                SDKManager.getInstance().setPageScrollFeatureOn(false);
            }
        }
            GlobalDataManager.getInstance().setReaderDefaultSettings("Scroll Mode", String.valueOf(scrollMode));

        }

    /** Method to prepare the thumbnails of book */
    public void loadThumbnails(org.jsoup.nodes.Node root) {
        // Walks the page-list nav's ol/li items and records each item's link href and text as a
        // thumbnail entry. Items with no a or span child are skipped. Nothing is stored unless the
        // SDK reports that thumbnails are required.
        ArrayList<org.jsoup.nodes.Node> listItems = getListItems(root);
        if (listItems.size() == 0)
            return;

        for (org.jsoup.nodes.Node node : listItems) {
            ThumbListVO textChsptr = new ThumbListVO();

            org.jsoup.nodes.Node firstLink = findLinkChild(node);
            if (firstLink == null)
                continue;
            String contentSource = firstLink.attributes().get("href");
            // The cast holds because findLinkChild only returns nodes named a or span, which are
            // elements.
            String text = ((org.jsoup.nodes.Element) firstLink).text();

            textChsptr.setSrc(contentSource);
            textChsptr.setText(text);

            if (SDKManager.getInstance().isThumbnailRequired()) SDKManager.getInstance().getThumnailPage().add(textChsptr);
        }
    }

    /**
     * Full first-time import. It builds the engine on the book path, imports search data and
     * settings, registers manifest entries in the shared maps, parses TOC, resources and glossary,
     * and writes them all to the database. DecryptException is logged and rethrown so loadBook can
     * send the failure message.
     */
    private synchronized void openBook(String filePath) throws DecryptException {
        try {
            EpubEngine engine = new EpubEngine(context, BOOK_TYPE.EPUB, filePath);
            String filePathj= engine.getBasePath()+"/search.json";
            importSearchData(filePathj);

            String url = SDKManager.getInstance().getmReaderSettingsPath();
            applyReaderSettings(url);

            // Must be set before the manifest loop, which builds file paths from this base URL.
            SDKManager.getInstance().setBaseUrlReflowableEpub(engine.getBasePath());

            BookVO bookVO = engine.parseBookInfo();
            if (bookVO.getManifestList() != null) {
                SDKManager.getInstance().getManifestIDsList().addAll(bookVO.getManifestList());

                // For items with a media overlay, the overlay map value stored under the overlay
                // ID is copied under the item's href, so a lookup by chapter href finds the same
                // value.
                for (BookVO.Manifest man : bookVO.getManifestList()) {
                    if (man != null && man.mediaOverlay != null) {
                        SDKManager.getInstance().setMediaOverlay(true);
                        if (SDKManager.getInstance().getMediaOverlayMap().get(man.mediaOverlay) != null) {
                            SDKManager.getInstance().getMediaOverlayMap().put(man.href, SDKManager.getInstance().getMediaOverlayMap().get(man.mediaOverlay));
                        }
                    }
                    // Maps the bare file name to the manifest href. For example, an existing file
                    // at base plus Text/ch1.xhtml gives key ch1.xhtml and value Text/ch1.xhtml.
                    // Files that are not on disk are left out.
                    File f = new File(SDKManager.getInstance().getBaseUrlReflowableEpub() + man.href);
                    if (f.exists()) {
                        SDKManager.getInstance().getManifestIDsMap().put(f.getName(), man.href);
                    }
                }
            }

            TableOfContent toc = engine.parseTableOfContent(bookVO);
            ArrayList<Resource> resourceList = engine.parseResources(bookVO);
            ArrayList<NoteRecord> glossaryList = engine.parseGlossary(bookVO);

            // Order matters: overlay hrefs and body tags are attached to the chapters before
            // parseChapters runs and before the TOC rows are written.
            linkMediaOverlays(toc, bookVO);
            loadChapterHeads(toc, engine);
            engine.parseChapters(toc);

            // The caller's ID replaces any ID produced by parsing. The returned row index keys
            // every insert that follows.
            bookVO.setBookID(bookId);
            long bookIndex = databaseManager.insertBookInfo(bookVO);
            databaseManager.insertSpine(bookVO, bookIndex);
            databaseManager.insertChapterOverlay(toc, bookIndex);
            databaseManager.insertResources(resourceList, bookIndex);
            databaseManager.insertGLossary(glossaryList, bookIndex);
            databaseManager.insertTableOfContents(toc, bookIndex);
        } catch (DecryptException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * For each TOC chapter, reads the file only as far as the first line containing <body. It
     * stores everything from the start of the file up to the first > after that tag as
     * bodyOpenTag.
     */
    private void loadChapterHeads(TableOfContent toc, EpubEngine engine) {
        ArrayList<TableOfContent.Chapter> tocChaps = toc != null ? toc.getChapterList() : null;
        if (tocChaps == null)
            return;

        for (int idx = 0; idx < tocChaps.size(); idx++) {
            TableOfContent.Chapter chapter = tocChaps.get(idx);
            String filePath = engine.getBasePath() + chapter.getHref();
            FileInputStream fis = null;
            BufferedReader reader = null;
            StringBuffer sb = null;

            try {
                fis = new FileInputStream(new File(filePath));
                reader = new BufferedReader(new InputStreamReader(fis));
                String line = null;
                sb = new StringBuffer();

                // reads until the opening body tag or the end of the file
                while (true) {
                    line = reader.readLine();
                    if (line != null) {
                        sb.append(line + "\n");
                        if (!line.contains("<body"))
                            continue;
                    }
                    // Example: a head followed by <body class="c"> yields the head plus that full
                    // tag. If the file has no <body, indexOf gives -1, so the text is kept up to
                    // the file's first > instead.
                    chapter.bodyOpenTag = sb.substring(0, sb.indexOf(">", sb.indexOf("<body")) + 1);
                    reader.close();
                    fis.close();
                    break;
                }
            } catch (FileNotFoundException e) {
                // A missing or unreadable chapter is only logged. That chapter keeps no
                // bodyOpenTag and the loop moves on.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Recursive parse of an HTML nav list. Each li under a direct ol child becomes an entry, and
     * any ol nested inside the li becomes its children. It returns null rather than an empty list
     * when there are no items, which is how leaf entries are told apart from parents.
     */
    public ArrayList<TableOfContentVO> parseTableOfContents(org.jsoup.nodes.Node nav) {
        ArrayList<org.jsoup.nodes.Node> listItems = getListItems(nav);
        if (listItems.size() == 0)
            return null;

        ArrayList<TableOfContentVO> toc = new ArrayList<TableOfContentVO>();
        for (org.jsoup.nodes.Node node : listItems) {
            TableOfContentVO textChsptr = new TableOfContentVO();

            org.jsoup.nodes.Node firstLink = findLinkChild(node);
            if (firstLink == null)
                continue;
            String contentSource = firstLink.attributes().get("href");
            String text = ((org.jsoup.nodes.Element) firstLink).text();
            // Splits at #, so ch2.xhtml#sec1 gives base ch2.xhtml and anchor sec1. A span has no
            // href, so jsoup returns an empty string and the base is empty.
            String[] hrefData = contentSource.split("#");
            String share = hrefData[0];

            ArrayList<TableOfContentVO> children = parseTableOfContents(node);
            if (children != null)
                textChsptr.setChildren(children);

            textChsptr.setTitle(text);
            textChsptr.setmBaseUrl(share);
            // Titles and base URLs are map keys. A duplicate title replaces the earlier entry, and
            // a file linked by several entries keeps the last title.
            SDKManager.getInstance().getMaptocdata().put(textChsptr.getTitle(), textChsptr);
            SDKManager.getInstance().getBaseUrlChapter().put(share, textChsptr.getTitle());

            if (hrefData.length > 1)
                textChsptr.setmAnchor(hrefData[1]);
            toc.add(textChsptr);
        }
        return toc;
    }

    /**
     * For each chapter, finds the manifest item whose id equals the chapter's idref and whose
     * media-overlay is non-empty. That value names another manifest id, and the matching item's
     * href becomes the chapter's overlay href. Only the first match is used, and an overlay id
     * with no manifest item leaves the chapter unset.
     */
    private void linkMediaOverlays(TableOfContent toc, BookVO bookVO) {
        ArrayList<TableOfContent.Chapter> tocChaps = toc != null ? toc.getChapterList() : null;
        if (tocChaps == null)
            return;

        for (int i = 0; i < tocChaps.size(); i++) {
            TableOfContent.Chapter chapter = tocChaps.get(i);
            String chapId = chapter.getIdRef();
            for(int j = 0; j < bookVO.getManifestList().size(); j++) {
                if (chapId.compareTo(bookVO.getManifestItem(j).id) == 0
                        && bookVO.getManifestItem(j).mediaOverlay != null &&
                        "".compareTo(bookVO.getManifestItem(j).mediaOverlay) != 0) {
                    String mediaOverlayId = bookVO.getManifestItem(j).mediaOverlay;
                    for (int k = 0; k < bookVO.getManifestList().size(); k++) {
                        if (bookVO.getManifestItem(k).id.equalsIgnoreCase(mediaOverlayId)) {
                            chapter.setMediaOverlayHref(bookVO.getManifestItem(k).href);
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Reads the TOC path stored in the EpubPlayer preferences under the book ID. With no entry it
     * returns and leaves tocList untouched. For encrypted books the file is first decrypted to a
     * string by the routine for the encryption type, and a null, empty or unknown type uses the V1
     * routine.
     */
    public void loadTocData() {
            try {
                String fileContent = "";
                SharedPreferences pref = context.getSharedPreferences("EpubPlayer", Context.MODE_PRIVATE);
                if (!pref.contains("" + bookId))
                    return;
                String tocFilePath = pref.getString("" + bookId, "");

                {
                    //It is decrypting toc.ncx/.htm file for all version of encryption

                    if (SDKManager.getInstance().isEncrypt()){

                        if (SDKManager.getInstance().getEpubEncryptionType() != null && !SDKManager.getInstance().getEpubEncryptionType().isEmpty() && SDKManager.getInstance().getEpubEncryptionType().equalsIgnoreCase("V1")){
                            fileContent = EpubPageBuilder.readDecryptedFile(tocFilePath, context);
                        }else if (SDKManager.getInstance().getEpubEncryptionType() != null && !SDKManager.getInstance().getEpubEncryptionType().isEmpty() && SDKManager.getInstance().getEpubEncryptionType().equalsIgnoreCase("V2")){
                            fileContent = EpubEngine.decryptContent(tocFilePath, context, SDKManager.getInstance().getCurrentBookISBN());
                        }else if (SDKManager.getInstance().getEpubEncryptionType() != null && !SDKManager.getInstance().getEpubEncryptionType().isEmpty() && SDKManager.getInstance().getEpubEncryptionType().equalsIgnoreCase("V3")){
                            fileContent = ChapterHtmlBuilder.readDecryptedFile(tocFilePath, context, SDKManager.getInstance().getCurrentBookISBN());
                        }else {
                            fileContent = EpubPageBuilder.readDecryptedFile(tocFilePath, context);
                        }


                    }
                }

                // Files ending in .ncx are parsed as DOM; any other TOC file, such as an XHTML
                // nav, goes through jsoup.
                if (tocFilePath.endsWith(".ncx")) {
                    DocumentBuilder db = null;
                    try {
                        db = DocumentBuilderFactory.newInstance().newDocumentBuilder();

                        Document tocDocument;
                        // Decrypted text is used only when it is non-empty and has no encoding=
                        // declaration. Otherwise the file is parsed from disk, which is always the
                        // case for unencrypted books.
                        if (SDKManager.getInstance().isEncrypt() && fileContent != null && !fileContent.isEmpty() && !fileContent.contains("encoding=")) {
                            tocDocument = db.parse(new InputSource(new StringReader(fileContent)));
                        } else {
                            tocDocument = db.parse(new File(tocFilePath));
                        }


                        tocList = parseNavDocument(tocDocument);
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                } else {
                    try {
                        org.jsoup.nodes.Document doc;
                        // Here decrypted content is used whenever it is non-empty, with no
                        // encoding= check as in the NCX branch.
                        if (SDKManager.getInstance().isEncrypt() && fileContent != null && !fileContent.isEmpty()) {
                            doc = Jsoup.parse(fileContent, "UTF-8");
                        } else {
                            doc = Jsoup.parse(new File(tocFilePath), "UTF-8");
                        }
                        tocList = parseHtmlNavDocument(doc);
                    } catch (Exception e) {
                        // With silent logs on, the failure returns without printing. Either way
                        // tocList keeps its previous value.
                        if (DebugConfig.silentLogs)
                            return;
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Rebuilds the shared manifest list and maps for a book already in the database, the same
     * steps openBook runs, but without reparsing the TOC or writing rows. It catches
     * DecryptException itself, so loadBook's failure branch is never triggered from here.
     */
    private synchronized void registerManifest(String filePath) throws DecryptException {
        try {
            EpubEngine engine = new EpubEngine(context, BOOK_TYPE.EPUB, filePath);
            SDKManager.getInstance().setBaseUrlReflowableEpub(engine.getBasePath());
            BookVO bookVO = engine.parseBookInfo();

            if (bookVO.getManifestList() != null) {
                SDKManager.getInstance().getManifestIDsList().addAll(bookVO.getManifestList());

                for (BookVO.Manifest man : bookVO.getManifestList()) {
                    if (man != null && man.mediaOverlay != null) {
                        SDKManager.getInstance().setMediaOverlay(true);
                        if (SDKManager.getInstance().getMediaOverlayMap().get(man.mediaOverlay) != null) {
                            SDKManager.getInstance().getMediaOverlayMap().put(man.href, SDKManager.getInstance().getMediaOverlayMap().get(man.mediaOverlay));
                        }
                    }
                    File f = new File(SDKManager.getInstance().getBaseUrlReflowableEpub() + man.href);
                    if (f.exists()) {
                        SDKManager.getInstance().getManifestIDsMap().put(f.getName(), man.href);
                    }
                }
            }
        } catch (DecryptException e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the li children of every direct ol child of the node. Deeper lists are left out,
     * which lets parseTableOfContents recurse one level at a time. Names are lowercased and
     * trimmed, so OL and LI also match.
     */
    private ArrayList<org.jsoup.nodes.Node> getListItems(org.jsoup.nodes.Node nav) {
        ArrayList<org.jsoup.nodes.Node> items = new ArrayList<org.jsoup.nodes.Node>();
        for (org.jsoup.nodes.Node child : nav.childNodes()) {
            if (!child.nodeName().toLowerCase(Locale.getDefault()).trim().equals("ol"))
                continue;

            for (org.jsoup.nodes.Node ol : child.childNodes()) {
                if (ol.nodeName().toLowerCase(Locale.getDefault()).trim().equals("li"))
                    items.add(ol);
            }
        }
        return items;
    }

    /**
     * Parses the first navMap of an NCX document and uses the ncx: prefixed names when the plain
     * ones are absent. Top-level points are numbered from 1. A point whose trimmed title is a lone
     * no-break space is dropped but still uses a number, so if the second point is dropped the
     * third keeps position 3.
     */
    public ArrayList<TableOfContentVO> parseNavDocument(Document navFile) {
        ArrayList<TableOfContentVO> result = new ArrayList<TableOfContentVO>();
        NodeList navMaps = null;
        navMaps = navFile.getElementsByTagName("navMap");

        if (navMaps.getLength() == 0){
            navMaps = navFile.getElementsByTagName("ncx:navMap");
        }

        if (navMaps != null && navMaps.getLength() > 0) {
            Element navMap = (Element) navMaps.item(0);
            List<Element> navPoints = getChildElements(navMap, "navPoint");
            if (navPoints.size() == 0)
                navPoints = getChildElements(navMap, "ncx:navPoint");
            if (navPoints != null) {
                int startOrder = 1;
                for (int idx = 0; idx < navPoints.size(); idx++) {
                    TableOfContentVO chp = new TableOfContentVO();
                    parseNavPoint(navPoints.get(idx), chp, startOrder + "");
                    if(!chp.getTitle().trim().equals("\u00a0")){
                        result.add(chp);
                    }
                    startOrder++;
                }
            }
        }
        return result;
    }

    /**
     * Returns only direct element children whose node name equals childName exactly, so prefixed
     * names need a separate call. It never returns null.
     */
    public static List<Element> getChildElements(Element parent, String childName) {
        List<Element> nodes = new ArrayList<Element>();
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if ((child.getNodeType() == Node.ELEMENT_NODE) && childName.equals(child.getNodeName()))
                nodes.add((Element) child);
        }
        return nodes;
    }

    /**
     * Fills one entry from the text of its first navLabel and the src of its first content, split
     * at # into base URL and anchor. It registers the entry in the shared title and base URL maps,
     * then recurses into child navPoints with dotted positions: the second child of 3 gets 3.2,
     * and that child's first child gets 3.2.1.
     */
    private void parseNavPoint(Element navPoint, TableOfContentVO chapter, String startCount) {
        List<Element> navLabels = getChildElements(navPoint, "navLabel");
        if (navLabels.size() == 0)
            navLabels = getChildElements(navPoint, "ncx:navLabel");
        if (navLabels != null && navLabels.size() > 0) {
            // getTextContent includes the whitespace around the label's text element, which is why
            // parseNavDocument trims before comparing.
            chapter.setTitle(navLabels.get(0).getTextContent());
        }

        chapter.setTOCDataPosition(startCount);

        List<Element> contents = getChildElements(navPoint, "content");
        if (contents.size() == 0)
            contents = getChildElements(navPoint, "ncx:content");
        if (contents != null && contents.size() > 0) {
            String[] hrefData = contents.get(0).getAttribute("src").split("#");
            String share = hrefData[0];

            chapter.setmBaseUrl(share);
            SDKManager.getInstance().getMaptocdata().put(chapter.getTitle(), chapter);
            SDKManager.getInstance().getBaseUrlChapter().put(share, chapter.getTitle());

            if (hrefData.length > 1)
                chapter.setmAnchor(hrefData[1]);
        }

        List<Element> navPoints = getChildElements(navPoint, "navPoint");
        if (navPoints.size() == 0)
            navPoints = getChildElements(navPoint, "ncx:navPoint");
        if (navPoints != null) {
            for (int ix = 0; ix < navPoints.size(); ix++) {
                TableOfContentVO sub = new TableOfContentVO();
                sub.setTOCDataPosition(chapter.getTOCPosition() + "." + (ix+1));
                chapter.getChildren().add(sub);
                parseNavPoint(navPoints.get(ix), sub,sub.getTOCPosition());
            }
        }
    }

    /**
     * Scans every nav for an attribute whose key contains :type, such as epub:type, with the value
     * toc or page-list. The break leaves only the attribute loop, so a later nav of the same kind
     * replaces an earlier one. The page list feeds loadThumbnails before the TOC is parsed, and
     * null is returned when no toc nav exists.
     */
    public ArrayList<TableOfContentVO> parseHtmlNavDocument(org.jsoup.nodes.Document doc) {
        org.jsoup.nodes.Element toc = null;
        org.jsoup.nodes.Element pageList = null;

        Elements navs = doc.select("nav");
        for (int idx = 0; idx < navs.size(); idx++) {
            org.jsoup.nodes.Element nav = navs.get(idx);
            List<Attribute> attrs = nav.attributes().asList();
            for (int ix = 0; ix < attrs.size(); ix++) {
                if (attrs.get(ix).getKey().contains(":type") && attrs.get(ix).getValue().equals("toc")) {
                    toc = nav;
                    break;
                }else if(attrs.get(ix).getKey().contains(":type") && attrs.get(ix).getValue().equals("page-list")){
                    pageList = nav;
                }
            }
        }
        if(pageList != null){
            loadThumbnails(pageList);
        }

        if (toc != null) {
            return parseTableOfContents(toc);
        }

        return null;
    }

    /**
     * Returns the last direct a or span child, not the first, because every match overwrites
     * result. Returns null when there is neither.
     */
    private org.jsoup.nodes.Node findLinkChild(org.jsoup.nodes.Node nav) {
        org.jsoup.nodes.Node result = null;
        for (org.jsoup.nodes.Node child : nav.childNodes()) {
            if ("a".equals(child.nodeName().toLowerCase(Locale.getDefault()).trim()) || "span".equals(child.nodeName().toLowerCase(Locale.getDefault()).trim())) {
                result = child;
            }
        }
        return result;
    }

    /**
     * Runs on the handler's thread. When the book file path from the database does not exist it
     * does nothing, not even the callback. Otherwise it sets the fixed-layout flag and, for
     * encrypted books, runs decryptFiles before checking the tampered flag, calling onReady only
     * when that flag is clear.
     */
    private void finishBookSetup(BookVO bookInfo) {
        File file = new File (bookInfo.getBookFilePath());
        if(file.exists()){
            if (renditionLayout != null && renditionLayout.equals("pre-paginated")) {
                GlobalDataHolder.getInstance().setEPubFixedLayout(true);
            } else {
                GlobalDataHolder.getInstance().setEPubFixedLayout(false);
            }

            if(bookInfo.isBookEncrypt()){
                decryptFiles(new File(bookPath), SDKManager.getInstance().getCurrentBookISBN());

                if(!SDKManager.getInstance().isTampered()) {
                    listener.onReady();
                }else{
                    // A plain View is created only to satisfy the alert helper's signature.
                    View mView = new View(context);
                    AlertDialogHelper.showAlert(mView, 1,context,  context.getResources().getString(R.string.Book_launch_failed),
                            context.getResources().getString(R.string.Something_has_gone_wrong), new AlertDialogHelper.OnOkClickListener() {
                                @Override
                                public void onOKClick(View view) {
                                    SDKManager.getInstance().setTampered(false);
                                    if(context != null){
                                        // The cast requires the task to have been built with an
                                        // Activity context; any other Context throws when OK is
                                        // pressed.
                                        Activity activity = (Activity) context;
                                        activity.finish();
                                    }

                                }
                            });
                }
            }else {
                listener.onReady();
            }
        }
    }

    /**
     * Single callback, fired from finishBookSetup once the book can be shown.
     */
    public interface OnBookReadyListener {
        void onReady();
    }

    /**
     * Walks the book directory, recursing only into directories whose path contains OEBPS and not
     * CSS. Other directories fall into the else branch, where opening them as a stream throws and
     * is logged. Files under OEBPS that avoid the listed names are read whole and passed to
     * FileCipher with the rotated key.
     */
    public void decryptFiles(File dir, String key) {
        for (final File f : dir.listFiles()) {
            if (f.isDirectory() && f.getPath().contains("OEBPS") && !f.getPath().contains("CSS")) {
                decryptFiles(f, key);
            } else {
                try {
                    // moves the last four characters of the key to the front
                    String keyStart = key.substring(0, key.length() - 4);
                    // Example: key ABCDEFGH gives EFGHABCD. The key is recomputed for every file,
                    // and a key shorter than four characters makes substring throw, so that file
                    // is only logged.
                    String rotatedKey = key.substring(key.length() - 4) + keyStart;

                    File file= new File(f.getPath());
                    FileInputStream inputStream = new FileInputStream(file);
                    // The checks use contains on the whole path, so .json or .css anywhere in the
                    // path, not only as the extension, also excludes a file.
                    if (!f.getPath().contains("lastvisited_page.png") && f.getPath().contains("OEBPS") && !f.getPath().contains(".opf") && !f.getPath().contains(".css") && !f.getPath().contains(".ncx") && !f.getPath().contains(".json") && !f.getPath().contains(".jpg") && !f.getPath().contains(".xpgt")) {
                        fileContent = "";
                        fileContent = readStream(inputStream);
                        FileCipher.decryptInlineSegmentsWithFallback(fileContent, rotatedKey, f.getPath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * All the work, including the synchronous first-open import, happens in loadBook on the worker
     * thread. Completion is reported through messageHandler rather than a return value.
     */
    @Override
    protected Void doInBackground(Void... params) {
            loadBook();
        return null;
    }

    /**
     * Adds nothing to the base behaviour, because readiness is signalled by the handler and not
     * here.
     */
    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }
}

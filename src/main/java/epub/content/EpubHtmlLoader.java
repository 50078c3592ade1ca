/*
 * Turns one chapter file of a reflowable EPUB into the HTML string a reader view displays.
 * loadChapter reads the file, runs FileCipher.decryptInlineSegments when GlobalDataHolder marks
 * the book as encrypted, and passes the plain text to buildReflowHtml. That step inlines a
 * stylesheet and four engine scripts from the app's Engine assets folder before </head>. It also
 * adds reading-setting classes to the html tag from per-user, per-book preferences. The
 * SDKManager, KitabooSDKModel and GlobalDataHolder singletons must already hold the book, user and
 * settings before a call.
 */
package epub.content;

import android.content.Context;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;

import app.crypto.DecryptException;
import app.crypto.FileCipher;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class EpubHtmlLoader {
    private static String baseUrl;


    /**
     * Reads an asset under Engine/ into a String with the platform charset. Any failure, such as a
     * missing asset, yields an empty string, so the caller injects an empty style or script tag
     * instead of failing.
     */
    private static String readAsset(Context context, String assetName) {
        try {
            InputStream is = context.getAssets().open("Engine/" + assetName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads the whole stream into one String with the platform default charset.
     */
    public static String readStream(InputStream in) throws Exception {
        return IOUtils.toString(in);
    }

    /**
     * Returns the finished chapter HTML. A DecryptException reaches the caller unchanged. Every
     * other failure, including a missing file or a bookId shorter than four characters, is printed
     * and rethrown wrapped in a RuntimeException, so this method never returns partial text.
     */
    public static String loadChapter(String path, Context mContext, String bookId) throws DecryptException {
        String chapterTxt = "";
        baseUrl = SDKManager.getInstance().getBaseUrlReflowableEpub();
        try {
            // The key moves the last four characters of bookId to the front: for bookId
            // "abcdefgh", keyPath is "abcd" and key is "efghabcd". A bookId under four characters
            // makes substring throw.
            String keyPath = bookId.substring(0, bookId.length() - 4);
            String key = bookId.substring(bookId.length() - 4) + keyPath;

            // Decryption part goes from here
            File file = new File(path);
            chapterTxt = readStream(new FileInputStream(file));

            // Decryption has to come before buildReflowHtml, because the Jsoup parse and the
            // literal </head> and "<html " replacements only work on plain markup.
            if (GlobalDataHolder.getInstance().getBookVO().isEncrypt()) {
                chapterTxt = FileCipher.decryptInlineSegments(chapterTxt, key);
                chapterTxt = matchImageSources(chapterTxt);
            }
            //decryption completed

            chapterTxt = buildReflowHtml(mContext, chapterTxt, new File(path).getParent().toString() + "/");
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof DecryptException) {
                throw (DecryptException) e;
            }
            throw new RuntimeException(e);
        }
        return chapterTxt;
    }

    private static String matchImageSources(String xhtmlContentData) {
        Pattern patt = Pattern.compile("<[iI][mM][gG][^>]+[sS][rR][cC]\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
        Matcher matcher = patt.matcher(xhtmlContentData);
        matcher.find();
        return xhtmlContentData;
    }

    /**
     * Only the remote-script branch reserializes through Jsoup. Every later edit is a plain
     * String.replace on the text, so it matches only exact lowercase "</head>" and "<html " (with
     * its trailing space). A document without them gets no injected assets or classes.
     */
    private static String buildReflowHtml(Context mContext, String chapterTxt, String rootFolder) {
        Document doc = Jsoup.parse(chapterTxt);
        String cssData = "";
        String engineInterfaceData = "";
        String cfiData = "";
        String rangefixData = "";
        String parseJSData = "";

        Elements scripts = doc.getElementsByTag("script");
        if (scripts.size() > 0) {
            Element script = scripts.get(0);
            Attributes attrs = script.attributes();
            // Only the first script tag is checked, and the match is case-sensitive. If its src
            // contains "http", src and type are dropped and chapterTxt becomes Jsoup's
            // reserialized document.
            if (attrs.get("src").contains("http")) {
                attrs.remove("src");
                attrs.remove("type");
                chapterTxt = doc.toString();
            }
        }

        try {
            String cssPath = "StyleReflowableHorizontal.css";
            // Stylesheet choice: author reflow picks StyleAuthorReflowableHorizontal.css when the
            // direction equals HORIZONTAL in any case, and StyleAuthorReflow.css otherwise. Other
            // books get StyleReflowableHorizontal.css or Style.css the same way.
            if (SDKManager.getInstance().isAuthorReflow()) {
                cssPath = "StyleAuthorReflowableHorizontal.css";
                if (!SDKManager.getInstance().getReflowableEpubDirection().equalsIgnoreCase("HORIZONTAL")) {
                    cssPath = "StyleAuthorReflow.css";
                }
            } else {
                if (!SDKManager.getInstance().getReflowableEpubDirection().equalsIgnoreCase("HORIZONTAL")) {
                    cssPath = "Style.css";
                }
            }
            cssData = "<style>" + readAsset(mContext, cssPath) + "</style>";
            engineInterfaceData = "<script>" + readAsset(mContext, "engineInterface.js") + "</script>";
            rangefixData = "<script>" + readAsset(mContext, "rangefix.js") + "</script>";
            cfiData = "<script>" + readAsset(mContext, "readium-cfi.umd.js") + "</script>";
            parseJSData = "<script>" + readAsset(mContext, "Parse.js") + "</script>";

        } catch (Exception e) {
            // If an SDKManager lookup throws, the assets not yet read stay empty and the chapter
            // is still built.
            e.printStackTrace();
        }
        String baseTagData = "<base href= file://" + rootFolder + "\">";
        String baseByParent = "BASE_PATH" + rootFolder;
        String script3 = "\n" + baseTagData + "\n" + cssData + "\n" + rangefixData + cfiData + parseJSData + "\n" + engineInterfaceData;
        // Every </head> receives, in this order, the base tag, the stylesheet, rangefix, the CFI
        // library, Parse.js, engineInterface.js and a viewport meta that disables user scaling.
        chapterTxt = chapterTxt.replace("</head>", script3 + "\n<meta name=\"viewport\" content=\"height=device-height, user-scalable=no\" />\n</head>");

        // Settings keys join user ID, book ID and a suffix in the setting_panel_pref store, e.g.
        // user "u7" and book "42" give "u7_42_day_night_mode". A missing value falls back to the
        // given default.
        String saveNightMode = Utils.getSharedPreferenceStringValue(mContext, "setting_panel_pref",
                KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_day_night_mode", "Day");
        String nightMode = "";
        // Night and Sepia match in any case and produce a class with a leading space. Day or any
        // other value adds no mode class.
        if (saveNightMode.equalsIgnoreCase("night")) {
            nightMode = " nightMode";
        } else if (saveNightMode.equalsIgnoreCase("Sepia")) {
            nightMode = " sepiaMode";
        }

        String saveFontSize = Utils.getSharedPreferenceStringValue(mContext, "setting_panel_pref",
                KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size", "textSizeOne" );

        String saveAlignment = Utils.getSharedPreferenceStringValue(mContext, "setting_panel_pref",
                KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_text_alignment_mode", "0" );
        String alignment = "";

        // Alignment codes 1 to 4 map to the left, center, right and justify classes. The default 0
        // and any other code add none.
        if (saveAlignment.equalsIgnoreCase("1")) {
            alignment = "alignLeft";
        } else if (saveAlignment.equalsIgnoreCase("2")) {
            alignment = "alignCenter";
        } else if (saveAlignment.equalsIgnoreCase("3")) {
            alignment = "alignRight";
        } else if (saveAlignment.equalsIgnoreCase("4")) {
            alignment = "alignJustify";
        }

        String saveLineHeight = Utils.getSharedPreferenceStringValue(mContext, "setting_panel_pref",
                KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_line_spacing", "1" );

        String heightVal = "";
        // Line spacing is compared as exact strings, so "1.4" maps to heightLevel1, but "1.40" or
        // the default "1" adds no class.
        if (saveLineHeight.equals("1.4")) {
            heightVal = "heightLevel1";
        } else if (saveLineHeight.equals("1.6")) {
            heightVal = "heightLevel2";
        } else if (saveLineHeight.equals("1.8")) {
            heightVal = "heightLevel3";
        }

        String saveFontFamily = Utils.getSharedPreferenceStringValue(mContext, "setting_panel_pref",
                KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_family", "1" );
        String fontFamily = "";
        // Font family sans becomes osans, and georgia and noto keep their names. The default "1"
        // and anything else become Default.
        if (saveFontFamily.equals("sans")) {
            fontFamily = "osans";
        } else if (saveFontFamily.equals("georgia")) {
            fontFamily = "georgia";
        } else if (saveFontFamily.equals("noto")) {
            fontFamily = "noto";
        } else {
            fontFamily = "Default";
        }

        // Example: night, sans, alignment 2, spacing 1.6 and textSizeOne give class=" nightMode
        // osans alignCenter heightLevel2  textSizeOne". The stored font size goes in verbatim.
        chapterTxt = chapterTxt.replace("<html ", "<html class=\"" + nightMode + " " + fontFamily + " " + alignment + " " + heightVal + "  " + saveFontSize + "\" ");
        // The BASE_PATH marker plus the root folder is appended after the end of the document
        // text.
        chapterTxt += baseByParent;
        return chapterTxt;
    }
}

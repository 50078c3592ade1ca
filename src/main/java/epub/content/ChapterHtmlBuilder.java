/*
 * Turns a chapter file on disk into the HTML string the reader shows. loadChapterHtml reads the
 * file and, when the current book is marked encrypted, decrypts its inline segments. buildPageHtml
 * then puts the engine stylesheet and scripts from the app assets in front of </head>, adds
 * reading-preference classes to the <html> tag and appends a BASE_PATH marker holding the chapter
 * folder. readDecryptedFile does only the read and decrypt steps. The output depends on flags in
 * the shared SDKManager and on per-user, per-book shared preferences.
 */
package epub.content;

import android.content.Context;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import app.crypto.DecryptException;
import app.crypto.FileCipher;

public class ChapterHtmlBuilder
{
    private static String baseUrl;

    /**
     * Reads line by line and joins the lines again with "\n", so CRLF endings become LF and a last
     * line without a newline gets one. It uses the platform default charset and closes the reader
     * when done.
     */
    public static String readStream(InputStream in) throws Exception
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder out = new StringBuilder();

        String line;
        while ((line = reader.readLine()) != null)
        {
            out.append(line);
            out.append("\n");
        }
        reader.close();

        return out.toString();
    }

    /**
     * Reads Engine/<fileName> from the app assets. If an IOException occurs, it logs it and
     * returns whatever text was read so far, which is empty when the file cannot be opened; any
     * other exception returns "". A missing asset therefore produces an empty <style></style> or
     * <script></script> wrapper further down.
     */
    private static String readAssetText(Context context, String fileName)
    {
        try
        {
            StringBuilder out = new StringBuilder();
            try (InputStream is = context.getAssets().open("Engine/" + fileName))
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line;
                while ((line = reader.readLine()) != null)
                {
                    out.append(line);
                    out.append("\n");
                }
            } catch (IOException e)
            {
                e.printStackTrace();
            }
            return out.toString();
        } catch (Exception ex)
        {
            return "";
        }
    }


    /**
     * Reads the file and decrypts its inline segments with a key made of a fixed prefix plus the
     * last four characters of epubNAme. Every exception is caught here, including a name shorter
     * than four characters, and the method then returns "".
     */
    public static String readDecryptedFile(String filePath, Context ctx, String epubNAme) throws DecryptException
    {
        String chapterContent = "";

        try
        {
            String bookID = epubNAme.substring(0, epubNAme.length() - 4);
            String ekey = "wook" + epubNAme.substring(epubNAme.length() - 4);

            File f = new File(filePath);
            InputStream inputStream = new FileInputStream(f);

            chapterContent = readStream(inputStream);

            chapterContent = FileCipher.decryptInlineSegments(chapterContent, ekey);
        } catch (Exception e)
        {
            e.printStackTrace();
            chapterContent = "";
        }

        return chapterContent;
    }

    /**
     * Unlike readDecryptedFile, this method passes a DecryptException on to the caller. Other
     * exceptions are only logged, and the method returns chapterContent as it stood at that point.
     * For example, if buildPageHtml throws after decryption, the caller gets the decrypted HTML
     * without the injected head content.
     */
    public static String loadChapterHtml(String filePath, Context ctx, String epubNAme) throws DecryptException
    {
        String chapterContent = "";
        baseUrl = SDKManager.getInstance().getBaseUrlReflowableEpub();

        try
        {
            String bookID = epubNAme.substring(0, epubNAme.length() - 4);
            String epubKey = "wook" + epubNAme.substring(epubNAme.length() - 4);

            File f = new File(filePath);
            InputStream inputStream = new FileInputStream(f);

            chapterContent = readStream(inputStream);

            // Whether to decrypt is decided by the global current BookVO, not by epubNAme.
            if (GlobalDataHolder.getInstance().getBookVO().isEncrypt())
            {
                chapterContent = FileCipher.decryptInlineSegments(chapterContent, epubKey);
                chapterContent = scanImageSources(chapterContent);
            }

            // This is the chapter's folder with a trailing slash: "/data/book/OEBPS/ch1.xhtml"
            // gives "/data/book/OEBPS/". It is used both for the base tag and for the BASE_PATH
            // marker.
            String rootPath = new File(filePath).getParent().toString() + "/";
            chapterContent = buildPageHtml(ctx, chapterContent, rootPath);

        } catch (Exception e)
        {
            if (e instanceof DecryptException)
            {
                throw (DecryptException) e;
            }
            e.printStackTrace();
        }

        return chapterContent;
    }

    private static String scanImageSources(String html)
    {
        Pattern pImgTag = Pattern.compile("<[iI][mM][gG][^>]+[sS][rR][cC]\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
        Matcher mImgTag = pImgTag.matcher(html);
        mImgTag.find();
        return html;
    }


    private static String buildPageHtml(Context ctx, String rawHtml, String rootPath)
    {
        Document doc = Jsoup.parse(rawHtml);
        Elements scripts = doc.getElementsByTag("script");


        Elements highlightedText = doc.getElementsByTag("span");

        // Sets the page-break flag when any span has a non-empty title and an epub:type of
        // "pagebreak" in any letter case. This code only ever sets the flag to true; it never
        // clears it.
        if (SDKManager.getInstance().isThumbnailRequired())
        {
            if (highlightedText.size() > 0)
            {
                for (int i = 0; i < highlightedText.size(); i++)
                {
                    if (highlightedText.get(i).attributes().get("title") != null && !highlightedText.get(i).attributes().get("title").isEmpty()
                            && highlightedText.get(i).attributes().get("epub:type") != null && highlightedText.get(i).attributes().get("epub:type").equalsIgnoreCase("pagebreak"))
                    {
                        SDKManager.getInstance().setPageBreakAvailable(true);

                    }

                }

            }
        }
        // Only when this flag is on does the Jsoup-serialized document replace the raw text. Jsoup
        // always adds html, head and body elements, so the "</head>" replacement below then has a
        // target; otherwise the raw text is kept and the parse is used only for the span scan.
        if (SDKManager.getInstance().isDocToStringEnableForEpub())
        {

            rawHtml = doc.toString();
        }


        String commonStyleText = "";
        String commonScript = "";
        String rangefixscript = "";
        String mathjaxscript = "";
        String googleTtsScript = "";
        String readiumCfiScript = "";
        String BridgejsScript = "";
        // A failure at any step leaves that part and all following parts empty
        try
        {
            // The stylesheet depends on two settings. Without author reflow it is
            // StyleReflowableHorizontal.css for HORIZONTAL and Style.css for any other direction;
            // with author reflow it is StyleAuthorReflowableHorizontal.css or
            // StyleAuthorReflow.css. The direction check ignores case.
            String styleText;
            if (!SDKManager.getInstance().isAuthorReflow()) {
                styleText = readAssetText(ctx, "StyleReflowableHorizontal.css");

                if (!SDKManager.getInstance().getReflowableEpubDirection().equalsIgnoreCase("HORIZONTAL")) {
                    styleText = readAssetText(ctx, "Style.css");
                }
            }

            else {
                styleText = readAssetText(ctx, "StyleAuthorReflowableHorizontal.css");
                if (!SDKManager.getInstance().getReflowableEpubDirection().equalsIgnoreCase("HORIZONTAL")) {
                    styleText = readAssetText(ctx, "StyleAuthorReflow.css");
                }
            }

            commonStyleText = "<style>" + styleText + "</style>";

            commonScript = readAssetText(ctx, "engineInterface.js");
            commonScript = "<script>" + commonScript + "</script>";

            rangefixscript = readAssetText(ctx, "rangefix.js");
            rangefixscript = "<script>" + rangefixscript + "</script>";

            // The phone and tablet builds of the math script are alternatives, and only one of
            // them is read.
            if (SDKManager.getInstance().ismobile())
            {
                mathjaxscript = readAssetText(ctx, "tex-mml-chtml.js");
                mathjaxscript = "<script>" + mathjaxscript + "</script>";
            }
            else
            {
                mathjaxscript = readAssetText(ctx, "tex-mml-chtml-tab.js");
                mathjaxscript = "<script>" + mathjaxscript + "</script>";

            }


           // sre.js is read only when the TTS flag is on; otherwise googleTtsScript stays empty.
           if (SDKManager.getInstance().isGoogleTTSRequired()) {
               googleTtsScript = readAssetText(ctx, "sre.js");
               googleTtsScript = "<script>" + googleTtsScript + "</script>";
           }
           readiumCfiScript = readAssetText(ctx, "readium-cfi.umd.js");
           readiumCfiScript = "<script>" + readiumCfiScript + "</script>";

           BridgejsScript = readAssetText(ctx, "Bridge.js");
           BridgejsScript = "<script>" + BridgejsScript + "</script>";

        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

        String baseTag = "<base href= file://" + rootPath + "\">";
        String metaTag = "<meta name=\"viewport\" content=\"height=device-height, user-scalable=no\" />";
        // Every "</head>" is replaced; if the document has none, nothing is injected. With TTS on,
        // the order is base, style, rangefix, CFI, sre, Bridge, engineInterface, meta. With TTS
        // off, the math script takes the place of sre and comes after Bridge. So the math script
        // is injected only when TTS is off.
        rawHtml = rawHtml.replace("</head>",SDKManager.getInstance().isGoogleTTSRequired()?"\n" + baseTag + "\n" + commonStyleText + "\n" + rangefixscript + readiumCfiScript + googleTtsScript + BridgejsScript + "\n" + commonScript + "\n" + metaTag + "\n</head>": "\n" + baseTag + "\n" + commonStyleText + "\n" + rangefixscript+readiumCfiScript + BridgejsScript + mathjaxscript + "\n" + commonScript + "\n" + metaTag + "\n</head>");
        // The key is "<userID>_<bookID>_day_night_mode" in "setting_panel_pref", with "Day" as the
        // default. "night" gives " nightMode" and "Sepia" gives " sepiaMode", ignoring case; any
        // other value adds no class.
        String mode = Utils.getSharedPreferenceStringValue(ctx, "setting_panel_pref", KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_day_night_mode", "Day");
        String class_mode = "";
        if (mode.equalsIgnoreCase("night"))
        {
            class_mode = " nightMode";
        } else if(mode.equalsIgnoreCase("Sepia"))
        {
            class_mode = " sepiaMode";
        }


        // The stored font-size value is used as a class name exactly as it is, for example the
        // default "textSizeOne".
        String textSize = Utils.getSharedPreferenceStringValue(ctx, "setting_panel_pref", KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size", "textSizeOne");
        // Alignment is stored as a code: "1" to "4" map to left, center, right and justify. The
        // default "0", or any other value, adds no class.
        String textAlignMode = Utils.getSharedPreferenceStringValue(ctx, "setting_panel_pref", KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_text_alignment_mode", "0");
        String textAlignClass = "";
        if (textAlignMode.equalsIgnoreCase("1"))
        {
            textAlignClass = "alignLeft";
        } else if (textAlignMode.equalsIgnoreCase("2"))
        {
            textAlignClass = "alignCenter";
        } else if (textAlignMode.equalsIgnoreCase("3"))
        {
            textAlignClass = "alignRight";
        } else if (textAlignMode.equalsIgnoreCase("4"))
        {
            textAlignClass = "alignJustify";
        }
        // This is an exact string match. "1.6" gives heightLevel2, but "1.60" and the default "1"
        // add no class.
        String lineSpacing = Utils.getSharedPreferenceStringValue(ctx, "setting_panel_pref", KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_line_spacing", "1");
        String lineSpacingClass = "";
        if (lineSpacing.equals("1.4"))
        {
            lineSpacingClass = "heightLevel1";
        } else if (lineSpacing.equals("1.6"))
        {
            lineSpacingClass = "heightLevel2";
        } else if (lineSpacing.equals("1.8"))
        {
            lineSpacingClass = "heightLevel3";
        }
        // The default "1" and any value not listed keep the "Default" class; "sans" maps to
        // "osans".
        String fontFamily = Utils.getSharedPreferenceStringValue(ctx, "setting_panel_pref", KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_family", "1");
        String fontFamilyName = "Default";
        if (fontFamily.equals("sans"))
        {
            fontFamilyName = "osans";
        } else if (fontFamily.equals("georgia"))
        {
            fontFamilyName = "georgia";
        } else if (fontFamily.equals("noto"))
        {
            fontFamilyName = "noto";
        } else if (fontFamily.equals("times"))
        {
            fontFamilyName = "times";
        } else if (fontFamily.equals("arial"))
        {
            fontFamilyName = "arial";
        }


        if (SDKManager.getInstance().getSelectedLanguage() != null && !SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar")) {
            SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("hb");
        }

        // With night mode, sans, alignment "2", spacing "1.6" and textSizeOne, the class attribute
        // becomes " nightMode osans alignCenter heightLevel2  textSizeOne". Only a tag written as
        // "<html " with a following space is rewritten.
        String addClassTo = "<html class=\"" + class_mode + " " + fontFamilyName + " " + textAlignClass + " " + lineSpacingClass + "  " + textSize + "\" ";

        rawHtml = rawHtml.replace("<html ", addClassTo);
        // The marker and the folder path follow the closing tag directly, for example
        // "...</html>BASE_PATH/data/book/OEBPS/".
        rawHtml = rawHtml + "BASE_PATH" + rootPath;
        return rawHtml;
    }

}

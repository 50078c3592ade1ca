/*
 * Builds WebView-ready HTML for an EPUB page with a smaller set of engine assets than the full
 * builder. loadBook reads the chapter with commons-io, decrypts it for encrypted books, and passes
 * it to buildPageHtml. buildPageHtml injects a base tag, a stylesheet, four scripts (one of them
 * Parse.js) and a viewport meta tag before the closing head tag. It can strip a remote source from
 * the first script element, then adds CSS classes taken from the reader's saved settings.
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
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class EpubPageBuilderBasic {
	private static String baseUrl;

	/**
	 * Reads the whole asset in one call, sized by available(), and decodes it with the platform
	 * charset. Any failure returns "".
	 */
	private static String readAssetText(Context context, String fileName) {
		try {
			InputStream is = context.getAssets().open("Engine/" + fileName);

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
	 * Returns the stream's full text with the original line endings kept, unlike the line-based
	 * reader in EpubPageBuilder.
	 */
	public static String readStream(InputStream inputStream)
			throws Exception {
		return IOUtils.toString(inputStream);
	}

	/**
	 * Same flow as EpubPageBuilder.loadBook. A decryption failure is thrown; other errors are printed
	 * and the partial HTML is returned.
	 */
	public static String loadBook(String path, Context context) throws DecryptException {
		String html = "";

		baseUrl= SDKManager.getInstance().getBaseUrlReflowableEpub();
		try {
			File current = new File(path);
			html = readStream(new FileInputStream(current));
			if(GlobalDataHolder.getInstance().getBookVO().isEncrypt()) {
				html = FileCipher.decryptInlineSegments(html, current.getName());
				html=scanImageTags(html);
			}

			// For "/books/b1/OEBPS/ch1.xhtml" the base path is "/books/b1/OEBPS/".
			html = buildPageHtml(context, html, new File(path).getParent().toString()+"/");
		} catch (Exception e) {
			// Decryption failures reach the caller. Other errors leave html at the last stage
			// reached: raw, decrypted, or "".
			if (e instanceof DecryptException) {
				throw (DecryptException) e;
			}
			e.printStackTrace();
		}
		return html;
	}

	private static String scanImageTags(String html){

		Pattern p = Pattern.compile("<[iI][mM][gG][^>]+[sS][rR][cC]\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
		Matcher m = p.matcher(html);

		// only probes for an image tag; the markup is returned unchanged
		while (m.find()) {
			break;
		}

		return html;

	}

	private static String buildPageHtml(Context context, String html, String basePath) {

		String userID = String.valueOf(KitabooSDKModel.getInstance().getUserID());
		String style = "";
		String scripts = "";
		String rangefix = "";
		String readiumcfijs = "";
		String parsejs = "";

		String temp = "";
		// An exception partway through leaves every later fragment as "".
		try {
			if (!(SDKManager.getInstance().isAuthorReflow())) {
				temp=readAssetText(context, "StyleReflowableHorizontal.css");
				if (!SDKManager.getInstance().getReflowableEpubDirection().equalsIgnoreCase("HORIZONTAL")) temp=readAssetText(context, "Style.css");
			} else {
				temp=readAssetText(context, "StyleAuthorReflowableHorizontal.css");
				if (!SDKManager.getInstance().getReflowableEpubDirection().equalsIgnoreCase("HORIZONTAL")) temp=readAssetText(context, "StyleAuthorReflow.css");
			}
			style = "<style>" + temp + "</style>";
			temp = readAssetText(context, "engineInterface.js");
			scripts = "<script>" + temp + "</script>";


			temp = readAssetText(context, "rangefix.js");
			rangefix = "<script>" + temp + "</script>";
			temp = readAssetText(context, "readium-cfi.umd.js");
			readiumcfijs = "<script>" + temp + "</script>";

			temp = readAssetText(context, "Parse.js");
			parsejs = "<script>" + temp + "</script>";

		} catch (Exception e) {
			e.printStackTrace();
		}

		String baseTag = "<base href= file://" + basePath + "\">";

		Document document = Jsoup.parse(html);
		Elements scriptlist = document.getElementsByTag("script");
		// Only the first script element is checked. Jsoup returns "" for a missing src, so a
		// script without one fails contains("http") and is left as it is. When it matches, src and
		// type are removed and html is replaced by Jsoup's re-serialized document.
		if(scriptlist.size()>0&& scriptlist.get(0).attributes().get("src").contains("http"))
		{
			scriptlist.get(0).attributes().remove("src");
			scriptlist.get(0).attributes().remove("type");
			html=document.toString();
		}




		// Every "</head>" gets, in order, the base tag, the style, the rangefix, CFI and Parse
		// scripts, the engine interface script and the viewport meta tag.
		html = html.replace("</head>", "\n" + baseTag + "\n" + style + "\n" +rangefix +
				readiumcfijs + parsejs + "\n" + scripts + "\n" +
				"<meta name=\"viewport\" content=\"height=device-height, user-scalable=no\" />" +
				"\n" + "</head>");

		String setting_key="";


		// Settings keys combine user ID, book ID and setting name. "night" or "sepia", ignoring
		// case, add a mode class; anything else adds none.
		String nightMode = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", userID + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_day_night_mode", "Day");
		String daynightMode = "";

		//Day/Night Mode

		if (nightMode.equalsIgnoreCase("night")) {
			daynightMode = " nightMode";

		} else if (nightMode.equalsIgnoreCase("Sepia")) {
			daynightMode = " sepiaMode";
		} else {
			daynightMode = "";
		}




		//get user selected font size from setting panel

		setting_key=userID + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size";

		String userSelectedFontSize = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", setting_key, "textSizeOne");

		//get text align mode from setting....





		setting_key=userID + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_text_alignment_mode";

		// Codes "1" to "4" select an alignment class. Other values, including the default "0", add
		// none.
		String textAlignmentMode = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", setting_key, "0");
		String textAlignment = "";

		//map the stored alignment code to its CSS class
		if (textAlignmentMode.equalsIgnoreCase("1")) {
			textAlignment = "alignLeft";
		} else if (textAlignmentMode.equalsIgnoreCase("2")) {
			textAlignment = "alignCenter";
		} else if (textAlignmentMode.equalsIgnoreCase("3")) {
			textAlignment = "alignRight";
		} else if (textAlignmentMode.equalsIgnoreCase("4")) {
			textAlignment = "alignJustify";
		}


		//get text line spacing from settingpanel

		setting_key=userID + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_line_spacing";

		// Only "1.4", "1.6" and "1.8" give a height class; the default "1" gives none.
		String lineSpacingMode = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", setting_key, "1");

		String heightLevel = "";

		if (lineSpacingMode.equals("1.4")) {
			heightLevel = "heightLevel1";
		} else if (lineSpacingMode.equals("1.6")) {
			heightLevel = "heightLevel2";
		} else if (lineSpacingMode.equals("1.8")) {
			heightLevel = "heightLevel3";
		}
		//get font style from setting panel
		setting_key=userID + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_family";
		// Only "sans", "georgia" and "noto" are recognised, with sans written out as "osans". Any
		// other stored value becomes "Default".
		String userSelectedFont = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", setting_key, "Default");
		String userFontFamilyMode = "";

		//set default font style on setting panel...
		if (userSelectedFont.equals ( "sans") ) {

			userFontFamilyMode = "osans";

		} else if (userSelectedFont.equals ( "georgia") ) {

			userFontFamilyMode = "georgia";

		} else if (userSelectedFont.equals ( "noto") ) {

			userFontFamilyMode = "noto";
		}  else {

			userFontFamilyMode = "Default";
		}



		// Needs "<html " followed by a space to match. The class list is mode, font, alignment,
		// height and size, e.g. " sepiaMode noto alignRight heightLevel1  textSizeOne".
		// "BASE_PATH" and the base path are appended after the end of the markup.
		html = html.replace("<html ", "<html class=\"" + daynightMode+ " " + userFontFamilyMode + " " + textAlignment + " " + heightLevel + "  " + userSelectedFontSize + "\" ") + "BASE_PATH" + basePath;

		return html;


	}
}

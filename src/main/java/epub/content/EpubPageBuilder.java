/*
 * Builds the HTML string a WebView shows for one reflowable EPUB page. loadBook reads the chapter
 * file, decrypts its inline segments when the current book is flagged as encrypted, and hands the
 * text to buildPageHtml. buildPageHtml reads CSS and JavaScript from the app's "Engine/" assets
 * and splices them, with a base tag, in front of the closing head tag. It then tags the html
 * element with CSS classes built from the reader's saved per-user, per-book settings. Jsoup is
 * used only to find page-break spans and, when enabled, to re-serialize the markup.
 */
package epub.content;

import android.content.Context;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;

import app.crypto.DecryptException;
import app.crypto.FileCipher;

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

public class EpubPageBuilder {
	private static String baseUrl;

	/**
	 * Reads the asset line by line and ends every line with "\n", so CRLF files come back with LF
	 * endings. If opening or reading fails, the error is printed and whatever was read so far is
	 * returned, usually "", which leaves an empty tag in the page.
	 */
	private static String readAssetText(Context context, String fileName) {
		try {
			StringBuilder buf = new StringBuilder();
			try(InputStream json = context.getAssets().open("Engine/" + fileName)) {
				BufferedReader in = new BufferedReader(new InputStreamReader(json));

				String str;
				while ((str = in.readLine()) != null) {
					buf.append(str).append("\n");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return buf.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Returns the page HTML ready for a WebView. A decryption failure is thrown; any other failure
	 * is printed and swallowed, so the caller gets "" or whatever stage had been reached.
	 */
	public static String loadBook(String path, Context context) throws DecryptException {
		String html = "";

		baseUrl= SDKManager.getInstance().getBaseUrlReflowableEpub();
		try {
			File current = new File(path);
			html = readStream(new FileInputStream(current));
			// Only books flagged as encrypted go through FileCipher; the chapter's file name is
			// passed with the text.
			if(GlobalDataHolder.getInstance().getBookVO().isEncrypt()) {
				html = FileCipher.decryptInlineSegments(html, current.getName());
				html=scanImageTags(html);
			}

			// The base path is the chapter's folder with a trailing slash, e.g.
			// "/books/b1/OEBPS/ch1.xhtml" gives "/books/b1/OEBPS/", so relative links resolve
			// against that folder.
			html = buildPageHtml(context, html, new File(path).getParent().toString()+"/");
		} catch (Exception e) {
			// A DecryptException is re-thrown, so the caller can tell a decryption failure apart
			// from other failures, which only print a stack trace.
			if (e instanceof DecryptException) {
				throw (DecryptException) e;
			}
			e.printStackTrace();
		}
		return html;
	}

	/**
	 * Closes the reader, and with it the stream, once the last line is read; line endings become
	 * "\n".
	 */
	public static String readStream(InputStream inputStream)
			throws Exception {
		BufferedReader in;
		StringBuilder buf;
		in = new BufferedReader(new InputStreamReader(inputStream));
		buf = new StringBuilder();
		String str;
		while ((str = in.readLine()) != null) {
			buf.append(str).append("\n");
		}
		in.close();
		return buf.toString();
	}

	/**
	 * Unlike loadBook, this decrypts whatever the book's flag says, and any failure, decryption
	 * included, is printed and gives "".
	 */
	public static String readDecryptedFile(String path, Context context) throws DecryptException {

		try {
			File current = new File(path);
            return FileCipher.decryptInlineSegments(readStream(new FileInputStream(current)), current.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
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
		String bridge = "";
		String scripts = "";
		String rangefix = "";
		String math = "";
		String readiumcfijs = "";
		String sre = "";
		String mediaOverlayStyleColors="";
		String temp = "";




			// The fragments are filled in order. If one step throws, the fragments after it stay
			// "" and the page is still built without them.
			try {
				if (!(SDKManager.getInstance().isAuthorReflow())) {
					temp=readAssetText(context, "StyleReflowableHorizontal.css");
					// The horizontal stylesheet is always read first and is replaced when the
					// direction is anything other than "HORIZONTAL", ignoring case.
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

				// Phones get tex-mml-chtml.js and other devices get the "-tab" variant, but this
				// script is injected only when Google TTS is off.
				if(SDKManager.getInstance().ismobile())temp = readAssetText(context, "tex-mml-chtml.js");
				else temp = readAssetText(context, "tex-mml-chtml-tab.js");
				  math = "<script>" + temp + "</script>";

                temp = readAssetText(context, "sre.js");
				sre = "<script>" + temp + "</script>";

				temp = readAssetText(context, "readium-cfi.umd.js");
				readiumcfijs = "<script>" + temp + "</script>";


				temp = readAssetText(context, "Bridge.js");

				//For mediaoverlay color in JS
				String text = String.format(context.getString(R.string.script_tag_method_call), "setMediaOverlayStyleColors('#94cdff','#94cdff')");
				mediaOverlayStyleColors = text;

				bridge = "<script>" + temp + "</script>" + mediaOverlayStyleColors;
			} catch (Exception e) {
				e.printStackTrace();
			}


		String baseTag = "<base href= file://" + basePath + "\">";


		// Parsing always happens, but the parsed tree replaces html only when doc-to-string is
		// enabled. Otherwise the original text is used for the string replacements below.
		Document document = Jsoup.parse(html);
		Elements mElementDataSize = null;
		document.getElementsByTag("script");
		mElementDataSize = document.getElementsByTag("span");

		// Sets the page-break flag when any span has a non-empty title and an epub:type of
		// "pagebreak", ignoring case. This method never sets the flag back to false.
		if(SDKManager.getInstance().isThumbnailRequired()) {
			if (mElementDataSize.size() > 0) {
				for (int i = 0; i < mElementDataSize.size(); i++) {
					if (mElementDataSize.get(i).attributes().get("title") != null && !mElementDataSize.get(i).attributes().get("title").isEmpty()) {
						if (mElementDataSize.get(i).attributes().get("epub:type") != null && mElementDataSize.get(i).attributes().get("epub:type").equalsIgnoreCase("pagebreak")) {
							SDKManager.getInstance().setPageBreakAvailable(true);
						}
					}

				}
			}
		}
		if(SDKManager.getInstance().isDocToStringEnableForEpub()) {

			html=document.toString();
		}

		// The two branches differ only in the fifth script: sre.js when Google TTS is required,
		// the TeX script otherwise. String.replace affects every "</head>", and a page without one
		// gets nothing injected.
		if(SDKManager.getInstance().isGoogleTTSRequired())
		{
			html = html.replace("</head>", "\n" + baseTag + "\n" + style + "\n"+rangefix +
					readiumcfijs + sre + bridge + "\n" + scripts + "\n" +
					"<meta name=\"viewport\" content=\"height=device-height, user-scalable=no\" />" +
					"\n" + "</head>");

		}

		else {

			html = html.replace("</head>", "\n" + baseTag + "\n" + style + "\n" +rangefix +
					readiumcfijs + math + bridge + "\n" + scripts + "\n" +
					"<meta name=\"viewport\" content=\"height=device-height, user-scalable=no\" />" +
					"\n" + "</head>");
		}



		String setting_key="";


		// Settings keys are "<userID>_<bookID>_<setting>", e.g. "7_42_day_night_mode", so each
		// user keeps separate settings for each book. "Night" gives " nightMode", "sepia" gives "
		// sepiaMode", and anything else, including the "Day" default, gives no class.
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

		// The stored value is used directly as a class name, with "textSizeOne" as the default.
		String userSelectedFontSize = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", setting_key, "textSizeOne");

		//get text align mode from setting....





		setting_key=userID + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_text_alignment_mode";

		String textAlignmentMode = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", setting_key, "0");
		// Codes "1" to "4" map to alignment classes. The default "0", and any other value, adds no
		// alignment class.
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

		// Only the exact strings "1.4", "1.6" and "1.8" give a height class, so the default "1"
		// adds none.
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
		// The match is case-sensitive, and "sans" is written out as the class "osans".
		String userSelectedFont = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", setting_key, "Default");
		String userFontFamilyMode = "";

		//set default font style on setting panel...
		if (userSelectedFont.equals ( "sans") ) {

			userFontFamilyMode = "osans";

		} else if (userSelectedFont.equals ( "georgia") ) {

			userFontFamilyMode = "georgia";

		} else if (userSelectedFont.equals ( "noto") ) {

			userFontFamilyMode = "noto";

		} else if (userSelectedFont.equals ( "times") ) {

			userFontFamilyMode = "times";

		} else if (userSelectedFont.equals ( "arial") ) {

			userFontFamilyMode = "arial";

		} else {

			userFontFamilyMode = "Default";
		}



		if(SDKManager.getInstance().getSelectedLanguage() != null) {
			if (SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar")) {

			}

			if (SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("hb")) {

			}
		}


		// Only "<html " with a trailing space matches, so a bare "<html>" gets no classes. With
		// Night, sans, alignment "2", spacing "1.6" and the default size, the tag begins class="
		// nightMode osans alignCenter heightLevel2  textSizeOne". "BASE_PATH" and the base path
		// are then appended after the end of the document.
		html = html.replace("<html ", "<html class=\"" + daynightMode+ " " + userFontFamilyMode + " " + textAlignment + " " + heightLevel + "  " + userSelectedFontSize + "\" ") + "BASE_PATH" + basePath;

		return html;


	}
}

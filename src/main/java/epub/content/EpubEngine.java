/*
 * Opens an unpacked book folder and turns it into reader data. The constructor locates the package
 * document through META-INF/container.xml and records the base folder and TOC location in instance
 * fields, in SDKManager and in the "EpubPlayer" preferences; the parse methods build on those
 * fields. A caller constructs the engine, gets a BookVO from parseBookInfo, passes it to
 * parseTableOfContent, and can then fill chapters with parseChapters or read the glossary and
 * resource lists. The static loadPage path reads one content file, decrypts it when the book is
 * encrypted, and wraps it with styles, scripts, reader-setting classes and a trailing base-path
 * marker.
 */
package epub.content;

import android.content.Context;
import android.content.SharedPreferences;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Parsers.BookParser;
import com.rentalio.epubreader.Parsers.ChapterParser;
import com.rentalio.epubreader.Parsers.ContentParser;
import com.rentalio.epubreader.Parsers.GlossaryParser;
import com.rentalio.epubreader.Parsers.ImageParser;
import com.rentalio.epubreader.Parsers.TocParser;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;
import app.crypto.DecryptException;
import app.crypto.FileCipher;
import logging.AppLogger;
import model.NoteRecord;
import model.Resource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.FileUtils;
import org.jsoup.Jsoup;
import org.jsoup.select.Elements;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class EpubEngine {


	/**
	 * Folder (or file path for TEXT and HTML) passed to the constructor; parseBookInfo stores it
	 * as the book's file path.
	 */
	private String bookPath;
	/**
	 * Full path of the package document named by the first rootfile in container.xml; it stays
	 * empty for TEXT and HTML books.
	 */
	private String contentPath;
	/**
	 * For EPUB this always ends with "/", so later code can append hrefs directly, e.g.
	 * "/b/OEBPS/content.opf" gives "/b/OEBPS/".
	 */
	private String basePath;
	/**
	 * Set for EPUB only when the manifest item named by tocId has an href; while it is null or
	 * empty, parseTableOfContent builds chapters from the spine instead.
	 */
	private String tocPath;
	/**
	 * Starts empty so the manifest fallback in the constructor can tell whether a spine or nav
	 * lookup already found an id.
	 */
	private String tocId = "";
	private String readerSettingsPath;
	private String unzipPath;
	/**
	 * Shared by all instances and refreshed from SDKManager on every loadPage call.
	 */
	private static String reflowBaseUrl;
	private BOOK_TYPE bookType;

	/**
	 * Only EPUB, TEXT and HTML are accepted; every failure while reading container.xml or the
	 * package document surfaces as a DecryptException.
	 */
	public EpubEngine(Context context, BOOK_TYPE type, String path) throws DecryptException
	{
		SharedPreferences sharedPre = context.getSharedPreferences("EpubPlayer",
				Context.MODE_PRIVATE);
		AppLogger.getInstance().info("KitabooSDK","[METHOD] EpubEngine(bookType:" + type + ", bookPath:" + path + ")");
		bookPath = path;
		AppLogger.getInstance().debug("KitabooSDK","mEpubPath: " + bookPath);
		bookType = type;
		AppLogger.getInstance().debug("KitabooSDK","mBookType: " + bookType);

		if(type == BOOK_TYPE.EPUB)
		{
			try {
				String containerPath = bookPath + "/META-INF/container.xml";
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				xpp.setInput(new FileReader(new File(containerPath)));

				int eventType = xpp.getEventType();
				// Stops at the first rootfile element, so only the first package listed in
				// container.xml is used.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if(eventType == XmlPullParser.START_TAG) {
						if (xpp.getName().equalsIgnoreCase("rootfile")) {
							contentPath = bookPath + "/" + xpp.getAttributeValue(null, "full-path");
							AppLogger.getInstance().debug("KitabooSDK","mContentPath: " + contentPath);
							break;
						}
					}
					eventType = xpp.next();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw new DecryptException(e.getMessage());
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				throw new DecryptException(e.getMessage());
			}

			// If no rootfile was found, contentPath is still null at this point.
			basePath = contentPath.substring(0, contentPath.lastIndexOf("/")+1);
			AppLogger.getInstance().debug("KitabooSDK","mBaseUrl: " + basePath);
			SDKManager.getInstance().setBaseUrlReflowableEpub(basePath);

			// Both preference keys below start with the current book id from SDKManager:
			// id+"baseUrl" holds the base folder and the bare id holds the TOC document path.
			String booiD =""+ SDKManager.getInstance().getGetLocalBookData().getBookID();
			SharedPreferences.Editor edit = sharedPre.edit();
			edit.putString(booiD + "baseUrl", basePath);
			edit.commit();


			try {
				DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				Document xmldoc = docBuilder.parse(new File(contentPath));

				// The TOC id is picked in order: an element with id "nav", then the toc attribute
				// of an "opf:spine" element when no plain "spine" carries one, then the toc
				// attribute of a plain "spine"; with several spines the first one that has the
				// attribute wins.
				if (xmldoc.getElementById("nav") != null) {
					tocId = "nav";
				}
			else if (xmldoc.getElementsByTagName("spine").getLength() == 0 || xmldoc.getElementsByTagName("spine").item(0).getAttributes().getNamedItem("toc") == null) {


					if (xmldoc.getElementsByTagName("opf:spine").getLength() == 1) {
						tocId = xmldoc.getElementsByTagName("opf:spine").item(0).getAttributes().getNamedItem("toc").getNodeValue();
					} else {
						for (int i = 0; i < xmldoc.getElementsByTagName("opf:spine").getLength(); i++) {
							if (xmldoc.getElementsByTagName("opf:spine").item(i).getAttributes().getNamedItem("toc") != null) {
								tocId = xmldoc.getElementsByTagName("opf:spine").item(i).getAttributes().getNamedItem("toc").getNodeValue();
								break;
							}
						}
					}
				}
				else {
					if (xmldoc.getElementsByTagName("spine").getLength() != 1) {
						for (int i = 0; i < xmldoc.getElementsByTagName("spine").getLength(); i++) {
							if (xmldoc.getElementsByTagName("spine").item(i).getAttributes().getNamedItem("toc") != null) {
								tocId = xmldoc.getElementsByTagName("spine").item(i).getAttributes().getNamedItem("toc").getNodeValue();
								break;
							}
						}
					} else {
						tocId = xmldoc.getElementsByTagName("spine").item(0).getAttributes().getNamedItem("toc").getNodeValue();
					}
				}


				// Fall back to the first manifest item whose href points to a nav document
				if (tocId.isEmpty() && xmldoc.getElementsByTagName("item") != null)
				{
					NodeList itemNodeList = xmldoc.getElementsByTagName("item");

					for (int t = 0; t < itemNodeList.getLength(); t++) {
						Element element = (Element) itemNodeList.item(t);

						if (element.getAttribute("href").contains("nav")) {
							tocId = element.getAttribute("id");
							break;
						}
					}
				}

				// The package version defaults to "2.0" when the root has no version attribute or
				// it is blank.
				Node versionAttr = xmldoc.getDocumentElement().getAttributeNode("version");
				String version = "2.0";
				if (versionAttr != null) {
					String val = versionAttr.getNodeValue();
					if (val.trim().equalsIgnoreCase("") == false) {
						version = versionAttr.getNodeValue().trim();
					}
				}

				// For version 3.0 a TOC item without an href falls back to the manifest's nav
				// item, or "toc.xhtml"; these writes only reach preferences, not tocPath.
				if (version.equalsIgnoreCase("3.0")) {
					Element  tocElement = xmldoc.getElementById(tocId);
					if(tocElement != null && tocElement.getAttributeNode("href") != null) {
						AppLogger.getInstance().debug("KitabooSDK","mTocPath: " + basePath + tocElement.getAttributeNode("href").getValue());
						edit.putString(booiD, basePath + tocElement.getAttributeNode("href").getValue());
						edit.commit();
					} else {
						edit.putString(booiD, basePath + navHref(xmldoc));
						edit.commit();
					}
				} else {
					Element x = xmldoc.getElementById(tocId);
					if(x != null && x.hasAttribute("href")) {
						AppLogger.getInstance().debug("KitabooSDK","mTocPath: " + basePath + x.getAttributeNode("href").getValue());
						edit.putString(booiD, basePath + x.getAttributeNode("href").getValue());
						edit.commit();
					}
				}

				// Runs after the version branch, so when the tocId item has an href this value
				// replaces whatever was stored above, and it is the only place tocPath is set for
				// an EPUB.
				Element x = xmldoc.getElementById(tocId);
				if(x != null && x.hasAttribute("href")) {
					tocPath = basePath + x.getAttributeNode("href")
							.getValue();
					AppLogger.getInstance().debug("KitabooSDK","mTocPath: " + tocPath);
					edit.putString(booiD, tocPath);
					edit.commit();
				}

				// A JSON settings item wins over the XML one; a matching item without an href
				// throws and is rethrown through the generic catch as a DecryptException.
				Element jsonSetting = xmldoc.getElementById("readersettingsjson");
				if (jsonSetting != null) {
					readerSettingsPath = basePath + jsonSetting.getAttributeNode("href").getValue();
					SDKManager.getInstance().setDefaultReaderSettingsPath(readerSettingsPath);
				} else if (jsonSetting == null) {
					Element xmlSetting = xmldoc.getElementById("readersettings");
					if (xmlSetting != null) {
						readerSettingsPath = basePath + xmlSetting.getAttributeNode("href").getValue();
						SDKManager.getInstance().setDefaultReaderSettingsPath(readerSettingsPath);
					}
				}


			} catch (IOException e) {
				e.printStackTrace();
				throw new DecryptException(e.getMessage());
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
				throw new DecryptException(e.getMessage());
			}
			catch (Exception ex) {
				ex.printStackTrace();
				throw new DecryptException(ex.getMessage());
			}
		}
		else if (type == BOOK_TYPE.TEXT)
		{
			unzipPath = "";
			AppLogger.getInstance().debug("KitabooSDK","mUnzipPath: " + unzipPath);

			contentPath = "";
			AppLogger.getInstance().debug("KitabooSDK","mContentPath: " + contentPath);
			// The path must have a "." after its last "/", or substring throws; e.g.
			// "/a/b/book.txt" gives txtName "book" and basePath "/a/b/.book".
			String txtName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
			basePath = path.substring(0, path.lastIndexOf("/") + 1);
			basePath += "." + txtName;
			AppLogger.getInstance().debug("KitabooSDK","mBaseUrl: " + basePath);
			SDKManager.getInstance().setBaseUrlReflowableEpub(basePath);

			tocPath = "";
			AppLogger.getInstance().debug("KitabooSDK","mTocPath: " + tocPath);
		}
		else if (type == BOOK_TYPE.HTML)
		{
			unzipPath = "";
			AppLogger.getInstance().debug("KitabooSDK","mUnzipPath: " + unzipPath);

			contentPath = "";
			AppLogger.getInstance().debug("KitabooSDK","mContentPath: " + contentPath);

			// Unlike EPUB, this base path has no trailing slash: "/a/b/page.html" gives "/a/b".
			basePath = path.substring(0, path.lastIndexOf("/"));
			AppLogger.getInstance().debug("KitabooSDK","mBaseUrl: " + basePath);

			tocPath = "";
			AppLogger.getInstance().debug("KitabooSDK","mTocPath: " + tocPath);
		}
		else
		{
			throw new DecryptException("Unsupported format. Only epub, txt can be used.");
		}
	}


	/**
	 * Replaces each chapter's elements and elementIds with what ChapterParser reads from basePath
	 * + "/" + href; chapters without an href are skipped, and a parse error is printed and leaves
	 * that chapter as it was while the loop continues.
	 */
	public void parseChapters(TableOfContent toc) throws DecryptException {
		if (toc != null) {
			if (toc.getChapterList() != null) {
				for (int i = 0; i < toc.getChapterList().size(); i++) {
					TableOfContent.Chapter chap = toc.getChapter(i);
					// A new parser per chapter, because elementIds is read from the parser after
					// parse returns.
					ChapterParser parser = new ChapterParser();
					try {
						if (chap.getHref() != null) {
							chap.elements = parser.parse(basePath + "/" + chap.getHref());
							chap.elementIds = parser.elementIds;
						}
					} catch (ParserConfigurationException e) {
						e.printStackTrace();

					} catch (SAXException e) {
						e.printStackTrace();

					} catch (IOException e) {
						e.printStackTrace();

					}
				}
			}
		}


	}

	/**
	 * Reads the package document at contentPath, so it only works after an EPUB construction; the
	 * result is always marked as EPUB whatever type the engine was built with.
	 */
	public BookVO parseBookInfo() throws DecryptException
	{
		AppLogger.getInstance().info("KitabooSDK","[METHOD] BookVO parseBookInfo()");
		BookVO bookVO = new BookVO();

		BookParser parser = new BookParser();
		try {
			bookVO = parser.parse(contentPath);
			bookVO.setBookType(BOOK_TYPE.EPUB);
			bookVO.setBookFilePath(this.bookPath);

			String coverImg = "";
			// The cover is looked up only through the first spine item; if its id matches no
			// manifest entry, imgHtml stays empty and the cover is null.
			String spineItemId = bookVO.getSpineItem(0);
			String imgHtml ="";
			ArrayList<BookVO.Manifest> manifestList = bookVO.getManifestList();

			// The cover image is taken from the document of the first spine item
			for (int j = 0; j < manifestList.size(); j++) {
				BookVO.Manifest manifest = manifestList.get(j);
				if(spineItemId.equals(manifest.id)) {
					imgHtml = manifest.href;
					imgHtml = basePath+ "/"+imgHtml;
					AppLogger.getInstance().debug("KitabooSDK","imgHtml: " + imgHtml);
					break;
				}
			}

			if (imgHtml != null && !"".equals(imgHtml)) {
				ImageParser cp = new ImageParser();
				coverImg = cp.getImagePath(imgHtml);
			}

			if(coverImg!=null && !"".equals(coverImg)){
				// The image path returned by ImageParser is resolved against basePath, not against
				// the folder of the HTML file it came from.
				coverImg = basePath+ "/" +coverImg;
				File file = new File(coverImg);

				if(file.exists()){
					bookVO.setCoverImg(FileUtils.readFileToByteArray(file));
				}
				else{
					bookVO.setCoverImg(null);
				}
			}
			else {
				bookVO.setCoverImg(null);
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			throw new DecryptException(e.getMessage());
		} catch (SAXException e) {
			e.printStackTrace();
			throw new DecryptException(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new DecryptException(e.getMessage());
		}





		return bookVO;
	}

	/**
	 * Either delegates to TocParser for the TOC document, or, without one, makes one chapter per
	 * spine item whose id appears in the manifest.
	 */
	public TableOfContent parseTableOfContent(BookVO book) throws DecryptException
	{
		AppLogger.getInstance().info("KitabooSDK","[METHOD] parseTableOfContent()");
		TableOfContent toc = new TableOfContent();

		if (tocPath == null || "".compareTo(tocPath) == 0)
		{
				// Without a TOC document, one chapter is built per spine item
				ContentParser contentParser = new ContentParser();

				try {
					for (int i = 0; i < book.getSpineList().size(); i++) {

						TableOfContent.Chapter chap = new TableOfContent.Chapter();

						String chapterHref = null;
						// No break here, so with duplicate manifest ids the last matching href
						// wins.
						for (int j = 0; j < book.getManifestList().size(); j++) {
							if (book.getSpineItem(i).compareTo(
									book.getManifestItem(j).id) == 0) {
								chapterHref = book.getManifestItem(j).href;
							}
						}


						if (chapterHref != null){
							chap.setHref(chapterHref);
							chap.setId(book.getSpineItem(i));
							String title = contentParser.parseTitle(basePath + chapterHref);
							chap.setTitle(title);
							// Numbers come from the spine position, so skipping an unmatched item
							// leaves a gap: spine items 1 and 3 matched give chapters "1" and "3".
							chap.setChapterNumber(String.valueOf(i+1));
							chap.setIndex(i);
							chap.setAnchor("");
							toc.addChapter(chap);
						}
					}
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
					throw new DecryptException(e.getMessage());
				} catch (SAXException e) {
					e.printStackTrace();
					throw new DecryptException(e.getMessage());
				} catch (IOException e) {
					e.printStackTrace();
					throw new DecryptException(e.getMessage());
				}
		}
		else {
			TocParser parser = new TocParser();
			try {
				toc = parser.parse(tocPath, book.getManifestList());
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
				throw new DecryptException(e.getMessage());
			} catch (SAXException e) {
				e.printStackTrace();
				throw new DecryptException(e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				throw new DecryptException(e.getMessage());
			}
		}
		return toc;
	}

	/**
	 * Looks for glossary.xml in the base folder; any parse error is printed and an empty list is
	 * returned, as when the file does not exist.
	 */
	public ArrayList<NoteRecord> parseGlossary(BookVO book) throws DecryptException
	{
		ArrayList<NoteRecord> glossary = new ArrayList<NoteRecord>();
		String glossaryPath = basePath + "glossary.xml";
		File glossaryFile = new File(glossaryPath);
		if(glossaryFile.exists())
		{
			try
			{
				FileInputStream inputStream = new FileInputStream(glossaryFile);
				GlossaryParser gParser = new GlossaryParser();
				glossary = gParser.parseGlossary(inputStream);
			}
			catch (Exception e)
			{
				e.printStackTrace();

			}
		}
		return glossary;
	}

	public String getBasePath() {
		return basePath;
	}

	/**
	 * Reads a file under the assets "Engine/" folder line by line, ending every line with "\n"; an
	 * IOException returns what was read so far, and any other exception returns "".
	 */
	private static String readAsset(Context c, String fileName){
		try {
			StringBuilder buf=new StringBuilder();
			try (InputStream json=c.getAssets().open("Engine/" + fileName)) {

				BufferedReader in=
						new BufferedReader(new InputStreamReader(json));
				String str;

				while ((str=in.readLine()) != null) {
					buf.append(str);
					buf.append("\n");
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}

			return buf.toString();
		} catch (Exception e) {

			return "";
		}
	}
	/**
	 * Decodes with the platform default charset, turns every line ending into '\n', and closes the
	 * stream when done.
	 */
	public static String readStream(InputStream s) throws Exception {
		BufferedReader r = new BufferedReader(new InputStreamReader(s));
		StringBuilder total = new StringBuilder();
		String line;
		while ((line = r.readLine()) != null) {
			total.append(line).append('\n');
		}
		r.close();
		return total.toString();
	}

	/**
	 * Reads the file at the path given as bookId and decrypts it with a key taken from
	 * hrefFileName; any failure, including a name shorter than four characters, is printed and ""
	 * is returned.
	 */
	public static String decryptContent(String bookId, Context context,String hrefFileName) throws DecryptException {


		String content = "";

		try {
			String key1 = hrefFileName.substring(0, hrefFileName.length() - 4);
			String key2 = null;


			// The key is the last four characters of the file name followed by the rest of it
			key2 = hrefFileName.substring(hrefFileName.length() - 4);
			// E.g. "chap1.html" gives key2 "html" and key1 "chap1.", so the key is "htmlchap1.".
			String key = (key2 + key1);

			File bookFile = new File(bookId);

			InputStream streamBook = new FileInputStream(bookFile);
			content = FileCipher.decryptInlineSegments(readStream(streamBook), key);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return content;
	}

	/**
	 * Looks for resource.xml in the base folder; GlossaryParser must run parseResources before
	 * getResources returns the list, and any failure leaves the list empty.
	 */
	public ArrayList<Resource> parseResources(BookVO book) throws DecryptException
	{
		ArrayList<Resource> resources = new ArrayList<Resource>();
		String resourcePath = basePath + "resource.xml";
		File resourceFile = new File(resourcePath);
		if(resourceFile.exists())
		{
			try
			{
				FileInputStream inputStream = new FileInputStream(resourcePath);
				GlossaryParser resourceParser = new GlossaryParser();
				resourceParser.parseResources(inputStream);
				resources = resourceParser.getResources();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return resources;
	}

	private static String matchImgSrc(String html) {

        String imgUrlPattern = "<[iI][mM][gG][^>]+[sS][rR][cC]\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
        Pattern linkPattern
                = Pattern.compile(imgUrlPattern);
        Matcher matcherTag= linkPattern.matcher(html);

        matcherTag.find();


        return html;
    }

	/**
	 * Builds the final page: records page breaks, picks a stylesheet, injects styles and scripts
	 * before "</head>", adds reader-setting classes to the html tag, and ends with a "BASE_PATH"
	 * marker followed by BASE_URL.
	 */
	private static String buildPageHtml(Context context,String content,String BASE_URL) {
		String assetstyle="";String assetRangeFix ="";String assetUGlyOST ="",assetScript ="";
		String assetuglyNote="",assetReadstiumCfi="";
		String head = "",googleTTS = "";

		org.jsoup.nodes.Document document = Jsoup.parse(content);
		document.getElementsByTag("script");
		Elements pageBreaks = document.getElementsByTag("span");
		// The page-break flag is only ever set to true here, never cleared, and only while
		// thumbnails are required.
		if(SDKManager.getInstance().isThumbnailRequired() && pageBreaks.size() > 0) {
			for (int i = 0; i < pageBreaks.size(); i++) {
				if (pageBreaks.get(i).attributes().get("title") != null && !pageBreaks.get(i).attributes().get("title").isEmpty() && pageBreaks.get(i).attributes().get("epub:type")!= null && pageBreaks.get(i).attributes().get("epub:type").equalsIgnoreCase("pagebreak")) {
					SDKManager.getInstance().setPageBreakAvailable(true);
				}
			}

		}

		// When enabled, the page is re-serialised by jsoup, so the injections below work on
		// jsoup's normalised markup.
		if (SDKManager.getInstance().isDocToStringEnableForEpub()) {
			content =document.toString();
		}



		try {

			// Four stylesheets: author-reflow or not, crossed with whether the reflow direction is
			// "HORIZONTAL".
			if(!SDKManager.getInstance().isAuthorReflow()) {
				assetstyle = readAsset(context, "StyleReflowableHorizontal.css");
				if(!SDKManager.getInstance().getReflowableEpubDirection().equalsIgnoreCase("HORIZONTAL")) {
					assetstyle = readAsset(context, "Style.css");

				}
			}else{
				assetstyle = readAsset(context, "StyleAuthorReflowableHorizontal.css");

				if(!SDKManager.getInstance().getReflowableEpubDirection().equalsIgnoreCase("HORIZONTAL")) {
					assetstyle = readAsset(context, "StyleAuthorReflow.css");

				}
			}

			String js_tag_begin = "<script>";
			String js_tag_end = "</script>";


			head = "<style>"+assetstyle+"</style>";
	        assetRangeFix = "<script>"+readAsset(context,"rangefix.js")+"</script>";
            assetScript = "<script>"+readAsset(context,"engineInterface.js")+"</script>";



			// Mobile and tablet use different copies of the same math script asset.
			if(SDKManager.getInstance().ismobile())
				assetUGlyOST = "<script>"+readAsset(context,"tex-mml-chtml.js")+"</script>";
			else
				assetUGlyOST = "<script>"+readAsset(context,"tex-mml-chtml-tab.js")+"</script>";

			googleTTS = "";


			if(SDKManager.getInstance().isGoogleTTSRequired())
			{ googleTTS = "<script>"+readAsset(context,"sre.js")+"</script>";}

			assetuglyNote = js_tag_begin + readAsset(context, "Bridge.js") + js_tag_end;
			// The Bridge script is followed by a call, wrapped by the script_tag_method_call
			// string resource, that sets both media overlay colours.
			String script_data = String.format(context.getString(R.string.script_tag_method_call), "setMediaOverlayStyleColors('#94cdff','#94cdff')");
			assetuglyNote = assetuglyNote + script_data;
			assetReadstiumCfi = "<script>"+readAsset(context,"readium-cfi.umd.js")+"</script>";
		}
		 catch (Exception e){
			e.printStackTrace();
			 }

	      // With Google TTS the speech script is injected instead of the MathJax one
	      content = content.replace("</head>", (SDKManager.getInstance().isGoogleTTSRequired() ?("\n"+"<base href= file://" + BASE_URL + "\">\n" + head+ "\n"+assetRangeFix+assetReadstiumCfi+googleTTS+assetuglyNote+"\n" +assetScript+ "\n" +"<meta name=\"viewport\" content=\"height=device-height, user-scalable=no\" />\n"+"</head>")
                :("\n"+"<base href= file://" + BASE_URL + "\">\n" + head + "\n"+assetRangeFix+assetReadstiumCfi+assetuglyNote+assetUGlyOST+"\n" +assetScript+ "\n" +"<meta name=\"viewport\" content=\"height=device-height, user-scalable=no\" />\n"+"</head>")));

        // All reader settings are read from "setting_panel_pref" under keys of the form
        // userID_bookID_setting, so each user and book keeps its own values.
        String theme = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref",
                KitabooSDKModel.getInstance().getUserID()+"_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_day_night_mode", "Day");

        String moreTags = (theme.equalsIgnoreCase("night") ? " nightMode" : (theme.equalsIgnoreCase("Sepia") ? " sepiaMode" : ""));
        String fontSize = Utils
				.getSharedPreferenceStringValue(context, "setting_panel_pref",
						KitabooSDKModel.getInstance().getUserID() + "_"
								+ SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size",
						"textSizeOne");
        String textAlignment = Utils
				.getSharedPreferenceStringValue(context, "setting_panel_pref",
						KitabooSDKModel.getInstance().getUserID() + "_"
								+ SDKManager.getInstance().getGetLocalBookData().getBookID() + "_text_alignment_mode", "0");
        // Codes 1 to 4 map to left, center, right and justify; the default "0" or any other value
        // adds no alignment class.
        textAlignment = textAlignment.equalsIgnoreCase("1") ? "alignLeft" : textAlignment.equalsIgnoreCase("2") ? "alignCenter" : textAlignment.equalsIgnoreCase("3") ? "alignRight" : textAlignment.equalsIgnoreCase("4") ? "alignJustify" : "";
        String lineSpacing = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", KitabooSDKModel.getInstance().getUserID()+"_"
				+ SDKManager.getInstance().getGetLocalBookData().getBookID() + "_line_spacing", "1");

        // Only the three listed spacings get a class; the default "1" adds none.
        if(lineSpacing.equals("1.4")) {
            lineSpacing="heightLevel1";
        } else if (lineSpacing.equals("1.6")) {
            lineSpacing="heightLevel2";
        } else if (lineSpacing.equals("1.8")) {
            lineSpacing="heightLevel3";
        } else {
            lineSpacing ="";
        }

        String font =
                Utils.getSharedPreferenceStringValue(context,
						"setting_panel_pref", KitabooSDKModel.getInstance().getUserID() + "_"
								+ SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_family", "1");

        // Only "sans" is renamed (to "osans"); unknown values, including the default "1", become
        // "Default".
        font = font.equals("sans") ? "osans" :
                font.equals("georgia") ? "georgia" :
                        font.equals("noto") ? "noto" :
                                font.equals("times") ? "times" :
                                        font.equals("arial") ? "arial" : "Default";

        if(SDKManager.getInstance().getSelectedLanguage()!=null && SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar")){
            }
            else if(SDKManager.getInstance().getSelectedLanguage()!=null && SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("hb")){
            }

        // Needs "<html " with a trailing space, so a bare "<html>" tag gets no classes; e.g.
        // night, georgia, no alignment or spacing and "textSizeOne" produce class=" nightMode
        // georgia    textSizeOne".
        content = content.replace("<html ", "<html class=\"" + moreTags + " " + font + " " + textAlignment + " " + lineSpacing +" "+" " +  fontSize +"\" ");

        String BASE_PATH_EP = "BASE_PATH";

		// The base path is appended after a marker at the end of the page
		content = content + BASE_PATH_EP + BASE_URL;
		return content;
	}

	/**
	 * Reads the file at path, decrypts it only when the global BookVO is encrypted, then builds
	 * the page with the file's parent folder plus "/" as base URL.
	 */
	public static String loadPage(String path,Context context,String hrefFileName) throws DecryptException
	{
		String content = "";
		reflowBaseUrl = SDKManager.getInstance().getBaseUrlReflowableEpub();

		try
		{
			// hrefFileName must have at least four characters; otherwise this throws before
			// anything is read and "" is returned.
			String key1 = hrefFileName.substring(0, hrefFileName.length() - 4);
			String key2 = null;


			// The key is the last four characters of the file name followed by the rest of it
			key2 = hrefFileName.substring(hrefFileName.length() - 4);
			String key = (key2 + key1);

			File bookFile = new File(path);
			InputStream streamBook = new FileInputStream(bookFile);
			content = readStream(streamBook);

		if(GlobalDataHolder.getInstance().getBookVO().isEncrypt()){
			content = FileCipher.decryptInlineSegments(content, key);
			content = matchImgSrc(content);
		}
			content = buildPageHtml(context, content, new File(path).getParent().toString() + "/");
		}
		catch(Exception e)
		{
			// A DecryptException is passed on to the caller; any other failure is printed and the
			// method returns whatever content held at that point.
			if (e instanceof DecryptException) {
				throw (DecryptException) e;
			}
			e.printStackTrace();

		}
		return content;
	}

	/** The href of the package's nav item (the manifest item with the "nav" property); toc.xhtml when it has none. */
	private static String navHref(Document opf) {
		NodeList items = opf.getElementsByTagName("item");
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			// Matches any properties value containing "nav", and the first such item wins.
			if (item.getAttribute("properties").contains("nav")) {
				return item.getAttribute("href");
			}
		}
		return "toc.xhtml";
	}
}

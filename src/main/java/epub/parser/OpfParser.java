/*
 * Reads EPUB package XML with a namespace-aware pull parser and fills a shared BookVO. parseOpf
 * handles two documents: on a container document it takes the rootfile path and derives opfPath,
 * opfDir and a base URL for fixed-layout pages; on the package document it records manifest items,
 * the spine and the layout type. parseBook opens opfPath and runs parseOpf on it, so it depends on
 * an earlier parseOpf pass over a container that has a rootfile element. Besides the BookVO,
 * results are stored in GlobalDataHolder and SDKManager.
 */
package epub.parser;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.datamodel.BookVO;
import android.util.Log;

import epub.EpubType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class OpfParser {
	private String basePath;
	private String opfPath;
	private String opfDir;
	BookVO book;
	private String text;
	private String currentTag;
	public OpfParser(String path, BookVO book) {
		this.basePath = path;
		this.book = book;
	}

	public void parseOpf(InputStream containerIns) {
		try {
			XmlPullParserFactory parserFactory = XmlPullParserFactory
					.newInstance();
			// With namespace awareness, getName and getAttributeName return local names, so
			// prefixed tags such as opf:item still match the checks below.
			parserFactory.setNamespaceAware(true);
			XmlPullParser parser = parserFactory.newPullParser();
			parser.setInput(containerIns, null); // default encoding
			int eventType = parser.getEventType();
			boolean prePaginatedSeen = false;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					currentTag = parser.getName();
					if (name.equalsIgnoreCase("rootfile")) {
						// The first attribute of rootfile is taken as the package path, relative
						// to basePath.
						String relativePath = parser.getAttributeValue(0);
						this.opfPath = basePath + "/" + relativePath;
						// A path without "/" gives an empty directory; e.g.
						// "OEBPS/content.opf" gives "OEBPS".
						int slashIndex = relativePath.indexOf("/");
						this.opfDir = slashIndex < 0 ? "" : relativePath.substring(0,
								slashIndex);
						// Everything up to and including the last slash: basePath "/books/b1" with
						// "OEBPS/content.opf" gives "/books/b1/OEBPS/".
						String newEPubFixedBaseUrl = opfPath.substring(0,
								opfPath.lastIndexOf("/") + 1);
						GlobalDataHolder.getInstance().setNewEPubFixedBaseUrl(newEPubFixedBaseUrl);
						GlobalDataHolder.getInstance().setFixedEpubPath(opfDir);
					} else if (name.equalsIgnoreCase("item")) {
						// Missing attributes stay as empty strings, so every item reaches the
						// manifest even without an id or href.
						int attrCount = parser.getAttributeCount();
						String id = "";
						String href = "";
						String mediaType = "";
						String mediaOverLay = "";
						String properties = "";
						for (int i = 0; i < attrCount; i++) {
							switch (parser.getAttributeName(i)) {
							case "id":
								id = parser.getAttributeValue(i);
								break;
							case "href":
								href = parser.getAttributeValue(i);
								break;
							case "media-type":
								mediaType = parser.getAttributeValue(i);
								break;
							case "media-overlay":
								mediaOverLay = parser.getAttributeValue(i);
								break;
							case "properties":
								properties = parser.getAttributeValue(i);
								break;
							}
						}
						// Any properties value containing "nav", such as "nav" or "scripted nav",
						// sets the navigation document href.
						if (properties.contains("nav")) {
							book.setNavHref(href);
						}

						book.addManifest(new BookVO().new Manifest(id, href,
								mediaType, mediaOverLay));

						Log.e("mediaType", mediaType);

						// Items whose media-type contains "smil" are also put in the SDK
						// media-overlay map under their id.
						if(id!=null && href!=null && mediaType.contains("smil")) {
							SDKManager.getInstance().getMediaOverlayMap().put(id, new BookVO().new Manifest(id, href,
									mediaType, mediaOverLay));
						}

						if ("css".equalsIgnoreCase(id)) {
							book.setCssPath(href);
						}
					} else if (name.equalsIgnoreCase("itemref")) {
						// Attributes are looked up with an empty namespace, so only unprefixed
						// idref and linear count. A missing linear attribute, or any value other
						// than "no" in any case, adds the idref to the spine in document order.
						String id = parser.getAttributeValue("", "idref");
						String linear = parser.getAttributeValue("", "linear");
						if(linear==null || !linear.equalsIgnoreCase("no") )
							book.addSpine(id);
					}

					break;
				case XmlPullParser.TEXT:
					// text keeps the latest text node, including whitespace between tags, for the
					// END_TAG branch to read.
					text = parser.getText();

					// Once "pre-paginated" is seen the book stays fixed layout; until then text
					// nodes mark it reflowable.
					if(text.equals("pre-paginated")){
						prePaginatedSeen = true;
						book.setmIsFixedLayout(true);
						book.setEpubType(EpubType.FIXEDLAYOUT);
					} else if (!prePaginatedSeen) {
						book.setmIsFixedLayout(false);
						book.setEpubType(EpubType.REFLOWABLE);
					}

					break;
				case XmlPullParser.END_TAG:
					// currentTag holds the latest start-tag name, not the name of the tag being
					// closed. So this fires when a creator element ends and again on later end
					// tags until the next start tag, each time with the latest text.
					if(currentTag.equalsIgnoreCase("creator")) {
						Log.e("TAG", "text: " + text);
						SDKManager.getInstance().setBookCreator(text);
					}
					break;
				default:
					break;
				}

				eventType = parser.next();

			}
		} catch (XmlPullParserException e) {
			// A parse or read error stops the loop; the BookVO keeps whatever was set before the
			// error.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public BookVO parseBook() {
		try {
			// opfPath is set only by the rootfile branch of an earlier parseOpf call.
			FileInputStream input = new FileInputStream(new File(opfPath));
			parseOpf(input);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The BookVO passed to the constructor is returned, also when opening the file fails.
		return book;
	}

}

/*
 * Builds a table of contents for an EPUB from either an NCX file or an HTML navigation document;
 * parseToc chooses between them by the path's extension. The NCX route parses with DOM and walks
 * navMap and navPoint elements recursively into numbered TableOfContentVO trees. The HTML route
 * parses with Jsoup, picks the nav elements typed toc and page-list, and walks their nested ol/li
 * lists. Page-list entries are not returned but pushed into SDKManager, as are chapter titles
 * matched against the caller's chapterTitles, and the static bookTitle carries a fallback title
 * between mapChapterTitle calls and across parseToc calls.
 */
package epub.parser;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.customui.toc.ThumbListVO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;
import org.w3c.dom.NodeList;

public class TocParser {
	/**
	 * Set to the nav document's title text, then to each matched chapter's title; unmatched
	 * chapters get whatever it holds at that moment.
	 */
	private static String bookTitle = "";

	public static ArrayList<TableOfContentVO> parseToc(long bookid,
													   String tocItemHref, final ArrayList<String> chapterTitles) {
		// The test is case-sensitive: only a lowercase ".ncx" ending takes the DOM route, and
		// anything else is read as HTML.
		if (tocItemHref.endsWith(".ncx")) {
			try {
				DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
				// external entities are not resolved while reading the NCX file
				try {
					documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException ignored) {
					// the platform parser does not support these features
				}
				DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

				org.w3c.dom.Document doc = documentBuilder.parse(new File(tocItemHref));
				// Any exception from parsing or walking is printed, and the method falls through
				// to return null.
				return parseNavDocument(doc, chapterTitles);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				org.jsoup.nodes.Document doc= Jsoup.parse(new File(tocItemHref), "UTF-8");
				return parseNavHtml(doc, chapterTitles);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * Maps each list entry's link href to its text in the SDK page-list map; entries without an a
	 * or span child are skipped.
	 */
	private static void mapPageList(Node node, ArrayList<String> chapterTitles) {
		ArrayList<Node> items = findListItems(node);

		if (items.size() == 0)
			return;

		for (Node liNode : items) {

			Node aNode = findLinkChild(liNode);
			if (aNode != null) {

				String linkUrl = aNode.attributes().get("href");
				String text = ((Element)aNode).text();

				SDKManager.getInstance().setPageListMap(linkUrl, text);

			}
		}
	}
	/**
	 * Looks only one level deep: li elements that are direct children of ol elements that are
	 * direct children of node. Deeper lists are reached when buildTocTree recurses on each li.
	 */
	private static ArrayList<Node> findListItems(Node node) {
		ArrayList<Node> nodes = new ArrayList<Node>();

		for (Node childNode : node.childNodes()) {
			if (childNode.nodeName().toLowerCase(Locale.getDefault()).trim().equals("ol")) {
				for (Node child : childNode.childNodes()) {
					if (child.nodeName().toLowerCase(Locale.getDefault()).trim().equals("li")) {
						nodes.add(child);
					}
				}
			}
		}

		return nodes;
	}

	public static ArrayList<TableOfContentVO> parseNavDocument(
			final org.w3c.dom.Document doc, ArrayList<String> chapterTitles) {

		ArrayList<TableOfContentVO> tocDataList = new ArrayList<TableOfContentVO>();
		NodeList navMapNodeList = doc.getElementsByTagName("navMap");
		// Without namespace awareness, DOM names keep their prefix, so lookups try the plain name
		// and then the "ncx:" form.
		if (navMapNodeList.getLength() == 0) { navMapNodeList = doc.getElementsByTagName("ncx:navMap"); }

		if (navMapNodeList != null && navMapNodeList.getLength() > 0) {

			org.w3c.dom.Element navMapElement = (org.w3c.dom.Element) navMapNodeList
					.item(0);

			List<org.w3c.dom.Element> navPoints = childElements(
					navMapElement, "navPoint");

			if(navPoints.size() == 0)
				navPoints = childElements(navMapElement, "ncx:navPoint");

			if (navPoints != null) {

				// Top-level entries are numbered "1", "2", ... in document order; fillNavPoint
				// extends these numbers for nested entries.
				int position = 1;
				for (int i = 0; i < navPoints.size(); i++) {
					final TableOfContentVO data = new TableOfContentVO();
					TocParser.fillNavPoint(navPoints.get(i), data,
							(position + ""));
					tocDataList.add(data);
					position++;
				}

				// The page list is searched only under the prefixed name "ncx:pageList" and only
				// when a navMap exists. Its ThumbListVO objects are not returned; fillPageTarget
				// collects them into SDKManager.
				navMapNodeList = doc.getElementsByTagName("ncx:pageList");
				if (navMapNodeList != null && navMapNodeList.getLength() > 0) {

					navMapElement = (org.w3c.dom.Element) navMapNodeList
							.item(0);
					navPoints = TocParser.childElements(navMapElement,
							"ncx:pageTarget");
					if (navPoints != null) {
						position = 1;
						for (int i = 0; i < navPoints.size(); i++) {
							final ThumbListVO data = new ThumbListVO();
							TocParser.fillPageTarget(navPoints.get(i), data,
									"" + position);
							position++;
						}
					}
				}
			}

		}

		return tocDataList;
	}

	/**
	 * Returns null when no nav is typed toc or when its list has no items.
	 */
	private static ArrayList<TableOfContentVO> parseNavHtml(final org.jsoup.nodes.Document doc, ArrayList<String> chapterTitles) {

		ArrayList<TableOfContentVO> children = null;
		Elements navList = doc.select("nav");
		if(doc.getElementsByTag("title") != null){
			bookTitle = doc.getElementsByTag("title").text();
		}

		boolean htmlToc = false;
		Element tocNode = null;
		// The first nav with an attribute whose key contains ":type" and whose value is exactly
		// "toc", e.g. epub:type="toc", becomes the TOC; the page-list search below works the same
		// way.
		for(int i=0; i< navList.size() && !htmlToc;i++){
			Element navNode = navList.get(i);
			List<Attribute> attrList = navNode.attributes().asList();
			for(int j=0;j<attrList.size();j++){
				Attribute attr = attrList.get(j);
				if(attr.getKey().contains(":type") && attr.getValue().equals("toc")){
					tocNode = navNode;
					htmlToc = true;
					break;
				}
			}

		}

		boolean htmlPgList = false;
		Element pgListNode = null;
		for(int i=0; i< navList.size() && !htmlPgList;i++){
			Element navNode = navList.get(i);
			List<Attribute> attrList = navNode.attributes().asList();
			for(int j=0;j<attrList.size();j++){
				Attribute attr = attrList.get(j);
				if(attr.getKey().contains(":type") && attr.getValue().equals("page-list")){
					pgListNode = navNode;
					htmlPgList = true;
					break;
				}
			}

		}
		// The page list is mapped before the TOC tree is built.
		if(pgListNode != null){
			mapPageList(pgListNode, chapterTitles);
		}

		if (tocNode != null) {
			children = buildTocTree(tocNode, chapterTitles);
		}

		return children;

	}

	/**
	 * Scans direct children only and compares the full node name, prefix included; returns an
	 * empty list when none match.
	 */
	private static List<org.w3c.dom.Element> childElements(
			final org.w3c.dom.Element navMapElement, final String name) {
		final List<org.w3c.dom.Element> elements = new ArrayList<org.w3c.dom.Element>();

		for (org.w3c.dom.Node currentNode = navMapElement.getFirstChild(); currentNode != null; currentNode = currentNode
				.getNextSibling()) {
			if (currentNode.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE
					&& name.equals(currentNode.getNodeName()))
				elements.add((org.w3c.dom.Element) currentNode);
		}

		return elements;
	}

	private static void fillNavPoint(org.w3c.dom.Element navPointElement,
			final TableOfContentVO data, final String dataPosition) {

		// The title is the whole text content of the first navLabel, including any whitespace
		// around its text child.
		List<org.w3c.dom.Element> navPoints = childElements(navPointElement,
				"navLabel");
		if (navPoints.size() == 0)
			navPoints = childElements(navPointElement, "ncx:navLabel");

		if (navPoints != null && navPoints.size() > 0) {
			data.setTitle(navPoints.get(0).getTextContent());
		}

		data.setTOCDataPosition(dataPosition);

		navPoints = childElements(navPointElement, "content");
		if (navPoints.size() == 0)
			navPoints = childElements(navPointElement, "ncx:content");

		if (navPoints != null && navPoints.size() > 0) {
			final String contentSrc = navPoints.get(0).getAttribute("src");
			// src "ch1.xhtml#sec2" gives base "ch1.xhtml" and anchor "sec2"; without "#" only the
			// base is set.
			final String[] results = contentSrc.split("#");
			data.setmBaseUrl(results[0]);
			if (results.length > 1) {
				data.setmAnchor(results[1]);
			}
		}
		navPoints = childElements(navPointElement, "navPoint");
		if (navPoints.size() == 0)
			navPoints = childElements(navPointElement, "ncx:navPoint");

		if (navPoints != null) {
			for (int i = 0; i < navPoints.size(); i++) {
				final TableOfContentVO childData = new TableOfContentVO();
				// Children are numbered from the parent: the third child of "2" is "2.3", and its
				// first child is "2.3.1". The recursive call then sets the same position again.
				childData.setTOCDataPosition(data.getTOCPosition() + "." + (i+1));
				data.getChildren().add(childData);
				TocParser.fillNavPoint(navPoints.get(i), childData,
						childData.getTOCPosition());
			}
		}
	}

	/**
	 * A page target is added to the SDK thumbnail list only when its ncx:navLabel/ncx:text has a
	 * first child; otherwise it is dropped even if src was set.
	 */
	private static void fillPageTarget(org.w3c.dom.Element pageElement,
			final ThumbListVO data, final String dataPosition) {

		List<org.w3c.dom.Element> contents = childElements(pageElement,
				"ncx:content");

		if (contents != null && contents.size() > 0) {
			final org.w3c.dom.Element content = contents.get(0);
			if (content.hasAttribute("src")) {
				data.setSrc(content.getAttribute("src"));
			}
		}

		contents = childElements(pageElement, "ncx:navLabel");
		if (contents != null && contents.size() > 0) {
			contents = childElements(contents.get(0), "ncx:text");
			if (contents != null && contents.size() > 0) {
				final org.w3c.dom.Element content = contents.get(0);
				if (content.getFirstChild() != null) {
					data.setText(content.getFirstChild().getTextContent());
					data.setValue(pageElement.getAttribute("value"));
					SDKManager.getInstance().getThumnailPage().add(data);
				}
			}
		}
	}

	/**
	 * Recurses through nested lists: each li is searched again for an inner ol, which gives its
	 * children. An li without an a or span child is skipped along with its whole subtree. Returns
	 * null when the node has no list items, which leaves a leaf's children untouched.
	 */
	private static ArrayList<TableOfContentVO> buildTocTree(Node navDoc, ArrayList<String> chapterTitles) {
		ArrayList<Node> items = findListItems(navDoc);

		if (items.size() == 0)
			return null;

		ArrayList<TableOfContentVO> list = new ArrayList<TableOfContentVO>();

		for (Node liNode : items) {
			final TableOfContentVO data = new TableOfContentVO();

			Node aNode = findLinkChild(liNode);
			if (aNode != null) {

				String linkUrl = aNode.attributes().get("href");
				String text = ((Element)aNode).text();
				String[] linkArr = linkUrl.split("#");

				String baseUrl = linkArr[0];

				// Chapter titles are mapped only when the caller supplies a non-empty list.
				if(chapterTitles != null && !chapterTitles.isEmpty()){
					mapChapterTitle(baseUrl, text, chapterTitles);
				}

				ArrayList<TableOfContentVO> children = buildTocTree(liNode, chapterTitles);
				if (children != null) {
					data.setChildren(children);
				}
				data.setTitle(text);
				data.setmBaseUrl(baseUrl);
				if(linkArr.length>1){
					data.setmAnchor(linkArr[1]);
				}
				list.add(data);
			}
		}
		return list;
	}

	/**
	 * Strips ".xhtml" from the link and walks chapterTitles in order, skipping entries already in
	 * the SDK map. Each entry before the match is stored with the current bookTitle; the match
	 * stores title, which becomes the new bookTitle. Example: for titles ["cover","ch01","ch02"]
	 * and link "ch01.xhtml" titled "One", cover gets the old bookTitle, ch01 gets "One", and the
	 * loop stops. With no match, every unmapped entry gets bookTitle.
	 */
	private static void mapChapterTitle(String chapterName, String title, ArrayList<String> chapterTitles)
	{
		String chapter = chapterName.replace(".xhtml", "");
		int i = 0;
		try
		{
			for (;i <= chapterTitles.size() - 1; i++)
			{
				if (!SDKManager.getInstance().getTocChapterTitleMap().containsKey(chapterTitles.get(i)))
				{
					if (chapter.equalsIgnoreCase(chapterTitles.get(i)))
					{
						SDKManager.getInstance().setTocChapterTitleMap(chapter, title);
						bookTitle = title;
						break;
					}
					else
					{
						SDKManager.getInstance().setTocChapterTitleMap(chapterTitles.get(i), bookTitle);
					}
				}

			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the last direct child named a or span, so when both appear the later one wins;
	 * returns null when neither exists.
	 */
	private static Node findLinkChild(Node parentNode) {
		Node aNode = null;
		for (Node childNode : parentNode.childNodes()) {
			if ("a".equals(childNode.nodeName().toLowerCase(Locale.getDefault()).trim()) || "span".equals(childNode.nodeName().toLowerCase(Locale.getDefault()).trim())) {
				aNode = childNode;
			}
		}
		return aNode;
	}
}

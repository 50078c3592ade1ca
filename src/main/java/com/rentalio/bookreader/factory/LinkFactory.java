/*
 * Picks or makes the view that shows a link on a page, and reads the activity type from a link's
 * properties XML. createAssetView reuses a view the link already holds, so a link keeps one player
 * or glossary view across calls. The glossary and inline views it makes are stored back into the
 * link for that reason, while a plain LinkView is made anew on each call.
 */
package com.rentalio.bookreader.factory;

import android.content.Context;
import android.view.View;

import com.rentalio.bookreader.views.link.GlossaryView;
import com.rentalio.bookreader.views.link.InlineVideoAnimationPlayer;
import com.rentalio.bookreader.views.link.InlineVideoPlayer;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.bookreader.views.link.XMLStringParser;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import display.HighlightDisplay;

/**
 * Builds the view a link shows on a page.
 */
public class LinkFactory {

    /**
     * The view for a link: the view the link already holds (inline player, drop-down, fill in the
     * blank, glossary ...) when it has one; else a glossary link's {@link GlossaryView}, an inline
     * video's player in the page ({@link InlineVideoAnimationPlayer} for a 3D animation), which the
     * link then holds, or a plain {@link LinkView} (the link's hot spot). The view gets the book and
     * the link's data.
     */
    public static HighlightDisplay createAssetView(Context context, LinkVO linkVO, View linkView, boolean flag,
                                                   KitabooFixedBook book) {
        // With no link there is no view, and callers get null.
        if (linkVO == null) {
            return null;
        }
        HighlightDisplay asset;
        // This check comes first, so a stored view wins over the link's type.
        if (linkView instanceof HighlightDisplay) {
            asset = (HighlightDisplay) linkView;
        } else if (linkVO.getType() == LinkVO.LinkType.GLOSSARY) {
            asset = new GlossaryView(context);
            linkVO.setLinkView(null, null, null, null, null, (GlossaryView) asset, null, null);
        } else if (linkVO.isInline() && linkVO.is3dAnimation()) {
            asset = new InlineVideoAnimationPlayer(context, false);
            linkVO.setLinkView(null, null, null, null, null, null, null, (InlineVideoAnimationPlayer) asset);
        } else if (linkVO.isInline() || linkVO.getType() == LinkVO.LinkType.INLINE_VIDEO) {
            asset = new InlineVideoPlayer(context, false);
            linkVO.setLinkView(null, null, (InlineVideoPlayer) asset, null, null, null, null, null);
        } else {
            asset = new LinkView(context);
        }
        asset.setBookInfo(book);
        asset.setData(linkVO, flag);
        return asset;
    }

    /**
     * The type of an activity injection (e.g. "dropdown", "input") from the &lt;type&gt; of the first
     * &lt;activity&gt; in the link's properties XML; "" when there is none.
     */
    public static String getActivityType(String properties) {
        Document document = XMLStringParser.getXmlParser().getDomElement(properties);
        // A parse failure gives no document, so the result is "".
        if (document == null) {
            return "";
        }
        // The first type element anywhere in the document is used, in document order.
        NodeList types = document.getElementsByTagName("type");
        if (types.getLength() == 0 || types.item(0).getTextContent() == null) {
            return "";
        }
        // Surrounding whitespace is removed, so a type written with spaces around dropdown gives
        // dropdown.
        return types.item(0).getTextContent().trim();
    }
}

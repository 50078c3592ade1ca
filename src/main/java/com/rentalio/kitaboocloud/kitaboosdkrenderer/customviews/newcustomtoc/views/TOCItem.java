/*
 * Wraps a TOC entry as a row and builds its whole subtree at construction. Each child entry
 * becomes a TOCItem one level deeper, numbered by its index among its siblings, and so on
 * recursively.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.newcustomtoc.views;

import com.rentalio.customui.toc.TableOfContentVO;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of contents row: the TOC entry it shows, with one child row for each of the entry's
 * children, one level deeper.
 */
public class TOCItem extends RecyclerViewItem {

    private final TableOfContentVO tocData;

    public TOCItem(TableOfContentVO tocData, int level, int position) {
        super(level);
        this.tocData = tocData;
        setPosition(position);
        // An entry with null children becomes a leaf, exactly like one with an empty list.
        if (tocData.getChildren() != null) {
            List<TOCItem> childItems = new ArrayList<>();
            for (int i = 0; i < tocData.getChildren().size(); i++) {
                childItems.add(new TOCItem(tocData.getChildren().get(i), level + 1, i));
            }
            addChildren(childItems);
        }
    }

    public TableOfContentVO getTocData() {
        return tocData;
    }
}

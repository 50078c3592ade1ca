/*
 * Builds the tree in two passes: the first clears old children and indexes entries by TOC
 * position, the second attaches each entry to the entry its parent id names.
 */
package app.fixedlayout;

import com.rentalio.customui.toc.TableOfContentVO;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Turns the book's flat table of contents (rows of the ToC table, each with its id kept as the
 * TOC position and its parent's id) into a tree: the top entries in book order, each holding its
 * children.
 */
public class TocBuilder {

    public ArrayList<TableOfContentVO> build(ArrayList<TableOfContentVO> entries) {
        ArrayList<TableOfContentVO> roots = new ArrayList<TableOfContentVO>();
        if (entries == null) {
            return roots;
        }
        HashMap<String, TableOfContentVO> byId = new HashMap<String, TableOfContentVO>();
        for (TableOfContentVO entry : entries) {
            entry.getChildren().clear();
            // Entries with no position can't be parents; when two share a position, the later one
            // is the parent found.
            if (entry.getTOCPosition() != null && !entry.getTOCPosition().isEmpty()) {
                byId.put(entry.getTOCPosition(), entry);
            }
        }
        for (TableOfContentVO entry : entries) {
            TableOfContentVO parent = byId.get(String.valueOf(entry.getParentId()));
            // A parent id naming no entry, or the entry itself, makes it a root; roots and
            // children keep input order, e.g. 1 (parent 0), 2 (parent 1) and 3 (parent 0) give
            // roots 1 and 3, with 2 under 1.
            if (parent != null && parent != entry) {
                parent.getChildren().add(entry);
            } else {
                roots.add(entry);
            }
        }
        return roots;
    }
}

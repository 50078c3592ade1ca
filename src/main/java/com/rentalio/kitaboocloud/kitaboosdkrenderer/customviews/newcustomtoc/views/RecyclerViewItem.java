/*
 * A node in a tree of rows that MultiLevelRecyclerView flattens into a list. The level says how
 * deep the row sits, the expanded flag says whether its children are currently in the list, and
 * children holds the rows inserted when it opens.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.newcustomtoc.views;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a multi level list: its nesting level (0 for top rows), its position among its
 * siblings, whether its children are shown, and the child rows themselves.
 */
public class RecyclerViewItem {

    private int level;
    private int position;
    private boolean expanded = false;
    private List<RecyclerViewItem> children = new ArrayList<>();

    public RecyclerViewItem(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * The list is created with the item and never replaced, so this is true exactly when
     * addChildren has added at least one row.
     */
    public boolean hasChildren() {
        return children != null && !children.isEmpty();
    }

    public List<RecyclerViewItem> getChildren() {
        return children;
    }

    public void addChildren(List<? extends RecyclerViewItem> items) {
        children.addAll(items);
    }
}

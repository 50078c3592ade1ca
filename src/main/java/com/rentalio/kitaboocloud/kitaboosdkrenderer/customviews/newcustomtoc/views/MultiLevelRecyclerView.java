/*
 * Shows a vertical list whose rows open and close in place. It edits the adapter's own list of
 * RecyclerViewItem rows directly, then tells the adapter exactly which range changed, so only
 * those rows update. Both constructors set a LinearLayoutManager.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.newcustomtoc.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.newcustomtoc.adapters.MultiLevelTOCAdapter;

import java.util.List;

/**
 * A recycler view over a MultiLevelTOCAdapter whose rows open and close: opening a row inserts
 * its children right below it, closing it removes every deeper row below it.
 */
public class MultiLevelRecyclerView extends RecyclerView {

    public MultiLevelRecyclerView(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public MultiLevelRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void toggleItemsGroup(int position) {
        // Does nothing for NO_POSITION or when the adapter is not a MultiLevelTOCAdapter.
        if (position == NO_POSITION || !(getAdapter() instanceof MultiLevelTOCAdapter)) {
            return;
        }
        MultiLevelTOCAdapter adapter = (MultiLevelTOCAdapter) getAdapter();
        List<RecyclerViewItem> items = adapter.getRecyclerViewItemList();
        RecyclerViewItem item = items.get(position);
        if (item.isExpanded()) {
            int end = position + 1;
            // Walks forward over every following row that is deeper than this one and clears its
            // expanded flag, so those rows come back closed next time. Example: for rows at levels
            // 0,1,2,1,0 with the first one collapsed, end stops at index 4, removed is 3, and
            // indices 1 to 3 are taken out.
            while (end < items.size() && items.get(end).getLevel() > item.getLevel()) {
                items.get(end).setExpanded(false);
                end++;
            }
            int removed = end - position - 1;
            items.subList(position + 1, end).clear();
            item.setExpanded(false);
            adapter.notifyItemRangeRemoved(position + 1, removed);
        } else if (item.hasChildren()) {
            // Opening inserts only the direct children; grandchildren appear when each child is
            // opened in turn.
            items.addAll(position + 1, item.getChildren());
            item.setExpanded(true);
            adapter.notifyItemRangeInserted(position + 1, item.getChildren().size());
        }
        adapter.notifyItemChanged(position);
    }
}

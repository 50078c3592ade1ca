package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.newcustomtoc.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.newcustomtoc.views.RecyclerViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 *<p>
 * This class will implement multi level Recycler, extend it and make changes accordingly.
 */
public abstract class MultiLevelTOCAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared row list; its size and each row's level drive item count and view type.
     */
    List<RecyclerViewItem> recyclerViewItemList = new ArrayList<>();

    /**
     * @param recyclerViewItemList list of recycler view items
     */

    public MultiLevelTOCAdapter(List<?> recyclerViewItemList) {
        // Only the first element is type-checked; an empty list is accepted as-is.
        if (recyclerViewItemList.isEmpty() || recyclerViewItemList.get(0) instanceof RecyclerViewItem) {
            this.recyclerViewItemList = (List<RecyclerViewItem>) recyclerViewItemList;
        } else
            throw new IllegalArgumentException("Please Add Items Of Class extending RecyclerViewItem");
    }

    /**
     * Replaces the list reference without notifying the adapter; callers must trigger a refresh
     * themselves.
     */
    public void setRecyclerViewItemList(List<RecyclerViewItem> list) {
        this.recyclerViewItemList = list;
    }

    @Override
    public int getItemCount() {
        return recyclerViewItemList.size();
    }

    @Override
    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's nesting level, so each level gets its own recycled holder
        // pool.
        return recyclerViewItemList.get(position).getLevel();
    }

    public List<RecyclerViewItem> getRecyclerViewItemList() {
        return recyclerViewItemList;
    }

}

package com.rentalio.kitaboocloud.bookshelf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.views.BookView;

import java.util.ArrayList;

/**
 * BaseGridAdapter for BookView in the GridView.
 *
 * @see BookView
 */
public class BaseGridAdapter extends BaseAdapter {
    /**
     * Adapter for BookView items in a GridView.
     */
    private ArrayList<? extends IBook> _bookColl;

    private boolean state = false;

    public void setEditmode(boolean state) {
        this.state = state;
    }

    public void setData(ArrayList<? extends IBook> bookColl) {
        this._bookColl = bookColl;
    }

    /*
     *
     * Get total count of book.
     */
    @Override
    public int getCount() {
        // Throws until setData has been called with a list.
        return _bookColl.size();
    }

    /*
     *
     * Get a book.
     */
    @Override
    public Object getItem(int position) {
        return _bookColl.get(position);
    }

    /*
     *
     * Get the item id, which is the position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /***
     * Get a View that displays the data at the specified position in the data set.
     *
     * @param position respective to the data set.
     * @param bookView the old view; it is not reused, a new view is always created.
     *
     * @param parent is the parent that this view will be eventually attached to.
     *
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getView(int position, View bookView, ViewGroup parent) {

        // A new BookView is built on every call and the recycled view is ignored, so no old state
        // has to be cleared.
        bookView = new BookView(parent.getContext(), _bookColl.get(position).getCurrentState(), _bookColl.get(position));
        // 2-pixel padding on each side.
        bookView.setPadding(2, 2, 2, 2);
        ((BookView) bookView).setData(_bookColl.get(position));
        ((BookView) bookView).setEditMode(state);
        return bookView;
    }

}

/*
 * Feeds a horizontal list of a collection's books, building a new BookCollectionInnerBookView for
 * every position rather than reusing convertView. The constructor used picks the host view: a
 * BookCollectionPreviewLayout with a custom book id, or a BookCollectionMobilePreviewActivity with
 * an empty custom id. getView hands each view whichever host is set. setData swaps the list and
 * setSelectedItem records a book; both redraw every row. The selected row is found by comparing
 * getBookID values.
 */
package com.rentalio.kitaboocloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.views.BookCollectionInnerBookView;
import com.rentalio.kitaboocloud.views.BookCollectionMobilePreviewActivity;
import com.rentalio.kitaboocloud.views.BookCollectionPreviewLayout;

import java.util.ArrayList;

/**
 * The horizontal list of the books inside a collection, on the collection previews (tablet and
 * phone): one BookCollectionInnerBookView a book, the selected book marked as selected.
 */
public class InnerBookCollectionAdapter extends BaseAdapter {

    private ArrayList<IBook> mBooks;
    private final Context mContext;
    /**
     * Null when the mobile constructor was used; getView tests this field to decide which host to
     * pass.
     */
    private BookCollectionPreviewLayout mPreviewLayout;
    private BookCollectionMobilePreviewActivity mMobilePreview;
    private final String mCustomBookID;
    private IBook mSelectedItem;

    public InnerBookCollectionAdapter(ArrayList<IBook> books, Context context, BookCollectionPreviewLayout previewLayout, String customBookID) {
        mBooks = books;
        mContext = context;
        mPreviewLayout = previewLayout;
        mCustomBookID = customBookID;
    }

    public InnerBookCollectionAdapter(ArrayList<IBook> books, Context context, BookCollectionMobilePreviewActivity mobilePreview) {
        mBooks = books;
        mContext = context;
        mMobilePreview = mobilePreview;
        mCustomBookID = "";
    }

    public void setData(ArrayList<IBook> books) {
        mBooks = books;
        notifyDataSetChanged();
    }

    public void setSelectedItem(IBook book) {
        mSelectedItem = book;
        notifyDataSetChanged();
    }

    public IBook getSelectedItem() {
        return mSelectedItem;
    }

    @Override
    public int getCount() {
        // A null list counts as no rows, so getView and getItem are not asked for any position.
        return mBooks == null ? 0 : mBooks.size();
    }

    @Override
    public IBook getItem(int position) {
        return mBooks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The book's own id serves as the row id.
        return mBooks.get(position).getBookID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IBook book = mBooks.get(position);
        BookCollectionInnerBookView view;
        if (mPreviewLayout != null) {
            view = new BookCollectionInnerBookView(mContext, book.getCurrentState(), book, mPreviewLayout, mCustomBookID);
        } else {
            view = new BookCollectionInnerBookView(mContext, book.getCurrentState(), book, mMobilePreview, mCustomBookID);
        }
        // Each view receives the whole collection as well as its own book and position.
        view.setCollectionBookArray(mBooks);
        view.setData(book, position);
        // Marks the row whose book id equals the selected book's id; with no selection, no row is
        // marked.
        view.setSelected(mSelectedItem != null && mSelectedItem.getBookID() == book.getBookID());
        return view;
    }
}

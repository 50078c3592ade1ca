/*
 * Each category row is built in code as a bold title above a nested RecyclerView. Every bind
 * creates a fresh BookshelfEnhancedSearchAdapterItem for that category's books, set up with the
 * current search origin, query and sort order. The row adapters it creates are collected in
 * mRowAdapters, so download-complete, download-interrupted and delete events reach each of them.
 * setData and setSortingOrder empty that list, so the caller must rebind the rows afterwards for
 * them to receive events again.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.search;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;

import java.util.ArrayList;

/**
 * The results of the bookshelf's enhanced search: one row a category, titled with the category
 * name, holding that category's matching books in a horizontal BookshelfEnhancedSearchAdapterItem.
 * Download and delete news from the previews are passed on to every row.
 */
public class EnhancedSearchAdapter extends RecyclerView.Adapter<EnhancedSearchAdapter.CategoryHolder> {

    private final Context mContext;
    /**
     * May be null; getItemCount then reports zero rows.
     */
    private ArrayList<UserCategoryVO> mCategories;
    private boolean mIsFromLocalSearch;
    /**
     * Stays empty until setData supplies the query handed to each row adapter.
     */
    private String mSearchQuery = "";
    /**
     * Null until setSortingOrder is called; binding then falls back to the stored "sortBy"
     * preference.
     */
    private String mSortingOrder;
    /**
     * Holds every row adapter created by a bind since the last clear. A row rebound while
     * scrolling adds another entry, so one category can appear here more than once.
     */
    private final ArrayList<BookshelfEnhancedSearchAdapterItem> mRowAdapters = new ArrayList<>();

    public EnhancedSearchAdapter(Context context, ArrayList<UserCategoryVO> categories) {
        mContext = context;
        mCategories = categories;
    }

    /**
     * Replaces the categories and the search context and forgets the old row adapters. It sends no
     * notify call, so the caller has to refresh the list before new rows are built.
     */
    public void setData(ArrayList<UserCategoryVO> categories, boolean isFromLocalSearch, String searchQuery) {
        mCategories = categories;
        mIsFromLocalSearch = isFromLocalSearch;
        mSearchQuery = searchQuery;
        mRowAdapters.clear();
    }

    static class CategoryHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final RecyclerView books;

        CategoryHolder(LinearLayout row, TextView title, RecyclerView books) {
            super(row);
            this.title = title;
            this.books = books;
        }
    }

    /** The sort order the rows are built with from now on. */
    public void setSortingOrder(String sortingOrder) {
        mSortingOrder = sortingOrder;
        // The old row adapters were built with the previous order, so they are dropped; rows built
        // at the next rebind use the new one.
        mRowAdapters.clear();
    }

    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(parent.getContext());
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        row.addView(title);
        RecyclerView books = new RecyclerView(parent.getContext());
        books.setLayoutManager(new LinearLayoutManager(parent.getContext(),
                Utils.isMobile(mContext) ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL, false));
        row.addView(books, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CategoryHolder(row, title, books);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryHolder holder, int position) {
        UserCategoryVO category = mCategories.get(position);
        holder.title.setText(category.getCatagoryName());
        ArrayList<UserBookVO> books = new ArrayList<>();
        // A category with no book list yields an empty row adapter rather than failing. Every
        // entry is cast to UserBookVO, so any other IBook implementation throws ClassCastException
        // here.
        if (category.getUserCategoryBooks() != null) {
            for (IBook book : category.getUserCategoryBooks()) {
                books.add((UserBookVO) book);
            }
        }
        BookshelfEnhancedSearchAdapterItem rowAdapter = new BookshelfEnhancedSearchAdapterItem(mContext, books,
                mSortingOrder != null ? mSortingOrder : Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "sortBy", ""));
        rowAdapter.setData(mIsFromLocalSearch, mSearchQuery);
        mRowAdapters.add(rowAdapter);
        holder.books.setAdapter(rowAdapter);
    }

    @Override
    public int getItemCount() {
        return mCategories == null ? 0 : mCategories.size();
    }

    public void downloadCompleted(IBook book) {
        // The event goes to every collected row adapter, whichever category holds the book.
        for (BookshelfEnhancedSearchAdapterItem rowAdapter : mRowAdapters) {
            rowAdapter.downloadCompleted(book);
        }
    }

    public void searchMoreInfoDownloadIntrrupted(IDownloadable downloadable) {
        for (BookshelfEnhancedSearchAdapterItem rowAdapter : mRowAdapters) {
            rowAdapter.searchMoreInfoDownloadIntrrupted(downloadable);
        }
    }

    public void bookFromSearchMoreInfoDeleted() {
        for (BookshelfEnhancedSearchAdapterItem rowAdapter : mRowAdapters) {
            rowAdapter.bookFromSearchMoreInfoDeleted();
        }
    }
}

/*
 * Adapter for a horizontal RecyclerView row of books that builds one BookCollectionBookView per
 * book. Each position is its own view type, so a holder is created for a specific book and then
 * filled by onBindViewHolder through setData. setObjects swaps the backing list, and
 * setCurrentObjectObjects marks matching books as downloading in place; neither notifies the
 * RecyclerView, so callers must do that. setSelectedItem records the chosen book and builds the
 * triangle drawable, whose color depends on the collection type and the tab.
 */
package com.rentalio.kitaboocloud.bookshelf;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.BookCollectionBookView;
import com.rentalio.kitaboocloud.views.EquiTriangleDrawable;

import java.util.ArrayList;

/**
 * AllViewHorizontalAdapter for A-Z BookCollectionBookView .
 *
 * @see BookCollectionBookView
 */
public class AllViewHorizontalAdapter extends RecyclerView.Adapter<AllViewHorizontalAdapter.ViewHolder> {
    private final BookShelfTabFragment mTabBookShelfFragmentListner;
    IBook mSelectedBook;
    BookCollectionCategoryGroupView grpView;
    EquiTriangleDrawable drawTriangle;
    private boolean hideArrowOnClose = false;
    private Context mContext;
    /**
     * Starts empty; setObjects replaces the reference with the caller's list, so changes made
     * through either side are shared.
     */
    private ArrayList<UserBookVO> mObjects = new ArrayList<>();
    String customBookID;
    private final boolean isCurrentTabIsRecentlyViewOrDownload;

    public AllViewHorizontalAdapter(BookCollectionCategoryGroupView grpView, Context ctx, String customBookID, boolean isCurrentTabIsRecentlyViewOrDownload, BookShelfTabFragment tabBookShelfFragmentListner) {
        this.grpView = grpView;
        this.mContext = ctx;
        this.customBookID = customBookID;
        this.isCurrentTabIsRecentlyViewOrDownload = isCurrentTabIsRecentlyViewOrDownload;
        this.mTabBookShelfFragmentListner = tabBookShelfFragmentListner;
    }

    @Override
    public AllViewHorizontalAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each position is its own view type, so the item view is built for the book at that position.
        UserBookVO book = mObjects.get(mObjects.size() > viewType ? viewType : mObjects.size() - 1);
        // A non-empty customBookID selects the constructor that takes it; group and tab positions
        // are passed as 0 in either case.
        View vCollectionBookView = customBookID != null && !customBookID.isEmpty()
                ? new BookCollectionBookView(0, 0, parent.getContext(), book.getCurrentState(), book, grpView, customBookID, isCurrentTabIsRecentlyViewOrDownload, mTabBookShelfFragmentListner)
                : new BookCollectionBookView(0, 0, parent.getContext(), book.getCurrentState(), book, grpView, isCurrentTabIsRecentlyViewOrDownload, mTabBookShelfFragmentListner);
        return new AllViewHorizontalAdapter.ViewHolder(vCollectionBookView);
    }

    @Override
    public void onBindViewHolder(final AllViewHorizontalAdapter.ViewHolder holder, final int position) {
        try {
            // Positions past the end are clamped to the last book: with 3 books, position 5 binds
            // index 2. With an empty list the index is -1, get throws, and the catch below only
            // logs it.
            int trasformPosition = mObjects.size() > position ? position : mObjects.size() - 1;
            BookCollectionBookView bookCollectionBookView = (BookCollectionBookView) holder.itemView;
            bookCollectionBookView.setData(0, mObjects.get(trasformPosition), trasformPosition, bookCollectionBookView);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mObjects.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids and view types both equal the position, so a holder is only reused for the same
        // position.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Unlike binding, this lookup is not clamped and throws for a position outside the list.
     */
    public IBook getItem(int position) {
        return mObjects.get(position);
    }

    public void setSelectedItem(IBook book) {

        // A null book restores the selection from the last selected collection position; -1 or a
        // position outside the list leaves the selection unchanged.
        if (book == null) {
            final int lastSelectedCollectionPosition =
                    GlobalBookPositionManager.getInstance().getLastSelectedCollectionPosition();
            if (lastSelectedCollectionPosition != -1) {
                if (mObjects != null && mObjects.size() > lastSelectedCollectionPosition) {
                    mSelectedBook = mObjects.get(lastSelectedCollectionPosition);
                    hideArrowOnClose = true;

                    // Draw Trinagle
                    drawTriangle = new EquiTriangleDrawable(Color.parseColor("#00FFFFFF"), EquiTriangleDrawable.Direction.NORTH, Color.parseColor("#00FFFFFF"));
                }
            }
        } else {
            mSelectedBook = book;
            // A book outside a group collection gets a fully transparent triangle, while a group
            // collection uses the theme's collection background color.
            if (mSelectedBook != null && !mSelectedBook.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION")) {
                drawTriangle = new EquiTriangleDrawable(Color.parseColor("#00FFFFFF"), EquiTriangleDrawable.Direction.NORTH, Color.parseColor("#00FFFFFF"));
            } else {
                drawTriangle = new EquiTriangleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()), EquiTriangleDrawable.Direction.NORTH, Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));
            }
            // On the recently viewed or downloaded tab the triangle is always transparent,
            // overriding the choice above.
            if (isCurrentTabIsRecentlyViewOrDownload) {
                drawTriangle = new EquiTriangleDrawable(Color.parseColor("#00FFFFFF"), EquiTriangleDrawable.Direction.NORTH, Color.parseColor("#00FFFFFF"));
            }
        }

    }

    public void setObjects(ArrayList<UserBookVO> object) {
        mObjects = object;
    }

    /**
     * Marks the matching book as downloading and copies the given state onto it.
     */
    public void setCurrentObjectObjects(UserBookVO currentSelectedVO) {
        if (mObjects != null && mObjects.size() > 0) {
            for (int i = 0; i < mObjects.size(); i++) {
                // Books are matched by book id and every match is updated, not just the first.
                if (mObjects.get(i).getBookID() == currentSelectedVO.getBookID()) {
                    mObjects.get(i).setisBookDownloading(true);
                    mObjects.get(i).setCurrentState(currentSelectedVO.getCurrentState());
                }
            }
        }
    }

    public void closePreview() {
        hideArrowOnClose = false;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}

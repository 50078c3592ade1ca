/*
 * BaseAdapter for the books of one collection group, handing out BookCollectionBookView items.
 * getView reuses a recycled view when given one and binds the book. It shows the selection arrow
 * only under the selected book, and only when this adapter's group is the expanded one in
 * GlobalBookPositionManager. setSelectedItem picks the book and builds the arrow drawable; calling
 * it with null restores the last selected position and sets the static hideArrowOnClose flag,
 * which the next matching getView uses to hide the arrow once and then clears.
 * keepBooksWithSameEBookId rebuilds the list with one book per ebook id.
 */
package com.rentalio.kitaboocloud.bookshelf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.BookCollectionBookView;
import com.rentalio.kitaboocloud.views.EquiTriangleDrawable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * BookCollectionBookAdapter for BookCollectionBookView items.
 *
 * @see BookCollectionBookView
 */
public class BookCollectionBookAdapter extends BaseAdapter {
    private final BookShelfTabFragment mTabBookShelfFragmentListner;
    IBook mSelectedBook;
    EquiTriangleDrawable drawTriangle;
    BookCollectionCategoryGroupView grpView;
    StateListDrawable states = new StateListDrawable();
    /**
     * Static, so the flag is shared by every instance of this adapter; setting or clearing it in
     * one adapter affects the arrow in all others.
     */
    public static boolean hideArrowOnClose = false;
    private ArrayList<UserCategoryVO> mBookColl;
    private int mBookSelectedPos;
    /**
     * Starts empty; setObjects replaces it with the caller's list, and getmObjects hands out that
     * same list.
     */
    private ArrayList<UserBookVO> mObjects;
    /**
     * groupPosition is passed to each item view and compared with the expanded group; setObjects
     * can change it later.
     */
    private int groupPosition, tabPosition;
    private Context context;
    String customBookID;

    private final boolean isCurrentTabIsRecentlyViewOrDownload;

    public BookCollectionBookAdapter(int groupPosition, int tabPosition, BookCollectionCategoryGroupView grpView, Context context, String customBookID, boolean isCurrentTabIsRecentlyViewOrDownload, BookShelfTabFragment tabBookShelfFragmentListner) {
        this.groupPosition = groupPosition;
        this.tabPosition = tabPosition;
        mObjects = new ArrayList<>();
        this.grpView = grpView;
        this.context = context;
        this.customBookID = customBookID;
        this.isCurrentTabIsRecentlyViewOrDownload = isCurrentTabIsRecentlyViewOrDownload;
        this.mTabBookShelfFragmentListner = tabBookShelfFragmentListner;
    }

    /*
     *
     * Get total count of book.
     */
    @Override
    public int getCount() {
        return mObjects.size();
    }

    /*
     *
     * Get a book.
     */
    @Override
    public IBook getItem(int position) {
        return mObjects.get(position);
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
     * @param convertView the view we are recycling. It can be null, when it will not be null all required parameters needs to reset.
     *
     * @param parent is the parent that this view will be eventually attached to.
     *
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            // Positions past the end are clamped to the last book: with 4 books, position 6
            // becomes 3. With no books the index is -1, the lookup throws, and the method returns
            // null.
            if (mObjects.size() > position) {
            } else {
                position = mObjects.size() - 1;
            }
            BookCollectionBookView bookCollectionBookView;
            // A recycled view keeps the state and custom id it was built with; only setData below
            // refreshes it for the current book.
            if (convertView != null) {
                bookCollectionBookView = (BookCollectionBookView) convertView;
                Log.e("KitabooSDK", "getView: convertView not null return existing view");
            } else {
                Log.e("KitabooSDK", "getView: convertView null return new view");
                if (customBookID != null && !customBookID.isEmpty()) {
                    bookCollectionBookView = new BookCollectionBookView(groupPosition, tabPosition, parent.getContext(),
                            mObjects.get(position).getCurrentState(), mObjects.get(position), grpView, customBookID, isCurrentTabIsRecentlyViewOrDownload, mTabBookShelfFragmentListner);
                } else {
                    bookCollectionBookView = new BookCollectionBookView(groupPosition, tabPosition, parent.getContext(),
                            mObjects.get(position).getCurrentState(), mObjects.get(position), grpView, isCurrentTabIsRecentlyViewOrDownload, mTabBookShelfFragmentListner);
                }
            }
            // Bound on every call, whether the view is new or recycled.
            bookCollectionBookView.setData(groupPosition, mObjects.get(position), position, bookCollectionBookView);

            // Selection is decided by equals, so the selected book must match an entry in the
            // list.
            if (mSelectedBook != null && mSelectedBook.equals(mObjects.get(position))) {
                final int expandedGroupPosition =
                        GlobalBookPositionManager.getInstance().getExpandedGroupPosition();

                if (expandedGroupPosition == groupPosition) {
                    // The flag hides the arrow once and is cleared here, so the next getView for
                    // the selected book shows it again with drawTriangle.
                    if (!hideArrowOnClose) {
                        bookCollectionBookView.getArrowSelector().setVisibility(View.VISIBLE);
                        bookCollectionBookView.getArrowSelector().setBackgroundDrawable(drawTriangle);
                    } else {
                        // Set Invisible
                        bookCollectionBookView.getArrowSelector().setVisibility(View.INVISIBLE);
                        hideArrowOnClose = false;
                    }

                    // The theme's card title color is applied only to the selected book in the
                    // expanded group.
                    bookCollectionBookView.getBookTitleText().setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCard().getTitleTextColor()));
                } else {
                    bookCollectionBookView.getArrowSelector().setVisibility(View.INVISIBLE);
                }
            } else {
                // Every other book has its arrow hidden, so a recycled view never keeps the arrow
                // from the book it showed before.
                bookCollectionBookView.getArrowSelector().setVisibility(View.INVISIBLE);
            }
            return bookCollectionBookView;

        } catch (Exception e) {
            // Any failure is only logged, and the adapter returns null for that position.
            e.printStackTrace();
        }
        return null;
    }

    public void setSelectedItem(IBook book) {

        // A null book restores the selection from the last selected collection position and arms
        // hideArrowOnClose; -1 or a position outside the list changes nothing.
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
            // A book outside a group collection gets a fully transparent triangle; a group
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

    public void setObjects(int groupPosition, String key, ArrayList<UserBookVO> object) {
        mObjects = object;
        // The group position is updated with the list, which changes the arrow check in getView.
        this.groupPosition = groupPosition;
    }

    public ArrayList<UserBookVO> getmObjects() {
        return mObjects;
    }

    /**
     * Marks the matching book as downloading and copies the given state onto that book.
     */
    public void setCurrentObjectObjects(UserBookVO currentSelectedVO) {
        if (mObjects != null && mObjects.size() > 0) {
            for (int i = 0; i < mObjects.size(); i++) {
                // Every book with a matching book id is updated, not just the first.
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

    /**
     * Keeps one book for each ebook id, the last one in list order, and replaces the contents of
     * mObjects with those books. For example, books A and B with ids 1 and 1, and C with id 2,
     * give B and C.
     */
    public void keepBooksWithSameEBookId() {
        HashMap<Long, UserBookVO> noRepeatMap = new HashMap<>();

        for (UserBookVO book : mObjects) {
            // A later book with the same ebook id replaces the earlier entry in the map.
            noRepeatMap.put(book.getEbookID(), book);
        }

        // The same list object is cleared and refilled, so holders of getmObjects see the change;
        // the new order follows the HashMap's iteration, not the original order.
        mObjects.clear();
        mObjects.addAll(noRepeatMap.values());
    }
}

/*
 * Backs a bookshelf ExpandableListView in which each category is a group with exactly one child:
 * the group row is a BookCollectionCategoryGroupView and the child is a
 * BookCollectionPreviewLayout that shows the selected book. setData installs the category list and
 * re-binds the selected and root books to the matching objects in it. getGroupView and
 * getChildView then bind views from mBookColl and record the latest view for each group position
 * in two maps. A search typed into a group view runs filterData, which rebuilds mBookColl from
 * mAllBookColl and refreshes the list. Download, permission and open-book calls go to the most
 * recently built preview layout, and some of them create one on demand.
 */
package com.rentalio.kitaboocloud.bookshelf;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.views.BookCollectionPreviewLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BookCollectionCategoryExpandableAdapter extends BaseExpandableListAdapter {

    private final ExpandableListView mListView;
    /**
     * The list last passed to setData; filterData falls back to it when mAllBookColl holds fewer
     * categories.
     */
    private ArrayList<UserCategoryVO> mOriginalBookColl;
    private ArrayList<UserCategoryVO> mAllBookColl = new ArrayList<UserCategoryVO>();
    /**
     * What the list displays: a copy of the setData list, or the filtered categories after a
     * search that found matches.
     */
    private ArrayList<UserCategoryVO> mBookColl;
    /**
     * Index of the group holding the selected book, or -1 for none; setSelectedPosition may
     * collapse this group before replacing it.
     */
    private int mSelGroupPosition = -1;
    /**
     * Book shown in the preview; public, and also changed by setSelectedPosition and
     * setInnerSelectedBook.
     */
    public IBook mSelBook = null;
    private IBook lastSelectedBook = null;
    /**
     * Book handed to group views and to the preview as the root; setSelectedPosition sets it to
     * the same book as mSelBook.
     */
    private IBook mRootBook = null;
    private final String customBookID;
    private BookCollectionCategoryGroupView bookCollectionCategoryGroupView = null;
    private final int mTabPosition;
    private TextView loadingView;
    /**
     * Parent list captured in getGroupView; it stays null until the first group is bound, which is
     * why setSelectedPosition and closeSerchBox check it.
     */
    ExpandableListView eLV;
    private Context mContext;
    /**
     * Preview from the last getChildView call or from an on-demand path; most forwarding methods
     * act on this one layout.
     */
    BookCollectionPreviewLayout mPreviewDataLayout;
    /**
     * Latest group view for each position, added or replaced in getGroupView.
     */
    private HashMap<Integer, BookCollectionCategoryGroupView> groupViewHashMap;
    private HashMap<Integer, BookCollectionPreviewLayout> previewLayoutHashMap;
    private final BookShelfTabFragment tabBookShelfFragmentListner;
    private BookCollectionCategoryGroupView.ICategoryGroupViewListner iCategoryGroupViewListner;


    /**
     * With this constructor iCategoryGroupViewListner stays null and is passed as null to each new
     * group view.
     */
    public BookCollectionCategoryExpandableAdapter(ExpandableListView mListView, String customBookID, BookShelfTabFragment tabBookShelfFragmentListner, int mTabPosition) {
        this.mListView = mListView;
        this.customBookID = customBookID;
        this.tabBookShelfFragmentListner = tabBookShelfFragmentListner;
        this.mTabPosition = mTabPosition;
        groupViewHashMap = new HashMap<Integer, BookCollectionCategoryGroupView>();
        previewLayoutHashMap = new HashMap<Integer, BookCollectionPreviewLayout>();
    }


    public BookCollectionCategoryExpandableAdapter(ExpandableListView mListView, String customBookID, BookShelfTabFragment tabBookShelfFragmentListner, int mTabPosition,
                                                   BookCollectionCategoryGroupView.ICategoryGroupViewListner iCategoryGroupViewListner) {
        this.mListView = mListView;
        this.customBookID = customBookID;
        this.tabBookShelfFragmentListner = tabBookShelfFragmentListner;
        this.mTabPosition = mTabPosition;
        this.iCategoryGroupViewListner = iCategoryGroupViewListner;
        groupViewHashMap = new HashMap<Integer, BookCollectionCategoryGroupView>();
        previewLayoutHashMap = new HashMap<Integer, BookCollectionPreviewLayout>();


    }

    public HashMap<Integer, BookCollectionCategoryGroupView> getGroupViewHashMap() {
        return groupViewHashMap;

    }

    public HashMap<Integer, BookCollectionPreviewLayout> getPreviewLayoutHashMap() {
        return previewLayoutHashMap;

    }

    public BookCollectionCategoryGroupView getBookCollectionCategoryGroupView() {
        return bookCollectionCategoryGroupView;

    }


    public interface CollectionPopulated {
        void collectionPopulated();
    }

    /**
     * Null input leaves all state untouched. mAllBookColl, which the search filters, takes each
     * list it receives, so a refreshed shelf is searched. mBookColl gets a shallow copy, so
     * filtering can swap it without changing the caller's list.
     */
    public void setData(ArrayList<UserCategoryVO> bookColl, Context context) {
        Log.e("setData", "refresh");
        if (bookColl != null) {
            mAllBookColl = bookColl;

            if (bookColl.size() == 0) {
                mAllBookColl.clear();
            }
            this.mContext = context;
            // Index of the last book picked inside a collection, or -1; used below to choose the
            // selected book out of its collection.
            int position = GlobalBookPositionManager.getInstance().getLastSelectedBookPosition();
            mOriginalBookColl = bookColl;
            mBookColl = new ArrayList<>(mOriginalBookColl.subList(0, mOriginalBookColl.size()));
            // The selected and root books may be objects from earlier data, so each is swapped for
            // the object with the same book ID in the new data, searching collection members for
            // grouped books. Example: if the selected ID matches a collection member and the
            // stored position is 2, mSelBook becomes that collection's third member, not the
            // matching one.
            if (mSelBook != null || mRootBook != null) {
                for (UserCategoryVO category : mBookColl) {
                    for (UserBookVO categoryBooks : category.getCategoryBooks()) {
                        if (categoryBooks.getBookCollections().size() > 0) {
                            for (IBook collectionBooks : categoryBooks.getBookCollections()) {
                                if (mSelBook != null && collectionBooks.getBookID() == mSelBook.getBookID()) {
                                    if (position != -1) {
                                        mSelBook = categoryBooks.getBookCollections().get(position);
                                    } else {
                                        mSelBook = collectionBooks;
                                    }
                                }
                                if (mRootBook != null && collectionBooks.getBookID() == mRootBook.getBookID()) {
                                    mRootBook = collectionBooks;
                                }
                            }
                        } else {
                            if (mSelBook != null && categoryBooks.getBookID() == mSelBook.getBookID()) {

                                mSelBook = categoryBooks;
                            }
                            if (mRootBook != null && categoryBooks.getBookID() == mRootBook.getBookID()) {
                                mRootBook = categoryBooks;
                            }
                        }

                    }
                }
            }
            lastSelectedBook = mSelBook;
        }
    }

    public ArrayList<UserCategoryVO> getData() {
        return mBookColl;
    }

    @Override
    public int getGroupCount() {
        return (mBookColl != null) ? mBookColl.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has one child row, the preview layout, whatever number of books the category
        // holds.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mBookColl.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the category's whole book list rather than one book, matching the single-child
        // layout.
        return mBookColl.get(groupPosition).getUserCategoryBooks();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which shift when filtering replaces mBookColl, so they are not
        // stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Any exception is printed and null is returned to the list.
        try {
            eLV = (ExpandableListView) parent;

            // A recycled row is reused and then rebound below through setData.
            if (convertView != null) {
                bookCollectionCategoryGroupView = (BookCollectionCategoryGroupView) convertView;


            } else {

                bookCollectionCategoryGroupView = new BookCollectionCategoryGroupView(parent.getContext(), this, mSearchClickListener, eLV, customBookID, groupPosition, mTabPosition, tabBookShelfFragmentListner, iCategoryGroupViewListner);

            }
            bookCollectionCategoryGroupView.setData(mBookColl, groupPosition, mRootBook, isExpanded);
            // Each bind overwrites the shared manager's value with the position just drawn.
            GlobalBookPositionManager.getInstance().setLastExpandbleViewParentPosition(groupPosition);
            groupViewHashMap.put(groupPosition, bookCollectionCategoryGroupView);
            return bookCollectionCategoryGroupView;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        return getChildView(convertView, parent, groupPosition);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Handed to every new group view. An empty query is ignored; otherwise the selection is
     * cleared first, which may collapse the selected group, and then the list is filtered. Returns
     * true in every case.
     */
    SearchBookshelfListener mSearchClickListener = new SearchBookshelfListener() {

        @Override
        public boolean searchBookshelf(TextView et_search_text) {

            String query = et_search_text.getText().toString();

            if (!query.isEmpty()) {
                setSelectedPosition(-1, null);
                filterData(query);
            }

            return true;

        }
    };

    /**
     * A new preview layout is created on each call, reset through hidePreviewLayout, then bound to
     * mSelBook with mRootBook as root. initView needs mContext, set by setData, to be a
     * BookShelfActivity; a failed cast is caught and null returned.
     */
    public View getChildView(View convertView, ViewGroup parent, int groupPosition) {
        try {
            if (convertView != null) {
                if (convertView instanceof View) {
                    mPreviewDataLayout = new BookCollectionPreviewLayout(parent.getContext(), this, customBookID, tabBookShelfFragmentListner);

                } else {
                    mPreviewDataLayout = (BookCollectionPreviewLayout) convertView;
                }


            } else {
                mPreviewDataLayout = new BookCollectionPreviewLayout(parent.getContext(), this, customBookID, tabBookShelfFragmentListner);

            }
            // mPreviewDataLayout already refers to the new layout here, so the close click resets
            // it before the selected book is bound.
            hidePreviewLayout();
            mPreviewDataLayout.setRootBook(mRootBook);

            mPreviewDataLayout.initView((BookShelfActivity) mContext, mSelBook);

            mPreviewDataLayout.selectBookForInfo(mSelBook);

            previewLayoutHashMap.put(groupPosition, mPreviewDataLayout);

            return mPreviewDataLayout;
        } catch (Exception e) {
            e.printStackTrace();

        }

        return null;
    }

    /**
     * A book outside a collection matches when the lowercased query occurs in its title, ISBN or
     * author. A collection of two or more is kept with only the members matching title, ISBN,
     * author or collection title. Example: query "bio" on a three-book collection where one title
     * contains "Biology" yields a one-member collection. Categories with no match are dropped.
     */
    private void filterData(String query) {

        // Restores the full setData list when mAllBookColl is shorter, so the search covers every
        // category.
        if (mAllBookColl.size() < mOriginalBookColl.size()) {
            mAllBookColl = mOriginalBookColl;
        }

        ArrayList<UserCategoryVO> filteredCategories = new ArrayList<>();
        query = query.toLowerCase();
        if (query.isEmpty()) {
            filteredCategories.addAll(mAllBookColl);
        } else {
            for (UserCategoryVO category : mAllBookColl) {
                ArrayList<UserBookVO> catbooks = category.getCategoryBooks();

                ArrayList<UserBookVO> filteredBooks = new ArrayList<>();
                for (UserBookVO book : catbooks) {
                    // Only collections with two or more members are searched member by member; a
                    // book with one or no collection entries is matched on its own fields.
                    if (book.getBookCollections().size() > 1) {
                        ArrayList<UserBookVO> filteredColletions = new ArrayList<>();
                        for (IBook collectionBook : book.getBookCollections()) {
                            if (collectionBook.getBookTitle().toLowerCase().contains(query) ||
                                    collectionBook.getBookISBN().toLowerCase().contains(query) ||
                                    collectionBook.getAuthorName().toLowerCase().contains(query) ||
                                    collectionBook.getBookCollectionTitle().toLowerCase().contains(query)) {
                                // Assumes every collection member is a UserBookVO; any other IBook
                                // type fails this cast.
                                filteredColletions.add((UserBookVO) collectionBook);
                            }
                        }
                        ArrayList<IBook> booksinCollection = new ArrayList<>();
                        if (filteredColletions.size() > 0) {
                            // A clone of the first matching book acts as the group's
                            // representative, so the shared book in mAllBookColl keeps its group.
                            UserBookVO collectionCopy = (UserBookVO) filteredColletions.get(0).clone();
                            for (int i = 0; i < filteredColletions.size(); i++) {
                                booksinCollection.add(filteredColletions.get(i));
                            }
                            collectionCopy.setBookCollections(booksinCollection);
                            filteredBooks.add(collectionCopy);
                        }

                    } else if (book.getBookTitle().toLowerCase().contains(query) || book.getBookISBN().toLowerCase().contains(query) ||
                            book.getAuthorName().toLowerCase().contains(query)) {
                        filteredBooks.add(book);
                    }

                }
                if (filteredBooks.size() > 0) {
                    // Category fields go into a new object so the category in mAllBookColl keeps
                    // its full book list.
                    UserCategoryVO clCategory = new UserCategoryVO();
                    category.clone(clCategory);
                    clCategory.setCategoryBooks(filteredBooks);
                    filteredCategories.add(clCategory);
                }
            }
        }
        // When nothing matches, mBookColl and the visible list stay as they were.
        if (!filteredCategories.isEmpty()) {
            // Clearing empties only the copy made in setData or an earlier filtered list, never
            // mOriginalBookColl.
            mBookColl.clear();
            mBookColl = filteredCategories;
            if (mSelGroupPosition != -1) {
                setLastSelectedItem();
            }
            notifyDataSetChanged();
        }

    }

    /**
     * Groups a category's books by collection ID: the books of each positive ID are taken out and
     * replaced by one entry, the first of them, whose collection list holds them all.
     * CopyOnWriteArrayList lets books be removed while it is iterated. Example: A(7), B(0), C(7)
     * become B, then A with collection [A, C].
     */
    private CopyOnWriteArrayList<UserBookVO> getCollectionBooks(UserCategoryVO category) {
        ArrayList<UserBookVO> catbooks = category.getCategoryBooks();
        CopyOnWriteArrayList<UserBookVO> filteredBooks = new CopyOnWriteArrayList<>();
        filteredBooks.addAll(catbooks);
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        for (IBook book : filteredBooks) {
            if (map.containsKey(book.getBookCollectionID())) {
                map.put(book.getBookCollectionID(), map.get(book.getBookCollectionID()) + 1);
            } else {
                map.put(book.getBookCollectionID(), 1);
            }
        }
        for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
            if (entry.getKey() > 0) {
                ArrayList<IBook> books = new ArrayList<>();
                for (IBook book : filteredBooks) {
                    if (book.getBookCollectionID() == entry.getKey()) {
                        books.add(book);
                        filteredBooks.remove(book);
                    }
                }
                UserBookVO bookVO = (UserBookVO) books.get(0);
                bookVO.setBookCollections(books);
                filteredBooks.add(bookVO);
            }

        }
        return filteredBooks;
    }

    /**
     * The old group is collapsed only when no position inside a collection is recorded (-1). The
     * new group and book are then stored, and the book also becomes the root. Passing -1 and null,
     * as the search listener does, clears the selection.
     */
    public void setSelectedPosition(int groupPosition, IBook selBook) {
        if (eLV != null && eLV.isGroupExpanded(mSelGroupPosition) && GlobalBookPositionManager.getInstance().getLastSelectedBookPosition() == -1) {
            eLV.collapseGroup(mSelGroupPosition);
        }
        mSelGroupPosition = groupPosition;
        mSelBook = selBook;
        mRootBook = mSelBook;
    }

    public IBook getmSelBook() {
        return mSelBook;
    }

    public void setRootSelectedBook(IBook RootBook) {
        mRootBook = RootBook;
    }

    public void setInnerSelectedBook(IBook SelBook) {
        mSelBook = SelBook;
    }

    public int getSelectedGroupPosition() {
        return mSelGroupPosition;
    }

    /**
     * Stores the index of the first group holding a book with mSelBook's collection ID or book ID,
     * or -1 if there is none; mSelBook must be non-null. The inner break stops at the first match
     * in a group, and the outer check stops at the first matching group.
     */
    private void setLastSelectedItem() {
        for (int i = 0; i < mBookColl.size(); i++) {
            for (UserBookVO book : mBookColl.get(i).getCategoryBooks()) {
                if (book.getBookCollectionID() == mSelBook.getBookCollectionID()) {
                    mSelGroupPosition = i;
                    break;
                } else if (book.getBookID() == mSelBook.getBookID()) {
                    mSelGroupPosition = i;
                    break;
                } else {
                    mSelGroupPosition = -1;
                }
            }
            if (mSelGroupPosition != -1) {
                break;
            }
        }
    }

    public void notifyChildListAdapter() {
        if (mPreviewDataLayout != null) {
            mPreviewDataLayout.notifyInnerLisAdapter();
        }
    }

    public void clearSearchText() {
        BookCollectionCategoryGroupView.clearSearchText();
    }

    public void invalidatePreviewLayout(String fileSizeVisibility) {

        if (mPreviewDataLayout != null) {
            mPreviewDataLayout.setFileSizeVisibility(fileSizeVisibility);

        }
    }

    /**
     * Acts only once getGroupView has captured the list.
     */
    public void closeSerchBox() {
        if (eLV != null) {
            eLV.collapseGroup(mSelGroupPosition);

        }
    }


    /**
     * Requires mPreviewDataLayout to have been built already by getChildView or one of the
     * on-demand paths.
     */
    public void updatePermissionInPreview(int requestCode, String[] paramss, int[] grantResults) {
        mPreviewDataLayout.updatePermissionInPreview(requestCode, paramss, grantResults);
    }

    /**
     * Closes the preview's collection view by firing its close button's click handler; the layout
     * must contain btnColletionClose.
     */
    public void hidePreviewLayout() {

        if (mPreviewDataLayout != null) {
            mPreviewDataLayout.findViewById(R.id.btnColletionClose).callOnClick();

        }


    }

    /**
     * When the book differs from the selected one and no custom book ID is set, the current
     * preview's collection and close buttons are clicked first. Without a preview, one is created
     * for mSelBook from mContext, which must be a BookShelfActivity.
     */
    public void initiateDownload(UserBookVO book, int distWidth) {
        if (mPreviewDataLayout != null) {
            if (mSelBook != null && book.getBookID() != mSelBook.getBookID()) {
                if (customBookID == null || customBookID.isEmpty()) {

                    View view=mPreviewDataLayout.findViewById(R.id.btnColletionClose);
                    if (view != null) {
                        view.callOnClick();
                    }
                    view=mPreviewDataLayout.findViewById(R.id.close);
                    if (view != null) {
                        view.callOnClick();
                    }
                }

            }
        }
        if (mPreviewDataLayout == null) {
            mPreviewDataLayout = new BookCollectionPreviewLayout(mContext, this, customBookID, tabBookShelfFragmentListner);
            mPreviewDataLayout.initView((BookShelfActivity) mContext, mSelBook);
        }


        mPreviewDataLayout.initiateDownload(book, distWidth);
    }

    /**
     * Only video and audio assets update the preview's download state; other asset types are
     * ignored.
     */
    public void setDownloadButtonCLick(IBook book, boolean isDownload) {
        if (book.getBookAssetType().equalsIgnoreCase("video") || book.getBookAssetType().equalsIgnoreCase("audio")) {
            if (mPreviewDataLayout == null) {
                mPreviewDataLayout = new BookCollectionPreviewLayout(mContext, this, customBookID, tabBookShelfFragmentListner);
                mPreviewDataLayout.initView((BookShelfActivity) mContext, mSelBook);
            }
            mPreviewDataLayout.setdownload(isDownload);
        }
    }

    /**
     * Requires an existing preview layout, as updatePermissionInPreview does.
     */
    public void bookDownloadedInColl(boolean isDownload) {
        mPreviewDataLayout.bookDownloadedInColl(isDownload);
    }

    /**
     * Uses the passed context rather than mContext. The searched book is bound only when a new
     * layout is created; an existing layout is simply told to download it with width 0.
     */
    public void openBookFromSearch(UserBookVO searchedBook, Context mContext) {
        if (mPreviewDataLayout == null) {
            mPreviewDataLayout = new BookCollectionPreviewLayout(mContext, this, customBookID, tabBookShelfFragmentListner);
            mPreviewDataLayout.initView((BookShelfActivity) mContext, searchedBook);
        }
        mPreviewDataLayout.initiateDownload(searchedBook, 0);
    }

    /**
     * As in openBookFromSearch, an existing preview keeps the book it was bound to and is only
     * asked to open this one.
     */
    public void openBookFromJumpToBook(UserBookVO searchedBook) {
        if (mPreviewDataLayout == null) {
            mPreviewDataLayout = new BookCollectionPreviewLayout(mContext, this, customBookID, tabBookShelfFragmentListner);
            mPreviewDataLayout.initView((BookShelfActivity) mContext, searchedBook);
        }
        mPreviewDataLayout.openBookFromJumpToBook(searchedBook);
    }
}

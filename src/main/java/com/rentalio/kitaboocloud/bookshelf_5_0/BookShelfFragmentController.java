/*
 * Keeps the bookshelf's shared category list in GlobalDataManager in step with the database and
 * builds the data each shelf tab shows. Tab data is read from that list first and loaded through
 * DBController only when a category is missing. It is then sorted by preference or client flags
 * and cut into rows of books_in_a_row_count. Favourite and recently viewed tabs merge cache and
 * database books, keep one per ebook ID and drop expired ones through removedBooks, which also
 * deletes mappings and files. The update methods patch matching cached entries in place after
 * downloads, version changes, favourites, thumbnails and deletions.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.utils.AlphanumComparator;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryGroupView;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * One instance serves the whole process, and every method reads or writes the same
 * GlobalDataManager category list, so a change made for one tab is seen by the others.
 */
public class BookShelfFragmentController {

    /**
     * Created on the first getInstance call and kept for the process lifetime.
     */
    private static BookShelfFragmentController bookShelfFragmentController;
    private Context mContext;
    /**
     * Created lazily by removedBooks when an expired book must be deleted from storage;
     * updateDownloadStatusWithversionCheck uses it only if that has already happened, and
     * otherwise skips the storage delete.
     */
    private BookShelfViewHelper mShelfmodel;
    /**
     * Category sort choice read once from the myPrefs file at construction; the category
     * comparators in getAllCategory read the same key afresh on every comparison instead.
     */
    private String currentSortedList = "";

    private BookShelfFragmentController(Context context) {
        this.mContext = context;
        currentSortedList =
                Utils.getSharedPreferenceStringValue(context, "myPrefs", "Category_sortBy", "");
    }

    /**
     * Not synchronized. The first context passed is kept, and later context arguments are ignored,
     * so every resource and preference lookup through mContext uses that first one.
     */
    public static BookShelfFragmentController getInstance(Context context) {
        if (bookShelfFragmentController == null)
            bookShelfFragmentController = new BookShelfFragmentController(context);
        return bookShelfFragmentController;
    }

    public Fragment returnBookShelfFragment(Context context, ArrayList<IUserCategory> mCategoryVOList, int pos, BookCollectionCategoryGroupView.ICategoryGroupViewListner mListner) {
        // Only the All tab gets prebuilt category data. Every other tab starts with an empty list,
        // and its last constructor flag is false for the names hasDRFCategory recognises and true
        // otherwise.
        if (mCategoryVOList.get(pos).getCatagoryName().equalsIgnoreCase(mContext.getResources().getString(R.string.all_tab))) {
            return new BookShelfTabFragment(getAllCategory(context, mCategoryVOList), pos, mListner, false);
        } else {
            return (hasDRFCategory(mCategoryVOList.get(pos).getCatagoryName())) ? new BookShelfTabFragment(new ArrayList<UserCategoryVO>(), pos, mListner, false) :
                    new BookShelfTabFragment(new ArrayList<UserCategoryVO>(), pos, mListner, true);
        }


    }


    /**
     * Case-insensitive match against six localized tab names. Any category whose name equals one
     * of these strings is treated the same way, including when getAllCategory filters the All tab.
     */
    private boolean hasDRFCategory(String categoryName) {

        return (categoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.favourites_book_tab)) ||
                categoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.favourites)) ||
                categoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.favorites)) ||
                categoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.downloaded_tab)) ||
                categoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.My_Bookshelf)) ||
                categoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.recently_viewd_tab)));
    }



    /**
     * Builds the downloaded tab. It takes the current user's downloaded books, keeps one book per
     * ebook ID, lets the database manager group them into category rows and then drops expired
     * books.
     */
    ArrayList<UserCategoryVO> getDownloadList(Context mContext) {
        ArrayList<IBook> allDownloadedBooksList = DBController.getInstance(mContext).getManager().getAllDownloadedBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
        Map<Long, IBook> ebookBooksMap = new HashMap<>();
        for (IBook books : allDownloadedBooksList) {
            // The ebook ID is looked up per book and written onto it before it becomes the map
            // key. Two downloaded books sharing an ebook ID collapse to the one put last, and the
            // HashMap gives the survivors no defined order.
            books.setEbookID(DBController.getInstance(this.mContext).getManager().getEBookIdForBook(books.getBookID()));
            ebookBooksMap.put(books.getEbookID(), books);
        }
        allDownloadedBooksList.clear();
        allDownloadedBooksList.addAll(ebookBooksMap.values());
        // Grouping is done by the manager with the row width from books_in_a_row_count.
        ArrayList<UserCategoryVO> booksInCategoryVOList = DBController.getInstance(mContext).getManager().getRecentlyViewedNDownloadedBooksInCategoryVO(allDownloadedBooksList, mContext.getResources().getInteger(R.integer.books_in_a_row_count));
        ArrayList<UserCategoryVO> mCategoryVOListRemoved = new ArrayList<>();
        for (UserCategoryVO userCategoryVO : booksInCategoryVOList) {
            ListIterator<UserBookVO> iter = userCategoryVO.getCategoryBooks().listIterator();
            while (iter.hasNext()) {

                UserBookVO userBookVO = iter.next();
                // removedBooks returns true for expired books and, as a side effect, removes their
                // user mapping and possibly their stored files, so this filter changes persistent
                // state.
                if (removedBooks(mContext, userBookVO)) {
                    iter.remove();
                }
            }
            // Emptied categories are collected here and removed after the loop, because removing
            // from booksInCategoryVOList while iterating it would throw
            // ConcurrentModificationException.
            if (userCategoryVO.getCategoryBooks().isEmpty()) {
                mCategoryVOListRemoved.add(userCategoryVO);
            }
        }
        //if list size is not zero so remove from category
        if (!mCategoryVOListRemoved.isEmpty()) booksInCategoryVOList.removeAll(mCategoryVOListRemoved);
        return booksInCategoryVOList;
    }

    /**
     * Returns the cached category of that name, cut into display rows. Every cached category's
     * books are re-sorted as a side effect, not just the one asked for.
     */
    public ArrayList<UserCategoryVO> getListFromObject(String categoryName) {

        ArrayList<UserCategoryVO> tempList = new ArrayList<>();

        for (UserCategoryVO userCategoryVO : GlobalDataManager.getInstance().getCateList()) {

            sortBooksBy(userCategoryVO);

            // The name match ignores case. If several cached entries match, rows are cut from the
            // first one's books only.
            if (userCategoryVO.getCatagoryName().equalsIgnoreCase(categoryName)) {
                tempList.add(userCategoryVO);
            }
        }

        // An empty result tells getDataFromInstanceAndDB that the category is not cached yet.
        if (tempList.isEmpty()) {
            return tempList;
        }

        return getFormattedList(tempList, tempList.get(0).getCategoryBooks());
    }


    /**
     * Splits one category into several UserCategoryVO rows that share its name, ID and total book
     * count. Example: 10 books with a row count of 4 give rows of 4, 4 and 2. With three books or
     * fewer, tempList is returned unchanged whatever the row count.
     */
    public ArrayList<UserCategoryVO> getFormattedList(ArrayList<UserCategoryVO> tempList, ArrayList<UserBookVO> categoryBooks) {

        if (categoryBooks.size() > 3) {
            List<List<UserBookVO>> joinedList = choppedList(categoryBooks, mContext.getResources().getInteger(R.integer.books_in_a_row_count));

            ArrayList<UserCategoryVO> userCategoryVOS = new ArrayList<>();

            for (List<UserBookVO> userBookVOS : joinedList) {

                UserCategoryVO outData = new UserCategoryVO();
                // Metadata always comes from the first entry in tempList, and the original total
                // is copied to every row rather than the row's own size.
                outData.setCategoryName(tempList.get(0).getCatagoryName());
                outData.setCategoryId(tempList.get(0).getCategoryId());
                outData.setNumberOfBooks(tempList.get(0).getNumberOfBooks());
                outData.setCategoryBooks((ArrayList<UserBookVO>) userBookVOS);
                userCategoryVOS.add(outData);

            }

            return userCategoryVOS;
        } else
            return tempList;
    }


    /**
     * Partitions list into consecutive parts of at most L items, with the remainder in the last
     * part. Example: 7 items with L = 3 give index ranges 0–3, 3–6 and 6–7, sizes 3, 3 and 1. L
     * must be positive, since i advances by L. Each part is a new ArrayList, which the cast in
     * getFormattedList relies on, and later changes to the source list do not show through.
     */
    static <T> List<List<T>> choppedList(List<T> list, final int L) {
        List<List<T>> parts = new ArrayList<List<T>>();
        final int N = list.size();
        for (int i = 0; i < N; i += L) {
            parts.add(new ArrayList<T>(list.subList(i, Math.min(N, i + L))));
        }
        return parts;
    }

    /**
     * Serves a tab other than All. Recently viewed is always rebuilt from cache and database. Any
     * other category is loaded from the database only when getListFromObject finds nothing cached;
     * it is merged into the cache and then read back through getListFromObject, so both paths
     * return sorted, row-formatted data.
     */
    public ArrayList<UserCategoryVO> getDataFromInstanceAndDB(Context context, ArrayList<IUserCategory> mCategoryVOList, String categoryName) {
        if (categoryName.equalsIgnoreCase(context.getString(R.string.recently_viewd_tab))) {
            return getFavoriteAndRecentView(false);
        } else {


            // This first lookup already re-sorts the cache; the lookup at the return repeats the
            // sort and builds the rows.
            if (getListFromObject(categoryName).isEmpty()) {
                ArrayList<UserCategoryVO> booksInCategoryVOList;

                ArrayList<IBook> tempBooList = DBController.getInstance(context).getManager().getAllBooksByCategoryNameANDUserID(UserController.getInstance(context).getUserVO().getUserID(), categoryName,UserController.getInstance(context).getUserVO().getClientUserType());

                // With is_ltpm_client the category's books are grouped by its subcategories.
                // Otherwise they go through the manager's category-wise grouping with the row
                // width.
                if (context.getResources().getBoolean(R.bool.is_ltpm_client)) {

                    ArrayList<IUserCategory> mSubCategoryVOList = DBController.getInstance(context).getManager().getSubCategoriesForUser(UserController.getInstance(context).getUserVO().getUserID(), categoryName, UserController.getInstance(context).getUserVO().getClientUserType());
                    booksInCategoryVOList = DBController.getInstance(context).getManager().getSubCategoryBooksByCategoryVoOfUserID(categoryName, tempBooList, mSubCategoryVOList);

                } else {
                    booksInCategoryVOList = DBController.getInstance(context).getManager().getCategoryWiseBookshelfCategoryVO(false, mCategoryVOList, tempBooList, context.getResources().getInteger(R.integer.books_in_a_row_count));
                }

                // A category with no books is never cached, so each call for it goes back to the
                // database and returns an empty list.
                if (!booksInCategoryVOList.isEmpty())
                    addToGlobalInstance(booksInCategoryVOList, categoryName);
            }
            return getListFromObject(categoryName);
        }
    }


    /**
     * Only entries whose name equals categoryName, ignoring case, are used, and other categories
     * in the loaded list are dropped. A new category is added as the same object, so the cache and
     * the caller's list then share it.
     */
    public void addToGlobalInstance(ArrayList<UserCategoryVO> userCategoryVOS, String categoryName) {
        for (UserCategoryVO userCategoryVO : userCategoryVOS) {
            if (userCategoryVO.getCatagoryName().equalsIgnoreCase(categoryName)) {

                if (hasCategory(categoryName)) {
                    addBooksToCategory(categoryName, userCategoryVO.getCategoryBooks());
                } else {
                    GlobalDataManager.getInstance().getCateList().add(userCategoryVO);
                }
            }
        }
    }

    private boolean hasCategory(String categoryName) {
        for (UserCategoryVO userCategoryVO : GlobalDataManager.getInstance().getCateList()) {
            if (userCategoryVO.getCatagoryName().equalsIgnoreCase(categoryName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Merges by book ID into every cached category of that name. Books already present stay
     * unchanged and only new IDs are appended. The presence check is a linear scan, so merging n
     * books into m costs about n times m comparisons.
     */
    public void addBooksToCategory(String categoryName, ArrayList<UserBookVO> categoryBooks) {
        for (int index = 0; index < GlobalDataManager.getInstance().getCateList().size(); index++) {
            if (GlobalDataManager.getInstance().getCateList().get(index).getCatagoryName().equalsIgnoreCase(categoryName)) {

                for (UserBookVO userBookVO : categoryBooks) {

                    if (!checkListHasItem(GlobalDataManager.getInstance().getCateList().get(index).getCategoryBooks(), userBookVO.getBookID())) {
                        GlobalDataManager.getInstance().getCateList().get(index).getCategoryBooks().add(userBookVO);
                    }

                }


            }
        }
    }

    /**
     * Finds the first entry with the same book ID and copies the incoming book's recently viewed
     * timestamp onto it, so a repeated book keeps the value from the copy seen last instead of
     * being added twice. Returns false and leaves the list untouched when nothing matches.
     */
    private boolean checkListHasItemAndUpdateTimeStanmp(ArrayList<UserBookVO> favouriteBooklist, IBook IBook) {
        for (int i = 0; i < favouriteBooklist.size(); i++) {
            if (favouriteBooklist.get(i).getBookID() == IBook.getBookID()) {
                favouriteBooklist.get(i).setRecentlyViewTimeStamp(IBook.getRecentlyViewTimeStamp());
                return true;
            }
        }
        return false;
    }

    /**
     * Linear search by book ID only; no other field is compared.
     */
    private boolean checkListHasItem(ArrayList<UserBookVO> favouriteBooklist, long bookId) {

        for (int i = 0; i < favouriteBooklist.size(); i++) {
            if (favouriteBooklist.get(i).getBookID() == bookId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the All tab. When the cache holds anything it is used as the source; otherwise all of
     * the user's books are loaded, grouped by category and written into the cache, replacing its
     * contents.
     */
    public ArrayList<UserCategoryVO> getAllCategory(Context mContext, ArrayList<IUserCategory> mCategoryVOList) {
        ArrayList<UserCategoryVO> mainListTemp;
        if (!GlobalDataManager.getInstance().getCateList().isEmpty()) {
            mainListTemp = new ArrayList<>();
            for (UserCategoryVO userCategoryVO : GlobalDataManager.getInstance().getCateList()) {
                // Categories that hasDRFCategory recognises are left out in this branch; the
                // database branch below applies no such filter.
                if (!hasDRFCategory(userCategoryVO.getCatagoryName())) {
                    sortBooksBy(userCategoryVO);
                    mainListTemp.add(userCategoryVO);
                }
            }
            // Without is_sorting_enable, categories are ordered A to Z ignoring case. With it, the
            // comparator reads Category_sortBy on each comparison: the Z-to-A string reverses the
            // order, and any other value, including empty, gives A to Z.
            if (!mContext.getResources().getBoolean(R.bool.is_sorting_enable)) {
                Collections.sort(mainListTemp, new Comparator<UserCategoryVO>() {
                    public int compare(UserCategoryVO v1, UserCategoryVO v2) {
                        return v1.getCatagoryName().compareToIgnoreCase(v2.getCatagoryName());

                    }
                });
            } else {
                // compare is overridden without calling the parent, so names compare as plain
                // lowercase text and not by the parent comparator's logic. For example, Book 10
                // sorts before Book 2.
                Collections.sort(mainListTemp, new AlphanumComparator() {

                    @Override
                    public int compare(Object o1, Object o2) {
                        if (Utils.getSharedPreferenceStringValue(BookShelfFragmentController.this.mContext, "myPrefs", "Category_sortBy", "")
                                .equalsIgnoreCase(BookShelfFragmentController.this.mContext.getResources().getString(R.string.category_sort_z_to_a))) {
                            return ((UserCategoryVO) o2).getCatagoryName().toLowerCase().compareToIgnoreCase(((UserCategoryVO) o1).getCatagoryName().toLowerCase());
                        } else {
                            return ((UserCategoryVO) o1).getCatagoryName().toLowerCase().compareToIgnoreCase(((UserCategoryVO) o2).getCatagoryName().toLowerCase());
                        }
                    }
                });
            }

        } else {

            // The cache is empty here, so every book for the user is loaded and grouped. Books
            // inside each category are not passed through sortBooksBy on this path.
            ArrayList<IBook> tempBooList = DBController.getInstance(mContext).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
            mainListTemp = DBController.getInstance(mContext).getManager().getAllBooksByCategoryVoOfUserID(true, mCategoryVOList, tempBooList);

            if (!mContext.getResources().getBoolean(R.bool.is_sorting_enable)) {
                Collections.sort(mainListTemp, new Comparator<UserCategoryVO>() {
                    public int compare(UserCategoryVO v1, UserCategoryVO v2) {
                        return v1.getCatagoryName().compareToIgnoreCase(v2.getCatagoryName());

                    }
                });
            } else {
                Collections.sort(mainListTemp, new AlphanumComparator() {

                    @Override
                    public int compare(Object o1, Object o2) {
                        if (Utils.getSharedPreferenceStringValue(BookShelfFragmentController.this.mContext, "myPrefs", "Category_sortBy", "")
                                .equalsIgnoreCase(BookShelfFragmentController.this.mContext.getResources().getString(R.string.category_sort_z_to_a))) {
                            return ((UserCategoryVO) o2).getCatagoryName().toLowerCase().compareToIgnoreCase(((UserCategoryVO) o1).getCatagoryName().toLowerCase());
                        } else {
                            return ((UserCategoryVO) o1).getCatagoryName().toLowerCase().compareToIgnoreCase(((UserCategoryVO) o2).getCatagoryName().toLowerCase());
                        }
                    }
                });
            }
            //GlobalDataManager instance clear from here and then add.
            GlobalDataManager.getInstance().getCateList().clear();
            // The cache is refilled with the same category objects that are returned, so changes
            // to a returned category's books also change the cache.
            GlobalDataManager.getInstance().getCateList().addAll(mainListTemp);
        }
        return mainListTemp;
    }


    /**
     * Orders collection categories. Entries with a null name are dropped, and the my_collection
     * category goes to the front with its books sorted by collection title. The Others category
     * goes to the end, and the rest are sorted by upper-cased name through the alphanumeric
     * comparator.
     */
    private ArrayList<UserCategoryVO> sortCollCategoryByName(ArrayList<UserCategoryVO> mCategoryVOList){
        UserCategoryVO tmpCategory = null;
        UserCategoryVO tmpCategory2 = null;
        ArrayList<UserCategoryVO> tmpCategoryList = new ArrayList<>();
        for (int i = 0; i < mCategoryVOList.size(); i++) {
            if (mCategoryVOList.get(i).getCatagoryName() == null)
                continue;
            tmpCategoryList.add(mCategoryVOList.get(i));
        }

        for (int i = 0; i < tmpCategoryList.size(); i++) {

            // Both guards are needed because a removal just above shortens the list, and i may
            // then be past its end.
            if (i < tmpCategoryList.size()) {
                if (tmpCategoryList.get(i).getCatagoryName().equalsIgnoreCase(mContext.getResources().getString(R.string.Others_collection_Catogory))) {
                    tmpCategory = tmpCategoryList.get(i);
                    tmpCategoryList.remove(i);
                }
            }
            if (i < tmpCategoryList.size()) {
                if (tmpCategoryList.get(i).getCatagoryName().equalsIgnoreCase(mContext.getResources().getString(R.string.my_collection))) {
                    tmpCategory2 = tmpCategoryList.get(i);
                    tmpCategoryList.remove(i);
                }
            }
        }
        if (tmpCategoryList.size() > 0) {
            Collections.sort(tmpCategoryList, new AlphanumComparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return super.compare(((UserCategoryVO) o1).getCatagoryName().toUpperCase(), ((UserCategoryVO) o2).getCatagoryName().toUpperCase());
                }
            });
        }
        // The collection's books are sorted only when it reports a positive book count.
        if (tmpCategory2 != null && tmpCategory2.getNoOfBooks() > 0) {
            Collections.sort(tmpCategory2.getCategoryBooks(), new AlphanumComparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return super.compare(((UserBookVO) o1).getBookCollectionTitle().toUpperCase(), ((UserBookVO) o2).getBookCollectionTitle().toUpperCase());
                }
            });
        }
        if (tmpCategory2 != null)
            tmpCategoryList.add(0, tmpCategory2);
        if (tmpCategory != null)
            tmpCategoryList.add(tmpCategory);

        return tmpCategoryList;
    }

    /**
     * Sorts a category's books in place. With is_sorting_enable or is_AAO, the user's sortBy
     * preference picks the key. Otherwise the client flags choose collection order or sort-index
     * order, and with none of them set, the order is left alone.
     */
    private void sortBooksBy(UserCategoryVO categoryVO) {



        if (mContext.getResources().getBoolean(R.bool.is_sorting_enable) || mContext.getResources().getBoolean(com.rentalio.database.R.bool.is_AAO)) {

            // Read once per call and captured by the comparator, so the key cannot change
            // mid-sort. This local hides the field of the same name, which comes from a different
            // preference key.
            final String currentSortedList = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "sortBy", "");

            Collections.sort(categoryVO.getCategoryBooks(), new Comparator<IBook>() {
                public int compare(IBook obj1, IBook obj2) {
                    if (currentSortedList != null) {
                        // Only the title A-to-Z check ignores case; the other values need an exact
                        // match. An unrecognised value makes every pair equal, and since
                        // Collections.sort is stable, the current order is kept. Field comparisons
                        // are case-sensitive, so Zebra sorts before apple, and each compared field
                        // must be non-null.
                        if (currentSortedList.equalsIgnoreCase(mContext.getResources().getString(R.string.title_sort_a_to_z)))
                            return obj1.getBookTitle().compareTo(obj2.getBookTitle());
                        else if (currentSortedList.equals(mContext.getResources().getString(R.string.title_sort_z_to_a)))
                            return obj2.getBookTitle().compareTo(obj1.getBookTitle());
                        else if (currentSortedList.equals(mContext.getResources().getString(R.string.author_a_to_z)))
                            return obj1.getAuthorName().compareTo(obj2.getAuthorName());
                        else if (currentSortedList.equals(mContext.getResources().getString(R.string.author_z_to_a)))
                            return obj2.getAuthorName().compareTo(obj1.getAuthorName());
                        else if (currentSortedList.equals(mContext.getResources().getString(R.string.isbn_ascending)))
                            return obj1.getBookISBN().compareTo(obj2.getBookISBN());
                        else if (currentSortedList.equals(mContext.getResources().getString(R.string.isbn_descending)))
                            return obj2.getBookISBN().compareTo(obj1.getBookISBN());
                        else if (currentSortedList.equals(mContext.getResources().getString(R.string.published_date_old_to_new)))
                            return obj1.getPublishedDate().compareTo(obj2.getPublishedDate());
                        else if (currentSortedList.equals(mContext.getResources().getString(R.string.published_date_new_to_old)))
                            return obj2.getPublishedDate().compareTo(obj1.getPublishedDate());
                        else
                            return 0;
                    } else {
                        // Reached only if the preference helper returns null; books then sort by
                        // publication date ascending.
                        return obj1.getPublicationDate().compareTo(obj2.getPublicationDate());
                    }

                }
            });
        }
        else
        {
            // The first flag selects collection order, and any of the next four flags selects
            // sort-index order. Both helpers are passed the category's list to reorder.
            if (mContext != null && mContext.getResources().getBoolean(R.bool.is_LionsClub_Client))
            {
                com.rentalio.kitaboocloud.utils.Utils.sortBooksByCollectionOrder(mContext, categoryVO.getCategoryBooks(), true);
            }
            else if ( mContext.getResources().getBoolean(R.bool.download_collection_withBookids) || mContext.getResources().getBoolean(R.bool.is_IFSTA_client) || mContext.getResources().getBoolean(R.bool.is_Oup_client)  || mContext.getResources().getBoolean(com.rentalio.database.R.bool.is_GreatBooks_Client))
            {
                com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, categoryVO.getCategoryBooks(), true);
            }
        }
    }

    /**
     * Builds the single favourites or recently viewed tab. Candidates come from the cache and the
     * database, are cut to one per ebook ID and filtered for expiry. They are then sorted newest
     * first by recently viewed timestamp and cut into rows.
     */
    ArrayList<UserCategoryVO> getFavoriteAndRecentView(boolean isFav) {

        ArrayList<UserBookVO> favouriteBooklist = new ArrayList<>();

        // Cache entries are gathered first; in favourite mode addData also re-sorts each cached
        // category as it walks it.
        addData(favouriteBooklist, GlobalDataManager.getInstance().getCateList(), isFav);

        if (isFav) {
            ArrayList<IBook> tempBooList = DBController.getInstance(mContext).getManager().getAllFavouriteBookList(UserController.getInstance(mContext).getUserVO().getUserID());
            // Favourites from the database are first grouped by the manager and then walked with
            // addData like cached categories. Recently viewed books are walked directly as a flat
            // list.
            addData(favouriteBooklist, DBController.getInstance(mContext).getManager().getFavouriteBooklist(tempBooList, mContext.getResources().getInteger(R.integer.books_in_a_row_count)), isFav);
        } else {
            ArrayList<IBook> tempBooList = DBController.getInstance(mContext).getManager().getAllRecentlyViewedBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
            addRecentViewData(favouriteBooklist, tempBooList, isFav);
        }


        // Books sharing an ebook ID collapse to the one that appears last in the list. HashMap
        // order is undefined, which is why the timestamp sort below must follow.
        Map<Long, UserBookVO> ebookBooksMap = new HashMap<>();
        for (UserBookVO books : favouriteBooklist) {
            ebookBooksMap.put(books.getEbookID(), books);
        }
        favouriteBooklist.clear();
        favouriteBooklist.addAll(ebookBooksMap.values());
        if (!favouriteBooklist.isEmpty()) {
            ListIterator<UserBookVO> iter = favouriteBooklist.listIterator();
            while (iter.hasNext()) {
                UserBookVO IBook = iter.next();
                // Expired books are also marked unfavourite in the database, in recently viewed
                // mode as well, on top of the mapping and storage cleanup done by removedBooks.
                if (removedBooks(mContext, IBook)) {
                    DBController.getInstance(mContext).getManager().updateBookAsUnFavourite(IBook.getBookID());
                    iter.remove();
                }
            }
        }
        if (favouriteBooklist.isEmpty()) {
            return new ArrayList<>();
        }
        // Timestamps are compared as text in descending order, so the result is chronological only
        // if their string form sorts that way. A null timestamp counts as empty and sorts after
        // every non-empty one.
        Collections.sort(favouriteBooklist,new Comparator<IBook>() {
            public int compare(IBook obj1, IBook obj2) {

                return (obj2.getRecentlyViewTimeStamp() != null ? obj2.getRecentlyViewTimeStamp() : "").compareToIgnoreCase(obj1.getRecentlyViewTimeStamp() != null ? obj1.getRecentlyViewTimeStamp() : "");

            }
        });

        ArrayList<UserCategoryVO> outData = new ArrayList<>();
        UserCategoryVO IBook = new UserCategoryVO();
        IBook.setNumberOfBooks(favouriteBooklist.size());


        // Both branches set the same favorites string, so text_favorites does not change the tab
        // name.
        if (isFav) {
            if (mContext.getResources().getBoolean(R.bool.text_favorites))
                IBook.setCategoryName(mContext.getResources().getString(R.string.favorites));
            else
                IBook.setCategoryName(mContext.getResources().getString(R.string.favorites));

        } else {
            IBook.setCategoryName(mContext.getResources().getString(R.string.recently_viewd_tab));
        }


        // The category holds every book, and getFormattedList cuts rows from favouriteBooklist
        // when there are more than three. With three or fewer, this single category is returned.
        outData.add(IBook);
        outData.get(0).getCategoryBooks().addAll(favouriteBooklist);
        return getFormattedList(outData, favouriteBooklist);


    }

    /**
     * Appends matching books from each category to favouriteBooklist. A book without a collection
     * is tested itself; for a book with a collection, its members are tested and added instead.
     * Favourites accept isFavourite values 1 or true in any case and skip repeated book IDs.
     * Recently viewed entries already in the list get their timestamp refreshed instead.
     */
    private void addData(ArrayList<UserBookVO> favouriteBooklist, ArrayList<UserCategoryVO> mCateList, boolean isFav) {


        for (UserCategoryVO userCategoryVO : mCateList) {

            if (isFav)
                sortBooksBy(userCategoryVO);


            for (UserBookVO userBookVO : userCategoryVO.getCategoryBooks()) {

                if (userBookVO.getBookCollections() == null || userBookVO.getBookCollections().isEmpty()) {
                    if (isFav) {
                        if (userBookVO.isFavourite().equalsIgnoreCase("1") || userBookVO.isFavourite().equalsIgnoreCase("true")) {
                            if (!checkListHasItem(favouriteBooklist, userBookVO.getBookID()))
                                favouriteBooklist.add(userBookVO);
                        }
                    } else {
                        if (userBookVO.isRecentlyViewed()) {
                            if (!checkListHasItemAndUpdateTimeStanmp(favouriteBooklist, userBookVO))
                                favouriteBooklist.add(userBookVO);
                        }
                    }
                } else {
                    for (IBook IBook : userBookVO.getBookCollections()) {

                        if (isFav) {
                            if (IBook.isFavourite().equalsIgnoreCase("1") || IBook.isFavourite().equalsIgnoreCase("true")) {
                                // Members are cast to UserBookVO, so a collection must hold
                                // UserBookVO instances.
                                if (!checkListHasItem(favouriteBooklist, IBook.getBookID()))
                                    favouriteBooklist.add((UserBookVO) IBook);

                            }
                        } else {
                            // In recently viewed mode the parent's flag decides for every member,
                            // whereas favourite mode tests each member's own flag.
                            if (userBookVO.isRecentlyViewed()) {
                                if (!checkListHasItemAndUpdateTimeStanmp(favouriteBooklist, IBook))
                                    favouriteBooklist.add((UserBookVO) IBook);

                            }

                        }

                    }
                }
            }
        }
    }

    /**
     * Applies the same selection as addData to a flat IBook list from the database, except that
     * repeated favourites also get their timestamp refreshed. Each selected book is cast to
     * UserBookVO, so the manager must return that type.
     */
    private void addRecentViewData(ArrayList<UserBookVO> favouriteBooklist, ArrayList<IBook> mCateList, boolean isFav) {


        for (IBook IBook : mCateList) {


            if (IBook.getBookCollections() == null || IBook.getBookCollections().isEmpty()) {
                if (isFav) {
                    if (IBook.isFavourite().equalsIgnoreCase("1") || IBook.isFavourite().equalsIgnoreCase("true")) {
                        if (!checkListHasItemAndUpdateTimeStanmp(favouriteBooklist, IBook))
                            favouriteBooklist.add((UserBookVO) IBook);
                    }
                } else {
                    if (IBook.isRecentlyViewed()) {
                        if (!checkListHasItemAndUpdateTimeStanmp(favouriteBooklist, IBook))
                            favouriteBooklist.add((UserBookVO) IBook);
                    }
                }
            } else {
                for (IBook IBookC : IBook.getBookCollections()) {

                    if (isFav) {
                        if (IBookC.isFavourite().equalsIgnoreCase("1") || IBookC.isFavourite().equalsIgnoreCase("true")) {
                            if (!checkListHasItemAndUpdateTimeStanmp(favouriteBooklist, IBookC))
                                favouriteBooklist.add((UserBookVO) IBookC);
                        }
                    } else {
                        // As in addData, the parent's recently viewed flag decides for each
                        // member.
                        if (IBook.isRecentlyViewed()) {
                            if (!checkListHasItemAndUpdateTimeStanmp(favouriteBooklist, IBookC))
                                favouriteBooklist.add((UserBookVO) IBookC);
                        }
                    }

                }
            }
        }
    }

    /**
     * Applies a download result to every cached copy of the book, including collection members,
     * matched by ebook ID. The same ebook is therefore updated in every category that holds it.
     */
    public void updateDownloadStatus(UserBookVO userBookVO, boolean isDownload, String fileSize) {
        UserBookVO tmpBook;
        for (UserCategoryVO userCategoryVO : GlobalDataManager.getInstance().getCateList()) {
            for (UserBookVO userBookVO1 : userCategoryVO.getCategoryBooks()) {


                if (userBookVO1.getBookCollections() == null || userBookVO1.getBookCollections().isEmpty()) {

                    setDownload(userBookVO1, userBookVO, isDownload, fileSize);


                } else {


                    for (int b = 0; b < userBookVO1.getBookCollections().size(); b++) {

                        tmpBook = ((UserBookVO) userBookVO1.getBookCollections().get(b));

                        setDownload(tmpBook, userBookVO, isDownload, fileSize);

                    }

                }


            }
        }
    }

    /**
     * On success the copy is marked downloaded and unzipped and takes the file size and both
     * version strings from userBookVO. On failure it takes userBookVO's current state, which must
     * be non-null because it is logged first, and the flags are cleared while size and versions
     * stay as they were.
     */
    private void setDownload(UserBookVO tmpBook, UserBookVO userBookVO, boolean isDownload, String fileSize) {
        if (tmpBook.getEbookID() == userBookVO.getEbookID()) {
            if (isDownload) {
                tmpBook.setBookDownloaded(true);
                tmpBook.setmIsBookDownloading(true);
                tmpBook.setCurrentState(BookState.UNZIPPED);
                tmpBook.setPhysicalPackageAvailable(true);
                tmpBook.setBookFileSize(fileSize);
                tmpBook.setPreviousBookVersion(userBookVO.getPreviousBookVersion());
                tmpBook.setUpdatedBookVersion(userBookVO.getUpdatedBookVersion());
            } else {
                Log.e("setDownload", userBookVO.getCurrentState().toString());
                tmpBook.setBookDownloaded(false);
                tmpBook.setmIsBookDownloading(false);
                tmpBook.setCurrentState(userBookVO.getCurrentState());
                tmpBook.setPhysicalPackageAvailable(false);
            }
        }
    }


    public void checkAndCategory(String collectionName, UserBookVO ebookVO) {

    }

    /**
     * Finds cached top-level entries with the same book ID that are downloaded but whose updated
     * version differs from downloadStartBook's. Each one is marked not downloaded in the database,
     * its files are deleted when mShelfmodel exists, and it is reset to NOT_STARTED. Collection
     * members are not examined, and downloadStartBook's updated version must be non-null.
     */
    public void updateDownloadStatusWithversionCheck(IBook downloadStartBook) {

        for (UserCategoryVO userCategoryVO : GlobalDataManager.getInstance().getCateList()) {
            for (UserBookVO userBookVO1 : userCategoryVO.getCategoryBooks()) {

                if (!downloadStartBook.getUpdatedBookVersion().equalsIgnoreCase(userBookVO1.getUpdatedBookVersion()) && userBookVO1.isBookDownloaded() && userBookVO1.getBookID() == downloadStartBook.getBookID()) {

                    if (userBookVO1.isBookDownloaded()) {
                        DBController.getInstance(mContext).getManager().setBookDownloaded(downloadStartBook.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID(), false);
                    }
                    if (mShelfmodel != null) {
                        mShelfmodel.deleteBookFromStorage(downloadStartBook, null);
                    }

                    userBookVO1.setBookDownloaded(false);
                    userBookVO1.setmIsBookDownloading(false);
                    userBookVO1.setCurrentState(BookState.NOT_STARTED);
                    userBookVO1.setPhysicalPackageAvailable(false);
                }

            }
        }


    }

    /**
     * Stores 1 or 0, values the favourite checks in addData and addRecentViewData recognise. Only
     * top-level cached entries with that book ID change; collection members keep their old value.
     */
    public void updateFavouriteStatus(long bookID, boolean isFav) {

        for (UserCategoryVO userCategoryVO : GlobalDataManager.getInstance().getCateList()) {
            for (UserBookVO userBookVO1 : userCategoryVO.getCategoryBooks()) {

                if (userBookVO1.getBookID() == bookID) {
                    userBookVO1.setFavourite(isFav ? "1" : "0");
                }

            }
        }


    }

    /**
     * Copies both thumbnail fields onto every top-level cached entry with the same book ID;
     * collection members are not examined.
     */
    public void updateThumbnail(IBook bookWithImage) {

        for (UserCategoryVO userCategoryVO : GlobalDataManager.getInstance().getCateList()) {
            for (UserBookVO userBookVO1 : userCategoryVO.getCategoryBooks()) {

                if (userBookVO1.getBookID() == bookWithImage.getBookID()) {
                    // The matching cached entry itself takes the new thumbnail.
                    UserBookVO userBookVO = userBookVO1;
                    userBookVO.setThumbURI(bookWithImage.getThumbURI());
                    userBookVO.setBookCollectionThumbnail(bookWithImage.getBookCollectionThumbnail());

                }

            }
        }
    }

    /**
     * Matches by ebook ID, including collection members, and copies only the previous version.
     */
    public void updateBookVersion(IBook bookWithImage) {
        for (UserCategoryVO userCategoryVO : GlobalDataManager.getInstance().getCateList()) {
            for (UserBookVO userBookVO1 : userCategoryVO.getCategoryBooks()) {

                if (userBookVO1.getBookCollections() == null || userBookVO1.getBookCollections().isEmpty()) {

                    if (userBookVO1.getEbookID() == bookWithImage.getEbookID()) {
                        userBookVO1.setPreviousBookVersion(bookWithImage.getPreviousBookVersion());
                    }
                } else {
                    for (int b = 0; b < userBookVO1.getBookCollections().size(); b++) {

                        UserBookVO tempBook = (UserBookVO) userBookVO1.getBookCollections().get(b);
                        if (tempBook.getEbookID() == bookWithImage.getEbookID()) {
                            tempBook.setPreviousBookVersion(bookWithImage.getPreviousBookVersion());
                        }
                    }
                }

            }
        }

    }

    /**
     * Matches by book ID against entryBookId, not by ebook ID, and checks top-level entries only;
     * entryBook supplies the previous version.
     */
    public void updateVersionForBooksWithSameEBookID(IBook entryBook, long entryBookId) {
        for (UserCategoryVO userCategoryVO : GlobalDataManager.getInstance().getCateList()) {
            for (UserBookVO userBookVO1 : userCategoryVO.getCategoryBooks()) {

                if (userBookVO1.getBookID() == entryBookId) {
                    userBookVO1.setPreviousBookVersion(entryBook.getPreviousBookVersion());
                }

            }
        }

    }

    /**
     * Removes every top-level entry with that book ID from all cached categories, then drops
     * categories left empty, collecting them first so the cache is not changed mid-iteration.
     * Books nested in collections are not touched.
     */
    public void deleteBookFromGlobalCategoryList(long entryBookId) {
        ArrayList<UserCategoryVO> mCategoryVOListRemoved = new ArrayList<>();
        for (UserCategoryVO userCategoryVO : GlobalDataManager.getInstance().getCateList()) {

            ListIterator<UserBookVO> iter = userCategoryVO.getCategoryBooks().listIterator();
            while (iter.hasNext()) {

                IBook userBookVO = iter.next();
                if (userBookVO.getBookID() == entryBookId) {
                    iter.remove();
                }
            }
            if (userCategoryVO.getCategoryBooks().isEmpty()) {
                mCategoryVOListRemoved.add(userCategoryVO);
            }
        }
        //if list size is not zero so remove from category
        if (!mCategoryVOListRemoved.isEmpty())
            GlobalDataManager.getInstance().getCateList().removeAll(mCategoryVOListRemoved);
    }

    /**
     * Runs the expiry check over every cached book, removing expired ones and then any category
     * left empty. The result counts removed categories, not books: a category that loses two of
     * five books adds 0, and one that loses its only book adds 1.
     */
    public int removeExpiredBooks(Context mContext) {
        int size = 0;
        if (GlobalDataManager.getInstance().getCateList().isEmpty()) return size;
        Log.e("TAG", "Size getCateList :" + GlobalDataManager.getInstance().getCateList().size());
        ArrayList<UserCategoryVO> mCategoryVOListRemoved = new ArrayList<>();
        for (UserCategoryVO userCategoryVO : GlobalDataManager.getInstance().getCateList()) {

            ListIterator<UserBookVO> iter = userCategoryVO.getCategoryBooks().listIterator();
            while (iter.hasNext()) {

                UserBookVO userBookVO = iter.next();
                // Each expired book also has its mapping, and possibly its files, deleted by
                // removedBooks.
                if (removedBooks(mContext, userBookVO)) {

                    iter.remove();
                }
            }
            if (userCategoryVO.getCategoryBooks().isEmpty()) {
                mCategoryVOListRemoved.add(userCategoryVO);
            }
        }
        //if list size is not zero so remove from category
        if (!mCategoryVOListRemoved.isEmpty())
            GlobalDataManager.getInstance().getCateList().removeAll(mCategoryVOListRemoved);
        return mCategoryVOListRemoved.size();
    }


    /**
     * Reports whether a book has expired. If it has, it deletes the user mapping and, when at most
     * one mapping refers to the book, the stored files too. A blank expiry or na in any case means
     * the book never expires.
     */
    public boolean removedBooks(Context mContext, IBook IBook) {
        if (TextUtils.isEmpty(IBook.getExpiryDate()) || IBook.getExpiryDate().equalsIgnoreCase("na")) {
            Log.e("TAG", "bookId.getExpiryDate() " + IBook.getExpiryDate() +" getBookTitle: "+IBook.getBookTitle());
            return false;
        } else {
            // Offline, the device clock is used. Online, a stored time is preferred when it is
            // non-zero and the GOT_TIME flag is set; otherwise the device clock is used again.
            long getCurrentTime = System.currentTimeMillis();
            //Check the internet connection is available.
            if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
                //If network is available then use the stored online time from shared preference
                long currentTimeMillis = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(mContext, "kitabooSDKPreference", "ONLINE_LOCAL_TIME", 0L);
                boolean gotTime = com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(mContext, "GOT_TIME", false);
                if (currentTimeMillis != 0 && gotTime)
                    getCurrentTime = currentTimeMillis;
                else
                    getCurrentTime = System.currentTimeMillis();
            }
            //Expiry date of the book in local time millis
            long bookExpiryInMilli = BookExpiryUtils.gmtToLocalDate(IBook.getExpiryDate());

            // Expiry is strict. With expiry 1000 and a current time of 1000 the book is kept; at
            // 1001 it is removed.
            if (getCurrentTime > bookExpiryInMilli) {
                Log.e("bookExpiryInMilli", bookExpiryInMilli +" getBookTitle: "+IBook.getBookTitle());
                ArrayList<IBook> arrayList = new ArrayList<>();
                arrayList.add(IBook);
                int bookCout = DBController.getInstance(mContext).getManager().getBookMapingCount(IBook.getBookID());
                // The count is read before the mapping is removed, so a count of 0 or 1 deletes
                // the files, and 2 or more keeps them.
                if (bookCout <= 1) {
                    if (mShelfmodel == null) mShelfmodel = new BookShelfViewHelper();
                    mShelfmodel.deleteBookFromStorage(IBook, null);
                }
                // The current user's mapping is removed whatever the count, and true tells callers
                // to drop the book from their lists.
                DBController.getInstance(mContext).getManager().removeUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), arrayList);
                return true;
            } else {
                return false;
            }
        }
    }


}

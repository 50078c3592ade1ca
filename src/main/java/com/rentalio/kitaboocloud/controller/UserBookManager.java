/*
 * Keeps the user's book list in memory and merges fresh service results with what is known
 * locally. A service refresh runs compareAndAddOnlineBooks on a shared pool through parserAsync.
 * That step copies local download state, file size, previous version and a matching category ID
 * onto each online book, and deletes thumbnails whose version changed. It then swaps in a sorted
 * copy, and onPostExecute notifies listeners with true. fillBooksFromDB swaps in a sorted copy
 * without notifying anyone, and the lookups scan whichever list is current by book ID.
 */
package com.rentalio.kitaboocloud.controller;

import android.content.Context;
import android.os.AsyncTask;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.threadpool.GlobalThreadPool;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IBookManager;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.listeners.BookUpdatedListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class UserBookManager implements IBookManager {

    /**
     * Listeners are held softly; one whose target was collected stays in the list, but get()
     * returns null and the broadcast skips it.
     */
    private ArrayList<SoftReference<BookUpdatedListener>> mListeners;
    private HashMap<Long, IBook> booksArrayMap;
    private ArrayList<? extends IUserCategory> mCategoryColl;
    /** Replaced whole by each fill, never cleared and refilled, so a reader on another thread sees the old or the new books. */
    private volatile ArrayList<IBook> mBookCollection;
    LrImageLoader mLrImageLoader;
    private IBook bookWithMobileBookColl;
    private IBook bookFromCategoryToPreview;
    /**
     * Saved by updateBooksFromService and used to build the LrImageLoader during the merge; it is
     * null until the first service update.
     */
    private Context mContext;

    public UserBookManager() {
        booksArrayMap = new HashMap<>();
        mListeners = new ArrayList<>();
        mCategoryColl = new ArrayList<>();
        mBookCollection = new ArrayList<>();
    }

    @Override
    public ArrayList<IBook> getBookCollection() {
        return mBookCollection;
    }

    @Override
    public void addBookUpdatedDelegate(SoftReference<BookUpdatedListener> bookUpdatedDelegate) {
        mListeners.add(bookUpdatedDelegate);
    }

    @Override
    public void removeBookUpdatedDelegate(SoftReference<BookUpdatedListener> bookUpdatedDelegate) {
        mListeners.remove(bookUpdatedDelegate);
    }

    public void clearBookmanagerDelegate() {
        mListeners.clear();
    }


    @Override
    public void updateBooksFromService(ArrayList<IBook> booksResponseColl, Context mContext) {
        this.mContext = mContext;
        // The merge runs on the global pool rather than the UI thread, with the response list
        // passed as the task's only argument.
        new parserAsync().executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, booksResponseColl);
    }

    public void requestErrorOccured(Constants.SERVICETYPES type, Exception e) {
        if (type.equals(Constants.SERVICETYPES.BOOKLISTREQUEST)) {

        }
    }

    public void fillBooksFromDB(ArrayList<IBook> booksFromDB) {
        // The copy keeps the caller's list in its original order and lets the field change only
        // once sorting is finished.
        ArrayList<IBook> books = new ArrayList<>(booksFromDB);
        sortBookCollection(books);
        mBookCollection = books;
    }

    public void setBookWithMobileBookColl(IBook bookWithBookChapters) {
        this.bookWithMobileBookColl = bookWithBookChapters;
    }

    public IBook getBookWithMobileBookColl() {
        return bookWithMobileBookColl;
    }

    /**
     * This method is use to broadcast the changes to all listeners.
     *
     * @param isUpdated
     */
    void broadcastChangeToListeners(boolean isUpdated) {
        // A true flag comes from a finished service merge, and false comes from notifyDataChanged.
        for (SoftReference<BookUpdatedListener> listener : mListeners) {
            BookUpdatedListener l = listener.get();
            if (l != null) {
                l.booksUpdated(isUpdated);
            }
        }
    }

    @Override
    public void notifyDataChanged() {
        broadcastChangeToListeners(false);
    }

    public void compareAndAddOnlineBooks(ArrayList<IBook> onlineBooksResponseColl) {
        try {
            // An empty response skips the matching loop but still reaches the end, where the
            // collection is replaced by an empty list.
            if (onlineBooksResponseColl.size() > 0) {
                mLrImageLoader = new LrImageLoader(mContext);
                for (IBook oBookResponseVO : onlineBooksResponseColl) {
                    // The try sits inside the loop over online books, so a cast or version error
                    // on one book is logged and the next online book is still merged.
                    try {
                    // Each online book scans the whole current local list, and the break stops at
                    // the first local book with the same ID.
                    for (IBook localBook : mBookCollection) {
                        UserBookVO userBookVO = (UserBookVO) oBookResponseVO;
                        UserBookVO localBookVO = (UserBookVO) localBook;
                        //check the online book id with the local book id
                        if (userBookVO.getBookID() == (localBookVO.getBookID())) {
                            userBookVO.setPhysicalPackageAvailable(localBookVO.IsPhysicalPackageAvailable());
                            userBookVO.setPreviousBookVersion(localBookVO.getPreviousBookVersion());
                            //check the online category name with local category name
                            if (userBookVO.getCategoryName() != null && userBookVO.getCategoryName().equals(localBookVO.getCategoryName())) {
                                userBookVO.setCategoryID(localBookVO.getCategoryID());
                                userBookVO.setCategoryName(localBookVO.getCategoryName());
                            } else {
                                userBookVO.setCategoryName(userBookVO.getCategoryName());
                            }
                            userBookVO.setBookDownloaded(localBookVO.isBookDownloaded());
                            userBookVO.setBookFileSize(localBookVO.getBookFileSize());

                            // drop the cached thumbnail when the book version has changed
                            if (!userBookVO.getPreviousBookVersion().equalsIgnoreCase(userBookVO.getUpdatedBookVersion())) {
                                mLrImageLoader.deletePreviousThumbnail(userBookVO.getBookID());
                            }

                            break;
                        }
                    }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The collection becomes exactly the online response, so local books absent from it are
        // dropped.
        ArrayList<IBook> books = new ArrayList<>(onlineBooksResponseColl);
        sortBookCollection(books);
        mBookCollection = books;
    }

    private void sortBookCollection(ArrayList<IBook> books) {
        // Locking on the manager keeps two sorts from running at once, though each call sorts its
        // own fresh copy.
        synchronized (this) {
            Collections.sort(books,
                    new Comparator<IBook>() {
                        @Override
                        public int compare(IBook b1, IBook b2) {

                            // Books are ordered by title ignoring case, and equal titles are
                            // ordered by ID compared as text. For example, "Algebra" with ID 10
                            // sorts before "algebra" with ID 9, because "10" < "9".
                            if (b1.getBookTitle().equalsIgnoreCase(
                                    b2.getBookTitle())) {
                                return (String.valueOf(b1.getBookID()))
                                        .compareToIgnoreCase(String
                                                .valueOf(b2.getBookID()));
                            } else {
                                return b1.getBookTitle().compareToIgnoreCase(
                                        b2.getBookTitle());
                            }

                        }
                    });
        }

    }

    public IBook getBookByBookID(long bookID) {
        // The first book with the ID wins, and null is returned when none matches.
        for (int i = 0; i < mBookCollection.size(); i++) {
            if (mBookCollection.get(i).getBookID() == bookID) {
                return mBookCollection.get(i);
            }
        }
        return null;
    }

    /**
     * Every book with a matching ID gets the same chapter list, and the method returns null
     * whatever it finds.
     */
    public IBook setBookByBookID(long bookID, ArrayList<IBook> mBookChaptersColl) {
        for (int i = 0; i < mBookCollection.size(); i++) {
            if (mBookCollection.get(i).getBookID() == bookID) {
                mBookCollection.get(i).setBookCollections(mBookChaptersColl);
            }
        }
        return null;
    }

    public IBook getAllCollectionBookByID(long bookID) {
        for (int i = 0; i < mBookCollection.size(); i++) {
            // Only books holding more than one entry are searched, and the result is the parent
            // book whose entries include the given ID.
            if (mBookCollection.get(i).getBookCollections().size() > 1) {
                for (int j = 0; j < mBookCollection.get(i).getBookCollections().size(); j++) {
                    if (mBookCollection.get(i).getBookCollections().get(j).getBookID() == bookID) {
                        return mBookCollection.get(i);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public ArrayList<? extends IUserCategory> getCategoryCollection() {
        return mCategoryColl;
    }

    public void setCategoryCollection(ArrayList<? extends IUserCategory> mCategoryCollection) {
        this.mCategoryColl = mCategoryCollection;
    }

    public IBook getBookFromCategoryToPreview() {
        return bookFromCategoryToPreview;
    }

    public void setBookFromCategoryToPreview(IBook bookFromCategoryToPreview) {
        this.bookFromCategoryToPreview = bookFromCategoryToPreview;
    }

    /**
     * The merge runs in the background, and onPostExecute then broadcasts on the main thread; the
     * Boolean result is always true.
     */
    public class parserAsync extends AsyncTask<ArrayList<IBook>, Void, Boolean> {
        @Override
        protected Boolean doInBackground(ArrayList<IBook>... b) {
            compareAndAddOnlineBooks(b[0]);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            broadcastChangeToListeners(true);
        }
    }
}

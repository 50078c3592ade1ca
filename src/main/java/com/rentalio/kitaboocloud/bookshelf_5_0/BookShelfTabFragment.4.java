package com.rentalio.kitaboocloud.bookshelf_5_0;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.RefreshCollectionVo;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BaseViewStubFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.kitaboocloud.views.DrawableClickListener;
import com.rentalio.kitaboocloud.views.KitabooSwipeRefreshLayout;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.RefreshBookListResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookShelfTabFragment extends BaseViewStubFragment implements PopUpVisibilityListener,
        DrawableClickListener, View.OnClickListener, TextView.OnEditorActionListener, SwipeRefreshLayout.OnRefreshListener,
        IServiceResponseListener, AbsListView.OnScrollListener {
    private Context mContext;
    private ArrayList<IBook> totalBookList, userBookVO;
    private boolean isRefreshTab;
    private RefreshBookListResponse responseBookVo;
    private ArrayList<RefreshCollectionVo> collectionObjList;
    private ArrayList<IBook> mUpdateOperatedBooks,mDeleteOperatedBooks;
    private ArrayList<RefreshCollectionVo> mUpdatedCollectionList,mDeletedCollectionList;

    /**
     * The field is static, so the selected tab name is shared by every instance of this fragment
     * and outlives any single one.
     */
    private static String currentCategoryName = "All";
    private BookShelfViewHelper mShelfmodel;





    protected ArrayList<UserCategoryVO> mUsercategoriesColl;
    private boolean isNotificationcall = false;
    private String notificationData;
    private String notificationBookId;



    private KitabooSwipeRefreshLayout mSwipeRefreshLayout;

    private ServiceHandler mServicehandler;
    /**
     * Holds the running count of book ids whose refresh responses have arrived. See the batching
     * loop in onRefresh.
     */
    private int totalApiCallCount = 0;











    /**
     * Pull-to-refresh handler. It removes expired books, then asks the server in batches about
     * deleted or updated books for the current tab, applies the changes to the database and
     * storage, and rebuilds the shelf.
     */
    @Override
    public void onRefresh() {
        if (getActivity() != null) {
            Log.e("onRefresh()", "refresh");
            try {
                // Notification extras are read from the launching intent on every refresh. Missing
                // values become "" or false, so later string checks on the notification data never
                // see null. Any failure while reading them is ignored and the previous values are
                // kept.
                if (getActivity().getIntent().getExtras() != null) {
                    Bundle b = getActivity().getIntent().getExtras();
                    notificationData = (String) b.get("Noti_Data") == null ? "" : (String) b.get("Noti_Data");
                    isNotificationcall = (b.get("isNotificationcall") == null) ? false : b.get("isNotificationcall").toString().equalsIgnoreCase("true");
                    notificationBookId = (String) b.get("Noti_BookID") != null ? (String) b.get("Noti_BookID") : "";
                    Log.d("KitabooSDK", "onRefresh: Notification" + notificationBookId);
                }
            } catch (Exception exe) {

            }
            // One image loader is created per refresh. Its cache is cleared before each batch
            // request so that thumbnails are reloaded after the server reports changes.
            final LrImageLoader lrImageLoader = new LrImageLoader(mContext);

            // A failure while scheduling the user-expiry alarm is only logged and does not stop
            // the refresh.
            try {
                ((BookShelfBaseActivity) Objects.requireNonNull(getActivity())).setAlarmManagerForUserExpiry();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // While a download is running, the refresh is refused. The spinner is stopped at once
            // and an alert is shown, whose text depends on a client flag. No books are removed and
            // nothing is requested.
            if (DownloadController.getInstance(mContext).getDownloadManager().isRunning()){
                mSwipeRefreshLayout.setRefreshing(false);
                if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
                    DialogUtils.showOKAlert(new View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash),
                            mContext.getResources().getString(R.string.navneet_alert_downloading_progress), null);
                } else {
                    DialogUtils.showOKAlert(new View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash),
                            mContext.getResources().getString(R.string.alert_downloading_progress), null);
                }
            }else{
                // Expired books are removed before any network work. The returned count is kept
                // because, later on, a positive count forces a shelf rebuild even when the server
                // reports no changes or the request fails.
                int finalRemoveBookCount = BookShelfFragmentController.getInstance(getActivity()).removeExpiredBooks(getActivity());
                // When offline, no server request is made. The shelf is redrawn only if expired
                // books were actually removed; otherwise only the refresh spinner is stopped.
                if (!Utils.isOnline(getActivity())) {
                    if(finalRemoveBookCount > 0){
                        refreshBookShelf(false, true);
                    }
                    setPageRefreshing(false);
                    System.out.println("onRefresh Is Call  Its Returning");
                    return;
                }
                // Categories are fetched only when the client enables that feature. The result
                // arrives through this fragment's own listener, separately from the book refresh.
                if (getActivity().getResources().getBoolean(R.bool.make_addbook_onrefresh_feature_up)) {
                    KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(UserController.getInstance(mContext).getUserVO().getToken(), this);
                }

                final String erorString = getResources().getString(R.string.error_in_api_hash1);


                ArrayList<IBook> bookList = new ArrayList<>();
                // The current tab decides which local books are checked against the server. Any
                // tab name that matches none of the fixed tabs is treated as a category name and
                // looked up together with the user's client user type.
                if (currentCategoryName != null && currentCategoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.all_tab))) {
                    bookList = DBController.getInstance(mContext).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                } else if (currentCategoryName != null && currentCategoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.favourites_book_tab)) ||
                        currentCategoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.favourites))
                        || currentCategoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.favorites))
                        || currentCategoryName.equalsIgnoreCase(getResources().getString(R.string.My_Bookshelf))
                ) {
                    bookList = DBController.getInstance(mContext).getManager().getAllFavouriteBookList(UserController.getInstance(mContext).getUserVO().getUserID());
                } else if (currentCategoryName != null && currentCategoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.downloaded_tab))) {
                    bookList = DBController.getInstance(mContext).getManager().getAllDownloadedBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                } else if (currentCategoryName != null && currentCategoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.recently_viewd_tab))) {
                    bookList = DBController.getInstance(mContext).getManager().getAllRecentlyViewedBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                } else if (!currentCategoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.favourites_book_tab)) &&
                        !currentCategoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.downloaded_tab)) &&
                        !currentCategoryName.equalsIgnoreCase(mContext.getResources().getString(R.string.recently_viewd_tab))) {
                    bookList = DBController.getInstance(mContext).getManager().getAllBooksByCategoryNameANDUserID(UserController.getInstance(mContext).getUserVO().getUserID(),
                            currentCategoryName,
                            UserController.getInstance(mContext).getUserVO().getClientUserType());
                }
                // An empty tab has nothing to check with the server, so the shelf is redrawn from
                // local data and the refresh ends.
                if(bookList.size() == 0) {
                    refreshBookShelf(false, true);
                    setPageRefreshing(false);
                    return;
                }
                ArrayList<IBook> allBookListIncludingCollection = new ArrayList<IBook>();
                allBookListIncludingCollection.addAll(bookList);
                // A book of type GROUP_COLLECTION stands for a collection. Its member books, found
                // by category name and collection title, are added so that they are checked too.
                // The collection entry itself stays in the list, so the total counts both the
                // collection and its members.
                for (IBook  userBookVO : bookList) {
                    if(userBookVO.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION")) {
                        ArrayList<IBook> bookIDSBelongsToUser = DBController.getInstance(mContext).getManager().
                                getAllBooksByUserIDHavingPerticulerParentName(
                                        UserController.getInstance(mContext).getUserVO().getUserID(),
                                        userBookVO.getCategoryName(), userBookVO.getBookCollectionTitle());
                        if (bookIDSBelongsToUser.size() > 0) {
                            allBookListIncludingCollection.addAll(bookIDSBelongsToUser);
                        }
                    }
                }
                if(allBookListIncludingCollection.size() == 0) {
                    refreshBookShelf(false, true);
                    setPageRefreshing(false);
                    return;
                }
                // The same status filter, DELETE and UPDATE, is sent with every batch.
                JSONArray bookStatusArray = new JSONArray();
                bookStatusArray.put("DELETE");
                bookStatusArray.put("UPDATE");
                // Each refresh request carries at most 99 book ids. With 250 books the loop sends
                // three requests covering indexes 0–98, 99–197 and 198–249, so the id counts are
                // 99, 99 and 52.
                int JSON_ARRAY_COUNT = 99;
                for (int startIndex = 0; startIndex < allBookListIncludingCollection.size(); startIndex += JSON_ARRAY_COUNT) {
                    int endIndex = Math.min(allBookListIncludingCollection.size(), startIndex + JSON_ARRAY_COUNT);
                    List<IBook> bookIdslist = allBookListIncludingCollection.subList(startIndex, endIndex);
                    if (bookIdslist.size() > 0) {
                        final ArrayList<String> refreshBooklistDateArray = new ArrayList<String>();
                        final ArrayList<Long> bookIds = new ArrayList<Long>();
                        for (IBook mUserBookVO : bookIdslist) {
                            bookIds.add(mUserBookVO.getBookID());
                            if (mUserBookVO.getBookTimestampInDate() != null) {
                                refreshBooklistDateArray.add(mUserBookVO.getBookTimestampInDate());
                            }
                        }
                        // If no book in this batch has a timestamp, the whole refresh ends here.
                        // The shelf is redrawn from local data, and batches after this one are
                        // never sent.
                        if (refreshBooklistDateArray.isEmpty()) {
                            refreshBookShelf(false, true);
                            setPageRefreshing(false);
                            return;
                        } else {
                            // The timestamp strings are sorted as plain strings, in ascending
                            // order. They go to the server in that order.
                            Collections.sort(refreshBooklistDateArray);

                            // A new handler is created for every batch, so the field always holds
                            // the handler of the most recently sent batch.
                            mServicehandler = new ServiceHandler(mContext, mContext.getString(R.string.clientid));
                        }
                        lrImageLoader.removeCache();
                        // The counter is reset before each batch request is sent. Each completed
                        // response adds its batch's id count, and the final shelf rebuild below
                        // runs only when the counter equals the size of the full list.
                        totalApiCallCount = 0;
                        Log.e("TAG",  "onRefresh Called: Request allBookListIncludingCollection: " + allBookListIncludingCollection.size() + " bookIds: "+bookIds.size());
                        mServicehandler.refreshBookListRequest(mContext.getString(R.string.clientid), refreshBooklistDateArray, bookIds, bookStatusArray, UserController.getInstance(mContext).getUserVO().getToken(), new com.rentalio.service.Interface.IServiceResponseListener() {
                            @Override
                            public void requestCompleted(IServiceResponse response) {
                                // The batch size is added as soon as any response arrives, before
                                // checking for null or failure. An unsuccessful batch therefore
                                // still counts toward the total that triggers the final rebuild.
                                totalApiCallCount = totalApiCallCount + bookIds.size();
                                Log.e("TAG",  "onRefresh Called Response" + totalApiCallCount);
                                if (response == null) {
                                    DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash), erorString, null);
                                } else if (response.getResponseRequestType().equals(SERVICETYPES.REFRESH_BOOKLIST)) {
                                    responseBookVo = (RefreshBookListResponse) response;
                                    if (response != null) {
                                        try {
                                            JSONObject responseData;
                                            try {
                                                responseData = new JSONObject(responseBookVo.getmBookResponse());
                                                Log.e("KitabooSDK", "requestCompleted: Refresh Api called");
                                                boolean isFromNotifiction = isNotificationcall;
                                                System.out.println("responseData : " + responseData);
                                                // Success requires responseCode to equal the string
                                                // "200", ignoring case. On failure the fields parsed
                                                // from an earlier response keep their values and are
                                                // used again by the steps below.
                                                responseBookVo.setSuccess((responseData.getString("responseCode")).equalsIgnoreCase("200"));
                                                if (responseBookVo.isSuccess()) {
                                                    // userBookVO and totalBookList refer to the same
                                                    // list, so a change made through one is seen through
                                                    // the other.
                                                    totalBookList = getBookListVo(responseData);
                                                    userBookVO = totalBookList;
                                                    collectionObjList = getCollectionListVo(responseData);
                                                }
                                            } catch (JSONException exe) {
                                                responseBookVo.setSuccess(false);
                                            }
                                        } catch (Exception exe) {
                                            exe.printStackTrace();
                                        }
                                        boolean shouldRefresh = false;
                                        if (response != null && totalBookList != null) {
                                            if (userBookVO != null && userBookVO.size() > 0) {
                                                if (mUpdateOperatedBooks != null && mUpdateOperatedBooks.size() > 0) {
                                                    for (IBook book : mUpdateOperatedBooks) {
                                                        UserBookVO bookDetails = DBController.getInstance(mContext).getManager().getAllBooksByUserIDAndBookId(
                                                                UserController.getInstance(mContext).getUserVO().getUserID(),
                                                                book.getBookID());
                                                        // If the server version differs from the stored
                                                        // version, the new version is recorded, the
                                                        // downloaded flag is cleared and the local files are
                                                        // deleted, so the book must be downloaded again. If
                                                        // the versions are equal, only the thumbnail is
                                                        // refreshed.
                                                        if (!bookDetails.getPreviousBookVersion().equalsIgnoreCase(book.getUpdatedBookVersion())) {
                                                            GlobalDataManager.getInstance().updateVersion(getContext(),book,book.getUpdatedBookVersion());
                                                            if (bookDetails.isBookDownloaded()) {
                                                                DBController.getInstance(mContext).getManager()
                                                                        .setBookDownloaded(book.getBookID(),
                                                                                UserController.getInstance(mContext).getUserVO().getUserID(), false);
                                                            }
                                                            if (mShelfmodel != null) {
                                                                mShelfmodel.deleteBookFromStorage(book, null);
                                                            }
                                                        } else {
                                                            BookShelfFragmentController.getInstance(mContext).updateThumbnail(book);
                                                        }
                                                        shouldRefresh = true;
                                                    }
                                                    // Updated books are written back into the recently
                                                    // viewed table and the user-book mapping only after
                                                    // the per-book version handling above.
                                                    DBController.getInstance(mContext).getManager().insertRecentlyViewedBooks(mUpdateOperatedBooks);
                                                    DBController.getInstance(mContext).getManager().insertUserBookMapping(
                                                            UserController.getInstance(mContext).getUserVO().getUserID(),
                                                            mUpdateOperatedBooks, false);
                                                }
                                                if (mDeleteOperatedBooks != null && mDeleteOperatedBooks.size() > 0) {
                                                    for (IBook book : mDeleteOperatedBooks) {
                                                        // Local files are deleted only when the ebook id
                                                        // occurs at most once and the book is mapped at most
                                                        // once. This keeps files that another mapping still
                                                        // uses. Both counts are read before the mapping is
                                                        // removed below, which is why this order matters.
                                                        Long eBookCount = DBController.getInstance(mContext).getManager().getEBookIdCount(book.getEbookID());
                                                        if (eBookCount <= 1) {
                                                            int bookCount = DBController.getInstance(mContext).getManager().getBookMapingCount(book.getBookID());
                                                            if (bookCount <= 1) {
                                                                if (mShelfmodel != null) {
                                                                    mShelfmodel.deleteBookFromStorage(book, null);
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // Mappings are removed only after the file checks
                                                    // above, because removing them first would change
                                                    // the counts those checks read.
                                                    DBController.getInstance(mContext).getManager().removeUserBookMapping(
                                                            UserController.getInstance(mContext).getUserVO().getUserID(),
                                                            mDeleteOperatedBooks);
                                                    ArrayList<IBook> allUserBooks = DBController.getInstance(mContext).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                                    ArrayList<String> catList = DBController.getInstance(mContext).getManager()
                                                            .getCategoriesForUser(UserController.getInstance(mContext).getUserVO().getUserID(),
                                                                    UserController.getInstance(mContext).getUserVO().getClientUserType());
                                                    // Deleting books can empty a category, so the
                                                    // category list is rebuilt from the books that
                                                    // remain and the shared category list is replaced
                                                    // with it before the category adapter is refreshed.
                                                    mUsercategoriesColl = DBController.getInstance(mContext).getManager().getAllBooksByCategoryVoOfUserID(true, catList, allUserBooks);
                                                    GlobalDataManager.getInstance().getCateList().clear();
                                                    GlobalDataManager.getInstance().getCateList().addAll(mUsercategoriesColl);
                                                    refreshCategoryAdapterAfterUpdate(BookShelfFragmentController.getInstance(mContext).getAllCategory(mContext,
                                                            DBController.getInstance(mContext).getManager().getCategoriesForUser(UserController.getInstance(mContext).getUserVO().getUserID(),
                                                                    UserController.getInstance(mContext).getUserVO().getClientUserType())));
                                                    shouldRefresh = true;
                                                }
                                            }
                                            // Collection changes are applied only when the
                                            // response contained at least one collection entry.
                                            if (collectionObjList != null && collectionObjList.size() > 0) {
                                                if (mUpdatedCollectionList != null && mUpdatedCollectionList.size() > 0) {
                                                    DBController.getInstance(mContext).getManager().updateCollectionBookInfo(mUpdatedCollectionList,
                                                            UserController.getInstance(mContext).getUserVO().getUserID());
                                                }
                                                if(mDeletedCollectionList != null && mDeletedCollectionList.size() > 0){
                                                    if(DBController.getInstance(mContext).getManager().deleteCollectionBook(mDeletedCollectionList,
                                                            UserController.getInstance(mContext).getUserVO().getUserID())){
                                                        // The shared category list is cleared only when
                                                        // deleting the collections also removed a category
                                                        // that no longer has any books.
                                                        if(DBController.getInstance(mContext).getManager().deleteCategoryIfAllBooksAreDeleted(mDeletedCollectionList,
                                                                UserController.getInstance(mContext).getUserVO().getUserID(),
                                                                UserController.getInstance(mContext).getUserVO().getClientUserType())){
                                                            GlobalDataManager.getInstance().getCateList().clear();
                                                        }
                                                    }
                                                }
                                            }
                                            // The rebuild needs all three lists to be non-null. It
                                            // then also needs at least one of the following: an
                                            // expired book was removed, a book changed, or a
                                            // collection was updated or deleted.
                                            if (userBookVO != null && mUpdatedCollectionList != null && mDeletedCollectionList != null
                                                    && (finalRemoveBookCount > 0 || (userBookVO.size() > 0 && shouldRefresh) ||
                                                    (mUpdatedCollectionList.size() > 0) || mDeletedCollectionList.size() > 0)) {
                                                if(getActivity() != null) {
                                                    // The shelf is rebuilt only when the counted ids
                                                    // match the whole list. With 250 books this needs 99
                                                    // + 99 + 52 = 250. Rebuilding after every batch
                                                    // would redraw the shelf several times with partial
                                                    // data.
                                                    if(allBookListIncludingCollection.size() == totalApiCallCount) {
                                                        Log.e("TAG",  "Refresh Api called Finallll");
                                                        // A notification about a newly assigned book or a
                                                        // finished download rebuilds the shelf without
                                                        // notification handling. Any other notification
                                                        // passes the notification flag on to the rebuild.
                                                        if (isNotificationcall && (notificationData.contains("New Book Assigned") || notificationData.contains("Book Download complete")))
                                                            refreshBookShelf(false, true);
                                                        else
                                                            refreshBookShelf(isNotificationcall, true);
                                                    }
                                                }
                                            }
                                            isRefreshTab = true;
                                        }
                                    }
                                } else {
                                    DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash), erorString, null);
                                }
                                // The spinner is stopped after every response, whatever its
                                // outcome.
                                setPageRefreshing(false);
                            }

                            // Builds collection entries from "collectionList". The operation "NON"
                            // puts an entry in the update list and "DELETE" puts it in the delete
                            // list. Both lists replace the fields only when the key is present and
                            // parsing completes, so an absent key keeps the lists from an earlier
                            // response.
                            private ArrayList<RefreshCollectionVo> getCollectionListVo(JSONObject jsonObj) {
                                ArrayList<RefreshCollectionVo> collectionList = new ArrayList<RefreshCollectionVo>();
                                ArrayList<RefreshCollectionVo> updateVos = new ArrayList<RefreshCollectionVo>();
                                ArrayList<RefreshCollectionVo> deletedVos = new ArrayList<RefreshCollectionVo>();
                                if (jsonObj.has("collectionList")) {
                                    try {
                                        JSONArray jsonColl = new JSONArray(jsonObj.getString("collectionList"));
                                        for (int i = 0; i < jsonColl.length(); i++) {
                                            JSONObject jsonObject = jsonColl.getJSONObject(i);
                                            RefreshCollectionVo collectionVO = new RefreshCollectionVo();
                                            if (jsonObject.has("totalBooks"))
                                                collectionVO.setTotalbooks(jsonObject.getString("totalBooks") != null ? jsonObject.getString("totalBooks") : "");
                                            if (jsonObject.has("collectionID"))
                                                collectionVO.setCollectionID(jsonObject.getString("collectionID") != null ? jsonObject.getString("collectionID") : "");
                                            if (jsonObject.has("collectionTitle"))
                                                collectionVO.setCollectionTitle(jsonObject.getString("collectionTitle") != null ? jsonObject.getString("collectionTitle") : "");
                                            if (jsonObject.has("collectionThumbnail"))
                                                collectionVO.setCollectionThumbnail(jsonObject.getString("collectionThumbnail") != null ? jsonObject.getString("collectionThumbnail") : "");
                                            if (jsonObject.has("operation")) {
                                                collectionVO.setOperation((jsonObject.getString("operation") != null) ? jsonObject.getString("operation") : "");
                                                if (jsonObject.getString("operation").equals("NON")) {
                                                    updateVos.add(collectionVO);
                                                } else if (jsonObject.getString("operation").equals("DELETE")) {
                                                    deletedVos.add(collectionVO);
                                                }
                                            }
                                            collectionList.add(collectionVO);
                                        }
                                        mUpdatedCollectionList = updateVos;
                                        mDeletedCollectionList = deletedVos;
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                return collectionList;
                            }

                            // Builds one book per "bookList" entry and sorts the entries into the
                            // update or delete lists by their "operation" value. If the key is
                            // absent, the earlier update and delete lists are kept. If a JSON
                            // error occurs partway, the books parsed so far are returned.
                            private ArrayList<IBook> getBookListVo(JSONObject responseData) {
                                ArrayList<IBook> bookListVo = new ArrayList<IBook>();
                                ArrayList<IBook> updateVos = new ArrayList<IBook>();
                                ArrayList<IBook> deletedVos = new ArrayList<IBook>();
                                try {
                                    if (responseData.has("bookList")) {
                                        JSONArray bookJson = new JSONArray(responseData.getString("bookList"));
                                        for (int i = 0; i < bookJson.length(); i++) {
                                            UserBookVO bookVO = new UserBookVO();
                                            JSONObject jsonObject = bookJson.getJSONObject(i);
                                            if (jsonObject.has("encryption"))
                                                bookVO.setBookEncrypt(jsonObject.getBoolean("encryption"));
                                            JSONObject userBookJson = bookJson.getJSONObject(i).getJSONObject("book");
                                            if (responseData.has("timestamp")) {
                                                // The timestamp comes from the root of the response,
                                                // so every book in one response gets the same value.
                                                bookVO.setBookTimestamp(responseData.getString("timestamp"));
                                            }
                                            if (userBookJson.has("id")) {
                                                bookVO.setId(userBookJson.getLong("id"));
                                            }
                                            if (userBookJson.has("epubEncryptionType")) {
                                                bookVO.setEpubEncryptionType(userBookJson.getString("epubEncryptionType"));
                                            }
                                            if (userBookJson.has("isbn")) {
                                                bookVO.setBookISBN(userBookJson.getString("isbn"));
                                            }
                                            if (userBookJson.has("title")) {
                                                bookVO.setBookTitle(userBookJson.getString("title"));
                                            }
                                            if (userBookJson.has("thumbURL")) {
                                                bookVO.setThumbURI(userBookJson.getString("thumbURL"));
                                            }
                                            if (userBookJson.has("pages")) {
                                                bookVO.setBookPages(userBookJson.getInt("pages"));
                                            }
                                            if (userBookJson.has("author")) {
                                                bookVO.setAuthorName(userBookJson.getString("author"));
                                            }
                                            if (userBookJson.has("archiveDate")) {
                                                bookVO.setPublishedDate(userBookJson.getString("archiveDate"));
                                            }
                                            if (userBookJson.has("formats")) {
                                                // Only the first format is used. The literal string
                                                // "null" leaves the book type unset, and a missing
                                                // name defaults to DEFAULT. A name that is not an
                                                // EBookType constant throws an
                                                // IllegalArgumentException from valueOf, which
                                                // escapes this method.
                                                JSONObject formatJson = userBookJson.getJSONArray("formats").getJSONObject(0);
                                                if (formatJson.has("name")) {
                                                    if (!formatJson.getString("name").equals("null")) {
                                                        bookVO.setBookType(EBookType.valueOf(formatJson.getString("name")));
                                                    }
                                                } else {
                                                    bookVO.setBookType(EBookType.DEFAULT);
                                                }
                                            } else {
                                                bookVO.setBookType(EBookType.DEFAULT);
                                            }
                                            if (userBookJson.has("description")) {
                                                bookVO.setDescription(userBookJson.getString("description"));
                                            }
                                            if (userBookJson.has("category")) {
                                                bookVO.setCategoryName(userBookJson.getString("category"));
                                            }
                                            if (userBookJson.has("version")) {
                                                bookVO.setUpdatedBookVersion(userBookJson.getString("version"));
                                            }
                                            if (userBookJson.has("type")) {
                                                int bookTypeInt = userBookJson.getInt("type");
                                                // Type 1 marks the book as not prepacked and type 2
                                                // as prepacked. Any other value leaves the flag
                                                // unchanged.
                                                if (bookTypeInt == 1) {
                                                    bookVO.setPrepackedBook(false);
                                                } else if (bookTypeInt == 2) {
                                                    bookVO.setPrepackedBook(true);
                                                }
                                            }
                                            if (userBookJson.has("classList")) {
                                                JSONArray classJson = userBookJson.getJSONArray("classList");
                                                bookVO.setClassJsonList(classJson.toString());
                                                ArrayList<IClass> listClasses = new ArrayList<IClass>();
                                                for (int r = 0; r < classJson.length(); r++) {
                                                    UserClassVO classVO = new UserClassVO();
                                                    if (classJson.getJSONObject(r).has("classID")) {
                                                        classVO.setID(classJson.getJSONObject(r).getString("classID"));
                                                    }
                                                    if (classJson.getJSONObject(r).has("roleID")) {
                                                        classVO.setRoleID(classJson.getJSONObject(r).getString("roleID"));
                                                    }
                                                    if (classJson.getJSONObject(r).has("roleName")) {
                                                        classVO.setRoleName(classJson.getJSONObject(r).getString("roleName"));
                                                    }
                                                    if (classJson.getJSONObject(r).has("suspendData")) {
                                                        classVO.setSuspendData(classJson.getJSONObject(r).getString("suspendData"));
                                                    }
                                                    listClasses.add(classVO);
                                                }
                                                if (listClasses.size() > 0) {
                                                    bookVO.setClassList(listClasses);
                                                }
                                            }
                                            if (userBookJson.has("assetType")) {
                                                bookVO.setBookAssetType(userBookJson.getString("assetType"));
                                            }
                                            if (userBookJson.has("collectionType")) {
                                                bookVO.setBookCollectionType(userBookJson.getString("collectionType"));
                                            }
                                            if (userBookJson.has("collectionID")) {
                                                bookVO.setBookCollectionID(userBookJson.getInt("collectionID"));
                                            } else {
                                                // Without a collection id, the book's own id, cast
                                                // to int, serves as its collection id. Ids above the
                                                // int range wrap around.
                                                bookVO.setBookCollectionID((int) bookVO.getBookID());
                                            }
                                            if (userBookJson.has("collectionTitle")) {
                                                bookVO.setBookCollectionTitle(userBookJson.getString("collectionTitle"));
                                            }
                                            if (userBookJson.has("collectionThumbnail")) {
                                                bookVO.setBookCollectionThumbnail(userBookJson.getString("collectionThumbnail"));
                                            }
                                            if (userBookJson.has("clientBookMetaData")) {
                                                JSONObject clientBookMetaDataJson = userBookJson.getJSONObject("clientBookMetaData");
                                                if (clientBookMetaDataJson.has("max-highlight")) {
                                                    // These numeric metadata values arrive as strings. A
                                                    // non-numeric value throws NumberFormatException,
                                                    // which this method's JSON catch does not handle.
                                                    bookVO.setMaxHighlight(Integer.parseInt(clientBookMetaDataJson.getString("max-highlight")));
                                                }
                                                if (clientBookMetaDataJson.has("max-selectable-words")) {
                                                    bookVO.setMaxWords(Integer.parseInt(clientBookMetaDataJson.getString("max-selectable-words")));
                                                }
                                                if (clientBookMetaDataJson.has("mathkeyboard")) {
                                                    bookVO.setMathkeyboardEnable((clientBookMetaDataJson.getString("mathkeyboard")));
                                                }
                                                if (clientBookMetaDataJson.has("protractor")) {
                                                    bookVO.setProtractorEnable((clientBookMetaDataJson.getString("protractor")));
                                                }
                                                if (clientBookMetaDataJson.has("publication_date")) {
                                                    bookVO.setPublicationDate((clientBookMetaDataJson.getString("publication_date")));
                                                }
                                                if (clientBookMetaDataJson.has("courseId")) {
                                                    bookVO.setCourseID(clientBookMetaDataJson.getLong("courseId"));
                                                }
                                                if (clientBookMetaDataJson.has("Enableprint")) {
                                                    bookVO.setPrintPageList(clientBookMetaDataJson.getString("Enableprint"));
                                                }
                                                if (clientBookMetaDataJson.has("Enableprint_reflow")) {
                                                    bookVO.setReflowPrintEnable(clientBookMetaDataJson.getString("Enableprint_reflow"));
                                                }
                                                if (clientBookMetaDataJson.has("PRINT_QUOTA")) {
                                                    // The quota is scaled by 100 and rounded, so "0.25"
                                                    // becomes 25 and "0.125" becomes 13.
                                                    bookVO.setPrintQuota(Math.round(Float.parseFloat(clientBookMetaDataJson.getString("PRINT_QUOTA")) * 100));
                                                }
                                                if (clientBookMetaDataJson.has("TOTAL_PAGES_FOR_PRINT")) {
                                                    bookVO.setTotalPagesForPrint(Integer.parseInt(clientBookMetaDataJson.getString("TOTAL_PAGES_FOR_PRINT")));
                                                }
                                                if (clientBookMetaDataJson.has("book_cbm")) {
                                                    bookVO.setBookCbm((clientBookMetaDataJson.getString("book_cbm")));
                                                }
                                                if (clientBookMetaDataJson.has("sort_index")) {
                                                    bookVO.setSortIndex((clientBookMetaDataJson.getString("sort_index")));
                                                }
                                            }
                                            // The collection description replaces the book
                                            // description only when both client flags are set.
                                            if (getResources().getBoolean(R.bool.is_LionsClub_Client) && getResources().getBoolean(R.bool.is_Oup_client)) {
                                                if (userBookJson.has("collectionMetaData")) {
                                                    JSONObject collectionJson = userBookJson.getJSONObject("collectionMetaData");
                                                    if (collectionJson.has("description")) {
                                                        bookVO.setDescription(collectionJson.getString("description"));
                                                    }
                                                }
                                            }
                                            if (userBookJson.has("classAssociation")) {
                                                bookVO.setClassAssociated(userBookJson.getBoolean("classAssociation"));
                                            }
                                            // A book-level "encryption" value overrides the one
                                            // read from the outer list entry.
                                            if (userBookJson.has("encryption")) {
                                                bookVO.setBookEncrypt(userBookJson.getBoolean("encryption"));
                                            }
                                            if (userBookJson.has("bookCode")) {
                                                bookVO.setBookCode(Long.parseLong(userBookJson.getString("bookCode")));
                                            }
                                            if (userBookJson.has("ebookID")) {
                                                bookVO.setEbookID(Long.parseLong(userBookJson.getString("ebookID")));
                                            }
                                            if (userBookJson.has("hasPreview")) {
                                                bookVO.setHasPreview(userBookJson.getBoolean("hasPreview"));
                                            }
                                            if (userBookJson.has("hasPrint")) {
                                                bookVO.setHasPrint(userBookJson.getBoolean("hasPrint"));
                                            }
                                            if (userBookJson.has("favourite")) {
                                                bookVO.setFavourite(userBookJson.getString("favourite"));
                                            }
                                            if (userBookJson.has("expiryDate")) {
                                                bookVO.setExpiryDate(userBookJson.getString("expiryDate"));
                                            }
                                            if (userBookJson.has("bookActive")) {
                                                bookVO.setBookActive(userBookJson.getBoolean("bookActive"));
                                            }
                                            if(userBookJson.has("testMode")) {
                                                bookVO.setTestMode(userBookJson.getString("testMode"));
                                            }
                                            if (userBookJson.has("reflow")) {
                                                bookVO.setReflow((userBookJson.getString("reflow")));
                                            }
                                            if (userBookJson.has("publisherLogo")) {
                                                bookVO.setPublisherLogo((userBookJson.getString("publisherLogo")));
                                            }
                                            if (userBookJson.has("keywords")) {
                                                bookVO.setKeywords((userBookJson.getString("keywords")));
                                            }
                                            if(userBookJson.has("assignedOn")) {
                                                bookVO.setAssignedOn(userBookJson.getString("assignedOn"));
                                            }
                                            if (userBookJson.has("operation")) {
                                                if (userBookJson.getString("operation") != null) {
                                                    bookVO.setOperation((userBookJson.getString("operation") != null) ? userBookJson.getString("operation") : "");
                                                    if (userBookJson.getString("operation").equals("UPDATE")) {
                                                        updateVos.add(bookVO);
                                                    } else if (userBookJson.getString("operation").equals("DELETE")) {
                                                        deletedVos.add(bookVO);
                                                    }
                                                }
                                            }
                                            bookVO.setIsRecentlyViewed(false);
                                            bookVO.setIsFromElasticSearch(false);
                                            bookListVo.add(bookVO);
                                        }
                                        // The operation lists are replaced only when "bookList"
                                        // was present and parsed without error.
                                        mUpdateOperatedBooks = updateVos;
                                        mDeleteOperatedBooks = deletedVos;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                return bookListVo;
                            }

                            @Override
                            public void requestErrorOccured(ServiceException serviceException) {
                                // The activity is preferred and the stored context is the
                                // fallback. With neither available, the error is dropped without
                                // stopping the spinner.
                                Context activity = null;
                                if (getActivity() != null) {
                                    activity = getActivity();
                                } else if (mContext != null) {
                                    activity = mContext;
                                }
                                if (activity == null)
                                    return;
                                setPageRefreshing(false);
                                if (serviceException != null) {
                                    if (!serviceException.getInvalidFields().isEmpty()) {
                                        Map.Entry<String, Integer> errorEntries = serviceException.getInvalidFields().entrySet().iterator().next();
                                        // Error code 103 shows the session-expired alert.
                                        if (errorEntries.getValue() == 103) {
                                            showSessionExpiredAlert();
                                        } else if (errorEntries.getValue() == 103 && !serviceException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                                           mServicehandler.refreshBookListRequest(mContext.getString(R.string.clientid), refreshBooklistDateArray, bookIds, bookStatusArray, UserController.getInstance(mContext).getUserVO().getToken(), new com.rentalio.service.Interface.IServiceResponseListener() {
                                                @Override
                                                public void requestCompleted(IServiceResponse response) {
                                                    if (response == null) {
                                                        DialogUtils.showAlert(new android.view.View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash), erorString, null);
                                                    } else if (response.getResponseRequestType().equals(SERVICETYPES.REFRESH_BOOKLIST)) {
                                                        responseBookVo = (RefreshBookListResponse) response;
                                                        if (response != null) {
                                                            try {
                                                                JSONObject responseData;
                                                                try {
                                                                    responseData = new JSONObject(responseBookVo.getmBookResponse());
                                                                    Log.e("TAG", "responseData : " + responseData);
                                                                    responseBookVo.setSuccess((responseData.getString("responseCode")).equalsIgnoreCase("200"));
                                                                    if (responseBookVo.isSuccess()) {
                                                                        totalBookList = getBookListVo(responseData);
                                                                        userBookVO = totalBookList;
                                                                        collectionObjList = getCollectionListVo(responseData);
                                                                    }
                                                                } catch (JSONException exe) {
                                                                    responseBookVo.setSuccess(false);
                                                                }
                                                            } catch (Exception exe) {
                                                                exe.printStackTrace();
                                                            }
                                                            boolean shouldRefresh = false;
                                                            if (response != null && totalBookList != null) {
                                                                if (userBookVO != null && userBookVO.size() > 0) {
                                                                    if (mUpdateOperatedBooks != null && mUpdateOperatedBooks.size() > 0) {
                                                                        for (IBook book : mUpdateOperatedBooks) {
                                                                            UserBookVO bookDetails = DBController.getInstance(mContext).getManager().getAllBooksByUserIDAndBookId(
                                                                                    UserController.getInstance(mContext).getUserVO().getUserID(),
                                                                                    book.getBookID());
                                                                            if (!bookDetails.getPreviousBookVersion().equalsIgnoreCase(book.getUpdatedBookVersion())) {
                                                                                if (bookDetails.isBookDownloaded()) {
                                                                                    DBController.getInstance(mContext).getManager()
                                                                                            .setBookDownloaded(book.getBookID(),
                                                                                                    UserController.getInstance(mContext).getUserVO().getUserID(), false);
                                                                                }
                                                                                if (mShelfmodel != null) {
                                                                                    mShelfmodel.deleteBookFromStorage(book, null);
                                                                                }
                                                                            } else {
                                                                                BookShelfFragmentController.getInstance(mContext).updateThumbnail(book);
                                                                            }
                                                                            shouldRefresh = true;
                                                                        }
                                                                        DBController.getInstance(mContext).getManager().insertRecentlyViewedBooks(mUpdateOperatedBooks);
                                                                        DBController.getInstance(mContext).getManager().insertUserBookMapping(
                                                                                UserController.getInstance(mContext).getUserVO().getUserID(),
                                                                                mUpdateOperatedBooks, false);
                                                                    }
                                                                    if (mDeleteOperatedBooks != null && mDeleteOperatedBooks.size() > 0) {
                                                                        for (IBook book : mDeleteOperatedBooks) {
                                                                            // This path checks only the book mapping count
                                                                            // before deleting files, not the ebook id count.
                                                                            int bookCount = DBController.getInstance(mContext).getManager().getBookMapingCount(book.getBookID());
                                                                            if (bookCount <= 1) {
                                                                                if (mShelfmodel != null) {
                                                                                    mShelfmodel.deleteBookFromStorage(book, null);
                                                                                }
                                                                            }
                                                                        }
                                                                        DBController.getInstance(mContext).getManager().removeUserBookMapping(
                                                                                UserController.getInstance(mContext).getUserVO().getUserID(),
                                                                                mDeleteOperatedBooks);
                                                                        shouldRefresh = true;
                                                                    }
                                                                }
                                                                if (collectionObjList != null && collectionObjList.size() > 0) {
                                                                    if (mUpdatedCollectionList != null && mUpdatedCollectionList.size() > 0) {
                                                                        DBController.getInstance(mContext).getManager().updateCollectionBookInfo(mUpdatedCollectionList,
                                                                                UserController.getInstance(mContext).getUserVO().getUserID());
                                                                    }
                                                                    if(mDeletedCollectionList != null && mDeletedCollectionList.size() > 0){
                                                                        if(DBController.getInstance(mContext).getManager().deleteCollectionBook(mDeletedCollectionList,
                                                                                UserController.getInstance(mContext).getUserVO().getUserID())){
                                                                            if(DBController.getInstance(mContext).getManager().deleteCategoryIfAllBooksAreDeleted(mDeletedCollectionList,
                                                                                    UserController.getInstance(mContext).getUserVO().getUserID(),
                                                                                    UserController.getInstance(mContext).getUserVO().getClientUserType())){
                                                                                GlobalDataManager.getInstance().getCateList().clear();
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                if (userBookVO != null && mUpdatedCollectionList != null && mDeletedCollectionList != null
                                                                        && (finalRemoveBookCount > 0 || (userBookVO.size() > 0 && shouldRefresh) ||
                                                                        (mDeletedCollectionList.size() > 0) || mDeletedCollectionList.size() > 0)) {
                                                                    refreshBookShelf(false, true);
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        DialogUtils.showAlert(new android.view.View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash), erorString, null);
                                                    }
                                                    setPageRefreshing(false);
                                                }

                                                @Override
                                                public void requestErrorOccured(ServiceException serviceException) {
                                                    setPageRefreshing(false);
                                                    if (!serviceException.getInvalidFields().isEmpty()) {
                                                        Map.Entry<String, Integer> errorEntries = serviceException.getInvalidFields().entrySet().iterator().next();
                                                        Context activity = null;
                                                        if (getActivity() != null) {
                                                            activity = getActivity();
                                                        } else if (mContext != null) {
                                                            activity = mContext;
                                                        }
                                                        if (activity == null)
                                                            return;
                                                        if (errorEntries.getValue() == 103) {
                                                            showSessionExpiredAlert();
                                                        } else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                            DialogUtils.displayToast(activity, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT,
                                                                    Gravity.CENTER);
                                                        } else if (errorEntries.getValue() != 703) {
                                                            DialogUtils.displayToast(activity, Utils.getMessageForError(activity, errorEntries.getValue()),
                                                                    Toast.LENGTH_LONG, Gravity.CENTER);
                                                        }
                                                    }
                                                }
                                            });
                                        } else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                            DialogUtils.displayToast(activity, activity.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT,
                                                    Gravity.CENTER);
                                        } else if (errorEntries.getValue() != 703) {
                                            DialogUtils.displayToast(activity, Utils.getMessageForError(activity, errorEntries.getValue()),
                                                    Toast.LENGTH_LONG, Gravity.CENTER);
                                        }
                                        // Expired books removed earlier still need the shelf
                                        // redrawn when the request fails.
                                        if(finalRemoveBookCount > 0){
                                            refreshBookShelf(false, true);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }
}

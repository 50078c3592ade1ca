package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.DownloadReceiver;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchBooksForCollectionResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener, DownloadListener,
        OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, TextView.OnEditorActionListener,
        View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener , DownloadReceiver.DownloadStateListenerForBooksWithSameEBookId {

    private int height;
    private int width;
    private Context mContext;
    /**
     * Static, so the list outlives any one activity instance and is shared by all of them.
     */
    private static ArrayList<IBook> mCollectionArray = new ArrayList<>();
    private View view;
    private TextView mdownloadAll;
    private TextView mdeleteAll;
    public int currentLargedPosition;
    public boolean userScrolled;
    private FetchBooksForCollectionResponse responseBookVo;
    private IBook book;
    private IBook mCurrBookSelected;
    private boolean listTouched;
    private long totalNoOfCollCountForSelectedBook;
    String strSelectedBookPosition;
    private IBook mCollBookSelected;
    private Handler handler;
    private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
    private TextView mTextCollectioHeader;
    private  int enlargeView;
    ArrayList<IBook> downloadedCollectionList;

    HListView mInnerBookCollectionList;


    private void setHanlderForDownloadState() {
        // The handler runs on the main looper so that download state updates change views on the
        // UI thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                UserBookVO bookVO =
                        (UserBookVO) msg.getData().getSerializable("BOOK_VO");
                BookState state = (BookState) msg.getData().getSerializable("STATE");
                Log.e("TAG", "stateUpdated preview handler: " + state);
                // The state is written to the selected book before stateUpdated reads it.
                mCurrBookSelected.setCurrentState(state);
                stateUpdated(state, bookVO);
            }
        };
        // The download manager receives this handler, so its state messages come to this screen.
        DownloadController.getInstance(mContext).getDownloadManager().setDownLoadhandler(handler);
    }




    /**
     * Delete-all becomes active if any book is downloaded and download-all if any is not;
     * delete-all is turned off only when none is downloaded.
     */
    private void checkForButtonStatus(ArrayList<IBook> mCollectionArray) {
        boolean statusflag = false;
        for (IBook currBook : mCollectionArray) {
            if (currBook.isBookDownloaded()) {
                statusflag = true;
                if (currBook.isBookDownloaded()) {
                    mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().
                        getCollection().getLinkTextColorDownload()));
                mdeleteAll.setClickable(true);
                }
            } else {
                if (mdownloadAll != null) {
                    mdownloadAll.setClickable(true);
                    mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
                        .getCollection().getLinkTextColorDownload()));
                }
            }
        }


        if (!statusflag) {
            if (mdeleteAll != null) {
                mdeleteAll.setClickable(false);
                mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
                    .getCollection().getLinkTextColorActivated()));
            }

        }

    }

    private void filterDownlodedBooks() {
        // Only a selected position of "1" limits the list to downloaded books; a value that is not
        // a number throws at parse.
        if ((strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty()) && Integer.parseInt(strSelectedBookPosition) == 1) {
            if (mCollBookSelected != null && mCollBookSelected.getBookCollections().size() > 0) {
                if (getResources().getBoolean(R.bool.is_AAO)) {
                    com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, mCollBookSelected.getBookCollections());
                } else if (mContext.getResources().getBoolean(R.bool.is_Padpilot_client)) {
                    com.rentalio.kitaboocloud.utils.Utils.sortBooksByTitle(mContext, mCollBookSelected.getBookCollections());
                } else if (getResources().getBoolean(R.bool.is_Oup_client)||getResources().getBoolean (R.bool.is_GreatBooks_Client)) {
                    com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, mCollBookSelected.getBookCollections());
                }
                if (getResources().getBoolean(R.bool.is_Brainspring_client)) {
                    com.rentalio.kitaboocloud.utils.Utils.sortBooksByDisplayOrder(mContext, mCollBookSelected.getBookCollections());
                }
                // The list is sorted before filtering, so the downloaded books keep the client
                // sort order.
                mCollectionArray = mCollBookSelected.getBookCollections();
                for (int i = 0; i < mCollectionArray.size(); i++) {
                    if (mCollectionArray.get(i).isBookDownloaded()) {
                        downloadedCollectionList.add(mCollectionArray.get(i));
                    }
                }
                // From here mCollectionArray holds only downloaded books, collected into
                // downloadedCollectionList.
                mCollectionArray = downloadedCollectionList;

            }
        }


    }


    @Override
    public void onScrollStateChanged(AbsHListView view, int scrollState) {
        // userScrolled is set only by a touch-driven scroll, so layout scrolls leave the previous
        // item enlarged.
        if (scrollState == android.widget.AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            userScrolled = true;

        }

    }

    @Override
    public void onScroll(AbsHListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (view.getAdapter() == null) {
            return;
        }
        if (view.getAdapter().getCount() == 0) {
            return;
        }
        if (mCollBookSelected != null) {
            // A one-book collection is always shown enlarged, because the center-change check
            // alone may never enlarge it.
            if (mCollBookSelected.getBookCollections().size() == 1) {
                if (mInnerBookCollectionList.getChildAt(0) != null) {
                    FrameLayout innerLayout = (FrameLayout) mInnerBookCollectionList.getChildAt(0).findViewById(R.id.imagecontainer);
                    innerLayout.setLayoutParams(new LinearLayout.LayoutParams(
                            width + (int) mContext.getResources().getDimension(R.dimen.enlarge_book_width),
                            height + (int) mContext.getResources().getDimension(R.dimen.bookshelf_logo_height)));
                }

            }
        }
        // Get center item position
        int centerOfHListView = firstVisibleItem + visibleItemCount / 2;
        if(currentLargedPosition != centerOfHListView){
            // Child indexes are relative to the first visible row, so list positions are shifted
            // by firstVisibleItem, plus one more step to line up with the center item.
            enlargeView(currentLargedPosition - firstVisibleItem - 1, centerOfHListView - firstVisibleItem - 1);
            currentLargedPosition = centerOfHListView;
            enlargeView = firstVisibleItem;
        }

        final int lastItem = firstVisibleItem + visibleItemCount;
        // listTouched is consumed here, so one touch allows at most one paging check.
        if(!listTouched)
            return;

        listTouched = false;
        // Paging is checked only after a touch and only while the visible end is within the
        // collection total, so a fling cannot fire repeated requests.
        if (lastItem <= totalNoOfCollCountForSelectedBook) {
            boolean pagingGoingOn =
                    com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(BookCollectionMobilePreviewActivity.this, "getBooklistServiceForScrolledCollection", false);
            if (!pagingGoingOn && com.rentalio.kitaboo.constants.utils.Utils.isOnline(BookCollectionMobilePreviewActivity.this)) {

                if (mCurrBookSelected != null && !DownloadController.getInstance(mContext).getDownloadManager().isRunning()) {
                    getAllCollFromServiceOrDBForSelectedBook();
                } else {
                    notifyInnerLisAdapter();
                }



            }
        }
    }

    private void enlargeView(int previousViewPosition, int newPosition) {
        // The previous item is shrunk only after the user has scrolled and only when its index is
        // still on screen.
        if (previousViewPosition >= 0 && userScrolled) {
            if (mInnerBookCollectionList.getChildAt(previousViewPosition) != null) {
                FrameLayout layout = (FrameLayout)  mInnerBookCollectionList.getChildAt(previousViewPosition).findViewById(R.id.imagecontainer);
                layout.setLayoutParams(new LinearLayout.LayoutParams(width, height));

            }
        }





        if (mInnerBookCollectionList.getChildAt(newPosition) != null) {
            FrameLayout container = (FrameLayout)mInnerBookCollectionList.getChildAt(newPosition).findViewById(R.id.imagecontainer);
            container.setLayoutParams(new LinearLayout.LayoutParams(
                    width + (int) mContext.getResources().getDimension(R.dimen.enlarge_book_width),
                    height + (int) mContext.getResources().getDimension(R.dimen.bookshelf_logo_height)));
            // Oup and GreatBooks clients always sort by sort index; the other clients sort by
            // their own flag.
            if (!getResources().getBoolean(R.bool.is_Oup_client) && !getResources().getBoolean(R.bool.is_GreatBooks_Client)) {
                if (getResources().getBoolean(R.bool.is_AAO)) {
                    com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, mCollectionArray);
                } else if (mContext.getResources().getBoolean(R.bool.is_Padpilot_client)) {
                    com.rentalio.kitaboocloud.utils.Utils.sortBooksByTitle(mContext, mCollectionArray);
                } else if (getResources().getBoolean(R.bool.is_Oup_client)||getResources().getBoolean (R.bool.is_GreatBooks_Client)) {
                    com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, mCollectionArray);
                }
            } else {
                com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, mCollectionArray);
            }

            if (getResources().getBoolean(R.bool.is_Brainspring_client)) {
                com.rentalio.kitaboocloud.utils.Utils.sortBooksByDisplayOrder(mContext, mCollectionArray);
            }
            int lastitem = mInnerBookCollectionList.getLastVisiblePosition();
            // The center child sits at list position lastitem-2 only when at least three items are
            // visible; fewer than two and the index goes negative.
            mCurrBookSelected = mCollectionArray.get(lastitem-2);
            updateBookInfoOnscroll((UserBookVO) mCurrBookSelected);

        }

    }

    private void getAllCollFromServiceOrDBForSelectedBook() {

        ArrayList<IBook> dbBooksCollectionList =
                DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager()
                        .getAllBooksByUserIDHavingPerticulerParentName(UserController
                                .getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(), mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookCollectionTitle());
        Log.e("colle" ,"" + dbBooksCollectionList.size());
        ArrayList<IBook> dbBooksList = DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().
                getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(UserController.getInstance(BookCollectionMobilePreviewActivity.this)
                        .getUserVO().getUserID(), mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookCollectionTitle());


        // Paging runs only while the database holds fewer books than the collection total, so it
        // stops once every book is stored locally.
        if (dbBooksCollectionList.size() < totalNoOfCollCountForSelectedBook) {
            // The flag is set before the request and cleared in both callbacks; onScroll reads it
            // so that scrolling during a request does not send a second one.
            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(BookCollectionMobilePreviewActivity.this
                    , "getBooklistServiceForScrolledCollection", true);

                    FetchRemainingCollFromServerOnScroll(dbBooksList, totalNoOfCollCountForSelectedBook);

        }


    }

    private void FetchRemainingCollFromServerOnScroll(ArrayList<IBook> localBooksList, final long totalNoOfcollbook) {

        final String erorString = getResources().getString(R.string.error_in_api_hash1);
        String strNoOfBooksToBeFetched =
            getResources().getString(R.string.noofbooks_tobefetched_within_childcollection);
        // An empty page-size resource becomes zero, which gives a request range of equal start and
        // end.
        strNoOfBooksToBeFetched = strNoOfBooksToBeFetched.isEmpty() ? "0" : strNoOfBooksToBeFetched;
        int noOfBooksToBeFetched = Integer.parseInt(strNoOfBooksToBeFetched);
        int fromIndex = 0;
        int toIndex = 0;
        // These flags request the whole collection, 0 to the total, instead of the next page.
        if (mContext != null && (mContext.getResources().getBoolean(R.bool.fetch_total_collection_books) ||
            getResources().getBoolean(R.bool.is_Brainspring_client))) {
            fromIndex = 0;
            toIndex = (int) totalNoOfcollbook;
        } else {
            // Pages continue from the stored count: with 20 stored and a page size of 10, the
            // request asks for 20 to 30.
            fromIndex = localBooksList.size();
            toIndex = localBooksList.size() + noOfBooksToBeFetched;
        }
        ServiceHandler handler = new ServiceHandler(mContext, mContext.getString(R.string.clientid));
        handler.FetchBooksForCollectionRequest(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(),
                mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookCollectionTitle(),
                fromIndex, toIndex, getBaseContext().getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse response) {
                Log.e("check" , "sucess");
                com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(BookCollectionMobilePreviewActivity.this
                        , "getBooklistServiceForScrolledCollection", false);
                if (response == null) {
                    View view = new View(BookCollectionMobilePreviewActivity.this);
                    DialogUtils.showAlert(view, 1, BookCollectionMobilePreviewActivity.this,
                            getResources().getString(R.string.book_error_hash), erorString, null);

                } else if (response != null && response.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION)) {
                    responseBookVo = (FetchBooksForCollectionResponse) response;

                    if (response != null && responseBookVo.getmBookResponse() != null) {

                        Log.e("fetchmobilecolle" , "" + response.toString());

                        JSONObject jsnObj = null;
                        ArrayList<IBook> mAllCollBookslist = null;
                        try {
                            jsnObj = new JSONObject(responseBookVo.getmBookResponse());

                            mAllCollBookslist = getBookListVoBooksForCollectionRequest(jsnObj);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (mAllCollBookslist != null && mAllCollBookslist.size() > 0) {
                            DBController.getInstance(BookCollectionMobilePreviewActivity.this).
                                    getManager().insertBooksWithBookParentCategoryName(mAllCollBookslist,
                                    mAllCollBookslist.get(0).getBookCollectionTitle());
                            DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().
                                    insertUserBookMapping(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(),
                                            mAllCollBookslist, false);


                            //add unique values to the collection list
                            addUniqueBookToCollection(mCollectionArray, mAllCollBookslist);
                            updateFavouriteStatus(mCollectionArray, mAllCollBookslist);

                            // The sort order depends on the client flags, and the Brainspring
                            // display-order sort runs last, so it decides the final order when its
                            // flag is set.
                            if (mContext != null && mContext.getResources().getBoolean(R.bool.is_sorting_enable)) {
                                com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, mCollectionArray);
                            } else if (mContext.getResources().getBoolean(R.bool.is_Padpilot_client)) {
                                com.rentalio.kitaboocloud.utils.Utils.sortBooksByTitle(mContext, mCollectionArray);
                            }

                            if ((mContext != null && mContext.getResources().getBoolean(R.bool.is_Oup_client)) || getResources().getBoolean(R.bool.is_GreatBooks_Client)) {
                                com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, mCollectionArray);
                            }
                            if (getResources().getBoolean(R.bool.is_Brainspring_client)) {
                                com.rentalio.kitaboocloud.utils.Utils.sortBooksByDisplayOrder(mContext, mCollectionArray);
                            }




                            //remove duplicates
                            LinkedHashSet<IBook> uniqueListBeforeAddingNewItems = new LinkedHashSet<IBook>(mCollectionArray);
                            mCollectionArray = new ArrayList<>(uniqueListBeforeAddingNewItems);

                            if (mdownloadAll != null) {
                                Log.e("isDownloadAll" , "isDownloadAll 4");
                                if (!GlobalDataManager.getInstance().isDownloadAllclicked()) {
                                    mdownloadAll.setClickable(true);
                                    mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                                }
                            }


                            // The header shows the size after merging and removing duplicates, not
                            // the size of the page returned.
                            mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : " + mCollectionArray.size());

                            // The adapter gets the new list object, because the list was rebuilt
                            // above and the old one is no longer used here.
                            mInnerBookCollectionAdapter.setData(mCollectionArray);
                            mInnerBookCollectionAdapter.notifyDataSetChanged();

                        }
                    }else {
                        View view = new View(BookCollectionMobilePreviewActivity.this);
                        DialogUtils.showAlert(view, 1, BookCollectionMobilePreviewActivity.this,
                                getResources().getString(R.string.book_error_hash), erorString, null);

                    }
                }

            }

            @Override
            public void requestErrorOccured(ServiceException error) {
                Log.e("check" , "error");
                com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(BookCollectionMobilePreviewActivity.this
                        , "getBooklistServiceForScrolledCollection", false);
                // Only the first invalid field decides the outcome; code 103 shows the
                // session-expired alert.
                if (error != null && error.getInvalidFields() != null && !error.getInvalidFields().isEmpty()) {
                    Map.Entry<String, Integer> entry = (Map.Entry) error.getInvalidFields().entrySet().iterator().next();
                    if (entry.getValue() == 103) {
                        BookCollectionMobilePreviewActivity.this.showSessionExpiredAlert();
                    } else if ((entry.getValue() == 103) && error.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN) {

                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(
                                BookCollectionMobilePreviewActivity.this).getUserVO().getToken(), error.
                                getResponseRequestType().toString(), BookCollectionMobilePreviewActivity.this);

                    } else if (error.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                        DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.alert_session_expired),
                                Toast.LENGTH_SHORT, Gravity.CENTER);
                    }else {
                        DialogUtils.displayToast(mContext, com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(mContext,
                                entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                }
            }
        });
    }

    /**
     * Matching is by book ID and the given list is changed in place and then returned; it is
     * O(n·m).
     */
    public ArrayList<IBook> addUniqueBookToCollection(ArrayList<IBook> mCollectionArray, ArrayList<IBook> mAllCollBookslist) {
        for (IBook iBook : mAllCollBookslist) {
            if (!hasDuplicate(mCollectionArray, iBook.getBookID())) {
                mCollectionArray.add(iBook);
            }
        }
        return mCollectionArray;
    }

    /**
     * Books are matched by eBook ID, so every listed copy that shares an eBook ID gets its
     * favourite state from the database.
     */
    public ArrayList<IBook> updateFavouriteStatus(ArrayList<IBook> mCollectionArray, ArrayList<IBook> mAllCollBookslist) {

        for (IBook iBook : mAllCollBookslist) {
            for (IBook iBook1 : mCollectionArray) {
                if (iBook.getEbookID() == iBook1.getEbookID()) {
                    iBook1.setFavourite(String.valueOf(DBController.getInstance(mContext).getManager().getBookFavouriteState(iBook1.getBookID())));
                }
            }

        }
        return mCollectionArray;
    }

    /**
     * Linear search by book ID.
     */
    public boolean hasDuplicate(ArrayList<IBook> mCollectionArray, long id) {
        for (IBook iBook : mCollectionArray) {
            if (iBook.getBookID() == id) {
                return true;
            }
        }
        return false;
    }


}

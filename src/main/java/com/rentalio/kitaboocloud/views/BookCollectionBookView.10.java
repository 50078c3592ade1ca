package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;
import com.rentalio.bookreader.views.link.ScormVO;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryGroupView;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IDestroyable;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce;
import com.rentalio.service.response.FetchBooksForCollectionResponse;
import com.rentalio.service.response.ScormActivityResponce;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookCollectionBookView extends FrameLayout implements IDestroyable, DownloadListener, OnClickListener,
        OnDialogYesNoActionListner, IServiceResponseListener, BookShelfViewHelper.OnDeleteFinishListener,
        MoreInfoDialogFragment.BookViewActionListener {

    private IBook			mBook			= null;
    private UserBookVO mBookDao  =null;

    View view;

    private IBook vo;

    private boolean ltibookdown;

    private int               mPosition;

    private       boolean           isThumbClicked = false;

    private FetchBooksForCollectionResponse responseBookVo;

    private final Context mContext;

    private final BookCollectionCategoryGroupView grpView;


    /**
     * Builds IBook entries from a collection response in which "category" holds a JSON string, and
     * "bookList" inside it is a JSON string too, so each is parsed a second time. A JSONException
     * stops parsing and returns the books already added, and a missing or empty category returns
     * an empty list. As a side effect, the group collection count on responseBookVo is updated
     * when that object is set.
     */
    private ArrayList<IBook> getBookListVoBooksForCollectionRequest(JSONObject jsonObject){
        ArrayList<IBook> mBooks = new ArrayList<IBook>();

        try {
            if(jsonObject.has("category")){
                String  category = jsonObject.getString("category");
                if(category != null && !category.isEmpty()){
                    JSONObject categoryObj = new JSONObject(category);

                    if(categoryObj.has("numberOfBooks")){
                        if(responseBookVo != null){
                            String numberOfBooks = categoryObj.getString("numberOfBooks");
                            if(numberOfBooks != null && !numberOfBooks.isEmpty()){
                                // A numberOfBooks value that is not numeric throws
                                // NumberFormatException, which the handler below does not catch.
                                responseBookVo.setCollectionCountIfGroupColl(Long.parseLong(numberOfBooks));
                            }
                        }
                    }

                    if(categoryObj.has("bookList")){
                        String bookList = categoryObj.getString("bookList");
                        JSONArray booksList = new JSONArray(bookList);

                        for (int i =0; i< booksList.length(); i++){

                            UserBookVO mBook = new UserBookVO();

                            // The timestamp is taken from the outer response object, so every book
                            // in the list gets the same value.
                            if(jsonObject.has("timestamp")){
                                String timestamp = jsonObject.getString("timestamp");
                                ((UserBookVO) mBook).setBookTimestamp(timestamp);
                            }

                            JSONObject bookListJsonObject = booksList.getJSONObject(i);

                            // Encryption can be given both on the list entry and inside "book".
                            // When both are present, the value inside "book" wins because it is
                            // applied later.
                            if(bookListJsonObject.has("encryption")){
                                boolean encryption  = bookListJsonObject.getBoolean("encryption");
                                ((UserBookVO) mBook).setBookEncrypt(encryption);
                            }

                            JSONObject booksJsonObject = booksList.getJSONObject(i).getJSONObject("book");

                            if(booksJsonObject.has("id")){
                                ((UserBookVO) mBook).setId(booksJsonObject.getLong("id"));
                            }
                            if(booksJsonObject.has("ebookID")){
                                ((UserBookVO) mBook).setEbookID(booksJsonObject.getLong("ebookID"));
                            }
                            if(booksJsonObject.has("isbn")){
                                ((UserBookVO) mBook).setBookISBN(booksJsonObject.getString("isbn"));
                            }

                            if(booksJsonObject.has("favourite")){
                                ((UserBookVO) mBook).setFavourite(booksJsonObject.getString("favourite"));
                            }

                            if(booksJsonObject.has("expiryDate")){
                                ((UserBookVO) mBook).setExpiryDate(booksJsonObject.getString("expiryDate"));
                                Log.e("expirycollection","set"+mBook.getExpiryDate());
                            }

                            if(booksJsonObject.has("title")){
                                ((UserBookVO) mBook).setBookTitle(booksJsonObject.getString("title"));
                            }
                            if(booksJsonObject.has("thumbURL")){
                                ((UserBookVO) mBook).setThumbURI(booksJsonObject.getString("thumbURL"));
                            }
                            if(booksJsonObject.has("pages")){
                                ((UserBookVO) mBook).setBookPages(booksJsonObject.getInt("pages"));
                            }

                            if(booksJsonObject.has("author")){
                                ((UserBookVO) mBook).setAuthorName(booksJsonObject.getString("author"));
                            }
                            if(booksJsonObject.has("epubEncryptionType")){
                                ((UserBookVO) mBook).setEpubEncryptionType(booksJsonObject.getString("epubEncryptionType"));
                            }

                            // Only the first entry of "formats" decides the book type. An empty
                            // array throws JSONException, which discards every book parsed so far.
                            // A name that is not a constant of EBookType throws
                            // IllegalArgumentException, which the handler does not catch. The
                            // literal string "null" leaves the type unset, and a missing "name"
                            // field sets it to DEFAULT.
                            if(booksJsonObject.has("formats")){
                                JSONArray formatArr = booksJsonObject.getJSONArray("formats");
                                JSONObject formatObj = formatArr.getJSONObject(0);
                                if(formatObj.has("name")){
                                    if(!formatObj.getString("name").equals("null"))
                                        ((UserBookVO) mBook).setBookType(EBookType.valueOf(formatObj.getString("name")));
                                }else {
                                    ((UserBookVO) mBook).setBookType(EBookType.DEFAULT);
                                }

                            }else ((UserBookVO) mBook).setBookType(EBookType.DEFAULT);


                            if(booksJsonObject.has("description")){
                                ((UserBookVO) mBook).setDescription(booksJsonObject.getString("description"));
                            }
                            if(booksJsonObject.has("category")){
                                ((UserBookVO) mBook).setCategoryName(booksJsonObject.getString("category"));
                            }
                            // The server version is written as both the updated and the previous
                            // version, so a book that has just been parsed shows no pending
                            // update.
                            if(booksJsonObject.has("version")){
                                ((UserBookVO) mBook).setUpdatedBookVersion(booksJsonObject.getString("version"));
                                ((UserBookVO) mBook).setPreviousBookVersion(booksJsonObject.getString("version"));
                            }

                            // Type 1 marks the book as not prepacked and type 2 marks it as
                            // prepacked. Any other value leaves the flag at whatever UserBookVO
                            // starts with.
                            if(booksJsonObject.has("type")){
                                int bookType = booksJsonObject.getInt("type");
                                if(bookType == 1) ((UserBookVO) mBook).setPrepackedBook(false);
                                else if(bookType == 2)  ((UserBookVO) mBook).setPrepackedBook(true);
                            }

                            if(booksJsonObject.has("classList")){
                                JSONArray classArr = booksJsonObject.getJSONArray("classList");
                                ((UserBookVO) mBook).setClassJsonList(classArr.toString());

                                ArrayList<IClass> classVOList = new ArrayList<>();

                                for (int j= 0; j< classArr.length(); j++){
                                    UserClassVO iClass= new UserClassVO();
                                    if(classArr.getJSONObject(j).has("classID"))
                                        iClass.setID(classArr.getJSONObject(j).getString("classID"));
                                    if(classArr.getJSONObject(j).has("roleID"))
                                        iClass.setRoleID(classArr.getJSONObject(j).getString("roleID"));
                                    if(classArr.getJSONObject(j).has("roleName"))
                                        iClass.setRoleName(classArr.getJSONObject(j).getString("roleName"));
                                    if(classArr.getJSONObject(j).has("suspendData"))
                                        iClass.setSuspendData(classArr.getJSONObject(j).getString("suspendData"));
                                    classVOList.add(iClass);
                                }
                                // An empty classList still stores the raw JSON but leaves the
                                // parsed class list unset.
                                if(classVOList.size() >0) {
                                    ((UserBookVO) mBook).setClassList(classVOList);
                                }
                            }

                            if(booksJsonObject.has("assetType")) {
                                ((UserBookVO) mBook).setBookAssetType(booksJsonObject.getString("assetType"));
                            }

                            if(booksJsonObject.has("collectionType")) {
                                ((UserBookVO) mBook).setBookCollectionType(booksJsonObject.getString("collectionType"));
                            }

                            if(booksJsonObject.has("collectionID")) {
                                ((UserBookVO) mBook).setBookCollectionID(booksJsonObject.getInt("collectionID"));
                            }else {
                                ((UserBookVO) mBook).setBookCollectionID((int)mBook.getBookID());
                            }
                            if(booksJsonObject.has("collectionTitle")) {
                                ((UserBookVO) mBook).setBookCollectionTitle(booksJsonObject.getString("collectionTitle"));
                            }
                            if(booksJsonObject.has("collectionThumbnail")) {
                                ((UserBookVO) mBook).setBookCollectionThumbnail(booksJsonObject.getString("collectionThumbnail"));
                            }

                            if(booksJsonObject.has("clientBookMetaData")) {
                                JSONObject clientBookMetaData = booksJsonObject.getJSONObject("clientBookMetaData");
                                if(clientBookMetaData.has("max-highlight")) {
                                    ((UserBookVO) mBook).setMaxHighlight(Integer.parseInt(clientBookMetaData.getString("max-highlight")));
                                }
                                if(clientBookMetaData.has("max-selectable-words")) {
                                    ((UserBookVO) mBook).setMaxWords(Integer.parseInt(clientBookMetaData.getString("max-selectable-words")));
                                }

                                if (clientBookMetaData.has("mathkeyboard")) {
                                    ((UserBookVO) mBook).setMathkeyboardEnable(clientBookMetaData.getString("mathkeyboard"));
                                }
                                if (clientBookMetaData.has("protractor")) {
                                    ((UserBookVO) mBook).setProtractorEnable(clientBookMetaData.getString("protractor"));
                                }

                                if (clientBookMetaData.has("courseId")) {
                                    ((UserBookVO) mBook).setCourseID(clientBookMetaData.getLong("courseId"));
                                }

                                if(clientBookMetaData.has("publication_date")) {
                                    ((UserBookVO) mBook).setPublicationDate(clientBookMetaData.getString("publication_date"));
                                }

                                if (clientBookMetaData.has("Enableprint")) {
                                    ((UserBookVO) mBook).setPrintPageList(clientBookMetaData.getString("Enableprint"));
                                }

                                if (clientBookMetaData.has("Enableprint_reflow")) {
                                    ((UserBookVO) mBook).setReflowPrintEnable(clientBookMetaData.getString("Enableprint_reflow"));
                                }

                                if (clientBookMetaData.has("PRINT_QUOTA")) {
                                    ((UserBookVO) mBook).setPrintQuota(Math.round(Float.parseFloat(clientBookMetaData.getString("PRINT_QUOTA")) * 100));
                                }

                                if (clientBookMetaData.has("TOTAL_PAGES_FOR_PRINT")) {
                                    ((UserBookVO) mBook).setTotalPagesForPrint(Integer.parseInt(clientBookMetaData.getString("TOTAL_PAGES_FOR_PRINT")));
                                }

                                if(clientBookMetaData.has("book_cbm")) {
                                    ((UserBookVO) mBook).setBookCbm(clientBookMetaData.getString("book_cbm"));
                                }

                                if(clientBookMetaData.has("sort_index")) {
                                    ((UserBookVO) mBook).setSortIndex(clientBookMetaData.getString("sort_index"));
                                }

                            }

                            // Collection order is read only when both client flags are true.
                            if(getResources().getBoolean(R.bool.is_Oup_client) && getResources().getBoolean(R.bool.is_LionsClub_Client)){
                                if(booksJsonObject.has("collectionMetaData")) {
                                    JSONObject collection = booksJsonObject.getJSONObject("collectionMetaData");
                                    if(collection.has("collectionOrder")) {
                                        ((UserBookVO) mBook).setCollectionOrder(collection.getString("collectionOrder"));
                                    }
                                }
                            }

                            // "classAssociation" is read with getBoolean and no has() check, so
                            // any book without it throws and ends parsing of the whole list.
                            mBook.setClassAssociated(booksList.getJSONObject(i).getBoolean("classAssociation"));

                            //Book encryption
                            if(booksJsonObject.has("encryption")) {
                                ((UserBookVO) mBook).setBookEncrypt(booksJsonObject.getBoolean("encryption"));
                            }

                            mBook.setIsRecentlyViewed(false);
                            mBook.setIsFromElasticSearch(false);
                            // The display order follows the book's position in the server's
                            // bookList, starting at 0.
                            mBook.setDisplayOrder(i);
                            mBook.setCurrentState(BookState.NOT_STARTED);
                            mBooks.add(mBook);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mBooks;
    }

    /**
     * Requests the last visited folio for mBookDao. The response only passes the type check and is
     * not used. mBookDao must be non-null when this is called.
     */
    public void getLastVistedPageFolioIdOnbooklaunch(){
        com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler serviceHandler =
                new com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler(mContext,KitabooSDKModel.getInstance().getClientID());
        com.rentalio.service.Interface.IServiceResponseListener serviceResponseListener = new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse p_ServiceResponse) {
                if (p_ServiceResponse.getResponseRequestType().equals(SERVICETYPES.FETCHBOOKLASTVISITEDFOLIO)) {
                    FetchBookLastVisitedFolioResponce fetchBookLastVisitedFolioResponce = (FetchBookLastVisitedFolioResponce) p_ServiceResponse;
                }
            }

            @Override
            public void requestErrorOccured(ServiceException p_ServiceException) {
                if (p_ServiceException != null && p_ServiceException.getInvalidFields() != null
                        && !p_ServiceException.getInvalidFields().isEmpty()) {
                    // Only the first invalid field is looked at. Code 103 either shows the
                    // session-expired alert when auto log-off is on, or triggers a token refresh.
                    // The refresh casts mContext to IServiceResponseListener, so the hosting
                    // context must implement it.
                    Map.Entry<String, Integer> mapEntry = p_ServiceException.getInvalidFields().entrySet().iterator().next();

                    if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled()
                            && (mapEntry.getValue() == 103)) {
                        showSessionExpiredAlert();
                    } else if (mapEntry.getValue() == 103 && p_ServiceException.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN) {
                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(),
                                p_ServiceException.getResponseRequestType().toString(), (IServiceResponseListener) mContext);
                    } else if(p_ServiceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                        DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                    } else {
                        DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, mapEntry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                }
            }
        };

        serviceHandler.fetchBookLastVisitedFolio(serviceResponseListener, UserController.getInstance(mContext).getUserVO().getToken(),
                mBookDao.getBookID());
    }

    /**
     * Starts the download or launch for mBookDao. FIXED_EPUB_IMAGE books, and any book while
     * offline, start at once. Other books first request SCORM data and the last folio, then start
     * after 700 ms. The delay does not wait for those requests to finish.
     */
    private void openBook(final boolean isFromThumb) {
        GlobalBookPositionManager.getInstance().setLastThumbnailClickPosition(-1);
        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);
        System.out.println("book tap");
        // A null asset type throws NullPointerException here.
        if (mBookDao.getBookAssetType().equals("FIXED_EPUB_IMAGE") || !Utils.isOnline(mContext)) {
            GlobalDataManager.getInstance().setIsBookClicked(true);
            isThumbClicked = isFromThumb;
            int position = getPosition();
            // mPosition changes only when the tapped position differs from the last selected
            // collection position, so tapping the same item again keeps the existing mPosition.
            if (GlobalBookPositionManager.getInstance().getLastSelectedCollectionPosition() != position) {
                mPosition = position;
            }
            GlobalBookPositionManager.getInstance().setLastSelectedCollectionPosition(position);
            grpView.downloadbookposition(position, isThumbClicked);
            BaseActivity.isReaderOpen = false;
            grpView.initiateDownload(mBookDao, mPosition);
            ltibookdown = false;

        } else {
            // SCORM data is only fetched for books that are not EPUB, audio or video
            if (!mBookDao.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString())
                    && !mBookDao.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString())
                    && !mBookDao.getBookAssetType().equalsIgnoreCase(EBookType.VIDEO.toString())) {
                fetchScromData();
            }
            getLastVistedPageFolioIdOnbooklaunch();

            // The Handler is bound to the calling thread's Looper, so openBook must run on a
            // thread that has a Looper, normally the UI thread.
            Handler handlerNew = new Handler();
            handlerNew.postDelayed(new Runnable() {
                @Override
                public void run() {

                    GlobalDataManager.getInstance().setIsBookClicked(true);
                    isThumbClicked = isFromThumb;
                    int position = getPosition();
                    if (GlobalBookPositionManager.getInstance().getLastSelectedCollectionPosition() != position) {
                        mPosition = position;
                    }
                    GlobalBookPositionManager.getInstance().setLastSelectedCollectionPosition(position);
                    grpView.downloadbookposition(position, isThumbClicked);
                    BaseActivity.isReaderOpen = false;
                    grpView.initiateDownload(mBookDao, mPosition);
                    ltibookdown = false;

                }
            }, 700);
        }
    }

    /**
     * Fetches SCORM records for mBook's first class and merges them into the local database. This
     * needs mBook to have at least one class, otherwise get(0) throws.
     */
    private void fetchScromData() {

        ServiceHandler serviceHandler = new ServiceHandler(mContext, mContext.getString(R.string.clientid));
        serviceHandler.getUserScormFetchList(UserController.getInstance(mContext).getUserVO().getToken(), ((IClass) mBook.getClassList().get(0)).getID(),
                mBook.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID(), new com.rentalio.service.Interface.IServiceResponseListener() {

                    @Override
                    public void requestCompleted(IServiceResponse p_ServiceResponse) {
                        ScormActivityResponce scormActivityResponce = (ScormActivityResponce) p_ServiceResponse;

                        // The response is cast without a type check. A null list of data throws
                        // inside the try and is only logged.
                        if (scormActivityResponce != null) {
                            try {
                                for (ScormVO item : scormActivityResponce.get_listOfData()) {
                                    // A missing row is inserted. An existing row is overwritten
                                    // only when its flag says it is already synced, so local
                                    // changes that have not been synced are kept.
                                    ScormVO currentScromItem = DatabaseManager.getInstance(mContext).getCurrentScormData(item.getmSCO_ID(), item.getmBOOK_ID(), item.getmUser_ID());
                                    if (currentScromItem == null) {
                                        DatabaseManager.getInstance(mContext).insertScormData(item);
                                    } else {
                                        if (currentScromItem.ismIsSync()) {
                                            DatabaseManager.getInstance(mContext).updateCurrentScormData(item);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void requestErrorOccured(ServiceException p_ServiceException) {

                        if (p_ServiceException != null && p_ServiceException.getInvalidFields() != null
                                && !p_ServiceException.getInvalidFields().isEmpty()) {
                            Map.Entry<String, Integer> mapEntry = p_ServiceException.getInvalidFields().entrySet().iterator().next();
                            if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled()
                                    && (mapEntry.getValue() == 103)) {
                                showSessionExpiredAlert();
                            } else if (mapEntry.getValue() == 103 && p_ServiceException.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN) {
                                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(),
                                        p_ServiceException.getResponseRequestType().toString(), (IServiceResponseListener) mContext);
                            } else if(p_ServiceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                            } else {
                                DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, mapEntry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                            }
                        }
                    }
                });
    }
}

package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BaseViewStubFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.DrawableClickListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An expandableListView Fragment shows a bunch of Books classified as per group.
 */
public class BookShelfTabFragment extends BaseViewStubFragment implements PopUpVisibilityListener,
        DrawableClickListener, View.OnClickListener, TextView.OnEditorActionListener,
        SwipeRefreshLayout.OnRefreshListener, IServiceResponseListener, AbsListView.OnScrollListener {

    private static int currentTabosition = 0;

    private ExpandableListView mExpandedList;

    private Context mContext;
    private ViewGroup footerView;

    /*Get Book Collection Status*/
    private boolean isCollectionExist(ArrayList<IBook> bookList) {

        // The custom book ID is parsed on every pass, so it must hold a numeric string;
        // Integer.parseInt throws NumberFormatException otherwise, and an empty list never parses
        // it.
        for (int i = 0; i < bookList.size(); i++) {

            // A book matches if either its collection ID or its own book ID equals the custom ID,
            // so a stored collection ID can still find the book that belongs to that collection.
            if ((bookList.get(i).getBookCollectionID() ==
                    Integer.parseInt(GlobalDataManager.getInstance().getLmsCustomBookID())) ||
                    (bookList.get(i).getBookID() ==
                            Integer.parseInt(GlobalDataManager.getInstance().getLmsCustomBookID()))) {

                // The stored custom ID is rewritten to the matched book's own ID, so later lookups
                // use the book ID even when the match came through the collection ID.
                GlobalDataManager.getInstance()
                        .setLmsCustomBookID(String.valueOf(bookList.get(i).getBookID()));

                ((BookShelfActivity) mContext).showLoader();

                // The first match wins; later books with the same ID are not looked at and the
                // loader is shown once.
                return true;
            }
        }

        return false;
    }

    private void setBookFetchingForVerticalPaginationDone() {
        // Setting footerView to null after removal makes repeated calls no-ops, so the footer is
        // never removed twice.
        if (footerView != null) {
            mExpandedList.removeFooterView(footerView);
            footerView = null;
        }
    }

    private void setFisrtBunchBookServiceDone(int listSize, int batchCount, boolean isRefresh) {

        // Nothing happens unless the received count equals the batch count; any other size leaves
        // the footer and the stored flag as they are.
        if (listSize == batchCount) {
            System.out.println("footer view removed 2");
            if (footerView != null) {
                mExpandedList.removeFooterView(footerView);
                footerView = null;
            }
            // The flag is cleared through both getContext() and mContext, so it is written even if
            // one of the two contexts is not available at that moment.
            Utils.insertSharedPreferenceBooleanValue(getContext(), "getFirstBunchOfBooksForEachCat", false);
            boolean isFirst = Utils.getSharedPreferenceBooleanValue(getContext(), "IsCallFetchCat_SignFragment", true);
            // The default of true means that when the sign-in flag was never stored, this branch
            // is skipped.
            if (getActivity() != null && !isFirst && currentTabosition == 0) {
                Log.e("categoryArrayLen", "tab refresh");
            }


            Utils.insertSharedPreferenceBooleanValue(mContext, "getFirstBunchOfBooksForEachCat", false);

        }
    }

    private void requestErrorOccuredWhileFetchingBooksPerCategory(ServiceException ex) {
        // Only the first entry of the invalid-fields map is read; any further error codes in the
        // same exception are ignored.
        if (ex != null && !ex.getInvalidFields().isEmpty()) {
            Map.Entry<String, Integer> errorEntry = (Map.Entry) ex.getInvalidFields().entrySet().iterator().next();
            // Code 103 shows the session-expired alert only when auto log-off is enabled, but the
            // token refresh below is tried either way.
            if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && errorEntry.getValue() == 103) {
                showSessionExpiredAlert();
            }
            // A refresh is not started when the failing request was itself the token refresh, so a
            // failed refresh cannot start another one in a loop.
            if (errorEntry.getValue() == 103 && !ex.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().
                                getToken(), ex.getResponseRequestType().toString()
                        , new IServiceResponseListener() {
                            @Override
                            public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) throws JSONException {
                                // The listener checks the response type before casting, so only a
                                // refresh response is treated as a RefreshUserTokenResponse.
                                if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
                                    // The new token is written to the SDK model and to the
                                    // database, so in-memory calls and later app starts both use
                                    // it.
                                    KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                                    DBController.getInstance(BookShelfTabFragment.this.mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                                }
                            }

                            // A failed refresh is silently dropped here; the refresh-type branch
                            // below handles it only when such an error reaches this method again.
                            @Override
                            public void requestErrorOccured(com.rentalio.services.exception.ServiceException ex)  {
                            }
                        });
            } else if (ex.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                // This toast appears only when the failure came from the token refresh, whatever
                // the error code was.
                DialogUtils.displayToast(mContext,mContext.getResources().getString(R.string.alert_session_expired),Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }

    /**
     * This overload does the same work for the exception type from the services package, because
     * the two ServiceException classes are unrelated types.
     */
    private void requestErrorOccuredWhileFetchingBooksPerCategory(com.rentalio.services.exception.ServiceException ex) {
        if (ex != null && !ex.getInvalidFields().isEmpty()) {
            Map.Entry<String, Integer> errorEntry = (Map.Entry) ex.getInvalidFields().entrySet().iterator().next();
            if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && errorEntry.getValue() == 103) {
                showSessionExpiredAlert();
            }
            // As in the other overload, skipping the refresh for a failed refresh request keeps
            // refreshes from chaining.
            if (errorEntry.getValue() == 103 && !ex.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().
                                getToken(), ex.getResponseRequestType().toString()
                        , new IServiceResponseListener() {
                            @Override
                            public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) throws JSONException {
                                if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
                                    KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                                    DBController.getInstance(BookShelfTabFragment.this.mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                                }
                            }

                            @Override
                            public void requestErrorOccured(com.rentalio.services.exception.ServiceException ex)  {
                            }
                        });
            } else if (ex.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                DialogUtils.displayToast(mContext,mContext.getResources().getString(R.string.alert_session_expired),Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }

    /**
     * Parses one category response into book objects and records a category-to-book mapping in the
     * database for each book. On a JSONException the loop stops and the books parsed so far are
     * returned; their mappings are already stored.
     */
    private ArrayList<IBook> getBookListVoBooklistAsPerCategory(JSONObject jsonObj, String categoryName) {

        ArrayList<IBook> bookListVOList = new ArrayList<IBook>();

        try {

            // The category ID is looked up with the trimmed name, while the mapping insert below
            // passes the name untrimmed.
            long customCategoryID = DBController.getInstance(mContext).getManager()
                    .getDefaultCategoryID(categoryName.trim(), UserController.getInstance(mContext).
                            getUserVO().getUserID(), UserController.getInstance(mContext).getUserVO().getClientUserType());


            // The "category" and "bookList" values are read as strings and parsed again, so they
            // may arrive either as nested JSON or as JSON text.
            if (jsonObj.has("category")) {

                String catType = jsonObj.getString("category");
                if (catType != null && !catType.isEmpty()) {

                    JSONObject jsonObjCategory = new JSONObject(catType);

                    if (jsonObjCategory.has("bookList")) {

                        String bookListType = jsonObjCategory.getString("bookList");

                        /*Top level for book list*/
                        JSONArray jsonArray = new JSONArray(bookListType);

                        for (int index = 0; index < jsonArray.length(); index++) {

                            UserBookVO bookListVo = new UserBookVO();

                            // The timestamp comes from the outer response, so every book in this
                            // batch gets the same value.
                            if (jsonObj.has("timestamp")) {
                                bookListVo.setBookTimestamp(jsonObj.getString("timestamp"));
                            }

                            /*to get encryption*/
                            JSONObject encryptionObject = jsonArray.getJSONObject(index);

                            // This item-level encryption flag is overwritten further down if the
                            // book object itself carries "encryption".
                            if (encryptionObject.has("encryption")){

                                bookListVo.setBookEncrypt(encryptionObject.getBoolean("encryption"));

                            }

                            /*Book object field*/
                            JSONObject jsonObjBook = jsonArray.getJSONObject(index)
                                    .getJSONObject("book");


                            if (jsonObjBook.has("id")) {
                                bookListVo.setId(jsonObjBook.getLong("id"));
                            }

                            if (jsonObjBook.has("isbn")) {
                                bookListVo.setBookISBN(jsonObjBook.getString("isbn"));
                            }

                            if (jsonObjBook.has("title")) {
                                bookListVo.setBookTitle(jsonObjBook.getString("title"));
                            }

                            if (jsonObjBook.has("thumbURL")) {

                                bookListVo.setThumbURI(jsonObjBook.getString("thumbURL"));
                            }

                            if (jsonObjBook.has("pages")) {
                                bookListVo.setBookPages
                                        (jsonObjBook.getInt("pages"));
                            }

                            if (jsonObjBook.has("author")) {
                                bookListVo.setAuthorName(jsonObjBook.getString("author"));
                            }

                            if (jsonObjBook.has("archiveDate")) {
                                bookListVo.setPublishedDate(jsonObjBook.getString("archiveDate"));
                            }

                            if (jsonObjBook.has("epubEncryptionType")) {
                                bookListVo.setEpubEncryptionType(jsonObjBook.
                                        getString("epubEncryptionType"));
                            }


                            // Only the first entry of "formats" is used; an empty array throws
                            // JSONException and ends the parse.
                            if (jsonObjBook.has("formats")) {

                                /*Get Format Object */
                                JSONArray jsonBookFormat = jsonObjBook.getJSONArray("formats");

                                /*get book format*/
                                JSONObject jsonObjBookFormat = jsonBookFormat.getJSONObject(0);

                                if (jsonObjBookFormat.has("name")) {

                                    // A literal "null" name leaves the book type unset instead of
                                    // falling back to DEFAULT, and any other name must match an
                                    // EBookType constant exactly.
                                    if (!jsonObjBookFormat.getString("name")
                                            .equals("null")) {

                                        bookListVo.setBookType(EBookType.
                                                valueOf(jsonObjBookFormat.getString("name")));
                                    }

                                } else {
                                    bookListVo.setBookType(EBookType.DEFAULT);
                                }
                            } else {
                                bookListVo.setBookType(EBookType.DEFAULT);
                            }

                            if (jsonObjBook.has("description")) {
                                bookListVo.setDescription(jsonObjBook.
                                        getString("description"));
                            }

                            if (jsonObjBook.has("category")) {
                                bookListVo.setCategoryName(jsonObjBook.
                                        getString("category"));
                            }

                            // The updated and previous versions start equal; the controller call
                            // then compares them with what is stored to decide the download
                            // status.
                            if (jsonObjBook.has("version")) {
                                bookListVo.setUpdatedBookVersion(jsonObjBook.
                                        getString("version"));

                                bookListVo.setPreviousBookVersion(jsonObjBook.
                                        getString("version"));

                                BookShelfFragmentController.getInstance(mContext).updateDownloadStatusWithversionCheck(bookListVo);
                            }


                            if (jsonObjBook.has("type")) {
                                int bookType = jsonObjBook.getInt("type");

                                // Only 1 and 2 are mapped; any other type value leaves the
                                // prepacked flag at its default.
                                if (bookType == 1) {

                                    bookListVo.setPrepackedBook(false);

                                } else if (bookType == 2) {

                                    bookListVo.setPrepackedBook(true);
                                }

                            }


                            if (jsonObjBook.has("classList")) {

                                JSONArray classObjList = jsonObjBook.
                                        getJSONArray("classList");

                                // The raw class JSON is kept as text alongside the parsed list, so
                                // it can be stored or re-read without rebuilding it.
                                bookListVo.setClassJsonList(classObjList.toString());

                                ArrayList<IClass> userClassvoVOList = new ArrayList<IClass>();

                                for (int subIndex = 0; subIndex < classObjList.length(); subIndex++) {

                                    UserClassVO userclass = new UserClassVO();

                                    if (classObjList.getJSONObject(subIndex).has("classID")) {
                                        userclass.setID(classObjList.getJSONObject(subIndex).
                                                getString("classID"));
                                    }

                                    if (classObjList.getJSONObject(subIndex).has("roleID")) {
                                        userclass.setRoleID(classObjList.getJSONObject(subIndex).
                                                getString("roleID"));
                                    }

                                    if (classObjList.getJSONObject(subIndex).has("roleName")) {
                                        userclass.setRoleName(classObjList.getJSONObject(subIndex).
                                                getString("roleName"));
                                    }

                                    if (classObjList.getJSONObject(subIndex).has("suspendData")) {
                                        userclass.setSuspendData(classObjList.getJSONObject(subIndex).
                                                getString("suspendData"));
                                    }

                                    userClassvoVOList.add(userclass);
                                }

                                // An empty class array leaves the class list unset instead of
                                // storing an empty list.
                                if (userClassvoVOList.size() > 0) {
                                    bookListVo.setClassList(userClassvoVOList);
                                }
                            }

                            /*Asset type*/
                            if (jsonObjBook.has("assetType")) {
                                bookListVo.setBookAssetType(jsonObjBook.
                                        getString("assetType"));
                            }

            			/*Book Collection Type*/
                            if (jsonObjBook.has("collectionType")) {
                                bookListVo.setBookCollectionType(jsonObjBook.
                                        getString("collectionType"));
                            }

            			/*Set Book Collection Id*/
                            if (jsonObjBook.has("collectionID")) {
                                bookListVo.setBookCollectionID(jsonObjBook.
                                        getInt("collectionID"));
                            } else {
                                // Without a collection ID, a book counts as its own collection;
                                // the book ID is narrowed to int, so IDs above Integer.MAX_VALUE
                                // would wrap.
                                bookListVo.setBookCollectionID((int) bookListVo.getBookID());
                            }


            			/*Set Book Collection Title*/
                            if (jsonObjBook.has("collectionTitle")) {
                                bookListVo.setBookCollectionTitle(jsonObjBook.
                                        getString("collectionTitle"));
                            }

            			/*Set Book Collection Thumbnail*/
                            if (jsonObjBook.has("collectionThumbnail")) {
                                bookListVo.setBookCollectionThumbnail(jsonObjBook.
                                        getString("collectionThumbnail"));
                            }

            			/*Client book meta data*/
                            if (jsonObjBook.has("clientBookMetaData")) {

                                JSONObject collectionMetaDataObject = jsonObjBook.
                                        getJSONObject("clientBookMetaData");

                                if (collectionMetaDataObject.has("max-highlight")) {
                                    // Several metadata numbers arrive as strings and go through
                                    // Integer.parseInt, so non-numeric text throws
                                    // NumberFormatException, which the JSONException catch does
                                    // not handle.
                                    bookListVo.setMaxHighlight(Integer.parseInt(collectionMetaDataObject.
                                            getString("max-highlight")));
                                }

                                if (collectionMetaDataObject.has("max-selectable-words")) {
                                    bookListVo.setMaxWords(Integer.parseInt(collectionMetaDataObject.
                                            getString("max-selectable-words")));
                                }

                                if (collectionMetaDataObject.has("mathkeyboard")) {
                                    bookListVo.setMathkeyboardEnable(collectionMetaDataObject.
                                            getString("mathkeyboard"));
                                }

                                if (collectionMetaDataObject.has("protractor")) {
                                    bookListVo.setProtractorEnable(collectionMetaDataObject.
                                            getString("protractor"));
                                }

                                if (collectionMetaDataObject.has("publication_date")) {
                                    bookListVo.setPublicationDate(collectionMetaDataObject.
                                            getString("publication_date"));
                                }

                                if (collectionMetaDataObject.has("courseId")) {
                                    bookListVo.setCourseID(collectionMetaDataObject.
                                            getLong("courseId"));
                                }


                                if (collectionMetaDataObject.has("Enableprint")) {
                                    bookListVo.setPrintPageList(collectionMetaDataObject.
                                            getString("Enableprint"));
                                }

                                if (collectionMetaDataObject.has("Enableprint_reflow")) {
                                    bookListVo.setReflowPrintEnable(collectionMetaDataObject.
                                            getString("Enableprint_reflow"));
                                }

                                /*print quota*/
                                if (collectionMetaDataObject.has("PRINT_QUOTA")) {

                                    // The quota is a fraction scaled to a rounded whole number,
                                    // for example "0.5" becomes 50 and "0.333" becomes 33.
                                    bookListVo.setPrintQuota((int) Math.round(Float.parseFloat
                                            (collectionMetaDataObject.
                                                    getString("PRINT_QUOTA")) * 100f));
                                }

                                /*total pages for print*/
                                if (collectionMetaDataObject.has("TOTAL_PAGES_FOR_PRINT")) {

                                    bookListVo.setTotalPagesForPrint(Integer.
                                            parseInt(collectionMetaDataObject.
                                                    getString("TOTAL_PAGES_FOR_PRINT")));
                                }


                                /*Meta Data Field*/
                                if (collectionMetaDataObject.has("Copyright-Year")) {
                                    bookListVo.setCopyRightYear(collectionMetaDataObject.
                                            getString("Copyright-Year"));
                                }

                                if (collectionMetaDataObject.has("Series-Title")) {
                                    bookListVo.setSeriesTitle(collectionMetaDataObject.
                                            getString("Series-Title"));
                                }

                                if (collectionMetaDataObject.has("Lexile-Measure")) {
                                    bookListVo.setLexileMeasure(collectionMetaDataObject.
                                            getString("Lexile-Measure"));
                                }

                                if (collectionMetaDataObject.has("Interest-Level")) {
                                    bookListVo.setInterestLevel(collectionMetaDataObject.
                                            getString("Interest-Level"));
                                }

                                if (collectionMetaDataObject.has("Publisher")) {

                                    bookListVo.setPublisherName(collectionMetaDataObject.
                                            getString("Publisher"));
                                }

                                if (collectionMetaDataObject.has("Pages")) {
                                    bookListVo.setMetaDataPages(collectionMetaDataObject.
                                            getString("Pages"));
                                }

                                /*Pages Field*/
                                if (collectionMetaDataObject.has("pages")) {

                                    // A metadata "pages" value overrides the top-level "pages" set
                                    // earlier, because it is applied later.
                                    bookListVo.setBookPages(collectionMetaDataObject.
                                            getInt("pages"));
                                }

                                /*Subject Field*/
                                if (collectionMetaDataObject.has("subject")) {

                                    bookListVo.setBookSubject(collectionMetaDataObject.
                                            getString("subject"));
                                }

                				/*Direction Field*/
                                if (collectionMetaDataObject.has("direction")) {

                                    bookListVo.setDirection(collectionMetaDataObject.
                                            getString("direction"));
                                }


                                /*Language Field*/
                                if (collectionMetaDataObject.has("locale")) {

                                    bookListVo.setLanguage(collectionMetaDataObject.
                                            getString("locale"));
                                }


                                /*Language Field*/
                                if (collectionMetaDataObject.has("Language")) {

                                    // When both "locale" and "Language" are present, "Language"
                                    // wins because it is applied last.
                                    bookListVo.setLanguage(collectionMetaDataObject.
                                            getString("Language"));
                                }

                                /*Publisher Year Field*/
                                if (collectionMetaDataObject.has("PublicationYear")) {

                                    bookListVo.setPublisherYear(collectionMetaDataObject.
                                            getString("PublicationYear"));
                                }

                                /*Publisher ARLevel Field*/
                                if (collectionMetaDataObject.has("AR-Level")) {

                                    bookListVo.setARLevel(collectionMetaDataObject.
                                            getString("AR-Level"));
                                }

                                /*cbm for book*/
                                if (collectionMetaDataObject.has("book_cbm")) {

                                    bookListVo.setBookCbm(collectionMetaDataObject.
                                            getString("book_cbm"));
                                }

                                /*for sorting*/
                                if (collectionMetaDataObject.has("sort_index")) {

                                    bookListVo.setSortIndex(collectionMetaDataObject.
                                            getString("sort_index"));
                                }
                            }

                            // Collection ordering is read only when the client resource flag is
                            // on; otherwise collectionMetaData is ignored.
                            if (mContext.getResources().getBoolean(R.bool.is_LionsClub_Client)) {
                                if (jsonObjBook.has("collectionMetaData")) {

                                    JSONObject metaDataObject = jsonObjBook.
                                            getJSONObject("collectionMetaData");

                                    if (metaDataObject.has("collectionOrder")) {
                                        bookListVo.setCollectionOrder(metaDataObject.
                                                getString("collectionOrder"));
                                    }


                                }
                            }

                		/*Set class wise association*/
                            bookListVo.setClassAssociated(jsonArray.getJSONObject(index)
                                    .getBoolean("classAssociation"));

                            if (jsonObjBook.has("encryption")) {
                                // Book-level encryption takes precedence over the item-level value
                                // read earlier.
                                bookListVo.setBookEncrypt(jsonObjBook.getBoolean("encryption"));
                            }

                            if (jsonObjBook.has("bookCode")) {
                                // bookCode and ebookID are parsed from strings, so the JSON may
                                // hold them as text or number as long as the text is numeric.
                                bookListVo.setBookCode(Long.parseLong(jsonObjBook.getString("bookCode")));
                            }

                            if (jsonObjBook.has("ebookID")) {
                                bookListVo.setEbookID(Long.parseLong(jsonObjBook.getString("ebookID")));
                            }
                            if (jsonObjBook.has("hasPreview")) {

                                bookListVo.setHasPreview(jsonObjBook.getBoolean("hasPreview"));
                            }

                            if (jsonObjBook.has("hasPrint")) {
                                bookListVo.setHasPrint(jsonObjBook.getBoolean("hasPrint"));
                            }

                            if (jsonObjBook.has("favourite")) {
                                bookListVo.setFavourite(jsonObjBook.getString("favourite"));
                            }

                            if (jsonObjBook.has("expiryDate")) {
                                bookListVo.setExpiryDate(jsonObjBook.getString("expiryDate"));
                            }
                            if (jsonObjBook.has("bookActive")) {
                                bookListVo.setBookActive(jsonObjBook.getBoolean("bookActive"));
                            }
                            if (jsonObjBook.has("bookLikeCount")) {
                                bookListVo.setBookLikeCount(jsonObjBook.getString("bookLikeCount"));
                            }else {
                                // Missing like data is stored as an empty string rather than left
                                // unset, so readers always get a non-null value.
                                bookListVo.setBookLikeCount("");
                            }
                            if (jsonObjBook.has("like")) {
                                bookListVo.setBookLike(jsonObjBook.getString("like"));
                            }else {
                                bookListVo.setBookLike("");
                            }

                            // The expiry date is set a second time here; when the field is missing
                            // it becomes an empty string, replacing whatever the book had before.
                            if (jsonObjBook.has("expiryDate")) {
                                bookListVo.setExpiryDate(jsonObjBook.getString("expiryDate"));
                                Log.e("expiry","set");
                            }else{
                                bookListVo.setExpiryDate("");
                                Log.e("expiry","not");
                            }

                            if (jsonObjBook.has("testMode")) {
                                bookListVo.setTestMode(jsonObjBook.getString("testMode"));
                            }

                            if (jsonObjBook.has("reflow")) {
                                bookListVo.setReflow(jsonObjBook.getString("reflow"));
                            }

                            if (jsonObjBook.has("publisherLogo")) {
                                bookListVo.setPublisherLogo(jsonObjBook.getString("publisherLogo"));
                            }

                            if (jsonObjBook.has("keywords")) {
                                bookListVo.setKeywords(jsonObjBook.getString("keywords"));
                            }
                            if (jsonObjBook.has("assignedOn")) {
                                bookListVo.setAssignedOn(jsonObjBook.getString("assignedOn"));
                            }

                            // Every parsed book starts as not started, not recently viewed and not
                            // from search; progress is applied elsewhere.
                            bookListVo.setCurrentState(BookState.NOT_STARTED);

                            bookListVo.setIsRecentlyViewed(false);

                            bookListVo.setIsFromElasticSearch(false);

                				/*Insertion in DB*/
                            DBController.getInstance(mContext).getManager().insertCategoryBookMapping
                                    (customCategoryID, categoryName, bookListVo.getBookID());

                            // The mapping is inserted before the book is added, so a database
                            // failure stops the book from reaching the returned list.
                            bookListVOList.add(bookListVo);
                        }
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bookListVOList;
    }

}

package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BaseViewStubFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.kitaboocloud.views.DrawableClickListener;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.FetchFavoriteBookResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookShelfTabFragment extends BaseViewStubFragment implements PopUpVisibilityListener,
        DrawableClickListener, View.OnClickListener, TextView.OnEditorActionListener,
        SwipeRefreshLayout.OnRefreshListener, IServiceResponseListener, AbsListView.OnScrollListener {

    private Context mContext;

    /**
     * Builds one book record per entry of the "bookList" array and marks every record as recently
     * viewed. Any JSONException stops the loop and returns the books parsed up to that point, so
     * one malformed entry drops that entry and every entry after it.
     */
    private ArrayList<IBook> getBookListVoRecently(JSONObject bookListObject) {
        ArrayList<IBook> booksList = new ArrayList<IBook>();
        try {
            if (bookListObject.has("bookList")) {
                // The value is read as a string and then parsed, so "bookList" may arrive either
                // as a JSON array or as a string that holds one.
                String bookListArray = bookListObject.getString("bookList");
                JSONArray jArray = new JSONArray(bookListArray);
                for (int i = 0; i < jArray.length(); i++) {
                    UserBookVO userBookVo = new UserBookVO();
                    // The timestamp comes from the outer response object, so every book in one
                    // response gets the same value.
                    if (bookListObject.has("timestamp")) {
                        userBookVo.setBookTimestamp(bookListObject.getString("timestamp"));
                    }
                    JSONObject bookEncryp = jArray.getJSONObject(i);
                    // The per-entry "encryption" flag is set first; a "book"-level "encryption"
                    // value further down overrides it.
                    if (bookEncryp.has("encryption")) {
                        userBookVo.setBookEncrypt(bookEncryp.getBoolean("encryption"));
                    }
                    // Every entry must contain a "book" object, or the exception ends parsing for
                    // the rest of the list.
                    JSONObject bookObject = jArray.getJSONObject(i).getJSONObject("book");
                    if (bookObject.has("id")) {
                        userBookVo.setId(bookObject.getLong("id"));
                    }
                    if (bookObject.has("isbn")) {
                        userBookVo.setBookISBN(bookObject.getString("isbn"));
                    }
                    if (bookObject.has("title")) {
                        userBookVo.setBookTitle(bookObject.getString("title"));
                    }
                    if (bookObject.has("thumbURL")) {
                        userBookVo.setThumbURI(bookObject.getString("thumbURL"));
                    }
                    if (bookObject.has("pages")) {
                        userBookVo.setBookPages(bookObject.getInt("pages"));
                    }
                    if (bookObject.has("author")) {
                        userBookVo.setAuthorName(bookObject.getString("author"));
                    }
                    if (bookObject.has("archiveDate")) {
                        userBookVo.setPublishedDate(bookObject.getString("archiveDate"));
                    }
                    if (bookObject.has("epubEncryptionType")) {
                        userBookVo.setEpubEncryptionType(bookObject.getString("epubEncryptionType"));
                    }
                    if (bookObject.has("formats")) {
                        JSONArray formatJsonArray = bookObject.getJSONArray("formats");
                        // Only the first format is used. An empty "formats" array throws here and
                        // ends parsing.
                        JSONObject formatJsonObject = formatJsonArray.getJSONObject(0);
                        if (formatJsonObject.has("name")) {
                            // When the name is the literal string "null", the book type is left
                            // unset rather than DEFAULT. EBookType.valueOf throws
                            // IllegalArgumentException for an unknown name, and the catch below
                            // handles only JSONException.
                            if (!formatJsonObject.getString("name").equals("null")) {
                                userBookVo.setBookType(EBookType.valueOf(formatJsonObject.getString("name")));
                            }
                        } else {
                            userBookVo.setBookType(EBookType.DEFAULT);
                        }
                    } else {
                        userBookVo.setBookType(EBookType.DEFAULT);
                    }
                    if (bookObject.has("description")) {
                        userBookVo.setDescription(bookObject.getString("description"));
                    }
                    if (bookObject.has("category")) {
                        userBookVo.setCategoryName(bookObject.getString("category"));
                    }
                    if (bookObject.has("version")) {
                        // The order matters. The updated version must be set before the
                        // download-status check runs, and the previous version is set only after
                        // it, so the check sees both the new value and the old stored one.
                        userBookVo.setUpdatedBookVersion(bookObject.getString("version"));
                        BookShelfFragmentController.getInstance(mContext).updateDownloadStatusWithversionCheck(userBookVo);
                        userBookVo.setPreviousBookVersion(bookObject.getString("version"));
                    }
                    // Type values other than 1 or 2 leave the prepackaged flag as it was.
                    if (bookObject.has("type")) {
                        // Type 2 marks a prepackaged book, type 1 does not.
                        switch (bookObject.getInt("type")) {
                            case 1:
                                userBookVo.setPrepackedBook(false);
                                break;
                            case 2:
                                userBookVo.setPrepackedBook(true);
                                break;

                        }
                    }
                    if (bookObject.has("classList")) {
                        JSONArray classArray = bookObject.getJSONArray("classList");
                        // The raw class array is kept as JSON text alongside the parsed list.
                        userBookVo.setClassJsonList(classArray.toString());
                        ArrayList<IClass> classVOList = new ArrayList<IClass>();
                        for (int j = 0; j < classArray.length(); j++) {
                            UserClassVO classVo = new UserClassVO();
                            if (classArray.getJSONObject(j).has("classID")) {
                                classVo.setID(classArray.getJSONObject(j).getString("classID"));
                            }
                            if (classArray.getJSONObject(j).has("roleID")) {
                                classVo.setRoleID(classArray.getJSONObject(j).getString("roleID"));
                            }
                            if (classArray.getJSONObject(j).has("roleName")) {
                                classVo.setRoleName(classArray.getJSONObject(j).getString("roleName"));
                            }
                            if (classArray.getJSONObject(j).has("suspendData")) {
                                classVo.setSuspendData(classArray.getJSONObject(j).getString("suspendData"));
                            }
                            classVOList.add(classVo);
                        }
                        // An empty "classList" leaves the book's class list unset instead of
                        // setting an empty list.
                        if (classVOList.size() > 0) {
                            userBookVo.setClassList(classVOList);
                        }
                    }
                    if (bookObject.has("assetType")) {
                        userBookVo.setBookAssetType(bookObject.getString("assetType"));
                    }
                    if (bookObject.has("collectionType")) {
                        userBookVo.setBookCollectionType(bookObject.getString("collectionType"));
                    }
                    // Without a collection ID, the book's own ID becomes its collection ID. The
                    // long is cast to int, so an ID beyond the int range wraps to a different
                    // value.
                    if (bookObject.has("collectionID")) {
                        userBookVo.setBookCollectionID(bookObject.getInt("collectionID"));
                    } else {
                        userBookVo.setBookCollectionID((int) userBookVo.getBookID());
                    }
                    if (bookObject.has("collectionTitle")) {
                        userBookVo.setBookCollectionTitle(bookObject.getString("collectionTitle"));
                    }
                    if (bookObject.has("collectionThumbnail")) {
                        userBookVo.setBookCollectionThumbnail(bookObject.getString("collectionThumbnail"));
                    }
                    if (bookObject.has("clientBookMetaData")) {
                        JSONObject clientBookMetaData = bookObject.getJSONObject("clientBookMetaData");

                        if (clientBookMetaData.has("max-highlight")) {
                            // These counts arrive as strings. A non-numeric value throws
                            // NumberFormatException, which the JSONException catch does not
                            // handle.
                            userBookVo.setMaxHighlight(Integer.parseInt(clientBookMetaData.getString("max-highlight")));
                        }

                        if (clientBookMetaData.has("max-selectable-words")) {
                            userBookVo.setMaxWords(Integer.parseInt(clientBookMetaData.getString("max-selectable-words")));
                        }

                        if (clientBookMetaData.has("mathkeyboard")) {
                            userBookVo.setMathkeyboardEnable(clientBookMetaData.getString("mathkeyboard"));
                        }

                        if (clientBookMetaData.has("protractor")) {
                            userBookVo.setProtractorEnable(clientBookMetaData.getString("protractor"));
                        }

                        if (clientBookMetaData.has("publication_date")) {
                            userBookVo.setPublicationDate(clientBookMetaData.getString("publication_date"));
                        }

                        if (clientBookMetaData.has("courseId")) {
                            userBookVo.setCourseID(clientBookMetaData.getLong("courseId"));
                        }
                        if (clientBookMetaData.has("Enableprint")) {
                            userBookVo.setPrintPageList(clientBookMetaData.getString("Enableprint"));
                        }
                        if (clientBookMetaData.has("Enableprint_reflow")) {
                            userBookVo.setReflowPrintEnable(clientBookMetaData.getString("Enableprint_reflow"));
                        }
                        // Example: "0.25" becomes 25 and "0.333" becomes 33 after rounding.
                        if (clientBookMetaData.has("PRINT_QUOTA")) {
                            //API will provide in decimal form. Need to change in percentage form. So multiplying it by 100.
                            userBookVo.setPrintQuota(Math.round(Float.parseFloat(clientBookMetaData.getString("PRINT_QUOTA")) * 100));
                        }
                        if (clientBookMetaData.has("TOTAL_PAGES_FOR_PRINT")) {
                            userBookVo.setTotalPagesForPrint(Integer.parseInt(clientBookMetaData.getString("TOTAL_PAGES_FOR_PRINT")));
                        }

                        if (clientBookMetaData.has("Copyright-Year")) {
                            userBookVo.setCopyRightYear(clientBookMetaData.getString("Copyright-Year"));
                        }
                        if (clientBookMetaData.has("Series-Title")) {
                            userBookVo.setSeriesTitle(clientBookMetaData.getString("Series-Title"));
                        }
                        if (clientBookMetaData.has("Lexile-Measure")) {
                            userBookVo.setLexileMeasure(clientBookMetaData.getString("Lexile-Measure"));
                        }
                        if (clientBookMetaData.has("Interest-Level")) {
                            userBookVo.setInterestLevel(clientBookMetaData.getString("Interest-Level"));
                        }
                        if (clientBookMetaData.has("Publisher")) {
                            userBookVo.setPublisherName(clientBookMetaData.getString("Publisher"));
                        }

                        if (clientBookMetaData.has("Pages")) {
                            userBookVo.setMetaDataPages(clientBookMetaData.getString("Pages"));
                        }

                        // A "pages" value in the metadata overrides the page count taken from the
                        // book object.
                        if (clientBookMetaData.has("pages")) {
                            userBookVo.setBookPages(clientBookMetaData.getInt("pages"));
                        }

                        if (clientBookMetaData.has("subject")) {
                            userBookVo.setBookSubject(clientBookMetaData.getString("subject"));
                        }

                        if (clientBookMetaData.has("direction")) {
                            userBookVo.setDirection(clientBookMetaData.getString("direction"));
                        }
                        if (clientBookMetaData.has("locale")) {
                            userBookVo.setLanguage(clientBookMetaData.getString("locale"));
                        }
                        // "Language" is read after "locale", so it wins when both are present.
                        if (clientBookMetaData.has("Language")) {
                            userBookVo.setLanguage(clientBookMetaData.getString("Language"));
                        }
                        if (clientBookMetaData.has("PublicationYear")) {
                            userBookVo.setPublisherYear(clientBookMetaData.getString("PublicationYear"));
                        }
                        // The expiry date is set again below from the same field outside this
                        // metadata block, so it is applied even when there is no metadata.
                        if (bookObject.has("expiryDate")) {
                            userBookVo.setExpiryDate(bookObject.getString("expiryDate"));
                        }

                        if (clientBookMetaData.has("AR-Level")) {
                            userBookVo.setARLevel(clientBookMetaData.getString("AR-Level"));
                        }
                        if (clientBookMetaData.has("book_cbm")) {
                            userBookVo.setBookCbm(clientBookMetaData.getString("book_cbm"));
                        }
                        if (clientBookMetaData.has("sort_index")) {
                            userBookVo.setSortIndex(clientBookMetaData.getString("sort_index"));
                        }
                    }

                    // Client-specific handling: for this client, the collection description
                    // replaces the book description set above.
                    if (getResources().getBoolean(R.bool.is_Oup_client)) {
                        if (bookObject.has("collectionMetaData")) {
                            JSONObject collectionMetaData = bookObject.getJSONObject("collectionMetaData");
                            if (collectionMetaData.has("description")) {
                                userBookVo.setDescription(collectionMetaData.getString("description"));
                            }
                        }
                    }

                    // Client-specific handling: this client reads the collection order from the
                    // collection metadata.
                    if (getResources().getBoolean(R.bool.is_LionsClub_Client)) {
                        if (bookObject.has("collectionMetaData")) {
                            JSONObject collectionMetaData = bookObject.getJSONObject("collectionMetaData");
                            if (collectionMetaData.has("collectionOrder")) {
                                userBookVo.setCollectionOrder(collectionMetaData.getString("collectionOrder"));
                            }
                        }
                    }

                    // This field is read without a presence check, so an entry that lacks
                    // "classAssociation" throws and ends parsing.
                    userBookVo.setClassAssociated(jArray.getJSONObject(i).getBoolean("classAssociation"));

                    if (bookObject.has("encryption")) {
                        userBookVo.setBookEncrypt(bookObject.getBoolean("encryption"));
                    }

                    if (bookObject.has("bookCode")) {
                        // Book code and ebook ID arrive as strings and are parsed to long. A
                        // non-numeric value throws NumberFormatException.
                        userBookVo.setBookCode(Long.parseLong(bookObject.getString("bookCode")));
                    }

                    if (bookObject.has("ebookID")) {
                        userBookVo.setEbookID(Long.parseLong(bookObject.getString("ebookID")));
                    }

                    if (bookObject.has("hasPreview")) {
                        userBookVo.setHasPreview(bookObject.getBoolean("hasPreview"));
                    }
                    if (bookObject.has("hasPrint")) {
                        userBookVo.setHasPrint(bookObject.getBoolean("hasPrint"));
                    }
                    if (bookObject.has("favourite")) {
                        userBookVo.setFavourite(bookObject.getString("favourite"));
                    }
                    if (bookObject.has("expiryDate")) {
                        userBookVo.setExpiryDate(bookObject.getString("expiryDate"));
                    }
                    if (bookObject.has("bookActive")) {
                        userBookVo.setBookActive(bookObject.getBoolean("bookActive"));
                    }
                    if (bookObject.has("testMode")) {
                        userBookVo.setTestMode(bookObject.getString("testMode"));
                    }
                    if (bookObject.has("reflow")) {
                        userBookVo.setReflow(bookObject.getString("reflow"));
                    }
                    if (bookObject.has("publisherLogo")) {
                        userBookVo.setPublisherLogo(bookObject.getString("publisherLogo"));
                    }
                    if (bookObject.has("keywords")) {
                        userBookVo.setKeywords(bookObject.getString("keywords"));
                    }
                    if (bookObject.has("assignedOn")) {
                        userBookVo.setAssignedOn(bookObject.getString("assignedOn"));
                    }
                    if (bookObject.has("timestamp")) {
                        userBookVo.setRecentlyViewTimeStamp(bookObject.getString("timestamp"));
                    }
                    // Every book built here is flagged as recently viewed and not as coming from
                    // the search index.
                    userBookVo.setIsRecentlyViewed(true);
                    userBookVo.setIsFromElasticSearch(false);
                    booksList.add(userBookVo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return booksList;
    }

// method to fetch favourite book from service.

    public void callFetchFavouriteServiceRequest() {
        String err = "";
        // getResources throws when the fragment is detached, so the error text is resolved only
        // while the fragment is attached. It is captured as final for use inside the callback.
        if (isAdded()) {
            err = getResources().getString(R.string.error_in_api_hash1);
        }
        final String finalErorString = err;
        // Without an activity, no request is sent and nothing else happens.
        if (getActivity() == null) {
            return;
        }
        ServiceHandler serviceHandler = new ServiceHandler(mContext, getResources().getString(R.string.clientid));
        serviceHandler.fetchFavouriteBookList(getResources().getString(R.string.clientid), UserController.getInstance(mContext).getUserVO().getToken(), new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse object) {
                // A null response shows an alert. The message is empty if the fragment was
                // detached when the request started.
                if (object == null) {
                    DialogUtils.showAlert(new View(mContext), 1, mContext, getResources().getString(R.string.api_error_hash), finalErorString, null);

                } else {
                    FetchFavoriteBookResponse response = (FetchFavoriteBookResponse) object;
                    if (response != null) {
                        JSONObject bookObject = null;
                        ArrayList<IBook> booksList = null;
                        try {
                            // The response is parsed only while an activity is attached, so
                            // booksList stays null after detach and the steps that need it are
                            // skipped.
                            if (getActivity() != null) {
                                bookObject = new JSONObject(response.getmBookResponse());
                                booksList = getBookListVo(bookObject);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (booksList != null && booksList.isEmpty()) {
                            DBController.getInstance(mContext).getManager().insertRecentlyViewedBooks(booksList);
                            DBController.getInstance(mContext).getManager().insertUserBookMapping(UserController.getInstance(mContext).getUserVO().getUserID(), booksList, false);
                            updateFavoriteData1(booksList);
                        }
                        if (booksList != null) {
                            // Each book's favourite flag is pushed to the global data manager,
                            // which keeps other views in step.
                            for (int i = 0; i < booksList.size(); i++) {
                                GlobalDataManager.getInstance().updateFavorite(getContext(), booksList.get(i), booksList.get(i).isFavourite());
                            }
                        }
                        // The favourites tab is looked up by its registered key; if that tab has
                        // not been registered, no refresh happens.
                        BookShelfTabFragment favouriteFragment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance("Favourites");
                        if (favouriteFragment != null) {
                            favouriteFragment.refreshCategoryAdapter(BookShelfFragmentController.getInstance(mContext).
                                    getFavoriteAndRecentView(true));
                        }
                    }
                }
            }

            @Override
            public void requestErrorOccured(ServiceException exception) {
                // Only the first invalid field is examined when several are reported.
                if (exception != null && mContext != null) {
                    if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
                        Map.Entry<String, Integer> entry = exception.getInvalidFields().entrySet().iterator().next();
                        // When auto log-off is on, a session-expired code shows the session alert
                        // instead of a toast.
                        if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                            showSessionExpiredAlert();
                        } else {
                            // When auto log-off is off, a session-expired code from any request
                            // except a token refresh is dropped silently.
                            if (entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE
                                    && !exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                return;
                            }
                            DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()),
                                    Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                    }
                    // This check runs even after a toast from the invalid-field branch, so a
                    // single error can produce two toasts.
                    if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                        DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                    } else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.BOOKLISTREQUEST)) {
                        // Book list errors are passed to the book manager instead of being shown
                        // here.
                        UserController.getInstance(mContext).getBookManager().requestErrorOccured(Constants.SERVICETYPES.BOOKLISTREQUEST, exception);
                    } else {
                        // Any other error that carries a message shows the session-expired text.
                        if (exception.getMessage() != null && !exception.getMessage().isEmpty()) {
                            DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                        }
                    }
                }
            }
        });
    }

}

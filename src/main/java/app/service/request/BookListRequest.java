/*
 * Builds a GET call for a distribution's book list and turns the JSON reply into a sorted list of
 * book objects with no repeated ids. The constructor fixes the URL (the fetch form or the refresh
 * form) and adds the user-token header. The transport layer then calls isRequestSuccessful,
 * parseResponse or handleError, and getData hands back whichever response object was built last.
 * parseResponse passes the JSON to parseBooks, which reads each entry on its own and sends the
 * entries that parse through sortAndDeduplicate. updateServerRootAndRetry rewrites the shared
 * server root from the reply and rebuilds the URL, always in the fetch form.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;
import com.rentalio.epubreader.fixedepubreader.enums.BookState;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchBookListServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import app.service.ServiceRequest;
import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;

public class BookListRequest implements ServiceRequest {
   /**
    * JSON keys read by parseBooks. Most are looked up in each entry's "book" object,
    * classAssociation, encryption and previewURL in the entry itself, and the capitalised and
    * upper-case ones in the nested clientBookMetaData object.
    */
   private final String bookListKey = "bookList";
   private final String bookKey = "book";
   private final String idKey = "id";
   private final String isbnKey = "isbn";
   private final String categoryKey = "category";
   private final String titleKey = "title";
   private final String descriptionKey = "description";
   private final String thumbUrlKey = "thumbURL";
   private final String pagesKey = "pages";
   private final String classAssociationKey = "classAssociation";
   private final String encryptionKey = "encryption";
   private final String previewUrlKey = "previewURL";
   private final String versionKey = "version";
   private final String typeKey = "type";
   /**
    * Values of the "type" field. Any value other than these two leaves the book's prepacked flag
    * untouched.
    */
   private final int prepackedTypeValue = 2;
   private final int nonPrepackedTypeValue = 1;
   private final String authorKey = "author";
   private final String metaDataKey = "clientBookMetaData";
   private final String dictionaryIdKey = "dictionaryId";
   private final String readItemIdKey = "readItemId";
   private final String categoryIdKey = "categoryId";
   private final String assetTypeKey = "assetType";
   private final String modeKey = "MODE";
   private final String filePathKey = "FILE_PATH";
   private final String sourceKey = "SOURCE";
   private final String collectionTypeKey = "collectionType";
   private final String collectionTitleKey = "collectionTitle";
   private final String collectionIdKey = "collectionID";
   private final String collectionThumbnailKey = "collectionThumbnail";
   private final String chapterAccessIdsKey = "chapterAccessIdsList";
   private final String assignedOnKey = "assignedOn";
   private final String nameKey = "name";
   private final String maxHighlightKey = "max-highlight";
   private final String maxSelectableWordsKey = "max-selectable-words";
   private final String copyrightYearKey = "Copyright-Year";
   private final String seriesTitleKey = "Series-Title";
   private final String directionKey = "direction";
   private final String localeKey = "locale";
   private final String arLevelKey = "AR-Level";
   private final String lexileMeasureKey = "Lexile-Measure";
   private final String showFolioKey = "showFolio";
   private final String interestLevelKey = "Interest-Level";
   private final String publisherKey = "Publisher";
   private final String metaDataPagesKey = "Pages";
   private String epubEncryptionTypeKey = "epubEncryptionType";
   private Context context;
   private HttpRequest request;
   /**
    * True selects the refreshBookList endpoint and makes isRequestSuccessful clear the image
    * cache.
    */
   private boolean refresh;
   private String distributionId;
   private String clientId;
   private FetchBookListServiceResponse response;
   /**
    * Holds the last parsed list and is replaced as a whole by each successful parseResponse.
    */
   private ArrayList<IBook> books = new ArrayList<>();

   /**
    * The URL is built once, from the server root as it is now. The fetch form has only the %1$s
    * slot, so clientId is passed but ignored there. The refresh form also puts it in the query:
    * distribution "D7", client "C1" and refresh true give root +
    * "services/api/reader/distribution/D7/ANDROID/refreshBookList?clientID=C1".
    */
   public BookListRequest(Context context, String userToken, String clientId, String distributionId,
           boolean refresh) {
      this.distributionId = distributionId;

      this.clientId = clientId;
      this.context = context;
      this.refresh = refresh;
      String url = "services/api/reader/distribution/%1$s/ANDROID/fetchBookList";

      if (refresh) {
         url = "services/api/reader/distribution/%1$s/ANDROID/refreshBookList?clientID=%2$s";
      }

      // A later change to SERVICE_SERVER_ROOT reaches this request only through requestBookList.
      url = ServiceConstant.SERVICE_SERVER_ROOT + String.format(url, distributionId, this.clientId);
      request = new HttpRequest(url, context);
      this.request.addHeader("usertoken", userToken);
   }

   /**
    * Re-points the existing HttpRequest at the current server root. It always uses the fetch form,
    * so a retried refresh request runs as a plain fetch.
    */
   private void requestBookList() {
      String url = "services/api/reader/distribution/%1$s/ANDROID/fetchBookList";

      url = ServiceConstant.SERVICE_SERVER_ROOT + String.format(url, distributionId, clientId);
      request.setUrl(url);
   }

   @Override
   public boolean isEnabled() {
      return true;
   }

   @Override
   public boolean isRequestSuccessful(String response) {
      try {
         JSONObject jObj = new JSONObject(response);
         // The cache is cleared before the status is checked, so any refresh reply that parses as
         // JSON clears it, whatever its responseCode. Text that is not JSON skips the clearing.
         if (refresh) {
            LrImageLoader loader = new LrImageLoader(context);
            loader.removeCache();
         }
         // A missing responseCode makes getString throw JSONException, which the catch turns into
         // a failure.
         return (jObj.getString("responseCode").equalsIgnoreCase("200"));
      } catch (JSONException e) {
         e.printStackTrace();
         return false;
      }
   }

   @Override
   public void updateServerRootAndRetry() {
      try {
         JSONObject jObj = new JSONObject(getRequest().getResponse());
         if (jObj.has("responseMsg")) {

            ServiceConstant.SERVICE_SERVER_ROOT = jObj.getString("responseMsg");

            requestBookList();
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }

   /**
    * Turns the transport's error text into a failed response. The three exception names are
    * matched case-insensitively, and each gets a ServiceException with code 1 and its own
    * "connectionerror" value. Any other text is parsed as a JSON error body. If that parsing
    * fails, the new response keeps its defaults and no error message is set.
    */
   @Override
   public void handleError(String errorMsg) {
      HashMap<String, Integer> ihm;
      this.response = new FetchBookListServiceResponse();
      if (errorMsg.equalsIgnoreCase("ConnectTimeoutException")) {
         this.response.setSuccess(false);
         ihm = new HashMap<>();
         ihm.put("connectionerror", Integer.valueOf(1001));
         this.response.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getServiceType(), ihm));
      } else if (errorMsg.equalsIgnoreCase("SocketTimeoutException")) {
         this.response.setSuccess(false);
         ihm = new HashMap<>();
         ihm.put("connectionerror", Integer.valueOf(1002));
         this.response.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), ihm));
      } else if (errorMsg.equalsIgnoreCase("Exception")) {
         this.response.setSuccess(false);
         ihm = new HashMap<>();
         ihm.put("connectionerror", 1003);
         this.response.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getServiceType(), ihm));
      } else {
         try {
            JSONObject jObj = new JSONObject(errorMsg);
            this.response.setSuccess(false);
            this.response.setErrorMessage(buildServiceException(jObj));
         } catch (Exception exception) {
         }
      }
   }

   @Override
   public HttpRequest getRequest() {
      return this.request;
   }

   public SERVICETYPES getServiceType() {
      return SERVICETYPES.BOOKLISTREQUEST;
   }

   @Override
   public IServiceResponse getData() {
      return this.response;
   }

   @Override
   public HttpMethod getMethod() {
      return HttpMethod.GET;
   }

   /**
    * Each bookList entry is parsed inside its own try. An entry that lacks book, id, isbn, title
    * or thumbURL, or that names an unknown format, is logged and dropped while the others go on. A
    * missing or non-array bookList goes to the outer catch and returns the empty list without
    * sorting.
    */
   private ArrayList<IBook> parseBooks(JSONObject response) {
      ArrayList<IBook> bookList = new ArrayList<>();

      try {
         JSONArray bList = response.getJSONArray(bookListKey);

         for (int i = 0; i < bList.length(); i++) {
            try {
            BookVO book = new BookVO();
            JSONObject bnode = bList.getJSONObject(i);
            JSONObject bookData = bnode.getJSONObject(bookKey);
            book.setBookID(bookData.getLong(idKey));
            book.setBookISBN(bookData.getString(isbnKey));
            book.setBookTitle(bookData.getString(titleKey));
            book.setThumbURI(bookData.getString(thumbUrlKey));
            if (bookData.has(authorKey)) {
               book.setAuthorName(bookData.getString(authorKey));
            }
            if (bookData.has(epubEncryptionTypeKey))
               book.setEpubEncryptionType(bookData.getString(epubEncryptionTypeKey));
            if (bookData.has("formats")) {
               // Only the first format decides the type. BOOK_TYPE.valueOf is case-sensitive and
               // throws on a name it doesn't know, and an empty formats array also throws, so
               // either case drops the entry.
               JSONObject formatObj = bookData.getJSONArray("formats").getJSONObject(0);
               if (formatObj.has(nameKey)) {
                  book.setBookType(BOOK_TYPE.valueOf(formatObj.getString(nameKey)));
               } else {
                  book.setBookType(BOOK_TYPE.DEFAULT);
               }
            } else {
               book.setBookType(BOOK_TYPE.DEFAULT);
            }
            book.setBookDownloaded(false);
            if (bookData.has(assignedOnKey))
               book.setAssignedOn(bookData.getString(assignedOnKey));
            if (bookData.has(versionKey)) {
               // The same server version is stored as both the updated and the previous version,
               // so a freshly listed book shows no pending version change.
               book.setUpdatedBookVersion(bookData.getString(versionKey));
               book.setPreviousBookVersion(bookData.getString(versionKey));
            }

            if (bookData.has(descriptionKey))
               book.setDescription(bookData.getString(descriptionKey));

            if (bookData.has(assetTypeKey))
               book.setBookAssetType(bookData.getString(assetTypeKey));

            if (bookData.has(pagesKey))
               book.setTotalPage(bookData.getInt(pagesKey));
            if (bookData.has(collectionTypeKey)) {
               book.setBookCollectionType(bookData.getString(collectionTypeKey));
            }
            if (bookData.has(collectionIdKey)) {
               book.setBookCollectionID(bookData.getInt(collectionIdKey));
            } else {
               // Without collectionID the book stands as its own collection. The long id is cast
               // to int, so ids beyond int range wrap.
               book.setBookCollectionID((int) book.getBookID());
            }
            if (bookData.has(collectionTitleKey)) {
               book.setBookCollectionTitle(bookData.getString(collectionTitleKey));
            }
            if (bookData.has(collectionThumbnailKey)) {
               book.setBookCollectionThumbnail(bookData.getString(collectionThumbnailKey));
            }
            if (bookData.has(metaDataKey)) {
               JSONObject metadataObj = bookData.getJSONObject(metaDataKey);
               if (metadataObj.has(maxHighlightKey)) {
                  // These two limits arrive as strings and are parsed here. A value that isn't
                  // numeric throws NumberFormatException and drops the whole entry.
                  book.setMaxHighlight(Integer.parseInt(metadataObj.getString(maxHighlightKey)));
               }
               if (metadataObj.has(maxSelectableWordsKey)) {
                  book.setMaxWords(Integer.parseInt(metadataObj.getString(maxSelectableWordsKey)));
               }
               if (metadataObj.has(dictionaryIdKey)) {
                  book.setDictionaryId(metadataObj.getString(dictionaryIdKey));
               }
               if (metadataObj.has(readItemIdKey)) {
                  book.setReadItemId(metadataObj.getString(readItemIdKey));
               }
               if (metadataObj.has(readItemIdKey)) {
                  book.setReadItemId(metadataObj.getString(readItemIdKey));
               }
               if (metadataObj.has(modeKey)) {
                  book.setBookMode(metadataObj.getString(modeKey));
               }
               if (metadataObj.has(filePathKey)) {
                  book.setBookFilePath(metadataObj.getString(filePathKey));
               }
               if (metadataObj.has(sourceKey)) {
                  book.setBookSource(metadataObj.getString(sourceKey));
               }
               if (metadataObj.has(copyrightYearKey)) {
                  book.setCopyRightYear(metadataObj.getString(copyrightYearKey));
               }
               if (metadataObj.has(seriesTitleKey)) {
                  book.setSeriesTitle(metadataObj.getString(seriesTitleKey));
               }
               if (metadataObj.has(directionKey)) {
                  book.setDirection(metadataObj.getString(directionKey));
               }
               if (metadataObj.has(localeKey)) {
                  book.setLanguage(metadataObj.getString(localeKey));
               }
               if (metadataObj.has(arLevelKey)) {
                  book.setARLevel(metadataObj.getString(arLevelKey));
               }
               if (metadataObj.has(lexileMeasureKey)) {
                  book.setLexileMeasure(metadataObj.getString(lexileMeasureKey));
               }
               if (metadataObj.has(showFolioKey)) {
                  book.setShowFolio(metadataObj.getBoolean(showFolioKey));
               }
               if (metadataObj.has(interestLevelKey)) {
                  book.setInterestLevel(metadataObj.getString(interestLevelKey));
               }
               if (metadataObj.has(publisherKey)) {
                  book.setPublisherName(metadataObj.getString(publisherKey));
               }
               if (metadataObj.has(metaDataPagesKey)) {
                  book.setMetaDataPages(metadataObj.getString(metaDataPagesKey));
               }
            }

            if (bookData.has(typeKey)) {
               int type = bookData.getInt(typeKey);
               if (type == nonPrepackedTypeValue) {
                  book.setPrepackedBook(false);
               } else if (type == prepackedTypeValue) {
                  book.setPrepackedBook(true);
               }
            }

            if (bookData.has(categoryKey))
               book.setCategoryName(bookData.getString(categoryKey));

            // The raw classList array is kept as text as well as parsed. Each class object gets
            // only the fields it carries, and setClassList is skipped when the array is empty.
            if (bookData.has("classList")) {
               JSONArray books = bookData.getJSONArray("classList");
               book.setClassJsonList(books.toString());
               ArrayList<IClass> classList = new ArrayList<>();
               for (int k = 0; k < books.length(); k++) {
                  UserClassVO userClassVO = new UserClassVO();
                  if (books.getJSONObject(k).has("classID")) {
                     userClassVO.setID(books.getJSONObject(k).getString("classID"));
                  }
                  if (books.getJSONObject(k).has("roleID")) {
                     userClassVO.setRoleID(books.getJSONObject(k).getString("roleID"));
                  }
                  if (books.getJSONObject(k).has("roleName")) {
                     userClassVO.setRoleName(books.getJSONObject(k).getString("roleName"));
                  }
                  if (books.getJSONObject(k).has("lastPageFolio")) {
                     userClassVO.setLastPageSyncID(books.getJSONObject(k).getString("lastPageFolio"));
                  }
                  if (books.getJSONObject(k).has("suspendData"))
                     userClassVO.setSuspendData(books.getJSONObject(k).getString("suspendData"));
                  classList.add(userClassVO);
               }
               if (classList.size() > 0)
                  book.setClassList(classList);
            }
            // These three flags are read from the list entry, beside "book", not from inside it.
            if (bList.getJSONObject(i).has(classAssociationKey)) {
               book.setClassAssociated(bList.getJSONObject(i).getBoolean(classAssociationKey));
            }
            if (bList.getJSONObject(i).has(encryptionKey)) {
               book.setBookEncrypt(bList.getJSONObject(i).getBoolean(encryptionKey));
            }
            if (bList.getJSONObject(i).has(previewUrlKey)) {
               book.setPreviewUri((bList.getJSONObject(i).getString(previewUrlKey)));
            }
            if (bookData.has(chapterAccessIdsKey)) {
               book.setBookChapterAccess((bookData.getJSONArray(chapterAccessIdsKey).toString()));
            }
            // Every listed book starts as NOT_STARTED and not downloaded; no local download state
            // is merged in here.
            book.setCurrentState(BookState.NOT_STARTED);
            bookList.add(book);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
         return sortAndDeduplicate(bookList);
      } catch (Exception e) {
         e.printStackTrace();
      }
      return bookList;
   }

   @Override
   public void parseResponse(String data) {
      // A new response object is made on every call, so getData never returns an earlier reply. On
      // a non-200 code, success is false and no books are attached. Data that isn't JSON leaves
      // the response at its defaults, and the exception is swallowed. On success both the raw JSON
      // and the parsed list are attached.
      this.response = new FetchBookListServiceResponse();
      try {

         JSONObject jobj = new JSONObject(data);
         this.response
                 .setSuccess(jobj.getString("responseCode").equalsIgnoreCase("200"));
         if (this.response.isSuccess()) {
            this.books = parseBooks(jobj);
            this.response.setUserBooksData(jobj);
            this.response.setUserBooksVo(this.books);
         }
      } catch (Exception exception) {
      }
   }


   /**
    * invalidFields becomes the field map when it is present, otherwise an empty map is used. A
    * missing or non-integer responseCode makes this method return null, which leaves the error
    * message null.
    */
   private ServiceException buildServiceException(JSONObject jobj) {
      try {
         HashMap<String, Integer> ihm = jobj.has("invalidFields") ? (HashMap<String, Integer>) ServiceConstant
                 .jsontoMap(jobj.getJSONObject("invalidFields")) : new HashMap<String, Integer>();
         return new ServiceException(jobj.getInt("responseCode"),
                 ((jobj.has("responseMsg")) ? jobj.getString("responseMsg") : ""), getServiceType(), ihm);
      } catch (Exception e) {
         return null;
      }
   }


   /**
    * Sorts the given list in place by upper-cased title, then keeps only the first book for each
    * id. Because Collections.sort is stable, ties keep their input order. Example: ids 5 "beta", 3
    * "Alpha", 5 "alpha" sort to 3 "Alpha", 5 "alpha", 5 "beta". The result is 3 "Alpha", 5
    * "alpha", and the output stays in title order. A null title throws NullPointerException.
    */
   public ArrayList<IBook> sortAndDeduplicate(ArrayList<IBook> all) {

      Collections.sort(all, new Comparator<IBook>() {
         @Override
         public int compare(IBook book, IBook t1) {
            return book.getBookTitle().toUpperCase().compareTo(t1.getBookTitle().toUpperCase());
         }
      });

      // The set compares ids only, so add returns false for a second book with an id already seen,
      // whatever its other fields hold.
      Set<IBook> set = new TreeSet<>(new Comparator<IBook>() {
         @Override
         public int compare(IBook book, IBook t1) {
            return Long.compare(book.getBookID(), t1.getBookID());
         }
      });

      ArrayList<IBook> result = new ArrayList<>();
      for (IBook b : all) {
         if (set.add(b))
            result.add(b);
      }
      return result;

   }
}

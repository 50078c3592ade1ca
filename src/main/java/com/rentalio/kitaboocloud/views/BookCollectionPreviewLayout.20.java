package com.rentalio.kitaboocloud.views;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentalio.bookreader.views.audiobook.model.FolioTimeIndex;
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel;
import com.rentalio.bookreader.views.audiobook.model.HDVideoBookModel;
import com.rentalio.bookreader.views.audiovideo.MediaTocParser;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.service.response.FetchBooksForCollectionResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Layout showing a book collection preview to the user.
 */
public class BookCollectionPreviewLayout extends FrameLayout
        implements DownloadPreviewListener, DownloadListener,
        OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener,
        DownloadCompleteListener,
        View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener,
        OnDialogOkActionListner,
        AbsHListView.OnScrollListener {
    /**
     * Static, so the list is shared by every instance of this layout and survives a single view;
     * checkFordeleteAll reads it.
     */
    private static ArrayList<IBook> mCollectionArray = new ArrayList<>();
    HListView mInnerBookCollectionList;
    private Context mContext;
    private Context mSearchContext;
    private TextView mAudioplay;
    private Button mTextDeleteAllText;
    private  IBook mCurrBookSelected;
    private final Gson gson;
    private TextView mBtnArchive;
    private boolean mIsAudioPlaying;
    private boolean isThumbClick;
    private HDAudioBookModel hdAudioBookModel;
    private HDVideoBookModel hdVideoBookModel;
    private IBook vo;
    private  MediaTocParser mediaTocParser;
    private FetchBooksForCollectionResponse responseBookVo;
    private ArrayList<FolioTimeIndex> folioTimeIndex;


    public void downloadInBookshelfSearchCompleted(IBook bookData) {
        mBtnArchive.setText(getResources().getString(R.string.preview_archive_button));
        this.mCurrBookSelected = bookData;
        // Hashing runs only for encrypted books whose encryption type is exactly "V2". A null
        // encryption type throws here when the book is encrypted.
        if (mCurrBookSelected.isBookEncrypt() && mCurrBookSelected.getEpubEncryptionType().equals("V2")) {
            onUnzippedForHashing();
        }
    }

    /**
     * Synchronized so two completions cannot interleave on the shared Utils counters.
     */
    private synchronized boolean insertHashValue(String bookUrl) {
        File input = new File(bookUrl); // folder with  the contents.

        // The counter and last-modified marker are shared static state in Utils. They are reset
        // before the scan so a previous scan cannot leak into this one.
        Utils.mCount = 0;
        Utils.lastModifiedFile = null;
        // The key is built from the name and timestamp of the file that getTotalFiles returns. The
        // same folder contents therefore give the same key until that file changes.
        File totalFiles = Utils.getTotalFiles(input);
        String key = totalFiles.getName() + totalFiles.lastModified();
        // These are reset again after the scan so the next caller of Utils starts from clean
        // shared values.
        Utils.mCount = 0;
        Utils.lastModifiedFile = null;
        // The key is encrypted with the book ISBN and stored per user and book id. The user id is
        // narrowed to int, so ids above Integer.MAX_VALUE wrap.
        return DBController.getInstance(getContext()).getManager().insertHashingValue((int) UserController.getInstance(getContext()).getUserVO().getUserID(),
                mCurrBookSelected.getBookID(), Utils.encryptBlowfish(key, mCurrBookSelected.getBookISBN()));
    }

    private void onUnzippedForHashing() {
        // The folder path depends on the downloaded flag as well as id and ISBN. Hashing is
        // skipped silently when that folder does not exist yet.
        String bookPath = Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded());
        File file = new File(bookPath);
        if (file.exists()) {
            insertHashValue(bookPath);
        }
    }

    public void bookFromSearchMoreInfoDeleted() {
        mBtnArchive.setText(getResources().getString(R.string.preview_download_button));
    }

    public void searchMoreInfoDownloadIntrrupted(IDownloadable vo) {
        mBtnArchive.setText(getResources().getString(R.string.preview_resume_button));
    }

    public void setSearchListener(Context context) {
        mSearchContext = context;
    }

    public void checkFordeleteAll() {
        // The delete-all button is only ever enabled here, never disabled. It is enabled once at
        // least one downloaded book is found, and the loop stops at the first match.
        if (mCollectionArray != null && mCollectionArray.size() > 0) {
            for (IBook bookData : mCollectionArray) {
                if (bookData.isBookDownloaded()) {
                    if (mTextDeleteAllText != null) {
                        mTextDeleteAllText.setClickable(true);
                        mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                    }
                    break;
                }
            }
        }
    }

    public void setdownload(boolean mThumbClick) {
        isThumbClick = mThumbClick;
    }

    public void updateDownloadStatusForSameEbookIdBooks(BookState state, UserBookVO vo) {
        // Only visible rows are updated; off-screen rows pick up state when they are rebound.
        int firstVisiblePosition = mInnerBookCollectionList.getFirstVisiblePosition();
        int lastVisiblePosition = mInnerBookCollectionList.getLastVisiblePosition();
        for (int position = firstVisiblePosition; position <= lastVisiblePosition; position++) {
            // child views are indexed relative to the first visible position
            BookCollectionInnerBookView innerBookView = (BookCollectionInnerBookView) mInnerBookCollectionList.getChildAt(position - firstVisiblePosition);
            if (innerBookView != null) {
                innerBookView.stateUpdated(state, vo);
            }
        }
    }

    public SpannableString customizeTextView(String textName, int mSize) {
        SpannableString textSpannable = new SpannableString(textName);
        // The bold span covers characters 0 to mSize. mSize must not exceed textName's length or
        // setSpan throws.
        textSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, mSize, 0);
        return textSpannable;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops playback when the view leaves the window so audio does not keep running with no
        // visible control.
        if (mIsAudioPlaying) PlayOrPauseAudio(false);
    }

    public void onPause() {
        if (mIsAudioPlaying) {
            PlayOrPauseAudio(false);
            // onPause also resets the play control label, which the detach path does not do.
            mAudioplay.setText(CustomPlayerUIConstants.SOUND_OFF);
        }
    }

    private void parseVideoToc(UserBookVO mCurrBookVO) {
        mCurrBookVO.getBookFilePath();
        // toc.json is preferred; videoTOC.json is the fallback when it is absent.
        File tocFile = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded()) + "/toc.json");
        if (!tocFile.exists()) {
            tocFile = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded()) + "/videoTOC.json");
        }
        // getAbsolutePath never returns null, so this branch always runs. A missing file reaches
        // getAssetsJSON, which returns null, and Gson then yields a null model.
        if (tocFile.getAbsolutePath() != null) {
            String json = getAssetsJSON(tocFile.getAbsolutePath());
            mediaTocParser = gson.fromJson(json, MediaTocParser.class);
        }
    }


    private void parseHDVideoToc(UserBookVO mCurrBookVO) {
        File tocFile = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded()) + "/toc.json");
        if (tocFile.getAbsolutePath() != null) {
            String tocJson = getAssetsJSON(tocFile.getAbsolutePath());
            parseMediaBook(false, tocJson);
        }

        // The time index is read on its own, after the TOC, from time-index.json in the same book
        // folder.
        File timeIndex = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded()) + "/time-index.json");
        if (timeIndex.getAbsolutePath() != null) {
            String tocJson = getAssetsJSON(timeIndex.getAbsolutePath());
            parseTimeIndex(tocJson);
        }
    }

    private void parseAudioToc(UserBookVO mCurrBookVO) {
        File tocFile = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded()) + "/toc.json");
        if (tocFile.getAbsolutePath() != null) {
            String tocJson = getAssetsJSON(tocFile.getAbsolutePath());
            parseMediaBook(true, tocJson);
        }
        File timeIndex = new File(Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID() + "", mCurrBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded()) + "/time-index.json");
        if (timeIndex.getAbsolutePath() != null) {
            String tocJson = getAssetsJSON(timeIndex.getAbsolutePath());
            parseTimeIndex(tocJson);
        }
    }
    /**
     * Despite its name, fileName holds JSON text, not a path.
     */
    private void parseMediaBook(boolean isAudioBook, String fileName) {
        if (isAudioBook) {
            hdAudioBookModel = gson.fromJson(fileName, HDAudioBookModel.class);
        } else {
            hdVideoBookModel = gson.fromJson(fileName, HDVideoBookModel.class);
        }
    }

    private void parseTimeIndex(String fileName) {
        // The TypeToken keeps the generic element type so Gson builds FolioTimeIndex items rather
        // than maps.
        Type type = new TypeToken<ArrayList<FolioTimeIndex>>() {
        }.getType();
        folioTimeIndex = gson.fromJson(fileName, type);
    }

    public String getAssetsJSON(String jsonpath) {
        String json = null;
        try {
            FileInputStream inputStream = new FileInputStream(jsonpath);
            // available() is used as the file length and a single read() fills the buffer. The
            // result holds the whole file only if that read returns everything. An IOException
            // gives null, and callers pass that on to Gson.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    /**
     * Any JSONException stops parsing, and the books parsed so far are still returned. A response
     * with no "category" gives an empty list.
     */
    private ArrayList<IBook> getBookListVoFetchBooksForCollectionRequest(JSONObject geJSONResponse) {
        ArrayList<IBook> mUserBookVOArray = new ArrayList<>();
        try {
            if (geJSONResponse.has("category")) {
                // "category" is read as a string and parsed a second time, so it may arrive as
                // nested JSON text.
                String strJson = geJSONResponse.getString("category");
                if (strJson != null && !strJson.isEmpty()) {
                    JSONObject JSONObjctBookList = new JSONObject(strJson);
                    if (JSONObjctBookList.has("numberOfBooks")) {
                        // The collection count is stored only when a response object already
                        // exists. A non-numeric value throws NumberFormatException, which the
                        // catch does not handle.
                        if (responseBookVo != null) {
                            String strCollectionCount = JSONObjctBookList.getString("numberOfBooks");
                            if (strCollectionCount != null && !strCollectionCount.isEmpty())
                                responseBookVo.setCollectionCountIfGroupColl(Long.parseLong(strCollectionCount));
                        }
                    }
                    if (JSONObjctBookList.has("bookList")) {
                        String strJsonNew = JSONObjctBookList.getString("bookList");
                        JSONArray bookList = new JSONArray(strJsonNew);
                        for (int i = 0; i < bookList.length(); i++) {
                            UserBookVO mUserBookVO = new UserBookVO();
                            // Every book takes the top-level response timestamp.
                            if (geJSONResponse.has("timestamp"))
                                mUserBookVO.setBookTimestamp(geJSONResponse.getString("timestamp"));

                            JSONObject mEbookObject = bookList.getJSONObject(i);
                            // The entry-level "encryption" is set first, and a book-level
                            // "encryption" read further down overrides it.
                            if (mEbookObject.has("encryption"))
                                mUserBookVO.setBookEncrypt(mEbookObject.getBoolean("encryption"));

                            JSONObject JSONObjctBook = bookList.getJSONObject(i).getJSONObject("book");
                            if (JSONObjctBook.has("id"))
                                mUserBookVO.setId(JSONObjctBook.getLong("id"));
                            if (JSONObjctBook.has("isbn"))
                                mUserBookVO.setBookISBN(JSONObjctBook.getString("isbn"));
                            if (JSONObjctBook.has("favourite"))
                                mUserBookVO.setFavourite(JSONObjctBook.getString("favourite"));
                            if (JSONObjctBook.has("expiryDate")){
                                mUserBookVO.setExpiryDate(JSONObjctBook.getString("expiryDate"));
                                Log.e("collectionBooksExpiry"," value"+mUserBookVO.getExpiryDate());
                            }
                            else Log.e("collectionBooksExpiry","no value");
                            if (JSONObjctBook.has("title"))
                                mUserBookVO.setBookTitle(JSONObjctBook.getString("title"));
                            if (JSONObjctBook.has("thumbURL"))
                                mUserBookVO.setThumbURI(JSONObjctBook.getString("thumbURL"));
                            if (JSONObjctBook.has("pages"))
                                mUserBookVO.setBookPages(JSONObjctBook.getInt("pages"));
                            if (JSONObjctBook.has("author"))
                                mUserBookVO.setAuthorName(JSONObjctBook.getString("author"));
                            if (JSONObjctBook.has("epubEncryptionType"))
                                mUserBookVO.setEpubEncryptionType(JSONObjctBook.getString("epubEncryptionType"));
                            if (JSONObjctBook.has("formats")) {
                                JSONArray arrJson = JSONObjctBook.getJSONArray("formats");
                                // Only the first format is used. An empty "formats" array throws
                                // and ends parsing.
                                JSONObject formatObject = arrJson.getJSONObject(0);
                                if (formatObject.has("name")) {
                                    // A literal "null" name leaves the type unset rather than
                                    // DEFAULT. Any other unknown name makes valueOf throw
                                    // IllegalArgumentException.
                                    if (!formatObject.getString("name").equals("null"))
                                        mUserBookVO.setBookType(EBookType.valueOf(formatObject.getString("name")));
                                } else
                                    mUserBookVO.setBookType(EBookType.DEFAULT);
                            } else
                                mUserBookVO.setBookType(EBookType.DEFAULT);

                            if (JSONObjctBook.has("description"))
                                mUserBookVO.setDescription(JSONObjctBook.getString("description"));

                            if (JSONObjctBook.has("category"))
                                mUserBookVO.setCategoryName(JSONObjctBook.getString("category"));

                            if (JSONObjctBook.has("version")) {
                                mUserBookVO.setUpdatedBookVersion(JSONObjctBook.getString("version"));
                                // Both versions start equal, so a freshly parsed book shows no
                                // pending update.
                                mUserBookVO.setPreviousBookVersion(JSONObjctBook.getString("version"));
                            }
                            // check whether the book is prepackaged or assigned
                            if (JSONObjctBook.has("type")) {
                                int bookType = JSONObjctBook.getInt("type");
                                // Type 1 means assigned and 2 means prepackaged. Other values
                                // leave the prepackaged flag untouched.
                                if (bookType == 1) {//Assigned Book
                                    mUserBookVO.setPrepackedBook(false);
                                } else if (bookType == 2) {//Prepackage Book
                                    mUserBookVO.setPrepackedBook(true);
                                }
                            }
                            if (JSONObjctBook.has("classList")) {
                                JSONArray classList = JSONObjctBook.getJSONArray("classList");
                                // The raw class JSON is kept in addition to the parsed list.
                                mUserBookVO.setClassJsonList(classList.toString());
                                ArrayList<IClass> classArray = new ArrayList<IClass>();
                                for (int k = 0; k < classList.length(); k++) {
                                    UserClassVO mUserClassVO = new UserClassVO();
                                    if (classList.getJSONObject(k).has("classID"))
                                        mUserClassVO.setID(classList.getJSONObject(k).getString("classID"));
                                    if (classList.getJSONObject(k).has("roleID"))
                                        mUserClassVO.setRoleID(classList.getJSONObject(k).getString("roleID"));
                                    if (classList.getJSONObject(k).has("roleName"))
                                        mUserClassVO.setRoleName(classList.getJSONObject(k).getString("roleName"));
                                    if (classList.getJSONObject(k).has("suspendData"))
                                        mUserClassVO.setSuspendData(classList.getJSONObject(k).getString("suspendData"));

                                    classArray.add(mUserClassVO);
                                }
                                // An empty classList leaves the parsed class list unset.
                                if (classArray.size() > 0)
                                    mUserBookVO.setClassList(classArray);
                            }
                            if (JSONObjctBook.has("assetType"))
                                mUserBookVO.setBookAssetType(JSONObjctBook.getString("assetType"));
                            if (JSONObjctBook.has("collectionType"))
                                mUserBookVO.setBookCollectionType(JSONObjctBook.getString("collectionType"));
                            if (JSONObjctBook.has("collectionID"))
                                mUserBookVO.setBookCollectionID(JSONObjctBook.getInt("collectionID"));
                            else
                                mUserBookVO.setBookCollectionID((int) mUserBookVO.getBookID());
                            if (JSONObjctBook.has("collectionTitle"))
                                mUserBookVO.setBookCollectionTitle(JSONObjctBook.getString("collectionTitle"));
                            if (JSONObjctBook.has("collectionThumbnail"))
                                mUserBookVO.setBookCollectionThumbnail(JSONObjctBook.getString("collectionThumbnail"));
                            if (JSONObjctBook.has("clientBookMetaData")) {
                                JSONObject metaData = JSONObjctBook.getJSONObject("clientBookMetaData");
                                if (metaData.has("max-highlight"))
                                    mUserBookVO.setMaxHighlight(Integer.parseInt(metaData.getString("max-highlight")));
                                if (metaData.has("max-selectable-words"))
                                    mUserBookVO.setMaxWords(Integer.parseInt(metaData.getString("max-selectable-words")));
                                if (metaData.has("mathkeyboard"))
                                    mUserBookVO.setMathkeyboardEnable(metaData.getString("mathkeyboard"));
                                if (metaData.has("protractor"))
                                    mUserBookVO.setProtractorEnable(metaData.getString("protractor"));
                                if (metaData.has("courseId"))
                                    mUserBookVO.setCourseID(metaData.getLong("courseId"));
                                if (metaData.has("Enableprint"))
                                    mUserBookVO.setPrintPageList(metaData.getString("Enableprint"));
                                if (metaData.has("Enableprint_reflow"))
                                    mUserBookVO.setReflowPrintEnable(metaData.getString("Enableprint_reflow"));

                                if (metaData.has("PRINT_QUOTA")) {
                                    // A fractional quota is scaled to hundredths and rounded, e.g.
                                    // 0.255 becomes 26 (25.5 rounded up).
                                    float quota = Float.parseFloat(metaData.getString("PRINT_QUOTA"));
                                    mUserBookVO.setPrintQuota(Math.round(quota * 100));
                                }
                                if (metaData.has("TOTAL_PAGES_FOR_PRINT")) {
                                    int totalPagesForPrint = Integer.parseInt(metaData.getString("TOTAL_PAGES_FOR_PRINT"));
                                    mUserBookVO.setTotalPagesForPrint(totalPagesForPrint);
                                }
                                if (metaData.has("book_cbm")) {
                                    mUserBookVO.setBookCbm(metaData.getString("book_cbm"));
                                }
                                if (metaData.has("sort_index")) {
                                    mUserBookVO.setSortIndex(metaData.getString("sort_index"));
                                }
                            }
                            // For this client flag, the collection description replaces the book
                            // description set earlier.
                            if (getResources().getBoolean(R.bool.is_Oup_client)) {// description is taken from the collection metadata
                                if (JSONObjctBook.has("collectionMetaData")) {
                                    JSONObject collectionMetaData = JSONObjctBook.getJSONObject("collectionMetaData");
                                    if (collectionMetaData.has("description"))
                                        mUserBookVO.setDescription(collectionMetaData.getString("description"));
                                }
                            }
                            // "classAssociation" is required. Its absence throws and stops parsing
                            // of this and all later books.
                            mUserBookVO.setClassAssociated(bookList.getJSONObject(i).getBoolean("classAssociation"));
                            // The display order follows the position in the response array, from
                            // 0.
                            mUserBookVO.setDisplayOrder(i);


                            if (JSONObjctBook.has("encryption"))
                                mUserBookVO.setBookEncrypt(JSONObjctBook.getBoolean("encryption"));
                            mUserBookVO.setIsRecentlyViewed(false);
                            mUserBookVO.setIsFromElasticSearch(false);
                            mUserBookVO.setCurrentState(BookState.NOT_STARTED);
                            // In trial-guide builds, parsing also writes a category-to-book
                            // mapping to the database for each book, as a side effect.
                            if(getResources().getBoolean(R.bool.is_trial_guide)) {
                                long categoryID = 0;
                                categoryID = DBController.getInstance(mContext).getManager().getDefaultCategoryID(mUserBookVO.getCategoryName(),UserController.getInstance(mContext).getUserVO().getUserID(), UserController.getInstance(mContext).getUserVO().getClientUserType());
                                DBController.getInstance(mContext).getManager().insertCategoryBookMapping(categoryID, mUserBookVO.getCategoryName(), mUserBookVO.getBookID());
                            }
                            mUserBookVOArray.add(mUserBookVO);
                        }
                    }
                }
            }
        } catch (JSONException exp) {
            exp.printStackTrace();
        }
        return mUserBookVOArray;
    }
}

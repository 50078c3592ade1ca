package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bookshelf collection preview overlay. It shows a book's details, applies the theme, and receives
 * download, dialog, delete, service, click, touch, item-click and horizontal-scroll callbacks.
 */
public class BookCollectionPreviewLayout extends FrameLayout
        implements  DownloadPreviewListener, DownloadListener,
        OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
        IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, OnDialogOkActionListner,
        AbsHListView.OnScrollListener {

    /**
     * whether the activity is about to close
     */
    private boolean activityWillClose = false;
    private TextView mTextCollectioHeader;
    private TextView btnColletionClose;
    private View mDivider;
    private TextView mMoreinfotitletxt;
    private Button mClose, mPreviewClose, mTextDownLoadAllText, mTextDeleteAllText;
    private TextView mTxtBookTitle, mTxtBookDescription, mTvProgress, mTxtAuthorName, mBookFavouriteIcon,mBtnopen,mBtnArchive;
    private TextView mCopyRightYear, mTextISBN, mTextDescriptionHeader;
    private TextView mDownloadprogressbaritem, mAudioplay, mPublisherName;
    private TextView mTxtSize,mTxtBookType,mLanguage,mPublisherYear,mReferenceID;
    private TextView mCategoryName,mTextArLevel,mTextInterestLevel,mSkilllevel,mTextPages;
    private TextView mTextLexileMeasure,mBookSubject,mSeriesTitle,txtcollectionBookTitle;
    private TextView singleBookCollection,mBtnStatistics;

    private LinearLayout mPreviewListContainer;
    private String mIsAudioMuted;
    private UserSettingVO mUserSettingVO;
    private Typeface customTypeFace;
    private RelativeLayout mpreviewLayout;
    private Context mContext;

    /**
     * Applies the theme fonts and colors to the preview views.
     *
     * @param mBookModelSelected the book shown in the preview
     */
    private void setThemeColor(IBook mBookModelSelected) {
        // One icon typeface is shared by the audio, progress and close controls. The favourite
        // icon is switched to customTypeFace below.
        Typeface typeface = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        // The audio toggle shows only when the show_audio_play flag is on. In that case
        // mIsAudioMuted must be non-null, because equalsIgnoreCase is called on it.
        if (mContext.getResources().getBoolean(R.bool.show_audio_play)) {
            mAudioplay.setTypeface(typeface);
            mAudioplay.setVisibility(VISIBLE);
            mAudioplay.setAllCaps(false);
           // Any value other than "true", ignoring case, shows the sound-on glyph.
           if (mIsAudioMuted.equalsIgnoreCase("true")) {
                mAudioplay.setText(CustomPlayerUIConstants.SOUND_OFF);
            } else {
                mAudioplay.setText(CustomPlayerUIConstants.SOUND_ON);
            }
            mAudioplay.setTextSize(28f);
        }

        mDownloadprogressbaritem.setTypeface(typeface);
        mDownloadprogressbaritem.setAllCaps(false);
        if (mContext.getResources().getBoolean(R.bool.show_favourite_enable)) {
            mBookFavouriteIcon.setTypeface(typeface);

            mBookFavouriteIcon.setAllCaps(false);
            mBookFavouriteIcon.setTextSize(20f);
            mBookFavouriteIcon.setGravity(Gravity.CENTER);
            // This runs before the try block, so an exception thrown here is not caught by it.
            updateEbookIdInGlobalCategoryList();
            try {
                // The favourite flag is normalised to "1" or "0", and both "1" and "true" count as
                // favourite. If isFavourite() returns null, the catch below is reached and the
                // icon stays unchanged.
                if (mBookModelSelected.isFavourite().equalsIgnoreCase("1") || mBookModelSelected.isFavourite().equalsIgnoreCase("true")) {
                    mBookModelSelected.setFavourite("1");
                    mBookFavouriteIcon.setTypeface(customTypeFace);
                    mBookFavouriteIcon.setAllCaps(false);
                    if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                        mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                        mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));

                    } else {
                        mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                        // This is the spoken description for accessibility. It is built from the
                        // title and type text, so those views must already be filled in.
                        mBookFavouriteIcon.setContentDescription(mContext.getString(R.string.bookshelf_delete_to_favourite_talk_back) + "." + mTxtBookTitle.getText() + "," + mTxtBookType.getText());
                        mBookFavouriteIcon.setTextColor(Color.YELLOW);
                    }
                }
                else {
                    mBookModelSelected.setFavourite("0");
                    mBookFavouriteIcon.setTypeface(customTypeFace);
                    mBookFavouriteIcon.setAllCaps(false);
                    if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                        mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                        mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
                    } else {
                        mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
                        mBookFavouriteIcon.setContentDescription(mContext.getString(R.string.bookshelf_add_to_favourite_talk_back) + "." + mTxtBookTitle.getText() + "," + mTxtBookType.getText());
                        mBookFavouriteIcon.setTextColor(Color.WHITE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        mClose.setAllCaps(false);
        btnColletionClose.setAllCaps(false);
        btnColletionClose.setTypeface(typeface);
        mClose.setTypeface(typeface);
        // Every Color.parseColor call throws IllegalArgumentException on a malformed colour
        // string. Nothing in this method catches that, so one bad theme value stops the remaining
        // styling.
        mTxtBookTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getTitleTextColor()));
        mTxtBookDescription.setTextColor(Color.parseColor(mUserSettingVO.get_bookshelf_book_detail_color()));
        txtcollectionBookTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getTitleTextColor()));
        // The font sizes in the user settings are numeric strings. Integer.parseInt throws
        // NumberFormatException on an empty or non-numeric value.
        txtcollectionBookTitle.setTextSize(Integer.parseInt(mUserSettingVO.getBookShelfHeaderFontSize()));
        mTextCollectioHeader.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getItemsTextColor()));
        mTextCollectioHeader.setTextSize(Integer.parseInt(mUserSettingVO.getBookShelfFontSize()));
        btnColletionClose.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getIconsColor()));
        mTextDownLoadAllText.setTextSize(Integer.parseInt(mUserSettingVO.getDownloadFontSize()));
        mTextDeleteAllText.setTextSize(Integer.parseInt(mUserSettingVO.getDownloadFontSize()));
        mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
        mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));

        // The progress text takes its colour from the user settings' icon colour, not from the
        // theme object.
        mTvProgress.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().getBookShelfIconsColor()));
        mDivider.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getDividerColor()));
        mMoreinfotitletxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMoreinfoTextColor()));

        mPreviewListContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));
        // All eight corner radii are zero, which gives square corners. The 2-pixel border uses the
        // same colour as the fill, so it cannot be seen apart from it.
        mpreviewLayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getBackground()),
                new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 2,
                Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getBackground())));


        mTxtBookType.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getTypeTextColor()));
        mTxtAuthorName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mTextISBN.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mTextDescriptionHeader.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mLanguage.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mPublisherName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mPublisherYear.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mReferenceID.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mCategoryName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mTxtSize.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        // This second colour for the description wins over the detail colour set earlier from the
        // user settings, because it is set later.
        mTxtBookDescription.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getDescriptionTextColor()));
        mBtnArchive.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
        mAudioplay.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
        mBtnStatistics.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
        // The preview close button keeps the detail colour from the user settings rather than a
        // theme colour.
        mPreviewClose.setTextColor(Color.parseColor(mUserSettingVO.get_bookshelf_book_detail_color()));
        mDownloadprogressbaritem.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
        mBtnopen.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
        mSkilllevel.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mSeriesTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mCopyRightYear.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mTextPages.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mTextLexileMeasure.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mBookSubject.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        singleBookCollection.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mTextArLevel.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mTextInterestLevel.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));

    }
    /**
     * Records the given book as the most recently viewed book and sends it, along with every
     * recently viewed book not yet synced, to the server in one request. The outcome is written
     * back to the database with a synced or unsynced flag, and an expired token is handled on
     * failure.
     */
    private void setBookAsRecentlyViewedBook(IBook mCurrBookSelected) {

        final JSONObject sessionHistoryMainJSONObj = new JSONObject();
        JSONArray sessionHistoryJSONArray = new JSONArray();
        final ArrayList<IBook> unsyncedAndCurrentRecentlyViewedBookList = new ArrayList<IBook>();
        final ArrayList<IBook> unSyncedRecentlyViewedBooks = DBController.getInstance(getContext()).getManager().getAllUnSyncedRecentlyViewedBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID());
        // Takes out entries that match the current book's ID so it is sent only once, and only
        // with the fresh time stamp added below.
        for (int i = 0; i < unSyncedRecentlyViewedBooks.size(); i++) {
            if (unSyncedRecentlyViewedBooks.get(i).getBookID() == mCurrBookSelected.getBookID()) {
                unSyncedRecentlyViewedBooks.remove(i);
            }
        }
        // The current book is added first, so it leads the sessionHistory array, followed by the
        // older unsynced entries.
        unsyncedAndCurrentRecentlyViewedBookList.add(mCurrBookSelected);
        unsyncedAndCurrentRecentlyViewedBookList.addAll(unSyncedRecentlyViewedBooks);

        try {
            for (IBook book : unsyncedAndCurrentRecentlyViewedBookList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("collection_book_id", "" + book.getBookID());
                // Only the current book gets a new time from Utils.getDateTime(). Every other book
                // keeps the view time it already had stored.
                if (book.getBookID() == mCurrBookSelected.getBookID()) {
                    Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS");
                    String formattedDate = df.format(c.getTime());
                    jsonObject.put("time",Utils.getDateTime() );
                } else {
                    jsonObject.put("time", book.getRecentlyViewTimeStamp());
                }
                sessionHistoryJSONArray.put(jsonObject);

            }
            // If any put throws, this line is skipped, the object has no "sessionHistory" key, and
            // no request is made below.
            sessionHistoryMainJSONObj.put("sessionHistory", sessionHistoryJSONArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        if (sessionHistoryMainJSONObj.has("sessionHistory")) {
            // Nothing is sent while offline. The database is not updated either, so the unsynced
            // entries stay as they are.
            if(Utils.isOnline(mContext))
            KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(getContext()).getUserVO().getToken(), sessionHistoryMainJSONObj, new IServiceResponseListener() {
                @Override
                public void requestCompleted(IServiceResponse response) {
                    // On success every sent book is stored as recently viewed with the synced flag
                    // set to true. The current book also gets a new time stamp here.
                    ArrayList<IBook> listOfrecentallyViewdSyncedBooks = new ArrayList<IBook>();
                    for (IBook book : unsyncedAndCurrentRecentlyViewedBookList) {
                        if (mCurrBookSelected.getBookID() == book.getBookID()) {
                            book.setRecentlyViewTimeStamp(Utils.getDateTime());
                        }
                        else {
                            book.setRecentlyViewTimeStamp(book.getRecentlyViewTimeStamp());
                        }
                        book.setIsRecentlyViewed(true);
                        listOfrecentallyViewdSyncedBooks.add(book);
                    }
                    DBController.getInstance(getContext()).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), listOfrecentallyViewdSyncedBooks, true);
                }

                @Override
                public void requestErrorOccured(ServiceException exception) {
                    // On failure the same books are still stored as recently viewed, but with the
                    // synced flag false. This keeps them in the unsynced set that the next call
                    // reads back and sends again.
                    ArrayList<IBook> listOfrecentallyViewdSyncedBooks = new ArrayList<IBook>();
                    for (IBook book : unsyncedAndCurrentRecentlyViewedBookList) {
                        if (mCurrBookSelected.getBookID() == book.getBookID()) {
                            book.setRecentlyViewTimeStamp(Utils.getDateTime());
                        }
                        else {
                            book.setRecentlyViewTimeStamp(book.getRecentlyViewTimeStamp());
                        }
                        book.setIsRecentlyViewed(true);
                        listOfrecentallyViewdSyncedBooks.add(book);
                    }
                    DBController.getInstance(getContext()).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), listOfrecentallyViewdSyncedBooks, false);
                    if (exception != null && exception.getInvalidFields() != null && exception.getInvalidFields().isEmpty() == false) {
                        Set<Map.Entry<String, Integer>> entrySet = exception.getInvalidFields().entrySet();

                        // Only the first invalid field is checked. Its integer value is the error
                        // code compared against 103 below.
                        Map.Entry<String, Integer> entry = entrySet.iterator().next();
                        // 103: the user token is no longer valid
                        if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                            if (activityWillClose) {
                                DialogUtils.displayToast(getContext(), getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                            } else {
                                showSessionExpiredAlert();
                            }
                        } else if (entry.getValue() == 103 && exception.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getContext()).getUserVO().getToken(), exception.getResponseRequestType().toString(), new IServiceResponseListener() {

                                @Override
                                public void requestCompleted(IServiceResponse response) throws JSONException {
                                    if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                        RefreshUserTokenResponse refreshTokenResponse = (RefreshUserTokenResponse) response;
                                        // The new token is stored in both the SDK model and the
                                        // database before the retry. The retry reads the token
                                        // back through UserController.
                                        KitabooSDKModel.getInstance().setUserToken(refreshTokenResponse.getUserVO().getToken());
                                        DBController.getInstance(getContext()).getManager().updateUserToken(refreshTokenResponse.getUserVO());
                                        // The retry sends the same JSON object and reuses this
                                        // listener. Its response is acted on only if its request
                                        // type is REFRESH_USER_TOKEN.
                                        KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(getContext()).getUserVO().getToken(), sessionHistoryMainJSONObj, this);
                                    }

                                }

                                @Override
                                public void requestErrorOccured(ServiceException exception) {

                                }
                            });
                        } else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            DialogUtils.displayToast(getContext(), getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                        }
                    }
                }
            });
        }
    }

}

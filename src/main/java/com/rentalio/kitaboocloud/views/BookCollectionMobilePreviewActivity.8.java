package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import com.rentalio.bookreader.views.link.CirclePageIndicator;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.download.DownloadReceiver;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;
import java.io.IOException;
import java.util.ArrayList;

public class BookCollectionMobilePreviewActivity
        extends AppCompatActivity
        implements DownloadPreviewListener, DownloadListener,
        OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
        IServiceResponseListener, DownloadCompleteListener,
        View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, OnDialogOkActionListner,
        TextView.OnEditorActionListener, View.OnFocusChangeListener,
        DrawableClickListener, AbsHListView.OnScrollListener,
        DownloadReceiver.DownloadStateListenerForBooksWithSameEBookId{

    private Button mClose;
    private Button mBack;
    private RelativeLayout mAnalyticsContainer;
    private RelativeLayout mShadowContainer;
    private IBook mOriginalCollectionBook;
    private IBook mCurrBookCollectionBook;
    private IBook mCurrBookSelected;
    private Typeface typeFace;
    private boolean isInnerViewClicked = false;
    private TextView txtcollectionBookTitle,acepFavoriteIcon,acepFavoriteText;
    private TextView mTextCollectioHeader;
    private TextView mTextDescriptionHeader;
    private ImageView collectionSelectedBookImage;
    private TextView mTxtBookTitle, mTxtAuthorName, mTxtSize, mSeriesTitle, mPublisherName,
            mCopyRightYear, mTextISBN, mTextPages, mTextLexileMeasure,mTextArLevel, mTextInterestLevel, mTvProgress;
    private TextView mTxtBookDescription, mCategoryName, mBookType, mLanguage,mBtnBookStatus;
    private View mDivider;
    String strSelectedBookPosition;
    LinearLayout layoutcollectionInnerListView, layoutcollectionHeader, layoutDottedLine;
    private static ArrayList<IBook> mCollectionArray = new ArrayList<>();
    private LrImageLoader mLrImageLoader;
    private CirclePageIndicator mPreviewIndicator;
    private TextView mdownloadAll;
    private Context mContext;
    private String customBookID;
    /* Inner Collection ListView */
    HListView mInnerBookCollectionList;
    RelativeLayout mBtnContainer;
    /**
     * Fills the preview panel from one book: metadata labels, file size, book type, favourite
     * icon, progress state and the inner collection list. Any exception is caught and printed, so
     * a failure partway leaves the fields set so far shown and the rest as they were.
     */
    public void selectBookForInfo(IBook book) {
        try {
            if (!isInnerViewClicked) {

                // Only a click on the outer list, with isInnerViewClicked false, records the
                // collection book; a click inside the inner list changes only mCurrBookSelected,
                // so a later call can still restore the collection.
                mCurrBookCollectionBook = book;
            }

            mCurrBookSelected = book;
            BookCollectionInnerBookView.updatePreviewInfo(book, this, customBookID);
            layoutcollectionInnerListView.setVisibility(View.VISIBLE);
            layoutcollectionHeader.setVisibility(View.VISIBLE);
            layoutDottedLine.setVisibility(View.VISIBLE);
            txtcollectionBookTitle.setText(book.getBookCollectionTitle());
            book.setDownloadStateListener(this);
            SpannableString spannableString;
            // Uses the title as the heading, falls back to the client skill level, and uses ""
            // when both are null, so the length passed below is never taken on null.
            String bookSkillLevel = (book.getBookTitle() != null) ? book.getBookTitle()
                    : (book.getClientSkillLevel() != null) ? ("" + book.getClientSkillLevel()) : "";
            spannableString = customizeTextView(bookSkillLevel, bookSkillLevel.length());
            mTxtBookTitle.setText(spannableString);

            Log.e("KitabooSDK", "selectBookForInfo: " + mTxtBookTitle);
            // A size of "0.0" counts as unknown, the same as null. The string check comes first,
            // so a null size never reaches a method call here.
            if ("0.0".equals(book.getBookFileSize()) || book.getBookFileSize() == null) {
                mTxtSize.setVisibility(View.GONE);
            }
            mTxtBookDescription.setText("");
            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                if (!mCurrBookSelected.isBookDownloaded()) {
                    mAnalyticsContainer.setVisibility(View.GONE);
                    mDivider.setVisibility(View.GONE);
                } else {
                    mAnalyticsContainer.setVisibility(View.VISIBLE);
                    mDivider.setVisibility(View.VISIBLE);
                }
            }
            if (mContext.getResources().getBoolean(R.bool.show_favourite_enable) && getResources().getBoolean(R.bool.is_ACEP_client)) {

                acepFavoriteIcon.setVisibility(View.VISIBLE);
                acepFavoriteIcon.setOnClickListener(this);
                acepFavoriteText.setOnClickListener(this);

                // isFavourite() is read as a string, and only "1" or "true" in any case counts as
                // favourite. The value is then written back as "0" or "1", so later reads see only
                // those two forms.
                if (!mCurrBookSelected.isFavourite().equalsIgnoreCase("1") && !mCurrBookSelected.isFavourite().equalsIgnoreCase("true")) {
                    mCurrBookSelected.setFavourite("0");
                    acepFavoriteIcon.setTypeface(typeFace);
                    acepFavoriteIcon.setAllCaps(false);
                    acepFavoriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                    acepFavoriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
                } else {
                    mCurrBookSelected.setFavourite("1");
                    acepFavoriteIcon.setTypeface(typeFace);
                    acepFavoriteIcon.setAllCaps(false);
                    acepFavoriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                    acepFavoriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
                }
            }

            if (getResources().getBoolean(R.bool.show_file_size_ondisk)) {

                // Size is shown only for downloaded books while show_file_size_ondisk is set. For
                // a book with one or more collection entries the raw formatted string is used;
                // otherwise the label part is styled through customizeTextView with length 5.
                if (book.isBookDownloaded()) {
                    // Show Actual File Size in case of Book Downloaded.


                    if (book.getBookCollections() != null && book.getBookCollections().size() >= 1) {
                        if ("0.0".equals(book.getBookFileSize()) || book.getBookFileSize() == null) {
                            mTxtSize.setVisibility(View.GONE);
                        }
                        if (book.getBookFileSize() != null && !getResources().getBoolean(R.bool.is_it_worldbook)) {
                            mTxtSize.setVisibility(View.VISIBLE);

                            mTxtSize.setText(String.format(getResources().getString(R.string.download_package_filesize), book.getBookFileSize()));

                        } else {

                            mTxtSize.setVisibility(View.GONE);
                        }
                    } else {

                        if (!"0.0".equals(book.getBookFileSize()) && book.getBookFileSize() != null) {
                            if (book.getBookFileSize() != null) {

                                mTxtSize.setVisibility(View.VISIBLE);
                                spannableString = customizeTextView((String.format(getResources().getString(R.string.download_package_filesize), book.getBookFileSize())), 5);
                                mTxtSize.setText(spannableString);

                            } else {

                                mTxtSize.setVisibility(View.GONE);
                            }
                        } else {

                            mTxtSize.setVisibility(View.GONE);
                        }


                    }
                    // This runs after the branches above and makes the size visible again for
                    // every non-worldbook client, even where a branch just hid it for a missing or
                    // "0.0" size.
                    if (!getResources().getBoolean(R.bool.is_it_worldbook)) {
                        mTxtSize.setVisibility(View.VISIBLE);
                    }

                } else {
                    mTxtSize.setVisibility(View.GONE);
                }
            }


            // getAuthorName() and getPublisherName() are called with no null check, unlike the
            // other fields. A null here throws, and the outer catch then leaves every field below
            // this one unset.
            if (!book.getAuthorName().isEmpty()) {
                spannableString = customizeTextView((getResources().getString(R.string.author_name) + " " + book.getAuthorName()), 7);
                mTxtAuthorName.setText(spannableString);
                // The second call overwrites the text set just above with the label in the
                // layout's direction. The number passed is the label length used for styling, e.g.
                // 7 for the author label.
                com.rentalio.kitaboo.constants.utils.Utils.setTextWithLabelDirection(this, mTxtAuthorName, getResources().getString(R.string.author_name), book.getAuthorName(), 7);
                mTxtAuthorName.setVisibility(View.VISIBLE);
            } else {
                mTxtAuthorName.setVisibility(View.GONE);
            }

            // Client flags are applied after the per-field checks, so they hide a field even when
            // it has data.
            if (getResources().getBoolean(R.bool.is_Oup_client)) {

                mTxtAuthorName.setVisibility(View.GONE);
            }

            if (book.getSeriesTitle() != null && !book.getSeriesTitle().isEmpty()) {

                com.rentalio.kitaboo.constants.utils.Utils.setTextWithLabelDirection(this, mSeriesTitle, getResources().getString(R.string.series_title), book.getSeriesTitle(), 13);

            } else {
                mSeriesTitle.setVisibility(View.GONE);
            }


            if (!book.getPublisherName().isEmpty()) {
                com.rentalio.kitaboo.constants.utils.Utils.setTextWithLabelDirection(this, mPublisherName, getResources().getString(R.string.publisher_name), book.getPublisherName(), 10);

                mPublisherName.setVisibility(View.VISIBLE);
            } else {
                mPublisherName.setVisibility(View.GONE);
            }

            if (book.getCopyRightYear() != null && !book.getCopyRightYear().isEmpty()) {

                com.rentalio.kitaboo.constants.utils.Utils.setTextWithLabelDirection(this, mCopyRightYear, getResources().getString(R.string.copy_right_year), book.getCopyRightYear(), 15);

            } else {

                mCopyRightYear.setVisibility(View.GONE);
            }

            if (book.getBookISBN() != null && !book.getBookISBN().isEmpty()) {
                com.rentalio.kitaboo.constants.utils.Utils.setTextWithLabelDirection(this, mTextISBN, getResources().getString(R.string.isbn), book.getBookISBN(), 5);
            } else {

                mTextISBN.setVisibility(View.GONE);
            }

            // For AAO, Oup and disable_isbn_field the ISBN is always hidden, whatever the book
            // holds.
            if (mContext.getResources().getBoolean(R.bool.is_AAO) || getResources().getBoolean(R.bool.is_Oup_client) || getResources().getBoolean(R.bool.disable_isbn_field)) {

                mTextISBN.setVisibility(View.GONE);
            }

            if (mContext.getResources().getBoolean(R.bool.is_ltpm_client)) {
                if (book.getLanguage() != null && !book.getLanguage().isEmpty()) {
                    com.rentalio.kitaboo.constants.utils.Utils.setTextWithLabelDirection(this, mLanguage, getResources().getString(R.string.language), book.getLanguage(), 7);
                } else {

                    mLanguage.setVisibility(View.GONE);
                }
            }


            if (book.getMetaDataPages() != null && !book.getMetaDataPages().isEmpty()) {
                com.rentalio.kitaboo.constants.utils.Utils.setTextWithLabelDirection(this, mTextPages, getResources().getString(R.string.pages), book.getMetaDataPages(), 6);
            } else {

                mTextPages.setVisibility(View.GONE);
            }


            if (book.getLexileMeasure() != null && !book.getLexileMeasure().isEmpty()) {

                com.rentalio.kitaboo.constants.utils.Utils.setTextWithLabelDirection(this, mTextLexileMeasure, getResources().getString(R.string.lexile_measure), book.getLexileMeasure(), 15);
            } else {

                mTextLexileMeasure.setVisibility(View.GONE);
            }


            if (book.getARLevel() != null && !book.getARLevel().isEmpty()) {
                com.rentalio.kitaboo.constants.utils.Utils.setTextWithLabelDirection(this, mTextArLevel, getResources().getString(R.string.a_r_level), book.getARLevel(), 9);
            } else {

                mTextArLevel.setVisibility(View.GONE);
            }

            if (getResources().getBoolean(R.bool.is_it_worldbook)) {
                mTextDescriptionHeader.setText(getResources().getString(R.string.description));
            } else {

                // The locale comes from the "myPrefs" preference "locale" and defaults to "en".
                // Each language gets its own label length for styling the description header: es
                // 11, no 12, bg 8, ar 4, and 12 for every other language.
                String LanguageCode = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "en");
                if (LanguageCode.equalsIgnoreCase("es")) {
                    spannableString = customizeTextView(getResources().getString(R.string.description), 11);
                    mTextDescriptionHeader.setText(spannableString);
                } else if (LanguageCode.equalsIgnoreCase("no")) {
                    spannableString = customizeTextView(getResources().getString(R.string.description), 12);
                    mTextDescriptionHeader.setText(spannableString);
                } else if (LanguageCode.equalsIgnoreCase("bg")) {
                    spannableString = customizeTextView(getResources().getString(R.string.description), 8);
                    mTextDescriptionHeader.setText(spannableString);
                } else if (LanguageCode.equalsIgnoreCase("ar")) {
                    spannableString = customizeTextView(getResources().getString(R.string.description), 4);
                    mTextDescriptionHeader.setText(spannableString);
                } else {
                    spannableString = customizeTextView(getResources().getString(R.string.description), 12);
                    mTextDescriptionHeader.setText(spannableString);
                }
            }
            if (book.getInterestLevel() != null && !book.getInterestLevel().isEmpty()) {
                com.rentalio.kitaboo.constants.utils.Utils.setTextWithLabelDirection(this, mTextInterestLevel, getResources().getString(R.string.interest_level), book.getInterestLevel(), 15);
            } else {

                mTextInterestLevel.setVisibility(View.GONE);
            }


            if (book.getCategoryName() != null && !book.getCategoryName().isEmpty()) {
                com.rentalio.kitaboo.constants.utils.Utils.setTextWithLabelDirection(this, mCategoryName, getResources().getString(R.string.category_name), book.getCategoryName(), 9);
            } else {

                mCategoryName.setVisibility(View.GONE);
            }


            if (getResources().getBoolean(R.bool.is_Oup_client)) {

                mCategoryName.setVisibility(View.GONE);
            }


            // VIDEO is matched case-sensitively against the enum name first. Other types are
            // matched case-insensitively, and any type not in the list leaves the previous text in
            // mBookType.
            if (book.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                mBookType.setText(getResources().getString(R.string.bookshelf_book_category_video));

            } else if (mCurrBookSelected != null) {

                if (mContext.getResources().getBoolean(R.bool.is_Oup_client)) {

                    mBookType.setText(getResources().getString(R.string.bookshelf_book_category_chapter));
                } else if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
                    mBookType.setText(getResources().getString(R.string.bookshelf_book_category_digibook));

                } else {


                    if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB")) {
                        mBookType.setAllCaps(false);
                        mBookType.setText(getResources().getString(R.string.booktype_epub));
                    } else {
                        mBookType.setAllCaps(true);

                        if (mCurrBookSelected.getBookAssetType().
                                equalsIgnoreCase("HTMLWRAP")) {

                            mBookType.setText(getResources().getString(R.string.bookshelf_book_htmltype));
                        }


                        if (mCurrBookSelected.getBookAssetType().

                                equalsIgnoreCase("BOOK")) {

                            mBookType.setText(getResources().getString(R.string.bookshelf_book_type));
                        }


                        if (mCurrBookSelected.getBookAssetType().
                                equalsIgnoreCase("AUDIO")) {

                            mBookType.setText(getResources().getString(R.string.bookshelf_Audio_type));
                        }

                        if (mCurrBookSelected.getBookAssetType().
                                equalsIgnoreCase("VIDEO")) {

                            mBookType.setText(getResources().getString(R.string.bookshelf_Video_type));
                        }

                        if (mCurrBookSelected.getBookAssetType().
                                equalsIgnoreCase("SCROM")) {

                            mBookType.setText(getResources().getString(R.string.bookshelf_Scrom_type));
                        }
                    }
                }


            }

            mTxtBookDescription.setText(book.getDescription());
            // Oup hides the description and most metadata after they are filled, so the text is
            // still set but never shown.
            if (getResources().getBoolean(R.bool.is_Oup_client)) {

                mTxtBookDescription.setVisibility(View.GONE);
                mTxtSize.setVisibility(View.GONE);
                mTextInterestLevel.setVisibility(View.GONE);
                mTextArLevel.setVisibility(View.GONE);
                mTextLexileMeasure.setVisibility(View.GONE);
                mLanguage.setVisibility(View.GONE);
                mCopyRightYear.setVisibility(View.GONE);
                mPublisherName.setVisibility(View.GONE);
                mTextDescriptionHeader.setVisibility(View.GONE);
            }
            mBtnBookStatus.setVisibility(View.VISIBLE);
            mShadowContainer.setVisibility(View.GONE);
            mPreviewIndicator.setVisibility(View.VISIBLE);

            // A version mismatch counts as an available update. When the book is downloaded, the
            // selected book is reset to NOT_STARTED so it can be downloaded again.
            boolean isUpdateAvailable = !book.getPreviousBookVersion().equalsIgnoreCase(
                    book.getUpdatedBookVersion());
            if (isUpdateAvailable) {
                /* A downloaded book with a newer version available is reset to not started */
                if (book.isBookDownloaded()) {
                    mCurrBookSelected.setCurrentState(BookState.NOT_STARTED);
                }
            }

            book.setDownloadPreviewStateListener(this);

            // The sort runs in place on the book's own collection list before it is shared as
            // mCollectionArray. sortCollectionBooks() then gives the final order. mCollectionArray
            // is static, so the list is shared by every instance of this activity.
            if (book.getBookCollections().size() > 0) {
                if (getResources().getBoolean(R.bool.is_AAO)) {
                    com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, book.getBookCollections());

                } else if (mContext.getResources().getBoolean(R.bool.is_Padpilot_client)) {
                    com.rentalio.kitaboocloud.utils.Utils.sortBooksByTitle(mContext, book.getBookCollections());
                } else if (getResources().getBoolean(R.bool.is_Oup_client) || getResources().getBoolean(R.bool.is_GreatBooks_Client)) {
                    com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, book.getBookCollections());
                }

                else if (getResources().getBoolean(R.bool.is_Brainspring_client)) {
                    com.rentalio.kitaboocloud.utils.Utils.sortBooksByDisplayOrder(mContext, book.getBookCollections());

                }



                mCollectionArray = book.getBookCollections();
                mCollectionArray = sortCollectionBooks();
            }

            updateDownloadAllTxt();
            // Progress codes used here: 100/100 means downloaded and current, -2 means a physical
            // package is available, -3 means downloading or an update is pending, and 0 means not
            // started. Inside the downloaded branch the -2 test only runs when an update exists,
            // and it also requires that no update exists, so it never matches there.
            if (book.isBookDownloaded()) {

                if (!isUpdateAvailable) {

                    setProgress(100, 100);
                } else if (book.IsPhysicalPackageAvailable() && !isUpdateAvailable) {

                    setProgress(-2, 100);
                } else if (isUpdateAvailable) {

                    setProgress(-3, 100);
                } else {
                    setProgress(0, 100);
                }
            } else { // If not downloaded

                if (mCurrBookSelected.isBookDownloading()) {
                    setProgress(-3, 100);
                } else if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
                    setProgress(-2, 100);
                } else {
                    if (isUpdateAvailable) {
                        setProgress(-3, 100);
                    } else {
                        setProgress(0, 100);
                    }
                }
            }


            // A failure to read previews is only printed, so the rest of the panel is still set
            // up.
            try {
                checkForBookPreviews(book);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (isInnerViewClicked) {
                mBack.setVisibility(View.GONE);
                mLrImageLoader = new LrImageLoader(mContext);
                // The inner view shows the thumbnail of the outer collection book, not the
                // selected inner book, and uses its collection thumbnail as both the tag and the
                // source.
                if (mOriginalCollectionBook != null &&
                        mOriginalCollectionBook.getThumbURI() != null &&
                        !mOriginalCollectionBook.getThumbURI().isEmpty()) {
                    collectionSelectedBookImage.setTag(mOriginalCollectionBook.getBookCollectionThumbnail());
                    mLrImageLoader.display(mOriginalCollectionBook.getBookID(), mOriginalCollectionBook.getBookCollectionThumbnail(), collectionSelectedBookImage, R.drawable.placeholder);
                }

                // Both branches set the same header, "label : count", e.g. "... : 4" for four
                // inner books.
                if (strSelectedBookPosition != null
                        && !strSelectedBookPosition.isEmpty()
                        && Integer.parseInt(strSelectedBookPosition) == 1) {
                    mTextCollectioHeader.setText(getResources()
                            .getString(R.string.text_collection_lebel_mobile) + " : " +
                            mCollectionArray.size());

                } else {
                    mTextCollectioHeader.setText(getResources()
                            .getString(R.string.text_collection_lebel_mobile) + " : " +
                            mCollectionArray.size());

                }
                txtcollectionBookTitle.setText(book.getBookCollectionTitle());
                mBtnContainer.setVisibility(View.VISIBLE);
                layoutcollectionInnerListView.setVisibility(View.VISIBLE); //inner collection listview
                layoutcollectionHeader.setVisibility(View.VISIBLE);
                layoutDottedLine.setVisibility(View.GONE);
                mInnerBookCollectionList.setVisibility(View.VISIBLE);  /* Inner Collection ListView */
                mTextCollectioHeader.setVisibility(View.VISIBLE);
                mClose.setVisibility(View.GONE);
            } else {
                mBack.setVisibility(View.GONE);
                if (book.getBookCollections().size() > 0) {
                    if (mOriginalCollectionBook != null && mOriginalCollectionBook.getThumbURI() != null && !mOriginalCollectionBook.getThumbURI().isEmpty()) {
                        collectionSelectedBookImage.setTag(mOriginalCollectionBook.getThumbURI());
                        // mLrImageLoader is created only in the inner-view branch above, so this
                        // path relies on it having been set up earlier.
                        mLrImageLoader.display(mOriginalCollectionBook.getBookID(), mOriginalCollectionBook.getThumbURI(), collectionSelectedBookImage, R.drawable.placeholder);
                    }



                    txtcollectionBookTitle.setText(book.getBookCollectionTitle());
                    mTvProgress.setVisibility(View.GONE);
                    mTextCollectioHeader.setVisibility(View.VISIBLE);
                    mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : " + mCollectionArray.size());
                    mBtnContainer.setVisibility(View.GONE);
                    layoutcollectionInnerListView.setVisibility(View.VISIBLE); //inner collection listview
                    mClose.setVisibility(View.GONE);
                    layoutcollectionHeader.setVisibility(View.VISIBLE);
                    layoutDottedLine.setVisibility(View.GONE);
                    mInnerBookCollectionList.setVisibility(View.VISIBLE);  /* Inner Collection ListView */

                    // This repeats the sort from above. Here Brainspring is a separate if rather
                    // than an else-if, so its display-order sort runs after any client sort before
                    // it.
                    if (book.getBookCollections().size() > 0) {
                        if (getResources().getBoolean(R.bool.is_AAO)) {
                            com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, book.getBookCollections());

                        } else if (mContext.getResources().getBoolean(R.bool.is_Padpilot_client)) {
                            com.rentalio.kitaboocloud.utils.Utils.sortBooksByTitle(mContext, book.getBookCollections());
                        } else if (getResources().getBoolean(R.bool.is_Oup_client) || getResources().getBoolean(R.bool.is_GreatBooks_Client)) {
                            com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, book.getBookCollections());
                        }
                        if (getResources().getBoolean(R.bool.is_Brainspring_client)) {
                            com.rentalio.kitaboocloud.utils.Utils.sortBooksByDisplayOrder(mContext, book.getBookCollections());

                        }
                        mCollectionArray = book.getBookCollections();
                        mCollectionArray = sortCollectionBooks();
                    }
                    mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : " + mCollectionArray.size());

                    // When a collection is opened from the outer list, the collection becomes the
                    // original book, and the first inner book is selected automatically.
                    if (mCurrBookCollectionBook != null) {
                        mOriginalCollectionBook = mCurrBookCollectionBook;
                        selectCollectionInnerBookFirstTime();
                    }
                } else {
                    // A book with no collection entries shows the single-book buttons and hides
                    // the inner list. Download-all is made unclickable and given the theme's
                    // activated link colour.
                    mdownloadAll.setClickable(false);
                    mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
                    mBtnContainer.setVisibility(View.VISIBLE);
                    mInnerBookCollectionList.setVisibility(View.GONE);
                    mTextCollectioHeader.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

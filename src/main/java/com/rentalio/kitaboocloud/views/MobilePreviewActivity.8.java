package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.common.AccessibilityController;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.io.IOException;

public class MobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener, DownloadListener,
        OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener,
        OnDialogOkActionListner, DownloadCompleteListener, View.OnClickListener{
    private Context mContext;
    private LrImageLoader mLrImageLoader;
    private TextView mTxtBookTitle;
    private TextView mTxtAuthorName;
    private TextView mTxtSize;
    private TextView mBookFavouriteIcon;
    private TextView mTxtBookDescription;
    private TextView mBtnBookStatus;
    private IBook mCurrBookSelected;
    private TextView mCopyRightYear, mSeriesTitle, mPublisherName, mTextLexileMeasure, mTextArLevel, mTextBookType, mTextPages, mTextISBN;
    private TextView mPublisherYear, mTextInterestLevel, mCategoryName, mTextDescriptionHeader, mLanguage;
    private ImageView mPlaceHolderDummy;
    private RelativeLayout mDownloadBookcontainer;
    private boolean isOupCollection,isFromSearch;
    TextView mUpdateBookTv;
    private TextView mMoreInfoTitle, mBookSubject, mSingleBookCollection;
    File rootDir;

    /**
     * Builds the root folder path only once per activity and creates any missing directories. The
     * result of mkdirs is not checked, so a failure to create the folder goes unreported here.
     */
    public void createRootFolderIfNotExist() {
        if (rootDir == null) {
            rootDir = new File(mContext.getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
            if (!rootDir.exists()) {
                rootDir.mkdirs();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request codes: 1 continues the book click, 2 opens the book, 3 repeats the download
        // container click. A positive result needs both entries of grantResults granted. When the
        // rationale check returns false, the app can no longer ask, so an alert is shown instead.
        // The arrays are indexed directly, so an empty result, for example from a cancelled
        // request, throws.
        switch (requestCode) {
            case 1:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // We can now safely use the API we requested access to
                    onBookClicked();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Constants.PERMISSIONS_STORAGE[1]) == false) {
                    // Permission denied for good: tell the user with an alert dialog
                    DialogUtils.showOKAlert(mBtnBookStatus, 1, this, getResources().getString(R.string.permission_request), getResources().getString(R.string.storage_permission_not_granted), null);
                }
                break;
            case 3:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // We can now safely use the API we requested access to
                    mDownloadBookcontainer.callOnClick();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Constants.PERMISSIONS_STORAGE[1]) == false) {
                    // Permission denied for good: tell the user with an alert dialog
                    DialogUtils.showOKAlert(mBtnBookStatus, 1, this, getResources().getString(R.string.permission_request), getResources().getString(R.string.storage_permission_not_granted), null);
                }
                break;
            case 2:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // We can now safely use the API we requested access to
                    openBook();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Constants.PERMISSIONS_STORAGE[1]) == false) {
                    // Permission denied for good: tell the user with an alert dialog
                    DialogUtils.showOKAlert(mBtnBookStatus, 1, this, getResources().getString(R.string.permission_request), getResources().getString(R.string.storage_permission_not_granted), null);
                }
                break;
        }
    }

    /**
     * Fills the preview screen from the given book and registers this activity as its download
     * state listener and download preview listener. currBookSelected must not be null, because it
     * is dereferenced before any null check. The later checks of mCurrBookSelected against null
     * are always true.
     */
    public void selectBookForInfo(final IBook currBookSelected) {
        mCurrBookSelected = currBookSelected;
        mCurrBookSelected.setDownloadStateListener(this);
        SpannableString spannableStringBookName = null;

        // For these clients the title span covers the whole title. Other clients append the client
        // skill level, and the span length stays at the title's length, so only the title part is
        // styled.
        if (getResources().getBoolean(R.bool.is_it_worldbook) || getResources().getBoolean(R.bool.is_IFSTA_client) || getResources().getBoolean(R.bool.is_willo_labs)) {
            spannableStringBookName = customizeTextView(currBookSelected.getBookTitle(), currBookSelected.getBookTitle().length());
            mTxtBookTitle.setText(spannableStringBookName);
        } else {
            spannableStringBookName = customizeTextView(currBookSelected.getBookTitle() + currBookSelected.getClientSkillLevel(), currBookSelected.getBookTitle().length());
            if (isOupCollection) {

                if (null != mCurrBookSelected) {
                    mTxtBookTitle.setText(mCurrBookSelected.getBookCollectionTitle());
                } else {
                    mTxtBookTitle.setText(spannableStringBookName);
                }
            } else {
                mTxtBookTitle.setText(spannableStringBookName);
            }

        }


        mTxtBookDescription.setText("");

        // With no category, the action bar shows the default category label. The placeholder
        // description and favourite icon accessibility are only set when a category exists.
        if (TextUtils.isEmpty(currBookSelected.getCategoryName())) {
            getSupportActionBar().setTitle(getResources().getString(R.string.bookshelf_category_default_category));
        } else {
            // The leading space separates the category text from whatever precedes it in the
            // action bar.
            Spannable spannableString = new SpannableString(" " + currBookSelected.getCategoryName());
            // The category text is colored with the user's reader icon color. Color.parseColor
            // throws IllegalArgumentException if that setting is not a parsable color string.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(UserController.getInstance(getApplicationContext()).getUserSettings().get_reader_icon_color())), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            getSupportActionBar().setTitle(spannableString);

            // Inside this branch the title set earlier is overwritten with the plain title, or
            // with the collection title, so the spanned title from above only remains when there
            // is no category name.
            if (isOupCollection) {
                if (null != mCurrBookSelected) {
                    mTxtBookTitle.setText(mCurrBookSelected.getBookCollectionTitle());
                } else {
                    mTxtBookTitle.setText(currBookSelected.getBookTitle());
                }
            } else {
                mTxtBookTitle.setText(currBookSelected.getBookTitle());
            }

            mPlaceHolderDummy.setContentDescription(mContext.getResources().getString(R.string.open_book_bookshelf_talk_back) + ", "+mTxtBookTitle.getText());
            AccessibilityController.setViewAccessibility(mBookFavouriteIcon);


        }

        // To set the file size.
        if (getResources().getBoolean(R.bool.show_file_size_ondisk)) {
            if (currBookSelected.isBookDownloaded()) {
                String path = Utils.getBookFolderPathCompat("" + currBookSelected.getBookID(), currBookSelected.getBookISBN(), mCurrBookSelected.isBookDownloaded());
                File file = new File(path);
                if (file.exists()) {
                    if (!getResources().getBoolean(R.bool.is_it_worldbook)) {

                        // Here the span length is the size string's length, not the length of the
                        // formatted text.
                        spannableStringBookName = customizeTextView(String.format(getResources().getString(R.string.download_package_filesize), currBookSelected.getBookFileSize()), currBookSelected.getBookFileSize().length());
                        mTxtSize.setText(spannableStringBookName);
                    } else {
                        mTxtSize.setVisibility(View.GONE);
                    }
                }
            } else {
                mTxtSize.setVisibility(View.GONE);
            }
        }


        // getAuthorName() is dereferenced without a null check, unlike the fields below, which all
        // test for null first.
        if (!currBookSelected.getAuthorName().isEmpty()) {
            spannableStringBookName = customizeTextView(getResources().getString(R.string.author_name) + " " + currBookSelected.getAuthorName(), currBookSelected.getAuthorName().length());
            mTxtAuthorName.setText(spannableStringBookName);
            // This call rewrites the author text just set above, applying the label and text
            // direction.
            Utils.setTextWithLabelDirection(this, mTxtAuthorName, getResources().getString(R.string.author_name), currBookSelected.getAuthorName(), currBookSelected.getAuthorName().length());
            mTxtAuthorName.setVisibility(View.VISIBLE);
        } else {
            mTxtAuthorName.setVisibility(View.GONE);
        }

        if (currBookSelected.getSeriesTitle() != null && !currBookSelected.getSeriesTitle().isEmpty()) {
            if (getResources().getBoolean(R.bool.is_HENI_client)) {
                Utils.setTextWithLabelDirection(this, mSeriesTitle, getResources().getString(R.string.series), currBookSelected.getSeriesTitle(), currBookSelected.getSeriesTitle().length());
            } else {
                Utils.setTextWithLabelDirection(this, mSeriesTitle, getResources().getString(R.string.series_title), currBookSelected.getSeriesTitle(), currBookSelected.getSeriesTitle().length());
            }
            mSeriesTitle.setVisibility(View.VISIBLE);
        } else {
            mSeriesTitle.setVisibility(View.GONE);
        }

        if (currBookSelected.getPublisherName() != null && !currBookSelected.getPublisherName().isEmpty()) {
            Utils.setTextWithLabelDirection(this, mPublisherName, getResources().getString(R.string.publisher_name), currBookSelected.getPublisherName(), currBookSelected.getPublisherName().length());
            mPublisherName.setVisibility(View.VISIBLE);
        } else {
            mPublisherName.setVisibility(View.GONE);
        }

        if (currBookSelected.getCopyRightYear() != null && !currBookSelected.getCopyRightYear().isEmpty()) {
            Utils.setTextWithLabelDirection(this, mCopyRightYear, getResources().getString(R.string.copy_right_year), currBookSelected.getCopyRightYear(), currBookSelected.getCopyRightYear().length());
            mCopyRightYear.setVisibility(View.VISIBLE);
        } else {
            mCopyRightYear.setVisibility(View.GONE);
        }

        if (currBookSelected.getPublisherYear() != null && !currBookSelected.getPublisherYear().isEmpty()) {
            Utils.setTextWithLabelDirection(mContext, mPublisherYear, getResources().getString(R.string.publish_year), currBookSelected.getPublisherYear(), currBookSelected.getPublisherYear().length());
            mPublisherYear.setVisibility(View.VISIBLE);

        } else {
            mPublisherYear.setVisibility(View.GONE);
        }

        if (currBookSelected.getBookISBN() != null && !currBookSelected.getBookISBN().isEmpty()) {
            Utils.setTextWithLabelDirection(this, mTextISBN, getResources().getString(R.string.isbn), currBookSelected.getBookISBN(), currBookSelected.getBookISBN().length());
            if (getResources().getBoolean(R.bool.is_AAO)) {
                mTextISBN.setVisibility(View.GONE);
            } else {
                mTextISBN.setVisibility(View.VISIBLE);
            }
        } else {
            mTextISBN.setVisibility(View.GONE);
        }

        if (currBookSelected.getMetaDataPages() != null && !currBookSelected.getMetaDataPages().isEmpty()) {
            if (getResources().getBoolean(R.bool.is_HENI_client)) {
                Utils.setTextWithLabelDirection(mContext, mTextPages, getResources().getString(R.string.page_count), currBookSelected.getMetaDataPages(), currBookSelected.getMetaDataPages().length());
            } else {
                Utils.setTextWithLabelDirection(mContext, mTextPages, getResources().getString(R.string.pages), currBookSelected.getMetaDataPages(), currBookSelected.getMetaDataPages().length());
            }
            mTextPages.setVisibility(View.VISIBLE);
        } else {
            mTextPages.setVisibility(View.GONE);
        }

        if (currBookSelected.getLexileMeasure() != null && !currBookSelected.getLexileMeasure().isEmpty()) {
            Utils.setTextWithLabelDirection(this, mTextLexileMeasure, getResources().getString(R.string.lexile_measure), currBookSelected.getLexileMeasure(), currBookSelected.getLexileMeasure().length());
            mTextLexileMeasure.setVisibility(View.VISIBLE);
        } else {
            mTextLexileMeasure.setVisibility(View.GONE);
        }


        if (currBookSelected.getARLevel() != null && !currBookSelected.getARLevel().isEmpty()) {
            Utils.setTextWithLabelDirection(this, mTextArLevel, getResources().getString(R.string.a_r_level), currBookSelected.getARLevel(), currBookSelected.getARLevel().length());
            mTextArLevel.setVisibility(View.VISIBLE);
        } else {
            mTextArLevel.setVisibility(View.GONE);
        }

        if (currBookSelected.getDescription() != null && !currBookSelected.getDescription().isEmpty()) {
            mTextDescriptionHeader.setText(getResources().getString(R.string.description));
            mTextDescriptionHeader.setVisibility(View.VISIBLE);
        } else {
            mTextDescriptionHeader.setVisibility(View.GONE);
        }

        if (currBookSelected.getCategoryName() != null && !currBookSelected.getCategoryName().isEmpty()) {
            Utils.setTextWithLabelDirection(this, mCategoryName, getResources().getString(R.string.category_name), currBookSelected.getCategoryName(), currBookSelected.getCategoryName().length());
            mCategoryName.setVisibility(View.VISIBLE);
        } else {
            mCategoryName.setVisibility(View.GONE);
        }

        if (currBookSelected.getBookSubject() != null && !currBookSelected.getBookSubject().isEmpty()) {
            Utils.setTextWithLabelDirection(this, mBookSubject, getResources().getString(R.string.subject), currBookSelected.getBookSubject(), currBookSelected.getBookSubject().length());
            mBookSubject.setVisibility(View.VISIBLE);
        } else {
            mBookSubject.setVisibility(View.GONE);
        }

        // Language visibility is only changed for these clients. For others it keeps its layout
        // default.
        if (mContext.getResources().getBoolean(R.bool.is_ltpm_client) || mContext.getResources().getBoolean(R.bool.is_HENI_client)) {
            if (currBookSelected.getLanguage() != null && !currBookSelected.getLanguage().isEmpty()) {
                Utils.setTextWithLabelDirection(mContext, mLanguage, getResources().getString(R.string.language), currBookSelected.getLanguage(), currBookSelected.getLanguage().length());
                mLanguage.setVisibility(View.VISIBLE);
            } else {
                mLanguage.setVisibility(View.GONE);
            }
        }

        // The collection label text is filled, but the view is hidden in both branches.
        if (currBookSelected.getBookCollectionTitle() != null && !currBookSelected.getBookCollectionTitle().isEmpty()) {
            Utils.setTextWithLabelDirection(this, mSingleBookCollection, getResources().getString(R.string.my_collection), currBookSelected.getBookCollectionTitle(), currBookSelected.getBookCollectionTitle().length());
            mSingleBookCollection.setVisibility(View.GONE);
        } else {
            mSingleBookCollection.setVisibility(View.GONE);
        }

        if (currBookSelected.getInterestLevel() != null && !currBookSelected.getInterestLevel().isEmpty()) {
            Utils.setTextWithLabelDirection(this, mTextInterestLevel, getResources().getString(R.string.interest_level), currBookSelected.getInterestLevel(), currBookSelected.getInterestLevel().length());
            mTextInterestLevel.setVisibility(View.VISIBLE);
        } else {
            mTextInterestLevel.setVisibility(View.GONE);
        }

        // The description view was cleared at the start, so appending here leaves exactly this
        // book's description.
        mTxtBookDescription.append(currBookSelected.getDescription());

        // An update counts as available when the previous and updated version strings differ,
        // ignoring case. Both getters are dereferenced without a null check, so a null previous
        // version throws here.
        boolean isUpdateAvailable = !(currBookSelected.getPreviousBookVersion()
                .equalsIgnoreCase(currBookSelected.getUpdatedBookVersion()));



        // The update marker starts hidden, so a marker shown for an earlier book does not carry
        // over when this method refills the screen.
        mUpdateBookTv.setVisibility(View.GONE);

        // The video branch runs first, so a downloaded video never shows the update marker, even
        // when its versions differ.
        if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
            mUpdateBookTv.setVisibility(View.GONE);
            mUpdateBookTv.setText("L");
            mUpdateBookTv.setTextSize(mContext.getResources().getDimension(R.dimen.bookshelf_preview_video_play_icon_size));
            mMoreInfoTitle.setText(getResources().getString(R.string.more_info_title)+" " +getResources().getString(R.string.bookshelf_book_category_video));
            mTextBookType.setAllCaps(true);
        } else if (isUpdateAvailable && mCurrBookSelected.isBookDownloaded()) {
            mUpdateBookTv.setVisibility(View.VISIBLE);
            mCurrBookSelected.setCurrentState(BookState.NOT_STARTED);
        } else {
            mUpdateBookTv.setVisibility(View.GONE);
        }

        if (mCurrBookSelected != null) {
            if(isFromSearch && getResources().getBoolean(R.bool.is_Oup_client)){
                mTextBookType.setText(getResources().getString(R.string.bookshelf_book_category_chapter));
            }
            else if (getResources().getBoolean(R.bool.is_Navneet_Client)){
                mTextBookType.setText(getResources().getString(R.string.bookshelf_book_category_digibook));
            }
            else if(mCurrBookSelected.getBookAssetType().equalsIgnoreCase("SCORM")&& getResources().getBoolean(R.bool.is_wet_client)){
                mTextBookType.setAllCaps(false);
                mTextBookType.setText(getResources().getString(R.string.wet_booktype_text));

            }
            else{
                mTextBookType.setAllCaps(true);
                if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("HTMLWRAP")) {
                    mTextBookType.setText(getResources().getString(R.string.bookshelf_book_htmltype));
                }
                if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("BOOK")) {
                    mTextBookType.setText(getResources().getString(R.string.bookshelf_book_type));
                }
                if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("AUDIO")) {
                    mTextBookType.setText(getResources().getString(R.string.bookshelf_Audio_type));
                }
                if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("VIDEO")) {
                    mTextBookType.setText(getResources().getString(R.string.bookshelf_Video_type));
                }
                // The check compares against "SCROM" as spelled; it is a different string from the
                // "SCORM" matched above.
                if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("SCROM")) {
                    mTextBookType.setText(getResources().getString(R.string.bookshelf_Scrom_type));

                }
                if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("epub")&&getResources().getBoolean(R.bool.is_sonivy_client)) {
                    mTextBookType.setText(getResources().getString(R.string.booktype_epub_caps));
                }
            }
        }
        currBookSelected.setDownloadPreviewStateListener(this);
        // This client override runs after every field has been filled and made visible, so it must
        // stay after those blocks or they would show the fields again.
        if(getResources().getBoolean(R.bool.is_Oup_client) && isFromSearch) {
            mCategoryName.setVisibility(View.GONE);
            mTxtAuthorName.setVisibility(View.GONE);
            mTextISBN.setVisibility(View.GONE);
            mTxtBookDescription.setVisibility(View.GONE);
            mTextDescriptionHeader.setVisibility(View.GONE);
        }

        // This override also hides fields after they were filled above. Moving it earlier would
        // let the per-field blocks make them visible again.
        if (getResources().getBoolean(R.bool.is_hftp)) {
            mTextArLevel.setVisibility(View.GONE);
            mTextInterestLevel.setVisibility(View.GONE);
            mTextLexileMeasure.setVisibility(View.GONE);
            mCopyRightYear.setVisibility(View.GONE);
            mPublisherName.setVisibility(View.GONE);
            mSeriesTitle.setVisibility(View.GONE);
            mTextPages.setVisibility(View.GONE);
        }
        mLrImageLoader = new LrImageLoader(mContext);
        // For this client, a search result uses the book's own thumbnail. Otherwise it uses the
        // collection thumbnail. If the chosen URI is empty, the image view is left unchanged.
        if (getResources().getBoolean(R.bool.is_Oup_client)) {
            if(isFromSearch && mCurrBookSelected != null && mCurrBookSelected.getThumbURI() != null && !mCurrBookSelected.getThumbURI().isEmpty()){
                // The view is tagged with the URI being loaded, so the loader can tell which image
                // this view currently expects.
                mPlaceHolderDummy.setTag(mCurrBookSelected.getThumbURI());
                mLrImageLoader.display(mCurrBookSelected.getBookID(), mCurrBookSelected.getThumbURI(), mPlaceHolderDummy, R.drawable.placeholder);
            }else if(mCurrBookSelected != null && mCurrBookSelected.getBookCollectionThumbnail() != null && !mCurrBookSelected.getBookCollectionThumbnail().isEmpty()) {
                mPlaceHolderDummy.setTag(mCurrBookSelected.getBookCollectionThumbnail());
                mLrImageLoader.display(mCurrBookSelected.getBookID(), mCurrBookSelected.getBookCollectionThumbnail(), mPlaceHolderDummy, R.drawable.placeholder);
            }
        } else {
            if (mCurrBookSelected != null && mCurrBookSelected.getThumbURI() != null && !mCurrBookSelected.getThumbURI().isEmpty()) {
                mPlaceHolderDummy.setTag(mCurrBookSelected.getThumbURI());
                mLrImageLoader.display(mCurrBookSelected.getBookID(), mCurrBookSelected.getThumbURI(), mPlaceHolderDummy, R.drawable.placeholder);
            }
        }

        // For book percentage status;

        if (currBookSelected.isBookDownloaded()) {
            if (!isUpdateAvailable) {
                // Downloaded and no version change: the bar is drawn as complete, 100 of 100.
                setProgress(100f, 100f);

            } else {
                // Downloaded but the version changed. Negative first arguments to setProgress are
                // state codes, not percentages: -2 when a physical package is available, -3 when
                // only an update applies. Because isUpdateAvailable is already true in this
                // branch, the final else that sets 0 of 100 cannot run.
                if (currBookSelected.IsPhysicalPackageAvailable())
                    setProgress(-2f, 100f);
                else if (isUpdateAvailable) {
                    setProgress(-3f, 100f);
                } else {
                    setProgress(0, 100);
                }
            }
        } else {
            // Not downloaded: the same code order applies, so -2 for a physical package beats -3
            // for a version change. Otherwise the bar is set to 0 of 100.
            if (mCurrBookSelected.IsPhysicalPackageAvailable())
                setProgress(-2f, 100f);
            else if (isUpdateAvailable) {
                setProgress(-3f, 100f);
            } else {
                setProgress(0, 100);
            }
        }

        // Same as above: this override only works because it comes after the per-field visibility
        // settings.
        if(mContext.getResources().getBoolean(R.bool.is_willo_labs)){
            mSeriesTitle.setVisibility(View.GONE);
            mPublisherName.setVisibility(View.GONE);
            mCopyRightYear.setVisibility(View.GONE);
            mTextPages.setVisibility(View.GONE);
            mTextLexileMeasure.setVisibility(View.GONE);
            mTextArLevel.setVisibility(View.GONE);
            mTextInterestLevel.setVisibility(View.GONE);
        }

        // A failure while checking for previews is swallowed, and only printed when debug is
        // enabled.
        try {
            checkForBookPreviews(currBookSelected);
        }catch (IOException e) {
            if (Constants.IS_DEBUG_ENABLED) {
                e.printStackTrace();
            }
        }
    }
}

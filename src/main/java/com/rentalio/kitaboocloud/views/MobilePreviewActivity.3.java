package com.rentalio.kitaboocloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.common.AccessibilityController;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.listener.IServiceResponseListener;

public class MobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener, DownloadListener,
        OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener,
        OnDialogOkActionListner, DownloadCompleteListener, View.OnClickListener {

    private IBook mCurrBookSelected;

    private TextView mBtnBookStatus, mAnalyticsIcon;
    private TextView mBtnBookAnalytics, mDownloadprogressbaritem, mTvProgress;

    private Toolbar toolbar;

    private RelativeLayout mDownloadBookcontainer, mAnalyticsContainer, mBtnArchiveContainer;

    private TextView mTextArLevel, mTextInterestLevel, mTextLexileMeasure, mTextDescriptionHeader,
            mCategoryName, mBookSubject, mSingleBookCollection, mPublisherYear, mTextBookType;
    private TextView mBackToBookShelf, mMoreInfoTitle, mTxtBookTitle, mTxtAuthorName;
    private TextView mLanguage, mPublisherName, mCopyRightYear, mTextISBN, mTextPages;

    private View mDivider;
    private LinearLayout topContainer;

    private Context mContext;

    private Typeface mTypeFace, customTypeFace;
    private TextView mTxtSize;
    private TextView mTxtBookDescription;
    private TextView mSeriesTitle;
    private View mDummyBackground;
    TextView mUpdateBookTv;

    private long bookIdForJumpToBook;

    private void setThemeColor() {

        mTxtBookTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getTitleTextColor()));
        mTextBookType.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getTypeTextColor()));
        mTxtAuthorName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mTextDescriptionHeader.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mTxtSize.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mTextISBN.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mCategoryName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mBookSubject.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mSingleBookCollection.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mTxtBookDescription.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getDescriptionTextColor()));
        mBtnArchiveContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getBackground()));
        mDivider.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));
        topContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));
        mDummyBackground.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getBackground()));
        mLanguage.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mPublisherYear.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));

        mTvProgress.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
        if (getResources().getBoolean(R.bool.is_Brainspring_client)) {
            mBtnBookStatus.setTextColor(getResources().getColor(R.color.white));
            mBtnBookAnalytics.setTextColor(getResources().getColor(R.color.white));
            mDownloadprogressbaritem.setTextColor(getResources().getColor(R.color.white));
            mAnalyticsIcon.setTextColor(getResources().getColor(R.color.white));
        } else {
            mBtnBookStatus.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
            mBtnBookAnalytics.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
            mDownloadprogressbaritem.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
            mAnalyticsIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
        }
        if (!getResources().getBoolean(R.bool.is_hftp)) {
            mAnalyticsContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomPanel().getBackground()));
            mDownloadBookcontainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomPanel().getBackground()));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finishAfterTransition();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("MOBILE_PREVIEW_BACK_PRESS", "mobileBack");
        if (getResources().getBoolean(R.bool.is_Oup_client)) {
            if (bookIdForJumpToBook != 0) {
                intent.putExtra("bookIdForJumpToBook", bookIdForJumpToBook);
            }
        }
        setResult(Activity.RESULT_OK, intent);
        finishAfterTransition();

    }

    private void setUpIconFonts() {
        String currentLocale = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");
        Typeface typeFace = null;
        if (Utils.isArabicLanguage(mContext) || Utils.isHebrewLanguage(mContext)|| currentLocale.equalsIgnoreCase("ur") || currentLocale.equalsIgnoreCase("dr") || currentLocale.equalsIgnoreCase("fa")) {
            typeFace = Typefaces.get(this, getResources().getString(R.string.arabic_kitaboo_bookshelf_font_file_name));
        } else {
            typeFace = Typefaces.get(this, mContext.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));

        }

         mUpdateBookTv.setTypeface(typeFace);
         mUpdateBookTv.setAllCaps(false);
         mUpdateBookTv.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
         mUpdateBookTv.setTextColor(ShelfUIConstants.SHELF_BOOK_UPDATE_IC__TEXTCOLOR);
         mUpdateBookTv.setBackgroundColor(ShelfUIConstants.SHELF_BOOK_UPDATE_IC__BGCOLOR);

        mDownloadprogressbaritem.setTypeface(typeFace);
        mDownloadprogressbaritem.setAllCaps(false);
        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);


        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
        mAnalyticsIcon.setTypeface(typeFace);
        mAnalyticsIcon.setAllCaps(false);{
        mAnalyticsIcon.setText(ShelfUIConstants.ACEP_VIEW_BOOK_ICON);
        }
    }else{


            mAnalyticsIcon.setTypeface(typeFace);
            mAnalyticsIcon.setAllCaps(false);
            mAnalyticsIcon.setText(ShelfUIConstants.SHELF_BOOK_ANALYTICS_IC_TEXT);
        }
    }

    private void setupActionBar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.new_bookshelf_topbar_bg_color)));
        View view = getLayoutInflater().inflate(R.layout.actionbar, null);
        toolbar.addView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        ((Toolbar) view.getParent()).setContentInsetsAbsolute(0, 0);
        mBackToBookShelf = (TextView) view.findViewById(R.id.arrow_back);
        mBackToBookShelf.setContentDescription(mContext.getResources().getString(R.string.back_talk_back));
        AccessibilityController.setViewAccessibility(mBackToBookShelf);
        Typeface typeFace = Typefaces.get(this, getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        mBackToBookShelf.setTypeface(typeFace);
        mBackToBookShelf.setAllCaps(false);
        String currentLocale = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");
        if (currentLocale.equalsIgnoreCase("ar") || currentLocale.equalsIgnoreCase("hb") || currentLocale.equalsIgnoreCase("dr") || currentLocale.equalsIgnoreCase("ur") || currentLocale.equalsIgnoreCase("fa")) {
            // Right-to-left locales mirror the back arrow
            mBackToBookShelf.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
            mBackToBookShelf.setText(ShelfUIConstants.SHELF_SEARCH_BACK_ENABLE_TEXT);
            mBackToBookShelf.setScaleX(-1);
            mBackToBookShelf.setScaleY(1);
            mBackToBookShelf.setTranslationX(1);

        } else {
            mBackToBookShelf.setText(ShelfUIConstants.SHELF_SEARCH_BACK_ENABLE_TEXT);
            mBackToBookShelf.setTextDirection(View.TEXT_DIRECTION_LTR);
        }

        mBackToBookShelf.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));

        mMoreInfoTitle = (TextView) view.findViewById(R.id.profile_settings);
        if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
            mMoreInfoTitle.setText(getResources().getString(R.string.more_info_title) + " " + getResources().getString(R.string.navneet_bookshelf_book_category_ebook));
        } else if (mCurrBookSelected.getBookAssetType() != null) {
            if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("SCORM") && getResources().getBoolean(R.bool.is_wet_client)) {
                if (getResources().getBoolean(R.bool.is_it_worldbook)) {
                    mMoreInfoTitle.setText(getResources().getString(R.string.more_info_title) + " " + getResources().getString(R.string.bookshelf_book_category_ebook));
                } else {
                    mMoreInfoTitle.setText(getResources().getString(R.string.more_info_title) + " " + getResources().getString(R.string.wet_booktype_text));
                }
            } else {
                mMoreInfoTitle.setText(getResources().getString(R.string.more_info_title) + " " + getResources().getString(R.string.bookshelf_book_category_ebook));
            }
        } else {
            mMoreInfoTitle.setText(getResources().getString(R.string.more_info_title) + " " + getResources().getString(R.string.bookshelf_book_category_ebook));
        }
        mMoreInfoTitle.setTypeface(mTypeFace, Typeface.BOLD);

        mMoreInfoTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getTitleTextColor()));
        if (getResources().getBoolean(R.bool.is_it_worldbook) || getResources().getBoolean(R.bool.is_sadan_publishing)) {
            mTextBookType.setVisibility(View.GONE);
        } else {
            if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
                mTextBookType.setText(getResources().getString(R.string.navneet_bookshelf_book_category_ebook));
            } else if (getResources().getBoolean(R.bool.is_sonivy_client)) {
                mTextBookType.setText(getResources().getString(R.string.booktype_epub_caps));
            } else {
                mTextBookType.setText(getResources().getString(R.string.bookshelf_book_category_ebook));
            }
        }

        view.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getBackground()));
        mBackToBookShelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }


    public SpannableString customizeTextView(String text, int characters) {

        SpannableString ss = new SpannableString(text);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        ss.setSpan(boldSpan, 0, characters, 0);

        return ss;
    }

    private void setCustomTypeFace() {
        mMoreInfoTitle.setTypeface(customTypeFace);
        mTxtBookTitle.setTypeface(customTypeFace);
        mTextBookType.setTypeface(customTypeFace);
        mTxtAuthorName.setTypeface(customTypeFace);
        mTxtSize.setTypeface(customTypeFace);
        mTxtBookDescription.setTypeface(customTypeFace);
        mTxtBookTitle.setTypeface(customTypeFace);
        mBtnBookStatus.setTypeface(customTypeFace);
        mTvProgress.setTypeface(customTypeFace);
        mSeriesTitle.setTypeface(customTypeFace);
        mPublisherName.setTypeface(customTypeFace);
        mCopyRightYear.setTypeface(customTypeFace);
        mTextISBN.setTypeface(customTypeFace);
        mTextPages.setTypeface(customTypeFace);
        mTextInterestLevel.setTypeface(customTypeFace);
        mTextLexileMeasure.setTypeface(customTypeFace);
        mTextArLevel.setTypeface(customTypeFace);
        mTextDescriptionHeader.setTypeface(customTypeFace);
        mCategoryName.setTypeface(customTypeFace);
        mBookSubject.setTypeface(customTypeFace);
        mSingleBookCollection.setTypeface(customTypeFace);
        mPublisherYear.setTypeface(customTypeFace);
    }
}

package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.common.AccessibilityController;
import com.rentalio.kitaboocloud.common.CirclePageIndicator;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.enums.BookState;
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

public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener, DownloadListener,
        OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener,
        DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        OnDialogOkActionListner, AbsHListView.OnScrollListener

{

	private TextView mTxtBookTitle;
	private TextView mSkilllevel;
	private TextView mTxtBookDescription;
	private TextView mTxtAuthorName;
	private TextView mLanguage;
	private TextView mPublisherYear;
	private TextView mReferenceID;
	private TextView mTxtSize;
	private TextView mTxtBookType;
	private TextView mPublisherName;
	private TextView mSeriesTitle;
	private TextView mCopyRightYear;
	private TextView mTextISBN;
	private TextView mTextPages;
	private TextView mTextLexileMeasure;
	private CirclePageIndicator mPreviewIndicator;
	private TextView mTextArLevel;
	private TextView mDownloadprogressbaritem;
	private TextView mCategoryName;
	private TextView mTextInterestLevel;
	private TextView mBookSubject;
	private TextView singleBookCollection;

	private UserSettingVO mUserSettingVO;
	private LrImageLoader mLrImageLoader;

	private TextView mTvProgress;
	private Button mTextDeleteAllText, mTextDownLoadAllText;
	private TextView mTextCollectioHeader, mTextDescriptionHeader;

	LinearLayout layoutcollectionInnerListView, layoutcollectionHeader, layoutDottedLine;
	private TextView txtcollectionBookTitle;
	private ImageView collectionSelectedBookImage;
	private IBook mCurrBookCollectionBook;
	private TextView mBtnopen;
	private TextView mBtnArchive;
	private TextView mBtnStatistics;
	private Button mClose;
	private TextView mBookFavouriteIcon;
	private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();
	private InnerBookCollectionAdapter mInnerBookCollectionAdapter;

	private static Parcelable state;
	private IBook mOriginalCollectionBook;
	HListView mInnerBookCollectionList;
	private RelativeLayout mShadowContainer;
	private ImageView mStackImages;
	private boolean isInnerViewClicked = false;
	private IBook mCurrBookSelected;
	private String customBookID;
	private Context mContext;
	private BookCollectionCategoryExpandableAdapter adapter;

	
	public void selectBookForInfo(IBook mCurrBookCollectionBook) {
		try {
			if (!isInnerViewClicked) {
				// The collection book is replaced only on a top-level selection; when an inner
				// book of an open collection is clicked, the collection stays and only
				// mCurrBookSelected moves to the clicked book.
				this.mCurrBookCollectionBook = mCurrBookCollectionBook;

			}
			// From here two books are in play: mCurrBookSelected drives download state, thumbnail
			// and type label, while mCurrBookCollectionBook drives the metadata rows and the
			// collection list.
			mCurrBookSelected = mCurrBookCollectionBook;
			if (getResources().getBoolean(R.bool.is_ltpm_client)) {

				if (mCurrBookSelected.isBookDownloaded()) {
					mBtnopen.setVisibility(VISIBLE);
					mBtnopen.setText(getResources().getString(R.string.preview_archive_button));
					mBtnArchive.setVisibility(VISIBLE);
					mBtnArchive.setText(getResources().getString(R.string.preview_launch_button));
				} else {
					if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
						mDownloadprogressbaritem.setVisibility(VISIBLE);
						mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
					} else {
						mDownloadprogressbaritem.setVisibility(VISIBLE);
						mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
					}

				}
			}
			// The inner-book view is updated before the collection panel is hidden, so it can read
			// this layout while the selected book is shown.
			BookCollectionInnerBookView.updatePreviewInfo(mCurrBookSelected, this, customBookID);
			// All collection-only areas start hidden; the branches at the end show them again when
			// the book is a collection or an inner book was clicked.
			layoutcollectionInnerListView.setVisibility(View.GONE);
			layoutcollectionHeader.setVisibility(View.GONE);
			layoutDottedLine.setVisibility(View.GONE);

			if (getResources().getBoolean(R.bool.is_ltpm_client)) {
				mCurrBookCollectionBook.setDownloadStateListener(this);
			}
			if (!getResources().getBoolean(R.bool.is_it_worldbook) && !getResources().getBoolean(R.bool.is_IFSTA_client)
					&& !getResources().getBoolean(R.bool.is_willo_labs)) {
				// The skill level is appended straight after the title with no separator, and the
				// title length is passed as the span length, so only the title part is styled.
				SpannableString BookTitleColorSpan = customizeTextView(
						mCurrBookCollectionBook.getBookTitle() + mCurrBookCollectionBook.getClientSkillLevel(),
						mCurrBookCollectionBook.getBookTitle().length());
				mTxtBookTitle.setText(BookTitleColorSpan);
			} else {
				SpannableString BookTitleColorSpan = customizeTextView(mCurrBookCollectionBook.getBookTitle(),
						mCurrBookCollectionBook.getBookTitle().length());
				mTxtBookTitle.setText(BookTitleColorSpan);
			}
			if (mCurrBookSelected.isBookDownloaded()) {
				mStackImages.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
			} else {
				mStackImages.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
			}
			mStackImages
					.setContentDescription(mContext.getResources().getString(R.string.open_book_bookshelf_talk_back) + ", " + mTxtBookTitle.getText());
			AccessibilityController.setViewAccessibility(mBookFavouriteIcon);
			// The description is cleared first so a failure further down leaves no text from the
			// previously selected book; the real text is set near the end.
			mTxtBookDescription.setText("");
			if (getResources().getBoolean(R.bool.show_file_size_ondisk)) {
				if (mCurrBookCollectionBook.isBookDownloaded()) {
					if (mCurrBookCollectionBook.getBookCollections() != null
							&& mCurrBookCollectionBook.getBookCollections().size() > 0) {
						// These == and != tests compare references, not contents, so a "0.0"
						// string built at run time does not match them; a null size is what
						// reliably hides the row here.
						if (mCurrBookCollectionBook.getBookFileSize() == "0.0"
								|| mCurrBookCollectionBook.getBookFileSize() == null) {
							mTxtSize.setVisibility(View.GONE);
						}
						if (mCurrBookCollectionBook.getBookFileSize() != null
								&& !getResources().getBoolean(R.bool.is_it_worldbook)) {
							mTxtSize.setVisibility(View.VISIBLE);
							mTxtSize.setText(String.format(getResources().getString(R.string.download_package_filesize),
									mCurrBookCollectionBook.getBookFileSize()));
						} else {
							mTxtSize.setVisibility(View.GONE);
						}
					} else {
						if (mCurrBookCollectionBook.getBookFileSize() != "0.0"
								&& mCurrBookCollectionBook.getBookFileSize() != null) {
							if (mCurrBookCollectionBook.getBookFileSize() != null
									&& !getResources().getBoolean(R.bool.is_it_worldbook)) {
								SpannableString FileSpan = customizeTextView(
										String.format(getResources().getString(R.string.download_package_filesize),
												mCurrBookCollectionBook.getBookFileSize()),
										mCurrBookCollectionBook.getBookFileSize().length());
								mTxtSize.setText(FileSpan);
								mTxtSize.setVisibility(View.VISIBLE);
							} else {
								mTxtSize.setVisibility(View.GONE);
							}

						} else {
							mTxtSize.setVisibility(View.GONE);
						}
					}

					// Apart from worldbook clients, a downloaded book always ends with the size
					// row visible, whatever the branches above decided.
					if (!getResources().getBoolean(R.bool.is_it_worldbook)) {
						mTxtSize.setVisibility(View.VISIBLE);
					}
				} else {
					mTxtSize.setVisibility(View.GONE);
				}

			} else {
				mTxtSize.setVisibility(View.GONE);
			}

			// Skill level

			if (mCurrBookCollectionBook.getClientSkillLevel() != null
					&& !mCurrBookCollectionBook.getClientSkillLevel().isEmpty()) {
				SpannableString SkillLevel = customizeTextView(getResources().getString(R.string.skill_level) + " "
						+ mCurrBookCollectionBook.getClientSkillLevel(),
						mCurrBookCollectionBook.getClientSkillLevel().length());
				mSkilllevel.setText(SkillLevel);
				mSkilllevel.setVisibility(View.VISIBLE);
			} else {
				mSkilllevel.setVisibility(View.GONE);
			}

			// AUTHOR NAME

			if (!mCurrBookCollectionBook.getAuthorName().isEmpty()) {
				SpannableString BookAuthor = customizeTextView(
						getResources().getString(R.string.author_name) + " " + mCurrBookCollectionBook.getAuthorName(),
						mCurrBookCollectionBook.getAuthorName().length());
				mTxtAuthorName.setText(BookAuthor);
				// This call rewrites the text just set from the span, so the label direction
				// decides the final look.
				Utils.setTextWithLabelDirection(mContext, mTxtAuthorName, getResources().getString(R.string.author_name),mCurrBookCollectionBook.getAuthorName(),mCurrBookCollectionBook.getAuthorName().length());
				mTxtAuthorName.setVisibility(View.VISIBLE);
			} else {
				mTxtAuthorName.setVisibility(View.GONE);

			}

			if (mContext.getResources().getBoolean(R.bool.is_ltpm_client)|| mContext.getResources().getBoolean(R.bool.is_HENI_client)) {

				if (mCurrBookCollectionBook.getLanguage() != null
						&& !mCurrBookCollectionBook.getLanguage().isEmpty()) {

					Utils.setTextWithLabelDirection(mContext, mLanguage, getResources().getString(R.string.language),mCurrBookCollectionBook.getLanguage(),mCurrBookCollectionBook.getLanguage().length());
					mLanguage.setVisibility(View.VISIBLE);
				} else {
					mLanguage.setVisibility(View.GONE);
				}
			}
			// Series and publisher come first from the client fields; the getSeriesTitle and
			// getPublisherName blocks below can overwrite or hide the same two views.
			if (mCurrBookCollectionBook.getClientSeries() != null
					&& !mCurrBookCollectionBook.getClientSeries().isEmpty()) {
					Utils.setTextWithLabelDirection(mContext, mSeriesTitle, getResources().getString(R.string.series), mCurrBookCollectionBook.getClientSeries(), mCurrBookCollectionBook.getClientSeries().length());
				mSeriesTitle.setVisibility(View.VISIBLE);
			} else {
				mSeriesTitle.setVisibility(View.GONE);
			}

			if (mCurrBookCollectionBook.getClientPublisher() != null
					&& !mCurrBookCollectionBook.getClientPublisher().isEmpty()) {
				Utils.setTextWithLabelDirection(mContext, mPublisherName, getResources().getString(R.string.publisher_name), mCurrBookCollectionBook.getClientPublisher(),mCurrBookCollectionBook.getClientPublisher().length());
				mPublisherName.setVisibility(View.VISIBLE);
			} else {
				mPublisherName.setVisibility(View.GONE);
			}


			if (mCurrBookCollectionBook.getPublisherYear() != null
					&& !mCurrBookCollectionBook.getPublisherYear().isEmpty()) {
				Utils.setTextWithLabelDirection(mContext, mPublisherYear, getResources().getString(R.string.publish_year), mCurrBookCollectionBook.getPublisherYear(), mCurrBookCollectionBook.getPublisherYear().length());
				mPublisherYear.setVisibility(View.VISIBLE);
			} else {
				mPublisherYear.setVisibility(View.GONE);
			}

			if (mCurrBookCollectionBook.getClientReferenceId() != null
					&& !mCurrBookCollectionBook.getClientReferenceId().isEmpty()) {

				Utils.setTextWithLabelDirection(mContext, mReferenceID, getResources().getString(R.string.book_reference_id), mCurrBookCollectionBook.getClientReferenceId(), mCurrBookCollectionBook.getClientReferenceId().length());
				mReferenceID.setVisibility(View.VISIBLE);
			} else {
				mReferenceID.setVisibility(View.GONE);
			}

			if (mCurrBookCollectionBook.getSeriesTitle() != null
					&& !mCurrBookCollectionBook.getSeriesTitle().isEmpty()) {
				if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
					if (getResources().getBoolean(R.bool.is_HENI_client)){
						Utils.setTextWithLabelDirection(mContext, mSeriesTitle, getResources().getString(R.string.series), mCurrBookCollectionBook.getSeriesTitle(), mCurrBookCollectionBook.getSeriesTitle().length());
					}else{
						Utils.setTextWithLabelDirection(mContext, mSeriesTitle, getResources().getString(R.string.series_title), mCurrBookCollectionBook.getSeriesTitle(), mCurrBookCollectionBook.getSeriesTitle().length());
					}

					mSeriesTitle.setVisibility(View.VISIBLE);
				} else {
					mSeriesTitle.setVisibility(View.GONE);
				}

				// PublisherName

				if (mCurrBookCollectionBook.getPublisherName() != null
						&& !mCurrBookCollectionBook.getPublisherName().isEmpty()) {
					if (!getResources().getBoolean(R.bool.is_ltpm_client)) {

						Utils.setTextWithLabelDirection(mContext, mPublisherName, getResources().getString(R.string.publisher_name), mCurrBookCollectionBook.getPublisherName(),mCurrBookCollectionBook.getPublisherName().length());
						mPublisherName.setVisibility(View.VISIBLE);
					} else {
						mPublisherName.setVisibility(View.GONE);
					}

				} else {

					mPublisherName.setVisibility(View.GONE);
				}
			} else {
				// Without a series title the series row is hidden even if getClientSeries filled
				// it above, and the publisher row keeps whatever the client-publisher block set.
				mSeriesTitle.setVisibility(View.GONE);
			}
			if (mCurrBookCollectionBook.getCopyRightYear() != null
					&& !mCurrBookCollectionBook.getCopyRightYear().isEmpty()) {
				if (!getResources().getBoolean(R.bool.is_ltpm_client) && !getResources().getBoolean(R.bool.is_HENI_client)) {
					Utils.setTextWithLabelDirection(mContext, mCopyRightYear, getResources().getString(R.string.copy_right_year), mCurrBookCollectionBook.getCopyRightYear(),mCurrBookCollectionBook.getCopyRightYear().length());
					mCopyRightYear.setVisibility(View.VISIBLE);
				} else {
					mCopyRightYear.setVisibility(View.GONE);
				}

			} else {
				mCopyRightYear.setVisibility(View.GONE);
			}

			// Pages, lexile, subject, collection title, AR level, description header, interest
			// level, category and book type are updated only when an ISBN is present; without one
			// those views keep their state from the previous book.
			if (mCurrBookCollectionBook.getBookISBN()!=null && !mCurrBookCollectionBook.getBookISBN().isEmpty())
			{

				if (!getResources().getBoolean(R.bool.is_ltpm_client)) {

					SpannableString ISBNSpan = customizeTextView(
							getResources().getString(R.string.isbn) + " " + mCurrBookCollectionBook.getBookISBN(),
							mCurrBookCollectionBook.getBookISBN().length());
					mTextISBN.setText(ISBNSpan);
					if (!getResources().getBoolean(R.bool.is_AAO) && getResources().getBoolean(R.bool.disable_isbn_field)) {
						mTextISBN.setVisibility(View.GONE);
					} else {
						Utils.setTextWithLabelDirection(mContext, mTextISBN, getResources().getString(R.string.isbn), mCurrBookCollectionBook.getBookISBN(), mCurrBookCollectionBook.getBookISBN().length());
						if (getResources().getBoolean(R.bool.is_AAO)) {
							mTextISBN.setVisibility(View.GONE);
						}else{
							mTextISBN.setVisibility(View.VISIBLE);
						}

					}
				}

				if (mCurrBookCollectionBook.getMetaDataPages() != null
						&& !mCurrBookCollectionBook.getMetaDataPages().isEmpty()) {
					if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
						if (getResources().getBoolean(R.bool.is_HENI_client)){
							Utils.setTextWithLabelDirection(mContext, mTextPages, getResources().getString(R.string.page_count), mCurrBookCollectionBook.getMetaDataPages(), mCurrBookCollectionBook.getMetaDataPages().length());
						}else{
							Utils.setTextWithLabelDirection(mContext, mTextPages, getResources().getString(R.string.pages), mCurrBookCollectionBook.getMetaDataPages(), mCurrBookCollectionBook.getMetaDataPages().length());
						}
						mTextPages.setVisibility(View.VISIBLE);
					} else {
						mTextPages.setVisibility(View.GONE);
					}
				} else {
					mTextPages.setVisibility(View.GONE);
				}

				if (mCurrBookCollectionBook.getLexileMeasure() != null
						&& !mCurrBookCollectionBook.getLexileMeasure().isEmpty()) {
					if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
						Utils.setTextWithLabelDirection(mContext, mTextLexileMeasure, getResources().getString(R.string.lexile_measure), mCurrBookCollectionBook.getLexileMeasure(),mCurrBookCollectionBook.getLexileMeasure().length());
						mTextLexileMeasure.setVisibility(View.VISIBLE);
					} else {
						mTextLexileMeasure.setVisibility(View.GONE);
					}

				} else {
					mTextLexileMeasure.setVisibility(View.GONE);
				}


				// Subject

				if (mCurrBookCollectionBook.getBookSubject() != null
						&& !mCurrBookCollectionBook.getBookSubject().isEmpty()) {
					if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
						Utils.setTextWithLabelDirection(mContext, mBookSubject, getResources().getString(R.string.subject), mCurrBookCollectionBook.getBookSubject(),mCurrBookCollectionBook.getBookSubject().length());
						mBookSubject.setVisibility(View.VISIBLE);
					} else {
						mBookSubject.setVisibility(View.GONE);
					}


				} else {
					mBookSubject.setVisibility(View.GONE);
				}

				// For Collection Title;
				// singleBookCollection

				if (mCurrBookCollectionBook.getBookCollectionTitle() != null
						&& !mCurrBookCollectionBook.getBookCollectionTitle().isEmpty()) {
					if (!getResources().getBoolean(R.bool.is_ltpm_client) && !getResources().getBoolean(R.bool.is_change_companies)
							&& !getResources().getBoolean(R.bool.is_sherpacoaching) && !getResources().getBoolean(R.bool.is_eAssistclient)) {
						Utils.setTextWithLabelDirection(mContext,singleBookCollection,getResources().getString(R.string.my_collection),mCurrBookCollectionBook.getBookCollectionTitle(),mCurrBookCollectionBook.getBookCollectionTitle().length());
						// The collection title row is filled but left hidden in every branch.
						singleBookCollection.setVisibility(View.GONE);
					} else {
						singleBookCollection.setVisibility(View.GONE);
					}

				} else {
					singleBookCollection.setVisibility(View.GONE);
				}

				if (mCurrBookCollectionBook.getARLevel() != null
						&& !mCurrBookCollectionBook.getARLevel().isEmpty()) {
					if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
						Utils.setTextWithLabelDirection(mContext, mTextArLevel, getResources().getString(R.string.a_r_level), mCurrBookCollectionBook.getARLevel(), mCurrBookCollectionBook.getARLevel().length());
						mTextArLevel.setVisibility(View.VISIBLE);
					} else {
						mTextArLevel.setVisibility(View.GONE);
					}

				} else {
					mTextArLevel.setVisibility(View.GONE);
				}

				// Description header

				if (mCurrBookCollectionBook.getDescription() != null
						&& !mCurrBookCollectionBook.getDescription().isEmpty()) {
					if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
						mTextDescriptionHeader.setText(getResources().getString(R.string.description));
						mTextDescriptionHeader.setVisibility(View.VISIBLE);

					} else {
						mTextDescriptionHeader.setVisibility(View.GONE);
					}
				} else {
					mTextDescriptionHeader.setVisibility(View.GONE);
				}



				// Interest level

				if (mCurrBookCollectionBook.getInterestLevel() != null
						&& !mCurrBookCollectionBook.getInterestLevel().isEmpty()) {
					if (!getResources().getBoolean(R.bool.is_ltpm_client)) {

						Utils.setTextWithLabelDirection(mContext,mTextInterestLevel,getResources().getString(R.string.interest_level), mCurrBookCollectionBook.getInterestLevel(), mCurrBookCollectionBook.getInterestLevel().length());
						mTextInterestLevel.setVisibility(View.VISIBLE);

					} else {
						mTextInterestLevel.setVisibility(View.GONE);
					}
				} else {
					mTextInterestLevel.setVisibility(View.GONE);
				}

				if (mCurrBookCollectionBook.getCategoryName() != null
						&& !mCurrBookCollectionBook.getCategoryName().isEmpty()) {
					if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
						Utils.setTextWithLabelDirection(mContext, mCategoryName, getResources().getString(R.string.category_name), mCurrBookCollectionBook.getCategoryName(),mCurrBookCollectionBook.getCategoryName().length());
						mCategoryName.setVisibility(View.VISIBLE);
					} else {
						mCategoryName.setVisibility(View.GONE);
					}

				} else {
					mCategoryName.setVisibility(View.GONE);
				}


				// Client flags are tested in this order, so the first matching client decides the
				// label; a worldbook or sadan client hides the type row.
				if (mContext.getResources().getBoolean(R.bool.is_Oup_client)) {
					mTxtBookType.setText(getResources().getString(R.string.bookshelf_book_category_chapter));
					mTxtBookType.setAllCaps(false);
				} else if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
					mTxtBookType.setText(getResources().getString(R.string.bookshelf_book_category_digibook));
				} else if(getResources().getBoolean(R.bool.is_it_worldbook) || getResources().getBoolean(R.bool.is_sadan_publishing)){
					mTxtBookType.setVisibility(View.GONE);
				} else if (mCurrBookSelected != null) {
					if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB")) {
						if (getResources().getBoolean(R.bool.is_sonivy_client)){
							mTxtBookType.setAllCaps(true);
						}else {
							mTxtBookType.setAllCaps(false);
						}
						mTxtBookType.setText(getResources().getString(R.string.booktype_epub));
					}else if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("SCORM") &&
							getResources().getBoolean(R.bool.is_wet_client)) {
						mTxtBookType.setAllCaps(false);
						mTxtBookType.setText(getResources().getString(R.string.wet_booktype_text));
					}else {
						mTxtBookType.setAllCaps(true);
						// Each asset type check is independent; an asset type matching none of
						// them keeps the label from the previous book, shown in capitals.
						if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("HTMLWRAP")) {
							mTxtBookType.setText(getResources().getString(R.string.bookshelf_book_htmltype));
						}
						if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("BOOK")) {
							mTxtBookType.setText(getResources().getString(R.string.bookshelf_book_type));
						}
						if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("AUDIO")) {
							mTxtBookType.setText(getResources().getString(R.string.bookshelf_Audio_type));
						}
						if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("VIDEO")) {
							mTxtBookType.setText(getResources().getString(R.string.bookshelf_Video_type));
						}
						if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("SCORM")) {
							mTxtBookType.setText(getResources().getString(R.string.bookshelf_Scrom_type));
						}
					}

					mTxtBookType.setVisibility(View.VISIBLE);
				} else {
					mTxtBookType.setVisibility(View.GONE);
				}


			}  else {
				mTextISBN.setVisibility(View.GONE);
			}

			// Custom settings for as per client requirement.

			if (getResources().getBoolean(R.bool.is_hftp)) {
				mTextArLevel.setVisibility(View.GONE);
				mTextInterestLevel.setVisibility(View.GONE);
				mTextLexileMeasure.setVisibility(View.GONE);
				mCopyRightYear.setVisibility(View.GONE);
				mPublisherName.setVisibility(View.GONE);
				mSeriesTitle.setVisibility(View.GONE);
				mTextPages.setVisibility(View.GONE);
			} else if(mContext.getResources().getBoolean(R.bool.is_willo_labs)){
				mSeriesTitle.setVisibility(View.GONE);
				mPublisherName.setVisibility(View.GONE);
				mReferenceID.setVisibility(View.GONE);
				mCopyRightYear.setVisibility(View.GONE);
				mTextPages.setVisibility(View.GONE);
				mTextLexileMeasure.setVisibility(View.GONE);
				mTextArLevel.setVisibility(View.GONE);
				mTextInterestLevel.setVisibility(View.GONE);
			}

			// Set from the collection book, not the inner selection, so an inner book shows its
			// collection's description.
			mTxtBookDescription.setText(mCurrBookCollectionBook.getDescription());
			mBtnArchive.setVisibility(View.VISIBLE);
			mShadowContainer.setVisibility(View.VISIBLE);
			mPreviewIndicator.setVisibility(GONE);
			if (getResources().getBoolean(R.bool.is_ACEP_client)) {
				if (!mCurrBookCollectionBook.isBookDownloaded())
					mBtnStatistics.setVisibility(View.GONE);
				else {
					mBtnStatistics.setVisibility(View.VISIBLE);
				}
			} else {
				if (mContext.getResources().getBoolean(R.bool.show_analytics) && mCurrBookCollectionBook.IsClassAssociated()
						&& (mCurrBookCollectionBook.getBookAssetType().equalsIgnoreCase("EPUB")|| mCurrBookCollectionBook.getBookAssetType().equalsIgnoreCase("BOOK"))) {
					mBtnStatistics.setVisibility(View.VISIBLE);
				} else {
					mBtnStatistics.setVisibility(View.GONE);
				}
			}

			// A version mismatch counts as an update; getPreviousBookVersion() must not be null or
			// this throws into the outer catch.
			boolean isUpdateOrForcedUpdate = !mCurrBookCollectionBook.getPreviousBookVersion()
					.equalsIgnoreCase(mCurrBookCollectionBook.getUpdatedBookVersion());
			// A single downloaded book with a pending update is reset to NOT_STARTED; collections
			// keep their state.
			if (isUpdateOrForcedUpdate && mCurrBookCollectionBook.isBookDownloaded()
					&& mCurrBookCollectionBook.getBookCollections().size() <= 0) {
				mCurrBookSelected.setCurrentState(BookState.NOT_STARTED);
			}

			mCurrBookCollectionBook.setDownloadPreviewStateListener(this);


			// An empty collection leaves the shared static mCollectionArray holding the previous
			// collection's books, which the inner-view branch then counts.
			if (mCurrBookCollectionBook.getBookCollections().size() > 0) {
				mCollectionArray = mCurrBookCollectionBook.getBookCollections();
			}
			updateDownloadAllTxt();
			// setProgress takes special values: 100 of 100 means done, -2 a package already on
			// device, -3 an update pending, 0 not started. Some branches below repeat tests
			// already decided and can never be reached.
			if (mCurrBookCollectionBook.isBookDownloaded()) {
				if (!isUpdateOrForcedUpdate) {
					setProgress(100f, 100f);
				} else if (mCurrBookCollectionBook.IsPhysicalPackageAvailable() && !isUpdateOrForcedUpdate) {
					setProgress(-2f, 100f);
				} else if (isUpdateOrForcedUpdate) {
					setProgress(-3f, 100f);
				} else {
					setProgress(0, 100);
				}
			} else {
				// When an update is pending, -3 is always chosen, since the -2 test needs no
				// update.
				if (isUpdateOrForcedUpdate) {
					if (mCurrBookCollectionBook.IsPhysicalPackageAvailable() && !isUpdateOrForcedUpdate) {
						setProgress(-2f, 100f);
					} else if (isUpdateOrForcedUpdate) {
						setProgress(-3f, 100f);
					} else {
						setProgress(0, 100);
					}
				} else if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
					setProgress(-2f, 100f);
				} else {
					setProgress(0, 100);
				}
			}
			// Preview loading failures are logged only, so the rest of the panel still updates.
			try {
				checkForBookPreviews(mCurrBookCollectionBook);
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			// An inner book was clicked: show its own thumbnail, falling back to the collection's,
			// and keep the collection list open around it.
			if (isInnerViewClicked) {
				mLrImageLoader = new LrImageLoader(mContext);

				if (mCurrBookSelected != null && mCurrBookSelected.getThumbURI() != null
						&& !mCurrBookSelected.getThumbURI().isEmpty()) {

					mLrImageLoader.display(mCurrBookSelected.getBookID(), mCurrBookSelected.getThumbURI(),
							mStackImages, R.drawable.placeholder);
				} else {
					if (mCurrBookCollectionBook != null && mCurrBookCollectionBook.getThumbURI() != null
							&& !mCurrBookCollectionBook.getThumbURI().isEmpty())

						mLrImageLoader.display(mCurrBookCollectionBook.getBookID(),
								mCurrBookCollectionBook.getThumbURI(), mStackImages, R.drawable.placeholder);

				}
				mTextCollectioHeader.setText(Utils
						.convertString(mContext,getResources().getString(R.string.text_collection_lebel) + " : " + mCollectionArray.size()));
				// Delete All is made clickable only if at least one book in the collection is
				// downloaded; the colour signals the same state. An empty array counts as none
				// downloaded.
				boolean isAnyDownloadedBook = false;
				for (IBook mBook : mCollectionArray) {
					if (mBook.isBookDownloaded()) {
						isAnyDownloadedBook=true;
					}
				}

				if(isAnyDownloadedBook){
					mTextDeleteAllText.setClickable(true);
					mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
							.getCollection().getLinkTextColorDownload()));
				}
				else{
					mTextDeleteAllText.setClickable(false);
				mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
						.getCollection().getLinkTextColorActivated()));
				}

				// The list scroll position is saved in a static field so it survives the adapter
				// being rebuilt.
				state = mInnerBookCollectionList.onSaveInstanceState();
				mInnerBookCollectionAdapter.setSelectedItem(mCurrBookSelected);
				txtcollectionBookTitle.setText(mCurrBookCollectionBook.getBookCollectionTitle());
				layoutcollectionInnerListView.setVisibility(View.VISIBLE);
				// mUserSettingVO and the theme colours must be set and parseable by
				// Color.parseColor, or this throws and the outer catch skips the remaining header
				// setup.
				layoutDottedLine.setBackgroundColor(Color.parseColor(mUserSettingVO.getBookCollectionBackground()));
				layoutcollectionHeader.setVisibility(View.VISIBLE);
				layoutDottedLine.setVisibility(View.GONE);
				mInnerBookCollectionList.setVisibility(View.VISIBLE);
				mTextCollectioHeader.setVisibility(View.VISIBLE);
				mClose.setVisibility(View.INVISIBLE);
			}

			else if (mCurrBookCollectionBook.getBookCollections().size() > 0) {
				mLrImageLoader = new LrImageLoader(mContext);
				if (mOriginalCollectionBook != null && mOriginalCollectionBook.getBookCollectionThumbnail() != null
						&& !mOriginalCollectionBook.getBookCollectionThumbnail().isEmpty()) {

					mLrImageLoader.display(mOriginalCollectionBook.getBookID(),
							mOriginalCollectionBook.getBookCollectionThumbnail(), collectionSelectedBookImage,
							R.drawable.placeholder);
				} else {
					if (mCurrBookCollectionBook != null && mCurrBookCollectionBook.getBookCollectionThumbnail() != null
							&& !mCurrBookCollectionBook.getBookCollectionThumbnail().isEmpty())
						mLrImageLoader.display(mCurrBookCollectionBook.getBookID(),
								mCurrBookCollectionBook.getBookCollectionThumbnail(), collectionSelectedBookImage,
								R.drawable.placeholder);
				}

				txtcollectionBookTitle.setText(mCurrBookCollectionBook.getBookCollectionTitle());
				mTvProgress.setVisibility(View.GONE);
				mTextCollectioHeader.setVisibility(View.VISIBLE);
				mTextCollectioHeader.setText(
						getResources().getString(R.string.text_collection_lebel) + " : " + mCollectionArray.size());
				layoutcollectionInnerListView.setVisibility(View.VISIBLE);
				mClose.setVisibility(View.GONE);
				layoutcollectionHeader.setVisibility(View.VISIBLE);
				layoutDottedLine.setVisibility(View.GONE);
				mInnerBookCollectionList.setVisibility(View.VISIBLE);
				// The adapter is rebuilt only when no LMS custom book id is set; otherwise the
				// existing adapter and list stay.
				if (GlobalDataManager.getInstance().getLmsCustomBookID().isEmpty()) {
					mInnerBookCollectionAdapter = new InnerBookCollectionAdapter(mCollectionArray, mContext, this,
							customBookID);
					mInnerBookCollectionList.setAdapter(mInnerBookCollectionAdapter);
				}
				// Remembers this collection so its thumbnail is kept when an inner book later
				// replaces the selection, then selects the first inner book.
				if (this.mCurrBookCollectionBook != null) {
					mOriginalCollectionBook = this.mCurrBookCollectionBook;
					selectCollectionInnerBookFirstTime(this.mCurrBookCollectionBook);
				}

			} else {
				// A plain book outside any collection: only its thumbnail is shown and the
				// collection controls stay hidden.
				mLrImageLoader = new LrImageLoader(mContext);

				if (mCurrBookSelected != null && mCurrBookSelected.getThumbURI() != null
						&& !mCurrBookSelected.getThumbURI().isEmpty()) {
					mLrImageLoader.display(mCurrBookSelected.getBookID(), mCurrBookSelected.getThumbURI(),
							mStackImages, R.drawable.placeholder);
				} else {
					if (mCurrBookCollectionBook != null && mCurrBookCollectionBook.getThumbURI() != null
							&& !mCurrBookCollectionBook.getThumbURI().isEmpty())

						mLrImageLoader.display(mCurrBookCollectionBook.getBookID(),
								mCurrBookCollectionBook.getThumbURI(), mStackImages, R.drawable.placeholder);

				}
				mTextDownLoadAllText.setVisibility(View.GONE);
				mInnerBookCollectionList.setVisibility(View.GONE);
				mTextCollectioHeader.setVisibility(View.GONE);

			}


		} catch (Exception e) {
			e.printStackTrace();

		}
	}

}

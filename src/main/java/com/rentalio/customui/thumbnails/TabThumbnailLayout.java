/*
 * A list item view that shows one thumbnail entry, either as a chapter header or as one or two
 * page images. setData rebuilds the image folder path through initView, loads each page image from
 * a local file with Picasso, and writes folio labels. It marks active pages with the theme's panel
 * color and sizes the item, doubling the width for two-page spreads.
 */
package com.rentalio.customui.thumbnails;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * view used to bind enterprise thumbnail view with values
 */
public class TabThumbnailLayout extends FrameLayout {
	LayoutInflater inflater;
	View contentView;
	private String folderPath;
	private Typeface pageTypeface;
	private Context context;

	/**
	 * Relative folder under the book folder; initView adds it after a separator and ends it with
	 * the "page_" file prefix.
	 */
	public static final String THUMBNAIL_PATH = "assets/images/thumbnails/";

	/**
	 * constructor to initialize class with default context
	 * 
	 * @param context
	 */
	public TabThumbnailLayout(Context context) {
		super(context);
		this.context = context;
		initLayout();

	}

	/**
	 * constructor to initialize class with custom attributes
	 *
	 * @param context context fo thumbnail layout
	 * @param attrs attributeset within thumbnail item
	 */
	public TabThumbnailLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initLayout();
	}

	/** initialize view */
	private void initLayout() {
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.enterprise_image_thumb_view, this);
		// Typeface used for the bold folio labels under each page image.
		pageTypeface = Typefaces.get(context, context.getResources().getString(R.string.text_font_file));
	}

	public static String getBookFolderPathCompat(String parentPath) {
		File bookFolderWithLibraryName = new File(parentPath);
		if (bookFolderWithLibraryName.exists()) {

			return parentPath;
		} else {
			return parentPath;
		}
	}

	public void initView(String _path) {
		// A path "/books/42" gives "/books/42/assets/images/thumbnails/page_"; setData then
		// appends the page ID and extension, e.g. page_7 plus ".jpg".
		this.folderPath = getBookFolderPathCompat(_path) + File.separator + THUMBNAIL_PATH + "page_";
	}

	/**
	 * set thumnail data with responsive orientation
	 * 
	 * @param pageVo vo model item with page specific details
	 * @param bookId path of the book folder
	 * @param extension file extension
	 * @param isActive flag for active thumbnail
	 */
	public void setData(ThumbnailVO pageVo, String bookId, String extension, boolean isActive,boolean isRightActive, ThemeUserSettingVo themeSettings) {

		LinearLayout chapterView = (LinearLayout) contentView.findViewById(R.id.chapter_layout);
		RelativeLayout thumbnailsHolder = (RelativeLayout) contentView.findViewById(R.id.thumbnails_holder);
		RelativeLayout pageHolder_1 = (RelativeLayout) thumbnailsHolder.findViewById(R.id.thumb_layout_1);
		RelativeLayout pageHolder_2 = (RelativeLayout) thumbnailsHolder.findViewById(R.id.thumb_layout_2);
		View verticalView= (View) findViewById(R.id.verticalView);
		TextView chaptNo = (TextView) chapterView.findViewById(R.id.txtchapterNO);
		TextView chaperName = (TextView) chapterView.findViewById(R.id.txtchapterName);
		ImageView thumb1 = (ImageView) pageHolder_1.findViewById(R.id.thumbView);
		TextView currPage1 = (TextView) pageHolder_1.findViewById(R.id.tpageView);
		FrameLayout containerThumb1 = (FrameLayout) pageHolder_1.findViewById(R.id.textcontainer);
		ImageView thumb2 = (ImageView) pageHolder_2.findViewById(R.id.thumbView);
		TextView currPage2 = (TextView) pageHolder_2.findViewById(R.id.tpageView);
		FrameLayout containerThumb2 = (FrameLayout) pageHolder_2.findViewById(R.id.textcontainer);

		// Visibility is reset first so that settings from an earlier setData call on this view
		// don't carry over into the branches below.
		thumbnailsHolder.setVisibility(View.VISIBLE);
		chapterView.setVisibility(View.VISIBLE);
		pageHolder_2.setVisibility(View.VISIBLE);


		// The bookId argument is used as the book's folder path.
		initView(bookId);
		chaptNo.setTextColor(Color.parseColor(themeSettings.get_reader_thumbnail_panel_color()));
		chaperName.setTextColor(Color.parseColor(themeSettings.get_reader_thumbnail_panel_color()));
		chaperName.setTypeface(null, Typeface.BOLD);
		chaptNo.setText(pageVo.getChapterNumber() + "");
		chaperName.setText(pageVo.getChapterName());
		// The divider is hidden, though it keeps its space, only for chapter 1.
		if(0 == pageVo.getChapterNumber()-1){
			verticalView.setVisibility(View.INVISIBLE);
		}else{
			verticalView.setVisibility(View.VISIBLE);
		}
		// A chapter entry shows only its header, at the single-item size.
		if (pageVo.getIsChapter()) {
			thumbnailsHolder.setVisibility(View.GONE);
			chapterView.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int) (getResources().getDimension(R.dimen.book_gallery_thumbnail_item_width)),
					((int) (getResources().getDimension(R.dimen.book_gallery_thumbnail_item_height))));
			contentView.setLayoutParams(param);
		} else {

			chapterView.setVisibility(View.GONE);
			thumbnailsHolder.setVisibility(View.VISIBLE);
			// A single-page entry hides the second holder and shows one image and one folio label.
			if (pageVo.getPageColl() != null && pageVo.getPageColl().length == 1) {
				pageHolder_2.setVisibility(View.GONE);
				Picasso.get().load(new File(folderPath + pageVo.getPageColl()[0].getPageID() + extension)).tag(getContext()).into(thumb1);
				// Displays the pageStart
				currPage1.setText(pageVo.getPageColl()[0].getFolioID());
				currPage1.setTextColor(Color.parseColor(themeSettings.get_reader_thumbnail_panel_color()));
				currPage1.setTypeface(pageTypeface, Typeface.BOLD);
				// A set isActive frames the holder in the panel color; otherwise background 0
				// makes it transparent. isRightActive also frames it, so either flag highlights a
				// lone page.
				if (isActive) {
					containerThumb1.setBackgroundColor(getResources().getColor(R.color.Thumb));
					pageHolder_1.setBackgroundColor(Color.parseColor(themeSettings.get_reader_thumbnail_panel_color()));
				} else {
					containerThumb1.setBackgroundColor(getResources().getColor(R.color.Thumb));
					pageHolder_1.setBackgroundColor(0);
				}
				if (pageVo.getPageColl().length == 1 && isRightActive) {
					if (isRightActive) {
						containerThumb1.setBackgroundColor(getResources().getColor(R.color.Thumb));
						pageHolder_1.setBackgroundColor(Color.parseColor(themeSettings.get_reader_thumbnail_panel_color()));
					} else {
						containerThumb1.setBackgroundColor(getResources().getColor(R.color.Thumb));
						pageHolder_1.setBackgroundColor(0);
					}
				}
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(((int) (getResources().getDimension(R.dimen.book_gallery_thumbnail_item_width))),
						((int) (getResources().getDimension(R.dimen.book_gallery_thumbnail_item_height))));
				contentView.setLayoutParams(param);
			}
			// In a spread, each half is highlighted on its own flag: isActive for the left page,
			// isRightActive for the right.
			if (pageVo.getPageColl() != null && pageVo.getPageColl().length == 2) {
				pageHolder_2.setVisibility(View.VISIBLE);
				Picasso.get().load(new File(folderPath + pageVo.getPageColl()[0].getPageID() + extension)).tag(getContext()).into(thumb1);
				currPage1.setText(pageVo.getPageColl()[0].getFolioID());
				currPage1.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
				currPage1.setTypeface(pageTypeface, Typeface.BOLD);
				Picasso.get().load(new File(folderPath + pageVo.getPageColl()[1].getPageID() + extension)).tag(getContext()).into(thumb2);
				currPage2.setText(pageVo.getPageColl()[1].getFolioID());
				currPage2.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
				currPage2.setTypeface(pageTypeface, Typeface.BOLD);
				containerThumb1.setBackgroundColor(getResources().getColor(R.color.Thumb));
				pageHolder_1.setBackgroundColor(isActive ? Color.parseColor(themeSettings.get_reader_thumbnail_panel_color()) : 0);
				containerThumb2.setBackgroundColor(getResources().getColor(R.color.Thumb));
				pageHolder_2.setBackgroundColor(isRightActive ? Color.parseColor(themeSettings.get_reader_thumbnail_panel_color()) : 0);
				// The item is twice the single width to fit both pages. A page collection that is
				// null or of any other length sets no images and keeps the previous layout params.
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(((int) (getResources().getDimension(R.dimen.book_gallery_thumbnail_item_width))) * 2,
						((int) (getResources().getDimension(R.dimen.book_gallery_thumbnail_item_height))));
				contentView.setLayoutParams(param);
			}
		}
	}
}

/*
 * A thumbnail cell for the grid: it inflates image_thumb_view into itself, shows the item's folio
 * ID as a label and loads the thumbnail image from disk with Picasso. setData resolves the image
 * file through getBookFolderPathCompat. setSelected recolours the label and image backgrounds from
 * the theme colours passed to either constructor.
 */
package com.rentalio.customui.thumbnails;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;
import com.squareup.picasso.Picasso;

import java.io.File;

/** Class for inflating layout for Thumbnail Item*/
public class MobileThumbLayout extends FrameLayout {

	private ImageView thumbImageView;
	private TextView pageLabel;
	private RelativeLayout imageContainer;
	private FrameLayout textContainer;
	private ThemeUserSettingVo userSettings;
	private String imagePath;
	View rootView;
	public static final String THUMBNAIL_PATH = "assets/images/thumbnails/";

	public MobileThumbLayout(Context context,ThemeUserSettingVo userSettings) {
		super(context);
		this.userSettings = userSettings;
		rootView = LayoutInflater.from(getContext()).inflate(
				R.layout.image_thumb_view, this);
		thumbImageView = (ImageView) findViewById(R.id.thumbView);
		pageLabel = (TextView) findViewById(R.id.tpageView);
		
		textContainer = (FrameLayout) findViewById(R.id.textcontainer);
		imageContainer = (RelativeLayout)findViewById(R.id.imageContainer);
	}

	/**
	 * Tries path plus page ID plus extension, then path plus folio ID plus extension, and returns
	 * the first file that exists, or else path alone. With "/b/", page 12, folio "iv" and ".png",
	 * "/b/12.png" is used if present, then "/b/iv.png".
	 */
	public static String getBookFolderPathCompat(String path, ThumbnailVO item,
			String extension) {
		File folder = new File(path + item.getPageID() + extension);
		if (folder.exists()) {
			return path + item.getPageID() + extension;
		}
		folder = new File(path + item.getFolioID() + extension);
		if (folder.exists()) {
			return path + item.getFolioID() + extension;
		}
		return path;
	}

	public void setData(String path, ThumbnailVO item, String isTablet) {
		pageLabel.setText(item.getFolioID());
		// The isTablet argument is used as the file extension in the lookup.
		imagePath = MobileThumbLayout.getBookFolderPathCompat(path, item, isTablet);

		// Setting a transparent image first keeps a reused cell from showing its previous
		// thumbnail while the new one loads. The request is tagged with the context and scaled to
		// fit inside a square as wide as the thumbnail width dimension.
		thumbImageView.setImageResource(R.drawable.transparent);
		Picasso.get().
		load(new File(imagePath))
		.centerInside()
		.tag(getContext())
		.resize((int)getResources().getDimension(R.dimen.book_gallery_thumbnail_item_width),
				(int)getResources().getDimension(R.dimen.book_gallery_thumbnail_item_width)).into(thumbImageView);
		
	}

	@Override
	public void setSelected(boolean selected) {
		// Selected cells get the selection colour behind the label and the tab colour behind the
		// image. Unselected cells get the panel background at alpha 200 of 255 and a transparent
		// image area. The label colour is the same in both states.
		if(selected){
			textContainer.setBackgroundColor(Color.parseColor(userSettings.get_reader_thumbnail_panel_selection()));
			imageContainer.setBackgroundColor(Color.parseColor(userSettings.get_reader_tab_color()));
		}else{
			textContainer.setBackgroundColor(Color.parseColor(userSettings.get_reader_thumbnail_panel_background()));
			textContainer.getBackground().setAlpha(200);
			imageContainer.setBackgroundColor(Color.TRANSPARENT);
		}
		pageLabel.setTextColor(Color.parseColor(userSettings.get_reader_thumbnail_panel_color()));
	}
	
	/**
	 * This constructor also looks up textContainer and imageContainer, which setSelected uses.
	 */
	public MobileThumbLayout(Context context, AttributeSet attrs,ThemeUserSettingVo userSettings) {
		super(context, attrs);
		this.userSettings = userSettings;
		rootView = LayoutInflater.from(getContext()).inflate(
				R.layout.image_thumb_view, this);
		thumbImageView = (ImageView) findViewById(R.id.thumbView);
		pageLabel = (TextView) findViewById(R.id.tpageView);
		textContainer = (FrameLayout) findViewById(R.id.textcontainer);
		imageContainer = (RelativeLayout)findViewById(R.id.imageContainer);
	}
	
}

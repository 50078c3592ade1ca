/*
 * Supplies slide views to a ViewPager. Each page inflates a layout, decodes its image scaled to
 * the screen size, and shows a caption found by the image's file name. Views are mirrored for
 * right-to-left languages, and destroyItem removes the view that instantiateItem added.
 */
package reader.fixedpages;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.pagelinks.BitmapLoader;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.R;

import java.io.File;
import java.util.Hashtable;

/**
 * Adapter to provide dynamic content to the ViewPager for getting the slides
 * view.
 *
 */
public class SlideshowAdapter extends PagerAdapter {

	Context context;
	/**
	 * Image paths. They are full paths when absolutePaths is true; otherwise they are relative to
	 * the book folder.
	 */
	private String[] pages;
	boolean absolutePaths;
	/**
	 * Maps a file name, the text after the last '/', to its caption. An empty caption hides the
	 * caption view.
	 */
	Hashtable captions;
	private long bookId;
	private String  bookFormat;


	/**
	 * Constructor to receive the details of the ViewPager to be created from
	 * the calling class object.
	 */
	public SlideshowAdapter(Context context, String[] pages, boolean absolutePaths, Hashtable captions,long id,String  bookFormat ) {
		this.context = context;
		this.pages = pages;
		this.absolutePaths = absolutePaths;
		this.captions = captions;
		this.bookId = id;
		this.bookFormat=bookFormat;
	}

	@Override
	public int getCount() {
		// The pages array must not be null, or this throws a NullPointerException.
		return pages.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the view itself, because instantiateItem returns the view it added.
		return (view == object);
	}

// Instantiates the layout to be displayed in each of the page of the viewPager.
	@Override
	public View instantiateItem(View container, int position) {
		// Stays null if an IndexOutOfBoundsException is caught, and that null is returned as the
		// page key.
		View itemView=null;
		try {
			WindowManager windowManager = (WindowManager) container.getContext().getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();

			// The display width and height in pixels become the target size for decoding the
			// bitmap.
			windowManager.getDefaultDisplay().getMetrics(metrics);

		// Inflated without a parent. It is attached to the pager further down with addView at
		// index 0.
		itemView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.slideshow_item, null);
			itemView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			/*
			 * Image and caption views of the slide.
			 */
			ImageView imageView = (ImageView) itemView
					.findViewById(R.id.imagelayout);
			TextView textView = (TextView) itemView.findViewById(R.id.tvcaption);

			// For a right-to-left layout, or for the "ar" or "hb" language, the image and caption
			// are rotated 180 degrees about the Y axis, which mirrors them horizontally.
			if (SDKManager.getInstance().isThisRTLLayout() || SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar") || SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("hb")) {

				imageView.setRotationY(180);
				textView.setRotationY(180);
			} else {

				imageView.setRotationY(0);
				textView.setRotationY(0);
			}
			// Built from the book id and format plus a separator. It is only used when the page
			// paths are relative.
			String tempBookPath =  Utils.getBookFolderPathCompat(""+bookId, bookFormat) + File.separator;

			if (absolutePaths) {
				imageView.setImageBitmap(BitmapLoader.decodeScaledBitmap(context, pages[position], metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888, bookFormat));
			} else {
				BitmapLoader.loadBitmap(tempBookPath + pages[position]);
				imageView.setImageBitmap(BitmapLoader.decodeScaledBitmap(context, tempBookPath + pages[position], metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888, bookFormat));
			}

			final String searchString = "/";
			// Example: "images/p1.jpg" has its last '/' at 6, so the key is "p1.jpg". A path with
			// no '/' gives -1 + 1 = 0, so the whole path becomes the key.
			int searchStringPos = pages[position].lastIndexOf(searchString);
			String keyString = pages[position].substring(
					searchStringPos + searchString.length(), pages[position].length());

			if (captions.containsKey(keyString)) {
				// Calls toString on the stored value, so a null value would throw here; that
				// exception is not caught.
				if (TextUtils.isEmpty(captions.get(keyString).toString())) {
					textView.setVisibility(View.GONE);
				} else {
					textView.setVisibility(View.VISIBLE);
					textView.setText(captions.get(keyString).toString());

					if (SDKManager.getInstance().isThisRTLLayout() || SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar") || SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("hb")) {
						// Aligns the caption to the end side when the layout is right-to-left.
						textView.setGravity(Gravity.END);
					} else {
						textView.setGravity(Gravity.START);
					}
				}
			} else {
				textView.setVisibility(View.GONE);
			}

			((ViewPager) container).addView(itemView, 0);
		}catch(IndexOutOfBoundsException e )
		{

		}
		return itemView;
	}

	/**
	 * The object passed in is the view returned by instantiateItem, so it can be cast and removed
	 * directly.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewGroup) container).removeView((View) object);
		System.gc();
	}
}

/*
 * getView reuses or builds a MobileThumbLayout and hands it the book folder's thumbnail prefix,
 * the page's ThumbnailVO and the .png extension. It then marks the layout when its position equals
 * currentPageIndex. setdata replaces list, current page and settings without notifying, so the
 * caller refreshes the grid after it. The settings are passed only to layouts built after that.
 */
package com.rentalio.customui.thumbnails;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid adapter of the page thumbnails on the phone: one MobileThumbLayout a page, showing the
 * page's thumbnail image from the book folder and its folio label; the page on screen is marked.
 */
public class MobileThumbnailsAdapter extends BaseAdapter {

	private static final String THUMBNAIL_EXTENSION = ".png";

	private Context context;
	private ArrayList<ThumbnailVO> thumbnails;
	private ThemeUserSettingVo userSettings;
	/**
	 * -1 marks no page until setdata gives an index.
	 */
	private int currentPageIndex = -1;

	public MobileThumbnailsAdapter(Context context, ArrayList<ThumbnailVO> thumbnails, ThemeUserSettingVo userSettings) {
		this.context = context;
		this.thumbnails = thumbnails != null ? thumbnails : new ArrayList<ThumbnailVO>();
		this.userSettings = userSettings;
	}

	public void setdata(ArrayList<ThumbnailVO> thumbnails, int currentPageIndex, ThemeUserSettingVo userSettings) {
		this.thumbnails = thumbnails != null ? thumbnails : new ArrayList<ThumbnailVO>();
		this.currentPageIndex = currentPageIndex;
		this.userSettings = userSettings;
	}

	@Override
	public int getCount() {
		return thumbnails.size();
	}

	@Override
	public Object getItem(int position) {
		return thumbnails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MobileThumbLayout layout = convertView instanceof MobileThumbLayout ? (MobileThumbLayout) convertView
				: new MobileThumbLayout(context, userSettings);
		// Rebuilt on each call from SDKManager's current book path, so a change of book path shows
		// on the next redraw.
		String folder = SDKManager.getInstance().getBookPath() + File.separator + MobileThumbLayout.THUMBNAIL_PATH + "page_";
		layout.setData(folder, thumbnails.get(position), THUMBNAIL_EXTENSION);
		layout.setSelected(position == currentPageIndex);
		return layout;
	}
}

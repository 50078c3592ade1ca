/*
 * Shows a list of links in a popup that drops down beneath an anchor view. The caller passes the
 * list to setData, and showHidePopup toggles the popup, sizing its height by how many links there
 * are. LinkAdapter draws each row as a font glyph plus the link's tooltip. Tapping a row hands
 * that LinkVO to the OnMarkupIconClicked listener and closes the popup. A broadcast receiver
 * registered in the constructor closes the popup on configuration-change or home broadcasts, and
 * destroy unregisters it.
 */
package com.rentalio.bookreader.views.link;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.bookreader.factory.LinkFactory;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.Utils;

import java.util.ArrayList;

public class MultiLinkPopup implements IDestroyable, AdapterView.OnItemClickListener {
	private Context context;
	private ArrayList<LinkVO> links;
	private String title;
	private ListView listView;
	private Typeface typeface;
	private LinkAdapter adapter;
	private PopupWindow popupWindow;
	private OnMarkupIconClicked listener;
	RelativeLayout holderLayout;
	private View holderView;
	/**
	 * Base width before scaling; initView multiplies it by densityDpi / BASE_DPI, so a screen at
	 * twice BASE_DPI turns 250 into 500 pixels.
	 */
	int popupWidth = 250;
	/**
	 * Holds densityDpi, a dots-per-inch count, not the fractional density scale.
	 */
	float density;

	public MultiLinkPopup(Context context) {
		this.context = context;
		initView(context);
		loadTypeface();
		// The Context must implement OnMarkupIconClicked; otherwise this cast throws
		// ClassCastException during construction.
		setListner((OnMarkupIconClicked) context);
	}

	private void initView(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		density = metrics.densityDpi;
		// Both factors are made float so the ratio is not truncated by integer division before the
		// cast back to int.
		popupWidth = (int) (popupWidth * (density * 1.0f / (PlayerUIConstants.BASE_DPI * 1.0f)));
		holderView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.multilink_holder, null);

		// The starting height is 0.88 of the width, the same size showHidePopup uses for three or
		// more links.
		popupWindow = new PopupWindow(holderView, popupWidth,
				(int) (popupWidth * 0.88f)
		);
		popupWindow.setContentView(holderView);

		listView = holderView.findViewById(R.id.multi_link_listview);

		holderLayout = holderView.findViewById(R.id.holderlayout);
		holderLayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"),
				new float[]{2f,2f,2f,2f,2f,2f,2f,2f},
				2, this.context.getResources().getColor(R.color.kitaboo_main_color)));

		listView.setDivider(new ColorDrawable(this.context.getResources().getColor(R.color.list_divider_color)));
		listView.setDividerHeight(1);
		listView.setOnItemClickListener(this);
		// Outside-touchable and focusable, together with the background drawable set below, let a
		// tap outside the popup or the back key close it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		adapter = new LinkAdapter(this.context);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// Only broadcasts whose action equals one of these two strings reach configReceiver, and
		// each of them closes the popup.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.CONFIGURATION_CHANGED");
		intentFilter.addAction("android.intent.category.HOME");
		// From Android 13 the export flag is passed explicitly, so the receiver is registered
		// without being exported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.context.registerReceiver(configReceiver, intentFilter,Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.context.registerReceiver(configReceiver, intentFilter);
		}
	}

	/**
	 * The glyph font comes from the configured font path when that path is non-null and non-empty;
	 * otherwise the bundled kitabooread.ttf is used. The constructor loads it before any row is
	 * drawn, because getView applies it to each newly inflated row.
	 */
	private void loadTypeface() {
		String fontFilePath = com.rentalio.commons.utils.Utils.getFontFilePath();
		if (fontFilePath != null && !fontFilePath.isEmpty()) {
			typeface = Typefaces.get(context, fontFilePath);
		} else {
		typeface = Typefaces.get(context, "kitabooread.ttf");
		}
	}

	@Override
	public void destroy() {
		// Unregistering sits inside the null check, and popupWindow is set to null afterwards, so
		// a second destroy does not unregister again. The other public methods use popupWindow
		// without a null check, so they must not be called after destroy.
		if (popupWindow != null) {
			popupWindow.dismiss();
			context.unregisterReceiver(configReceiver);
		}
		popupWindow = null;
		holderView = null;
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	/**
	 * btnID is ignored; every call simply closes the popup.
	 */
	public void onClick(int btnID) {
		popupWindow.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (listView != null) {
			// position indexes the same list that setData gave the adapter, so the listener
			// receives exactly the LinkVO shown in the tapped row.
			listener.OnMarkupClick(links.get(position), null);
			popupWindow.dismiss();
		}
	}

	/**
	 * The list is stored by reference, not copied, and shared with the adapter. Setting the
	 * adapter again makes the ListView rebuild its rows. This must be called before showHidePopup,
	 * which reads links.size().
	 */
	public void setData(ArrayList<LinkVO> links, String title) {
		this.links = links;
		this.title = title;
		adapter.setLinks(links);
		listView.setAdapter(adapter);
	}

	public void setHidePopup() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}

	}

	public void setListner(OnMarkupIconClicked listener) {
		this.listener = listener;
	}

	/**
	 * Toggles the popup: a showing popup is closed, otherwise it is resized and shown. With
	 * popupWidth 500, one link gives (int)(290.0)/2 = 145 pixels of height, two links give 290,
	 * and three or more give 440. An empty list falls into the last branch.
	 */
	public void showHidePopup(View anchorView) {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			if (links.size() == 1) {
				popupWindow.setWidth(popupWidth);
				popupWindow.setHeight((int) (popupWidth * 0.58f)/2);
			} else if (links.size() == 2) {
				popupWindow.setWidth(popupWidth);
				popupWindow.setHeight((int) (popupWidth * 0.58f));
			} else {
				popupWindow.setWidth(popupWidth);
				popupWindow.setHeight((int) (popupWidth * 0.88f));
			}
			// The x offset pulls the popup left by 3% of its width, which is -15 pixels at width
			// 500; the y offset drops it 3 pixels below the anchor.
			popupWindow.showAsDropDown(anchorView, -(int) (popupWidth*0.03f), 3);

		}

	}

	/**
	 * Returns the view's bounds in screen coordinates, or null for a null view. A view at screen
	 * position (100, 200) that is 50 by 20 gives the Rect left 100, top 200, right 150, bottom
	 * 220.
	 */
	public Rect locateView(View v) {
		int[] loc_int = new int[2];
		if (v == null)
			return null;
		try {
			v.getLocationOnScreen(loc_int);
		} catch (NullPointerException npe) {
			return null;
		}
		Rect location = new Rect();
		location.left = loc_int[0];
		location.top = loc_int[1];
		location.right = location.left + v.getWidth();
		location.bottom = location.top + v.getHeight();
		return location;
	}
	/**
	 * Keeps its own reference to the link list, which MultiLinkPopup.setData assigns before each
	 * adapter binding.
	 */
	private class LinkAdapter extends BaseAdapter {
		private int currentIndex = 0;
		private LayoutInflater inflater;
		private ArrayList<LinkVO> links;
		private Context context;

		public LinkAdapter(Context context) {
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setLinks(ArrayList<LinkVO> links) {
			this.links = links;
		}

		@Override
		public int getCount() {
			return links.size();
		}

		@Override
		public Object getItem(int position) {
			return links.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * The glyph font, text size and visibility are set only when a row is first inflated; a
		 * recycled row reuses the ViewHolder stored in its tag.
		 */
		@Override
		public View getView(int position, View converView, ViewGroup parent) {
			ViewHolder holder = null;
			if (converView == null) {
				converView = inflater.inflate(R.layout.multi_link_resource_list_item, null);
				holder = new ViewHolder();
				holder.resourceText = (TextView) converView.findViewById(R.id.resource_text);
				holder.typeIcon = (TextView) converView.findViewById(R.id.resourcetype_icon);
				holder.typeIcon.setTypeface(typeface);
				holder.typeIcon.setAllCaps(false);
				holder.typeIcon.setTextSize(20.0f);
				holder.typeIcon.setVisibility(View.VISIBLE);
				holder.resourceText.setVisibility(View.VISIBLE);
				converView.setTag(holder);
			} else {
				holder = (ViewHolder) converView.getTag();
			}
			// Null entries skip binding, so the row keeps whatever content the view already holds.
			if (links.get(position) != null) {
				String toolTipText = links.get(position).getTooltip();
				holder.resourceText.setText(toolTipText);
				holder.typeIcon.setBackground(context.getResources()
						.getDrawable(R.drawable.markup_icon_bg));

				// Maps the link type to a glyph in the loaded icon font, and each case sets the
				// same unselected text colour. Several types share a glyph: both document types,
				// the three activity and HTML wrap types, and both web link types. A type with no
				// case leaves the previous text in place.
				switch(links.get(position).getType()){
					case LINK:
						holder.typeIcon.setText(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_TEXT);
						holder.typeIcon.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);

					break;
					case VIDEO:
						holder.typeIcon.setText(PlayerUIConstants.BD_RESOURCES_VIDEO_IC_TEXT);
						holder.typeIcon.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);

					break;
					case IMAGE:
						holder.typeIcon.setText(PlayerUIConstants.BD_RESOURCES_IMAGE_IC_TEXT);
						holder.typeIcon.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
					break;
					case INTERACTIVE:
						holder.typeIcon.setText(PlayerUIConstants.BD_RESOURCES_INTERACTIVE_IC_TEXT);
						holder.typeIcon.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
					break;
					case DOCUMENTS:
						holder.typeIcon.setText(PlayerUIConstants.BD_RESOURCES_DOCUMENT_IC_TEXT);
						holder.typeIcon.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
					break;
					case EXTERNAL_DOCUMENTS:
						holder.typeIcon.setText(PlayerUIConstants.BD_RESOURCES_DOCUMENT_IC_TEXT);
						holder.typeIcon.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
					break;
					case ACTIVITY:
						holder.typeIcon.setText(PlayerUIConstants.BD_RESOURCES_ACTIVITY_IC_TEXT);
						holder.typeIcon.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
					break;
					case HTML_WRAP:
						holder.typeIcon.setText(PlayerUIConstants.BD_RESOURCES_ACTIVITY_IC_TEXT);
						holder.typeIcon.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
					break;
					case EXTERNAL_HTML_WRAP:
						holder.typeIcon.setText(PlayerUIConstants.BD_RESOURCES_ACTIVITY_IC_TEXT);
						holder.typeIcon.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
					break;
					case KITABOO_WIDGET:
						holder.typeIcon.setAllCaps(false);
						holder.typeIcon.setText(PlayerUIConstants.BD_RESOURCES_KITABOO_ACTIVITY_IC_TEXT);
						holder.typeIcon.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
					break;
					case WEB_ADDRESSES:
						holder.typeIcon.setText(PlayerUIConstants.BD_RESOURCES_WEBLINK_IC_TEXT);
						holder.typeIcon.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
					break;
					case EXTERNAL_WEB_LINK:
						holder.typeIcon.setText(PlayerUIConstants.BD_RESOURCES_WEBLINK_IC_TEXT);
						holder.typeIcon.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
					break;
					case AUDIO:
						holder.typeIcon.setText(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_TEXT);
						holder.typeIcon.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
					break;
					case TOC:
						holder.typeIcon.setText(PlayerUIConstants.BD_RESOURCES_TOC_IC_TEXT);
						holder.typeIcon.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
					break;
					case JUMP_TO_BOOK:
						holder.typeIcon.setText(PlayerUIConstants.BD_RESOURCES_JUMP_TO_BOOK_IC_TEXT);
						holder.typeIcon.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
					break;
					case ACTIVITY_INJECTION:

						// The glyph depends on the activity type read from the link's properties.
						// "dropdown", in any letter case, gets the dropdown glyph, and any other
						// non-empty value gets the input glyph. An empty value sets no glyph.
						String fibtype = LinkFactory.getActivityType(links.get(position).getProperties());
						if(!fibtype.isEmpty()){
							if(fibtype.equalsIgnoreCase("dropdown")) {
								holder.typeIcon.setText(PlayerUIConstants.BD_RESOURCES_FIB_DROPDOWN_IC_TEXT);
								holder.typeIcon.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
							}else{
								holder.typeIcon.setText(PlayerUIConstants.BD_RESOURCES_FIB_INPUT_IC_TEXT);
								holder.typeIcon.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
							}
						}

					break;
					case SLIDESHOW:
						holder.typeIcon.setText(PlayerUIConstants.OS_LINK_IC_SLIDESHOW_TEXT);
						holder.typeIcon.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
					break;
					case YOUTUBESTREAMING:
						holder.typeIcon.setText(PlayerUIConstants.BD_RESOURCES_YOUTUBE_VIDEO_IC_TEXT);
						holder.typeIcon.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
					break;
					case KALTURASTREAMING:
						holder.typeIcon.setText(PlayerUIConstants.BD_RESOURCES_KALTURA_VIDEO_IC_TEXT);
						holder.typeIcon.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
					break;
					case VIMEO_VIDEO:
						holder.typeIcon.setText(PlayerUIConstants.BD_RESOURCES_VIMEO_VIDEO_IC_TEXT);
						holder.typeIcon.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
					break;

					case SURVEY:
						holder.typeIcon.setText(PlayerUIConstants.BD_RESOURCES_SURVEY_IC_TEXT);
						holder.typeIcon.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
					break;

					case MULTIPLE_LINK:
						holder.typeIcon.setText(PlayerUIConstants.BD_RESOURCES_MULTI_LINK_TEXT);
						holder.typeIcon.setTextColor(PlayerUIConstants.OS_LINK_IC_COMMENT_UNSELECTED_FC);
					break;
				}

				// In teacher-exclusive mode, a link whose icon URL contains teachericon.png shows
				// the teacher glyph, but only when the role name is INSTRUCTOR, ignoring case.
				if(SDKManager.getInstance().isTeacherExclusive()) {
					if (links.get(position).getIconUrl().contains("teachericon.png") && SDKManager.getInstance().getRoleName().equalsIgnoreCase("INSTRUCTOR")) {
						holder.typeIcon.setText(PlayerUIConstants.TEACHER_ICON);
					}
					// A flexibleicon.png link hides its icon. INVISIBLE keeps the icon's space, so
					// the text stays aligned. If the tooltip is empty, the type's enum name
					// becomes the label. The else branch repeats this check for the mode that is
					// not teacher-exclusive.
					if(links.get(position).getIconUrl().contains("flexibleicon.png")){
						if(holder.resourceText.getText().toString().isEmpty()){
							holder.resourceText.setText(links.get(position).getType().toString());
						}
						holder.typeIcon.setText("");
						holder.typeIcon.setVisibility(View.INVISIBLE);
					}
				} else {
					if(links.get(position).getIconUrl().contains("flexibleicon.png")){
						if(holder.resourceText.getText().toString().isEmpty()){
							holder.resourceText.setText(links.get(position).getType().toString());
						}
						holder.typeIcon.setText("");
						holder.typeIcon.setVisibility(View.INVISIBLE);
					}
				}
			}
				return converView;
		}

		/**
		 * Caches the two TextViews in the row's tag, so recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView typeIcon;
			TextView resourceText;
		}
	}

	/**
	 * Tolerates the null popupWindow that destroy leaves behind.
	 */
	private void dismissSafely() {
		if (popupWindow != null)
			popupWindow.dismiss();
	}

	/**
	 * Both matched actions lead to the same dismissSafely call; the first is compared exactly and
	 * the second ignoring case.
	 */
	BroadcastReceiver configReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"android.intent.action.CONFIGURATION_CHANGED")) {
				dismissSafely();
			}
			else if (intent.getAction().equalsIgnoreCase(Intent.CATEGORY_HOME)) {
				dismissSafely();
			}
		}
	};
}

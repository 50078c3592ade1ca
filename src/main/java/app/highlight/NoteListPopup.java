/*
 * Shows a dropdown list of several notes next to a note icon button and reports which note the
 * user picks. The constructor builds the popup window and list once and registers a receiver that
 * closes the popup on a configuration change. setHighlights must be called before showNear,
 * because placement depends on the list size, and setListener must be called before an item is
 * tapped. Choosing an item, or calling dismiss, closes the popup and unregisters the receiver. An
 * inner adapter draws each row with the note text and a colored icon glyph chosen per note.
 */
package app.highlight;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.commons.utils.HexValidator;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.thumbnails.ReceiverManager;
import com.rentalio.epubreader.R;

import java.util.ArrayList;

public class NoteListPopup implements AdapterView.OnItemClickListener{

	private Context context;
	private ListView listView;
	/**
	 * Container whose height showNear resets on each show, so it can switch between a fixed-height
	 * scroll area and wrap content.
	 */
	RelativeLayout holderLayout;
	private NoteListAdapter adapter;
	private ArrayList<HighlightVO> highlights;

	private PopupWindow popup;

	private HighlightSelectListener listener;
	private View contentView;
	private Typeface typeface = null;
	float dpi ;
	/**
	 * popupHeight is rewritten by every showNear call; popupWidth starts as 250 units and init
	 * converts it to pixels.
	 */
	int popupHeight =250;
	int popupWidth =250;
	private ThemeUserSettingVo themeSettings;
	
	/**
	 * Closes the popup on any configuration change, such as a rotation, because its position was
	 * computed from the old screen layout.
	 */
	BroadcastReceiver configReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CONFIGURATION_CHANGED)){
				dismiss();
				ReceiverManager.getInstance(NoteListPopup.this.context).unregisterReceiver(configReceiver);
			}
			

		}
	};

	public NoteListPopup(Context context) 
	{
		// Picks the same font as NoteIconButton; the adapter uses it so the row glyphs render as
		// icons.
		this.context = context;
		String fontPath = com.rentalio.commons.utils.Utils.getFontFilePath();
		if (fontPath != null && !fontPath.isEmpty())
		{
			typeface = Typefaces.get(context,fontPath);
		}
		else
		{
			typeface = Typefaces.get(context,"kitabooread.ttf");
		}
		init(context);
	}


	@SuppressLint("InflateParams")
	private void init(Context context) {
		themeSettings = KitabooSDKModel.getInstance().getThemeUserSettingVo();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		 dpi = metrics.densityDpi;
		 // 250 is scaled against the 160 dpi baseline, e.g. densityDpi 320 gives 250 * 2 = 500 px.
		 popupWidth = (int) (popupWidth*((1.0f*dpi)/160.0f));
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because the PopupWindow itself hosts the view.
		contentView = inflater.inflate(R.layout.multi_note, null);
		 popup = new PopupWindow(contentView, popupWidth,
				 	ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setContentView(contentView);
		listView = (ListView) contentView.findViewById(R.id.multi_link_listview);
		holderLayout = (RelativeLayout) contentView.findViewById(R.id.holderlayout);
		// Row dividers use the theme icon color, which must parse as a color string.
		listView.setDivider(new ColorDrawable(Color.parseColor(themeSettings.get_reader_icon_color())));
		listView.setDividerHeight(1);
		listView.setOnItemClickListener(this);
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		adapter = new NoteListAdapter(context);
		// A non-null background lets outside touches dismiss the popup on older platform versions.
		popup.setBackgroundDrawable(new BitmapDrawable());

		IntentFilter filter1 = new IntentFilter();
		filter1.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
		// Registered once per instance; the receiver, onItemClick and dismiss all unregister it.
		ReceiverManager.getInstance(context).registerReceiver(configReceiver, filter1);
		
	}

	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		if (listView != null)
		{
			// Reports the highlight at the tapped row, so highlights must still match the list the
			// adapter shows.
			listener.onHighlightTapped(highlights.get(position));
		}
	// The receiver is unregistered before dismissing, since this popup instance is done once an
	// item is chosen.
	ReceiverManager.getInstance(context).unregisterReceiver(configReceiver);
	popup.dismiss();
	}

	public void setHighlights(ArrayList<HighlightVO> highlights)
	{
		this.highlights = highlights;
		adapter.setItems(highlights);
		listView.setAdapter(adapter);
	}

	/**
	 * Acts as a toggle: calling it while the popup is showing dismisses it instead of
	 * repositioning it.
	 */
	public void showNear(NoteIconButton button)
	{
		if (popup.isShowing())
		{
			popup.dismiss();
		}
		else
		{
			// Button position in screen coordinates, which the placement tests compare against the
			// display size.
			int[] location = new int[2];
			button.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			int h = button.getMeasuredHeight();
			int w = button.getMeasuredWidth();
			WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			int height = windowManager.getDefaultDisplay().getHeight();
			int width = windowManager.getDefaultDisplay().getWidth();
			DisplayMetrics dm = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
	        int screenHeight =  dm.heightPixels;
	        float density = dm.density;
	        Math.min(screenWidth/density, screenHeight/density);
	        
	        // More than two notes get a fixed height (300 on phones, 250 otherwise) so the list
	        // scrolls; two or fewer wrap their content.
	        if(highlights.size()>2)
	        {
	        	if(com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(context))
			       {
	        		this.popupHeight= 300;
			       }
	        	else{
	        	   this.popupHeight= 250;
	        	}
	        }
	        else
	        {
	        	this.popupHeight= ViewGroup.LayoutParams.WRAP_CONTENT;
	        }
	        // The new height is applied to the holder layout, not to the PopupWindow, which keeps
	        // WRAP_CONTENT height.
	        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.popupHeight);
	        holderLayout.setLayoutParams(lp);
			// White rounded box with radius 2 and a 2 px border in the theme icon color.
			holderLayout.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils.getRectAngleDrawable(Color.WHITE, new float[]{2, 2, 2, 2, 2, 2, 2, 2}, 2, Color.parseColor(themeSettings.get_reader_icon_color())));
	        // Not enough room below but room to the right: the popup opens above the button, its
	        // left edge at 40% of the button width.
	        if( height < y +h+popupHeight&& width > x +w+popupWidth)
			{
		        // in landscape the first call shows the popup, so the second one has no effect
		        if(Utils.getScreenOrientation(context)== Configuration.ORIENTATION_LANDSCAPE)
			        popup.showAtLocation (button, Gravity.TOP|Gravity.LEFT, x +(int)(0.4f*button.getWidth()), y-popupHeight);
		        popup.showAtLocation (button, Gravity.TOP|Gravity.LEFT, x +(int)(0.4f*button.getWidth()), y-popupHeight);
			}	
			else {
				// No room below or to the right: the popup opens above and is shifted left by its
				// width, e.g. x 900, w 60, popupWidth 500 gives newX = 900 + 24 - 500 = 424.
				if( height < y +h+popupHeight&& width < x +w+popupWidth)
				{
					int newX =x +(int)(0.4f*w)- popupWidth;

					popup.showAtLocation(button, Gravity.TOP|Gravity.LEFT, newX, y-popupHeight);	    				
				}
				else
				{
					// Enough room below: the popup drops down from the button, offset right by 40%
					// of its width.
					int newX =(int)(0.4f*button.getWidth());
					popup.showAsDropDown(button,newX,0);	
				}
			}
			
			
		}
	}

	public void setListener(HighlightSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * Public close path, also used by the configuration receiver; it both hides the popup and
	 * unregisters the receiver.
	 */
	public void dismiss() {
		popup.dismiss();
		ReceiverManager.getInstance(context).unregisterReceiver(configReceiver);
	}
	
	
	/**
	 * Rows are recycled through a ViewHolder stored in each row's tag, so each call sets every
	 * view property again to avoid showing a previous row's state.
	 */
	private class NoteListAdapter extends BaseAdapter {

		private ArrayList<HighlightVO> highlights;
		private Context context;
		private int lastPosition = 0;
		private LayoutInflater inflater;

		public NoteListAdapter(Context context) 
		{
			
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setItems(ArrayList<HighlightVO> highlights) 
		{
			this.highlights = highlights;
		}

		@Override
		public int getCount() 
		{
			return highlights.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return highlights.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;

			if (convertView == null) 
			{
				convertView = inflater.inflate(R.layout.multi_link_resource_list_item, null);
				holder = new ViewHolder();						
				holder.textView = (TextView) convertView.findViewById(R.id.resource_text);
				holder.iconView = (TextView) convertView.findViewById(R.id.resourcetype_icon);
				holder.iconView.setAllCaps(false);
				// Only new rows set the font and caps; recycled rows keep them.
				holder.iconView.setTypeface(typeface);
				convertView.setTag(holder);
			}
			else 
			{
				holder = (ViewHolder) convertView.getTag();
			}

			if (highlights.get(position) != null) 
			{
				HighlightVO highlight = highlights.get(position);
				holder.textView.setText(highlight.getNoteData());
				// Unlike NoteIconButton, word-anchored notes (start word not -1) get the text-note
				// glyph, whatever their highlighted text.
				if (highlights.get(position).isTeacherComment()) 
				{
					holder.iconView.setText(PlayerUIConstants.SN_TEXT_IC_TEACHERCOMMENT_TEXT);
				}
				else if(highlights.get(position).getStartWordId() != -1)
				{
					holder.iconView.setText(PlayerUIConstants.SN_TEXT_IC_TEXT);
				}
				else
				{
					holder.iconView.setText(PlayerUIConstants.TB_STICKYNOTE_IC_TEXT);
				}
				
				boolean isDefault = false;
				// A note counts as the user's own only when its creator is present and matches the
				// SDK model's current user ID.
				if (highlights.get(position).getCreatedByUserVO() != null && highlights.get(position).getCreatedByUserVO().getUserID() == KitabooSDKModel.getInstance().getUserID())
				{
					isDefault = true;
				}
				// The icon color is used only when HexValidator accepts it, with '#' added if it
				// is missing; otherwise the glyph is black.
				String c = highlight.getNoteiconColor();
				HexValidator validator = new HexValidator();
				if(validator.validate(c)) {
					if (c.startsWith("#"))
						holder.iconView.setTextColor(Color.parseColor(c));
					else
						holder.iconView.setTextColor(Color.parseColor("#"+c));
					
				}else {
					holder.iconView.setTextColor(Color.parseColor("#000000"));
				}
				// Own notes take their valid hex color as background, otherwise the important or
				// normal resource color.
				if (isDefault)
				{
					
					String str = highlights.get(position).getColor();
					if(validator.validate(str))
						if (str.startsWith("#"))
							holder.iconView.setBackgroundColor(Color.parseColor(str));
						else
							holder.iconView.setBackgroundColor(Color.parseColor("#"+str));
					
					else {
						if (highlights.get(position).isImportant()) {
							holder.iconView.setBackgroundColor(Color.parseColor(context.getResources().getString(R.string.updated_important_color)));
						} else {
							holder.iconView.setBackgroundColor(Color.parseColor(context.getResources().getString(R.string.updated_normal_color)));
						}
					}
				}
				else
				{
					// Other users' notes get the fixed read-only colors, which replace the icon
					// text color set above.
					holder.iconView.setTextColor(PlayerUIConstants.SN_TEXT_IC_READ_ONLY_FC);
					holder.iconView.setBackgroundColor(PlayerUIConstants.SN_TEXT_IC_READ_ONLY_BGC);
				}
			}

			return convertView;
		}

		class ViewHolder {
			TextView textView;
			TextView iconView;
		}		
	}

}

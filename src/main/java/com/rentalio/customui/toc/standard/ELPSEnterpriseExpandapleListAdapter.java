/*
 * Expandable-list adapter that turns a list of UserChapterVO into chapter groups, with each
 * chapter's ELPS resources as child rows. setData must be called before the list queries the
 * adapter, because every count and lookup reads mChapterList. Each group index n maps to chapter
 * index n + 1. Row views are recycled through view holders stored in the view tag. Theme values
 * such as font sizes and colours are reapplied on each bind from the shared ThemeUserSettingVo.
 */
package com.rentalio.customui.toc.standard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.database.datamodel.UserChapterVO;
import com.rentalio.customui.Standard.TableOfELPSVo;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;

import java.util.ArrayList;

public class ELPSEnterpriseExpandapleListAdapter extends BaseExpandableListAdapter {
	
	/**
	 * Null until setData is called. The entry at index 0 never appears as a group.
	 */
	public ArrayList<UserChapterVO> mChapterList;

	/**
	 * Icon font used for the arrow glyphs. textTypeface is applied to row text only when the
	 * theme's login header font face is non-empty.
	 */
	public Typeface mTypeface;

	public Context mContext;

	private Typeface textTypeface;

	private ThemeUserSettingVo themeSettings;

	public ELPSEnterpriseExpandapleListAdapter(Context mContext,ThemeUserSettingVo themeSettings) {
		this.mContext = mContext;
		this.themeSettings = themeSettings;
		// Both typefaces are loaded once, from font file names held in string resources.
		textTypeface = Typefaces.get(mContext, mContext.getResources().getString(R.string.text_font_file));
		this.mTypeface = Typefaces.get(mContext, mContext.getResources()
				.getString(R.string.kitaboo_font_file_name));
		
	}

	// Group positions are offset by one: the first chapter entry is not shown as a group
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mChapterList.get(groupPosition + 1).getELPSResourcelist()
				.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Casts the child to TableOfELPSVo, so every element of a chapter's resource list must be
		// that type. The resource ID serves only as the child ID; hasStableIds reports false.
		return ((TableOfELPSVo) mChapterList.get(groupPosition + 1).getELPSResourcelist()
				.get(childPosition)).getResourceID();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ChildViewHolder holder;
		// The view is inflated and its views looked up only on first use; recycled views reuse the
		// holder kept in the tag. The arrow is hidden once here, and this adapter never makes it
		// visible again.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.elps_child_item_view, parent, false);
			
			holder = new ChildViewHolder();
			
			holder.titleView = (TextView) convertView
					.findViewById(R.id.txttitle);
			holder.resourceTypeView = (TextView) convertView
					.findViewById(R.id.imgresourcetype);
			holder.arrowView = (TextView) convertView
					.findViewById(R.id.btnArrow);
			holder.pageNoView = (TextView) convertView
					.findViewById(R.id.txtresourcepageno);
			
			holder.arrowView.setVisibility(View.INVISIBLE);
			
			
			convertView.setTag(holder);
			
		}
		else{
			holder = (ChildViewHolder) convertView.getTag();
		}
		
		// Font sizes are stored as strings and parsed on every bind; a value such as "14" gives
		// 14sp, and a non-numeric value throws NumberFormatException.
		holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(themeSettings.getDefaultPanelChapterFontSize()));
		holder.pageNoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(themeSettings.getDefaultPanelPageFontSize()));
		if (!themeSettings.getLoginHeaderFontFace().isEmpty()) {
			holder.titleView.setTypeface(textTypeface);
			holder.pageNoView.setTypeface(textTypeface);
		}
		
		
		holder.arrowView.setTypeface(mTypeface);
		holder.arrowView.setAllCaps(false);
		holder.arrowView.setText(PlayerUIConstants.BD_RESOURCES_ARROW_IC_TEXT);
		holder.arrowView.setTextColor(PlayerUIConstants.BD_RESOURCES_ARROW_IC_FC);
		
		
		holder.titleView.setText(((TableOfELPSVo) mChapterList.get(groupPosition + 1)
				.getELPSResourcelist().get(childPosition)).getResourceTitle());
		holder.titleView.setTextColor(Color.parseColor(themeSettings.getDefaultChapterNameColor()));

		// show_toc_folio_id is a boolean resource, so every child row takes the same branch. The
		// page line shows the page label, a space, and then the resource title.
		if (mContext.getResources().getBoolean(R.bool.show_toc_folio_id)) {
			holder.pageNoView.setText(mContext.getResources().getString(R.string.ugc_mydata_page_label)+ " "
					+ ((TableOfELPSVo) mChapterList.get(groupPosition + 1).getELPSResourcelist()
							.get(childPosition)).getResourceTitle());
			holder.pageNoView.setTextColor(Color.parseColor(themeSettings.getmReaderDefaultPanelHighlightData()));
		} else
			holder.pageNoView.setVisibility(View.GONE);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		return mChapterList.get(groupPosition + 1).getELPSResourcelist()
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return mChapterList.get(groupPosition + 1);
	}

	@Override
	public int getGroupCount() {

		// One fewer group than chapters because index 0 is skipped. For example, 5 chapters give 4
		// groups, with group 0 showing chapter 1. An empty list would give -1, so the list needs
		// at least one entry.
		return mChapterList.size() - 1;
	}

	@Override
	public long getGroupId(int groupPosition) {

		// The group ID is the chapter's own position value, not the list index.
		return mChapterList.get(groupPosition + 1).getPostion();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,	View convertView, ViewGroup parent) {
		
		GroupViewHolder holder;
		
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent, so layout parameters declared on the layout's root element
			// are not applied from a parent.
			convertView = infalInflater.inflate(R.layout.elps_enterprise_itemview, null);
			
			holder = new GroupViewHolder();
			
			holder.unitNumView = (TextView) convertView.findViewById(R.id.txtViewUnitNum);
			holder.titleView = (TextView) convertView.findViewById(R.id.txtViewTitle);
			holder.expandIconView = (TextView) convertView.findViewById(R.id.expandableIcon);
			holder.selectedView = (View) convertView.findViewById(R.id.selectedview);
			// These colours depend only on themeSettings, so they are set once when the row is
			// created and kept by recycled rows.
			holder.selectedView.setBackgroundColor(Color.parseColor(themeSettings.get_reader_icon_color()));
			
			holder.expandIconView.setTextColor(Color.parseColor(themeSettings.getReaderFont()));
			holder.titleView.setTextColor(Color.parseColor(themeSettings.getDefaultChapterNameColor()));
			holder.unitNumView.setTextColor(Color.parseColor(themeSettings.getDefaultChapterNameColor()));
			
			
			convertView.setTag(holder);
		}else{
			holder = (GroupViewHolder) convertView.getTag();
		}
		
		holder.unitNumView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(themeSettings.getDefaultPanelChapterFontSize()));
		holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(themeSettings.getDefaultPanelChapterFontSize()));
		if (!themeSettings.getLoginHeaderFontFace().isEmpty()) {
			holder.unitNumView.setTypeface(textTypeface);
			holder.titleView.setTypeface(textTypeface);
		}
		
		
		// Reset to the collapsed look on every bind, because a recycled row may carry the expanded
		// state from another group. It is then switched back only when this group is expanded.
		holder.selectedView.setVisibility(View.GONE);
		holder.expandIconView.setTypeface(mTypeface);
		holder.expandIconView.setText(PlayerUIConstants.DOWN_ARROW_IC_TEXT);
		
		if (isExpanded) {
			holder.selectedView.setVisibility(View.VISIBLE);
			holder.expandIconView.setText(PlayerUIConstants.UP_ARROW_IC_TEXT);
		}
		
		// Shows the chapter's position followed by a dot, for example 3 becomes "3.".
		holder.unitNumView.setText(mChapterList.get(groupPosition + 1).getPostion() + ".");
		holder.titleView.setText(mChapterList.get(groupPosition + 1).getChapterName());
				
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class GroupViewHolder {
		TextView unitNumView;
		TextView titleView;
		TextView expandIconView;
		View selectedView;
	}
	
	class ChildViewHolder {
		TextView titleView;
		TextView resourceTypeView;
		TextView arrowView;
		TextView pageNoView;
	}

	@Override
	public boolean hasStableIds() {

		return false;
	}

	/**
	 * Every child row accepts clicks, so child-click callbacks reach the list's listener.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

	/**
	 * Keeps the given list reference rather than a copy, so later changes to that list show up on
	 * the next query or bind.
	 */
	public void setData(ArrayList<UserChapterVO> mChapterList) {
		this.mChapterList = mChapterList;

	}

}

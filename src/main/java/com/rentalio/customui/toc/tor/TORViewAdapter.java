/*
 * Supplies the rows of an expandable table of resources: each group is one UserChapterVO from a
 * chapter list, and each child is one TableOfResourceVo from that chapter's resource list. Callers
 * hand in the list, the theme and the icon typeface through setData, and the book and mode through
 * setBookVo; getGroupView and getChildView read those fields on every bind, so they need to be set
 * before the list view first asks for rows. Rows are recycled through holder objects stored as
 * view tags. Some settings, such as layout direction and a few colors, are fixed when a row is
 * inflated, while text, visibility and most colors are rewritten on every bind. Each child's type
 * label is picked by setCustomResourcetype in custom mode or setResourcetype otherwise, and either
 * one may then swap the text for a teacher icon.
 */
package com.rentalio.customui.toc.tor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.bookreader.factory.LinkFactory;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.database.datamodel.TableOfResourceVo;
import com.rentalio.database.datamodel.UserChapterVO;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;

import java.util.ArrayList;

/**
 * A null themeSetting makes every color fall back to the reader_font_color resource or to fixed
 * constants. A non-null theme supplies color strings that go through Color.parseColor, which
 * throws IllegalArgumentException for any string it cannot parse.
 */
public class TORViewAdapter extends BaseExpandableListAdapter {
	
	/**
	 * The outer list drives the group count and positions, and each element's resource list drives
	 * its children. It starts empty, so the adapter reports zero groups until setData replaces it.
	 * setData stores the caller's list itself, not a copy.
	 */
	public ArrayList<UserChapterVO> _chapterList = new ArrayList<UserChapterVO>();
	
	private Context context;
	/**
	 * Reassigned on every child inflation and used only within that inflation to set the layout
	 * direction. It does not hold any particular row afterwards.
	 */
	private LinearLayout resourceListLayout;

	private ThemeUserSettingVo themeSetting;
	/**
	 * Typeface for the icon-glyph text views: the arrow, the type label and the expand icon.
	 * initTypeface chooses it first, and setData then overwrites it with its own argument.
	 */
	public Typeface _typeFace;
	/**
	 * Read only in custom mode, where its chapter name picks the highlighted group. getGroupView
	 * dereferences it without a null check, so setBookVo must supply a non-null book before
	 * custom-mode groups that carry a resource object are drawn.
	 */
	private IBook book;
	/**
	 * Chooses between the custom and plain paths, both for group decoration and for child type
	 * labels. It stays false until setBookVo sets it.
	 */
	private boolean customMode = false;

	/**
	 * Loaded from the font file named by the text_font_file string resource.
	 */
	private Typeface defaultTypeface;

	/**
	 * Both fonts are resolved at construction, so binding never has to look them up. The icon
	 * typeface chosen here lasts only until setData supplies a different one.
	 */
	public TORViewAdapter(Context context) {
		super();
		this.context = context;
		defaultTypeface = Typefaces.get(context, context.getResources().getString(R.string.text_font_file));
		initTypeface();
	}
	
	/**
	 * Uses the font path returned by Utils.getFontFilePath when it is non-null and non-empty.
	 * Otherwise it loads a bundled font file by name.
	 */
	private void initTypeface() {
		String fontFilePath = Utils.getFontFilePath();
		if (fontFilePath != null && !fontFilePath.isEmpty()) {
			_typeFace = Typefaces.get(context, fontFilePath);
		} else {
			// Set the default font
			_typeFace = Typefaces.get(context, "kitabooread.ttf");
		}
	}

	/**
	 * Looks up the group first and then its resource list. Positions come from the list view and
	 * are valid only while _chapterList is the same list that getGroupCount and getChildrenCount
	 * counted.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return _chapterList.get(groupPosition).getResourcelist()
				.get(childPosition);
	}

	/**
	 * Every child of a group gets that group's position as its id, so sibling rows share one id;
	 * see hasStableIds.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return groupPosition;
	}

    /**
     * Binds one resource row. On first inflation it builds a ChildViewHolder, fixes the row
     * background and layout direction, and stores the holder as the view's tag; a recycled view
     * reuses that holder. Every call then resets the fonts, arrow glyph and colors, writes the
     * resource name and the optional page number, and hands the type label to one of the two
     * resource-type methods.
     */
    @Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ChildViewHolder childViewHolder;

		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(
					R.layout.resource_item_enterprise, parent, false);
			
			// Looked up only here, for the direction setting below; the holder does not keep it.
			resourceListLayout = (LinearLayout)convertView.findViewById(R.id.resource_list_item);
			
			if (themeSetting != null) {
				convertView.setBackgroundColor(Color.parseColor("#ffffff"));
			} else {
				convertView.setBackgroundColor(Color.WHITE);
			}

			childViewHolder = new ChildViewHolder();
			childViewHolder.titleView = (TextView) convertView
					.findViewById(R.id.txttitle);
			childViewHolder.typeView = (TextView) convertView.findViewById(R.id.imgresourcetype);
			// All-caps would transform the glyph text written later. It is turned off here and
			// again on every bind.
			childViewHolder.typeView.setAllCaps(false);
			childViewHolder.arrowView = (TextView) convertView.findViewById(R.id.btnArrow);
			childViewHolder.arrowView.setAllCaps(false);
			childViewHolder.pageNoView = (TextView) convertView
					.findViewById(R.id.txtresourcepageno);

			// The row is RTL when the SDK reports an RTL layout, or when the selected language is
			// "ar" or "hb" compared ignoring case. For example, language "AR" with the RTL flag
			// false still takes the RTL branch. The direction is set only at inflation, so a
			// recycled row keeps the direction it was created with.
			if (SDKManager.getInstance().isThisRTLLayout() || SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar") || SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("hb")) {
				resourceListLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
				childViewHolder.titleView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			}else{
				resourceListLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
				childViewHolder.titleView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			}
			// Storing the holder as the tag lets the else branch recover these view references
			// without calling findViewById again.
			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}

		// Everything from here runs on each bind, whether the row is new or recycled, so it must
		// set every property that differs between resources. Anything set only in the inflation
		// block is shared by all rows built from this layout.
		childViewHolder.arrowView.setTypeface(_typeFace);
		childViewHolder.arrowView.setAllCaps(false);
		childViewHolder.arrowView.setText(PlayerUIConstants.BD_RESOURCES_ARROW_IC_TEXT);
		childViewHolder.typeView.setTypeface(_typeFace);
		childViewHolder.typeView.setAllCaps(false);
		// The arrow color is a fixed constant and does not follow the theme.
		childViewHolder.arrowView.setTextColor(PlayerUIConstants.BD_RESOURCES_ARROW_IC_FC);
		// Set back to visible on every bind, so a recycled row always shows its type label.
		childViewHolder.typeView.setVisibility(View.VISIBLE);

		// The name comes from the same group-then-child lookup as getChild.
		childViewHolder.titleView.setText(_chapterList.get(groupPosition).getResourcelist().get(childPosition).getResourceName());
		
		// The theme color wins over the resource color. The page number below makes the same
		// choice.
		if (themeSetting != null) {
			childViewHolder.titleView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
		} else {
			childViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
		}
		
		// The page number shows only when the show_toc_folio_id boolean resource is true. Its text
		// is the reader_page string followed directly by the folio number: a reader_page of "Page
		// " and a folio of "12" give "Page 12". When the flag is false the view is set to GONE, so
		// it takes no space, rather than being left blank.
		if(context.getResources().getBoolean(R.bool.show_toc_folio_id)){
			 childViewHolder.pageNoView.setText(context.getResources().getString(R.string.reader_page) + _chapterList.get(groupPosition).getResourcelist().get(childPosition).getFolioNo());
		}else{
			childViewHolder.pageNoView.setVisibility(View.GONE);
		}
		// Custom mode looks at the markup icon type first and falls back to the resource type.
		// Plain mode goes straight to the resource type and uses different theme colors; see the
		// two methods.
		if (customMode) {
			setCustomResourcetype(_chapterList.get(groupPosition).getResourcelist().get(childPosition), childViewHolder.typeView);
		} else {
			setResourcetype(_chapterList.get(groupPosition).getResourcelist().get(childPosition), childViewHolder.typeView);
		}
		if (themeSetting != null) {
			childViewHolder.pageNoView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
		} else {
			childViewHolder.pageNoView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
		}
		return convertView;
	}

	/**
	 * The size of the group's resource list. A size of zero gives a group with no children, and in
	 * custom mode it also hides that group's expand icon.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return _chapterList.get(groupPosition).getResourcelist().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the chapter object itself, not a copy.
		return _chapterList.get(groupPosition);
	}

	/**
	 * The outer list's size; with the initial empty list the view shows no rows.
	 */
	@Override
	public int getGroupCount() {
		return _chapterList.size();
	}

	/**
	 * Uses the chapter's own position value rather than its list index, so ids follow the data.
	 * The same value is shown as the unit number.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return _chapterList.get(groupPosition).getPostion();
	}

	/**
	 * Tells the list view not to treat ids as stable, which fits child ids repeating within a
	 * group.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Binds one chapter header. Inflation sets the title direction and the theme colors of the
	 * selection bar and expand icon once. Each bind then resets the title color, hides the bar,
	 * sets the down arrow and writes the number and title; an expanded group gets the up arrow and
	 * a visible bar. In custom mode, groups that carry a resource object are expanded, highlighted
	 * when they match the book's current chapter, and lose their unit number.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		GroupViewHolder groupViewHolder;
		// A fresh header builds and tags a GroupViewHolder; a recycled header just reads back its
		// tag.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(
					R.layout.resource_enterprise_itemview, null);

			groupViewHolder = new GroupViewHolder();

			groupViewHolder.unitNumView = (TextView) convertView.findViewById(R.id.txtViewUnitNum);
			groupViewHolder.titleView = (TextView) convertView.findViewById(R.id.txtViewTitle);
			groupViewHolder.expandIcon = (TextView) convertView.findViewById(R.id.expandableIcon);
			// The selection bar is hidden at the start of each bind. It is shown for expanded
			// groups and, in custom mode, for the group matching the current chapter.
			groupViewHolder.selectedView = (View) convertView.findViewById(R.id.selectedview);
			groupViewHolder.container = (LinearLayout) convertView.findViewById(R.id.ll_main_container);

			// The title is RTL and end-aligned under the same rule as the child rows; otherwise
			// it takes the LTR, start-aligned branch. Like
			// the child rows, this is applied at inflation only.
			if (SDKManager.getInstance().isThisRTLLayout() || "ar".equalsIgnoreCase(SDKManager.getInstance().getSelectedLanguage()) || "hb".equalsIgnoreCase(SDKManager.getInstance().getSelectedLanguage())) {
				groupViewHolder.titleView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
				groupViewHolder.titleView.setGravity(Gravity.END);
			} else {
				groupViewHolder.titleView.setTextDirection(View.TEXT_DIRECTION_LTR);
				groupViewHolder.titleView.setGravity(Gravity.START);
			}
			// These two colors are set only at inflation, so headers that already exist keep the
			// theme colors they were created with even after setData changes the theme.
			if (themeSetting != null) {
				groupViewHolder.selectedView.setBackgroundColor(Color.parseColor(themeSetting.get_reader_icon_color()));
				groupViewHolder.expandIcon.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
			} else {
				groupViewHolder.selectedView.setBackgroundColor(context.getResources().getColor(R.color.reader_font_color));
				groupViewHolder.expandIcon.setTextColor(context.getResources().getColor(R.color.reader_font_color));
			}
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}

		// In custom mode, any group with a resource object asks its parent list view to expand it
		// while it is being bound. The cast assumes the parent is the ExpandableListView this
		// adapter is attached to.
		if (customMode) {
			if (_chapterList.get(groupPosition).getResourceObj() != null) {
				((ExpandableListView) parent).expandGroup(groupPosition);
			}
		}
		
		if (themeSetting != null) {
			groupViewHolder.titleView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
		} else {
			groupViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
		}
		
		// Resets the header to its collapsed look first, so a recycled header does not carry the
		// bar or arrow of the group it last showed. The isExpanded check below then overrides
		// this.
		groupViewHolder.selectedView.setVisibility(View.GONE);
		
		groupViewHolder.expandIcon.setTypeface(_typeFace);
		groupViewHolder.expandIcon.setText(PlayerUIConstants.DOWN_ARROW_IC_TEXT);
		
		// isExpanded comes from the list view. An expanded group shows the bar and the up arrow,
		// replacing the defaults set just above.
		if (isExpanded){
			groupViewHolder.titleView.setTextColor(themeSetting != null ? Color.parseColor(themeSetting.getReaderFont()) : context.getResources().getColor(R.color.reader_font_color));
			groupViewHolder.selectedView.setVisibility(View.VISIBLE);
			groupViewHolder.expandIcon.setText(PlayerUIConstants.UP_ARROW_IC_TEXT);
		}
		
		// The unit number is the chapter's position value plus a dot, so position 3 gives "3."; it
		// is not the list index.
		groupViewHolder.unitNumView.setText(_chapterList.get(groupPosition).getPostion() + ".");
		groupViewHolder.titleView.setText(_chapterList.get(groupPosition).getChapterName());
		
		// A group is highlighted when its resource object's name equals the book's chapter name
		// ignoring case, so "Unit 1" matches "UNIT 1". The matching group gets the selection bar,
		// a title in the main accent color resource, a light gray container and a call to this
		// adapter's onGroupExpanded hook. Other groups in this block get a white container.
		if (customMode) {
			if (_chapterList.get(groupPosition).getResourceObj() != null) {
				if ((_chapterList.get(groupPosition).getResourceObj().getResourceName()).equalsIgnoreCase(book.getChapterName())) {
					groupViewHolder.selectedView.setVisibility(View.VISIBLE);
					groupViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.kitaboo_main_color));
					groupViewHolder.container.setBackgroundColor(context.getResources().getColor(R.color.light_gray));
					onGroupExpanded(groupPosition);
				} else {
					groupViewHolder.selectedView.setVisibility(View.GONE);
					groupViewHolder.container.setBackgroundColor(context.getResources().getColor(R.color.white));
				}
				// A group with an empty resource list has nothing to expand, so its arrow is
				// hidden.
				if (_chapterList.get(groupPosition).getResourcelist().size() == 0) {
					groupViewHolder.expandIcon.setVisibility(View.GONE);
				} else {
					groupViewHolder.expandIcon.setVisibility(View.VISIBLE);
				}
				// The unit number is hidden only for custom-mode groups that carry a resource
				// object.
				groupViewHolder.unitNumView.setVisibility(View.GONE);
			}
		}
		
		//Set font color
		groupViewHolder.unitNumView.setTextColor(themeSetting != null ? Color.parseColor(themeSetting.getReaderFont()) : context.getResources().getColor(R.color.reader_font_color));

		return convertView;
	}

	/**
	 * Every resource row can be selected, which lets child clicks reach the list view's child
	 * click listener.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Pairs the book with the mode flag. Passing true for customMode requires a non-null book,
	 * because getGroupView compares against its chapter name.
	 */
	public void setBookVo(IBook book, boolean customMode) {
		this.book = book;
		this.customMode = customMode;
	}

	/**
	 * Replaces the list, the theme and the icon typeface in one step; the typeface argument
	 * overrides the one initTypeface chose. A null theme sends every color choice back to
	 * resources. Nothing here refreshes the list view, so rows already on screen keep their old
	 * content until it redraws them.
	 */
	public void setData(ArrayList<UserChapterVO> chapterList,
			ThemeUserSettingVo _themeSetting, Typeface _typeFace) {
		_chapterList = chapterList;
		this.themeSetting = _themeSetting;
		this._typeFace = _typeFace;
	}

	/**
	 * Cached header views, created once per inflated header and stored as its tag.
	 */
	class GroupViewHolder {
		TextView unitNumView;
		TextView titleView;
		TextView expandIcon;
		View selectedView;
		LinearLayout container;
	}

	/**
	 * Cached resource-row views, created once per inflated row and stored as its tag.
	 */
	class ChildViewHolder {
		TextView titleView;
		TextView typeView;
		TextView arrowView;
		TextView pageNoView;
	}

	/**
	 * Sets the type label for custom mode in two steps. A markup icon type other than NONE picks a
	 * label from the markup switch; otherwise the resource type picks one from the fallback
	 * switch. After either switch, the teacher check at the end may replace the text. A type that
	 * no case handles leaves the view as it was, which on a recycled row means the previous
	 * resource's label.
	 */
	public void setCustomResourcetype(TableOfResourceVo resourceVo,
			TextView textView) {

		if (!resourceVo.getMarkupIconType().equals(LinkVO.LinkMarkupType.NONE)) {
			// Each markup case sets its own label but uses the same reader font color and the same
			// audio unselected background, so only the text tells these types apart.
			switch (resourceVo.getMarkupIconType()) {
			// AUDIO here uses the RESOURCE_AUDIO_OUP label, which is different from the
			// RESOURCE_AUDIO label in the fallback branch below.
			case AUDIO:
				textView.setText(PlayerUIConstants.RESOURCE_AUDIO_OUP);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);
				break;
			case VIDEO:
				textView.setText(PlayerUIConstants.RESOURCE_VIDEO);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);
				break;
			case ANIMATION:
				textView.setText(PlayerUIConstants.RESOURCE_ANIMATION);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);
				break;
			case INTERACTIVITY:
				textView.setText(PlayerUIConstants.RESOURCE_INTERACTIVITY);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);
				break;
			case EMBEDDED_INTERACTIVITY:
				textView.setText(PlayerUIConstants.RESOURCE_EMBEDDED_INTERACTIVITY);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);
				break;
			case APPENDICES:
				textView.setText(PlayerUIConstants.RESOURCE_APPENDICES);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);
				break;
			case WORKSHEET:
				textView.setText(PlayerUIConstants.RESOURCE_WORKSHEET);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);
				break;
			case LESSON_PLAN:
				textView.setText(PlayerUIConstants.RESOURCE_LESSON_PLAN);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);
				break;
			case SUMMARY_LESSON_PLAN:
				textView.setText(PlayerUIConstants.RESOURCE_SUMMARY_LESSON_PLAN);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);
				break;
			case COMPREHENSIVE_LESSON_PLAN:
				textView.setText(PlayerUIConstants.RESOURCE_COMPREHENSIVE_LESSON_PLAN);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);
				break;
			// TOOL, GEOMETRY_BOX and GEOME_TOOL are separate cases, each with its own label
			// constant.
			case TOOL:
				textView.setText(PlayerUIConstants.RESOURCE_TOOL);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);
				break;
			case PDF:
				textView.setText(PlayerUIConstants.RESOURCE_PDF);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);
				break;
			case GEOMETRY_BOX:
				textView.setText(PlayerUIConstants.RESOURCE_GEOMETRY_BOX);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);
				break;
			case ABACUS:
				textView.setText(PlayerUIConstants.RESOURCE_ABACUS);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);
				break;
			case GEOME_TOOL:
				textView.setText(PlayerUIConstants.RESOURCE_GEOME_TOOL);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);
				break;
			case GAME:
				textView.setText(PlayerUIConstants.RESOURCE_GAME);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);
				break;
			case LEARNING_NUGGETS:
				textView.setText(PlayerUIConstants.RESOURCE_LEARNING_NUGGETS);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);
				break;
			case GLOSSARY:
				textView.setText(PlayerUIConstants.RESOURCE_GLOSSARY);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);
				break;
			// The poem and prose audio cases have their own labels but share the audio background
			// with every other markup case.
			case POEM_AUDIO:
				textView.setText(PlayerUIConstants.RESOURCE_POEM_AUDIO);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);
				break;
			case PROSE_AUDIO:
				textView.setText(PlayerUIConstants.RESOURCE_PROSE_AUDIO);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);
				break;
			case PRONUNCIATION:
				textView.setText(PlayerUIConstants.RESOURCE_PRONUNCIATION);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);
				break;
			case ADDITIONAL_RHYMES:
				textView.setText(PlayerUIConstants.RESOURCE_ADDITIONAL_RHYMES);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);
				break;
			case ADDITIONAL_RESOURCES:
				textView.setText(PlayerUIConstants.RESOURCE_ADDITIONAL_RESOURCES);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);
				break;
			case TEST_PAPER:
				textView.setText(PlayerUIConstants.RESOURCE_TEST_PAPER);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);
				break;
			case TEST_GENERATOR:
				textView.setText(PlayerUIConstants.RESOURCE_TEST_GENERATOR);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);
				break;
			case STUDENT_ANSWER_KEYS:
				textView.setText(PlayerUIConstants.RESOURCE_STUDENT_ANSWER_KEYS);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);
				break;
			case EXERCISE:
				textView.setText(PlayerUIConstants.RESOURCE_EXERCISE);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);
				break;
			case ANSWER_KEYS:
				textView.setText(PlayerUIConstants.RESOURCE_ANSWER_KEYS);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);
				break;
			case STUDENT_WORK_SHEET:
				textView.setText(PlayerUIConstants.RESOURCE_STUDENT_WORK_SHEET);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);
				break;
			case SLIDE_SHOW:
				textView.setText(PlayerUIConstants.RESOURCE_SLIDE_SHOW);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);
				break;
			case WEB_LINK:
				textView.setText(PlayerUIConstants.RESOURCE_WEB_LINK);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);
				break;
			// A markup type not listed here leaves the text view untouched. The resource type is
			// not consulted in that case, because the fallback runs only for NONE.
			default:
				break;
			}
		} else {
			// In this fallback, every case uses the default font color when no theme is set.
			switch (resourceVo.getType()) {
			// TOC keeps its own TOC background here, while every markup case above uses the audio
			// background.
			case TOC:
				textView.setText(PlayerUIConstants.BD_RESOURCES_TOC_IC_TEXT);
				textView.setTextColor(themeSetting != null ? Color.parseColor(themeSetting.getReaderFont()) : context.getResources().getColor(R.color.reader_font_color));
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_TOC_IC_UNSELECTED_BGC);
				break;
			// The fallback AUDIO case uses RESOURCE_AUDIO. The LINK case below shows the BD audio
			// glyph with the same audio background.
			case AUDIO:
				textView.setText(PlayerUIConstants.RESOURCE_AUDIO);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);
				break;
			case VIDEO:
				textView.setText(PlayerUIConstants.BD_RESOURCES_VIDEO_IC_TEXT);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_VIDEO_IC_UNSELECTED_BGC);
				break;
			case IMAGE:
				textView.setText(PlayerUIConstants.BD_RESOURCES_IMAGE_IC_TEXT);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_IMAGE_IC_UNSELECTED_BGC);
				break;
			case WEB_ADDRESSES:
				textView.setText(PlayerUIConstants.BD_RESOURCES_WEBLINK_IC_TEXT);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_WEBLINK_IC_UNSELECTED_BGC);
				break;
			case ACTIVITY:
				textView.setText(PlayerUIConstants.BD_RESOURCES_ACTIVITY_IC_TEXT);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_ACTIVITY_IC_UNSELECTED_BGC);
				break;
			// Both document types share the customized document label and the document background.
			case DOCUMENTS:
				textView.setText(PlayerUIConstants.RESOURCE_CUSTOMIZED_DOUCUMENT);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_DOCUMENT_IC_UNSELECTED_BGC);
				break;
			case EXTERNAL_DOCUMENTS:
				textView.setText(PlayerUIConstants.RESOURCE_CUSTOMIZED_DOUCUMENT);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_DOCUMENT_IC_UNSELECTED_BGC);
				break;
			// HTML_WRAP, and EXTERNAL_HTML_WRAP further down, reuse the activity label and the
			// activity background.
			case HTML_WRAP:
				textView.setText(PlayerUIConstants.BD_RESOURCES_ACTIVITY_IC_TEXT);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_ACTIVITY_IC_UNSELECTED_BGC);
				break;
			case JUMP_TO_BOOK:
				textView.setText(PlayerUIConstants.BD_RESOURCES_JUMP_TO_BOOK_IC_TEXT);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_JUMP_TO_BOOK_UNSELECTED_BGC);
				break;
			case LINK:
				textView.setText(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_TEXT);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);
				break;
			case SLIDESHOW:
				textView.setText(PlayerUIConstants.OS_LINK_IC_SLIDESHOW_TEXT);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.OS_LINK_IC_SLIDESHOW_UNSELECTED_BGC);
				break;
			// The icon typeface is set before the activity type is checked, so the font changes
			// even when no label is written. An empty type from LinkFactory.getActivityType writes
			// nothing. "dropdown" in any letter case, such as "DropDown", gives the dropdown
			// label, and any other non-empty value gives the input label.
			case ACTIVITY_INJECTION:
				textView.setTypeface(_typeFace);
				textView.setAllCaps(false);
				String acType = LinkFactory.getActivityType(resourceVo.getProperties());
				if(!acType.isEmpty()){
					if(acType.equalsIgnoreCase("dropdown")) {
						textView.setText(PlayerUIConstants.BD_RESOURCES_FIB_DROPDOWN_IC_TEXT);
						if (themeSetting != null) {
							textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
						} else {
							textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
						}
						textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_FIB_DROPDOWN_IC_UNSELECTED_BGC);
					} else {
						textView.setText(PlayerUIConstants.BD_RESOURCES_FIB_INPUT_IC_TEXT);
						if (themeSetting != null) {
							textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
						} else {
							textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
						}
						textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_FIB_INPUT_IC_UNSELECTED_BGC);
					}
				}
				break;
			case YOUTUBESTREAMING:
				textView.setText(PlayerUIConstants.BD_RESOURCES_YOUTUBE_VIDEO_IC_TEXT);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_YOUTUBE_VIDEO_IC_UNSELECTED_BGC);
				break;
			case KALTURASTREAMING:
				textView.setText(PlayerUIConstants.BD_RESOURCES_KALTURA_VIDEO_IC_TEXT);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_KALTURA_VIDEO_IC_UNSELECTED_BGC);
				break;
			case INTERACTIVE:
				textView.setText(PlayerUIConstants.BD_RESOURCES_INTERACTIVE_IC_TEXT);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_INTERACTIVE_IC_UNSELECTED_BGC);
				break;
			// This widget case also sets the icon typeface and clears all-caps itself before
			// writing its label.
			case KITABOO_WIDGET:
				textView.setTypeface(_typeFace);
				textView.setAllCaps(false);
				textView.setText(PlayerUIConstants.BD_RESOURCES_KITABOO_ACTIVITY_IC_TEXT);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_KITABOO_ACTIVITY_IC_UNSELECTED_BGC);
				break;
			// Survey rows have their own label but use the web-link background.
			case SURVEY:
				textView.setText(PlayerUIConstants.BD_RESOURCES_SURVEY_IC_TEXT);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_WEBLINK_IC_UNSELECTED_BGC);
				break;
			case EXTERNAL_WEB_LINK:
				textView.setText(PlayerUIConstants.BD_RESOURCES_WEBLINK_IC_TEXT);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_WEBLINK_IC_UNSELECTED_BGC);
				break;
			case EXTERNAL_HTML_WRAP:
				textView.setText(PlayerUIConstants.BD_RESOURCES_ACTIVITY_IC_TEXT);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_ACTIVITY_IC_UNSELECTED_BGC);
				break;
			case STANDALONE_INSTRUCTION:
				textView.setText(PlayerUIConstants.BD_RESOURCES_Standalone_Instruction_IC_TEXT);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_Standalone_Instruction_IC_UNSELECTED_BGC);
				break;
			// This video case shares the generic video label and background with VIDEO.
			case VIMEO_VIDEO:
				textView.setText(PlayerUIConstants.BD_RESOURCES_VIDEO_IC_TEXT);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_VIDEO_IC_UNSELECTED_BGC);
				break;

			// Resource types not listed in this switch leave the label from the row's previous
			// binding.
			default:
				break;
			}

		}
		
		// set for teacher icon
		if (SDKManager.getInstance().isTeacherExclusive() && resourceVo.getIconUrl().contains("teachericon.png")){
			// Runs after the switches, so for teacher-exclusive sessions it replaces only the
			// text; the color and background chosen above stay. The icon URL is matched by
			// substring, so any URL containing that file name qualifies, and the URL must be
			// non-null here.
			textView.setText(PlayerUIConstants.TEACHER_ICON);
		}
		
	}

	/**
	 * Type label for plain mode, switching only on the resource type. Most cases color the label
	 * with the theme's reader icon color, while TOC always uses the reader_font_color resource and
	 * LINK uses the theme's reader font. By contrast, setCustomResourcetype uses the reader font
	 * throughout. Types without a case leave the view unchanged, and the same teacher-icon
	 * override follows the switch.
	 */
	public void setResourcetype(TableOfResourceVo resourceVo,
			TextView textView) {

			switch (resourceVo.getType()) {
			// TOC ignores the theme entirely, so its label keeps the resource color even when a
			// theme is set.
			case TOC:
				textView.setText(PlayerUIConstants.BD_RESOURCES_TOC_IC_TEXT);
				textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_TOC_IC_UNSELECTED_BGC);
				break;
			// Unlike the custom path, AUDIO here uses the BD audio glyph. LINK below shows the
			// same glyph and the same background.
			case AUDIO:
				textView.setText(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_TEXT);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.get_reader_icon_color()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);
				break;
			case VIDEO:
				textView.setText(PlayerUIConstants.BD_RESOURCES_VIDEO_IC_TEXT);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.get_reader_icon_color()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_VIDEO_IC_UNSELECTED_BGC);
				break;
			case IMAGE:
				textView.setText(PlayerUIConstants.BD_RESOURCES_IMAGE_IC_TEXT);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.get_reader_icon_color()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_IMAGE_IC_UNSELECTED_BGC);
				break;
			case WEB_ADDRESSES:
				textView.setText(PlayerUIConstants.BD_RESOURCES_WEBLINK_IC_TEXT);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.get_reader_icon_color()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_WEBLINK_IC_UNSELECTED_BGC);
				break;
			case ACTIVITY:
				textView.setText(PlayerUIConstants.BD_RESOURCES_ACTIVITY_IC_TEXT);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.get_reader_icon_color()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_ACTIVITY_IC_UNSELECTED_BGC);
				break;
			case HTML_WRAP:
				textView.setText(PlayerUIConstants.BD_RESOURCES_ACTIVITY_IC_TEXT);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.get_reader_icon_color()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_ACTIVITY_IC_UNSELECTED_BGC);
				break;
			case JUMP_TO_BOOK:
				textView.setText(PlayerUIConstants.BD_RESOURCES_JUMP_TO_BOOK_IC_TEXT);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.get_reader_icon_color()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_JUMP_TO_BOOK_UNSELECTED_BGC);
				break;
			// LINK is the only case in this switch that takes the theme's reader font instead of
			// the reader icon color.
			case LINK:
				textView.setText(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_TEXT);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.getReaderFont()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);
				break;
			case SLIDESHOW:
				textView.setText(PlayerUIConstants.OS_LINK_IC_SLIDESHOW_TEXT);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.get_reader_icon_color()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.OS_LINK_IC_SLIDESHOW_UNSELECTED_BGC);
				break;
			// Makes the same dropdown-or-input choice as setCustomResourcetype, but colors the
			// label with the reader icon color. An empty activity type still changes the typeface
			// and writes no text.
			case ACTIVITY_INJECTION:
				textView.setTypeface(_typeFace);
				textView.setAllCaps(false);
				String acType = LinkFactory.getActivityType(resourceVo.getProperties());
				if(!acType.isEmpty()){
					if(acType.equalsIgnoreCase("dropdown")) {
						textView.setText(PlayerUIConstants.BD_RESOURCES_FIB_DROPDOWN_IC_TEXT);
						if (themeSetting != null) {
							textView.setTextColor(Color.parseColor(themeSetting.get_reader_icon_color()));
						} else {
							textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
						}
						textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_FIB_DROPDOWN_IC_UNSELECTED_BGC);
					} else {
						textView.setText(PlayerUIConstants.BD_RESOURCES_FIB_INPUT_IC_TEXT);
						if (themeSetting != null) {
							textView.setTextColor(Color.parseColor(themeSetting.get_reader_icon_color()));
						} else {
							textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
						}
						textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_FIB_INPUT_IC_UNSELECTED_BGC);
					}
				}
				break;
			case YOUTUBESTREAMING:
				textView.setText(PlayerUIConstants.BD_RESOURCES_YOUTUBE_VIDEO_IC_TEXT);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.get_reader_icon_color()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_YOUTUBE_VIDEO_IC_UNSELECTED_BGC);
				break;
			case KALTURASTREAMING:
				textView.setText(PlayerUIConstants.BD_RESOURCES_KALTURA_VIDEO_IC_TEXT);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.get_reader_icon_color()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_KALTURA_VIDEO_IC_UNSELECTED_BGC);
				break;
			case INTERACTIVE:
				textView.setText(PlayerUIConstants.BD_RESOURCES_INTERACTIVE_IC_TEXT);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.get_reader_icon_color()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_INTERACTIVE_IC_UNSELECTED_BGC);
				break;
			case KITABOO_WIDGET:
				textView.setTypeface(_typeFace);
				textView.setAllCaps(false);
				textView.setText(PlayerUIConstants.BD_RESOURCES_KITABOO_ACTIVITY_IC_TEXT);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.get_reader_icon_color()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_KITABOO_ACTIVITY_IC_UNSELECTED_BGC);
				break;
			// Survey label with the web-link background, as in the custom path.
			case SURVEY:
				textView.setText(PlayerUIConstants.BD_RESOURCES_SURVEY_IC_TEXT);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.get_reader_icon_color()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_WEBLINK_IC_UNSELECTED_BGC);
				break;
			// Here documents get the BD document label instead of the customized document label
			// used in custom mode.
			case DOCUMENTS:
				textView.setText(PlayerUIConstants.BD_RESOURCES_DOCUMENT_IC_TEXT);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.get_reader_icon_color()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_DOCUMENT_IC_UNSELECTED_BGC);
				break;
			case EXTERNAL_DOCUMENTS:
				textView.setText(PlayerUIConstants.BD_RESOURCES_DOCUMENT_IC_TEXT);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.get_reader_icon_color()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_DOCUMENT_IC_UNSELECTED_BGC);
				break;
			case EXTERNAL_WEB_LINK:
				textView.setText(PlayerUIConstants.BD_RESOURCES_WEBLINK_IC_TEXT);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.get_reader_icon_color()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_WEBLINK_IC_UNSELECTED_BGC);
				break;
			// Uses the activity label and background, like HTML_WRAP above.
			case EXTERNAL_HTML_WRAP:
				textView.setText(PlayerUIConstants.BD_RESOURCES_ACTIVITY_IC_TEXT);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.get_reader_icon_color()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_ACTIVITY_IC_UNSELECTED_BGC);
				break;
			case STANDALONE_INSTRUCTION:
				textView.setText(PlayerUIConstants.BD_RESOURCES_Standalone_Instruction_IC_TEXT);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.get_reader_icon_color()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_Standalone_Instruction_IC_UNSELECTED_BGC);
				break;
			case VIMEO_VIDEO:
				textView.setText(PlayerUIConstants.BD_RESOURCES_VIDEO_IC_TEXT);
				if (themeSetting != null) {
					textView.setTextColor(Color.parseColor(themeSetting.get_reader_icon_color()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				}
				textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_VIDEO_IC_UNSELECTED_BGC);
				break;

			// Unlisted types leave the label from the row's previous binding in place.
			default:
				break;
			}
		
		// set for teacher icon
		if (SDKManager.getInstance().isTeacherExclusive() && resourceVo.getIconUrl().contains("teachericon.png")){
			// Same override as in setCustomResourcetype: it replaces only the text, after the
			// switch, for teacher-exclusive sessions whose icon URL contains the teacher icon file
			// name.
			textView.setText(PlayerUIConstants.TEACHER_ICON);
		}
		
	}

}

/*
 * Supplies the rows of a list of user highlights and notes, with items shared with the user placed
 * first. setData gives it the list and the number of shared items at its head. getItemViewType
 * splits positions on that number, and getView inflates and binds one of two row layouts, reusing
 * the holders stored in each row's tag. Share and comment taps in note rows go to the fragment set
 * by setUgcHolderInstance, so both setters must run before the list draws rows. The icon font
 * loaded in the constructor is applied to the icon text views of both layouts.
 */
package com.rentalio.customui.mydata;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.customui.views.DividerView;
import com.rentalio.epubreader.R;

import java.util.ArrayList;

public class OldMydataListAdapter extends BaseAdapter implements Filterable{
	private ArrayList<HighlightVO> highlights;
	private LayoutInflater inflater;
	private Context context;
	private UGCBaseDataFragment fragment;
	public String mData;
	private HighlightVO currentItem;
	/**
	 * Number of leading entries in highlights that are shared items. Example: with 3, positions 0
	 * to 2 use the shared-row layout and position 3 onward use the own-item layout.
	 */
	int sharedItemCount;
	boolean flagged = false;
	/**
	 * Icon font set by loadTypeface in the constructor, so it is ready before any row binds.
	 */
	private Typeface typeface;

	
	public OldMydataListAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadTypeface();
	}

	@Override
	public int getCount() {
		// highlights is null until setData runs, so the list must not ask for a count before then.
		return highlights.size();
	}
	
	/**
	 * @return the data
	 */
	public ArrayList<HighlightVO> getData() {
		return highlights;
	}

	@Override
	public Object getItem(int position) {
		return highlights.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an id does not follow its item when the list is
		// reordered or replaced.
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// Two types make the list recycle each layout only into rows of the same type, which keeps
		// the ViewHolder cast in getView, and the holder fields it fills, matching the inflated
		// layout.
		return 2;
	}
	
	/**
	 * The first sharedItemCount rows are items shared with the user (type 1),
	 * the rest are the user's own highlights and notes (type 0).
	 */
	@Override
	public int getItemViewType(int position) {
		return position < sharedItemCount ? 1 : 0;
	}

	/**
	 * Puts the four action views of an own-item row into a known state before binding: comment
	 * text and icon hidden, share text and icon shown. getView calls it before the highlight or
	 * note branch, so a recycled view whose actions a highlight row hid gets its share views back.
	 */
	private void resetActionVisibility(final ViewHolder holder, final HighlightVO vo) {
		holder.j.setVisibility(View.GONE);
		holder.l.setVisibility(View.GONE);
		
		holder.k.setVisibility(View.VISIBLE);
		holder.m.setVisibility(View.VISIBLE);
		if(!canShowActions(vo)) {
			holder.j.setVisibility(View.GONE);
			holder.l.setVisibility(View.GONE);
			
			return;
		}
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;

		int itemViewType = getItemViewType(position);
		if(itemViewType == 1) {
			// Item shared with the user, with accept and reject buttons
		if (view == null) {
			
			view = inflater.inflate(R.layout.mydata_list_item, parent, false);
			holder = new ViewHolder();
			
			holder.a = (TextView) view.findViewById(R.id.tvSharedwithName);
			holder.b = (TextView)view.findViewById(R.id.btnAcceptShareId);
			holder.c = (TextView)view.findViewById(R.id.btnRejectShareId);

			
			holder.d = view.findViewById(R.id.listdividerStrip);
			
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// The size is set on every bind, not only at inflation, at 16 sp.
		holder.a.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt("16"));
		
		holder.d.setBackgroundColor( context.getResources().getColor(R.color.reader_default_panel_divider));
	
		// The divider strip is shown only below the last shared item
		if (position == sharedItemCount - 1) {
			holder.d.setVisibility(View.VISIBLE);
		} else {
			holder.d.setVisibility(View.GONE);
		}
		
		if (highlights.get(position) != null) {
			currentItem = highlights.get(position);
			
			holder.a.setTypeface(holder.a.getTypeface(), Typeface.NORMAL);
			holder.a.setTextColor(0xFF316E89);
			holder.a.setAllCaps(false);
			// Both buttons are tagged with the row's item on every bind, so the tag stays correct
			// when the view is recycled for another position.
			holder.b.setTypeface(typeface);
			holder.b.setAllCaps(false);
			holder.b.setText(PlayerUIConstants.UGC_NOTE_SHARE_ACCEPT_IC_TEXT);
			holder.b.setTextColor(PlayerUIConstants.UGC_NOTE_SHARE_ACCEPT_IC_UNSELECTED_FC);
			holder.b.setTag(highlights.get(position));
			holder.c.setTag(highlights.get(position));
			holder.c.setTypeface(typeface);
			holder.c.setAllCaps(false);
			holder.c.setText(PlayerUIConstants.UGC_NOTE_SHARE_REJECT_IC_TEXT);
			holder.c.setTextColor(PlayerUIConstants.UGC_NOTE_SHARE_REJECT_IC_UNSELECTED_FC);
				
			holder.a.setTextColor(context.getResources().getColor(R.color.reader_font_color));
			holder.b.setTextColor(context.getResources().getColor(R.color.reader_icon_color));
			holder.c.setTextColor(context.getResources().getColor(R.color.reader_icon_color));

			holder.b.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
			holder.c.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));

			holder.b.setBackgroundDrawable
			(Utils.getCircleDrawableWithStroke(0,context.getResources().getColor(R.color.reader_icon_color),1));

			holder.c.setBackgroundDrawable
			(Utils.getCircleDrawableWithStroke(0,context.getResources().getColor(R.color.reader_icon_color),1));

			
			// If building the full name throws, the row falls back to the user name, or to the
			// message alone if getCreatedByUserVO() returned null.
			try {
				holder.a.setText(currentItem.getCreatedByUserVO().getFirstName() +
						" " + currentItem.getCreatedByUserVO().getLastName() +
						" " + context.getResources().getString(R.string.ugc_share_note_message));
			}
			catch (Exception e) {
				holder.a.setText((currentItem.getCreatedByUserVO() != null
						? currentItem.getCreatedByUserVO().getUserName() + " " : "") +
						context.getResources().getString(R.string.ugc_share_note_message));
			}
		}
			
		}
		else{
			
		if (view == null) {
			
			view = inflater.inflate(R.layout.enterprise_ugc_item, parent, false);
			holder = new ViewHolder();
			holder.e = (TextView) view.findViewById(R.id.txttitle);
			holder.f = (TextView) view.findViewById(R.id.txtChapterName);
			holder.g = (TextView) view.findViewById(R.id.txtdate);
			holder.h = (TextView) view.findViewById(R.id.txthighlightdata);
			holder.i = (TextView) view.findViewById(R.id.btnresourcetype);
			// Icon views get the font once at inflation, since the holder keeps the same views for
			// as long as the row view is reused.
			holder.i.setTypeface(typeface);
			holder.i.setAllCaps(false);
			holder.k = (TextView) view.findViewById(R.id.tvShare);
			holder.n = (DividerView) view.findViewById(R.id.dividerViewTop);
			

			
			// StateListDrawable picks the first state set that matches, and an empty set matches
			// every state, so the pressed state must be added before the default.
			StateListDrawable shareStates = new StateListDrawable();
			shareStates.addState(new int[] { android.R.attr.state_pressed }, Utils.getRectAngleDrawable(context.getResources().getColor(R.color.reader_default_panel_actions), new float[] { 8, 8, 8, 8, 8, 8, 8, 8 }, 0, 0));
			shareStates.addState(new int[] {}, Utils.getRectAngleDrawable(0, new float[] {8, 8, 8, 8, 8, 8, 8, 8}, 0, 0));
						
			holder.k.setBackgroundDrawable(shareStates);
			
			StateListDrawable commentStates = new StateListDrawable();
			commentStates.addState(new int[] { android.R.attr.state_pressed }, Utils.getRectAngleDrawable(context.getResources().getColor(R.color.reader_default_panel_actions), new float[] { 8, 8, 8, 8, 8, 8, 8, 8 }, 0, 0));
			commentStates.addState(new int[] {}, Utils.getRectAngleDrawable(0, new float[] { 8, 8, 8, 8, 8, 8, 8, 8 }, 0, 0));

			holder.j = (TextView) view.findViewById(R.id.tvComments);
			holder.j.setBackgroundDrawable(commentStates);
			holder.l = (TextView) view.findViewById(R.id.iconComments);
			holder.l.setTypeface(typeface);
			holder.l.setAllCaps(false);
			holder.j.setVisibility(View.GONE);
			holder.l.setVisibility(View.GONE);

			holder.m = (TextView) view.findViewById(R.id.iconShare);
			holder.m.setTypeface(typeface);
			holder.m.setAllCaps(false);
			holder.m.setTextColor(context.getResources().getColor(R.color.reader_default_panel_actions));
			holder.k.setTextColor(context.getResources().getColor(R.color.reader_default_panel_actions));

			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}
		

		holder.e.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt("16"));
		holder.f.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt("16"));
		holder.g.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt("16"));
		holder.h.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt("16"));
		
		// Example: with 10 items, only position 9 hides its top divider.
		if (highlights.size() - 1 == position) {
			holder.n.setVisibility(View.GONE);

		} else {
			holder.n.setVisibility(View.VISIBLE);

		}
			if (highlights.get(position) != null) {
				final HighlightVO vo = highlights.get(position);
				holder.e.setTypeface(holder.e.getTypeface(), Typeface.ITALIC);
				
				holder.e.setTextColor(context.getResources().getColor(R.color.reader_default_panel_highlight_data));

				holder.f.setTextColor(context.getResources().getColor(R.color.reader_default_panel_metadata));
				holder.g.setTextColor(context.getResources().getColor(R.color.reader_default_panel_metadata));
				holder.h.setTextColor(context.getResources().getColor(R.color.reader_default_panel_color));
				
				resetActionVisibility(holder, vo);
				
				// Rows whose note data is null get their colors here but no text or icon updates.
				if (vo.getNoteData() != null) {
					
					if (vo.getNoteData().equals("")) {
						// Plain highlight without note text
						
						holder.h.setVisibility(View.GONE);
						holder.f.setText(context.getResources().getString(R.string.ugc_mydata_chapter_label) +
								" " + vo.getChapterName());
						
						
						// A non-null creator object selects importance-based icon colors; a null
						// one selects the read-only colors.
						boolean isCreator = vo.getCreatedByUserVO() != null ? true : false;
						if (isCreator) {
							
							// Shown as 12-hour time with AM or PM, then day, short month name and
							// four-digit year.
							holder.g.setText((Utils.getDateInLocalFormat(highlights.get(position).getDateTime(),"hh:mm a dd MMM yyyy")));
							
							if (vo.isImportant()) {
								holder.i.setTextColor(context.getResources().getColor(R.color.highlight_impotant_color));
								holder.i.setBackgroundColor(PlayerUIConstants.UD_H_IC_IMP_BGC);
							} else {
								holder.i.setTextColor(context.getResources().getColor(R.color.highlight_color_1));
								holder.i.setBackgroundColor(PlayerUIConstants.UD_H_IC_NORMAL_BGC);
							}
						} else {
							vo.getCreatedByUserVO();
							holder.g.setText((Utils.getDateInLocalFormat(highlights.get(position).getDateTime(),"hh:mm a dd MMM yyyy")));
							
							holder.i.setTextColor(PlayerUIConstants.UD_H_IC_READ_ONLY_FC);
							holder.i.setBackgroundColor(PlayerUIConstants.UD_H_IC_READ_ONLY_BGC);
							
						}
						
						
						
						// A plain highlight shows no actions, so all four action views are hidden
						// again after resetActionVisibility.
						holder.h.setText("");
						holder.e.setText(vo.getHighlightedText());
						holder.i.setText("e");
						holder.j.setVisibility(View.GONE);
						holder.k.setVisibility(View.GONE);
						holder.l.setVisibility(View.GONE);
						holder.m.setVisibility(View.GONE);
						
					} else {
						// Note or sticky note
						
						holder.h.setVisibility(View.VISIBLE);
						
						holder.e.setText(vo.getHighlightedText());
						holder.f.setText(context.getResources().getString(R.string.ugc_mydata_chapter_label) +
								" " + vo.getChapterName());
						
						// Teacher comments take the teacher icon first; otherwise a null or
						// whitespace-only highlighted text, such as "  ", gives the sticky-note
						// icon, and any other text gives the note icon.
						if (vo.isTeacherComment()) {
							holder.i.setText(PlayerUIConstants.SN_TEXT_IC_TEACHERCOMMENT_TEXT);
						} else {
							if(vo.getHighlightedText() == null || vo.getHighlightedText().trim().isEmpty()) {
								holder.i.setText(PlayerUIConstants.TB_STICKYNOTE_IC_TEXT);
							} else 
							holder.i.setText(PlayerUIConstants.SN_TEXT_IC_TEXT);
						}
						
						boolean isCreator = vo.getCreatedByUserVO() != null ? true : false;
						if (isCreator) {
							
							holder.g.setText((Utils.getDateInLocalFormat(highlights.get(position).getDateTime(),"hh:mm a dd MMM yyyy")));
							
							if (vo.isImportant()) {
								holder.i.setTextColor(PlayerUIConstants.SN_TEXT_IC_IMPORTANT_FC);
								
								holder.i.setBackgroundColor(context.getResources().getColor(R.color.highlight_impotant_color));
							} else {
								holder.i.setTextColor(PlayerUIConstants.SN_TEXT_IC_NORMAL_FC);
								holder.i.setBackgroundColor(context.getResources().getColor(R.color.highlight_color_1));
							}
							
							// The label is the share string followed by the share count;
							// getUserShareColl() must not return null here. A count of 0 uses the
							// action color, and any other count uses the metadata color.
							holder.k.setText(context.getString(R.string.share) + " " + vo.getUserShareColl().size());
							
							if (vo.getUserShareColl().size() == 0) {
								holder.m.setTextColor(context.getResources().getColor(R.color.reader_default_panel_actions));
								holder.k.setTextColor(context.getResources().getColor(R.color.reader_default_panel_actions));
							} else {
								holder.m.setTextColor(context.getResources().getColor(R.color.reader_default_panel_metadata));
								holder.k.setTextColor(context.getResources().getColor(R.color.reader_default_panel_metadata));
							}

							
						} else {
							vo.getCreatedByUserVO();
							
							holder.g.setText((Utils.getDateInLocalFormat(highlights.get(position).getDateTime(),"hh:mm a dd MMM yyyy")));
						
							holder.i.setTextColor(PlayerUIConstants.SN_TEXT_IC_READ_ONLY_FC);
							holder.i.setBackgroundColor(PlayerUIConstants.SN_TEXT_IC_READ_ONLY_BGC);

							// Both share views are hidden for items without a creator object.
							holder.k.setVisibility(View.GONE);
							holder.m.setVisibility(View.GONE);
						}
						holder.h.setVisibility(View.VISIBLE);
						holder.h.setText(vo.getNoteData());
						// Listeners are replaced on each bind and look the item up by position at
						// click time; fragment must have been set through setUgcHolderInstance, or
						// the click throws.
						holder.k.setOnClickListener(new View.OnClickListener() {
	
							@Override
							public void onClick(View v) {
								fragment.onSharebtnClick(highlights.get(position));
							}
						});
					
						holder.j.setOnClickListener(new View.OnClickListener() {
	
							@Override
							public void onClick(View v) {
								fragment.openUgcItemCommentScreen(highlights.get(position));
							}
						});
						
						
					}
				}
			
		}
	}
		
		
			return view;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Keeps the given list by reference and does not notify, so callers call notifyDataSetChanged
	 * for a shown list to redraw. A count at or above the list size makes every row a shared row.
	 */
	public void setData(ArrayList<HighlightVO> highlights,int sharedItemCount) {
		this.highlights = highlights;
		this.sharedItemCount = sharedItemCount;
		
	}
	
	/**
	 * This fragment receives share and comment taps from note rows.
	 */
	public void setUgcHolderInstance(UGCBaseDataFragment fragment) {
		this.fragment = fragment;
	}
	
	/**
	 * Holds one row's views, found once at inflation; only the fields for that row's layout are
	 * filled, with shared rows using a to d and own-item rows using e to n.
	 */
	static class ViewHolder {
		
		// Shared item views
		TextView a;
		TextView b;
		TextView c;
		View d;
		
		// Own highlight and note views
		TextView e;
		TextView f;
		TextView g;
		TextView h;
		TextView i;
		DividerView n;
		
			
		TextView j;
		TextView k;
		TextView l;
		TextView m;
	
	}
		
		private boolean canShowActions(HighlightVO vo) {
			return true;
		}

	
		@Override
		public Filter getFilter() {
			return null;
		}
		
		private void loadTypeface() {
			// Uses the font path from the shared utilities when it is non-empty, otherwise a
			// bundled default font file.
			String TypefacePath  = com.rentalio.commons.utils.Utils.getFontFilePath();
			if (TypefacePath != null && !TypefacePath.isEmpty()) {
				typeface = Typefaces.get(context, TypefacePath);
			} else {
				typeface = Typefaces.get(context, "kitabooread.ttf");
			}
		}
}

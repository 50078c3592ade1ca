/*
 * Shows an EPUB table of contents as a tree of rows that expand and collapse. initView makes one
 * ExpandingViewGroup for each top-level entry. Each group keeps its own row in a header container.
 * When the row's arrow box is tapped, the group builds its children in a child container, and it
 * drops them again on the next tap. Rows come from getView, which inflates the item layout and
 * caches its subviews in a ViewHolder built by buildViewHolder. Colors come from themeSettings, or
 * black and resource defaults when it is null. Tapping a group outside the arrow box sends the
 * entry's base URL, anchor and page id to the listener.
 */
package com.rentalio.customui.toc;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;

import java.util.ArrayList;

public class TOCEnterpriseViewEpub extends TOCBaseView {

	/**
	 * Holds one ExpandingViewGroup per top-level entry; nested entries live inside their parent
	 * group, not here.
	 */
	private LinearLayout expandListContainer;

	private ArrayList<ArrayList<TableOfContentVO>> tocLevels = new ArrayList<ArrayList<TableOfContentVO>>();
	private Typeface readerTypeface;
	private ThemeUserSettingVo themeSettings;
	private ScrollView scrollView;
	/**
	 * Passed unchanged to the listener with every entry tap.
	 */
	private boolean isNavigable;
	private Context tocContext;

	public TOCEnterpriseViewEpub(Context context) {
		super(context, R.layout.toc_enterprise);

	}

	public TOCEnterpriseViewEpub(Context context, ArrayList<TableOfContentVO> items,
			TOCEnterpriseView.TocItemClickListener listener,
                                 boolean isNavigable,ThemeUserSettingVo themeSettings) {
		super(context, R.layout.toc_enterprise, items);
		setListener(listener);
		this.themeSettings=themeSettings;
		this.isNavigable=isNavigable;

		// Runs the view setup again once themeSettings and tocContext are available; tocContext is
		// assigned only after this call returns.
		initializeContext(context, R.layout.toc_enterprise, items);
		tocContext=context;

	}

	private void setThemeColor(ThemeUserSettingVo themeUserSettingVo) {
		
	}

	@Override
	public void initView(View rootView,ArrayList<TableOfContentVO> tocVoItems) {
		// The arrow typeface has to be loaded before any row is built, because buildViewHolder
		// applies readerTypeface to each arrow.
		getReaderTyface();

		// Assumes the scroll view is the root's first child.
		scrollView =(ScrollView) ((ViewGroup)rootView).getChildAt(0);
		expandListContainer=(LinearLayout)rootView.findViewById(R.id.expandListContainer);

		// A null list leaves the container empty; each entry gets its index as its row position.
		if(tocVoItems!=null) {
			for (int i = 0; i < tocVoItems.size(); i++) {
				ExpandingViewGroup viewGroup = new ExpandingViewGroup(getContext(),0);
				viewGroup.setData(tocVoItems.get(i), i);
				expandListContainer.addView(viewGroup);
			}
		}



	}

	/**
	 * One table-of-contents entry and, when expanded, its subtree. The group listens for clicks on
	 * itself, which open the entry, and on its row's arrow box, which expands or collapses it.
	 * Children are created only on expand and discarded on collapse, so a collapsed branch holds
	 * no child views.
	 */
	public class ExpandingViewGroup extends LinearLayout implements OnClickListener {

		private boolean isExpanded = false;
		private TableOfContentVO tocItem;
		private boolean isAnimating = false;
		/**
		 * Nesting level: 0 for top-level entries and parent depth + 1 for children; it sets the
		 * row's left indent.
		 */
		private int depth=0;
		private LinearLayout headerContainer;
		private LinearLayout childContainer;

		private LayoutTransition layoutTransition=new LayoutTransition();

		public ExpandingViewGroup(Context context,int depth) {
			super(context);
			this.depth=depth;
			setOrientation(LinearLayout.VERTICAL);
			setOnClickListener(this);

			headerContainer=new LinearLayout(getContext());
			headerContainer.setOrientation(VERTICAL);

			childContainer=new LinearLayout(getContext());
			childContainer.setOrientation(LinearLayout.VERTICAL);

			// The header row stays above the children because it is added first.
			addView(headerContainer);
			addView(childContainer);


			childContainer.setLayoutTransition(layoutTransition);
			setupAnimations();

		}

		// Slides child entries vertically when they are added or removed
		private void setupAnimations() {
			// The offsets are read once, when the group is built, so the slide distance does not
			// follow later size changes.
			ObjectAnimator slideIn=ObjectAnimator.ofFloat(null,"translationY",-childContainer.getMeasuredHeight(),headerContainer.getTranslationY()).setDuration(layoutTransition.getDuration(LayoutTransition.APPEARING));
			layoutTransition.setAnimator(LayoutTransition.APPEARING,slideIn);
			ObjectAnimator slideOut=ObjectAnimator.ofFloat(null,"translationY",headerContainer.getTranslationY(),-childContainer.getMeasuredHeight()).setDuration(layoutTransition.getDuration(LayoutTransition.DISAPPEARING));
			layoutTransition.setAnimator(LayoutTransition.DISAPPEARING,slideOut);

		}

		@Override
		public void onClick(View view){
			// setData registers this same listener on the arrow box, so the view id tells an
			// expand tap apart from an entry tap.
			if(view.getId() == R.id.wrapParent) {


				// Leaf entries ignore arrow taps; getView also hides their box.
				if (tocItem.getChildren().size() > 0) {

					// Rebinds the row already in headerContainer. buildViewHolder also resets its
					// colors and arrow to the collapsed look, and the branches below then adjust
					// that look.
					ViewHolder viewHolder = buildViewHolder(headerContainer);

					// An empty child container means collapsed, so one group is built per child at
					// depth + 1. Otherwise the group collapses by dropping all child views, and
					// the next expand rebuilds them from tocItem.
					if(childContainer.getChildCount()==0){

						viewHolder.arrowText.setText(PlayerUIConstants.UP_ARROW_IC_TEXT);
						if (themeSettings != null) {
							viewHolder.selectedView.setBackgroundColor(Color.parseColor(themeSettings.get_reader_icon_color()));
						} else {
							viewHolder.selectedView.setBackgroundColor(getResources().getColor(R.color.kitaboo_main_color));
						}
						viewHolder.pageNumText.setVisibility(View.GONE);

						for (int i = 0; i < tocItem.getChildren().size(); i++) {
							ExpandingViewGroup viewGroup = new ExpandingViewGroup(getContext(), depth + 1);
							viewGroup.setData(tocItem.getChildren().get(i), i);
							childContainer.addView(viewGroup);
						}

					}else{

						childContainer.removeAllViews();

						viewHolder.arrowText.setText(PlayerUIConstants.DOWN_ARROW_IC_TEXT);
						if (themeSettings != null) {
							viewHolder.selectedView.setBackgroundColor(Color.parseColor(themeSettings.get_reader_icon_color()));
						} else {
							viewHolder.selectedView.setBackgroundColor(getResources().getColor(R.color.kitaboo_main_color));
						}
						viewHolder.pageNumText.setVisibility(View.GONE);

					}

				}

			}else if(view.getId() == this.getId()){


				// The group itself was tapped, so the entry's location goes to the listener with
				// an empty first argument.
				String uriPath = tocItem.getmBaseUrl();
				String anchor  = tocItem.getmAnchor();
				getListener().onTocitemClick("", uriPath, anchor,isNavigable , tocItem.getPageid());

			}
		}

		/**
		 * Call once per group: each call appends another row to headerContainer.
		 */
		public void setData(TableOfContentVO data, int position) {

			tocItem=data;


			// Passing null as convertView makes getView inflate a fresh row each time.
			LinearLayout child= (LinearLayout)TOCEnterpriseViewEpub.this.getView(data, position, null);

			ViewHolder viewHolder=(ViewHolder)child.getTag();
			viewHolder.expandBox.setOnClickListener(this);

			View mainTocRootLayout=child.findViewById(R.id.mainTocRootLayout);
			// The indent grows 50 px per level; for example, depth 2 gives 100 px of left padding.
			mainTocRootLayout.setPadding(depth * 50, 0, 0 ,0);

			LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The 1 px bottom margin separates stacked rows.
			params.bottomMargin = 1;
			child.setLayoutParams(params);

			headerContainer.addView(child);

		}

	}



	@Override
	public void OnClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public int getTotalDepth() {
		// Always 0; nesting in this view is tracked by each group's depth.
		return 0;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void openNextLevel(int position) {

	}

	/**
	 * Builds or rebinds one row for item. A convertView without a ViewHolder tag is discarded, and
	 * a fresh row is inflated and tagged, so only tagged views are reused.
	 */
	public View getView(TableOfContentVO item, int position, View convertView) {

		TOCEnterpriseViewEpub.ViewHolder holder = null;


		if (item != null) {
			
			if (convertView != null) {
				if (convertView.getTag() == null) {
					convertView = null;
				}
			}

			if (convertView == null) {
				LayoutInflater li = LayoutInflater.from(getContext());
				convertView = li.inflate(R.layout.tocenterpriselistitem, null);
				holder = buildViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (TOCEnterpriseViewEpub.ViewHolder) convertView.getTag();

			}
	
			if (themeSettings != null) {
				holder.pageNumText.setTextColor(Color.parseColor(themeSettings.getReaderFont()));
				holder.titleText.setTextColor(Color.parseColor(themeSettings.getReaderFont()));
			} else {
				holder.pageNumText.setTextColor(Color.parseColor("#000000"));
				holder.titleText.setTextColor(Color.parseColor("#000000"));
			}
			// unitNumText keeps its space while hidden, while pageNumText takes no space.
			holder.unitNumText.setVisibility(View.INVISIBLE);
			holder.pageNumText.setVisibility(View.GONE);
			// Titles are shown with leading and trailing whitespace trimmed.
			holder.titleText.setText(item.getTitle().trim());

			convertView.setBackgroundColor(Color.TRANSPARENT);
		} else {
			convertView = new TextView(getContext());
			convertView.setTag(null);
		}

		// Leaf rows hide the arrow box but keep its width, so their titles line up with expandable
		// siblings.
		if (item.getChildren().size() == 0) {
			holder.expandBox.setVisibility(View.INVISIBLE);
		} else {
			holder.expandBox.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	/**
	 * Caches one row's subviews so they are looked up only when a holder is built.
	 */
	class ViewHolder {
		TextView unitNumText;
		TextView titleText;
		RelativeLayout expandBox;
		TextView arrowText;
		TextView pageNumText;
		View selectedView;
		View divider;
	}

	/**
	 * Finds the row's subviews by id under paramView and applies the default look: theme or black
	 * text, 16 sp sizes, the icon font and a down arrow. paramView can be a whole row or any
	 * ancestor that contains one, as in onClick.
	 */
	private ViewHolder buildViewHolder(View paramView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.unitNumText = (TextView) paramView.findViewById(R.id.txtViewUnitNum);
		viewHolder.titleText = (TextView) paramView.findViewById(R.id.txtViewTitle);
		viewHolder.arrowText = (TextView) paramView.findViewById(R.id.txtnexttoc);
		viewHolder.pageNumText = (TextView) paramView.findViewById(R.id.txtViewPageNum);
		viewHolder.expandBox = (RelativeLayout) paramView.findViewById(R.id.wrapParent);
		viewHolder.selectedView = paramView.findViewById(R.id.selectedview);
		if (themeSettings != null) {
			viewHolder.selectedView.setBackgroundColor(Color.parseColor(themeSettings.get_reader_icon_color()));
		} else {
			viewHolder.selectedView.setBackgroundColor(getResources().getColor(R.color.kitaboo_main_color));
		}
		viewHolder.divider = paramView.findViewById(R.id.divider);

		if (themeSettings != null) {
			viewHolder.unitNumText.setTextColor(Color.parseColor(themeSettings.getReaderFont()));
			viewHolder.titleText.setTextColor(Color.parseColor(themeSettings.getReaderFont()));
			viewHolder.pageNumText.setTextColor(Color.parseColor(themeSettings.getReaderFont()));
			viewHolder.arrowText.setTextColor(Color.parseColor(themeSettings.getReaderFont()));
		} else {
			viewHolder.unitNumText.setTextColor(Color.parseColor("#000000"));
			viewHolder.titleText.setTextColor(Color.parseColor("#000000"));
			viewHolder.pageNumText.setTextColor(Color.parseColor("#000000"));
			viewHolder.arrowText.setTextColor(Color.parseColor("#000000"));
		}
		viewHolder.divider.setBackgroundColor(getResources().getColor(R.color.toc_divider_color));
		viewHolder.pageNumText.setVisibility(View.VISIBLE);
		viewHolder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		viewHolder.unitNumText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		viewHolder.pageNumText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		// readerTypeface must already be loaded by getReaderTyface, or the arrow glyph is drawn in
		// the default font.
		viewHolder.arrowText.setTypeface(readerTypeface);
		viewHolder.arrowText.setAllCaps(false);
		viewHolder.arrowText.setText(PlayerUIConstants.DOWN_ARROW_IC_TEXT);

		return viewHolder;
	}

	/**
	 * Falls back to the bundled icon font when no custom font path is set. It reads the view's
	 * own context, which is available from the super constructor onward.
	 */
	private void getReaderTyface() {
		String fontPath = Utils.getFontFilePath();
		if (fontPath == null || fontPath.isEmpty()){
			readerTypeface = Typefaces.get(getContext(), "kitabooread.ttf");
		} else {
			readerTypeface = Typefaces.get(getContext(), fontPath);
		}
	}

}

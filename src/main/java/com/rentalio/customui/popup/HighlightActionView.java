/*
 * Popup toolbar of action items shown over a highlighted text selection. addHighlightActionItem
 * inflates one view per item into actionsLayout and wires its click to the registered listener
 * with the item's index, action id and the current highlight object; the popup then closes unless
 * the item is sticky. setHighlightObj must be called before show(String, ...), because positioning
 * reads that object's word rectangles. The popup width is measured after the first layout and
 * cached in the base class, and showPopup uses it to keep the popup on screen. On dismissal the
 * collected highlight objects are cleared and the external dismiss listener is notified.
 */
package com.rentalio.customui.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.database.datamodel.WordRectVO;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.Utils;

import java.util.ArrayList;
import java.util.List;

public class HighlightActionView extends HighlightPopupWindow implements PopupWindow.OnDismissListener {
	public interface OnDismissListener {
		public abstract void onDismiss();
	}

	public interface OnActionItemClickListener {
		public abstract void onItemClick(HighlightActionView source, int pos, int actionId, HighlightVO obj, View itemview);
	}

	/**
	 * The orientation picks both the popup layout and the per-item layout.
	 */
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	
	private OnActionItemClickListener actionItemClickListener;
	private OnDismissListener popupDismissListener;
	private View rootView;
	private ViewGroup actionsLayout;
	/**
	 * Items are appended in the same order as itemIndex grows, so the index captured by a click
	 * listener is also its position here for getActionItem.
	 */
	private List<HighlightActionItem> actionItems = new ArrayList<HighlightActionItem>();
	/**
	 * Collects every object passed to setHighlightObj until the popup is dismissed.
	 */
	private List<HighlightVO> highlightObjs = new ArrayList<HighlightVO> ();
	private int orientation;
	private LayoutInflater layoutInflater;
	/**
	 * childIndex and itemIndex both start at 0 and advance together, so each new view is appended
	 * after the previous one in actionsLayout.
	 */
	private int childIndex;
	private int itemIndex;
	private HorizontalScrollView scroller;
	private Drawable startStick, endStick;
	private HighlightVO highlightObj;
	private int selectionIndex = 0;
	private String searchText;


	public HighlightActionView(Context context) {
		this(context, HighlightActionView.HORIZONTAL);		
	}

	public HighlightActionView(Context context, int orientation) {
		super(context);

		this.orientation = orientation;

		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Registers this instance with the underlying PopupWindow, so onDismiss below runs
		// whenever the popup closes.
		setOnDismissListener(this);

		if (this.orientation == HORIZONTAL) {
			inflateLayout(R.layout.horizontal_popup);
		} else {
			inflateLayout(R.layout.vertical_popup);
		}
	}


	/**
	 * Passing rootView to setContentView also sets the base class contentView, which setupPopup
	 * needs before any show call.
	 */
	private void inflateLayout(int layout) {
		rootView = layoutInflater.inflate(layout, null);
		actionsLayout = (ViewGroup) rootView.findViewById(R.id.actions);
		scroller = (HorizontalScrollView) rootView.findViewById(R.id.scroller);
		rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(rootView);
	}	


	public void addHighlightActionItem(HighlightActionItem action) {
		actionItems.add(action);
		String title = action.getTitle();
		Drawable icon = action.getIcon();
		String accessibilityMessage = action.getAccessibilityMessage();
		View container;

		if (orientation == HORIZONTAL) {
			container = layoutInflater.inflate(R.layout.action_item_horizontal, null);
		} else {
			container = layoutInflater.inflate(R.layout.action_item_vertical, null);
		}
		int[] padding = action.getPadding();
		// Padding is applied only after setpadding has stored all four values on the item.
		if(padding != null && padding.length == 4) {
			container.setPadding(padding[0], padding[1], padding[2], padding[3]);
		}

		ImageView img = (ImageView) container.findViewById(R.id.iv_icon);
		TextView text = (TextView) container.findViewById(R.id.tv_title);
		// An item can show an icon only, a title only, or both; a missing part is set to GONE so
		// it takes no space.
		if (icon != null) {
			img.setImageDrawable(icon);
		} else {
			img.setVisibility(View.GONE);
		}

		if (title != null) {
			text.setText(title);
		} else {
			text.setVisibility(View.GONE);
		}

		// Items with an accessibility message get a content description, a focused event and a
		// focus request as soon as they are added.
		if(accessibilityMessage != null) {
			container.setContentDescription(accessibilityMessage);
			container.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
			container.requestFocus();
		}

		// index and actionId are fixed when the item is added, but highlightObj is read when the
		// click happens, so the listener gets the most recent setHighlightObj value.
		final int index = this.itemIndex;
		final int actionId = action.getActionId();

		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actionItemClickListener != null) {
					actionItemClickListener.onItemClick(HighlightActionView.this, index, actionId, highlightObj, v);
				}
				if (!getActionItem(index).isSticky()) {
					dismiss();
				}
			}
		});

		container.setClickable(true);
		action.setView(container);

		actionsLayout.addView(container, this.childIndex);

		this.itemIndex++;
		this.childIndex++;

		// While the width is still unknown, the width of actionsLayout after its next layout is
		// recorded once, and the listener removes itself.
		if(getPopUpWidth() == 0) {
			actionsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					actionsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					setPopUpWidth(actionsLayout.getWidth());
				}
			});
		}
	}

	public void addOnActionItemClickListener(OnActionItemClickListener listener) {
		this.actionItemClickListener = listener;		
	}

	public void addOnHighlightPopupDismissListener(OnDismissListener listener) {
		this.popupDismissListener = listener;
	}

	@Override
	public void clearHighlightSelection() {

	}


	/**
	 * Disables every item with this id and tints its icon. The item must have been built with an
	 * icon, or getIcon returns null here.
	 */
	public void disableHighlightItem(int actId) {
		for (int i = 0; i < actionItems.size(); i++) {
			if (actionItems.get(i).getActionId() == actId) {
				
				actionItems.get(i).getView().setEnabled(false);
				actionItems.get(i).getIcon().setColorFilter(context.getResources().getColor(R.color.disable_btn_color), PorterDuff.Mode.MULTIPLY);

			}
		}
	}
	/**
	 * Multiplying by white leaves every colour unchanged, so this undoes the tint that
	 * disableHighlightItem applied.
	 */
	public void enableHighlightItem(int actId) {
		for (int i = 0; i < actionItems.size(); i++) {
			if (actionItems.get(i).getActionId() == actId) {
				actionItems.get(i).getView().setEnabled(true);
				actionItems.get(i).getIcon().setColorFilter(context.getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
				actionItems.get(i).getView().setClickable(true);
			}
		}
	}

	public HighlightActionItem getActionItem(int index) {
		return actionItems.get(index);
	}

	public Drawable getEndStick() {
		return endStick;

	}

	public HighlightVO getHighlightObj() {
		return highlightObj;
	}

	public OnDismissListener getPopupDismissListener() {
		return popupDismissListener;
	}

	public View getRootView() {
		return rootView;
	}

	public String getSearchText() {
		return searchText;
	}

	public Drawable getStartStick() {
		return startStick;
	}

	/**
	 * Called by the PopupWindow on dismissal; the collected highlight objects are dropped before
	 * the external listener is told.
	 */
	@Override
	public void onDismiss() {
		highlightObjs.clear();
		if (popupDismissListener != null) {
			popupDismissListener.onDismiss();
		}		
	}

	/**
	 * GONE hides each item with this id and also removes its space from the row.
	 */
	public void removeSearch(int id) {
		for (int i = 0; i < actionItems.size(); i++) {
			if (actionItems.get(i).getActionId() == id) {
				actionItems.get(i).getView().setVisibility(View.GONE);
			}
		}
	}

	public void setEndStick(Drawable endStick) {
		this.endStick = endStick;
	}

	/**
	 * The object becomes the one passed to click listeners and is also added to highlightObjs.
	 */
	public void setHighlightObj(HighlightVO hl) {
		this.highlightObj = hl;
		highlightObjs.add(highlightObj);
	}

	public void setSelectedBackground(int actId, Drawable dr) {
		for (int i = 0; i < actionItems.size(); i++) {
			if (actionItems.get(i).getActionId() == actId) {
				actionItems.get(i).getView().setBackground(dr);
			}
		}
	}

	public void setStartStcik(Drawable startStick) {
		this.startStick = startStick;
	}

	/**
	 * Aims two anchor heights above the anchor's top; for example, top 400 and height 50 give 300.
	 * Only the tablet branch of the overload reads that value.
	 */
	public void show(View anchor) throws Exception  {
		int[] location = new int[2];

		anchor.getLocationOnScreen(location);

		int anchorLeft = location[0];
		int anchorTop = location[1];
		int anchorWidth = anchor.getMeasuredWidth();
		int anchorHeight = anchor.getMeasuredHeight();

		show("" , anchorLeft, anchorTop - anchorHeight * 2, 0, 0, anchorWidth, anchorHeight);
	}

	public void show(String searchText, float anchorLeft, float anchorTop, float x, float y, float anchorWidth, float anchorHeight) {

		this.searchText = searchText;

		// The popup is attached to the activity's content view, so context must be an Activity or
		// this cast throws.
		ViewGroup rootAction = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
		View anchor = new View(context);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int)anchorWidth,(int)anchorHeight);
		anchor.setLayoutParams(params);

		anchor.setBackgroundColor(Color.TRANSPARENT);

		// Horizontal position follows the first highlighted word
		int width = (int) (getHighlightObj().getWordRectVos().get((0)).getRect().left * SDKManager.getInstance().getCurrentScale());

		// Phones place the popup 150 px below the first word's scaled top; tablets place it 150 px
		// above it. For example, scale 2 and top 100 give 350 on a phone and 50 on a tablet. On a
		// tablet, when anchorTop is under 300, the popup goes to the last word's scaled bottom
		// instead.
		int yPos;
		if(Utils.isDeviceTypeMobile(this.context)) {
			yPos =  (int) (getHighlightObj().getWordRectVos().get((0)).getRect().top * SDKManager.getInstance().getCurrentScale())+150;
		}
		else {
			int top = (int) (getHighlightObj().getWordRectVos().get((0)).getRect().top * SDKManager.getInstance().getCurrentScale())-150;
			if(anchorTop < 300) {
				top = (int) (getHighlightObj().getWordRectVos().get((getHighlightObj().getWordRectVos().size()-1)).getRect().bottom * SDKManager.getInstance().getCurrentScale());
			}
			yPos = top;

		}
		// setupPopup must run before showAtLocation so the content view and outside-touch settings
		// are in place.
		setupPopup();
		rootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(rootAction, Gravity.NO_GRAVITY, width, yPos);

	}

	@SuppressLint("NewApi")
	public void showPopup(final View anchor, final int posLeft, final int posTop, int width, int height) {
		setupPopup();

		// If the width is not measured yet, showing waits 500 ms on the main looper so a layout
		// pass can record it before the position is clamped.
		if(getPopUpWidth() == 0) {
			
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showPopup(anchor, posLeft, posTop);
				}
			}, 500);

		} else {
			showPopup(anchor, posLeft, posTop);
		}
	}


	public void showPopup(View anchor, int posLeft, int posTop) {
		
		setupPopup();

		int deviceWidth = context.getResources().getDisplayMetrics().widthPixels;
		Log.e("TAG", "showPopup: posLeft" +posLeft+ " getPopUpWidth(): "+ getPopUpWidth()+ " &deviceWidth: "+deviceWidth);

		// On landscape tablets, the position is clamped only when it is in the right half and
		// would overflow; elsewhere, any overflow is clamped. For example, device 1080, popup 400
		// and posLeft 800 leave 280, which is less than 400, so posLeft becomes 630.
		if (!Utils.isDeviceTypeMobile(context) && com.rentalio.commons.utils.Utils.getScreenOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
			if (posLeft > (deviceWidth / 2) && (deviceWidth - posLeft) < getPopUpWidth()) {
				posLeft = deviceWidth - getPopUpWidth() - 50;
			}

		} else if ((deviceWidth - posLeft) < getPopUpWidth()) {
			posLeft = deviceWidth - getPopUpWidth() - 50;
			
		}

		// A popup that is already showing is only moved; -1 keeps its current width and height.
		if (!popupWindow.isShowing()) {
			popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, posLeft, posTop);
			
		} else {
			popupWindow.update(posLeft, posTop, -1, -1);
		}
	}
}

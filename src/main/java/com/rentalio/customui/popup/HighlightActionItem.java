package com.rentalio.customui.popup;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One entry in the highlight popup: an id reported on click, an optional title and icon, and the
 * View built for it once it is added to a HighlightActionView.
 */
public class HighlightActionItem {

	private int actionId;
	private Drawable icon;
	private String title;
	private boolean selected;
	private boolean sticky;
	/**
	 * Null until setpadding is called; when null, the container keeps its layout padding.
	 */
	private int[] padding;
	private String accessibilityMessage;
	/**
	 * Set only by HighlightActionView when the item is added; null before that, so getView callers
	 * must add the item first.
	 */
	private View view;

	/**
	 * Constructor
	 * 
	 * @param actionId
	 *            Action id of case. Same id will be used when item is clicked.
	 * @param title
	 *            Text to show for the action.
	 */
	public HighlightActionItem(int actionId, String title) {
		// A null icon or title makes HighlightActionView hide the matching ImageView or TextView.
		this(actionId, title, null, false, null);
	}

	/**
	 * Constructor
	 * 
	 * @param actionId
	 *            Action id of case. Same id will be used when item is clicked.
	 * @param icon
	 *            Icon to show for the action.
	 */
	public HighlightActionItem(int actionId, Drawable icon) {
		this(actionId, null, icon, false, null);
	}
	
	public HighlightActionItem(int actionId, Drawable icon, boolean sticky, String accessibilityMessage) {
		this(actionId, null, icon, sticky, accessibilityMessage);	
	}
	
	public HighlightActionItem(int actionId, Drawable icon, boolean sticky) {
		this(actionId, null, icon, sticky, null);
	}
	
	public HighlightActionItem(int actionId, String title, boolean sticky) {
		this(actionId, title, null, sticky, null);
	}
	
	
	/**
	 * A non-null accessibilityMessage also makes the item's container request focus as soon as it
	 * is added.
	 */
	public HighlightActionItem(int actionId, String title, Drawable icon, boolean sticky, String accessibilityMessage) {		
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
		// A sticky item leaves the popup open after its click handler runs; a non-sticky one
		// dismisses it.
		this.sticky = sticky;
		this.accessibilityMessage = accessibilityMessage;
	}
	
	protected void setView(View view) {
		this.view = view;
	}
	protected View getView() {
		return view;
	}	
	public String getAccessibilityMessage() {
		return accessibilityMessage;
	}

	/**
	 * @return Action id for this action
	 */
	public int getActionId() {
		return actionId;
	}

	/**
	 * @return {@link Drawable} icon for this action
	 */
	public Drawable getIcon() {
		return icon;
	}

	public int[] getPadding() {
		return padding;
	}

	/**
	 * @return Title for this action
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return true if action is selected
	 */
	@SuppressWarnings("unused")
	public boolean isSelected() {
		return selected;
	}

	public boolean isSticky() {
		return sticky;
	}

	public void setAccessibilityMessage(String accessibilityMessage) {
		this.accessibilityMessage = accessibilityMessage;
	}

	/**
	 * Set action Id for this action.
	 * 
	 * @param actionId
	 *            Id as integer
	 */
	@SuppressWarnings("unused")
	public void setActionId(int actionId) {
		this.actionId = actionId;
	}

	/**
	 * Set icon for this action.
	 * 
	 * @param icon
	 *            {@link Drawable} icon
	 */
	@SuppressWarnings("unused")
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	/**
	 * Set selected flag.
	 * 
	 * @param selected
	 *            Flag to indicate that this item is selected.
	 */
	@SuppressWarnings("unused")
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Set sticky flag.
	 * 
	 * @param sticky
	 *            Flag to indicate that the popup stays open when this item is clicked.
	 */
	@SuppressWarnings("unused")
	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}

	/**
	 * Set title for this action.
	 * 
	 * @param title
	 *            Title
	 */
	@SuppressWarnings("unused")
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Stored in left, top, right, bottom order, which is the order View.setPadding expects.
	 */
	public void setpadding(int left, int top, int right, int bottom) {
		padding = new int[] {left, top, right, bottom};
	}

}

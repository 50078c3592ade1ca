/*
 * Binds a list of user categories to an ExpandableListView: each category is a group row, and a
 * single child row shows its books as a grid. Call setData first, because the group count is zero
 * until a list is supplied. Group rows are CategoryGroupView instances that receive this same list
 * and this adapter. When they reorder or delete categories, the change shows here after
 * notifyDataSetChanged. The edit flag kept here is read by the group rows and passed to each child
 * grid, which switches both between viewing and editing.
 */
package com.rentalio.kitaboocloud.bookshelf;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;

import java.util.ArrayList;

/**
 * This is the custom adapter class to bind the data with {@link ExpandableListView}.
 */
public class CategoryExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * Stored by reference, not copied, so the group views change this same list when they move or
	 * delete categories.
	 */
	private ArrayList<UserCategoryVO> _coll;
	private UnDownloadableBookMobileAdapter _undownloadAdapter;
	private OnDeleteActionListner _onDeleteActionListner;

	public void setData(ArrayList<UserCategoryVO> currenyCategoryColl,
						UnDownloadableBookMobileAdapter currentAdapter, OnDeleteActionListner onDeleteActionListner) {
		this._coll = currenyCategoryColl;
		this._undownloadAdapter = currentAdapter;
		this._onDeleteActionListner = onDeleteActionListner;
	}
	public ArrayList<UserCategoryVO> getData() {
		return _coll;
	}
	/** To maintain the edit mode flag of bookshelf */
	public boolean isEditableFlag = false;

	/** To maintain the drag position of the dragged item */
	public int PositionOfDraggedItem = -1;

	/** To maintain the drop position over the dragged item */
	public int PositionOfItemDraggedOver = -1;

	@Override
	public int getGroupCount() {
		// Returns zero before setData has supplied a list, so the list view shows nothing instead
		// of failing on a null list.
		return _coll != null ? _coll.size() : 0;
	}

	/**
	 * To set the flag of the edit mode on bookshelf
	 * @param isEditable
	 */
	public void setEditable(boolean isEditable) {
		this.isEditableFlag = isEditable;
	}

	/**
	 * To get the flag of the edit mode on bookshelf.
	 * @return
	 */
	public boolean isEditable() {
		return this.isEditableFlag;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return _coll.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			View convertView, ViewGroup parent) {
		((ExpandableListView) parent).expandGroup(groupPosition);
		// Expanding the group each time its header is drawn keeps every drawn category open. A
		// recycled view is reused as a CategoryGroupView and rebound through setData, which
		// replaces its category, list and adapter.
		CategoryGroupView gv=null;
		if (convertView != null) {
			gv = (CategoryGroupView) convertView;
		} else {
			gv = new CategoryGroupView(parent.getContext());
		}
		gv.setData(_coll, groupPosition, this);
		return gv;
	}
	/**
	 * To get the undownload book adapter.
	 */
	public UnDownloadableBookMobileAdapter getUnDownloadAdapter() {
		return _undownloadAdapter;
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		// Each category has exactly one child row, the grid that holds all of its books.
		return 1;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		UserCategoryVO category = _coll.get(groupPosition);
		return category.getUserCategoryBooks();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return groupPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater infalInflater = LayoutInflater.from(parent.getContext());
			convertView = infalInflater.inflate(R.layout.expandablechildview,
					parent, false);
		}
		ExpandableHeightGridView gv = (ExpandableHeightGridView) convertView
				.findViewById(R.id.gvexpandchild);
		// Every bind resets the column count, category id and book list, because a recycled child
		// view may still hold another category's grid.
		gv.setExpanded(true);
		gv.setGravity(Gravity.CENTER);
		int number_of_columns = getNumberOfColumns(parent);
		gv.setNumColumns(number_of_columns);
		gv.setCategoryID(_coll.get(groupPosition)
				.getCategoryId());
		gv.setBookColl(_coll.get(groupPosition)
				.getUserCategoryBooks(), this, isEditableFlag,_onDeleteActionListner);
		return convertView;

	}
	/**
	 * To get the number of columns.
	 * @param parent
	 * @return
	 */
	public int getNumberOfColumns(View parent) {
		// Starts from the column_count integer resource. When the stored bookshelf type equals
		// MOBILE (ignoring case), the count is forced to 2, so a resource value of 4 becomes 2 on
		// the mobile shelf.
		int number_of_columns = parent.getContext().getResources()
				.getInteger(R.integer.column_count);

		String bookShelftype = Utils.getSharedPreferenceStringValue(parent.getContext(), "myPrefs", Constants.BOOKSHELF_TYPE, "");
		if(bookShelftype.equalsIgnoreCase(KitabooBookShelfType.MOBILE.toString())){
			number_of_columns = 2;
		}

		return number_of_columns;

	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}



}

/*
 * Draws one category header in the bookshelf list and carries out the edits made from it:
 * renaming, moving the category up or down, and deleting it. The adapter rebinds a header through
 * setData on every draw, passing the shared category list, the header's position and the adapter;
 * setState then shows viewing or editing controls according to the adapter's edit flag. A rename
 * only records a modified name on the list entry. Moves and deletes change the database first,
 * then change the shared list and call notifyDataSetChanged so the headers are redrawn.
 */
package com.rentalio.kitaboocloud.bookshelf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;

public class CategoryGroupView extends FrameLayout implements
		View.OnClickListener, OnDialogYesNoActionListner {
	/**
	 * Call back from view
	 * */
	private SoftReference<CategoryExpandableAdapter> mAdapter;
	/**
	 * The category this header currently shows. It is replaced on each setData, and its list
	 * position is found again with indexOf rather than cached.
	 */
	private UserCategoryVO mData;
	/**
	 * The adapter's own category list, not a copy, so swaps and removals made here change what the
	 * adapter displays.
	 */
	private ArrayList<UserCategoryVO> mParentList;
	/** To change the Editable category name */
	private EditText mTextCat;
	/**To show in view to change category name */
	private TextView  mCatagoryNameTxtBox;
	/**
	 * To delete the category of shelf
	 */
	private Button mBtnDelete;

	private Button mBtnShiftUp;
	private Button mBtnShiftDown;
	private LinearLayout mUpanddownlayout;
	private View mIvdivider;

	public CategoryGroupView(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.shelf_header_view,
				this, true);
		mTextCat = (EditText) findViewById(R.id.catagoryEdit);
		mCatagoryNameTxtBox =  (TextView) findViewById(R.id.catagoryNameTxtBox);
		mBtnDelete = (Button) findViewById(R.id.shelfDeleteIB);
		mBtnShiftUp = (Button) findViewById(R.id.ivCatMovUp);
		mBtnShiftDown = (Button) findViewById(R.id.ivCatMovDown);
		mUpanddownlayout = (LinearLayout) findViewById(R.id.editHeaderCenter);
		mIvdivider = findViewById(R.id.ivdivider);
		mTextCat.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Each change stores the trimmed text as the entry's modified name. Text that
				// trims to nothing restores the original category name instead, so typing only
				// spaces keeps the old name.
				if(mTextCat.getText().toString().trim().length() != 0)
				{
					if(mParentList != null){
						mParentList.get(mParentList.indexOf(mData)).setModifiedName(mTextCat.getText().toString().trim());
					}
				}else{
					mParentList.get(mParentList.indexOf(mData)).setModifiedName(mData.getCatagoryName());
				}			
			}
		});
		setListeners();
		setUpIconFonts(context);

	}

	public void setData(ArrayList<UserCategoryVO> parentList, int groupPosition,
			CategoryExpandableAdapter root) {

		this.mAdapter = new SoftReference<CategoryExpandableAdapter>(root);
		this.mData = parentList.get(groupPosition);
		// The list is assigned before setText below, because setText fires the text watcher, which
		// writes into this list.
		this.mParentList = parentList;
		mTextCat.setText(this.mData.getCatagoryName());
		mTextCat.setTextColor(Color.parseColor(UserController.getInstance(this.getContext()).getUserSettings().getBookShelfFontColor()));
		mCatagoryNameTxtBox.setText(this.mData.getCatagoryName());
		mCatagoryNameTxtBox.setTextColor(Color.parseColor(UserController.getInstance(this.getContext()).getUserSettings().getBookShelfFontColor()));

		setState(groupPosition);

	}

	/**
	 * Enable UI control as per Viewing conditions
	 * */
	private void setState(int groupPosition) {
		if (this.mAdapter.get().isEditableFlag) {
			mCatagoryNameTxtBox.setVisibility(View.GONE);
			mTextCat.setVisibility(View.VISIBLE);
			mTextCat.setInputType(0x00000001);

			// The default category, matched by name ignoring case, gets no usable rename, delete
			// or move controls. They are made INVISIBLE rather than GONE, so the header keeps its
			// layout.
			if (this.mData.getCatagoryName().equalsIgnoreCase(
					Constants.DEFAULT_BOOK_CATEGORY)) {
				mTextCat.setEnabled(false);
				mBtnDelete.setEnabled(false);
				mBtnDelete.setVisibility(View.INVISIBLE);
				mUpanddownlayout.setVisibility(View.INVISIBLE);
				mTextCat.setBackgroundResource(R.drawable.bookshelf_normal_mode_txt_bg);
			} else {
				mTextCat.setEnabled(true);
				mBtnDelete.setEnabled(true);
				mBtnDelete.setVisibility(View.VISIBLE);
				mUpanddownlayout.setVisibility(View.VISIBLE);
				mTextCat.setBackgroundResource(R.drawable.bookshelf_edit_mode_txt_bg);
			}

			mBtnShiftUp.setVisibility(View.VISIBLE);
			mIvdivider.setVisibility(View.VISIBLE);
			mBtnShiftDown.setVisibility(View.VISIBLE);

			// Positions 0 and 1 never get an enabled up button, and the last position gets a
			// disabled down button. With 4 groups, position 1 has up off and down on, while
			// position 3 has up on and down off.
			if(groupPosition>1){
				mBtnShiftUp.setEnabled(true);
				mBtnShiftUp.setTextColor(ShelfUIConstants.SHELF_SHIFT_UP_IC_ENABLE_TEXTCOLOR);

				if(groupPosition==mAdapter.get().getGroupCount()-1){
					mBtnShiftDown.setEnabled(false);
					mBtnShiftDown.setTextColor(ShelfUIConstants.SHELF_SHIFT_DOWN_IC_DISABLE_TEXTCOLOR);

				}else{
					mBtnShiftDown.setEnabled(true);
					mBtnShiftDown.setTextColor(ShelfUIConstants.SHELF_SHIFT_DOWN_IC_ENABLE_TEXTCOLOR);	
				}

			}else{
				
				mBtnShiftUp.setEnabled(false);
				mBtnShiftUp.setTextColor(ShelfUIConstants.SHELF_SHIFT_UP_IC_DISABLE_TEXTCOLOR);
				
				// With exactly 2 groups, position 1 is the last group, so down is disabled for
				// both positions.
				if(mAdapter.get().getGroupCount()==2){
					
					mBtnShiftDown.setEnabled(false);
					mBtnShiftDown.setTextColor(ShelfUIConstants.SHELF_SHIFT_DOWN_IC_DISABLE_TEXTCOLOR);
				}

				else{
					mBtnShiftDown.setEnabled(true);
					mBtnShiftDown.setTextColor(ShelfUIConstants.SHELF_SHIFT_DOWN_IC_ENABLE_TEXTCOLOR);	
				}
			}
			
			

		} else {
			
			mCatagoryNameTxtBox.setVisibility(View.VISIBLE);
			mTextCat.setVisibility(View.GONE);
			// Leaving edit mode closes the keyboard, clears the field's input type and hides the
			// delete and move controls.
			Utils.hideKeyboard(getContext(), mTextCat);
			mTextCat.setEnabled(true);
			mTextCat.setInputType(0);
			mTextCat.setBackgroundResource(R.drawable.bookshelf_normal_mode_txt_bg);
			mUpanddownlayout.setVisibility(View.INVISIBLE);
			mBtnDelete.setVisibility(View.INVISIBLE);
		}


	}

	/**
	 * Action listener for the action button .
	 * **/
	public void onClick(View view) {

		int viewId = view.getId();
		if (viewId == R.id.shelfDeleteIB) {
			// This view is passed as the dialog's listener, so confirming runs onPostiveClick and
			// cancelling runs onNegativeClick.
			DialogUtils.showYesNoAlert(view,getContext(), getResources()
					.getString(R.string.shelf_delete_alert_title),
					getResources().getString(R.string.alert_shelf_delete),
					this);
		} else if (viewId == R.id.ivCatMovUp || viewId == R.id.ivCatMovDown) {
			// The position is looked up at click time because earlier moves may have shifted it.
			// Up targets the previous entry and down the next one, so position 2 swaps with 1 or
			// 3.
			int currentCatPosition = mParentList.indexOf(mData);
			int targetCatPosition = 0;

			if (view.getId() == R.id.ivCatMovUp) 
				targetCatPosition = currentCatPosition - 1;
			else if (view.getId() == R.id.ivCatMovDown) 
				targetCatPosition = currentCatPosition + 1;
			IUserCategory targetCategory =  mParentList.get(targetCatPosition);

			// The list is swapped and redrawn only when the database swap succeeds, which keeps
			// the on-screen order matching the stored order.
			if(DBController.getInstance(getContext()).getManager().swapCategories(targetCategory, mData, UserController.getInstance(getContext()).getUserVO().getUserID())){
				Collections.swap(mParentList, currentCatPosition, targetCatPosition);
				mAdapter.get().notifyDataSetChanged();
			}
		}
	}

	private void setUpIconFonts(Context context) {
		Typeface font = Typefaces.get(context,
				getResources().getString(R.string.kitabooreader_font_file_name));

		// All three buttons draw glyphs from the reader icon font. All-caps is turned off so the
		// glyph text is drawn as given rather than upper-cased by the button style.
		mBtnDelete.setTypeface(font);
		mBtnDelete.setAllCaps(false);
		mBtnDelete.setText(ShelfUIConstants.SHELF_DELETE_IC_TEXT);
		mBtnDelete.setTextColor(ShelfUIConstants.SHELF_DELETE_IC_TEXTCOLOR);

		mBtnShiftUp.setTypeface(font);
		mBtnShiftUp.setAllCaps(false);
		mBtnShiftUp.setText(ShelfUIConstants.SHELF_SHIFT_UP_IC_ENABLE_TEXT);
		mBtnShiftUp.setTextColor(ShelfUIConstants.SHELF_SHIFT_UP_IC_ENABLE_TEXTCOLOR);

		mBtnShiftDown.setTypeface(font);
		mBtnShiftDown.setAllCaps(false);
		mBtnShiftDown.setText(ShelfUIConstants.SHELF_SHIFT_DOWN_IC_ENABLE_TEXT);
		mBtnShiftDown.setTextColor(ShelfUIConstants.SHELF_SHIFT_DOWN_IC_ENABLE_TEXTCOLOR);

	}

	/**
	 * Set Listeners
	 */
	public void setListeners() {
		// All three buttons share onClick, which tells them apart by view id.
		mBtnDelete.setOnClickListener(this);
		mBtnShiftUp.setOnClickListener(this);
		mBtnShiftDown.setOnClickListener(this);		
	}

	/**
	 * Confirming the delete moves all books of this category into the category at index 0, then
	 * deletes the category from the database and the list once every book has moved.
	 */
	public void onPostiveClick(Object sender) {
		
		// Books of the deleted category move to the first category
		UserCategoryVO tempBookList = mParentList.get(0);
		// Collects only the books whose database move succeeded; those get the destination
		// category id and are appended to the category at index 0.
		ArrayList<UserBookVO> movedBooks = new ArrayList<UserBookVO>();
		
		/**
		 *  Update Database Record
		 */
		for (UserBookVO eachItem : mData.getCategoryBooks()) {
			
			if(DBController.getInstance(getContext()).getManager().dragbookFromCategory(eachItem, tempBookList.getCategoryId())){
				eachItem.setCategoryID(tempBookList.getCategoryId());
				movedBooks.add(eachItem);
			}
		}
		tempBookList.getCategoryBooks().addAll(movedBooks);
		// If any book failed to move, the category is kept with just the failed books and is not
		// deleted; for example, 5 books with 4 moved leaves 1 behind. An empty category passes
		// this check, since 0 equals 0, and is deleted.
		if (movedBooks.size() != mData.getCategoryBooks().size()) {
			mData.getCategoryBooks().removeAll(movedBooks);
			mAdapter.get().notifyDataSetChanged();
			return;
		}

		DBController.getInstance(getContext()).getManager().deleteCategory(getContext(), mData.getCategoryId(),UserController.getInstance(getContext()).getUserVO().getUserID());
		mParentList.remove(mData);
		mAdapter.get().notifyDataSetChanged();
	}

	/**
	 * Cancelling the dialog leaves the category and its books unchanged.
	 */
	public void onNegativeClick(Object sender) {
		
	}
}

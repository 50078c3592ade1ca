/*
 * Handles drag-and-drop of book views over an expandable category list. While a drag is under way,
 * a timer scrolls the list whenever the pointer is within 100 pixels of its top or bottom edge. A
 * drop moves the book into the category grid under the pointer and records the new category in the
 * database. Drag start and end set and clear the book's dragging flag and start and stop the
 * timer, and the end also refreshes every visible grid and the adapter.
 */
package com.rentalio.kitaboocloud.bookshelf;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.views.BookView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class BookDragListener implements View.OnDragListener {

	/**
	 * Last drag position in list coordinates, updated on each ACTION_DRAG_LOCATION and read by the
	 * timer and by the drop.
	 */
	PointF _currLoc;
	PointF _gridSize;
	private ExpandableListView _listview;
	private CategoryExpandableAdapter _adapter;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Width of the edge zone and size of each scroll step, in pixels.
	 */
	int BUFFER_SIZE = 100;
	
	public BookDragListener(CategoryExpandableAdapter expandableAdapter) {
		this._adapter = expandableAdapter;
		_currLoc = new PointF();
		_gridSize = new PointF();
	}

	/**
	 * The timer runs on a background thread and posts each tick to the list's UI thread, where
	 * _currLoc is read and the list scrolled; _listview is null until the first onDrag call.
	 */
	public TimerTask returnNewTimerTask() {
		TimerTask timerTask = new TimerTask() {
			
			@Override
			public void run() {
				_listview.post(() -> {
				if(_currLoc.y < BUFFER_SIZE) {
					_listview.smoothScrollBy(-BUFFER_SIZE, 200);
				} else if(_currLoc.y > _gridSize.y - BUFFER_SIZE) {
					_listview.smoothScrollBy(BUFFER_SIZE, 200);
				}
				});
				
			}
		};
		
		return timerTask;
	}
	
	public void startTimer() {
		
		if(timer == null) {
			timer = new Timer();
		}
		
		if(timerTask == null) {
			timerTask = returnNewTimerTask();
		}
		
		// Ticks at once and then every 200 ms, the same as each scroll's duration. Calls must
		// alternate with stopTimer, since scheduling the same TimerTask twice throws
		// IllegalStateException.
		timer.scheduleAtFixedRate(timerTask, 0, 200);
		
	}
	
	/**
	 * Must follow startTimer. Both fields are nulled so the next start builds a new Timer and
	 * task, because a cancelled Timer cannot be reused.
	 */
	public void stopTimer() {
		
		timer.cancel();
		timerTask.cancel();
		
		timer = null;
		timerTask = null;
	}
	
	@Override
	public boolean onDrag(View v, DragEvent event) {

		final int action = event.getAction();

		// Handles each of the expected events
		final BookView dragView = (BookView) event.getLocalState();

		// The listener is attached to the list, so v is the ExpandableListView; its height bounds
		// the bottom scroll zone.
		_listview = (ExpandableListView)v;

		_gridSize.x = v.getWidth();
		_gridSize.y = v.getHeight();
		
		switch (action) {
		case DragEvent.ACTION_DRAG_STARTED:
			
			dragView.getData().setDragging(true);
			
			startTimer();
			
			break;

		case DragEvent.ACTION_DRAG_LOCATION:

			_currLoc.x = event.getX();
			_currLoc.y = event.getY();
			
			break;
		case DragEvent.ACTION_DROP:
			
			Rect parentViewRect = new Rect();
			
			int listveiwCount = _listview.getChildCount();
			
			ExpandableHeightGridView parentGridView = null;
			ViewGroup currentView = null;
			
			// Hit-tests the visible rows at the last drag location; only a row whose first child
			// is an ExpandableHeightGridView is a drop target.
			int xPos = (int) _currLoc.x;
			int yPos = (int) _currLoc.y;

			for(int i = 0; i < listveiwCount; ++i) {

				View gridview = _listview.getChildAt(i);
				gridview.getHitRect(parentViewRect);
				if (parentViewRect.contains(xPos, yPos)) {
					currentView = (ViewGroup) gridview;
					break;
				}
			}
			
			if (currentView == null
					|| currentView.getChildAt(0).getClass() != ExpandableHeightGridView.class) {
				break;
			} else {
				
				parentGridView = (ExpandableHeightGridView)currentView.getChildAt(0);						
			}
			
			if(parentGridView != null) {
				IBook book = dragView.getData();
				// Dropping onto the book's own category changes nothing.
				if (book != null && parentGridView.getCategoryID() == book.getCategoryID()) {
					break;
				}
				// Removes the book from whichever category list holds it, then appends it to the
				// target grid's list.
				for(UserCategoryVO cat : _adapter.getData()) {
					if (cat.getUserCategoryBooks().contains(book)) {
						cat.getUserCategoryBooks().remove(book);
						break;
					}
				}
				ArrayList books = (ArrayList) parentGridView.getBookColl();
				books.add(book);
				
				// update in database
				
				UserCategoryVO srccat = null;
				// Finds the category that now holds the book and writes its ID to the database;
				// the book takes that ID only when the update succeeds.
				for(UserCategoryVO cat : _adapter.getData()) {
					if (cat.getUserCategoryBooks().contains(book)) {
						srccat = cat;
						break;
					}
				}
				DBController controller = DBController.getInstance(currentView.getContext());
				boolean isSourceUpdated = controller.getManager().dragbookFromCategory(book, srccat.getCategoryId());
				if (isSourceUpdated == true)
				{
					book.setCategoryID(srccat.getCategoryId());
				}
			}
			
			break;

		case DragEvent.ACTION_DRAG_ENTERED:
			
			break;
		case DragEvent.ACTION_DRAG_EXITED:
			
			break;
		case DragEvent.ACTION_DRAG_ENDED:
			
			ArrayList<UserCategoryVO> alls = new ArrayList<UserCategoryVO>();
			
			dragView.getData().setDragging(false);
			
			// Refreshes each visible grid and then the adapter so that moved books show in their
			// new category.
			for (int i = 0; i < _listview.getChildCount(); ++i) {

				ViewGroup child = (ViewGroup) _listview.getChildAt(i);

				if (child.getChildAt(0).getClass() == ExpandableHeightGridView.class) {
					ExpandableHeightGridView gridView = ((ExpandableHeightGridView)child.getChildAt(0));
					gridView.notifyDataSetChanged();
				}
			}

			_adapter.notifyDataSetChanged();
			
			stopTimer();
			
			break;

		default:
			break;
		}

		return true;
	}

	private void setAdapter(Object object) {
		
	}

}

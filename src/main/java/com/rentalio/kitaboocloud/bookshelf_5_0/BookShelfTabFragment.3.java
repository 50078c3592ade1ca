package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.utils.AlphanumComparator;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BaseViewStubFragment;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryGroupView;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.BookCollectionBookView;
import com.rentalio.kitaboocloud.views.BookCollectionPreviewLayout;
import com.rentalio.kitaboocloud.views.DrawableClickListener;
import com.rentalio.kitaboocloud.views.KitabooSwipeRefreshLayout;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.HListView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BookShelfTabFragment extends BaseViewStubFragment implements  
		IServiceResponseListener, PopUpVisibilityListener, DrawableClickListener, 
		 TextView.OnEditorActionListener,  SwipeRefreshLayout.OnRefreshListener,View.OnClickListener, AbsListView.OnScrollListener {

	private Context mContext;
	private View view;
	private KitabooSwipeRefreshLayout mSwipeRefreshLayout;
	private static int currentTabosition=0;	
	private ExpandableListView mExpandedList;
	private BookCollectionCategoryExpandableAdapter mCategoryExpandableAdapter;
	
	public void updateDownloadStatusForSameEbookIdBooks(BookState status, UserBookVO bookVo){
		Log.e("updateDownloadStatus 1",status.toString());
		// Records the ebook id so views refreshed below can match every copy of this book across
		// categories; it is cleared to 0 only once the state reaches UNZIPPED.
		GlobalDataManager.getInstance().setMultiCategoryEBookIdForStatusUpdate(bookVo.getEbookID());
		// Only groups currently on screen are refreshed; off-screen rows pick up the state when
		// they are rebound.
		int firstPos = this.mExpandedList.getFirstVisiblePosition();
		int lastPos = this.mExpandedList.getLastVisiblePosition();
		for(int i=firstPos;i<=lastPos;i++){
			long pos = ExpandableListView.getPackedPositionForGroup(i);
			int mPos = mExpandedList.getFlatListPosition(pos);
			// Group views are looked up by group index in the adapter's cache, so a group that was
			// never drawn gives null and is skipped.
			BookCollectionCategoryGroupView groupView = (BookCollectionCategoryGroupView) this.mCategoryExpandableAdapter.getGroupViewHashMap().get(i);
			if(mExpandedList.isGroupExpanded(i)){
				BookCollectionPreviewLayout pi = (BookCollectionPreviewLayout) this.mCategoryExpandableAdapter.getPreviewLayoutHashMap().get(i);
				if(pi!=null)
				pi.updateDownloadStatusForSameEbookIdBooks(status, bookVo);
			}
			if(groupView!=null){
				// Tab 0 shows each category as a horizontal list, other tabs as a grid, so the
				// book views live in different containers.
				if(currentTabosition ==0){
					HListView mHorzList = groupView.getmHorzListView();
					if(mHorzList!=null){
						int mFirst = mHorzList.getFirstVisiblePosition();
						int mLast = mHorzList.getLastVisiblePosition();
						for(int v=mFirst;v<=mLast;v++){
							BookCollectionBookView bv = (BookCollectionBookView)mHorzList.getChildAt(v);
							if(bv!=null){
								bv.stateUpdated(status, bookVo);
							}
						}
					}
				}else{
					// In the grid branch the visible positions are used directly as child indexes,
					// the same as the horizontal list above.
					GridView gridview = (GridView)groupView.getGridView();
					if(gridview!=null){
						int mGfirst = gridview.getFirstVisiblePosition();
						int mGLast = gridview.getLastVisiblePosition();
						for(int g =mGfirst;g<=mGLast;g++){
							BookCollectionBookView bv = (BookCollectionBookView) gridview.getChildAt(g);
							if(bv!=null){
								bv.stateUpdated(status, bookVo);
							}
						}
					}
				}
			}
		}
		// Keeps the shared id set for intermediate states such as downloading, so later updates
		// for the same book still reach all of its copies.
		if(BookState.UNZIPPED == status){
			GlobalDataManager.getInstance().setMultiCategoryEBookIdForStatusUpdate(0L);
		}
		Log.e("updateDownloadStatus 2",status.toString());
	}
	
	
	public String getCurrentCategoryName(int currentCatPos){
		// For this client the label ends in a four-character suffix that is cut off, e.g. "Science
		// (12)" gives "Science ". Other clients take the text before the first "(" and trim it,
		// giving "Science".
		if(mContext.getResources().getBoolean(R.bool.is_Padpilot_client)){
			return ((BookCollectionCategoryGroupView) this.mCategoryExpandableAdapter.getGroupViewHashMap().get(currentCatPos))
					.getmCatagoryNameTxtBox().getText().toString().substring(0, ((BookCollectionCategoryGroupView) this.mCategoryExpandableAdapter.getGroupViewHashMap()
							.get(currentCatPos)).getmCatagoryNameTxtBox().getText().toString().length()-4);
		}
		else{
			return ((BookCollectionCategoryGroupView) this.mCategoryExpandableAdapter.getGroupViewHashMap().get(currentCatPos))
			.getmCatagoryNameTxtBox().getText().toString().split("\\(")[0].trim();
		}
	}
	
	/*
	 * get current category model 
	 */
	protected ArrayList<UserCategoryVO> getCategoryVO(){
		ArrayList<UserCategoryVO> finalArray=new ArrayList<UserCategoryVO>();
		try {
			ArrayList<IUserCategory> CatList=new ArrayList<IUserCategory>();
			List<IBook> libBooks=new ArrayList<IBook>();
			// A logged-in user gets categories and books from the server-backed store. Otherwise
			// categories are read for user id -1 and books are read from the sd card.
			if (DBController.getInstance(mContext).getManager().isCheckLogin()) {
				CatList = DBController.getInstance(mContext).getManager().getCategoriesForUser(UserController.getInstance(mContext).getUserVO().getUserID(),UserController.getInstance(mContext).getUserVO().getClientUserType());
				libBooks =Collections.synchronizedList(UserController.getInstance(mContext).getBookManager().getBookCollection());
				
			}else{
				CatList = DBController.getInstance(mContext).getManager().getCategoriesForUser(((long)-1),UserController.getInstance(mContext).getUserVO().getClientUserType());
				try {
					libBooks=Collections.synchronizedList(com.rentalio.kitaboocloud.utils.Utils.getBookDAOsOfSdcardBooks(mContext));
				} catch (Exception e) {
					
					e.printStackTrace();
					libBooks=null;
				}
			}
			
			// Any shelf type other than BOOK_COLLECTION, or the old-shelf setting, groups books by
			// plain category id with no collection merging.
			if(!Utils.getSharedPreferenceStringValue(mContext, "myPrefs", Constants.BOOKSHELF_TYPE, KitabooBookShelfType.TAB_ENTERPRISE.toString()).equals(KitabooBookShelfType.BOOK_COLLECTION.toString())){
				for (IUserCategory category : CatList) {
					UserCategoryVO userCategoryVO=new UserCategoryVO();
					userCategoryVO.setCategoryName(category.getCatagoryName());
					userCategoryVO.setCategoryId(category.getCategoryId());
					ArrayList<UserBookVO> bookArray=new ArrayList<UserBookVO>();
					for (IBook uBook : libBooks) {
						if (uBook.getCategoryID() == category.getCategoryId()) {
							bookArray.add((UserBookVO) uBook);
						}
					}
					userCategoryVO.setBooks(bookArray);
					finalArray.add(userCategoryVO);
				}
			}else{
				if(UserController.getInstance(mContext).getUserSettings().getIsmOldBookShelfEnable()){
					for (IUserCategory category : CatList) {
						UserCategoryVO userCategoryVO=new UserCategoryVO();
						userCategoryVO.setCategoryName(category.getCatagoryName());
						userCategoryVO.setCategoryId(category.getCategoryId());
						ArrayList<UserBookVO> bookArray=new ArrayList<UserBookVO>();
						for (IBook uBook : libBooks) {
							if (uBook.getCategoryID() == category.getCategoryId()) {
								bookArray.add((UserBookVO) uBook);
							}
						}
						userCategoryVO.setBooks(bookArray);
						finalArray.add(userCategoryVO);
					}
				}else{
					// Collection mode groups books by collection id, and the first book of each
					// group stands for the whole collection.
					HashMap<Integer, IBook> collectionTempMap = new HashMap<Integer, IBook>();
					HashMap<Integer, ArrayList<IBook>> tmpList = new HashMap<Integer, ArrayList<IBook>>();
					
					// The list comes from Collections.synchronizedList, and iterating it needs a
					// manual lock on the list itself.
					synchronized(libBooks) {
						for(IBook book : libBooks) {
							if(!tmpList.containsKey(book.getBookCollectionID())) {
								ArrayList<IBook> mLocalListTmp = new ArrayList<IBook>();
								mLocalListTmp.add(book);
								tmpList.put(book.getBookCollectionID(), mLocalListTmp);
							} else {
								ArrayList<IBook> mLocalListTmp = tmpList.get(book.getBookCollectionID());
								if(mLocalListTmp == null)
									mLocalListTmp = new ArrayList<IBook>();
								
								// Books already in a group are not added twice. The group is
								// re-sorted by title after each add, so its first element is
								// always the alphabetically first title.
								if(!mLocalListTmp.contains(book)) {
									mLocalListTmp.add(book);
									Collections.sort(mLocalListTmp, new AlphanumComparator(){
										public int compare(Object o1, Object o2) {
											return super.compare(((UserBookVO)o1).getBookTitle(), ((UserBookVO)o2).getBookTitle());
										}
									});
								}
							}
						}
					}
					
					Set<Integer> keySet = tmpList.keySet();
					for(Integer key : keySet) {
						ArrayList<IBook> booksTmp = tmpList.get(key);
						// Only groups with more than one book get their member list attached to
						// the representative book; single books keep their own collections list.
						if(booksTmp.size() > 1) {
							booksTmp.get(0).setBookCollections(booksTmp);
						}
						collectionTempMap.put(key, booksTmp.get(0));
					}
					
					HashMap<Long, UserCategoryVO> userCategoryVOs = new HashMap<Long, UserCategoryVO>();
					Set<Integer> keySetCollection = collectionTempMap.keySet();
					for(Integer key : keySetCollection) {
						IBook mIBook = collectionTempMap.get(key);
						boolean isMultiCollection = false;
						
						// A collection whose members fall in more than one category is moved to
						// the shared category 999 under the "my collection" name, not under any
						// one category.
						if(mIBook.getBookCollections().size() > 1) {
							for(int i=0; i<mIBook.getBookCollections().size() - 1; i++) {
								if(mIBook.getBookCollections().get(i).getCategoryID() != mIBook.getBookCollections().get(i+1).getCategoryID()) {
									isMultiCollection = true;
									break;
								}
							}
						}
						
						UserCategoryVO userCategoryVO = new UserCategoryVO();
						if(isMultiCollection) {
							userCategoryVO.setCategoryId(999L);
							userCategoryVO.setCategoryName(getString(R.string.my_collection));
						} else {
							userCategoryVO.setCategoryName(mIBook.getCategoryName());
							userCategoryVO.setCategoryId(mIBook.getCategoryID());
						}
						
						// Representatives that share a category id are merged into one entry, so
						// every category appears once in the result.
						if(userCategoryVOs.containsKey(userCategoryVO.getCategoryId())) {
							UserCategoryVO userCategoryTemp = userCategoryVOs.get(userCategoryVO.getCategoryId());
							ArrayList<UserBookVO> tempBooks = userCategoryTemp.getCategoryBooks();
							if(tempBooks == null) {
								tempBooks = new ArrayList<UserBookVO>();
							}
							
							tempBooks.add((UserBookVO)mIBook);
							userCategoryTemp.setCategoryBooks(tempBooks);
						} else {
							ArrayList<UserBookVO> bookCollection = new ArrayList<UserBookVO>();
							bookCollection.add((UserBookVO)mIBook);
							userCategoryVO.setCategoryBooks(bookCollection);
							userCategoryVOs.put(userCategoryVO.getCategoryId(), userCategoryVO);
						}
					}
					
					Set<Long> categoryKeySet = userCategoryVOs.keySet();
					Iterator<Long> categoryIdIterator = categoryKeySet.iterator();
					Long key;
					while(categoryIdIterator.hasNext()) {
						key = categoryIdIterator.next();
						final UserCategoryVO finalUserCategoryVO = userCategoryVOs.get(key);
						ArrayList<UserBookVO> mTemp = finalUserCategoryVO.getCategoryBooks();
						
						if(mTemp.size() > 1) {
							// Collections are ordered by collection title and single books by book
							// title, so both kinds sort together in one list.
							Collections.sort(mTemp, new AlphanumComparator() {
								@Override
								public int compare(Object o1, Object o2) {
									UserBookVO book1 = ((UserBookVO) o1);
									UserBookVO book2 = ((UserBookVO) o2);
									return super.compare(book1.getBookCollections().size() < 1 ? book1.getBookTitle():book1.getBookCollectionTitle(), 
											book2.getBookCollections().size() < 1 ? book2.getBookTitle():book2.getBookCollectionTitle());
								}
							});
						}
						finalArray.add(userCategoryVOs.get(key));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return finalArray;
	}
	
	/**
	 * Drops categories with a null name, sorts the rest by name ignoring case, then puts "my
	 * collection" first and "Others" last.
	 */
	private ArrayList<UserCategoryVO> sortCollCategoryByName(ArrayList<UserCategoryVO> categoryVO){
		ArrayList<UserCategoryVO> sortedArray =new ArrayList<UserCategoryVO>();
		/* filter null category names */
		for (int i = 0; i < categoryVO.size(); i++) {
			if(categoryVO.get(i).getCatagoryName() != null){
				sortedArray.add(categoryVO.get(i));
			}
		}
		UserCategoryVO current = null;
		UserCategoryVO moved = null;
		// The removals shift later items left, so the element that moves into index i after a
		// removal is not checked again in this pass.
		for (int i = 0; i < sortedArray.size(); i++) {
			/* check and remove Others collection */
			if(i < sortedArray.size() && sortedArray.get(i).getCatagoryName().equalsIgnoreCase(getResources().getString(R.string.Others_collection_Catogory))){
				moved = sortedArray.get(i);
				sortedArray.remove(i);		
				
			}
			/* check and remove User collection */
			if(i < sortedArray.size() && sortedArray.get(i).getCatagoryName().equalsIgnoreCase(getResources().getString(R.string.my_collection))){
				current = sortedArray.get(i);
				sortedArray.remove(i);
			}
		}
		if(sortedArray.size()>0){
			Collections.sort(sortedArray, new AlphanumComparator() {
				public int compare(Object o1, Object o2) {
					return super.compare(((UserCategoryVO)o1).getCatagoryName().toUpperCase(),((UserCategoryVO)o2).getCatagoryName().toUpperCase());
				}
			});
		}
		if(current!=null && current.getNoOfBooks()>0){
			// Books in the user collection are ordered by collection title, not by book title.
			Collections.sort(current.getCategoryBooks(), new AlphanumComparator() {
				public int compare(Object o1, Object o2) {
					return super.compare(((UserBookVO)o1).getBookCollectionTitle().toUpperCase(), ((UserBookVO)o2).getBookCollectionTitle().toUpperCase());
				}
			});
		}
		if(current!=null)
			sortedArray.add(0, current);
		if(moved!=null)
			sortedArray.add(moved);
		return sortedArray;
	}

	private void setPageRefreshing(boolean isRefreshing) {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(isRefreshing);
		}
	}
	
}

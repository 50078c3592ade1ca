/*
 * Supplies a ViewPager with one bookshelf tab fragment per category and keeps those fragments'
 * book lists in step with the selected page. The tab list combines the user's categories from the
 * database with fixed tabs (All, Downloaded, Recently viewed, a favourites variant), whose order
 * depends on client resource flags. Each fragment made in getItem is registered in
 * GlobalDataManager under its tab name, and most other methods find a tab's fragment by looking up
 * the name at a pager index. Page-change callbacks record lastTabPosition and reload that tab's
 * data once scrolling settles. The static userCategorylist and the name-to-index categoryMap must
 * be rebuilt together whenever the tabs change.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.rentalio.database.controller.DBController;
import com.rentalio.database.manager.sub.BookShelfDBManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryGroupView;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.RecentlyViewedBookshelfResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class ViewPagerAdapter extends FragmentStatePagerAdapter implements IServiceResponseListener, ViewPager.OnPageChangeListener, BookCollectionCategoryGroupView.ICategoryGroupViewListner {
	final private Context ctx;
	/**
	 * Static, so every adapter instance shares one tab list, and building a new adapter replaces
	 * it for all of them; index i is pager page i.
	 */
	private static ArrayList<IUserCategory> userCategorylist;
	private ArrayList<IUserCategory> userSubCategoryList;
	private ArrayList<UserCategoryVO> categoriesColl;
	private BookShelfMobileFragment bookShelfMobileFragment;
	private BookShelfTabFragment bookShelfTabFragment;
	ArrayList<UserCategoryVO> mbooksPerUsercategoryVOList;
	ArrayList<IUserCategory> userCategorylistSorted;
	ArrayList<IUserCategory> usercategoryListWitoutCustomTab;
	private BookShelfDBManager mBookShelfManager;
	private ArrayList<IUserCategory> mUsercategoryListWitoutCustomTab;
	private ArrayList<IBook> booksForUserAsPerDB;
	/**
	 * Maps a tab name to its page index, built from userCategorylist in the same pass each time
	 * the list is rebuilt; if two tabs share a name, the later index wins because put overwrites.
	 */
	private HashMap<String, Integer> categoryMap;
	private int currentPosition;
	private static String currentCategoryName;
	private final ViewPager mCategoryPager;
	private String currentSortedCategoryList;
	private Locale mLocale;
	private String currentSortingBookList;
	/**
	 * Registers itself as the pager's page listener before building tabs; formCategoryListTabs
	 * must run first because the map loop below reads the list it fills.
	 */
	public ViewPagerAdapter(final Context ctx, final FragmentManager mSupportFragmentManager, final ViewPager categoryPager) {
		super(mSupportFragmentManager);
		this.ctx = ctx;
		mCategoryPager = categoryPager;
		mCategoryPager.addOnPageChangeListener(this);
		formCategoryListTabs();
		categoryMap = new HashMap<>();
		for (int i = 0; i < userCategorylist.size(); i++) {
			categoryMap.put(userCategorylist.get(i).getCatagoryName(), i);
		}
		BookShelfFragmentController.getInstance(ctx).getAllCategory(ctx, userCategorylist);
	}

	/**
	 * Builds the tab list from the categories the database returns for the user ID, or for -1 when
	 * no login check passes and the client is not a voyger client with a non-zero ID, then inserts
	 * the fixed tabs at set indices.
	 */
	private void formCategoryListTabs() {

		if (DBController.getInstance(ctx).getManager().isCheckLogin()) {
			userCategorylist = DBController.getInstance(ctx).getManager()
					.getCategoriesForUser(UserController.getInstance(ctx).getUserVO().getUserID(),
							UserController.getInstance(ctx).getUserVO().getClientUserType());
		} else if (ctx.getResources().getBoolean(R.bool.is_voyger_client) && UserController.getInstance(ctx).getUserVO().getUserID() != 0) {
			userCategorylist = DBController.getInstance(ctx).getManager()
					.getCategoriesForUser(UserController.getInstance(ctx).getUserVO().getUserID(),
							UserController.getInstance(ctx).getUserVO().getClientUserType());
		} else {
			userCategorylist = DBController.getInstance(ctx).getManager()
					.getCategoriesForUser(-1,
							UserController.getInstance(ctx).getUserVO().getClientUserType());
		}

		// For non-ltpm clients, database categories [A,B,C] end up as [All, Downloaded, Recently
		// viewed, Favourites, A, B, C], so user categories always start at index 4; the later
		// checks of position > 3 and current item < 4 depend on this layout.
		if (!ctx.getResources().getBoolean(R.bool.is_ltpm_client)) {
			UserCategoryVO allCategoryVO = new UserCategoryVO();
			allCategoryVO.setCategoryName(ctx.getResources().getString(R.string.all_tab));
			if (ctx.getResources().getBoolean(R.bool.is_ltpm_client)) {
				userCategorylist.add(userCategorylist.size(), allCategoryVO);
			} else {
				userCategorylist.add(0, allCategoryVO);
			}

			// For display downloaded tab in tab view
			UserCategoryVO downloadedCategoryVO = new UserCategoryVO();
			downloadedCategoryVO.setCategoryName(ctx.getResources().getString(R.string.downloaded_tab));

			if (ctx.getResources().getBoolean(R.bool.is_ltpm_client)) {
				userCategorylist.add(1, downloadedCategoryVO);
			} else {
				userCategorylist.add(1, downloadedCategoryVO);
			}

			if (!ctx.getResources().getBoolean(R.bool.is_ltpm_client)) {
				UserCategoryVO recentlyViewdVO = new UserCategoryVO();
				recentlyViewdVO.setCategoryName(ctx.getResources().getString(R.string.recently_viewd_tab));
				userCategorylist.add(2, recentlyViewdVO);
			}

			if (ctx.getResources().getBoolean(R.bool.is_ltpm_client)) {
				UserCategoryVO favouritesBookTab = new UserCategoryVO();
				favouritesBookTab.setCategoryName(ctx.getResources().getString(R.string.favourites_book_tab));
				userCategorylist.add(0, favouritesBookTab);
			} else {
				// Only the display name of the index 3 tab changes across these client flags;
				// getUserCategoryVoListForTab recognises each of these names as a favourites tab.
				if (ctx.getResources().getBoolean(R.bool.text_favorites)) {
					UserCategoryVO favoritesCategoryVO = new UserCategoryVO();

					if (ctx.getResources().getBoolean(R.bool.is_eAssistclient)) {
						favoritesCategoryVO.setCategoryName(ctx.getResources().getString(R.string.eassist_favorites));
					} else {
						favoritesCategoryVO.setCategoryName(ctx.getResources().getString(R.string.favorites));
					}

					userCategorylist.add(3, favoritesCategoryVO);
				} else if (ctx.getResources().getBoolean(R.bool.is_islamic_publication)) {
					UserCategoryVO favCategoryVO = new UserCategoryVO();
					favCategoryVO.setCategoryName(ctx.getResources().getString(R.string.My_Bookshelf));
					userCategorylist.add(3, favCategoryVO);
				} else {
					if (ctx.getResources().getBoolean(R.bool.is_NFHS_client)) {
						UserCategoryVO favoritesCategoryVO = new UserCategoryVO();
						favoritesCategoryVO.setCategoryName(ctx.getResources().getString(R.string.favorites));
						userCategorylist.add(3, favoritesCategoryVO);
					} else {
						UserCategoryVO favouritesBookTab = new UserCategoryVO();
						favouritesBookTab.setCategoryName(ctx.getResources().getString(R.string.favourites));
						userCategorylist.add(3, favouritesBookTab);
					}
				}

			}
		} else {
			// For ltpm clients, [A,B,C] becomes [A,B,C,All], then [Favourites,A,B,C,All], then
			// [Favourites,Downloaded,A,B,C,All], so there is no recently viewed tab and All comes
			// last.
			UserCategoryVO allCategoryVO = new UserCategoryVO();
			allCategoryVO.setCategoryName(ctx.getResources().getString(R.string.all_tab));
			userCategorylist.add(userCategorylist.size(), allCategoryVO);

			UserCategoryVO favouritesBookTab = new UserCategoryVO();
			favouritesBookTab.setCategoryName(ctx.getResources().getString(R.string.favourites_book_tab));
			userCategorylist.add(0, favouritesBookTab);


			UserCategoryVO downloadedCategoryVO = new UserCategoryVO();
			downloadedCategoryVO.setCategoryName(ctx.getResources().getString(R.string.downloaded_tab));

			userCategorylist.add(1, downloadedCategoryVO);
		}
	}

	/**
	 * Rebuilds the tab list and the name-to-index map.
	 */
	public void refreshTabs() {
		// The map is rebuilt right after the list so name lookups match the new indices before
		// notifyDataSetChanged asks the pager for pages again.
		formCategoryListTabs();
		categoryMap = new HashMap<>();
		for (int i = 0; i < userCategorylist.size(); i++) {
			categoryMap.put(userCategorylist.get(i).getCatagoryName(), i);
		}
		notifyDataSetChanged();
	}

	/**
	 * Formats the current time with the default locale and time zone; it is used only for the
	 * timing log lines in getItem.
	 */
	private String getDateTime() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date date = new Date();
		return dateFormat.format(date);
	}

	/**
	 * method to destroy fragment from memory as per position
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		Log.e("getItem", "getdestroyItem " + position);
		// The tab name is read at the current position. The entry is removed only when it still
		// holds this fragment, since the list may have been rebuilt in a different order.
		if (position < userCategorylist.size()) {
			String tabName = userCategorylist.get(position).getCatagoryName();
			if (GlobalDataManager.getInstance().getFragmentInstance(tabName) == object) {
				GlobalDataManager.getInstance().getStoreFragmentInstance().remove(tabName);
			}
		}

		// Removes the fragment from its FragmentManager as well; if commit throws, for example
		// because the activity state was already saved, the same removal is retried with
		// commitAllowingStateLoss.
		try {
			FragmentManager manager = ((Fragment) object).getFragmentManager();
			FragmentTransaction trans = manager.beginTransaction();
			trans.remove((Fragment) object);
			trans.commit();
		} catch (Exception e) {
			FragmentManager manager = ((Fragment) object).getFragmentManager();
			FragmentTransaction trans = manager.beginTransaction();
			trans.remove((Fragment) object);
			trans.commitAllowingStateLoss();
			e.printStackTrace();
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged;
		// sortAllCategories sets the flag so that existing fragments are kept while it rebuilds
		// the tabs.
		if (GlobalDataManager.getInstance().isSortRecentlyViewed())
			return POSITION_UNCHANGED;
		else
			return POSITION_NONE;

	}

	/**
	 * Return the fragment as per position
	 */

	@Override
	public Fragment getItem(int position) {
		Log.e("getItem", "getItem " + position);
		Log.e("TAG", "Date: " + getDateTime());
		Fragment frag;
			// The controller builds the fragment for this index from the full tab list and gets
			// this adapter as a listener.
			frag = BookShelfFragmentController.getInstance(ctx)
					.returnBookShelfFragment(ctx, userCategorylist, position,ViewPagerAdapter.this);

		Log.e("TAG", "Date: " + getDateTime());
		// The field now holds the newest fragment, which the download and jump-to-book forwards
		// below use until a page change replaces it.
		bookShelfTabFragment = (BookShelfTabFragment) frag;
		if (bookShelfTabFragment != null) {
			// Only page 0 gets its tab details here; for other pages they are set later by
			// getUserCategoryVoListForTab when the page is refreshed.
			if (position == 0 && userCategorylist != null) {
				bookShelfTabFragment.currentTabDetails(position, userCategorylist.get(position).getCatagoryName());
			}
		}
		// Registers the fragment under its tab name; this is the entry that onPageSelected,
		// sortCategoryBooks and the refresh methods later look up.
		GlobalDataManager.getInstance().addFragmentInstance(userCategorylist.get(position).getCatagoryName(), bookShelfTabFragment);
		currentPosition = position;
		return bookShelfTabFragment;
	}

	@Override
	public int getCount() {
		return userCategorylist.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return userCategorylist.get(position).getCatagoryName();
	}

	/**
	 * Inflates the custom_tab layout without a parent and returns only its text view, which is
	 * left empty.
	 */
	public TextView getTitleView(int position) {
		View view = LayoutInflater.from(ctx).inflate(R.layout.custom_tab, null);
		return (TextView) view.findViewById(R.id.custom_text);
	}

	/**
	 * return the Tab view
	 */
	public View getTabView(final int position) {
		// Builds the tab header from the custom_tab layout with the category name at this index,
		// then sets the text colour by client flag: white for BH365, black otherwise.
		View view = LayoutInflater.from(ctx).inflate(R.layout.custom_tab, null);
		TextView title = (TextView) view.findViewById(R.id.custom_text);

		if (ctx.getResources().getBoolean(R.bool.is_Navneet_Client)) {
			title.setText(userCategorylist.get(position).getCatagoryName().toUpperCase());
		} else {
			title.setText(userCategorylist.get(position).getCatagoryName());
		}

		if (ctx.getResources().getBoolean(R.bool.is_Indiannica_client)) {
			title.setAllCaps(true);
		}

		title.setText(userCategorylist.get(position).getCatagoryName());

		if (ctx.getResources().getBoolean(R.bool.is_BH365_client)) {
			title.setTextColor(ctx.getResources().getColor(R.color.white));
		} else {
			title.setTextColor(ctx.getResources().getColor(R.color.black));
		}
		return view;
	}

	public BookShelfTabFragment getCurrentFragment() {
		return (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(
				userCategorylist.get(lastTabPosition).getCatagoryName());
	}

	/**
	 * Returns an empty list when there is no pager; otherwise returns the list for the current
	 * page, which can be null when no fragment is known.
	 */
	public ArrayList<UserCategoryVO> getUserCategoryVoListAsPerCurrentTab() {
		ArrayList<UserCategoryVO> booksPerUsercategoryVOList = new ArrayList<>();
		if (mCategoryPager != null) {
			booksPerUsercategoryVOList = getUserCategoryVoListForTab(mCategoryPager.getCurrentItem());
		}
		return booksPerUsercategoryVOList;
	}

	/**
	 * Chooses the data source by comparing the tab name, ignoring case, with the fixed-tab
	 * strings; each branch first tells bookShelfTabFragment its position and name and returns null
	 * when that field is null, so callers set the field first.
	 */
	private ArrayList<UserCategoryVO> getUserCategoryVoListForTab(final int currentTabPosition) {
		ArrayList<UserCategoryVO> booksPerUsercategoryVOList = null;

		if (userCategorylist.get(currentTabPosition).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.all_tab))) {
			if (bookShelfTabFragment != null) {
				bookShelfTabFragment.currentTabDetails(currentTabPosition, ctx.getResources().getString(R.string.all_tab));
				booksPerUsercategoryVOList = BookShelfFragmentController.getInstance(ctx).getAllCategory(ctx, userCategorylist);
			}

		} else if (userCategorylist.get(currentTabPosition).getCatagoryName().equalsIgnoreCase
				(ctx.getResources().getString(R.string.favourites_book_tab))
				|| userCategorylist.get(currentTabPosition).getCatagoryName().equalsIgnoreCase
				(ctx.getResources().getString(R.string.favourites)) ||
				userCategorylist.get(currentTabPosition).getCatagoryName().equalsIgnoreCase
						(ctx.getResources().getString(R.string.favorites))
				|| userCategorylist.get(currentTabPosition).getCatagoryName().equalsIgnoreCase
				(ctx.getResources().getString(R.string.My_Bookshelf))) {
			// The favorites string keeps its own name for the fragment, while favourites,
			// favourites_book_tab and My_Bookshelf all report favourites_book_tab; the fragment's
			// favourite service is started before the controller's favourites list (flag true) is
			// read.
			if (bookShelfTabFragment != null) {
				if (userCategorylist.get(currentTabPosition).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.favorites))) {
					bookShelfTabFragment.currentTabDetails(currentTabPosition, ctx.getResources().getString(R.string.favorites));
				} else {
					bookShelfTabFragment.currentTabDetails(currentTabPosition, ctx.getResources().getString(R.string.favourites_book_tab));
				}
				bookShelfTabFragment.callFetchFavouriteServiceRequest();
				booksPerUsercategoryVOList = BookShelfFragmentController.getInstance(ctx).getFavoriteAndRecentView(true);
			}

		} else {
			if (userCategorylist.get(currentTabPosition).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.downloaded_tab))) {
				if (bookShelfTabFragment != null) {
					bookShelfTabFragment.currentTabDetails(currentTabPosition, ctx.getResources().getString(R.string.downloaded_tab));
					booksPerUsercategoryVOList = BookShelfFragmentController.getInstance(ctx).getDownloadList(ctx);
				}
			} else if (userCategorylist.get(currentTabPosition).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.recently_viewd_tab))) {
				// Starts the fragment's recently viewed or session request, then reads the
				// controller's list with flag false, which selects recently viewed rather than
				// favourites.
				if (bookShelfTabFragment != null) {
					bookShelfTabFragment.currentTabDetails(currentTabPosition, ctx.getResources().getString(R.string.recently_viewd_tab));
					bookShelfTabFragment.callSaveSessionOrRecentlyViewedRequest();
					booksPerUsercategoryVOList = BookShelfFragmentController.getInstance(ctx).getFavoriteAndRecentView(false);
				}
			} else {
				// Any other name is a database category; the fragment is given its trimmed name,
				// and the controller is given the name found at lastTabPosition.
				if (bookShelfTabFragment != null) {
					bookShelfTabFragment.currentTabDetails(currentTabPosition, userCategorylist.get(currentTabPosition).getCatagoryName().trim());
					booksPerUsercategoryVOList = BookShelfFragmentController.getInstance(ctx).getDataFromInstanceAndDB(ctx, userCategorylist, userCategorylist.get(lastTabPosition).getCatagoryName());
				}
			}
		}
		return booksPerUsercategoryVOList;
	}

	/**
	 * Page index from the latest onPageSelected call; it starts at 0 and is the index most refresh
	 * paths use to find the visible fragment.
	 */
	private int lastTabPosition;

	/**
	 * Reloads only after the swipe has settled, so the data load does not run mid-animation; page
	 * 0 is skipped because onPageSelected already refreshes it.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			if (lastTabPosition != 0) {
				// The field is switched to this tab's fragment before getUserCategoryVoListForTab
				// runs, because that method writes its tab details into the field.
				bookShelfTabFragment = ((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(
						userCategorylist.get(lastTabPosition).getCatagoryName()));
				if (bookShelfTabFragment != null) {
					ArrayList<UserCategoryVO> categoryVOList;
					categoryVOList = getUserCategoryVoListForTab(lastTabPosition);
					bookShelfTabFragment.refreshCategoryAdapter(categoryVOList);
				}
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Records the selected index for the idle-state handler above; page 0 is refreshed at once
	 * with the full category list instead.
	 */
	@Override
	public void onPageSelected(int pos) {
		Log.e("TAG", "onPageSelected " + pos);
		lastTabPosition = pos;
		if (pos == 0) {
			bookShelfTabFragment = ((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(
					userCategorylist.get(lastTabPosition).getCatagoryName()));
			if (bookShelfTabFragment != null) {
				bookShelfTabFragment.currentTabDetails(lastTabPosition, userCategorylist.get(lastTabPosition).getCatagoryName());
				bookShelfTabFragment.refreshCategoryAdapter(BookShelfFragmentController.getInstance(ctx).getAllCategory(ctx, userCategorylist));
			}
		}
	}

	/**
	 * Download events go to bookShelfTabFragment, which is either the newest fragment from getItem
	 * or the one most recently picked by a page-change or refresh path.
	 */
	public void downloadIntrrupted(final IDownloadable downloadable) {
		if (bookShelfTabFragment != null)
			bookShelfTabFragment.downloadIntrrupted(downloadable);
	}

	public void downloadCompleted(final IBook iBook) {
		if (bookShelfTabFragment != null)
			bookShelfTabFragment.downloadCompleted(iBook);
	}

	/**
	 * Casts the response to RecentlyViewedBookshelfResponse, so any other response type would
	 * throw ClassCastException here.
	 */
	@Override
	public void requestCompleted(IServiceResponse response) {
		RecentlyViewedBookshelfResponse bookshelfResponse = (RecentlyViewedBookshelfResponse) response;
		bookshelfResponse.getmBookArrayList();
	}

	@Override
	public void requestErrorOccured(ServiceException exception) {

	}


	private void recentlyViewedBooksAPI() {
	}

	public void openBookFromSearch(final UserBookVO searchedBookVO) {
		if (getCurrentFragment() != null)
			getCurrentFragment().openBookFromSearch(searchedBookVO, ctx);

	}

	/**
	 * Jumps to the page whose tab has this name; the name must be a key in categoryMap, since the
	 * looked-up Integer is unboxed for setCurrentItem.
	 */
	@Override
	public void viewAllBooksUnderCategory(final String categoryName) {
		if (mCategoryPager != null) {
			mCategoryPager.setCurrentItem(categoryMap.get(categoryName));
		}
	}

	public void openBookFromJumpToBook(final UserBookVO jumpToBookVO) {
		if (bookShelfTabFragment != null)
			bookShelfTabFragment.openBookFromSearch(jumpToBookVO, ctx);
	}

	/**
	 * Refreshes in three steps: a non-zero current page is reloaded; if a language is selected the
	 * page is reloaded again and, for Greenland or multi-language clients, mLocale is applied as
	 * the default and configuration locale when it is set; then, if sorting is enabled, tabs and
	 * books are re-sorted.
	 */
	public void onConfigurationChanged(final Configuration newConfig) {
		if (bookShelfTabFragment != null) {
			ArrayList<UserCategoryVO> categoryVOList;
			if (mCategoryPager.getCurrentItem() != 0) {
				categoryVOList = getUserCategoryVoListForTab(mCategoryPager.getCurrentItem());
				// Unlike the later lookups in this method, this one is not null-checked, so a
				// fragment must already be registered under the current tab name.
				BookShelfTabFragment bookshelf = ((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(
						userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName()));
				bookshelf.refreshCategoryAdapter(categoryVOList);
			}
		}
		if (GlobalDataManager.getInstance().getSelectedLanguage() != null && !GlobalDataManager.getInstance().getSelectedLanguage().isEmpty()) {
			ArrayList<UserCategoryVO> categoryVOList;
			categoryVOList = getUserCategoryVoListForTab(mCategoryPager.getCurrentItem());
			BookShelfTabFragment bookshelf = ((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(
					userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName()));
			if (bookshelf != null) {
				((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(
						userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName())).refreshCategoryAdapter(categoryVOList);
			}
			if (ctx.getResources().getBoolean(R.bool.is_nanoq_greenland)) {
				if (mLocale != null) {
					newConfig.locale = mLocale;
					Locale.setDefault(mLocale);
					ctx.getResources().updateConfiguration(newConfig, ctx.getResources().getDisplayMetrics());
				}
			}
			if (ctx.getResources().getBoolean(R.bool.is_multi_lang_support)) {
				if (mLocale != null) {
					newConfig.locale = mLocale;
					Locale.setDefault(mLocale);
					ctx.getResources().updateConfiguration(newConfig, ctx.getResources().getDisplayMetrics());
				}
			}
		}
		if (ctx.getResources().getBoolean(R.bool.is_sorting_enable)) {
			sortAllCategories();
			sortAllBooks();
		}
	}


	/**
	 * Needs bookShelfTabFragment to be set, because it is used without a null check.
	 */
	public void deleteExpiredBook(final long bookId) {
		bookShelfTabFragment.setBookForExpired(bookId);
	}

	/**
	 * Always goes to page 0, which is the All tab for non-ltpm clients and the favourites tab for
	 * ltpm clients.
	 */
	public void moveToAllCategory(final String customTabName) {
		if (mCategoryPager != null) {
			mCategoryPager.setCurrentItem(0);
		}
	}

	/**
	 * Does nothing unless a fragment is already registered for the current page's name, so no
	 * fragment is created here.
	 */
	public void refreshCurrentTabFragment() {
		if (mCategoryPager != null && userCategorylist != null) {
			BookShelfTabFragment bookshelf = ((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(
					userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName()));
			if (bookshelf != null) {
				ArrayList<UserCategoryVO> categoryVOList;
				categoryVOList = getUserCategoryVoListForTab(mCategoryPager.getCurrentItem());
				bookshelf = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(
						userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName());
				bookshelf.refreshCategoryAdapter(categoryVOList);
			}
		}
	}

	/**
	 * Reloads the current page's books, then, off the All tab, closes the collection preview on
	 * the last selected page's fragment; a fragment must be registered for the current page.
	 */
	public void sortAllBooks() {
		ArrayList<UserCategoryVO> categoryVOList;
		categoryVOList = getUserCategoryVoListForTab(mCategoryPager.getCurrentItem());
		BookShelfTabFragment bookshelf = ((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(
				userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName()));
		bookshelf.refreshCategoryAdapter(categoryVOList);
		if (!userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.all_tab))) {
			bookshelf = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(
					userCategorylist.get(lastTabPosition).getCatagoryName());
			if (bookshelf != null) {
				bookshelf.closeCollectionPreviewLayout();
			}
		}
	}

	/**
	 * Saves the current tab's name before the rebuild because the sorted list can move it; for
	 * example, a category at index 5 that sorts to index 4 is found again through categoryMap.
	 */
	public void sortAllCategories() {
		String categoryName = userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName();
		Log.e("sortAll", categoryName);
		formCategoryListTabs();
		categoryMap = new HashMap<>();
		for (int i = 0; i < userCategorylist.size(); i++) {
			categoryMap.put(userCategorylist.get(i).getCatagoryName(), i);
		}
		// The flag makes getItemPosition return POSITION_UNCHANGED, so this notify keeps the
		// existing fragments instead of recreating all pages; it is cleared at the end.
		GlobalDataManager.getInstance().setIsSortRecentlyViewed(true);
		mCategoryPager.getAdapter().notifyDataSetChanged();
		moveToOriginalCategory(categoryName);
		sortCategoryBooks(mCategoryPager.getCurrentItem());
		// Pages below 4 are the fixed tabs for non-ltpm clients, and these get a second notify
		// after their books are sorted.
		if (mCategoryPager.getCurrentItem() < 4) {
			mCategoryPager.getAdapter().notifyDataSetChanged();
			notifyDataSetChanged();
		}
		GlobalDataManager.getInstance().setIsSortRecentlyViewed(false);

	}

	public void refreshAllBookList() {
		moveToAllCategory(userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName());
		notifyDataSetChanged();
	}

	/**
	 * With no fragment registered under this tab name, getItem is called only to create and
	 * register one; otherwise the tab's list is reloaded and pushed into the fragment.
	 */
	private void sortCategoryBooks(final int position) {
		if (GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(position).getCatagoryName()) == null) {
			getItem(position);
		} else if (GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(position).getCatagoryName()) != null) {
			ArrayList<UserCategoryVO> categoryVOList;
			categoryVOList = getUserCategoryVoListForTab(position);

			if (!ctx.getResources().getBoolean(R.bool.is_ltpm_client)) {
				// For non-ltpm clients, indices above 3 are database categories; an empty list
				// there calls the fragment's book-list service for that category instead of
				// showing nothing.
				if (position > 3) {
					if (categoryVOList.size() == 0) {
						BookShelfTabFragment bookshelf = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(
								userCategorylist.get(position).getCatagoryName());
						bookshelf.callGetBookListServiceForScrolledCategory(userCategorylist.get(position).getCatagoryName(), false);
					} else {
						BookShelfTabFragment bookshelf = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(
								userCategorylist.get(position).getCatagoryName());
						bookshelf.refreshCategoryAdapter(categoryVOList);

						// After a refresh, the preview layout on the last selected page's fragment
						// is closed, when that page has a registered fragment.
						if ((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(
								userCategorylist.get(lastTabPosition).getCatagoryName()) != null) {
							bookshelf = ((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(
									userCategorylist.get(lastTabPosition).getCatagoryName()));
							bookshelf.closeCollectionPreviewLayout();
						}
					}
				} else {
					BookShelfTabFragment bookshelf = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(
							userCategorylist.get(position).getCatagoryName());
					bookshelf.refreshCategoryAdapter(categoryVOList);
					if ((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(
							userCategorylist.get(lastTabPosition).getCatagoryName()) != null) {
						bookshelf = ((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(
								userCategorylist.get(lastTabPosition).getCatagoryName()));
						bookshelf.closeCollectionPreviewLayout();
					}
				}
			} else {
				BookShelfTabFragment bookshelf = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(
						userCategorylist.get(position).getCatagoryName());
				bookshelf.refreshCategoryAdapter(categoryVOList);

				if ((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(
						userCategorylist.get(lastTabPosition).getCatagoryName()) != null) {
					bookshelf = ((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(
							userCategorylist.get(lastTabPosition).getCatagoryName()));
					bookshelf.closeCollectionPreviewLayout();
				}
			}
		}
	}

	/**
	 * Switches pages only when the name is still a key in the rebuilt map; the current page's
	 * fragment is then told the name, even when no switch happened.
	 */
	public void moveToOriginalCategory(final String categoryName) {
		if (mCategoryPager != null && categoryMap != null && (categoryMap.get(categoryName) != null)) {
			mCategoryPager.setCurrentItem(categoryMap.get(categoryName));
		}
		BookShelfTabFragment bookshelf = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(
				userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName());
		if (bookshelf != null) {
			bookshelf.currentTab(categoryName);
		}
	}

	/**
	 * FragmentStatePagerAdapter saves each page's fragment under the key "f" plus its position, so
	 * a key such as "f3" gives index 3; each restored fragment is registered again under the name
	 * at that index in the current list.
	 */
	public void restoreFragmentData(final FragmentManager mFragmentManager, final Parcelable state) {
		Bundle bundle = (Bundle) state;
		Iterable<String> iterable = bundle.keySet();
		for (String key : iterable) {
			if (key.startsWith("f")) {
				int index = Integer.parseInt(key.substring(1));
				BookShelfTabFragment f = (BookShelfTabFragment) mFragmentManager.getFragment(bundle, key);

				if (f != null) {
					// The index must fall within userCategorylist, so the list has to be rebuilt
					// with the same tabs before this method is called.
					f.currentTabDetails(index, userCategorylist.get(index).getCatagoryName());
					GlobalDataManager.getInstance().getStoreFragmentInstance().put(userCategorylist.get(index).getCatagoryName(), f);
				} else {
					Log.w("TAG", "Bad fragment at key " + key);
				}
			}
		}
		Log.w("TAG", "fragment size: "+GlobalDataManager.getInstance().getStoreFragmentInstance().size());
	}

	public void setData() {
	}

	/**
	 * A fragment must be registered for this position; its details and adapter are set from the
	 * argument, but the category data comes from the pager's current item through
	 * getUserCategoryVoListAsPerCurrentTab.
	 */
	public void refreshAdapter(final int currentPosition) {
		bookShelfTabFragment = ((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(
				userCategorylist.get(currentPosition).getCatagoryName()));
		bookShelfTabFragment.currentTabDetails(currentPosition, userCategorylist.get(currentPosition).getCatagoryName());
		bookShelfTabFragment.setAdapter();
		bookShelfTabFragment.refreshCategoryAdapter(getUserCategoryVoListAsPerCurrentTab());
	}
}

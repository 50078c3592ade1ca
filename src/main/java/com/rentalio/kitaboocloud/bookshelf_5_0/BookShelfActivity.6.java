package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.search.BookshelfSearchAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.search.EnhancedSearchAdapter;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.WorldbookElasticSearchFragment;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.services.kitaboo.response.EnhancedSearchPojo.Hit;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class BookShelfActivity extends BookShelfBaseActivity implements
		TabLayout.OnTabSelectedListener, View.OnClickListener, PopUpVisibilityListener,
		TextView.OnEditorActionListener, IServiceResponseListener,
		RadioGroup.OnCheckedChangeListener, ProfilePicStatus,
		AdapterView.OnItemSelectedListener {
	private TabLayout tabLayout;
	private CustomViewPager categoryPager;
	private ViewPagerAdapter adapter;

	private BookshelfSearchAdapter bookshelfSearchAdapter;
	private String mSearchquery;
	private ArrayList<UserBookVO> filteredDataForSearch;
	private EditText etSearchBox;
	private TextView tvTotalSearchedResult;
	private RelativeLayout rlRecyclerViewContainer;


	private boolean isFromEnhancedSearched = false;
	private WorldbookElasticSearchFragment worldbookElasticSearchFragment;
	private EnhancedSearchAdapter bookshelfEnhancedSearchAdapter;
	protected ArrayList<UserCategoryVO> searchBooksCollections;
	private TextView enhancedSearchFilter;

	private Toolbar bookshelfMainToolbar, bookshelfSearchToolbar;

	private ProgressBar loader;
	private Typeface customTypeFace;

	/**
	 * Shows search results when the list is non-empty, otherwise clears search state and shows a
	 * short toast. Only the size of the list is read here; the adapter is handed the stored query
	 * string, not this list.
	 */
	public void performOperationOnSearchData(ArrayList<UserBookVO> searchquery,
			boolean isRefreshAdapter) {
		loader.setVisibility(View.GONE);
		// One or more results switch to the search view. An empty list resets the search box and
		// dismisses the elastic search popup.
		if (searchquery.size() >= 1) {
			String resultText;
			setMainBookshelfViewVisible(false);
			if (getResources().getBoolean(R.bool.is_IFSTA_client)
					|| getResources().getBoolean(R.bool.is_EDE_client)
					|| getResources().getBoolean(R.bool.is_native_english)
					|| getResources()
							.getBoolean(R.bool.is_Brainspring_client)
					|| getResources()
							.getBoolean(R.bool.is_GibbsSmith_client)) {
				resultText = "<font color='" + "#00000" + "'>"
						+ searchquery.size() + " "
						+ getResources().getString(R.string.search_result_found_for)
						+ " </font>";
			} else {
				resultText = "<font color='" + "#656565" + "'>"
						+ searchquery.size() + " "
						+ getResources().getString(R.string.search_result_found_for)
						+ " </font>";
			}

			// The header text and the filter label are updated only when a theme is loaded.
			// Without a theme, the previous header text stays.
			if (GlobalDataManager.getInstance().getTheme() != null) {
				String highlightColor = "<font color='"
						+ Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearchResult().getResultTextColor())+ "'>"
						+ etSearchBox.getText().toString() + "</font>";
				// The count text and the typed query are joined into one HTML string, so the query
				// is shown in the theme's result colour after the count.
				tvTotalSearchedResult.setText( Html.fromHtml(resultText + highlightColor));
				tvTotalSearchedResult.setTypeface(customTypeFace,Typeface.NORMAL);

			// For the client flagged here, the text colour is left as it is so the per-span
			// colours are not overridden.
			if (!getResources().getBoolean(R.bool.is_castle_client)){
				tvTotalSearchedResult.setTextColor(Color.parseColor((GlobalDataManager
						.getInstance().getTheme().getBookshelf().getSearchResult().getTextColor())));
			}
				// The filter label shows only when these results came from an enhanced search.
				if (isFromEnhancedSearched) {
					enhancedSearchFilter.setVisibility(View.VISIBLE);
				} else {
					enhancedSearchFilter.setVisibility(View.GONE);
				}
			}
			bookshelfSearchAdapter.setData(isRefreshAdapter, mSearchquery);
			bookshelfSearchAdapter.notifyDataSetChanged();
			// The flag is cleared after each use, so the next plain search hides the filter label
			// again.
			isFromEnhancedSearched = false;

		} else {
			// Clears before switching views, so the search view opens empty with the keyboard up.
			clearSearchAdapter();
			advancedSearchChanges();
			if (worldbookElasticSearchFragment != null) {
				worldbookElasticSearchFragment.dismiss();
			}
			setMainBookshelfViewVisible(false);
			Toast.makeText(this,
					getResources().getString(R.string.no_search_result_found),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Filter data for Elastic search search
	 *
	 * @param filterString
	 *            String to be filtered
	 * @param bookList
	 *            Hits returned by the search
	 * @return searchedItems List of searched books
	 */
	private ArrayList<UserBookVO> filterBookDataForElasticSearchSearch(
			String filterString,
			final List<com.rentalio.service.response.ElasticSearchPojo.Hit> bookList, long totalResultCount, JSONArray itemsArray) {

		// Builds one book entry per hit, with missing fields defaulting to "" or 0. The filter
		// text, total count and items array are not used.
		ArrayList<UserBookVO> searchedItems = new ArrayList<>();
		for (com.rentalio.service.response.ElasticSearchPojo.Hit book : bookList) {
			UserBookVO bookVO = new UserBookVO();
			bookVO.setBookTitle(book.getSource() != null && book.getSource().getBookTitle() != null ? book.getSource().getBookTitle() : "");
			// The first highlighted title fragment is stored in the category name field.
			bookVO.setCategoryName(book.getHighlight() !=null && book.getHighlight().getBookTitle() !=null && book.getHighlight().getBookTitle().get(0) != null ? book.getHighlight().getBookTitle().get(0):"");
			bookVO.setThumbURI(book.getSource() != null && book.getSource().getBookThumbnail() != null ? book.getSource().getBookThumbnail() : "");
			bookVO.setDescription(book.getSource() != null && book.getSource().getDescription() != null ? book.getSource().getDescription() : "");
			// Here the instance count comes from the hit's count. The enhanced search variant uses
			// the page count instead.
			bookVO.setNoOfInstances(book.getSource() == null ? 0 : book.getSource().getCount());

			// A null id becomes 0. Any other id must be a decimal number, or Long.parseLong throws
			// NumberFormatException.
			bookVO.setEbookID(Long.parseLong(book.getId() == null ? "0" : book.getId()));
			String bookAssetType = "";
			if (book.getType() != null) {
				bookAssetType = book.getType();
			}
			bookVO.setBookAssetType(bookAssetType);

			searchedItems.add(bookVO);

		}
		return searchedItems;

	}



	/**
	 * Filter data for enhanced search
	 *
	 * @param filterString
	 *            String to be filtered
	 * @param bookList
	 *            Hits returned by the search
	 * @return searchedItems List of searched books
	 */
	private ArrayList<UserBookVO> filterBookDataForEnhancedSearch(
			String filterString,
			final List<Hit> bookList, long totalResultCount, JSONArray itemsArray) {

		ArrayList<UserBookVO> searchedItems = new ArrayList<>();
		ArrayList<UserCategoryVO> collections = new ArrayList<>();
		for (Hit book : bookList) {
			UserBookVO bookVO = new UserBookVO();
			bookVO.setBookTitle(book.getSource() != null && book.getSource().getBookTitle() != null ? book.getSource().getBookTitle() : "");
			// This value is replaced a few lines below, so only the category from the source is
			// kept.
			bookVO.setCategoryName(book.getHighlight() !=null && book.getHighlight().getBookId() !=null && book.getHighlight().getBookId().get(0) != null ? book.getHighlight().getBookId().get(0):"");
			bookVO.setThumbURI(book.getSource() != null && book.getSource().getBookThumbnail() != null ? book.getSource().getBookThumbnail() : "");
			bookVO.setDescription(book.getSource() != null && book.getSource().getDescription() != null ? book.getSource().getDescription() : "");
			// The page count is stored in the instance count field.
			bookVO.setNoOfInstances(book.getSource() == null ? 0 : book.getSource().getPages());
			bookVO.setEbookID(Long.parseLong(book.getId() == null ? "0" : book.getId()));
			String id = "0";
			if (book.getId() != null) {
				id = book.getId();
			}
			bookVO.setBookID(Long.parseLong(id));
			// Replaces the highlight value set above with the source category. It is "" when there
			// is no highlight or no category.
			bookVO.setCategoryName(book.getHighlight() !=null && book.getSource().getCategory() != null ? book.getSource().getCategory():"");
			bookVO.setBookAssetType( book.getType() != null ? book.getType():"");

			// A null category id becomes 0. Any other value must parse as a long.
			String cat="0";
			if (book.getSource().getCategoryId() != null) {
				cat = book.getSource().getCategoryId();
			}
			bookVO.setCategoryID(Long.parseLong(cat));
			bookVO.setAuthorName(book.getSource() != null && book.getSource().getAuthor() != null ? book.getSource().getAuthor() : "");
			bookVO.setPublicationDate(book.getSource() != null && book.getSource().getPublicationDate() != null ? book.getSource().getPublicationDate() : "");



			searchedItems.add(bookVO);

			UserCategoryVO collection = new UserCategoryVO();
			collection.setCategoryName(bookVO.getCategoryName());
			collections.add(collection);
		}
		return searchedItems;

	}



	/**
	 * Filter data for search
	 * 
	 * @param filterString
	 *            String to be filtered
	 * @param bookList
	 *            Books to search in
	 * @return searchedItems List of searched books
	 */
	private ArrayList<UserBookVO> filterBookDataToSearch(String filterString,
			ArrayList<IBook> bookList) {
		// The text is lowercased and trimmed before matching. An empty or blank query matches
		// every book, because contains("") is always true.
		String normalizeString = filterString.toLowerCase().trim();
		ArrayList<UserBookVO> searchedItems = new ArrayList<>();
		for (IBook book : bookList) {
			// A book matches if its title, author or ISBN contains the query, ignoring case.
			if (book.getBookTitle().toLowerCase().contains(normalizeString)
					|| book.getAuthorName().toLowerCase()
							.contains(normalizeString)
					|| book.getBookISBN().toLowerCase()
							.contains(normalizeString)) {
				// Each matching IBook is cast to UserBookVO, so the list must only hold UserBookVO
				// instances.
				searchedItems.add((UserBookVO) book);
			}
		}
		return searchedItems;
	}

	/**
	 * @param isVisible Flag to decide whether Bookshelf normal view should be visible or not
	 */
	private void setMainBookshelfViewVisible(boolean isVisible) {
		if (isVisible) {
			// Search results are cleared before the normal bookshelf comes back.
			clearSearchAdapter();
			if (tabLayout != null) {
				tabLayout.setVisibility(View.VISIBLE);
			}
			bookshelfMainToolbar.setVisibility(View.VISIBLE);
			bookshelfSearchToolbar.setVisibility(View.GONE);
			rlRecyclerViewContainer.setVisibility(View.GONE);
			etSearchBox.setFocusable(false);
			etSearchBox.setFocusableInTouchMode(false);
			Utils.hideKeyboard(this, etSearchBox);
		} else {
			// The themed background is used only when there are results. Otherwise the fixed
			// colour literal is used.
			if (filteredDataForSearch != null
					&& filteredDataForSearch.size() > 0) {
				rlRecyclerViewContainer
						.setBackgroundColor(Color
								.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
										.getSearch().getBackground()));
			} else {
				rlRecyclerViewContainer.setBackgroundColor(Color
						.parseColor("#57000000"));
			}

			if (tabLayout != null) {
				tabLayout.setVisibility(View.GONE);
			}
			bookshelfMainToolbar.setVisibility(View.GONE);
			bookshelfSearchToolbar.setVisibility(View.VISIBLE);
			rlRecyclerViewContainer.setVisibility(View.VISIBLE);

			// With results, the keyboard is hidden so the list can be read. With none, the box
			// takes focus and the keyboard opens for a new query.
			if (filteredDataForSearch.size() > 0) {
				etSearchBox.setFocusable(false);
				etSearchBox.setFocusableInTouchMode(false);
				Utils.hideKeyboard(this, etSearchBox);
			} else {
				etSearchBox.setFocusable(true);
				etSearchBox.setFocusableInTouchMode(true);
				etSearchBox.requestFocus();
				Utils.showKeyboard(this, etSearchBox);
			}
		}
	}

	/**
	 * @param isVisible Flag to decide whether Bookshelf normal view should be visible or not
	 */
	private void setMainBookshelfViewVisibleEnhancedSearch(boolean isVisible) {
		if (isVisible) {
			// Same as the plain search version, but keyed on the collection list and the enhanced
			// adapter.
			clearEnhancedSearchAdapter();
			if (tabLayout != null) {
				tabLayout.setVisibility(View.VISIBLE);
			}
			bookshelfMainToolbar.setVisibility(View.VISIBLE);
			bookshelfSearchToolbar.setVisibility(View.GONE);
			rlRecyclerViewContainer.setVisibility(View.GONE);
			etSearchBox.setFocusable(false);
			etSearchBox.setFocusableInTouchMode(false);
			Utils.hideKeyboard(this, etSearchBox);
		} else {
			if (searchBooksCollections != null
					&& searchBooksCollections.size() > 0) {
				rlRecyclerViewContainer
						.setBackgroundColor(Color
								.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
										.getSearch().getBackground()));
			} else {
				rlRecyclerViewContainer.setBackgroundColor(Color
						.parseColor("#57000000"));
			}

			if (tabLayout != null) {
				tabLayout.setVisibility(View.GONE);
			}
			bookshelfMainToolbar.setVisibility(View.GONE);
			bookshelfSearchToolbar.setVisibility(View.VISIBLE);
			rlRecyclerViewContainer.setVisibility(View.VISIBLE);

			// Keyboard handling depends on whether any collections are present, as in the plain
			// search view.
			if (searchBooksCollections.size() > 0) {
				etSearchBox.setFocusable(false);
				etSearchBox.setFocusableInTouchMode(false);
				Utils.hideKeyboard(this, etSearchBox);
			} else {
				etSearchBox.setFocusable(true);
				etSearchBox.setFocusableInTouchMode(true);
				etSearchBox.requestFocus();
				Utils.showKeyboard(this, etSearchBox);
			}
		}
	}


	/**
	 * Clear search adapter and reset views
	 */
	private void clearSearchAdapter() {
		// The reset runs only when the list, the search box and the adapter all exist. Otherwise
		// nothing is cleared.
		if (filteredDataForSearch != null && etSearchBox != null
				&& bookshelfSearchAdapter != null) {
			tvTotalSearchedResult.setText("");
			etSearchBox.setText("");
			etSearchBox
					.setHint(getResources().getString(R.string.topbar_search));
			filteredDataForSearch.clear();
			bookshelfSearchAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Clear search adapter and reset views
	 */
	private void clearEnhancedSearchAdapter() {
		// The reset runs only when the collections, the search box and the enhanced adapter all
		// exist.
		if (searchBooksCollections != null && etSearchBox != null
				&& bookshelfEnhancedSearchAdapter != null) {
			tvTotalSearchedResult.setText("");
			etSearchBox.setText("");
			etSearchBox
					.setHint(getResources().getString(R.string.topbar_search));
			searchBooksCollections.clear();
			bookshelfEnhancedSearchAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * @return the list of UserCategoryVO objects for the selected tab
	 */
	public ArrayList<UserCategoryVO> getUserCategoryVoListAsPerCurrentTab() {
		// Returns an empty list, never null, when the pager adapter has not been created yet.
		if (adapter != null) {
			return adapter.getUserCategoryVoListAsPerCurrentTab();
		} else
			return new ArrayList<UserCategoryVO>();
	}

	/**
	 * To refresh tabs
	 */
	public void refreshTabs() {
		if (adapter != null) {
			adapter.refreshTabs();
		}
	}

	/**
	 * To refresh the book list of all tabs
	 */
	public void refreshBooklist() {
		if (adapter != null) {
			adapter.refreshAllBookList();
		}
	}

	/**
	 * Fired when Bookshelf Finished initialize and tab set
	 *
	 * @param savedInstanceState
	 *            Instance of the activity
	 */
	@Override
	public void onInitializationOfBookshelfCompleted(
			Bundle savedInstanceState, int totalCategory) {
		FrameLayout parentLayout = findViewById(R.id.book_parent_layout);
		// The parent layout is put on a software layer for every client. The flagged branch below
		// sets the same layer type again.
		parentLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		if (getResources().getBoolean(R.bool.is_Padpilot_client)) {
			parentLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		tabLayout = (TabLayout) findViewById(R.id.book_tabs);

		// The pager, its adapter and the tabs are set up only when at least one category exists.
		if (totalCategory > 0) {
			showProgress(true);
			categoryPager = (CustomViewPager) findViewById(R.id.bookviewpager);
			String localeLanguage = Utils.getSharedPreferenceStringValue(
					BookShelfActivity.this, "myPrefs",
					"locale", "");

			// For RTL languages or the listed locale codes, the pager is mirrored by rotating it
			// 180 degrees around the Y axis.
			if (Utils.isArabicLanguage(BookShelfActivity.this)
					|| Utils.isHebrewLanguage(BookShelfActivity.this)
					|| localeLanguage.equalsIgnoreCase("ur")
					|| localeLanguage.equalsIgnoreCase("fa")
					|| localeLanguage.equalsIgnoreCase("dr")) {
				// rtl
				categoryPager.setRotationY(180);
			} else {
				// ltr
				categoryPager.setRotationY(0);
			}
			categoryPager.setPageTransformer(true, new DefaultTransformer());
			adapter = new ViewPagerAdapter(this, getSupportFragmentManager(), categoryPager);
			// Saved fragment data and pager state are restored from the "Adapter" key before the
			// adapter is attached to the pager.
			if (savedInstanceState != null) {
				Parcelable parcelable = null;
				if (savedInstanceState.getParcelable("Adapter") != null) {
					parcelable = savedInstanceState.getParcelable("Adapter");
					adapter.restoreFragmentData(getSupportFragmentManager(),
							savedInstanceState.getParcelable("Adapter"));
					adapter.restoreState(parcelable, getClassLoader());
				}
			}
			categoryPager.setAdapter(adapter);
			// Keeps two pages on each side of the current one alive.
			categoryPager.setOffscreenPageLimit(2);
			tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
			tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
			// This is posted so it runs after setupWithViewPager below has created the tab views.
			// Only the first tab's text view (child 1 of the first tab) is styled as selected.
			tabLayout.post(new Runnable() {
				@Override
				public void run() {
					tabLayout.addOnTabSelectedListener(BookShelfActivity.this);
					// Each level of the tab view tree is null-checked, because the layout may not
					// contain these children yet.
					if (tabLayout != null && tabLayout.getChildAt(0) != null && ((ViewGroup) tabLayout
							.getChildAt(0)).getChildAt(0)!=null) {
						LinearLayout linearlayout = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0))
								.getChildAt(0);
						if (linearlayout.getChildAt(1) != null) {
							TextView textView = (TextView) linearlayout.getChildAt(1);
							if (getResources().getBoolean(R.bool.is_native_english)) {
								Log.e("running", "====123nativee");
								Typeface typeface = Typeface.createFromAsset(getAssets(), "font/Gibson_Regular.ttf");
								textView.setTypeface(typeface, Typeface.NORMAL);
							} else {
								textView.setTypeface(customTypeFace, Typeface.BOLD);
							}

							// TextColor for Britannica client only
							if (getResources().getBoolean(R.bool.is_Britannica_client)) {
								textView.setTextColor(Color.parseColor("#085277"));
							}  else {
								// topPanel
								if (GlobalDataManager.getInstance().getTheme() != null && GlobalDataManager.getInstance().getTheme().getBookshelf() != null) {
									textView.setTextColor(Color.parseColor((GlobalDataManager.getInstance().getTheme().getBookshelf()
											.getTopPanel().getCategoriesTextSelectedColor())));
								}
							}
						}

						}

				}
			});
			tabLayout.setupWithViewPager(categoryPager);
			// When categories or books must be fetched again, the first refresh waits 5000 ms
			// instead of 1000 ms. In both cases the code then hides the progress, moves to the
			// "all" tab and refreshes its fragment.
			if (GlobalDataManager.getInstance()
					.isFetchAllCategoryAfterUpdateRequired()
					|| GlobalDataManager.getInstance()
					.isFetchAllBookRequired()) {
				new android.os.Handler(Looper.getMainLooper()).postDelayed(
						new Runnable() {
							public void run() {
								showProgress(false);
								if (adapter != null) {
									adapter.moveToAllCategory(getResources().getString(R.string.all_tab));
									adapter.getCurrentFragment().onRefresh();
									Log.e("TAG", "refresh ccalled");
								}
							}
						}, 5000);
			} else {
				new android.os.Handler(Looper.getMainLooper()).postDelayed(
						new Runnable() {
							public void run() {
								showProgress(false);
								if (adapter != null) {
									adapter.moveToAllCategory(getResources().getString(R.string.all_tab));
									// A null check is done here before refreshing. The 5000 ms
									// path calls the fragment directly.
									if (adapter.getCurrentFragment() != null) {
										adapter.getCurrentFragment().onRefresh();
										Log.e("TAG", "refresh ccalled2");
									}
								}
							}
						}, 1000);
			}


		} else {
			// With no categories there is no pager to refresh, so only the progress indicator is
			// hidden after 1000 ms.
			new android.os.Handler().postDelayed(
					() -> showProgress(false),
			1000);
		}
		// Theme colours are applied only when a theme is loaded. This block uses tabLayout whether
		// or not a pager was set up.
		if (GlobalDataManager.getInstance().getTheme() != null) {
			if (categoryPager != null) {
				categoryPager.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
								.getBookshelf().getBackground()));

			}
			// The eight values are x and y radii for the four corners, so every corner gets a 2f
			// radius.
			tabLayout.setBackgroundDrawable(Utils.getRectAngleDrawable(
					Color.parseColor(GlobalDataManager.getInstance()
							.getTheme().getBookshelf().getTopPanel().getBackground()),
					new float[] { 2f, 2f, 2f, 2f, 2f, 2f, 2f, 2f }, 0,
					R.color.transparent));
			tabLayout.setTabTextColors(ColorStateList.valueOf(Color
					.parseColor(GlobalDataManager.getInstance().getTheme()
							.getBookshelf().getTopPanel().getCategoriesTextColor())));
			tabLayout.setSelectedTabIndicatorColor(Color
					.parseColor(GlobalDataManager.getInstance().getTheme()
							.getBookshelf().getTopPanel().getCategoriesTextSelectedBar()));

			// Walks every tab's children and sets the font on each text view. The first tab also
			// gets its own styling in the posted runnable above.
			if (tabLayout.getChildAt(0) != null) {
				ViewGroup tabContainer = (ViewGroup) tabLayout.getChildAt(0);
				int childSize = tabContainer.getChildCount();

				for (int i = 0; i < childSize; i++) {
					if (tabContainer.getChildAt(i) != null) {
						ViewGroup tab = (ViewGroup) tabContainer.getChildAt(i);
						int childCount = tab.getChildCount();
						for (int j = 0; j < childCount; j++) {
							View view = tab.getChildAt(j);
							if (view instanceof TextView) {
								if (getResources().getBoolean(R.bool.is_native_english)) {
									Log.e("running", "====123nativee");
									Typeface typeface = Typeface.createFromAsset(getAssets(), "font/Gibson_Regular.ttf");
									((TextView) view).setTypeface(typeface, Typeface.BOLD);
								} else {
									((TextView) view).setTypeface(customTypeFace, Typeface.BOLD);
								}
							}
						}
					}
				}
			}
			// Runs after the per-tab font loop.
			setupTabBookshelfFont();
		}
	}

}

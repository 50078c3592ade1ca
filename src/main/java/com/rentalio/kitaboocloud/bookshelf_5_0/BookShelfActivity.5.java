package com.rentalio.kitaboocloud.bookshelf_5_0;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.search.EnhancedSearchAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.WorldbookElasticSearchFragment;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ElasticSearchResponse;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.EnhancedSearchPojo.Hit;
import com.rentalio.services.kitaboo.response.EnhancedSearchResponse;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class BookShelfActivity extends BookShelfBaseActivity implements TabLayout.OnTabSelectedListener,
        View.OnClickListener, PopUpVisibilityListener, TextView.OnEditorActionListener, IServiceResponseListener,
        RadioGroup.OnCheckedChangeListener, ProfilePicStatus, AdapterView.OnItemSelectedListener {

    private CustomViewPager categoryPager;
    private ViewPagerAdapter adapter;
    private Toolbar bookshelfMainToolbar;
    private EnhancedSearchAdapter bookshelfEnhancedSearchAdapter;
    private RelativeLayout mSortBymainLayout, rlRecyclerViewContainer;
    private EditText etSearchBox;
    private ArrayList<IBook> iBookData;
    private ProgressBar loader;
    private ArrayList<UserBookVO> filteredDataForSearch;

    private String mSearchquery;
    private Context mContext;
    private TextView mTextLayout;
    private JSONArray searchFieldJsonArray;
    private WorldbookElasticSearchFragment worldbookElasticSearchFragment;
    private String mSearchWouldBeON;
    protected ArrayList<UserCategoryVO> searchBooksCollections;
    private long totalInstances;
    private TextView tvTotalSearchedResult;
    private TextView enhancedSearchFilter;
    private Typeface customTypeFace;
    String mCatName;
    private boolean isFromEnhancedSearched;
    ArrayList<IUserCategory> allCategoryLists;

    private void setspannable() {
        String strLayout = getResources().getString(R.string.oup_bookshelf_text);
        SpannableString ss = new SpannableString(strLayout);
        // Bold runs from character 107 to the end of the string resource, so the resource text
        // must be at least 107 characters long or setSpan throws.
        ss.setSpan(new StyleSpan(Typeface.BOLD), 107, ss.length(), 0);
        mTextLayout.setText(ss);
    }

    @Override
    public void onBackPressed() {
        if (bookshelfMainToolbar.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            // The toolbar being hidden means a search view is showing, so back restores the
            // bookshelf instead of leaving the screen.
            if (adapter != null) adapter.onPageSelected(categoryPager.getCurrentItem());

            if (getResources().getBoolean(R.bool.is_enhanced_required)) {
                setMainBookshelfViewVisibleEnhancedSearch(true);
            } else {
                setMainBookshelfViewVisible(true);
            }
        }
        advancedSearchChanges();
        if (mSortBymainLayout != null) {
            mSortBymainLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Listener to the keypad being pressed. When the search action is pressed,
     * initiate the search
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchWord();
            result = true;
        }
        return result;
    }

    /**
     * Search the typed word
     */
    private void searchWord() {
        boolean isValid = true;
        // A missing box or empty text shows a message instead of searching.
        if (etSearchBox == null || etSearchBox.getText().toString().isEmpty()) isValid = false;
        if (isValid) {
            // This field list is built but not passed on; the search below runs with no field list
            // and an empty search field.
            ArrayList<String> selectedFields = new ArrayList<>();
            selectedFields.add("author");
            selectedFields.add("bookTitle");
            selectedFields.add("Book content");
            selectedFields.add("subject");
            selectedFields.add("SeriesTitle");
            selectedFields.add("Publisher");
            selectedFields.add("ISBN");
            selectedFields.add("Category");

            mSearchWouldBeON = "both";

            performWorldBookSearch(null, "", "both");
        } else {
            if (getResources().getBoolean(R.bool.is_enhanced_required)) {
                setMainBookshelfViewVisibleEnhancedSearch(false);
            } else {
                setMainBookshelfViewVisible(false);
            }
            Toast.makeText(this, getResources().getString(R.string.search_empty), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the search for the text in the search box, online through
     * elastic search or offline over the user's local books
     *
     * @param mTypefaceView fields to search in
     */
    public void performSearch(ArrayList<String> mTypefaceView) {
        etSearchBox.clearFocus();
        etSearchBox.setFocusable(false);
        com.rentalio.commons.utils.Utils.hideKeyboard(this, etSearchBox);

        mSearchquery = etSearchBox.getText().toString();
        // An empty query or no result list hides the results and stops before any loader or
        // service call.
        if (mSearchquery.isEmpty() || filteredDataForSearch == null) {
            rlRecyclerViewContainer.setVisibility(View.GONE);
            return;
        }
        filteredDataForSearch.clear();
        loader.setVisibility(View.VISIBLE);
        // These client configurations always search only the local books, even when online.
        if (getResources().getBoolean(R.bool.is_ltpm_client) || getResources().getBoolean(R.bool.is_nanoq_greenland) || getResources().getBoolean(R.bool.is_ESE_client)) {
            ArrayList<IBook> allBooksData = DBController.getInstance(this).getManager().getAllBooksByUserID(UserController.getInstance(this).getUserVO().getUserID());
            filteredDataForSearch.addAll(filterBookDataToSearch(mSearchquery, allBooksData));
            performOperationOnSearchData(filteredDataForSearch, true);
            return;
        }

        if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(this)) {
            searchFieldJsonArray = new JSONArray(mTypefaceView);
            // Online search asks for the first 50 hits in the given fields; results arrive in
            // requestCompleted.
            new ServiceHandler(this, KitabooSDKModel.getInstance().getClientID()).elasticSearch(0, 50, mSearchquery, new JSONArray(), searchFieldJsonArray, "", UserController.getInstance(this).getUserVO().getToken(), this);
        } else {
            ArrayList<IBook> allBooksData = DBController.getInstance(this).getManager().getAllBooksByUserID(UserController.getInstance(this).getUserVO().getUserID());
            filteredDataForSearch.addAll(filterBookDataToSearch(mSearchquery, allBooksData));
            performOperationOnSearchData(filteredDataForSearch, true);
        }
    }

    public String getSearchedText() {
        // Falls back to the last stored query when the box is missing.
        if (etSearchBox != null && etSearchBox.getText().toString() != null) {
            mSearchquery = etSearchBox.getText().toString();
        }
        return mSearchquery;
    }

    /**
     * Starts the search for the text in the search box, using the normal,
     * enhanced or elastic search depending on the configuration
     */
    public void performWorldBookSearch(ArrayList<String> mTypefaceView, String searchField, String isSearchFromEnhancedVisible) {
        etSearchBox.clearFocus();
        etSearchBox.setFocusable(false);
        mSearchWouldBeON = isSearchFromEnhancedVisible;
        new ArrayList<>();
        com.rentalio.commons.utils.Utils.hideKeyboard(this, etSearchBox);
        mSearchquery = etSearchBox.getText().toString();
        String encodedSearchquery = "";
        String decodedSearchquery = "";
        try {
            // The query is encoded and then decoded again; only the Hebrew branch below sends the
            // decoded text, while the encoded form is only logged.
            encodedSearchquery = URLEncoder.encode(mSearchquery, "UTF-8");
            decodedSearchquery = URLDecoder.decode(encodedSearchquery, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the platform, so this is not expected to be reached.
            throw new RuntimeException(e);
        }
        // The raw query is stored before the empty checks, so even an empty search overwrites the
        // saved keyword.
        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(this, "myPrefs", "searchedKeyWord", mSearchquery);
        // An empty box with a non-empty search field becomes a search for "Grades" in the
        // "Interest Level" field, on both views, instead of returning early.
        if (mSearchquery.isEmpty() && !searchField.isEmpty()) {
            mSearchquery = "Grades";
            mSearchWouldBeON = "both";
            mTypefaceView = new ArrayList<>();
            mTypefaceView.add("Interest Level");
        }

        // With a previous field list still set, an empty query returns without hiding the result
        // container, so earlier results stay on screen.
        if (mSearchquery.isEmpty() || filteredDataForSearch == null) {
            if (searchFieldJsonArray != null && searchFieldJsonArray.length() > 0) {
            } else {
                rlRecyclerViewContainer.setVisibility(View.GONE);
            }
            return;
        }
        // Both result holders are emptied before the search, since the offline and service paths
        // below only append to them.
        filteredDataForSearch.clear();
        searchBooksCollections.clear();
        loader.setVisibility(View.VISIBLE);

        // Configuration decides the path: normal local search first, then enhanced search, then
        // elastic search; offline always falls back to the local book filter.
        if (getResources().getBoolean(R.bool.is_normal_search_required)) {
            ArrayList<IBook> allBooksData = DBController.getInstance(this).getManager().getAllBooksByUserID(UserController.getInstance(this).getUserVO().getUserID());
            filteredDataForSearch.addAll(filterBookDataToSearch(mSearchquery, allBooksData));
            performOperationOnSearchData(filteredDataForSearch, true);
            return;
        } else if (getResources().getBoolean(R.bool.is_enhanced_required)) {
            if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(this)) {
                searchFieldJsonArray = new JSONArray(mTypefaceView);

                // Asks for up to 1000 hits sorted ascending by author, limited to the current
                // category name; mCatName must be set before this call, since it is compared
                // below.
                KitabooServiceAPI.getObject().getServiceAdapter().getEnhancedSearch(0, 1000, mSearchquery, "asc", "author", mCatName, UserController.getInstance(BookShelfActivity.this).getUserVO().getToken(), new com.rentalio.services.listener.IServiceResponseListener() {
                    @Override
                    public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) throws JSONException {
                        if (response.getResponseRequestType().equals(Constants.SERVICETYPES.ENHANCED_SERVICE_REQUEST)) {
                            EnhancedSearchResponse mResponse = (EnhancedSearchResponse) response;

                            if (mResponse.getSearchResult() != null && mResponse.getSearchResult().getHits() != null) {
                                List<Hit> hits = ((EnhancedSearchResponse) response).getSearchResult().getHits().getHits();
                                // The total is narrowed to int before being stored in the long
                                // field, so totals above Integer.MAX_VALUE would wrap.
                                totalInstances = ((EnhancedSearchResponse) response).getSearchResult().getHits().getTotal().intValue();


                                if (mResponse.isSuccess()) {
                                    ArrayList<UserBookVO> mFilterBooks = filterBookDataForEnhancedSearch(mSearchquery, hits, totalInstances, searchFieldJsonArray);
                                    iBookData = new ArrayList<>();
                                    iBookData.addAll(mFilterBooks);
                                    // "All" groups the hits across every category; otherwise only
                                    // the first category whose name matches ignoring case is used,
                                    // and with no match the collections emptied earlier are shown
                                    // as no results.
                                    if (mCatName.equalsIgnoreCase("All")) {
                                        searchBooksCollections = DBController.getInstance(BookShelfActivity.this).getManager().getCategoryWiseBookshelfSearchCategoryVO(true, allCategoryLists, iBookData);
                                    } else {
                                        for (IUserCategory mCat : allCategoryLists) {
                                            if (mCat.getCatagoryName().equalsIgnoreCase(mCatName)) {
                                                searchBooksCollections = DBController.getInstance(BookShelfActivity.this).getManager().getSelectedCategoryBooks(true, mCat, iBookData);
                                                break;
                                            }
                                        }
                                    }
                                    // Set just before display so the filter control is shown;
                                    // performOperationOnEnhancedSearchData clears it again
                                    // afterwards.
                                    isFromEnhancedSearched = true;
                                    performOperationOnEnhancedSearchData(searchBooksCollections, true);
                                }
                            }
                        }
                    }

                    @Override
                    public void requestErrorOccured(com.rentalio.services.exception.ServiceException e) {
                        // The flag is re-read here, though this callback only runs on the enhanced
                        // path.
                        if (getResources().getBoolean(R.bool.is_enhanced_required))
                            setMainBookshelfViewVisibleEnhancedSearch(true);
                        else setMainBookshelfViewVisible(true);
                    }
                });
            } else {
                ArrayList<IBook> allBooksData = DBController.getInstance(this).getManager().getAllBooksByUserID(UserController.getInstance(this).getUserVO().getUserID());
                filteredDataForSearch.addAll(filterBookDataToSearch(mSearchquery, allBooksData));
                performOperationOnSearchData(filteredDataForSearch, true);
            }
        } else {
            if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(this)) {
                searchFieldJsonArray = new JSONArray(mTypefaceView);
                if (com.rentalio.kitaboo.constants.utils.Utils.isHebrewLanguage(this) && getResources().getBoolean(R.bool.is_sadan_publishing)) {
                    Log.e("searchedtetxt", "==233=" + decodedSearchquery);
                    // Hebrew queries for this client send the round-tripped decoded text; every
                    // other case sends the raw query. Both ask for up to 5000 hits.
                    new ServiceHandler(this, KitabooSDKModel.getInstance().getClientID()).elasticSearch(0, 5000, decodedSearchquery, new JSONArray(), searchFieldJsonArray, searchField, UserController.getInstance(this).getUserVO().getToken(), this);
                } else {
                    Log.e("searchedtetxt", "=45=" + encodedSearchquery);
                    new ServiceHandler(this, KitabooSDKModel.getInstance().getClientID()).elasticSearch(0, 5000, mSearchquery, new JSONArray(), searchFieldJsonArray, searchField, UserController.getInstance(this).getUserVO().getToken(), this);
                }
            } else {
                ArrayList<IBook> allBooksData = DBController.getInstance(this).getManager().getAllBooksByUserID(UserController.getInstance(this).getUserVO().getUserID());
                filteredDataForSearch.addAll(filterBookDataToSearch(mSearchquery, allBooksData));
                performOperationOnSearchData(filteredDataForSearch, true);
            }
        }
    }

    @Override
    public void requestCompleted(IServiceResponse iServiceResponse) {
        // Elastic search results are appended to the list cleared when the search started; a
        // success flag of false leaves the loader visible.
        if (iServiceResponse != null && iServiceResponse.getResponseRequestType().equals(SERVICETYPES.ELASTIC_SEARCH_REQUEST)) {

            ElasticSearchResponse mResponse = (ElasticSearchResponse) iServiceResponse;
            if (mResponse.getSearchResult() != null && mResponse.getSearchResult().getHits() != null) {
                List<com.rentalio.service.response.ElasticSearchPojo.Hit> hits = ((ElasticSearchResponse) iServiceResponse).getSearchResult().getHits().getHits();
                // This local total shadows the field, so the enhanced-search count shown in the
                // summary is not updated here.
                long totalInstances = ((ElasticSearchResponse) iServiceResponse).getSearchResult().getHits().getTotal();

                if (mResponse.isSuccess()) {
                    filteredDataForSearch.addAll(filterBookDataForElasticSearchSearch(mSearchquery, hits, totalInstances, searchFieldJsonArray));
                    performOperationOnSearchData(filteredDataForSearch, false);
                }
            } else {
                loader.setVisibility(View.GONE);
                Toast.makeText(this, getResources().getString(R.string.no_search_result_found), Toast.LENGTH_SHORT).show();
            }
        } else if (iServiceResponse != null && iServiceResponse.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {

            RefreshUserTokenResponse refreshResponse = (RefreshUserTokenResponse) iServiceResponse;
            // The refreshed token is saved in memory and in the database before the search is
            // retried with it.
            KitabooSDKModel.getInstance().setUserToken(refreshResponse.getUserVO().getToken());
            String token = refreshResponse.getUserVO().getToken();
            long userId = refreshResponse.getUserVO().getUserID();

            UserVO userVO = new UserVO();
            userVO.setUserID(userId);
            userVO.setToken(token);
            DBController.getInstance(this).getManager().updateUserToken(userVO);

            // Only an elastic search is retried, with the first 50 hits and an empty field list,
            // not the fields used originally.
            if (refreshResponse.getCallbackRequestType().equalsIgnoreCase(SERVICETYPES.ELASTIC_SEARCH_REQUEST.toString())) {
                new ServiceHandler(this, KitabooSDKModel.getInstance().getClientID()).elasticSearch(0, 50, mSearchquery, new JSONArray(), new JSONArray(), "", UserController.getInstance(this).getUserVO().getToken(), this);
            }
        }

    }

    @Override
    public void requestErrorOccured(ServiceException e) {
        // The first entry is read before the null check on e and before the emptiness check, so an
        // exception with no invalid fields throws here; the later isEmpty checks only guard the
        // branches, not this read.
        Map.Entry<String, Integer> entry = e.getInvalidFields().entrySet().iterator().next();
        if (e != null && e.getResponseRequestType().equals(SERVICETYPES.ELASTIC_SEARCH_REQUEST)) {
            if (!e.getInvalidFields().isEmpty()) {
                // Code 103 always takes this branch, so the refresh-token branch below, which also
                // requires 103, can never run from this method.
                if (entry.getValue() == 103) {
                    showSessionExpiredAlert();
                } else if (entry.getValue() == 103 && !e.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                    new ServiceHandler(this, KitabooSDKModel.getInstance().getClientID()).refreshUserToken(UserController.getInstance(this).getUserVO().getToken(), e.getResponseRequestType().toString(), this);
                }
            }
        } else if (e != null && e.getResponseRequestType().equals(SERVICETYPES.ENHANCED_SEARCH_REQUEST)) {
            if (!e.getInvalidFields().isEmpty()) {
                if (entry.getValue() == 103) {
                    showSessionExpiredAlert();
                } else {
                    Toast.makeText(BookShelfActivity.this, " It is failed ", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void performOperationOnEnhancedSearchData(ArrayList<UserCategoryVO> mCollection, boolean isNewSearch) {
        loader.setVisibility(View.GONE);
        // An empty collection resets the search state, closes the search popup and reports no
        // results.
        if (mCollection.size() < 1) {
            clearEnhancedSearchAdapter();
            advancedSearchChanges();
            if (worldbookElasticSearchFragment != null) worldbookElasticSearchFragment.dismiss();
            setMainBookshelfViewVisibleEnhancedSearch(false);
            Toast.makeText(this, getResources().getString(R.string.no_search_result_found), Toast.LENGTH_SHORT).show();
        } else {
            setMainBookshelfViewVisibleEnhancedSearch(false);
            // The count comes from the last enhanced search total, e.g. 12 gives "12 " followed by
            // the result text and then the query in the theme color.
            String instancesStartingText = "<font color='#656565'>" + totalInstances + " " + getResources().getString(R.string.search_result_found_for) + " </font>";

            if (GlobalDataManager.getInstance().getTheme() != null) {
                // Color.parseColor returns an int, so the font color is written as a decimal
                // number, not a hex string.
                String instancesStrongText = "<font color='" + Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getInstancesTextColor()) + "'>" + etSearchBox.getText().toString() + "</font>";

                tvTotalSearchedResult.setText(Html.fromHtml(instancesStartingText + instancesStrongText));
                tvTotalSearchedResult.setTypeface(customTypeFace, 0);

                if (!mContext.getResources().getBoolean(R.bool.is_castle_client)) {
                    tvTotalSearchedResult.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearchResult().getTextColor()));
                }
                if (isFromEnhancedSearched) {
                    enhancedSearchFilter.setVisibility(View.VISIBLE);
                } else {
                    enhancedSearchFilter.setVisibility(View.GONE);
                }
            }
            // The adapter is given the query so it can refer to the searched text.
            bookshelfEnhancedSearchAdapter.setData(mCollection, isNewSearch, mSearchquery);
            bookshelfEnhancedSearchAdapter.notifyDataSetChanged();

            // Reset so a later display without a new enhanced search hides the filter control.
            isFromEnhancedSearched = false;

        }
    }
}

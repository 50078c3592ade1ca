package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.common.HelpVo;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

/**
 * Bookshelf screen that also builds the coach-mark help overlay by measuring its toolbar icons
 * after layout and then calling startHelpScreenActivity.
 */
public class BookShelfActivity extends BookShelfBaseActivity implements TabLayout.OnTabSelectedListener,
        View.OnClickListener, PopUpVisibilityListener, TextView.OnEditorActionListener
        , IServiceResponseListener, RadioGroup.OnCheckedChangeListener, ProfilePicStatus,
        AdapterView.OnItemSelectedListener {

    /**
     * Help targets gathered by the layout callbacks. Each help method replaces this list, and its
     * size decides when the help screen opens.
     */
    private ArrayList<HelpVo> _collOfHelp;

    /**
     * Subtracted from each on-screen Y so the stored top is measured below the status bar. It
     * stays 0 unless it is set somewhere else.
     */
    private int notificationBarHeight = 0;

    private TextView mSearchIcon;
    private TextView mAcesCodeIcon;
    private TextView mProfilePicIcon;
    private TextView mSortByIconTab;
    private TextView mCategorySortByIconTab;
    /**
     * Registers one layout callback per toolbar icon. Each callback adds one HelpVo once the icon
     * has real size and position. On mobile 3 icons are registered (search, profile, access code),
     * and the third entry opens the help screen. Otherwise the two sort tabs are also registered,
     * and the fifth entry opens it. Entries arrive in layout callback order, not in the order the
     * listeners are added here, so the list order is not fixed.
     */
    public void showHelpScreenNew() {

        // Start with an empty list so the size thresholds below count only this run's entries.
        _collOfHelp = new ArrayList<HelpVo>();


        // Position and size are only valid after layout. Reading them in the callback avoids zero
        // width, height and location.
        mSearchIcon.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        // getLocationOnScreen writes x into index 0 and y into index 1. This is
                        // the absolute position, unlike getX and getY, which are relative to the
                        // parent.
                        int[] location = new int[2];
                        mSearchIcon.getLocationOnScreen(location);
                        _collOfHelp.add(new HelpVo(R.string.search, mSearchIcon.getX(), mSearchIcon.getY(),
                                location[0], location[1] - notificationBarHeight,
                                mSearchIcon.getWidth(), mSearchIcon.getHeight(),
                                ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT, mSearchIcon.getTextSize(), false, true));

                        // The thresholds use ==, so the help screen starts only on the callback
                        // that brings the list to exactly the expected count. If any icon never
                        // reports, it does not start.
                        if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 5) {
                            startHelpScreenActivity();
                        }
                        if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 3) {
                            startHelpScreenActivity();
                        }

                        // Remove global layout listener
                        mSearchIcon.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                });

        mProfilePicIcon.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        int[] location = new int[2];
                        mProfilePicIcon.getLocationOnScreen(location);

                        // The academic flag only changes the label and icon constant. Both
                        // branches add exactly one entry, so the count stays the same.
                        if(getResources().getBoolean(R.bool.is_Academic_Approach)){

                            // Both sides of this conditional give SHELF_ACADEMICS_PROFILE_ICON, so
                            // the device type does not change the result here.
                            _collOfHelp.add(new HelpVo(R.string.profile_setting_app_info, mProfilePicIcon.getX(), mProfilePicIcon.getY(),
                                    location[0], location[1] - notificationBarHeight,
                                    mProfilePicIcon.getWidth(), mProfilePicIcon.getHeight(),
                                    com.rentalio.kitaboo.constants.utils.Utils.isMobile(getBaseContext()) ?  ShelfUIConstants.SHELF_ACADEMICS_PROFILE_ICON:ShelfUIConstants.SHELF_ACADEMICS_PROFILE_ICON, mSearchIcon.getTextSize(), false, true));
                        }
                        else
                        {
                            // Mobile uses the more-options icon constant for the profile target.
                            // Other devices use the default text constant.
                            _collOfHelp.add(new HelpVo(R.string.profile, mProfilePicIcon.getX(), mProfilePicIcon.getY(),
                                    location[0], location[1] - notificationBarHeight,
                                    mProfilePicIcon.getWidth(), mProfilePicIcon.getHeight(),
                                    com.rentalio.kitaboo.constants.utils.Utils.isMobile(getBaseContext()) ? ShelfUIConstants.SHELF_MORE_OPTION_ICON : ShelfUIConstants.SHELF_DEFAULT_IC_TEXT, mSearchIcon.getTextSize(), false, true));
                        }



                        // Same threshold rule as the search callback. Whichever icon reports last
                        // triggers the help screen.
                        if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 5) {
                            startHelpScreenActivity();
                        }
                        if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 3) {
                            startHelpScreenActivity();
                        }

                        // Remove global layout listener
                        mSearchIcon.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                });
        // Access code target. On mobile it is one of the three entries that fill the list.
        mAcesCodeIcon.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        int[] location = new int[2];
                        mAcesCodeIcon.getLocationOnScreen(location);
                        _collOfHelp.add(new HelpVo(R.string.add_new, mAcesCodeIcon.getX(), mAcesCodeIcon.getY(),
                                location[0], location[1] - notificationBarHeight,
                                mAcesCodeIcon.getWidth(), mAcesCodeIcon.getHeight(),
                                ShelfUIConstants.SHELF_ACCESS_CODE_IC_ENABLE_TEXT, mSearchIcon.getTextSize(), false, true));

                        if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 5) {
                            startHelpScreenActivity();
                        }
                        if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 3) {
                            startHelpScreenActivity();
                        }

                        // Remove global layout listener
                        mSearchIcon.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                });
        // Sort tabs exist as help targets only off mobile. Their callbacks check for 5 without the
        // mobile test, because they are never registered on mobile.
        if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(this)) {
            mSortByIconTab.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int[] location = new int[2];
                            mSortByIconTab.getLocationOnScreen(location);
                            _collOfHelp.add(new HelpVo(R.string.help_sort_by, mSortByIconTab.getX(), mSortByIconTab.getY(),
                                    location[0], location[1] - notificationBarHeight,
                                    mSortByIconTab.getWidth(), mSortByIconTab.getHeight(),
                                    ShelfUIConstants.SHELF_SORT_BY_IC_TEXT, mSortByIconTab.getTextSize(), false, true));

                            // Fifth entry on a non-mobile device, so the help screen opens here if
                            // this tab reports last.
                            if (_collOfHelp.size() == 5) {
                                startHelpScreenActivity();
                            }
                            // Remove global layout listener
                            mSortByIconTab.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                    });
            // Category sort tab, the last of the five non-mobile targets.
            mCategorySortByIconTab.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            int[] location = new int[2];
                            mCategorySortByIconTab.getLocationOnScreen(location);
                            _collOfHelp.add(new HelpVo(R.string.help_category_sort_by, mCategorySortByIconTab.getX(), mCategorySortByIconTab.getY(),
                                    location[0], location[1] - notificationBarHeight,
                                    mCategorySortByIconTab.getWidth(), mCategorySortByIconTab.getHeight(), ShelfUIConstants.SHELF_CATEGORY_SORT_BY_IC_TEXT, mCategorySortByIconTab.getTextSize(), false, true));
                            if (_collOfHelp.size() == 5) {
                                startHelpScreenActivity();
                            }
                            // Remove global layout listener
                            mCategorySortByIconTab.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                    });
        }
    }

    /**
     * Variant of showHelpScreenNew that skips any icon view that is null. A skipped icon adds no
     * entry, so the 3 or 5 threshold is then never reached and the help screen does not start.
     */
    public void showHelpScreenNewLandScape() {
        // Fresh list, so counts from an earlier run do not carry over.
        _collOfHelp = new ArrayList<HelpVo>();


        // A null profile icon means one fewer entry, which blocks the threshold, as noted above.
        if (mProfilePicIcon != null) {
            mProfilePicIcon.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {

                            int[] location = new int[2];
                            mProfilePicIcon.getLocationOnScreen(location);

                            if(getResources().getBoolean(R.bool.is_Academic_Approach)) {

                                _collOfHelp.add(new HelpVo(R.string.profile_setting_app_info, mProfilePicIcon.getX(), mProfilePicIcon.getY(),
                                        location[0], location[1] - notificationBarHeight,
                                        mProfilePicIcon.getWidth(), mProfilePicIcon.getHeight(),
                                        com.rentalio.kitaboo.constants.utils.Utils.isMobile(getBaseContext()) ?  ShelfUIConstants.SHELF_ACADEMICS_PROFILE_ICON:ShelfUIConstants.SHELF_ACADEMICS_PROFILE_ICON, mSearchIcon.getTextSize(), false, true));
                            }
                            else
                            {
                                _collOfHelp.add(new HelpVo(R.string.profile, mProfilePicIcon.getX(), mProfilePicIcon.getY(),
                                        location[0], location[1] - notificationBarHeight,
                                        mProfilePicIcon.getWidth(), mProfilePicIcon.getHeight(),
                                        com.rentalio.kitaboo.constants.utils.Utils.isMobile(getBaseContext()) ? ShelfUIConstants.SHELF_MORE_OPTION_ICON : ShelfUIConstants.SHELF_DEFAULT_IC_TEXT, mSearchIcon.getTextSize(), false, true));
                            }



                            if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 5) {
                                startHelpScreenActivity();
                            }
                            if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 3) {
                                startHelpScreenActivity();
                            }

                            // Remove global layout listener
                            mSearchIcon.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                    });
        }
        // Access code target, guarded the same way.
        if (mAcesCodeIcon != null) {
            mAcesCodeIcon.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            int[] location = new int[2];
                            mAcesCodeIcon.getLocationOnScreen(location);
                            _collOfHelp.add(new HelpVo(R.string.add_new, mAcesCodeIcon.getX(), mAcesCodeIcon.getY(),
                                    location[0], location[1] - notificationBarHeight,
                                    mAcesCodeIcon.getWidth(), mAcesCodeIcon.getHeight(),
                                    ShelfUIConstants.SHELF_ACCESS_CODE_IC_ENABLE_TEXT, mSearchIcon.getTextSize(), false, true));

                            if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 5) {
                                startHelpScreenActivity();
                            }
                            if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 3) {
                                startHelpScreenActivity();
                            }

                            // Remove global layout listener
                            mSearchIcon.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                    });
        }
        // The sort tabs are registered only inside this block, so they depend on the search icon
        // being non-null as well as on the device not being mobile.
        if (mSearchIcon != null) {
            mSearchIcon.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {

                            int[] location = new int[2];
                            mSearchIcon.getLocationOnScreen(location);
                            _collOfHelp.add(new HelpVo(R.string.search, mSearchIcon.getX(), mSearchIcon.getY(),
                                    location[0], location[1] - notificationBarHeight,
                                    mSearchIcon.getWidth(), mSearchIcon.getHeight(),
                                    ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT, mSearchIcon.getTextSize(), false, true));

                            if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 5) {
                                startHelpScreenActivity();
                            }
                            if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 3) {
                                startHelpScreenActivity();
                            }

                            // Remove global layout listener
                            mSearchIcon.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                    });

            // Off mobile only. With the search, profile and access code entries, these two make
            // the five the threshold expects.
            if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(this)) {
                if (mSortByIconTab != null) {
                    mSortByIconTab.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    int[] location = new int[2];
                                    mSortByIconTab.getLocationOnScreen(location);
                                    // The text size passed here comes from the search icon, not
                                    // from the sort tab.
                                    _collOfHelp.add(new HelpVo(R.string.help_sort_by, mSortByIconTab.getX(), mSortByIconTab.getY(),
                                            location[0], location[1] - notificationBarHeight,
                                            mSortByIconTab.getWidth(), mSortByIconTab.getHeight(), ShelfUIConstants.SHELF_SORT_BY_IC_TEXT, mSearchIcon.getTextSize(), false, true));

                                    // The mobile branch cannot match here because this block runs
                                    // only off mobile. The == 5 check is the one that applies.
                                    if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 5) {
                                        startHelpScreenActivity();
                                    }
                                    if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 3) {
                                        startHelpScreenActivity();
                                    }

                                    // Remove global layout listener
                                    mSearchIcon.getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(this);
                                }
                            });
                }
                // Category sort tab. It is the fifth target off mobile when every earlier view is
                // present.
                if (mCategorySortByIconTab != null) {
                    mCategorySortByIconTab.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {

                                @Override
                                public void onGlobalLayout() {
                                    int[] location = new int[2];
                                    mCategorySortByIconTab.getLocationOnScreen(location);
                                    _collOfHelp.add(new HelpVo(R.string.help_category_sort_by, mCategorySortByIconTab.getX(),
                                            mCategorySortByIconTab.getY(), location[0], location[1] - notificationBarHeight,
                                            mCategorySortByIconTab.getWidth(), mCategorySortByIconTab.getHeight(), ShelfUIConstants.SHELF_CATEGORY_SORT_BY_IC_TEXT, mCategorySortByIconTab.getTextSize(), false, true));

                                    if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 5) {
                                        startHelpScreenActivity();
                                    }
                                    if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 3) {
                                        startHelpScreenActivity();
                                    }

                                    // Remove global layout listener
                                    mCategorySortByIconTab.getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(this);
                                }
                            });
                }
            }
        }

    }

}

package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.common.AccessibilityController;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.Locale;
import java.util.Objects;

// Bookshelf screen: tabs, toolbar, search box, theming, fonts and locale changes.
public class BookShelfActivity extends BookShelfBaseActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener, PopUpVisibilityListener,
  TextView.OnEditorActionListener, IServiceResponseListener, RadioGroup.OnCheckedChangeListener, ProfilePicStatus, AdapterView.OnItemSelectedListener {

  private TextView mSearchIcon, mAcesCodeIcon, mAceesCodeIcon, mProfileIcon, mProfilePicIcon, mHelpIcon, mSortByIcon;
  private TextView btnSearchCancel, mSearchBack, tvMagnifier;
  private TextView mSortByIconTab, icon_DQB, mCategorySortByIconTab, mCategorySortbyIcon, btnDropDownArrow;
  private RelativeLayout mSortBycontainer, mCategorySortbyContainer;
  private TextView mTvPoweredbyLogo, mTvPowerBy;
  private FrameLayout mBookshelfFooterLayout;
  private RelativeLayout mBookshelfFooter, mEdittextholder;
  private FrameLayout mTopbarContainer;
  private ViewPagerAdapter adapter;
  private TextView enhancedSearchFilter;
  private TabLayout tabLayout;
  private Toolbar bookshelfMainToolbar;
  private Locale mLocale;
  private FrameLayout mainLayout;
  private TextView nvPoweredByText;
  private EditText etSearchBox;
  private Typeface typeFace, customTypeFace;
  public static boolean isScreenRotate;
  private TextView voice_search;
  public void setupTabBookshelfFont() {
    // Each tab gets click accessibility and a spoken description of the form "<tab
    // text>.<bookshelf_tabs string>.<tab text>".
    if (tabLayout != null) {
      for (int i = 0; i < tabLayout.getTabCount(); i++) {
        AccessibilityController.setViewAccessibilityWithClickEnabled(tabLayout.getTabAt(i).view);
        tabLayout.getTabAt(i).setContentDescription(tabLayout.getTabAt(i).getText() + "." + getString(R.string.bookshelf_tabs) + "." + tabLayout.getTabAt(i).getText());
        // The tab strip is child 0 of the TabLayout, and each tab view is taken as a LinearLayout
        // whose label TextView sits at index 1. A different tab layout would fail these casts or
        // style the wrong view.
        if (tabLayout.getChildAt(0) != null && ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i) != null) {
          LinearLayout linearLayout = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
          if (linearLayout.getChildAt(1) != null) {
            TextView child = (TextView) linearLayout.getChildAt(1);
            // Client flags pick the label font in this order: ACEP uses Helvetica, then native
            // English uses Gibson, and any other client uses the custom face in bold.
            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
              child.setTypeface(Typeface.createFromAsset(getAssets(), "font/Helvetica.ttf"), Typeface.NORMAL);
            } else if (getResources().getBoolean(R.bool.is_native_english)) {
              Log.e("running","====456");
              child.setTypeface(Typeface.createFromAsset(getAssets(), "font/Gibson_Regular.ttf"), Typeface.NORMAL);
            } else {
              child.setTypeface(customTypeFace, Typeface.BOLD);
            }
            // Color.parseColor throws IllegalArgumentException on a malformed theme color string,
            // and a missing theme here throws before any label is styled.
            child.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getCategoriesTextColor()));
            // Turning off all-caps keeps category names exactly as the server sends them.
            child.setAllCaps(false);
          }
        }
      }

      // The selected tab is restyled after the loop on purpose. The loop gives every tab the
      // unselected color, so without this step the current tab would look unselected after a
      // rotation or locale change.
      int selectedTabPosition = tabLayout.getSelectedTabPosition();
      if (tabLayout.getChildAt(0) != null && ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(selectedTabPosition) != null) {
        LinearLayout linearLayout = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(selectedTabPosition);
        if (linearLayout.getChildAt(1) != null) {
          TextView child = (TextView) linearLayout.getChildAt(1);
          child.setTypeface(customTypeFace, Typeface.BOLD);
          if (GlobalDataManager.getInstance().getTheme() != null || GlobalDataManager.getInstance().getTheme().getBookshelf() != null) {
            child.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getCategoriesTextSelectedColor()));
          }
        }
      }
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // This stays true until the next tab selection clears it in onTabSelected. It is also set when
    // setLocale calls this method directly, not only on rotation.
    isScreenRotate = true;
    // A configuration change brings back the system locale, so the locale the user chose is
    // applied again. When mLocale is null (setLocale has not run), the system locale is kept. If
    // both flags are true, the same locale is simply applied twice.
    if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
      if (mLocale != null) {
        newConfig.locale = mLocale;
        Locale.setDefault(mLocale);
        getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
      }

    }

    if (getResources().getBoolean(R.bool.is_multi_lang_support)) {
      if (mLocale != null) {
        newConfig.locale = mLocale;
        Locale.setDefault(mLocale);
        getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
      }

    }
    // The adapter is notified only after the locale has been applied, so its pages are rebuilt
    // with the chosen language.
    if (adapter != null) {
      adapter.onConfigurationChanged(newConfig);
    }
    // Taken together, these branches show the landscape help screen only when help is enabled, the
    // user is not in LMS mode, the client is not greenland and the "bookplayerfirsttime"
    // preference is true. In every other case mainLayout is hidden.
    if (getResources().getBoolean(R.bool.isHelpvisible) && !GlobalDataManager.getInstance().isLMS()) {
      if (DBController.getInstance(this).getManager().isBookShelfHelpScreenSeen(UserController.getInstance(this).getUserVO().getUserServerID()) && !Utils.getSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", false)) {
        if (mainLayout != null) {
          mainLayout.setVisibility(View.GONE);
        }
      } else {
        if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
          if (mainLayout != null) {
            mainLayout.setVisibility(View.GONE);
          }
        } else {
          if (Utils.getSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", false)) {
            showHelpScreenNewLandScape();
          } else {
            if (mainLayout != null) {
              mainLayout.setVisibility(View.GONE);
            }
          }
        }
      }
    } else {
      if (mainLayout != null) {
        mainLayout.setVisibility(View.GONE);
      }
    }
    // Runs last so the tab labels pick up the fonts and colors after resources have been updated.
    setupTabBookshelfFont();
  }

  /**
   * A null lang throws at the equals check.
   */
  public void setLocale(String lang) {
    // Passing "zh_TW" to new Locale would treat the whole string as a language code, so
    // Traditional Chinese is mapped to its Locale constant instead.
    if(lang.equals("zh_TW")){
      mLocale = Locale.TRADITIONAL_CHINESE;
    }else{
      mLocale = new Locale(lang);
    }

    Resources resources = getResources();
    DisplayMetrics displayMetrics = resources.getDisplayMetrics();
    Configuration configuration = resources.getConfiguration();
    configuration.locale = mLocale;
    resources.updateConfiguration(configuration, displayMetrics);
    // The configuration is updated before onConfigurationChanged runs, so the adapter and tab
    // fonts see the new locale. The code is saved afterwards so setUpIconFonts can read it on
    // later runs.
    onConfigurationChanged(configuration);
    Utils.insertSharedPrefernceStringValues(this, "myPrefs", "locale", lang);
  }

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    isScreenRotate = false;
    // A null tab text throws here, before the requireNonNull below. The "all" tab, in any letter
    // case, is stored as an empty category name.
    if (tab.getText().toString().equalsIgnoreCase("all")) {
      GlobalDataManager.getInstance().setCategoryNameByTabSelection("");
    } else {
      GlobalDataManager.getInstance().setCategoryNameByTabSelection(Objects.requireNonNull(tab.getText()).toString());
    }

    // Uses the same strip and label-index layout assumptions as setupTabBookshelfFont.
    if (tabLayout.getChildAt(0) != null && ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tab.getPosition()) != null) {
      LinearLayout linearLayout = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tab.getPosition());
      if (linearLayout.getChildAt(1) != null) {
        TextView child = (TextView) linearLayout.getChildAt(1);
        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
          child.setTypeface(Typeface.createFromAsset(getAssets(), "font/Helvetica.ttf"), Typeface.BOLD);
        } else if (getResources().getBoolean(R.bool.is_native_english)) {
          child.setTypeface(Typeface.createFromAsset(getAssets(), "font/Gibson_Regular.ttf"), Typeface.BOLD);
        } else {
          child.setTypeface(customTypeFace, Typeface.BOLD);
        }
        // Only the theme itself is null-checked. Its bookshelf and top panel must be present.
        if (GlobalDataManager.getInstance().getTheme() != null) {
          child.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getCategoriesTextSelectedColor()));
        }
      }
    }
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {
    if (tabLayout.getChildAt(0) != null && ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tab.getPosition()) != null) {
      LinearLayout linearLayout = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tab.getPosition());
      if (linearLayout.getChildAt(1) != null) {
        TextView child = (TextView) linearLayout.getChildAt(1);
        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
          child.setTypeface(Typeface.createFromAsset(getAssets(), "font/Helvetica.ttf"), Typeface.NORMAL);
        } else if (getResources().getBoolean(R.bool.is_native_english)) {
          child.setTypeface(Typeface.createFromAsset(getAssets(), "font/Gibson_Regular.ttf"), Typeface.NORMAL);
        } else {
          // For clients other than ACEP and native English, the unselected label stays bold, the
          // same as the selected one, so only the color marks the selection.
          child.setTypeface(customTypeFace, Typeface.BOLD);
        }
        child.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getCategoriesTextColor()));
        child.setAllCaps(false);
      }
    }
  }

  @Override
  protected void setListeners() {
    mSearchIcon.setOnClickListener(this);
    mProfilePicIcon.setOnClickListener(this);
    mAcesCodeIcon.setOnClickListener(this);
    mSearchBack.setOnClickListener(this);
    btnSearchCancel.setOnClickListener(this);
    btnDropDownArrow.setOnClickListener(this);
    mSortByIconTab.setOnClickListener(this);
    mSortBycontainer.setOnClickListener(this);
    mCategorySortbyContainer.setOnClickListener(this);
    mCategorySortByIconTab.setOnClickListener(this);
    voice_search.setOnClickListener(this);
    enhancedSearchFilter.setOnClickListener(this);
  }

  @Override
  public void setThemeColor() {

    // Without a theme, nothing is recolored and the views keep their layout colors.
    if (GlobalDataManager.getInstance().getTheme() != null) {

      mTopbarContainer.setBackgroundColor(Color.parseColor
        (GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getBackground()));
      bookshelfMainToolbar.setBackgroundColor(Color.parseColor
        (GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getBackground()));

      mAcesCodeIcon.setTextColor(Color.parseColor
        (GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getIconsColor()));

      mProfilePicIcon.setTextColor(Color.parseColor
        (GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getIconsColor()));

      mSearchIcon.setTextColor(Color.parseColor
        (GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getIconsColor()));

      mSortByIconTab.setTextColor(Color.parseColor
        (GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getIconsColor()));

      mCategorySortByIconTab.setTextColor(Color.parseColor
        (GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getIconsColor()));

      mBookshelfFooterLayout.setBackgroundColor(Color.parseColor
        (GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomPanel().getBackground()));

      mBookshelfFooter.setBackgroundColor(Color.parseColor
        (GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomPanel().getBackground()));

      mTvPowerBy.setTextColor(Color.parseColor
        (GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomPanel().getTextColor()));
      nvPoweredByText.setTextColor(Color.parseColor
        (GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomPanel().getTextColor()));

      mTvPoweredbyLogo.setTextColor(Color.parseColor
        (GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomPanel().getIconsColor()));

      tvMagnifier.setTextColor(Color.parseColor
        (GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getIconsColor()));

      btnSearchCancel.setTextColor(Color.parseColor
        (GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getCloseIconColor()));

      btnDropDownArrow.setTextColor(Color.parseColor
        (GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getCloseIconColor()));

      etSearchBox.setHintTextColor(Color.parseColor
        (GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getHintTextColor()));

      etSearchBox.setTextColor(Color.parseColor
        (GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getInputTextColor()));

      voice_search.setTextColor(Color.parseColor
        (GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getIconsColor()));

      // Client flags override the theme for the search back arrow. The HENI branch leaves
      // mEdittextholder at its layout background.
      if (getResources().getBoolean(R.bool.is_HENI_client)) {
        mSearchBack.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
      } else if (getResources().getBoolean(R.bool.is_Brainspring_client)) {
        mSearchBack.setTextColor(Color.WHITE);
        mEdittextholder.setBackgroundColor(Color.parseColor("#DFDFDF"));
      } else {
        mSearchBack.setTextColor(Color.parseColor
          (GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getIconsColor()));
        mEdittextholder.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getInputPanelBackground()));
      }
    }
  }

  /**
   * This is used to set typeface for Bookshelf
   */
  @Override
  public void setUpIconFonts() {
    // The saved locale falls back to an empty string, so a fresh install relies only on the Arabic
    // and Hebrew checks.
    String selectedLocale = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");
    // Right-to-left languages use the Arabic icon font

    if ((!Utils.isArabicLanguage(this) && !Utils.isHebrewLanguage(this)) && !selectedLocale.equalsIgnoreCase("dr") && !selectedLocale.equalsIgnoreCase("fa") && !selectedLocale.equalsIgnoreCase("ur")) {
      typeFace = Typefaces.get(this, getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
    } else {
      typeFace = Typefaces.get(this, getResources().getString(R.string.arabic_kitaboo_bookshelf_font_file_name));
    }


    mSearchIcon.setTypeface(typeFace);
    // Icon glyphs are plain text in the icon font. Turning off all-caps keeps the text from being
    // uppercased, which could change which glyph is drawn.
    mSearchIcon.setAllCaps(false);
    mSearchIcon.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);

    // icon_DQB is the only icon here that is checked for null, so it may be missing from some
    // layouts.
    if (icon_DQB != null) {
      icon_DQB.setTypeface(typeFace);
      icon_DQB.setAllCaps(false);
      icon_DQB.setText(ShelfUIConstants.SHELF_DQB_IC_ENABLE_TEXT);
    }
    mAcesCodeIcon.setTypeface(typeFace);
    mAcesCodeIcon.setAllCaps(false);
    mAcesCodeIcon.setText(ShelfUIConstants.SHELF_ACCESS_CODE_IC_ENABLE_TEXT);

    mHelpIcon.setTypeface(typeFace);
    mHelpIcon.setAllCaps(false);
    mHelpIcon.setText(ShelfUIConstants.SHELF_LTPM_HELP_TEXT);

    mSortByIconTab.setTypeface(typeFace);
    mSortByIconTab.setAllCaps(false);
    mSortByIconTab.setText(ShelfUIConstants.SHELF_SORT_BY_IC_TEXT);

    mCategorySortByIconTab.setTypeface(typeFace);
    mCategorySortByIconTab.setAllCaps(false);
    mCategorySortByIconTab.setText(ShelfUIConstants.SHELF_CATEGORY_SORT_BY_IC_TEXT);

    enhancedSearchFilter.setTypeface(typeFace);
    enhancedSearchFilter.setAllCaps(false);
    enhancedSearchFilter.setText(ShelfUIConstants.SHELF_SORT_BY_IC_TEXT);

    // Voice search always uses the standard bookshelf font, even when the right-to-left font was
    // chosen above.
    voiceTypeFace(voice_search);
    voice_search.setAllCaps(false);
    voice_search.setText(ShelfUIConstants.VOICE_SEARCH_ICON_TEXT);

    mProfilePicIcon.setTypeface(typeFace);
    mProfilePicIcon.setAllCaps(false);

    if (getResources().getBoolean(R.bool.is_Academic_Approach)) {
      mProfilePicIcon.setText(ShelfUIConstants.SHELF_ACADEMICS_PROFILE_ICON);
    } else {
      // On mobile with sorting enabled, the profile button becomes a "more options" button, and
      // its TalkBack description changes to match.
      if (Utils.isMobile(this) && getResources().getBoolean(R.bool.is_sorting_enable)) {
        mProfilePicIcon.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
        mProfilePicIcon.setContentDescription(getString(R.string.more_options_bookshelf_talk_back));
      } else {
        mProfilePicIcon.setText(ShelfUIConstants.SHELF_DEFAULT_IC_TEXT);
        mProfilePicIcon.setContentDescription(getString(R.string.bookshelf_profile_talk_back));
      }
    }

    // These duplicate icons are set only on mobile, so on tablets they may be absent.
    if (Utils.isMobile(this)) {
      mAceesCodeIcon.setTypeface(typeFace);
      mAceesCodeIcon.setAllCaps(false);
      mAceesCodeIcon.setText(ShelfUIConstants.SHELF_ACCESS_CODE_IC_ENABLE_TEXT);

      mProfileIcon.setTypeface(typeFace);
      mProfileIcon.setAllCaps(false);
      mProfileIcon.setText(ShelfUIConstants.SHELF_DEFAULT_IC_TEXT);

      mSortByIcon.setTypeface(typeFace);
      mSortByIcon.setAllCaps(false);
      mSortByIcon.setText(ShelfUIConstants.SHELF_SORT_BY_IC_TEXT);

      mCategorySortbyIcon.setTypeface(typeFace);
      mCategorySortbyIcon.setAllCaps(false);
      mCategorySortbyIcon.setText(ShelfUIConstants.SHELF_CATEGORY_SORT_BY_IC_TEXT);

    }
    // Sadan publishing keeps the logo's own typeface and text.
    if (!getResources().getBoolean(R.bool.is_sadan_publishing)) {
      mTvPoweredbyLogo.setTypeface(typeFace);
      mTvPoweredbyLogo.setAllCaps(false);
    }

    // The ACEP logo text is set whether or not the sadan flag is on.
    if (getResources().getBoolean(R.bool.is_ACEP_client)) {
      mTvPoweredbyLogo.setText(ShelfUIConstants.POWEREDBY_LOGO_IC_TEXT_FOR_ACEP);
    } else if (!getResources().getBoolean(R.bool.is_sadan_publishing)) {
      mTvPoweredbyLogo.setText(ShelfUIConstants.POWEREDBY_LOGO_IC_TEXT);
    }

    mSearchBack.setTypeface(typeFace);
    mSearchBack.setAllCaps(false);
    mSearchBack.setText(ShelfUIConstants.SHELF_SEARCH_BACK_ENABLE_TEXT);

    tvMagnifier.setTypeface(typeFace);
    tvMagnifier.setAllCaps(false);
    tvMagnifier.setText(ShelfUIConstants.BOOKSHELF_SEARCH_MAGNIFIER);

    btnSearchCancel.setTypeface(typeFace);
    btnSearchCancel.setAllCaps(false);
    btnSearchCancel.setText(ShelfUIConstants.BOOKSHELF_SEARCH_CANCEL);

    btnDropDownArrow.setTypeface(typeFace);
    btnDropDownArrow.setAllCaps(false);
    btnDropDownArrow.setText(ShelfUIConstants.SHELF_SHIFT_DOWN_IC_ENABLE_TEXT);
  }

  private void voiceTypeFace(TextView textView) {
    textView.setTypeface(Typefaces.get(this, getResources().getString(R.string.kitaboo_bookshelf_font_file_name)));
  }

  @Override
  public void initialization() {
    // Delegates to the base activity's initialize.
    initialize();
  }
}

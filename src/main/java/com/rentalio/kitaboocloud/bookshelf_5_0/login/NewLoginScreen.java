/*
 * Runs a sign-in screen activity whose layout, logo, fonts, colours and tabs are chosen from
 * boolean resource flags and, when present, a theme held by GlobalDataManager. onCreate applies
 * the stored locale. It then either sets up a single button that opens WebViewlogin or builds a
 * tabbed layout through orientationchange, which rebinds every view and runs again from
 * onConfigurationChanged. ViewPagerAdapter supplies the tab pages, and the selected index is kept
 * in GlobalDataManager so a rebuilt layout reopens the same page. A language dialog writes the
 * chosen code to the "myPrefs" preference file and applies it through setLocale.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.WebViewlogin;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.LanguageModel;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.SelectLanguageAdapter;
import com.rentalio.kitaboocloud.common.AccessibilityController;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.ViewPagerAnimation;
import com.rentalio.renderer.utility.Utility;
import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Activity that also takes SignFragment callbacks to set or clear a blurred foreground on the
 * background container. Most fields hold views that are looked up again on every orientationchange
 * call, so each rebuild of the content view replaces the references taken from the earlier layout.
 */
public class NewLoginScreen extends FragmentActivity implements SignFragment.onSigninClickButton {
    /**
     * Set by the first back press when the client flag that exits at once is off; once it is true,
     * the next back press finishes normally.
     */
    private boolean IsDoubleBackPressed = false;
    /**
     * Read only by WebViewinit: when non-null, every stored user is logged out and this user is
     * inserted as the current one.
     */
    protected UserVO _mUserVO;
    private RelativeLayout mTopCoantiner;
    private ImageView kitaboologo;
    /**
     * Set to this activity at the start of onCreate; the helpers below read preferences and
     * resources through it, so none of them may run before that assignment.
     */
    private Context mContext;
    private TextView _tvPowerByID, nvPoweredByText;
    private TextView _kitabooLogo, _txtTdee;
    private ImageView mPoweredByLogo, nvPoweredByLogo;
    private RelativeLayout mBottomBanner, nvPoweredByLayout;
    private RelativeLayout mBackground_img;
    private RelativeLayout llMobileLoginParent;
    private View mLine;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    /**
     * Shared label font, reassigned in orientationchange, defaultselectedtab, WebViewinit and the
     * tab listener; tab styling uses whichever value was assigned last.
     */
    private Typeface mTypeface;
    private LoginListner _listner;

    private TextView mTxtWelcome;
    private LinearLayout mainlayout;
    private RelativeLayout Mainlayout;
    private Button loginsummit;
    private TextView internetoff;
    /**
     * Source of the login button colours; both values go through Color.parseColor, which throws
     * IllegalArgumentException on a string that is not a colour.
     */
    private UserSettingVO mUserSettingVO;

    /**
     * Registered in onResume and unregistered in onPause, so the receiver listens for the
     * "ReFresh" action only while the screen is resumed.
     */
    private LocalBroadcastManager refreshFragmentBroadcastManager;
    private IntentFilter refreshFragmentFilter;
    private RelativeLayout languageRelativeLayout;
    private TextView langDropDownTextView;
    private TextView langLeftTextView;
    private TextView selectedLangTextView;
    private SelectLanguageAdapter languageAdapter;
    /**
     * Index, in the current language list, of the last committed choice; it changes only when an
     * OK button is pressed, and Cancel restores the adapter to it.
     */
    private int selectedLangPosition = 0;
    /**
     * Built anew by each setUpLanguageList call and shown by the language row's click listener.
     */
    private AlertDialog languageChangeDialog;
    private FirebaseAnalytics firebaseAnalytics;


    private @NonNull
    final BroadcastReceiver refreshFragmentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
    /**
     * The default shared preferences hold only the "localeSet" flag; the locale code itself lives
     * in the separate "myPrefs" file, read through Utils.
     */
    SharedPreferences preferences;
    /**
     * Snapshot of "localeSet" taken in onCreate, false when the key is absent.
     */
    boolean localeSet;
    /**
     * Writes "localeSet" = true after a language is confirmed under one client flag.
     */
    SharedPreferences.Editor editor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before any setContentView call, because Android rejects window feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the keyboard hidden on entry when the logo-on-keyboard flag is on and none of four
        // client flags are set; otherwise the window pans to keep the focused field visible.
        // onResume and orientationchange repeat this test with slightly different sets of client
        // flags.
        if (!getResources().getBoolean(R.bool.is_Oup_client) && !getResources().getBoolean(R.bool.is_ESE_client) && !getResources().getBoolean(R.bool.is_Navneet_Client)
                && !getResources().getBoolean(R.bool.is_islamic_publication) && getResources().getBoolean(R.bool.show_logo_onKeyboard)) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        mContext = NewLoginScreen.this;

        // Phones are held in portrait. Tablets may rotate, and a rotation reaches
        // orientationchange through onConfigurationChanged.
        if (Utils.isMobile(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        com.rentalio.epubreader.Utility.Utils.setSecureWindowFlags(this);
        // Only the manager and the filter are created here; registration waits for onResume.
        refreshFragmentBroadcastManager = LocalBroadcastManager.getInstance(this);
        refreshFragmentFilter = new IntentFilter("ReFresh");

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        // Read before any language work, so the value reflects what earlier sessions saved.
        localeSet = preferences.getBoolean("localeSet", false);
        if (getResources().getBoolean(R.bool.is_multi_lang_support)) {

            // The default language is chosen by client flag and takes effect only when "myPrefs"
            // holds no "locale" yet. The first matching flag wins, and the final fallback is "en";
            // for example, with nothing stored and only the Arabic-reader flag on, lang becomes
            // "ar".
            String lang = getResources().getBoolean(R.bool.is_TDEE) || getResources().getBoolean(R.bool.is_ESE_client) ? Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", getResources().getString(R.string.language_code_spanish)) :
                    (getResources().getBoolean(R.bool.is_Platano_client) ? Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", getResources().getString(R.string.portogues_lang_code)) : (getResources().getBoolean(R.bool.is_Anubis_Client) ? Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", getResources().getString(R.string.language_code_bulgerian)) : (getResources().getBoolean(R.bool.is_Arabic_Reader) ? Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "ar") : Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "en"))));
            // setLocale also stores lang, so from here on the stored value takes precedence over
            // these defaults.
            setLocale(lang, false);
        }
        // The web-view flag replaces the tabbed login with one button; onCreate does not call
        // orientationchange on this path.
        if (mContext.getResources().getBoolean(R.bool.webview_login)) {
            setContentView(R.layout.webviewloginactivity);
            WebViewinit();
        } else {

            // Picks the first layout by device class and then by the first matching client flag;
            // pin-code login has its own layout on both phones and tablets.
            boolean isMobile = Utils.isMobile(this);
            if (isMobile) {
                if (getResources().getBoolean(R.bool.is_Oup_client)) {
                    setContentView(R.layout.oup_login_mobile);
                    llMobileLoginParent = (RelativeLayout) findViewById(R.id.ll_mobile_login_parent);
                    // Alpha uses a 0–255 scale, so 70 leaves the container background about 27%
                    // opaque (70 / 255 ≈ 0.27).
                    llMobileLoginParent.getBackground().setAlpha(70);
                } else if (getResources().getBoolean(R.bool.pincode_login_enable)) {
                    setContentView(R.layout.pin_login_mobile);
                    llMobileLoginParent = (RelativeLayout) findViewById(R.id.ll_mobile_login_parent);
                } else if (getResources().getBoolean(R.bool.is_Navneet_Client) || getResources().getBoolean(R.bool.is_Indiannica_client)) {
                    setContentView(R.layout.navneet_newloginscreen_mobile);
                } else {
                    if (getResources().getBoolean(R.bool.is_lemonade_client)) {
                        setContentView(R.layout.newloginscreen_mobile_lemonade);
                    } else {
                        setContentView(R.layout.newloginscreen_mobile);
                    }
                }
            } else {
                if (getResources().getBoolean(R.bool.is_Oup_client)) {
                    setContentView(R.layout.oup_login_tab);
                } else if (getResources().getBoolean(R.bool.pincode_login_enable)) {
                    setContentView(R.layout.pin_login_tab);
                } else if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
                    setContentView(R.layout.navneet_newlogin_tab);
                } else {
                    if (getResources().getBoolean(R.bool.is_lemonade_client)) {
                        setContentView(R.layout.newlogin_tab_lemonade);
                    } else {
                        setContentView(R.layout.newlogin_tab);
                    }
                }
            }

            // Binds every view, the pager, the tabs and the language dialog. It also calls
            // setContentView with its own layout choice, so the screen ends up with the layout
            // that orientationchange picks.
            orientationchange();

        }
        // Stretches the window to full width and height after the content view is set.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // super.onCreate runs only after the window feature, locale and content view have been
        // set.
        super.onCreate(savedInstanceState);
        String lang = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");
        // Right-to-left is used for Arabic or Hebrew locales and for the stored codes "dr", "ur"
        // and "fa", compared without case; 1 and 0 are View.LAYOUT_DIRECTION_RTL and
        // LAYOUT_DIRECTION_LTR. orientationchange and setupBackButton repeat the same test.
        if (Utils.isArabicLanguage(mContext) || Utils.isHebrewLanguage(mContext) || lang.equalsIgnoreCase("dr") || lang.equalsIgnoreCase("ur")
                || lang.equalsIgnoreCase("fa")) {
            // Publishes the direction to SDKManager so code outside this activity can read it.
            SDKManager.getInstance().setThisRTLLayout(true);
            getWindow().getDecorView().setLayoutDirection(1);
        } else {
            SDKManager.getInstance().setThisRTLLayout(false);
            getWindow().getDecorView().setLayoutDirection(0);
        }
    }

    /**
     * Applies a language code to this activity's resources and saves it in "myPrefs". "zh_TW" is
     * mapped to Locale.TRADITIONAL_CHINESE because new Locale("zh_TW") would treat the whole
     * string as a language code.
     */
    private void setLocale(String lang, boolean recreate) {
        Locale myLocale = lang.equals("zh_TW") ? Locale.TRADITIONAL_CHINESE : new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        // A direct call runs this class's override, which reads the stored locale and may rebuild
        // the whole layout through orientationchange.
        onConfigurationChanged(conf);
        Utils.insertSharedPrefernceStringValues(mContext, "myPrefs", "locale", lang);
    }

    /**
     * Each time the screen returns, reapplies the keyboard mode and the portrait lock, attaches
     * the receiver and re-enables the language row.
     */
    @Override
    protected void onResume() {
        if (!getResources().getBoolean(R.bool.is_Oup_client) && !getResources().getBoolean(R.bool.is_ESE_client)
                && !getResources().getBoolean(R.bool.is_islamic_publication) && getResources().getBoolean(R.bool.show_logo_onKeyboard)) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        // After the web-view login has reported a token, the button bound in WebViewinit shows the
        // loading text and ignores clicks.
        if (GlobalDataManager.getInstance().isWebViewClosedAfterTokenReceived()) {
            loginsummit.setText(getResources().getString(R.string.loading_progress));
            loginsummit.setClickable(false);
        }

        if (Utils.isMobile(mContext)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Paired with the unregister in onPause, so the receiver is attached only while the
        // activity is resumed.
        refreshFragmentBroadcastManager.registerReceiver(refreshFragmentReceiver, refreshFragmentFilter);
        if (languageRelativeLayout != null) {
            languageRelativeLayout.setClickable(true);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        refreshFragmentBroadcastManager.unregisterReceiver(refreshFragmentReceiver);
        super.onPause();
    }

    /**
     * Builds the language list for the active client flag, marks the stored language, inflates the
     * chooser dialog and wires its buttons. orientationchange calls it, so every rebuild replaces
     * the dialog and the adapter with new ones.
     */
    private void setUpLanguageList() {
        List<LanguageModel> languageList = new ArrayList<>();
        // Only the first matching client flag's list is used; the last branch is the default
        // four-entry list.
        if (getResources().getBoolean(R.bool.is_islamic_publication)) {
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_english), getResources().getString(R.string.language_title_english_islamic)));
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_arabic), getResources().getString(R.string.language_title_arabic_islamic)));
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_dari), getResources().getString(R.string.language_title_dari_islamic)));
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_farsi), getResources().getString(R.string.language_title_farsi_islamic)));
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_french), getResources().getString(R.string.language_title_french_islamic)));
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_gujarati), getResources().getString(R.string.language_title_gujrati_islamic)));
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_portuguese), getResources().getString(R.string.language_title_portuguese_islamic)));
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_russion), getResources().getString(R.string.language_title_russian_islamic)));
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_tajik), getResources().getString(R.string.language_title_tajik_islamic)));
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_urdu), getResources().getString(R.string.language_title_urdu_islamic)));
        } else if (getResources().getBoolean(R.bool.is_WSET_client)) {
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_english), getResources().getString(R.string.language_title_english)));
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_chinese), getResources().getString(R.string.language_title_chinese)));
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_dutch), getResources().getString(R.string.language_title_dutch)));
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_german), getResources().getString(R.string.language_title_german)));
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_french), getResources().getString(R.string.language_title_french)));
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_greek), getResources().getString(R.string.language_title_greek)));
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_korean), getResources().getString(R.string.language_title_korean)));
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_portuguese), getResources().getString(R.string.language_title_portuguese)));
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_japanese), getResources().getString(R.string.language_title_japanese)));
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_spanish), getResources().getString(R.string.language_title_spanish)));
        } else if (getResources().getBoolean(R.bool.is_sonivy_client)) {
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_english), getResources().getString(R.string.language_title_english)));
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_chinese), getResources().getString(R.string.language_title_chinese_traditional)));
        } else if (getResources().getBoolean(R.bool.is_sadan_publishing)) {
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_hebrew), getResources().getString(R.string.language_title_Hebrew)));
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_english), getResources().getString(R.string.language_title_english_hebrew)));
        } else {
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_english), getResources().getString(R.string.language_title_english)));
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_spanish), getResources().getString(R.string.language_title_spanish_)));
            languageList.add(new LanguageModel(getResources().getString(R.string.language_code_norwegian), getResources().getString(R.string.language_title_norwegian)));
            languageList.add(new LanguageModel("ar", getResources().getString(R.string.Arabic_language)));
        }

        // Finds the stored code in the list without regard to case. With the default list and a
        // stored "AR", the loop stops at i = 3 and the row shows the Arabic title. When nothing
        // matches, selectedLangPosition keeps its earlier value, which is 0 on first use.
        String lang = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "");
        for (int i = 0; i < languageList.size(); i++) {
            if (lang.equalsIgnoreCase(languageList.get(i).getLanguageCode())) {
                selectedLangPosition = i;
                break;
            }
        }
        // Shows the committed language's title on the screen's language row.
        selectedLangTextView.setText(languageList.get(selectedLangPosition).getLanguageTitle());


        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;
        if (mContext.getResources().getBoolean(R.bool.is_WSET_client)) {
            view = inflater.inflate(R.layout.wset_lang_change_pop_up_layout, null);
        }
        // Tablets get a portrait or landscape popup depending on the current orientation; phones
        // get the portrait popup.
        if (!Utility.isDeviceTypeMobile(mContext)) {
            if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(NewLoginScreen.this) == Configuration.ORIENTATION_PORTRAIT) {
                view = inflater.inflate(R.layout.lang_change_pop_up_layout, null);
            } else {
                view = inflater.inflate(R.layout.lang_change_pop_up_layout_land, null);
            }
        } else {
            view = inflater.inflate(R.layout.lang_change_pop_up_layout, null);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(view);
        // These ids must exist in each popup layout chosen above; otherwise findViewById returns
        // null and the calls below fail.
        RecyclerView languageRecyclerView = view.findViewById(R.id.languageRecyclerView);
        RelativeLayout okCancelButtons = view.findViewById(R.id.okcncel_btns);
        String savelang = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "");
        // The extra OK/Cancel row is shown only under one client flag, and then only when the
        // current language is Arabic or the stored code is one of "fr", "ta", "gu", "fa", "ru",
        // "dr", "ur" or "pt".
        if (getResources().getBoolean(R.bool.is_islamic_publication) && (Utils.isArabicLanguage(this) || savelang.equalsIgnoreCase("fr") || savelang.equalsIgnoreCase("ta") || savelang.equalsIgnoreCase("gu") || savelang.equalsIgnoreCase("fa")
                || savelang.equalsIgnoreCase("ru") || savelang.equalsIgnoreCase("dr") || savelang.equalsIgnoreCase("ur") || savelang.equalsIgnoreCase("pt"))) {
            okCancelButtons.setVisibility(View.VISIBLE);
        } else {
            okCancelButtons.setVisibility(View.GONE);
        }

        // The direction is set on the parent layout except under one client flag.
        if (!getResources().getBoolean(R.bool.is_WSET_client)) {
            LinearLayout languageParentLayout = view.findViewById(R.id.language_parent_layout);

            Utils.setCustomRTLDirection(mContext, languageParentLayout);
        }
        TextView selectLanguageTitleTextView = view.findViewById(R.id.selectLanguageTitleTextView);
        selectLanguageTitleTextView.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
        Utils.setCustomTextDirection(mContext, selectLanguageTitleTextView);
        TextView okTextView = view.findViewById(R.id.okTextView);
        TextView cancelTextView = view.findViewById(R.id.cancelTextView);

        // There are two button pairs, okTextView/cancelTextView and tv_okk/tv_cancel; whichever
        // pair is visible commits or discards the choice in the same way.
        TextView ok = view.findViewById(R.id.tv_okk);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);

        languageRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts with the committed index highlighted and holds its own pending
        // position until OK or Cancel is pressed.
        languageAdapter = new SelectLanguageAdapter(mContext, languageList, selectedLangPosition);

        languageRecyclerView.setAdapter(languageAdapter);
        languageChangeDialog = builder.create();

        // A tap only moves the adapter's highlight; nothing is saved until OK.
        languageAdapter.setOnLanguageClick(new SelectLanguageAdapter.OnLanguageClick() {
            @Override
            public void onLanguageClick(int position, LanguageModel model) {
                languageAdapter.setLangPosition(position);
                languageAdapter.notifyDataSetChanged();
            }
        });

        // Commits the highlighted row: updates the committed index and the row title, stores the
        // code, closes the dialog and applies the locale, which can rebuild the whole layout
        // through onConfigurationChanged.
        ok.setOnClickListener(view1 -> {
            // The Utils flag is set before the locale changes, which marks the change as made by
            // the user.
            Utils.isLangChangedByUser = true;
            selectedLangPosition = languageAdapter.getLangPosition();
            final String locale = languageList.get(selectedLangPosition).getLanguageCode();
            selectedLangTextView.setText(languageList.get(selectedLangPosition).getLanguageTitle());


            Utils.insertSharedPrefernceStringValues(mContext, "myPrefs", "locale", locale);
            Log.e("okclick", "" + languageList.get(selectedLangPosition).getLanguageTitle());
            languageChangeDialog.dismiss();

            setLocale(locale, true);

            // Under one client flag, the default preferences record that a language was chosen;
            // onConfigurationChanged reads this flag.
            if (getResources().getBoolean(R.bool.is_islamic_publication)) {
                editor.putBoolean("localeSet", true);
                editor.apply();
            }

        });


        // Drops the pending highlight by resetting the adapter to the committed index, so
        // reopening the dialog shows the last saved choice.
        tvCancel.setOnClickListener(view1 -> {
            languageChangeDialog.dismiss();
            languageAdapter.setLangPosition(selectedLangPosition);
            languageAdapter.notifyDataSetChanged();
        });

        // Same commit steps as the other OK button, plus a log line.
        okTextView.setOnClickListener(view1 -> {
            Utils.isLangChangedByUser = true;
            selectedLangPosition = languageAdapter.getLangPosition();
            final String locale = languageList.get(selectedLangPosition).getLanguageCode();
            selectedLangTextView.setText(languageList.get(selectedLangPosition).getLanguageTitle());


            Utils.insertSharedPrefernceStringValues(mContext, "myPrefs", "locale", locale);
            Log.e("okclick", "" + languageList.get(selectedLangPosition).getLanguageTitle());
            languageChangeDialog.dismiss();

            setLocale(locale, true);
            Log.e("logs", "==3444=" + locale);

            if (getResources().getBoolean(R.bool.is_islamic_publication)) {
                editor.putBoolean("localeSet", true);
                editor.apply();
            }

        });

        // Same as the other Cancel button.
        cancelTextView.setOnClickListener(view1 -> {
            languageChangeDialog.dismiss();
            languageAdapter.setLangPosition(selectedLangPosition);
            languageAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Called by the system on a configuration change and directly by setLocale. When "localeSet"
     * is true or absent, it reapplies the stored locale without re-entering this method and then
     * rebuilds the layout. Otherwise it rebuilds unless pin-code login is on and the device is a
     * tablet.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        String lang = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "");
        if (preferences.getBoolean("localeSet", true)) {
            setLocaleForcongChange(lang);
            orientationchange();
        } else {
            if (!getResources().getBoolean(R.bool.pincode_login_enable) || Utils.isMobile(this)) {
                orientationchange();
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Same as setLocale except that it does not call onConfigurationChanged, which would otherwise
     * re-enter the override above.
     */
    private void setLocaleForcongChange(String lang) {
        Locale myLocale = lang.equals("zh_TW") ? Locale.TRADITIONAL_CHINESE : new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        Utils.insertSharedPrefernceStringValues(mContext, "myPrefs", "locale", lang);
    }

    /**
     * Under one client flag, back exits at once; otherwise the first press shows a toast and only
     * a second press reaches super.onBackPressed.
     */
    @Override
    public void onBackPressed() {
        if (getResources().getBoolean(R.bool.is_Brainspring_client)) {
            super.onBackPressed();
        } else {
            if (IsDoubleBackPressed) {
                super.onBackPressed();
            } else {
                IsDoubleBackPressed = true;
                Toast.makeText(this, getResources().getString(R.string.app_exit_message), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Rebuilds the non-web-view screen from scratch: sets the content view, rebinds every view
     * field, recreates the pager and tabs, picks the logo, colours and fonts, and builds the
     * language dialog. Views are looked up on the new layout, so anything set on the previous
     * layout is lost unless this method sets it again.
     */
    private void orientationchange() {
        if (!getResources().getBoolean(R.bool.is_ESE_client) && !getResources().getBoolean(R.bool.is_islamic_publication) && getResources().getBoolean(R.bool.show_logo_onKeyboard)) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }


        boolean isMobile = Utils.isMobile(this);

        // Picks among three layouts for each device class by the first matching client flag.
        if (isMobile) {
            if (getResources().getBoolean(R.bool.is_Oup_client)) {
                setContentView(R.layout.oup_login_mobile);
                llMobileLoginParent = (RelativeLayout) findViewById(R.id.ll_mobile_login_parent);
                llMobileLoginParent.getBackground().setAlpha(70);
            } else if (getResources().getBoolean(R.bool.is_Navneet_Client) || getResources().getBoolean(R.bool.is_Indiannica_client)) {
                setContentView(R.layout.navneet_newloginscreen_mobile);
            } else {
                setContentView(R.layout.newloginscreen_mobile);
            }

        } else {
            Log.e("mobile", "===recreate=");
            if (getResources().getBoolean(R.bool.is_Oup_client)) {
                setContentView(R.layout.oup_login_tab);
            } else if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
                setContentView(R.layout.navneet_newlogin_tab);
            } else {
                setContentView(R.layout.newlogin_tab);
            }
        }
        // Icon font for the language row glyphs, separate from mTypeface.
        Typeface typeface = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_font_file_name));

        languageRelativeLayout = (RelativeLayout) findViewById(R.id.languageRelativeLayout);
        AccessibilityController.setViewAccessibility(languageRelativeLayout);
        // The language row text views are bound only under the language-view flag, and
        // setUpLanguageList, which writes to selectedLangTextView, runs under the same flag.
        if (getResources().getBoolean(R.bool.is_language_change_view_tobe_shown)) {
            selectedLangTextView = (TextView) findViewById(R.id.selectedLangTextView);
            langDropDownTextView = (TextView) findViewById(R.id.langDropDownTextView);
            langLeftTextView = (TextView) findViewById(R.id.langLeftTextView);
            // Bind the icons with font
            langDropDownTextView.setTypeface(typeface);
            langLeftTextView.setTypeface(typeface);
            if (getResources().getBoolean(R.bool.is_islamic_publication)) {
                langLeftTextView.setText("\u2c6d");
            } else {
                langLeftTextView.setText("\u00dc");
            }
            // These glyph strings are drawn with the icon font set just above.
            langDropDownTextView.setText("7");
        }
        // The pager must be filled before tabLayout.setupWithViewPager further down, which creates
        // one tab per adapter page from getPageTitle.
        viewPager = findViewById(R.id.vwpager);
        setupViewPager(viewPager);
        viewPager.setPageTransformer(false, new ViewPagerAnimation());
        tabLayout = findViewById(R.id.tabs1);
        AccessibilityController.setViewAccessibility(tabLayout);
        // Mirrors the back container and the language row for right-to-left languages, using the
        // same test as onCreate; this is skipped for layouts without the language row.
        final RelativeLayout languageChangeLayout = findViewById(R.id.languageChangeRelativeLayout);
        if (null != languageChangeLayout) {
            String lang = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");
            if (Utils.isArabicLanguage(mContext) || Utils.isHebrewLanguage(mContext) || lang.equalsIgnoreCase("dr") || lang.equalsIgnoreCase("ur")
                    || lang.equalsIgnoreCase("fa")) {
                findViewById(R.id.back_container).setLayoutDirection(1);
                languageChangeLayout.setLayoutDirection(1);
            } else {
                findViewById(R.id.back_container).setLayoutDirection(0);
                languageChangeLayout.setLayoutDirection(0);
            }
        }

        // The back control is shown only under one client flag.
        setupBackButton();

        // Under one client flag, phone tabs scroll and are centred instead of sharing fixed
        // widths.
        if (Utils.isMobile(mContext) && getResources().getBoolean(R.bool.is_TDEE)) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        }

        // Indicator colour is the main colour under one flag; otherwise it is the theme's
        // selected-tab colour when a login theme exists, falling back to the main colour.
        if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.kitaboo_main_color));
        } else if (GlobalDataManager.getInstance().getTheme() != null && GlobalDataManager.getInstance().getTheme().getLogin() != null) {

            // getLoginScreen() has no null check of its own, so a theme with a login section must
            // also carry a login screen, and its colour strings must parse.
            tabLayout.setSelectedTabIndicatorColor((Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getTabSelected())));
            tabLayout.setTabTextColors(ColorStateList.valueOf(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getTitleSelected())));
        } else {
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.kitaboo_main_color));
            tabLayout.setTabTextColors(ColorStateList.valueOf(getResources().getColor(R.color.kitaboo_main_color)));
        }

        // A zero indicator height hides the underline when the flag is off.
        if (!mContext.getResources().getBoolean(R.bool.tab_indiacator_visibility)) {
            tabLayout.setSelectedTabIndicatorHeight(0);
        }

        // Phones and tablets use different logo ids and containers, and each container is mirrored
        // for right-to-left languages.
        if (Utils.isMobile(mContext)) {
            kitaboologo = (ImageView) findViewById(R.id.kitabLogomobile);
            Mainlayout = (RelativeLayout) findViewById(R.id.login_scroll1);

            String lang = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");
            if (Utils.isArabicLanguage(mContext) || Utils.isHebrewLanguage(mContext) || lang.equalsIgnoreCase("dr") || lang.equalsIgnoreCase("ur")
                    || lang.equalsIgnoreCase("fa")) {
                Mainlayout.setLayoutDirection(1);
            } else {
                Mainlayout.setLayoutDirection(0);
            }
            mTopCoantiner = (RelativeLayout) findViewById(R.id.topContainer);

        } else {
            kitaboologo = (ImageView) findViewById(R.id.kitabLogotab);

            LinearLayout layout = (LinearLayout) findViewById(R.id.logo_lineiarlayout21);

            String lang = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");
            if (Utils.isArabicLanguage(mContext) || Utils.isHebrewLanguage(mContext) || lang.equalsIgnoreCase("dr") || lang.equalsIgnoreCase("ur")
                    || lang.equalsIgnoreCase("fa")) {
                layout.setLayoutDirection(1);
            } else {
                layout.setLayoutDirection(0);
            }
        }
        // The background container is optional in these layouts; when it is present, the phone or
        // tablet drawable is chosen.
        mBackground_img = findViewById(R.id.background_img);
        if (mBackground_img != null) {
            if (Utils.isMobile(mContext)) {
                mBackground_img.setBackgroundResource(R.drawable.background_portrait_mobile);
            } else {
                mBackground_img.setBackgroundResource(R.drawable.background_portrait);
            }
        }
        // The logo source follows the first matching flag: SVG raw resource, vector drawable,
        // separate phone and tablet bitmaps, then per-client drawables.
        if (getResources().getBoolean(R.bool.is_SVG_logo)) {
            if (Utils.isMobile(mContext)) {
                // A PictureDrawable built from the SVG is shown on a software layer, because
                // hardware-accelerated canvases on older Android versions cannot draw Picture
                // content.
                SVG svg = SVGParser.getSVGFromResource(getResources(), R.raw.login_logo_mobile);
                if (null != kitaboologo) {
                    // Under one client flag, the logo is first sized from dimension resources and
                    // centred; the image is then set again from the same resource below.
                    if (getResources().getBoolean(R.bool.is_islamic_publication)) {
                        int with = (int) getResources().getDimension(R.dimen.islamic_login_logo_width);
                        int height = (int) getResources().getDimension(R.dimen.islamic_login_logo_height);
                        SVG svg1 = SVGParser.getSVGFromResource(getResources(), R.raw.login_logo_mobile);
                        kitaboologo.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        kitaboologo.setImageDrawable(svg1.createPictureDrawable());

                        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(with, height);
                        param.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        kitaboologo.setLayoutParams(param);
                    }
                    kitaboologo.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    kitaboologo.setImageDrawable(svg.createPictureDrawable());
                }

            } else {
                SVG svg1 = SVGParser.getSVGFromResource(getResources(), R.raw.login_logo_tab);
                // Tablet counterpart: under one flag, the logo wraps its content and is centred
                // before the picture is applied.
                if (getResources().getBoolean(R.bool.is_islamic_publication)) {
                    kitaboologo.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    SVG svg = SVGParser.getSVGFromResource(getResources(), R.raw.login_logo_tab);
                    kitaboologo.setImageDrawable(svg.createPictureDrawable());

                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    param.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    kitaboologo.setLayoutParams(param);
                }

                kitaboologo.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                kitaboologo.setImageDrawable(svg1.createPictureDrawable());
            }

        } else if (getResources().getBoolean(R.bool.is_svgVector)) {
            // Vector drawables are chosen by device class.
            if (Utils.isMobile(mContext))
                kitaboologo.setImageResource(R.drawable.ic_login_logo_mobile);
            else
                kitaboologo.setImageResource(R.drawable.ic_login_logo_tab);
        } else if (getResources().getBoolean(R.bool.is_native_english) && getResources().getBoolean(R.bool.use_separate_logos)) {
            // With separate logos, phones also get an explicit width and height from dimension
            // resources and are centred.
            if (Utils.isMobile(this)) {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.logo_width), (int) getResources().getDimension(R.dimen.logo_height_native));
                param.addRule(RelativeLayout.CENTER_HORIZONTAL);
                kitaboologo.setLayoutParams(param);
                kitaboologo.setImageResource(R.drawable.kitablogo_mobile);
            } else
                kitaboologo.setImageResource(R.drawable.kitablogo_tab);
        } else if (getResources().getBoolean(R.bool.is_castle_client)) {
            if (Utils.isMobile(mContext)) {
                kitaboologo.setImageResource(R.drawable.login_logo_mobile_castle);
            } else {
                kitaboologo.setImageResource(R.drawable.login_logo_tab_castle);
            }
        } else {
            // For one client flag, tablets also choose the logo by the current orientation.
            if (getResources().getBoolean(R.bool.is_willo_labs)) {
                if (Utils.isMobile(mContext)) {
                    kitaboologo.setImageResource(R.drawable.ic_login_logo_mobile_willo);
                } else {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        kitaboologo.setImageResource(R.drawable.ic_login_logo_tab_willo);
                    } else {
                        kitaboologo.setImageResource(R.drawable.ic_login_logo_tab_willo_landscape);
                    }
                }
            } else if (getResources().getBoolean(R.bool.is_WSET_client)) {
                if (Utils.isMobile(mContext)) {
                    kitaboologo.setImageResource(R.drawable.wset_login_logo_mobile);
                } else {
                    kitaboologo.setImageResource(R.drawable.wset_login_logo_tab);
                }
            } else if (getResources().getBoolean(R.bool.is_wet_client)) {
                if (Utils.isMobile(mContext)) {
                    kitaboologo.setImageResource(R.drawable.kitab_logo_mobile_wet);
                } else
                    kitaboologo.setImageResource(R.drawable.kitab_logo_wet);
            } else if (Utils.isMobile(mContext)) {
                if (getResources().getBoolean(R.bool.is_Brainspring_client)) {
                    kitaboologo.setImageResource(R.drawable.kitab_logo_mobile_brainspring);
                } else
                    kitaboologo.setImageResource(R.drawable.kitab_logo_mobile);
            } else {
                // Under one client flag no drawable is set here, so the image from the layout
                // stays.
                if (!getResources().getBoolean(R.bool.is_Navneet_Client)) {
                    if (getResources().getBoolean(R.bool.is_Brainspring_client))
                        kitaboologo.setImageResource(R.drawable.kitab_logo_brainspring);
                    else
                        kitaboologo.setImageResource(R.drawable.kitab_logo);

                }
                // Under one client flag, the tablet logo gets a fixed size from dimension
                // resources and is centred horizontally.
                if (getResources().getBoolean(R.bool.is_lemonade_client)) {
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.logo_width), (int) getResources().getDimension(R.dimen.logo_height));
                    param.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    kitaboologo.setLayoutParams(param);
                }
            }
        }

        // The bottom banner is shown under one client flag and hidden otherwise.
        mBottomBanner = findViewById(R.id.bottom_banner);
        if (getResources().getBoolean(R.bool.is_islamic_publication)) {
            mBottomBanner.setVisibility(View.VISIBLE);
        } else {
            mBottomBanner.setVisibility(View.GONE);
        }
        // Creates the tabs from the adapter's pages and titles; it must follow setupViewPager and
        // precede defaultselectedtab and setTabText, which read the tab views.
        tabLayout.setupWithViewPager(viewPager);
        mLine = findViewById(R.id.line);
        // The divider colour follows the same flag, theme and default order as the tab indicator.
        if (getResources().getBoolean(R.bool.is_Navneet_Client))
            mLine.setBackgroundColor(getResources().getColor(R.color.kitaboo_main_color));
        else if (GlobalDataManager.getInstance().getTheme() != null && GlobalDataManager.getInstance().getTheme().getLogin() != null) {

            mLine.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getLineColor()));
        } else {
            mLine.setBackgroundColor(getResources().getColor(R.color.kitaboo_main_color));
        }
        // setOnTabSelectedListener replaces the listener set by an earlier call, so each rebuild
        // leaves one OnTabSelectedListener attached.
        tabLayout.setOnTabSelectedListener(new OnTabSelectedListener());

        // Under one flag, or with pin-code login and its single page, the tabs and the divider are
        // hidden.
        if (getResources().getBoolean(R.bool.is_FOSS) || getResources().getBoolean(R.bool.pincode_login_enable)) {
            mLine.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        } else {
            mLine.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
        }

        // hinding line for oup.
        if (getResources().getBoolean(R.bool.is_Oup_client)) {
            mLine.setVisibility(View.GONE);
        }
        // The powered-by text gets a trailing space so it sits apart from the logo text that
        // follows. Under two client flags, an alternative powered-by block replaces the default
        // text and logo.
        _tvPowerByID = (TextView) findViewById(R.id.tvPowerByID);

        _tvPowerByID.setText(getResources().getText(R.string.powered_by) + " ");
        _tvPowerByID.setTypeface(mTypeface, Typeface.NORMAL);
        _kitabooLogo = (TextView) findViewById(R.id.kitabooLogo);
        mPoweredByLogo = (ImageView) findViewById(R.id.sLogo);
        _txtTdee = (TextView) findViewById(R.id.txtTdee);

        // An extra label is shown only under one client flag.
        if (getResources().getBoolean(R.bool.is_TDEE)) {
            _txtTdee.setVisibility(View.VISIBLE);
        }
        nvPoweredByText = (TextView) findViewById(R.id.nv_PowerByID);
        nvPoweredByLogo = (ImageView) findViewById(R.id.nvPoweredbyLogo);
        nvPoweredByLayout = (RelativeLayout) findViewById(R.id.nv_PoweredBy_layout);
        if (getResources().getBoolean(R.bool.is_Navneet_Client) || getResources().getBoolean(R.bool.is_Indiannica_client)) {

            nvPoweredByText.setVisibility(View.VISIBLE);
            nvPoweredByLogo.setVisibility(View.VISIBLE);
            nvPoweredByLayout.setVisibility(View.VISIBLE);
            _tvPowerByID.setVisibility(View.GONE);
            _kitabooLogo.setVisibility(View.GONE);

        } else {
            nvPoweredByText.setVisibility(View.GONE);
            nvPoweredByLogo.setVisibility(View.GONE);
            nvPoweredByLayout.setVisibility(View.GONE);
        }

        // Shows the powered-by text when the flag is on; under one client flag, an image replaces
        // the text logo.
        if (mContext.getResources().getBoolean(R.bool.show_powered_by_kitaboo)) {
            if (_tvPowerByID != null && _kitabooLogo != null) {
                _tvPowerByID.setVisibility(View.VISIBLE);

                if (mContext.getResources().getBoolean(R.bool.is_sadan_publishing)) {
                    mPoweredByLogo.setVisibility(View.VISIBLE);
                    _kitabooLogo.setVisibility(View.GONE);
                } else {
                    _kitabooLogo.setVisibility(View.VISIBLE);
                }

            }
        } else {
            _tvPowerByID.setVisibility(View.GONE);
            _kitabooLogo.setVisibility(View.GONE);
        }

        // The label font is chosen by flag: a bundled asset font, or the font path named in the
        // string resources.
        if (getResources().getBoolean(R.bool.is_native_english)) {
            mTypeface = Typeface.createFromAsset(mContext.getAssets(), "font/Gibson_Regular.ttf");
        } else if (getResources().getBoolean(R.bool.is_castle_client)) {
            mTypeface = Typeface.createFromAsset(mContext.getAssets(), getResources().getString(R.string.text_font_style_castle));
        } else {
            mTypeface = Typeface.createFromAsset(mContext.getAssets(), getResources().getString(R.string.text_font_style));
        }

        // Same icon font as the language glyphs; it draws ShelfUIConstants.POWEREDBY_LOGO_IC_TEXT
        // as an icon.
        Typeface powerKitabooTypeface = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_font_file_name));
        if (_kitabooLogo != null) {
            if (mContext.getResources().getBoolean(R.bool.is_sadan_publishing)) {
                mPoweredByLogo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.powered_by_1));
            } else {
                _kitabooLogo.setTypeface(powerKitabooTypeface);
            }
            _kitabooLogo.setAllCaps(false);
            _kitabooLogo.setText(ShelfUIConstants.POWEREDBY_LOGO_IC_TEXT);

            // Text logo colour: under one flag, the theme's line colour or the main colour.
            // Otherwise it is the main colour when main_color is on, else the theme's bottom panel
            // text colour when that panel exists.
            if (getResources().getBoolean(R.bool.is_islamic_publication)) {
                if (GlobalDataManager.getInstance().getTheme() != null && GlobalDataManager.getInstance().getTheme().getLogin() != null) {
                    _kitabooLogo.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getLineColor()));
                } else {
                    _kitabooLogo.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
                }
            } else {
                if (getResources().getBoolean(R.bool.main_color)) {
                    _kitabooLogo.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
                } else {
                    if (GlobalDataManager.getInstance().getTheme() != null && GlobalDataManager.getInstance().getTheme().getLogin() != null && GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getBottom() != null) {
                        _kitabooLogo.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getBottom().getPanel().getTextColor()));
                    } else {
                        _kitabooLogo.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
                    }
                }

            }
            // The powered-by text colours come from the theme's bottom panel when it exists,
            // otherwise from the main colour.
            if (GlobalDataManager.getInstance().getTheme() != null && GlobalDataManager.getInstance().getTheme().getLogin() != null && GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getBottom() != null) {

                nvPoweredByText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getDescriptionTextColor()));
                _tvPowerByID.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getBottom().getPanel().getTextColor()));
            } else {
                nvPoweredByText.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
                _tvPowerByID.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
            }

        }

        // Styles the labels of the new tabs; setTabText then bolds the saved tab and sets the
        // language row's visibility for it.
        defaultselectedtab();

        setTabText();

        // The click listener below shows languageChangeDialog, which exists only after
        // setUpLanguageList has run.
        if (getResources().getBoolean(R.bool.is_language_change_view_tobe_shown)) {
            setUpLanguageList();
        }

        if (languageRelativeLayout != null) {
            if (getResources().getBoolean(R.bool.is_language_change_view_tobe_shown)) {
                languageRelativeLayout.setVisibility(View.VISIBLE);
            } else {
                languageRelativeLayout.setVisibility(View.GONE);
            }
        }

        if (getResources().getBoolean(R.bool.is_multi_lang_support)) {
            if (languageRelativeLayout != null) {
                languageRelativeLayout.setOnClickListener(v -> languageChangeDialog.show());
            }
        }
    }

    /**
     * Sets the regular font and mixed case on the first tab label and, when a second tab exists,
     * on that one too. The first tab must exist, since its position is read without a null check.
     */
    private void defaultselectedtab() {
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        TabLayout.Tab tab1 = tabLayout.getTabAt(1);

        // Gets the tab's view by position from the TabLayout's first child, the strip holding one
        // view per tab, and treats child 1 of that view as its label.
        LinearLayout view = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tab.getPosition());

        // A second tab exists only when setupViewPager added the access-code page.
        if (tab1 != null) {
            LinearLayout view1 = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tab1.getPosition());
            if (view1 != null) {
                TextView tab_2 = (TextView) view1.getChildAt(1);
                // Under one client flag, the second label is white.
                if (getResources().getBoolean(R.bool.is_TopicalReview_Client)) {
                    tab_2.setTextColor(getResources().getColor(R.color.white));
                }
                if (getResources().getBoolean(R.bool.is_native_english)) {
                    mTypeface = Typeface.createFromAsset(mContext.getAssets(), "font/Gibson_Regular.ttf");
                    tab_2.setTypeface(mTypeface, Typeface.NORMAL);
                } else {
                    tab_2.setTypeface(mTypeface, Typeface.NORMAL);
                }
                tab_2.setAllCaps(false);
            }

        }
        // First tab label, found through the same lookup as above.
        TextView tab_1 = (TextView) view.getChildAt(1);

        if (getResources().getBoolean(R.bool.is_native_english)) {
            mTypeface = Typeface.createFromAsset(mContext.getAssets(), "font/Gibson_Regular.ttf");
            tab_1.setTypeface(mTypeface, Typeface.NORMAL);
        } else {
            tab_1.setTypeface(mTypeface, Typeface.NORMAL);
        }

        tab_1.setAllCaps(false);
    }

    /**
     * Sets up the single-button login used under the web-view flag: chooses the label font,
     * optionally stores the current user, colours the button from the user settings and wires its
     * click to WebViewlogin.
     */
    private void WebViewinit() {

        if (getResources().getBoolean(R.bool.is_native_english)) {
            mTypeface = Typeface.createFromAsset(mContext.getAssets(), "font/Gibson_Regular.ttf");
        } else if (getResources().getBoolean(R.bool.is_castle_client)) {
            mTypeface = Typeface.createFromAsset(mContext.getAssets(), getResources().getString(R.string.text_font_style_castle));
        } else {
            mTypeface = Typeface.createFromAsset(mContext.getAssets(), getResources().getString(R.string.text_font_style));
        }

        mUserSettingVO = UserController.getInstance(mContext).getUserSettings();
        // When a user object is present, all users are logged out before it is inserted, so it
        // becomes the only logged-in user. A default category is added unless the stored shelf
        // type equals the book-collection type, compared without case.
        if (_mUserVO != null) {
            DBController.getInstance(this).getManager().logoutAllUsers();
            long userId = DBController.getInstance(this).getManager().insertUser(_mUserVO);
            if (!Utils.getSharedPreferenceStringValue(this, "myPrefs", Constants.BOOKSHELF_TYPE, "").equalsIgnoreCase(KitabooBookShelfType.BOOK_COLLECTION.toString()))
                DBController.getInstance(this).getManager().insertCategory(Constants.DEFAULT_BOOK_CATEGORY, userId);
        }
        loginsummit = (Button) findViewById(R.id.btnloginsummit);
        // The colour strings from the user settings must parse, or Color.parseColor throws before
        // the listener below is set.
        loginsummit.setBackgroundColor(Color.parseColor(mUserSettingVO.getLoginButtonBackground()));
        loginsummit.setTextColor(Color.parseColor(mUserSettingVO.getLoginButtonColor()));

        internetoff = (TextView) findViewById(R.id._error);
        mTxtWelcome = (TextView) findViewById(R.id.textWelcome);

        // The welcome text is shown only under one client flag.
        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
            mTxtWelcome.setVisibility(View.VISIBLE);
        } else {
            mTxtWelcome.setVisibility(View.GONE);
        }


        // Same token check as onResume: after the web view returns with a token, the button shows
        // the loading text and ignores clicks.
        if (GlobalDataManager.getInstance().isWebViewClosedAfterTokenReceived()) {
            loginsummit.setText(getResources().getString(R.string.loading_progress));
            loginsummit.setClickable(false);
        } else {
            loginsummit.setText(getResources().getString(R.string.login_btn_text));
            loginsummit.setClickable(true);
        }

        loginsummit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btnloginsummit) {
                    // With a connection, opens WebViewlogin at one of two fixed sign-on paths
                    // chosen by a client flag and hides the offline message; without one, the
                    // button shakes and the message appears.
                    if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
                        if (getResources().getBoolean(R.bool.is_ltpm_client)) {
                            loginWebViewLink("https://staging.lessons-portal.example/login/mobile");
                        } else {
                            loginWebViewLink("https://lms.school-portal.example/local/portal/sso.php");
                        }
                        internetoff.setVisibility(View.GONE);
                    } else {
                        invalidAccessde();
                        internetoff.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Shakes the login button using the shakefordialog animation resource.
     */
    private void invalidAccessde() {
        Animation animationShake = AnimationUtils.loadAnimation(mContext, R.anim.shakefordialog);
        loginsummit.startAnimation(animationShake);
    }

    /**
     * Starts WebViewlogin with the target path and an unlocked-orientation flag in its extras, as
     * a new task.
     */
    private void loginWebViewLink(String path) {

        Intent browserIntent = new Intent(mContext, WebViewlogin.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOriantationLocked", false);
        bundle.putString("path", path);
        browserIntent.putExtras(bundle);
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        mContext.startActivity(browserIntent);

    }

    /**
     * Fills the pager: page 0 is pin-code or sign-in by flag, and page 1 is the access-code page
     * only when both access-code flags are on. The saved tab index is restored afterwards, so a
     * rebuild shows the page that was open.
     */
    private void setupViewPager(@NonNull ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The pin-code page gets an empty title; orientationchange hides the tabs under the same
        // flag.
        if (getResources().getBoolean(R.bool.pincode_login_enable)) {
            adapter.addFragment(new PinCodeFragment(), "");
        } else {
            adapter.addFragment(new SignFragment(), getResources().getString(R.string.signin));
        }
        if (mContext.getResources().getBoolean(R.bool.show_bookshelf_access_code) && mContext.getResources().getBoolean(R.bool.show_access_code)) {
            // The access-code page title differs under one client flag.
            if (getResources().getBoolean(R.bool.is_islamic_publication)) {
                adapter.addFragment((new AccesscodeFragment()), getResources().getString(R.string.Register));
            } else {
                adapter.addFragment((new AccesscodeFragment()), getResources().getString(R.string.accesscode));
            }
        }

        viewPager.setAdapter(adapter);
        // Restores the index that OnTabSelectedListener stores in GlobalDataManager on every
        // selection. With only one page, ViewPager clamps a saved index of 1 to 0.
        viewPager.setCurrentItem(GlobalDataManager.getInstance().getCurrenttabPosition());

    }

    /**
     * Called by SignFragment; lays a blur drawable over the background container.
     */
    @Override
    public void onSigninClicked() {
        mBackground_img.setForeground(getResources().getDrawable(R.drawable.blur_background));

    }

    /**
     * Removes the blur by clearing the foreground.
     */
    @Override
    public void onDeclineButtonPress() {
        mBackground_img.setForeground(null);
    }

    /**
     * Styles both tab labels from the saved index and shows the language row only on tab 0. For
     * example, a saved index of 1 makes label 1 bold, hides the row and gives label 0 the
     * unselected style.
     */
    private void setTabText() {

        if (GlobalDataManager.getInstance().getCurrenttabPosition() == 1) {

            setTabTextStyleSelected(1);
            languageRelativeLayout.setVisibility(View.GONE);
        } else {
            setTabTextUnselected(1);
        }

        if (GlobalDataManager.getInstance().getCurrenttabPosition() == 0) {
            setTabTextStyleSelected(0);
            if (getResources().getBoolean(R.bool.is_language_change_view_tobe_shown))
                languageRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            setTabTextUnselected(0);
        }

    }

    /**
     * Bolds the label at position; the tab must exist, since it is read without a null check.
     */
    private void setTabTextStyleSelected(int position) {

        TabLayout.Tab tab = tabLayout.getTabAt(position);
        LinearLayout view = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tab.getPosition());
        TextView tab_txt = (TextView) view.getChildAt(1);
        if (null != tab_txt) {
            tab_txt.setTypeface(mTypeface, Typeface.BOLD);
            tab_txt.setAllCaps(false);
        }

    }

    /**
     * Same lookup as setTabTextStyleSelected but allows a missing tab, such as position 1 when
     * only one page exists.
     */
    private void setTabTextUnselected(int position) {

        TabLayout.Tab tab = tabLayout.getTabAt(position);

        if (tab != null) {
            LinearLayout view = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tab.getPosition());
            TextView tab_2 = (TextView) view.getChildAt(1);
            if (tab_2 != null) {
                tab_2.setTypeface(Typeface.create(mTypeface, Typeface.BOLD));
                tab_2.setAllCaps(false);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Callbacks for reporting a login result as a tag plus a boolean, and for a back press from
     * login.
     */
    public interface LoginListner {

        void onLoginListnerCodeSuccess(String _tag, boolean _mValue);

        void onBackPressedFromLogin();

    }

    /**
     * Under one client flag, shows a back control whose icon font follows the right-to-left test
     * used elsewhere. Tapping it calls the framework's back handling directly, which skips the
     * double-press check in onBackPressed.
     */
    private void setupBackButton() {

        if (getResources().getBoolean(R.bool.is_Brainspring_client)) {
            findViewById(R.id.back_container).setVisibility(View.VISIBLE);

            String lang = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "");

            Typeface typeface = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_font_file_name));

            if (Utils.isArabicLanguage(mContext) || Utils.isHebrewLanguage(mContext) || lang.equalsIgnoreCase("dr") || lang.equalsIgnoreCase("ur")
                    || lang.equalsIgnoreCase("fa")) {
                typeface = Typefaces.get(this, getResources().getString(R.string.arabic_kitaboo_bookshelf_font_file_name));
            }

            TextView back = (TextView) findViewById(R.id.back_button);
            back.setText(ShelfUIConstants.SHELF_SEARCH_BACK_ENABLE_TEXT);
            back.setTypeface(typeface);
            back.setAllCaps(false);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewLoginScreen.super.onBackPressed();
                }
            });
        }

    }

    /**
     * Pager adapter over two parallel lists: the fragment and the title at the same index belong
     * together, and addFragment is the one place both lists grow.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {


        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * position must be below getCount, since the list lookup throws otherwise.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        /**
         * FragmentPagerAdapter builds each page's fragment tag from this id and first looks for a
         * fragment already holding that tag; a time-based id rarely matches an earlier tag, so the
         * fragment from getItem is used when a page is created.
         */
        @Override
        public long getItemId(int position) {
            // give an ID different from position when position has been changed
            return System.currentTimeMillis();
        }

        /**
         * The titles become tab labels through tabLayout.setupWithViewPager.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }


    }

    /**
     * Tab listener that restyles the labels, toggles the language row, moves the pager and records
     * the index in GlobalDataManager so later rebuilds return to it.
     */
    private class OnTabSelectedListener implements TabLayout.OnTabSelectedListener {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {

            // Same label lookup as defaultselectedtab: the strip child at the tab position, with
            // the label at child 1.
            LinearLayout linearLayout = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0))
                    .getChildAt(tab.getPosition());
            TextView tabTextView = (TextView) linearLayout.getChildAt(1);

            // Reloads mTypeface by flag on each selection; onTabUnselected reuses this shared
            // value.
            if (getResources().getBoolean(R.bool.is_native_english)) {
                mTypeface = Typeface.createFromAsset(mContext.getAssets(), "font/Gibson_Regular.ttf");
                tabTextView.setTypeface(mTypeface, Typeface.BOLD);
            } else if (getResources().getBoolean(R.bool.is_castle_client)) {
                mTypeface = Typeface.createFromAsset(mContext.getAssets(), getResources().getString(R.string.text_font_style_castle));
                tabTextView.setTypeface(mTypeface, Typeface.BOLD);
            } else {
                mTypeface = Typeface.createFromAsset(mContext.getAssets(), getResources().getString(R.string.text_font_style));
                tabTextView.setTypeface(mTypeface, Typeface.BOLD);
            }

            // The language row is visible only on tab 0, and only under the language-view flag.
            if (languageRelativeLayout != null) {
                if (tab.getPosition() == 0) {
                    if (getResources().getBoolean(R.bool.is_language_change_view_tobe_shown))
                        languageRelativeLayout.setVisibility(View.VISIBLE);
                    else
                        languageRelativeLayout.setVisibility(View.GONE);
                } else {
                    languageRelativeLayout.setVisibility(View.GONE);
                }
            }

            if (tabTextView != null) {
                tabTextView.setTypeface(mTypeface, Typeface.BOLD);
                tabTextView.setAllCaps(false);
                // Selected label colour comes from the theme when a login theme exists, otherwise
                // the main colour.
                if (GlobalDataManager.getInstance().getTheme() != null && GlobalDataManager.getInstance().getTheme().getLogin() != null) {
                    tabTextView.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getTitleSelected()));
                } else {
                    tabTextView.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
                }

            }
            findViewById(R.id.line);

            // Moves the pager and then stores its current item; setupViewPager and setTabText read
            // this index back after a rebuild.
            viewPager.setCurrentItem(tab.getPosition());
            GlobalDataManager.getInstance().setCurrenttabPosition(viewPager.getCurrentItem());
            // The indicator and divider colours are reapplied on each selection, in the same flag
            // and theme order used in orientationchange.
            if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
                tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.kitaboo_main_color));
                mLine.setBackgroundColor(getResources().getColor(R.color.kitaboo_main_color));
            } else {
                if (GlobalDataManager.getInstance().getTheme() != null && GlobalDataManager.getInstance().getTheme().getLogin() != null) {
                    tabLayout.setSelectedTabIndicatorColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getTabSelected()));
                }
                if (GlobalDataManager.getInstance().getTheme() != null && GlobalDataManager.getInstance().getTheme().getLogin() != null) {
                    mLine.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getLineColor()));
                } else {
                    mLine.setBackgroundColor(getResources().getColor(R.color.kitaboo_main_color));
                }
            }
        }

        /**
         * Restyles the label being left with a bold variant of the current mTypeface and the
         * theme's deselected colour, or the main colour when there is no login theme.
         */
        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

            TextView tabTextView = (TextView) ((LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tab.getPosition())).getChildAt(1);
            if (tabTextView != null) {
                tabTextView.setTypeface(Typeface.create(mTypeface, Typeface.BOLD));
                tabTextView.setAllCaps(false);
                if (GlobalDataManager.getInstance().getTheme() != null && GlobalDataManager.getInstance().getTheme().getLogin() != null) {
                    tabTextView.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getTitleDeselected()));
                } else {
                    tabTextView.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
                }

            }


        }

        /**
         * Selecting the current tab again changes nothing.
         */
        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }
}

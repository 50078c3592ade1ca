package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.CameraGalleryController;
import com.rentalio.renderer.utility.Utility;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class NewProfileSetting extends AppCompatActivity implements ProfileCalls,View.OnClickListener, ProfilePicStatus, CameraGalleryController, IServiceResponseListener, AdapterView.OnItemSelectedListener {
    private Context mContext;
    Typeface mTypeface;
    private SelectLanguageAdapter languageAdapter;
    private String privacyPolicyAvailability, termsAndConditionsAvailability;
    private String mWebURL = "";
    int selectedLangPosition;
    private TextView selectedLangTextView;
    private AlertDialog languageChangeDialog;

    /**
     * Builds the language list for the current client flavour, marks the saved locale and wires
     * the pick dialog. It must run after mContext, mTypeface and selectedLangTextView are set,
     * since it uses all three directly.
     */
    private void setUpLanguageList() {
        ArrayList<LanguageModel> languageModels = new ArrayList<>();

            if(getResources().getBoolean(R.bool.is_islamic_publication)){
                languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_english),getResources().getString(R.string.language_title_english_islamic)));
                languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_arabic),getResources().getString(R.string.language_title_arabic_islamic)));
                languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_dari),getResources().getString(R.string.language_title_dari_islamic)));
                languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_farsi),getResources().getString(R.string.language_title_farsi_islamic)));
                languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_french),getResources().getString(R.string.language_title_french_islamic)));
                languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_gujarati),getResources().getString(R.string.language_title_gujrati_islamic)));
                languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_portuguese),getResources().getString(R.string.language_title_portuguese_islamic)));
                languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_russion),getResources().getString(R.string.language_title_russian_islamic)));
                languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_tajik),getResources().getString(R.string.language_title_tajik_islamic)));
                languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_urdu),getResources().getString(R.string.language_title_urdu_islamic)));
            }
            else if(getResources().getBoolean(R.bool.is_WSET_client)){
                    languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_english),getResources().getString(R.string.language_title_english)));
                    languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_chinese),getResources().getString(R.string.language_title_chinese)));
                    languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_dutch),getResources().getString(R.string.language_title_dutch)));
                    languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_german),getResources().getString(R.string.language_title_german)));
                    languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_french),getResources().getString(R.string.language_title_french)));
                    languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_greek),getResources().getString(R.string.language_title_greek)));
                    languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_korean),getResources().getString(R.string.language_title_korean)));
                    languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_portuguese),getResources().getString(R.string.language_title_portuguese)));
                    languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_japanese),getResources().getString(R.string.language_title_japanese)));
                    languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_spanish),getResources().getString(R.string.language_title_spanish)));
            }
            else if (getResources().getBoolean(R.bool.is_sonivy_client)){
                languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_english),getResources().getString(R.string.language_title_english)));
                // This code is a literal, not a string resource, so it stays the same in every
                // build.
                languageModels.add(new LanguageModel("zh_TW",getResources().getString(R.string.language_title_chinese_traditional)));
            }
            else if(getResources().getBoolean(R.bool.is_sadan_publishing)){
                languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_hebrew),getResources().getString(R.string.language_title_Hebrew)));
                languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_english),getResources().getString(R.string.language_title_english)));
            }
             else {
            // The default list mixes literal codes and titles with resources. The entry order sets
            // the positions stored in selectedLangPosition.
            languageModels.add(new LanguageModel("en", "English"));
            languageModels.add(new LanguageModel(getResources().getString(R.string.language_code_spanish), "Spanish (Español)"));
            languageModels.add(new LanguageModel("no", "Norwegian (Norsk)"));
            languageModels.add(new LanguageModel("ar", getResources().getString(R.string.Arabic_language)));
        }
        // The fallback "ar" applies only when no locale has been saved. If the saved code matches
        // no entry, selectedLangPosition keeps its previous value (0 on first use), so the first
        // language is shown as selected.
        String currentLang = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "ar");

        for (int i = 0; i < languageModels.size(); i++) {
            if (currentLang.equalsIgnoreCase(languageModels.get(i).getLanguageCode())) {
                selectedLangPosition = i;
                break;
            }
        }

        selectedLangTextView.setText(languageModels.get(selectedLangPosition).getLanguageTitle());
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view;

        // Tablets use the landscape pop-up layout when not in portrait. Phones always use the
        // portrait layout.
        if (!Utility.isDeviceTypeMobile(mContext)) {
            if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(this) == Configuration.ORIENTATION_PORTRAIT) {
                view = mInflater.inflate(R.layout.lang_change_pop_up_layout, null);
            } else {
                view = mInflater.inflate(R.layout.lang_change_pop_up_layout_land, null);
            }
        } else {
            view = mInflater.inflate(R.layout.lang_change_pop_up_layout, null);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(view);

        LinearLayout mLanguageParentLayout = view.findViewById(R.id.language_parent_layout);
        RelativeLayout mButtonsParentLayout = view.findViewById(R.id.okcncel_btns);

        // This read uses an empty default rather than the "ar" used above. With nothing saved,
        // only Utils.isArabicLanguage can show the OK/Cancel row for the Islamic publication list.
        String langCode = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "");
        // The buttons row (okcncel_btns) is shown only for the Islamic publication list when the
        // current language is Arabic or one of the listed codes. In every other case it is hidden,
        // and only tv_ok/tv_cancel can confirm or cancel.
        if (getResources().getBoolean(R.bool.is_islamic_publication) && (Utils.isArabicLanguage(this) || langCode.equalsIgnoreCase("fr")
        || langCode.equalsIgnoreCase("ta") || langCode.equalsIgnoreCase("gu") || langCode.equalsIgnoreCase("fa") || langCode.equalsIgnoreCase("ru")
        || langCode.equalsIgnoreCase("dr") || langCode.equalsIgnoreCase("ur") || langCode.equalsIgnoreCase("pt"))) {
            mButtonsParentLayout.setVisibility(View.VISIBLE);
        } else {
            mButtonsParentLayout.setVisibility(View.GONE);
        }

        Utils.setCustomRTLDirection(mContext, mLanguageParentLayout);

        TextView selectLangTextView = view.findViewById(R.id.selectLanguageTitleTextView);
        selectLangTextView.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
        Utils.setCustomTextDirection(mContext, selectLangTextView);
        if (getResources().getBoolean(R.bool.is_native_english))
            selectLangTextView.setTypeface(mTypeface, Typeface.NORMAL);
        RecyclerView languageRecyclerView = view.findViewById(R.id.languageRecyclerView);
        TextView okTextView = view.findViewById(R.id.okTextView);
        TextView cancelTextView = view.findViewById(R.id.cancelTextView);
        TextView tv_ok = view.findViewById(R.id.tv_okk);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        cancelTextView.setTypeface(mTypeface, Typeface.NORMAL);
        languageRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        languageAdapter = new SelectLanguageAdapter(mContext, languageModels, selectedLangPosition);
        languageRecyclerView.setAdapter(languageAdapter);
        languageChangeDialog = builder.create();

        // A tap only moves the highlight. The language is applied on OK.
        languageAdapter.setOnLanguageClick((langPos, languageModel) -> {
            languageAdapter.setLangPosition(langPos);
            languageAdapter.notifyDataSetChanged();
        });

        tv_ok.setOnClickListener(v -> {

            // The position is read from the adapter, which changes on every tap.
            // selectedLangPosition changes only here, so Cancel can restore the adapter to it.
            selectedLangPosition = languageAdapter.getLangPosition();
            selectedLangTextView.setText(languageModels.get(selectedLangPosition).getLanguageTitle());
            String langCode1 = languageModels.get(selectedLangPosition).getLanguageCode();
            Utils.insertSharedPrefernceStringValues(this, "myPrefs", "locale", langCode1);
            setLocale(langCode1);
            // The SDK Arabic flag is set only for the code "ar". Every other language, including
            // other right-to-left codes in the Islamic list, turns it off.
            if (langCode1.equalsIgnoreCase("ar"))
                SDKManager.getInstance().setArabic(true);
            else
                SDKManager.getInstance().setArabic(false);
            saveLang(langCode1);
            languageChangeDialog.dismiss();
            // The "LangChange" flag and the player-running flag tell other screens that the
            // language changed while they were alive. They must be set before finish() so the
            // restarted activity sees them.
            Utils.insertSharedPreferenceBooleanValue(this, "LangChange", true);
            GlobalDataManager.getInstance().setPlayerRunningLangChanged(true);
            // The activity restarts itself with its own launch intent so the new locale applies.
            // overridePendingTransition(0, 0) around finish() and FLAG_ACTIVITY_NO_ANIMATION make
            // the reload look seamless.
            Intent intent = getIntent();
            overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            overridePendingTransition(0, 0);
            startActivity(intent);
        });

        // Cancel discards the pending choice by resetting the adapter to the last confirmed
        // position. Nothing is saved.
        tv_cancel.setOnClickListener(v -> {
            languageChangeDialog.dismiss();
            languageAdapter.setLangPosition(selectedLangPosition);
            languageAdapter.notifyDataSetChanged();
        });

        // This applies the same steps as tv_ok, for the OK button in the okcncel_btns row. Keep
        // both handlers in step.
        okTextView.setOnClickListener(v -> {

            selectedLangPosition = languageAdapter.getLangPosition();
            selectedLangTextView.setText(languageModels.get(selectedLangPosition).getLanguageTitle());
            String langCode12 = languageModels.get(selectedLangPosition).getLanguageCode();
            Utils.insertSharedPrefernceStringValues(this, "myPrefs", "locale", langCode12);
            setLocale(langCode12);
            if (langCode12.equalsIgnoreCase("ar"))
                SDKManager.getInstance().setArabic(true);
            else
                SDKManager.getInstance().setArabic(false);
            saveLang(langCode12);
            languageChangeDialog.dismiss();
            Utils.insertSharedPreferenceBooleanValue(this, "LangChange", true);
            GlobalDataManager.getInstance().setPlayerRunningLangChanged(true);
            Intent intent = getIntent();
            overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            overridePendingTransition(0, 0);
            startActivity(intent);
        });

        cancelTextView.setOnClickListener(v -> {
            languageChangeDialog.dismiss();
            languageAdapter.setLangPosition(selectedLangPosition);
            languageAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Sends {"locale": lang} to the server with the current user's token and logs an analytics
     * event. The JSON put cannot fail for a String key, so the catch only logs. Responses arrive
     * through this activity's IServiceResponseListener callbacks.
     */
    void saveLang(String lang) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("locale", lang);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("json", "" + obj.toString());
        KitabooServiceAPI.getObject().getServiceAdapter().saveUserLanguage(UserController.getInstance(mContext).getUserVO().getToken(), obj.toString(), this);

        Bundle params = new Bundle();
        params.putString("language", lang);
        FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("change_language_live", params);
    }

    /**
     * An empty URL does nothing. The field must be non-null, since isEmpty() is called on it
     * directly.
     */
    public void openPrivacyPolicy(View v) {
        mWebURL = privacyPolicyAvailability;
        if (!mWebURL.isEmpty())
            openWebViewLink(v);
    }
    public void openTermsAndCondition(View v) {
        mWebURL = termsAndConditionsAvailability;
        if (!mWebURL.isEmpty())
            openWebViewLink(v);
    }

    /**
     * Opens mWebURL in LinkWebViewPlayer with orientation unlocked. Callers must set mWebURL
     * first.
     */
    private void openWebViewLink(View v) {
        Intent mIntent = new Intent(this, LinkWebViewPlayer.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOriantationLocked", false);
        bundle.putString("path", mWebURL);
        mIntent.putExtras(bundle);
        startActivity(mIntent);
    }
}

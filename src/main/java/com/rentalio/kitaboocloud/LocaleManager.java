/*
 * Stores a chosen language code in private SharedPreferences and applies it. setNewLocale saves
 * the code, makes it the JVM default and updates the given context's resources in place, then
 * returns that same context. getLanguage reads the code back.
 */
package com.rentalio.kitaboocloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Keeps the app language: the language last set is stored in the preferences, and setNewLocale
 * switches the resources of the given context to it (a preview forces "fa" for its right-to-left
 * text after saving the language that was in use).
 */
public class LocaleManager {

	private static final String PREFS_NAME = "LocaleManager";
	private static final String LANGUAGE_KEY = "language_key";

	private final SharedPreferences mPrefs;

	public LocaleManager(Context context) {
		mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** The language last set, or the device's when none was. */
	public String getLanguage() {
		// The fallback is computed on each call, so until a code is stored the result follows the
		// current default locale.
		return mPrefs.getString(LANGUAGE_KEY, Locale.getDefault().getLanguage());
	}

	/** Stores the language and applies it to the context's resources. */
	public Context setNewLocale(Context context, String language) {
		// apply() writes to disk in the background, but getLanguage sees the new value at once.
		mPrefs.edit().putString(LANGUAGE_KEY, language).apply();
		Locale locale = new Locale(language);
		Locale.setDefault(locale);
		Resources res = context.getResources();
		Configuration config = new Configuration(res.getConfiguration());
		config.setLocale(locale);
		res.updateConfiguration(config, res.getDisplayMetrics());
		return context;
	}
}

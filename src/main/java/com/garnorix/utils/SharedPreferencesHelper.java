package com.garnorix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file for the whole app, whatever Context asks for it.
 */
public class SharedPreferencesHelper {
	private static final String PREFS_NAME = "garnorix_prefs";

	private SharedPreferences mPrefs;

	private SharedPreferencesHelper(Context context) {
		mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * The framework keeps each preferences file loaded, so a new helper costs little.
	 */
	public static SharedPreferencesHelper getInstance(Context context) {
		return new SharedPreferencesHelper(context);
	}

	public String getString(String key, String defValue) {
		return mPrefs.getString(key, defValue);
	}

	/**
	 * A null value removes the key.
	 */
	public void setString(String key, String value) {
		mPrefs.edit().putString(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return mPrefs.getInt(key, defValue);
	}

	public void setInt(String key, int value) {
		mPrefs.edit().putInt(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPrefs.getBoolean(key, defValue);
	}

	public void setBoolean(String key, boolean value) {
		mPrefs.edit().putBoolean(key, value).commit();
	}
}

/*
 * Lazily creates one process-wide holder for the private SharedPreferences file "cl_jm_file" and a
 * single shared editor; only the context from the first getInstance call is kept.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsCache {
	private static SharedPreferences prefs;
	private static SharedPreferences.Editor editor;
	private static Context context;
	private volatile static PrefsCache instance;

	private PrefsCache() {
	}

	public static PrefsCache getInstance(Context context) {
		if (instance == null) {
			synchronized (PrefsCache.class) {
				if (instance == null) {
					PrefsCache.context = context;
					instance = new PrefsCache();
					prefs = context.getSharedPreferences("cl_jm_file", Context.MODE_PRIVATE);
					editor = prefs.edit();
				}
			}
		}
		return instance;
	}

	/**
	 * The shared editor collects changes from every caller until one of them commits or applies.
	 */
	SharedPreferences.Editor getEditor() {
		if (editor == null) {
			return prefs.edit();
		}
		return editor;
	}

	/**
	 * Falls back to opening the file through the stored context when no prefs object is set.
	 */
	SharedPreferences getPrefs() {
		if (prefs == null) {
			return context.getSharedPreferences("cl_jm_file", Context.MODE_PRIVATE);
		}
		return prefs;

	}
}

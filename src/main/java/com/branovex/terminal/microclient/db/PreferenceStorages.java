/*
 * Reads and writes two boolean flags in the private shared preferences file "microclient". Every
 * method looks the file up again from the given Context, so the class holds no state of its own.
 */
package com.branovex.terminal.microclient.db;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStorages {

	private static final String PREFERENCE_NAME = "microclient";

	private static final String SWITCH1 = "switch1";
	private static final String SWITCH2 = "switch2";

	/**
	 * Defaults to false when nothing has been saved, unlike switch2.
	 */
	public static boolean getSwitch1(Context context) {
		SharedPreferences preference = context.getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE);
		return preference.getBoolean(SWITCH1, false);
	}

	public static void saveSwitch1(Context context, boolean flag) {
		SharedPreferences preference = context.getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously and returns only after the value is stored.
		preference.edit().putBoolean(SWITCH1, flag).commit();
	}

	public static boolean getSwitch2(Context context) {
		SharedPreferences preference = context.getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Defaults to true when nothing has been saved.
		return preference.getBoolean(SWITCH2, true);
	}

	public static void saveSwitch2(Context context, boolean flag) {
		SharedPreferences preference = context.getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE);
		preference.edit().putBoolean(SWITCH2, flag).commit();
	}
}

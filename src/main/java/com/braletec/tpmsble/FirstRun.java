package com.braletec.tpmsble;

/**
 * Tells MainActivity whether this is the app's first start. The flag lives in
 * MainActivity.sharedPreferences ("firstRunPreference"), which MainActivity sets before calling,
 * so it is kept across starts.
 */
public class FirstRun {
	public static boolean isFirstRun() {
		return MainActivity.sharedPreferences.getBoolean("firstRun", true);
	}

	public static void appRunned() {
		MainActivity.sharedPreferences.edit().putBoolean("firstRun", false).commit();
	}
}

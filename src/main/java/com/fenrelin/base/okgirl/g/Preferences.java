/*
 * Keeps a lazily created singleton over the app's private "OKGirl" SharedPreferences, with int and
 * long accessors that store values at once and read 0 for missing keys. It also holds keys and
 * timing constants named for message popups: a one-hour interval, at most three popups, and
 * back-off delays of one, two and four days.
 */
package com.fenrelin.base.okgirl.g;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrelin.base.okgirl.application.OkGirlApplication;

public class Preferences {

    private static Preferences instance;
    private SharedPreferences prefs;

    // region Constants
    public static String popupVersionKey = "msg_last_popup_version";
    public static String lastPopupDatetimeKey = "msg_last_popup_datetime";
    public static String lastPopupTimesKey = "msg_last_popup_times";
    public static String lastCheckDatetimeKey = "msg_last_check_datetime";

    public static long popupIntervalMillis = 60*60*1000L;
    public static int maxPopupTimes = 3;
    public static long popupBackoffDelays[] = {
            24*60*60*1000L,
            2*24*60*60*1000L,
            4*24*60*60*1000L
    };
    // endregion

	private Preferences(Context context) {
		prefs = context.getSharedPreferences("OKGirl", Context.MODE_PRIVATE);
	}

	public static Preferences getInstance() {
		// The first call builds the instance from the application context, so that context must
		// exist by then.
		if (instance == null) {
			instance = new Preferences(OkGirlApplication.getAppContext());
		}
		return instance;			
	}
	
	public void putInt(String key, int value) {
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(key, value);
			// commit writes synchronously, blocking the caller until the write finishes.
			editor.commit();
		}
	}
	
	public int getInt(String key) {
		if (prefs != null) {
			// A missing key reads as 0, the same as a stored 0.
			return prefs.getInt(key, 0);
		}
		return 0;
	}
	
	public void putLong(String key, long value) {
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong(key, value);
			editor.commit();
		}
	}
	
	public long getLong(String key) {
		if (prefs != null) {
			return prefs.getLong(key, 0L);
		}
		return 0L;
	}
}

/*
 * Wraps one private SharedPreferences file in static getters and setters for strings, ints and a
 * boolean, and shows simple OK alerts; every call opens the file again from the Context it is
 * given.
 */
package com.zalderio.application;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the user's saved details in one SharedPreferences file and shows the
 * alerts of the forms.
 */
public class AppController {

	public static final String PREFS_NAME = "HealthOpinionPrefs";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		// A key that was never saved gives the empty string.
		return getPreferences(context).getString(key, "");
	}

	public static void setString(Context context, String key, String value) {
		// commit writes synchronously, so a value set here can be read at once by another screen.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static int get(Context context, String key) {
		// A key that was never saved gives 0.
		return getPreferences(context).getInt(key, 0);
	}

	public static void set(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static void setBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	// Shows the message in an alert with an OK button that closes it

	public static void showalertdialog(Context context, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message).setPositiveButton(android.R.string.ok, null);
		builder.create().show();
	}
}

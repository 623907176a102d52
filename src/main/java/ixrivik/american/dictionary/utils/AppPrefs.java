/*
 * Keeps app settings in private SharedPreferences, one named store per setting. Most settings have
 * a static getter and setter that use the same store and key names, so a value written by one is
 * read back by the other. Getters fall back to a fixed default when the key is absent, and every
 * setter saves with commit, which writes synchronously before returning. getAccessTokenFromJson
 * parses the raw token string as JSON, and the theme color and content size stored here drive the
 * activities' bar colors and WebView text zoom.
 */
package ixrivik.american.dictionary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPrefs {

	/**
	 * Returns the raw stored token string, or an empty string when none was saved;
	 * getAccessTokenFromJson parses this same value.
	 */
	public static String getAccessToken(Context context) {

		SharedPreferences accessToken = context.getSharedPreferences("ACCESS_TOKEN", Context.MODE_PRIVATE);
		return accessToken.getString("data", "");
	}

	/**
	 * The activities pass the result to Color.parseColor, so anything saved through setThemeColor
	 * must be a string that method accepts, or those screens throw IllegalArgumentException.
	 */
	public static String getThemeColor(Context context) {

		SharedPreferences theme = context.getSharedPreferences("THEME", Context.MODE_PRIVATE);
		return theme.getString("color", "#fba603");
	}

	/**
	 * The caller chooses the key, and it must match the type argument given to setDataOffline; a
	 * key that was never written reads as false.
	 */
	public static boolean isDataOffline(Context context, String key) {

		SharedPreferences db = context.getSharedPreferences("DATA_OFLLINE", Context.MODE_PRIVATE);
		return db.getBoolean(key, false);
	}

	public static boolean isDatabaseReady(Context context) {

		SharedPreferences db = context.getSharedPreferences("DB", Context.MODE_PRIVATE);
		return db.getBoolean("status", false);
	}

	public static String getFirstLoadPackageName(Context context) {

		SharedPreferences firstPackageLoad = context.getSharedPreferences("FIRST_LOAD", Context.MODE_PRIVATE);
		return firstPackageLoad.getString("package_name", "");
	}

	public static String getLanguage(Context context) {

		SharedPreferences lang = context.getSharedPreferences("LANG_SWITCH", Context.MODE_PRIVATE);
		return lang.getString("lang", "american-macmillan");
	}

	public static boolean isNotificationsEnabled(Context context) {

		SharedPreferences notifications = context.getSharedPreferences("NOTIFICATIONS_SWITCH", Context.MODE_PRIVATE);
		return notifications.getBoolean("switch", true);
	}

	public static String getTypeStatus(Context context) {

		SharedPreferences type = context.getSharedPreferences("TYPE", Context.MODE_PRIVATE);
		return type.getString("status", "start");
	}

	/**
	 * The value is used as a WebView text zoom percentage, so the default of 100 means unscaled
	 * text and 150 would show text at one and a half times its size.
	 */
	public static int getContentSize(Context context) {
		SharedPreferences content = context.getSharedPreferences("CONTENT", Context.MODE_PRIVATE);
		return content.getInt("size", 100);
	}

	public static boolean isTabEnabled(Context context) {
		SharedPreferences tab = context.getSharedPreferences("TAB", Context.MODE_PRIVATE);
		return tab.getBoolean("type", true);
	}

	/**
	 * Parses the stored token as a JSON object and returns its access_token field; for a stored
	 * value such as {"access_token":"abc","x":1} the result is abc.
	 */
	public static String getAccessTokenFromJson(Context context) {

		String token = "";
		// A JSONException is caught here and leaves the result as an empty string, so callers get
		// "" rather than an exception. It comes from an empty or non-JSON stored value, or from a
		// missing access_token field.
		try {
			 token = new JSONObject(getAccessToken(context)).getString("access_token");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return token;
	}

	/**
	 * Builds a new map on each call with exactly two keys, source and translate, which default to
	 * en and sp when nothing was saved; editing the returned map does not change the stored
	 * settings.
	 */
	public static HashMap<String, String> getTranslateSettings(Context context) {
		HashMap<String, String> langs = new HashMap<>();
		SharedPreferences translation = context.getSharedPreferences("TRANS_SWITCH", Context.MODE_PRIVATE);
		String from = translation.getString("source", "en");
		String to = translation.getString("translate", "sp");
		langs.put("source", from);
		langs.put("translate", to);
		return langs;
	}

	// Setters

	public static void setAccessToken(Context context, String token) {
		SharedPreferences storage = context.getSharedPreferences("ACCESS_TOKEN", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = storage.edit();
		editor.putString("data", token);
		// commit blocks until the value is written, so a read right after this call sees the new
		// token.
		editor.commit();
	}

	public static void setThemeColor(Context context, String color) {
		SharedPreferences theme = context.getSharedPreferences("THEME", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = theme.edit();
		editor.putString("color", color);
		editor.commit();
	}

	/**
	 * The type argument is the preference key, so each type gets its own flag in the one store,
	 * and the same string must be passed to isDataOffline to read it back.
	 */
	public static void setDataOffline(Context context, boolean flag, String type) {
		SharedPreferences db = context.getSharedPreferences("DATA_OFLLINE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = db.edit();
		editor.putBoolean(type, flag);
		editor.commit();
	}

	public static void setDatabaseReady(Context context, boolean flag) {
		SharedPreferences db = context.getSharedPreferences("DB", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = db.edit();
		editor.putBoolean("status", flag);
		editor.commit();
	}

	public static void setFirstLoadPackageName(Context context, String name) {
		SharedPreferences firstPackageLoad = context.getSharedPreferences("FIRST_LOAD", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = firstPackageLoad.edit();
		editor.putString("package_name", name);
		editor.commit();
	}

	public static void setLanguage(Context context, String name) {
		SharedPreferences lang = context.getSharedPreferences("LANG_SWITCH", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = lang.edit();
		editor.putString("lang", name);
		editor.commit();
	}

	public static void setNotificationsEnabled(Context context, boolean isEnabled) {
		SharedPreferences notifications = context.getSharedPreferences("NOTIFICATIONS_SWITCH", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = notifications.edit();
		editor.putBoolean("switch", isEnabled);
		editor.commit();
	}

	public static void setPtttFlag(Context context, boolean flag) {
		SharedPreferences lang = context.getSharedPreferences("PTTT", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = lang.edit();
		editor.putBoolean("tructuyen", flag);
		editor.commit();
	}

	public static void setTypeStatus(Context context, String status) {
		SharedPreferences type = context.getSharedPreferences("TYPE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = type.edit();
		editor.putString("status", status);
		editor.commit();
	}

	public static void setContentSize(Context context, int size) {
		SharedPreferences content = context.getSharedPreferences("CONTENT", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = content.edit();
		editor.putInt("size", size);
		editor.commit();
	}

	public static void setTabEnabled(Context context, boolean flag) {
		SharedPreferences tab = context.getSharedPreferences("TAB", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = tab.edit();
		editor.putBoolean("type", flag);
		editor.commit();
	}

	/**
	 * Both languages go through one editor and are saved by a single commit, so the pair is stored
	 * together.
	 */
	public static void setTranslateSettings(Context context, String from, String to) {
		SharedPreferences translation = context.getSharedPreferences("TRANS_SWITCH", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = translation.edit();
		editor.putString("source", from);
		editor.putString("translate", to);
		editor.commit();
	}

}

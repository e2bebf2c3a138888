/*
 * Holds the key names for one app-wide preferences file and opens that file when constructed. The
 * handle is kept in a static field, so every instance shares it and the last constructor call sets
 * it.
 */
package com.galrenex.town.mybaby.db;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSharedPrefDb {

	public static SharedPreferences sharedPreferences;
	public static final String MyPREFERENCES = "TownSharedPrefs";

	public static final String USER_ID = "user_id";
	public static final String PHONE_NUMBER = "phone";
	public static final String USER_NAME = "name";
	public static final String LOGIN_STATUS = "login_status";
	public static final String LOGIN_RETRIEVE="retrieve";
	public static final String saveColors="themecolors";
	public static final String FCM_TOKEN="fcm_token";
	public static final String FIRST_TIME="first_time";
	public static final String IMAGEGIFURL="imagegifurl";
	public static final String WEBSITE="website";
	public static final String FBURL="fburl";
	public static final String TWITTERURL="twitterurl";
	public static final String LINKEDINURL="linkedinurl";
	public static final String REFERRAL="refferral";
	public static final String BUSINESS_ID="business_id";
	public static final String SELECTTOPIC="settopic";
	public static final String FROMSTART="fromstart";
	public static final String TOPICS_COUNT="topics_count";



	/**
	 * Must run at least once before initFields or any static use of sharedPreferences, which is
	 * null until then.
	 */
	public  AppSharedPrefDb(Context context) {
		sharedPreferences = context.getSharedPreferences(MyPREFERENCES,
				Context.MODE_PRIVATE);

	}

	public static void initFields() {
		// Commits an editor with no edits, so stored values stay as they are; with no prior
		// construction this throws NullPointerException.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.commit();
	}
}

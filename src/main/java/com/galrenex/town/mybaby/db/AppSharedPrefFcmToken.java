/*
 * Same pattern as AppSharedPrefDb but for a separate preferences file holding the FCM token; the
 * constructor must run before initFields.
 */
package com.galrenex.town.mybaby.db;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSharedPrefFcmToken {

	public static SharedPreferences sharedPreferences;
	public static final String MyPREFERENCES = "fcmtoken";


	public static final String FCM_TOKEN="fcm_token";
	
	
	public  AppSharedPrefFcmToken(Context context) {
		sharedPreferences = context.getSharedPreferences(MyPREFERENCES,
				Context.MODE_PRIVATE);
		
	}

	public static void initFields() {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.commit();
	}
}

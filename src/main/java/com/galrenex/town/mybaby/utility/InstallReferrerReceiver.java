/*
 * Handles an install-referrer broadcast: it reads the "referrer" extra and, when that is all
 * digits and at least two characters long, stores it in the "TownSharedPrefs" preferences and
 * opens DemoAppIdSearch with it as the "referral" extra. The preferences field is set at the start
 * of every receive, before saveReferral uses it.
 */
package com.galrenex.town.mybaby.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.galrenex.town.mybaby.activity.DemoAppIdSearch;

public class InstallReferrerReceiver extends BroadcastReceiver {


    private SharedPreferences sharedPreferencesMain;
    private SharedPreferences sharedPreferences;
    @Override
    public void onReceive(Context context, Intent intent) {


        sharedPreferences = context.getSharedPreferences("TownSharedPrefs",
                Context.MODE_PRIVATE);


        System.out.println(" // on receive:");
        String referrer = intent.getStringExtra("referrer");

        System.out.println(" // on receiveinside:"+referrer);


        // The null check must come first because containsOnlyNumbers calls length() on its
        // argument.
        if (referrer != null && containsOnlyNumbers(referrer)) {

            // An empty string passes the digit test, so this rejects it, along with single digits
            // such as "7".
            if(referrer.length()>1) {
                saveReferral(referrer);
                Intent i = new Intent();
                i.setClass(context, DemoAppIdSearch.class);
                i.putExtra("referral",referrer);
                // The flag is needed because this starts an activity from a receiver's context
                // rather than from an activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        }


        Log.w("TEST", "Referrer is: " + referrer);
        System.out.println(" // referrer: " + referrer);

    }

    /**
     * Returns true for an empty string, since the loop never runs. "123" gives true, while "12a"
     * gives false at index 2.
     */
    public static boolean containsOnlyNumbers(String str) {

        for (int i = 0; i < str.length(); i++) {

            //If we find a non-digit character we return false.
            if (!Character.isDigit(str.charAt(i)))
                return false;
        }

        return true;
    }


    private void saveReferral(String referrer) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Any code that reads this value must use this exact key spelling.
        editor.putString("refferral",referrer);
        System.out.println("SHARE NAME:"+referrer);

        // commit writes synchronously, so the value is stored before onReceive starts the
        // activity.
        editor.commit();

    }


}

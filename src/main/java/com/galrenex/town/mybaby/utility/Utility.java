package com.galrenex.town.mybaby.utility;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission helpers.
 */
public class Utility {

    /**
     * This request code is what the activity's permission result callback receives back.
     */
    public static final int REQUEST_WRITE_STORAGE = 123;

    /**
     * True when the app may write to external storage; otherwise asks the user for it and returns
     * false, so the caller acts on a later tap.
     */
    public static boolean checkPermissionToWritePermissions(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
        return false;
    }
}

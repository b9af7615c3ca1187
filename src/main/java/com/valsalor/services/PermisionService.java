/*
 * Checks each permission. If any is missing, the whole array is requested, with a request code
 * picked by the first entry: 127 for CALL_PHONE, 126 if its name contains CONTACTS, and 123
 * otherwise.
 */
package com.valsalor.services;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class PermisionService {
    public static boolean checkPermission(Activity activity, String[] permissions) {
        for (String permission : permissions)
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, permissions[0].equals(Manifest.permission.CALL_PHONE)
                        ? 127 : permissions[0].contains("CONTACTS") ? 126 : 123);
                return false;
            }
        return true;
    }
}

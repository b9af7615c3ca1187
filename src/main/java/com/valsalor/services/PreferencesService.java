/*
 * One shared holder for the default SharedPreferences. Each getInstance call replaces its context
 * with the application context, so the singleton keeps no activity alive.
 */
package com.valsalor.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesService {
    private static PreferencesService instance;
    private Context ctx;

    public static synchronized PreferencesService getInstance(Context ctx) {
        if (instance == null)
            instance = new PreferencesService();
        instance.ctx = ctx.getApplicationContext();
        return instance;
    }

    public SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }
}

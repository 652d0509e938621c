package com.bumptech.glide;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The app's static helpers that its screens and tasks call under this name. */
public final class f_2 {

    /** The app's default preferences, where every screen keeps its settings. */
    public static SharedPreferences o(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}

/*
 * Stores and reads the user's email, name and numeric ID in one private SharedPreferences file.
 * updateUserPref writes all three together, and clearAll wipes the file; reads fall back to
 * defaults when nothing is saved.
 */
package com.ixtebex.mrman.voiceassist.pref;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPref {
    public static final String PREF = "myPrefs";
    public static final String EMAIL_KEY = "email";
    private static final String NAME_KEY = " name";
    private static final String USER_KEY = "userid";

    /**
     * The string getters return this when a key is absent, so callers compare against it rather
     * than null.
     */
    public static final String PREF_NOT_FOUND="no";

    /**
     * Held only in memory: setTHEME_COLOR replaces this static value for the running process, and
     * nothing saves it to preferences.
     */
    public static String THEME_COLOR="theme";


    public MyPref() {
    }

    public static String getSavedEmail(Context context) {

        return getPref(context).getString(EMAIL_KEY, PREF_NOT_FOUND);
    }

    public static String getSavedUser(Context context) {
        return getPref(context).getString(NAME_KEY, PREF_NOT_FOUND);
    }

    /**
     * Yields 0 when no ID has been stored.
     */
    public static int getSavedUserID(Context context) {
        return getPref(context).getInt(USER_KEY,0);
    }

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    public static void updateUserPref(Context context, String prefEmail, String name, int userID) {
        SharedPreferences.Editor et = getPref(context).edit();
        et.putString(EMAIL_KEY, prefEmail);
        et.putString(NAME_KEY, name);
        et.putInt(USER_KEY, userID);
        // apply writes to disk in the background, but the in-memory values change at once, so an
        // immediate getter call sees them.
        et.apply();

    }

    public static void setTHEME_COLOR(String THEME_COLOR) {
        MyPref.THEME_COLOR = THEME_COLOR;
    }

    public static void clearAll(Context context){

        // Removes every key in the file, so later getters return their defaults.
        context.getSharedPreferences(PREF,Context.MODE_PRIVATE).edit().clear().apply();
    }

}

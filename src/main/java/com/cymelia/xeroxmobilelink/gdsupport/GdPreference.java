/*
 * Static helper over a private preferences store that holds the title, name, type and id of an
 * account. Every accessor first calls initialize, which caches the store on first use, and each
 * save commits synchronously. resetPreference removes all four keys in one commit, and both
 * outcomes of the authorization flow call it.
 */
package com.cymelia.xeroxmobilelink.gdsupport;

import android.content.Context;
import android.content.SharedPreferences;

public class GdPreference {
    private static SharedPreferences preferences;
    private static String PREF_NAME = "gdpref";
    private static final String PREF_ACCOUNT_NAME = "pref_name";
    private static final String PREF_ACCOUNT_TYPE = "pref_type";
    private static final String PREF_ACCOUNT_ID = "pref_id";
    private static final String PREF_ACCOUNT_TITLE = "pref_title";


    private static void initialize(Context context) {
        // The store is cached in a static field from the first context seen, and later calls reuse
        // it whatever context they pass.
        if (preferences == null) {
            preferences = context.getSharedPreferences(PREF_NAME,
                    Context.MODE_PRIVATE);
        }
    }

    public static void saveAccountTitle(Context mContext, String email) {
        initialize(mContext);
        preferences.edit().putString(PREF_ACCOUNT_TITLE, email).commit();
    }

    public static String getAccountTitle(Context mContext) {
        initialize(mContext);
        return preferences.getString(PREF_ACCOUNT_TITLE, null);
    }

    public static void saveAccountName(Context mContext, String email) {
        initialize(mContext);
        preferences.edit().putString(PREF_ACCOUNT_NAME, email).commit();
    }

    public static String getAccountName(Context mContext) {
        initialize(mContext);
        return preferences.getString(PREF_ACCOUNT_NAME, null);
    }

    public static void saveAccountType(Context mContext, String type) {
        initialize(mContext);
        preferences.edit().putString(PREF_ACCOUNT_TYPE, type).commit();
    }

    public static String getAccountType(Context mContext) {
        initialize(mContext);
        return preferences.getString(PREF_ACCOUNT_TYPE, null);
    }

    public static void saveAccountId(Context mContext, String id) {
        initialize(mContext);
        preferences.edit().putString(PREF_ACCOUNT_ID, id).commit();
    }

    public static String getAccountId(Context mContext) {
        initialize(mContext);
        // Unlike the other getters, a missing id yields an empty string rather than null.
        return preferences.getString(PREF_ACCOUNT_ID, "");
    }

    public static void resetPreference(Context mContext){
        initialize(mContext);
        // The removals are batched in one editor so they are applied together in a single commit.
        SharedPreferences.Editor edit = preferences.edit();
        edit.remove(PREF_ACCOUNT_TITLE);
        edit.remove(PREF_ACCOUNT_TYPE);
        edit.remove(PREF_ACCOUNT_NAME);
        edit.remove(PREF_ACCOUNT_ID);
        edit.commit();
    }
}

/*
 * Keeps the rating prompt's persistent state in one private SharedPreferences file. That state is
 * a set of session ids, counters of successful prints and app opens, the saved app version code, a
 * saturation date, a recorded date and three flags: don't-ask-again, rated and feedback-no. Each
 * public method reads or writes its keys through the private store and load helpers. Every store
 * opens its own editor and calls apply, so later reads in the same process see the new value at
 * once. Missing keys read as 0, 0L or false, which callers treat as the starting state.
 */
package com.cymelia.rateus;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class Preferences
{
    /**
     * Key names inside the preferences file; renaming one leaves values already saved under the
     * old name unread.
     */
    private static final String SESSIONIDS = "sessionid";
    private static final String APP_VERSION = "app_version";
    private static final String SUCCESS_PRINT_COUNT = "print_success_count";
    private static final String DONT_SHOW_AGAIN = "do_not_show_again";
    private static final String USER_RATED = "user_rated";
    private static final String SATURATION_DATE = "saturation_date";
    private static final String DATE_RECORDED  = "date_recorded";
    private static final String OPEN_COUNT = "app_open_count";
    private static final String FEEDBACK_NO_BUTTON = "feedback_no_button";

    /**
     * Every instance opens the same named file, so separate Preferences objects share all of these
     * values.
     */
    private final SharedPreferences mPreferences;
    private static final String TAG = Preferences.class.getSimpleName();
    private static final String PREFERENCES_RATE_US = "preferences_rate_us";

    Preferences (Context context)
    {
        mPreferences = context.getSharedPreferences(PREFERENCES_RATE_US, Context.MODE_PRIVATE);
        getAppVerPref();
    }

    /**
     * Adds one id to the stored set and writes the whole set back; adding an id already present
     * leaves the size unchanged.
     */
    void saveSessionId(String sessionId)
    {
        Set<String> recivedSessionId = getSessionId();
        // The set returned by SharedPreferences must not be modified in place
        recivedSessionId = recivedSessionId == null ? new HashSet<String>() : new HashSet<>(recivedSessionId);
        recivedSessionId.add(sessionId);
        Log.d(TAG,"added session id : "+sessionId+" Size : "+recivedSessionId.size());
        store(SESSIONIDS,recivedSessionId);
    }

    /**
     * Returns false only when no set has ever been stored, and true otherwise even if the id was
     * absent. Double quotes are stripped before removal, so the argument "\"a1\"" removes a stored
     * a1.
     */
    boolean removeSessionId(String sessionId)
    {
        Set<String> recivedSessionId = getSessionId();
        if(recivedSessionId != null)
        {
            recivedSessionId = new HashSet<>(recivedSessionId);
            recivedSessionId.remove(sessionId.replaceAll("\"",""));
            Log.d(TAG,"removed session id : "+sessionId+" Size : "+recivedSessionId.size());
            store(SESSIONIDS,recivedSessionId);
            return true;
        }
        return false;
    }

    void setFeedbackNoButton(boolean value)
    {
        store(FEEDBACK_NO_BUTTON, value);
    }

    /**
     * Reads the feedback-no flag straight from the file; false until setFeedbackNoButton(true) has
     * run.
     */
    boolean getFeedbackNoButton()
    {
        return getPreferences().getBoolean(FEEDBACK_NO_BUTTON,false);
    }

    /**
     * Gives null, not an empty set, until the first id is saved, so callers must check for null;
     * the returned set must not be changed in place.
     */
    Set<String> getSessionId()
    {
        return mPreferences.getStringSet(SESSIONIDS, null);
    }

    /**
     * Starts from 0 when the key is missing, so the first call stores 1.
     */
    void incrementPrintCount()
    {
        int count = getPrintCount();
        count += 1;
        store(SUCCESS_PRINT_COUNT, count);
    }

    int getPrintCount()
    {
        return loadInt(SUCCESS_PRINT_COUNT);
    }
    void incrementAppOpenCount()
    {
        int count = getAppOpenCount();
        count += 1;
        store(OPEN_COUNT, count);
    }

    int getAppOpenCount()
    {
        return loadInt(OPEN_COUNT);
    }

    void saveAppVerPref(int value)
    {
        store(APP_VERSION, value);
    }

    /**
     * 0 means no version has been saved yet; RateUs treats that as an upgrade.
     */
    int getAppVerPref()
    {
        return loadInt(APP_VERSION);
    }

    void saveRecordedDate(long value)
    {
        store(DATE_RECORDED, value);
    }

    void saveSaturationDate(long value)
    {
        store(SATURATION_DATE, value);
    }

    /**
     * 0 when unset, which as a time is the epoch and so always lies in the past.
     */
    long getSaturationDate()
    {
        return loadLong(SATURATION_DATE);
    }

    void saveNotShowAgain(boolean value)
    {
        store(DONT_SHOW_AGAIN, value);
    }

    boolean getNotShowAgain()
    {
        return loadBoolean(DONT_SHOW_AGAIN);
    }

    void saveUserRated(boolean value)
    {
        store(USER_RATED, value);
    }

    boolean isUserRated()
    {
        return loadBoolean(USER_RATED);
    }

    /**
     * Resets the rated, don't-ask-again and feedback-no flags, the print count and the recorded
     * date. The open count and the saturation date are kept. Each write is a separate apply, not
     * one combined edit.
     */
    void clearRatingDntAsk()
    {
        store(USER_RATED,false);
        store(DONT_SHOW_AGAIN,false);
        store(SUCCESS_PRINT_COUNT, 0);
        store(DATE_RECORDED, 0L);
        store(FEEDBACK_NO_BUTTON,false);
    }

    /**
     * Zeroes both counters and the recorded date but leaves every flag and the saturation date as
     * they are.
     */
    void clearCounts()
    {
        store(SUCCESS_PRINT_COUNT, 0);
        store(OPEN_COUNT, 0);
        store(DATE_RECORDED, 0L);
    }

    private SharedPreferences.Editor getPreferencesEditor() {
        return mPreferences.edit();
    }

    private SharedPreferences getPreferences() {
        return mPreferences;
    }

    /**
     * The overload is picked by the static type of val, so 0 stores an int and 0L a long. Reading
     * a key with a getter of another type throws ClassCastException, which is why the recorded
     * date is always written as a long.
     */
    private void store(String key, int val) {
        SharedPreferences.Editor edit = getPreferencesEditor();
        edit.putInt(key, val);
        edit.apply();
    }

    private void store(String key, boolean val) {
        SharedPreferences.Editor edit = getPreferencesEditor();
        edit.putBoolean(key, val);
        edit.apply();
    }

    private void store(String key, long val) {
        SharedPreferences.Editor edit = getPreferencesEditor();
        edit.putLong(key, val);
        edit.apply();
    }
    private void store(String key, Set <String> val) {
        SharedPreferences.Editor edit = getPreferencesEditor();
        edit.putStringSet(key, val);
        edit.apply();
    }

    /**
     * Each loader falls back to 0, 0L or false for a missing key.
     */
    private int loadInt(String key) {
        return getPreferences().getInt(key, 0);
    }

    private long loadLong(String key) {
        return getPreferences().getLong(key, 0);
    }

    private boolean loadBoolean(String key) {
        return getPreferences().getBoolean(key, false);
    }

}

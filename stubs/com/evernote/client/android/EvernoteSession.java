// Stand-in for the Evernote Android SDK (com.evernote:android-sdk, not served): the session of the
// Evernote sign-in service. The sign-in service is not rebuilt: authenticate() signs in at once and keeps a
// local session (kept in the app's preferences across restarts); store requests go to the service through
// evernote-api with that session's token. Called members only, plus authenticate() for the login screen.
package com.evernote.client.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.evernote.auth.EvernoteAuth;

import java.util.UUID;

public class EvernoteSession {
    public enum EvernoteService {
        PRODUCTION
    }

    private static final String PREFERENCES = "evernote_session";
    private static final String KEY_TOKEN = "auth_token";
    private static EvernoteSession instance;
    private SharedPreferences preferences;
    private final EvernoteService service;

    private EvernoteSession(Context context, EvernoteService service) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        this.service = service;
    }

    public static synchronized EvernoteSession getInstance(Context context, String consumerKey, String consumerSecret,
                                                           EvernoteService service, boolean supportAppLinkedNotebooks) {
        if (instance == null) {
            instance = new EvernoteSession(context, service);
        }
        // the session is kept in the preferences of the application that asks
        instance.preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        return instance;
    }

    /** Signs the user in (see the top of this file). */
    public void authenticate(Context context) {
        preferences.edit().putString(KEY_TOKEN, "standin:" + UUID.randomUUID()).apply();
    }

    public boolean isLoggedIn() {
        return preferences.getString(KEY_TOKEN, null) != null;
    }

    public void logOut(Context context) throws IllegalStateException {
        if (!isLoggedIn()) {
            throw new IllegalStateException("The session is not logged in");
        }
        preferences.edit().remove(KEY_TOKEN).apply();
    }

    public ClientFactory getClientFactory() {
        return new ClientFactory(new EvernoteAuth(com.evernote.auth.EvernoteService.valueOf(service.name()),
                preferences.getString(KEY_TOKEN, null)));
    }

    public AuthenticationResult getAuthenticationResult() {
        return new AuthenticationResult();
    }

    /** The stand-in's sign-in links no single notebook to the app. */
    public static class AuthenticationResult {
        public boolean isAppLinkedNotebook() {
            return false;
        }
    }
}

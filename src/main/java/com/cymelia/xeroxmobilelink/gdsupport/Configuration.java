/*
 * Loads the sign-in JSON once per live instance and serves its values through getters; each getter
 * gives null for a missing or empty key, and the URI getters parse those strings. getInstance
 * keeps the instance only through a weak reference, so after garbage collection it may be rebuilt
 * and the resource read again. Change detection compares the String hash of the raw JSON text with
 * the hash stored by acceptConfiguration, so hasConfigurationChanged stays true until
 * acceptConfiguration is called.
 */
package com.cymelia.xeroxmobilelink.gdsupport;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.cymelia.xeroxmobilelink.R;

import net.openid.appauth.connectivity.ConnectionBuilder;
import net.openid.appauth.connectivity.DefaultConnectionBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Scanner;

/**
 * The Google Drive sign-in settings (client, endpoints, redirect, scope), read from res/raw/auth_config.json.
 * The last accepted settings are remembered so that a change can discard the saved AuthState.
 */
public class Configuration {

    private static final String PREFS_NAME = "config";
    private static final String KEY_LAST_HASH = "lastHash";

    private static WeakReference<Configuration> sInstance = new WeakReference<>(null);

    private final SharedPreferences mPrefs;
    private final String mConfigJson;
    private final JSONObject mConfig;

    public static Configuration getInstance(Context context) {
        Configuration config = sInstance.get();
        if (config == null) {
            // The application context is used so that the cached instance does not keep a
            // shorter-lived context alive.
            config = new Configuration(context.getApplicationContext());
            sInstance = new WeakReference<>(config);
        }
        return config;
    }

    private Configuration(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        try (InputStream in = context.getResources().openRawResource(R.raw.auth_config);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            // The "\\A" delimiter makes next() return the whole stream as one token. An empty
            // resource gives "", which JSONObject rejects.
            mConfigJson = scanner.hasNext() ? scanner.next() : "";
            mConfig = new JSONObject(mConfigJson);
        } catch (IOException | JSONException e) {
            // The failure is unchecked, so getInstance itself throws for an unreadable or invalid
            // file.
            throw new IllegalStateException("res/raw/auth_config.json cannot be read", e);
        }
    }

    public boolean hasConfigurationChanged() {
        // On first run no hash is stored, so getString returns null, equals is false and the
        // configuration counts as changed.
        return !String.valueOf(mConfigJson.hashCode()).equals(mPrefs.getString(KEY_LAST_HASH, null));
    }

    public void acceptConfiguration() {
        // apply() writes the preference asynchronously, while later reads through the same
        // SharedPreferences already see the new hash.
        mPrefs.edit().putString(KEY_LAST_HASH, String.valueOf(mConfigJson.hashCode())).apply();
    }

    private String get(String key) {
        // optString gives "" for a missing key, and TextUtils.isEmpty turns that into null.
        String value = mConfig.optString(key);
        return TextUtils.isEmpty(value) ? null : value;
    }

    private Uri getUri(String key) {
        String value = get(key);
        return value == null ? null : Uri.parse(value);
    }

    public String getClientId() {
        return get("client_id");
    }

    public String getmClientSecret() {
        return get("client_secret");
    }

    public String getmGrantType() {
        return get("grant_type");
    }

    public String getRedirectUrl() {
        return get("redirect_uri");
    }

    public Uri getRedirectUri() {
        return getUri("redirect_uri");
    }

    public String getScope() {
        return get("authorization_scope");
    }

    public Uri getDiscoveryUri() {
        return getUri("discovery_uri");
    }

    public Uri getAuthEndpointUri() {
        return getUri("authorization_endpoint_uri");
    }

    public Uri getTokenEndpointUri() {
        return getUri("token_endpoint_uri");
    }

    public Uri getRegistrationEndpointUri() {
        return getUri("registration_endpoint_uri");
    }

    public ConnectionBuilder getConnectionBuilder() {
        // Returns the library's shared default builder rather than a configured one.
        return DefaultConnectionBuilder.INSTANCE;
    }
}

/*
 * Keeps one shared AuthState for the app, saved in a private preferences store as a JSON string
 * under a single key. Callers get the manager through getInstance and read the state through
 * getCurrent, which loads it from storage once and then serves the cached object. Changes go
 * through replace or the three update methods, which change the current state in place and then
 * save it before caching it. A lock serializes preference reads and writes, and an atomic
 * reference holds the in-memory copy.
 */
package com.cymelia.xeroxmobilelink.gdsupport;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.RegistrationResponse;
import net.openid.appauth.TokenResponse;

import org.json.JSONException;

/**
 * Holds the current {@link AuthState} instance, loaded from a shared preferences file, and
 * provides thread-safe access and mutation.
 */
public class AuthStateManager {

    private static final String TAG = "AuthStateManager";
    private static final String STORE_NAME = "AuthState";
    private static final String KEY_STATE = "state";

    /**
     * The manager is held only weakly, so it can be collected once no caller keeps it, and the
     * next getInstance then builds a new one that reloads state from storage.
     */
    private static final AtomicReference<WeakReference<AuthStateManager>>
            INSTANCE_REF = new AtomicReference<>(new WeakReference<>(null));
    private final SharedPreferences mPrefs;
    private final ReentrantLock mPrefsLock;
    private final AtomicReference<AuthState> mCurrentAuthState;

    @NonNull
    public static AuthStateManager getInstance(@NonNull Context context) {
        AuthStateManager manager = INSTANCE_REF.get().get();
        if (manager == null) {
            // The application context is used so the manager does not hold on to the calling
            // activity.
            manager = new AuthStateManager(context.getApplicationContext());
            INSTANCE_REF.set(new WeakReference<>(manager));
        }

        return manager;
    }

    private AuthStateManager(Context context) {
        mPrefs = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
        mPrefsLock = new ReentrantLock();
        mCurrentAuthState = new AtomicReference<>();
    }

    @NonNull
    public AuthState getCurrent() {
        if (mCurrentAuthState.get() != null) {
            return mCurrentAuthState.get();
        }

        AuthState state = readState();
        // If two threads load at the same time, only the first to fill the cache succeeds and the
        // other returns the first one's object, so both callers end up with the same cached state.
        if (mCurrentAuthState.compareAndSet(null, state)) {
            return state;
        } else {
            return mCurrentAuthState.get();
        }
    }

    @NonNull
    public AuthState replace(@NonNull AuthState state) {
        // Saving before caching means a failed commit throws IllegalStateException and leaves the
        // cached reference unchanged.
        writeState(state);
        mCurrentAuthState.set(state);
        return state;
    }

    @NonNull
    public AuthState updateAfterAuthorization(
            @Nullable AuthorizationResponse response,
            @Nullable AuthorizationException ex) {
        AuthState current = getCurrent();
        current.update(response, ex);
        return replace(current);
    }

    @NonNull
    public AuthState updateAfterTokenResponse(
            @Nullable TokenResponse response,
            @Nullable AuthorizationException ex) {
        AuthState current = getCurrent();
        current.update(response, ex);
        return replace(current);
    }

    @NonNull
    public AuthState updateAfterRegistration(RegistrationResponse response, AuthorizationException ex) {
        AuthState current = getCurrent();
        // A registration error leaves the state untouched and unsaved, and the exception itself is
        // not recorded.
        if (ex != null) {
            return current;
        }

        current.update(response);
        return replace(current);
    }

    @NonNull
    private AuthState readState() {
        mPrefsLock.lock();
        AuthState state;
        try {
            String currentState = mPrefs.getString(KEY_STATE, null);
            // A missing stored value, as on first run, and JSON that fails to parse both yield a
            // fresh empty AuthState, so this method returns a non-null state either way.
            if (currentState == null) {
                state = new AuthState();
            } else {
                try {
                    state = AuthState.jsonDeserialize(currentState);
                } catch (JSONException ex) {
                    Log.w(TAG, "Failed to deserialize stored auth state - discarding");
                    state = new AuthState();
                }
            }
        } finally {
            mPrefsLock.unlock();
        }

        return state;
    }

    private void writeState(@Nullable AuthState state) {
        mPrefsLock.lock();
        try {
            // Null clears the stored state. commit writes synchronously and returns false on
            // failure, and that false is turned into an exception.
            if (state == null) {
                if (!mPrefs.edit().remove(KEY_STATE).commit()) {
                    throw new IllegalStateException("Failed to write state to shared prefs");
                }
            } else if (!mPrefs.edit().putString(KEY_STATE, state.jsonSerializeString()).commit()) {
                throw new IllegalStateException("Failed to write state to shared prefs");
            }
        } finally {
            mPrefsLock.unlock();
        }
    }

}

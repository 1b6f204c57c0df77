// Stand-in for the Evernote Android SDK (com.evernote:android-sdk, not served): the result callback
// of the asynchronous store clients. Called members only.
package com.evernote.client.android;

public abstract class OnClientCallback<T> {
    public abstract void onSuccess(T data);

    public abstract void onException(Exception exception);
}

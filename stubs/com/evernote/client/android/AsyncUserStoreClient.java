// Stand-in for the Evernote Android SDK (com.evernote:android-sdk, not served): the user store, handed on
// to evernote-api's UserStoreClient. Called members only.
package com.evernote.client.android;

import com.evernote.clients.UserStoreClient;

public class AsyncUserStoreClient {
    private final UserStoreClient client;

    AsyncUserStoreClient(UserStoreClient client) {
        this.client = client;
    }

    /** Blocks: a network call. */
    public boolean isBusinessUser() throws Exception {
        return client.isBusinessUser();
    }
}

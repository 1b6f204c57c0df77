// Stand-in for the Evernote Android SDK (com.evernote:android-sdk, not served): makes the store clients
// of a signed-in session on top of evernote-api's ClientFactory. Called members only.
package com.evernote.client.android;

import com.evernote.auth.EvernoteAuth;
import com.evernote.thrift.transport.TTransportException;

public class ClientFactory {
    private final com.evernote.clients.ClientFactory factory;

    ClientFactory(EvernoteAuth auth) {
        factory = new com.evernote.clients.ClientFactory(auth);
    }

    public AsyncNoteStoreClient createNoteStoreClient() throws TTransportException {
        return new AsyncNoteStoreClient(factory);
    }

    public AsyncBusinessNoteStoreClient createBusinessNoteStoreClient() throws TTransportException {
        return new AsyncBusinessNoteStoreClient(factory);
    }

    public AsyncUserStoreClient createUserStoreClient() throws TTransportException {
        return new AsyncUserStoreClient(factory.createUserStoreClient());
    }
}

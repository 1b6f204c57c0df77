// Stand-in for the Evernote Android SDK (com.evernote:android-sdk, not served): the business note store,
// whose called members block; it hands on to evernote-api's BusinessNoteStoreClient. Called members only.
package com.evernote.client.android;

import com.evernote.clients.BusinessNoteStoreClient;
import com.evernote.edam.type.LinkedNotebook;
import com.evernote.edam.type.Note;

import java.util.List;

public class AsyncBusinessNoteStoreClient {
    private final com.evernote.clients.ClientFactory factory;

    AsyncBusinessNoteStoreClient(com.evernote.clients.ClientFactory factory) {
        this.factory = factory;
    }

    private BusinessNoteStoreClient client() throws Exception {
        return factory.createBusinessNoteStoreClient();
    }

    public List<LinkedNotebook> listNotebooks() throws Exception {
        return client().listNotebooks();
    }

    public Note createNote(Note note, LinkedNotebook linkedNotebook) throws Exception {
        return client().createNote(note, linkedNotebook);
    }
}

// Stand-in for the Evernote Android SDK (com.evernote:android-sdk, not served): runs evernote-api's
// NoteStoreClient off the main thread and hands each result to the main thread. Called members only.
package com.evernote.client.android;

import android.os.Handler;
import android.os.Looper;

import com.evernote.clients.NoteStoreClient;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Notebook;
import com.evernote.edam.type.SharedNotebook;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncNoteStoreClient {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final com.evernote.clients.ClientFactory factory;
    private NoteStoreClient client;

    AsyncNoteStoreClient(com.evernote.clients.ClientFactory factory) {
        this.factory = factory;
    }

    private synchronized NoteStoreClient client() throws Exception {
        if (client == null) {
            client = factory.createNoteStoreClient();
        }
        return client;
    }

    public void listNotebooks(OnClientCallback<List<Notebook>> callback) {
        run(() -> client().listNotebooks(), callback);
    }

    public void listSharedNotebooks(OnClientCallback<List<SharedNotebook>> callback) {
        run(() -> client().listSharedNotebooks(), callback);
    }

    public void getNotebook(String guid, OnClientCallback<Notebook> callback) {
        run(() -> client().getNotebook(guid), callback);
    }

    public void createNote(Note note, OnClientCallback<Note> callback) {
        run(() -> client().createNote(note), callback);
    }

    static <T> void run(Callable<T> call, OnClientCallback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                T result = call.call();
                main.post(() -> callback.onSuccess(result));
            } catch (Exception e) {
                main.post(() -> callback.onException(e));
            }
        });
    }
}

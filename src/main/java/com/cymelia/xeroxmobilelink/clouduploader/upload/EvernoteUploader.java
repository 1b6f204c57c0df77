/*
 * Uploads one local file to Evernote as a new note whose only attachment is that file, and reports
 * the outcome to a CloudIOCallback under the task id given at construction. uploadFile picks the
 * route from folder_type: the personal route builds the note here and sends it through a note
 * store client, while the business route hands the file to EvernoteBusinessUploader. Both routes
 * finish through mNoteCreateCallback, so success and failure are reported the same way. The
 * EvernoteSession is obtained once in the constructor and shared by both routes; failures are
 * reported as AspenErrors.ERROR_TAG followed by a message.
 */
package com.cymelia.xeroxmobilelink.clouduploader.upload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evernote.client.android.EvernoteSession;
import com.evernote.client.android.EvernoteUtil;
import com.evernote.client.android.OnClientCallback;
import com.evernote.client.conn.mobile.FileData;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Resource;
import com.evernote.edam.type.ResourceAttributes;
import com.cymelia.xeroxmobilelink.clouduploader.exceptions.AspenErrors;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Locale;

public class EvernoteUploader {
    /**
     * Only FOLDER_TYPE_PERSONEL is tested: any other value, including 2 or 0, takes the business
     * route in uploadFile.
     */
    public static final int FOLDER_TYPE_PERSONEL = 1;
    public static final int FOLDER_TYPE_BUSINESS = 2;
    EvernoteSession evernoteSession;
    Context context;
    // Set to true to use the app-linked notebooks feature
    private static final boolean SUPPORT_APP_LINKED_NOTEBOOKS = true;
    // Uses the Evernote production service
    private static final EvernoteSession.EvernoteService EVERNOTE_SERVICE = EvernoteSession.EvernoteService.PRODUCTION;
    private static final String LOGTAG = EvernoteUploader.class.getSimpleName();
    private String consumerKey;
    private String consumerSecret;
    private CloudIOCallback callback;
    private int taskId;
    /**
     * Starts as personal; only the six-argument constructor can change it.
     */
    private int folder_type = FOLDER_TYPE_PERSONEL;

    public EvernoteUploader(Context context, CloudIOCallback callback,
                            int taskId, String consumerKey, String consumerSecret) {
        this.context = context;
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.callback = callback;
        this.taskId = taskId;
        evernoteSession = EvernoteSession.getInstance(context, consumerKey, consumerSecret,
                EVERNOTE_SERVICE, SUPPORT_APP_LINKED_NOTEBOOKS);
    }

    /**
     * Unlike the first constructor, this one does not store consumerKey or consumerSecret in the
     * fields; they are only passed to EvernoteSession.getInstance.
     */
    public EvernoteUploader(Context context, CloudIOCallback callback, int taskId,
                            int folder_type, String consumerKey, String consumerSecret) {
        this.context = context;
        this.callback = callback;
        this.taskId = taskId;
        this.folder_type = folder_type;
        evernoteSession = EvernoteSession.getInstance(context, consumerKey, consumerSecret,
                EVERNOTE_SERVICE, SUPPORT_APP_LINKED_NOTEBOOKS);
    }

    public void uploadFile(File file, String notebookGuid) {
        if (folder_type == FOLDER_TYPE_PERSONEL) {
            uploadFilePersonalFolder(file, notebookGuid);
        } else {
            EvernoteBusinessUploader businessUploader = new EvernoteBusinessUploader(this,
                    evernoteSession, notebookGuid, file);
            // Sharing the same callback makes a business upload report completion or failure under
            // the same taskId as a personal one.
            businessUploader.setmNoteCreateCallback(mNoteCreateCallback);
            businessUploader.saveProcess();
        }
    }

    public void uploadFilePersonalFolder(File file, String notebookGuid) {
        // Checked before the file is opened, so an expired session fails at once with "Session
        // Expired" and nothing is read or sent.
        if (!evernoteSession.isLoggedIn()) {
            callback.fileTransferFailedWithError(taskId, AspenErrors.ERROR_TAG + "Session Expired");
        } else {
            String filePath = file.getAbsolutePath();
            try {
                // The stream is read through only to compute the hash; FileData gets that hash
                // plus a File for the content itself.
                InputStream in = new BufferedInputStream(new FileInputStream(filePath));
                FileData data = new FileData(EvernoteUtil.hash(in),
                        new File(filePath));
                in.close();
                // Create a new Resource
                Resource resource = new Resource();
                resource.setData(data);
                String fileName = file.getName();
                // Locale.US keeps the extension match independent of the device locale; only the
                // MIME choice uses this lowercased copy.
                String lowerName = fileName.toLowerCase(Locale.US);

                // The MIME type is chosen from the final extension, ignoring case. A name with
                // none of these extensions leaves the MIME type unset.
                if (lowerName.endsWith(".pdf")) {
                    resource.setMime("application/pdf");
                } else if (lowerName.endsWith(".jpg") || lowerName.endsWith(".jpeg")) {
                    resource.setMime("image/jpeg");
                }else if (lowerName.endsWith(".png")) {
                    resource.setMime("image/png");
                }else if (lowerName.endsWith(".gif")) {
                    resource.setMime("image/gif");
                }

                ResourceAttributes attributes = new ResourceAttributes();
                // The attachment name and the note title keep the original case, so "Scan.PDF" is
                // titled "Scan.PDF" while its MIME type comes from "scan.pdf".
                attributes.setFileName(file.getName());
                resource.setAttributes(attributes);

                // Now, create a note that has this resource in the body of the note.
                Note note = new Note();

                note.setTitle(fileName);

                // Add resource to note
                note.addToResources(resource);

                // ENML body that embeds the resource
                String noteBody = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                        "<!DOCTYPE en-note SYSTEM \"http://xml.evernote.com/pub/enml2.dtd\">";

                // The media tag is built only after the data and MIME type are set on the
                // resource, so it can refer to them.
                noteBody += "<en-note>" + EvernoteUtil.createEnMediaTag(resource) + "</en-note>";
                note.setContent(noteBody);
                // For an app-linked notebook session no note is created.
                if (evernoteSession.getAuthenticationResult().isAppLinkedNotebook()) {
                    callback.fileTransferFailedWithError(taskId,
                            AspenErrors.ERROR_TAG + "App-linked notebook");
                } else {
                    // A null or empty GUID leaves the note with no notebook GUID set.
                    if (!TextUtils.isEmpty(notebookGuid))
                        note.setNotebookGuid(notebookGuid);
                    // The call is asynchronous: this method returns before the note is saved, and
                    // the result arrives later in mNoteCreateCallback.
                    evernoteSession.getClientFactory().
                            createNoteStoreClient().createNote(note, mNoteCreateCallback);
                }
            } catch (Exception e) {
                // Any failure while reading, hashing or building the note ends here. A null
                // exception message is appended as the text "null".
                Log.e(LOGTAG, "Error creating notestore", e);
                callback.fileTransferFailedWithError(taskId,
                        AspenErrors.ERROR_TAG + e.getMessage());
            }
        }
    }

    /**
     * Shared by the personal route and EvernoteBusinessUploader: onSuccess marks the task
     * complete, and onException reports the exception message as a failure.
     */
    private OnClientCallback<Note> mNoteCreateCallback = new OnClientCallback<Note>() {
        @Override
        public void onSuccess(Note data) {
            callback.fileUploadCompletedForTaskID(taskId);
        }

        @Override
        public void onException(Exception exception) {
            Log.e(LOGTAG, "Error saving note", exception);
            callback.fileTransferFailedWithError(taskId, AspenErrors.ERROR_TAG
                    + exception.getMessage());
        }
    };
}

package com.cymelia.xeroxmobilelink.clouduploader.upload;

import android.util.Log;

import java.io.IOException;

/**
 * Main upload class for simple http request to Onedrive cloud service.
 * The file content is sent with a PUT request.
 *
 */
public abstract class OneDriveUploaderSimple extends NormalHttpUploadRequest {

    private static final String BASE_UPLOAD_URL = "https://api.onedrive.com/v1.0/drive/items";
    private String TAG = "[" + getClass().getSimpleName() + "]";

    /**
     * Constructor of {@link OneDriveUploaderSimple} class.
     *
     * @param fileName Name of the uploaded file.
     * @param folderID A id of destination folder.
     * @param accessToken A value for the OAuth 2.0 access token previously acquired.
     * @throws IOException Problem creating stream.
     */

    public OneDriveUploaderSimple(final String fileName, final String folderID, final String accessToken) throws IOException {

        // folderID is appended directly after "items", and fileName, an encoded path, comes with
        // its leading "/". conflictBehavior=rename keeps an existing file with the same name.
        super(BASE_UPLOAD_URL +folderID+"/children"+fileName+"/content?access_token="+accessToken+"&@name.conflictBehavior=rename", "PUT" );

        // The access token is left out of the log
        Log.d("UploadDebug", BASE_UPLOAD_URL +folderID+"/children"+fileName+"/content?&@name.conflictBehavior=rename");
        // Opening the stream here connects, so no request header can be added after construction.
        openStream();
    }

    protected String getOneDriveResults() throws IOException {
        return getResults();
    }

    protected void executeUpload() {
        super.execute();
    }
}

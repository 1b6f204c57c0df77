package com.cymelia.xeroxmobilelink.clouduploader.upload;

import java.io.IOException;

/**
 * Main upload class for simple http request to Onedrive cloud service through the Live SDK API.
 * The file content is sent with a PUT request.
 *
 */
public abstract class OneDriveUploaderSimpleLiveSDK extends NormalHttpUploadRequest {

    private static final String BASE_UPLOAD_URL = "https://apis.live.net/v5.0";
    private String TAG = "[" + getClass().getSimpleName() + "]";


    /**
     * flag is not used.
     */
    public OneDriveUploaderSimpleLiveSDK(final String fileName,final String folderID, final String accessToken, final int flag) throws IOException {

        // folderID must start with "/" because nothing separates it from "v5.0". overwrite=false
        // keeps an existing file with the same name.
        super(BASE_UPLOAD_URL +folderID+"/files/"+fileName+"?access_token="+accessToken+"&overwrite=false", "PUT");
        openStream();
    }

    protected String getOneDriveResults() throws IOException {
        return getResults();
    }

    protected void executeUpload() {
        super.execute();
    }
}

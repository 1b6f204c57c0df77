package com.cymelia.xeroxmobilelink.clouduploader.upload;

import java.io.IOException;
import java.net.URLConnection;

/**
 * Main upload class for Onedrive cloud service.
 * This class is used to handle the Live SDK upload API of Onedrive.
 *
 */
public abstract class OneDriveUploaderLiveSDK extends MultipartRequest {

    private static final String BASE_UPLOAD_URL = "https://apis.live.net/v5.0";
    private String TAG = "[" + getClass().getSimpleName() + "]";

    /**
     * Constructor of {@link OneDriveUploaderLiveSDK} class.
     *
     * @param folderID A id of destination folder.
     * @param accessToken A value for the OAuth 2.0 access token previously acquired.
     * @throws IOException Problem creating stream.
     */

    public OneDriveUploaderLiveSDK(final String folderID, final String accessToken) throws IOException {
        // folderID is appended straight after "v5.0" with no separator, so it must begin with "/".
        // For example, "/abc" gives ".../v5.0/abc/files?access_token=...".
        super(BASE_UPLOAD_URL+folderID+"/files?access_token="+accessToken, "POST");
        // The stream is opened in the constructor, before uploadFile adds any part.
        openStream("multipart/form-data");
    }

    /**
     * Upload {@paramref filePath} file.
     *
     * @param filePath A file name used for the uploaded file.
     * @throws IOException Problem creating content disposition.
     */

    protected void uploadFile(final String filePath) throws IOException {
        // This produces a header like: Content-Disposition: form-data; name="file";
        // filename="a.pdf". guessContentTypeFromName returns null for unknown extensions, in
        // which case "application/octet-stream" is sent.
        String contentType = URLConnection.guessContentTypeFromName(filePath);
        if (contentType == null) {
            contentType = "application/octet-stream";
        }
        addFilePart(
                "Content-Disposition: form-data; name=" +
                        '\"'+"file"+'\"'+ "; " +
                        "filename="+'\"'+filePath+'\"',
                "Content-Type: " +
                        contentType);
    }

    /**
     * Get a server response.
     *
     * @return Response body.
     * @throws IOException Problem making response stream.
     */

    protected String getOnedriveResults() throws IOException {
        return getResults();
    }

    /**
     * Execute the upload request.
     */

    @Override
    protected void execute() {
        super.execute();
    }
}

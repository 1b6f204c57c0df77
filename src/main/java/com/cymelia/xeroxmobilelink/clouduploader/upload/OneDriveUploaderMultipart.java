package com.cymelia.xeroxmobilelink.clouduploader.upload;

import java.io.IOException;
import java.net.URLConnection;

/**
 * Main upload class for Onedrive cloud service.
 * This class is used to handle the multipart upload API of Onedrive.
 *
 */
public abstract class OneDriveUploaderMultipart extends MultipartRequest {

    private static final String BASE_UPLOAD_URL = "https://api.onedrive.com/v1.0/drive/items";
    private String TAG = "[" + getClass().getSimpleName() + "]";

    /**
     * Constructor of {@link OneDriveUploaderMultipart} class.
     *
     * @param folderID A id of destination folder.
     * @param accessToken A value for the OAuth 2.0 access token previously acquired.
     * @throws IOException Problem creating stream.
     */

    public OneDriveUploaderMultipart(final String folderID, final String accessToken) throws IOException {
        // folderID is appended directly after "items", as in OneDriveUploaderSimple.
        super(BASE_UPLOAD_URL +folderID+"/children?access_token="+accessToken, "POST");
        openStream("multipart/related");
    }

    /**
     * Upload {@paramref filePath} file.
     *
     * @param filePath A file name used for the uploaded file.
     * @throws IOException Problem creating content disposition.
     */

    protected void uploadFile(final String filePath) throws IOException {

        // The metadata part must come first. Its "cid:content" source points to the part whose
        // Content-ID is <content>, so the two IDs must stay in step. "rename" makes a name clash
        // produce a new name instead of a failure.
        addFormPart("{ \"name\": "+'\"'+filePath.replace("\\", "\\\\").replace("\"", "\\\"")+'\"'+
                ", \"file\": {}, \"@content.sourceUrl\": \"cid:content\", \"@name.conflictBehavior\": \"rename\" }" ,
                "Content-ID: <metadata>",
                "Content-Type: application/json");

        // For an unknown extension, "application/octet-stream" is sent.
        String contentType = URLConnection.guessContentTypeFromName(filePath);
        addFilePart("Content-ID: <content>",
                "Content-Type: " +
                        (contentType != null ? contentType : "application/octet-stream"));

    }

    /**
     * Get a server response.
     *
     * @return Response body.
     * @throws IOException Problem making response stream.
     */

    protected String getOneDriveResults() throws IOException {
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

package com.cymelia.xeroxmobilelink.clouduploader.upload;

import android.util.Log;

import java.io.IOException;
import java.net.URLConnection;

/**
 * The Class for uploading files using BOX APIs.
 */
public abstract class BoxUploader extends MultipartRequest {

    private static final String BASE_UPLOAD_URL =
            "https://upload.box.com/api/2.0/files/content";

    /**
     * This tag holds the full class name; TAG holds the simple class name.
     */
    private static final String LOG_TAG = BoxUploader.class.getName();

    private String TAG = "[" + getClass().getSimpleName() + "]";

    /**
     * Instantiates a new BoxUploader client.
     *
     * @param accessToken
     *            the access token
     * @throws IOException
     *             the IO exception
     */
    public BoxUploader(String accessToken) throws IOException {
        super(BASE_UPLOAD_URL, "POST", accessToken);
        Log.d(TAG, "b4 openstream in BoxUploader -base url="+BASE_UPLOAD_URL);
        // The multipart stream is opened in the constructor, so it is already open when uploadFile
        // adds parts.
        openStream("multipart/form-data");

    }

    /**
     * Uploads the selected file.
     *
     * @param folderId
     *                The unique id of the folder that you want to upload the file to.
     * @param fileName
     *                The name of the file to be uploaded.
     * @throws IOException
     *             the IO exception             
     */
    protected void uploadFile(String folderId, String fileName) throws IOException {
        Log.d(LOG_TAG, "parent id=" + folderId);
        String jsonBody =
        "{\"name\":\"" + escapeJson(fileName) + "\",\"parent\":{\"id\":\"" + folderId + "\"}}";
        // Parts are written in the order added: the attributes JSON with the name and parent id
        // first, then the file.
        addFormPart(jsonBody, "Content-Disposition: form-data; name=\"attributes\"");
        // guessContentTypeFromName returns null for an unrecognised extension, so a generic
        // binary type is sent then.
        String contentType = URLConnection.guessContentTypeFromName(fileName);
        if (contentType == null) {
            contentType = "application/octet-stream";
        }
        addFilePart("Content-Disposition: form-data; name=\"file\"; filename="
                        + "\"" + fileName + "\"", "Content-Type: " +
                contentType);
    }

    /**
     * Retrieves the results of the upload.
     *
     * @return the results of the upload.
     * @throws IOException
     *             the IO exception             
     */
    protected String getBoxResults() throws IOException {
        return getResults();
    }

    private static String escapeJson(String value) {
        return value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /*
     * @see
     * com.cymelia.xeroxmobilelink.clouduploader.upload.MultipartRequest#execute
     * ()
     */
    @Override
    protected void execute() {
        super.execute();
    }

}

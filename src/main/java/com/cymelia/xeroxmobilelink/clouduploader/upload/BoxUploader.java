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
     * getClass() is applied to the String name, so this tag is "java.lang.String"; TAG holds the
     * class name.
     */
    private static final String LOG_TAG = BoxUploader.class.getName().getClass()
            .getName();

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
        "{\"name\":\"" + fileName + "\",\"parent\":{\"id\":\"" + folderId + "\"}}";
        // Parts are written in the order added: the attributes JSON with the name and parent id
        // first, then the file.
        addFormPart(jsonBody, "Content-Disposition: form-data; name=\"attributes\"");
        // guessContentTypeFromName returns null for an unrecognised extension, which gives the
        // header "Content-Type: null".
        addFilePart("Content-Disposition: form-data; name=\"file\"; filename="
                        + "\"" + fileName + "\"", "Content-Type: " +
                URLConnection.guessContentTypeFromName(fileName));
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

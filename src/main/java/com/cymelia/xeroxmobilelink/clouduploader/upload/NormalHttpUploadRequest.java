package com.cymelia.xeroxmobilelink.clouduploader.upload;

import android.util.Log;

import com.cymelia.xeroxmobilelink.clouduploader.utils.NoSSLv3Factory;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Abstract base HTTP request class.
 * This class is for simple HTTP upload request.<br>
 * Simple HTTP request: The request body is simple file content.
 *
 */
abstract class NormalHttpUploadRequest {

    private String TAG = "[" + NormalHttpUploadRequest.class.getSimpleName() + "]";
    private OutputStream outputStreamRef;

    public static final String HTTP_POST ="POST";
    public static final String HTTP_PUT ="PUT";

    private HttpURLConnection httpURLConnection;

    static {
        // This static block runs once, when the class first loads. It replaces the process-wide
        // default socket factory, so it affects every HttpsURLConnection in the app, not only the
        // ones created here.
        HttpsURLConnection.setDefaultSSLSocketFactory(new NoSSLv3Factory());
    }

    /**
     * Constructor of NormalHttpUploadRequest class.
     * It creates HttpURLConnection object.
     *
     * @param requestURL RestAPI URL that is used to make HTTP request.
     * @param reuestType Tells request type.
     * @throws IOException When opening connection.
     */

    protected NormalHttpUploadRequest(final String requestURL,final String reuestType) throws IOException  {
        Log.v(TAG, "Creating NormalHttpUploadRequest instance.");

        final URL url = new URL(requestURL);
        // openConnection does not connect yet. The method and streaming mode must be set before
        // any stream or response is requested, because these setters fail once the connection is
        // made.
        httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setRequestMethod(reuestType);
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setDoInput(true);
        // A chunk length of 0 selects the default chunk size. The body is sent as it is written,
        // so it is never held whole in memory and no Content-Length is needed.
        httpURLConnection.setChunkedStreamingMode(0);

        Log.v(TAG, "Created NormalHttpUploadRequest instance.");
    }

    /**
     * Open an output stream for file data.
     *
     * @throws IOException When creating stream.
     */

    protected void openStream() throws IOException {
        // Getting the output stream opens the connection. Call addHeader before this, because
        // setRequestProperty throws IllegalStateException once connected.
        outputStreamRef = new BufferedOutputStream(httpURLConnection.getOutputStream());
    }

    /**
     * Get HttpURLConnection object.
     *
     * @return Connection object.
     */

    protected HttpURLConnection getHttpURLConnectionObject() {
        return httpURLConnection;
    }

    /**
     * Add headers to the httpURLConnection object to configure the request.
     *
     * @param headers Headers in Map object that has key-value pairs form.
     */

    protected void addHeader(final Map<String,String> headers) {
        // A null map is logged and ignored. A repeated key replaces the value set earlier.
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        } else {
            Log.d(TAG, "Null headers");
        }
    }


    /**
     * Execute the request.
     * You need to write data to stream before you execute.
     */

    protected void execute() {
        try {
            // If openStream was never called, the subclass receives a null stream here.
            writeToStream(outputStreamRef);
            if (outputStreamRef != null) {
                // Closing flushes the buffer and ends the chunked body. The server does not see a
                // complete request until then.
                outputStreamRef.close();
            } else {
                Log.d(TAG, "outputStreamRef: Null Stream");
            }
        } catch(final IOException ioe) {
            // Write failures are printed and swallowed. The caller learns of them only from the
            // response code.
            ioe.printStackTrace();
        }
    }

    /**
     * Get the response code of HTTP request.
     *
     * @return Response code. i.e., 200, 404, 500, etc..
     * @throws IOException When connecting.
     */

    protected int getResponseCode() throws IOException{
        return httpURLConnection.getResponseCode();
    }

    /**
     * Get the response message of HTTP request.
     * This returns the message received, if the request is fail.
     *
     * @return Response messag. i.e., "File uploaded", "Internal server error", etc..
     * @throws IOException When connecting.
     */

    protected String getResponseMessage() throws IOException {
        return httpURLConnection.getResponseMessage();
    }

    /**
     * Get the response data though buffered reader stream.
     * The response may has JSON objects.
     *
     * @return Response message when success<br>
     * Empty string when fail in upload.
     * @throws IOException When connecting of reading string.
     */

    protected String getResults() throws IOException {
        String line;
        StringBuilder sb = new StringBuilder();
        // This sends any unsent request data and blocks until the reply arrives.
        final int responseCode = httpURLConnection.getResponseCode();
        Log.d(TAG, "Status: " + responseCode);
        Log.d(TAG, "Response Message: " + httpURLConnection.getResponseMessage());

        // Only 200 and 201 read the body and disconnect here. Any other code returns an empty
        // string and leaves disconnecting to disconnectRequest.
        if (responseCode == HttpURLConnection.HTTP_CREATED || responseCode == HttpURLConnection.HTTP_OK) {
            getResultStatus(responseCode, null);
            final BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(httpURLConnection.getInputStream()));
            while ((line = bufferedReader.readLine()) != null) {
                // Lines are joined without separators.
                sb.append(line);
            }
            System.out.println("Response: " + sb);
            bufferedReader.close();
            httpURLConnection.disconnect();
        } else {
            getResultStatus(responseCode, httpURLConnection.getResponseMessage());
        }
        return sb.toString();
    }

    /**
     * Disconnect connection.
     * Always call this function to finish the process or connection close automatically.
     */

    protected void disconnectRequest() {
        httpURLConnection.disconnect();
    }

    /**
     * Abstract method called after finish uploading file.
     *
     * @param responseCode Response code of the request. i.e., 200, 404, 500, etc..
     * @param responseMessage Response message when the request is invalid. i.e., "OK", "Internal server error", etc..
     */

    protected abstract void getResultStatus(int responseCode, String responseMessage);

    /**
     * Abstract method used to write data to output stream.
     *
     * @param ost Output stream to write the file in.
     * @throws IOException When writing or closing stream.
     */

    protected abstract void writeToStream(final OutputStream ost) throws IOException;
}

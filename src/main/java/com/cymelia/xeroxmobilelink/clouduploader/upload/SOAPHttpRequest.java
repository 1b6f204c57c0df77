package com.cymelia.xeroxmobilelink.clouduploader.upload;

import android.util.Log;

import com.cymelia.xeroxmobilelink.clouduploader.utils.NoSSLv3Factory;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

/**
 * Abstract base HTTP request class.
 * This class is for SOAP upload request sent with POST.
 *
 */
public abstract class SOAPHttpRequest {

    private String TAG = "[" + SOAPHttpRequest.class.getSimpleName() + "]";
    private PrintWriter printWriter;
    private OutputStream outputStreamRef;
    private URL url = null;
    private BufferedReader reader = null;
    private IOException readError = null;

    String baseURL;

    private HttpURLConnection httpURLConnection;

    static {
        // This installs the same kind of process-wide default factory as NormalHttpUploadRequest.
        // Whichever class loads last sets the instance that is used.
        HttpsURLConnection.setDefaultSSLSocketFactory(new NoSSLv3Factory());
    }

    /**
     * Constructor of SOAPHttpRequest class.
     * It creates HttpURLConnection object.
     *
     * @param requestURL   URL that is used to make HTTP request.
     * @throws IOException When opening connection.
     */

    SOAPHttpRequest(final String requestURL) throws IOException {

        this.baseURL = requestURL;

        url = new URL(baseURL);
        httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setDoInput(true);
        httpURLConnection.setChunkedStreamingMode(0);
        // Redirects are not followed. A 3xx comes back as the response code and reaches
        // getResultStatus with its own message.
        httpURLConnection.setInstanceFollowRedirects(false);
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
     * Open an output stream for file data.
     *
     * @throws IOException When creating stream.
     */

    protected void openStream() throws IOException, SSLHandshakeException {

        // This connects explicitly. Every addHeader call must happen before openStream, or
        // setRequestProperty throws IllegalStateException.
        httpURLConnection.connect();

        outputStreamRef = new BufferedOutputStream(httpURLConnection.getOutputStream());

    }

    /**
     * Add headers to the httpURLConnection object to configure the request.
     *
     * @param headers Headers in Map object that has key-value pairs form.
     */

    protected void addHeaders(Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        } else {
            Log.d(TAG, "Null headers");
        }
    }

    protected void addHeader(String key, String value) {
        // A repeated key replaces the value set earlier.
        httpURLConnection.setRequestProperty(key, value);
    }

    /**
     * Get the response code of HTTP request.
     *
     * @return Response code. i.e., 200, 404, 500, etc..
     * @throws IOException When connecting.
     */

    protected int getResponseCode() throws IOException {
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
     * Get the response data and report the upload status parsed from the SOAP response.
     *
     * @return Response body when the request returned 200<br>
     * Empty string otherwise.
     * @throws IOException When connecting of reading string.
     */

    protected String getResults() throws IOException {
        final int responseCode = httpURLConnection.getResponseCode();
        Log.d(TAG, "Status: " + responseCode);
        Log.d(TAG, "Response Message: " + httpURLConnection.getResponseMessage());
        String response = "";
        // A 200 alone does not mean success. The outcome is taken from the ErrorCode in the SOAP
        // body, and any other status is passed on with an empty return value.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            response = readAsString(httpURLConnection.getInputStream());
            if (readError != null) {
                throw readError;
            }
            System.out.println("Response: " + response);
            if (response.contains("ErrorCode=\"Success\"")) {
                getResultStatus(HttpURLConnection.HTTP_OK, "OK");
            }
            else if((response.contains("ErrorMessage=\"This site has exceeded its maximum file storage limit."))&& (response.contains("ErrorCode=\"Unknown\""))) {
                getResultStatus(HttpURLConnection.HTTP_INTERNAL_ERROR, "This site has exceeded its maximum file storage limit.");
            }
            else if (response.contains("ErrorCode=\"Unknown\"")) {
                getResultStatus(HttpURLConnection.HTTP_INTERNAL_ERROR, "Invalid destination folder.");
            }
            else {
                getResultStatus(HttpURLConnection.HTTP_INTERNAL_ERROR, "Invalid destination folder.");
            }
        } else {
            getResultStatus(responseCode, httpURLConnection.getResponseMessage());
        }
        return response;
    }


    /**
     * Disconnect connection.
     * Always call this function to finish the process or connection close automatically.
     */

    protected void disconnectRequest() {
        httpURLConnection.disconnect();
        Log.v(TAG, "Connection disconnected.");
    }

    /**
     * Abstract method called after finish uploading file.
     *
     * @param responseCode Response code of the request. i.e., 200, 404, 500, etc..
     * @param responseMessage Response message when the request is invalid. i.e., "OK", "Internal server error", etc..
     */

    protected abstract void getResultStatus(int responseCode, String responseMessage);

    /**
     * This is null until openStream succeeds.
     */
    protected OutputStream getOutputStreamRef() {
        return outputStreamRef;
    }

    /**
     * Read the whole stream as UTF-8 text, then close it and disconnect.
     *
     * @param inputStream Stream to read.
     * @return Read text without line breaks.
     */


    public String readAsString(InputStream inputStream) {
        // On a read error, whatever was read so far is returned, the error is kept for getResults,
        // and the stream and connection are closed. Lines are joined without separators.
        StringBuilder sb = new StringBuilder();
        readError = null;
        try {


            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String res = br.readLine();
            while (res != null) {
                sb.append(res);
                res = br.readLine();
            }
            br.close();
            inputStream.close();
            // Disconnecting here ends the connection. Later calls on it must not expect a live
            // connection.
            httpURLConnection.disconnect();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            readError = e;
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
            httpURLConnection.disconnect();
        }
        return sb.toString();
    }


}

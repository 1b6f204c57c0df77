package com.cymelia.xeroxmobilelink.clouduploader.upload;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Writes a multipart body straight to the connection. Calls must follow the order openStream,
 * addFormPart, addFilePart, execute, and then getResults.
 */
abstract class MultipartRequest {

	/**
	 * 1024 * 1024 * 100 = 104,857,600 bytes.
	 */
	private int MAX_STREAM_SIZE = 1024 * 1024 * 100;
	/**
	 * The current time in milliseconds makes the boundary differ between requests. The boundary
	 * must never appear inside any part's content.
	 */
	private final String BOUNDARY = "----" + System.currentTimeMillis() + "xeroxMobileLinkRequestHeaderBoundry";
	private final String LINE_BREAK = "\r\n";
	private String TAG = "[" + MultipartRequest.class.getSimpleName() + "]";
	private String CONTENT_TYPE = "Content-Type";
	private String AUTH = "Authorization";
	private String BEARER = "Bearer ";

	public static final String HTTP_GET = "GET";
	public static final String HTTP_POST = "POST";

	private HttpURLConnection httpURLConnection;
	private PrintWriter printWriter;
	private OutputStream outputStreamRef;

	/**
	 * Creates {@link MultipartRequest} object.
	 * 
	 * @param requestURL
	 *            Upload URL of the server.
	 * 
	 * @throws IOException
	 */
	protected MultipartRequest(String requestURL, String HTTP_Method) throws IOException {
		Log.v(TAG, "Creating Multipart instance.");
		URL url = new URL(requestURL);
		httpURLConnection =  (HttpURLConnection) url.openConnection();
		httpURLConnection.setRequestMethod(HTTP_Method);
		httpURLConnection.setDoOutput(true);
		httpURLConnection.setDoInput(true);
		Log.v(TAG, "Created Multipart instance.");
	}

	/**
	 * Creates {@link MultipartRequest} object.
	 * 
	 * @param requestURL
	 *            Upload URL of the server.
	 * @param accessToken
	 *            Access token for making HTTP Request to Google Drive Service.
	 * @throws IOException
	 */
	protected MultipartRequest(String requestURL, String HTTP_Method, String accessToken) throws IOException {
		Log.v(TAG, "Creating Multipart instance.");
		URL url = new URL(requestURL);
		httpURLConnection = (HttpURLConnection) url.openConnection();
		httpURLConnection.setRequestMethod(HTTP_Method);
		httpURLConnection.setDoOutput(true);
		httpURLConnection.setDoInput(true);
		// A chunk length of 0 selects the default chunk size. The body length need not be known up
		// front or buffered in memory.
		httpURLConnection.setChunkedStreamingMode(0);
		httpURLConnection.setRequestProperty(AUTH, BEARER + accessToken);
	}

	/**
	 * Adds header and open stream to the server.
	 */
	protected void openStream(String contentType) throws IOException {
		// PrintWriter to send string data, and outputStreamRef to send bytes
		// data
		httpURLConnection.setRequestProperty(CONTENT_TYPE, contentType + "; boundary=" + BOUNDARY);
		httpURLConnection.setRequestProperty("Connection", "keep-alive");

		// Request properties cannot be set after connect, so addHeader must be called before
		// openStream.
		httpURLConnection.connect();
		outputStreamRef = new BufferedOutputStream(httpURLConnection.getOutputStream());
		 // Autoflush acts only on println, printf and format, not on append. That is why each part
		 // flushes explicitly.
		 printWriter = new PrintWriter(new OutputStreamWriter(outputStreamRef, "UTF-8"), true);
	}

	protected HttpURLConnection getHttpURLConnectionObject(){
		return httpURLConnection;
	}
	
	/**
	 * Sets the given headers on the request.
	 * 
	 * @param headers
	 *            header names mapped to their values.
	 */
	protected void addHeader(Map<String, String> headers) {
		if (headers != null) {
			for (Map.Entry<String, String> item : headers.entrySet()) {
				httpURLConnection.setRequestProperty(item.getKey(), item.getValue());
			}
		} else {
			Log.d(TAG, "Null headers");
		}
	}

	/**
	 * Add a form part to server along with uploaded file.
	 * 
	 * @param entity
	 *            body of the form part.
	 * @param headers
	 *            header lines of the form part.
	 */
	protected void addFormPart(String entity, String... headers) {
		Log.v(TAG, "Adding form part..");
		// Part layout: "--" + boundary, header lines, a blank line, then the body.
		printWriter.append("--" + BOUNDARY);
		printWriter.append(LINE_BREAK);

		for (String header : headers) {
			printWriter.append(header).append(LINE_BREAK);
		}

		printWriter.append(LINE_BREAK);
		printWriter.append(entity).append(LINE_BREAK);
		printWriter.flush();
	}

	/**
	 * Add the file part to the request; its content is written by
	 * {@link #writeToStream(OutputStream)}.
	 * 
	 * @param headers
	 *            header lines of the file part.
	 * @throws IOException
	 */
	protected void addFilePart(String... headers) throws IOException {
		Log.v(TAG, "Adding file part..");
		printWriter.append(LINE_BREAK);
		printWriter.append("--" + BOUNDARY);
		printWriter.append(LINE_BREAK);

		for (String header : headers) {
			printWriter.append(header).append(LINE_BREAK);
		}
		printWriter.append(LINE_BREAK);
		// The flush pushes the header text into outputStreamRef before writeToStream adds raw
		// bytes to the same buffered stream.
		printWriter.flush();
		// The subclass must leave the stream open, because execute still writes the closing
		// boundary.
		writeToStream(outputStreamRef);
	}

	protected void execute() {
		printWriter.append(LINE_BREAK);
		// The closing delimiter "--boundary--" ends the body. Nothing may be written after it.
		printWriter.append("--" + BOUNDARY + "--");
		printWriter.append(LINE_BREAK);
		printWriter.append(LINE_BREAK);
		printWriter.flush();
		// Closing printWriter also closes outputStreamRef through the writer chain.
		printWriter.close();
		Log.v(TAG, "Completed uploading.");
		Log.v(TAG, "Waiting for response from server.");
		try {
			if (outputStreamRef != null) {
				outputStreamRef.close();
			} else {
				Log.d(TAG, "outputStreamRef: Null Stream");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	protected int getResponseCode() throws IOException{
		return httpURLConnection.getResponseCode();
	}
	protected String getResponseMessage() throws IOException{
		return httpURLConnection.getResponseMessage();
	}
	/**
	 * Returns the response string from server after successful request.
	 * 
	 * @returns Response string from server.
	 * @throws IOException
	 */
	protected String getResults() throws IOException {
		StringBuilder response = new StringBuilder();

		int status = httpURLConnection.getResponseCode();
		Log.d(TAG, "Status: " + status);
		Log.d(TAG, "Response Message: " + httpURLConnection.getResponseMessage());

		// Only 201 Created has its body read and the connection disconnected. Any other status
		// returns "" and passes the status and message to getResultStatus.
		if (status == HttpURLConnection.HTTP_CREATED) {
			this.getResultStatus(HttpURLConnection.HTTP_CREATED, null);
			BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				response.append(line);
			}
			System.out.println("Response: " + response);
			reader.close();
			httpURLConnection.disconnect();

		} else {
			getResultStatus(status, httpURLConnection.getResponseMessage());
		}

		return response.toString();
	}

	protected void disconnectRequest() {
		httpURLConnection.disconnect();
	}

	protected abstract void getResultStatus(int status, String message);

	protected abstract void writeToStream(OutputStream outputStreamRef) throws IOException;

}

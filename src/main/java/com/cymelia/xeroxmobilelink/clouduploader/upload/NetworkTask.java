/*
 * Performs one HTTP request and wraps the status code and, for a 200 only, the body text in an
 * HttpResponse. It runs either as an AsyncTask, with the URL given to execute and the result
 * handed to the AsyncTaskCallback on the main thread, or through a direct downloadUrl call on the
 * current thread. The method and headers must be set before the request starts. When the class
 * loads, the static block installs a default SSL socket factory for every HttpsURLConnection in
 * the process.
 */
package com.cymelia.xeroxmobilelink.clouduploader.upload;

import android.os.AsyncTask;
import android.util.Log;

import com.cymelia.xeroxmobilelink.clouduploader.utils.NoSSLv3Factory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

class NetworkTask extends AsyncTask<String, Void, HttpResponse> {
	private static final String TAG = NetworkTask.class.getSimpleName();
	private Map<String, String> headerMap;
	private String httpMethod = null;

	private AsyncTaskCallback callback;
	/**
	 * Overwritten by each downloadUrl call and disconnected when it ends.
	 */
	HttpURLConnection conn;

	static {
		// Use a socket factory that suppresses SSLv3
		HttpsURLConnection.setDefaultSSLSocketFactory(new NoSSLv3Factory());
	}

	/**
	 * The callback may be null only if the task is never executed as an AsyncTask, because
	 * onPostExecute calls it unconditionally.
	 */
	public NetworkTask(AsyncTaskCallback pAsyncCallback) {
		this.callback = pAsyncCallback;
		headerMap = null;
	}

	public enum HttpMethod {
		GET, POST
	}

	public void setHeader(Map<String, String> pHeaderMap) {
		this.headerMap = pHeaderMap;
	}

	/**
	 * A null argument throws at toString; if this is never called, downloadUrl uses GET.
	 */
	public void setHttpMethod(HttpMethod pHttpMethod) {

		this.httpMethod = pHttpMethod.toString();
	}

	@Override
	protected HttpResponse doInBackground(String... urls) {
		try {
			// Only the first URL is used. An IOException, which can only come from closing the
			// stream, becomes null and so reaches onError.
			return downloadUrl(urls[0]);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Given a URL, establishes an HttpUrlConnection and retrieves the web page
	 * content as a InputStream, which it returns as a string.
	 */
	public HttpResponse downloadUrl(String myurl) throws IOException {
		InputStream is = null;
		HttpResponse responseObject = null;
		System.out.println("----------------------------\n" + "folderListUrl: " + myurl);

		try {

			URL url = new URL(myurl);
			conn = (HttpURLConnection) url.openConnection();

			if (headerMap != null) {
				for (Map.Entry<String, String> item : headerMap.entrySet()) {
					// addRequestProperty adds to any existing value for the same key instead of
					// replacing it.
					conn.addRequestProperty(item.getKey(), item.getValue());
				}
			}
			// The connect timeout is 15 s and each read may wait up to 10 s; exceeding either
			// throws into the catch below.
			conn.setReadTimeout(10000 /* milliseconds */);
			conn.setConnectTimeout(15000 /* milliseconds */);
			if (httpMethod != null)
				conn.setRequestMethod(httpMethod);
			else
				conn.setRequestMethod("GET");

			conn.setDoInput(true);
			// Starts the query
			conn.connect();
			if (myurl.contains("jkjkjk")) {
				System.out.println("#################################################################");
			}

			int responseCode = conn.getResponseCode();
			Log.d(TAG, "The response is: " + responseCode);
			// Any non-200 status, for example 404, yields an HttpResponse with that code and an
			// empty body.
			String responseString = "";
			if (responseCode == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();
				// Convert the InputStream into a string
				responseString = readAsString(is);
			}
			responseObject = new HttpResponse(responseCode, responseString);

		} catch (Exception ex) {
			// Any failure, such as a timeout or a bad URL, is swallowed here, and responseObject
			// stays null because it is assigned last.
			ex.printStackTrace();
		}

		finally {
			// Closing the stream can still throw IOException out of this method.
			if (is != null) {
				is.close();
			}
			if (conn != null) {
				conn.disconnect();
			}

		}
		return responseObject;
	}

	// Reads an InputStream and converts it to a String.
	public String readIt(InputStream stream, int len) throws IOException, UnsupportedEncodingException {
		Reader reader = null;
		reader = new InputStreamReader(stream, "UTF-8");
		char[] buffer = new char[len];
		reader.read(buffer);
		return new String(buffer);
	}

	// convert InputStream to String
	public String readAsString(InputStream is) {

		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			// Line breaks are dropped, so multi-line JSON comes back joined into one line. An
			// IOException is rethrown unchecked and caught by downloadUrl's catch, which makes the
			// result null.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			line = reader.readLine();
			while (line != null) {
				sb.append(line);
				line = reader.readLine();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		return sb.toString();

	}

	@Override
	protected void onPostExecute(HttpResponse result) {
		// A null result, from either a failed request or a thrown IOException, is reported as
		// onError("Error").
		if (result != null) {
			callback.onTaskComplete(result);
		} else {
			callback.onError("Error");
		}
	}
}

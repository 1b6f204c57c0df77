/*
 * Runs one HTTP request off the UI thread and passes the result to an AsyncTaskCallback. Callers
 * set the headers, the method and an optional body, then execute with the URL. downloadUrl returns
 * the status code, plus the body for 200 only, as an HttpResponse; onPostExecute sends a non-null
 * result to onTaskComplete and anything else to onError.
 */
package com.cymelia.xeroxmobilelink.cloudfolderchooser;

import com.cymelia.xeroxmobilelink.clouduploader.upload.HttpResponse;
import com.cymelia.xeroxmobilelink.clouduploader.utils.NoSSLv3Factory;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

class NetworkTask extends AsyncTask<String, Void, HttpResponse> {

	private static final String TAG = NetworkTask.class.getSimpleName();
	/**
	 * Holds the connection this task opened; each task makes one request.
	 */
	HttpURLConnection conn = null;
	private Map<String, String> headerMap;
	private String httpMethod = null;
	private byte[] data = null;
	private AsyncTaskCallback callback = null;

	public static enum HttpMethod{GET, POST};

    static {
        // Use a socket factory that does not offer SSLv3
        HttpsURLConnection.setDefaultSSLSocketFactory(new NoSSLv3Factory());
    }

	public NetworkTask(AsyncTaskCallback callback) {
		this.callback = callback;
		headerMap = null;
	}

    /**
     * Sets the request body data.
     */
	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * Set header information
	 *
	 * @param headerMap
     */
	public void setHeader(Map<String, String> headerMap){
		this. headerMap = headerMap;
	}

    /**
	 * Sets the HTTP method, either GET or POST.
     */
	public void setHttpMethod(HttpMethod method){
		// The enum names are the HTTP method strings, e.g. POST gives "POST".
		httpMethod = method.toString();
	}

	@Override
	protected HttpResponse doInBackground(String... urls) {

		// params comes from the execute() call: params[0] is the url.
		try {
			// Only the first URL is used.
			return downloadUrl(urls[0]);
		} catch (IOException e) {
			e.printStackTrace();
			// A null here reaches onPostExecute, which turns it into onError("Error").
			return null;

		}
	}

	private HttpResponse downloadUrl(String url) throws IOException {

		InputStream is = null;
		HttpResponse result = null;

		System.out.println("----------------------------\nfolderListUrl: "+url);

		try {

			conn = (HttpURLConnection) new URL(url).openConnection();
			// Add Header requests
			if(headerMap != null) {
				for (Map.Entry<String, String> entry: headerMap.entrySet()) {
					conn.addRequestProperty(entry.getKey(), entry.getValue());
				}
			}

			// connection parameters.
			conn.setReadTimeout(10000 /* milliseconds */);
			conn.setConnectTimeout(15000 /*milliseconds*/);
			if(httpMethod != null)
				conn.setRequestMethod(httpMethod);
			else
				conn.setRequestMethod("GET");
            conn.setDoInput(true);

			// When there is a body, getOutputStream connects implicitly, and Content-Length is its
			// length in bytes.
			if (data != null) {
				conn.addRequestProperty("Content-Length", String.valueOf(data.length));
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.flush();
			} else {
				conn.connect();
			}

			if(url.contains("jkjkjk"))
				System.out.println("#################################################################");

			int responseCode = conn.getResponseCode();
			
			Log.d(TAG, "The response is: " + responseCode);
            is = null;
            String responseString = "";
			// Any other code returns that code with an empty body, so callers must check the code.
			if (responseCode==HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();
                responseString = readAsString(is);
            }
			
			result = new HttpResponse(responseCode, responseString);
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
            if (is != null) {
                is.close();
            }
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(HttpResponse result) {

		if(result != null)
			callback.onTaskComplete(result);
		else
			callback.onError("Error");
	}

	public String readIt(InputStream stream, int len) throws IOException, UnsupportedEncodingException {
		Reader reader = null;
		reader = new InputStreamReader(stream, "UTF-8");        
		char[] buffer = new char[len];
		int total = 0;
		int n;
		// Reads until len chars have arrived or the stream ends; e.g. len 5 on "abc" returns
		// "abc".
		while (total < len && (n = reader.read(buffer, total, len - total)) != -1) {
			total += n;
		}
		return new String(buffer, 0, total);
	}

	public String readAsString(InputStream is) {
		StringBuilder sb = new StringBuilder();
		BufferedReader br;
		try {
			br = new BufferedReader(new InputStreamReader(is, "UTF-8"));

			// Line breaks are dropped, so "a\nb" becomes "ab".
			String line = br.readLine();
			while(line != null) {
				sb.append(line);

				line = br.readLine();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// Rethrown as unchecked; inside downloadUrl the catch turns it into a null result.
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
	

	public static void writeToFile(String result) {
		try {
			// Overwrites JSON_OUTPUT.txt in the public Pictures directory.
			String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/JSON_OUTPUT.txt";
			System.out.println("File name: \n" + path);
			OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(path));
			try {
				writer.write(result);
			} finally {
				writer.close();
			}
		} catch(IOException e) {
			Log.e(TAG, "File write failed: " + e.toString());
		} 
	}
	
	private void printString(String s) {

		System.out.println("-------------------------------------");
		int chunkSize = 2000;

		int len = s.length();
		// For example, 4500 chars gives times 2: the first 2000 chars, then the remaining 2500 as
		// one chunk. A string under 2000 chars prints whole.
		int times = len/chunkSize;
		if(times==0) {
			System.out.println(s);
		} else {
			for(int i=0; i<times; i++) {
				if(i!=times-1) {
					String chunk = s.substring(i*chunkSize, (i+1)*chunkSize );
					System.out.println(chunk);
				} else {
					String chunk = s.substring(i*chunkSize);
					System.out.println(chunk);
				}
			}
		}
		System.out.println("-------------------------------------");
	}//end printString method.
}//end Networktask class.

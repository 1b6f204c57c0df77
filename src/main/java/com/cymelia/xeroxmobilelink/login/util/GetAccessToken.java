/*
 * Posts form-encoded name-value pairs to a URI and parses the response body as a JSON object.
 * gettoken builds a new client for each call, keeps the client, request and stream in fields, and
 * shuts the connection manager down once the body has been read and before parsing. Each stage
 * catches and prints its own exceptions, so a failed request, an unreadable body or a non-JSON
 * reply ends in a null return rather than a thrown exception.
 */
package com.cymelia.xeroxmobilelink.login.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAccessToken {
	
	private DefaultHttpClient httpClient;
	private HttpPost httppost;
	private InputStream inputStream = null;
	
	public JSONObject gettoken(String uri,List<NameValuePair> nvps) {
		try {
			httpClient = new DefaultHttpClient();
			httppost = new HttpPost(uri);
			httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
			httppost.setEntity(new UrlEncodedFormEntity(nvps));
			
			// Execute HTTP Post Request
			HttpResponse httpResponse = httpClient.execute(httppost);
			HttpEntity entity = httpResponse.getEntity();
			inputStream = entity.getContent();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		String response = "";
		try {
			// Decodes as UTF-8 with an 8-character buffer. The newline appended after each
			// line does not affect JSON parsing.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream, "UTF-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			inputStream.close();
			response = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The whole body is already in response at this point, so shutting down the connection
			// manager loses nothing the parse needs.
			httpClient.getConnectionManager().shutdown();
		}
		// If the request or the read failed, response is still empty, the JSONObject constructor
		// throws, and null is returned.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(response);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return jsonObject;
	}
}

/*
 * Holds the status code and body text of one HTTP request.
 */
package com.cymelia.xeroxmobilelink.clouduploader.upload;

/**
 * Status code and body of one HTTP request.
 */
public class HttpResponse {
	private int responseCode;
	private String responseString;

	public HttpResponse(int responseCode, String responseString) {
		this.responseCode = responseCode;
		this.responseString = responseString;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getResponseString() {
		return responseString;
	}
}

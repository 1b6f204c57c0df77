/*
 * Unchecked exception that carries an HTTP response status code and the response body stream along
 * with its message, so code that catches it can inspect the failed response.
 */
package com.cymelia.xeroxmobilelink.eip.deviceinfo.exception;

import java.io.InputStream;

public class HTTPException extends RuntimeException {

	private int responseStatusCode;
	
	private InputStream responseStream;

	/**
	 * Keeps the stream reference as given; nothing here reads or closes it.
	 */
	public HTTPException(String message, int responseStatusCode, InputStream responseStream) {
		super(message);
		this.responseStatusCode = responseStatusCode;
		this.responseStream = responseStream;
	}

	public int getResponseStatusCode() {
		return responseStatusCode;
	}

	public void setResponseStatusCode(int responseStatusCode) {
		this.responseStatusCode = responseStatusCode;
	}

	public InputStream getResponseStream() {
		return responseStream;
	}

	public void setResponseStream(InputStream responseStream) {
		this.responseStream = responseStream;
	}
}

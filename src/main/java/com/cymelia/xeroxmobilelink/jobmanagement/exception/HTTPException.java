/*
 * Unchecked exception that carries an HTTP status code and a response body stream along with its
 * message. The stream is stored as given, and whoever catches the exception must read and close
 * it.
 */
package com.cymelia.xeroxmobilelink.jobmanagement.exception;

import java.io.InputStream;

public class HTTPException extends RuntimeException {

	private int responseStatusCode;

	private InputStream responseStream;

	public HTTPException(String message, int responseStatusCode,
			InputStream responseStream) {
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

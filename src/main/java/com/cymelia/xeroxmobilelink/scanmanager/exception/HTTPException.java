package com.cymelia.xeroxmobilelink.scanmanager.exception;

import java.io.InputStream;

/**
 * Wrapper of HTTP response, so library user can check status code and process the stream (f.e.in case of error)
 */
public class HTTPException extends RuntimeException {

    private int responseStatusCode;

    private InputStream responseStream;

    /**
     * Unchecked, so callers need not declare it. The stream is kept as given; nothing here reads
     * or closes it.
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

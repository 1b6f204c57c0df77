package com.cymelia.xeroxmobilelink.cloudfolderchooser;

/**
 * Receives the outcome of one network request: a response, or an error message.
 */
public interface AsyncTaskCallback {
    void onTaskComplete(HttpResponse result);
    void onError(String error);
}

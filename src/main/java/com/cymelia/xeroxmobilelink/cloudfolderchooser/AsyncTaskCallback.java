/*
 * Receives one network request's outcome: its HTTP response, or an error message.
 */
package com.cymelia.xeroxmobilelink.cloudfolderchooser;

import com.cymelia.xeroxmobilelink.clouduploader.upload.HttpResponse;

public interface AsyncTaskCallback {
    void onTaskComplete(HttpResponse result);
    void onError(String error);
}

/*
 * Callback types for upload results and for destination folder existence checks.
 */
package com.cymelia.xeroxmobilelink.clouduploader.upload;

public interface UploadCallback {

    enum Status {SUCCESS, ERROR}


    enum FolderStatus {EXISTS, NOT_EXISTS, ERROR}

    void onIsFolderExists(FolderStatus status, String message);
}

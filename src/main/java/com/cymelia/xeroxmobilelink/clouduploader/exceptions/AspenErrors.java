/*
 * Holds the message strings used to report upload errors and outcomes, as public static fields
 * that callers read directly without creating an instance.
 */
package com.cymelia.xeroxmobilelink.clouduploader.exceptions;

/**
 * The Class ASPENERRORS.
 */
public final class AspenErrors {
    /** ERROR MESSAGES. */
    public static String HTTP_NULL_OUTPUTSTREAM = "The Output Steam is null.";
    public static String HTTP_FILE_NOT_FOUND = "File not found !";

    public static String FILE_INVALID = "Supplied localPath is not a file !";
    public static String USERNAME_INVALID = "Invalid username";
    public static String PASSWORD_INVALID = "Invalid password";

    public static String TASK_USER_CANCELLED = "User cancelled the task";
    public static String ACCESS_TOKEN_ERROR = "Invalid access token";
    public static String BASE_URL_INVALID = "Invalid base url";

    /**
     * SUCCESS_TAG and ERROR_TAG each end in a space, so a detail message can be appended straight
     * after the prefix.
     */
    public static String SUCCESS_TAG = "Success: ";
    public static String ERROR_TAG = "Error: ";

    /** The Constant NETWORK_ERROR. */
    public static String NETWORK_ERROR = "No network";

    public static String UPLOAD_NOT_CALLED_WITHOUT_OPEN_SESSION =
            "Upload must not be called without opening a session";

    /**
     * Unlike the readable sentences above, this value is the same text as the field's own name.
     */
    public static String EVERNOTE_KEY_SECRET_NOT_EXISTS="EVERNOTE_KEY_SECRET_NOT_EXISTS";

    public static String ACCOUNT_TYPE_NOT_MATCHED="Account type not matched";


}

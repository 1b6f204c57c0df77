/*
 * String constants passed as messages through CFCCallback. CloudFolderChooser uses NO_NETWORK and
 * EVERNOTE_KEY_SECRET_NOT_EXISTS.
 */
package com.cymelia.xeroxmobilelink.cloudfolderchooser;

public class Constants {

     public static String NO_NETWORK="No Network";
     public static String SESSION_EXPIRED="Session Epired";
     public static String EVERNOTE_KEY_SECRET_NOT_EXISTS="EVERNOTE_KEY_SECRET_NOT_EXISTS";
     public static String ACCOUNT_NOT_EXISTS="ACCOUNT_NOT_EXISTS";
    public static String FILE_NOT_FOUND="FILE_NOT_FOUND";
    public static String ACCESS_TOKEN_NOT_EXISTS="ACCESS_TOKEN_NOT_EXISTS";
    public static String COOKIE_NOT_EXISTS="COOKIE_NOT_EXISTS";
    public static String URL_LIMIT_EXCEEDS="URL LENGTH EXCEEDS LIMITS";
}

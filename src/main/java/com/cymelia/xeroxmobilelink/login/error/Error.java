/*
 * Defines the string error types that CloudAccountLogin passes as the first argument of onFailure.
 * Most are short snake-case codes, but some are full sentences or protocol text, so compare
 * against these fields instead of parsing the strings.
 */
package com.cymelia.xeroxmobilelink.login.error;

/*
 * This is an utility class specifying an errors for cloud account login.
 * 
 */

public class Error {
	
	public static String AUTHENTICATION_FAILED = "Authentication failed";
	public static String ACCESS_DENIED = "access_denied";
	public static String AUTH_CODE_EXPIRED = "auth_code_expired";
	public static String DATABASE_INSERT_ERROR = "data_base_insert_error";
	public static String ERROR_UNKNOWN_CLOUD = "error_unknown_cloud";
	public static String INVALID_CREDENTIALS = "invalid_credentials";
	public static String INVALID_URL = "invalid_url";
	public static String NO_NETWORK = "no_network";
	public static String UNKNOWN_ACCOUNT_NAME = "unknown_account_name";
	public static String UNKNOWN_CONNECTION = "check_internet_connection";
	public static String UNKNOWN_ERROR = "unknown_error";
	public static String UNKNOWN_PROXY = "check_proxy";
	public static String NETWORK_TIME_OUT="Network connection timed out,check network settings.";
	/**
	 * Holds the text of a 504 reply to a CONNECT request, not a code name.
	 */
	public static String INVALID_BASE_URL="response code for CONNECT: 504";
	public static String INVALID_ACCOUNT="invalid account";


}

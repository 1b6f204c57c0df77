/*
 * Outcome codes for IPP requests at this library's level, starting at 1000: one success value and
 * four kinds of failure. They are distinct from the protocol values in StatusCodes.
 */
package com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external;

public class IPPStatusCodes {
    public static final int IPP_REQUEST_SUCCESS             = 1000;
    public static final int IPP_REQUEST_FAILED              = 1001;
    public static final int IPP_REQUEST_ERROR_SERVER_BUSY   = 1002;
    public static final int IPP_REQUEST_ERROR_NOT_POSSIBLE  = 1003;
    public static final int IPP_REQUEST_ERROR_NOT_FOUND     = 1004;
}

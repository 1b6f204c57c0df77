/*
 * Values for the two-byte IPP status field, grouped by high byte: 0x00xx is success, 0x04xx is a
 * client error and 0x05xx is a server error. A code can be classified by shifting right 8 bits.
 * For example, 0x040b >> 8 gives 0x04, a client error.
 */
package com.cymelia.xeroxmobilelink.discoverylib.dataTypes.internal;

public class StatusCodes {
    public static final short OK = 0x0000;
    /**
     * This value and the next also mean success, with a caveat; a check against OK alone would
     * treat them as failures.
     */
    public static final short OK_IgnoredSubAttributes = 0x0001; 
    public static final short OK_ConfictingAttributes = 0x0002;

    /**
     * Client errors start at 0x0400, so any code from 0x0400 to 0x04ff counts as a client error.
     */
    public static final short ClientErrorBadRequest = 0x0400;
    public static final short ClientErrorForbidden = 0x0401;
    public static final short ClientErrorNotAuthenticated = 0x0402;
    public static final short ClientErrorNotAuthorized = 0x0403;
    public static final short ClientErrorNotPosssible = 0x0404;
    public static final short ClientErrorTimeout = 0x0405;
    public static final short ClientErrorNotFound = 0x0406;
    public static final short ClientErrorGone = 0x0407;
    public static final short ClientErrorReqEntityTooLarge = 0x0408;
    /**
     * 0x0409 has no constant, so this follows ReqEntityTooLarge with a gap.
     */
    public static final short ClientErrorDocumentFormatNotSupported = 0x040a;
    public static final short ClientErrorAttrValuesNotSupported = 0x040b;

    /**
     * Server errors start at 0x0500, and the last one defined here is 0x0509.
     */
    public static final short ServerErrorInternalError = 0x0500;
    public static final short ServerErrorOperationNotSupported = 0x0501;
    public static final short ServerErrorServiceUnavailable = 0x0502;
    public static final short ServerErrorVersionNotSupported = 0x0503;
    public static final short ServerErrorDeviceError = 0x0504;
    public static final short ServerErrorTemporaryError = 0x0505;
    public static final short ServerErrorNotAcceptingJobs = 0x0506;
    public static final short ServerErrorBusy = 0x0507;
    public static final short ServerErrorJobCanceled = 0x0508;
    public static final short ServerErrorMultipleDocumentJobsNotSupported = 0x0509;

}

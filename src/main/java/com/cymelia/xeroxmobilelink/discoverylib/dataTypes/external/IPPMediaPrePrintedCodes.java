/*
 * String constants for whether media is blank, letter-head or pre-printed, held in
 * IPPMedia.mediaPrePrinted.
 */
package com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external;

public class IPPMediaPrePrintedCodes
{
    public static final String IPP_MEDIA_PRE_PRINTED_BLANK = "blank";
    public static final String IPP_MEDIA_PRE_PRINTED_LETTER_HEAD = "letter-head";
    public static final String IPP_MEDIA_PRE_PRINTED_PRE_PRINTED = "pre-printed";
}

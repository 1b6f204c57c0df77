/*
 * Keyword strings naming the three scan input sources, in the lowercase hyphenated form used for
 * IPP attribute values.
 */
package com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external;

public class IPPScanInputSourceCodes {
    public static final String IPP_SOURCE_ADF = "adf";
    public static final String IPP_SOURCE_FILM_READER = "film-reader";
    public static final String IPP_SOURCE_PLATEN = "platen";
}

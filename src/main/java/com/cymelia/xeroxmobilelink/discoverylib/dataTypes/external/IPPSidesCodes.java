/*
 * Keyword strings for page sides: one-sided plus the duplex variants, kept in the lowercase
 * hyphenated form sent as text.
 */
package com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external;

public class IPPSidesCodes {
    public static final String IPP_SIDES_ONE_SIDED = "one-sided";
    public static final String IPP_SIDES_TUMBLE = "tumble";
    public static final String IPP_SIDES_TWO_SIDED_LONG_EDGE = "two-sided-long-edge";
    public static final String IPP_SIDES_TWO_SIDED_SHORT_EDGE = "two-sided-short-edge";
}

/*
 * String constants for the three color mode values, of the kind held in
 * IPPPrintSettings.colorMode.
 */
package com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external;

public class IPPColorModeCodes
{
    // Color modes possible per spec
    public static final String IPP_COLOR_MODE_AUTO = "auto";
    public static final String IPP_COLOR_MODE_COLOR = "color";
    public static final String IPP_COLOR_MODE_MONO = "monochrome";
}

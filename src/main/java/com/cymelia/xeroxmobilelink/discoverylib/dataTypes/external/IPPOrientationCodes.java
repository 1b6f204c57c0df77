/*
 * Integer orientation codes, of the kind held in IPPPrintSettings.orientation; the values run from
 * 3 to 6 and never start at 0.
 */
package com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external;

public class IPPOrientationCodes
{
    //Orientations possible per spec
    public static final int IPP_PORTRAIT = 3;
    public static final int IPP_LANDSCAPE = 4;
    public static final int IPP_REVERSE_LANDSCAPE = 5;
    public static final int IPP_REVERSE_PORTRAIT = 6;
}

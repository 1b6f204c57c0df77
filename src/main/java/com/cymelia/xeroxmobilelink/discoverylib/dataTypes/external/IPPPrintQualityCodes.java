/*
 * Integer print quality codes 3 to 5 for draft, normal and high, of the kind held in
 * IPPPrintSettings.printQuality.
 */
package com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external;

public class IPPPrintQualityCodes
{
    //Print quality possible per spec
    public static final int IPP_PRINT_QUALITY_DRAFT = 3;
    public static final int IPP_PRINT_QUALITY_NORMAL = 4;
    public static final int IPP_PRINT_QUALITY_HIGH = 5;
}

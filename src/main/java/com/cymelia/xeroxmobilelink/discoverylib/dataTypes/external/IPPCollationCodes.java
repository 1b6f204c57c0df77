/*
 * String constants for the two sheet collation values, of the kind held in
 * IPPPrintSettings.collate.
 */
package com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external;

public class IPPCollationCodes
{
    // Collations possible per spec
    public static final String IPP_COLLATE_COLLATED = "collated";
    public static final String IPP_COLLATE_UNCOLLATED = "uncollated";
}

/*
 * Job options for a print request, with values taken from the code classes for color mode,
 * collate, orientation and quality. The media name sits beside mediaCol, which holds a structured
 * IPPMedia.
 */
package com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external;

public class IPPPrintSettings
{
    public int copies;
    public String requestingUserName;
    public String jobName;
    public String documentName;
    public String documentFormat;
    public String sides;
    public String colorMode;
    public String media;
    public IPPMedia mediaCol;
    public String collate;
    /**
     * Left unset, orientation and printQuality stay 0, below the lowest defined code of 3.
     */
    public int orientation;
    public int printQuality;
    public IPPResolution resolution;
    public int stapling;
    public String trackingCode;
}

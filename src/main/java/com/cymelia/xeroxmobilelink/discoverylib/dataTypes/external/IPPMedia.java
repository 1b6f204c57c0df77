/*
 * Describes one sheet of media: its size, four margins and string attributes that take values from
 * the IPPMedia*Codes classes.
 */
package com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external;

public class IPPMedia
{
    /**
     * Margins start at -1 rather than 0, so an unset margin can be told apart from a real zero
     * margin.
     */
    public int bottomMargin = -1;
    public int topMargin = -1;
    public int leftMargin = -1;
    public int rightMargin = -1;
    public String mediaColor;
    public String mediaType;
    public IPPMediaSize mediaSize;
    public String mediaBackCoating;
    public String mediaFrontCoating;
    public String mediaSource;
    public String mediaRecycled;
    public String mediaPrePrinted;
};

/*
 * String constants for media color names, of the kind held in IPPMedia.mediaColor.
 */
package com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external;

public class IPPMediaColorCodes
{
    // Colors supported
    public static final String IPP_MEDIA_COLOR_BLUE = "blue";
    public static final String IPP_MEDIA_COLOR_BUFF = "buff";
    public static final String IPP_MEDIA_COLOR_GOLDENROD = "goldenrod";
    public static final String IPP_MEDIA_COLOR_GRAY = "gray";
    public static final String IPP_MEDIA_COLOR_GREEN = "green";
    public static final String IPP_MEDIA_COLOR_IVORY = "ivory";
    /**
     * "no-color" is a value in its own right, separate from leaving IPPMedia.mediaColor null,
     * which carries no color value at all.
     */
    public static final String IPP_MEDIA_COLOR_NO_COLOR = "no-color";
    public static final String IPP_MEDIA_COLOR_ORANGE = "orange";
    public static final String IPP_MEDIA_COLOR_PINK = "pink";
    public static final String IPP_MEDIA_COLOR_RED = "red";
    public static final String IPP_MEDIA_COLOR_WHITE = "white";
    public static final String IPP_MEDIA_COLOR_YELLOW = "yellow";
}

/*
 * String constants for the recycled-media values held in IPPMedia.mediaRecycled.
 */
package com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external;

public class IPPMediaRecycledCodes
{
        public static final String IPP_MEDIA_RECYCLED_STANDARD = "standard";
        public static final String IPP_MEDIA_RECYCLED_NONE = "none";
}

/*
 * String constants for media coating values, for the front and back coating fields of IPPMedia.
 */
package com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external;

public class IPPMediaCoatingCodes
{
    // Media coatings supported
    public static final String IPP_MEDIA_COATING_NONE = "none";
    public static final String IPP_MEDIA_COATING_GLOSSY = "glossy";
    public static final String IPP_MEDIA_COATING_HIGH_GLOSS = "high-gloss";
    public static final String IPP_MEDIA_COATING_MATTE = "matte";
    public static final String IPP_MEDIA_COATING_SATIN = "satin";
    public static final String IPP_MEDIA_COATING_SEMI_GLOSS = "semi-gloss";
}

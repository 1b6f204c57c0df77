/*
 * Lists the media coating keywords as string constants; none is the uncoated value, and glossy,
 * high-gloss, semi-gloss, satin and matte are separate strings.
 */
package com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.typecodes;

/*
 * All strings used to report various media treatments
 */

public class MediaCoatingCodes {
    public static final String MEDIA_COATING_NONE = "none";
    public static final String MEDIA_COATING_GLOSSY = "glossy";
    public static final String MEDIA_COATING_HIGH_GLOSS = "high-gloss";
    public static final String MEDIA_COATING_MATTE = "matte";
    public static final String MEDIA_COATING_SATIN = "satin";
    public static final String MEDIA_COATING_SEMI_GLOSS = "semi-gloss";
}

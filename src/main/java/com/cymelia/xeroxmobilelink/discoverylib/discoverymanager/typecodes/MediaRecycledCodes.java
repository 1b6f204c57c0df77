package com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.typecodes;

/*
 * All strings used to report various media treatments
 */

public class MediaRecycledCodes {
    /**
     * Only two levels are defined here. "none" also appears in MediaCoatingCodes.
     */
    public static final String MEDIA_RECYCLED_NONE = "none";
    public static final String MEDIA_RECYCLED_STANDARD = "standard";
}

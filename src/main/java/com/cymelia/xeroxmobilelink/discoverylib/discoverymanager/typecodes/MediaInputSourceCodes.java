/*
 * Names the trays and feeders that media can come from as string constants, identified by
 * position, by kind of feeder or by tray number.
 */
package com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.typecodes;

/*
 * All strings used to specify various media input sources
 */

public class MediaInputSourceCodes {
    public static final String MEDIA_SOURCE_AUTO = "auto";
    public static final String MEDIA_SOURCE_BOTTOM = "bottom";
    public static final String MEDIA_SOURCE_CENTER = "center";
    /**
     * large-capacity and manual name a kind of feeder rather than a position such as top or rear.
     */
    public static final String MEDIA_SOURCE_LARGE_CAPACITY = "large-capacity";
    public static final String MEDIA_SOURCE_MAIN = "main";
    public static final String MEDIA_SOURCE_MANUAL = "manual";
    public static final String MEDIA_SOURCE_MIDDLE = "middle";
    public static final String MEDIA_SOURCE_REAR = "rear";
    public static final String MEDIA_SOURCE_TOP = "top";
    /**
     * Numbered trays start at tray-1 and stop at tray-8, so a tray beyond the eighth has no
     * constant here.
     */
    public static final String MEDIA_SOURCE_TRAY_1 = "tray-1";
    public static final String MEDIA_SOURCE_TRAY_2 = "tray-2";
    public static final String MEDIA_SOURCE_TRAY_3 = "tray-3";
    public static final String MEDIA_SOURCE_TRAY_4 = "tray-4";
    public static final String MEDIA_SOURCE_TRAY_5 = "tray-5";
    public static final String MEDIA_SOURCE_TRAY_6 = "tray-6";
    public static final String MEDIA_SOURCE_TRAY_7 = "tray-7";
    public static final String MEDIA_SOURCE_TRAY_8 = "tray-8";
}

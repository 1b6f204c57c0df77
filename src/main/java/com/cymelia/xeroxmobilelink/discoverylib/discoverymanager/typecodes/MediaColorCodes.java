/*
 * Lists media color keywords as lowercase string constants, from white and the tinted papers to
 * two values that are not colors.
 */
package com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.typecodes;

/*
 * All strings used to report various media colors
 */

public class MediaColorCodes {
    /**
     * auto and no-color are not color names, so code that treats every value here as a paper color
     * has to handle both.
     */
    public static final String MEDIA_COLOR_AUTO = "auto";
    public static final String MEDIA_COLOR_BLUE = "blue";
    public static final String MEDIA_COLOR_BUFF = "buff";
    public static final String MEDIA_COLOR_GOLDENROD = "goldenrod";
    public static final String MEDIA_COLOR_GRAY = "gray";
    public static final String MEDIA_COLOR_GREEN = "green";
    public static final String MEDIA_COLOR_IVORY = "ivory";
    public static final String MEDIA_COLOR_NO_COLOR = "no-color";
    public static final String MEDIA_COLOR_ORANGE = "orange";
    public static final String MEDIA_COLOR_PINK = "pink";
    public static final String MEDIA_COLOR_RED = "red";
    public static final String MEDIA_COLOR_WHITE = "white";
    public static final String MEDIA_COLOR_YELLOW = "yellow";
}

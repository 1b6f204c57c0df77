package com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.typecodes;

/*
 * All strings used to specify various color printing modes
 */

public class ColorModeCodes{
    /**
     * The "auto" text is also used in other code classes. Which attribute it belongs to depends on
     * where it is used.
     */
    public static final String COLOR_MODE_AUTO = "auto";
    public static final String COLOR_MODE_COLOR = "color";
    public static final String COLOR_MODE_MONO = "monochrome";
}

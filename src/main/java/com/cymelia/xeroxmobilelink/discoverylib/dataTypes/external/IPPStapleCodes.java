/*
 * Integer staple position codes, written in hex. They are not in position order: bottom-left
 * (0x15) sits between top-left (0x14) and top-right (0x16). Compare against the named constants
 * instead of relying on ranges.
 */
package com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external;

public class IPPStapleCodes {
    public static final int IPP_STAPLE_NONE = 0x03;
    public static final int IPP_STAPLE_TOP_LEFT = 0x14;
    public static final int IPP_STAPLE_TOP_RIGHT = 0x16;
    public static final int IPP_STAPLE_BOTTOM_LEFT = 0x15;
    public static final int IPP_STAPLE_BOTTOM_RIGHT = 0x17;
    public static final int IPP_STAPLE_DUAL_LEFT = 0x1c;
    public static final int IPP_STAPLE_DUAL_TOP = 0x1d;
    public static final int IPP_STAPLE_DUAL_RIGHT = 0x1e;
    public static final int IPP_STAPLE_DUAL_BOTTOM = 0x1f;
}

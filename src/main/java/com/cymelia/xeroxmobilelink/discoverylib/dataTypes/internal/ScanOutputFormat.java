/*
 * Integer codes for the three scan output formats, numbered from 1.
 */
package com.cymelia.xeroxmobilelink.discoverylib.dataTypes.internal;

public class ScanOutputFormat {
    public static final int JPG = 1;
    public static final int PDF = 2;
    public static final int PNG = 3;
}

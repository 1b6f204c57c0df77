/*
 * A rectangular scan area given by origin and size, with every field starting at -1.
 */
package com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external;

public class IPPScanRegion {
    public int x_origin = -1;
    public int y_origin = -1;
    public int x_dimension = -1;
    public int y_dimension = -1;
}

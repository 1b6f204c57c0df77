/*
 * Holds a horizontal and vertical resolution pair; the no-argument constructor fills both with -1
 * rather than zero.
 */
package com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external;

public class IPPResolution {
    public int yRes;
    public int xRes;

    public IPPResolution() {
        this.yRes = -1;
        this.xRes = -1;
    }

    /**
     * Takes x before y.
     */
    public IPPResolution(int xRes, int yRes) {
        this.yRes = yRes;
        this.xRes = xRes;
    }
}

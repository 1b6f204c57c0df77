/*
 * One media size as x and y dimensions, optional x and y ranges, and a name; -1 marks any number
 * that is not set.
 */
package com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external;

public class IPPMediaSize
{

    public int xDimension = -1;
    public int yDimension = -1;
    /**
     * The range fields stay -1 unless the five-argument constructor supplies them.
     */
    public int xDimensionRange = -1;
    public int yDimensionRange = -1;
    public String name = null;

    /**
     * Leaves every field at its default: -1 for each number and null for the name.
     */
    public IPPMediaSize(){

    }

    /**
     * Sets the dimensions and name and resets both ranges to -1, giving a fixed size with no
     * range.
     */
    public IPPMediaSize(int x, int y, String s){
       xDimension = x;
       yDimension = y;
       xDimensionRange = -1;
       yDimensionRange = -1;
       name = s;
    }

    public IPPMediaSize(int x, int y, int xr, int yr, String s){
        xDimension = x;
        yDimension = y;
        xDimensionRange = xr;
        yDimensionRange = yr;
        name = s;
    }
}

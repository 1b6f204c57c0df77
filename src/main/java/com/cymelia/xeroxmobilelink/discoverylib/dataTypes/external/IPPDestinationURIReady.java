/*
 * Describes one destination by URI, name and info; the strings start null and the Boolean flag
 * stays null until set.
 */
package com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external;

public class IPPDestinationURIReady
{
    public String DestinationURI = null;
    public String DestinationName = null;
    public String DestinationInfo = null;
    public Boolean DestinationIsDirectory;
}

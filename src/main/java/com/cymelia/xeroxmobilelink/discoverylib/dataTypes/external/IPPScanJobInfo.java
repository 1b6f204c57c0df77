package com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external;

/**
 * Plain holder; every field starts as 0 or null until filled in.
 */
public class IPPScanJobInfo {
    //static - for client
    public int JobId;
    public String JobName;
    public String JobURI;
    //dynamic - for server
    public String JobUUID;
    public IPPJobStatus JobStatus;
    //common
    public String JobPrinterURI;
    public String JobOriginatingUserName;
}

/*
 * Describes a submitted job by its name, UUID, number, job and printer URIs, originating user,
 * tracking code and an IPPJobStatus.
 */
package com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external;

public class IPPPrintJobInfo
{
    public String JobName;
    public String JobUUID;
    public int JobId;
    public String JobURI;
    public String JobPrinterURI;
    public IPPJobStatus JobStatus;
    public String JobOriginatingUserName;
    public String trackingCode;
}

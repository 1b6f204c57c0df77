/*
 * Identifies a job to query by job number, requesting user and tracking code.
 */
package com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external;

public class IPPGetJobInfoSettings
{
    public int JobId;
    public String RequestingUserName;
    public String trackingCode;
}

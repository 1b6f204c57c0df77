/*
 * Carries the job number and requesting user name that pick out a job to cancel.
 */
package com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external;

public class IPPCancelRequest
{
    public int JobId;
    public String RequestingUserName;
}

/*
 * Plain mutable holder for the strings that describe one SOAP call.
 */
package com.cymelia.xeroxmobilelink.jobmanagement.soap;

public class SoapRequest {
    public String url;
    public String methodName;
    public String body;
    public String soapAction;
    public String soapContent;
}

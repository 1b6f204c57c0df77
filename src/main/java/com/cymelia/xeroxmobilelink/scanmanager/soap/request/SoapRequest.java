/*
 * Mutable holder grouping a SOAP request's target URL, action and body as public, unvalidated
 * fields.
 */
package com.cymelia.xeroxmobilelink.scanmanager.soap.request;

public class SoapRequest {

    public String url;

    public String soapAction;

    public String soapContent;

}

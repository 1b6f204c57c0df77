package com.cymelia.xeroxmobilelink.jobmanagement.soap;

/**
 * A SOAP fault returned by the device: fault code, fault string and detail.
 */
public class SOAPFaultException extends RuntimeException {

	private String faultCode;

	private String faultString;

	private String detail;

	public SOAPFaultException(String faultCode, String faultString, String detail) {
		super(faultCode + ": " + faultString);
		this.faultCode = faultCode;
		this.faultString = faultString;
		this.detail = detail;
	}

	public String getFaultCode() {
		return faultCode;
	}

	public String getFaultString() {
		return faultString;
	}

	public String getDetail() {
		return detail;
	}
}

package com.cymelia.xeroxmobilelink.scanmanager.soap.exception;

/**
 * Unchecked SOAP 1.2 fault returned by the scan service: the fault's Subcode value, Reason text
 * and Detail text.
 */
public class SOAPFaultException extends RuntimeException {

    private String subCodeValue;

    private String reasonText;

    private String detail;

    public SOAPFaultException(String subCodeValue, String reasonText, String detail) {
        super(reasonText);
        this.subCodeValue = subCodeValue;
        this.reasonText = reasonText;
        this.detail = detail;
    }

    public String getSubCodeValue() {
        return subCodeValue;
    }

    public String getReasonText() {
        return reasonText;
    }

    public String getDetail() {
        return detail;
    }
}

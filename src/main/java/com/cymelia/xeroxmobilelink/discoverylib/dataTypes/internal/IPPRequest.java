/*
 * A mutable carrier for one IPP request or its parsed response. It holds the header fields
 * (operation, request id, status), the charset and language values, attribute lists grouped by
 * section, and payloads for particular operations. Those payload fields default to null, so
 * callers set only the ones their operation needs.
 */
package com.cymelia.xeroxmobilelink.discoverylib.dataTypes.internal;

import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external.IPPCancelRequest;
import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external.IPPGetJobInfoSettings;
import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external.IPPPrintSettings;
import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external.IPPScanSettings;
import com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.datatypes.XeroxPrinterCapabilities;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public class IPPRequest {
    /**
     * A short, so it can hold the Operation constants, which fill the two-byte operation-id field.
     */
    public short Operation;
    public int RequestId;
    public int statusCode;
    public boolean ParseError = false;
    public String Charset = "utf-8";
    public String NaturalLanguage = "en-us";
    public String PrinterUri = null;

    /**
     * Both capability references start null and stay so unless assigned.
     */
    public XeroxPrinterCapabilities mDefaultCapability = null;
    public XeroxPrinterCapabilities mDeviceCapability = null;

    /**
     * These attribute lists start null rather than empty, so check for null before iterating.
     */
    public List<ResponseAttribute> OperationAttributes = null;
    public List<ResponseAttribute> AdditionalAttributes = null;
    public List<ResponseAttribute> UnsupportedAttributes = null;
    public String HostName = null;

    //specific for Cancel Job request
    public IPPCancelRequest ippCancelRequest = null;
    //specific for Validate Job
    public List<String> WorkflowUris = null;
    /**
     * Scan, print and job-info payloads; docToPrint is an open stream rather than a file path.
     */
    public File outputDestDirectory = null;
    public IPPScanSettings ippScanSettings = null;
    public InputStream docToPrint = null;
    public IPPPrintSettings ippPrintSettings = null;
    public IPPGetJobInfoSettings  ippGetJobInfoSettings = null;
}

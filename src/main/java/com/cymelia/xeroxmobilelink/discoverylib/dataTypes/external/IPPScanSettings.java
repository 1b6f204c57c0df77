package com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external;

import java.util.List;

/**
 * Scan client obtains the setting values that a scan client is to apply to a Scan-Create-Job="scan-url" request from by issuing a Get-Printer-Attributes request to see the "device-*-supported" or "pdl-*-supported" attribute values and possibly by issuing a Get-Printer-Attributes request with the
 * "requested-attributes" operation attribute with the "device-*-default" values and possibly the "pdl-*-default" values.
 */
public class IPPScanSettings {
    /**
     * Every field starts null; treat null as no value chosen.
     */
    public String jobName;
    public String requestingUserName;
    //Scan Capabilities (static)
    public String inputSource;
    /**
     * Null unless set; an IPPResolution built with no arguments uses -1 on both axes.
     */
    public IPPResolution inputResolution;
    //Scan Capabilities Defaults(static)
    public String inputSides;
    public String inputColorMode;
    public List<String> outputDocumentFormatAccepted;
}

/*
 * Integer constants for the printer states idle, processing and stopped, matching the IPP
 * printer-state values.
 */
package com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external;

public class IPPPrinterStateCodes {
    public static final int IPP_PRINTER_STATE_IDLE = 3;
    public static final int IPP_PRINTER_STATE_PROCESSING = 4;
    public static final int IPP_PRINTER_STATE_STOPPED = 5;
}

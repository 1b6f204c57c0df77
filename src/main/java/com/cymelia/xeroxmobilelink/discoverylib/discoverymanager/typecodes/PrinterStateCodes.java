package com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.typecodes;

/*
 * All values used to report the current status of the printer
 */
public class PrinterStateCodes {

	/**
	 * The values 3 to 5 follow the IPP printer-state enum. XeroxPrinterStatus.DeviceState holds
	 * one of them.
	 */
	public static final int PRINTER_STATE_IDLE = 3;
	public static final int PRINTER_STATE_PROCESSING = 4;
	public static final int PRINTER_STATE_STOPPED = 5;
}

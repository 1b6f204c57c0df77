package com.cymelia.xeroxmobilelink.discoverylib.discoverymanager;

/**
 * Interface for notifying the FindPrinters/GetPrinterInfo searching status
 *
 */
public interface DiscoveryListener {
	
	/*
	 * Xerox discovery method
	 */
	public static final int DISCOVERY_METHOD_MDNS = 0;
	/**
	 * DiscoveryService maps these codes in discoveryComplete: MDNS to MDNS_DISCOVERY_SUCCESS,
	 * NETWORK_SWEEP to SNMP_DISCOVERY_SUCCESS, SINGLE_DEVICE to FIND_PRINTER_SUCCESS. Any other
	 * value sends nothing.
	 */
	public static final int DISCOVERY_METHOD_NETWORK_SWEEP = 1;
	public static final int DISCOVERY_METHOD_SINGLE_DEVICE = 2;

	/**
	 * 
	 * @param Method: Discovery method
	 * @param deviceid : unique id of printer
	 */
	public void discoveryComplete(int Method, String deviceid);

	/**
	 * 
	 * @param Method: Discovery method
	 * @param deviceid : unique id of printer
	 */
	public void singleDeviceDiscoveryFailed(int Method, String deviceid);

	/**
	 * 
	 * @param Method: Discovery method
	 * @param deviceid : unique id of printer
	 */
	public void singleDeviceDiscoveryUnsupported(int Method, String deviceid);
}

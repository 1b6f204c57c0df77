/*
 * Holds one discovered printer's details in public final fields that the constructor sets once, so
 * an instance cannot be reassigned after creation.
 */
package com.cymelia.xeroxmobilelink.discoverylib.mDNS;

import java.net.InetAddress;

/**
 * A printer found by mDNS.
 */
public class Printer {

	public final InetAddress inetAddress;
	public final String model;
	public final String bonjourName;
	public final String hostname;
	public final String vendor;
	/** The printer's "note", its location. */
	public final String location;

	public Printer(InetAddress inetAddress, String model, String bonjourName, String hostname, String vendor,
			String note) {
		this.inetAddress = inetAddress;
		this.model = model;
		this.bonjourName = bonjourName;
		this.hostname = hostname;
		this.vendor = vendor;
		// The constructor's note argument becomes the location field.
		this.location = note;
	}
}

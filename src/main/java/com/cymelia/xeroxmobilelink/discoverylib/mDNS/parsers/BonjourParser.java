package com.cymelia.xeroxmobilelink.discoverylib.mDNS.parsers;

import java.net.InetAddress;
import java.util.Locale;

/**
 * Reads a printer's details from a DNS-SD service, using the TXT keys of Bonjour printing: "ty"
 * (make and model), "usb_MFG" (maker), "note" (location), "adminurl" and "pdl" (accepted document
 * formats).
 */
public class BonjourParser {

	private static final String[] PRINTER_TYPES = { "_ipp._tcp", "_ipps._tcp", "_printer._tcp", "_pdl-datastream._tcp" };

	private DnsService service;

	public BonjourParser(DnsService service) {
		this.service = service;
	}

	/**
	 * A printing service with an address.
	 */
	public boolean isPrinter() {
		if (service.type == null || service.address == null) {
			return false;
		}
		String type = service.type.toLowerCase(Locale.US);
		for (String printerType : PRINTER_TYPES) {
			if (type.startsWith(printerType)) {
				return true;
			}
		}
		return false;
	}

	public String getHostname() {
		return service.host;
	}

	public String getModel() {
		String model = getAttribute("ty");
		if (model == null) {
			model = getAttribute("product");
			if (model != null && model.startsWith("(") && model.endsWith(")")) {
				model = model.substring(1, model.length() - 1);
			}
		}
		return model;
	}

	/**
	 * The maker from "usb_MFG", else the first word of the model.
	 */
	public String getVendor() {
		String vendor = getAttribute("usb_MFG");
		if (vendor == null && getModel() != null) {
			vendor = getModel().trim().split(" ")[0];
		}
		return vendor;
	}

	public InetAddress getAddress() {
		return service.address;
	}

	public String getAttribute(String key) {
		return service.attributes.get(key.toLowerCase(Locale.US));
	}

	public boolean isPDLPrinter(String mimeType) {
		String pdl = getAttribute("pdl");
		if (pdl == null) {
			return false;
		}
		for (String type : pdl.split(",")) {
			if (type.trim().equalsIgnoreCase(mimeType)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The instance name without its service type, e.g. "Office MFP" of
	 * "Office MFP._ipp._tcp.local".
	 */
	public String getBonjourName() {
		String name = service.name;
		if (name != null && service.type != null && name.toLowerCase(Locale.US)
				.endsWith("." + service.type.toLowerCase(Locale.US))) {
			name = name.substring(0, name.length() - service.type.length() - 1);
		}
		return name;
	}
}

/*
 * Mutable bean whose identity fields are set and read through plain accessors. getDeviceProgram
 * derives the program from the model on each call instead of storing it.
 */
package com.cymelia.xeroxmobilelink.eip.deviceinfo;

/**
 * Device information read from the device, through EIP or SNMP.
 */
public class DeviceInformation {

	private String hostname;

	private String deviceName;

	private String model;

	private String mac;

	private String serial;

	/**
	 * Stays 0.0 until setEipVersion is called.
	 */
	private double eipVersion;

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public double getEipVersion() {
		return eipVersion;
	}

	public void setEipVersion(double eipVersion) {
		this.eipVersion = eipVersion;
	}

	/**
	 * The program follows from the model; null for an unknown or missing model.
	 */
	public DeviceModel.DeviceProgram getDeviceProgram() {
		// The null check means findDeviceProgram is never called with a missing model.
		if (model == null) {
			return null;
		}
		// A new DeviceModel is built for every call, so repeated calls repeat the lookup.
		return new DeviceModel().findDeviceProgram(model);
	}
}

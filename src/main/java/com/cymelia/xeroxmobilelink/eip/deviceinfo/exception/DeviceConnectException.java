/*
 * Unchecked exception for device connection failures, carrying only a message.
 */
package com.cymelia.xeroxmobilelink.eip.deviceinfo.exception;

public class DeviceConnectException extends RuntimeException {
	public DeviceConnectException(String message) {
		super(message);
	}
}

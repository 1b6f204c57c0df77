/*
 * Unchecked exception with only a message; it keeps no cause or parse position.
 */
package com.cymelia.xeroxmobilelink.jobmanagement.soap;

public class SOAPParseException extends RuntimeException {
	public SOAPParseException(String message) {
		super(message);		
	}
}

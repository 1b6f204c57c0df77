/*
 * Unchecked exception that carries only a message string and keeps no cause.
 */
package com.cymelia.xeroxmobilelink.jobmanagement.exception;

public class JobManagementException  extends RuntimeException {
	public JobManagementException(String message) {
		super(message);		
	}
}

package com.cymelia.xeroxmobilelink.login.exception;

/*
 * This class is a subclass of Exception. This class provides the error callbackNull message for the thrown exception. 
 */

public class CallBackNullException extends Exception {

	/**
	 * A checked exception whose message is handed unchanged to Exception.
	 */
	public CallBackNullException(String msg) {
		super(msg);
	}
}

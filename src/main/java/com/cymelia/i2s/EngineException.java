package com.cymelia.i2s;

/**
 * Generic class that provides a common type for a variety of exceptions.
 * 
 */
public class EngineException extends Exception {

	/**
	 * Construct an Exception object.
	 */
	public EngineException(String what) {
		// The message passes unchanged to Exception, so getMessage() returns it.
		super(what);
	}

}

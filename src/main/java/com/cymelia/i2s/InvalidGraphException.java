package com.cymelia.i2s;

/**
 * Thrown when a Graph, or an object of it, is used after the graph was released.
 */
public class InvalidGraphException extends Exception {

	public InvalidGraphException() {
		super();
	}
}

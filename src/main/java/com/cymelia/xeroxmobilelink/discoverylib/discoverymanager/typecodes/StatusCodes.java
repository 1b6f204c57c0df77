package com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.typecodes;

/**
 * Defines currently supported status codes returned by client callback interfaces
 * for push functions for success/failure.
 */
public class StatusCodes
{
	/**
	 * Request completed successfully.
	 */
	public static final int REQUEST_SUCCESS = 1000;

	/**
	 * Request failed, try again.
	 */
	public static final int REQUEST_FAILED = REQUEST_SUCCESS + 1;

	/**
	 * Server busy, retry.
	 */
	public static final int REQUEST_ERROR_SERVER_BUSY = REQUEST_FAILED + 1;

	/**
	 * Operation not possible.
	 */
	public static final int REQUEST_ERROR_NOT_POSSIBLE = REQUEST_ERROR_SERVER_BUSY + 1;

	/**
	 * Request failed, data is not found.
	 */
	public static final int REQUEST_ERROR_NOT_FOUND = REQUEST_ERROR_NOT_POSSIBLE + 1;
}

package com.cymelia.xeroxmobilelink.clouduploader.upload;

/**
 * This interface acts as a callback for asynchronous tasks in an activity
 */
public interface AsyncTaskCallback {
	/**
	 * Called on completion of a task
	 * 
	 * @param responseObj
	 *            the response object
	 */
	public void onTaskComplete(HttpResponse responseObj);

	/**
	 * Called on encountering error in tasks
	 * 
	 * @param errorMessage
	 *            the error message
	 */
	public void onError(String errorMessage);

}

package com.cymelia.xeroxmobilelink.clouduploader.upload;

/**
 * Defines callbacks for opening a cloud session
 */
public interface CloudSessionCallback {
	/**
	 * Called when the cloud session has successfully been opened, ready to do
	 * upload and download requests
	 */
	public void onSuccess();

	/**
	 * Called when the cloud session failed to open
	 * 
	 * @param errorMessage
	 *            error message
	 */
	public void onFailure(final String errorMessage);

}

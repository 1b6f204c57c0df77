/*
 * Checked exception for folder chooser errors, whose four constructors pass message and cause
 * straight to Exception.
 */
package com.cymelia.xeroxmobilelink.cloudfolderchooser;

/**
 * Exception thrown by the folder chooser
 * <p/>
 */
public class FolderChooserException extends Exception {
	public FolderChooserException() {
		super();
	}
	public FolderChooserException(String message) {
		super(message);
	}
	public FolderChooserException(Throwable cause) {
		super(cause);
	}
	public FolderChooserException(String message, Throwable cause) {
		super(message, cause);
	}
}

/*
 * Callback, handed to NetworkTask by FaxManager, taking a fax status string.
 */
package com.cymelia.xeroxmobilelink.fax;

public interface FaxManagerCallback{
	void onSendFax(String status);
}

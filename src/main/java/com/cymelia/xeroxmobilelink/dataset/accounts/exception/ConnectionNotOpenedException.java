/*
 * Checked exception carrying only a message; dbHelper.getDatabase() declares it, so every helper
 * query passes it on.
 */
package com.cymelia.xeroxmobilelink.dataset.accounts.exception;

/**********************************************************
 * Exception class for connection not opened
 *
 **********************************************************/
public class ConnectionNotOpenedException extends Exception {

    public ConnectionNotOpenedException(String message){
        super(message);
    }

}

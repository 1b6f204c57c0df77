/*
 * Checked exception that carries only a caller-supplied message string.
 */
package com.cymelia.xeroxmobilelink.dataset.devicemanager.exception;

public class ConnectionNotOpenedException extends Exception {

    public ConnectionNotOpenedException(String message){
        super(message);
    }

}

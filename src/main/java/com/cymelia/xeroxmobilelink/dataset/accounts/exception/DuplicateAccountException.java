/*
 * Checked exception carrying only a message; SharepointOnlineAccountHelper.saveAccount declares it
 * to its callers when it adds an account.
 */
package com.cymelia.xeroxmobilelink.dataset.accounts.exception;

/**********************************************************
 * Exception class for duplicate account name
 *
 **********************************************************/
public class DuplicateAccountException extends Exception {

    public DuplicateAccountException(String message){
        super(message);
    }

}

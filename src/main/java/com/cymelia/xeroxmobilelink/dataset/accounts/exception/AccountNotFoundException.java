/*
 * Checked exception carrying only a message, thrown by SharepointOnlineAccountHelper.updateAccount
 * when an id has no sharepoint_online row.
 */
package com.cymelia.xeroxmobilelink.dataset.accounts.exception;

/**********************************************************
 * Exception class for account not found
 *
 **********************************************************/
public class AccountNotFoundException extends Exception {

    public AccountNotFoundException(String message){
        super(message);
    }

}

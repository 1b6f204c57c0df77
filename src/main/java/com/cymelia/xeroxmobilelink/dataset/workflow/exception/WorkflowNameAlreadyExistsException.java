/*
 * Checked exception that only hands its message to Exception, so every caller has to catch it or
 * declare it in its own signature.
 */
package com.cymelia.xeroxmobilelink.dataset.workflow.exception;

/**********************************************************
 * Exception class for workflow name already exists
 *
 **********************************************************/
public class WorkflowNameAlreadyExistsException extends Exception {

    public WorkflowNameAlreadyExistsException(String message){
        super(message);
    }

}

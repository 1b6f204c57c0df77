/*
 * Checked exception that only hands its message to Exception, so any method throwing it must
 * declare or catch it.
 */
package com.cymelia.xeroxmobilelink.dataset.workflow.exception;

/**********************************************************
 * Exception class for workflow not found
 *
 **********************************************************/
public class WorkflowNotFoundException extends Exception {

    public WorkflowNotFoundException(String message){
        super(message);
    }

}

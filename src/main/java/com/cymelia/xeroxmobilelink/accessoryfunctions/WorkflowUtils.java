/*
 * Keeps saved workflows consistent when a destination they point to is deleted or renamed. Each
 * public method loads every workflow through a new WorkflowDatasetManager, scans each workflow's
 * account list for matching entries, and writes back only the workflows it changed. If at least
 * one workflow changed, the shared static WorkflowCallback is notified once per call. The callback
 * is process-wide state set by setWorkflowCallback; when it is unset, changes are still saved but
 * nobody is told. Exceptions from the dataset manager propagate to the caller.
 */
package com.cymelia.xeroxmobilelink.accessoryfunctions;

import android.content.Context;

import com.cymelia.xeroxmobilelink.callbacks.WorkflowCallback;
import com.cymelia.xeroxmobilelink.dataset.workflow.Workflow;
import com.cymelia.xeroxmobilelink.dataset.workflow.WorkflowAccount;
import com.cymelia.xeroxmobilelink.dataset.workflow.WorkflowDatasetManager;

import java.util.ArrayList;
import java.util.Iterator;

public class WorkflowUtils {

    /**
     * Static, so one listener serves all callers; setting a new one replaces the old, and null
     * turns notification off.
     */
    private static WorkflowCallback workflowCallback;

    public static void setWorkflowCallback(WorkflowCallback workflowCallback){
        WorkflowUtils.workflowCallback = workflowCallback;
    }

    public static void deleteLocalFolderDestinations(Context context, String destinationUri) throws Exception {
        WorkflowDatasetManager workflowDatasetManager = new WorkflowDatasetManager(context);
        ArrayList<Workflow> workflows = workflowDatasetManager.getAllWorkflows();
        if(workflows != null){
            boolean affectedWorkflows = false;
            for(Workflow workflow : workflows){
                ArrayList<WorkflowAccount> accounts = workflow.getAccounts();
                if(accounts != null){
                    boolean removedAccount = false;
                    // Iterator.remove is used so entries can be deleted during the scan without a
                    // ConcurrentModificationException.
                    Iterator<WorkflowAccount> iterator = accounts.iterator();
                    while(iterator.hasNext()){
                        WorkflowAccount workflowAccount = iterator.next();
                        // An entry matches only if it is flagged LOCAL_STORAGE and its URI string
                        // equals destinationUri exactly; entries for other storage kinds with the
                        // same URI are kept.
                        if(workflowAccount.getExtraFlag().equals(WorkflowAccount.ExtraFlag.LOCAL_STORAGE) &&
                                workflowAccount.getDestinationURI().equals(destinationUri)){
                            iterator.remove();
                            removedAccount = true;
                        }
                    }
                    // Only workflows that lost an entry are written back, so unaffected workflows
                    // are never rewritten.
                    if(removedAccount){
                        workflow.setAccounts(accounts);
                        workflowDatasetManager.updateWorkflow(workflow);
                        affectedWorkflows = true;
                    }
                }
            }
            // Fires once for the whole call, not once per changed workflow, and not at all when
            // nothing matched.
            if(affectedWorkflows && workflowCallback != null){
                workflowCallback.onLocalFolderDeleted(destinationUri);
            }
        }
    }

    public static void renameLocalFolderDestinations(Context context, String prevDestinationUri, String newDestinationUri) throws Exception {
        WorkflowDatasetManager workflowDatasetManager = new WorkflowDatasetManager(context);
        ArrayList<Workflow> workflows = workflowDatasetManager.getAllWorkflows();
        if(workflows != null){
            boolean affectedWorkflows = false;
            for(Workflow workflow : workflows){
                ArrayList<WorkflowAccount> accounts = workflow.getAccounts();
                if(accounts != null){
                    boolean modifiedAccount = false;
                    // A plain for-each is enough here because entries are edited in place and the
                    // list's size never changes.
                    for(WorkflowAccount workflowAccount : accounts){
                        if(workflowAccount.getExtraFlag().equals(WorkflowAccount.ExtraFlag.LOCAL_STORAGE) &&
                                workflowAccount.getDestinationURI().equals(prevDestinationUri)){
                            // For example, an entry at "/docs/old" with prevDestinationUri
                            // "/docs/old" becomes "/docs/new"; entries at other URIs are left
                            // alone.
                            workflowAccount.setDestinationURI(newDestinationUri);
                            modifiedAccount = true;
                        }
                    }
                    if(modifiedAccount){
                        workflow.setAccounts(accounts);
                        workflowDatasetManager.updateWorkflow(workflow);
                        affectedWorkflows = true;
                    }
                }
            }
            if(affectedWorkflows && workflowCallback != null){
                // The rename is reported through onLocalFolderDeleted with the previous URI, the
                // same listener method the delete path uses.
                workflowCallback.onLocalFolderDeleted(prevDestinationUri);
            }
        }
    }

    public static void deleteAccountDestinations(Context context, long accountId) throws Exception {
        WorkflowDatasetManager workflowDatasetManager = new WorkflowDatasetManager(context);
        ArrayList<Workflow> workflows = workflowDatasetManager.getAllWorkflows();
        if(workflows != null){
            boolean affectedWorkflows = false;
            for(Workflow workflow : workflows){
                ArrayList<WorkflowAccount> accounts = workflow.getAccounts();
                if(accounts != null) {
                    boolean removedAccount = false;
                    Iterator<WorkflowAccount> iterator = accounts.iterator();
                    while (iterator.hasNext()) {
                        WorkflowAccount workflowAccount = iterator.next();
                        // Account entries match on the OTHER flag plus the numeric id, so a
                        // LOCAL_STORAGE entry is never removed here even if its id is equal.
                        if (workflowAccount.getExtraFlag().equals(WorkflowAccount.ExtraFlag.OTHER) &&
                                workflowAccount.getAccountId() == accountId) {
                            iterator.remove();
                            removedAccount = true;
                        }
                    }
                    if (removedAccount) {
                        workflow.setAccounts(accounts);
                        workflowDatasetManager.updateWorkflow(workflow);
                        affectedWorkflows = true;
                    }
                }
            }
            if(affectedWorkflows && workflowCallback != null){
                // Reported once with the removed account id, after all changed workflows are
                // saved.
                workflowCallback.onAccountDeleted(accountId);
            }
        }
    }

}

package com.cymelia.xeroxmobilelink.callbacks;

import com.cymelia.xeroxmobilelink.dataset.workflow.Workflow;

/**
 * Events of the workflow list (WorkflowAdapter) and of folder or account removal (WorkflowUtils),
 * handled by the screen that shows the workflows.
 */
public interface WorkflowCallback {

    /** activityType is "run" or "edit". */
    void runOrEditWorkflowButtonPressed(Workflow workflow, String activityType, int position);

    void createWorkflowButtonPressed(int position);

    void onLocalFolderDeleted(String folderName);

    void onAccountDeleted(long accountId);
}

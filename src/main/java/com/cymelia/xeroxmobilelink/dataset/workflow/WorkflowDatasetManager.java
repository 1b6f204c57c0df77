/*
 * Public entry point for workflow storage. Each operation opens the shared database helper, runs
 * one call on a freshly built WorkflowDataHandler, and closes the helper in a finally block, so
 * callers never manage the connection. Connection errors and most SQL errors are printed and
 * turned into a false or null result. WorkflowNameAlreadyExistsException and
 * WorkflowNotFoundException are passed on to the caller.
 */
package com.cymelia.xeroxmobilelink.dataset.workflow;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.cymelia.xeroxmobilelink.dataset.workflow.exception.ConnectionNotOpenedException;
import com.cymelia.xeroxmobilelink.dataset.workflow.exception.WorkflowNameAlreadyExistsException;
import com.cymelia.xeroxmobilelink.dataset.workflow.exception.WorkflowNotFoundException;

import java.util.ArrayList;

public class WorkflowDatasetManager {

    /**
     * All calls are logged at debug level under the tag "WDM".
     */
    private void log(String content) {
        Log.d("WDM", content);
    }

    private Context context = null;

    /**
     * This field is static, so all instances share it. Each constructor call reassigns it to
     * whatever WorkflowDBHelper.getInstance returns.
     */
    private static WorkflowDBHelper dbHelper = null;

    /**
     * Replaced on every operation, so no handler state carries over from one call to the next.
     */
    private WorkflowDataHandler workflowDataHandler = null;

    public WorkflowDatasetManager(Context context) {
        if (context == null) {
            throw new NullPointerException("Unable to instantiate WorkflowDatasetManager, null context passed");
        }
        // Only the application context is kept, so an Activity passed in is not held by this
        // manager.
        this.context = context.getApplicationContext();
        dbHelper = WorkflowDBHelper.getInstance(this.context);
    }

    /**
     * Throws NullPointerException for a null workflow and passes on duplicate-name errors. Returns
     * false when a SQL or connection error was caught.
     */
    public boolean saveWorkflow(Workflow workFlow)
            throws WorkflowNameAlreadyExistsException {
        if (workFlow == null) {
            throw new NullPointerException("Input parameter workflow is null");
        }
        log("saveWorkFlow : " + workFlow.getWorkflowName());
        boolean status = false;
        // Opened before the try block. The finally block then closes it on every path, including
        // the exception paths.
        dbHelper.openDatabase();
        try {
            workflowDataHandler = new WorkflowDataHandler(context, dbHelper);
            status = workflowDataHandler.saveWorkflow(workFlow);
        } catch (SQLException | ConnectionNotOpenedException e) {
            e.printStackTrace();
        } finally {
            dbHelper.closeDatabase();
        }
        return status;
    }

    /**
     * Returns null both when no row has this id and when an error was caught, so a null result
     * does not tell the caller which case occurred.
     */
    public Workflow getWorkflow(long workflowId) {
        log("getWorkflow : " + workflowId);
        Workflow workFlow = null;
        dbHelper.openDatabase();
        try {
            workflowDataHandler = new WorkflowDataHandler(context, dbHelper);
            workFlow = workflowDataHandler.getWorkflowDetails(workflowId);
        } catch (SQLException | ConnectionNotOpenedException e) {
            e.printStackTrace();
        } finally {
            dbHelper.closeDatabase();
        }
        return workFlow;
    }

    /**
     * Returns null when the table is empty or an error was caught. The list is never empty.
     */
    public ArrayList<Workflow> getAllWorkflows() {
        log("getAllWorkflows");
        ArrayList<Workflow> workFlows = null;
        dbHelper.openDatabase();
        try {
            workflowDataHandler = new WorkflowDataHandler(context, dbHelper);
            workFlows = workflowDataHandler.getAllWorkflowDetails();
        } catch (SQLException | ConnectionNotOpenedException e) {
            e.printStackTrace();
        } finally {
            dbHelper.closeDatabase();
        }
        return workFlows;

    }

    /**
     * Throws NullPointerException for a null workflow. Name-conflict and not-found errors reach
     * the caller, and a caught SQL or connection error yields false.
     */
    public boolean updateWorkflow(Workflow workflow)
            throws WorkflowNameAlreadyExistsException,
            WorkflowNotFoundException {
        if (workflow == null) {
            throw new NullPointerException("Input parameter workflow is null");
        }
        log("updateWorkflow : " + workflow.getWorkflowName());
        boolean status = false;
        dbHelper.openDatabase();
        try {
            workflowDataHandler = new WorkflowDataHandler(context, dbHelper);
            status = workflowDataHandler.updateWorkflow(workflow);
        } catch (SQLException | ConnectionNotOpenedException e) {
            e.printStackTrace();
        } finally {
            dbHelper.closeDatabase();
        }
        return status;
    }

    /**
     * This method catches SQLiteException rather than the broader SQLException, so other
     * SQLException subtypes reach the caller. Returns false when nothing was deleted or an error
     * was caught.
     */
    public boolean deleteWorkflow(long workflowId)
            throws WorkflowNotFoundException {
        log("deleteWorkflow : " + workflowId);
        boolean status = false;
        dbHelper.openDatabase();
        try {
            workflowDataHandler = new WorkflowDataHandler(context, dbHelper);
            status = workflowDataHandler.deleteWorkflow(workflowId);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            dbHelper.closeDatabase();
        }
        return status;
    }
}

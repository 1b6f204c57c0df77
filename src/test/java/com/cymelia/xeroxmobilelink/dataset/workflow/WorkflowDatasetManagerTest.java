/*
 * Checks that WorkflowDatasetManager refuses a workflow with more than four destinations, both on
 * save and on update, by throwing IllegalArgumentException and leaving the stored data as it was.
 */
package com.cymelia.xeroxmobilelink.dataset.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WorkflowDatasetManagerTest {

    @Before
    public void fresh() throws Exception {
        // Each test starts on empty workflow, device and account databases, which the null result
        // below relies on.
        FreshDatabases.drop();
    }

    @Test
    public void aWorkflowKeepsAtMostFourDestinations() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        WorkflowDatasetManager wdm = new WorkflowDatasetManager(c);
        Workflow w = new Workflow();
        w.setWorkflowName("Five");
        w.setAccounts(destinations(5));
        try {
            wdm.saveWorkflow(w);
            fail("a workflow with five destinations was saved");
        } catch (IllegalArgumentException expected) {
        }
        // The refused save stored nothing, and getAllWorkflows is expected to answer null, not an
        // empty list, when no workflow exists.
        assertNull(wdm.getAllWorkflows());

        w.setWorkflowName("Four");
        w.setAccounts(destinations(4));
        wdm.saveWorkflow(w);
        assertEquals(4, wdm.getWorkflow(w.getWorkflowId()).getAccounts().size());
        // The same object is reused: saveWorkflow has given it an id, so the update targets the
        // stored four-destination workflow.
        w.setAccounts(destinations(5));
        try {
            wdm.updateWorkflow(w);
            fail("a workflow was updated to five destinations");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(4, wdm.getWorkflow(w.getWorkflowId()).getAccounts().size());
    }

    private static ArrayList<WorkflowAccount> destinations(int n) {
        ArrayList<WorkflowAccount> list = new ArrayList<>();
        // Each destination gets its own name and index, e.g. n = 4 gives Folder 0 to Folder 3.
        for (int i = 0; i < n; i++)
            list.add(new WorkflowAccount(0, "Folder " + i, i, WorkflowAccount.ExtraFlag.LOCAL_STORAGE));
        return list;
    }
}

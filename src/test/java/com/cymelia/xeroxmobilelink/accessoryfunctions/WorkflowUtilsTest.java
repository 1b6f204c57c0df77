/*
 * Exercises the static WorkflowUtils helpers that rewrite saved workflows when a local folder is
 * renamed or deleted, or when an account is deleted. Each test starts from dropped databases and
 * saves a workflow through WorkflowDatasetManager. It then calls the helpers with the application
 * context and reloads the workflow by id to see which destinations remain. A WorkflowCallback
 * registered statically records the folder names and account ids the helpers report, so the order
 * of those reports is asserted as well.
 */
package com.cymelia.xeroxmobilelink.accessoryfunctions;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cymelia.xeroxmobilelink.callbacks.WorkflowCallback;
import com.cymelia.xeroxmobilelink.dataset.workflow.FreshDatabases;
import com.cymelia.xeroxmobilelink.dataset.workflow.Workflow;
import com.cymelia.xeroxmobilelink.dataset.workflow.WorkflowAccount;
import com.cymelia.xeroxmobilelink.dataset.workflow.WorkflowAccount.ExtraFlag;
import com.cymelia.xeroxmobilelink.dataset.workflow.WorkflowDatasetManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Workflows follow a local folder or an account that is renamed or deleted. */
@RunWith(RobolectricTestRunner.class)
public class WorkflowUtilsTest {

    @Before
    public void freshDatabases() throws Exception {
        // Without the drop, workflows saved by earlier tests would also be renamed or deleted and
        // would change what is reloaded here.
        FreshDatabases.drop();
    }

    @Test
    public void destinationsFollowRenamedAndDeletedFoldersAndAccounts() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        WorkflowDatasetManager wdm = new WorkflowDatasetManager(c);
        Workflow w = new Workflow();
        w.setWorkflowName("Taxes");
        w.setAccounts(new ArrayList<WorkflowAccount>());
        // Three destinations: two local folders and an account with id 7. The third constructor
        // argument runs 0, 1, 2 in list order.
        w.getAccounts().add(new WorkflowAccount(0, "Tax", 0, ExtraFlag.LOCAL_STORAGE));
        w.getAccounts().add(new WorkflowAccount(7, "/Taxes", 1, ExtraFlag.OTHER));
        w.getAccounts().add(new WorkflowAccount(0, "Inbox", 2, ExtraFlag.LOCAL_STORAGE));
        wdm.saveWorkflow(w);
        final List<String> events = new ArrayList<>();
        // The callback is static state on WorkflowUtils, so it stays set for later calls in the
        // same process. Only the two deletion hooks record anything.
        WorkflowUtils.setWorkflowCallback(new WorkflowCallback() {
            public void runOrEditWorkflowButtonPressed(Workflow workflow, String type, int position) { }
            public void createWorkflowButtonPressed(int position) { }
            public void onLocalFolderDeleted(String folderName) { events.add(folderName); }
            public void onAccountDeleted(long accountId) { events.add("account " + accountId); }
        });

        // Only the Tax destination matches. The assertion reads the reloaded first entry to show
        // the new name was stored, not just changed in memory.
        WorkflowUtils.renameLocalFolderDestinations(c, "Tax", "Tax 2026");
        assertEquals("Tax 2026", wdm.getWorkflow(w.getWorkflowId()).getAccounts().get(0).getDestinationURI());
        WorkflowUtils.deleteLocalFolderDestinations(c, "Tax 2026");
        WorkflowUtils.deleteAccountDestinations(c, 7);
        // Account 8 is in no destination, so this call removes nothing and reports nothing, as the
        // event list below confirms.
        WorkflowUtils.deleteAccountDestinations(c, 8);

        ArrayList<WorkflowAccount> left = wdm.getWorkflow(w.getWorkflowId()).getAccounts();
        assertEquals(1, left.size());
        assertEquals("Inbox", left.get(0).getDestinationURI());
        // The rename reports the old name Tax through the folder-deleted hook, and the delete
        // reports Tax 2026. Together with account 7 that makes three events, leaving only Inbox.
        assertEquals("[Tax, Tax 2026, account 7]", events.toString());
    }

    @Test
    public void renamingAFolderSkipsWorkflowsWithoutDestinations() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        WorkflowDatasetManager wdm = new WorkflowDatasetManager(c);
        Workflow w = new Workflow();
        w.setWorkflowName("Empty");
        wdm.saveWorkflow(w);
        WorkflowUtils.renameLocalFolderDestinations(c, "Tax", "Tax 2026");
        // A workflow saved without an accounts list reloads with null, and the rename must leave
        // it null instead of failing or creating a list.
        assertEquals(null, wdm.getWorkflow(w.getWorkflowId()).getAccounts());
    }
}

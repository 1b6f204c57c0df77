/*
 * Exercises the workflow tile adapter directly inside a bare AppCompatActivity, with workflows
 * saved through WorkflowDatasetManager on fresh databases. A long click on a tile's button shows
 * its menu. The copy button opens a name prompt whose confirmation stores a copy and adds a tile.
 * The delete button opens a confirmation that removes the workflow from the database and the
 * adapter. The second test deletes the workflow from the database before copying and expects the
 * app's error message, with no tile added.
 */
package com.cymelia.xeroxmobilelink.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.adts.WorkflowItem;
import com.cymelia.xeroxmobilelink.dataset.workflow.FreshDatabases;
import com.cymelia.xeroxmobilelink.dataset.workflow.Workflow;
import com.cymelia.xeroxmobilelink.dataset.workflow.WorkflowAccount;
import com.cymelia.xeroxmobilelink.dataset.workflow.WorkflowDatasetManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** The workflow tiles' menu: copy under a new name, delete after confirming. */
@RunWith(RobolectricTestRunner.class)
public class WorkflowAdapterTest {

    /**
     * Saves a workflow with one local-storage account whose destination is "Inbox", so a copy's
     * account can be compared later. The saved object is returned so its id can be used to look it
     * up or delete it.
     */
    private static Workflow save(WorkflowDatasetManager wdm, String name) throws Exception {
        Workflow w = new Workflow();
        w.setWorkflowName(name);
        w.setAccounts(new ArrayList<WorkflowAccount>());
        w.getAccounts().add(new WorkflowAccount(0, "Inbox", 0, WorkflowAccount.ExtraFlag.LOCAL_STORAGE));
        wdm.saveWorkflow(w);
        return w;
    }

    /**
     * Runs pending main-looper work first, so a dialog shown from posted work exists before it is
     * fetched as the latest one.
     */
    private static AlertDialog latestDialog() {
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Before
    public void freshDatabases() throws Exception {
        FreshDatabases.drop();
    }

    @Test
    public void aTileIsCopiedUnderANewNameAndDeletedAfterConfirming() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WorkflowDatasetManager wdm = new WorkflowDatasetManager(host);
        if (wdm.getAllWorkflows() == null) { // seeded as the app does on an empty table
            for (String name : new String[]{"Scan to Inbox", "Scan to Photos", "Scan to Email"}) {
                save(wdm, name);
            }
        }
        // Receipts is saved after any seeds, so it is expected as the last workflow, just before
        // the create tile.
        save(wdm, "Receipts");
        ArrayList<WorkflowItem> items = new ArrayList<>();
        for (Workflow w : wdm.getAllWorkflows()) {
            // Each row pairs a workflow with the drawable Funcs picks for it, as the adapter's
            // items need.
            items.add(new WorkflowItem(w, Funcs.getDrawableForWorkflow(w, host)));
        }
        WorkflowAdapter adapter = new WorkflowAdapter(host, R.layout.item_workflow, items);
        adapter.notifyDataSetChanged();
        ListView grid = new ListView(host);
        grid.setAdapter(adapter);
        int count = adapter.getCount();
        // Example: with the three seeds and Receipts, count is 5 (four workflows plus the create
        // tile), so receipts is 3.
        int receipts = count - 2; // the create tile comes last

        // The first getView has no convert view. After the long click, the tile is passed back as
        // the convert view so the rebound row reflects the menu state.
        View tile = adapter.getView(receipts, null, grid);
        tile.findViewById(R.id.workflowBtn).performLongClick();
        tile = adapter.getView(receipts, tile, grid);
        assertEquals(View.VISIBLE, tile.findViewById(R.id.ll_menu_container).getVisibility());
        tile.findViewById(R.id.copyBtn).performClick();
        AlertDialog prompt = latestDialog();
        ((EditText) prompt.findViewById(R.id.et_prompt_input)).setText("Receipts 2026");
        // Confirming the prompt, then idling the looper, lets the copy's save and the list update
        // finish before the checks.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The copy adds exactly one item at count - 1, just before the create tile, which moves to
        // index count.
        assertEquals(count + 1, adapter.getCount());
        Workflow copy = adapter.getItem(count - 1).getWorkflow();
        assertEquals("Receipts 2026", wdm.getWorkflow(copy.getWorkflowId()).getWorkflowName());
        assertEquals("Inbox", wdm.getWorkflow(copy.getWorkflowId()).getAccounts().get(0).getDestinationURI());
        // The create tile's workflow carries id 0, which sets it apart from stored workflows.
        assertEquals(0L, adapter.getItem(count).getWorkflow().getWorkflowId());

        // The delete is confirmed on a freshly bound tile for the copy. Afterwards the copy is
        // gone from the database and the count is back to its value before the copy.
        adapter.getView(count - 1, null, grid).findViewById(R.id.deleteBtn).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(wdm.getWorkflow(copy.getWorkflowId()));
        assertEquals(count, adapter.getCount());
    }

    @Test
    public void aCopyOfAWorkflowDeletedMeanwhileTellsTheUserItFailed() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WorkflowDatasetManager wdm = new WorkflowDatasetManager(host);
        // Only Receipts is stored, so the adapter holds it plus the create tile, a count of 2.
        Workflow receipts = save(wdm, "Receipts");
        ArrayList<WorkflowItem> items = new ArrayList<>();
        items.add(new WorkflowItem(receipts, Funcs.getDrawableForWorkflow(receipts, host)));
        WorkflowAdapter adapter = new WorkflowAdapter(host, R.layout.item_workflow, items);
        adapter.notifyDataSetChanged();
        ListView grid = new ListView(host);
        grid.setAdapter(adapter);
        wdm.deleteWorkflow(receipts.getWorkflowId()); // deleted on another screen while the grid shows it

        View tile = adapter.getView(0, null, grid);
        tile.findViewById(R.id.workflowBtn).performLongClick();
        adapter.getView(0, tile, grid).findViewById(R.id.copyBtn).performClick();
        AlertDialog prompt = latestDialog();
        ((EditText) prompt.findViewById(R.id.et_prompt_input)).setText("Receipts 2026");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The copy cannot be made from a workflow no longer stored, and the dialog shows the app's
        // generic error string.
        assertEquals(host.getString(R.string.error_occurred_try_later),
                ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        // Still Receipts plus the create tile: the failed copy added no tile.
        assertEquals(2, adapter.getCount());
    }
}

/*
 * Opens WorkflowActivity with the extras MainActivity sends (create, or edit with an ID) and
 * checks what onBackPressed saves through WorkflowDatasetManager and returns. Sub-screens the form
 * starts for a result are run for real: open pops the recorded start intent and builds that
 * activity from it, and returnTo hands the sub-screen's result code and intent back to the form.
 * Each open must be followed by returnTo before the form reads the change. The database is dropped
 * before each test and then holds one workflow, Scan to Inbox.
 */
package com.cymelia.xeroxmobilelink.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.components.WorkflowSource;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.Device;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.DeviceManager;
import com.cymelia.xeroxmobilelink.dataset.workflow.FreshDatabases;
import com.cymelia.xeroxmobilelink.dataset.workflow.Workflow;
import com.cymelia.xeroxmobilelink.dataset.workflow.WorkflowAccount;
import com.cymelia.xeroxmobilelink.dataset.workflow.WorkflowDatasetManager;
import com.cymelia.xeroxmobilelink.discoverylib.DiscoveryTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The workflow form as MainActivity starts it: create, edit, source, file properties, destinations. */
@RunWith(RobolectricTestRunner.class)
public class WorkflowActivityTest {

    private WorkflowDatasetManager wdm;

    @Before
    public void seedInbox() throws Exception {
        // Starting from an empty database keeps the counts below exact, such as one stored
        // workflow after a refused name.
        FreshDatabases.drop();
        DiscoveryTestSupport.startDiscovery("127.0.0.1"); // the source list's status service
        wdm = new WorkflowDatasetManager(RuntimeEnvironment.getApplication());
        Workflow inbox = new Workflow();
        inbox.setWorkflowName("Scan to Inbox");
        inbox.setAccounts(new ArrayList<WorkflowAccount>());
        // Scan to Inbox is stored so that a new workflow can collide with a taken name.
        wdm.saveWorkflow(inbox);
    }

    /**
     * setup drives the activity through create, start and resume with the given intent.
     */
    private WorkflowActivity start(Intent intent) {
        return Robolectric.buildActivity(WorkflowActivity.class, intent).setup().get();
    }

    /**
     * The create mode in which MainActivity opens the form for a new workflow.
     */
    private WorkflowActivity startCreate() {
        return start(new Intent(RuntimeEnvironment.getApplication(), WorkflowActivity.class)
                .putExtra("ACTIVITY_TYPE", "create"));
    }

    private static void setText(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Runs the sub-screen that the form started and hands its result back to the form. */
    private static <T extends Activity> T open(Activity host, Class<T> type) {
        // Pops the next start recorded on host, so two opens in a row read two different starts,
        // and a missing start fails the test.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), started.getComponent().getClassName());
        // Built from the same intent, so the sub-screen sees the extras the form put on it.
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private static void returnTo(Activity host, Activity sub) {
        // The sub-screen must have finished, or there is no result to hand back.
        assertTrue(sub.isFinishing());
        // The sub-screen's own intent is passed so that Robolectric can match it to the request
        // code the form used.
        shadowOf(host).receiveResult(sub.getIntent(), shadowOf(sub).getResultCode(),
                shadowOf(sub).getResultIntent());
    }

    @Test
    public void createSavesTheFormAndReturnsTheNewId() {
        WorkflowActivity a = startCreate();
        // A new form proposes a default name, Workflow 1, while only Scan to Inbox exists.
        assertEquals("Workflow 1", ((EditText) a.findViewById(R.id.workflowTxt)).getText().toString());
        setText(a, R.id.workflowTxt, "  Contracts ");
        setText(a, R.id.documentNameTxt, "contract");
        // Back is what saves: it validates the form, stores the workflow and finishes with
        // RESULT_OK.
        a.onBackPressed();

        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Workflow saved = wdm.getWorkflow(shadowOf(a).getResultIntent().getLongExtra("WORKFLOW_ID", 0));
        // Surrounding spaces are trimmed: "  Contracts " is saved as Contracts.
        assertEquals("Contracts", saved.getWorkflowName());
        assertEquals("contract", saved.getDefaultDocumentName());
        // Fields left untouched are saved with the defaults PDF, Letter and colour.
        assertEquals("PDF", saved.getFileFormat());
        assertEquals("Letter", saved.getMediaSize());
        assertTrue(saved.isColor());
    }

    @Test
    public void aBlankOrTakenNameKeepsTheFormOpen() {
        WorkflowActivity a = startCreate();
        setText(a, R.id.workflowTxt, "   ");
        a.onBackPressed();
        // A name of only spaces is refused, and the form stays open.
        assertFalse(a.isFinishing());

        setText(a, R.id.workflowTxt, "Scan to Inbox");
        a.onBackPressed();
        assertFalse(a.isFinishing());
        // The taken name is refused too, so only the seeded workflow is stored.
        assertEquals(1, wdm.getAllWorkflows().size());
    }

    @Test
    public void editShowsTheStoredWorkflowAndUpdatesIt() throws Exception {
        Workflow w = new Workflow();
        w.setWorkflowName("Receipts");
        w.setFileFormat("JPG");
        w.setAccounts(new ArrayList<WorkflowAccount>());
        w.getAccounts().add(new WorkflowAccount(0, "Inbox", 0, WorkflowAccount.ExtraFlag.LOCAL_STORAGE));
        wdm.saveWorkflow(w);

        WorkflowActivity a = start(new Intent(RuntimeEnvironment.getApplication(), WorkflowActivity.class)
                .putExtra("ACTIVITY_TYPE", "edit").putExtra("ID", w.getWorkflowId()).putExtra("POSITION", 4));
        assertEquals("Receipts", ((EditText) a.findViewById(R.id.workflowTxt)).getText().toString());
        // One stored destination shows only the first destination row.
        assertEquals(View.VISIBLE, a.findViewById(R.id.destination1).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.destination2).getVisibility());
        setText(a, R.id.workflowTxt, "Old receipts");
        a.onBackPressed();

        assertEquals(4, shadowOf(a).getResultIntent().getIntExtra("POSITION", -1));
        Workflow saved = wdm.getWorkflow(w.getWorkflowId());
        assertEquals("Old receipts", saved.getWorkflowName());
        assertEquals("JPG", saved.getFileFormat());
        // Edit updates the same stored workflow: after the rename, the untouched format and
        // destination are still there under the same id.
        assertEquals("Inbox", saved.getAccounts().get(0).getDestinationURI());
    }

    @Test
    public void filePropertiesComeBackIntoTheWorkflow() {
        WorkflowActivity a = startCreate();
        // The file properties row starts FilePropertiesActivity for a result, which open then
        // runs.
        a.findViewById(R.id.fileProperties).performClick();
        FilePropertiesActivity p = open(a, FilePropertiesActivity.class);
        setText(p, R.id.authorTxt, "Ann");
        ((Switch) p.findViewById(R.id.passwordProtectionSwitch)).setChecked(true);
        setText(p, R.id.passwordTxt, "abc");
        p.onBackPressed();
        assertFalse("a password under four characters is refused", p.isFinishing());
        setText(p, R.id.passwordTxt, "abcd");
        p.onBackPressed();
        // Only after the result is handed back does the form hold the author and password, which
        // back then saves.
        returnTo(a, p);
        a.onBackPressed();

        Workflow saved = wdm.getWorkflow(shadowOf(a).getResultIntent().getLongExtra("WORKFLOW_ID", 0));
        assertEquals("Ann", saved.getAuthor());
        assertTrue(saved.isPasswordEnabled());
        assertEquals("abcd", saved.getPassword());
    }

    @Test
    public void theCameraChosenAsSourceIsSavedWithItsOptions() {
        WorkflowActivity a = startCreate();
        // The source selector starts the source list for a result.
        a.findViewById(R.id.device_selector).performClick();
        WorkflowSourceListActivity list = open(a, WorkflowSourceListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.list_workflow_source);
        rows.performItemClick(null, 1, 1); // Sources header, then Camera
        returnTo(a, list);

        // After the long click, the edit button on the selector opens the chosen source's options
        // screen.
        a.findViewById(R.id.device_selector).performLongClick();
        a.findViewById(R.id.ib_edit_source).performClick();
        ImageSourceOptionsActivity options = open(a, ImageSourceOptionsActivity.class);
        ((Switch) options.findViewById(R.id.autoCaptureSwitch)).setChecked(true);
        options.onBackPressed();
        returnTo(a, options);
        a.onBackPressed();

        Workflow saved = wdm.getWorkflow(shadowOf(a).getResultIntent().getLongExtra("WORKFLOW_ID", 0));
        // Source type 2 is stored for the camera row, with auto capture on and auto edit left off.
        assertEquals(2, saved.getSourceType());
        assertTrue(saved.isAutoCaptureEnabled());
        assertFalse(saved.isAutoEditEnabled());
    }

    /** Picks row {@code row} of the destination list that {@code tapped} opens. */
    private static void addDestination(WorkflowActivity a, View tapped, int row, int expectedIndex) {
        // Each tap starts AddDestinationActivity; expectedIndex is the slot that this tap fills or
        // replaces.
        tapped.performClick();
        AddDestinationActivity pick = open(a, AddDestinationActivity.class);
        assertEquals(expectedIndex, pick.getIntent().getIntExtra("DESTINATION_INDEX", -1));
        ListView list = (ListView) pick.findViewById(R.id.list);
        // The row comes straight from the adapter, so no layout pass is needed, and the pick is
        // sent as a lone ACTION_UP touch on the row's mainLayout.
        list.getAdapter().getView(row, null, list).findViewById(R.id.mainLayout)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        returnTo(a, pick);
    }

    @Test
    public void atMostFourDestinationsAreKept() {
        WorkflowActivity a = startCreate();
        addDestination(a, a.findViewById(R.id.tapToAddAccountTxt), 0, 0); // Quick Email
        for (int i = 1; i < 4; i++) {
            addDestination(a, a.findViewById(R.id.createNewAccountBtn), 1, i); // Quick Print
        }
        // With four destinations the add button is hidden, so a further pick can only replace one.
        assertEquals(View.GONE, a.findViewById(R.id.createNewAccountBtn).getVisibility());
        addDestination(a, a.findViewById(R.id.destination4), 0, 3); // replaces the fourth
        a.onBackPressed();

        ArrayList<WorkflowAccount> saved = wdm.getWorkflow(
                shadowOf(a).getResultIntent().getLongExtra("WORKFLOW_ID", 0)).getAccounts();
        // Trace: email, print, print, print, then slot 3 replaced by email, gives four entries
        // with print at 2 and email at 3.
        assertEquals(4, saved.size());
        assertEquals(WorkflowAccount.ExtraFlag.QUICK_TYPE_PRINT, saved.get(2).getExtraFlag());
        assertEquals(WorkflowAccount.ExtraFlag.QUICK_TYPE_EMAIL, saved.get(3).getExtraFlag());
    }
    @Test
    public void aStoredOfflineDeviceShowsOfflineAndLocksTheScanSettings() throws Exception {
        // A stored device with status offline is linked below to a workflow with source type 1.
        Device printer = new Device();
        printer.setPrinterNickname("Lobby");
        printer.setModelName("Printer 1");
        printer.setConfigFileUrl("http://127.0.0.1");
        printer.setPrinterStatus("offline");
        new DeviceManager(RuntimeEnvironment.getApplication()).createDevice(printer);
        Workflow w = new Workflow();
        w.setWorkflowName("Lobby scan");
        w.setSourceType(1);
        w.setDeviceId(printer.getId());
        w.setAccounts(new ArrayList<WorkflowAccount>());
        wdm.saveWorkflow(w);

        WorkflowActivity a = start(new Intent(RuntimeEnvironment.getApplication(), WorkflowActivity.class)
                .putExtra("ACTIVITY_TYPE", "edit").putExtra("ID", w.getWorkflowId()));
        ImageView icon = (ImageView) a.findViewById(R.id.device_selector).findViewById(R.id.image);
        // The selector's icon is the offline printer drawable, checked by the resource it was
        // created from.
        assertEquals(R.drawable.ic_wf_printer_offline, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The scan settings are locked, shown by the disabled resolution spinner.
        assertFalse(a.findViewById(R.id.resolutionSpinner).isEnabled());
    }

    @Test
    public void aFormRecreatedAfterItsDeviceWasDeletedOpensWithoutASource() throws Exception {
        DeviceManager dm = new DeviceManager(RuntimeEnvironment.getApplication());
        Device printer = new Device();
        printer.setPrinterNickname("Lobby");
        printer.setModelName("Printer 1");
        printer.setConfigFileUrl("http://127.0.0.1");
        printer.setPrinterStatus("online");
        dm.createDevice(printer);
        Workflow w = new Workflow();
        w.setWorkflowName("Lobby scan");
        w.setSourceType(1);
        w.setDeviceId(printer.getId());
        w.setAccounts(new ArrayList<WorkflowAccount>());
        wdm.saveWorkflow(w);
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), WorkflowActivity.class)
                .putExtra("ACTIVITY_TYPE", "edit").putExtra("ID", w.getWorkflowId());
        Bundle state = new Bundle();
        // Saves the state of a first form, from which the second form is recreated below.
        Robolectric.buildActivity(WorkflowActivity.class, edit).setup().saveInstanceState(state);
        dm.deleteDevice(printer.getId()); // deleted while the form was away

        // setup(state) recreates the form from the saved bundle rather than from scratch, and the
        // deleted device leaves it with no selected source.
        WorkflowActivity a = Robolectric.buildActivity(WorkflowActivity.class, edit).setup(state).get();
        assertNull(((WorkflowSource) a.findViewById(R.id.device_selector)).getSelectedSource());
    }
}

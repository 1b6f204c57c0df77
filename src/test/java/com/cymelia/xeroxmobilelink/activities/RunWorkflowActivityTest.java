/*
 * Seeds workflows in a fresh database, opens RunWorkflowActivity for one of them by its id, then
 * reads the intent it starts for ScanningActivity. A workflow marked to prompt for settings keeps
 * the form open and passes on the user's edits. One that does not prompt finishes at once and
 * passes its stored values unchanged.
 */
package com.cymelia.xeroxmobilelink.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.dataset.workflow.FreshDatabases;
import com.cymelia.xeroxmobilelink.dataset.workflow.Workflow;
import com.cymelia.xeroxmobilelink.dataset.workflow.WorkflowAccount;
import com.cymelia.xeroxmobilelink.dataset.workflow.WorkflowDatasetManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Running a workflow: the form with its stored settings, or straight to scanning. */
@RunWith(RobolectricTestRunner.class)
public class RunWorkflowActivityTest {

    private WorkflowDatasetManager wdm;

    @Before
    public void seedWorkflows() throws Exception {
        // Drops all stored data, so each test starts with only the workflows saved here.
        FreshDatabases.drop();
        wdm = new WorkflowDatasetManager(RuntimeEnvironment.getApplication());
        // Three non-prompting workflows are saved first, so the one under test is not the only
        // row.
        for (String name : new String[]{"Scan to Inbox", "Scan to Photos", "Scan to Email"}) {
            save(name, false);
        }
    }

    /**
     * Builds and stores a camera-source workflow with the image quality check on, comment
     * "signed", PDF, Document resolution, A4 and one local Inbox destination; after saveWorkflow
     * its id is what run passes on.
     */
    private Workflow save(String name, boolean prompt) throws Exception {
        Workflow w = new Workflow();
        w.setWorkflowName(name);
        w.setSourceType(2); // camera
        w.setPromptForSettings(prompt);
        w.setImageQualityCheck(true);
        w.setComment("signed");
        w.setFileFormat("PDF");
        w.setResolution("Document");
        w.setMediaSize("A4");
        w.setAccounts(new ArrayList<WorkflowAccount>());
        w.getAccounts().add(new WorkflowAccount(0, "Inbox", 0, WorkflowAccount.ExtraFlag.LOCAL_STORAGE));
        wdm.saveWorkflow(w);
        return w;
    }

    /**
     * Opens the run screen for the workflow whose id is passed under ID; setup runs the full
     * create-to-resume cycle.
     */
    private RunWorkflowActivity run(Workflow w) {
        return Robolectric.buildActivity(RunWorkflowActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RunWorkflowActivity.class)
                        .putExtra("ID", w.getWorkflowId())).setup().get();
    }

    @Test
    public void theFormShowsTheStoredSettingsAndStartsScanningWithTheEdits() throws Exception {
        RunWorkflowActivity a = run(save("Receipts", true));
        assertFalse(a.isFinishing());
        Switch quality = (Switch) a.findViewById(R.id.imageQualityCheckSwitch);
        assertTrue(quality.isChecked());
        // The stored quality-check setting arrives both checked and editable.
        assertTrue(quality.isEnabled());
        assertEquals("signed", ((EditText) a.findViewById(R.id.metadataCommentTxt)).getText().toString());
        ((EditText) a.findViewById(R.id.metadataCommentTxt)).setText("signed twice");
        a.findViewById(R.id.startWorkflowBtn).performClick();

        // The edited comment, not the stored one, is what reaches the scanning screen.
        Intent scan = shadowOf(a).getNextStartedActivity();
        assertEquals(ScanningActivity.class.getName(), scan.getComponent().getClassName());
        assertTrue(scan.getBooleanExtra("IMAGE_QUALITY_CHECK", false));
        assertEquals("signed twice", scan.getStringExtra("META_COMMENT"));
        // SOURCE_TYPE carries the stored source value 2 unchanged.
        assertEquals(2, scan.getIntExtra("SOURCE_TYPE", 0));
        assertEquals("A4", scan.getStringExtra("MEDIA_SIZE"));
    }

    @Test
    public void aWorkflowThatDoesNotPromptGoesStraightToScanning() throws Exception {
        RunWorkflowActivity a = run(save("Receipts", false));
        // Without a prompt, the run screen finishes during setup and has already started scanning.
        assertTrue(a.isFinishing());
        Intent scan = shadowOf(a).getNextStartedActivity();
        assertEquals(ScanningActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("signed", scan.getStringExtra("META_COMMENT"));
        assertEquals("PDF", scan.getStringExtra("FILE_FORMAT"));
    }
}

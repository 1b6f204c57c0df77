/*
 * Drives the app's screens under Robolectric to run a two-step workflow on one PDF and checks both
 * results. Before each test three more workflows with no accounts are saved, so the list the test
 * taps through holds several entries. The test saves a workflow with a local-storage account and a
 * print account, and accepts the opening screen. It puts a two-page PDF in the Inbox, picks the
 * workflow, the local-document source and the file, and waits for the completion text. It then
 * checks the copy filed in Taxes against SystemPrint.printed, by name and by content.
 */
package com.cymelia.xeroxmobilelink.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.cymelia.xeroxmobilelink.AppHost;
import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.SystemPrint;
import com.cymelia.xeroxmobilelink.accessoryfunctions.ColorMapping;
import com.cymelia.xeroxmobilelink.dataset.workflow.Workflow;
import com.cymelia.xeroxmobilelink.dataset.workflow.WorkflowAccount;
import com.cymelia.xeroxmobilelink.dataset.workflow.WorkflowAccount.ExtraFlag;
import com.cymelia.xeroxmobilelink.dataset.workflow.WorkflowDatasetManager;
import com.cymelia.xeroxmobilelink.fomlib.FileOperationManager;
import com.cymelia.xeroxmobilelink.pdf.PDFEditUtilityTest;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

/** A document is delivered to each destination of a workflow in turn, run from the main screen's list. */
@RunWith(RobolectricTestRunner.class)
public class DocumentProgressDialogTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final AppHost host = new AppHost();
    private WorkflowDatasetManager wdm;

    @Before
    public void seedWorkflows() throws Exception {
        wdm = new WorkflowDatasetManager(RuntimeEnvironment.getApplication());
        // Each seeded workflow gets an empty account list and is saved through the same manager
        // the test uses below.
        for (String name : new String[]{"Scan to Inbox", "Scan to Photos", "Scan to Email"}) {
            Workflow w = new Workflow();
            w.setWorkflowName(name);
            w.setAccounts(new ArrayList<WorkflowAccount>());
            wdm.saveWorkflow(w);
        }
    }

    @Test
    public void theDocumentGoesToTheLocalFolderAndThenToPrint() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        FileOperationManager fom = new FileOperationManager(app);
        fom.createFolder("Taxes", ColorMapping.getGray());
        Workflow w = new Workflow();
        w.setWorkflowName("File and print");
        w.setFileFormat("PDF");
        w.setResolution("Document");
        w.setMediaSize("A4");
        w.setAccounts(new ArrayList<WorkflowAccount>());
        // Accounts are added in the order the test name gives: the local-storage account naming
        // Taxes first, then the print account with no name.
        w.getAccounts().add(new WorkflowAccount(0, "Taxes", 0, ExtraFlag.LOCAL_STORAGE));
        w.getAccounts().add(new WorkflowAccount(0, null, 1, ExtraFlag.QUICK_TYPE_PRINT));
        wdm.saveWorkflow(w);
        // The tap returns the activity on screen, which is used below only to look up string
        // resources.
        host.launch();
        Activity main = host.tap("agreeButton");
        // Pages of width 100 and 200 go into a temp file, which is copied into the Inbox as
        // return.pdf; the page count is checked after printing.
        fom.createFile(PDFEditUtilityTest.pdf(tmp.newFile("return.pdf"), 100, 200).getPath(), "Inbox", "return.pdf", false);

        host.tapText("File and print");
        host.tap("device_selector");
        host.tapText(main.getString(R.string.local_document));
        host.tap("startWorkflowBtn");
        host.idle(Duration.ofSeconds(2));
        host.tapText("Inbox");
        host.tapText("return.pdf");
        host.until(() -> host.texts().contains(main.getString(R.string.routing_complete)), 30);

        // The filed name is read back from Taxes rather than assumed, because the printed file's
        // name must be that name with the Mobile Link prefix.
        String filed = fom.getFileDisplayList("Taxes").get(0).getFileName();
        assertEquals("Mobile Link" + filed, SystemPrint.printed.getName());
        // ISO-8859-1 maps each byte to one char, so the raw header bytes can be compared as text.
        assertTrue(new String(Files.readAllBytes(SystemPrint.printed.toPath()), "ISO-8859-1").startsWith("%PDF-"));
        try (PDDocument printed = PDDocument.load(SystemPrint.printed)) {
            // The printed file has the same page count as the source, so the whole document went
            // through.
            assertEquals(2, printed.getNumberOfPages());
        }
    }
}

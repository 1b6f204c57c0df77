/*
 * Runs DocumentProgressDialog on a one-page PDF for a workflow whose only destination is a fax
 * account. In the first test no HOST_NAME extra is given, so the dialog opens
 * DeviceSelectionActivity; the test answers it with the saved device, then polls the
 * StandInPrinter's fax service until a job arrives and the dialog finishes with RESULT_OK. In the
 * second test HOST_NAME is given and no printer is started, and a comment the cover page cannot
 * draw ends the dialog with RESULT_CANCELED.
 */
package com.cymelia.xeroxmobilelink.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cymelia.xeroxmobilelink.dataset.accounts.AccountsManager;
import com.cymelia.xeroxmobilelink.dataset.accounts.FaxAccount;
import com.cymelia.xeroxmobilelink.dataset.accounts.Recipient;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.Device;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.DeviceManager;
import com.cymelia.xeroxmobilelink.dataset.workflow.FreshDatabases;
import com.cymelia.xeroxmobilelink.dataset.workflow.Workflow;
import com.cymelia.xeroxmobilelink.dataset.workflow.WorkflowAccount;
import com.cymelia.xeroxmobilelink.dataset.workflow.WorkflowDatasetManager;
import com.cymelia.xeroxmobilelink.device.DeviceSelectionActivity;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.printer.FaxService;
import standin.printer.StandInPrinter;

/** A workflow's fax account destination, for a document that came from no device. */
@RunWith(RobolectricTestRunner.class)
public class DocumentProgressDialogFaxTest {

    private StandInPrinter printer;

    @After
    public void tearDown() {
        // Only the first test starts a printer.
        if (printer != null) {
            printer.stop();
        }
    }

    @Test
    public void theFaxGoesToThePickedDevice() throws Exception {
        printer = new StandInPrinter(StandInPrinter.pickLoopbackAddress(), 80);
        printer.start();
        Context app = RuntimeEnvironment.getApplication();
        // Empty databases, so the single saved device and the named account are the only ones
        // found below.
        FreshDatabases.drop();
        WorkflowDatasetManager wdm = new WorkflowDatasetManager(app);
        Workflow w = null;
        // Four workflows are saved; w ends as the last, Fax it, and only it gets the fax
        // destination.
        for (String name : new String[]{"Scan to Inbox", "Scan to Photos", "Scan to Email", "Fax it"}) {
            w = new Workflow();
            w.setWorkflowName(name);
            w.setAccounts(new ArrayList<WorkflowAccount>());
            wdm.saveWorkflow(w);
        }
        FaxAccount fax = new FaxAccount();
        fax.setAccountName("Office fax");
        fax.setFrom("Ann");
        fax.setCompany("Acme");
        fax.setComment("Please sign");
        Recipient recipient = new Recipient();
        recipient.setAddress("5550100");
        fax.setRecipients(Collections.singletonList(recipient));
        AccountsManager accounts = new AccountsManager(app);
        accounts.saveFaxAccount(fax);
        // The destination refers to the fax account by the id stored for its name; the other two
        // arguments are null and 0.
        w.getAccounts().add(new WorkflowAccount(accounts.getAccountDetailsForAccountName("Office fax").getAccountId(), null, 0));
        // Without this the stored workflow still has the empty destination list it was saved with.
        wdm.updateWorkflow(w);
        Device device = new Device();
        // Only the configuration URL is set; it points at the started printer.
        device.setConfigFileUrl("http://" + printer.host);
        DeviceManager devices = new DeviceManager(app);
        devices.createDevice(device);
        File scanned = new File(app.getCacheDir(), "scan.pdf");
        // A one-page blank PDF is the scanned document the workflow sends.
        try (PDDocument pdf = new PDDocument()) {
            pdf.addPage(new PDPage());
            pdf.save(scanned);
        }

        DocumentProgressDialog dialog = Robolectric.buildActivity(DocumentProgressDialog.class,
                new Intent(app, DocumentProgressDialog.class).putExtra("ID", w.getWorkflowId()).putExtra("SCANNED_FILE", scanned))
                .setup().get();
        // Without HOST_NAME the dialog must first ask for a device.
        Intent picker = shadowOf(dialog).getNextStartedActivity();
        assertEquals(DeviceSelectionActivity.class.getName(), picker.getComponent().getClassName());
        // Delivers the picker's answer directly, with request code 3 and the id of the one saved
        // device.
        dialog.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("DEVICE_ID", devices.getCompleteDeviceList().get(0).getId()));

        FaxService.FaxJob job = null;
        // Each round idles the main looper and then calls takeJob(20), for at most 6000 rounds or
        // until a job arrives.
        for (int i = 0; i < 6000 && job == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            job = printer.fax.takeJob(20);
        }
        // The job goes to the fax account's single recipient.
        assertEquals(Collections.singletonList("5550100"), job.recipients);
        // The dialog may still be running after the fax is taken, so its finish is waited for
        // separately.
        for (int i = 0; i < 6000 && !dialog.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
    }

    /** The cover page's font has no Chinese, so a Chinese comment fails the cover page: the workflow ends cancelled. */
    @Test
    public void aFailedCoverPageCancelsTheWorkflow() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        FreshDatabases.drop();
        FaxAccount fax = new FaxAccount();
        fax.setAccountName("Athens fax");
        fax.setComment("请签字");
        Recipient recipient = new Recipient();
        recipient.setAddress("5550100");
        fax.setRecipients(Collections.singletonList(recipient));
        AccountsManager accounts = new AccountsManager(app);
        accounts.saveFaxAccount(fax);
        WorkflowDatasetManager wdm = new WorkflowDatasetManager(app);
        Workflow w = null;
        for (String name : new String[]{"Scan to Inbox", "Scan to Photos", "Scan to Email", "Fax it"}) {
            w = new Workflow();
            w.setWorkflowName(name);
            w.setAccounts(new ArrayList<WorkflowAccount>());
            wdm.saveWorkflow(w);
        }
        w.getAccounts().add(new WorkflowAccount(accounts.getAccountDetailsForAccountName("Athens fax").getAccountId(), null, 0));
        wdm.updateWorkflow(w);
        File scanned = new File(app.getCacheDir(), "scan.pdf");
        try (PDDocument pdf = new PDDocument()) {
            pdf.addPage(new PDPage());
            pdf.save(scanned);
        }

        // HOST_NAME is given, so no device picker opens and the fax destination runs at once.
        DocumentProgressDialog dialog = Robolectric.buildActivity(DocumentProgressDialog.class,
                new Intent(app, DocumentProgressDialog.class).putExtra("ID", w.getWorkflowId()).putExtra("SCANNED_FILE", scanned)
                        .putExtra("HOST_NAME", "127.0.0.1")).setup().get();
        // One pass of the main looper is enough for the failed cover page to end the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
    }
}

package com.cymelia.xeroxmobilelink.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;

import com.cymelia.xeroxmobilelink.accessoryfunctions.ColorMapping;
import com.cymelia.xeroxmobilelink.beans.FileData;
import com.cymelia.xeroxmobilelink.dataset.workflow.FreshDatabases;
import com.cymelia.xeroxmobilelink.dataset.workflow.Workflow;
import com.cymelia.xeroxmobilelink.dataset.workflow.WorkflowAccount;
import com.cymelia.xeroxmobilelink.dataset.workflow.WorkflowAccount.ExtraFlag;
import com.cymelia.xeroxmobilelink.dataset.workflow.WorkflowDatasetManager;
import com.cymelia.xeroxmobilelink.fomlib.FileOperationManager;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

/** A scanned document is delivered to each destination of a workflow in turn. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DocumentProgressDialogTest.SystemPrint.class)
public class DocumentProgressDialogTest {

    /** The system print UI: takes the job, lays the document out and finishes the job. */
    @Implements(PrintManager.class)
    public static class SystemPrint {
        static String job;

        @Implementation
        protected PrintJob print(String name, final PrintDocumentAdapter adapter, PrintAttributes attributes) {
            job = name;
            new Handler(Looper.getMainLooper()).post(() -> {
                adapter.onStart();
                adapter.onLayout(null, new PrintAttributes.Builder().build(), new CancellationSignal(),
                        new PrintDocumentAdapter.LayoutResultCallback() { }, new Bundle());
                adapter.onFinish();
            });
            return ReflectionHelpers.callConstructor(PrintJob.class);
        }
    }

    private WorkflowDatasetManager wdm;

    @Before
    public void seedWorkflows() throws Exception {
        FreshDatabases.drop();
        wdm = new WorkflowDatasetManager(RuntimeEnvironment.getApplication());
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
        w.setAccounts(new ArrayList<WorkflowAccount>());
        w.getAccounts().add(new WorkflowAccount(0, "Taxes", 0, ExtraFlag.LOCAL_STORAGE));
        w.getAccounts().add(new WorkflowAccount(0, null, 1, ExtraFlag.QUICK_TYPE_PRINT));
        wdm.saveWorkflow(w);
        File scanned = new File(app.getCacheDir(), "scan 12-17-26.pdf");
        try (PDDocument pdf = new PDDocument()) {
            pdf.addPage(new PDPage());
            pdf.save(scanned);
        }

        Activity dialog = Robolectric.buildActivity(DocumentProgressDialog.class,
                new Intent(app, DocumentProgressDialog.class)
                        .putExtra("ID", w.getWorkflowId()).putExtra("SCANNED_FILE", scanned)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        FileData filed = fom.getFileDisplayList("Taxes").get(0);
        assertEquals(scanned.getName(), filed.getFileName());
        assertEquals("Mobile Link" + scanned.getName(), SystemPrint.job);
    }
}

/*
 * Runs the seeded scan-to-Inbox workflow end to end through AppHost, once for each source: a local
 * document, a gallery image, the camera and a network printer. Every source path ends in
 * deliveredToTheInbox, which waits for the routing-complete dialog, dismisses it back to main and
 * counts the Inbox. A further test refuses photo access and expects the scanning screen to close.
 */
package com.cymelia.xeroxmobilelink.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.widget.FrameLayout;

import com.cymelia.esp.android.camera.CapturePreview;

import com.cymelia.xeroxmobilelink.AppHost;
import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.beans.FileData;
import com.cymelia.xeroxmobilelink.fomlib.FileOperationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import standin.printer.StandInPrinter;

/** Running a workflow from the main screen's list, through the run form and the scanning screen, to delivery. */
@RunWith(RobolectricTestRunner.class)
public class RunWorkflowTest {
    private final AppHost host = new AppHost();
    private Activity main;

    @Before
    public void acceptTheAgreement() {
        host.launch();
        main = host.tap("agreeButton");
    }

    /**
     * Lists the Inbox folder from storage; the count asserted at the end is read from here.
     */
    private List<String> inbox() {
        List<String> names = new ArrayList<>();
        for (FileData file : new FileOperationManager(main).getFileDisplayList(main.getString(R.string.inbox))) names.add(file.getFileName());
        return names;
    }

    @Test
    public void aLocalDocumentIsDeliveredToTheInbox() throws Exception {
        FileOperationManager files = new FileOperationManager(main);
        files.createFolder("Reports", com.cymelia.xeroxmobilelink.accessoryfunctions.ColorMapping.getGray());
        // The raw gs resource is copied to a real file because createFile takes a source path.
        File source = new File(main.getCacheDir(), "seed.pdf");
        try (InputStream in = main.getResources().openRawResource(R.raw.gs); FileOutputStream out = new FileOutputStream(source)) {
            in.transferTo(out);
        }
        files.createFile(source.getPath(), "Reports", "Minutes.pdf", false);
        // The Inbox starts empty, so the single file counted at the end is the delivered one.
        assertTrue(inbox().isEmpty());
        host.tapText(main.getString(R.string.scan_inbox));
        // The source selector on the run form opens the source list, where the source is picked by
        // its label.
        host.tap("device_selector");
        host.tapText(main.getString(R.string.local_document));
        host.tap("startWorkflowBtn");
        // Starting with a local-document source brings up the documents browser within two seconds
        // of idling.
        assertTrue(host.idle(Duration.ofSeconds(2)) instanceof DocumentsPhoneActivity);
        host.tapText("Reports");
        host.tapText("Minutes.pdf");
        deliveredToTheInbox();
    }

    @Test
    public void aGalleryImageIsDeliveredToTheInbox() throws Exception {
        host.tapText(main.getString(R.string.scan_inbox));
        host.tap("device_selector");
        host.tapText(main.getString(R.string.photos));
        host.tap("startWorkflowBtn");
        host.idle(Duration.ofSeconds(2));
        // The gallery request leaves the app and is captured as the first outside intent;
        // answerWithAPhoto then supplies the result.
        assertEquals(Intent.ACTION_GET_CONTENT, host.outside.get(0).getAction());
        host.answerWithAPhoto();
        deliveredToTheInbox();
    }

    @Test
    public void aCameraCaptureIsDeliveredToTheInbox() {
        host.tapText(main.getString(R.string.scan_inbox));
        host.tap("device_selector");
        host.tapText(main.getString(R.string.camera));
        host.tap("startWorkflowBtn");
        Activity camera = host.idle(Duration.ofSeconds(2));
        assertTrue(camera instanceof CameraSource);
        CapturePreview preview = (CapturePreview) ((FrameLayout) camera.findViewById(R.id.camera_preview)).getChildAt(0);
        // Robolectric creates no real surface, so the surface callbacks are invoked by hand with a
        // 320 by 240 size before frames are fed.
        preview.surfaceCreated(preview.getHolder());
        preview.surfaceChanged(preview.getHolder(), PixelFormat.UNKNOWN, 320, 240);
        ShadowCamera shadow = shadowOf(preview.getCamera());
        // Each buffer is 320*240*3/2 = 115200 bytes, one 320x240 frame at 12 bits per pixel; 24
        // such frames are fed before focus is reported done.
        for (int i = 0; i < 24; i++) shadow.invokePreviewCallback(new byte[320 * 240 * 3 / 2]);
        shadow.invokeAutoFocusCallback(true, preview.getCamera());
        host.tap("saveBtnTextView");
        deliveredToTheInbox();
    }

    @Test
    public void aScanFromThePrinterIsDeliveredToTheInbox() throws Exception {
        // Starts a printer server on a loopback address at port 80, with zero scan time so the
        // scan finishes without delay.
        StandInPrinter printer = new StandInPrinter(StandInPrinter.pickLoopbackAddress(), 80);
        printer.scan.setScanMillis(0);
        printer.start();
        try {
            host.tapText(main.getString(R.string.scan_inbox));
            host.tap("device_selector");
            host.tapText(main.getString(R.string.add_device));
            // Adds the printer by address, typed into the add-device field and submitted.
            host.type("dnsIPTxt", printer.host);
            host.submit("dnsIPTxt");
            // Discovery is asynchronous, so the test waits until the source list is back on top
            // and shows the printer's name.
            host.until(() -> host.top() instanceof WorkflowSourceListActivity && host.texts().contains(printer.name), 30);
            host.tapText(printer.name);
            host.until(() -> host.top() instanceof RunWorkflowActivity, 30);
            host.tap("startWorkflowBtn");
            deliveredToTheInbox();
        } finally {
            // Stopped in finally, so the port is released even when an assertion fails.
            printer.stop();
        }
    }

    @Test
    public void refusedPhotoAccessClosesTheScanningScreen() {
        // Denying the permission up front means the scanning screen must ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        host.tapText(main.getString(R.string.scan_inbox));
        host.tap("device_selector");
        host.tapText(main.getString(R.string.photos));
        host.tap("startWorkflowBtn");
        Activity scanning = host.idle(Duration.ofSeconds(2));
        assertTrue(scanning instanceof ScanningActivity);
        // Delivers the refusal straight to the activity under request code 3, the way the system
        // prompt's answer would arrive.
        scanning.onRequestPermissionsResult(3, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED}); // the user refuses in the system's prompt
        // After the refusal, idling finishes the scanning screen and main is on top again.
        assertSame(main, host.idle());
    }

    private void deliveredToTheInbox() {
        // Delivery runs asynchronously; the test polls for the routing-complete text with 30 as
        // the limit given to until.
        host.until(() -> host.texts().contains(main.getString(R.string.routing_complete)), 30);
        assertSame(main, host.tap("button1"));
        // Exactly one file must be in the Inbox: the single document this run delivered.
        assertEquals(1, inbox().size());
    }
}

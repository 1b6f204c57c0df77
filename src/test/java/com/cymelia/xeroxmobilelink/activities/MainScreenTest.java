/*
 * Drives the main screen through AppHost after setUp has accepted the agreement. A PDF shared or
 * opened from outside is imported into the Inbox, three recorded print successes make the next
 * workflow tap ask for a rating, and back asks before closing. Each import test first copies the
 * raw gs resource to a real file, so the incoming Uri points at readable bytes; it then confirms
 * the import dialog and waits for the success dialog.
 */
package com.cymelia.xeroxmobilelink.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cymelia.rateus.RateUs;
import com.cymelia.xeroxmobilelink.AppHost;
import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.beans.FileData;
import com.cymelia.xeroxmobilelink.fomlib.FileOperationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's own jobs, after accepting the agreement: import a shared document, the rate-us prompt, exit. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final AppHost host = new AppHost();
    private Activity main;

    @Before
    public void acceptTheAgreement() {
        host.launch();
        main = host.tap("agreeButton");
    }

    @Test
    public void aSharedPdfIsImportedIntoTheInbox() throws Exception {
        File shared = new File(main.getExternalFilesDir(null), "Quarterly report.pdf");
        // The PDF is written under the external files dir, so Uri.fromFile gives the file Uri that
        // the share carries.
        try (InputStream in = main.getResources().openRawResource(R.raw.gs); FileOutputStream out = new FileOutputStream(shared)) {
            in.transferTo(out);
        }
        Activity importing = host.start(new Intent(Intent.ACTION_SEND).setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared)).setClass(main, MainActivity.class));
        // The import screen shows the incoming file's name before anything is copied.
        assertTrue(host.texts().contains("Quarterly report.pdf"));
        host.tap("button1");
        // The import finishes asynchronously, so the test polls the visible texts for the success
        // title, with 20 as the limit passed to until.
        host.until(() -> host.texts().contains(main.getString(R.string.import_device_success_dlg_title)), 20);
        host.tap("button1");
        // Dismissing the success dialog leaves the existing main instance on top and destroys the
        // import activity, rather than stacking a second main.
        assertSame(main, host.top());
        assertTrue(importing.isDestroyed());
        List<String> names = new ArrayList<>();
        // Reads the Inbox folder straight from storage, so the check does not depend on what the
        // screen lists.
        for (FileData file : new FileOperationManager(main).getFileDisplayList(main.getString(R.string.inbox))) names.add(file.getFileName());
        assertTrue(names.toString(), names.contains("Quarterly report.pdf"));
    }

    @Test
    public void aPdfOpenedWithTheAppIsImportedIntoTheInbox() throws Exception {
        File opened = new File(main.getExternalFilesDir(null), "Minutes.pdf");
        try (InputStream in = main.getResources().openRawResource(R.raw.gs); FileOutputStream out = new FileOutputStream(opened)) {
            in.transferTo(out);
        }
        host.start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(opened), "application/pdf").setClass(main, MainActivity.class));
        assertTrue(host.texts().contains("Minutes.pdf"));
        host.tap("button1");
        host.until(() -> host.texts().contains(main.getString(R.string.import_device_success_dlg_title)), 20);
    }

    @Test
    public void aWorkflowTapAsksForARatingAfterThreeDeliveries() {
        // Three counted deliveries are the threshold this test fixes: after them the next workflow
        // tap shows the rating prompt instead of leaving main.
        for (int i = 0; i < 3; i++) new RateUs(main).documentPrintSuccess();
        host.tapText(main.getString(R.string.scan_inbox));
        assertSame(main, host.top());
        assertTrue(host.texts().contains("Do you like Mobile Link?"));
        host.tap("button1");
        // Two positive taps, one per dialog step, end in an outside intent for this package's
        // store page, recorded first in host.outside.
        host.tap("button1");
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(), host.outside.get(0).getDataString());
    }

    @Test
    public void backAsksBeforeExiting() {
        host.back();
        assertTrue(host.texts().contains(main.getString(R.string.exit_message)));
        // button2 declines the exit prompt, so main stays on top.
        host.tap("button2");
        assertSame(main, host.top());
    }
}

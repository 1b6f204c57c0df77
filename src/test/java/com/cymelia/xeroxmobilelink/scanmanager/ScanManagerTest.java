/*
 * Drives ScanManager's scan, cancel and remote-scan-enable calls against a printer served on a
 * loopback address, and checks what reaches the listeners. Each test gets a freshly started
 * printer and, after the singleton field is cleared through reflection, a fresh ScanManager;
 * tearDown stops the printer. Listener results land in AtomicReferences that await polls, idling
 * the Robolectric main looper between checks so that anything posted to it runs. One test only
 * composes a ticket and inspects the XML.
 */
package com.cymelia.xeroxmobilelink.scanmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.scanmanager.exception.ScanException;
import com.cymelia.xeroxmobilelink.scanmanager.ticket.ScanJobTicket;
import com.cymelia.xeroxmobilelink.scanmanager.ticket.TicketAttribute;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.snmp4j.smi.Integer32;

import standin.printer.StandInPrinter;

/** Scans through ScanManager, as ScanningActivity starts them, against the stand-in printer. */
@RunWith(RobolectricTestRunner.class)
public class ScanManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private StandInPrinter printer;
    private ScanManager scanManager;

    @Before
    public void setUp() throws Exception {
        printer = new StandInPrinter(StandInPrinter.pickLoopbackAddress(), 80);
        printer.start();
        // one ScanManager per app process, as in the app
        Field instance = ScanManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The static field is cleared before getInstance so that a manager from an earlier test is
        // not reused.
        instance.set(null, null);
        scanManager = ScanManager.getInstance(context);
    }

    @After
    public void tearDown() {
        // setUp starts a new printer for every test, so each one is stopped here.
        printer.stop();
    }

    @Test
    public void scanPollsUntilTheImageIsReadyAndGivesTheScannedFile() throws Exception {
        ScanJob job = job();
        // A timeout makes scan return null, which fails at getName; an exception from the listener
        // fails at the cast.
        File file = (File) scan(job);
        assertTrue(file.getName().endsWith(".pdf"));
        // ISO-8859-1 turns each byte into one char, so the first four chars are exactly the file's
        // first four bytes, the PDF header.
        assertEquals("%PDF", new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").substring(0, 4));
        assertEquals(ScanJob.ScanState.END, job.getScanState());
    }

    @Test
    public void deviceFaultsReachTheUserAsTheAppsTitlesAndRemoteScanCanBeEnabled() throws Exception {
        printer.scan.setScanMillis(0);
        printer.scan.setBusy(true);
        // The busy printer must surface as a ScanException whose title is the app's own busy
        // string resource.
        assertEquals(context.getString(R.string.ML_device_busy_title), ((ScanException) scan(job())).getTitle());

        printer.scan.setBusy(false);
        // With the remote scan port set to 0, the scan is expected to fail with the
        // remote-scan-not-allowed title.
        printer.setValue(StandInPrinter.OID_REMOTE_SCAN_PORT, new Integer32(0));
        assertEquals(context.getString(R.string.ML_remote_scan_not_allowed_title), ((ScanException) scan(job())).getTitle());

        final AtomicReference<Object> enabled = new AtomicReference<>();
        scanManager.enableRemoteScan(printer.host, printer.writeCommunity, "admin", new ScanManager.RemoteScanEnableStatusListener() {
            @Override
            public void onResult(boolean enableStatus) {
                enabled.set(enableStatus);
            }

            @Override
            public void onScanException(Exception enableException) {
            }
        });
        // The Boolean from onResult is compared by equals; if onScanException fires instead, the
        // reference stays null, await times out and the assertion fails.
        assertEquals(true, await(enabled));
        ScanJob jpeg = job();
        // After enabling, a JPEG ticket must give a .jpg file, so the scan really ran rather than
        // failing again.
        jpeg.getJobTicket().setDocumentFormat(TicketAttribute.DocumentFormat.JPEG);
        assertTrue(((File) scan(jpeg)).getName().endsWith(".jpg"));
    }

    @Test
    public void cancelStopsTheScanOnTheDevice() throws Exception {
        // The 60-second scan keeps the job running long enough to cancel it.
        printer.scan.setScanMillis(60000);
        ScanJob job = job();
        final AtomicReference<Object> result = start(job);
        // Only sleeps, without idling the looper; it also stops if the scan already ended, and the
        // assertions below then catch that.
        while (job.getScanState() != ScanJob.ScanState.GETTING_IMAGE_FILE && result.get() == null)
            Thread.sleep(20);

        final AtomicReference<Object> cancelled = new AtomicReference<>();
        scanManager.stopScanProcessOnWT(new ScanManager.ScanCancelListener() {
            @Override
            public void onScanCancelled(boolean isCancelled) {
                cancelled.set(isCancelled);
            }

            @Override
            public void onScanException(Exception scanException) {
            }
        });
        assertEquals(true, await(cancelled));
        // The printer must have recorded the cancel for this job's id, not just the listener
        // reporting success.
        assertTrue(printer.scan.isCancelled(job.getJobID()));
        // This title is a fixed string here, not a string resource like the device faults above.
        assertEquals("Scan Job Stopped by User", ((ScanException) await(result)).getTitle());
    }

    @Test
    public void aTicketWithoutAnOrientationIsComposedWithoutOne() {
        // No attribute is set, so no orientation is present when the ticket is composed.
        String ticket = new ScanJobTicket().composeTicket(false);
        assertTrue(ticket.contains("<LayoutAdjustment>"));
        assertFalse(ticket.contains("InputOrientation"));
    }

    private ScanJob job() {
        ScanJobTicket ticket = new ScanJobTicket();
        ticket.setDocumentFormat(TicketAttribute.DocumentFormat.PDF);
        ticket.setInputOrientation(TicketAttribute.InputOrientation.PORTRAIT);
        ticket.setMediaSizeType(TicketAttribute.MediaSizeType.NA_8p5x11SEF);
        return new ScanJob(printer.host, ticket);
    }

    private Object scan(ScanJob job) throws InterruptedException {
        return await(start(job));
    }

    /** The scanned file, or the exception the listener got. */
    private AtomicReference<Object> start(ScanJob job) {
        // Either callback fills the reference, so callers tell success from failure by the value's
        // type.
        final AtomicReference<Object> result = new AtomicReference<>();
        scanManager.startScanProcessOnWT(job, new ScanManager.ScanStatusListener() {
            @Override
            public void onScanCompleted(File scannedFile) {
                result.set(scannedFile);
            }

            @Override
            public void onScanException(Exception scanException) {
                result.set(scanException);
            }
        });
        return result;
    }

    private static Object await(AtomicReference<Object> result) throws InterruptedException {
        // A 20-second deadline; if nothing arrived by then, await returns null.
        long end = System.currentTimeMillis() + 20000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            // Under Robolectric, runnables posted to the main looper wait until it is idled, so
            // listener callbacks posted there run only here.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get();
    }
}

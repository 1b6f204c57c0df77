/*
 * Sends quick faxes to a StandInPrinter on a loopback address and checks what the device receives.
 * Each test starts the printer on port 80 and writes a one-page PDF into the app's files folder.
 * sendFax builds the extras the quick-fax form returns and passes them to QuickFax.sendFax. It
 * then idles the main looper until the callback reports a message. The printer's FaxService
 * exposes the received job's recipients and document.
 */
package com.cymelia.xeroxmobilelink.accessoryfunctions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.dataset.accounts.Recipient;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.printer.FaxService;
import standin.printer.StandInPrinter;

/** Quick fax as the app sends it: the quick-fax form's result intent, then QuickFax. */
@RunWith(RobolectricTestRunner.class)
public class QuickFaxTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A new printer per test, stopped in tearDown even when the test fails.
     */
    private StandInPrinter printer;
    private File document;

    @Before
    public void setUp() throws Exception {
        printer = new StandInPrinter(StandInPrinter.pickLoopbackAddress(), 80);
        printer.start();
        // A one-page blank PDF, so the faxed document's page count shows whether a cover page was
        // added.
        document = new File(context.getFilesDir(), "letter.pdf");
        PDDocument pdf = new PDDocument();
        pdf.addPage(new PDPage());
        pdf.save(document);
        pdf.close();
    }

    @After
    public void tearDown() {
        printer.stop();
    }

    @Test
    public void quickFaxReachesTheDeviceWithTheCoverPageFirstAndTheRecipientsInItsTicket() throws Exception {
        // The callback's message text is the only success signal QuickFax gives.
        assertEquals("File Fax Completed.", sendFax());

        // Waits up to 5000 ms for the device to receive a job.
        FaxService.FaxJob job = printer.fax.takeJob(5000);
        assertEquals(Arrays.asList("5550100", "5550199"), job.recipients);
        PDDocument faxed = PDDocument.load(job.document);
        // Two pages: the cover page plus the one-page letter.
        assertEquals(2, faxed.getNumberOfPages());
        PDFTextStripper stripper = new PDFTextStripper();
        // Limiting extraction to page 1 makes the checks below read only the cover.
        stripper.setEndPage(1);
        String cover = stripper.getText(faxed);
        faxed.close();
        // The cover text comes from the from, company and comment extras, and from the recipients
        // joined by ", ".
        assertTrue(cover, cover.contains("From: Ann") && cover.contains("Company: Acme")
                && cover.contains("To: 5550100, 5550199") && cover.contains("Please sign"));
    }

    @Test
    public void aDeviceWithoutFaxIsRefused() throws Exception {
        // With fax reported as not installed, QuickFax returns the device-status error string and
        // sends nothing; the 200 ms wait confirms no job arrives.
        printer.fax.setFaxInstalled(false);
        assertEquals(context.getString(R.string.ML_Device_Status_error), sendFax());
        assertNull(printer.fax.takeJob(200));
    }

    @Test
    public void aDocumentThatIsGoneIsReportedAsFailed() throws Exception {
        // Deleting the source makes building the cover page fail, and that is the message
        // reported.
        document.delete();
        assertEquals("Fax cover page failed.", sendFax());
    }

    private String sendFax() throws InterruptedException {
        ArrayList<Recipient> recipients = new ArrayList<>();
        for (String number : new String[]{"5550100", "5550199"}) {
            Recipient recipient = new Recipient();
            // Only the address is set on each recipient; it is the number the device receives.
            recipient.setAddress(number);
            recipients.add(recipient);
        }
        // host_address points QuickFax at the loopback printer started in setUp.
        Intent result = new Intent().putExtra("from", "Ann").putExtra("company", "Acme")
                .putExtra("comment", "Please sign").putExtra("host_address", printer.host)
                .putParcelableArrayListExtra("recipients", recipients);
        final AtomicReference<String> message = new AtomicReference<>();
        new QuickFax(context).sendFax(document.getAbsolutePath(), "", result, new QuickFax.QuickFaxCallback() {
            @Override
            public void onSendFax(String text) {
                message.set(text);
            }
        });
        // Main-looper work is run every 20 ms for up to 20 s. If no message arrives in time, null
        // is returned and the caller's assertEquals fails on null.
        long end = System.currentTimeMillis() + 20000;
        while (message.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return message.get();
    }
}

/*
 * Walks the Documents section end to end through AppHost after the agreement is accepted. The
 * tests create, colour, rename and delete a folder; open a stored PDF as the recent document, edit
 * its author and delete it; and print a stored JPEG from the share menu. Documents are seeded
 * directly through FileOperationManager on the application context. Results are checked on screen
 * and through the manager or the files themselves. The print case waits on SystemPrint.printed,
 * the file handed to printing.
 */
package com.cymelia.xeroxmobilelink.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.cymelia.xeroxmobilelink.AppHost;
import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.SystemPrint;
import com.cymelia.xeroxmobilelink.accessoryfunctions.ColorMapping;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.beans.FolderData;
import com.cymelia.xeroxmobilelink.fomlib.FileOperationManager;
import com.cymelia.xeroxmobilelink.pdf.PDFEditUtility;
import com.cymelia.xeroxmobilelink.pdf.PDFEditUtilityTest;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** From the main screen, after accepting the agreement: the Documents section and the recent document. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsFromStartTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final AppHost host = new AppHost();
    /**
     * Uses the application context so storage can be seeded and inspected before any activity
     * exists.
     */
    private final FileOperationManager fom = new FileOperationManager(RuntimeEnvironment.getApplication());

    @Before
    public void acceptTheAgreement() {
        host.launch();
        host.tap("agreeButton");
    }

    /**
     * Returns to the main screen first, so it works from any activity. It returns the activity
     * opened by tapping Documents.
     */
    private Activity documents() {
        host.tap("home");
        return host.tap("documentsLayout");
    }

    @Test
    public void aFolderIsCreatedColouredRenamedAndDeleted() {
        assertSame(DocumentsPhoneActivity.class, documents().getClass());
        host.tapText("Add New");
        host.type("newNameTxt", "Work");
        host.tap("saveBtn");
        assertTrue(host.texts().contains("Work"));

        host.longTapText("Work");
        host.tap("change_folder_color");
        host.tap("red");
        // The colour is read from the manager's folder list, so it must have been stored, not only
        // drawn.
        assertEquals(ColorMapping.getRed(), folder("Work").getFolderColor());

        host.longTapText("Work");
        host.tap("rename");
        host.type("newNameTxt", "Projects");
        host.tap("saveBtn");
        // The rename is checked in storage: the new folder exists and the old one is gone.
        assertTrue(fom.doesFolderExist("Projects"));
        assertFalse(fom.doesFolderExist("Work"));

        host.longTapText("Projects");
        host.tap("delete");
        host.tap("button1");
        assertFalse(fom.doesFolderExist("Projects"));
        assertFalse(host.texts().contains("Projects"));
    }

    /**
     * A linear search by exact name. It returns null when nothing matches, which makes the colour
     * assertion throw instead of fail.
     */
    private FolderData folder(String name) {
        for (FolderData folder : fom.getFolderDisplayList()) {
            if (folder.getFolderName().equals(name)) return folder;
        }
        return null;
    }

    @Test
    public void aTappedDocumentBecomesTheRecentDocumentToEditAndDelete() throws Exception {
        // One page per size argument, so two pages, which the page count below expects.
        fom.createFile(PDFEditUtilityTest.pdf(tmp.newFile("minutes.pdf"), 100, 100).getPath(), "Inbox", "minutes.pdf", false);
        // Stored files sit directly under FOM in the files directory, so Inbox is not part of the
        // path.
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "FOM/minutes.pdf").getPath();
        documents();
        host.tapText("Inbox");
        Activity recent = host.tapText("minutes.pdf");
        assertSame(RecentDocumentPhoneActivity.class, recent.getClass());
        // pages counts the drawn page images under the phone viewer, so 2 means both pages were
        // rendered.
        assertEquals(2, ExpandedPDFViewerTest.pages(recent.findViewById(R.id.pdfViewerPhone)).size());

        host.tap("editBtn");
        host.type("author", "Ann");
        host.tapText(recent.getString(R.string.save));
        // The author is read from the file on disk, so saving must have written the edit into the
        // PDF.
        assertEquals("Ann", PDFEditUtility.getAuthor(path));

        host.tap("deleteBtn");
        host.tap("button1");
        assertFalse(fom.doesFileExist("Inbox", "minutes.pdf"));
        // Deleting the document also clears the recent-document entry, so nothing is listed for
        // it.
        assertEquals(0, Funcs.getRecentDocumentFile(recent).length);
    }

    @Test
    public void theRecentImageIsPrintedFromShare() throws Exception {
        File photo = tmp.newFile("receipt.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 64 by 48 JPEG, so the stored file decodes as an image.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        fom.createFile(photo.getPath(), "Inbox", "receipt.jpg", false);
        documents();
        host.tapText("Inbox");
        host.tapText("receipt.jpg");
        host.tap("shareBtn");
        host.tapText(host.top().getString(R.string.print));
        // Waits, with a limit of 30 as AppHost.until counts it, until the printed file appears
        // with "Mobile Link" prefixed to the stored file name.
        host.until(() -> SystemPrint.printed != null && SystemPrint.printed.getName().equals("Mobile Linkreceipt.jpg"), 30);
        // Loading it as a PDF with one page shows the image was converted into a single-page
        // document for printing.
        try (PDDocument printed = PDDocument.load(SystemPrint.printed)) {
            assertEquals(1, printed.getNumberOfPages());
        }
    }
}

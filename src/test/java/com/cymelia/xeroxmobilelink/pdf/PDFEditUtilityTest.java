/*
 * Tests PDFEditUtility with small PDFs made by pdf(), whose page widths let the page order be read
 * back. The merge and cover-page calls report through a Handler on the main looper, so each test
 * idles that looper before reading the captured Bundle. The password test protects a file and
 * writes metadata with the password. It then reopens the file with the same password to check both
 * standard and custom fields.
 */
package com.cymelia.xeroxmobilelink.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PDFEditUtilityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Writes a PDF whose pages have the given widths, so the page order can be read back. */
    public static File pdf(File file, float... widths) throws IOException {
        // All pages are 300 points high and only the widths vary; try-with-resources closes the
        // document after it is saved.
        try (PDDocument document = new PDDocument()) {
            for (float width : widths) {
                document.addPage(new PDPage(new PDRectangle(width, 300)));
            }
            document.save(file);
        }
        return file;
    }

    @Test
    public void mergeKeepsTheFirstDocumentsPagesFirst() throws Exception {
        File first = pdf(tmp.newFile("a.pdf"), 100, 110);
        File second = pdf(tmp.newFile("b.pdf"), 200);
        // The one-element array lets the anonymous handler hand the Bundle back to the test body.
        final Bundle[] result = new Bundle[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                result[0] = msg.getData();
            }
        };
        PDFEditUtility.mergePDF_Workaround(first.getPath(), second.getPath(), tmp.getRoot().getPath(), "merged-a.pdf", true, handler);
        // This runs the message posted to the main looper; without it result[0] stays null.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(result[0].getBoolean("merge_files_result"));
        try (PDDocument merged = PDDocument.load(new File(tmp.getRoot(), "merged-a.pdf"))) {
            assertEquals(3, merged.getNumberOfPages());
            // Widths 100, 110 and then 200 show that the first file's pages come first.
            assertEquals(100, merged.getPage(0).getMediaBox().getWidth(), 0);
            assertEquals(110, merged.getPage(1).getMediaBox().getWidth(), 0);
            assertEquals(200, merged.getPage(2).getMediaBox().getWidth(), 0);
        }
    }

    @Test
    public void aCoverPageTakesTextInOtherScripts() throws Exception {
        File scan = pdf(tmp.newFile("scan.pdf"), 100);
        final Bundle[] result = new Bundle[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                result[0] = msg.getData();
            }
        };
        // Greek and Cyrillic strings check that the cover page can write text outside Latin
        // script.
        PDFEditUtility.appendCoverPage(RuntimeEnvironment.getApplication(), scan.getPath(), "Σύμβαση", "Дмитрий", "Acme",
                "127.0.0.1", "Παρακαλώ υπογράψτε", new String[]{"5550100"}, tmp.getRoot().getPath(), "cover.pdf", handler);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(result[0].getBoolean("cover_page"));
        try (PDDocument withCover = PDDocument.load(new File(tmp.getRoot(), "cover.pdf"))) {
            // One cover page plus the single scanned page.
            assertEquals(2, withCover.getNumberOfPages());
            // Text extraction reads the Cyrillic name back, so it was written into the page as
            // text.
            assertTrue(new PDFTextStripper().getText(withCover).contains("From: Дмитрий"));
        }
    }

    @Test
    public void metadataWrittenWithThePasswordStaysOnAProtectedPdf() throws Exception {
        String path = pdf(tmp.newFile("p.pdf"), 100).getPath();
        assertTrue(PDFEditUtility.createPasswordProtectedFile(path, "secret"));

        // Each setter takes the password so it can open the protected file.
        PDFEditUtility.setAuthor(path, "secret", "Ann");
        PDFEditUtility.setTitle(path, "secret", "Minutes");
        PDFEditUtility.setComment(path, "secret", "draft");
        PDFEditUtility.setOrigin(path, "secret", "52.1,4.3");

        // The file is still protected after the metadata writes.
        assertTrue(PDFEditUtility.isProtectedPDF(path));
        try (PDDocument document = PDDocument.load(new File(path), "secret")) {
            assertEquals("Ann", document.getDocumentInformation().getAuthor());
            assertEquals("Minutes", document.getDocumentInformation().getTitle());
            assertEquals("draft", document.getDocumentInformation().getCustomMetadataValue("custom_meta_info_field_comment"));
            assertEquals("52.1,4.3", document.getDocumentInformation().getCustomMetadataValue("custom_meta_info_field_origin"));
        }
    }
}

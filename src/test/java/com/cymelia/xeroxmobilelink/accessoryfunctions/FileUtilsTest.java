/*
 * Makes small blue JPEGs in a temporary folder, turns their paths into a PDF with
 * FileUtils.convertJPEG_To_PDF and reads the result back with pdfbox. The first test checks the
 * page count, each page's width against its image, and that PDFEditUtility can add a password and
 * then an author that can be read back with that password. The second checks that each image's
 * angle becomes its page's rotation.
 */
package com.cymelia.xeroxmobilelink.accessoryfunctions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.cymelia.xeroxmobilelink.pdf.PDFEditUtility;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pages become a PDF, one page per image at the image's size, then protected and described. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes a solid blue JPEG at quality 90 and returns its path. Portrait 120x160 and landscape
     * 160x120 sizes let page widths show which image became which page.
     */
    private String jpeg(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    @Test
    public void pagesBecomeAProtectedPdfWithItsAuthor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Null angles: no rotation list is given for these pages.
        File pdf = FileUtils.getInstance(app).convertJPEG_To_PDF(
                Arrays.asList(jpeg("page1.jpg", 120, 160), jpeg("page2.jpg", 160, 120)), null);
        // FileUtils keeps the context of its first caller, which may be an earlier test's
        assertTrue(pdf.getPath().endsWith("/files/images/page1.pdf"));

        // createPasswordProtectedFile encrypts the file in place and returns true on success.
        // setAuthor then needs that same password to open it.
        assertTrue(PDFEditUtility.createPasswordProtectedFile(pdf.getPath(), "1234"));
        PDFEditUtility.setAuthor(pdf.getPath(), "1234", "Ann");
        try (PDDocument document = PDDocument.load(pdf, "1234")) {
            assertEquals(2, document.getNumberOfPages());
            // Widths 120 and 160 differ page by page, so each page follows its own image instead
            // of one fixed size.
            assertEquals(120, document.getPage(0).getMediaBox().getWidth(), 0);
            assertEquals(160, document.getPage(1).getMediaBox().getWidth(), 0);
            assertEquals("Ann", document.getDocumentInformation().getAuthor());
        }
    }

    @Test
    public void capturedPagesAreTurnedUprightByTheirAngles() throws Exception {
        // Angles are matched to images by index: 90 for the first shot and 0 for the second.
        File pdf = FileUtils.getInstance(RuntimeEnvironment.getApplication()).convertJPEG_To_PDF(
                Arrays.asList(jpeg("shot1.jpg", 120, 160), jpeg("shot2.jpg", 120, 160)), new ArrayList<>(Arrays.asList(90, 0)));
        // This file was never protected, so it opens without a password.
        try (PDDocument document = PDDocument.load(pdf)) {
            assertEquals(90, document.getPage(0).getRotation());
            assertEquals(0, document.getPage(1).getRotation());
        }
    }
}

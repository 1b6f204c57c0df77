/*
 * Checks that the share intent built for a document stored by FileOperationManager carries a PDF
 * type, a content URI under the export authority and read permission for the receiver. A
 * Robolectric activity supplies the files directory, storedDocument seeds the Inbox with a PDF
 * built by PDFEditUtilityTest, and the test reads the stream extra back.
 */
package com.cymelia.xeroxmobilelink.accessoryfunctions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cymelia.xeroxmobilelink.fomlib.FileOperationManager;
import com.cymelia.xeroxmobilelink.pdf.PDFEditUtilityTest;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The folder is created first because createFile is given Inbox as its target. The returned
     * path has no Inbox segment, so the test relies on stored files sitting directly under FOM in
     * the files directory.
     */
    private File storedDocument(Activity activity) throws Exception {
        FileOperationManager fom = new FileOperationManager(activity);
        fom.createFolder("Inbox", ColorMapping.getGray());
        fom.createFile(PDFEditUtilityTest.pdf(tmp.newFile("a.pdf"), 100).getPath(), "Inbox", "a.pdf", false);
        return new File(activity.getFilesDir(), "FOM/a.pdf");
    }

    @Test
    public void openInSharesTheStoredDocumentThroughTheFileProvider() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File document = storedDocument(activity);

        Intent share = Funcs.getShareIntent(activity, document);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("application/pdf", share.getType());
        assertEquals("com.cymelia.xeroxmobilelink.export", uri.getAuthority());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The expected path pairs the lowercase fom segment with the file name, not the file's
        // absolute location.
        assertEquals("/fom/a.pdf", uri.getPath());
    }
}

/*
 * Follows one document from seeding to the recent-document entry on the main screen. After the
 * agreement is accepted, the test creates a Reports folder and copies the raw gs resource into it
 * as Minutes.pdf. It then browses Documents, Reports and the file through AppHost. Finally it
 * leaves through Workflows and reopens the recent document from the main screen to check its
 * action-bar title.
 */
package com.cymelia.xeroxmobilelink.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import com.cymelia.xeroxmobilelink.AppHost;
import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.ColorMapping;
import com.cymelia.xeroxmobilelink.fomlib.FileOperationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Documents from the phone menu, after accepting the agreement: browse a folder, open a document, find it again as the recent document. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsPhoneTest {
    private final AppHost host = new AppHost();

    /**
     * Casts to AppCompatActivity and reads the support action bar, so it only works for activities
     * that have one.
     */
    private static String title(Activity activity) {
        return ((AppCompatActivity) activity).getSupportActionBar().getTitle().toString();
    }

    @Test
    public void aBrowsedDocumentOpensAndStaysTheRecentDocument() throws Exception {
        host.launch();
        Activity main = host.tap("agreeButton");
        FileOperationManager files = new FileOperationManager(main);
        files.createFolder("Reports", ColorMapping.getGray());
        File source = new File(main.getCacheDir(), "seed.pdf");
        // The raw resource is copied into the cache directory first because createFile takes a
        // source file path.
        try (InputStream in = main.getResources().openRawResource(R.raw.gs); FileOutputStream out = new FileOutputStream(source)) {
            in.transferTo(out);
        }
        // The stored name differs from the source name. The list shows Minutes.pdf, and the title
        // drops the extension.
        files.createFile(source.getPath(), "Reports", "Minutes.pdf", false);

        host.tap("home");
        assertTrue(host.tap("documentsLayout") instanceof DocumentsPhoneActivity);
        assertTrue(host.texts().contains("Reports"));
        assertTrue(host.tapText("Reports") instanceof FileViewActivity);
        Activity document = host.tapText("Minutes.pdf");
        assertTrue(document instanceof RecentDocumentPhoneActivity);
        assertEquals("Minutes", title(document));

        // Visiting Workflows in between shows that the recent document is kept while the user
        // navigates elsewhere.
        host.tap("home");
        host.tap("workflowsLayout");
        host.tap("home");
        // The recent-document screen prefixes the same title with "Recent Document".
        assertEquals("Recent Document Minutes", title(host.tap("recentDocumentLayout")));
    }
}

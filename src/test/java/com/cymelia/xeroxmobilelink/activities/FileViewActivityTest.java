/*
 * Tests a folder's document grid in FileViewActivity. Before each test an Inbox holding a.pdf and
 * b.pdf and an empty Work folder are created through FileOperationManager. Tests open the Inbox,
 * long-press the first row to reveal its menu and tap a menu icon. They then act on the
 * manipulation fragment, found by its container id, which lists folders and then a chosen folder's
 * documents. The main looper is idled after each tap so posted UI work has run before the next
 * step or assertion.
 */
package com.cymelia.xeroxmobilelink.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.ColorMapping;
import com.cymelia.xeroxmobilelink.adapters.DocumentsFilesDisplayAdapter;
import com.cymelia.xeroxmobilelink.beans.FileData;
import com.cymelia.xeroxmobilelink.fomlib.FileOperationManager;
import com.cymelia.xeroxmobilelink.pdf.PDFEditUtilityTest;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A folder's documents: the row menu copies, and merges through the manipulation panel. */
@RunWith(RobolectricTestRunner.class)
public class FileViewActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private FileOperationManager fom;

    @Before
    public void setUp() throws Exception {
        fom = new FileOperationManager(RuntimeEnvironment.getApplication());
        fom.createFolder("Inbox", ColorMapping.getGray());
        fom.createFolder("Work", ColorMapping.getRed());
        // a.pdf has one page 100 wide and b.pdf one page 200 wide, so the page order after a merge
        // can be read from the widths.
        fom.createFile(PDFEditUtilityTest.pdf(tmp.newFile("a.pdf"), 100).getPath(), "Inbox", "a.pdf", false);
        fom.createFile(PDFEditUtilityTest.pdf(tmp.newFile("b.pdf"), 200).getPath(), "Inbox", "b.pdf", false);
    }

    private Activity openInbox() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileViewActivity.class)
                .putExtra(FileViewActivity.FOLDER_NAME, "Inbox");
        return Robolectric.buildActivity(FileViewActivity.class, intent).setup().get();
    }

    /** Long-presses the row of the first document and taps one of its menu icons. */
    private void tapMenu(Activity activity, int menuId) {
        // The first grid child is taken to be a.pdf. The a-copy and merged-a names checked later
        // rely on it.
        AdapterView<?> files = activity.findViewById(R.id.documentsGridView);
        files.getChildAt(0).performLongClick();
        // Idling lets the row's menu appear before its icon is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        files.getChildAt(0).findViewById(menuId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The fragment is found through the platform fragment manager by its container id. Its views
     * change as the panel moves from folders to documents, so it is looked up again on each call.
     */
    private View panel(Activity activity, int id) {
        return activity.getFragmentManager().findFragmentById(R.id.documentsManipulationLayout).getView().findViewById(id);
    }

    @Test
    public void aRowReboundReadOnlyTakesNoLongPress() {
        AdapterView<?> files = openInbox().findViewById(R.id.documentsGridView);
        DocumentsFilesDisplayAdapter adapter = (DocumentsFilesDisplayAdapter) files.getAdapter();
        View row = files.getChildAt(0);
        // Passing the existing row to getView as the view to reuse shows the read-only flag takes
        // effect on a recycled row.
        adapter.setReadOnly(true);
        adapter.getView(0, row, files);

        // performLongClick returns false when no handler consumed the press.
        assertFalse(row.performLongClick());
    }

    @Test
    public void copyPutsACopyInTheChosenFolder() {
        Activity activity = openInbox();
        tapMenu(activity, R.id.documentsMenuCopy);
        AdapterView<?> folders = (AdapterView<?>) panel(activity, R.id.documentManipulationFoldersList);
        // Child 1 is the folder that receives the copy, Work, as the assertion below shows.
        folders.getChildAt(1).performClick();

        // The copy gets "-copy" before the extension, and the original stays in Inbox.
        assertTrue(fom.doesFileExist("Work", "a-copy.pdf"));
        assertTrue(fom.doesFileExist("Inbox", "a.pdf"));
    }

    @Test
    public void mergeAndDeleteKeepsThePagesInOrderAndDeletesTheOtherDocument() throws Exception {
        Activity activity = openInbox();
        tapMenu(activity, R.id.documentsMenuMerge);
        ((AdapterView<?>) panel(activity, R.id.documentManipulationFoldersList)).getChildAt(0).performClick();
        // Tapping folder child 0, Inbox, switches the panel to that folder's documents. Idling
        // lets the grid fill before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> targets = (AdapterView<?>) panel(activity, R.id.documentsGridView);
        // Child 1 is b.pdf, the document merged after a.pdf. The dialog that follows offers what
        // to do with it, and its negative button is the merge-and-delete choice.
        targets.getChildAt(1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(fom.doesFileExist("Inbox", "b.pdf"));
        List<FileData> inbox = fom.getFileDisplayList("Inbox");
        // Two entries remain: a.pdf and the merged file, because b.pdf was deleted.
        assertEquals(2, inbox.size());
        // The merged file's name starts with merged-a, but its place in the list is not fixed, so
        // both entries are tried.
        FileData merged = inbox.get(0).getFileName().startsWith("merged-a") ? inbox.get(0) : inbox.get(1);
        try (PDDocument document = PDDocument.load(new File(merged.getFilePath()))) {
            // Widths 100 then 200 show that a's page comes first and b's second. The delta of 0
            // demands exact equality.
            assertEquals(100, document.getPage(0).getMediaBox().getWidth(), 0);
            assertEquals(200, document.getPage(1).getMediaBox().getWidth(), 0);
        }
    }
}

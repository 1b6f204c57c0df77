/*
 * Runs FileOperationManager on the Robolectric app's storage through a chain of folder and file
 * operations. Each step is checked by its boolean result and by the lists read back afterwards.
 * The first test builds two folders and two files, tries clashing names, then moves and deletes.
 * The second checks where files land when the folder or the name is null.
 */
package com.cymelia.xeroxmobilelink.fomlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cymelia.xeroxmobilelink.beans.FileData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Folders and files: create, rename, move, delete; names already in use are refused. */
@RunWith(RobolectricTestRunner.class)
public class FileOperationManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void foldersAndFilesKeepUniqueNames() throws Exception {
        FileOperationManager fom = new FileOperationManager(RuntimeEnvironment.getApplication());
        // A null colour is accepted; creating the same name again is refused.
        assertTrue(fom.createFolder("Work", null));
        assertFalse(fom.createFolder("Work", null));
        assertTrue(fom.createFolder("Home", null));
        assertFalse(fom.renameFolder("Home", "Work"));
        assertTrue(fom.renameFolder("Home", "Private"));

        File source = tmp.newFile("scan.pdf");
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write(new byte[] {1, 2, 3});
        }
        // The name is given without an extension and listed with .pdf, as the later calls on
        // bill.pdf show.
        assertTrue(fom.createFile(source.getPath(), "Work", "scan", false));
        assertTrue(fom.createFile(source.getPath(), "Work", "bill", false));
        // The new name scan clashes with scan.pdf, which is already in Work.
        assertFalse(fom.renameFile("Work", "bill.pdf", "scan"));
        assertTrue(fom.renameFile("Work", "bill.pdf", "invoice"));

        assertTrue(fom.moveFile("Work", "invoice.pdf", "Private"));
        List<FileData> moved = fom.getFileDisplayList("Private");
        assertEquals("invoice.pdf", moved.get(0).getFileName());
        // The size is the three bytes written to the source.
        assertEquals(3, moved.get(0).getFileSize());
        assertTrue(new File(moved.get(0).getFilePath()).exists());

        assertTrue(fom.deleteFile("Private", "invoice.pdf"));
        // The path was read before the delete, so this checks that the file on disk is gone.
        assertFalse(new File(moved.get(0).getFilePath()).exists());
        assertTrue(fom.deleteFolder("Work"));
        assertFalse(fom.doesFolderExist("Work"));
        // Only Private is left: Work was deleted and Home was renamed.
        assertEquals(1, fom.getFolderDisplayList().size());
    }

    /** Without a folder a file goes to the Inbox, also when the Inbox exists; without a name it gets a default one. */
    @Test
    public void fileWithoutFolderOrNameGoesToInbox() throws Exception {
        FileOperationManager fom = new FileOperationManager(RuntimeEnvironment.getApplication());
        File source = tmp.newFile("scan.pdf");
        assertTrue(fom.createFile(source.getPath(), null, "first", false));
        assertTrue(fom.createFile(source.getPath(), null, null, false));
        List<FileData> inbox = fom.getFileDisplayList(fom.DefaultFolderName);
        assertEquals(2, inbox.size());
        // The second file, created without a name, is listed second with a generated name of
        // Document plus digits.
        assertTrue(inbox.get(1).getFileName().matches("Document\\d+\\.pdf"));
    }
}

/*
 * Seeds three folders through FileOperationManager, files a generated PDF into Work, then drives
 * the tablet chooser activity under Robolectric. The test checks the folder list, opens Work, taps
 * its only document and reads the result the activity sets. The looper is idled after the folder
 * tap so that the documents grid is filled before it is read.
 */
package com.cymelia.xeroxmobilelink.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.ColorMapping;
import com.cymelia.xeroxmobilelink.fomlib.FileOperationManager;
import com.cymelia.xeroxmobilelink.pdf.PDFEditUtilityTest;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tablet chooser lists the folders and hands back the picked document's path. */
@RunWith(RobolectricTestRunner.class)
public class FoldersAndFilesActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsFoldersAndReturnsThePickedDocument() throws Exception {
        FileOperationManager fom = new FileOperationManager(RuntimeEnvironment.getApplication());
        fom.createFolder("Inbox", ColorMapping.getGray());
        fom.createFolder("Work", ColorMapping.getRed());
        fom.createFolder("Bills", ColorMapping.getYellow());
        fom.createFile(PDFEditUtilityTest.pdf(tmp.newFile("plan.pdf"), 100).getPath(), "Work", "plan.pdf", false);

        Activity activity = Robolectric.buildActivity(FoldersAndFilesActivity.class).setup().get();
        ListView folders = activity.findViewById(R.id.list);
        // Four rows: the three folders made above plus an All Documents entry, which the next
        // assertion shows sits second, after Inbox.
        assertEquals(4, folders.getAdapter().getCount());
        String[] names = new String[4];
        for (int i = 0; i < 4; i++) {
            names[i] = ((TextView) folders.getChildAt(i).findViewById(R.id.text)).getText().toString();
        }
        assertEquals("Inbox, All Documents, Bills, Work", String.join(", ", names));

        // Row 3 is Work, the only folder given a file, so its grid should hold exactly plan.pdf.
        folders.getChildAt(3).findViewById(R.id.mainLayout).performClick();
        // Runs the work the click posted, so the documents grid is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        GridView files = activity.findViewById(R.id.documentsGridView);
        assertEquals(1, files.getAdapter().getCount());
        files.getChildAt(0).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The returned path is plan.pdf directly under the FOM directory of the app's files dir,
        // not inside a Work subdirectory.
        assertEquals(new File(activity.getFilesDir(), "FOM/plan.pdf").getPath(),
                shadowOf(activity).getResultIntent().getStringExtra("BUNDLE_KEY_FILE_PATH"));
    }
}

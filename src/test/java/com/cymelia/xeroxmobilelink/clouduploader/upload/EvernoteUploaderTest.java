/*
 * Checks that EvernoteUploader reports a failure through CloudIOCallback when no Evernote session
 * is signed in, once for the default notebook and once for a business notebook given by a GUID.
 * Each test records the task ID passed to fileTransferFailedWithError and asserts it equals the ID
 * given to the constructor, so a missing callback or a wrong ID both fail.
 */
package com.cymelia.xeroxmobilelink.clouduploader.upload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cymelia.xeroxmobilelink.constants.GlobalConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EvernoteUploaderTest {

    @Test
    public void anUploadWithoutASignedInSessionReportsAFailure() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callback store a result; zero means no failure
        // has been reported yet, which is why the task IDs used are nonzero.
        final int[] failedTask = {0};
        new EvernoteUploader(activity, new CloudIOCallback() {
            public void downloadFileProgress(int taskID, float percentage) {
            }

            public void uploadFileProgress(int taskID, float percentage) {
            }

            public void fileUploadCompletedForTaskID(int taskID) {
            }

            public void fileDownloadCompletedForTaskID(int taskID, String filePath) {
            }

            public void fileTransferFailedWithError(int taskID, String errorMessage) {
                failedTask[0] = taskID;
            }
        }, 7, GlobalConstants.EVERNOTE_CONSUMER_KEY, GlobalConstants.EVERNOTE_CONSUMER_SECRET)
                .uploadFile(new File(activity.getCacheDir(), "scan.pdf"), "");

        // No looper is pumped before this check, so the test expects the failure callback to have
        // run before uploadFile returned.
        assertEquals(7, failedTask[0]);
    }

    @Test
    public void anUploadToABusinessNotebookWithoutASignedInSessionReportsAFailure() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Same zero-means-none convention as above, with task ID 8 to tell the two tests apart.
        final int[] failedTask = {0};
        new EvernoteUploader(activity, new CloudIOCallback() {
            public void downloadFileProgress(int taskID, float percentage) {
            }

            public void uploadFileProgress(int taskID, float percentage) {
            }

            public void fileUploadCompletedForTaskID(int taskID) {
            }

            public void fileDownloadCompletedForTaskID(int taskID, String filePath) {
            }

            public void fileTransferFailedWithError(int taskID, String errorMessage) {
                failedTask[0] = taskID;
            }
        }, 8, EvernoteUploader.FOLDER_TYPE_BUSINESS, GlobalConstants.EVERNOTE_CONSUMER_KEY,
                GlobalConstants.EVERNOTE_CONSUMER_SECRET).uploadFile(new File(activity.getCacheDir(), "scan.pdf"), "notebook-guid");
        // The business notebook path may report later, so the main looper is idled for up to 500
        // rounds of 10 ms, about 5 seconds, until a task ID is recorded.
        for (int i = 0; i < 500 && failedTask[0] == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(8, failedTask[0]);
    }
}

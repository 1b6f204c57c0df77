/*
 * Tests XRXDocumentManager against a local SharePointSite. A sign-in through CloudAccountLogin
 * saves a SharePoint Online account named Team, openSession opens a manager session for its ID,
 * and uploads or token renewal are then checked on the site and in AccountsManager. The manager
 * comes from sharedInstance, so stop closes its session before the site goes down. Callbacks set
 * flags in the done array, and runUntil pumps the main looper until a flag is set. The last test
 * saves a DocushareAccount and expects an immediate ACCOUNT_TYPE_NOT_MATCHED failure.
 */
package com.cymelia.xeroxmobilelink.clouduploader.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cymelia.xeroxmobilelink.AppTestRunner;
import com.cymelia.xeroxmobilelink.cloudAccounts.OneDriveForBussiness;
import com.cymelia.xeroxmobilelink.clouduploader.exceptions.AspenErrors;
import com.cymelia.xeroxmobilelink.dataset.accounts.AccountsManager;
import com.cymelia.xeroxmobilelink.dataset.workflow.FreshDatabases;
import com.cymelia.xeroxmobilelink.dataset.accounts.DocushareAccount;
import com.cymelia.xeroxmobilelink.dataset.accounts.SharepointOnlineAccount;
import com.cymelia.xeroxmobilelink.login.CloudAccountLogin;
import com.cymelia.xeroxmobilelink.login.LoginCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import standin.sharepoint.SharePointSite;

/** Uploading to a SharePoint Online account, and renewing its expired sign-in, against the loopback site. */
@RunWith(AppTestRunner.class)
public class XRXDocumentManagerTest {
    private SharePointSite site;
    private Activity activity;
    private XRXDocumentManager manager;
    /**
     * done[0] marks a finished sign-in and done[1] an opened session; both start false in each
     * test instance.
     */
    private final boolean[] done = new boolean[2];

    @Before
    public void startSite() throws Exception {
        FreshDatabases.drop();
        site = new SharePointSite("ann@contoso.onmicrosoft.com", "secret");
        // STS_URL is static, so it must point at this test's site before signIn runs.
        OneDriveForBussiness.STS_URL = site.getTokenServiceUrl();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = XRXDocumentManager.sharedInstance(activity);
    }

    @After
    public void stop() {
        // Closing the shared session keeps it from carrying into the next test's sharedInstance.
        manager.closeSession();
        site.stop();
    }

    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 6000 rounds of 10 ms, about 60 seconds; it returns without failing on timeout,
        // leaving the following asserts to expose it.
        for (int i = 0; i < 6000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private long signIn() throws InterruptedException {
        // The Add mode and account type make the login save a SharePoint Online account named
        // Team; onFailure is left empty, so a refused sign-in shows up only as a timeout and a
        // failing lookup below.
        new CloudAccountLogin(activity).testLoginCredentials("Add", "sharepoint_online", "Team",
                "ann@contoso.onmicrosoft.com", "secret", site.getUrl(), "", new LoginCallBack() {
                    public void onSuccess(String result, String message) {
                        done[0] = true;
                    }

                    public void onFailure(String error, String message) {
                    }
                });
        runUntil(() -> done[0]);
        // The new account's ID is found by name, which the fresh databases keep unique.
        return new AccountsManager(activity).getAccountDetailsForAccountName("Team").getAccountId();
    }

    private void openSession(long accountId) throws InterruptedException {
        manager.openSessionWithAccountID(accountId, new CloudSessionCallback() {
            public void onSuccess() {
                done[1] = true;
            }

            public void onFailure(String errorMessage) {
            }
        });
        runUntil(() -> done[1]);
    }

    @Test
    public void aFileIsUploadedIntoTheChosenFolder() throws Exception {
        // addFolder returns the folder path used both as the upload target and as the prefix for
        // getFile.
        String folder = site.addFolder("Scans");
        openSession(signIn());
        // The space in the file name checks that the name reaches the site unchanged.
        File scan = new File(activity.getCacheDir(), "scan 1.pdf");
        byte[] content = "%PDF-1.4 scanned page".getBytes("UTF-8");
        Files.write(scan.toPath(), content);
        final boolean[] uploaded = {false};
        manager.uploadFile(scan.getPath(), folder, new CloudIOCallback() {
            public void downloadFileProgress(int taskID, float percentage) {
            }

            public void uploadFileProgress(int taskID, float percentage) {
            }

            public void fileUploadCompletedForTaskID(int taskID) {
                uploaded[0] = true;
            }

            public void fileDownloadCompletedForTaskID(int taskID, String filePath) {
            }

            public void fileTransferFailedWithError(int taskID, String errorMessage) {
            }
        });
        runUntil(() -> uploaded[0]);

        // The bytes on the site must equal those written, under the same file name inside the
        // folder.
        assertArrayEquals(content, site.getFile(folder + "/scan 1.pdf"));
    }

    @Test
    public void anExpiredSignInIsRenewedBeforeTheSessionOpens() throws Exception {
        // A negative lifetime makes the token saved at sign-in already a minute past expiry.
        site.setTokenLifetimeMillis(-60 * 1000);
        long accountId = signIn();
        // Renewals from here on last an hour, so a refreshed expiry must lie in the future.
        site.setTokenLifetimeMillis(60 * 60 * 1000);

        openSession(accountId);

        // The session opened even though the stored sign-in had expired, and the stored expiry was
        // updated with it.
        assertTrue(manager.isSessionActive());
        SharepointOnlineAccount account = (SharepointOnlineAccount) new AccountsManager(activity).getAccountDetails(accountId);
        assertTrue(account.getTokenExpireTime() > System.currentTimeMillis());
    }

    @Test
    public void anAccountOfAKindWithoutUploadFailsTheSessionInsteadOfWaiting() throws Exception {
        // Saved straight to the store with no sign-in; only its account kind matters here.
        DocushareAccount docushare = new DocushareAccount();
        docushare.setAccountName("Archive");
        new AccountsManager(activity).saveDocushareAccount(docushare);
        final String[] failure = new String[1];
        // No runUntil follows, so the failure has to be reported before openSessionWithAccountID
        // returns for the assert to pass.
        manager.openSessionWithAccountID(docushare.getAccountId(), new CloudSessionCallback() {
            public void onSuccess() {
            }

            public void onFailure(String errorMessage) {
                failure[0] = errorMessage;
            }
        });

        assertEquals(AspenErrors.ACCOUNT_TYPE_NOT_MATCHED, failure[0]);
    }
}

/*
 * Drives the app from launch through adding a OneDrive account, choosing it as a workflow
 * destination and picking a folder, against a local CloudServices instance. The OneDrive root is
 * seeded with Pictures and with Documents holding Receipts and Scans before the app starts. Each
 * test calls the CloudAccountSteps helpers in order: add the account, choose it for a named
 * workflow, then select a folder or run. The stored account is read back through AccountsManager
 * by the name Mine. One test checks that the run's PDF arrives; the other changes token lifetimes
 * to force a renewal, then revokes tokens to reach the app's error message.
 */
package com.cymelia.xeroxmobilelink.cloudAccounts;

import static com.cymelia.xeroxmobilelink.cloudAccounts.CloudAccountSteps.addAccount;
import static com.cymelia.xeroxmobilelink.cloudAccounts.CloudAccountSteps.assertHoldsTheRunsPdf;
import static com.cymelia.xeroxmobilelink.cloudAccounts.CloudAccountSteps.chooseAccount;
import static com.cymelia.xeroxmobilelink.cloudAccounts.CloudAccountSteps.runOnAPhoto;
import static com.cymelia.xeroxmobilelink.cloudAccounts.CloudAccountSteps.selectFolder;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cymelia.xeroxmobilelink.AppHost;
import com.cymelia.xeroxmobilelink.AppTestRunner;
import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.dataset.accounts.AccountsManager;
import com.cymelia.xeroxmobilelink.dataset.accounts.OneDriveAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.cloud.CloudServices;
import standin.cloud.OneDriveService;

/** A OneDrive account from the launch: signed in, its folders chosen and delivered to, against the stand-in service. */
@RunWith(AppTestRunner.class)
public class OneDriveFromStartTest {
    /**
     * Created fresh in start and stopped in stop, so no service outlives its test.
     */
    private CloudServices services;
    private OneDriveService drive;
    private final AppHost host = new AppHost();
    private Activity main;

    @Before
    public void start() throws Exception {
        services = new CloudServices();
        drive = new OneDriveService(services);
        // The folder tree must exist before launch so the folder lists shown later contain these
        // names.
        drive.root.addFolder("Pictures");
        CloudServices.Item documents = drive.root.addFolder("Documents");
        documents.addFolder("Receipts");
        documents.addFolder("Scans");
        host.launch();
        // The activity reached after accepting the agreement; later steps use it as the Context
        // for the account store and for string lookups.
        main = host.tap("agreeButton");
    }

    @After
    public void stop() {
        services.stop();
    }

    private OneDriveAccount mine() {
        // Reads the stored account again on every call, so a renewed token shows up; the cast
        // fails if an account of another kind is named Mine.
        return (OneDriveAccount) new AccountsManager(main).getAccountDetailsForAccountName("Mine");
    }

    @Test
    public void aFolderTwoLevelsDownReceivesTheRunsPhotoAsPDF() throws Exception {
        addAccount(host, R.string.one_drive, "Mine");
        chooseAccount(host, "To my drive", "Mine");
        // Documents then Scans walks two levels down, the same path checked on the root below.
        selectFolder(host, main, "Documents", "Scans");
        runOnAPhoto(host, "To my drive", R.string.routing_complete);

        assertHoldsTheRunsPdf(drive.root.at("Documents/Scans"));
    }

    @Test
    public void anExpiredTokenIsRenewedBeforeTheFoldersListAndARefusedOneEndsInTheAppsMessage() throws Exception {
        // A lifetime of zero makes the token issued at sign-in already expired when it is stored.
        drive.tokens.lifetimeSeconds = 0;
        addAccount(host, R.string.one_drive, "Mine");
        String expired = mine().getAccessToken();
        // Tokens issued from here on last an hour, so the renewal expected during folder listing
        // must yield a future expiry time.
        drive.tokens.lifetimeSeconds = 3600;
        chooseAccount(host, "To my drive", "Mine");
        // The folder list can only appear once a usable token exists, so its arrival marks the
        // renewal point; 30 is the wait limit passed to AppHost.
        host.until(() -> host.texts().contains("Documents"), 30);
        assertNotEquals(expired, mine().getAccessToken());
        assertTrue(mine().getAccessTokenExpireTime() > System.currentTimeMillis());

        // After revoking, opening Documents needs a token the service refuses, and the app must
        // show its generic try-later text.
        drive.tokens.revoke();
        host.tapText("Documents");
        host.until(() -> host.texts().contains(main.getString(R.string.error_occurred_try_later)), 30);
    }
}

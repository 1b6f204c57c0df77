/*
 * Runs the app from launch under AppTestRunner against a Box service built on CloudServices, whose
 * root holds Scans/Receipts and Music. Each test signs in an account named "Mine" through
 * CloudAccountSteps and opens its folder chooser from a new workflow. One test delivers a photo
 * run into Receipts. The other checks token renewal, then the error path after the tokens are
 * revoked. The services are stopped after each test.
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
import com.cymelia.xeroxmobilelink.activities.WorkflowActivity;
import com.cymelia.xeroxmobilelink.dataset.accounts.AccountsManager;
import com.cymelia.xeroxmobilelink.dataset.accounts.BoxAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.cloud.BoxService;
import standin.cloud.CloudServices;

/** A Box account from the launch, against the stand-in Box on this machine: sign-in, folders, delivery and its tokens. */
@RunWith(AppTestRunner.class)
public class BoxFromStartTest {
    private CloudServices services;
    private BoxService box;
    private CloudServices.Item receipts;
    private final AppHost host = new AppHost();
    private Activity main;

    @Before
    public void startBox() throws Exception {
        services = new CloudServices();
        box = new BoxService(services);
        // Kept so the delivered file can be read from this folder after the run.
        receipts = box.root.addFolder("Scans").addFolder("Receipts");
        box.root.addFolder("Music");
        host.launch();
        main = host.tap("agreeButton");
    }

    @After
    public void stopBox() {
        services.stop();
    }

    private BoxAccount mine() {
        // Reads the account back from the database on every call, so tokens the app has changed
        // since show up. The cast expects a Box account stored under "Mine".
        return (BoxAccount) new AccountsManager(main).getAccountDetailsForAccountName("Mine");
    }

    @Test
    public void aFolderTwoLevelsDownReceivesThePhotoRunsDocument() throws Exception {
        addAccount(host, R.string.box, "Mine");
        chooseAccount(host, "To my box", "Mine");
        // Music is a root folder, so seeing it shows the root has been listed before the path is
        // tapped.
        host.until(() -> host.texts().contains("Music"), 30);
        selectFolder(host, main, "Scans", "Receipts");
        runOnAPhoto(host, "To my box", R.string.routing_complete);

        assertHoldsTheRunsPdf(receipts);
    }

    @Test
    public void anExpiredTokenIsRenewedBeforeTheFoldersListAndARefusedOneEndsInTheAppsMessage() throws Exception {
        // A lifetime of 0 makes the token issued at sign-in already expired. The lifetime is
        // restored before the chooser opens, so the renewed token stays valid.
        box.tokens.lifetimeSeconds = 0;
        addAccount(host, R.string.box, "Mine");
        BoxAccount signedIn = mine();
        box.tokens.lifetimeSeconds = 3600;
        chooseAccount(host, "To my box", "Mine");
        host.until(() -> host.texts().contains("Scans"), 30);
        // A different access token with an expiry in the future shows the app renewed the token
        // before listing the folders.
        assertNotEquals(signedIn.getAccessToken(), mine().getAccessToken());
        assertTrue(mine().getAccessTokenExpireTime() > System.currentTimeMillis());

        // With the tokens revoked, opening Scans is refused. The app's generic error dialog must
        // appear, and its positive button (button1) must lead back to the workflow form.
        box.tokens.revoke();
        host.tapText("Scans");
        host.until(() -> host.dialog() != null && host.texts().contains(main.getString(R.string.error_occurred_try_later)), 30);
        host.tap("button1");
        assertTrue(host.top() instanceof WorkflowActivity);
    }
}

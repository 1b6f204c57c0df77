/*
 * Launches the app against a Dropbox service built on CloudServices, whose root holds
 * Work/Scans/Receipts and Home, and adds a Dropbox account "Mine" before every test. One test
 * picks Receipts for a new workflow and checks a photo run lands there as a one-page PDF. Another
 * revokes the tokens and expects the app's error text when the folder chooser opens. A third
 * drives DropBoxLogin directly with a token redirect and checks that no success is reported and no
 * account is saved. Services stop after each test.
 */
package com.cymelia.xeroxmobilelink.cloudAccounts;

import static com.cymelia.xeroxmobilelink.cloudAccounts.CloudAccountSteps.addAccount;
import static com.cymelia.xeroxmobilelink.cloudAccounts.CloudAccountSteps.assertHoldsTheRunsPdf;
import static com.cymelia.xeroxmobilelink.cloudAccounts.CloudAccountSteps.chooseAccount;
import static com.cymelia.xeroxmobilelink.cloudAccounts.CloudAccountSteps.runOnAPhoto;
import static com.cymelia.xeroxmobilelink.cloudAccounts.CloudAccountSteps.selectFolder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.cymelia.xeroxmobilelink.AppHost;
import com.cymelia.xeroxmobilelink.AppTestRunner;
import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.dataset.accounts.AccountsManager;
import com.cymelia.xeroxmobilelink.login.LoginCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.CloudServices;
import standin.cloud.DropboxService;

/** A Dropbox account from the launch: signed in, a folder chosen for a workflow, a photo run delivered, against the stand-in Dropbox. */
@RunWith(AppTestRunner.class) // the upload goes through httpclient
public class DropboxFromStartTest {
    private final AppHost host = new AppHost();
    private CloudServices services;
    private DropboxService dropbox;
    private CloudServices.Item receipts;
    private Activity main;

    @Before
    public void addTheAccount() throws Exception {
        services = new CloudServices();
        dropbox = new DropboxService(services);
        // Three levels below the root; the chooser has to open all three to select it.
        receipts = dropbox.root.addFolder("Work").addFolder("Scans").addFolder("Receipts");
        dropbox.root.addFolder("Home");
        host.launch();
        main = host.tap("agreeButton");
        // addAccount ends back on the main screen, so every test starts there with "Mine" saved.
        addAccount(host, R.string.dropbox, "Mine");
    }

    @After
    public void stopTheServices() {
        services.stop();
    }

    @Test
    public void aFolderChosenTwoLevelsDownReceivesThePhotoRunsPdf() throws Exception {
        chooseAccount(host, "To my Dropbox", "Mine");
        // the chooser names folders by Dropbox's lower-case paths
        selectFolder(host, main, "work", "scans", "receipts");
        runOnAPhoto(host, "To my Dropbox", R.string.routing_complete);

        assertHoldsTheRunsPdf(receipts);
    }

    @Test
    public void aTokenTheServiceRefusesEndsInTheAppsMessage() {
        dropbox.tokens.revoke();
        // Opening the folder chooser with the revoked token must end in the app's generic error
        // text within the wait.
        chooseAccount(host, "To my Dropbox", "Mine");
        host.until(() -> host.texts().contains(main.getString(R.string.error_occurred_try_later)), 30);
    }

    @Test
    public void aTokenRedirectWithoutTheSentStateIsNotStored() {
        // A one-element array lets the anonymous callback set a flag the test reads afterwards,
        // since captured locals must be effectively final.
        final boolean[] succeeded = new boolean[1];
        new DropBoxLogin(main).testLoginCredentials("Dropbox", "Forged", new LoginCallBack() {
            public void onSuccess(String result, String description) {
                succeeded[0] = true;
            }

            public void onFailure(String errorType, String errorMsg) {
            }
        }, "");
        Dialog signIn = ShadowDialog.getLatestDialog();
        WebView web = signIn.findViewById(com.example.cloudaccountslogin.R.id.webv);
        // The redirect carries an access token in its fragment. The client is driven directly, as
        // the WebView would on reaching it.
        shadowOf(web).getWebViewClient().onPageStarted(web,
                "XeroxMobileLink://authorization-dropbox#access_token=forged&state=YOUR_OAUTH_STATE", null);

        // Neither the success callback nor a saved account "Forged" may result from this redirect.
        assertFalse(succeeded[0]);
        assertNull(new AccountsManager(main).getAccountDetailsForAccountName("Forged"));
    }
}

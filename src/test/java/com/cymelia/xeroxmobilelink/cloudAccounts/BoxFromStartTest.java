package com.cymelia.xeroxmobilelink.cloudAccounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.cymelia.xeroxmobilelink.AppHost;
import com.cymelia.xeroxmobilelink.AppTestRunner;
import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.activities.WorkflowActivity;
import com.cymelia.xeroxmobilelink.dataset.accounts.AccountsManager;
import com.cymelia.xeroxmobilelink.dataset.accounts.BoxAccount;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;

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
        receipts = box.root.addFolder("Scans").addFolder("Receipts");
        box.root.addFolder("Music");
        host.launch();
        main = host.tap("agreeButton");
    }

    @After
    public void stopBox() {
        services.stop();
    }

    /** Adds the Box account "Mine" from the accounts screen, signing in through the stand-in. */
    private BoxAccount addAccount() throws Exception {
        host.tap("home");
        Activity accounts = host.tap("accountsLayout");
        host.tapText(main.getString(R.string.create_account));
        host.tapText(main.getString(R.string.box));
        host.type("accountNameTxt", "Mine");
        host.tap("continueBtn");
        host.until(() -> host.top() == accounts, 30);
        host.back();
        return (BoxAccount) new AccountsManager(main).getAccountDetailsForAccountName("Mine");
    }

    /** Starts a new workflow and opens the folder chooser of the account "Mine" as its destination. */
    private void chooseFolderOfMine() {
        host.tapText(main.getString(R.string.create_workflow));
        host.type("workflowTxt", "To my box");
        host.tap("tapToAddAccountTxt");
        ArrayList<View> row = new ArrayList<>(); // the destination rows answer the finger's lift, not a click
        host.top().getWindow().getDecorView().findViewsWithText(row, "Mine", View.FIND_VIEWS_WITH_TEXT);
        ((View) row.get(0).getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void aFolderTwoLevelsDownReceivesThePhotoRunsDocument() throws Exception {
        addAccount();
        chooseFolderOfMine();
        host.until(() -> host.texts().contains("Scans") && host.texts().contains("Music"), 30);
        host.tapText("Scans");
        host.until(() -> host.texts().contains("Receipts"), 30);
        host.tapText("Receipts");
        host.until(() -> host.texts().contains(main.getString(R.string.no_folder_available)), 30);
        host.tap("selectFolder");
        assertTrue(host.texts().contains("Receipts"));
        assertSame(main, host.back());

        host.tapText("To my box");
        host.tap("device_selector");
        host.tapText(main.getString(R.string.photos));
        host.tap("startWorkflowBtn");
        host.idle(Duration.ofSeconds(2));
        Uri picked = Uri.parse("content://media.test/images/page.jpg");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        host.answer(Activity.RESULT_OK, new Intent().setData(picked));
        host.until(() -> host.texts().contains(main.getString(R.string.routing_complete)), 60);

        assertEquals(1, receipts.children.size());
        byte[] stored = receipts.children.get(0).content;
        assertTrue(new String(stored, StandardCharsets.ISO_8859_1).startsWith("%PDF-"));
        try (PDDocument document = PDDocument.load(stored)) {
            assertEquals(1, document.getNumberOfPages());
        }
    }

    @Test
    public void anExpiredTokenIsRenewedBeforeTheFoldersListAndARefusedOneEndsInTheAppsMessage() throws Exception {
        box.tokens.lifetimeSeconds = 0;
        BoxAccount signedIn = addAccount();
        box.tokens.lifetimeSeconds = 3600;
        chooseFolderOfMine();
        host.until(() -> host.texts().contains("Scans"), 30);
        BoxAccount renewed = (BoxAccount) new AccountsManager(main).getAccountDetailsForAccountName("Mine");
        assertNotEquals(signedIn.getAccessToken(), renewed.getAccessToken());
        assertTrue(renewed.getAccessTokenExpireTime() > System.currentTimeMillis());

        box.tokens.revoke();
        host.tapText("Scans");
        host.until(() -> host.dialog() != null && host.texts().contains(main.getString(R.string.error_occurred_try_later)), 30);
        host.tap("button1");
        assertTrue(host.top() instanceof WorkflowActivity);
    }
}

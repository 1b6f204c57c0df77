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
import com.cymelia.xeroxmobilelink.dataset.accounts.AccountsManager;
import com.cymelia.xeroxmobilelink.dataset.accounts.OneDriveAccount;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.cloud.CloudServices;
import standin.cloud.OneDriveService;

/** A OneDrive account from the launch: signed in, its folders chosen and delivered to, against the stand-in service. */
@RunWith(AppTestRunner.class)
public class OneDriveFromStartTest {
    private CloudServices services;
    private OneDriveService drive;
    private final AppHost host = new AppHost();
    private Activity main;

    @Before
    public void start() throws Exception {
        services = new CloudServices();
        drive = new OneDriveService(services);
        drive.root.addFolder("Pictures");
        CloudServices.Item documents = drive.root.addFolder("Documents");
        documents.addFolder("Receipts");
        documents.addFolder("Scans");
        host.launch();
        main = host.tap("agreeButton");
    }

    @After
    public void stop() {
        services.stop();
    }

    /** Adds the account "Mine" from the accounts screen, signing in through the stand-in, and goes back to the main screen. */
    private OneDriveAccount addAccount() throws Exception {
        host.tap("home");
        Activity accounts = host.tap("accountsLayout");
        host.tapText(main.getString(R.string.create_account));
        host.tapText(main.getString(R.string.one_drive));
        host.type("accountNameTxt", "Mine");
        host.tap("continueBtn");
        host.until(() -> host.top() == accounts, 30);
        host.back();
        return (OneDriveAccount) new AccountsManager(main).getAccountDetailsForAccountName("Mine");
    }

    /** Starts a new workflow and opens the folder chooser of the account "Mine" as its destination. */
    private void chooseTheAccount() {
        host.tapText(main.getString(R.string.create_workflow));
        host.type("workflowTxt", "To my drive");
        host.tap("tapToAddAccountTxt");
        ArrayList<View> row = new ArrayList<>(); // the destination rows answer the finger's lift, not a click
        host.top().getWindow().getDecorView().findViewsWithText(row, "Mine", View.FIND_VIEWS_WITH_TEXT);
        ((View) row.get(0).getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void aFolderTwoLevelsDownReceivesTheRunsPhotoAsPDF() throws Exception {
        addAccount();
        chooseTheAccount();
        host.until(() -> host.texts().contains("Documents"), 30);
        host.tapText("Documents");
        host.until(() -> host.texts().contains("Scans"), 30);
        host.tapText("Scans");
        host.until(() -> host.texts().contains(main.getString(R.string.no_folder_available)), 30);
        host.tap("selectFolder");
        assertTrue(host.texts().contains("Scans"));
        assertSame(main, host.back());

        host.tapText("To my drive");
        host.tap("device_selector");
        host.tapText(main.getString(R.string.photos));
        host.tap("startWorkflowBtn");
        host.idle(Duration.ofSeconds(2));
        assertEquals(Intent.ACTION_GET_CONTENT, host.outside.get(0).getAction());
        Uri picked = Uri.parse("content://media.test/images/page.jpg");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        host.answer(Activity.RESULT_OK, new Intent().setData(picked));
        host.until(() -> host.texts().contains(main.getString(R.string.routing_complete)), 60);

        CloudServices.Item scans = drive.root.at("Documents/Scans");
        assertEquals(1, scans.children.size());
        byte[] stored = scans.children.get(0).content;
        assertTrue(new String(stored, "ISO-8859-1").startsWith("%PDF-"));
        try (PDDocument pdf = PDDocument.load(stored)) {
            assertEquals(1, pdf.getNumberOfPages());
        }
    }

    @Test
    public void anExpiredTokenIsRenewedWithItsRefreshTokenBeforeTheFoldersList() throws Exception {
        drive.tokens.lifetimeSeconds = 0;
        String expired = addAccount().getAccessToken();
        drive.tokens.lifetimeSeconds = 3600;

        chooseTheAccount();
        host.until(() -> host.texts().contains("Documents"), 30);
        OneDriveAccount renewed = (OneDriveAccount) new AccountsManager(main).getAccountDetailsForAccountName("Mine");
        assertNotEquals(expired, renewed.getAccessToken());
        assertTrue(renewed.getAccessTokenExpireTime() > System.currentTimeMillis());
    }

    @Test
    public void aRefusedTokenEndsInTheAppsErrorMessage() throws Exception {
        addAccount();
        drive.tokens.revoke();

        chooseTheAccount();
        host.until(() -> host.texts().contains(main.getString(R.string.error_occurred_try_later)), 30);
    }
}

package com.cymelia.xeroxmobilelink.cloudAccounts;

import static org.junit.Assert.assertEquals;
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
        receipts = dropbox.root.addFolder("Work").addFolder("Scans").addFolder("Receipts");
        dropbox.root.addFolder("Home");
        host.launch();
        main = host.tap("agreeButton");
        host.tap("home");
        Activity accounts = host.tap("accountsLayout");
        host.tapText(main.getString(R.string.create_account));
        host.tapText(main.getString(R.string.dropbox));
        host.type("accountNameTxt", "Mine");
        host.tap("continueBtn");
        host.until(() -> host.top() == accounts, 30);
        host.back();
        host.tapText(main.getString(R.string.create_workflow));
        host.type("workflowTxt", "To my Dropbox");
        host.tap("tapToAddAccountTxt");
    }

    private void chooseTheAccount() {
        ArrayList<View> row = new ArrayList<>(); // the destination rows answer the finger's lift, not a click
        host.top().getWindow().getDecorView().findViewsWithText(row, "Mine", View.FIND_VIEWS_WITH_TEXT);
        ((View) row.get(0).getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @After
    public void stopTheServices() {
        services.stop();
    }

    @Test
    public void aFolderChosenTwoLevelsDownReceivesThePhotoRunsPdf() throws Exception {
        chooseTheAccount();
        // the chooser names folders by Dropbox's lower-case paths
        for (String folder : new String[]{"work", "scans", "receipts"}) {
            host.until(() -> host.texts().contains(folder), 30);
            host.tapText(folder);
        }
        host.until(() -> host.texts().contains(main.getString(R.string.no_folder_available)), 30);
        host.tap("selectFolder");
        assertTrue(host.texts().contains("receipts"));
        host.back();

        host.tapText("To my Dropbox");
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
        byte[] pdf = receipts.children.get(0).content;
        assertTrue(new String(pdf, "ISO-8859-1").startsWith("%PDF-"));
        try (PDDocument document = PDDocument.load(pdf)) {
            assertEquals(1, document.getNumberOfPages());
        }
    }

    @Test
    public void aTokenTheServiceRefusesEndsInTheAppsMessage() {
        dropbox.tokens.revoke();
        chooseTheAccount();
        host.until(() -> host.texts().contains(main.getString(R.string.error_occurred_try_later)), 30);
    }
}

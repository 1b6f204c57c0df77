package com.cymelia.xeroxmobilelink.cloudAccounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.cymelia.xeroxmobilelink.AppHost;
import com.cymelia.xeroxmobilelink.R;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;

import standin.cloud.CloudServices;

/** The user's steps with a cloud account from the main screen, shared by the tests against the stand-in services. */
final class CloudAccountSteps {
    private CloudAccountSteps() {
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Adds an account of the service (its name in Create Account) from the accounts screen, signing in, and goes back to the main screen. */
    static void addAccount(AppHost host, int service, String name) {
        host.tap("home");
        Activity accounts = host.tap("accountsLayout");
        host.tapText(text(R.string.create_account));
        host.tapText(text(service));
        host.type("accountNameTxt", name);
        host.tap("continueBtn");
        host.until(() -> host.top() == accounts, 30);
        host.back();
    }

    /** Starts a new workflow of this name and chooses the account as its destination, which opens its folder chooser. */
    static void chooseAccount(AppHost host, String workflow, String account) {
        host.tapText(text(R.string.create_workflow));
        host.type("workflowTxt", workflow);
        host.tap("tapToAddAccountTxt");
        ArrayList<View> matches = new ArrayList<>(); // the destination rows answer the finger's lift, not a click
        host.top().getWindow().getDecorView().findViewsWithText(matches, account, View.FIND_VIEWS_WITH_TEXT);
        ((View) matches.get(0).getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Opens the folders of this path in the chooser, selects the last and saves the workflow. */
    static void selectFolder(AppHost host, Activity main, String... path) {
        for (String folder : path) {
            host.until(() -> host.texts().contains(folder), 30);
            host.tapText(folder);
        }
        host.until(() -> host.texts().contains(text(R.string.no_folder_available)), 30);
        host.tap("selectFolder");
        assertTrue(host.texts().contains(path[path.length - 1]));
        assertEquals(main, host.back());
    }

    /** Runs the workflow on a photo picked in the gallery and waits for the run's last message. */
    static void runOnAPhoto(AppHost host, String workflow, int message) {
        host.tapText(workflow);
        host.tap("device_selector");
        host.tapText(text(R.string.photos));
        host.tap("startWorkflowBtn");
        host.idle(Duration.ofSeconds(2));
        assertEquals(Intent.ACTION_GET_CONTENT, host.outside.get(0).getAction());
        host.answerWithAPhoto();
        host.until(() -> host.texts().contains(text(message)), 60);
    }

    /** The folder holds one file, the run's one-page PDF. */
    static void assertHoldsTheRunsPdf(CloudServices.Item folder) throws Exception {
        assertEquals(1, folder.children.size());
        byte[] stored = folder.children.get(0).content;
        assertTrue(new String(stored, StandardCharsets.ISO_8859_1).startsWith("%PDF-"));
        try (PDDocument document = PDDocument.load(stored)) {
            assertEquals(1, document.getNumberOfPages());
        }
    }
}

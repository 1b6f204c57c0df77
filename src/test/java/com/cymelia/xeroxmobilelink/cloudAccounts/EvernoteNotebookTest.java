package com.cymelia.xeroxmobilelink.cloudAccounts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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
import com.cymelia.xeroxmobilelink.R;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Notebook;
import com.evernote.edam.type.Resource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudServices;
import standin.cloud.EvernoteService;

/** An Evernote notebook chosen from the launch as a workflow's destination, against the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class EvernoteNotebookTest {
    private final AppHost host = new AppHost();
    private CloudServices services;
    private EvernoteService evernote;
    private Activity main;

    @Before
    public void startTheService() throws Exception {
        services = new CloudServices();
        evernote = new EvernoteService(services);
        evernote.addNotebook("Receipts");
        evernote.addNotebook("Travel");
        host.launch();
        main = host.tap("agreeButton");
    }

    @After
    public void stopTheService() {
        services.stop();
    }

    /** Adds the Evernote account and saves a workflow that sends photos to its notebook "Travel". */
    private void saveAWorkflowToTravel() {
        host.tap("home");
        Activity accounts = host.tap("accountsLayout");
        host.tapText(main.getString(R.string.create_account));
        host.tapText(main.getString(R.string.ever_note));
        host.type("accountNameTxt", "Notes");
        host.tap("continueBtn");
        host.until(() -> host.top() == accounts, 30);
        host.back();

        host.tapText(main.getString(R.string.create_workflow));
        host.type("workflowTxt", "To my notebook");
        host.tap("tapToAddAccountTxt");
        ArrayList<View> row = new ArrayList<>(); // the destination rows answer the finger's lift, not a click
        host.top().getWindow().getDecorView().findViewsWithText(row, "Notes", View.FIND_VIEWS_WITH_TEXT);
        ((View) row.get(0).getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        host.until(() -> host.texts().contains("Travel"), 30);
        assertTrue(host.texts().contains("Receipts"));
        row.clear();
        host.top().getWindow().getDecorView().findViewsWithText(row, "Travel", View.FIND_VIEWS_WITH_TEXT);
        ((View) row.get(0).getParent()).findViewById(R.id.selectFolder).performClick();
        host.idle();
        assertTrue(host.texts().contains("Travel"));
        assertSame(main, host.back());
    }

    /** Runs the workflow on a picked photo and waits for the run's last message. */
    private void runOnAPhoto(int message) {
        host.tapText("To my notebook");
        host.tap("device_selector");
        host.tapText(main.getString(R.string.photos));
        host.tap("startWorkflowBtn");
        host.idle(Duration.ofSeconds(2));
        Uri picked = Uri.parse("content://media.test/images/page.jpg");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        host.answer(Activity.RESULT_OK, new Intent().setData(picked));
        host.until(() -> host.texts().contains(main.getString(message)), 60);
    }

    @Test
    public void aPhotoRunDeliversItsPdfAsANoteInTheChosenNotebook() {
        saveAWorkflowToTravel();
        runOnAPhoto(R.string.routing_complete);

        Notebook travel = evernote.notebooks.get(1);
        assertEquals(1, evernote.notes.size());
        Note note = evernote.notes.get(0);
        assertEquals(travel.getGuid(), note.getNotebookGuid());
        Resource pdf = note.getResources().get(0);
        assertEquals("application/pdf", pdf.getMime());
        assertArrayEquals("%PDF-".getBytes(StandardCharsets.US_ASCII), Arrays.copyOf(pdf.getData().getBody(), 5));
    }

    @Test
    public void aRefusedCallEndsTheRunInTheAppsFailureMessage() {
        saveAWorkflowToTravel();
        evernote.revoke();
        runOnAPhoto(R.string.routing_failed);

        assertTrue(evernote.notes.isEmpty());
    }
}

/*
 * Launches the app against an Evernote service built on CloudServices that holds the notebooks
 * Receipts and Travel. A helper adds an account "Notes", opens its chooser from a new workflow,
 * selects Travel with its row's select button and saves the workflow. The tests then either run it
 * on a photo and read the notes the service stored, or empty the notebooks to see the empty
 * chooser. The last one revokes access after saving so the run ends in the failure message.
 */
package com.cymelia.xeroxmobilelink.cloudAccounts;

import static com.cymelia.xeroxmobilelink.cloudAccounts.CloudAccountSteps.addAccount;
import static com.cymelia.xeroxmobilelink.cloudAccounts.CloudAccountSteps.chooseAccount;
import static com.cymelia.xeroxmobilelink.cloudAccounts.CloudAccountSteps.runOnAPhoto;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.cymelia.xeroxmobilelink.AppHost;
import com.cymelia.xeroxmobilelink.R;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Notebook;
import com.evernote.edam.type.Resource;

import java.nio.charset.StandardCharsets;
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
        // Travel is added second, so it is notebooks.get(1) in the delivery test.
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
        addAccount(host, R.string.ever_note, "Notes");
        chooseAccount(host, "To my notebook", "Notes");
        // Waits for Travel, then checks Receipts is listed too, so both notebooks reached the
        // chooser.
        host.until(() -> host.texts().contains("Travel"), 30);
        assertTrue(host.texts().contains("Receipts"));
        ArrayList<View> matches = new ArrayList<>();
        // A notebook is selected with its row's own button: the view showing Travel is found, and
        // the button is looked up in its parent row.
        host.top().getWindow().getDecorView().findViewsWithText(matches, "Travel", View.FIND_VIEWS_WITH_TEXT);
        ((View) matches.get(0).getParent()).findViewById(R.id.selectFolder).performClick();
        // Idling lets the selection settle before the form is checked for Travel and closed back
        // onto the same main activity.
        host.idle();
        assertTrue(host.texts().contains("Travel"));
        assertSame(main, host.back());
    }

    @Test
    public void aPhotoRunDeliversItsPdfAsANoteInTheChosenNotebook() {
        saveAWorkflowToTravel();
        runOnAPhoto(host, "To my notebook", R.string.routing_complete);

        Notebook travel = evernote.notebooks.get(1);
        // Exactly one note must exist, filed in Travel's notebook guid.
        assertEquals(1, evernote.notes.size());
        Note note = evernote.notes.get(0);
        assertEquals(travel.getGuid(), note.getNotebookGuid());
        Resource pdf = note.getResources().get(0);
        assertEquals("application/pdf", pdf.getMime());
        // The first five bytes of the attached resource must be the PDF header.
        assertArrayEquals("%PDF-".getBytes(StandardCharsets.US_ASCII), Arrays.copyOf(pdf.getData().getBody(), 5));
    }

    @Test
    public void anAccountWithoutNotebooksShowsAnEmptyChooser() {
        // Cleared before the account is added, so the chooser's listing finds no notebook at all.
        evernote.notebooks.clear();
        addAccount(host, R.string.ever_note, "Notes");
        chooseAccount(host, "To my notebook", "Notes");
        String empty = main.getString(R.string.no_folder_available);
        host.until(() -> host.texts().contains(empty), 30);
    }

    @Test
    public void aRefusedCallEndsTheRunInTheAppsFailureMessage() {
        saveAWorkflowToTravel();
        // Revoked after the workflow is saved, so only the run's delivery is refused and no note
        // may be stored.
        evernote.revoke();
        runOnAPhoto(host, "To my notebook", R.string.routing_failed);

        assertTrue(evernote.notes.isEmpty());
    }
}

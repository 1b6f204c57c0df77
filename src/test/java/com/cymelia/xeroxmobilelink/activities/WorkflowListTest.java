/*
 * Drives the app from launch through its main screen with the AppHost helper. It agrees on the
 * first screen, opens the workflow form from the list and names a workflow, then goes back. It
 * then long-taps that workflow to edit and rename it, checking the main screen's texts after each
 * return.
 */
package com.cymelia.xeroxmobilelink.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cymelia.xeroxmobilelink.AppHost;
import com.cymelia.xeroxmobilelink.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The workflow form reached from the main screen's list: a created and an edited workflow show there. */
@RunWith(RobolectricTestRunner.class)
public class WorkflowListTest {
    private final AppHost host = new AppHost();

    @Test
    public void aWorkflowCreatedAndRenamedFromTheListShowsThere() {
        host.launch();
        Activity main = host.tap("agreeButton");
        assertTrue(host.tapText(main.getString(R.string.create_workflow)) instanceof WorkflowActivity);
        host.type("workflowTxt", "Contracts");
        // back() returns the activity now on top, so assertSame proves the form closed onto the
        // same main activity and the name check below reads that screen.
        assertSame(main, host.back());
        assertTrue(host.texts().contains("Contracts"));

        host.longTapText("Contracts");
        assertTrue(host.tap("editBtn") instanceof WorkflowActivity);
        host.type("workflowTxt", "Contracts 2026");
        assertSame(main, host.back());
        assertTrue(host.texts().contains("Contracts 2026"));
        // The old name must be gone, so the edit renamed the workflow instead of adding a second
        // one.
        assertFalse(host.texts().contains("Contracts"));
    }
}

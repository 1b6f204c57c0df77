/*
 * Drives the whole app through AppHost, which launches it, taps views by id name or visible text,
 * types into fields, and reports the top activity and the texts on screen. The Before step accepts
 * the agreement, so each test starts past it on the main screen.
 */
package com.cymelia.xeroxmobilelink.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cymelia.xeroxmobilelink.AppHost;
import com.cymelia.xeroxmobilelink.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Accounts from the phone menu, after accepting the agreement: add an e-mail preset, edit it, delete it. */
@RunWith(RobolectricTestRunner.class)
public class AccountsPhoneTest {
    private final AppHost host = new AppHost();

    @Before
    public void acceptTheAgreement() {
        host.launch();
        host.tap("agreeButton");
    }

    @Test
    public void anAccountIsAddedEditedAndDeleted() {
        host.tap("home");
        Activity accounts = host.tap("accountsLayout");
        host.tapText(accounts.getString(R.string.create_account));
        assertTrue(host.top() instanceof AccountChooserActivity);
        host.tapText(accounts.getString(R.string.email));
        host.type("accountName", "Team");
        host.type("contactName", "Ann");
        host.type("contactAddress", "ann@example.com");
        // Saving returns to the same accounts activity instance that was opened, not a new one.
        assertSame(accounts, host.tap("saveBtn"));
        assertTrue(host.texts().contains("Team"));

        host.tapText("Team");
        host.type("accountName", "Team B");
        host.tap("saveBtn");
        // If the edited name is missing, the failure message lists every visible text.
        assertTrue(host.texts().toString(), host.texts().contains("Team B"));

        host.longTapText("Team B");
        host.tap("deleteBtn");
        // button1 is the positive button of the confirmation dialog shown for the delete.
        host.tap("button1");
        assertFalse(host.texts().contains("Team B"));
    }
}

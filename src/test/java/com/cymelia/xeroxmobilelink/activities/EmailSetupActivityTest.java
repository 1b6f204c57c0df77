/*
 * Tests the e-mail preset form built through Robolectric. Filling every recipient row and saving
 * stores a preset with its subject and 20 recipients in screen order. Separately, picked and typed
 * addresses combine into the recipient list the form reports. Each test drops the databases first,
 * so the lookup by account name finds only the preset saved here.
 */
package com.cymelia.xeroxmobilelink.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.components.RecipientList;
import com.cymelia.xeroxmobilelink.dataset.accounts.AccountsManager;
import com.cymelia.xeroxmobilelink.dataset.workflow.FreshDatabases;
import com.cymelia.xeroxmobilelink.dataset.accounts.EmailAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmailSetupActivityTest {

    @Test
    public void anEmailPresetIsSavedWithAtMostTwentyRecipients() throws Exception {
        FreshDatabases.drop();
        EmailSetupActivity activity = Robolectric.buildActivity(EmailSetupActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.accountName)).setText("Team mail");
        ((EditText) activity.findViewById(R.id.subject)).setText("Scans");
        RecipientList recipients = activity.findViewById(R.id.recipientList);
        // The child count is read on each pass, so rows that appear while addresses are typed are
        // filled too. The check after the loop pins the total at 20.
        for (int i = 0; i < recipients.getChildCount(); i++) {
            ((EditText) recipients.getChildAt(i).findViewById(R.id.contactAddress)).setText("person" + i + "@example.com");
        }
        assertEquals("no row beyond the limit", 20, recipients.getChildCount());

        activity.findViewById(R.id.saveBtn).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Looked up by the name typed into accountName. The cast relies on the stored preset being
        // an e-mail account.
        EmailAccount saved = (EmailAccount) new AccountsManager(activity).getAccountDetailsForAccountName("Team mail");
        assertEquals("Scans", saved.getSubject());
        assertEquals(20, saved.getRecipients().size());
        // Index 19 holds person19, so rows are saved in the order they appear on screen.
        assertEquals("person19@example.com", saved.getRecipients().get(19).getAddress());
    }

    @Test
    public void recipientsAreWhatTheRowsHoldAfterEdits() throws Exception {
        FreshDatabases.drop();
        EmailSetupActivity activity = Robolectric.buildActivity(EmailSetupActivity.class).setup().get();
        RecipientList recipients = activity.findViewById(R.id.recipientList);
        // Request code 1 with POSITION and CONTACT_INFO, the shape ContactDetailsActivity returns,
        // puts the picked address into row 0.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("POSITION", 0).putExtra("CONTACT_INFO", "ann@example.com"));
        // Clearing row 0 afterwards removes the address picked for it from the result.
        address(recipients, 0).setText("");
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("POSITION", 1).putExtra("CONTACT_INFO", "bob@example.com"));
        address(recipients, 1).setText("cy@example.com");
        address(recipients, 1).setText("cy@example");

        assertEquals(1, recipients.getRecipients().size());
        assertEquals("bob@example.com", recipients.getRecipients().get(0).getContactAddress());
    }

    /**
     * Finds the address field inside the recipient row at the given child position.
     */
    private static EditText address(RecipientList recipients, int row) {
        return recipients.getChildAt(row).findViewById(R.id.contactAddress);
    }
}

/*
 * Checks that QuickFaxActivity gathers sender, company, message, a recipient and a device before
 * it finishes with a result. The test takes the place of the two sub-screens by calling
 * onActivityResult itself: request code 1 for the contact pick and 2 for the device pick. The
 * steps therefore run in this order: fill the fields, pick a recipient, send, pick a device.
 */
package com.cymelia.xeroxmobilelink.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.components.RecipientList;
import com.cymelia.xeroxmobilelink.dataset.accounts.Recipient;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.Device;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.DeviceManager;
import com.cymelia.xeroxmobilelink.dataset.workflow.FreshDatabases;
import com.cymelia.xeroxmobilelink.device.DeviceSelectionActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The quick-fax form hands QuickFax the values under the keys it reads. */
@RunWith(RobolectricTestRunner.class)
public class QuickFaxActivityTest {

    @Test
    public void theFormAsksForEveryValueThenForADeviceAndReturnsThemForQuickFax() throws Exception {
        // Empties the databases, so the device created below is the only one and get(0) returns
        // it.
        FreshDatabases.drop();
        QuickFaxActivity activity = Robolectric.buildActivity(QuickFaxActivity.class, new Intent().putExtra("quick_fax", true)).setup().get();
        activity.findViewById(R.id.sendBtn).performClick();
        // With the form empty, send starts no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.from)).setText("Ann");
        ((EditText) activity.findViewById(R.id.company)).setText("Acme");
        ((EditText) activity.findViewById(R.id.message)).setText("Please sign");
        // Fills recipient row 0 with a name and a number, the extras the activity reads from a
        // contact pick.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("POSITION", 0)
                .putExtra("NAME", "Bob").putExtra("CONTACT_INFO", "555 0100"));
        activity.findViewById(R.id.sendBtn).performClick();
        // With every value present, send now asks for a device.
        assertEquals(DeviceSelectionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Device device = new Device();
        device.setConfigFileUrl("http://127.0.0.1");
        DeviceManager deviceManager = new DeviceManager(activity);
        deviceManager.createDevice(device);
        long id = deviceManager.getCompleteDeviceList().get(0).getId();
        // Returning the device id finishes the form; its result intent is read below.
        activity.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("DEVICE_ID", id));

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Ann", result.getStringExtra("from"));
        assertEquals("Acme", result.getStringExtra("company"));
        assertEquals("Please sign", result.getStringExtra("comment"));
        // Only the host part of the config URL is passed on, without the scheme.
        assertEquals("127.0.0.1", result.getStringExtra("host_address"));
        ArrayList<Recipient> recipients = result.getParcelableArrayListExtra("recipients");
        // The number comes back with the space removed: "555 0100" becomes "5550100".
        assertEquals("5550100", recipients.get(0).getAddress());
    }

    @Test
    public void aFaxNumberTypedIntoTheBlankRowIsARecipient() throws Exception {
        QuickFaxActivity activity = Robolectric.buildActivity(QuickFaxActivity.class, new Intent().putExtra("quick_fax", true)).setup().get();
        RecipientList recipients = activity.findViewById(R.id.recipientList);
        ((EditText) recipients.getChildAt(0).findViewById(R.id.contactAddress)).setText("5550100");
        // Typing into the empty row's address field is enough for getRecipients to include it; no
        // contact pick is needed.
        assertEquals("5550100", recipients.getRecipients().get(0).getContactAddress());
    }
}

/*
 * Starts ContactDetailsActivity with a row position, a contact name and labelled values. It taps
 * the second entry and checks the result: RESULT_OK, the value with its label removed, and the
 * name and position passed back unchanged.
 */
package com.cymelia.xeroxmobilelink.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.cymelia.xeroxmobilelink.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ContactDetailsActivityTest {

    @Test
    public void aTappedValueComesBackWithoutItsLabel() {
        Intent intent = new Intent().putExtra("POSITION", 2).putExtra("CONTACT_NAME", "Ann Lee")
                .putExtra("VALUES", new ArrayList<>(Arrays.asList("Home: +1 555 0100", "Work: ann@example.com")));
        ContactDetailsActivity activity = Robolectric.buildActivity(ContactDetailsActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list);
        shadowOf(list).performItemClick(1);

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("ann@example.com", result.getStringExtra("CONTACT_INFO"));
        assertEquals("Ann Lee", result.getStringExtra("NAME"));
        // The position is echoed so the caller can fill the matching row, as EmailSetupActivity
        // does with POSITION. The default -1 fails the check if the extra is missing.
        assertEquals(2, result.getIntExtra("POSITION", -1));
    }
}

/*
 * Opens the properties form with an author and an empty comment and password. The test enters a
 * comment, turns protection on, and uses the back button as the submit step. Back is refused while
 * the password is too short and accepted once it is long enough. The result intent then carries
 * the author, the comment, the protection flag and the password.
 */
package com.cymelia.xeroxmobilelink.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;

import com.cymelia.xeroxmobilelink.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The properties form hands back what was entered; protection needs a password of 4 or more. */
@RunWith(RobolectricTestRunner.class)
public class FilePropertiesActivityTest {

    @Test
    public void returnsThePropertiesOnceThePasswordIsLongEnough() {
        // The starting extras prefill the form, and the author passes through to the result
        // unedited.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilePropertiesActivity.class)
                .putExtra(FilePropertiesActivity.AUTHOR, "Ann")
                .putExtra(FilePropertiesActivity.COMMENT, "")
                .putExtra(FilePropertiesActivity.PASSWORD_VALUE, "");
        Activity form = Robolectric.buildActivity(FilePropertiesActivity.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.messageTxt)).setText("minutes");
        ((Switch) form.findViewById(R.id.passwordProtectionSwitch)).setChecked(true);
        EditText password = form.findViewById(R.id.passwordTxt);

        password.setText("abc");
        // Three characters is one below the minimum, so back is refused and the form stays open.
        form.onBackPressed();
        assertFalse(form.isFinishing());

        password.setText("abcd");
        form.onBackPressed();
        // Four characters is the shortest accepted password. Back then sets the result and
        // finishes.
        assertTrue(form.isFinishing());
        Intent result = shadowOf(form).getResultIntent();
        assertEquals("Ann", result.getStringExtra(FilePropertiesActivity.AUTHOR));
        assertEquals("minutes", result.getStringExtra(FilePropertiesActivity.COMMENT));
        // The false default makes this check fail if the flag is missing from the result.
        assertTrue(result.getBooleanExtra(FilePropertiesActivity.PASSWORD_ENABLE, false));
        assertEquals("abcd", result.getStringExtra(FilePropertiesActivity.PASSWORD_VALUE));
    }
}

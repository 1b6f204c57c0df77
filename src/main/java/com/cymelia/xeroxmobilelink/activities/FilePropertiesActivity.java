/*
 * An Android screen that edits output file properties (author, comment, timestamp and
 * scanned-location switches, optional password) and hands them back to the caller.
 * initializeControls fills every control from the launching intent's extras, so the caller must
 * supply them under the public key constants. The result is returned only from onBackPressed,
 * which both the system back key and the action bar home arrow reach, and only after
 * passwordValidation passes. The password box is visible only while the protection switch is on.
 */
package com.cymelia.xeroxmobilelink.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;

public class FilePropertiesActivity extends AppCompatActivity {

    EditText authorEditText;
    EditText messageEditText;
    Switch timeStamp;
    Switch scannedLocation;
    Switch passwordProtection;
    EditText password;
    /**
     * These keys name both the extras read at start and the extras written to the result intent,
     * so caller and this activity must use the same constants.
     */
    public static final String PASSWORD_ENABLE = "PASSWORD_ENABLE";
    public static final String PASSWORD_VALUE = "PASSWORD_VALUE";
    public static final String TIME_STAMP = "TIME_STAMP";
    public static final String SCANNED_LOCATION = "SCANNED_LOCATION";
    public static final String FILE_NAME = "FILE_NAME";
    public static final String AUTHOR = "AUTHOR";
    public static final String COMMENT = "COMMENT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_properties);
        Funcs.setUpBackEnabledActionBar(this, R.string.file_properties);
        initializeControls();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed(); // === Android back button
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // If validation fails the activity neither sets a result nor finishes, so the user stays
        // on the screen to correct the password.
        if (passwordValidation()) {
            Intent returnIntent = new Intent();
            // The file name is always returned as an empty string; this screen has no field for
            // it.
            returnIntent.putExtra(FILE_NAME, "");
            returnIntent.putExtra(AUTHOR, authorEditText.getText().toString());
            returnIntent.putExtra(COMMENT, messageEditText.getText().toString());
            returnIntent.putExtra(TIME_STAMP, timeStamp.isChecked());
            returnIntent.putExtra(SCANNED_LOCATION, scannedLocation.isChecked());
            returnIntent.putExtra(PASSWORD_ENABLE, passwordProtection.isChecked());
            // The password is trimmed before return, matching the trimmed length check in
            // passwordValidation.
            returnIntent.putExtra(PASSWORD_VALUE, password.getText().toString().trim());
            setResult(RESULT_OK, returnIntent);

            finish();
        }
    }

    public void initializeControls() {
        authorEditText = (EditText) findViewById(R.id.authorTxt);
        messageEditText = (EditText) findViewById(R.id.messageTxt);
        timeStamp = (Switch) findViewById(R.id.timeStampSwitch);
        scannedLocation = (Switch) findViewById(R.id.scannedLocationSwitch);
        passwordProtection = (Switch) findViewById(R.id.passwordProtectionSwitch);
        password = (EditText) findViewById(R.id.passwordTxt);
        password.setFilters(Funcs.getPasswordInputFilter(this));
        authorEditText.setFilters(Funcs.textFilter(this, 32));

        // getExtras() is used without a null check, so launching without extras makes the next
        // line throw.
        Bundle extras = getIntent().getExtras();
        authorEditText.setText(extras.getString(AUTHOR));
        messageEditText.setText(extras.getString(COMMENT));
        timeStamp.setChecked(extras.getBoolean(TIME_STAMP));
        scannedLocation.setChecked(extras.getBoolean(SCANNED_LOCATION));
        passwordProtection.setChecked(extras.getBoolean(PASSWORD_ENABLE));
        password.setText(extras.getString(PASSWORD_VALUE));

        // Initial visibility comes from the extra because the listener below is attached after
        // setChecked and reacts only to later changes.
        if (extras.getBoolean(PASSWORD_ENABLE)) {
            password.setVisibility(View.VISIBLE);
        } else {
            password.setVisibility(View.GONE);
        }

        passwordProtection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    password.setVisibility(View.VISIBLE);
                } else {
                    password.setVisibility(View.GONE);
                }
            }
        });
    }

    /*
    Validates the password when password protection is enabled
   */
    public boolean passwordValidation() {
        // With protection on, the trimmed password needs at least four characters: "abc" fails,
        // while "  abcd " trims to four and passes; with protection off any text passes and is
        // still returned.
        if (passwordProtection.isChecked()) {
            if (password.getText().toString().trim().length() == 0 ||
                    password.getText().toString().trim().length() < 4) {
                Toast.makeText(this, getString(R.string.password_error_msg), Toast.LENGTH_LONG).show();
                return false;
            }
        }

        return true;
    }
}

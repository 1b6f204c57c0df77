/*
 * Shows two switches seeded from the AUTO_CAPTURE and AUTO_EDIT boolean extras. On back or up it
 * returns RESULT_OK with both current switch states under the same keys. The two constants are the
 * contract with the caller for both the incoming and the returned extras.
 */
package com.cymelia.xeroxmobilelink.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Switch;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;

/**
 * Edits the camera source options passed in by the caller as extras and returns them as the
 * result when the user leaves with back or up.
 */
public class ImageSourceOptionsActivity extends AppCompatActivity {

    /**
     * These keys name both the input extras and the result extras.
     */
    public static final String AUTO_CAPTURE = "AUTO_CAPTURE";
    public static final String AUTO_EDIT = "AUTO_EDIT";

    Switch autoCapture;
    Switch autoEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_source_options);
        Funcs.setUpBackEnabledActionBar(this, R.string.wf_image_source_options);

        autoCapture = (Switch) findViewById(R.id.autoCaptureSwitch);
        autoEdit = (Switch) findViewById(R.id.autoEditSwitch);
        // A missing extra leaves the switch off.
        autoCapture.setChecked(getIntent().getBooleanExtra(AUTO_CAPTURE, false));
        autoEdit.setChecked(getIntent().getBooleanExtra(AUTO_EDIT, false));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes through onBackPressed so that it returns the result as well.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back never cancels: the current states come back as RESULT_OK even when nothing changed, so
     * the caller can apply them unconditionally.
     */
    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(AUTO_CAPTURE, autoCapture.isChecked());
        returnIntent.putExtra(AUTO_EDIT, autoEdit.isChecked());
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}

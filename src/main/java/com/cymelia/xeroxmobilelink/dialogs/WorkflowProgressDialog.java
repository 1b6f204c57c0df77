/*
 * Shows the workflow progress layout as a window with no title, placed at the top centre of the
 * screen.
 */
package com.cymelia.xeroxmobilelink.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;

import com.cymelia.xeroxmobilelink.R;

public class WorkflowProgressDialog extends Activity {

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.dialog_workflow_progress);
        
        // The window's gravity is changed in place, so the window sits at the top, centred
        // horizontally.
        getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
    }
}

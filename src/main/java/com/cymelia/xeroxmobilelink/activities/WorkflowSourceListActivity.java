/*
 * Lets the user pick a workflow source from a list and returns the choice to the caller with
 * RESULT_OK. SOURCE_ID is always returned, and DEVICE_ID as well for device entries. Tapping a
 * device entry with id -1 opens the add-device screen instead of returning. The list's
 * device-status callbacks are on only between onResume and onPause, and the device list is
 * refreshed on each resume.
 */
package com.cymelia.xeroxmobilelink.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.adts.WorkflowSourceItem;
import com.cymelia.xeroxmobilelink.components.WorkflowSourceList;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.Device;
import com.cymelia.xeroxmobilelink.device.AddDeviceActivity;

public class WorkflowSourceListActivity extends AppCompatActivity {
    private final Context context = this;
    WorkflowSourceList listWorkflowSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_workflow_source_list);

        Funcs.setUpBackEnabledActionBar(context, R.string.devices);

        listWorkflowSource = (WorkflowSourceList) findViewById(R.id.list_workflow_source);

        listWorkflowSource.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Section headers are not selectable; taps on them do nothing.
                WorkflowSourceItem item = (WorkflowSourceItem) parent.getAdapter().getItem(position);

                if (!item.getItemType().equals(WorkflowSourceItem.ItemType.SECTION_HEADER)) {
                    // Entries with source id 1 carry a Device. An id of -1 opens AddDeviceActivity
                    // without finishing this screen, so the list is refreshed when the user comes
                    // back.
                    if (item.getSourceId() == 1) {
                        Device device = item.getDevice();
                        if (device.getId() == -1) {
                            Intent addDeviceIntent = new Intent(context, AddDeviceActivity.class);
                            context.startActivity(addDeviceIntent);
                        } else {
                            // A device is returned only when its status is exactly "online"; taps
                            // on other devices do nothing.
                            if (device.getPrinterStatus().equals("online")) {
                                Intent workflowSelectIntent = new Intent();
                                workflowSelectIntent.putExtra("SOURCE_ID", item.getSourceId());
                                workflowSelectIntent.putExtra("DEVICE_ID", device.getId());
                                setResult(Activity.RESULT_OK, workflowSelectIntent);
                                finish();
                            }
                        }
                    } else {
                        // Every source other than 1 is returned with SOURCE_ID only.
                        Intent workflowSelectIntent = new Intent();
                        workflowSelectIntent.putExtra("SOURCE_ID", item.getSourceId());
                        setResult(Activity.RESULT_OK, workflowSelectIntent);
                        finish();
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listWorkflowSource != null) {
            // Turned on here and off in onPause, so status updates reach the list only while this
            // screen is in front.
            listWorkflowSource.enableStatusCallback();
            listWorkflowSource.refreshDeviceList();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (listWorkflowSource != null) {
            listWorkflowSource.disableStatusCallback();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home button behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

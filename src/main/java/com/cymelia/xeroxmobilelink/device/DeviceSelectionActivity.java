/*
 * Shows the stored devices so the user can pick one for the calling screen, which receives the
 * pick as the "DEVICE_ID" extra on an OK result. The row whose id is -1 opens the add-device
 * screen instead, and only rows with a positive id and status "online" can be picked. Status
 * callbacks on the list are switched on in onResume and off in onPause, so they run only while
 * this screen is in the foreground.
 */
package com.cymelia.xeroxmobilelink.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.components.DeviceListview;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.Device;

public class DeviceSelectionActivity extends AppCompatActivity {
    public static final int INTENT_REQUEST_CODE = 5001;
    /**
     * Holds this activity itself, assigned when the instance is built, and passed to the action
     * bar helper as its context.
     */
    private final Context GLOBAL_CONTEXT = this;
    /**
     * Device list view
     */
    DeviceListview dlvMyDevices;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_selection);

        // Set back button enabled action bar
        Funcs.setUpBackEnabledActionBar(GLOBAL_CONTEXT, R.string.devices);

        // Initialize controls
        dlvMyDevices = (DeviceListview) findViewById(R.id.dlv_my_devices);

        // Add item click event listener of device listview
        dlvMyDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item is cast to Device; its id decides which of the two branches
                // below, if either, applies.
                Device dev = (Device) parent.getAdapter().getItem(position);

                // Navigate to add device screen
                if (dev.getId() == -1) {
                    // Started without asking for a result, so nothing comes back here; on return,
                    // onResume refreshes the list, which picks up the new device.
                    Intent intent = new Intent(DeviceSelectionActivity.this, AddDeviceActivity.class);
                    startActivity(intent);
                }

                // The status must equal "online" exactly, so a tap on a stored device with any
                // other status does nothing.
                if (dev.getId() > 0 && dev.getPrinterStatus().equals("online")) {
                    Intent intent = new Intent();
                    intent.putExtra("DEVICE_ID", dev.getId());

                    // Ending with RESULT_OK hands the id back to the caller's onActivityResult.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refresh device list
        if (dlvMyDevices != null) {
            // Enabled before the refresh, and always paired with the disable call in onPause.
            dlvMyDevices.enableStatusCallback();
            dlvMyDevices.refreshDeviceList();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Disable device status change notifications
        if (dlvMyDevices != null) {
            dlvMyDevices.disableStatusCallback();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar arrow acts as back, closing without setting a result, so the
                // caller receives RESULT_CANCELED.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

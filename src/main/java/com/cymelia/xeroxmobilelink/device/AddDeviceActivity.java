/*
 * Activity that shows the add-device layout and receives the add-device fragment's callbacks. When
 * a device is added, it returns RESULT_OK to its caller with an integer extra "NEW_DEVICE_ADDED"
 * and then finishes. The extra is 1 after a manual address search and 2 after a tap on a
 * discovered device. The action bar's home arrow is treated as the back key. The fragment's own
 * back callback does nothing here.
 */
package com.cymelia.xeroxmobilelink.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.Device;

/**********************************************************
 * AddDeviceActivity hosts the add device screen to search and add a device using Bonjour/IP/QR code
 *
 **********************************************************/
public class AddDeviceActivity extends AppCompatActivity implements AddDeviceFragment.OnAddDeviceListener {

    /**
     * Kept so the Funcs helper can configure this activity's action bar with the screen title.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        context = this;
        Funcs.setUpBackEnabledActionBar(context, R.string.add_device);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home arrow goes through onBackPressed, so it leaves the screen exactly as
        // the system back key does.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /*********************************************************************
     * On manual searched device added
     *
     * @param device Added device object
     ********************************************************************/
    @Override
    public void onManualSearchedDeviceAdded(Device device) {

        Intent returnIntent = new Intent();
        // Value 1 tells the caller that the device came from a typed or scanned address;
        // onDiscoveredDeviceAdded sends 2 instead.
        returnIntent.putExtra("NEW_DEVICE_ADDED", 1);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    /*********************************************************************
     * On discovered device added
     *
     * @param device Added device object
     ********************************************************************/
    @Override
    public void onDiscoveredDeviceAdded(Device device) {

        Intent returnIntent = new Intent();
        // Value 2 marks a device picked from the discovery list, so the caller can tell the two
        // add paths apart.
        returnIntent.putExtra("NEW_DEVICE_ADDED", 2);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    /*********************************************************************
     * On back clicked from add device
     ********************************************************************/
    @Override
    public void onAddDeviceBackClicked() {
    }
}

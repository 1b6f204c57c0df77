/*
 * Hosts the device list fragment inside the navigation menu screen and carries out its add-device
 * request. Because it implements OnDeviceListener, the fragment's add-device row calls
 * onAddDeviceClicked, which starts AddDeviceActivity for a result. When that screen returns OK
 * with a positive "NEW_DEVICE_ADDED" value, onActivityResult confirms the addition with a dialog.
 * The drawer controls come from the base class and are set up only after the layout is set.
 */
package com.cymelia.xeroxmobilelink.device;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.activities.NavigationMenuActivity;
import com.cymelia.xeroxmobilelink.dialogs.CustomDialog;

/**
 * Screen hosting the device list fragment and starting the add device flow.
 */
public class DevicesActivity extends NavigationMenuActivity implements DeviceFragment.OnDeviceListener {

    /**
     * Ties the result in onActivityResult to the request made in onAddDeviceClicked.
     */
    private final int ADD_DEVICE_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_devices);

        // mContext is inherited from NavigationMenuActivity.
        Funcs.setSupportActionBar(mContext, R.drawable.ic_drawer_menu, R.string.devices);

        // Initialize menu item
        super.initializeControls();

        // Add menu item event listeners
        super.addEventListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Mark the devices entry as selected in the navigation menu
        NavigationMenuActivity.setSelectedMenuItem(3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A cancelled add screen, or any other request code, shows nothing.
        if (requestCode == ADD_DEVICE_REQUEST && resultCode == RESULT_OK) {
            Bundle extras = intent.getExtras();
            // The default of 0 means a missing extra is treated as nothing added; only values
            // above 0 show the dialog.
            int addedType = extras.getInt("NEW_DEVICE_ADDED", 0);

            if (addedType > 0) {
                // Show message to user that new device is added to the list
                CustomDialog dlg = new CustomDialog(this, R.string.information, R.string.device_added);
                dlg.alertDialogBuilder.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                dlg.createAndShow();
            }
        }
    }

    @Override
    public void onAddDeviceClicked() {
        // Navigate to add device screen
        Intent intent = new Intent(DevicesActivity.this, AddDeviceActivity.class);
        // Asking for a result routes the outcome back to onActivityResult under
        // ADD_DEVICE_REQUEST.
        startActivityForResult(intent, ADD_DEVICE_REQUEST);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added; returning true still reports the menu as handled, with no entries in
        // it.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}

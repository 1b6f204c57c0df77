/*
 * Untitled activity window that builds an AddDeviceFragment at run time and hosts it in a frame
 * layout. It passes the argument FROM="AddDeviceDialog" so that the fragment hides its own title
 * bar. Both add callbacks set RESULT_OK with no extras and finish. The back callback finishes
 * without setting a result, so the caller gets the default RESULT_CANCELED.
 */
package com.cymelia.xeroxmobilelink.device;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.Device;

/**********************************************************
 * AddDeviceDialog created to display AddDeviceFragment as dialog
 *
 **********************************************************/
public class AddDeviceDialog extends Activity implements AddDeviceFragment.OnAddDeviceListener {

    FrameLayout flAddDeviceFragHolder;      // Fragment holding frame layout

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before setContentView; Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);   // Hide default title
        setContentView(R.layout.dialog_add_device);

        //region create and attach add device fragment to the layout of this activity
        flAddDeviceFragHolder = (FrameLayout)findViewById(R.id.add_device_frag_holder);
        FragmentTransaction fragTransObj = getFragmentManager().beginTransaction();
        AddDeviceFragment addDeviceFragment = new AddDeviceFragment();
        Bundle dataBundle = new Bundle();
        // The fragment reads this marker in onCreateView, and initializeControls then hides its
        // title bar for the dialog form.
        dataBundle.putString("FROM", "AddDeviceDialog");
        addDeviceFragment.setArguments(dataBundle);
        fragTransObj.add(R.id.add_device_frag_holder, addDeviceFragment);
        fragTransObj.commit();
        //endregion
    }

    @Override
    public void onManualSearchedDeviceAdded(Device device) {

        // No extra is attached, unlike AddDeviceActivity, so the caller cannot tell a manually
        // searched device from a discovered one.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onDiscoveredDeviceAdded(Device device) {

        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onAddDeviceBackClicked() {

        // No setResult call here, so the launching activity sees RESULT_CANCELED.
        finish();
    }
}

package com.cymelia.xeroxmobilelink.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.Device;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.DeviceManager;
import com.cymelia.xeroxmobilelink.discoverylib.DiscoveryTestSupport;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.printer.StandInPrinter;

/** The add-device screen against the stand-in printer: discovery, typed address, errors. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceFragmentTest {

    private StandInPrinter printer;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        DiscoveryTestSupport.startDiscovery("192.0.2.2");
    }

    @After
    public void tearDown() {
        if (printer != null) {
            printer.stop();
        }
    }

    private void startPrinter(int httpPort, String model) throws Exception {
        printer = new StandInPrinter(StandInPrinter.pickLoopbackAddress(), httpPort);
        printer.model = model;
        printer.start();
    }

    private void search(String address) throws Exception {
        activity = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        EditText search = activity.findViewById(R.id.dnsIPTxt);
        search.setText(address);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private List<Device> devices() {
        List<Device> devices = new DeviceManager(activity).getCompleteDeviceList();
        return devices != null ? devices : new java.util.ArrayList<Device>();
    }

    private String dialogMessage() throws Exception {
        DiscoveryTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog), 15000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void typedAddressIsAddedWithTheDeviceInformation() throws Exception {
        startPrinter(80, "Xerox WorkCentre 7855");
        search(printer.host);

        assertTrue(DiscoveryTestSupport.waitFor(() -> activity.isFinishing(), 15000));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("NEW_DEVICE_ADDED", 0));
        Device device = devices().get(0);
        assertEquals("http://" + printer.host, device.getConfigFileUrl());
        assertEquals(printer.host, device.getIpv4Address());
        assertEquals(printer.name, device.getPrinterNickname());
        assertEquals(printer.model, device.getModelName());
    }

    @Test
    public void deviceWithoutInformationServiceIsAddedBySnmp() throws Exception {
        startPrinter(8081, "Xerox VersaLink B7025");
        search(printer.host);

        assertTrue(DiscoveryTestSupport.waitFor(() -> activity.isFinishing(), 15000));
        Device device = devices().get(0);
        assertEquals(printer.host, device.getIpv4Address());
        assertEquals("B7025", device.getModelName());
    }

    @Test
    public void unreachableAddressAndKnownDeviceGiveTheAppsMessages() throws Exception {
        String nobody = StandInPrinter.pickLoopbackAddress();
        search(nobody);
        assertTrue(dialogMessage().startsWith(activity.getString(R.string.SDE_CANNOT_CONNECT_DEVICE).substring(0, 20)));
        assertEquals(0, devices().size());

        Device known = new Device();
        known.setConfigFileUrl("http://" + nobody);
        known.setMfpName("Known");
        new DeviceManager(activity).createDevice(known);
        ShadowAlertDialog.reset();
        search(nobody);
        assertEquals(activity.getString(R.string.device_duplicate_warn_dlg_message), dialogMessage());
        assertEquals(1, devices().size());
    }

    @Test
    public void discoveredPrinterIsListedAndAddedOnTap() throws Exception {
        startPrinter(80, "Xerox WorkCentre 7855");
        printer.name = "Found " + printer.host;
        printer.stop();
        printer.start();
        activity = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.list_devices);
        final int[] position = {-1};
        assertTrue(DiscoveryTestSupport.waitFor(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                if (printer.name.equals(((Device) list.getItemAtPosition(i)).getMfpName())) {
                    position[0] = i;
                }
            }
            return position[0] >= 0;
        }, 20000));

        list.performItemClick(list, position[0], position[0]);
        assertTrue(DiscoveryTestSupport.waitFor(() -> activity.isFinishing(), 15000));
        Device device = devices().get(0);
        assertEquals("http://" + printer.host, device.getConfigFileUrl());
        assertEquals(printer.model, device.getModelName());
    }
}

/*
 * Saves one device at an answering StandInPrinter and one at an address where no printer runs,
 * both marked offline, then opens DeviceSelectionActivity and waits for the answering one to turn
 * online. Tapping the other must leave the picker open, while tapping the answering one finishes
 * it with that device's id.
 */
package com.cymelia.xeroxmobilelink.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.Device;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.DeviceManager;
import com.cymelia.xeroxmobilelink.discoverylib.DiscoveryTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.printer.StandInPrinter;

/** The device picker checks each saved device over SNMP and lets only an answering one be picked. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSelectionActivityTest {

    private StandInPrinter printer;

    @After
    public void tearDown() {
        printer.stop();
    }

    private long save(String address) {
        Device device = new Device();
        device.setMfpName(address);
        device.setPrinterNickname(address);
        device.setConfigFileUrl("http://" + address);
        device.setIpv4Address(address);
        device.setPrinterStatus("offline");
        DeviceManager manager = new DeviceManager(RuntimeEnvironment.getApplication());
        manager.createDevice(device);
        // createDevice returns only a success flag, so the new row's id is read back by IPv4
        // address.
        return manager.getDeviceForIPv4(address).getId();
    }

    @Test
    public void onlyADeviceThatAnswersCanBePicked() throws Exception {
        printer = new StandInPrinter(StandInPrinter.pickLoopbackAddress(), 8000);
        printer.start();
        DiscoveryTestSupport.startDiscovery("192.0.2.2");
        long online = save(printer.host);
        save(StandInPrinter.pickLoopbackAddress());

        Activity activity = Robolectric.buildActivity(DeviceSelectionActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.dlv_my_devices);
        assertEquals(3, list.getCount());
        // newest first
        final int answering = ((Device) list.getItemAtPosition(0)).getId() == online ? 0 : 1;
        // The status saved as offline must become online once the picker's check reaches the
        // printer, within 60000 ms.
        assertTrue(DiscoveryTestSupport.waitFor(() -> "online".equals(((Device) list.getItemAtPosition(answering)).getPrinterStatus()), 60000));

        list.performItemClick(list, 1 - answering, 1 - answering);
        assertFalse(activity.isFinishing());
        list.performItemClick(list, answering, answering);
        assertTrue(activity.isFinishing());
        // The 0 default makes a missing DEVICE_ID extra fail the check.
        assertEquals(online, shadowOf(activity).getResultIntent().getLongExtra("DEVICE_ID", 0));
    }
}

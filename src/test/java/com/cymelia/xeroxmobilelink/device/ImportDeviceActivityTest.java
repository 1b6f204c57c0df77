package com.cymelia.xeroxmobilelink.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.dataset.devicemanager.Device;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.DeviceManager;
import com.cymelia.xeroxmobilelink.discoverylib.DiscoveryTestSupport;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Opening a shared device list (.xdl) adds the devices that are not in the list yet. */
@RunWith(RobolectricTestRunner.class)
public class ImportDeviceActivityTest {

    @Test
    public void openedDeviceListAddsTheNewDevices() throws Exception {
        DiscoveryTestSupport.startDiscovery("192.0.2.2");
        DeviceManager devices = new DeviceManager(RuntimeEnvironment.getApplication());
        Device known = new Device();
        known.setMfpName("Known");
        known.setConfigFileUrl("http://10.0.0.5");
        devices.createDevice(known);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sharedDevices.xdl");
        FileWriter writer = new FileWriter(file);
        writer.write("{\"ShareMyDevicesVersion\":\"1.0\",\"DevicesList\":["
                + "{\"mfpName\":\"Known\",\"modelName\":\"7855\",\"ipAddress\":\"http://10.0.0.5\"},"
                + "{\"mfpName\":\"Lobby\",\"modelName\":\"B7025\",\"ipAddress\":\"http://10.0.0.6\"},"
                + "{\"mfpName\":\"Office\",\"modelName\":\"C405\",\"ipAddress\":\"http://mfp.example.org\"}]}");
        writer.close();

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        Activity activity = Robolectric.buildActivity(ImportDeviceActivity.class, view).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(com.cymelia.xeroxmobilelink.R.string.added_s_of_s_devices, 2, 3),
                message.getText().toString());
        Device lobby = devices.getDeviceForIPv4("10.0.0.6");
        assertEquals("Lobby", lobby.getPrinterNickname());
        assertEquals("B7025", lobby.getModelName());
        assertEquals(3, devices.getCompleteDeviceList().size());
    }
}

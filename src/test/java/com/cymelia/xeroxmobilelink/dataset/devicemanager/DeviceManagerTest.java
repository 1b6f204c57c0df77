/*
 * Checks that a saved device is found again by its configuration URL and by its IPv4 address, and
 * that a different host is not.
 */
package com.cymelia.xeroxmobilelink.dataset.devicemanager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cymelia.xeroxmobilelink.dataset.workflow.FreshDatabases;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {

    @Test
    public void aDeviceWithAnExistingConfigUrlIsKnown() throws Exception {
        // Drops the cached database helpers so the lookups below see only the device saved here.
        FreshDatabases.drop();
        DeviceManager dm = new DeviceManager(RuntimeEnvironment.getApplication());
        Device d = new Device();
        d.setIpv4Address("127.0.0.1");
        d.setConfigFileUrl("http://127.0.0.1/Config.xml");
        assertTrue(dm.createDevice(d));

        // The add-device screens check this before creating a device, and refuse a known one.
        assertTrue(dm.isDeviceAvailableForConfigURL("HTTP://127.0.0.1/config.xml"));
        // Only the host differs from the saved URL, so this must not match, while the check above
        // expects letter case in scheme and path to be ignored.
        assertFalse(dm.isDeviceAvailableForConfigURL("http://127.0.0.2/Config.xml"));
        assertTrue(dm.isDeviceAvailableForIPv4("127.0.0.1"));
    }
}

/*
 * Checks the source picker screen with Robolectric on emptied databases that hold two saved
 * devices, one offline and one online. It counts the list's rows and reads source names at fixed
 * positions. It then clicks rows in fresh picker activities to see which clicks finish the screen
 * with a result intent carrying SOURCE_ID and, for a device, DEVICE_ID.
 */
package com.cymelia.xeroxmobilelink.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.adts.WorkflowSourceItem;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.Device;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.DeviceManager;
import com.cymelia.xeroxmobilelink.dataset.workflow.FreshDatabases;
import com.cymelia.xeroxmobilelink.discoverylib.DiscoveryTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone source picker: the three sources, the saved devices, and only an online device picked. */
@RunWith(RobolectricTestRunner.class)
public class WorkflowSourceListActivityTest {

    @Before
    public void freshDatabases() throws Exception {
        // Each test starts from empty tables, so the only devices listed are the two saved by the
        // test.
        FreshDatabases.drop();
        DiscoveryTestSupport.startDiscovery("127.0.0.1"); // the device list's status service
    }

    /**
     * Stores a device with this nickname and status through DeviceManager and returns the id read
     * back from it after createDevice. The config URL is built from the name, so the two devices
     * differ there too.
     */
    private static long saveDevice(String name, String status) {
        Device d = new Device();
        d.setPrinterNickname(name);
        d.setModelName("Printer 1");
        d.setConfigFileUrl("http://" + name);
        d.setPrinterStatus(status);
        new DeviceManager(RuntimeEnvironment.getApplication()).createDevice(d);
        return d.getId();
    }

    /**
     * Builds a new picker activity, clicks the row at this position (no view, position also passed
     * as the id) and returns the activity so its finishing state and result can be read.
     */
    private static Activity pick(int row) {
        Activity a = Robolectric.buildActivity(WorkflowSourceListActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.list_workflow_source);
        list.performItemClick(null, row, row);
        return a;
    }

    @Test
    public void listsSourcesAndDevicesAndReturnsTheChoice() {
        saveDevice("offline-printer", "offline");
        long online = saveDevice("online-printer", "online");
        Activity a = Robolectric.buildActivity(WorkflowSourceListActivity.class).setup().get();
        ListAdapter rows = ((ListView) a.findViewById(R.id.list_workflow_source)).getAdapter();
        assertEquals(8, rows.getCount()); // 2 headers, 3 sources, 2 devices, "add new"
        assertEquals("Camera", ((WorkflowSourceItem) rows.getItem(1)).getSourceName());
        assertEquals("Local Document", ((WorkflowSourceItem) rows.getItem(3)).getSourceName());

        Activity camera = pick(1);
        assertTrue(camera.isFinishing());
        // Row 1, the first source after the header at row 0, answers with source id 2.
        assertEquals(2, shadowOf(camera).getResultIntent().getIntExtra("SOURCE_ID", 0));

        // The test does not fix the order of the two devices in rows 5 and 6. If row 5 holds the
        // online device, the offline one is at 6, so first is always the offline row.
        int first = ((WorkflowSourceItem) rows.getItem(5)).getDevice().getId() == online ? 6 : 5;
        assertFalse(pick(first).isFinishing()); // the offline device cannot be picked
        // 11 - first maps 5 to 6 and 6 to 5, so this clicks the online device's row.
        Activity device = pick(11 - first);
        assertEquals(1, shadowOf(device).getResultIntent().getIntExtra("SOURCE_ID", 0));
        // A device row answers with source id 1 plus the saved id of the online device.
        assertEquals(online, shadowOf(device).getResultIntent().getLongExtra("DEVICE_ID", 0));
    }
}

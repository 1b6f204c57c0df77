/*
 * Runs the app through AppHost from the agreement screen to the device list, with two saved
 * devices each backed by a started StandInPrinter on its own port. The tests rename and delete
 * through long-press actions, and share the list as a file, then open that file with
 * ImportDeviceActivity so that only the missing device is added back. The printers must answer
 * while the list's status checks run, and are stopped only after those checks have drained from
 * AsyncTask.SERIAL_EXECUTOR.
 */
package com.cymelia.xeroxmobilelink.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import com.cymelia.xeroxmobilelink.AppHost;
import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.Device;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.DeviceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.printer.StandInPrinter;

/** The device list from the menu: rename, delete, share by mail, and the shared file opened again. */
@RunWith(RobolectricTestRunner.class)
public class DevicesActivityTest {

    private final AppHost host = new AppHost();
    private final DeviceManager devices = new DeviceManager(RuntimeEnvironment.getApplication());
    private Activity devicesScreen;
    private String lobby;
    private String office;
    private final List<StandInPrinter> printers = new ArrayList<>();

    private void save(String name, String address) {
        Device device = new Device();
        device.setMfpName(name);
        device.setPrinterNickname(name);
        device.setModelName("WorkCentre 7855");
        device.setConfigFileUrl("http://" + address);
        device.setIpv4Address(address);
        device.setPrinterStatus("offline");
        devices.createDevice(device);
    }

    @Before
    public void openTheDeviceList() throws Exception {
        // printers that answer the list's status check at once
        for (int i = 0; i < 2; i++) {
            // Ports 8000 and 8001 keep the two printers apart.
            StandInPrinter printer = new StandInPrinter(StandInPrinter.pickLoopbackAddress(), 8000 + i);
            printer.start();
            printers.add(printer);
        }
        lobby = printers.get(0).host;
        office = printers.get(1).host;
        save("Lobby", lobby);
        save("Office", office);
        // Launch, accept the agreement, go home and open the device list; the last tap returns the
        // screen it opens.
        host.launch();
        host.tap("agreeButton");
        host.tap("home");
        devicesScreen = host.tap("devicesLayout");
        assertTrue(devicesScreen instanceof DevicesActivity);
    }

    @After
    public void stopPrinters() throws Exception {
        // the list's status checks still queued on the app's shared task queue get their answers
        // first, so that no later test waits behind their timeouts
        CountDownLatch checked = new CountDownLatch(1);
        // A task on the serial executor runs only after every task queued before it, so the
        // countdown marks that the pending checks are done; the wait gives up after 60 seconds.
        AsyncTask.SERIAL_EXECUTOR.execute(checked::countDown);
        checked.await(60, TimeUnit.SECONDS);
        for (StandInPrinter printer : printers) {
            printer.stop();
        }
    }

    @Test
    public void deviceIsRenamedAndDeleted() {
        longTap("Lobby");
        host.tap("renameBtn");
        host.type("et_prompt_input", "Front desk");
        // The dialog's OK button is found by its shown text.
        host.tapText(devicesScreen.getString(R.string.ok));
        // The new nickname must be saved and also shown in the list.
        assertEquals("Front desk", devices.getDeviceForIPv4(lobby).getPrinterNickname());
        assertTrue(host.texts().contains("Front desk"));

        longTap("Office");
        host.tap("deleteBtn");
        // button1 is the id Android gives a dialog's positive button, here the delete
        // confirmation.
        host.tap("button1");
        assertEquals(1, devices.getCompleteDeviceList().size());
        assertFalse(host.texts().contains("Office"));
    }

    /** Presses and holds the device's row, as the list hands it on. */
    private void longTap(String name) {
        ListView devicesList = devicesScreen.findViewById(R.id.dlv_my_devices);
        for (int i = 0; i < devicesList.getCount(); i++) {
            if (name.equals(((Device) devicesList.getItemAtPosition(i)).getPrinterNickname())) {
                // Child views exist only for visible rows, so the adapter position is shifted by
                // the first visible one; e.g. position 3 with first visible 2 gives child 1.
                View row = devicesList.getChildAt(i - devicesList.getFirstVisiblePosition());
                // The listener is called directly with that row, position and id, and idle then
                // runs whatever the long press posted.
                devicesList.getOnItemLongClickListener().onItemLongClick(devicesList, row, i, i);
            }
        }
        host.idle();
    }

    @Test
    public void sharedListIsMailedAndAddsTheDevicesWhenOpened() throws Exception {
        host.tap("shareMyDevices");
        // The last intent sent out is a chooser whose EXTRA_INTENT holds the mail.
        Intent mail = host.outside.get(host.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(devicesScreen.getString(R.string.share_device_email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        File shared = new File(devicesScreen.getFilesDir(), "device/sharedDevices.xdl");
        // The shared file is JSON with slashes escaped as \/, so the office printer's entry is
        // searched as "ipAddress":"http:\/\/ followed by its address.
        assertTrue(new String(java.nio.file.Files.readAllBytes(shared.toPath())).contains("\"ipAddress\":\"http:\\/\\/" + office + "\""));

        // on the other phone only Lobby is known: Office is added, Lobby skipped
        devices.deleteDeviceForIPv4Address(office);
        // The file is opened through a view intent naming ImportDeviceActivity, as another app
        // would hand it over.
        host.start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(shared)).setClass(devicesScreen, ImportDeviceActivity.class));
        // 1 of 2: only the missing Office entry was added, the Lobby one was found already saved.
        assertTrue(host.texts().contains(devicesScreen.getString(R.string.added_s_of_s_devices, 1, 2)));
        assertEquals(2, devices.getCompleteDeviceList().size());
        assertEquals("Office", devices.getDeviceForIPv4(office).getPrinterNickname());
    }

    @Test
    public void sharedFileThatIsGoneClosesTheImport() {
        File gone = new File(devicesScreen.getFilesDir(), "device/removed.xdl");
        // With no file to read, the import closes and the device list is the screen left open.
        assertTrue(host.start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(gone)).setClass(devicesScreen, ImportDeviceActivity.class)) instanceof DevicesActivity);
    }
}

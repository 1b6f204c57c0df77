/*
 * Drives AddDeviceActivity under Robolectric against a StandInPrinter on a loopback address: a
 * typed address, a printer reached only by SNMP, an unreachable or already known address, a
 * discovered printer and a scanned QR code. Each test triggers a search, polls with
 * DiscoveryTestSupport.waitFor until the activity finishes or a message dialog appears, and reads
 * the saved devices back through DeviceManager. setUp starts discovery before every test, and
 * tearDown stops the printer only if one was started.
 */
package com.cymelia.xeroxmobilelink.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.Device;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.DeviceManager;
import com.cymelia.xeroxmobilelink.discoverylib.DiscoveryTestSupport;
import com.cymelia.xeroxmobilelink.qrcodemanager.CameraManager;
import com.cymelia.xeroxmobilelink.qrcodemanager.QRcodeScannerActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;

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
        // getCompleteDeviceList may answer null when nothing is saved, so an empty list is
        // returned instead and callers can call size() directly.
        return devices != null ? devices : new java.util.ArrayList<Device>();
    }

    private String dialogMessage() throws Exception {
        // A ProgressDialog is also an AlertDialog, so the wait skips any ProgressDialog and
        // returns only once a message dialog is the latest one, or after 60000 ms.
        DiscoveryTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog), 60000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void typedAddressIsAddedWithTheDeviceInformation() throws Exception {
        startPrinter(80, "Xerox WorkCentre 7855");
        search(printer.host);

        assertTrue(DiscoveryTestSupport.waitFor(() -> activity.isFinishing(), 60000));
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

        assertTrue(DiscoveryTestSupport.waitFor(() -> activity.isFinishing(), 60000));
        Device device = devices().get(0);
        assertEquals(printer.host, device.getIpv4Address());
        assertEquals("B7025", device.getModelName());
        assertEquals(printer.location, device.getLocation());
    }

    @Test
    public void unreachableAddressAndKnownDeviceGiveTheAppsMessages() throws Exception {
        // No printer is started at this address, so the search cannot connect.
        String nobody = StandInPrinter.pickLoopbackAddress();
        search(nobody);
        // Only the first 20 characters of the resource text are compared, so whatever follows them
        // in the shown message does not affect the check; the resource must be at least that long
        // for substring to work.
        assertTrue(dialogMessage().startsWith(activity.getString(R.string.SDE_CANNOT_CONNECT_DEVICE).substring(0, 20)));
        assertEquals(0, devices().size());

        Device known = new Device();
        known.setConfigFileUrl("http://" + nobody);
        known.setMfpName("Known");
        new DeviceManager(activity).createDevice(known);
        // Forgets the first error dialog so dialogMessage waits for the one raised by the second
        // search.
        ShadowAlertDialog.reset();
        search(nobody);
        assertEquals(activity.getString(R.string.device_duplicate_warn_dlg_message), dialogMessage());
        assertEquals(1, devices().size());
    }

    @Test
    public void discoveredPrinterIsListedAndAddedOnTap() throws Exception {
        startPrinter(80, "Xerox WorkCentre 7855");
        // The host in the name keeps it apart from anything else discovery lists; the printer is
        // restarted so it runs with the new name.
        printer.name = "Found " + printer.host;
        printer.stop();
        printer.start();
        activity = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.list_devices);
        // A one-element array lets the lambda record the matching row; it keeps the last match,
        // and the wait ends once one is found, within 20000 ms.
        final int[] position = {-1};
        assertTrue(DiscoveryTestSupport.waitFor(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                if (printer.name.equals(((Device) list.getItemAtPosition(i)).getMfpName())) {
                    position[0] = i;
                }
            }
            return position[0] >= 0;
        }, 20000));

        // Tapping the discovered row must add that printer the same way a typed address does.
        list.performItemClick(list, position[0], position[0]);
        assertTrue(DiscoveryTestSupport.waitFor(() -> activity.isFinishing(), 60000));
        Device device = devices().get(0);
        assertEquals("http://" + printer.host, device.getConfigFileUrl());
        assertEquals(printer.model, device.getModelName());
    }

    @Test
    public void scannedQrCodeIsSearchedAndAdded() throws Exception {
        startPrinter(80, "Xerox WorkCentre 7855");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        activity.findViewById(R.id.qrCodeBtn).performClick();
        // The request intent is kept so the scanner can be built from it and its result handed
        // back to this same request.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;

        QRcodeScannerActivity scanner = Robolectric.buildActivity(QRcodeScannerActivity.class, scan).setup().get();
        SurfaceView preview = scanner.findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Each registered callback gets surfaceCreated here by hand, then a surface change is
        // emitted, so the scanner's camera is set up before its resolution is read.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(PixelFormat.UNKNOWN, 0, 0);
        Point size = scanner.getCameraManager().getCameraResolution();
        // CameraManager keeps its camera in the private mCamera field, reached by reflection so
        // the Robolectric shadow can deliver one preview frame to the scanner's callback.
        Field camera = CameraManager.class.getDeclaredField("mCamera");
        camera.setAccessible(true);
        shadowOf((Camera) camera.get(scanner.getCameraManager())).invokePreviewCallback(
                frame("ipv4=" + printer.host + ";mac=00:00:aa:bb:cc:dd;", size.x, size.y));

        assertTrue(scanner.isFinishing());
        Intent result = shadowOf(scanner).getResultIntent();
        // Of the text ipv4=...;mac=...; only the IPv4 address comes back as qr_code.
        assertEquals(printer.host, result.getStringExtra("qr_code"));
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, result);
        assertTrue(DiscoveryTestSupport.waitFor(() -> activity.isFinishing(), 60000));
        assertEquals("http://" + printer.host, devices().get(0).getConfigFileUrl());
    }

    /** A camera preview frame (NV21) showing the QR code in the middle of a white page. */
    private byte[] frame(String text, int width, int height) throws Exception {
        // Asks for a code a third of the frame's width and height, e.g. 160x106 for a 480x320
        // preview; the drawing below uses the matrix's actual size.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width / 3, height / 3);
        // NV21 holds width*height luma bytes followed by half as many interleaved chroma bytes,
        // hence 3/2; filling with 0xff makes every luma byte white.
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0xff);
        // Centres the code: a 160x106 matrix in a 480x320 frame starts at left 160, top 107.
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Only the luma plane is written, dark modules set to 0, so the index is row
                    // times width plus column.
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }
}

package com.cymelia.xeroxmobilelink.discoverylib.discoverymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cymelia.xeroxmobilelink.discoverylib.DeviceDiscoveryManager;
import com.cymelia.xeroxmobilelink.discoverylib.DiscoveryTestSupport;
import com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.datatypes.XeroxPrinterInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.printer.StandInPrinter;

/** The sweep covers the networks learned from earlier finds, last address included. */
@RunWith(RobolectricTestRunner.class)
public class NetworkSweepDiscoveryTest {

    /**
     * Every printer a test starts is kept here and stopped after that test, so none keeps running
     * into the next one.
     */
    private final List<StandInPrinter> printers = new ArrayList<>();

    @After
    public void tearDown() {
        for (StandInPrinter printer : printers) {
            printer.stop();
        }
    }

    private StandInPrinter start(String host, String name) throws Exception {
        // The port is picked at random from 8000 to 8999.
        StandInPrinter printer = new StandInPrinter(host, 8000 + new Random().nextInt(1000));
        printer.name = name;
        printer.start();
        printers.add(printer);
        return printer;
    }

    @Test
    public void sweepFindsPrintersOfLearnedNetworksOnly() throws Exception {
        // Strips the last octet and keeps the trailing dot: an address a.b.c.d gives the prefix
        // a.b.c., to which host numbers are appended.
        String net = StandInPrinter.pickLoopbackAddress().replaceAll("\\.\\d+$", ".");
        String otherNet = StandInPrinter.pickLoopbackAddress().replaceAll("\\.\\d+$", ".");
        // .254 is the last address swept: its reply comes after the last request is sent
        StandInPrinter last = start(net + "254", "Last");
        // This network is never learned, so the printer on it must not be reported.
        start(otherNet + "7", "Elsewhere");
        DeviceDiscoveryManager manager = DiscoveryTestSupport.startDiscovery(net + "20");
        DiscoveryService service = (DiscoveryService) DiscoveryService.GetServiceContext();
        // a printer found by address teaches the sweep its network
        service.addNetwork(net + "30", net + "20");

        final List<XeroxPrinterInfo> found = new ArrayList<>();
        manager.addDeviceStatusHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DiscoveryManager.SNMP_DISCOVERY_SUCCESS) {
                    List<XeroxPrinterInfo> list = msg.getData().getParcelableArrayList(DiscoveryManager.DISCOVERED_PRINTER_LIST);
                    found.addAll(list);
                    // Null marks the end of one success report; waitFor below stops on it.
                    found.add(null);
                }
            }
        });
        service.getPrinters(DiscoveryManager.DiscoveryMethod.NetworkSweep, null, null);

        assertTrue(DiscoveryTestSupport.waitFor(() -> found.contains(null), 20000));
        // The list holds one printer plus the marker, so the Elsewhere printer was not reported.
        assertEquals(2, found.size());
        assertEquals(net + "254", found.get(0).PrinterAddress);
        assertEquals("Last", found.get(0).PrinterName);
        assertEquals(last.location, found.get(0).DeviceLocation);
    }
}

/*
 * Checks one printer, given as a host name or a literal address, on a new thread and reports the
 * outcome to the listener. The address is resolved to a literal, tested with an SNMP printer
 * probe, then queried for the same ten OIDs as the network sweep. A supported result is handed to
 * DiscoveryService together with the device's own Wi-Fi address as a dotted string. The outcome
 * goes out through discoveryComplete, singleDeviceDiscoveryUnsupported or
 * singleDeviceDiscoveryFailed.
 */
package com.cymelia.xeroxmobilelink.discoverylib.discoverymanager;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.datatypes.XeroxPrinterInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.snmp4j.XeroxWrapper.SnmpRequestWrapper;

public class SingleDeviceDiscovery implements Runnable {

    DiscoveryListener m_discoveryListener = null;
    /**
     * Written by FindPrinter just before the thread starts and read once at the top of run.
     */
    String m_PrinterAddress;
    private WifiManager wifiManager;

    public SingleDeviceDiscovery(Context context, DiscoveryListener discoveryListener) {
        m_discoveryListener = discoveryListener;
        wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Each call starts a separate thread; it neither waits for nor cancels earlier calls.
     */
    public void FindPrinter(String printerAddress) {

        m_PrinterAddress = printerAddress;
        new Thread(this).start();
    }

    @Override
    public void run() {
        try {

            // getByName accepts a name or a literal; a name can trigger a DNS lookup on this
            // thread, and a failed lookup goes to the UnknownHostException branch.
            InetAddress inetaddr = InetAddress.getByName(m_PrinterAddress);
            String pIPAddress = inetaddr.getHostAddress().toString();

            // No callback object is passed, unlike the wrappers the network sweep creates.
            SnmpRequestWrapper snmpRequest = new SnmpRequestWrapper(pIPAddress,
                    null);

            if (snmpRequest.IsPrinter()) {

                XeroxPrinterInfo printerinfo = new XeroxPrinterInfo();

                printerinfo.PrinterAddress = pIPAddress;

                ArrayList<String> oidslist = new ArrayList<String>() {
                    {
                        add("1.3.6.1.2.1.1.5.0");
                        add("1.3.6.1.2.1.1.1.0");
                        add("1.3.6.1.2.1.43.15.1.1.5.1.1");
                        add("1.3.6.1.2.1.43.15.1.1.5.1.2");
                        add("1.3.6.1.2.1.43.15.1.1.5.1.3");
                        add("1.3.6.1.2.1.43.15.1.1.5.1.4");
                        add("1.3.6.1.2.1.43.15.1.1.5.1.5");
                        add("1.3.6.1.2.1.43.15.1.1.5.1.6");
                        add("1.3.6.1.2.1.43.15.1.1.5.1.8");
                        add("1.3.6.1.2.1.1.6.0");

                    }
                };

                ArrayList<String> oidslistresp = snmpRequest
                        .GetSnmpOIDVals(oidslist);

                // ModelNumber is filled only when all ten values come back, and it alone decides
                // the supported branch below.
                if (oidslistresp.size() == 10) {
                    printerinfo.PrinterName = oidslistresp.get(0);
                    if (((DiscoveryService) DiscoveryService.GetServiceContext())
                            .isdModelFilter()) {
                        printerinfo.ModelNumber = ((DiscoveryService) DiscoveryService
                                .GetServiceContext()).getModelNumber(oidslistresp.get(1), null);
                    } else {
                        printerinfo.ModelNumber = oidslistresp.get(1);
                    }
                    for (int count = 2; count < 9; count++) {
                        if ((oidslistresp.get(count).contains("PDF")) 
                        		|| (oidslistresp.get(count).contains("Portable Document Format")))
                        	break;
                    }
                    printerinfo.DeviceLocation = oidslistresp.get(9);
                }
                // If the model filter's getModelNumber yields null, or fewer than ten values
                // return, the device is reported as unsupported even though it answered as a
                // printer.
                if (printerinfo.ModelNumber != null) {
                    ((DiscoveryService) DiscoveryService.GetServiceContext())
                            .addSearchedPrinter(
                                    printerinfo,
                                    ((DiscoveryService) DiscoveryService
                                            .GetServiceContext())
                                            .intToIPAddr(wifiManager
                                                    .getDhcpInfo().ipAddress));
                    m_discoveryListener.discoveryComplete(DiscoveryListener.DISCOVERY_METHOD_SINGLE_DEVICE, pIPAddress);
                } else {
                    m_discoveryListener.singleDeviceDiscoveryUnsupported(DiscoveryListener.DISCOVERY_METHOD_SINGLE_DEVICE, pIPAddress);
                }

            } else {
                // A device that is not a printer is reported as failed with its resolved address;
                // the exception paths below pass null instead.
                m_discoveryListener.singleDeviceDiscoveryFailed(DiscoveryListener.DISCOVERY_METHOD_SINGLE_DEVICE, pIPAddress);
            }

        } catch (UnknownHostException uhe) {
            uhe.printStackTrace();
            // Resolution failed, so there is no address to report.
            m_discoveryListener.singleDeviceDiscoveryFailed(DiscoveryListener.DISCOVERY_METHOD_SINGLE_DEVICE, null);
        } catch (Exception e) {
            // Any other exception is logged and reported as a failure with a null address.
            e.printStackTrace();
            m_discoveryListener.singleDeviceDiscoveryFailed(DiscoveryListener.DISCOVERY_METHOD_SINGLE_DEVICE, null);
        }

    }

}

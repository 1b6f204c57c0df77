/*
 * Runs the listening half of an mDNS printer search. It joins the multicast group on a given
 * socket, reads datagrams until a shrinking deadline expires, and hands each one to
 * parseDatagramPacket. That method chains DnsParser, DnsSdParser and BonjourParser and keeps only
 * services that are printers and accept application/pdf. Each kept printer becomes a
 * XeroxPrinterInfo that is passed to the shared DiscoveryService context. The group is left and
 * the socket closed before receive returns, so one socket serves one search only.
 */
package com.cymelia.xeroxmobilelink.discoverylib.mDNS;

import com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.DiscoveryService;
import com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.datatypes.XeroxPrinterInfo;
import com.cymelia.xeroxmobilelink.discoverylib.mDNS.parsers.BonjourParser;
import com.cymelia.xeroxmobilelink.discoverylib.mDNS.parsers.DnsPacket;
import com.cymelia.xeroxmobilelink.discoverylib.mDNS.parsers.DnsParser;
import com.cymelia.xeroxmobilelink.discoverylib.mDNS.parsers.DnsSdParser;
import com.cymelia.xeroxmobilelink.discoverylib.mDNS.parsers.DnsService;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class receives multicast data from the socket.
 *
 */
public class MulticastReceiver {
    /**
     * Textual group address, resolved with InetAddress.getByName on each receive call.
     */
    private String m_groupAddress = null;

    MulticastReceiver(String groupAddress) {
        m_groupAddress = groupAddress;
    }

    public void receive(MulticastSocket multicastSocket) {
        if (multicastSocket == null) {
            return;
        }
        final int RECEIVE_TIMEOUT = 4000; // timeout is 4000 (4 seconds) milliseconds.
        InetAddress mcastAddr = null;
        try {
            // If the address cannot be resolved or the join fails, the outer catch ends the call
            // with no printers reported.
            mcastAddr = InetAddress.getByName(m_groupAddress);
            multicastSocket.joinGroup(mcastAddr);
            int receiveTimeout = RECEIVE_TIMEOUT;
            long deadline = System.currentTimeMillis() + receiveTimeout;
            // The first wait is up to 4000 ms. Every packet with printers resets the wait to
            // 2000 ms from its arrival, other packets do not extend it, and any timeout divides
            // it by 4. So 4000 becomes 1000 and 2000 becomes 500, and the first timeout always
            // ends the loop.
            while (receiveTimeout > 1000) {
                // A fresh buffer for each datagram, large enough for the largest UDP payload.
                byte[] inBuf = new byte[65535];
                DatagramPacket inPacket = new DatagramPacket(inBuf, inBuf.length);
                try {
                    // Time left is measured against the deadline rather than reusing a fixed
                    // timeout, so packets without printers eat into the same window. A
                    // non-positive remainder is turned into a timeout here because setSoTimeout(0)
                    // would mean waiting forever.
                    long remaining = deadline - System.currentTimeMillis();
                    if (remaining <= 0) {
                        throw new SocketTimeoutException();
                    }
                    multicastSocket.setSoTimeout((int) remaining);
                    multicastSocket.receive(inPacket);

                    // parseDatagramPacket returns an empty array, not null, when nothing usable is
                    // found.
                    Printer[] printers = parseDatagramPacket(inPacket);
                    if (printers != null && printers.length > 0) {
                        receiveTimeout = 2000; // On every printer reply, this timeout is reduced, so that we can come out of the loop faster.
                        deadline = System.currentTimeMillis() + receiveTimeout;
                        for (Printer printer : printers) {
                            XeroxPrinterInfo printerinfo = new XeroxPrinterInfo();
                            printerinfo.PrinterAddress = printer.inetAddress.getHostAddress();
                            printerinfo.PrinterName = printer.bonjourName;
                            printerinfo.DeviceLocation = printer.location;
                            System.out.println("Printer:" + printerinfo.PrinterName + " @ " + printerinfo.DeviceLocation);
                            // When the service's model filter is on, the model number is mapped
                            // through getModelNumber together with the vendor; otherwise the
                            // parsed model string is stored as is.
                            if (((DiscoveryService) DiscoveryService.GetServiceContext()).isdModelFilter()) {
                                printerinfo.ModelNumber = ((DiscoveryService) DiscoveryService.GetServiceContext()).getModelNumber(printer.model, printer.vendor);
                            } else {

                                printerinfo.ModelNumber = printer.model;
                            }

                            ((DiscoveryService) DiscoveryService.GetServiceContext()).addPrinter(printerinfo);
                        }
                    }
                } catch (SocketTimeoutException e) {
                    receiveTimeout /= 4;
                }
            }
        } catch (Exception e) {
        } finally {
            // Leaving the group and closing the socket happen even after an error. Close sits in
            // its own finally, so a failed leave still releases the socket.
            try {
                multicastSocket.leaveGroup(mcastAddr);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                multicastSocket.close();
            }
        }
    }

    /**
     * Parses one datagram into printers. Errors anywhere in parsing are swallowed, and printers
     * collected before the error are still returned, so a malformed later record loses only what
     * follows it.
     */
    private Printer[] parseDatagramPacket(DatagramPacket packet) {
        DnsParser parser = null;
        List<Printer> printers = new ArrayList<Printer>();
        try {
            parser = new DnsParser();
            DnsPacket dnsPacket = parser.parse(packet);
            DnsSdParser dnsSdParser = new DnsSdParser();
            for (DnsService service : dnsSdParser.parse(dnsPacket)) {
                BonjourParser bParser = new BonjourParser(service);
                if (bParser.isPrinter()) {
                    String hostname = bParser.getHostname();
                    String model = bParser.getModel();
                    InetAddress inetAddress = bParser.getAddress();
                    String vendor = bParser.getVendor();

                    String note = bParser.getAttribute("note");
                    // Printers that do not accept application/pdf are dropped, even if every other
                    // field parsed.
                    if (bParser.isPDLPrinter("application/pdf")) {
                        printers.add(new Printer(inetAddress, model, bParser.getBonjourName(), hostname, vendor, note));
                    }
                }
            }
        } catch (Exception e) {
        }
        return printers.toArray(new Printer[printers.size()]);
    }

}

/*
 * Runs one mDNS printer search on a background thread. A query is multicast from one socket,
 * replies are read on a second socket, and the listener is then told the search is complete. The
 * volatile running flag and the synchronized check-and-set keep overlapping runs from doing the
 * work twice.
 */
package com.cymelia.xeroxmobilelink.discoverylib.mDNS;

import android.util.Log;

import com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.DiscoveryListener;
import com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.NetworkDiscovery;

import java.net.MulticastSocket;
import java.net.NetworkInterface;

public class mDnsDiscovery implements Runnable, NetworkDiscovery {
    DiscoveryListener m_discoveryListener = null;
    Thread m_ProcessingThread = null;
    volatile boolean m_IsDiscoverRunning = false;
    private static final String GROUP_ADDRESS = "224.0.0.251";
    private static final int PORT = 5353;

    public mDnsDiscovery(DiscoveryListener discoverListener) {
        m_discoveryListener = discoverListener;
    }

    @Override
    public void StartDiscovery() {
        // A new thread is started on each call. If a search is already running, that thread exits
        // at once without calling the listener.
        m_ProcessingThread = new Thread(this);
        m_ProcessingThread.start();
    }

    @Override
    public boolean isDiscoveryRunning() {
        return m_IsDiscoverRunning;
    }

    @Override
    public void run() {
        if (markDiscoveryRunning()) {
            try {

                MulticastSender multicastSender = new MulticastSender(GROUP_ADDRESS, PORT);
                multicastSender.send(createMulticastSocket());

                MulticastReceiver multicastReceiver = new MulticastReceiver(GROUP_ADDRESS);
                multicastReceiver.receive(createMulticastSocket());

            } catch (Exception e) {

            }
            // The flag is cleared before the callback, so the listener may start a new search from
            // inside discoveryComplete.
            m_IsDiscoverRunning = false;
            m_discoveryListener.discoveryComplete(DiscoveryListener.DISCOVERY_METHOD_MDNS, null);
        }
    }

    private synchronized boolean markDiscoveryRunning() {
        if (m_IsDiscoverRunning) {
            return false;
        }
        m_IsDiscoverRunning = true;
        return true;
    }

    /**
     * Returns null if the socket cannot be opened, which send and receive treat as nothing to do.
     * The interface named eth0 is used only when it exists; otherwise the system default applies.
     */
    private MulticastSocket createMulticastSocket() {
        MulticastSocket multicastSocket = null;
        try {
            multicastSocket = new MulticastSocket(PORT);
            NetworkInterface networkInterface = NetworkInterface.getByName("eth0");
            if (networkInterface != null) {
                multicastSocket.setNetworkInterface(networkInterface);
            }
            multicastSocket.setTimeToLive(255);
        } catch (Exception e) {
            Log.i("mDnsDiscovery", "createMulticastSocket, unhandled exception:" + e.toString());
        }
        return multicastSocket;
    }
}

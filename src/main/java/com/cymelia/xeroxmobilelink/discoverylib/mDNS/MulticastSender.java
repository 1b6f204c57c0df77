package com.cymelia.xeroxmobilelink.discoverylib.mDNS;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

/**
 * This class sends the IP multicast request to the socket.
 *
 * This class uses DNS-SD (part of mdns) query to discover bonjour devices.
 *
 */

public class MulticastSender {

    // DNS-SD PTR query for _ipp._tcp.local, class IN with the unicast-response bit set.
    private final byte[] REQUEST_DATA =
            {
                    0, 0, 0, 0, 0, 1, 0, 0, 0, 0,
                    0, 0, 4, '_', 'i', 'p', 'p', 4,
                    '_', 't', 'c', 'p', 5, 'l', 'o',
                    'c', 'a', 'l', 0, 0, 0x0C, (byte) 0x80, 0x01
            };


    private String m_groupAddress = null;
    private int m_portNumber = 0;

    MulticastSender(String groupAddress, int portNumber) {
        m_groupAddress = groupAddress;
        m_portNumber = portNumber;
    }

    /**
     * A null socket is ignored. The socket is closed after the send attempt, so the receiver
     * needs its own socket. Errors are swallowed.
     */
    public void send(MulticastSocket multicastSocket) {
        if (multicastSocket == null) {
            return;
        }
        try {
            DatagramPacket packet = new DatagramPacket(REQUEST_DATA, REQUEST_DATA.length, InetAddress.getByName(m_groupAddress), m_portNumber);
            multicastSocket.send(packet);
        } catch (Exception e) {
        } finally {
            multicastSocket.close();
        }
    }
}

package com.cymelia.xeroxmobilelink.scanmanager.snmp;

import java.io.IOException;
import java.util.Random;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * This class turns on SNMP TCP/IP settings for remote scan. It sets port 2225 and writes a mark on the device
 * via SNMP.
 */
public class RemoteScan {

    private static final String OID_REMOTE_SCAN_PORT = "1.3.6.1.4.1.253.8.74.7.2.1.1.31";
    private static final String OID_EIP_COMMUNITY = "1.3.6.1.4.1.253.8.74.7.2.1.8.31";
    private static final String OID_MARK = "1.3.6.1.4.1.253.8.74.7.2.1.2.31";
    private final int snmpVersion = SnmpConstants.version2c;
    /**
     * Standard SNMP agent port.
     */
    private final int port = SnmpConstants.DEFAULT_COMMAND_RESPONDER_PORT;


    /**
     * Empty constructor
     */
    public RemoteScan() {

    }
    /**
     * Enable remote scan on device
     * <p/>
     * Sets TCP/IP port to 2225, sets the EIP community and writes a mark to the device.
     *
     * @param ipAddress      required
     * @param snmpCommunity  SNMP community
     * @param eipCommunity   EIP community
     * @return true, if operation succeeded, else false
     */
    public boolean enable(String ipAddress, String snmpCommunity, String eipCommunity) {
        Snmp snmp = null;
        CommunityTarget target = new CommunityTarget();
        target.setCommunity(new OctetString(snmpCommunity));
        target.setVersion(snmpVersion);
        // SNMP4J's UdpAddress takes the "host/port" form.
        target.setAddress(new UdpAddress(ipAddress + "/" + port));
        // One retry at 2000 ms each, so an unreachable device gives false after about 4 seconds.
        target.setRetries(1);
        target.setTimeout(2000);
        PDU pdu = new PDU();
        VariableBinding portBinding = new VariableBinding();
        portBinding.setOid(new OID(OID_REMOTE_SCAN_PORT));
        portBinding.setVariable(new Integer32(2225));
        // All three bindings go into one SET request, so the device gets port, community and mark
        // together.
        pdu.add(portBinding);
        VariableBinding communityBinding = new VariableBinding();
        communityBinding.setOid(new OID(OID_EIP_COMMUNITY));
        communityBinding.setVariable(new OctetString(eipCommunity));
        pdu.add(communityBinding);
        VariableBinding markBinding = new VariableBinding();
        markBinding.setOid(new OID(OID_MARK));
        byte[] bytes = new byte[]{79, 73, 61, 49, 46, 51, 46, 54, 46, 49, 46, 52, 46, 49, 46, 50, 53, 51, 46, 56, 46, 55, 52, 46, 54, 46, 50, 46, 49,
                46, 55, 46, 51, 49, 46, 49, 48, 49, 46, 49, 52, 51, 46, 50, 50, 58, 79, 86, 61, 49, 58};
        markBinding.setVariable(new OctetString(bytes));
        pdu.add(markBinding);
        Random random = new Random();
        // Random request ID in the range 0 to Integer.MAX_VALUE - 1, used to match the response.
        pdu.setRequestID(new Integer32(random.nextInt(Integer.MAX_VALUE)));
        try {
            TransportMapping<UdpAddress> udpTransportMapping = new DefaultUdpTransportMapping();
            // The transport must be listening before the set so the reply can be received.
            udpTransportMapping.listen();
            snmp = new Snmp(udpTransportMapping);
        } catch (IOException e) {
            e.printStackTrace();
        }
        boolean result = false;
        // Transport setup failed, so nothing is sent and the result is false.
        if (snmp == null) {
            return result;
        }
        try {
            // Blocks until a response arrives or the retries run out.
            ResponseEvent event = snmp.set(pdu, target);
            // no response means the request timed out
            result = event != null && event.getResponse() != null
                    && event.getResponse().getErrorStatus() == PDU.noError;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                snmp.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}

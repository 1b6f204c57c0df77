package org.snmp4j.XeroxWrapper;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * SNMP v2c requests to a printer on the standard agent port, on top of SNMP4J.
 * <p>
 * With an address, the blocking calls IsPrinter and GetSnmpOIDVals ask that device. Without one
 * (network sweep), getSnmp opens a transport, getSnmpResponseForIP sends one request per address
 * without waiting, and each device that answers is handed to the callback.
 */
public class SnmpRequestWrapper {

	/**
	 * Receives the address of each device that answered a sweep request, in the byte order of
	 * DhcpInfo (first octet in the low byte).
	 */
	public interface SNMPInterfaces {
		public void ResponseCallback(long ip);
	}

	/** hrDeviceType of the first device (Host Resources MIB). */
	private static final String OID_DEVICE_TYPE = "1.3.6.1.2.1.25.3.2.1.2.1";
	/** hrDevicePrinter, the device type value of a printer. */
	private static final String OID_DEVICE_PRINTER = "1.3.6.1.2.1.25.3.1.5";
	private static final String COMMUNITY = "public";
	private static final int SNMP_VERSION = SnmpConstants.version2c;
	/**
	 * Standard SNMP agent port.
	 */
	private static final int PORT = SnmpConstants.DEFAULT_COMMAND_RESPONDER_PORT;
	private static final int TIMEOUT = 1500;
	private static final int RETRIES = 1;

	private String m_IPAddress;
	private SNMPInterfaces m_Callback;
	private Snmp m_Snmp;

	public SnmpRequestWrapper(String ipAddress, SNMPInterfaces callback) {
		m_IPAddress = ipAddress;
		m_Callback = callback;
	}

	/**
	 * True when the device answers that its first device is a printer.
	 */
	public boolean IsPrinter() {
		ArrayList<String> oids = new ArrayList<String>();
		oids.add(OID_DEVICE_TYPE);
		ArrayList<String> values = GetSnmpOIDVals(oids);
		return values.size() == 1 && OID_DEVICE_PRINTER.equals(values.get(0));
	}

	/**
	 * Reads the given OIDs in one GET. The values come back in the order of the OIDs; the list is
	 * empty when the device does not answer or answers with an error.
	 */
	public ArrayList<String> GetSnmpOIDVals(ArrayList<String> oids) {
		ArrayList<String> values = new ArrayList<String>();
		Snmp snmp = null;
		try {
			snmp = new Snmp(new DefaultUdpTransportMapping());
			snmp.listen();
			ResponseEvent event = snmp.get(createPDU(oids), createTarget(m_IPAddress));
			PDU response = event != null ? event.getResponse() : null;
			if (response != null && response.getErrorStatus() == PDU.noError) {
				for (VariableBinding vb : response.getVariableBindings()) {
					Variable variable = vb.getVariable();
					values.add(variable instanceof OID ? ((OID) variable).toDottedString() : variable.toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (snmp != null) {
				try {
					snmp.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return values;
	}

	/**
	 * Opens the transport used by getSnmpResponseForIP.
	 */
	public void getSnmp() throws IOException {
		m_Snmp = new Snmp(new DefaultUdpTransportMapping());
		m_Snmp.listen();
	}

	/**
	 * Sends the printer question to one address and returns at once; a device that answers is
	 * handed to the callback.
	 */
	public void getSnmpResponseForIP(String ipAddress) {
		if (m_Snmp == null) {
			return;
		}
		ArrayList<String> oids = new ArrayList<String>();
		oids.add(OID_DEVICE_TYPE);
		try {
			m_Snmp.send(createPDU(oids), createTarget(ipAddress), null, new ResponseListener() {
				@Override
				public void onResponse(ResponseEvent event) {
					// Stops the retries of this request.
					((Snmp) event.getSource()).cancel(event.getRequest(), this);
					if (event.getResponse() != null && event.getPeerAddress() instanceof UdpAddress
							&& m_Callback != null) {
						m_Callback.ResponseCallback(toLong(((UdpAddress) event.getPeerAddress()).getInetAddress()));
					}
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void closeSnmp() {
		if (m_Snmp != null) {
			try {
				m_Snmp.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			m_Snmp = null;
		}
	}

	private PDU createPDU(ArrayList<String> oids) {
		PDU pdu = new PDU();
		pdu.setType(PDU.GET);
		for (String oid : oids) {
			pdu.add(new VariableBinding(new OID(oid)));
		}
		return pdu;
	}

	private CommunityTarget createTarget(String ipAddress) {
		CommunityTarget target = new CommunityTarget();
		target.setCommunity(new OctetString(COMMUNITY));
		target.setVersion(SNMP_VERSION);
		// SNMP4J's UdpAddress takes the "host/port" form.
		target.setAddress(new UdpAddress(ipAddress + "/" + PORT));
		target.setRetries(RETRIES);
		target.setTimeout(TIMEOUT);
		return target;
	}

	/**
	 * The IPv4 address with its first octet in the low byte.
	 */
	private static long toLong(InetAddress address) {
		byte[] bytes = address.getAddress();
		long ip = 0;
		for (int i = bytes.length - 1; i >= 0; i--) {
			ip = (ip << 8) | (bytes[i] & 0xff);
		}
		return ip;
	}
}

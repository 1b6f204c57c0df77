/*
 * Finds PDF-capable printers by sending an SNMP request to every host address of each network that
 * DiscoveryService reports for the device, sweeping one network after another on a single
 * background thread. Addresses travel as longs in DhcpInfo's reversed byte order, with the first
 * octet in the low byte. They are byte-swapped only to compare the ends of a range. Each reply
 * reaches ResponseCallback, which starts a thread that reads ten OIDs and adds the device when an
 * interpreter description mentions PDF. The sweep joins those threads before clearing the running
 * flag and notifying the listener.
 */
package com.cymelia.xeroxmobilelink.discoverylib.discoverymanager;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.datatypes.XeroxPrinterInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.snmp4j.XeroxWrapper.SnmpRequestWrapper;

public class NetworkSweepDiscovery implements SnmpRequestWrapper.SNMPInterfaces,
		NetworkDiscovery {

	DiscoveryListener m_discoveryListener = null;

	/**
	 * Static and overwritten by every constructor call, so the most recently built instance is the
	 * callback handed to each SnmpRequestWrapper.
	 */
	private static NetworkSweepDiscovery m_NetworkSweepDiscovery = null;

	/**
	 * Set by StartDiscovery before the sweep thread starts and cleared by that thread only after
	 * response threads are joined; it is the only guard against a second sweep.
	 */
	private boolean m_IsDiscoverRunning;

	/**
	 * Time the replies to the last requests of a network still get before the transport closes.
	 */
	private static final int REPLY_WAIT_MS = 2000;

	/**
	 * Threads reading details of devices that answered; the sweep reports completion only after
	 * they have ended.
	 */
	private final List<Thread> m_ResponseThreads = new ArrayList<Thread>();

	public static final int HANDLER_DISPLAY_SWEEP_INFO = 100;

	public static final int HANDLER_DISCOVERY_COMPLETED = 101;

	public static final int HANDLER_DEVICE_FOUND = 102;

	private WifiManager wifiManager;

	public NetworkSweepDiscovery(Context cxt, DiscoveryListener discoveryListener) {
		m_IsDiscoverRunning = false;
		m_NetworkSweepDiscovery = this;
		m_discoveryListener = discoveryListener;

		wifiManager = (WifiManager) cxt
				.getSystemService(Context.WIFI_SERVICE);

	}

	/**
	 * Holds the first and last host addresses to probe, both in reversed byte order; the helpers
	 * mask each byte, so the values are non-negative longs below 2^32.
	 */
	public class SweepRange {

		public long ulStart;

		public long ulEnd;
	}

	public class FoundDeviceInfo {

		public String NewDeviceFoundIPAddr;

		public String NewDeviceFoundName;

	}

	@Override
	public void StartDiscovery() {
		// A call during a running sweep does nothing; the flag is set before the thread starts, so
		// an immediate second call is ignored.
		if (!m_IsDiscoverRunning) {
			m_IsDiscoverRunning = true;
			new AsyncSweeper().StartDiscoverySweep();
		}
	}

	@Override
	public boolean isDiscoveryRunning() {
		return m_IsDiscoverRunning;
	}

	private class AsyncSweeper implements Runnable {

		SnmpRequestWrapper m_SnmpRequest = null;

		private Thread m_ProcessingThread;

		public void StartDiscoverySweep() {

			m_ProcessingThread = new Thread(this);
			m_ProcessingThread.start();

		}

		private long IncrementAddress(long ipaddrinlong) {

			if (((ipaddrinlong >> 24) & 0xFF) < 255) {
				return IncrementIPAddrFourthDotValue(ipaddrinlong, 1);
			} else {
				return IncrementIPAddrThirdDotValue(
						ChangeIPAddrFourthDotValue(ipaddrinlong, 1), 1);
			}
		}

		private SweepRange GetBroadcastSweepRange(DhcpInfo dhcpinfo) {

			SweepRange sr = new SweepRange();

			sr.ulStart = dhcpinfo.ipAddress & dhcpinfo.netmask;

			// To skip the network address
			sr.ulStart = IncrementIPAddrFourthDotValue(sr.ulStart, 1);

			sr.ulEnd = dhcpinfo.ipAddress | ~dhcpinfo.netmask;

			// To skip broadcast address
			sr.ulEnd = IncrementIPAddrFourthDotValue(sr.ulEnd, -1);

			return sr;
		}

		// startaddr and endaddr are in byte reversed.
		private void DoNetworkSweep(SweepRange sr) {

			// The swapped copies put the first octet high, so a numeric compare follows address
			// order; currentaddr stays in reversed order because intToIPAddr is given that form.
			long startaddrinbo = ReverseOrder(sr.ulStart);

			long endaddrinbo = ReverseOrder(sr.ulEnd);

			long currentaddr = sr.ulStart;

			try {
				// A new wrapper is made for each network, with no target address and the shared
				// instance as callback; it is closed after that network's reply wait.
				m_SnmpRequest = new SnmpRequestWrapper(null,
						m_NetworkSweepDiscovery);

				m_SnmpRequest.getSnmp();

				while (startaddrinbo <= endaddrinbo) {

					m_SnmpRequest
							.getSnmpResponseForIP(((DiscoveryService) DiscoveryService
									.GetServiceContext()).intToIPAddr(currentaddr));
					// The 10 ms pause spaces out the requests; a /24 network takes about 2.5 s of
					// sending plus REPLY_WAIT_MS.
					Thread.sleep(10);
					currentaddr = IncrementAddress(currentaddr);

					startaddrinbo = ReverseOrder(currentaddr);

					if (startaddrinbo > endaddrinbo) {
						break;
					}

				}
				Thread.sleep(REPLY_WAIT_MS);
				m_SnmpRequest.closeSnmp();

			} catch (Exception e) {
				// A failure ends only this network's sweep; run continues with the next entry of
				// the set.
				e.printStackTrace();
			}
		}

		@Override
		public void run() {

			try {
				SweepRange sr = GetBroadcastSweepRange(wifiManager
						.getDhcpInfo());
				// The device's own address, as a dotted string, selects the set of network
				// addresses to sweep.
				HashSet<Integer> netsSet = ((DiscoveryService) DiscoveryService
						.GetServiceContext())
						.getNetworkSet(((DiscoveryService) DiscoveryService
								.GetServiceContext())
								.intToIPAddr(
										wifiManager.getDhcpInfo().ipAddress));
				// With a null set nothing is swept, but the listener is still told the sweep is
				// complete.
				if (null != netsSet) {
					for (Integer net : netsSet) {
						DhcpInfo dhcp = new DhcpInfo();
						dhcp.ipAddress = net;
						dhcp.netmask = 0xffffff;
						sr = GetBroadcastSweepRange(dhcp);
						DoNetworkSweep(sr);
					}
				}
				// Replies that arrive after this join has returned start threads that are not
				// waited for.
				joinResponseThreads();
				m_IsDiscoverRunning = false;
				// The listener receives null as the address for a sweep.
				m_discoveryListener.discoveryComplete(DiscoveryListener.DISCOVERY_METHOD_NETWORK_SWEEP, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}

		}

		// To Change the IP address fourth dot value.Used here in Reversed Order
		private long ChangeIPAddrFourthDotValue(long srcipaddr, long newfourthdotvalue) {
			long destipadd = 0;
			destipadd = newfourthdotvalue;
			destipadd <<= 8;
			destipadd |= (srcipaddr >> 16 & 0xff);
			destipadd <<= 8;
			destipadd |= (srcipaddr >> 8 & 0xff);
			destipadd <<= 8;
			destipadd |= (srcipaddr & 0xff);
			return destipadd;
		}

		// To Increment IP address value by value.Used here in Reversed Order
		private long IncrementIPAddrFourthDotValue(long srcipaddr, long byvalue) {
			long destipadd = 0;
			destipadd = ((srcipaddr >> 24) & 0xff) + byvalue;
			destipadd <<= 8;
			destipadd |= (srcipaddr >> 16 & 0xff);
			destipadd <<= 8;
			destipadd |= (srcipaddr >> 8 & 0xff);
			destipadd <<= 8;
			destipadd |= (srcipaddr & 0xff);
			return destipadd;
		}

		// To Increment IP address value by value.Used here in Reversed Order
		private long IncrementIPAddrThirdDotValue(long srcipaddr, long byvalue) {
			long destipadd = 0;
			destipadd = (srcipaddr >> 24) & 0xff;
			destipadd <<= 8;
			destipadd |= (((srcipaddr >> 16) & 0xff) + byvalue);
			destipadd <<= 8;
			destipadd |= (srcipaddr >> 8 & 0xff);
			destipadd <<= 8;
			destipadd |= (srcipaddr & 0xff);
			return destipadd;
		}

		// To Reverse ordered bytes
		private long ReverseOrder(long srcipaddr) {
			return (((srcipaddr & 0xff) << 8 | (srcipaddr >> 8) & 0xff) << 8 | (srcipaddr >> 16) & 0xff) << 8
					| (srcipaddr >> 24) & 0xff;
		}

	}


	/**
	 * Removes one thread under the lock and joins it outside the lock, so ResponseCallback can
	 * keep adding threads meanwhile. Those are picked up on later passes, and the method returns
	 * only on finding the list empty, which leaves it empty for the next sweep.
	 */
	private void joinResponseThreads() throws InterruptedException {
		while (true) {
			Thread thread;
			synchronized (m_ResponseThreads) {
				if (m_ResponseThreads.isEmpty()) {
					return;
				}
				thread = m_ResponseThreads.remove(0);
			}
			thread.join();
		}
	}

	// Called from SnmpRequestWrapper for each responding address; each
	// response is processed on its own thread.

	@Override
	public void ResponseCallback(long responseipaddress) {

		// The object starts its own thread in its constructor; no reference to it is kept here.
		new ProcessSnmpResponse(responseipaddress);

	}

	private class ProcessSnmpResponse implements Runnable {

		private Thread m_ProcessingThread;

		String m_IPAddress;

		public ProcessSnmpResponse(long ipaddress) {

			m_IPAddress = ((DiscoveryService) DiscoveryService
					.GetServiceContext()).intToIPAddr(ipaddress);

			m_ProcessingThread = new Thread(this);
			// The thread is listed before it starts, so joinResponseThreads cannot miss a check
			// that is already running.
			synchronized (m_ResponseThreads) {
				m_ResponseThreads.add(m_ProcessingThread);
			}
			m_ProcessingThread.start();
		}

		@Override
		public void run() {
			// A second wrapper aimed at the responder performs the printer test and the OID reads
			// on this thread.
			SnmpRequestWrapper snmpRequest = new SnmpRequestWrapper(
					m_IPAddress, m_NetworkSweepDiscovery);

			if (snmpRequest.IsPrinter()) {

				XeroxPrinterInfo printerinfo = new XeroxPrinterInfo();

				printerinfo.PrinterAddress = m_IPAddress;

				// The OIDs are MIB-II sysName (0) and sysDescr (1), seven Printer MIB interpreter
				// descriptions for interpreters 1 to 6 and 8 (2 to 8), and sysLocation (9).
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

				boolean isPringAbilitySupported = false;

				// With any count other than ten, nothing is parsed and the device is not added.
				if (oidslistresp.size() == 10) {

					printerinfo.PrinterName = oidslistresp.get(0);
					// With the model filter on, the model is whatever getModelNumber returns for
					// sysDescr; otherwise the raw sysDescr is kept.
					if (((DiscoveryService) DiscoveryService.GetServiceContext())
							.isdModelFilter()) {
						printerinfo.ModelNumber = ((DiscoveryService) DiscoveryService
								.GetServiceContext()).getModelNumber(
								oidslistresp.get(1), null);
					} else {
						printerinfo.ModelNumber = oidslistresp.get(1);
					}

					for (int count = 2; count < 9; count++) {

						// This is a case-sensitive substring test; the first of indices 2 to 8
						// that names PDF sets the flag and stops the scan.
						if ((oidslistresp.get(count).contains("PDF"))
								|| (oidslistresp.get(count)
										.contains("Portable Document Format"))) {
							isPringAbilitySupported = true;
							break;
						}
					}

					// DeviceLocation takes the tenth value, the system location, the last OID in the list.
					printerinfo.DeviceLocation = oidslistresp.get(9);

				}

				// Whether the device is added depends only on the PDF flag; ModelNumber plays no
				// part here.
				if (isPringAbilitySupported) {
					((DiscoveryService) DiscoveryService.GetServiceContext())
							.addPrinter(printerinfo);
				}

			}

		}
	}
}

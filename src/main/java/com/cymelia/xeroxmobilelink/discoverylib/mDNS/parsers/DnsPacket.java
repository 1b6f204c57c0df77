package com.cymelia.xeroxmobilelink.discoverylib.mDNS.parsers;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * A parsed DNS message: the resource records of its answer, authority and additional sections.
 */
public class DnsPacket {

	public static final int TYPE_A = 1;
	public static final int TYPE_PTR = 12;
	public static final int TYPE_TXT = 16;
	public static final int TYPE_AAAA = 28;
	public static final int TYPE_SRV = 33;

	/** Records of all three sections, in packet order. */
	public final List<Record> records = new ArrayList<Record>();

	/**
	 * One resource record. Only the fields of its type are set: target (PTR, SRV), port (SRV),
	 * texts (TXT) and address (A, AAAA).
	 */
	public static class Record {
		public String name;
		public int type;
		public String target;
		public int port;
		public List<String> texts;
		public InetAddress address;
	}
}

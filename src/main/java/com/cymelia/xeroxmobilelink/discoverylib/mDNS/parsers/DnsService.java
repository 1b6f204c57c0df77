package com.cymelia.xeroxmobilelink.discoverylib.mDNS.parsers;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * One DNS-SD service instance: its name and type, the host and port of its SRV record, the
 * address of that host and the key=value pairs of its TXT record (keys in lower case).
 */
public class DnsService {

	public String name;
	public String type;
	public String host;
	public int port;
	public InetAddress address;
	public final Map<String, String> attributes = new HashMap<String, String>();
}

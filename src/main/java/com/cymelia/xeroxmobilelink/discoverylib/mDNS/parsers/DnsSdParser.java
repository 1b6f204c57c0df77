package com.cymelia.xeroxmobilelink.discoverylib.mDNS.parsers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Groups the records of a DNS-SD answer into services (RFC 6763): each PTR names an instance, whose
 * SRV gives host and port, whose TXT gives the attributes, and whose host's A or AAAA record gives
 * the address.
 */
public class DnsSdParser {

	public Iterable<DnsService> parse(DnsPacket packet) {
		List<DnsService> services = new ArrayList<DnsService>();
		for (DnsPacket.Record ptr : packet.records) {
			if (ptr.type != DnsPacket.TYPE_PTR || ptr.target == null) {
				continue;
			}
			DnsService service = new DnsService();
			service.name = ptr.target;
			service.type = ptr.name;
			for (DnsPacket.Record record : packet.records) {
				if (!ptr.target.equalsIgnoreCase(record.name)) {
					continue;
				}
				if (record.type == DnsPacket.TYPE_SRV) {
					service.host = record.target;
					service.port = record.port;
				} else if (record.type == DnsPacket.TYPE_TXT) {
					for (String text : record.texts) {
						int equals = text.indexOf('=');
						String key = equals < 0 ? text : text.substring(0, equals);
						service.attributes.put(key.toLowerCase(Locale.US), equals < 0 ? "" : text.substring(equals + 1));
					}
				}
			}
			for (DnsPacket.Record record : packet.records) {
				if (record.address != null && record.name.equalsIgnoreCase(service.host)
						&& (service.address == null || record.type == DnsPacket.TYPE_A)) {
					service.address = record.address;
				}
			}
			services.add(service);
		}
		return services;
	}
}

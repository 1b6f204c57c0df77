/*
 * Reads a DNS message with one cursor, pos, over the datagram's buffer; parse, readRecord,
 * readName and readShort all share and advance it. parse skips the id and flags and each
 * question's name, type and class, then reads every record of the three sections into a DnsPacket.
 * Because the buffer and cursor are instance fields, two parses running on one instance at the
 * same time would corrupt each other.
 */
package com.cymelia.xeroxmobilelink.discoverylib.mDNS.parsers;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Parses a DNS message (RFC 1035, with the mDNS class bits of RFC 6762) from a datagram.
 */
public class DnsParser {

	private byte[] data;
	private int end;
	private int pos;

	public DnsPacket parse(DatagramPacket packet) throws IOException {
		data = packet.getData();
		pos = packet.getOffset();
		// end uses the packet's offset and length, because the backing array can be longer than
		// the received data.
		end = packet.getOffset() + packet.getLength();
		DnsPacket dnsPacket = new DnsPacket();
		try {
			pos += 4; // id and flags
			int questions = readShort();
			// The answer, authority and additional counts are summed because every record is read
			// the same way, whatever its section.
			int records = readShort() + readShort() + readShort();
			for (int i = 0; i < questions; i++) {
				readName();
				pos += 4; // type and class
			}
			for (int i = 0; i < records; i++) {
				dnsPacket.records.add(readRecord());
			}
		} catch (IndexOutOfBoundsException e) {
			// A read past the array raises IndexOutOfBoundsException, which is reported as an
			// IOException like the other parse errors.
			throw new IOException("Truncated DNS packet");
		}
		return dnsPacket;
	}

	private DnsPacket.Record readRecord() throws IOException {
		DnsPacket.Record record = new DnsPacket.Record();
		record.name = readName();
		record.type = readShort();
		readShort(); // class and cache-flush bit
		pos += 4; // ttl
		int length = readShort();
		// next marks the end of the record data. pos is reset to it afterwards, so unknown types
		// and any unread bytes are skipped.
		int next = pos + length;
		if (next > end) {
			throw new IOException("Truncated DNS record");
		}
		switch (record.type) {
		case DnsPacket.TYPE_PTR:
			record.target = readName();
			break;
		case DnsPacket.TYPE_SRV:
			readShort(); // priority
			readShort(); // weight
			record.port = readShort();
			record.target = readName();
			break;
		case DnsPacket.TYPE_TXT:
			record.texts = new ArrayList<String>();
			while (pos < next) {
				// Each TXT string has a one-byte length prefix; empty strings are skipped.
				int textLength = data[pos++] & 0xff;
				if (textLength > 0) {
					record.texts.add(new String(data, pos, textLength, "UTF-8"));
				}
				pos += textLength;
			}
			break;
		case DnsPacket.TYPE_A:
		case DnsPacket.TYPE_AAAA:
			// The record data is taken as the raw address: four bytes for A, sixteen for AAAA. Any
			// other length makes getByAddress throw UnknownHostException.
			record.address = InetAddress.getByAddress(Arrays.copyOfRange(data, pos, next));
			break;
		default:
			break;
		}
		pos = next;
		return record;
	}

	/**
	 * Reads a name of dot-joined labels; a pointer continues at an earlier offset.
	 */
	private String readName() throws IOException {
		StringBuilder name = new StringBuilder();
		int p = pos;
		int jumps = 0;
		boolean jumped = false;
		while (true) {
			int length = data[p] & 0xff;
			// The top two bits mark a pointer: bytes C0 0C give target 12. Only the first pointer
			// moves pos, to just past its two bytes, and more than 32 jumps counts as a loop.
			if ((length & 0xc0) == 0xc0) {
				if (++jumps > 32) {
					throw new IOException("DNS name pointer loop");
				}
				int target = ((length & 0x3f) << 8) | (data[p + 1] & 0xff);
				if (!jumped) {
					pos = p + 2;
					jumped = true;
				}
				p = target;
				continue;
			}
			p++;
			if (length == 0) {
				break;
			}
			if (name.length() > 0) {
				name.append('.');
			}
			name.append(new String(data, p, length, "UTF-8"));
			p += length;
		}
		// Without a pointer, pos ends just after the terminating zero byte.
		if (!jumped) {
			pos = p;
		}
		return name.toString();
	}

	private int readShort() {
		int value = ((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff);
		pos += 2;
		return value;
	}
}

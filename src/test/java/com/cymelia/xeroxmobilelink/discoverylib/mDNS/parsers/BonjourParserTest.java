/*
 * Builds one DNS response byte by byte into a shared buffer and feeds it through DnsParser,
 * DnsSdParser and BonjourParser. The helpers write names as length-prefixed labels, compression
 * pointers, TXT strings and raw bytes, and record() appends one answer record. The packet holds an
 * IPP service with PTR, SRV, TXT and A records, plus a second PTR and a stray TXT. The test
 * expects two services: a printer with its attributes and address, then one that is not a printer.
 */
package com.cymelia.xeroxmobilelink.discoverylib.mDNS.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.util.Iterator;

import org.junit.Test;

/** DNS-SD answers as printers send them: compressed names, TXT pairs, several services. */
public class BonjourParserTest {

    /**
     * Offsets taken from this buffer's size serve as targets for compression pointers.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @Test
    public void answerGivesEachPrinterWithItsTxtAttributesAndAddress() throws Exception {
        // Twelve-byte header whose answer count, six, matches the records written below.
        write(0, 0, 0x84, 0, 0, 0, 0, 6, 0, 0, 0, 0);
        int typeNameOffset = out.size();
        byte[] typeName = name("_ipp._tcp.local");
        // The PTR's data follows its owner name and ten fixed bytes, and it opens the instance
        // name. The type name starts at 12 and is 17 bytes long, so the instance name is at 12 +
        // 17 + 10 = 39.
        int instanceNameOffset = typeNameOffset + typeName.length + 10;
        // The instance label is followed by a pointer to the type name, so the full name reads
        // Floor 2 MFP._ipp._tcp.local.
        record(DnsPacket.TYPE_PTR, typeName, label("Floor 2 MFP"), pointer(typeNameOffset));
        record(DnsPacket.TYPE_SRV, pointer(instanceNameOffset), bytes(0, 0, 0, 0, 2, 119), name("mfp.local"));
        // The pair air has no equals sign and is expected back as an empty value; the NOTE lookup
        // below expects keys to match regardless of case.
        record(DnsPacket.TYPE_TXT, pointer(instanceNameOffset), txt("ty=Acme Color 7855", "note=Room 12", "pdl=application/postscript, application/pdf", "air"));
        record(DnsPacket.TYPE_A, name("mfp.local"), bytes(10, 0, 0, 7));
        // a second service, not a printer
        record(DnsPacket.TYPE_PTR, name("_uscan._tcp.local"), pointer(instanceNameOffset));
        record(DnsPacket.TYPE_TXT, name("Doc._other._tcp.local"), bytes(0));
        byte[] data = out.toByteArray();

        DnsPacket packet = new DnsParser().parse(new DatagramPacket(data, data.length));
        Iterator<DnsService> services = new DnsSdParser().parse(packet).iterator();
        BonjourParser printer = new BonjourParser(services.next());
        assertTrue(printer.isPrinter());
        assertEquals("Floor 2 MFP", printer.getBonjourName());
        assertEquals("Acme Color 7855", printer.getModel());
        assertEquals("Acme", printer.getVendor());
        assertEquals("Room 12", printer.getAttribute("NOTE"));
        assertEquals("", printer.getAttribute("air"));
        assertTrue(printer.isPDLPrinter("application/pdf"));
        assertFalse(printer.isPDLPrinter("image/urf"));
        assertEquals("mfp.local", printer.getHostname());
        assertEquals("10.0.0.7", printer.getAddress().getHostAddress());
        assertFalse(new BonjourParser(services.next()).isPrinter());
        assertFalse(services.hasNext());
    }

    /** Writes the owner name (first part), the type, class, ttl and the rest as the data. */
    private void record(int type, byte[] owner, byte[]... rdata) {
        int length = 0;
        for (byte[] part : rdata) {
            length += part.length;
        }
        out.write(owner, 0, owner.length);
        // The type's high byte is written as zero, then class 1 and TTL 120, then the data length
        // high byte first.
        write(0, type, 0, 1, 0, 0, 0, 120, length >> 8, length & 0xff);
        for (byte[] part : rdata) {
            out.write(part, 0, part.length);
        }
    }

    private byte[] name(String name) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (String label : name.split("\\.")) {
            b.write(label.length());
            b.write(label.getBytes(), 0, label.length());
        }
        b.write(0);
        return b.toByteArray();
    }

    private byte[] label(String label) {
        // Writes one length-prefixed label with no terminating zero, so a following pointer can
        // finish the name.
        byte[] b = new byte[label.length() + 1];
        b[0] = (byte) label.length();
        System.arraycopy(label.getBytes(), 0, b, 1, label.length());
        return b;
    }

    private byte[] txt(String... texts) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (String text : texts) {
            b.write(text.length());
            b.write(text.getBytes(), 0, text.length());
        }
        return b.toByteArray();
    }

    private byte[] pointer(int offset) {
        // The top two bits set mark a compression pointer, and the offset fills the remaining 14
        // bits: 39 gives 0xC0 0x27.
        return bytes(0xc0 | offset >> 8, offset & 0xff);
    }

    private byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    private void write(int... values) {
        out.write(bytes(values), 0, values.length);
    }
}

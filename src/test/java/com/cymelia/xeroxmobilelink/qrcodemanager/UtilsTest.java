/*
 * Checks Utils.parseQrCode and Utils.isMarketingURL on sample QR texts.
 */
package com.cymelia.xeroxmobilelink.qrcodemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** What the scanner takes from a QR code's text. */
public class UtilsTest {

    @Test
    public void addressKeyElseTheWholeTextAndWebPagesAreSkipped() {
        assertEquals("mfp.example.org", Utils.parseQrCode("model=7855;fqdn=mfp.example.org;"));
        // An empty ipv4 value is passed over and the ipv6 value is taken.
        assertEquals("fe80::1", Utils.parseQrCode("ipv4=;ipv6=fe80::1;"));
        // Text with no key pairs comes back trimmed.
        assertEquals("10.1.2.3", Utils.parseQrCode(" 10.1.2.3 "));
        assertTrue(Utils.isMarketingURL("www.example.org/app"));
        assertFalse(Utils.isMarketingURL("http://10.1.2.3/"));
    }
}

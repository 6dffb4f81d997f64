package com.wn.retail.jpos113.scanner;

import static com.wn.retail.jpos113.scanner.ScannerFixture.assertLabel;
import static com.wn.retail.jpos113.scanner.ScannerFixture.refused;
import static jpos.JposConst.JPOS_E_NOSERVICE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jpos.JposConst;
import org.junit.Test;

/**
 * The USB OEM HID scanner.
 */
public class USBScannerTest {

    @Test
    public void commandsAnsweredByStatusAndLabelsBySuffix() throws Exception {
        try (ScannerFixture f = new ScannerFixture(ScannerFixture.USB).enable()) {
            assertTrue(f.standInOutput().contains("| enable scanner"));
            assertEquals("USB Scanner", f.scanner.getPhysicalDeviceName());
            assertEquals("USB OEM HID compliant Scanner", f.scanner.getPhysicalDeviceDescription());
            assertLabel(f.scanned("EAN13 4006381333931"), 104, "4006381333931", "4006381333931\u0016");
            assertLabel(f.scanned("EAN8 1234567"), 103, "12345670", "1234567\u000C");
            assertLabel(f.scanned("UPCA 03600029145"), 101, "036000291452", "03600029145\r");
            assertLabel(f.scanned("UPCE 123456"), 102, "01234565", "123456\n");
            // a label in two reports, the first with the continuing suffix, joined
            assertLabel(f.scanned("UPC_D1 1234567|8901234"), 113, "12345678901234", "12345678901234\u0000\u0011");
            // a label of a type without suffix is not recognised: its data with the unknown type
            assertLabel(f.scanned("CODE_128 AB1"), 0, "", "AB1");
            f.scanner.checkHealth(JposConst.JPOS_CH_INTERNAL);
            final String health = f.scanner.getCheckHealthText(); // answered from a status request
            assertTrue(health, health.startsWith("internal health check ok") && health.contains(" ScannerEnabled"));
            f.scanner.setDeviceEnabled(false); // waits for the status report, as enable and checkHealth do
            final String out = f.standInOutput();
            final int status = out.indexOf("| status request");
            assertTrue(out, status > 0 && out.indexOf("| disable scanner", status) > status);
        }
    }

    @Test
    public void legacyModePrefixesScanDataAndEndsItWithCR() throws Exception {
        try (ScannerFixture f = new ScannerFixture(ScannerFixture.USB, "legacyModeEnabled", "true").enable()) {
            assertLabel(f.scanned("EAN13 4006381333931"), 104, "4006381333931", "A4006381333931\r");
            // UPC-A: 'A0', the digits with the inserted check digit
            assertLabel(f.scanned("UPCA 03600029145"), 101, "036000291452", "A0036000291452\r");
            // UPC-E of 7 digits: check digit appended to the label only
            assertLabel(f.scanned("UPCE 0123456"), 102, "01234565", "C0123456\r");
        }
    }

    @Test
    public void customLabelDescriptorComesFirst() throws Exception {
        try (ScannerFixture f = new ScannerFixture(ScannerFixture.USB, "customLabelDescriptor3",
                "postfix=16,prefixReplacement=58,postfixReplacement=0D,minLength=13,maxLength=13,labelType=501").enable()) {
            assertLabel(f.scanned("EAN13 4006381333931"), 501, "4006381333931", "X4006381333931\r");
            // length outside the descriptor: the common EAN-13 rule applies
            assertLabel(f.scanned("EAN13 400638133393"), 104, "4006381333931", "400638133393\u0016");
        }
        try (ScannerFixture f = new ScannerFixture(ScannerFixture.USB, "customLabelDescriptor0", "minLength=x")) {
            refused(JPOS_E_NOSERVICE, () -> f.scanner.open(f.logicalName));
        }
    }
}

/*
 * Scans labels through an enabled RS232 scanner in mode A and compares type, ScanDataLabel and
 * ScanData with assertLabel. Covers DecodeData, check digits added to labels sent without them,
 * the compatibility option that appends a carriage return to ScanData and reshapes UPC labels, and
 * the options that omit UPC leading zeros.
 */
package com.wn.retail.jpos113.scanner;

import static com.wn.retail.jpos113.scanner.ScannerFixture.assertLabel;

import org.junit.Test;

/** Label properties, check digits and the label options of every adapter. */
public class LabelPropertiesTest {

    @Test
    public void decodeDataAndCheckDigits() throws Exception {
        try (ScannerFixture f = new ScannerFixture(ScannerFixture.RS232, "scannerMode", "A").enable()) {
            f.scanner.setDecodeData(false);
            // With DecodeData false the type is 0 and ScanDataLabel is empty, while ScanData keeps
            // the bytes as received.
            assertLabel(f.scanned("A4006381333931"), 0, "", "A4006381333931");
            f.scanner.setDecodeData(true);
            // The 12 digits 400638133393 get the EAN-13 check digit 1 (weighted sum 89), giving
            // 4006381333931; ScanData stays as sent.
            assertLabel(f.scanned("A400638133393"), 104, "4006381333931", "A400638133393");
            // Here the leading zero is dropped and the check digit 2 appended, giving the 12-digit
            // UPC-A label 036000291452; similarly 9638507 gets check digit 4 for EAN-8, and UPC-E
            // 123456 becomes 01234565.
            assertLabel(f.scanned("A003600029145"), 101, "036000291452", "A003600029145");
            assertLabel(f.scanned("B9638507"), 103, "96385074", "B9638507");
            assertLabel(f.scanned("C123456"), 102, "01234565", "C123456");
        }
    }

    @Test
    public void compatibilityMode() throws Exception {
        try (ScannerFixture f = new ScannerFixture(ScannerFixture.RS232, "scannerMode", "A",
                "enableNixdorfModeCompatibility", "true").enable()) {
            assertLabel(f.scanned("A4006381333931"), 104, "4006381333931", "A4006381333931\r");
            // UPC-A gets a leading zero in the label; UPC-E loses its check digit there
            assertLabel(f.scanned("A0036000291452"), 101, "0036000291452", "A036000291452\r");
            assertLabel(f.scanned("C123456"), 102, "0123456", "C01234565\r");
        }
    }

    @Test
    public void omitLeadingZeros() throws Exception {
        try (ScannerFixture f = new ScannerFixture(ScannerFixture.RS232, "scannerMode", "A", "legacyUPCAHandlingEnabled", "true",
                "omitUPCALeadingZero", "true", "omitUPCELeadingZero", "true").enable()) {
            // With both omit options the UPC-A label loses one leading zero (0036000291452 becomes
            // 036000291452), and the UPC-E label 0123456 becomes 123456.
            assertLabel(f.scanned("A0036000291452"), 101, "036000291452", "A0036000291452");
            assertLabel(f.scanned("C0123456"), 102, "123456", "C0123456");
        }
    }

    /** The omit options together with compatibility mode. */
    @Test
    public void omitLeadingZerosWithCompatibilityMode() throws Exception {
        try (ScannerFixture f = new ScannerFixture(ScannerFixture.RS232, "scannerMode", "A", "enableNixdorfModeCompatibility", "true",
                "omitUPCALeadingZero", "true", "omitUPCELeadingZero", "true").enable()) {
            // check digit inserted (01234565), dropped by compatibility (0123456), zero omitted
            assertLabel(f.scanned("C123456"), 102, "123456", "C01234565\r");
            // omitting wins over the leading zero compatibility adds
            assertLabel(f.scanned("A0036000291452"), 101, "036000291452", "A036000291452\r");
        }
    }
}

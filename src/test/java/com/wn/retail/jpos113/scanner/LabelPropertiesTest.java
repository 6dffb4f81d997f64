package com.wn.retail.jpos113.scanner;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 5: label properties, check digits and the label options of every adapter. */
public class LabelPropertiesTest {

    /** Scans line and asserts ScanData, ScanDataLabel and ScanDataType read in the DataEvent. */
    private static void scan(final ScannerFixture f, final String line, final String data, final String label, final int type)
            throws Exception {
        f.scan(line);
        final ScannerFixture.Event e = f.nextData();
        assertEquals(line + ": ScanData", data, e.scanData);
        assertEquals(line + ": ScanDataLabel", label, e.scanDataLabel);
        assertEquals(line + ": ScanDataType", type, e.scanDataType);
        f.scanner.setDataEventEnabled(true);
    }

    @Test
    public void decodeDataAndCheckDigits() throws Exception {
        try (ScannerFixture f = new ScannerFixture(ScannerFixture.RS232, "scannerMode", "A").enable()) {
            f.scanner.setDecodeData(false);
            scan(f, "A4006381333931", "A4006381333931", "", 0);
            f.scanner.setDecodeData(true);
            scan(f, "A400638133393", "A400638133393", "4006381333931", 104);
            scan(f, "A003600029145", "A003600029145", "036000291452", 101);
            scan(f, "B9638507", "B9638507", "96385074", 103);
            scan(f, "C123456", "C123456", "01234565", 102);
        }
    }

    @Test
    public void nixdorfModeCompatibility() throws Exception {
        try (ScannerFixture f = new ScannerFixture(ScannerFixture.RS232, "scannerMode", "A",
                "enableNixdorfModeCompatibility", "true").enable()) {
            scan(f, "A4006381333931", "A4006381333931\r", "4006381333931", 104);
            // UPC-A gets a leading zero in the label; UPC-E loses its check digit there
            scan(f, "A0036000291452", "A036000291452\r", "0036000291452", 101);
            scan(f, "C123456", "C01234565\r", "0123456", 102);
        }
    }

    @Test
    public void omitLeadingZeros() throws Exception {
        try (ScannerFixture f = new ScannerFixture(ScannerFixture.RS232, "scannerMode", "A", "legacyUPCAHandlingEnabled", "true",
                "omitUPCALeadingZero", "true", "omitUPCELeadingZero", "true").enable()) {
            scan(f, "A0036000291452", "A0036000291452", "036000291452", 101);
            scan(f, "C0123456", "C0123456", "123456", 102);
        }
    }

    /** Issue "Mend five plain slips", item 5: the omit options together with compatibility mode. */
    @Test
    public void omitLeadingZerosWithNixdorfModeCompatibility() throws Exception {
        try (ScannerFixture f = new ScannerFixture(ScannerFixture.RS232, "scannerMode", "A", "enableNixdorfModeCompatibility", "true",
                "omitUPCALeadingZero", "true", "omitUPCELeadingZero", "true").enable()) {
            // check digit inserted (01234565), dropped by compatibility (0123456), zero omitted
            scan(f, "C123456", "C01234565\r", "123456", 102);
            // omitting wins over the leading zero compatibility adds
            scan(f, "A0036000291452", "A036000291452\r", "036000291452", 101);
        }
    }
}

/*
 * Tests the RS232 scanner through ScannerFixture. Each test builds a fixture from property
 * name/value pairs, then either enables it, feeds raw frames and checks the label type, label data
 * and raw data of the resulting data events, or checks that open fails with JPOS_E_NOSERVICE.
 * Bytes sent to the device are checked by polling the fixture's log through lastRecv. Each fixture
 * is closed by try-with-resources, so the next test starts fresh.
 */
package com.wn.retail.jpos113.scanner;

import static com.wn.retail.jpos113.scanner.ScannerFixture.assertLabel;
import static com.wn.retail.jpos113.scanner.ScannerFixture.refused;
import static jpos.JposConst.JPOS_E_NOSERVICE;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The RS232 scanner.
 */
public class RS232ScannerTest {

    @Test
    public void labelsUpToTheTrailerAndControlSequences() throws Exception {
        // With controlSequence "45,44,52", the last bytes received end in 45 after enable and
        // after the labels, and in 44 after disable; 52 is not checked here.
        try (ScannerFixture f = new ScannerFixture(ScannerFixture.RS232, "scannerMode", "A", "controlSequence", "45,44,52")) {
            f.enable();
            assertTrue(lastRecv(f, "45"));
            assertLabel(f.scanned("A4006381333931"), 104, "4006381333931", "A4006381333931");
            // two-byte prefix 41 30 of UPC-A comes before EAN-13's 41
            assertLabel(f.scanned("A0036000291452"), 101, "036000291452", "A0036000291452");
            // the 12-digit EAN-13 rule: check digit inserted
            assertLabel(f.scanned("A400638133393"), 104, "4006381333931", "A400638133393");
            // prefix known, no length fits: undefined label type 0
            assertLabel(f.scanned("A12345"), 0, "", "A12345");
            assertTrue(lastRecv(f, "45"));
            f.scanner.setDeviceEnabled(false);
            assertTrue(lastRecv(f, "44"));
        }
    }

    @Test
    public void scannerModesChooseTheirPrefixRules() throws Exception {
        // The same frame F4006381333931 gives type 121 in modes A and B but 104 in
        // Datalogic-RS232, so each mode brings its own prefix table.
        final String[][] modes = { { "A", "121" }, { "B", "121" }, { "Datalogic-RS232", "104" } };
        for (final String[] m : modes) {
            try (ScannerFixture f = new ScannerFixture(ScannerFixture.RS232, "scannerMode", m[0]).enable()) {
                assertLabel(f.scanned("F4006381333931"), Integer.parseInt(m[1]), "4006381333931", "F4006381333931");
            }
        }
    }

    @Test
    public void legacyOptions() throws Exception {
        // legacyModeEnabled keeps UPC-A's data prefix '0', giving 13 digits, and adds neither
        // UPC-E's nor EAN-8's check digit.
        try (ScannerFixture f = new ScannerFixture(ScannerFixture.RS232, "scannerMode", "A", "legacyModeEnabled", "true").enable()) {
            assertLabel(f.scanned("A0036000291452"), 101, "0036000291452", "A0036000291452"); // data prefix '0'
            assertLabel(f.scanned("C123456"), 102, "0123456", "C123456"); // data prefix '0', no check digit
            assertLabel(f.scanned("B1234567"), 103, "1234567", "B1234567"); // no check digit
        }
        // legacyUPCAHandlingEnabled only drops the 11-digit UPC-A rule, so A036000291452 becomes
        // EAN-13 with computed check digit 2, while EAN-8 and UPC-E still get theirs.
        try (ScannerFixture f = new ScannerFixture(ScannerFixture.RS232, "scannerMode", "A", "legacyUPCAHandlingEnabled", "true").enable()) {
            // no 11-digit UPC-A rule: the frame is a short EAN-13
            assertLabel(f.scanned("A036000291452"), 104, "0360002914522", "A036000291452");
            assertLabel(f.scanned("B1234567"), 103, "12345670", "B1234567"); // EAN-8 not legacy
            assertLabel(f.scanned("C123456"), 102, "01234565", "C123456"); // UPC-E not legacy
        }
    }

    @Test
    public void customRecognitionRuleComesFirst() throws Exception {
        // Both frames start with 41; only the one whose length lies within 13..13 takes type 110
        // from the custom rule.
        try (ScannerFixture f = new ScannerFixture(ScannerFixture.RS232, "scannerMode", "A",
                "customRecognitionRule7", "prefix=41,minLength=13,maxLength=13,labelType=110").enable()) {
            assertLabel(f.scanned("A4006381333931"), 110, "4006381333931", "A4006381333931");
            // length outside the custom rule: the built-in rules apply
            assertLabel(f.scanned("A400638133393"), 104, "4006381333931", "A400638133393");
        }
    }

    @Test
    public void headerAndTrailerSequences() throws Exception {
        // The header is 5E ('^') and the trailer 3B (';'); bytes outside a header..trailer pair
        // produce no event.
        try (ScannerFixture f = new ScannerFixture(ScannerFixture.RS232, "scannerMode", "A",
                "headerSequence", "5E", "trailerSequence", "3B").enable()) {
            // junk before the header dropped; two labels in one chunk; CR is no trailer
            f.scan("xx^A4006381333931;^B1234567;");
            assertLabel(f.takeData(), 104, "4006381333931", "A4006381333931");
            assertLabel(f.takeData(), 103, "12345670", "B1234567");
            // a frame without header is ignored: the next event is the label after it
            f.scan("A4006381333931;^C123456;");
            assertLabel(f.takeData(), 102, "01234565", "C123456");
        }
    }

    @Test
    public void invalidConfigurationRefusedAtOpen() throws Exception {
        // Refused at open: no properties at all, an unknown scannerMode, and an empty
        // trailerSequence.
        final String[][] configs = { {}, { "scannerMode", "C" }, { "scannerMode", "A", "trailerSequence", "" } };
        for (final String[] c : configs) {
            try (ScannerFixture f = new ScannerFixture(ScannerFixture.RS232, c)) {
                refused(JPOS_E_NOSERVICE, () -> f.scanner.open(f.logicalName));
            }
        }
    }

    @Test
    public void physicalDeviceDescriptionWithAndWithoutProductDescription() throws Exception {
        try (ScannerFixture f = new ScannerFixture(ScannerFixture.RS232, "scannerMode", "A")) {
            f.scanner.open(f.logicalName);
            final String d = f.scanner.getPhysicalDeviceDescription();
            // Without productDescription, the description must not end in the ", " that would
            // precede it.
            assertTrue(d, d.contains("connected at") && !d.endsWith(", "));
        }
        try (ScannerFixture f = new ScannerFixture(ScannerFixture.RS232, "scannerMode", "A", "productDescription", "lane 3")) {
            f.scanner.open(f.logicalName);
            final String d = f.scanner.getPhysicalDeviceDescription();
            assertTrue(d, d.contains("connected at") && d.endsWith(", lane 3"));
        }
    }

    /** Waits up to 5 s until the last bytes the stand-in received end with hex. */
    private static boolean lastRecv(final ScannerFixture f, final String hex) throws InterruptedException {
        // Polls every 20 ms for up to 5 s, because the bytes may reach the log after the call that
        // sent them returns.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            final String out = f.standInOutput();
            final int i = out.lastIndexOf("recv ");
            // Takes the hex part of the last "recv " line, up to " |"; the leading space makes the
            // whole last byte match, not just its final digit.
            if (i >= 0 && out.substring(i, out.indexOf(" |", i)).endsWith(" " + hex)) {
                return true;
            }
        }
        // On timeout, prints the whole log so that a failing assertion can be diagnosed.
        System.out.println(f.standInOutput());
        return false;
    }
}

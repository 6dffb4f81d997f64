/*
 * Checks that an enabled RS232 scanner has none of the statistics or firmware capabilities, and
 * that directIO, the three statistics calls and both firmware calls each go to refused with
 * JPOS_E_ILLEGAL.
 */
package com.wn.retail.jpos113.scanner;

import static com.wn.retail.jpos113.scanner.ScannerFixture.refused;
import static jpos.JposConst.*;
import static org.junit.Assert.assertFalse;

import jpos.Scanner;

import org.junit.Test;

/** DirectIO, statistics and firmware, with the RS232 adapter, which offers none of them. */
public class DirectIOStatisticsFirmwareTest {

    @Test
    public void directIORefused() throws Exception {
        try (ScannerFixture f = new ScannerFixture(ScannerFixture.RS232, "scannerMode", "A").enable()) {
            refused(JPOS_E_ILLEGAL, () -> f.scanner.directIO(1, new int[1], null));
            // 999 lists the commands offered; the adapter offers none
            refused(JPOS_E_ILLEGAL, () -> f.scanner.directIO(999, new int[1], null));
        }
    }

    @Test
    public void statisticsAndFirmwareRefused() throws Exception {
        // The device is enabled, so a refusal with JPOS_E_DISABLED cannot pass for the expected
        // JPOS_E_ILLEGAL.
        try (ScannerFixture f = new ScannerFixture(ScannerFixture.RS232, "scannerMode", "A").enable()) {
            final Scanner s = f.scanner;
            // Each assertFalse joins two capabilities with ||, so the assertion fails if either
            // one is true.
            assertFalse(s.getCapStatisticsReporting() || s.getCapUpdateStatistics());
            assertFalse(s.getCapCompareFirmwareVersion() || s.getCapUpdateFirmware());
            refused(JPOS_E_ILLEGAL, () -> s.retrieveStatistics(new String[] { "" }));
            refused(JPOS_E_ILLEGAL, () -> s.resetStatistics(""));
            refused(JPOS_E_ILLEGAL, () -> s.updateStatistics(""));
            refused(JPOS_E_ILLEGAL, () -> s.compareFirmwareVersion("fw.bin", new int[1]));
            refused(JPOS_E_ILLEGAL, () -> s.updateFirmware("fw.bin"));
        }
    }
}

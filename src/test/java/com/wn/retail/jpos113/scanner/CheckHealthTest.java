/*
 * Checks the health checks of an RS232 scanner in scanner mode A: internal and external each leave
 * their own success text in CheckHealthText, while the disabled device and the interactive level
 * go to refused.
 */
package com.wn.retail.jpos113.scanner;

import static com.wn.retail.jpos113.scanner.ScannerFixture.refused;
import static jpos.JposConst.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jpos.Scanner;

import org.junit.Test;

/** CheckHealth and CheckHealthText, with the RS232 adapter. */
public class CheckHealthTest {

    @Test
    public void internalAndExternalSetCheckHealthText() throws Exception {
        // enable() is chained onto the fixture here, so checkHealth runs on an enabled device; the
        // second test opens and claims by hand so that it can try the disabled case first.
        try (ScannerFixture f = new ScannerFixture(ScannerFixture.RS232, "scannerMode", "A").enable()) {
            f.scanner.checkHealth(JPOS_CH_INTERNAL);
            assertEquals("internal health check: successful", f.scanner.getCheckHealthText());
            f.scanner.checkHealth(JPOS_CH_EXTERNAL);
            assertEquals("external health check: successful", f.scanner.getCheckHealthText());
        }
    }

    @Test
    public void interactiveFailsAndDisabledIsRefused() throws Exception {
        try (ScannerFixture f = new ScannerFixture(ScannerFixture.RS232, "scannerMode", "A")) {
            final Scanner s = f.scanner;
            s.open(f.logicalName);
            s.claim(1000);
            refused(JPOS_E_DISABLED, () -> s.checkHealth(JPOS_CH_INTERNAL));
            s.setDeviceEnabled(true);
            refused(JPOS_E_ILLEGAL, () -> s.checkHealth(JPOS_CH_INTERACTIVE));
            // The text is also the assertion message, so a failure shows the actual
            // CheckHealthText.
            assertTrue(s.getCheckHealthText(), s.getCheckHealthText().contains("check health not yet implemented"));
        }
    }
}

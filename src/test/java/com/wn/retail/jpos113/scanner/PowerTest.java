/*
 * Checks power reporting of the RS232 scanner. Without dsrControl, CapPowerReporting is NONE and
 * setPowerNotify goes to refused. With dsrControl, a claimed and enabled device reports ONLINE
 * once, then OFF_OFFLINE after stopStandIn makes the port fail, while a device that is opened but
 * never enabled reports nothing.
 */
package com.wn.retail.jpos113.scanner;

import static com.wn.retail.jpos113.scanner.ScannerFixture.refused;
import static jpos.JposConst.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import jpos.Scanner;
import jpos.events.StatusUpdateEvent;

import org.junit.Test;

/** Power reporting of the RS232 adapter, which dsrControl switches on. */
public class PowerTest {

    @Test
    public void withoutDsrControlNoPowerReporting() throws Exception {
        try (ScannerFixture f = new ScannerFixture(ScannerFixture.RS232, "scannerMode", "A")) {
            f.scanner.open(f.logicalName);
            assertEquals(JPOS_PR_NONE, f.scanner.getCapPowerReporting());
            refused(JPOS_E_ILLEGAL, () -> f.scanner.setPowerNotify(JPOS_PN_ENABLED));
        }
    }

    @Test
    public void onlineAfterEnableAndOfflineWhenTheDeviceGoes() throws Exception {
        try (ScannerFixture f = new ScannerFixture(ScannerFixture.RS232, "scannerMode", "A", "dsrControl", "true")) {
            final Scanner s = f.scanner;
            s.open(f.logicalName);
            s.claim(1000);
            assertEquals(JPOS_PR_STANDARD, s.getCapPowerReporting());
            // PowerNotify is set while the device is still disabled; the ONLINE event comes with
            // setDeviceEnabled(true).
            s.setPowerNotify(JPOS_PN_ENABLED);
            s.setDeviceEnabled(true);
            assertEquals(JPOS_SUE_POWER_ONLINE, f.nextEvent(StatusUpdateEvent.class).getStatus());
            // next(300) must return null, so the ONLINE state is reported only once while it stays
            // the same.
            assertNull("a second report of the same power state", f.next(300));
            assertEquals(JPOS_PS_ONLINE, s.getPowerState());
            // The change goes to refused while the device is enabled, so PowerNotify is set only
            // before enabling.
            refused(JPOS_E_ILLEGAL, () -> s.setPowerNotify(JPOS_PN_DISABLED));
            f.stopStandIn();
            // not held up by the ErrorEvent of the failing port, which waits for DataEventEnabled
            assertEquals(JPOS_SUE_POWER_OFF_OFFLINE, f.nextEvent(StatusUpdateEvent.class).getStatus());
            assertEquals(JPOS_PS_OFF_OFFLINE, s.getPowerState());
        }
    }

    /** UnifiedPOS: power is reported only while the device is enabled. */
    @Test
    public void noPowerReportWhileDisabled() throws Exception {
        try (ScannerFixture f = new ScannerFixture(ScannerFixture.RS232, "scannerMode", "A", "dsrControl", "true")) {
            f.scanner.open(f.logicalName);
            // Here PowerNotify is set before claim and the device is never enabled, so the test
            // requires that no StatusUpdateEvent arrives and PowerState stays unknown.
            f.scanner.setPowerNotify(JPOS_PN_ENABLED);
            f.scanner.claim(1000);
            assertNull("StatusUpdateEvent while disabled", f.next(300));
            assertEquals(JPOS_PS_UNKNOWN, f.scanner.getPowerState());
        }
    }
}

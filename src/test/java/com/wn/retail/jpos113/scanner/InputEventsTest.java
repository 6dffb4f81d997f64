/*
 * Checks how an enabled RS232 scanner hands over labels: DataEventEnabled, FreezeEvents and
 * AutoDisable holding back or stopping DataEvents, clearInput and clearInputProperties, and the
 * laser commands that follow DataEventEnabled with and without hardwareAutoDisable. Each test
 * builds its fixture with rs232, so all of them share scanner mode A and the same controlSequence.
 */
package com.wn.retail.jpos113.scanner;

import static com.wn.retail.jpos113.scanner.ScannerFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import jpos.Scanner;

import org.junit.Test;

/** Input events. */
public class InputEventsTest {

    /**
     * Puts the four fixed strings first and any extra name/value pairs after them; for example,
     * rs232("hardwareAutoDisable", "false") passes six strings to ScannerFixture.
     */
    private static ScannerFixture rs232(final String... more) throws Exception {
        final String[] p = new String[more.length + 4];
        System.arraycopy(new String[] { "scannerMode", "A", "controlSequence", "45,44,52" }, 0, p, 0, 4);
        System.arraycopy(more, 0, p, 4, more.length);
        return new ScannerFixture(ScannerFixture.RS232, p).enable();
    }

    @Test
    public void dataEventEnabledFalseAtDeliveryAndQueuedLabelsWait() throws Exception {
        try (ScannerFixture f = rs232()) {
            final Scanner s = f.scanner;
            f.scan("A4006381333931");
            f.scan("B96385074");
            // DataEventEnabled drops to false at the first delivery, so the second label stays
            // queued with DataCount 1 and is delivered only after DataEventEnabled is set again.
            assertEquals("4006381333931", f.nextData().scanDataLabel);
            assertFalse(s.getDataEventEnabled());
            await("DataCount 1", () -> s.getDataCount() == 1);
            assertNull(f.next(200));
            s.setDataEventEnabled(true);
            assertEquals("96385074", f.nextData().scanDataLabel);
            assertEquals(0, s.getDataCount());
        }
    }

    @Test
    public void freezeEventsHoldsDelivery() throws Exception {
        try (ScannerFixture f = rs232()) {
            f.scanner.setFreezeEvents(true);
            f.scan("A4006381333931");
            // Waiting for DataCount 1 makes sure the label is queued before next(200) checks that
            // frozen events are not delivered.
            await("DataCount 1", () -> f.scanner.getDataCount() == 1);
            assertNull(f.next(200));
            f.scanner.setFreezeEvents(false);
            assertEquals("4006381333931", f.nextData().scanDataLabel);
        }
    }

    @Test
    public void autoDisableDisablesTheDeviceOnData() throws Exception {
        try (ScannerFixture f = rs232()) {
            f.scanner.setAutoDisable(true);
            f.scan("A4006381333931");
            f.nextData();
            await("DeviceEnabled false", () -> !f.scanner.getDeviceEnabled());
            f.scanner.setDataEventEnabled(true);
            f.scan("B96385074");
            // AutoDisable cleared DeviceEnabled after the first DataEvent, so the second scan
            // yields nothing even though DataEventEnabled is true.
            assertNull(f.next(200)); // disabled: the label is not taken
        }
    }

    @Test
    public void clearInputAndClearInputProperties() throws Exception {
        try (ScannerFixture f = rs232()) {
            final Scanner s = f.scanner;
            f.scan("A4006381333931");
            f.nextData();
            assertEquals(104, s.getScanDataType());
            s.clearInputProperties();
            // The three values are added up, so one assertion covers empty ScanData, empty
            // ScanDataLabel and a ScanDataType of 0.
            assertEquals(0, s.getScanData().length + s.getScanDataLabel().length + s.getScanDataType());
            f.scan("A4006381333931");
            f.scan("B96385074");
            await("DataCount 2", () -> s.getDataCount() == 2);
            s.clearInput();
            assertEquals(0, s.getDataCount());
            s.setDataEventEnabled(true);
            assertNull(f.next(200));
        }
    }

    /** @return the commands the service wrote to the stand-in, in hex, e.g. "44 45" */
    private static String laserCommands(final ScannerFixture f) {
        final StringBuilder sb = new StringBuilder();
        for (final String line : f.standInOutput().split("\n")) {
            if (line.startsWith("recv ")) {
                // Takes the hex text between "recv " (five characters) and " |" from each received
                // line and joins the lines with single spaces in the order received.
                sb.append(sb.length() == 0 ? "" : " ").append(line.substring(5, line.indexOf(" |")));
            }
        }
        return sb.toString();
    }

    @Test
    public void hardwareAutoDisableSwitchesTheLaserWithDataEventEnabled() throws Exception {
        try (ScannerFixture f = rs232()) {
            // enabled with DataEventEnabled false: laser off, then on with DataEventEnabled
            await("laser on", () -> laserCommands(f).equals("44 45"));
            f.scan("A4006381333931");
            f.nextData();
            // right after the DataEvent, as applications do: off by the adapter on the label and
            // by DataEventEnabled false at delivery must both come before this on
            f.scanner.setDataEventEnabled(true);
            // After the first "44 45" the sequence must add exactly "44 44 45": the two offs named
            // above, then the on from setDataEventEnabled(true).
            await("laser on again", () -> laserCommands(f).equals("44 45 44 44 45"));
        }
        try (ScannerFixture f = rs232("hardwareAutoDisable", "false")) {
            f.scan("A4006381333931");
            f.nextData();
            f.scanner.setDataEventEnabled(true);
            // Only a prefix is compared: the 45 is the on at enable and the 44 after it the off at
            // disable, so no off came in between.
            f.scanner.setDeviceEnabled(false);
            // on at enable and left on until the device is disabled
            await("laser off at disable", () -> laserCommands(f).startsWith("45 44"));
        }
    }
}

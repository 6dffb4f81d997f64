/*
 * Makes the port of an enabled scanner fail with stopStandIn and checks the ErrorEvents that
 * result. The errorResponse set on the fixture decides the outcome: with CONTINUEINPUT a second
 * event with locus JPOS_EL_INPUT follows, and with CLEAR the queued input is discarded and the
 * state returns to JPOS_S_IDLE.
 */
package com.wn.retail.jpos113.scanner;

import static com.wn.retail.jpos113.scanner.ScannerFixture.await;
import static jpos.JposConst.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import jpos.Scanner;
import jpos.events.ErrorEvent;

import org.junit.Test;

/** An error of the device layer (the port fails when the stand-in stops) as ErrorEvents. */
public class ErrorEventTest {

    @Test
    public void continueInputGivesASecondErrorEventWithLocusInput() throws Exception {
        try (ScannerFixture f = new ScannerFixture(ScannerFixture.RS232, "scannerMode", "A").enable()) {
            // errorResponse is set before stopStandIn, since the first ErrorEvent can come as soon
            // as the port fails.
            f.errorResponse = JPOS_ER_CONTINUEINPUT;
            f.stopStandIn();
            final ErrorEvent first = f.nextEvent(ErrorEvent.class);
            assertEquals(JPOS_EL_INPUT_DATA, first.getErrorLocus());
            assertEquals(JPOS_E_FAILURE, first.getErrorCode());
            assertEquals(JPOS_EL_INPUT, f.nextEvent(ErrorEvent.class).getErrorLocus());
        }
    }

    @Test
    public void stateErrorWhilePendingAndClearDiscardsQueuedInput() throws Exception {
        try (ScannerFixture f = new ScannerFixture(ScannerFixture.RS232, "scannerMode", "A").enable()) {
            final Scanner s = f.scanner;
            // With DataEventEnabled false the label stays queued with DataCount 1, and the error
            // only changes the state to JPOS_S_ERROR; its event waits until DataEventEnabled is
            // set.
            s.setDataEventEnabled(false);
            f.scan("A4006381333931");
            await("DataCount 1", () -> s.getDataCount() == 1);
            f.stopStandIn();
            await("State JPOS_S_ERROR", () -> s.getState() == JPOS_S_ERROR);
            f.errorResponse = JPOS_ER_CLEAR;
            s.setDataEventEnabled(true);
            // the error comes ahead of the queued label, and CLEAR discards the label
            assertEquals(JPOS_EL_INPUT_DATA, f.nextEvent(ErrorEvent.class).getErrorLocus());
            // A null from next(200) shows that no DataEvent for the cleared label followed the
            // error.
            assertNull(f.next(200));
            assertEquals(0, s.getDataCount());
            assertEquals(JPOS_S_IDLE, s.getState());
        }
    }
}

package com.wn.retail.jpos113.scanner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jpos.JposException;
import jpos.Scanner;
import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntry;
import jpos.events.DataEvent;
import jpos.events.ErrorEvent;
import jpos.loader.JposServiceLoader;
import standin.ScannerStandIn;

/**
 * Test fixture: a jpos.xml entry added to the loader's registry, the scanner stand-in on its port,
 * and a jpos.Scanner opened on it that records every event together with the label properties
 * read inside the DataEvent.
 */
final class ScannerFixture implements AutoCloseable {

    static final String RS232 = "com.wn.retail.jpos113.scanner.ScannerAdapterRS232";
    static final String USB = "com.wn.retail.jpos113.scanner.ScannerAdapterUSBOEM";
    static final String ISCP = "com.wn.retail.jpos113.scanner.ScannerAdapterISCP";

    private static int counter = 0;

    /** A delivered event; for a DataEvent with the label properties read inside it. */
    static final class Event {
        final Object event;
        final String scanData;
        final String scanDataLabel;
        final int scanDataType;

        Event(final Object event, final String scanData, final String scanDataLabel, final int scanDataType) {
            this.event = event;
            this.scanData = scanData;
            this.scanDataLabel = scanDataLabel;
            this.scanDataType = scanDataType;
        }
    }

    final String logicalName;
    final Scanner scanner = new Scanner();
    final LinkedBlockingQueue<Event> events = new LinkedBlockingQueue<Event>();
    private final ByteArrayOutputStream standInOutput = new ByteArrayOutputStream();
    private final String port;
    private ScannerStandIn standIn;
    /** ErrorResponse the application sets on each ErrorEvent; null leaves the default. */
    volatile Integer errorResponse = null;

    /**
     * Adds the entry, with the given adapter and key/value pairs, and starts the stand-in on its
     * port. The scanner is not opened yet.
     */
    ScannerFixture(final String adapterClass, final String... properties) throws IOException {
        final String protocol = adapterClass.equals(RS232) ? "rs232" : adapterClass.equals(USB) ? "usb" : "iscp";
        synchronized (ScannerFixture.class) {
            logicalName = "Test" + protocol + (++counter);
        }
        port = "/tmp/wnscanner-test-" + ProcessHandle.current().pid() + "-" + logicalName;
        final JposEntry entry = new SimpleEntry(logicalName, null);
        entry.addProperty(JposEntry.LOGICAL_NAME_PROP_NAME, logicalName);
        entry.addProperty(JposEntry.SI_FACTORY_CLASS_PROP_NAME, WNScannerServiceInstanceFactory.class.getName());
        entry.addProperty(JposEntry.SERVICE_CLASS_PROP_NAME, WNScanner.class.getName());
        entry.addProperty("deviceAdapterClass", adapterClass);
        entry.addProperty("portName", port);
        for (int i = 0; i + 1 < properties.length; i += 2) {
            entry.addProperty(properties[i], properties[i + 1]);
        }
        JposServiceLoader.getManager().getEntryRegistry().addJposEntry(logicalName, entry);
        standIn = ScannerStandIn.start(protocol, port, new PrintStream(standInOutput, true));
        scanner.addDataListener(e -> events.add(dataEvent(e)));
        scanner.addErrorListener(e -> {
            if (errorResponse != null) {
                e.setErrorResponse(errorResponse);
            }
            events.add(new Event(e, null, null, 0));
        });
        scanner.addStatusUpdateListener(e -> events.add(new Event(e, null, null, 0)));
    }

    private Event dataEvent(final DataEvent e) {
        try {
            return new Event(e, new String(scanner.getScanData(), StandardCharsets.ISO_8859_1),
                    new String(scanner.getScanDataLabel(), StandardCharsets.ISO_8859_1), scanner.getScanDataType());
        } catch (final JposException je) {
            return new Event(je, null, null, 0);
        }
    }

    /** Opens, claims and enables the scanner with DecodeData and DataEventEnabled. */
    ScannerFixture enable() throws JposException {
        scanner.open(logicalName);
        scanner.claim(1000);
        scanner.setDeviceEnabled(true);
        scanner.setDecodeData(true);
        scanner.setDataEventEnabled(true);
        return this;
    }

    /** Sends a label from the stand-in, as typed on its standard input. */
    void scan(final String line) {
        standIn.type(line);
    }

    /** @return the next event, or null after the timeout */
    Event next(final long millis) throws InterruptedException {
        return events.poll(millis, TimeUnit.MILLISECONDS);
    }

    /** @return the next event, waiting up to 5 s, which must be a DataEvent */
    Event nextData() throws InterruptedException {
        final Event e = next(5000);
        if (e == null || !(e.event instanceof DataEvent)) {
            throw new AssertionError("DataEvent expected, got " + (e == null ? "nothing" : e.event));
        }
        return e;
    }

    /** @return the next DataEvent, waiting up to 5 s, with data events enabled again for the next label */
    Event takeData() throws Exception {
        final Event e = nextData();
        scanner.setDataEventEnabled(true);
        return e;
    }

    /** Sends a label from the stand-in and returns its DataEvent, as {@link #takeData()}. */
    Event scanned(final String line) throws Exception {
        scan(line);
        return takeData();
    }

    /** Asserts the label properties read in a DataEvent. */
    static void assertLabel(final Event e, final int type, final String label, final String data) {
        org.junit.Assert.assertEquals("ScanData", data, e.scanData);
        org.junit.Assert.assertEquals("ScanDataLabel", label, e.scanDataLabel);
        org.junit.Assert.assertEquals("ScanDataType", type, e.scanDataType);
    }

    /** @return the next event, waiting up to 5 s, which must be of the given type */
    @SuppressWarnings("unchecked")
    <T> T nextEvent(final Class<T> type) throws InterruptedException {
        final Event e = next(5000);
        if (e == null || !type.isInstance(e.event)) {
            throw new AssertionError(type.getSimpleName() + " expected, got " + (e == null ? "nothing" : e.event));
        }
        return (T) e.event;
    }

    /** @return what the stand-in printed so far: what it received from the service and sent */
    String standInOutput() {
        synchronized (standInOutput) {
            return new String(standInOutput.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }

    /** Waits up to 5 s until the stand-in printed a line containing text. */
    boolean standInPrinted(final String text) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            if (standInOutput().contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Stops the stand-in: the port goes away under the service. */
    void stopStandIn() {
        standIn.close();
    }

    /** Closes the scanner when open, and stops the stand-in. */
    @Override
    public void close() {
        try {
            if (scanner.getState() != jpos.JposConst.JPOS_S_CLOSED) {
                scanner.close();
            }
        } catch (final JposException ignored) {
            // closing after a failed test
        }
        standIn.close();
        JposServiceLoader.getManager().getEntryRegistry().removeJposEntry(logicalName);
    }

    /** @return the registry entry of this fixture, e.g. to remove a property before open */
    JposEntry entry() {
        return JposServiceLoader.getManager().getEntryRegistry().getJposEntry(logicalName);
    }

    /** A call of the service that may throw. */
    interface Call {
        void run() throws Exception;
    }

    /** A condition that may throw. */
    interface Condition {
        boolean holds() throws Exception;
    }

    /** Asserts that call fails with a JposException of the given error code. */
    static void refused(final int errorCode, final Call call) throws Exception {
        try {
            call.run();
        } catch (final JposException je) {
            if (je.getErrorCode() != errorCode) {
                throw new AssertionError("error code " + errorCode + " expected, got " + je.getErrorCode() + ": " + je.getMessage(), je);
            }
            return;
        }
        throw new AssertionError("JposException " + errorCode + " expected, the call succeeded");
    }

    /** Waits up to 5 s until condition holds; fails naming what otherwise. */
    static void await(final String what, final Condition condition) throws Exception {
        for (final long end = System.currentTimeMillis() + 5000; !condition.holds(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
        }
    }
}

/*
 * Runs one open, enable and scan with a java.util.logging level set on the logger named "Scanner."
 * plus the logical name plus ".DS", and collects the FINE records its child loggers publish. The
 * test checks that calls and returns of service and adapter appear at FINE, and that none appear
 * once the level is cleared.
 */
package com.wn.retail.jpos113.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

/** With debug on for the logical device, the logging decorators log every call and return. */
public class DebugTracingTest {

    /**
     * Opens, enables and scans with the given level on the logger "Scanner.&lt;logicalName&gt;.DS".
     *
     * @return the records logged at FINE, as "logger name: message"
     */
    private static List<String> trace(final Level level) throws Exception {
        final List<String> lines = new CopyOnWriteArrayList<String>();
        final Handler handler = new Handler() {
            @Override
            public void publish(final LogRecord r) {
                if (r.getLevel() == Level.FINE) {
                    // The logger name is cut up to ".DS.", so a record from Scanner.X.DS.WNScanner
                    // is stored as "WNScanner: message"; records at any level other than FINE are
                    // dropped.
                    lines.add(r.getLoggerName().replaceFirst(".*\\.DS\\.", "") + ": " + r.getMessage());
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        try (ScannerFixture f = new ScannerFixture(ScannerFixture.RS232, "scannerMode", "A")) {
            final Logger logger = Logger.getLogger("Scanner." + f.logicalName + ".DS");
            logger.setLevel(level);
            logger.addHandler(handler);
            try {
                f.enable().scan("A4006381333931");
                f.nextData();
            } finally {
                logger.removeHandler(handler);
                // setLevel(null) makes the logger inherit its parent's level again, so FINE set by
                // one call does not carry over into the next call or into other tests.
                logger.setLevel(null);
            }
        }
        return lines;
    }

    @Test
    public void debugLogsCallsAndReturnsOfServiceAndAdapter() throws Exception {
        final List<String> lines = trace(Level.FINE);
        for (final String expected : new String[] { "WNScanner: claim(timeout=1000) called", "WNScanner: claim(timeout=1000) returns",
            "IWNScannerDeviceAdapter: enableDevice called", "IWNScannerDeviceAdapter: enableDevice returns",
            "WNScanner: getScanDataLabel called", "WNScanner: getScanDataLabel, returns {0x34,0x30,0x30,0x36," }) {
            // Only prefixes are compared, so the logged label return may go on after
            // 0x34,0x30,0x30,0x36, the ASCII codes of "4006" at the start of the scanned label.
            assertTrue(expected + " not logged", lines.stream().anyMatch(l -> l.startsWith(expected)));
        }
        // With null the logger keeps its inherited level, and the list must then be empty, so no
        // FINE record reached the handler.
        assertEquals(List.of(), trace(null));
    }
}

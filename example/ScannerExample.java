/*
 * Runs one scanner from the command line in a fixed order: the listeners are added first, then the
 * code calls open, claim, PowerNotify, DeviceEnabled, DecodeData and DataEventEnabled, and main
 * blocks on standard input until it closes the device. Each listener prints its event and sets
 * DataEventEnabled back to true, which the next DataEvent needs.
 */
import jpos.JposConst;
import jpos.JposException;
import jpos.Scanner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Example JavaPOS application: opens the scanner of the given logical name (an entry of jpos.xml),
 * claims and enables it with DecodeData and DataEventEnabled, and prints every DataEvent,
 * ErrorEvent and StatusUpdateEvent, enabling data events again after each one. Enter or the end of
 * the input closes the scanner.
 */
public class ScannerExample {

    public static void main(final String[] args) throws Exception {
        // Without an argument, the logical name falls back to "RS232Scanner".
        final String logicalName = args.length > 0 ? args[0] : "RS232Scanner";
        final Scanner scanner = new Scanner();
        scanner.addDataListener(e -> {
            try {
                // ISO-8859-1 turns each byte into one char, so any label bytes print unchanged,
                // and a carriage return is shown as \r.
                System.out.println("DataEvent: ScanData=" + new String(scanner.getScanData(), "ISO-8859-1").replace("\r", "\\r")
                        + " ScanDataLabel=" + new String(scanner.getScanDataLabel(), "ISO-8859-1")
                        + " ScanDataType=" + scanner.getScanDataType());
                // The service sets DataEventEnabled to false when it delivers a DataEvent, so
                // without this line only the first label would print.
                scanner.setDataEventEnabled(true);
            } catch (final Exception ex) {
                System.out.println("reading the label failed: " + ex);
            }
        });
        scanner.addErrorListener(e -> {
            System.out.println("ErrorEvent: code=" + e.getErrorCode() + " codeExtended=" + e.getErrorCodeExtended()
                    + " locus=" + e.getErrorLocus() + " response=" + e.getErrorResponse());
            enableDataEvents(scanner);
        });
        scanner.addStatusUpdateListener(e -> {
            System.out.println("StatusUpdateEvent: status=" + e.getStatus());
            enableDataEvents(scanner);
        });

        scanner.open(logicalName);
        scanner.claim(1000);
        if (scanner.getCapPowerReporting() != JposConst.JPOS_PR_NONE) {
            // PowerNotify may only be set while the device is disabled, so this comes before
            // setDeviceEnabled. A device without power reporting skips it.
            scanner.setPowerNotify(JposConst.JPOS_PN_ENABLED);
        }
        scanner.setDeviceEnabled(true);
        scanner.setDecodeData(true);
        scanner.setDataEventEnabled(true);
        System.out.println("ready: " + scanner.getPhysicalDeviceName() + ", " + scanner.getPhysicalDeviceDescription()
                + " (" + scanner.getDeviceServiceDescription() + ", version " + scanner.getDeviceServiceVersion() + ")");
        System.out.println("scan labels; Enter closes the scanner");
        new BufferedReader(new InputStreamReader(System.in)).readLine();
        scanner.close();
        System.out.println("closed");
    }

    private static void enableDataEvents(final Scanner scanner) {
        try {
            scanner.setDataEventEnabled(true);
        } catch (final JposException ex) {
            System.out.println("enabling data events failed: " + ex);
        }
    }
}

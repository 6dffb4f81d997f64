package com.wn.retail.jpos113.scanner;

import static com.wn.retail.jpos113.scanner.ScannerFixture.assertLabel;
import static com.wn.retail.jpos113.scanner.ScannerFixture.refused;
import static jpos.JposConst.JPOS_E_NOSERVICE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The ISCP scanner. The stand-in prints each received request as
 * "recv <hex> | <type> seq=.. group=GG function=FF value=<hex>", decode on/off marked.
 */
public class ISCPScannerTest {

    private static final String ON = "(decode on)", OFF = "(decode off)";

    @Test
    public void configurationWrittenOnFirstEnableAndLabelsDelivered() throws Exception {
        try (ScannerFixture f = new ScannerFixture(ScannerFixture.ISCP, "EAN13Enabled", "true",
                "EAN13CheckDigitTransmission", "disable", "beepVolume", "medium", "triggerMode", "pulse",
                "toneFrequency", "5000", "goodReadBeepDuration", "0x64", "code39Enabled", "true",
                "code39AcceptedStartCharacter", "$").enable()) {
            final String out = f.standInOutput();
            // initialisation: decode off, factory defaults, then the settings readout
            assertTrue(out.indexOf(OFF) > 0 && out.indexOf(OFF) < out.indexOf("group=40 function=02"));
            assertTrue(out.contains("| SetupRead seq=") && out.contains("| StatusRead seq=") && out.contains("group=30 function=C0"));
            assertEquals(Arrays.asList("00"), written(f, "4B", "57")); // EAN-13 check digit transmission
            assertEquals(Arrays.asList(), written(f, "4B", "56")); // EAN-8's, not enabled
            assertEquals(Arrays.asList("02"), written(f, "72", "45")); // beep volume medium
            assertEquals(Arrays.asList("02"), written(f, "70", "40")); // trigger mode pulse
            assertEquals(Arrays.asList("0F FF"), written(f, "72", "80")); // tone frequency clamped to 4095
            assertEquals(Arrays.asList("00 64"), written(f, "72", "81")); // good read beep duration, hex
            assertEquals(Arrays.asList("00"), written(f, "42", "59")); // Code 39 accepted start character '$'
            // enable with DataEventEnabled false switched decoding off, DataEventEnabled true on
            assertEquals(1, count(f, ON));
            final int offs = count(f, OFF);

            f.scan("1 4006381333931");
            assertLabel(f.nextData(), 104, "4006381333931", "4006381333931");
            // hardware auto-disable: decoding off at delivery, not on again until DataEventEnabled
            assertEquals(offs + 1, count(f, OFF));
            f.scanner.setDataEventEnabled(true);
            assertEquals(2, count(f, ON));

            f.scan("99 XYZ"); // symbology without JavaPOS type
            assertLabel(f.nextData(), 0, "XYZ", "XYZ");

            f.scanner.setDeviceEnabled(false);
            assertEquals(offs + 3, count(f, OFF)); // two labels delivered, then disable
            final int writes = count(f, "| SetupWrite");
            f.scanner.setDeviceEnabled(true); // not the first enable: no configuration again
            assertEquals(writes, count(f, "| SetupWrite"));
        }
    }

    @Test
    public void triggerModeWordsWrittenAsTheirValues() throws Exception {
        final String[][] modes = { { "flashing", "03" }, { "autostand", "04" } };
        for (final String[] m : modes) {
            try (ScannerFixture f = new ScannerFixture(ScannerFixture.ISCP, "triggerMode", m[0]).enable()) {
                assertEquals(m[0], Arrays.asList(m[1]), written(f, "70", "40"));
            }
        }
    }

    @Test
    public void withoutHardwareAutoDisableDecodingIsSwitchedOnAfterEachLabel() throws Exception {
        try (ScannerFixture f = new ScannerFixture(ScannerFixture.ISCP, "hardwareAutoDisable", "false").enable()) {
            assertEquals(1, count(f, ON)); // at setDeviceEnabled(true)
            final int offs = count(f, OFF);
            f.scan("3 036000291452");
            assertLabel(f.nextData(), 101, "036000291452", "036000291452");
            for (long end = System.currentTimeMillis() + 5000; count(f, ON) < 2 && System.currentTimeMillis() < end; Thread.sleep(20)) {
                // the decode on request goes out in the background
            }
            assertEquals(2, count(f, ON));
            assertEquals(offs, count(f, OFF));
        }
    }

    @Test
    public void invalidConfigurationValuesRefusedAtOpen() throws Exception {
        final String[][] configs = { { "goodReadBeepNumber", "3" }, { "beepVolume", "loud" }, { "EAN13Enabled", "yes" } };
        for (final String[] c : configs) {
            try (ScannerFixture f = new ScannerFixture(ScannerFixture.ISCP, c)) {
                refused(JPOS_E_NOSERVICE, () -> f.scanner.open(f.logicalName));
            }
        }
    }

    @Test
    public void itemMissingFromTheConfigurationKeepsAValidDefault() {
        final AConfigurationManager config = new AConfigurationManager() {
            @SuppressWarnings("unused")
            private final ConfigItem<Boolean> enabled = new ConfigItem<Boolean>("enabled", "false", ConfigItem.STANDARD_BOOLEAN_PARSER);
        };
        config.update(name -> null);
        config.validate(); // as update's documentation asks
    }

    /** The values of the SetupWrite requests the stand-in received for group and function. */
    private static List<String> written(final ScannerFixture f, final String group, final String function) {
        final Matcher m = Pattern.compile("\nrecv [^|]*\\| SetupWrite seq=\\w\\w group=" + group + " function=" + function
                + " value=([0-9A-F ]+)\n").matcher(f.standInOutput());
        final List<String> values = new ArrayList<String>();
        for (int from = 0; m.find(from); from = m.end(1)) {
            values.add(m.group(1));
        }
        return values;
    }

    /** The number of requests received by the stand-in whose line contains text. */
    private static int count(final ScannerFixture f, final String text) {
        int n = 0;
        for (final String line : f.standInOutput().split("\n")) {
            n += line.startsWith("recv ") && line.contains(text) ? 1 : 0;
        }
        return n;
    }
}

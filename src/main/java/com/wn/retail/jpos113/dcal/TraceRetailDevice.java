package com.wn.retail.jpos113.dcal;

import com.wn.log.WNLogger;
import com.wn.log.WNLoggerFactory;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.config.RS232Const;
import jpos.loader.JposServiceLoader;

/**
 * Creates the devices of the device communication layer. Each device works on the port that the
 * portName property of its logical device's jpos.xml entry names (a path such as /dev/ttyS0,
 * /dev/ttyUSB0 or /dev/hidraw0), and traces the calls on it at trace level.
 */
public final class TraceRetailDevice {

    private static final String DCAL_NAME_PREFIX = "Scanner.";

    private TraceRetailDevice() {
    }

    /**
     * Creates the device for a logical device; the port must open, but stays closed until claim.
     *
     * @param dcalName  "Scanner." + the logical name of the device
     * @param traceName the name of the trace, with dcalName the name of the logger
     * @return the device, open and not claimed
     * @throws JposException JPOS_E_NOHARDWARE when the entry has no portName or the port cannot
     *                       be opened
     */
    public static IRetailDevice instanciateRetailDevice(final String dcalName, final String traceName) throws JposException {
        final WNLogger log = WNLoggerFactory.getLogger(dcalName, traceName);
        final String me = "instanciateRetailDevice";
        log.traceCall(me, new Object[] { dcalName, traceName });
        final String logicalName = dcalName.startsWith(DCAL_NAME_PREFIX) ? dcalName.substring(DCAL_NAME_PREFIX.length()) : dcalName;
        final JposEntry entry = JposServiceLoader.getManager().getEntryRegistry().getJposEntry(logicalName);
        final Object portName = entry == null ? null : entry.getPropertyValue(RS232Const.RS232_PORT_NAME_PROP_NAME);
        if (portName == null || portName.toString().trim().isEmpty()) {
            final JposException je = new JposException(JposConst.JPOS_E_NOHARDWARE,
                    "no " + RS232Const.RS232_PORT_NAME_PROP_NAME + " configured for logical device " + logicalName);
            log.trace("%s fails: %s", me, je.getMessage());
            throw je;
        }
        return (IRetailDevice) log.traceReturnValue(me, new PortRetailDevice(portName.toString().trim(), log));
    }
}

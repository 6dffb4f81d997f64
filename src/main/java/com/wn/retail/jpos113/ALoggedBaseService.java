/*
 * Wraps a device service so that each call of the common UnifiedPOS members leaves a FINE-level
 * trace: a label holding the name and arguments, then the return, the result or the failure. Every
 * override follows one pattern: it builds the label me, logs the call, forwards to device() and
 * returns the result through debugReturnValue, which hands the value back. Failures go through one
 * of the two handleException overloads, which log and return the exception that the caller then
 * throws. A JposException keeps its error codes, and anything else becomes JPOS_E_FAILURE.
 * Subclasses reach the wrapped service and the logger only through device() and logger().
 */
package com.wn.retail.jpos113;

import com.wn.log.WNLogger;

import java.util.Arrays;

import jpos.JposConst;
import jpos.JposException;
import jpos.services.EventCallbacks;

/**
 * Logging decorator of a device service: each member of {@link IBaseService} logs its call,
 * delegates to {@link #device()} and logs its return or result. A category decorator (such as the
 * scanner's) extends this class and adds the members of its category in the same pattern.
 *
 * @param <T> the type of the decorated service
 */
public abstract class ALoggedBaseService<T extends IBaseService> implements IBaseService {

    /**
     * The wrapped service. Every override forwards to it exactly once, and the decorator adds no
     * state of its own.
     */
    private final T device;

    /**
     * Receives every call, return and failure line. When FINE is disabled for its
     * java.util.logging name, the lines of successful calls are skipped, but an unexpected failure
     * still logs at SEVERE.
     */
    private final WNLogger logger;

    /**
     * Neither argument is checked here. With a null device, the first forwarded call raises a
     * NullPointerException, which the Throwable clause turns into JPOS_E_FAILURE. A null logger
     * fails already in debugCall, before the try, and that exception escapes unwrapped.
     */
    protected ALoggedBaseService(final T device, final WNLogger logger) {
        this.device = device;
        this.logger = logger;
    }

    /** @return the decorated service */
    protected final T device() {
        return device;
    }

    /** @return the logger the calls are logged to */
    protected final WNLogger logger() {
        return logger;
    }

    /**
     * Logs a failed call.
     *
     * @return the exception to throw, unchanged
     */
    protected final JposException handleException(final String me, final JposException je) {
        // Logged at FINE with the exception attached, so its stack trace reaches the handler too.
        // Returning the same instance lets callers write throw handleException(...) while keeping
        // the error code, the extended code and the original stack.
        logger.debug(me + " throws JposException, errorCode=" + je.getErrorCode() + ", errorCodeExtended=" + je.getErrorCodeExtended()
                + ": " + je.getMessage(), je);
        return je;
    }

    /**
     * Logs a call that failed with something other than a JposException.
     *
     * @return a JposException with JPOS_E_FAILURE that wraps t, to throw
     */
    protected final JposException handleException(final String me, final Throwable t) {
        // Logged at SEVERE, so this line appears even when debug output is off, for example under
        // the default INFO level of java.util.logging.
        logger.error(me + " failed with unexpected " + t, t);
        // An Exception, such as a NullPointerException from the service, becomes the origin as it
        // is. An Error is not an Exception, so it is wrapped in a new Exception that carries it,
        // because the constructor takes an Exception as origin.
        return new JposException(JposConst.JPOS_E_FAILURE, me + " failed with unexpected " + t,
                (t instanceof Exception) ? (Exception) t : new Exception(t.toString(), t));
    }

    @Override
    public String getCheckHealthText() throws JposException {
        // me names the call in each log line of this method and in the message of a wrapped
        // failure. Getters use the bare property name.
        final String me = "getCheckHealthText";
        // The array is empty because any arguments already sit in me, so the line reads
        // "getCheckHealthText called" with no " with [...]" suffix.
        logger().debugCall(me, new Object[0]);
        try {
            // debugReturnValue logs the object and hands the same object back typed as Object,
            // hence the cast. A null text from the service is logged as "null" and returned as
            // null.
            return (String) logger().debugReturnValue(me, device().getCheckHealthText());
        } catch (final JposException je) {
            // Caught first so that a JposException from the service keeps its own codes. Placing
            // it after the Throwable clause would not compile, because that clause already covers
            // it.
            throw handleException(me, je);
        } catch (final Throwable t) {
            // Any other failure, whether a RuntimeException or an Error, is turned into
            // JPOS_E_FAILURE, so failures of the service reach callers as JposException.
            throw handleException(me, t);
        }
    }

    @Override
    public boolean getClaimed() throws JposException {
        final String me = "getClaimed";
        logger().debugCall(me, new Object[0]);
        try {
            // The boolean is boxed to Boolean on its way into debugReturnValue and unboxed by the
            // cast. It cannot be null, since it comes from a primitive.
            return (Boolean) logger().debugReturnValue(me, device().getClaimed());
        } catch (final JposException je) {
            throw handleException(me, je);
        } catch (final Throwable t) {
            throw handleException(me, t);
        }
    }

    @Override
    public boolean getDeviceEnabled() throws JposException {
        final String me = "getDeviceEnabled";
        logger().debugCall(me, new Object[0]);
        try {
            return (Boolean) logger().debugReturnValue(me, device().getDeviceEnabled());
        } catch (final JposException je) {
            throw handleException(me, je);
        } catch (final Throwable t) {
            throw handleException(me, t);
        }
    }

    @Override
    public void setDeviceEnabled(final boolean deviceEnabled) throws JposException {
        // The new value is part of me, so the call line reads, for example,
        // "setDeviceEnabled(deviceEnabled=true) called".
        final String me = "setDeviceEnabled(deviceEnabled=" + deviceEnabled + ")";
        logger().debugCall(me, new Object[0]);
        try {
            device().setDeviceEnabled(deviceEnabled);
            // Logged only after the service returns normally. When the service throws, the
            // handleException line takes the place of this one.
            logger().debugReturn(me);
        } catch (final JposException je) {
            throw handleException(me, je);
        } catch (final Throwable t) {
            throw handleException(me, t);
        }
    }

    @Override
    public String getDeviceServiceDescription() throws JposException {
        final String me = "getDeviceServiceDescription";
        logger().debugCall(me, new Object[0]);
        try {
            return (String) logger().debugReturnValue(me, device().getDeviceServiceDescription());
        } catch (final JposException je) {
            throw handleException(me, je);
        } catch (final Throwable t) {
            throw handleException(me, t);
        }
    }

    @Override
    public int getDeviceServiceVersion() throws JposException {
        final String me = "getDeviceServiceVersion";
        logger().debugCall(me, new Object[0]);
        try {
            // The int comes back as an Integer from debugReturnValue. A service version of 1013000
            // is logged as "getDeviceServiceVersion returns 1013000".
            return (Integer) logger().debugReturnValue(me, device().getDeviceServiceVersion());
        } catch (final JposException je) {
            throw handleException(me, je);
        } catch (final Throwable t) {
            throw handleException(me, t);
        }
    }

    @Override
    public boolean getFreezeEvents() throws JposException {
        final String me = "getFreezeEvents";
        logger().debugCall(me, new Object[0]);
        try {
            return (Boolean) logger().debugReturnValue(me, device().getFreezeEvents());
        } catch (final JposException je) {
            throw handleException(me, je);
        } catch (final Throwable t) {
            throw handleException(me, t);
        }
    }

    @Override
    public void setFreezeEvents(final boolean freezeEvents) throws JposException {
        final String me = "setFreezeEvents(freezeEvents=" + freezeEvents + ")";
        logger().debugCall(me, new Object[0]);
        try {
            // Forwarded unchanged, because the decorator keeps no frozen-event state of its own.
            device().setFreezeEvents(freezeEvents);
            logger().debugReturn(me);
        } catch (final JposException je) {
            throw handleException(me, je);
        } catch (final Throwable t) {
            throw handleException(me, t);
        }
    }

    @Override
    public String getPhysicalDeviceDescription() throws JposException {
        final String me = "getPhysicalDeviceDescription";
        logger().debugCall(me, new Object[0]);
        try {
            return (String) logger().debugReturnValue(me, device().getPhysicalDeviceDescription());
        } catch (final JposException je) {
            throw handleException(me, je);
        } catch (final Throwable t) {
            throw handleException(me, t);
        }
    }

    @Override
    public String getPhysicalDeviceName() throws JposException {
        final String me = "getPhysicalDeviceName";
        logger().debugCall(me, new Object[0]);
        try {
            return (String) logger().debugReturnValue(me, device().getPhysicalDeviceName());
        } catch (final JposException je) {
            throw handleException(me, je);
        } catch (final Throwable t) {
            throw handleException(me, t);
        }
    }

    @Override
    public int getState() throws JposException {
        final String me = "getState";
        logger().debugCall(me, new Object[0]);
        try {
            // The state is logged as a plain int, not as the name of a JposConst constant.
            return (Integer) logger().debugReturnValue(me, device().getState());
        } catch (final JposException je) {
            throw handleException(me, je);
        } catch (final Throwable t) {
            throw handleException(me, t);
        }
    }

    @Override
    public void claim(final int timeout) throws JposException {
        // The timeout goes into me, so a failed claim shows the waited time next to the error
        // code, as in "claim(timeout=1000) throws JposException, errorCode=...".
        final String me = "claim(timeout=" + timeout + ")";
        logger().debugCall(me, new Object[0]);
        try {
            device().claim(timeout);
            logger().debugReturn(me);
        } catch (final JposException je) {
            throw handleException(me, je);
        } catch (final Throwable t) {
            throw handleException(me, t);
        }
    }

    @Override
    public void close() throws JposException {
        // Labels of methods end in parentheses and getter labels do not. Both forms appear in the
        // log exactly as written here.
        final String me = "close()";
        logger().debugCall(me, new Object[0]);
        try {
            device().close();
            logger().debugReturn(me);
        } catch (final JposException je) {
            throw handleException(me, je);
        } catch (final Throwable t) {
            throw handleException(me, t);
        }
    }

    @Override
    public void checkHealth(final int level) throws JposException {
        final String me = "checkHealth(level=" + level + ")";
        logger().debugCall(me, new Object[0]);
        try {
            device().checkHealth(level);
            logger().debugReturn(me);
        } catch (final JposException je) {
            throw handleException(me, je);
        } catch (final Throwable t) {
            throw handleException(me, t);
        }
    }

    @Override
    public void directIO(final int command, final int[] data, final Object object) throws JposException {
        // Arrays.toString prints a null array as "null", and object goes through string
        // concatenation. The label is built before the call, so it shows data as passed in, not
        // what the service writes back into it.
        final String me = "directIO(command=" + command + ", data=" + Arrays.toString(data) + ", object=" + object + ")";
        logger().debugCall(me, new Object[0]);
        try {
            device().directIO(command, data, object);
            logger().debugReturn(me);
        } catch (final JposException je) {
            throw handleException(me, je);
        } catch (final Throwable t) {
            throw handleException(me, t);
        }
    }

    @Override
    public void open(final String logicalName, final EventCallbacks cb) throws JposException {
        // cb is printed through its toString, so the log shows which callbacks object the service
        // was opened with.
        final String me = "open(logicalName=" + logicalName + ", cb=" + cb + ")";
        logger().debugCall(me, new Object[0]);
        try {
            device().open(logicalName, cb);
            logger().debugReturn(me);
        } catch (final JposException je) {
            throw handleException(me, je);
        } catch (final Throwable t) {
            throw handleException(me, t);
        }
    }

    @Override
    public void release() throws JposException {
        final String me = "release()";
        logger().debugCall(me, new Object[0]);
        try {
            device().release();
            logger().debugReturn(me);
        } catch (final JposException je) {
            throw handleException(me, je);
        } catch (final Throwable t) {
            throw handleException(me, t);
        }
    }

    @Override
    public void deleteInstance() throws JposException {
        final String me = "deleteInstance()";
        logger().debugCall(me, new Object[0]);
        try {
            // Forwarded like the rest. The decorator clears nothing, as it holds only its two
            // final fields.
            device().deleteInstance();
            logger().debugReturn(me);
        } catch (final JposException je) {
            throw handleException(me, je);
        } catch (final Throwable t) {
            throw handleException(me, t);
        }
    }

    @Override
    public int getCapPowerReporting() throws JposException {
        final String me = "getCapPowerReporting";
        logger().debugCall(me, new Object[0]);
        try {
            // The capability is logged as its int value, so a PR_ constant of JposConst appears as
            // a number.
            return (Integer) logger().debugReturnValue(me, device().getCapPowerReporting());
        } catch (final JposException je) {
            throw handleException(me, je);
        } catch (final Throwable t) {
            throw handleException(me, t);
        }
    }

    @Override
    public int getPowerNotify() throws JposException {
        final String me = "getPowerNotify";
        logger().debugCall(me, new Object[0]);
        try {
            return (Integer) logger().debugReturnValue(me, device().getPowerNotify());
        } catch (final JposException je) {
            throw handleException(me, je);
        } catch (final Throwable t) {
            throw handleException(me, t);
        }
    }

    @Override
    public void setPowerNotify(final int powerNotify) throws JposException {
        // The requested mode goes into me, so a rejection by the service is logged next to that
        // value and the error code.
        final String me = "setPowerNotify(powerNotify=" + powerNotify + ")";
        logger().debugCall(me, new Object[0]);
        try {
            device().setPowerNotify(powerNotify);
            logger().debugReturn(me);
        } catch (final JposException je) {
            throw handleException(me, je);
        } catch (final Throwable t) {
            throw handleException(me, t);
        }
    }

    @Override
    public int getPowerState() throws JposException {
        final String me = "getPowerState";
        logger().debugCall(me, new Object[0]);
        try {
            return (Integer) logger().debugReturnValue(me, device().getPowerState());
        } catch (final JposException je) {
            throw handleException(me, je);
        } catch (final Throwable t) {
            throw handleException(me, t);
        }
    }

    @Override
    public boolean getCapStatisticsReporting() throws JposException {
        final String me = "getCapStatisticsReporting";
        logger().debugCall(me, new Object[0]);
        try {
            return (Boolean) logger().debugReturnValue(me, device().getCapStatisticsReporting());
        } catch (final JposException je) {
            throw handleException(me, je);
        } catch (final Throwable t) {
            throw handleException(me, t);
        }
    }

    @Override
    public boolean getCapUpdateStatistics() throws JposException {
        final String me = "getCapUpdateStatistics";
        logger().debugCall(me, new Object[0]);
        try {
            return (Boolean) logger().debugReturnValue(me, device().getCapUpdateStatistics());
        } catch (final JposException je) {
            throw handleException(me, je);
        } catch (final Throwable t) {
            throw handleException(me, t);
        }
    }

    @Override
    public void resetStatistics(final String statisticsBuffer) throws JposException {
        // A null statisticsBuffer appears in the label as "null" through concatenation and is
        // still forwarded.
        final String me = "resetStatistics(statisticsBuffer=" + statisticsBuffer + ")";
        logger().debugCall(me, new Object[0]);
        try {
            device().resetStatistics(statisticsBuffer);
            logger().debugReturn(me);
        } catch (final JposException je) {
            throw handleException(me, je);
        } catch (final Throwable t) {
            throw handleException(me, t);
        }
    }

    @Override
    public void retrieveStatistics(final String[] statisticsBuffer) throws JposException {
        // Logged before the call, so the label shows the request the caller put in
        // statisticsBuffer, not the statistics the service returns in it. The return line does not
        // show them either.
        final String me = "retrieveStatistics(statisticsBuffer=" + Arrays.toString(statisticsBuffer) + ")";
        logger().debugCall(me, new Object[0]);
        try {
            device().retrieveStatistics(statisticsBuffer);
            logger().debugReturn(me);
        } catch (final JposException je) {
            throw handleException(me, je);
        } catch (final Throwable t) {
            throw handleException(me, t);
        }
    }

    @Override
    public void updateStatistics(final String statisticsBuffer) throws JposException {
        final String me = "updateStatistics(statisticsBuffer=" + statisticsBuffer + ")";
        logger().debugCall(me, new Object[0]);
        try {
            device().updateStatistics(statisticsBuffer);
            logger().debugReturn(me);
        } catch (final JposException je) {
            throw handleException(me, je);
        } catch (final Throwable t) {
            throw handleException(me, t);
        }
    }

    @Override
    public boolean getCapCompareFirmwareVersion() throws JposException {
        final String me = "getCapCompareFirmwareVersion";
        logger().debugCall(me, new Object[0]);
        try {
            return (Boolean) logger().debugReturnValue(me, device().getCapCompareFirmwareVersion());
        } catch (final JposException je) {
            throw handleException(me, je);
        } catch (final Throwable t) {
            throw handleException(me, t);
        }
    }

    @Override
    public boolean getCapUpdateFirmware() throws JposException {
        final String me = "getCapUpdateFirmware";
        logger().debugCall(me, new Object[0]);
        try {
            return (Boolean) logger().debugReturnValue(me, device().getCapUpdateFirmware());
        } catch (final JposException je) {
            throw handleException(me, je);
        } catch (final Throwable t) {
            throw handleException(me, t);
        }
    }

    @Override
    public void compareFirmwareVersion(final String firmwareFileName, final int[] result) throws JposException {
        // result is filled by the service, but the label is built before the call. The log
        // therefore shows the array's earlier content and never the outcome of the comparison.
        final String me = "compareFirmwareVersion(firmwareFileName=" + firmwareFileName + ", result=" + Arrays.toString(result) + ")";
        logger().debugCall(me, new Object[0]);
        try {
            device().compareFirmwareVersion(firmwareFileName, result);
            logger().debugReturn(me);
        } catch (final JposException je) {
            throw handleException(me, je);
        } catch (final Throwable t) {
            throw handleException(me, t);
        }
    }

    @Override
    public void updateFirmware(final String firmwareFileName) throws JposException {
        final String me = "updateFirmware(firmwareFileName=" + firmwareFileName + ")";
        logger().debugCall(me, new Object[0]);
        try {
            // The file name is forwarded unchecked. The label names the file, so a failed update
            // can be matched to it in the log.
            device().updateFirmware(firmwareFileName);
            logger().debugReturn(me);
        } catch (final JposException je) {
            throw handleException(me, je);
        } catch (final Throwable t) {
            throw handleException(me, t);
        }
    }
}

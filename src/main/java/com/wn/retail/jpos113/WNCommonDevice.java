package com.wn.retail.jpos113;

import com.wn.log.WNLogger;
import com.wn.retail.jpos.DirectIOCommandDescriptor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.JposEvent;
import jpos.events.StatusUpdateEvent;
import jpos.services.EventCallbacks;

/**
 * Base of the device services: it implements the members common to every UnifiedPOS 1.13 service
 * and the input model by the UnifiedPOS rules (open, claim, enable, event queueing and delivery,
 * power reporting, checkHealth, directIO, statistics and firmware). The device category
 * implementation hands in its device specific parts through {@link #getCommon()},
 * {@link #getInputDevice()}, {@link #getOutputDevice()}, {@link #getFirmware()} and
 * {@link #getStatistics()}, and its data through {@link #addDataEventToQueue(int, Object)},
 * {@link #addErrorEventToQueueAndWaitForErrorResponse(int, int, int, Object)} and
 * {@link #addStatusUpdateEventToQueue(int)}.
 * <p>
 * Events are fired through the EventCallbacks of open from one event thread per open instance.
 */
public abstract class WNCommonDevice implements IBaseService {

    /**
     * The device specific part that every device category has.
     */
    public interface ICommon {

        int getCapPowerReporting();

        void setDeviceEnabledTrue(boolean powerNotifyEnabled) throws JposException;

        void setDeviceEnabledFalse() throws JposException;

        String getPhysicalDeviceDescription() throws JposException;

        String getPhysicalDeviceName() throws JposException;

        void open(String logicalName, OSServiceConfiguration deviceConfiguration) throws JposException;

        void close() throws JposException;

        void claim(int timeout) throws JposException;

        void release() throws JposException;

        String checkHealthInternal() throws JposException;

        String checkHealthExternal() throws JposException;

        String checkHealthInteractive() throws JposException;

        /**
         * @return the directIO commands offered, answered on directIO command 999; null when none
         */
        List<DirectIOCommandDescriptor> directIO999();

        void directIO(int command, int[] data, Object obj) throws JposException;

        void preEventDelivery(DirectIOEvent e, Object additionalData);

        void postEventDelivery(DirectIOEvent e, Object additionalData);

        void preEventDelivery(StatusUpdateEvent e, Object additionalData);

        void postEventDelivery(StatusUpdateEvent e, Object additionalData);
    }

    /**
     * The device specific part of an input device.
     */
    public interface IInputDevice {

        /**
         * Called on every change of DataEventEnabled, the automatic one before a DataEvent is
         * delivered included.
         */
        void setDataEventEnabled(boolean dataEventEnabled) throws JposException;

        /** Discards the input that the device still buffers. */
        void clearInput() throws JposException;

        /** Resets the properties that the last DataEvent set. */
        void clearInputProperties() throws JposException;

        /** Called just before the DataEvent that carries additionalData is fired. */
        void preEventDelivery(DataEvent e, Object additionalData);

        void postEventDelivery(DataEvent e, Object additionalData);

        void preEventDelivery(ErrorEvent e, Object additionalData);

        void postEventDelivery(ErrorEvent e, Object additionalData);

        /** @return true while the device is busy; State is then JPOS_S_BUSY */
        boolean isBusy();
    }

    /**
     * The device specific part of an output device.
     */
    public interface IOutputDevice {
    }

    /**
     * The firmware members of a device.
     */
    public interface IFirmware {

        boolean getCapCompareFirmwareVersion() throws JposException;

        boolean getCapUpdateFirmware() throws JposException;

        void compareFirmwareVersion(String firmwareFileName, int[] result) throws JposException;

        void updateFirmware(String firmwareFileName) throws JposException;
    }

    /**
     * The statistics members of a device.
     */
    public interface IStatistics {

        boolean getCapStatisticsReporting() throws JposException;

        boolean getCapUpdateStatistics() throws JposException;

        void resetStatistics(String statisticsBuffer) throws JposException;

        void retrieveStatistics(String[] statisticsBuffer) throws JposException;

        void updateStatistics(String statisticsBuffer) throws JposException;
    }

    /**
     * Output part of a device that has no output.
     */
    public static class NonFunctionalOutputDevice implements IOutputDevice {
    }

    /**
     * Firmware part of a device without firmware support: no capability, every call refused.
     */
    public static class NonFunctionalFirmwareDevice implements IFirmware {

        @Override
        public boolean getCapCompareFirmwareVersion() {
            return false;
        }

        @Override
        public boolean getCapUpdateFirmware() {
            return false;
        }

        @Override
        public void compareFirmwareVersion(final String firmwareFileName, final int[] result) throws JposException {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "compareFirmwareVersion is not supported");
        }

        @Override
        public void updateFirmware(final String firmwareFileName) throws JposException {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "updateFirmware is not supported");
        }
    }

    /**
     * Statistics part of a device without statistics: no capability, every call refused.
     */
    public static class NonFunctionalStatisticsDevice implements IStatistics {

        @Override
        public boolean getCapStatisticsReporting() {
            return false;
        }

        @Override
        public boolean getCapUpdateStatistics() {
            return false;
        }

        @Override
        public void resetStatistics(final String statisticsBuffer) throws JposException {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "resetStatistics is not supported");
        }

        @Override
        public void retrieveStatistics(final String[] statisticsBuffer) throws JposException {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "retrieveStatistics is not supported");
        }

        @Override
        public void updateStatistics(final String statisticsBuffer) throws JposException {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "updateStatistics is not supported");
        }
    }

    /**
     * Helpers of the service instance factories.
     */
    public static final class Util {

        /** Name of the jpos.xml property that names the device adapter class. */
        public static final String DEVICE_ADAPTER_CLASS_PROP_NAME = "deviceAdapterClass";

        private Util() {
        }

        /**
         * Builds the device adapter that the entry's property deviceAdapterClass names.
         *
         * @param iface the type the adapter must implement
         * @param entry the jpos.xml entry of the logical device
         * @param args the constructor arguments
         * @return the new adapter
         * @throws JposException JPOS_E_NOSERVICE when the property is missing, or the class cannot be
         *            loaded, does not implement iface or cannot be constructed with args
         */
        public static Object instantiateDeviceAdapter(final Class<?> iface, final JposEntry entry, final Object[] args) throws JposException {
            final Object className = entry.getPropertyValue(DEVICE_ADAPTER_CLASS_PROP_NAME);
            if (className == null) {
                throw new JposException(JposConst.JPOS_E_NOSERVICE, "property " + DEVICE_ADAPTER_CLASS_PROP_NAME + " missing in configuration");
            }
            try {
                final Class<?> adapterClass = Class.forName(className.toString().trim());
                if (!iface.isAssignableFrom(adapterClass)) {
                    throw new JposException(JposConst.JPOS_E_NOSERVICE, className + " does not implement " + iface.getName());
                }
                for (final Constructor<?> constructor : adapterClass.getConstructors()) {
                    final Class<?>[] types = constructor.getParameterTypes();
                    boolean matches = types.length == args.length;
                    for (int i = 0; matches && i < types.length; i++) {
                        matches = args[i] == null ? !types[i].isPrimitive() : types[i].isInstance(args[i]);
                    }
                    if (matches) {
                        return constructor.newInstance(args);
                    }
                }
                throw new JposException(JposConst.JPOS_E_NOSERVICE, className + " has no public constructor for " + args.length + " arguments");
            } catch (final JposException je) {
                throw je;
            } catch (final Exception e) {
                throw new JposException(JposConst.JPOS_E_NOSERVICE, "instantiating device adapter " + className + " failed: " + e, e);
            }
        }
    }

    /**
     * A DataEvent or ErrorEvent of the input queue, or a StatusUpdateEvent, with the additional data
     * handed to the pre and post delivery hooks. An ErrorEvent keeps the answer of the application.
     */
    private static final class QueuedEvent {

        private final JposEvent event;
        private final Object additionalData;
        private boolean answered = false;
        private int errorResponse = JposConst.JPOS_ER_CLEAR;

        private QueuedEvent(final JposEvent event, final Object additionalData) {
            this.event = event;
            this.additionalData = additionalData;
        }
    }

    private static final Pattern SERVICE_INTERFACE_VERSION = Pattern.compile("Service1(\\d+)$");

    private final WNLogger logger;

    /** Guards the queues and the properties below; never held while the device or the application is called. */
    private final Object lock = new Object();

    private final LinkedList<QueuedEvent> inputQueue = new LinkedList<QueuedEvent>();

    private final LinkedList<QueuedEvent> statusQueue = new LinkedList<QueuedEvent>();

    private EventCallbacks callbacks = null;

    private Thread eventThread = null;

    private boolean open = false;
    private volatile boolean claimed = false;
    private volatile boolean deviceEnabled = false;
    private boolean freezeEvents = false;
    private boolean dataEventEnabled = false;
    private boolean autoDisable = false;
    private boolean autoDisablePending = false;
    private int pendingErrors = 0;
    private int powerNotify = JposConst.JPOS_PN_DISABLED;
    private int powerState = JposConst.JPOS_PS_UNKNOWN;
    /** True from the start of enabling the device until it is disabled: power is reported meanwhile. */
    private boolean powerMonitored = false;
    private String checkHealthText = "";

    protected WNCommonDevice(final WNLogger logger) {
        this.logger = logger;
    }

    protected abstract ICommon getCommon();

    protected abstract IOutputDevice getOutputDevice();

    protected abstract IInputDevice getInputDevice();

    protected abstract IFirmware getFirmware();

    protected abstract IStatistics getStatistics();

    /**
     * @return the class whose service interfaces give DeviceServiceVersion and whose revision is
     *         part of DeviceServiceDescription
     */
    protected abstract Class<?> getClassForDeviceServiceVersionDetermination();

    protected final WNLogger getLogger() {
        return logger;
    }

    /**
     * @throws JposException JPOS_E_CLOSED when the service is not open
     */
    protected final void checkIsOpen() throws JposException {
        if (!isOpen()) {
            throw new JposException(JposConst.JPOS_E_CLOSED, "service is not open");
        }
    }

    private boolean isOpen() {
        synchronized (lock) {
            return open;
        }
    }

    private void checkIsClaimed() throws JposException {
        checkIsOpen();
        if (!claimed) {
            throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "device is not claimed");
        }
    }

    private void checkIsEnabled() throws JposException {
        checkIsClaimed();
        if (!deviceEnabled) {
            throw new JposException(JposConst.JPOS_E_DISABLED, "device is not enabled");
        }
    }

    // ### events ############################################################

    /**
     * Queues a DataEvent. It is delivered while DataEventEnabled is true and FreezeEvents false.
     * With AutoDisable the device is disabled by the event thread, never by the caller's thread.
     *
     * @param status the status of the DataEvent
     * @param additionalData handed to the pre and post delivery hooks of the input device
     */
    protected final void addDataEventToQueue(final int status, final Object additionalData) throws JposException {
        synchronized (lock) {
            if (!open) {
                throw new JposException(JposConst.JPOS_E_CLOSED, "service is not open, data discarded");
            }
            inputQueue.addLast(new QueuedEvent(new DataEvent(callbacks.getEventSource(), status), additionalData));
            if (autoDisable && deviceEnabled) {
                autoDisablePending = true;
            }
            lock.notifyAll();
        }
    }

    /**
     * Queues an input ErrorEvent, delivered by the rules of DataEvents (one with locus
     * JPOS_EL_INPUT_DATA ahead of the queued DataEvents), and waits until the application answered
     * it. State is JPOS_S_ERROR meanwhile.
     *
     * @return the ErrorResponse that the application set; JPOS_ER_CLEAR when the service was closed
     *         or the input cleared before
     */
    protected final int addErrorEventToQueueAndWaitForErrorResponse(final int locus, final int code, final int codeExt, final Object additionalData)
            throws JposException {
        final QueuedEvent queued;
        synchronized (lock) {
            if (!open) {
                throw new JposException(JposConst.JPOS_E_CLOSED, "service is not open, error discarded");
            }
            final int defaultResponse = (locus == JposConst.JPOS_EL_INPUT_DATA) ? JposConst.JPOS_ER_CONTINUEINPUT : JposConst.JPOS_ER_CLEAR;
            queued = new QueuedEvent(new ErrorEvent(callbacks.getEventSource(), code, codeExt, locus, defaultResponse), additionalData);
            if (locus == JposConst.JPOS_EL_INPUT_DATA) {
                inputQueue.addFirst(queued);
            } else {
                inputQueue.addLast(queued);
            }
            pendingErrors++;
            lock.notifyAll();
            while (!queued.answered) {
                try {
                    lock.wait();
                } catch (final InterruptedException e) {
                    Thread.currentThread().interrupt();
                    answer(queued, JposConst.JPOS_ER_CLEAR);
                }
            }
        }
        logger.debug("ErrorEvent(locus=%d, code=%d, codeExt=%d) answered with ErrorResponse %d", locus, code, codeExt, queued.errorResponse);
        return queued.errorResponse;
    }

    /**
     * Queues a StatusUpdateEvent, delivered while FreezeEvents is false. A power status is delivered
     * only while PowerNotify is enabled and the device is enabled (from the start of its enabling),
     * and only when it differs from PowerState, which it then sets.
     */
    protected final void addStatusUpdateEventToQueue(final int status) throws JposException {
        synchronized (lock) {
            if (!open) {
                throw new JposException(JposConst.JPOS_E_CLOSED, "service is not open, status discarded");
            }
            if (status >= JposConst.JPOS_SUE_POWER_ONLINE && status <= JposConst.JPOS_SUE_POWER_OFF_OFFLINE) {
                if (powerNotify != JposConst.JPOS_PN_ENABLED || !powerMonitored) {
                    logger.debug("power status %d not reported: PowerNotify or device disabled", status);
                    return;
                }
                if (status == powerState) {
                    logger.debug("power status %d not reported: PowerState unchanged", status);
                    return;
                }
                powerState = status;
            }
            statusQueue.addLast(new QueuedEvent(new StatusUpdateEvent(callbacks.getEventSource(), status), null));
            lock.notifyAll();
        }
    }

    /** Answers a queued or delivered ErrorEvent; called with lock held. */
    private void answer(final QueuedEvent queued, final int errorResponse) {
        if (!queued.answered) {
            queued.answered = true;
            queued.errorResponse = errorResponse;
            pendingErrors--;
            lock.notifyAll();
        }
    }

    /** Discards the queued input events, answering queued ErrorEvents with CLEAR; called with lock held. */
    private void clearInputQueue() {
        for (final QueuedEvent queued : inputQueue) {
            if (queued.event instanceof ErrorEvent) {
                answer(queued, JposConst.JPOS_ER_CLEAR);
            }
        }
        inputQueue.clear();
    }

    /** The loop of the event thread: auto disable and event delivery, until the service is closed. */
    private void deliverEvents() {
        while (true) {
            final QueuedEvent next;
            final EventCallbacks cb;
            synchronized (lock) {
                QueuedEvent found = null;
                while (found == null && !autoDisablePending) {
                    if (eventThread != Thread.currentThread()) {
                        return;
                    }
                    if (!freezeEvents && !statusQueue.isEmpty()) {
                        found = statusQueue.removeFirst();
                    } else if (!freezeEvents && dataEventEnabled && !inputQueue.isEmpty()) {
                        found = inputQueue.removeFirst();
                    } else {
                        try {
                            lock.wait();
                        } catch (final InterruptedException e) {
                            return;
                        }
                    }
                }
                next = found;
                cb = callbacks;
                if (next == null) {
                    autoDisablePending = false;
                } else if (next.event instanceof DataEvent) {
                    dataEventEnabled = false;
                }
            }
            try {
                if (next == null) {
                    autoDisableDevice();
                } else {
                    deliver(next, cb);
                }
            } catch (final Throwable t) {
                logger.error("event delivery failed: " + t, t);
            }
        }
    }

    private void autoDisableDevice() {
        if (deviceEnabled) {
            try {
                logger.debug("AutoDisable: disabling device");
                setDeviceEnabled(false);
            } catch (final JposException je) {
                logger.warn("AutoDisable failed: " + je.getMessage(), je);
            }
        }
    }

    private void deliver(final QueuedEvent queued, final EventCallbacks cb) throws JposException {
        if (queued.event instanceof DataEvent) {
            final DataEvent e = (DataEvent) queued.event;
            try {
                getInputDevice().setDataEventEnabled(false);
            } catch (final JposException je) {
                logger.warn("DataEventEnabled=false at delivery failed (ignored): " + je.getMessage(), je);
            }
            getInputDevice().preEventDelivery(e, queued.additionalData);
            cb.fireDataEvent(e);
            getInputDevice().postEventDelivery(e, queued.additionalData);
        } else if (queued.event instanceof ErrorEvent) {
            final ErrorEvent e = (ErrorEvent) queued.event;
            try {
                getInputDevice().preEventDelivery(e, queued.additionalData);
                cb.fireErrorEvent(e);
                getInputDevice().postEventDelivery(e, queued.additionalData);
            } finally {
                synchronized (lock) {
                    answer(queued, e.getErrorResponse());
                    if (e.getErrorResponse() == JposConst.JPOS_ER_CLEAR) {
                        clearInputQueue();
                    }
                }
            }
        } else {
            final StatusUpdateEvent e = (StatusUpdateEvent) queued.event;
            getCommon().preEventDelivery(e, queued.additionalData);
            cb.fireStatusUpdateEvent(e);
            getCommon().postEventDelivery(e, queued.additionalData);
        }
    }

    // ### BaseService #######################################################

    @Override
    public void open(final String logicalName, final EventCallbacks cb) throws JposException {
        if (isOpen()) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "service is already open");
        }
        getCommon().open(logicalName, new OSServiceConfiguration(logicalName));
        synchronized (lock) {
            callbacks = cb;
            open = true;
            claimed = false;
            deviceEnabled = false;
            freezeEvents = false;
            dataEventEnabled = false;
            autoDisable = false;
            autoDisablePending = false;
            powerNotify = JposConst.JPOS_PN_DISABLED;
            powerState = JposConst.JPOS_PS_UNKNOWN;
            powerMonitored = false;
            checkHealthText = "";
            eventThread = new Thread(this::deliverEvents, "events of " + logicalName);
            eventThread.setDaemon(true);
            eventThread.start();
        }
    }

    /**
     * Disables and releases the device first; errors of these steps are logged only.
     */
    @Override
    public void close() throws JposException {
        checkIsOpen();
        try {
            if (claimed) {
                release();
            }
        } catch (final JposException je) {
            logger.warn("release at close failed (ignored): " + je.getMessage(), je);
        }
        try {
            getCommon().close();
        } finally {
            synchronized (lock) {
                open = false;
                claimed = false;
                deviceEnabled = false;
                eventThread = null;
                clearInputQueue();
                statusQueue.clear();
                lock.notifyAll();
            }
        }
    }

    @Override
    public void claim(final int timeout) throws JposException {
        checkIsOpen();
        if (claimed) {
            return;
        }
        if (timeout < JposConst.JPOS_FOREVER) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "invalid timeout " + timeout);
        }
        getCommon().claim(timeout);
        claimed = true;
    }

    /**
     * Disables the device first when it is enabled.
     */
    @Override
    public void release() throws JposException {
        checkIsOpen();
        if (!claimed) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "device is not claimed");
        }
        if (deviceEnabled) {
            setDeviceEnabled(false);
        }
        getCommon().release();
        claimed = false;
    }

    @Override
    public boolean getClaimed() throws JposException {
        checkIsOpen();
        return claimed;
    }

    @Override
    public boolean getDeviceEnabled() throws JposException {
        checkIsOpen();
        return deviceEnabled;
    }

    @Override
    public void setDeviceEnabled(final boolean enabled) throws JposException {
        checkIsClaimed();
        if (enabled == deviceEnabled) {
            return;
        }
        if (enabled) {
            final boolean notify;
            synchronized (lock) {
                powerState = JposConst.JPOS_PS_UNKNOWN;
                powerMonitored = true;
                notify = powerNotify == JposConst.JPOS_PN_ENABLED;
            }
            try {
                getCommon().setDeviceEnabledTrue(notify);
            } catch (final JposException je) {
                stopPowerMonitoring();
                throw je;
            }
            deviceEnabled = true;
        } else {
            stopPowerMonitoring();
            getCommon().setDeviceEnabledFalse();
            deviceEnabled = false;
        }
    }

    private void stopPowerMonitoring() {
        synchronized (lock) {
            powerMonitored = false;
            powerState = JposConst.JPOS_PS_UNKNOWN;
        }
    }

    @Override
    public boolean getFreezeEvents() throws JposException {
        checkIsOpen();
        synchronized (lock) {
            return freezeEvents;
        }
    }

    @Override
    public void setFreezeEvents(final boolean freeze) throws JposException {
        checkIsOpen();
        synchronized (lock) {
            freezeEvents = freeze;
            lock.notifyAll();
        }
    }

    @Override
    public int getState() throws JposException {
        synchronized (lock) {
            if (!open) {
                return JposConst.JPOS_S_CLOSED;
            }
            if (pendingErrors > 0) {
                return JposConst.JPOS_S_ERROR;
            }
        }
        return getInputDevice().isBusy() ? JposConst.JPOS_S_BUSY : JposConst.JPOS_S_IDLE;
    }

    /**
     * @return 1.13 with the minor version taken from the highest ...Service1NN interface that the
     *         class of {@link #getClassForDeviceServiceVersionDetermination()} implements
     */
    @Override
    public int getDeviceServiceVersion() throws JposException {
        int minor = 0;
        for (Class<?> c = getClassForDeviceServiceVersionDetermination(); c != null; c = c.getSuperclass()) {
            for (final Class<?> i : c.getInterfaces()) {
                final Matcher m = SERVICE_INTERFACE_VERSION.matcher(i.getName());
                if (m.find()) {
                    minor = Math.max(minor, Integer.parseInt(m.group(1)));
                }
            }
        }
        return 1000000 + minor * 1000;
    }

    /**
     * @return the name of the class of {@link #getClassForDeviceServiceVersionDetermination()} and
     *         its SVN_REVISION, where it has one
     */
    @Override
    public String getDeviceServiceDescription() throws JposException {
        final Class<?> c = getClassForDeviceServiceVersionDetermination();
        String revision = "";
        try {
            final Field field = c.getField("SVN_REVISION");
            revision = ", " + field.get(null);
        } catch (final Exception e) {
            // no revision to report
        }
        return "JavaPOS " + c.getSimpleName() + " device service" + revision;
    }

    @Override
    public String getPhysicalDeviceDescription() throws JposException {
        checkIsOpen();
        return getCommon().getPhysicalDeviceDescription();
    }

    @Override
    public String getPhysicalDeviceName() throws JposException {
        checkIsOpen();
        return getCommon().getPhysicalDeviceName();
    }

    @Override
    public String getCheckHealthText() throws JposException {
        checkIsOpen();
        return checkHealthText;
    }

    /**
     * Runs the device's check of the given level; CheckHealthText keeps its result or its failure.
     */
    @Override
    public void checkHealth(final int level) throws JposException {
        checkIsEnabled();
        try {
            switch (level) {
                case JposConst.JPOS_CH_INTERNAL:
                    checkHealthText = getCommon().checkHealthInternal();
                    break;
                case JposConst.JPOS_CH_EXTERNAL:
                    checkHealthText = getCommon().checkHealthExternal();
                    break;
                case JposConst.JPOS_CH_INTERACTIVE:
                    checkHealthText = getCommon().checkHealthInteractive();
                    break;
                default:
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "invalid level " + level);
            }
        } catch (final JposException je) {
            checkHealthText = "check health failed: " + je.getMessage();
            throw je;
        }
    }

    /**
     * Command 999 answers the commands of {@link ICommon#directIO999()}: their number in data[0],
     * and the descriptors added to object when that is a List.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void directIO(final int command, final int[] data, final Object object) throws JposException {
        checkIsOpen();
        if (command != 999) {
            getCommon().directIO(command, data, object);
            return;
        }
        final List<DirectIOCommandDescriptor> commands = getCommon().directIO999();
        if (commands == null) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "no directIO commands supported");
        }
        if (data != null && data.length > 0) {
            data[0] = commands.size();
        }
        if (object instanceof List) {
            ((List<Object>) object).addAll(commands);
        }
    }

    // ### power #############################################################

    @Override
    public int getCapPowerReporting() throws JposException {
        checkIsOpen();
        return getCommon().getCapPowerReporting();
    }

    @Override
    public int getPowerNotify() throws JposException {
        checkIsOpen();
        synchronized (lock) {
            return powerNotify;
        }
    }

    /**
     * Settable only while the device is disabled, and enabled only when power reporting is possible.
     */
    @Override
    public void setPowerNotify(final int notify) throws JposException {
        checkIsOpen();
        if (deviceEnabled) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "PowerNotify cannot be changed while the device is enabled");
        }
        if (notify != JposConst.JPOS_PN_DISABLED && notify != JposConst.JPOS_PN_ENABLED) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "invalid PowerNotify " + notify);
        }
        if (notify == JposConst.JPOS_PN_ENABLED && getCommon().getCapPowerReporting() == JposConst.JPOS_PR_NONE) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "device has no power reporting");
        }
        synchronized (lock) {
            powerNotify = notify;
        }
    }

    @Override
    public int getPowerState() throws JposException {
        checkIsOpen();
        synchronized (lock) {
            return powerState;
        }
    }

    // ### input #############################################################

    public boolean getAutoDisable() throws JposException {
        checkIsOpen();
        synchronized (lock) {
            return autoDisable;
        }
    }

    public void setAutoDisable(final boolean disable) throws JposException {
        checkIsOpen();
        synchronized (lock) {
            autoDisable = disable;
        }
    }

    /**
     * @return the number of queued DataEvents
     */
    public int getDataCount() throws JposException {
        checkIsOpen();
        synchronized (lock) {
            int count = 0;
            for (final QueuedEvent queued : inputQueue) {
                if (queued.event instanceof DataEvent) {
                    count++;
                }
            }
            return count;
        }
    }

    public boolean getDataEventEnabled() throws JposException {
        checkIsOpen();
        synchronized (lock) {
            return dataEventEnabled;
        }
    }

    public void setDataEventEnabled(final boolean enabled) throws JposException {
        checkIsOpen();
        getInputDevice().setDataEventEnabled(enabled);
        synchronized (lock) {
            dataEventEnabled = enabled;
            lock.notifyAll();
        }
    }

    /**
     * Discards the queued DataEvents and ErrorEvents and the input the device still buffers.
     */
    public void clearInput() throws JposException {
        checkIsClaimed();
        synchronized (lock) {
            clearInputQueue();
        }
        getInputDevice().clearInput();
    }

    public void clearInputProperties() throws JposException {
        checkIsOpen();
        getInputDevice().clearInputProperties();
    }

    // ### statistics ########################################################

    @Override
    public boolean getCapStatisticsReporting() throws JposException {
        checkIsOpen();
        return getStatistics().getCapStatisticsReporting();
    }

    @Override
    public boolean getCapUpdateStatistics() throws JposException {
        checkIsOpen();
        return getStatistics().getCapUpdateStatistics();
    }

    @Override
    public void resetStatistics(final String statisticsBuffer) throws JposException {
        checkIsEnabled();
        getStatistics().resetStatistics(statisticsBuffer);
    }

    @Override
    public void retrieveStatistics(final String[] statisticsBuffer) throws JposException {
        checkIsEnabled();
        getStatistics().retrieveStatistics(statisticsBuffer);
    }

    @Override
    public void updateStatistics(final String statisticsBuffer) throws JposException {
        checkIsEnabled();
        getStatistics().updateStatistics(statisticsBuffer);
    }

    // ### firmware ##########################################################

    @Override
    public boolean getCapCompareFirmwareVersion() throws JposException {
        checkIsOpen();
        return getFirmware().getCapCompareFirmwareVersion();
    }

    @Override
    public boolean getCapUpdateFirmware() throws JposException {
        checkIsOpen();
        return getFirmware().getCapUpdateFirmware();
    }

    @Override
    public void compareFirmwareVersion(final String firmwareFileName, final int[] result) throws JposException {
        checkIsEnabled();
        getFirmware().compareFirmwareVersion(firmwareFileName, result);
    }

    @Override
    public void updateFirmware(final String firmwareFileName) throws JposException {
        checkIsEnabled();
        getFirmware().updateFirmware(firmwareFileName);
    }
}

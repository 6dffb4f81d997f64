package com.wn.retail.jpos113.dcal;

import jpos.JposException;

/**
 * A device of the device communication layer: the port of one logical device, as returned by
 * {@link TraceRetailDevice#instanciateRetailDevice(String, String)}. It is open from then until
 * {@link #close()}; between {@link #claim(int)} and {@link #release()} it owns the port, and
 * between {@link #enable()} and {@link #disable()} it hands the input read from the port to its
 * listeners.
 */
public interface IRetailDevice {

    /**
     * Adds a listener; adding one that is already there does nothing.
     *
     * @param listener the listener, not null
     * @throws JposException JPOS_E_CLOSED after {@link #close()}, JPOS_E_ILLEGAL for null
     */
    void addEventListener(DCALEventListener listener) throws JposException;

    /**
     * Removes a listener; it gets no further calls, except one that is already under way.
     *
     * @param listener the listener
     */
    void removeEventListener(DCALEventListener listener);

    /**
     * Takes the port for this device and opens it, a terminal in raw mode without echo; the
     * listeners then get statusUpdateOccurred(2001). Claiming a claimed device does nothing.
     *
     * @param timeout how long to wait, in milliseconds, while another device of this JVM holds
     *                the port; -1 (JPOS_FOREVER) waits as long as it takes
     * @throws JposException JPOS_E_CLOSED after {@link #close()}, JPOS_E_TIMEOUT when the port
     *                       stayed taken for timeout ms, JPOS_E_NOHARDWARE when it cannot be opened
     */
    void claim(int timeout) throws JposException;

    /**
     * Disables the device, closes the port and gives it back. Releasing a device that is not
     * claimed does nothing. A failure to close the port is logged only.
     *
     * @throws JposException not thrown by the port implementation
     */
    void release() throws JposException;

    /**
     * Starts handing input to the listeners.
     *
     * @throws JposException JPOS_E_CLOSED after {@link #close()}, JPOS_E_NOTCLAIMED when not claimed
     */
    void enable() throws JposException;

    /**
     * Stops handing input to the listeners; input read while disabled is dropped. Disabling a
     * device that is not enabled does nothing.
     *
     * @throws JposException JPOS_E_CLOSED after {@link #close()}
     */
    void disable() throws JposException;

    /**
     * Releases the device and drops its listeners; closing a closed device does nothing.
     *
     * @throws JposException not thrown by the port implementation
     */
    void close() throws JposException;

    /**
     * Writes data[off..off+len) to the port. A failure is also reported to the listeners as
     * statusUpdateOccurred(2004) and then errorOccurred(JPOS_E_FAILURE, ...), and the port stays
     * offline until it is released and claimed again.
     *
     * @param data    the bytes
     * @param off     the index of the first byte to write
     * @param len     the number of bytes to write
     * @param timeout the time in milliseconds the write may take, after which it counts as
     *                failed; 0 or less for no limit
     * @return true when every byte was written, false when the write failed
     * @throws JposException JPOS_E_CLOSED after {@link #close()}, JPOS_E_NOTCLAIMED when not
     *                       claimed, JPOS_E_ILLEGAL when off and len do not fit data
     */
    boolean write(byte[] data, int off, int len, int timeout) throws JposException;

    /**
     * Describes the device.
     *
     * @param what 0 for the device with its port (e.g. "serial device at /dev/ttyS0"), 1 for the
     *             port name as configured
     * @return the description, an empty string for any other selector
     */
    String getDescription(int what);
}

package com.wn.retail.jpos113.dcal;

/**
 * Receives what a device of the device communication layer reports. All calls come from the
 * device's reader thread, one after the other, never from the thread that calls the device. A
 * listener may take its time and may call back into the device (e.g. write a response), but it
 * should not wait for something that only a later call of this listener could bring.
 */
public interface DCALEventListener {

    /**
     * Input read from the port while the device is enabled.
     *
     * @param data the bytes of one read; data.length equals len (one HID report for a HID device)
     * @param len  the number of bytes in data
     */
    void inputAvailable(byte[] data, int len);

    /**
     * A read or write on the port failed and the port was taken offline; a
     * {@link #statusUpdateOccurred(int)} with 2004 came just before this call.
     *
     * @param code     a jpos.JposConst JPOS_E_ error code
     * @param codeExt  the extended error code, 0 when there is none
     * @param text     what failed
     */
    void errorOccurred(int code, int codeExt, String text);

    /**
     * The power state of the device changed.
     *
     * @param status 2001 (JPOS_SUE_POWER_ONLINE) when the port was opened at claim; 2004
     *               (JPOS_SUE_POWER_OFF_OFFLINE) after a port failure; 2002 (JPOS_SUE_POWER_OFF)
     *               is taken as off as well
     */
    void statusUpdateOccurred(int status);
}

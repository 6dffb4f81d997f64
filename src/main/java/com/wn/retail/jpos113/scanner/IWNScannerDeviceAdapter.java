package com.wn.retail.jpos113.scanner;

import com.wn.logger.annotation.WithLogWrapper;
import com.wn.retail.jpos.DirectIOCommandDescriptor;
import com.wn.retail.jpos113.OSServiceConfiguration;

import java.util.List;

import jpos.JposException;

/**
 * Interface specifying the adapter functionality
 *
 */
@WithLogWrapper
public interface IWNScannerDeviceAdapter {

	/**
	 * The back reference allows to notify the corresponding WNScanner facade about events
	 *
	 * @param wnScanner the back reference to the {@link WNScanner} instance that uses this adapter
	 */
	public void setWNScannerBackReference(WNScanner.BackReference wnScanner);

	/**
	 * Returns JPos power reporting constant based on some general properties reported by driver code.
	 *
	 * @return one of JposConst.JPOS_PR_* constants
	 */
	int getCapPowerReporting();

	/**
	 * Returns device description from lower level driver
	 */
	public String physicalDeviceDescription();

	/**
	 * Returns device name from lower level driver
	 */
	public String physicalDeviceName();

	/**
	 * Opens the device with lower level driver.
	 *
	 * @param logicalDeviceName of device that is configured
	 * @param config
	 */
	public void open(String logicalDeviceName, OSServiceConfiguration config) throws JposException;

	/**
	 * close device, close all driver instances.
	 *
	 * @throws JposException
	 */
	public void close() throws JposException;

	/**
	 * claim the device
	 *
	 * @param timeout
	 * @throws JposException
	 */
	void claimDevice(int timeout) throws JposException;

	/**
	 * release the device
	 *
	 * @throws JposException
	 */
	void releaseDevice() throws JposException;

	/**
	 * setting that stopps the scanning when the first label is read.
	 *
	 * @param autoDisableScanning
	 */
	void setAutoDisableScanningOnLabelReception(boolean autoDisableScanning);

	/**
	 * enables the lower driver,
	 *
	 * @param powerNotifyEnabled
	 * @param scanningEnabled (means starts immediately enables the decodeEnabled button)
	 * @throws JposException
	 */
	void enableDevice(boolean powerNotifyEnabled, boolean scanningEnabled) throws JposException;

	/**
	 * disables/enables whether the Laser will be turned on automatically
	 */
	void setLaserEnabled(boolean laserEnabled) throws JposException;

	/**
	 * disable the device.
	 *
	 * @throws JposException
	 */
	void disableDevice() throws JposException;

	/**
	 * check the health of the device. The function returns a {@link String} with
	 * analytical information. Throws an {@link JposException} in case e.g. adapter
	 * is not in valid state.
	 *
	 * @return a {@link String} with analytical information
	 * @throws JposException
	 */
	String checkHealthInternal() throws JposException;

	/**
	 * check the health of the device. The function returns a {@link String} with
	 * analytical information. Throws an {@link JposException} of the JPos state.
	 *
	 * @return a {@link String} with analytical information
	 * @throws JposException
	 */
	String checkHealthExternal() throws JposException;

	/**
	 * check the health of the device. The function returns a {@link String} with analytical information. Throws an {@link JposException}
	 * of the JPos state.
	 *
	 * @return a {@link String} with analytical information
	 * @throws JposException
	 */
	String checkHealthInteractive() throws JposException;

	/**
	 * list of DirectIO command IDs supported by this scanner
	 *
	 * @return list of DirectIO command IDs
	 */
	List<DirectIOCommandDescriptor> directIO999();

	/**
	 * performs the direct IO functionality
	 *
	 * @param command
	 * @param data
	 * @param object
	 */
	void directIO(int command, int[] data, Object object) throws JposException;

	/**
	 * This method declares no checked exception, unlike most methods here. Implementations can
	 * only report failure through runtime exceptions.
	 */
	void clearBufferedInput();
}

package com.wn.retail.jpos113;

import jpos.JposException;
import jpos.loader.JposServiceInstance;
import jpos.services.BaseService;

/**
 * The members that every UnifiedPOS 1.13 device service offers, whatever its category: those of
 * {@link BaseService} and {@link JposServiceInstance}, power reporting (since 1.3), statistics
 * (since 1.8) and firmware (since 1.9). The category service interfaces, such as ScannerService113,
 * do not extend it: a device service implements both.
 */
public interface IBaseService extends BaseService, JposServiceInstance {

    int getCapPowerReporting() throws JposException;

    int getPowerNotify() throws JposException;

    void setPowerNotify(int powerNotify) throws JposException;

    int getPowerState() throws JposException;

    boolean getCapStatisticsReporting() throws JposException;

    boolean getCapUpdateStatistics() throws JposException;

    void resetStatistics(String statisticsBuffer) throws JposException;

    void retrieveStatistics(String[] statisticsBuffer) throws JposException;

    void updateStatistics(String statisticsBuffer) throws JposException;

    boolean getCapCompareFirmwareVersion() throws JposException;

    boolean getCapUpdateFirmware() throws JposException;

    void compareFirmwareVersion(String firmwareFileName, int[] result) throws JposException;

    void updateFirmware(String firmwareFileName) throws JposException;
}

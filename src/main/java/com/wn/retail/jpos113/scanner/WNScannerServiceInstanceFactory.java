/*
 * Builds the JavaPOS scanner service object that the JavaPOS loader opens for a logical name.
 * createInstance first passes the loader manager's entry registry to OSServiceConfiguration. It
 * then builds a device adapter from the JposEntry and wraps it in a WNScanner. Only when debug
 * logging is on at that moment does it also wrap the adapter and the scanner in logging
 * decorators. Failures in that build step are logged and rethrown as JposException with
 * JPOS_E_NOSERVICE, and LoggedWNScanner passes each scanner call it declares to the wrapped
 * WNScanner, logging the call, the result and any exception.
 */
package com.wn.retail.jpos113.scanner;

import com.wn.log.WNLogger;
import com.wn.log.WNLoggerFactory;
import com.wn.retail.jpos.JposConstString;
import com.wn.retail.jpos113.ALoggedBaseService;
import com.wn.retail.jpos113.OSServiceConfiguration;
import com.wn.retail.jpos113.WNCommonDevice;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;
import jpos.loader.JposServiceLoader;
import jpos.loader.JposServiceManager;
import jpos.services.ScannerService113;

/**
 * The factory has no fields, so each createInstance call builds a fresh adapter and scanner, and
 * two opens of the same logical name get separate instances.
 */
public final class WNScannerServiceInstanceFactory implements JposServiceInstanceFactory {
    
    @Override
    public final JposServiceInstance createInstance(final String logicalName, final JposEntry entry) throws JposException {
        
        // Every logger here takes the name from buildDSLoggerBaseName plus a class simple name, so
        // log output of several scanners with different logical names can be told apart.
        final WNLogger log = WNLoggerFactory.getLogger(buildDSLoggerBaseName(logicalName), WNScanner.class.getSimpleName());
        log.debug("trying to create Device Service instance of %s for logical open name '%s'", new Object[]{WNScanner.class.getName(), logicalName});
        
        JposServiceManager jposServiceManager = JposServiceLoader.getManager();
        // The registry is handed over through a static setter before the adapter is built, and
        // this happens again on each createInstance call.
        OSServiceConfiguration.setEntryRegistry(jposServiceManager.getEntryRegistry());
        
        final Object result;
        try {
            
            // WNCommonDevice.Util picks the adapter class from the JposEntry and creates it with
            // an empty argument array. If the result does not implement IWNScannerDeviceAdapter,
            // the cast fails inside the try and ends up as JPOS_E_NOSERVICE.
            IWNScannerDeviceAdapter deviceAdapter = (IWNScannerDeviceAdapter) WNCommonDevice.Util.instantiateDeviceAdapter(IWNScannerDeviceAdapter.class, entry, new Object[]{});
            // The debug level is checked once, at creation, so the choice of plain or logging
            // adapter lasts for the life of this service instance even if the level changes later.
            if (log.isDebugEnabled()) {
                final WNLogger adapterLogger = WNLoggerFactory.getLogger(buildDSLoggerBaseName(logicalName), IWNScannerDeviceAdapter.class.getSimpleName());
                deviceAdapter = IWNScannerDeviceAdapterFactory.createLoggingIWNScannerDeviceAdapter(deviceAdapter, adapterLogger);
            }
            
            WNScanner scanner = new WNScanner(deviceAdapter, log);
            // This makes the same one-time check for the service layer. The logging wrapper
            // delegates to scanner, which keeps whichever adapter was chosen above.
            if (log.isDebugEnabled()) {
                result = new LoggedWNScanner(scanner, log);
            } else {
                result = scanner;
            }
            
        } catch (final Throwable t) {
            // Any Throwable, Errors included, ends up as a JposException with code JPOS_E_NOSERVICE. The loader
            // therefore only ever sees JposException from this method.
            log.error("exception caught during Device Service instance creation: " + t.getMessage(), t);
            final String msg = "create service instance with logicalName '" + logicalName + "' failed due to " + t.getMessage();
            // JposException takes an Exception as origin, so an Error is wrapped in a new
            // Exception that keeps its message and the Error as cause.
            final JposException je = new JposException(JposConst.JPOS_E_NOSERVICE, msg, (t instanceof Exception) ? ((Exception) t) : new Exception(t.getMessage(), t));
            log.error("follow up JposException: ", je);
            throw je;
        }
        
        log.debug("instance of %s for logical open name '%s' successfully created", new Object[]{WNScanner.class.getName(), logicalName});
        // result is a WNScanner or a LoggedWNScanner, and this cast runs outside the try block.
        return (JposServiceInstance) result;
    }
    
    
    protected static String buildDSLoggerBaseName(String logicalName) {
        // For the logical name "ScannerA" this returns "Scanner.ScannerA.DS".
        return String.format("Scanner.%s.DS", logicalName);
    }
    
    
    /**
     * This decorator is used only in debug mode; logger() and device() come from
     * ALoggedBaseService and stand for the logger and the WNScanner passed to super.
     */
    private final static class LoggedWNScanner extends ALoggedBaseService<WNScanner> implements ScannerService113 {
        
        private LoggedWNScanner(WNScanner scanner, WNLogger logger) {
            super(scanner, logger);
        }
        
        
        /**
         * Formats bytes as upper-case two-digit hex, and 0xff & drops the sign so byte -1 prints
         * as FF. For {0x0A, -1} the result is "{0x0A,0xFF}, len=2", an empty array gives "{},
         * len=0" and null gives "null".
         */
        private static String scanDataToString(final byte[] array) {
            if (array == null) {
                return "null";
            }
            final StringBuilder sb = new StringBuilder();
            sb.append("{");
            for (int i = 0; i < array.length; i++) {
                sb.append((i == 0) ? "" : ",");
                sb.append(((0xff & array[i]) < 0x10) ? "0x0" : "0x");
                sb.append(Integer.toHexString(0xff & array[i]).toUpperCase());
            }
            sb.append("}, len=").append(array.length);
            return sb.toString();
        }
        
        
        /**
         * Each delegating method below logs the call, forwards it to device() and logs the return.
         * A JposException or any other Throwable is passed to handleException, whose returned
         * exception is thrown. The JposException catch comes first so that such exceptions reach
         * the JposException overload.
         */
        @Override
        public void clearInputProperties() throws JposException {
            final String me = "clearInputProperties()";
            logger().debugCall(me, new Object[0]);
            try {
                device().clearInputProperties();
                logger().debugReturn(me);
            } catch (final JposException je) {
                throw handleException(me, je);
            } catch (final Throwable t) {
                throw handleException(me, t);
            }
        }
        
        
        @Override
        public void clearInput() throws JposException {
            final String me = "clearInput()";
            logger().debugCall(me, new Object[0]);
            try {
                device().clearInput();
                logger().debugReturn(me);
            } catch (JposException je) {
                throw handleException(me, je);
            } catch (Throwable t) {
                throw handleException(me, t);
            }
        }
        
        
        @Override
        public boolean getAutoDisable() throws JposException {
            final String me = "getAutoDisable";
            logger().debugCall(me, new Object[0]);
            try {
                // debugReturnValue receives the autoboxed value, and its Object result is cast
                // back to Boolean and unboxed for the caller.
                return ((Boolean) logger().debugReturnValue(me, device().getAutoDisable())).booleanValue();
            } catch (JposException je) {
                throw handleException(me, je);
            } catch (Throwable t) {
                throw handleException(me, t);
            }
        }
        
        
        @Override
        public int getDataCount() throws JposException {
            final String me = "getDataCount";
            logger().debugCall(me, new Object[0]);
            try {
                return ((Integer) logger().debugReturnValue(me, device().getDataCount())).intValue();
            } catch (JposException je) {
                throw handleException(me, je);
            } catch (Throwable t) {
                throw handleException(me, t);
            }
        }
        
        
        @Override
        public boolean getDataEventEnabled() throws JposException {
            final String me = "getDataEventEnabled";
            logger().debugCall(me, new Object[0]);
            try {
                return ((Boolean) logger().debugReturnValue(me, device().getDataEventEnabled())).booleanValue();
            } catch (JposException je) {
                throw handleException(me, je);
            } catch (Throwable t) {
                throw handleException(me, t);
            }
        }
        
        
        @Override
        public boolean getDecodeData() throws JposException {
            final String me = "getDecodeData";
            logger().debugCall(me, new Object[0]);
            try {
                return ((Boolean) logger().debugReturnValue(me, device().getDecodeData())).booleanValue();
            } catch (JposException je) {
                throw handleException(me, je);
            } catch (Throwable t) {
                throw handleException(me, t);
            }
        }
        
        
        @Override
        public byte[] getScanData() throws JposException {
            final String me = "getScanData";
            logger().debugCall(me, new Object[0]);
            try {
                final byte[] ret = device().getScanData();
                // Scan data is logged as hex through scanDataToString, and the array from the
                // device is returned as is.
                logger().debugReturn(me + ", returns " + scanDataToString(ret));
                return ret;
            } catch (JposException je) {
                throw handleException(me, je);
            } catch (Throwable t) {
                throw handleException(me, t);
            }
        }
        
        
        @Override
        public byte[] getScanDataLabel() throws JposException {
            final String me = "getScanDataLabel";
            logger().debugCall(me, new Object[0]);
            try {
                final byte[] ret = device().getScanDataLabel();
                logger().debugReturn(me + ", returns " + scanDataToString(ret));
                return ret;
            } catch (JposException je) {
                throw handleException(me, je);
            } catch (Throwable t) {
                throw handleException(me, t);
            }
        }
        
        
        @Override
        public int getScanDataType() throws JposException {
            final String me = "getScanDataType";
            logger().debugCall(me, new Object[0]);
            try {
                final int ret = device().getScanDataType();
                // The log shows the name JposConstString gives for the type, while the raw int is
                // returned.
                logger().debugReturn(me + ", returns " + JposConstString.Scanner.scanDataType(ret));
                return ret;
            } catch (JposException je) {
                throw handleException(me, je);
            } catch (Throwable t) {
                throw handleException(me, t);
            }
        }
        
        
        @Override
        public void setAutoDisable(final boolean autoDisable) throws JposException {
            // The argument value is built into me, so both the call line and the return line of
            // the log show it; the other setters do the same.
            final String me = "setAutoDisable(autoDisable=" + autoDisable + ")";
            logger().debugCall(me, new Object[0]);
            try {
                device().setAutoDisable(autoDisable);
                logger().debugReturn(me);
            } catch (JposException je) {
                throw handleException(me, je);
            } catch (Throwable t) {
                throw handleException(me, t);
            }
        }
        
        
        @Override
        public void setDataEventEnabled(final boolean dataEventEnabled) throws JposException {
            final String me = "setDataEventEnabled(dataEventEnabled=" + dataEventEnabled + ")";
            logger().debugCall(me, new Object[0]);
            try {
                device().setDataEventEnabled(dataEventEnabled);
                logger().debugReturn(me);
            } catch (JposException je) {
                throw handleException(me, je);
            } catch (Throwable t) {
                throw handleException(me, t);
            }
        }
        
        
        @Override
        public void setDecodeData(final boolean decodeData) throws JposException {
            final String me = "setDecodeData(decodeData=" + decodeData + ")";
            logger().debugCall(me, new Object[0]);
            try {
                device().setDecodeData(decodeData);
                logger().debugReturn(me);
            } catch (JposException je) {
                throw handleException(me, je);
            } catch (Throwable t) {
                throw handleException(me, t);
            }
        }
    }
    
}

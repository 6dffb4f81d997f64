/*
 * Wraps an IWNScannerDeviceAdapter in a decorator that records each call through a WNLogger and
 * forwards it to the wrapped adapter. Every wrapper method follows one pattern: log the method
 * name and arguments with debugCall, delegate, then log the outcome with debugReturn or
 * debugReturnValue. If the delegate throws a JposException or RuntimeException, it is logged with
 * debug and rethrown unchanged, so callers see the same results and failures apart from the log
 * output. The wrapper holds only the wrapped adapter and the logger, both fixed at construction.
 */
package com.wn.retail.jpos113.scanner;

import com.wn.log.WNLogger;
import com.wn.retail.jpos.DirectIOCommandDescriptor;
import com.wn.retail.jpos113.OSServiceConfiguration;

import java.util.List;

import jpos.JposException;

/**
 * Declared final with only a private constructor, so its only use is the static factory method
 * below.
 */
public final class IWNScannerDeviceAdapterFactory {

	/**
	 * Private so the class cannot be instantiated.
	 */
	private IWNScannerDeviceAdapterFactory() {
	}

	/**
	 * @param objectToBeLogged
	 * @param logger
	 * @return a wrapper that logs all input/output to the specified logger
	 */
	public static final IWNScannerDeviceAdapter createLoggingIWNScannerDeviceAdapter(IWNScannerDeviceAdapter objectToBeLogged, WNLogger logger) {
		// Each call builds a new wrapper. Nothing checks for null here, so a null adapter only
		// shows up as a NullPointerException at the first forwarded call, after debugCall has
		// logged it. Wrapping an adapter that is already wrapped logs each call twice, once per
		// layer.
		return new IWNScannerDeviceAdapterLogWrapper(objectToBeLogged, logger);
	}

	/**
	 * Implements a wrapper around {@link IWNScannerDeviceAdapter} that allows to log all to and from passes method calls on the given
	 * {@link IWNScannerDeviceAdapter} object.
	 */
	private static final class IWNScannerDeviceAdapterLogWrapper implements IWNScannerDeviceAdapter {

		/**
		 * The adapter that receives every forwarded call; the wrapper adds logging but no
		 * behaviour of its own.
		 */
		private final IWNScannerDeviceAdapter objectToTrace;
		/**
		 * Receives the call, return and exception entries for every forwarded method.
		 */
		private final WNLogger logger;

		/**
		 *
		 * @param objectToTrace
		 * @param logger
		 */
		IWNScannerDeviceAdapterLogWrapper(IWNScannerDeviceAdapter objectToTrace, WNLogger logger) {
			super();
			this.objectToTrace = objectToTrace;
			this.logger = logger;
		}

		@Override
		public final void setWNScannerBackReference(WNScanner.BackReference wnScanner) {
			// Arguments go into an Object array for the logger; primitive parameters are autoboxed
			// on the way.
			logger.debugCall("setWNScannerBackReference", new Object[] { wnScanner });
			try {
				objectToTrace.setWNScannerBackReference(wnScanner);

				// Reached only if the delegate returned normally, so a logged return always means
				// the call succeeded.
				logger.debugReturn("setWNScannerBackReference");
			} catch (RuntimeException ex) {
				logger.debug("runtime exception happened", ex);
				// Rethrows the same instance rather than wrapping it, so its type and stack trace
				// reach the caller unchanged.
				throw ex;
			}
		}

		@Override
		public final int getCapPowerReporting() {
			logger.debugCall("getCapPowerReporting", new Object[] {});
			try {
				// The delegate's result is passed to debugReturnValue and that call's return value
				// is cast and returned, so the logging call sits directly in the return path.
				return (int) logger.debugReturnValue("getCapPowerReporting", objectToTrace.getCapPowerReporting());
			} catch (RuntimeException ex) {
				logger.debug("runtime exception happened", ex);
				throw ex;
			}
		}

		/* (non-Javadoc)
		 * @see com.wn.retail.jpos113.scanner.IWNScannerDeviceAdapter#physicalDeviceDescription()
		 */
		@Override
		public final String physicalDeviceDescription() {
			logger.debugCall("physicalDeviceDescription", new Object[] {  });
			try {
				// Same pattern as above with a String cast; the logged value and the returned
				// value come from the same single call to the delegate.
				return (String) logger.debugReturnValue("physicalDeviceDescription", objectToTrace.physicalDeviceDescription());
			} catch (RuntimeException ex) {
				logger.debug("runtime exception happened", ex);
				throw ex;
			}
		}

		/* (non-Javadoc)
		 * @see com.wn.retail.jpos113.scanner.IWNScannerDeviceAdapter#physicalDeviceName()
		 */
		@Override
		public final String physicalDeviceName() {
			logger.debugCall("physicalDeviceName", new Object[] {  });
			try {
				return (String) logger.debugReturnValue("physicalDeviceName", objectToTrace.physicalDeviceName());
			} catch (RuntimeException ex) {
				logger.debug("runtime exception happened", ex);
				throw ex;
			}
		}

		/* (non-Javadoc)
		 * @see com.wn.retail.jpos113.scanner.IWNScannerDeviceAdapter#open(java.lang.String, com.wn.retail.jpos113.OSServiceConfiguration)
		 */
		@Override
		public final void open(String logicalDeviceName, OSServiceConfiguration config) throws JposException {
			// The config object is logged as a single argument, so what appears in the log depends
			// on how the logger renders it.
			logger.debugCall("open", new Object[] { logicalDeviceName, config });
			try {
				objectToTrace.open(logicalDeviceName, config);

				logger.debugReturn("open");
			} catch (JposException je) {
				// JposException is a checked exception and is not a RuntimeException, so the two
				// catch blocks never overlap. Any other Throwable, such as an Error, passes
				// through without being logged.
				logger.debug("checked exception of type 'jpos.JposException' happened", je);
				throw je;
			} catch (RuntimeException ex) {
				logger.debug("runtime exception happened", ex);
				throw ex;
			}
		}

		/* (non-Javadoc)
		 * @see com.wn.retail.jpos113.scanner.IWNScannerDeviceAdapter#close()
		 */
		@Override
		public final void close() throws JposException {
			logger.debugCall("close", new Object[] {  });
			try {
				// close has no result, so success is logged with debugReturn instead of
				// debugReturnValue.
				objectToTrace.close();

				logger.debugReturn("close");
			} catch (JposException je) {
				logger.debug("checked exception of type 'jpos.JposException' happened", je);
				throw je;
			} catch (RuntimeException ex) {
				logger.debug("runtime exception happened", ex);
				throw ex;
			}
		}

		/* (non-Javadoc)
		 * @see com.wn.retail.jpos113.scanner.IWNScannerDeviceAdapter#claimDevice(int)
		 */
		@Override
		public final void claimDevice(int timeout) throws JposException {
			// The int timeout is boxed into the argument array so its value appears in the call
			// log.
			logger.debugCall("claimDevice", new Object[] { timeout });
			try {
				objectToTrace.claimDevice(timeout);

				logger.debugReturn("claimDevice");
			} catch (JposException je) {
				logger.debug("checked exception of type 'jpos.JposException' happened", je);
				throw je;
			} catch (RuntimeException ex) {
				logger.debug("runtime exception happened", ex);
				throw ex;
			}
		}

		/* (non-Javadoc)
		 * @see com.wn.retail.jpos113.scanner.IWNScannerDeviceAdapter#releaseDevice()
		 */
		@Override
		public final void releaseDevice() throws JposException {
			logger.debugCall("releaseDevice", new Object[] {  });
			try {
				objectToTrace.releaseDevice();

				logger.debugReturn("releaseDevice");
			} catch (JposException je) {
				logger.debug("checked exception of type 'jpos.JposException' happened", je);
				throw je;
			} catch (RuntimeException ex) {
				logger.debug("runtime exception happened", ex);
				throw ex;
			}
		}

		/* (non-Javadoc)
		 * @see com.wn.retail.jpos113.scanner.IWNScannerDeviceAdapter#setAutoDisableScanningOnLabelReception(boolean)
		 */
		@Override
		public final void setAutoDisableScanningOnLabelReception(boolean autoDisableScanning) {
			// The flag is logged before delegation, so the entry appears even if the delegate then
			// fails.
			logger.debugCall("setAutoDisableScanningOnLabelReception", new Object[] { autoDisableScanning });
			try {
				objectToTrace.setAutoDisableScanningOnLabelReception(autoDisableScanning);

				logger.debugReturn("setAutoDisableScanningOnLabelReception");
			} catch (RuntimeException ex) {
				logger.debug("runtime exception happened", ex);
				throw ex;
			}
		}

		/* (non-Javadoc)
		 * @see com.wn.retail.jpos113.scanner.IWNScannerDeviceAdapter#enableDevice(boolean, boolean)
		 */
		@Override
		public final void enableDevice(boolean powerNotifyEnabled, boolean scanningEnabled) throws JposException {
			// Both flags are logged in parameter order, which matches the order of the delegate
			// call.
			logger.debugCall("enableDevice", new Object[] { powerNotifyEnabled, scanningEnabled });
			try {
				objectToTrace.enableDevice(powerNotifyEnabled, scanningEnabled);

				logger.debugReturn("enableDevice");
			} catch (JposException je) {
				logger.debug("checked exception of type 'jpos.JposException' happened", je);
				throw je;
			} catch (RuntimeException ex) {
				logger.debug("runtime exception happened", ex);
				throw ex;
			}
		}

		/* (non-Javadoc)
		 * @see com.wn.retail.jpos113.scanner.IWNScannerDeviceAdapter#setLaserEnabled(boolean)
		 */
		@Override
		public final void setLaserEnabled(boolean laserEnabled) throws JposException {
			logger.debugCall("setLaserEnabled", new Object[] { laserEnabled });
			try {
				// Declared to throw JposException, so unlike the other setter above it needs the
				// checked-exception catch as well.
				objectToTrace.setLaserEnabled(laserEnabled);

				logger.debugReturn("setLaserEnabled");
			} catch (JposException je) {
				logger.debug("checked exception of type 'jpos.JposException' happened", je);
				throw je;
			} catch (RuntimeException ex) {
				logger.debug("runtime exception happened", ex);
				throw ex;
			}
		}

		/* (non-Javadoc)
		 * @see com.wn.retail.jpos113.scanner.IWNScannerDeviceAdapter#disableDevice()
		 */
		@Override
		public final void disableDevice() throws JposException {
			logger.debugCall("disableDevice", new Object[] {  });
			try {
				objectToTrace.disableDevice();

				logger.debugReturn("disableDevice");
			} catch (JposException je) {
				logger.debug("checked exception of type 'jpos.JposException' happened", je);
				throw je;
			} catch (RuntimeException ex) {
				logger.debug("runtime exception happened", ex);
				throw ex;
			}
		}

		/* (non-Javadoc)
		 * @see com.wn.retail.jpos113.scanner.IWNScannerDeviceAdapter#checkHealthInternal()
		 */
		@Override
		public final String checkHealthInternal() throws JposException {
			logger.debugCall("checkHealthInternal", new Object[] {  });
			try {
				// The health-check variants differ only in which delegate method they call; each
				// result string is logged before it is returned.
				return (String) logger.debugReturnValue("checkHealthInternal", objectToTrace.checkHealthInternal());
			} catch (JposException je) {
				logger.debug("checked exception of type 'jpos.JposException' happened", je);
				throw je;
			} catch (RuntimeException ex) {
				logger.debug("runtime exception happened", ex);
				throw ex;
			}
		}

		/* (non-Javadoc)
		 * @see com.wn.retail.jpos113.scanner.IWNScannerDeviceAdapter#checkHealthExternal()
		 */
		@Override
		public final String checkHealthExternal() throws JposException {
			logger.debugCall("checkHealthExternal", new Object[] {  });
			try {
				return (String) logger.debugReturnValue("checkHealthExternal", objectToTrace.checkHealthExternal());
			} catch (JposException je) {
				logger.debug("checked exception of type 'jpos.JposException' happened", je);
				throw je;
			} catch (RuntimeException ex) {
				logger.debug("runtime exception happened", ex);
				throw ex;
			}
		}

		/* (non-Javadoc)
		 * @see com.wn.retail.jpos113.scanner.IWNScannerDeviceAdapter#checkHealthInteractive()
		 */
		@Override
		public final String checkHealthInteractive() throws JposException {
			logger.debugCall("checkHealthInteractive", new Object[] {  });
			try {
				return (String) logger.debugReturnValue("checkHealthInteractive", objectToTrace.checkHealthInteractive());
			} catch (JposException je) {
				logger.debug("checked exception of type 'jpos.JposException' happened", je);
				throw je;
			} catch (RuntimeException ex) {
				logger.debug("runtime exception happened", ex);
				throw ex;
			}
		}

		/* (non-Javadoc)
		 * @see com.wn.retail.jpos113.scanner.IWNScannerDeviceAdapter#directIO999()
		 */
		@Override
		public final List<DirectIOCommandDescriptor> directIO999() {
			logger.debugCall("directIO999", new Object[] {  });
			try {
				// The cast back to the generic list type is unchecked, since the type parameter
				// cannot be verified at runtime.
				return (List<DirectIOCommandDescriptor>) logger.debugReturnValue("directIO999", objectToTrace.directIO999());
			} catch (RuntimeException ex) {
				logger.debug("runtime exception happened", ex);
				throw ex;
			}
		}

		/* (non-Javadoc)
		 * @see com.wn.retail.jpos113.scanner.IWNScannerDeviceAdapter#directIO(int, int[], java.lang.Object)
		 */
		@Override
		public final void directIO(int command, int[] data, Object object) throws JposException {
			// The int array goes into the argument array as one element, so how its contents
			// appear depends on how the logger formats arrays. The object argument is logged as it
			// is before the call, not after it.
			logger.debugCall("directIO", new Object[] { command, data, object });
			try {
				// Any changes the delegate makes to the data array or object are visible to the
				// caller, because the same references are forwarded.
				objectToTrace.directIO(command, data, object);

				logger.debugReturn("directIO");
			} catch (JposException je) {
				logger.debug("checked exception of type 'jpos.JposException' happened", je);
				throw je;
			} catch (RuntimeException ex) {
				logger.debug("runtime exception happened", ex);
				throw ex;
			}
		}

		/* (non-Javadoc)
		 * @see com.wn.retail.jpos113.scanner.IWNScannerDeviceAdapter#clearBufferedInput()
		 */
		@Override
		public final void clearBufferedInput() {
			// clearBufferedInput declares no checked exception, so only the RuntimeException path
			// is handled.
			logger.debugCall("clearBufferedInput", new Object[] {  });
			try {
				objectToTrace.clearBufferedInput();

				logger.debugReturn("clearBufferedInput");
			} catch (RuntimeException ex) {
				// Logged at debug level like every other failure in this wrapper, so failures
				// appear only when debug output is enabled for this logger.
				logger.debug("runtime exception happened", ex);
				throw ex;
			}
		}

	}

}

package com.wn.log;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logger of the device services over java.util.logging: trace is FINEST, debug FINE, info INFO,
 * warn WARNING and error SEVERE. A message is formatted with {@link String#format} only when
 * arguments are given, so a text that holds "%s" and no arguments is logged as it stands.
 */
public final class WNLogger {

    private final Logger logger;

    WNLogger(final Logger logger) {
        this.logger = logger;
    }

    /**
     * @return true when the debug level (FINE) is enabled for this logger
     */
    public boolean isDebugEnabled() {
        return logger.isLoggable(Level.FINE);
    }

    public void trace(final CharSequence msgOrFormat, final Object... args) {
        log(Level.FINEST, msgOrFormat, args);
    }

    public void debug(final CharSequence msgOrFormat, final Object... args) {
        log(Level.FINE, msgOrFormat, args);
    }

    public void info(final CharSequence msgOrFormat, final Object... args) {
        log(Level.INFO, msgOrFormat, args);
    }

    public void warn(final CharSequence msgOrFormat, final Object... args) {
        log(Level.WARNING, msgOrFormat, args);
    }

    public void error(final CharSequence msgOrFormat, final Object... args) {
        log(Level.SEVERE, msgOrFormat, args);
    }

    public void debug(final String msg, final Throwable t) {
        logger.log(Level.FINE, msg, t);
    }

    public void info(final String msg, final Throwable t) {
        logger.log(Level.INFO, msg, t);
    }

    public void warn(final String msg, final Throwable t) {
        logger.log(Level.WARNING, msg, t);
    }

    public void error(final String msg, final Throwable t) {
        logger.log(Level.SEVERE, msg, t);
    }

    /** Logs the call of a method with its arguments at debug level. */
    public void debugCall(final String method, final Object[] args) {
        logCall(Level.FINE, method, args);
    }

    /** Logs the return of a method at debug level. */
    public void debugReturn(final String method) {
        logReturn(Level.FINE, method);
    }

    /**
     * Logs the value a method returns at debug level.
     *
     * @return value, unchanged
     */
    public Object debugReturnValue(final String method, final Object value) {
        return logReturnValue(Level.FINE, method, value);
    }

    /** Logs the call of a method with its arguments at trace level. */
    public void traceCall(final String method, final Object[] args) {
        logCall(Level.FINEST, method, args);
    }

    /** Logs the return of a method at trace level. */
    public void traceReturn(final String method) {
        logReturn(Level.FINEST, method);
    }

    /**
     * Logs the value a method returns at trace level.
     *
     * @return value, unchanged
     */
    public Object traceReturnValue(final String method, final Object value) {
        return logReturnValue(Level.FINEST, method, value);
    }

    private void log(final Level level, final CharSequence msgOrFormat, final Object[] args) {
        if (logger.isLoggable(level)) {
            final String msg = String.valueOf(msgOrFormat);
            logger.log(level, (args == null || args.length == 0) ? msg : String.format(msg, args));
        }
    }

    private void logCall(final Level level, final String method, final Object[] args) {
        if (logger.isLoggable(level)) {
            logger.log(level, method + " called" + ((args == null || args.length == 0) ? "" : " with " + Arrays.deepToString(args)));
        }
    }

    private void logReturn(final Level level, final String method) {
        if (logger.isLoggable(level)) {
            logger.log(level, method + " returns");
        }
    }

    private Object logReturnValue(final Level level, final String method, final Object value) {
        if (logger.isLoggable(level)) {
            logger.log(level, method + " returns " + (value instanceof Object[] ? Arrays.deepToString((Object[]) value) : String.valueOf(value)));
        }
        return value;
    }
}

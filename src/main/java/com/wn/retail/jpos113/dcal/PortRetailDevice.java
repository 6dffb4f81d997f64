package com.wn.retail.jpos113.dcal;

import com.wn.log.WNLogger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import jpos.JposConst;
import jpos.JposException;

/**
 * The {@link IRetailDevice} on a port path (serial line, pseudo-terminal or hidraw node), through
 * plain java.nio. At claim the port is opened twice, once for reading and once for writing, since
 * a FileChannel lets no write pass while a read waits on the same channel. A daemon thread reads
 * the port and hands each chunk to the listeners; it ends when release or close closes the port,
 * which makes its read return. Listeners are never called with a lock of this class held. A port
 * that is a terminal is put into raw mode without echo at claim.
 * claim, release, enable, disable and close take turns on the device, so a claim that waits for
 * its port holds up the others on the same device.
 */
final class PortRetailDevice implements IRetailDevice {

    private static final int READ_BUFFER_SIZE = 4096;
    private static final int TRACE_BYTES = 64;
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** The device of this JVM that holds each port, by real path; guarded by itself. */
    private static final Map<String, PortRetailDevice> CLAIMS = new HashMap<>();

    /** Fails the writes that take longer than their timeout. */
    private static final ScheduledThreadPoolExecutor WRITE_TIMER = new ScheduledThreadPoolExecutor(1, r -> {
        final Thread t = new Thread(r, "dcal-write-timeout");
        t.setDaemon(true);
        return t;
    });

    static {
        WRITE_TIMER.setRemoveOnCancelPolicy(true);
        WRITE_TIMER.setKeepAliveTime(1, TimeUnit.MINUTES);
        WRITE_TIMER.allowCoreThreadTimeOut(true);
    }

    private final String portName;
    private final Path path;
    private final String realPath;
    private final WNLogger log;
    private final CopyOnWriteArrayList<DCALEventListener> listeners = new CopyOnWriteArrayList<>();

    private volatile boolean closed;
    private volatile boolean enabled;
    /** The open port while claimed, else null; changed only under the lock of this. */
    private volatile Port port;

    /**
     * Checks that the port opens for reading and writing, and leaves it closed.
     *
     * @param portName the path of the port
     * @param log      the logger for the trace
     * @throws JposException JPOS_E_NOHARDWARE when the port cannot be opened
     */
    PortRetailDevice(final String portName, final WNLogger log) throws JposException {
        this.portName = portName;
        this.path = Paths.get(portName);
        this.log = log;
        try {
            FileChannel.open(path, StandardOpenOption.READ, StandardOpenOption.WRITE).close();
            this.realPath = path.toRealPath().toString();
        } catch (IOException | RuntimeException e) {
            throw new JposException(JposConst.JPOS_E_NOHARDWARE, "cannot open port " + portName + ": " + e, e);
        }
    }

    @Override
    public void addEventListener(final DCALEventListener listener) throws JposException {
        log.traceCall("addEventListener", new Object[] { listener });
        checkNotClosed();
        if (listener == null) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "listener is null");
        }
        listeners.addIfAbsent(listener);
        log.traceReturn("addEventListener");
    }

    @Override
    public void removeEventListener(final DCALEventListener listener) {
        log.traceCall("removeEventListener", new Object[] { listener });
        listeners.remove(listener);
        log.traceReturn("removeEventListener");
    }

    @Override
    public synchronized void claim(final int timeout) throws JposException {
        log.traceCall("claim", new Object[] { timeout });
        checkNotClosed();
        if (port == null) {
            takePort(timeout);
            try {
                port = new Port();
            } catch (IOException e) {
                givePort();
                throw new JposException(JposConst.JPOS_E_NOHARDWARE, "cannot open port " + portName + ": " + e, e);
            }
            port.reader.start();
        }
        log.traceReturn("claim");
    }

    @Override
    public synchronized void release() throws JposException {
        log.traceCall("release", null);
        enabled = false;
        final Port p = port;
        if (p != null) {
            port = null;
            p.closeChannels();
            givePort();
        }
        log.traceReturn("release");
    }

    @Override
    public synchronized void enable() throws JposException {
        log.traceCall("enable", null);
        checkNotClosed();
        if (port == null) {
            throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "port " + portName + " not claimed");
        }
        enabled = true;
        log.traceReturn("enable");
    }

    @Override
    public synchronized void disable() throws JposException {
        log.traceCall("disable", null);
        checkNotClosed();
        enabled = false;
        log.traceReturn("disable");
    }

    @Override
    public synchronized void close() throws JposException {
        log.traceCall("close", null);
        if (!closed) {
            release();
            closed = true;
            listeners.clear();
        }
        log.traceReturn("close");
    }

    @Override
    public boolean write(final byte[] data, final int off, final int len, final int timeout) throws JposException {
        final String me = "write";
        final boolean fits = data != null && off >= 0 && len >= 0 && off <= data.length - len;
        log.traceCall(me, new Object[] { fits ? toHex(data, off, len) : data, off, len, timeout });
        checkNotClosed();
        final Port p = port;
        if (p == null) {
            throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "port " + portName + " not claimed");
        }
        if (!fits) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "off=" + off + " and len=" + len + " do not fit the data");
        }
        return (Boolean) log.traceReturnValue(me, p.write(data, off, len, timeout));
    }

    @Override
    public String getDescription(final int what) {
        switch (what) {
            case 0:
                return (Paths.get(realPath).getFileName().toString().startsWith("hidraw") ? "HID device at " : "serial device at ") + realPath;
            case 1:
                return portName;
            default:
                return "";
        }
    }

    @Override
    public String toString() {
        return "PortRetailDevice[" + portName + "]";
    }

    private void checkNotClosed() throws JposException {
        if (closed) {
            throw new JposException(JposConst.JPOS_E_CLOSED, "device at " + portName + " is closed");
        }
    }

    /** Makes this device the holder of its port, waiting while another device holds it. */
    private void takePort(final int timeout) throws JposException {
        final long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(Math.max(timeout, 0));
        synchronized (CLAIMS) {
            for (PortRetailDevice holder = CLAIMS.get(realPath); holder != null && holder != this; holder = CLAIMS.get(realPath)) {
                final long left = deadline - System.nanoTime();
                if (timeout >= 0 && left <= 0) {
                    throw new JposException(JposConst.JPOS_E_TIMEOUT, "port " + realPath + " is claimed by another device");
                }
                try {
                    CLAIMS.wait(timeout < 0 ? 0 : Math.max(1, TimeUnit.NANOSECONDS.toMillis(left)));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new JposException(JposConst.JPOS_E_CLAIMED, "interrupted while waiting for port " + realPath, e);
                }
            }
            CLAIMS.put(realPath, this);
        }
    }

    private void givePort() {
        synchronized (CLAIMS) {
            CLAIMS.remove(realPath, this);
            CLAIMS.notifyAll();
        }
    }

    /**
     * Puts the port, when it is a terminal, into raw mode without echo through the system's stty,
     * so that the line passes every byte as it comes (CR and control bytes included) and echoes
     * nothing back to the device. A port that is no terminal (hidraw) is left as it is.
     */
    private void makeRaw() throws IOException {
        final Process stty = new ProcessBuilder("stty", "-F", portName, "raw", "-echo").redirectErrorStream(true).start();
        final String output = new String(stty.getInputStream().readAllBytes()).trim();
        try {
            if (stty.waitFor() != 0) {
                log.trace("port %s left as it is: %s", portName, output);
            }
        } catch (InterruptedException e) {
            stty.destroy();
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while setting port " + portName + " to raw mode", e);
        }
    }

    /** The bytes in hex for the trace, at most the first {@value #TRACE_BYTES} of them. */
    private static String toHex(final byte[] data, final int off, final int len) {
        final StringBuilder sb = new StringBuilder(2 * TRACE_BYTES + 16);
        for (int i = off; i < off + Math.min(len, TRACE_BYTES); i++) {
            sb.append(HEX[(data[i] >> 4) & 0xF]).append(HEX[data[i] & 0xF]);
        }
        return len > TRACE_BYTES ? sb.append("...(" + len + " bytes)").toString() : sb.toString();
    }

    /** The port while claimed: its channels, its reader thread and, once it failed, why. */
    private final class Port implements Runnable {

        private final FileChannel in;
        private final FileChannel out;
        private final Thread reader;
        private final Object writeLock = new Object();
        private final AtomicBoolean failed = new AtomicBoolean();
        private volatile String failure;

        Port() throws IOException {
            makeRaw();
            in = FileChannel.open(path, StandardOpenOption.READ);
            try {
                out = FileChannel.open(path, StandardOpenOption.WRITE);
            } catch (IOException e) {
                in.close();
                throw e;
            }
            reader = new Thread(this, "dcal-reader-" + portName);
            reader.setDaemon(true);
        }

        /** Reads until the port is closed or fails; then reports the failure, if any. */
        @Override
        public void run() {
            log.trace("reader of %s started", portName);
            fireStatus(JposConst.JPOS_SUE_POWER_ONLINE);
            final ByteBuffer buffer = ByteBuffer.allocate(READ_BUFFER_SIZE);
            try {
                for (;;) {
                    // an interrupt left by a listener would close the channel at the next read
                    Thread.interrupted();
                    buffer.clear();
                    final int n = in.read(buffer);
                    if (n < 0) {
                        fail("end of input on port " + portName);
                        break;
                    }
                    if (n > 0) {
                        final byte[] data = Arrays.copyOf(buffer.array(), n);
                        if (enabled && port == this) {
                            log.trace("input from %s: %s", portName, toHex(data, 0, n));
                            for (DCALEventListener l : listeners) {
                                try {
                                    l.inputAvailable(data, n);
                                } catch (RuntimeException e) {
                                    log.warn("listener failed on input: " + e, e);
                                }
                            }
                        } else {
                            log.trace("input from %s dropped (not enabled): %s", portName, toHex(data, 0, n));
                        }
                    }
                }
            } catch (ClosedChannelException e) {
                // closed by release, close or a failed write
            } catch (IOException e) {
                fail("read on port " + portName + " failed: " + e);
            }
            final String text = failure;
            if (text != null) {
                log.trace("port %s failed: %s", portName, text);
                // first, since a listener may wait in errorOccurred until the application answers
                fireStatus(JposConst.JPOS_SUE_POWER_OFF_OFFLINE);
                for (DCALEventListener l : listeners) {
                    try {
                        l.errorOccurred(JposConst.JPOS_E_FAILURE, 0, text);
                    } catch (RuntimeException e) {
                        log.warn("listener failed on error: " + e, e);
                    }
                }
            }
            log.trace("reader of %s ended", portName);
        }

        private void fireStatus(final int status) {
            for (DCALEventListener l : listeners) {
                try {
                    l.statusUpdateOccurred(status);
                } catch (RuntimeException e) {
                    log.warn("listener failed on status " + status + ": " + e, e);
                }
            }
        }

        /**
         * Writes all bytes, failing the port when the write fails or outlasts a positive timeout.
         * An interrupt status of the caller is put aside meanwhile, since it would make the
         * channel close itself.
         *
         * @return true when every byte was written
         */
        boolean write(final byte[] data, final int off, final int len, final int timeout) {
            final boolean interrupted = Thread.interrupted();
            synchronized (writeLock) {
                final AtomicBoolean done = new AtomicBoolean();
                final ScheduledFuture<?> watchdog = timeout <= 0 ? null : WRITE_TIMER.schedule(() -> {
                    if (done.compareAndSet(false, true)) {
                        fail("write on port " + portName + " timed out after " + timeout + " ms");
                    }
                }, timeout, TimeUnit.MILLISECONDS);
                try {
                    final ByteBuffer buffer = ByteBuffer.wrap(data, off, len);
                    while (buffer.hasRemaining()) {
                        out.write(buffer);
                    }
                    return done.compareAndSet(false, true);
                } catch (IOException e) {
                    done.set(true);
                    fail("write on port " + portName + " failed: " + e);
                    return false;
                } finally {
                    if (watchdog != null) {
                        watchdog.cancel(false);
                    }
                    if (interrupted) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }

        /**
         * Takes the port offline: the first failure closes the channels, which ends the reader
         * thread, and the reader reports it to the listeners.
         */
        void fail(final String text) {
            if (failed.compareAndSet(false, true)) {
                failure = text;
                closeChannels();
            }
        }

        void closeChannels() {
            for (FileChannel c : new FileChannel[] { in, out }) {
                try {
                    c.close();
                } catch (IOException e) {
                    log.warn("closing port " + portName + " failed: " + e, e);
                }
            }
        }
    }
}

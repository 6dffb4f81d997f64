package com.wn.log;

import java.util.logging.Logger;

/**
 * Hands out {@link WNLogger} instances. The java.util.logging name is baseName + "." + name, e.g.
 * "Scanner.Front.DS.WNScanner", so that the level can be set for one logical device in a
 * logging.properties ("Scanner.Front.DS.level = FINE").
 */
public final class WNLoggerFactory {

    private WNLoggerFactory() {
    }

    public static WNLogger getLogger(final String baseName, final String name) {
        return new WNLogger(Logger.getLogger(baseName + "." + name));
    }
}

package com.wn.retail.jpos113;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;

/**
 * The configuration of one logical device: the properties of its JposEntry in the registry that
 * the JavaPOS loader read from jpos.xml. The service instance factory hands the registry in
 * through {@link #setEntryRegistry(JposEntryRegistry)} on every createInstance.
 */
public final class OSServiceConfiguration {

    private static volatile JposEntryRegistry entryRegistry = null;

    private final String logicalName;

    private final JposEntry entry;

    /**
     * Sets the registry from which configurations are read.
     *
     * @param registry the entry registry of the JavaPOS loader
     */
    public static void setEntryRegistry(final JposEntryRegistry registry) {
        entryRegistry = registry;
    }

    /**
     * Reads the configuration of the given logical name.
     *
     * @param logicalName the logical device name, as in jpos.xml
     * @throws JposException JPOS_E_NOEXIST when the registry holds no entry of that name
     */
    public OSServiceConfiguration(final String logicalName) throws JposException {
        final JposEntryRegistry registry = entryRegistry;
        if (registry == null || !registry.hasJposEntry(logicalName)) {
            throw new JposException(JposConst.JPOS_E_NOEXIST, "no configuration found for logical name '" + logicalName + "'");
        }
        this.logicalName = logicalName;
        this.entry = registry.getJposEntry(logicalName);
    }

    /**
     * @param key the property name
     * @return the property value as text, or null when the property is absent
     */
    public String getValue(final String key) {
        final Object value = entry.getPropertyValue(key);
        return value == null ? null : value.toString();
    }

    /**
     * @param key the property name
     * @param defaultValue the value when the property is absent
     * @return the property parsed as "true" or "false" in any case, or defaultValue when absent
     * @throws JposException JPOS_E_NOSERVICE when the property holds something else
     */
    public boolean getOptionalValue(final String key, final boolean defaultValue) throws JposException {
        final String value = getValue(key);
        if (value == null) {
            return defaultValue;
        }
        if (value.trim().equalsIgnoreCase("true")) {
            return true;
        }
        if (value.trim().equalsIgnoreCase("false")) {
            return false;
        }
        throw new JposException(JposConst.JPOS_E_NOSERVICE, "invalid configuration of '" + logicalName + "': " + key + "=" + value
                + " is neither true nor false");
    }
}

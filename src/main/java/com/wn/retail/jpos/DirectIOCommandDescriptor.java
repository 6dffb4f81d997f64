package com.wn.retail.jpos;

/**
 * Describes one direct I/O command that a device service offers. It is the element type of the
 * lists returned by {@code directIO999()}; the adapters of this service offer no such commands
 * and return null instead of a list.
 */
public final class DirectIOCommandDescriptor {
}

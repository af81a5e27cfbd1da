package com.welveza.interfaces;

/**
 * Shared constants of the DM client's FOTADDInterface area.
 */
public interface XFOTADDInterface {
}

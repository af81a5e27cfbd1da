package com.welveza.eng.core;

/**
 * Shared constants of the DM engine's XML (TNDS) handling.
 */
public interface XDMXml {
}

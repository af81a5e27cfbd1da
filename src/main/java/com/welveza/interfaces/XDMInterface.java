package com.welveza.interfaces;

/**
 * Shared constants of the DM client's DMInterface area.
 */
public interface XDMInterface {
}

package com.welveza.interfaces;

/**
 * Shared constants of the DM client's DMDefInterface area.
 */
public interface XDMDefInterface {
}

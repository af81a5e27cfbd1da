package com.welveza.interfaces;

/**
 * Shared constants of the DM client's CommonInterface area.
 */
public interface XCommonInterface {
}

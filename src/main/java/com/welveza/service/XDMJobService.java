package com.welveza.service;

/**
 * The DM service as started from Android O on (from a notification tap); same work as XDMService.
 */
public class XDMJobService extends XDMService {
}

package com.samsung.android.hostmanager.connectionmanager.eventhandler;

/**
 * What the connection manager's event handler is: the receivers and listeners that feed it.
 */
public abstract class BaseEventHandler {
}

/*
 * Base for commands that CommandQueue runs; the queue ignores execute's result.
 */
package com.samsung.android.hostmanager.jsoncontroller.commands;

public abstract class JSONCommand {
    public abstract boolean execute();
}

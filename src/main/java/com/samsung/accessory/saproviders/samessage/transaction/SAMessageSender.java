/*
 * Single-method contract: send a message given a long time value, returning a boolean.
 */
package com.samsung.accessory.saproviders.samessage.transaction;

public interface SAMessageSender {
    boolean sendMessage(long time) throws Exception;
}

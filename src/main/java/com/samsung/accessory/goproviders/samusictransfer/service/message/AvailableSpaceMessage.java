package com.samsung.accessory.goproviders.samusictransfer.service.message;

/**
 * The phone asks the watch how much space it has for tracks.
 */
public class AvailableSpaceMessage extends BaseMessage {

    public AvailableSpaceMessage(String msgId) {
        super(msgId);
    }
}

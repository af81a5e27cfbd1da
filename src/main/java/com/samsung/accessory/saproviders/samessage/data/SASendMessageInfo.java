package com.samsung.accessory.saproviders.samessage.data;

/**
 * Ids that tie a message sent for another device to its record there.
 */
public class SASendMessageInfo {
    public final String mCorrelationTag;
    public final String mObjectId;

    public SASendMessageInfo(String correlationTag, String objectId) {
        mCorrelationTag = correlationTag;
        mObjectId = objectId;
    }
}

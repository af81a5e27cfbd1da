package com.samsung.accessory.saproviders.samessage.event;

/**
 * A message event kept for the watch: which message, its MMS type (130 a download notice, 3 a
 * draft) and whether the watch has it read.
 */
public class SAMsgItem {
    public int mMsgType;
    public long mId;
    public int mMmsType;
    public boolean mRead;
}

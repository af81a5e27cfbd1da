/*
 * Stand-in for the key management agent app's command data (another app's interface): the fields
 * the proxy reads.
 */
package com.skms.android.agent;

public class SKMSProxyData {
    public int mCmd;
    public String mServiceId;
    public String mFCId;
    public String[] mTempString;
}

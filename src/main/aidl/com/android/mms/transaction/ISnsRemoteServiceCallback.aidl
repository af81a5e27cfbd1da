// Result of a background send of the messaging app (another app's interface).
package com.android.mms.transaction;

interface ISnsRemoteServiceCallback {
    void onResponse(int appId, int msgId, int values);
}

// The messaging app's service that reports background send results (another app's interface).
package com.android.mms.transaction;

import com.android.mms.transaction.ISnsRemoteServiceCallback;

interface ISnsRemoteService {
    void registerCallback(ISnsRemoteServiceCallback callback);
    void unregisterCallback(ISnsRemoteServiceCallback callback);
}

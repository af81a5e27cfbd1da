/*
 * Callbacks through which SAMediaAppResponseHandler reports how a wait for a media app's response
 * ended.
 */
package com.samsung.accessory.goproviders.samusic.mediasession;

public interface SAMediaAppResponseListener {
    public void onNoResponseFromMediaApp(String appName);

    public void onMediaAppChangedOnWaitingResponse(String appName);
}

package com.sec.android.fotaprovider.appstate;

/**
 * The client state under the name the com.sec.android.fota* files import; the one implementation
 * is com.samsung.android.fotaprovider.appstate.FotaProviderState.
 */
public class FotaProviderState extends com.samsung.android.fotaprovider.appstate.FotaProviderState {
}

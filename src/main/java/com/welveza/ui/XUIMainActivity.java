package com.welveza.ui;

import android.app.Activity;

import com.welveza.agent.XDMAppProtoNetInfo;

/**
 * The DM client's admin menu; it keeps the network profile its screens show.
 */
public class XUIMainActivity extends Activity {
    public static XDMAppProtoNetInfo g_UiNetInfo = null;
}

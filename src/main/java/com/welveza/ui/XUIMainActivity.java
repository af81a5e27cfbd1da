package com.welveza.ui;

import com.welveza.agent.XDMAppProtoNetInfo;

/**
 * The DM client's menu state that its screens share: the network profile they show.
 */
public class XUIMainActivity {
    public static XDMAppProtoNetInfo g_UiNetInfo = null;
}

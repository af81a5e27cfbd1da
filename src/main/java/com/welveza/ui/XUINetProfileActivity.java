package com.welveza.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.welveza.XDMDmUtils;
import com.welveza.agent.XDMAppProtoNetInfo;
import com.sec.android.fotaprovider.R;

/**
 * Shows the network profile the DM session goes through.
 */
public class XUINetProfileActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XDMAppProtoNetInfo netInfo = (XDMAppProtoNetInfo) XDMDmUtils.getInstance().xdmGetProxyData();
        TextView view = new TextView(this);
        view.setText(getString(R.string.STR_TEST_DM_MENU_NETWORK_PROFILE) + " : " + netInfo.szAccountName);
        setContentView(view);
    }
}

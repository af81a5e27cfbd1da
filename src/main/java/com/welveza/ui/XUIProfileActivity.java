package com.welveza.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.welveza.db.file.XDBProfileListAdp;
import com.sec.android.fotaprovider.R;

/**
 * Shows the DM profile at the extra "profileIndex": its name, server address and server IP.
 */
public class XUIProfileActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] profile = XDBProfileListAdp.xdbGetProfile(getIntent().getIntExtra("profileIndex", 0));
        TextView view = new TextView(this);
        view.setText(profile == null ? getString(R.string.STR_ADMIN_PROFILE_NONE)
                : getString(R.string.STR_TEST_DM_MENU_PROFILE_NAME) + " : " + profile[0] + "\n"
                + getString(R.string.STR_TEST_DM_MENU_SERVER_ADDRESS) + " : " + profile[1] + "\n"
                + getString(R.string.STR_TEST_DM_MENU_SERVER_IP) + " : " + profile[2]);
        setContentView(view);
    }
}

/*
 * Base fragment for settings screens that keeps each screen in step with the host manager. On
 * every resume it refreshes values right away if the shared BaseHostManagerInterface is available;
 * otherwise it queues a connect callback that refreshes once the connection is up. Subclasses
 * supply updateSettingValue and updateUI. It also offers string and boolean helpers over one
 * private SharedPreferences file, and a toast for playback attempts during a call.
 */
package com.samsung.android.gearoplugin.activity.fullsetting.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.ui.base.ActionBarHelper;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public abstract class GearSettingFragment extends BaseFragment implements ActionBarHelper.ActionBarListener {
    private static final String TAG = GearSettingFragment.class.getSimpleName();

    /**
     * Null until a subclass creates its handler.
     */
    public Handler mSettingHandler = null;
    /**
     * Subclasses read this to tell a user change (0) from a host-driven refresh (non-zero).
     */
    public int FROM_WHERE = 0;
    public String mCategory = "all";
    public boolean isOOBE = false;

    @Override
    public void onResume() {
        super.onResume();

        BaseHostManagerInterface hmi = BaseHostManagerInterface.getObject();
        // The queued callback must be added before init so a connection that completes during init
        // still triggers the refresh.
        if (hmi != null && hmi.IsAvailable()) {
            updateSettingValue();
        } else {
            Log.d(TAG, "Hostmanager is null");
            connectHostManager();
        }

        // Read on every resume, so a new launching intent is picked up.
        isOOBE = getActivity().getIntent().getBooleanExtra("isOOBE", false);

        if(mActionBarHelper != null) {
            mActionBarHelper.setActionBarListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected abstract void updateUI();
    protected abstract void updateSettingValue();

    protected void connectHostManager() {
        Log.d(TAG,"gearoplugin connectHostManager");
        HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                Log.d(TAG, "gearoplugin onConnected!");
                updateSettingValue();
            }
        }, 0);
        HostManagerInterface.getInstance().init(getActivity());
    }

    protected void setPrefString(String key, String value) {
        SharedPreferences sharedPref =
                getActivity().getSharedPreferences("gear_setting_mirroring", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedPref.edit();
        ed.putString(key, value);
        ed.apply();
    }

    protected void setPrefBoolean(String key, boolean value) {
        SharedPreferences sharedPref =
                getActivity().getSharedPreferences("gear_setting_mirroring", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedPref.edit();
        ed.putBoolean(key, value);
        ed.apply();
    }

    protected String getPrefString(String key) {
        SharedPreferences sharedPref =
                getActivity().getSharedPreferences("gear_setting_mirroring", Context.MODE_PRIVATE);
        // Returns "" when the key has never been written.
        return sharedPref.getString(key, "");
    }

    protected boolean getPrefBoolean(String key) {
        SharedPreferences sharedPref =
                getActivity().getSharedPreferences("gear_setting_mirroring", Context.MODE_PRIVATE);
        // Returns false when the key has never been written.
        return sharedPref.getBoolean(key, false);
    }

    public void showDuringCallToast() {
        Log.d(TAG, "showDuringCallToast");
        // Guards against a toast request arriving after the fragment has left its activity.
        if(getActivity() != null) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.can_not_play_during_call), Toast.LENGTH_LONG).show();
        }
    }
}

/*
 * Serves as the base for settings fragments. On each resume it refreshes values through
 * updateSettingValue when the host manager is available; otherwise it connects first and refreshes
 * from the connection callback. Subclasses may call addSettingHandler to register a main-thread
 * handler that refreshes values, shows a during-call toast, or closes the screen when its category
 * is reported. Helper methods read and write a private SharedPreferences file, and onDestroy drops
 * any messages still pending on the handler.
 */
package com.samsung.android.gearoplugin.activity.fullsetting.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.ui.base.ActionBarHelper;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public abstract class SettingFragment extends BaseFragment implements ActionBarHelper.ActionBarListener {
    private static final String TAG = SettingFragment.class.getSimpleName();

    public Handler mSettingHandler = null;

    /**
     * Set to 1 only while a handler-driven refresh runs, so updateSettingValue can tell it apart
     * from a resume refresh; it is 0 at all other times.
     */
    public int FROM_WHERE = 0;
    /**
     * Holds the last category received with message 9903 and starts as "all".
     */
    public String mCategory = "all";

    public boolean isOOBE = false;

    @Override
    public void onResume() {
        super.onResume();
        BaseHostManagerInterface manager = BaseHostManagerInterface.getObject();
        if (manager != null && manager.IsAvailable()) {
            updateSettingValue();
        } else {
            Log.d(TAG, "Hostmanager is null");
            connectHostManager();
        }

        // Read from the launching intent on every resume; false when the extra is absent.
        isOOBE = getActivity().getIntent().getBooleanExtra("isOOBE", false);

        if (mActionBarHelper != null) {
            mActionBarHelper.setActionBarListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears pending messages so none are handled after the fragment is destroyed; the handler
        // is null if addSettingHandler was never called.
        if (mSettingHandler != null) {
            mSettingHandler.removeCallbacksAndMessages(null);
        }
    }

    protected void connectHostManager() {
        Log.d(TAG, "plugin connectHostManager");
        // The callback is queued before init, so it is in place when the connection completes and
        // triggers the first updateSettingValue.
        HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                Log.d(TAG, "plugin onConnected!");
                updateSettingValue();
            }
        }, 0);
        HostManagerInterface.getInstance().init(getActivity());
    }

    protected void setPrefString(String key, String value) {
        // All four preference helpers use the same private file, so values set here are read back
        // by the getters; a missing key gives an empty string or false.
        SharedPreferences pref = getActivity().getSharedPreferences("gear_setting_mirroring", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    protected void setPrefBoolean(String key, boolean value) {
        SharedPreferences pref = getActivity().getSharedPreferences("gear_setting_mirroring", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    protected String getPrefString(String key) {
        SharedPreferences pref = getActivity().getSharedPreferences("gear_setting_mirroring", Context.MODE_PRIVATE);
        return pref.getString(key, "");
    }

    protected boolean getPrefBoolean(String key) {
        SharedPreferences pref = getActivity().getSharedPreferences("gear_setting_mirroring", Context.MODE_PRIVATE);
        return pref.getBoolean(key, false);
    }

    /**
     * Creates a handler on the main looper and registers it with HostManagerInterface, replacing
     * any handler this fragment held before; type is the category that closes this screen.
     */
    protected void addSettingHandler(final String type) {
        mSettingHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 9900:
                        // Messages can arrive after the fragment loses its activity, so the
                        // refresh is skipped in that case.
                        if (getActivity() == null) {
                            break;
                        }
                        FROM_WHERE = 1;
                        updateSettingValue();
                        FROM_WHERE = 0;
                        break;
                    case 9902:
                        showDuringCallToast();
                        break;
                    case 9903:
                        // Close the screen when its category (or all) is reported
                        mCategory = msg.getData().getString("result");
                        // A null category is ignored. A screen registered with type t closes on t
                        // or "all" and stays open for any other category.
                        if (mCategory != null && (mCategory.equals("all") || mCategory.equals(type))) {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                        break;
                }
            }
        };

        HostManagerInterface.getInstance().setSettingHandler(mSettingHandler);
    }

    protected abstract void updateUI();

    protected abstract void updateSettingValue();

    public void showDuringCallToast() {
        Log.d(TAG, "showDuringCallToast");
        if (getActivity() != null) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.can_not_play_during_call), Toast.LENGTH_LONG).show();
        }
    }
}

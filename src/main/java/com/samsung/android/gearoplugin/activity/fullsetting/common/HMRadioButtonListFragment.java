/*
 * Shows a single-choice list of sound, display or advanced-feature options, picked by the intent's
 * "id" (0, 10 or 20) and "menu" extras. onStart reads those extras into static fields and builds
 * the adapter at once if the host manager is available. Otherwise it builds the adapter from a
 * queued connection callback. It then sets the title and attaches the adapter to the list.
 * initAdapter loads the options and the matching setting object from HostManagerInterface into
 * HMSettingRadioButtonListAdapter. The handler registered last rebuilds the list on message 9900,
 * closes the screen on a matching category in 9903 and calls showDuringCallToast on 9902.
 */
package com.samsung.android.gearoplugin.activity.fullsetting.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.aidl.DisplaySetting;
import com.samsung.android.hostmanager.aidl.SoundSetting;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.util.ArrayList;

public class HMRadioButtonListFragment extends SettingFragment {
    private static final String TAG = HMRadioButtonListFragment.class.getSimpleName();
    private HMSettingRadioButtonListAdapter mAdapter;
    private ListView mListView;
    /**
     * Static, so the values from the latest onStart are shared by every instance and exposed by
     * getActionId; they start at 0 and keep their old values when an intent carries no extras.
     */
    private static int mMenu;
    private static int mId;
    private String mScreenId = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.radiobutton_list, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bundle.getInt returns 0 for a missing key, so absent "menu" or "id" extras select the
        // sound list and the sound mode title. finish does not end this method, so on the else
        // path the rest runs with the old static values.
        if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
            mMenu = getActivity().getIntent().getExtras().getInt("menu");
            mId = getActivity().getIntent().getExtras().getInt("id");
        } else {
            getActivity().finish();
        }

        BaseHostManagerInterface hostAdapter = BaseHostManagerInterface.getObject();
        // When the host manager is not ready, mAdapter can still be null when it is set on the
        // list below; the queued connection callback attaches the built adapter later.
        if (hostAdapter == null || !hostAdapter.IsAvailable()) {
            Log.d(TAG, "Hostmanager is null");
            connectHostManager();
        } else {
            initAdapter();
        }
        customizeActionBar();

        mListView = (ListView) getActivity().findViewById(R.id.setting_listview);
        mListView.setAdapter(mAdapter);
        mListView.setItemsCanFocus(true);
        // Registered after the adapter and list are set up, since the 9900 case reruns initAdapter
        // and notifies the adapter.
        addSettingHandler();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sends "finish" through settingSync only when leaving the sound list with menu 2 or 3,
        // the notification and ringtone vibration screens by their titles.
        if (mId == 0 && (mMenu == 3 || mMenu == 2)) {
            HostManagerInterface.getInstance().settingSync(5, null, null, "finish");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the adapter makes the next initAdapter build a new one, since it constructs one
        // only when mAdapter is null.
        mAdapter = null;
    }

    /**
     * Items start empty and are replaced per id: vibration intensities for id 0 menu 1, formatted
     * screen timeouts for id 10 menu 6, the double-press list for id 20 menu 9, else
     * HostManagerUtils.getListItem for ids 0 and 10. A null setting object keeps the empty list.
     */
    private void initAdapter() {
        ArrayList<String> items = new ArrayList<>();
        if (mId == 0) {
            SoundSetting soundSettings = HostManagerInterface.getInstance().getSoundSetting();
            if (mMenu == 1) {
                if (soundSettings != null) {
                    items = soundSettings.getVibrationIntensityList();
                }
            } else {
                items = HostManagerUtils.getListItem(getActivity(), mMenu);
            }

            // The adapter is built once with a freshly fetched setting; later calls only swap in
            // the current setting and item list through setSetting and setList.
            if (mAdapter == null) {
                mAdapter = new HMSettingRadioButtonListAdapter(getActivity(),
                        R.layout.setting_radiobutton_itemlist, HostManagerInterface.getInstance().getSoundSetting(), items, mMenu);
            }
            mAdapter.setSetting(soundSettings);
        } else if (mId == 10) {
            DisplaySetting displaySettings = HostManagerInterface.getInstance().getDisplaySetting();
            if (mMenu == 6) {
                if (displaySettings != null) {
                    items = getScreenTimeoutString(displaySettings);
                }
            } else {
                items = HostManagerUtils.getListItem(getActivity(), mMenu);
            }

            if (mAdapter == null) {
                mAdapter = new HMSettingRadioButtonListAdapter(getActivity(),
                        R.layout.setting_radiobutton_itemlist, HostManagerInterface.getInstance().getDisplaySetting(), items, mMenu);
            }
            mAdapter.setSetting(displaySettings);
        } else if (mId == 20) {
            AdvancedFeatures advancedFeatures = HostManagerInterface.getInstance().getAdvancedFeatures();
            // Only menu 9 has a list under id 20; any other menu leaves the items empty.
            if (mMenu == 9 && advancedFeatures != null) {
                items = advancedFeatures.getDoublePressList();
            }

            if (mAdapter == null) {
                mAdapter = new HMSettingRadioButtonListAdapter(getActivity(),
                        R.layout.setting_radiobutton_itemlist, HostManagerInterface.getInstance().getAdvancedFeatures(), items, mMenu);
            }
            mAdapter.setSetting(advancedFeatures);
        }

        mAdapter.setList(items);
        updateUI();

    }

    @Override
    protected void updateSettingValue() {
    }

    @Override
    protected void updateUI() {
        Log.d(TAG, "updateUI()");
    }

    private void addSettingHandler() {
        // Bound to the main looper, so adapter rebuilds triggered by messages run on the UI
        // thread.
        mSettingHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 9900:
                        // Rebuilds the list when the host manager is available; otherwise starts a
                        // reconnect whose callback rebuilds it.
                        BaseHostManagerInterface baseAdapter = BaseHostManagerInterface.getObject();
                        if (baseAdapter != null && baseAdapter.IsAvailable()) {
                            if (getActivity() != null) {
                                initAdapter();
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Log.d(TAG, "Hostmanager is null");
                            connectHostManager();
                        }
                        break;
                    case 9903:
                        mCategory = msg.getData().getString("result");
                        if (mCategory != null) {
                            // Closes the screen when the "result" category matches this list's id
                            // (sound for 0, display for 10, advancedfeatures for 20) or is "all";
                            // a null result is ignored.
                            if ((mCategory.equals("sound") && mId == 0) ||
                                    (mCategory.equals("display") && mId == 10) ||
                                    (mCategory.equals("advancedfeatures") && mId == 20) || mCategory.equals("all")) {
                                if (getActivity() != null)
                                    getActivity().finish();
                            }
                        }
                        break;
                    case 9902:
                        showDuringCallToast();
                        break;
                }
            }
        };
        HostManagerInterface.getInstance().setSettingHandler(mSettingHandler);
    }


    @Override
    protected void customizeActionBar() {
        String title = null;
        // Menus 5 and 8, and any other unlisted value, match no case and leave title null and
        // mScreenId empty.
        switch (mMenu) {
            case 0:
                title = getString(R.string.sound_mode_title);
                mScreenId = "215";
                break;
            case 1:
                title = getString(R.string.vibration_intensity_title);
                mScreenId = "217";
                break;
            case 2:
                title = getString(R.string.notification_vibration_title);
                mScreenId = "220";
                break;
            case 3:
                title = getString(R.string.ringtone_vibration_title);
                mScreenId = "218";
                break;
            case 4:
                title = getString(R.string.notification_sound_title);
                mScreenId = "219";
                break;
            case 6:
                title = getString(R.string.screen_timeout_title);
                mScreenId = "223";
                break;
            case 7:
                title = getString(R.string.show_last_app_title);
                mScreenId = "224";
                break;
            case 9:
                title = getString(R.string.double_press_home_key_title_text);
                mScreenId = "227";
                break;

        }
        if (mActionBarHelper != null) {
            mActionBarHelper.setActionBarTitle(title);
        }
        getActivity().setTitle(title);
    }

    @Override
    protected void connectHostManager() {
        Log.d(TAG, "gearoplugin connectHostManager");
        // The callback is queued before init so it is in place when the connection completes; it
        // rebuilds the items, attaches the adapter if the list holds a different one such as null,
        // and refreshes it.
        HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                Log.d(TAG, "gearoplugin onConnected!");
                if (getActivity() != null) {
                    initAdapter();
                    if (mListView != null && mListView.getAdapter() != mAdapter) {
                        mListView.setAdapter(mAdapter);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        }, 0);
        HostManagerInterface.getInstance().init(getActivity());
    }


    /**
     * Entries are seconds as strings: "15" gives 0 minutes 15 seconds and the seconds format, "60"
     * the single-minute string, "600" the minutes format with 10. Leftover seconds above 1 minute
     * are dropped, and values such as "0" or "90" match no branch and add nothing, so the result
     * can be shorter than the input.
     */
    private ArrayList<String> getScreenTimeoutString(DisplaySetting displaysettings) {
        ArrayList<String> resultList;
        ArrayList<String> screenTimeoutList = displaysettings.getScreenTimeoutList();
        resultList = new ArrayList<>();
        int time;
        int second;
        // A non-numeric entry or a null list throws inside the try and ends the loop; the entries
        // built so far are returned.
        try {
            for (int i = 0; i < screenTimeoutList.size(); i++) {
                time = Integer.parseInt(screenTimeoutList.get(i)) / 60;
                second = Integer.parseInt(screenTimeoutList.get(i)) % 60;
                if (time == 0 && second > 0) {
                    resultList.add(String.format(getActivity().getString(R.string.screen_timeout_time_format_seconds), Integer.toString(second)));
                } else if (time == 1 && second == 0) {
                    resultList.add(getActivity().getString(R.string.screen_timeout_time_format_minute));
                } else if (time > 1) {
                    resultList.add(String.format(getActivity().getString(R.string.screen_timeout_time_format_minutes),
                            Integer.toString(time)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultList;
    }

    public static int getActionId() {
        // Returns the static id from the latest onStart of any instance, or 0 before any has run.
        return mId;
    }

    @Override
    public void closeScreen() {
        // Logs the Up button under this screen's id before finishing; an unmatched menu leaves the
        // id empty and skips the log.
        if(!TextUtils.isEmpty(mScreenId))
            SALogUtil.insertSALog(mScreenId, 1000L, "Up button");
        getActivity().finish();
    }
}

/*
 * Screen that lists the watch ringtones and, for a user-chosen tone, shows a highlights-only
 * switch. onStart builds the adapter from the host manager's SoundSetting if the host manager is
 * available. Otherwise it queues a connection callback that builds the adapter later. It then
 * attaches the list, wires the switch, registers a main-thread handler and refreshes the layout.
 * The handler rebuilds the list on 9900, closes the screen on 9903 when the result category is
 * "all" or "sound", and shows a call toast on 9902. onStop sends sync 5 with "finish".
 */
package com.samsung.android.gearoplugin.activity.fullsetting.soundsetting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.fullsetting.common.SettingFragment;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.RingTone;
import com.samsung.android.hostmanager.aidl.SoundSetting;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.util.ArrayList;

public class HMRingToneListFragment extends SettingFragment {
    private static final String TAG = HMRingToneListFragment.class.getSimpleName();

    private SoundSetting mSoundSetting = null;
    private HMRingToneListAdapter mAdapter;
    private ListView mListView;
    private LinearLayout mListViewContainer;
    private SettingDoubleTextWithSwitchItem mHighlightOnly = null;

    @Override
    public @Nullable  View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ringtone_list, container, false);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // If the host manager is not available, mAdapter may still be null when it is attached
        // below. The onConnected callback then builds the adapter and attaches it.
        BaseHostManagerInterface binterface = BaseHostManagerInterface.getObject();
        if (binterface != null && binterface.IsAvailable()) {
            // At first, call initAdapter()
            initAdapter();
        } else {
            Log.d(TAG, "Hostmanager is null");
            connectHostManager();
        }

        customizeActionBar();

        mListViewContainer = (LinearLayout) getActivity().findViewById(R.id.ringtone_list_layout);
        mListView = (ListView) getActivity().findViewById(R.id.ringtone_listview);
        mListView.setAdapter(mAdapter);
        mListView.setItemsCanFocus(true);


        mHighlightOnly = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.highlights_only);
        mHighlightOnly.setSubText(R.string.highlights_only_subtext);
        mHighlightOnly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the switch, syncs "true" or "false" to the host manager, and stores the
                // same string in the local SoundSetting so updateUI reads the current state.
                boolean isChaneged = !mHighlightOnly.isChecked();
                mHighlightOnly.setChecked(isChaneged);
                HostManagerInterface.getInstance().settingSyncWithAttribute(4,
                        "ringtoneList",
                        "soundSetting",
                        "highlightsOnly",
                        mHighlightOnly.isChecked() ? "true" : "false");
                mSoundSetting.setHIghLightOnly(String.valueOf(mHighlightOnly.isChecked()));
            }
        });
        // The handler is registered before updateUI so that host-manager messages reach this
        // screen.
        addSettingHandler();
        updateUI();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Sends "finish" each time the screen stops, which includes moving to the background.
        HostManagerInterface.getInstance().settingSync(5,
                null,
                null,
                "finish");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing the adapter makes the next initAdapter create a fresh one instead of reusing
        // it.
        mAdapter = null;
    }


    /**
     * Names are copied in ringtone-list order, so list position i equals ringtone index i, which
     * the adapter compares with getRingtoneIndex. An existing adapter is kept and only handed the
     * fresh setting and list.
     */
    private void initAdapter() {
        ArrayList<String> tempList = new ArrayList<String>();
        mSoundSetting = HostManagerInterface.getInstance().getSoundSetting();
        for (int i = 0; i < mSoundSetting.getRingtoneList().size(); i++) {
            tempList.add(mSoundSetting.getRingtoneList().get(i).getName());
        }
        if (mAdapter == null) {
            mAdapter = new HMRingToneListAdapter(getActivity(), R.layout.setting_radiobutton_itemlist, HostManagerInterface.getInstance().getSoundSetting(), tempList, this);
        }
        mAdapter.setSetting(mSoundSetting);
        mAdapter.setList(tempList);
    }


    private void addSettingHandler() {

        // Bound to the main looper so the list and activity are touched on the UI thread.
        mSettingHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 9900:
                        // Rebuilds only when the host manager is available and the fragment is
                        // still attached. Otherwise it asks to reconnect.
                        BaseHostManagerInterface binterface = BaseHostManagerInterface.getObject();
                        if (binterface != null && binterface.IsAvailable()) {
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
                        // Stores the result in the inherited mCategory. Only "all" or "sound"
                        // close the activity, and null is ignored.
                        mCategory = msg.getData().getString("result");
                        if (mCategory != null && (mCategory.equals("all")
                                || mCategory.equals("sound")) && getActivity() != null) {
                            getActivity().finish();
                        }
                        break;

                    case 9902:
                        showDuringCallToast();
                        break;
                    default:
                        break;
                }
            }
        };

        HostManagerInterface.getInstance().setSettingHandler(mSettingHandler);
    }

    @Override
    protected void customizeActionBar() {
        String title = getString(R.string.ringtone);
        if (mActionBarHelper != null) {
            mActionBarHelper.setActionBarTitle(title);
        }
        getActivity().setTitle(title);
    }

    @Override
    protected void connectHostManager() {
        Log.d(TAG, "gearoplugin connectHostManager");
        // The callback is queued before init is called. When it runs, it rebuilds the adapter,
        // reattaches it if the list view already exists, and refreshes the highlights row.
        HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                Log.d(TAG, "gearoplugin onConnected!");
                if (getActivity() != null) {
                    initAdapter();
                    mAdapter.notifyDataSetChanged();
                    if (mListView != null) {
                        mListView.setAdapter(mAdapter);
                        updateUI();
                    }
                }

            }
        }, 0);
        HostManagerInterface.getInstance().init(getActivity());
    }

    @Override
    protected void updateSettingValue() {
        // no need implement
    }

    @Override
    protected void updateUI() {
        Log.d(TAG, "updateUI()");
        setMenuVisibility();
    }

    private void setMenuVisibility() {
        // Loaded lazily because onStart may reach updateUI before initAdapter has run.
        if (mSoundSetting == null) {
            mSoundSetting = HostManagerInterface.getInstance().getSoundSetting();
        }
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) mListViewContainer.getLayoutParams();

        // Nothing is shown or moved until the adapter, the setting and the activity all exist.
        if (mAdapter != null && mSoundSetting != null && getActivity() != null) {
            final Animation slideUpAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_animation);
            final Animation slideDownAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_animation);

            // The selected ringtone's user-tone string is parsed with Boolean.parseBoolean, so
            // only "true" (in any case) counts and null gives false.
            boolean isuserTone = Boolean.parseBoolean(mSoundSetting.getRingtoneList().get(mSoundSetting.getRingtoneIndex()).getUserTone());
            if (isuserTone) {
                getActivity().findViewById(R.id.highlights_only_layout).startAnimation(slideUpAnim);
                getActivity().findViewById(R.id.highlights_only_layout).setVisibility(View.VISIBLE);
                // The switch is synced from the stored string only when that string is present.
                if (mSoundSetting.getHIghLightOnly() != null) {
                    mHighlightOnly.setChecked(Boolean.parseBoolean(mSoundSetting.getHIghLightOnly()));
                }
            } else {
                // Sliding down only from a non-GONE state avoids replaying the hide animation on
                // every refresh.
                if (getActivity().findViewById(R.id.highlights_only_layout).getVisibility() != View.GONE) {
                    getActivity().findViewById(R.id.highlights_only_layout).startAnimation(slideDownAnim);
                    getActivity().findViewById(R.id.highlights_only_layout).setVisibility(View.GONE);
                }
            }

            // A 1dp bottom margin separates the list from a visible highlights row. Otherwise the
            // margin is 0.
            if (getActivity().findViewById(R.id.highlights_only_layout).getVisibility() == View.VISIBLE) {
                layout.setMargins(0, 0, 0, HostManagerUtils.convertDpToPx(getActivity(), 1));
                mListViewContainer.setLayoutParams(layout);
            } else {
                layout.setMargins(0, 0, 0, HostManagerUtils.convertDpToPx(getActivity(), 0));
                mListViewContainer.setLayoutParams(layout);
            }
            mListViewContainer.setLayoutParams(layout);
        }
    }

    @Override
    public void closeScreen() {
        // SA Log.
        SALogUtil.insertSALog("240",
                1000L,
                "Up button");
        getActivity().finish();
    }
}

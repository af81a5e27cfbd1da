/*
 * Shows the watch face settings screen and relays every user change to a registered
 * WfSettingsFragmentListener. onCreateView inflates the layout, binds the views and passes this
 * fragment to the ControlRemote singleton. Afterwards a caller supplies data through the two
 * setDataView overloads: the WatchfaceSetting one fills the four switches and the related-links
 * hint area, and the Drawable one shows the current face. Each switch keeps its preview image or
 * placement group visible only while it is on. Views must be bound before setDataView runs, and
 * changes are reported only once setListener has supplied a listener.
 */
package com.samsung.android.gearoplugin.watchface.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.mirroring.displaysetting.HMBackgroundStyleFragment;
import com.samsung.android.gearoplugin.activity.mirroring.soundsetting.HMSystemSounds;
import com.samsung.android.gearoplugin.activity.setting.items.HintButtonInfo;
import com.samsung.android.gearoplugin.activity.setting.items.HintView;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.controlremote.ControlRemote;
import com.samsung.android.hostmanager.aidl.SoundSetting;
import com.samsung.android.hostmanager.aidl.WatchfaceSetting;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

public class WfWatchfacesSettingsFragment extends BaseFragment {
    private static final String TAG = "WfWatchfacesSettingsFragment";
    private ImageView idleClockImageView;
    private ImageView notifIndicatorImageView;
    private ImageView ongoingIconImageView;
    private ImageView showStatusIconImageView;
    SettingDoubleTextWithSwitchItem onGoingIconsSwitch;
    SettingDoubleTextWithSwitchItem notificationIndicatorSwitch;
    SettingDoubleTextWithSwitchItem showStatusSwitch;
    RadioGroup ongoingIconLocation;
    SettingSingleTextWithSwitchItem watchAlwaysOnSwitch;
    HintView mHintView;
    private Context mContext;
    private View rootView;
    /**
     * Stays null until setListener is called; every callback checks for null, so changes made
     * before then only update the screen and are not forwarded.
     */
    WfSettingsFragmentListener mWfSettingsFragmentListener;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()");
        // The hosting activity serves as the context for string lookups, SA logging and the
        // Bluetooth check in setHintView.
        mContext = getActivity();
        rootView = inflater.inflate(R.layout.fragment_watchfaces_settings, container, false);
        initActionBar(mContext.getString(com.samsung.android.gearoplugin.R.string.menu_settings));
        initLayout();
        // The "open" extra is read now, but it is acted on only after the 500 ms delay. A plain
        // Handler is bound to the looper of the thread running onCreateView.
        final String open = getActivity().getIntent().getStringExtra("open");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getHighlightEffect(open);
            }
        }, 500);
        // Passes this fragment to ControlRemote with the argument 1, which is how that singleton
        // gets a reference to this screen.
        ControlRemote.getInstance().remoteSetUi(1, this);
        SALogUtil.insertSALog("170");
        return rootView;
    }

    /**
     * Only the value "watch_always_on" does anything; null or any other value falls through. The
     * pressed state is set and cleared after a further 500 ms, so the row flashes roughly one
     * second after creation. Removing the extra means a later read of the same intent finds
     * nothing to highlight.
     */
    private void getHighlightEffect(String string) {
        WFLog.i(TAG, "getHighlightEffect - " + string);
        if ("watch_always_on".equals(string)){
            if (watchAlwaysOnSwitch != null) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        watchAlwaysOnSwitch.setPressed(true);
                        watchAlwaysOnSwitch.setPressed(false);
                    }
                }, 500);
            }
            FragmentActivity activity = getActivity();
            if (activity != null) {
                Intent intent = activity.getIntent();
                if (intent != null) {
                    intent.removeExtra("open");
                }
            }
        }
    }

    @Override
    public void setUpButtonListener() {
        // The Up button logs the event and finishes the whole activity rather than popping just
        // this fragment.
        this.setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SALogUtil.insertSALog("170", 1000L, "Up button");
                WFLog.i(TAG, "setUpButtonListener()");
                getActivity().finish();
            }
        });
    }

    /**
     * Must run after rootView is inflated; every field assigned here stays null until then, and
     * the handle methods dereference them without checks.
     */
    private void initLayout() {
        idleClockImageView = rootView.findViewById(R.id.current_wf);
        notifIndicatorImageView = rootView.findViewById(R.id.notification_indicator);
        ongoingIconImageView = rootView.findViewById(R.id.ongoing_icons_image);
        showStatusIconImageView = rootView.findViewById(R.id.status_icons_image);
        onGoingIconsSwitch = rootView.findViewById(R.id.ongoing_icons_switch);
        ongoingIconLocation = rootView.findViewById(R.id.ongoing_icon_placement);
        showStatusSwitch= rootView.findViewById(R.id.show_status_switch);
        notificationIndicatorSwitch= rootView.findViewById(R.id.notification_indicator_switch);
        watchAlwaysOnSwitch= rootView.findViewById(R.id.WatchalwaysOn);
        mHintView = rootView.findViewById(R.id.wf_hint_view);
    }

    /**
     * A null setting is ignored, so the switches keep their previous state. The handlers run in a
     * fixed order and end with setHintView. Each call attaches fresh listeners that replace the
     * ones set by an earlier call.
     */
    public void setDataView(WatchfaceSetting watchfaceSetting) {
        if (watchfaceSetting != null) {
            handleAODswitch(watchfaceSetting);
            handleNotiIndicatorSwitch(watchfaceSetting);
            handleShowStatusSwitch(watchfaceSetting);
            handleOngoingSwitch(watchfaceSetting);
            setHintView();
        }
    }

    private void handleOngoingSwitch(final WatchfaceSetting watchfaceSetting) {
        onGoingIconsSwitch.setSwitchClickable(true);
        WFLog.i(TAG, "handleOngoingSwitch():" + watchfaceSetting.isOngoingIcon());
        onGoingIconsSwitch.setChecked(watchfaceSetting.isOngoingIcon());
        SALogUtil.registerPrefDetailSALog(mContext, "1703", watchfaceSetting.isOngoingIcon() ? 1l : 0l);
        // A click anywhere on the row toggles the switch, which fires the checked-change listener
        // below just as a direct tap on the switch would.
        onGoingIconsSwitch.setOnClickListener(v -> onGoingIconsSwitch.toggle());
        // Forwards the new state, then shows or hides both the placement radio group and the
        // preview icon. It also passes 0 to setBackgroundWithRoundedCorner while expanded and 2
        // while collapsed.
        onGoingIconsSwitch.setSwitchCheckedChangeListener((buttonView, isChecked) -> {
            if (mWfSettingsFragmentListener !=null) {
                mWfSettingsFragmentListener.onCheckedChangeOnGoingSwitch(isChecked);
            }
            if (isChecked) {
                ongoingIconLocation.setVisibility(View.VISIBLE);
                ongoingIconImageView.setVisibility(View.VISIBLE);
                onGoingIconsSwitch.setBackgroundWithRoundedCorner(0);
            } else {
                ongoingIconLocation.setVisibility(View.GONE);
                ongoingIconImageView.setVisibility(View.GONE);
                onGoingIconsSwitch.setBackgroundWithRoundedCorner(2);
            }
        });
        // Repeats the listener's visibility logic so the screen matches the switch even when
        // setChecked above produced no change event.
        if (onGoingIconsSwitch.isChecked()) {
            ongoingIconLocation.setVisibility(View.VISIBLE);
            ongoingIconImageView.setVisibility(View.VISIBLE);
            onGoingIconsSwitch.setBackgroundWithRoundedCorner(0);
        } else {
            ongoingIconLocation.setVisibility(View.GONE);
            ongoingIconImageView.setVisibility(View.GONE);
            onGoingIconsSwitch.setBackgroundWithRoundedCorner(2);
        }
        // Margins (in dp) placing the ongoing icon preview at each position
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Each dp constant is scaled by screen density and truncated to whole pixels; at density
        // 3.0, for example, 37 dp becomes 111 px and 91 dp becomes 273 px.
        final int leftMarginBottomLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, metrics);
        final int bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 29, metrics);
        final int bottomMarginCenter = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, metrics);
        final int leftMarginCenter = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 91, metrics);
        final int leftMarginRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 145, metrics);
        // The cast requires the parent layout to give the image MarginLayoutParams. This same
        // object is captured by the radio listener below and mutated on every change.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ongoingIconImageView.getLayoutParams();
        // Position codes map as 0 to bottom centre, 1 to bottom right and 2 to bottom left. Any
        // other value leaves the radio group and margins as they were. Checking here happens
        // before this call attaches its own change listener.
        switch (watchfaceSetting.getOngoingIconPosition()) {
            case 0:
                ongoingIconLocation.check(R.id.bottom_center_btn);
                layoutParams.setMargins(leftMarginCenter, layoutParams.topMargin, layoutParams.rightMargin, bottomMarginCenter);
                SALogUtil.registerPrefDetailSALog(mContext, "1704", "Bottom center");
                break;
            case 1:
                ongoingIconLocation.check(R.id.bottom_right_btn);
                layoutParams.setMargins(leftMarginRight, layoutParams.topMargin, layoutParams.rightMargin, bottomMargin);
                SALogUtil.registerPrefDetailSALog(mContext, "1704", "Bottom right");
                break;
            case 2:
                ongoingIconLocation.check(R.id.bottom_left_btn);
                layoutParams.setMargins(leftMarginBottomLeft, layoutParams.topMargin, layoutParams.rightMargin, bottomMargin);
                SALogUtil.registerPrefDetailSALog(mContext, "1704", "Bottom left");
                break;
        }
        ongoingIconImageView.setLayoutParams(layoutParams);
        // Translates the checked radio id back into a position code, the reverse of the switch
        // above. The code starts at 0, so an unmatched id, such as -1 after the group is cleared,
        // reports centre while leaving the margins unchanged.
        ongoingIconLocation.setOnCheckedChangeListener((group, checkedId) -> {
            int ongoingIconsPosition = 0;
            switch (checkedId) {
                case R.id.bottom_center_btn:
                    layoutParams.setMargins(leftMarginCenter, layoutParams.topMargin, layoutParams.rightMargin, bottomMarginCenter);
                    break;
                case R.id.bottom_left_btn:
                    ongoingIconsPosition = 2;
                    layoutParams.setMargins(leftMarginBottomLeft, layoutParams.topMargin, layoutParams.rightMargin, bottomMargin);
                    break;
                case R.id.bottom_right_btn:
                    ongoingIconsPosition = 1;
                    layoutParams.setMargins(leftMarginRight, layoutParams.topMargin, layoutParams.rightMargin, bottomMargin);
                    break;
            }
            // The mutated params are set again so the preview moves, and only then is the new
            // position forwarded.
            ongoingIconImageView.setLayoutParams(layoutParams);
            if (mWfSettingsFragmentListener !=null) {
                mWfSettingsFragmentListener.onChangeOngoingPos(ongoingIconsPosition);
            }
        });
    }

    /**
     * Follows the same pattern as the notification indicator: the row click toggles the switch,
     * and the status icon preview tracks the switch state.
     */
    private void handleShowStatusSwitch(WatchfaceSetting watchfaceSetting) {
        showStatusSwitch.setSwitchClickable(true);
        showStatusSwitch.setChecked(watchfaceSetting.isShowStatus());
        SALogUtil.registerPrefDetailSALog(mContext, "1702", watchfaceSetting.isShowStatus() ? 1l : 0l);
        showStatusSwitch.setOnClickListener(v -> showStatusSwitch.toggle());
        showStatusSwitch.setSwitchCheckedChangeListener((buttonView, isChecked) -> {
            if (mWfSettingsFragmentListener !=null) {
                mWfSettingsFragmentListener.onCheckedChangeShowStatus(isChecked);
            }
            if (isChecked) {
                showStatusIconImageView.setVisibility(View.VISIBLE);
            } else {
                showStatusIconImageView.setVisibility(View.GONE);
            }
        });
        // Applies the initial visibility directly, since the listener is attached after setChecked
        // and may not have run.
        if (showStatusSwitch.isChecked()) {
            showStatusIconImageView.setVisibility(View.VISIBLE);
        } else {
            showStatusIconImageView.setVisibility(View.GONE);
        }
    }

    /**
     * The row click toggles the switch. Changes are forwarded to the listener, and the indicator
     * preview is shown only while the switch is on.
     */
    private void handleNotiIndicatorSwitch(WatchfaceSetting watchfaceSetting) {
        notificationIndicatorSwitch.setSwitchClickable(true);
        WFLog.i(TAG, "isNotiIndicator():" + watchfaceSetting.isNotiIndicator());
        notificationIndicatorSwitch.setChecked(watchfaceSetting.isNotiIndicator());
        SALogUtil.registerPrefDetailSALog(mContext, "1701", watchfaceSetting.isNotiIndicator() ? 1l : 0l);
        notificationIndicatorSwitch.setOnClickListener(v -> notificationIndicatorSwitch.toggle());
        notificationIndicatorSwitch.setSwitchCheckedChangeListener((buttonView, isChecked) -> {
            if (mWfSettingsFragmentListener !=null) {
                mWfSettingsFragmentListener.onCheckedChangeNotiIndicator(isChecked);
            }
            if (isChecked) {
                notifIndicatorImageView.setVisibility(View.VISIBLE);
            } else {
                notifIndicatorImageView.setVisibility(View.GONE);
            }
        });
        if (notificationIndicatorSwitch.isChecked()) {
            notifIndicatorImageView.setVisibility(View.VISIBLE);
        } else {
            notifIndicatorImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the other switches, this one has no preview image. The row click toggles the inner
     * CustomSwitch directly, and the listener sits on that switch, so only its checked changes are
     * reported.
     */
    private void handleAODswitch(WatchfaceSetting watchfaceSetting) {
        watchAlwaysOnSwitch.setChecked(watchfaceSetting.isWatchAlwaysOn());
        WFLog.i(TAG, "handleAODswitch():" + watchfaceSetting.isWatchAlwaysOn());
        final CustomSwitch cs = watchAlwaysOnSwitch.getSwitch();
        SALogUtil.registerPrefDetailSALog(mContext, "1700", watchfaceSetting.isWatchAlwaysOn() ? 1l : 0l);
        watchAlwaysOnSwitch.setOnClickListener(v -> cs.toggle());
        cs.setClickable(true);
        cs.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mWfSettingsFragmentListener !=null) {
                mWfSettingsFragmentListener.onCheckedChangeAODSwitch(isChecked);
            }
        });
    }

    /**
     * Only needs initLayout to have run; a null drawable is passed straight to
     * ImageView.setImageDrawable.
     */
    public void setDataView(Drawable currentWf) {
        idleClockImageView.setImageDrawable(currentWf);
    }

    /**
     * Implemented by the owner of this screen. Each switch or position change produces exactly one
     * call, and onDestroy is relayed from the fragment's own onDestroy.
     */
    public interface WfSettingsFragmentListener {
        void onCheckedChangeAODSwitch(boolean isChecked);
        void onCheckedChangeNotiIndicator(boolean isChecked);
        void onCheckedChangeShowStatus(boolean isChecked);
        void onDestroy();
        void onCheckedChangeOnGoingSwitch(boolean isChecked);
        void onChangeOngoingPos(int position);
    }

    public void setListener(WfSettingsFragmentListener listener) {
        WFLog.i(TAG, "setListener()");
        mWfSettingsFragmentListener = listener;
    }

    /**
     * Builds the related-link buttons. The background style link is always added, and the hourly
     * chime link only when supported. Each link puts an "open" extra on its target intent, the
     * same mechanism this fragment reads in onCreateView.
     */
    public void setHintView() {
        ArrayList<HintButtonInfo> list = new ArrayList<>();
        list.add(new HintButtonInfo(getString(R.string.background_style_title), HMBackgroundStyleFragment.class, "225",
                2146L, "RelativeLink_Background_Style", new Navigator.IntentHandler() {
            @Override
            public void addDataToIntent(Intent intent) {
                intent.putExtra("open", "display");
            }
        }));
        // When there is no sound setting, or it has no hourly chime value, the chime link is left
        // out and the list holds only the background style link.
        SoundSetting soundSetting = HostManagerInterface.getInstance().getSoundSetting();
        if (soundSetting != null && soundSetting.getHourlyChime() != null) {
            WFLog.i(TAG, "hourly chime is supported");
            list.add(new HintButtonInfo(getString(R.string.hourly_chime), HMSystemSounds.class, "214",
                    -1L, "RelativeLink_SoundnVibration_Hourly_Chime", new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    intent.putExtra("open", "hourly_chime");
                }
            }));
        }
        mHintView.setButtons(list);
        // The enabled state reflects the Bluetooth connection at this moment; nothing in this
        // class refreshes it later.
        setMenuEnableStatus(HostManagerUtils.isBTConnected(mContext));
    }

    private void setMenuEnableStatus(boolean enable) {
        // A disabled hint area is dimmed to 40% opacity and its buttons are turned off as well, so
        // it is both faded and unclickable.
        float alpha = enable ? 1.0f : 0.4f;
        mHintView.setEnabled(enable);
        mHintView.setAlpha(alpha);
        mHintView.setButtonEnabled(enable);
    }

    @Override
    public void onDestroy() {
        // The listener is told before super.onDestroy runs, while the fragment is still in a valid
        // state.
        if (mWfSettingsFragmentListener !=null) {
            mWfSettingsFragmentListener.onDestroy();
        }
        super.onDestroy();
    }
}

/*
 * Shows the watch's advanced feature settings and sends each change the user makes back to the
 * watch through HostManagerInterface.settingSync. onStart looks up the rows, wires every click to
 * onClick, and registers three handlers: one for setting refreshes and two for SOS and
 * fall-detection messages from the watch. A refresh goes through updateSettingValue, which takes a
 * fresh AdvancedFeatures snapshot, hides the rows whose fields are null (setMenuVisibility), and
 * repaints the rest (updateUI) while the switch listeners are detached. FROM_WHERE is 1 only while
 * a watch refresh is being applied, and every sync path checks that it is 0 first, so values that
 * come from the watch are not sent back to it. The DND and theater-mode duration dialogs share the
 * single mCommonDialog field, so only one of them can be open at a time.
 */
package com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.activity.Get_more_info.GetMoreInfoFragment;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.mirroring.common.HMRadioButtonListFragment;
import com.samsung.android.gearoplugin.activity.setting.HMSettingFallDetectionFragment;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setting.sos.HMSettingSendHelpMessage_Solis;
import com.samsung.android.gearoplugin.activity.setting.sos.HMSettingSendSosMessage;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.cards.CardUtils;
import com.samsung.android.gearoplugin.cards.home.setting.SettingsCard4;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.aidl.DoublePressItem;
import com.samsung.android.hostmanager.aidl.QuickSettingItem;
import com.samsung.android.hostmanager.utils.SOSUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One onClick serves every row, because each row registers this fragment as its click listener and
 * onClick tells them apart by view id.
 */
public class HMAdvancedFeaturesFragment extends AdvancedFragment implements View.OnClickListener {

    private static final String TAG = "HMAdvancedFeaturesFragment";

    /**
     * 24 × 60 × 60 × 1000 milliseconds.
     */
    private final static long ONE_DAY = 86400000L;

    private SettingDoubleTextItem mDoublePress;
    private SettingDoubleTextItem mPressAndHold;
    private SettingSingleTextWithSwitchItem mWakeupGesture, mTouchWakeUp, mBezelWakeup;
    private SettingDoubleTextItem mWaterLockMode;
    private SettingDoubleTextWithSwitchItem mTouchSensitivity, mDnDMode, mTheaterMode, mGoodNightMode, mScreenCapture;
    private SettingSingleTextItem mQuickSettings;
    private SettingDoubleTextWithSwitchItem mTouchBezel;
    private TextView mLearnMore;
    private SettingSingleTextItem mGestures;
    private SettingDoubleTextItem mSoSRequestsMode;
    /**
     * Replaced by a new snapshot on each updateSettingValue call. Between refreshes the click and
     * dialog handlers write into it (turn-on-now flag, end time, press-and-hold index) so the rows
     * match the change before the watch replies.
     */
    private AdvancedFeatures mAdvancedFeatures;
    /**
     * Read in setMenuVisibility, where a null or empty list hides the quick settings row and its
     * divider.
     */
    private List<QuickSettingItem> mQuickSettingList;

    /**
     * Adapter for the press-and-hold popup. It is kept in a field so the item listener can refresh
     * it after a pick, before it closes the popup.
     */
    private ArrayAdapter<String> mPopupWindowAdapter;
    private PopupWindow mPopupWindow;

    /**
     * Shared by showDialog and showDnDDialog. Both return early while a dialog is showing, and the
     * dismiss listeners set the field back to null so the next tap builds a new dialog.
     */
    private CommonDialog mCommonDialog;

    /**
     * Filled on each updateUI from settingSync queries 301 and 300. The DND switch listener and
     * the DND subtext both depend on these two flags.
     */
    private boolean mIsSupportSyncDND, mIsSyncDNDOn;

    /**
     * Stays "226" unless the launching intent carries a "screenId" extra. Only setUpButtonListener
     * receives it; the analytics calls in this class pass "226" as a literal.
     */
    private String mScreenId = "226";

    /**
     * Radio entries for the DND turn-on-now dialog. The position of an entry is both its radio id
     * and the number of hours getTime adds. Entries 2 and 3 use the same format string and are
     * formatted with their position, so they show 2 and 3.
     */
    private static final int[] TURN_ON_NOW_SELECT_ITEM = new int[] {R.string.turn_on_now_title_dialog_radio_item_1,
            R.string.turn_on_now_title_dialog_radio_item_2, R.string.turn_on_now_title_dialog_radio_item_3,
            R.string.turn_on_now_title_dialog_radio_item_3};

    /**
     * Radio entries for the theater mode dialog on version 1.0. Entries 1 to 3 are formatted with
     * position + 1, so they show 2, 3 and 4, and the OK handler sends the chosen id + 1 as the
     * index.
     */
    private static final int[] THEATER_MODE_SELECT_ITEM = new int[] {R.string.turn_on_now_title_dialog_radio_item_2,
            R.string.turn_on_now_title_dialog_radio_item_3, R.string.turn_on_now_title_dialog_radio_item_3,
            R.string.turn_on_now_title_dialog_radio_item_3};

    /**
     * 3,600,000 ms. getTime multiplies it by the radio id to get the DND end time.
     */
    private static final long TIME_ONE_HOUR = 60 * 60 * 1000L;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (getActivity() != null && isOldVersion()) {
            view = inflater.inflate(R.layout.adfeature_setting_v1_0, container, false);
        } else {
            view = inflater.inflate(R.layout.adfeature_setting_v1_1, container, false);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The rows are looked up through the activity and not through the fragment's own view, so
        // they must already be attached to the activity's hierarchy. This runs on every onStart,
        // so the fields always point at the current views.
        mDoublePress = (SettingDoubleTextItem) getActivity().findViewById(R.id.double_press_home_key);
        mPressAndHold = (SettingDoubleTextItem) getActivity().findViewById(R.id.press_and_hold);
        mWakeupGesture = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.wake_up_gesture);
        mTouchWakeUp = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.touch_wakeup);
        mBezelWakeup = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.bezel_wakeup);
        mGestures = (SettingSingleTextItem) getActivity().findViewById(R.id.gestures);
        mWaterLockMode = (SettingDoubleTextItem) getActivity().findViewById(R.id.waterlock_mode);
        mTouchSensitivity = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.touch_sensitivity);
        mDnDMode = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.do_not_disturb);
        mTheaterMode = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.theater_mode);
        mGoodNightMode = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.goodnight_mode);
        mQuickSettings = (SettingSingleTextItem) getActivity().findViewById(R.id.quick_settings);
        mTouchBezel = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.touch_bezel);
        mLearnMore = (TextView) getActivity().findViewById(R.id.learn_more);
        mScreenCapture = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.screen_capture);
        mSoSRequestsMode = (SettingDoubleTextItem) getActivity().findViewById(R.id.SOS_requests_mode);
        // Only these rows let their embedded switch take taps on its own. A tap on the rest of the
        // row still goes to onClick, which opens the detail screen.
        mDnDMode.setSwitchClickable(true);
        mGoodNightMode.setSwitchClickable(true);
        mScreenCapture.setSwitchClickable(true);
        // On version 1.0 the theater row has no separate switch control; onClick flips it in place
        // instead.
        if (!isOldVersion()) {
            mTheaterMode.setSwitchClickable(true);
        }

        mDoublePress.setOnClickListener(this);
        mPressAndHold.setOnClickListener(this);
        mWakeupGesture.setOnClickListener(this);
        mTouchWakeUp.setOnClickListener(this);
        mBezelWakeup.setOnClickListener(this);
        mWaterLockMode.setOnClickListener(this);
        mTouchSensitivity.setOnClickListener(this);
        mDnDMode.setOnClickListener(this);
        mTheaterMode.setOnClickListener(this);
        mGoodNightMode.setOnClickListener(this);
        mQuickSettings.setOnClickListener(this);
        mTouchBezel.setOnClickListener(this);
        mLearnMore.setOnClickListener(this);
        mScreenCapture.setOnClickListener(this);
        mSoSRequestsMode.setOnClickListener(this);
        mGestures.setOnClickListener(this);
        // Every link in the chain is null-checked here, yet the next lines call
        // getActivity().getIntent() directly; they rely on the activity and its intent being
        // present in onStart.
        if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null
                && getActivity().getIntent().getExtras().getString("screenId") != null) {
            mScreenId = getActivity().getIntent().getExtras().getString("screenId");
        }
        initActionBar(getString(R.string.advanced_title));

        // The "open" extra chooses which row to highlight. The highlight runs 500 ms later on a
        // Handler bound to the looper of the thread that calls onStart.
        final String open = getActivity().getIntent().getStringExtra("open");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getHighlightEffect(open);
            }
        }, 500);
        setUpButtonListener(open, mScreenId);

        // "advancedfeatures" is the category that the 9903 message compares against when it
        // decides whether to close the screens.
        addSettingHandler("advancedfeatures");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows that open another screen turn off their own clickability in onClick, so a second
        // tap cannot open the screen twice. Returning to this fragment turns them back on here.
        setClickable(mDoublePress, true);
        setClickable(mWaterLockMode, true);
        setClickable(mDnDMode, true);
        setClickable(mTheaterMode, true);
        setClickable(mGoodNightMode, true);
        setClickable(mQuickSettings, true);
        setClickable(mLearnMore, true);
        setClickable(mScreenCapture, true);
        setClickable(mGestures, true);
    }

    /**
     * Three "open" keys are handled. The first two scroll to the row and highlight it with
     * HostManagerUtils.highlight. "touch bezel" flashes the pressed state after a further 500 ms
     * and removes the extra at once; for the other two keys the extra is removed in onStop.
     */
    private void getHighlightEffect(String open) {
        Log.d(TAG, "getHighlightEffect - " + open);
        if ("theater_mode".equals(open)) {
            HostManagerUtils.highlight(getActivity(),
                    (NestedScrollView) getActivity().findViewById(R.id.bmanagerScrollView), mTheaterMode);
        } else if ("touch_sensitivity".equals(open)) {
            HostManagerUtils.highlight(getActivity(),
                    (NestedScrollView) getActivity().findViewById(R.id.bmanagerScrollView), mTouchSensitivity);
        } else if ("touch bezel".equals(open)) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Setting pressed to true and then false in the same callback gives the row's
                    // pressed feedback one brief run.
                    mTouchBezel.setPressed(true);
                    mTouchBezel.setPressed(false);
                }
            }, 500);
            getActivity().getIntent().removeExtra("open");
        }
    }

    @Override
    protected void addSettingHandler(final String type) {
        mSettingHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // refresh the values received from the watch
                    case 9900:
                        // FROM_WHERE is 1 only for the length of this refresh, so any sync branch
                        // that checks FROM_WHERE == 0 is skipped while values from the watch are
                        // being applied.
                        FROM_WHERE = 1;
                        updateSettingValue();
                        FROM_WHERE = 0;
                        break;
                    case 9902:
                        // showDuringCallToast is the only thing this message does.
                        showDuringCallToast();
                        break;
                    // close the screens when the matching category is finished
                    case 9903:
                        // The bundle key "result" carries the category. A value of "all" or one
                        // equal to type finishes the activities through ActivityStackManager,
                        // passing "HMRootActivity". A null category does nothing.
                        mCategory = msg.getData().getString("result");
                        if (mCategory != null
                                && (mCategory.equals("all") || mCategory.equals(type))) {
                            ActivityStackManager.getInstance().finishAllActivity("HMRootActivity");
                        }
                        break;
                    // resources synced, open quick settings
                    case 9909:
                        // Answers the resource request started from the quick settings click. It
                        // closes the progress, cancels the pending timeout runnable, and opens
                        // quick settings only if the resources are there now; if they are not, no
                        // screen opens.
                        closeWaitingProgress();
                        if (mTimeoutHandler != null && mRunnable != null) {
                            mTimeoutHandler.removeCallbacks(mRunnable);
                        }
                        if (isResourceExisted()) {
                            SALogUtil.insertSALog("226", 2252L, "Edit quick settings");
                            Navigator.startActivityFromResult(getActivity(), HMQuickSettingsFragment.class, null);
                        }
                        break;
                }
            }

        };
        HostManagerInterface.getInstance().setSettingHandler(mSettingHandler);
        // new Handler() with no argument binds to the looper of the calling thread, which is the
        // thread that ran onStart.
        final Handler sosHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.d(TAG, "HMAdvancedFeaturesFragment StartHandler");
                switch (msg.what) {
                    case 5070:
                        com.samsung.android.gearoplugin.util.Log.d(TAG,
                                "HMAdvancedFeaturesFragment  JSON_MESSAGE_INITIALIZE_SOS_FROM_WATCH_RES");
                        Bundle data = msg.getData();
                        // Acknowledges the watch with code 0 before opening the send-help screen.
                        HMSettingSendSosMessage.synchronizedResponsetoWatch(HostManagerApplication.getAppContext(),
                                HostManagerInterface.getInstance(), 0, true);
                        // The screen is started from the application context, not from an
                        // activity, so Android requires FLAG_ACTIVITY_NEW_TASK on the intent.
                        Navigator.startSecondLvlFragment(HostManagerApplication.getAppContext(),
                                HMSettingSendHelpMessage_Solis.class,
                                new Navigator.IntentHandler() {
                                    @Override
                                    public void addDataToIntent(Intent i) {
                                        i.putExtra("INITIALIZE_SOS_FROM_WATCH", true);
                                        i.setFlags(
                                                Intent.FLAG_ACTIVITY_NEW_TASK);
                                    }
                                });
                        break;
                    case 5071:
                        com.samsung.android.gearoplugin.util.Log.d(TAG,
                                "HMAdvancedFeaturesFragment  JSON_MESSAGE_SOS_REQUEST_SYNC_IND");
                        Bundle data1 = msg.getData();
                        // Bundle.getBoolean returns false when "value" is missing, so a message
                        // without it turns SOS off.
                        Boolean data2 = data1.getBoolean("value");
                        // Acknowledges with code 1. The SOS switch and both stored flags are then
                        // set together, to 1 for on or 0 for off, and synchronizedSafetyRequest is
                        // sent with type 0 after that.
                        HMSettingSendSosMessage.synchronizedResponsetoWatch(HostManagerApplication.getAppContext(),
                                HostManagerInterface.getInstance(), 1, true);
                        if (data2) {
                            SOSUtil.setSOSOnOff(HostManagerApplication.getAppContext(), true);
                            HostManagerUtils.putDBInt(HostManagerApplication.getAppContext(),
                                    "user_agree_to_use_location_service", 1);
                            HostManagerUtils.putDBInt(HostManagerApplication.getAppContext(),
                                    "send_b_emergency_message", 1);
                        } else {
                            SOSUtil.setSOSOnOff(HostManagerApplication.getAppContext(), false);
                            HostManagerUtils.putDBInt(HostManagerApplication.getAppContext(),
                                    "user_agree_to_use_location_service", 0);
                            HostManagerUtils.putDBInt(HostManagerApplication.getAppContext(),
                                    "send_b_emergency_message", 0);
                        }
                        HMSettingSendSosMessage.synchronizedSafetyRequest(HostManagerApplication.getAppContext(),
                                HostManagerInterface.getInstance(), 0, false, true);
                        break;
                }
                super.handleMessage(msg);
            }
        };
        final Handler fallDetectionHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                com.samsung.android.gearoplugin.util.Log.d(TAG, "HMAdvancedFeaturesFragment  StartHandler");
                switch (msg.what) {
                    case 5072:
                        com.samsung.android.gearoplugin.util.Log.d(TAG,
                                "HMAdvancedFeaturesFragment JSON_MESSAGE_INITIALIZE_FALL_DETECTION_FROM_WATCH_RES");
                        Bundle data = msg.getData();
                        // Acknowledges with code 2, then opens the fall detection screen in a new
                        // task, as the SOS case does.
                        HMSettingSendSosMessage.synchronizedResponsetoWatch(HostManagerApplication.getAppContext(),
                                HostManagerInterface.getInstance(), 2, true);
                        Navigator.startSecondLvlFragment(HostManagerApplication.getAppContext(),
                                HMSettingFallDetectionFragment.class,
                                new Navigator.IntentHandler() {
                                    @Override
                                    public void addDataToIntent(Intent i) {
                                        i.putExtra("INITIALIZE_FALL_DETECTION_FROM_WATCH", true);
                                        i.setFlags(
                                                Intent.FLAG_ACTIVITY_NEW_TASK);
                                    }
                                });
                        break;
                    case 5073:
                        Log.d(TAG,
                                "HMAdvancedFeaturesFragment  JSON_MESSAGE_FALL_DETECTION_SYNC_IND");
                        Bundle data1 = msg.getData();
                        Boolean fallDetectStatus = data1.getBoolean("value");
                        // Acknowledges with code 3, stores the fall-detection state, then sends
                        // synchronizedSafetyRequest with type 1. This case uses getActivity() as
                        // the context, while the other cases use the application context.
                        HMSettingSendSosMessage.synchronizedResponsetoWatch(HostManagerApplication.getAppContext(),
                                HostManagerInterface.getInstance(), 3, true);
                        SOSUtil.setFallDetectOnOff(getActivity(), fallDetectStatus);

                        HMSettingSendSosMessage.synchronizedSafetyRequest(HostManagerApplication.getAppContext(),
                                HostManagerInterface.getInstance(), 1, false, true);

                        break;
                }
                super.handleMessage(msg);
            }
        };
        // Registers the SOS and fall-detection handlers with HostManagerInterface, as was done for
        // the setting handler above.
        HostManagerInterface.getInstance().setSOSRquestUpdatedListener(sosHandler);
        HostManagerInterface.getInstance().setFallDetectionUpdatedListener(fallDetectionHandler);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop()");
        // Dropping "open" here means that coming back to the screen does not run the same
        // highlight again.
        if (getActivity().getIntent().getStringExtra("open") != null) {
            getActivity().getIntent().removeExtra("open");
        }
        // Detaches every switch listener that setSwitchOnClick attaches. On version 1.0 the
        // theater listener is skipped, because none was attached there.
        if (mDnDMode != null)
            mDnDMode.setSwitchCheckedChangeListener(null);
        if (mGoodNightMode != null)
            mGoodNightMode.setSwitchCheckedChangeListener(null);
        if (mScreenCapture != null)
            mScreenCapture.setSwitchCheckedChangeListener(null);
        if (mTheaterMode != null && !isOldVersion())
            mTheaterMode.setSwitchCheckedChangeListener(null);
    }

    /**
     * Attaches the checked-change listeners for the DND, good night, theater (newer version only)
     * and screen capture switches. In each one, isChecked() already gives the new state, so the
     * analytics label "On->Off" means the switch is now off.
     */
    private void setSwitchOnClick() {
        mDnDMode.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // When DND is turned on by the user and getDuration reports a positive value
                    // while phone DND sync is on, DND is turned on at once. Otherwise the duration
                    // dialog opens, and its dismiss listener puts the switch back if OK is not
                    // pressed.
                    if (FROM_WHERE == 0) {
                        if (getDuration(getActivity()) > 0 && mIsSyncDNDOn) {
                            HostManagerInterface.getInstance().settingSync(
                                    21, "enabled",
                                    "dndTurnOnNow",
                                    String.valueOf(true));
                            mAdvancedFeatures.setIsTurnOnNowEnabled(String.valueOf(true));
                            updateSettingValue();
                            // The TYPE3 toast appears only when a DND schedule is enabled as well
                            // as turn-on-now.
                            if (mAdvancedFeatures != null && Boolean.parseBoolean(mAdvancedFeatures.getIsDndScheduledEnabled())) {
                                showToast(TOASTTYPE.TYPE3);
                            }
                        } else {
                            showDnDDialog();
                        }
                    }
                } else {
                    // When the switch is turned off, the new state (false) is sent only for a user
                    // change. The repaint runs in both cases.
                    if (FROM_WHERE == 0) {
                        HostManagerInterface.getInstance().settingSync(
                                21, "enabled",
                                "dndTurnOnNow", String.valueOf(mDnDMode.isChecked()));
                        mAdvancedFeatures.setIsTurnOnNowEnabled(String.valueOf(mDnDMode.isChecked()));
                    }
                    updateSettingValue();
                }
                SALogUtil.insertSALog("226", 2165L, "Do not disturb_Switch",
                        !mDnDMode.isChecked() ? "On->Off" : "Off->On");
            }
        });
        mGoodNightMode.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Good night, theater and screen capture follow the same pattern: send the new
                // state as "true"/"false" under "advancedFeatures" only when FROM_WHERE is 0, then
                // repaint.
                if (FROM_WHERE == 0) {
                    HostManagerInterface.getInstance().settingSync(
                            21,
                            "goodNightMode", "advancedFeatures",
                            String.valueOf(mGoodNightMode.isChecked()));
                    SALogUtil.insertSALog("226", 2171L, "Good night mode_Switch",
                            !mGoodNightMode.isChecked() ? "On->Off" : "Off->On");
                }
                updateSettingValue();
            }
        });
        if (!isOldVersion()) {
            mTheaterMode.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (FROM_WHERE == 0) {
                        HostManagerInterface.getInstance().settingSync(
                                21, "theaterMode",
                                "advancedFeatures",
                                String.valueOf(mTheaterMode.isChecked()));
                        SALogUtil.insertSALog("226", 2167L, "Theater_mode_Switch",
                                !mTheaterMode.isChecked() ? "On->Off" : "Off->On");
                    }
                    updateSettingValue();
                }
            });
        }
        mScreenCapture.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (FROM_WHERE == 0) {
                    HostManagerInterface.getInstance().settingSync(
                            21,
                            "screenCapture", "advancedFeatures",
                        String.valueOf(mScreenCapture.isChecked()));
                    SALogUtil.insertSALog("226", 2169L, "Screen capture_Switch",
                            !mScreenCapture.isChecked() ? "On->Off" : "Off->On");
                }
                updateSettingValue();
            }
        });
    }

    /**
     * Shows the same text as showToast(TOASTTYPE.TYPE3).
     */
    private void showToast() {
        String toastText = getString(R.string.turn_on_now_help_text_end_time);
        Toast.makeText(getActivity(), toastText, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.double_press_home_key) {
            v.setClickable(false);
            SALogUtil.insertSALog("226", 2155L, "Double press Home key");
            Navigator.startActivityFromResult(getActivity(), HMRadioButtonListFragment.class,
                    new Navigator.IntentHandler() {
                        @Override
                        public void addDataToIntent(Intent i) {
                            // Extras that the radio-list screen reads: "id" 20 and "menu" 9.
                            i.putExtra("id", 20);
                            i.putExtra("menu", 9);
                        }
                    });
        } else if (v.getId() == R.id.press_and_hold) {
            SALogUtil.insertSALog("226", 2314L, "PressAndHold");
            // Builds the popup from the press-and-hold list. The y offset of minus the row height
            // makes the popup start at the row's top edge instead of below it; for a 150 px row,
            // yoff is -150.
            mPopupWindowAdapter = PopupWindowAdapter(v.getId());
            mPopupWindow = HostManagerUtils.createPopupWindow(getActivity(), mPopupWindowAdapter,
                    new PopupWindowItemClickListener(v.getId()));
            mPopupWindow.showAsDropDown(v, 0, -v.getHeight());
        } else if (v.getId() == R.id.wake_up_gesture) {
            // The switch is flipped before the sync, so the value sent and the analytics direction
            // both come from the new state.
            mWakeupGesture.setChecked(!mWakeupGesture.isChecked());
            HostManagerInterface.getInstance().settingSync(
                    21, "wakeUpGesture",
                    "advancedFeatures", String.valueOf(mWakeupGesture.isChecked()));
            SALogUtil.insertSALog("226", 2157L, "Wake-up gesture_Switch",
                    mWakeupGesture.isChecked() ? "Off->On" : "On->Off");
        } else if (v.getId() == R.id.touch_wakeup) {
            mTouchWakeUp.setChecked(!mTouchWakeUp.isChecked());
            HostManagerInterface.getInstance().settingSync(
                    21, "touchWakeUp",
                    "advancedFeatures", String.valueOf(mTouchWakeUp.isChecked()));
            SALogUtil.insertSALog("226", 2251L, "Touch wake-up_Switch",
                    mTouchWakeUp.isChecked() ? "Off->On" : "On->Off");
        } else if (v.getId() == R.id.bezel_wakeup) {
            mBezelWakeup.setChecked(!mBezelWakeup.isChecked());
            HostManagerInterface.getInstance().settingSync(
                    21, "bezelWakeUp",
                    "advancedFeatures", String.valueOf(mBezelWakeup.isChecked()));
            SALogUtil.insertSALog("226", 2159L, "Bezel wake-up_Switch",
                    mBezelWakeup.isChecked() ? "Off->On" : "On->Off");
        } else if (v.getId() == R.id.waterlock_mode) {
            v.setClickable(false);
            SALogUtil.insertSALog("226", 2160L, "Water lock mode_Detail");
            Navigator.startActivityFromResult(getActivity(), HMWaterLockFragment.class, null);
        } else if (v.getId() == R.id.touch_sensitivity) {
            mTouchSensitivity.setChecked(!mTouchSensitivity.isChecked());
            HostManagerInterface.getInstance().settingSync(
                    21, "touchSensitivity",
                    "advancedFeatures", String.valueOf(mTouchSensitivity.isChecked()));
            SALogUtil.insertSALog("226", 2163L, "Touch sensitivity_Switch",
                    mTouchSensitivity.isChecked() ? "Off->On" : "On->Off");
        } else if (v.getId() == R.id.do_not_disturb) {
            v.setClickable(false);
            SALogUtil.insertSALog("226", 2164L, "Do not disturb_Detail");
            Navigator.startActivityFromResult(getActivity(), HMDnDModeFragment.class, null);
        } else if (v.getId() == R.id.theater_mode) {
            // On version 1.0 the row toggles in place. Turning it on asks for a duration when the
            // watch reports a theater-mode index, and sets it directly when it does not. Turning
            // it off is always immediate. Newer versions open the theater mode screen instead.
            if (isOldVersion()) {
                if (!mTheaterMode.isChecked()) {
                    if (hasTheaterModeAttribute()) {
                        showDialog();
                    } else {
                        mTheaterMode.setChecked(true);
                        if (FROM_WHERE == 0) {
                            HostManagerInterface.getInstance().settingSync(
                                    21, "theaterMode",
                                    "advancedFeatures", String.valueOf(mTheaterMode.isChecked()));
                        }
                    }
                } else {
                    mTheaterMode.setChecked(false);
                    if (FROM_WHERE == 0) {
                        HostManagerInterface.getInstance().settingSync(
                                21, "theaterMode",
                                "advancedFeatures", String.valueOf(mTheaterMode.isChecked()));
                    }
                }
            } else {
                v.setClickable(false);
                SALogUtil.insertSALog("226", 2166L, "Theater mode_Detail");
                Navigator.startActivityFromResult(getActivity(), HMTheaterMode.class, null);
            }
        } else if (v.getId() == R.id.goodnight_mode) {
            v.setClickable(false);
            SALogUtil.insertSALog("226", 2170L, "Good night mode_Detail");
            Navigator.startActivityFromResult(getActivity(), HMGoodnightMode.class, null);
        } else if (v.getId() == R.id.quick_settings) {
            v.setClickable(false);
            // Watches without the "support.setting.resource.ft" feature go straight to quick
            // settings. The others go there only when isResourceExisted is true. Otherwise a full
            // sync request (code 113) is sent under a progress indicator and a timeout, and
            // handler message 9909 finishes the job.
            if (!Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(getActivity()), "support.setting.resource.ft")) {
                SALogUtil.insertSALog("226", 2252L, "Edit quick settings");
                Navigator.startActivityFromResult(getActivity(), HMQuickSettingsFragment.class, null);
            } else {
                if (isResourceExisted()) {
                    SALogUtil.insertSALog("226", 2252L, "Edit quick settings");
                    Navigator.startActivityFromResult(getActivity(), HMQuickSettingsFragment.class, null);
                } else {
                    // resources are missing: request them and wait for the result
                    startWaitingProgress();
                    startTimeoutHandler();
                    HostManagerInterface.getInstance().settingSync(113,
                            null, null, "fullsync");
                }
            }
        } else if (v.getId() == R.id.touch_bezel) {
            mTouchBezel.setChecked(!mTouchBezel.isChecked());
            // The learn-more link is shown only while touch bezel is off.
            mLearnMore.setVisibility(mTouchBezel.isChecked() ? View.GONE : View.VISIBLE);
            HostManagerInterface.getInstance().settingSync(21,
                    "touchBezel", "advancedFeatures",
                    String.valueOf(mTouchBezel.isChecked()));
        } else if (v.getId() == R.id.learn_more) {
            v.setClickable(false);
            Navigator.startActivityFromResult(getActivity(),
                    GetMoreInfoFragment.class,
                    new Navigator.IntentHandler() {
                        @Override
                        public void addDataToIntent(Intent i) {
                            i.putExtra("open", "advanced");
                        }
                    });
            // The same animation resource is passed for both the enter and the exit transition.
            getActivity().overridePendingTransition(R.anim.activity_right_to_left_in,
                        R.anim.activity_right_to_left_in);
        } else if (v.getId() == R.id.screen_capture) {
            v.setClickable(false);
            SALogUtil.insertSALog("226", 2168L, "Screen capture_Detail");
            Navigator.startActivityFromResult(getActivity(), HMScreenCaptureFragment.class, null);
        } else if (v.getId() == R.id.SOS_requests_mode) {
            v.setClickable(false);
            Navigator.startActivityFromResult(getActivity(), HMSettingSendSosMessage.class, null);
        } else if (v.getId() == R.id.gestures) {
            v.setClickable(false);
            Navigator.startActivityFromResult(getActivity(), HMGestures.class, null);
        }
    }

    @Override
    protected void updateSettingValue() {
        mAdvancedFeatures = HostManagerInterface.getInstance().getAdvancedFeatures();
        mQuickSettingList = HostManagerInterface.getInstance().getQuickSetting();
        if (mAdvancedFeatures != null && getActivity() != null) {
            setMenuVisibility();
            mDnDMode.setSwitchCheckedChangeListener(null);
            mGoodNightMode.setSwitchCheckedChangeListener(null);
            mScreenCapture.setSwitchCheckedChangeListener(null);
            if (!isOldVersion())
                mTheaterMode.setSwitchCheckedChangeListener(null);
            updateUI();
            // Listeners are removed before updateUI sets the switch states and attached again
            // after it, so the setChecked calls in updateUI never fire them.
            setSwitchOnClick();
        } else if (mAdvancedFeatures == null) {
            HostManagerInterface.getInstance().settingSync(25, null, null,
                    "fullsync");
        }
    }

    @Override
    protected void updateUI() {
        Log.d(TAG, "updateUI()");
        // settingSync also answers queries: with "check", codes 301 and 300 return whether the
        // watch supports phone DND sync and whether it is on.
        mIsSupportSyncDND = HostManagerInterface.getInstance().settingSync(301, null, null, "check");
        mIsSyncDNDOn = HostManagerInterface.getInstance().settingSync(300, null, null, "check");

        if (mAdvancedFeatures.getDoublePressList() != null && mAdvancedFeatures.getDoublePressList().size() != 0) {
            // getDoublePressFeaturesIndex must be a valid position in the non-empty list, or get
            // throws.
            mDoublePress.setSubText(((DoublePressItem) mAdvancedFeatures.getDoublePressList()
                    .get(mAdvancedFeatures.getDoublePressFeaturesIndex())).getName());
        }
        // getPressAndHold().getList() is used without a null check, so a press-and-hold object
        // must always carry a list. The selected index must also fall within that list.
        if (mAdvancedFeatures.getPressAndHold() != null && mAdvancedFeatures.getPressAndHold().getList().size() > 0) {
            mPressAndHold
                    .setSubText((String) mAdvancedFeatures.getPressAndHold().getList()
                            .get(mAdvancedFeatures.getPressAndHold().getSelectedIndex()));
            SALogUtil.registerPrefDetailSALog(getActivity(), "2315", mPressAndHold.getSubText());
        }
        if (mAdvancedFeatures.getIsWakeupGesture() != null) {
            mWakeupGesture.setChecked(Boolean.parseBoolean(mAdvancedFeatures.getIsWakeupGesture()));
            SALogUtil.registerPrefDetailSALog(getActivity(), "2172", mWakeupGesture.isChecked() ? 1L : 0L);
        }
        // Touch wake-up is set here when present but is not hidden here when absent;
        // setMenuVisibility does the hiding.
        if (mAdvancedFeatures.isTouchWakeUp() != null) {
            mTouchWakeUp.setChecked(Boolean.parseBoolean(mAdvancedFeatures.isTouchWakeUp()));
        }
        if (mAdvancedFeatures.getIsBezelWakup() != null) {
            mBezelWakeup.setChecked(Boolean.parseBoolean(mAdvancedFeatures.getIsBezelWakup()));
            SALogUtil.registerPrefDetailSALog(getActivity(), "2173", mBezelWakeup.isChecked() ? 1L : 0L);
        } else {
            mBezelWakeup.setVisibility(View.GONE);
        }
        if (mAdvancedFeatures.isWaterLockMode() != null) {
            SALogUtil.registerPrefDetailSALog(getActivity(), "2174", Boolean.parseBoolean(mAdvancedFeatures.isWaterLockMode()) ? 1L : 0L);
        }
        if (mAdvancedFeatures.isTouchSensitivity() != null) {
            mTouchSensitivity.setChecked(Boolean.parseBoolean(mAdvancedFeatures.isTouchSensitivity()));
            SALogUtil.registerPrefDetailSALog(getActivity(), "2175", mTouchSensitivity.isChecked() ? 1L : 0L);
        }

        // DND is drawn only when both DND fields are present, while setMenuVisibility hides the
        // row only when both are null. A row with just one field stays visible and keeps its last
        // drawing.
        if (mAdvancedFeatures.getIsTurnOnNowEnabled() != null && mAdvancedFeatures.getIsDndScheduledEnabled() != null) {
            mDnDMode.setChecked(Boolean.parseBoolean(mAdvancedFeatures.getIsTurnOnNowEnabled()));
            mDnDMode.setDividerVisibility(View.VISIBLE);
            // DND synced with the phone: show only on/off
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && mIsSupportSyncDND && mIsSyncDNDOn) {
                if (mDnDMode.isChecked()) {
                    mDnDMode.setSubText(R.string.on_text);
                    mDnDMode.setSubTextColor(getActivity().getResources().getColor(R.color.gm_color_primary, null));
                } else {
                    mDnDMode.setSubText(R.string.dnd_subtext);
                    mDnDMode.setSubTextColor(getActivity().getResources().getColor(R.color.settings_card_subtext_color, null));
                }
            } else {
                // Without phone sync, an enabled DND shows its end time when the watch gives one.
                // Otherwise the subtext view is hidden altogether. A disabled DND shows the
                // default subtext.
                if (mDnDMode.isChecked()) {
                    if (!TextUtils.isEmpty(mAdvancedFeatures.getEndTimeDisplay())) {
                        mDnDMode.getSubTextView().setVisibility(View.VISIBLE);
                        mDnDMode.setSubText(mAdvancedFeatures.getEndTimeDisplay());
                        mDnDMode.setSubTextColor(getActivity().getResources().getColor(R.color.gm_color_primary));
                    } else {
                        mDnDMode.getSubTextView().setVisibility(View.GONE);
                    }
                } else {
                    mDnDMode.setSubText(R.string.dnd_subtext);
                    mDnDMode.setSubTextColor(getActivity().getResources().getColor(R.color.settings_card_subtext_color));
                }
            }
            SALogUtil.registerPrefDetailSALog(getActivity(), "2176", mDnDMode.isChecked() ? 1L : 0L);
        }

        if (mAdvancedFeatures.getIsTheaterMode() != null) {
            mTheaterMode.setChecked(Boolean.parseBoolean(mAdvancedFeatures.getIsTheaterMode()));
            // Version 1.0 shows only the switch state. Newer versions show the end time, or "on"
            // when there is no end time, or the default subtext when the mode is off.
            if (!isOldVersion()) {
                mTheaterMode.setDividerVisibility(View.VISIBLE);
                if (mTheaterMode.isChecked()) {
                    if (!TextUtils.isEmpty(mAdvancedFeatures.getTheaterModeEndTime())) {
                        mTheaterMode.getSubTextView().setVisibility(View.VISIBLE);
                        mTheaterMode.setSubText(mAdvancedFeatures.getTheaterModeEndTime());
                        mTheaterMode.setSubTextColor(getActivity().getResources().getColor(R.color.gm_color_primary));
                    } else {
                        mTheaterMode.setSubText(R.string.on_text);
                        mTheaterMode
                                .setSubTextColor(getActivity().getResources().getColor(R.color.gm_color_primary));
                    }
                } else {
                    mTheaterMode.setSubText(R.string.theater_mode_subtext);
                    mTheaterMode.setSubTextColor(
                            getActivity().getResources().getColor(R.color.settings_card_subtext_color));
                }
            }
            SALogUtil.registerPrefDetailSALog(getActivity(), "2178", mTheaterMode.isChecked() ? 1L : 0L);
        }
        if (mAdvancedFeatures.getIsGoodNightMode() != null) {
            mGoodNightMode.setChecked(Boolean.parseBoolean(mAdvancedFeatures.getIsGoodNightMode()));
            SALogUtil.registerPrefDetailSALog(getActivity(), "2180", mGoodNightMode.isChecked() ? 1L : 0L);
            mGoodNightMode.setDividerVisibility(View.VISIBLE);
            if (mGoodNightMode.isChecked()) {
                // "Until wake up detected" replaces "on" only when all three customization checks
                // pass for the current device.
                if (isRunesToneAvailable()
                        && isTurnOnCustomizationService()
                        && isGoodnightModeTurnOnInCustomizationService(HostManagerUtils
                                .getCurrentDeviceID(getActivity()))) {
                    mGoodNightMode.setSubText(R.string.until_wake_up_detected);
                } else {
                    mGoodNightMode.setSubText(R.string.on_text);
                }
                mGoodNightMode.setSubTextColor(getActivity().getResources().getColor(R.color.gm_color_primary));
            } else {
                mGoodNightMode.setSubText(R.string.goodnight_mode_subtext);
                mGoodNightMode.setSubTextColor(
                        getActivity().getResources().getColor(R.color.settings_card_subtext_color));
            }
        }
        if (mAdvancedFeatures.getTouchBezel() != null) {
            mTouchBezel.setChecked(Boolean.parseBoolean(mAdvancedFeatures.getTouchBezel()));
            // Underlines the learn-more link and shows it only while touch bezel is off, matching
            // the touch bezel click branch.
            mLearnMore.getPaint().setUnderlineText(true);
            mLearnMore.setVisibility(!mTouchBezel.isChecked() ? View.VISIBLE : View.GONE);
        }
        if (mAdvancedFeatures.isScreenCapture() != null) {
            mScreenCapture.setVisibility(View.VISIBLE);
            mScreenCapture.setChecked(Boolean.parseBoolean(mAdvancedFeatures.isScreenCapture()));
            if (Boolean.parseBoolean(mAdvancedFeatures.isScreenCapture())) {
                mScreenCapture.setSubText(R.string.on_text);
            } else {
                mScreenCapture.setSubText(R.string.off_text);
            }
            SALogUtil.registerPrefDetailSALog(getActivity(), "2179", mScreenCapture.isChecked() ? 1L : 0L);
            mScreenCapture.setDividerVisibility(View.VISIBLE);
        } else {
            // Without screen capture, the divider above quick settings is hidden and quick
            // settings gets rounded-corner style 3.
            mScreenCapture.setVisibility(View.GONE);
            getActivity().findViewById(R.id.quick_settings_divider).setVisibility(View.GONE);
            mQuickSettings.setBackgroundWithRoundedCorner(3);
        }
        // The SOS row's visibility was decided just before this in setMenuVisibility (fall
        // detection support), so this check sees that decision.
        if (mSoSRequestsMode.getVisibility() == View.VISIBLE) {
            String subText =  getContext().getResources().getString(R.string.setting_safety_requests_subtitle);
            mSoSRequestsMode.setSubText(subText);
            getActivity().findViewById(R.id.screen_capture_divider).setVisibility(View.VISIBLE);
        } else {
            getActivity().findViewById(R.id.screen_capture_divider).setVisibility(View.GONE);
        }
    }

    /**
     * Only an exact "1.0" counts as old; every other version string takes the newer path.
     * getSettingVersion must not return null here.
     */
    private boolean isOldVersion() {
        return (CardUtils.getSettingVersion("advancedFeatures")
                .equals("1.0"));
    }

    /**
     * Hides the rows whose snapshot fields are null and adjusts the dividers and corner styles of
     * the rows next to them. Most rows are only ever set to GONE here, and nothing in this method
     * sets them back to VISIBLE on a later refresh. Press and hold, the touch wake-up and bezel
     * dividers, and the group divider are the exceptions.
     */
    private void setMenuVisibility() {
        Log.d(TAG, "setMenuVisibility()");
        if (mAdvancedFeatures.getDoublePressList() == null || mAdvancedFeatures.getDoublePressList().size() == 0) {
            mDoublePress.setVisibility(View.GONE);
        }

        if (mAdvancedFeatures.getPressAndHold() != null && mAdvancedFeatures.getPressAndHold().getList().size() > 0) {
            mPressAndHold.setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.press_and_hold_divider).setVisibility(View.VISIBLE);
            mDoublePress.setBackgroundWithRoundedCorner(1);
        } else {
            mPressAndHold.setVisibility(View.GONE);
            getActivity().findViewById(R.id.press_and_hold_divider).setVisibility(View.GONE);
            mDoublePress.setBackgroundWithRoundedCorner(3);
        }

        if (mAdvancedFeatures.getIsWakeupGesture() == null) {
            mWakeupGesture.setVisibility(View.GONE);
            getActivity().findViewById(R.id.wake_up_gesture_divider).setVisibility(View.GONE);
        }

        if (mAdvancedFeatures.isTouchWakeUp() == null) {
            mTouchWakeUp.setVisibility(View.GONE);
        }
        if (mAdvancedFeatures.getIsBezelWakup() == null) {
            mBezelWakeup.setVisibility(View.GONE);
            getActivity().findViewById(R.id.bezel_wakeup_divider).setVisibility(View.GONE);
        }
        // Touch wake-up style depends on its neighbours. With no gesture but a bezel row it gets
        // style 1. With both neighbours it gets 0. With a gesture but no bezel row it gets 2 and
        // its divider is hidden. With neither neighbour no branch runs, and it keeps its current
        // background.
        if (mAdvancedFeatures.getIsWakeupGesture() == null && mAdvancedFeatures.getIsBezelWakup() != null) {
            mTouchWakeUp.setBackgroundWithRoundedCorner(1);
            getActivity().findViewById(R.id.touch_wakeup_divider).setVisibility(View.VISIBLE);
        } else if (mAdvancedFeatures.getIsWakeupGesture() != null && mAdvancedFeatures.getIsBezelWakup() != null) {
            mTouchWakeUp.setBackgroundWithRoundedCorner(0);
            getActivity().findViewById(R.id.touch_wakeup_divider).setVisibility(View.VISIBLE);
        } else if (mAdvancedFeatures.getIsWakeupGesture() != null && mAdvancedFeatures.getIsBezelWakup() == null) {
            mTouchWakeUp.setBackgroundWithRoundedCorner(2);
            getActivity().findViewById(R.id.touch_wakeup_divider).setVisibility(View.GONE);
        }

        // Bezel wake-up gets style 3 when both rows above it are absent, and style 2 otherwise.
        if (mAdvancedFeatures.getIsWakeupGesture() == null && mAdvancedFeatures.isTouchWakeUp() == null) {
            mBezelWakeup.setBackgroundWithRoundedCorner(3);
        } else {
            mBezelWakeup.setBackgroundWithRoundedCorner(2);
        }

        if (mAdvancedFeatures.isTouchWakeUp() == null && mAdvancedFeatures.getIsBezelWakup() == null) {
            mWakeupGesture.setBackgroundWithRoundedCorner(3);
            getActivity().findViewById(R.id.wake_up_gesture_divider).setVisibility(View.GONE);
        }

        // The bezel divider is hidden only when all three wake-up rows are absent. With any of
        // them present it is shown again, even though a null bezel field hid it a few lines
        // earlier.
        if (mAdvancedFeatures.isTouchWakeUp() == null && mAdvancedFeatures.getIsWakeupGesture() == null
                && mAdvancedFeatures.getIsBezelWakup() == null) {
            getActivity().findViewById(R.id.bezel_wakeup_divider).setVisibility(View.GONE);
        } else {
            getActivity().findViewById(R.id.bezel_wakeup_divider).setVisibility(View.VISIBLE);
        }
        if (mAdvancedFeatures.isWaterLockMode() == null) {
            mWaterLockMode.setVisibility(View.GONE);
            getActivity().findViewById(R.id.waterlock_mode_divider).setVisibility(View.GONE);
            mTouchSensitivity.setBackgroundWithRoundedCorner(3);
        }
        if (mAdvancedFeatures.isTouchSensitivity() == null) {
            mTouchSensitivity.setVisibility(View.GONE);
        }

        if (mAdvancedFeatures.getIsTurnOnNowEnabled() == null && mAdvancedFeatures.getIsDndScheduledEnabled() == null) {
            mDnDMode.setVisibility(View.GONE);
            getActivity().findViewById(R.id.do_not_disturb_divider).setVisibility(View.GONE);
        }

        if (mAdvancedFeatures.getIsTheaterMode() == null) {
            mTheaterMode.setVisibility(View.GONE);
            getActivity().findViewById(R.id.theater_mode_divider).setVisibility(View.GONE);
        }
        if (mAdvancedFeatures.getIsGoodNightMode() == null) {
            mGoodNightMode.setVisibility(View.GONE);
            getActivity().findViewById(R.id.goodnight_mode_divider).setVisibility(View.GONE);
        }

        // This is the same check as isOldVersion. The divider after the DND, theater and good
        // night group is goodnight_mode_divider on 1.0 and theater_mode_divider otherwise, and it
        // is hidden only when all three fields are null. The DND part of that test looks only at
        // the turn-on-now field.
        if (CardUtils.getSettingVersion("advancedFeatures")
                .equals("1.0")) {
            if (mAdvancedFeatures.getIsTurnOnNowEnabled() == null && mAdvancedFeatures.getIsTheaterMode() == null
                    && mAdvancedFeatures.getIsGoodNightMode() == null) {
                getActivity().findViewById(R.id.goodnight_mode_divider).setVisibility(View.GONE);
            } else {
                getActivity().findViewById(R.id.goodnight_mode_divider).setVisibility(View.VISIBLE);
            }
        } else {
            if (mAdvancedFeatures.getIsTurnOnNowEnabled() == null && mAdvancedFeatures.getIsTheaterMode() == null
                    && mAdvancedFeatures.getIsGoodNightMode() == null) {
                getActivity().findViewById(R.id.theater_mode_divider).setVisibility(View.GONE);
            } else {
                getActivity().findViewById(R.id.theater_mode_divider).setVisibility(View.VISIBLE);
            }
        }

        if (mQuickSettingList == null || mQuickSettingList.size() == 0) {
            mQuickSettings.setVisibility(View.GONE);
            getActivity().findViewById(R.id.quick_settings_divider).setVisibility(View.GONE);
            mScreenCapture.setBackgroundWithRoundedCorner(3);
        }

        if (mAdvancedFeatures.getTouchBezel() == null) {
            mTouchBezel.setVisibility(View.GONE);
            getActivity().findViewById(R.id.touch_bezel_divider).setVisibility(View.GONE);
            mLearnMore.setVisibility(View.GONE);
        }

        if (mAdvancedFeatures.isScreenCapture() == null) {
            mScreenCapture.setVisibility(View.GONE);
        }
        // Runs after the group-divider decision, so when both quick settings and screen capture
        // are gone the theater divider is hidden even if it was just made visible.
        if(mQuickSettings.getVisibility() == View.GONE && mScreenCapture.getVisibility() == View.GONE) {
            getActivity().findViewById(R.id.theater_mode_divider).setVisibility(View.GONE);
        }

        // the gestures menu is hidden in every case
        if(mAdvancedFeatures.getSmartGestureEasyMute() == null
                && mAdvancedFeatures.getSmartGesturePhone() == null
                && mAdvancedFeatures.getSmartGestureCamera() == null) {
            // The two branches are identical, so the three smart-gesture fields do not affect the
            // result.
            getActivity().findViewById(R.id.gestures_divider).setVisibility(View.GONE);
            mGestures.setVisibility(View.GONE);
        }
        else {
            getActivity().findViewById(R.id.gestures_divider).setVisibility(View.GONE);
            mGestures.setVisibility(View.GONE);
        }
        // The SOS request row is hidden when the current device does not support fall detection.
        // Nothing here shows it again.
        if(!SettingsCard4.isSupportFallDetectionFeature(HostManagerUtils.getCurrentDeviceID(getActivity()))) { 
            mSoSRequestsMode.setVisibility(View.GONE);
        }
    }

    /**
     * Theater mode dialog for version 1.0. It does nothing while a dialog is already showing. The
     * description is three lines on watches with the "speaker" feature and two lines on the
     * others. One radio button per THEATER_MODE_SELECT_ITEM entry is added, with the first one
     * preselected.
     */
    private void showDialog() {
        if (mCommonDialog == null || !mCommonDialog.isShowing()) {
            mCommonDialog = new CommonDialog(getActivity(), 1, 11,
                    3);
            mCommonDialog.createDialog();
            mCommonDialog.setTitle(getString(R.string.theater_mode_title_text));
            StringBuilder description = new StringBuilder();
            if (Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(getActivity()),
                    "speaker")) {
                description.append(getString(R.string.theater_mode_description_text_1));
                description.append("\n");
                description.append(getString(R.string.theater_mode_description_text_2));
                description.append("\n");
                description.append(getString(R.string.theater_mode_description_text_3));
            } else {
                description.append(getString(R.string.theater_mode_description_nospeaker_text_1));
                description.append("\n");
                description.append(getString(R.string.theater_mode_description_text_3));
            }
            mCommonDialog.setMessage(description.toString());
            for (int i = 0; i < THEATER_MODE_SELECT_ITEM.length; i++) {
                RadioButton rb = (RadioButton) getActivity().getLayoutInflater().inflate(R.layout.custom_radiobutton,
                        null);
                String title;
                if (i >= 1) {
                    title = String.format(getString(THEATER_MODE_SELECT_ITEM[i]), i + 1);
                } else {
                    title = getString(THEATER_MODE_SELECT_ITEM[i]);
                }
                // The radio id equals the loop position, so getCheckedRadioButtonId() in the OK
                // handler returns 0 to 3.
                rb.setId(i);
                if (i == 0) {
                    rb.setChecked(true);
                }
                rb.setText(title);
                rb.setTextColor(getResources().getColor(R.color.daynight_dark_theme_text_color));
                if (getResources().getConfiguration().getLayoutDirection()
                        == View.LAYOUT_DIRECTION_RTL) {
                    rb.setGravity(Gravity.RIGHT);
                }
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT);
                // Margins are converted from dp: 24 on each side, 16 above the first button and
                // below the last, and 8 everywhere else.
                params.setMargins(HostManagerUtils.convertDpToPx(getActivity(), 24),
                        HostManagerUtils.convertDpToPx(getActivity(), i == 0 ? 16 : 8),
                        HostManagerUtils.convertDpToPx(getActivity(), 24),
                        HostManagerUtils.convertDpToPx(getActivity(), i == THEATER_MODE_SELECT_ITEM.length - 1 ? 16 : 8));
                rb.setLayoutParams(params);
                rb.setHighlightColor(getResources().getColor(R.color.card_daynight_dark_ripple_effect));
                mCommonDialog.addRadioBtn(rb);
            }
            
            mCommonDialog.setCancelable(true);
            mCommonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning false lets the system go on handling the back key after the dialog
                    // is dismissed.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mCommonDialog.dismiss();
                    }
                    return false;
                }
            });
            mCommonDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The switch is set on in every case. The watch is told only for a user change
                    // when a theater-mode index exists: code 27 turns the mode on, then code 24
                    // sends index id + 1. Picking the second button (id 1) sends "2". On version
                    // 1.0 the theater switch has no checked-change listener, so this setChecked
                    // does not sync anything.
                    mTheaterMode.setChecked(true);
                    if (FROM_WHERE == 0) {
                        if (hasTheaterModeAttribute()) {
                            int id = mCommonDialog.getRadioGroup().getCheckedRadioButtonId();
                            if (id != -1) {
                                HostManagerInterface.getInstance().settingSync(
                                        27, "theaterMode",
                                        "advancedFeatures", String.valueOf(true));
                                HostManagerInterface.getInstance().settingSyncWithAttribute(
                                        24, "theaterMode", "advancedFeatures",
                                        "index", String.valueOf(id + 1));
                            }
                        }
                    }
                    // Dismissing runs the dismiss listener, which clears mCommonDialog.
                    mCommonDialog.dismiss();
                }
            });

            mCommonDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cancel analytics uses screen id "232" here, while the DND dialog uses
                    // "226".
                    SALogUtil.insertSALog("232", 2187L, "Popup_cancel");
                    mCommonDialog.dismiss();
                }
            });
            mCommonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mCommonDialog = null;
                }
            });
        }
    }

    /**
     * True only when a snapshot exists and its theater-mode index is not -1. With no snapshot the
     * result is false.
     */
    private boolean hasTheaterModeAttribute() {
        boolean ret = false;
        if (mAdvancedFeatures != null) {
            ret = mAdvancedFeatures.getTheaterModeIndex() != -1;
        }
        return ret;
    }

    /**
     * DND turn-on-now dialog, opened when the switch is turned on without a usable phone sync
     * duration. It is built like the theater dialog, but entries after position 1 are formatted
     * with their own position.
     */
    private void showDnDDialog() {
        if (mCommonDialog == null || !mCommonDialog.isShowing()) {
            mCommonDialog = new CommonDialog(getActivity(), 1, 11,
                    3);
            mCommonDialog.createDialog();
            mCommonDialog.setTitle(getString(R.string.do_not_disturb_title_text));
            mCommonDialog.setMessage(getString(R.string.turn_on_now_dialog_message));
            for (int i = 0; i < TURN_ON_NOW_SELECT_ITEM.length; i++) {
                RadioButton rb = (RadioButton) getActivity().getLayoutInflater().inflate(R.layout.custom_radiobutton,
                        null);
                String title;
                if (i > 1) {
                    title = String.format(getString(TURN_ON_NOW_SELECT_ITEM[i]), i);
                } else {
                    title = getString(TURN_ON_NOW_SELECT_ITEM[i]);
                }
                rb.setId(i);
                if (i == 0) {
                    rb.setChecked(true);
                }
                rb.setText(title);
                rb.setTextColor(getResources().getColor(R.color.daynight_dark_theme_text_color));
                if (getResources().getConfiguration().getLayoutDirection()
                        == View.LAYOUT_DIRECTION_RTL) {
                    rb.setGravity(Gravity.RIGHT);
                }
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(HostManagerUtils.convertDpToPx(getActivity(), 24),
                        HostManagerUtils.convertDpToPx(getActivity(), i == 0 ? 16 : 8),
                        HostManagerUtils.convertDpToPx(getActivity(), 24),
                        HostManagerUtils.convertDpToPx(getActivity(), i == TURN_ON_NOW_SELECT_ITEM.length - 1 ? 16 : 8));
                rb.setLayoutParams(params);
                rb.setHighlightColor(getResources().getColor(R.color.card_daynight_dark_ripple_effect));
                mCommonDialog.addRadioBtn(rb);
            }
            
            mCommonDialog.setCancelable(true);
            mCommonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mCommonDialog.dismiss();
                    }
                    return false;
                }
            });
            mCommonDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getTime gives "" for id 0 and the local "HH:mm" time id hours from now for
                    // the others. At 14:30 with id 2 it sends endTime "16:30" and then enabled
                    // "true". With id 0 no end time is sent. The analytics value is id + 1.
                    int id = mCommonDialog.getRadioGroup().getCheckedRadioButtonId();
                    Log.d(TAG, "onClick : " + id);
                    String endTime = getTime(id);
                    if (id != -1) {
                        if (id != 0) {
                            HostManagerInterface.getInstance().settingSync(
                                    21, "endTime",
                                    "dndTurnOnNow", endTime);
                            mAdvancedFeatures.setEndTime(endTime);
                        }
                        HostManagerInterface.getInstance().settingSync(
                                21, "enabled",
                                "dndTurnOnNow", String.valueOf(true));
                        mAdvancedFeatures.setIsTurnOnNowEnabled(String.valueOf(true));
                        SALogUtil.insertSALog("226", 2188L, "Popup_OK",
                                String.valueOf(id + 1));
                        // A repaint detaches and reattaches the switch listeners, so the new
                        // checked state does not fire the DND listener again.
                        updateSettingValue();
                        // Shows the TYPE3 toast after the repaint when a DND schedule is also
                        // enabled, the same check the switch listener makes.
                        if (mAdvancedFeatures != null && Boolean.parseBoolean(mAdvancedFeatures.getIsDndScheduledEnabled())) {
                            showToast(TOASTTYPE.TYPE3);
                        }
                    }
                    mCommonDialog.dismiss();
                }
            });

            mCommonDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SALogUtil.insertSALog("226", 2187L, "Popup_cancel");
                    mCommonDialog.dismiss();
                }
            });

            mCommonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // put the switch back to the stored state if the dialog was left without OK
                    if (Boolean.valueOf(mAdvancedFeatures.getIsTurnOnNowEnabled()) != mDnDMode.isChecked()) {
                        // The DND switch listener is attached while the dialog is open, so turning
                        // the switch back off here runs its off branch, which sends enabled
                        // "false" and logs the change.
                        mDnDMode.setChecked(Boolean.valueOf(mAdvancedFeatures.getIsTurnOnNowEnabled()));
                    }
                    mCommonDialog = null;
                }
            });
        }
    }

    /**
     * Each of the three TOASTTYPE values maps to one string resource.
     */
    private void showToast(TOASTTYPE type) {
        String toastText = null;
        if (type == TOASTTYPE.TYPE1) {
            toastText = getString(R.string.turn_on_as_scheduled_text_start_time);
        } else if (type == TOASTTYPE.TYPE2) {
            toastText = getString(R.string.turn_on_as_scheduled_help_text_end_time);
        } else if (type == TOASTTYPE.TYPE3) {
            toastText = getString(R.string.turn_on_now_help_text_end_time);
        }
        Toast.makeText(getActivity(), toastText, Toast.LENGTH_LONG).show();
    }

    private enum TOASTTYPE {
        TYPE1, TYPE2, TYPE3
    }

    /**
     * Adds id whole hours to the current time and keeps only hour and minute in the default time
     * zone and 24-hour form. At 23:30, id 3 gives "02:30", because the date is dropped. Id 0
     * returns "".
     */
    private String getTime(int id) {
        long addTime = 0;
        Date now;
        String strEndTime = "";

        addTime = id * TIME_ONE_HOUR;
        // index 0 has no end time
        if (id != 0) {
            now = new Date(System.currentTimeMillis() + addTime);
            strEndTime = new SimpleDateFormat("HH:mm").format(now);
        }

        return strEndTime;
    }

    /**
     * For press and hold the list comes from the snapshot; any other menu id gives an empty list.
     * getView inflates a new row on every call and does not reuse convertView.
     */
    private ArrayAdapter<String> PopupWindowAdapter(final int menuId) {
        ArrayList<String> mList = new ArrayList<>();
        if (menuId == R.id.press_and_hold) {
            mList = mAdvancedFeatures.getPressAndHold().getList();
        }

        return new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, mList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.drop_down_list_item, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.check_image = (ImageView) convertView.findViewById(R.id.check_image);
                String title = getItem(position);
                holder.title.setText(title);
                int selectedIndex;
                if (menuId == R.id.press_and_hold) {
                    selectedIndex = mAdvancedFeatures.getPressAndHold().getSelectedIndex();
                } else {
                    selectedIndex = 0;
                }
                // The selected row gets a fixed highlight colour and a visible check mark. The
                // others get the normal colour and an INVISIBLE check, which still takes up its
                // space, so the titles stay aligned.
                if (position == selectedIndex) {
                    holder.title.setTextColor(Color.parseColor("#e09721"));
                    holder.check_image.setVisibility(View.VISIBLE);
                } else {
                    holder.title.setTextColor(getResources().getColor(R.color.normal_text_color));
                    holder.check_image.setVisibility(View.INVISIBLE);
                }
                return convertView;
            }

            class ViewHolder {
                TextView title;
                ImageView check_image;
            }
        };
    }

    private class PopupWindowItemClickListener implements AdapterView.OnItemClickListener {
        private int mResId;

        public PopupWindowItemClickListener(int resId) {
            mResId = resId;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.d(TAG, "newIndex :" + position);
            if (mResId == R.id.press_and_hold) {
                // Sends the 0-based position as the press-and-hold "index", whereas the theater
                // dialog sends id + 1. The local snapshot and the row subtext are updated straight
                // away.
                HostManagerInterface.getInstance().settingSyncWithAttribute(24,
                        "pressAndHold", "advancedFeatures",
                        "index",
                        String.valueOf(position));
                mAdvancedFeatures.getPressAndHold().setSelectedIndex(position);
                mPressAndHold.setSubText((String) mAdvancedFeatures.getPressAndHold().getList().get(position));
            }
            // Refreshes the adapter so the check mark moves, then closes the popup.
            if (mPopupWindowAdapter != null)
                mPopupWindowAdapter.notifyDataSetChanged();
            if (mPopupWindow != null)
                mPopupWindow.dismiss();
        }
    }
}

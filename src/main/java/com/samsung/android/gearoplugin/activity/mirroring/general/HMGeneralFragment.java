/*
 * Shows the general settings screen: input keyboard, keyboard settings, text-to-speech language
 * and speech rate, reset, and hint links to related features. onStart finds the views through the
 * activity and wires clicks and the speech-rate seek bar. onResume calls updateSettingValue, which
 * loads the keyboard and TTS settings from HostManagerInterface, or it connects first and
 * refreshes from the connect callback. updateUI then shows or hides each section depending on
 * whether its settings object is null. The seek bar works in steps of 1000 per speech-rate level.
 * The reset item picks the plain or the eSIM reset screen from the watch's eSIM profiles.
 */
package com.samsung.android.gearoplugin.activity.mirroring.general;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.fullsetting.advancedfeatures.HMAdvancedFeaturesFragment;
import com.samsung.android.gearoplugin.activity.fullsetting.common.HMRadioButtonListFragment;
import com.samsung.android.gearoplugin.activity.setting.items.HintButtonInfo;
import com.samsung.android.gearoplugin.activity.setting.items.HintView;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.aidl.SamsungKeyboard;
import com.samsung.android.hostmanager.aidl.TTSSettings;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.io.File;
import java.util.ArrayList;

public class HMGeneralFragment extends GeneralFragment implements View.OnClickListener {
    private static final String TAG = HMGeneralFragment.class.getSimpleName();
    private SettingDoubleTextItem mInputKeyboard;
    private SettingDoubleTextItem mTTSLanguages;
    private SettingSingleTextItem mKeyboardSettings;
    private SettingSingleTextItem mReset;
    private RelativeLayout mTTSContainer;
    private TextView mInputHeader;
    private TextView mTTSHeader;
    /**
     * Loaded by updateSettingValue; null hides the whole input section in updateUI.
     */
    private SamsungKeyboard mSamsungKeyboard = null;
    /**
     * Loaded by updateSettingValue; null hides the TTS section, and isSystemLanguageSupportedByTTS
     * needs it non-null.
     */
    private TTSSettings mTTSSettings = null;


    private SeekBar mSpeechRate = null;
    private HintView mHintView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.general, container, false);
    }

    /**
     * Holds the TTS warning dialog while it exists; its dismiss listener resets this to null.
     */
    private CommonDialog mCommonDialog;

    @Override
    public void onStart() {
        super.onStart();
        mSpeechRate = (SeekBar) getActivity().findViewById(R.id.speechrate_seekbar);
        mSpeechRate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SALogUtil.insertSALog("253", 2331L, "Speech rate");
                // The rate sent is progress / 1000 + 1, so progress 0 to 999 gives 1, and 2500
                // gives 3.
                HostManagerInterface.getInstance().settingSync(91, "speechRate", "ttsSettings", String.valueOf(seekBar.getProgress() / 1000 + 1));

            }
        });
        mHintView = (HintView) getActivity().findViewById(R.id.hint_view);
        mSpeechRate.getThumb().setColorFilter(getResources().getColor(R.color.gm_color_primary), PorterDuff.Mode.SRC_IN);
        mInputHeader = (TextView) getActivity().findViewById(R.id.input_subheader);
        mInputKeyboard = (SettingDoubleTextItem) getActivity().findViewById(R.id.input_keyboard);
        mKeyboardSettings = (SettingSingleTextItem) getActivity().findViewById(R.id.keyboard_setting);
        mTTSHeader = (TextView) getActivity().findViewById(R.id.tts_subheader);
        mTTSLanguages = (SettingDoubleTextItem) getActivity().findViewById(R.id.tts_languages);
        mTTSContainer = (RelativeLayout) getActivity().findViewById(R.id.tts_container);
        mReset = (SettingSingleTextItem) getActivity().findViewById(R.id.reset);
        mInputKeyboard.setOnClickListener(this);
        mKeyboardSettings.setOnClickListener(this);
        mTTSLanguages.setOnClickListener(this);
        mReset.setOnClickListener(this);
        initActionBar(getString(R.string.general_title_text));
        setUpButtonListener();
        addSettingHandler("display");
        setHintView();
    }

    @Override
    public void setUpButtonListener() {
        // Up navigation finishes this activity. Unless the screen was opened with extra "from"
        // equal to "accessibility", it also logs the tap and asks ActivityStackManager to finish
        // all activities, passing "HMRootActivity".
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
                if (!"accessibility".equals(getActivity().getIntent().getStringExtra("from"))) {
                    SALogUtil.insertSALog("253", 1000L, "Up button");
                    ActivityStackManager.getInstance().finishAllActivity("HMRootActivity");
                }
                // The "from" extra is removed so a later up tap on the same intent takes the
                // non-accessibility path.
                getActivity().getIntent().removeExtra("from");
            }
        });
    }

    /**
     * Returns whether advanced_features.xml exists under the encrypted files dir, at the address
     * path followed by the device type. If HostManagerUtils gives no device type, the stored
     * MODELNAME preference is used instead.
     */
    private boolean isAdvancedFeatureAvailable() {
        String deviceID  = HostManagerUtils.getCurrentDeviceID(getActivity());
        String deviceType = HostManagerUtils.getDeviceType(deviceID);
        SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(getActivity()).getSharedPreferences("bnr_wearableinfoforsamsungapps", Context.MODE_PRIVATE);
        if (deviceType == null && prefs != null) {
            deviceType = prefs.getString("MODELNAME", null);
        }
        String advancedFeaturePath = FileEncryptionUtils.getEncryptionContext(getActivity()).getFilesDir().getAbsolutePath() + File.separator + HostManagerUtils.getAddressPath(getActivity(), true) + deviceType + File.separator + "advanced_features.xml";
        return new File(advancedFeaturePath).exists();
    }

    /**
     * Builds at most two hint links: double-press home key when the advanced-features file exists,
     * and touch bezel when the host reports one. The hint view is hidden when the list ends up
     * empty.
     */
    public void setHintView() {
        ArrayList<HintButtonInfo> hintButtonInfoList = new ArrayList<>();
        boolean isDoublePressAvailable = isAdvancedFeatureAvailable();
        if(isDoublePressAvailable) {
            hintButtonInfoList.add(new HintButtonInfo(getString(R.string.double_press_home_key_title_text), HMRadioButtonListFragment.class, "253", 1124L,
                    "RelativeLink_General_to_DoublePressHomeKey", new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    // These extras tell HMRadioButtonListFragment which list to open; they are
                    // passed on as they stand.
                    intent.putExtra("id", 20);
                    intent.putExtra("menu", 9);
                    intent.putExtra("open", "double_press");
                }
            }));
        }
        AdvancedFeatures af = HostManagerInterface.getInstance().getAdvancedFeatures();
        if (af != null && af.getTouchBezel() != null) {
            hintButtonInfoList.add(new HintButtonInfo(getString(R.string.touch_bezel_title), HMAdvancedFeaturesFragment.class, "253", 1124L,
                    "RelativeLink_General_to_TouchBezel", new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    intent.putExtra("open", "touch bezel");
                }
            }));
        }
        if (hintButtonInfoList.size() == 0) {
            mHintView.setVisibility(View.GONE);
        } else {
            mHintView.setButtons(hintButtonInfoList);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseHostManagerInterface mhost = BaseHostManagerInterface.getObject();
        if (mhost != null && mhost.IsAvailable()) {
            updateSettingValue();
        } else {
            Log.d(TAG, "Hostmanager is null");
            connectHostManager();
        }
        // Re-enables the items that onClick disables before navigating, so they respond again
        // after the user returns.
        setClickable(mTTSLanguages, true);
        setClickable(mReset, true);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tts_languages) {
            view.setClickable(false);
            // Without any available or downloadable TTS engine, a notice dialog is shown instead
            // of the language list.
            if (isSystemLanguageSupportedByTTS()) {
                SALogUtil.insertSALog("253", 2330L, "TTS Language");
                Navigator.startActivityFromResult(getActivity(), HMTTSLanguages.class, null);
            } else {
                showDialog();
            }
        } else if (view.getId() == R.id.reset) {
            view.setClickable(false);
            String mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
            SALogUtil.insertSALog("253", 2332L, "Reset");
            ProfileInfo enabledProfile = eSIMUtil.getEnabledProfileInfo(mDeviceId);
            // With no eSIM profiles, or when eSIMUtil says the enabled profile's removal should be
            // hidden, the plain reset screen is opened; otherwise the eSIM reset screen, which
            // offers a network reset first.
            if (eSIMUtil.getESIMProfileCount(mDeviceId) == 0 || eSIMUtil.shouldHideRemovingProfile(enabledProfile)) {
                Navigator.startActivityFromResult(getActivity(), HMResetFragment.class, null);
            } else {
                Navigator.startActivityFromResult(getActivity(), HMEsimResetFragment.class, null);
            }

        } else if (view.getId() == R.id.input_keyboard) {
            Navigator.startActivityFromResult(getActivity(), HMKeyboardListFragment.class, null);
        } else if (view.getId() == R.id.keyboard_setting) {
            SALogUtil.insertSALog("253", 2343L, "KeyboardSettings");
            Navigator.startActivityFromResult(getActivity(), HMKeyboardSettings.class, null);
        }
    }

    /**
     * True if either the available or the downloadable TTS list is non-empty. It expects
     * mTTSSettings to have been loaded by updateSettingValue.
     */
    private boolean isSystemLanguageSupportedByTTS() {
        return ((mTTSSettings.getAvailableTTSList() != null && mTTSSettings.getAvailableTTSList().size() != 0) || (mTTSSettings.getDownloadableTTSList() != null && mTTSSettings.getDownloadableTTSList().size() != 0));
    }

    private void showDialog() {
        // A new dialog is built only when none is showing, so repeated taps never stack dialogs.
        if (mCommonDialog == null || !mCommonDialog.isShowing()) {
            mCommonDialog = new CommonDialog(getActivity(), 0, 0, 1);
            mCommonDialog.createDialog();

            mCommonDialog.setMessage(getString(R.string.tts_no_available_dialog_text));

            mCommonDialog.setCancelable(true);
            mCommonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mCommonDialog.dismiss();
                    }
                    // Returning false leaves the back key unconsumed after dismissing.
                    return false;
                }
            });
            mCommonDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCommonDialog.dismiss();
                }
            });
            mCommonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the field lets the next showDialog call build a fresh dialog.
                    mCommonDialog = null;
                }
            });
        }
    }

    @Override
    protected void updateSettingValue() {
        mSamsungKeyboard = HostManagerInterface.getInstance().getSamsungKeyboard();
        mTTSSettings = HostManagerInterface.getInstance().getTTSSettings();
        // The activity check keeps UI work out when the fragment has no activity, since updateUI
        // finds views through it; the settings fields are still refreshed.
        if (getActivity() != null) {
            setMenuVisibility();
            updateUI();
        }
    }

    @Override
    protected void updateUI() {
        android.util.Log.d(TAG, "updateUI()");
        if (mSamsungKeyboard != null) {
            mInputHeader.setVisibility(View.VISIBLE);
            mInputKeyboard.setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.input_keyboard_divider).setVisibility(View.VISIBLE);
            mKeyboardSettings.setVisibility(View.VISIBLE);

            if (mSamsungKeyboard.getKeyboardList() != null) {
                // The subtext defaults to the first keyboard's name, then is replaced by the first
                // keyboard that is active, if any.
                mInputKeyboard.setSubText(mSamsungKeyboard.getKeyboardList().getKeyboard().get(0).getName());
                for (int i = 0; i < mSamsungKeyboard.getKeyboardList().getKeyboard().size(); i++) {
                    if (mSamsungKeyboard.getKeyboardList().getKeyboard().get(i).isActivate()) {
                        mInputKeyboard.setSubText(mSamsungKeyboard.getKeyboardList().getKeyboard().get(i).getName());
                        break;
                    }
                }
                // With one keyboard or fewer there is nothing to choose, so the item is greyed and
                // made unclickable.
                if (mSamsungKeyboard.getKeyboardList().getKeyboard().size() <= 1) {
                    mInputKeyboard.setSubTextColor(getResources().getColor(R.color.secondline_text_color_list));
                    mInputKeyboard.setClickable(false);
                } else {
                    mInputKeyboard.setSubTextColor(getResources().getColor(R.color.choosed_subtext_orange));
                    mInputKeyboard.setClickable(true);
                }
                SALogUtil.registerPrefDetailSALog(getActivity(), "2342", mInputKeyboard.getSubText());
            }
            // Keyboard settings stay enabled only when a keyboard list exists and it reports a
            // keyboard menu.
            mKeyboardSettings.setEnabled(mSamsungKeyboard.getKeyboardList() != null && mSamsungKeyboard.getKeyboardList().isKeyboardMenu());
        } else {
            mInputHeader.setVisibility(View.GONE);
            mInputKeyboard.setVisibility(View.GONE);
            getActivity().findViewById(R.id.input_keyboard_divider).setVisibility(View.GONE);
            mKeyboardSettings.setVisibility(View.GONE);
        }

        if (mTTSSettings != null) {
            mTTSHeader.setVisibility(View.VISIBLE);
            mTTSLanguages.setVisibility(View.VISIBLE);
            mTTSContainer.setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.tts_container_divider).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.tts_languages_divider).setVisibility(View.VISIBLE);
            // Keeps the thumb's position inside its current 1000-wide step while moving it to the
            // host's rate: with progress 2500 and rate 3, the remainder 500 gives 3000 + 500 -
            // 1000 = 2500, so the thumb stays put.
            int previousIndex = mSpeechRate.getProgress() % 1000;
            int index = (mTTSSettings.getSpeechRate() * 1000) + previousIndex - 1000;
            mSpeechRate.setProgress(index);
            SALogUtil.registerPrefDetailSALog(getActivity(), "2341", mTTSSettings.getSpeechRate());
            // In right-to-left layouts the slow and fast labels swap their alignment to match the
            // mirrored seek bar.
            if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                TextView mSlow = (TextView) getActivity().findViewById(R.id.slow);
                mSlow.setGravity(Gravity.RIGHT);
                TextView mFast = (TextView) getActivity().findViewById(R.id.fast);
                mFast.setGravity(Gravity.LEFT);
            }


            if (isSystemLanguageSupportedByTTS()) {
                // The selected index is checked against the list size before use, so an
                // out-of-range index hides the subtext rather than reading past the list.
                if ((mTTSSettings.getAvailableTTSList() != null) && (mTTSSettings.getAvailableTTSList().size() > 0) && (mTTSSettings.getSelectedIndex() < mTTSSettings.getAvailableTTSList().size())) {
                    mTTSLanguages.setSubTextVisibility(View.VISIBLE);
                    mTTSLanguages.setSubText(mTTSSettings.getAvailableTTSList().get(mTTSSettings.getSelectedIndex()).getName());
                    SALogUtil.registerPrefDetailSALog(getActivity(), "2340", mTTSSettings.getAvailableTTSList().get(mTTSSettings.getSelectedIndex()).getName());

                } else {
                    mTTSLanguages.setSubTextVisibility(View.GONE);
                }
                updateMenuStatus(true);
            } else {
                mTTSLanguages.setSubTextVisibility(View.GONE);
                updateMenuStatus(false);
            }

        } else {
            mTTSHeader.setVisibility(View.GONE);
            mTTSLanguages.setVisibility(View.GONE);
            mTTSContainer.setVisibility(View.GONE);
            getActivity().findViewById(R.id.tts_container_divider).setVisibility(View.GONE);
            getActivity().findViewById(R.id.tts_languages_divider).setVisibility(View.GONE);
            // The TTS container divider is shown again when the keyboard section is visible.
            if (mSamsungKeyboard != null) {
                getActivity().findViewById(R.id.tts_container_divider).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Greys or restores the speech-rate labels and enables or disables the seek bar. The touch
     * listener returns true when disabled, so touches are consumed and the thumb cannot be
     * dragged.
     */
    private void updateMenuStatus(final boolean isEnabled) {
        TextView mSpeechText = ((TextView) getActivity().findViewById(R.id.speechrate_text));
        mSpeechText.setTextColor(isEnabled ? getResources().getColor(R.color.daynight_dark_theme_text_color) : getResources().getColor(R.color.list_text_disabled));
        TextView mSlow = ((TextView) getActivity().findViewById(R.id.slow));
        mSlow.setTextColor(isEnabled ? getResources().getColor(R.color.daynight_dark_theme_text_color) : getResources().getColor(R.color.list_text_disabled));
        TextView mFast = ((TextView) getActivity().findViewById(R.id.fast));
        mFast.setTextColor(isEnabled ? getResources().getColor(R.color.daynight_dark_theme_text_color) : getResources().getColor(R.color.list_text_disabled));
        mSpeechRate.setEnabled(isEnabled);
        mSpeechRate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !isEnabled;
            }
        });
    }

    /**
     * Only logs; it changes no menu state.
     */
    private void setMenuVisibility() {

        android.util.Log.d(TAG, "setMenuVisibility()");


    }

    /**
     * The connect callback is queued before init starts the connection; on connect it reloads the
     * settings and refreshes the screen.
     */
    @Override
    protected void connectHostManager() {
        Log.d(TAG, "gearoplugin " + "connectHostManager");
        HostManagerInterface.getInstance().addConnCallbackToQ(
                new BaseHostManagerInterface.OnConnectedCb() {

                    @Override
                    public void onConnected() {
                        Log.d(TAG, "gearoplugin " + "onConnected!");
                        updateSettingValue();
                    }
                }, 0);

        HostManagerInterface.getInstance().init(getActivity());
    }
}

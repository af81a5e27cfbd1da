/*
 * Controls the screen reader's voice assistant: a switch to turn it on or off, plus tutorial and
 * settings rows that work only while it is on. On start it asks the host for voice assistant info.
 * A main-thread handler receives the reply and parses it into language flags and a list of
 * unavailable apps, which shape the enable dialog. Turning the switch off syncs at once. Turning
 * it on always goes through a dialog whose text and OK action depend on the parsed fields. Closing
 * that dialog re-reads the Accessibility snapshot, so the switch ends up matching the host value.
 */
package com.samsung.android.gearoplugin.activity.fullsetting.accessibility;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.fullsetting.common.SettingFragment;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.Accessibility;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class HMScreenReader extends SettingFragment implements View.OnClickListener {
    private static final String TAG = HMScreenReader.class.getSimpleName();
    private CommonDialog mWaitingProgressDialog = null;
    private Accessibility mAccessibility = null;
    private CommonDialog mCommonDialog;
    private SettingSingleTextWithSwitchItem mVoiceAssistant;
    private SettingSingleTextItem mTutorial;
    private SettingSingleTextItem mSettings;

    /**
     * Selectors for showDialog.
     */
    private static final int VOICE_ASSISTANT_DIALOG = 0;
    private static final int TUTORIAL_DIALOG = 1;

    /**
     * Set by the first info reply (message 9905) and never cleared, so later enable taps open the
     * dialog directly instead of waiting.
     */
    boolean mVoiceAssistantRes = false;
    /**
     * Defaults that hold until a reply is parsed; with this true, a dialog built before any reply
     * takes the same-language branch.
     */
    boolean mIsSameLanguageWithSystem = true;
    boolean mCanDownload = false;
    private ArrayList<String> mUnAvailableAppList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.screen_reader, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        mVoiceAssistant = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.voice_assistant);
        mTutorial = (SettingSingleTextItem) getActivity().findViewById(R.id.tutorial);
        mSettings = (SettingSingleTextItem) getActivity().findViewById(R.id.settings);
        mVoiceAssistant.setOnClickListener(this);
        mTutorial.setOnClickListener(this);
        mSettings.setOnClickListener(this);

        if (mActionBarHelper != null) {
            mActionBarHelper.setActionBarTitle(getString(R.string.screen_reader_title));
        }
        getActivity().setTitle(getString(R.string.screen_reader_title));

        // Requests voice assistant info; the answer comes back to the handler below as message
        // 9905.
        HostManagerInterface.getInstance().settingSync(53,
                null,
                null,
                "voice_assistant_info_req");
        addSettingHandler("accessibility");
    }

    @Override
    protected void addSettingHandler(String type) {
        // Bound to the main looper so that message handling can touch views and dialogs.
        mSettingHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 9900:
                        // FROM_WHERE is held at 1 only while this refresh runs and is reset to 0
                        // right after.
                        FROM_WHERE = 1;
                        updateSettingValue();
                        FROM_WHERE = 0;
                        break;
                    case 9903:
                        // The screen closes when the result is "all" or equals the type passed in,
                        // which onStart sets to "accessibility"; a null result is ignored.
                        mCategory = msg.getData().getString("result");
                        if (null != mCategory) {
                            if (mCategory.equals("all") || mCategory.equals(type)) {
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        }
                        break;
                    case 9902:
                        showDuringCallToast();
                        break;
                    case 9905: {
                        // The list is replaced before parsing, so a repeated reply does not append
                        // to earlier entries. closeWaitingProgress then opens the enable dialog
                        // only if the user was waiting for it.
                        mVoiceAssistantRes = true;
                        mUnAvailableAppList = new ArrayList<String>();
                        voiceAssistantInfoParse(msg.getData().getString("result"));
                        closeWaitingProgress();
                    }
                    break;
                    default:
                        break;
                }
            }
        };
        HostManagerInterface.getInstance().setSettingHandler(mSettingHandler);
    }

    /**
     * Reads the reply JSON in key order. If a later key is missing, earlier fields keep their new
     * values, later ones keep their old values, and the exception is only printed. The app list
     * arrives as one comma-separated string, so "A,B" becomes the entries A and B.
     */
    private void voiceAssistantInfoParse(String voiceAssistantInfo) {
        JSONObject jsonObject;
        try {
            Log.d(TAG, voiceAssistantInfo);
            jsonObject = new JSONObject(voiceAssistantInfo);
            mIsSameLanguageWithSystem = jsonObject.getBoolean("isSameLanguageWithSystem");
            Log.d(TAG, ("mIsSameLanguageWithSystem : " + mIsSameLanguageWithSystem));
            mCanDownload = jsonObject.getBoolean("canDownload");
            Log.d(TAG, "mCanDownload : " + mCanDownload);
            String appList = jsonObject.getString("unavailableAppList");
            Log.d(TAG, "appList : " + appList);
            String[] appListStr = appList.split(",");
            mUnAvailableAppList.addAll(Arrays.asList(appListStr));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings: {
                SALogUtil.insertSALog("851", 8507L,
                        "Settings");

                // The OOBE flag travels to the settings screen as the "isOOBE" extra.
                Navigator.startActivityFromResult(getActivity(), HMVoiceAssistantSettings.class, new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.putExtra("isOOBE", isOOBE);
                    }
                });

                break;
            }
            case R.id.voice_assistant: {
                // Turning off needs no confirmation: the switch is cleared, false is synced with
                // the first argument 46 or 41 depending on isOOBE, and the screen is re-read from
                // the host.
                if (mVoiceAssistant.isChecked()) {
                    mVoiceAssistant.setChecked(mVoiceAssistant.isChecked() ? false : true);
                    HostManagerInterface.getInstance().settingSync((isOOBE ? 46 : 41),
                            "voiceAssistant",
                            "accessibilitySetting",
                            String.valueOf(false));
                    SALogUtil.insertSALog("851", 8505L,
                            "Voice Assistant switch", "On->Off");
                    updateSettingValue();
                } else {
                    // Turning on needs the info reply first. Without it, a waiting dialog is
                    // shown, and closeWaitingProgress opens the enable dialog once message 9905
                    // arrives. The switch itself is set on only by the dialog's OK button.
                    if (mVoiceAssistantRes) {
                        showDialog(VOICE_ASSISTANT_DIALOG);
                    } else {
                        startWaitingProgress();
                    }
                }
                break;
            }
            case R.id.tutorial: {
                SALogUtil.insertSALog("851", 8506L,
                        "Tutorial");
                showDialog(TUTORIAL_DIALOG);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void updateSettingValue() {
        // A null snapshot while attached closes the screen, because updateUI dereferences
        // mAccessibility.
        mAccessibility = HostManagerInterface.getInstance().getAccessibility();
        if ((mAccessibility != null) && (getActivity() != null)) {
            updateUI();
        } else if ((null == mAccessibility) && (getActivity() != null)) {
            getActivity().finish();
        }
    }

    @Override
    protected void updateUI() {
        android.util.Log.d(TAG, "updateUI()");
        if (mAccessibility.getVoiceAssistant() != null) {
            mVoiceAssistant.setChecked(Boolean.valueOf(mAccessibility.getVoiceAssistant()));
        }
        // The tutorial and settings rows follow the switch: disabled at alpha 0.4 when it is off,
        // fully opaque when it is on.
        mTutorial.setEnabled(mVoiceAssistant.isChecked());
        mTutorial.setAlpha(mVoiceAssistant.isChecked() ? 1.0F : 0.4F);
        mSettings.setEnabled(mVoiceAssistant.isChecked());
        mSettings.setAlpha(mVoiceAssistant.isChecked() ? 1.0F : 0.4F);
    }

    @Override
    public void closeScreen() {
        SALogUtil.insertSALog("851", 1000L, "Up button");
        getActivity().finish();
    }

    public void startWaitingProgress() {
        com.samsung.android.gearoplugin.util.Log.i(TAG, "startWaitingProgress()");
        if (getActivity() != null) {
            // Its dismiss listener only logs; the follow-up dialog is opened by
            // closeWaitingProgress, not by the dismissal.
            mWaitingProgressDialog = new CommonDialog(getActivity(), 0,
                    4, 0);
            mWaitingProgressDialog.createDialog();
            mWaitingProgressDialog.setMessage(getString(R.string.progressdialog_please_wait));
            mWaitingProgressDialog.setCanceledOnTouchOutside(false);
            mWaitingProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Log.d(TAG, "mWaitingProgressDialog onDismissed");
                }
            });
        } else {
            Log.d(TAG, "context is null!!!");
        }
    }

    public void closeWaitingProgress() {
        Log.d(TAG, "closeWaitingProgress()");
        // The enable dialog opens only when the waiting dialog is showing. A reply that arrives
        // while nobody is waiting, such as the one prompted by onStart before any tap, only
        // updates the fields.
        if (null != mWaitingProgressDialog) {
            if (mWaitingProgressDialog.isShowing()) {
                mWaitingProgressDialog.dismiss();
                mWaitingProgressDialog = null;
                showDialog(VOICE_ASSISTANT_DIALOG);
            } else {
                Log.d(TAG, "closeWaitingProgress() - mWaitingProgressDialog is not showing!!!");
            }
        } else {
            Log.d(TAG, "closeWaitingProgress() - mWaitingProgressDialog is null!!!");
        }
    }


    @SuppressWarnings("deprecation")
    private void showDialog(int state) {
        if (state == VOICE_ASSISTANT_DIALOG) {

            // A dialog that is already showing is reused, with only its text and listeners
            // replaced; otherwise a new one is built.
            if (mCommonDialog == null || !mCommonDialog.isShowing()) {
                mCommonDialog = new CommonDialog(getActivity(), 0, 0, 3);
                mCommonDialog.createDialog();
            }

            mCommonDialog.setCanceledOnTouchOutside(false);

            // Branch order matters: same language wins over canDownload, which wins over the
            // unsupported-language fallback.
            if (mIsSameLanguageWithSystem) {
                StringBuilder sb = new StringBuilder();
                sb.append(getActivity().getString(R.string.voice_assistant_cant_be_used_dialog_title)).append("\n");
                // Each unavailable app is added as " - name", with newlines between entries but
                // none after the last. For example, [A, B] gives the title, then " - A" and " - B"
                // on their own lines.
                if (mUnAvailableAppList != null && mUnAvailableAppList.size() != 0) {
                    for (int i = 0; i < mUnAvailableAppList.size(); i++) {
                        sb.append(" - ").append(mUnAvailableAppList.get(i));
                        if (i != (mUnAvailableAppList.size() - 1)) {
                            sb.append("\n");
                        }
                    }
                }

                mCommonDialog.setMessage(sb.toString());
            } else if (mCanDownload) {
                mCommonDialog.setMessage(getActivity().getString(R.string.install_language_for_voice_assistant_text));
                mCommonDialog.setTextToOkBtn(getActivity().getString(R.string.install_language_for_voice_assistant_ok_btn_text));
            } else {
                mCommonDialog.setMessage(getActivity().getString(R.string.isnt_supported_for_your_current_language_text));
                mCommonDialog.setTextToOkBtn(getActivity().getString(R.string.app_name_settings));
            }

            mCommonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog,
                                     int keyCode, KeyEvent event) {
                    // Back unchecks the switch and dismisses the dialog; returning false leaves
                    // the key event unconsumed.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mVoiceAssistant.setChecked(false);
                        mCommonDialog.dismiss();
                    }
                    return false;
                }
            });
            mCommonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    // Any close of this dialog, whether by OK, cancel or back, re-reads the host
                    // value, so the switch shows the stored state rather than what the buttons set
                    // locally.
                    updateSettingValue();
                    mCommonDialog = null;
                }
            });
            mCommonDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mVoiceAssistant.setChecked(false);

                    if (mCommonDialog != null) {
                        mCommonDialog.dismiss();
                    }
                }
            });
            mCommonDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK repeats the branch chosen when the message was built. It either enables
                    // and syncs, starts a language download after telling the user to check the
                    // device, or opens the system locale settings.
                    if (mIsSameLanguageWithSystem) {
                        mVoiceAssistant.setChecked(true);

                        HostManagerInterface.getInstance().settingSync((isOOBE ? 46 : 41),
                                "voiceAssistant",
                                "accessibilitySetting",
                                String.valueOf(true));

                        SALogUtil.insertSALog("851", 8505L,
                                "Voice Assistant switch", "Off->On");
                    } else if (mCanDownload) {
                        Toast.makeText(getActivity(), R.string.check_your_gear, Toast.LENGTH_LONG).show();
                        HostManagerInterface.getInstance().settingSync(52,
                                null,
                                null,
                                "language_download_start");
                    } else {
                        getActivity().startActivity(new Intent(Settings.ACTION_LOCALE_SETTINGS));
                    }

                    if (mCommonDialog != null) {
                        mCommonDialog.dismiss();
                    }
                }
            });
        } else if (state == TUTORIAL_DIALOG) {

            // A showing dialog is reused here too, so the tutorial text replaces whatever it held.
            if (mCommonDialog == null || !mCommonDialog.isShowing()) {
                mCommonDialog = new CommonDialog(getActivity(), 0, 0, 3);
                mCommonDialog.createDialog();
            }

            mCommonDialog.setMessage(getActivity().getString(R.string.tutorial_dialog_content));
            mCommonDialog.setCanceledOnTouchOutside(false);

            mCommonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog,
                                     int keyCode, KeyEvent event) {
                    // Back only dismisses; the tutorial dialog never touches the switch.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mCommonDialog.dismiss();
                    }
                    return false;
                }
            });
            mCommonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mCommonDialog = null;
                }
            });
            mCommonDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // OK shows a toast, sends the tutorial request with the value 51 and closes
                    // the dialog.
                    Toast.makeText(getActivity(), R.string.check_your_gear, Toast.LENGTH_LONG).show();
                    HostManagerInterface.getInstance().settingSync(51,
                            null,
                            null,
                            "voice_assistant_tutorial");

                    if (mCommonDialog != null) {
                        mCommonDialog.dismiss();
                    }
                }
            });
            mCommonDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel just closes the dialog, and the dismiss listener then clears the
                    // field.
                    if (mCommonDialog != null) {
                        mCommonDialog.dismiss();
                    }
                }
            });
        }
    }
}

/*
 * A setup wizard step that asks the user to set up number sync for the watch, whose device id
 * comes from the host activity's launch intent. OK sends a setup request and opens the number sync
 * page in a browser; Skip sends a decline and moves on to either the completion screen or the auto
 * call forwarding step. Registration results arrive as message 6011 on CallForwardHandler, which
 * sets result flags and brings this app's task back to the front; onResume reads those flags to
 * finish the wizard or show an error. The handler and a disconnect receiver stay registered from
 * onCreate until onDestroy.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMLaunchActivity;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.activity.setupwizard.util.SetupWizardLaunchUtils;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class SetupWizardNumberSyncFragment extends Fragment {
    /**
     * 0 means cancelled and 1 means failed, matching the reason values the handler checks in a
     * result whose state is false.
     */
    private static final int NUMBERSYNC_REGISTER_CANCEL = 0;
    private static final int NUMBERSYNC_REGISTER_FAILED = 1;
    private static final String TAG = SetupWizardNumberSyncFragment.class.getSimpleName();
    /**
     * Set in onAttach and used to launch the next wizard screen; mContext holds the same host
     * activity from onCreate and is used for system services, the receiver and dialogs.
     */
    protected Activity mActivity;
    /**
     * Created with the fragment and given to HostManagerInterface in onCreate; it holds the
     * fragment only weakly, so a queued message does not keep the fragment alive.
     */
    private final CallForwardHandler mCallForwardHandler = new CallForwardHandler(this);
    private Activity mContext = null;
    private String mDeviceId;
    private HostManagerInterface mHostManagerInterface;
    private Intent mLaunchIntent = null;
    /**
     * On the disconnect broadcast, sends the user to the welcome activity for this device id.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(SetupWizardNumberSyncFragment.TAG, "oReceive() - action : " + action);
            if ("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT".equals(action)) {
                HostManagerUtils.startTUHMWelcomeActivity(SetupWizardNumberSyncFragment.this.mContext, SetupWizardNumberSyncFragment.this.mDeviceId);
            }
        }
    };
    /**
     * Written by CallForwardHandler and the OK button and read in onResume; nothing resets them,
     * so once set they keep deciding what each later onResume does.
     */
    private boolean isCanceledRegister = false;
    private boolean isFailedRegister = false;
    private boolean isSelectedOK = false;
    private boolean isSucceedRegister = false;

    private static class CallForwardHandler extends Handler {
        private final WeakReference<SetupWizardNumberSyncFragment> mActivity;

        public CallForwardHandler(SetupWizardNumberSyncFragment setupWizardNumberSyncFragment) {
            this.mActivity = new WeakReference<>(setupWizardNumberSyncFragment);
        }

        public void handleMessage(Message message) {
            SetupWizardNumberSyncFragment setupWizardNumberSyncFragment = this.mActivity.get();
            // The fragment may already be collected when a message arrives; the message is then
            // dropped.
            if (setupWizardNumberSyncFragment == null) {
                Log.e(SetupWizardNumberSyncFragment.TAG, "CallForwardHandler() - activity is null");
                return;
            }
            int what = message.what;
            Log.d(SetupWizardNumberSyncFragment.TAG, "CallForwardHandler() - msg.what : " + what);
            // Only message 6011 is acted on; any other value is just logged.
            if (what == 6011) {
                Bundle data = message.getData();
                String state = data.getString("state");
                int reason = data.getInt("reason");
                Log.d(SetupWizardNumberSyncFragment.TAG, "state : " + state + ", reason : " + reason + ", activity : " + setupWizardNumberSyncFragment);
                // State "true" in any case marks success; "false" with reason 1 marks failure and
                // with reason 0 cancellation, and other reasons set nothing. Any other state is
                // logged. In each of these cases the task is still brought forward below.
                if ("true".equalsIgnoreCase(state)) {
                    setupWizardNumberSyncFragment.isSucceedRegister = true;
                } else if ("false".equalsIgnoreCase(state)) {
                    if (reason == 1) {
                        setupWizardNumberSyncFragment.isFailedRegister = true;
                    } else if (reason == 0) {
                        setupWizardNumberSyncFragment.isCanceledRegister = true;
                    }
                } else {
                    Log.e(SetupWizardNumberSyncFragment.TAG, "state : " + state);
                }
                ActivityManager activityManager = (ActivityManager) setupWizardNumberSyncFragment.mContext.getSystemService("activity");
                List<ActivityManager.RecentTaskInfo> recentTasks = activityManager.getRecentTasks(Integer.MAX_VALUE, 2);
                // Without the task list the flags are still set, but nothing is brought forward,
                // so they take effect at the next resume.
                if (recentTasks == null) {
                    Log.e(SetupWizardNumberSyncFragment.TAG, "recentTasks is null");
                    return;
                }
                int size = recentTasks.size();
                com.samsung.android.gearoplugin.util.Log.d(SetupWizardNumberSyncFragment.TAG, "recentTasksCount : " + size);
                ActivityManager.RecentTaskInfo recentTaskInfo = null;
                int index = 0;
                // Compares the package of each task's base intent with this app's package name.
                while (index < size) {
                    if (recentTasks.get(index).baseIntent.getComponent().getPackageName().equals(setupWizardNumberSyncFragment.mContext.getPackageName())) {
                        Log.d(SetupWizardNumberSyncFragment.TAG, "find the package");
                        recentTaskInfo = recentTasks.get(index);
                        // stop at the first task of this package
                        index = size;
                    }
                    index++;
                }
                // A matching task with an id of at least 0 is moved to the front by its
                // persistentId, bringing this app back over whatever is in front, such as the
                // browser opened by OK, so onResume runs and reads the new flags.
                if (recentTaskInfo != null && recentTaskInfo.id > -1) {
                    Log.d(SetupWizardNumberSyncFragment.TAG, "move task to front");
                    activityManager.moveTaskToFront(recentTaskInfo.persistentId, 1);
                    return;
                }
                return;
            }
        }
    }

    public void onCreate(Bundle bundle) {
        Log.i(TAG, "onCreate()");
        super.onCreate(bundle);
        this.mContext = getActivity();
        this.mLaunchIntent = getActivity().getIntent();
        Intent intent = this.mLaunchIntent;
        // The id comes from the "device_address" extra, or "deviceid" when that is absent; with
        // neither, it stays null and null is passed to every later call that uses it.
        if (intent != null && intent.hasExtra("device_address")) {
            this.mDeviceId = this.mLaunchIntent.getStringExtra("device_address");
        } else {
            Intent intent2 = this.mLaunchIntent;
            if (intent2 != null && intent2.hasExtra("deviceid")) {
                this.mDeviceId = this.mLaunchIntent.getStringExtra("deviceid");
            }
        }
        this.mHostManagerInterface = HostManagerInterface.getInstance();
        this.mHostManagerInterface.setCallForwardingListener(this.mCallForwardHandler);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT");
        // Only senders holding the host manager permission can deliver this broadcast; the
        // matching unregister is in onDestroy.
        this.mContext.registerReceiver(this.mReceiver, intentFilter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        // Stores the string "true" under prefNumbersyncDoNotAgain in PrefSettings for this device
        // as soon as the screen is created, before the user picks OK or Skip.
        HostManagerInterface.getInstance().setPreferenceWithFilename(this.mDeviceId, "PrefSettings", "prefNumbersyncDoNotAgain", String.valueOf(true));
        // Lets the layout draw under the status bar while keeping the insets stable.
        this.mContext.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        View rootView = layoutInflater.inflate(R.layout.activity_setupwizard_number_sync_fragment, viewGroup, false);
        TextView titleView = (TextView) rootView.findViewById(R.id.title_textView);
        TextView messageView = (TextView) rootView.findViewById(R.id.msg_textview1);
        Button skipButton = (Button) rootView.findViewById(R.id.button_skip);
        Button okButton = (Button) rootView.findViewById(R.id.button_ok);
        titleView.setText(getResources().getString(R.string.number_sync_title));
        // The message is the first description, two lines each led by the dot string, and a last
        // line in which String.format fills number_sync_desc4 with the OK label, with a blank line
        // between each part.
        messageView.setText(getString(R.string.number_sync_desc1) + "\n\n" + getString(R.string.number_sync_dot) + " " + getString(R.string.number_sync_desc2) + "\n\n" + getString(R.string.number_sync_dot) + " " + getString(R.string.number_sync_desc3) + "\n\n" + String.format(getString(R.string.number_sync_desc4) + "\n", new Object[]{getString(R.string.ok)}));
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                com.samsung.android.gearoplugin.util.Log.d(SetupWizardNumberSyncFragment.TAG, "click ok button");
                // The flag lets a later failure show the error popup only after OK was pressed;
                // the registration result comes back later through CallForwardHandler.
                SetupWizardNumberSyncFragment.this.isSelectedOK = true;
                CallforwardingUtil.sendNumberSyncSetupReq(SetupWizardNumberSyncFragment.this.mDeviceId, true);
                CallforwardingUtil.openNumberSyncBrowser(SetupWizardNumberSyncFragment.this.mContext, "https://m.att.com/myatt/#/passthrough/manageNumberSync");
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Log.d(SetupWizardNumberSyncFragment.TAG, "click no button");
                CallforwardingUtil.sendNumberSyncSetupReq(SetupWizardNumberSyncFragment.this.mDeviceId, false);
                // Goes straight to the completion screen when call forwarding is hidden for the
                // device or the next step is not auto call forwarding. Otherwise the host, which
                // must be an HMLaunchActivity for the cast to work, swaps in fragment 2008, which
                // the log names as the auto call forwarding step.
                if (CallforwardingUtil.isHiddenCallforwarding(SetupWizardNumberSyncFragment.this.mDeviceId) || !CallforwardingUtil.isNextAutoCallforwarding(SetupWizardNumberSyncFragment.this.mContext, SetupWizardNumberSyncFragment.this.mDeviceId)) {
                    SetupWizardLaunchUtils.launchCompleteActivity(SetupWizardNumberSyncFragment.this.mActivity);
                    return;
                }
                Log.d(SetupWizardNumberSyncFragment.TAG, "launch activity - SetupWizardAutoCallforwardingFragment");
                ((HMLaunchActivity) SetupWizardNumberSyncFragment.this.mActivity).updateFragment(2008, null);
            }
        });
        // The arrow image is mirrored for right-to-left layouts.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            ((ImageView) rootView.findViewById(R.id.Restoreimage)).setImageResource(R.drawable.setupwizard_bottom_arrow_prev);
        } else {
            ((ImageView) rootView.findViewById(R.id.Restoreimage)).setImageResource(R.drawable.setupwizard_bottom_arrow_next);
        }
        return rootView;
    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    public void onResume() {
        super.onResume();
        Log.d(TAG, "isSelectedOK : " + this.isSelectedOK + ", isCanceledRegister : " + this.isCanceledRegister + ", isSucceedRegister : " + this.isSucceedRegister + ", isFailedRegister : " + this.isFailedRegister);
        // Cancel and success both complete the wizard, and failure leads to the popup only if OK
        // was pressed. For example, OK followed by state "false" with reason 1 makes isSelectedOK
        // and isFailedRegister true, so showErrorPopup runs, and runs again at each later resume.
        if (this.isCanceledRegister || this.isSucceedRegister) {
            SetupWizardLaunchUtils.launchCompleteActivity(this.mActivity);
        } else if (this.isSelectedOK && this.isFailedRegister) {
            showErrorPopup();
        }
    }

    public void onPause() {
        super.onPause();
        Log.d(TAG, "inside onPause()");
    }

    public void onDestroy() {
        Log.d(TAG, "onDestory() starts");
        super.onDestroy();
        // Undoes both registrations made in onCreate, so the singleton no longer posts results to
        // this handler.
        this.mHostManagerInterface.setCallForwardingListener(null);
        this.mContext.unregisterReceiver(this.mReceiver);
    }

    /**
     * Builds a CommonDialog whose OK and cancel buttons both just dismiss it, with touches outside
     * it ignored; no wizard flag is changed.
     */
    private void showErrorPopup() {
        Log.d(TAG, "showErrorPopup()");
        final CommonDialog mErrorDialog = new CommonDialog(this.mContext, 0, 0, 1);
        mErrorDialog.createDialog();
        mErrorDialog.setMessage(getString(R.string.number_sync_error_msg));
        mErrorDialog.setCanceledOnTouchOutside(false);
        mErrorDialog.setOkBtnListener(new View.OnClickListener() {
            public void onClick(View view) {
                Log.d(SetupWizardNumberSyncFragment.TAG, "mErrorDialog::onClick()");
                mErrorDialog.dismiss();
            }
        });
        mErrorDialog.setCancelBtnListener(new View.OnClickListener() {
            public void onClick(View view) {
                mErrorDialog.dismiss();
            }
        });
    }
}

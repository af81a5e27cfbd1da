/*
 * Runs the setup-wizard step that offers number sync, then routes the user to the next step.
 * Pressing OK sends an accepting request and opens a web page. Results come back as message 6011
 * through the host manager listener to CallForwardHandler, which sets result flags and brings this
 * app's task back to the front. onResume then reads those flags to finish with the completion
 * screen or show an error dialog. Pressing skip sends a declining request and goes to the auto
 * call forwarding step or to completion. The listener and the disconnect receiver are registered
 * in onCreate and released in onDestroy.
 */
package com.samsung.android.gearoplugin.activity.setupwizard;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;

public class SetupWizardNumberSync extends Activity {
    private static final String TAG = SetupWizardNumberSync.class.getSimpleName();

    /**
     * Reason codes that the handler compares against the bundle's "reason" value when the state is
     * "false".
     */
    private static final int NUMBERSYNC_REGISTER_CANCEL = 0;

    private static final int NUMBERSYNC_REGISTER_FAILED = 1;

    private HostManagerInterface mHostManagerInterface;

    private String mDeviceId;

    /**
     * Registered as the host manager's call forwarding listener in onCreate; it holds the activity
     * only through a WeakReference, so a queued message does not keep a destroyed activity
     * reachable.
     */
    private final CallForwardHandler mCallForwardHandler = new CallForwardHandler(this);

    private static class CallForwardHandler extends Handler {
        private final WeakReference<SetupWizardNumberSync> mActivity;

        public CallForwardHandler(SetupWizardNumberSync activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final SetupWizardNumberSync activity = mActivity.get();

            // The activity may already have been collected after it finished, in which case the
            // message is dropped.
            if (activity == null) {
                Log.e(TAG, "CallForwardHandler() - activity is null");
                return;
            }

            Log.d(TAG, "CallForwardHandler() - msg.what : " + msg.what);
            switch (msg.what) {
                // Only message code 6011 is acted on; any other code is logged and ignored.
                case 6011:
                    final Bundle bundle = msg.getData();
                    final String state = bundle.getString("state");
                    final int reason = bundle.getInt("reason");
                    Log.d(TAG, "state : " + state + ", reason : " + reason + ", activity : " + activity);

                    // The state is compared case-insensitively, so "TRUE" also counts as success;
                    // any value other than true or false sets no flag, but the task is still
                    // brought to the front below.
                    if ("true".equalsIgnoreCase(state)) {
                        activity.isSucceedRegister = true;
                    } else if ("false".equalsIgnoreCase(state)) {
                        // A "false" state with a reason other than 0 or 1 sets no flag, so the
                        // next onResume does nothing.
                        if (reason == NUMBERSYNC_REGISTER_FAILED) {
                            activity.isFailedRegister = true;
                        } else if (reason == NUMBERSYNC_REGISTER_CANCEL) {
                            activity.isCanceledRegister = true;
                        }
                    } else {
                        Log.e(TAG, "state : " + state);
                    }

                    // bring this app's task back to the front
                    final ActivityManager activityManager = (ActivityManager) activity.getSystemService (Context.ACTIVITY_SERVICE);
                    final List<ActivityManager.RecentTaskInfo> recentTasks = activityManager.getRecentTasks (Integer.MAX_VALUE, 2);

                    if (recentTasks == null) {
                        Log.e(TAG, "recentTasks is null");
                        break;
                    }

                    ActivityManager.RecentTaskInfo recentTaskInfo = null;
                    int recentTasksCount = recentTasks.size ();
                    Log.d(TAG, "recentTasksCount : " + recentTasksCount);
                    // The first recent task whose base component belongs to this app's package is
                    // taken, and the search stops there.
                    for (int i = 0; i < recentTasksCount; i++) {
                        if (recentTasks.get (i).baseIntent.getComponent ().getPackageName ().equals (activity.mContext.getPackageName ())) {
                            Log.d(TAG, "find the package");
                            recentTaskInfo = recentTasks.get (i);
                            break;
                        }
                    }

                    // If no task of this app is found, the flags stay set and are acted on at the
                    // next onResume.
                    if (recentTaskInfo == null) {
                        break;
                    }

                    if (recentTaskInfo.id > -1) {
                        Log.d(TAG, "move task to front");
                        // MOVE_TASK_WITH_HOME keeps the home screen behind the moved task; once
                        // the task returns, onResume runs and acts on the flags set above.
                        activityManager.moveTaskToFront (recentTaskInfo.persistentId, ActivityManager.MOVE_TASK_WITH_HOME);
                    }
                    break;
            }
        }
    }

    /**
     * Set to this activity in onCreate; the handler reads its package name, and the click
     * listeners use it as the context for new intents and the browser.
     */
    private Activity mContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        mContext = this;

        // get deviceId from intent
        mDeviceId = getIntent().getStringExtra("deviceId");

        mHostManagerInterface = HostManagerInterface.getInstance();
        // Must be cleared in onDestroy, otherwise the host manager would keep sending results to
        // this handler.
        mHostManagerInterface.setCallForwardingListener(mCallForwardHandler);

        setContentView(R.layout.activity_number_sync);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        final TextView title = (TextView) findViewById(R.id.title_textView);
        final TextView description = (TextView) findViewById(R.id.msg_textview1);
        final Button skipBtn = (Button) findViewById(R.id.button_skip);
        final Button okBtn = (Button) findViewById(R.id.button_ok);

        final String titleText = getResources().getString(R.string.number_sync_title);

        final StringBuilder builder = new StringBuilder();

        // Builds the description as the first paragraph, two dot-prefixed paragraphs, and a
        // closing paragraph whose format placeholder is filled with the OK button's label.
        builder.append(getString(R.string.number_sync_desc1)).append("\n\n")
            .append(getString(R.string.number_sync_dot)).append(" ").append(getString(R.string.number_sync_desc2))
            .append("\n\n").append(getString(R.string.number_sync_dot)).append(" ").append(getString(R.string.number_sync_desc3))
            .append("\n\n").append(String.format(getString(R.string.number_sync_desc4) + "\n", getString(R.string.ok)));

        title.setText(titleText);
        description.setText(builder.toString());

        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "click ok button");
                // Set before the browser opens so that, when the user returns, onResume knows OK
                // was chosen and may show the error popup on failure.
                isSelectedOK = true;
                CallforwardingUtil.sendNumberSyncSetupReq(mDeviceId, true);
                CallforwardingUtil.openNumberSyncBrowser(mContext, "https://m.att.com/myatt/#/passthrough/manageNumberSync");
            }
        });

        skipBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "click no button");
                CallforwardingUtil.sendNumberSyncSetupReq(mDeviceId, false);
                // Goes to the auto call forwarding step only when call forwarding is not hidden
                // and that step applies; in every other case it falls through to the completion
                // screen.
                if (!CallforwardingUtil.isHiddenCallforwarding(mDeviceId)) {
                    if (CallforwardingUtil.isNextAutoCallforwarding(mContext, mDeviceId)) {
                        Log.d(TAG, "launch activity - SetupWizardAutoCallforwarding");
                        // The launching intent is reused, so its extras carry over; NEW_TASK with
                        // CLEAR_TASK starts the next step in a fresh task.
                        finish();
                        Intent nextIntent = getIntent();
                        nextIntent.putExtra("deviceId", mDeviceId);
                        nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        nextIntent.setClass(mContext, SetupWizardAutoCallforwarding.class);
                        startActivity(nextIntent);
                        return;
                    }
                }

                launchCompleteActivity();
            }
        });

        Configuration configuration = getResources().getConfiguration();
        // In right-to-left layouts the "prev" arrow is used, so the arrow keeps pointing forward
        // in reading order.
        if (configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            ((ImageView)findViewById(R.id.Restoreimage)).setImageResource(R.drawable.setupwizard_bottom_arrow_prev);
        } else {
            ((ImageView)findViewById(R.id.Restoreimage)).setImageResource(R.drawable.setupwizard_bottom_arrow_next);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT");
        // Only senders holding the unified host manager permission can deliver this broadcast.
        registerReceiver(mReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);

        // don't show number sync again
        HostManagerInterface.getInstance().setPreferenceWithFilename(mDeviceId, "PrefSettings", "prefNumbersyncDoNotAgain", String.valueOf(true));
    }

    private boolean isSelectedOK = false;

    private boolean isSucceedRegister = false;
    private boolean isFailedRegister = false;
    private boolean isCanceledRegister = false;

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();

        Log.d(TAG, "isSelectedOK : " + isSelectedOK
                + ", isCanceledRegister : " + isCanceledRegister
                + ", isSucceedRegister : " + isSucceedRegister
                + ", isFailedRegister : " + isFailedRegister);

        // Cancel and success both end at the completion screen; a failure shows the error only if
        // OK was pressed, and the flag is reset so one failure shows the popup once.
        if (isCanceledRegister || isSucceedRegister) {
            launchCompleteActivity();
        } else if (isSelectedOK && isFailedRegister) {
            isFailedRegister = false;
            showErrorPopup();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key does nothing on this step.
        Log.d(TAG, "onBackPressed");
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy()");
        super.onDestroy();

        // Detaches the handler so no more results arrive after the activity is gone.
        mHostManagerInterface.setCallForwardingListener(null);
        unregisterReceiver(mReceiver);
    }

    private void showErrorPopup() {
        Log.d(TAG, "showErrorPopup()");
        final CommonDialog mErrorDialog = new CommonDialog(mContext, 0, 0, 1);
        mErrorDialog.createDialog();
        mErrorDialog.setMessage(getString(R.string.number_sync_error_msg));
        mErrorDialog.setCanceledOnTouchOutside(false);
        mErrorDialog.setOkBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "mErrorDialog::onClick()");
                mErrorDialog.dismiss();
            }
        });
        mErrorDialog.setCancelBtnListener(new View.OnClickListener() {

            // Negative Button
            @Override
            public void onClick(View v) {
                mErrorDialog.dismiss();
            }
        });
    }

    private void launchCompleteActivity() {
        Log.d(TAG, "launchCompleteActivity()");

        finish();

        Intent intent = new Intent();
        // The completion intent gets the device id under "deviceid" if the launching intent had
        // it, otherwise "device_address" if present, otherwise mDeviceId under "deviceid".
        if (getIntent().hasExtra("deviceid")) {
            intent.putExtra("deviceid", getIntent().getStringExtra("deviceid"));
        } else if (getIntent().hasExtra("device_address")) {
            intent.putExtra("device_address", getIntent().getStringExtra("device_address"));
        } else {
            intent.putExtra("deviceid", mDeviceId);
        }
        intent.setClass(mContext, SetupWizardCompleteActivity.class);
        startActivity(intent);
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            Log.d(TAG, "oReceive() - action : " + action);

            if ("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT".equals(action)) {
                // On disconnect the welcome activity is started; this activity itself is not
                // finished here.
                HostManagerUtils.startTUHMWelcomeActivity(SetupWizardNumberSync.this, mDeviceId);
            }
        }
    };
}

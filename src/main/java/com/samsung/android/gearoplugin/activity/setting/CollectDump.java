/*
 * Fragment that collects watch and phone logs and opens two test screens. onViewCreated wires four
 * buttons, and the handlers depend on onStart having set mContext and registered
 * broadcastReceiver. A watch dump sends a request broadcast and waits, with a non-cancelable
 * ringProgressDialog shown, for a response broadcast that closes it. A phone dump either launches
 * a system dump activity, or runs logcat into a file on a worker thread that posts back to the
 * main thread to close the same dialog. onDestroy dismisses any dialog and unregisters the
 * receiver.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;

public class CollectDump extends BaseFragment {
    private static String TAG = "CollectDump";
    Context mContext;
    /**
     * Filled in onStart from the current device and used here only in a log message.
     */
    String mDeviceId = "";
    ProgressDialog ringProgressDialog;
    View rootView;
    /**
     * Wall-clock milliseconds at which the system dump screen was launched.
     */
    long phoneDumpStartTime;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.rootView = inflater.inflate(R.layout.gear_dump, container, false);
        return this.rootView;
    }

    protected void customizeActionBar() {
        // The action bar helper may not exist yet, so the title is set only when it does.
        if (this.mActionBarHelper == null) {
            Log.d(TAG, "customizeActionBar::mActionBarHelper is null.. return.");
        } else {
            this.mActionBarHelper.removeAllActionBarButtons();
            this.mActionBarHelper.setActionBarTitle("Get Dump");
        }
    }

    public void openEsimTestScreen() {
        Log.d(TAG, "openEsimTestScreen");
        Navigator.startSecondLvlFragment(getActivity(), EsimSettingsTestFragment.class);
    }

    public void openSATokenTestScreen() {
        Log.d(TAG, "openSATokenTestScreen() starts...");
        Navigator.startSecondLvlFragment(getActivity(), SATokenTestFragment.class);
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        View gearDump = this.rootView.findViewById(R.id.button2);
        View phonedump = this.rootView.findViewById(R.id.button3);
        View eSimTestScreen = this.rootView.findViewById(R.id.btn_esim);
        View satokenTestScreen = this.rootView.findViewById(R.id.btn_sa_token);
        satokenTestScreen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CollectDump.this.openSATokenTestScreen();
            }
        });
        eSimTestScreen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CollectDump.this.openEsimTestScreen();
            }
        });
        gearDump.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A watch dump is requested only while connected; otherwise a toast reports the
                // disconnection and no dialog is opened.
                boolean isconnect = ConnectionManager.getInstance().getConnectionStatus();
                if (isconnect) {
                    CollectDump.this.sendGeardumpRequest();
                } else {
                    Toast.makeText(CollectDump.this.mContext, "Gear is disconnected", Toast.LENGTH_SHORT).show();
                }
            }
        });
        phonedump.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CollectDump.this.getPhoneDump();
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    public void onStart() {
        super.onStart();
        this.mContext = getActivity();
        this.mDeviceId = HostManagerUtils.getCurrentDeviceID(this.mContext);
        // Without this registration the response would never arrive, and the non-cancelable dialog
        // opened by sendGeardumpRequest would stay up.
        this.mContext.registerReceiver(this.broadcastReceiver, new IntentFilter("com.samsung.android.gearlog_sm_response"));
    }

    public void sendGeardumpRequest() {
        Toast.makeText(this.mContext, "Gear Log Dump started", Toast.LENGTH_SHORT).show();
        // The dialog is shown before the request goes out, so that a quick response finds it and
        // dismisses it.
        showProgressDialog("Collecting Gear Dump...");
        Log.d(TAG, "sendJSONDataFromApp()::MGR_SAMSUNGMEMBERS_DUMPFILE_REQ" + this.mDeviceId);
        BroadcastHelper.sendBroadcast(this.mContext, new Intent("com.samsung.android.gearlog_sm_request"));
    }

    public void getPhoneDump() {
        // Samsung devices dump through the service mode app, others write logcat to a file
        if (HostManagerUtils.isSamsungDevice()) {
            Intent i = new Intent();
            i.setAction("android.intent.action.MAIN");
            i.setComponent(new ComponentName("com.sec.android.app.servicemodeapp", "com.sec.android.app.servicemodeapp.SysDump"));
            startActivity(i);
            // Recorded after the activity is started. The method returns here without a dialog or
            // logcat run, because the dump happens in the other app.
            this.phoneDumpStartTime = Calendar.getInstance().getTimeInMillis();
            return;
        }
        // Shown before the worker starts, so the dismiss that the worker posts always has a dialog
        // to close.
        showProgressDialog("Collecting Phone Dump...");
        new Thread(new Runnable() {
            public void run() {
                CollectDump.this.extractLogToFile();
            }
        }).start();
    }

    public void extractLogToFile() {
        // The name comes from the current millisecond count, so repeated runs get new names. A
        // file already holding that name is deleted before writing.
        String logFileName = "log_" + System.currentTimeMillis() + ".txt";
        File path = new File(Environment.getExternalStorageDirectory() + "/log/");
        File logFile = new File(Environment.getExternalStorageDirectory() + "/log/", logFileName);
        if (!path.exists()) {
            path.mkdirs();
        }
        if (logFile.exists()) {
            logFile.delete();
        }
        boolean written = false;
        try {
            // -d prints the current buffer and exits, so readLine eventually returns null and ends
            // the loop. -v threadtime adds time, process and thread ids to each line, and *:*
            // keeps every tag at every level.
            Process process = Runtime.getRuntime().exec(String.format("logcat -d -v threadtime *:*", new Object[0]));
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // The whole log is held in memory and written in one call.
            StringBuilder result = new StringBuilder();
            while (true) {
                String currentLine = reader.readLine();
                if (currentLine == null) {
                    break;
                } else if (currentLine != null) {
                    result.append(currentLine);
                    result.append("\n");
                }
            }
            FileWriter out = new FileWriter(logFile);
            out.write(result.toString());
            out.close();
            // Set only after every step has succeeded, so any IOException leaves it false and the
            // failure toast is shown.
            written = true;
        } catch (IOException e) {
            Log.e(TAG, "extractLogToFile: writing the log file failed", e);
        }
        final boolean dumpWritten = written;
        try {
            // Clears the log buffer so the next dump starts empty. A failure here is ignored and
            // does not change the reported result.
            Runtime.getRuntime().exec("logcat -c");
        } catch (IOException e) {
        }
        // The dialog and the toast must be handled on the main thread. The fragment may have been
        // detached while the worker ran, so getActivity is checked for null.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (CollectDump.this.ringProgressDialog != null && CollectDump.this.ringProgressDialog.isShowing()) {
                    CollectDump.this.ringProgressDialog.dismiss();
                }
                Context activity = CollectDump.this.getActivity();
                if (activity != null) {
                    Toast.makeText(activity, dumpWritten ? "completed get log dump." : "get log dump failed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showProgressDialog(String msg) {
        // Each call creates a new dialog and stores it in ringProgressDialog, the single field
        // both dismiss paths use. Style 0 is the spinner style.
        this.ringProgressDialog = new ProgressDialog(this.mContext);
        this.ringProgressDialog.setProgressStyle(0);
        this.ringProgressDialog.setCancelable(false);
        this.ringProgressDialog.setMessage(msg);
        this.ringProgressDialog.show();
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Closes the dialog opened for the watch request. It then reports success only when the
        // "success" extra is exactly "1"; a missing extra or any other value counts as a failure.
        public void onReceive(Context context, Intent intent) {
            Log.d(CollectDump.TAG, "com.samsung.android.gearlog_sm_response:" + intent.getData());
            if (CollectDump.this.ringProgressDialog != null && CollectDump.this.ringProgressDialog.isShowing()) {
                CollectDump.this.ringProgressDialog.dismiss();
            }
            if (CollectDump.this.mContext != null) {
                if ("1".equals(intent.getStringExtra("success"))) {
                    // The path shown is built from the external storage root plus a fixed
                    // subfolder and file name.
                    Toast.makeText(CollectDump.this.mContext, "Gear Logs successfully collected at " + Environment.getExternalStorageDirectory() + "/log/GearLog/SM_Log/" + "gear_dump.zip", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(CollectDump.this.mContext, "Gear Log Dump failed", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Posts through runOnUiThread so a worker thread can call it. It uses getActivity, so it needs
     * the fragment to be attached.
     */
    public void showToast(final String filepath) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(CollectDump.this.mContext, "phone log dump finished:" + filepath, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still showing, so it does not outlive the fragment.
        if (this.ringProgressDialog != null) {
            this.ringProgressDialog.dismiss();
        }
        // Pairs with the registration in onStart.
        this.mContext.unregisterReceiver(this.broadcastReceiver);
    }
}

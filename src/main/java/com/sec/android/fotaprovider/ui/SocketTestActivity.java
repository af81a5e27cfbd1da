/*
 * Provides a test screen that sends one socket request per tapped preference and shows its
 * outcome. The activity puts SocketPreferenceFragment in its content area. Each tap first checks
 * with SocketConnect.onPrepare against the backend agent, then builds the matching request,
 * attaches a TestSocketReceiver and sends it, and only after that shows the progress dialog. The
 * receiver's callbacks reuse the activity's shared mProgress dialog to report file progress and to
 * close it. The final result is shown in a MyAlertDialogFragment, which also stores the dialog it
 * builds in the activity's mAlertDialog field.
 */
package com.sec.android.fotaprovider.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.KeyEvent;

import com.sec.accessory.fotaprovider.socket.request.SocketActionGetDeviceInfo;
import com.sec.accessory.fotaprovider.socket.request.SocketActionInitDevice;
import com.sec.accessory.fotaprovider.socket.request.SocketActionInstallPackage;
import com.sec.accessory.fotaprovider.socket.request.SocketActionResetDevice;
import com.sec.accessory.fotaprovider.socket.request.SocketActionSendDelta;
import com.sec.accessory.fotaprovider.socket.request.SocketConnect;
import com.sec.accessory.fotaprovider.socket.request.SocketError;
import com.sec.accessory.fotaprovider.socket.request.SocketReceiver;
import com.sec.accessory.fotaprovider.socket.request.SocketResult;
import com.sec.android.fotaprovider.FotaProviderApplication;
import com.sec.android.fotaprovider.R;
import com.sec.android.fotaprovider.common.Log;
import com.sec.android.fotaprovider.util.TextType;

import java.io.File;
import java.util.List;

public class SocketTestActivity extends PreferenceActivity {

    private ProgressDialog mProgress = null;
    private AlertDialog mAlertDialog = null;

    @Override
    public void onBuildHeaders(List<Header> target) {
        // Header resource lookup and loading share one try block, so a missing resource or a
        // failed load leaves the header list as it was instead of crashing the activity.
        try {
            int headerID = getResources().getIdentifier("admin_header", "xml",
                    getPackageName());

            // getIdentifier returns 0 when no resource of that name exists, so headers are loaded
            // only when "admin_header" is present.
            if (headerID > 0) {
                loadHeadersFromResource(R.xml.test_socketpref, target);
            }
        } catch (Exception e) {
            // DO NOTHING
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the fragment cannot be installed, the activity logs the error and closes, since it
        // would otherwise show nothing.
        try {
            SocketPreferenceFragment preferenceFragment = new SocketPreferenceFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            if (transaction != null) {
                transaction.replace(android.R.id.content, preferenceFragment);
                transaction.commit();
            }
        } catch (Exception e) {
            Log.E("Exception : " + e.toString());
            finish();
        }
    }

    /**
     * Lint expects fragments to be static classes that the framework can rebuild on its own; this
     * inner class needs the enclosing activity, so the check is silenced.
     */
    @SuppressLint("ValidFragment")
    public class SocketPreferenceFragment extends PreferenceFragment {
        /**
         * These strings must match the preference keys in test_socketpref, because findPreference
         * and the click listener both look preferences up by key.
         */
        private final static String DEVICE_INIT = "InitDevice";
        private final static String DEVICE_RESET = "ResetDevice";
        private final static String DEVICEINFO_GET = "GetDeviceInfo";
        private final static String PKG_SEND = "SendPkg";
        private final static String PKG_INSTALL = "InstallPkg";

        private Preference mDeviceInitPref = null;
        private Preference mDeviceResetPref = null;
        private Preference mDeviceInfoGetPref = null;
        private Preference mPackageSendPref = null;
        private Preference mPackageInstallPref = null;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            ActionBar actionbar = getActivity().getActionBar();
            if (actionbar != null) {
                actionbar.setTitle(R.string.STR_TEST_SOCKET_SOCKET_TEST);
            }
            // The preferences must be added from the resource before initSocketComponent runs, or
            // findPreference would return null for every key.
            addPreferencesFromResource(R.xml.test_socketpref);

            initSocketComponent();
        }

        private void initSocketComponent() {
            mDeviceInitPref = findPreference(DEVICE_INIT);
            mDeviceResetPref = findPreference(DEVICE_RESET);
            mDeviceInfoGetPref = findPreference(DEVICEINFO_GET);
            mPackageSendPref = findPreference(PKG_SEND);
            mPackageInstallPref = findPreference(PKG_INSTALL);

            // All five preferences share one listener, which tells them apart by the tapped
            // preference's key.
            mDeviceInitPref.setOnPreferenceClickListener(mPreferenceClickListener);
            mDeviceResetPref.setOnPreferenceClickListener(mPreferenceClickListener);
            mDeviceInfoGetPref.setOnPreferenceClickListener(mPreferenceClickListener);
            mPackageSendPref.setOnPreferenceClickListener(mPreferenceClickListener);
            mPackageInstallPref.setOnPreferenceClickListener(mPreferenceClickListener);

            /* this setting is for testing */
            mPackageSendPref.setSummary("/data/log/update.zip");
        }

        private Preference.OnPreferenceClickListener mPreferenceClickListener = new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The result stays false for an unknown key or a refused prepare, which tells the
                // framework the click was not handled.
                boolean bResult = false;

                String key = preference.getKey();
                SocketConnect sc = new SocketConnect();
                // onPrepare must succeed before a request is sent; going by the log message, a
                // false return means an earlier request is still running, so nothing new is
                // started.
                if (!sc.onPrepare(FotaProviderApplication.getBackendAgent())) {
                    Log.W("Previous Progress is not finished..");
                    return bResult;
                }

                if (DEVICE_INIT.equals(key)) {

                    // send init device request
                    SocketActionInitDevice cmd = new SocketActionInitDevice();
                    cmd.setSocketReceiver(new TestSocketReceiver());
                    // The request is sent before the progress dialog is shown, and the receiver
                    // later dismisses that same shared dialog when the response arrives.
                    sc.onRequest(cmd);
                    showProgress(R.string.STR_TEST_SOCKET_REQ_INIT_DEVICE);

                    bResult = true;
                } else if (DEVICE_RESET.equals(key)) {
                    // send reset device request
                    SocketActionResetDevice cmd = new SocketActionResetDevice();
                    cmd.setSocketReceiver(new TestSocketReceiver());
                    sc.onRequest(cmd);
                    showProgress(R.string.STR_TEST_SOCKET_REQ_RESET_DEVICE);

                    bResult = true;
                } else if (DEVICEINFO_GET.equals(key)) {
                    // send get device info request
                    SocketActionGetDeviceInfo cmd = new SocketActionGetDeviceInfo();
                    cmd.setSocketReceiver(new TestSocketReceiver());
                    sc.onRequest(cmd);
                    showProgress(R.string.STR_TEST_SOCKET_REQ_GET_DEVICE_INFO);

                    bResult = true;
                } else if (PKG_SEND.equals(key)) {
                    // send package request
                    SocketActionSendDelta cmd = new SocketActionSendDelta();
                    // This path is the same one shown as the preference's summary in
                    // initSocketComponent.
                    File file = new File("/data/log/update.zip");
                    cmd.setFilePath(file.getPath());
                    cmd.setSocketReceiver(new TestSocketReceiver());
                    sc.onRequest(cmd);
                    showProgress(R.string.STR_TEST_SOCKET_REQ_SEND_PACKAGE);

                    bResult = true;
                } else if (PKG_INSTALL.equals(key)) {
                    // send install package request
                    SocketActionInstallPackage cmd = new SocketActionInstallPackage();
                    cmd.setSocketReceiver(new TestSocketReceiver());
                    sc.onRequest(cmd);
                    showProgress(R.string.STR_TEST_SOCKET_REQ_INSTALL_PACKAGE);

                    bResult = true;
                }
                return bResult;
            }
        };
    }

    /**
     * Defined on the activity rather than the fragment, so its callbacks can reach mProgress,
     * showMsg and getString directly.
     */
    private class TestSocketReceiver implements SocketReceiver {

        @Override
        public void onResponse(SocketResult result, SocketError error) {
            // The progress dialog is closed before the outcome is checked. If both result and
            // error are null, the dialog closes and no message appears.
            dismissProgress();

            if (result != null && result.isSuccess()) {
                showMsg("Success");
            } else if (error != null) {
                showMsg("Fail: " + error.displayError());
            }
        }

        @Override
        public void onFileTransferStart() {
        }

        @Override
        public void onFileProgress(int progress) {
            // The send-package text is reused with the percentage appended; for example, progress
            // 42 produces "<send package text>: 42%".
            mProgress.setMessage(getString(R.string.STR_TEST_SOCKET_REQ_SEND_PACKAGE) + ": "
                    + Integer.toString(progress) + "%");
        }

    }

    /**
     * Static so the framework can recreate it. The message travels in the arguments bundle, which
     * survives that recreation.
     */
    static public class MyAlertDialogFragment extends DialogFragment {

        public static MyAlertDialogFragment newInstance(String msg) {
            MyAlertDialogFragment frag = new MyAlertDialogFragment();
            Bundle args = new Bundle();
            args.putString("msg", msg);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // An absent "msg" argument falls back to an empty message instead of null.
            String msg = getArguments().getString("msg", "");

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.STR_TEST_SOCKET_REQ_SOCKET_API);
            builder.setMessage(msg);

            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back and Menu key-downs are consumed, so the dialog cannot be dismissed with
                    // those keys and the user has to press OK.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                            case KeyEvent.KEYCODE_MENU:
                                return true;
                        }
                    }
                    return false;
                }
            });

            // The click listener is empty, because AlertDialog buttons already dismiss the dialog
            // when pressed.
            builder.setPositiveButton(R.string.STR_BTN_OK, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Ok Button
                }
            });

            final SocketTestActivity activity = ((SocketTestActivity)getActivity());
            // The built dialog is also stored in the activity's field, so the activity holds a
            // reference to whichever dialog was built last.
            activity.mAlertDialog = builder.create();
            return activity.mAlertDialog;
        }
    }

    private void showProgress(int messageId) {
        try {
            // An existing dialog is reused; dismissProgress clears the field, so the next call
            // after a dismissal builds a fresh one.
            if (mProgress == null) {
                mProgress = new ProgressDialog(this);
            }
            mProgress.setTitle(TextType.get().getSWUpdateTitle());
            mProgress.setMessage(getString(messageId));
            // Touches outside the dialog do not close it, but a cancel such as the Back key still
            // runs the listener below, which closes the whole activity.
            mProgress.setCanceledOnTouchOutside(false);
            mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            mProgress.show();
        } catch (Exception e) {
            Log.E("Exception : " + e.toString());
            finish();
        }
    }

    private void dismissProgress() {
        try {
            if (mProgress != null) {
                mProgress.dismiss();
                // Clearing the reference makes later calls to dismissProgress do nothing until
                // showProgress creates a new dialog.
                mProgress = null;
            }
        } catch (Exception e) {
            Log.E("Exception : " + e.toString());
        }
    }

    private void showMsg(String message) {
        try {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("dialog");
            // Any earlier result dialog tagged "dialog" is removed first, so only one result is on
            // screen at a time.
            if (prev != null) {
                ft.remove(prev);
            }
            // Adding the transaction to the back stack lets a back navigation reverse it;
            // DialogFragment.show commits it.
            ft.addToBackStack(null);

            DialogFragment newFragment = MyAlertDialogFragment.newInstance(message);
            newFragment.show(ft, "dialog");

        } catch (Exception e) {
            Log.E("Exception : " + e.toString());
        }
    }
}

/*
 * Shows a fragment chosen at runtime by class name as a second-level screen, once the host manager
 * service is available. onCreate builds the fragment by reflection from the "class" extra, or uses
 * the photo list for share intents. It then either shows the fragment at once or queues a
 * connection callback that posts a message to mHandler. The handler shows the fragment on
 * HM_CONNECTED, or, when the wearable is not connected and the fragment is the photo list, shows a
 * toast and backs out. A CMListener subscribed to ConnectionManager finishes the activity on
 * disconnect or on any state change.
 */
package com.samsung.android.gearoplugin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.MyPhotoList;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.UIUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;
import com.samsung.android.uhm.framework.ui.base.GeneralActivity;

public class MyPhotoFragmentActivity extends GeneralActivity {
    BaseFragment fragment;
    private String classname;
    public static final String CLASS_EXTRA = "class";
    private String fragmentExtra;
    /**
     * Holds the Class resolved from classname; it is only used in onCreate to create the fragment.
     */
    private Class<?> activityClass = null;
    private String TAG = "MyPhotoFragmentActivity";
    /**
     * The two codes only need to differ from each other, because mHandler switches on them.
     */
    private final static int HANDLER_GEAR_NOT_CONNECTED = 14;
    private static final int HM_CONNECTED = 15;

    private CMListener mCMListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base activity already has the selector when it runs.
        mActionBarButtonSelectorId = R.drawable.action_bar_button_background_selector;

        // custom overflow theme for the classic view
        if (UIUtils.compareSamsungUIConceptVersion(2016, "B") <= UIUtils.PLATFORM_UI_VER_SAME
                && UIUtils.compareSamsungUIConceptVersion(2016, "A") != UIUtils.PLATFORM_UI_VER_SAME) {
            setTheme(R.style.WManagerActionBarWithCustomOverflow);
        }
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        Utilities.enableStatusBarOpenByNotification(getWindow());

        classname = getIntent().getStringExtra(CLASS_EXTRA);
        String action = getIntent().getAction();
        // A share intent overrides any class extra, so shared content always opens MyPhotoList.
        if (action != null && (action.equals(Intent.ACTION_SEND) || action.equals(Intent.ACTION_SEND_MULTIPLE))) {
            classname = MyPhotoList.class.getName();
        }
        fragmentExtra = getIntent().getStringExtra("fagmentExtra");
        try {
            activityClass = Class.forName(classname);
            // The named class needs an accessible no-argument constructor and must be a
            // BaseFragment.
            fragment =(BaseFragment)activityClass.newInstance();
            fragment.setSecondDepth(true);
            Log.d(TAG, "onCreate() - fragmentExtra : " + fragmentExtra);
            fragment.setExtra(fragmentExtra);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }


        Log.i(TAG, "onCreate() - classname : " + classname);

        // Fast path: the fragment is shown only if the host manager object exists and reports
        // itself available. Otherwise it waits for the connection callback.
        if(BaseHostManagerInterface.getObject() != null && BaseHostManagerInterface.getObject().IsAvailable()) {
            Log.d(TAG, "HM already connected");
            loadFragment();

        } else {
            connectHostManager();
        }

        // Subscribed on both paths, so a disconnect while waiting for the host manager also closes
        // the screen.
        mCMListener = new CMListener(classname);
        ConnectionManager.getInstance().subscribe(mCMListener);
        ConnectionManager.getInstance().subscribeupslistener(mCMListener);

    }

    private void loadFragment() {
        WFLog.d(TAG, "loadFragment");
        showFragment(fragment);
    }

    protected void connectHostManager() {

        Log.d(TAG, " connectHostManager");
        // The callback is queued before init(this), and it reports back through mHandler instead
        // of touching the fragment directly.
        HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                ConnectionManager cm = ConnectionManager.getInstance();
                cm.init();
                // Connection is checked against the last-disconnected device ID stored in the
                // database. The result is kept in ConnectionManager, which onResume reads later.
                String deviceId = HostManagerUtils.getLastDisconnectedDeviceIDFromDB(getApplicationContext(), getPackageName());
                boolean isConnected = HostManagerInterface.getInstance().isConnected(deviceId);
                Log.d(TAG, " hostManagerInterface is bound, deviceId : " + deviceId + " isConnected : " + isConnected);
                cm.setConnectionStatus(isConnected);

                    if(!isConnected) {
                    mHandler.sendEmptyMessage(HANDLER_GEAR_NOT_CONNECTED);
                } else {
                    mHandler.sendEmptyMessage(HM_CONNECTED);
                }
            }
        }, 0);
        HostManagerInterface.getInstance().init(this);
    }

   @Override
    protected void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();

       try {

           // Example: the host manager is bound but the stored status is false, as after the
           // wearable drops. The user sees the toast and the screen closes.
           if (BaseHostManagerInterface.getObject() != null && BaseHostManagerInterface.getObject().IsAvailable() && ConnectionManager.getInstance().getConnectionStatus() != true) {
                Toast.makeText(getApplicationContext(), R.string.unable_to_connect_popup_message, Toast.LENGTH_SHORT).show();
                onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Mirrors the two subscriptions made in onCreate.
        ConnectionManager.getInstance().unsubscribe(mCMListener);
        ConnectionManager.getInstance().unsubscribeupslistener(mCMListener);
        super.onDestroy();
    }

    // Closes the activity when the wearable disconnects or its state changes.
    class CMListener implements ConnectionManager.IEvents, ConnectionManager.IUPSEvents {
        /**
         * Used only in log output.
         */
        private final String mClassName;

         CMListener(String className) {
            mClassName = className;
        }

        @Override
        public void onConnected() {
        }
        @Override
        public void onDisconnected() {
            Log.d(TAG, "onDisconnected() : " + mClassName);
            MyPhotoFragmentActivity.this.finish();
        }

        @Override
        public void onReceived(Intent intent) {

        }

        /**
         * Every state change finishes the activity, whether state is true or false.
         */
        @Override
        public void onStateCanged(boolean state) {
            Log.d(TAG, "ConnectionManager onStateCanged: " + state);
            MyPhotoFragmentActivity.this.finish();
        }

    }


    /**
     * Created in a field initializer during construction, so it uses that thread's looper, and its
     * messages run there.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "mHandler() : " + msg.what);
            switch (msg.what) {
                case HANDLER_GEAR_NOT_CONNECTED: {
                    // Only the photo list backs out. Any other fragment stays on screen without
                    // loadFragment being called.
                    if(fragment instanceof MyPhotoList) {
                        Toast.makeText(getApplicationContext(), R.string.unable_to_connect_popup_message, Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    }
                    break;
                }
                case HM_CONNECTED: {
                    Log.d(TAG, "HM_CONNECTED");
                    loadFragment();
                    break;
                }

                
            }
        }
    };
}

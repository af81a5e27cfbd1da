/*
 * Lets the user pick images on the phone and hands them to the file-transfer agent for sending,
 * while showing progress and list fragments plus alert dialogs. onCreate registers two receivers.
 * When started with the "SAGallery_Share_Image" action it first asks the host manager whether the
 * wearable is reachable over the connection type that equals CONNECT_TYPE_BT; otherwise it
 * requests the agent straight away. Once the agent is available, its send status decides whether
 * to reopen the progress view, show a status dialog or launch an image picker, whose result is
 * queued through checkSendList. Local broadcasts from the transfer side then drive progress
 * updates, dialogs, list refreshes and finishing. An instance recreated from saved state only
 * forwards a stored pick result and finishes.
 */
package com.samsung.accessory.goproviders.sagallery;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sagallery.fragment.SAGalleryTransferringListFragment;
import com.samsung.accessory.goproviders.sagallery.fragment.SAGalleryTransferringProgressFragment;
import com.samsung.accessory.goproviders.sagallery.service.SAGalleryTransferFTService;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryAppFeatures;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryDialogActivity;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryTransferAlertDialog;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryTransferDialogUtility;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.sdk.accessory.SAAgentV2;

import java.util.List;

public class SAGalleryTransferSendActivity extends Activity {
    private static final String TAG = SAGalleryTransferSendActivity.class.getSimpleName();

    /**
     * Package name whose installation, together with isSamsungDevice, selects the MULTIPLE_PICK
     * branch of callGalleryImagePicker.
     */
    private static final String GalleryPackageName = "com.sec.android.gallery3d";

    /**
     * Request code for the MULTIPLE_PICK picker; the ACTION_PICK picker uses 2 instead, and either
     * code reaches checkSendList unchanged through onActivityResult.
     */
    public static final int PICK_IMAGE_REQUEST = 1;
    private static final String KEY_IS_RESTARTED = "is_restarted";
    private static final String Intent_MIME_TYPE_IMAGE = "image/*";

    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;

    /**
     * True while a picker launched by callGalleryImagePicker is open; it blocks a second launch
     * and makes the activityfinish broadcast be ignored, and onActivityResult or onDestroy clears
     * it.
     */
    private boolean mPressPicker = false;
    private Intent mIntent;
    private boolean mShowOn = false;
    private SAGalleryTransferringProgressFragment mSendDialog;
    private SAGalleryTransferringListFragment mImageSendingListFragment;

    /**
     * BT and SCS are compared directly with values returned by getConnectedType; UPS is only
     * produced locally, by getCurrentConnState, when a BT link has ultra power saving on.
     */
    public interface ConnectType {
        int CONNECT_TYPE_BT = 1;
        int CONNECT_TYPE_SCS = 2;
        int CONNECT_TYPE_UPS = 3;
        int CONNECT_TYPE_NONE = -1;
    }

    /**
     * Set from the launching action in onCreate and cleared after the first share-via hand-off, so
     * a later onAgentAvailable takes the status/picker path.
     */
    private boolean mIsStartByShareVia = false;
    LinearLayout mFragmentDivider = null;
    private View mCustomActionView = null;
    /**
     * Read from saved state; onSaveInstanceState always writes true, so every recreated instance
     * takes the forward-and-finish path.
     */
    private boolean mIsRestarted = false;

    /**
     * Pick result stored by a recreated instance until onAgentAvailable can pass it to the agent.
     */
    private Intent mPickedData = null;
    private int mPickedRequestCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        if (savedInstanceState != null) {
            mIsRestarted = savedInstanceState.getBoolean(KEY_IS_RESTARTED);
        }
        // Application context, used for toasts and for the package name in bindHostManager.
        mContext = getApplicationContext();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.gallery_transfer_sending);
        mIntent = getIntent();
        String action = mIntent.getAction();
        // Both receivers are registered before anything else, and onDestroy unregisters them.
        registerFileProgressRecv();
        registerDetachedReceiver();
        // Share-via launches must pass the host-manager connection check before requesting the
        // agent; other launches request it directly at the end of onCreate.
        if (action != null && action.equals("SAGallery_Share_Image")) {
            mIsStartByShareVia = true;
            bindHostManager();
        }
        ActionBar ab = getActionBar();
        initActionBar(ab);
        SAGalleryAppFeatures.brandGlowEffect(SAGalleryTransferSendActivity.this);
        if (!mIsStartByShareVia) {
            bindFTService();
        }
    }

    public void wakeUpScreen() {
        // Runs on every onResume; it does nothing unless the launching intent has ShowOnDevice set
        // to true.
        mShowOn = getIntent().getBooleanExtra("ShowOnDevice", false);
        Log.i(TAG, "wakeUpScreen - this : " + mShowOn);
        if (!mShowOn) {
            return;
        }
        this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | android.view.WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The wake lock is acquired with a 5000 ms timeout, so it releases itself without an
        // explicit release call.
        PowerManager.WakeLock wl = pm.newWakeLock(
                PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "ShowOnDevice");
        wl.acquire(5000);
    }

    /**
     * The custom bar starts with its title and back control hidden; showDialog later makes the
     * title visible once transfer views are shown.
     */
    private void initActionBar(ActionBar ab) {
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
        ab.setBackgroundDrawable(null);
        LayoutInflater inflater = getLayoutInflater();
        mCustomActionView = inflater.inflate(R.layout.gallery_custom_actionbar, null);
        TextView title = (TextView) (mCustomActionView.findViewById(R.id.title));
        title.setText(R.string.sagallery_image_copy_title);
        title.setVisibility(LinearLayout.GONE);
        mCustomActionView.findViewById(R.id.home_as_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View v = mCustomActionView.findViewById(R.id.home_as_up);
        // Mirrors the back control in right-to-left layouts; it is hidden a few lines later either
        // way.
        if (getResources().getConfiguration()
                .getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            v.setRotation(180);
        }
        v.setVisibility(LinearLayout.GONE);
        ab.setCustomView(mCustomActionView);
    }

    @Override
    protected void onResume() {
        wakeUpScreen();
        super.onResume();
        Log.i(TAG, "onResume");
        setFlexibleWidthMargin();
    }

    /**
     * Applies the same start and end margin to the fragment container; a width of zero or less
     * leaves the existing margins untouched. It is re-run on each onResume.
     */
    protected void setFlexibleWidthMargin() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.fragment_container);
        if (layout != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
            if (lp != null) {
                int width = SAGalleryAppFeatures.measureWidthMargin(this);
                if (width > 0) {
                    lp.setMarginStart(width);
                    lp.setMarginEnd(width);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        // Both receivers are created with their fields, so these checks only guard against a null
        // field.
        if (mFileProgress != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mFileProgress);
        }
        if (mDetachedReceiver != null) {
            unregisterReceiver(mDetachedReceiver);
        }
        mPressPicker = false;
        // Dialogs are owned by the shared utility singleton, so they are dismissed here rather
        // than left tied to a destroyed activity.
        SAGalleryTransferDialogUtility.getInstance().dismissAllDialog();
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Registered with the system, unlike mFileProgress, because these actions come from outside
     * this process.
     */
    private void registerDetachedReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.accessory.device.action.DETACHED");
        intentFilter.addAction("com.samsung.android.uhm.db.CONNECTION_UPDATED");
        intentFilter.addAction("com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED");
        registerReceiver(mDetachedReceiver, intentFilter);
    }

    /**
     * Closes the screen when the wearable link changes: DETACHED only logs, CONNECTION_UPDATED
     * finishes when the int extra "conntected" is 1 (missing counts as 0), and
     * WEARABLE_DEVICE_DISCONNECTED always finishes.
     */
    private BroadcastReceiver mDetachedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "mDetachedReceiver - action : " + action);
            switch (action) {
                case "android.accessory.device.action.DETACHED":
                    Log.i(TAG, "Device Detached - no action");
                    break;
                case "com.samsung.android.uhm.db.CONNECTION_UPDATED":
                    int status = intent.getIntExtra("conntected", 0);
                    if (status == 1) {
                        Log.i(TAG, "Device Detached - finish service");
                        finish();
                    }
                    break;
                case "com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED":
                    finish();
                    break;
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        }
        // The home item finishes the activity but is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Entry point after requestAgent: stores the agent as mFTService and picks the next screen
     * from its send status, whether this is a share-via start and whether the instance was
     * recreated.
     */
    private SAAgentV2.RequestAgentCallback mAgentCallback = new SAAgentV2.RequestAgentCallback() {
        @Override
        public void onAgentAvailable(SAAgentV2 agent) {
            Log.i(TAG, "RequestAgentCallback : onAgentAvailable");
            mFTService = (SAGalleryTransferFTService) agent;
            mFTService.setNeedCloseConnection(false);
            if (mFTService != null) {
                mFTService.setSendingClass(SAGalleryTransferSendActivity.class);
            }
            // A fresh instance follows the branches below; a recreated one only forwards a stored
            // pick result.
            if (!mIsRestarted) {
                if (!mIsStartByShareVia) {
                    // Auto syncing and replace show only the progress and list fragments; replace
                    // also launches SAGalleryDialogActivity from showDialog.
                    if ((mFTService.getSendStatus() == SAGalleryTransferFTService.SendStatus.AUTO_SYNCING)
                            || (mFTService.getSendStatus() == SAGalleryTransferFTService.SendStatus.REPLACE)) {
                        showDialog();
                    } else if (mFTService.getSendStatus() == SAGalleryTransferFTService.SendStatus.LOW_MEMORY) {
                        // LOW_MEMORY reopens the progress views and then the low-memory alert,
                        // whose positive button cancels the transfer.
                        Log.i(TAG, "show LowMemory Dialog");
                        showDialog();
                        SAGalleryTransferDialogUtility.getInstance().showLowMemoryDialog(
                                SAGalleryTransferSendActivity.this, mLowMemDialogButtonClickListener);
                    } else if (mFTService.getSendStatus() == SAGalleryTransferFTService.SendStatus.SEND_FAIL) {
                        // SEND_FAIL shows the progress views plus an alert whose buttons retry or
                        // cancel through mSendFailDialogButtonClickListener.
                        Log.i(TAG, "show SendFail Dialog");
                        showDialog();
                        SAGalleryTransferDialogUtility.getInstance().showSendFailDialog(
                                SAGalleryTransferSendActivity.this, mSendFailDialogButtonClickListener);
                    } else if (mFTService.getSendStatus() == SAGalleryTransferFTService.SendStatus.PREPARING) {
                        // PREPARING shows the progress views plus a preparing dialog; any other
                        // status starts a new selection in the picker.
                        showDialog();
                        SAGalleryTransferDialogUtility.getInstance().showPreparingDialog(SAGalleryTransferSendActivity.this);
                    } else {
                        callGalleryImagePicker();
                    }
                } else {
                    // Share-via: the launching intent already carries the images, so it goes to
                    // checkSendList with code 2 and no picker is opened.
                    if (mIntent != null) {
                        if (mFTService != null) {
                            mFTService.checkSendList(mIntent, 2);
                        }
                        showDialog();
                    }
                    mIsStartByShareVia = false;
                }
            } else {
                // Recreated instance: a result stored earlier by onActivityResult is forwarded,
                // then the screen closes whether or not one was stored.
                if ((mFTService != null) && (mPickedData != null)) {
                    mFTService.checkSendList(mPickedData, mPickedRequestCode);
                }
                finish();
            }
        }

        @Override
        public void onError(int errorCode, String message) {
            // Only logs; mFTService stays null, so the dialog listeners below fall back to finish.
            Log.e(TAG, "Agent initialization error: " + errorCode + ", ErrorMessage: " + message);
        }
    };

    /**
     * Opens a multi-select image picker for a result. The MULTIPLE_PICK branch is used only when
     * isSamsungDevice is true and GalleryPackageName is installed; otherwise it is ACTION_PICK
     * with EXTRA_ALLOW_MULTIPLE.
     */
    private void callGalleryImagePicker() {
        Intent sendIntent;
        // Guards against opening a second picker while one is still pending.
        if (mPressPicker) {
            return;
        }

        mPressPicker = true;
        if (SAGalleryAppFeatures.isSamsungDevice() && checkPackage(GalleryPackageName)) {
            try {
                Log.i(TAG, "Sec Device");
                sendIntent = new Intent();
                // The action string differs depending on isOverNVersion; both ask for images under
                // request code PICK_IMAGE_REQUEST.
                if (SAGalleryAppFeatures.isOverNVersion() == true) {
                    sendIntent.setAction("com.samsung.intent.action.MULTIPLE_PICK");
                } else {
                    sendIntent.setAction("android.intent.action.MULTIPLE_PICK");
                }
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                sendIntent.setType(Intent_MIME_TYPE_IMAGE);
                startActivityForResult(sendIntent, PICK_IMAGE_REQUEST);
            } catch (ActivityNotFoundException e) {
                Log.i(TAG, "ActivityNotFoundException - MULTIPLE_PICK");
            }
        } else {
            try {
                Log.i(TAG, "Other Device");
                sendIntent = new Intent(Intent.ACTION_PICK);
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                sendIntent.setType(Intent_MIME_TYPE_IMAGE);
                sendIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true /* set true to allow multiple selection */);

                PackageManager mPm = getPackageManager();
                List<ResolveInfo> activityList = mPm.queryIntentActivities(sendIntent, 0);
                // Pins the intent to one of two hard-coded picker packages when it resolves; if
                // both resolve, the later entry in the list wins because setPackage overwrites.
                // With no match the system resolves ACTION_PICK as usual.
                for (final ResolveInfo app : activityList) {
                    String packageName = app.activityInfo.packageName;
                    if ("com.google.android.apps.photos".equals(packageName)
                            || "com.google.android.apps.plus".equals(packageName)) {
                        Log.i(TAG, "ACTION_PICK - setPackage : " + packageName);

                        sendIntent.setPackage(packageName);
                    }
                }

                startActivityForResult(sendIntent, 2);
            } catch (ActivityNotFoundException e) {
                Log.i(TAG, "ActivityNotFoundException - ACTION_PICK");
            }
        }
    }

    /**
     * Reports whether the package is installed: lookup succeeds gives true, NameNotFoundException
     * gives false.
     */
    private boolean checkPackage(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared first so a new picker can be opened even on the early returns below.
        mPressPicker = false;
        Log.i(TAG, "onActivityResult requestCode [" + requestCode + "]" + " resultCode [" + resultCode + "]");
        // A null data intent finishes the screen without queuing anything.
        if (data == null) {
            Log.i(TAG, "Return data is null!");
            finish();
            return;
        }
        // A recreated instance may get its result before the agent is available, so the data is
        // kept for onAgentAvailable.
        if (mIsRestarted) {
            mPickedData = data;
            mPickedRequestCode = requestCode;
        } else {
            // If the agent is not yet available on a fresh instance, the result is dropped and the
            // screen stays open.
            if (mFTService != null) {
                // Power saving mode finishes the screen without queuing the picked images.
                if (mFTService.isPowerSavingMode()) {
                    finish();
                    return;
                }
                // While auto syncing the picked data is not queued; the auto sync dialog is shown and
                // its positive button finishes the activity.
                if (mFTService.getSendStatus() == SAGalleryTransferFTService.SendStatus.AUTO_SYNCING) {
                    SAGalleryTransferDialogUtility.getInstance().showAutoSyncStartedDialog(this,
                            mAutoSyncStaredDialogButtonClickListener);
                    return;
                }
                // Queues the picked images with the request code, which tells checkSendList which
                // picker produced them (1 or 2), then shows the progress views and a preparing
                // dialog.
                mFTService.checkSendList(data, requestCode);
                showDialog();
                SAGalleryTransferDialogUtility.getInstance().showPreparingDialog(this);
            }
        }
    }

    /**
     * Null until onAgentAvailable assigns it; every caller of showDialog in this class either sets
     * it or checks it for null first.
     */
    private SAGalleryTransferFTService mFTService;
    private Context mContext;

    /**
     * Asynchronous: the agent arrives later through mAgentCallback, or onError is called.
     */
    private void bindFTService() {
        Log.i(TAG, "bindFTService");
        SAAgentV2.requestAgent(getApplicationContext(), SAGalleryTransferFTService.class.getName(), mAgentCallback);
    }

    /**
     * Handles in-process transfer broadcasts: every action goes to the progress fragment first,
     * then some actions also open alerts, refresh the list or finish.
     */
    private BroadcastReceiver mFileProgress = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // mSendDialog is assigned only when showDialog creates the progress fragment, so
                // if that fragment already existed under "sendDialog" these updates are skipped.
                if (mSendDialog != null)
                    mSendDialog.updateProgess(action);
                // For low memory and send failure, the progress fragment is handed the dismiss
                // action before the matching alert is opened.
                if (action.equalsIgnoreCase(
                        "com.samsung.accessory.gallerytransferprovider.action_lowmemdialog")) {
                    if (mSendDialog != null)
                        mSendDialog
                                .updateProgess("com.samsung.accessory.gallerytransferprovider.action_dismissdialog");
                    SAGalleryTransferDialogUtility.getInstance().showLowMemoryDialog(
                            SAGalleryTransferSendActivity.this, mLowMemDialogButtonClickListener);
                } else if (action
                        .equalsIgnoreCase("com.samsung.accessory.gallerytransferprovider.action_sendfaildialog")) {
                    if (mSendDialog != null)
                        mSendDialog
                                .updateProgess("com.samsung.accessory.gallerytransferprovider.action_dismissdialog");
                    SAGalleryTransferDialogUtility.getInstance().showSendFailDialog(
                            SAGalleryTransferSendActivity.this,
                            mSendFailDialogButtonClickListener);
                } else if (action
                        .equalsIgnoreCase("com.samsung.accessory.gallerytransferprovider.action_updateimagelist")) {
                    // The list fragment is found by the same tag that showDialog uses, so
                    // refreshes reach it even when the field holds no reference.
                    SAGalleryTransferringListFragment fragment = (SAGalleryTransferringListFragment) getFragmentManager()
                            .findFragmentByTag("sendinglist");
                    if (fragment != null) {
                        fragment.onUpdatedImageList();
                    }
                } else if (action
                        .equalsIgnoreCase("com.samsung.accessory.gallerytransferprovider.action_activityfinish")) {
                    // Ignored while a picker is open, so a finish request does not close the
                    // screen before the user's selection returns.
                    if (!mPressPicker) {
                        finish();
                    }
                }
            }
        }
    };

    /**
     * Send-fail alert: positive asks the agent to retry and reopens the progress views; negative
     * cancels the transfer. Either one finishes the screen when no agent is available.
     */
    private SAGalleryTransferAlertDialog.OnDialogButtonClickListener mSendFailDialogButtonClickListener = new SAGalleryTransferAlertDialog.OnDialogButtonClickListener() {

        @Override
        public void onPositiveButtonClick() {
            if (mFTService != null) {
                mFTService
                        .retrySendFiles();
                showDialog();
            } else {
                finish();
            }
        }

        @Override
        public void onNegativeButtonClick() {
            if (mFTService != null) {
                mFTService.cancelFileTransfer(true);
            } else {
                finish();
            }
        }
    };

    /**
     * Low-memory alert: positive cancels the transfer and reopens the progress views, or finishes
     * without an agent; negative does nothing.
     */
    private SAGalleryTransferAlertDialog.OnDialogButtonClickListener mLowMemDialogButtonClickListener = new SAGalleryTransferAlertDialog.OnDialogButtonClickListener() {

        @Override
        public void onPositiveButtonClick() {
            if (mFTService != null) {
                mFTService.cancelFileTransfer(true);
                showDialog();
            } else {
                finish();
            }
        }

        @Override
        public void onNegativeButtonClick() {
        }
    };

    /**
     * Auto-sync-started alert: positive only closes the screen; the picked images were never
     * queued.
     */
    private SAGalleryTransferAlertDialog.OnDialogButtonClickListener mAutoSyncStaredDialogButtonClickListener = new SAGalleryTransferAlertDialog.OnDialogButtonClickListener() {

        @Override
        public void onPositiveButtonClick() {
            finish();
        }

        @Override
        public void onNegativeButtonClick() {
        }
    };

    /**
     * Every action registered here must be handled or ignored in mFileProgress;
     * LocalBroadcastManager delivers only broadcasts sent within this process.
     */
    private void registerFileProgressRecv() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.accessory.gallerytransferprovider.action_updatedialog");
        filter.addAction("com.samsung.accessory.gallerytransferprovider.action_dismissdialog");
        filter.addAction("com.samsung.accessory.gallerytransferprovider.action_lowmemdialog");
        filter.addAction("com.samsung.accessory.gallerytransferprovider.action_activityfinish");
        filter.addAction("com.samsung.accessory.gallerytransferprovider.action_sendfaildialog");
        filter.addAction("com.samsung.accessory.gallerytransferprovider.action_updateimagelist");
        LocalBroadcastManager.getInstance(this).registerReceiver(mFileProgress, filter);
    }

    /**
     * Puts the progress fragment in fragment_1 and the list fragment in fragment_2, each only when
     * no fragment with its tag exists, so repeated calls do not stack duplicates.
     */
    private void showDialog() {
        mFragmentManager = getFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        SAGalleryTransferringProgressFragment fragment = (SAGalleryTransferringProgressFragment) (getFragmentManager()
                .findFragmentByTag("sendDialog"));
        if (null == fragment) {
            mSendDialog = new SAGalleryTransferringProgressFragment();
            mFragmentTransaction.replace(R.id.fragment_1, mSendDialog, "sendDialog");
        }
        SAGalleryTransferringListFragment listFragment = (SAGalleryTransferringListFragment) (getFragmentManager()
                .findFragmentByTag("sendinglist"));
        if (null == listFragment) {
            mImageSendingListFragment = new SAGalleryTransferringListFragment();
            mFragmentTransaction.replace(R.id.fragment_2, mImageSendingListFragment, "sendinglist");
        }
        // Allows state loss because this is also called from asynchronous callbacks that may run
        // after the activity state was saved.
        mFragmentTransaction.commitAllowingStateLoss();
        if (mCustomActionView == null) {
            LayoutInflater inflater = getLayoutInflater();
            mCustomActionView = inflater.inflate(R.layout.gallery_custom_actionbar, null);
        }
        ((TextView) mCustomActionView.findViewById(R.id.title)).setVisibility(View.VISIBLE);
        // In REPLACE status it also opens SAGalleryDialogActivity with the agent's replace image
        // path in the "path" extra; mFTService must be non-null here.
        if (mFTService.getSendStatus() == SAGalleryTransferFTService.SendStatus.REPLACE) {
            Intent dialog = new Intent();
            dialog.putExtra("path", mFTService.getReplaceImagePath());
            dialog.setClass(this.getApplicationContext(), SAGalleryDialogActivity.class);
            Log.i(TAG, "SAGalleryTransferSendActivity start SAGalleryDialogActivity");
            this.startActivity(dialog);
        }
    }

    /**
     * Looks up the divider once, caches it in mFragmentDivider, then makes it visible.
     */
    public void showFileListTitle() {
        if (mFragmentDivider == null) {
            mFragmentDivider = (LinearLayout) findViewById(R.id.fragment_divider);
        }
        mFragmentDivider.setVisibility(LinearLayout.VISIBLE);
    }

    /**
     * No-op when the agent has not been obtained.
     */
    public void cancelSendOperation() {
        if (mFTService != null)
            mFTService.cancelFileTransfer(true);
    }

    /**
     * Host-manager binder, set in onServiceConnected and cleared only in onServiceDisconnected.
     */
    private ICHostManagerInterface gHMInterface = null;
    /**
     * Ultra power saving flag of the first connected device, read once per connection; it stays
     * false if that remote call fails.
     */
    private boolean mIsUMSMode = false;
    private final ServiceConnection mHMServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "HostManager :: onServiceDisconnected()");
            gHMInterface = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "HostManager :: onServiceConnected()");
            String id;
            gHMInterface = ICHostManagerInterface.Stub.asInterface(service);
            id = getDeviceId_2();
            try {
                mIsUMSMode = gHMInterface.isUltraPowerSavingMode(id);
            } catch (RemoteException e) {
                Log.i(TAG, "isUltraPowerSavingMode - RemoteException exception");
            }

            if (getCurrentConnState(id) != ConnectType.CONNECT_TYPE_BT) {
                finish();
            } else {
                bindFTService();
            }
            unBindHostManager();
        }
    };

    /**
     * Binds the host-manager service in this app's own package; if an interface is already held,
     * the connection check runs immediately instead.
     */
    public void bindHostManager() {
        if (gHMInterface == null) {
            Log.i(TAG, "bindHostManager");

            Intent hmIntent = new Intent("com.samsung.android.hostmanager.service.ICHostManager");
            hmIntent.putExtra("binderName", "com.samsung.android.hostmanager.service.ICHostManager");
            hmIntent.setPackage(this.mContext.getPackageName());

            bindService(hmIntent, mHMServiceConn, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
        } else if (getCurrentConnState(getDeviceId_2()) != ConnectType.CONNECT_TYPE_BT) {
            finish();
        } else {
            bindFTService();
        }
    }

    public void unBindHostManager() {
        Log.i(TAG, "unBindHostManager");
        if (gHMInterface != null)
            unbindService(mHMServiceConn);
    }

    /**
     * Returns the first id from the connected-device list, or an empty string when the remote call
     * fails, the list is null or empty, or the first entry is null.
     */
    private String getDeviceId_2() {
        List<String> ConnectedDevices = null;
        String ConnectedDeviceId = "";
        Log.i(TAG, "getDeviceId");
        try {
            ConnectedDevices =  gHMInterface.getConnectedWearableDeviceID();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "this is the getDeviceId->" + ConnectedDevices);
        if (ConnectedDevices != null && !ConnectedDevices.isEmpty()) {
            Log.i(TAG, "this is the getDeviceId 2->" + ConnectedDevices.size());
            ConnectedDeviceId = ConnectedDevices.get(0);
        }
        if (ConnectedDeviceId == null) {
            ConnectedDeviceId = "";
        }
        Log.i(TAG, "this is the getDeviceId->" + ConnectedDeviceId);

        return ConnectedDeviceId;
    }

    /**
     * Maps the remote connection type to ConnectType and shows a toast for every result except a
     * plain BT link. Example: type 1 with mIsUMSMode true gives CONNECT_TYPE_UPS (3), so
     * onServiceConnected finishes instead of requesting the agent.
     */
    private int getCurrentConnState(String id) {
        int type = -1;
        int connectionState = ConnectType.CONNECT_TYPE_NONE;

        // Without a bound interface, it reports no connection and shows the reconnect toast.
        if (gHMInterface == null) {
            Log.i(TAG, "isBTConnected - gHMInterface is null");
            Toast.makeText(mContext, R.string.connect_to_gear_and_try_again, Toast.LENGTH_LONG).show();
            return ConnectType.CONNECT_TYPE_NONE;
        }

        try {
            type = gHMInterface.getConnectedType(id);
            Log.i(TAG, "isBTConnected - type : " + type);
        } catch (RemoteException e) {
            Log.i(TAG, "getConnectedType - RemoteException exception");
        }
        if (type == ConnectType.CONNECT_TYPE_BT) {
            if (mIsUMSMode) {
                Toast.makeText(mContext, R.string.power_saving_mode_on_gear, Toast.LENGTH_LONG).show();
                connectionState = ConnectType.CONNECT_TYPE_UPS;
            } else {
                connectionState = ConnectType.CONNECT_TYPE_BT;
            }
        } else if (type == ConnectType.CONNECT_TYPE_SCS) {
            Toast.makeText(mContext, R.string.remotely_conntected_to_gear, Toast.LENGTH_LONG).show();
            connectionState = ConnectType.CONNECT_TYPE_SCS;
        } else {
            Toast.makeText(mContext, R.string.connect_to_gear_and_try_again, Toast.LENGTH_LONG).show();
            connectionState = ConnectType.CONNECT_TYPE_NONE;
        }
        Log.i(TAG, "Connection status : " + connectionState);
        return connectionState;
    }

    /**
     * Returns null until onAgentAvailable has run.
     */
    public SAGalleryTransferFTService getFTServie(){
        return mFTService;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks every saved state, so the recreated instance forwards its pending pick result
        // instead of starting a new selection.
        outState.putBoolean(KEY_IS_RESTARTED, true);
    }
}

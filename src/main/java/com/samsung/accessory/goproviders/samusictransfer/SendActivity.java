/*
 * Receives audio shared from other apps (one or several stream URIs) or a manual send request
 * carrying track ids, and starts sending those tracks to the connected watch. onCreate shows a
 * "connecting" progress dialog, places the send list fragment and asks the host manager for the
 * connection type asynchronously. The listener result either ends the activity with a toast or
 * resolves the tracks, filters shared ones by supported format, clears the transfer table and
 * starts the send. The send callback dismisses the dialog on the first progress event; onResume
 * then finishes the activity once the send state is zero and the dialog is gone. Two broadcast
 * receivers registered in onCreate and unregistered in onDestroy finish the activity on watch
 * disconnect or on the finished broadcast.
 */
package com.samsung.accessory.goproviders.samusictransfer;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryAppFeatures;
import com.samsung.accessory.goproviders.samusictransfer.device.DeviceConnectionReceiver;
import com.samsung.accessory.goproviders.samusictransfer.dialog.AlertDialogFragment;
import com.samsung.accessory.goproviders.samusictransfer.list.SendFragment;
import com.samsung.accessory.goproviders.samusictransfer.service.CHostManagerHelper;
import com.samsung.accessory.goproviders.samusictransfer.service.ICoreTransferService;
import com.samsung.accessory.goproviders.samusictransfer.service.ServiceSendUtils;
import com.samsung.accessory.goproviders.samusictransfer.ui.AppBar;
import com.samsung.accessory.goproviders.samusictransfer.utils.MediaDbUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;
import com.samsung.accessory.goproviders.samusictransfer.utils.ToastHandler;
import com.samsung.accessory.goproviders.samusictransfer.utils.TransferPreferenceUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.UiUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.LogUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.SAMTransferLogUtil;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;

import java.util.ArrayList;

/**
 * Screen for the send flow; the list itself comes from SendFragment, while this class handles
 * intent parsing, connection checks and the activity's lifetime.
 */
public class SendActivity extends BaseActivity {
    private static final String TAG = "SendActivity";
    private static final String ACTION_SEND = "android.intent.action.SEND";
    private static final String ACTION_SEND_MULTIPLE = "android.intent.action.SEND_MULTIPLE";
    /**
     * With this action the track ids are read directly from the long-array extra
     * "extra_send_track_ids" instead of from stream URIs, and no format check is made.
     */
    public static final String ACTION_MANUAL_SEND = "com.samsung.accessory.goproviders.samusictransfer.MANUAL_SEND";

    private GearMessageReceiver mGearMessageReceiver;
    private CHostManagerHelper mCHostManagerHelper;
    private ToastHandler mToastHandler;
    /**
     * Created and shown in onCreate, dismissed by the first progress callback; onResume reads
     * whether it is still showing to decide whether to finish.
     */
    private ProgressDialog mProgressDialog;
    private final DeviceConnectionReceiver mDeviceConnectionReceiver = new DeviceConnectionReceiver();
    private final FinishedReceiver mFinishedReceiver = new FinishedReceiver();
    /**
     * Registered in onResume and unregistered in onPause, so progress only reaches this activity
     * while it is in the foreground.
     */
    private final ICoreTransferService.IServiceSendFilesCallback mSendFilesCallback =
            new ICoreTransferService.IServiceSendFilesCallback() {
                @Override
                public void onProgress(String fileName, int numerator, int denominator, int state) {
                    // The null and isShowing checks make later progress events harmless once the
                    // dialog is gone; every event after the first does nothing.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }

                // Completion counts are not used by this activity.
                @Override
                public void onCompleted(int sendCount, int failCount, int total) {
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SAMTransferLogUtil.insertSALog("409");

        mGearMessageReceiver = new GearMessageReceiver(this);
        addActivityLifeCycleCallbacks(mGearMessageReceiver);

        // Shown before the layout is set so the user sees the connecting state during the
        // asynchronous host manager lookup.
        mProgressDialog = new TransferProgressDialog(this);
        mProgressDialog.show();

        setContentView(R.layout.music_transfer_activity_send);
        setSupportActionBar(findViewById(R.id.toolbar));
        AppBar appBar = new AppBar(this);
        appBar.setTitle(getString(R.string.add_tracks));
        appBar.setDisplayHomeAsUpEnabled(false);
        mToastHandler = new ToastHandler(this);

        // Uses the application context, and is released in onDestroy.
        mCHostManagerHelper = new CHostManagerHelper(getApplicationContext());
        CHostManagerHelper.OnGetCHostManagerListener listener = new CHostManagerHelper.OnGetCHostManagerListener() {
            @Override
            public void onResult(ICHostManagerInterface hostManager) {
                iLog.d(TAG, "OnGetCHostManagerListener:onResult - getIntent() " + getIntent());
                // Types -1, 2 and 3 each pick a toast message and end the activity; any other type
                // leaves code at -1 and goes on to the send. For example, type 3 shows the
                // power-saving message and calls finish.
                int type = mCHostManagerHelper.getConnectedType(hostManager);
                int code = -1;
                switch (type) {
                    case -1:
                        // no watch connected
                        code = R.string.sagallery_connect_your_watch_to_your_phone;
                        break;
                    case 2:
                        code = R.string.remotely_conntected_to_gear;
                        break;
                    case 3:
                        code = R.string.power_saving_mode_on_gear;
                        break;
                    default:
                        break;
                }
                Context context = getApplicationContext();
                if (code != -1) {
                    mToastHandler.showToast(code);
                    logE(context, TAG, "OnGetCHostManagerListener : onResult type " + type + " -> finish()");
                    finish();
                    return;
                }

                // Reached only for a connection type not handled by the switch above.
                Intent intent = getIntent();
                if (intent == null) {
                    iLog.e(TAG, "onResult - getIntent() is null... skip...");
                    return;
                }
                long[] trackIds = null;
                final String action = intent.getAction();
                if (ACTION_SEND.equals(action) || ACTION_SEND_MULTIPLE.equals(action)) {
                    // A nonzero send state returns without sending and without finishing, leaving
                    // the screen as it is.
                    int sendState = TransferPreferenceUtils.getSendState(context);
                    if (sendState != 0) {
                        logE(context, TAG, action + ":SendState[" + sendState + "] do nothing");
                        return;
                    }
                    trackIds = getAudioIds(context, intent);
                    // Null means no stream extra, an empty URI list, or no URI resolved to an
                    // audio id; the manual screen is opened instead and this one closes.
                    if (trackIds == null) {
                        logE(context, TAG, action + ":no tracks to send:" + intent);
                        startTransferActivity(context);
                        finish();
                        return;
                    }
                } else if (ACTION_MANUAL_SEND.equals(action)) {
                    // The extra may be absent, giving null, in which case nothing is sent below.
                    trackIds = intent.getLongArrayExtra("extra_send_track_ids");
                }
                // The format check runs only for shared tracks, where trackIds is non-null at this
                // point; true means not every track was supported, and the helper has already
                // shown a toast or dialog, so nothing is sent here.
                if ((ACTION_SEND.equals(action) || ACTION_SEND_MULTIPLE.equals(action))
                        && handleUnSupportedFormat(context, trackIds)) {
                    return;
                } else {
                    iLog.d(TAG, "onResult - action:" + action + ", trackIds:" + (trackIds == null ? 0 : trackIds.length));
                    if (trackIds != null) {
                        final ContentResolver contentResolver = getContentResolver();
                        // Every row of the transfer table is deleted before the new batch is
                        // handed to the service.
                        contentResolver.delete(MusicContents.MusicTransfer.CONTENT_URI, null, null);
                        ServiceSendUtils.sendFilesManual(context, trackIds);
                    }
                }
            }
        };
        mCHostManagerHelper.getHostManagerAsync(listener);

        // The fragment is placed right away, independent of the asynchronous connection result.
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction
                .replace(R.id.list_content, new SendFragment(), SendFragment.TAG)
                .commit();

        mDeviceConnectionReceiver.setOnDeviceDisconnectListener(new DeviceConnectionReceiver.OnDeviceDisconnectListener() {
            @Override
            public void onDisconnected() {
                finish();
            }
        });

        mFinishedReceiver.setOnFinishedListener(new FinishedReceiver.OnFinishedListener() {
            @Override
            public void onFinished() {
                finish();
            }
        });

        // Both receivers are registered here and unregistered in onDestroy, pairing the calls over
        // the activity's whole life.
        final IntentFilter deviceStatusFilter = new IntentFilter();
        deviceStatusFilter.addAction("com.samsung.android.uhm.db.CONNECTION_UPDATED");
        deviceStatusFilter.addAction("com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED");
        registerReceiver(mDeviceConnectionReceiver, deviceStatusFilter);
        registerReceiver(mFinishedReceiver, new IntentFilter("samusictransfer_FINISHED"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ServiceSendUtils.registerSendFilesCallback(this, mSendFilesCallback);
        // Coming back with send state zero and no dialog showing means the connecting phase is
        // over, so the activity closes.
        if (TransferPreferenceUtils.getSendState(this) == 0) {
            if (!mProgressDialog.isShowing()) {
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause to mirror the registration in onResume.
        ServiceSendUtils.unregisterSendFilesCallback(this, mSendFilesCallback);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are cleared before the receivers are unregistered so a late broadcast cannot
        // call finish on a destroyed activity.
        mFinishedReceiver.setOnFinishedListener(null);
        mDeviceConnectionReceiver.setOnDeviceDisconnectListener(null);
        unregisterReceiver(mDeviceConnectionReceiver);
        unregisterReceiver(mFinishedReceiver);
        removeActivityLifeCycleCallbacks(mGearMessageReceiver);
        mCHostManagerHelper.release();
    }
    @Override
    protected void setFlexibleWidthMargin() {
        // Applies the same start and end margin to the list only when the measured width is
        // positive; the cast relies on the list's parent being a LinearLayout.
        FrameLayout list = findViewById(R.id.list_content);
        if (list != null){
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)list.getLayoutParams();
            if (param != null) {
                int areaWidth = SAGalleryAppFeatures.measureWidthMargin(this);
                if (areaWidth>0) {
                    param.setMarginStart(areaWidth);
                    param.setMarginEnd(areaWidth);
                }
            }
        }
    }

    /**
     * Opens ManualActivity through an explicit intent; used when a share yields no usable tracks.
     */
    private void startTransferActivity(Context context) {
        Intent start = new Intent();
        start.setClass(context, com.samsung.accessory.goproviders.samusictransfer.ManualActivity.class);
        startActivity(start);
    }

    /**
     * @return ids of the shared tracks in the audio media DB, or null if none were found
     */
    private long[] getAudioIds(Context context, Intent intent) {
        final String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        if (bundle == null || !bundle.containsKey(Intent.EXTRA_STREAM)) {
            logE(context, TAG, "getAudioIds:" + action + ":EXTRA_STREAM is empty : bundle " + bundle);
            return null;
        }

        ArrayList<Uri> uris;
        // Any action other than SEND is read as a URI list, which covers SEND_MULTIPLE.
        if (action.equals(ACTION_SEND)) {
            Uri uri = bundle.getParcelable(Intent.EXTRA_STREAM);
            if (uri == null) {
                logE(context, TAG, "getAudioIds:" + action + ":uri is empty : bundle " + bundle);
                return null;
            }
            uris = new ArrayList<>();
            uris.add(uri);
        } else {
            uris = bundle.getParcelableArrayList(Intent.EXTRA_STREAM);
            if (uris == null || uris.size() == 0) {
                logE(context, TAG, "getAudioIds:" + action + ":uris null/empty" + uris);
                return null;
            }
        }
        ArrayList<Long> audioIds = new ArrayList<>();
        for (Uri uri : uris) {
            // An id of 0 means the URI was not found directly, so the file path behind it is
            // looked up and tried instead; ids still 0 are dropped. For example, three URIs with
            // one unresolved give an array of two ids.
            long id = MediaDbUtils.getAudioId(context, uri);
            if (id == 0) {
                String path = MediaDbUtils.getPathFromUri(context, uri);
                if (path != null) {
                    id = MediaDbUtils.getAudioId(context, path);
                }
            }
            if (id != 0) {
                audioIds.add(id);
            }
        }
        if (audioIds.size() == 0) {
            logE(context, TAG, "getAudioIds:" + action + ":audioIds size=0," + intent);
            return null;
        }
        // Copies the boxed list into a primitive array in the same order as the URIs.
        long[] ids = new long[audioIds.size()];
        int i = 0;
        for (Long id : audioIds) {
            ids[i++] = id;
        }
        return ids;
    }

    /**
     * Returns false only when every id maps to a row whose path UiUtils accepts; otherwise returns
     * true after showing a toast and finishing (none supported) or showing a dialog with the
     * supported ids (some supported). trackIds must be non-null.
     */
    private boolean handleUnSupportedFormat(Context context, long[] trackIds) {
        iLog.d(TAG, "handleUnSupportedFormat");

        boolean shared = true;
        Uri uriMusic = MusicContents.Audio.Tracks.CONTENT_URI;
        String[] proj = {
                "_id",
                "_data"
        };

        StringBuilder where = new StringBuilder();
        where.append("_id IN (");
        int i = 0;
        for (long id : trackIds) {
            // Puts a comma before every id except the first, so ids 5 and 9 build "_id IN (5,9)".
            if (++i > 1) {
                where.append(",");
            }
            where.append(id);
        }
        where.append(")");

        ArrayList<Long> checkedIdList = new ArrayList<>();

        final ContentResolver resolver = context.getContentResolver();
        try (Cursor cur = resolver.query(uriMusic, proj, where.toString(), null, null)) {
            // A null cursor returns true, so the caller sends nothing and no message is shown.
            if (cur == null) {
                return shared;
            }

            long trackId = 0;
            String trackPath;
            while (cur.moveToNext()) {
                trackId = cur.getLong(0);
                trackPath = cur.getString(1);
                // Only rows whose path passes the type check are kept; ids without a row in the
                // tracks table are never counted.
                if (UiUtils.isSupportType(trackPath)) {
                    checkedIdList.add(trackId);
                }
            }
        }

        // Equal counts mean every requested track is supported and the caller may send them all.
        if (checkedIdList.size() == trackIds.length) {
            shared = false;
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (checkedIdList.size() == 0) {
                mToastHandler.showToast(R.string.unsupported_files_wont_added_to_watch);
                finish();
            } else {
                Bundle bundle = new Bundle();
                // The dialog gets result code 10007 and the supported ids, so it can offer to send
                // only those.
                bundle.putInt("extra_result_code", 10007);
                bundle.putLongArray("checked_item_ids", UiUtils.toArray(checkedIdList));

                String tag = "com.samsung.accessory.goproviders.samusictransfer.action_show_unformat_file_check_dialog_share";
                // The tag lookup keeps a second dialog from being added if one is already
                // attached, for example after a repeated callback.
                if (fragmentManager.findFragmentByTag(tag) == null) {
                    AlertDialogFragment newFragment = AlertDialogFragment.newInstance(bundle);
                    newFragment.show(fragmentManager, tag);
                }
            }
        }
        return shared;
    }

    /**
     * Writes the message both to iLog under the class TAG and to the LogUtils error log.
     */
    private static void logE(Context context, String tag, String msg) {
        iLog.e(TAG, msg);
        LogUtils.errorLog(context, msg);
    }

    /**
     * Spinner dialog that the back key can cancel but a touch outside cannot.
     */
    private static class TransferProgressDialog extends ProgressDialog {
        private TransferProgressDialog(Context context) {
            super(context);
            setMessage(context.getString(R.string.connecting_to_watch));
            setCancelable(true);
            setCanceledOnTouchOutside(false);
            setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.progress_spinner));
        }
    }
}

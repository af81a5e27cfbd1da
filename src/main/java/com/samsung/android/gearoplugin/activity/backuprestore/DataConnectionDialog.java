package com.samsung.android.gearoplugin.activity.backuprestore;

import android.content.Context;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

/**
 * The backup screens' network dialog. A backup or restore runs at once on Wi-Fi; on mobile data
 * this dialog asks first (with the size to be sent when known: OK goes on, Retry checks again);
 * a backup page opened without any network shows it too (OK and Retry both check again).
 */
public class DataConnectionDialog {
    private static final String TAG = DataConnectionDialog.class.getSimpleName();
    private final Context mContext;
    private CommonDialog mDialog;
    private View.OnClickListener mOkListener;
    private View.OnClickListener mRetryListener;
    private View.OnClickListener mCancelListener;

    public DataConnectionDialog(Context context) {
        mContext = context;
    }

    /** On Wi-Fi the backup pages run without asking. */
    public static boolean canDisplayBNRActivity(Context context) {
        return HostManagerUtils.isWiFiConnected(context);
    }

    /** Only mobile data is up: the user is asked before data is sent. */
    public static boolean needToDisplayDataConnectionDialog(Context context) {
        return !HostManagerUtils.isWiFiConnected(context) && HostManagerUtils.isMobileConnected(context);
    }

    /** A backup page needs some network to open. */
    public static boolean needToDisplayDataConnectionDialogWhileOpeningBNRPages(Context context) {
        return !HostManagerUtils.isConnectNetwork(context);
    }

    public void setOnOkClickListener(View.OnClickListener listener) {
        mOkListener = listener;
    }

    public void setOnRetryClickListener(View.OnClickListener listener) {
        mRetryListener = listener;
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        mCancelListener = listener;
    }

    public void showDataConnectionDialog() {
        show(mContext.getString(HostManagerUtils.isConnectNetwork(mContext)
                ? R.string.bnr_mobile_data_message : R.string.bnr_no_network_message));
    }

    public void showDataConnectionDialogOnClickBackupThroughGear(long size, String unit) {
        show(sizeMessage(size, unit));
    }

    public void showDataConnectionDialogOnClickRestoreThroughGear(long size, String unit) {
        show(sizeMessage(size, unit));
    }

    public void setBNRNetworkDialogMessage(long size, String unit) {
        if (mDialog != null) {
            mDialog.setMessage(sizeMessage(size, unit));
        }
    }

    public boolean isDialogShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    private String sizeMessage(long size, String unit) {
        return size > 0 ? mContext.getString(R.string.bnr_mobile_data_size_message, size + " " + unit)
                : mContext.getString(R.string.bnr_mobile_data_size_calculating);
    }

    private void show(String message) {
        Log.i(TAG, "show() " + message);
        dismiss();
        mDialog = new CommonDialog(mContext, 1, 0, 6);
        mDialog.createDialog();
        mDialog.setTitle(mContext.getString(R.string.bnr_data_connection_title));
        mDialog.setMessage(message);
        mDialog.setTextToOkBtn(mContext.getString(R.string.bnr_data_connection_ok));
        mDialog.setTextToMidBtn(mContext.getString(R.string.bnr_data_connection_retry));
        mDialog.setTextToCancelBtn(mContext.getString(R.string.bnr_data_connection_cancel));
        mDialog.setOkBtnListener(v -> {
            mDialog.dismiss();
            if (mOkListener != null) {
                mOkListener.onClick(v);
            }
        });
        mDialog.setMidBtnListener(v -> {
            mDialog.dismiss();
            if (mRetryListener != null) {
                mRetryListener.onClick(v);
            }
        });
        mDialog.setCancelBtnListener(v -> {
            mDialog.dismiss();
            if (mCancelListener != null) {
                mCancelListener.onClick(v);
            }
        });
    }
}

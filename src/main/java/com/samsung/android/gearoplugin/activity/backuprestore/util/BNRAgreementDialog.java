package com.samsung.android.gearoplugin.activity.backuprestore.util;

import android.content.Context;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.Log;

/**
 * China models: the consent to the collection of personal information that backup to the cloud
 * needs. Details shows the notice (the dialog stays), Agree and Disagree close it; the caller
 * records the agreement and goes on.
 */
public class BNRAgreementDialog {
    private static final String TAG = BNRAgreementDialog.class.getSimpleName();
    private final Context mContext;
    private final CallBack mCallBack;

    public interface CallBack {
        void doAction();

        void agreeButtonClicked();

        void disAgreeButtonClicked();
    }

    public BNRAgreementDialog(Context context, CallBack callBack) {
        mContext = context;
        mCallBack = callBack;
    }

    public void show() {
        Log.d(TAG, "show()");
        final CommonDialog dialog = new CommonDialog(mContext, 1, 0, 6);
        dialog.setCancelable(false);
        dialog.createDialog();
        dialog.setTitle(mContext.getString(R.string.bnr_agreement_title));
        dialog.setMessage(mContext.getString(R.string.bnr_agreement_message));
        dialog.setTextToMidBtn(mContext.getString(R.string.bnr_agreement_details));
        dialog.setTextToOkBtn(mContext.getString(R.string.agree));
        dialog.setTextToCancelBtn(mContext.getString(R.string.disagree));
        dialog.setMidBtnListener(v -> mCallBack.doAction());
        dialog.setOkBtnListener(v -> {
            dialog.dismiss();
            mCallBack.agreeButtonClicked();
        });
        dialog.setCancelBtnListener(v -> {
            dialog.dismiss();
            mCallBack.disAgreeButtonClicked();
        });
    }
}

/*
 * Shows a dialog asking the user to log in to a Samsung account, with a checkbox whose state is
 * saved per device as a do-not-show-again preference. createDialog inflates the layout, lets
 * getResourceID fill the view fields, builds and shows the AlertDialog, then fills the texts in
 * setContent and attaches the checkbox listener, so the view fields must be set before setContent
 * runs. Message, image and height limit differ when the current device's stored sales code is vzw.
 * Pressing Home sends a shutdown broadcast, opens the home screen and finishes the activities
 * tracked by ActivityStackManager.
 */
package com.samsung.android.gearoplugin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import androidx.appcompat.app.AlertDialog;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

public class SamsungAccountLogInDialog extends CommonDialog {

    private static final String TAG = SamsungAccountLogInDialog.class.getSimpleName();
    public static final String PREF_ITEM_SA_LOGIN_DIALOG_DO_NOT_AGAIN = "PrefSALoginDailogDoNotAgain";
    private static int COMMONDIALOG_MESSAGE_TYPE_NONE = -1;
    private Context mContext;
    private Resources mResources;
    private TextView mMessageSamsungAccountTV;
    private LinearLayout mSamsungAccountLL;
    private ImageView mBackgroundImageIV;
    private HostManagerInterface mHostManagerInterface;
    private CheckBox mCB = null;
    /**
     * Maximum message height in dips for the vzw layout, turned into pixels by convertDipToPixels.
     */
    private int contentMaxHeight = 240;

    public SamsungAccountLogInDialog(Context context, HostManagerInterface hostManagerInterface) {
        super(context, 1, COMMONDIALOG_MESSAGE_TYPE_NONE,
                3);
        mContext = context;
        mResources = mContext.getResources();
        mHostManagerInterface = hostManagerInterface;
    }

    @Override
    public void createDialog() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.dialog_ok_cancel_check_image_popup, null);
        getResourceID(convertView);
        makeDialogForm();
        if(mContext != null && mContext instanceof Activity) {
            ((Activity)mContext).setTheme(R.style.Theme_AppCompat_DayNight);
        }
        mDialog = new AlertDialog.Builder(mContext).setView(convertView).create();
        mDialog.setCancelable(true);
        mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        mDialog.setCanceledOnTouchOutside(false);
        setDialogWindowForm();
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_HOME) {
                    Log.i(TAG, "handling KEYCODE_HOME");

                    Intent intent = new Intent();
                    intent.setAction("com.samsung.uhm.action.STEALTH_SHUTDOWN");
                    BroadcastHelper.sendBroadcast(mContext, intent);

                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    mContext.startActivity(i);
                    mDialog.dismiss();
                    // Home key leaves the app: close all its activities
                    ActivityStackManager.getInstance().finishAllActivity();
                }
                // Returning true for every key consumes all key events, so Back is not passed on
                // to the dialog's own handling even though it is cancelable; only Home is acted
                // on.
                return true;
            }

        });
        mDialog.show();
        // Runs after show, and dereferences the views found in getResourceID, so it must follow
        // that call.
        setContent();
        setCheckBoxListener(SetDontShowAgainListener());
    }

    @Override
    protected void getResourceID(View view) {
        mTitleTV = (TextView) view.findViewById(R.id.textView_popuptitle);
        mMessageSamsungAccountTV = (TextView) view.findViewById(R.id.textView_message);
        mSamsungAccountLL = (LinearLayout) view.findViewById(R.id.dialogImageLayout);
        mBackgroundImageIV = (ImageView) view.findViewById(R.id.imageView1);
        mCB = (CheckBox) view.findViewById(R.id.show_again_CheckBox);
        mCBMessageTV = (TextView) view.findViewById(R.id.tv_dnsa);
        mLayout_CB_TV = (LinearLayout) view.findViewById(R.id.show_again_check_Linear);
        mCancelBtn = (TextView) view.findViewById(R.id.cancel_btn);
        mOkBtn = (TextView) view.findViewById(R.id.ok_btn);
    }

    private boolean isVerizonModel(){
        boolean ret = false;
        // The sales code is read from the current device's stored bnr_deviceinfo preferences; a
        // null result counts as not vzw.
        String salesCode = HostManagerInterface.getInstance().getPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext), "bnr_deviceinfo", "SALES_CODE");
        Log.d(TAG, "Sales code = " + salesCode);
        // Lower-casing makes the match ignore case, so VZW also matches.
        if(salesCode != null && salesCode.toLowerCase().equals("vzw"))
            ret = true;

        return ret;
    }

    @Override
    public void setMessage(String message) {
        if(mMessageSamsungAccountTV != null) {
            mMessageSamsungAccountTV.setText(message);
        }
    }

    private void setContent() {
        if(mContext != null) {
            if(mResources == null)
                mResources = mContext.getResources();
            setTitle(mResources.getString(R.string.login_to_samsung_account));
            mMessageSamsungAccountTV.setMovementMethod(new ScrollingMovementMethod());
            mSamsungAccountLL.setVisibility(View.VISIBLE);
            if(isVerizonModel()) {
                setVerizonFeature();
            } else {
                setMessage(mResources.getString(R.string.login_to_samsung_account_full_desc));
            }
        }
    }
    private void setVerizonFeature(){
        setMessage(mResources.getString(R.string.login_to_samsung_account_full_desc_for_vzw));
        mBackgroundImageIV.setBackgroundResource(R.drawable.gm_account_image);
        // Caps the message height so longer text scrolls through the ScrollingMovementMethod set
        // in setContent.
        mMessageSamsungAccountTV.setMaxHeight(convertDipToPixels(contentMaxHeight));

    }
    private int convertDipToPixels(float dips) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 240 dips
        // at density 1.33 give 319.2, plus 0.5 is 319.7, cast to 319.
        return (int) (dips * mResources.getDisplayMetrics().density + 0.5f);
    }
    private void setCheckDontShowAgainCB() {
        String newValue = "";
        // With no context or interface nothing happens, not even the checkbox toggle.
        if( mContext != null && mHostManagerInterface != null) {
            String deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
            // The checkbox is flipped here in code, and the new state is written as the string
            // true or false.
            if(mCB.isChecked()) {
                Log.d(TAG, "SCS::UI::showSALogInPopup()::CheckBox is Checked");
                mCB.setChecked(false);
                newValue = "false";
            } else {
                Log.d(TAG, "SCS::UI::showSALogInPopup()::CheckBox is unChecked");
                mCB.setChecked(true);
                newValue = "true";
            }
            // Stored in the scs_pref_HM file under the current device's ID, so the choice applies
            // per device.
            mHostManagerInterface.setPreferenceWithFilename(deviceId, "scs_pref_HM" , PREF_ITEM_SA_LOGIN_DIALOG_DO_NOT_AGAIN, newValue);
        }
    }

    /**
     * The returned listener is passed to setCheckBoxListener in createDialog; each click toggles
     * the box and saves once.
     */
    private View.OnClickListener SetDontShowAgainListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setCheckDontShowAgainCB();
            }

        };
    }

}

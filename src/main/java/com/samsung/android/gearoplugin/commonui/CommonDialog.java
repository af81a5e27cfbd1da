package com.samsung.android.gearoplugin.commonui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.util.Log;

/**
 * The plug-in's popup: a title, a body of the given type and up to three buttons, built around an
 * AlertDialog that is created by createDialog().
 * titleType: 0 no title, 1 title.
 * messageType: 0 message, 1 message and check box, 4 progress circle with message, 9 radio group,
 * 10/11/12 progress bar with a percentage, others (and -1) no body.
 * buttonType: 0 none, 1 OK, 2 Cancel, 3 Cancel and OK, 4 OK, 6/7/8 Cancel, middle and OK.
 */
public class CommonDialog {
    private static final String TAG = CommonDialog.class.getSimpleName();

    protected Context mContext;
    protected Dialog mDialog;
    protected int mTitleType;
    protected int mMessageType;
    protected int mButtonType;

    protected View mView;
    protected TextView mTitleTV;
    protected TextView mMessageTV;
    protected TextView mCBMessageTV;
    protected LinearLayout mLayout_CB_TV;
    protected CheckBox mCheckBox;
    protected TextView mOkBtn;
    protected TextView mCancelBtn;
    protected TextView mMidBtn;
    protected ProgressBar mProgressBar;
    protected TextView mProgressTV;
    protected RadioGroup mRadioGroup;
    protected LinearLayout mScrollMessageLayout;

    private CharSequence mTitle;
    private CharSequence mMessage;
    private boolean mCancelable = true;
    private boolean mCanceledOnTouchOutside = true;
    private DialogInterface.OnDismissListener mOnDismissListener;
    private DialogInterface.OnKeyListener mOnKeyListener;
    private DialogInterface.OnCancelListener mOnCancelListener;

    public CommonDialog(Context context, int titleType, int messageType, int buttonType) {
        mContext = context;
        mTitleType = titleType;
        mMessageType = messageType;
        mButtonType = buttonType;
    }

    /** Builds the views of this dialog's types, creates the dialog and shows it. */
    public void createDialog() {
        Log.d(TAG, "createDialog() title " + mTitleType + " message " + mMessageType + " button " + mButtonType);
        mView = buildView();
        getResourceID(mView);
        makeDialogForm();
        mDialog = new AlertDialog.Builder(mContext).setView(mView).create();
        mDialog.setCancelable(mCancelable);
        mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        if (mOnDismissListener != null) {
            mDialog.setOnDismissListener(mOnDismissListener);
        }
        if (mOnKeyListener != null) {
            mDialog.setOnKeyListener(mOnKeyListener);
        }
        if (mOnCancelListener != null) {
            mDialog.setOnCancelListener(mOnCancelListener);
        }
        setDialogWindowForm();
        if (!(mContext instanceof Activity) || !((Activity) mContext).isFinishing()) {
            mDialog.show();
        }
    }

    private View buildView() {
        Context c = mContext;
        int pad = (int) (24 * c.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        TextView title = new TextView(c);
        title.setTextSize(19);
        title.setVisibility(mTitleType == 1 ? View.VISIBLE : View.GONE);
        title.setTag("title");
        root.addView(title);
        ScrollView scroll = new ScrollView(c);
        LinearLayout body = new LinearLayout(c);
        body.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(body);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        body.setTag("scroll_message");
        TextView message = new TextView(c);
        message.setTag("message");
        message.setTextSize(15);
        body.addView(message);
        if (mMessageType == 1) {
            LinearLayout cbLayout = new LinearLayout(c);
            cbLayout.setTag("check_layout");
            cbLayout.setGravity(Gravity.CENTER_VERTICAL);
            CheckBox cb = new CheckBox(c);
            cb.setTag("check");
            cb.setClickable(false);
            TextView cbText = new TextView(c);
            cbText.setTag("check_text");
            cbLayout.addView(cb);
            cbLayout.addView(cbText);
            body.addView(cbLayout);
        } else if (mMessageType == 4) {
            LinearLayout row = new LinearLayout(c);
            row.setGravity(Gravity.CENTER_VERTICAL);
            ProgressBar circle = new ProgressBar(c);
            circle.setIndeterminate(true);
            circle.setTag("progress");
            body.removeView(message);
            row.addView(circle);
            row.addView(message);
            body.addView(row);
        } else if (mMessageType == 9) {
            RadioGroup group = new RadioGroup(c);
            group.setTag("radio");
            body.addView(group);
        } else if (mMessageType >= 10 && mMessageType <= 12) {
            ProgressBar bar = new ProgressBar(c, null, android.R.attr.progressBarStyleHorizontal);
            bar.setTag("progress");
            bar.setMax(100);
            TextView percent = new TextView(c);
            percent.setTag("progress_text");
            body.addView(bar);
            body.addView(percent);
        }
        LinearLayout buttons = new LinearLayout(c);
        buttons.setGravity(Gravity.END);
        String[] names = {"cancel", "mid", "ok"};
        int[] texts = {android.R.string.cancel, android.R.string.untitled, android.R.string.ok};
        for (int i = 0; i < names.length; i++) {
            Button b = new Button(c, null, android.R.attr.borderlessButtonStyle);
            b.setTag(names[i]);
            b.setText(texts[i]);
            buttons.addView(b);
        }
        root.addView(buttons);
        return root;
    }

    /** Looks up the views this dialog works with. */
    protected void getResourceID(View view) {
        mTitleTV = view.findViewWithTag("title");
        mMessageTV = view.findViewWithTag("message");
        mScrollMessageLayout = view.findViewWithTag("scroll_message");
        mLayout_CB_TV = view.findViewWithTag("check_layout");
        mCheckBox = view.findViewWithTag("check");
        mCBMessageTV = view.findViewWithTag("check_text");
        mProgressBar = view.findViewWithTag("progress");
        mProgressTV = view.findViewWithTag("progress_text");
        mRadioGroup = view.findViewWithTag("radio");
        mOkBtn = view.findViewWithTag("ok");
        mCancelBtn = view.findViewWithTag("cancel");
        mMidBtn = view.findViewWithTag("mid");
    }

    /** Shows the buttons of the button type and the texts set so far. */
    protected void makeDialogForm() {
        boolean ok = mButtonType == 1 || mButtonType == 3 || mButtonType == 4 || mButtonType >= 6;
        boolean cancel = mButtonType == 2 || mButtonType == 3 || mButtonType >= 6;
        boolean mid = mButtonType >= 6;
        setVisibility(mOkBtn, ok);
        setVisibility(mCancelBtn, cancel);
        setVisibility(mMidBtn, mid);
        if (mOkBtn != null && mOkBtn.getTag() != null && !mOkBtn.hasOnClickListeners()) {
            mOkBtn.setOnClickListener(v -> dismiss());
        }
        if (mCancelBtn != null && mCancelBtn.getTag() != null && !mCancelBtn.hasOnClickListeners()) {
            mCancelBtn.setOnClickListener(v -> cancel());
        }
        if (mTitle != null && mTitleTV != null) {
            mTitleTV.setText(mTitle);
        }
        if (mMessage != null && mMessageTV != null) {
            mMessageTV.setText(mMessage);
        }
        if (mCheckBox != null && mLayout_CB_TV != null) {
            mLayout_CB_TV.setOnClickListener(v -> mCheckBox.setChecked(!mCheckBox.isChecked()));
        }
    }

    protected void setDialogWindowForm() {
        if (mDialog != null && mDialog.getWindow() != null) {
            mDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    private static void setVisibility(View v, boolean visible) {
        if (v != null) {
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitle(String title) {
        mTitle = title;
        if (mTitleTV != null) {
            mTitleTV.setText(title);
        }
    }

    public void setMessage(String message) {
        setMessage((CharSequence) message);
    }

    public void setMessage(CharSequence message) {
        mMessage = message;
        if (mMessageTV != null) {
            mMessageTV.setText(message);
            mMessageTV.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public void setMessageText(String message) {
        setMessage(message);
    }

    public TextView getMessageTextView() {
        return mMessageTV;
    }

    public void setMsgVisibility(int visibility) {
        if (mMessageTV != null) {
            mMessageTV.setVisibility(visibility);
        }
    }

    public View getLayout(int id) {
        if (mView == null) {
            return null;
        }
        View v = mView.findViewById(id);
        return v != null ? v : mScrollMessageLayout;
    }

    public void setOkBtnListener(View.OnClickListener listener) {
        if (mOkBtn != null) {
            mOkBtn.setOnClickListener(listener);
        }
    }

    public void setCancelBtnListener(View.OnClickListener listener) {
        if (mCancelBtn != null) {
            mCancelBtn.setOnClickListener(listener);
        }
    }

    public void setMidBtnListener(View.OnClickListener listener) {
        if (mMidBtn != null) {
            mMidBtn.setOnClickListener(listener);
        }
    }

    public void setCheckBoxListener(View.OnClickListener listener) {
        if (mLayout_CB_TV != null) {
            mLayout_CB_TV.setOnClickListener(listener);
        }
    }

    public void setTextToOkBtn(String text) {
        if (mOkBtn != null) {
            mOkBtn.setText(text);
        }
    }

    public void setTextToCancelBtn(String text) {
        if (mCancelBtn != null) {
            mCancelBtn.setText(text);
        }
    }

    public void setTextToMidBtn(String text) {
        if (mMidBtn != null) {
            mMidBtn.setText(text);
        }
    }

    public void setTextToCheckBox(String text) {
        if (mCBMessageTV != null) {
            mCBMessageTV.setText(text);
        }
    }

    public void setMidBtnVisiblity(int visibility) {
        if (mMidBtn != null) {
            mMidBtn.setVisibility(visibility);
        }
    }

    /** A legal text's popup: one OK button. */
    public void changeButtonTypeForLegalDialog() {
        setVisibility(mOkBtn, true);
        setVisibility(mCancelBtn, false);
        setVisibility(mMidBtn, false);
    }

    public void setLegalDialogOkBtnListener(View.OnClickListener listener) {
        setOkBtnListener(listener);
    }

    public void setOkBtnEnable(boolean enable) {
        if (mOkBtn != null) {
            mOkBtn.setEnabled(enable);
            mOkBtn.setAlpha(enable ? 1.0f : 0.4f);
        }
    }

    public void setCheckCB(boolean checked) {
        if (mCheckBox != null) {
            mCheckBox.setChecked(checked);
        }
    }

    public boolean isCheckedCB() {
        return mCheckBox != null && mCheckBox.isChecked();
    }

    public void setFocusToButtons() {
        if (mOkBtn != null && mOkBtn.getVisibility() == View.VISIBLE) {
            mOkBtn.requestFocus();
        } else if (mCancelBtn != null) {
            mCancelBtn.requestFocus();
        }
    }

    public RadioGroup getRadioGroup() {
        return mRadioGroup;
    }

    public void addRadioBtn(RadioButton button) {
        if (mRadioGroup != null) {
            mRadioGroup.addView(button);
        }
    }

    public void setIndeterminate(boolean indeterminate) {
        if (mProgressBar != null) {
            mProgressBar.setIndeterminate(indeterminate);
        }
    }

    public int getProgress() {
        return mProgressBar != null ? mProgressBar.getProgress() : 0;
    }

    public void updateProgressOnProgressBar(int progress) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
    }

    public void updateProgressOnTextView(int progress) {
        if (mProgressTV != null) {
            mProgressTV.setText(progress + "%");
        }
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        if (mDialog != null) {
            mDialog.setCancelable(cancelable);
        }
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        mCanceledOnTouchOutside = cancel;
        if (mDialog != null) {
            mDialog.setCanceledOnTouchOutside(cancel);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
        if (mDialog != null) {
            mDialog.setOnDismissListener(listener);
        }
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mOnCancelListener = listener;
        if (mDialog != null) {
            mDialog.setOnCancelListener(listener);
        }
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        mOnKeyListener = listener;
        if (mDialog != null) {
            mDialog.setOnKeyListener(listener);
        }
    }

    public Window getWindow() {
        return mDialog != null ? mDialog.getWindow() : null;
    }

    public Context getContext() {
        return mContext;
    }

    public void show() {
        if (mDialog == null) {
            createDialog();
        } else {
            mDialog.show();
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            try {
                mDialog.dismiss();
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "dismiss() " + e);
            }
        }
    }

    public void cancel() {
        if (mDialog != null) {
            mDialog.cancel();
        }
    }

    public void clearFlagForLongScrollDialog() {
        if (getWindow() != null) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }
}

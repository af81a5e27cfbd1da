package com.samsung.android.uhm.framework.ui.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;

/**
 * A plug-in screen: a fragment that an activity (GeneralActivity, HMSecondFragmentActivity)
 * shows, with the hooks its host calls.
 */
public class BaseFragment extends Fragment {
    private static final String TAG = BaseFragment.class.getSimpleName();
    /** The host's action bar, for the screens that set up its title and buttons themselves. */
    protected ActionBarHelper mActionBarHelper;
    protected boolean mIsSecondDepth = false;
    private String mFragmentExtra;
    private LargeSizeTextView mSaveButton;
    private LargeSizeTextView mCancelButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActionBarHelper = new ActionBarHelper(context);
    }

    public void setSecondDepth(boolean secondDepth) {
        mIsSecondDepth = secondDepth;
    }

    public boolean isSecondDepth() {
        return mIsSecondDepth;
    }

    public void setExtra(String extra) {
        mFragmentExtra = extra;
    }

    public String getExtra() {
        return mFragmentExtra;
    }

    /** The host manager became available. */
    public void onConnected() {
        Log.d(TAG, "onConnected() " + getClass().getSimpleName());
    }

    /** Sets the action bar's up button to close the screen. */
    public void setUpButtonListener() {
        if (getActivity() instanceof GeneralActivity && ((GeneralActivity) getActivity()).getToolbar() != null) {
            ((GeneralActivity) getActivity()).getToolbar().setNavigationOnClickListener(v -> getActivity().onBackPressed());
        }
    }

    /** Sets the action bar's up button to close the screen, logging the press under the screen's id. */
    public void setUpButtonListener(String screenId) {
        setNavigationListener(v -> {
            SALogUtil.insertSALog(screenId, 1000L, "Up button");
            getActivity().finish();
        });
    }

    protected void customizeActionBar() {
    }

    public void onSingleClick(View v) {
    }

    private GeneralActivity host() {
        return getActivity() instanceof GeneralActivity ? (GeneralActivity) getActivity() : null;
    }

    public ActionBar getSupportActionBar() {
        return getActivity() instanceof AppCompatActivity ? ((AppCompatActivity) getActivity()).getSupportActionBar() : null;
    }

    /** Titles the host's action bar. */
    public void initActionBar(String title) {
        if (getActivity() == null) {
            return;
        }
        getActivity().setTitle(title);
        if (host() != null && host().getExtendedActionBar() != null) {
            host().getExtendedActionBar().setTitle(title);
        }
    }

    /** The action bar's up button runs the listener. */
    public void setNavigationListener(View.OnClickListener listener) {
        if (host() != null && host().getToolbar() != null) {
            host().getToolbar().setNavigationOnClickListener(listener);
        }
    }

    public void setExtendedAppBarEnabled(boolean enabled) {
        if (host() != null) {
            host().setExtendedAppBarEnabled(enabled);
        }
    }

    /** Puts the bottom buttons on the host: 0 Cancel and Save, 1 Save only. */
    public void setBottomButton(int type) {
        if (host() == null || host().getBottomBtnLayout() == null) {
            return;
        }
        LinearLayout layout = host().getBottomBtnLayout();
        layout.removeAllViews();
        layout.setVisibility(View.VISIBLE);
        if (type == 0) {
            mCancelButton = bottomButton(R.id.cancel_button, R.string.cancel);
            layout.addView(mCancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        layout.addView(getSaveButton(), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    private LargeSizeTextView bottomButton(int id, int text) {
        LargeSizeTextView button = new LargeSizeTextView(getActivity());
        button.setId(id);
        button.setText(text);
        button.setGravity(android.view.Gravity.CENTER);
        int pad = (int) (14 * getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setClickable(true);
        return button;
    }

    /** The host's Save button; a screen may take it before it puts the bottom buttons up. */
    public LargeSizeTextView getSaveButton() {
        if (mSaveButton == null && getActivity() != null) {
            mSaveButton = bottomButton(R.id.save_button, R.string.save);
        }
        return mSaveButton;
    }

    public LargeSizeTextView getCancelButton() {
        return mCancelButton;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mSaveButton = null;
        mCancelButton = null;
    }
}

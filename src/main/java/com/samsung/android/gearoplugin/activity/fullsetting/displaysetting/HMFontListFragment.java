/*
 * Font setting screen: onStart reads "menu" and "id" from the launching intent's extras, checks
 * that the host manager's DisplaySetting is available and binds the font list view.
 * updateSettingValue closes the activity when no DisplaySetting can be fetched, and updateUI only
 * logs.
 */
package com.samsung.android.gearoplugin.activity.fullsetting.displaysetting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.fullsetting.common.HMSettingRadioButtonListAdapter;
import com.samsung.android.gearoplugin.activity.fullsetting.common.SettingFragment;
import com.samsung.android.hostmanager.aidl.DisplaySetting;

public class HMFontListFragment extends SettingFragment {

    private static final String TAG = HMFontListFragment.class.getSimpleName();

    private DisplaySetting mDisplaySetting = null;


    private HMSettingRadioButtonListAdapter mAdapter;

    private ListView mListView;

    /**
     * Read from the intent extras in onStart; Bundle.getInt gives 0 when a key is missing.
     */
    int mMenu;
    int mId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.font_setting, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // With no intent or extras the activity is told to finish, but the rest of onStart still
        // runs.
        if (getActivity() == null || getActivity().getIntent() == null || getActivity().getIntent().getExtras() == null) {
            getActivity().finish();
        } else {
            mMenu = getActivity().getIntent().getExtras().getInt("menu");
            mId = getActivity().getIntent().getExtras().getInt("id");
        }
        // Fetches the display setting before the list view is bound.
        initAdapter();
        setTitleBar();

        mListView = (ListView) getActivity().findViewById(R.id.font_listview);
        mListView.setAdapter(mAdapter);
        // Lets focusable views inside list rows take focus.
        mListView.setItemsCanFocus(true);

        addSettingHandler("display");
    }

    private void initAdapter() {
        updateSettingValue();
    }

    @Override
    public void closeScreen() {

    }

    @Override
    protected void updateSettingValue() {
        // Fetched fresh on each call; a null result closes the screen.
        mDisplaySetting = HostManagerInterface.getInstance().getDisplaySetting();
        if (mDisplaySetting != null && getActivity() != null) {
            updateUI();
        } else {
            if (mDisplaySetting == null && getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    protected void updateUI() {
        Log.d(TAG, "updateUI()");
    }

    private void setTitleBar() {
        if (mActionBarHelper != null) {
            // The title is a fixed English string, not a resource.
            mActionBarHelper.setActionBarTitle("Font");
        }
    }
}

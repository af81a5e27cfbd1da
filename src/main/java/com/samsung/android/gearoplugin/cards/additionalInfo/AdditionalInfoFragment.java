/*
 * Base for cards that tell the user a watch mode is on and let them turn it off. onCreateView
 * inflates one shared layout, binds its views in loadView, fills the title from the subclass's
 * display name, then lets the subclass's initView fill or hide the rest. A click on the button
 * runs the subclass's turnOffMode, and sendModeTurnedOffCallback passes the subclass's mode key to
 * the registered FragmentCallback. isSoundSupported checks the speaker feature once per fragment
 * and stores the answer in preferences for when the host is unreachable.
 */
package com.samsung.android.gearoplugin.cards.additionalInfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

public abstract class AdditionalInfoFragment extends Fragment {
    /**
     * Mode keys passed to FragmentCallback.modeTurnedOff; each subclass returns one of them from
     * getMode.
     */
    public static final String DND_MODE = "dnd_mode";
    public static final String UPS_MODE = "ups_mode";
    public static final String THEATER_MODE = "theater_mode";
    public static final String GN_MODE = "gn_mode";

    protected View fragmentView;

    protected ImageView modeIcon;
    protected TextView titleView, subTitleView, contentTitleView;
    protected RelativeLayout button;
    protected LinearLayout contentView, description3, description4, description5, description6;
    protected TextView descriptionText2, descriptionText3, descriptionText4, descriptionText5, descriptionText6;
    /**
     * Cache for isSoundSupported; the second flag records that the first has already been computed
     * for this fragment instance.
     */
    private boolean isSoundSupported = false, isSoundSupportedInitDone = false;

    protected FragmentCallback fragmentCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(getLogTag(), "onCreateView: ");
        fragmentView = inflater.inflate(R.layout.additional_info_general_fragment, container, false);

        // Order matters: setTitle and initView both use the views bound by loadView, so loadView
        // has to run first.
        loadView();
        setTitle();
        initView();
        return fragmentView;
    }

    /**
     * get log tag
     *
     * @return log tag
     */
    protected abstract String getLogTag();

    /**
     * get mode name shown in the title
     *
     * @return mode name
     */
    protected abstract String getModeToDisplay();

    /**
     * Load content view
     */
    protected abstract void initView();

    /**
     * Get mode
     *
     * @return mode
     */
    protected abstract String getMode();

    /**
     * Override this method with an implementation which will link to on button click
     */
    protected abstract void turnOffMode();

    public void setFragmentCallback(FragmentCallback fragmentCallback) {
        this.fragmentCallback = fragmentCallback;
    }

    /**
     * Reads fragmentView, so onCreateView must have run first or this throws a
     * NullPointerException; before a layout pass the measured height is 0.
     */
    public int getMeasuredHeight() {
        return fragmentView.getMeasuredHeight();
    }

    protected AdvancedFeatures getAdvancedFeatures() {
        return HostManagerInterface.getInstance().getAdvancedFeatures();
    }

    protected void sendModeTurnedOffCallback() {
        // A missing callback is only logged, so the turn-off still completes without anyone being
        // told.
        if (fragmentCallback != null) {
            fragmentCallback.modeTurnedOff(getMode());
        } else {
            Log.d(getLogTag(), "sendModeTurnedOffCallback: fragment callback null!");
        }
    }

    protected boolean isSoundSupported() {
        if (isSoundSupportedInitDone) {
            return isSoundSupported;
        }

        // Set before any lookup, so later calls return the cached value even when this call falls
        // back to stored preferences.
        isSoundSupportedInitDone = true;

        SharedPreferences preferences = getContext().getSharedPreferences("featureSet", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        BaseHostManagerInterface baseHost = BaseHostManagerInterface.getObject();
        // When the host is reachable, the live result is saved under "speaker" in the "featureSet"
        // preferences; otherwise the last saved value is read, and false is used if none was ever
        // saved.
        if (baseHost != null && baseHost.IsAvailable()) {
            // connected and can call base Host
            isSoundSupported = Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(getContext()),
                    "speaker");
            editor.putBoolean("speaker", isSoundSupported);
            editor.apply();
        } else {
            isSoundSupported = preferences.getBoolean("speaker", false);
        }
        return isSoundSupported;
    }

    private void setTitle() {
        // The subclass's display name fills the format argument of the mode_turned_on string.
        String title = getResources().getString(R.string.mode_turned_on, getModeToDisplay());
        titleView.setText(title);
    }

    /**
     * Initialize view and listeners
     */
    private void loadView() {
        // load view
        modeIcon = fragmentView.findViewById(R.id.mode_icon);
        titleView = fragmentView.findViewById(R.id.info_title);
        subTitleView = fragmentView.findViewById(R.id.info_sub_title);
        contentTitleView = fragmentView.findViewById(R.id.info_content_title);
        contentView = fragmentView.findViewById(R.id.info_description);
        description3 = fragmentView.findViewById(R.id.description3);
        description4 = fragmentView.findViewById(R.id.description4);
        description5 = fragmentView.findViewById(R.id.description5);
        description6 = fragmentView.findViewById(R.id.description6);
        descriptionText2 = fragmentView.findViewById(R.id.descriptionText2);
        descriptionText3 = fragmentView.findViewById(R.id.descriptionText3);
        descriptionText4 = fragmentView.findViewById(R.id.descriptionText4);
        descriptionText5 = fragmentView.findViewById(R.id.descriptionText5);
        descriptionText6 = fragmentView.findViewById(R.id.descriptionText6);
        // This button gets the click listener set below, which hands the click to the subclass's
        // turnOffMode.
        button = fragmentView.findViewById(R.id.info_button);

        // add listeners
        button.setOnClickListener((l) -> turnOffMode());
    }

    /**
     * Receives the getMode key, such as dnd_mode, of the card whose turn-off action finished.
     */
    public interface FragmentCallback {
        void modeTurnedOff(String mode);
    }
}

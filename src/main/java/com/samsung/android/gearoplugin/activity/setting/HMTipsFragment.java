/*
 * Builds the Tips settings screen. It shows a tutorial in a fixed-height container, a user-manual
 * item, a "get more info" item and an eSIM-guide item that appears only on watches reporting eSIM
 * support. Both manual items open a web page in the browser when the phone has connectivity, and
 * otherwise show a no-network dialog. The eSIM guide's page anchor is an index chosen in
 * onCreateView from cached operator preferences and carrier checks, so it is fixed for the life of
 * the view. The "get more info" item is disabled on tap and re-enabled in onResume, which stops
 * repeated navigation while the next screen opens.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.activity.Get_more_info.GetMoreInfoFragment;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.activity.setupwizard.tutorial.TutorialFragment;
import com.samsung.android.gearoplugin.activity.setupwizard.tutorial.TutorialHWSpecFragment;
import com.samsung.android.gearoplugin.activity.setupwizard.tutorial.TutorialHomeStructureFragment;
import com.samsung.android.gearoplugin.activity.setupwizard.tutorial.TutorialNotificationFragment;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.UIUtils;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.eSimLog.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.OperatorFeature;
import com.samsung.android.gearoplugin.searchable.util.SearchUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.lang.reflect.Field;

/**
 * Fragment for the Tips screen, hosting a child tutorial fragment plus the manual and info
 * shortcuts.
 */
public class HMTipsFragment extends BaseFragment {
    private static final String TAG = "HMTipsFragment";
    private RelativeLayout mContainer = null;
    private SettingSingleTextItem mGetMoreInfo = null;
    private SettingSingleTextItem mUserManual = null;
    private SettingSingleTextItem mEsimManual = null;
    /**
     * Separator shown above the eSIM item; hidden together with it when the watch lacks eSIM
     * support.
     */
    private View mEsimManualDevider = null;
    /**
     * Guide anchor from checkSupportEsimActivation, 0 meaning no matching guide; read later by
     * startEsimManual.
     */
    private int mEsimManualIndex = 0;
    /**
     * Child tutorial fragment; being non-null is what stops init from adding it twice.
     */
    private Fragment mFragment = null;
    /**
     * The hosting activity, captured once in onCreateView and used for dialogs, toasts, intents
     * and device-id lookups.
     */
    private Context mContext = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        mContext = getActivity();
        String title = getActivity().getApplicationContext().getString(R.string.tips_title);
        initActionBar(title);
        // Locks the screen to portrait while this fragment is shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        View view = inflater.inflate(R.layout.fragment_hm_settings_tips, container, false);
        getActivity().getWindow().setGravity(Gravity.TOP);
        mContainer = (RelativeLayout) view.findViewById(R.id.container);

        /**
         *  Retrieve the item for User Manual List
         */
        mUserManual = (SettingSingleTextItem) view.findViewById(R.id.user_manual);
        mUserManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SALogUtil.insertSALog("250", 1027L, "User manual");
                startUserManual();
            }
        });

        mGetMoreInfo = (SettingSingleTextItem) view.findViewById(R.id.get_more_info);
        mGetMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Releases the tutorial page singletons before leaving this screen for the info
                // screen.
                HMTipsFragment.this.release();
                // Disabled here so a second tap cannot start the next screen twice; onResume turns
                // it back on.
                mGetMoreInfo.setEnabled(false);
                mGetMoreInfo.setClickable(false);
                SALogUtil.insertSALog("900", 9005L, "Get more from your watch");
                HostManagerInterface.getInstance().settingSync(25, null, null, "fullsync");
                Navigator.startSecondLvlFragment(getActivity(), GetMoreInfoFragment.class);
                if (mContext instanceof Activity) {
                    ((Activity) mContext).overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_in);
                }
            }
        });

        /**
         *  Retrieve the item for ESIM Manual List
         */
        mEsimManualDevider = view.findViewById(R.id.esim_manual_divider);
        mEsimManual = (SettingSingleTextItem) view.findViewById(R.id.esim_manual);
        mEsimManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startEsimManual();
            }
        });

        // Asks whether the currently connected watch supports eSIM; this decides whether the eSIM
        // item is shown at all.
        boolean isSupportEsim2 = eSIMUtil.getSupportEsim2(getContext(), HostManagerUtils.getCurrentDeviceID(mContext));
        com.samsung.android.gearoplugin.util.Log.i(TAG, "onCreateView() - isSupportEsim2 : " + isSupportEsim2);

        if (isSupportEsim2) {
            mEsimManual.setSelected(true);
            mEsimManual.setEnabled(true);
            mEsimManual.setClickable(true);
            mUserManual.setBackgroundWithRoundedCorner(1);
            mEsimManual.setBackgroundWithRoundedCorner(2);

            // Computed once per view creation, so changes in operator data only show after the
            // view is rebuilt.
            mEsimManualIndex = checkSupportEsimActivation();
            com.samsung.android.gearoplugin.util.Log.i(TAG, "onCreateView() - mEsimManualIndex : " + mEsimManualIndex);

            // Index 0 has no matching guide page, so the item stays visible but is dimmed and
            // cannot be tapped.
            if (mEsimManualIndex == 0) {
                mEsimManual.setTextColor(getResources().getColor(R.color.gearinfo_dim_text_color));
                mEsimManual.setSelected(false);
                mEsimManual.setEnabled(false);
                mEsimManual.setClickable(false);
            }
        } else {
            // No eSIM support: the item and its divider are removed from layout and the
            // user-manual item takes a different background variant.
            mEsimManualDevider.setVisibility(View.GONE);
            mEsimManual.setVisibility(View.GONE);
            mEsimManual.setSelected(false);
            mEsimManual.setEnabled(false);
            mEsimManual.setClickable(false);
            mUserManual.setBackgroundWithRoundedCorner(3);
        }

        ViewGroup.LayoutParams layoutParams = mContainer.getLayoutParams();
        // The tutorial container gets a fixed height of 438 dp, converted to pixels for this
        // device's density.
        layoutParams.height = UIUtils.convertDpToPx(mContext, 438);
        mContainer.setLayoutParams(layoutParams);
        mContainer.setBackgroundResource(R.drawable.tutorial_dialog_background);
        // On recreation the fragment manager restores the child tutorial itself, so adding it
        // again here would stack a duplicate.
        if (savedInstanceState == null) {
            init();
        }
        return view;
    }

    /**
     * Adds the tutorial as a child view of the container, flagged through its arguments as opened
     * from this screen.
     */
    private void init() {
        // Guards against a second add while this instance already holds a tutorial fragment.
        if (mFragment != null) {
            Log.i(TAG, "init()::mFragment is not null");
            return;
        }
        mFragment = new TutorialFragment();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromAboutBand", true);
        mFragment.setArguments(bundle);
        ft.add(R.id.container, mFragment);
        ft.commit();
    }

    @Override
    public void setUpButtonListener() {
        // The up button finishes this activity and asks the stack manager to finish activities up
        // to the root screen.
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                ActivityStackManager.getInstance().finishAllActivity("HMRootActivity");
            }
        });
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart()");
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();
        // Restores the "get more info" item disabled by its own click handler once the user
        // returns here.
        mGetMoreInfo.setEnabled(true);
        mGetMoreInfo.setClickable(true);

        // Window.setStatusBarColor exists only from API 21, so older releases keep the default
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.daynight_dark_theme_background));
        }
    }

    /**
     * Simulates a click on the view whose id name came with the search intent.
     */
    private void checkAndPerformClickForSearchImplementation() {
        Log.i(TAG, "checkAndPerformClickForSearchImplementation");
        String clickIdFromSearch = SearchUtil.getClickIdFromIntent(getActivity().getIntent());

        Log.i(TAG, "checkAndPerformClickForSearchImplementation clickIdFromSearch " + clickIdFromSearch);
        if (!TextUtils.isEmpty(clickIdFromSearch)) {
            try {
                // Looks up the static field in the generated R.id class whose name matches the
                // search id, e.g. "user_manual" gives the id of the user-manual item.
                Field idField = R.id.class.getDeclaredField(clickIdFromSearch);
                // The field is static, so the object passed to getInt is ignored and the field's
                // int value is returned.
                int key = idField.getInt(idField);
                SearchUtil.simulateButtonPress(getActivity().findViewById(key));
            } catch (NoSuchFieldException e) {
                Log.i(TAG, "onActivityResult Exception " + e.getMessage());
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                Log.i(TAG, "onActivityResult Exception " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            Log.i(TAG, "onActivityResult: SEARCH_RESULT_ACTIVITY_REQUEST_CODE clickId is not present");

        }
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause()");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop()");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "HMAboutDeviceActivity onDestory");
        super.onDestroy();
    }

    /**
     * Opens the online user manual for the connected watch in a browser, built from its model
     * number and platform version.
     */
    public void startUserManual() {
        com.samsung.android.gearoplugin.util.Log.i(TAG, "startUserManual");
        String model_name = null;
        String platform_ver = null;
        DeviceInfo info = HostManagerInterface.getInstance().getWearableStatus(HostManagerUtils.getCurrentDeviceID(mContext));
        // With no status for the current device there is no model to build a link from, so the tap
        // does nothing.
        if (info == null) return;

        model_name = info.getModelNumber();
        platform_ver = info.getDevicePlatformVersion();
        com.samsung.android.gearoplugin.util.Log.i(TAG, "device model number :: " + model_name + " platform :: " + platform_ver);

        // Offline, no intent is sent; the no-network dialog is shown instead.
        if (HostManagerUtils.getConnectivityStatus(mContext)) {
            String URLstr = "http://www.samsung.com/m-manual/mod/" + model_name;
            // A region check swaps the base path; the US check runs first, so a device matching
            // both uses the US path.
            if (Utilities.isUSModel()) {
                URLstr = "http://www.samsung.com/m-manual/modus/" + model_name;
            } else if (Utilities.isCanadaModel()) {
                URLstr = "http://www.samsung.com/m-manual/modca/" + model_name;
            }
            // Only the first two version parts are appended; for example platform "4.0.0" splits
            // into 4, 0, 0 and adds a segment ending in "4.0".
            if (platform_ver != null) {
                String[] arrPlatfromVer = platform_ver.split("\\.");
                URLstr += "/tizen" + arrPlatfromVer[0] + "." + arrPlatfromVer[1];
            }
            com.samsung.android.gearoplugin.util.Log.i(TAG, "Online Manual Access Success");
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(URLstr));
            // With no app able to handle a VIEW link, a short toast replaces the crash that
            // startActivity would raise.
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.no_browser_apps), Toast.LENGTH_SHORT).show();
            }
        } else {
            showNoNetworkDialog();
        }
    }

    /**
     * Opens the eSIM guide in a browser, jumping to the section named by mEsimManualIndex after
     * the '#'.
     */
    private void startEsimManual() {
        com.samsung.android.gearoplugin.util.Log.i(TAG, "startEsimManual");
        if (HostManagerUtils.getConnectivityStatus(mContext)) {
            // For example index 3 produces a link ending in "esim_guide#3".
            String URLstr = "http://www.samsung.com/m-manual/mod/esim_guide#" + mEsimManualIndex;
            com.samsung.android.gearoplugin.util.Log.i(TAG, "startEsimManual() - URLstr : " + URLstr);
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(URLstr));
            mContext.startActivity(intent);
        } else {
            showNoNetworkDialog();
        }
    }

    /**
     * Reports whether cached operator lookup data exists and is current; an empty value or the
     * marker for a SIM change counts as invalid.
     */
    private boolean isCacheLookupData() {
        boolean isValidRawData = true;
        HostManagerInterface hmUtil = HostManagerInterface.getInstance();
        String rawData = hmUtil.getPreferenceStringFromCe("esim_operator_info",
                "operator_info_raw_data");
        if (TextUtils.isEmpty(rawData) || "operator_info_need_update_from_sim_changed".equals(rawData)) {
            isValidRawData = false;
        }

        EsimLog.dw(TAG, "isCacheLookupData() - isValidRawData : " + isValidRawData);

        return isValidRawData;
    }

    /**
     * Maps the watch's eSIM activation options to a guide index from 0 to 9, with 0 meaning no
     * guide. Without valid cached data the answer is always 0.
     */
    private int checkSupportEsimActivation() {
        if (false == isCacheLookupData()) {
            return 0; //ESIM_MANUAL_INDEX_NONE
        }

        String currentDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        boolean isChinaOperator = eSIMUtil.isChinaOperatorCarrier(getContext(), currentDeviceId);
        boolean isVerizonOperator = OperatorFeature.getInstance().isVerizonOperatorCarrier(eSIMUtil.getPhoneOperatorName());
        com.samsung.android.gearoplugin.util.Log.i(TAG, "checkSupportEsimActivation() - isChinaOperator : " + isChinaOperator + ", isVerizonOperator : " + isVerizonOperator);

        // The China carrier check wins over the other carrier check, and both win over the feature
        // flags below.
        if (isChinaOperator) {
            return 9; // TYPE_ESIM_MANUAL_INDEX_CH
        } else if (isVerizonOperator) {
            return 8; // TYPE_ESIM_MANUAL_INDEX_VZW
        } else {
            boolean isSupportedODA = isSupportedODA();
            boolean isSupportedOffline = isSupportedOffline();
            boolean isSupportedQR = eSIMUtil.isSupportedQR();

            com.samsung.android.gearoplugin.util.Log.i(TAG, "checkSupportEsimActivation() - isSupportedODA : " + isSupportedODA + ", isSupportedOffline : " + isSupportedOffline
                    + ", isSupportedQR : " + isSupportedQR);

            // The remaining indexes form a table over three flags. For example ODA and QR
            // supported but offline not gives 3; only offline gives 5; none gives 0.
            if (isSupportedODA) {
                if (isSupportedQR) {
                    if (isSupportedOffline) {
                        return 4; // TYPE_ESIM_MANUAL_INDEX_ESQRO
                    } else {
                        return 3; // TYPE_ESIM_MANUAL_INDEX_ESQR
                    }
                } else {
                    if (isSupportedOffline) {
                        return 2; // TYPE_ESIM_MANUAL_INDEX_ESO
                    } else {
                        return 1; // TYPE_ESIM_MANUAL_INDEX_ES
                    }
                }
            } else {
                if (isSupportedQR) {
                    if (isSupportedOffline) {
                        return 7; // TYPE_ESIM_MANUAL_INDEX_QRO
                    } else {
                        return 6; // TYPE_ESIM_MANUAL_INDEX_QR
                    }
                } else {
                    if (isSupportedOffline) {
                        return 5; // TYPE_ESIM_MANUAL_INDEX_O
                    } else {
                        return 0; // ESIM_MANUAL_INDEX_NONE
                    }
                }
            }
        }
    }

    /**
     * True only when the cached offline flag reads "true", ignoring case; a missing value counts
     * as unsupported.
     */
    private boolean isSupportedOffline() {
        boolean isSupported = false;
        HostManagerInterface hmUtil = HostManagerInterface.getInstance();
        String supported = hmUtil.getPreferenceStringFromCe("esim_operator_info",
                "offline_support");
        if ("true".equalsIgnoreCase(supported)) {
            isSupported = true;
        }
        return isSupported;
    }

    /**
     * Same rule as isSupportedOffline, applied to the cached online flag.
     */
    private boolean isSupportedOnline() {
        boolean isSupported = false;
        HostManagerInterface hmUtil = HostManagerInterface.getInstance();
        String supported = hmUtil.getPreferenceStringFromCe("esim_operator_info",
                "online_support");
        if ("true".equalsIgnoreCase(supported)) {
            isSupported = true;
        }
        return isSupported;
    }

    /**
     * ODA counts as supported only when the ES check passes and the online flag is also set.
     */
    private boolean isSupportedODA() {
        boolean isSupportedES = eSIMUtil.isSupportedES();
        boolean isSupportedOnline = isSupportedOnline();
        return (isSupportedES && isSupportedOnline);
    }

    /**
     * Shows a one-button alert about missing network, with a message variant chosen by whether the
     * build is a China model.
     */
    private void showNoNetworkDialog() {
        /* Sets Alert dialog to notify user for no Network connection */

        final CommonDialog no_network_connect = new CommonDialog(mContext, 1, 7, 1);
        no_network_connect.createDialog();
        no_network_connect.setTitle(mContext.getString(R.string.ss_no_network_connection));
        no_network_connect.setMessage(Utilities.isChinaModel() ? mContext.getString(R.string.ss_mobile_data_is_disabled) : mContext.getString(R.string.ss_mobile_data_is_disabled2));
        no_network_connect.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OK button both dismisses and cancels, so the dialog closes whichever way it
                // is observed.
                no_network_connect.dismiss();
                no_network_connect.cancel();
            }
        });
        no_network_connect.show();
    }

    /**
     * Calls release on each tutorial page's shared instance so that none of them keeps state after
     * this screen is left.
     */
    private void release() {
        TutorialHomeStructureFragment.getInstance().release();
        TutorialHWSpecFragment.getInstance().release();
        TutorialNotificationFragment.getInstance().release();
    }
}

/*
 * Shows the about screen for the companion app: it lays out version rows and an update status
 * area, and picks which of them to show from an install-source check in onCreateView. onCreateView
 * must run first, since it stores the context and the views that the later callbacks use. Each
 * onStart restores the update flag kept in shared preferences. It then either subscribes a
 * PluginInformationSubscriber or, when the manager package's metadata allows runtime checks, asks
 * it for a check at most once per five minutes. The subscriber reports back through the
 * IAppUpdateListener callbacks, which save the result and route every change of the spinner, retry
 * button, update button and status text through updateButtonState.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.google.android.material.appbar.AppBarLayout;
import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.OnSingleClickListener;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.pm.webstore.MobileWebStoreConfig;
import com.samsung.android.gearoplugin.pm.webstore.MobileWebStoreUtils;
import com.samsung.android.gearoplugin.activity.setting.CollectDump;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithButtonItem;
import com.samsung.android.gearoplugin.activity.setting.textinput.IAppUpdateListener;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonCircleProgress;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.util.tUHMUtilities;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;
import com.samsung.android.uhm.framework.ui.base.GeneralActivity;

import java.util.Calendar;

/**
 * Acts as its own update listener, so the subscriber created in onStart can report results
 * straight into the button state.
 */
public class HMAboutSamsungGear extends BaseFragment implements IAppUpdateListener {
    private static final String TAG = "HMAboutSamsungGear";

    private TextView mPluginVersion;
    private TextView mGearVersion;
    /**
     * Set to the host activity in onCreateView; every preference, package and content resolver
     * call below goes through it, so none of them may run before the view is created.
     */
    private Context mContext = null;

    private SettingDoubleTextItem mAutoUpdateGWLayout;
    private Button mUpdateButton;
    private Button mTryAgainButton;
    private CommonCircleProgress mCheckUpdateProgress;
    private RelativeLayout mLatestVersionLayout;
    private TextView mLatestVersionText;


    private LinearLayout mOpenSourceButton;
    private LinearLayout mPermissionsButton;

    private SettingDoubleTextWithButtonItem mUHM;
    private SettingDoubleTextWithButtonItem mPlugin;
    private SettingDoubleTextWithButtonItem mSAP;

    /**
     * Holds the last availability given to updateButtonState outside progress mode; onStop replays
     * it together with mIsCheckingFail so that leaving mid-check restores a result state instead
     * of the spinner.
     */
    private boolean mIsUpdateAvailable = false;
    private boolean mIsCheckingFail = false;
    /**
     * Filled in on each onStart from the manager package's metadata; it chooses between
     * subscribing and runtime requests and also gates the try-again button.
     */
    private boolean mIsSupportRuntimeUpdate = false;

    private PluginInformationSubscriber pluginInformationSubscriber;

    /**
     * Counts taps on the first row's text; five taps with no time limit open the hidden store
     * menu, and onStop resets the count.
     */
    private int mclickCount;
    /**
     * Shared state of the quick-tap listener below: the length of the current run of taps and the
     * time of the last tap in milliseconds.
     */
    int clickCount = 0;
    long prevclicktime = 0;

    private static final String AUTHORITY = "com.samsung.android.uhm.framework.appregistry.BaseContentProvider.provider";
    private static final String AUTO_UPDATE_OPTION_KEY = "auto_update_option";
    /**
     * Values stored under auto_update_option; 1001 is also the fallback when the row is missing or
     * unreadable.
     */
    private static final int AUTO_UPDATE_OPTION_NEVER = 1001;
    private static final int AUTO_UPDATE_OPTION_WIFI_ONLY = 1002;
    private static final int AUTO_UPDATE_OPTION_WIFI_OR_DATA = 1003;

    /**
     * Settings are read from this provider's Settings table, where keyField holds a key and
     * keyValue holds its value as text.
     */
    private static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/Settings");
    private static final String[] COLUMNS = new String[] {
            "keyField",
            "keyValue"
    };

    /**
     * Indexes into COLUMNS, not cursor positions; the cursor position of the value column is
     * looked up by name.
     */
    private static final int KEY_FIELD = 0;
    private static final int KEY_VALUE = 1;

    /**
     * 300000 ms; onStart skips a runtime check when the last request is more recent than this.
     */
    private static final int FIVE_MINUTES_IN_MILLIS = 5 * 60 * 1000;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        mContext = getActivity();

        View view = inflater.inflate(
                R.layout.activity_about_samsung_gear, container, false
        );

        // Starts the hidden-menu tap count afresh for each new view.
        mclickCount = 0;

        TextView suTextView = view.findViewById(R.id.samsunggear);
        TextView ngTextView = view.findViewById(R.id.plugin);

        View uhTextView = view.findViewById(R.id.view_space_1);
        View uh1TextView = view.findViewById(R.id.view_space_2);
        // Spacer heights follow the screen height; on a 2000 px tall display the first two spacers
        // get 140 px and the next two get 100 px.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        ViewGroup.LayoutParams params = uhTextView.getLayoutParams();
        params.height = height * 7 / 100;
        uhTextView.setLayoutParams(params);
        uh1TextView.setLayoutParams(params);

        View uh2TextView = view.findViewById(R.id.view_space_3);
        View uh3TextView = view.findViewById(R.id.view_space_4);
        params.height = height * 5 / 100;
        uh2TextView.setLayoutParams(params);
        uh3TextView.setLayoutParams(params);
        mGearVersion = view.findViewById(R.id.samsunggearversion);
        mPluginVersion = view.findViewById(R.id.gearpluginversion);
        mLatestVersionText = view.findViewById(R.id.latest_version_check_text);
        mLatestVersionLayout = view.findViewById(R.id.latest_version_layout);
        mCheckUpdateProgress = view.findViewById(R.id.progressUpdateInformationLoading);
        mTryAgainButton = view.findViewById(R.id.btn_try_again);
        mUpdateButton = view.findViewById(R.id.update_button);
        mOpenSourceButton = view.findViewById(R.id.btn_open_source_licences);
        mPermissionsButton = view.findViewById(R.id.btn_permissions);
        mUHM = view.findViewById(R.id.uhm_view);
        mPlugin = view.findViewById(R.id.plugin_view);
        mSAP = view.findViewById(R.id.sap_view);

        View uhmDivider = view.findViewById(R.id.uhm_divider);
        View pluginDivider = view.findViewById(R.id.plugin_divider);

        mUHM.setButtonText(getResources().getString(R.string.update_button_non_samsung));
        mPlugin.setButtonText(getResources().getString(R.string.update_button_non_samsung));
        mSAP.setButtonText(getResources().getString(R.string.update_button_non_samsung));

        // The local flag holds the negation of CommonUtils.isInstallFromPlaystore. When that call
        // returns false, the three store rows, their dividers and their buttons are hidden while
        // the version texts and the update button stay; otherwise the reverse.
        boolean isInstallFromPlayStore = !CommonUtils.isInstallFromPlaystore(mContext);
        Log.i(TAG, "onCreateView(), isInstallFromSamsungServers [" + isInstallFromPlayStore + "]");
        if (isInstallFromPlayStore) {
            mUHM.setVisibility(View.GONE);
            mPlugin.setVisibility(View.GONE);
            mSAP.setVisibility(View.GONE);
            uhmDivider.setVisibility(View.GONE);
            pluginDivider.setVisibility(View.GONE);
            mUHM.setButtonVisibility(View.GONE);
            mPlugin.setButtonVisibility(View.GONE);
            mSAP.setButtonVisibility(View.GONE);
        } else {
            suTextView.setVisibility(View.GONE);
            ngTextView.setVisibility(View.GONE);
            mGearVersion.setVisibility(View.GONE);
            mPluginVersion.setVisibility(View.GONE);
            mUpdateButton.setVisibility(View.GONE);
        }

        // Tapping a store row opens the store details page of that row's package through
        // checkStoreUpdate; any exception is logged, and the screen is left as it is.
        mUHM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Log.i(TAG, "mUHM onClick");
                    checkStoreUpdate(HostManagerApplication.getTuhmPackageName());
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });

        mUHM.settextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "mUHM text click.");
                mclickCount++;
                Log.i(TAG, "mUHM mclickCount : " + mclickCount);
                // Fires on the fifth tap and on every fifth after it, since the count is cleared
                // each time; the web store opens only when the device check in SharedCommonUtils
                // returns false.
                if (5 <= mclickCount) {
                    Log.i(TAG, "open hidden menu for Galaxy apps in nonsamsung.");
                    if(!SharedCommonUtils.isSamsungDevice()) {
                        MobileWebStoreConfig webStoreConfig = new MobileWebStoreConfig(mContext);
                        webStoreConfig.setFromWhere("debug");
                        MobileWebStoreUtils.openWebStoreForNonSamsung(mContext, webStoreConfig);
                    }
                    mclickCount = 0;
                }
            }
        });

        mPlugin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Log.i(TAG, "mPlugin onClick");
                    checkStoreUpdate(mContext.getPackageName());
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });

        mSAP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Log.i(TAG, "mSAP onClick");
                    checkStoreUpdate("com.samsung.accessory");
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });

        mUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends an analytics event, then clears the stored request time so the next
                // onStart runs a runtime check at once, and then launches the update module.
                SALogUtil.insertSALog("237", 2204L, "Checkupdate");
                try {
                    Log.i(TAG, "mUpdateButton onClick");
                    new LoggerUtil.Builder( mContext, "PM09") .setExtra("GM update").buildAndSend();
                    saveRequestCheckUpdateTime(0);
                    startUHM();
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });

        // Does nothing unless runtime checks are supported; that flag is set in onStart, which
        // also creates the subscriber that requestRuntimeUpdate calls.
        mTryAgainButton.setOnClickListener(clickedView -> {
            Log.i(TAG, "mTryAgainButton onClick");
            if (mIsSupportRuntimeUpdate) {
                requestRuntimeUpdate();
            }
        });

        mOpenSourceButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Log.i(TAG, "mOpenSourceButton onClick");
                alertDialogOpenSourceLicense();
            }
        });

        mPermissionsButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Log.i(TAG, "mPermissionsButton onClick");
                Navigator.startSecondLvlFragment(getActivity(), HMPermissonFragment.class);
            }
        });

        // Five quick taps in a row open the dump collection screen.
        View.OnClickListener onClickPrintLogsButton = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTimeInMillis = Calendar.getInstance().getTimeInMillis();

                // A tap within 500 ms of the previous one extends the run, and any slower tap
                // starts a new run at 1. Taps at 0, 300, 600, 900 and 1200 ms give counts 1 to 5
                // and open the screen on the last one, after which the count returns to 0.
                if (currentTimeInMillis - prevclicktime <= 500) {
                    clickCount++;
                    if (clickCount == 5) {
                        clickCount = 0;
                        Navigator.startSecondLvlFragment(getActivity(), CollectDump.class);
                    }
                } else {
                    clickCount = 1;
                }

                prevclicktime = currentTimeInMillis;
            }
        };

        // One listener object is attached to three views, so taps on any of them count toward the
        // same run; sound effects are turned off on two of them so rapid taps stay silent.
        mPlugin.settextOnClickListener(onClickPrintLogsButton);
        mPluginVersion.setOnClickListener(onClickPrintLogsButton);
        ngTextView.setOnClickListener(onClickPrintLogsButton);
        mPluginVersion.setSoundEffectsEnabled(false);
        ngTextView.setSoundEffectsEnabled(false);

        // initActionBar casts the host to GeneralActivity, so this fragment only works inside one.
        initActionBar();

        return view;
    }

    /**
     * Reads a boolean flag from the metadata of the watchmanager package; a missing package,
     * missing metadata or a missing key each give false.
     */
    private boolean isSupportRuntimeUpdate() {
        try {
            Bundle metaBundle = mContext.getPackageManager().getApplicationInfo(
                    "com.samsung.android.app.watchmanager",
                    PackageManager.GET_META_DATA
            ).metaData;

            return metaBundle != null
                    && metaBundle.getBoolean("com.samsung.android.app.watchmanager.RUNTIME_UPDATE_CHECK");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Log.i(TAG, "isSupportRuntimeUpdate(): Cannot get info, false");
        return false;
    }

    /**
     * Stored in the preference_help_offline file; onStart compares it with the current time, and
     * writing 0 makes the next onStart request a check no matter when the last one ran.
     */
    public void saveRequestCheckUpdateTime(long timeMillis) {
        HostManagerUtils.putPrefLong(mContext,
                "preference_help_offline", "time_request_check_update_key", timeMillis);
    }

    public long getRequestCheckUpdateTime() {
        return HostManagerUtils.getPrefLong(mContext,
                "preference_help_offline", "time_request_check_update_key");
    }

    /**
     * Persists the last reported availability so that onStart can show the update button before
     * any new result arrives.
     */
    public void saveUpdateAvailable(boolean isAvailable) {
        HostManagerUtils.putPrefBoolean(mContext,
                "preference_help_offline", "update_available_key", isAvailable
        );
    }

    public boolean isUpdateAvailable() {
        return HostManagerUtils.getPrefBoolean(mContext,
                "preference_help_offline", "update_available_key");
    }

    /**
     * True only when an active network reports itself connected; a missing service or any
     * exception gives false.
     */
    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart()");

        super.onStart();

        // Restores the saved result first; a fresh result from the subscriber replaces it later
        // through the listener callbacks.
        if (isUpdateAvailable()) {
            updateButtonState(false, true, false);
        }

        mIsSupportRuntimeUpdate = isSupportRuntimeUpdate();
        Log.d(TAG, "isSupportRuntimeUpdate: " + mIsSupportRuntimeUpdate);

        // A new subscriber is built on every start and told to report back here; onStop and both
        // callbacks remove its runtime update.
        pluginInformationSubscriber = new PluginInformationSubscriber(mContext);
        pluginInformationSubscriber.setAppUpdateListener(this);

        if (!mIsSupportRuntimeUpdate) {
            pluginInformationSubscriber.subscribe();
        } else {
            long prevTime = getRequestCheckUpdateTime();
            Log.d(TAG, "Start check runtime update - prevTime: " + prevTime);

            // For example, a request stamped 200000 ms before now is skipped, and one stamped
            // 400000 ms before now is sent; a stored 0 always passes.
            if (System.currentTimeMillis() - prevTime > FIVE_MINUTES_IN_MILLIS) {
                requestRuntimeUpdate();
            }
        }

        updateUHMVersion();
        updatePluginVersion();
        updateSAPVersion();

        // Both version texts are formatted from the app_version_text string with the installed
        // version names of the manager package and of this app.
        mGearVersion.setText(String.format(mContext.getResources().getString(R.string.app_version_text),
                Utilities.getpackageVersionName(mContext, HostManagerApplication.getTuhmPackageName())));

        mPluginVersion.setText(String.format(mContext.getResources().getString(R.string.app_version_text),
                Utilities.getpackageVersionName(mContext, mContext.getPackageName())));

        setUpButtonListener("237");
    }

    private void requestRuntimeUpdate() {
        // Clears the failure flag and shows the spinner before asking the subscriber, then stamps
        // the time so that onStart skips checks for the next five minutes.
        mIsCheckingFail = false;
        updateButtonState(true, false, false);
        pluginInformationSubscriber.runtimeUpdateRequest();
        saveRequestCheckUpdateTime(System.currentTimeMillis());
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");

        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause()");

        super.onPause();
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop()");
        // Resets the hidden-menu count and replays the last known result, so the spinner is not
        // left showing once the subscriber's runtime update is removed below.
        mclickCount = 0;
        updateButtonState(false, mIsUpdateAvailable, mIsCheckingFail);
        mCheckUpdateProgress.setVisibility(View.GONE);
        if (pluginInformationSubscriber != null) {
            pluginInformationSubscriber.removeRuntimeUpdate();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "HMAboutDeviceActivity onDestroy");
        super.onDestroy();
    }


    private void alertDialogOpenSourceLicense() {
        // Returns early when detached, since the dialog body needs the activity's inflater.
        if (getActivity() == null) {
            return;
        }

        LayoutInflater inflater = getActivity().getLayoutInflater();
        String msg = getString(R.string.setting_opensoucelicencesdec);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.popup_stay_connected_body, null);
        final TextView msg_text = layout.findViewById(R.id.popup_message_textview);
        final CommonDialog alertDialog;

        alertDialog = new CommonDialog(mContext, 1, 9, 1);
        alertDialog.createDialog();
        alertDialog.clearFlagForLongScrollDialog();
        alertDialog.setTitle(this.getResources().getString(R.string.setting_opensource));
        msg_text.setText(msg);
        // The inflated message body replaces whatever the dialog's scroll area held; if that area
        // is absent, the message is not shown.
        LinearLayout scrollViewLayout = (LinearLayout) alertDialog.getLayout(R.id.popup_scroll_message_layout);
        if (scrollViewLayout != null) {
            scrollViewLayout.removeAllViews();
            scrollViewLayout.addView(layout);
        }
        // Link movement and web URL auto-linking make addresses in the license text tappable.
        msg_text.setMovementMethod(LinkMovementMethod.getInstance());
        msg_text.setAutoLinkMask(Linkify.WEB_URLS);
        msg_text.setClickable(true);
        alertDialog.changeButtonTypeForLegalDialog();
        alertDialog.setLegalDialogOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Progress mode shows only the spinner and leaves mIsUpdateAvailable untouched. Otherwise a
     * failed check wins over availability and shows the failure text with the try-again button,
     * and only a successful check that reports an update reveals the update button.
     */
    private void updateButtonState(boolean isProgressOn, boolean isUpdateAvailable, boolean isCheckUpdateFailed) {
        Log.i(TAG, "updateButtonState");

        if (isProgressOn) {
            mCheckUpdateProgress.setVisibility(View.VISIBLE);
            mUpdateButton.setVisibility(View.GONE);
            mTryAgainButton.setVisibility(View.GONE);
            mLatestVersionText.setVisibility(View.GONE);
        } else {
            mIsUpdateAvailable = isUpdateAvailable;
            mCheckUpdateProgress.setVisibility(View.GONE);
            mLatestVersionText.setVisibility(View.VISIBLE);

            if (isCheckUpdateFailed) {
                mLatestVersionText.setText(R.string.could_not_check_for_updates);
                mTryAgainButton.setVisibility(View.VISIBLE);
                mUpdateButton.setVisibility(View.GONE);
            } else {
                mTryAgainButton.setVisibility(View.GONE);

                if (isUpdateAvailable) {
                    mLatestVersionText.setText(R.string.a_new_version_is_available);
                    mUpdateButton.setVisibility(View.VISIBLE);
                } else {
                    mLatestVersionText.setText(R.string.latest_version_is_installed);
                    mUpdateButton.setVisibility(View.GONE);
                }
            }
        }

        // Applied after every branch, so when the SharedCommonUtils device check is false the
        // status text stays hidden even in the result states.
        if (!SharedCommonUtils.isSamsungDevice()) {
            mLatestVersionText.setVisibility(View.GONE);
        }
    }

    /**
     * Launches the update module with the current connection status, then after 500 ms finishes
     * every activity tracked by ActivityStackManager.
     */
    private void startUHM() {
        Log.i(TAG, "startUHM");
        ConnectionManager cmObject = ConnectionManager.getInstance();
        tUHMUtilities.startUpdateModuleActivity(this.getActivity(), cmObject.getConnectionStatus());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityStackManager.getInstance().finishAllActivity();
            }
        }, 500);
    }

    /**
     * Builds a market details URI for the package and starts it in a fresh task, clearing any
     * existing one; if no activity handles it, the failure is only logged.
     */
    private void checkStoreUpdate(String packagename) {
        Log.i(TAG, "checkStoreUpdate, packagename [" + packagename + "]");

        Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
        marketLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        marketLaunch.setData(Uri.parse("market://details?id=" + packagename));
        try {
            startActivity(marketLaunch);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "checkStoreUpdate()", e);
        }
    }

    /**
     * Each store row's subtext shows the installed version name that Utilities returns for that
     * row's package.
     */
    private void updateUHMVersion() {
        Log.i(TAG, "updateUHMVersion");
        mUHM.setSubText(Utilities.getpackageVersionName(mContext, HostManagerApplication.getTuhmPackageName()));
    }

    private void updatePluginVersion() {
        Log.i(TAG, "updatePluginVersion");
        mPlugin.setSubText(Utilities.getpackageVersionName(mContext, mContext.getPackageName()));
    }

    private void updateSAPVersion() {
        Log.i(TAG, "updateSAPVersion");
        mSAP.setSubText(Utilities.getpackageVersionName(mContext, "com.samsung.accessory"));
    }

    /**
     * Replaces the action bar with a custom view whose title fades in as the app bar collapses,
     * adds an app info button, and turns off scrolling in the host activity.
     */
    private void initActionBar() {
        ActionBar appActionBar = getSupportActionBar();
        appActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        appActionBar.setDisplayShowCustomEnabled(true);
        appActionBar.setDisplayHomeAsUpEnabled(true);
        appActionBar.setCustomView(R.layout.action_bar_about_galaxy_wearable);
        View customNav = appActionBar.getCustomView();
        TextView title = customNav.findViewById(R.id.title_toolbar);

        ((GeneralActivity) getActivity()).getAppBar().addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                WFLog.d(TAG, "verticalOffset: " + verticalOffset);
                WFLog.d(TAG, "total scroll: " + appBarLayout.getTotalScrollRange());
                // Alpha is the collapsed fraction: an offset of -60 with a scroll range of 120
                // gives 0.5, and a fully collapsed bar gives 1.
                title.setAlpha((float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange());
            }
        });

        title.setFocusable(true);
        title.setSelected(true);

        ImageView mAppinfo = customNav.findViewById(R.id.btn_appInfo);
        mAppinfo.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    Log.i(TAG, "mAppinfo onClick");
                    SALogUtil.insertSALog("237", 2203L, "App info");
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Opens the system app details page for the manager package, not for this app.
                    Uri uri = Uri.fromParts("package",HostManagerApplication.getTuhmPackageName(), null);
                    intent.setData(uri);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });
        ((GeneralActivity) mContext).disableScroll();
    }

    /**
     * True only when the manager package's metadata carries the background auto-update flag set to
     * true; any exception is logged and gives false.
     */
    private boolean isWearableManagerSupportAppBackgroundUpdate() {
        try {
            PackageManager manager = mContext.getPackageManager();
            ApplicationInfo info = manager.getApplicationInfo(
                    HostManagerApplication.getTuhmPackageName(), PackageManager.GET_META_DATA);

            if (info.metaData != null) {
                if (info.metaData.getBoolean("com.samsung.android.app.watchmanager.BACKGROUND_AUTO_UPDATE")) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        return false;
    }

    /**
     * Maps the stored option to its label: WIFI_ONLY and WIFI_OR_DATA have their own strings, and
     * 1001 or any other number falls back to the never label.
     */
    private String getGWAutoUpdateOptionText() {
        String sendText = getResources().getString(R.string.auto_update_gw_option_never);

        int option = getGWAutoUpdateOption();

        switch (option) {
            case AUTO_UPDATE_OPTION_WIFI_ONLY:
                sendText = getResources().getString(R.string.auto_update_gw_option_wifi);
                break;
            case AUTO_UPDATE_OPTION_WIFI_OR_DATA:
                sendText =
                        getResources().getString(R.string.auto_update_gw_option_wifi_or_mobile_data);
                break;
        }

        return sendText;
    }

    /**
     * Queries the provider for rows whose keyField equals auto_update_option and parses keyValue
     * from the first row; no row, an empty value, a non-number or a query exception each leave the
     * result at 1001.
     */
    private int getGWAutoUpdateOption() {
        int ret = AUTO_UPDATE_OPTION_NEVER;
        Cursor cursor = null;

        try {
            ContentResolver resolver = mContext.getContentResolver();
            String whereStr = COLUMNS[KEY_FIELD] + "=?";
            String [] whereValues = new String [] { AUTO_UPDATE_OPTION_KEY };
            // A null projection asks for all columns, which is why the value column is located by
            // name below.
            cursor = resolver.query(CONTENT_URI, null, whereStr, whereValues, null);

            if ((cursor != null) && (cursor.getCount() > 0)) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(COLUMNS[KEY_VALUE]);
                String value = cursor.getString(columnIndex);

                if ((value == null) || (value.isEmpty())) {
                    Log.i(TAG, "getGWAutoUpdateOption: Field Entry not present in the DB for: "
                            + COLUMNS[KEY_VALUE]);
                } else {
                    try {
                        ret = Integer.parseInt(value);
                    } catch (Exception err) {
                        Log.e(TAG, "getGWAutoUpdateOption: Failed to parse option as integer: "
                                + err.getMessage());
                    }
                }
            } else {
                Log.i(TAG, "getGWAutoUpdateOption: Invalid cursor");
            }
        } catch (Exception err) {
            Log.i(TAG, "getGWAutoUpdateOption: Exception occurs, can't execute requested query : "
                    + "Error : " + err.getMessage());
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.i(TAG, "getGWAutoUpdateOption: " + ret);

        return ret;
    }

    @Override
    public void onUpdateInformationAvailable(boolean isPluginUpdateAvailable, boolean isWearableManagerUpdateAvailable) {
        Log.i(TAG, "onUpdateInformationAvailable() isPluginUpdateAvailable:" + isPluginUpdateAvailable);
        Log.i(TAG, "onUpdateInformationAvailable() isWearableManagerUpdateAvailable:" + isWearableManagerUpdateAvailable);
        mCheckUpdateProgress.setVisibility(View.GONE);
        mLatestVersionText.setVisibility(View.VISIBLE);

        if(pluginInformationSubscriber != null) {
            pluginInformationSubscriber.removeRuntimeUpdate();
        }
        boolean updateAvailable = false;
        if (isPluginUpdateAvailable || isWearableManagerUpdateAvailable) {
            updateAvailable = true;
        }
        saveUpdateAvailable(updateAvailable);
        updateButtonState(false, updateAvailable, false);
    }

    @Override
    public void onUpdateCheckFail() {
        Log.d(TAG, "onUpdateCheckFail");
        mIsCheckingFail = true;
        updateButtonState(false, false, true);
        saveRequestCheckUpdateTime(0);

        if (pluginInformationSubscriber != null) {
            pluginInformationSubscriber.removeRuntimeUpdate();
        }
    }


}

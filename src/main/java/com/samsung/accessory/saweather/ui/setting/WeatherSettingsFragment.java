/*
 * Runs a weather settings screen whose rows open the city list, pick the temperature unit, pick
 * the auto-refresh interval and open the use-current-location screen. setValues reads a
 * SettingInfo through mCP and pushes its values into the rows. The unit and refresh spinners are
 * hidden and opened from the row click listeners; their selection listeners edit that SettingInfo
 * and write it back with setSettingInfo. A broadcast receiver, registered in onResume and
 * unregistered in onPause, re-runs setValues. getLocDataHandler turns location results into
 * dialogs, toasts, saved data or a finished activity. setWeatherDataService must supply the
 * retrievers before settings can load.
 */
package com.samsung.accessory.saweather.ui.setting;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.samsung.accessory.saweather.R;
import com.samsung.accessory.saweather.common.BroadcastIntentUtil;
import com.samsung.accessory.saweather.common.Utils;
import com.samsung.accessory.saweather.ui.citylist.CityListActivity;
import com.samsung.accessory.saweather.ui.setting.items.WeatherDropDownAdapter;
import com.samsung.accessory.saweather.ui.setting.items.WeatherSettingDoubleTextItem;
import com.samsung.accessory.saweather.ui.setting.items.WeatherSettingSingleTextItem;
import com.samsung.android.app.watchmanager.plugin.libfactory.preference.PreferenceFactory;
import com.samsung.android.weather.common.WeatherDataServiceConstant;
import com.samsung.android.weather.common.base.info.SettingInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetriever;
import com.samsung.android.weather.resource.activity.IActivityVisibleState;
import com.samsung.android.weather.resource.broadcast.IntentUtil;
import com.samsung.android.weather.resource.util.ToastUtil;
import com.samsung.android.weather.resource.view.dialog.CommonDialog;
import com.samsung.android.weather.resource.view.dialog.WeatherDialogInterface;
import com.samsung.android.weather.service.provider.InternalNetworkRetriever;
import com.samsung.android.weather.serviceinterface.RetrieverData;

import java.util.Date;

/**
 * Implements IActivityVisibleState through mIsVisible, which is true from onCreate and onResume
 * until onPause; getLocDataHandler checks it before showing a toast or a popup.
 */
public class WeatherSettingsFragment extends Fragment implements IActivityVisibleState {
    private static final String LOG_TAG = "SETTING";
    /**
     * Matched against a preference key in onPreferenceClick to open the city list.
     */
    public static final String KEY_SHOW_CITY_LIST = "showcitylistscreen";
    private static final String KEY_AUTOREFRESH = "autorefresh";
    private static final String KEY_UNIT = "unit";
    private static final String KEY_SET_CURRENT_CITY = "setcurrentcity";

    /**
     * The row views are assigned in onCreateView and set to null in cleanResource. setValues
     * checks each one for null, so it can run from onCreate before any view exists.
     */
    private WeatherSettingSingleTextItem mLocation;
    private WeatherSettingDoubleTextItem mItemUnit, mItemAutoRefresh, mItemCurrentLocation;
    private Spinner mSpinner_unit, mSpinner_autorefresh;
    private WeatherDropDownAdapter mAdapter_unit, mAdapter_autorefresh;

    /**
     * These are supplied only through setWeatherDataService. setValues fetches settings only when
     * one of them is set, while the other helpers dereference mCP directly.
     */
    private InternalNetworkRetriever mFP;
    private DBRetriever mCP;
    /**
     * This holds the current-city flag captured by each setValues; onPause compares it with
     * ch_location.
     */
    private int location;
    /**
     * A value of 99 means no location change is pending, and onPause then reports nothing to the
     * host activity.
     */
    private int ch_location = 99;
    /**
     * This holds the button value of the last auto-refresh confirmation dialog, stored by
     * setButtenTypeCheck.
     */
    private int CheckType = 0;
    /**
     * mLoadingDialog is created by showLocatingDialog and reset to null when it is dismissed, so
     * the next call builds a new dialog.
     */
    public Dialog mLoadingDialog = null;
    public Dialog mPopupDialog = null;
    public Dialog mNetworkErrorDialog = null;
    /**
     * Pending callbacks on these handlers are removed in cleanResource, and the handler fields are
     * then set to null.
     */
    private Handler getDataHandler = new Handler();
    private Handler mMoveHandler = new Handler();
    private boolean mIsVisible;
    /**
     * This flag is true from onCreate until the first onResume. onResume uses it to avoid loading
     * twice, because init and onCreateView have already called setValues. The auto-refresh
     * listener ignores selections while the flag is set.
     */
    private boolean isCreating = false;
    /**
     * This is the working copy that the selection listeners edit and save. setValues replaces it
     * whenever a retriever is set, and receiveSuccessResponse also replaces it.
     */
    private SettingInfo mSettingsInfo;
    /**
     * These three fields are filled from the host activity's intent extras in init. settingvalue
     * and globalSetting are forwarded when the current-location screen is opened.
     */
    private String settingvalue = null;
    String settingMode = null;
    boolean globalSetting = false;

    /**
     * Call this before the fragment loads settings; without it setValues logs an error and leaves
     * every row untouched.
     */
    public void setWeatherDataService(InternalNetworkRetriever fp, DBRetriever cp) {
        mFP = fp;
        mCP = cp;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreating = true;
        setActivityVisibleState(true);

        init();
    }


    @Override
    public void onDestroy() {
        // cleanResource drops the views, handlers and dialog references once the fragment is
        // destroyed.
        super.onDestroy();
        cleanResource();
    }

    @Override
    public void onResume() {
        // On the first resume the load is skipped, because onCreate and onCreateView have already
        // loaded; on later resumes the rows are reloaded in case the settings changed while the
        // screen was hidden.
        SLog.d(LOG_TAG, "onResume] " + isCreating);
        super.onResume();
        if (!isCreating)
        setValues();
        isCreating = false;
        setActivityVisibleState(true);
        // This registration must stay paired with the unregisterReceiver in onPause, because
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        getActivity().registerReceiver(mFPResponseReceiver,
                new IntentFilter("com.sec.android.widgetapp.ap.hero.accuweather.widget.action.APPWIDGET_UPDATE"));
    }

    /**
     * Removing the callbacks first stops delayed work and queued location messages from running
     * against a destroyed fragment. After this call the handler fields are null.
     */
    public void cleanResource() {
        SLog.d(LOG_TAG, "cleanResource is called");
        mLocation = null;
        mItemUnit = null;
        mItemAutoRefresh = null;
        mItemCurrentLocation = null;
        if (getDataHandler != null) {
            getDataHandler.removeCallbacksAndMessages(null);
            getDataHandler = null;
        }
        if (getLocDataHandler != null) {
            getLocDataHandler.removeCallbacksAndMessages(null);
            getLocDataHandler = null;
        }
        if (mMoveHandler != null) {
            mMoveHandler.removeCallbacksAndMessages(null);
            mMoveHandler = null;
        }

        mLoadingDialog = null;
        mPopupDialog = null;
        mNetworkErrorDialog = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public boolean isActivityVisible() {
        return mIsVisible;
    }

    public void setActivityVisibleState(boolean state) {
        mIsVisible = state;
    }

    @SuppressWarnings({ "static-access", "deprecation" })
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == getActivity().RESULT_OK) {
            getActivity().setResult(resultCode);
            getActivity().finish();
        }

        if (requestCode == 0) {
            init();

        }

        if (requestCode == 1203) {
            if (DeviceUtil.getLocationCheck(getActivity()) != 3003) {
                if (mSettingsInfo.getCheckCurrentCityLocation() == 0)
                    getCurrentLocation();
            }

        }

    }

    /**
     * When ch_location holds a real value that differs from the loaded location, the host activity
     * gets result 19200 with that value in the "flags" extra. The receiver is unregistered here to
     * match the registration in onResume.
     */
    public void onPause() {
        super.onPause();
        if (ch_location != 99) {
            if (location != ch_location) {
                SLog.i(LOG_TAG, "onPause] location setting changed in menusettings");
                Intent ch_location1 = new Intent();
                ch_location1.putExtra("flags", ch_location);
                getActivity().setResult(19200, ch_location1);
            }
        }
        setActivityVisibleState(false);
        getActivity().unregisterReceiver(mFPResponseReceiver);
    }

    /**
     * This reloads the extras before setValues, so later re-runs from onActivityResult or
     * getLocDataHandler pick up the current intent.
     */
    public void init() {

        settingMode = getActivity().getIntent().getStringExtra("SETTING_MODE");
        settingvalue = getActivity().getIntent().getStringExtra("PACKAGE");
        globalSetting = getActivity().getIntent().getBooleanExtra("from_settings", false);
        setValues();
    }

    /**
     * Builds the four rows and attaches their listeners. It then creates the two invisible
     * drop-down spinners and loads the current values into them.
     */
    public View onCreateView(LayoutInflater inf, ViewGroup group, Bundle bund) {

        View view = inf.inflate(R.layout.fragment_setting_weather, group, false);

        mLocation = (WeatherSettingSingleTextItem) view.findViewById(R.id.setting_location);
        mItemUnit = (WeatherSettingDoubleTextItem) view.findViewById(R.id.setting_unit);
        mItemAutoRefresh = (WeatherSettingDoubleTextItem) view.findViewById(R.id.setting_autorefresh);
        mItemCurrentLocation = (WeatherSettingDoubleTextItem) view.findViewById(R.id.setting_setcurrentcity);

        mLocation.setOnClickListener(mLocationClickListener);
        mItemUnit.setOnClickListener(mUnitClickListener);
        mItemAutoRefresh.setOnClickListener(mAutoRefreshListener);
        mItemCurrentLocation.setOnClickListener(mCurrentLocationListener);

        // Each adapter entry pairs a label with a value. The unit adapter holds value 0 at
        // position 0 and value 1 at position 1. In the refresh adapter each value equals its
        // position, from 0 to 5, and the selection listeners read these values back through
        // mValues.
        mAdapter_unit = new WeatherDropDownAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item);
        mAdapter_autorefresh = new WeatherDropDownAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item);

        mAdapter_unit.clear();
        mAdapter_unit.add(getString(R.string.centigrade), 0);
        mAdapter_unit.add(getString(R.string.farenheit), 1);

        mAdapter_autorefresh.clear();
        mAdapter_autorefresh.add(getString(R.string.refresh_time_none), 0);
        mAdapter_autorefresh.add(getString(R.string.refresh_time_hour), 1);
        mAdapter_autorefresh.add(getString(R.string.refresh_time_3h), 2);
        mAdapter_autorefresh.add(getString(R.string.refresh_time_6h), 3);
        mAdapter_autorefresh.add(getString(R.string.refresh_time_12h), 4);
        mAdapter_autorefresh.add(getString(R.string.refresh_time_24h), 5);


        // Each spinner is created in code, kept invisible, and has its popup background tinted
        // with the app color.
        mSpinner_unit = new Spinner(getActivity());
        mSpinner_unit.setVisibility(View.INVISIBLE);
        mSpinner_unit.getPopupBackground().setColorFilter(getResources().getColor(R.color.wp_col_alarm_delete_selected_item_bg), PorterDuff.Mode.SRC_ATOP);



        mSpinner_autorefresh = new Spinner(getActivity());
        mSpinner_autorefresh.setVisibility(View.INVISIBLE);
        mSpinner_autorefresh.getPopupBackground().setColorFilter(getResources().getColor(R.color.wp_col_alarm_delete_selected_item_bg), PorterDuff.Mode.SRC_ATOP);

        mSpinner_unit.setAdapter(mAdapter_unit);
        mSpinner_autorefresh.setAdapter(mAdapter_autorefresh);
        mAdapter_unit.notifyDataSetChanged();

        // The spinners are hidden and sized to zero; they only provide the drop-down popup
        mItemUnit.addView(mSpinner_unit, 0);
        // Layout params are read only after addView, because adding the spinner to its row gives
        // it params that can then be shrunk to zero. Inserting at index 0 puts the spinner before
        // the row's other children.
        ViewGroup.LayoutParams para = mSpinner_unit.getLayoutParams();
        para.width = 0;
        para.height = 0;
        mSpinner_unit.setLayoutParams(para);

        mItemAutoRefresh.addView(mSpinner_autorefresh, 0);
        ViewGroup.LayoutParams para2 = mSpinner_autorefresh.getLayoutParams();
        para2.width = 0;
        para2.height = 0;
        mSpinner_autorefresh.setLayoutParams(para2);

        mSpinner_unit.setEnabled(true);

        // This second load fills the row subtexts now that the views exist.
        setValues();
        return view;
    }

    /**
     * The call is made only on devices where DeviceUtil.isSamsungDevice is true. NoSuchMethodError
     * is caught so that a PreferenceFactory without setSummaryColorToColorPrimaryDark leaves the
     * color unchanged instead of crashing.
     */
    private void setSummaryColor(Preference pref, boolean label) {
        if (DeviceUtil.isSamsungDevice(getActivity().getApplicationContext())) {
            try {
                PreferenceFactory.get().setSummaryColorToColorPrimaryDark(pref, label);
            } catch (NoSuchMethodError e) {}
        }
    }

    /**
     * Both branches reload through getSettingInfo, so a load happens when either retriever is set.
     * When neither is set and no earlier copy exists, the method logs and returns without changing
     * any row.
     */
    public void setValues() {
        SLog.i(LOG_TAG, "setValues");
        if (mFP != null) {
            mSettingsInfo = getSettingInfo();
        }

        if (mCP != null) {
            mSettingsInfo = getSettingInfo();
        }
        if (mSettingsInfo == null) {
            SLog.e(LOG_TAG, "setValues] settingInfo is null");
            return;
        }

        location = mSettingsInfo.getCheckCurrentCityLocation();
        int unit = mSettingsInfo.getTempScale();
        int autoRefresh = mSettingsInfo.getAutoRefreshTime();

        // The stored scale 1 maps to position 0, which is the centigrade label, and any other
        // scale maps to position 1, the Fahrenheit label. For example, a stored 0 selects position
        // 1, and the row shows Fahrenheit.
        if (mItemUnit != null) {
            int unitValue;
            if (unit == 1) {
                unitValue = 0;
            } else {
                unitValue = 1;
            }

            mSpinner_unit.setSelection(unitValue);
            mAdapter_unit.setSelection(unitValue);
            mItemUnit.setSubText(mAdapter_unit.getItem(unitValue));

        }

        // The stored value is used directly as an adapter position, so it is expected to lie in
        // 0..5, the six entries added in onCreateView.
        if (mItemAutoRefresh != null) {
            // The stored refresh time is the position in the drop-down list
            mSpinner_autorefresh.setSelection(autoRefresh);
            mAdapter_autorefresh.setSelection(autoRefresh);
            mItemAutoRefresh.setSubText(mAdapter_autorefresh.getItem(autoRefresh));

        }

        // The row shows "on" when either the show-use-location-popup flag or the current-city flag
        // equals 1; otherwise it shows "off".
        if (mItemCurrentLocation != null) {

            if (mSettingsInfo.getShowUseLocationPopup() == 1 || mSettingsInfo.getCheckCurrentCityLocation() == 1) {
                mItemCurrentLocation.setSubText(R.string.on_text);
            } else {
                mItemCurrentLocation.setSubText(R.string.off_text);
            }
        }

    }

    /**
     * performClick opens the hidden spinner's popup. The selection listener is attached only when
     * the row is tapped, so before the first tap no unit listener is set for selections made by
     * setValues.
     */
    private View.OnClickListener mUnitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mSpinner_unit.setSoundEffectsEnabled(false); // <--- Disable click
            // sound
            mSpinner_unit.performClick();
            mSpinner_unit.setOnItemSelectedListener(mUnitItemSelectedListener);
        }
    };

    /**
     * The city list opens 250 ms after the tap, as a new task.
     */
    private View.OnClickListener mLocationClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Intent intent = new Intent(getActivity(), CityListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }, 250);
        }
    };

    /**
     * The PACKAGE and from_settings extras, and the new-task flag, are added only when the screen
     * was opened with a package or from the global settings.
     */
    private View.OnClickListener mCurrentLocationListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
  
            Intent i = new Intent(getActivity(), WeatherSettingsUseCurrentLocation.class);
            if (settingvalue != null || globalSetting == true) {
                i.putExtra("PACKAGE", settingvalue);
                i.putExtra("from_settings", globalSetting);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            getActivity().startActivity(i);
        }
    };

    /**
     * Converts the chosen position back to a stored scale and saves it. If the save returns -1,
     * the host activity finishes with that result. Otherwise the spinner and adapter keep the new
     * position and the change marks are cleared. setValues then reloads from storage, so the row
     * shows what was actually stored.
     */
    private AdapterView.OnItemSelectedListener mUnitItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            SLog.d(LOG_TAG, "onItemSelected] start");
            if (mSettingsInfo == null) {
                SLog.d(LOG_TAG, "onItemSelected] SettingInfo is null");
                return;
            }

            Object unitValue = mAdapter_unit.mValues.get(position);
            int from = mSettingsInfo.getTempScale();
            // This is the reverse of setValues: value 0 (centigrade) is stored as scale 1, and
            // value 1 (Fahrenheit) is stored as scale 0.
            int to = Integer.parseInt(unitValue.toString()) == 0 ? 1 : 0;
            mSettingsInfo.setTempScale(to);

            int result = setSettingInfo();
            SLog.d(LOG_TAG, "onItemSelected] from=" + from + " > to=" + to + ", Update Result=" + result);
            if (result == -1) {
                getActivity().setResult(result);
                getActivity().finish();
            } else {
                mSpinner_unit.setSelection(position);
                mAdapter_unit.setSelection(position);
                mSettingsInfo.clearChanges();
            }

            // This reload runs on both outcomes, including after finish has been requested.
            setValues();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            SLog.d(LOG_TAG, "onItemSelected] onNothingSelected");

        }

    };

    private View.OnClickListener mAutoRefreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mSpinner_autorefresh.setSoundEffectsEnabled(false); // <--- Disable
            // click
            // sound
            mSpinner_autorefresh.performClick();
            mSpinner_autorefresh.setOnItemSelectedListener(mAutoRefreshItemSelectedListener);

        }
    };

    private AdapterView.OnItemSelectedListener mAutoRefreshItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, final int position, long id) {

            // Selections made while the fragment is still being created are ignored, as are
            // selections when no settings are loaded.
            if (isCreating == true || mSettingsInfo == null) {
                SLog.d(LOG_TAG, "mAutorefreshCallBack] " + isCreating + " || SettingInfo is null");
                return;
            }

            Object refreshValue = mAdapter_autorefresh.mValues.get(position);
            final int refreshTime = Integer.parseInt(refreshValue.toString());

            // Because && binds tighter than ||, this reads as (not local CP type and not US
            // vendor) or no SIM or a new value of 0 or a current time that is not 0. For example,
            // with a local CP type, an enabled SIM, a stored time of 0 and position 2 chosen,
            // every term is false, so the dialog is shown. Any other case saves directly.
            if (!isLocalAreaCPType() && !DeviceUtil.isUSVender() || !DeviceUtil.isSimEnabled(getActivity())
                    || Integer.parseInt(refreshValue.toString()) == 0
                    || mSettingsInfo.getAutoRefreshTime() != 0) {
                // Turning refresh off also clears the change marks; the branch for a non-zero
                // value saves without clearing them.
                if (refreshTime == 0) {
                    mSettingsInfo.setAutoRefreshTime(refreshTime);
                    // The next refresh time is recomputed through Utils.getNextTime after the new
                    // interval is set, so it is based on the updated settings.
                    long nextTime = Utils.getNextTime(getActivity(), true, false);
                    mSettingsInfo.setAutoRefNextTime(nextTime);
                    int result = setSettingInfo();
                    SLog.d(LOG_TAG, "mAutorefreshCallBack] #2 RefreshTime=" + refreshTime + ", Result=" + result);
                    if (result == -1) {
                        getActivity().setResult(result);
                        getActivity().finish();
                    } else {
                        mSpinner_autorefresh.setSelection(position);
                        mAdapter_autorefresh.setSelection(position);
                        mItemAutoRefresh.setSubText(mAdapter_autorefresh.getItem(position));
                        mSettingsInfo.clearChanges();
                    }
                } else {
                    mSettingsInfo.setAutoRefreshTime(refreshTime);
                    long nextTime = Utils.getNextTime(getActivity(), true, false);
                    mSettingsInfo.setAutoRefNextTime(nextTime);
                    int result = setSettingInfo();
                    SLog.d(LOG_TAG, "mAutorefreshCallBack] #3 RefreshTime=" + refreshTime + ", Result=" + result);
                    if (result == -1) {
                        getActivity().setResult(result);
                        getActivity().finish();
                    } else {
                        mSpinner_autorefresh.setSelection(position);
                        mAdapter_autorefresh.setSelection(position);
                        mItemAutoRefresh.setSubText(mAdapter_autorefresh.getItem(position));
                    }
                }

            } else {
                // Ask before enabling auto refresh, as it may cause additional data costs
                CommonDialog.showDialog(getActivity(), 1012,
                        new WeatherDialogInterface() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SLog.d(LOG_TAG, "mAutorefreshCallBack] " + which);
                                // The button value is recorded before the switch, so
                                // getButtenTypeCheck also reports negative or neutral answers.
                                setButtenTypeCheck(which);
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE: {

                                        // The interval is saved only when the user confirms,
                                        // together with a recomputed next-refresh time.
                                        mSettingsInfo.setAutoRefreshTime(refreshTime);
                                        long nextTime = Utils.getNextTime(getActivity(), true, false);
                                        mSettingsInfo.setAutoRefNextTime(nextTime);

                                        int result = setSettingInfo();
                                        SLog.d(LOG_TAG, "mAutorefreshCallBack] #1 RefreshTime=" + refreshTime + ", Result=" + result);
                                        if (result == -1) {
                                            getActivity().setResult(result);
                                            getActivity().finish();
                                        } else {
                                            mSpinner_autorefresh.setSelection(position);
                                            mAdapter_autorefresh.setSelection(position);
                                            mItemAutoRefresh.setSubText(mAdapter_autorefresh.getItem(position));
                                            mSettingsInfo.clearChanges();
                                        }
                                    }
                                    break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                    case DialogInterface.BUTTON_NEUTRAL: {
                                        // Declining only moves the spinner and the label back to
                                        // "none"; nothing is saved, and the stored interval stays
                                        // unchanged.
                                        mSpinner_autorefresh.setSelection(0);
                                        mAdapter_autorefresh.setSelection(0);
                                        mItemAutoRefresh.setSubText(mAdapter_autorefresh.getItem(0));
                                    }
                                    break;
                                    default:
                                        break;
                                }
                            }

                            @Override
                            public void onCancel(DialogInterface dialog) {

                            }

                            @Override
                            public void onDismiss(DialogInterface dialog) {

                            }
                        });
            }
            // Dialogs do not block, so this runs right after the dialog is shown. The rows are
            // reloaded from storage before the user answers, and the confirm branch then updates
            // them again.
            setValues();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    /**
     * When there is no network connection, only a toast is shown and no lookup starts.
     */
    private void getCurrentLocation() {
        if (!DeviceUtil.checkNetworkConnected(getActivity())) {
            ToastUtil.makeText(getActivity(), R.string.message_network_unavailable);
        } else {
            getLocationInfo();
        }
    }

    @SuppressWarnings("static-access")
    private void getLocationInfo() {
        hideAllDialog();
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (lm.isProviderEnabled(lm.GPS_PROVIDER) || lm.isProviderEnabled(lm.NETWORK_PROVIDER) == true) {
            showLocatingDialog();
        }
        mFP.getCurrentLocation(true);
    }

    public void showLocatingDialog() {
        // The screen is kept on while locating; the dismiss listener clears this flag again.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (mLoadingDialog == null) {
            // The dialog is indeterminate and cancelable with Back, and touching outside it is
            // disabled below. An existing dialog is shown again rather than replaced.
            mLoadingDialog = ProgressDialog.show(getActivity(), null,
                    getString(R.string.dialog_gps_progressing), true, true);

            mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mLoadingDialog = null;
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            });
        }
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
    }

    /**
     * The field is cleared even when dismiss throws, so showLocatingDialog later builds a new
     * dialog.
     */
    private void hideLoadingDialog() {
        if (mLoadingDialog != null) {
            try {
                mLoadingDialog.dismiss();
            } catch (Exception e) {
                SLog.eng("", "AddCityActivity.hideLoadingDialog() " + e.getLocalizedMessage());
                e.printStackTrace();
            }
            mLoadingDialog = null;
        }
    }

    /**
     * The error and popup dialogs are dismissed, but their fields keep the old references.
     */
    private void hideAllDialog() {
        hideLoadingDialog();
        if (mNetworkErrorDialog != null) {
            try {
                mNetworkErrorDialog.dismiss();
            } catch (Exception e) {}
        }
        if (mPopupDialog != null) {
            try {
                mPopupDialog.dismiss();
            } catch (Exception e) {}
        }
    }

    /**
     * Any matching broadcast while the screen is resumed reloads the settings into the rows.
     */
    private BroadcastReceiver mFPResponseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SLog.d(LOG_TAG, "mFPResponseReceiver onReceive");
            setValues();

        }
    };

    /**
     * When Utils.insertInfo returns -90, the host activity finishes with result 999.
     */
    private void saveData(WeatherInfo info) {
        int nResult = Utils.insertInfo(getActivity(), mCP, info);
        if (-90 == nResult) {
            getActivity().setResult(999, null);
            getActivity().finish();
        }
    }

    /**
     * Location results arrive here as message codes, and every message ends with init() reloading
     * the extras and settings. 1011 opens the app detail for the last selected location and
     * finishes the activity. 1010 shows a connection toast if the screen is visible. 202 offers a
     * dialog whose positive button retries the lookup. 200 saves msg.obj, which must be a
     * WeatherInfo, as the current city. 999 finishes the activity with result 999.
     */
    Handler getLocDataHandler = new Handler() {
        public void handleMessage(Message msg) {
            SettingInfo fpSetting = null;

            if (msg.what == 1011) {
                hideLoadingDialog();
                fpSetting = mCP.getSettingInfo();

                if (fpSetting != null) {
                    Intent intent = IntentUtil.makeAppDetailIntent(getActivity().getApplicationContext(),
                            fpSetting.getLastSelLocation());
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    SLog.e(LOG_TAG, "Setting information is null!");
                }
            } else if (msg.what == 1010) {
                if (isActivityVisible()) {
                    hideAllDialog();
                    ToastUtil.makeText(getActivity(), R.string.message_network_connnection_failed);
                }
            } else if (msg.what == 202) {
                hideLoadingDialog();
                if (isActivityVisible()) {
                    mPopupDialog = CommonDialog.showDialog(getActivity(), 1015,
                            new WeatherDialogInterface() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            getLocationInfo();
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            hideAllDialog();
                                            break;
                                        default:
                                            break;
                                    }
                                }

                                @Override
                                public void onCancel(DialogInterface dialog) {

                                }

                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                }
                            });
                }
            } else if (msg.what == 200) {
                SLog.i(LOG_TAG, "GET_CURRENT_LOCATION_OK");

                WeatherInfo winfo = (WeatherInfo) msg.obj;
                SLog.d(LOG_TAG, "MS@CityListCount : " + getCityCount());
                // The fixed key "cityId:current" is the same key receiveSuccessResponse uses to
                // look up the stored current location.
                winfo.setKey("cityId:current");
                saveData(winfo);
                hideAllDialog();

                // Setting the current-city flag to 1 and persisting it makes the next setValues
                // show the location row as on.
                mSettingsInfo.setCheckCurrentCityLocation(1);
                setSettingInfo();
                mSettingsInfo.clearChanges();
            } else if (msg.what == 999) {
                hideAllDialog();
                getActivity().setResult(999, null);
                getActivity().finish();
            }

            init();

        };

    };

    /**
     * Returns true only for the CP types "KOR", "CMA" and "JPN"; a null or any other type gives
     * false. The auto-refresh listener uses this to decide whether to ask before enabling refresh.
     */
    public boolean isLocalAreaCPType() {
        boolean ret = false;
        String cptype = DeviceUtil.getCPType();
        if (cptype == null) {
            return false;
        } else {
            if (cptype.equals("KOR") || cptype.equals("CMA") || cptype.equals("JPN")) {
                SLog.d(LOG_TAG, "Local cp type");
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Only logs the call and returns false.
     */
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        SLog.i(LOG_TAG, "onPreferenceChange");
        return false;
    }

    /**
     * The key must not be null, because equals is called on it. The city-list key opens
     * CityListActivity after a 250 ms delay. The method returns false in every case.
     */
    public boolean onPreferenceClick(Preference pref) {

        SLog.d(LOG_TAG, "onPreferenceClick : " + pref.getKey());



        if (pref.getKey().equals(KEY_SET_CURRENT_CITY)) {
            Intent i = new Intent(getActivity(), WeatherSettingsUseCurrentLocation.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (settingvalue != null || globalSetting == true) {
                i.putExtra("PACKAGE", settingvalue);
                i.putExtra("from_settings", globalSetting);
            }
            startActivity(i);
        }

        if (pref.getKey().equals(KEY_SET_CURRENT_CITY)) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Intent i = new Intent(getActivity(), WeatherSettingsUseCurrentLocation.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            }, 250);

        } else if (pref.getKey().equals(KEY_SHOW_CITY_LIST)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getActivity(), CityListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }, 250);

        }
        return false;
    }

    /**
     * Stores the button value passed from the auto-refresh dialog; getButtenTypeCheck returns it.
     */
    public void setButtenTypeCheck(final int CheckType) {
        this.CheckType = CheckType;
    }

    public int getButtenTypeCheck() {
        return CheckType;
    }

    /**
     * Formats a time in milliseconds as a clock time, using the device's 12- or 24-hour setting.
     */
    public String checkDateFormat(long time) {
        return DateFormat.getTimeFormat(getActivity()).format(new Date(time));
    }

    /**
     * The type is compared with the ordinals of WeatherDataServiceConstant.TYPE. A SETTING
     * response replaces the working copy, refreshes the rows and notifies the provider by
     * broadcast. A CURRENTLOC response stores the location unless the saved current city already
     * has the same location. GEOPOSITION does nothing, and LOCAL is only logged.
     */
    public void receiveSuccessResponse(Bundle bundle) {
        RetrieverData rdata = new RetrieverData(bundle);
        int type = rdata.getType();
        SLog.d(LOG_TAG, "receiveSuccessResponse] type=" + type);

        if (type == WeatherDataServiceConstant.TYPE.SETTING.ordinal()) {
            SettingInfo setingInfo = (SettingInfo) rdata.unpackData(SettingInfo.class);
            if (setingInfo != null) {
                SLog.d(LOG_TAG, "receiveSuccessResponse] SettingInfo is not null, " + isCreating);
                mSettingsInfo = setingInfo;
                setValues();

                BroadcastIntentUtil.sendBroadCastToProvider(getActivity().getApplicationContext(),
                        WeatherSettingsFragment.class.getSimpleName());
            }
        } else if (type == WeatherDataServiceConstant.TYPE.CURRENTLOC.ordinal()) {
            WeatherInfo winfo = (WeatherInfo) rdata.unpackData(WeatherInfo.class);
            WeatherInfo cloc = mCP.getCity("cityId:current", true);
            // An unchanged location returns early, so an identical current city is not inserted
            // again.
            if (cloc != null && cloc.getLocation().equals(winfo.getLocation())) {
                SLog.d(LOG_TAG, "receiveSuccessResponse] exist current location");

                return;
            }
            SLog.d(
                    LOG_TAG,
                    "receiveSuccessResponse] save current location, "
                            + (cloc != null ? cloc.getLocation() + ", " + cloc.getName() : "null"));
            Utils.insertInfo(getActivity().getApplicationContext(), mCP, winfo);

        } else if (type == WeatherDataServiceConstant.TYPE.GEOPOSITION.ordinal()) {

        } else if (type == WeatherDataServiceConstant.TYPE.LOCAL.ordinal()) {
            SLog.d(LOG_TAG, "receiveSuccessResponse] type=WeatherDataServiceConstant.TYPE.LOCAL");
        }

    }

    /**
     * mCP must be set first, because it is dereferenced without a check.
     */
    public SettingInfo getSettingInfo() {
        SLog.d(LOG_TAG, "getSettingInfo]");
        return mCP.getSettingInfo();
    }

    /**
     * Returns the store's result code; callers treat -1 as a failure and finish the host activity.
     */
    public int setSettingInfo() {
        SLog.d(LOG_TAG, "setSettingInfo]");
        return mCP.setSettingInfo(mSettingsInfo);
    }

    public int getCityCount() {
        SLog.d(LOG_TAG, "getCityCount]");
        return mCP.getCityCount();
    }

    public void getGeoPosition(String city, String nation, String mode) {
        SLog.d(LOG_TAG, "getGeoPosition]");
        mFP.getGeoPosition(city, nation, mode);
    }

    /**
     * Maps a code of -1 or 0 to 999 and every other code to 0; for example, 5 gives 0.
     */
    private int checkResultCode(int wcode) {
        int result = 0;
        if (-1 == wcode || 0 == wcode) {
            result = 999;
        }
        return result;
    }

    private void setView() {}
}

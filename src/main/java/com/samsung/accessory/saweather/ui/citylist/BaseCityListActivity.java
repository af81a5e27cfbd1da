/*
 * Base activity for the city list screens that wires a remote weather callback, a removal callback
 * and two user-agreement listeners around subclass hooks for progress, reload and cancellation. A
 * refresh or current-location search can first pass through EULAManager; on agreement it calls
 * into mFP. The REFRESH or CURRENTLOC result then arrives in mProviderCallback, which stores the
 * city, hides progress and calls onRefresh. City reads and writes go through mCP.
 * mProviderCallback is registered in onCreate and unregistered in onDestroy, while mRemoveCallBack
 * is registered for each deletion and unregisters itself once a REMOVE result comes back.
 */
package com.samsung.accessory.saweather.ui.citylist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.widget.Toast;

import com.samsung.accessory.saweather.R;
import com.samsung.accessory.saweather.common.BroadcastIntentUtil;
import com.samsung.accessory.saweather.common.SAWeather_Util;
import com.samsung.android.app.watchmanager.plugin.libfactory.activitymanager.ActivityManagerFactory;
import com.samsung.android.weather.common.WeatherDataServiceConstant;
import com.samsung.android.weather.common.base.info.SettingInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.base.utils.Util;
import com.samsung.android.weather.resource.UIConstants;
import com.samsung.android.weather.resource.activity.WeatherFragmentActivity;
import com.samsung.android.weather.resource.eula.EULAManager;
import com.samsung.android.weather.resource.preferences.WeatherSharedPreferences;
import com.samsung.android.weather.resource.util.ToastUtil;
import com.samsung.android.weather.resource.view.dialog.CommonDialog;
import com.samsung.android.weather.resource.view.dialog.WeatherDialogInterface;
import com.samsung.android.weather.service.provider.InternalNetworkRetriever;
import com.samsung.android.weather.serviceinterface.RetrieverData;
import com.samsung.android.weather.serviceinterface.aidl.IWeatherCallback;
import com.samsung.android.weather.serviceinterface.aidl.WeatherCallbackFilter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCityListActivity extends WeatherFragmentActivity {

    private static final String LOG_TAG = BaseCityListActivity.class.getSimpleName();

    private EULAManager mEULAManager = null;
    private AlertDialog mRetryDialog = null;
    /**
     * Set when doRefresh starts a refresh and cleared when a REFRESH or CURRENTLOC response
     * arrives. While it is set, insertInfo holds back the list-full toast.
     */
    private boolean inRefresh = false;
    /**
     * Receives the types listed in getFilter. Stub methods can be called on a binder thread, so
     * the REFRESH branches post their UI work with runOnUiThread.
     */
    private IWeatherCallback.Stub mProviderCallback = new IWeatherCallback.Stub() {
        @Override
        public void onError(final String errId, Bundle extra) {
            // Errors are dropped when the app is in the background or the activity is going away,
            // so no toast or dialog is shown for a dead window.
            if (!Util.isAppOnForeground(getApplicationContext())
                    || isDestroyed() || isFinishing()) {
                SLog.d("", "activity has been destoryed");
            } else {
                RetrieverData rd = new RetrieverData(extra);
                if (rd.getType() == WeatherDataServiceConstant.TYPE.REFRESH.ordinal()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // errId must be numeric text. Only the value 3001 shows the
                            // network-unavailable toast, but progress is hidden for every refresh
                            // error.
                            if(3001 == Integer.parseInt(errId)) {
                                Toast.makeText(getApplicationContext(), R.string.message_network_unavailable, Toast.LENGTH_SHORT).show();
                            }
                            dismissProgress();
                        }
                    });
                } else {
                    // An error of any other type hides progress and offers the current-location
                    // retry dialog.
                    dismissProgress();
                    showRetryCurrentLocationPopup();
                }
            }
        }

        @Override
        public void onResponse(Bundle extra) {
            if (isDestroyed() || isFinishing()) {
                SLog.d("", "activity has been destoryed");
            } else {
                RetrieverData rd = new RetrieverData(extra);
                int type = rd.getType();

                if (type == WeatherDataServiceConstant.TYPE.REFRESH.ordinal()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            // Notifies the provider with CITYLIST_REFRESH and clears inRefresh
                            // before the subclass reloads through onRefresh.
                            BroadcastIntentUtil.sendBroadCastToProvider(getApplicationContext(),
                                    "CITYLIST_REFRESH");
                            inRefresh = false;
                            onRefresh();
                        }
                    });
                } else if (type == WeatherDataServiceConstant.TYPE.CURRENTLOC.ordinal()) {
                    // The found location is saved with insertInfo, which may show the list-full
                    // toast. It is then marked as the last selected city before the list reloads.
                    WeatherInfo tmp = (WeatherInfo) rd.unpackData(WeatherInfo.class);

                    insertInfo(tmp);

                    setLastSelectedInfo(tmp);
                    dismissProgress();
                    inRefresh = false;

                    onRefresh();
                }
            }
        }

        @Override
        public WeatherCallbackFilter getFilter() throws RemoteException {
            WeatherCallbackFilter filter = new WeatherCallbackFilter();
            filter.addType(WeatherDataServiceConstant.TYPE.REFRESH);
            filter.addType(WeatherDataServiceConstant.TYPE.CURRENTLOC);
            return filter;
        }
    };

    /**
     * Registered only by deleteInfo. On a REMOVE result or error it unregisters itself, pairing
     * with that registration.
     */
    private IWeatherCallback.Stub mRemoveCallBack = new IWeatherCallback.Stub() {
        @Override
        public void onError(final String errId, Bundle extra) {
            RetrieverData rd = new RetrieverData(extra);
            if (rd.getType() == WeatherDataServiceConstant.TYPE.REMOVE.ordinal()) {
                mFP.unregisterCallback(mRemoveCallBack);
                dismissProgress();
            }
        }

        @Override
        public void onResponse(Bundle extra) {
            RetrieverData rd = new RetrieverData(extra);
            if (rd.getType() == WeatherDataServiceConstant.TYPE.REMOVE.ordinal()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        onRefresh();
                    }
                });
                mFP.unregisterCallback(mRemoveCallBack);
            }
        }

        @Override
        public WeatherCallbackFilter getFilter() throws RemoteException {
            WeatherCallbackFilter filter = new WeatherCallbackFilter();
            filter.addType(WeatherDataServiceConstant.TYPE.REMOVE);
            return filter;
        }
    };

    /**
     * Used by findCurrentLocation and the retry paths. Refusal only hides progress. Agreement
     * shows progress and asks mFP for the current location, and that result returns through
     * mProviderCallback as CURRENTLOC.
     */
    private EULAManager.EULAListener mEULAListener = new EULAManager.EULAListener() {

        @Override
        public void onUserRefusal(int remark) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                }
            });
        }

        @Override
        public void onUserAgrrement() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mFP != null) {
                        showProgress(false);
                        mFP.getCurrentLocation(true);
                    }
                }
            });
        }

        @Override
        public Activity getUIContext() {
            return BaseCityListActivity.this;
        }

    };

    private EULAManager.EULAListener mEULARefreshListener = new EULAManager.EULAListener() {

        @Override
        public void onUserRefusal(int remark) {
            // Remark 3 only hides progress; any other refusal remark still runs doRefresh on the
            // main thread.
            switch (remark) {
                case 3:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                        }
                    });
                    break;
                default:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            doRefresh();
                        }
                    });
                    InternalNetworkRetriever proxy = mFP;
                    break;
            }
        }

        @Override
        public void onUserAgrrement() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgress(false);
                }
            });
            // doRefresh runs on the listener's calling thread right after the progress call is
            // posted, and it shows its own refresh progress if a refresh starts.
            doRefresh();
        }

        @Override
        public Activity getUIContext() {
            return BaseCityListActivity.this;
        }
    };

    //abstract
    protected abstract void refreshCityList();

    protected abstract void showProgress(boolean isRefresh);

    protected abstract void dismissProgress();

    protected abstract void onRefresh();

    /**
     * No-op hook that refreshCityList(boolean) calls before each refresh attempt outside
     * auto-capture mode.
     */
    protected void cancelRequest() {
        // Do nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mEULAManager = new EULAManager(getApplicationContext(), 0, InternalNetworkRetriever.getInstance(getApplicationContext()));
        // Registered after super.onCreate and undone in onDestroy, so refresh and current-location
        // results reach the activity for its whole lifetime.
        mFP.registerCallback(mProviderCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mEULAManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The widget update is broadcast on pause only when the activity is finishing;
        // onUserLeaveHint sends it when the user leaves by the home key.
        if (isFinishing()) {
            SAWeather_Util.sendBroadcastToProviderAndWidget(this, new Intent("com.sec.android.widgetapp.ap.hero.accuweather.widget.action.APPWIDGET_UPDATE"));
        }
    }

    @Override
    protected void onDestroy() {
        SLog.d("", "onDestroy]");
        if (mFP != null) {
            // Unregistered before super.onDestroy so the provider stops calling into this
            // activity.
            mFP.unregisterCallback(mProviderCallback);
        }
        super.onDestroy();

        if (mEULAManager != null) {
            mEULAManager.destroy();
            // Nulling the manager makes the null checks in findCurrentLocation and
            // onActivityResult skip it after destruction.
            mEULAManager = null;
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        SLog.d("", "Press hk");
        SAWeather_Util.sendBroadcastToProviderAndWidget(this, new Intent("com.sec.android.widgetapp.ap.hero.accuweather.widget.action.APPWIDGET_UPDATE"));
    }

    protected WeatherInfo getInfo(String key) {
        // A null or empty key returns null without querying mCP.
        if (key == null || key.isEmpty()) return null;
        return mCP.getCity(key, true);
    }

    protected SettingInfo getSettingInfo() {
        return mCP.getSettingInfo();
    }

    protected void setLastSelectedInfo(WeatherInfo in) {
        if (in == null) {
            return;
        }
        mCP.setLastSelectedLocation(in.getKey());
    }

    protected WeatherInfo getLastSelectedInfo() {
        return getInfo(mCP.getLastSelectedLocation());
    }

    protected boolean isEmpty() {
        return mCP.getCityCount() > 0 ? false : true;
    }

    protected boolean isFull() {
        return mCP.isFull();
    }

    protected List<WeatherInfo> getInfo() {
        List<WeatherInfo> infoList = new ArrayList<WeatherInfo>();
        // Without mFP the list stays empty and no cities are read.
        if (mFP != null) {
            // Single-city widget mode shows only the current location
            if ( WeatherSharedPreferences.getWIdgetMode(BaseCityListActivity.this) == 4001) {
                WeatherInfo info = mCP.getCity("cityId:current", true);
                if (info != null) {
                    infoList.add(info);
                }
            } else {
                infoList = mCP.getCities(true);
            }
        }

        return infoList;
    }

    protected void updateOrder(List<WeatherInfo> list) {
        int ret = mCP.updateCitiesOrder(list);
        // A return of -1 is only logged. A return of 1 also broadcasts CITYLIST_REORDER, and any
        // other value does nothing.
        if (-1 == ret) {
            SLog.d("", "doChangeOrder DB_FULL_EXCEPTION_ERR");
        } else if (1 == ret) {
            SLog.d("", "doChangeOrder DB_PROCESS_SUCCESS");
            BroadcastIntentUtil.sendBroadCastToProvider(getApplicationContext(), "CITYLIST_REORDER");
        }
    }

    protected void insertInfo(WeatherInfo info) {
        int ret = mCP.addCity(info);
        final Integer MAX_COUNTS = 10;
        // -90 from addCity shows the max-items toast with the fixed count of 10. A return of 1
        // means the city was saved; other values do nothing.
        if (-90 == ret) {
            ToastUtil.makeText(this, String.format(getResources().getString(R.string.max_item_saved_message), MAX_COUNTS));
        } else if (1 == ret) {
            SettingInfo sInfo = mCP.getSettingInfo();
            // The current-location flag on the setting object goes from 0 to 1 the first time a
            // current-location city is saved.
            if (info.isCurrentLocation() && sInfo.getCheckCurrentCityLocation() == 0) {
                sInfo.setCheckCurrentCityLocation(1);
            }

            setLastSelectedInfo(info);

            SLog.d("", "insertInfo] saved City count=" + mCP.getCityCount());
            // When a save fills the list, the toast is shown too, except during a refresh started
            // by doRefresh.
            if (mCP.isFull() && !inRefresh) {
                ToastUtil.makeText(this, String.format(getResources().getString(R.string.max_item_saved_message), MAX_COUNTS));
            }
        }
    }

    protected int deleteInfo(List<WeatherInfo> list) {
        // The removal callback is registered before removeCities so the REMOVE result can reach
        // it.
        mFP.registerCallback(mRemoveCallBack);
        return mCP.removeCities(list);
    }

    protected boolean refreshCityList(boolean isNeedShowEULA) {
        // In auto-capture tool mode nothing is refreshed and false is returned. Otherwise the
        // result is that of the EULA manager or of doRefresh.
        if (!UIConstants.isAutoCaptureToolSupportMode) {
            cancelRequest();
            if (isNeedShowEULA) {
                return mEULAManager.getUserAgreement(this, mEULARefreshListener);
            } else {
                return doRefresh();
            }
        } else {
            return false;
        }
    }

    protected boolean doRefresh() {
        boolean result = false;

        // Returns false with a toast when there is no network, and false with no message when mFP
        // is null. Only a started refresh returns true.
        if (!DeviceUtil.checkNetworkConnected(getApplicationContext())) {
            ToastUtil.makeText(getApplicationContext(), R.string.message_network_unavailable);
            result = false;
        } else if (mFP != null) {
            // inRefresh is raised before the request is sent, which keeps insertInfo from showing
            // the list-full toast until a response clears it.
            inRefresh = true;
            mFP.refresh();
            result = true;
            showProgress(true);
        }
        return result;
    }

    protected void findCurrentLocation() {
        if (mEULAManager != null) {
            mEULAManager.getUserAgreement(this, mEULAListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the EULA manager first, whatever the request code.
        if (mEULAManager != null) {
            mEULAManager.onActivityResult(this, requestCode, resultCode, data);
        }
        if (requestCode == 1203) {
            int locationservice = DeviceUtil.getLocationservice(this);
            // For request 1203, the current-location agreement flow is retried only when the
            // location service state equals 3006.
            if (locationservice == 3006) {
                SLog.d("", "[oAR] try to find CL");
                if (mEULAManager != null) {
                    mEULAManager.getUserAgreement(this, mEULAListener);
                }
            }
        } else if (requestCode == 30999 || requestCode == 52100) {
            // For requests 30999 and 52100, an OK result starts a refresh only if the last
            // selected city can still be loaded.
            if (resultCode == RESULT_OK) {
                WeatherInfo in = getLastSelectedInfo();
                if (in == null) {
                    SLog.e("", "Weather information of last selected city is null!");
                } else {
                    doRefresh();
                }
            }
        }
    }

    private boolean showRetryCurrentLocationPopup() {
        // Shows the dialog only while the activity is resumed and no retry dialog is already open,
        // and returns whether it was shown.
        if ( ActivityManagerFactory.get().isActivityResumed(this) && mRetryDialog == null) {
            mRetryDialog = CommonDialog.createCurrentLocationRetryPopup(this, new WeatherDialogInterface() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (DialogInterface.BUTTON_POSITIVE == which) {
                        findCurrentLocation();
                    }
                }

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the field on dismiss lets a later location error show the dialog
                    // again.
                    mRetryDialog = null;
                }

                @Override
                public void onCancel(DialogInterface dialog) {
                    // Do nothing
                }
            });
            mRetryDialog.show();
            return true;
        }
        return false;
    }



}

/*
 * Runs one weather refresh pass over the cities held by an IRefreshAdapter and reports the result
 * to registered IRefreshCallback listeners. start checks the network and the adapter, marks the
 * pass running, arms a one-minute timeout, and sends the requests: a location lookup through
 * WeatherLocationHelper for each "cityId:current" entry and one batched local-weather request for
 * the other enabled entries. Both response listeners feed results into the adapter and call
 * onComplete once the adapter reports completion; that merges with stored cities, saves them and
 * broadcasts. Error, timeout and cancel paths also end in clean, which resets the state to idle so
 * late responses are dropped.
 */
package com.samsung.android.weather.service.provider;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.AbsBroadcastable;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetriever;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetrieverUtil;
import com.samsung.android.weather.network.IRequestManager;
import com.samsung.android.weather.network.RequestManager;
import com.samsung.android.weather.service.provider.refresh.IRefreshAdapter;
import com.samsung.android.weather.serviceinterface.RetrieverData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

class WeatherRefreshHelper extends AbsBroadcastable<WeatherRefreshHelper.IRefreshCallback> {
    /**
     * Callbacks compare against REFRESH_IDLE to discard responses that arrive after clean has
     * ended a pass.
     */
    public static final int REFRESH_IDLE = 0;
    public static final int REFRESH_RUNNING = 1;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile WeatherRefreshHelper mInstance = null;
    /**
     * One-shot timeout timer, replaced by each start and cancelled by stopTimer.
     */
    protected Timer refreshTimer = null;
    private Context mContext;
    protected int mRefreshState = REFRESH_IDLE;
    /**
     * Wall-clock start of the pass in ms, used for the elapsed-time log and the "searchquery"
     * value sent on completion.
     */
    private long mElapsedTime = 0;
    /**
     * Set only by start and nulled by clean; holds the cities being refreshed and decides when the
     * pass is complete.
     */
    private IRefreshAdapter mAdapter;
    protected WeatherLocationHelper mCurrentLocationGetter = null;
    protected DBRetriever mCP = null;

    /**
     * Network listener for the batched local-weather request, so its response counts toward the
     * same completion check as the location callback.
     */
    protected IRequestManager.RequestListener mLocalWeatherListenerRx = new IRequestManager.RequestListener() {
        @Override
        public void onResponse(final Bundle data) {
            if (WeatherRefreshHelper.this.getRefreshState() == REFRESH_IDLE) {
                SLog.e("", " * localweather : rsp state error : " + WeatherRefreshHelper.this.getRefreshState());
                return;
            }
            List<WeatherInfo> resultlist = RetrieverData.DATA.unpackDataList(data, WeatherInfo.class);
            // A null or empty result changes nothing and does not complete the pass; only another
            // response or the timer can end it then.
            if (resultlist == null || resultlist.isEmpty()) return;
            for (WeatherInfo item : resultlist) {
                // Each item is revised individually before the whole list goes to updateForecast.
                WeatherRefreshHelper.this.mAdapter.reviseItem(item);
            }
            WeatherRefreshHelper.this.mAdapter.updateForecast(resultlist);
            SLog.d("", " * localweather : rsp size : " + resultlist.size() + " req size : " + WeatherRefreshHelper.this.mAdapter.getCount());
            if (WeatherRefreshHelper.this.mAdapter.isComplete()) {
                SLog.d("", " * localweather : onComplete");
                WeatherRefreshHelper.this.onComplete();
            }
        }

        @Override
        public void onError(final int error) {
            if (WeatherRefreshHelper.this.getRefreshState() == REFRESH_IDLE) {
                SLog.e("", " * localweather : error rsp state error : " + WeatherRefreshHelper.this.getRefreshState());
                return;
            }
            SLog.d("", " * localweather : error rsp req size : " + WeatherRefreshHelper.this.mAdapter.getCount());
            WeatherRefreshHelper.this.onError(error);
        }
    };

    protected WeatherLocationHelper.ILocationServiceCallback mCurrentLocationCallback = new WeatherLocationHelper.ILocationServiceCallback() {
        @Override
        public void onResponse(final WeatherInfo data) {
            if (WeatherRefreshHelper.this.getRefreshState() == REFRESH_IDLE) {
                SLog.d("", " * current : state error : " + WeatherRefreshHelper.this.getRefreshState());
                return;
            }
            data.setLocation(data.getLocation());
            // Tags the result with the same key that requestForecast used to pick the
            // current-location entry, so the adapter can match it.
            data.setKey("cityId:current");
            WeatherRefreshHelper.this.mAdapter.updateCurrentLocation(data);
            SLog.d("", " * current : rsp size : 1  req size : " + WeatherRefreshHelper.this.mAdapter.getCount());
            if (WeatherRefreshHelper.this.mAdapter.isComplete()) {
                SLog.d("", " * current : onComplete");
                WeatherRefreshHelper.this.onComplete();
            }
        }

        @Override
        public void onError(final int error) {
            if (WeatherRefreshHelper.this.getRefreshState() == REFRESH_IDLE) {
                SLog.d("", " * current error : state error - " + WeatherRefreshHelper.this.getRefreshState());
                return;
            }
            SLog.d("", " * current error ");
            WeatherRefreshHelper.this.onError(error);
        }
    };

    /**
     * Bound to the main looper so the timeout broadcast runs on the main thread instead of the
     * Timer's background thread.
     */
    Handler timerErrorHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            WeatherRefreshHelper.this.broadcastOnTimeExpired();
        }
    };

    private WeatherRefreshHelper(Context context) {
        mContext = context;
        mCP = DBRetriever.getInstance(context);
    }

    /**
     * Returns null for a null context; otherwise the application context is stored rather than the
     * one passed in.
     */
    public static WeatherRefreshHelper getInstance(Context context) {
        if (context == null) {
            return null;
        }
        // Initializes the singleton only when getInstance() is called
        // for the first time
        if (mInstance == null) {
            synchronized (WeatherRefreshHelper.class) {
                if (mInstance == null) {
                    Context appContext = context.getApplicationContext();
                    mInstance = new WeatherRefreshHelper(appContext);
                }
            }
        }
        return mInstance;
    }

    /**
     * The Bundle carries the elapsed ms since start, cast to int, under "searchquery". Each
     * listener call has its own try so one failing listener does not stop the rest,
     * finishBroadcast runs in finally, and clean ends the pass afterwards.
     */
    protected void broadcastOnComplete(List<WeatherInfo> oldCitylist, List<WeatherInfo> newCitylist) {
        try {
            Bundle bundle = new Bundle();
            RetrieverData.DATA.putDataInt(bundle, "searchquery", (int) (System.currentTimeMillis() - mElapsedTime));
            beginBroadcast();
            List<IRefreshCallback> actives = getActives();
            Iterator itr = actives.iterator();
            while (itr.hasNext()) {
                IRefreshCallback listener = (IRefreshCallback) itr.next();
                try {
                    listener.onComplete(bundle);
                } catch (Exception e) {
                    SLog.e("", "" + e.getLocalizedMessage());
                }
            }
        } catch (Exception e) {
            SLog.e("", "" + e.getLocalizedMessage());
        } finally {
            try {
                finishBroadcast();
            } catch (Exception e) {
                SLog.e("", "" + e.getLocalizedMessage());
            }
        }
        clean();
    }

    /**
     * Same per-listener isolation as broadcastOnComplete; clean afterwards means any failed start
     * or request also drops the current adapter and returns to idle.
     */
    protected void broadcastOnError(int error) {
        try {
            beginBroadcast();
            List<IRefreshCallback> actives = getActives();
            Iterator itr = actives.iterator();
            while (itr.hasNext()) {
                IRefreshCallback listener = (IRefreshCallback) itr.next();
                try {
                    listener.onError(error);
                } catch (Exception e) {
                    SLog.e("", "" + e.getLocalizedMessage());
                }
            }
        } catch (Exception e) {
            SLog.e("", "" + e.getLocalizedMessage());
        } finally {
            try {
                finishBroadcast();
            } catch (Exception e) {
                SLog.e("", "" + e.getLocalizedMessage());
            }
        }
        clean();
    }

    /**
     * Notifies listeners only; clearing the pass is left to cancel, which calls clean right after
     * this.
     */
    protected void broadcastOnCanceled() {
        try {
            beginBroadcast();
            List<IRefreshCallback> actives = getActives();
            Iterator callbacks = actives.iterator();

            while (callbacks.hasNext()) {
                IRefreshCallback listener = (IRefreshCallback) callbacks.next();
                listener.onCanceled();
            }
            finishBroadcast();
        } catch (Exception e) {
            SLog.e("", "" + e.getLocalizedMessage());
        }
    }

    /**
     * Reached through timerErrorHandler on the main thread; clean then sets idle so responses
     * arriving later are ignored.
     */
    protected void broadcastOnTimeExpired() {
        try {
            beginBroadcast();
            List<IRefreshCallback> actives = getActives();
            Iterator callbacks = actives.iterator();

            while (callbacks.hasNext()) {
                IRefreshCallback listener = (IRefreshCallback) callbacks.next();
                listener.onTimerExpired();
            }
            finishBroadcast();
        } catch (Exception e) {
            SLog.e("", "" + e.getLocalizedMessage());
        }
        clean();
    }

    /**
     * Maps each entry to its adapter location string and sends them as one request; with no
     * entries nothing is sent.
     */
    protected void getLocalWeather(final List<WeatherInfo> reqList) {
        List<String> cellList = new ArrayList<>();
        for (WeatherInfo item : reqList) {
            cellList.add(mAdapter.getLocation(item));
        }
        String apiLocale = DeviceUtil.getAPILanguage(mContext);

        if (cellList.size() > 0) {
            RequestManager.getInstance().getLocalWeather(cellList, apiLocale, mLocalWeatherListenerRx);
        }
    }

    /**
     * Requires mCurrentLocationGetter, which start assigns and registers before requestForecast
     * runs.
     */
    protected int getCurrentLocation() {
        return mCurrentLocationGetter.requestLocationUpdate(mContext, true);
    }

    /**
     * Schedules a single run after ms; start calls stopTimer first so an earlier timer does not
     * keep running alongside the new one.
     */
    protected void startTimer(long ms) {
        refreshTimer = new Timer();
        TimerTask timertask = new TimerTask() {
            public void run() {
                SLog.e("", "Refresh time out!!!!");
                timerErrorHandler.sendEmptyMessage(0);
            }
        };
        refreshTimer.schedule(timertask, ms);
    }

    protected void stopTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * An empty city list fails with 206. A null entry ends the loop early, so later entries are
     * not requested. "cityId:current" entries start a location lookup without the isEnabled check;
     * other entries are sent only when enabled. If none qualify, no request goes out and only the
     * timer ends the pass.
     */
    private void requestForecast() {
        if (mAdapter == null) {
            return;
        }

        List<WeatherInfo> reqList = new ArrayList<>();
        List<WeatherInfo> citylist = mAdapter.getItems();
        if (citylist == null || citylist.size() == 0) {
            broadcastOnError(206);
            return;
        }

        for (WeatherInfo info : citylist) {
            if (info == null) {
                SLog.d("", "requestForecast] info is null");
                return;
            }
            if (mAdapter == null) {
                SLog.d("", "IRefreshAdapter is null");
                return;
            }

            if ("cityId:current".equals(info.getKey())) {
                getCurrentLocation();
                continue;
            }

            if (mAdapter.isEnabled(info)) {
                reqList.add(info);
            }
        }
        if (!reqList.isEmpty()) {
            getLocalWeather(reqList);
        }
    }

    /**
     * Fails with 205 when offline and 206 for a missing or empty adapter; since broadcastOnError
     * calls clean, a failed start also ends any pass already running. Adapter and running state
     * are set before any request so early callbacks are not discarded as idle, and the location
     * callback is registered before requestForecast so its response cannot be missed. The timeout
     * is 1000 * 60 = 60 000 ms.
     */
    public void start(IRefreshAdapter adapter) {
        SLog.d("", " * start refresh");
        boolean isConnected = DeviceUtil.checkNetworkConnected(mContext);
        if (!isConnected) {
            SLog.d("", " * start error : network");
            DBRetrieverUtil.updateLocationService(mContext, 0);
            broadcastOnError(205);
            return;
        } else if (adapter == null) {
            SLog.d("", " * start error : Invalid adapter");
            broadcastOnError(206);
            return;
        } else if (adapter.getCount() == 0) {
            SLog.d("", " * start error : city db is empty");
            broadcastOnError(206);
            return;
        }

        mAdapter = adapter;
        setRefreshState(REFRESH_RUNNING);

        mElapsedTime = System.currentTimeMillis();
        stopTimer();
        startTimer(1000 * 60);
        mCurrentLocationGetter = WeatherLocationHelper.getInstance(mContext);
        mCurrentLocationGetter.registerCallback(mCurrentLocationCallback);
        SLog.d("", " * start count : " + mAdapter.getCount());
        requestForecast();
    }

    /**
     * Network state is rechecked here, so any error raised while offline is reported as 205
     * instead of the original code.
     */
    public void onError(int error) {
        SLog.e("", "refresh error : " + error);
        boolean isConnected = DeviceUtil.checkNetworkConnected(mContext);
        if (!isConnected) {
            broadcastOnError(205);
        } else {
            broadcastOnError(error);
        }
    }

    /**
     * The idle check stops a second completion, since the first one ends in clean. Stored cities
     * are keyed by getKey, with a later duplicate key replacing an earlier one, and handed to the
     * adapter before its items are written back through addCities.
     */
    public void onComplete() {
        SLog.d("", " * complete elapsed time (ms) : " + (System.currentTimeMillis() - mElapsedTime));
        if (getRefreshState() == REFRESH_IDLE) {
            SLog.d("", " * complete error : state - " + getRefreshState());
            return;
        }

        stopTimer();

        HashMap<String, WeatherInfo> originCitymap = new HashMap<>();
        List<WeatherInfo> originCitylist = mCP.getCities(true);
        for (WeatherInfo info : originCitylist) {
            originCitymap.put(info.getKey(), info);
        }

        mAdapter.notifyDataSetChanged(originCitymap);
        mCP.addCities(mAdapter.getItems());

        broadcastOnComplete(mAdapter.getItems(), mAdapter.getItems());
    }

    public int getRefreshState() {
        return mRefreshState;
    }

    public void setRefreshState(int state) {
        mRefreshState = state;
    }

    /**
     * Each step checks for null, so repeated calls are harmless; the state is set to idle last.
     */
    public void clean() {
        SLog.d("", " * destroy");
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter = null;
        }
        if (mCurrentLocationGetter != null) {
            mCurrentLocationGetter.unregisterCallback(mCurrentLocationCallback);
            mCurrentLocationGetter = null;
        }
        stopTimer();
        setRefreshState(REFRESH_IDLE);
    }

    /**
     * Listeners hear onCanceled while the adapter is still set; clean then clears it.
     */
    public void cancel() {
        SLog.d("", " * cancel");
        broadcastOnCanceled();
        clean();
    }

    /**
     * onTimerExpired comes only from the 60 s timeout and onCanceled only from cancel; onComplete
     * carries the elapsed-time Bundle.
     */
    interface IRefreshCallback {
        void onComplete(Bundle data);

        void onError(int error);

        void onCanceled();

        void onTimerExpired();
    }
}

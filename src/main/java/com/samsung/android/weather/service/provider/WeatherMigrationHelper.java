/*
 * Migrates the stored city list. Each saved city with no English name is looked up by a search
 * request and matched by location, which fills in its key, English name and state. Cities still
 * unresolved are then fetched through a local weather request, and the merged result replaces
 * every city in the database. A single shared instance holds the run state: a snapshot list, a
 * pending list that shrinks as cities match, a resolved list, and an atomic count of expected
 * responses. start must run first; listener callbacks drive onSearchComplete and then onComplete,
 * and registered callbacks hear of completion, error, cancel or timer expiry before clean resets
 * the state.
 */
package com.samsung.android.weather.service.provider;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.weather.common.base.info.SearchInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.AbsBroadcastable;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetriever;
import com.samsung.android.weather.network.IRequestManager;
import com.samsung.android.weather.network.RequestManager;
import com.samsung.android.weather.network.v2.response.WJPParser;
import com.samsung.android.weather.serviceinterface.RetrieverData;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

class WeatherMigrationHelper extends AbsBroadcastable<WeatherMigrationHelper.IRefreshCallback> {
    /**
     * Created by startTimer and cancelled by stopTimer; when it fires, callbacks get
     * onTimerExpired and the run state is cleared.
     */
    protected Timer refreshTimer;

    private Context mAppContext;

    public static final int MIGRATION_IDLE = 0;
    public static final int MIGRATION_RUNNING = 1;

    /**
     * Every callback and phase method returns early while this is MIGRATION_IDLE, so late
     * responses after clean or completion are ignored.
     */
    protected int mMigrationState = MIGRATION_IDLE;

    /**
     * Number of responses still expected in the current phase, compared against
     * mResponseList.size() to decide when the phase is done; null between runs.
     */
    protected AtomicInteger mResponseCount = null;

    /**
     * mBaseList is the unchanged snapshot passed to callbacks, mMigrationList holds cities not yet
     * matched (entries are removed on match), and mResponseList collects resolved cities.
     */
    protected List<WeatherInfo> mBaseList = null;
    protected List<WeatherInfo> mMigrationList = null;
    protected List<WeatherInfo> mResponseList = null;

    private static volatile WeatherMigrationHelper mInstance;
    private DBRetriever mCP = null;

    /**
     * Handles each search response: the first pending city whose location equals a result's
     * location is updated and moved to mResponseList. A response with no match lowers the expected
     * count instead, so the phase can still finish.
     */
    protected IRequestManager.RequestListener mSearchListenerRx = new IRequestManager.RequestListener() {
        @Override
        public void onResponse(Bundle bundle) {
            if (mMigrationState == MIGRATION_IDLE) {
                SLog.d("", "onComplete state error : " + mMigrationState);
                return;
            }

            ArrayList<SearchInfo> results = RetrieverData.DATA.unpackDataList(bundle, SearchInfo.class);

            //matching base model
            WeatherInfo weatherInfo = migrationWeatherInfo(mMigrationList, results);
            if (weatherInfo == null) {
                mResponseCount.decrementAndGet();
            } else {
                mResponseList.add(weatherInfo);
            }
            SLog.d("", "onResponse rsp size : " + mResponseList.size() + " req size : " + mResponseCount.get());

            //check request count
            if (mResponseCount.get() <= mResponseList.size()) {
                SLog.d("", "onResponse Complete");
                onSearchComplete();
            }
        }

        @Override
        public void onError(int error) {
            processErrorResponse(error);
        }
    };

    /**
     * Handles the local weather response: the returned entries take their key, names and state
     * from the matching pending cities and are all added to mResponseList.
     */
    protected IRequestManager.RequestListener mLocalWeatherListenerRx = new IRequestManager.RequestListener() {
        @Override
        public void onResponse(Bundle bundle) {
            if (mMigrationState == MIGRATION_IDLE) {
                SLog.d("", "onResponse state error : " + mMigrationState);
                return;
            }
            ArrayList<WeatherInfo> results = RetrieverData.DATA.unpackDataList(bundle, WeatherInfo.class);
            getAndUpdateInfo_JP(mMigrationList, results);
            mResponseList.addAll(results);
            SLog.d("", "onResponse rsp size : " + mResponseList.size() + " req size : " + mResponseCount.get());

            //check request count
            if (mResponseCount.get() <= mResponseList.size()) {
                SLog.d("", "onResponse Complete");
                onComplete();
            }
        }

        @Override
        public void onError(int error) {
            processErrorResponse(error);
        }
    };

    /**
     * Each broadcast wraps the listener loop in begin and finish calls and logs any exception, so
     * one failing callback stops the loop without escaping; all but the cancel broadcast then call
     * clean.
     */
    protected void broadcastOnComplete(List<WeatherInfo> originalList, List<WeatherInfo> responseList) {
        try {
            beginBroadcast();
            for (IRefreshCallback l : getActives()) {
                l.onComplete(originalList, responseList);
            }
            finishBroadcast();
        } catch (Exception e) {
            SLog.e("", "" + e.getLocalizedMessage());
        }

        clean();
    }

    protected void broadcastOnError(int error) {
        try {
            beginBroadcast();
            for (IRefreshCallback l : getActives()) {
                l.onError(error);
            }
            finishBroadcast();
        } catch (Exception e) {
            SLog.e("", "" + e.getLocalizedMessage());
        }

        clean();
    }

    protected void broadcastOnCanceled() {
        try {
            beginBroadcast();
            for (IRefreshCallback l : getActives()) {
                l.onCanceled();
            }
            finishBroadcast();
        } catch (Exception e) {
            SLog.e("", "" + e.getLocalizedMessage());
        }
    }

    protected void broadcastOnTimeExpired() {
        try {
            beginBroadcast();
            for (IRefreshCallback l : getActives()) {
                l.onTimerExpired();
            }
            finishBroadcast();
        } catch (Exception e) {
            SLog.e("", "" + e.getLocalizedMessage());
        }

        clean();
    }

    private WeatherMigrationHelper(Context context) {
        mAppContext = context;
        mCP = DBRetriever.getInstance(mAppContext);
        mBaseList = new ArrayList<>();
        mMigrationList = new ArrayList<>();
        mResponseList = new ArrayList<>();
    }

    /**
     * Double-checked locking on the volatile field builds one instance; only the first caller's
     * context is kept and later arguments are ignored.
     */
    public static WeatherMigrationHelper getInstance(Context context) {
        Context appContext = null != context ? context : null;
        if (null == mInstance) {
            synchronized (WeatherMigrationHelper.class) {
                if (null == mInstance) {
                    mInstance = new WeatherMigrationHelper(appContext);
                }
            }
        }
        return mInstance;
    }

    /**
     * A lost network ends the run with error 3001. Otherwise a failed request counts as one fewer
     * expected response, and if that meets the completion test it goes straight to onComplete,
     * skipping the local weather step even when the failure came from a search.
     */
    protected void processErrorResponse(int error) {
        if (mMigrationState == MIGRATION_IDLE) {
            SLog.d("", "onComplete state error : " + mMigrationState);
            return;
        }

        //check network
        if (!DeviceUtil.checkNetworkConnected(mAppContext)) {
            broadcastOnError(3001);
            return;
        }

        //check request count
        mResponseCount.decrementAndGet();
        SLog.d("", "onError req size : " + mResponseCount.get());
        if (mResponseCount.get() <= mResponseList.size()) {
            SLog.d("", "onResponse Complete");
            onComplete();
        }
    }

    /**
     * Scans pending cities in order and, for the first one with a search result at the same
     * location, builds a new key from that result's location and English name. If the saved
     * last-selected location equals the city's old key, it is moved to the new key so the
     * selection follows the city. State fields are copied only when non-empty. The city is removed
     * from srcList and returned; null means no result matched.
     */
    protected WeatherInfo migrationWeatherInfo(List<WeatherInfo> srcList, List<SearchInfo> dstList) {
        mCP.getSettingInfo();
        for (int idx = 0; idx < srcList.size(); idx++) {
            WeatherInfo weatherInfo = srcList.get(idx);
            for (SearchInfo searchInfo : dstList) {
                if (weatherInfo.getLocation().equals(searchInfo.getLocation())) {
                    String key = WJPParser.getKey(searchInfo.getLocation(), searchInfo.getNameEng());
                    String lastSelectedCityId = mCP.getLastSelectedLocation();
                    if (!TextUtils.isEmpty(lastSelectedCityId) && lastSelectedCityId.equals(weatherInfo.getKey())) {
                        mCP.setLastSelectedLocation(key);
                    }
                    weatherInfo.setKey(key);
                    weatherInfo.setNameEng(searchInfo.getNameEng());
                    if (!TextUtils.isEmpty(searchInfo.getState())) {
                        weatherInfo.setState(searchInfo.getState());
                    }
                    if (!TextUtils.isEmpty(searchInfo.getStateEng())) {
                        weatherInfo.setStateEng(searchInfo.getStateEng());
                    }
                    srcList.remove(idx);
                    return weatherInfo;
                }
            }
        }

        return null;
    }

    /**
     * For each returned entry, the first pending city at the same location supplies key and name,
     * and English name and state only when non-empty; the city is removed so it is used once.
     */
    protected void getAndUpdateInfo_JP(List<WeatherInfo> srcList, List<WeatherInfo> dstList) {
        //update from original
        for (WeatherInfo weatherInfo : dstList) {
            for (int idx = 0; idx < srcList.size(); idx++) {
                WeatherInfo srcInfo = srcList.get(idx);
                if (weatherInfo.getLocation().equals(srcInfo.getLocation())) {
                    weatherInfo.setKey(srcInfo.getKey());
                    weatherInfo.setName(srcInfo.getName());
                    if (!TextUtils.isEmpty(srcInfo.getNameEng())) {
                        weatherInfo.setNameEng(srcInfo.getNameEng());
                    }
                    if (!TextUtils.isEmpty(srcInfo.getState())) {
                        weatherInfo.setState(srcInfo.getState());
                    }
                    if (!TextUtils.isEmpty(srcInfo.getStateEng())) {
                        weatherInfo.setStateEng(srcInfo.getStateEng());
                    }
                    srcList.remove(idx);
                    break;
                }
            }
        }
    }

    protected void getLocalWeather(List<String> locationList) {
        String language = DeviceUtil.getAPILanguage(mAppContext);
        RequestManager.getInstance().getLocalWeather(locationList, language, mLocalWeatherListenerRx);
    }

    protected void getSearch(String keyword) {
        String language = DeviceUtil.getAPILanguage(mAppContext);
        RequestManager.getInstance().search(keyword, language, mSearchListenerRx);
    }

    /**
     * java.util.Timer runs the task once, after delayTime milliseconds, on its own thread.
     */
    protected void startTimer(long delayTime) {
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                //time expired
                broadcastOnTimeExpired();
            }
        }, delayTime);
    }

    protected void stopTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    public void start() {
        List<WeatherInfo> list = mCP.getCities(true);
        start(list);
    }

    public void start(List<WeatherInfo> list) {
        SLog.d("", "start");
        // Error 205 means no network at start; 206 means there is nothing to migrate.
        if (!DeviceUtil.checkNetworkConnected(mAppContext)) {
            SLog.d("", "start :: network error");
            broadcastOnError(205);
            return;
        }

        if (list == null
                || list.size() == 0) {
            SLog.d("", "start :: list is emoty");
            broadcastOnError(206);
            return;
        }

        //start refresh timer
        long delayTime = 300000L;
        stopTimer();
        startTimer(delayTime);

        //create response list
        if (mBaseList == null) {
            mBaseList = new ArrayList<>();
        } else {
            mBaseList.clear();
        }

        if (mMigrationList == null) {
            mMigrationList = new ArrayList<>();
        } else {
            mMigrationList.clear();
        }

        mBaseList.addAll(list);
        mMigrationList.addAll(mBaseList);

        if (mBaseList == null
                || mBaseList.size() == 0) {
            SLog.d("", "start :: city db is empty");
            broadcastOnError(206);
            return;
        }

        //init
        mResponseCount = new AtomicInteger(mBaseList.size());
        SLog.d("", "start() count : " + mBaseList.size());

        //start refresh
        mMigrationState = MIGRATION_RUNNING;
        for (WeatherInfo info : mBaseList) {
            // The current-location entry and cities that already have an English name are not
            // searched. If every city is skipped the count reaches zero, no request is sent, and
            // the run ends with error 206; for example two named cities take the count from 2 to 1
            // to 0.
            if ("cityId:current".equals(info.getKey())) {
                if (mResponseCount.decrementAndGet() == 0) {
                    broadcastOnError(206);
                    return;
                }
                continue;
            } else if (!TextUtils.isEmpty(info.getNameEng())) {
                if (mResponseCount.decrementAndGet() == 0) {
                    broadcastOnError(206);
                    return;
                }
                continue;
            }

            // Searches use the display name, and results are matched back to cities by location,
            // not by name.
            getSearch(info.getName());
        }
    }

    /**
     * Cities still lacking an English name have their locations sent in a single local weather
     * request, and the expected count is reset to that number; cities that now have an English
     * name go into mResponseList. With no such locations it completes at once.
     */
    public void onSearchComplete() {
        SLog.d("", "onSearchComplete");
        if (mMigrationState == MIGRATION_IDLE) {
            SLog.d("", "onComplete state error : " + mMigrationState);
            return;
        }
        List<String> locationList = new ArrayList<>();

        //collect locations that still have no English name
        for (WeatherInfo info : mMigrationList) {
            if (TextUtils.isEmpty(info.getNameEng())) {
                locationList.add(info.getLocation());
            } else {
                mResponseList.add(info);
            }
        }

        if (!locationList.isEmpty()) {
            mResponseCount.set(locationList.size());
            getLocalWeather(locationList);
        } else {
            onComplete();
        }
    }

    /**
     * Rebuilds every key except the current-location one from location and English name, then
     * appends any pending city not already in the result (by equals), so no city is dropped. All
     * stored cities are then replaced with the result before callbacks are told.
     */
    public void onComplete() {
        SLog.d("", "onComplete");
        if (mMigrationState == MIGRATION_IDLE) {
            SLog.d("", "onComplete state error : " + mMigrationState);
            return;
        }
        for (WeatherInfo info : mResponseList) {
            if (!"cityId:current".equals(info.getKey())) {
                info.setKey(WJPParser.getKey(info.getLocation(), info.getNameEng()));
            }
        }
        for (WeatherInfo info : mMigrationList) {
            if (!mResponseList.contains(info)) {
                mResponseList.add(info);
            }
        }
        mCP.removeAllCities();
        mCP.addCities(mResponseList);
        broadcastOnComplete(mBaseList, mResponseList);
        mMigrationState = MIGRATION_IDLE;
    }

    public int getMigrationState() {
        return mMigrationState;
    }

    /**
     * Leaves mMigrationList as it is; start clears it on the next run. The timer is not stopped
     * here.
     */
    public void clean() {
        SLog.d("", "destroy");
        mMigrationState = MIGRATION_IDLE;
        mResponseCount = null;
        if (mBaseList != null) {
            mBaseList.clear();
        }
        if (mResponseList != null) {
            mResponseList.clear();
        }
    }

    /**
     * Listeners hear onCanceled first, then the state is cleared; responses that arrive later are
     * ignored because the state is idle.
     */
    public void cancel() {
        SLog.d("", "cancel");
        broadcastOnCanceled();
        clean();
    }

    /**
     * Exactly one of these is sent per run: onComplete with the snapshot and the resolved list,
     * onError with a code, onCanceled, or onTimerExpired.
     */
    interface IRefreshCallback {
        void onComplete(List<WeatherInfo> originalList, List<WeatherInfo> responseList);

        void onError(int error);

        void onCanceled();

        void onTimerExpired();
    }
}

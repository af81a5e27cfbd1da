/*
 * Debug screen for trying out the weather database retriever and the network forecast retriever by
 * hand. onCreate binds the views and finds the first listed package that is installed. It applies
 * that row's CP code and mirrors it in a spinner, whose selection callback applies the chosen code
 * again and rewrites the info line. Each button goes through onClick to one private method, which
 * usually reads the trimmed key box, calls DBRetriever and writes the outcome into the result
 * view. Adding a city instead asks the network retriever for the key's weather through a
 * single-use callback and stores the returned WeatherInfo on the UI thread.
 */
package com.samsung.accessory.saweather;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.samsung.android.weather.common.base.info.SettingInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetriever;
import com.samsung.android.weather.service.provider.InternalNetworkRetriever;
import com.samsung.android.weather.service.provider.util.RetrieverUtil;
import com.samsung.android.weather.serviceinterface.RetrieverData;
import com.samsung.android.weather.serviceinterface.aidl.IWeatherCallback;
import com.samsung.android.weather.serviceinterface.aidl.WeatherCallbackFilter;

import java.util.List;

public class TestActivity extends Activity implements View.OnClickListener {

    /**
     * Each row pairs a package name to look up with the CP code applied when that row is the one
     * detected. The row order is the lookup order in getPackageIndex, and the index mapping in
     * onCreate assumes these exact six rows. The last row's code is read from
     * DeviceUtil.getCPType() once, when the class is initialised.
     */
    private static final String[][] PACKAGES = new String[][] {
            { "NOT INSTALL", "ACC" },
            { "com.sec.android.widgetapp.ap.hero.accuweather", "ACC" },
            { "com.sec.android.widgetapp.ap.hero.cmaweather", "CMA" },
            { "com.sec.android.widgetapp.ap.hero.kweather", "KOR" },
            { "com.sec.android.widgetapp.ap.hero.weathernewsjp", "JPN" },
            { "com.samsung.android.weather", DeviceUtil.getCPType() }
    };

    private Context mContext;
    private TextView mInformationView;
    private String mDaemonVersion;
    private boolean mSamsungDevice;
    /**
     * Row of PACKAGES chosen by getPackageIndex, from 0 to 5; the spinner listener also uses it to
     * print the package name.
     */
    private int mPackageIndex;
    private Spinner mCPSelect;

    private Button mUpgradeUB;
    private Button mGetCityCountAndIsFull;
    private Button mAddCity;
    private Button mRemoveCity;
    private Button mRemoveAll;
    private Button mGetCity;
    private Button mGetCities;
    private Button mGetLastSelLocation;
    private Button mGetSetting;
    private Button mSetSetting;

    private EditText mEditInputKey;
    private TextView mResultView;

    // Forecast API
    private InternalNetworkRetriever mForecastProvider;
    /**
     * Language code of the current locale; save() sends it with the key to getLocalWeather.
     */
    private String language;

    // DATABASE
    private DBRetriever mContentProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        ActionBar ab = getActionBar();
        ab.setTitle("DB TEST");

        mInformationView = (TextView) findViewById(R.id.test_txt_infomation);
        mCPSelect = (Spinner) findViewById(R.id.test_cp_spinner);

        mEditInputKey = (EditText) findViewById(R.id.test_edit_input_key);
        mResultView = (TextView) findViewById(R.id.test_txt_result_view);

        mUpgradeUB = (Button) findViewById(R.id.test_btn_upgrade_db);
        mGetCityCountAndIsFull = (Button) findViewById(R.id.test_btn_get_citycount_and_is_full);
        mAddCity = (Button) findViewById(R.id.test_btn_add_city);
        mRemoveCity = (Button) findViewById(R.id.test_btn_remove_city);
        mRemoveAll = (Button) findViewById(R.id.test_btn_remove_all);
        mGetCity = (Button) findViewById(R.id.test_btn_get_city);
        mGetCities = (Button) findViewById(R.id.test_btn_get_cities);
        mGetLastSelLocation = (Button) findViewById(R.id.test_btn_get_last_sel_loc);
        mGetSetting = (Button) findViewById(R.id.test_btn_get_setting);
        mSetSetting = (Button) findViewById(R.id.test_btn_set_setting);

        mContext = this;
        // These values are read once here and only printed by the spinner listener, so they show
        // the state at creation time.
        mDaemonVersion = RetrieverUtil.getDaemonDivision(mContext);
        mSamsungDevice = DeviceUtil.isSamsungDevice(mContext);
        mPackageIndex = getPackageIndex();

        // Spinner positions are ACC=0, CMA=1, KOR=2, JPN=3, and the switch below depends on this
        // order.
        String[] cpList = { "ACC", "CMA", "KOR", "JPN" };
        ArrayAdapter<String> cpAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cpList);
        cpAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mCPSelect.setAdapter(cpAdapter);
        mCPSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected spinner text becomes the CP code, overriding the code that onCreate
                // set from the detected package. The info line then re-reads getCPType() so it
                // shows the value that is now in effect.
                String select = parent.getItemAtPosition(position).toString();
                SLog.d("", "cp select] select " + select);
                DeviceUtil.setFakeCPType(select);
                String infoText = "CP : " + DeviceUtil.getCPType() +
                        "\nDaemonVersion : " + mDaemonVersion +
                        "\nSamsungDevice : " + mSamsungDevice +
                        "\nPackage : " + PACKAGES[mPackageIndex][0] +
                        "\nForecastProvider : " + mForecastProvider.getClass().getSimpleName();
                mInformationView.setText(infoText);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                SLog.d("", "cp select] nothing!!");
            }
        });

        mUpgradeUB.setOnClickListener(this);
        mGetCityCountAndIsFull.setOnClickListener(this);
        mAddCity.setOnClickListener(this);
        mRemoveCity.setOnClickListener(this);
        mRemoveAll.setOnClickListener(this);
        mGetCity.setOnClickListener(this);
        mGetCities.setOnClickListener(this);
        mGetLastSelLocation.setOnClickListener(this);
        mGetSetting.setOnClickListener(this);
        mSetSetting.setOnClickListener(this);

        // Both retrievers come from getInstance, and every button handler uses them.
        mForecastProvider = InternalNetworkRetriever.getInstance(this);
        mContentProvider = DBRetriever.getInstance(getApplicationContext());
        language = getResources().getConfiguration().locale.getLanguage();

        // select spinner
        String cpType = PACKAGES[mPackageIndex][1];
        DeviceUtil.setFakeCPType(cpType);
        // getPackageIndex only returns 0 to 5, and every one of those cases overwrites this
        // starting value of 2. Only the default branch would keep it.
        int spinnerSelect =2;
        switch (mPackageIndex){
            case 0:
                spinnerSelect = 0;
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                // Rows 1 to 4 list their codes in the same order as the spinner, so index minus
                // one finds the matching entry. For example, row 3 (code "KOR") selects position
                // 2, which is "KOR".
                spinnerSelect = mPackageIndex-1;
                break;
            case 5:
                // Row 5's code comes from getCPType(), so it is matched by text. Any code other
                // than ACC, CMA or KOR selects position 3.
                if("ACC".equals(cpType)){
                    spinnerSelect = 0;
                }else if("CMA".equals(cpType)){
                    spinnerSelect = 1;
                }else if("KOR".equals(cpType)){
                    spinnerSelect = 2;
                }else{
                    spinnerSelect = 3;
                }
            // Case 5 has no break, so it falls into default, which only breaks.
            default:
                break;
        }
        // Choosing a spinner position leads to onItemSelected, which applies that entry's code and
        // fills in the info line.
        mCPSelect.setSelection(spinnerSelect);
    }

    /**
     * Tries each row in order and returns the first index whose package lookup succeeds, so an
     * earlier row wins when several are installed. A NameNotFoundException just moves on to the
     * next row. If no lookup succeeds, it returns 0.
     */
    private int getPackageIndex() {
        PackageManager pm = getPackageManager();
        int index = 0;
        for (int i = 0; i < PACKAGES.length; i++) {
            try {
                PackageInfo info = pm.getPackageInfo(PACKAGES[i][0], PackageManager.GET_META_DATA);
                if (info != null) {
                    return i;
                }
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
        }

        return index;
    }

    @Override
    public void onClick(View v) {

        // Sends each click to its handler by view id; ids not listed here are ignored.
        switch (v.getId()) {
        case R.id.test_btn_upgrade_db:
            upgradeDBInternal();
            break;

        case R.id.test_btn_get_citycount_and_is_full:
            getCityCountAndIsFull();
            break;
        case R.id.test_btn_add_city:
            save();
            break;
        case R.id.test_btn_remove_city:
            removeCity();
            break;
        case R.id.test_btn_remove_all:
            removeAll();
            break;
        case R.id.test_btn_get_city:
            getCity();
            break;
        case R.id.test_btn_get_cities:
            getCities();
            break;
        case R.id.test_btn_get_last_sel_loc:
            getLastSelectLocation();
            break;
        case R.id.test_btn_get_setting:
            getSetting();
            break;
        case R.id.test_btn_set_setting:
            setSetting();
            break;
        default:
            break;
        }
    }

    private void getCityCountAndIsFull() {
        int count = mContentProvider.getCityCount();
        // isFull is a separate query made right after the count, not a value worked out from it.
        boolean isFull = mContentProvider.isFull();

        String resultText = "saved City Count : " + count + "\n" + "is Full : " + isFull;

        mResultView.setText(resultText);
    }

    /**
     * Does nothing with an empty key after trimming except ask for one. Otherwise it registers a
     * callback and then requests that key's weather in the current language. The result arrives
     * later through the callback, not through a return value.
     */
    private void save() {
        String getKey = mEditInputKey.getText().toString().trim();
        if (TextUtils.isEmpty(getKey)) {
            mResultView.setText("input key");
            return;
        }
        // The callback is registered before getLocalWeather is called, so there is a listener in
        // place when the reply arrives. On a response or an error it unregisters itself, so each
        // click leaves at most one active callback.
        mForecastProvider.registerCallback(new IWeatherCallback.Stub() {
            @Override
            public void onResponse(final Bundle data) throws RemoteException {
                mForecastProvider.unregisterCallback(this);
                // The callback is an AIDL stub and may run off the main thread, so the database
                // write and the view update are posted to the UI thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // Unpacks the response Bundle into a WeatherInfo. If that comes back null,
                        // it only logs and leaves the result view as it was.
                        RetrieverData retrieverData = new RetrieverData(data);
                        WeatherInfo weatherInfo = (WeatherInfo) retrieverData.unpackData(WeatherInfo.class);
                        if (weatherInfo == null) {
                            SLog.d("", "save] fail!!! info is null");
                        } else {
                            // The return code of addCity is printed as it is, next to the key and
                            // name of the stored city.
                            int result = mContentProvider.addCity(weatherInfo);
                            mResultView.setText(
                                    "Save Result > " + result + ", \n" + weatherInfo.getKey() + ", \n"
                                            + weatherInfo.getName());
                            SLog.d("", "save] end!!!");
                        }
                    }
                });
            }

            @Override
            public void onError(String errorMsg, Bundle data) throws RemoteException {
                SLog.d("", "save] Error!! " + errorMsg);
                mForecastProvider.unregisterCallback(this);

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mResultView.setText("Save Fail, Error");
                    }
                });
            }

            @Override
            public WeatherCallbackFilter getFilter() throws RemoteException {
                // Returns no filter.
                return null;
            }
        });
        mForecastProvider.getLocalWeather(getKey, language);

    }

    private void removeCity() {

        String getKey = mEditInputKey.getText().toString().trim();
        if (TextUtils.isEmpty(getKey)) {
            mResultView.setText("input key");
            return;
        }

        // The key is passed exactly as trimmed, and removeCity's return code is shown with it.
        int result = mContentProvider.removeCity(getKey);
        mResultView.setText("Remove Result > " + result + ", \n" + getKey);
    }

    private void removeAll() {

        int result = mContentProvider.removeAllCities();
        mResultView.setText("Remove All Result > " + result);
    }

    private void getCity() {
        String getKey = mEditInputKey.getText().toString().trim();
        if (TextUtils.isEmpty(getKey)) {
            mResultView.setText("input key");
            return;
        }

        // Same empty-key check as removeCity. A null result prints the failure line instead of the
        // details.
        WeatherInfo getInfo = mContentProvider.getCity(getKey, true);

        String resultText = "[Get WeatherInfo : " + getKey + "]\n";

        if (getInfo == null) {
            resultText += "Fail !! Get + " + getKey;
        } else {

            // Prints the key, location, name and state of the city, followed by the sizes of its
            // hourly list, daily list and getLifeIndexInfoList(0).
            resultText += "KEY : " + getInfo.getKey() + "\n" +
                    "LOCATION : " + getInfo.getLocation() + "\n" +
                    "NAME : " + getInfo.getName() + "\n" +
                    "STATE : " + getInfo.getState() + "\n" +
                    "HOURY LIST SIZE : " + getInfo.getHourlyInfoList().size() + "\n" +
                    "DAILY LIST SIZE : " + getInfo.getDailyInfoList().size() + "\n" +
                    "LIFE INDEX LIST SIZE : " + getInfo.getLifeIndexInfoList(0).size();
        }

        mResultView.setText(resultText);
    }

    private void getCities() {

        List<WeatherInfo> getList = mContentProvider.getCities(true);
        String resultText = null;
        // A null list prints the failure line. An empty list takes the else branch and prints
        // "Size = 0" with no entries.
        if (getList == null) {
            resultText = "[Get WeatherInfo List]\n" + "Fail!!!" + " list is empty";
        } else {
            resultText = "[Get WeatherInfo List]\n" + "Size = " + getList.size() + "\n"
                    + "-------------------------------------------\n";

            // Adds one block per city in list order, each followed by a divider line, using the
            // same fields as getCity.
            for (WeatherInfo getInfo : getList) {
                resultText += "KEY : " + getInfo.getKey() + "\n" +
                        "LOCATION : " + getInfo.getLocation() + "\n" +
                        "NAME : " + getInfo.getName() + "\n" +
                        "STATE : " + getInfo.getState() + "\n" +
                        "HOURY LIST SIZE : " + getInfo.getHourlyInfoList().size() + "\n" +
                        "DAILY LIST SIZE : " + getInfo.getDailyInfoList().size() + "\n" +
                        "LIFE INDEX LIST SIZE : " + getInfo.getLifeIndexInfoList(0).size() + "\n"
                        + "-------------------------------------------\n";
            }
        }

        mResultView.setText(resultText);
    }

    private void getLastSelectLocation() {
        // Looks up two things in turn: the stored last-selected key, then the city for that key.
        // The same "Fail!!" line covers every case where the second lookup returns null.
        String getLastSelLoc = mContentProvider.getLastSelectedLocation();
        WeatherInfo getInfo = mContentProvider.getCity(getLastSelLoc, true);

        String resultText = "[Last Select Location]\n";

        if (getInfo == null) {
            resultText += "Fail!!";
        } else {

            resultText += "KEY : " + getInfo.getKey() + "\n" +
                    "LOCATION : " + getInfo.getLocation() + "\n" +
                    "NAME : " + getInfo.getName() + "\n" +
                    "STATE : " + getInfo.getState() + "\n" +
                    "HOURY LIST SIZE : " + getInfo.getHourlyInfoList().size() + "\n" +
                    "DAILY LIST SIZE : " + getInfo.getDailyInfoList().size() + "\n" +
                    "LIFE INDEX LIST SIZE : " + getInfo.getLifeIndexInfoList(0).size();
        }

        mResultView.setText(resultText);

    }

    private void getSetting() {
        // Read-only dump of the stored setting fields. A null SettingInfo prints "Fail!!".
        SettingInfo getSettingInfo = mContentProvider.getSettingInfo();

        String resultText = "[Get Setting]\n";

        if (getSettingInfo == null) {
            resultText += "Fail!!";
        } else {

            resultText +=
                    "TEMP SCALE : " + getSettingInfo.getTempScale() + "\n" +
                            "AUTO REF TIME : " + getSettingInfo.getAutoRefreshTime() + "\n" +
                            "AUTO REF NEXT TIME : " + getSettingInfo.getAutoRefNextTime() + "\n" +
                            "CHECK CURRENT CITY LOC : " + getSettingInfo.getCheckCurrentCityLocation() + "\n" +
                            "LAST SELECT LOCATION : " + getSettingInfo.getLastSelLocation() + "\n" +
                            "DAEMON VERSION : " + getSettingInfo.getDaemonDivisionCheck() + "\n" +
                            "WIDGET COUNT : " + getSettingInfo.getWidgetCount() + "\n" + "...";
        }
        mResultView.setText(resultText);
    }

    /**
     * Reads the settings, changes them and writes them back. The next auto-refresh time becomes
     * now in milliseconds and the widget count goes up by one, so a stored count of 2 is saved as
     * 3. The return code of setSettingInfo is then shown.
     */
    private void setSetting() {
        SettingInfo getSettingInfo = mContentProvider.getSettingInfo();
        getSettingInfo.setAutoRefNextTime(System.currentTimeMillis());
        getSettingInfo.setWidgetCount(getSettingInfo.getWidgetCount() + 1);

        int result = mContentProvider.setSettingInfo(getSettingInfo);

        mResultView.setText("set Setting > " + result);
    }

    /**
     * Only writes a log line; the upgrade button causes no database change.
     */
    private void upgradeDBInternal() {
        SLog.d("", "upgradeDBInternal] ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this activity's reference to the retriever obtained from getInstance.
        mForecastProvider = null;
    }

}

/*
 * Runs the weather city list screen. It builds a custom action bar, places a list fragment, and
 * keeps that fragment and a last-update bar in step with the stored city data. Data flows from
 * getInfo() through onRefresh(), which picks a selected city, hands the list to the fragment and
 * redraws the bar from the first city. onRefresh() runs at creation, on every resume, after
 * deletions and when the fragment asks for it. Fragment events come back through a
 * FragmentListener, and bar clicks arrive as messages on a Handler. A receiver registered in
 * onCreate and unregistered in onDestroy closes the screen when a disconnect action is broadcast.
 */
package com.samsung.accessory.saweather.ui.citylist;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import com.samsung.accessory.saweather.R;
import com.samsung.accessory.saweather.SAWeatherApp;
import com.samsung.accessory.saweather.common.BroadcastIntentUtil;
import com.samsung.accessory.saweather.common.SAWeather_Util;
import com.samsung.accessory.saweather.common.Utils;
import com.samsung.accessory.saweather.ui.citylist.frag.BaseWeatherFragment;
import com.samsung.accessory.saweather.ui.citylist.frag.CityListFragment;
import com.samsung.accessory.saweather.ui.citylist.frag.FragmentListener;
import com.samsung.accessory.saweather.ui.citylist.viewdeco.IWeatherViewDeco;
import com.samsung.accessory.saweather.ui.citylist.viewdeco.LastUpdateViewDeco;
import com.samsung.accessory.saweather.ui.search.WeatherSearchActivity;
import com.samsung.android.weather.common.WeatherDataServiceConstant;
import com.samsung.android.weather.common.base.info.SettingInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.base.utils.Util;
import com.samsung.android.weather.resource.broadcast.IntentUtil;

import java.util.List;

public class CityListActivity extends BaseCityListActivity {
    private static final String LOG_TAG = CityListActivity.class.getSimpleName();
    /**
     * The one list fragment, created in initFragment(). onRefresh() and refreshCityList() use it
     * without a null check, so initFragment() must run before either of them.
     */
    private BaseWeatherFragment<WeatherInfo> mFragment;
    /**
     * Receives the last-update bar's click events. The bar gets this handler through modifyView()
     * in onRefresh() and deleteCity().
     */
    private Handler mUpdateViewEventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LastUpdateViewDeco.EVENT_CLICK_CP_LOGO:
                    try {
                        // getCpHomeUri() returns null when no city is selected or it has no URL,
                        // and then the logo click does nothing.
                        Uri uri = getCpHomeUri();
                        if (uri != null) {
                            Intent i = new Intent("android.intent.action.VIEW");
                            i.setData(uri);
                            // NEW_TASK is set because the viewer is started with the activity as a
                            // plain Context through startActivitySafe().
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if(DeviceUtil.isTWC() &&
                                    (SAWeather_Util.isMatchedCSC(CityListActivity.this, "XXV") ||
                                     SAWeather_Util.isMatchedCSC(CityListActivity.this, "XEV"))) {
                                /* Not launch the TWC website, if CSC is XXV,XEV in TWC model. */
                            } else {
                                IntentUtil.startActivitySafe(CityListActivity.this, i);
                            }
                        }
                    } catch (ActivityNotFoundException e) {
                    }
                    break;
                case LastUpdateViewDeco.EVENT_CLICK_UPDATE_BTN:
                    refreshCityList();
                    break;
                case LastUpdateViewDeco.EVENT_CLICK_DELETE_BTN:
                    // Only a CityListFragment has performDeleteMenu(). The bottom delete button is
                    // shown through the listener's setDeleteMode(true).
                    if (mFragment != null && mFragment instanceof CityListFragment) {
                        ((CityListFragment) mFragment).performDeleteMenu();
                    }
                    break;
            }
        }
    };

    /**
     * Finishes the activity on any broadcast that matches the filter built in
     * registerFinishReceiver().
     */
    BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(LOG_TAG, "onReceive]mFinishReceiver" + intent.getAction());
            finish();
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_list_layout_a_dark);
        initActionBar();
        // Must come before onRefresh(), because initViews() creates mFragment, which onRefresh()
        // dereferences.
        initViews();
        onRefresh();
        registerFinishReceiver();
    }

    private void initActionBar() {
        // Inflated without a parent and attached below as the action bar's custom view; the up
        // layout inside it acts as the back control.
        LinearLayout cl = (LinearLayout) getLayoutInflater().inflate(R.layout.actionbar_weather, null);
        TextView tv = (TextView)cl.findViewById(R.id.actionbar_title);
        LinearLayout l = (LinearLayout) cl.findViewById(R.id.actionbar_up_layout);

        tv.setText(R.string.locations);

        tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A marquee only scrolls while its TextView is selected, so the long title can scroll
        // instead of staying cut off.
        tv.setSelected(true);

        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            // Mirrors the up layout so its arrow points the right way in right-to-left layouts.
            l.setRotation(180);
        }

        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.setDisplayShowHomeEnabled(false);
            bar.setDisplayShowTitleEnabled(false);
            bar.setDisplayHomeAsUpEnabled(false);

            bar.setDisplayShowCustomEnabled(true);
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            bar.setCustomView(cl, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT));
        }

        // Above API 22 the custom view's parent can be a Toolbar. Its padding and content insets
        // are zeroed so the custom view starts at the very edge. A failure is only logged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if(cl != null) {
                Object parent = cl.getParent();
                if (parent instanceof Toolbar) {
                    try {
                        Toolbar toolbar = (Toolbar) parent;
                        toolbar.setPadding(0, 0, 0, 0);
                        toolbar.setContentInsetsAbsolute(0, 0);
                    } catch (Exception e) {
                        SLog.d(LOG_TAG, "initActionBar] ClassCastException: ActionBarView cannot be cast to Toolbar in this device!");
                    }
                }
            }
        }

        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the up layout closes the screen just as the home item does in
                // onOptionsItemSelected().
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (DeviceUtil.isGearFit(getApplicationContext())) {
            // Returning false shows no options menu at all on Gear Fit devices.
            return false;
        }

        super.onCreateOptionsMenu(menu);

        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.city_list_menu, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The Add item is dropped when isFull() reports no room for another city. onRefresh()
        // calls invalidateOptionsMenu(), so this check runs again after every refresh.
        if (isFull() || DeviceUtil.isGearFit(getApplicationContext())) {
            menu.removeItem(R.id.menu_Add);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        SLog.d("DHL", "onOptionsItemSelected is called, item :" + item.getTitle());
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        else if (item.getItemId() == R.id.menu_Add) {
            Intent intent = new Intent(this, WeatherSearchActivity.class);
            intent.putExtra("flags", 12000);
            intent.putExtra("fromDetail", true);
            // CLEAR_TOP with SINGLE_TOP reuses a search activity already on top instead of
            // stacking a new one. Request code 30999 tags the result that comes back.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityForResult(intent, 30999);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        IWeatherViewDeco viewDeco = LastUpdateViewDeco.getInstance();
        // The bar is created on the decor view before the fragment exists. Later modifyView() and
        // doAction() calls find it through the same decor view.
        viewDeco.createView(getWindow().getDecorView());

        initFragment();
    }

    private void initFragment() {
        Bundle bundle = new Bundle();
        SAWeatherApp.getWeatherWidgetGearMode(this);
        mFragment = CityListFragment.newInstance(bundle);

        // Routes each fragment callback to the matching base-class operation, so the fragment
        // never reaches the data layer itself.
        mFragment.setWeatherFragmentEventListener(new FragmentListener() {
            @Override
            public void onSelectCity(WeatherInfo info) {
                setLastSelectedInfo(info);
            }

            @Override
            public void onChangeOrder(List<WeatherInfo> order) {
                updateOrder(order);
            }

            @Override
            public void onFindCurrentLocation() {
                findCurrentLocation();
            }

            @Override
            public void onDeleteCities(List<WeatherInfo> list) {
                deleteCity(list);
            }

            @Override
            public void onRefresh() {
                CityListActivity.this.onRefresh();
            }

            @Override
            public SettingInfo getSettingInfo() {
                return CityListActivity.this.getSettingInfo();
            }

            @Override
            public WeatherInfo getCity(String cityId) {
                return CityListActivity.this.getInfo(cityId);
            }

            @Override
            public void setDeleteMode(boolean isDeleteMode) {
                // Shows or hides the bottom delete button. Its click returns through
                // mUpdateViewEventHandler as EVENT_CLICK_DELETE_BTN.
                if (isDeleteMode) {
                    LastUpdateViewDeco.getInstance().doAction(getWindow().getDecorView(), LastUpdateViewDeco.ACTION_SHOW_BOTTOM_DELETE_BUTTON);
                } else {
                    LastUpdateViewDeco.getInstance().doAction(getWindow().getDecorView(), LastUpdateViewDeco.ACTION_HIDE_BOTTOM_DELETE_BUTTON);
                }
            }
        });

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.city_list_layout_fragment, mFragment);
        ft.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume() follows onCreate(), so a first launch refreshes twice. The second pass also
        // picks up cities added from the search screen.
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerFinishReceiver() in onCreate().
        unregisterFinishReceiver();
    }

    @Override
    protected void onRefresh() {
        List<WeatherInfo> infoList = getInfo();
        if (infoList != null) {
            WeatherInfo lastSelectedInfo = getLastSelectedInfo();

            if (lastSelectedInfo == null && infoList.size() > 0) {
                lastSelectedInfo = infoList.get(0);
            }

            setLastSelectedInfo(lastSelectedInfo);

            mFragment.refresh(infoList);

            if (infoList.isEmpty()) {
                // Null tells the bar there is no city to describe.
                LastUpdateViewDeco.getInstance().modifyView(getWindow().getDecorView(), null, mUpdateViewEventHandler);
            } else {
                WeatherInfo firstInfo = infoList.get(0);

                IWeatherViewDeco viewDeco = LastUpdateViewDeco.getInstance();
                viewDeco.modifyView(getWindow().getDecorView(), firstInfo, mUpdateViewEventHandler);
            }
        }

        invalidateOptionsMenu();

        runConditionRefresh();
    }

    /**
     * Refreshes the city list when the selected city's data is due for an update.
     */
    private void runConditionRefresh() {
        WeatherInfo lastInfo = getLastSelectedInfo();
        // The update time is turned into a string by concatenation. Utils.checkRefreshCondition()
        // decides whether it is old enough to need a network refresh.
        if (lastInfo != null && Utils.checkRefreshCondition("" + lastInfo.getUpdateTime())) {
            refreshCityList();
        }
    }

    @Override
    protected void refreshCityList() {
        // Passes on whether the fragment holds a current-location entry to the base-class overload
        // that does the refresh.
        refreshCityList(mFragment.hasCurrentLocation());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here only hides the progress indicators through dismissProgress().
        cancelRequest();
    }

    @Override
    public void onBackPressed() {
        // When the fragment returns true it has handled the back press, and the activity stays
        // open.
        if (mFragment != null && mFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    private Uri getCpHomeUri() {
        WeatherInfo selectedInfo = getLastSelectedInfo();
        String url = selectedInfo != null ? selectedInfo.getUrl() : null;
        // No selected city, or an empty URL, means there is no link to open.
        if (selectedInfo == null || TextUtils.isEmpty(url)) {
            return null;
        }
        Uri cp = Uri.parse(url);
        if (cp == null) {
            return null;
        }

        Uri.Builder builder = cp.buildUpon();

        // The unit parameter is added only for the ACC and TWC provider types. Scale 1 gives
        // unit=c and any other scale gives unit=f.
        if (DeviceUtil.getCPType().equals("ACC")
            || DeviceUtil.getCPType().equals("TWC")) {
            SettingInfo settings  = getSettingInfo();
            if ( settings.getTempScale() == 1) {
                builder.appendQueryParameter("unit", "c");
            } else {
                builder.appendQueryParameter("unit", "f");
            }
        }

        String partnerCode = Util.getPartnerCode();
        // The partner parameter is appended only when a partner code exists.
        if( partnerCode.isEmpty() == false ) {
            builder.appendQueryParameter("partner", partnerCode);
        }
        cp = builder.build();

        return cp;

    }

    private void deleteCity(List<WeatherInfo> deleteCityList){
        SLog.d("", "Delete city");
        // An empty list returns at once, with no refresh and no broadcast.
        if(deleteCityList.isEmpty()) {
            return;
        }

        dismissProgress();

        // Pending current-location and refresh requests are cancelled before the delete. When mFP
        // is null nothing is deleted, but the screen still refreshes and the broadcast still goes
        // out.
        if(mFP != null) {
            mFP.cancel(WeatherDataServiceConstant.TYPE.CURRENTLOC.ordinal());
            mFP.cancel(WeatherDataServiceConstant.TYPE.REFRESH.ordinal());
            deleteInfo(deleteCityList);
        }
        onRefresh();
        List<WeatherInfo> infoList = getInfo();

        if(infoList != null) {
            if(infoList.isEmpty()) {
                LastUpdateViewDeco.getInstance().modifyView(getWindow().getDecorView(), null, mUpdateViewEventHandler);
            } else {
                IWeatherViewDeco viewDeco = LastUpdateViewDeco.getInstance();
                viewDeco.modifyView(getWindow().getDecorView(), infoList.get(0), mUpdateViewEventHandler);
            }
        }

        // Tells the provider side that cities were removed from the list.
        BroadcastIntentUtil.sendBroadCastToProvider(getApplicationContext(), "CITYLIST_DELETE");
    }

    @Override
    protected void cancelRequest() {
        dismissProgress();
    }

    @Override
    protected void showProgress(boolean showLastUpdateView) {
        if (mFragment != null) {
            mFragment.showCurrentLocationProgress();
        }

        if (showLastUpdateView) {
            LastUpdateViewDeco.getInstance().doAction(getWindow().getDecorView(), LastUpdateViewDeco.ACTION_SHOW_UPDATE_PROGRESS);
        }
    }

    @Override
    protected void dismissProgress() {
        if (mFragment != null) {
            mFragment.hideCurrentLocationProgress();
        }

        LastUpdateViewDeco.getInstance().doAction(getWindow().getDecorView(), LastUpdateViewDeco.ACTION_HIDE_UPDATE_PROGRESS);
    }

    /**
     * Register FinishReceiver
     */
    private void registerFinishReceiver() {
        Log.d(LOG_TAG, "registerFinishReceiver]");
        IntentFilter filter = new IntentFilter();
        // The disconnect action that makes mFinishReceiver close the screen.
        filter.addAction("com.samsung.android.weather.intent.action.GEAR_DEVICE_DISCONNECTED_INTERNAL");

        registerReceiver(mFinishReceiver, filter);
    }

    /**
     * Unregister FinishReceiver
     */
    private void unregisterFinishReceiver() {
        Log.d(LOG_TAG, "unregisterFinishReceiver]");
        // unregisterReceiver() throws if the receiver is not registered. It relies on the
        // registration made in onCreate().
        unregisterReceiver(mFinishReceiver);
    }
}

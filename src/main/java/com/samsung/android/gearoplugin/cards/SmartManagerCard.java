/*
 * Shows a card with three gauges for a watch's battery, storage and RAM, and acts as the view half
 * of a presenter pair: SmartManagerPresenter supplies the connection type and fresh data, and this
 * class renders it. onCreateView decides whether the card exists at all, inflates and wires the
 * layout through init(), and then calls refreshUI. refreshUI either redraws from cached JSON when
 * data is under five minutes old, or starts presenter.start() on a background thread. The three
 * set*Information callbacks re-check the connection type before drawing, and a static timestamp
 * limits gauge animation to once every three seconds.
 */
package com.samsung.android.gearoplugin.cards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMTabsSubscriber;
import com.samsung.android.gearoplugin.activity.ITabs;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.SmartManager;
import com.samsung.android.gearoplugin.activity.SmartManagerPresenter;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCard;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCardCollection;
import com.samsung.android.gearoplugin.activity.setting.HMAboutDeviceActivity;
import com.samsung.android.gearoplugin.activity.setting.HMSmartManagerBattery;
import com.samsung.android.gearoplugin.activity.setting.HMSmartManagerRAM;
import com.samsung.android.gearoplugin.activity.setting.HMSmartManagerStorage;
import com.samsung.android.gearoplugin.activity.setting.circle.CircleContainer;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One click handler serves the three clickable layouts. onClick tells them apart by view id, and
 * the connected-view setters attach it while the disconnected-view setters detach it.
 */
public class SmartManagerCard extends GearCardCollection implements SmartManager.View, View.OnClickListener {
    private static final String CLASS_TAG = SmartManagerCard.class.getSimpleName();
    private static final String TAG_CARD = "::GearCard";
    private static final String TAG = CLASS_TAG + TAG_CARD;
    /**
     * Static, so every instance of the card shares it. -1 means no refresh has been recorded yet,
     * and it changes only when checkRefreshTimeMoreThanThreeSec returns true.
     */
    private static long lastRefresh = -1;
    /**
     * Encrypted-storage preferences holding the "smc_created" flag that onCreateView reads to
     * decide whether to build the card.
     */
    SharedPreferences smcSP;
    private Context mContext;
    private String mBTAddress;
    /**
     * Default state value passed to every circle. The info setters switch to 3 only when storage
     * or RAM use is above 95 percent or the battery is below 15.
     */
    private int COLORSTATE = 1;
    private CircleContainer mBatteryCircle;
    private CircleContainer mStorageCircle;
    private CircleContainer mRamCircle;
    private boolean isFirstConnect = false;
    //Presenter
    private SmartManager.Presenter mPresenter;
    /**
     * Set true once onCreateView finishes. While it is true, selecting tab 2 or 3 does not
     * refresh, and selecting tab 1 clears it. Trace: create, then tab 3 gives no refresh; then tab
     * 1, then tab 3 calls refreshUI.
     */
    private boolean isCallFromOncreate = false;
    private View smartManagerView;

    private TextView batteryDescValue;
    private TextView batteryDescName;
    private TextView batteryChargePerc;
    private RelativeLayout batteryLayout;
    private ImageView batteryImage;
    private RelativeLayout batteryClick;
    private TextView storageTotalValue;
    private TextView storageUsedValue;
    private TextView storageDescValue;
    private TextView storageDescName;
    private ImageView storageImage;
    private RelativeLayout storageClick;
    private TextView ramTotal;
    private TextView ramUsed;
    private TextView ramDescValue;
    private TextView ramDescName;
    private ImageView ramImage;
    private RelativeLayout ramClick;
    private HorizontalScrollView smcScrollView;


    /**
     * Returns an empty set when the card should not appear, otherwise a set holding one card. The
     * flag defaults to true, so an install with no stored key always builds the card. With the
     * flag false, the card is built only if the host interface is available and the presenter
     * reports battery-usage support.
     */
    @Override
    public Set<GearCard> onCreateView(Context context) {
        Log.d(TAG, "onCreateView starts");
        mContext = context;
        //setup the presenter
        new SmartManagerPresenter(this, mContext);

        smcSP = FileEncryptionUtils.getEncryptionContext(mContext).
                getSharedPreferences("smart_manager_card_pref", Context.MODE_PRIVATE);
        boolean smcCreated = smcSP.getBoolean("smc_created", true);
        if (HostManagerInterface.getInstance().IsAvailable()) {
            if (!smcCreated) {
                if (!mPresenter.getIsSupportBatteryUsage()) {
                    Log.d(TAG, "not going to make Smart Manager Card");
                    return new HashSet<>();
                }
            } else {
                Log.d(TAG, "smc created is true");
            }
        } else {
            if (!smcCreated) {
                Log.d(TAG, "not going to make Smart Manager Card");
                return new HashSet<>();
            } else {
                Log.d(TAG, "smc created is true");
            }
        }

        // Every path that reaches this point writes true, and nothing in this class writes false.
        // commit() writes synchronously before the view is built.
        smcSP.edit().putBoolean("smc_created", true).commit();
        Log.d(TAG, "going to make Smart Manager Card");

        // Both listeners are field initializers, so they exist before this method runs. onDestroy
        // unsubscribes the same two objects.
        HMTabsSubscriber.getInstance().subscribe(mSelectedTabListener);
        HMTabsSubscriber.getInstance().subscribe(mConnectedTabListener);

        // The layout must be inflated before init(), which looks up every child view from
        // smartManagerView. It is inflated with no parent and handed to the card as its view.
        smartManagerView = LayoutInflater.from(mContext).inflate(R.layout.card_smart_manager, null);
        mBTAddress = HostManagerUtils.getCurrentDeviceID(mContext);
        isFirstConnect = HostManagerInterface.getInstance().getIsfirstConnection();
        Log.d(TAG, " SmartManagerCard isFirstConnect: " + isFirstConnect);
        // init() has to run before refreshUI, since every view setter dereferences the fields it
        // fills.
        init();
        isCallFromOncreate = true;

        final GearCard card = new GearCard("Smart Manager Card", 200);
        card.cardView = smartManagerView;

        // isInMultiWindowMode exists only from API 24, hence the guard. The cast requires mContext
        // to be an Activity. Returning true outside multi-window consumes the touch, so the scroll
        // view does not scroll itself. In multi-window it returns false and scrolls normally.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            smcScrollView = (HorizontalScrollView) smartManagerView.findViewById(R.id.smc_scrollview);
            smcScrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.d(TAG, "((Activity)mContext).isInMultiWindowMode()" + ((Activity) mContext).isInMultiWindowMode());
                    return !((Activity) mContext).isInMultiWindowMode();
                }
            });
        }


        // When the host interface is not yet available, the first refresh is queued to run once a
        // connection callback fires instead of reading a presenter state that is not ready.
        if (HostManagerInterface.getInstance().IsAvailable()) {
            //refresh the UI for getting the latest the information
            refreshUI();
        } else {
            HostManagerInterface.getInstance().addConnCallbackToQ(() -> refreshUI(), 0);
        }

        Log.d(TAG, "onCreateView ends");
        // The double-brace initializer creates an anonymous HashSet subclass, which holds a
        // reference to this card instance.
        return new HashSet<GearCard>() {{
            add(card);
        }};
    }

    /**
     * Finds and sizes the three circles and starts their ripple animation, then caches every text,
     * image and clickable view. Each description name starts with a content description built from
     * its label plus the disabled-status string.
     */
    private void init() {
        Log.d(TAG, "init");
        //create circle container for battery
        mBatteryCircle = (CircleContainer) smartManagerView.findViewById(R.id.circle_container_battery);
        // The first argument is 70 dp in pixels and the second is half of it. At 480 dpi that
        // gives 210 and 105. If getDpToPixel fails, both are 0.
        mBatteryCircle.setCircle((int) getDpToPixel(mContext, 70), (int) getDpToPixel(mContext, 70) / 2);
        mBatteryCircle.doRippleAnimation(COLORSTATE, true, true);

        //create circle container for storage
        mStorageCircle = (CircleContainer) smartManagerView.findViewById(R.id.circle_container_storage);
        mStorageCircle.setCircle((int) getDpToPixel(mContext, 70), (int) getDpToPixel(mContext, 70) / 2);
        mStorageCircle.doRippleAnimation(COLORSTATE, true, true);

        //create circle container for ram
        mRamCircle = (CircleContainer) smartManagerView.findViewById(R.id.circle_container_ram);
        mRamCircle.setCircle((int) getDpToPixel(mContext, 70), (int) getDpToPixel(mContext, 70) / 2);
        mRamCircle.doRippleAnimation(COLORSTATE, true, true);

        batteryLayout = (RelativeLayout) smartManagerView.findViewById(R.id.battery_layout);
        batteryChargePerc = (TextView) smartManagerView.findViewById(R.id.battery_value);
        batteryDescValue = (TextView) smartManagerView.findViewById(R.id.battery_desc_value);
        batteryDescName = (TextView) smartManagerView.findViewById(R.id.battery_desc_name);
        batteryDescName.setContentDescription(mContext.getString(R.string.battery_text) + " " + mContext.getString(R.string.profile_status_disabled));
        batteryImage = (ImageView) smartManagerView.findViewById(R.id.image_battery);
        batteryClick = (RelativeLayout) smartManagerView.findViewById(R.id.battery_clickable_layout);

        storageUsedValue = (TextView) smartManagerView.findViewById(R.id.storage_used_tv);
        storageTotalValue = (TextView) smartManagerView.findViewById(R.id.storage_total_tv);
        storageDescValue = (TextView) smartManagerView.findViewById(R.id.storage_desc_value);
        storageDescName = (TextView) smartManagerView.findViewById(R.id.storage_desc_name);
        storageDescName.setContentDescription(mContext.getString(R.string.storage_text) + " " + mContext.getString(R.string.profile_status_disabled));
        storageImage = (ImageView) smartManagerView.findViewById(R.id.image_storage);
        storageClick = (RelativeLayout) smartManagerView.findViewById(R.id.storage_clickable_layout);

        ramUsed = (TextView) smartManagerView.findViewById(R.id.ram_used_tv);
        ramTotal = (TextView) smartManagerView.findViewById(R.id.ram_total_tv);
        ramDescValue = (TextView) smartManagerView.findViewById(R.id.ram_desc_value);
        ramDescName = (TextView) smartManagerView.findViewById(R.id.ram_desc_name);
        ramDescName.setContentDescription(mContext.getString(R.string.ram_text) + " " + mContext.getString(R.string.profile_status_disabled));
        ramImage = (ImageView) smartManagerView.findViewById(R.id.image_ram);
        ramClick = (RelativeLayout) smartManagerView.findViewById(R.id.ram_clickable_layout);
    }

    /**
     * Each resume goes through refreshUI, so the five-minute cache check and the in-progress check
     * decide whether new data is requested.
     */
    @Override
    public void onResume() {
        super.onResume();
        //refresh the UI for getting the latest the information
        refreshUI();
    }

    /**
     * Connect and disconnect both go through refreshUI, which reads the presenter's connection
     * type to pick the connected or disconnected views.
     */
    @Override
    public void deviceConnected() {
        Log.d(TAG, " device Connected");
        refreshUI();
    }

    @Override
    public void deviceDisconnected() {
        Log.d(TAG, " device Disconnected");
        refreshUI();
    }



    /**
     * mPresenter may still be null if setPresenter was never called, which the null check covers.
     * The listener removal pairs with the subscriptions in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }

        HMTabsSubscriber.getInstance().unsubscribe(mSelectedTabListener);
        HMTabsSubscriber.getInstance().unsubscribe(mConnectedTabListener);
    }

    /**
     * Returns true on the first call, and afterwards only when more than 3000 ms have passed since
     * the last true result. The timestamp moves only on a true result. Trace: true at 0, false at
     * 2000 (stamp stays 0), true at 3500; exactly 3000 ms is false.
     */
    public boolean checkRefreshTimeMoreThanThreeSec() {
        Log.d(TAG, "checkRefreshTimeMoreThanThreeSec");
        if (lastRefresh == -1) {
            Log.d(TAG, "lastRefresh == -1");
            lastRefresh = System.currentTimeMillis();
            return true;
        }

        long currentTime = System.currentTimeMillis();
        Log.d(TAG, "lastRefresh " + lastRefresh + "currentTime:" + currentTime);

        long refreshTime = currentTime - lastRefresh;
        if (refreshTime > 3000) {
            Log.d(TAG, "refresh after 3 sec");
            lastRefresh = currentTime;
            return true;
        }
        return false;
    }

    /**
     * Returns false only when a stored time exists, is not -1 and is under 300000 ms old. It reads
     * the host's "time" JSON first and falls back to the "smart_manager_pref" long when that is
     * null or empty. A JSONException, such as a missing key, falls through to true.
     */
    @Override
    public boolean checkFiveMinElapseSinceLastDataRecieved() {
        Log.d(TAG, "checkFiveMinElapseSinceLastDataRecieved");
        try {
            String tempStr = HostManagerInterface.getInstance().getSmartManagerCardInfoFromSP("time");

            if (tempStr != null && tempStr.length() > 0) {
                JSONObject timeInfo = new JSONObject(tempStr);
                long time = timeInfo.getLong("time");
                if (time == -1) {
                    Log.d(TAG, "first time connection is happening");
                } else if (((System.currentTimeMillis() - time) < 300000)) {
                    Log.d(TAG, "value is less than 5 minutes");
                    return false;
                }
            } else {
                Log.d(TAG, "timeInfo is null");
                SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(mContext).
                        getSharedPreferences("smart_manager_pref", Context.MODE_PRIVATE);
                long time = prefs.getLong("time", -1);
                if (time == -1) {
                    Log.d(TAG, "first time connection is happening");
                } else if (((System.currentTimeMillis() - time) < 300000)) {
                    Log.d(TAG, "value is less than 5 minutes");
                    return false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Called back from the presenter's side. Every later use of mPresenter in this class depends
     * on this assignment having happened.
     */
    @Override
    public void setPresenter(SmartManager.Presenter presenter) {
        Log.d(TAG, "Setting the Smart Manager presenter");
        mPresenter = presenter;

    }

    /**
     * Converts from dp unit to pixel unit.
     *
     * @param context parent context
     * @param dp      value that need to be converted
     * @return pixel value
     */
    public static float getDpToPixel(Context context, int dp) {
        float pixel = 0;
        try {
            // densityDpi divided by 160 gives the scale factor. At 320 dpi the factor is 2.0, so
            // 70 dp becomes 140.0 px.
            float densityFactor = context.getResources()
                    .getDisplayMetrics().densityDpi / 160f;
            pixel = dp * densityFactor;
        } catch (Exception e) {
            // pixel stays 0
        }
        android.util.Log.d(TAG, "pixel = " + pixel);

        return pixel;
    }

    /**
     * Tabs 2 and 3 trigger a refresh only after tab 1 has cleared isCallFromOncreate. Tab 1 itself
     * never refreshes, and other tab ids are ignored.
     */
    private final ITabs.ISelectTabListener mSelectedTabListener = new ITabs.ISelectTabListener() {

        @Override
        public void action(int tabId) {
            android.util.Log.d(TAG, "mSelectedTabListener :: action tabId [" + tabId + "]");
            if (tabId == 3 || tabId == 2) {
                if (!isCallFromOncreate) {
                    Log.d(TAG, "refreshing the UI from TAB SELECTION");
                    refreshUI();
                }
            } else if (tabId == 1) {
                Log.d(TAG, "refreshing the UI from TAB SELECTION");
                isCallFromOncreate = false;
            }
        }
    };

    /**
     * Calling the throttle here uses up its three-second window, so a second call within that time
     * redraws without animation. A null cache string leaves every view unchanged.
     */
    @Override
    public void setSmartMangerCardValuesFromSP() {
        Log.d(TAG, "setSmartMangerCardValuesFromSP");
        boolean isAnim = false;

        isAnim = checkRefreshTimeMoreThanThreeSec();
        Log.d(TAG, "setSmartMangerCardValuesFromSP: isAnim:" + isAnim);
        String smcData = HostManagerInterface.getInstance().getSmartManagerCardInfoFromSP("smcdata");
        if (smcData != null) {
            // Each setter parses the same string on its own, so a JSONException in one section
            // stops only that section's update.
            setBatteryValuesFromSP(smcData, isAnim);
            setStorageValuesFromSP(smcData, isAnim);
            setRAMValuesFromSP(smcData, isAnim);
        } else {
            Log.d(TAG, "smcData is null");
        }
    }

    /**
     * "battery" and "charging" are stored as strings and parsed to int, while "remtime" is read as
     * a JSON int. If a key is missing, the JSONException is caught before setBatteryInformation
     * runs, leaving the view untouched.
     */
    public void setBatteryValuesFromSP(String smcData, boolean isAnim) {
        Log.d(TAG, "setBatteryValuesFromSP");
        JSONObject obj = null;
        try {
            obj = new JSONObject(smcData);
            int batteryLevel = Integer.parseInt(obj.getString("battery"));
            int chargingMode = Integer.parseInt(obj.getString("charging"));
            int remainingTime = obj.getInt("remtime");

            setBatteryInformation(batteryLevel, chargingMode, remainingTime, isAnim);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * When the stored total is 0 or below, the method returns without touching the views, so the
     * previous storage text and gauge remain.
     */
    public void setStorageValuesFromSP(String smcData, boolean isAnim) {
        Log.d(TAG, "setStorageValuesFromSP");
        JSONObject obj = null;
        try {
            obj = new JSONObject(smcData);
            Long storageTotal = Long.parseLong(obj.getString("storagetotal"));

            if (storageTotal <= 0) {
                Log.d(TAG, " STORAGE_TOTAL value is less than or equal to zero");
            } else {
                Log.d(TAG, " STORAGE_TOTAL value is fine proceeding further");
                Long storageUsed = Long.parseLong(obj.getString("storageused"));
                Long storageFree = Long.parseLong(obj.getString("storagefree"));

                String usedStorageValue = SmartManagerPresenter.getStorageValue(storageUsed);
                String totalStorageValue = SmartManagerPresenter.getStorageValue(storageTotal);
                String freeStorageValue = SmartManagerPresenter.getStorageValue(storageFree);

                String usedStorageUnit = SmartManagerPresenter.getStorageUnit(storageUsed.longValue());
                String totalStorageUnit = SmartManagerPresenter.getStorageUnit(storageTotal.longValue());
                String freeStorageUnit = SmartManagerPresenter.getStorageUnit(storageFree.longValue());
                // The float division avoids truncating to zero. Used 12000000000 over total
                // 16000000000 gives 0.75, which becomes 75.
                int percentUsedStorage = (int) ((storageUsed.floatValue() / storageTotal.longValue()) * 100);

                setStorageInformation(usedStorageValue, usedStorageUnit, totalStorageValue,
                        totalStorageUnit, freeStorageValue, freeStorageUnit,
                        storageTotal, storageUsed,
                        percentUsedStorage, isAnim);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * RAM values are JSON ints, unlike storage's numeric strings. A total of 0 or below skips the
     * update entirely, which also keeps the percentage below from dividing by zero.
     */
    public void setRAMValuesFromSP(String smcData, boolean isAnim) {
        Log.d(TAG, "setRAMValuesFromSP");
        JSONObject obj = null;
        try {
            obj = new JSONObject(smcData);
            int RAMToatal = obj.getInt("ramtotal");
            int RAMUsed = obj.getInt("ramused");
            int RAMFree = obj.getInt("ramfree");

            if (RAMToatal <= 0) {
                Log.d(TAG, "RAMTOTAL is less than or equal to zero");
            } else {
                Log.d(TAG, "RAMTOTAL is fine so proceed further");

                String usedRamValue = SmartManagerPresenter.getRamValue(RAMUsed);
                String totalRamValue = SmartManagerPresenter.getRamValue(RAMToatal);
                String freeRamValue = SmartManagerPresenter.getRamValue(RAMFree);

                String usedRamUnit = SmartManagerPresenter.getRamUnit(RAMUsed);
                String totalRamUnit = SmartManagerPresenter.getRamUnit(RAMToatal);
                String freeRamUnit = SmartManagerPresenter.getRamUnit(RAMFree);
                // Trace: used 1500, total 2000 gives 0.75 * 100, so 75.
                int percentUsedRAM = (int) ((float) RAMUsed / RAMToatal * 100);


                setRAMInformation(usedRamValue, usedRamUnit, totalRamValue,
                        totalRamUnit, freeRamValue, freeRamUnit,
                        RAMToatal, RAMUsed, percentUsedRAM, isAnim);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the placeholder image, shows the value texts, and makes the area tappable with a
     * selector background. setBatteryDisconnected reverses each of these steps.
     */
    public void setBatteryConnectedView() {

        batteryImage.setVisibility(View.GONE);
        batteryChargePerc.setVisibility(View.VISIBLE);
        batteryDescValue.setVisibility(View.VISIBLE);
        batteryDescName.setTextColor(mContext.getResources().getColor(R.color.shortcut_icon_good_tint_color));
        batteryClick.setBackgroundResource(R.drawable.xml_listitem_selector_battery_card);

        batteryClick.setOnClickListener(this);
    }

    public void setStorageConnectedView() {
        storageImage.setVisibility(View.GONE);
        storageUsedValue.setVisibility(View.VISIBLE);
        storageTotalValue.setVisibility(View.VISIBLE);
        storageDescValue.setVisibility(View.VISIBLE);
        storageDescName.setTextColor(mContext.getResources().getColor(R.color.shortcut_icon_good_tint_color));
        storageClick.setBackgroundResource(R.drawable.xml_listitem_selector_battery_card);
        storageClick.setOnClickListener(this);
    }

    public void setRAMConnectedView() {
        ramImage.setVisibility(View.GONE);
        ramUsed.setVisibility(View.VISIBLE);
        ramTotal.setVisibility(View.VISIBLE);
        ramDescValue.setVisibility(View.VISIBLE);
        ramDescName.setTextColor(mContext.getResources().getColor(R.color.shortcut_icon_good_tint_color));
        ramClick.setBackgroundResource(R.drawable.xml_listitem_selector_battery_card);
        ramClick.setOnClickListener(this);
    }

    /**
     * Grouping helper that puts all three gauges into their connected state together; refreshUI
     * calls it before choosing a data source.
     */
    public void setConnectedView () {
        setBatteryConnectedView();
        setStorageConnectedView();
        setRAMConnectedView();
    }

    /**
     * Removing both the listener and the background leaves the area inert. The gauge is animated
     * down to 0 over 1000 ms.
     */
    public void setBatteryDisconnected() {
        batteryImage.setVisibility(View.VISIBLE);
        batteryChargePerc.setVisibility(View.GONE);
        batteryDescValue.setVisibility(View.GONE);
        batteryDescName.setTextColor(mContext.getResources().getColor(R.color.list_text_disabled));
        batteryClick.setOnClickListener(null);
        batteryClick.setBackground(null);
        mBatteryCircle.setScore(0, COLORSTATE, true, 1000);
    }

    public void setStorageDisconnected() {
        storageImage.setVisibility(View.VISIBLE);
        storageUsedValue.setVisibility(View.GONE);
        storageTotalValue.setVisibility(View.GONE);
        storageDescValue.setVisibility(View.GONE);
        storageDescName.setTextColor(mContext.getResources().getColor(R.color.list_text_disabled));
        storageClick.setOnClickListener(null);
        storageClick.setBackground(null);
        mStorageCircle.setScore(0, COLORSTATE, true, 1000);
    }

    public void setRAMDisconnectedView() {
        ramImage.setVisibility(View.VISIBLE);
        ramUsed.setVisibility(View.GONE);
        ramTotal.setVisibility(View.GONE);
        ramDescValue.setVisibility(View.GONE);
        ramDescName.setTextColor(mContext.getResources().getColor(R.color.list_text_disabled));
        ramClick.setOnClickListener(null);
        ramClick.setBackground(null);
        mRamCircle.setScore(0, COLORSTATE, true, 1000);
    }

    /**
     * Grouping helper used by refreshUI whenever the connection type is neither 2 nor 4.
     */
    public void setDisconnectedView() {
        setBatteryDisconnected();
        setStorageDisconnected();
        setRAMDisconnectedView();
    }

    /**
     * Only connection types 2 and 4 count as connected. Recent data (under five minutes) is drawn
     * from the cache with no new request and no ripple. Otherwise a request already in progress
     * makes it return, and a new request runs presenter.start() on a fresh thread while the
     * ripples start here.
     */
    public void refreshUI() {
        Log.d(TAG, " inside refreshUI()");

        int connectType = mPresenter.getConnectedType();

        Log.d(TAG, " refreshUI getConnectedType: " + connectType);

        if (connectType == 2 || connectType == 4) {
            Log.d(TAG, "refresh UI Connected with BT");
            // The connected views are set before the data-source decision, so the values appear
            // tappable even when the method returns early.
            setConnectedView();
            if (!checkFiveMinElapseSinceLastDataRecieved()) {
                setSmartMangerCardValuesFromSP();
                return;
            }

            // Returning here keeps repeated resumes or tab switches from starting a second request
            // while one is still pending.
            if (mPresenter.isSmartManagerCardDataRequestInProgress()) {
                return;
            }

            //get the upto date values
            Thread uiRefreshThread = new Thread() {
                @Override
                public void run() {
                    Log.d(TAG, "Refresh UI new Thread for getting the values");
                    mPresenter.start();
                }
            };
            uiRefreshThread.start();

            //start ripple animation
            Log.d(TAG, "refreshUI - do ripple animation");
            mBatteryCircle.doRippleAnimation(COLORSTATE, true, true);
            mStorageCircle.doRippleAnimation(COLORSTATE, true, true);
            mRamCircle.doRippleAnimation(COLORSTATE, true, true);

        } else {
            Log.d(TAG, "refresh UI NOT Connected with BT");
            //set all the disconnect state for all Job card
            setDisconnectedView();
        }
    }

    //Presenter  and Model code

    @Override
    public void setStorageInformation(String usedStorageValue, String usedStorageUnit,
                                      String totalStorageValue, String totalStorageUnit,
                                      String freeStorageValue, String freeStorageUnit,
                                      long storageTotal, long storageUsed, int percentUsedStorage,
                                      boolean isAnim) {

        // The connection type is re-read, so data arriving after a disconnect draws the
        // disconnected storage view instead. The used value is drawn at 19 dp and its unit at 14
        // dp; AbsoluteSizeSpan with true measures in dp.
        int connectType = mPresenter.getConnectedType();
        if (connectType == 2 || connectType == 4) {
            if (connectType != 1) {
                Log.d(TAG, " setStorageInformation usedStorageValue: " + usedStorageValue + " usedStorageUnit: " + usedStorageUnit +
                        " totalStorageValue: " + totalStorageValue + " totalStorageUnit: " + totalStorageUnit +
                        " percentUsedStorage: " + percentUsedStorage);
                setStorageConnectedView();

                SpannableString usedStorageWithUnit = new SpannableString(usedStorageValue);
                int usedValueEndIndex = usedStorageValue.length();
                int textStyle = 19;
                usedStorageWithUnit.setSpan(new AbsoluteSizeSpan(textStyle, true),
                        0, usedValueEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableString usedUnitSpan = new SpannableString(usedStorageUnit);
                int usedUnitEndIndex = usedStorageUnit.length();
                textStyle = 14;
                usedUnitSpan.setSpan(new AbsoluteSizeSpan(textStyle, true),
                        0, usedUnitEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                CharSequence usedStorageText = TextUtils.concat(usedStorageWithUnit, usedUnitSpan);
                String storageTotalFinal = "/" + totalStorageValue + totalStorageUnit;

                storageUsedValue.setText(usedStorageText);
                storageTotalValue.setText(storageTotalFinal);

                String storageFinalMsg;

                // Equal used and total picks the no-space text. Any other pair fills the size-free
                // format with the free value and unit.
                if (storageTotal == storageUsed) {
                    Log.d(TAG, "setStorageInformation storageTotal = storageUsed");
                    storageFinalMsg = mContext.getResources().getString(R.string.no_space_available);
                } else {
                    storageFinalMsg = String.format(mContext.getResources().getString(R.string.size_free_text), freeStorageValue, freeStorageUnit);
                }

                storageDescValue.setText(storageFinalMsg);

                // State 3 only above 95 percent, so 96 gives 3 and 95 gives 1. The gauge score
                // uses long integer division: used 15 and total 16 give 1500 / 16, which is 93.
                int state = 1;
                if(percentUsedStorage > 95) {
                    state = 3;
                }
                mStorageCircle.setScore((int) (storageUsed * 100 / storageTotal), state, isAnim, 1000);
            } else {
               setStorageDisconnected();
            }
        } else {
            setStorageDisconnected();
        }
    }

    @Override
    public void setRAMInformation(String usedRamValue, String usedRamUnit,
                                  String totalRamValue, String totalRamUnit,
                                  String freeRamValue, String freeRamUnit,
                                  int RAMToatal, int RAMFree,
                                  int percentUsedRam, boolean isAnim) {

        // The connection-type re-check works the same way as in setStorageInformation. The used
        // text gets smaller spans when the value string is longer than three characters: "1.5"
        // keeps 19 and 14 dp, while "1024" drops to 15 and 12 dp.
        int connectType = mPresenter.getConnectedType();

        if (connectType == 2 || connectType == 4) {
            if (connectType != 1) {
                Log.d(TAG, "setRAMInformation usedRamValue: " + usedRamValue + " usedRamUnit: " + usedRamUnit +
                        " totalRamValue: " + totalRamValue + " totalRamUnit: " + totalRamUnit + " percentUsedRam: " + percentUsedRam);
                setRAMConnectedView();

                CharSequence ramUsedWithUnit = "";
                if (usedRamValue.length() > 3) {
                    SpannableString normalTxt = new SpannableString(usedRamValue);
                    int Start = usedRamValue.length();
                    int style = 15;
                    normalTxt.setSpan(new AbsoluteSizeSpan(style, true),
                            0, Start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    SpannableString superText = new SpannableString(usedRamUnit);
                    Start = usedRamUnit.length();
                    style = 12;
                    superText.setSpan(new AbsoluteSizeSpan(style, true),
                            0, Start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    ramUsedWithUnit = TextUtils.concat(normalTxt, superText);
                } else {
                    SpannableString normalTxt = new SpannableString(usedRamValue);
                    int Start = usedRamValue.length();
                    int style = 19;
                    normalTxt.setSpan(new AbsoluteSizeSpan(style, true),
                            0, Start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    SpannableString superText = new SpannableString(usedRamUnit);
                    Start = usedRamUnit.length();
                    style = 14;
                    superText.setSpan(new AbsoluteSizeSpan(style, true),
                            0, Start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    ramUsedWithUnit = TextUtils.concat(normalTxt, superText);
                }

                ramUsed.setText(ramUsedWithUnit);
                String ramFinalMsg;

                // RAMFree carries the used amount, as storageUsed does for storage. The "no RAM
                // available" message is chosen when it equals the total. Any other pair shows the
                // free amount.
                if (RAMToatal == RAMFree) {
                    Log.d(TAG, "setRAMInformation ramTotalInt = ramUsedInt");
                    ramFinalMsg = mContext.getResources().getString(R.string.no_ram_available);
                } else {
                    ramFinalMsg = String.format(mContext.getResources().getString(R.string.size_free_text), freeRamValue, freeRamUnit);
                }
                int state = 1;
                if (percentUsedRam > 95) {
                    state = 3;
                }

                ramDescValue.setText(ramFinalMsg);
                ramTotal.setText("/" + totalRamValue + totalRamUnit);
                // Guards the division: a total of 0 would throw, so the gauge is left as is.
                // Trace: 1500 * 100 / 2000 gives a score of 75.
                if (RAMToatal > 0) {
                    mRamCircle.setScore(RAMFree * 100 / RAMToatal, state, isAnim, 1000);
                } else {
                    Log.d(TAG, "setRAMInformation has incorrect value of ramTotalInt: " + RAMToatal);
                }
            } else {
                 setRAMDisconnectedView();
            }
        } else {
            setRAMDisconnectedView();
        }
    }

    /**
     * The connection-type re-check works the same way as in the other two setters. Charging 0
     * shows remaining time, and any other value shows the charging text. A remaining time of -2
     * leaves the earlier description text unchanged.
     */
    @Override
    public void setBatteryInformation(int level, int charging, int remainingTime, boolean isAnim) {

        int connectType = mPresenter.getConnectedType();
        if (connectType == 2 || connectType == 4) {
            if (connectType != 1) {
                Log.d(TAG, "setbatteryInformation level: " + level + " chargingMode: " + charging + " remainingTime: " + remainingTime);
                setBatteryConnectedView();

                SpannableString batteryPercentWithSign = CommonUtils.
                        getBatteryStyledString(mContext, level, R.style.batteryValue_style1, R.style.batteryPercent_style1);
                batteryChargePerc.setText(batteryPercentWithSign);

                if (charging == 0) {
                    // -1: usage patterns are still being learned, -2: no remaining time received
                    if (remainingTime == -1) {
                        batteryDescValue.setText(mContext.getResources().getString(R.string.Learning_usage_patterns));
                    } else if (remainingTime != -2) {
                        setBatteryRemainingTime(remainingTime);
                    }
                } else {
                    batteryDescValue.setText(mContext.getResources().getString(R.string.battery_charing_text));
                }

                // Below 15 uses state 3, so level 14 gives 3 and level 15 gives 1.
                if (level < 15) {
                    mBatteryCircle.setScore(level, 3, isAnim, 1000);
                } else {
                    mBatteryCircle.setScore(level, 1, isAnim, 1000);
                }

            } else {
                setBatteryDisconnected();
            }
        } else {
            setBatteryDisconnected();
        }
    }

    /**
     * Splits a count of minutes into days, hours and minutes and picks the widest nonzero unit's
     * format. Trace: 1530 gives 1 day, 1 hour and 30 minutes. 125 gives the hour form with 2 and
     * 5. 45 uses the minute form.
     */
    private void setBatteryRemainingTime(final int remainingTime) {
        int day = remainingTime / 1440;
        int hour = (remainingTime % 1440) / 60;
        int min = (remainingTime % 1440) % 60;
        try {
            String dhmString;
            if (day > 0)
                dhmString = String.format(mContext.getResources().getString(R.string.info_gear_battery_remain_time_dhm), day, hour, min);
            else if (hour > 0)
                dhmString = String.format(mContext.getResources().getString(R.string.info_gear_battery_remain_time_hm), hour, min);
            else
                dhmString = String.format(mContext.getResources().getString(R.string.info_gear_battery_remain_time_m), min);

            batteryDescValue.setText(dhmString);
            Log.d(TAG, "day = " + day + "hour = " + hour + " min = " + min);
        } catch (Exception e) {
            Log.e(TAG, "Exception e = " + e);
        }
    }

    /**
     * With connection type 4, a tap on any of the three areas opens the about-device screen
     * instead of the detail screens. Otherwise the view id selects the detail screen, both usage
     * logs are written, and the intent carries from_info_tab set to true.
     */
    @Override
    public void onClick(View v) {
        Log.d(TAG, " inside onClick");
        int type = mPresenter.getConnectedType();
        Log.d(TAG," connectedType while on clicking on the battery card: " + type);
        if (type == 4) {
            Navigator.startSecondLvlFragment(mContext, HMAboutDeviceActivity.class);
        } else if (v.getId() == R.id.battery_clickable_layout) {
            //insertLog
            LoggerUtil.insertLog(mContext, "M102", "BATTERY");
            //SA Log
            SALogUtil.insertSALog("102", 1003L, "INFO_Battery");
            Navigator.startSecondLvlFragment(mContext, HMSmartManagerBattery.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    intent.putExtra("from_info_tab", true);
                }
            });

        } else if (v.getId() == R.id.storage_clickable_layout) {
            //insertLog
            LoggerUtil.insertLog(mContext, "M102", "STORAGE");
            //SA Log
            SALogUtil.insertSALog("102", 1004L, "INFO_Storage");
            Navigator.startSecondLvlFragment(mContext, HMSmartManagerStorage.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    intent.putExtra("from_info_tab", true);
                }
            });

        } else if (v.getId() == R.id.ram_clickable_layout) {
            //insertLog
            LoggerUtil.insertLog(mContext, "M102", "RAM");
            //SA Log
            SALogUtil.insertSALog("102", 1005L, "INFO_RAM");
            Navigator.startSecondLvlFragment(mContext, HMSmartManagerRAM.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    intent.putExtra("from_info_tab", true);
                }
            });

        } else {
            Log.d(TAG, "nothing matching with switch statement");
        }

    }


    /**
     * Only logs the tab id. It is subscribed and unsubscribed together with mSelectedTabListener.
     */
    private final ITabs.IConnectTabListener mConnectedTabListener = new ITabs.IConnectTabListener() {

        @Override
        public void action(int tabId) {
            android.util.Log.d(TAG, "mConnectedTabListener :: action tabId [" + tabId + "]");

        }
    };
}

/*
 * Builds and drives the two lists in the main screen's navigation drawer: one of registered
 * wearable devices and one of option rows such as connect or disconnect, auto switch, help,
 * notification settings and about, plus the account icon at its top. The constructor finds the
 * views, subscribes to ConnectionManager events and builds both lists; the host then fills the
 * device list through updateDeviceDrawerMenu and keeps the first option row in step with the
 * connection state through updateOptionDrawerMenu. Each adapter wraps one of this class's own
 * ArrayLists, so the lists are changed in place and then the adapter is notified. Clicks on either
 * list go to the listeners below, which log an event, start another screen through
 * startActivityWithSwipe and close the drawer. The account icon is loaded on a secondary thread
 * through a mobile service session, and every view change is posted back to the main looper.
 */
package com.samsung.android.gearoplugin.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.ConnectionManager.IEvents;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.connection.AutoSwitchSettingActivity;
import com.samsung.android.gearoplugin.activity.connection.SAWebViewActivity;
import com.samsung.android.gearoplugin.activity.inlinecue.setting.InlineCueUtils;
import com.samsung.android.gearoplugin.activity.notification.NotificationChannelSettingActivity;
import com.samsung.android.gearoplugin.activity.setting.HMAboutSamsungGear;
import com.samsung.android.gearoplugin.activity.setting.HMAccountAndBackupFragment;
import com.samsung.android.gearoplugin.activity.setting.HMConnectSwitchManager;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.commonui.DrawerAdapter;
import com.samsung.android.gearoplugin.commonui.DrawerAdapter.DeviceDrawerItem;
import com.samsung.android.gearoplugin.commonui.DrawerAdapter.DrawerItem;
import com.samsung.android.gearoplugin.commonui.DrawerAdapter.Type;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.util.SamsungMemberAppUtil;
import com.samsung.android.gearoplugin.util.tUHMUtilities;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.sharedlib.notification.NotificationPermissionUtil;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountData;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.sdk.mobileservice.SeMobileServiceSession;
import com.samsung.android.sdk.mobileservice.SeMobileServiceSessionFactory;
import com.samsung.android.sdk.mobileservice.common.exception.NotAuthorizedException;
import com.samsung.android.sdk.mobileservice.common.exception.NotConnectedException;
import com.samsung.android.sdk.mobileservice.common.exception.NotSupportedApiException;
import com.samsung.android.sdk.mobileservice.common.result.CommonResultStatus;
import com.samsung.android.sdk.mobileservice.profile.Profile;
import com.samsung.android.sdk.mobileservice.profile.ProfileApi;
import com.samsung.android.sdk.mobileservice.profile.result.ProfileResult;
import com.samsung.android.uhm.framework.appregistry.RegistryAppsDBManager;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.SettingsDBProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Owns the drawer's views and adapters for one Activity; destroy() must be called when the owner
 * goes away so the ConnectionManager subscription made in the constructor is released.
 */
public class MainMenuDrawer {

    /**
     * Ids stored in DrawerItem.mId and dispatched by the switch in mOptItemClickListener, so each
     * must stay distinct; the values also decide nothing about row order, which is set only by
     * initOptionDrawerMenu.
     */
    public static final int MENU_OPTION_CONNECT = 0;
    public static final int MENU_OPTION_DISCONNECT = 1;
    public static final int MENU_OPTION_AUTOSWITCH = 2;
    public static final int MENU_OPTION_HELP = 3;
    public static final int MENU_OPTION_MANUAL = 4;
    public static final int MENU_OPTION_CONTACTUS = 5;
    public static final int MENU_OPTION_NOTIFICATION_SETTING = 6;
    public static final int MENU_OPTION_ABOUT_GALAXY_WEARABLE = 7;
    public static final int MENU_OPTION_MANAGE_DEVICES = 8;
    public static final String TAG = MainMenuDrawer.class.getSimpleName();
    /**
     * Preference file and key read by hasNLSBind from the encryption context's shared preferences.
     */
    private static final String NOTIFICATION_LISTENER_STATE = "nls_state";
    private static final String NOTIFICATION_SERVICE_NAME = "notification_service";
    /**
     * 24 * 3600 * 1000 = 86,400,000 ms; a backup older than this makes checkBackupRecommendation
     * show the backup dialog first.
     */
    private static final long TWENTY_FOUR_HOURS = 24 * 3600 * 1000;
    /**
     * Key in SettingsDBProvider that decideAutoSwitchVisibility reads and, on first use, sets to
     * "true".
     */
    private static final String MENU_TITLE_AUTO_SWITCH = "auto_switch";
    private ListView mDeviceListView;
    private ListView mOptionListView;
    private DrawerLayout mDrawerLayout;
    private Activity mActivity;
    private DrawerAdapter mDeviceAdapter;
    private DrawerAdapter mOptionAdapter;
    private String mDeviceId;
    private ImageView mSAIconImage;
    private LinearLayout mSAIconImageLayout;
    /**
     * Built anew by each loadSAProfileIconImage call on a signed-in device and disconnected at the
     * end of setImage.
     */
    private SeMobileServiceSession mSession = null;
    /**
     * Cached by updateOptionDrawerMenu; stays false until that runs, so checkBackupRecommendation
     * and callNewDeviceActivity see the state from the last update, not a fresh query.
     */
    private boolean mIsConnected = false;
    /**
     * The device adapter holds this same list, so updateDeviceDrawerMenu clears and refills it in
     * place and then calls notifyDataSetChanged instead of making a new adapter.
     */
    private ArrayList<DrawerAdapter.DrawerItem> mDeviceItems = new ArrayList<>();
    /**
     * Shared with mOptionAdapter in the same way; index 0 is the connect or disconnect row that
     * updateOptionDrawerMenu replaces.
     */
    private ArrayList<DrawerAdapter.DrawerItem> optionItems = new ArrayList<>();
    /**
     * Tied to the main looper so code running on the secondary thread can post view changes back,
     * since Android views must be touched only on their UI thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Receives the result of mSession.connect(); both the failure path and every error inside
     * setImage end in loadSADefaultIcon, so the icon is reset rather than left in a half-set
     * state.
     */
    private SeMobileServiceSession.ConnectionResultCallback SESCallback = new SeMobileServiceSession.ConnectionResultCallback() {
        @Override
        public void onFailure(int errorCode) {
            // The agent-not-installed cause is only logged; any failure code falls through to the
            // default icon.
            if (errorCode == this.CAUSE_AGENT_NOT_INSTALLED) {
                Log.i(TAG, "Agent is not installed properly.");
            }
            loadSADefaultIcon();
        }

        @Override
        public void onSuccess(HashMap<String, Integer> hashMap, boolean isAllConnected) {
            Log.i(TAG, "onSuccess() all service connected:" + isAllConnected);
            // The profile fetch is moved to the secondary thread; only the final view change comes
            // back through uiHandler.
            HostManagerApplication.runOnSecThread(() -> {
                setImage();
            });
        }

        // Fetches the profile photo bytes with the connected session and, on status code 1,
        // decodes them into a round-clipped image; any other code or one of the caught exceptions
        // shows the default icon instead.
        private void setImage() {
            Profile profile;
            ProfileResult profileResult;
            CommonResultStatus resultState;
            try {
                profileResult = new ProfileApi(mSession).getProfile();
                resultState = profileResult.getStatus();
                Log.i(TAG, "setImage() resultState : " + resultState.getCode());
                // Code 1 is the only status treated as success here; every other code gives the
                // default icon.
                if (resultState.getCode() == 1) {
                    profile = profileResult.getResult();
                    byte[] iconData = profile.getPhotoInstance().getPhoto();
                    Log.i(TAG, "setImage() profile : " + profile + "iconData : " + Arrays.toString(iconData));
                    // Decoding and the view calls run on the main thread; an exception there is
                    // caught inside the posted block, since it would not reach the outer try.
                    uiHandler.post(() -> {
                        try {
                            InputStream newIS = new ByteArrayInputStream(iconData);
                            Bitmap bitmpIcon = BitmapFactory.decodeStream(newIS);
                            // An oval background with clipToOutline makes the square photo show as
                            // a circle; loadSADefaultIcon undoes both settings.
                            mSAIconImage.setBackground(new ShapeDrawable(new OvalShape()));
                            mSAIconImage.setClipToOutline(true);
                            mSAIconImage.setImageBitmap(bitmpIcon);
                        } catch (Exception e) {
                            Log.i(TAG, "setImage: Error while setting image, ", e);
                            loadSADefaultIcon();
                        }
                    });
                } else {
                    loadSADefaultIcon();
                }
            } catch (NotConnectedException | NotAuthorizedException | NotSupportedApiException | NullPointerException e) {
                Log.i(TAG, "setImage: Exception, ", e);
                loadSADefaultIcon();
            }
            // The session is dropped after every attempt, whatever the outcome, and the next
            // updateSaIconImage builds a new one.
            mSession.disconnect();
        }
    };

    /**
     * Handles taps on the device list; the last row is the add-device row appended by
     * updateDeviceDrawerMenu, and every other row is a DeviceDrawerItem for a registered device.
     */
    AdapterView.OnItemClickListener mDevItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.i(TAG, "mSpinnerItemSelectedListener.onItemSelected() spinnerItem is clicked = " + position);
            // With two devices the adapter holds three rows, so position 2 is the add row and
            // leads to the backup check, while positions 0 and 1 switch devices.
            if (position == mDeviceAdapter.getCount() - 1) {
                Log.i(TAG, "onClicked popupmenu add new device");
                checkBackupRecommendation();
            } else {
                DeviceDrawerItem bean = (DeviceDrawerItem) mDeviceAdapter.getItem(position);
                // A null item is ignored and the drawer stays open.
                if (bean != null) {
                    Log.i(TAG, "mSpinnerItemSelectedListener.onItemSelected() spinnerItem name : " + bean.mDesc);
                    selectDeviceDrawerItem(bean.mDesc, bean.mDeviceId);
                }
            }
        }
    };

    /**
     * Dispatches option rows by their mId; most branches log an event, open a screen and close the
     * drawer with a 1000 ms delay so the new screen can start first.
     */
    AdapterView.OnItemClickListener mOptItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DrawerItem bean = (DrawerItem) mOptionAdapter.getItem(position);
            Log.i(TAG, "onItemClick() position : " + position + " item : " + bean);
            // Tapping a badged row clears its badge in the shared item, which
            // checkBadgeInOptionItemList then reports as false.
            if (bean.mShowBadge) {
                bean.mShowBadge = false;
            }
            switch (bean.mId) {
                case MENU_OPTION_CONTACTUS:
                    Log.i(TAG, "onClicked popupmenu contact_us");
                    SALogUtil.insertSALog("250", 1030L, "Contact us");
                    // When isSamsungDevice() is true the contact screen of the member app opens;
                    // otherwise the manufacturer check below may show a guide dialog in its place.
                    if (SharedCommonUtils.isSamsungDevice()) {
                        startSamsungMembers();
                    } else {
                        // The break skips closeDrawer so the drawer stays behind the guide dialog;
                        // the dialog's link handler closes the drawer itself.
                        if (contactUsCheckForXiaomi(mActivity)) {
                            showXiaomiContactUsGuide(mActivity);
                            break;
                        } else {
                            // Other devices get the FAQ page in a browser, and a short toast is
                            // shown when no app can handle the view intent.
                            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(MuseHelpFragmentActivity.getInstance().makeMUSEUri("/faq/searchFaq.do")));
                            try {
                                mActivity.startActivity(web);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.no_browser_apps), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    closeDrawer(true);
                    break;
                case MENU_OPTION_MANUAL:
                    Log.i(TAG, "onClicked popupmenu user manual");
                    SALogUtil.insertSALog("250", 1027L, "User manual");
                    startUserManual();
                    closeDrawer(true);
                    break;
                case MENU_OPTION_HELP:
                    Log.i(TAG, "onClicked popupmenu user help");
                    SALogUtil.insertSALog("250", 1028L, "Help");
                    // Second-level screens open through Navigator; the auto switch branch below
                    // builds the same kind of intent by hand, naming the screen class in the
                    // "class" extra of HMSecondFragmentActivity.
                    Intent musehelpIntent = Navigator.
                            getSecondLvlIntent(mActivity, MuseHelpFragmentActivity.class, null);
                    startActivityWithSwipe(musehelpIntent);
                    closeDrawer(true);
                    break;
                case MENU_OPTION_AUTOSWITCH:
                    Log.i(TAG, "onClicked popupmenu auto switch");
                    SALogUtil.insertSALog("250", 1031L, "Auto switch");
                    Intent autoswitcIntent = new Intent(mActivity, HMSecondFragmentActivity.class);
                    autoswitcIntent.putExtra("class", AutoSwitchSettingActivity.class.getName());
                    startActivityWithSwipe(autoswitcIntent);
                    closeDrawer(true);
                    break;
                // The tapped row is disabled to stop repeated taps while connecting, and the
                // drawer closes at once rather than after a delay because no new screen is
                // started.
                case MENU_OPTION_CONNECT:
                    HMConnectSwitchManager connectManager = new HMConnectSwitchManager(mActivity, mDeviceId);
                    connectManager.onClickConnection(0, false);
                    view.setEnabled(false);
                    closeDrawer(false);
                    break;
                // onClickConnection's second argument selects disconnect here (true) and connect
                // in the branch above (false); the row label changes only when a connection event
                // triggers updateOptionDrawerMenu.
                case MENU_OPTION_DISCONNECT:
                    SALogUtil.insertSALog("250", 1025L, "Disconnect");
                    HMConnectSwitchManager manager = new HMConnectSwitchManager(mActivity, mDeviceId);
                    manager.onClickConnection(0, true);
                    closeDrawer(false);
                    break;
                case MENU_OPTION_NOTIFICATION_SETTING:
                    SALogUtil.insertSALog("250", 1110L, "App Notification");
                    Intent notiSettingIntent;
                    // Below API 26 the in-app channel settings screen opens; from API 26 the
                    // system's per-app notification settings open, with the package passed both as
                    // the "app_package" and "app_uid" extras and as Settings.EXTRA_APP_PACKAGE.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                        notiSettingIntent = new Intent(mActivity, HMSecondFragmentActivity.class);
                        notiSettingIntent.putExtra("class", NotificationChannelSettingActivity.class.getName());
                    } else {
                        notiSettingIntent = new Intent();
                        notiSettingIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        notiSettingIntent.putExtra("app_package", mActivity.getPackageName());
                        notiSettingIntent.putExtra("app_uid", mActivity.getApplicationInfo().uid);
                        notiSettingIntent.putExtra(Settings.EXTRA_APP_PACKAGE, mActivity.getPackageName());
                    }
                    startActivityWithSwipe(notiSettingIntent);
                    closeDrawer(true);
                    break;
                case MENU_OPTION_ABOUT_GALAXY_WEARABLE:
                    SALogUtil.insertSALog("250", 2014L, "SET_About Galaxy Wear app");
                    Intent aboutIntent = Navigator.
                            getSecondLvlIntent(mActivity, HMAboutSamsungGear.class, null);
                    startActivityWithSwipe(aboutIntent);
                    closeDrawer(true);
                    break;
                // No closeDrawer here, because callManageDevicesActivity finishes the activity
                // stack that holds this drawer.
                case MENU_OPTION_MANAGE_DEVICES:
                    Log.i(TAG, "onClicked popupmenu manage devices");
                    SALogUtil.insertSALog("250", 1111L, "Manage devices");
                    callManageDevicesActivity();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Connect and disconnect both refresh the connect or disconnect row and redraw the device
     * list; received intents are ignored.
     */
    private IEvents mConnectionEvents = new IEvents() {

        @Override
        public void onReceived(Intent intent) {
        }

        @Override
        public void onConnected() {
            updateOptionDrawerMenu();
            mDeviceListView.invalidateViews();
        }

        @Override
        public void onDisconnected() {
            updateOptionDrawerMenu();
            mDeviceListView.invalidateViews();
        }
    };

    /**
     * Views are looked up before the init methods run because those methods bind adapters and
     * listeners to them; initOptionDrawerMenu must run before any updateOptionDrawerMenu, which a
     * connection event can trigger, since it creates mOptionAdapter and the row at index 0.
     */
    public MainMenuDrawer(Activity activity, String deviceId, DrawerLayout drawerLayout) {
        mActivity = activity;
        mDrawerLayout = drawerLayout;
        mDeviceListView = (ListView) mDrawerLayout.findViewById(R.id.device_list);
        mOptionListView = (ListView) mDrawerLayout.findViewById(R.id.options_list);
        mSAIconImage = drawerLayout.findViewById(R.id.sa_icon_image);
        mSAIconImageLayout = drawerLayout.findViewById(R.id.sa_icon_image_layout);
        mDeviceId = deviceId;
        // Must be matched by destroy(), or the manager keeps a reference to this drawer and its
        // Activity.
        ConnectionManager.getInstance().subscribe(mConnectionEvents);
        initOptionDrawerMenu();
        initDeviceDrawerMenu();
        initSAIconImage();
    }

    /**
     * Only the id changes; neither list is rebuilt, so callers refresh them separately if needed.
     */
    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void destroy() {
        ConnectionManager.getInstance().unsubscribe(mConnectionEvents);
    }

    /**
     * Attaches the click handler to the icon's layout rather than the image itself. When
     * isSamsungDevice() is true it opens the account settings if signed in or the sign-in flow if
     * not; on other devices it uses the tokens stored in the "scs_pref_HM" preferences of the
     * current device.
     */
    public void initSAIconImage() {
        Log.i(TAG, "mSAIconImage.onClick() starts... ver : " + SamsungAccountUtils.getSamsungAccountVersion(mActivity));
        mSAIconImageLayout.setOnClickListener((v) -> {
            boolean isSamsungDevice = SharedCommonUtils.isSamsungDevice();
            Log.i(TAG, "mSAIconImage.onClick() isSamsungDevice : " + isSamsungDevice);
            SALogUtil.insertSALog("250", 1112L, "SamsungAccountFromDrawer");
            if (isSamsungDevice) {
                Intent intent;
                boolean bLogin = SamsungAccountUtils.isSignedIn(mActivity);
                if (bLogin) {
                    intent = SamsungAccountUtils.getSamsungAccountSettingIntent(mActivity);
                } else {
                    // Not signed in: asks SamsungAccountUtils for the sign-in intent for this
                    // plugin's package name.
                    intent = SamsungAccountUtils.getSamsungAccountIntent("com.samsung.android.geargplugin");
                }
                // setFlags replaces any flags the helper put on the intent with
                // FLAG_ACTIVITY_NEW_TASK alone.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
            } else {
                boolean isDataNetworkAvailable = SharedCommonUtils.isDataNetworkAvailable(mActivity);
                Log.i(TAG, "mSAIconImage.onClick() isDataNetworkAvailable : " + isDataNetworkAvailable);
                // Without a data network only a long toast is shown and nothing else starts.
                if (isDataNetworkAvailable) {
                    String accessToken = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceId, "scs_pref_HM", SamsungAccountData.PrefKeyList.ACCESS_TOKEN.toString());
                    // No stored access token means no account is linked, so the web sign-in screen
                    // opens and its result returns to mActivity under request code 1998.
                    if (TextUtils.isEmpty(accessToken)) {
                        Intent intent = new Intent(mActivity, SAWebViewActivity.class);
                        intent.putExtra("requestMode", SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL);
                        mActivity.startActivityForResult(intent, 1998);
                        mActivity.overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
                    } else {
                        // A token is present, so a three-button dialog shows the stored login id
                        // and the device's Bluetooth name: cancel closes it, the middle button
                        // clears the stored account data and the OK button opens the account web
                        // page.
                        final CommonDialog dialog = new CommonDialog(mActivity, 1, 0, 6);
                        dialog.createDialog();
                        dialog.setTitle(mActivity.getResources().getString(R.string.samsung_account));
                        String accountName = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceId, "scs_pref_HM",
                                SamsungAccountData.PrefKeyList.LOGINID.toString());
                        dialog.setMessage(String.format(mActivity.getResources().getString(R.string.manage_samsung_account_text),
                                accountName, HostManagerUtils.getBTNameOnDisconnectedCase(mActivity, mDeviceId)));
                        dialog.setTextToCancelBtn(mActivity.getResources().getString(R.string.cancel_dialog_button));
                        dialog.setTextToMidBtn(mActivity.getResources().getString(R.string.mobile_networks_remove_profile_btn_text));
                        dialog.setTextToOkBtn(mActivity.getResources().getString(R.string.manage_button));
                        dialog.setCancelBtnListener((view) -> {
                            dialog.dismiss();
                        });
                        dialog.setMidBtnListener((view) -> {
                            HostManagerInterface.getInstance().clearSAPrefData();
                            dialog.dismiss();
                        });
                        dialog.setOkBtnListener((view) -> {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://account.samsung.com"));
                            mActivity.startActivity(intent);
                            dialog.dismiss();
                        });
                        dialog.show();
                    }
                } else {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.sa_network_error_text), Toast.LENGTH_LONG).show();
                }
            }
            // Runs for every branch, including the offline toast, and closes at once because the
            // new screen, if any, is already started.
            closeDrawer(false);
        });
    }

    @SuppressWarnings("unchecked")
    public void initDeviceDrawerMenu() {
        // The adapter wraps mDeviceItems itself, so the list starts empty until
        // updateDeviceDrawerMenu fills it.
        DrawerAdapter adapter = new DrawerAdapter(Type.ITEM_DEVICE, mDeviceItems);
        mDeviceAdapter = adapter;
        mDeviceListView.setAdapter(adapter);
        mDeviceListView.setOnItemClickListener(mDevItemClickListener);
    }

    /**
     * Rebuilds the device rows in place: the current device is moved to the front, display names
     * and icons are worked out, and the add-device row is appended last. deviceList must not be
     * null, because findDeviceRegDataByDeviceId calls size() on it before any null check.
     */
    public void updateDeviceDrawerMenu(ArrayList<DeviceRegistryData> deviceList, String deviceId) {
        Log.i(TAG, "updateDeviceDrawerMenu() called");
        mDeviceItems.clear();
        // An unknown or empty deviceId gives position 0, so the list order is left as it is.
        int position = findDeviceRegDataByDeviceId(deviceList, deviceId);
        arrangeDeviceItems(deviceList, mDeviceItems, position);
        Log.i(TAG, "updateDeviceDrawerMenu(), mDeviceItems : " + mDeviceItems.size());
        // The add row carries a null device id and must stay last, because mDevItemClickListener
        // treats the final position as the add action.
        mDeviceItems.add(new DeviceDrawerItem(R.drawable.oobe_drawer_ic_add, mActivity.getString(R.string.popupmenu_connect_new_gear), null));
        mDeviceAdapter.notifyDataSetChanged();
        mDeviceListView.invalidateViews();
        mDeviceListView.refreshDrawableState();
    }

    /**
     * The count includes the trailing add row, so two registered devices give 3.
     */
    public int getDeviceDrawerItemCount() {
        if (mDeviceItems != null) {
            return mDeviceItems.size();
        }
        return -1;
    }

    /**
     * Returns at once; the session work and any icon change happen later on the secondary and main
     * threads.
     */
    public void updateSaIconImage() {
        Log.i(TAG, "updateSaIconImage() starts...");
        HostManagerApplication.runOnSecThread(this::loadSAProfileIconImage);
    }

    /**
     * A session with the auth and profile services is built only when isSamsungDevice() is true
     * and an account is signed in; in every other case the default icon is shown without
     * connecting.
     */
    private void loadSAProfileIconImage() {
        Log.i(TAG, "loadSAProfileIconImage() starts...");
        if (SharedCommonUtils.isSamsungDevice()) {
            if (SamsungAccountUtils.isSignedIn(mActivity)) {
                mSession = new SeMobileServiceSessionFactory(HostManagerApplication.getAppContext(), SESCallback)
                        .addService("AuthService")
                        .addService("ProfileService")
                        .setAppId("YOUR_SA_APP_ID")
                        .build();
                // The result arrives through SESCallback, whose onSuccess reads the profile photo
                // and whose onFailure shows the default icon.
                mSession.connect();
            } else {
                loadSADefaultIcon();
            }
        } else {
            loadSADefaultIcon();
        }
    }

    /**
     * Posted to the main looper because it is called both from the secondary thread and from
     * callbacks; it removes the oval background and clipping that setImage adds.
     */
    private void loadSADefaultIcon() {
        Log.i(TAG, "loadSADefaultIcon() starts...");
        uiHandler.post(() -> {
            mSAIconImage.setBackground(null);
            mSAIconImage.setClipToOutline(false);
            mSAIconImage.setImageDrawable(mActivity.getDrawable(R.drawable.gw_common_ic_samsungaccount));
        });
    }

    /**
     * Queries the current connection state, caches it in mIsConnected and replaces option row 0
     * with a connect or disconnect row to match. It relies on row 0 being that row, as set up by
     * initOptionDrawerMenu, and on the list not being empty.
     */
    public void updateOptionDrawerMenu() {
        mIsConnected = HostManagerInterface.getInstance().isConnected(mDeviceId);
        Log.i(TAG, "updateOptionDrawerMenu() mIsConnected : " + mIsConnected);
        optionItems.remove(0);
        if (mIsConnected) {
            optionItems.add(0, new DrawerItem(-1, mActivity.getString(R.string.popupmenu_disconnect), MENU_OPTION_DISCONNECT));
        } else {
            optionItems.add(0, new DrawerItem(-1, mActivity.getString(R.string.popupmenu_connect), MENU_OPTION_CONNECT));
        }
        mOptionAdapter.notifyDataSetChanged();
        mOptionListView.invalidateViews();
        mOptionListView.refreshDrawableState();
    }

    /**
     * Rebuilds all option rows in a fixed order: connect or disconnect, auto switch, remove
     * device(s), notification settings, then help or contact, then about. Each call makes a new
     * adapter and listener binding for the list view.
     */
    @SuppressWarnings("unchecked")
    public void initOptionDrawerMenu() {
        String title;
        optionItems.clear();
        // Starts with the disconnect label whatever the state; updateOptionDrawerMenu corrects it
        // once the connection state is known.
        optionItems.add(new DrawerItem(-1, mActivity.getString(R.string.popupmenu_disconnect), MENU_OPTION_DISCONNECT));
        if (decideAutoSwitchVisibility()) {
            optionItems.add(new DrawerItem(-1, mActivity.getString(R.string.auto_switch_title), MENU_OPTION_AUTOSWITCH));
        }
        // Counts all registry entries: one device gives the singular label, more than one the
        // plural label and zero devices no row.
        int validCount = manageDevicesSize();
        if (validCount == 1) {
            optionItems.add(new DrawerItem(-1, mActivity.getString(R.string.drawer_remove_device_title), MENU_OPTION_MANAGE_DEVICES));
        } else if (validCount > 1) {
            optionItems.add(new DrawerItem(-1, mActivity.getString(R.string.drawer_remove_devices_title), MENU_OPTION_MANAGE_DEVICES));
        }
        optionItems.add(new DrawerItem(-1, mActivity.getString(R.string.popupmenu_notification_setting), MENU_OPTION_NOTIFICATION_SETTING));
        // Help and contact are exclusive: help appears only when the contact row is not forced,
        // and the contact row is labelled as contact us on devices where isSamsungDevice() is true
        // and as FAQ elsewhere.
        boolean contactUsForceDisplay = decideContacUsVisibility();
        if (!contactUsForceDisplay) {
            optionItems.add(new DrawerItem(-1, mActivity.getString(R.string.menu_help), MENU_OPTION_HELP));
        }
        if (contactUsForceDisplay) {
            if (SharedCommonUtils.isSamsungDevice()) {
                title = mActivity.getString(R.string.muse_contact_us);
            } else {
                title = mActivity.getString(R.string.menu_faq);
            }
            optionItems.add(new DrawerItem(-1, title, MENU_OPTION_CONTACTUS));
        }
        // canShowUpdateBadge also updates the stored cancel count, so calling initOptionDrawerMenu
        // twice in a row can give a badge the first time and none the second.
        if (canShowUpdateBadge()) {
            optionItems.add(new DrawerItem(-1, mActivity.getString(R.string.settings_about_galaxy_wearable),
                    MENU_OPTION_ABOUT_GALAXY_WEARABLE, true));
        } else {
            optionItems.add(new DrawerItem(-1, mActivity.getString(R.string.settings_about_galaxy_wearable),
                    MENU_OPTION_ABOUT_GALAXY_WEARABLE));
        }
        DrawerAdapter adapter = new DrawerAdapter(Type.ITEM_OPTION, optionItems);
        mOptionAdapter = adapter;
        mOptionListView.setAdapter(adapter);
        mOptionListView.setOnItemClickListener(mOptItemClickListener);
    }

    /**
     * Offers a backup before adding a new device: OK goes straight to the new-device flow, cancel
     * just dismisses, and the middle button opens the account and backup screen with "launch_flag"
     * set to "backup_data".
     */
    private void showBackupRecommendationDialog() {
        final CommonDialog dialog = new CommonDialog(mActivity, 1, 0, 6);
        dialog.createDialog();
        dialog.setTitle(mActivity.getString(R.string.drawer_backup_recommendation_title));
        dialog.setMessage(mActivity.getString(R.string.drawer_backup_recommendation_desc));
        dialog.setTextToOkBtn(mActivity.getString(R.string.bnr_add));
        dialog.setTextToCancelBtn(mActivity.getString(R.string.bnr_cancel));
        dialog.setTextToMidBtn(mActivity.getString(R.string.drawer_backup_recommendation_mid_btn_text));
        dialog.setOkBtnListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                callNewDeviceActivity();
                dialog.dismiss();
            }
        });
        dialog.setCancelBtnListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setMidBtnListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // In UPS mode the backup screen is not opened; a toast is shown and the dialog
                // stays open so the user can still choose another button.
                if (HostManagerUtils.getUPSMode(mActivity)) {
                    final String toastMsg = mActivity
                            .getString(R.string.drawer_backup_recommendation_ups_toast);
                    Toast.makeText(mActivity, toastMsg, Toast.LENGTH_LONG).show();
                } else {
                    Navigator.startSecondLvlFragment(mActivity, HMAccountAndBackupFragment.class,
                            new Navigator.IntentHandler() {
                                @Override
                                public void addDataToIntent(Intent intent) {
                                    intent.putExtra("launch_flag", "backup_data");
                                }
                            });
                    closeDrawer(true);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Chooses between the backup dialog and the new-device flow. A missing last-backup time counts
     * as older than 24 hours; for example a backup 30 hours ago gives 108,000,000 ms, above
     * 86,400,000, so a connected device gets the dialog, while a backup 2 hours ago goes straight
     * to callNewDeviceActivity.
     */
    private void checkBackupRecommendation() {
        long lastBackupTime = 0L;
        long difference;

        Log.i(TAG, "checkBackupRecommendation()::mIsConnected = " + mIsConnected);

        String lastBackupTimeStr = HostManagerInterface.getInstance()
                .getPreference(mDeviceId, "last_watch_backup_time");
        if (TextUtils.isEmpty(lastBackupTimeStr)) {
            difference = TWENTY_FOUR_HOURS + 1;
        } else {
            // The preference holds the backup time as a millisecond string, compared below with
            // Calendar's current time in the same units.
            lastBackupTime = Long.valueOf(lastBackupTimeStr);
            Calendar calendar = Calendar.getInstance();
            long currentTimeInMillis = calendar.getTimeInMillis();
            difference = currentTimeInMillis - lastBackupTime;
            Log.i(TAG, "last_backup_time = " + lastBackupTime + ", currentTimeInMillis = " + currentTimeInMillis + ", difference = " + difference);
        }
        // The dialog appears only while mIsConnected is true, so a disconnected device always
        // skips it.
        if (mIsConnected && TWENTY_FOUR_HOURS < difference) {
            showBackupRecommendationDialog();
        } else {
            callNewDeviceActivity();
        }
    }

    /**
     * Starts the new-device flow, then finishes every activity tracked by ActivityStackManager and
     * removes this package's task history; the same two calls run again 300 ms later, as the log
     * message says, to avoid a flash of the home app screen.
     */
    private void callNewDeviceActivity() {
        SALogUtil.insertSALog("250",
                1026L, "Connect new Gear");
        tUHMUtilities.startNewDeviceActivity(mActivity, mIsConnected);
        if (mActivity instanceof Activity) {
            mActivity.overridePendingTransition(
                    R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
        }
        ActivityStackManager.getInstance().finishAllActivity();
        ActivityStackManager.getInstance().removeTaskHistory(mActivity, mActivity.getPackageName());
        // The no-argument Handler uses the calling thread's looper, which is the main thread here
        // because this runs from click handlers.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Log.i(TAG, "kill current task after some time to avoid flash of home app screen");
                ActivityStackManager.getInstance().finishAllActivity();
                ActivityStackManager.getInstance().removeTaskHistory(mActivity, mActivity.getPackageName());
            }
        }, 300);
    }

    /**
     * Same hand-off as callNewDeviceActivity without the delayed second pass, so the drawer's own
     * activity is finished right after the manage screen starts.
     */
    private void callManageDevicesActivity() {
        tUHMUtilities.startManageDevicesActivity(mActivity, mIsConnected);
        if (mActivity instanceof Activity) {
            mActivity.overridePendingTransition(
                    R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
        }
        ActivityStackManager.getInstance().finishAllActivity();
        ActivityStackManager.getInstance().removeTaskHistory(mActivity, mActivity.getPackageName());
    }

    /**
     * Returns true only above API 28 on a device matched by isXiaomiDevice, when notification
     * access is granted but hasNLSBind reports false; every other case keeps the normal contact or
     * FAQ path.
     */
    private boolean contactUsCheckForXiaomi(Context context) {
        boolean isBlockForContactUs = false;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && isXiaomiDevice()) {
            boolean hasNotificationAccess = NotificationPermissionUtil.hasNotificationAccessPermission(context);
            boolean hasNLSBind = hasNLSBind(context);
            Log.i(TAG, "contactUsCheckForXiaomi() run on "
                    + Build.VERSION.SDK_INT + " OS, "
                    + android.os.Build.MANUFACTURER + " device, hasNLSAccess=" + hasNotificationAccess
                    + ", hasNLSBind=" + hasNLSBind);
            isBlockForContactUs = hasNotificationAccess && !hasNLSBind;
        }
        return isBlockForContactUs;
    }

    /**
     * Compares Build.MANUFACTURER ignoring case.
     */
    private boolean isXiaomiDevice() {
        String manufacturer = Build.MANUFACTURER;
        Log.i(TAG, "isXiaomiDevice() manufacturer: " + manufacturer);
        return manufacturer.equalsIgnoreCase("Xiaomi");
    }

    /**
     * Builds the guide text from string resources: a heading, three bulleted steps that name the
     * notification app, the accessory app and this plugin, then a blank line and the link
     * sentence, with the link text wrapped in the LINK_BEGIN and LINK_END markers passed to its
     * format string.
     */
    private String getXiaomiGuide(Context context) {
        String name = context.getString(R.string.appmanager_plugin_name);
        String notiApp = context.getString(R.string.application_name_noti);
        String sapApp = context.getString(R.string.sap_app_name);
        final String link = String.format(context.getString(
                R.string.contact_us_step_guide_guide_link), "LINK_BEGIN", "LINK_END");
        StringBuilder messageText = new StringBuilder();
        messageText.append(context.getString(R.string.contact_us_step_guide))
                .append("\n- ")
                .append(String.format(context.getString(R.string.contact_us_step_guide_notification), name))
                .append("\n- ")
                .append(String.format(context.getString(R.string.contact_us_step_guide_app_autostart),
                        notiApp, sapApp, name))
                .append("\n- ")
                .append(context.getString(R.string.contact_us_step_guide_battery))
                .append("\n\n")
                .append(link);
        return messageText.toString();
    }

    private void showXiaomiContactUsGuide(Context context) {
        final CustomDialog dialog = new CustomDialog(context, 31);

        // The dialog reports button actions through messages: the link handler opens the contact
        // screen of the tuhm package and closes the drawer with a delay, while the OK handler only
        // dismisses the dialog.
        Handler linkHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.i(TAG, "showXiaomiContactUsGuide linkHandler handleMessage");
                startTuhmContactUs();
                dialog.dismiss();
                closeDrawer(true);
            }
        };

        Handler okHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.i(TAG, "showXiaomiContactUsGuide okHandler handleMessage");
                dialog.dismiss();
            }
        };

        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setOkHandler(okHandler);
        dialog.setLinkHandler(linkHandler);
        dialog.setMessageText(getXiaomiGuide(context));
        // Outside touches are ignored, so the dialog closes only through its OK or link actions.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Reads the listener-bound flag from the encryption context's preferences. An absent key and
     * any exception both give true, which keeps contactUsCheckForXiaomi from blocking.
     */
    private static boolean hasNLSBind(Context context) {
        try {
            boolean hasAccess = false;
            Context encryptionContext = FileEncryptionUtils.getEncryptionContext(context);
            SharedPreferences nlsPrefs = encryptionContext.getSharedPreferences(
                    NOTIFICATION_SERVICE_NAME, Context.MODE_MULTI_PROCESS);
            hasAccess = nlsPrefs.getBoolean(NOTIFICATION_LISTENER_STATE, true);
            Log.i(TAG, "hasNLState nls_state : " + hasAccess);
            return hasAccess;
        } catch (Exception e) {
            Log.i(TAG, "hasNLSBind" + e.toString());
        }
        return true;
    }

    /**
     * Picking a different device records the current device's connection state when it is
     * connected over Bluetooth, hands off to the other device's plugin and closes the drawer after
     * a delay; picking the current device only logs and closes the drawer at once.
     */
    private void selectDeviceDrawerItem(String deviceNameModel, String deviceId) {
        if (!TextUtils.equals(mDeviceId, deviceId)) {
            HostManagerInterface.getInstance().HMlogging(TAG, "CM::currentDeviceId = " + mDeviceId + ", deviceId = " + deviceId);
            if (HostManagerInterface.getInstance().isConnectedWithBT(mDeviceId)) {
                HostManagerUtils.updateDeviceRegistryConnectionState(mActivity, mDeviceId, 2); // update current deviceId(gearA) connection state in DB
            }
            startOtherDevicePlugin(deviceNameModel, deviceId);
            SALogUtil.insertSALog(
                "250",
                1033L,
                "Change Device",
                deviceNameModel);
            closeDrawer(true);
        } else {
            SALogUtil.insertSALog("250", 1032L, "Current Device");
            SALogUtil.registerPrefDetailSALog(mActivity, "1113", deviceNameModel);
            closeDrawer(false);
        }
    }

    /**
     * Fills deviceDrawerList with one row per device, after moving the selected device to the
     * front of deviceList; the caller's list is changed. The name shown is the Bluetooth alias or
     * the stored name, shortened to the simple name when that alias matches the fixed name and no
     * other device shares the simple name.
     */
    private void arrangeDeviceItems(ArrayList<DeviceRegistryData> deviceList,
                                    ArrayList<DrawerItem> deviceDrawerList, int currentSelectedItemPosition) {
        Log.i(TAG, "refactorSpinnerItemList()");
        if (deviceList == null || deviceList.isEmpty()) {
            return;
        }
        // Insert then remove keeps the other devices in order: for [A, B, C] with position 2,
        // adding C at 0 gives [C, A, B, C] and removing index 3 gives [C, A, B].
        if (currentSelectedItemPosition >= 0) {
            DeviceRegistryData currentSelectedDevice = deviceList.get(currentSelectedItemPosition);
            deviceList.add(0, currentSelectedDevice);
            deviceList.remove(currentSelectedItemPosition + 1);
        }
        String aliasName;
        // These two lists run parallel to deviceList by index, and the map counts how many devices
        // share each simple name.
        List<String> fixedNames = new ArrayList<String>(deviceList.size());
        List<String> simpleNames = new ArrayList<String>(deviceList.size());
        Map<String, Integer> simpleNameCount = new HashMap<String, Integer>(deviceList.size());
        for (DeviceRegistryData deviceObject : deviceList) {
            String deviceId = deviceObject.deviceBtID;
            String fixedName = deviceObject.deviceFixedName;
            // A device with no stored fixed name falls back to the original Bluetooth name of its
            // address.
            if (TextUtils.isEmpty(fixedName)) {
                fixedName = SharedCommonUtils.getOriginalBTName(deviceId);
            }
            // Calculate simple name
            final String simpleName = SharedCommonUtils.getSimpleBTName(fixedName);
            simpleNames.add(simpleName != null ? simpleName : "");
            // Fill fixed names list
            fixedNames.add(fixedName != null ? fixedName : "");
            // Count simple names
            final Integer count = simpleNameCount.get(simpleName);
            if (count == null) {
                simpleNameCount.put(simpleName, 1);
            } else {
                simpleNameCount.put(simpleName, count + 1);
            }
        }
        int size = deviceList.size();
        for (int iter = 0; iter < size; iter++) {
            String deviceId = deviceList.get(iter).deviceBtID;
            // The Bluetooth alias is tried first and the registry's deviceName is used when the
            // alias is empty.
            aliasName = SharedCommonUtils.getAliasName(deviceId);
            String fixedName = fixedNames.get(iter);
            if (TextUtils.isEmpty(aliasName)) {
                Log.i(TAG, "refactorSpinnerItemList() can't get the alias name from BT list, use db data");
                aliasName = deviceList.get(iter).deviceName;
            }
            boolean isAliasNameEmpty = TextUtils.isEmpty(aliasName);
            boolean isFixedNameEmpty = TextUtils.isEmpty(fixedName);
            Log.i(TAG, "refactorSpinnerItemList() Is aliasName empty? " + isAliasNameEmpty
                    + " Is fixedName empty? " + isFixedNameEmpty);
            if (isAliasNameEmpty || isFixedNameEmpty) {
                // Don't modify the name if one of the source strings is empty
            } else {
                // Both names are lowercased and trimmed, and the alias also loses Unicode control
                // characters (\p{C}), so an alias differing from the fixed name only by case, edge
                // spaces or control characters still counts as equal.
                String toCompareAliasName = aliasName.toLowerCase().trim();
                toCompareAliasName = toCompareAliasName.replaceAll("\\p{C}", "");
                String toCompareFixedName = fixedName.toLowerCase().trim();
                if (TextUtils.equals(toCompareAliasName, toCompareFixedName)) {
                    // The simple name replaces the alias only when it is unique; two devices with
                    // the same simple name keep their full alias names so they can be told apart.
                    boolean isSingle = simpleNameCount.get(simpleNames.get(iter)) == 1;
                    if (isSingle) {
                        Log.i(TAG, "refactorSpinnerItemList()::mSpinnerItemList(" + iter + "), apply simpleName");
                        aliasName = simpleNames.get(iter);
                    }
                } else {
                    Log.i(TAG, "refactorSpinnerItemList()::mSpinnerItemList(" + iter + "), apply aliasName because it is different aliasName and fixedName");
                }
            }
            // The icon comes from the fixed name, not the displayed name, so renaming a device
            // does not change its icon.
            deviceDrawerList.add(new DeviceDrawerItem(getDeviceDrawerIcon(fixedName), aliasName, deviceId));
        }
    }

    /**
     * Shows the auto switch row when more than one auto-switch-capable device is available: paired
     * devices are counted while Bluetooth is on, otherwise those whose stored isConnected is not
     * 0. The first time it returns true it also stores "true" under the setting key and turns auto
     * switch on.
     */
    private boolean decideAutoSwitchVisibility() {
        int count = 0;
        List<DeviceRegistryData> deviceList = HostManagerUtils.getSupportAutoSwitchDevice(mActivity);
        if (deviceList == null) {
            return false;
        }
        if (ConnectionUtil.isBTEnabled()) {
            for (int iter = 0; iter < deviceList.size(); iter++) {
                final String btAddress = deviceList.get(iter).deviceBtID;
                if (ConnectionUtil.isPaired(btAddress)) {
                    count++;
                }
            }
        } else {
            for (int iter = 0; iter < deviceList.size(); iter++) {
                int connectState = deviceList.get(iter).isConnected;
                if (connectState != 0) {
                    count++;
                }
            }
        }

        if (count > 1) {
            String autoSwitchSetting = SettingsDBProvider.Helper.getString(mActivity.getContentResolver(),
                    MENU_TITLE_AUTO_SWITCH, "empty");
            // "empty" is the default returned when the key has never been written, so this block
            // runs only once per settings store.
            if ("empty".equals(autoSwitchSetting)) {
                SettingsDBProvider.Helper.putString(mActivity.getContentResolver(),
                        MENU_TITLE_AUTO_SWITCH, String.valueOf(true));
                HostManagerInterface.getInstance().setAutoSwitchOffOn(null, true);
            }
            return true;
        }

        return false;
    }

    /**
     * True when the registry holds more than one device; a null query result counts as zero.
     */
    private boolean decideManageDevicesVisibility() {
        boolean needToShowActivity = false;
        int count = 0;
        RegistryDbManagerWithProvider dbManager = new RegistryDbManagerWithProvider();
        List<DeviceRegistryData> deviceList = dbManager.queryAllDeviceRegistryData(mActivity);

        if (deviceList != null) {
            count = deviceList.size();
        }
        if (count > 1) {
            needToShowActivity = true;
        }
        return needToShowActivity;
    }

    /**
     * Returns the number of registry entries, or 0 when the query gives null.
     */
    private int manageDevicesSize() {
        int count = 0;
        RegistryDbManagerWithProvider dbManager = new RegistryDbManagerWithProvider();
        List<DeviceRegistryData> deviceList = dbManager.queryAllDeviceRegistryData(mActivity);
        if (deviceList != null) {
            count = deviceList.size();
        }
        return count;
    }

    /**
     * Returns false only when the device is one of the two ClockUtils models checked and either US
     * check holds; every other combination returns true.
     */
    private boolean decideUserManualVisibility() {
        boolean isPartner = ClockUtils.isWC1(mActivity) || ClockUtils.isSolis(mActivity);
        return !isPartner || (!(Utilities.isUSModel() || InlineCueUtils.isUSAGearSalesCode(mActivity)));
    }

    /**
     * Forces the contact row on devices where isSamsungDevice() is false and the model is not a US
     * model, or when the member app is installed at a supported version; otherwise the help row is
     * shown.
     */
    private boolean decideContacUsVisibility() {
        boolean hasMembers = SamsungMemberAppUtil.isInstalled(mActivity);
        boolean isSupportedMemberVer = SamsungMemberAppUtil.isSupportedVersion(mActivity);
        boolean isSamsung = SharedCommonUtils.isSamsungDevice();
        return (!isSamsung && !Utilities.isUSModel()) || (hasMembers && isSupportedMemberVer);
    }

    private void startSamsungMembers() {
        String packageName = HostManagerApplication.getTuhmPackageName();
        String faqUrl = MuseHelpFragmentActivity.getInstance().makeMUSEUri("/faq/searchFaq.do");
        String deviceModel = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceId, "bnr_deviceinfo", "MODEL");
        String deviceVersion = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceId, "bnr_deviceinfo", "ANDROID_VERSION");
        String buildNumber = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceId, "bnr_deviceinfo", "SOFTWARE_VERSION");
        Intent feedback = new Intent(Intent.ACTION_VIEW, Uri.parse("voc://view/contactUs"));
        feedback.putExtra("packageName", packageName);
        feedback.putExtra("appId", "YOUR_MEMBERS_APP_ID");
        feedback.putExtra("appName", "Samsung Gear");
        feedback.putExtra("faqUrl", faqUrl);
        feedback.putExtra("accessoryModelName", deviceModel);
        feedback.putExtra("accessoryOsVersion", deviceVersion);
        feedback.putExtra("accessoryBuildNumber", buildNumber);
        feedback.putExtra("preloadCustomInputPageUri", "gw://contactus");
        startActivityWithSwipe(feedback);
    }

    /**
     * Targets ContactUsActivity in the tuhm package by explicit component, with the new-task and
     * no-animation flags, and checks whether startActivityWithSwipe managed to start it.
     */
    private void startTuhmContactUs() {
        Intent feedback = new Intent("com.samsung.uhm.action.CONTACT_US");
        feedback.setComponent(new ComponentName(HostManagerApplication.getTuhmPackageName(),
                HostManagerApplication.getTuhmPackageName() + ".setupwizard.contactus.ContactUsActivity"));
        feedback.setPackage(HostManagerApplication.getTuhmPackageName());
        feedback.putExtra("pluginName", "Gear S Plugin");
        feedback.putExtra("isFromPlugin", true);
        feedback.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        feedback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean isSuccess = startActivityWithSwipe(feedback);
        if (!isSuccess) {
            Log.e(TAG, "can not find activity, ContactUsActivity in tuhm");
            MuseHelpFragmentActivity.makeUri("/ticket/createQuestionTicket.do");
        }
    }

    /**
     * Opens the online user manual for the current device's model and platform version,
     * or shows a no-network dialog when there is no connectivity.
     */
    public void startUserManual() {
        Log.i(TAG, "startUserManual");
        // Without a wearable status for the current device nothing happens, not even the
        // no-network dialog.
        DeviceInfo deviceInfo = HostManagerInterface.getInstance().getWearableStatus(mDeviceId);
        if (deviceInfo == null) {
            return;
        }
        String deviceModelNumber = deviceInfo.getModelNumber();
        String deviceOs = deviceInfo.getDevicePlatformVersion();
        Log.i(TAG, "device model number :: " + deviceModelNumber + " platform :: " + deviceOs);
        boolean isNetworkConnected = HostManagerUtils.getConnectivityStatus(mActivity);
        String url;
        if (isNetworkConnected) {
            // The manual path is chosen by region: the US path, the Canada path or the generic
            // one, each followed by the device model number.
            if (Utilities.isUSModel()) {
                url = "http://www.samsung.com/m-manual/modus/" + deviceModelNumber;
            } else if (Utilities.isCanadaModel()) {
                url = "http://www.samsung.com/m-manual/modca/" + deviceModelNumber;
            } else {
                url = "http://www.samsung.com/m-manual/mod/" + deviceModelNumber;
            }
            // The first two parts of the platform version are appended; for example "4.0.1" splits
            // into [4, 0, 1] and adds "/tizen4.0".
            if (deviceOs != null) {
                String[] ver = deviceOs.split("\\.");
                url = url + "/tizen" + ver[0] + "." + ver[1];
            }
            Log.i(TAG, "Online Manual Access Success");
            startActivityWithSwipe(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            showNoNetworkDialog();
        }
    }

    /**
     * Hands control to the tuhm package with the chosen device's id, model and the previous device
     * id, marked as a manual switch, then finishes this root activity and removes this package's
     * task history. The "smart_manager_card_pref" preferences are cleared first with a synchronous
     * commit.
     */
    private void startOtherDevicePlugin(String deviceModel, String deviceId) {
        Log.i(TAG, "startOtherDevicePlugin() starts...");
        mActivity.getSharedPreferences("smart_manager_card_pref", Context.MODE_PRIVATE).edit().clear().commit();
        Intent launchIntent = new Intent();
        launchIntent.setPackage(HostManagerApplication.getTuhmPackageName());
        launchIntent.putExtra("isFromPlugin", true);
        launchIntent.putExtra("deviceid", deviceId);
        launchIntent.putExtra("bt_addr", deviceId);
        launchIntent.putExtra("prev_deviceid", mDeviceId);
        launchIntent.putExtra("switching", true);
        launchIntent.putExtra("is_auto_switch", "false");
        launchIntent.putExtra("DEVICE_MODEL", deviceModel);
        launchIntent.putExtra("launch_mode", 1006);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityWithSwipe(launchIntent);
        ((HMRootActivity) mActivity).finishActivityByUser();
        ActivityStackManager.getInstance().
                removeTaskHistory(mActivity, mActivity.getPackageName());
    }

    /**
     * Returns the index of the first entry whose deviceBtID equals deviceId, or 0 when the id is
     * empty or not found, so the first device is treated as selected in those cases.
     */
    private int findDeviceRegDataByDeviceId(ArrayList<DeviceRegistryData> deviceList, String deviceId) {
        int size = deviceList.size();
        if (!TextUtils.isEmpty(deviceId)) {
            for (int iter = 0; iter < size; iter++) {
                if (TextUtils.equals(deviceList.get(iter).deviceBtID, deviceId)) {
                    return iter;
                }
            }
        }
        return 0;
    }

    /**
     * Starts the intent with the right-to-left slide transition and reports whether it started;
     * ActivityNotFoundException and NullPointerException are caught and give false, which
     * startTuhmContactUs checks.
     */
    public boolean startActivityWithSwipe(Intent intent) {
        try {
            mActivity.startActivity(intent);
            if (mActivity instanceof Activity) {
                mActivity.overridePendingTransition(
                        R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
            }
            return true;
        } catch (ActivityNotFoundException | NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * With delayed true the drawer closes after 1000 ms, so the screen just started can appear
     * first; false closes it at once. The delayed path checks mDrawerLayout for null, while the
     * immediate path does not.
     */
    public void closeDrawer(boolean delayed) {
        Log.i(TAG, "closeDrawer() start ... delayed : " + delayed);
        if (delayed) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "closeDrawer() delayed drawer close started...");
                    if (mDrawerLayout != null) {
                        mDrawerLayout.closeDrawer(Gravity.START);
                    }
                }
            }, 1000);
        } else {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
    }

    /**
     * Picks the drawer icon by name, checking in order, so "Buds" plus "Live" must come before the
     * plain "Buds" case: "Galaxy Buds Live" gets the bean icon and "Galaxy Buds+" the bud icon,
     * and names matching none of the checks keep the watch icon.
     */
    private int getDeviceDrawerIcon(String deviceName) {
        int resId = R.drawable.oobe_drawer_ic_watch;
        if (TextUtils.isEmpty(deviceName)) {
            return resId;
        }
        if (deviceName.contains("Fit2")) {
            resId = R.drawable.oobe_drawer_ic_band;
        } else if (deviceName.contains("Buds") && deviceName.contains("Live")) {
            resId = R.drawable.oobe_drawer_ic_bean;
        } else if (deviceName.contains("IconX") || deviceName.contains("Buds")) {
            resId = R.drawable.oobe_drawer_ic_bud;
        } else if (HostManagerUtils.isModen(deviceName)) {
            resId = R.drawable.oobe_drawer_ic_band;
        } else if (HostManagerUtils.isModenLite(deviceName)) {
            resId = R.drawable.oobe_drawer_ic_band;
        }
        return resId;
    }

    /**
     * The message text depends on whether Utilities.isChinaModel() is true; OK both dismisses and
     * cancels the dialog.
     */
    private void showNoNetworkDialog() {
        final CommonDialog noNetworkDialog = new CommonDialog(mActivity, 1, 7, 1);
        noNetworkDialog.createDialog();
        noNetworkDialog.setTitle(mActivity.getString(R.string.ss_no_network_connection));
        noNetworkDialog.setMessage(
                Utilities.isChinaModel() ? (mActivity.getString(R.string.ss_mobile_data_is_disabled)) :
                        (mActivity.getString(R.string.ss_mobile_data_is_disabled2)));
        noNetworkDialog.setOkBtnListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                noNetworkDialog.dismiss();
                noNetworkDialog.cancel();
            }
        });
        noNetworkDialog.show();
    }

    /**
     * Returns true when this app's update-cancel count in the apps registry has grown since the
     * last call, and stores the current count each time. For example a stored 2 and a current 3
     * set the update-needed flag and return true; the next call sees 3 and 3 and returns false, a
     * count of 0 clears the flag, and a count of Short.MAX_VALUE or more skips the whole check.
     */
    private boolean canShowUpdateBadge() {
        final RegistryAppsDBManager appDbManager = new RegistryAppsDBManager();
        int currentUpdateCancelCount = appDbManager.queryAppUpdateCancelCount("com.samsung.android.geargplugin", mActivity);
        HostManagerInterface.getInstance().HMlogging(TAG, "canShowUpdateBadge() starts ... currentCount : " + currentUpdateCancelCount);
        boolean result = false;
        if (currentUpdateCancelCount < Short.MAX_VALUE) {
            SharedPreferences pref = mActivity.getSharedPreferences(
                    GlobalConst.APP_UPDATE_PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            int previousCount = pref.getInt(GlobalConst.KEY_PREV_UPDATE_CANCEL_COUNT, 0);
            HostManagerInterface.getInstance().HMlogging(TAG, "canShowUpdateBadge() starts... prevCount : " + previousCount);
            if (currentUpdateCancelCount == 0) {
                editor.putBoolean(GlobalConst.KEY_UPDATE_NEEDED, false).apply();
            } else if (previousCount < currentUpdateCancelCount) {
                editor.putBoolean(GlobalConst.KEY_UPDATE_NEEDED, true).apply();
                result = true;
            }
            editor.putInt(GlobalConst.KEY_PREV_UPDATE_CANCEL_COUNT, currentUpdateCancelCount)
                    .apply();
        }
        HostManagerInterface.getInstance().HMlogging(TAG, "canShowUpdateBadge() result : " + result);
        return result;
    }

    /**
     * Scans the current option rows and returns true if any still shows a badge; taps in
     * mOptItemClickListener clear a row's badge, and initOptionDrawerMenu decides whether the
     * about row gets one.
     */
    public boolean checkBadgeInOptionItemList() {
        int itemCount = mOptionAdapter.getCount();
        for (int iter = 0; iter < itemCount; iter++) {
            DrawerItem bean = (DrawerItem) mOptionAdapter.getItem(iter);
            if (bean != null && bean.mShowBadge) {
                return true;
            }
        }
        return false;
    }

}

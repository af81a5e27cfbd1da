/*
 * Collects the plugin's shared constants in one class so every caller reads the same literal:
 * broadcast action and extra names, shared-preference file names and keys, device feature keys,
 * numeric message codes, analytics event, status and screen IDs, request and result codes,
 * timeouts and XML tag names. Most members are public static final and need no instance. A few are
 * plain static fields and one is an instance field, so those are read at run time rather than
 * copied into the classes that use them. The one method, getMessagePackageName, reads a configured
 * messaging package name, confirms through PackageManager that it is installed and otherwise
 * returns "com.android.mms". The only state it touches is the private TAG used for logging.
 */
package com.samsung.android.gearoplugin.constant;

import android.content.Context;
import android.content.pm.PackageManager;
import com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.FloatingFeatureFactory;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

// Global constants: intent action strings, preference keys, device feature names and
// numeric codes for backup and restore, connection states and activity flags.
public class GlobalConst {

    /**
     * Broadcast action strings start here. An IntentFilter matches an action only on its exact
     * text, so sender and receiver should both refer to these fields rather than retyping the
     * literal. Static final Strings are compile-time constants that javac copies into every class
     * that reads them, so a changed value takes effect in a caller only after that caller is
     * recompiled too.
     */
    public static final String ACTION_HOSTMANAGER_SERVICE_DISCONNECTED = "com.samsung.android.gearoplugin.ACTION_HOSTMANAGER_SERVICE_DISCONNECTED";
    public static final String ACTION_CONNECTION_STATUS_CHANGED = "android.intent.watchmanager.action.CONNECTION_STATUS_CHANGED";
    /**
     * Pairs with ACTION_GEAR_DISCONNECTED on the next line. The two values share everything up to
     * the last path segment, so a receiver registered for both must tell them apart with equals on
     * getAction(), not with a prefix test.
     */
    public static final String ACTION_SAP_CONNECTED = "com.samsung.android.app.watchmanager.widget.SAPCONNECT";
    public static final String ACTION_GEAR_DISCONNECTED = "com.samsung.android.app.watchmanager.widget.SAPDISCONNECT";
    public static final String ACTION_ACTIVITY_STATE = "android.intent.action.ACTIVITY_STATE";
    /**
     * Same text as the platform's Intent.ACTION_LOCALE_CHANGED, so a filter built from this field
     * also receives the system broadcast sent when the device locale changes, not only broadcasts
     * sent by this app.
     */
    public static final String ACTION_LOCALE_CHANGED = "android.intent.action.LOCALE_CHANGED";
    public static final String ACTION_WEARABLE_RESET_NEEDED = "android.intent.watchmanager.action.WEARABLE_RESET_NEEDED";
    /**
     * The spelling of the value differs from the field name, so both ends of the broadcast must
     * reference this field; retyping the action from the field name would produce a string that
     * never matches.
     */
    public static final String ACTION_NO_NOTITCATION_INTRODUCE = "android.intent.action.NO_NOTIFIATION";
    public static final String ACTION_WRONG_CONNECTION_RESET_GEAR_RECONNECT = "android.intent.watchmanager.action.RESET_GEAR_RECONNECT";
    public static final String ACTION_NOTIFICATION_SET_DEFAULT = "com.samsung.android.hostmanager.NOTIFICATION_SET_DEFAULT";
    /**
     * Extra keys are compared case-sensitively by Intent.get*Extra, so the mixed capitals in
     * "BTALiasName" and "BTALiasNameIsRenamed" must be reproduced exactly. Both keys share the
     * same leading text, and the second only adds a suffix.
     */
    public static final String BT_ALIAS_INTENT_KEY_NAME = "BTALiasName";
    public static final String BT_ALIAS_INTENT_KEY_RENAMED = "BTALiasNameIsRenamed";
    /**
     * A fully qualified class name rather than an action. Passed to Intent.setClassName or a
     * ComponentName, it addresses one receiver explicitly, and it must match that receiver's
     * declared class name character for character.
     */
    public static final String BT_ALIAS_TARGET_CLASS_NAME = "com.samsung.android.bixbywatch.BixbyBroadcastReceiver";
    public static final String ACTION_BANNERCARD_AUTOSCROLL = "com.samsung.gear_cards_sdk.fragments.BANNERCARD_AUTOSCROLL";
    public static final String ACTION_WEARABLE_BT_ALIAS_RES = "com.samsung.android.hostmanager.action.ACTION_WEARABLE_BT_ALIAS_RES";
    /**
     * Reset, backup and restore completion actions share one prefix and differ only in the final
     * word, so listeners need one filter action per event they care about.
     */
    public static final String ACTION_SYSTEM_RESET_COMPLETE = "com.samsung.android.hostmanager.SYSTEM_RESET_COMPLETE";
    public static final String ACTION_SYSTEM_BACKUP_COMPLETE = "com.samsung.android.hostmanager.SYSTEM_BACKUP_COMPLETE";
    public static final String ACTION_SYSTEM_RESTORE_COMPLETE = "com.samsung.android.hostmanager.SYSTEM_RESTORE_COMPLETE";
    public static final String DATA_EXCHANGE_FINISHED_FOR_RESTORE = "com.samsung.android.hostmanager.DATA_EXCHANGE_FINISHED";
    public static final String ACTION_FIRST_CONNECTION_COMPLETED = "com.samsung.android.hostmanager.FIRST_CONNECTION_COMPLETED";

    public static final String ACTION_CIRCLEAUTOCONNECTION_POPUP = "com.samsung.android.hostmanager.action.CIRCLE_AUTOCONNECTION_POPUP";
    /**
     * Per-SIM preference keys. The first-SIM key has no suffix while the second appends "_sim2",
     * so a key cannot be built by appending a slot number to one base name; code that picks a key
     * by slot must choose between the two fields.
     */
    public static final String CFWD_REQUESTED_PREF_SIM1 = "cfwd_requested_pref";
    public static final String CFWD_REQUESTED_PREF_SIM2 = "cfwd_requested_pref_sim2";
    public static final String CALLFORARD_AGREE_PREF = "callforward_agree_pref";
    public static final String DUALSIM_SELECT_PREF = "dualsim_select_pref";
    public static final String CALL_FORWARDING_MENU_HIDDEN = "call_forwarding_menu_hidden";
    public static final String ACTION_SHOW_WEATHER_UPDATE_POPUP = "com.samsung.accessory.saweather.SHOW_WEATHER_UPDATE_POPUP";
    /**
     * Despite the ACTION_ prefix, the value is a short bare word rather than a dotted action name,
     * which suits use as an extra key more than as a filter action.
     */
    public static final String ACTION_GEAR_PACKAGENAME = "packagename";
    /**
     * Preference keys: a value stored under one of these names is found again only with the same
     * name. Renaming a key leaves data already written under the old name unreadable by the new
     * code.
     */
    public static final String AUTO_UPDATE_NOTIFICATION_SETTING = "AutoUpdateNotificationSetting";
    public static final String AUTO_UPDATE_CONNECTION_SETTING = "ConnectionOption";
    public static final String AUTO_UPDATE_LAST_UPDATE_TIME = "LastUpdateTime";
    public static final String CALENDAR_ICON_LAST_UPDATE_TIME = "CalendarLastUpdate";

    /**
     * Two adjacent codes, 9000 and 9001. If both are used as activity request codes, the value
     * returned with the result tells the caller which request finished, so each must stay distinct
     * from any other code checked in the same result handler.
     */
    public static final int ACTIVITY_FLAG_REQUEST_SECONDFRAGMENTACTIVITY = 9000;
    public static final int ACTIVITY_FLAG_GEAR_APP_INFO_UNINSTALL = 9001;

    /**
     * The off action is the on action followed by "_off", so a startsWith test against the on
     * value also matches the off value; receivers must compare with equals.
     */
    public static final String ACTION_UPS_MODE_ON = "com.samsung.android.gearoplugin.wearable.upsmode";
    public static final String ACTION_UPS_MODE_OFF = "com.samsung.android.gearoplugin.wearable.upsmode_off";

    public static final int CHECKED_INDEX_STARTVALUE = 12;
    public static final int DEVICE_SETUP_TYPE_MYAPPS = 2;

    /**
     * Connection state codes 1 and 3. No field in this class takes the value 2, so a switch over
     * these states needs a default branch for any other value it might receive.
     */
    public static final int CONNECTED = 1;
    public static final int DISCONNECTED = 3;

    public static final int CHECKED_INDEX_STARTVALUE_CALL_REJECT = 5;
    /**
     * Disconnect result codes: 0 is success and 1 is failure, so a caller testing for success
     * compares with DISCONNECT_RESULT_SUCCESS rather than treating any non-zero value as success.
     */
    public static final int DISCONNECT_RESULT_SUCCESS = 0;
    public static final int DISCONNECT_RESULT_FAIL = 1;

    /**
     * -1 sits below the real connection types 1 and 2 and serves as the "no connection type"
     * value, so code that treats any positive value as a valid type stays correct.
     */
    public static final int CONNECT_TYPE_NONE = -1;
    public static final int CONNECT_TYPE_BT = 1;
    public static final int CONNECT_TYPE_SCS = 2;

    /**
     * Three consecutive message codes, 3000 to 3002. If used as Message.what values, they must not
     * collide with any other what value handled by the same Handler, or two messages would be
     * routed to the same branch.
     */
    public static final int CONNECTION_MANAGER_SCAN_DEVICE_FOUND_MESSAGE = 3000;
    public static final int CONNECTION_MANAGER_SCAN_FINISHED_MESSAGE = 3001;
    public static final int CONNECTION_MANAGER_BOND_STATE_CHANGED_MESSAGE = 3002;
    /**
     * Tab positions in this class are 0 for HOME_TAB_POSITION, 1 for WATCH_FACE_TAB_POSITION and 2
     * here, so together they cover indexes 0 to 2 with no gaps.
     */
    public static final int DISCOVER_TAB_POSITION = 2;
    public static final int BT_FULL_SYNC = 3;
    public static final int DATA_MANAGEMENT = 2;

    /**
     * Forms a run with START_UNINSTALL_APP (4097) and RESTORE_SETTINGS_PROGRESS_UPDATE (4098); new
     * codes in the same handler must avoid these values.
     */
    public static final int DELAY_INSTALL_APP = 4096;
    /**
     * Not final, so any class can reassign it at run time and every reader sees the current value.
     * Because it is not a compile-time constant, it also cannot be used as a switch case label.
     */
    public static String APP_UPDATE_PREF_NAME = "HMRootActivity_appversion";
    /**
     * Permission name in string form. It is compared exactly wherever a permission check or a
     * receiver permission is applied, so it must match the declared permission name character for
     * character.
     */
    public static final String ACCESS_UNIFIED_HOST_MANAGER_PERM = "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER";
    /**
     * Version thresholds in ascending order: 400000000 for renewal, then 420000000, then
     * 420315000. A version code that passes a greater-or-equal test against the largest threshold
     * also passes both smaller ones. All three fit comfortably within the int range.
     */
    public static final int EXPECTED_VERSION_FOR_USING_SUGGESTEDAPPS = 420000000;
    public static final int EXPECTED_VERSION_FOR_USING_SAMSUNGAPPSAPI = 420315000;
    public static final int EXPECTED_VERSION_FOR_RENEWAL = 400000000;
    /**
     * Backup and restore step codes. They run contiguously from 0 (BNR_STATE_NONE) to 26
     * (BNR_BACKUP_GET_SIZE), and each value appears once in this group. They are static but not
     * final, so they are read at run time, can be reassigned by any class, and cannot appear as
     * switch case labels; an if-else chain is needed to dispatch on them.
     */
    public static int BNR_STATE_NONE = 0;
    public static int BNR_BACKUP_GET_ITEMS = 1;
    public static int BNR_BACKUP_START = 2;
    public static int BNR_BACKUP_CANCEL = 3;
    public static int BNR_BACKUP_PROGRESS = 4;
    public static int BNR_RESTORE_PROGRESS = 5;
    public static int BNR_RESTORE_GET_DEVICES_LIST_INFO = 6;
    public static int BNR_RESTORE_START = 7;
    public static int BNR_RESTORE_CANCEL = 8;
    public static int BNR_DELETE_DEVICE = 9;
    public static int BNR_AUTO_BACKUP_STATUS = 10;
    public static int BNR_AUTO_BACKUP_SET_ON = 11;
    public static int BNR_AUTO_BACKUP_SET_OFF = 12;

    /**
     * Pause and resume come in pairs, backup 13 and 14 and restore 15 and 16, followed by the
     * cancel-during-pause codes 17 and 18 in the same backup-then-restore order.
     */
    public static int BNR_BACKUP_PAUSE = 13;
    public static int BNR_BACKUP_RESUME = 14;
    public static int BNR_RESTORE_PAUSE = 15;
    public static int BNR_RESTORE_RESUME = 16;
    public static int BNR_BACKUP_CANCEL_DUIRING_PAUSE = 17;
    public static int BNR_RESTORE_CANCEL_DURING_PAUSE = 18;
    public static int BNR_GM_RESTORE_CANCEL = 19;
    public static int BNR_DELETE_CANCEL = 20;
    public static int BNR_GM_RESTORE_START = 21;
    public static int BNR_GM_RESTORE_PAUSE = 22;
    /**
     * A start code and its completion code sit next to each other, 23 and 24.
     */
    public static int BNR_CDR_RESTORE_START = 23;
    public static int BNR_CDR_RESTORE_COMPLETE = 24;
    public static int BNR_USER_INITIATED_CANCEL = 25;
    /**
     * The highest code in the group. A new step would take 27 to keep the run contiguous.
     */
    public static int BNR_BACKUP_GET_SIZE = 26;

    /**
     * Preference keys for an address and its timestamp. Code that reads one usually reads the
     * other, so renaming either key breaks the pairing with values already stored.
     */
    public static final String CMW_LOCATION_ADDRESS = "cmw_location_address";
    public static final String CMW_LOCATION_TIMESTAMP = "cmw_location_timestamp";
    /**
     * Four consecutive codes, 3048 to 3051, covering share info, request start, share timeout and
     * request cancel in that order.
     */
    public static final int CMW_LOCATION_SHARE_INFO = 3048;
    public static final int CMW_LOCATION_REQ_START = 3049;
    public static final int CMW_LOCATION_SHARE_TIMEOUT = 3050;
    public static final int CMW_LOCATION_REQ_CANCEL = 3051;

    /**
     * Short lowercase keys, compared case-sensitively wherever they index a map, bundle or JSON
     * object.
     */
    public static final String BATTERY = "battery";
    public static final String CHARGING_MODE = "charging";
    public static final String AUTO_CF_PREF = "auto_cf_pref";
    public static final String AUTO_CALL_FORWARD_PREF = "auto_call_forward_pref";
    public static final String DUAL_MODEL_PREF = "host_dual_model";
    public static final String APP_SYNC_COMPLETED = "appsyncompleted";
    public static final String APP_RECOMMENDATION_TIP_SHOW = "app_recommendation_tip_show";
    public static final String APK = "apk";

    /**
     * Item names compared as plain lowercase strings; a differently cased value such as "Email"
     * would not match.
     */
    public static final String DEFAULT_MESSAGE_ITEM_NAME = "messages";
    public static final String DEFAULT_EMAIL_ITEM_NAME = "email";

    /**
     * Device feature keys start here. Several WEARABLE_ constants further down repeat the exact
     * text of a HOST_ constant in this block (eSIM activation, text template, push, double-press
     * last app, social network sharing and phone number). Either field therefore finds the same
     * entry in any table keyed by string.
     */
    public static final String DEVICE_FEATURE_HOST_ESIM_ACTIVATION = "support.esim.activation";
    /**
     * Every call-forwarding key begins "support.callforward", including
     * DEVICE_FEATURE_WEARABLE_CALLFWD_NUMBERSYNC below. A prefix test on that text matches all
     * five keys, so lookups for one feature must use equals.
     */
    public static final String DEVICE_FEATURE_HOST_CALLFWD = "support.callforward";
    public static final String DEVICE_FEATURE_HOST_CALLFWD_PRIMARY = "support.callforward.primary";
    public static final String DEVICE_FEATURE_HOST_CALLFWD_CARRIER = "support.callforward.carrier";
    public static final String DEVICE_FEATURE_HOST_CALLFWD_MULTISIM = "support.callforward.multisim";
    public static final String DEVICE_FEATURE_HOST_TEXTTEMPLATE_LIST_VOLT = "support.texttemplate.default.vp1";
    /**
     * The phase-two key is this key with ".phase2" appended. A startsWith test on this value
     * therefore also matches the phase-two key.
     */
    public static final String DEVICE_FEATURE_SUPPORT_CALL_MESSAGE_CONTINUITY = "support.gear.cmc";
    public static final String DEVICE_FEATURE_SUPPORT_CALL_MESSAGE_CONTINUITY_PHASE2 = "support.gear.cmc.phase2";
    /**
     * Unlike most feature keys, these short ones have no "support." prefix, so code that filters
     * keys by that prefix will skip them.
     */
    public static final String DEVICE_FEATURE_HOST_MESSAGING = "messaging";
    public static final String DEVICE_FEATURE_HOST_TABLET = "tablet";
    public static final String DEVICE_FEATURE_HOST_PHONE_NUMBER = "phonenumber";
    public static final String DEVICE_FEATURE_HOST_VENDOR = "vendor";
    public static final String DEVICE_FEATURE_HOST_AUTOLOCK = "autolock";
    public static final String DEVICE_FEATURE_HOST_DOUBLESPRESSKEY_LASTAPP = "support.doublepressing.lastapp";
    public static final String DEVICE_FEATURE_HOST_PUSH = "support.push";
    public static final String DEVICE_FEATURE_HOST_SAMSUNGPAY = "support.samsungpay";
    public static final String DEVICE_FEATURE_HOST_SAFETY_ASSISTANCE = "safetyassistance";
    public static final String DEVICE_FEATURE_HOST_IME_WORDSTRANFER = "support.ime.wordstransfer";
    public static final String DEVICE_FEATURE_HOST_TELEPHONY = "telephony";
    public static final String DEVICE_FEATURE_HOST_SMART_RELAY = "smartrelay";
    public static final String DEVICE_FEATURE_HOST_HEALTH_SOCIAL_NETWORK_SHARING = "support.health.socialnetworksharing";
    public static final String DEVICE_FEATURE_HOST_WATCHFACE_SPECIALEDTION = "support.watchface.specialedition";
    public static final String DEVICE_FEATURE_HOST_APP_NODISPLAY = "support.app.nodisplay";
    public static final String DEVICE_FEATURE_WEARABLE_CONNECTION_AUTO_NECKLET = "support.connection.auto.necklet";
    public static final String DEVICE_FEATURE_WEARABLE_SMARTMANAGER = "support.smartmanager";
    public static final String DEVICE_FEATURE_WEARABLE_SORT_BY_RECENTS = "support.sortbyrecents";
    public static final String DEVICE_FEATURE_WEARABLE_AUTOCONNECTION = "support.connection.autoconnection";
    public static final String DEVICE_FEATURE_WEARABLE_PP_REPORTDIAGNOSTIC = "support.privacypolicy.reportdiagnostic";
    public static final String DEVICE_FEATURE_WEARABLE_PP_NEWSBRIEFING = "support.privacypolicy.newsbriefing";
    public static final String DEVICE_FEATURE_WEARABLE_BATTERY_USAGE = "support.battery.usage";
    public static final String DEVICE_FEATURE_BATTERY_CARDINFO = "support.battery.cardinfo";
    /**
     * The bezel key "support.rotate.bezel" and the bezel image key "support.bezel.image" share no
     * common prefix, so they must be looked up separately.
     */
    public static final String DEVICE_FEATURE_SUPPORT_BEZEL = "support.rotate.bezel";
    public static final String DEVICE_FEATURE_SUPPORT_BEZEL_IMAGE = "support.bezel.image";
    public static final String DEVICE_FEATURE_SUPPORT_HIDE_APPS = "support.hide.apps";
    /**
     * The field name and its key text differ; lookups go by the value "support.wearonoff.always",
     * so the name alone does not tell a maintainer which key is read.
     */
    public static final String DEVICE_FEATURE_SUPPORT_SILENT_PHONE_ALERT = "support.wearonoff.always";
    public static final String DEVICE_FEATURE_SUPPORT_SAFETY_ASSISTANCE_VERSION = "support.safetyassistance.version";
    public static final String DEVICE_FEATURE_SUPPORT_PSM = "support.psm";
    public static final String DEVICE_FEATURE_SUPPORT_IRS = "support.irs";
    public static final String DEVICE_FEATURE_SUPPORT_WIDGETS = "support.widgets";
    public static final String DEVICE_FEATURE_SUPPORT_SAMSUNG_ANALYTICS = "support.samsunganalytics";
    /**
     * The key text names an accelerometer range rather than a "support." flag, so a lookup through
     * this field reads that entry whatever the field name suggests.
     */
    public static final String DEVICE_FEATURE_SUPPORT_FALL_DETECTION = "accelerometer.full_scale_range";
    public static final String DEVICE_FEATURE_WEARABLE_GESTURE_PALM_MOTION = "support.gesture.palmmotion";
    public static final String DEVICE_FEATURE_WEARABLE_VOICECALL = "voicecall";
    public static final String DEVICE_FEATURE_WEARABLE_CAMERA = "camera";
    public static final String DEVICE_FEATURE_WEARABLE_WIFI_DIRECT = "wifidirect";
    public static final String DEVICE_FEATURE_WEARABLE_CALLFWD_NUMBERSYNC = "support.callforward.numbersync";
    /**
     * Sensor keys share the "sensor." prefix and no other feature key starts with it, so a
     * startsWith("sensor.") scan would collect exactly these six.
     */
    public static final String DEVICE_FEATURE_WEARABLE_SENSOR_HRM = "sensor.heartrate";
    public static final String DEVICE_FEATURE_WEARABLE_SENSOR_MAGNETOMETER = "sensor.magnetometer";
    public static final String DEVICE_FEATURE_WEARABLE_SENSOR_UV = "sensor.ultraviolet";
    public static final String DEVICE_FEATURE_WEARABLE_SENSOR_PHOTOMETER = "sensor.photometer";
    public static final String DEVICE_FEATURE_WEARABLE_SENSOR_IRLED = "sensor.irled";
    public static final String DEVICE_FEATURE_WEARABLE_SENSOR_BAROMETER = "sensor.barometer";
    public static final String DEVICE_FEATURE_WEARABLE_DEVICE_STATUS = "support.devicestatus";
    /**
     * Cloud backup keys for phase one and phase two differ only in their final digit.
     * DEVICE_FEATURE_WEARABLE_SCLOUDBACKUP_VERSION below shares the same "support.scloudbackup."
     * prefix.
     */
    public static final String DEVICE_FEATURE_WEARABLE_CLOUDBACKUP_PHS1 = "support.scloudbackup.phase1";
    public static final String DEVICE_FEATURE_WEARABLE_CLOUDBACKUP_PHS2 = "support.scloudbackup.phase2";
    public static final String DEVICE_FEATURE_WEARABLE_MASS_SUPPORT = "support.mass";
    public static final String DEVICE_FEATURE_WEARABLE_BACKUP_RESTORE = "support.backuprestore";
    /**
     * Same key text as DEVICE_FEATURE_HOST_TEXTTEMPLATE_LIST_VOLT, and the push and double-press
     * keys on the next lines likewise repeat their HOST_ counterparts.
     */
    public static final String DEVICE_FEATURE_WEARABLE_TEXTTEMPLATE_LIST_VOLT = "support.texttemplate.default.vp1";
    public static final String DEVICE_FEATURE_WEARABLE_PUSH = "support.push";
    public static final String DEVICE_FEATURE_WEARABLE_WPS = "wps";
    public static final String DEVICE_FEATURE_WEARABLE_DOUBLESPRESSKEY_LASTAPP = "support.doublepressing.lastapp";
    public static final String DEVICE_FEATURE_WEARABLE_SPEAKER = "speaker";
    public static final String DEVICE_FEATURE_WEARABLE_TTS = "support.tts";
    public static final String DEVICE_FEATURE_WEARABLE_PACKAGE_MANAGER = "support.packagemanager";
    public static final String DEVICE_FEATURE_WEARABLE_HEALTH_SOCIAL_NETWORK_SHARING = "support.health.socialnetworksharing";
    public static final String DEVICE_FEATURE_WEARABLE_PHONE_NUMBER = "phonenumber";
    public static final String DEVICE_FEATURE_WEARABLE_GPS = "gps";
    public static final String DEVICE_FEATURE_WEARABLE_SCS = "scs";
    public static final String DEVICE_FEATURE_WEARABLE_NOTIFICATION = "support.notification";
    public static final String DEVICE_FEATURE_WEARABLE_IME = "support.ime";
    public static final String DEVICE_FEATURE_WEARABLE_GLYMPSE = "support.glympse";
    public static final String DEVICE_FEATURE_WEARABLE_ONCIRCLE = "support.oncircle";
    public static final String DEVICE_FEATURE_WEARABLE_SAFETY_GLYMPSE = "support.safety.glympse";
    public static final String DEVICE_FEATURE_WEARABLE_SAFETY_SOLIS = "support.safety.solis";
    public static final String DEVICE_FEATURE_WEARABLE_RELEASE_VERSION = "release.version";
    public static final String DEVICE_FEATURE_WEARABLE_SCLOUDBACKUP_VERSION = "support.scloudbackup.version";
    public static final String DEVICE_FEATURE_WEARABLE_FMG_OWNERINFO = "support.fmg.ownerinfo";
    public static final String DEVICE_FEATURE_WEARABLE_FMG_LOCKRESET = "support.findmygear.lockreset";
    public static final String DEVICE_FEATURE_WEARABLE_FMG_UPS = "support.fmg.ups";
    public static final String DEVICE_FEATURE_WEARABLE_MORE_IMAGE_NUM = "support.moreimages.num";
    public static final String DEVICE_FEATURE_WEARABLE_SAMSUNG_ACCOUNT = "support.samsung.account";
    public static final String DEVICE_FEATURE_WEARABLE_FMG_REMOTE_UNLOCK = "support.fmg.remoteunlock";
    public static final String DEVICE_FEATURE_WEARABLE_FMG_REMOTE_PIN_UNLOCK = "support.fmg.remotepinunlock";
    public static final String DEVICE_FEATURE_WEARABLE_POWER_OFF_KEY_TYPE = "poweroff.key.type";
    public static final String DEVICE_FEATURE_WEARABLE_SCREEN_WIDTH = "screen.width";
    public static final String DEVICE_FEATURE_WEARABLE_SCREEN_HEIGHT = "screen.height";
    public static final String DEVICE_FEATURE_WEARABLE_NOTIFICATION_INDICATOR = "support.notification.indicator";
    public static final String DEVICE_FEATURE_WEARABLE_HFP = "support.hfp";
    public static final String DEVICE_FEATURE_WEARABLE_FONT = "support.font";
    public static final String DEVICE_FEATURE_WEARABLE_ESIM_ACTIVATION = "support.esim.activation";
    /**
     * Five eSIM keys share the "support.esim2." prefix, and each one ends with a different feature
     * suffix.
     */
    public static final String DEVICE_FEATURE_WEARABLE_ESIM2_MAX_PROFILE = "support.esim2.max.profile";
    public static final String DEVICE_FEATURE_WEARABLE_ESIM2_NOREBOOT_ENABLE_PROFILE = "support.esim2.noreboot.enable.profile";
    public static final String DEVICE_FEATURE_WEARABLE_ESIM2_ACTIVATION = "support.esim2.activation";
    public static final String DEVICE_FEATURE_WEARABLE_ESIM2_DIRECT_MESSAGE = "support.esim2.direct.message";
    public static final String DEVICE_FEATURE_WEARABLE_ESIM2_SPLIT_DOWNLOAD = "support.esim2.split.download.profile";
    /**
     * Install keys use an "install." prefix, distinct from the "support." keys above.
     */
    public static final String DEVICE_FEATURE_WEARABLE_INSTALL_MUSIC = "install.music";
    public static final String DEVICE_FEATURE_WEARABLE_INSTALL_SVOICE = "install.svoice";



    /**
     * A compile-time true constant. An if on this flag always takes its true branch, and under
     * Java's rule for conditional compilation javac may drop the else code entirely, so flipping
     * it requires recompiling every user.
     */
    public static final boolean FEATURE_USE_CONNECTION_MANAGER = true;

    /**
     * Both 3G connection-setting flags are compile-time true, like the connection manager flag,
     * and their guarded branches behave the same way.
     */
    public static final boolean FEATURE_3G_CONNECTION_SETTING_IN_SETTING_ACTIVITY = true;
    public static final boolean FEATURE_3G_CONNECTION_SETTING_IN_GROUPED_ACTIVITY = true;

    public static final boolean FEATURE_GEAR3MR_MYAPPS_IN_SETTING = true;

    /**
     * The text "false" as a String, for comparison with stored or received text.
     * Boolean.parseBoolean gives false for this value and also for any other text except a
     * case-insensitive "true".
     */
    public static final String FALSE = "false";

    /**
     * Extra keys for passing app details between components; the reader must use the same key the
     * sender used, or get*Extra returns its default.
     */
    public final static String EXTRA_APP_ICON = "app_icon";
    public final static String EXTRA_APP_NAME = "app_name";
    public final static String EXTRA_APP_PACKAGE_NAME = "app_package_name";
    public final static String EXTRA_BATTERY_RATIO = "battery_ratio";
    public final static String EXTRA_GEARMANAGER_UPDATE_AVAILABLE = "updateAvailableForApps";
    /**
     * Package name strings. They are static but not final, so any class can replace them at run
     * time and none of them can act as a switch label.
     */
    public static String GEAROPLUGIN = "com.samsung.android.gearoplugin";
    public static String GEAR2PLUGIN = "com.samsung.android.gear2plugin";
    public static String GEARFIT2PLUGIN = "com.samsung.android.geargplugin";
    public static String GEARGPLUGIN = "com.samsung.android.geargplugin";
    public static String GEARRPLUGIN = "com.samsung.android.gearrplugin";
    public static String GEARPPLUGIN = "com.samsung.android.gearpplugin";
    public static String GEARMODENPLUGIN = "com.samsung.android.modenplugin";
    public static String GEARNPLUGIN = "com.samsung.android.gearnplugin";
    public static String GEAR1PLUGIN = "com.samsung.android.gear1plugin";
    /**
     * Preference file names. Each name given to Context.getSharedPreferences is a separate store,
     * so a key written through one file is invisible when read through another.
     */
    public static final String HM_SHARED_PREFERENCE = "bnr_hm_shared_preference";
    public static final String HM_AUTO_SWITCH_PREFERENCE = "auto_switch_pref";
    public static final String GEAR_NUMBER_PREF = "gear_number_pref";
    /**
     * Keys for the auto-switch and connection-notification settings; the readers and the writers
     * of each setting must use the same file and the same key.
     */
    public static final String HM_AUTO_SWITCH_KEY = "auto_switch_setting_value";
    public static final String HM_CONNECTION_NOTI_KEY = "connection_noti_setting_value";
    public static final String INTENT_BACKUP_FILE_RECIEVED = "intent_backup_file_received";
    public static final String INTENT_RESTORE_FILE_RECIEVED = "intent_restore_file_received";

    // Launch data
    public final static String EXTRA_LAUNCH_DATA_LAUNCH_MODE = "launch_mode";
    /**
     * Launch extras, read with the same keys from the starting Intent's extras.
     */
    public final static String EXTRA_LAUNCH_DATA_TARGET_PAGE = "target_page";
    public final static String EXTRA_LAUNCH_DATA_DEVICE_NAME = "device_name";
    public final static String EXTRA_LAUNCH_DATA_DEVICE_ADDRESS = "device_address";
    public final static String EXTRA_FROM_ABOUT_BAND = "fromAboutBand";

    public final static String EXTRA_LAUNCH_DATA_UHM_VERSION = "device_address";
    /**
     * Boolean-style extras. A missing extra returns the default supplied to getBooleanExtra, so
     * the reader decides what an absent flag means.
     */
    public final static String EXTRA_LAUNCH_DATA_OOBE_MODE = "is_oobe";
    public final static String EXTRA_LAUNCH_DATA_PAIRED_BY_TUHM = "pairedByTUHM";

    /**
     * Four consecutive codes, 9091 to 9094, for setup completion, connection, last update and
     * software update.
     */
    public static final int FOTA_MESSAGE_SETUPWIZARD_COMPLETE = 9091;
    public static final int FOTA_MESSAGE_DEVICE_CONNECTION = 9092;
    public static final int FOTA_MESSAGE_LAST_UPDATE = 9093;
    public static final int FOTA_MESSAGE_SOFTWARE_UPDATE = 9094;
    public static final int JSON_MESSAGE_GET_APP_ICON = 9101;

    /**
     * Install sources numbered 1 to 7 without gaps. Code that logs or branches on the source
     * should accept exactly this range and treat any other value as unknown.
     */
    public static final int INSTALL_FROM_SAMSUNGAPPS = 1;
    public static final int INSTALL_FROM_OTHER = 2;
    public static final int INSTALL_FROM_OTHER_RESERVE = 3;
    public static final int INSTALL_FROM_RESTORE = 4;
    public static final int INSTALL_FROM_SPECIAL_REQUEST = 5;
    public static final int INSTALL_FROM_AUTO_UPDATE = 6;
    public static final int INSTALL_FROM_WATCHFACE = 7;

    /**
     * Home is index 0 among the tab positions 0 to 2 defined in this class.
     */
    public static final int HOME_TAB_POSITION = 0;
    public static final String FROM_INFO_TAB = "from_info_tab";
    public static final String FROM_AD_FEATURE = "from_ad_feature";

    /**
     * Forwarding type strings compared with equals, which is case-sensitive, so "ussd" would not
     * match FIELD_CF_TYPE_USSD.
     */
    public static final String FIELD_CF_TYPE_USSD = "USSD";
    public static final String FIELD_CF_TYPE_SS = "SS";

    /**
     * 10000. If handed to a millisecond API such as Handler.postDelayed, it waits ten seconds.
     */
    public static final int GEAR_LOCK_TIMEOUT_DURATION = 10000;

    // EULA
    public static final String FMG_EULA_AGREEMENT_PREF = "FMD&FMG";
    /**
     * Evaluated by javac as 2 × 60 × 1000 = 120000, well inside the int range. The factored form
     * is kept for reading only, and no arithmetic happens at run time.
     */
    public static final int FMG_LOCATION_TIME_OUT_PERIOD = 2 * 60 * 1000;
    /**
     * 10 × 1000 = 10000, folded to a constant at compile time like the line above.
     */
    public static final int FMG_RESET_CONNECTION_TIME_OUT_PERIOD = 10 * 1000;
    /**
     * Source markers: 0 means the info screen and 1 means the discover screen.
     */
    public static final int FROM_DISCOVER = 1;
    public static final int FROM_INFO = 0;

    /**
     * 0 selects watch faces and 1 selects apps; any other value matches neither type.
     */
    public static final int FEATURED_TYPE_WATCHFACE = 0;
    public static final int FEATURED_TYPE_APPS = 1;

    /**
     * 500. Used as a millisecond delay, it is half a second.
     */
    public static final int FMG_RESET_BUTTON_ENABLE_TIME_OUT = 500;

    /**
     * If passed to NotificationManager.notify, a later notify with the same ID (and tag) replaces
     * the shown notification, so this value must differ from RESTORE_NOTIFICATION_ID (9110) for
     * the two to appear side by side.
     */
    public static final int FMG_LOCATION_NOTIFICATION_ID = 1000;

    /**
     * The safety and SOS message codes in this class fill 5070 to 5081 without a gap:
     * initialization responses 5070 and 5072, sync indications 5071, 5073, 5074 and 5075, their
     * responses 5076 and 5077, then requests 5078 to 5081. Part of the run sits near the end of
     * the class, so adding a code here means checking that block as well.
     */
    public static final int JSON_MESSAGE_GET_SAFTY_SETTING_REQ = 5078;
    public static final int JSON_MESSAGE_AGREEMENT_SOS_REQUEST_REQ = 5079;
    public static final int JSON_MESSAGE_INITIALIZE_SOS_FROM_WATCH_RES = 5070;

    /**
     * The fall-detection codes interleave with the SOS codes. SOS uses 5070, 5071, 5074 and 5076;
     * fall detection uses 5072, 5073, 5075 and 5077.
     */
    public static final int JSON_MESSAGE_AGREEMENT_FALL_DETECTION_REQ = 5080;
    public static final int JSON_MESSAGE_INITIALIZE_FALL_DETECTION_FROM_WATCH_RES = 5072;
    public static final int JSON_MESSAGE_FALL_DETECTION_SYNC_IND = 5073;
    public static final int JSON_MESSAGE_FALL_DETECTION_UNCONDITIONALLY_SYNC_IND = 5075;
    public static final int JSON_MESSAGE_FALL_DETECTION_SYNC_IND_RES = 5077;

    public static final int JSON_MESSAGE_LAUNCH_SOS_APP_REQ = 5081;
    /**
     * Request 7006 and response 7007 are consecutive, so a response code is its request code plus
     * one for this pair.
     */
    public static final int JSON_MESSAGE_ESIM_ACTIVATION_REQ = 7006;
    public static final int JSON_MESSAGE_ESIM_ACTIVATION_RES = 7007;
    public static final int JSON_MESSAGE_AUTO_SWITCH_CONNECTION = 7001;
    /**
     * 6028 stands apart from the 4000, 5000 and 7000 groups around it.
     */
    public static final int JSON_MESSAGE_DIAGNOSTIC_LOG_SYNC_IND = 6028;

    /**
     * Agreement requests 7004 and 7005 are consecutive; the second differs only in what kind of
     * agreement it covers.
     */
    public static final int JSON_MESSAGE_APP_USER_AGREEMENT_REQ = 7004;
    public static final int JSON_MESSAGE_APP_USER_AGREEMENT_FMDFMG_REQ = 7005;

    /**
     * 8006 follows the backup and restore exchange codes 8001 to 8005 defined further down.
     */
    public static final int JSON_MESSAGE_BNR_INTERNAL_REQ = 8006;
    public static final int JSON_MESSAGE_ACCOUNT_LINKING_RES = 8700;
    //Account Info
    public static final int JSON_MESSAGE_ACCOUNT_INFO_RES = 5048;
    public static final int JSON_MESSAGE_ANDROID_INTENT_RES = 5050;

    //FMG_LOCK_GEAR
    public static final int JSON_MESSAGE_FMG_LOCK_GEAR_RESPONSE = 4034;
    public static final int JSON_MESSAGE_FMG_RESET_GEAR_RESPONSE = 4035;
    public static final int JSON_MESSAGE_FMG_LOCK_GEAR_STATE_REQUEST = 4032;
    public static final int JSON_MESSAGE_FMG_LOCK_GEAR_REQUEST = 4033;
    public static final int JSON_MESSAGE_FMG_LOCK_GEAR_RAND_REQUEST = 4050;
    public static final int JSON_MESSAGE_FMG_LOCK_GEAR_RAND_RESPONSE = 4051;

    //From WEARABLE
    public static final int JSON_MESSAGE_CHANGE_SETTING_MOBILE_NETWORK_FROM_WEARABLE = 4031;
    public static final int JSON_MESSAGE_CHANGE_SETTING_PHONE_NUMBER_FROM_WEARABLE = 4039;
    public static final int JSON_MESSAGE_CHANGE_SETTING_AUTO_CFD_FROM_WEARABLE = 4037;
    public static final int JSON_MESSAGE_CHANGE_UPS_STATE_FROM_WEARABLE = 4025;
    public static final int JSON_MESSAGE_CHANGE_HOST_LOCATION_FROM_WEARABLE = 4026;
    public static final int JSON_MESSAGE_LOCALE_CHANGED_FROM_WEARABLE = 4028;

    /**
     * 4002, 4005, 4007 and 4008 carry setting changes and setup completion. 5028, 5021 and 5036 on
     * the following lines are named as app-side or settings messages.
     */
    public static final int JSON_MESSAGE_CHANGE_MY_APPS_REORDER_FROM_WEARABLE = 4007;
    public static final int JSON_MESSAGE_CHANGE_SETTING_PDPRESSING_FROM_WEARABLE = 4008;
    public static final int JSON_MESSAGE_CHANGE_SETTING_GESTURE_FROM_WEARABLE = 4002;
    public static final int JSON_MESSAGE_FINISH_SETUP_WIZARD_FROM_WEARABLE = 4005;
    public static final int JSON_MESSAGE_CHANGE_SETTING_MOBILE_NETWORK_FROM_APPSIDE = 5028;
    public static final int JSON_MESSAGE_CHANGE_SETTING_CALL_FORWARDING_FROM_APPSIDE = 5021;
    public static final int JSON_MESSAGE_EMAIL_LOGGING_SETTING = 5036;

    // connectivity
    public static final int JSON_MESSAGE_CHANGE_SETTING_MULTISIM_FROM_APPSIDE = 5022;

    // Palm Motion
    public static final int JSON_MESSAGE_CHANGE_SETTING_PALM_MOTION_PALM_OVER_FROM_APPSIDE = 5023;
    public static final int JSON_MESSAGE_CHANGE_SETTING_PALM_MOTION_PALM_OVER_FROM_WEARABLE = 4021;
    public static final int JSON_MESSAGE_CHANGE_SETTING_PALM_MOTION_SWIPE_CAPTURE_FROM_APPSIDE = 5019;
    public static final int JSON_MESSAGE_CHANGE_SETTING_PALM_MOTION_SWIPE_CAPTURE_FROM_WEARABLE = 4022;

    /**
     * Font change 4018 sits beside the incoming-call and call-forwarding wearable codes 4017 and
     * 4019.
     */
    public static final int JSON_MESSAGE_CHANGE_FONT_FROM_WEARABLE = 4018;

    public static final int JSON_MESSAGE_CHANGE_SETTING_INCOMING_CALL_FROM_WEARABLE = 4017;
    public static final int JSON_MESSAGE_CHANGE_SETTING_CALL_FORWARDING_FROM_WEARABLE = 4019;
    /**
     * The call-forward agreement and auto-forward codes, 5032 and 5031, are consecutive in reverse
     * order of declaration.
     */
    public static final int JSON_MESSAGE_CHANGE_CALLFORWARD_AGREE_FROM_APPSIDE = 5032;//cfd
    public static final int JSON_MESSAGE_CHANGE_SETTING_AUTO_CFD_FROM_APPSIDE = 5031;
    /**
     * Menu refresh 4047 and hidden state 4046 are consecutive.
     */
    public static final int JSON_MESSAGE_CALL_FORWARDING_MENU_REFRESH = 4047;
    public static final int JSON_MESSAGE_CALL_FORWARDING_MENU_HIDDEN_STATE_FROM_WEARABLE = 4046;

    public static final int JSON_MESSAGE_3G_CONNECTION_VALUE_SET_FROM_WEARABLE = 4014;

    public static final int JSON_MESSAGE_CHANGE_SETTING_GEAR_NUMBER_FROM_WEARABLE = 4020;

    /**
     * RAM and storage codes share the same layout and differ only in their second letter, so each
     * RAM code has a storage twin with the same suffix.
     */
    public static final String GSIM_LOGGING_RAM = "GR00";
    public static final String GSIM_LOGGING_RAM_CLEAN_NOW = "GR01";
    public static final String GSIM_LOGGING_RAM_REFRESH = "GR02";
    public static final String GSIM_LOGGING_STORAGE = "GS00";
    public static final String GSIM_LOGGING_STORAGE_CLEAN_NOW = "GS01";
    public static final String GSIM_LOGGING_STORAGE_REFRESH = "GS02";

    /**
     * String logging codes are compared exactly; these two differ only in their last digits.
     */
    public static final String GSIM_GENERAL_MOVE_GEAR_CONTACTS = "H008";
    public static final String GSIM_GENERAL_MOVE_GEAR_CONTACTS_TO_WHERE = "H012";

    /**
     * Logging codes are opaque four-character strings. Each constant must keep its exact text,
     * since any reader keys on the literal and not on the field name.
     */
    public static final String GSIM_GENERAL_LOGGING_APP_SSETTING_CLICKED = "G001";
    public static final String GSIM_GENERAL_LOGGING_SYNC_WIFI_PROFILES = "G011";
    public static final String GSIM_GENERAL_LOGGING_UNKNOWN_SOURCES = "P001";
    public static final String GSIM_STATUS_LOGGING_UNKNOWN_SOURCES = "PM10";
    public static final String GSIM_STATUS_LOGGING_AUTO_UPDATE_DESCRIPTION = "PM11";
    public static final String GSIM_GENERAL_LOGGING_AUTO_UPDATE_DESCRIPTION = "PM06";
    public static final String GSIM_GENERAL_LOGGING_NEW_VERSION_AVAILABLE_IN_DETAILS = "PM08";
    public static final String GSIM_GENERAL_LOGGING_UPDATE_CLICK_IN_ABOUTSAMSUNGGEAR = "PM09";
    public static final String GSIM_GENERAL_LOGGING_AUTO_UPDATE_NOTIFICATION = "PM07";
    public static final String GSIM_GENERAL_REMOTECONN_ON_OFF = "G009";
    public static final String GSIM_LOGGING_OOBE_AUTO_CF_BUTTON = "G002";
    public static final String GSIM_GENERAL_OOBE_RESTORE_CHECK = "C002";
    public static final String GSIM_GENERAL_DISCONNECT_FROM_MORE_OPTION = "C005";
    public static final String GSIM_GENERAL_CONNECT_FROM_MORE_OPTION = "C004";
    public static final String GSIM_GENERAL_DEVICE_INFORMATION = "H003";   // Application log

    public static final String GSIM_GENERAL_LEGAL_INFORMATION = "H004";
    public static final String GSIM_GENERAL_OPEN_SOURCE_LICENSES = "H006";
    public static final String GSIM_GENERAL_SAMSUNG_LEGAL = "H005";

    public static final String GSIM_GENERAL_CONNECTION_ON_OFF = "S004";
    public static final String GSIM_GENERAL_KEEP_GEAR_CONNECTED = "H013";   // Application log

    public static final String GSIM_STATUS_DEVICE_ALIASNAME_CHANGE = "G007";

    // application recommendation
    public static final String GSIM_GENERAL_LOGGING_APPLICATION_RECOMMENDATION_TIPS = "PM12";

    public static final String GSIM_GENERAL_LOGGING_APP_RATING_STEP_1_0_POP_UP = "PM14";
    public static final String GSIM_GENERAL_LOGGING_APP_RATING_STEP_1_1_POP_UP = "PM15";
    public static final String GSIM_GENERAL_LOGGING_APP_RATING_STEP_1_2_POP_UP = "PM16";
    public static final String GSIM_GENERAL_LOGGING_APP_RATING_STEP_2_0_POP_UP = "PM17";


    //Discover
    public static final String GSIM_LOGGING_VIEWMOREAPPS = "M108";
    public static final String GSIM_LOGGING_SUGGESTED_APPS = "m107";
    public static final String GSIM_LOGGING_SUGGESTED_WATCHFACES = "M109";
    public static final String GSIM_LOGGING_VIEWMOREWATCHFACES = "M110";
    public static final String GSIM_LOGGING_FEATURED_WATCHFACES = "M111";
    public static final String GSIM_LOGGING_VIEWMORE_FEATUREDWATCHFACES = "M112";

    // Restore Done
    public static final String GSIM_LOGGING_RESTORE_COMPLETED = "G024";
    public static final String GSIM_LOGGING_BACKUP_COMPLETED = "G023";
    public static final String GSIM_LOGGING_BACKUP_FAILED = "G022";

    /**
     * Phase-two and restore detail codes run G060 to G063 in order.
     */
    public static final String GSIM_LOGGING_BACKUP_PH2_INITIATED = "G060";
    public static final String GSIM_LOGGING_RESTORE_PH2_INITIATED = "G061";
    public static final String GSIM_LOGGING_RESTORE_NO_OF_BACKUP_DEVICES = "G062";
    public static final String GSIM_LOGGING_RESTORE_OOBE_CHANGE_IN_DEFAULT_VALUE = "G063";

    /**
     * The first two values, "tab" and "swipe", are plain words, M010 to M012 are coded IDs, and
     * "INFO" and "SETTINGS" are uppercase names, so readers compare each one with its own exact
     * text.
     */
    public static final String GSIM_LOGGING_ROOT_ACTIVITY_TABS_TAB = "tab";
    public static final String GSIM_LOGGING_ROOT_ACTIVITY_TABS_SWIPE = "swipe";
    public static final String GSIM_LOGGING_ROOT_ACTIVITY_TABS_HOME_LAUNCH = "M011";
    public static final String GSIM_LOGGING_ROOT_ACTIVITY_TABS_NOT_HOME_LAUNCH = "M012";
    public static final String GSIM_LOGGING_ROOT_ACTIVITY_TABS_SWIPE_TAB_ID = "M010";
    public static final String GSIM_LOGGING_ROOT_ACTIVITY_TABS_INFO = "INFO";
    public static final String GSIM_LOGGING_ROOT_ACTIVITY_TABS_SETTINGS = "SETTINGS";

    /**
     * Category strings are compared case-sensitively, so "watch_app" would not match
     * GEAR_APP_CATEGORY_APP.
     */
    public static final String GEAR_APP_CATEGORY_APP = "WATCH_APP";
    public static final String GEAR_APP_CATEGORY_CLOCK = "WATCH_CLOCK";  // Constant value for category Clock
    public static final String GEAR_APP_CATEGORY_TTS = "TTS";  //constant value for category TTS
    public static final String GEAR_APP_CATEGORY_IME = "IME";  //constant value for category IME
    public static final String GEAR_APP_CATEGORY_FONT = "FONT";//constant value for category FONT

    /**
     * Battery logging codes GB01 to GB03, one per battery action.
     */
    public static final String GSIM_LOGGING_BATTERY = "GB01";
    public static final String GSIM_LOGGING_BATTERY_REFRESH = "GB02";
    public static final String GSIM_LOGGING_BATTERY_USAGE_DETAIL = "GB03";

    /**
     * Transition words in snake case. SA_LOG_OFF_TO_ON and SA_LOG_ON_TO_OFF further down spell the
     * same transitions as "Off->On" and "On->Off", so the two sets of fields must not be mixed for
     * one value.
     */
    public static final String GSIM_LOGGING_ON_TO_OFF = "on_to_off";
    public static final String GSIM_LOGGING_OFF_TO_ON = "off_to_on";

    public static final String GSIM_LOGGING_REQUEST_PSM_OFF = "S901";

    /**
     * Click and display codes P020 and P021 are consecutive.
     */
    public static final String GSIM_GENERAL_LOGGING_PPMT_ITEM_CLICK = "P020";
    public static final String GSIM_GENERAL_LOGGING_PPMT_ITEM_DISPLAY = "P021";

    /**
     * Uninstall codes for apps (P002) and watch faces (P003).
     */
    public static final String GSIM_GENERAL_LOGGING_UNINSTALL_WAPP = "P002";
    public static final String GSIM_GENERAL_LOGGING_UNINSTALL_WATCHFACE = "P003";

    /**
     * Widget add, remove and reorder codes W700 to W702.
     */
    public static final String GSIM_LOGGING_WIDGETS_LAYOUT_WIDGET_ADD = "W700";
    public static final String GSIM_LOGGING_WIDGETS_LAYOUT_WIDGET_REMOVE = "W701";
    public static final String GSIM_LOGGING_WIDGETS_LAYOUT_WIDGET_REORDER = "W702";

    /**
     * Watch face codes G045 and G047 share the "G" series, while W001 starts a separate "W"
     * series.
     */
    public static final String GSIM_LOGGING_STYLIZE_WATCHFACE = "G047";
    public static final String GSIM_LOGGING_CREATE_WATCHFACE = "G045";
    public static final String GSIM_LOGGING_REORDER_WATCHFACE = "W001";

    /**
     * Card names in uppercase, compared exactly.
     */
    public static final String GSIM_LOGGING_SMART_MANAGER_CARD_RAM = "RAM";
    public static final String GSIM_LOGGING_SMART_MANAGER_CARD_STORAGE = "STORAGE";
    public static final String GSIM_LOGGING_SMART_MANAGER_CARD_BATTERY = "BATTERY";

    /**
     * Watch face logging codes G048 to G052 (G049 has no field here).
     */
    public static final String GSIM_LOGGING_PHOTO_EDIT = "G048";
    public static final String GSIM_LOGGING_SHARE_WATCHFACE = "G052";
    public static final String GSIM_LOGGING_CUSTOMIZE_CLOCK_PACKAGE_NAME = "G050";
    public static final String GSIM_LOGGING_IDLE_CLOCK_PACKAGE_NAME = "G051";

    /**
     * Help codes M405 to M407.
     */
    public static final String GSIM_MUSE_SELECT_FAQ = "M405";
    public static final String GSIM_MUSE_MY_QUESTION = "M406";
    public static final String GSIM_MUSE_CONTACT_US = "M407";

    /**
     * 7770 stands apart from the other 7000 message codes.
     */
    public static final int JSON_MESSAGE_BATTERY_CARD_INFO = 7770;

    /**
     * The card code M103 comes with the action words "OPEN" and "INSTALL".
     */
    public static final String GSIM_LOGGING_SHEALTH_CARD = "M103";
    public static final String GSIM_LOGGING_SHEALTH_CARD_OPEN = "OPEN";
    public static final String GSIM_LOGGING_SHEALTH_CARD_INSTALL = "INSTALL";

    /**
     * M101 and M102 sit directly below the card code M103.
     */
    public static final String GSIM_LOGGING_SMART_MANAGER = "M102";
    public static final String GSIM_LOGGING_BATTERY_CARD_OPEN = "M101";

    /**
     * A preference key, stored and read with the same text.
     */
    public static final String GEAR_FOTA_RECOMMENDATION_TIP_SHOW = "gear_fota_recommendation_tip_show";

    /**
     * The on and cancel button codes PM18 and PM19 follow the rating codes PM14 to PM17.
     */
    public static final String GSIM_GENERAL_LOGGING_ON_BUTTON_CLICK_TIPS = "PM18";
    public static final String GSIM_GENERAL_LOGGING_CANCEL_BUTTON_CLICK_TIPS = "PM19";


    /**
     * Key text equal to the field name, used as an extra key for a location value.
     */
    public static final String EXTRAS_SYSTEM_BACKUP_LOCATION = "EXTRAS_SYSTEM_BACKUP_LOCATION";

    /**
     * A single logging code, P022.
     */
    public static final String GSIM_GENERAL_LOGGING_USE_GEAR_AGAIN = "P022";

	/**
	 * Message codes from here on are listed in name order, not numeric order; for example 5047 on
	 * this line is followed by 4048. Finding an unused number therefore means searching every
	 * message code in the class, not just neighbouring lines.
	 */
	public static final int JSON_MESSAGE_LOGIN_STATE_TO_TSHARE = 5047;
	public static final int JSON_MESSAGE_MGR_SETTING_APPS_ORDER_TYPE_REQ = 4048;
	public static final int JSON_MESSAGE_PUSH_APPS_LIST_DISABLED_REQ = 7008;
	public static final int JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE = 4041;
	public static final int JSON_MESSAGE_REPORT_DIAGNOSTIC_FROM_GEAR = 5062;
	public static final int JSON_MESSAGE_REQUEST_APP_INFO_FROM_APPSIDE = 7052;
	/**
	 * Backup and restore item exchanges pair up as 8001 and 8002 for backup and 8003 and 8004 for
	 * restore, with the status message at 8005.
	 */
	public static final int JSON_MESSAGE_REQUEST_BACKUP_ITEMS_FROM_GEAR = 8001;
	public static final int JSON_MESSAGE_REQUEST_EULA_SCREEN_LAUNCHED_FROM_APPSIDE = 5015;
	public static final int JSON_MESSAGE_REQUEST_FMG_DISABLE_CALLFORWARDING_GEAR = 5017;
	public static final int JSON_MESSAGE_REQUEST_HANDLE_RESET_GEAR_FROM_APPSIDE = 5029;
	public static final int JSON_MESSAGE_REQUEST_RESTORE_ITEMS_FROM_GEAR = 8003;
	public static final int JSON_MESSAGE_REQUEST_SEND_HELP_MSG_VOICE_RECORDING_FROM_APPSIDE = 5013;
	public static final int JSON_MESSAGE_REQUEST_SETTING_VOICE_CONTROL_FROM_APPSIDE = 5012;
	/**
	 * Start and stop from the app side are 5007 and 5008. The wearable sends its own stop as 4003
	 * and its activity-started response as 4004.
	 */
	public static final int JSON_MESSAGE_REQUEST_START_FIND_MY_WEARABLE_DEVICE_FROM_APPSIDE = 5007;
	public static final int JSON_MESSAGE_REQUEST_STOP_FIND_MY_WEARABLE_DEVICE_FROM_APPSIDE = 5008;
	public static final int JSON_MESSAGE_REQUEST_STOP_FIND_MY_WEARABLE_DEVICE_FROM_WEARABLE = 4003;
	public static final int JSON_MESSAGE_REQUEST_WEARABLE_LOCATION_FROM_APPSIDE = 5018;
	public static final int JSON_MESSAGE_REQUEST_WEARABLE_RESET_FROM_APPSIDE = 5016;
	public static final int JSON_MESSAGE_REQ_OPEN_APP = 9103;
	public static final int JSON_MESSAGE_RESPONSE_BACKUP_ITEMS_FROM_GEAR = 8002;
	public static final int JSON_MESSAGE_RESPONSE_CHANGE_HOST_LOCATION = 5027;
	public static final int JSON_MESSAGE_RESPONSE_DISABLECALLFORWARDING_FROM_WEARABLE = 4023;
	public static final int JSON_MESSAGE_RESPONSE_FIND_MY_WEARABLE_ALERTSTART_FROM_WEARABLE = 4016;
	public static final int JSON_MESSAGE_RESPONSE_FIND_MY_WEARABLE_DEVICE_ACTIVITY_STARTED_FROM_WEARABLE = 4004;
	public static final int JSON_MESSAGE_RESPONSE_READY_FOR_RESTORE_FROM_WEARABLE = 4006;
	public static final int JSON_MESSAGE_RESPONSE_RESTORE_ITEMS_FROM_GEAR = 8004;
	public static final int JSON_MESSAGE_RESPONSE_SCREENLOCK_FROM_WEARABLE = 4044;
	public static final int JSON_MESSAGE_RESPONSE_STATUS_TO_GEAR = 8005;
	public static final int JSON_MESSAGE_RESPONSE_WEARABLE_LOCATION_FROM_WEARABLE = 4015;
	public static final int JSON_MESSAGE_SAFETY_ADT_AVAILABLE_GEAR_RESPONSE = 7051;
	public static final int JSON_MESSAGE_SEND_REQUEST_WATCHFACE_RESOURCE_FROM_APPSIDE = 5038;
	public static final int JSON_MESSAGE_SEND_SETTING_RESULT_DATA = 5009;
	public static final int JSON_MESSAGE_SETTING_AUTO_UPDATE = 5045;
	public static final int JSON_MESSAGE_SETTING_AUTO_UPDATE_NOTIFICATION_SETTING = 5046;
	/**
	 * Call-forwarding message codes from the app side are 5026 (activate) and 5030 (reading
	 * settings), and the wearable's stop codes are 4029 and 4036.
	 */
	public static final int JSON_MESSAGE_SETTING_CALLFORWARDING_ACTIVATE_FROM_APPSIDE = 5026;
	public static final int JSON_MESSAGE_SETTING_CHANGE_GEARNUMBER_FROM_APPSIDE = 5025;
	public static final int JSON_MESSAGE_SETTING_GEAR_BATTERY_USAGE_RESPONSE = 5049;
	public static final int JSON_MESSAGE_SETTING_GEAR_PACKAGE_SIZE_RESPONSE = 5054;
	/**
	 * RAM usage, smart manager, RAM cleaned and package size responses are 5051 to 5054 in that
	 * order.
	 */
	public static final int JSON_MESSAGE_SETTING_GEAR_RAM_CLEANED_RESPONSE = 5053;
	public static final int JSON_MESSAGE_SETTING_GEAR_RAM_USAGE_RESPONSE = 5051;
	public static final int JSON_MESSAGE_SETTING_GEAR_SMART_MANAGER_RESPONSE = 5052;
	public static final int JSON_MESSAGE_SETTING_GEAR_STORAGE_GEAR_RESPONSE = 5035;
	public static final int JSON_MESSAGE_SETTING_READING_CALLFORWARD_SETTINGS_FROM_APPSIDE = 5030;
	public static final int JSON_MESSAGE_SETTING_SMART_REPLY_FROM_APPSIDE = 5043;
	public static final int JSON_MESSAGE_SET_FONT_FROM_APPSIDE = 5020;
	public static final int JSON_MESSAGE_SET_HIDE_APSS_FROM_APPSIDE = 5055;
	public static final int JSON_MESSAGE_SET_IME_FROM_APPSIDE = 5024;
	public static final int JSON_MESSAGE_SET_MYAPSS_DATA_FROM_APPSIDE = 5041;
	public static final int JSON_MESSAGE_SET_MYAPSS_REORDER_FROM_APPSIDE = 5042;
	public static final int JSON_MESSAGE_SET_PRIMARY_CONTACTS_FROM_APPSIDE_NS = 5044;
	public static final int JSON_MESSAGE_SET_PSM_OFF_ON = 5049;
	public static final int JSON_MESSAGE_SET_RUNESTONE_SETTING_FROM_APPSIDE = 5063;
	/**
	 * Smart relay, gesture and double power-key settings are 5004 to 5006, and safety assistance
	 * with its unconditional variant is 5010 and 5011.
	 */
	public static final int JSON_MESSAGE_SET_SETTING_GESTURE_FROM_APPSIDE = 5005;
	public static final int JSON_MESSAGE_SET_SETTING_POWERKEYDOUBLE_FROM_APPSIDE = 5006;
	public static final int JSON_MESSAGE_SET_SETTING_SAFETY_ASSISTANCE_FROM_APPSIDE = 5010;
	public static final int JSON_MESSAGE_SET_SETTING_SAFETY_ASSISTANCE_FROM_APPSIDE_UNCONDITIONALLY = 5011;
	public static final int JSON_MESSAGE_SET_SETTING_SMART_RELAY_FROM_APPSIDE = 5004;
	public static final int JSON_MESSAGE_SET_WIDGETS_REORDER_FROM_APPSIDE = 7054;
	public static final int JSON_MESSAGE_SHOW_HOST_LOCATION_SETTING_FROM_WEARABLE = 4027;
	public static final int JSON_MESSAGE_SHOW_ON_GEAR_REQ = 7011;
	public static final int JSON_MESSAGE_SOS_REQUEST_SYNC_IND = 5071;
	public static final int JSON_MESSAGE_SOS_REQUEST_SYNC_IND_RES = 5076;
	public static final int JSON_MESSAGE_SOS_REQUEST_UNCONDITIONALLY_SYNC_IND = 5074;
	public static final int JSON_MESSAGE_STOP_CALLFORWARDING = 4029;
	public static final int JSON_MESSAGE_STOP_READING_CALLFORWARDING = 4036;
	public static final int JSON_MESSAGE_SYNC_WIFI_AP_DATA_FROM_APPSIDE = 5039;
	public static final int JSON_MESSAGE_TEXT_TEMPLATE_IN_EDIT_MODE_REQ = 7053;
	/**
	 * The list update requests 9195 and 9197 are two apart.
	 */
	public static final int JSON_MESSAGE_UPDATE_CR_LIST_REQ_FROM_WEARABLE = 9195;
	public static final int JSON_MESSAGE_UPDATE_QM_LIST_REQ_FROM_WEARABLE = 9197;
	public static final int JSON_MESSAGE_UPS_MODE_RESPONSE_FROM_WEARABLE = 4049;
	public static final int JSON_MESSAGE_WATCH_CMC_REGISTER_REQ = 5061;
	public static final int JSON_MESSAGE_WATCH_FACE_PROGESS_UPDATE_FROM_WEARABLE = 4044;
	public static final int JSON_MESSAGE_WATCH_INFO_UPDATE = 9910;
	/**
	 * Preference keys declared static but not final; their values can be replaced at run time by
	 * any class.
	 */
	public static String KEY_APP_VERSION_CODE = "appversioncode";
	public static String KEY_ESIM_OPERATOR_LIST = "esim_operator_list";
	public static String KEY_PREV_UPDATE_CANCEL_COUNT = "prev_update_cancel_count";
	public static String KEY_UPDATE_NEEDED = "update_needed";
	/**
	 * An absolute directory path ending in a slash, so a file name is appended directly:
	 * LOG_SAVE_PATH + "a.txt" gives "/data/data/com.samsung.android.gearoplugin/files/a.txt" with
	 * no extra separator needed.
	 */
	public static final String LOG_SAVE_PATH = "/data/data/com.samsung.android.gearoplugin/files/";
	/**
	 * 101. If used as a notification or channel ID, it must stay distinct from other IDs in the
	 * same space.
	 */
	public static final int MANAGER_CHANNEL_ID = 101;
	/**
	 * Ten million, far below the int maximum of 2147483647, so comparing an int length against it
	 * cannot overflow.
	 */
	public static final int MAX_ARRAY_SIZE_LIMIT = 10000000;
	/**
	 * Message ID strings, compared exactly. Fall detection and SOS each have a request and a
	 * response ID, while the initialization IDs exist only as responses.
	 */
	public static final String MESSAGE_ID_FALL_DETECTION_REQ = "sosrequests-falldetection-req";
	public static final String MESSAGE_ID_FALL_DETECTION_RES = "sosrequests-falldetection-rsp";
	public static final String MESSAGE_ID_INIT_FALL_DETECTION_RES = "sosrequests-initializefalldetection-rsps";
	public static final String MESSAGE_ID_INIT_SOS_REQUEST_RES = "sosrequests-initializesendsosrequests-rsp";
	public static final String MESSAGE_ID_SOS_REQUEST_REQ = "sosrequests-sendsosrequests-req";
	public static final String MESSAGE_ID_SOS_REQUEST_RES = "sosrequests-sendsosrequests-rsp";
	/**
	 * A preference key. The multi-SIM select key MULTISIM_SELECT_PREF and DUALSIM_SELECT_PREF hold
	 * different text, so they address separate stored values.
	 */
	public static final String MOBILE_NETWORK_SELECT_PREF = "mobile_network_select_pref";
	/**
	 * Model name strings, compared exactly; any difference in spacing or case fails the match.
	 */
	public static final String MODEL_NAME_ICONX = "Gear IconX";
	public static final String MODEL_NAME_NECKLET = "Gear Circle";
	/**
	 * 30. Used with an InputFilter.LengthFilter, this counts UTF-16 chars, so a character outside
	 * the Basic Multilingual Plane takes two of the 30.
	 */
	public static final int MONOGRAM_MAX_INPUT_LENGTH = 30;
	/**
	 * Uninstall result codes fill 1989 to 2002 without gaps. 1989 is the unknown result, 1998
	 * marks a provider-only uninstall, and each of the other types has a success code one below
	 * its failure code (clock 1990 and 1991, watch app 1992 and 1993, up to watch face 2001 and
	 * 2002).
	 */
	public static final int MSG_CLOCK_UNINSTALL_FAILED = 1991;
	public static final int MSG_CLOCK_UNINSTALL_SUCCEEDED = 1990;
	public static final int MSG_FMG_WEARABLE_LOCATION_RES = 6000;
	public static final int MSG_FONT_UNINSTALL_FAILED = 1995;
	public static final int MSG_FONT_UNINSTALL_SUCCEEDED = 1994;
	public static final int MSG_IME_UNINSTALL_FAILED = 2000;
	public static final int MSG_IME_UNINSTALL_SUCCEEDED = 1999;
	public static final int MSG_JUST_PROVIDER_UNINSTALLED = 1998;
	public static final int MSG_TTS_UNINSTALL_FAILED = 1997;
	public static final int MSG_TTS_UNINSTALL_SUCCEEDED = 1996;
	public static final int MSG_UNKNOWN_UNINSTALL_RESULT = 1989;
	public static final int MSG_WAPP_UNINSTALL_FAILED = 1993;
	public static final int MSG_WAPP_UNINSTALL_SUCCEEDED = 1992;
	public static final int MSG_WATCHFACE_UNINSTALL_FAILED = 2002;
	public static final int MSG_WATCHFACE_UNINSTALL_SUCCEEDED = 2001;
	/**
	 * The two order-type strings are compared exactly when choosing between alphabetical order and
	 * the XML-defined order.
	 */
	public static final String MULTISIM_SELECT_PREF = "multisim_select_pref";
	public static final String MYAPPS_ORDER_TYPE_ALPHABET = "alphabet";
	public static final String MYAPPS_ORDER_TYPE_APPS_ORDER_XML = "appsOrderXml";
	/**
	 * Permission request codes in this class are 127, 129, 130 and 131. The value comes back in
	 * onRequestPermissionsResult, so each must stay unique among the codes checked there.
	 */
	public static final int MY_PERMISSIONS_REQUEST_LOCATION = 130;
	public static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 129;
	public static final String NOTICES_TIP_SHOW = "notices_tip_show";
	/**
	 * The lowercase text "null", which is what String.valueOf gives for a null Object. VALUE_NULL
	 * further down is uppercase "NULL", and equals treats the two as different.
	 */
	public static final String NULL = "null";
	public static final String NUMBER_SYNC_STATE = "number_sync_state";
	public static final int PERMISSIONS_REQUEST_CAMERA = 131;
	/**
	 * Phone number and phone type keys come in slot pairs; slot 1 and slot 2 differ only in their
	 * final digit.
	 */
	public static final String PHONENUMBER_SLOT1_PREF = "phone_number_slot1";
	public static final String PHONENUMBER_SLOT2_PREF = "phone_number_slot2";
	public static final String PHONETYPE_SLOT1_PREF = "phone_type_slot1";
	public static final String PHONETYPE_SLOT2_PREF = "phone_type_slot2";
	/**
	 * A folder name without separators, to be joined to a parent directory by the caller.
	 */
	public static final String PLUGIN_DOWNLOAD_FOLDER = "PluginDownload";
	/**
	 * Preference file names and keys. Where a file name and a key form a pair, such as
	 * PREF_IS_RECENTS_OPTION_SELECTED and its "_key" companion, both must be used together to
	 * reach the stored value.
	 */
	public static final String PREF_AUTO_UPDATE = "apps_auto_update";
	public static final String PREF_BACKUP_DONE = "backup_was_done";
	public static final String PREF_COMMON_INFO_PLUGIN = "PREF_COMMON_INFO_PLUGIN";
	public static final String PREF_FMG = "pref_fmg";
	public static final String PREF_FMG_POPUPMENU_TABLET = "pref_fmg_popupmenu_tablet";
	public static final String PREF_FMG_ROTATION = "pref_fmg_roatation";
	public static final String PREF_INITIALIZE_FALL_DETECTION_FROM_WATCH = "pref_initialize_fall_detection_from_watch";
	public static final String PREF_INITIALIZE_SOS_FROM_WATCH = "pref_initialize_sos_from_watch";
	public static final String PREF_IS_RECENTS_OPTION_SELECTED = "isRecentsOptionSelected";
	public static final String PREF_IS_RECENTS_OPTION_SELECTED_KEY = "isRecentsOptionSelected_key";
	/**
	 * Three watch face preference names are static but not final, so they can change at run time
	 * and are not inlined into callers.
	 */
	public static String PREF_IS_WATCHFACE_AOD_HELP_BUBBLE_FILE = "watchface_aod_help_bubble_pref";
	public static String PREF_IS_WATCHFACE_AOD_HELP_BUBBLE_SHOWN_KEY = "isWatchAodHelpBubbleShown";
	public static String PREF_IS_WATCHFACE_RECENTS_REORDER_SELECTED_KEY = "isWatchSortByRecentsEnabled";
	/**
	 * "Do not show again" keys. Each dialog has its own key, so agreeing to one dialog does not
	 * suppress another.
	 */
	public static final String PREF_ITEM_DISABLE_DIALOG_DO_NOT_AGAIN = "PrefDisableDialogDoNotAgain";
	public static final String PREF_ITEM_ENABLE_DIALOG_DO_NOT_AGAIN = "PrefEnalbeDialogDoNotAgain";
	public static final String PREF_ITEM_LOGIN_TO_SAMSUNG_ACCOUNT_DIALOG_DO_NOT_AGAIN = "PrefLoginToSamsungAccountDoNotAgain";
	public static final String PREF_ITEM_MULTISIM_DIALOG_DO_NOT_AGAIN = "PrefMultiSimDoNotAgain";
	/**
	 * The key "status" is generic; it is meant to be read inside the file named by
	 * PREF_NAME_APPS_ICON_MSG, where it does not clash with keys in other files.
	 */
	public static final String PREF_KEY_APPS_ICON_MSG_STATUS = "status";
	public static String PREF_KEY_BEZEL_IMAGE_FILE_NAME = "bezel_image_file_name";
	/**
	 * Flags stored under these keys are read back by name; changing the text makes previously
	 * saved answers unreachable.
	 */
	public static final String PREF_KEY_IS_EULA_NEEDED = "isEulaNeeded";
	public static String PREF_KEY_IS_MANAGE_WF_SUPPORTED = "is_manage_wf_supported";
	public static final String PREF_KEY_IS_SETUPWIZARD_COMPLETE = "isSetupWizardComplete";
	public static final String PREF_KEY_UHM_ESSENTIAL_VERSION = "UHMEssentialVersion";
	public static final String PREF_KEY_UHM_PROVIDER_VERSION = "UHMProviderVersion";
	public static final String PREF_NAME_APPS_ICON_MSG = "pref_app_icon_msg";
	private static final String PREF_SALOG_SOS = "PrefSALogSOS";
	/**
	 * A file name and a key for the screen lock setting; the key is the file name plus "_key".
	 */
	public static final String PREF_SCREEN_LOCK = "screenlock";
	public static final String PREF_SCREEN_LOCK_KEY = "screenlock_key";
	public static final String PREF_SETTING = "PrefSettings";
	public static String PREF_WATCHFACE_PREF_FILE = "watchfacePref";
	/**
	 * 1 selects text templates and 2 selects call reject.
	 */
	public static final int QUICK_CALLREJECT = 2;
	public static final int QUICK_TEXTTEMPLATE = 1;
	/**
	 * RAM keys. REQUESTED_TIME shares the text "time" with TIME further down, so both fields
	 * address the same entry wherever a string key is used.
	 */
	public static final String RAM_FREE = "ramfree";
	public static final String RAM_TOTAL = "ramtotal";
	public static final String RAM_USED = "ramused";
	public static final String REMAINING_TIME = "remtime";
	public static final String REQUESTED_TIME = "time";
	/**
	 * 1980 sits just below the uninstall result codes that start at 1989.
	 */
	public static final int REQUEST_REINSTALL_APP = 1980;
	public static final int RESTORE_AFTER_RESET = 99;
	public static final int RESTORE_APP_DATA_PROGRESS_UPDATE = 4099;
	public static final int RESTORE_APP_INSTALL_PROGRESS_UPDATE = 4099;
	/**
	 * Notification ID 9110; a second notify with this ID replaces the first rather than adding a
	 * new entry.
	 */
	public static final int RESTORE_NOTIFICATION_ID = 9110;
	/**
	 * 4098 follows DELAY_INSTALL_APP (4096) and START_UNINSTALL_APP (4097).
	 */
	public static final int RESTORE_SETTINGS_PROGRESS_UPDATE = 4098;
	public static final int RESULT_FINISH_HMROOT_FROM_FMW = 220795;
	/**
	 * Response types run 0 to 3: init SOS 0, SOS 1, init fall detection 2, fall detection 3. The
	 * request types below use 0 for SOS and 1 for fall detection.
	 */
	public static final int SAFETY_RES_TYPE_FALL_DETECTION = 3;
	public static final int SAFETY_RES_TYPE_INIT_FALL_DETECTION = 2;
	public static final int SAFETY_RES_TYPE_INIT_SOS_REQUEST = 0;
	public static final int SAFETY_RES_TYPE_SOS_REQUEST = 1;
	public static final int SAFETY_TYPE_FALL_DETECTION = 1;
	public static final int SAFETY_TYPE_SOS_REQUEST = 0;
	/**
	 * Category IDs kept as strings with leading zeros. Parsing them to a number would drop the
	 * zeros, so they must be compared as text.
	 */
	public static final String SAMSUNGAPPS_CATEGORY_ID_CLOCK = "0000004252";
	public static final String SAMSUNGAPPS_CATEGORY_ID_FONT = "0000004276";
	/**
	 * A package name, for PackageManager lookups or explicit intents; it must match the installed
	 * package exactly.
	 */
	public static final String SAP_PACKAGENAME = "com.samsung.accessory";
	/**
	 * Analytics event IDs are longs. Several up-button and back-key IDs in this class share the
	 * value 1000, so the ID alone cannot tell which screen's button was pressed.
	 */
	public static final long SA_LOGGING_ABOUT_GEAR_RELATIVE_LINK_RESET = 1126L;
	public static final long SA_LOGGING_ABOUT_SAMSUNG_GEAR_APP_INFO_BUTTON = 2203L;
	public static final long SA_LOGGING_ABOUT_SAMSUNG_GEAR_APP_UP = 1000L;
	public static final long SA_LOGGING_ABOUT_SAMSUNG_GEAR_APP_UPDATE_BUTTON = 2204L;
	public static final long SA_LOGGING_ABOUT_WATCH_BACKUP_AND_RESTORE = 2209L;
	public static final long SA_LOGGING_ABOUT_WATCH_BATTERY_INFO = 2381L;
	public static final long SA_LOGGING_ABOUT_WATCH_BATTERY_USAGE = 2205L;
	public static final long SA_LOGGING_ABOUT_WATCH_DEVICE_INFO = 2254L;
	public static final long SA_LOGGING_ABOUT_WATCH_DEVICE_NAME = 2214L;
	public static final long SA_LOGGING_ABOUT_WATCH_LEGAL_INFO = 2210L;
	public static final long SA_LOGGING_ABOUT_WATCH_MARKETING_INFO = 2212L;
	public static final long SA_LOGGING_ABOUT_WATCH_MARKETING_INFO_STATUS = 2216L;
	public static final long SA_LOGGING_ABOUT_WATCH_RAM = 2207L;
	public static final long SA_LOGGING_ABOUT_WATCH_SAMSUNG_ACCOUNT = 2213L;
	public static final long SA_LOGGING_ABOUT_WATCH_SOFTWARE_INFO = 2380L;
	public static final long SA_LOGGING_ABOUT_WATCH_STORAGE = 2206L;
	public static final long SA_LOGGING_ABOUT_WATCH_UNKNOWN_SOURCES = 2211L;
	public static final long SA_LOGGING_ABOUT_WATCH_UNKNOWN_SOURCES_STATUS = 2215L;
	public static final long SA_LOGGING_ABOUT_WATCH_UPDATE_GEAR_SOFTWARE = 2208L;
	public static final long SA_LOGGING_ABOUT_WATCH_UP_BUTTON = 1000L;
	public static final long SA_LOGGING_ACCESSIBILITY_RELATIVE_LINK_TOUCH_SENSITIVITY = 1125L;
	public static final long SA_LOGGING_ACCOUNT_AND_BACKUP_RELATIVE_LINK_RESET = 1123L;
	/**
	 * The int literal 1000 widens to long, so this field equals the fields written as 1000L.
	 */
	public static final long SA_LOGGING_ACTION_BAR_BACK_KEY = 1000;
	/**
	 * The wake-up item and its switch take consecutive IDs, 2158 and 2159.
	 */
	public static final long SA_LOGGING_ADVANCED_FEATURES_BEZEL_WAKE_UP = 2158L;
	public static final long SA_LOGGING_ADVANCED_FEATURES_BEZEL_WAKE_UP_SWITCH = 2159L;

    /**
    * Static final long constants that name the SA logging event IDs for advanced
    * features, app notifications, app rating, display, DND, apps, auto and backup
    * settings, and networks setup.
    */
    public static final long SA_LOGGING_EVENTID_APPS_LAYOUT = 2302;
    public static final long SA_LOGGING_EVENTID_APP_ORDER = 2301;
    public static final long SA_LOGGING_EVENTID_AUTO_OPEN_APPS = 2300;

    /**
     * Call-forwarding event IDs fill most of 6000 to 6027; each field in this range holds its own
     * value.
     */
    public static final long SA_LOGGING_BATTERY = 1006;
    public static final long SA_LOGGING_EVENTID_CF_TURN_ON = 6015;
    public static final long SA_LOGGING_EVENTID_CF_TURN_OFF = 6016;
    public static final long SA_LOGGING_EVENTID_CF_ENABLE_POPUP_OK = 6019;
    public static final long SA_LOGGING_EVENTID_CF_DISABLE_POPUP_OK = 6020;
    public static final long SA_LOGGING_EVENTID_CF_HELP = 6018;
    public static final long SA_LOGGING_EVENTID_CF_NUMBER_SETTINGS = 6017;
    public static final long SA_LOGGING_EVENTID_CF_NUMBER_SETTING = 6025;
    public static final long SA_LOGGING_EVENTID_DUAL_SIM_1 = 6021;
    public static final long SA_LOGGING_EVENTID_DUAL_SIM_2 = 6022;

    public static final long SA_LOGGING_EVENTID_CF_CDMA_TURN_ON = 6023;
    public static final long SA_LOGGING_EVENTID_CF_CDMA_TURN_OFF = 6024;

    public static final long SA_LOGGING_EVENTID_INIT_CF_CANCEL = 6013;
    public static final long SA_LOGGING_EVENTID_INIT_CF_OK = 6014;
    public static final long SA_LOGGING_EVENTID_AUTO_SWITCH = 6002;

    public static final long SA_LOGGING_EVENTID_INIT_AUTO_CF_NEXT = 6006;

    public static final long SA_LOGGING_EVENTID_NUMBER_SETTING_CANCEL = 6007;
    public static final long SA_LOGGING_EVENTID_NUMBER_SETTING_OK = 6008;
    public static final long SA_LOGGING_EVENTID_AUTO_CF_SKIP = 6000;
    public static final long SA_LOGGING_EVENTID_AUTO_CF_AGREE = 6001;

    public static final long SA_LOGGING_EVENTID_AUTO_CF_NUMBER_SETTINGS = 6003;
    public static final long SA_LOGGING_EVENTID_AUTO_CF_HELP = 6004;


    /**
     * App event IDs run 2050 to 2058; 2057 has no field in this class.
     */
    public static final long SA_LOGGING_EVENTID_AUTO_UPDATE_APPS = 2050;
    public static final long SA_LOGGING_EVENTID_AUTO_UPDATE_NOTIFICATION = 2051;
    public static final long SA_LOGGING_EVENTID_APPS_ONCLICK = 2052;
    public static final long SA_LOGGING_EVENTID_APPS_SETTING_ONCLICK = 2053;
    public static final long SA_LOGGING_EVENTID_APPS_UNINSTALL = 2054;
    public static final long SA_LOGGING_EVENTID_APPS_REORDER = 2055;
    public static final long SA_LOGGING_EVENTID_MANAGE_APPS = 2056;
    public static final long SA_LOGGING_EVENTID_APPS_DOWNLOAD_HISTORY = 2058;


    /**
     * App info uninstall and force-stop pairs: cancel 2062 and OK 2063, then cancel 2064 and OK
     * 2065.
     */
    public static final long SA_LOGGING_EVENTID_APP_INFO_UNINSTALL_CANCEL = 2062;
    public static final long SA_LOGGING_EVENTID_APP_INFO_UNINSTALL_OK = 2063;
    public static final long SA_LOGGING_EVENTID_APP_INFO_FORCE_STOP_CANCEL = 2064;
    public static final long SA_LOGGING_EVENTID_APP_FORCE_STOP_OK = 2065;
    public static final long SA_LOGGING_EVENTID_APP_OPEN = 2201;
    public static final long SA_LOGGING_EVENTID_APPCARD_ALREADY_INSTALLED_ALL = 1019;

    public static final long SA_LOGGING_EVENTID_MY_WATCHFACES_AOD = 1621;


    public static final long SA_LOGGING_EVENTID_HIDE_BUTTON = 1643;
    public static final long SA_LOGGING_EVENTID_POPUP_CANCEL = 1641;
    public static final long SA_LOGGING_EVENTID_POPUP_UNINSTALL = 1642;


    /**
     * Popup event IDs 6009 to 6012 continue the call-forwarding series.
     */
    public static final long SA_LOGGING_EVENTID_AUTO_CF_SWITCH_POPUP_CANCEL = 6009;
    public static final long SA_LOGGING_EVENTID_AUTO_CF_SWITCH_POPUP_SETTINGS = 6010;
    public static final long SA_LOGGING_EVENTID_AUTO_CF_POPUP_SETTINGS = 6011;
    public static final long SA_LOGGING_EVENTID_AUTO_CF_POPUP_OK = 6012;

    /**
     * Watch face menu and list IDs in the 1600 range; 1620 opens the management menu and 1630 and
     * 1635 are list actions.
     */
    public static final long SA_LOGGING_EVENTID_MENU_MANAGE_WF = 1620;
    public static final long SA_LOGGING_EVENTID_MY_WATCHFACES_COLLAPSE = 1635;
    public static final long SA_LOGGING_EVENTID_My_WATCHFACES_CUSTOMIZE = 1630;
    public static final long SA_LOGGING_EVENTID_NETWORKS_SETUP_SELECT_SIM_SELECT_NETWORK = 5301;
    public static final long SA_LOGGING_EVENTID_NETWORKS_SETUP_SELECT_SIM_SKIP = 5302;
    public static final long SA_LOGGING_EVENTID_NETWORKS_SETUP_PRECONDITION_CHECKUP_SKIP = 5311;

    /**
     * Network setup event IDs group by hundreds and tens: 5301 to 5311 for selection and checks,
     * 5341 to 5352 for download, 5361 to 5381 for results, 5391 to 5393 for profile management and
     * 5401 to 5403 for activation methods.
     */
    public static final long SA_LOGGING_EVENTID_NETWORKS_SETUP_DOWNLOAD_AGREE_TO_PPR = 5341;
    public static final long SA_LOGGING_EVENTID_NETWORKS_SETUP_DOWNLOAD_LATER = 5342;
    public static final long SA_LOGGING_EVENTID_NETWORKS_SETUP_DOWNLOAD_DOWNLOAD = 5343;
    public static final long SA_LOGGING_EVENTID_NETWORKS_SETUP_DOWNLOAD_COMPLETED = 5351;
    public static final long SA_LOGGING_EVENTID_NETWORKS_SETUP_ACTION_DELAYED = 5352;

    public static final long SA_LOGGING_EVENTID_NETWORKS_SETUP_FAILED = 5371;
    public static final long SA_LOGGING_EVENTID_NETWORKS_SETUP_PROFILE_NOT_READY = 5381;
    public static final long SA_LOGGING_EVENTID_NETWORKS_SETUP_ACTIVATED = 5361;
    public static final long SA_LOGGING_EVENTID_NETWORKS_SETUP_ONE_NUMBER_ENABLED = 5362;
    public static final long SA_LOGGING_EVENTID_NETWORKS_SETUP_SELECT_SUBSCRIBE_NOW = 5401;
    public static final long SA_LOGGING_EVENTID_NETWORKS_SETUP_SELECT_USE_CODE = 5402;
    public static final long SA_LOGGING_EVENTID_NETWORKS_SETUP_SELECT_ACTIVATION_METHOD_SKIP = 5403;

    public static final long SA_LOGGING_EVENTID_NETWORKS_MANAGE_PREVIOUS_NETWORK = 5391;
    public static final long SA_LOGGING_EVENTID_NETWORKS_MANAGE_NEW_NETWORK = 5392;
    public static final long SA_LOGGING_EVENTID_NETWORKS_MANAGE_DO_NOT_CONNECT = 5393;

    /**
     * Accessibility advanced settings IDs 8539 to 8543; each item's switch is one above it
     * (vibration watch 8539 and 8540, notification reminder 8541 and 8542).
     */
    public static final long SA_LOGGING_EVENTID_ADVANCED_SETTINGS_NOTIFICATION_REMINDER = 8541;
    public static final long SA_LOGGING_EVENTID_ADVANCED_SETTINGS_NOTIFICATION_REMINDER_SWITCH = 8542;
    public static final long SA_LOGGING_EVENTID_ADVANCED_SETTINGS_TWO_FINGER_TRIPLE_TAP = 8543;
    public static final long SA_LOGGING_EVENTID_ADVANCED_SETTINGS_VIBRATION_WATCH = 8539;
    public static final long SA_LOGGING_EVENTID_ADVANCED_SETTINGS_VIBRATION_WATCH_SWITCH = 8540;


    /**
     * App uninstall, reorder and hide event IDs 6500 to 6504; cancel takes the lower ID in both
     * the uninstall and reorder pairs.
     */
    public static final long SA_LOGGING_EVENTID_APP_INFO_UPDATE = 2061;
    public static final long SA_LOGGING_EVENTID_APP_UNINSTALL_OK = 6501;
    public static final long SA_LOGGING_EVENTID_APP_UNINSTALL_CANCEL = 6500;
    public static final long SA_LOGGING_EVENTID_APP_REORDER_CANCEL = 6502;
    public static final long SA_LOGGING_EVENTID_APP_REORDER_DONE = 6503;
    public static final long SA_LOGGING_EVENTID_APP_HIDE_APPLY = 6504;

    /**
     * Audio enhancement event IDs 8535 and 8536; their status strings further down are 8537 and
     * 8538.
     */
    public static final long SA_LOGGING_EVENTID_AUDIO_ENHANCEMENTS_MONO_AUDIO = 8536;
    public static final long SA_LOGGING_EVENTID_AUDIO_ENHANCEMENTS_MUTE_ALL_SOUNDS = 8535;

    /**
     * Backup event IDs in the 74xx range. Each has a matching event name string further down, such
     * as "backup_now" for this one.
     */
    public static final long SA_LOGGING_EVENTID_BACKUP_BACKUP_NOW = 7433;
    public static final long SA_LOGGING_EVENTID_BNR_MODE_INFO = 7431;
    public static final long SA_LOGGING_EVENTID_BNR_ACTION_BAR_BACK_KEY = 1000;

    public static final long SA_LOGGING_EVENTID_DELETE_BACKUP_DELETE = 7422;
    public static final long SA_LOGGING_EVENTID_DELETE_BACKUP_DONE = 7423;

    /**
     * Account and backup entries use 7420, 7430, 7432, 7437 and 7440.
     */
    public static final long SA_LOGGING_EVENTID_ACC_AND_BACKUP_BACKUP = 7430;
    public static final long SA_LOGGING_EVENTID_ACC_AND_BACKUP_DELETE = 7420;
    public static final long SA_LOGGING_EVENTID_ACC_AND_BACKUP_AUTO_BACKUP_DETAIL = 7437;
    public static final long SA_LOGGING_EVENTID_ACC_AND_BACKUP_AUTO_BACKUP_VALUE = 7432;
    public static final long SA_LOGGING_EVENTID_ACC_AND_BACKUP_RESTORE = 7440;

    /**
     * Accessibility menu IDs 8501 to 8504, one for each sub-screen.
     */
    public static final long SA_LOGGING_EVENTID_ACCESSIBILITY_VOICE_AND_CONTROLS = 8501;
    public static final long SA_LOGGING_EVENTID_ACCESSIBILITY_VISIBILITY_ENHANCEMENTS = 8502;
    public static final long SA_LOGGING_EVENTID_ACCESSIBILITY_AUDIO_ENHANCEMENTS = 8503;
    public static final long SA_LOGGING_EVENTID_ACCESSIBILITY_ADVANCED_SETTINGS = 8504;

    /**
     * Notification reminder event IDs 8546 to 8548; their status strings are 8549 to 8551.
     */
    public static final long SA_LOGGING_EVENTID_NOTIFICATION_REMINDER_MASTER_SWITCH = 8546;
    public static final long SA_LOGGING_EVENTID_NOTIFICATION_REMINDER_VIBRATE = 8547;
    public static final long SA_LOGGING_EVENTID_NOTIFICATION_REMINDER_INTERVAL = 8548;

    /**
     * Color lens event IDs 8529 to 8531; their status strings are 8532 to 8534.
     */
    public static final long SA_LOGGING_EVENTID_COLOR_LENS_SWITCH = 8529;
    public static final long SA_LOGGING_EVENTID_COLOR_LENS_OPACITY = 8530;
    public static final long SA_LOGGING_EVENTID_COLOR_LENS_COLOR = 8531;

    public static final long SA_LOGGING_EVENTID_ACCESSIBILITY_HIDE_ACTIVATED_ACCESSIBILITY_FUNCTIONS = 8568;
    public static final long SA_LOGGING_EVENTID_ACCESSIBILITY_SHOW_ACTIVATED_ACCESSIBILITY_FUNCTIONS = 8567;
    public static final long SA_LOGGING_EVENTID_ACCESSIBILITY_TURN_OFF_ACCESSIBILITY_FUNCTIONS = 8569;

    /**
     * Backup progress and completion IDs 7434 to 7436.
     */
    public static final long SA_LOGGING_EVENTID_BACKUP_PROGRESSING_STOP_BACKUP_CAL_SIZE = 7434;
    public static final long SA_LOGGING_EVENTID_BACKUP_PROGRESSING_STOP_BACKUP = 7435;
    public static final long SA_LOGGING_EVENTID_BACKUP_COMPLETED_BACKUP_DONE = 7436;

    /**
     * Quick settings IDs 8001 to 8005 are spread over two places: minus 8001, touch 8002 further
     * down, plus 8003, cancel 8004 and save 8005 also further down.
     */
    public static final long SA_LOGGING_EVENTID_CANCEL_QUICK_SETTINGS = 8004;
    public static final long SA_LOGGING_EVENTID_PLUS_ITEM_QUICK_SETTINGS = 8003;
    public static final long SA_LOGGING_EVENTID_MINUS_ITEM_QUICK_SETTINGS = 8001;

    public static final long SA_LOGGING_EVENTID_MYPHOTOLIST_ADD = 1640;
    public static final long SA_LOGGING_EVENTID_MYPHOTOLIST_DONE = 1641;

    /**
     * eSIM profile detail IDs 2709, 2710 and 2716 belong to the 2701 to 2716 profile series
     * further down.
     */
    public static final long SA_LOGGING_EVENTID_PROFILE_SETTINGS_2ESIM_PLAN_DETAILS = 2710;
    public static final long SA_LOGGING_EVENTID_PROFILE_SETTINGS_2ESIM_PLAN_NAME = 2709;

    public static final long SA_LOGGING_EVENTID_PROFILE_SETTINGS_2ESIM_PLAN_STATUS = 2716;

    /**
     * Drag up and drag down are 1076 and 1077.
     */
    public static final long SA_LOGGING_EVENTID_INFO_CARD_DRAG_UP = 1076;
    public static final long SA_LOGGING_EVENTID_INFO_CARD_DRAG_DOWN = 1077;

    /**
     * Multi-SIM popup cancel 6026 and enable 6027.
     */
    public static final long SA_LOGGING_EVENTID_MULTI_SIM_POPUP_CANCEL = 6026;
    public static final long SA_LOGGING_EVENTID_MULTI_SIM_POPUP_ENABLE = 6027;

    public static final long SA_LOGGING_BACKGROUND_STYLE_ITEM = 2154;

    public static final long SA_LOGGING_BEZEL_WAKE_UP = 2183;


    public static final long SA_LOGGING_DOUBLE_PRESS_HOME_KEY_ITEM = 2181;

    /*
     * Advanced Features
     */
    public static final long SA_LOGGING_ADVANCED_FEATURES_WAKE_UP_GESTURE = 2156;
    public static final long SA_LOGGING_ADVANCED_FEATURES_WAKE_UP_GESTURE_SWITCH = 2157;
    public static final long SA_LOGGING_ADVANCED_FEATURES_DOUBLE_PRESS_HOME_KEY = 2155;
    public static final long SA_LOGGING_ADVANCED_FEATURES_TOUCH_SENSITIVITY = 2162;
    public static final long SA_LOGGING_ADVANCED_FEATURES_TOUCH_SENSITIVITY_SWITCH = 2163;
    public static final long SA_LOGGING_ADVANCED_FEATURES_PRESS_AND_HOLD = 2314;
    public static final long SA_LOGGING_ADVANCED_FEATURES_WATER_LOCK_MODE = 2160;
    public static final long SA_LOGGING_ADVANCED_FEATURES_WATER_LOCK_MODE_SWITCH = 2161;
    public static final long SA_LOGGING_ADVANCED_FEATURES_DO_NOT_DISTURB = 2164;
    public static final long SA_LOGGING_ADVANCED_FEATURES_DO_NOT_DISTURB_SWITCH = 2165;
    public static final long SA_LOGGING_ADVANCED_FEATURES_THEATER_MODE = 2166;
    public static final long SA_LOGGING_ADVANCED_FEATURES_THEATER_MODE_SWITCH = 2167;
    public static final long SA_LOGGING_ADVANCED_FEATURES_SCREEN_CAPTURE = 2168;
    public static final long SA_LOGGING_ADVANCED_FEATURES_SCREEN_CAPTURE_SWITCH = 2169;
    public static final long SA_LOGGING_ADVANCED_FEATURES_GOOD_NIGHT_MODE = 2170;
    public static final long SA_LOGGING_ADVANCED_FEATURES_GOOD_NIGHT_MODE_SWITCH = 2171;
    public static final long SA_LOGGING_ADVANCED_FEATURES_TOUCH_WAKE_UP = 2250;
    public static final long SA_LOGGING_ADVANCED_FEATURES_TOUCH_WAKE_UP_SWITCH = 2251;
    public static final long SA_LOGGING_ADVANCED_FEATURES_EDIT_QUICK_SETTING = 2252;
    /**
     * Display event IDs 2141 to 2146 plus 2239 for charging info.
     */
    public static final long SA_LOGGING_DISPLAY_BRIGHTNESS = 2141;
    public static final long SA_LOGGING_DISPLAY_AUTO_LOW_BRIGHTNESS = 2142;
    public static final long SA_LOGGING_DISPLAY_AUTO_LOW_BRIGHTNESS_SWITCH = 2143;
    public static final long SA_LOGGING_DISPLAY_SCREEN_TIMEOUT = 2144;
    public static final long SA_LOGGING_DISPLAY_BACKGROUND_STYLE = 2146;
    public static final long SA_LOGGING_DISPLAY_SHOW_LAST_APP = 2145;
    public static final long SA_LOGGING_DISPLAY_SHOW_CHARGING_INFO = 2239;
    /**
     * App notification IDs 1140 to 1146. Their status strings are 1150 to 1156, each ten higher
     * than its event.
     */
    public static final long SA_LOGGING_APP_NOTIFICATION_APP_ICON_BADGES = 1141;
    public static final long SA_LOGGING_APP_NOTIFICATION_BACKUP_AND_RESTORE = 1146;
    public static final long SA_LOGGING_APP_NOTIFICATION_CONTENT_TRANSFERRED = 1144;
    public static final long SA_LOGGING_APP_NOTIFICATION_DEVICE_DISCONNECTED = 1145;
    public static final long SA_LOGGING_APP_NOTIFICATION_GENERAL_NOTIFICATION = 1142;
    public static final long SA_LOGGING_APP_NOTIFICATION_MASTER_SWITCH = 1140;
    public static final long SA_LOGGING_APP_NOTIFICATION_SOFTWARE_UPDATES = 1143;
    /**
     * Tip IDs: auto-switch close 1055 and view 1056, then the close IDs for three more tips.
     */
    public static final long SA_LOGGING_AUTO_SWITCH_TIP_CLOSE = 1055;
    public static final long SA_LOGGING_AUTO_SWITCH_TIP_VIEW = 1056;
    public static final long SA_LOGGING_CLOSE_SOFTWARE_UPDATE_TIP = 1038;
    public static final long SA_LOGGING_CLOSE_APP_UPDATE_TIP = 1034;
    public static final long SA_LOGGING_CLOSE_MY_APPS_TIP = 1036;
    /**
     * Rating popup IDs 1066 to 1075, one per button.
     */
    public static final long SA_LOGGING_APP_RATING_POPUP_LATER = 1069;
    public static final long SA_LOGGING_APP_RATING_POPUP_NO = 1068;
    public static final long SA_LOGGING_APP_RATING_POPUP_NOT_REALLY = 1066;
    public static final long SA_LOGGING_APP_RATING_POPUP_POSITIVE_LATER = 1074;
    public static final long SA_LOGGING_APP_RATING_POPUP_POSITIVE_NO = 1073;
    public static final long SA_LOGGING_APP_RATING_POPUP_POSITIVE_RATE_NOW = 1075;
    public static final long SA_LOGGING_APP_RATING_POPUP_RATE_NOW = 1070;
    public static final long SA_LOGGING_APP_RATING_POPUP_SEND_FEEDBACK_NO = 1071;
    public static final long SA_LOGGING_APP_RATING_POPUP_SEND_FEEDBACK_YES = 1072;
    public static final long SA_LOGGING_APP_RATING_POPUP_YES = 1067;
    public static final long SA_LOGGING_AUTO_LOW_BRIGHTNESS = 2151;
    public static final long SA_LOGGING_DISPLAY_RELATIVE_LINK_WATER_LOCK_MODE = 1122;
    /**
     * Do-not-disturb event IDs 2186 to 2198, one per control.
     */
    public static final long SA_LOGGING_DND_SYNC_DO_NOT_DISTURB = 2197;
    public static final long SA_LOGGING_DND_TURN_ON_AS_SCHEDULED = 2198;
    public static final long SA_LOGGING_DND_TURN_ON_AS_SCHEDULED_DAY = 2193;
    public static final long SA_LOGGING_DND_TURN_ON_AS_SCHEDULED_SWITCH = 2192;
    public static final long SA_LOGGING_DND_TURN_ON_NOW = 2186;
    public static final long SA_LOGGING_DND_TURN_ON_NOW_POP_UP_CANCEL = 2187;
    public static final long SA_LOGGING_DND_TURN_ON_NOW_POP_UP_OK = 2188;
    /**
     * Notification sync, marketing and other notification IDs are 1180, 1182 and 1184; their
     * status strings are one higher each.
     */
    public static final long SA_LOGGING_APP_NOTIFICATION_SYNC_DO_NOT_DISTURB = 1180;
    public static final long SA_LOGGING_APP_NOTIFICATION_MARKETING_INFORMATION = 1182;
    public static final long SA_LOGGING_APP_NOTIFICATION_OTHER_NOTIFICATION = 1184;

    /**
    * Analytics logging event IDs and event name strings for settings, restore, screen reader,
    * widgets, watch face, battery, storage, RAM and About screens.
    */
    public static final long SA_LOGGING_EVENTID_RESTORE_RESTORE_NOW = 7441;
    public static final long SA_LOGGING_EVENTID_RESTORE_PROGRESSING_STOP_RESTORE = 7442;
    public static final long SA_LOGGING_EVENTID_RESTORE_COMPLETED_RESTORE_DONE = 7443;
    public static final long SA_LOGGING_EVENTID_SETUPWIZARD_ACCESSIBILITY_NEXT_BUTTON = 8567;
    public static final long SA_LOGGING_EVENTID_SETUPWIZARD_ACCESSIBILITY_PREVBUTTON = 8568;
    public static final long SA_LOGGING_EVENTID_VISIBILITY_ENHANCEMENTS_ZOOM = 8522;
    public static final long SA_LOGGING_EVENTID_VISIBILITY_ENHANCEMENTS_GRAYSCALE = 8523;
    public static final long SA_LOGGING_EVENTID_VISIBILITY_ENHANCEMENTS_NEGATIVE_COLORS = 8524;
    public static final long SA_LOGGING_EVENTID_VISIBILITY_ENHANCEMENTS_COLOR_LENS = 8525;
    public static final long SA_LOGGING_EVENTID_VIBRATION_WATCH_MASTER_SWITCH = 8563;
    public static final long SA_LOGGING_EVENTID_VIBRATION_WATCH_SELECT_VIBRATION_TYPE = 8564;
    /**
     * Setup wizard restore IDs run 7401 to 7404.
     */
    public static final long SA_LOGGING_EVENTID_SETUPWIZARD_NO_BACKUP_NEXT = 7402;
    public static final long SA_LOGGING_EVENTID_SETUPWIZARD_RESTORE_CANCEL = 7403;
    public static final long SA_LOGGING_EVENTID_SETUPWIZARD_RESTORE_RESTORE = 7404;
    public static final long SA_LOGGING_EVENTID_SETUPWIZARD_RESTORE_OPTIONS = 7401;
    public static final long SA_LOGGING_EVENTID_SAVE_QUICK_SETTINGS = 8005;
    public static final long SA_LOGGING_EVENTID_SETTINGS_MOBILE_NETWORKS = 2030;
    /**
     * Two-finger triple tap IDs 8552 to 8556 plus 8538 for dark screen.
     */
    public static final long SA_LOGGING_EVENTID_TWO_FINGER_TRIPLE_TAP_MASTER_SWITCH = 8552;
    public static final long SA_LOGGING_EVENTID_TWO_FINGER_TRIPLE_TAP_ACCESSIBILITY = 8553;
    public static final long SA_LOGGING_EVENTID_TWO_FINGER_TRIPLE_TAP_VOICE_ASSISTANT = 8554;
    public static final long SA_LOGGING_EVENTID_TWO_FINGER_TRIPLE_TAP_GRAYSCALE = 8555;
    public static final long SA_LOGGING_EVENTID_TWO_FINGER_TRIPLE_TAP_NEGATIVE_COLORS = 8556;
    public static final long SA_LOGGING_EVENTID_TWO_FINGER_TRIPLE_TAP_DARK_SCREEN = 8538;
    /**
     * Screen reader event IDs use 8505 to 8515.
     */
    public static final long SA_LOGGING_EVENTID_SCREEN_READER_TUTORIAL = 8506;
    public static final long SA_LOGGING_EVENTID_SCREEN_READER_VOICE_ASSISTANT = 8505;
    public static final long SA_LOGGING_EVENTID_SCREEN_READER_SETTINGS = 8507;
    public static final long SA_LOGGING_EVENTID_SCREEN_READER_SETTINGS_VOLUME = 8509;
    /**
     * Widget event IDs fill 6625 to 6629, with remove 6628 listed further down.
     */
    public static final long SA_LOGGING_EVENTID_WIDGETS_REORDER_CANCEL = 6625;
    public static final long SA_LOGGING_EVENTID_WIDGETS_REORDER_DONE = 6626;
    public static final long SA_LOGGING_EVENTID_WIDGETS_REORDER_DROP = 6627;
    public static final long SA_LOGGING_EVENTID_WIDGETS_ADD = 6629;
    public static final long SA_LOGGING_EVENTID_TOUCH_ITEM_QUICK_SETTINGS = 8002;
    public static final long SA_LOGGING_EVENTID_SCREEN_READER_VIBRATION_FEEDBACK = 8515;
    public static final long SA_LOGGING_EVENTID_SCREEN_READER_USAGE_HINTS = 8510;
    public static final long SA_LOGGING_EVENTID_SCREEN_READER_TEXT_TO_SPEECH = 8513;
    public static final long SA_LOGGING_EVENTID_SCREEN_READER_SWIPE_UP_OR_DOWN = 8512;
    public static final long SA_LOGGING_EVENTID_SCREEN_READER_SOUND_FEEDBACK = 8514;
    public static final long SA_LOGGING_EVENTID_SCREEN_READER_DARK_SCREEN = 8511;
    public static final long SA_LOGGING_EVENTID_WIDGET_REMOVE = 6628;
    public static final long SA_LOGGING_EVENTID_SWIPE_UP_OR_DOWN = 8520;
    /**
     * eSIM profile settings IDs run 2701 to 2716.
     */
    public static final long SA_LOGGING_EVENTID_PROFILE_SETTINGS_DELETE_ESIM = 2702;
    public static final long SA_LOGGING_EVENTID_PROFILE_SETTINGS_MANAGE_SUBSCRIPTION = 2701;
    public static final long SA_LOGGING_EVENTID_PROFILE_SETTINGS_MORE_ADD_NETWORK = 2703;
    public static final long SA_LOGGING_EVENTID_PROFILE_SETTINGS_MORE_RESETMOBILENETWORKS = 2704;
    public static final long SA_LOGGING_EVENTID_PROFILE_SETTINGS_UNSUBSCRIPTION = 2706;
    public static final long SA_LOGGING_EVENTID_PROFILE_SETTINGS_2ESIM_SERVICE_PROVIDER = 2707;
    public static final long SA_LOGGING_EVENTID_PROFILE_SETTINGS_2ESIM_SERVICE_STATE = 2708;
    public static final long SA_LOGGING_EVENTID_PROFILE_SETTINGS_2ESIM_SELECT_NETWORK = 2711;
    public static final long SA_LOGGING_EVENTID_PROFILE_SETTINGS_2ESIM_SETTINGS = 2712;
    public static final long SA_LOGGING_EVENTID_SIM_CHANGED_2ESIM_SELECT_NETWORK = 2713;
    public static final long SA_LOGGING_EVENTID_SIM_CHANGED_2ESIM_SELECT_SETTINGS = 2714;
    public static final long SA_LOGGING_EVENTID_SIM_CHANGED_MORE_ADD_NETWORK = 2715;
    /**
     * Watch face event IDs in the 1500 and 1600 ranges, grouped by screen.
     */
    public static final long SA_LOGGING_EVENTID_WF_WATCHFACE_LIST_EXPAND_LIST = 1602;
    public static final long SA_LOGGING_EVENTID_WF_WATCHFACE_LIST_SELECT_WATCHFACES = 1604;
    public static final long SA_LOGGING_EVENTID_WF_CLOCK_LIST_DRAGREORDER = 1633;
    public static final long SA_LOGGING_EVENTID_WF_CLOCK_LIST_SELECT = 1631;
    public static final long SA_LOGGING_EVENTID_WF_CUSTOMIZE_TAB_SELECT = 1614;
    public static final long SA_LOGGING_EVENTID_WF_CUSTOMIZE_PREVIEW_TAP = 1615;
    public static final long SA_LOGGING_EVENTID_WF_CATEGORY_CUSTOMISE_BUTTON = 1600;
    public static final long SA_LOGGING_EVENTID_WF_CATEGORY_LIST_DOWNLOAD_STUB_WF = 1607;
    public static final long SA_LOGGING_EVENTID_WF_CATEGORY_LIST_GOTO_MY_WATCHFACES = 1602;
    public static final long SA_LOGGING_EVENTID_WF_CATEGORY_LIST_SELECT_CATEGORY = 1605;
    public static final long SA_LOGGING_EVENTID_WF_CATEGORY_LIST_SELECT_CATEGORY_WF = 1606;
    public static final long SA_LOGGING_EVENTID_WF_CATEGORY_LIST_SELECT_MYWATCHFACES = 1604;
    public static final long SA_LOGGING_EVENTID_WF_MENU_WFORDER = 1622;
    public static final long SA_LOGGING_EVENTID_WF_MENU_SHARE = 1623;
    public static final long SA_LOGGING_EVENTID_WF_MENU_WFORDER_RECENT = 1624;
    public static final long SA_LOGGING_EVENTID_WF_MENU_WFORDER_CUSTOM = 1625;
    public static final long SA_LOGGING_EVENTID_WF_MENU_SETTINGS = 1634;
    public static final long SA_LOGGING_EVENTID_WF_SHARE_WATCHFACE = 1517;
    public static final long SA_LOGGING_EVENTID_WF_TAB_UNINSTALL = 1500;
    public static final long SA_LOGGING_EVENTID_WF_TAB_GALAXY_APPS = 1508;
    public static final long SA_LOGGING_EVENTID_WF_UNINSTALL_DONE = 1513;
    public static final long SA_LOGGING_EVENTID_WF_UNINSTALL_POPUP_CANCEL = 1514;
    public static final long SA_LOGGING_EVENTID_WF_UNINSTALL_POPUP_UNINSTALL = 1515;
    public static final long SA_LOGGING_EVENTID_UNHIDE_BUTTON = 1646;
    public static final long SA_LOGGING_EVENTID_UNISTALL_BUTTON = 1640;
    /**
     * Another up-button ID with the shared value 1000.
     */
    public static final long SA_LOGGING_EVENTID_UP_BUTTON = 1000;
    public static final long SA_LOGGING_EVENT_CONN_NOTI = 2198;
    public static final long SA_LOGGING_EVENTID_WF_CUSTOMIZE_CANCEL = 1612;
    public static final long SA_LOGGING_EVENTID_WF_CUSTOMIZE_SAMPLER = 1610;
    public static final long SA_LOGGING_EVENTID_WF_CUSTOMIZE_SAVE = 1613;
    public static final long SA_LOGGING_EVENTID_WF_CUSTOMIZE_USER_CUSTOM = 1611;
    public static final long SA_LOGGING_EVENTID_WATCHCARD_INFO_NO_SUGGESTION = 1014;
    /**
     * A long event ID, 2326. SA_LOGGING_STATUS_CMC_STATUS holds the same digits as the String
     * "2326", so the two fields differ in type and are not interchangeable.
     */
    public static final long SA_LOGGING_EVENT_CMC_SETUP = 2326;
    /**
     * Labs IDs: the menu is 2038, mute is 2800 and 2801, and answer calls is 2803 and 2804.
     */
    public static final long SA_LOGGING_EVENT_ID_LABS = 2038;
    public static final long SA_LOGGING_EVENT_ID_LABS_MUTE = 2800;
    public static final long SA_LOGGING_EVENT_ID_LABS_MUTE_SWITCH = 2801;
    public static final long SA_LOGGING_EVENT_ID_LABS_ANSWER_CALLS = 2803;
    public static final long SA_LOGGING_EVENT_ID_LABS_ANSWER_CALLS_SWITCH = 2804;
    /**
     * The drawer-open ID is 0.
     */
    public static final long SA_LOGGING_EVENT_ID_DRAWER_OPEN = 0;
    /**
     * RAM, storage, location and battery up buttons all use 1000, like the other up-button IDs.
     */
    public static final long SA_LOGGING_EVENT_ID_RAM_UP = 1000;
    public static final long SA_LOGGING_EVENT_ID_STORAGE_UP = 1000;
    public static final long SA_LOGGING_EVENT_ID_FMW_UP_BUTTON = 1000;
    public static final long SA_LOGGING_EVENT_ID_BATTERY_UP = 1000;
    /**
     * Locate-and-lock event IDs run 3010 to 3017 and 3020 to 3032. 3018 appears only as the string
     * status SA_LOGGING_STATUS_REACTIVATION_LOCK_SETTING and as the long
     * SA_STATUS_LOGGING_EVENTID_FMW_REACTIVATION_LOCK.
     */
    public static final long SA_LOGGING_EVENT_ID_FMW_ALERT_START = 3010;
    public static final long SA_LOGGING_EVENT_ID_FMW_LOCATE_GEAR = 3011;
    public static final long SA_LOGGING_EVENT_ID_FMW_SECURITY = 3012;
    public static final long SA_LOGGING_EVENT_ID_FMW_SECURITY_REMOTE_LOCK = 3013;
    public static final long SA_LOGGING_EVENT_ID_FMW_SECURITY_RESET_WATCH = 3014;
    public static final long SA_LOGGING_EVENT_ID_FMW_SECURITY_REACTIVATION_LOCK = 3015;
    public static final long SA_LOGGING_EVENT_ID_FMW_REMOTE_LOCK_SWITCH_STATUS = 3016;
    public static final long SA_LOGGING_EVENT_ID_FMW_RESET_GEAR_RESET = 3017;
    public static final long SA_LOGGING_EVENT_ID_STORAGE_REFRESH = 3020;
    public static final long SA_LOGGING_EVENT_ID_STORAGE_CLEAN_NOW = 3021;
    public static final long SA_LOGGING_EVENT_ID_RAM_REFRESH = 3022;
    public static final long SA_LOGGING_EVENT_ID_RAM_CLEAN_NOW = 3023;
    public static final long SA_LOGGING_EVENT_ID_BATTERY_REFRESH = 3024;
    public static final long SA_LOGGING_EVENT_ID_BATTERY_APP_CLICK = 3025;
    public static final long SA_LOGGING_EVENT_ID_BATTERY_STATUS = 3026;
    public static final long SA_LOGGING_EVENT_ID_USE_DETAILS_BUTTON = 3027;
    public static final long SA_LOGGING_EVENT_ID_FMW_LOCATE_GEAR_SHOW_ON_MAP = 3028;
    public static final long SA_LOGGING_EVENT_ID_FMW_LOCATE_GEAR_OK = 3029;
    public static final long SA_LOGGING_EVENT_ID_FMW_REMOTE_LOCK_ON_OFF = 3030;
    public static final long SA_LOGGING_EVENT_ID_REACTIVATION_LOCK_SETTING = 3031;
    public static final long SA_LOGGING_EVENT_ID_BATTERY_MODE_CLICK = 3032;
    /**
     * Connect, try again and help IDs are 1906 to 1908.
     */
    public static final long SA_LOGGING_EVENT_ID_MAIN_CONNECT_GEAR = 1906;
    public static final long SA_LOGGING_EVENT_ID_MAIN_CONNECT_GEAR_HELP = 1908;
    public static final long SA_LOGGING_EVENT_ID_MAIN_CONNECT_GEAR_TRY_AGAIN = 1907;
    public static final long SA_LOGGING_EVENT_ID_OOBE_GET_STARTED_CONTINUE = 5151;
    /**
     * Power-saving turn-off and dialog IDs 1052, 1079 and 1080.
     */
    public static final long SA_LOGGING_EVENT_ID_MAIN_TURN_OFF_PSM = 1052;
    public static final long SA_LOGGING_EVENT_ID_AUTO_SWITCH = 1078;
    public static final long SA_LOGGING_EVENT_ID_PSM_DIALOG_CANCEL = 1079;
    public static final long SA_LOGGING_EVENT_ID_PSM_DIALOG_TURNOFF = 1080;
    public static final long SA_LOGGING_EVENT_ID_SAMSUNG_ACCOUNT_FROM_DRAWER = 1112;
    public static final long SA_LOGGING_EVENT_ENTER_REMOTE_CONN_DETAIL = 2320;
    /**
     * Event detail and event name strings are free text compared exactly. Several of them repeat
     * the same words, such as "Up button", "Refresh" and "Clean now", across screens.
     */
    public static final String SA_LOGGING_EVENT_DETAIL_BATTERY_DEAFULT = "Default";
    public static final String SA_LOGGING_EVENT_DETAIL_BATTERY_PSM = "PSM";
    public static final String SA_LOGGING_EVENTNAME_POPUP_CANCEL = "Popup_cancel";
    public static final String SA_LOGGING_EVENTNAME_POPUP_UNINSTALLL = "Popup_uninstall";
    public static final String SA_LOGGING_EVENTNAME_HIDE_BUTTON = "Hide watchface";
    public static final String SA_LOGGING_EVENTNAME_UNISTALL_BUTTON = "Uninstall watchface";
    public static final String SA_LOGGING_EVENTNAME_UNHIDE_BUTTON = "Unhide watchface";
    /**
     * Account and backup event names in snake case; each pairs with an event ID of the same suffix
     * declared above.
     */
    public static final String SA_LOGGING_EVENT_NAME_ACC_AND_BACKUP_AUTO_BACKUP_DETAIL = "auto_backup_detail";
    public static final String SA_LOGGING_EVENT_NAME_ACC_AND_BACKUP_AUTO_BACKUP_VALUE = "auto_backup";
    public static final String SA_LOGGING_EVENT_NAME_ACC_AND_BACKUP_BACKUP = "backup_data";
    public static final String SA_LOGGING_EVENT_NAME_ACC_AND_BACKUP_DELETE = "manage_cloud_storage";
    public static final String SA_LOGGING_EVENT_NAME_ACC_AND_BACKUP_RESTORE = "restore_data";
    public static final String SA_LOGGING_EVENT_NAME_BACKUP_BACKUP_NOW = "backup_now";
    public static final String SA_LOGGING_EVENT_NAME_BACKUP_COMPLETED_BACKUP_DONE = "done_backup";
    public static final String SA_LOGGING_EVENT_NAME_BACKUP_PROGRESSING_STOP_BACKUP = "stop_backup_prog";
    public static final String SA_LOGGING_EVENT_NAME_BACKUP_PROGRESSING_STOP_BACKUP_CAL_SIZE = "stop_backup_cal_size";
    public static final String SA_LOGGING_EVENT_NAME_DELETE_BACKUP_DELETE = "delete";
    public static final String SA_LOGGING_EVENT_NAME_DELETE_BACKUP_DONE = "done";
    public static final String SA_LOGGING_EVENT_NAME_BNR_ACTION_BAR_BACK_KEY = "up_button";
    public static final String SA_LOGGING_EVENT_NAME_BNR_MODE_INFO = "bnr_more_info";
    /**
     * About-screen event names. The texts match the screens' labels in spelling and case, which
     * analytics queries then depend on.
     */
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_SAMSUNG_GEAR_APP_UP = "Up button";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_SAMSUNG_GEAR_APP_INFO_BUTTON = "App info";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_SAMSUNG_GEAR_APP_UPDATE_BUTTON = "Checkupdate";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_UP_BUTTON = "Up button";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_DEVICE_NAME = "Device name";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_BACKUP_AND_RESTORE = "Back up and restore";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_BATTERY_USAGE = "Batteryusage";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_BATTERY_INFO = "Battery information";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_MARKETING_INFO = "Marketing information";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_MARKETING_INFO_STATUS = "Marketing information_Status";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_SOFTWARE_INFO = "Software information";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_DEVICE_INFO = "Device information";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_LEGAL_INFO = "Legal information";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_UPDATE_GEAR_SOFTWARE = "Update Gear software";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_STORAGE = "Storage";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_RAM = "RAM";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_UNKNOWN_SOURCES = "Unknown sources";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_UNKNOWN_SOURCES_STATUS = "Unknown sources_Status";
    public static final String SA_LOGGING_EVENT_NAME_ABOUT_WATCH_SAMSUNG_ACCOUNT = "Samsung account";
    public static final String SA_LOGGING_EVENT_NAME_BATTERY_UP = "Up button";
    public static final String SA_LOGGING_EVENT_NAME_BATTERY_REFRESH = "Refresh";
    public static final String SA_LOGGING_EVENT_NAME_INFO_RAM = "INFO_RAM";
    public static final String SA_LOGGING_EVENT_NAME_INFO_STORAGE = "INFO_Storage";
    public static final String SA_LOGGING_EVENT_NAME_INFO_BATTERY = "INFO_Battery";
    public static final String SA_LOGGING_EVENT_NAME_BATTERY_APP_CLICK = "Check use details by app";
    public static final String SA_LOGGING_EVENT_NAME_BATTERY_STATUS = "Battery_Status";
    public static final String SA_LOGGING_EVENT_NAME_BATTERY_MODE_CLICK = "Battery management";


    /**
     * Status IDs are Strings while event IDs are longs, so a status ID cannot be passed where a
     * long event ID is expected without parsing.
     */
    public static final String SA_LOGGING_STATUS_CMC_STATUS = "2326";
    public static final String SA_LOGGING_STATUS_DISPLAY_BRIGHTNESS ="2147";
    public static final String SA_LOGGING_STATUS_DISPLAY_AUTO_LOW_BRIGHTNESS ="2148";
    public static final String SA_LOGGING_STATUS_DISPLAY_SCREEN_TIMEOUT = "2149";
    public static final String SA_LOGGING_STATUS_DISPLAY_SHOW_LAST_APP = "2150";
    public static final String SA_LOGGING_STATUS_CONN_NOTI = "2201";

    public static final String SA_LOGGING_STATUS_COLOR_LENS_SWITCH = "8532";
    public static final String SA_LOGGING_STATUS_COLOR_LENS_OPACITY = "8533";
    public static final String SA_LOGGING_STATUS_COLOR_LENS_COLOR = "8534";

    public static final String SA_LOGGING_STATUS_AUDIO_ENHANCEMENTS_MUTE_ALL_SOUNDS = "8537";
    public static final String SA_LOGGING_STATUS_AUDIO_ENHANCEMENTS_MONO_AUDIO = "8538";

    public static final String SA_LOGGING_STATUS_ADVANCED_SETTINGS_VIBRATION_WATCH  = "8544";
    public static final String SA_LOGGING_STATUS_ADVANCED_SETTINGS_NOTIFICATION_REMINDER  = "8545";

    /**
     * Notification status IDs 1150 to 1156 are each ten above their event IDs 1140 to 1146.
     */
    public static final String SA_LOGGING_STATUS_APP_NOTIFICATION_MASTER_SWITCH = "1150";
    public static final String SA_LOGGING_STATUS_APP_NOTIFICATION_APP_ICON_BADGES = "1151";
    public static final String SA_LOGGING_STATUS_APP_NOTIFICATION_GENERAL_NOTIFICATION = "1152";
    public static final String SA_LOGGING_STATUS_APP_NOTIFICATION_SOFTWARE_UPDATES = "1153";
    public static final String SA_LOGGING_STATUS_APP_NOTIFICATION_CONTENT_TRANSFERRED = "1154";
    public static final String SA_LOGGING_STATUS_APP_NOTIFICATION_DEVICE_DISCONNECTED = "1155";
    public static final String SA_LOGGING_STATUS_APP_NOTIFICATION_BACKUP_AND_RESTORE = "1156";
    public static final String SA_LOGGING_STATUS_APP_NOTIFICATION_SYNC_DO_NOT_DISTURB = "1181";
    public static final String SA_LOGGING_STATUS_APP_NOTIFICATION_MARKETING_INFORMATION = "1183";
    public static final String SA_LOGGING_STATUS_APP_NOTIFICATION_OTHER_NOTIFICATION = "1185";

    /**
     * Advanced feature status IDs 2172 to 2180 plus 2315 for press and hold.
     */
    public static final String SA_LOGGING_STATUS_ADVANCED_FEATURES_GOOD_NIGHT_MODE = "2180";
    public static final String SA_LOGGING_STATUS_ADVANCED_FEATURES_TOUCH_SENSITIVITY = "2175";
    public static final String SA_LOGGING_STATUS_ADVANCED_FEATURES_WATER_LOCK_MODE = "2174";
    public static final String SA_LOGGING_STATUS_ADVANCED_FEATURES_WAKE_UP_GESTURE = "2172";
    public static final String SA_LOGGING_STATUS_ADVANCED_FEATURES_BEZEL_WAKE_UP = "2173";
    public static final String SA_LOGGING_STATUS_ADVANCED_FEATURES_SCREEN_CAPTURE = "2179";
    public static final String SA_LOGGING_STATUS_ADVANCED_FEATURES_THEATER_MODE = "2178";
    public static final String SA_LOGGING_STATUS_ADVANCED_FEATURES_DO_NOT_DISTURB = "2176";
    public static final String SA_LOGGING_STATUS_ADVANCED_FEATURES_PRESS_AND_HOLD = "2315";

    public static final String SA_LOGGING_STATUS_DND_TURN_ON_NOW = "2190";
    public static final String SA_LOGGING_STATUS_DND_TURN_ON_AS_SCHEDULED = "2191";

    public static final String SA_LOGGING_STATUS_GOOD_NIGHT_MODE_TURN_ON_DAILY = "2199";
    public static final String SA_LOGGING_STATUS_GENERAL_TTS_LANGUAGE = "2340";
    public static final String SA_LOGGING_STATUS_GENERAL_TTS_SPEECH_RATE = "2341";
    public static final String SA_LOGGING_STATUS_GENERAL_DEFAULT_KEYBOARD = "2342";

    /**
     * Input status IDs 8215 to 8220 sit inside the same 82xx space as the input event IDs below
     * without sharing any value with them.
     */
    public static final String SA_LOGGING_STATUS_INPUT_INPUT_LANGUAGES = "8215";
    public static final String SA_LOGGING_STATUS_INPUT_HANDWRITING = "8216";
    public static final String SA_LOGGING_STATUS_INPUT_AUTO_SPACING = "8218";
    public static final String SA_LOGGING_STATUS_INPUT_AUTO_CAPITALIZE = "8219";
    public static final String SA_LOGGING_STATUS_INPUT_AUTO_PUNCTUATE = "8220";

    /**
     * Auto backup status 7021 and delete backup status 7421.
     */
    public static final String SA_LOGGING_STATUS_AUTO_BACKUP_STATUS = "7021";
    public static final String SA_LOGGING_STATUS_DELETE_BACKUP_DELETE = "7421";

    public static final String SA_LOGGING_EVENT_NAME_USE_DETAILS_BTN = "Action button";

    /**
     * Remote connection switch IDs 2321 and 2324.
     */
    public static final long SA_LOGGING_EVENT_REMOTE_CONN_DETAIL_SWITCH = 2324;
    public static final long SA_LOGGING_EVENT_REMOTE_CONN_SWITCH = 2321;
    /**
     * Input event IDs use 8200 to 8211, 8213, 8214 and 8223, and the input status strings take
     * 8215 to 8222.
     */
    public static final long SA_LOGGING_INPUT_SOUND = 8206;
    public static final long SA_LOGGING_INPUT_VIBRATION = 8207;
    public static final long SA_LOGGING_INPUT_RESET_KEYBOARD_SETTINGS = 8208;
    public static final long SA_LOGGING_INPUT_RESET_KEYBOARD_SETTINGS_CANCEL = 8209;
    public static final long SA_LOGGING_INPUT_RESET_KEYBOARD_SETTINGS_OK = 8210;
    public static final long SA_LOGGING_INPUT_CLEAR_PERSONALIZED_DATA = 8211;
    public static final long SA_LOGGING_INPUT_CLEAR_PERSONALIZED_DATA_CANCEL = 8213;
    public static final long SA_LOGGING_INPUT_CLEAR_PERSONALIZED_DATA_OK = 8214;
    public static final long SA_LOGGING_INPUT_INPUT_LANGUAGES = 8200;
    public static final long SA_LOGGING_INPUT_HANDWRITING = 8201;
    public static final long SA_LOGGING_INPUT_PREDICTIVE_TEXT = 8202;
    public static final long SA_LOGGING_INPUT_AUTO_SPACING = 8203;
    public static final long SA_LOGGING_INPUT_AUTO_CAPITALIZE = 8204;
    public static final long SA_LOGGING_INPUT_AUTO_PUNCUATE = 8205;

    public static final long SA_LOGGING_INPUT_LANGUAGES_MANAGE_LANGUAGES = 8223;
    /**
     * General settings event IDs 2330 to 2332 and 2343.
     */
    public static final long SA_LOGGING_SCREEN_CAPTURE = 2195;
    public static final long SA_LOGGING_GENERAL_TTS_LANGUAGE = 2330;
    public static final long SA_LOGGING_GENERAL_TTS_SPEECH_RATE = 2331;
    public static final long SA_LOGGING_GENERAL_KEYBOARD_SETTINGS = 2343;
    public static final long SA_LOGGING_GENERAL_RESET = 2332;

    /**
     * Relative-link IDs in the 1120 to 1128 series, one per linked setting.
     */
    public static final long SA_LOGGING_GENERAL_RELATIVE_LINK_TOUCH_BEZEL = 1127;
    public static final long SA_LOGGING_GENERAL_RELATIVE_LINK_WATCH_ALWAYS_ON = 1128;
    public static final long SA_LOGGING_GENERAL_RELATIVE_LINK_DOUBLE_PRESS_HOME_KEY = 1124;
    public static final long SA_LOGGING_GOOD_NIGHT_MODE = 2196;
    /**
     * A long 2199. SA_LOGGING_STATUS_GOOD_NIGHT_MODE_TURN_ON_DAILY holds "2199" as a String, so
     * the two have the same digits but different types.
     */
    public static final long SA_LOGGING_GOOD_NIGHT_MODE_TURN_ON_DAILY = 2199;

    /**
     * Setup flow IDs 5129 and 5131 to 5134.
     */
    public static final long SA_LOGGING_OOBE_EULA_NEXT = 5129;
    public static final long SA_LOGGING_OOBE_SA_SKIP = 5131;
    public static final long SA_LOGGING_OOBE_SA_SIGN_IN = 5132;
    public static final long SA_LOGGING_OOBE_MOVE_CONTACTS_NEXT = 5133;
    public static final long SA_LOGGING_OOBE_HOW_TO_USE = 5134;
    /**
     * Settings tab IDs. The multi-SIM entry and its "on" variant both hold 2017.
     */
    public static final long SA_LOGGING_SETTINGSTAB_CALL_FORWARD = 2018;
    public static final long SA_LOGGING_SETTINGSTAB_AUTO_CALL_FORWARD = 2019;
    public static final long SA_LOGGING_SETTINGSTAB_MULTISIM = 2017;
    public static final long SA_LOGGING_SETTINGSTAB_MULTISIM_ON = 2017;
    /**
     * Strings among long IDs: these two must be parsed before use wherever a long event ID is
     * required.
     */
    public static final String SA_LOGGING_SETTINGSTAB_NUMBERSYNC = "2020";
    public static final String SA_LOGGING_SETTINGSTAB_QUICK_MESSAGES = "2008";

    public static final long SA_LOGGING_SETTINGSTAB_ESIM = 2016;
    public static final long SA_LOGGING_SETTINGSTAB_AUTOLOCK = 2015;
    public static final long SA_LOGGING_SETTINGSTAB_ABOUT_GEAR = 2013;
    public static final long SA_LOGGING_SETTINGSTAB_ABOUT_GEAR_MANAGER = 2014;

    /**
     * In most tip pairs the view ID is one above the close ID (for example 1058 and 1057), but the
     * SIM-change pair is the other way round (1096 and 1097). A view ID cannot be derived from its
     * close ID by adding one.
     */
    public static final long SA_LOGGING_SACCOUNT_TIP_VIEW = 1058;
    public static final long SA_LOGGING_SACCOUNT_TIP_CLOSE = 1057;
    public static final long SA_LOGGING_SIM_CHANGE_TIP_VIEW = 1096;
    public static final long SA_LOGGING_SIM_CHANGE_TIP_CLOSE = 1097;
    public static final long SA_LOGGING_NO_ESIM_TIP_VIEW = 1091;
    public static final long SA_LOGGING_NO_ESIM_TIP_CLOSE = 1090;
    public static final long SA_LOGGING_SENDTRACK_TIP_VIEW = 1077;
    public static final long SA_LOGGING_SENDTRACK_TIP_CLOSE = 1076;
    public static final long SA_LOGGING_LEARN_MORE_TIP_VIEW = 1060;
    public static final long SA_LOGGING_LEARN_MORE_TIP_CLOSE = 1059;

    public static final long SA_LOGGING_GEARAPP_UPDATED_TIP_VIEW = 1054;
    public static final long SA_LOGGING_GEARAPP_UPDATED_TIP_CLOSE = 1053;
    /**
     * Settings tab IDs run from 2002 to 2037 with gaps, one per settings entry.
     */
    public static final long SA_LOGGING_SETTINGSTAB_TRANSFER_CONTENT = 2004;
    public static final long SA_LOGGING_SETTINGSTAB_SOS = 2005;
    public static final long SA_LOGGING_SETTINGSTAB_FMG = 2006;
    public static final long SA_LOGGING_SETTINGSTAB_GEAR_CONNECTION = 2007;
    public static final long SA_LOGGING_SETTINGSTAB_GALAXY_APPS = 2009;
    public static final long SA_LOGGING_SETTINGSTAB_GALAXY_APPS_UPDATES = 2010;
    public static final long SA_LOGGING_SETTINGSTAB_SHEALTH = 2011;
    public static final long SA_LOGGING_SETTINGSTAB_SPAY = 2012;
    public static final long SA_LOGGING_SETTINGSTAB_APPS = 2003;
    public static final long SA_LOGGING_SETTINGSTAB_SOCIAL_NETWORKING = 2022;
    public static final long SA_LOGGING_SETTINGSTAB_EMAIL = 2021;
    public static final long SA_LOGGING_SETTINGSTAB_NOTIFICATIONS = 2002;
    public static final long SA_LOGGING_SETTINGSTAB_WIDGETS = 2025;
    public static final long SA_LOGGING_SETTINGSTAB_SOUND_AND_VIBRATION = 2026;
    public static final long SA_LOGGING_SETTINGSTAB_DISPLAY = 2027;
    public static final long SA_LOGGING_SETTINGSTAB_ADVANCED_FEATURES = 2028;
    public static final long SA_LOGGING_SETTINGSTAB_SMARTTHINGS = 2029;
    public static final long SA_LOGGING_SETTINGSTAB_BIXBY = 2031;
    public static final long SA_LOGGING_SETTINGSTAB_ACCOUNT_AND_BACKUP = 2032;
    public static final long SA_LOGGING_SETTINGSTAB_ACCESSIBILITY = 2034;
    public static final long SA_LOGGING_SETTINGSTAB_TIPS_AND_USER_MANUAL = 2036;
    public static final long SA_LOGGING_SETTINGSTAB_UPDATE_WATCH_SOFTWARE = 2037;
    public static final long SA_LOGGING_SETTINGSTAB_GENERAL = 2035;
    /**
     * Supported-apps and data management switch IDs 2830 and 2841, and menu IDs 2810 to 2812.
     */
    public static final long SA_LOGGING_RUNESTONE_SUPPORTED_APPS_ON_OFF = 2830;
    public static final long SA_LOGGING_RUNESTONE_DATA_MANAGEMENT_ON_OFF = 2841;
    public static final long SA_LOGGING_RUNESTONE_DATA_MANAGEMENT_MENU = 2812;
    public static final long SA_LOGGING_RUNESTONE_ON_OFF_MENU = 2810;
    public static final long SA_LOGGING_RUNESTONE_SUPPORTED_APPS_MENU = 2811;
    public static final long SA_LOGGING_RUNESTONE_ACTION_BAR_BACK_KEY = 1000;
    /**
     * Sound and vibration event IDs 2107 to 2116, plus 2220 and 2221.
     */
    public static final long SA_LOGGING_SOUND_AND_VIBRATION_NOTIFICATION_SOUND = 2114;
    public static final long SA_LOGGING_SOUND_AND_VIBRATION_NOTIFICATION_VIBRATION = 2115;
    public static final long SA_LOGGING_SOUND_AND_VIBRATION_TOUCH_SOUNDS = 2116;
    public static final long SA_LOGGING_SOUND_AND_VIBRATION_VOLUME = 2109;
    public static final long SA_LOGGING_SOUND_AND_VIBRATION_VIBRATION_INTENSITY = 2110;
    public static final long SA_LOGGING_SOUND_AND_VIBRATION_SOUND_MODE = 2107;
    public static final long SA_LOGGING_SOUND_AND_VIBRATION_VIBRATE_WITH_SOUND = 2108;
    public static final long SA_LOGGING_SOUND_AND_VIBRATION_RINGTONE = 2112;
    public static final long SA_LOGGING_SOUND_AND_VIBRATION_RINGTONE_VIBRATION = 2113;
    public static final long SA_LOGGING_SOUND_AND_VIBRATION_LONG_VIBRATION = 2111;
    public static final long SA_LOGGING_SOUND_VIBRATION_RELATIVE_LINK_DO_NOT_DISTURB = 1120;
    public static final long SA_LOGGING_SOUND_VIBRATION_RELATIVE_LINK_THEATER_MODE = 1121;
    public static final long SA_LOGGING_SOUND_AND_VIBRATION_SYSTEM_SOUNDS_AND_VIBRATION = 2220;
    public static final long SA_LOGGING_SOUND_AND_VIBRATION_MUTE_DURATION = 2221;
    public static final long SA_LOGGING_SHOW_LAST_APP_ITEM = 2153;

    /**
     * Card IDs 1007 and 1008; the smart manager IDs 1003 to 1005 follow.
     */
    public static final long SA_LOGGING_SHEALTH_CARD_1 = 1007;

    public static final long SA_LOGGING_SHEALTH_CARD_2 = 1008;
    public static final long SA_LOGGING_SMARTMANAGER_STORAGE = 1004;
    public static final long SA_LOGGING_SMARTMANAGER_RAM = 1005;
     public static final long SA_LOGGING_SMARTMANAGER_BATTERY = 1003;
    /**
     * Reset IDs 2361 and 2362.
     */
    public static final long SA_LOGGING_RESET = 2361;
    public static final long SA_LOGGING_RESET_BACK_UP_DATA = 2362;
    /**
     * Despite the STATUS in its name, this is a long, 6005, not a String like the other status
     * IDs.
     */
    public static final long SA_LOGGING_STATUS_AUTO_CF_SWITCH = 6005;

    /**
     * Item IDs for sound, vibration and screen timeout pickers.
     */
    public static final long SA_LOGGING_RINGTONE_ITEM = 2217;
    public static final long SA_LOGGING_RINGTONE_VIBRATION_ITEM = 2138;
    public static final long SA_LOGGING_SOUND_MODE_ITEM = 2126;
    public static final long SA_LOGGING_NOTIFICATION_SOUND_ITEM = 2139;
    public static final long SA_LOGGING_NOTIFICATION_VIBRATION_ITEM = 2140;
    public static final long SA_LOGGING_SCREEN_TIMEOUT_ITEM = 2152;

    /**
     * Setup wizard event names, compared exactly.
     */
    public static final String SA_LOGGING_EVENT_NAME_SETUPWIZARD_RESTORE_CANCEL = "select_cancel";
    public static final String SA_LOGGING_EVENT_NAME_SETUPWIZARD_RESTORE_RESTORE = "select_restore";
    public static final String SA_LOGGING_EVENT_NAME_SETUPWIZARD_RESTORE_OPTIONS = "select_restore";
    public static final String SA_LOGGING_EVENT_NAME_SETUPWIZARD_NO_BACKUP_NEXT = "select_autobackup";

    /**
     * Storage and RAM event names repeat "Clean now", "Refresh" and "Up button", so the screen ID
     * is what distinguishes them.
     */
    public static final String SA_LOGGING_EVENT_NAME_STORAGE_CLEAN_NOW = "Clean now";
    public static final String SA_LOGGING_EVENT_NAME_STORAGE_REFRESH = "Refresh";
    public static final String SA_LOGGING_EVENT_NAME_STORAGE_UP = "Up button";
    public static final String SA_LOGGING_EVENT_NAME_RAM_CLEAN_NOW = "Clean now";
    public static final String SA_LOGGING_EVENT_NAME_RAM_REFRESH = "Refresh";
    public static final String SA_LOGGING_EVENT_NAME_RAM_UP = "Up button";
    /**
     * Restore event names in snake case, matching the backup names above.
     */
    public static final String SA_LOGGING_EVENT_NAME_RESTORE_PROGRESSING_STOP_RESTORE = "stop_restore";
    public static final String SA_LOGGING_EVENT_NAME_RESTORE_RESTORE_NOW = "restore_now";
    public static final String SA_LOGGING_EVENT_NAME_RESTORE_COMPLETED_RESTORE_DONE = "done_restore";

    /**
     * Language download ID 8224, next to the manage-languages ID 8223.
     */
    public static final long SA_LOGGING_MANAGE_LANGUAGES_DOWNLOAD = 8224;

    //Watchfaces logging
    public static final String SA_LOGGING_SCREENID_WFCUSTOMIZE ="161";
    public static final String SA_LOGGING_SCREENID_WF_MANAGE ="164";
    public static final String SA_LOGGING_SCREENID_WF_MYPHOTOLIST ="164";
    public static final String SA_LOGGING_SCREENID_MY_WATCHFACES_LIST ="162";
    public static final String SA_LOGGING_SCREENID_WF_SHARE ="152";
    public static final String SA_LOGGING_SCREENID_WATCHFACES_SETTINGS = "170";

    /**
     * Shuffle status IDs 1652 to 1655, hidden and unhidden 1644 and 1645, and always-on and
     * indicator statuses 1700 to 1704.
     */
    public static final String SA_LOGGING_STATUSID_SHUFFLE_TO_USE = "1652";
    public static final String SA_LOGGING_STATUSID_SHUFFLE_TO_USE_COUNT ="1653";
    public static final String SA_LOGGING_STATUSID_SHUFFLE_CHANGE_EVERY = "1654";
    public static final String SA_LOGGING_STATUSID_SHUFFLE_REPEATON_SELECTED_LIST = "1655";
    public static final String SA_LOGGING_STATUSID_UNHIDE_WF = "1644";
    public static final String SA_LOGGING_STATUSID_HIDDEN_WF = "1645";
    public static final String SA_LOGGING_STATUSID_WATCH_ALWAYS_ON = "1700";
    public static final String SA_LOGGING_STATUSID_NOTI_INDICATOR = "1701";
    public static final String SA_LOGGING_STATUSID_SHOW_STATUS = "1702";
    public static final String SA_LOGGING_STATUSID_ONGOING_ICON = "1703";
    public static final String SA_LOGGING_STATUSID_ONGOING_ICON_POSITION = "1704";
    public static final String SA_LOGGING_STATUSID_WF_TAB_CURRENT_WF ="1509";
    public static final String SA_LOGGING_STATUSID_WF_ORDER = "1634";
    public static final String SA_LOGGING_STATUSID_WF_CATEGORY_LIST_MY_WATCHFACES_COUNT ="1603";
    public static final String SA_LOGGING_STATUSID_WF_CATEGORY_LIST_INSTALLED_WATCHFACES ="1608";
    public static final String SA_LOGGING_STATUSID_WF_CATEGORY_LIST_CURRENT_WF = "1601";
    public static final String SA_LOGGING_STATUSID_WF_CLOCK_LIST_COUNT = "1632";



    // sa logging
    public static final String SA_LOG_SCREEN_ID_COMMON = "100";
    public static final String SA_LOG_SCREEN_ID_APP_NOTIFICATION = "101";

    // get more from watch
    public static final long SA_LOG_EVENT_ID_GET_MORE_FROM_WATCH_BACK_KEY = 1000L;
    public static final long SA_LOG_EVENT_ID_MORE_OPTION = 1L;
    public static final long SA_LOG_EVENT_ID_GET_MORE_FROM_WATCH = 9005L;

    public static final long SA_LOG_EVENT_ID_GET_MORE_FROM_WATCH_ANIMATION = 9008L;
    public static final long SA_LOG_EVENT_ID_GET_MORE_FROM_WATCH_ANIMATION_NEXT = 9009L;
    public static final long SA_LOG_EVENT_ID_GET_MORE_FROM_WATCH_ANIMATION_PREVIOUS = 9010L;
    public static final long SA_LOG_EVENT_ID_GET_MORE_FROM_WATCH_TRY_IT = 9011L;

    public static final long SA_LOG_EVENT_ID_GET_MORE_FROM_WATCH_PREVIOUS = 9012L;
    public static final long SA_LOG_EVENT_ID_GET_MORE_FROM_WATCH_NEXT = 9013L;

    /**
     * Additional info IDs 1900 to 1905, one per button.
     */
    public static final long SA_LOG_EVENT_ID_ADDITIONAL_INFO_PREVIOUS = 1900L;
    public static final long SA_LOG_EVENT_ID_ADDITIONAL_INFO_NEXT = 1901L;
    public static final long SA_LOG_EVENT_ID_ADDITIONAL_INFO_DND_OFF = 1902L;
    public static final long SA_LOG_EVENT_ID_ADDITIONAL_INFO_GN_OFF = 1903L;
    public static final long SA_LOG_EVENT_ID_ADDITIONAL_INFO_THEATER_OFF = 1904L;
    public static final long SA_LOG_EVENT_ID_ADDITIONAL_INFO_UPS_OFF = 1905L;


    /**
     * A drawer screen ID as a String, "250".
     */
    public static final String SA_LOG_SCREEN_ID_DRAWER = "250";

    /**
     * Drawer event IDs 1025 to 1033; the contact-us ID 1030 is declared a few lines below.
     */
    public static final long SA_LOG_EVENT_ID_DRAWER_DISCONNECT = 1025L;
    public static final long SA_LOG_EVENT_ID_DRAWER_CONNECT_NEW_GEAR = 1026L;
    public static final long SA_LOG_EVENT_ID_DRAWER_USER_MANUAL = 1027L;
    public static final long SA_LOG_EVENT_ID_DRAWER_HELP = 1028L;
    public static final long SA_LOG_EVENT_ID_DRAWER_AUTO_SWITCH = 1031L;
    public static final long SA_LOG_EVENT_ID_DRAWER_CURRENT_SELECTED = 1032L;
    public static final long SA_LOG_EVENT_ID_DRAWER_OTHER_SELECTED = 1033L;

    public static final long SA_LOG_EVENT_ID_DRAWER_CONTACT_US = 1030L;
    /**
     * Info promotion IDs 1046 to 1048.
     */
    public static final long SA_LOG_EVENT_ID_INFO_PPMT = 1046L;
    public static final long SA_LOG_EVENT_ID_INFO_PPMT_PREVIOUS = 1047L;
    public static final long SA_LOG_EVENT_ID_INFO_PPMT_NEXT = 1048L;

    /**
     * SOS event IDs: back 1000, then 3000 to 3004.
     */
    public static final long SA_LOG_EVENT_ID_SOS_BACK = 1000L;
    public static final long SA_LOG_EVENT_ID_SOS_SWITCH = 3000L;
    public static final long SA_LOG_EVENT_ID_SOS_CALL = 3001L;
    public static final long SA_LOG_EVENT_ID_SOS_COUNT = 3002L;
    public static final long SA_LOG_EVENT_ID_SOS_SWITCH_STATUS = 3003L;
    public static final long SA_LOG_EVENT_ID_SOS_RECIPIENT_STATUS = 3004L;

    /**
     * Second-series SOS IDs 3033, 3035 and 3037, with the fall and contact IDs 3039 and 3043 to
     * 3046 below.
     */
    public static final long SA_LOG_EVENT_ID_SOS_SWITCH_2  = 3033L;
    public static final long SA_LOG_EVENT_ID_SOS_CALL_2    = 3035L;
    public static final long SA_LOG_EVENT_ID_SOS_COUNT_2   = 3037L;

    public static final long SA_LOG_EVENT_ID_SOS_DETECT_FALL_CALL = 3035L;
    public static final long SA_LOG_EVENT_ID_SOS_DETECT_FALL_SWITCH = 3039L;
    public static final long SA_LOG_EVENT_ID_SOS_EMERGENCY_CONTACTS = 3043L;
    public static final long SA_LOG_EVENT_ID_SOS_MAKE_SOS_CALLS_TO = 3044L;
    public static final long SA_LOG_EVENT_ID_SOS_SEND_SOSES = 3045L;
    public static final long SA_LOG_EVENT_ID_SOS_DETECT_FALLS = 3046L;

    /**
     * SOS event name strings, each matching the setting label it logs.
     */
    public static final String SA_LOG_EVENT_NAME_SOS_SWITCH = "Send SOSes Switch";
    public static final String SA_LOG_EVENT_NAME_SOS_DETECT_FALL_SWITCH = "Detect Falls Switch";
    public static final String SA_LOG_EVENT_NAME_SOS_COUNT = "Count down before sending";
    public static final String SA_LOG_EVENT_NAME_SOS_CALL = "Make SOS Calls";
    public static final String SA_LOG_EVENT_NAME_SOS_EMERGENCY_CONTACTS = "Emergency contacts";
    public static final String SA_LOG_EVENT_NAME_SOS_MAKE_SOS_CALLS_TO = "Make SOS calls to";
    public static final String SA_LOG_EVENT_NAME_SOS_SEND_SOSES= "Send SOSes";
    public static final String SA_LOG_EVENT_NAME_SOS_DETECT_FALLS= "Detect Falls";

    /**
     * Arrow-style transition strings; the snake-case forms GSIM_LOGGING_ON_TO_OFF and
     * GSIM_LOGGING_OFF_TO_ON encode the same transitions differently.
     */
    public static final String SA_LOG_OFF_TO_ON = "Off->On";
    public static final String SA_LOG_ON_TO_OFF = "On->Off";

    /**
     * Screen IDs as Strings, one per screen; a value is matched as text, so "202" and "0202"
     * differ.
     */
    public static final String SA_LOG_SCREEN_ID_APPS = "202";
    public static final String SA_LOG_SCREEN_ID_APPS_MANAGE = "290";
    public static final String SA_LOG_SCREEN_ID_APPS_UNINSTALL = "291";
    public static final String SA_LOG_SCREEN_ID_APPS_REORDER = "292";
    public static final String SA_LOG_SCREEN_ID_ACCESSIBILITY = "850";
    public static final String SA_LOG_SCREEN_ID_AUDIO_ENHANCEMENTS = "856";
    public static final String SA_LOG_SCREEN_ID_COLOR_LENS = "855";
    public static final String SA_LOG_SCREEN_ID_ADVANCED_SETTINGS = "857";
    public static final String SA_LOG_SCREEN_ID_BATTERY = "309";
    public static final String SA_LOG_SCREEN_ID_DETECT_FALLS = "311";
    public static final String SA_LOG_SCREEN_ID_ABOUT_WATCH = "239";
    public static final String SA_LOG_SCREEN_ID_ADVANCED_FEATURES = "226";
    public static final String SA_LOG_SCREEN_ID_APP_DETAIL = "203";
    public static final String SA_LOG_SCREEN_ID_AUTO_LOW_BRIGHTNESS = "222";

    public static final String SA_LOG_SCREEN_ID_APP_HIDE = "652";

    public static final String SA_LOG_SCREEN_ID_CUSTOMIZATION_SERVICE = "281";
    public static final String SA_LOG_SCREEN_ID_DATA_MANAGEMENT = "284";
    public static final String SA_LOG_SCREEN_ID_DELETE_BACKUP = "750";
    public static final String SA_LOG_SCREEN_ID_DELETE_BACKUP_DELETE = "751";
    public static final String SA_LOG_SCREEN_ID_BEZEL_WAKE_UP = "229";
    public static final String SA_LOG_SCREEN_ID_FMW_ALERT = "301";
    public static final String SA_LOG_SCREEN_ID_FMW_SECURITY = "302";
    public static final String SA_LOG_SCREEN_ID_FMW_REMOTE_LOCK = "303";
    public static final String SA_LOG_SCREEN_ID_FMW_RESET_GEAR = "304";
    public static final String SA_LOG_SCREEN_ID_GENERAL = "253";
    public static final String SA_LOG_SCREEN_ID_ABOUT_SAMSUNG_GEAR_APP = "237";
    public static final String SA_LOG_SCREEN_ID_ACCOUNT_AND_BACKUP = "251";
    public static final String SA_LOG_SCREEN_ID_BACKUP = "760";
    public static final String SA_LOG_SCREEN_ID_DISPLAY = "221";
    public static final String SA_LOG_SCREEN_ID_DOUBLE_PRESS_HOME_KEY = "227";
    public static final String SA_LOG_SCREEN_ID_DISCOVER_TAB = "195";
    public static final long SA_LOG_EVENT_ID_WATCHFACE_TAB = 1064L;

    public static final String SA_LOG_SCREEN_ID_BACKGROUND_STYLE = "225";

    public static final String SA_LOG_SCREEN_ID_DO_NOT_DISTURB = "232";
    public static final long SA_LOG_EVENT_ID_DISCOVER_TAB = 1101L;


    public static final long SA_LOG_EVENT_ID_DRAWER_MANAGE_DEVICES = 1111L;
    public static final long SA_LOG_EVENT_ID_DRAWER_APP_NOTIFICATION = 1110L;
    public static final long SA_LOG_EVENT_ID_INFO_TAB = 1100L;


    /**
     * Call-forwarding screen IDs 600 to 608, spread over two places in the class.
     */
    public static final String SA_LOG_SCREEN_CF = "606";
    public static final String SA_LOG_SCREEN_CF_POPUP = "604";
    public static final String SA_LOG_SCREEN_CF_CDMA = "607";
    public static final String SA_LOG_SCREEN_AUTO_CF_OOBE = "600";
    public static final String SA_LOG_SCREEN_AUTO_CF = "601";
    public static final String SA_LOG_SCREEN_ID_AUTO_BACKUP_HELP = "773";
    public static final String SA_LOG_SCREEN_ID_BACKUP_COMPLETED = "763";
    public static final String SA_LOG_SCREEN_ID_BACKUP_PROGRESSING = "762";
    /**
     * Tip view and tap IDs 1035 and 1039.
     */
    public static final long SA_LOGGING_VIEW_APP_UPDATE_TIP = 1035L;
    public static final long SA_LOGGING_TAP_SOFTWARE_UPDATE = 1039L;

    /**
     * Setup wizard option values, compared as exact strings.
     */
    public static final String SA_LOGGING_VALUE_SETUPWIZARD_RESTORE_OPTION_CHECK_FOR_BACKUP = "check_for_backup";
    public static final String SA_LOGGING_VALUE_SETUPWIZARD_NO_BAKUP_AUTO_BACKUP_ON = "on";
    public static final String SA_LOGGING_VALUE_SETUPWIZARD_NO_BAKUP_AUTO_BACKUP_OFF = "off";
    public static final String SA_LOGGING_VALUE_SETUPWIZARD_RESTORE_OPTION_SKIP = "skip_for_now";
    public static final long SA_LOGGING_VIEW_MY_APPS_TIP = 1037L;

    /**
     * Transaction card IDs as Strings, "1009" and "1010".
     */
    public static final String SA_LOGGING_TRANSACTION_CARD_1 = "1009";
    public static final String SA_LOGGING_TRANSACTION_CARD_2 = "1010";

    // hw spec
    public static final long SA_LOGGING_TUTORIAL_HW_SPEC_SWIPE_NEXT = 5140L;
    public static final long SA_LOGGING_TUTORIAL_HW_SPEC_SWIPE_PREV = 5141L;
    public static final long SA_LOGGING_TUTORIAL_HW_SPEC_NEXT = 5139L;

    public static final long SA_LOGGING_TUTORIAL_HW_SPEC_PREV = 5150L;

    // notification
    public static final long SA_LOGGING_TUTORIAL_NOTI_SWIPE_PREV = 5144L;
    public static final long SA_LOGGING_TUTORIAL_NOTI_SETTINGS = 5142L;
    public static final long SA_LOGGING_TUTORIAL_NOTI_DONE = 5143L;
    public static final long SA_LOGGING_TUTORIAL_NOTI_PREV = 5151L;

    // tutorial
    public static final long SA_LOGGING_TUTORIAL_TIP_VIEW = 1062L;
    public static final long SA_LOGGING_TUTORIAL_TIP_CLOSE = 1061L;

    public static final long SA_LOGGING_TUTORIAL_HOME_STRUCTURE_NEXT = 5136L;
    public static final long SA_LOGGING_TUTORIAL_HOME_STRUCTURE_SWIPE = 5137L;

    // edit drawer
    public static final long SA_LOGGIN_EVENTID_REORDER_MOVE_APP = 2921;
    public static final long SA_LOGGIN_EVENTID_REORDER_MOVE_APP_OTHER_PAGE  = 2922;
    public static final long SA_LOGGIN_EVENTID_REORDER_MOVE_PAGE = 2923;
    public static final long SA_LOGGIN_EVENTID_REORDER_CANCEL = 2924;
    public static final long SA_LOGGIN_EVENTID_REORDER_SAVE = 2925;

    // watch software update
    public static final long SA_LOGGING_UPDTAE_GEAR_SOFTWARE_UPDTAE_NOW = 7000L;
    public static final long SA_LOGGING_UPDTAE_GEAR_SOFTWARE_AUTO_UPDTAE = 7001L;
    public static final long SA_LOGGING_STATUS_UPDTAE_GEAR_SOFTWARE_AUTO_UPDTAE = 7002L;

    // display
    public static final long SA_LOGGING_WAKE_UP_GESTURE = 2182L;
    public static final long SA_LOGGING_WATER_LOCK_MODE = 2184L;
    public static final long SA_LOGGING_TOUCH_SENSITIVITY = 2185L;
    public static final long SA_LOGGING_THEATER_MODE = 2194L;

    // sound and vibration
    public static final String SA_LOGGING_STATUS_SOUND_AND_VIBRATION_SOUND_MODE = "2117";
    public static final String SA_LOGGING_STATUS_SOUND_AND_VIBRATION_VIBRATE_WITH_SOUND = "2118";
    public static final String SA_LOGGING_STATUS_SOUND_AND_VIBRATION_VIBRATION_INTENSITY = "2119";
    public static final String SA_LOGGING_STATUS_SOUND_AND_VIBRATION_LONG_VIBRATION = "2120";
    public static final String SA_LOGGING_STATUS_SOUND_AND_VIBRATION_RINGTONE = "2121";
    public static final String SA_LOGGING_STATUS_SOUND_AND_VIBRATION_RINGTONE_VIBRATION = "2122";
    public static final String SA_LOGGING_STATUS_SOUND_AND_VIBRATION_NOTIFICATION_SOUND = "2123";
    public static final String SA_LOGGING_STATUS_SOUND_AND_VIBRATION_NOTIFICATION_VIBRATION = "2124";
    public static final String SA_LOGGING_STATUS_SOUND_AND_VIBRATION_TOUCH_SOUNDS = "2125";
    public static final String SA_LOGGING_STATUS_SOUND_AND_VIBRATION_MUTE_DURATION = "2222";

    // system sounds and vibrations
    public static final long SA_LOGGING_SYSTEM_SOUNDS_AND_VIBRATION_TICKING_SOUND = 2224L;
    public static final long SA_LOGGING_SYSTEM_SOUNDS_AND_VIBRATION_TOUCH_SOUND = 2223L;
    public static final long SA_LOGGING_SYSTEM_SOUNDS_AND_VIBRATION_HOURLY_CHIME = 2225L;
    public static final long SA_LOGGING_SYSTEM_SOUNDS_AND_VIBRATION_SCREEN_LOCK_SOUND = 2226L;
    public static final long SA_LOGGING_SYSTEM_SOUNDS_AND_VIBRATION_CHARGING_SOUND = 2227L;
    public static final long SA_LOGGING_SYSTEM_SOUNDS_AND_VIBRATION_DIALING_KEYPAD_TONE = 2228L;
    public static final long SA_LOGGING_SYSTEM_SOUNDS_AND_VIBRATION_VIBRATION_FEEDBACK = 2229L;
    public static final long SA_LOGGING_SYSTEM_SOUNDS_AND_VIBRATION_TOUCH_BEZEL = 2230L;
    public static final long SA_LOGGING_THEATER_MODE_DURATION = 2231L;
    public static final long SA_LOGGING_TOUCH_WAKE_UP = 2253L;

    // volume
    public static final String SA_LOGGING_STATUS_VOLUME_RINGTONE = "2132";
    public static final String SA_LOGGING_STATUS_VOLUME_ACCESSIBILITY = "2133";
    public static final String SA_LOGGING_STATUS_VOLUME_MEDIA = "2134";
    public static final String SA_LOGGING_STATUS_VOLUME_NOTIFICATIONS = "2135";
    public static final String SA_LOGGING_STATUS_VOLUME_SYSTEM = "2136";
    public static final String SA_LOGGING_STATUS_VOLUME_BIXBY_VOICE = "2137";

    // volume
    public static final long SA_LOGGING_VOLUME_ACCESSIBILITY = 2128L;
    public static final long SA_LOGGING_VOLUME_BIXBY_VOICE = 2132L;
    public static final long SA_LOGGING_VOLUME_MEDIA = 2129L;

    public static final long SA_LOGGING_VOLUME_NOTIFICATIONS = 2130L;
    public static final long SA_LOGGING_VOLUME_RINGTONE = 2127L;
    public static final long SA_LOGGING_VOLUME_SYSTEM = 2131L;

    // DO NOT DISTURB
    public static final long SA_LOGGING_SYNC_DO_NOT_DISTURB_SWITCH = 2601L;
    public static final String SA_LOGGING_STATUS_SYNC_DO_NOT_DISTURB = "2603";

    // input
    public static final long SA_LOGGING_VIBRATION_INTENSITY_ITEM = 2137L;
    public static final String SA_LOGGING_STATUS_INPUT_PREDICTIVE_TEXT = "8217";
    public static final String SA_LOGGING_STATUS_INPUT_VIBRATION = "8222";
    public static final String SA_LOGGING_STATUS_INPUT_SOUND = "8221";


    /**
     * Visibility status IDs 8527 and 8528; zoom's status "8526" is declared further down.
     */
    public static final String SA_LOGGING_STATUS_VISIBILITY_ENHANCEMENTS_NEGATIVE_COLORS = "8528";
    public static final String SA_LOGGING_STATUS_VISIBILITY_ENHANCEMENTS_GRAYSCALE = "8527";



    /*
     * LABS
     */
    public static final String SA_LOGGING_STATUS_LABS_ANSWER_CALLS = "2805";
    public static final String SA_LOGGING_STATUS_LABS_MUTE = "2802";

    /**
     * Connection status.
     */
    public static final String SA_LOGGING_STATUS_REMOTE_CONN_STATUS = "2322";

    /**
     * SamsungAccount account sign.
     */
    public static final String SA_LOGGING_STATUS_SAMSUNG_ACCOUNT_SIGNED = "2328";

    /**
     * Screen reader, reminder, tap and vibration status IDs in the 85xx range, as Strings.
     */
    public static final String SA_LOGGING_STATUS_VISIBILITY_ENHANCEMENTS_ZOOM = "8526";

    public static final String SA_LOGGING_STATUS_SWIPE_UP_OR_DOWN = "8521";
    public static final String SA_LOGGING_STATUS_SCREEN_READER_SOUND_FEEDBACK = "8518";
    public static final String SA_LOGGING_STATUS_SCREEN_READER_VIBRATION_FEEDBACK = "8519";
    public static final String SA_LOGGING_STATUS_NOTIFICATION_REMINDER_MASTER_SWITCH = "8549";
    public static final String SA_LOGGING_STATUS_NOTIFICATION_REMINDER_VIBRATE = "8550";
    public static final String SA_LOGGING_STATUS_NOTIFICATION_REMINDER_INTERVAL = "8551";
    public static final String SA_LOGGING_STATUS_TWO_FINGER_TRIPLE_TAP_MASTER_SWITCH = "8557";
    public static final String SA_LOGGING_STATUS_TWO_FINGER_TRIPLE_TAP_ACCESSIBILITY = "8558";
    public static final String SA_LOGGING_STATUS_TWO_FINGER_TRIPLE_TAP_VOICE_ASSISTANT = "8559";
    public static final String SA_LOGGING_STATUS_TWO_FINGER_TRIPLE_TAP_GRAYSCALE = "8560";
    public static final String SA_LOGGING_STATUS_TWO_FINGER_TRIPLE_TAP_NEGATIVE_COLORS = "8561";
    public static final String SA_LOGGING_STATUS_TWO_FINGER_TRIPLE_TAP_NUMBER_OF_ACTIVATED_ITEMS = "8562";
    public static final String SA_LOGGING_STATUS_VIBRATION_WATCH_MASTER_SWITCH = "8565";
    public static final String SA_LOGGING_STATUS_VIBRATION_WATCH_SELECT_VIBRATION_TYPE = "8566";
    public static final String SA_LOGGING_STATUS_SETUPWIZARD_ACCESSIBILITY_NEXT_BUTTON = "8569";

    public static final String SA_LOGGING_STATUS_SCREEN_READER_VOICE_ASSISTANT = "8508";

    public static final String SA_LOGGING_STATUS_REACTIVATION_LOCK_SETTING = "3018";

    /**
     * Sync menu ID 2600, just below the switch ID 2601.
     */
    public static final long SA_LOGGING_SYNC_DO_NOT_DISTURB_MENU = 2600;



    /**
     * Log tag built from the simple class name, "GlobalConst"; getMessagePackageName passes it to
     * each of its Log calls.
     */
    private static final String TAG = GlobalConst.class.getSimpleName();

    /**
     * A long status ID followed by String status IDs, so readers must check each field's type
     * before use.
     */
    public static final long SA_STATUS_LOGGING_EVENTID_PROFILE_SETTINGS_ESIM_CARRIERNAME = 2705;
    public static final String SA_STATUS_LOGGING_EVENTID_AUTO_UPDATE_APPS = "2059";
    public static final String SA_STATUS_LOGGING_EVENTID_AUTO_OPEN_APPS = "2350";
    public static final String SA_STATUS_LOGGING_EVENTID_AUTO_UPDATE_NOTIFICATION = "2060";
    public static final String SA_STATUS_LOGGING_EVENTID_ORDER_APPS = "2351";
    public static final String SA_STATUS_LOGGING_EVENTID_LAYOUT_APPS = "2352";

    // Drawer
    public static final String SA_STATUS_LOGGING_EVENTID_DRAWER_CURRENT_SELECTED = "1113";

    // Usage information
    public static final long SA_STATUS_LOGGING_EVENTID_FMW_REACTIVATION_LOCK = 3018;

    /* Screen Id for widgets */
    public static final String SA_LOG_SCREEN_ID_WIDGETS = "665";

    /* Screen Id for watch connection*/
    public static final String SA_LOG_SCREEN_ID_WATCH_CONNECTION = "237";

    /**
     * Log ids for info screen
     */
    public static final String SA_LOG_SCREEN_ID_INFO_TAB = "102";
    public static final String SA_LOG_SCREEN_ID_REACTIVATION_LOCK = "305";

    /**
     * Settings screen Log ids
     */

    public static final String SA_LOG_SCREEN_ID_SETTINGS_TAB = "201";

    /**
     * Profile screen IDs "270" to "275".
     */
    public static final String SA_LOG_SCREEN_ID_PROFILE_MODE_STANDALONE = "270";
    public static final String SA_LOG_SCREEN_ID_PROFILE_SETTINGS_MULTI_PROFILE = "271";
    public static final String SA_LOG_SCREEN_ID_PROFILE_MODE_SETTINGS = "272";
    public static final String SA_LOG_SCREEN_ID_SIM_CHANGED = "273";
    public static final String SA_LOG_SCREEN_ID_PROFILE_INFO_SETTINGS = "275";

    /** Log screen ids for call forwarding and multi SIM */
    public static final String SA_LOG_SCREEN_INIT_AUTO_CF = "602";
    public static final String SA_LOG_SCREEN_NUMBER_SETTING = "603";
    public static final String SA_LOG_SCREEN_INIT_CF = "605";
    public static final String SA_LOG_SCREEN_MULTI_SIM = "608";

    /**
     * Labs and supported-apps screen IDs "280" and "283".
     */
    public static final String SA_LOG_SCREEN_ID_LABS = "280";
    public static final String SA_LOG_SCREEN_ID_SUPPORTED_APPS = "283";

    public static final String SA_LOG_SCREEN_ID_TOUCH_WAKE_UP = "250";

    public static final String SA_LOG_SCREEN_ID_REMOTE_CONNECTION_DETAIL = "252";

    /**
     * General reset and sync settings screen IDs "254", "260" and "261".
     */
    public static final String SA_LOG_SCREEN_ID_GENERAL_RESET = "254";
    public static final String SA_LOG_SCREEN_ID_SYNC_PHONE_SETTINGS = "260";
    public static final String SA_LOG_SCREEN_ID_SYSTEM_SOUNDS_AND_VIBRATION ="261";



    /**     * Screens on the settings page     */    public static final String SA_LOG_SCREEN_ID_RELATED_SETTING = "238";
    public static final String SA_LOG_SCREEN_ID_THEATER_MODE = "234";
    public static final String SA_LOG_SCREEN_ID_TURN_ON_AS_SCHEDULED = "233";
    public static final String SA_LOG_SCREEN_ID_GOOD_NIGHT_MODE = "236";
    public static final String SA_LOG_SCREEN_ID_WAKE_UP_GESTURE = "228";
    public static final String SA_LOG_SCREEN_ID_WATER_LOCK_MODE = "230";
    public static final String SA_LOG_SCREEN_ID_TOUCH_SENSITIVITY = "231";

    /**
     * Tips screen "900" and get-more screen "901".
     */
    public static final String SA_LOG_SCREEN_ID_TIPS = "900";
    public static final String SA_LOG_SCREEN_ID_GET_MORE_FROM_WATCH = "901";

    /** SOS related log screen ids */
    public static final String SA_LOG_SCREEN_ID_SOS_REQUEST = "300";
    public static final String SA_LOG_SCREEN_ID_SEND_SOSES = "310";
    public static final String SA_LOG_SCREEN_ID_SOS = "312";


    /** Log screen ids for SmAcc */
    public static final String SA_LOG_SCREEN_ID_SMART_MANAGER_STORAGE = "306";
    public static final String SA_LOG_SCREEN_ID_SMART_MANAGER_RAM = "307";
    public static final String SA_LOG_SCREEN_ID_SMART_MANAGER_BATTERY = "308";


    /** Log screen ids for notifications related */
    public static final String SA_LOG_SCREEN_ID_NOTIFICATION_REMINDER = "858";

    /** Log screen ids for Sound and vibrations related */
    public static final String SA_LOG_SCREEN_ID_SOUND_MODE = "215";
    /**
     * Sound screens "215" to "220" and ringtone "240".
     */
    public static final String SA_LOG_SCREEN_ID_RINGTONE = "240";
    public static final String SA_LOG_SCREEN_ID_VOLUME = "216";
    public static final String SA_LOG_SCREEN_ID_VIBRATION_INTENSITY = "217";
    public static final String SA_LOG_SCREEN_ID_NOTIFICATION_SOUND = "219";
    public static final String SA_LOG_SCREEN_ID_NOTIFICATION_VIBRATION = "220";
    public static final String SA_LOG_SCREEN_ID_RINGTONE_VIBRATION = "218";

    /** Log screen ids for more features screen */
    public static final String SA_LOG_SCREEN_ID_SCREEN_TIMEOUT = "223";

    /** Log screen ids for screen capture */
    public static final String SA_LOG_SCREEN_ID_SCREEN_CAPTURE = "235";

    /** Log screen ids for Accessibility*/
    public static final String SA_LOG_SCREEN_ID_SHOW_LAST_APP = "224";

    /** Log screen ids for search and input*/
    public static final String SA_LOG_SCREEN_ID_SEARCH = "799";
    public static final String SA_LOG_SCREEN_ID_INPUT_SETTINGS = "820";
    public static final String SA_LOG_SCREEN_ID_INPUT_LANGUAGES = "821";
    public static final String SA_LOG_SCREEN_ID_MANAGE_LANGUAGES = "822";
    public static final String SA_LOG_SCREEN_ID_QUICK_SETTINGS = "800";

    /** OOBE screen ids  */
    public static final String SA_LOG_SCREEN_ID_OOBE_SA = "519";
    public static final String SA_LOG_SCREEN_ID_OOBE_MOVE_CONTACTS = "520";
    public static final String SA_LOG_SCREEN_ID_OOBE_CONNECTION = "552";
    public static final String SA_LOG_SCREEN_ID_OOBE_GET_STARTED = "553";
    public static final String SA_LOG_SCREEN_ID_OOBE_EULA = "554";

    /** Log screen ids for Networks Setup */
    public static final String SA_LOG_SCREEN_ID_NETWORKS_SETUP_PRECONDITION_CHECKUP = "531";
    public static final String SA_LOG_SCREEN_ID_NETWORKS_SETUP_SELECT_SIM = "530";
    public static final String SA_LOG_SCREEN_ID_NETWORKS_SETUP_DOWNLOAD = "534";
    public static final String SA_LOG_SCREEN_ID_NETWORKS_SETUP_SETTING_UP_SERVICE = "535";
    public static final String SA_LOG_SCREEN_ID_NETWORKS_SETUP_COMPLETED = "536";
    public static final String SA_LOG_SCREEN_ID_NETWORKS_SETUP_FAILED = "537";
    public static final String SA_LOG_SCREEN_ID_NETWORKS_SETUP_PROFILE_NOT_READY = "538";
    public static final String SA_LOG_SCREEN_ID_NETWORKS_MANAGE_PROFILE = "539";
    public static final String SA_LOG_SCREEN_ID_NETWORKS_SETUP_SELECT_ACTIVATION_METHOD = "540";

    /** Log screen ids for Sound and vibrations related */
    public static final String SA_LOG_SCREEN_ID_SOUND_VIBRATION = "214";

    /** Log screen ids for TwoFingerTripleTap */
    public static final String SA_LOG_SCREEN_ID_TWO_FINGER_TRIPLE_TAP = "859";

    /** Log screen ids for Vibration watch */
    public static final String SA_LOG_SCREEN_ID_VIBRATION_WATCH = "860";

    /** Log screen ids for Visibility Enhancements */
    public static final String SA_LOG_SCREEN_ID_VISIBILITY_ENHANCEMENTS = "854";

    /** Log screen ids for screen reader and gestures*/
    public static final String SA_LOG_SCREEN_ID_SWIPE_UP_OR_DOWN = "853";
    public static final String SA_LOG_SCREEN_ID_SCREEN_READER = "851";
    public static final String SA_LOG_SCREEN_ID_SCREEN_READER_SETTINGS = "852";

    /**
     * Watch face tab "150" and uninstall "152".
     */
    public static final String SA_WF_TAB_SCREEN_ID = "150";
    public static final String SA_WF_UNINSTALL_SCREEN_ID = "152";

    /**
     * Setup wizard restore screens "740" to "742", software update "702" and restore screens "770"
     * to "772".
     */
    public static final String SA_LOG_SCREEN_ID_SETUPWIZARD_RESTORE_OPTIONS  = "740";
    public static final String SA_LOG_SCREEN_ID_SETUPWIZARD_NO_BACKUP = "741";
    public static final String SA_LOG_SCREEN_ID_SETUPWIZARD_RESTORE = "742";
    public static final String SA_LOG_SCREEN_ID_SETUPWIZARD_ACCESSIBILITY = "861";
    public static final String SA_LOG_SCREEN_ID_UPDATE_GEAR_SOFTWARE = "702";
    public static final String SA_LOG_SCREEN_ID_RESTORE = "770";
    public static final String SA_LOG_SCREEN_ID_RESTORE_PROGRESSING = "771";
    public static final String SA_LOG_SCREEN_ID_RESTORE_COMPLETED = "772";


    /*SCS*/
    public static final int SCS_HM_WMS_SA_INFO_ARRIVED = 101;

    // constants for receive The Samsung Account Information
    public static final int SCS_REQUEST_ID_GET_HM_ACCESSTOKEN = 111;            //Request ID to get Access token for Back-end server interworking
    public static final int SCS_REQUEST_ID_GET_WMS_ACCESSTOKEN = 112;            //Request ID to get Access token for Back-end server interworking
    public static final int SCS_REQUEST_ID_GET_HM_ACCESSTOKEN_NOT_FIRST_TIME = 113;            //Request ID to get Access token for Back-end server interworking

    // client ID & Key for Samsung Account
    public static final String SCS_CLIENT_ID_OF_HM = "YOUR_HM_CLIENT_ID";
    public static final String SCS_CLIENT_KEY_OF_HM = "YOUR_HM_CLIENT_KEY";
    public static final String SCS_CLIENT_ID_OF_WMS = "YOUR_WMS_CLIENT_ID";
    public static final String SCS_CLIENT_KEY_OF_WMS = "YOUR_WMS_CLIENT_KEY";
    public static final String SCS_CLIENT_ID_OF_WMS_AUTH = "YOUR_WMS_AUTH_CLIENT_ID";
    public static final String SCS_CLIENT_KEY_OF_WMS_AUTH = "YOUR_WMS_AUTH_CLIENT_KEY";

    /**
     * -3 for a web view network error.
     */
    public static final int SCS_WEBVIEW_NETWORK_ERROR = -3;
    /**
     * Sign-in request codes 1999 and 1998, plus confirmation 1997 below; each must stay unique
     * among the request codes checked in the same onActivityResult.
     */
    public static final int SCS_REQUEST_CODE_SA_SIGNIN = 1999;
    public static final int SCS_REQUEST_CODE_SA_SIGNIN_WEBVIEW = 1998;
    /**
     * -1 equals Activity.RESULT_OK, so comparing a returned result code with this field succeeds
     * exactly when the started activity reported RESULT_OK.
     */
    public static final int SCS_RESULT_CODE_OK_SIGNIN = -1;
    /**
     * Launch modes 1 and 2.
     */
    public static final int SCS_LAUNCH_SAMSUNG_ACCOUNT = 1;
    public static final int SCS_LAUNCH_SAMSUNG_ACCOUNT_WEBVIEW = 2;
    public static final int SCS_REMOTE_CONNECTION_UPDATE_UI = -10;
    public static final int SCS_REQUEST_CODE_SA_CONFIRMATION = 1997;


    /**
     * Solution names compared exactly as Strings.
     */
    public static final String SOS_SOLUTION_ADT = "adt";
    public static final String SOS_SOLUTION_S1 = "s1";
    public static final String SOS_SOLUTION_SAMSUNG = "samsung";
    public static final String SOS_SOLUTION_SER = "Other app name";


    /**
     * Preference keys for SIM state and phone number.
     */
    public static final String SIM_ATTACHED_PREF = "sim_attached_pref";
    public static final String WEARABLE_PHONENUMBER_PREF = "wearable_phoneNumber_pref";

    ///// Watch face /////////
    public static final int WATCHFACE_DATA_TIMEOUT_DURATION = 20000;
    public static final int START_UNINSTALL_APP = 4097;

    /**
     * Uninstall source codes 1 to 6, then 9; 7 and 8 are not assigned here.
     */
    public static final int UNINSTALL_FROM_APPLICATION_MANAGER 		= 1;
    public static final int UNINSTALL_FROM_CLOCKS 					= 2;
    public static final int UNINSTALL_FROM_WAPPS  					= 3;
    public static final int UNINSTALL_FROM_FONTS    				= 4;
    public static final int UNINSTALL_FROM_TTS					    = 5;
    public static final int UNINSTALL_FROM_IME	        			= 6;
    public static final int UNINSTALL_FROM_WEBSTORE                 = 9;

    /**
     * A long profile status ID followed by String status IDs for connection, switch, lock and
     * multi-SIM.
     */
    public static final long SA_STATUS_LOGGING_EVENTID_PROFILE_NUMBER            =2031L;
    public static final String SA_LOG_STATUS_ID_CONNECTED_DEVICE_STATUS   ="1063";
    public static final String SA_LOG_STATUS_ID_AUTO_SWITCH_STATUS        ="1079";
    public static final String SA_LOG_STATUS_ID_AUTOLOCK_STATUS           ="2023";
    public static final String SA_LOG_STATUS_ID_MULTISIM_STATUS           ="2024";

    // SOS status logging
    public static final String SA_LOG_STATUS_ID_SEND_SOSES_SWITCH = "3003";
    public static final String SA_LOG_STATUS_ID_SEND_SOSES_SWITCH_2 = "3034";
    public static final String SA_LOG_STATUS_ID_EMERGENCY_CONTACTS = "3047";
    public static final String SA_LOG_STATUS_ID_EMERGENCY_CONTACTS_2 = "3004";
    public static final String SA_LOG_STATUS_ID_MAKE_SOS_CALLS_TO = "3048";
    public static final String SA_LOG_STATUS_ID_MAKE_SOS_CALLS_TO_2 = "3005";
    public static final String SA_LOG_STATUS_ID_MAKE_SOS_CALLS_TO_3 = "3036";
    public static final String SA_LOG_STATUS_ID_MAKE_SOS_CALLS_TO_4 = "3042";
    public static final String SA_LOG_STATUS_ID_COUNT_DOWN = "3006";
    public static final String SA_LOG_STATUS_ID_COUNT_DOWN_2 = "3038";
    public static final String SA_LOG_STATUS_ID_DETECT_FALLS_SWITCH = "3040";
    public static final String SA_SOS_CALL_STATUS = "3005";
    public static final String SA_SOS_COUNT_STATUS = "3006";

    // Searching related
    public static final int SEARCH_MENU_ITEM = 1300;
    public static final String SEARCH_MENU_ITEM_TEXT = "Search";

    public static final int SEARCH_BAR_TYPING = 1301;
    public static final String SEARCH_BAR_TYPING_TEXT = "SearchTyping";

    public static final int SEARCH_HISTORY_ITEM_CLICK = 1302;
    public static final String SEARCH_HISTORY_ITEM_CLICK_TEXT = "SearchHistorySelected";

    public static final int SEARCH_HISTORY_ITEM_CANCEL_CLICK = 1303;
    public static final String SEARCH_HISTORY_ITEM_CANCEL_CLICK_TEXT = "SearchHistoryDeleted";

    public static final int SEARCH_CLEAR_SEARCH_HISTORY = 1304;
    public static final String SEARCH_CLEAR_SEARCH_HISTORY_TEXT = "SearchHistoryCleared";

    public static final int SEARCH_BAR_CANCEL = 1305;
    public static final String SEARCH_BAR_CANCEL_TEXT = "SearchKeywordDeleted";

    public static final int SEARCH_WATCHFACE_ITEM_CLICKED = 1306;
    public static final String SEARCH_WATCHFACE_ITEM_CLICKED_TEXT = "SearchWatchfacesSelected";

    public static final int SEARCH_SETTINGS_ITEM_CLICKED = 1307;
    public static final String SEARCH_SETTINGS_ITEM_CLICKED_TEXT = "SearchSettingsSelected";

    public static final int SEARCH_SETTINGS_ITEM_MORE_BUTTON = 1308;
    public static final String SEARCH_SETTINGS_ITEM_MORE_BUTTON_TEXT = "SearchResultsSettingsExpanded";

    public static final int SEARCH_APPS_ITEM_CLICKED = 1309;
    public static final String SEARCH_APPS_ITEM_CLICKED_TEXT = "SearchAppsSelected";

    public static final int SEARCH_APPS_ITEM_MORE_BUTTON = 1310;
    public static final String SEARCH_APPS_ITEM_MORE_BUTTON_TEXT = "SearchResultsAppsExpanded";

    public static final int SEARCH_GALAXY_STORE_BUTTON = 1311;
    public static final String SEARCH_GALAXY_STORE_BUTTON_TEXT = "SearchGalaxyStoreTapped";

    /**
     * A feature key in the "support." style of the earlier feature block.
     */
    public static final String WEARABLE_DEVICE_FEATURE_SUPPORT_BIXBY = "support.bixby";

    /**
     * XML element names matched exactly by the parser's tag comparison, so case and underscores
     * matter.
     */
    public static final String TAG_XML_ITEM = "item";
    public static final String TAG_SETTING_ROOT = "root";

    public static final String TAG_ALWAYSONCLOCK = "alwaysonclock";
    public static final String TAG_MULTI_SIM = "multi_sim";
    public static final String TAG_MUSICCONTROLLER = "musiccontroller";
    public static final String TAG_FWDNUM = "fwdnum";
    public static final String TAG_SMS_FWD = "sms_fwd";
    public static final String TAG_CARRIER = "carrier";
    public static final String TAG_CONTACTS = "contacts";
    public static final String SMCDATA = "smcdata";
    public static final String TAG_MCC = "mcc";
    public static final String TAG_LOGS = "logs";
    public static final String TAG_FREESRV = "freesrv";
    public static final String TAG_SUPPORT_PRIMARY = "support_primary";
    public static final String TAG_CF_SUPPORT = "cf_support";
    public static final String TAG_CF_TYPE = "cf_type";
    public static final String TAG_CARRIER_REQ = "carrier_req";
    public static final String TAG_CF_LIST = "CallForwardList";
    public static final String TAG_MNC = "mnc";
    public static final String TAG_DISABLENUM = "disable_num";
    public static final String TAG_SIMPOLICY = "simpolicy";
    public static final String TAG_SMARTRELAY = "smartrelay";
    public static final String TAG_CLOCKCOLOR = "clockcolor";

    /**
     * The call-forwarding list file name, read and written under this exact name.
     */
    public static final String XML_CALLFWD_LIST = "callfwdlist.xml";

    /**
     * A preference file name "FileLoadedStatus" and the watch face tab index 1.
     */
    public static final String WATCH_FACE_PREF = "FileLoadedStatus";
    public static final int WATCH_FACE_TAB_POSITION = 1;

    /**
     * The key text keeps its triple "n"; reading with any other spelling returns the default.
     */
    public static final String SETTINGS_KEY_LAST_CONNECTED_DEVICE_TYPE = "last_connnected_device_type";
    public static final String SETTING_SHARED_PREFERENCES_WAKEUP_GESTURE_KEY = "WHEN_SCREEN_ON";

    /**
     * 127, the lowest of the permission request codes here.
     */
    public static final int STATUS_REQUEST_PERMISSION_WRITE_CONTACTS = 127;

    public static final String VI_ANIMATION_STATE = "vi_animation_state";

    /**
     * 10800; units depend on the caller.
     */
    public static final int TIME_OUT_BADGE                              = 10800;
    /**
     * Uninstall outcomes 1 to 3, with 3 for a disconnected link.
     */
    public static final int UNINSTALL_SUCCEEDED							= 1;
    public static final int UNINSTALL_FAILED		    				= 2;
    public static final int UNINSTALL_FAIL_SAP_DICONNECTED				= 3;

    /**
     * Storage keys share the "storage" prefix and differ in their final word.
     */
    public static final String STORAGE_TOTAL      = "storagetotal";
    public static final String STORAGE_USED       = "storageused";
    public static final String STORAGE_FREE       = "storagefree";

    /**
     * 7 as a restore type code.
     */
    public static final int SYSTEM_RESTORE_LOCAL_GM                     =7;

    // Uninstall watchapps
    public static final int UNINSTALL_APPS_TIMEOUT_DURATION 				= 45000;

    /**
     * XML file names for the app list and the app order.
     */
    public static final String  XML_WAPPLIST = "wapplist.xml";

    public static final String  XML_WATCHAPPS_REORDER = "apps_order.xml";

    /**
     * The lowercase text "true". Boolean.parseBoolean treats it as true, and so it does any case
     * variant.
     */
    public static final String TRUE = "true";
    /**
     * Keys for the tab to select and for a time value; TIME shares its text with REQUESTED_TIME.
     */
    public static final String TAB_TO_SELECT = "tabtoselect";

    public static final String TIME = "time";

    /**
     * Uppercase "NULL", distinct from NULL's lowercase "null" under equals.
     */
    public static final String VALUE_NULL = "NULL";

    /**
     * 1 marks a supported app.
     */
    public static final int SUPPORTED_APP = 1;

    /**
     * A preference key for the Wi-Fi profile sync setting.
     */
    public static final String SYNC_WIFI_AP_SETTING = "sync_wifi_profiles_available";

    /**
     * An instance field with package access, unlike every other field in the class, which are
     * static. It can be read only through a GlobalConst object created within this package, and
     * each object holds its own copy.
     */
    String PREF_IS_WATCHFACE_ENTERED_STYLIZE = "isWatchfaceEnteredStylize";

    /**
     * Returns the package name of the messaging app to use. On a device that passes the
     * SharedCommonUtils device check, it reads the floating-feature key for the message package
     * and keeps that name only if getPackageInfo finds it installed. Every other device skips the
     * lookup and gets "com.android.mms" from the initial value of result. Example: a configured
     * "x.y.msg" that is installed is returned as is, while the same name on a phone without that
     * package throws NameNotFoundException and yields the default.
     */
    public static String getMessagePackageName(Context context) {
        // This initial value is also the answer on the path where the device check fails, so
        // changing it changes what those devices receive.
        String result = "com.android.mms";

        /*
         * Returns the default "com.android.mms" when the configured package is the default one,
         * when it is not installed on the phone, or when the lookup fails.
         */

        if (SharedCommonUtils.isSamsungDevice()) {

            // The outer catch takes any exception from the feature lookup or from logging, so a
            // failure there never reaches callers; they still receive the default name.
            try {
                Log.i(TAG, "getMessagePackageName");
                // The second argument is the value the lookup returns when the key is unset, which
                // then takes the early return below.
                String configured = FloatingFeatureFactory.get().getString("SEC_FLOATING_FEATURE_MESSAGE_CONFIG_PACKAGE_NAME", "com.android.mms");

                // Calling equals on the literal keeps a null configured value from throwing here.
                // When the configured name is already the default, the method returns without
                // asking PackageManager.
                if ("com.android.mms".equals(configured)) {
                    Log.i(TAG, "getMessagePackageName M OS ");
                    return "com.android.mms";
                }

                try {
                    Log.i(TAG, "getMessagePackageName N OS ");
                    // Flags 0 requests no extra package details. The returned PackageInfo is
                    // discarded because the call only tests existence: it succeeds when the
                    // package is installed and throws NameNotFoundException when it is not.
                    context.getPackageManager().getPackageInfo(configured, 0);
                    result = configured;
                } catch (PackageManager.NameNotFoundException e) {
                    // A package named by the configuration but absent from the phone falls back to
                    // the default rather than being returned.
                    result = "com.android.mms";
                }
                return result;
            } catch (Exception e) {
                // Logs only the exception message, not its stack trace, before falling back to the
                // default name.
                Log.e(TAG, e.getMessage());
                return "com.android.mms";
            }
        }

        // Reached only when the device check fails; result still holds "com.android.mms" because
        // nothing else assigned it.
        return result;
    }
}

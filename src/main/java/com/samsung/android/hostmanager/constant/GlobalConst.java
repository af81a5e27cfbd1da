/*
 * Collects named constants shared across the program: broadcast intent action strings, preference
 * file names and keys, feature-capability keys, XML tag and file names, and integer codes for JSON
 * message types, backup/restore states, install and uninstall sources and setup categories. Every
 * member is a field, and interface fields are implicitly public static final, so readers either
 * qualify them as GlobalConst.NAME or implement the interface and use them bare. Fields
 * initialised from literals, or from other constants by concatenation, are compile-time constants
 * that javac copies into each class reading them, so a changed value reaches only classes compiled
 * again afterwards. providerPkgNames and the ArrayList fields at the end are ordinary objects,
 * created once when the interface is initialised and shared by every reader. Several values recur
 * under different names, so a value alone does not always identify one constant.
 */
package com.samsung.android.hostmanager.constant;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * No methods are declared here. The modifiers written on each field repeat what an interface field
 * already is, so they change nothing. A class implementing this interface inherits every name
 * below and can use it without the GlobalConst prefix.
 */
public interface GlobalConst {
    /**
     * Permission names are compared as exact strings, so this text has to equal the name used
     * wherever the permission is declared, required or checked.
     */
    public static final String ACCESS_UNIFIED_HOST_MANAGER_PERM  = "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER";
    public static final String X_OSP_CODE_KEY                    = "x-osp-code";
    /**
     * The activity constants hold bare class names with no package part. Building a launchable
     * component from one needs a package name supplied separately.
     */
    public static final String ACTIVITY_NAME_GEAROPLUGIN_SECOND  = "HMSecondFragmentActivity";
    public static final String ACTIVITY_NAME_GEAROPLUGIN_MAIN    = "HMRootActivity";
    public static final String ACTIVITY_NAME_TUTORIAL            = "SetupWizardTutorialActivity";
    /**
     * Unlike its neighbours this holds a package name, not an activity class name.
     */
    public static final String THIN_UNIFIED_HOST_MANAGER         = "com.samsung.android.app.twatchmanager";
    public static final String ACTIVITY_NAME_UHM_CONNECT         = "HMLaunchActivity";

    /**
     * Intent actions match by exact string equality. Both FOTA actions must be registered and sent
     * with their full text, including the package-style suffix after the last underscore, or the
     * receiver will not fire.
     */
    public static final String ACTION_FOTA_UPDATE_BADGE_COUNT    = "com.sec.android.fotaprovider.FOTA_BADGECOUNT_com.samsung.android.geargplugin";
    public static final String ACTION_START_FOTA_UPDATE          = "com.sec.android.fotaprovider.UPDATE_IN_PROGRESS_com.samsung.android.geargplugin";
    /**
     * These watchmanager and hostmanager actions reuse the android.intent prefix for names the app
     * defines itself. A receiver filter sees them only if its action text is identical, character
     * for character.
     */
    public static final String ACTION_WRONG_CONNECTION_RESET_GEAR_RECONNECT = "android.intent.watchmanager.action.RESET_GEAR_RECONNECT";
    public static final String ACTION_WEARABLE_RESET_NEEDED  = "android.intent.watchmanager.action.WEARABLE_RESET_NEEDED";
    public static final String ACTION_GEAR_WEAR_ONOFF_SETTING_UPDATE = "android.intent.hostmanager.action.GEAR_WEAR_ONOFF_SETTING_UPDATE";
    public static final String ACTION_NOTIFICATION_SILENT_PHONE_ALERT_OPTION = "android.intent.hostmanager.action.NOTIFICATION_SILENT_PHONE_ALERT_OPTION";
    /** Broadcast Action: The locale has changed. */
    public static final String ACTION_LOCALE_CHANGED    = "android.intent.action.LOCALE_CHANGED";
    /**
     * This action is a different string from the platform locale broadcast declared just above, so
     * a receiver registered for one of them does not receive the other.
     */
    public static final String ACTION_LANGUAGE_CHANGING    = "android.intent.watchmanager.action.LANGUAGE_CHANGING";
    public static final String ACTION_CM_BONDSTATE_CHANGE = "com.samsung.android.watchmanager.ACTION_HM_CM_BONDSTATE_CHANGE";
    /**
     * The two dual-clock actions have no reverse-domain prefix, unlike most actions here. Any
     * sender using the same short text will match a receiver that filters on them.
     */
    public static final String ACTION_DUALCLOCK_SETTING_INFO       = "watchdualclock.WATCH_DUALCLOCK_SETTINGINFO";
    public static final String ACTION_CITY_INFO_RESPONSE = "watchdualclock.response.CITYINFO";
    public static final String ACTION_START_NOTIFICATION_INIT                   = "android.intent.hostmanager.action.NOTIFICATION_INIT_START";
    public static final String ACTION_PLUGIN_CHANGE_NOTI = "com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI";


    /**
     * The preference keys number_sync_state and number_sync_register near the end are different
     * strings from these two actions, so an action name cannot stand in for a key or the other way
     * round.
     */
    public static final String ACTION_NUMBERSYNC_REGISTER  = "com.samsung.android.watchmanager.ACTION_NUMBERSYNC_REGISTER";
    public static final String ACTION_NUMBERSYNC_STATE     = "com.samsung.android.watchmanager.ACTION_NUMBERSYNC_STATE";    
    public static final String PACKAGE_NAME_SAP_ACCESSORY     = "com.samsung.accessory";
    public static final String PACKAGE_NAME_TSHARE = "com.sk.vas.tshare";

    public static final String ACTION_BACKUP_LOG  = "com.samsung.android.plugin.BACKUP_LOG";
    public static final String ACTION_DEVICE_ATTACHED           = "android.accessory.device.action.ATTACHED";
    public static final String ACTION_DEVICE_DETACHED           = "android.accessory.device.action.DETACHED";
    /**
     * This is the second entry of providerPkgNames. Comparing a package against this named
     * constant avoids relying on its position in the array.
     */
    public static final String FILE_TRANS_PROVIDER        = "com.samsung.accessory.safiletransfer";

    /**
     * Built from the two package constants during interface initialisation, so it is not a
     * compile-time constant. Its length is fixed at two, but its elements can be reassigned, and
     * any reassignment is seen by every reader of the shared array.
     */
    public static final String[] providerPkgNames            = {    PACKAGE_NAME_SAP_ACCESSORY,    FILE_TRANS_PROVIDER   };
    public static final String PREF_ITEM_SAFETY_AGREEMENT_DIALOG_DO_NOT_AGAIN = "PrefSafetyAgreementsDoNotAgain";

    /**
     * These four keys are uppercase and each holds the same text as its own field name, for
     * example DEFAULT_CLOCK_PKGNAME holds "DEFAULT_CLOCK_PKGNAME". Most other keys in this
     * interface are lowercase.
     */
    public static final String DEFAULT_CLOCK_PKGNAME     = "DEFAULT_CLOCK_PKGNAME";  
    public static final String DEFAULT_PD_CLASSNAME      = "DEFAULT_PD_CLASSNAME"; 
    public static final String DEFAULT_IME_CLASSNAME     = "DEFAULT_IME_CLASSNAME"; 
    public static final String DEFAULT_FONT_FAMILYNAME   = "DEFAULT_FONT_FAMILYNAME"; 

    /**
     * The key below starts with this value plus a dot, but it is written out as its own literal.
     * Changing PREFERENCE_NEW_WATCHFACE does not update it, unlike
     * CATEGORY_WATCHFACE_CATEGORY_LIST_VERSION further down, which is built by concatenation.
     */
    public static final String PREFERENCE_NEW_WATCHFACE                            = "preference_new_watchface";
    public static final String NEW_WATCHFACE_LAST_CONNECTED_DEVICE                 = "preference_new_watchface.watchface_last_connected_device";

    /**
     * The value contains an ampersand. It has to be escaped if it is ever written into XML text or
     * into a URL query, where an ampersand starts an entity or separates parameters.
     */
    public static final String PP_AGREEMENT_FMGFMD = "FMD&FMG";

    public static final String SAMSUNGAPPS_DISABLED_STATUS        = "com.samsung.android.gearOplugin.samsungApps_disabled";
    public static final String LAUNCH_ACCOUNT_LINKING = "com.samsung.android.gearOplugin.ACTION_LAUNCH_LINKING";
    /**
     * The three auto-update keys use capitalised camel case, unlike the snake_case keys elsewhere.
     * Preference keys are case-sensitive, so LastUpdateTime and lastupdatetime would be two
     * different entries.
     */
    public static final String AUTO_UPDATE_LAST_UPDATE_TIME = "LastUpdateTime";
    public static final String AUTO_UPDATE_CONNECTION_SETTING = "ConnectionOption";
    public static final String AUTO_UPDATE_NOTIFICATION_SETTING = "AutoUpdateNotificationSetting";
    public static final String DEVICEINFO_CONNECTED         = "com.samsung.android.hostmanager.DEVICEINFO_CONNECTED";
    public static final String DATA_EXCHANGE_FINISHED_FOR_RESTORE = "com.samsung.android.hostmanager.DATA_EXCHANGE_FINISHED";
    public static final String WEARABLE_PHONENUMBER_PREF        = "wearable_phoneNumber_pref";
    /**
     * A lookup with this constant reads and writes the entry named WHEN_SCREEN_ON. Only that text
     * matters, not the wording of the field name.
     */
    public static final String SETTING_SHARED_PREFERENCES_WAKEUP_GESTURE_KEY= "WHEN_SCREEN_ON";

    public static final String LAST_APPS_FOR_YOU_PREF = "last_apps_for_you_pref";
    public static final String PREF_WATCHFACE_PREF_FILE = "watchfacePref";



    /**
     * Both model strings contain a space and mixed case. String.equals is case-sensitive, so a
     * reported name that differs only in letter case does not match.
     */
    public static final String MODEL_NAME_GEAR = "GALAXY Gear";
    public static final String MODEL_NAME_NECKLET = "Gear Circle";

    public static final String INTENT_SCSTOKEN_UPDATED        = "com.samsung.android.hostmanager.SCSTOKEN_UPDATED";
    /**
     * An intent carries exactly one action. Reaching receivers of both connection-change actions
     * therefore takes two separate broadcasts.
     */
    public static final String CONNECTION_CHANGE_INTENT_TO_APPSTORE   = "com.samsung.android.pm.action.WEARABLE_DEVICE_CHANGED";
    public static final String CONNECTION_CHANGE_INTENT_TO_EXTERNAL   = "com.samsung.android.action.WEARABLE_CONNECTION_STATUS_CHANGED";
    public static final String ACTION_FULL_SYNC_NEEDED       = "com.samsung.android.watchmanager.ACTION_FULL_SYNC_NEEDED";

    /**
     * The version is held as a String, not an int. Comparing versions with compareTo is
     * lexicographic: "10".compareTo("2") is negative, so numeric ordering needs the text parsed
     * first.
     */
    public static final String SAFETY_ASSISTANCE_SUPPORT_VERSION = "2";

    public static final String DUAL_MODEL_PREF      = "host_dual_model";

    /**
     * A key as general as "status" stays distinct only within the preference file it is stored in.
     */
    public static final String PREF_KEY_APPS_ICON_MSG_STATUS = "status";

    public static final String PREF_NAME_APPS_ICON_MSG       = "pref_app_icon_msg";
    /**
     * The stored key is_support_direct_bootmode is a different string from the feature key
     * support.direct.bootmode held by DEVICE_FEATURE_SUPPROT_DIRECT_BOOTMODE, so neither can
     * replace the other.
     */
    public static final String PREF_DEVICE_FEATURE_SUPPORT_KEY_DIRECT_BOOTMODE  ="is_support_direct_bootmode";
    public static final String PREF_DEVICE_FEATURE_SUPPORT                      ="device_feature_support";
    /**
     * The two recents constants differ by a _key suffix in both field name and text. Using the
     * wrong one reads or writes a different preference entry.
     */
    public static final String PREF_IS_RECENTS_OPTION_SELECTED_KEY  = "isRecentsOptionSelected_key";
    public static final String PREF_IS_RECENTS_OPTION_SELECTED      = "isRecentsOptionSelected";
    /**
     * This key's text, isWatchSortByRecentsEnabled, is worded differently from the field name.
     * Lookups depend only on the text.
     */
    public static final String PREF_IS_WATCHFACE_RECENTS_REORDER_SELECTED_KEY  = "isWatchSortByRecentsEnabled";

    public static final String PREF_KEY_IS_MANAGE_WF_SUPPORTED  = "is_manage_wf_supported";   

    public static final String PREF_KEY_BEZEL_IMAGE_FILE_NAME = "bezel_image_file_name";

    public static final String PREF_IS_WATCHFACE_ENTERED_STYLIZE  = "isWatchfaceEnteredStylize";
    public static final String PREF_IS_WATCHFACE_INVALID_IMAGE_PATCHED  = "isWatchInvalidImagePatched";

    /**
     * The int constants with the PREF_KEY_BNR_MODE_ prefix further down are -1 and 1. No constant
     * in that group has the value 0.
     */
    public static final String PREF_KEY_BNR_MODE                        = "backup_restore_mode";

    /**
     * Support Backup Restore
     */
    public static final String DEVICE_FEATURE_WEARABLE_BACKUP_RESTORE   = "support.backuprestore";
    /**
     * Feature keys are looked up as whole strings. Some carry a support. prefix and some, such as
     * wifidirect, wps, gps and camera, carry none, so a prefix cannot be used to tell feature keys
     * from other text.
     */
    public static final String DEVICE_FEATURE_WEARABLE_SMARTMANAGER   = "support.smartmanager";

    public static final String DEVICE_FEATURE_WEARABLE_WIFI_DIRECT     = "wifidirect";
    public static final String DEVICE_FEATURE_WEARABLE_FONT            = "support.font";
    public static final String DEVICE_FEATURE_WEARABLE_WPS             = "wps";
    public static final String DEVICE_FEATURE_WEARABLE_GPS             = "gps";
    public static final String DEVICE_FEATURE_WEARABLE_SCS             = "scs";
    public static final String DEVICE_FEATURE_WEARABLE_CAMERA          = "camera";
    public static final String DEVICE_FEATURE_WEARABLE_SPEAKER         = "speaker";
    public static final String DEVICE_FEATURE_WEARABLE_VOICECALL       = "voicecall";
    public static final String DEVICE_FEATURE_WEARABLE_IME             = "support.ime";
    public static final String DEVICE_FEATURE_WEARABLE_TTS             = "support.tts";

    /**
     * support.battery.usage and support.battery.cardinfo share the support.battery. prefix. Only
     * an exact comparison tells them apart.
     */
    public static final String DEVICE_FEATURE_WEARABLE_BATTERY_USAGE   = "support.battery.usage";
    public static final String DEVICE_FEATURE_BATTERY_CARDINFO         = "support.battery.cardinfo";
    public static final String DEVICE_FEATURE_WEARABLE_MORE_IMAGE_NUM  = "support.moreimages.num";
    public static final String DEVICE_FEATURE_WEARABLE_SAMSUNG_ACCOUNT = "support.samsung.account";
    public static final String DEVICE_FEATURE_WEARABLE_CALLFWD_NUMBERSYNC       = "support.callforward.numbersync";
    /**
     * This holds the same text, phonenumber, as DEVICE_FEATURE_HOST_PHONE_NUMBER. Which device a
     * value describes comes from the table it is read from, not from the key.
     */
    public static final String DEVICE_FEATURE_WEARABLE_PHONE_NUMBER    = "phonenumber";

    public static final String DEVICE_FEATURE_WEARABLE_SCREEN_HEIGHT   = "screen.height";
    public static final String DEVICE_FEATURE_WEARABLE_SCREEN_WIDTH    = "screen.width";
    public static final String DEVICE_FEATURE_WEARABLE_SORT_BY_RECENTS = "support.sortbyrecents";
    public static final String DEVICE_FEATURE_WEARABLE_MASS_SUPPORT    = "support.mass";
    public static final String DEVICE_FEATURE_WEARABLE_ONCIRCLE        = "support.oncircle";
    /**
     * The same string, support.push, as DEVICE_FEATURE_HOST_PUSH.
     */
    public static final String DEVICE_FEATURE_WEARABLE_PUSH            = "support.push";
    /**
     * The wearable and host double-press constants hold the identical string. As values they are
     * interchangeable, whatever device their names point at.
     */
    public static final String DEVICE_FEATURE_WEARABLE_DOUBLESPRESSKEY_LASTAPP    = "support.doublepressing.lastapp";
    public static final String DEVICE_FEATURE_HOST_DOUBLESPRESSKEY_LASTAPP    = "support.doublepressing.lastapp";
    public static final String DEVICE_FEATURE_WEARABLE_DEVICE_STATUS   = "support.devicestatus";
    public static final String DEVICE_FEATURE_WEARABLE_GESTURE_PALM_MOTION    = "support.gesture.palmmotion";
    /**
     * support.notification is a prefix of support.notification.indicator, so a startsWith test on
     * the first also matches the second. equals keeps them apart.
     */
    public static final String DEVICE_FEATURE_WEARABLE_NOTIFICATION       = "support.notification";
    public static final String DEVICE_FEATURE_WEARABLE_NOTIFICATION_INDICATOR = "support.notification.indicator";
    public static final String DEVICE_FEATURE_WEARABLE_INSTALL_MUSIC           = "install.music";
    /**
     * Like the double-press pair above, the wearable and host text-template constants hold one
     * identical string.
     */
    public static final String DEVICE_FEATURE_WEARABLE_TEXTTEMPLATE_LIST_VOLT     = "support.texttemplate.default.vp1";
    public static final String DEVICE_FEATURE_HOST_TEXTTEMPLATE_LIST_VOLT     = "support.texttemplate.default.vp1";
    public static final String DEVICE_FEATURE_WEARABLE_INSTALL_SVOICE        = "install.svoice";
    public static final String DEVICE_FEATURE_WEARABLE_CONNECTION_AUTO_NECKLET = "support.connection.auto.necklet";

    /**
     * The sensor keys start with sensor. rather than support., so a filter on the support. prefix
     * skips them.
     */
    public static final String DEVICE_FEATURE_WEARABLE_SENSOR_IRLED        = "sensor.irled";

    public static final String DEVICE_FEATURE_WEARABLE_SENSOR_HRM              = "sensor.heartrate";

    public static final String DEVICE_FEATURE_WEARABLE_SENSOR_BAROMETER        = "sensor.barometer";
    public static final String DEVICE_FEATURE_WEARABLE_SENSOR_MAGNETOMETER        = "sensor.magnetometer";
    public static final String DEVICE_FEATURE_WEARABLE_SENSOR_UV        = "sensor.ultraviolet";
    public static final String DEVICE_FEATURE_WEARABLE_SENSOR_PHOTOMETER = "sensor.photometer";

    /**
     * The two phase keys and the version key all begin with support.scloudbackup.; they differ
     * only in their final segment.
     */
    public static final String DEVICE_FEATURE_WEARABLE_CLOUDBACKUP_PHS1 = "support.scloudbackup.phase1";
    public static final String DEVICE_FEATURE_WEARABLE_CLOUDBACKUP_PHS2 = "support.scloudbackup.phase2";
    public static final String DEVICE_FEATURE_WEARABLE_SCLOUDBACKUP_VERSION = "support.scloudbackup.version";
    /**
     * The same text as DEVICE_FEATURE_HOST_ESIM_ACTIVATION. "support.esim." is not a prefix of the
     * esim2 keys below, because the character after esim is a dot here and the digit 2 there. A
     * startsWith check for the first form therefore never matches an esim2 key.
     */
    public static final String DEVICE_FEATURE_WEARABLE_ESIM_ACTIVATION = "support.esim.activation";
    /**
     * Every esim2 key begins with support.esim2., so that prefix separates this group from the
     * single esim key above.
     */
    public static final String DEVICE_FEATURE_WEARABLE_ESIM2_SPLIT_DOWNLOAD = "support.esim2.split.download.profile";
    public static final String DEVICE_FEATURE_WEARABLE_ESIM2_MAX_PROFILE = "support.esim2.max.profile";
    public static final String DEVICE_FEATURE_WEARABLE_ESIM2_EXIST_SMDS_SERVER = "support.esim2.exist.smds.server";
    public static final String DEVICE_FEATURE_WEARABLE_ESIM2_NOREBOOT_ENABLE_PROFILE = "support.esim2.noreboot.enable.profile";
    public static final String DEVICE_FEATURE_WEARABLE_ESIM2_ACTIVATION = "support.esim2.activation";
    public static final String DEVICE_FEATURE_WEARABLE_ESIM2_DIRECT_MESSAGE = "support.esim2.direct.message";
    /**
     * The three safety keys share support.safety.; the response key is declared apart from the
     * other two but belongs to the same prefix family.
     */
    public static final String DEVICE_FEATURE_WEARABLE_SAFETY_GLYMPSE        = "support.safety.glympse";
    public static final String DEVICE_FEATURE_WEARABLE_SAFETY_SOLIS          = "support.safety.solis";

    public static final String DEVICE_FEATURE_WEARABLE_SAFETY_RESPONSE       = "support.safety.response";


    /**
     * Four of the six keys in this group start with support.fmg.; the lock-reset key uses
     * support.findmygear. and the offline-finding key support.offline., so grouping by the fmg
     * prefix misses those two.
     */
    public static final String DEVICE_FEATURE_WEARABLE_FMG_LOCKRESET         = "support.findmygear.lockreset";
    public static final String DEVICE_FEATURE_WEARABLE_FMG_UPS               = "support.fmg.ups";
    public static final String DEVICE_FEATURE_WEARABLE_FMM_OFFLINE_FINDING   = "support.offline.finding";
    public static final String DEVICE_FEATURE_WEARABLE_FMG_OWNERINFO         = "support.fmg.ownerinfo";
    public static final String DEVICE_FEATURE_WEARABLE_FMG_REMOTE_UNLOCK = "support.fmg.remoteunlock";
    public static final String DEVICE_FEATURE_WEARABLE_FMG_REMOTE_PIN_UNLOCK = "support.fmg.remotepinunlock";
    public static final String DEVICE_FEATURE_WEARABLE_PACKAGE_MANAGER       = "support.packagemanager";
    public static final String DEVICE_FEATURE_SUPPORT_HIDE_APPS      = "support.hide.apps";
    /**
     * The number and type keys form pairs that differ only in the final digit, slot1 or slot2. No
     * slot-neutral key exists among them.
     */
    public static final String PHONENUMBER_SLOT1_PREF        = "phone_number_slot1";
    public static final String PHONENUMBER_SLOT2_PREF        = "phone_number_slot2";
    public static final String PHONETYPE_SLOT1_PREF        = "phone_type_slot1";
    public static final String PHONETYPE_SLOT2_PREF        = "phone_type_slot2";
    public static final String WEARABLE_PHONENUMBER_INIT_PREF        = "wearable_phoneNumber_init_pref";
    public static final String MOBILE_NETWORK_PREF      = "mobile_network_pref";
    public static final String MOBILE_NETWORK_SELECT_PREF      = "mobile_network_select_pref";
    public static final String GEAR_NUMBER_PREF              = "gear_number_pref";

    /**
     * Host feature keys vendor, tablet, messaging, telephony and autolock are single words with no
     * prefix, like several wearable keys above.
     */
    public static final String DEVICE_FEATURE_HOST_VENDOR    = "vendor";
    public static final String DEVICE_FEATURE_HOST_TABLET    = "tablet";
    public static final String DEVICE_FEATURE_HOST_MESSAGING = "messaging";
    public static final String DEVICE_FEATURE_HOST_TELEPHONY = "telephony";
    public static final String DEVICE_FEATURE_HOST_AUTOLOCK        = "autolock";
    public static final String DEVICE_FEATURE_HOST_EMAIN_SYNC      = "support.email.sync";

    public static final String DEVICE_FEATURE_HOST_PHONE_NUMBER    = "phonenumber";
    public static final String DEVICE_FEATURE_HOST_PUSH            = "support.push";
    /**
     * All five call-forward host keys start with support.callforward. The wearable key
     * support.callforward.numbersync shares that prefix, so a prefix test cannot tell host keys
     * from it.
     */
    public static final String DEVICE_FEATURE_HOST_CALLFWD         = "support.callforward";
    public static final String DEVICE_FEATURE_HOST_CALLFWD_MULTISIM = "support.callforward.multisim";
    public static final String DEVICE_FEATURE_HOST_CALLFWD_CARRIER = "support.callforward.carrier";
    public static final String DEVICE_FEATURE_HOST_CALLFWD_PRIMARY = "support.callforward.primary";
    public static final String DEVICE_FEATURE_HOST_CALLFWD_PRIMARYNUM  = "support.callforward.primarynum";
    public static final String DEVICE_FEATURE_HOST_IME_WORDSTRANFER = "support.ime.wordstransfer";
    /**
     * The same string as DEVICE_FEATURE_WEARABLE_ESIM_ACTIVATION.
     */
    public static final String DEVICE_FEATURE_HOST_ESIM_ACTIVATION = "support.esim.activation";
    public static final String DEVICE_FEATURE_HOST_WATCHFACE_SPECIALEDTION = "support.watchface.specialedition";
    /**
     * TAG_SMARTRELAY further down is defined from this constant. Changing this value therefore
     * also changes that tag, after recompilation.
     */
    public static final String DEVICE_FEATURE_HOST_SMART_RELAY      = "smartrelay";
    public static final String DEVICE_FEATURE_HOST_SAFETY_ASSISTANCE      = "safetyassistance";
    public static final String DEVICE_FEATURE_HOST_SAMSUNGPAY = "support.samsungpay";
    /**
     * Host and wearable social-sharing constants hold one identical string.
     */
    public static final String DEVICE_FEATURE_HOST_HEALTH_SOCIAL_NETWORK_SHARING = "support.health.socialnetworksharing";
    public static final String DEVICE_FEATURE_WEARABLE_HEALTH_SOCIAL_NETWORK_SHARING = "support.health.socialnetworksharing";
    public static final String DEVICE_FEATURE_QUICK_MESSAGE_SYNC = "support.quickmessage.sync";
    public static final String DEVICE_FEATURE_HOST_APP_NODISPLAY = "support.app.nodisplay";

    public static final String DEVICE_FEATURE_WEARABLE_RELEASE_VERSION      = "release.version";

    public static final String PREF_SHOW_FIRST_ACCESS_FALL_DETECTION_DIALOG_POPUP      = "pref_show_firt_access_fall_detection_dialog_popup";

    public static final String DEVICE_FEATURE_WEARABLE_AUTOCONNECTION      = "support.connection.autoconnection";

    public static final String DEVICE_FEATURE_SUPPORT_RUNESTONE = "support.runestone";

    public static final String DEVICE_FEATURE_SUPPORT_IRS = "support.irs";
    /**
     * The key looked up here is accelerometer.full_scale_range, which has no support. prefix. Only
     * that text matters to the lookup.
     */
    public static final String DEVICE_FEATURE_SUPPORT_FALL_DETECTION      = "accelerometer.full_scale_range";
    /**
     * The stored key is support.wearonoff.always; the field name is worded differently.
     */
    public static final String DEVICE_FEATURE_SUPPORT_SILENT_PHONE_ALERT      = "support.wearonoff.always";
    public static final String DEVICE_FEATURE_SUPPORT_BEZEL_IMAGE      = "support.bezel.image";
    public static final String DEVICE_FEATURE_SUPPORT_WIDGETS         = "support.widgets";
    /**
     * This is a feature key whose value is a version. SAFETY_ASSISTANCE_SUPPORT_VERSION holds the
     * string "2", but no code here compares the two.
     */
    public static final String DEVICE_FEATURE_SUPPORT_SAFETY_ASSISTANCE_VERSION      = "support.safetyassistance.version";
    /**
     * support.gear.cmc, held by the next constant, is a prefix of support.gear.cmc.phase2. A
     * startsWith test on the shorter key matches both, while equals separates them.
     */
    public static final String DEVICE_FEATURE_SUPPORT_CALL_MESSAGE_CONTINUITY_PHASE2 = "support.gear.cmc.phase2";
    public static final String DEVICE_FEATURE_SUPPORT_CALL_MESSAGE_CONTINUITY = "support.gear.cmc";
    public static final String DEVICE_FEATURE_SUPPORT_FULL_RESOURCE_REQUEST = "support.fullresource.request";

    public static final String DEVICE_FEATURE_SUPPROT_DIRECT_BOOTMODE     = "support.direct.bootmode";

    public static final String FROM_SPOTIFY_GEAR_APP     = "com.spotify.w-spotify";
    public static final String SHOW_ONLY_IF_PRELOADED = "trueonlyifpreloaded";

    public static final String CALL_FORWARDING_MENU_HIDDEN          = "call_forwarding_menu_hidden";
    /**
     * auto_cf_pref and auto_call_forward_pref are two distinct keys. Writing one does not update
     * the other.
     */
    public static final String AUTO_CF_PREF                        = "auto_cf_pref";
    public static final String AUTO_CALL_FORWARD_PREF       = "auto_call_forward_pref";
    /**
     * The SIM1 key has no slot suffix, while the SIM2 key ends in _sim2. Deriving the SIM1 key by
     * appending a suffix would produce a different entry.
     */
    public static final String CFWD_REQUESTED_PREF_SIM1         = "cfwd_requested_pref";
    public static final String CFWD_REQUESTED_PREF_SIM2         = "cfwd_requested_pref_sim2";
    public static final String CALLFORARD_AGREE_PREF       = "callforward_agree_pref";


    public static final String MULTISIM_SELECT_PREF = "multisim_select_pref";

    public static final String SEND_VOCREC                 = "send_vocrec";
    /**
     * "conditional" is a prefix of each of the four conditional_ values, so only equals identifies
     * the plain conditional value.
     */
    public static final String FIELD_CARRIER_REQ_UNCONDITIONAL = "unconditional";
    public static final String FIELD_CARRIER_REQ_CONDITIONAL = "conditional";
    public static final String FIELD_CARRIER_REQ_CONDITIONAL_BUSY = "conditional_busy";
    public static final String FIELD_CARRIER_REQ_CONDITIONAL_NOT_REACHABLE = "conditional_not_reachable";
    public static final String FIELD_CARRIER_REQ_CONDITIONAL_UNANSWERED = "conditional_unanswered";
    public static final String FIELD_CARRIER_REQ_CONDITIONAL_ALL = "conditional_all";

    /**
     * REQUESTED_TIME and TIME both hold "time". Either name reads or writes the same entry, and
     * both cannot appear as separate case labels in one string switch.
     */
    public static final String REQUESTED_TIME              = "time";
    public static final String TIME                        = "time";

    public static final String SMCDATA        = "smcdata";


    public static final String DIAGNOSTIC_AGREED        = "diagnostic_agreed";
    public static final String INFO_LINK_AGREED        = "info_link_agreed";
    /**
     * These hold the text "false" and "true", not boolean values. They equal the output of
     * Boolean.toString, and Boolean.parseBoolean turns "true" back into true, ignoring case.
     */
    public static final String FALSE = "false";
    public static final String TRUE = "true";



    public static final String PLUGIN_UPDATE_FINISH_IN_TUHM = "com.samsung.android.app.watchmanager.PLUGIN_UPDATE_FINISH_IN_TUHM";

    /**
     * BNR_STATE_NONE, 0, is the only code in this group below 1.
     */
    public static final int BNR_STATE_NONE = 0;
    public static final int BNR_BACKUP_GET_ITEMS = 1;
    public static final int BNR_BACKUP_START = 2;
    public static final int BNR_BACKUP_CANCEL = 3;
    public static final int BNR_BACKUP_PROGRESS = 4;
    public static final int BNR_RESTORE_GET_DEVICES_LIST_INFO = 6;
    /**
     * This is declared after BNR_RESTORE_GET_DEVICES_LIST_INFO but is numbered one lower. The BNR
     * codes cover 0 through 26 with no gaps and no repeats, so their declaration order is not
     * their numeric order.
     */
    public static final int BNR_RESTORE_PROGRESS = 5;
    public static final int BNR_RESTORE_START = 7;
    public static final int BNR_RESTORE_CANCEL = 8;
    public static final int BNR_DELETE_DEVICE = 9;
    public static final int BNR_AUTO_BACKUP_STATUS = 10;
    public static final int BNR_AUTO_BACKUP_SET_ON = 11;
    public static final int BNR_AUTO_BACKUP_SET_OFF = 12;
    public static final int BNR_BACKUP_PAUSE = 13;
    public static final int BNR_BACKUP_RESUME = 14;
    public static final int BNR_RESTORE_PAUSE = 15;
    public static final int BNR_RESTORE_RESUME = 16;
    public static final int BNR_BACKUP_CANCEL_DUIRING_PAUSE = 17;
    public static final int BNR_RESTORE_CANCEL_DURING_PAUSE = 18;
    public static final int BNR_GM_RESTORE_CANCEL = 19;
    public static final int BNR_DELETE_CANCEL = 20;
    public static final int BNR_GM_RESTORE_START = 21;
    public static final int BNR_GM_RESTORE_PAUSE = 22;
    public static final int BNR_CDR_RESTORE_START = 23;
    public static final int BNR_CDR_RESTORE_COMPLETE = 24;
    public static final int BNR_USER_INITIATED_CANCEL = 25;
    public static final int BNR_BACKUP_GET_SIZE = 26;

    public static final String INTENT_BACKUP_FILE_RECIEVED  = "intent_backup_file_received";
    /**
     * The account-linking keys hold uppercase text that differs from their short field names. For
     * example WHERE holds ACCOUNTLINKING_WHERE_KEY.
     */
    public static final String EXTRA_AUTH_REQUEST = "EXTRA_AUTH_REQUEST";
    public static final String AUTH_SERVER_URL = "ACCOUNTLINKING_AUTH_SERVER_URL_KEY";
    public static final String AUTH_CODE = "ACCOUNTLINKING_AUTH_CODE_KEY";
    public static final String WHERE = "ACCOUNTLINKING_WHERE_KEY";

    /**
     * The afy_ keys share one prefix. Start index, end index and total count are three separate
     * entries, and no relation between them is enforced here.
     */
    public static final String AFY_PRODUCT_ID   = "afy_product_id";
    public static final String AFY_WAPP_ID           = "afy_wapp_id";
    public static final String AFY_HAPP_ID           = "afy_happ_id";
    public static final String AFY_PRODUCT_NAME    = "afy_product_name";
    public static final String AFY_PRODUCT_ICON    = "afy_product_icon";
    public static final String AFY_SCREENSHOT_IMG               = "afy_screenshot_img";
    public static final String AFY_CURRENCY_UNIT      = "afy_currency_unit";
    public static final String AFY_SELLER_NAME   = "afy_seller_name";
    public static final String AFY_DISCOUNT_FLAG        = "afy_discount_flag";
    public static final String AFY_AVERAGE_RATING       ="afy_average_rating";
    public static final String AFY_PRICE                    = "afy_price";
    public static final String AFY_DISCOUNT_PRICE         = "afy_discount_price";
    public static final String AFY_TOTAL_COUNT        = "afy_total_count";
    public static final String AFY_START_INDEX        = "afy_start_index";
    public static final String AFY_END_INDEX        = "afy_end_index";

    public static final String INSTALLED_COMPANION_APP_LIST = "installed_companion_applist";
    public static final String WATCH_FACE_PREF                     = "FileLoadedStatus";
    /**
     * This permission string differs from WAPP_COMPANION_PERMISSION_NAME below. Permission checks
     * match exact text.
     */
    public static final String WAPP_PERMISSION_NAME        = "com.samsung.wmanager.APP";


    /*
    * For received external broadcast
    */
    public static final String FORCE_WIFI_DIRECT_INSTALL_REQUEST_ACTION = "com.samsung.android.gearoplugin.SHOW_FORCE_WIFI_DIRECT_INSTALL_DIALOG";
    /**
     * The extra keys in this group use mixed styles: hPackageName here, h_packageName among the
     * pending-install extras, and deviceID versus force_wifi_install_deviceId. Sender and receiver
     * must use the same constant, because extras are looked up by exact key.
     */
    public static final String FORCE_WIFI_DIRECT_INSTALL_APP_PROVIDER_PACKAGE_NAME = "hPackageName";
    public static final String FORCE_WIFI_DIRECT_INSTALL_APP_CONSUMER_PACKAGE_NAME = "consumer_package_name";
    public static final String FORCE_WIFI_DIRECT_INSTALL_DEVICE_ID = "force_wifi_install_deviceId";
    public static final String FORCE_WIFI_DIRECT_INSTALL_FROM = "from";


    /**
     * The request actions use the gearoplugin prefix, while the matching result actions below use
     * the hostmanager prefix.
     */
    public static final String UNKNOWN_SOURCE_REQUEST_ACTION = "com.samsung.android.gearoplugin.SHOW_UNKNOWN_SOURCE_ALERT";
    public static final String PENDING_APP_INSTALL_DEVICE_ID = "deviceID";
    public static final String PENDING_H_PACKAGE_NAME = "h_packageName";

    public static final String MGR_SM_LOG_REQUEST = "com.samsung.android.gearlog_sm_request";
    /*
    * For send external broadcast 
    */
    public static final String FORCE_WIFI_DIRECT_INSTALL_RESULT_ACTION = "com.samsung.android.hostmanager.FORCE_WIFI_DIRECT_INSTALL_RESULT";

    /**
     * A receiver filtering on the hostmanager prefix sees this result but not the request action
     * it answers.
     */
    public static final String UNKNOWN_SOURCE_RESULT_ACTION = "com.samsung.android.hostmanager.UNKNOWN_SOURCE_RESULT";
    
    /*
    * For WatchApp value
    */
    public static final String WAPP_COMPANION_PERMISSION_NAME        = "com.samsung.WATCH_APP_TYPE.Companion";
    /**
     * Meta-data entries are read by exact name, so these texts must match the android:name
     * attribute a companion app declares in its manifest.
     */
    public static final String METADATA_FOR_COMPANION_APP_WGT_PACKAGENAME        = "gear_app_packagename";
    public static final String METADATA_FOR_COMPANION_APP_GEAR_VERSION = "gear_app_min_version";
    /**
     * The category names are uppercase strings. Comparing them against text from elsewhere with
     * equals is case-sensitive.
     */
    public static final String GEAR_APP_CATEGORY_APP     = "WATCH_APP";
    public static final String GEAR_APP_CATEGORY_CLOCK   = "WATCH_CLOCK";
    public static final String GEAR_APP_CATEGORY_TTS     = "TTS";
    public static final String GEAR_APP_CATEGORY_IME     = "IME";
    public static final String GEAR_APP_CATEGORY_FONT    = "FONT";
    /**
     * The int categories run from -1 for unknown through 7, each value used once.
     */
    public static final int GEAR_APP_CATEGORY_UNKNOWN = -1;
    public static final int GEAR_APP_CATEGORY_DOWNLOADED_STANDALONE_FIRST_INSTALL = 0;
    public static final int GEAR_APP_CATEGORY_PRELOAD_STANDALONE_FIRST_INSTALL = 1;
    public static final int GEAR_APP_CATEGORY_PRELOAD_STANDALONE_UPDATED = 2;
    public static final int GEAR_APP_CATEGORY_PRELOAD_COMBO_APP_UPDATED = 3;
    public static final int GEAR_APP_CATEGORY_DOWNLOADED_STANDALONE_UPDATED = 4;
    public static final int GEAR_APP_CATEGORY_PRELOAD_STANDALONE_CONVERTED_TO_COMBO = 5;
    public static final int GEAR_APP_CATEGORY_DOWNLOADED_STANDALONE_CONVERTED_TO_COMBO = 6;
    public static final int GEAR_APP_CATEGORY_DOWNLOADED_COMBO_CONVERTED_TO_STANDALONE = 7;

    /**
     * SYNC_IDLE_CLOCK (6001) and SYNC_SETTING_LIST (6003) share their values with
     * MESSAGE_RESTORE_READY and MESSAGE_CLOCKS_UNINSTALL_COMPLETE further down. If one handler
     * receives both kinds, the int alone cannot tell them apart.
     */
    public static final int SYNC_IDLE_CLOCK = 6001;
    public static final int CLOCK_SETUP_WITHOUT_IDLE_CLOCK_SYNC = 6;
    public static final int SYNC_SETTING_LIST = 6003;

    /**
     * No connect type uses 0. The values are -1, 1 and 2.
     */
    public static final int CONNECT_TYPE_NONE = -1;
    public static final int CONNECT_TYPE_BT = 1;
    public static final int CONNECT_TYPE_SCS = 2;    

    public static final String CAPABILITY_EXCHANGE_TYPE_CONNECT = "connect";
    public static final String CAPABILITY_EXCHANGE_TYPE_FORCESYNC = "sync";

    /**
     * For ALWAYSONWATCH
     */
    public static final String U1_CLOCK_NAME              = "u1";
    /**
     * The clock-name strings are short lowercase identifiers. The first of the set, u1, sits
     * directly above.
     */
    public static final String DIGITAL_CLOCK_NAME         = "digital";
    public static final String MY_PHOTO_CLOCK_NAME        = "photo";

    public static final String IS_FIRST_CONNECTION = "isFirstConnection";
    public static final String IS_GEAR_RESET_NEEDED = "isGearResetNeeded";

    public static final String SMART_MANAGER_PREF = "smart_manager_pref";


    /**
     * This is a numeric code held as a String. It has to be compared with equals or parsed before
     * use where an int is expected.
     */
    public static final String SA_LOGGING_STATUS_CUSTOMIZATION_SERVICE_STATUS = "2327";
    public static final String SHARE_LOCATION_PREF             = "share_location_pref";

    public static final String ACTION_RUNESTONE_VALUE_CHANGED      = "com.samsung.android.runestone.onoff";
    public static final String ACTION_RUNESTONE_SUPPORTED_APP_VALUE_CHANGED      = "com.samsung.android.runestone.supportedapp.onoff";
    public static final String INCOMING_CALL_PREF              = "INCOMING_CALL_PREF";

    /**
     * A key as generic as "result" only stays distinct within the bundle or preference file it is
     * used in.
     */
    public static final String RESULT_VALUE = "result";

    /**
     * The gallery parts are designed to concatenate. For example, GALLERY_PREFIX_FILE_NAME + "3" +
     * GALLERY_EXTENSION gives extended_wallpaper_3.png.
     */
    public static final String GALLERY_PREFIX_FILE_NAME       = "extended_wallpaper_";
    public static final String GALLERY_EXTENSION              = ".png";
    public static final String GALLERY_GIF_EXTENSION          = ".gif";
    /**
     * The folder string has a slash at both ends. Appending it to a base path and then a file name
     * needs no extra separators: "/data" + GALLERY_FOLDER + "a.png" gives /data/Gallery/a.png.
     */
    public static final String GALLERY_FOLDER                 = "/Gallery/";


    public static final String SYNC_WIFI_AP_SETTING = "sync_wifi_profiles_available";
    /**
     * Backup & Restore
     */
    public static final String PREF_BACKUP_DONE                = "backup_was_done";
    public static final String SETTING_AUTO_CLOUD_BACKUP = "auto_cloud_backup";
    public static final String REMAINING_TIME                  = "remtime";

    /**
     * The five send-help keys share the send_help_ prefix, and SEND_HELP_PREF itself is
     * send_help_pref, so a prefix search for send_help_ also returns it.
     */
    public static final String PREF_EMERGENCY_APP_ID           = "pref_emergency_app_id";
    public static final String SEND_HELP_PREF                  = "send_help_pref";
    public static final String SEND_HELP_AUTO_START_PREF       = "send_help_auto_start_pref";
    public static final String SEND_HELP_DELAY_TIMER_PREF      = "send_help_delay_timer_pref";
    public static final String SEND_HELP_LOCATION_PREF         = "send_help_location_pref";
    public static final String SEND_HELP_SILENT_CALL_PREF      = "send_help_silent_call_pref";

    public static final String SIM_ATTACHED_PREF = "sim_attached_pref";
    /**
     * "none" is also the value of FIELD_CF_PRIMARY_NUMBER_NONE. A string equal to one equals the
     * other.
     */
    public static final String ABSENT_SIM_CARD_STATE = "none";

    public static final String SETTING_SMART_REPLY_PREF = "setting_smart_reply_pref";
    public static final String SETTING_UNKNOWN_PREF = "unknown_sources";

    /**
     * Gear Wear Status database preference
     */
    public static final String PREF_GEAR_WEAR_STATUS           = "pref_gear_wear_status";


    /**
     * Although these fields are named PREF_EMERGENCY_, their key texts begin with send_help_, like
     * the send-help keys above.
     */
    public static final String PREF_EMERGENCY_CALL_NUMBER      = "send_help_emergency_contact_number_pref";
    public static final String PREF_EMERGENCY_CALL_NAME        = "send_help_emergency_contact_name_pref";
    /**
     * These two are feature keys, even though they sit among preference keys. Both share
     * support.privacypolicy.
     */
    public static final String DEVICE_FEATURE_WEARABLE_PP_NEWSBRIEFING = "support.privacypolicy.newsbriefing";
    public static final String DEVICE_FEATURE_WEARABLE_PP_REPORTDIAGNOSTIC = "support.privacypolicy.reportdiagnostic";

    /**
     * The fall-detection enable and silent-call keys are separate entries with separate values.
     */
    public static final String PREF_FALL_DETECTION_ENABLE      = "pref_fall_detection_enable";
    public static final String PREF_SOS_CONTACT_INFOS      = "pref_sos_contact_infos";

    public static final String PREF_FALL_DETECTION_SILENT_CALL      = "pref_fall_detection_silent_call";


    /**
     * The two initialise-from-watch keys differ only in sos versus fall_detection.
     */
    public static final String PREF_INITIALIZE_SOS_FROM_WATCH    = "pref_initialize_sos_from_watch";
    public static final String PREF_INITIALIZE_FALL_DETECTION_FROM_WATCH = "pref_initialize_fall_detection_from_watch";
    public static final String PREF_SEND_B_EMERGENCY_MESSAGE = "send_b_emergency_message";
    /**
     * Wifi Monitoring service preferences
     */
    public static final String PREF_IS_WIFI_MONITORING         = "is_wifi_monitoring";

    /**
     * The storage and RAM keys each come in free, total and used forms. All three are stored as
     * separate entries, and nothing here derives one from the other two.
     */
    public static final String BATTERY = "battery";
    public static final String STORAGE_FREE = "storagefree";
    public static final String STORAGE_TOTAL = "storagetotal";
    public static final String STORAGE_USED = "storageused";
    public static final String RAM_FREE = "ramfree";
    public static final String RAM_TOTAL = "ramtotal";
    public static final String RAM_USED = "ramused";
    public static final String CHARGING_MODE = "charging";

    /**
     * The tag names are lowercase XML element names. Element matching in XML is case-sensitive, so
     * the text has to match the document exactly.
     */
    public static final String TAG_SETTING_ROOT                = "root";
    public static final String TAG_CONTACTS                    = "contacts";
    public static final String TAG_XML_ITEM                    = "item";
    public static final String TAG_FWDNUM                      = "fwdnum";
    public static final String TAG_CARRIER                     = "carrier";
    public static final String TAG_PRIMARY_NUMBER              = "primary_num";
    public static final String TAG_SMS_FWD                     = "sms_fwd";
    public static final String TAG_LOGS                        = "logs";
    public static final String TAG_CLOCKCOLOR                  = "clockcolor";
    public static final String TAG_SIMPOLICY                   = "simpolicy";
    public static final String TAG_MUSICCONTROLLER             = "musiccontroller";
    public static final String TAG_ALWAYSONCLOCK               = "alwaysonclock";

    /**
     * For Call Forwarding.
     */
    public static final String TAG_CF_SUPPORT                  = "cf_support";
    /**
     * The call-forward tags sit among the other XML tags.
     */
    public static final String TAG_CF_TYPE                     = "cf_type";
    public static final String TAG_DISABLENUM                  = "disable_num";
    public static final String TAG_SUPPORT_PRIMARY             = "support_primary";
    public static final String TAG_CARRIER_REQ                 = "carrier_req";
    public static final String TAG_MULTI_SIM_CATEGORY          = "multi_sim_category";

    /**
     * multi_sim is a prefix of multi_sim_category, declared just above, so only equals separates
     * the two tags.
     */
    public static final String TAG_MULTI_SIM                   = "multi_sim";
    public static final String TAG_MCC                         = "mcc";
    public static final String TAG_MNC                         = "mnc";

    public static final String FIELD_CF_PRIMARY_NUMBER_NONE    = "none";
    /**
     * The call-forward type values are uppercase abbreviations, unlike the lowercase tags and
     * fields around them.
     */
    public static final String FIELD_CF_TYPE_ARS               = "ARS";
    public static final String FIELD_CF_TYPE_USSD              = "USSD";
    public static final String FIELD_CF_TYPE_SS                = "SS";

    public static final String CROSS_CONNECTION_TAG = "CrossConnection";

    /**
     * Defined from DEVICE_FEATURE_HOST_SMART_RELAY, so the result is the constant "smartrelay".
     * The tag and the feature key stay equal whenever that constant changes.
     */
    public static final String TAG_SMARTRELAY = GlobalConst.DEVICE_FEATURE_HOST_SMART_RELAY;
    public static final String TAG_FREESRV = "freesrv";
    /**
     * The device setup types are 1, 2, 6 and 5 here, plus DEVICE_SETUP_TYPE_CALLFORWARDING = 7
     * declared further down. No value is 3 or 4.
     */
    public static final int DEVICE_SETUP_TYPE_CLOCKS = 1;
    public static final int DEVICE_SETUP_TYPE_MYAPPS = 2;
    public static final int DEVICE_SETUP_TYPE_FONTS = 6;
    public static final int DEVICE_SETUP_TYPE_SETTINGS = 5;


    public static final int RESTORE_NOTIFICATION_ID        = 9110;

    // SCloud Backup and Restore
    public static final int SCLOUD_DOWNLOAD_BACKUP = 1;
    /**
     * SCLOUD_DOWNLOAD_BACKUP, just above, is 1, so the SCloud codes run 1 through 4.
     */
    public static final int SCLOUD_LOCAL_RESTORE = 2;
    public static final int SCLOUD_PKG_RESTORE = 3;
    public static final int SCLOUD_EXTRACTING_DATA = 4;

    /**
     * Preference name
     */
    public static final String HM_GLOBAL_PREF = "HOSTMANAGER_GLOBAL_PREFERENCE";
    public static final String HISTORYBG_LIST_FILENAME = "HomeBackground_Gallery.xml";
    /**
     * The BNR modes are -1 and 1. A stored value of 0 matches neither constant.
     */
    public static final int PREF_KEY_BNR_MODE_NONE            = -1;
    public static final int PREF_KEY_BNR_MODE_SCLOUD          = 1;
    public static final String PREF_SETTING="PrefSettings";

    public static final String PREF_USER_AGREE_TO_USE_LOCATION      = "user_agree_to_use_location_service";

    /**
     * screenlock_key and screenlock differ only by the _key suffix. They are separate entries.
     */
    public static final String PREF_SCREEN_LOCK_KEY             = "screenlock_key";
    public static final String PREF_SCREEN_LOCK               = "screenlock";    
    public static final String MENU_STATUS          = "menu_status";

    /**
     * The two apps-order type strings are distinct values. A comparison with anything else matches
     * neither.
     */
    public static final String MYAPPS_ORDER_TYPE_ALPHABET                  = "alphabet";
    public static final String MYAPPS_ORDER_TYPE_APPS_ORDER_XML            = "appsOrderXml";

    /**
     * These are plain starting indices, 12 and 5. Nothing in this interface ties either to the
     * length of a list.
     */
    public static final int    CHECKED_INDEX_STARTVALUE        = 12;
    public static final int    CHECKED_INDEX_STARTVALUE_CALLREJECT = 5;  

    /**
     * The quick codes are 1 and 2, with no 0.
     */
    public static final int QUICK_TEXTTEMPLATE = 1;
    public static final int QUICK_CALLREJECT = 2;

    public static final String GEAR_MODEM_STATE                 = "gear_modem_state";


    public static final String PALM_OVER_PREF             = "palm_over_pref";
    public static final String PALM_SWIPE_CAPTURE_PREF             = "palm_swipe_capture_pref";

    public static final String SETTINGS_KEY_LAST_CONNECTED_DEVICE_TYPE = "last_connnected_device_type";

    /**
     * Uninstall sources run from -1 for unknown through 10, each value used once.
     */
    public static final int UNINSTALL_FROM_UNKNOWN_REQUEST      = -1;
    public static final int UNINSTALL_FROM_FINISH_CHECKER       = 0;
    public static final int UNINSTALL_FROM_APPLICATION_MANAGER  = 1;
    public static final int UNINSTALL_FROM_CLOCKS               = 2;
    public static final int UNINSTALL_FROM_WAPPS                = 3;
    public static final int UNINSTALL_FROM_FONTS                = 4;
    public static final int UNINSTALL_FROM_TTS                  = 5;
    public static final int UNINSTALL_FROM_IME = 6;
    public static final int UNINSTALL_FROM_RESTORE = 7;
    public static final int UNINSTALL_FROM_PRELOAD = 8;
    public static final int UNINSTALL_FROM_WEBSTORE = 9;
    public static final int UNINSTALL_FROM_EXTERNAL_APP = 10;

    // Uninstall results
    public static final int UNINSTALL_UNKNOWN_RESULT            = 0;
    /**
     * The results continue from UNINSTALL_UNKNOWN_RESULT = 0 just above, so the full range is 0
     * through 3.
     */
    public static final int UNINSTALL_SUCCEEDED                 = 1;
    public static final int UNINSTALL_FAILED                    = 2;
    public static final int UNINSTALL_FAIL_SAP_DICONNECTED      = 3;


    /**
     * The category list has two file names, one for systems below a given OS level. The version
     * file is a separate .txt file.
     */
    public static final String CATEGORY_LIST_VERSION_FILE       = "CategoryListVersion.txt";

    public static final String CATEGORY_LIST_FILE_NAME                = "CategoryLists.xml";
    public static final String CATEGORY_LIST_FILE_NAME_OS_BELOW_55    = "CategoryLists_BelowTizenOS55.xml";

    /**
     * This uses PREFERENCE_CATEGORY before its declaration. Qualifying it with GlobalConst avoids
     * an illegal forward reference, and because both parts are constants the value is fixed at
     * compile time as "preference_category.category_list_version".
     */
    public static final String CATEGORY_WATCHFACE_CATEGORY_LIST_VERSION =  GlobalConst.PREFERENCE_CATEGORY + ".category_list_version";
    public static final String CATEGORY_WATCHFACE_FOLDER_NAME                = "Category_watchface";
    /**
     * Runestone
     */
    public static final String RUNESTONE_PREF                   = "runestone_pref";
    /**
     * The keys packageName and value are generic, so they stay distinct only inside the runestone
     * preference or bundle they are used with.
     */
    public static final String RUNESTONE_PACKAGE_NAME           = "packageName";
    public static final String RUNESTONE_VALUE                  = "value";    
    public static final String RUNESTONE_STATUS                 = "Log_on_off";    

    // ESIM support
    public static final int ESIM_JPG_ICON = 3;
    /**
     * ESIM_JPG_ICON, just above, is 3 and this is 4. No esim icon constant covers 0 through 2.
     */
    public static final int ESIM_PNG_ICON = 4;

    /**
     * Request types are 0 and 1. The response codes below run 0 through 3, overlapping these
     * values, so an int alone does not show whether it is a request or a response type.
     */
    public static final int SAFETY_TYPE_SOS_REQUEST = 0;
    public static final int SAFETY_TYPE_FALL_DETECTION = 1;

    public static final int SAFETY_RES_TYPE_INIT_SOS_REQUEST = 0;
    public static final int SAFETY_RES_TYPE_SOS_REQUEST = 1;
    public static final int SAFETY_RES_TYPE_INIT_FALL_DETECTION = 2;
    public static final int SAFETY_RES_TYPE_FALL_DETECTION = 3;

    public static final int MANAGER_CHANNEL_ID = 103;
    /**
     * Declared apart from the other DEVICE_SETUP_TYPE_ values; with it the set is 1, 2, 5, 6 and
     * 7.
     */
    public static final int DEVICE_SETUP_TYPE_CALLFORWARDING = 7;

    /**
     * These setup codes are not all powers of two. CLOCKS_SETUP | FONTS_SETUP gives 9, the same
     * value as TTS_SETUP, so they cannot be combined with bitwise OR and split apart again.
     */
    public static final int CLOCKS_SETUP = 1;
    public static final int MYAPPS_SETUP = 2;
    public static final int SETTING_SETUP = 4;
    public static final int FONTS_SETUP = 8;
    public static final int TTS_SETUP = 9;
    public static final int IME_SETUP = 10;
    public static final int CLOCKS_ORDER_SETUP = 11;
    public static final int WIDGET_SETUP = 12;
    public static final int WIDGET_ORDER = 13;
    public static final int SUPPORTEDAPP_SETUP = 14;
    /**
     * This is declared after SUPPORTEDAPP_SETUP but holds 7. APPS_ORDER_RECENT_SETUP holds 17, so
     * the setup values are not sequential in declaration order.
     */
    public static final int APPS_ORDER_SETUP = 7;
    public static final int APPS_ORDER_RECENT_SETUP = 17;
    public static final int MAX_SETUP_CATEGORY = 15;

    public static final int WALLPAPERS = 1;
    public static final int GALLERY = 2;

    /**
     * The INSTALL_FROM_ codes are in two blocks, 6 to 8 here and 1 to 5 below. Together they cover
     * 1 through 8 with no repeats.
     */
    public static final int INSTALL_FROM_EXTERNAL_SAMSUNG_APP   = 8;
    public static final int INSTALL_FROM_AUTO_UPDATE            = 6;
    public static final int INSTALL_FROM_WATCHFACE              = 7;


    public static final String PREF_SAFETY_ENABLE = "safety_enable";

    /**
     * CATEGORY_WATCHFACE_CATEGORY_LIST_VERSION is built from this value. Changing it changes that
     * key too, after recompilation.
     */
    public static final String PREFERENCE_CATEGORY                   = "preference_category";

    public static final int INSTALL_FROM_SAMSUNGAPPS            = 1;
    public static final int INSTALL_FROM_OTHER                  = 2;
    public static final int INSTALL_FROM_OTHER_RESERVE          = 3;
    public static final int INSTALL_FROM_RESTORE                = 4;
    public static final int INSTALL_FROM_SPECIAL_REQUEST        = 5;

    /**
     * This is equal to INSTALL_FROM_OTHER, 2. A switch cannot hold both as separate case labels.
     */
    public static final int PENDING_INSTALL_FROM_OTHER = 2;

    /**
     * The restore and uninstall message codes run 6001 to 6008 without 6006.
     * RESTORE_PROGRESS_UPDATE (6004) is declared after RESTORE_NOW_COMPLETE (6005).
     */
    public static final int MESSAGE_RESTORE_READY              = 6001;
    public static final int MESSAGE_RESTORE_COMPLETE           = 6002;
    public static final int MESSAGE_CLOCKS_UNINSTALL_COMPLETE  = 6003;
    public static final int RESTORE_NOW_COMPLETE               = 6005;
    public static final int RESTORE_PROGRESS_UPDATE            = 6004;
    public static final int MESSAGE_WAPPS_UNINSTALL_COMPLETE   = 6007;
    public static final int MESSAGE_WEARABLE_APP_UNINSTALL_COMPLETE = 6008;

    /**
     * The FOTA message codes are 9091 through 9094, in order.
     */
    public static final int FOTA_MESSAGE_SETUPWIZARD_COMPLETE = 9091;
    public static final int FOTA_MESSAGE_DEVICE_CONNECTION = 9092;
    public static final int FOTA_MESSAGE_LAST_UPDATE = 9093;
    public static final int FOTA_MESSAGE_SOFTWARE_UPDATE = 9094;

    /**
     * BACKUP_TIME and RESTORE_TIME start with an underscore, so they read as suffixes. For example
     * "watch" + BACKUP_TIME gives watch_backup_time.
     */
    public static final String SHARED_PREF_BACKUP_TIME = "last_backup_time";
    public static final String BACKUP_TIME = "_backup_time";
    public static final String RESTORE_TIME = "_restore_time";
    public static final String XML_SETTINGS_RESULT  = "settings_result.xml";
    /**
     * This is the four-letter text "null", not a null reference. It equals what String.valueOf
     * returns for a null object, and a null String compared with equals against it gives false.
     */
    public static final String NULL = "null";

    /**
     * Declared apart from 8001, 8002, 8004 and 8005 further down, but it belongs to the same 8000
     * series.
     */
    public static final int JSON_MESSAGE_REQUEST_RESTORE_ITEMS_FROM_GEAR                    = 8003;

    /**
     * The codes ending in FROM_WEARABLE sit in the 4000 series, with gaps. 4014 is declared
     * further down as JSON_MESSAGE_3G_CONNECTION_VALUE_SET_FROM_WEARABLE.
     */
    public static final int JSON_MESSAGE_CHANGE_SETTING_SMART_RELAY_FROM_WEARABLE = 4001;
    public static final int JSON_MESSAGE_CHANGE_SETTING_GESTURE_FROM_WEARABLE = 4002;
    public static final int JSON_MESSAGE_REQUEST_STOP_FIND_MY_WEARABLE_DEVICE_FROM_WEARABLE = 4003;
    public static final int JSON_MESSAGE_RESPONSE_FIND_MY_WEARABLE_DEVICE_ACTIVITY_STARTED_FROM_WEARABLE = 4004;
    public static final int JSON_MESSAGE_FINISH_SETUP_WIZARD_FROM_WEARABLE = 4005;
    public static final int JSON_MESSAGE_RESPONSE_READY_FOR_RESTORE_FROM_WEARABLE = 4006;
    public static final int JSON_MESSAGE_CHANGE_MY_APPS_REORDER_FROM_WEARABLE = 4007;
    public static final int JSON_MESSAGE_CHANGE_SETTING_PDPRESSING_FROM_WEARABLE = 4008;
    public static final int JSON_MESSAGE_RESPONSE_WEARABLE_LOCATION_FROM_WEARABLE = 4015;
    public static final int JSON_MESSAGE_RESPONSE_FIND_MY_WEARABLE_ALERTSTART_FROM_WEARABLE = 4016;
    public static final int JSON_MESSAGE_CHANGE_SETTING_INCOMING_CALL_FROM_WEARABLE = 4017;
    public static final int JSON_MESSAGE_CHANGE_FONT_FROM_WEARABLE = 4018;
    public static final int JSON_MESSAGE_CHANGE_SETTING_CALL_FORWARDING_FROM_WEARABLE = 4019;
    public static final int JSON_MESSAGE_CHANGE_SETTING_GEAR_NUMBER_FROM_WEARABLE = 4020;
    public static final int JSON_MESSAGE_CHANGE_SETTING_PALM_MOTION_PALM_OVER_FROM_WEARABLE = 4021;
    public static final int JSON_MESSAGE_CHANGE_SETTING_PALM_MOTION_SWIPE_CAPTURE_FROM_WEARABLE = 4022;
    public static final int JSON_MESSAGE_RESPONSE_DISABLECALLFORWARDING_FROM_WEARABLE = 4023;
    public static final int JSON_MESSAGE_CHANGE_IME_FROM_WEARABLE = 4024;
    public static final int JSON_MESSAGE_CHANGE_UPS_STATE_FROM_WEARABLE = 4025;
    public static final int JSON_MESSAGE_CHANGE_HOST_LOCATION_FROM_WEARABLE = 4026;
    public static final int JSON_MESSAGE_LOCALE_CHANGED_FROM_WEARABLE = 4028;
    public static final int JSON_MESSAGE_STOP_CALLFORWARDING = 4029;
    public static final int JSON_MESSAGE_CHANGE_SETTING_MOBILE_NETWORK_FROM_WEARABLE = 4031;
    public static final int JSON_MESSAGE_FMG_LOCK_GEAR_STATE_REQUEST = 4032;
    public static final int JSON_MESSAGE_FMG_LOCK_GEAR_REQUEST = 4033;
    public static final int JSON_MESSAGE_FMG_LOCK_GEAR_RESPONSE = 4034;
    public static final int JSON_MESSAGE_FMG_RESET_GEAR_RESPONSE = 4035;
    public static final int JSON_MESSAGE_STOP_READING_CALLFORWARDING = 4036;
    public static final int JSON_MESSAGE_CHANGE_SETTING_AUTO_CFD_FROM_WEARABLE = 4037;
    public static final int JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE = 4041;
    public static final int JSON_MESSAGE_RESPONSE_SCREENLOCK_FROM_WEARABLE = 4044;
    /**
     * This shares the value 4044 with JSON_MESSAGE_RESPONSE_SCREENLOCK_FROM_WEARABLE above. A
     * handler switching on the int cannot list both as cases and must tell them apart some other
     * way.
     */
    public static final int JSON_MESSAGE_WATCH_FACE_PROGESS_UPDATE_FROM_WEARABLE = 4044;
    public static final int JSON_MESSAGE_CHANGE_SETTING_NOTI_INDICATOR_FROM_WEARABLE = 4045;
    public static final int JSON_MESSAGE_CALL_FORWARDING_MENU_HIDDEN_STATE_FROM_WEARABLE = 4046;
    public static final int JSON_MESSAGE_CALL_FORWARDING_MENU_REFRESH = 4047;
    public static final int JSON_MESSAGE_MGR_SETTING_APPS_ORDER_TYPE_REQ = 4048;
    public static final int JSON_MESSAGE_UPS_MODE_RESPONSE_FROM_WEARABLE = 4049;
    public static final int JSON_MESSAGE_FMG_LOCK_GEAR_RAND_REQUEST = 4050;
    public static final int JSON_MESSAGE_FMG_LOCK_GEAR_RAND_RESPONSE = 4051;

    /**
     * The FROM_APPSIDE and related codes fill the 5000 series with gaps. 5055, 5062, 5078 and 5079
     * to 5081 are declared further down.
     */
    public static final int JSON_MESSAGE_SET_SETTING_SMART_RELAY_FROM_APPSIDE = 5004;
    public static final int JSON_MESSAGE_SET_SETTING_GESTURE_FROM_APPSIDE = 5005;
    public static final int JSON_MESSAGE_SET_SETTING_POWERKEYDOUBLE_FROM_APPSIDE = 5006;
    public static final int JSON_MESSAGE_REQUEST_START_FIND_MY_WEARABLE_DEVICE_FROM_APPSIDE = 5007;
    public static final int JSON_MESSAGE_REQUEST_STOP_FIND_MY_WEARABLE_DEVICE_FROM_APPSIDE = 5008;
    public static final int JSON_MESSAGE_SEND_SETTING_RESULT_DATA = 5009;
    public static final int JSON_MESSAGE_SET_SETTING_SAFETY_ASSISTANCE_FROM_APPSIDE = 5010;
    public static final int JSON_MESSAGE_SET_SETTING_SAFETY_ASSISTANCE_FROM_APPSIDE_UNCONDITIONALLY = 5011;
    public static final int JSON_MESSAGE_REQUEST_SETTING_VOICE_CONTROL_FROM_APPSIDE = 5012;
    public static final int JSON_MESSAGE_REQUEST_SEND_HELP_MSG_VOICE_RECORDING_FROM_APPSIDE = 5013;
    public static final int JSON_MESSAGE_REQUEST_EULA_SCREEN_LAUNCHED_FROM_APPSIDE = 5015;
    public static final int JSON_MESSAGE_REQUEST_WEARABLE_RESET_FROM_APPSIDE = 5016;
    public static final int JSON_MESSAGE_REQUEST_FMG_DISABLE_CALLFORWARDING_GEAR = 5017;
    public static final int JSON_MESSAGE_REQUEST_WEARABLE_LOCATION_FROM_APPSIDE = 5018;
    public static final int JSON_MESSAGE_CHANGE_SETTING_PALM_MOTION_SWIPE_CAPTURE_FROM_APPSIDE = 5019;
    public static final int JSON_MESSAGE_SET_FONT_FROM_APPSIDE = 5020;
    public static final int JSON_MESSAGE_CHANGE_SETTING_CALL_FORWARDING_FROM_APPSIDE = 5021;
    public static final int JSON_MESSAGE_CHANGE_SETTING_MULTISIM_FROM_APPSIDE = 5022;
    public static final int JSON_MESSAGE_CHANGE_SETTING_PALM_MOTION_PALM_OVER_FROM_APPSIDE = 5023;
    public static final int JSON_MESSAGE_SET_IME_FROM_APPSIDE = 5024;
    public static final int JSON_MESSAGE_SETTING_CHANGE_GEARNUMBER_FROM_APPSIDE = 5025;
    public static final int JSON_MESSAGE_SETTING_CALLFORWARDING_ACTIVATE_FROM_APPSIDE = 5026;
    public static final int JSON_MESSAGE_CHANGE_SETTING_MOBILE_NETWORK_FROM_APPSIDE = 5028;
    public static final int JSON_MESSAGE_REQUEST_HANDLE_RESET_GEAR_FROM_APPSIDE = 5029;
    public static final int JSON_MESSAGE_SETTING_READING_CALLFORWARD_SETTINGS_FROM_APPSIDE = 5030;
    public static final int JSON_MESSAGE_CHANGE_SETTING_AUTO_CFD_FROM_APPSIDE = 5031;
    public static final int JSON_MESSAGE_CHANGE_CALLFORWARD_AGREE_FROM_APPSIDE = 5032;
    public static final int JSON_MESSAGE_EMAIL_LOGGING_SETTING = 5036;
    public static final int JSON_MESSAGE_SEND_REQUEST_WATCHFACE_RESOURCE_FROM_APPSIDE = 5038;
    public static final int JSON_MESSAGE_SYNC_WIFI_AP_DATA_FROM_APPSIDE = 5039;
    public static final int JSON_MESSAGE_SET_MYAPSS_DATA_FROM_APPSIDE = 5041;
    public static final int JSON_MESSAGE_SET_MYAPSS_REORDER_FROM_APPSIDE = 5042;
    public static final int JSON_MESSAGE_SETTING_SMART_REPLY_FROM_APPSIDE = 5043;
    public static final int JSON_MESSAGE_SET_PRIMARY_CONTACTS_FROM_APPSIDE_NS = 5044;
    public static final int JSON_MESSAGE_SETTING_AUTO_UPDATE = 5045;
    public static final int JSON_MESSAGE_SETTING_AUTO_UPDATE_NOTIFICATION_SETTING = 5046;
    public static final int JSON_MESSAGE_LOGIN_STATE_TO_TSHARE = 5047;
    public static final int JSON_MESSAGE_ACCOUNT_INFO_RES = 5048;
    public static final int JSON_MESSAGE_SET_PSM_OFF_ON = 5049;
    public static final int JSON_MESSAGE_ANDROID_INTENT_RES = 5050;
    public static final int JSON_MESSAGE_WATCH_CMC_REGISTER_REQ = 5061;
    public static final int JSON_MESSAGE_SET_RUNESTONE_SETTING_FROM_APPSIDE = 5063;
    public static final int JSON_MESSAGE_INITIALIZE_SOS_FROM_WATCH_RES = 5070;
    public static final int JSON_MESSAGE_SOS_REQUEST_SYNC_IND = 5071;
    public static final int JSON_MESSAGE_INITIALIZE_FALL_DETECTION_FROM_WATCH_RES = 5072;
    public static final int JSON_MESSAGE_FALL_DETECTION_SYNC_IND = 5073;
    public static final int JSON_MESSAGE_SOS_REQUEST_UNCONDITIONALLY_SYNC_IND = 5074;
    public static final int JSON_MESSAGE_FALL_DETECTION_UNCONDITIONALLY_SYNC_IND = 5075;
    public static final int JSON_MESSAGE_SOS_REQUEST_SYNC_IND_RES = 5076;
    public static final int JSON_MESSAGE_FALL_DETECTION_SYNC_IND_RES = 5077;

    /**
     * The 7000 series sits here, and 7008, 7011, 7052 and 7053 are declared elsewhere in the
     * interface.
     */
    public static final int JSON_MESSAGE_AUTO_SWITCH_CONNECTION = 7001;
    public static final int JSON_MESSAGE_APP_USER_AGREEMENT_REQ = 7004;
    public static final int JSON_MESSAGE_APP_USER_AGREEMENT_FMDFMG_REQ = 7005;
    public static final int JSON_MESSAGE_ESIM_ACTIVATION_REQ = 7006;
    public static final int JSON_MESSAGE_ESIM_ACTIVATION_RES = 7007;
    public static final int JSON_MESSAGE_TEXT_TEMPLATE_IN_EDIT_MODE_REQ = 7053;
    public static final int JSON_MESSAGE_SET_WIDGETS_REORDER_FROM_APPSIDE = 7054;

    /**
     * The backup item codes 8001 to 8006 pair with 8003, declared earlier. 8700 stands apart from
     * them.
     */
    public static final int JSON_MESSAGE_REQUEST_BACKUP_ITEMS_FROM_GEAR = 8001;
    public static final int JSON_MESSAGE_RESPONSE_BACKUP_ITEMS_FROM_GEAR = 8002;
    public static final int JSON_MESSAGE_RESPONSE_RESTORE_ITEMS_FROM_GEAR = 8004;
    public static final int JSON_MESSAGE_RESPONSE_STATUS_TO_GEAR = 8005;
    public static final int JSON_MESSAGE_BNR_INTERNAL_REQ = 8006;
    public static final int JSON_MESSAGE_ACCOUNT_LINKING_RES = 8700;

    public static final String BLOCK_EMERGENCY_MESSAGE = "block_emergency_message";

    public static final String NUMBER_SYNC_STATE = "number_sync_state";
    public static final String NUMBER_SYNC_REGISTER = "number_sync_register";
    public static final String LATEST_RETAIL_MODE_S3 = "com.samsung.retailmode_s3";
    public static final String LATEST_RETAIL_MODE_SPORT = "com.samsung.retailmode_sport";

    /**
     * These are file names only, with no directory part. The caller supplies the location.
     */
    public static final String XML_WAPPLIST = "wapplist.xml";
    public static final String XML_FONTLIST = "fontlist.xml";
    public static final String XML_CALLFWD_LIST = "callfwdlist.xml";
    public static final String XML_IMELIST = "imelist.xml";
    public static final String XML_TTSLIST = "ttslist.xml";


    /**
     * The order files add _order to the list file name, so the pair for widgets is widgetlist.xml
     * and widgetlist_order.xml.
     */
    public static final String XML_WIDGETLIST = "widgetlist.xml";
    public static final String XML_WIDGETS_ORDER = "widgetlist_order.xml";
    public static final String XML_CLOCKLIST  = "clocklist.xml";
    public static final String XML_CLOCKS_ORDER = "clocklist_order.xml";

    /**
     * The 9195 and 9197 codes come from the wearable side by name. 4014 here belongs numerically
     * to the 4000 series above.
     */
    public static final int JSON_MESSAGE_UPDATE_CR_LIST_REQ_FROM_WEARABLE = 9195;
    public static final int JSON_MESSAGE_UPDATE_QM_LIST_REQ_FROM_WEARABLE = 9197;
    public static final int JSON_MESSAGE_3G_CONNECTION_VALUE_SET_FROM_WEARABLE = 4014;

    /**
     * The icon codes 9101 and 9102 and JSON_MESSAGE_REQ_OPEN_APP (9103) form one consecutive run.
     */
    public static final int JSON_MESSAGE_GET_APP_ICON = 9101;
    public static final int JSON_MESSAGE_GET_WIDGET_ICON = 9102;

    public static final int JSON_MESSAGE_SHOW_WHILE_WEARING_GEAR_REQ = 6013;
    public static final int JSON_MESSAGE_SHOW_ON_GEAR_REQ = 7011;


    public static final int JSON_MESSAGE_SET_HIDE_APSS_FROM_APPSIDE = 5055;

    public static final int JSON_MESSAGE_DIAGNOSTIC_LOG_SYNC_IND = 6028;

    /**
     * The limit is ten million, well inside the int range of about 2.1 billion, so comparing an
     * int length against it cannot overflow.
     */
    public static final int MAX_ARRAY_SIZE_LIMIT = 10000000;

    public static final int JSON_MESSAGE_GET_SAFTY_SETTING_REQ = 5078;

    public static final int JSON_MESSAGE_PUSH_APPS_LIST_DISABLED_REQ = 7008;

    public static final int JSON_MESSAGE_REQ_OPEN_APP = 9103;

    public static final String HM_AUTO_SWITCH_KEY = "auto_switch_setting_value";
    public static final String HM_CONNECTION_NOTI_KEY = "connection_noti_setting_value";
    
    /**
     * This constant has no JSON_MESSAGE prefix, but its value, 5062, falls in the 5000 message
     * series.
     */
    public static final int OOBE_FLOW_CONTINUE_REQUEST = 5062;

    public static final String REPLY_CHOICE_VALUE          = "reply_choice_value";
 
    /**
     * XML_WATCHAPPS_REORDER and XML_APPS_ORDER both hold apps_order.xml, so both names refer to
     * one file. XML_APPS_ORDER_RECENT is a separate file.
     */
    public static final String XML_WATCHAPPS_REORDER = "apps_order.xml";
    public static final String XML_APPS_ORDER = "apps_order.xml";
    public static final String XML_APPS_ORDER_RECENT = "apps_order_recent.xml";

    public static final String PREF_WIDGET_DISABLE = "widget_disable";

    public static final String UPS_MODE_STATUS_PREF = "ups_mode_status_pref";

    /**
     * Together with JSON_MESSAGE_GET_SAFTY_SETTING_REQ (5078), these make the run 5078 through
     * 5081.
     */
    public static final int JSON_MESSAGE_AGREEMENT_SOS_REQUEST_REQ = 5079;
    public static final int JSON_MESSAGE_AGREEMENT_FALL_DETECTION_REQ = 5080;
    public static final int JSON_MESSAGE_LAUNCH_SOS_APP_REQ = 5081;

    public static final String APP_SYNC_COMPLETED = "appsyncompleted";

    public static final int JSON_MESSAGE_REQUEST_APP_INFO_FROM_APPSIDE = 7052;

    /**
     * The list fields are mutable ArrayLists copied from fixed arrays. Adding, removing or
     * replacing entries changes the single shared instance that every reader sees. This list and
     * the next hold literal display text, while the rest hold identifier strings.
     */
    public static final ArrayList<String> QUICK_MSG_REPLY_LIST_VALUES_OLD = new ArrayList<>(Arrays.asList(new String[]{"How's it going?",
            "What's up?", "I'll talk to you soon.", "I'll call you later.", "Where are you?", "When can we meet?",
            "Call me later."}));
    /**
     * This holds five literal texts, matching in count the five identifiers in
     * QUICK_MSG_CALL_REJECT_LIST_OLD.
     */
    public static final ArrayList<String> QUICK_MSG_CALL_REJECT_LIST_VALUES_OLD = new ArrayList<>(Arrays.asList(new String[]{"Sorry, I'm busy. Call back later.",
            "I'm in a meeting.", "I'm driving.", "I'm at the movie theater.", "I'm in a class"}));
    /**
     * This holds seven identifiers, the same count as QUICK_MSG_REPLY_LIST_VALUES_OLD. An index
     * valid in one list is valid in the other.
     */
    public static final ArrayList<String> QUICK_MSG_REPLY_LIST_OLD = new ArrayList<>(Arrays.asList(new String[]{"IDS_WMGR_MBODY_HOWS_IT_GOING_Q_M_TEXT_TEMPLATE",
            "IDS_WMGR_MBODY_WHATS_UP_Q_M_TEXT_TEMPLATE", "IDS_WMGR_MBODY_ILL_TALK_TO_YOU_SOON_M_TEXT_TEMPLATE",
            "IDS_WMGR_MBODY_ILL_CALL_YOU_LATER_M_TEXT_TEMPLATE", "IDS_MSG_BODY_WHERE_ARE_YOU_Q_M_TEXT_TEMPLATES",
            "IDS_MSG_BODY_WHEN_CAN_WE_MEET_Q_M_TEXT_TEMPLATES", "IDS_CALL_BODY_CALL_ME_LATER"}));
    /**
     * This holds five identifiers, the same count as QUICK_MSG_CALL_REJECT_LIST_VALUES_OLD.
     */
    public static final ArrayList<String> QUICK_MSG_CALL_REJECT_LIST_OLD = new ArrayList<>(Arrays.asList(new String[]{"IDS_CST_POP_SORRY_IM_BUSY_CALL_BACK_LATER_VODA",
            "IDS_COM_BODY_IM_IN_A_MEETING", "IDS_MSGF_BODY_IM_DRIVING", "IDS_CST_BODY_IM_AT_THE_CINEMA",
            "IDS_CST_BODY_IM_IN_A_CLASS_ABB"}));
    /**
     * This holds sixteen identifiers. The list below holds seventeen, so the two cannot be indexed
     * in step beyond position 15.
     */
    public static final ArrayList<String> QUICK_MSG_REPLY_LIST = new ArrayList<>(Arrays.asList(new String[]{"WDS_IME_MBODY_YES_M_TEMPLATE_ABB",
            "WDS_IME_NPBODY_YES_PLEASE", "WDS_IME_MBODY_OK_M_TEMPLATE_ABB", "WDS_IME_MBODY_NO_M_TEMPLATE_ABB",
            "WDS_IME_NPBODY_NO_THANKS", "WDS_IME_MBODY_NOPE_M_TEMPLATE_ABB", "WDS_IME_MBODY_THANKS_M_TEMPLATE_ABB",
            "WDS_IME_TMBODY_MUCH_APPRECIATED", "WDS_WMGR_MBODY_ON_MY_WAY_M_TEXT_TEMPLATE_ABB",
            "WDS_WMGR_MBODY_WHATS_UP_Q_M_TEXT_TEMPLATE_ABB", "WDS_IME_NPBODY_LATER",
            "WDS_WMGR_MBODY_NICE_M_TEXT_TEMPLATE_ABB", "WDS_WMGR_MBODY_I_AGREE_M_TEXT_TEMPLATE_ABB",
            "WDS_WMGR_MBODY_GREAT_E_M_TEXT_TEMPLATE_ABB", "WDS_WMGR_MBODY_WHAT_Q_M_TEXT_TEMPLATE_ABB",
            "WDS_WMGR_MBODY_OMG_E_M_TEXT_TEMPLATE_ABB"}));
    /**
     * This holds seventeen entries. The last, emoticon_smile, is lowercase, unlike the uppercase
     * identifiers before it.
     */
    public static final ArrayList<String> QUICK_MSG_REPLY_LIST_FOR_S2S3 = new ArrayList<>(Arrays.asList(new String[]{"WDS_IME_MBODY_YES_M_TEMPLATE_ABB",
            "WDS_WMGR_MBODY_YES_PLEASE_M_TEXT_TEMPLATE_ABB", "WDS_IME_MBODY_OK_M_TEMPLATE_ABB",
            "WDS_IME_MBODY_NO_M_TEMPLATE_ABB", "WDS_WMGR_MBODY_NO_THANKS_M_TEXT_TEMPLATE_ABB",
            "WDS_IME_MBODY_NOPE_M_TEMPLATE_ABB", "WDS_IME_MBODY_THANKS_M_TEMPLATE_ABB",
            "WDS_WMGR_MBODY_THANK_YOU_M_TEXT_TEMPLATE_ABB", "WDS_WMGR_MBODY_ON_MY_WAY_M_TEXT_TEMPLATE_ABB",
            "WDS_WMGR_MBODY_WHATS_UP_Q_M_TEXT_TEMPLATE_ABB", "WDS_WMGR_MBODY_TALK_TO_YOU_LATER_M_TEXT_TEMPLATE_ABB",
            "WDS_WMGR_MBODY_NICE_M_TEXT_TEMPLATE_ABB", "WDS_WMGR_MBODY_I_AGREE_M_TEXT_TEMPLATE_ABB",
            "WDS_WMGR_MBODY_GREAT_E_M_TEXT_TEMPLATE_ABB", "WDS_WMGR_MBODY_WHAT_Q_M_TEXT_TEMPLATE_ABB",
            "WDS_WMGR_MBODY_OMG_E_M_TEXT_TEMPLATE_ABB", "emoticon_smile"}));
    /**
     * This holds five identifiers, the same length as the older call-reject lists above, but the
     * entries themselves differ.
     */
    public static final ArrayList<String> QUICK_MSG_CALL_REJECT_LIST = new ArrayList<>(Arrays.asList(new String[]{"WDS_WNOTI_BODY_I_CANT_TALK_NOW_ABB",
            "WDS_WNOTI_BODY_ILL_CALL_YOU_BACK_ABB", "WDS_WNOTI_BODY_CAN_YOU_TEXT_ME_Q_ABB",
            "WDS_WNOTI_BODY_IM_ON_MY_WAY_ABB", "WDS_CST_MBODY_IM_WORKING_OUT"}));

}

/*
 * Helpers behind the companion app's settings and watch-face search: filtering watch faces and
 * apps by a typed query, highlighting matches in result text, deciding which settings menu ids are
 * shown, and sending a search to the app store. Result screens read launch intents through the
 * LAUNCH_TYPE_SEARCH and CLICK_ID extras. A selected button is given a visible press by posting a
 * shared runnable on a static handler, so the press and its later cancel form one ordered pair.
 * Connection state is reduced to a small code that picks the toast explaining why search is
 * unavailable.
 */
package com.samsung.android.gearoplugin.searchable.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.clocks.ClockFragment;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.pm.webstore.MobileWebStoreConfig;
import com.samsung.android.gearoplugin.pm.webstore.MobileWebStoreUtils;
import com.samsung.android.gearoplugin.activity.setting.HMSettingLegalInformation;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.cards.CardUtils;
import com.samsung.android.gearoplugin.cards.setting.SettingsCard4;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * The Class SearchUtil.
 */
public class SearchUtil {
    /**
     * Holds the synthetic cancel event only while the shared runnable dispatches it; it is reset
     * to null straight after.
     */
    static MotionEvent cancelEvent;
    private static final String TAG = "SearchUtil";
    /**
     * The Constant LAUNCH_TYPE_SEARCH.
     */
    public static final String LAUNCH_TYPE_SEARCH = "launch_type_search";
    /**
     * The Constant MAX_SAVED_SEARCH_QUERY.
     */
    public static final int MAX_SAVED_SEARCH_QUERY = 7;
    /**
     * ACTIVITY REQUEST CODE FOR THE SEARCH RESULT
     */
    public static final int SEARCH_RESULT_ACTIVITY_REQUEST_CODE = 77;

    /**
     * Stops repeated highlighting of one query word once this many characters of the item text
     * have been consumed by earlier matches.
     */
    private static final int SEARCH_RESULT_HIGHLIGHT_TEXT_LIMIT = 200;
    /**
     * Codes returned by getConnectedTypeForSearch and consumed by makeToastForConnectedType; a
     * normal connection maps to 0 and unknown states to -1, and neither shows a toast.
     */
    private static final int CONNECT_TYPE_DISCONNECT = 1;
    private static final int CONNECT_TYPE_SCS = 2;
    private static final int CONNECT_TYPE_UPS = 3;

    /**
     * Extra keys for launch intents; CLICK_ID carries the search result's menu id and is read back
     * by getClickIdFromIntent.
     */
    public static final String SELECT_WATCH_FACE_TAB = "select_watch_face_tab";
    public static final String CLICK_ID = "click_id";
    /**
     * Conditional Menu
     */
    public static final int CONDITIONAL_MENU = 1;
    /**
     * Same key string as CLICK_ID, so an intent extra written under either constant is read by the
     * other.
     */
    public static final String CONDITIONAL_CLICK_ID = "click_id";

    /**
     * One shared instance for every simulated press; each call repoints its view, so only the
     * latest pressed button gets the cancel.
     */
    private static volatile ButtonPressRunnable buttonPressRunnable = null;

    /**
     * The Static mHandler
     */
    private static final Handler mHandler = new Handler();

    static {
        // Class initialization runs on whichever thread first touches SearchUtil, and the handler
        // field above binds to that thread's looper at that moment; the runnable is created once
        // here and reused afterwards.
        SearchLog.d(TAG, "==STATIC BLOCK==");
        if (buttonPressRunnable == null) {
            buttonPressRunnable = new ButtonPressRunnable();
        }
    }

    /**
     * Gets the watchface Search result.
     *
     * @param context     the context
     * @param searchQuery the searchQuery
     * @return the watchface setup list
     */
    public static ArrayList<ClocksSetup> getWatchfaceSearchResult(Context context, String searchQuery) {
        // An empty or null query returns null, not an empty list, so callers must tell these two
        // results apart.
        if (TextUtils.isEmpty(searchQuery)) {
            SearchLog.d(TAG, "getWatchfaceSearchResult invalid query");
            return null;
        }
        SearchLog.d(TAG, "getWatchfaceSearchResult: isNewWatchfaceSupport: " + WatchfaceUtils.isNewWatchfaceSupport);
        // The watch-face source depends on the global new-watch-face flag; both sources yield
        // ClocksSetup items, so the filtering below is the same either way.
        ArrayList<ClocksSetup> watchfaceSetupList = WatchfaceUtils.isNewWatchfaceSupport
                ? WFModelManager.getInstance().getWatchFaceListWithUpdateInfo()
                : ClockUtils.getClockSetupList(context);
        ArrayList<ClocksSetup> watchfaceSetupListResult = new ArrayList<>();
        if (watchfaceSetupList != null) {
            SearchLog.d(TAG, "size of the clock list is : " + watchfaceSetupList.size());
            for (ClocksSetup clockItem : watchfaceSetupList) {
                final String watchFaceName = clockItem.getClockName();
                // Case-insensitive substring match in the default locale, e.g. query "ana" keeps a
                // face named "Analog Classic"; faces with a null name are skipped.
                if (watchFaceName != null && watchFaceName.toLowerCase().contains(searchQuery.toLowerCase())) {
                    SearchLog.d(TAG, "matched watchface name: " + watchFaceName);
                    watchfaceSetupListResult.add(clockItem);
                }
            }
        }
        // A null source list yields an empty result, not null.
        return watchfaceSetupListResult;
    }

    /**
     * Gets the apps Search result.
     *
     * @param context     the context
     * @param searchQuery the searchQuery
     * @param deviceId    the device id
     * @return the apps setup list
     */
    public static ArrayList<MyAppsSetup> getAppsSearchResult(Context context, String searchQuery, String deviceId) {
        // Same contract as the watch-face search: null for an empty query, empty list when the
        // host returns no apps.
        if (TextUtils.isEmpty(searchQuery)) {
            SearchLog.d(TAG, "getAppsSearchResult invalid query");
            return null;
        }
        ArrayList<MyAppsSetup> appsSetupList = HostManagerInterface.getInstance().getMyAppsSetup(deviceId);
        ArrayList<MyAppsSetup> appsSetupListResult = new ArrayList<>();
        if (appsSetupList != null) {
            SearchLog.d(TAG, "size of the appsSetupList is : " + appsSetupList.size());
            for (MyAppsSetup appSetup : appsSetupList) {
                // Null entries are skipped; the name is lower-cased and tested with contains, so
                // "cal" matches "Calendar".
                if (appSetup != null && appSetup.getName().toLowerCase().contains(searchQuery.toLowerCase())) {
                    appsSetupListResult.add(appSetup);
                }
            }
        }
        return appsSetupListResult;
    }

    /**
     * THis method will highlight the contrast text with the highlight colour for non samsung devices.
     *
     * @param context  the context
     * @param token    the contrast text.
     * @param itemText the item text.
     * @return Formatted string.
     */
    public static CharSequence highlightTextNonSamsung(Context context, String token, String itemText) {
        SearchLog.d(TAG, "highlightTextSamsung: search: " + token + " OriginalText: " + itemText);
        // Pattern.quote makes characters such as "." or "+" in the query literal, and (?i) makes
        // the match case-insensitive; the capture group lets the replacement keep the item's own
        // casing.
        token = "(?i)(" + Pattern.quote(token) + ")"; // to ignore case.
        // Each match is wrapped in a font tag, e.g. token "wa" on "Watch" gives "<font
        // ...>Wa</font>tch", which Html.fromHtml then turns into styled text.
        itemText = itemText.replaceAll(token, "<font color='" +
                "#F2951D" + "'>$1</font>");
        return Html.fromHtml(itemText);
    }

    /**
     * Highlight text samsung.
     *
     * @param context  the context
     * @param token    the token
     * @param itemText the item text
     * @return the spannable string
     */
    public static SpannableString highlightTextSamsung(Context context, String token, String itemText) {
        SearchLog.d(TAG, "highlightTextSamsung: search: " + token + " OriginalText: " + itemText);
        // Spans are laid on a copy of the full item text, while the search below walks shrinking
        // suffixes of it; totNoCharProcessed maps suffix offsets back to full-text offsets.
        SpannableString highlightedText = new SpannableString(itemText);
        String originalWord = token;
        TextPaint textPaint = new TextPaint();
        // This paint is only passed to the platform prefix helper below; highlight colour comes
        // from a separate resource.
        textPaint.setColor(context.getResources().getColor(R.color.search_item_text_color));
        // The query is split on spaces and each word is highlighted on its own, so "sound mode"
        // marks both "sound" and "mode" wherever they occur.
        StringTokenizer st = new StringTokenizer(originalWord, " ");
        int totNoCharProcessed = 0;
        int startOffset = 0;
        int endOffset = 0;
        while (st.hasMoreTokens()) {
            String contrast = st.nextToken();
            // The offset is reset for every word because each word's scan restarts from the start
            // of the item text.
            totNoCharProcessed = 0;
            String temp = itemText;
            String smallResult;
            do {
                char[] text = contrast.toCharArray();
                // The helper may replace the typed word with the characters to highlight in this
                // text; the replacement is kept in contrast for later passes of this word.
                char[] tmp = semGetPrefixCharForSpan(textPaint, temp, text);
                if (tmp != null) {
                    text = tmp;
                }
                contrast = new String(text);
                smallResult = temp.toLowerCase(); // to match the case.

                // Offsets from the lower-cased copy only line up with the original when
                // lower-casing keeps the length, so otherwise a case-sensitive search on the
                // original text is used.
                if (temp.length() == smallResult.length()) { // lower-casing did not change the length
                    startOffset = smallResult.indexOf(contrast.toLowerCase()); // to ignore case
                } else {
                    startOffset = temp.indexOf(contrast); // case-sensitive match
                }
                endOffset = startOffset + contrast.length();
                SearchLog.d(TAG, "contrast word: " + token + " token: " + contrast +
                    " startOffset: " + startOffset + " endOffset: " + endOffset);
                // No match, or none left in the remaining suffix, ends this word's scan without
                // adding a span.
                if (startOffset < 0) {
                    break; // no need to search anymore
                }
                ForegroundColorSpan mSpan =
                        new ForegroundColorSpan(context.getResources().getColor(R.color.search_highlight_color));
                highlightedText.setSpan(mSpan, startOffset + totNoCharProcessed,
                        endOffset + totNoCharProcessed, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Example: item "Sound and sound", word "sound": first pass spans 0–5, total
                // becomes 5, suffix is " and sound"; second pass finds 5–10 in the suffix and
                // spans 10–15 in the full text.
                totNoCharProcessed = totNoCharProcessed + endOffset;
                // Cutting the text after each match means the next indexOf finds a later
                // occurrence instead of the same one again.
                temp = temp.substring(endOffset); //as startOffset and endOffset is dependent on temp string.
                smallResult = temp.toLowerCase(); // to ignore case
            } while (smallResult.indexOf(contrast.toLowerCase()) != -1 && // to ignore the case
                    totNoCharProcessed < SEARCH_RESULT_HIGHLIGHT_TEXT_LIMIT);
        }
        return highlightedText;
    }

    /**
     * Returns true only when the given menu id is listed below and its device or feature condition
     * holds; every other path ends in false.
     */
    public static boolean isMenuNeedsToDisplay(Context context, int menuId) {
        // Feature checks below use the current device id from the context, and fall-detection
        // support is read once up front for the SOS-related cases.
        String deviceId = HostManagerUtils.getCurrentDeviceID(context);
        boolean isFallDetectionSupport = SettingsCard4.isSupportFallDetectionFeature(deviceId);

        // menu ids not listed here are not displayed
        switch (menuId) {
            case SearchUtil.SettingsItemID.NEW_SOS_REQUEST:
            case SearchUtil.SettingsItemID.FALL_DETECTION:
            case SearchUtil.SettingsItemID.EMERGENCY_CONTACT:
            case SearchUtil.SettingsItemID.SOS_CALL_FD_SUPPORT:
            case SearchUtil.SettingsItemID.SOS_CALL_FD_SUPPORT_SOS_SCREEN:
            case SearchUtil.SettingsItemID.SOS_DELAY_TIME_FD_SUPPORT:
                // These ids are the fall-detection variants, so they show exactly when the device
                // supports it; the NOTSUPPORT ids below show in the opposite case.
                return isFallDetectionSupport;
            case SearchUtil.SettingsItemID.SOS_CONTACT_FD_NOTSUPPORT:
            case SearchUtil.SettingsItemID.SOS_DELAY_TIME_FD_NOTSUPPORT:
                return !isFallDetectionSupport;
            case SearchUtil.SettingsItemID.SOS_SILENT_CALL_FD_NOTSUPPORT:
                // Silent-call menu needs both no fall-detection support and the "support.hfp"
                // wearable feature.
                boolean isHfpSupport = Utilities.isSupportFeatureWearable(deviceId, "support.hfp");
                if (!isFallDetectionSupport && isHfpSupport) {
                    return true;
                }
                break;
            case SearchUtil.SettingsItemID.BIXBY:
                if (Utilities.isSupportFeatureWearable(deviceId, "support.bixby")) {
                    return true;
                }
                break;
            case SearchUtil.SettingsItemID.RUNESTONE_MAIN_MENU:
            case SearchUtil.SettingsItemID.RUNESTONE_DATA_MANAGEMENT:
            case SearchUtil.SettingsItemID.RUNESTONE_SUPPORTED_APPS:
            case SearchUtil.SettingsItemID.RUNESTONE_TOGGLE:
                // All four of these menu ids share one host-reported status.
                boolean status = HostManagerInterface.getInstance().getMenuStatus();
                SearchLog.d(TAG, "menu status : " + status);
                return status;
            case SearchUtil.SettingsItemID.LABS:
                boolean isSupport = CardUtils.isSupportGestures(context, deviceId);
                SearchLog.d(TAG, "LABS menu needs to display: " + isSupport);
                return isSupport;
            case SearchUtil.SettingsItemID.SAMSUNG_PAY:
                // Visible when the preference keyed by this device id is true, or when the
                // forceMenuVisible flag in the same preferences file is set; both default to
                // false.
                SharedPreferences mPreference = context.getSharedPreferences("PrefSamsungPay",
                        Context.MODE_MULTI_PROCESS);
                boolean menuVisible = mPreference.getBoolean(deviceId, false);
                boolean forceMenuVisible = mPreference.getBoolean("forceMenuVisible", false);
                if (menuVisible || forceMenuVisible) {
                    return true;
                }
                break;
            case SearchUtil.SettingsItemID.LEGAL_INFORMATION_CMC_PRIVACY_POLICY:
                return HMSettingLegalInformation.isSupportCMCPrivacyPolicy(context);
            case SearchUtil.SettingsItemID.LEGAL_INFORMATION_VOICE_SERVICE:
                return  HMSettingLegalInformation.isSupportVoice(deviceId, context);
            case SearchUtil.SettingsItemID.LABS_SOUND:
            case SearchUtil.SettingsItemID.LABS_CALLS:
                HostManagerInterface hostInterface = HostManagerInterface.getInstance();
                AdvancedFeatures advancedFeatures = hostInterface.getAdvancedFeatures();
                // Without advanced-feature data neither labs sub-menu can be judged, so both are
                // hidden.
                if (advancedFeatures == null) {
                    Log.e(TAG, "isMenuNeedsToDisplay: advancedFeatures is NULL");
                    return false;
                }
                String esiSound = advancedFeatures.getSmartGestureEasyMute();
                String esiCall = advancedFeatures.getSmartGesturePhone();
                SearchLog.d(TAG, "Advanced feature SOUND: " + esiSound + " CALL: " + esiCall);
                // Each labs sub-menu is shown when its own gesture setting string is non-null,
                // whatever that string holds.
                if (menuId == SearchUtil.SettingsItemID.LABS_SOUND) {
                    if (esiSound != null) {
                        return true;
                    }
                } else {
                    if (esiCall != null) {
                        return true;
                    }
                }
                break;
            case SearchUtil.SettingsItemID.MOBILE_NETWORKS:
                if (eSIMUtil.getSupportEsim2(context, deviceId)) {
                    return true;
                }
                break;
            case SearchUtil.SettingsItemID.WIDGETS:
                if (Utilities.isSupportFeatureWearable(deviceId, "support.widgets")) {
                    return true;
                }
                break;
            default:
                return false;
        }
        return false;
    }

    /**
     * Get bitmap of given size for given path.
     *
     * @param context  the context
     * @param fileName the file name
     * @return the watchface bitmap
     */
    public static Bitmap getWatchfaceBitmap(Context context, String fileName) {
        SearchLog.d(TAG, "getWatchfaceBitmap: inside imagename: " + fileName);
        // Both branches request a sample of about 92 by 92 pixels from the device folder path
        // joined with the file name; the global new-watch-face flag picks which utility decodes
        // it.
        return (WatchfaceUtils.isNewWatchfaceSupport)
                ? WatchfaceUtils.decodeSampledBitmapFromFile(WatchfaceUtils.getGMDeviceFolderFullPath(
                context) + fileName, 92, 92)
                : ClockUtils.decodeSampledBitmapFromFile(ClockUtils.getGMDeviceFolderFullPath(context) +
                fileName, 92, 92);
    }

    /**
     * Launch watchface fragment.
     *
     * @param context          the context
     * @param deviceId         the device id
     * @param clocksSetupList  the watch face list
     * @param watchFacePackage the watch face package
     * @param position         the position
     */
    public static void launchWatchfaceFragment(final Context context, String deviceId,
                                               List<ClocksSetup> clocksSetupList, final String watchFacePackage, int position) {
        SearchLog.dw(TAG, "launchWatchfaceFragment inside packageName: " + watchFacePackage);
        if (WatchfaceUtils.isNewWatchfaceSupport) {
            for (final ClocksSetup clockSetup : clocksSetupList) {
                SearchLog.d(TAG, "launchWatchfaceFragment item: " + clockSetup.getPackageName());
                if (watchFacePackage.equalsIgnoreCase(clockSetup.getPackageName())) {
                    SearchLog.d(TAG, "launchWatchfaceFragment Setting clock face: " + clockSetup.toString());
                    break;
                }
            }
            return;
        }
        // On the legacy path the chosen package is applied on the host first, then the clock
        // screen is opened with CLEAR_TOP so an existing instance is brought forward instead of
        // stacked.
        HostManagerInterface.getInstance()
                .setClocksSetup(deviceId,context, watchFacePackage, false);
        Navigator.startSecondLvlFragment(context, ClockFragment.class, intent -> intent
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * Ultra power saving is checked with the given device id, while the connection type is read
     * for the current device from the context. Mapping: -1 to disconnect, 1 to 0, 2 to SCS, any
     * other value to -1.
     */
    public static int getConnectedTypeForSearch(Context context, String deviceId) {
        if (Utilities.isUltraPowerSavingMode(deviceId)) {
            return CONNECT_TYPE_UPS;
        } else {
            final int connectedType = HostManagerUtils.getConnectedType(HostManagerUtils.getCurrentDeviceID(context));
            SearchLog.d(TAG, "connction type " + connectedType);
            switch (connectedType) {
                case -1:
                    return CONNECT_TYPE_DISCONNECT;
                case 1:
                    return 0;
                case 2:
                    return CONNECT_TYPE_SCS;
            }
        }
        return -1;
    }

    /**
     * Only the UPS, SCS and disconnect codes show a short toast; 0, -1 and any other value show
     * nothing.
     */
    public static void makeToastForConnectedType(Context context, int connectType) {
        SearchLog.d(TAG, "makeToast inside: connectedType " + connectType);
        switch (connectType) {
            case CONNECT_TYPE_UPS:
                Toast.makeText(context, context.getString(R.string.search_not_available_in_ups),
                        Toast.LENGTH_SHORT).show();
                return;
            case CONNECT_TYPE_SCS:
                Toast.makeText(context, context.getString(R.string.search_not_available_in_scs),
                        Toast.LENGTH_SHORT).show();
                return;
            case CONNECT_TYPE_DISCONNECT:
                Toast.makeText(context, context.getString(R.string.search_not_available_in_disconnect),
                        Toast.LENGTH_SHORT).show();
                return;
        }
    }

    public static void removeButtonHandler() {
        SearchLog.d(TAG, "inside removeButtonHandler");
        if (mHandler != null) {
            // Messages are matched by the runnable object used as a token.
            mHandler.removeCallbacksAndMessages(buttonPressRunnable);
        }
    }

    /**
     * The Runnable for invoking button press event
     */
    private static final class ButtonPressRunnable implements Runnable {

        /**
         * Set before each posting by simulateButtonPress; a later press replaces it.
         */
        private View view;

        ButtonPressRunnable() {
        }

        /**
         * Sets view
         *
         * @param view the view
         */
        public void setView(final View view) {
            this.view = view;
        }

        @Override
        public void run() {
            if (view != null) {
                try {
                    long eventTime = SystemClock.uptimeMillis();
                    // The cancel is sent at the view's centre, matching the coordinates of the
                    // earlier down event, so the view drops its pressed state.
                    cancelEvent = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_CANCEL,
                            (view.getWidth() / 2.0f),
                            (view.getHeight() / 2.0f), 0);
                    view.dispatchTouchEvent(cancelEvent);
                    cancelEvent = null;
                } catch (Exception ex) {
                    SearchLog.d(TAG, "ButtonPressRunnable exception: " + ex.getMessage());
                }
            } else {
                SearchLog.e(TAG, "view is null ButtonPressRunnable");
            }
        }
    }

    /**
     * Holds the synthetic down event only during dispatch; it is cleared once the cancel has been
     * scheduled.
     */
    static MotionEvent pressEvent;

    public static void simulateButtonPress(View btnView) {
        SearchLog.d(TAG, "simulateButtonPress view: " + btnView);
        if (btnView == null) {
            return;
        }
        try {
            // Focus is requested through the parent before the touch; a view with no parent throws
            // here and ends in the catch below.
            btnView.getParent().requestChildFocus(btnView, btnView);
            long evTime = SystemClock.uptimeMillis();
            // A down at the centre shows the pressed state; the gesture is later ended with a
            // cancel instead of an up.
            pressEvent = MotionEvent.obtain(evTime, evTime, MotionEvent.ACTION_DOWN,
                    (btnView.getWidth() / 2.0f), (btnView.getHeight() / 2.0f), 0);
            btnView.dispatchTouchEvent(pressEvent);
            if (buttonPressRunnable != null && mHandler != null) {
                // Removing pending work before reposting keeps one cancel queued; the cancel fires
                // about 250 ms after the down.
                mHandler.removeCallbacksAndMessages(buttonPressRunnable);
                buttonPressRunnable.setView(btnView);
                mHandler.postDelayed(buttonPressRunnable, 250);
            }
            pressEvent = null;
        } catch (Exception ex) {
            SearchLog.d(TAG, "simulateButtonPress exception: " + ex.getMessage());
        }
    }

    public static boolean isIntentDataForSearch(Intent intent) {
        SearchLog.d(TAG, "isIntentDataForSearch");
        if (intent != null) {
            Bundle bun = intent.getExtras();
            SearchLog.d(TAG, "checkIntentDataForSearch bun : " + bun);
            // True only when the extras carry LAUNCH_TYPE_SEARCH set to true; a missing extra or
            // no extras counts as false.
            if (bun != null && bun.getBoolean(SearchUtil.LAUNCH_TYPE_SEARCH, false)) {
                SearchLog.d(TAG, "checkIntentDataForSearch launch from the search result");
                return true;
            }
        }
        return false;
    }

    public static String getClickIdFromIntent(Intent intent) {
        SearchLog.d(TAG, "getClickIdFromIntent");
        if (intent != null) {
            Bundle bun = intent.getExtras();
            SearchLog.d(TAG, "checkIntentDataForSearch bun : " + bun);
            // The click id is returned only for search launches, so a CLICK_ID extra on any other
            // intent is ignored and null comes back.
            if (bun != null && bun.getBoolean(SearchUtil.LAUNCH_TYPE_SEARCH, false)) {
                SearchLog.d(TAG, "getClickIdFromIntent returning the click id");
                return bun.getString(SearchUtil.CLICK_ID, null);
            }
        }
        return null;
    }

    public static void launchGalaxyStore(Context context, String editText) {
        SearchLog.dw(TAG, "launchAppStore inside query: " + editText);
        try {
            if (isSamsungDevice()) {
                String galaxyAppStoreUri =
                        "samsungapps://GearSearchResult/" + editText;
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(galaxyAppStoreUri));
                intent
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                context.startActivity(intent);
            } else {
                // MobileWebStore flow.
                if (!TextUtils.isEmpty(editText)) {
                    String gmType = "search";
                    String queryEncoded = URLEncoder.encode(editText, "utf-8");
                    // URLEncoder turns spaces into "+", which is rewritten as "%20", e.g. "heart
                    // rate" becomes "heart%20rate".
                    queryEncoded = queryEncoded.replaceAll("\\+", "%20");
                    SearchLog.dw(TAG, "launchGalaxyStore: Non-samsung device queryEncoded: " + queryEncoded);
                    MobileWebStoreConfig mobileWebStoreConfig =
                            new MobileWebStoreConfig(context);
                    mobileWebStoreConfig.setType(gmType);
                    mobileWebStoreConfig.setTarget(queryEncoded);
                    MobileWebStoreUtils.openWebStoreForNonSamsung(context, mobileWebStoreConfig);
                }
            }
        } catch (Exception e) {
            // Encoding or activity-start failures are logged at debug level and swallowed, so the
            // caller sees no result either way.
            SearchLog.d(TAG, "Exception while launching the Galaxy App Store: " +
                    e.getMessage());
        }
    }

    private static boolean isSamsungDevice() {
        // Exact, case-sensitive comparison with the manufacturer string, so any other spelling or
        // casing counts as a different maker.
        if (!Build.MANUFACTURER.equals("samsung")) {
            SearchLog.d(TAG, "This is not SAMSUNG Device");
            return false;
        }
        return true;
    }

    /**
     * Returns bit flagValue of searchFlag, counting from 1 at the lowest bit; e.g. searchFlag 6
     * (binary 110) gives 1 for flagValue 2 and 0 for flagValue 1. Subtraction binds tighter than
     * the shift, and flagValue 0 shifts by -1, which Java masks to 31.
     */
    public static int bitAtGivenPosSetOrUnset(int searchFlag, int flagValue) {
        return (searchFlag >> flagValue - 1) & 1;
    }

    /**
     * Menu ids shared with search results and isMenuNeedsToDisplay; top-level menus are 0 to 19,
     * and related sub-menus sit in their own numeric blocks such as 99 to 107, 201 to 204 and 750
     * to 779.
     */
    public interface SettingsItemID {

        int WATCH_FACE_TAB = 0;
        int NOTIFICATIONS = 1;
        int APPS = 2;
        int WIDGETS = 3;
        int SOUND_AND_VIBRATIONS = 4;
        int DISPLAY = 5;
        int ADVANCED = 6;
        int ADD_CONTENT_TO_YOUR_WATCH = 7;
        int SEND_SOS_REQUEST = 8;
        int FIND_MY_WATCH = 9;
        int MOBILE_NETWORKS = 10;
        int GENERAL = 11;
        int ACCESSIBILITY = 12;
        int SAMSUNG_PAY = 13;
        int BIXBY = 14;
        int ACCOUNTS_AND_BACKUP = 15;
        int SYNC_PHONE_SETTINGS = 16;
        int WATCH_SW_UPDATE = 17;
        int TIPS_AND_USER_MANUAL = 18;
        int ABOUT_WATCH = 19;
        int EMERGENCY_CONTACT = 101;
        int SOS_CALL_FD_SUPPORT = 102;
        int SOS_CALL_FD_SUPPORT_SOS_SCREEN = 106;
        int SOS_CONTACT_FD_NOTSUPPORT = 103;
        int FALL_DETECTION = 100;
        int NEW_SOS_REQUEST = 99;
        int SOS_SILENT_CALL_FD_NOTSUPPORT = 104;
        int SOS_DELAY_TIME_FD_NOTSUPPORT = 105;
        int SOS_DELAY_TIME_FD_SUPPORT = 107;
        int RUNESTONE_MAIN_MENU = 750;
        int RUNESTONE_TOGGLE = 751;
        int RUNESTONE_SUPPORTED_APPS = 752;
        int RUNESTONE_DATA_MANAGEMENT = 753;
        int LABS = 777;
        int LABS_SOUND = 778;
        int LABS_CALLS = 779;
        int ADD_CONTENT_2ND_SEND_IMAGE = 201;
        int ADD_CONTENT_2ND_AUTO_SYNC = 202;
        int ADD_CONTENT_2ND_IMAGE_LIMIT = 203;
        int ADD_CONTENT_2ND_ALBUM_TO_SYNC = 204;
        int ADD_CONTENT_2ND_ADD_TRACKS = 301;
        int ADD_CONTENT_2ND_AUTO_SEND = 302;
        int LEGAL_INFORMATION_CMC_PRIVACY_POLICY =111;
        int LEGAL_INFORMATION_VOICE_SERVICE =112;

    }

    /** The maker's platform helper where the device has it; null (the typed token stays) elsewhere. */
    private static char[] semGetPrefixCharForSpan(TextPaint paint, String text, char[] prefix) {
        // Looked up by reflection on each call; a missing method or failed invocation returns
        // null, and the caller then keeps its own characters.
        try {
            return (char[]) TextUtils.class.getMethod("semGetPrefixCharForSpan", TextPaint.class, CharSequence.class,
                    char[].class).invoke(null, paint, text, prefix);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /**
     * Reports search as unsupported in every case; it reads no device or feature state.
     */
    public static boolean isSearchSupport() {
        return false;
    }

    /**
     * Ids for the search loaders, each distinct so the same loader manager can run the query,
     * save, remove and saved-list loads side by side.
     */
    public static final class SearchLoaderId {
        public static final int SEARCH_RESULT = 1;
        public static final int SAVE_QUERY_TASK = 2;
        public static final int REMOVE_QUERY_TASK = 3;
        public static final int SAVED_QUERIES = 4;
        public static final int REMOVE_ONLY_QUERY_TASK = 5;
    }
}

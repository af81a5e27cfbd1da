/*
 * Builds, posts and cancels eSIM status notifications, keeping one reusable object per
 * notification kind. Callers get the object for a kind with getInstance, then call create with a
 * device id, which clears earlier state and makes sure the notification channel exists. They may
 * chain setCarrier and the extra setters, then call show; hide cancels the notification. show
 * builds the text and a broadcast PendingIntent in getBuilder; what it holds depends on the kind,
 * the carrier, the stored extras and feature flags. Tapping the notification sends that intent to
 * EsimNotificationManager with the device id, the kind name and every stored extra.
 */
package com.samsung.android.hostmanager.eSimManager.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.aidl.WebviewDataCookies;
import com.samsung.android.hostmanager.aidl.WebviewDataHeaders;
import com.samsung.android.hostmanager.eSimManager.EsimUtil;
import com.samsung.android.hostmanager.eSimManager.eSIMManagerInfo;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.hostmanager.eSimManager.profile.ProfileInfo;
import com.samsung.android.hostmanager.eSimManager.profile.ProfileManager;
import com.samsung.android.hostmanager.service.IUHostManager;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class EsimNotification {
    private static final String TAG = EsimNotification.class.getSimpleName();

    /**
     * Each kind has a fixed id that is used both as the NotificationManager id and as the
     * PendingIntent request code, so showing a kind again replaces its earlier notification.
     */
    public enum Type {
        ACTIVATING(863518),
        ACTIVATE_COMPLETED(863519),
        SIM_CHANGE(863520),
        CONNECT_NETWORK(863521),
        ACTIVATION_FAILED(863522),
        SETUP_NETWORK(863523),
        REGISTER_ESIM_CHINA_APP(863524);

        private final int notificationId;

        Type(int notificationId) {
            this.notificationId = notificationId;
        }
    }

    /**
     * Holds one instance per kind and is shared across threads.
     */
    private static final ConcurrentMap<Type, EsimNotification> instances = new ConcurrentHashMap<>();

    /**
     * Returns the single instance kept for the given kind, creating it on the first request.
     */
    public static EsimNotification getInstance(Type type) {
        EsimNotification instance = instances.get(type);
        if (null == instance) {
            EsimNotification newInstance = new EsimNotification(type);
            // putIfAbsent returns the existing value when another thread stored one first. Only a
            // null result means the new object was the one stored, so racing callers all end up
            // with the same instance.
            instance = instances.putIfAbsent(type, newInstance);
            if (null == instance) {
                instance = newInstance;
            }
        }

        return instance;
    }

    /**
     * One channel is shared by every kind; on Android O and later, create makes it the first time
     * it is missing.
     */
    private static final String ESIM_NOTIFICATION_CHANNEL_ID = "com.samsung.android.hostmanager.service.HostManager.ESIM_NOTIFICATION_CHANNEL_ID";

    private final Type mType;
    private String mCarrier;
    private String mDeviceId;
    /**
     * Set after a successful show and cleared by hide and reset; the package reads it through
     * isNotified.
     */
    private boolean mNotified;
    /**
     * Values that createIntent copies into the tap intent and getBuilder reads back. Every reset
     * replaces it with a new empty Bundle.
     */
    private Bundle mExtra;

    private EsimNotification(Type type) {
        mType = type;
        // Starts every field from the same cleared state that create restores.
        reset();
    }

    /**
     * Must come before show. It clears the carrier, extras and notified flag left from earlier
     * use, stores the device id that show requires, and makes sure the channel exists. Returns
     * this for chaining. Returns null when no NotificationManager can be obtained, and then the
     * earlier state is left untouched.
     */
    public EsimNotification create(String deviceId) {
        EsimLog.d(TAG, "create()");

        final Context context = getContext();
        final NotificationManager nm = getNotificationManager(context);
        if (null == nm) {
            EsimLog.e(TAG, "create() - notification manager is null");
            return null;
        }

        // Reset runs before the device id is stored so the new id survives. Setter calls must come
        // after create, because create wipes their values.
        reset();

        mDeviceId = deviceId;

        // Notification channels exist only from API 26, and the lookup means the channel is
        // created only when it is not already registered.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O
                && null == nm.getNotificationChannel(ESIM_NOTIFICATION_CHANNEL_ID)) {
            EsimLog.d(TAG, "create() - make notification channel");

            NotificationChannel channel = new NotificationChannel(
                    ESIM_NOTIFICATION_CHANNEL_ID,
                    context.getString(R.string.esim_notification_title_app_name),
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            // The channel posts silently, with no sound and no audio attributes.
            channel.setSound(null, null);
            nm.createNotificationChannel(channel);
        }

        return this;
    }

    public void show() {
        EsimLog.d(TAG, "show() - type : " + mType);

        // Without a device id, for example when show is called before create, nothing is posted
        // and mNotified keeps its value.
        if (mDeviceId == null || mDeviceId.isEmpty()) {
            EsimLog.e(TAG, "show() - device id is null / empty");
            return;
        }

        // getBuilder returns null when there is no context or the kind's required data is missing.
        // In that case nothing is posted and mNotified is not set.
        NotificationCompat.Builder builder = getBuilder();
        if (null != builder) {
            notify(getContext(), mType.notificationId, builder.build());
            mNotified = true;
        }
    }

    /**
     * Cancels by the kind's id even if nothing was shown. Device id, carrier and extras are kept,
     * so a later show without create reuses them.
     */
    public void hide() {
        EsimLog.d(TAG, "hide() - type : " + mType);
        cancel(getContext(), mType.notificationId);
        mNotified = false;
    }

    /**
     * Returns null when there is no context, so callers skip posting or cancelling instead of
     * failing.
     */
    private static NotificationManager getNotificationManager(Context context) {
        if (null == context) {
            EsimLog.e(TAG, "getNotificationManager() - context is null");
            return null;
        }

        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static NotificationCompat.Builder createBuilder(Context context) {
        EsimLog.d(TAG, "createBuilder()");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ESIM_NOTIFICATION_CHANNEL_ID);
        // Only the channel, small icon and style are set here; getBuilder adds the title, text,
        // ongoing flag and tap intent for each kind.
        builder.setSmallIcon(R.drawable.stat_notify_galaxy_wearable)
                .setStyle(new NotificationCompat.BigTextStyle());
        return builder;
    }

    /**
     * Looks up the manager on every call and skips posting when none is available; cancel below
     * does the same.
     */
    private static void notify(Context context, int notificationId, Notification notification) {
        EsimLog.d(TAG, "notify()");
        NotificationManager nm = getNotificationManager(context);
        if (null == nm) {
            EsimLog.e(TAG, "notify() - notification manager is null");
            return;
        }

        nm.notify(notificationId, notification);
    }

    private static void cancel(Context context, int notificationId) {
        EsimLog.d(TAG, "cancel()");
        NotificationManager nm = getNotificationManager(context);
        if (null == nm) {
            EsimLog.e(TAG, "cancel() - notification manager is null");
            return;
        }

        nm.cancel(notificationId);
    }

    public EsimNotification setCarrier(String carrier) {
        mCarrier = carrier;
        return this;
    }

    /**
     * Stored values last until the next create. Because createIntent copies them after its own
     * fields, a key named "deviceid" or "notification_type" here would override those.
     */
    public EsimNotification putExtra(String key, String value) {
        mExtra.putString(key, value);
        return this;
    }

    /**
     * Headers and cookies share one bundle; getBuilder reads them back under the keys "headers"
     * and "cookies" for the error-page intent.
     */
    public EsimNotification putParcelableArrayList(String key, ArrayList<WebviewDataHeaders> value) {
        mExtra.putParcelableArrayList(key, value);
        return this;
    }

    public EsimNotification putParcelableCookieArrayList(String key, ArrayList<WebviewDataCookies> value) {
        mExtra.putParcelableArrayList(key, value);
        return this;
    }

    Bundle getExtra() {
        return mExtra;
    }

    String getCarrier() {
        return mCarrier;
    }

    String getDeviceId() {
        return mDeviceId;
    }

    boolean isNotified() {
        return mNotified;
    }

    /**
     * Uses a new Bundle rather than clearing the old one, so a Bundle obtained earlier through
     * getExtra keeps its contents.
     */
    private void reset() {
        EsimLog.d(TAG, "reset called");
        mCarrier = null;
        mDeviceId = null;
        mExtra = new Bundle();
        mNotified = false;
    }

    /**
     * Callers treat a null context as a reason to post or cancel nothing.
     */
    private Context getContext() {
        return HMApplication.getAppContext();
    }

    /**
     * The explicit component means the tap broadcast goes to EsimNotificationManager. The intent
     * carries the device id and the kind's enum name; getBuilder then sets the action and any
     * kind-specific extras.
     */
    private Intent createIntent() {
        EsimLog.d(TAG, "createIntent() - deviceId : " + mDeviceId + " / extra : " + mExtra);

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getContext(), EsimNotificationManager.class));
        intent.putExtra("deviceid", mDeviceId)
                .putExtra("notification_type", mType.name());
        // The stored extras are copied after the two fields above, so they win on a key clash.
        if (mExtra != null) {
            intent.putExtras(mExtra);
        }

        return intent;
    }

    /**
     * Returns null, so nothing is posted, when there is no context or the kind's required data is
     * missing. Otherwise each case sets the title, text, ongoing flag and intent action before the
     * shared PendingIntent is attached.
     */
    private NotificationCompat.Builder getBuilder() {
        EsimLog.d(TAG, "getBuilder() - Type : " + mType);

        Context context = getContext();
        if (null == context) {
            EsimLog.e(TAG, "getBuilder() - context is null");
            return null;
        }

        Intent intent = createIntent();
        NotificationCompat.Builder builder = createBuilder(context);

        String title = null;
        String content = null;

        switch (mType) {
            case ACTIVATE_COMPLETED:
                // The title is formatted with the carrier, so this kind cannot be shown until
                // setCarrier has been called.
                if (mCarrier == null) {
                    EsimLog.e(TAG, "getBuilder() - no carrier");
                    return null;
                }
                title = context.getString(R.string.esim_notification_title_activated, mCarrier);
                content = context.getString(R.string.esim_notification_content_activated);
                // For the operator this check matches, its own strings replace the generic ones,
                // and the content becomes two strings joined by a newline.
                if (EsimUtil.isPhoneOperatorVzw(mCarrier)) {
                    title = context.getString(R.string.esim_notification_title_activated_vzw, mCarrier);
                    content = context.getString(R.string.esim_notification_content_activated_vzw)
                            + "\n" + context.getString(R.string.esim_notification_content_activated_vzw2);
                }
                // notification_delete is set to true for this kind and for SETUP_NETWORK,
                // REGISTER_ESIM_CHINA_APP, SIM_CHANGE and CONNECT_NETWORK. ACTIVATING and
                // ACTIVATION_FAILED leave it out.
                intent.setAction("com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.SHOW_PROFILES")
                        .putExtra("notification_delete", true);
                builder.setContentTitle(title)
                        .setContentText(content);
                break;
            case ACTIVATING:
                title = context.getString(R.string.esim_notification_title_mobile_service);
                content = context.getString(R.string.esim_notification_content_setting_network);
                if (EsimUtil.isPhoneOperatorVzw(mCarrier)) {
                    title = context.getString(R.string.esim_notification_title_mobile_service_vzw);
                    content = context.getString(R.string.esim_notification_content_setting_network_vzw);
                }
                intent.setAction("com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.SHOW_ACTIVATING_MESSAGE");
                // Silent and ongoing, so it stays in the shade until hide cancels it.
                builder.setContentTitle(title)
                        .setContentText(content)
                        .setSound(null)
                        .setOngoing(true);
                break;
            case ACTIVATION_FAILED:
                if (mCarrier == null) {
                    EsimLog.e(TAG, "getBuilder() - no carrier");
                    return null;
                }

                // A feature flag from eSIMManagerInfo picks between two flows. With the flag, the
                // "url" extra decides between a retry notification and one that opens an error
                // page. Without it, a retry notification is shown with generic or
                // operator-specific text.
                if (EsimUtil.getOperatorNoEnabled(eSIMManagerInfo.getInstance().getGmFeature())) {
                    // A missing or empty "url" extra means there is no error page to open, so
                    // tapping retries activation instead.
                    if (TextUtils.isEmpty(mExtra.getString("url", null))) {
                        EsimLog.d(TAG, "getBuilder() - url is not existed.");
                        intent.setAction("com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.RETRY_ACTIVATION");
                        builder.setContentTitle(context.getString(R.string.esim_notification_title_cant_connect_network))
                                .setContentText(context.getString(R.string.esim_network_not_supported_dialog_text_ee))
                                .setOngoing(true);
                    } else {
                        EsimLog.d(TAG, "getBuilder() - url is existed.");
                        // The error page's request details (method, url, headers, body, cookies)
                        // travel in the tap intent under the same keys they were stored with.
                        intent.setAction("com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.SHOW_ERROR_PAGE")
                                .putExtra("methodType", mExtra.getString("methodType", null))
                                .putExtra("url", mExtra.getString("url", null))
                                .putParcelableArrayListExtra("headers", mExtra.getParcelableArrayList("headers"))
                                .putExtra("body", mExtra.getString("body", null))
                                .putParcelableArrayListExtra("cookies", mExtra.getParcelableArrayList("cookies"));
                        builder.setContentTitle(context.getString(R.string.esim_notification_title_cant_connect_network))
                                .setContentText(context.getString(R.string.esim_notification_content_activation_failed))
                                .setOngoing(true);
                    }
                } else {
                    title = context.getString(R.string.esim_notification_title_cant_connect_network_ee);
                    content = context.getString(R.string.esim_network_not_supported_dialog_text);
                    if (EsimUtil.isPhoneOperatorVzw(mCarrier)) {
                        title = context.getString(R.string.esim_notification_title_cant_connect_network_vzw);
                        content = context.getString(R.string.esim_network_not_supported_dialog_text_vzw);
                    }
                    EsimLog.d(TAG, "ACTIVATION_FAILED : global");
                    intent.setAction("com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.RETRY_ACTIVATION");
                    builder.setContentTitle(title)
                            .setContentText(content)
                            .setOngoing(true);
                }

                break;
            case SETUP_NETWORK:
                intent.setAction("com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.GO_MOBILE_NETWORK")
                        .putExtra("notification_delete", true);
                builder.setContentTitle(context.getString(R.string.esim_notification_title_stay_connected))
                        .setContentText(context.getString(R.string.esim_notification_content_stay_connected))
                        .setOngoing(true);
                break;
            case REGISTER_ESIM_CHINA_APP:
                intent.setAction("com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.REGISTER_ESIM_CHINA_APP")
                        .putExtra("notification_delete", true);
                builder.setContentTitle(context.getString(R.string.esim_register_esim_china_app_notification_title))
                        .setContentText(context.getString(R.string.esim_register_esim_china_app_notification_content))
                        .setOngoing(true);
                break;
            case SIM_CHANGE:
                intent.setAction("com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.SIM_CHANGED")
                        .putExtra("notification_delete", true);
                builder.setContentTitle(context.getString(R.string.esim_notification_title_select_network))
                        .setContentText(context.getString(R.string.esim_notification_content_select_network))
                        .setOngoing(true);
                break;
            case CONNECT_NETWORK:
                // Needs a carrier plus a "profile_id" extra naming a known profile that is not yet
                // enabled; if any of these is missing, nothing is shown.
                if (mCarrier == null || mExtra == null) {
                    EsimLog.e(TAG, "getBuilder() - wrong parameter - carrier : " + mCarrier + ", extra : " + mExtra);
                    return null;
                }
                String profileId = mExtra.getString("profile_id", null);
                if (profileId == null) {
                    EsimLog.e(TAG, "getBuilder() - no profileId");
                    return null;
                }
                ProfileInfo targetProfile = ProfileManager.getInstance().getProfile(profileId);
                // An already enabled profile is treated like an unknown one, so no notification is
                // built.
                if (targetProfile == null || targetProfile.isEnabled()) {
                    EsimLog.e(TAG, "getBuilder() - mismatched profile : " + targetProfile);
                    return null;
                }
                content = context.getString(R.string.esim_notification_content_turn_on_profile_with_restart);
                String feature_filename = EsimUtil.getSharedPreferenceFileName("esim_feature_list");
                // Two flags from the eSIM feature preference file choose the text. The no-hot
                // variant is used when "hot_swap" is false or "sku" is true; for example, hot_swap
                // true with sku false keeps the restart text.
                boolean isHotSwapSupported = IUHostManager.getInstance().getPreferenceBooleanFromCe(feature_filename, "hot_swap");
                boolean isSKU = IUHostManager.getInstance().getPreferenceBooleanFromCe(feature_filename, "sku");
                if (!isHotSwapSupported || isSKU) {
                    content = context.getString(R.string.esim_notification_content_turn_on_profile_with_restart_no_hot);
                }
                intent.setAction("com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.TURN_ON_NETWORK").putExtra("notification_delete", true);
                builder.setContentTitle(context.getString(R.string.esim_notification_title_connect_to_network))
                        .setContentText(content)
                        .setOngoing(true);
                break;
            default:
                break;
        }
        // The kind's id doubles as the request code, so each kind has its own PendingIntent.
        // FLAG_CANCEL_CURRENT replaces any earlier one so the newest extras are delivered, and
        // FLAG_IMMUTABLE stops the receiver side from filling in or altering the intent.
        builder.setContentIntent(
                PendingIntent.getBroadcast(
                        context,
                        mType.notificationId,
                        intent,
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
                )
        );

        return builder;
    }
}

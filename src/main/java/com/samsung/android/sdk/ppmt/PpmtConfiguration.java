/*
 * Stores and reads notification settings for push messages. Sound, vibration, icon colour and
 * per-type channel ids go through PrefManager on the application context, while the small icon id
 * lives only in a static field. Every method that takes a context throws NullPointerException when
 * it is null, except getNotifChannelId. A caller registers channel ids by building a ChannelInfo
 * with its Builder and passing it to setNotifChannel. That method checks that each channel exists,
 * may delete a default channel it replaces, and saves the ids in numbered slots that
 * getNotifChannelId reads back.
 */
package com.samsung.android.sdk.ppmt;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.storage.PrefManager;

import java.util.HashMap;
import java.util.Map;

public class PpmtConfiguration {
    private static final String TAG = PpmtConfiguration.class.getSimpleName();
    /**
     * Held only in memory, not in PrefManager, so it is 0 in each new process until
     * setNotifSmallIcon runs.
     */
    private static int mSmallIconId;

    /**
     * Set Notification Sound(Uri)로 사운드를 변경합니다.
     */
    public static void setSound(Context context, Uri soundUri) {
        if (context == null) throw new NullPointerException("context is null");
        if (soundUri == null) throw new NullPointerException("sound uri is null");

        // The Uri is stored in its string form; getSound rebuilds it with Uri.parse.
        String uriString = soundUri.toString();
        PrefManager.getInstance(context.getApplicationContext()).setSoundUriString(uriString);
    }

    /**
     * Notification sound(Uri)를 리턴합니다.
     */
    public static Uri getSound(Context context) {
        if (context == null) throw new NullPointerException("context is null");
        String uriString = PrefManager.getInstance(context.getApplicationContext()).getSoundUriString();
        // A null or empty stored string gives null rather than a parsed empty Uri.
        return TextUtils.isEmpty(uriString) ? null : Uri.parse(uriString);
    }

    /**
     * Set Notification Sound Enabled
     */
    public static void setSoundEnabled(Context context, boolean isSoundEnabled) {
        if (context == null) throw new NullPointerException("context is null");
        PrefManager.getInstance(context.getApplicationContext()).setSoundEnabled(isSoundEnabled);
    }

    /**
     * Get Notification Sound Enabled.
     */
    public static boolean getSoundEnabled(Context context) {
        if (context == null) throw new NullPointerException("context is null");
        return PrefManager.getInstance(context.getApplicationContext()).getSoundEnabled();
    }

    /**
     * Set Notification Vibrate Pattern (long[])으로  Vibrate를 변경합니다.
     */
    public static void setVibrate(Context context, long[] vibratePattern) {
        if (context == null) throw new NullPointerException("context is null");
        if (vibratePattern == null) throw new NullPointerException("vibrate pattern is null");
        PrefManager.getInstance(context.getApplicationContext()).setVibratePattern(vibratePattern);
    }

    /**
     * Notification vibrate pattern(long[])를 리턴합니다.
     */
    public static long[] getVibrate(Context context) {
        if (context == null) throw new NullPointerException("context is null");
        return PrefManager.getInstance(context.getApplicationContext()).getVibratePattern();
    }

    /**
     * Set Notification Vibrate Enabled.
     */
    public static void setVibrateEnabled(Context context, boolean isVibrateEnabled) {
        if (context == null) throw new NullPointerException("context is null");
        PrefManager.getInstance(context.getApplicationContext()).setVibrateEnabled(isVibrateEnabled);
    }

    /**
     * Get Notification Vibrate Enabled.
     */
    public static boolean getVibrateEnabled(Context context) {
        if (context == null) throw new NullPointerException("context is null");
        return PrefManager.getInstance(context.getApplicationContext()).getVibrateEnabled();
    }

    /**
     * Set Notification Small Icon
     *
     * @param iconId small icon resource id
     */
    public static void setNotifSmallIcon(int iconId) {
        mSmallIconId = iconId;
    }

    /**
     * Get Notification Small Icon(Resource ID). 설정된 icon이 없는 경우 0
     */
    public static int getNotifSmallIcon() {
        return mSmallIconId;
    }

    /**
     * <p>
     * Set Notification small icon color
     * </p>
     *
     * @param argb 단말에서 지원하는 color 값
     */
    public static void setNotifColor(Context context, int argb) {
        if (context == null) throw new NullPointerException("context is null");
        PrefManager pref = PrefManager.getInstance(context.getApplicationContext());
        // The colour int is stored without any range check.
        pref.setNotiColor(argb);
    }

    /**
     * <p>
     * Get Notification small icon color
     * </p>
     *
     * @param context Application Context
     * @return color 단말에서 지원하는 Color value
     */
    public static int getNotifColor(Context context) {
        if (context == null) throw new NullPointerException("context is null");
        return PrefManager.getInstance(context.getApplicationContext()).getNotiColor();
    }

    /**
     * <p>
     * set Notification Channel Id(Used above Android {@link android.os.Build.VERSION#SDK_INT } >= {@link android.os.Build.VERSION_CODES#O})<br>
     * 모든 Channel은 호출 전에 생성되어 있어야 합니다. 기본 Notice/Marketing Channel이 다른 id로 교체되면 삭제됩니다.
     * </p>
     * @param context Application Context
     * @param channelInfo  {#ChannelInfo.class}
     */
    @TargetApi(26)
    public static void setNotifChannel(Context context, ChannelInfo channelInfo) throws IllegalStateException {
        if (context == null) throw new NullPointerException("context is null");
        if (channelInfo == null) throw new NullPointerException("channelInfo is null");

        // Below API 26 the whole call does nothing: no channel is checked, deleted or stored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Context appContext = context.getApplicationContext();
            NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            Map<ChannelInfo.Type, String> channels = channelInfo.getChannels();
            // Each id in the map, including one set with Builder.apply, must already exist as a
            // channel. The first missing one aborts with IllegalStateException before any channel
            // is deleted or any preference is written, so a failed call leaves the previous setup
            // as it was.
            for (ChannelInfo.Type type : channels.keySet()) {
                String channelId = channels.get(type);
                NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
                if (null == channel) {
                    Slog.e(TAG, "channel - " + channelId + " is not created");
                    throw new IllegalStateException("Channel - " + channelId + " is not created. " +
                            "Channel must be created before setNotifChannel()");
                }
            }

            PrefManager pref = PrefManager.getInstance(context.getApplicationContext());
            // Slot numbers are the ordinal plus one, so Notice uses slot 1 and Marketing slot 2;
            // getNotifChannelId and the saving loop below use the same mapping.
            String oldNoticeChannelId = pref.getNotiChannelId(ChannelInfo.Type.Notice.ordinal() + 1);
            String oldMarketingChannelId = pref.getNotiChannelId(ChannelInfo.Type.Marketing.ordinal() + 1);
            // A stored channel is deleted only when it equals the literal default id and the new
            // id differs. For example, a stored "ppmt_notice_cid" with new notice id "n1" is
            // deleted, while a stored custom id is never deleted here.
            if ("ppmt_notice_cid".equals(oldNoticeChannelId) && !oldNoticeChannelId.equals(channelInfo.getChannelId(ChannelInfo.Type.Notice))) {
                notificationManager.deleteNotificationChannel(oldNoticeChannelId);
            }
            if ("ppmt_marketing_cid".equals(oldMarketingChannelId) && !oldMarketingChannelId.equals(channelInfo.getChannelId(ChannelInfo.Type.Marketing))) {
                notificationManager.deleteNotificationChannel(oldMarketingChannelId);
            }
            // Runs only after every check has passed and the deletions are done; in the example
            // above, slot 1 then holds "n1".
            for (ChannelInfo.Type type : channels.keySet()) {
                // 1 = notice, 2 = marketing
                pref.setNotiChannelId(type.ordinal() + 1, channels.get(type));
            }
        }
    }

    /**
     * <p>
     * Get Notification Channel Id (For Android. {@link android.os.Build.VERSION#SDK_INT }
     * >= {@link android.os.Build.VERSION_CODES#O}<br>
     * </p>
     *
     * @param context     Application Context. null이면 null을 리턴합니다.
     * @param channelType "Notice", "Marketing"
     * @return Notification Channel Id
     */
    @TargetApi(26)
    public static String getNotifChannelId(Context context, ChannelInfo.Type channelType) {
        String channelId = null;
        // A null context or type gives null instead of an exception; otherwise it returns whatever
        // setNotifChannel stored in that slot.
        if (null != context && null != channelType) {
            PrefManager pref = PrefManager.getInstance(context.getApplicationContext());
            channelId = pref.getNotiChannelId(channelType.ordinal() + 1);
        }
        return channelId;
    }

    /**
     * This Class is used for Parameter class for setNotifChannel()<br>
     * Object is interacted by Builder<br>
     * You can construct the ChannelInfo this way:<br>
     * PpmtConfiguration.setNotifChannel(context, new ChannelInfo.Builder(noticeChannelId, marketingChannelId)
     * .apply(customChannelType, customChannelId)
     * .build());
     */
    @TargetApi(26)
    public static class ChannelInfo {
        /**
         * Always has a Notice and a Marketing entry, since the Builder constructor puts both and
         * apply can only replace entries of the two-value Type enum.
         */
        private final Map<Type, String> mChannels;

        private ChannelInfo(Map<Type, String> channels) {
            // Keeps the Builder's map itself, not a copy, so a later apply on the same Builder
            // also changes a ChannelInfo that Builder already built.
            mChannels = channels;
        }

        private Map<Type, String> getChannels() {
            return mChannels;
        }

        public String getChannelId(Type type) {
            return mChannels.get(type);
        }

        public enum Type {Notice, Marketing}

        public static class Builder {
            private Map<Type, String> mChannels;

            public Builder(String noticeChannelId, String marketingChannelId) {
                // An empty string is rejected with NullPointerException just like null.
                if (TextUtils.isEmpty(noticeChannelId) || TextUtils.isEmpty(marketingChannelId)) {
                    throw new NullPointerException("notice/marketing channelId is null");
                }
                mChannels = new HashMap<>();
                mChannels.put(Type.Notice, noticeChannelId);
                mChannels.put(Type.Marketing, marketingChannelId);
            }

            public Builder apply(Type type, String channelId) {
                if (type == null) {
                    throw new NullPointerException("channel type is null");
                }
                if (TextUtils.isEmpty(channelId)) {
                    throw new NullPointerException("channelId is null");
                }
                // A repeated type overwrites the earlier id, so apply(Type.Notice, "x") replaces
                // the notice id given to the constructor.
                mChannels.put(type, channelId);
                return this;
            }

            public ChannelInfo build() {
                // Channel existence is not checked here; only setNotifChannel checks it.
                return new ChannelInfo(mChannels);
            }
        }
    }
}

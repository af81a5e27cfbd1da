package com.samsung.android.sdk.smp;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.sdk.smp.common.util.ApiValidationCheckUtil;
import com.samsung.android.sdk.smp.interfaceimpl.SmpInterfaceImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Api for configurating look and feel of notifications, sound options
 */
public class SmpConfiguration {
    /**
     * Held in a static field only, not persisted or handed to SmpInterfaceImpl, so it stays at 0
     * in every new process until setNotifSmallIcon is called again.
     */
    private static int mSmallIconId = 0;

    /**
     * Change the debug mode.
     * @param context context
     * @param enable enable or disable
     * @throws SmpException.NullArgumentException context is null
     * @throws SmpException.IllegalStateException not initialized
     */
    public static void setDebug(@NonNull Context context, boolean enable) throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        // Validation runs before any delegation, so a null context throws NullArgumentException
        // and nothing downstream is touched.
        ApiValidationCheckUtil.checkSmpApiValidity(
            new Pair("context", context)
        );
        // The application context is passed on so that no Activity context outlives the call;
        // every setter and getter in this class does the same.
        SmpInterfaceImpl. setDebug(context.getApplicationContext(), enable);
    }

    /**
     * Change default sound for notification.
     * @param context context
     * @param uri uri of sound
     * @throws SmpException.NullArgumentException context or uri is null
     * @throws SmpException.IllegalStateException not initialized
     */
    public static void setSound(@NonNull Context context, @NonNull Uri uri) throws SmpException.NullArgumentException, SmpException.IllegalStateException{
        ApiValidationCheckUtil.checkSmpApiValidity(
            new Pair("context", context),
            new Pair("sound uri", uri)
        );
        SmpInterfaceImpl.setSound(context.getApplicationContext(), uri);
    }

    /**
     * Change default sound for notification.
     * @param context context
     * @param uri uri of sound
     * @param successCallback SmpCallback.Success&lt;Void&gt;
     * @throws SmpException.NullArgumentException context or uri is null
     * @throws SmpException.IllegalStateException not initialized
     */
    public static void setSound(@NonNull Context context, @NonNull Uri uri, @Nullable SmpCallback.Success<Void> successCallback) throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        // Same checks as the two-argument overload; the callback itself is not validated and may
        // be null.
        ApiValidationCheckUtil.checkSmpApiValidity(
            new Pair("context", context),
            new Pair("sound uri", uri)
        );
        SmpInterfaceImpl.setSound(context.getApplicationContext(), uri, successCallback);
    }

    /**
     * Get current sound uri
     * @param context context
     * @return current sound uri
     * @throws SmpException.NullArgumentException context is null
     * @throws SmpException.IllegalStateException not initialized
     */
    @Nullable
    public static Uri getSound(@NonNull Context context) throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        ApiValidationCheckUtil.checkSmpApiValidity(
            new Pair("context", context));
        // May return null, as the annotation declares; callers must handle a missing sound uri.
        return SmpInterfaceImpl.getSound(context.getApplicationContext());
    }

    /**
     * Get current sound uri
     * @param context context
     * @param successCallback SmpCallback.Success&lt;Uri&gt;
     * @throws SmpException.NullArgumentException context is null
     * @throws SmpException.IllegalStateException not initialized
     */
    public static void getSound(@NonNull Context context, @Nullable SmpCallback.Success<Uri> successCallback) throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        ApiValidationCheckUtil.checkSmpApiValidity(
                new Pair("context", context));
        SmpInterfaceImpl.getSound(context.getApplicationContext(), successCallback);
    }

    /**
     * Change default sound enabled for notification.
     * @param context context
     * @param enable enable or disable
     * @throws SmpException.NullArgumentException context is null
     * @throws SmpException.IllegalStateException not initialized
     */
    public static void setSoundEnabled(@NonNull Context context, boolean enable) throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        ApiValidationCheckUtil.checkSmpApiValidity(
                new Pair("context", context));
        SmpInterfaceImpl.setSoundEnabled(context.getApplicationContext(), enable);
    }

    /**
     * Change default sound enabled for notification.
     * @param context context
     * @param enable enable or disable
     * @param successCallback SmpCallback.Success&lt;Void&gt;
     * @throws SmpException.NullArgumentException context is null
     * @throws SmpException.IllegalStateException not initialized
     */
    public static void setSoundEnabled(@NonNull Context context, boolean enable, @Nullable SmpCallback.Success<Void> successCallback) throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        ApiValidationCheckUtil.checkSmpApiValidity(
            new Pair("context", context));
        SmpInterfaceImpl.setSoundEnabled(context.getApplicationContext(), enable, successCallback);
    }

    /**
     * Get current sound enabled
     * @param context context
     * @return current sound enabled
     * @throws SmpException.NullArgumentException context is null
     * @throws SmpException.IllegalStateException not initialized
     */
    public static boolean getSoundEnabled(@NonNull Context context) throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        ApiValidationCheckUtil.checkSmpApiValidity(
            new Pair("context", context));
        return SmpInterfaceImpl.getSoundEnabled(context.getApplicationContext());
    }

    /**
     * Get current sound enabled
     * @param context context
     * @param successCallback Success&lt;Boolean&gt;
     * @throws SmpException.NullArgumentException context is null
     * @throws SmpException.IllegalStateException not initialized
     */
    public static void getSoundEnabled(@NonNull Context context, @Nullable SmpCallback.Success<Boolean> successCallback) throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        ApiValidationCheckUtil.checkSmpApiValidity(
                new Pair("context", context));
        SmpInterfaceImpl.getSoundEnabled(context.getApplicationContext(), successCallback);
    }

    /**
     * Change default vibrate pattern.
     * @param context context
     * @param pattern pattern
     * @throws SmpException.NullArgumentException context or pattern is null
     * @throws SmpException.IllegalStateException not initialized
     */
    public static void setVibratePattern(@NonNull Context context, @NonNull long[] pattern) throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        // Only null is rejected here; an empty or odd-length pattern reaches SmpInterfaceImpl
        // unchanged.
        ApiValidationCheckUtil.checkSmpApiValidity(
            new Pair("context", context),
            new Pair("vibrate pattern", pattern));
        SmpInterfaceImpl.setVibratePattern(context.getApplicationContext(), pattern);
    }

    /**
     * Change default vibrate pattern.
     * @param context context
     * @param pattern pattern
     * @param successCallback SmpCallback.Success&lt;Void&gt;
     * @throws SmpException.NullArgumentException context or pattern is null
     */
    public static void setVibratePattern(@NonNull Context context, @NonNull long[] pattern, @Nullable SmpCallback.Success<Void> successCallback) throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        ApiValidationCheckUtil.checkSmpApiValidity(
            new Pair("context", context),
            new Pair("vibrate pattern", pattern));
        SmpInterfaceImpl.setVibratePattern(context.getApplicationContext(), pattern, successCallback);
    }

    /**
     * Get current vibrate pattern
     * @param context context
     * @return current vibrate pattern
     * @throws SmpException.NullArgumentException context is null
     * @throws SmpException.IllegalStateException not initialized
     */
    @Nullable
    public static long[] getVibratePattern(@NonNull Context context) throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        ApiValidationCheckUtil.checkSmpApiValidity(
            new Pair("context", context));
        return SmpInterfaceImpl.getVibratePattern(context.getApplicationContext());
    }

    /**
     * Get current vibrate pattern
     * @param context context
     * @param successCallback SmpCallback.Success&lt;Long[]&gt;
     * @throws SmpException.NullArgumentException context is null
     */
    public static void getVibratePattern(@NonNull Context context, @Nullable SmpCallback.Success<Long[]> successCallback) throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        // The callback form delivers boxed Long[] while the synchronous form returns long[].
        ApiValidationCheckUtil.checkSmpApiValidity(
                new Pair("context", context));
        SmpInterfaceImpl.getVibratePattern(context.getApplicationContext(), successCallback);
    }

    /**
     * Change default vibrate enabled for notification.
     * @param context context
     * @param enable enable or disable
     * @throws SmpException.NullArgumentException context is null
     * @throws SmpException.IllegalStateException not initialized
     */
    public static void setVibrateEnabled(@NonNull Context context, boolean enable) throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        ApiValidationCheckUtil.checkSmpApiValidity(
            new Pair("context", context));
        SmpInterfaceImpl.setVibrateEnabled(context.getApplicationContext(), enable);
    }

    /**
     * Change default vibrate enabled for notification.
     * @param context context
     * @param enable enable or disable
     * @param successCallback SmpCallback.Success&lt;Void&gt;
     */
    public static void setVibrateEnabled(@NonNull Context context, boolean enable, @Nullable SmpCallback.Success<Void> successCallback) throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        ApiValidationCheckUtil.checkSmpApiValidity(
            new Pair("context", context));
        SmpInterfaceImpl.setVibrateEnabled(context.getApplicationContext(), enable, successCallback);
    }

    /**
     * Get current vibrate enabled
     * @param context context
     * @return current vibrate enabled
     * @throws SmpException.NullArgumentException context is null
     * @throws SmpException.IllegalStateException not initialized
     */
    public static boolean getVibrateEnabled(@NonNull Context context) throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        ApiValidationCheckUtil.checkSmpApiValidity(
            new Pair("context", context));
        return SmpInterfaceImpl.getVibrateEnabled(context.getApplicationContext());
    }

    /**
     * Get current vibrate enabled
     * @param context context
     * @param successCallback SmpCallback.Success&lt;Boolean&gt;
     */
    public static void getVibrateEnabled(@NonNull Context context, @Nullable SmpCallback.Success<Boolean> successCallback) throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        ApiValidationCheckUtil.checkSmpApiValidity(
                new Pair("context", context));
        SmpInterfaceImpl.getVibrateEnabled(context.getApplicationContext(), successCallback);
    }

    /**
     * Change default notification icon. Default is 0.
     * @param id resource id
     * @throws SmpException.IllegalStateException not initialized
     */
    public static void setNotifSmallIcon(@DrawableRes int id) throws SmpException.IllegalStateException {
        // No context is needed here because the value never leaves this class, but initialization
        // is still required.
        ApiValidationCheckUtil.checkSmpApiValidity();
        // Any int is accepted, including 0 and ids that are not drawables; nothing is checked.
        mSmallIconId = id;
    }

    /**
     * get current notification icon
     * @return icon resource
     * @throws SmpException.IllegalStateException not initialized
     */
    @DrawableRes
    public static int getNotifSmallIcon() throws SmpException.IllegalStateException {
        // Returns 0 when setNotifSmallIcon has never been called in this process.
        ApiValidationCheckUtil.checkSmpApiValidity();
        return mSmallIconId;
    }

    /**
     * Change default notification color.
     * @param context context
     * @param color color
     * @throws SmpException.NullArgumentException context is null
     * @throws SmpException.IllegalStateException not initialized
     */
    public static void setNotifColor(@NonNull Context context, @ColorInt int color) throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        ApiValidationCheckUtil.checkSmpApiValidity(
                new Pair("context", context)
        );
        // Any int is a valid ARGB color, so no range check is made.
        SmpInterfaceImpl.setNotifColor(context.getApplicationContext(), color);
    }

    /**
     * Change default notification color.
     * @param context context
     * @param color color
     * @param successCallback SmpCallback.Success&lt;Void&gt;
     * @throws SmpException.NullArgumentException context is null
     * @throws SmpException.IllegalStateException not initialized
     */
    public static void setNotifColor(@NonNull Context context, @ColorInt int color, @Nullable SmpCallback.Success<Void> successCallback) throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        ApiValidationCheckUtil.checkSmpApiValidity(
            new Pair("context", context)
        );
        SmpInterfaceImpl.setNotifColor(context.getApplicationContext(), color, successCallback);
    }

    /**
     * get current notification color
     * @param context context
     * @return current color
     * @throws SmpException.NullArgumentException context is null
     * @throws SmpException.IllegalStateException not initialized
     */
    @ColorInt
    public static int getNotifColor(@NonNull Context context) throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        ApiValidationCheckUtil.checkSmpApiValidity(
                new Pair("context", context)
        );
        return SmpInterfaceImpl.getNotifColor(context.getApplicationContext());
    }

    /**
     * get current notification color
     * @param context context
     * @param successCallback SmpCallback.Success&lt;Integer&gt;
     * @throws SmpException.NullArgumentException context is null
     * @throws SmpException.IllegalStateException not initialized
     */
    public static void getNotifColor(@NonNull Context context, @Nullable SmpCallback.Success<Integer> successCallback) throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        ApiValidationCheckUtil.checkSmpApiValidity(
                new Pair("context", context)
        );
        SmpInterfaceImpl.getNotifColor(context.getApplicationContext(), successCallback);
    }

    /**
     * Set notification channel.
     * @param context context
     * @param channelInfo smp notification channel info
     * @throws SmpException.NullArgumentException context or channelInfo is null
     * @throws SmpException.IllegalStateException not initialized
     */
    public static void setNotifChannel(@NonNull Context context, ChannelInfo channelInfo) throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        ApiValidationCheckUtil.checkSmpApiValidity(
                new Pair("context", context),
                new Pair("channelInfo", channelInfo)
        );
        // The builder's map is passed on as is, so later apply() calls on the same Builder change
        // the channels this ChannelInfo already handed over.
        SmpInterfaceImpl.setNotifChannel(context.getApplicationContext(), channelInfo.getChannels());
    }

    /**
     * Set notification channel.
     * @param context context
     * @param channelInfo smp notification channel info
     * @param successCallback SmpCallback.Success&lt;Void&gt;
     * @param errorCallback SmpCallback.Error
     * @throws SmpException.NullArgumentException context or channelInfo is null
     * @throws SmpException.IllegalStateException not initialized
     */
    public static void setNotifChannel(@NonNull Context context, ChannelInfo channelInfo, @Nullable SmpCallback.Success<Void> successCallback, @Nullable SmpCallback.Error errorCallback) throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        ApiValidationCheckUtil.checkSmpApiValidity(
            new Pair("context", context),
            new Pair("channelInfo", channelInfo)
        );
        // This is the only setter here that takes an error callback; both callbacks may be null.
        SmpInterfaceImpl.setNotifChannel(context.getApplicationContext(), channelInfo.getChannels(), successCallback, errorCallback);
    }

    /**
     * get notification channel id.
     * @param context context
     * @param type channel type
     * @return channel id
     * @throws SmpException.NullArgumentException context or type is null
     * @throws SmpException.IllegalStateException not initialized
     */
    @Nullable
    public static String getNotifChannelId(@NonNull Context context, @NonNull ChannelInfo.Type type) throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        // The type is validated as well, so a null Type throws before the lookup.
        ApiValidationCheckUtil.checkSmpApiValidity(
                new Pair("context", context),
                new Pair("channelType", type)
        );
        return SmpInterfaceImpl.getNotifChannelId(context.getApplicationContext(), type);
    }

    /**
     * get notification channel id.
     * @param context context
     * @param type channel type
     * @param successCallback SmpCallback.Success&lt;String&gt;
     * @throws SmpException.NullArgumentException context or type is null
     * @throws SmpException.IllegalStateException not initialized
     */
    public static void getNotifChannelId(@NonNull Context context, @NonNull ChannelInfo.Type type, @Nullable SmpCallback.Success<String> successCallback) throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        ApiValidationCheckUtil.checkSmpApiValidity(
            new Pair("context", context),
            new Pair("channelType", type)
        );
        SmpInterfaceImpl.getNotifChannelId(context.getApplicationContext(), type, successCallback);
    }

    /**
     * Change notification group.
     * @param context context
     * @param group notif group
     * @throws SmpException.NullArgumentException context is null
     * @throws SmpException.IllegalStateException not initialized
     */
    public static void setNotifGroup(@NonNull Context context, @NonNull String group) throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        // Only the context is checked; a null group despite @NonNull is not rejected here and goes
        // straight to SmpInterfaceImpl.
        ApiValidationCheckUtil.checkSmpApiValidity(
            new Pair("context", context)
        );
        SmpInterfaceImpl.setNotifGroup(context.getApplicationContext(), group);
    }

    /**
     * Change notification group.
     * @param context context
     * @param group notif group
     * @param successCallback SmpCallback.Success&lt;Void&gt;
     * @throws SmpException.NullArgumentException context is null
     * @throws SmpException.IllegalStateException not initialized
     */
    public static void setNotifGroup(@NonNull Context context, @NonNull String group, @Nullable SmpCallback.Success<Void> successCallback) throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        ApiValidationCheckUtil.checkSmpApiValidity(
            new Pair("context", context)
        );
        SmpInterfaceImpl.setNotifGroup(context.getApplicationContext(), group, successCallback);
    }

    /**
     * get notification group.
     * @param context context
     * @return notif group
     * @throws SmpException.NullArgumentException context is null
     * @throws SmpException.IllegalStateException not initialized
     */
    @Nullable
    public static String getNotifGroup(@NonNull Context context) throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        ApiValidationCheckUtil.checkSmpApiValidity(
                new Pair("context", context)
        );
        return SmpInterfaceImpl.getNotifGroup(context.getApplicationContext());
    }

    /**
     * get notification group.
     * @param context context
     * @param successCallback SmpCallback.Success&lt;String&gt;
     * @throws SmpException.NullArgumentException context is null
     * @throws SmpException.IllegalStateException not initialized
     */
    public static void getNotifGroup(@NonNull Context context, @Nullable SmpCallback.Success<String> successCallback) throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        ApiValidationCheckUtil.checkSmpApiValidity(
                new Pair("context", context)
        );
        SmpInterfaceImpl.getNotifGroup(context.getApplicationContext(), successCallback);
    }

    /**
     * Channel information for setting both notice and marketing channelId.
     */
    public static class ChannelInfo {
        /**
         * Each Type maps to one channel id; both keys are always present because the Builder
         * constructor fills them.
         */
        public enum Type {
            Notice,
            Marketing,
        }
        private final Map<Type, String> mChannels;
        /**
         * Private, so a ChannelInfo can only be made through Builder.build().
         */
        private ChannelInfo(Map<Type, String> channelInfo) {
            mChannels = channelInfo;
        }
        /**
         * Private accessor used by SmpConfiguration.setNotifChannel to hand the whole map over.
         */
        private Map<Type, String> getChannels() {
            return mChannels;
        }
        public String getChannelId(Type type) {
            // Returns null only if a type had no id, which the Builder constructor rules out for
            // both current types.
            return mChannels.get(type);
        }
        public static class Builder {
            private Map<Type, String> mChannels;
            /**
             * Both ids must be non-null, and the SDK must be initialized, before a builder can
             * exist.
             */
            public Builder(String noticeChannelId, String marketingChannelId) throws SmpException.NullArgumentException, SmpException.IllegalStateException {
                ApiValidationCheckUtil.checkSmpApiValidity(
                        new Pair("notice channelId", noticeChannelId),
                        new Pair("marketing channelId", marketingChannelId)
                );
                // A fresh map per builder; every ChannelInfo from one builder shares it.
                mChannels = new HashMap<>();
                mChannels.put(Type.Notice, noticeChannelId);
                mChannels.put(Type.Marketing, marketingChannelId);
            }
            /**
             * Replaces the id for that type; calling it twice keeps the last value.
             */
            public Builder apply(Type type, String channelId) throws SmpException.NullArgumentException, SmpException.IllegalStateException {
                ApiValidationCheckUtil.checkSmpApiValidity(
                        new Pair("channelType", type),
                        new Pair("channelId", channelId)
                );
                // Also mutates the map held by any ChannelInfo already built from this builder.
                mChannels.put(type, channelId);
                return this;
            }
            /**
             * No copy is made; see apply().
             */
            public ChannelInfo build() {
                return new ChannelInfo(mChannels);
            }
        }
    }
}

package com.samsung.android.sdk.smp;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.samsung.android.sdk.smp.common.util.ApiValidationCheckUtil;
import com.samsung.android.sdk.smp.interfaceimpl.SmpInterfaceImpl;
import com.samsung.android.sdk.smp.push.FcmInterface;

/**
 * This is main api class for smp
 */
public class SmpFeature {

    /**
     * First method to call for using SMP.
     * Uses default init options.
     * @param context context
     * @param appId app identification
     * @param pushMode Push mode
     * @throws SmpException.NullArgumentException any argument is null
     * @throws SmpException.IllegalStateException Not initialized
     */
    public static void init(@NonNull Context context,
                            @NonNull String appId,
                            @NonNull SmpConstants.PushModeForHkAndMo pushMode) throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        ApiValidationCheckUtil.checkSmpApiValidity(
                new Pair("context", context),
                new Pair("appId", appId),
                new Pair("pushMode", pushMode)
        );
        // A fresh SmpInitOptions means no options are set, so every option takes its default.
        SmpInterfaceImpl.init(context.getApplicationContext(), appId, pushMode, new SmpInitOptions());
    }

    /**
     * First method to call for using SMP.
     * @param context context
     * @param appId app identification
     * @param pushMode Push mode
     * @param options init options
     * @throws SmpException.NullArgumentException any argument is null
     * @throws SmpException.IllegalStateException Not initialized
     */
    public static void init(@NonNull Context context,
                            @NonNull String appId,
                            @NonNull SmpConstants.PushModeForHkAndMo pushMode,
                            @NonNull SmpInitOptions options) throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        // Options must be non-null; pass new SmpInitOptions() for defaults.
        ApiValidationCheckUtil.checkSmpApiValidity(
                new Pair("context", context),
                new Pair("appId", appId),
                new Pair("pushMode", pushMode),
                new Pair("smpInitOptions", options)
        );
        SmpInterfaceImpl.init(context.getApplicationContext(), appId, pushMode, options);
    }

    /**
     * Subscribe to a topic of FCM.
     *
     * @param topic topic
     * @return Task&lt;Void&gt;
     * @throws SmpException.NullArgumentException topic is null
     * @throws SmpException.IllegalStateException not initialized
     *
     * @see com.google.firebase.messaging.FirebaseMessaging#subscribeToTopic(String)
     */
    public static Task<Void> subscribeToFcmTopic(@NonNull String topic) throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        ApiValidationCheckUtil.checkSmpApiValidity(
                new Pair("topic", topic)
        );
        // Returns the Task so callers can observe completion; initialization is checked first.
        return FcmInterface.subscribeToFcmTopic(topic);
    }

    /**
     * Unsubscribe to a topic of FCM.
     *
     * @param topic topic
     * @return Task&lt;Void&gt;
     * @throws SmpException.NullArgumentException topic is null
     * @throws SmpException.IllegalStateException not initialized
     *
     * @see com.google.firebase.messaging.FirebaseMessaging#unsubscribeFromTopic(String)
     */
    public static Task<Void> unsubscribeToFcmTopic(@NonNull String topic) throws SmpException.NullArgumentException, SmpException.IllegalStateException {
        ApiValidationCheckUtil.checkSmpApiValidity(
                new Pair("topic", topic)
        );
        // Same checks as subscribe; the result comes from FcmInterface.
        return FcmInterface.unsubscribeToFcmTopic(topic);
    }
}

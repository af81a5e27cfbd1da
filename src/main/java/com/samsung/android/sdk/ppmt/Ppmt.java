package com.samsung.android.sdk.ppmt;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.common.PpmtInterfaceImpl;
import com.samsung.android.sdk.ppmt.common.Slog;

/**
 * Static entry point of the SDK; the private constructor prevents instances. Most methods throw
 * NullPointerException on a null context before delegating, and pass the application context on.
 */
public class Ppmt {

    private Ppmt() {
    }

    /**
     * Push TYPE SPP
     */
    public final static int PUSH_TYPE_SPP = 1;
    /**
     * Push TYPE GCM
     */
    public final static int PUSH_TYPE_GCM = 2;

    /**
     * Init Push.
     *
     * @param context     PPMTManger app application or activity context
     * @param appID       PPMTManger OCF Partner App ID
     * @param countryCode ISO country code
     */
    public static void init(Context context, String appID, String countryCode){
        // Empty strings are rejected like null, and all three cases throw NullPointerException
        // rather than IllegalArgumentException.
        if (context == null) throw new NullPointerException("context is null");
        if (TextUtils.isEmpty(appID)) throw new NullPointerException("appid is null");
        if (TextUtils.isEmpty(countryCode)) throw new NullPointerException("countryIso is null");
        PpmtInterfaceImpl.init(context.getApplicationContext(), appID, countryCode);
    }

    /**
     *
     * PPMTManger push token update.
     *
     *
     * @param context PPMTManger app Application Context
     * @param pushType {@link #PUSH_TYPE_GCM} / {@link #PUSH_TYPE_SPP}
     * @param pushToken GCM token / SPP token
     * @throws NullPointerException context / push token이 null인경우 발생합니다.
     * @throws IllegalArgumentException push type / token값 최대사이즈를 만족하지 못하는경우 발생합니다.
     */
    public static void setPushToken(Context context, int pushType, String pushToken) {

        if (context == null) throw new NullPointerException("context is null");
        // An empty token throws NullPointerException too, not IllegalArgumentException.
        if (TextUtils.isEmpty(pushToken)) throw new NullPointerException("push token is null");

        // Only 1 (SPP) and 2 (GCM) are accepted; any other int is rejected before the token is
        // stored.
        if (pushType != PUSH_TYPE_GCM && pushType != PUSH_TYPE_SPP) throw new IllegalArgumentException("invalid push type");

        // The length check runs after the null and type checks, so an empty token never reaches
        // it.
        if (!PpmtInterfaceImpl.isValidPIDBoundary(pushToken)) {
            throw new IllegalArgumentException("push token length is too long");
        }

        PpmtInterfaceImpl.setPushToken(context.getApplicationContext(), pushType, pushToken);
    }

    /**
     * Get current push token.
     *
     * @param context PPMTManger app context
     * @return current push token.
     */
    public static String getPushToken(Context context) {
        if (context == null) throw new NullPointerException("context is null");
        // Unlike most methods here, the caller's context is passed through as given rather than
        // its application context.
        return PpmtInterfaceImpl.getPushToken(context);
    }

    /**
     * Get current push type.
     *
     * @param context PPMTManger application context
     * @return push type #{@link #PUSH_TYPE_GCM} / {@link #PUSH_TYPE_SPP}
     */
    public static int getPushType(Context context) {
        if (context == null) throw new NullPointerException("context is null");
        return PpmtInterfaceImpl.getPushType(context);
    }


    /**
     * TNC 동의 값을 전달해주세요.<br/>
     *
     * @param context PPMTManger application context
     * @param isTncAgreed to enable/disable push services
     */
    public static void setTncAgreement(Context context, boolean isTncAgreed) {
        if (context == null) throw new NullPointerException("context is null");
        PpmtInterfaceImpl.setTncAgreement(context.getApplicationContext(), isTncAgreed);
    }

    /**
     * 앱 시작을 알립니다.
     *
     * @param context PPMTManger Application Context
     */
    public static void appStarted(Context context) {
        if (context == null) throw new NullPointerException("context is null");
        PpmtInterfaceImpl.appStarted(context.getApplicationContext());
    }

    /**
     * get push services agreement
     *
     * @param context PPMTManger application context
     * @return push services agreement(TNC) value.
     */
    public static boolean getTncAgreement(Context context) {
        if (context == null) throw new NullPointerException("context is null");
        return PpmtInterfaceImpl.isTncAgreed(context.getApplicationContext());
    }

    /**
     * push service 등록 해제.
     *
     * @param context    PPMTManger application context
     */
    public static void deregistration(Context context){
        if (context == null) throw new NullPointerException("context is null");
        PpmtInterfaceImpl.deregistration(context.getApplicationContext());
    }


    /**
     * User unique id for push service.
     *
     * @param context     PPMTManger application context
     * @param userId PPMTManger app user id
     */
    public static void setUserId(Context context, final String userId) {
        if (context == null) throw new NullPointerException("context is null");
        // A null or empty userId is not rejected here, and the context is passed through as given.
        PpmtInterfaceImpl.setUserId(context, userId);
    }

    /**
     * Marketing push agreement update.
     *
     * @param context     PPMTManger application context
     * @param isAgree marketing push agreement
     */
    public static void setMktPushAgreement(final Context context, final boolean isAgree) {
        if (context == null) throw new NullPointerException("context is null");
        // The context is passed through as given, while the matching getter uses the application
        // context.
        PpmtInterfaceImpl.setMarketingAgree(context, isAgree);
    }

    /**
     * Marketing push agreement 값을 리턴합니다.
     *
     * @param context     PPMTManger application context
     * @return marketing push agreement value
     */
    public static boolean getMktPushAgreement(final Context context) {
        if (context == null) throw new NullPointerException("context is null");
        return PpmtInterfaceImpl.getMarketingAgree(context.getApplicationContext());
    }

    /**
     * Only for development.
     *
     * @param isDebug SDK log on/off
     */
    public static void setDebug(final boolean isDebug) {
        // Applies to the whole process and needs no context.
        Slog.enableLog(isDebug);
    }

    /**
     * PPMTManger app Push handler.<br/>
     *
     * @param context      PPMTManger application context
     * @param extras       received push intent
     * @param pushType     #{@link #PUSH_TYPE_GCM} / {@link #PUSH_TYPE_SPP}
     */
    public static void messageReceived(Context context, Intent extras, int pushType) {
        // The intent and push type are validated in the same way as setPushToken before
        // delegating.
        if (context == null) throw new NullPointerException("context is null");
        if (extras == null) throw new NullPointerException("intent is null");
        if (pushType != PUSH_TYPE_GCM && pushType != PUSH_TYPE_SPP) throw new IllegalArgumentException("invalid push type");

        PpmtInterfaceImpl.messageReceived(context.getApplicationContext(), extras, pushType);
    }

    /**
     * 아무 동작도 하지 않습니다.
     *
     * @param context PPMT app application context
     * @param  extras  received push intent
     * @deprecated use {@link #messageReceived(Context, Intent, int)}
     */
    @Deprecated
    public static void messageReceived(Context context, Intent extras) {
    }

    /**
     * 응용프로그램의 새 버전이 설치되었을 때 호출합니다.
     *
     * @param context PPMTManger application context
     */
    public static void appUpdated(Context context) {
        if (context == null) throw new NullPointerException("context is null");
        PpmtInterfaceImpl.appUpdated(context.getApplicationContext());
    }



    /**
     * Mid value를 포함한 Push Service로 부터 수신된 메시지에 대하여 사용자의 사용 여부에 대한 Tracking 정보를 전달하기 위한 Event 정보 입니다.
     *
     * @param context PPMTManger application context
     * @param mid     통계처리를 위해 Push메시지 안에 포함되어 내려오는 값
     * @param event   통계처리를 위해 Push메시지 안에 포함되어 내려오는 값
     */
    public static void feedback(Context context, String mid, String event) {
        if (context == null) throw new NullPointerException("context is null");
        // Both mid and event must be non-empty; empty values throw NullPointerException.
        if (TextUtils.isEmpty(mid)) throw new NullPointerException("mid is null");
        if (TextUtils.isEmpty(event)) throw new NullPointerException("event is null");
        PpmtInterfaceImpl.feedback(context, mid, event);
    }
}

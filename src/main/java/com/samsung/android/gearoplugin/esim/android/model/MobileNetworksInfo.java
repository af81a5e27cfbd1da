/*
 * Holds the state of an eSIM activation flow in one shared, serializable object reached through
 * getInstance. It keeps the support flags for each activation method, the current UI step,
 * subscription and webview request data, carrier and profile ids, and status values. initData sets
 * the defaults and clear runs it again to reset a flow; setMobileNetworksInfo fills the support
 * flags in one call and marks them loaded. Several getters combine flags instead of returning a
 * field, and the QR check also consults a test mode for the current device.
 */
package com.samsung.android.gearoplugin.esim.android.model;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.eSimLog.EsimLog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class MobileNetworksInfo implements Serializable {
    /**
     * Read and written only through the CC getter and setter; initData resets it to NONE.
     */
    public enum CcRequireType {
        NONE,
        REQUIRED
    }

    private static final String TAG = MobileNetworksInfo.class.getSimpleName();

    private boolean mLoadAllInfo;
    private boolean mESSupport;
    private boolean mOnlineSupport;
    private boolean mQRSupport;
    private boolean mOfflineSupport;
    private boolean mExtendedAuthSupport;
    private ArrayList<String> mESAdrList = new ArrayList<>();
    private int mSupportedGear;
    private int mSubscriptionType;
    private int mWebviewType;
    private String mOperatorName;
    /**
     * Back to UI_CHECK_PRECONDITION after every reset. setUIStep logs each change.
     */
    private UIStep mUIStep;
    private int mPhoneScenarioType;
    private boolean mCallForkingStatusFromSGC;
    private boolean mCallForkingStatus;

    // webview
    private String mMethodType;
    private String mUrl;
    private HashMap<String, String> mHeaders = new HashMap<>();
    private String mBody;
    private HashSet<String> mCookies = new HashSet<>();
    private boolean mOpenIDRequired;
    private PprType mPprRequireType;
    private CcRequireType mCcRequireType;

    private String mCarrierName = "";
    private String mProfileId = "";

    private int mExceptionType;

    private boolean mProfileBackgroundDownload;

    public MobileNetworksInfo() {
        EsimLog.d(TAG, "create instance of MobileNetworksInfo.");
        initData();
    }

    /**
     * Resets the flow state to defaults. Carrier name, profile id, operator name, cookies and
     * webview type are left alone and keep their values from the previous flow.
     */
    private void initData() {
        mUIStep = UIStep.UI_CHECK_PRECONDITION;
        mPhoneScenarioType = 0;
        mLoadAllInfo = false;
        mExtendedAuthSupport = false;
        mOfflineSupport = false;
        mQRSupport = false;
        mOnlineSupport = false;
        mESSupport = false;
        // The list is cleared in place, so a list handed in through setESAdr is emptied as well.
        mESAdrList.clear();
        mSupportedGear = 0;
        mSubscriptionType = 2;
        mMethodType = null;
        mUrl = null;
        // Headers get a fresh map instead of clear(), so a map passed earlier to setWebviewData is
        // left as it was.
        mHeaders = new HashMap<>();
        mBody = null;
        mOpenIDRequired = false;
        mCallForkingStatusFromSGC = false;
        mCallForkingStatus = false;
        mPprRequireType = PprType.NONE;
        mCcRequireType = CcRequireType.NONE;
        mExceptionType = 0;
        mProfileBackgroundDownload = false;
    }

    public void clear() {
        EsimLog.d(TAG, "clear()");
        initData();
    }

    public void setMobileNetworksInfo(boolean esSupport, boolean onlineSupport, boolean qrSupport,
                                      boolean offlineSupport, boolean extendedAuthSupport,
                                      boolean callForkingStatusFromSGC,
                                      int supportedGear) {
        mESSupport = esSupport;
        mOnlineSupport = onlineSupport;
        mQRSupport = qrSupport;
        mOfflineSupport = offlineSupport;
        mExtendedAuthSupport = extendedAuthSupport;
        mCallForkingStatusFromSGC = callForkingStatusFromSGC;

        mSupportedGear = supportedGear;

        EsimLog.d(TAG, "setMobileNetworksInfo() - mESSupport : " + mESSupport + ", onlineSupport : "
                + mOnlineSupport + ", mQRSupport : " + mQRSupport + ", mOfflineSupport : "
                + mOfflineSupport + ", mExtendedAuthSupport : " + mExtendedAuthSupport
                + ", mCallForkingStatusFromSGC : " + mCallForkingStatusFromSGC
                + ", mSupportedGear : " + supportedGear);

        // Only this method sets the flag to true, and initData sets it back to false, so
        // getLoadAllInfo tells whether the flags were loaded since the last reset.
        mLoadAllInfo = true;
    }

    public void setWebviewData(String methodType, String url,
                               HashMap<String, String> header, String body,
                               boolean isOpenIDConnect) {
        EsimLog.d(TAG, "setWebviewData() - methodType : " + methodType
                    + ", url : " + url
                    + ", body : " + body
                    + ", header : " + header);

        mMethodType = methodType;
        mUrl = url;
        // The caller's map is stored by reference, not copied, so the caller's later changes show
        // through getHeaders.
        mHeaders = header;
        mBody = body;
        mOpenIDRequired = isOpenIDConnect;
    }

    /** The webview's request, with the cookies the watch handed on (kept for the page's session). */
    public void setWebviewURLData(String methodType, String url, HashMap<String, String> header, String body,
                                  HashSet<String> cookies) {
        // Passes the current mOpenIDRequired back in, so an earlier OpenID setting is kept while
        // the method, URL, headers and body are replaced.
        setWebviewData(methodType, url, header, body, mOpenIDRequired);
        mCookies = cookies;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * True when online activation and offline are both unavailable; for example, ES on, online off
     * and offline off gives true.
     */
    public boolean isSubscriptionFiveOrSeven() {
        return !getODASupport() && !mOfflineSupport;
    }

    public boolean getLoadAllInfo() {
        return mLoadAllInfo;
    }

    public boolean getESSupport() {
        return mESSupport;
    }

    public void setESSupport(boolean esSupport) {
        mESSupport = esSupport;
    }

    /**
     * Online support counts only together with ES support: ES true and online false gives false.
     */
    public boolean getODASupport() {
        return mESSupport && mOnlineSupport;
    }

    public boolean getQRSupport() {
        // Test mode for the current device id makes this true even when the device reported no QR
        // support.
        return eSIMUtil.isQRTestModeOn(HostManagerUtils.getCurrentDeviceID(HostManagerApplication.getAppContext())) || mQRSupport;
    }

    public void setOfflineSupport(boolean offlineSupport) {
        mOfflineSupport = offlineSupport;
    }

    public boolean getOfflineSupport() {
        return mOfflineSupport;
    }

    /**
     * True if online activation, QR (test mode included) or offline is available.
     */
    public boolean isSupporteSIMActivation() {
        return getODASupport() || getQRSupport() || getOfflineSupport();
    }

    /**
     * Uses the raw QR flag rather than getQRSupport, so test mode does not change this result.
     */
    public boolean isOnlySupportOffline() {
        return mOfflineSupport && !mESSupport && !mOnlineSupport && !mQRSupport;
    }

    public boolean getExtendedAuthSupport() {
        return mExtendedAuthSupport;
    }

    public int getSupportedGear() {
        return mSupportedGear;
    }

    public boolean getCallForkingStatusFromSGC() {
        return mCallForkingStatusFromSGC;
    }

    /**
     * Returns the stored list itself, so a caller that edits it changes this object's state.
     */
    public ArrayList<String> getESAdr() {
        return mESAdrList;
    }

    public void setESAdr(ArrayList<String> esAdrList) {
        mESAdrList = esAdrList;
    }

    public int getSubscriptionType() {
        return mSubscriptionType;
    }

    public void setSubscriptionType(int subscriptionType) {
        mSubscriptionType = subscriptionType;
    }

    public String getOperatorName() {
        return mOperatorName;
    }

    public void setOperatorName(String operatorName) {
        mOperatorName = operatorName;
    }

    public UIStep getUIStep() {
        return mUIStep;
    }

    public void setUIStep(UIStep step) {
        EsimLog.d(TAG, "setUIStep() - step : " + step);
        mUIStep = step;
    }

    public int getPhoneScenarioType() {
        return mPhoneScenarioType;
    }

    public void setPhoneScenarioType(int phoneScenarioType) {
        mPhoneScenarioType = phoneScenarioType;
    }

    public String getMethodType() {
        return mMethodType;
    }

    public String getUrl() {
        return mUrl;
    }

    public HashMap<String, String> getHeaders() {
        return mHeaders;
    }

    public String getBody() {
        return mBody;
    }

    public boolean getOpenIDRequired() { 
        return mOpenIDRequired;
    }

    public PprType getPprRequireType() {
        return mPprRequireType;
    }

    public void setPprRequireType(PprType type) {
        mPprRequireType = type;
    }

    public CcRequireType getCcRequireType() {
        return mCcRequireType;
    }

    public void setCcRequireType(CcRequireType type) {
        mCcRequireType = type;
    }

    public String getCarrierName() {
        return mCarrierName;
    }

    public void setCarrierName(String name) {
        mCarrierName = name;
    }

    public String getProfileId() {
        return mProfileId;
    }

    public void setProfileId(String profileId) {
        mProfileId = profileId;
    }

    public boolean getCallForkingStatus() {
        return mCallForkingStatus;
    }

    public void setCallForkingStatus(boolean callForkingStatus) {
        mCallForkingStatus = callForkingStatus;
    }

    public void setExceptionsType(int exceptionsType) {
        mExceptionType = exceptionsType;
    }

    public int getExceptionType() {
        return mExceptionType;
    }

    public void setProfileBackgroundDownload(boolean status) {
        mProfileBackgroundDownload = status;
    }

    public boolean getProfileBackgroundDownload() {
        return mProfileBackgroundDownload;
    }

    /**
     * Static, so it lies outside any serialized instance.
     */
    private static MobileNetworksInfo sInstance;

    /** The activation state that the eSIM screens share. */
    public static synchronized MobileNetworksInfo getInstance() {
        // Created on the first call. Because the method is synchronized, concurrent first calls
        // still end up with one instance.
        if (sInstance == null) {
            sInstance = new MobileNetworksInfo();
        }
        return sInstance;
    }

    /** The kind of web page to open and the subscription request it serves. */
    public void setWebviewInfo(int webviewType, int subscriptionType) {
        // Overwrites any subscription type set before, including the default of 2 from initData.
        // The webview type is not reset by initData.
        mWebviewType = webviewType;
        mSubscriptionType = subscriptionType;
    }

    public int getWebviewType() {
        return mWebviewType;
    }
}

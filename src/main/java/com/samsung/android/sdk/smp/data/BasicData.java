/*
 * Collects the device, locale, network, app and consent values that form the "basic" section of a
 * clients upload and turns them into JSON. Callers fill fields through the setters in any order
 * and then call toJSONObject, which reads every field once. Nothing here validates or normalises
 * the values, so whatever the setters received is what gets sent.
 */
package com.samsung.android.sdk.smp.data;

import android.os.Build;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

class BasicData {
    /**
     * Sent under "initsts"; ClientsRequest removes this key before comparing with the previously
     * stored basic data, so a change here alone does not count as new data.
     */
    private long mInitsts;
    private String mDcc;
    private String mLc;
    private String mOs;
    private int mOsv;
    /**
     * mSmcc and mSmnc are written under the keys "mcc" and "mnc", while the n-prefixed pair keep
     * their own names.
     */
    private String mSmcc;
    private String mNmcc;
    private String mSmnc;
    private String mNmnc;
    private String mModel;
    private String mCsc;
    private String mSdkv;
    private String mAppv;
    private JSONObject mChannel;
    private String mPid;
    private String mPtype;
    private JSONObject mSpsPolicy;
    private int mConfv;
    /**
     * Sent as "confv"; like initsts, ClientsRequest.hasDataChanged ignores it.
     */
    private String mUid;
    private boolean mOptin;
    private long mOptinTime;
    private boolean mPowersaver;
    private boolean mDatasaver;
    private String mTimezone;
    private String mConnectedOs;
    private int mTargetSdkLevel;
    /**
     * Written only on API level 28 or later, so a value set on an older device is never sent.
     */
    private int mStandByBucket;


    public void setInitsts(long initsts) {
        mInitsts = initsts;
    }


    public void setLc(String lc) {
        mLc = lc;
    }


    public void setOs(String os) {
        mOs = os;
    }


    public void setOsv(int osv) {
        mOsv = osv;
    }


    public void setPtype(String pType) {
        mPtype = pType;
    }


    public void setPid(String pid) {
        mPid = pid;
    }


    public void setDcc(String dcc) {
        mDcc = dcc;
    }


    public void setSmcc(String smcc) {
        mSmcc = smcc;
    }


    public void setNmcc(String nmcc) {
        mNmcc = nmcc;
    }


    public void setSmnc(String smnc) {
        mSmnc = smnc;
    }


    public void setNmnc(String nmnc) {
        mNmnc = nmnc;
    }


    public void setModel(String model) {
        mModel = model;
    }


    public void setCsc(String csc) {
        mCsc = csc;
    }


    public void setSdkv(String sdkv) {
        mSdkv = sdkv;
    }


    public void setAppv(String appv) {
        mAppv = appv;
    }


    public void setChannel(JSONObject channel) {
        mChannel = channel;
    }


    public void setSpspolicy(JSONObject spsPolicy) {
        mSpsPolicy = spsPolicy;
    }


    public void setConfv(int confv) {
        mConfv = confv;
    }


    public void setUid(String uid) {
        mUid = uid;
    }


    public void setOptin(boolean optin) {
        mOptin = optin;
    }


    public void setOptintime(long time) {
        mOptinTime = time;
    }


    public void setPowersaver(boolean powerSaver) {
        mPowersaver = powerSaver;
    }


    public void setDatasaver(boolean dataSaver) {
        mDatasaver = dataSaver;
    }


    public void setTimezone(String timezone) {
        mTimezone = timezone;
    }


    public void setConnectedOs(String connectedOs) {
        mConnectedOs = connectedOs;
    }


    public void setTargetSdkLevel(int targetSdkLevel) {
        mTargetSdkLevel = targetSdkLevel;
    }


    public void setStandByBucket(int bucket) {
        mStandByBucket = bucket;
    }


    /**
     * Unset primitive fields are sent as 0 or false rather than being left out. For the string
     * fields and the channel object, org.json's put with a null value removes the key, so an unset
     * one is simply absent from the result.
     */
    protected JSONObject toJSONObject() throws JSONException {

        JSONObject basicObject = new JSONObject();

        basicObject.put("initsts", mInitsts);
        basicObject.put("dcc", mDcc);
        basicObject.put("lc", mLc);
        basicObject.put("os", mOs);
        basicObject.put("osv", mOsv);
        basicObject.put("mcc", mSmcc);
        basicObject.put("nmcc", mNmcc);
        basicObject.put("mnc", mSmnc);
        basicObject.put("nmnc", mNmnc);
        basicObject.put("model", mModel);
        basicObject.put("csc", mCsc);
        basicObject.put("sdkv", mSdkv);
        basicObject.put("appv", mAppv);
        basicObject.put("targetsdklevel", mTargetSdkLevel);
        basicObject.put("channel", mChannel);
        basicObject.put("pid", mPid);
        basicObject.put("ptype", mPtype);
        basicObject.put("confv", mConfv);
        basicObject.put("uid", mUid);
        basicObject.put("optin", mOptin);
        basicObject.put("optintime", mOptinTime);
        basicObject.put("powersaver", mPowersaver);
        basicObject.put("datasaver", mDatasaver);
        basicObject.put("timezone", mTimezone);

        if (mSpsPolicy != null) {
            basicObject.put("spspolicy", mSpsPolicy);
        }

        // An empty connectedOs is dropped as well as a null one, unlike the other strings, where
        // an empty string is still sent.
        if (!TextUtils.isEmpty(mConnectedOs)) {
            basicObject.put("connectedOs", mConnectedOs);
        }

        // App standby buckets exist from API level 28, so older devices report no "standbybucket"
        // key at all.
        if (Build.VERSION.SDK_INT >= 28) {
            basicObject.put("standbybucket", mStandByBucket);
        }

        return basicObject;
    }
}

/*
 * Asks the store app's update-check service which watch apps have updates, then stores the answer
 * in shared preferences for the tips screens. The constructor saves the context and device id and
 * binds at once. When the binding connects, the watch's model and OS version go to the service
 * along with the result receiver. The receiver's callbacks run later: they parse the reported
 * list, write counts, flags and per-app versions, notify TipsSetting listeners and release the
 * binding, so mContext must stay non-null until then.
 */
package com.samsung.android.gearoplugin.pm.appupdatecheck;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.tips.setting.TipsSetting;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.pm.WatchAppInfo;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.sec.android.app.samsungapps.updateCheck.aidl.IUpdateCheck;
import com.sec.android.app.samsungapps.updateCheck.aidl.IUpdateCheckResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("HardCodedStringLiteral")
public class GetUpdateAppListForSamsung {
    private static final String TAG = "PM:" + GetUpdateAppListForSamsung.class.getSimpleName();
    private Context mContext = null;
    /**
     * Read only when the binding connects; if empty, no request is sent.
     */
    private String mDeviceId = null;

    /**
     * Samsung Apps Connection.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(TAG, "onServiceConnected");
            // With no device id there is nothing to ask about, so the binding is released at once.
            // Otherwise the reply comes later on mUpdateCountReceiver, which does the unbinding.
            if (TextUtils.isEmpty(mDeviceId)) {
                unBindFromSamsungStoreClient();
            } else {
                IUpdateCheck iUpdateCheck = IUpdateCheck.Stub.asInterface(service);
                try {
                    // Model and OS version are looked up when the binding connects, not when the
                    // object is built.
                    String fakeName = HostManagerUtils.getGearFakeModel(mDeviceId);
                    String gearOSVersion = HostManagerUtils.getGearOSVersion(mDeviceId);
                    Log.d(TAG, "fakeName [" + fakeName + "], gearOSVersion [" + gearOSVersion + "]");
                    iUpdateCheck.updatecheckGearInfoList(fakeName, gearOSVersion, mUpdateCountReceiver);
                    Log.d(TAG, "update requested");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG, "onServiceDisconnected");
        }
    };


    /**
     * Result of App list update checking.
     */
    private IUpdateCheckResult.Stub mUpdateCountReceiver = new IUpdateCheckResult.Stub() {

        // A count-only success carries no list, so nothing is stored; only the binding is
        // released.
        @Override
        public void onUpdateCheckSuccess(int updateCount) throws RemoteException {
            Log.d(TAG, "onUpdateCheckSuccess, updateCount [" + updateCount + "]");
            unBindFromSamsungStoreClient();
        }

        @Override
        public void onUpdateCheckSuccessWithInfoList(int updateCount,
                                                     String updateInfo) throws RemoteException {
            BaseHostManagerInterface tempInfo = BaseHostManagerInterface.getObject();
            // If no host manager interface is available, nothing is written: listeners hear false,
            // the binding is released and the method returns early.
            if (tempInfo == null || !tempInfo.IsAvailable()) {
                TipsSetting.notifyAllListener(false);
                unBindFromSamsungStoreClient();
                return;
            }
            String deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
            // Passes true on this success path, whatever the count; the failure callback passes
            // false instead.
            TipsSetting.changeCheckingTime(mContext, deviceId, true,
                    "pmsharedprefernece", 1);
			// Clears the per-app file first, so packages from an earlier check do not linger
			// beside the new list.
			HostManagerInterface.getInstance().clearPreference("updateAppList_tempfile");
            SharedPreferences preferencesTips = mContext.getSharedPreferences("pmsharedprefernece", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferencesTips.edit();
            // A zero count takes the else branch, which unbinds and returns. A nonzero count
            // falls through to the unbind at the end.
            if(updateCount != 0)
            {
                Set<Map.Entry<String,WatchAppInfo>> setPackage = setUpdateAppList(updateInfo);
                if(setPackage != null)
                {
                    Iterator<Map.Entry<String,WatchAppInfo>> itListInfo = setPackage.iterator();
                    // With exactly one entry, its name is also saved as app_update_app_name, and
                    // next() has already consumed it, so the while loop below does nothing. With
                    // several entries nothing is consumed here, and the loop writes every one.
                    if(setPackage.size() == 1 && itListInfo.hasNext())
                    {
                        Map.Entry<String,WatchAppInfo> pair = itListInfo.next();
                        WatchAppInfo info = pair.getValue();
                        editor.putString("app_update_app_name", info.getmPackageName());
                        HostManagerInterface.getInstance().setPreferenceWithFilename(deviceId,
                                "updateAppList_tempfile", info.getmPackageName(), info.getVersionName());
                    }
                    // The stored count is the number of distinct package keys after parsing. This
                    // can differ from updateCount, because duplicate names collapse into one key.
                    HostManagerInterface.getInstance().setPreferenceWithFilename(deviceId,
                            "bnr_hm_shared_preference",
                            "app_update_tip_app_count_show", String.valueOf(setPackage.size()));
                    editor.putBoolean("app_update_tip_show", true);
                    editor.putBoolean("update_badge_flag", true);

                    while (itListInfo.hasNext()) {
                        Map.Entry<String,WatchAppInfo> pairTemp = itListInfo.next();
                        WatchAppInfo infoTempn = pairTemp.getValue();
                        HostManagerInterface.getInstance().setPreferenceWithFilename(deviceId,
                                "updateAppList_tempfile", infoTempn.getmPackageName(), infoTempn.getVersionName());
                        HostManagerInterface.getInstance().logging(TAG, "onUpdateCheckSuccessWithInfoList :" + infoTempn.getmPackageName());

                    }
                    // apply writes asynchronously, so listeners hear true without waiting for the
                    // write result. The empty branch uses commit instead.
                    editor.apply();
                    TipsSetting.notifyAllListener(true);
                }

            }
            else
            {
                HostManagerInterface.getInstance().logging(TAG, "onUpdateCheckSuccessWithInfoList , update List is empty.");
                HostManagerInterface.getInstance().setPreferenceWithFilename(deviceId,
                        "bnr_hm_shared_preference",
                        "app_update_tip_app_count_show", String.valueOf(0));
                editor.putBoolean("app_update_tip_show", false);
                editor.putBoolean("update_badge_flag", false);
                // commit is synchronous here, so whether it succeeded decides if listeners hear
                // true or false.
                boolean bCommitChanges = editor.commit();
                if(bCommitChanges){
                    TipsSetting.notifyAllListener(true);
                } else {
                    TipsSetting.notifyAllListener(false);
                }
                // Releases the binding here, since this path returns before the unbind below.
                unBindFromSamsungStoreClient();
                return;
            }
            unBindFromSamsungStoreClient();
        }

        @Override
        public void onUpdateCheckFailed(int resultCode) throws RemoteException {
            // On failure the stored list, count and flags are left untouched; only listeners and
            // the checking time are told false.
            HostManagerInterface.getInstance().logging(TAG, "onUpdateCheckFailed, resultCode [" + resultCode + "]");
            String deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
            TipsSetting.notifyAllListener(false);
            TipsSetting.changeCheckingTime(mContext, deviceId, false,
                    "pmsharedprefernece", 1);
            unBindFromSamsungStoreClient();
        }

        @Override
        public void onPurchasedAppCheckSuccess(int arg0)  throws RemoteException{
        }

        @Override
        public void onPurchasedAppCheckSuccessWithInfoList(int arg0, String arg1)
                throws RemoteException {
        }

        @Override
        public void onPurchasedAppCheckFailed(int arg0) throws RemoteException{
        }
    };

    public GetUpdateAppListForSamsung(Context context, String deviceID) {
        Log.d(TAG, "GetUpdateAppListForSamsung");
        this.mContext = context;
        this.mDeviceId = deviceID;
        // The binding starts from the constructor, so callers need no further call; results arrive
        // asynchronously on the callbacks above.
        bindToSamsungStoreClient();
    }

    /**
     * Bind to the service.
     */
    private void bindToSamsungStoreClient() {
        Log.d(TAG, "bindToSamsungStoreClient");
        // The action and the package together select the service; an explicit component is
        // resolved from them below.
        Intent intent = new Intent("com.sec.android.app.samsungapps.UpdateCheckSVC");
        intent.setPackage("com.sec.android.app.samsungapps");
        Intent eintent = null;
        if(mContext != null){
            eintent = convertImplicitToExplicitIntent(mContext, intent);
        }else{
            Log.d(TAG,"bindToSamsungStoreClient mContext is null");
        }
        // If no matching service resolves, no binding is made, so no callback ever runs and
        // nothing is unbound.
        if (mContext != null && eintent != null) {
            mContext.bindService(eintent, mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Unbind service.
     */
    private void unBindFromSamsungStoreClient() {
        Log.d(TAG, "unBindFromSamsungStoreClient");
        // Called from each update-check result path and from the empty-device-id case after the
        // connection is made.
        mContext.unbindService(mServiceConnection);
    }

    /**
     * Convert Implicit to Explicit intent.
     *
     * @param context The context to get PackageManager.
     * @param implicitIntent the intent that we want to convert
     * @return the converted Explicit intent
     */
    private Intent convertImplicitToExplicitIntent(Context context, Intent implicitIntent) {
        PackageManager pm = context.getPackageManager();
        // Flags 0 means no extra match filtering. When several services match, only the first is
        // used.
        List<ResolveInfo> resolveInfoList = pm.queryIntentServices(implicitIntent, 0);
        if (resolveInfoList == null || resolveInfoList.size() == 0) {
            return null;
        }

        ResolveInfo serviceInfo = resolveInfoList.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);
        // The copy keeps the action and package of the implicit intent and adds the resolved
        // component.
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }

    /**
     *  Set some update app information
     */
    private Set<Map.Entry<String,WatchAppInfo>> setUpdateAppList(String values){
        HashMap<String, WatchAppInfo> tempUdpateAppList = new HashMap<>();

        if (values != null) {
            String[] tempValue1 = values.split("\\|\\|");
            if (tempValue1 != null) {
                Log.d(TAG,"add tempValue1 length : <" + tempValue1.length + ">");
                for (int i = 0; i < tempValue1.length;i++) {
                    String[] tempValue2 = tempValue1[i].split("@");
                    if (tempValue2 != null) {
                        // The first field is the key and is logged as the package name; the third
                        // is logged as the version name. The second field is not read.
                        WatchAppInfo tempWatchAppInfo = new WatchAppInfo(null, tempValue2[2], tempValue2[0],
                                false, null);
                        HostManagerInterface.getInstance().logging(TAG, "add packageName : <" + tempValue2[0]
                                + ">, VersionName : <" + tempValue2[2] + ">");
                        // A repeated first field overwrites the earlier record, so the last one
                        // wins.
                        tempUdpateAppList.put(tempValue2[0], tempWatchAppInfo);
                    }
                    else
                        Log.d(TAG,"tempValue2 is null.");
                }
            }
            else
            {
                Log.d(TAG,"tempValue1 is null.");
            }
        }
        else
        {
            Log.d(TAG,"values is null.");
        }
        // The returned set is the map's entry set, which is empty when values is null.
        return tempUdpateAppList.entrySet();
    }
}

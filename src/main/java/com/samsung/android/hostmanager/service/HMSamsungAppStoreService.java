/*
 * Bound service that lets one store application, identified by the package name and signing
 * certificate that checkUidForBind verifies, install, remove, query and launch apps on the
 * connected wearable. Most binder calls look up the package manager for the currently connected
 * peer and forward to it. Install work often runs on a new thread while holding
 * HMApplication.sPMLock. Progress comes back as messages to mHandler, which onBind registers with
 * that package manager and onDestroy clears. The handler keeps two lists of per-package state
 * records that live between calls, and fires the remote callbacks stored in them. installObserver
 * and unInstallObserver carry the caller's callback from an install or remove call into the
 * records that later messages create.
 */
package com.samsung.android.hostmanager.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.android.aidl.ICancelInstallCallback;
import com.samsung.android.aidl.ICheckAppInstallState;
import com.samsung.android.aidl.ICheckAppInstallStateCallback;
import com.samsung.android.aidl.ICheckAppUnInstallStateCallback;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.autoupdate.InstallationQueue;
import com.samsung.android.hostmanager.pm.log.Log;
import com.samsung.android.hostmanager.pm.model.IWearableApplication;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PMUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the callback fields and state lists as plain instance fields. They are shared between
 * binder threads, the install threads started here, and mHandler's looper.
 */
public class HMSamsungAppStoreService extends Service {
    private static final String TAG = "PM::" + HMSamsungAppStoreService.class.getSimpleName();
    /**
     * The single certificate that checkExpectedSignature compares against the store package's only
     * signer. The value is used as it stands and is never parsed here.
     */
    private static final Signature SIGNATURES[] = {new Signature(
            "30820247308201b0a003020102020451068735300d06092a864886f70d01010505003068310b3009060355040613024b52310e300c060355040813055375776f6e310e300c060355040713055375776f6e31143012060355040a130b53616d73756e6741707073310d300b060355040b13045445414d311430120603550403130b53616d73756e6741707073301e170d3133303132383134313230355a170d3433303132313134313230355a3068310b3009060355040613024b52310e300c060355040813055375776f6e310e300c060355040713055375776f6e31143012060355040a130b53616d73756e6741707073310d300b060355040b13045445414d311430120603550403130b53616d73756e674170707330819f300d06092a864886f70d010101050003818d003081890281810087968cead7b144a9d31a2209c8c4e9b481bbad5f89160c661d4b9bd4fca61ac131994dea46c2142f0fb294147dd2980091bf2dd15d367e7d15175db67d8d3531f0fb49baf7a1bff7fdb35e15fe64939b6d7daa3e0e0c2ea6d6321190328c2461e74a1767d927705b80abe1061864c3bba510f1bd555554a72b75c2eec5810daf0203010001300d06092a864886f70d010105050003818100115191e525981813f758b9921c0ab0ae28ed71b95aacb5692bf551dc6196dfae1583fa55eeba90f242dec3674404056a960d92442a851a9101be437bb67bd561c5db6274fd7dabb103f460ea53f23c6d00cbafce5954ae9e5ae067a81e77843bdf53ed65634c35678030c0c77b1a02ab3323ddc190b50f886715280b0f50a5d7")
    };
    /**
     * One record per install in flight. Message 1986 adds a record, and message 1981 removes it
     * when its result arrives. Message 1983 empties the whole list. Records are found by package
     * name or by file path. The list is created in onCreate, so it is null until then.
     */
    private ArrayList<installPackageState> mInstallPackageState;
    /**
     * Starts as the logging observer from onCreate and is replaced by each install call's
     * callback. Message 1986 copies whatever value it holds at that moment into the new record, so
     * a record gets the callback of the most recent install call.
     */
    private ICheckAppInstallStateCallback installObserver;
    /**
     * One record per uninstall in flight. Message 2500 adds a record, message 2504 removes it, and
     * message 2502 clears the whole list.
     */
    private ArrayList<UnInstallPackageState> mUnInstallPackageState;
    /**
     * Replaced by removeApp before it starts an uninstall, so that the record later created by
     * message 2500 carries that caller's callback.
     */
    private ICheckAppUnInstallStateCallback unInstallObserver;
    private static final boolean isSupportedToNonSamsungDevice = false;
    /**
     * Built during field initialisation, so it binds to the looper of the thread that constructs
     * the service. On Android that is the main thread. It is registered with the package manager
     * in onBind and in checkInstalledWGTVersion.
     */
    private final HMInstallStateHandler mHandler = new HMInstallStateHandler(this);

    /** Hears the watch's storage check (message 1989: returnCode, remainStorage). */
    public static class HMGearStateHandler extends Handler {
        /**
         * Only logs the message code and its data bundle. It changes no state and calls no
         * callback.
         */
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "HMGearStateHandler " + msg.what + " : " + msg.getData());
        }
    }

    /**
     * Applies install and uninstall progress messages to the service's state lists and forwards
     * results to the stored remote callbacks. It dispatches on msg.what.
     */
    public static class HMInstallStateHandler extends Handler {
        private WeakReference<HMSamsungAppStoreService> mService;

        public HMInstallStateHandler(HMSamsungAppStoreService service) {
            // A weak reference, so messages still queued do not keep a destroyed service
            // reachable.
            mService = new WeakReference<HMSamsungAppStoreService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the service has been collected, the message is dropped without effect.
            HMSamsungAppStoreService service = mService.get();
            if (service == null)
                return;

            com.samsung.android.hostmanager.utils.Log.d(TAG, "handleMessage");
            // Both sizes are read once before the switch. Loops that remove records must refresh
            // them themselves, as cases 1981 and 2504 do.
            int count = service.mInstallPackageState.size();
            int unInstallCount_ = service.mUnInstallPackageState.size();
            switch (msg.what) {
                // Message 1983 (logged as the connected state) applies arg1 to every pending
                // install as both installing state and result, reports it to each record's
                // callback, and then clears the list. Example: pending installs a and b with arg1
                // = -5 lead to the calls (a, -5) and (b, -5), and the list ends up empty.
                case 1983: {
                    int state = msg.arg1;
                    Log.d(TAG, "MESSAGE_BAPP_CONNECTED_STATE, state: " + state);

                    for (int i = 0; i < count; i++) {
                        service.mInstallPackageState.get(i).setInstalledResult(state);
                        service.mInstallPackageState.get(i).setInstallingState(state);
                        try {
                            // A RemoteException from one callback, for example from a caller that
                            // has gone away, is logged. The loop then goes on to the remaining
                            // records.
                            service.mInstallPackageState.get(i).getInstallCallback()
                                    .packageInstalled(service.mInstallPackageState.get(i).getPackageName(), state);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    service.mInstallPackageState.clear();
                    break;
                }

                // Message 1982 records progress on the first record whose name matches. An empty
                // name adopts the name of the record being examined. Example: records [null, "x"]
                // with an empty name: at index 0 the name becomes null and nothing matches; at
                // index 1 the name becomes "x", which matches, so index 1 is updated.
                case 1982: {
                    String hPackageName = msg.getData().getString("hPackageName");
                    int state = msg.getData().getInt("returnCode");

                    Log.d(TAG, "MESSAGE_BAPP_INSTALLING_STATE hPackageName : " + hPackageName + ", state :" + state);

                    for (int i = 0; i < count; i++) {
                        String packageName = service.mInstallPackageState.get(i).getPackageName();
                        if (TextUtils.isEmpty(hPackageName)) {
                            hPackageName = packageName;
                        }

                        if (packageName != null && packageName.equals(hPackageName)) {
                            com.samsung.android.hostmanager.utils.Log.d(TAG, "index = " + i + ", state : " + state);
                            service.mInstallPackageState.get(i).setInstallingState(state);
                            break;
                        } else {
                            if (packageName == null) {
                                Log.d(TAG, "package name null in install state object ");
                            }
                        }
                    }

                    break;
                }


                // Message 1981 delivers the final result. The first record with a matching name
                // gets the callback and is removed. Records with a null name that are met before
                // the match are also reported with this name and code, and then dropped.
                case 1981: {
                    String hPackageName = msg.getData().getString("hPackageName");
                    int returnCode = msg.getData().getInt("returnCode");
                    Log.d(TAG, "MESSAGE_BAPP_INSTALL_RESULT hPackageName : " + hPackageName + ", returnCode : " + returnCode);

                    for (int i = 0; i < count; i++) {
                        String packageName = service.mInstallPackageState.get(i).getPackageName();
                        if (TextUtils.isEmpty(hPackageName)) {
                            hPackageName = packageName;
                        }

                        if (packageName != null && packageName.equals(hPackageName)) {
                            try {
                                Log.d(TAG, "return install callback hpackageName : " + hPackageName);
                                service.mInstallPackageState.get(i).getInstallCallback().packageInstalled(hPackageName, returnCode);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            com.samsung.android.hostmanager.utils.Log.d(TAG, "index = " + i + ", returnCode : " + returnCode);
                            // The record is removed and the loop breaks right away, so the shift
                            // of the later indices does not matter here.
                            service.mInstallPackageState.remove(i);
                            break;
                        } else {
                            if (packageName == null) {
                                com.samsung.android.hostmanager.utils.Log.d(TAG, "package name null in install state object ");
                                try {
                                    Log.d(TAG, "return install callback hpackageName : " + hPackageName);
                                    service.mInstallPackageState.get(i).getInstallCallback().packageInstalled(hPackageName, returnCode);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                // Removing index i shifts every later record down by one.
                                // Refreshing count and stepping i back makes the next pass re-read
                                // the same index. Example: [null, "x"] looking for "x": index 0 is
                                // removed, count becomes 1, i goes back to 0, "x" is read and
                                // matched.
                                service.mInstallPackageState.remove(i);

                                count = service.mInstallPackageState.size();
                                i--;
                            }
                        }
                    }

                    break;
                }
                // Message 1984 stores a transfer id on the first record whose file path equals the
                // given path. cancelInstall needs this id to stop a send that is still running.
                case 1984: {
                    int transferID = msg.getData().getInt("id");
                    String filePath = msg.getData().getString("filePath");

                    Log.d(TAG, "MESSAGE_FILE_TRANSFER_ID, transferID = " + transferID + ", filePath = " + filePath);
                    for (int i = 0; i < count; i++) {
                        String filePathIndex = service.mInstallPackageState.get(i).getFilepath();
                        if (filePathIndex != null && filePathIndex.equals(filePath)) {
                            Log.d(TAG, "MESSAGE_FILE_TRANSFER_ID save transferID :" + transferID);
                            service.mInstallPackageState.get(i).setTransferID(transferID);
                            break;
                        } else {
                            if (filePathIndex == null) {
                                Log.d(TAG, "filepath is null in install state object ");
                            }
                        }
                    }
                    break;
                }
                case 1985: {

                    // msg.obj must hold a non-null Integer. The cast unboxes it.
                    int transferID = (int) msg.obj;
                    Log.d(TAG, "MESSAGE_FILE_TRANSFER_COMPLETE, transferID = " + transferID);
                    // Only the first record carrying that id is reset. Records that never received
                    // an id already hold 0.
                    for (int i = 0; i < count; i++) {
                        if (service.mInstallPackageState.get(i).getTransferID() == transferID) {
                            Log.d(TAG, "MESSAGE_FILE_TRANSFER_COMPLETE setTransferID to 0"); // Once the file transfer is completed, setting tranferId to 0. this indicates cancel operation is not possible after this.
                            service.mInstallPackageState.get(i).setTransferID(0);
                            break;
                        }
                    }

                    break;
                }
                // Message 1986 creates a record with installing state 2, result 0, transfer id 0
                // and the current installObserver. The package name may be null here and can be
                // filled in later by message 1987.
                case 1986: {
                    String hPackageName = msg.getData().getString("hPackageName");
                    String filePath = msg.getData().getString("filePath");

                    Log.d(TAG, "MESSAGE_CREATE_INSTALL_STATE_OBJECT, packageName: " + hPackageName + ", filePath: " + filePath);
                    installPackageState state = service.new installPackageState(hPackageName, 2, 0,
                            filePath, service.installObserver);
                    service.mInstallPackageState.add(state);

                    break;
                }
                case 1987: {
                    // sets the package name of the install state object with the given file path
                    String packageName = msg.getData().getString("hPackageName");
                    String filePath = msg.getData().getString("filePath");

                    // Matching is by exact file path, and only the first match is renamed.
                    for (int i = 0; i < count; i++) {

                        if (service.mInstallPackageState.get(i).getFilepath() != null
                                && service.mInstallPackageState.get(i).getFilepath().equals(filePath)) {
                            Log.d(TAG, "Setting package name to install state object in wgtOnly:" + packageName);
                            service.mInstallPackageState.get(i).setPackageName(packageName);
                            break;
                        }
                    }
                    break;
                }
                // Message 1988 is the reverse of 1987. It finds the first record by package name
                // and sets its file path, which message 1984 can then use to attach a transfer id.
                case 1988: {
                    String hPackageName = msg.getData().getString("hPackageName");
                    String filePath = msg.getData().getString("filePath");

                    Log.d(TAG, "MESSAGE_SET_FILE_PATH, hPackageName : " + hPackageName + "filePath:" + filePath);
                    for (int i = 0; i < count; i++) {
                        String packageName = service.mInstallPackageState.get(i).getPackageName();
                        if (packageName != null && packageName.equals(hPackageName)) {
                            com.samsung.android.hostmanager.utils.Log.d(TAG, hPackageName + " found in install state list, Setting the file path");
                            service.mInstallPackageState.get(i).setFilePath(filePath);
                            break;
                        } else {
                            if (packageName == null) {
                                com.samsung.android.hostmanager.utils.Log.d(TAG, "package name null in install state object ");
                            }
                        }
                    }
                    break;
                }

                // Message 2500 creates an uninstall record holding the app id and the current
                // unInstallObserver. The two int arguments are passed as 2 and 0.
                case 2500: {
                    String hPackageName = msg.getData().getString("hPackageName");
                    String _appId = msg.getData().getString("_appId");

                    Log.d(TAG, "MESSAGE_CREATE_UNINSTALL_STATE_OBJECT, packageName: " + hPackageName
                    );
                    UnInstallPackageState state = service.new UnInstallPackageState(hPackageName, 2,
                            0, _appId, service.unInstallObserver);
                    service.mUnInstallPackageState.add(state);

                    break;
                }
                case 2501: {
                    // sets the package name of the uninstall state object with the given app id
                    String packageName = msg.getData().getString("hPackageName");
                    String appId = msg.getData().getString("_appId");


                    // Compares each record's app id against the given one and renames only the
                    // first equal record. getappId() is dereferenced, so every record scanned
                    // needs an app id.
                    for (int i = 0; i < unInstallCount_; i++) {

                        if (service.mUnInstallPackageState.get(i).getappId().equals(appId)) {
                            Log.d(TAG, "Setting package name to uninstall state object in wgtOnly:" + packageName);
                            service.mUnInstallPackageState.get(i).setPackageName(packageName);
                            break;
                        }
                    }


                    break;
                }

                // Message 2502 reports arg1 to every pending uninstall callback, using each
                // record's package name, and then clears the uninstall list.
                case 2502: {
                    int state = msg.arg1;
                    Log.d(TAG, "MESSAGE_BAPP_CONNECTED_STATE_FOR_INSTALL, state: " + state);

                    for (int i = 0; i < unInstallCount_; i++) {
                        service.mUnInstallPackageState.get(i).setUnInstallingState(state);
                        try {
                            service.mUnInstallPackageState.get(i).getUnInstallCallback()
                                    .packageUnInstalled(service.mUnInstallPackageState.get(i).getPackageName(), state);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    service.mUnInstallPackageState.clear();
                    break;
                }
                case 2503: {
                    String hPackageName = msg.getData().getString("hPackageName");
                    int state = msg.getData().getInt("returnCode");

                    Log.d(TAG, "MESSAGE_BAPP_UNINSTALLING_STATE hPackageName : " + hPackageName + ", state :" + state);

                    // The name must match exactly. Unlike case 1982, there is no fallback for an
                    // empty name here.
                    for (int i = 0; i < unInstallCount_; i++) {
                        String packageName = service.mUnInstallPackageState.get(i).getPackageName();

                        if (packageName != null && packageName.equals(hPackageName)) {
                            com.samsung.android.hostmanager.utils.Log.d(TAG, "index = " + i + ", Uninstall_state : " + state);
                            service.mUnInstallPackageState.get(i).setUnInstallingState(state);
                            break;
                        } else {
                            if (packageName == null) {
                                Log.d(TAG, "package name null in install state object ");
                            }
                        }
                    }

                    break;
                }
                // Message 2504 delivers the uninstall result. The first record with a matching
                // name is reported and removed. Unlike case 1981, records with a null name are
                // dropped without any callback.
                case 2504: {
                    String hPackageName = msg.getData().getString("hPackageName");
                    int returnCode = msg.getData().getInt("returnCode");
                    Log.d(TAG, "MESSAGE_BAPP_UNINSTALL_RESULT hPackageName : " + hPackageName + ", returnCode : " + returnCode);

                    com.samsung.android.hostmanager.utils.Log.d(TAG, "MESSAGE_BAPP_UNINSTALL_RESULT mUnInstallPackageState_count" + unInstallCount_);

                    for (int i = 0; i < unInstallCount_; i++) {
                        String packageName = service.mUnInstallPackageState.get(i).getPackageName();
                        if (packageName != null && packageName.equals(hPackageName)) {
                            try {
                                com.samsung.android.hostmanager.utils.Log.d(TAG, "return Uninstall callback hpackageName : " + hPackageName);
                                service.mUnInstallPackageState.get(i).getUnInstallCallback().packageUnInstalled(hPackageName, returnCode);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            com.samsung.android.hostmanager.utils.Log.d(TAG, "index = " + i + ", returnCode : " + returnCode);
                            service.mUnInstallPackageState.remove(i);
                            break;
                        } else {
                            if (packageName == null) {
                                Log.d(TAG, "package name null in Uninstall state object ");
                                // The same shift handling as in case 1981: the count is refreshed
                                // and i steps back, so the record moved into index i is examined
                                // next.
                                service.mUnInstallPackageState.remove(i);
                                unInstallCount_ = service.mUnInstallPackageState.size();
                                i--;

                            }
                        }
                    }

                    break;
                }
            }
        }

    }

    /**
     * The interface returned by every onBind. Most methods act only when checkUidForBind passes. A
     * denied call does nothing, or returns a fixed value such as null, 0, -1002 or -123456
     * depending on the method.
     */
    private final ICheckAppInstallState.Stub mBinder = new ICheckAppInstallState.Stub() {
        @Override
        public void prepareInstall(String packageName) throws RemoteException {
            Log.d(TAG, "HMSamsungAppStoreService prepareInstall(), packagename: " + packageName);

            // Stores the package name as a key set to true in the
            // "prepared_install_from_samsungapps" preferences. A repeated call simply rewrites the
            // same key. apply() writes to disk asynchronously.
            if (checkUidForBind()) {
                SharedPreferences.Editor editor = FileEncryptionUtils.getEncryptionContext(HMSamsungAppStoreService.this)
                        .getSharedPreferences("prepared_install_from_samsungapps", Context.MODE_PRIVATE)
                        .edit();

                editor.putBoolean(packageName, true);
                editor.apply();
            } else {
                com.samsung.android.hostmanager.utils.Log.d(TAG, "prepareInstall() is denied since caller has not permission");
            }
        }

        @Override
        public void skipCompanionDeeplinkPopup(String packageName, boolean isProvider) {
            // The peer id and package manager are looked up before the permission check. The
            // request is forwarded only when the caller passes and a manager exists.
            String mPeerId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            IPackageManager pm = PMUtils.getPMInstance(mPeerId);
            if (checkUidForBind() && pm != null) {
                pm.skipCompanionDeepLinkPopup(packageName, isProvider);
            }
        }

        @Override
        public String checkInstalledWGTVersion(String packageName) throws RemoteException {
            String version = null;
            if (checkUidForBind()) {
                try {
                    com.samsung.android.hostmanager.utils.Log.d(TAG, "checkInstalledWGTVersion() start");
                    IPackageManager pm = PMUtils.getPMInstance(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"));

                    if (pm != null) {
                        // Registers mHandler again before the query, so status messages reach this
                        // service even if onBind found no package manager at bind time.
                        pm.setCheckInstallStatusHandler(mHandler);
                        version = pm.getWGTOnlyVersion(packageName);
                        com.samsung.android.hostmanager.utils.Log.d(TAG, "checkInstalledWGTVersion() : " + version);
                    } else {
                        com.samsung.android.hostmanager.utils.Log.d(TAG, "IPackageManager instance is null in checkInstalledWGTVersion");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (version != null)
                    Log.d(TAG, "checkInstalledWGTVersion(), packageName : " + packageName + ", version: " + version);
            } else {
                com.samsung.android.hostmanager.utils.Log.d(TAG, "checkInstalledWGTVersion() is denied since caller has not permission");
            }
            return version;
        }

        @Override
        public List<String> getInstalledWGTPackageInfo() throws RemoteException {
            List<String> packageInfo = null;
            if (checkUidForBind()) {
                Log.d(TAG, "getInstalledWGTPackageInfo() start");
                IPackageManager pm = PMUtils.getPMInstance(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"));
                if (pm != null) {
                    // Returns null when the caller is denied or no package manager exists for the
                    // peer.
                    packageInfo = pm.getInstalledWGTPackageInfo();
                } else {
                    com.samsung.android.hostmanager.utils.Log.d(TAG, "IPackageManager instance is null in getInstalledWGTPackageInfo");
                }
            } else {
                com.samsung.android.hostmanager.utils.Log.d(TAG, "getInstalledWGTPackageInfo() is denied since caller has not permission");
            }
            return packageInfo;
        }

        @Override
        public String checkInstalledWGTVersionName(String packageName) throws RemoteException {
            String version = null;
            if (checkUidForBind()) {
                try {
                    com.samsung.android.hostmanager.utils.Log.d(TAG, "checkInstalledWGTVersionName() start");
                    IPackageManager pm = PMUtils.getPMInstance(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"));

                    if (pm != null) {
                        // Unlike checkInstalledWGTVersion, this method does not register mHandler
                        // before the query.
                        version = pm.getWGTOnlyVersionName(packageName);
                    } else {
                        com.samsung.android.hostmanager.utils.Log.d(TAG, "IPackageManager instance is null in checkInstalledWGTVersionName");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (version != null)
                    Log.d(TAG, "checkInstalledWGTVersionName(), packageName :" + packageName + ", version: " + version);
            } else {
                com.samsung.android.hostmanager.utils.Log.d(TAG, "checkInstalledWGTVersionName() is denied since caller has not permission");
            }
            return version;
        }

        @Override
        public void checkGearState(String packageName, String notUsed, ICheckAppInstallStateCallback callback) throws RemoteException {
            int state;
            if (checkUidForBind()) {
                IPackageManager pm = PMUtils.getPMInstance(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"));
                com.samsung.android.hostmanager.utils.Log.d(TAG, "checkGearState = " + pm);
                if (pm != null) {
                    state = pm.checkGMState();
                    if (state != 0) {
                        callback.packageInstalled(packageName, state);
                    }
                } else {
                    callback.packageInstalled(packageName, -1002);

                }
            }


        }

        @Override
        public void installViaPackageName(String packageName, ICheckAppInstallStateCallback iObserver) throws RemoteException {
            Log.d(TAG, "installViaPackageName(), packagename: " + packageName);
            if (checkUidForBind()) {
                try {
                    com.samsung.android.hostmanager.utils.Log.d(TAG, "installViaPackageName() start");
                    // The peer id is read on the binder thread before the worker starts. The
                    // caller returns at once, and the result arrives later through the callback.
                    final String mPeerID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
                    new Thread("THR:SamsungAppStore") {
                        @Override
                        public void run() {
                            // Holding sPMLock makes setting installObserver and issuing the
                            // request one step relative to other holders of the lock. This matters
                            // because message 1986 copies that field into the new record.
                            synchronized (HMApplication.sPMLock) {
                                com.samsung.android.hostmanager.utils.Log.d(TAG, "installApp() inside synchronized block");
                                installObserver = iObserver;
                                IPackageManager pm = PMUtils.getPMInstance(mPeerID);
                                if (pm != null) {
                                    pm.getInstallRequestManager().installApp("", packageName, null, 1);
                                } else {
                                    com.samsung.android.hostmanager.utils.Log.d(TAG, "IPackageManager instance is null in installViaPackageName ");
                                    try {
                                        // Without a package manager, the caller is told -1002 at
                                        // once, since no progress messages will follow.
                                        iObserver.packageInstalled(packageName, -1002);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                    }.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                com.samsung.android.hostmanager.utils.Log.d(TAG, "installViaPackageName() is denied since caller has not permission");
            }
        }

        @Override
        public void installWGT(String packageName, ICheckAppInstallStateCallback iObserver)
                throws RemoteException {
            Log.d(TAG, "installWGT(), packagename: " + packageName);
            if (checkUidForBind()) {
                Log.d(TAG, "installWGT() start");
                // The packageName argument is passed to installApp in its file-path slot, with no
                // Uri.
                installApp(packageName, null, iObserver);
            } else {
                com.samsung.android.hostmanager.utils.Log.d(TAG, "installWGT() is denied since caller has not permission");
            }

        }

        // Runs the request on a new thread while holding sPMLock. On connect type 2 it either
        // rejects with -401 when CommonUtils.isUltraPowerSavingMode() is true, or queues a stub
        // app in InstallationQueue marked fromWhere 1 and not WGT-in-APK. Any other connect type
        // is reported as -402 or -1002. On the type-2 path with no package manager, nothing is
        // reported.
        private void installApp(final String filePath, Uri apkFilePath, ICheckAppInstallStateCallback iObserver) {
            final Uri fPath = apkFilePath;
            final ICheckAppInstallStateCallback obsrv = iObserver;
            new Thread("THR:SamsungAppStore6") {
                @Override
                public void run() {
                    synchronized (HMApplication.sPMLock) {
                        com.samsung.android.hostmanager.utils.Log.d(TAG, "installWGTOverN() inside synchronized block");
                        installObserver = obsrv;
                        String peerId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

                        IPackageManager pm = PMUtils.getPMInstance(peerId);
                        // 2: connected over Bluetooth
                        if (2 == SAPHolder.getCMConnectType(peerId)) {
                            com.samsung.android.hostmanager.utils.Log.d(TAG, "GlobalConstants.TRANSPORT_BT");
                            if (CommonUtils.isUltraPowerSavingMode()) {
                                com.samsung.android.hostmanager.utils.Log.d(TAG, "Install Rejected, reason of Gear is in UPS mode");
                                installObserver( filePath,  obsrv, -401);
                            } else {
                                if (pm != null) {

                                    InstallationQueue appQueue = InstallationQueue.getInstance(HMApplication.getAppContext());
                                    IWearableApplication app = appQueue.getApplicationStubInstance();
                                    app.setDownloadedPath(filePath);
                                    // The Uri is applied after the string path, so it takes
                                    // precedence whenever the caller supplied one.
                                    if (fPath != null) {
                                        app.setDownloadedPath(fPath);
                                    }
                                    app.setFromWhere(1);
                                    app.setWgtInApk(false);
                                    appQueue.addApp(app);
                                } else {
                                    com.samsung.android.hostmanager.utils.Log.d(TAG, "IPackageManager instance is null in installWGT ");
                                }
                            }
                        } else {
                            com.samsung.android.hostmanager.utils.Log.d(TAG, "Install Rejected, reason of Gear is in SCS");
                            // The connect type is read again to choose the code. Example: type
                            // 0x10 gives -402, while any other non-2 type, such as 0, keeps -1002.
                            int errCode = -1002;
                            if (0x10 == SAPHolder.getCMConnectType(peerId)) {
                                errCode = -402;
                            }
                            installObserver( filePath,  obsrv, errCode);
                        }
                    }
                }

            }.start();
        }

        @Override
        public void installWGTOverN(Uri apkFilePath, ICheckAppInstallStateCallback iObserver)
                throws RemoteException {
            // apkFilePath is dereferenced here before the permission check, so it must be
            // non-null.
            Log.d(TAG, "installWGTOverN(), packagename: " + apkFilePath.getPath());
            if (checkUidForBind()) {
                try {
                    com.samsung.android.hostmanager.utils.Log.d(TAG, "installWGTOverN() start");
                    String filePath = apkFilePath.getPath();
                    installApp(filePath, apkFilePath, iObserver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                com.samsung.android.hostmanager.utils.Log.d(TAG, "installWGT() is denied since caller has not permission");
            }

        }


        @Override
        public int getInstallingState(String packageName) throws RemoteException {
            int state = 0;
            com.samsung.android.hostmanager.utils.Log.d(TAG, "getInstallingState()");

            if (checkUidForBind()) {
                int count = mInstallPackageState.size();
                for (int i = 0; i < count; i++) {
                    String statePackageName = mInstallPackageState.get(i).getPackageName();
                    if (statePackageName != null && statePackageName.equals(packageName)) {
                        state = mInstallPackageState.get(i).getInstallingState();
                        com.samsung.android.hostmanager.utils.Log.d(TAG, "getInstalledResult() STATE = " + state);
                    }
                }
            } else {
                com.samsung.android.hostmanager.utils.Log.d(TAG, "getInstallingState()is denied since caller has not permission");
                state = -123456;
            }
            return state;
        }

        @Override
        public int getInstalledResult(String packageName) throws RemoteException {
            int state = 0;
            com.samsung.android.hostmanager.utils.Log.d(TAG, "getInstalledResult()");
            if (checkUidForBind()) {
                int count = mInstallPackageState.size();
                for (int i = 0; i < count; i++) {
                    String statePackageName = mInstallPackageState.get(i).getPackageName();
                    if (statePackageName != null && statePackageName.equals(packageName)) {
                        state = mInstallPackageState.get(i).getInstalledState();
                        com.samsung.android.hostmanager.utils.Log.d(TAG, "getInstalledResult(), returnCode = " + state);
                    }
                }
            } else {
                com.samsung.android.hostmanager.utils.Log.d(TAG, "getInstalledResult() is denied since caller has not permission");
                state = -123456;
            }
            return state;
        }

        // The same flow as installApp, but the stub app is marked WGT-in-APK and given
        // hPackageName. The string path is used only when no Uri is given.
        private void installWGTinAPK(final String hPackageName, final String filePath, Uri apkFilePath, ICheckAppInstallStateCallback iObserver) {
            final Uri fPath = apkFilePath;
            final ICheckAppInstallStateCallback obsrv = iObserver;
            new Thread("THR:SamsungAppStore7") {
                @Override
                public void run() {
                    synchronized (HMApplication.sPMLock) {
                        com.samsung.android.hostmanager.utils.Log.d(TAG, "installWGTinAPK() inside synchronized block");
                        installObserver = obsrv;
                        String peerId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

                        IPackageManager pm = PMUtils.getPMInstance(peerId);
                        // 2: connected over Bluetooth
                        if (2 == SAPHolder.getCMConnectType(peerId)) {
                            com.samsung.android.hostmanager.utils.Log.d(TAG, "GlobalConstants.TRANSPORT_BT");
                            if (CommonUtils.isUltraPowerSavingMode()) {
                                com.samsung.android.hostmanager.utils.Log.d(TAG, "Install Rejected, reason of Gear is in UPS mode");
                                installObserver( filePath,  obsrv, -401);
                            } else {
                                if (pm != null) {
                                    InstallationQueue appQueue = InstallationQueue.getInstance(HMApplication.getAppContext());
                                    IWearableApplication app = appQueue.getApplicationStubInstance();
                                    if (fPath != null) {
                                        app.setDownloadedPath(fPath);
                                    }
                                    if (fPath == null) {
                                        app.setDownloadedPath(filePath);
                                    }
                                    app.setFromWhere(1);
                                    app.setWgtInApk(true);
                                    app.setPackageName(hPackageName);
                                    appQueue.addApp(app);
                                } else {
                                    com.samsung.android.hostmanager.utils.Log.d(TAG, "IPackageManager instance is null in installWGTinAPKOverN");
                                }
                            }
                        } else {
                            com.samsung.android.hostmanager.utils.Log.d(TAG, "Install Rejected, reason of Gear is in SCS");
                            int errCode = -1002;
                            if (0x10 == SAPHolder.getCMConnectType(peerId)) {
                                errCode = -402;
                            }
                            installObserver( filePath,  obsrv, errCode);
                        }
                    }
                }
            }.start();
        }

        @Override
        public void installWGTinAPKOverN(String hPackageName, Uri apkFilePath, ICheckAppInstallStateCallback iObserver) throws RemoteException {
            Log.d(TAG, "installWGTinAPKOverN(), packagename: " + hPackageName);
            if (checkUidForBind()) {
                com.samsung.android.hostmanager.utils.Log.d(TAG, "installWGTinAPKOverN() start");
                // Unlike installWGTOverN, the Uri is dereferenced only after the permission check
                // passes.
                String filePath = apkFilePath.getPath();
                installWGTinAPK(hPackageName, filePath, apkFilePath, iObserver);
            } else {
                com.samsung.android.hostmanager.utils.Log.d(TAG, "installWGTinAPKOverN() is denied since caller has not permission");
            }
        }

        @Override
        public void installWGTinAPK(String hPackageName, String filePath, ICheckAppInstallStateCallback iObserver)
                throws RemoteException {
            Log.d(TAG, "installWGTinAPK(), packagename: " + hPackageName);
            if (checkUidForBind()) {
                com.samsung.android.hostmanager.utils.Log.d(TAG, "installWGTinAPK() start");
                // Forwards with a null Uri, so the worker stores filePath as the downloaded path.
                installWGTinAPK(hPackageName, filePath, null, iObserver);
            } else {
                com.samsung.android.hostmanager.utils.Log.d(TAG, "installWGTinAPK() is denied since caller has not permission");
            }

        }

        @Override
        public void installWGTinAPKFromGearStore(String hPackageName, String filePath, String gearPath,
                                                 ICheckAppInstallStateCallback iObserver) throws RemoteException {
            Log.d(TAG, "installWGTinAPKFromGearStore(), packagename: " + hPackageName);
            if (checkUidForBind()) {
                try {
                    com.samsung.android.hostmanager.utils.Log.d(TAG, "installWGTinAPKFromGearStore() start");
                    installObserver = iObserver;
                    String peerId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
                    IPackageManager pm = PMUtils.getPMInstance(peerId);
                    // 2: connected over Bluetooth
                    if (2 == SAPHolder.getCMConnectType(peerId)) {
                        com.samsung.android.hostmanager.utils.Log.d(TAG, "GlobalConstants.TRANSPORT_BT");
                        if (CommonUtils.isUltraPowerSavingMode()) {
                            com.samsung.android.hostmanager.utils.Log.d(TAG, "Install Rejected, reason of Gear is in UPS mode");
                            installObserver( filePath,  iObserver, -401);
                        } else {
                            if (pm != null) {
                                pm.getInstallRequestManager().installAppWithSignatureFromGearStore("", hPackageName, filePath, 1, gearPath);
                            } else {
                                com.samsung.android.hostmanager.utils.Log.d(TAG, "IPackageManager instance is null in installWGTinAPKFromGearStore");
                            }
                        }

                    } else if (0x10 == SAPHolder.getCMConnectType(peerId)) {
                        com.samsung.android.hostmanager.utils.Log.d(TAG, "Install Rejected, reason of Gear is in SCS");
                        installObserver( filePath,  iObserver, -402);
                    } else {
                        installObserver( filePath,  iObserver, -1002);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                com.samsung.android.hostmanager.utils.Log.d(TAG, "installWGTinAPKFromGearStore() is denied since caller has not permission");
            }
        }

        // Reports errorCode with the file path in the package-name argument. Java keeps method and
        // field names apart, so this method shares its name with the installObserver field without
        // conflict. A RemoteException is logged.
        private void installObserver(final String filePath,  final ICheckAppInstallStateCallback obsrv, int errorCode) {
            try {
                obsrv.packageInstalled(filePath, errorCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int checkGMState() {
            IPackageManager pm = PMUtils.getPMInstance(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"));
            com.samsung.android.hostmanager.utils.Log.d(TAG, "pm = " + pm);
            if (checkUidForBind() && pm != null) {
                return pm.checkGMState();
            } else {
                return -1002;
            }
        }

        @Override
        public void cancelInstall(String packageName, ICancelInstallCallback callback)
                throws RemoteException {
            Log.d(TAG, "cancelInstall called from samsung apps");
            if (checkUidForBind()) {
                int appType = PMUtils.getAppType(packageName);
                boolean isNew = (appType == 0);
                com.samsung.android.hostmanager.utils.Log.d(TAG, "pref_log cancelInstall() check pref installed_clock_app, installed_wapp_app (isNew " + isNew + ")");
                if (isNew) {
                    com.samsung.android.hostmanager.utils.Log.d(TAG, "cancelInstall() this app is not installed on watch, cancel-able");
                    int count = mInstallPackageState.size();

                    for (int i = 0; i < count; i++) {
                        String statePackageName = mInstallPackageState.get(i).getPackageName();
                        if (statePackageName != null && statePackageName.equals(packageName)) {
                            int id = mInstallPackageState.get(i).getTransferID();
                            com.samsung.android.hostmanager.utils.Log.d(TAG, "cancelInstall() transfer id = " + id);
                            // An id of 0 means none was assigned or message 1985 reset it after
                            // the send completed. Both 0 and -1 make the cancel fail with result
                            // -1.
                            if (id != 0 && id != -1) {
                                String filePath = mInstallPackageState.get(i).getFilepath();

                                ICHostManager ich = ICHostManager.getInstance();
                                if (ich != null) {
                                    ich.cancelFileonSending(id, packageName);
                                }
                                // The callback reports 1 whether or not an ICHostManager instance
                                // was available to stop the send.
                                callback.cancelInstallResult(packageName, 1);

                                // A record only gains a transfer id in message 1984 by matching
                                // its non-null file path, so filePath is set on this branch.
                                File file = new File(filePath);
                                if (file.exists()) {
                                    if (!file.delete()) {
                                        com.samsung.android.hostmanager.utils.Log.d(TAG, "Unable to delete file at: " + file.getAbsolutePath());
                                    }
                                    FileDeleteLog.d(TAG, "cancelInstall: " + filePath);
                                }

                            } else {
                                com.samsung.android.hostmanager.utils.Log.d(TAG, "cancel install failed.");
                                callback.cancelInstallResult(packageName, -1);
                            }
                            break;
                        }
                    }
                }
            } else {
                com.samsung.android.hostmanager.utils.Log.d(TAG, "cancelInstall() is denied since caller has not permission");
            }
        }

        @Override
        public int isAppRemovable(String packageName, String version) throws RemoteException {
            int returnCode = 0;
            com.samsung.android.hostmanager.utils.Log.d(TAG, "isAppRemovable called in hostmanager");
            String peerId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

            if (checkUidForBind()) {
                IPackageManager pm = PMUtils.getPMInstance(peerId);
                com.samsung.android.hostmanager.utils.Log.d(TAG, "pm = " + pm);
                if (pm != null) {
                    if (!packageName.equals("empty")) {

                        pm.getWappsSetUpList(peerId);
                        pm.getClocksSetupList(peerId);

                        boolean result = pm.isRemovable(peerId, packageName);
                        returnCode = result ? 1 : 0;
                        com.samsung.android.hostmanager.utils.Log.d(TAG, "isAppRemovable " + returnCode);
                    }
                } else {
                    com.samsung.android.hostmanager.utils.Log.d(TAG, "IPackageManager instance is null in installWGT ");
                }
            }
            return returnCode;
        }

        @Override
        public void removeApp(String packageName, String version, ICheckAppUnInstallStateCallback iObserver)
                throws RemoteException {
            com.samsung.android.hostmanager.utils.Log.d(TAG, "removeApp(" + packageName + "," + version + ")");

            final String peerID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            if (checkUidForBind()) {
                // Set before the uninstall starts, so the record that message 2500 creates carries
                // this caller's callback. With no package manager, the caller hears nothing.
                unInstallObserver = iObserver;
                IPackageManager pm = PMUtils.getPMInstance(peerID);
                if (pm != null) {
                    pm.uninstallApp("", packageName, -1, true);
                }
            }
        }

        @Override
        public boolean isAppExecutable(String packageName, boolean isProvider) throws RemoteException {
            com.samsung.android.hostmanager.utils.Log.d(TAG, "isAppExecutable()");
            int appType = PMUtils.getAppType(packageName);
            return appType == 1 || appType == 2 || appType == 0;
        }

        @Override
        public int executeApp(String packageName, boolean isProvider) throws RemoteException {
            int executeResult = 0;
            if (checkUidForBind()) {
                com.samsung.android.hostmanager.utils.Log.d(TAG, "executeApp called in hostmanager" + packageName + " isProvider = " + isProvider);
                String mPeerId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

                // A Handler on the main looper, so the Toasts are shown on the UI thread although
                // this method runs on a binder thread. getString resolves to the enclosing
                // service.
                Handler hHandler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == -1) {
                            Toast.makeText(HMApplication.getAppContext(), getString(R.string.connect_via_bluetooth), Toast.LENGTH_LONG).show();
                        } else if (msg.what == 1) {
                            Toast.makeText(HMApplication.getAppContext(), getString(R.string.check_your_gear), Toast.LENGTH_LONG).show();
                        }
                    }
                };

                // 2: connected over Bluetooth
                if (2 == SAPHolder.getCMConnectType(mPeerId)) {
                    // On connect type 2, message 1 shows the check_your_gear string and execution
                    // continues. Any other type shows connect_via_bluetooth and returns -1.
                    hHandler.sendEmptyMessage(1);
                } else {
                    com.samsung.android.hostmanager.utils.Log.d(TAG, "executeApp called ,but It is not Connected.");
                    hHandler.sendEmptyMessage(-1);
                    return -1;
                }

                IPackageManager pm = PMUtils.getPMInstance(mPeerId);
                com.samsung.android.hostmanager.utils.Log.d(TAG, "pm = " + pm);
                if (pm != null) {
                    // WGT-only apps are launched by their own name. Other apps are launched
                    // through the name from gethPackageName unless getAppType returns 0, 4 or 3,
                    // in which case 0 is returned.
                    if (pm.isWgtOnlyApp(packageName)) {
                        executeResult = pm.executeApp(packageName);
                    } else {
                        if (PMUtils.getAppType(packageName) != 0 &&
                                PMUtils.getAppType(packageName) != 4 &&
                                PMUtils.getAppType(packageName) != 3) {
                            String hPackageName = PMUtils.gethPackageName(packageName);
                            executeResult = pm.executeApp(hPackageName);
                        }
                    }
                } else {
                    com.samsung.android.hostmanager.utils.Log.d(TAG, "IPackageManager instance is null in installWGT ");
                }
            }
            return executeResult;
        }

        @Override
        public byte[] getImageByteArray(String packageName) {
            com.samsung.android.hostmanager.utils.Log.d(TAG, "getImageByteArray packageName :" + packageName);
            byte[] imageByteArray = null;
            String peerId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            IPackageManager pm = PMUtils.getPMInstance(peerId);
            // Returns null when the caller is denied or there is no package manager for the
            // current peer.
            if (checkUidForBind() && pm != null) {
                imageByteArray = pm.getImageByteArray(peerId, packageName);
            }
            return imageByteArray;
        }

        @Override
        public String getWearableInfo(int infoType) throws RemoteException {
            // A denied caller gets null, while a known code with no stored value, or an unknown
            // infoType, gets "".
            String returnInfo = "";
            if (checkUidForBind()) {
                SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(HMSamsungAppStoreService.this).getSharedPreferences("bnr_wearableinfoforsamsungapps",
                        Context.MODE_PRIVATE);
                String peerId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
                if (pref != null) {
                    // Codes 2001 to 2004 read keys from the "bnr_wearableinfoforsamsungapps"
                    // preferences. 2005 and 2006 query the current peer. 3001 is always "false".
                    // 2007 passes the stored MODEL_NAME through getSimpleBTName.
                    switch (infoType) {
                        case 2002:
                            returnInfo = pref.getString("MODELNAME", "");
                            break;
                        case 2004:
                            returnInfo = pref.getString("SERIAL", "");
                            break;
                        case 2003:
                            returnInfo = pref.getString("SWVERSION", "");
                            break;
                        case 2001:
                            returnInfo = pref.getString("CSC", "");
                            break;
                        case 3001:
                            returnInfo = "false";
                            break;
                        case 2005:
                            returnInfo = CommonUtils.getGearOSVersion(peerId);
                            break;
                        case 2006:
                            returnInfo = StatusUtils.getGearFakeModel(peerId);
                            break;
                        case 2007:
                            String CosmosModelName = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bnr_deviceinfo", Context.MODE_PRIVATE).getString("MODEL_NAME", "");
                            returnInfo = SharedCommonUtils.getSimpleBTName(CosmosModelName);
                            break;
                    }
                }
            } else {
                com.samsung.android.hostmanager.utils.Log.d(TAG, "getWearableInfo() is denied since caller has not permission");
                return null;
            }
            com.samsung.android.hostmanager.utils.Log.d(TAG, "getWearableInfo(" + infoType + ") returned:" + returnInfo);
            return returnInfo;
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        com.samsung.android.hostmanager.utils.Log.d(TAG,"onCreate()");
        installObserver =  new CheckAppInstallResultObserver();
        mInstallPackageState = new ArrayList<installPackageState>();

        unInstallObserver = new CheckAppUnInstallResultObserver();
        mUnInstallPackageState = new ArrayList<UnInstallPackageState>();
    }

    @Override
    public IBinder onBind(Intent intent) {

        Log.d(TAG, "onBind() called ");
        final String mPeerID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        IPackageManager pm = PMUtils.getPMInstance(mPeerID);
        if (pm != null) {
            pm.setCheckInstallStatusHandler(mHandler);
        } else {
            Log.d(TAG, "IPackageManager instance is null in onBind");
        }
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind(intent) called ");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy() called ");
        final String peerID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        IPackageManager pm = PMUtils.getPMInstance(peerID);
        if (pm != null) {
            pm.setCheckInstallStatusHandler(null);
        } else {
            Log.d(TAG, "IPackageManager instance is null in onDestroy");
        }
        super.onDestroy();
    }


    /**
     * Must run on the binder thread during the incoming call. From any other thread,
     * Binder.getCallingUid returns this process's own uid. A uid can map to several packages, and
     * the check passes only if one of them is the store package and checkExpectedSignature also
     * passes.
     */
    public boolean checkUidForBind() {

        int uid = Binder.getCallingUid();
        PackageManager pmAPI = this.getPackageManager();
        String[] packagelist = pmAPI.getPackagesForUid(uid);
        for (String pkg : packagelist) {
            if ("com.sec.android.app.samsungapps".equals(pkg)) {
                return checkExpectedSignature();
            }
        }
        return false;
    }


    /**
     * Fetches the store package's signatures and requires exactly one signer. That signer must
     * equal an entry of SIGNATURES. A missing package yields false.
     */
    public boolean checkExpectedSignature() {
        try {
            PackageInfo packageInfo = HMApplication.getAppContext().getPackageManager().getPackageInfo("com.sec.android.app.samsungapps", PackageManager.GET_SIGNATURES);
            com.samsung.android.hostmanager.utils.Log.d("SignatureTest", "Signature :" + packageInfo.signatures[0].toCharsString());

            Signature[] signatures = packageInfo.signatures;

            if(signatures==null||signatures.length!=1){
                return false;
            }
            for (Signature sign : SIGNATURES) {
                if (sign.equals(signatures[0])) {
                    com.samsung.android.hostmanager.utils.Log.d("SignatureTest", "validation success !!!!!!!");
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * The default install callback from onCreate. It only logs, so records created before any
     * install call has set a caller's callback report only to the log.
     */
    class CheckAppInstallResultObserver extends ICheckAppInstallStateCallback.Stub {

        public void packageInstalled(String packageName, int returnCode) throws RemoteException {
            com.samsung.android.hostmanager.utils.Log.d(TAG, "packageInstalled  packageName:" + packageName + ", returnCode = " + returnCode);
        }

    }

    /**
     * The default uninstall callback from onCreate. It only logs.
     */
    class CheckAppUnInstallResultObserver extends ICheckAppUnInstallStateCallback.Stub {

        public void packageUnInstalled(String packageName, int returnCode) throws RemoteException {
            com.samsung.android.hostmanager.utils.Log.d(TAG, "packageUnInstalled  packageName:" + packageName + ", returnCode = " + returnCode);
        }

    }

    /**
     * One pending install. Handler messages create, update and remove these records, and the
     * binder query methods read them.
     */
    private class installPackageState {
        String mPackageName = null;
        int mInstallingState = 0;
        int mInstalledResult = 0;
        String mFilePath = null;
        ICheckAppInstallStateCallback mInstallCallback = null;
        /**
         * 0 means no cancellable transfer. Message 1984 sets the id and message 1985 resets it to
         * 0 when the send completes.
         */
        int mTransferID;

        public installPackageState(String packageName, int installingState, int installedResult, String filePath, ICheckAppInstallStateCallback observer) {
            mPackageName = packageName;
            mInstallingState = installingState;
            mInstalledResult = installedResult;
            mFilePath = filePath;
            mTransferID = 0;
            mInstallCallback = observer;
        }

        public void setInstallingState(int state) {
            mInstallingState = state;
        }

        public void setInstalledResult(int state) {
            mInstalledResult = state;
        }

        public void setTransferID(int tid) {
            mTransferID = tid;
        }

        public void setPackageName(String name) {
            mPackageName = name;
        }

        public void setFilePath(String path) {
            mFilePath = path;
        }

        public String getPackageName() {
            return mPackageName;
        }

        public int getInstallingState() {
            return mInstallingState;
        }

        public int getInstalledState() {
            return mInstalledResult;
        }

        public int getTransferID() {
            return mTransferID;
        }

        public String getFilepath() {
            return mFilePath;
        }

        public ICheckAppInstallStateCallback getInstallCallback() {
            return mInstallCallback;
        }

    }

    /**
     * One pending uninstall, found by package name or by app id.
     */
    private class UnInstallPackageState {
        String mPackageName = null;
        /**
         * Matched by message 2501, which fills in the package name of the record created by
         * message 2500.
         */
        String mappID = null;
        ICheckAppUnInstallStateCallback mUnInstallCallback = null;

        public UnInstallPackageState(String packageName, int installingState, int installedResult, String appId, ICheckAppUnInstallStateCallback observer) {
            mPackageName = packageName;
            mappID = appId;
            mUnInstallCallback = observer;
        }

        public void setUnInstallingState(int state) {
        }

        public void setPackageName(String name) {
            mPackageName = name;
        }

        public String getPackageName() {
            return mPackageName;
        }

        public String getappId() {
            return mappID;
        }

        public ICheckAppUnInstallStateCallback getUnInstallCallback() {
            return mUnInstallCallback;
        }

    }


}

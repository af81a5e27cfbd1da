package com.samsung.android.hostmanager.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Binder;

import com.samsung.android.aidl.ICheckAppInstallState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app store's door: only the maker's app store, signed with its key, is answered; another
 * app, or an app that takes the store's name without its key, gets nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class HMSamsungAppStoreServiceTest {
    private static final String STORE = "com.sec.android.app.samsungapps";

    @Test
    public void onlyTheSignedStoreIsAnswered() throws Exception {
        ICheckAppInstallState store = ICheckAppInstallState.Stub.asInterface(
                Robolectric.buildService(HMSamsungAppStoreService.class).create().get().onBind(new Intent()));
        int uid = Binder.getCallingUid();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackagesForUid(uid,
                RuntimeEnvironment.getApplication().getPackageName());
        assertNull(store.getWearableInfo(2002));
        assertEquals(0, store.isAppRemovable("com.example.clock", "1.0"));

        PackageInfo impostor = new PackageInfo();
        impostor.packageName = STORE;
        impostor.signatures = new Signature[]{new Signature("0102")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(impostor);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackagesForUid(uid, STORE);
        assertNull(store.getWearableInfo(2002));
    }
}

package com.samsung.android.hostmanager.sharedlib.samsungaccount;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Without the sign-in app's account the user is signed out; a token is valid only when the
 * answer has both the licence code and SUCCESS.
 */
@RunWith(RobolectricTestRunner.class)
public class SamsungAccountUtilsTest {

    private static Bundle answer(String code, String desc) {
        Bundle bundle = new Bundle();
        bundle.putString("authorizeCode", code);
        bundle.putString("authorizeDesc", desc);
        return bundle;
    }

    @Test
    public void signedInOnlyWithTheSignInAccount() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(SamsungAccountUtils.isSignedIn(context));
        shadowOf(AccountManager.get(context)).addAccount(new Account("user@example.com", SamsungAccountUtils.ACCOUNT_TYPE));
        assertTrue(SamsungAccountUtils.isSignedIn(context));
    }

    @Test
    public void validationNeedsCodeAndSuccess() throws Exception {
        assertTrue(SamsungAccountUtils.parseValidationFromXML(answer("LIC_2101", "SUCCESS")));
        assertFalse(SamsungAccountUtils.parseValidationFromXML(answer("LIC_2101", "FAIL")));
        assertFalse(SamsungAccountUtils.parseValidationFromXML(answer("LIC_4101", "SUCCESS")));
        assertFalse(SamsungAccountUtils.parseValidationFromXML(new Bundle()));
    }
}

package com.samsung.FPAPVerifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.KeyPairGenerator;

/**
 * The verify dialog stays in force: a key that does not decrypt to the question is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FPAPVerifierTest {

    @Test
    public void wrongKeyIsRefused() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        String publicKey = Util.byteArrayToHex(generator.generateKeyPair().getPublic().getEncoded());
        final Boolean[] result = new Boolean[1];
        new FPAPVerifier(activity, publicKey, (passed, userID, period, memo, time) -> result[0] = passed).show();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText key = (EditText) ((android.view.ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        key.setText("00ff00ff");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        assertFalse(result[0]);
        assertEquals("Failure", org.robolectric.Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }
}

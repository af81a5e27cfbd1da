package com.samsung.accessory.saproviders.saemail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.saemail.backend.SAEmailPreferences;
import com.samsung.accessory.saproviders.saemail.setting.activity.SAEmailSettingSignatureActvity;
import com.samsung.context.sdk.samsunganalytics.Configuration;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SAEmailSettingSignatureActvityTest {

    @Test
    public void saveStoresTheSignature() {
        Context context = RuntimeEnvironment.getApplication();
        // as the application's start does
        SamsungAnalytics.setConfiguration(RuntimeEnvironment.getApplication(), new Configuration());
        // the action gearoplugin's settings launch
        Intent intent = new Intent("com.samsung.accessory.saproviders.saemail.saemailsettings")
                .setPackage(context.getPackageName()).putExtra("signature", "Sent from my phone");
        assertNotNull(context.getPackageManager().resolveActivity(intent, 0));

        Activity activity = Robolectric.buildActivity(SAEmailSettingSignatureActvity.class, intent).setup().get();
        EditText editText = activity.findViewById(R.id.signature_editText);
        assertEquals("Sent from my phone", editText.getText().toString());
        editText.setText("Sent from my watch");
        activity.getActionBar().getCustomView().findViewById(R.id.menu_done).performClick();

        assertEquals("Sent from my watch", SAEmailPreferences.getPreferences(context).getSignturePref());
    }

    @Test
    public void typingAfterALongSignatureKeepsItAsItIs() {
        SamsungAnalytics.setConfiguration(RuntimeEnvironment.getApplication(), new Configuration());
        String sign = new String(new char[200]).replace('\0', 's');
        Intent intent = new Intent().putExtra("signature", sign);
        Activity activity = Robolectric.buildActivity(SAEmailSettingSignatureActvity.class, intent).setup().get();
        EditText editText = activity.findViewById(R.id.signature_editText);

        editText.getText().append("x");

        assertEquals(sign, editText.getText().toString());
    }

    @Test
    public void pastedTextIsCutAt160() {
        SamsungAnalytics.setConfiguration(RuntimeEnvironment.getApplication(), new Configuration());
        String sign = new String(new char[150]).replace('\0', 's');
        Intent intent = new Intent().putExtra("signature", sign);
        Activity activity = Robolectric.buildActivity(SAEmailSettingSignatureActvity.class, intent).setup().get();
        EditText editText = activity.findViewById(R.id.signature_editText);

        editText.getText().append("0123456789abcdefghij");

        assertEquals(sign + "0123456789", editText.getText().toString());
    }
}

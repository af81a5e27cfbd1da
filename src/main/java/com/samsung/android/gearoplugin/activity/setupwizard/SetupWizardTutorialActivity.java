package com.samsung.android.gearoplugin.activity.setupwizard;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.samsung.android.gearoplugin.activity.setupwizard.tutorial.TutorialFragment;
import com.samsung.android.gearoplugin.util.Log;

/**
 * The tutorial that the pairing page (SetupWizardPreparingFragment) offers while the watch
 * ("device_address") finishes pairing: the tutorial pages; back returns to the pairing page.
 */
public class SetupWizardTutorialActivity extends AppCompatActivity {
    private static final String TAG = SetupWizardTutorialActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate() device : " + getIntent().getStringExtra("device_address"));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new TutorialFragment()).commit();
        }
    }
}

package com.samsung.android.gearoplugin.activity.setupwizard.verifyage

import android.app.Activity
import android.os.Bundle
import com.samsung.android.gearoplugin.util.Log

/**
 * The account service's web page where a user verifies the age. The account service is not
 * here: a plain stand-in that answers as a verification that did not succeed.
 */
class SelfVerifyWebViewActivity : Activity() {
    companion object {
        const val VERIFY_AGE_RESULT_SUCCESS = Activity.RESULT_OK
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i("SelfVerifyWebViewActivity", "onCreate() : not verified")
        setResult(Activity.RESULT_CANCELED)
        finish()
    }
}

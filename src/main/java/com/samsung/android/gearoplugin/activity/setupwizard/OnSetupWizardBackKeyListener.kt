package com.samsung.android.gearoplugin.activity.setupwizard

/** A setup wizard step that takes the back key first (HMLaunchActivity); true when it handled it. */
interface OnSetupWizardBackKeyListener {
    fun onBackPressed(): Boolean
}

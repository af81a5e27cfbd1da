package com.samsung.android.gearoplugin.activity.setupwizard.verifyage

import android.content.Context
import com.samsung.android.gearoplugin.HostManagerInterface
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils

/**
 * Korea: whether the signed-in user must verify the age before agreeing. The listener hears the
 * user's age in years, or -1 when the account tells none (no verification then).
 */
object VerifyAgeManager {
    fun isVerifyAgeNeeded(context: Context, btAddress: String, listener: (Int) -> Unit) {
        val birthDate = HostManagerInterface.getInstance().getPreferenceWithFilename(btAddress, "scs_pref_HM", "birthday")
        listener(if (SamsungAccountUtils.isSignedIn(context)) ageOf(birthDate) else -1)
    }

    /** The age in whole years of a "yyyyMMdd" birth date, -1 when there is none. */
    fun ageOf(birthDate: String?): Int {
        if (birthDate == null || birthDate.length < 8) {
            return -1
        }
        val now = java.util.Calendar.getInstance()
        val year = birthDate.substring(0, 4).toIntOrNull() ?: return -1
        val monthDay = birthDate.substring(4, 8).toIntOrNull() ?: return -1
        val today = (now.get(java.util.Calendar.MONTH) + 1) * 100 + now.get(java.util.Calendar.DAY_OF_MONTH)
        return now.get(java.util.Calendar.YEAR) - year - if (today < monthDay) 1 else 0
    }
}

package com.samsung.android.gearoplugin.activity.setupwizard.tnc

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.samsung.android.gearoplugin.HostManagerInterface
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.setupwizard.util.SetupWizardUtils
import com.samsung.android.gearoplugin.util.HostManagerUtils
import com.samsung.android.gearoplugin.util.Log
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils

/**
 * A terms and conditions step of the setup wizard (HMLaunchActivity): the watch it sets up
 * ("device_address" argument) and the legal texts its links open.
 */
open class SetupWizardTncBaseFragment : Fragment() {
    private val TAG = "OOB:" + SetupWizardTncBaseFragment::class.java.simpleName

    var mBTAddress: String? = null
    var mDeviceName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBTAddress = arguments?.getString("device_address") ?: HostManagerUtils.getCurrentDeviceID(activity)
        mDeviceName = SharedCommonUtils.getOriginalBTName(mBTAddress) ?: mBTAddress
        Log.i(TAG, "onCreate() device : $mBTAddress")
    }

    /** The step's view, once created (the fragment library here has no requireView). */
    fun requireView(): View = view ?: throw IllegalStateException("$this has no view yet")

    /** In multi-window mode the step keeps the system bars; else it lays out under them. */
    fun checkMultiWindowMode(rootView: View?) {
        val activity = activity ?: return
        if (rootView != null && !activity.isInMultiWindowMode) {
            activity.window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    }

    /** The call and message continuity notice shows when its service is installed and the watch does not refuse it. */
    fun isSupportCMCPrivacyPolicy(): Boolean {
        if ("false".equals(HostManagerUtils.getSupportFeatureWearable(mBTAddress, "support.gear.cmc"), true)) {
            return false
        }
        return SharedCommonUtils.isExistPackage(activity, "com.samsung.android.mdecservice")
    }

    /** The HERE maps terms: not for watches sold in Korea, China or Japan, and from watch OS 3.0. */
    fun isSupportHEREPlatform(): Boolean {
        val salesCode = HostManagerInterface.getInstance().getWearableStatus(mBTAddress)?.salesCode ?: ""
        return !HostManagerUtils.isKoreaRegionGearSVoiceSamsung(salesCode) &&
            !HostManagerUtils.isChinaRegionGearSVoiceSamsung(salesCode) &&
            !HostManagerUtils.isJapanRegionGearSVoiceSamsung(salesCode) &&
            HostManagerUtils.SAME <= HostManagerUtils.compareGearOSVersion(activity, "3.0")
    }

    private fun showText(title: String, message: String) {
        val activity = activity ?: return
        AlertDialog.Builder(activity, R.style.myDialogTheme)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.ok) { dialog, _ -> dialog?.dismiss() }
            .create().show()
    }

    fun showEulaDetails() {
        showText(getString(R.string.notice_eula), SetupWizardUtils.getEulaDetailText(activity))
    }

    fun showCMCPrivacyPolicyDetails() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(SetupWizardUtils.getCMCPrivacyPolicyUrl(activity)))
        try {
            startActivity(intent)
        } catch (e: android.content.ActivityNotFoundException) {
            Log.e(TAG, "showCMCPrivacyPolicyDetails() no browser : $e")
        }
    }

    fun showPermissionDetails(mode: String) {
        Log.i(TAG, "showPermissionDetails() mode : $mode")
        showText(getString(R.string.setupwizard_tnc_permissions_title), getString(R.string.setupwizard_tnc_permissions_detail))
    }

    /** An optional item's notice, from the legal texts shipped with the app (path under assets). */
    fun showOptionalDetails(id: Int, title: String, path: String) {
        Log.i(TAG, "showOptionalDetails() id : $id path : $path")
        showText(title, SetupWizardUtils.getPrivacyTextFromPath(activity, path))
    }

    fun showHEREDetails() {
        showText(getString(R.string.new_eula_here_title), getString(R.string.new_eula_here_detail))
    }

    /** The user stopped the setup: the wizard closes and the watch stays unset. */
    fun exitSetupWizard() {
        HostManagerInterface.getInstance().HMlogging(TAG, "exitSetupWizard() device : $mBTAddress")
        activity?.finish()
    }
}

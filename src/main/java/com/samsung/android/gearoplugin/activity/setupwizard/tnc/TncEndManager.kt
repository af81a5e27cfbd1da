package com.samsung.android.gearoplugin.activity.setupwizard.tnc

import android.app.Activity
import android.companion.AssociationRequest
import android.companion.BluetoothDeviceFilter
import android.companion.CompanionDeviceManager
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import androidx.fragment.app.Fragment
import com.samsung.android.gearoplugin.HostManagerInterface
import com.samsung.android.gearoplugin.activity.HMLaunchActivity
import com.samsung.android.gearoplugin.activity.setupwizard.util.SetupWizardLaunchUtils
import com.samsung.android.gearoplugin.util.HostManagerUtils
import com.samsung.android.gearoplugin.util.Log
import com.samsung.android.gearoplugin.util.PermissionHelper
import com.samsung.android.gearoplugin.util.PermissionInterface
import com.samsung.android.hostmanager.broadcast.BroadcastHelper
import org.json.JSONObject

/**
 * The end of the terms and conditions: the watch is linked to the phone as a companion device
 * (answer to request code 99), the plug-in's permissions are asked, the consents are kept and
 * sent to the watch, and the setup goes on to the account step.
 */
object TncEndManager {
    private const val TAG = "OOB:TncEndManager"
    const val REQUEST_CODE_CDM = 99

    interface ITncEndManagerListener {
        fun onPermissionGranted()

        fun onCDMRegisterResult(isRegistered: Boolean)
    }

    private var mFragment: Fragment? = null
    private var mBTAddress: String? = null
    private var mListener: ITncEndManagerListener? = null
    private var mSendingData: String? = null

    private val mPermissionListener = object : PermissionInterface {
        override fun permissionGranted() {
            mListener?.onPermissionGranted()
        }

        override fun permissionDenied() {
            Log.i(TAG, "permissionDenied() device : $mBTAddress")
        }
    }

    fun init(fragment: Fragment, btAddress: String?, listener: ITncEndManagerListener) {
        mFragment = fragment
        mBTAddress = btAddress
        mListener = listener
    }

    fun release() {
        mFragment = null
        mListener = null
    }

    /** Links the watch as a companion device unless it is linked (or the phone has no such service), then asks the permissions. */
    fun checkCDM() {
        val fragment = mFragment ?: return
        val context = fragment.activity ?: return
        val address = mBTAddress
        val cdm = context.getSystemService(CompanionDeviceManager::class.java)
        if (address == null || cdm == null ||
            !context.packageManager.hasSystemFeature(PackageManager.FEATURE_COMPANION_DEVICE_SETUP) ||
            cdm.associations.any { it.equals(address, true) }
        ) {
            Log.i(TAG, "checkCDM() no link to ask, device : $address")
            mListener?.onCDMRegisterResult(cdm != null && address != null && cdm.associations.any { it.equals(address, true) })
            checkPermission()
            return
        }
        Log.i(TAG, "checkCDM() asks to link the device : $address")
        val request = AssociationRequest.Builder()
            .addDeviceFilter(BluetoothDeviceFilter.Builder().setAddress(address).build())
            .setSingleDevice(true)
            .build()
        cdm.associate(request, object : CompanionDeviceManager.Callback() {
            override fun onDeviceFound(chooserLauncher: IntentSender) {
                mFragment?.startIntentSenderForResult(chooserLauncher, REQUEST_CODE_CDM, null, 0, 0, 0, null)
            }

            override fun onFailure(error: CharSequence?) {
                Log.i(TAG, "checkCDM() link failed : $error")
                handleCDMResult(Activity.RESULT_CANCELED, null)
            }
        }, null)
    }

    fun handleCDMResult(resultCode: Int, data: Intent?) {
        val isRegistered = resultCode == Activity.RESULT_OK
        Log.i(TAG, "handleCDMResult() registered : $isRegistered")
        mListener?.onCDMRegisterResult(isRegistered)
        checkPermission()
    }

    private fun checkPermission() {
        val fragment = mFragment ?: return
        val missing = PermissionHelper(mPermissionListener, fragment.activity).permissionList
        if (missing.isEmpty()) {
            mPermissionListener.permissionGranted()
        } else {
            fragment.requestPermissions(missing.toTypedArray(), PermissionHelper.PERMISSION_REQUEST_CODE)
        }
    }

    fun onPermissionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        PermissionHelper(mPermissionListener, mFragment?.activity)
            .onPermissionResult(requestCode, arrayOf(*permissions), grantResults)
    }

    /** The optional consents of the T&C step, kept for the watch and for the setup's later steps. */
    fun setEULACheckedValToPref() {
        val context = mFragment?.activity ?: return
        val json = JSONObject()
        val editor = context.getSharedPreferences("temp_eula_value", Context.MODE_PRIVATE).edit()
        for (item in TncItemModel.mSamsungOptionalItems) {
            val key = TncItemModel.SamsungItemType.enumFromId(item.mId).name
            json.put(key, item.mIsChecked)
            editor.putBoolean(key, item.mIsChecked)
            HostManagerInterface.getInstance().updatePreference(mBTAddress, key, item.mIsChecked.toString())
        }
        editor.apply()
        mSendingData = json.toString()
    }

    /** China: the operator registration consent (null when the step was skipped). */
    fun setEULACheckedValToPrefForChina(isOperatorChecked: Boolean?) {
        val json = JSONObject()
        if (isOperatorChecked != null) {
            json.put("CHINA_DELTA_OPERATOR", isOperatorChecked)
            HostManagerInterface.getInstance().updatePreference(mBTAddress, "CHINA_DELTA_OPERATOR", isOperatorChecked.toString())
        }
        mSendingData = json.toString()
    }

    /** The terms are agreed: the watch and the firmware update are told, and the setup goes on to the account step. */
    fun finishTncProcess() {
        val activity = mFragment?.activity ?: return
        val hmi = HostManagerInterface.getInstance()
        hmi.HMlogging(TAG, "finishTncProcess() device : $mBTAddress")
        mSendingData?.let { hmi.sendJSONDataFromUHM(mBTAddress, 7004, it) }
        hmi.sendEULAFinishMessage(mBTAddress)
        HostManagerUtils.sendFOTAStart(activity)
        BroadcastHelper.sendBroadcast(activity, Intent("com.samsung.accessory.goproviders.savoicerecorder.policyReceive"))
        hmi.setIsFirstConnection(false)
        hmi.updatePreference(mBTAddress, "isEulaNeeded", false.toString())
        BroadcastHelper.sendBroadcast(activity, Intent("android.intent.hostmanager.action.EULA_FINISHED"))
        if (activity is HMLaunchActivity) {
            SetupWizardLaunchUtils.launchSALoginActivity(activity, mBTAddress, mSendingData)
        }
    }
}
